/*
 * Swing table model that shows each column of a queue's data table as one row. Each row holds the
 * visible cells (name, description, length, type, role, sort, informat, format, nullability, begin
 * and end positions, and message type, length and format) plus hidden cells for the key, note and
 * extension flags and the Column object itself. populateStore loads the columns from metadata,
 * moveDataToModel turns each one into a row through getRowValuesForColumn, and setValueAt keeps
 * message length and format in step with message type as cells are edited. moveDataToStore writes
 * changed cells back to the Column objects and removes columns that no longer have a row. The
 * begin and end position columns check each row against its neighbours unless overlap is switched
 * on.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.PropertyHandler;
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

/**
 * Table model for the columns of a queue table, including the message type,
 * length and format of each column.
 */
public class QueueColumnsModel extends WsAbstractTableModel
{
  /**
   * Resource bundle for localized strings.
   */
  private static WAdminResource bundle = WAdminResource.getBundle(ColumnsTableModel2.class);


  /** Column 1 index */
  public static final int NAME_COL = 0;

  /** Column 2 index */
  public static final int DESC_COL = 1;

  /** Column 3 index */
  public static final int LENGTH_COL = 2;

  /** Column 4 index */
  public static final int TYPE_COL = 3;

  /** Column 5 index */
  public static final int ROLE_COL = 4;

  /** Column 6 index */
  public static final int SORT_COL = 5;

  /** Column 7 index */
  public static final int INFORMAT_COL = 6;

  /** Column 8 index */
  public static final int FORMAT_COL = 7;

  /** Column 9 index */
  public static final int NULL_COL = 8;

  /** Column 10 index */
  public static final int BEGINPOS_COL = 9;

  /** Column 11 index */
  public static final int ENDPOS_COL = 10;

  /** Column 12 index */
  public static final int MSGTYPE_COL = 11;

  /** Column 13 index */
  public static final int MSGLENGTH_COL = 12;

  /** Column 14 index */
  public static final int MSGFORMAT_COL = 13;



  /** Column 15 index */
  public static final int KEY_COL = 14;

  /** Column 16 index */
  public static final int NOTES_COL = 15;

  /** Column 17 index */
  public static final int EXTATTR_COL = 16;

  /** Column 18 index */
  public static final int ACTUAL_COL = 17;

  /**
   * Default display widths handed to each visible column definition, one per visible column index.
   */
  protected static final int W_NAME_COL        = 175;
  protected static final int W_DESC_COL        = 225;
  protected static final int W_LENGTH_COL      =  50;
  protected static final int W_TYPE_COL        =  75;
  protected static final int W_ROLE_COL        =  100;
  protected static final int W_SORT_COL        =  100;
  protected static final int W_INFORMAT_COL    =  100;
  protected static final int W_FORMAT_COL      =  100;
  protected static final int W_NULLABLE_COL    =  100;
  protected static final int W_BEGINPOS_COL    =   50;
  protected static final int W_ENDPOS_COL      =   50;
  protected static final int W_MSGTYPE_COL     =   100;
  protected static final int W_MSGLENGTH_COL   =   50;
  protected static final int W_MSGFORMAT_COL   =   100;

  /**
   * Visible columns are indices 0 to 13 (NAME_COL to MSGFORMAT_COL) and hidden ones are 14 to 17
   * (KEY_COL to ACTUAL_COL), so column arrays and row lists hold 18 entries.
   */
  protected static final int TOTAL_COLS        =       14;

  protected static final int TOTAL_HIDDEN_COLS =        4;


  /**
   * Message type values for MSGTYPE_COL. setValueAt and isCellEditable compare cells against these
   * literals, so they are not taken from the resource bundle.
   */
  public static final String CHAR   = "CHAR";
  public static final String SHORT  = "SHORT";
  public static final String LONG   = "LONG";
  public static final String DOUBLE = "DOUBLE";


  /**
   * Table whose columns are edited; populateStore does nothing until this is set.
   */
  protected DataTable       m_oTable = null;
  /**
   * Column objects in table order; moveDataToStore empties and refills it in row order, so it must
   * be non-null before that call.
   */
  protected AssociationList m_alColumns = null;
  /**
   * Optional order for writing rows back: entry i names the model row stored i-th. When null, rows
   * are stored in model order.
   */
  protected int[]           m_aRowMappings = null;

  protected boolean         m_overlappingColumns = false;
  
