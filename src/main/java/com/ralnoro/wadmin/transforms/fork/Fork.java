package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformNoShowWorkTableInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

/**
 * A Super Class for the various FORK transforms for managing the creation of a FORK programmatically.
 * 
 */
public class Fork extends AbstractTransform
    implements TransformInterface, TransformControlInterface, ClassifierMapUtilityInterface, TransformLimitTypeInterface, TransformNoShowWorkTableInterface
{
  static private WAdminResource bundle = WAdminResource.getBundle(Fork.class);

  protected ImageIcon m_icon;
  protected String m_tooltip;
  protected String m_description;
  protected String m_name;
  protected String m_category;
  protected String m_class;
  protected String m_stepView;

  public Fork()
  {
    // The short class name is used as the resource-key prefix. For example, a subclass
    // a.b.ParallelFork reads "ParallelFork.Name.txt", so every subclass needs its own set of
    // bundle keys.
    String className = getClass().getName();

    m_class = className.substring(className.lastIndexOf(".") + 1);
    m_name = bundle.getString(m_class + ".Name.txt");
    m_description = bundle.getString(m_class + ".Description.txt");
    m_category = bundle.getString(m_class + ".Category.txt");
    m_icon = bundle.getImageIcon(m_class + ".LoadData.image");
    m_tooltip = bundle.getString(m_class + ".ToolTip.txt");
    // The property view class name is formed by appending a suffix to the fully qualified class
    // name. For example, a.b.X becomes "a.b.XTransformationStepView", loaded with this class's
    // class loader.
    m_stepView = className + "TransformationStepView";
  }

  /**
   * Get XML used to paste this object into the repository.
   */
  public String getXML()
  {
    StringBuilder buf = new StringBuilder();
    // Both defaults are read from the application defaults file on every call. If the key is
    // absent, the workload falls back to an empty string and the maximum concurrent processes to
    // "NNODES".
    String defaultWorkload = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("Workspace.DefaultWorkload","");
    String defaultMaxConcurrent = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("Workspace.DefaultMaxConcurrentProcesses", "NNODES");
    // This owning-type fragment is built once and appended to both iteration properties.
    // java.sql.Types.VARCHAR is written out as its integer value.
    String owningType = "<OwningType>" + "<PropertyType" + " Name=\"" + "String" + "\"" + " SQLType=\"" + java.sql.Types.VARCHAR + "\" /></OwningType>";
 
    // A new ForkColumns is created for each call, so the status work table always gets the full
    // fixed column set.
    ForkColumns columns = new ForkColumns();

    // Bundle strings and default values are appended without XML escaping. A quote or angle
    // bracket in any of them changes the structure of the resulting XML.
    buf.append("<SyncStep Name=\"").append(bundle.getString(m_class + ".TransformationStepName.txt"));
    buf.append("\" TransformRole=\"").append("LOOP").append("\">");

    /** Start Working On UsingPrototype Node **/
    buf.append("<UsingPrototype>");
    buf.append("<Prototype Name=\"").append("PFDTEMPLATE").append("\" >");

    /** Start Working On PrototypeProperties Node **/

    buf.append("<PrototypeProperties>");

    /** Create And Add InputTemplate Information */

    buf.append("<AssociationProperty Name=\"").append(bundle.getString(m_class + ".InputTemplateName.txt")).append("\" MetadataType=\"").append("INPUT");
    buf.append("\" Desc=\"").append(bundle.getString(m_class + ".InputTemplateDesc.txt")).append("\" AssociationName=\"").append("ALL");
    buf.append("\" Maximum=\"").append("1").append("\" Minimum=\"").append("1");
    buf.append("\" IsVisible=\"").append("1").append("\"/>");

    /** Create And Add OutputTemplate Information */

    buf.append("<AssociationProperty Name=\"").append(bundle.getString(m_class + ".OutputTemplateName.txt")).append("\" MetadataType=\"").append("OUTPUT");
    buf.append("\" Desc=\"").append(bundle.getString(m_class + ".OutputTemplateDesc.txt")).append("\" AssociationName=\"").append("Job");
    buf.append("\" Maximum=\"").append("1").append("\" Minimum=\"").append("1");
    buf.append("\" IsVisible=\"").append("1").append("\"/>");

    /** Complete PrototypeProperties Node */
    buf.append("</PrototypeProperties>");

    /** Complete Prototype Node */
    buf.append("</Prototype>");

    /** Complete UsingPrototype Node */
    buf.append("</UsingPrototype>");

    /** Start Working On Transformations Node **/
    buf.append("<Transformations");

    /** Start Working On Fork ClassifierMap Node **/
    buf.append("><ClassifierMap Name=\"").append(m_name);
    // The transform role is the upper-cased short class name. For example, ParallelFork gives
    // "PARALLELFORK".
    buf.append("\" TransformRole=\"").append(m_class.toUpperCase());
    buf.append("\" IsActive=\"").append("1").append("\">");

    /** Start Working On ClassifierTargets Node **/
    buf.append("<ClassifierTargets>");

    /** Start Working On WorkTable Node **/
    buf.append("<WorkTable Name=\"").append("Status Table").append("\" SASTableName=\"").append(TransformUtil.createWorkTableName()).append("\" MemberType=\"").append("DATA");
    buf.append("\" >");
    buf.append("<Columns>").append(columns.getColumnXML()).append("</Columns>");

    /** Complete WorkTable Node **/
    buf.append("</WorkTable>");

    /** Complete ClassifierTargets Node **/
    buf.append("</ClassifierTargets>");
    
    /** Start Property Sets Node **/
    buf.append("<PropertySets>");

    /** Start ITERATION_OPTIONS Property Set **/
    buf.append("<PropertySet Name=\"").append("ITERATION_OPTIONS");
    buf.append("\" SetRole=\"").append("ITERATION_OPTIONS").append("\" >");

    // Register Set Properties Node.
    buf.append("<SetProperties>");
    
    buf.append("<Property Name=\"").append("WORKLOAD");
    buf.append("\" PropertyName=\"").append("WORKLOAD");
    buf.append("\" PropertyRole=\"").append("WORKLOAD");
    buf.append("\" UseValueOnly=\"").append("1").append("\" DefaultValue=\"").append(defaultWorkload).append("\" >");
    buf.append( owningType ).append( "</Property>" );            

    buf.append("<Property Name=\"").append("MAXIMUMCONCURRENTPROCESSES");
    buf.append("\" PropertyName=\"").append("MAXIMUMCONCURRENTPROCESSES");
    buf.append("\" PropertyRole=\"").append("MAXIMUMCONCURRENTPROCESSES");
    buf.append("\" UseValueOnly=\"").append("1").append("\" DefaultValue=\"").append(defaultMaxConcurrent).append("\" >");
    buf.append( owningType ).append( "</Property>" );            

    /** Complete Set Properties Node */
    buf.append("</SetProperties>");

    /** Complete ITERATION_OPTIONS Property Set **/
    buf.append("</PropertySet>");
      
    /** Complete Property Sets Node **/
    buf.append("</PropertySets>");

    // End ClassifierMap
    buf.append("</ClassifierMap>");

    // End Transformations
    buf.append("</Transformations>");

    /** Start Properties Node **/

    buf.append("<Properties>");

    buf.append("<Property Name=\"").append("Class");
    buf.append("\" PropertyName=\"").append("Class");
    // The Class property records the fully qualified runtime class, so a subclass stores its own
    // name and not Fork.
    buf.append("\" DefaultValue=\"").append(getTransformClass()).append("\">");

    buf.append("<OwningType><PropertyType Name=\"String\" ");
    buf.append("SQLType=\"").append(Types.VARCHAR).append("\" /></OwningType>");

    buf.append("</Property>");

    buf.append("</Properties>");

    // End SyncStep
    buf.append("</SyncStep>");
    
    return buf.toString();
  }

  /**
   * Get XML required for deleting this object.
   */
  public String getRemoveXML()
  {

    // This is a structural template of element names only. It lists the associations reached when
    // the step is deleted.
    return "<SyncStep>" + "<UsingPrototype>" + "<Prototype>" + "<PrototypeProperties>" + "<AssociationProperty/>" + "</PrototypeProperties>" + "</Prototype>"
        + "</UsingPrototype>" + "<SuccessorDependencies" + "/>" + "<PredecessorDependencies" + "/>" + "<Notes" + "/>" + "<Documents" + "/>" + "<PrimaryPropertyGroup>"
        + "<PropertyGroup>" + "<Properties>" + "<Property/>" + "</Properties>" + "</PropertyGroup>" + "</PrimaryPropertyGroup>" + "<PropertySets>" + "<PropertySet>"
        + "<Properties" + "/>" + "<SetProperties" + "/>" + "</PropertySet>" + "</PropertySets>" + "<Properties" + "/>" + "<SourceCode>" + "<TextStore" + "/>"
        + "</SourceCode>" + "<Transformations>" + "<ClassifierMap>" + "<FeatureMaps" + "/>" + "<ClassifierTargets>" + "<WorkTable>" + "<Columns>" + "<Column>"
        + "<SourceFeatureMaps" + "/>" + "</Column>" + "</Columns>" + "</WorkTable>" + "</ClassifierTargets>" + "<TransformationSources>" + "<TextStore" + "/>"
        + "</TransformationSources>" + "</ClassifierMap>" + "</Transformations>" + "<TriggeredEvents>" + "<Event>" + "<PropertySets>" + "<PropertySet>"
        + "<SetProperties" + "/>" + "<Properties" + "/>" + "</PropertySet>" + "</PropertySets>" + "<Properties" + "/>" + "</Event>" + "</TriggeredEvents>"
        + "</SyncStep>";
  }

  /**
   * Get the pruned transform XML (usually the contents of getXML() less the <Columns>).
   */
  public String getCopyXML()
  {

    // This is a pruned template used for copying. The work table appears without its Columns,
    // which getXML does supply.
    return "<SyncStep>" + "<UsingPrototype>" + "<Prototype>" + "<PrototypeProperties" + "/>" + "</Prototype>" + "</UsingPrototype>" + "<SourceCode" + "/>"
        + "<SuccessorDependencies" + "/>" + "<PredecessorDependencies" + "/>" + "<Properties" + "/>"
        + "<PropertySets>" + "<PropertySet>" + "<Properties" + "/>" + "<SetProperties" + "/>" + "</PropertySet>" + "</PropertySets>"
        + "<Transformations>" + "<ClassifierMap>" + "<ClassifierTargets>" + "<WorkTable" + "/>" + "</ClassifierTargets>" + "</ClassifierMap>" + "</Transformations>"
        + "<PropertySets" + "/>" + "</SyncStep>";
  }

  /**
   * Invoke code generation for the utility.
   */
  public void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException
  {
    // Code generation is delegated to ForkCodegen with the same request and map.
    ForkCodegen.executeUtility(cgReq, classifierMap);
  }

  /**
   * Get a list of fully-qualified class names for the DnD targets this plugin can handle.
   */
  public ArrayList getValidDropTargets()
  {
    // The initial capacity is 1, but two targets are added, so the list grows.
    ArrayList al = new ArrayList(1);

    al.add(TransformInterface.CANVAS);
    al.add(TransformInterface.TEMPLATE);

    return al;
  }

  /**
   * Perform any additional plugin initialization.
   */
  public void initPlugin()
  {
  }

  /**
   * Perform any additional plugin cleanup.
   */
  public void dispose()
  {
  }

  /**
   * Get the name used to legitimize this plugin.
   */
  public String getName()
  {
    return (m_name);
  }

  /**
   * Get the description used to legitimize this plugin.
   */
  public String getDescription()
  {
    return (m_description);
  }

  /**
   * Get the transform icon.
   */
  public Icon getIcon()
  {
    return (m_icon);
  }

  /**
   * Get the tooltip for this plugin.
   */
  public String getToolTip()
  {
    return (m_tooltip);
  }

  /**
   * Get the category assigned to this plugin.
   */
  public String getCategory()
  {
    return (m_category);
  }

  /**
   * Get the full class name of the transformation which will be used for drag and drop purposes.
   */
  public String getTransformClass()
  {
    return (getClass().getName());
  }

  /**
   * Show a properties view for the transformation.
   */
  public JInternalFrame displayProperties(CMetadata metadataObject)
  {
    return (WsViewFactory.showPropertyView(metadataObject, m_stepView, getClass().getClassLoader()).getFrame());
  }

  /**
   * Allow the plugin to have its own pop-up menu in the transformation canvas. The string returned is an XML string representing the menu; each element represents a popup-menu element. If this
   * feature is not supported by the plugin, then the null string is returned.
   */
  public String getXMLPopupMenu()
  {
    return (null);
  }

  /**
   * Process the command sent from the transformation to this plugin via the popup menu. This method will be called by the transformation for each valid command event fired from its popup menu.
   * 
   * @param e the event generated from selections in the XMLPopupMenu; null if XMLPopupMenu is null
   */
  public void processCommand(XMLCommandEvent e)
  {
  }

  /**
   * Called before the given transformation is added to the given step instance.
   */
  public boolean onBeforeDrop(MdObjectStore store)
  {
    return (true);
  }

  /**
   * Called after the given transformation is added to the given step instance.
   */
  public boolean onAfterDrop(MdObjectStore store)
  {
    return (true);
  }

  /**
   * Return true if the transformation is runnable within the specified context, false otherwise.
   * 
   * @param step the step to check.
   */
  public boolean isRunnable(CMetadata step)
  {
    return (true);
  }
}
