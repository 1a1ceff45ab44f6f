// Stand-in for the runtime's application module: its view objects, view links and transaction.
package oracle.jbo.server;

import java.util.ArrayList;

public class ApplicationModuleImpl {
    ArrayList<Object> mViewObjectList = new ArrayList<Object>();
    ArrayList<ViewLinkImpl> mViewLinkList = new ArrayList<ViewLinkImpl>();
    DBTransaction mTransaction;

    public DBTransaction getTransactionInternal() {
        return mTransaction;
    }
}
