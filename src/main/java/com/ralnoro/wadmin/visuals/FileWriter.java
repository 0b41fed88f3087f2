package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Plug-in transformation that writes a table to an external file: its one source is a table, its
 * one target the external table of the file. It makes no work table of its own, and it is not a
 * table loader (see CodeGenUtil.isLoaderTransformation).
 */
public class FileWriter extends AbstractTransform
{
   private static WAdminResource bundle = WAdminResource.getBundle(FileWriter.class);

   public static final String TRANSFORM_ROLE = "FileWriter"; //$NON-NLS-1$

   public FileWriter()
   {
   }

   public String getName()
   {
      return bundle.getString("TransformManager.Transformation.FileWriter.txt"); //$NON-NLS-1$
   }

   public String getDescription()
   {
      return getToolTip();
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("TransformManager.Transformation.FileWriter.16.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return bundle.getString("TransformManager.Transformation.FileWriter.tip"); //$NON-NLS-1$
   }

   public String getCategory()
   {
      return bundle.getString("TransformManager.Category.Access.txt"); //$NON-NLS-1$
   }

   public String getXML()
   {
      return new StringBuilder()
            .append("<TransformationStep Name=\"").append(getName()) //$NON-NLS-1$
            .append("\" TransformRole=\"").append(TRANSFORM_ROLE) //$NON-NLS-1$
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
            .append("\" IsActive=\"1\" /></Transformations></TransformationStep>") //$NON-NLS-1$
            .toString();
   }

   public String getRemoveXML()
   {
      return "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   public String getCopyXML()
   {
      return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap/></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   /** Dropped on the canvas, a link or a template; the writer is put before an external table. */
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
      return WsViewFactory.showPropertyView(metadataObject,
            "com.ralnoro.wadmin.visuals.SASUserExitTransformationStepView", //$NON-NLS-1$
            getClass().getClassLoader()).getFrame();
   }
}
