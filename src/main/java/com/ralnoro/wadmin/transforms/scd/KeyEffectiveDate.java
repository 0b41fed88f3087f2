/*
 * Defines a designer transform that maps one source table to one target table, and prepares that
 * target for the ETLS_SCD2 handling when the step is added. onAdd finds steps and classifier maps
 * that carry the KEYEFFDATEROLE role, tags the first target table with an ETLS_SCD2 role and
 * property set, and creates the key, from-date and to-date feature maps only when they are
 * missing. onBeforeDelete reverses this when a physical table targeted by such a map is about to
 * be deleted: it removes the XREFTABLE option, the ETLS_SCD2 property set, and the feature maps
 * with their source text. The other methods give the designer its name, icon, drop targets and XML
 * templates.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.UniqueKey;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * Acts as the transform loader and also listens for add and delete events. The no-op utility and
 * change methods satisfy the interfaces without adding behaviour.
 */
public class KeyEffectiveDate extends AbstractTransform implements TransformLoaderInterface, ClassifierMapUtilityInterface, ProcessEventListener, ProcessDetailEventListener, TransformNoMakeWorkTableInterface   {

	/**
	 * All display strings and the icon come from this bundle, so the visible labels depend on the
	 * bundle's keys and not on this code.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(KeyEffectiveDate.class);

	private Icon m_icon= bundle.getImageIcon("KeyEffectiveDate.Insert.image");
	private String m_tooltip=bundle.getString("KeyEffectiveDate.ToolTip.txt"); 
	private String m_category=bundle.getString("KeyEffectiveDate.Category.txt");
	private String m_name=bundle.getString("KeyEffectiveDate.Name.txt");
	private String m_desc=bundle.getString("KeyEffectiveDate.Desc.txt");
	
	/**
	 * Ties the generated XML to the event handlers. Both the step and its ClassifierMap are
	 * created with this role, and onAdd and onBeforeDelete recognise their objects only by
	 * comparing against it, ignoring case.
	 */
	protected final static String KEYEFFDATEROLE = "KeyEffDateLoader";
    
