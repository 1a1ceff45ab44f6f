// Stand-in for the runtime's view attribute definition.
package oracle.jbo.server;

public class ViewAttributeDefImpl extends AttributeDefImpl {
    boolean mSelected = true;
    EntityReference mEntityReference;
    boolean mTransientExpression;
    boolean mSecurityHints;

    public boolean isSelected() {
        return mSelected;
    }

    public EntityReference getEntityReference() {
        return mEntityReference;
    }

    public int getAttributeKind() {
        return mKind;
    }

    public boolean hasTransientExpression() {
        return mTransientExpression;
    }

    public boolean isSecurityHints() {
        return mSecurityHints;
    }
}