  /**
   * Kept so callers can switch overlap checking on the position validators after construction;
   * filled in by the create...PositionTableColumn factories.
   */
  protected cBeginPositionTableColumn  m_tableColumnBegin;
  protected cEndPositionTableColumn    m_tableColumnEnd;


  /**
   * A queue writer gets the base column cells set read-only; see createColumnDefinitions.
   */
  public QueueColumnsModel(boolean bQueueWriter)
  {
    createColumnDefinitions(bQueueWriter);
  }

  
  /**
   * Fills m_aColumns by index. The enumerated columns take their defaults by array position: role
   * index 4 and sort index 5 are the "None" entries, and message type index 3 is DOUBLE.
   * Reordering the load methods changes these defaults.
   */
  protected void createColumnDefinitions(boolean bQueueWriter)
  {
    String[] saTypes = WsColumnMetadataUtil.getViewTypes();
    String[] saRoles = loadRoleValues();
    String[] saSorts = loadSortValues();
    String[] saMessageTypes = loadMessageTypeValues();


    // Sized for visible plus hidden columns, 14 + 4 = 18.
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
    m_aColumns[NAME_COL]      = new WsUniqueNameTableColumn(this, NAME_COL, bundle.getString("ColumnsTableModel2.Name.txt"), W_NAME_COL, 32);
    m_aColumns[DESC_COL]      = new WsStringTableColumn(DESC_COL, bundle.getString("ColumnsTableModel2.Description.txt"), W_DESC_COL, 200);
    m_aColumns[LENGTH_COL]    = new WsIntegerTableColumn(LENGTH_COL, bundle.getString("ColumnsTableModel2.Length.txt"), W_LENGTH_COL, 8, 1, Integer.MAX_VALUE);
    m_aColumns[TYPE_COL]      = new WsEnumeratedTableColumn(TYPE_COL, bundle.getString("ColumnsTableModel2.Type.txt"), W_TYPE_COL, saTypes);
    m_aColumns[ROLE_COL]      = new WsEnumeratedTableColumn(ROLE_COL, bundle.getString("ColumnsTableModel2.Role.txt"), W_ROLE_COL, saRoles, saRoles[4]);
    m_aColumns[SORT_COL]      = new WsEnumeratedTableColumn(SORT_COL, bundle.getString("ColumnsTableModel2.Sort.txt"), W_SORT_COL, saSorts, saSorts[5]);

    m_aColumns[INFORMAT_COL]  = createInformatsTableColumn();
    m_aColumns[FORMAT_COL]    = createFormatsTableColumn();

    m_aColumns[NULL_COL]      = new WsBooleanTableColumn(NULL_COL, bundle.getString("ColumnsTableModel2.Nullable.txt"), W_NULLABLE_COL, true);

    m_aColumns[BEGINPOS_COL]  = createBeginPositionTableColumn();
    m_aColumns[ENDPOS_COL]    = createEndPositionTableColumn();


    // Hidden flag columns have no header and zero width; they only carry per-row state filled by
    // getRowValuesForColumn.
    m_aColumns[KEY_COL]       = new WsBooleanTableColumn(KEY_COL, null, 0, false);
    m_aColumns[NOTES_COL]     = new WsBooleanTableColumn(NOTES_COL, null, 0, false);
    m_aColumns[EXTATTR_COL]   = new WsBooleanTableColumn(EXTATTR_COL, null, 0, false);
    // Holds the Column object the row edits; moveDataToStore and findColumnsRow read it back from
    // here.
    m_aColumns[ACTUAL_COL]    = new WsMetadataTableColumn();

    m_aColumns[MSGTYPE_COL]  = new WsEnumeratedTableColumn(MSGTYPE_COL, bundle.getString("QueueColumnsTableModel.MsgType.txt"), W_MSGTYPE_COL, saMessageTypes, saMessageTypes[3]);
    m_aColumns[MSGLENGTH_COL] = new WsIntegerTableColumn(MSGLENGTH_COL, bundle.getString("QueueColumnsTableModel.MsgLength.txt"), W_MSGLENGTH_COL, 8, 1, Integer.MAX_VALUE);
    m_aColumns[MSGFORMAT_COL]      = new WsStringTableColumn(MSGFORMAT_COL, bundle.getString("QueueColumnsTableModel.MsgFormat.txt"), W_MSGFORMAT_COL, 200);

    // Only the eleven base columns below follow bQueueWriter. The message type, length and format
    // columns are not touched here, and the hidden columns keep their constructor settings.
    boolean bEditable = true;

    if (bQueueWriter)
      {
      bEditable = false;
      }
    
    m_aColumns[NAME_COL].setEditable(bEditable);
    m_aColumns[DESC_COL].setEditable(bEditable);
    m_aColumns[LENGTH_COL].setEditable(bEditable);
    m_aColumns[TYPE_COL].setEditable(bEditable);
    m_aColumns[ROLE_COL].setEditable(bEditable);
    m_aColumns[SORT_COL].setEditable(bEditable);
    m_aColumns[INFORMAT_COL].setEditable(bEditable);
    m_aColumns[FORMAT_COL].setEditable(bEditable);
    m_aColumns[NULL_COL].setEditable(bEditable);
    m_aColumns[BEGINPOS_COL].setEditable(bEditable);
    m_aColumns[ENDPOS_COL].setEditable(bEditable);

  }

