/*
 * Defines a process-flow step that splits one source table into two work-table targets, with its
 * name, icon, tooltip and category read from a resource bundle. getXML builds the step a new drop
 * creates: two classifier maps, each targeting one DATA work table. getRemoveXML and getCopyXML
 * return fixed templates of the step's nested associations. makeWorkTable creates a work table for
 * any map that lacks a target. onDelete passes each map whose target or sources are gone to the
 * static cleanupMap, which strips that branch of its selectors, variables, feature maps and
 * work-table columns.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.codegen.Splitter;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.RowSelector;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformNoOutputTemplateCleanupInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableStartUpInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * The SAS Splitter transform.
 * Splits one source table into several target work tables.
 */

public class SASSplitter extends AbstractTransform implements TransformInterface, ClassifierMapUtilityInterface,
        TransformNoOutputTemplateCleanupInterface, ProcessEventListener, TransformWorkTableStartUpInterface {
    /**
     * Shared by every instance, and every resource lookup below reads from it, including the step,
     * map and table names embedded in getXML.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SASSplitter.class);
    ImageIcon m_icon;
    String m_tooltip;
    String m_category;
    String m_name;
    String CHILD_TEMPLATE = "<WorkTable><Columns/><TargetClassifierMaps><ClassifierMap><FeatureMaps/></ClassifierMap></TargetClassifierMaps></WorkTable>";
    AssociationList m_al;
    /**
     * These fields and m_step are scratch state that onAdd and onDelete overwrite as they walk a
     * step, so after either returns they hold the last step, map and target table visited.
     */
    ClassifierMap m_map;
    DataTable m_wrkTable;
    TransformationStep m_step;

    /**
     * Resolves the display name, icon, tooltip and category once, so the getters later return the
     * same objects without further bundle lookups.
     */
    public SASSplitter() {
        m_icon = bundle.getImageIcon("SASSplitter.StepOut.image");
        m_tooltip = bundle.getString("SASSplitter.ToolTip.txt");
        m_category = bundle.getString("SASSplitter.Category.txt");
        m_name = bundle.getString("SASSplitter.Name.txt");
    }

    public String getName() { return m_name; }

    /**
     * Returns a new single-element list holding the display name, so a caller can modify it
     * without touching this instance.
     */
    public ArrayList getNames() {
        ArrayList names = new ArrayList();
        names.add(m_name);
        return names;
    }

    public Icon getIcon() { return m_icon; }

    public String getToolTip() { return m_tooltip; }

    public String getCategory() { return m_category; }

    /**
     * Builds the definition of a new step from several parts. It has a Class property whose
     * default is the transform class name, and a prototype with one ClassifierSources input
     * (minimum and maximum 1) and two ClassifierTargets outputs (minimum 2). It also has two
     * active classifier maps, each targeting one work table with member type DATA. Map and table
     * names come from the bundle, some prototype labels use keys under the SASLoader prefix, and
     * the SQLType attribute is the JDBC VARCHAR code.
     */
    public String getXML() {
        // SAS Splitter is hard-coded for two output tables.
        String object = new StringBuilder().append("<TransformationStep Name=\"")
                .append(bundle.getString("SASSplitter.TSName.txt"))
                .append("\" TransformRole=\"SASSplitter\" IsActive=\"1\">")
                .append("<Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASSplitter\"><OwningType><PropertyType Name=\"String\" SQLType=\"")
                .append(java.sql.Types.VARCHAR).append("\" /></OwningType></Property></Properties>")
                .append("<UsingPrototype>")
                .append("<Prototype Name=\"PFDTEMPLATE\" >")
                .append("<PrototypeProperties>")
                .append("<AssociationProperty Name=\"").append(bundle.getString("SASLoader.TemplateName.txt"))
                .append("\" MetadataType=\"INPUT\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt"))
                .append("\" AssociationName=\"").append("ClassifierSources").append("\" Maximum=\"").append(1)
                .append("\" Minimum=\"").append(1).append("\" IsVisible=\"1")
                .append("\"/><AssociationProperty Name=\"")
                .append(bundle.getString("SASLoader.TemplateName.txt")).append("\" MetadataType=\"OUTPUT")
                .append("\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt"))
                .append("\" AssociationName=\"").append("ClassifierTargets")
                .append("\" Minimum=\"").append(2).append("\" IsVisible=\"1")
                .append("\"/><AssociationProperty Name=\"")
                .append(bundle.getString("SASLoader.TemplateName.txt")).append("\" MetadataType=\"OUTPUT")
                .append("\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt"))
                .append("\" AssociationName=\"").append("ClassifierTargets")
                .append("\" Minimum=\"").append(2).append("\" IsVisible=\"1")
                .append("\"/>")
                .append("</PrototypeProperties>")
                .append("</Prototype>")
                .append("</UsingPrototype>")
                .append("<Transformations>")
                .append("<ClassifierMap Name=\"")
                .append(bundle.getString("SASSplitter.CMName1.txt"))
                .append("\" IsActive=\"1\" >")
                .append("<ClassifierTargets>")
                .append("<WorkTable Name=\"")
                .append(bundle.getString("SASSplitter.WorkTableName1.txt"))
                .append("\" MemberType=\"").append("DATA").append("\" ></WorkTable>")
                .append("</ClassifierTargets>")
                .append("</ClassifierMap>")
                .append("<ClassifierMap Name=\"")
                .append(bundle.getString("SASSplitter.CMName2.txt"))
                .append("\" IsActive=\"1\" >")
                .append("<ClassifierTargets>")
                .append("<WorkTable Name=\"")
                .append(bundle.getString("SASSplitter.WorkTableName2.txt"))
                .append("\" MemberType=\"").append("DATA").append("\" ></WorkTable>")
                .append("</ClassifierTargets>")
                .append("</ClassifierMap>")
                .append("</Transformations>")
                .append("</TransformationStep>")
                .toString();
        return object;
    }

    /**
     * Lists the three places the step may be dropped: on a link, on the canvas or on a template.
     */
    public ArrayList getValidDropTargets() {
        ArrayList al = new ArrayList(1);
        al.add(TransformInterface.LINK);
        al.add(TransformInterface.CANVAS);
        al.add(TransformInterface.TEMPLATE);
        return al;
    }

    /**
     * Loads the property view by class name through this class's own loader and returns the frame
     * of the view it creates.
     */
    public JInternalFrame displayProperties(CMetadata metadataObject) {
        return WsViewFactory.showPropertyView(metadataObject,
		        "com.ralnoro.wadmin.transforms.splitter.SASSplitterTransformationStepView", this.getClass().getClassLoader()).
		getFrame();
    }

    /**
     * Returns the same class name that getXML writes as the Class property default.
     */
    public String getTransformClass() { return "com.ralnoro.wadmin.visuals.SASSplitter"; }

    //Transform Utility implementations

    public void executeUtility(CodegenRequest m_oCGReq, ClassifierMap m_oCMap) throws MdException, RemoteException {
        // Delegates code generation for the map to Splitter, and its exceptions propagate to the
        // caller.
        Splitter.executeUtility(m_oCGReq, m_oCMap);
    }

    public String getDescription() { return bundle.getString("SASSplitter.description.txt"); }

    /**
     * Reacts on the drop event: walks the classifier maps of a dropped SAS Splitter step
     * and their target tables. Stops at the first object that is not a SAS Splitter step.
     */
    public void onAdd(ChangeEvent e) {
        // Ignores any event source that is not a list. Each element is cast to CMetadata, so a
        // list holding other types throws ClassCastException.
        try {
            Object newValue = e.getSource();
            if (newValue instanceof ArrayList) {
                Iterator iter = ((ArrayList) newValue).iterator();

                while (iter.hasNext()) {
                    CMetadata metaobject = (CMetadata) iter.next();
                    if (metaobject instanceof TransformationStep) {
                        m_step = (TransformationStep) metaobject;

                        // check if this is a transformation used by the SAS Splitter.
                        if (m_step.getTransformRole().indexOf("SASSplitter") != -1) { //$NON-NLS-1$

                            // Reads the map list once, and each element is cast to ClassifierMap.
                            AssociationList cMaps = m_step.getTransformations(false);
                            int numTransforms = cMaps.size();

                            for (int i = 0; i < numTransforms; i++) {
                                m_map = (ClassifierMap) cMaps.elementAt(i);
                                // A map whose target table was deleted has no target; its table
                                // is null.
                                AssociationList targets = m_map.getClassifierTargets(false);
                                m_wrkTable = targets.isEmpty() ? null : (DataTable) targets.elementAt(0);

                                if (m_wrkTable != null && m_wrkTable.getSourceClassifierMaps(false).size() == 0) {
                                    // nothing to do for a target without sources
                                }
                            }
                        } else {
                            return; // not a SAS Splitter step
                        }
                    } else {
                        return; // Breaks out of while AND the if (input is not a TransformationStep)
                    }
                }
            }
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Handles a delete event. For each SAS Splitter step in the source list, every map whose
     * branch has lost its target or its inputs goes to cleanupMap. Unlike onAdd, non-step objects
     * and other steps are skipped rather than ending the loop.
     */
    public void onDelete(ChangeEvent e, CMetadata object) {
        try {
            Object newValue = e.getSource();
            if (newValue instanceof ArrayList) {
                ArrayList objects = (ArrayList) e.getSource();

                Iterator iter = objects.iterator();

                while (iter.hasNext()) {
                    CMetadata metaobject = (CMetadata) iter.next();
                    if (metaobject instanceof TransformationStep) {
                        m_step = (TransformationStep) metaobject;

                        // check if this is a transformation used by the SAS Splitter.
                        if (m_step.getTransformRole().indexOf("SASSplitter") != -1) { //$NON-NLS-1$

                            // clean up every branch whose work table target or whose sources are gone
                            for (int i = 0; i < m_step.getTransformations(false).size(); i++) {
                                // Re-reads the map list on every pass, so both the loop bound and
                                // each element come from the current association.
                                m_map = (ClassifierMap) m_step.getTransformations(false).elementAt(i);
                                AssociationList targets = m_map.getClassifierTargets(false);
                                // Treats a map with an empty target list as having a null table,
                                // which the next test treats as a branch to clean.
                                m_wrkTable = targets.isEmpty() ? null : (DataTable) targets.elementAt(0);
                                // Keeps a map from being cleaned twice in one pass when both
                                // conditions below hold.
                                boolean branchRefreshed = false;
                                // A missing target, or a WorkTable target fed by no classifier
                                // map, triggers cleanup. A target that is a DataTable but not a
                                // WorkTable never qualifies here, even with no source maps.
                                if (m_wrkTable == null || (m_wrkTable instanceof WorkTable && m_wrkTable.getSourceClassifierMaps(false).size() == 0)) {
                                    cleanupMap(m_step, m_map, m_wrkTable);
                                    branchRefreshed = true;
                                }
                                // Also cleans a map that still has a target but has no classifier
                                // sources of its own.
                                if (!branchRefreshed && m_map.getClassifierSources().size() == 0) {
                                    cleanupMap(m_step, m_map, m_wrkTable);
                                }
                            }
                        }
                    }
                }
            }
        } catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }

    public void onTemplateEvent(ChangeEvent e, CMetadata object) {
        return;
    }

    public void stateChanged(ChangeEvent e) {}

    /**
     * Creates a work table for every map in the step that has no target yet, named after the step
     * and stored in the step's repository. Returns the last table created, or null when the step
     * has no maps or every map already had a target.
     */
    public WorkTable makeWorkTable(TransformationStep step) throws MdException, RemoteException {
        AssociationList stepTransformations = step.getTransformations(false);
        ClassifierMap map = null;
        WorkTable newWT = null;
        int t, offset;

        // loop to make any targets that haven't been created yet
        if (!stepTransformations.isEmpty()) {

            for (t = 0; t < stepTransformations.size(); t++) {
                map = (ClassifierMap) stepTransformations.get(t);
                if (map.getClassifierTargets(false).isEmpty()) {
                    // create Work Table table
                    newWT = (WorkTable) (Workspace.getMdFactory().createComplexMetadataObject(
                            (MdObjectStore) step.getObjectStore(), null, step.getName(), "WorkTable", step.getRepositoryID())); //$NON-NLS-1$

                    // Attaches the new table as the map's target before its member type is set.
                    map.getClassifierTargets(false).add(newWT);

                    offset = 0;

                    // The table's code generator decides the member type from the map the table
                    // now targets.
                    PhysicalTableCG pTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(newWT);
                    newWT.setMemberType(pTableCG.getMemberType(map));

                    String tableName = newWT.getSASTableName();

                    // Gives a null, empty or blank SAS table name a generated work-table name
                    // built from the offset.
                    if (tableName == null || tableName.trim().compareTo("") == 0) { //$NON-NLS-1$
                        newWT.setSASTableName(TransformUtil.createWorkTableName(offset));

                        offset++;
                    }
                }
            }
        }

        return newWT;
    }

    /**
     * Returns a fixed XML template of a step's nested associations for removal, down to column
     * source feature maps, row selectors and substitution variables.
     */
    public String getRemoveXML() {
        return "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps><FeatureMap><SubstitutionVariables/></FeatureMap></FeatureMaps><ClassifierTargets>" +
                        "<WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><SubstitutionVariables/><AssociatedRowSelector/></ClassifierMap>" +
                        "</Transformations>" + // PropertySets = "Map Settings"
                        "</TransformationStep>";
    }

    /**
     * Returns a fixed XML template of a step's associations for copying: prototype, notes,
     * documents, compute locations, property group, source code text store, properties and each
     * map's work-table targets.
     */
    public String getCopyXML() {
        return "<TransformationStep>" +
                        "<UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
    }

    /**
     * Gathers the metadata objects hanging off one map branch into one list and removes them in a
     * single store call, so a failure before that call removes nothing. The map and table
     * themselves are never added to the list. Metadata and remote exceptions are reported to the
     * user and not rethrown.
     */
    public static void cleanupMap(TransformationStep step, ClassifierMap map, DataTable table) {
        ArrayList deleteList = new ArrayList();

        try {
            AssociationList al = map.getAssociatedRowSelectors(false);

            // Queues only the first associated row selector.
            if (al.size() > 0) {
                // Row Selector
                RowSelector rowsel = (RowSelector) al.elementAt(0);
                deleteList.add(rowsel);
            }

            al = map.getSubstitutionVariables(); // Remove Substitution Variables

            for (int j = 0; j < al.size(); j++) {
                Variable var = (Variable) al.elementAt(j);
                deleteList.add(var);
            }

            al = map.getFeatureMaps(); // Feature Maps

            for (int j = 0; j < al.size(); j++) {
                FeatureMap fm = (FeatureMap) al.elementAt(j);
                deleteList.add(fm);
            }

            // Gathers columns only for tables whose metadata type is not PhysicalTable, so
            // physical targets keep their columns, and a null table skips this block.
            if (table != null && !table.getCMetadataType().equalsIgnoreCase("PhysicalTable")) { // process WorkTable columns

                al = table.getColumns();

                for (int j = 0; j < al.size(); j++) {
                    Column col = (Column) al.elementAt(j);
                    deleteList.add(col);

                    // For each feature map feeding the column, also queues its substitution
                    // variables, its first source code entry and all its properties.
                    if (!col.getSourceFeatureMaps(false).isEmpty()) {
                        for (int mm = 0; mm < col.getSourceFeatureMaps(false).size(); mm++) {
                            FeatureMap fmToBeDeleted = (FeatureMap) col.getSourceFeatureMaps(false).get(mm);
                            deleteList.add(fmToBeDeleted);
                            // Also need to delete Substitution Variables for each of these Feature Maps
                            for (int m = 0; m < fmToBeDeleted.getSubstitutionVariables().size(); m++) {
                                deleteList.add(fmToBeDeleted.getSubstitutionVariables().elementAt(m));
                            }
                            // and delete the body text store
                            AssociationList alText = fmToBeDeleted.getSourceCodes();
                            if (alText.size() > 0)
                                deleteList.add(alText.get(0));

                            alText = fmToBeDeleted.getProperties();
                            if (alText.size() > 0) {
                                for (int gg = 0; gg < alText.size(); gg++) {
                                    deleteList.add(alText.get(gg));
                                }
                            }
                        }
                    }

                    // Does the same gathering for the feature maps that this column feeds.
                    if (!col.getTargetFeatureMaps(false).isEmpty()) {
                        for (int mm = 0; mm < col.getTargetFeatureMaps(false).size(); mm++) {
                            FeatureMap fmToBeDeleted = (FeatureMap) col.getTargetFeatureMaps(false).get(mm);
                            deleteList.add(fmToBeDeleted);

                            // Also need to delete Substitution Variables for each of these Feature Maps
                            for (int m = 0; m < fmToBeDeleted.getSubstitutionVariables().size(); m++) {
                                deleteList.add(fmToBeDeleted.getSubstitutionVariables().elementAt(m));
                            }
                            // and delete the body text store
                            AssociationList alText = fmToBeDeleted.getSourceCodes();
                            if (alText.size() > 0)
                                deleteList.add(alText.get(0));

                            alText = fmToBeDeleted.getProperties();
                            if (alText.size() > 0) {
                                for (int gg = 0; gg < alText.size(); gg++) {
                                    deleteList.add(alText.get(gg));
                                }
                            }
                        }
                    }
                }
            }

            // Skips the store call when nothing was gathered.
            if (deleteList.size() > 0)
                ((MdObjectStore) step.getObjectStore()).removeObjectsFromStore(deleteList);
        } catch (MdException ex) {
            // Reports failures, including one from the removal call, under the Reading label.
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
}
