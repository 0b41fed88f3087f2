/*
 * Adds a column's SAS properties to the ones every metadata object has, in a table of 18 rows.
 * initializePropertyIndexes fixes the slot of each property. initializeProperties gives each new
 * slot its label and renderer. loadPropertyValues reads the column into m_aTempValues at those
 * same slots, where the model's later steps take them from. Name and Description stay in the first
 * two rows, the column's eight rows follow, and the shared rows fill 10 to 17.
 */
package com.ralnoro.wadmin.visuals.properties;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Key;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.text.NumberFormat;

/**
 * The properties of a column: those of every metadata object and its SAS name, length, type,
 * informat, format, whether it may be missing, and whether it is in the primary key or an index.
 */
public class ColumnPropertiesModel extends RootPropertiesModel
{
   private static WAdminResource bundle = WAdminResource.getBundle(ColumnPropertiesModel.class);

   /**
    * Must equal the highest index set in initializePropertyIndexes plus one, here 17 + 1. A new
    * property needs both a new index and a larger count.
    */
   protected static final int COLUMN_PROPERTIES_COUNT = 18;

   protected int m_iSASColumnName;
   protected int m_iSASColumnLength;
   protected int m_iType;
   protected int m_iInformat;
   protected int m_iFormat;
   protected int m_iIsNullable;
   protected int m_iPrimaryKey;
   protected int m_iIndex;

   public ColumnPropertiesModel(Column column)
   {
      super(column);
   }

   /**
    * Every index from 0 to 17 is used exactly once. The column's own properties sit between the
    * description and the folder location.
    */
   protected void initializePropertyIndexes()
   {
      m_iName = 0;
      m_iDescription = 1;
      m_iSASColumnName = 2;
      m_iSASColumnLength = 3;
      m_iType = 4;
      m_iInformat = 5;
      m_iFormat = 6;
      m_iIsNullable = 7;
      m_iPrimaryKey = 8;
      m_iIndex = 9;
      m_iFolderLocation = 10;
      m_iCheckedOutBy = 11;
      m_iLastModifiedBy = 12;
      m_iDateUpdated = 13;
      m_iDateCreated = 14;
      m_iLogicalType = 15;
      m_iMetadataID = 16;
      m_iUsageVersion = 17;
   }

   protected void initializeProperties()
   {
      // The base call sets the rows shared by every metadata object. The rows set here rely on the
      // indexes chosen in initializePropertyIndexes.
      super.initializeProperties();
      setProperty(m_iSASColumnName, bundle.getString("ColumnPropertiesModel.SASColumnName.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iSASColumnLength, bundle.getString("ColumnPropertiesModel.SASColumnLength.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iType, bundle.getString("ColumnPropertiesModel.Type.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iInformat, bundle.getString("ColumnPropertiesModel.Informat.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      setProperty(m_iFormat, bundle.getString("ColumnPropertiesModel.Format.txt"), null, getDefaultRenderer()); //$NON-NLS-1$
      // The yes/no rows get the boolean renderer to match the Boolean values that
      // loadPropertyValues stores for them.
      setProperty(m_iIsNullable, bundle.getString("ColumnPropertiesModel.IsNullable.txt"), null, getDefaultBooleanRenderer()); //$NON-NLS-1$
      setProperty(m_iPrimaryKey, bundle.getString("ColumnPropertiesModel.PrimaryKey.txt"), null, getDefaultBooleanRenderer()); //$NON-NLS-1$
      setProperty(m_iIndex, bundle.getString("ColumnPropertiesModel.Index.txt"), null, getDefaultBooleanRenderer()); //$NON-NLS-1$
   }

   public int getNumberOfProperties()
   {
      return COLUMN_PROPERTIES_COUNT;
   }

   public void loadPropertyValues() throws MdException, RemoteException, ServiceException, LogicalTypeException
   {
      // The shared rows are filled first. m_mdoObject is then cast to Column, since the
      // constructor takes only a Column.
      super.loadPropertyValues();
      Column column = (Column)m_mdoObject;
      // The length is formatted with the default locale's integer format, so 1200 may read as
      // 1,200.
      NumberFormat nf = NumberFormat.getIntegerInstance();
      m_aTempValues[m_iSASColumnName] = column.getSASColumnName();
      m_aTempValues[m_iSASColumnLength] = nf.format(column.getSASColumnLength());
      m_aTempValues[m_iType] = WsColumnMetadataUtil.convertColumnTypeToView(column.getSASColumnType());
      m_aTempValues[m_iInformat] = column.getSASInformat();
      m_aTempValues[m_iFormat] = column.getSASFormat();
      // The column is nullable only when its flag is exactly 1; any other value shows as false.
      m_aTempValues[m_iIsNullable] = Boolean.valueOf(column.getIsNullable() == 1);

      // The column is in the primary key when any of its keys is a unique key flagged primary.
      // Other keys and unique keys that are not primary do not count, and a column with no keys
      // stays false.
      boolean bPrimaryKey = false;
      AssociationList keys = column.getKeys();
      for (int i = 0; i < keys.size(); i++)
      {
         Key key = (Key)keys.get(i);
         if (key instanceof UniqueKey && ((UniqueKey)key).getIsPrimary() == 1)
            bPrimaryKey = true;
      }
      m_aTempValues[m_iPrimaryKey] = Boolean.valueOf(bPrimaryKey);
      // The Index row is true when the column belongs to at least one index.
      m_aTempValues[m_iIndex] = Boolean.valueOf(column.getIndexes().size() > 0);
   }
}
