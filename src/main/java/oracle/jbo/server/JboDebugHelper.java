/*
 * Builds trees of AdfDebugData nodes that describe the runtime state of an application module for
 * a debugger: its view objects, their row sets and queries with bind values substituted, their
 * rows and attribute values, and the entity definitions and entity instances behind them.
 * getAMDebugDetail builds the top level. It gathers view object instances, preferring those bound
 * in the current binding container, and sorts them. Each one becomes a node with query, detail
 * view object and row children, followed by entity-definition nodes. Costly parts are deferred:
 * nodes carry an evaluation context and a command string such as getEOImplsDebugData() or
 * getAttribute(n), so the data, or the next page of rows or entities, is fetched when the node is
 * expanded. Row and entity scans go through the elements returned by PCollDebugHelper, recursing
 * through nested PCollNode elements down to ViewRowStorage objects.
 */
package oracle.jbo.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.adf.model.bean.DCDataRow;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;
import oracle.adf.model.binding.DCDebugHelper;
import oracle.adfinternal.model.debug.AdfDebugDetailContext;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.ViewObject;
import oracle.jbo.debug.AdfDebugData;
import oracle.jbo.domain.Array;
import oracle.jbo.domain.NullValue;
import oracle.jbo.pcoll.PCollDebugHelper;
import oracle.jbo.pcoll.PCollNode;
import oracle.jbo.pcoll.PCollection;
import oracle.jbo.uicli.binding.JUIteratorBinding;
import oracle.sql.ARRAY;

/**
 * Holder of static helpers only; it keeps no instance state, so the public constructor creates an
 * object with nothing in it.
 */
public class JboDebugHelper {

    public JboDebugHelper() {
        super();
    }

    /**
     * Returns the flat list of top-level nodes for one application module. With dataType ADFBC the
     * list starts with a transaction node, then view object nodes, then one node per entity
     * definition. For any other data type only the view object nodes are produced. When
     * mViewObjectList is null, no view object or entity nodes are made at all.
     */
    public static List<AdfDebugData> getAMDebugDetail(ApplicationModuleImpl amImpl,
                                                      DCDataControl dc,
                                                      byte dataType) {
        List<AdfDebugData> amDebugData = new ArrayList<AdfDebugData>();
        // check for open transaction
        if (dataType == AdfDebugData.ADFBC) {
            // The value is the text "true" or "false" from hasTransaction, which walks up the data
            // control's parents until one has a connected transaction.
            amDebugData.add(new AdfDebugData(C_TRANSACTION,
                                             Boolean.valueOf(hasTransaction(dc)).toString()));
        }
        // get ordered VO list
        ArrayList viewObjectList = new ArrayList();
        // viewObjectList holds the instances to show, each at most once; later it is also the
        // input to getEODefFromAM, so entity nodes only cover definitions used by these view
        // objects.
        if (amImpl.mViewObjectList != null) {
            // prefer the VO instances bound in the current binding container
            HashMap voHash = new HashMap();
            DCBindingContainer currBC = DCDebugHelper.getCurrentBindingContainer();
            if (currBC != null) {
                ArrayList<ViewObject> vos = getVOsFromBindingContainer(currBC);
                for (ViewObject vo : vos) {
                    String voName = vo.getFullName();
                    voHash.put(voName, vo);
                }
            }
            // For each view object in the module, the bound instance with the same full name
            // replaces it. The contains check keeps one instance from being listed twice when two
            // module entries resolve to the same bound object.
            for (Object obj : amImpl.mViewObjectList) {
                if (obj instanceof ViewObjectImpl) {
                    String voName = ((ViewObjectImpl)obj).getFullName();
                    Object vo = voHash.get(voName);
                    if (vo == null) {
                        vo = obj;
                    }
                    if (!viewObjectList.contains(vo)) {
                        viewObjectList.add(vo);
                    }
                }
            }
            // Sorting happens here, before any nodes are built, so the order of view object nodes
            // in the result follows C_VO_SORTER.
            Collections.sort(viewObjectList, C_VO_SORTER);
        }
        // create VO data detail
        for (Object obj : viewObjectList) {
            if (obj instanceof ViewObjectImpl) {
                ViewObjectImpl voImpl = (ViewObjectImpl)obj;
                // A view object can supply its own debug nodes; null means none were supplied, and
                // the standard nodes are built with bBaseVoOnly true so that detail view objects
                // are left out here and shown under their master instead.
                List<AdfDebugData> voDebugDatas = voImpl._internal_dbg_debug_data();
                if (voDebugDatas == null) {
                    voDebugDatas =
                            getVODebugData(voImpl, dataType, true);
                } else {
                    for (AdfDebugData dd : voDebugDatas) {
                        // Supplied nodes are used as they are, only flagged to show their debug
                        // object as children.
                        dd.setDisplayDebugObjectAsChildren(true);
                    }
                }
                for (AdfDebugData voDebugData : voDebugDatas) {
                    Object debugObject = voDebugData.getDebugObject();
                    // Row children depend on what the node describes: a view object node gets the
                    // rows of voImpl's default row set, a row set node gets the rows of that row
                    // set, and any other node is added without rows.
                    if (debugObject instanceof ViewObjectImpl) {
                        voDebugData.addChildren(getRowsDebugData(voImpl.mViewRowSet,
                                                             dataType));

                    } else if (debugObject instanceof ViewRowSetImpl) {
                        voDebugData.addChildren(getRowsDebugData((ViewRowSetImpl)debugObject,
                                                                 dataType));
                    }

                    amDebugData.add(voDebugData);
                }
            }
        }

        // create EO data detail
        if (dataType == AdfDebugData.ADFBC) {
            // Maps each entity definition to Boolean.TRUE when a changed entity of that definition
            // was found in a dirty default row set, and to Boolean.FALSE otherwise.
            HashMap eos = getEODefFromAM(viewObjectList);
            Set keyset = eos.keySet();
            if (keyset != null) {
                for (Object obj : keyset) {
                    // The keys are EntityDefImpl objects put there by getEODefFromVOImpl; the
                    // iteration order of the HashMap decides the order of entity nodes,
                    // independent of the view object order.
                    EntityDefImpl eoDefImpl = (EntityDefImpl)obj;
                    // create Entity-based Data header
                    AdfDebugData data =
                        new AdfDebugData(eoDefImpl.getName(), AdfDebugData.getIconName(dataType,
                                                                                       103),
                                         eoDefImpl);
                    data.setDefObject("JBO", eoDefImpl.getDefFullName());
                    // The context holds start index 0, so expanding this node calls
                    // getEOImplsDebugData for the first page of entity instances.
                    data.setEvaluationContext(new AdfDebugDetailContext(amImpl,
                                                                        eoDefImpl,
                                                                        0));
                    data.setEvaluationCommand("getEOImplsDebugData()");
                    // Identity comparison works here because the map's values are only ever the
                    // Boolean.TRUE and Boolean.FALSE constants.
                    if (eos.get(eoDefImpl) == Boolean.TRUE) {
                        data.setUpdated(true);
                    }
                    amDebugData.add(data);
                }
            }
        }
        return amDebugData;
    }

    /**
     * True when the data control's data provider is an ApplicationModuleImpl whose transaction is
     * a DBTransactionImpl reporting isConnected(false). Otherwise the search moves to the parent
     * data control. It returns false as soon as a data control is null or its provider is not an
     * ApplicationModuleImpl.
     */
    private static boolean hasTransaction(DCDataControl dc) {
        if (( dc != null) && ( dc.getDataProvider() instanceof ApplicationModuleImpl )) {
            ApplicationModuleImpl amImpl =
                (ApplicationModuleImpl)dc.getDataProvider();
            DBTransaction transaction =
                ( amImpl != null ) ? amImpl.getTransactionInternal() : null;
            if (( transaction != null ) &&
                (transaction instanceof DBTransactionImpl) &&
                ((DBTransactionImpl)transaction).isConnected(false)) {
                return true;
            } else {
                // Recursion only happens for a module without a connected transaction, so a nested
                // module reports the transaction of an ancestor module.
                return hasTransaction(dc.getParent());
            }
        }
        return false;
    }

