// Stand-in for the runtime's bean data row: a view row over a data provider.
package oracle.adf.model.bean;

import oracle.jbo.server.ViewRowImpl;

public class DCDataRow extends ViewRowImpl {
    private final Object mDataProvider;

    public DCDataRow(Object dataProvider) {
        mDataProvider = dataProvider;
    }

    public Object getDataProvider() {
        return mDataProvider;
    }
}
