/*
 * Sets up an SCD Type 2 loader transform for the workspace's transform library. The getters give
 * the framework display strings, an icon, drop targets and three XML templates. One template
 * builds a new step with one input and one output association and an active classifier map in the
 * SCD2 loader role. When steps are added, onAdd tags each SCD2 loader's target table and creates
 * from-date and to-date feature maps on chosen numeric columns unless those maps already exist.
 * Before a table is deleted, onBeforeDelete clears the XREFTABLE option on SCD2 loader maps that
 * target it.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.pfd.ProcessDetailEventListener;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.plugins.TransformNoMakeWorkTableInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.SCDType2Utilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;

/**
 * SCD Type 2 transform.
 */
public class SCDType2 extends AbstractTransform
    implements TransformLoaderInterface, ClassifierMapUtilityInterface,
    ProcessEventListener, ProcessDetailEventListener,
    TransformNoMakeWorkTableInterface {
        
    /**
     * The bundle is static, so the instance fields below and the static XML templates can read
     * localized strings and the icon as soon as the class loads.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SCDType2.class);

    private Icon m_icon = bundle.getImageIcon("SCDType2.Insert.image");

    /**
     * Display strings are read from the bundle once per instance, and the getters return them
     * unchanged.
     */
    private String m_tooltip = bundle.getString("SCDType2.ToolTip.txt");
    private String m_category = bundle.getString("SCDType2.Category.txt");
    private String m_name = bundle.getString("SCDType2.Name.txt");
    private String m_desc = bundle.getString("SCDType2.Desc.txt");

    /**
     * Role written into the template step and its classifier map. onAdd and onBeforeDelete compare
     * transform roles with it, ignoring case, and skip anything with another role.
     */
    protected static final String SCD2ROLE = "ETLS_SCD2Loader";

    /**
    The initial transformation xml defines a prototype with two association properties and a classifier map.
    */
    private static final String m_strXML = "<TransformationStep Name=\"" + bundle.getString("SCDType2.TSName.txt") + "\" TransformRole=\"" + SCD2ROLE + "\">" +
                                        "<UsingPrototype><Prototype Name=\"PFDTEMPLATE\" >" +
                                        "<PrototypeProperties>" +
					"<AssociationProperty Name=\"" + bundle.getString("SCDType2.TemplateName.txt") +  "\" MetadataType=\"INPUT\" Desc=\"" +
                                        bundle.getString("SCDType2.TemplateDesc.txt") +
                                        "\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\" />" +
					"<AssociationProperty Name=\"" + bundle.getString("SCDType2.TemplateMainName.txt") +  "\" MetadataType=\"OUTPUT\" Desc=\"" +
                                        bundle.getString("SCDType2.TemplateMainDesc.txt") +
                                        "\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\" />" +
                                        "</PrototypeProperties>" +
                                        "</Prototype></UsingPrototype>" +
                                        "<Transformations>" +
                                        "<ClassifierMap Name=\"" + bundle.getString("SCDType2.ClassifierMap.Name.txt") +
                                        "\" TransformRole=\"" + SCD2ROLE + "\" IsActive=\"1\" />" +
                                        "</Transformations>" +
                                        "<Properties>" +
                                        "<Property Name=\"Class\" PropertyName=\"Class\" " +
                                        "DefaultValue=\"com.ralnoro.wadmin.transforms.sasscd.visuals.SCDType2\">" +
                                        "<OwningType>" +
                                        "<PropertyType Name=\"String\" SQLType=\"" + Types.VARCHAR + "\" /></OwningType></Property></Properties></TransformationStep>";

    /**
     * Removal template returned by getRemoveXML, listing the element paths a step owns, down to
     * each feature map's source code and substitution variables.
     */
    private static final String m_strRemoveXML = "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps><FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap></FeatureMaps></ClassifierMap></Transformations><PropertySets/></TransformationStep>";

    /**
     * Copy template returned by getCopyXML, listing the element paths duplicated with a step; the
     * classifier map appears here as a bare element.
     */
    private static final String m_strCopyXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties><SetProperties><Property/></SetProperties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><PropertySets><SetProperties><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties></SetProperties></PropertySets><Transformations><ClassifierMap/></Transformations></TransformationStep>";

    /**
     * No state is set here; every field gets its value from its declaration.
     */
    public SCDType2() {
    }

    /*
    Sets up the target table's SCD2 role, properties and date feature maps for added SCD2 loader steps.
    */
    public void onAdd(ChangeEvent e) {
        try {
            Object object = e.getSource();
            CMetadata metadata = null;
            // The event source is processed only when it is a List; any other source makes the
            // method return without changes.
            if(object instanceof List){
                List alObjects = (List)object;
                Iterator iter = alObjects.iterator();
                while(iter.hasNext()){
                    // Each element is cast to CMetadata before the TransformationStep check, so
                    // list elements must be metadata objects.
                    metadata = (CMetadata)iter.next();
                    if(!(metadata instanceof TransformationStep)){
                        continue;
                    }
                    TransformationStep step = (TransformationStep) metadata;

                    // Only steps whose role matches SCD2ROLE, ignoring case, are set up; other
                    // steps in the same list are left untouched.
                    if(!step.getTransformRole().equalsIgnoreCase(SCD2ROLE)){
                        continue;
                    }
                    
                    //retrieve the classifier map containing loader info
                    try{
                        // A step may hold several transformations, and each one in the SCD2 role
                        // is treated as the loader classifier map, so the cast below relies on
                        // that role implying a ClassifierMap.
                        AssociationList alTransforms = step.getTransformations();
                        for(int i = 0; i < alTransforms.size(); i++){
                            Transformation trans = (Transformation)alTransforms.get(i);
                            if(!trans.getTransformRole().equalsIgnoreCase(SCD2ROLE)){
                                continue;
                            }

                            ClassifierMap cM = (ClassifierMap)trans;
                            //find the target table
                            AssociationList alClsTargets = cM.getClassifierTargets();
                            // A map with no target table is skipped, so no role, property set or
                            // feature maps are created for it in this pass.
                            if(alClsTargets.isEmpty()){
                                continue;
                            }

                            //get the target table & make sure the role is correct
                            PhysicalTable table = (PhysicalTable)alClsTargets.get(0);
                            // Only the first classifier target is used, cast to PhysicalTable. Its
                            // object store and repository ID are reused so every object created
                            // below lands beside the table.
                            MdObjectStore store = (MdObjectStore) table.getObjectStore();
                            String reposId = table.getRepositoryID();
                            AssociationList alRoles = table.getRoles();
                            // Looks for an existing role with context ETLS_SCD2 so re-adding a
                            // step never gives the table a second one; the context match is
                            // case-sensitive.
                            boolean isFound = false;
                            for(int j = 0; j < alRoles.size(); j++){
                                Role role = (Role)  alRoles.get(j);
                                if(role.getContext().equals("ETLS_SCD2")){
                                    isFound = true;
                                    break;
                                }
                            }
                            if(!isFound){
                                // The new role is created in the table's store through the
                                // metadata factory, given context ETLS_SCD2 and object role
                                // SCD2_TABLE, then attached to the table.
                                Role oRole = (Role)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                bundle.getString("SCDType2.DimTableRole.Name.txt"),
                                                "Role",
                                                reposId);
                                oRole.setContext("ETLS_SCD2");
                                oRole.setObjectRole("SCD2_TABLE");
                                table.getRoles().addElement(oRole);
                            }

                            
                            // The column list is fetched once and reused by both date-column
                            // searches below.
                            AssociationList alCols = table.getColumns();
                            int nCols = alCols.size();

                            // Handler over the table's ETLS_SCD2 property set; the BEGDATE and
                            // ENDDATE values below are written through it.
                            PropertyHandler prop = new PropertyHandler(table, "ETLS_SCD2", true);
                            //ensure the property set has been created before adding individual properties
                            prop.createPropertySet();
                            //get featuremap for the BEGDATE property
                            FeatureMap oFromFM = SCDType2Utilities.findFeatureMapByRole(cM, "SCD2_FROMDATE");
                            // fMColumn carries the chosen column out of each search. It stays null
                            // when nothing suitable is found, and then that feature map is not
                            // created.
                            Column fMColumn  = null;    
                            // When a from-date map already exists, this block is skipped, so an
                            // existing binding is never replaced.
                            if(oFromFM == null) {    
                                //find the right column. The following ordering is used.
                                //Column matching VALID_FROM_DTTM
                                //First numeric column found if no VALID_FROM_DTTM found
                                Column fromDateColumn = SCDType2Utilities.findMetadataColumnFromName(table, "VALID_FROM_DTTM");
                                if (fromDateColumn == null) {
                                    // Fallback scan in which the first column whose SAS type is
                                    // "N", ignoring case, wins; with columns NAME (C), ID (N) and
                                    // LOAD_DT (N), ID is chosen.
                                    for (int t=0; t<nCols; t++) {
                                        fromDateColumn = (Column) alCols.get(t);
                                        String type = fromDateColumn.getSASColumnType();
                                        if (type.equalsIgnoreCase("N")) {
                                            fMColumn = fromDateColumn;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    fMColumn = fromDateColumn;
                                }
                                //create the missing feature map
                                if (fMColumn != null) {
                                    // The helper gets 0 here and 1 for the to-date map. The text
                                    // store created next becomes the new map's source code, and
                                    // the chosen column's SAS name is kept as BEGDATE.
                                    oFromFM = SCDType2Utilities.createSCD2FeatureMap(cM, fMColumn, 0);
                                    TextStore objText = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(store,
                                                    bundle.getString("SCDType2.FromDateTextStore.name.txt"),
                                                    "TextStore",
                                                    reposId);
                                    objText.setDesc(bundle.getString("SCDType2.FromDateTextStore.desc.txt"));
                                    objText.setStoredText("DATETIME()");
                                    oFromFM.setSourceCode(objText);
                                    //add property for future access
                                    prop.setSpecificProperty("BEGDATE", fromDateColumn.getSASColumnName());
                                }                                
                            }

                            // The end date is handled only when a from-date map already existed or
                            // was just made; otherwise the user gets the no-numeric-columns error.
                            if(oFromFM != null) {
                                //get featuremap for the ENDDATE property                                
                                FeatureMap oToFM = SCDType2Utilities.findFeatureMapByRole(cM, "SCD2_TODATE");
                                //find the right column
                                //Column matching VALID_TO_DTTM
                                //First numeric column found that is not the from date column
                                //if no VALID_TO_DTTM found
                                if(oToFM == null) {
                                    // Reset so the column picked for the from date cannot carry
                                    // over into the to-date decision.
                                    fMColumn = null;
                                    Column toDateColumn =  SCDType2Utilities.findMetadataColumnFromName(table, "VALID_TO_DTTM");
                                    if(toDateColumn == null) {
                                        //try to find a column different from the FROMDATE column
                                        List alFeatureMaps = oFromFM.getFeatureTargets();
                                        // If the from-date map has no feature targets, the
                                        // fallback search does not run and no to-date map is
                                        // created.
                                        if(!alFeatureMaps.isEmpty()) {
                                            // The from-date map's first feature target marks the
                                            // column already taken, and the case-insensitive FQID
                                            // comparison excludes it. With ID (N) bound as the
                                            // from date and LOAD_DT (N) next, LOAD_DT becomes the
                                            // to date; with only one numeric column no to-date map
                                            // is made.
                                            Column fromColumn = (Column) alFeatureMaps.get(0);
                                            for (int t=0; t<nCols; t++) {
                                                toDateColumn = (Column) alCols.get(t);
                                                String type = toDateColumn.getSASColumnType();
                                                if (type.equalsIgnoreCase("N") && !(toDateColumn.getFQID().equalsIgnoreCase(fromColumn.getFQID()))) {
                                                    fMColumn = toDateColumn;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        fMColumn = toDateColumn;
                                    }
                                    //create the missing feature map
                                    if (fMColumn != null) {
                                        // Built like the from-date map but with index 1, a
                                        // constant datetime expression as its source code, and the
                                        // column name kept as ENDDATE.
                                        oToFM = SCDType2Utilities.createSCD2FeatureMap(cM, fMColumn, 1);
                                        TextStore objText = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(store, bundle.getString("SCDType2.ToDateTextStore.name.txt"), "TextStore", reposId);
                                        objText.setDesc(bundle.getString("SCDType2.ToDateTextStore.desc.txt"));
                                        objText.setStoredText("'01JAN5999:00:00:00'DT");
                                        oToFM.setSourceCode(objText);
                                        //add property for future access
                                        prop.setSpecificProperty("ENDDATE", toDateColumn.getSASColumnName());
                                    }                                
                                }                            
                            }
                            else {
                                // Reached when there is no VALID_FROM_DTTM column, no column of
                                // type "N" and no existing from-date map; no date maps are created
                                // for this loader.
                                MessageUtil.displayMessage(bundle.getString("SCDType2.NoNumericColsError.txt"), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                    catch (MdException me){
                        // A metadata failure in one step is reported and the loop moves on to the
                        // next step, while a RemoteException ends the whole pass.
                        MessageUtil.displayMetadataExceptionMessage(me, "Reading");
                    }

                }
            }
        } catch (RemoteException ex) {
            // A remote failure stops processing of the remaining list elements; anything already
            // created for earlier steps stays in place.
            Workspace.handleRemoteException(ex);
        }
    }

    /*
    This method is a notification of imminent deletion.
    */
    public void onBeforeDelete(ChangeEvent e){
        try{
            // The source must be an ArrayList, and only its first element is examined, so other
            // objects deleted in the same batch do not trigger this cleanup.
            ArrayList list = (ArrayList)e.getSource();
            Root obj = (Root) list.get(0);

            //If a target table is being deleted, clear the cross-reference table option of the SCD2 loaders targeting it.
            if(obj.getCMetadataType().equalsIgnoreCase("PhysicalTable")){
                //get the loader transform if appropriate
                AssociationList alTrans = ((PhysicalTable)obj).getTargetClassifierMaps(false);
                // Every classifier map returned for the table is checked, but only ClassifierMap
                // objects in the SCD2 role have their options changed.
                for(int i=0; i < alTrans.size(); i++){
                    Transformation step = (Transformation)alTrans.get(i);
                    if(step.getCMetadataType().equalsIgnoreCase("ClassifierMap") &&
                        step.getTransformRole().equalsIgnoreCase(SCD2ROLE)){

                        // The option is reset on the loader's classifier map through an options
                        // handler, not on the table being deleted.
                        OptionsPropertyHandler OP = new OptionsPropertyHandler(step);
                        OP.setSpecificProperty("XREFTABLE", "");
                    }
                }
            }
        }
        catch (MdException me){
            // Metadata failures are reported as read errors and the remaining maps are not
            // processed.
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        }
        catch (RemoteException re){
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Nothing happens after deletion; the SCD2 cleanup is done entirely in onBeforeDelete.
     */
    public void onDelete(ChangeEvent e, CMetadata object) {
    }

    /**
     * Change notifications are accepted but cause no action.
     */
    public void stateChanged(ChangeEvent e) {
    }

    /*
    Gets the name to display for this transform.  This should be a localized string.
    */
    public String getName() {
        // Returns the localized name read from the bundle when this instance was created.
        return m_name;
    }

    /*
    This is the icon used for the flow and transform library.
    */
    public Icon getIcon() {
        // Returns the icon loaded from the bundle at construction; it is shared by the flow and
        // the library.
        return m_icon;
    }

    /*
    Tooltip for the flow and transform library.
    Should be a localized string.
    */
    public String getToolTip() {
        // Returns the bundle string read at construction, so a locale change takes effect only for
        // new instances.
        return m_tooltip;
    }

    /*
    Category for library.
    Should be a localized string.
    */
    public String getCategory() {
        // Returns the category read at construction.
        return m_category;
    }

    /*
    Template translator xml for transform.
    */
    public String getXML() {
        // Returns the same static template on every call; the step name, association names and map
        // name inside it were localized when the class loaded.
        return m_strXML;
    }

    /*
    Return tells the surrounding framework where the transform can be dropped onto.
    These are defined in TransformInterface.
     */
    public ArrayList getValidDropTargets() {
        // The list holds the canvas first, then the template output and target classifier slots,
        // then a link.
        ArrayList al = new ArrayList(3);

        al.add(TransformInterface.CANVAS);
        al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
        al.add(TransformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY);
        al.add(TransformInterface.LINK);

        return al;
    }

    /*
    Displays the properties view for this object.
    */
    public JInternalFrame displayProperties(CMetadata metadataObject) {
        // The property view class is loaded by name with this transform's class loader, and only
        // its frame is returned to the caller.
        return WsViewFactory.showPropertyView(metadataObject, "com.ralnoro.wadmin.transforms.sasscd.visuals.SCDType2TransformationStepView", this.getClass().getClassLoader()).getFrame();
    }

    /**
    * Get the fully qualified class name for this transform.
    */
    public String getTransformClass(){
        // Uses the runtime class, so a subclass reports its own name.
        return this.getClass().getName();
    }

    /*
    This should be a localized string that describes the transform.
    */
    public String getDescription() {
        // Returns the localized description read at construction.
        return m_desc;
    }

    /*
    No utility code is generated for this transform.
    */
    public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException {
    }

    /*
     XML template identifying the transform's components for removal.
    */
    public String getRemoveXML(){
        // Returns the static removal template unchanged.
        return m_strRemoveXML;
    }

    /*
     XML template identifying the transform's components to copy.
    */
    public String getCopyXML(){
        // Returns the static copy template unchanged.
        return m_strCopyXML;
    }
    
}