    /**
     * Collects view objects depth first: iterator bindings contribute the view object they resolve
     * to, and nested binding containers are searched recursively in the position where they
     * appear. The list may contain the same view object more than once.
     */
    private static ArrayList<ViewObject> getVOsFromBindingContainer(DCBindingContainer bc) {
        ArrayList<ViewObject> vos = new ArrayList<ViewObject>();
        List execBindingList = bc.getExecutableBindings();
        if (execBindingList != null) {
            Iterator it = execBindingList.iterator();
            while (it.hasNext()) {
                Object exeObj = it.next();
                if (exeObj instanceof JUIteratorBinding) {
                    JUIteratorBinding binding = (JUIteratorBinding)exeObj;
                    ViewObject vo =
                        DCDebugHelper.getViewObjectInternal(binding);
                    if (vo != null) {
                        vos.add(vo);
                    }
                } else if (exeObj instanceof DCBindingContainer) {
                    vos.addAll(getVOsFromBindingContainer((DCBindingContainer)exeObj));
                }
            }
        }
        return vos;
    }

    /**
     * One map is shared across all view objects, so a definition used by several view objects is
     * recorded once, and a later dirty view object can still change its value from FALSE to TRUE.
     */
    private static HashMap getEODefFromAM(ArrayList viewObjectList) {
        HashMap eos = new HashMap();
        for (Object obj : viewObjectList) {
            if (obj instanceof ViewObjectImpl) {
                ViewObjectImpl voImpl = (ViewObjectImpl)obj;
                getEODefFromVOImpl(voImpl, eos);
                // The entity definitions of the view object behind every row set are recorded as
                // well; a row set without a view object is skipped.
                for (ViewRowSetImpl vrs : voImpl.getRowSetsInternal()) {
                    ViewObjectImpl rowSetVoImpl = vrs.getViewObjectImpl();
                    if (rowSetVoImpl != null) {
                        getEODefFromVOImpl(rowSetVoImpl, eos);
                    }
                }
            }
        }
        return eos;
    }

    /**
     * Dirty means the default row set's query collection reports isDirty(); a null view object,
     * row set or query collection gives false.
     */
    public static boolean isVOImplDirty(ViewObjectImpl voImpl) {

        return (( voImpl != null) && (voImpl.mViewRowSet != null) &&
                (voImpl.mViewRowSet.getQueryCollection() != null) &&
                (voImpl.mViewRowSet.getQueryCollection().isDirty()));
    }

