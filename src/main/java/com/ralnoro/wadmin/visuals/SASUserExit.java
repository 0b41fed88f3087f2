package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * <p>User exit transformation plug-in. It provides the tool palette icon and
 * the plug-in characteristics of a user-written step; it generates no code
 * of its own.</p>
 */
public class SASUserExit extends AbstractTransform
		implements ClassifierMapUtilityInterface,TransformViewInterface	{
    /**
     * Resources are looked up by keys relative to this class, so the keys used below must exist in
     * this class's bundle.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SASUserExit.class);

    /**
     * Icon, tooltip, category and name are static, so they are loaded once when the class is
     * loaded and shared by all instances.
     */
    protected static ImageIcon m_icon    = bundle.getImageIcon("SASUserExit.StepOut.image");
    protected static String m_tooltip    = bundle.getString("SASUserExit.ToolTip.txt");
    protected static String m_category   = bundle.getString("SASUserExit.Category.txt");
    protected static String m_name = bundle.getString("SASUserExit.Name.txt");

    /** This method returns the user-visible name of this plug-in for logging
     * and other purposes as well.
     * @return String
     */
    public String getName()
		{
			return m_name;
		}

    /**
     * Returns a new single-element list holding the same name as getName on every call, so callers
     * may modify it freely.
     */
    public ArrayList getNames()
		{
			ArrayList arrayList = new ArrayList();
			arrayList.add(m_name);
			return arrayList;
		}

    /**
     * Use this method to access the icon associated with the work flow each item on the tool palette has an icon associated
     * with it and this represents that icon.
     * @return Icon
     */
    public Icon getIcon()
		{
			return m_icon;
		}

	public String getToolTip()
		{
			return m_tooltip;
		}

	public String getCategory()
		{
			return m_category;
		}

    /**
     * Use this method to access the XML that represents an instance of the work flow.  This string of XML
     * should represent a fully populated work flow node that will get drug onto a workbench from a tool
     * palette.
     * @return String
	   */
    public String getXML()
		{
		// The step name and work table name come from the bundle and are inserted without XML
		// escaping, so a quote or angle bracket in a translation would break the document.
		StringBuilder buf = new StringBuilder();
        buf.append("<TransformationStep Name=\"" + bundle.getString("SASUserExit.TSName.txt") + "\" TransformRole=\"SASUserExit\">");
        buf.append("<UsingPrototype>");
        buf.append("<Prototype Name=\"PFDTEMPLATE\" >");
        buf.append("<PrototypeProperties>");
            // The prototype requires exactly one input and one output (Minimum and Maximum are
            // both 1); the template keys are shared with the SASLoader bundle entries.
            buf.append("<AssociationProperty Name=\"" + bundle.getString("SASLoader.TemplateName.txt") + "\" MetadataType=\"INPUT\" Desc=\"" + bundle.getString("SASLoader.TemplateDesc.txt") + "\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>");
            buf.append("<AssociationProperty Name=\"" + bundle.getString("SASLoader.TemplateName.txt") + "\" MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString("SASLoader.TemplateDesc.txt") + "\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/>");
        buf.append("</PrototypeProperties>");
        buf.append("</Prototype>");
        buf.append("</UsingPrototype>");
        buf.append("<Properties>");
        // The Class property default must match getTransformClass so that a saved step can be
        // mapped back to this plug-in.
        buf.append("<Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.visuals.SASUserExit\">");
            buf.append("<OwningType>");
               buf.append("<PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR +"\" />");
            buf.append("</OwningType>");
         buf.append("</Property>");
        buf.append("</Properties>");
        buf.append("<Transformations>");
        buf.append("<ClassifierMap Name=\"" + bundle.getString("SASUserExit.Name.txt")+ "\" IsActive=\"1\" IsUserDefined=\"1\">");
        buf.append("<ClassifierTargets>");
        // The target member type comes from getMemberTypeTargetDefault, so an override of that
        // method changes the generated work table.
        buf.append("<WorkTable Name=\"" + bundle.getString("SASUserExit.WorkTableName.txt") + "\" MemberType=\"" + getMemberTypeTargetDefault() + "\" ></WorkTable>");
        buf.append("</ClassifierTargets>");
        buf.append("</ClassifierMap>");
        buf.append("</Transformations>");
        buf.append("</TransformationStep>");
        return buf.toString();
    }

    /**
     * Returns the XML template used when removing an instance of this work flow.
     * @return String
	   */
	public String getRemoveXML()
		{
		// This is a skeleton of the associations that are followed when an instance is removed;
		// its element names have to match the metadata association names.
		StringBuilder buf = new StringBuilder();
			buf.append("<TransformationStep>");
				buf.append("<Extensions/>");
				buf.append("<UsingPrototype>");
					buf.append("<Prototype>");
							buf.append("<PrototypeProperties/>");
					buf.append("</Prototype>");
				buf.append("</UsingPrototype>");
				buf.append("<SourceCode/>");
				buf.append("<SuccessorDependencies/>");
				buf.append("<PredecessorDependencies/>");
				buf.append("<Properties/>");
				buf.append("<PropertySets>");
					buf.append("<PropertySet>");
						buf.append("<Properties/>");
					buf.append("</PropertySet>");
				buf.append("</PropertySets>");
				buf.append("<Transformations>");
					buf.append("<ClassifierMap>");
						buf.append("<FeatureMaps>");
								buf.append("<FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap>");
						buf.append("</FeatureMaps>");
						buf.append("<ClassifierTargets>");
							buf.append("<WorkTable>");
								buf.append("<Columns>");
										buf.append("<Column><SourceFeatureMaps/></Column>");
								buf.append("</Columns>");
							buf.append("</WorkTable>");
						buf.append("</ClassifierTargets>");
					buf.append("</ClassifierMap>");
				buf.append("</Transformations>");
			buf.append("</TransformationStep>");
        return buf.toString();
	}


    public String getCopyXML() {
		// This skeleton lists the associations that are copied with the step. The target work
		// table is included, but there are no feature maps or columns here, unlike getRemoveXML.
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
						buf.append("<ClassifierTargets>");
							buf.append("<WorkTable/>");
						buf.append("</ClassifierTargets>");
					buf.append("</ClassifierMap>");
				buf.append("</Transformations>");
			buf.append("</TransformationStep>");
		return buf.toString();
    }


    /**
     * Use this method to access an Array that contains integers describing what types of objects
     * can be dropped onto the work flow. Nodes and templates can have different types of acceptable drop targets.
     * @return ArrayList
	   */
    public ArrayList getValidDropTargets()
		{
			// The initial capacity of 1 is only a hint; the list grows to hold all three drop
			// target types.
			ArrayList al = new ArrayList(1);
			al.add(TransformInterface.LINK);
			al.add(TransformInterface.CANVAS);
			al.add(TransformInterface.TEMPLATE);
			return al;
    }

    
    
    
	/**
	 * Shows the property view for the given metadata object.
	 * @param metadataObject CMetadata
	 * @return JInternalFrame
	 */
	public JInternalFrame displayProperties(CMetadata metadataObject) {
 	 // The view class is loaded by name through this plug-in's class loader, so renaming
 	 // SASUserExitTransformationStepView requires changing this string.
 	 return com.ralnoro.workspace.WsViewFactory.showPropertyView(
				metadataObject,
				"com.ralnoro.wadmin.visuals.SASUserExitTransformationStepView",
				this.getClass().getClassLoader()
				).getFrame();
	}

    /**
     *
     * @return String
	   */
    public String getTransformClass()
		{
			// This must stay identical to the Class DefaultValue written by getXML.
			return "com.ralnoro.wadmin.visuals.SASUserExit";
    }

    /**
	 * Shape of the node in the workbench.
     * @return int
	*/
    public int getShape()
		{
			// The shape code is interpreted by the workbench; SPDSLoader uses 7.
			return 3;
    }


    /**
     * No code is generated for this step.
	   */
    public void executeUtility(CodegenRequest cgReq,ClassifierMap iMeta)
		{
    }

    /**
     * The description is read from the bundle on every call instead of being cached like the name.
     */
    public String getDescription()
		{
			return bundle.getString("SASUserExit.description.txt");
		}

  /**
   * Returns string of member type to use as default
   * value of this plug-in
   * @return String
   */
  public String getMemberTypeTargetDefault()
		{
      // This value is written into the MemberType attribute of the target work table in getXML.
      return "DATA";
    }  

  /**
   * Returns int count of table views to support. By default is
   * 1. Override if desired.
   * @return int
   */
  public int getNumberOfTargetViewsSupported()
		{
      return 1;
    }
  /**
   * Returns null unless overridden. Override this in order to
   * update correct name when view changes (data target only).
   * This is used by the data view as the property to change when
   * a new view of a server is chosen.
   *
   * @return String
   */
  public String getViewPropertyName() {
    return null; // only needed for data views.
  }


}
