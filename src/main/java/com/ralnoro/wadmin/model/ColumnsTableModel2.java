package com.ralnoro.wadmin.model;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsBooleanTableColumn;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ColumnsTableModel2
	extends WsAbstractTableModel
{
  private static WAdminResource bundle = WAdminResource.getBundle(ColumnsTableModel2.class);

  // Column IDs
  public static final int NAME_COL = 0;
  public static final int DESC_COL = 1;
  public static final int LENGTH_COL = 2;
  public static final int TYPE_COL = 3;
  public static final int ROLE_COL = 4;
  public static final int SORT_COL = 5;
  public static final int INFORMAT_COL = 6;
  public static final int FORMAT_COL = 7;
  public static final int NULL_COL = 8;
  public static final int BEGINPOS_COL = 9;
  public static final int ENDPOS_COL = 10;
  public static final int KEY_COL = 11;
  public static final int NOTES_COL = 12;
  public static final int EXTATTR_COL = 13;
  public static final int ACTUAL_COL = 14;

  // Column widths
  protected final static int W_NAME_COL = 175;
  protected final static int W_DESC_COL = 225;
  protected final static int W_LENGTH_COL = 50;
  protected final static int W_TYPE_COL = 75;
  protected final static int W_ROLE_COL = 100;
  protected final static int W_SORT_COL = 100;
  protected final static int W_INFORMAT_COL = 100;
  protected final static int W_FORMAT_COL = 100;
  protected final static int W_NULLABLE_COL = 100;
  protected final static int W_BEGINPOS_COL = 50;
  protected final static int W_ENDPOS_COL = 50;

  // Total number of columns in this model
  protected final static int TOTAL_COLS = 11;
  protected final static int TOTAL_HIDDEN_COLS = 4;

  private static final int NUMERIC_MIN_LENGTH = 2;
  private static final int NUMERIC_MAX_LENGTH = 8;
  private static final int CHARACTER_MIN_LENGTH = 1;
  private static final int CHARACTER_MAX_LENGTH = Integer.MAX_VALUE;

  protected DataTable m_oTable = null;
  protected AssociationList m_alColumns = null;
  protected int m_aRowMappings[] = null;
  protected boolean m_overlappingColumns = false;

  protected cBeginPositionTableColumn m_tableColumnBegin = null;
  protected cEndPositionTableColumn m_tableColumnEnd = null;

  public ColumnsTableModel2()
  {
    createColumnDefinitions();
  }

  protected void createColumnDefinitions()
  {
    // Get the types so we can create the combobox
    String saTypes[] = WsColumnMetadataUtil.getViewTypes();

    // Metadata based type columns
    String saRoles[] = loadRoleValues();
    String saSorts[] = loadSortValues();

    // Create our columns
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];

    m_aColumns[NAME_COL] = new WsUniqueNameTableColumn(this, NAME_COL, bundle.getString("ColumnsTableModel2.Name.txt"), W_NAME_COL, 32);
    m_aColumns[DESC_COL] = new WsStringTableColumn(DESC_COL, bundle.getString("ColumnsTableModel2.Description.txt"), W_DESC_COL, 200);
    // Length starts with the character range (1 to Integer.MAX_VALUE); the stricter numeric range
    // is enforced in validateValueAt by looking at the row's type.
    m_aColumns[LENGTH_COL] = new WsIntegerTableColumn(LENGTH_COL, bundle.getString("ColumnsTableModel2.Length.txt"), W_LENGTH_COL, 8, CHARACTER_MIN_LENGTH, CHARACTER_MAX_LENGTH);
    m_aColumns[TYPE_COL] = createTypeColumn(saTypes);
    // The default role is saRoles[4], the "None" entry; it depends on loadRoleValues returning at
    // least five entries with None last.
    m_aColumns[ROLE_COL] = new WsEnumeratedTableColumn(ROLE_COL, bundle.getString("ColumnsTableModel2.Role.txt"), W_ROLE_COL, saRoles, saRoles[4]);
    // The default sort is saSorts[5], the "None" entry; an override of loadSortValues must keep it
    // at that index.
    m_aColumns[SORT_COL] = new WsEnumeratedTableColumn(SORT_COL, bundle.getString("ColumnsTableModel2.Sort.txt"), W_SORT_COL, saSorts, saSorts[5]);
    m_aColumns[INFORMAT_COL] = createInformatsTableColumn();
    m_aColumns[FORMAT_COL] = createFormatsTableColumn();
    m_aColumns[NULL_COL] = new WsBooleanTableColumn(NULL_COL, bundle.getString("ColumnsTableModel2.Nullable.txt"), W_NULLABLE_COL, true);
    m_aColumns[BEGINPOS_COL] = createBeginPositionTableColumn();
    m_aColumns[ENDPOS_COL] = createEndPositionTableColumn();

    // Hidden columns not shown in the UI, but required for MD access. Their order must always
    // be after those that appear in the UI.
    m_aColumns[KEY_COL] = new WsBooleanTableColumn(KEY_COL, null, 0, false);
    m_aColumns[NOTES_COL] = new WsBooleanTableColumn(NOTES_COL, null, 0, false);
    m_aColumns[EXTATTR_COL] = new WsBooleanTableColumn(EXTATTR_COL, null, 0, false);
    m_aColumns[ACTUAL_COL] = new WsMetadataTableColumn();
  }

  protected WsAbstractTableColumn createTypeColumn(String[] saTypes)
  {
    return new cTypeTableColumn(saTypes);
  }

  protected WsAbstractTableColumn createInformatsTableColumn()
  {
    return new cInformatsTableColumn();
  }

  protected WsAbstractTableColumn createFormatsTableColumn()
  {
    return new cFormatsTableColumn();
  }

  protected WsAbstractTableColumn createBeginPositionTableColumn()
  {
    // The begin and end columns are kept in fields so setOverlapColumns can switch their
    // validation; overriding these factories without setting the fields makes setOverlapColumns
    // fail with a null reference.
    m_tableColumnBegin = new cBeginPositionTableColumn();
    return m_tableColumnBegin;
  }

  protected WsAbstractTableColumn createEndPositionTableColumn()
  {
    m_tableColumnEnd = new cEndPositionTableColumn();
    return m_tableColumnEnd;
  }

  // role values used for populating the role combobox
  protected String[] loadRoleValues()
  {
    String saRoles[] = new String[5];
    saRoles[0] = bundle.getString("ColumnsTableModel2.Class.txt");
    saRoles[1] = bundle.getString("ColumnsTableModel2.Id.txt");
    saRoles[2] = bundle.getString("ColumnsTableModel2.Statistic.txt");
    saRoles[3] = bundle.getString("ColumnsTableModel2.Default.txt");
    saRoles[4] = bundle.getString("ColumnsTableModel2.None.txt");
    return saRoles;
  }

  // sort values used for populating the sort combobox
  protected String[] loadSortValues()
  {
    String saSorts[] = new String[6];
    saSorts[0] = bundle.getString("CommonTableModel.Ascending.notrans");
    saSorts[1] = bundle.getString("CommonTableModel.Descending.notrans");
    saSorts[2] = bundle.getString("CommonTableModel.AscFormatted.notrans");
    saSorts[3] = bundle.getString("CommonTableModel.DscFormatted.notrans");
    saSorts[4] = bundle.getString("CommonTableModel.DSOrder.notrans");
    saSorts[5] = bundle.getString("CommonTableModel.None.txt");
    return saSorts;
  }

  // format values used for populating the format combobox
  protected String[] loadFormatValues()
  {
    // Get the number of formats from the property file. For each format,
    // there needs to be a Format.n field where n is a positive integer
    // value between 1 and Format.Count inclusive.
    int nFormats = bundle.getInt("ColumnsTableModel2.Format.Count.notrans");
    // Slot 0 holds "None" and slots 1 to Count hold the formats, so a Count of 3 gives an array of
    // 4.
    String saFormats[] = new String[nFormats+1];
    saFormats[0] = bundle.getString("ColumnsTableModel2.None.txt");

    for ( int iFormat = 1; iFormat <= nFormats; iFormat++ )
    {
      String sFormatKey = "ColumnsTableModel2.Format." + iFormat + ".notrans";
      saFormats[iFormat] = bundle.getString(sFormatKey);
    }
    return saFormats;
  }

  // informat values used for populating the informat pulldown
  protected String[] loadInformatValues()
  {
    // Get the number of informats from the property file. For each informat,
    // there will need to be a Informat.n where n is a positive integer
    // value between 1 and Informat.Count inclusive.
    int nInformats = bundle.getInt("ColumnsTableModel2.Informat.Count.notrans");
    // Slot 0 holds "None" and slots 1 to Count hold the informats, so a Count of 3 gives an array
    // of 4.
    String saInformats[] = new String[nInformats+1];
    saInformats[0] = bundle.getString("ColumnsTableModel2.None.txt");

    for ( int iInformat = 1; iInformat <= nInformats; iInformat++ )
    {
      String sInformatKey = "ColumnsTableModel2.Informat." + iInformat + ".notrans";
      saInformats[iInformat] = bundle.getString(sInformatKey);
    }
    return saInformats;
  }

  /**
   * Sets the metadata table object for this model.
   */
  public void setMetadataTable(DataTable oTable)
  {
    m_oTable = oTable;
  }

  /**
   * Retrieves the metadata table for this model.
   */
  public DataTable getMetadataTable()
  {
    return m_oTable;
  }

  /**
   * Sets the metadata columns association list for this model.
   */
  public void setColumnsAssociationList(AssociationList alColumns)
  {
    m_alColumns = alColumns;
  }

  /**
   * Retrieves metadata columns for this model.
   */
  public AssociationList getColumnsAssociationList()
  {
    return m_alColumns;
  }

  /**
   * Sets the row mappings for this model.
   */
  public void setRowMappings(int[] aRowMappings)
  {
    m_aRowMappings = aRowMappings;
  }

  /**
   * Retrieves row mappings for this model.
   */
  public int[] getRowMappings()
  {
    return m_aRowMappings;
  }

  /**
   * Getter for property columnCount.
   * @return Value of property columnCount.
   */
  public int getColumnCount()
  {
    return TOTAL_COLS;
  }

  /**
   * Getter for property hiddenColumnCount.
   * @return Value of property hiddenColumnCount.
   */
  public int getHiddenColumnCount()
  {
    return TOTAL_HIDDEN_COLS;
  }

  /**
   * The flag is pushed into both position columns; while it is true their validators accept any
   * value.
   */
  public void setOverlapColumns(boolean overlap)
  {
    m_overlappingColumns = overlap;
    m_tableColumnBegin.setOverlapColumns(m_overlappingColumns);
    m_tableColumnEnd.setOverlapColumns(m_overlappingColumns);
  }
  public boolean getOverlappingColumns()
  {
    return this.m_overlappingColumns;
  }

  public void setValueAt(Object value, int iRow, int iCol)
  {
    super.setValueAt(value, iRow, iCol);

    // The name cell is repainted when the type or a hidden key, notes or extension flag changes,
    // because its renderer presumably reflects those values; the shown code only fires the event.
    if ( iCol == TYPE_COL || iCol == KEY_COL || iCol == NOTES_COL || iCol == EXTATTR_COL )
    {
      fireTableCellUpdated(iRow, NAME_COL);
    }
  }

  public void populateStore()
    throws MdException, RemoteException
  {
    // Don't populate if already done
    if ( isStorePopulated() )
    {
      return;
    }

    // If we have a valid metadata table for this editor, then we need to go
    // get the columns (and updateable related objects) from the server.
    if ( m_oTable != null && m_oTable.isNewObject() == false )
    {
      // Setup our template for the OMI call
      List lAssocs = new ArrayList();
      StringBuffer sbTemplate = new StringBuffer ("<Templates>");

      lAssocs.add("Columns");
      sbTemplate.append("<Column><Keys/><Notes/><Extensions/><Documents/></Column>");

      // Physical and work tables also load indexes with their columns and options, and the
      // schema's deployed components, so those related objects are in the store when edited.
      if ( m_oTable.getCMetadataType().equals("PhysicalTable") ||
           m_oTable.getCMetadataType().equals("WorkTable")  )
      {
        // Setup the template to include indexes, option set and Deployed Component (related package)
        lAssocs.add("Indexes");
        lAssocs.add("TablePackage");

        sbTemplate.append("<Index><Columns/><Options/></Index>" +
                          "<DatabaseSchema><DeployedComponents/></DatabaseSchema>");
      }
      sbTemplate.append("</Templates>");

      // Fire off the OMI to get everything
      Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
            m_oTable, null, lAssocs, sbTemplate.toString(), 12, true);
    }

    // Update the columns array
    if ( m_oTable != null )
    {
      // This runs for new and saved tables alike, so m_alColumns always reflects the table once
      // populated; with no table it keeps whatever was set before.
      m_alColumns = m_oTable.getColumns();
    }

    setStorePopulated(true);
  }

  public void moveDataToModel()
    throws MdException, RemoteException
  {
    // Remove any old data
    clear();

    if ( m_alColumns == null )
    {
      return;
    }

    // Loop through all of the columns and update the rows
    int nRows = m_alColumns.size();
    for ( int iRow = 0; iRow < nRows; iRow++ )
    {
      Column oColumn = (Column)m_alColumns.get(iRow);
      m_lData.add(getRowValuesForColumn(oColumn));
    }

    // Fire a table event to signal that the load is complete
    fireTableModelPopulated();
    // The row-instance count is set after the populated event fires.
    m_nRowInstances = nRows;
  }

  public void moveDataToStore()
    throws MdException, RemoteException
  {
    ArrayList alOldColumns = null;
    int iColumn = 0;
    int nColumns = m_alColumns.size();

    // Get a copy of the old columns, so we can compare them with the current
    // datatables columns. This will allow us to know which columns have been
    // removed so they cam be deleted from the metadata.
    alOldColumns = new ArrayList(nColumns);
    // This copy must be taken before the list is cleared below, otherwise removed columns could no
    // longer be found and would never be deleted from the metadata.
    for ( iColumn = 0; iColumn < nColumns; iColumn++ )
    {
      alOldColumns.add(m_alColumns.get(iColumn));
    }


    // Remove all the existing column objects and re-add them
    m_alColumns.removeAllElements();

    // Get some transient copies of some strings
    String sNone = bundle.getString("ColumnsTableModel2.None.txt");
    String sNoneFmt = WsColumnMetadataUtil.NONE;

    int nRows = m_lData.size();
    for ( int iRow = 0; iRow < nRows; iRow++ )
    {
      if ( m_aRowMappings != null )
      {
        iColumn = m_aRowMappings[iRow];
      }
      else
      {
        iColumn = iRow;
      }

      // Get the column object for this row
      Column oColumn = (Column)getValueAt(iColumn, ACTUAL_COL);

      // If we are using a transient column name, update it now
      String sName = (String)getValueAt(iColumn, NAME_COL);
      if ( sName.equals(oColumn.getSASColumnName()) == false )
      {
        // If this is a new column (the SASColumnNme will be empty), then
        // the SAS column name won't be initialized yet and we MUST set it
        // before setting the logical name
        oColumn.setSASColumnName(sName);

        // Set the logical name for the column
        oColumn.setName(sName);
      }

      // Update the description
      String sDescription = (String)getValueAt(iColumn, DESC_COL);
      if ( oColumn.getDesc().equals(sDescription) == false )
      {
        oColumn.setDesc(sDescription);
      }

      // Update the sas Type and length
      String sViewType = (String)getValueAt(iColumn, TYPE_COL);
      WsColumnMetadataUtil.updateType(oColumn, sViewType);

      // Update the summary role
      String sSummary = (String)getValueAt(iColumn, ROLE_COL);
      // The "None" display value is stored as an empty string, the inverse of the mapping in
      // getRowValuesForColumn.
      if ( sSummary.equalsIgnoreCase(sNone) )
      {
        sSummary = "";
      }
      if ( oColumn.getSummaryRole().equals(sSummary) == false )
      {
        oColumn.setSummaryRole(sSummary);
      }

      // Update the sort direction
      String sSort = (String)getValueAt(iColumn, SORT_COL);
      if ( sSort.equalsIgnoreCase(sNone) )
      {
        sSort = "";
      }
      if ( oColumn.getSortOrder().equals(sSort) == false )
      {
        oColumn.setSortOrder(sSort);
      }

      // Update the format
      String sFormat = (String)getValueAt(iColumn, FORMAT_COL);
      // Format and informat use WsColumnMetadataUtil.NONE as their empty marker, not the bundle's
      // None text used for role and sort.
      if ( sFormat.equalsIgnoreCase(sNoneFmt) )
      {
        sFormat = "";
      }
      if ( oColumn.getSASFormat().equals(sFormat) == false )
      {
        oColumn.setSASFormat(sFormat);
      }

      // Update the informat
      String sInformat = (String)getValueAt(iColumn, INFORMAT_COL);
      if ( sInformat.equalsIgnoreCase(sNoneFmt) )
      {
        sInformat = "";
      }
      if ( oColumn.getSASInformat().equals(sInformat) == false )
      {
        oColumn.setSASInformat(sInformat);
      }

      Integer iLength = (Integer)getValueAt(iColumn, LENGTH_COL);
      // Each attribute is written only when it differs, so unchanged columns get no setter calls.
      if ( iLength.intValue() != oColumn.getSASColumnLength() )
      {
        oColumn.setSASColumnLength(iLength.intValue());
      }

      // Update the nullable flag
      Boolean bNullable = (Boolean)getValueAt(iColumn, NULL_COL);
      // The metadata keeps nullability as an int, 1 for true and 0 for false.
      int iNullable = (bNullable.booleanValue() ? 1 : 0);
      if ( oColumn.getIsNullable() != iNullable )
      {
        oColumn.setIsNullable(iNullable);
      }
      
      Integer iBegin = (Integer)getValueAt(iColumn, BEGINPOS_COL);
      if ( iBegin.intValue() != oColumn.getBeginPosition() )
      {
        oColumn.setBeginPosition(iBegin);
      }
      
      Integer iEnd = (Integer)getValueAt(iColumn, ENDPOS_COL);
      if ( iEnd.intValue() != oColumn.getEndPosition() )
      {
        oColumn.setEndPosition(iEnd);
      }

      // Add this new column to the association list
      m_alColumns.add(oColumn);

      // Remove this column from the old list. It is still being used, so
      // don't delete it.
      if ( alOldColumns.contains(oColumn) )
      {
        alOldColumns.remove(oColumn);
      }
    }

    // Delete any leftover old columns that have been removed from the table
    MdObjectStore store = (MdObjectStore)m_oTable.getObjectStore();
    nColumns = alOldColumns.size();
    for ( iColumn = 0; iColumn < nColumns; iColumn++ )
    {
      Column oColumn = (Column)alOldColumns.get(iColumn);
      store.removeObjectFromStore(oColumn, "<Column><Extensions/><SourceFeatureMaps/><TargetFeatureMaps/>" +
                                  "<PropertySets><SetProperties/><Properties/></PropertySets></Column>");
    }
  }

  /**
   * Returns the model row holding this exact metadata column, or -1 when none does.
   */
  public int findColumnsRow(Column oColumn)
  {
    int nRows = getRowCount();
    for ( int iRow = 0; iRow < nRows; iRow++ )
    {
      if ( oColumn.equals(getValueAt(iRow, ACTUAL_COL)) )
      {
        return iRow;
      }
    }

    return -1;
  }

  /**
   * Writes every visible cell and the hidden column object for one row, then appends the column to
   * the association list; it does not set the hidden key, notes or extension flags.
   */
  public void setRowFromColumn(Column oNewColumn, int iRow)
  {
    try
    {
      // Get the special Strings used for UI purposes only.
      String sNone = bundle.getString("ColumnsTableModel2.None.txt");

      // Create the transient version of each metadata value
      String   sType       = WsColumnMetadataUtil.getColumnViewTypeString(oNewColumn);
      Integer  iLen        = new Integer(oNewColumn.getSASColumnLength());
      String   sRole       = oNewColumn.getSummaryRole();
      String   sSort       = oNewColumn.getSortOrder();
      String   sInformat   = oNewColumn.getSASInformat();
      String   sFormat     = oNewColumn.getSASFormat();
      Boolean  bNullable   = new Boolean(oNewColumn.getIsNullable() == 1);
      Integer  iBegin      = new Integer(oNewColumn.getBeginPosition());
      Integer  iEnd        = new Integer(oNewColumn.getEndPosition());
      
      // Update transient summary data value
      sRole = (sRole.length() == 0 ? sNone : sRole);

      // Update transient sort value
      sSort = (sSort.length() == 0 ? sNone : sSort);

      // Update transient informat value
      sInformat = (sInformat.length() == 0 ? WsColumnMetadataUtil.NONE : sInformat);

      // Update transient format value
      sFormat = (sFormat.length() == 0 ? WsColumnMetadataUtil.NONE : sFormat);

      // Now set all of the values in the correct spot.
      setValueAt(oNewColumn.getSASColumnName(), iRow, NAME_COL);
      setValueAt(oNewColumn.getDesc(), iRow, DESC_COL);
      setValueAt(sType, iRow, TYPE_COL);
      setValueAt(iLen, iRow, LENGTH_COL);
      setValueAt(sRole, iRow, ROLE_COL);
      setValueAt(sSort, iRow, SORT_COL);
      setValueAt(sInformat, iRow, INFORMAT_COL);
      setValueAt(sFormat, iRow, FORMAT_COL);
      setValueAt(bNullable, iRow, NULL_COL);
      setValueAt(oNewColumn, iRow, ACTUAL_COL);
      setValueAt(iBegin, iRow, BEGINPOS_COL);
      setValueAt(iEnd, iRow, ENDPOS_COL);

      // Add the column to the association list
      m_alColumns.add(oNewColumn);
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
  }

  /**
   * Builds one row in exactly the column index order 0 to 14; the add order must match the *_COL
   * constants.
   */
  public List getRowValuesForColumn(Column oColumn)
    throws MdException, RemoteException
  {
    // Get the special Strings used for UI purposes only.
    String sNone = bundle.getString("ColumnsTableModel2.None.txt");
    String sNoneFmt = WsColumnMetadataUtil.NONE;

    // Create the transient version of each metadata value
    String   sType     = WsColumnMetadataUtil.getColumnViewTypeString(oColumn);
    String   sRole     = oColumn.getSummaryRole();
    String   sSort     = oColumn.getSortOrder();
    String   sInformat = oColumn.getSASInformat();
    String   sFormat   = oColumn.getSASFormat();
    int      iNullable = oColumn.getIsNullable();

    ArrayList lRowValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
    lRowValues.add(oColumn.getSASColumnName());
    lRowValues.add(oColumn.getDesc());
    lRowValues.add(new Integer(oColumn.getSASColumnLength()));
    lRowValues.add(sType);
    // Empty metadata values are shown as "None" so the combo boxes have a value to select.
    lRowValues.add(sRole.length() == 0 ? sNone : sRole);
    lRowValues.add(sSort.length() == 0 ? sNone : sSort);
    lRowValues.add(sInformat.length() == 0 ? sNoneFmt : sInformat);
    lRowValues.add(sFormat.length() == 0 ? sNoneFmt : sFormat);
    lRowValues.add(Boolean.valueOf(iNullable == 1));
    lRowValues.add(new Integer(oColumn.getBeginPosition()));
    lRowValues.add(new Integer(oColumn.getEndPosition()));

    // Columns are hidden. They don't show up in the UI, but they're required
    // for certain edit and maintain options on the pop-up menu.
    lRowValues.add(Boolean.valueOf(oColumn.getKeys().isEmpty() == false));
    lRowValues.add(Boolean.valueOf(!oColumn.getNotes().isEmpty() || !oColumn.getDocuments().isEmpty()));
    lRowValues.add(Boolean.valueOf(oColumn.getExtensions().isEmpty() == false));
    
    // This column is not visible.
    lRowValues.add(oColumn);
    return lRowValues;
  }
  
  public void setBeginPosition( int iRow, int begin )
  {
    setValueAt( new Integer( begin ), iRow, BEGINPOS_COL );
  }
  
  public int getBeginPosition( int iRow )
  {
    return ( (Integer)getValueAt( iRow, BEGINPOS_COL ) ).intValue();
  }

  public void setEndPosition( int iRow, int end )
  {
    setValueAt( new Integer( end ), iRow, ENDPOS_COL );
  }
  
  public int getEndPosition( int iRow )
  {
    return ( (Integer)getValueAt( iRow, ENDPOS_COL ) ).intValue();
  }
  
  public void setLength( int iRow, int length )
  {
    setValueAt( new Integer( length ), iRow, LENGTH_COL );
  }
  
  public int getLength( int iRow )
  {
    return ( (Integer)getValueAt( iRow, LENGTH_COL ) ).intValue();
  }

  /**
   * Length is checked against the row's current type; other columns use the inherited validation.
   */
  public boolean validateValueAt( Object oValue, int iRow, int iCol )
  {
    // The allowed length depends on the column's type
    if ( iCol == LENGTH_COL )
    {
      int iValue = ( (Integer)oValue ).intValue();
      String type = (String)getValueAt( iRow, TYPE_COL );
      
      return validateLengthByType( iValue, type );
    }
    return super.validateValueAt( oValue, iRow, iCol );
  }
  
  /**
   * Any type that is not the character view type is treated as numeric, allowing lengths 2 to 8;
   * character allows 1 and up. A rejected value shows an error dialog before returning false.
   */
  public boolean validateLengthByType( int iValue, String type )
  {
    if( type.equals( WsColumnMetadataUtil.getViewCharacterType() ) )
    {
      if ( iValue < CHARACTER_MIN_LENGTH || iValue > CHARACTER_MAX_LENGTH )
      {
        MessageUtil.displayMessage( bundle.getString( "ColumnsTableModel2.InvalidCharacterLength.txt" ),
                                    JOptionPane.ERROR_MESSAGE);
        return false;
      }
      return true;
    }
    else
    {
      if ( iValue < NUMERIC_MIN_LENGTH || iValue > NUMERIC_MAX_LENGTH )
      {
        MessageUtil.displayMessage(
          bundle.formatString(
            "ColumnsTableModel2.InvalidNumericLength.txt", 
              new Integer( NUMERIC_MIN_LENGTH ), new Integer( NUMERIC_MAX_LENGTH ) 
          ), JOptionPane.ERROR_MESSAGE );
          return false;
      }
    }
    return true;
  }
  
  protected class cTypeTableColumn extends WsEnumeratedTableColumn
  {
    public cTypeTableColumn ( String[] saTypes )
    {
      super( ColumnsTableModel2.TYPE_COL, bundle.getString("ColumnsTableModel2.Type.txt"),
                  ColumnsTableModel2.W_TYPE_COL, saTypes );
    }
    
    // When the type is set to numeric, only set the length field
    // when the current length is out of range
    public boolean validateValue( Object oValue, WsAbstractTableModel mdlTable, int iRow )
    {
      String selectedType = (String)oValue;
      if( selectedType.equals( WsColumnMetadataUtil.getViewNumericType() ) )
      {
        int length = ( (Integer)mdlTable.getValueAt( iRow, LENGTH_COL ) ).intValue();
        if( length < ColumnsTableModel2.NUMERIC_MIN_LENGTH ||
            length > ColumnsTableModel2.NUMERIC_MAX_LENGTH )
        {
          mdlTable.setValueAt( new Integer( ColumnsTableModel2.NUMERIC_MAX_LENGTH ),
                               iRow, LENGTH_COL );
        }
      } 
      return true;
    }
  }
  
  protected class cInformatsTableColumn extends WsAbstractPopulateOnDemandTableColumn
  {
    public cInformatsTableColumn()
    {
      super( ColumnsTableModel2.INFORMAT_COL, bundle.getString("ColumnsTableModel2.Informat.txt"),
                  ColumnsTableModel2.W_INFORMAT_COL, bundle.getString("ColumnsTableModel2.None.txt"));
      setEditorEditable( true );
      setMaximumCharacters(32);
    }
    
    public void populate( JTable tbl, int row, int col )
    {
      // Convert the view row to the model row
      row = ((WsTable)tbl).convertRowIndexToModel(row);
      String sType = (String)ColumnsTableModel2.this.getValueAt( row, ColumnsTableModel2.TYPE_COL );
      
      // Informat choices are filled when the editor opens, following the row's current type.
      if ( WsColumnMetadataUtil.isColumnViewTypeCharacter( sType ) )
      {
        setPossibleValues( WsColumnMetadataUtil.getDefaultCharacterInformats() );
      }
      else
      {
        setPossibleValues( WsColumnMetadataUtil.getDefaultNumericInformats() );
      }
    }
  }
  
  protected class cFormatsTableColumn extends WsAbstractPopulateOnDemandTableColumn
  {
    public cFormatsTableColumn()
    {
      super( ColumnsTableModel2.FORMAT_COL, bundle.getString("ColumnsTableModel2.Format.txt"),
                  ColumnsTableModel2.W_FORMAT_COL, bundle.getString("ColumnsTableModel2.None.txt"));
      setEditorEditable(true);
      setMaximumCharacters(32);
    }
    
    public void populate( JTable tbl, int row, int col )
    {
      // Convert the view row to the model row
      row = ((WsTable)tbl).convertRowIndexToModel(row);
      
      String sType = (String)ColumnsTableModel2.this.getValueAt( row, ColumnsTableModel2.TYPE_COL );
      if ( WsColumnMetadataUtil.isColumnViewTypeCharacter( sType ) )
      {
        setPossibleValues( WsColumnMetadataUtil.getDefaultCharacterFormats() );
      }
      else
      {
        setPossibleValues( WsColumnMetadataUtil.getDefaultNumericFormats() );
      }
    }
  }

  protected class cBeginPositionTableColumn extends WsIntegerTableColumn
  {
    protected boolean m_overlap;

    public cBeginPositionTableColumn()
    {
      super(ColumnsTableModel2.BEGINPOS_COL,
            bundle.getString("ColumnsTableModel2.BeginPosition.txt"),
            ColumnsTableModel2.W_BEGINPOS_COL,
            0);
    }
    public void setOverlapColumns(boolean overlap)
    {
      m_overlap = overlap;
    }
    /**
     * Without overlap the begin must be at least 1, after the previous row's end and not past this
     * row's end. For example with the previous row ending at 10 and this row ending at 20, begin
     * must be 11 to 20.
     */
    public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
    {
      if (m_overlap)
      {
        return true;
      }
      
      int begin = ((Integer)oValue).intValue();

      // The first row has no previous row, so only the lower bound and end check apply to it.
      if (iRow != 0 && begin <= ColumnsTableModel2.this.getEndPosition(iRow - 1))
      {
        // If the begin position is <= than the previous row end position
        String sMessage = bundle.getString("ColumnsTableModel2.Error.BeginPositionTooSmall.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (begin < 1)
      {
        // If the begin position is less than 1
        String sMessage = bundle.getString("ColumnsTableModel2.Error.BeginPositionLessThan1.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if (begin > ColumnsTableModel2.this.getEndPosition(iRow))
      {
        // If begin position is bigger than the end position
        String sMessage = bundle.getString("ColumnsTableModel2.Error.BeginPositionTooLarge.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      return true;
    }
  }

  protected class cEndPositionTableColumn extends WsIntegerTableColumn
  {
    private boolean m_overlap;

    public cEndPositionTableColumn()
    {
      super(ColumnsTableModel2.ENDPOS_COL,
            bundle.getString("ColumnsTableModel2.EndPosition.txt"),
            ColumnsTableModel2.W_ENDPOS_COL,
            0);
    }
    public void setOverlapColumns(boolean overlap)
    {
      m_overlap = overlap;
    }
    
    /**
     * Without overlap the end must be at least this row's begin and, except on the last row,
     * before the next row's begin. For example begin 11 with the next row starting at 21 allows 11
     * to 20.
     */
    public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
    {
      if (m_overlap)
      {
        return true;
      }
      int end = ((Integer)oValue).intValue();
      if (end < ColumnsTableModel2.this.getBeginPosition(iRow))
      {
        // If end position is smaller than the begin position
        String sMessage = bundle.getString("ColumnsTableModel2.Error.EndPositionTooSmall.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      else if ((iRow < (ColumnsTableModel2.this.getRowCount()-1)) && (end >= ColumnsTableModel2.this.getBeginPosition(iRow+1)))
      {
        // If the end position is bigger or equal to the next row begin position
        String sMessage = bundle.getString("ColumnsTableModel2.Error.EndPositionTooLarge.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
      }
      return true;
    }
  }
}
