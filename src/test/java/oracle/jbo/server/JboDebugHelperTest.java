/*
 * Checks the tree that JboDebugHelper builds for an application module, its view objects, rows,
 * entities and criteria. Each test wires a small module field by field, then reads back node
 * names, values, marks and commands. setUp first sets the current binding container to null,
 * because bindingContainerInstanceIsPreferred sets one through the same static call. It then
 * builds a module with an Emp definition and an Emps view object. open calls a node's command
 * method by reflection, so any test that opens a node also proves the command names a real
 * no-argument method. find fails with the available names when a node is missing.
 */
package oracle.jbo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.domain.Array;
import oracle.jbo.pcoll.PCollNode;
import oracle.jbo.pcoll.PCollection;
import oracle.jbo.uicli.binding.JUIteratorBinding;

import org.junit.Before;
import org.junit.Test;

public class JboDebugHelperTest {

    private static final byte ADFBC = AdfDebugData.ADFBC;

    private ApplicationModuleImpl am;
    private EntityDefImpl emp;
    private ViewObjectImpl emps;

    @Before
    public void setUp() {
        DCDebugHelper.setCurrentBindingContainer(null);
        am = new ApplicationModuleImpl();
        emp = entityDef("Emp", "Empno", "Ename");
        emps = viewObject("Emps", emp);
    }

    // ---- application module overview

    @Test
    public void overviewListsTransactionSortedViewObjectsAndEntityDefinitions() {
        // Dept is added after Emps yet listed first, so the test expects view objects sorted by
        // full name, AM.Depts before AM.Emps.
        EntityDefImpl dept = entityDef("Dept", "Deptno");
        viewObject("Depts", dept);
        rows(emps.mViewRowSet, entity(emp, 7839, "KING"));
        List<AdfDebugData> tree = overview(connected(am));

        // Transaction comes first, then the view objects, so the entity definitions sit at indexes
        // 3 and 4.
        assertEquals(Arrays.asList("Transaction", "Depts", "Emps"), names(tree).subList(0, 3));
        assertEquals("true", tree.get(0).getValue());
        AdfDebugData empsNode = tree.get(2);
        assertEquals("select * from Emps", find(empsNode.getChildren(), "Query").getValue());
        // A row node is named by its key text, 7839, and its attributes are deferred behind
        // getViewRowDebugData().
        assertEquals("getViewRowDebugData()", find(empsNode.getChildren(), "7839").getEvaluationCommand());
        // The order of definitions is not asserted, so the names are sorted before comparing.
        assertEquals(Arrays.asList("Dept", "Emp"), sorted(names(tree.subList(3, 5))));
    }

    @Test
    public void transactionFlagWalksUpToParentDataControl() {
        // Only the parent data control's provider has a connected transaction, so a true value
        // shows that the parent was consulted.
        DCDataControl parent = new DCDataControl(connected(new ApplicationModuleImpl()), null);
        List<AdfDebugData> tree = JboDebugHelper.getAMDebugDetail(am, new DCDataControl(am, parent), ADFBC);
        assertEquals("true", tree.get(0).getValue());
    }

    @Test
    public void detailViewObjectIsShownUnderItsMasterAndMarksItUpdated() {
        ViewObjectImpl depts = viewObject("Depts", entityDef("Dept", "Deptno"));
        ViewLinkImpl link = new ViewLinkImpl();
        link.mSource = depts;
        link.destination = emps;
        am.mViewLinkList.add(link);
        // Only the detail's collection is dirty, yet the test expects its master node to be marked
        // updated.
        emps.mViewRowSet.mQueryCollection.mDirty = true;
        List<AdfDebugData> tree = overview(am);

        // Once Emps is a link destination it must not appear at the top level.
        assertFalse(names(tree).contains("Emps"));
        AdfDebugData deptsNode = find(tree, "Depts");
        assertSame(emps, find(deptsNode.getChildren(), "Emps").getDebugObject());
        assertTrue(deptsNode.isUpdated());
    }