    /**
     * Records each entity definition of the view object with FALSE when it is new to the map. For
     * a dirty view object, definitions still marked FALSE become candidates, and the rows of its
     * default row set are scanned so that getEODefFromViewRowStorage can switch a candidate to
     * TRUE. A clean view object only adds FALSE entries and never scans rows.
     */
    private static void getEODefFromVOImpl(ViewObjectImpl voImpl, HashMap eos) {
        DefObject voDef = voImpl.getDef();
        if (voDef instanceof ViewDefImpl) {
            EntityDefImpl[] eoDefs =
                ((ViewDefImpl)voDef).getEntityDefs();
            if (eoDefs != null && eoDefs.length > 0) {
                ArrayList<EntityDefImpl> eoDefImplList =
                    new ArrayList<EntityDefImpl>();
                boolean isVODirty = isVOImplDirty(voImpl);
                for (EntityDefImpl eoDef : eoDefs) {
                    if (eos.containsKey(eoDef) == false) {
                        eos.put(eoDef, Boolean.FALSE);
                        if (isVODirty) {
                            eoDefImplList.add(eoDef);
                        }
                    } else if (isVODirty) {
                        for (Object eo : eoDefs) {
                            if (eos.get(eo) == Boolean.FALSE) {
                                eoDefImplList.add(eoDef);
                            }
                        }
                    }
                }
                // Rows are scanned only if the view object is dirty and at least one candidate
                // exists, so clean or already-confirmed definitions cost no row walk.
                if (isVODirty && eoDefImplList.size() > 0) {
                    // We found new dirty EOs
                    ViewRowSetImpl rsImpl = voImpl.mViewRowSet;
                    QueryCollection qc  =
                        (rsImpl != null) ? rsImpl.getQueryCollection() : null;
                    PCollection pcoll =
                        ( qc != null ) ? qc.getCollectionInternal() : null;
                    // Top-level elements are either row storages or nested nodes; both are handled
                    // so that paged collections are searched through all their levels.
                    for(Object obj : PCollDebugHelper.getElements(pcoll)){
                        if (obj instanceof ViewRowStorage) {
                            getEODefFromViewRowStorage((ViewRowStorage)obj,
                                                       eoDefImplList, eos);
                        } else if (obj instanceof PCollNode) {
                            getEODefFromPCollNode((PCollNode)obj,
                                                  eoDefImplList, eos);
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursive descent through a nested collection node, sharing the candidate list and map with
     * the caller so a definition confirmed deep in the tree is not searched again.
     */
    private static void getEODefFromPCollNode(PCollNode pcollNode,
                                       ArrayList<EntityDefImpl> eoDefImpls,
                                       HashMap eos) {
        for(Object obj : PCollDebugHelper.getElements(pcollNode)){
            if (obj instanceof ViewRowStorage) {
                getEODefFromViewRowStorage((ViewRowStorage)obj,
                                           eoDefImpls, eos);
            } else if (obj instanceof PCollNode) {
                getEODefFromPCollNode((PCollNode)obj,
                                      eoDefImpls, eos);
            }
        }
    }

    /**
     * For each entity behind the row, a candidate definition is confirmed when that entity has at
     * least one changed attribute. The definition is then set to TRUE and one occurrence is
     * removed from the candidates, so later rows do not re-check it.
     */
    private static void getEODefFromViewRowStorage(ViewRowStorage vrs,
                                                   ArrayList<EntityDefImpl> eoDefImpls,
                                                   HashMap eos) {
        EntityImpl[] eoImpls = vrs.getEntities();
        if (eoImpls != null) {
            for (EntityImpl eoImpl : eoImpls) {
                // mEbi is the entity's definition and is compared with the candidates via
                // contains, that is, by equals.
                EntityDefImpl eoDefImpl = eoImpl.mEbi;
                if (eoDefImpls.contains(eoDefImpl) &&
                    (eoImpl.getAttributeChangedCount() > 0
                    )) {
                    eos.put(eoDefImpl, Boolean.TRUE);
                    eoDefImpls.remove(eoDefImpl);
                }
            }
        }
    }

    /**
     * Returns the view object's entity definitions in their first-occurrence order with duplicates
     * removed; for example, definitions A, B, A give A, B. A view definition that is not a
     * ViewDefImpl or has no entity definitions gives an empty list.
     */
    private static List<EntityDefImpl> getDistinctEODefsFromVOImpl(ViewObjectImpl voImpl) {
        List<EntityDefImpl> eoDefImpls = new ArrayList<EntityDefImpl>();
        DefObject voDef = voImpl.getDef();
        if (voDef instanceof ViewDefImpl) {
            EntityDefImpl[] eoDefs =
                ((ViewDefImpl)voDef).getEntityDefs();
            if (eoDefs != null) {
                for (EntityDefImpl def : eoDefs) {
                    if (eoDefImpls.contains(def) == false) {
                        eoDefImpls.add(def);
                    }
                }
            }
        }
        return eoDefImpls;
    }

    /**
     * Identity check of whether the view object's definition lists this exact entity definition
     * object.
     */
    private static boolean isEODefInVOImpl(EntityDefImpl eoDefImpl,
                                             ViewObjectImpl voImpl) {
        DefObject voDef = voImpl.getDef();
        if (voDef instanceof ViewDefImpl) {
            EntityDefImpl[] eoDefs =
                ((ViewDefImpl)voDef).getEntityDefs();
            if (eoDefs != null) {
                for (Object def : eoDefs) {
                    if (def == eoDefImpl) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns one page of instance nodes for an entity definition, starting at index i, with at
     * most 20 entries. Instances are gathered from every view object that uses the definition,
     * default row set first and then its other row sets, until more than i + 20 are found. With i
     * = 0, gathering stops at 21 instances, nodes 0 to 19 are shown, and a more... node with start
     * 20 is added. The next call restarts the gathering and stops at 41.
     */
    public static List<AdfDebugData> getEOImplsDebugData(ApplicationModuleImpl amImpl,
                                                         EntityDefImpl eoDefImpl,
                                                         int i) {
        if (amImpl.mViewObjectList != null) {
            List<EntityImpl> eoImpls = new ArrayList<EntityImpl>();
            // Twenty is the page size; upperI is both the end of the slice shown and the threshold
            // for stopping the scan.
            int upperI = i + 20;
            for (Object obj : amImpl.mViewObjectList) {
                if (obj instanceof ViewObjectImpl) {
                    ViewObjectImpl voImpl = (ViewObjectImpl)obj;
                    if (isEODefInVOImpl(eoDefImpl, voImpl) ==
                        false) {
                        continue;
                    }
                    // The threshold passed down lets the scan stop as soon as the list grows past
                    // upperI. One extra instance is enough to know that another page exists.
                    populateEODebugData(voImpl.mViewRowSet, eoDefImpl,
                                        eoImpls, upperI);
                    if (eoImpls.size() > upperI) {
                        break;
                    }

                    for (ViewRowSetImpl vrs : voImpl.getRowSetsInternal()) {
                        // The default row set was already scanned above. Entities shared between
                        // row sets are not added twice because populateEOFromViewRowStorage skips
                        // ones already in the list.
                        if (vrs != voImpl.mViewRowSet) {
                            populateEODebugData(vrs, eoDefImpl, eoImpls, upperI);
                        }
                    }
                    if (eoImpls.size() > upperI) {
                        break;
                    }

                }
            }
            // Only the slice [i, upperI) is turned into nodes. The "more..." node appears when more
            // than upperI entities were gathered. Its context repeats this method's arguments
            // with upperI as the new start.
            if (eoImpls.size() > 0) {
                List<AdfDebugData> debugData =
                    populateEOImplsDebugData(eoImpls, i, upperI);
                if (eoImpls.size() > upperI) {
                    AdfDebugData data =
                        new AdfDebugData(C_MORE, "");

                    data.setEvaluationContext(new AdfDebugDetailContext(amImpl,
                                                                        eoDefImpl,
                                                                        upperI));
                    data.setEvaluationCommand("getEOImplsDebugData()");
                    debugData.add(data);
                }
                return debugData;
            }
        }
        // The shared empty list is returned when the module has no view object list or no instance
        // of this definition was found.
        return NO_DEBUG_DATA;
    }

    /**
     * Builds the nodes for one view object: a node for the view object and, for ADFBC, one for
     * each of its other row sets. An internal view object yields an empty list. With bBaseVoOnly
     * true, a view object that is the destination of any view link in its module also yields an
     * empty list, because getVODebugDetails lists it under its master by calling back here with
     * false.
     */
    private static List<AdfDebugData> getVODebugData(ViewObjectImpl voImpl,
                                                     byte dataType, boolean bBaseVoOnly) {
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
        if (!voImpl.isInternal()) {
            ApplicationModuleImpl amImpl =
                (ApplicationModuleImpl)voImpl.getApplicationModule();
            ArrayList vlImpls =
                (amImpl != null) ? amImpl.mViewLinkList : null;
            boolean isBaseVO = true;

            // Check whether this is a detail VO
            if (bBaseVoOnly && vlImpls != null) {
                for (Object vlImpl : vlImpls) {
                    if (((ViewLinkImpl)vlImpl).destination == voImpl) {
                        isBaseVO = false;
                        break;
                    }
                }
            }
            if (isBaseVO) {

                // create VO data detail
                AdfDebugData voDebugData =
                    new AdfDebugData(voImpl.getName(), AdfDebugData.getIconName(dataType,
                                                                                102),
                                     voImpl);
                // mark dirty VOs as updated
                if (isVOImplDirty(voImpl) ) {
                    voDebugData.setUpdated(true);
                }
                // Details are built before the node is added, and getVODebugDetails receives the
                // node itself so it can propagate the updated flag upward.
                voDebugData.addChildren(getVODebugDetails(voImpl,
                                                          voDebugData,
                                                          voImpl.mViewRowSet,
                                                          vlImpls,
                                                          dataType));
                if (dataType == AdfDebugData.ADFBC) {
                    voDebugData.setDefObject("JBO", voImpl.getDefFullName());
                }
                debugData.add(voDebugData);

                // add the VO's other row sets
                if (dataType == AdfDebugData.ADFBC) {
                    // Each row set other than the default one becomes a sibling node named from
                    // the definition name and row set name; for example, definition EmpView and
                    // row set RS1 give "EmpView-RS1Rowset".
                    for (ViewRowSetImpl vrs : voImpl.getRowSetsInternal()) {
                        if (vrs != voImpl.mViewRowSet) {
                            // create row set data detail
                            AdfDebugData vrsDebugData =
                                new AdfDebugData(voImpl.getDefName() +
                                                 "-" + vrs.getName() +
                                                 "Rowset", AdfDebugData.getIconName(dataType,
                                                                                    102),
                                                 vrs);

                            vrsDebugData.addChildren(getVODebugDetails(voImpl,
                                                                       vrsDebugData,
                                                                       vrs,
                                                                       vlImpls,
                                                                       dataType));
                            debugData.add(vrsDebugData);
                        }
                    }
                }
            }
        }
        return debugData;
    }

    /**
     * Builds the children of one view object or row set node in three groups: the query node,
     * nodes for detail view objects reached through view links whose source is this view object,
     * and, for ADFBC, nodes for the row set's extra iterators.
     */
    private static List<AdfDebugData> getVODebugDetails(ViewObjectImpl voImpl,
                                                        AdfDebugData voDebugData,
                                                        ViewRowSetImpl vrs,
                                                        ArrayList vlImpls,
                                                        byte dataType) {
        List<AdfDebugData> voDebugDetails = new ArrayList<AdfDebugData>();
        // add VO SQL query
        String query =
            (vrs != null) && vrs.isExecutedInternal() ? voImpl.getQuery() : C_NOT_EXECUTED;
        // getQuery can return null, and then no query node is added.
        if (query != null) {
            String formattedQuery = reformatQuery(query);
            AdfDebugData queryData = new AdfDebugData(C_QUERY,
                                                      formattedQuery);
            queryData.setDebugObject(formattedQuery);
            voDebugDetails.add(queryData);
            // The placeholder is never substituted, so an unexecuted row set gets a query node
            // without children.
            if (!C_NOT_EXECUTED.equals(query)) {
                List<AdfDebugData> paramsDebugData =
                    new ArrayList<AdfDebugData>();
                // Only two-element name/value entries from the row set's query collection are
                // passed on; without a collection params is null and the query stays unchanged.
                Object[] params =
                    getQueryParameters((vrs != null) ? vrs.getQueryCollection() :
                                       null);
                query =
                        substituteParaToQuery(params, voImpl.getBindingStyle(),
                                              query, paramsDebugData);
                // The substituted query and one node per parameter are added only when at least
                // one parameter was substituted, so a query without bind values has no children.
                if (paramsDebugData.size() > 0) {
                    formattedQuery = reformatQuery(query);
                    AdfDebugData formattedQueryData =
                        new AdfDebugData(C_QUERY_WITH_SUB, formattedQuery);
                    formattedQueryData.setDebugObject(formattedQuery);
                    queryData.addChild(formattedQueryData);
                    queryData.addChildren(paramsDebugData);
                }
            }
        }

        // add detail VOs
        if (vlImpls != null) {
            for (Object obj : vlImpls) {
                ViewLinkImpl vlImpl = (ViewLinkImpl)obj;
                // Source is matched by identity. The destination is built with bBaseVoOnly false,
                // so it is not dropped for being a link destination.
                if (vlImpl.getSource() == voImpl) {
                    List<AdfDebugData> destDebugData =
                        getVODebugData(vlImpl.destination, dataType, false);
                    if (destDebugData != null) {
                        for (AdfDebugData data : destDebugData) {
                            Object debugObject = data.getDebugObject();
                            if (debugObject instanceof ViewObjectImpl) {
                                data.addChildren(getRowsDebugData(vlImpl.destination.mViewRowSet,
                                                                  dataType));
                                // An updated detail node marks the master node updated too, so a
                                // change in a detail view object is visible at the top of the
                                // tree.
                                if (data.isUpdated()) {
                                    voDebugData.setUpdated(true);
                                }
                            } else if (debugObject instanceof ViewRowSetImpl) {
                                data.addChildren(getRowsDebugData((ViewRowSetImpl)debugObject,
                                                                  dataType));
                                if (data.isUpdated()) {
                                    voDebugData.setUpdated(true);
                                }
                            }
                            // For ADFBC, the detail node also gets a reference to its view
                            // definition, and only when the destination, its definition and the
                            // definition's name are all present.
                            if ((dataType == AdfDebugData.ADFBC) && (vlImpl.destination != null) && (vlImpl.destination.mViewDef != null)) {
                                String defName = vlImpl.destination.mViewDef.getFullName();
                                if (defName != null) {
                                    data.setDefObject("JBO", defName);
                                }
                            }
                            voDebugDetails.add(data);
                        }
                    }
                }
            }
        }

        // add additional row set iterators
        if (dataType == AdfDebugData.ADFBC && vrs != null) {
            // Every iterator of the row set other than the default one becomes a node listing the
            // rows of its own row set; the node has no debug object.
            ArrayList views = vrs.mViews;
            if (views != null) {
                for (Object view : views) {
                    if (view != vrs.mDefaultView) {
                        AdfDebugData iterDebugData =
                            new AdfDebugData(((ViewRowSetIteratorImpl)view).getName(),
                                             AdfDebugData.getIconName(dataType,
                                                                      105),
                                             null);

                        iterDebugData.addChildren(getRowsDebugData(((ViewRowSetIteratorImpl)view).mViewRowSet,
                                                                   dataType));
                        if (iterDebugData.isUpdated()) {
                            voDebugData.setUpdated(true);
                        }
                        voDebugDetails.add(iterDebugData);
                    }
                }
            }
        }
        return voDebugDetails;
    }

    /**
     * Returns only the entries of the query collection's parameters that are two-element Object
     * arrays, as name/value pairs. A null collection gives null, and a collection without
     * parameters gives an empty array.
     */
    private static Object[] getQueryParameters(QueryCollection qc) {
        if (qc == null) {
            return null;
        }

        ArrayList params = new ArrayList();
        Object[] mParams = qc.getParamsInternal();
        if (mParams != null) {
            for (Object obj : mParams) {
                if (obj instanceof Object[] &&
                    ((Object[])obj).length == 2) {
                    params.add(obj);
                }
            }
        }
        return params.toArray(new Object[params.size()]);
    }

    // Collapses whitespace outside of quoted literals.
    private static String reformatQuery(String query) {
        // A null query is shown as the empty string rather than failing.
        if (query == null) {
            return "";
        }

        String quote = "'";
        // Whichever quote character comes first in the text decides the literal. Text before it is
        // collapsed, the literal is kept verbatim with both quotes, and the rest is processed
        // recursively. For example, "select  a\n from t where x = 'a  b'" becomes "select a from t
        // where x = 'a  b'".
        int quoteIndex = query.indexOf("'");
        int dQuoteIndex = query.indexOf("\"");
        if ((dQuoteIndex >= 0) && (dQuoteIndex < quoteIndex || quoteIndex < 0)) {
            quoteIndex = dQuoteIndex;
            quote = "\"";
        }
        if (quoteIndex >= 0) {
            int closeQuoteIndex = query.indexOf(quote, quoteIndex + 1);
            // An unclosed quote runs to the end of the text, so "x = 'a  b" keeps "'a  b"
            // unchanged, and the recursive call receives an empty string.
            if (closeQuoteIndex < 0) {
                closeQuoteIndex = query.length() - 1;
            }
            return removeDuplicateWhitespace(query.substring(0, quoteIndex)) +
                   query.substring(quoteIndex, closeQuoteIndex + 1) +
                   reformatQuery(query.substring(closeQuoteIndex + 1));
        } else {
            return removeDuplicateWhitespace(query);
        }
    }

    /**
     * Newlines and tabs are turned into spaces first, then every run of whitespace becomes a
     * single space; "a \n\t b" becomes "a b". Leading and trailing spaces are collapsed but not
     * removed.
     */
    private static String removeDuplicateWhitespace(String inputStr) {
        inputStr = inputStr.replaceAll("\n", " ");
        inputStr = inputStr.replaceAll("\t", " ");
        String patternStr = "\\s+";
        String replaceStr = " ";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(inputStr);
        inputStr = matcher.replaceAll(replaceStr);
        return inputStr;

    }

    /**
     * Adds this row set's instances of the definition to eoImpls, stopping once the list holds
     * more than i entries; a missing row set or query collection passes a null collection on.
     */
    private static void populateEODebugData(ViewRowSetImpl rsImpl, EntityDefImpl eoDefImpl,
                            List<EntityImpl> eoImpls, int i) {
        QueryCollection qc  =
            (rsImpl != null) ? rsImpl.getQueryCollection() : null;
        PCollection pcoll =
            ( qc != null ) ? qc.getCollectionInternal() : null;
        populateEOFromPCollection(pcoll, eoDefImpl, eoImpls, i);
    }

    /**
     * Each element is handled and the loop ends as soon as the list grows past the threshold, so a
     * scan never continues once a page is full.
     */
    private static void populateEOFromPCollection(PCollection pcoll, EntityDefImpl eoDefImpl,
                       List<EntityImpl>eoImpls, int i) {
        for(Object obj : PCollDebugHelper.getElements(pcoll)){
            if (obj instanceof ViewRowStorage) {
                populateEOFromViewRowStorage((ViewRowStorage)obj,
                                             eoDefImpl, eoImpls, i);
                if(eoImpls.size() > i) {
                    break;
                }
            } else if (obj instanceof PCollNode) {
                populateEOFromPCollNode((PCollNode)obj,
                                        eoDefImpl, eoImpls, i);
                if(eoImpls.size() > i) {
                    break;
                }
            }
        }
    }

    /**
     * The same stop rule is applied at every level of nested nodes, so deep recursion also ends
     * once the threshold is passed.
     */
    private static void populateEOFromPCollNode(PCollNode pcollNode, EntityDefImpl eoDefImpl,
                                    List<EntityImpl> eoImpls, int i) {
        for(Object obj : PCollDebugHelper.getElements(pcollNode)){
            if (obj instanceof ViewRowStorage) {
                populateEOFromViewRowStorage((ViewRowStorage)obj,
                                             eoDefImpl, eoImpls, i);
                if(eoImpls.size() > i) {
                    break;
                }
            } else if (obj instanceof PCollNode) {
                populateEOFromPCollNode((PCollNode)obj,
                                        eoDefImpl, eoImpls, i);
                if(eoImpls.size() > i) {
                    break;
                }
            }
        }
    }

    /**
     * Adds each entity behind the row whose definition is the same object as eoDef and which is
     * not already in the list, so an entity shared by several rows is listed once. It stops inside
     * the row as soon as the list grows past i.
     */
    private static void populateEOFromViewRowStorage(ViewRowStorage vrs,
                                                     EntityDefImpl eoDef,
                                                     List<EntityImpl>eoImplList,
                                                     int i) {
        EntityImpl[] eoImpls = vrs.getEntities();
        if (eoImpls != null) {
            for (EntityImpl eoImpl : eoImpls) {
                EntityDefImpl eoDefImpl = eoImpl.mEbi;
                if (eoDef == eoDefImpl &&
                    !eoImplList.contains(eoImpl)) {
                    eoImplList.add(eoImpl);
                    if(eoImplList.size() > i) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds the single collapsed node for a row. It is named by the row's primary key values,
     * marked current when it is the current row of the view object's default iterator, and expands
     * through getViewRowDebugData(). A row without storage gives one blank node instead.
     */
    protected static List<AdfDebugData> getViewRowDebugDataHeader(ViewRowImpl vrImpl,
                                                                  byte dataType) {
        ViewRowStorage row = vrImpl.getRowStorageInternal();
        if (row != null) {
            List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();

            // find key
            ViewObjectImpl voImpl = (ViewObjectImpl)vrImpl.getViewObject();
            String key = getViewRowKey(voImpl, row);
            AdfDebugData data = new AdfDebugData(key, null,
                                                 vrImpl);
            if ((voImpl != null) &&
                (voImpl.mViewRowSet != null) &&
                (voImpl.mViewRowSet.mDefaultView != null) &&
                    (vrImpl == voImpl.mViewRowSet.mDefaultView.getCurrentRowInternal())) {
                data.setCurrentRow(true);
            }

            data.setEvaluationCommand("getViewRowDebugData()");
            data.setEvaluationContext(new AdfDebugDetailContext(vrImpl, dataType));

            // The updated flag is checked only when the view object's default row set is dirty. A
            // row with post state 0 is flagged and shown as "<new>"; any other row is flagged when
            // at least one entity behind it has changed attributes.
            if (isVOImplDirty(voImpl)) {
                if (row.getPostState() == 0) // Row is new
                {
                    data.setUpdated(true);
                    data.setValue(C_NEW);
                } else if (row.mRows != null) {
                    for (EntityImpl entity : row.mRows) {
                        if (entity.getAttributeChangedCount() > 0) {
                            data.setUpdated(true);
                            break;
                        }
                    }
                }
            }
            debugData.add(data);
            return debugData;
        } else {
            return Collections.singletonList(new AdfDebugData("", ""));
        }

    }

    /**
     * Returns one node per view attribute whose kind getAttributeArrayDebugData accepts, in the
     * order of mAttrDefs; a row without storage gives the shared empty list.
     */
    public static List<AdfDebugData> getViewRowDebugData(ViewRowImpl vrImpl,
                                                         byte dataType) {
        ViewRowStorage row = vrImpl.getRowStorageInternal();
        if (row != null) {
            ViewObjectImpl voImpl =
                (ViewObjectImpl)vrImpl.getViewObject();
            ViewAttributeDefImpl[] impls =
                (voImpl != null) ? voImpl.mAttrDefs : null;
            List<AdfDebugData> ddAttr = new ArrayList<AdfDebugData>();
            int size = (impls != null) ? impls.length : 0;
            for (int i = 0; i < size; i++) {
                AdfDebugData data =
                getAttributeArrayDebugData(impls[i], vrImpl, dataType);
                if (data != null) {
                    ddAttr.add(data);
                }
            }
            return ddAttr;
        } else {
            return NO_DEBUG_DATA;
        }
    }

    /**
     * Joins the primary key values of attributes of kinds 0 and 1 with commas, skipping null
     * values and Array values; for example, keys 10 and "A" give "10,A". With no usable key the
     * result is the empty string.
     */
    private static String getViewRowKey(ViewObjectImpl voImpl, ViewRowStorage row) {
        StringBuffer key = new StringBuffer();
        ViewAttributeDefImpl[] impls =
            (voImpl != null) ? voImpl.mAttrDefs : null;
        int size = (impls != null) ? impls.length : 0;
        for (int i = 0; i < size; i++) {
            AttributeDefImpl attrdef = impls[i];
            if (attrdef.mPrimaryKey && ( (attrdef.mKind == 0) ||
                (attrdef.mKind == 1) )) {
                Object[] value =
                        getRowAttributeValue(row, attrdef.getIndex());
                if (( value[0] != null) && !(value[0] instanceof Array)) {
                    key.append(value[0].toString()).append(",");
                }
            }
        }
        // Removes the trailing comma left by the last appended value.
        if (key.length() > 0) {
            key = key.deleteCharAt(key.length() - 1);
        }
        return key.toString();
    }

    /**
     * Builds the node for one row attribute of kinds 0, 1, 3 or 5; any other kind gives null, and
     * the caller skips it. There are three cases: evaluation deferred to a command, an Array value
     * expanded into one child per element, or a plain value shown as text.
     */
    private static AdfDebugData getAttributeArrayDebugData(AttributeDefImpl attrdef,
                                                           ViewRowImpl vrImpl, byte dataType) {
        int kind = attrdef.mKind;
        ViewRowStorage row = vrImpl.getRowStorageInternal();
        if ( ( kind == 0) ||
             ( kind == 1) ||
             ( kind == 3 ) ||
             (kind == 5)
        ) {
            String attrname = attrdef.mName;
            AdfDebugData data = null;
            Object[] value =
                    getRowAttributeValue(row, attrdef.getIndex());
            // A command in the fifth slot means the value could not be read directly, so the node
            // is left unresolved with its command and context until the debugger evaluates it.
            if (value[4] != null) {
                data =
                        new AdfDebugData(attrname, null, attrdef.mJavaType,
                                         AdfDebugData.getIconName(dataType,
                                                                  104));
                data.setEvaluationCommand((String)value[ 4]);
                data.setDelayEvaluation(true);
                data.setEvaluationContext(value[ 3]);
            } else {
                // Array elements become children named "[0]", "[1]" and so on, each showing its
                // element's text and class.
                if (value[ 0] instanceof Array) {
                    data =
                            new AdfDebugData(attrname, "", attrdef.mJavaType,
                                             AdfDebugData.getIconName(dataType,
                                                                      104));
                    Object[] arrayValues = ((Array)value[0]).getArray();
                    long size = arrayValues.length;
                    Object[] origArray = null;
                    long origSize = 0;
                    //             eo.isAttrChanged == true and origValue exists
                    if (value[ 2] == Boolean.TRUE && value[ 1] != null &&
                        value[1] instanceof Array) {
                            origArray = ((Array)value[1]).getArray();
                            origSize = origArray.length;
                    }

                    for (int i = 0; i < size; i++) {
                        Object[] val =
                            new Object[] { "[" + i + "]", arrayValues[i] != null ? arrayValues[i].toString() : null };
                        AdfDebugData child =
                            new AdfDebugData(val[0].toString(),
                                             val[1] != null ?
                                             val[1].toString() : null,
                                             arrayValues[i] != null ?
                                             arrayValues[i].getClass() : null,
                                             null);
                        // Original values and the updated flag are shown only for changed
                        // attributes of rows whose post state is not 0, so new rows never show an
                        // original value.
                        if (value[2] == Boolean.TRUE &&
                            row.getPostState() != 0) {
                            data.setOrigValue(( i < origSize &&
                                                origArray[i] != null) ?
                                              origArray[i].toString() : null);
                            data.setUpdated(true);
                        }
                        data.addChild(child);
                    }
                } else {
                    data =
                            new AdfDebugData(attrname,
                                             value[0] != null ?
                                             value[0].toString() : null,
                                             attrdef.mJavaType,
                                             AdfDebugData.getIconName(dataType,
                                                                      104));

                    if (value[2] == Boolean.TRUE &&
                        row.getPostState() != 0) {
                        data.setOrigValue(value[1] != null ?
                                          value[1].toString() : null);
                        data.setUpdated(true);
                    }
                }
            }
            // The raw current value, including an Array, becomes the node's debug object; in the
            // deferred case it is null.
            data.setDebugObject(value[0]);

            return data;

        }
        return null;
    }


    /**
     * Shows the rows of the view object's default row set.
     */
    public static List<AdfDebugData> getRowsDebugData(ViewObjectImpl voImpl,
                                                      byte dataType) {
        return getRowsDebugData(voImpl.mViewRowSet, dataType);
    }

    /**
     * Returns row nodes for a row set. When the collection's first element is a nested node, the
     * collection is paged: only the rows of that first node are shown, followed by a more... node.
     * Otherwise every row storage at the top level is shown, numbered from 0.
     */
    public static List<AdfDebugData> getRowsDebugData(ViewRowSetImpl rsImpl,
                                                      byte dataType) {
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
        QueryCollection qc  =
            (rsImpl != null) ? rsImpl.getQueryCollection() : null;
        PCollection pcoll =
            ( qc != null ) ? qc.getCollectionInternal() : null;
        int i = 0;
        Object[] elements = PCollDebugHelper.getElements(pcoll);
        if ((elements.length > 0) && (elements[0] instanceof PCollNode)) {
            debugData.addAll(populateViewRowStorageDebugDataInPColl(pcoll, 0, i, dataType));
        } else{
            debugData.addAll(populateViewRowStoragesDebugData(elements, dataType, i));
        }
        return debugData;
    }

    /**
     * Row numbers are assigned consecutively from i across every node produced. A row that
     * supplies several nodes takes several numbers, and elements that are not row storages are
     * skipped.
     */
    private static List<AdfDebugData> populateViewRowStoragesDebugData(Object[] elements,
                                                                       byte dataType,
                                                                       int i) {
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
        for(Object obj : elements){
            if (obj instanceof ViewRowStorage) {
                ViewRowStorage vrs = (ViewRowStorage)obj;
                List<AdfDebugData> dataList =
                    populateViewRowStorageDebugData(vrs, dataType);
                for (AdfDebugData data : dataList) {
                    data.setRownum(i++);
                    debugData.add(data);
                }
            }
        }
        return debugData;
    }

    /**
     * Expands element elemIndex of a paged collection, numbering its rows from i. If the next
     * element is also a nested node, a more... node is added whose context holds the next index
     * and the next row number. For example, with elemIndex 0, i 0 and 50 rows, rows 0 to 49 are
     * shown and the context holds 1 and 50. An index past the end gives an empty list.
     */
    public static List<AdfDebugData> populateViewRowStorageDebugDataInPColl(PCollection pcoll,
                                                             int elemIndex, int i,
                                                             byte dataType) {
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
        Object[] elements = PCollDebugHelper.getElements(pcoll);
        if ((elements.length > elemIndex) &&
            (elements[ elemIndex] instanceof PCollNode)) {
                Object[] objects = PCollDebugHelper.getElements((PCollNode)elements[ elemIndex]);
                List<AdfDebugData> vrsData = populateViewRowStoragesDebugData(objects, dataType, i);
                debugData.addAll(vrsData);
                i += vrsData.size();
                // The pre-increment makes the more... node point at the element after the one just
                // shown.
                if ((elements.length > ++elemIndex) &&
                    (elements[ elemIndex] instanceof PCollNode)) {
                        AdfDebugData data = new AdfDebugData(C_MORE, "");
                        data.setEvaluationContext(new AdfDebugDetailContext(pcoll,
                                                                            dataType,
                                                                            elemIndex, i));
                        data.setEvaluationCommand("getViewRowStorage()");
                        debugData.add(data);
                }
        }
        return debugData;
    }

    /**
     * Picks the nodes for one row. A row that supplies its own debug data is shown with it,
     * flagged to display its object as children. A DCDataRow is shown as a blank node for its data
     * provider. Any other row gets the key header from getViewRowDebugDataHeader.
     */
    private static List<AdfDebugData> populateViewRowStorageDebugData(ViewRowStorage vrs,
                                                         byte dataType) {
        ViewRowImpl vrImpl = vrs.getRowImplInternal();
        List<AdfDebugData> dataList = vrImpl._internal_dbg_debug_data();
        if (dataList == null) {
            if (vrImpl instanceof DCDataRow) {
                dataList = new ArrayList<AdfDebugData>();
                if (((DCDataRow)vrImpl).getDataProvider() != null) {
                    AdfDebugData data =
                        new AdfDebugData("",
                                     "",
                                     ((DCDataRow)vrImpl).getDataProvider().getClass(),
                                     null);
                    data.setDisplayDebugObjectAsChildren(true);
                    data.setDebugObject(((DCDataRow)vrImpl).getDataProvider());
                    dataList.add(data);
                } else {
                    AdfDebugData data = new AdfDebugData("", null, vrImpl);
                    data.setDisplayDebugObjectAsChildren(true);
                    data.setDebugObject(((DCDataRow)vrImpl).getDataProvider());
                    dataList.add(data);
                }
            } else {
                dataList = getViewRowDebugDataHeader(vrImpl, dataType);
            }
        } else {
            for (AdfDebugData dd : dataList) {
                dd.setDisplayDebugObjectAsChildren(true);
            }
        }
        return dataList;
    }

    /**
     * Turns the slice from fromI up to min(toI, size) into header nodes numbered by their index; a
     * fromI past the end gives an empty list. For example, 25 instances with fromI 20 and toI 40
     * give nodes 20 to 24.
     */
    private static List<AdfDebugData> populateEOImplsDebugData(List<EntityImpl> eoImpls, int fromI, int toI) {
        List<AdfDebugData> debugData = new ArrayList<AdfDebugData>();
        if (eoImpls.size() < fromI) {
            return debugData;
        }

        if (eoImpls.size() < toI) {
            toI = eoImpls.size();
        }

        for (int i = fromI; i < toI; i++) {
            EntityImpl eoImpl = eoImpls.get(i);
            eoImpl.getAttributeChangedCount();

            // find key
            AdfDebugData eoDebugData = getEODebugDataHeader(eoImpl);
            eoDebugData.setRownum(i);
            debugData.add(eoDebugData);

        }
        return debugData;
    }

    /**
     * Get the EO debug data header
     */
    private static AdfDebugData getEODebugDataHeader(EntityImpl eoImpl) {
        // The key joins the non-null values of primary-key attributes of kind 0, read from mData
        // at the accessor's position; for example, values 7 and "X" give "7,X". The node is
        // updated when any attribute has changed, and it expands through getEOImplDebugData().
        StringBuffer key = new StringBuffer();
        boolean updated = eoImpl.getAttributeChangedCount() > 0;
        if (eoImpl.mEbi.mAttrAccessors != null) {
            for (int i = 0;
                 i < eoImpl.mEbi.mAttrAccessors.size(); i++) {
                AttributeDefImpl attrDefImpl =
                    (AttributeDefImpl)eoImpl.mEbi.mAttrAccessors.get(i);
                if (attrDefImpl.mPrimaryKey &&
                    attrDefImpl.mKind == 0) {
                    Object value =
                        (eoImpl.mData == null) ? null :
                        eoImpl.mData.get(i);
                    if (value != null) {
                        key.append(value.toString()).append(",");
                    }
                }
            }
        }

        if (key.length() > 0) {
            key = key.deleteCharAt(key.length() - 1);
        }
        AdfDebugData data =
            new AdfDebugData(key.toString(), null, eoImpl);
        data.setUpdated(updated);
        data.setEvaluationContext(new AdfDebugDetailContext(eoImpl));
        data.setEvaluationCommand("getEOImplDebugData()");
        return data;

    }

    /**
     * Returns the children of an entity node: its entity state and post state as names, then one
     * node per attribute of kind 0 or 3. Kind 0 values are read straight from mData and mOrigData,
     * with the original value shown when changed. Kind 3 values are deferred to
     * getAttribute(index) on the entity.
     */
    public static List<AdfDebugData> getEOImplDebugData(EntityImpl eoImpl) {
        List<AdfDebugData> children = new ArrayList<AdfDebugData>();


        // add Entity-state and Post-state
        children.add(new AdfDebugData(C_ENTITY_STATE,
                                      getEntityStateAsString(eoImpl.getEntityState())));
        children.add(new AdfDebugData(C_POST_STATE,
                                      getEntityStateAsString(eoImpl.getPostState())));
        // add EO attributes and retrieved values
        byte dataType = AdfDebugData.ADFBC;
        if (eoImpl.mEbi.mAttrAccessors != null) {
            for (int i = 0;
                 i < eoImpl.mEbi.mAttrAccessors.size(); i++) {
                AttributeDefImpl attrDefImpl =
                    (AttributeDefImpl)eoImpl.mEbi.mAttrAccessors.get(i);
                if (attrDefImpl.mKind ==
                    3 || attrDefImpl.mKind == 0) {
                    Object value = null;
                    Object origValue = null;
                    Object isChanged = null;
                    AdfDebugData data = null;

                    if (attrDefImpl.mKind == 0) {
                        value =
                                (eoImpl.mData == null) ? null : eoImpl.mData.get(i);
                        origValue =
                                (eoImpl.mOrigData == null) ? null : eoImpl.mOrigData.get(i);
                        // Without original data no attribute counts as changed, so no original
                        // value is shown.
                        isChanged =
                                (eoImpl.mOrigData == null) ? Boolean.FALSE :
                                (eoImpl.isAttributeChanged(i));
                        if (value instanceof Array) {
                            data =
                                    new AdfDebugData(attrDefImpl.getName(), "",
                                                     attrDefImpl.mJavaType,
                                                     AdfDebugData.getIconName(dataType,
                                                                              104));
                            // Array values are expanded into one child per element, as for row
                            // attributes, named "[0]", "[1]" and so on.
                            Object[] arrayValues = ((Array)value).getArray();
                            long size = arrayValues.length;
                            Object[] origArray = null;
                            long origSize = 0;
                            if (isChanged == Boolean.TRUE &&
                                origValue != null &&
                                origValue instanceof Array) {
                                origArray = ((Array)origValue).getArray();
                                origSize = origArray.length;
                            }

                            for (int j = 0; j < size; j++) {
                                Object[] val =
                                    new Object[] { "[" +
                                                   j + "]", arrayValues[j] != null ? arrayValues[j].toString() : null };
                                AdfDebugData child =
                                    new AdfDebugData(val[0].toString(),
                                                     val[1] != null ?
                                                     val[1].toString() : null,
                                                     arrayValues[j] != null ?
                                                     arrayValues[j].getClass() :
                                                     null, null);
                                if (isChanged == Boolean.TRUE) {
                                    data.setOrigValue(( j < origSize &&
                                                        origArray[j] !=
                                                        null) ?
                                                      origArray[j].toString() :
                                                      null);
                                    data.setUpdated(true);
                                }
                                data.addChild(child);
                            }
                        } else {
                            // Unlike row attribute nodes, a null value is shown here as the text
                            // "null".
                            data =
                                    new AdfDebugData(attrDefImpl.getName(),
                                                     value != null ?
                                                     value.toString() : "null",
                                                     attrDefImpl.mJavaType,
                                                     AdfDebugData.getIconName(dataType,
                                                                              104));
                            if (isChanged == Boolean.TRUE) {
                                data.setOrigValue(origValue != null ?
                                                  origValue.toString() : null);
                                data.setUpdated(true);
                            }
                        }
                    } else {
                        // other attributes are evaluated later through getAttribute
                        data =
                                new AdfDebugData(attrDefImpl.getName(), null,
                                                 attrDefImpl.mJavaType,
                                                 AdfDebugData.getIconName(dataType,
                                                                          104));
                        data.setDelayEvaluation(true);
                        data.setEvaluationContext(eoImpl);
                        data.setEvaluationCommand("getAttribute(" +
                                                  attrDefImpl.getIndex() + ")");
                    }
                    // The node's debug object is the original value, which is null when nothing
                    // was recorded or for deferred attributes.
                    data.setDebugObject(origValue);
                    children.add(data);
                }
            }
        }
        return children;
    }

    /**
     * Formats a bind value for the substituted query. null and NullValue give null as text,
     * Integer, BigDecimal and Double are written bare, and anything else is wrapped in single
     * quotes; for example, 5 gives 5, "abc" gives 'abc', and a Long 5 gives '5'.
     */
    private static String getValueString(Object val) {
        if (( val == null) || (val instanceof NullValue)) {
            return C_NULLVAL;
        }
        if ((val instanceof Integer) || (val instanceof BigDecimal) ||
            (val instanceof Double)) {
            return val.toString();

        } else {
            return "'" + val.toString() + "'";
        }
    }

    /**
     * Returns the five-element array described in getRowAttributeValue for one attribute of a row.
     */
    public static Object[] getAttributeValue(ViewRowImpl row, AttributeDef def) {
        return getRowAttributeValue(row.getRowStorageInternal(),
                                    def.getIndex());
    }

    /**
     * Builds a "Criteria" node holding the raw view criteria clause. The substituted clause and
     * one node per parameter are added only when a parameter was substituted. When there is no
     * clause, the node has a null value and no children.
     */
    public static AdfDebugData getCriteriaDebugData(ViewObjectImpl vo) {
        List<AdfDebugData> paramsDebugData = new ArrayList<AdfDebugData>();
        String criteria = getCriteria(vo);
        AdfDebugData data = new AdfDebugData("Criteria", criteria);
        criteria = getCriteriaWithSubstitute(vo, criteria, paramsDebugData);
        if (paramsDebugData.size() > 0) {
            criteria = reformatQuery(criteria);
            AdfDebugData formattedQueryData =
                new AdfDebugData(C_QUERY_WITH_SUB, criteria);
            formattedQueryData.setDebugObject(criteria);
            data.addChild(formattedQueryData);
            data.addChildren(paramsDebugData);
        }
        return data;
    }

    /**
     * Null when there is no view object or no criteria manager.
     */
    private static String getCriteria(ViewObjectImpl vo) {
        if (vo != null) {
            ViewCriteriaManager mgr = vo.getViewCriteriaManagerInternal();
            return (mgr != null) ? mgr.getViewCriteriaClause(true) : null;
        }
        return null;
    }

    private static String getCriteriaWithSubstitute(ViewObjectImpl vo,
                                                    String criteria, List<AdfDebugData> paramsDebugData) {
        if ((vo == null) || (criteria == null)) {
            return null;
        }

        ViewRowSetImpl vrsImpl = vo.mViewRowSet;
        QueryCollection qc = (vrsImpl != null) ?
                             vrsImpl.getQueryCollection() : null;
        // Unlike getQueryParameters, the raw parameter array is passed on, and
        // substituteParaToQuery filters the entries itself.
        Object[] params =
            (qc != null) ? qc.getParamsInternal() : null;
        return substituteParaToQuery(params, vo.getBindingStyle(), criteria,
                                     paramsDebugData);
    }

    /**
     * For every parameter given as a two-element array with a String name and non-null value, a
     * parameter node is added, and each marker followed by the name is replaced with the formatted
     * value. Binding styles 1 and 2 use ":" as the marker and all others use "?". For example,
     * with style 1 and the pair deptId, 10, "where d = :deptId" becomes "where d = 10".
     */
    private static String substituteParaToQuery(Object[] params,
                                                int bindingStyle,
                                                String query,
                                                List<AdfDebugData> paramsDebugData) {
        // for each parameter and value, substitute strings
        if (params != null) {
            for (Object paramObj : params) {
                if (paramObj.getClass().isArray()) {
                    Object[] param = (Object[])paramObj;
                    if ((param.length == 2) &&
                        (param[0] instanceof String) && param[ 1] != null) {

                        // The question mark is escaped because replaceAll treats the marker and
                        // name as a regular expression.
                        String bindingChar =
                            (bindingStyle != 1 &&
                             bindingStyle != 2) ?
                            "\\?" : ":";

                        AdfDebugData data =
                            new AdfDebugData((String)param[0], "",
                                             param[ 1].getClass(), null);
                        // The formatted value also becomes the node's value, and for arrays it
                        // adds one child per element.
                        String value = getParameterValueAsDebugData(data, param[ 1]);
                        data.setDebugObject(param[ 1]);
                        if (data != null && paramsDebugData != null) {
                            paramsDebugData.add(data);
                        }
                        // quoteReplacement makes any $ or backslash in the value literal in the
                        // replacement text.
                        query =
                                query.replaceAll( bindingChar + param[0], Matcher.quoteReplacement(value));
                    }
                }
            }
        }
        return query;
    }

    /**
     * Formats a parameter value and fills its node. An ARRAY or Array, matched by exact class,
     * sets the node value to "<size=n>", adds one child per element formatted recursively, and
     * returns text such as "[1, 'x']". An empty array returns "[]", and any exception while
     * reading returns the empty string. Other values go through getValueString.
     */
    private static String getParameterValueAsDebugData(AdfDebugData data, Object param) {
        if (( param.getClass() == ARRAY.class) ||
            (param.getClass() == Array.class)) {
            try {
                Object[] arr =
                    ( param.getClass() == ARRAY.class) ? (Object[])((ARRAY)param).getArray() :
                    ((Array)param).getArray();

                data.setValue("<size=" + arr.length + ">");
                if (arr.length == 0) {
                    return "[]";
                } else {
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < arr.length; i++) {
                        AdfDebugData dd =
                            new AdfDebugData("[" + i + "]", null,
                                             arr[i].getClass(), null);
                        dd.setDebugObject(arr[i]);
                        buf.append(", ").append(getParameterValueAsDebugData(dd, arr[i]));
                        data.addChild(dd);
                    }
                    // Every element was appended with a leading ", ", so dropping the first two
                    // characters turns ", 1, 'x']" into "1, 'x']" before the opening bracket is
                    // added.
                    return "[" + buf.append("]").substring(2);
                }
            } catch (Exception e) {
                return "";
            }
        } else {
            String value = getValueString(param);
            data.setValue(value);
            return value;
        }
    }

    /**
     * Maps the codes -1 to 4 to state names, and any other code to "UNKNOWN"; it is used for both
     * entity state and post state.
     */
    private static String getEntityStateAsString(int state) {
        String strState = null;
        switch (state) {
        case -1:
            strState = "INITIALIZED";
            break;
        case 0:
            strState = "NEW";
            break;
        case 1:
            strState = "UNMODIFIED";
            break;
        case 2:
            strState = "MODIFIED";
            break;
        case 3:
            strState = "DELETED";
            break;
        case 4:
            strState = "DEAD";
            break;
        default:
            strState = "UNKNOWN";
        }
        return strState;
    }


    private static Object[] getRowAttributeValue(ViewRowStorage row,
                                                 int index) {
        // Contains five elements: attribute value, original value,
        // whether the attribute changed, the object to evaluate later
        // and the command to evaluate on it
        Object[] retVal = new Object[5];
        // Slots start empty and unchanged; index -1 returns them as they are, with nothing to
        // evaluate later.
        retVal[0] = null;
        retVal[1] = null;
        retVal[2] = Boolean.FALSE;
        retVal[3] = null;
        retVal[4] = null;
        if (index == -1) {
            return retVal;
        }

        MapInfo[] maps = row.getMapInfo(false);
        ViewAttributeDefImpl attrDef = row.getViewAttributeDef(index);
        // An attribute that is not selected, whose entity reference is not selected in the view
        // object, also gets the empty result without a deferred command.
        if (!attrDef.isSelected()) {
            EntityReference entRef =
                attrDef.getEntityReference();
            if (( entRef != null) &&
                !row.mVO.isEntityReferenceSelected(entRef)) {
                return retVal;
            }
        }
        MapInfo mi = null;
        // An index beyond the mapping table skips direct reading and goes to the deferred
        // getAttribute fallback at the end.
        if (index < maps.length) {
            mi = maps[index];
            int srcIndx = mi.getSourceIndex();
            int indx = mi.getIndex();
            // A non-negative source index names the entity behind the row; its value, original
            // value and changed flag are read only when that attribute is populated, otherwise the
            // fallback applies.
            if (srcIndx >= 0) {
                if (row.mRows != null) {
                    EntityImpl entity = row.mRows[srcIndx];
                    if (( entity != null) && (entity.mData != null) &&
                        entity.mData.isPopulated(indx)) {

                        retVal[0] = entity.mData.get(indx);
                        retVal[1] =
                                (entity.mOrigData != null) ?
                                entity.mOrigData.get(indx) : null;
                        retVal[2] = entity.isAttributeChanged(indx);
                        return retVal;
                    }
                }
            } else {
                // A negative source index means a calculated value. Source -1 reads the row's own
                // calculated attributes, and any other negative source reads the view object's
                // collection storage values for this row.
                if (row.isCalcPopulated(indx, srcIndx)) {
                    int attrKind = attrDef.getAttributeKind();
                    SparseArray calcAttrs =
                        (srcIndx == -1) ?
                        row.getCalcAttrs() : row.mVO.getCollStorageAttrValues(row.getRowImpl());

                    if (attrKind == 1) {
                        retVal[0] = calcAttrs.get(indx);
                        return retVal;
                    } else if (attrDef.hasTransientExpression()) {
                        retVal[0] = calcAttrs.get(indx);
                        return retVal;
                    } else if (!attrDef.isSecurityHints() ||
                               row.getCalcAttrs().get(indx) != null) {
                        retVal[0] =
                                (calcAttrs.length() > indx) ?
                                calcAttrs.get(indx) : null;
                        // A missing effective-date attribute of an effective-dated view is
                        // deferred to getEffectiveDateValue() on the row's row set instead of
                        // being shown as null.
                        if ((retVal[0] == null) &&
                            row.mVO.getViewDef().isEffectiveDated() &&
                            attrDef ==
                            row.mVO.getViewDef().getEffectiveDateTransientAttrInternal()) {
                            // evaluate the effective date later through the row set
                            ViewRowSetImpl vrs =
                                (ViewRowSetImpl)row.getRowImplInternal().getRowSet();
                            if (vrs != null) {
                                retVal[3] = vrs;
                                retVal[4] = "getEffectiveDateValue()";
                            }
                        }
                        return retVal;
                    }
                }
            }
        }
        // otherwise evaluate the attribute later through the row
        retVal[3] = row.getRowImplInternal();
        retVal[4] = "getAttribute(" + index + ")";
        return retVal;
    }

    /**
     * Follows default row set, then its default iterator, then the current row; a null at any step
     * gives null.
     */
    public static Row getCurrentRow(ViewObjectImpl voImpl) {
        ViewRowSetImpl vrsImpl =
            (voImpl != null) ? voImpl.getDefaultRowSetInternal() : null;
        ViewRowSetIteratorImpl vrsIterImpl =
            (vrsImpl != null) ? vrsImpl.mDefaultView : null;
        return (vrsIterImpl != null) ? vrsIterImpl.getCurrentRowInternal() :
               null;
    }

    /**
     * Shown instead of a query for a row set that has not executed, and also checked with equals
     * to skip parameter substitution.
     */
    private static final String C_NOT_EXECUTED = "<not executed>";
    private static final String C_QUERY = "Query";
    private static final String C_QUERY_WITH_SUB = "Query with Substitution";
    private static final String C_NULLVAL = "null";
    private static final String C_ENTITY_STATE = "Entity-state";
    private static final String C_POST_STATE = "Post-state";
    private static final String C_TRANSACTION = "Transaction";
    /**
     * Label of the paging node used both for entity pages and for row pages of a paged collection.
     */
    private static final String C_MORE = "more...";
    private static final String C_NEW = "<new>";

    /**
     * One shared sorter that decides the order of view object nodes in getAMDebugDetail.
     */
    private static final ViewObjectSorter C_VO_SORTER =
        new ViewObjectSorter();


    /**
     * The same empty list instance is returned by getEOImplsDebugData and getViewRowDebugData when
     * there is nothing to show.
     */
    public static final List<AdfDebugData> NO_DEBUG_DATA =
        new ArrayList<AdfDebugData>();

}
