// Stand-in for the runtime's entity definition: its names and attributes.
package oracle.jbo.server;

import java.util.ArrayList;

public class EntityDefImpl {
    String mName;
    String mFullName;
    ArrayList<AttributeDefImpl> mAttrAccessors = new ArrayList<AttributeDefImpl>();

    public String getName() {
        return mName;
    }

    public String getDefFullName() {
        return mFullName;
    }
}
