// Stand-in for the JDBC driver's ARRAY type: holds its elements.
package oracle.sql;

import java.sql.SQLException;

public class ARRAY {
    private final Object[] mElements;

    public ARRAY(Object[] elements) {
        mElements = elements;
    }

    /**
     * Never throws in this stub, unlike the driver's ARRAY, which may.
     */
    public Object getArray() throws SQLException {
        return mElements;
    }
}
