/*
 * Builds a small module in memory and prints the debug tree that JboDebugHelper produces for it.
 * The module links departments to employees, gives one employee an unposted rename, and marks the
 * employee query dirty with a bound parameter. main wires every object by setting its fields
 * directly. It relies on define and addViewObject to keep entity attribute i, view attribute i and
 * data slot i aligned. print walks the returned nodes depth first and opens deferred nodes by
 * calling their command through reflection. After a blank line it prints a second tree for the
 * employee view criteria.
 */
package oracle.jbo.server;

import java.util.Arrays;
import java.util.List;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.adfinternal.model.debug.AdfDebugDetailContext;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.pcoll.PCollDebugHelper;
import oracle.jbo.pcoll.PCollection;
import oracle.jbo.uicli.binding.JUIteratorBinding;

/**
 * Plays the debugger: builds a small departments and employees module through the stand-ins,
 * asks JboDebugHelper for its tree, opens the deferred nodes by evaluating their command on their
 * context, and prints it all.
 */
public class DebugTreeExample {

    /**
     * Declares Exception because print opens deferred nodes through reflection, and any failure
     * there propagates out of main.
     */
    public static void main(String[] args) throws Exception {
        ApplicationModuleImpl module = new ApplicationModuleImpl();
        DBTransactionImpl transaction = new DBTransactionImpl();
        // The connected flag is what the Transaction node reports; the tests expect its value as
        // the text true.
        transaction.mConnected = true;
        module.mTransaction = transaction;

        // Attribute 0 of each definition becomes its only primary key, so Deptno keys Dept and
        // Empno keys Emp.
        EntityDefImpl dept = define("Dept", "Deptno", "Dname");
        EntityDefImpl emp = define("Emp", "Empno", "Ename", "Deptno");
        // Each data row gives values in attribute order, and the first row also becomes the row
        // set's current row.
        ViewObjectImpl depts = addViewObject(module, "DeptView", dept, "select DEPTNO, DNAME from DEPT",
                                             new Object[][] {{10, "ACCOUNTING"}, {20, "RESEARCH"}});
        // The :deptNo placeholder is filled from the parameter pairs set on the query collection
        // further down.
        ViewObjectImpl emps = addViewObject(module, "EmpView", emp,
                                            "select EMPNO, ENAME, DEPTNO\n  from EMP\n where DEPTNO = :deptNo",
                                            new Object[][] {{7782, "CLARK", 10}, {7839, "KING", 10}});
        // Linking DeptView to EmpView makes EmpView a detail, which the tests expect to appear
        // under its master rather than at the top level.
        ViewLinkImpl link = new ViewLinkImpl();
        link.mSource = depts;
        link.destination = emps;
        module.mViewLinkList.add(link);

        // CLARK was renamed from CLERK and not yet posted; the detail query binds the department
        PCollection empRows = emps.mViewRowSet.mQueryCollection.mCollection;
        // The cast holds because addViewObject stores ViewRowStorage elements; element 0 is the
        // CLARK row and its only entity is at mRows[0].
        EntityImpl clark = ((ViewRowStorage)PCollDebugHelper.getElements(empRows)[0]).mRows[0];
        clark.mOrigData = new SparseArray();
        // Slot 0 of the original data is null, so only slot 1 carries an old value, CLERK, to show
        // beside CLARK.
        clark.mOrigData.mValues = new Object[] {null, "CLERK"};
        clark.mEntityState = 2;
        // A dirty query collection is what the tests tie to the updated mark on a view object, its
        // master and its row headers.
        emps.mViewRowSet.mQueryCollection.mDirty = true;
        // Each parameter is itself a two-element array holding a name and a value.
        emps.mViewRowSet.mQueryCollection.mParams = new Object[] {new Object[] {"deptNo", 10}};
        // The clause holds a quoted literal with two spaces, which the tests expect to survive
        // whitespace collapsing in the substituted text.
        emps.mViewCriteriaManager = new ViewCriteriaManager("DEPTNO = :deptNo AND ENAME <> 'A  B'");

        // The data control's provider is this same module, so the transaction flag is read from
        // it; the second argument is a parent data control, left null.
        DCDataControl dataControl = new DCDataControl(module, null);
        // With DeptView held by an iterator binding in the current container, the tests expect
        // that bound instance to be the one shown.
        DCDebugHelper.setCurrentBindingContainer(
            new DCBindingContainer(Arrays.asList(new JUIteratorBinding(depts))));

        // Printing starts at depth 0 with the top-level nodes of the module.
        print(JboDebugHelper.getAMDebugDetail(module, dataControl, AdfDebugData.ADFBC), 0);
        System.out.println();
        // The criteria data is a single node, wrapped in a list so print can reuse its loop.
        print(Arrays.asList(JboDebugHelper.getCriteriaDebugData(emps)), 0);
    }

