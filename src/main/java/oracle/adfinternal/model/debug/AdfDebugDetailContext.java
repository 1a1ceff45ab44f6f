/*
 * Stores the arguments of one deferred debug query so that a debugger can run it later by calling
 * a no-argument method chosen by name. Each constructor fills only the fields that its own query
 * needs. Each getter passes those fields to the matching JboDebugHelper method. So a context must
 * be queried through the getter that fits the constructor used.
 */
package oracle.adfinternal.model.debug;

import java.util.List;

import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.pcoll.PCollection;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.JboDebugHelper;
import oracle.jbo.server.ViewRowImpl;

/**
 * Holds the arguments of one deferred command. Each command string that JboDebugHelper writes is
 * a public method here that calls the JboDebugHelper method it names with those arguments.
 */
public class AdfDebugDetailContext {

    private ApplicationModuleImpl mAmImpl;
    private EntityDefImpl mEntityDef;
    private int mStart;
    private ViewRowImpl mRow;
    private byte mDataType;
    private PCollection mPColl;
    private int mElemIndex;
    private int mRownum;
    private EntityImpl mEntity;

    /**
     * Used for a page of entities of one definition starting at position start; the tests expect
     * pages of twenty, with a more... node carrying the next start.
     */
    public AdfDebugDetailContext(ApplicationModuleImpl amImpl, EntityDefImpl entityDef, int start) {
        mAmImpl = amImpl;
        mEntityDef = entityDef;
        mStart = start;
    }

    public AdfDebugDetailContext(ViewRowImpl row, byte dataType) {
        mRow = row;
        mDataType = dataType;
    }

    /**
     * Used for one element of a persistent collection, together with the global row number to show
     * for it.
     */
    public AdfDebugDetailContext(PCollection pcoll, byte dataType, int elemIndex, int rownum) {
        mPColl = pcoll;
        mDataType = dataType;
        mElemIndex = elemIndex;
        mRownum = rownum;
    }

    public AdfDebugDetailContext(EntityImpl entity) {
        mEntity = entity;
    }

    public List<AdfDebugData> getEOImplsDebugData() {
        return JboDebugHelper.getEOImplsDebugData(mAmImpl, mEntityDef, mStart);
    }

    public List<AdfDebugData> getViewRowDebugData() {
        return JboDebugHelper.getViewRowDebugData(mRow, mDataType);
    }

    public List<AdfDebugData> getEOImplDebugData() {
        return JboDebugHelper.getEOImplDebugData(mEntity);
    }

    /**
     * Its name differs from the helper it calls, so a command string must use getViewRowStorage().
     */
    public List<AdfDebugData> getViewRowStorage() {
        return JboDebugHelper.populateViewRowStorageDebugDataInPColl(mPColl, mElemIndex, mRownum,
                                                                     mDataType);
    }
}
