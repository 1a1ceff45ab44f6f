// Stand-in for the runtime's row set: its view object, query collection and iterators.
package oracle.jbo.server;

import java.util.ArrayList;

public class ViewRowSetImpl {
    String mName;
    ViewObjectImpl mViewObject;
    QueryCollection mQueryCollection;
    boolean mExecuted;
    ArrayList<ViewRowSetIteratorImpl> mViews = new ArrayList<ViewRowSetIteratorImpl>();
    ViewRowSetIteratorImpl mDefaultView;

    public String getName() {
        return mName;
    }

    public QueryCollection getQueryCollection() {
        return mQueryCollection;
    }

    public ViewObjectImpl getViewObjectImpl() {
        return mViewObject;
    }

    public boolean isExecutedInternal() {
        return mExecuted;
    }
}
