/*
 * Registers a lookup transformation with the workspace administration designer and supplies the
 * fixed data the designer needs to place it. The constructor reads a display name, description,
 * tooltip, category and icon from the class's resource bundle once, and the simple getters return
 * those cached values. getXML assembles, on every call, a TransformationStep template: one source
 * input, a long run of identical lookup inputs, three outputs, a classifier map with a work table,
 * and a Class property. Nearly all the remaining interface callbacks are no-ops or return constant
 * answers, so the class keeps no state that changes after construction.
 */
package com.ralnoro.wadmin.transforms.lookup;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.pfd.ProcessEventListener;
import com.ralnoro.wadmin.plugins.StopAutomaticMappingInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformOrderMattersInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableInterface;
import com.ralnoro.wadmin.plugins.TransformWorkTableStartUpInterface;
import com.ralnoro.wadmin.visuals.AbstractTransform;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;

/**
 * Implements eight plug-in and listener interfaces but holds only the display values filled in by
 * the constructor. No shown method assigns those fields again, so every getter returns the same
 * object for the life of the instance.
 */
public class Lookup extends AbstractTransform implements StopAutomaticMappingInterface, TransformInterface, ClassifierMapUtilityInterface, ProcessEventListener, TransformOrderMattersInterface, TransformViewInterface, TransformWorkTableInterface, TransformWorkTableStartUpInterface
{
  /**
   * Shared by all instances and resolved once, when the class is initialised, against
   * Lookup.class. Every resource key used in this class starts with "Lookup." and is looked up
   * here, including the template names and descriptions read by getXML.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(Lookup.class);
  
  /**
   * Icon read from the "Lookup.Icon.image" key by the constructor; getIcon returns this same
   * instance each time.
   */
  private Icon m_icon;
  
  /**
   * Tooltip text cached by the constructor and returned unchanged by getToolTip.
   */
  private String m_tooltip;
  
  /**
   * Display name cached by the constructor and returned by getName. It is separate from the step
   * name that getXML reads from "Lookup.TSName.txt".
   */
  private String m_name;
  
  /**
   * Category string cached by the constructor and returned by getCategory.
   */
  private String m_category;
  
  /**
   * Description cached by the constructor and returned by getDescription. It is not the
   * "Lookup.TemplateDesc.txt" text that getXML writes into each association entry.
   */
  private String m_desc;
  
  /**
   * Written twice by getXML: once as the TransformRole of the TransformationStep root, and once as
   * the TransformRole of its ClassifierMap. Changing it changes both attributes together.
   */
  static private final String ROLE = "LOOKUP";
  
  /**
   * Holds element names only, with no attributes. It mirrors the nesting of a transformation step,
   * down to work-table columns, triggered events and physical-table targets. This class only hands
   * it out, unchanged, through getRemoveXML.
   */
  static private final String m_sRemoveXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Extensions><Extension/></Extensions><Notes/><Documents/><PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup><SourceCode><TextStore/></SourceCode><Properties/><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties><Property><TargetTransformations><FeatureMap><SubstitutionVariables/><SourceCode/><TransformationSources/></FeatureMap></TargetTransformations></Property></SetProperties></PropertySet></PropertySets><SourceTransformations><FeatureMap><SubstitutionVariables/><SourceCode/></FeatureMap><Transformation><SubstitutionVariables/><SourceCode/></Transformation></SourceTransformations></Event></TriggeredEvents><TransformationTargets><PhysicalTable><PropertySet/></PhysicalTable></TransformationTargets></ClassifierMap><TriggeredEvents/></Transformations></TransformationStep>";

  /**
   * A shorter attribute-free tree than the remove template. It stops at the classifier map's
   * WorkTable target and adds PropertySets. getCopyXML returns it as is.
   */
  static private final String m_sCopyXML = "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>";

  /**
   * Reads all five bundle entries eagerly, so a missing key surfaces when the plug-in is
   * instantiated rather than when a getter is first called.
   */
  public Lookup()
  {
    m_name = bundle.getString("Lookup.Name.txt");
    m_desc = bundle.getString("Lookup.Desc.txt");
    m_tooltip = bundle.getString("Lookup.ToolTip.txt");
    m_category = bundle.getString("Lookup.Category.txt");
    m_icon = bundle.getImageIcon("Lookup.Icon.image");
  }

  /**
   * Nothing to prepare, because the constructor already loaded everything the getters return.
   */
  public void initPlugin()
  {
  }

  /**
   * Releases nothing; the instance holds only strings and an icon obtained from the bundle.
   */
  public void dispose()
  {
  }

