// Stand-in for the runtime's query collection: rows, bind parameters and the dirty flag.
package oracle.jbo.server;

import oracle.jbo.pcoll.PCollection;

public class QueryCollection {
    PCollection mCollection;
    Object[] mParams;
    boolean mDirty;

    public boolean isDirty() {
        return mDirty;
    }

    public PCollection getCollectionInternal() {
        return mCollection;
    }

    public Object[] getParamsInternal() {
        return mParams;
    }
}