  /**
   * Factory methods let a subclass replace the informat, format or position column definitions.
   */
  protected WsAbstractTableColumn createInformatsTableColumn()
  {
    return new cInformatsTableColumn();
  }

  protected WsAbstractTableColumn createFormatsTableColumn()
  {
    return new cFormatsTableColumn();
  }


  /**
   * Also records the instance in m_tableColumnBegin so setOverlapColumns can be called on it
   * later.
   */
  protected WsAbstractTableColumn createBeginPositionTableColumn()
  {
    m_tableColumnBegin = new cBeginPositionTableColumn();
    return m_tableColumnBegin;
  }


  protected WsAbstractTableColumn createEndPositionTableColumn()
  {
    m_tableColumnEnd = new cEndPositionTableColumn();
    return m_tableColumnEnd;
  }


  /**
   * Order matters: createColumnDefinitions uses index 3 (DOUBLE) as the default message type.
   */
  protected String[] loadMessageTypeValues()
  {
    String[] saMessageTypes = new String[4];
    saMessageTypes[0]       = CHAR;
    saMessageTypes[1]       = SHORT;
    saMessageTypes[2]       = LONG;
    saMessageTypes[3]       = DOUBLE;

    return saMessageTypes;
  }

  
  /**
   * Index 4 is the default role. moveDataToStore compares against the same "None" key and stores
   * an empty role for it.
   */
  protected String[] loadRoleValues()
  {
    String[] saRoles = new String[5];
    saRoles[0] = bundle.getString("ColumnsTableModel2.Class.txt");
    saRoles[1] = bundle.getString("ColumnsTableModel2.Id.txt");
    saRoles[2] = bundle.getString("ColumnsTableModel2.Statistic.txt");
    saRoles[3] = bundle.getString("ColumnsTableModel2.Default.txt");
    saRoles[4] = bundle.getString("ColumnsTableModel2.None.txt");
    return saRoles;
  }
  

  /**
   * Index 5 is the default sort value used in createColumnDefinitions.
   */
  protected String[] loadSortValues()
  {
    String[] saSorts = new String[6];
    saSorts[0] = bundle.getString("CommonTableModel.Ascending.notrans");
    saSorts[1] = bundle.getString("CommonTableModel.Descending.notrans");
    saSorts[2] = bundle.getString("CommonTableModel.AscFormatted.notrans");
    saSorts[3] = bundle.getString("CommonTableModel.DscFormatted.notrans");
    saSorts[4] = bundle.getString("CommonTableModel.DSOrder.notrans");
    saSorts[5] = bundle.getString("CommonTableModel.None.txt");
    return saSorts;
  }
  


  public void setMetadataTable(DataTable oTable)
  {
    m_oTable = oTable;
  }

  public DataTable getMetadataTable()
  {
    return m_oTable;
  }


  public void setColumnsAssociationList(AssociationList alColumns)
  {
    m_alColumns = alColumns;
  }

  public AssociationList getColumnsAssociationList()
  {
    return m_alColumns;
  }


  public void setRowMappings(int[] aRowMappings)
  {
    m_aRowMappings = aRowMappings;
  }


  public int[] getRowMappings()
  {
    return m_aRowMappings;
  }


  /**
   * The message length cell is editable only when the row's message type is CHAR, ignoring case; a
   * row typed SHORT returns false here for MSGLENGTH_COL whatever the column flag says. Every
   * other cell follows its column definition's flag.
   */
  public boolean isCellEditable(int iRow, int iCol)
  {
    String sValue = this.getValueAt(iRow,MSGTYPE_COL).toString();
  
    if (iCol == MSGLENGTH_COL && sValue.compareToIgnoreCase(CHAR) != 0)
      return false;

    return m_aColumns[iCol].isEditable();
  }

