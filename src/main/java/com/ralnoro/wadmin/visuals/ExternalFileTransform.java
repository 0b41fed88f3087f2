package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Base of the plug-in transformations that move data between a table and an external file: a
 * step in the Access category whose texts and icon are read under its role, with one source and
 * one target, shown by the user-written step's view.
 */
public abstract class ExternalFileTransform extends AbstractTransform
{
   /**
    * Resource keys for the role's texts and icon and for the shared template names are read from
    * this bundle.
    */
   private static WAdminResource bundle = WAdminResource.getBundle(ExternalFileTransform.class);

   private final String m_sRole;

   /**
    * @param sRole the transform role, which also names its resource keys
    */
   protected ExternalFileTransform(String sRole)
   {
      m_sRole = sRole;
   }

   public String getName()
   {
      // The name, tip and icon keys are built from the role. For example, role FileReader reads
      // TransformManager.Transformation.FileReader.txt.
      return bundle.getString("TransformManager.Transformation." + m_sRole + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getDescription()
   {
      // The description is the tooltip text, so both come from the same .tip key.
      return getToolTip();
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("TransformManager.Transformation." + m_sRole + ".16.image"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getToolTip()
   {
      return bundle.getString("TransformManager.Transformation." + m_sRole + ".tip"); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getCategory()
   {
      // Every subclass falls in the Access category, whatever its role.
      return bundle.getString("TransformManager.Category.Access.txt"); //$NON-NLS-1$
   }

   public String getXML()
   {
      // The source and target association properties both have Minimum and Maximum 1 and share one
      // template name and description. The ClassifierMap start tag is left open after IsActive, so
      // each subclass must close it in getClassifierMapEnd.
      return new StringBuilder()
            .append("<TransformationStep Name=\"").append(getName()) //$NON-NLS-1$
            .append("\" TransformRole=\"").append(m_sRole) //$NON-NLS-1$
            .append("\"><Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"") //$NON-NLS-1$
            .append(getTransformClass())
            .append("\"><OwningType><PropertyType Name=\"String\" SQLType=\"").append(java.sql.Types.VARCHAR) //$NON-NLS-1$
            .append("\" /></OwningType></Property></Properties><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"") //$NON-NLS-1$
            .append(bundle.getString("SASLoader.TemplateName.txt")) //$NON-NLS-1$
            .append("\" MetadataType=\"INPUT\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")) //$NON-NLS-1$ //$NON-NLS-2$
            .append("\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/><AssociationProperty Name=\"") //$NON-NLS-1$
            .append(bundle.getString("SASLoader.TemplateName.txt")) //$NON-NLS-1$
            .append("\" MetadataType=\"OUTPUT\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")) //$NON-NLS-1$ //$NON-NLS-2$
            .append("\" AssociationName=\"ClassifierTargets\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties></Prototype></UsingPrototype><Transformations><ClassifierMap Name=\"") //$NON-NLS-1$
            .append(getName())
            .append("\" IsActive=\"1\" ") //$NON-NLS-1$
            .append(getClassifierMapEnd())
            .append("</Transformations></TransformationStep>") //$NON-NLS-1$
            .toString();
   }

   /**
    * The end of the step's ClassifierMap element in getXML, after its attributes.
    */
   protected abstract String getClassifierMapEnd();

   /** Dropped on the canvas, a link or a template. */
   public ArrayList getValidDropTargets()
   {
      ArrayList al = new ArrayList();
      al.add(TransformInterface.LINK);
      al.add(TransformInterface.CANVAS);
      al.add(TransformInterface.TEMPLATE);
      return al;
   }

   public JInternalFrame displayProperties(CMetadata metadataObject)
   {
      // The view class is named by string and is passed this plug-in's class loader.
      return WsViewFactory.showPropertyView(metadataObject,
            "com.ralnoro.wadmin.visuals.SASUserExitTransformationStepView", //$NON-NLS-1$
            getClass().getClassLoader()).getFrame();
   }
}
