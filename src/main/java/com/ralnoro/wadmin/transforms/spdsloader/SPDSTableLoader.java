/*
 * Describes an SPDS table loader transform to the workspace: its name, icon, tooltip, category and
 * description come from a resource bundle. getXML supplies the template for a new transformation
 * step, and getRemoveXML and getCopyXML supply XML skeletons for removing or copying one. Code
 * generation is handed to SPDSLoader through executeUtility. Before a DataTable is deleted,
 * onBeforeDelete finds each classifier map that targets it and was made by this loader, recognised
 * by the role string shared with getXML, and clears its MatchColumns and ModifyIndex row-action
 * settings.
 */
package com.ralnoro.wadmin.transforms.spdsloader;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.SPDSLoader;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.pfd.ProcessDetailEventListener;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.plugins.TransformNoMakeWorkTableInterface;
import com.ralnoro.wadmin.plugins.TransformVersionInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

/**
 * Transform Visual representation for SPDSTableLoader
 */

public class SPDSTableLoader extends AbstractTransform implements 
	TransformLoaderInterface,
	ClassifierMapUtilityInterface,
	TransformLimitTypeInterface,
	ProcessDetailEventListener,
	TransformNoMakeWorkTableInterface,
	TransformVersionInterface
{
	/**
	 * Static, so it is set up before the instance fields below read their icon and strings from it
	 * when each instance is created.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(SPDSTableLoader.class);


	private ImageIcon m_icon = bundle.getImageIcon("SPDSTableLoader.Insert.image");
	private String m_tooltip = bundle.getString("SPDSTableLoader.ToolTip.txt");
	private String m_category = bundle.getString("SPDSTableLoader.Category.txt");
	private String m_name = bundle.getString("SPDSTableLoader.Name.txt");

	/* Transform role of the hidden loader step and its classifier map */
	private static final String TRANSFORM_ROLE = "Loader:HIDE";
	
	public String getName() { 
		return m_name; 
	}
	
	/**
	 * A one-element list holding the same value that getName returns.
	 */
	public ArrayList getNames() { 
		ArrayList names = new ArrayList(); 
		names.add(m_name); 
		return names; 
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
	
	public String getXML() {
		
		// Both the step and its classifier map get TRANSFORM_ROLE, which onBeforeDelete later
		// matches to find maps owned by this loader. The prototype asks for exactly one input
		// association (ALL) and exactly one output PhysicalTable, since Minimum and Maximum are
		// both 1. The Class property's SQL type is written as the integer value of
		// java.sql.Types.VARCHAR.
		return "<TransformationStep Name=\"" + bundle.getString("SPDSTableLoader.TSName.txt") + "\" TransformRole=\"" + TRANSFORM_ROLE + "\" >" +
		"<UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"" + bundle.getString("SPDSTableLoader.TemplateName.txt") + "\" MetadataType=\"INPUT\" Desc=\"" + bundle.getString("SPDSTableLoader.TemplateDesc.txt") + "\" AssociationName=\"ALL\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/><AssociationProperty Name=\"" + bundle.getString("SPDSTableLoader.TargetTemplateName.txt") + "\" MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString("SPDSTableLoader.TargetTemplateDesc.txt") + "\" AssociationName=\"PhysicalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties></Prototype></UsingPrototype>" +
		"<Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"" + m_class + "\"><OwningType><PropertyType Name=\"String\" SQLType=\"" + Types.VARCHAR + "\" /></OwningType></Property></Properties>" + 
		"<Transformations><ClassifierMap Name=\"" + bundle.getString("SPDSTableLoader.CMName.txt") + "\" IsActive=\"1\" TransformRole=\"" + TRANSFORM_ROLE + "\" ></ClassifierMap></Transformations></TransformationStep>";
	}
	// --end interface implementation
	
	public ArrayList getValidDropTargets() {
		// The three accepted drop targets are a node, an output-only template and a link; the list
		// grows past its initial capacity of 1.
		ArrayList al  = new ArrayList(1);
			al.add(TransformInterface.NODE);
			al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
			al.add(TransformInterface.LINK);
		return al;
	}

	public String getDescription() {
		return bundle.getString("SPDSTableLoader.description.txt");
	}

	/**
 	 * Generate code for SPDS Loader
 	 *
 	 * @param cgReq
 	 * @param iMeta
 	 *
 	 * @exception MdException
 	 */
    public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException {
     	// MdException and RemoteException from the generator are not caught here and pass to the
     	// caller.
     	SPDSLoader.codegen(cgReq, iMeta);
    }

	/*
	* Special methods to support node process details for this Transform
	*/
	private final static String m_removeXML = new StringBuffer()
		.append("<TransformationStep><Extensions/>")
		.append("<UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype>")
		.append("<SuccessorDependencies/><PredecessorDependencies/>")
		.append("<Notes/><Documents/>")
		.append("<PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets>")
		.append("<Properties/><SourceCode><TextStore/></SourceCode>")
		.append("<Transformations><ClassifierMap><FeatureMaps><FeatureMap><SourceCode/>")
		.append("<SubstitutionVariables/></FeatureMap></FeatureMaps>")
		.append("<PropertySets><PropertySet><Properties/>")
		.append("<SetProperties><Property><SpecTargetTransformations/></Property></SetProperties></PropertySet></PropertySets>")
		.append("<Properties/><SourceCode/>")
		.append("<SubstitutionVariables/><AssociatedRowSelector/></ClassifierMap></Transformations>")
		.append("<TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/><Properties/></PropertySet></PropertySets>")
		.append("<Properties/></Event></TriggeredEvents></TransformationStep>")
		.toString();
	
	
	/**
	 * Return the clean XML
	*/
	public String getRemoveXML() {
					// The skeleton is a static string built once when the class loads, so every
					// call returns the same instance; its empty elements trace the step's nested
					// parts down to feature maps, row selector and triggered events.
					return m_removeXML;
	}
	
	/**
	 * Return the copy XML
	*/
	public String getCopyXML() {

	        // Unlike the remove skeleton, this one is rebuilt on each call and also covers
	        // ComputeLocations, PrimaryPropertyGroup, property types and ClassifierTargets.
	        return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype>" +
                	 "<Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/>" +
                	 "<PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode>" +
                	 "<Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties>" +
                	 "<Transformations><ClassifierMap><ClassifierTargets/></ClassifierMap></Transformations></TransformationStep>";
	}
	
	/**
	 * Left empty: of the listener events, this transform only acts on deletion.
	 */
	public void stateChanged(ChangeEvent e) {
	}
	
	/**
	 * Clears the match columns and modify index of SPDS Loader transforms when their target table is deleted
	 * @param e
	 * 
	 */
    public void onBeforeDelete(ChangeEvent e) {

        // The event source must be a List of the objects about to be deleted; entries that are not
        // DataTables are skipped.
        List lObjects = (List)e.getSource();

        for (int iObject=0; iObject < lObjects.size(); iObject++) {
            Object object = (Object)lObjects.get(iObject);

            if (object instanceof DataTable) {

            	DataTable table = (DataTable) object;
            	
				// The try sits inside the per-table branch, so a failure stops work on this
				// table's remaining maps but the outer loop still goes on to the next deleted
				// object.
				try {
					List targetCMs = table.getTargetClassifierMaps(false);

					for (int i = 0; i < targetCMs.size(); ++i) {
						ClassifierMap cm = (ClassifierMap) targetCMs.get(i);
						List steps = cm.getSteps(false);
						
						// The isEmpty check comes first so get(0) is never called on a map with no
						// steps; only maps whose first step carries the loader role are changed,
						// and maps from other transforms that write to the same table are left
						// alone.
						if (!steps.isEmpty() && steps.get(0) instanceof com.ralnoro.metadata.remote.TransformationStep && ((TransformationStep)steps.get(0)).getTransformRole().equals(TRANSFORM_ROLE))
						{

							// wipe out the remaining row action settings
							PropertyHandler m_phlRowActions = new PropertyHandler(cm, "RowActions", true);
							
							// Each setting is cleared only if present: MatchColumns becomes an
							// empty list and ModifyIndex is set to null, so the loader no longer
							// refers to columns or an index of the deleted table.
							if (m_phlRowActions.getSpecificProperty("MatchColumns") != null) {
								m_phlRowActions.setPropertyMetadataObjects((MdObjectStore)cm.getObjectStore(), "MatchColumns", new ArrayList());
							}
							if (m_phlRowActions.getSpecificProperty("ModifyIndex") != null) {
								m_phlRowActions.setPropertyMetadataObject((MdObjectStore)cm.getObjectStore(), "ModifyIndex", null);
							}
						}
					}
				}
				catch (MdException exc) {
					// Metadata errors are shown to the user with the "Accessing" context instead
					// of being thrown back to the deleting caller.
					MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
				}
				catch (RemoteException re) {
					// Remote failures go to the workspace's shared handler, again without stopping
					// the outer loop.
					Workspace.handleRemoteException(re);				
				}
            }
        }
    }


	
	/**
	 * A fixed version number of 2 is reported for this transform.
	 */
	public int getVersionNumber() {
		return (2);
	}
}