  @Override
public int getColumnCount()
  {
    return TOTAL_COLS;
  }
  


  @Override
public int getHiddenColumnCount()
  {
    return TOTAL_HIDDEN_COLS;
  }



  /**
   * After storing the value, an edit to message type or length recomputes the row's message cells.
   * For SHORT, LONG or DOUBLE, the length is blanked and the format becomes the bare type, e.g.
   * "LONG". For any other type, a blank length is filled from LENGTH_COL and the format becomes
   * type + ",," + length, e.g. CHAR with length 8 gives "CHAR,,8".
   */
  @Override
public void setValueAt(Object value, int iRow, int iCol)
  {
      super.setValueAt(value, iRow, iCol);
      
      if (iCol == MSGTYPE_COL || iCol == MSGLENGTH_COL)
        {
        String sType = (String)getValueAt(iRow,MSGTYPE_COL);

        if (sType.equals(SHORT) || sType.equals(LONG) || sType.equals(DOUBLE))
          {
          // This flag lives on the shared column definition, not on the row, so it stays on;
          // isCellEditable applies its own per-row CHAR check before consulting it.
          m_aColumns[MSGLENGTH_COL].setEditable(true);
          // super.setValueAt is used for the derived cells so this method does not run again for
          // them.
          super.setValueAt("", iRow, MSGLENGTH_COL);
          String sMsgFormat = (String)getValueAt(iRow,MSGTYPE_COL);
          super.setValueAt(sMsgFormat, iRow, MSGFORMAT_COL);
          }
        else
          {
          m_aColumns[MSGLENGTH_COL].setEditable(true);

          // toString is needed because the length cell may hold a String or the Integer copied
          // from LENGTH_COL below.
          String sMsgLength = this.getValueAt(iRow, MSGLENGTH_COL).toString();
          if (sMsgLength.length() == 0)
            {
            // Example: a column of length 20 switched from LONG (blank length) to CHAR gets
            // message length 20 and format "CHAR,,20".
            super.setValueAt(this.getValueAt(iRow,LENGTH_COL), iRow, MSGLENGTH_COL);
            }

          String sMsgFormat = getValueAt(iRow,MSGTYPE_COL) + ",," + getValueAt(iRow,MSGLENGTH_COL);
          super.setValueAt(sMsgFormat, iRow, MSGFORMAT_COL);
          }
        }
      
      // Type and flag changes fire an update on cell 0 of the row so listeners redraw the name
      // cell.
      if (iCol == TYPE_COL || iCol == KEY_COL || iCol == NOTES_COL || iCol == EXTATTR_COL)
        {
        fireTableCellUpdated(iRow, 0);
        }
  }




  /**
   * Runs once per populated flag and does nothing without a table. For an existing table, one
   * getMetadataAllDepths request fetches the columns with their keys, notes, extensions and
   * documents. Physical and work tables also fetch indexes and the table package. New tables skip
   * the request and use their in-memory columns.
   */
  @Override
public void populateStore() throws MdException, RemoteException
  {
    if (isStorePopulated())
      return;

    if (m_oTable == null)
      return;

    if (!m_oTable.isNewObject())
      {
      // load columns
      List lAssocs = new ArrayList();
      // The template lists which sub-associations to load for each object type and must grow
      // together with lAssocs.
      StringBuffer sbTemplate = new StringBuffer("<Templates>");
      lAssocs.add("Columns");
      sbTemplate.append("<Column><Keys/><Notes/><Extensions/><Documents/></Column>");
      if (m_oTable.getCMetadataType().equals("PhysicalTable") ||
          m_oTable.getCMetadataType().equals("WorkTable"))
      {
        lAssocs.add("Indexes");
        lAssocs.add("TablePackage");
        sbTemplate.append("<Index><Columns/><Options/></Index>"+
                          "<DatabaseSchema><DeployedComponents/></DatabaseSchema>");
      }
      sbTemplate.append("</Templates>");
      Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_oTable, null, lAssocs, sbTemplate.toString(), 12, true);
      }

    // Read after the fetch so the list reflects what was just loaded.
    m_alColumns = m_oTable.getColumns();


    setStorePopulated(true);
  }



  /**
   * Rebuilds all rows, one per column in association list order. Does nothing beyond clearing when
   * no column list has been set.
   */
  @Override
