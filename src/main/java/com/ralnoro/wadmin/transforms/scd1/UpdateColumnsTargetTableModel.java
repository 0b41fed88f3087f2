package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class contains the model for the target table in the SCD TYpe 1 dual 
 * selector panel when the user has selected the Update Columns radio button.
 * 
 */

public class UpdateColumnsTargetTableModel extends DefaultSelectorTableModel 
{
  private static final WAdminResource bundle =
    WAdminResource.getBundle(UpdateColumnsTargetTableModel.class);

  protected static final int SOURCE_COL_NAME = 0;
  protected static final int COMPARE_COL_NAME = 1;
  protected static final int SOURCE_COL = 2;
  protected static final int COMPARE_COL = 3;
  protected static final int MAPPING_COL = 4;
  protected static final int COLUMNS_IN_TABLE = 5;
  protected static final int HIDDEN_COLUMNS = 3;
  
  private ISCDType1TransformModel m_compareModel;
  private ICompareTables m_compare;
  private ModelListener m_lsnrModel;

  /**
   * @param scdType1TransformModel - the SCD Type 1 model under edit by the 
   * user
   */
  public UpdateColumnsTargetTableModel(
    ISCDType1TransformModel scdType1TransformModel) 
  {
    m_compareModel = scdType1TransformModel;
    m_compare = m_compareModel.getCompareTablesObject();
    
    // The table has five columns: two visible names, then the source column, the compare column
    // and the mapping. The last three (HIDDEN_COLUMNS) hold the objects that row lookups need and
    // are never shown.
    m_aColumns = new WsAbstractTableColumn[ COLUMNS_IN_TABLE ];
    
    m_aColumns [ SOURCE_COL_NAME ] = new WsStringTableColumn( 
      SOURCE_COL_NAME, bundle.getString(
        "UpdateColumnsTargetTableModel.SourceColumnName.txt" ), 100 );
    m_aColumns [ COMPARE_COL_NAME ] = new ButtonTableColumn( 
      COMPARE_COL_NAME, bundle.getString(
        "UpdateColumnsTargetTableModel.TargetColumnName.txt" ), 100 );
    m_aColumns [ SOURCE_COL ] = new WsObjectTableColumn();
    m_aColumns [ COMPARE_COL ] = new WsObjectTableColumn();
    m_aColumns [ MAPPING_COL ] = new WsObjectTableColumn();
            
    m_aColumns [ 0 ].setEditable( false );

    //initialize the model listener variable
    m_lsnrModel = new ModelListener();
    //add a model listener to catch changes to the compare table object
    m_compareModel.getModel().addModelListener( m_lsnrModel );
  }
  
  public void dispose()
  {
    // This must be called when the model is no longer used. Without it the listener stays
    // registered on the SCD model and keeps updating this table.
    m_compareModel.getModel().removeModelListener( m_lsnrModel );
  }
  
  /**
   * @return the compare tables object in the Type 1 SCD transform
   */
  public ICompareTables getCompareTablesModel()
  {
    return m_compare;
  }

  /**
   * The last three columns of data used to keep track of the mappings do not
   * need to be displayed in the table
   * 
   * @see com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel
   *      #getColumnCount()
   * @see javax.swing.table.AbstractTableModel#getColumnCount()
   */
  public int getColumnCount() 
  {
    // For example, 5 model columns minus 3 hidden gives 2 displayed columns.
    return m_aColumns.length - HIDDEN_COLUMNS; // three columns not displayed
  }

  /**
   * Creates a row of values from the given 
   * @com.ralnoro.etl.models.IColumn item to put
   * in the table.
   * 
   * @param obj contains an IColumn, IMapping or List of row values
   * @return a list containing values to put in the table model at this row index
   * 
   * @see com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel
   *      #createRowValues(java.lang.Object)
   */
  protected List createRowValues( Object obj, int iRow )
  {
    // An IColumn row has only four values and no mapping, so reading MAPPING_COL (index 4) from
    // such a row would be out of range.
    if( obj instanceof IColumn )
    {
      IColumn oColumn = ( IColumn ) obj;
      List lRowValues = new ArrayList();
      lRowValues.add( oColumn.getName() );
      lRowValues.add( null );
      lRowValues.add( oColumn );
      lRowValues.add( null );
      return lRowValues;
    }
    else if( obj instanceof IMapping )
    {
      IMapping oMap = ( IMapping ) obj;
      List lRowValues = new ArrayList();
      
      IColumn sCol = null;
      IColumn[] sCols = oMap.getSources();
      // When a mapping has no source or target, the name slot and the object slot both hold null.
      // Only the first source and first target are used.
      if( sCols != null && sCols.length > 0 )
      {
        sCol = sCols[0];
        lRowValues.add( sCol.getName() );
      }
      else
      {
        lRowValues.add( null );
      }
              
      IColumn tCol = null;
      IColumn[] tCols = oMap.getTargets();
      if( tCols != null && tCols.length > 0 )
      {
        tCol = tCols[0];
        lRowValues.add( tCol.getName() );
      }
      else
      {
        lRowValues.add( null );
      }
      
      lRowValues.add( sCol );
      lRowValues.add( tCol );
      lRowValues.add( oMap );
      
      return lRowValues;
    }
    else if( obj instanceof List )  
    {
      return (List)obj;
    }
    else
    {
      return null;
    }
  }
  
