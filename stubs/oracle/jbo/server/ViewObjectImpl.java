// Stand-in for the runtime's view object: definition, attributes, row sets and query.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.ViewObject;
import oracle.jbo.debug.AdfDebugData;

public class ViewObjectImpl implements ViewObject {
    String mName;
    String mFullName;
    ViewDefImpl mViewDef;
    ViewAttributeDefImpl[] mAttrDefs;
    ApplicationModuleImpl mApplicationModule;
    ViewRowSetImpl mViewRowSet;
    ArrayList<ViewRowSetImpl> mRowSets = new ArrayList<ViewRowSetImpl>();
    String mQuery;
    int mBindingStyle = 1;
    boolean mInternal;
    ViewCriteriaManager mViewCriteriaManager;
    HashMap<ViewRowImpl, SparseArray> mCollStorage = new HashMap<ViewRowImpl, SparseArray>();

    public String getName() {
        return mName;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getDefName() {
        String fullName = getDefFullName();
        return fullName.substring(fullName.lastIndexOf('.') + 1);
    }

    public String getDefFullName() {
        return mViewDef.getFullName();
    }

    public DefObject getDef() {
        return mViewDef;
    }

    public ViewDefImpl getViewDef() {
        return mViewDef;
    }

    public String getQuery() {
        return mQuery;
    }

    public int getBindingStyle() {
        return mBindingStyle;
    }

    public boolean isInternal() {
        return mInternal;
    }

    public ApplicationModuleImpl getApplicationModule() {
        return mApplicationModule;
    }

    /**
     * All row sets of the view object, the default one among them.
     */
    public List<ViewRowSetImpl> getRowSetsInternal() {
        return mRowSets;
    }

    public ViewRowSetImpl getDefaultRowSetInternal() {
        return mViewRowSet;
    }

    public ViewCriteriaManager getViewCriteriaManagerInternal() {
        return mViewCriteriaManager;
    }

    /**
     * An entity reference is selected when a selected attribute of this view object comes from it.
     */
    public boolean isEntityReferenceSelected(EntityReference entRef) {
        for (ViewAttributeDefImpl attrDef : mAttrDefs) {
            if (attrDef.mSelected && (attrDef.mEntityReference == entRef)) {
                return true;
            }
        }
        return false;
    }

    public SparseArray getCollStorageAttrValues(ViewRowImpl row) {
        return mCollStorage.get(row);
    }

    /**
     * A view object that supplies its own debug data overrides this.
     */
    public List<AdfDebugData> _internal_dbg_debug_data() {
        return null;
    }
}
