/*
 * Describes a transformation plugin that builds an information map from one input table. The
 * constructor loads the display name, description, category, icon and tooltip from a resource
 * bundle, using keys that start with the simple class name. getXML supplies the metadata template
 * for a new step, which takes exactly one PhysicalTable input and holds a ClassifierMap.
 * executeUtility passes that ClassifierMap to InfoMapCodeGen, which writes PROC INFOMAPS code into
 * the request. The other methods are fixed answers to the plugin interfaces.
 */
package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class InfoMap 
implements TransformInterface, TransformLimitTypeInterface, ClassifierMapUtilityInterface  {
	  
  /**
   * The bundle is static, so every instance and subclass shares it; only the key prefix changes
   * per class.
   */
  private static  WAdminResource bundle = new WAdminResource(InfoMap.class);
  
  protected ImageIcon m_icon;
  protected String m_tooltip;
  protected String m_description;
  protected String m_name;
  protected String m_category;
  /**
   * getClass() returns the runtime class, so a subclass reads its own resource keys and registers
   * its own TransformRole.
   */
  protected String m_fullClassName = this.getClass().getName();
  /**
   * Declaration order matters, because this initializer reads m_fullClassName;
   * com.ralnoro.wadmin.transforms.infomap.InfoMap becomes InfoMap.
   */
  protected String m_class = m_fullClassName.substring(m_fullClassName.lastIndexOf(".")+1);
  protected String m_stepView;
  
  static final String m_copyXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations><PropertySets><Properties><Property/></Properties></PropertySets></TransformationStep>";
  static final String m_removeXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Extensions><Extension/></Extensions><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties/><PropertySets><PropertySet><Properties><Property/></Properties></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets></ClassifierTargets></ClassifierMap><TriggeredEvents/></Transformations></TransformationStep>"; 
  
  public InfoMap() {
  	
    m_name = bundle.getString(m_class + ".Name.txt");
    m_description = bundle.getString(m_class + ".Description.txt");
    m_category = bundle.getString(m_class + ".Category.txt");
    m_icon = bundle.getImageIcon(m_class + ".Icon.image");
    m_tooltip = bundle.getString(m_class + ".ToolTip.txt"); //$NON-NLS-1$
    // The view name is the full class name plus a suffix, not the simple name, for example
    // com.ralnoro.wadmin.transforms.infomap.InfoMapTransformStepView.
    m_stepView = m_fullClassName + "TransformStepView";
  }
   
  /**
   * A new list is built on each call, so callers may change it; tables are the only drop target
   * offered.
   */
  public ArrayList getValidDropTargets() {
    ArrayList al = new ArrayList();
    al.add(TransformInterface.TABLE);
    return al;
  }
    
  /**
   * All code generation and its checks (credentials, map name and path, SAS library inputs,
   * filters) happen in InfoMapCodeGen.
   */
  public void executeUtility(CodegenRequest cgReq, 
      ClassifierMap iMeta) throws MdException, RemoteException {
  InfoMapCodeGen.executeUtility(cgReq,iMeta);
}
 
 
  
  public JInternalFrame displayProperties(CMetadata metadataObject) {
    // The class loader of this plugin is passed so the property view class named by m_stepView can
    // be found.
    return WsViewFactory.showPropertyView(metadataObject, m_stepView, this.getClass().getClassLoader()).getFrame();
  }

  /**
   * Drops are never vetoed before or after they happen.
   */
  public boolean onBeforeDrop(MdObjectStore store) {
    return true;
  }  

  public boolean onAfterDrop(MdObjectStore store) {
    return true;
  }  

  public void processCommand(XMLCommandEvent e) {
  }  
  
  /**
   * The prototype's Maximum and Minimum of 1 require exactly one input table, whose label and
   * description both come from the InputTemplateDesc key. The Class property defaults to the full
   * class name, with a VARCHAR SQL type.
   */
  public String getXML() {
    
    String m_XML = "";
    m_XML = "<TransformationStep " +
        "Name=\"" + m_name + "\" " +
        "TransformRole=\"" + m_fullClassName + "\">" +
        "<UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"" + bundle.getString(m_class+".InputTemplateDesc.txt") +"\" MetadataType=\"INPUT\" Desc=\"" + bundle.getString(m_class+".InputTemplateDesc.txt") +"\" AssociationName=\"PhysicalTable\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties>" +
        "</Prototype></UsingPrototype>" +
        "<Transformations><ClassifierMap Name=\"" + m_name  + "\" " +
        "TransformRole =\"" + m_fullClassName + "\" " +
        "IsActive=\"1\" >" +
        "</ClassifierMap></Transformations>" +
        "<Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"" + m_fullClassName + "\"><OwningType><PropertyType Name=\"String\" SQLType=\"" + java.sql.Types.VARCHAR + "\" /></OwningType></Property></Properties>" +
        "</TransformationStep>";
    return m_XML;
  }
  /**
   * Returning null gives the step no extra popup menu.
   */
  public String getXMLPopupMenu() {    
    return null;

  }  
  
  /**
   * Both the copy and the remove templates are constant strings, returned the same on every call.
   */
  public String getCopyXML() {
    return m_copyXML;
  }
  
  public String getRemoveXML() {
    return m_removeXML;
  }
   
  public void initPlugin() {
  }

  public void dispose() {
  }
  
  public String getToolTip() {
    return m_tooltip;
  }
  
  public String getCategory() {
    return m_category;
  }
  
  public String getDescription() {
    return m_description;
  }
  
  public Icon getIcon() {
    return m_icon;
  }
  
  public String getName() {
    return m_name;
  }
  /**
   * Any step counts as runnable; input checks are made only when code is generated.
   */
  public boolean isRunnable(CMetadata step) {
   return true;
 }
 public String getTransformClass() {
   // This returns the same value as m_fullClassName.
   return this.getClass().getName();
 }
}
