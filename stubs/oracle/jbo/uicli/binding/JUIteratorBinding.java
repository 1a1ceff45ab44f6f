// Stand-in for the runtime's iterator binding: holds the view object it iterates.
package oracle.jbo.uicli.binding;

import oracle.jbo.ViewObject;

public class JUIteratorBinding {
    private final ViewObject mViewObject;

    public JUIteratorBinding(ViewObject viewObject) {
        mViewObject = viewObject;
    }

    public ViewObject getViewObject() {
        return mViewObject;
    }
}
