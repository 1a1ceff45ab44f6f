// Stand-in for the runtime's row set iterator: its row set and current row.
package oracle.jbo.server;

public class ViewRowSetIteratorImpl {
    String mName;
    ViewRowSetImpl mViewRowSet;
    ViewRowImpl mCurrentRow;

    public String getName() {
        return mName;
    }

    public ViewRowImpl getCurrentRowInternal() {
        return mCurrentRow;
    }
}
