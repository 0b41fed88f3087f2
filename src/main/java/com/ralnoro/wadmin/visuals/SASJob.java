package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.WAdminResource;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JInternalFrame;

/**
 * Plug-in transformation that runs a job inside another job: a step whose role is this class's
 * name and whose one transformation is the inner job (WAPFDJobNodeModel adds the job to the step).
 * Its properties are the inner job's.
 */
public class SASJob extends AbstractTransform
{
   private static WAdminResource bundle = WAdminResource.getBundle(SASJob.class);

   public String getName()
   {
      return bundle.getString("SASJob.Name.txt"); //$NON-NLS-1$
   }

   public String getDescription()
   {
      return bundle.getString("SASJob.Description.txt"); //$NON-NLS-1$
   }

   public Icon getIcon()
   {
      return bundle.getImageIcon("SASJob.image"); //$NON-NLS-1$
   }

   public String getToolTip()
   {
      return getDescription();
   }

   public String getCategory()
   {
      return bundle.getString("TransformManager.Category.Control.txt"); //$NON-NLS-1$
   }

   public String getXML()
   {
      // Both the TransformRole and the default of the Class property come from
      // getTransformClass(), so the role follows the class. The SQLType is the JDBC VARCHAR code,
      // 12.
      return new StringBuilder()
            .append("<TransformationStep Name=\"").append(getName()) //$NON-NLS-1$
            .append("\" TransformRole=\"").append(getTransformClass()) //$NON-NLS-1$
            .append("\"><Properties><Property Name=\"Class\" PropertyName=\"Class\" DefaultValue=\"") //$NON-NLS-1$
            .append(getTransformClass())
            .append("\"><OwningType><PropertyType Name=\"String\" SQLType=\"").append(java.sql.Types.VARCHAR) //$NON-NLS-1$
            .append("\" /></OwningType></Property></Properties></TransformationStep>") //$NON-NLS-1$
            .toString();
   }

   /** The inner job itself is not deleted with the step. */
   public String getRemoveXML()
   {
      // The remove template has no Transformations element, which is what leaves the inner job in
      // place.
      return "<TransformationStep><SuccessorDependencies/><PredecessorDependencies/><Properties/><Notes/><Documents/></TransformationStep>"; //$NON-NLS-1$
   }

   public String getCopyXML()
   {
      // Unlike the remove template, the copy template lists Transformations, so a copy takes in
      // the step's inner job association.
      return "<TransformationStep><Notes/><Documents/><Properties><Property><OwningType><PropertyType/></OwningType></Property></Properties><Transformations/></TransformationStep>"; //$NON-NLS-1$
   }

   public ArrayList getValidDropTargets()
   {
      ArrayList al = new ArrayList();
      al.add(TransformInterface.CANVAS);
      al.add(TransformInterface.LINK);
      return al;
   }

   /** Shows the properties of the step's job. */
   public JInternalFrame displayProperties(CMetadata metadataObject)
   {
      // Falls back to the step itself when it has no transformations, when the first is not a Job,
      // or when reading them fails.
      CMetadata object = metadataObject;
      try
      {
         if (metadataObject instanceof com.ralnoro.metadata.remote.TransformationStep)
         {
            java.util.List lTransformations = ((com.ralnoro.metadata.remote.TransformationStep) metadataObject).getTransformations(false);
            // Only the first transformation is looked at; the step holds one inner job.
            if (!lTransformations.isEmpty() && lTransformations.get(0) instanceof Job)
               object = (CMetadata) lTransformations.get(0);
         }
      }
      catch (Exception e)
      {
         // A failure is only logged, and the view then opens on the step instead of the job.
         com.ralnoro.workspace.Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      return com.ralnoro.workspace.WsViewFactory.showPropertyView(object, JobView.class.getName(),
            getClass().getClassLoader()).getFrame();
   }
}