    @Test
    public void bindingContainerInstanceIsPreferred() {
        ViewObjectImpl bound = viewObject("Emps", emp);
        // viewObject adds the instance to the module list, so removing it leaves it reachable only
        // through the binding container.
        am.mViewObjectList.remove(bound);
        DCBindingContainer nested = new DCBindingContainer(Arrays.asList(new JUIteratorBinding(bound)));
        // The iterator binding sits in a nested container, and the test expects it to be found
        // there.
        DCDebugHelper.setCurrentBindingContainer(new DCBindingContainer(Arrays.asList(nested)));
        List<AdfDebugData> tree = overview(am);

        // Exactly one Emps node is expected, and it must be the bound instance rather than the
        // module's own emps.
        assertEquals(1, names(tree).stream().filter("Emps"::equals).count());
        assertSame(bound, find(tree, "Emps").getDebugObject());
    }

    @Test
    public void entityDefinitionIsUpdatedOnlyWhenADirtyViewObjectHoldsAChangedEntity() {
        EntityDefImpl dept = entityDef("Dept", "Deptno", "Dname");
        ViewObjectImpl depts = viewObject("Depts", dept);
        rows(emps.mViewRowSet, changed(entity(emp, 7839, "SCOTT"), 1, "KING"));
        rows(depts.mViewRowSet, changed(entity(dept, 10, "SALES"), 1, "ACCOUNTING"));
        // Both entities have an old value in slot 1, but only Emps' collection is dirty, so only
        // Emp should be marked updated.
        emps.mViewRowSet.mQueryCollection.mDirty = true;
        List<AdfDebugData> tree = overview(am);

        assertTrue(find(tree, "Emp").isUpdated());
        assertFalse(find(tree, "Dept").isUpdated());
    }

    @Test
    public void queryOfQuestionMarkBindingStyleIsSubstituted() {
        // With binding style 0, the test expects ?deptNo to be replaced by 10 in a Query with
        // Substitution child.
        emps.mBindingStyle = 0;
        emps.mQuery = "select * from EMP where DEPTNO = ?deptNo";
        emps.mViewRowSet.mQueryCollection.mParams = new Object[] {new Object[] {"deptNo", 10}};
        AdfDebugData query = find(find(overview(am), "Emps").getChildren(), "Query");
        assertEquals("select * from EMP where DEPTNO = 10",
                     find(query.getChildren(), "Query with Substitution").getValue());
    }

    @Test
    public void doubleQuotedLiteralKeepsItsSpacesWithoutASingleQuote() {
        // The Query value must keep the two spaces inside double quotes even though the text has
        // no single quote.
        emps.mQuery = "select \"A  B\" from T";
        AdfDebugData query = find(find(overview(am), "Emps").getChildren(), "Query");
        assertEquals("select \"A  B\" from T", query.getValue());
    }

    // ---- entities of one definition

    @Test
    public void entityDefinitionNodeOpensToItsEntities() throws Exception {
        rows(emps.mViewRowSet, entity(emp, 1, "A"), entity(emp, 2, "B"));
        List<AdfDebugData> page = open(find(overview(am), "Emp"));
        assertEquals(Arrays.asList("1", "2"), names(page));
        // Entities are named by key and numbered from 0.
        assertEquals(1, page.get(1).getRownum());
    }

    @Test
    public void entitiesArePagedTwentyAtATime() throws Exception {
        // 25 entities give one full page of twenty plus five more.
        EntityImpl[] entities = new EntityImpl[25];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = entity(emp, i, "E" + i);
        }
        rows(emps.mViewRowSet, entities);
        List<AdfDebugData> first = JboDebugHelper.getEOImplsDebugData(am, emp, 0);
        // The first page holds entities 0 to 19 and a 21st node, more..., whose command opens the
        // page starting at 20.
        assertEquals(21, first.size());
        assertEquals("more...", first.get(20).getName());