public void moveDataToModel() throws MdException, RemoteException
  {
    clear();

    if (m_alColumns == null)
      return;

    int  nRows = m_alColumns.size();
    for (int iRow = 0; iRow < nRows; iRow++)
      {
      Column oColumn = (Column)m_alColumns.get(iRow);
      m_lData.add(getRowValuesForColumn(oColumn));
      }

    fireTableModelPopulated(); // fire event to initialize data structures
    m_nRowInstances = nRows; // We "inserted" m_nRowInstances rows.
  }

  /**
   * Snapshots the current columns and empties the association list. For each row it then writes
   * only the values that differ from the Column and re-adds the Column in row order. Any old
   * column left without a row is then removed from the object store. m_alColumns must already be
   * set.
   */
  @Override
public void moveDataToStore() throws MdException, RemoteException
  {
    int  nColumns = m_alColumns.size();
    ArrayList alOldColumns = new ArrayList(nColumns);
    
    // Copy columns and clear AssociationList
    int iColumn;
    for (iColumn = 0; iColumn < nColumns; iColumn++)
      alOldColumns.add(m_alColumns.get(iColumn));

    m_alColumns.removeAllElements();
    
    String  sNone    = bundle.getString("ColumnsTableModel2.None.txt");
    String  sNoneFmt = WsColumnMetadataUtil.NONE;
    int  nRows = m_lData.size();
    for (int iRow = 0; iRow < nRows; iRow++)
      {
      // Example: mappings {2,0,1} store model row 2 first, then rows 0 and 1.
      if (m_aRowMappings != null)
        {
        iColumn = m_aRowMappings[iRow];
        }
      else
        {
        iColumn = iRow;
        }

      Column oColumn = (Column)getValueAt(iColumn, ACTUAL_COL);

      String sName = (String)getValueAt(iColumn, NAME_COL);
      // A rename sets both the SAS column name and the object name, keeping the two equal.
      if (!sName.equals(oColumn.getSASColumnName()))
        {
        oColumn.setSASColumnName(sName);
        oColumn.setName(sName);
        }

      String sDescription = (String)getValueAt(iColumn, DESC_COL);
      if (!oColumn.getDesc().equals(sDescription))
        oColumn.setDesc(sDescription);

      String sViewType = (String)getValueAt(iColumn, TYPE_COL);
      WsColumnMetadataUtil.updateType(oColumn, sViewType);

      // Handle default values. The default value is internal "None" but
      // the text values can be different depending on locale.
      String sSummary = (String)getValueAt(iColumn, ROLE_COL);
      if (sSummary.equalsIgnoreCase(sNone))
        sSummary = "";
      
      if (!oColumn.getSummaryRole().equals(sSummary))
        oColumn.setSummaryRole(sSummary);

      String sSort = (String)getValueAt(iColumn, SORT_COL);
      if (sSort.equalsIgnoreCase(sNone))
        sSort = "";

      if (!oColumn.getSortOrder().equals(sSort))
        oColumn.setSortOrder(sSort);
        
      // Handle format and informat default, "None".
      String sFormat= (String)getValueAt(iColumn, FORMAT_COL);
      // The format display value NONE is stored as an empty format, mirroring
      // getRowValuesForColumn.
      if (sFormat.equalsIgnoreCase(sNoneFmt))
        sFormat = "";
      if (!oColumn.getSASFormat().equals(sFormat))
        oColumn.setSASFormat(sFormat);
        
      String  sInformat= (String)getValueAt(iColumn, INFORMAT_COL);
      if (sInformat.equalsIgnoreCase(sNoneFmt))
        sInformat = "";
      if (!oColumn.getSASInformat().equals(sInformat))
        oColumn.setSASInformat(sInformat);

      // Length, nullable and position cells must hold Integer and Boolean values;
      // getRowValuesForColumn and the Integer columns supply those types.
      Integer iLength = (Integer)getValueAt(iColumn, LENGTH_COL);
      if (iLength.intValue() != oColumn.getSASColumnLength())
        oColumn.setSASColumnLength(iLength.intValue());
      
      Boolean bNullable = (Boolean)getValueAt(iColumn, NULL_COL);
      int     iNullable = bNullable.booleanValue() ? 1 : 0;
      if (oColumn.getIsNullable() != iNullable)
        oColumn.setIsNullable(iNullable);

      Integer iBegin = (Integer)getValueAt(iColumn, BEGINPOS_COL);
      if (iBegin.intValue() != oColumn.getBeginPosition())
        oColumn.setBeginPosition(iBegin);

      Integer iEnd = (Integer)getValueAt(iColumn, ENDPOS_COL);
      if (iEnd.intValue() != oColumn.getEndPosition())
        oColumn.setEndPosition(iEnd);

      // Message type, length and format live in column properties rather than Column fields, so
      // they are saved separately.
      saveMessageFormats(oColumn, iColumn);      
      

      // Re-adding in loop order makes the association list follow the row order or the row
      // mappings.
      m_alColumns.add(oColumn);
      
      // Columns still present are crossed off, so only columns whose rows were deleted remain for
      // removal below.
      if (alOldColumns.contains(oColumn))
        alOldColumns.remove(oColumn);
      }
    
    // Remove columns that are not selected.
    MdObjectStore store = (MdObjectStore)m_oTable.getObjectStore();
    nColumns = alOldColumns.size();
    for (iColumn = 0; iColumn < nColumns; iColumn++)
      {
      Column oColumn = (Column)alOldColumns.get(iColumn);
      // The template names the dependent associations removed from the store together with each
      // column.
      store.removeObjectFromStore(oColumn, "<Column><Extensions/><SourceFeatureMaps/><TargetFeatureMaps/><PropertySets><SetProperties/><Properties/></PropertySets></Column>"); // $JL-I18N$
      }

  }


  
  
  /**
   * Reads the stored ETLS_QCOL_TYPE, LENGTH and FORMAT values and sets each one only when the row
   * value differs. A missing type or format counts as "", and a missing length as null, so the
   * length is then always written. Returns without saving when the column has no message property
   * handler.
   */
  public void saveMessageFormats(Column oColumn, int iColumn) throws MdException, RemoteException
  {
    String sMsgType = "";
    String sMsgLength = null;
    String sMsgFormat = "";
    
    PropertyHandler propertyHandler = QueueUtil.getMessagePropertyHandler(oColumn);

    if (propertyHandler == null)
      return;    
    
    if (propertyHandler.getSpecificProperty("ETLS_QCOL_TYPE") != null)
      {
      sMsgType = propertyHandler.getSpecificProperty("ETLS_QCOL_TYPE").getDefaultValue();
      }

    
    if (propertyHandler.getSpecificProperty("ETLS_QCOL_LENGTH") != null)
      {
      sMsgLength = propertyHandler.getSpecificProperty("ETLS_QCOL_LENGTH").getDefaultValue();
      }
    
    
    if (propertyHandler.getSpecificProperty("ETLS_QCOL_FORMAT") != null)
      {
      sMsgFormat = propertyHandler.getSpecificProperty("ETLS_QCOL_FORMAT").getDefaultValue();
      }


    String sMsgTypeNew    = (String)getValueAt(iColumn, MSGTYPE_COL);
    // toString is used because this cell may hold a String or an Integer copied from LENGTH_COL.
    String sMsgLengthNew  = getValueAt(iColumn, MSGLENGTH_COL).toString();
    String sMsgFormatNew  = (String)getValueAt(iColumn, MSGFORMAT_COL);

    if(!sMsgType.equals(sMsgTypeNew))
      {
      propertyHandler.setSpecificProperty("ETLS_QCOL_TYPE", sMsgTypeNew);
      }

    if(sMsgLength == null || !sMsgLength.equals(sMsgLengthNew))
      {
      propertyHandler.setSpecificProperty("ETLS_QCOL_LENGTH", sMsgLengthNew);
      }

    // When the format cell still equals the stored format but type or length changed, the format
    // is rebuilt from them. Example: stored CHAR, 8, "CHAR,,8" and row CHAR, 10, "CHAR,,8" saves
    // "CHAR,,10".
    if(!sMsgFormat.equals(sMsgFormatNew))
      {
      propertyHandler.setSpecificProperty("ETLS_QCOL_FORMAT", sMsgFormatNew);
      }
    else
      {
      if (!sMsgType.equals(sMsgTypeNew) || sMsgLength == null || !sMsgLength.equals(sMsgLengthNew))
        {
        sMsgFormatNew = sMsgTypeNew + ",," + sMsgLengthNew;
        propertyHandler.setSpecificProperty("ETLS_QCOL_FORMAT", sMsgFormatNew);
        }
      }
  }




  /**
   * Linear search comparing each row's hidden Column with equals; returns the model row index, or
   * -1 when no row holds the column.
   */
  public int findColumnsRow(Column oColumn)
  {
    int     nRows = this.getRowCount();
    for (int iRow = 0; iRow < nRows; iRow++)
      {
      if (oColumn.equals(getValueAt(iRow, ACTUAL_COL)))
        return iRow;
      }
    return -1;
  }


  /**
   * Values are added in column-index order 0 to 17 and must stay aligned with the index constants.
   * An empty role or sort shows the localized "None", empty formats show NONE, and nullable 1
   * becomes true. The three message format strings fill MSGTYPE_COL, MSGLENGTH_COL and
   * MSGFORMAT_COL in array order.
   */
  public List getRowValuesForColumn(Column oColumn) throws MdException, RemoteException
  {
    String  sNone    = bundle.getString("ColumnsTableModel2.None.txt");
    String  sNoneFmt = WsColumnMetadataUtil.NONE;

    String  sType    = WsColumnMetadataUtil.getColumnViewTypeString(oColumn);
    String  sRole    = oColumn.getSummaryRole();
    String  sSort    = oColumn.getSortOrder();

    String  sInformat= oColumn.getSASInformat();
    String  sFormat  = oColumn.getSASFormat();

    int     iNullable= oColumn.getIsNullable();

    ArrayList lRowValues = new ArrayList(getColumnCount() + getHiddenColumnCount());
    lRowValues.add(oColumn.getSASColumnName());
    lRowValues.add(oColumn.getDesc());
    lRowValues.add(new Integer(oColumn.getSASColumnLength()));
    lRowValues.add(sType);
    lRowValues.add(sRole.length() == 0 ? sNone : sRole);
    lRowValues.add(sSort.length() == 0 ? sNone : sSort);
    lRowValues.add(sInformat.length() == 0 ? sNoneFmt : sInformat);
    lRowValues.add(sFormat.length() == 0 ? sNoneFmt : sFormat);
    lRowValues.add(Boolean.valueOf(iNullable == 1));

    lRowValues.add(new Integer(oColumn.getBeginPosition()));
    lRowValues.add(new Integer(oColumn.getEndPosition()));

    String[] messageFormats = QueueUtil.getColumnMessageFormats(oColumn);
    lRowValues.add(messageFormats[0]);
    lRowValues.add(messageFormats[1]);
    lRowValues.add(messageFormats[2]);

    lRowValues.add(Boolean.valueOf(!oColumn.getKeys().isEmpty()));
    // The notes flag is set when the column has either notes or documents.
    lRowValues.add(Boolean.valueOf(!oColumn.getNotes().isEmpty() || !oColumn.getDocuments().isEmpty()));
    lRowValues.add(Boolean.valueOf(!oColumn.getExtensions().isEmpty()));
    lRowValues.add(oColumn); // The actual object
    return lRowValues;
  }



  /**
   * Position and length setters go through setValueAt, so any override logic there also applies;
   * the getters cast and expect Integer cells.
   */
  public void setBeginPosition(int iRow, int begin)
  {
    setValueAt(new Integer(begin), iRow, BEGINPOS_COL);
  }


  public int getBeginPosition(int iRow)
  {
    return  ((Integer)getValueAt(iRow,BEGINPOS_COL)).intValue();
  }
  

  public void setEndPosition(int iRow, int end)
  {
    setValueAt(new Integer(end), iRow, ENDPOS_COL);
  }


  public int getEndPosition(int iRow)
  {
    return  ((Integer)getValueAt(iRow,ENDPOS_COL)).intValue();
  }

  public void setLength(int iRow, int length)
  {
    setValueAt(new Integer(length), iRow, LENGTH_COL);
  }


  public int getLength(int iRow)
  {
    return  ((Integer)getValueAt(iRow,LENGTH_COL)).intValue();
  }

  /**
   * Define Informats column
   */
  protected class cInformatsTableColumn extends WsAbstractPopulateOnDemandTableColumn
  {
    public cInformatsTableColumn()
    {
      super(INFORMAT_COL, bundle.getString("ColumnsTableModel2.Informat.txt"), W_INFORMAT_COL, bundle.getString("ColumnsTableModel2.None.txt")); // $NON-NLS$
      setEditorEditable(true);
    }

    /**
     * Chooses the informat list offered for this cell from the row's type: character informats for
     * a character view type, numeric ones otherwise. The view row is converted to a model row
     * first so a sorted table reads the right type.
     */
    public void populate(JTable tbl, int row, int col)
    {
      // Map to the model in case there is a sorter
      row = ((WsTable) tbl).convertRowIndexToModel(row);
      String sType = (String)QueueColumnsModel.this.getValueAt(row, TYPE_COL);
      if (WsColumnMetadataUtil.isColumnViewTypeCharacter(sType))
        setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterInformats());
      else
        setPossibleValues(WsColumnMetadataUtil.getDefaultNumericInformats());
    }
  }

  /**
   * Define Formats column
   */
  protected class cFormatsTableColumn extends WsAbstractPopulateOnDemandTableColumn
  {
    public cFormatsTableColumn()
    {
      super(FORMAT_COL, bundle.getString("ColumnsTableModel2.Format.txt"), W_FORMAT_COL, bundle.getString("ColumnsTableModel2.None.txt")); // $NON-NLS$
      setEditorEditable(true);
    }

    /**
     * Same type-based choice as the informat column, using the format lists.
     */
    public void populate(JTable tbl, int row, int col)
    {
      // Map to the model in case there is a sorter
      row = ((WsTable) tbl).convertRowIndexToModel(row);
      String sType = (String)QueueColumnsModel.this.getValueAt(row, TYPE_COL);
      if (WsColumnMetadataUtil.isColumnViewTypeCharacter(sType))
        setPossibleValues(WsColumnMetadataUtil.getDefaultCharacterFormats());
      else
        setPossibleValues(WsColumnMetadataUtil.getDefaultNumericFormats());
    }
  }


  /**
   * Define BeginPosition column
   */
  protected class cBeginPositionTableColumn extends WsIntegerTableColumn
  {
    /**
     * When true, validateValue accepts any value; set through setOverlapColumns.
     */
    protected boolean m_overlap;

    public cBeginPositionTableColumn()
    {
      super(BEGINPOS_COL, bundle.getString("ColumnsTableModel2.BeginPosition.txt"), W_BEGINPOS_COL, 0);
    }

    public void setOverlapColumns(boolean overlap)
    {
      m_overlap = overlap;
    }


    /**
     * Unless overlap is allowed, a new begin must be greater than the previous row's end, at least
     * 1, and not past this row's own end. Each failure shows an error dialog and returns false.
     * Example: previous end 10 and own end 20 reject 10 and 21 but accept 11. Row 0 skips the
     * neighbour check.
     */
    public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
    {
      if (m_overlap == true)
        return true;

      String sMessage;

      int begin = ((Integer)oValue).intValue();

      if (iRow != 0)
        {
         if (begin <= QueueColumnsModel.this.getEndPosition(iRow-1))
          {
          sMessage = bundle.getString("ColumnsTableModel2.Error.BeginPositionTooSmall.txt");
          MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
          // Prohibit overwrites to the same begin position
          return false;
          }
        }

      if (begin < 1)
        {
        sMessage = bundle.getString("ColumnsTableModel2.Error.BeginPositionLessThan1.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
        }


      if (begin > QueueColumnsModel.this.getEndPosition(iRow))
        {
        // begin> end position
        sMessage = bundle.getString("ColumnsTableModel2.Error.BeginPositionTooLarge.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
        }


      return true;
    }
  }


  /**
   * Define EndPosition column
   */
  protected class cEndPositionTableColumn extends WsIntegerTableColumn
  {
    private boolean m_overlap;

    public cEndPositionTableColumn()
    {
      super(ENDPOS_COL, bundle.getString("ColumnsTableModel2.EndPosition.txt"), W_ENDPOS_COL, 0);
    }


    public void setOverlapColumns(boolean overlap)
    {
      m_overlap = overlap;
    }

    /**
     * Unless overlap is allowed, an end must be at least this row's begin and less than the next
     * row's begin; the last row has no upper bound. Example: begin 11 and next begin 21 reject 10
     * and 21 but accept 20. Each failure shows an error dialog and returns false.
     */
    public boolean validateValue(Object oValue, WsAbstractTableModel mdlTable, int iRow)
    {
      if (m_overlap == true)
        return true;

      String sMessage;
      int end = ((Integer)oValue).intValue();

      if (end < QueueColumnsModel.this.getBeginPosition(iRow))
        {
        // end < begin
        sMessage = bundle.getString("ColumnsTableModel2.Error.EndPositionTooSmall.txt");
        MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
        return false;
        }

      // end must stay before the next begin
      if (iRow < QueueColumnsModel.this.getRowCount() - 1)
        {
        if (end >= QueueColumnsModel.this.getBeginPosition(iRow + 1))
          {
          sMessage = bundle.getString("ColumnsTableModel2.Error.EndPositionTooLarge.txt");
          MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
          return false;
          }
        }

      return true;
    }
  }}