  /**
   * This getter and the three that follow return the values cached by the constructor without
   * rereading the bundle.
   */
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


  /**
   * Builds a fresh XML template string on every call by rereading four bundle strings plus the
   * step and map names. The result depends on ROLE and on getMemberTypeTargetDefault, so
   * overriding that method in a subclass changes the work table's MemberType here. The association
   * entries are appended in a fixed order: the source, then the lookups, then the outputs.
   */
  public String getXML()
  {
    String sSourceName, sLookupName, sTargetName, sDesc;

    // These three names label the association slots. sDesc is reused as the Desc attribute of
    // every entry, inputs and outputs alike.
    sSourceName = bundle.getString("Lookup.SourceTemplateName.txt");
    sLookupName = bundle.getString("Lookup.LookupTemplateName.txt");
    sTargetName = bundle.getString("Lookup.TargetTemplateName.txt");
    sDesc  = bundle.getString("Lookup.TemplateDesc.txt");

    StringBuilder xml = new StringBuilder();

    // The step's Name attribute comes from "Lookup.TSName.txt", and its TransformRole is the
    // LOOKUP constant.
    xml.append("<TransformationStep Name=\"");
    xml.append(bundle.getString("Lookup.TSName.txt"));
    xml.append("\" TransformRole=\"");
    xml.append(ROLE);
    // The prototype name is a fixed literal, not a bundle string, so it stays the same across
    // locales.
    xml.append("\"><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties>");

    // The first entry carries the source template name and is the only INPUT entry with that name.
    // Like the lookup entries, it targets ClassifierSources with Minimum 2 and Maximum 100 and is
    // visible.
    xml.append("<AssociationProperty Name=\""); xml.append(sSourceName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    // Starts the lookup slots. This line and every line of the run that follows append exactly the
    // same element, named by sLookupName, with the same limits as the source entry.
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");

    // This block continues the identical lookup entries. Counting this line and the 76 below it,
    // together with the line above, gives 78 lookup entries. Adding the single source entry makes
    // 79 INPUT association properties in total. Adding or deleting one of these lines changes that
    // count by one.
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");
    xml.append("<AssociationProperty Name=\""); xml.append(sLookupName); xml.append("\" MetadataType=\"INPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierSources\" Maximum=\"100\" Minimum=\"2\" IsVisible=\"1\" />");

    // Three OUTPUT entries follow, all named by sTargetName and tied to ClassifierTargets with
    // Minimum 1 and Maximum 3. Only this first one has IsVisible 1.
    xml.append("<AssociationProperty Name=\""); xml.append(sTargetName); xml.append("\" MetadataType=\"OUTPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierTargets\" Maximum=\"3\" Minimum=\"1\" IsVisible=\"1\" />");
    // Same as the previous entry except IsVisible is 0, so it is emitted but marked hidden.
    xml.append("<AssociationProperty Name=\""); xml.append(sTargetName); xml.append("\" MetadataType=\"OUTPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierTargets\" Maximum=\"3\" Minimum=\"1\" IsVisible=\"0\" />");
    // The third hidden output entry, which brings the output slot count to the Maximum of 3 stated
    // on each entry.
    xml.append("<AssociationProperty Name=\""); xml.append(sTargetName); xml.append("\" MetadataType=\"OUTPUT\" Desc=\""); xml.append(sDesc); xml.append("\" AssociationName=\"ClassifierTargets\" Maximum=\"3\" Minimum=\"1\" IsVisible=\"0\" />");

    // Closes the prototype section. Everything after this line describes the step's own
    // transformations and properties rather than its association slots.
    xml.append("</PrototypeProperties></Prototype></UsingPrototype>");

    // The classifier map's name comes from the bundle, and it is marked active with IsActive 1. It
    // carries the same TransformRole as the root step.
    xml.append("<Transformations><ClassifierMap Name=\""); xml.append(bundle.getString("Lookup.ClassifierMap.Name.txt")); xml.append("\" TransformRole=\""); xml.append(ROLE); xml.append("\" IsActive=\"1\" >");
    // The single WorkTable target gets its name from "Lookup.WorkTableName.txt". Its MemberType
    // comes from getMemberTypeTargetDefault, which yields MemberType="DATA" in this class.
    xml.append("<ClassifierTargets><WorkTable Name=\""); xml.append(bundle.getString("Lookup.WorkTableName.txt")); xml.append("\" MemberType=\""); xml.append(getMemberTypeTargetDefault()); xml.append("\" /></ClassifierTargets></ClassifierMap></Transformations>");
    
    // DefaultValue is a literal class name. Unlike getTransformClass, which reports the runtime
    // class, this value does not follow a subclass.
    xml.append("<Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"com.ralnoro.wadmin.transforms.lookup.Lookup\"><OwningType>");
    xml.append("<PropertyType Name=\"String\" SQLType=\"");  
    // StringBuilder.append(int) writes the JDBC VARCHAR constant as decimal text, so this produces
    // SQLType="12".
    xml.append(java.sql.Types.VARCHAR);
    xml.append("\" /></OwningType></Property></Properties></TransformationStep>");
    // A new string is returned each time, so callers may keep or alter their copy without
    // affecting later calls.
    return xml.toString();
  }

  /**
   * Returns the shared constant string; every call yields the same instance.
   */
  public String getRemoveXML()
  {
    return m_sRemoveXML;
  }

  /**
   * Returns the shared copy template unchanged.
   */
  public String getCopyXML()
  {
    return m_sCopyXML;
  }

  /**
   * Builds a new list on each call, so callers can modify it freely. It holds CANVAS first and
   * TEMPLATE second, both constants defined outside this class.
   */
  public ArrayList getValidDropTargets()
  {
    ArrayList al = new ArrayList(3);
    al.add(CANVAS);
    al.add(TEMPLATE);

    return al;
  }

  /**
   * Opens the property view named by the string below and returns its frame. The view class is
   * loaded through the class loader that loaded Lookup, so it must be reachable from that loader.
   */
  public JInternalFrame displayProperties(CMetadata metadataObject)
  {
    // The view class is named as a string, so renaming or moving it is not caught at compile time
    // and shows up only when properties are displayed.
    return WsViewFactory.showPropertyView(metadataObject,"com.ralnoro.wadmin.transforms.lookup.LookupTransformationStepView",getClass().getClassLoader()).getFrame();
  }

  /**
   * Reports the runtime class name, so a subclass reports its own name here while the Class
   * property in getXML still names Lookup.
   */
  public String getTransformClass()
  {
    return this.getClass().getName();
  }

  /**
   * Returns null instead of menu XML; this class supplies no popup menu definition.
   */
  public String getXMLPopupMenu()
  {
    return null;
  }

  /**
   * Every command event is ignored, in keeping with the null popup menu above.
   */
  public void processCommand(XMLCommandEvent e)
  {
  }

  /**
   * Returns the cached bundle description, not the template description used inside getXML.
   */
  public String getDescription()
  {
    return m_desc;
  }

  /**
   * Answers true for any step, including null, because the argument is never read.
   */
  public boolean isRunnable(CMetadata step)
  {
    return true;
  }

  /**
   * Does nothing with the request or the classifier map and throws neither declared exception.
   */
  public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException
  {
  }

  /**
   * Accepts every drop before it happens, whatever the store holds.
   */
  public boolean onBeforeDrop(MdObjectStore store)
  {
    return true;
  }

  /**
   * Reports success after any drop without inspecting the store.
   */
  public boolean onAfterDrop(MdObjectStore store)
  {
    return true;
  }

  /**
   * Change notifications are ignored, so nothing in this class reacts to edits of the process
   * flow.
   */
  public void stateChanged(ChangeEvent e)
  {
  }

  /**
   * Addition events are ignored as well.
   */
  public void onAdd(ChangeEvent e)
  {
  }

  /**
   * Deletion events are ignored, and the deleted object is not examined.
   */
  public void onDelete(ChangeEvent e,CMetadata object)
  {
  }

  /**
   * Answers true for every table and step pair without reading either argument.
   */
  public boolean recreateWorkTable(DataTable mdTable,TransformationStep mdTS)
  {
    return true;
  }

  /**
   * Returns null for every step and throws neither declared exception, so callers receive no work
   * table from this overload.
   */
  public WorkTable makeWorkTable(TransformationStep step) throws MdException, RemoteException
  {
    return null;
  }

  /**
   * Likewise returns null for any table and map pair.
   */
  public WorkTable makeWorkTable(DataTable table,ClassifierMap map)
  {
    return null;
  }

  /**
   * A fixed count of one target view.
   */
  public int getNumberOfTargetViewsSupported()
  {
    return 1;
  }

  /**
   * Supplies the MemberType that getXML writes on the classifier map's WorkTable target; changing
   * this value changes the generated template.
   */
  public String getMemberTypeTargetDefault()
  {
    return "DATA";
  }

  /**
   * A fixed property name with no dependence on the step or its metadata.
   */
  public String getViewPropertyName()
  {
    return "VIEW";
  }
}
