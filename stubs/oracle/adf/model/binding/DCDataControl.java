// Stand-in for the runtime's data control: holds its data provider and parent data control.
package oracle.adf.model.binding;

public class DCDataControl {
    private final Object mDataProvider;
    private final DCDataControl mParent;

    public DCDataControl(Object dataProvider, DCDataControl parent) {
        mDataProvider = dataProvider;
        mParent = parent;
    }

    public Object getDataProvider() {
        return mDataProvider;
    }

    public DCDataControl getParent() {
        return mParent;
    }
}
