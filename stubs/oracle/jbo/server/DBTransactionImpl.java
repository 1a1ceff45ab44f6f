// Stand-in for the runtime's transaction: whether it holds a connection.
package oracle.jbo.server;

public class DBTransactionImpl implements DBTransaction {
    boolean mConnected;

    public boolean isConnected(boolean test) {
        return mConnected;
    }
}
