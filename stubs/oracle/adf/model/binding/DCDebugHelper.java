// Stand-in for the runtime's DCDebugHelper: the current binding container is the one the caller
// that plays the debugger sets.
package oracle.adf.model.binding;

import oracle.jbo.ViewObject;
import oracle.jbo.uicli.binding.JUIteratorBinding;

public class DCDebugHelper {
    private static DCBindingContainer sCurrentBindingContainer;

    public static void setCurrentBindingContainer(DCBindingContainer bc) {
        sCurrentBindingContainer = bc;
    }

    public static DCBindingContainer getCurrentBindingContainer() {
        return sCurrentBindingContainer;
    }

    public static ViewObject getViewObjectInternal(JUIteratorBinding binding) {
        return binding.getViewObject();
    }
}
