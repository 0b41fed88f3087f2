package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.Feature;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Lookups that impact analysis needs beyond the plain associations: the lookup columns of the
 * invalid values validations, the steps that use a generated transformation, the cubes of a
 * feature, and the icons of business intelligence lineage objects.
 */
public class ImpactAnalysisUtilities
{
   private static final String VALIDATE_ROLE = "VALIDATE"; //$NON-NLS-1$
   private static final String CUBE = "Cube"; //$NON-NLS-1$
   private static final String REPORT = "Report"; //$NON-NLS-1$
   private static final String INFORMATION_MAP = "InformationMap"; //$NON-NLS-1$

   private ImpactAnalysisUtilities()
   {
   }

   /**
    * The lookup columns of the invalid values validations of the column: the validations of the
    * data validation steps that write the column.
    */
   public static List getInvalidValuesValidation(Column oWorkColumn) throws MdException, RemoteException
   {
      List lLookups = new ArrayList();
      List lMaps = getValidateClassifierMaps(oWorkColumn.getTargetFeatureMaps(false));
      for (int iMap = 0; iMap < lMaps.size(); iMap++)
      {
         DataValidationMetadataHandler handler = new DataValidationMetadataHandler((ClassifierMap) lMaps.get(iMap),
               DataValidationMetadataHandler.INVALID);
         List lEvents = handler.getEvents();
         for (int iEvent = 0; iEvent < lEvents.size(); iEvent++)
         {
            Event event = (Event) lEvents.get(iEvent);
            // The handler's own lookup chain is used: event, then property set, property, feature
            // map and column. A missing feature map leaves oColumn null and skips the event.
            Property prop = handler.getProperty(handler.getPropertySet(event, DataValidationMetadataHandler.TRUE));
            FeatureMap fm = handler.getFeatureMap(prop);
            Column oColumn = fm == null ? null : handler.getColumn(fm);
            Column oLookup = handler.getLookupColumn(event);
            // Columns are matched by FQID. The contains check lists a lookup once, however many
            // events name it.
            if (oColumn != null && oLookup != null && oColumn.getFQID().equals(oWorkColumn.getFQID())
                  && !lLookups.contains(oLookup))
               lLookups.add(oLookup);
         }
      }
      return lLookups;
   }

   /**
    * Where the column is the lookup column of an invalid values validation: a list for each use,
    * holding the job (index 0), the data validation step (index 1) and the lookup column (index 2).
    */
   public static List getWhereColumnUsedAsLookup(Column oColumn) throws MdException, RemoteException
   {
      List lUses = new ArrayList();
      // This loads every classifier map of the column's repository, so its cost grows with the
      // repository.
      List lMaps = Workspace.getMdFactory().getOMIUtil().getMetadataObjects("A0000001." + oColumn.getRepositoryID(), //$NON-NLS-1$
            "ClassifierMap", 0, ""); //$NON-NLS-1$ //$NON-NLS-2$
      for (int iMap = 0; iMap < lMaps.size(); iMap++)
      {
         ClassifierMap oMap = (ClassifierMap) lMaps.get(iMap);
         // A map without steps is skipped because the use below needs the step at index 0.
         if (!VALIDATE_ROLE.equalsIgnoreCase(oMap.getTransformRole()) || oMap.getSteps().isEmpty())
            continue;
         DataValidationMetadataHandler handler = new DataValidationMetadataHandler(oMap, DataValidationMetadataHandler.INVALID);
         List lEvents = handler.getEvents();
         for (int iEvent = 0; iEvent < lEvents.size(); iEvent++)
         {
            Column oLookup = handler.getLookupColumn((Event) lEvents.get(iEvent));
            if (oLookup == null || !oLookup.getFQID().equals(oColumn.getFQID()))
               continue;
            // Only the map's first step is reported.
            TransformationStep oStep = (TransformationStep) oMap.getSteps().get(0);
            CMetadata oJob = getJob(oStep);
            // A use whose step has no job is left out.
            if (oJob == null)
               continue;
            List lUse = new ArrayList(3);
            lUse.add(oJob);
            lUse.add(oStep);
            lUse.add(oLookup);
            lUses.add(lUse);
            // The map yields one use, even when several of its events name the column.
            break;
         }
      }
      return lUses;
   }

