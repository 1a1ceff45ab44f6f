// Stand-in for the runtime's attribute definition.
package oracle.jbo.server;

import oracle.jbo.AttributeDef;

public class AttributeDefImpl implements AttributeDef {
    String mName;
    int mIndex;
    byte mKind;
    boolean mPrimaryKey;
    Class mJavaType;

    public String getName() {
        return mName;
    }

    public int getIndex() {
        return mIndex;
    }
}
