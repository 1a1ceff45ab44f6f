/*
 * Holds one node of the tree that the debug helpers build and a debugger displays. A node is
 * created with one of three constructors and is then marked and extended through setters. Its
 * children collect in a list that the node owns, and getChildren returns that list itself. A node
 * that would be costly to expand carries an evaluation context and a command that names a method
 * on that context. The caller invokes that method to get the node's contents.
 */
package oracle.jbo.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a debug tree: a name and value, optionally an original value, marks, children, and
 * for a costly part an evaluation context plus the command that the debugger evaluates on it.
 */
public class AdfDebugData {

    /**
     * The only data type for which getIconName returns an icon name.
     */
    public static final byte ADFBC = 1;

    private final String mName;
    private String mValue;
    private String mOrigValue;
    private Class mJavaType;
    private String mIconName;
    private Object mDebugObject;
    private final List<AdfDebugData> mChildren = new ArrayList<AdfDebugData>();
    private boolean mUpdated;
    private boolean mCurrentRow;
    /**
     * Stays -1 unless setRownum is called; the tests expect numbered rows to get their zero-based
     * position, so the second row has 1.
     */
    private int mRownum = -1;
    private boolean mDelayEvaluation;
    private Object mEvaluationContext;
    private String mEvaluationCommand;
    private boolean mDisplayDebugObjectAsChildren;
    private String mDefObjectType;
    private String mDefObjectFullName;

    /**
     * Plain name and value node, with no icon or debug object.
     */
    public AdfDebugData(String name, String value) {
        mName = name;
        mValue = value;
    }

    /**
     * Node standing for a live object instead of a text value, so its value stays null.
     */
    public AdfDebugData(String name, String iconName, Object debugObject) {
        mName = name;
        mIconName = iconName;
        mDebugObject = debugObject;
    }

    public AdfDebugData(String name, String value, Class javaType, String iconName) {
        this(name, value);
        mJavaType = javaType;
        mIconName = iconName;
    }

    /**
     * Icon of a node kind for the given data type: 102 view object or row set, 103 entity
     * definition, 104 attribute, 105 iterator. Null for any other kind or data type.
     */
    public static String getIconName(byte dataType, int kind) {
        if (dataType != ADFBC) {
            return null;
        }
        switch (kind) {
        case 102:
            return "viewobject";
        case 103:
            return "entitydef";
        case 104:
            return "attribute";
        case 105:
            return "iterator";
        default:
            return null;
        }
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getOrigValue() {
        return mOrigValue;
    }

    public void setOrigValue(String origValue) {
        mOrigValue = origValue;
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public void setUpdated(boolean updated) {
        mUpdated = updated;
    }

    public boolean isCurrentRow() {
        return mCurrentRow;
    }

    public void setCurrentRow(boolean currentRow) {
        mCurrentRow = currentRow;
    }

    public int getRownum() {
        return mRownum;
    }

    public void setRownum(int rownum) {
        mRownum = rownum;
    }

    public void setDelayEvaluation(boolean delayEvaluation) {
        mDelayEvaluation = delayEvaluation;
    }

    public Object getEvaluationContext() {
        return mEvaluationContext;
    }

    public void setEvaluationContext(Object evaluationContext) {
        mEvaluationContext = evaluationContext;
    }

    public String getEvaluationCommand() {
        return mEvaluationCommand;
    }

    public void setEvaluationCommand(String evaluationCommand) {
        mEvaluationCommand = evaluationCommand;
    }

    public Object getDebugObject() {
        return mDebugObject;
    }

    public void setDebugObject(Object debugObject) {
        mDebugObject = debugObject;
    }

    public void setDisplayDebugObjectAsChildren(boolean displayDebugObjectAsChildren) {
        mDisplayDebugObjectAsChildren = displayDebugObjectAsChildren;
    }

    public void setDefObject(String type, String fullName) {
        mDefObjectType = type;
        mDefObjectFullName = fullName;
    }

    public List<AdfDebugData> getChildren() {
        return mChildren;
    }

    /**
     * Duplicates are kept and nothing checks whether the child is already present.
     */
    public void addChild(AdfDebugData child) {
        mChildren.add(child);
    }

    public void addChildren(List<AdfDebugData> children) {
        // Appends after existing children in the given order; ArrayList.addAll throws
        // NullPointerException for a null list.
        mChildren.addAll(children);
    }
}
