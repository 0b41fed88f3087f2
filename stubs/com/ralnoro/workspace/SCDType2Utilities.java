// Stand-in for the host framework: helpers of slowly changing dimension (type 2) loads; a load's special columns are found through the feature maps of its classifier map, told apart by their transform role.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;

public class SCDType2Utilities
{
   /** The roles of the feature maps that createSCD2FeatureMap makes, by its type argument. */
   private static final String[] SCD2_ROLES = {"SCD2_FROMDATE", "SCD2_TODATE", "SCD2_CurrentIndicator", "SCD2_Version"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
   private static final String LOADTIME_COLUMN = "_LOADTM"; //$NON-NLS-1$

   public static FeatureMap findFeatureMapByRole(ClassifierMap cM, String sRole) throws MdException, RemoteException
   {
      AssociationList l = cM.getFeatureMaps();
      for (int i = 0; i < l.size(); i++)
      {
         FeatureMap fM = (FeatureMap) l.get(i);
         if (sRole.equalsIgnoreCase(fM.getTransformRole()))
            return fM;
      }
      return null;
   }

   /** The table's column of this SAS name, in any case, or null. */
   public static Column findMetadataColumnFromName(DataTable table, String sName) throws MdException, RemoteException
   {
      return findColumn(table.getColumns(), sName);
   }

   private static Column findColumn(List lColumns, String sName) throws MdException, RemoteException
   {
      for (int i = 0; i < lColumns.size(); i++)
      {
         Column col = (Column) lColumns.get(i);
         if (sName.equalsIgnoreCase(col.getSASColumnName()))
            return col;
      }
      return null;
   }

   /** The column that holds the load time, by its default name. */
   public static Column findLoadTimeColumn(AssociationList lColumns) throws MdException, RemoteException
   {
      return findColumn(lColumns, LOADTIME_COLUMN);
   }

   /** The table's unique key of this name, or null. */
   public static Key findLogicalKey(DataTable table, String sName) throws MdException, RemoteException
   {
      AssociationList l = table.getUniqueKeys();
      for (int i = 0; i < l.size(); i++)
      {
         Key key = (Key) l.get(i);
         if (sName.equalsIgnoreCase(key.getName()))
            return key;
      }
      return null;
   }

   /**
    * How the load tells current rows from old ones, from the feature maps it has: 0 by begin and end
    * dates, 2 by a current indicator, 1 by a version number.
    */
   public static int findSCD2MethodBeingRequested(ClassifierMap cM) throws MdException, RemoteException
   {
      if (findFeatureMapByRole(cM, SCD2_ROLES[0]) != null || findFeatureMapByRole(cM, SCD2_ROLES[1]) != null)
         return 0;
      if (findFeatureMapByRole(cM, SCD2_ROLES[2]) != null)
         return 2;
      if (findFeatureMapByRole(cM, SCD2_ROLES[3]) != null)
         return 1;
      return 0;
   }

   /** Adds to the classifier map a feature map targeting the column: iType 0 the begin date, 1 the end date, 2 the current indicator, 3 the version. */
   public static FeatureMap createSCD2FeatureMap(ClassifierMap cM, Column col, int iType) throws MdException, RemoteException
   {
      List lTargets = new ArrayList();
      lTargets.add(col);
      return createFeatureMap(cM, SCD2_ROLES[iType], lTargets);
   }

   /** Adds to the classifier map the feature map of the key effective date, targeting the key's columns. */
   public static FeatureMap createKeyEffectiveDateFeatureMap(ClassifierMap cM, AssociationList lKeyColumns) throws MdException, RemoteException
   {
      return createFeatureMap(cM, "SCD2_KEYEFFDATE", new ArrayList(lKeyColumns)); //$NON-NLS-1$
   }

   private static FeatureMap createFeatureMap(ClassifierMap cM, String sRole, List lTargets) throws MdException, RemoteException
   {
      FeatureMap fM = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(cM.getObjectStore(), sRole, "FeatureMap", cM.getRepositoryID()); //$NON-NLS-1$
      fM.setTransformRole(sRole);
      fM.setFeatureTargets(lTargets);
      fM.setAssociatedClassifierMap(cM);
      cM.getFeatureMaps().add(fM);
      return fM;
   }

   /** The SAS names of the columns, separated by blanks, as a table property holds them. */
   public static String createKeyColumnListTableProperty(AssociationList lColumns) throws MdException, RemoteException
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < lColumns.size(); i++)
      {
         if (i > 0)
            sb.append(' ');
         sb.append(((Column) lColumns.get(i)).getSASColumnName());
      }
      return sb.toString();
   }
}
