package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.util.List;
import java.util.Vector;

/**
 * Model for a columns table.
 * 
 */
public class ColumnsTableModel extends WATableModel
{ 
/**
 * Sized for TOTAL_COLS, but only nine names are set; the ACTUAL_COL entry stays null.
 */
String [] columnNames;
/**
 * One flag per column index, read directly by isCellEditable, so every column here is editable.
 */
boolean [] columnIsEditable = {true, true, true, true, true, true, true, true, true, true};
CMetadata m_metadata;
   /**
    * Set by insertBlankRow and exposed through getRewriteAllFlag; nothing in this class clears it.
    */
   boolean fRewriteAll = false;
   String [] colTypeChoices;
   String [] colRoleChoices;
   String [] colStatChoices;
   String [] colSortChoices;
   String [] colFormatChoices;
   String [] colInformatChoices;
   
private static WAdminResource bundle = WAdminResource.getBundle(ColumnsTableModel.class);
protected Vector data = new Vector();
protected int numRows;

public static final int NAME_COL   = 0;
public static final int DESC_COL   = 1;
public static final int TYPE_COL   = 2;
public static final int LENGTH_COL = 3;
public static final int FORMAT_COL = 4;
public static final int INFORMAT_COL = 5;
public static final int ROLE_COL   = 6;
public static final int STAT_COL   = 7;
public static final int SORT_COL   = 8;
/**
 * The last cell of each metadata row holds the Column object itself, not display text.
 */
public static final int ACTUAL_COL = 9;
public static final int TOTAL_COLS = 10;

/**
 * Convenience constructor for a new (empty) table model.  No metadata provided.
 */
public ColumnsTableModel()
{
   this(null);
}

/**
 * Class Constructor accepts CMetadata object (a DataTable) and creates
 * a ColumnsTableModel object.
 * @param metadata Metadata for the Columns objects
 */
public ColumnsTableModel(CMetadata metadata)
{
   super();
   
   try {
   m_metadata = metadata;
   
   // setup column names
   columnNames = new String[10];
   columnNames[NAME_COL]   = bundle.getString("ColumnsTableModel.Name");
   columnNames[TYPE_COL]   = bundle.getString("ColumnsTableModel.Datatype");
   columnNames[ROLE_COL]   = bundle.getString("ColumnsTableModel.Role");
   columnNames[STAT_COL]   = bundle.getString("ColumnsTableModel.SumStat");
   columnNames[SORT_COL]   = bundle.getString("ColumnsTableModel.Sort");
   columnNames[LENGTH_COL] = bundle.getString("ColumnsTableModel.Length");
   columnNames[DESC_COL]   = bundle.getString("ColumnsTableModel.Description");
   columnNames[FORMAT_COL] = bundle.getString("ColumnsTableModel.Format");
   columnNames[INFORMAT_COL] = bundle.getString("ColumnsTableModel.Informat");

   // setup combo box choices
   colTypeChoices = WsColumnMetadataUtil.getViewTypes();
   colRoleChoices = new String[5];
   colRoleChoices[0] = bundle.getString("ColumnsTableModel.Class");
   colRoleChoices[1] = bundle.getString("ColumnsTableModel.Id");
   colRoleChoices[2] = bundle.getString("ColumnsTableModel.Statistic");
   colRoleChoices[3] = bundle.getString("ColumnsTableModel.Default");
   colRoleChoices[4] = bundle.getString("ColumnsTableModel.None");

   colStatChoices = new String[7];
   colStatChoices[0] = bundle.getString("ColumnsTableModel.Sum");
   colStatChoices[1] = bundle.getString("ColumnsTableModel.Min");
   colStatChoices[2] = bundle.getString("ColumnsTableModel.Max");
   colStatChoices[3] = bundle.getString("ColumnsTableModel.N");
   colStatChoices[4] = bundle.getString("ColumnsTableModel.NMiss");
   colStatChoices[5] = bundle.getString("ColumnsTableModel.Uss");
   colStatChoices[6] = bundle.getString("ColumnsTableModel.None");

   colSortChoices = new String[6];
   colSortChoices[0] = bundle.getString("ColumnsTableModel.Ascending");
   colSortChoices[1] = bundle.getString("ColumnsTableModel.Descending");
   colSortChoices[2] = bundle.getString("ColumnsTableModel.AscFormatted");
   colSortChoices[3] = bundle.getString("ColumnsTableModel.DesFormatted");
   colSortChoices[4] = bundle.getString("ColumnsTableModel.DSOrder");
   colSortChoices[5] = bundle.getString("ColumnsTableModel.None");

   // set up format choices
   String strnumValues = bundle.getString("numformats");
   // numformats must parse as an integer. Otherwise the outer catch logs the error and the model
   // stays only partly built. Example: numformats "3" gives an array of 4: slot 0 is None and
   // slots 1 to 3 come from keys format1 to format3.
   Integer ITemp = Integer.valueOf(strnumValues);
   int iNumValues = ITemp.intValue();
   colFormatChoices = new String[iNumValues + 1];
   colFormatChoices[0] = bundle.getString("ColumnsTableModel.None");
   for (int i = 1; i <= iNumValues; i++)
    {
    String strName = "format" + Integer.toString(i);
    colFormatChoices[i] = bundle.getString(strName);
    }

   // set up informat choices
   strnumValues = bundle.getString("numinformats");
   ITemp = Integer.valueOf(strnumValues);
   iNumValues = ITemp.intValue();
   colInformatChoices = new String[iNumValues + 1];
   colInformatChoices[0] = bundle.getString("ColumnsTableModel.None");
   for (int i = 1; i <= iNumValues; i++)
    {
    String strName = "informat" + Integer.toString(i);
    colInformatChoices[i] = bundle.getString(strName);
    }

   // With metadata, there is one row per table column plus one trailing blank row, so numRows ends
   // at column count + 1.
   if(m_metadata != null) {
      // populate our data
      DataTable details = (DataTable) metadata;
      List columnList = details.getColumns();
    
      numRows = columnList.size();
      for(int i = 0; i < numRows; i++) {
      
         data.addElement(new Vector());
      
         Column column = (Column)(columnList.get(i));
      
         ((Vector)data.elementAt(i)).addElement(column.getName());
         ((Vector)data.elementAt(i)).addElement(column.getDesc());
         ((Vector)data.elementAt(i)).addElement(WsColumnMetadataUtil.
                                                getColumnViewTypeString(column));
         ((Vector)data.elementAt(i)).addElement(
            String.valueOf(column.getColumnLength())); 
            
         // An empty format is shown as the localized None text so it matches choice 0 of the combo
         // box. A null value throws here and drops to the outer catch.
         String attributeValue = column.getSASFormat();
         if (attributeValue.length() == 0)
          {
          ((Vector)data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
          }
         else
          {
          ((Vector)data.elementAt(i)).addElement(String.valueOf(column.getSASFormat()));
          }  

         attributeValue = column.getSASInformat();
         if (attributeValue.length() == 0)
          {
          ((Vector)data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
          }
         else
          {
          ((Vector)data.elementAt(i)).addElement(String.valueOf(column.getSASInformat()));
          } 

         // Empty role and sort values are also mapped to None, which is the last entry in their
         // choice lists.
         attributeValue = column.getSummaryRole();
         if (attributeValue.length() == 0)
          {
          ((Vector)data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
          }
         else
          {
          ((Vector)data.elementAt(i)).addElement(String.valueOf(column.getSummaryRole()));
          }
         ((Vector)data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
          
         attributeValue = column.getSortOrder();
         if (attributeValue.length() == 0)
          {
          ((Vector)data.elementAt(i)).addElement(bundle.getString("ColumnsTableModel.None"));
          }
         else
          {
          ((Vector)data.elementAt(i)).addElement(String.valueOf(column.getSortOrder()));
          }  
           
         ((Vector)data.elementAt(i)).addElement(column);
      
      }
      // append one empty row
      for (int i = 0; i < 1; i++)
         {
         data.addElement(new Vector());
         // The blank row holds ten empty strings and no Column object in ACTUAL_COL.
         for (int j = 0; j < 10; j++)
         { ((Vector)data.elementAt(numRows + i)).add(""); }
         }
      numRows++;
   } else {
      // Without metadata, 11 blank rows of TOTAL_COLS empty strings are built.
      numRows = 11;
      for (int i = 0; i < numRows; i++)
         {
         Vector blank = new Vector();
         for (int j = 0; j < TOTAL_COLS; j++)
         { blank.add(""); }
         data.addElement(blank);
         }
   }

   // Listeners are notified once, after every row has been built.
   this.fireTableDataChanged();
   
   } catch (Exception e) {
         Workspace.getDefaultLogger().error("", e);
         }
}

/**
 * Adds a String element to data vector.
 * @param value Value to add.
 * @param row Row to add value to.
 * @param col Column to add value to.
 */
public void addElementToData(String value, int row, int col) {
   ((Vector)data.elementAt(row)).setElementAt(value, col);
}

/**
 * Removes a row from the table
 * @param index Row index to be removed.
 */
public boolean deleteRow(int index){
 // Only the upper bound is checked; a negative index is passed to Vector as it is.
 if (index >= data.size()) { return false; }
 data.removeElementAt(index);
 numRows--;
 // The event range ends at the row count after the decrement.
 this.fireTableRowsDeleted(index, numRows);
 return true;
 }
 
/**
 * Inserts a blank row in the table
 */
public boolean insertBlankRow(int index)
 {
 int realindex = index; 
 // An index past the end appends the row. An index equal to the size inserts at the end through
 // insertElementAt. Either way the row is the Untitled name followed by TOTAL_COLS - 1 empty
 // strings.
 if (index > data.size()) 
    { int actualindex = data.size();
      data.addElement(new Vector());
	  ((Vector)data.elementAt(actualindex)).add(bundle.getString("Common.Untitled.txt"));
      for (int j = 1; j < TOTAL_COLS; j++)
         { ((Vector)data.elementAt(actualindex)).add(""); }
	  }
 else  
 {
 Vector temp = new Vector();
 temp.add(bundle.getString("Common.Untitled.txt"));
 for (int j = 1; j < TOTAL_COLS; j++)
     { temp.add(""); }
 data.insertElementAt((Object) temp, index);
 }
 numRows++;
 // After any insert, the caller is told that all rows need rewriting, not just the new one.
 fRewriteAll = true;
 this.fireTableRowsInserted(realindex, numRows);
 return true;
 }
 
/**
 * @return Number of columns in table.
 */
public int getColumnCount() {
   return columnNames.length;
}

/**
 * Get the number of rows in the model.
 * @return Number of rows in model.
 */
public int getRowCount() {
   return numRows;
}

/**
 * @param col Column to retrieve choices from.
 * @return String array of choices for the specified column, 
 *  an empty array if no options available. 
 */
 public String [] getColumnChoices(int col)
   {
   if (col == TYPE_COL)       { return colTypeChoices; }
   else if (col == ROLE_COL)  { return colRoleChoices; }
   else if (col == STAT_COL)  { return colStatChoices; }
   else if (col == SORT_COL)  { return colSortChoices; }
   else if (col == FORMAT_COL)    { return colFormatChoices; }
   else if (col == INFORMAT_COL)  { return colInformatChoices; }
   else
    { String [] errChoices = new String[0];
      return errChoices; }
   }
   
/**
 * @return Class of the value in the first row of the specified column.
 */
public Class getColumnClass(int c)
{
   // The class is taken from row 0, so at least one row must exist and its cell must be non-null.
   return getValueAt(0, c).getClass();
}

public boolean getRewriteAllFlag()
{
return fRewriteAll;
}
   
/**
 * Returns whether the column of the cell is editable. 
 * @param row The row.
 * @param col The column.
 * @return boolean isTableEditable.
 */
public boolean isCellEditable(int row, int col)
{
   return columnIsEditable[col];
}

/**
 * @return The name of specified column.
 * @param col Column name to retrieve.
 */
public String getColumnName(int col) {
   return columnNames[col];
}

/**
 * @return The row index of the specified row.
 * @param row Row to retrieve.
 */
public String getRowName(int row) {
   // Row labels are one-based: row 0 is shown as "1".
   return String.valueOf(row+1);
}

/**
 * @return Value of specified cell.
 * @param row Row to get value from.
 * @param col Column to get value from.
 */
public Object getValueAt(int row, int col) {
   return ((Vector)data.elementAt(row)).elementAt(col);
}

public Object getValueAt(int row)
{
   return ((Vector)data.elementAt(row));
}

/**
 * Returns the one-based number of the specified row.
 * @param row The index of the row.
 * @return The row number as a String.
 */
public Object getRowValue(int row)
{
   return String.valueOf(row+1);
}   

/**
 *
 * @param value The new valued to be set in the table.
 * @param row The row of the cell.
 * @param col The column of the cell.
 */
public void setValueAt(Object value, int row, int col) {

// Length input must be a String. Characters before the first digit are dropped: "ab12" becomes
// "12". If there is no digit, index stays 0 and the whole string is kept.
if (col == LENGTH_COL)
{
// keep the length value from its first digit on
String val = (String)value;
int size = val.length();
char [] charval = val.toCharArray();
int index = 0;
for (int i = 0; i < size; i++)
   {
   if (charval[i] == '0' || charval[i] == '1' || charval[i] == '2' || charval[i] == '3'
    || charval[i] == '4' || charval[i] == '5' || charval[i] == '6' || charval[i] == '7'
	 || charval[i] == '8' || charval[i] == '9')
	 {  
	 index = i;
	 break;
	 }
   }
int length = size - index;
String realval = String.copyValueOf(charval, index, length);
((Vector)data.elementAt(row)).setElementAt(realval, col);
}
else
{
((Vector)data.elementAt(row)).setElementAt(value, col);
}

fireTableCellUpdated(row, col);
}

}