   /** The distinct data validation classifier maps of the feature maps. */
   private static List getValidateClassifierMaps(List lFeatureMaps) throws MdException, RemoteException
   {
      List lMaps = new ArrayList();
      for (int i = 0; i < lFeatureMaps.size(); i++)
      {
         ClassifierMap oMap = ((FeatureMap) lFeatureMaps.get(i)).getAssociatedClassifierMap();
         if (oMap != null && VALIDATE_ROLE.equalsIgnoreCase(oMap.getTransformRole()) && !lMaps.contains(oMap))
            lMaps.add(oMap);
      }
      return lMaps;
   }

   /** The job of the step: the first job of its first activity. */
   private static CMetadata getJob(TransformationStep oStep) throws MdException, RemoteException
   {
      AssociationList lActivities = oStep.getActivities();
      // With no activity, or no job on the first activity, there is no job and the result is null.
      if (lActivities.isEmpty())
         return null;
      List lJobs = ((TransformationActivity) lActivities.get(0)).getJobs();
      return lJobs.isEmpty() ? null : (CMetadata) lJobs.get(0);
   }

   /**
    * The steps that use the generated transformation: those of its repository whose Class
    * property holds the transformation's id.
    */
   public static List getTransforms(CMetadata oPrototype, String sGUID) throws MdException, RemoteException
   {
      List lSteps = new ArrayList();
      List lCandidates = Workspace.getMdFactory().getOMIUtil().getMetadataObjects("A0000001." + oPrototype.getRepositoryID(), //$NON-NLS-1$
            "TransformationStep", 0, ""); //$NON-NLS-1$ //$NON-NLS-2$
      for (int i = 0; i < lCandidates.size(); i++)
      {
         TransformationStep oStep = (TransformationStep) lCandidates.get(i);
         AssociationList lProperties = oStep.getProperties();
         for (int iProp = 0; iProp < lProperties.size(); iProp++)
         {
            Property prop = (Property) lProperties.get(iProp);
            // A null sGUID matches nothing and gives an empty list. The property name is compared
            // case-sensitively.
            if ("Class".equals(prop.getPropertyName()) && sGUID != null && sGUID.equals(prop.getDefaultValue())) //$NON-NLS-1$
            {
               lSteps.add(oStep);
               // The step is added once, even when several of its Class properties match.
               break;
            }
         }
      }
      return lSteps;
   }

   /** The cubes that the feature is grouped with. */
   public static List getCubesForFeature(Feature oFeature) throws MdException, RemoteException
   {
      List lCubes = new ArrayList();
      AssociationList lGroups = oFeature.getGroups();
      for (int iGroup = 0; iGroup < lGroups.size(); iGroup++)
      {
         AssociationList lMembers = ((Group) lGroups.get(iGroup)).getMembers();
         for (int iMember = 0; iMember < lMembers.size(); iMember++)
            if (lMembers.get(iMember) instanceof Cube && !lCubes.contains(lMembers.get(iMember)))
               lCubes.add(lMembers.get(iMember));
      }
      return lCubes;
   }

   /** The icon of an information map by its role: a cube, a report, or a plain information map. */
   public static Icon getCubeTypeIcon(String sRole) throws RemoteException
   {
      return AppIconFactory.getInstance().getIconForPublicType(getBIType(sRole));
   }

   /** The icon of a business intelligence lineage object, by the type its description names. */
   public static Icon getIconForBILineage(CMetadata oObject) throws MdException, RemoteException
   {
      return AppIconFactory.getInstance().getIconForPublicType(getBIType(oObject.getDesc()));
   }

   /**
    * The match ignores case and returns the canonical spelling, so "report" gives "Report". Null
    * or any other value gives InformationMap.
    */
   private static String getBIType(String sType)
   {
      if (CUBE.equalsIgnoreCase(sType))
         return CUBE;
      if (REPORT.equalsIgnoreCase(sType))
         return REPORT;
      return INFORMATION_MAP;
   }
}