	/**
	 * Builds the step definition once per class load. Its prototype requires exactly one input on
	 * ClassifierSources and exactly one output on ClassifierTargets, and it contains one active
	 * ClassifierMap. The SQLType attribute embeds the numeric value of java.sql.Types.VARCHAR.
	 */
	private final static String m_strXML = new StringBuilder()
		.append("<TransformationStep Name=\"")
		.append(bundle.getString("KeyEffectiveDate.TSName.txt"))
		.append("\" TransformRole=\"")
		.append(KEYEFFDATEROLE)
		.append("\"><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" >")
		.append("<PrototypeProperties><AssociationProperty Name=\"")
		.append(bundle.getString("KeyEffectiveDate.TemplateName.txt"))
		.append("\" MetadataType=\"INPUT\" Desc=\"")
		.append(bundle.getString("KeyEffectiveDate.TemplateDesc.txt"))
		.append("\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\" />")
		.append("<AssociationProperty Name=\"")
		.append(bundle.getString("KeyEffectiveDate.TemplateMainName.txt"))
		.append("\" MetadataType=\"OUTPUT\" Desc=\"")
		.append(bundle.getString("KeyEffectiveDate.TemplateMainDesc.txt"))
		.append("\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\" />")
		.append("</PrototypeProperties></Prototype></UsingPrototype><Transformations>")
		.append("<ClassifierMap Name=\"")
		.append(bundle.getString("KeyEffectiveDate.TSName.txt"))
		.append("\" TransformRole=\"")
		.append(KEYEFFDATEROLE)
		.append("\" IsActive=\"1\" /></Transformations><Properties>")
		.append("<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.transforms.sasscd.visuals.KeyEffectiveDate\"><OwningType><PropertyType Name=\"String\" SQLType=\"").append(java.sql.Types.VARCHAR).append("\" /></OwningType></Property></Properties></TransformationStep>").toString();
	
	/**
	 * Template that lists the nested associations of a step. It is returned by getRemoveXML for
	 * use when the step is removed.
	 */
	private final static String m_strRemoveXML = "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><Properties/><SetProperties/></PropertySets><Transformations><ClassifierMap><FeatureMaps><SourceCode/><SubstitutionVariables/></FeatureMaps><SourceCode/><SubstitutionVariables/></ClassifierMap></Transformations><PropertySets/><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/></PropertySet></PropertySets></Event></TriggeredEvents></TransformationStep>";
	/**
	 * Matching template returned by getCopyXML, naming the associations followed when a step is
	 * copied.
	 */
	private final static String m_strCopyXML ="<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties><SetProperties><Property/></SetProperties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><PropertySets><SetProperties><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties></SetProperties></PropertySets><Transformations><ClassifierMap/></Transformations></TransformationStep>";

	
	public String getName(){
		return m_name;
	}
	public Icon getIcon() {
		return m_icon;
	}
	public String getToolTip() {
		return m_tooltip;
	}
	public String getCategory() {
		return m_category;
	}
	public String getXML(){
		return m_strXML;
	}
	/**
	 * Offers four drop targets: the canvas, the two template slots, and a link.
	 */
	public ArrayList getValidDropTargets(){
		ArrayList al = new ArrayList(3);
		al.add(TransformInterface.CANVAS);
		al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
		al.add(TransformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY);		
		al.add(TransformInterface.LINK);
		return al;
	}

	
	/**
	 * Opens the property view by class name through this class's own loader, so that view class
	 * must be reachable from the same loader.
	 */
	public JInternalFrame displayProperties(CMetadata metadataObject){
		return WsViewFactory.showPropertyView(metadataObject, "com.ralnoro.wadmin.transforms.sasscd.visuals.KeyEffectiveDateTransformationStepView", getClass().getClassLoader()).getFrame();		
	}

	public String getTransformClass(){
		return this.getClass().getName();
	}
	public String getDescription(){
		return m_desc;
	}
	
	public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException {}	
	public void onDelete(ChangeEvent e, CMetadata object){}
	public void stateChanged(ChangeEvent e){}
	public String getRemoveXML(){
		return m_strRemoveXML;
	}
	public String getCopyXML(){
		return m_strCopyXML;
	}
	/**
	 * Runs when objects are added. It works only on steps and transformations with the
	 * KEYEFFDATEROLE role, and every creation below first checks whether the object already
	 * exists, so a repeated add creates no duplicates.
	 */
	public void onAdd(ChangeEvent e) {
		
		try {
			// The event source is expected to be a List of CMetadata. Any other source is ignored.
			Object object = e.getSource();
			if (object instanceof java.util.List) {
				List alObjects = (List) object;
				Iterator iter = (Iterator) alObjects.iterator();
				while (iter.hasNext()) {
					CMetadata metadata = (CMetadata) iter.next();
					if (metadata instanceof TransformationStep) {
						TransformationStep step = (TransformationStep) metadata;
						// Each matching step has its own try block, so a metadata error on one
						// step is reported and the remaining objects in the list are still
						// processed.
						if (step.getTransformRole().equalsIgnoreCase(KEYEFFDATEROLE)) {
							try {
			                    //Locate the target table.
			                	AssociationList alTransforms = step.getTransformations();
			                	// Within the step, only transformations that carry the same role
			                	// are handled, and each one is assumed to be a ClassifierMap.
			                	for (int i = 0; i < alTransforms.size(); i++) {
			                        Transformation trans = (Transformation) alTransforms.get(i);
			                        if (! trans.getTransformRole().equalsIgnoreCase(KEYEFFDATEROLE)) {
			                        	continue;
			                        }
			                        ClassifierMap cM = (ClassifierMap)trans;
			                        AssociationList alClsTargets = cM.getClassifierTargets();
			                        // With no target attached yet, nothing is prepared. Only the
			                        // first target is used, matching the prototype's maximum of
			                        // one.
			                        if (! alClsTargets.isEmpty()) {
				                        DataTable table = (DataTable)alClsTargets.get(0);
				                        MdObjectStore store = (MdObjectStore)table.getObjectStore();
				                        String reposId = table.getRepositoryID();
				                        AssociationList alRoles = table.getRoles();
				                        // Looks for an existing ETLS_SCD2 context among the
				                        // table's roles, comparing case-sensitively, so the table
				                        // is tagged at most once.
				                        boolean isFound = false;
				                        for (int j = 0; j < alRoles.size(); j++) {
				                        	Role role = (Role)alRoles.get(j);
				                        	if (role.getContext().equals("ETLS_SCD2")) {
				                        		isFound = true;
				                        		break;
				                        	}
				                        }
				                        if (! isFound) {
					                        Role oRole = (Role)Workspace.getMdFactory().createComplexMetadataObject(store, bundle.getString("SCDType2.DimTableRole.Name.txt"), "Role", reposId);
					                        oRole.setContext("ETLS_SCD2");
					                        oRole.setObjectRole("SCD2_TABLE");
					                        table.getRoles().addElement(oRole);
				                        }
				                        // The ETLS_SCD2 property set on the table receives
				                        // KEYEFFDATE, BEGDATE and ENDDATE below. onBeforeDelete
				                        // later removes this same set.
				                        PropertyHandler prop = new PropertyHandler(table,"ETLS_SCD2",true);
				                        prop.createPropertySet();
				                        // The key feature map is built from the keyed columns of
				                        // the first primary unique key. If the table has no
				                        // primary key, neither the map nor the KEYEFFDATE property
				                        // is created.
				                        FeatureMap fmKeyEffDate = SCDType2Utilities.findFeatureMapByRole(cM, "SCD2_KEYEFFDATE");
				                        if (fmKeyEffDate == null) {
					                        AssociationList alKeys = table.getUniqueKeys();
					                        for (int k = 0; k < alKeys.size(); k++) {
					                            	UniqueKey objKey = (UniqueKey)alKeys.get(k);
					                            	if (objKey.getIsPrimary() == 1) {
					                            		AssociationList alCols = objKey.getKeyedColumns();
									                    SCDType2Utilities.createKeyEffectiveDateFeatureMap(cM, alCols);
									                    prop.setSpecificProperty("KEYEFFDATE", SCDType2Utilities.createKeyColumnListTableProperty(alCols));
									                    break;
					                            	}
					                            }
				                        }
				                        AssociationList alCols = table.getColumns();
				                        int nCols = alCols.size();
				                        // The from-date column is chosen by name first. Failing
				                        // that, the first column with type "N" whose name is not
				                        // VALID_TO_DTTM is used, which keeps the to-date column
				                        // free for the block below.
				                        FeatureMap oFromFM = SCDType2Utilities.findFeatureMapByRole(cM, "SCD2_FROMDATE");
				                        Column fromDateColumn = null;
				                        if (oFromFM == null) {
				                        	fromDateColumn = SCDType2Utilities.findMetadataColumnFromName(table, "VALID_FROM_DTTM");
				                            if (fromDateColumn == null) {
				    							for (int t=0;t<nCols;t++) {
				    				            	fromDateColumn = (Column)alCols.get(t);
				    				            	String type = fromDateColumn.getSASColumnType();
				    				            	if (type.equalsIgnoreCase("N")) {
				    				            		if (! fromDateColumn.getSASColumnName().equalsIgnoreCase("VALID_TO_DTTM")) {
				    				            			break;
				    				            		}
				    				            	}
				    							}
				                            }
				                    		// The new from-date feature map gets a TextStore
				                    		// holding DATETIME() as its source code, and the
				                    		// chosen column name is stored as BEGDATE.
				                    		if (fromDateColumn != null) {
												oFromFM = SCDType2Utilities.createSCD2FeatureMap(cM, fromDateColumn, 0);
												TextStore objText = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(store, bundle.getString("SCDType2.FromDateTextStore.name.txt"), "TextStore", reposId);
												objText.setDesc(bundle.getString("SCDType2.FromDateTextStore.desc.txt"));
												objText.setStoredText("DATETIME()");
												oFromFM.setSourceCode(objText);
												prop.setSpecificProperty("BEGDATE", fromDateColumn.getSASColumnName());
				                    		}
				                        }
				                        // The to-date column is chosen the same way: VALID_TO_DTTM
				                        // by name, otherwise a fallback scan over the columns.
				                        FeatureMap oToFM = SCDType2Utilities.findFeatureMapByRole(cM, "SCD2_TODATE");
				                        if (oToFM == null) {
				                        	Column toDateColumn = SCDType2Utilities.findMetadataColumnFromName(table, "VALID_TO_DTTM");
				                            if (toDateColumn == null) {
				    							for (int t=0;t<nCols;t++) {
				    				            	toDateColumn = (Column)alCols.get(t);
				    				            	String type = toDateColumn.getSASColumnType();
				    				            	if (type.equalsIgnoreCase("N")) {
				    				            		// The fallback skips VALID_FROM_DTTM and the column
				    				            		// already picked as the from-date, compared by FQID.
				    				            		// Example: with columns ID(N), NAME(C), AMT(N) and
				    				            		// neither name present, the from-date takes ID and
				    				            		// the to-date skips ID and takes AMT.
				    				            		if (! toDateColumn.getSASColumnName().equalsIgnoreCase("VALID_FROM_DTTM") && (fromDateColumn == null || ! toDateColumn.getFQID().equalsIgnoreCase(fromDateColumn.getFQID()))) {
				    				            			break;
				    				            		}
				    				            	}
				    							}
				                            }
				                    		// The to-date map gets a constant datetime literal as
				                    		// its source, and the column name is stored as
				                    		// ENDDATE.
				                    		if (toDateColumn != null) {
												oToFM = SCDType2Utilities.createSCD2FeatureMap(cM, toDateColumn, 1);
												TextStore objText = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(store, bundle.getString("SCDType2.ToDateTextStore.name.txt"), "TextStore", reposId);
												objText.setDesc(bundle.getString("SCDType2.ToDateTextStore.desc.txt"));
												objText.setStoredText("'01JAN5999:00:00:00'DT");
												oToFM.setSourceCode(objText);
												prop.setSpecificProperty("ENDDATE", toDateColumn.getSASColumnName());
				                    		}
				                        }
			                        }
			                    }
			                }
				            catch (MdException me) {
					    		// Metadata failures are shown to the user with the "Reading"
					    		// context instead of being rethrown.
					    		MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				            }
						}
					}
				}
			}
		}
		catch (RemoteException ex) {
		    // A RemoteException ends processing of the whole event list, not just the current
		    // step.
		    Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Runs before deletion and looks only at the first object in the event's list. It acts only
	 * when that object is a PhysicalTable.
	 */
	public void onBeforeDelete(ChangeEvent e) {
        
        try {
            ArrayList list = (ArrayList) e.getSource();
            Root obj = (Root) list.get(0);
            if(obj.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {     
                AssociationList alTrans = ((PhysicalTable)obj).getTargetClassifierMaps(false);
                for (int i = 0; i < alTrans.size(); i++) {
                	Transformation step = (Transformation)alTrans.get(i);
                	MdObjectStore store = (MdObjectStore)step.getObjectStore();
                	// Handles only ClassifierMaps with this transform's role that target the
                	// table. The store is taken from each map's own object store.
                	if (step.getCMetadataType().equalsIgnoreCase("ClassifierMap") && step.getTransformRole().equalsIgnoreCase(KEYEFFDATEROLE)) {
                		AssociationList alSteps = step.getSteps(false);
                		// If a matching map has no owning step, the method returns at once, and
                		// any later classifier maps are not visited.
                		if (alSteps.isEmpty()) {
                			return;
                		}
        				// The XREFTABLE option is read from the first owning step and removed only
        				// if it exists. The template passes along the property's OwningType.
        				OptionsPropertyHandler OP = new OptionsPropertyHandler((TransformationStep)(alSteps.get(0)));
        				Property optionProp = OP.getSpecificProperty("XREFTABLE");
						String strTemplate = "<Property><OwningType/></Property>";
        				if (optionProp != null) {
        					store.removeObjectFromStore(optionProp, strTemplate);
        				}
						// Removes the table's ETLS_SCD2 property set, together with its set
						// properties and properties, which is the set onAdd created.
						strTemplate = "<PropertySet><SetProperties><OwningType/></SetProperties><Properties><OwningType/></Properties></PropertySet>";
						PropertyHandler prop = new PropertyHandler(obj,"ETLS_SCD2",true);
						PropertySet propSet = prop.getPropertySet();
        				store.removeObjectFromStore(propSet, strTemplate);
        				
        				/* Remove the feature maps */
        				AssociationList alFeatureMaps = ((ClassifierMap)step).getFeatureMaps();
        				int nFM = alFeatureMaps.size();
        				// Walks from the last index down to the first, so that the remaining
        				// indices stay valid if a removal also drops the entry from this list.
        				for (int j=nFM; j > 0; j--) {
        					FeatureMap oFM = (FeatureMap)alFeatureMaps.get(j-1);
        					AssociationList alText = oFM.getSourceCodes(false);
        					// Only the first source text of each feature map is removed, and it is
        					// removed before its feature map.
        					if (alText.size() > 0) {
        						Root txt = (Root)alText.get(0);
        						store.removeObjectFromStore(txt, null);
        					}
        					store.removeObjectFromStore(oFM, null);
        				}
                	}
                }
            }
        }
        catch(MdException me) {
            // Metadata and remote failures are reported the same way as in onAdd, and the table
            // deletion is not blocked.
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        }
        catch(RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        
	}
	
}
