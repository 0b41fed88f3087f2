/*
 * Describes a loader transform to the workspace's transform plugin framework: display name, icon,
 * tooltip and category, plus XML templates used to create, remove and copy its TransformationStep
 * in a process diagram. Code generation for its classifier map is handed straight to
 * TableLoader.codegen. As a process detail listener it reacts before deletions: when a deleted
 * data table is the target of a classifier map whose first step has this transform's role, that
 * map's MatchColumns and ModifyIndex row action properties are cleared. TRANSFORM_ROLE ties these
 * parts together, since getXML writes it and onBeforeDelete matches on it.
 */
package com.ralnoro.wadmin.transforms.oraclebulkloader;

import com.ralnoro.codegen.ClassifierMapUtilityInterface;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.TableLoader;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;

/**
 * Defines a transform that loads data into a relational database.
 */
public class OracleBulkTableLoader extends AbstractTransform 
                                   implements TransformLoaderInterface, 
                                              ClassifierMapUtilityInterface,
                                              TransformLimitTypeInterface,
                                              ProcessDetailEventListener,
                                              TransformNoMakeWorkTableInterface,
                                              TransformVersionInterface
{

  private static WAdminResource bundle = WAdminResource.getBundle(OracleBulkTableLoader.class);

  // Set the basic properties for the transform
  private ImageIcon m_icon = (ImageIcon)bundle.getImageIcon("TableLoader.Insert.image");
  private String m_tooltip = bundle.getString("TableLoader.ToolTip.txt");
  private String m_category = bundle.getString("TableLoader.Category.txt");
  /**
   * Fixed internal name, not taken from the bundle, returned by getName and as the only entry of
   * getNames.
   */
  private String m_name = "OracleTableLoader";
  
  // Transform role
  private static final String TRANSFORM_ROLE = "Loader:HIDE";

  private static final String m_removeXML = "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Properties/><SourceCode><TextStore/></SourceCode><Transformations><ClassifierMap><FeatureMaps><FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap></FeatureMaps><PropertySets><PropertySet><Properties/><SetProperties><Property><SpecTargetTransformations/></Property></SetProperties></PropertySet></PropertySets><Properties/><SourceCode/><SubstitutionVariables/><AssociatedRowSelector/></ClassifierMap></Transformations><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/><Properties/></PropertySet></PropertySets><Properties/></Event></TriggeredEvents></TransformationStep>";
  
  public String getName()
  {
    return(m_name);
  }

  /**
   * Builds a fresh one-element list on each call, so callers may change it without affecting this
   * transform.
   */
  public ArrayList getNames()
  {
    ArrayList names = new ArrayList();
    names.add(m_name);
    return names;
  }
  
  public Icon getIcon()
  {
    return(m_icon);
  }
  
  public String getToolTip()
  {
    return(m_tooltip);
  }
  
  public String getCategory()
  {
    return(m_category);
  }
  
  /**
   * Builds the creation template for a new step. The prototype declares an INPUT association named
   * ALL and an OUTPUT association bound to PhysicalTable, each with Minimum and Maximum of 1, so
   * the step takes exactly one source and one target. Bundle strings and m_class are appended as
   * they are, so they must be valid inside a double-quoted XML attribute.
   */
  public String getXML() 
  {
    StringBuffer object = new StringBuffer();

    object.append("<TransformationStep Name=\"" + bundle.getString("TableLoader.TSName.txt") +"\" ");
    object.append("TransformRole=\"" + TRANSFORM_ROLE + "\"");
    object.append(" >");
    object.append("<UsingPrototype><Prototype Name=\"PFDTEMPLATE\" >");
    object.append("<PrototypeProperties>");
    object.append("<AssociationProperty "); //$NON-NLS-1$ 
    object.append("Name=\"" + bundle.getString("TableLoader.TemplateName.txt") + "\" ");   //$NON-NLS-1$  //$NON-NLS-2$
    object.append("MetadataType=\"INPUT\" "); //$NON-NLS-1$  
    object.append("Desc=\"" + bundle.getString("TableLoader.TemplateDesc.txt") + "\" ");   //$NON-NLS-1$  //$NON-NLS-2$
    object.append("AssociationName=\"ALL\" ");  //$NON-NLS-1$ 
    object.append("Maximum=\"1\" ");  //$NON-NLS-1$  
    object.append("Minimum=\"1\" ");  //$NON-NLS-1$  
    object.append("IsVisible=\"1\"");   //$NON-NLS-1$ 
    object.append("/>");
    object.append("<AssociationProperty "); //$NON-NLS-1$ 
    object.append("Name=\"" + bundle.getString("TableLoader.TargetTemplateName.txt") + "\" ");   //$NON-NLS-1$  //$NON-NLS-2$
    object.append("MetadataType=\"OUTPUT\" "); //$NON-NLS-1$  
    object.append("Desc=\"" + bundle.getString("TableLoader.TargetTemplateDesc.txt") + "\" ");   //$NON-NLS-1$  //$NON-NLS-2$
    object.append("AssociationName=\"PhysicalTable\" ");  //$NON-NLS-1$ 
    object.append("Maximum=\"1\" ");  //$NON-NLS-1$  
    object.append("Minimum=\"1\" ");  //$NON-NLS-1$  
    object.append("IsVisible=\"1\"");   //$NON-NLS-1$ 
    object.append("/>");
    object.append("</PrototypeProperties>");
    object.append("</Prototype></UsingPrototype>");
    object.append("<Properties><Property ");
    object.append("Name=\"Class\" ");
    object.append("PropertyName=\"Class\" ");
    // The Class property defaults to m_class and is typed String, with the JDBC VARCHAR code, 12,
    // as its SQLType.
    object.append("DefaultValue=\"" + m_class +"\">");
    object.append("<OwningType><PropertyType Name=\"String\" ");
    object.append("SQLType=\"" + java.sql.Types.VARCHAR + "\" ");
    object.append("/>");
    object.append("</OwningType></Property></Properties>"); 
    
    // Transformation Attributes
    object.append("<Transformations>");
    // The single active classifier map carries the same role as the step; onBeforeDelete finds
    // this transform's maps by the role of a map's first step, not of the map itself.
    object.append("<ClassifierMap Name=\"" + bundle.getString("TableLoader.CMName.txt") + "\" ");
    object.append("IsActive=\"1\" ");
    object.append("TransformRole=\"" + TRANSFORM_ROLE + "\" ");
    object.append("></ClassifierMap>");
		object.append("</Transformations>");
    object.append("</TransformationStep>");

    return(object.toString());

  }
  
  public ArrayList getValidDropTargets()
  {
    // There are three places where table loaders are valid.
    ArrayList al = new ArrayList(1);
    al.add(TransformInterface.NODE);
    al.add(TransformInterface.TEMPLATE_OUTPUT_ONLY);
    al.add(TransformInterface.LINK);
    return al;
  }
  
  public String getDescription()
  {
    return "oracle loader";
  }

  /**
   * All generation work is done by TableLoader.codegen; metadata and remote exceptions pass to the
   * caller unhandled.
   */
  public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta) throws MdException, RemoteException
  {
    TableLoader.codegen(cgReq, iMeta);
  }

  /**
   * Get the XML to remove from a diagram
   * @return the XML to remove from a diagram
   */
  public String getRemoveXML()
  {
    // The empty elements name the parts of the step covered by a removal: prototype, dependencies,
    // notes, documents, property sets, source code, the classifier map with its feature maps and
    // row selector, and triggered events.
    String removeXML;
    // Remove a TransformationStep
    removeXML = "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><PropertySets><PropertySet><Properties/><SetProperties/></PropertySet></PropertySets><Properties/><SourceCode><TextStore/></SourceCode><Transformations><ClassifierMap><FeatureMaps><FeatureMap><SourceCode/><SubstitutionVariables/></FeatureMap></FeatureMaps><PropertySets><PropertySet><Properties/><SetProperties><Property><SpecTargetTransformations/></Property></SetProperties></PropertySet></PropertySets><Properties/><SourceCode/><SubstitutionVariables/><AssociatedRowSelector/></ClassifierMap></Transformations><TriggeredEvents><Event><PropertySets><PropertySet><SetProperties/><Properties/></PropertySet></PropertySets><Properties/></Event></TriggeredEvents></TransformationStep>";
    return removeXML;
  }

  /**
   * @return the XML to add to the model for a copy
   */
  public String getCopyXML()
  {
    // The empty elements mark which parts of the step a copy takes, such as prototype
    // associations, extensions, the primary property group, the Class property with its type and
    // the classifier map targets; no attribute values are part of the template.
    StringBuffer object = new StringBuffer();
    object.append("<TransformationStep>");
    object.append("<UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype>");
    object.append("<Extensions><Extension/></Extensions>");
    object.append("<Notes/>");
    object.append("<Documents/>");
    object.append("<ComputeLocations/>");
    object.append("<PrimaryPropertyGroup><PropertyGroup><Properties><Property/></Properties></PropertyGroup></PrimaryPropertyGroup>");
    object.append("<SourceCode><TextStore/></SourceCode>");
    object.append("<Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties>");
    object.append("<Transformations><ClassifierMap><ClassifierTargets/></ClassifierMap></Transformations>");
    object.append("</TransformationStep>");
    return(object.toString());
  }

  public void stateChanged(ChangeEvent e)
  {
    // Nothing to do
  }
  
  /**
   * Runs before objects are deleted; the event source must be a List of them, and only DataTable
   * entries are examined. For example, deleting a note and a table targeted by maps A and B, where
   * A's first step has this role and B has no steps, skips the note and B and clears only A's
   * properties.
   */
  public void onBeforeDelete(ChangeEvent e)
  {
    // Walk the list of objects being deleted looking for data tables.
    List lObjects = (List)e.getSource();
    for (int iObject = 0; iObject < lObjects.size(); iObject++)
    {
      Object object = lObjects.get(iObject);
      if (object instanceof DataTable)
      {
        // Now see if the table is the target of our transform.
        // Get the classifier maps connected to this table
        DataTable table = (DataTable)object;
        try
        {
          List targetCMs = table.getTargetClassifierMaps(false);
          for (int i = 0; i < targetCMs.size(); i++)
          {
            ClassifierMap cm = (ClassifierMap)targetCMs.get(i);
            // The checks below test isEmpty first so that get(0) cannot fail on a map with no
            // steps, and the instanceof test guards the cast.
            List steps = cm.getSteps(false);
  
            // If the classifier map has steps and the first is a transform and the role matches ours ...
            // we know we need to remove the CM property for match columns (if we have it) and the
            // modify index property.
            if ((!steps.isEmpty()) &&
                (steps.get(0) instanceof TransformationStep) &&
                (((TransformationStep)steps.get(0)).getTransformRole().equals(TRANSFORM_ROLE)))
            {
              // Each property is changed only when getSpecificProperty finds it, MatchColumns to
              // an empty list and ModifyIndex to null, and both changes go through the map's own
              // object store.
              PropertyHandler m_phlRowActions = new PropertyHandler(cm, "RowActions", true);
              if (m_phlRowActions.getSpecificProperty("MatchColumns") != null)
                m_phlRowActions.setPropertyMetadataObjects((MdObjectStore)cm.getObjectStore(), "MatchColumns", new ArrayList());
              if (m_phlRowActions.getSpecificProperty("ModifyIndex") != null)         
                m_phlRowActions.setPropertyMetadataObject((MdObjectStore)cm.getObjectStore(), "ModifyIndex", null);			
            }
            
          }
        }          
        catch (MdException exc)
        {
          // An error is reported once per table and stops work on that table's remaining maps, but
          // the outer loop goes on with the next deleted object.
          MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        }
        catch (RemoteException re)
        {
          Workspace.handleRemoteException(re);
        }
      }
    }
  }

  /**
   * Constant version reported through TransformVersionInterface.
   */
  public int getVersionNumber()
  {
    return(2);
  }
}