  protected List createRowValues( Object obj )
  {
    return createRowValues( obj, -1);
  }
  
  
  /**
   * Adds a row at the bottom of the table containing the single column 
   * contained by the given @com.ralnoro.etl.models.IColumn.
   * 
   * @param obj
   * 
   * @see com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel
   *      #addRow(java.lang.Object)
   */
  public void addRow( Object obj )
  {
    if( obj instanceof List )
    {
      // A list row holds the source column name at 0 and the compare column name at 1. The object
      // at index 1 is passed as the column for the new mapping.
      Object col = ( ( List ) obj).get(COMPARE_COL_NAME);
      
      // The new mapping and the work-table column update form one undoable step. The finally block
      // ends it even if the add throws.
      m_compare.getModel().startCompoundUndoable();
      try
      {
        IMapping newMap = m_compare.addNewCompareColumnsMapping( 
          ( IColumn )col, true);
        m_compareModel.addColumnsToSpecialWorkTables();
        //make sure the row doe not already exist, e.g. if the user enters
        //a dup column name
        if( getMappingRowIndex( newMap ) < 0 )
          this.insertRow( getRowCount() - 1, createRowValues( newMap ) );
      }
      finally
      {
        m_compare.getModel().endCompoundUndoable();
      }
    }
 
  }

  /**
   * Moves all the data from the compare tables object to the table model in 
   * order to display it to the user.
   * 
   * 
   * @see com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel
   *      #moveDataToModel()
   */
  public void moveDataToModel()
  {
    super.clear();
    
    IMapping[] mkMappings = m_compare.getCompareColumnsMappings();
    for( int i = 0; i < mkMappings.length ; i++ )
    {
      IMapping mkMap = mkMappings[i];
      //make a row for this map
      List row = new ArrayList();
      //get row values from the mapping
      IColumn sCol = null;
      IColumn[] sCols = mkMap.getSources();
      if( sCols != null && sCols.length > 0 )
      {
        sCol = sCols[0];
        row.add( sCol.getName() );
      }
      else
      {
        row.add( null );
      }
              
      IColumn tCol = null;
      IColumn[] tCols = mkMap.getTargets();
      if( tCols != null && tCols.length > 0 )
      {
        tCol = tCols[0];
        row.add( tCol.getName() );
      }
      else
      {
        row.add( null );
      }
      row.add( sCol );
      row.add( tCol );
      row.add( mkMap );
      //add the row to the model
      m_lData.add( row );
      m_nRowInstances++;
    }

    fireTableModelPopulated();
  }
  

  /**
   *  Does nothing in order to override default behavior in base class.
   *
   */   
  public void moveDataToStore() throws MdException, RemoteException
  {
  }
    
  /**
   * Does nothing in order to override default behavior in base class.
   * @see DefaultSelectorTableModel#populateStore()
   */
  public void populateStore() throws MdException, RemoteException
  {
  }
    
  /**
   * Gets the row of values at the given row <code>index</code>.
   * 
   * @param iRow the row index of the row to get
   * @return the row for the given row <code>index</code>, if the index is 
   * out of bounds, null is returned
   */
  public Object getRow(int iRow)
  {
    // Only the upper bound is checked. A negative index is passed on to getValueAt.
    if( iRow > getRowCount() - 1 )
      return null;
    
    String sSourceColName = ( String ) getValueAt( iRow, SOURCE_COL_NAME );
    String sTargetColName = ( String ) getValueAt( iRow, COMPARE_COL_NAME );
    IColumn oSourceColumn = ( IColumn ) getValueAt( iRow, SOURCE_COL );
    IColumn oTargetColumn = ( IColumn ) getValueAt( iRow, COMPARE_COL );
    IMapping oMapping = ( IMapping ) getValueAt( iRow, MAPPING_COL );

    List lRowValues = new ArrayList();
    lRowValues.add( sSourceColName );
    lRowValues.add( sTargetColName );
    lRowValues.add( oSourceColumn );
    lRowValues.add( oTargetColumn );
    lRowValues.add( oMapping );
    return lRowValues;
  }
  
