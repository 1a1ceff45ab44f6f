// Stand-in for the runtime's view definition: its name, entity definitions and effective date.
package oracle.jbo.server;

public class ViewDefImpl extends DefObject {
    String mFullName;
    EntityDefImpl[] mEntityDefs;
    ViewAttributeDefImpl mEffectiveDateAttr;

    public EntityDefImpl[] getEntityDefs() {
        return mEntityDefs;
    }

    public String getFullName() {
        return mFullName;
    }

    public boolean isEffectiveDated() {
        return mEffectiveDateAttr != null;
    }

    public ViewAttributeDefImpl getEffectiveDateTransientAttrInternal() {
        return mEffectiveDateAttr;
    }
}
