package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsViewFactory;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Plug-in transformation that checks the return code of the step before it: a step of its own,
 * with the role SASReturnCodeCheck and no transformation, that carries no data. Dropped on the
 * input side of a step, it sits between that step and the one before.
 */
public class SASReturnCodeCheck extends AbstractTransform
{
   private static WAdminResource bundle = WAdminResource.getBundle(SASReturnCodeCheck.class);

   /**
    * Fixed string written as the step's TransformRole. Unlike the Class property, it does not come
    * from getTransformClass.
    */
   public static final String TRANSFORM_ROLE = "SASReturnCodeCheck"; //$NON-NLS-1$

   public String getName()
   {
      return bundle.getString("TransformManager.Transformation.ReturnCodeCheck.txt"); //$NON-NLS-1$
   }

   public String getDescription()
   {
      return getToolTip();
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("TransformManager.Transformation.ReturnCodeCheck.16.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return bundle.getString("TransformManager.Transformation.ReturnCodeCheck.tip"); //$NON-NLS-1$
   }

   public String getCategory()
   {
      return bundle.getString("TransformManager.Category.Control.txt"); //$NON-NLS-1$
   }

   public String getXML()
   {
      // A SyncStep, not a TransformationStep. Its prototype has one ClassifierSources association
      // with Minimum and Maximum 1, so the step takes exactly one input. That association borrows
      // its name and description from the SAS loader's template strings.
      return new StringBuilder()
            .append("<SyncStep Name=\"").append(getName()) //$NON-NLS-1$
            .append("\" TransformRole=\"").append(TRANSFORM_ROLE) //$NON-NLS-1$
            .append("\"><Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"") //$NON-NLS-1$
            .append(getTransformClass())
            .append("\"><OwningType><PropertyType Name=\"String\" SQLType=\"").append(java.sql.Types.VARCHAR) //$NON-NLS-1$
            .append("\" /></OwningType></Property></Properties><UsingPrototype><Prototype Name=\"PFDTEMPLATE\" ><PrototypeProperties><AssociationProperty Name=\"") //$NON-NLS-1$
            .append(bundle.getString("SASLoader.TemplateName.txt")) //$NON-NLS-1$
            .append("\" MetadataType=\"INPUT\" Desc=\"").append(bundle.getString("SASLoader.TemplateDesc.txt")) //$NON-NLS-1$ //$NON-NLS-2$
            .append("\" AssociationName=\"ClassifierSources\" Maximum=\"1\" Minimum=\"1\" IsVisible=\"1\"/></PrototypeProperties></Prototype></UsingPrototype></SyncStep>") //$NON-NLS-1$
            .toString();
   }

   public String getRemoveXML()
   {
      // Removing clears the dependencies on both sides, the prototype properties and the triggered
      // events along with the step.
      return "<SyncStep><UsingPrototype><Prototype><PrototypeProperties/></Prototype></UsingPrototype><SuccessorDependencies/><PredecessorDependencies/><Notes/><Documents/><Properties/><TriggeredEvents/></SyncStep>"; //$NON-NLS-1$
   }

   public String getCopyXML()
   {
      // The copy keeps the prototype's association property and the Class property with its type,
      // but no dependencies.
      return "<SyncStep><UsingPrototype><Prototype><PrototypeProperties><AssociationProperty/></PrototypeProperties></Prototype></UsingPrototype><Notes/><Documents/><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><TriggeredEvents/></SyncStep>"; //$NON-NLS-1$
   }

   /** Dropped on a link or on the input side of a step. */
   public ArrayList getValidDropTargets()
   {
      ArrayList al = new ArrayList();
      al.add(TransformInterface.LINK);
      al.add(TransformInterface.TEMPLATE_INPUT_ONLY);
      return al;
   }

   public JInternalFrame displayProperties(CMetadata metadataObject)
   {
      // The view is named by class name and loaded through this plug-in's class loader. It is the
      // user exit step's view, not a view of its own.
      return WsViewFactory.showPropertyView(metadataObject,
            "com.ralnoro.wadmin.visuals.SASUserExitTransformationStepView", //$NON-NLS-1$
            getClass().getClassLoader()).getFrame();
   }
}
