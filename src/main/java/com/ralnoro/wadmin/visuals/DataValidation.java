/*
 * Describes one kind of workspace transformation step and passes its code generation to a separate
 * class. Labels, icon and template text come from a resource bundle loaded once per class, while
 * the package name and property-view class name are worked out per instance from the runtime
 * class. getXML builds the new-step template and calls getMemberTypeTargetDefault for the work
 * table's member type, so a subclass can change that value without touching the XML.
 * displayProperties opens the property view named by m_validStepView, and executeUtility hands a
 * classifier map to the codegen class of the same simple name.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * Registers a data-validation step for the workspace: supplies the template XML, the copy and
 * remove shapes, the drop targets and the property view, and hands code generation to
 * com.ralnoro.codegen.DataValidation.
 */
public class DataValidation
  extends AbstractTransform
  implements ClassifierMapUtilityInterface, TransformViewInterface
{
  /**
   * Declared before the other static fields because their initializers read from it, and static
   * fields initialize in textual order.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(DataValidation.class);
  
  static final ImageIcon m_icon = bundle.getImageIcon("DataValidation.Insert.image");
  
  static final String m_tooltip = bundle.getString("DataValidation.ToolTip.txt");
  static final String m_desc = bundle.getString("DataValidation.Description.txt");
  static final String m_name = bundle.getString("DataValidation.Name.txt");
  
  static final String m_category = bundle.getString("DataValidation.Category.txt");
  /**
   * Instance field computed with getClass(), so it reflects the concrete subclass's package, not
   * necessarily com.ralnoro.wadmin.visuals.
   */
  protected String m_package = getClass().getPackage().getName();
  
  static final String m_validClass = "DataValidation";
  
  /**
   * Depends on m_package being set first, which holds because instance fields initialize in
   * declaration order. For this class it gives
   * "com.ralnoro.wadmin.visuals.DataValidationTransformationStepView".
   */
  protected String m_validStepView = m_package + "." + "DataValidation" + "TransformationStepView";
  

  /**
   * Same text as the literal that getCopyXML returns.
   */
  static final String m_copyXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations><PropertySets/></TransformationStep>";
  
  /**
   * Same text as the literal that getRemoveXML returns.
   */
  static final String m_removeXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Extensions><Extension/></Extensions><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties/><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties><Property><TargetTransformations><FeatureMap><SubstitutionVariables/><SourceCode/><TransformationSources/></FeatureMap></TargetTransformations></Property></SetProperties></PropertySet></PropertySets><SourceTransformations><FeatureMap><SubstitutionVariables/><SourceCode/></FeatureMap><Transformation><SubstitutionVariables/><SourceCode/></Transformation></SourceTransformations></Event></TriggeredEvents><TransformationTargets><PhysicalTable><PropertySet/></PhysicalTable></TransformationTargets></ClassifierMap><TriggeredEvents/></Transformations></TransformationStep>";
  

  public String getName()
  {
    return m_name;
  }
  
  /**
   * Builds a new one-element list on each call, so callers can change it without affecting later
   * calls.
   */
  public ArrayList getNames() {
    ArrayList names = new ArrayList();
    names.add(m_name);
    return names;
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
    // The prototype declares one INPUT association on ClassifierSources and one OUTPUT association
    // on ClassifierTargets, each with Minimum and Maximum of 1. The step therefore takes exactly
    // one source and one target. The ClassifierMap carries TransformRole "VALIDATE". Its WorkTable
    // MemberType comes from getMemberTypeTargetDefault, which gives "DATA" here. The Class
    // property's default is the fully qualified name of this class.
    return "<TransformationStep Name=\"" + bundle.getString("DataValidation.TSName.txt") + "\" TransformRole=\"" + "com.ralnoro.wadmin.visuals.DataValidation" + "\"><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"" + bundle.getString("DataValidation.TemplateName.txt") + "\" MetadataType=\"INPUT\" Desc=\"" + bundle.getString("DataValidation.TemplateDesc.txt") + "\" AssociationName=\"" + "ClassifierSources" + "\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/><AssociationProperty Name=\"" + bundle.getString("DataValidation.TemplateName.txt") + "\" MetadataType=\"OUTPUT\" Desc=\"" + bundle.getString("DataValidation.TemplateDesc.txt") + "\" AssociationName=\"" + "ClassifierTargets" + "\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties></Prototype></UsingPrototype><" + "Transformations" + "><" + "ClassifierMap" + " Name=\"" + bundle.getString("DataValidation.Name.txt") + "\" " + "TransformRole" + "=\"" + "VALIDATE" + "\" IsActive=\"1\">" + "<ClassifierTargets><WorkTable Name=\"" + bundle.getString("DataValidation.WorkTableName.txt") + "\" MemberType=\"" + getMemberTypeTargetDefault() + "\" " + "/></ClassifierTargets></ClassifierMap></Transformations>" + "<Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"" + "com.ralnoro.wadmin.visuals.DataValidation" + "\"><OwningType><PropertyType Name=\"String\" SQLType=\"" + 12 + "\" /></OwningType></Property></Properties></TransformationStep>";
  }
  



  public ArrayList getValidDropTargets()
  {
    // The list grows past its initial capacity of one to hold the three entries, which stay in the
    // order LINK, CANVAS, TEMPLATE.
    ArrayList al = new ArrayList(1);
    al.add(TransformInterface.LINK);
    al.add(TransformInterface.CANVAS);
    al.add(TransformInterface.TEMPLATE);
    return al;
  }
  



  public JInternalFrame displayProperties(CMetadata metadataObject)
  {
    // The class loader is taken from the runtime class, so a view class next to a subclass's
    // package can be loaded through that subclass's loader.
    return WsViewFactory.showPropertyView(metadataObject, m_validStepView, getClass().getClassLoader()).getFrame();
  }
  


  public String getTransformClass()
  {
    // Derived from m_package, so for this class it gives "com.ralnoro.wadmin.visuals.DataValidation".
    // This is the same value as the TransformRole attribute, which is written out literally in
    // getXML.
    return m_package + "." + "DataValidation";
  }
  
  public int getShape() {
    return 3;
  }
  



  public String getDescription()
  {
    return m_desc;
  }
  
  public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta)
    throws MdException, RemoteException
  {
    // Written with the fully qualified name because the simple name DataValidation refers to this
    // class. Both checked exceptions pass straight through to the caller.
    com.ralnoro.codegen.DataValidation.executeUtility(cgReq, iMeta);
  }
  
  public String getRemoveXML()
  {
    // Each element in this skeleton has no attributes or text and only names a path through the
    // step's structure, from the prototype associations down to the feature maps inside triggered
    // events.
    return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Extensions><Extension/></Extensions><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties/><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties><Property><TargetTransformations><FeatureMap><SubstitutionVariables/><SourceCode/><TransformationSources/></FeatureMap></TargetTransformations></Property></SetProperties></PropertySet></PropertySets><SourceTransformations><FeatureMap><SubstitutionVariables/><SourceCode/></FeatureMap><Transformation><SubstitutionVariables/><SourceCode/></Transformation></SourceTransformations></Event></TriggeredEvents><TransformationTargets><PhysicalTable><PropertySet/></PhysicalTable></TransformationTargets></ClassifierMap><TriggeredEvents/></Transformations></TransformationStep>";
  }
  



  public String getCopyXML()
  {
    // A smaller skeleton than the remove shape. It covers the prototype, source code,
    // dependencies, property sets and the ClassifierMap's work-table target.
    return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations><PropertySets/></TransformationStep>";
  }
  



  public int getNumberOfTargetViewsSupported()
  {
    // Agrees with the Maximum="1" on the OUTPUT association that getXML writes.
    return 1;
  }
  
  public String getViewPropertyName() {
    return "VIEW";
  }
  
  /**
   * Read by getXML when it builds the template. Overriding this method changes the work table's
   * MemberType in new steps.
   */
  public String getMemberTypeTargetDefault() {
    return "DATA";
  }
}