    /**
     * Attribute i gets index i, only the first is a key, and the full name is model. followed by
     * the name.
     */
    private static EntityDefImpl define(String name, String... attrNames) {
        EntityDefImpl def = new EntityDefImpl();
        def.mName = name;
        def.mFullName = "model." + name;
        for (int i = 0; i < attrNames.length; i++) {
            AttributeDefImpl attr = new AttributeDefImpl();
            attr.mName = attrNames[i];
            attr.mIndex = i;
            attr.mPrimaryKey = (i == 0);
            def.mAttrAccessors.add(attr);
        }
        return def;
    }

    /** A view object over one entity, each attribute mapped to the same slot, its rows loaded. */
    private static ViewObjectImpl addViewObject(ApplicationModuleImpl module, String name,
                                                EntityDefImpl def, String query, Object[][] data) {
        ViewObjectImpl vo = new ViewObjectImpl();
        vo.mName = name;
        vo.mFullName = "AppModule." + name;
        vo.mApplicationModule = module;
        vo.mQuery = query;
        vo.mViewDef = new ViewDefImpl();
        vo.mViewDef.mFullName = "model." + name;
        vo.mViewDef.mEntityDefs = new EntityDefImpl[] {def};
        // View attribute i copies entity attribute i's name, and map entry i gets index i, so all
        // three line up by position.
        int size = def.mAttrAccessors.size();
        vo.mAttrDefs = new ViewAttributeDefImpl[size];
        // One MapInfo array is built per view object and shared by every one of its rows.
        MapInfo[] maps = new MapInfo[size];
        for (int i = 0; i < size; i++) {
            ViewAttributeDefImpl attr = new ViewAttributeDefImpl();
            attr.mName = def.mAttrAccessors.get(i).mName;
            attr.mIndex = i;
            attr.mPrimaryKey = (i == 0);
            vo.mAttrDefs[i] = attr;
            maps[i] = new MapInfo();
            maps[i].mIndex = i;
        }

        ViewRowSetImpl rowSet = new ViewRowSetImpl();
        rowSet.mViewObject = vo;
        rowSet.mExecuted = true;
        rowSet.mDefaultView = new ViewRowSetIteratorImpl();
        // The default iterator is also listed among the row set's views, and it carries the
        // current row set below.
        rowSet.mViews.add(rowSet.mDefaultView);
        Object[] rows = new Object[data.length];
        for (int r = 0; r < data.length; r++) {
            ViewRowStorage row = new ViewRowStorage();
            row.mVO = vo;
            row.mMapInfo = maps;
            // Each row is backed by exactly one new entity whose data is the caller's row array
            // itself, not a copy.
            row.mRows = new EntityImpl[] {new EntityImpl()};
            row.mRows[0].mEbi = def;
            row.mRows[0].mData = new SparseArray();
            row.mRows[0].mData.mValues = data[r];
            row.mRowImpl = new ViewRowImpl();
            // Row and storage point at each other and the row knows its row set, so each can be
            // reached from the other.
            row.mRowImpl.mRowStorage = row;
            row.mRowImpl.mRowSet = rowSet;
            rows[r] = row;
        }
        rowSet.mQueryCollection = new QueryCollection();
        rowSet.mQueryCollection.mCollection = new PCollection(rows);
        // This assumes data is non-empty; an empty array would throw
        // ArrayIndexOutOfBoundsException here.
        rowSet.mDefaultView.mCurrentRow = ((ViewRowStorage)rows[0]).mRowImpl;
        vo.mViewRowSet = rowSet;
        // The same row set is both the default one and an entry in the view object's row set list.
        vo.mRowSets.add(rowSet);
        module.mViewObjectList.add(vo);
        return vo;
    }

    /** One node a line, indented by depth; a node with a detail context is opened under it. */
    private static void print(List<AdfDebugData> nodes, int depth) throws Exception {
        for (AdfDebugData node : nodes) {
            // Two spaces per level of depth.
            StringBuilder line = new StringBuilder("  ".repeat(depth)).append(node.getName());
            if (node.getValue() != null) {
                line.append(" = ").append(node.getValue());
            }
            if (node.getOrigValue() != null) {
                line.append(" (was ").append(node.getOrigValue()).append(')');
            }
            // Marks follow value and original value, for example Ename = CLARK (was CLERK)
            // [updated].
            line.append(node.isUpdated() ? " [updated]" : "").append(node.isCurrentRow() ? " [current]" : "");
            String command = node.getEvaluationCommand();
            if (command != null) {
                line.append("  -> ").append(command);
            }
            System.out.println(line);
            // Children already attached print before any deferred detail, both one level deeper.
            print(node.getChildren(), depth + 1);
            Object context = node.getEvaluationContext();
            // Only AdfDebugDetailContext contexts are opened; an attribute whose context is an
            // entity or row, with a command such as getAttribute(2), is printed but not evaluated.
            if (context instanceof AdfDebugDetailContext) {
                // The method name is the command up to its opening parenthesis, for example
                // getViewRowDebugData from getViewRowDebugData(), and it is looked up with no
                // parameter types.
                String method = command.substring(0, command.indexOf('('));
                print((List<AdfDebugData>)context.getClass().getMethod(method).invoke(context), depth + 1);
            }
        }
    }
}
