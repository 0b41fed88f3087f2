/*
 * Shows and edits an SCD transform's from-date and to-date settings as a two-row table. Each row
 * holds a label, the chosen column name, the expression text and a hidden IColumn. moveDataToModel
 * rebuilds both rows from the transform. setValueAt sends name and expression edits to the
 * transform rather than to the row. A listener registered in the constructor copies the
 * transform's change events into the matching cells, or rebuilds all rows on unknown changes, and
 * dispose must be called to remove it. Column-name choices come once, from the first target
 * table's columns of type 1.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.scd.ISCDTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import javax.swing.JOptionPane;

public class DateRangeTableModel extends WsAbstractTableModel
{
  private static WAdminResource bundle = WAdminResource.getBundle(DateRangeTableModel.class);

	public static final int DATE_TYPE = 0;
	public static final int COLUMN_NAME = 1;
	public static final int EXPRESSION = 2;
	
	/**
	 * Row indexes follow the order in which moveDataToModel adds the rows: the from-date row
	 * first, then the to-date row.
	 */
	public static final int FROM_DATE_ROW = 0;
	public static final int TO_DATE_ROW = 1;

	/**
	 * Together these give 3 + 1 = 4 slots, both for the column array and for each row list; slot 3
	 * is the hidden IColumn.
	 */
	private static final int VISIBLE_COLUMNS = 3;
	private static final int HIDDEN_COLUMNS = 1;
	
	private static final int DATETYPE_WIDTH = 100;
	private static final int COLUMNNAME_WIDTH = 100;
	private static final int EXPRESSION_WIDTH = 100;

  private ISCDTransformModel m_model;

	/**
	 * Set to false whenever columns are rebuilt, and set to true only at the end of
	 * moveDataToModel.
	 */
	private boolean m_bIsLoaded;
  private IModelListener m_modelListener;
  
  /**
   * setValueAt compares an incoming name with this constant using !=, so only this same String
   * instance clears a column; an equal string built elsewhere is looked up as a real column name.
   */
  private static final String NONE = bundle.getString("DateRangeTableModel.None.txt");

	//Creates a new table model for the given SCD transform
	public DateRangeTableModel (ISCDTransformModel model)
	{
	  // m_model must be set before createColumnDefinitions, because getValuesList reads the
	  // transform's target tables.
	  m_model = model;
	  createColumnDefinitions();
	  
	  m_modelListener = new ModelListener();
    m_model.getModel().addModelListener(m_modelListener);
	}
	
	/**
	 * Removes the listener added in the constructor; until this runs, the model keeps calling back
	 * into this table.
	 */
	public void dispose()
	{
	  m_model.getModel().removeModelListener(m_modelListener);
	}
	
	//Create the columns
	protected void createColumnDefinitions()
	{
		// Sized 3 + 1 = 4, so index getColumnCount() (3) is free for the hidden object column.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
		
		// Column 0
		m_aColumns[DATE_TYPE] = new WsStringTableColumn(
			DATE_TYPE, bundle.getString("DateRangeTableModel.Date.txt"), DATETYPE_WIDTH);
		// The date label is fixed text chosen by the row, so it cannot be edited.
		m_aColumns[DATE_TYPE].setEditable(false);
		
		// Column 1
		m_aColumns[COLUMN_NAME] = new WsEnumeratedTableColumn(
			COLUMN_NAME, bundle.getString("DateRangeTableModel.ColumnName.txt"),
			COLUMNNAME_WIDTH, getValuesList());
    ((WsEnumeratedTableColumn)m_aColumns[COLUMN_NAME]).setSorted(true);
		
		// Column 2
		m_aColumns[EXPRESSION] = new WsStringTableColumn(EXPRESSION, 
	      bundle.getString("DateRangeTableModel.Expression.txt"), EXPRESSION_WIDTH);
		
		// Always need to include a WsObjectColumn if we have hidden columns
		m_aColumns[getColumnCount()] = new WsObjectTableColumn();
		m_bIsLoaded = false;
	}
	
	public int getColumnCount()
	{
		return VISIBLE_COLUMNS;
	}
	
	public int getHiddenColumnCount()
	{
		return HIDDEN_COLUMNS;
	}
	
	public void populateStore()
	{
		// Unsupported, because rows are built straight from the transform by moveDataToModel.
		throw new UnsupportedOperationException("populateStore not implemented.  Model does not use a store");
	}
	
	public void moveDataToModel()
	{
    // Old rows are cleared first; if there are no target tables, the table stays empty, no
    // populated event fires and it is not marked loaded.
    this.clear();
    
    ITable[] targets = m_model.getTargetTables();
    if (targets == null || targets.length == 0) {
      return;
    }
	  
    IColumn fromColumn = m_model.getFromDateColumn();
    IColumn toColumn = m_model.getToDateColumn();
    ITextExpression fromDateExpression = m_model.getFromDateExpression();
    ITextExpression toDateExpression = m_model.getToDateExpression();
    
    try {
      // Each row is label, column name or NONE, expression text or "", then the IColumn or null in
      // the hidden slot.
      ArrayList alRow1 = new ArrayList( getColumnCount() + getHiddenColumnCount());
      alRow1.add(bundle.getString("DateRangeTableModel.FromDate.txt"));
      alRow1.add(fromColumn != null ? fromColumn.getName() : NONE);
      alRow1.add(fromDateExpression != null ? 
                 fromDateExpression.getText(null /*context*/, targets[0].isQuoted()) : "");
      // Hidden slot read back by getColumnForRow.
      alRow1.add(fromColumn);
      m_lData.add(alRow1);
  
      ArrayList alRow2 = new ArrayList( getColumnCount() + getHiddenColumnCount());
      alRow2.add(bundle.getString("DateRangeTableModel.ToDate.txt"));
      alRow2.add(toColumn != null ? toColumn.getName() : NONE);
      alRow2.add(toDateExpression != null ? 
                 toDateExpression.getText(null /*context*/, targets[0].isQuoted()) : "");
      alRow2.add(toColumn);
      m_lData.add(alRow2);
    }
    catch (RemoteException e) {
      Workspace.handleRemoteException(e);
    }
    catch (CodegenException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
    catch (BadServerDefinitionException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch (BadLibraryDefinitionException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch (ServerException e) {
      MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    
    // Fired even after a caught error, with whatever rows were built.
    this.fireTableModelPopulated();
    
    // One more than the row count, e.g. 2 rows give 3.
    m_nRowInstances = m_lData.size() + 1;
    m_bIsLoaded = true;
	}
	
	public void moveDataToStore()
    throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
  {
    // Unsupported, since setValueAt applies edits to the transform at once.
    throw new UnsupportedOperationException("moveDataToStore not implemented.  changes are immediately made to the model");
  }
	
	public boolean isModelLoaded()
	{
	  return m_bIsLoaded;
	}
	
  /**
   * Reads hidden slot 3, which is null for a row showing NONE.
   */
  public IColumn getColumnForRow(int iRow)
  {
    return (IColumn) getValueAt(iRow, getColumnCount());
  }
  
	/**
	 * Returns silently when there is no target table. Name edits resolve a column of the first
	 * target, expression edits update or create a text expression, and any other column goes to
	 * the base model.
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
    ITable[] targets = m_model.getTargetTables();
    if (targets == null || targets.length == 0) {
      return;
    }
    // Used both to look up names and as the context given to setText when expression text is
    // parsed.
    IColumn[] columns = targets[0].getColumns();
    
    if (columnIndex == COLUMN_NAME) {
      if (!(value instanceof String)) {
        throw new IllegalArgumentException("DateRangeTableModel.setvalueAt: Expecting string, got: " + value.getClass().getName());
      }      
      String columnName = (String)value;
      if (columnName != NONE) {
        IColumn column = null;
        for (int index = 0; index < columns.length; index++) {
          // Case-insensitive and the first match wins, e.g. "id" selects a column named "ID".
          if (columnName.equalsIgnoreCase( columns[index].getName() )) {
            column = columns[index];
            break;
          }
        }
        // A name missing from the first target table is an error, not a no-op.
        if (column == null)
          throw new IllegalStateException("DateRangeTableModel.setValueAt: Cannot find column named " + columnName);
        
        // The setter runs as one compound undoable edit; finally closes the edit even when the row
        // index is rejected.
        m_model.getModel().startCompoundUndoable();
        try {
          if (rowIndex == FROM_DATE_ROW)
            m_model.setFromDateColumn(column);
          else if (rowIndex == TO_DATE_ROW)
            m_model.setToDateColumn(column);
          else
            throw new IllegalStateException("DateRangeTableModle.setValueAt: Unexpected row index: " + rowIndex);
        }
        finally {
          m_model.getModel().endCompoundUndoable();
        }
      }
      else {
        // Clearing to NONE calls the setter with null outside any compound undoable edit.
        if (rowIndex == FROM_DATE_ROW)
          m_model.setFromDateColumn(null);
        else if (rowIndex == TO_DATE_ROW)
          m_model.setToDateColumn(null);
        else
          throw new IndexOutOfBoundsException("DateRangeTableModel.setValueAt: Row index "
                  + rowIndex + " out of bounds, must be 0 or 1");
      }
    }
    else if (columnIndex == EXPRESSION) {
      if (!(value instanceof String)) {
        throw new IllegalArgumentException("DateRangeTableModel.setvalueAt: Expecting string, got: " + value.getClass().getName());
      }      
      String expressionText = (String)value;
      m_model.getModel().startCompoundUndoable();
      try {
        ITextExpression expression;
        if (rowIndex == FROM_DATE_ROW)
          expression = m_model.getFromDateExpression();
        else if (rowIndex == TO_DATE_ROW)
          expression = m_model.getToDateExpression();
        else
          throw new IllegalStateException("DateRangeTableModle.setValueAt: Unexpected row index: " + rowIndex);
        
        // The transform has no expression for this row yet, so one is created under the
        // transform's ID and given its text before it is attached to the row's setter.
        if (expression == null) {
          expression = m_model.getModel().getObjectFactory().createNewTextExpression(
              m_model.getID());
          expression.setText(expressionText, columns);
          if (rowIndex == FROM_DATE_ROW)
            m_model.setFromDateExpression(expression);
          else if (rowIndex == TO_DATE_ROW)
            m_model.setToDateExpression(expression);
          else
            throw new IllegalStateException("DateRangeTableModle.setValueAt: Unexpected row index: " + rowIndex);
        }
        else {
          // An existing expression is edited in place, so the transform keeps the same object.
          expression.setText(expressionText, columns);
        }
      }
      finally {
        m_model.getModel().endCompoundUndoable();
      }
    }
    else
      super.setValueAt(value, rowIndex, columnIndex);
	}
	
 	/**
 	 * NONE comes first, then the names of type-1 columns of the first target. An error message
 	 * appears only when targets exist but none match. With no targets, NONE alone is returned
 	 * silently. It is called only from createColumnDefinitions, so the choices are fixed when
 	 * columns are built.
 	 */
 	private String[] getValuesList()
  {
    ITable[] targets = m_model.getTargetTables();
    if (targets == null || targets.length == 0) {
      return new String[] {NONE};
    }
    
    java.util.List values = new ArrayList();
    values.add(NONE);
    IColumn[] columns = targets[0].getColumns();
    for (int index = 0; index < columns.length; index++) {
      // type 1 is numeric
      if ( columns[index].getType() == 1 )
        values.add(columns[index].getName());
    }
    
    if (values.size() <= 1) {      
      // no columns of type numeric were found
      MessageUtil.displayMessage(bundle.getString("DateRangeTableModel.NoNumericColsError.txt"),
              JOptionPane.ERROR_MESSAGE);
    }
    
    return (String[]) values.toArray(new String[]{});
  }
	
  /**
   * Turns transform change events into cell updates, so the table follows edits made here or
   * elsewhere.
   */
  protected class ModelListener implements IModelListener
  {
    public void modelChanged(ModelEvent event)
    {
      String type = event.getType();
      
      try {
        // == compares references; string literals are interned, so this matches only an event type
        // that comes from an identical literal constant.
        if( type == "ModelController:UnknownChanges" )
        {
          // Rebuild the table rows
          moveDataToModel();
        }
        else if ( type == "SCDTransform:FromDateColumnChanged" )
        {
          IColumn column = m_model.getFromDateColumn();
          // Calling the base setValueAt updates only the cell, without going back through this
          // class's override and the transform setters.
          DateRangeTableModel.super.setValueAt(column != null ? column.getName() : NONE,
                             FROM_DATE_ROW, COLUMN_NAME);
        }
        else if ( type == "SCDTransform:FromDateExpressionChanged" ) 
        {
          ITextExpression expression = m_model.getFromDateExpression();
          // Text here uses the transform's isQuotingNeeded, while moveDataToModel uses the first
          // target's isQuoted.
          String text = expression != null ? expression.getText(null /*context*/, m_model.isQuotingNeeded()) :
                                      "";
          DateRangeTableModel.super.setValueAt(text, FROM_DATE_ROW, EXPRESSION);
        }
        else if ( type == "SCDTransform:ToDateColumnChanged" )
        {
          IColumn column = m_model.getToDateColumn();
          DateRangeTableModel.super.setValueAt(column != null ? column.getName() : NONE,
                             TO_DATE_ROW, COLUMN_NAME);
        }
        else if ( type == "SCDTransform:ToDateExpressionChanged" ) 
        {
          ITextExpression expression = m_model.getToDateExpression();
          String text = expression != null ? expression.getText(null /*context*/, m_model.isQuotingNeeded()) :
            "";
          DateRangeTableModel.super.setValueAt(text, TO_DATE_ROW, EXPRESSION);
        }
        else if (type == "TextExpression:TextChanged" )
        {
          // Matched by identity against both current expressions; text changes in any other
          // expression are ignored.
          if (event.getModelObject() == m_model.getFromDateExpression()) {
            ITextExpression expression = m_model.getFromDateExpression();
            String text = expression.getText(null /*context*/, m_model.isQuotingNeeded());
            DateRangeTableModel.super.setValueAt(text, FROM_DATE_ROW, EXPRESSION);
          }
          else if (event.getModelObject() == m_model.getToDateExpression()) {
            ITextExpression expression = m_model.getToDateExpression();
            String text = expression.getText(null /*context*/, m_model.isQuotingNeeded());
            DateRangeTableModel.super.setValueAt(text, TO_DATE_ROW, EXPRESSION);
          }
        }
      }
      catch(RemoteException e) {
        // Failures are reported the same way as in moveDataToModel, and the cell keeps its old
        // value.
        Workspace.handleRemoteException(e);
      }
      catch (CodegenException e) {
        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch (MdException e) {
        MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
      }
      catch (BadServerDefinitionException e) {
        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch (BadLibraryDefinitionException e) {
        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch (ServerException e) {
        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }  
  
    }
  }
}
