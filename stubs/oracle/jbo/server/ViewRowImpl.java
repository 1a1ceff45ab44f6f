// Stand-in for the runtime's view row: its storage and row set.
package oracle.jbo.server;

import java.util.List;

import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.debug.AdfDebugData;

public class ViewRowImpl implements Row {
    ViewRowStorage mRowStorage;
    ViewRowSetImpl mRowSet;

    public ViewRowStorage getRowStorageInternal() {
        return mRowStorage;
    }

    public ViewObject getViewObject() {
        return (mRowStorage != null) ? mRowStorage.mVO : null;
    }

    public ViewRowSetImpl getRowSet() {
        return mRowSet;
    }

    /**
     * A row that supplies its own debug data overrides this.
     */
    public List<AdfDebugData> _internal_dbg_debug_data() {
        return null;
    }
}
