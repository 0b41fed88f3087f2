/*
 * Describes a fact-table transform to the workspace by returning its name, icon, tooltip, category
 * and description, its XML templates for creating, removing and copying the step, and its property
 * view. Display text and the icon are read from the class's resource bundle when each instance is
 * built. The creation XML is built once, when the class loads, from the same bundle. No state
 * changes after construction, so the getters can be called in any order.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformArchiveInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

public class FactTable extends AbstractTransform implements TransformInterface, ClassifierMapUtilityInterface, TransformArchiveInterface
{
	/**
	 * Static and declared before m_strXML, so it is already loaded when that static string is
	 * built during class initialization; moving it below would make the concatenation run against
	 * a null bundle.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(FactTable.class);
	private Icon m_icon = bundle.getImageIcon("FactTable.Insert.image");
	private String m_tooltip = bundle.getString("FactTable.ToolTip.txt");
	private String m_category = bundle.getString("FactTable.Category.txt");
	private String m_name = bundle.getString("FactTable.Name.txt");
	private String m_desc = bundle.getString("FactTable.Desc.txt");
	private static final String ROLE = "FACTTABLE";
	/**
	 * Creation template: a step with role FACTTABLE, one input and one output association that
	 * each require exactly one item (Minimum and Maximum 1), and a classifier map targeting a DATA
	 * work table. It ends with a Class property typed by the numeric java.sql.Types.VARCHAR code
	 * inserted into the SQLType attribute.
	 */
	private static final String m_strXML = "<TransformationStep Name=\"" + bundle.getString("FactTable.TSName.txt") + "\" TransformRole=\"" + ROLE + "\">" +
	    "<UsingPrototype>" +
	    "<Prototype Name=\"PFDTEMPLATE\" >" +
	    "<PrototypeProperties>" +
		  "<AssociationProperty Name=\"" + bundle.getString("FactTable.TemplateName.txt") + "\" MetadataType=\"INPUT\"" +
			" Desc=\"" + bundle.getString("FactTable.TemplateDesc.txt") + "\" AssociationName=\"ClassifierSources\"" +
			" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\" />" +
		  "<AssociationProperty Name=\"" + bundle.getString("FactTable.TemplateName.txt") + "\" MetadataType=\"OUTPUT\"" +
		  " Desc=\"" + bundle.getString("FactTable.TemplateDesc.txt") + "\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\" />" +
		  "</PrototypeProperties>" +
	    "</Prototype>" +
	    "</UsingPrototype>" +
	    "<Transformations>" +
	    "<ClassifierMap Name=\"" + bundle.getString("FactTable.ClassifierMap.Name.txt") + "\" TransformRole=\"" + ROLE + "\" IsActive=\"1\" >" +
		"<ClassifierTargets>" +
		"<WorkTable Name=\"" + bundle.getString("FactTable.WorkTableName.txt") + "\" MemberType=\"" + "DATA" + "\" />" +
		"</ClassifierTargets></ClassifierMap></Transformations><Properties><Property Name=\"Class\" PropertyName=\"Class\" "+
		"DefaultValue=\"com.ralnoro.wadmin.transforms.sasscd.visuals.FactTable\"><OwningType><PropertyType Name=\"String\" SQLType=\""+
                Types.VARCHAR + "\" /></OwningType></Property></Properties></TransformationStep>";

  // xml used when removing the transform
  private static final String m_strRemoveXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Extensions><Extension/></Extensions><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties/><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties><Property><TargetTransformations><FeatureMap><SubstitutionVariables/><SourceCode/><TransformationSources/></FeatureMap></TargetTransformations></Property></SetProperties></PropertySet></PropertySets><SourceTransformations><FeatureMap><SubstitutionVariables/><SourceCode/></FeatureMap><Transformation><SubstitutionVariables/><SourceCode/></Transformation></SourceTransformations></Event></TriggeredEvents><TransformationTargets><PhysicalTable><PropertySet/></PhysicalTable></TransformationTargets></ClassifierMap><TriggeredEvents/></Transformations></TransformationStep>";
  //xml to copy
  private static final String m_strCopyXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";

	public String getName()
	{
		return m_name;
	}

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

	public String getXML()
	{
		return m_strXML;
	}

	/**
	 * Builds a fresh three-element list on each call, so a caller that changes it does not affect
	 * later calls.
	 */
	public ArrayList getValidDropTargets()
	{
		ArrayList al = new ArrayList(3);
		al.add(TransformInterface.LINK);
		al.add(TransformInterface.CANVAS);
		al.add(TransformInterface.TEMPLATE);
		return al;
	}

	/**
	 * The view class is named by a string and loaded through this class's own class loader. Only
	 * the frame of the returned view is handed back.
	 */
	public JInternalFrame displayProperties(CMetadata metadataObject)
	{
		return WsViewFactory.showPropertyView(metadataObject, "com.ralnoro.wadmin.transforms.sasscd.visuals.FactTableTransformationStepView", this.getClass().getClassLoader()).getFrame();
	}

	/**
	 * Uses the runtime class, so a subclass reports its own name rather than this one.
	 */
	public String getTransformClass()
	{
		return this.getClass().getName();
	}

	public String getDescription()
	{
		return m_desc;
	}

	/**
	 * Has an empty body, so a codegen request passed here leaves the classifier map unchanged and
	 * throws nothing.
	 */
	public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta ) throws MdException, RemoteException {
	}
	
  /**
   * The returned string holds only nested empty elements, with no names or values.
   */
  public String getRemoveXML() {
    return m_strRemoveXML;
  }
  
  /**
   * Like the removal template, this is a bare element skeleton, but a smaller one that covers
   * property sets and a single work table target.
   */
  public String getCopyXML() {
    return m_strCopyXML;
  }

	/**
	 * Returns a fixed fully qualified name of a different transform class; it is not derived from
	 * this class or its metadata.
	 */
	public String getReplacingTransformClass()
	{
		return "com.ralnoro.wadmin.transforms.lookup.Lookup";
	}

}
