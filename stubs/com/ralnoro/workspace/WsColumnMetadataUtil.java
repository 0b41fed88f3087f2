// Stand-in for the host framework: column types (data codes N and C, their view names), the default formats and informats, and name checks.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Icon;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;

public class WsColumnMetadataUtil
{
   /** The entry of the format and informat lists that stands for no format. */
   public static final String NONE = WAdminResource.getBundle(WsColumnMetadataUtil.class).getString("WsColumnMetadataUtil.None.txt");

   private static final WAdminResource bundle = WAdminResource.getBundle(WsColumnMetadataUtil.class);
   private static final Pattern FORMAT_NAME = Pattern.compile("\\$?([A-Za-z_][A-Za-z0-9_]{0,31}?\\d*|\\d+)\\.\\d*");

   public static String getDataNumericType()
   {
      return "N";
   }

   public static String getDataCharacterType()
   {
      return "C";
   }

   public static String getViewNumericType()
   {
      return bundle.getString("WsColumnMetadataUtil.Numeric.txt");
   }

   public static String getViewCharacterType()
   {
      return bundle.getString("WsColumnMetadataUtil.Character.txt");
   }

   public static String[] getViewTypes()
   {
      return new String[] {getViewCharacterType(), getViewNumericType()};
   }

   public static String convertColumnTypeToView(String sDataType)
   {
      return getDataCharacterType().equalsIgnoreCase(sDataType) ? getViewCharacterType() : getViewNumericType();
   }

   public static String convertColumnTypeToData(String sViewType)
   {
      return getViewCharacterType().equals(sViewType) ? getDataCharacterType() : getDataNumericType();
   }

   public static boolean isColumnViewTypeCharacter(String sViewType)
   {
      return getViewCharacterType().equals(sViewType);
   }

   private static String dataType(Column col)
   {
      try
      {
         return col.getSASColumnType();
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   public static boolean isColumnTypeCharacter(Column col)
   {
      return getDataCharacterType().equalsIgnoreCase(dataType(col));
   }

   public static boolean isColumnTypeNumeric(Column col)
   {
      return !isColumnTypeCharacter(col);
   }

   public static String getColumnViewTypeString(Column col)
   {
      return convertColumnTypeToView(dataType(col));
   }

   public static String getColumnViewTypeString(String sDataType)
   {
      return convertColumnTypeToView(sDataType);
   }

   /** Sets the column's data type from a view type name. */
   public static void updateType(Column col, String sViewType)
   {
      try
      {
         col.setSASColumnType(convertColumnTypeToData(sViewType));
      }
      catch (Exception e)
      {
         Workspace.handleRemoteException(e);
      }
   }

   public static Icon getColumnTypeIcon(String sDataType)
   {
      return WAdminResource.getTypeIcon(getDataCharacterType().equalsIgnoreCase(sDataType) ? "CharacterColumn" : "NumericColumn", true);
   }

   public static Icon getColumnTypeIcon(Column col)
   {
      return getColumnTypeIcon(dataType(col));
   }

   public static Icon getColumnViewTypeIcon(String sViewType)
   {
      return getColumnTypeIcon(convertColumnTypeToData(sViewType));
   }

   public static String[] getDefaultNumericFormats()
   {
      return new String[] {NONE, "BEST12.", "COMMA12.2", "DATE9.", "DATETIME20.", "DOLLAR12.2", "PERCENT8.2", "TIME8.", "Z8."};
   }

   public static String[] getDefaultNumericInformats()
   {
      return new String[] {NONE, "BEST12.", "COMMA12.", "DATE9.", "DATETIME20.", "TIME8."};
   }

   public static String[] getDefaultCharacterFormats()
   {
      return new String[] {NONE, "$CHAR32.", "$UPCASE32."};
   }

   public static String[] getDefaultCharacterInformats()
   {
      return new String[] {NONE, "$CHAR32.", "$UPCASE32."};
   }

   /** A format name for a column of the data type (C or N): an optional $ (character formats only), a name and a width, or a width alone, and a period, e.g. $CHAR32., COMMA12.2, 8. or $4. */
   public static boolean isFormatNameValid(String sFormat, String sDataType)
   {
      if (sFormat == null || sFormat.length() == 0 || NONE.equals(sFormat))
         return true;
      if (sFormat.startsWith("$") != getDataCharacterType().equalsIgnoreCase(sDataType))
         return false;
      return FORMAT_NAME.matcher(sFormat).matches();
   }

   public static boolean isInformatNameValid(String sInformat, String sDataType)
   {
      return isFormatNameValid(sInformat, sDataType);
   }

   /** The icon of a column type: 0 character, else numeric. */
   public static Icon getColumnTypeIcon(int iType)
   {
      return getColumnTypeIcon(iType == 0 ? getDataCharacterType() : getDataNumericType());
   }

   /** A new column in the store with the attributes of the column (its name, type, length, formats...), in no table yet. */
   public static Column createMetadataColumnCopy(Column col, MdObjectStore store, String sRepositoryID) throws MdException, RemoteException
   {
      Column colNew = (Column) Workspace.getMdFactory().createComplexMetadataObject(store, col.getName(), "Column", sRepositoryID); //$NON-NLS-1$
      Map attrs = com.ralnoro.metadata.remote.impl.MdObjectImpl.of(col).getAttrs();
      for (Iterator it = attrs.entrySet().iterator(); it.hasNext();)
      {
         Map.Entry e = (Map.Entry) it.next();
         colNew.mdSet((String) e.getKey(), e.getValue());
      }
      return colNew;
   }

   /** The column's format as a format name can be used in code: ending with its period; "" when it has none. */
   public static String makeValidFormatName(Column col)
   {
      String sFormat;
      try
      {
         sFormat = col.getSASFormat();
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return ""; //$NON-NLS-1$
      }
      if (sFormat == null || sFormat.trim().length() == 0)
         return ""; //$NON-NLS-1$
      sFormat = sFormat.trim();
      return sFormat.indexOf('.') >= 0 ? sFormat : sFormat + "."; //$NON-NLS-1$
   }
}