  /**
   * Prompt user for a column
   *
   * @return the selected columns, or null if none were chosen
   */
  protected IColumn[] promptForColumnsToAdd()
  {
    if( m_compare.getComparisonTable() == null )
    {
      MessageUtil.displayMessage(bundle.getString(
        "UpdateColumnsTargetTableModel.NoOutputTable.txt" ), JOptionPane.INFORMATION_MESSAGE );
      return null;
    }
      
    //get title text 
    String title = bundle.formatString(
      "UpdateColumnsTargetTableModel.SelectColumn.Title.txt",
        m_compare.getComparisonTable().getName() );

    //get description label text for column selector panel
    ColumnSelectorPanel colSelector = new ColumnSelectorPanel ( 
      m_compare.getComparisonTable(),
        bundle.getString( "UpdateColumnsTargetTableModel.SelectColumn.Desc.txt" ), 
          false );
    
    List hiddenColumns = new ArrayList();
    IMapping[] mkMappings = m_compare.getMatchKeyMappings();
    for( int i = 0; i < mkMappings.length ; i++ )
    {
      IMapping mkMap = mkMappings[i];
      IColumn[] tCols = mkMap.getTargets();
      if( tCols != null && tCols.length > 0 )
      {
        IColumn tCol = tCols[0];
        hiddenColumns.add( tCol );
      }
    }

    IMapping[] ccMappings = m_compare.getCompareColumnsMappings();
    for( int i = 0; i < ccMappings.length ; i++ )
    {
      IMapping ccMap = ccMappings[i];
      IColumn[] tCols = ccMap.getTargets();
      if( tCols != null && tCols.length > 0 )
      {
        IColumn tCol = tCols[0];
        hiddenColumns.add( tCol );
      }
    }
    
    // If every column of the comparison table is already used as a match key or compare column,
    // there is nothing left to offer. The message is shown and the dialog is not opened.
    if( m_compare.getComparisonTable().getColumnCount() == hiddenColumns.size() )
    {
      MessageUtil.displayMessage(bundle.getString(
      "UpdateColumnsTargetTableModel.NoColumns.txt" ), JOptionPane.INFORMATION_MESSAGE);  
        return null;
    }
    
    colSelector.hideColumns( hiddenColumns );
    
    //add the column selector panel to the standard dialog window
    WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), 
      title, true, colSelector);
    dialog.setResizable( true );
    //pop up the dialog
    dialog.show();
    
    // A return value of OK means the dialog was confirmed. Any other result yields null, just as
    // when no selection was made.
    if (dialog.getReturnValue() == WAStandardDialog.OK) 
    {
      //return the selected columns to the calling method
      return colSelector.getSelectedColumns();
    }
    else
    {
      //the return value was something other than OK 
      return null;
    } 
  }

  /**
   * Clears items from the table model and the compare tables model object.
   * 
   * @see com.ralnoro.workspace.visuals.dualselector.DefaultSelectorTableModel#clear()
   */
  public void clear()
  {
    super.clear();

    List lMappings = m_compare.getCompareColumnsMappingsList();
    int size = lMappings.size();
    for (int i = size-1; i>-1; i--)
    {
      // The loop walks backwards so that removing entry i does not shift the entries not yet
      // visited. For example, with size 3 it removes 2, then 1, then 0. This acts on the live list
      // returned by the compare tables object, so the mappings themselves are cleared, not only
      // the table rows.
      lMappings.remove(lMappings.get(i));
    }
  }
  
  /**
   * Deletes the item at the given row index from the table model and from
   * the compare table object.
   * 
   * @param iRow
   */
  public void deleteRow(int iRow) 
  {
    if( iRow == -1 ) 
      return;

    IMapping oMapping = ( IMapping ) getRowValues( iRow ).get( MAPPING_COL );
    
    // The row is removed from the table before the mapping is removed from the model. When the
    // model then fires its removal event, removeMappingRow finds no row (-1) and deleteRow returns
    // early, so the row is not deleted twice.
    List lDeletedRowValues = ( List ) m_lData.remove( iRow );
    fireTableRowDeleted( iRow, lDeletedRowValues );
    
    // The mapping is removed only if it is still in the model. When this is reached from the
    // removal event, it is already gone, so it is not removed a second time.
    if( m_compare.getCompareColumnsMappingsList().contains( oMapping ) )
    {
      //this will remove the mapping from the compare tables object
      //associated with this model
      m_compare.removeCompareColumnsMapping( oMapping );
    }
  }

  /**
   * Removes the row from the table model for the given mapping.
   * 
   * @param oMap
   */
  private void removeMappingRow( IMapping oMap )
  {
    deleteRow( getMappingRowIndex( oMap ) );
  }
  
  /**
   * Removes the item at the given row index from the table model ONLY.
   * 
   * @param iRow
   */
  public void removeRow(int iRow) 
  {
    if( iRow == -1 ) 
      return;

    IMapping oMapping = ( IMapping ) getRowValues( iRow ).get( MAPPING_COL );
    
    List lDeletedRowValues = ( List ) m_lData.remove( iRow );
    fireTableRowDeleted( iRow, lDeletedRowValues );
  }

  /**
   * Removes the row from the table model for the given mapping ONLY.
   * 
   * @param oMap
   */
  private void removeMappingRowOnly( IMapping oMap )
  {
    removeRow( getMappingRowIndex( oMap ) );
  }
  
  
  /**
   * If the user chooses to move a single compare column now defined in the 
   * table view, this method is used to synchronize the changes with the
   * compare tables object.
   * 
   * @param selectedIndices - list of indices to move
   * @param bMovingUp - True if moving up
   */
  public void moveCompareTablesModelItems( int[] selectedIndices, 
    boolean bMovingUp )
  {
    if( selectedIndices != null && selectedIndices.length > 0 )
    {
      try
      {
         m_compare.getModel().startCompoundUndoable();
         
         // Every move happens inside one compound undoable, so moving several rows is undone as a
         // single step. The finally block always closes it.
         IMapping[] mkMappings = m_compare.getCompareColumnsMappings();
         if( bMovingUp )
          {
            // When moving up, indices are processed from first to last so that each move lands in
            // a slot already vacated by the one before. When moving down, they run from last to
            // first for the same reason. The mappings array is read once before the loop, so each
            // index refers to the order as it was before any move.
            for( int i=0; i < selectedIndices.length ; i++ )
            {
              IMapping currentMap = 
                mkMappings[ selectedIndices[i] ];
              m_compare.moveCompareColumnsMapping( currentMap, 
                selectedIndices[i] - 1 );
            }
          }
          else
          {
            for( int i = selectedIndices.length - 1 ; i >= 0 ; i-- )
            {
              IMapping currentMap = 
                mkMappings[ selectedIndices[i] ];
              m_compare.moveCompareColumnsMapping( currentMap, 
                selectedIndices[i] + 1 );
            }
          }   
      }
      finally
      {
        m_compare.getModel().endCompoundUndoable();
      }
    }
  }
  
  /**
   * @param oMap - the 
   * @com.ralnoro.etl.models.job.IMapping object associated with this row
   * @return the row index associated with the given IMapping object
   */
  public int getMappingRowIndex( IMapping oMap )
  {
    int iRow;
    for( iRow = 0; iRow < m_lData.size(); iRow++ )
    {
      List lValues = ( List )m_lData.get( iRow );
      if( lValues.get( MAPPING_COL ) == oMap )
      {
        return iRow;
      }
    }
    return -1;
  }
  
  /**
   * @param oMap - the 
   * @com.ralnoro.etl.models.job.IMapping object to look up
   * @return the index of the given IMapping object in the compare tables
   * object's compare columns mappings
   */
  public int getMappingIndexFromModel( IMapping oMap )
  {
    List mappings =  m_compare.getCompareColumnsMappingsList();
    return mappings.indexOf( oMap );
  }
  
  /**
   * This is a button table column for the 'Target Column Name' table
   * to show the Browse... button.
   */
  private class ButtonTableColumn extends WsAbstractTableColumn
  {

    public ButtonTableColumn(int iModelIndex, String sName, int cxWidth)
    {
      super( iModelIndex, sName, cxWidth );
      setColumnClass( String.class );
    }

    protected TableCellRenderer createCellRenderer()
    {
      return new ButtonCellRenderer();
    }

    protected TableCellEditor createCellEditor()
    {
      return new ButtonCellEditor();
    }

    public Object createDefaultValue()
    {
      return null;
    }
    
    class ButtonCellRenderer extends WsDefaultTableCellRenderer
    {
      JPanel m_pnlRenderer = new JPanel();
      JLabel m_lblRenderer = new JLabel();
      JButton m_btnBrowse = WsUIUtilities.createBrowseButton();

      ButtonCellRenderer()
      {
        m_lblRenderer.setOpaque( true );
        m_lblRenderer.setBackground( SystemColor.window );
        m_lblRenderer.setForeground( SystemColor.windowText );

        m_pnlRenderer.setLayout( new BorderLayout());
        m_pnlRenderer.add( m_lblRenderer, BorderLayout.CENTER);
        m_pnlRenderer.add ( m_btnBrowse, BorderLayout.EAST);
      }

      public Component getTableCellRendererComponent(JTable table,
        Object value, boolean isSelected, boolean hasFocus, int row, 
          int column)
      {
        String sLabel = bundle.getString( 
          "UpdateColumnsTargetTableModel.None.txt" );
        // The renderer reads the cell again from the table instead of using the value it was
        // passed. A String is shown as it is, an IColumn by its name, and anything else, including
        // null, as the "None" text.
        Object myValue = table.getValueAt(row, column);

        if (myValue != null)
        {
          if ( myValue instanceof String )
            sLabel = (String) myValue;
          else if( myValue instanceof IColumn )
          {
            IColumn target = ( IColumn )myValue;
            sLabel = target.getName();
          }
        }
        m_lblRenderer.setText( sLabel );

        return m_pnlRenderer;
      }
    }

    class ButtonCellEditor extends DefaultTableCellEditor
    {
      Object m_Value;
      int m_iRow;
      int m_iCol;
      JLabel m_lblEditor = new JLabel();
      JButton m_btnBrowse = WsUIUtilities.createBrowseButton();
      JPanel m_pnlEditor = new JPanel()
      {
        // When the table moves focus into the editor, focus goes to the Browse button and the edit
        // is cancelled at once, so the cell never stays in edit mode.
        public void requestFocus()
        {
          m_btnBrowse.requestFocus();
          cancelCellEditing();
        }
      };

      ButtonCellEditor()
      {
        m_lblEditor.setOpaque( true );
        m_lblEditor.setBackground( SystemColor.window );
        m_lblEditor.setForeground( SystemColor.windowText );

        setClickCountToStart(1);

        m_btnBrowse.addActionListener( new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              // Prompt the user for the target column
              IColumn[] compCol = promptForColumnsToAdd();
              if( compCol != null && compCol.length > 0 )
              {
                IColumn col = compCol[0];
                // Set the value for the cell
                m_Value = col;
                m_lblEditor.setText(col.getName());
                
                //find this mapping index and replace the target column
                IMapping currentMap = (IMapping)UpdateColumnsTargetTableModel.this.getValueAt( m_iRow, MAPPING_COL );
                IColumn currentTarget = (IColumn)UpdateColumnsTargetTableModel.this.getValueAt( m_iRow, COMPARE_COL );
                // The target column is replaced on the mapping itself. The table cells are then
                // updated through the Mapping:TargetColumnRemoved and Mapping:TargetColumnAdded
                // events, not by this editor.
                currentMap.replaceTargetColumn( currentTarget, col );
                
                cancelCellEditing();
              }

              // Editing is cancelled whether or not a column was chosen. When one was, this is a
              // second call after the cancel above.
              cancelCellEditing();
            }
          });

        m_pnlEditor.setLayout( new BorderLayout());
        m_pnlEditor.add( m_lblEditor, BorderLayout.CENTER );
        m_pnlEditor.add( m_btnBrowse, BorderLayout.EAST );
      }

      /**
       * Stopping is turned into a cancel, so the editor's value is never written through
       * setValueAt. It still returns true so that the table treats the edit as finished.
       */
      public boolean stopCellEditing()
      {
        // Skip actually stopping cell edit mode
        cancelCellEditing();

        return true;
      }
  
      public Component getTableCellEditorComponent(JTable table, 
        Object value, boolean isSelected, int row, int column) 
      {
        m_Value = value;
        m_iRow = row;
        m_iCol = column;

        String sText = bundle.getString( 
          "UpdateColumnsTargetTableModel.None.txt" );

        if (value != null)
        {
          if ( value instanceof String )
            sText = (String) value;
          else if( value instanceof IColumn )
          {
            IColumn target = ( IColumn )value;
            sText = target.getName();
          }
        }

        m_lblEditor.setText(sText);
 
        return m_pnlEditor;
      }
  
      public Object getCellEditorValue()
      {
        return m_Value;
      }
    }

  } //end of class ButtonTableColumn
  
  
  /**
   * The model listener for this class.
   * 
   */
  private class ModelListener implements IModelListener
  {
    /**
     * Method to receive model events.
     *
     * @param ev - a
     * @com.ralnoro.etl.models.impl.ModelEvent
     */
    public void modelChanged(ModelEvent ev)
    {
      String sType = ev.getType();
      IObject obj = ev.getModelObject();
      ev.getData();

      // Event types are compared with == rather than equals, so a branch matches only when the
      // event carries the same String instance as the literal here. Interned constants match; a
      // type string built at run time would fall through to no branch.
      if (sType == "ModelController:UnknownChanges")
      {
        moveDataToModel();
      }
      else if (sType == "CompareTables:CompareColumnsMappingAdded")
      {
        System.out.println( "mapping added" );

        IMapping oMap = ( IMapping ) ev.getData();
        if( oMap instanceof IMapping ) 
        {
          int iRowIndex = getMappingRowIndex( oMap );
          if( iRowIndex > -1 )
            return;
          else
          {
            int iRow = getMappingIndexFromModel( oMap );
            // The row goes at one less than the mapping's position in the compare tables list. A
            // mapping not found gives -1, so the insert index becomes -2.
            insertRow( iRow - 1, createRowValues( oMap ) );
          }
        }
      }
      else if (sType == "CompareTables:CompareColumnsMappinRemoved")
      {
        System.out.println( "mapping removed" );
        IMapping oMap = ( IMapping ) ev.getData();
        if( oMap instanceof IMapping ) 
        {
          removeMappingRow( oMap );
        }
      }
      else if (sType == "Mapping:TargetColumnRemoved")
      {
        System.out.println( "target column removed" );
        if ( obj instanceof IMapping )
        {
          int iRowIndex = getMappingRowIndex( (IMapping)obj );
          if( iRowIndex >= 0 )
          {
            IColumn oCol = ( IColumn ) ev.getData();
                
            // These setValueAt calls go to the superclass, so they bypass any override in this
            // class. Both cells are set and each one gets its own update event.
            UpdateColumnsTargetTableModel.super.setValueAt(
              null, iRowIndex, COMPARE_COL );
            
            UpdateColumnsTargetTableModel.super.setValueAt(
              bundle.getString( 
                "UpdateColumnsTargetTableModel.None.txt" ),
                  iRowIndex, COMPARE_COL_NAME );
              
            fireTableCellUpdated( iRowIndex, COMPARE_COL );
            fireTableCellUpdated( iRowIndex, COMPARE_COL_NAME );
          }
        }
      }
      else if (sType == "Mapping:TargetColumnAdded")
      {
        System.out.println( "target column added" );
        if ( obj instanceof IMapping )
        {
          int iRowIndex = getMappingRowIndex( (IMapping)obj );
          if( iRowIndex >= 0 )
          {
            IColumn oCol = ( IColumn ) ev.getData();
                
            UpdateColumnsTargetTableModel.super.setValueAt(
              oCol, iRowIndex, COMPARE_COL );
            
            UpdateColumnsTargetTableModel.super.setValueAt(
              oCol.getName(), iRowIndex, COMPARE_COL_NAME );
              
            fireTableCellUpdated( iRowIndex, COMPARE_COL );
            fireTableCellUpdated( iRowIndex, COMPARE_COL_NAME );
          }
        }
      }
      else if( sType == "CompareTables:MatchKeyMappingMoved" )
      {
        IMapping oMap = ( IMapping ) ev.getData();
        if( oMap instanceof IMapping ) 
        {
          int iRowIndex = getMappingRowIndex( oMap );
          int iRow = getMappingIndexFromModel( oMap );
          System.out.println( "iRowIndex is: " + iRowIndex + " and iRow is: " + iRow );
          
          // This compares the table row with the mapping's index in the model. When they already
          // agree, the row is left alone; otherwise it is removed and reinserted.
          if( iRowIndex == iRow )
            return;
          else
          {
            removeMappingRowOnly( oMap );
            // The row is taken out of the table only, without removeMappingRow, so the mapping
            // stays in the compare tables object while it is reinserted at its new position. Using
            // deleteRow here would also remove the mapping from the model.
            insertRow( iRow - 1, createRowValues( oMap ) );
          }
        }
      }
    }
  }
}
