package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Plug-in transformation that reads an external file into a work table: its one source is the
 * external table, its one target a work table, a view when the external table is read as a view.
 */
public class FileReader extends AbstractTransform implements TransformViewInterface
{
   private static WAdminResource bundle = WAdminResource.getBundle(FileReader.class);

   public static final String TRANSFORM_ROLE = "FileReader"; //$NON-NLS-1$

   private final boolean m_bCreateView;

   public FileReader()
   {
      this(true);
   }

   /**
    * @param bCreateView whether the target is a view of the external file rather than a copy
    */
   public FileReader(boolean bCreateView)
   {
      m_bCreateView = bCreateView;
   }

   public String getName()
   {
      return bundle.getString("TransformManager.Transformation.FileReader.txt"); //$NON-NLS-1$
   }

   public String getDescription()
   {
      return getToolTip();
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("TransformManager.Transformation.FileReader.16.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return bundle.getString("TransformManager.Transformation.FileReader.tip"); //$NON-NLS-1$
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
            .append("\" IsActive=\"1\" ><ClassifierTargets><WorkTable Name=\"").append(getName()) //$NON-NLS-1$
            .append("\" MemberType=\"").append(getMemberTypeTargetDefault()) //$NON-NLS-1$
            .append("\" /></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>") //$NON-NLS-1$
            .toString();
   }

   public String getRemoveXML()
   {
      return "<TransformationStep><Extensions/><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SourceCode/><SuccessorDependencies/><PredecessorDependencies/><Properties/><PropertySets><PropertySet><Properties/></PropertySet></PropertySets><Transformations><ClassifierMap><FeatureMaps/><ClassifierTargets><WorkTable><Columns><Column><SourceFeatureMaps/></Column></Columns></WorkTable></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   public String getCopyXML()
   {
      return "<TransformationStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Extensions><Extension/></Extensions><Notes/><Documents/><ComputeLocations/><SourceCode><TextStore/></SourceCode><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations><ClassifierMap><ClassifierTargets><WorkTable/></ClassifierTargets></ClassifierMap></Transformations></TransformationStep>"; //$NON-NLS-1$
   }

   /** Dropped on the canvas, a link or a template; the reader is put after an external table. */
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

   public String getMemberTypeTargetDefault()
   {
      return m_bCreateView ? "VIEW" : "DATA"; //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getViewPropertyName()
   {
      return null;
   }

   public int getNumberOfTargetViewsSupported()
   {
      return 1;
   }
}
