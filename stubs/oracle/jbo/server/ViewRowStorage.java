// Stand-in for the runtime's view row storage: entities, calculated values and attribute maps.
package oracle.jbo.server;

public class ViewRowStorage {
    ViewObjectImpl mVO;
    EntityImpl[] mRows;
    ViewRowImpl mRowImpl;
    MapInfo[] mMapInfo;
    SparseArray mCalcAttrs = new SparseArray();
    byte mPostState = 1;

    public EntityImpl[] getEntities() {
        return mRows;
    }

    public ViewRowImpl getRowImpl() {
        return mRowImpl;
    }

    public ViewRowImpl getRowImplInternal() {
        return mRowImpl;
    }

    public MapInfo[] getMapInfo(boolean forUpdate) {
        return mMapInfo;
    }

    public ViewAttributeDefImpl getViewAttributeDef(int index) {
        return mVO.mAttrDefs[index];
    }

    /**
     * Source -1 is the row's own calculated attributes; any other source the view object's
     * collection storage for this row.
     */
    public boolean isCalcPopulated(int index, int srcIndex) {
        SparseArray values =
            (srcIndex == -1) ? mCalcAttrs : mVO.getCollStorageAttrValues(mRowImpl);
        return (values != null) && values.isPopulated(index);
    }

    public SparseArray getCalcAttrs() {
        return mCalcAttrs;
    }

    public byte getPostState() {
        return mPostState;
    }
}
