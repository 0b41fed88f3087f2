/*
 * Describes an SPDS table loader step to the workspace and hands its code generation to the
 * codegen class of the same simple name. Name, icon, tooltip and category are read from a resource
 * bundle once per instance, when the object is created, and the getters just return them. getXML
 * streams the metadata for a new step, whose Class property repeats the name getTransformClass
 * builds. getRemoveXML and getCopyXML return fixed skeletons of empty elements, and the property
 * sheet comes from a view class named by string.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.plugins.TransformNoMakeWorkTableInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * This class performs a SPDS table load.
 */
public class SPDSLoader extends AbstractTransform implements
    TransformLoaderInterface, ClassifierMapUtilityInterface,
TransformLimitTypeInterface,TransformNoMakeWorkTableInterface
{

    /**
     * Shared by all instances; the instance fields below read their strings and icon from it at
     * construction.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SPDSLoader.class);
    
    ImageIcon m_icon = bundle.getImageIcon("SPDSLoader.Insert.image");
    
   	String m_tooltip = bundle.getString("SPDSLoader.ToolTip.txt");
    
   	String m_category = bundle.getString("SPDSLoader.Category.txt");

   	String m_name = bundle.getString("SPDSLoader.Name.txt");

    /**
     * Returns name of this plug-in.
     * @return String
     */
    public String getName() {
        return m_name;
    }

    /**
     * Returns the name of this plug-in. Several components must
     * implement this, so returns as Array.
     * @return ArrayList
     */
    public ArrayList getNames() {
        // A new one-element list is built on each call, so a caller changing it does not touch
        // this plug-in.
        ArrayList arrayList = new ArrayList();
        arrayList.add(m_name);
        return arrayList;
    }

    /**
     * Returns icon for the tool palette/treeview.
     */
    public Icon getIcon() {
        return m_icon;
    }

    /**
     * Returns the tooltip string of this plug-in.
     * @return String
     */
    public String getToolTip() {
        return m_tooltip;
    }

    /**
     * Returns the category of this plug-in.
     * @return String
     */
    public String getCategory() {
        return m_category;
    }

    /**
     * Returns XML string (streamed Metadata) necessary to create
     * instance of SPDS loader in DV.
     */
	public String getXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<TransformationStep Name=\"" + bundle.getString("SPDSLoader.TSName.txt") + "\" TransformRole=\"Loader:HIDE\">");
		buf.append("<UsingPrototype>");
		buf.append("<Prototype Name=\"PFDTEMPLATE\" >");
		buf.append("<PrototypeProperties>");
		// The input slot uses association name ALL and the output slot below uses PhysicalTable;
		// both have Minimum and Maximum set to 1, so each slot is bounded to exactly one.
		buf.append("<AssociationProperty Name=\"" + bundle.getString("SPDSLoader.TemplateName.txt") +
	    		"\" MetadataType=\"" + "INPUT" +
	    		"\" Desc=\"" + bundle.getString("SPDSLoader.TemplateDesc.txt") +
	    		"\" AssociationName=\"ALL" +
	    		"\" Maximum=\"" + "1" +
	    		"\" Minimum=\"" + "1" +
	    		"\" IsVisible=\"" + "1" + "\"/>");
		
		buf.append("<AssociationProperty Name=\"" + bundle.getString("SPDSLoader.TargetTemplateName.txt") +
	    		"\" MetadataType=\"" + "OUTPUT" +
	    		"\" Desc=\"" + bundle.getString("SPDSLoader.TargetTemplateDesc.txt") +
	    		"\" AssociationName=\"PhysicalTable" +
	    		"\" Maximum=\"" + "1" +
	    		"\" Minimum=\"" + "1" +
	    		"\" IsVisible=\"" + "1" + "\"/>");
		
		
		buf.append("</PrototypeProperties>");
		buf.append("</Prototype>");
		buf.append("</UsingPrototype>");

		buf.append("<Properties>");
		// This default holds the same string getTransformClass returns for this class,
		// com.ralnoro.wadmin.visuals.SPDSLoader, but it is a literal, so the two must be kept in
		// step if the class moves or is renamed.
		buf.append("<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SPDSLoader\">");
		buf.append("<OwningType>");
		// java.sql.Types.VARCHAR is the int 12, so the attribute is written as SQLType="12".
		buf.append("<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR
				+ "\" />");
		buf.append("</OwningType>");
		buf.append("</Property>");
		buf.append("</Properties>");

		buf.append("<Transformations>");

		// The classifier map is marked active but is written with no ClassifierTargets element, so
		// no target table is declared in this XML.
		buf.append("<ClassifierMap Name=\"" + bundle.getString("SPDSLoader.CMName.txt") + "\" IsActive=\"1\" >");

		buf.append("</ClassifierMap>");
		buf.append("</Transformations>");
		
	

		buf.append("</TransformationStep>");
		return buf.toString();

	}

    
    
    public ArrayList getValidDropTargets() {
	// Returns NODE, TEMPLATE_OUTPUT_ONLY and LINK in that order, in a new list on each call; the
	// list grows past its initial capacity of 1 as the items are added.
	ArrayList al = new ArrayList(1);
	al.add(TransformInterface.NODE);
	al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
	// can use the link when a loader has CMTable as the input
	// to the template , that will result in an automatic link so we can add it.
	al.add(TransformInterface.LINK);
	return al;
    }

    /**
     * Returns the properties view for this node.
     * @param metadataObject
     * @return JInternalFrame
     */
    public JInternalFrame displayProperties(CMetadata metadataObject) {
        // The view class is given only by name, together with this object's class loader, so the
        // compiler does not check it; renaming that class means changing this string too.
        return com.ralnoro.workspace.WsViewFactory.showPropertyView(metadataObject,
                "com.ralnoro.wadmin.visuals.SPDSLoaderTransformationStepView",
                this.getClass().getClassLoader()).getFrame();
    }

    /** Returns class name of this transformation.
    @return transform class name
    */

    public String getTransformClass() {
        // Built from the runtime class's package: for this class it yields
        // com.ralnoro.wadmin.visuals.SPDSLoader, while a subclass in another package would yield
        // that package followed by .SPDSLoader.
        String packagename = this.getClass().getPackage().getName();
        return packagename + ".SPDSLoader";
    }

    /** Returns shape of plugin node. */

    public int getShape() {
        return 7;
    }

    public String getDescription()   {
    	return bundle.getString("SPDSLoader.description.txt");
     }


    public void executeUtility(CodegenRequest cgReq,ClassifierMap iMeta) throws MdException, RemoteException
    {
    	    // The fully qualified name is needed because com.ralnoro.codegen.SPDSLoader has the same
    	    // simple name as this class. Metadata and remote errors propagate to the caller.
    	    com.ralnoro.codegen.SPDSLoader.codegen(cgReq, iMeta);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.wadmin.plugins.TransformInterface#getRemoveXML()
     */
    public String getRemoveXML() {
		// Every element is empty. The skeleton lists dependencies, notes, documents, property sets
		// and source code, and, under the ClassifierMap, feature maps, substitution variables and
		// the row selector, with no names or values.
		StringBuffer xml = new StringBuffer();
		xml.append("<TransformationStep>");
		xml.append("<Extensions/>");
		xml.append("<UsingPrototype>");
		xml.append("<Prototype>");
		xml.append("<PrototypeProperties/>");
		xml.append("</Prototype>");
		xml.append("</UsingPrototype>");
		xml.append("<SuccessorDependencies/>");
		xml.append("<PredecessorDependencies/>");
		xml.append("<Notes/>");
		xml.append("<Documents/>");
		xml.append("<PropertySets>");
		xml.append("<PropertySet>");
		xml.append("<Properties/>");
		xml.append("<SetProperties/>");
		xml.append("</PropertySet>");
		xml.append("</PropertySets>");
		xml.append("<Properties/>");
		xml.append("<SourceCode>");
		xml.append("<TextStore/>");
		xml.append("</SourceCode>");
		xml.append("<Transformations>");
		xml.append("<ClassifierMap>");
		xml.append("<FeatureMaps>");
		xml.append("<FeatureMap>");
		xml.append("<SourceCode/>");
		xml.append("<SubstitutionVariables/>");
		xml.append("</FeatureMap>");
		xml.append("</FeatureMaps>");
		// These SourceCode and SubstitutionVariables elements sit directly under the
		// ClassifierMap, apart from the pair of the same names inside FeatureMap above.
		xml.append("<SourceCode/>");
		xml.append("<SubstitutionVariables/>");
		xml.append("<AssociatedRowSelector/>");
		xml.append("</ClassifierMap>");
		xml.append("</Transformations>");
		xml.append("</TransformationStep>");
		
		return xml.toString();
	}

	public String getCopyXML() { 
	    // Like getRemoveXML this returns only empty elements, but a different set. It adds an
	    // AssociationProperty, compute locations, the primary property group, a Property with
	    // OwningType and PropertyType, and ClassifierTargets, and it leaves out dependencies,
	    // property sets and feature maps.
	    StringBuilder buf = new StringBuilder();
    	buf.append("<TransformationStep>");
    	buf.append("<UsingPrototype>");
    	buf.append("<Prototype>");
    	buf.append("<PrototypeProperties>");
    	buf.append("<AssociationProperty/>");
    	buf.append("</PrototypeProperties>");
    	buf.append("</Prototype>");
    	buf.append("</UsingPrototype>");
    	buf.append("<Extensions>");
    	buf.append("<Extension/>");
    	buf.append("</Extensions>");
    	buf.append("<Notes/>");
    	buf.append("<Documents/>");
    	buf.append("<ComputeLocations/>");
    	buf.append("<PrimaryPropertyGroup>");
    	buf.append("<PropertyGroup>");
    	buf.append("<Properties>");
    	buf.append("<Property/>");
    	buf.append("</Properties>");
    	buf.append("</PropertyGroup>");
    	buf.append("</PrimaryPropertyGroup>");
    	buf.append("<SourceCode>");
    	buf.append("<TextStore/>");
    	buf.append("</SourceCode>");
    	buf.append("<Properties>");
    	buf.append("<Property>");
    	buf.append("<OwningType>");
    	buf.append("<PropertyType/>");
    	buf.append("</OwningType>");
    	buf.append("</Property>");
    	buf.append("</Properties>");
    	buf.append("<Transformations>");
    	buf.append("<ClassifierMap>");
    	// An empty ClassifierTargets element, although getXML writes none at all.
    	buf.append("<ClassifierTargets/>");
    	buf.append("</ClassifierMap>");
    	buf.append("</Transformations>");
    	buf.append("</TransformationStep>");
    	return buf.toString();
	}

	
}