        List<AdfDebugData> second = open(first.get(20));
        assertEquals(Arrays.asList("20", "21", "22", "23", "24"), names(second));
        // Row numbers continue from the page start, so the last one is 24, not 4.
        assertEquals(24, second.get(4).getRownum());
    }

    @Test
    public void entitiesOfAnotherRowSetAreGatheredUpToTheWindowEnd() {
        // These entities live only in a non-default row set, yet all three are expected, so
        // gathering must cover every row set of the view object.
        rows(rowSet(emps, "other"), entity(emp, 1, "A"), entity(emp, 2, "B"), entity(emp, 3, "C"));
        assertEquals(Arrays.asList("1", "2", "3"), names(JboDebugHelper.getEOImplsDebugData(am, emp, 0)));
    }

    // ---- one entity

    @Test
    public void entityOpensToStatesAndAttributes() throws Exception {
        AttributeDefImpl mgr = attribute("Mgr", 2);
        // Mgr gets index 2 and kind 3; the test expects it deferred as getAttribute(2) on the
        // entity rather than read directly.
        mgr.mKind = 3;
        emp.mAttrAccessors.add(mgr);
        // KING is the original of slot 1, so Ename should show SCOTT with KING as its old value
        // and be marked updated, while Empno is not.
        EntityImpl scott = changed(entity(emp, 7788, "SCOTT"), 1, "KING");
        rows(emps.mViewRowSet, scott);
        List<AdfDebugData> attrs = open(JboDebugHelper.getEOImplsDebugData(am, emp, 0).get(0));

        // Two state nodes come before the attributes, which follow in definition order.
        assertEquals(Arrays.asList("Entity-state", "Post-state", "Empno", "Ename", "Mgr"), names(attrs));
        // The post state was never set, and the test expects UNMODIFIED for it.
        assertEquals("UNMODIFIED", attrs.get(1).getValue());
        assertFalse(attrs.get(2).isUpdated());
        assertEquals("SCOTT", attrs.get(3).getValue());
        assertEquals("KING", attrs.get(3).getOrigValue());
        assertTrue(attrs.get(3).isUpdated());
        assertEquals("getAttribute(2)", attrs.get(4).getEvaluationCommand());
        assertSame(scott, attrs.get(4).getEvaluationContext());
    }

    // ---- one view row

    @Test
    public void rowOpensToItsAttributes() throws Exception {
        rows(emps.mViewRowSet, changed(entity(emp, 7788, "SCOTT"), 1, "KING"));
        emps.mViewRowSet.mQueryCollection.mDirty = true;
        // A dirty collection together with a changed entity should mark the row header updated.
        AdfDebugData header = JboDebugHelper.getRowsDebugData(emps, ADFBC).get(0);
        assertTrue(header.isUpdated());

        List<AdfDebugData> attrs = open(header);
        assertEquals(Arrays.asList("Empno", "Ename"), names(attrs));
        assertEquals("SCOTT", attrs.get(1).getValue());
        assertEquals("KING", attrs.get(1).getOrigValue());
    }

    @Test
    public void rowHeaderShowsKeyTextCurrentRowAndNewMark() {
        // With Ename also a key, the header is the comma-joined key values, 10,A, and a null key
        // part is dropped, giving 20.
        emps.mAttrDefs[1].mPrimaryKey = true;
        ViewRowStorage[] rows = rows(emps.mViewRowSet, entity(emp, 10, "A"), entity(emp, 20, null));
        // Post state 0 on the second row is expected to show <new> as its header value.
        rows[1].mPostState = 0;
        emps.mViewRowSet.mDefaultView.mCurrentRow = rows[0].mRowImpl;
        emps.mViewRowSet.mQueryCollection.mDirty = true;
        List<AdfDebugData> headers = JboDebugHelper.getRowsDebugData(emps, ADFBC);

        assertEquals(Arrays.asList("10,A", "20"), names(headers));
        assertTrue(headers.get(0).isCurrentRow());
        assertFalse(headers.get(1).isCurrentRow());
        assertEquals("<new>", headers.get(1).getValue());
    }

    @Test
    public void rowAttributeIsReadFromPopulatedSlotsOnly() {
        ViewAttributeDefImpl dname = new ViewAttributeDefImpl();
        dname.mName = "Dname";
        dname.mIndex = 2;
        // Dname is unselected and comes from a referenced entity; the test expects neither a value
        // nor a command for it.
        dname.mSelected = false;
        dname.mEntityReference = new EntityReference();
        emps.mAttrDefs = new ViewAttributeDefImpl[] {emps.mAttrDefs[0], emps.mAttrDefs[1], dname};
        ViewRowImpl row = rows(emps.mViewRowSet, entity(emp, 7788, null))[0].mRowImpl;
        List<AdfDebugData> attrs = JboDebugHelper.getViewRowDebugData(row, ADFBC);

        assertEquals("7788", attrs.get(0).getValue());
        // Ename's value is null in the data, so it is expected to be deferred to getAttribute(1)
        // on the view row itself.
        assertEquals("getAttribute(1)", attrs.get(1).getEvaluationCommand());
        assertSame(row, attrs.get(1).getEvaluationContext());
        assertNull(attrs.get(2).getValue());
        assertNull(attrs.get(2).getEvaluationCommand());
    }

    // ---- rows of a view object or row set

    @Test
    public void rowsAreListedAndNumbered() {
        rows(emps.mViewRowSet, entity(emp, 1, "A"), entity(emp, 2, "B"));
        List<AdfDebugData> rows = JboDebugHelper.getRowsDebugData(emps, ADFBC);
        assertEquals(Arrays.asList("1", "2"), names(rows));
        assertEquals(1, rows.get(1).getRownum());
    }

    @Test
    public void collectionSplitIntoNodesShowsOneNodeAtATime() throws Exception {
        ViewRowStorage[] rows = rows(emps.mViewRowSet, entity(emp, 1, "A"), entity(emp, 2, "B"),
                                     entity(emp, 3, "C"));
        // The collection is split into two nodes holding two rows and one row; the first call
        // should show only the first node plus more....
        emps.mViewRowSet.mQueryCollection.mCollection =
            new PCollection(new PCollNode(rows[0], rows[1]), new PCollNode(rows[2]));
        List<AdfDebugData> first = JboDebugHelper.getRowsDebugData(emps.mViewRowSet, ADFBC);
        assertEquals(Arrays.asList("1", "2", "more..."), names(first));

        List<AdfDebugData> next = open(first.get(2));
        assertEquals(Arrays.asList("3"), names(next));
        // The row number stays global, 2, rather than 0 within the second node.
        assertEquals(2, next.get(0).getRownum());
    }

    // ---- view criteria

    @Test
    public void criteriaShowsClauseSubstitutionAndParameters() {
        criteria("DEPTNO = :deptNo", new Object[] {"deptNo", 10});
        AdfDebugData data = JboDebugHelper.getCriteriaDebugData(emps);
        assertEquals("DEPTNO = :deptNo", data.getValue());
        // The substituted clause comes first, then one node per parameter.
        assertEquals(Arrays.asList("Query with Substitution", "deptNo"), names(data.getChildren()));
        assertEquals("DEPTNO = 10", data.getChildren().get(0).getValue());
    }

    @Test
    public void parametersAreSubstitutedByName() {
        // An Array becomes a bracketed list with strings quoted, a$1 must appear literally and not
        // as a group reference, and the null gone is left as :gone with no child node.
        criteria("ID IN :ids AND NAME = :name AND X = :gone",
                 new Object[] {"ids", new Array(new Object[] {1, "x"})},
                 new Object[] {"name", "a$1"}, new Object[] {"gone", null});
        List<AdfDebugData> children = JboDebugHelper.getCriteriaDebugData(emps).getChildren();

        assertEquals("ID IN [1, 'x'] AND NAME = 'a$1' AND X = :gone", children.get(0).getValue());
        assertEquals(Arrays.asList("Query with Substitution", "ids", "name"), names(children));
        // An array parameter shows its size as the value and has one child per element.
        assertEquals("<size=2>", children.get(1).getValue());
        assertEquals(2, children.get(1).getChildren().size());
    }

    @Test
    public void whitespaceIsCollapsedOutsideQuotesOnly() {
        // Double spaces and the newline collapse to one space outside quotes, while the spaces
        // inside the single-quoted literal stay.
        criteria("A  =\n :p AND B = '  x  '", new Object[] {"p", 1});
        assertEquals("A = 1 AND B = '  x  '",
                     JboDebugHelper.getCriteriaDebugData(emps).getChildren().get(0).getValue());
    }

    // ---- small queries

    @Test
    public void currentRowDirtinessAndAttributeSlots() {
        ViewRowImpl row = rows(emps.mViewRowSet, changed(entity(emp, 7788, "SCOTT"), 1, "KING"))[0].mRowImpl;
        emps.mViewRowSet.mDefaultView.mCurrentRow = row;
        assertSame(row, JboDebugHelper.getCurrentRow(emps));
        // Changed entity values alone leave the view object clean; only the collection's flag
        // makes it dirty.
        assertFalse(JboDebugHelper.isVOImplDirty(emps));
        emps.mViewRowSet.mQueryCollection.mDirty = true;
        assertTrue(JboDebugHelper.isVOImplDirty(emps));

        Object[] slots = JboDebugHelper.getAttributeValue(row, emps.mAttrDefs[1]);
        // The test expects the current value, the original value and TRUE as the first three
        // entries.
        assertEquals(Arrays.asList("SCOTT", "KING", Boolean.TRUE), Arrays.asList(slots).subList(0, 3));
    }

    // ---- fixture: a small module built through the stand-ins

    private List<AdfDebugData> overview(ApplicationModuleImpl dataProvider) {
        // The tree is always built for am; the argument only sets the data control's provider,
        // with no parent.
        return JboDebugHelper.getAMDebugDetail(am, new DCDataControl(dataProvider, null), ADFBC);
    }

    private static ApplicationModuleImpl connected(ApplicationModuleImpl module) {
        DBTransactionImpl transaction = new DBTransactionImpl();
        transaction.mConnected = true;
        module.mTransaction = transaction;
        return module;
    }

    private void criteria(String clause, Object[]... params) {
        // Criteria and parameters are replaced together, so the substitution and the parameter
        // nodes use the same pairs.
        emps.mViewCriteriaManager = new ViewCriteriaManager(clause);
        emps.mViewRowSet.mQueryCollection.mParams = params;
    }

    private static AttributeDefImpl attribute(String name, int index) {
        AttributeDefImpl attr = new AttributeDefImpl();
        attr.mName = name;
        attr.mIndex = index;
        // Only index 0 becomes a primary key.
        attr.mPrimaryKey = (index == 0);
        return attr;
    }

    private static EntityDefImpl entityDef(String name, String... attrNames) {
        EntityDefImpl def = new EntityDefImpl();
        def.mName = name;
        def.mFullName = "model." + name;
        for (int i = 0; i < attrNames.length; i++) {
            def.mAttrAccessors.add(attribute(attrNames[i], i));
        }
        return def;
    }

    private static SparseArray sparse(Object... values) {
        SparseArray array = new SparseArray();
        array.mValues = values;
        return array;
    }

    private static EntityImpl entity(EntityDefImpl def, Object... values) {
        EntityImpl entity = new EntityImpl();
        entity.mEbi = def;
        entity.mData = sparse(values);
        return entity;
    }

    private static EntityImpl changed(EntityImpl entity, int index, Object origValue) {
        // The original array is just long enough to reach index, with null in every other slot.
        entity.mOrigData = sparse(new Object[index + 1]);
        entity.mOrigData.mValues[index] = origValue;
        return entity;
    }

    private ViewObjectImpl viewObject(String name, EntityDefImpl def) {
        ViewObjectImpl vo = new ViewObjectImpl();
        vo.mName = name;
        vo.mFullName = "AM." + name;
        vo.mApplicationModule = am;
        // The query defaults to select * from the name, and view attribute i copies entity
        // attribute i's name and key flag.
        vo.mQuery = "select * from " + name;
        vo.mViewDef = new ViewDefImpl();
        vo.mViewDef.mFullName = "model." + name;
        vo.mViewDef.mEntityDefs = new EntityDefImpl[] {def};
        vo.mAttrDefs = new ViewAttributeDefImpl[def.mAttrAccessors.size()];
        for (int i = 0; i < vo.mAttrDefs.length; i++) {
            vo.mAttrDefs[i] = new ViewAttributeDefImpl();
            vo.mAttrDefs[i].mName = def.mAttrAccessors.get(i).mName;
            vo.mAttrDefs[i].mIndex = i;
            vo.mAttrDefs[i].mPrimaryKey = def.mAttrAccessors.get(i).mPrimaryKey;
        }
        vo.mViewRowSet = rowSet(vo, "default");
        am.mViewObjectList.add(vo);
        return vo;
    }

    private static ViewRowSetImpl rowSet(ViewObjectImpl vo, String name) {
        ViewRowSetImpl rs = new ViewRowSetImpl();
        rs.mName = name;
        rs.mViewObject = vo;
        rs.mExecuted = true;
        rs.mQueryCollection = new QueryCollection();
        rs.mDefaultView = new ViewRowSetIteratorImpl();
        // The default iterator points back at its row set and is listed among its views.
        rs.mDefaultView.mViewRowSet = rs;
        rs.mViews.add(rs.mDefaultView);
        vo.mRowSets.add(rs);
        return rs;
    }

    /** One row an entity, all of them in the row set's collection; attribute i maps to slot i. */
    private static ViewRowStorage[] rows(ViewRowSetImpl rs, EntityImpl... entities) {
        ViewRowStorage[] rows = new ViewRowStorage[entities.length];
        for (int r = 0; r < rows.length; r++) {
            rows[r] = new ViewRowStorage();
            rows[r].mVO = rs.mViewObject;
            rows[r].mRows = new EntityImpl[] {entities[r]};
            // Map length follows the view object's attribute count at call time, so a test that
            // replaces mAttrDefs must do so before calling rows.
            rows[r].mMapInfo = new MapInfo[rs.mViewObject.mAttrDefs.length];
            for (int i = 0; i < rows[r].mMapInfo.length; i++) {
                rows[r].mMapInfo[i] = new MapInfo();
                rows[r].mMapInfo[i].mIndex = i;
            }
            rows[r].mRowImpl = new ViewRowImpl();
            rows[r].mRowImpl.mRowStorage = rows[r];
            rows[r].mRowImpl.mRowSet = rs;
        }
        // Each call installs a fresh collection, replacing any rows the row set held before.
        rs.mQueryCollection.mCollection = new PCollection((Object[])rows);
        return rows;
    }

    /** Evaluates a node's command on its context, as the debugger does. */
    @SuppressWarnings("unchecked")
    private static List<AdfDebugData> open(AdfDebugData node) throws Exception {
        Object context = node.getEvaluationContext();
        String command = node.getEvaluationCommand();
        // Only the name before the parenthesis is used, looked up with no parameters, so a command
        // that takes arguments such as getAttribute(2) cannot be opened here.
        return (List<AdfDebugData>)context.getClass()
            .getMethod(command.substring(0, command.indexOf('('))).invoke(context);
    }

    private static AdfDebugData find(List<AdfDebugData> nodes, String name) {
        for (AdfDebugData node : nodes) {
            if (name.equals(node.getName())) {
                return node;
            }
        }
        // fail throws, so the return below is never reached.
        fail("no node " + name + " among " + names(nodes));
        return null;
    }

    private static List<String> names(List<AdfDebugData> nodes) {
        List<String> names = new ArrayList<String>();
        for (AdfDebugData node : nodes) {
            names.add(node.getName());
        }
        return names;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts in place by natural order and returns the same list.
        names.sort(null);
        return names;
    }
}
