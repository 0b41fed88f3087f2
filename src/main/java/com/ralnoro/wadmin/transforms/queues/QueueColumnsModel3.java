/*
 * Extends the base columns table model with three queue message columns (type, length and format)
 * placed after the base columns at indices 11 to 13, and mirrors each row's values into the queue
 * transform model. setQueueTransform must be called before setValueAt or addVisibleValues, because
 * both use the stored transform. Table edits go through setValueAt, which derives the format from
 * the type and length and then pushes all three values to the transform. Events from the transform
 * come back through the inner listener, which calls the same setValueAt for the matching row.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.queues.impl.CommonQueueTransformModel;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.wadmin.visuals.common.ColumnsTableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsIntegerTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.List;

public class QueueColumnsModel3 extends ColumnsTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(ColumnsTableModel2.class);
	
	/**
	 * These indices follow the base model's columns; getColumnCount adds three to the base count
	 * to make room for them.
	 */
	public static final int MSGTYPE_COL 	= 11;
	public static final int MSGLENGTH_COL 		= 12;
	public static final int MSGFORMAT_COL  	= 13;
	
	protected static final int MSGTYPE_WIDTH = 100;
	protected static final int MSGLENGTH_WIDTH = 50;
	protected static final int MSGFORMAT_WIDTH = 100;
	
	public static final String CHAR = "CHAR"; //$NON-NLS-1$
	public static final String SHORT = "SHORT"; //$NON-NLS-1$
	public static final String LONG = "LONG"; //$NON-NLS-1$
	public static final String DOUBLE = "DOUBLE"; //$NON-NLS-1$
	
	/**
	 * Set by setQueueTransform after construction and null until then, so setValueAt and
	 * addVisibleValues need it to be set first.
	 */
	protected CommonQueueTransformModel m_QueueTransformModel;
    
    
    
    public QueueColumnsModel3(ITable tbl)
    {
    	super(tbl);
    }

    /**
     * Columns 0 to 10 become editable only for a reader transform whose connected table the
     * workspace reports as editable; otherwise they are made read-only.
     */
    public void setQueueTransform(CommonQueueTransformModel queueTransformModel)
    {
    	m_QueueTransformModel = queueTransformModel;
    	
        // If this is a reader transform and objects are editable, then
        // columns are editable.
        setColumnsEditable(queueTransformModel.isReader() && 
        		Workspace.isObjectEditable(queueTransformModel.getConnectedSourceOrTargetTable()));
    }
    
    public int getColumnCount() 
    {
    	return super.getColumnCount() + 3;
    }
    
    public CommonQueueTransformModel getQueueTransform()
    {
    	return m_QueueTransformModel;
    }
    
    public IModelListener createModelListener()
    {
    	return new ModelListener();
    }
    
    protected void createColumnDefinitions() 
    {
    	super.createColumnDefinitions();
    	
    	// Create enumerated type for determining a pick list for the message type.
	    String[] saMessageTypes = loadMessageTypeValues();
    	// The default pick is saMessageTypes[3], which is DOUBLE, so the array from
    	// loadMessageTypeValues must hold at least four entries.
    	m_aColumns[MSGTYPE_COL] = new WsEnumeratedTableColumn(MSGTYPE_COL, bundle.getString("QueueColumnsTableModel.MsgType.txt"), 
	    															MSGTYPE_WIDTH, saMessageTypes, saMessageTypes[3]);
		
	   m_aColumns[MSGLENGTH_COL] = new WsIntegerTableColumn(MSGLENGTH_COL, bundle.getString("QueueColumnsTableModel.MsgLength.txt"),
														MSGLENGTH_WIDTH, 8, 1, Integer.MAX_VALUE);
	   
	  m_aColumns[MSGFORMAT_COL] = new WsStringTableColumn(MSGFORMAT_COL, bundle.getString("QueueColumnsTableModel.MsgFormat.txt"),
														MSGFORMAT_WIDTH, 200);
     
        
    }

    
    private void setColumnsEditable(boolean bEditable) 
    {
        m_aColumns[0].setEditable(bEditable);
        m_aColumns[1].setEditable(bEditable);
        m_aColumns[3].setEditable(bEditable);
        m_aColumns[2].setEditable(bEditable);
        m_aColumns[7].setEditable(bEditable);
        m_aColumns[8].setEditable(bEditable);
        m_aColumns[4].setEditable(bEditable);
        m_aColumns[5].setEditable(bEditable);
        m_aColumns[6].setEditable(bEditable);
        m_aColumns[9].setEditable(bEditable);
        m_aColumns[10].setEditable(bEditable);
    }

    /**
     * Order matters here: createColumnDefinitions takes index 3 as the default message type.
     */
    protected String[] loadMessageTypeValues()
    {
    	String[] saMessageTypes = new String[4];
    	saMessageTypes[0] = CHAR;
    	saMessageTypes[1] = SHORT;
    	saMessageTypes[2] = LONG;
    	saMessageTypes[3] = DOUBLE;
    	return saMessageTypes;
    }
    
    /**
     * The length cell is locked whenever the row's type is not CHAR, compared ignoring case; for
     * example, a LONG row returns false for column 12 whatever that column's own flag says. Every
     * other cell follows its column's flag, and the type cell must be non-null because toString is
     * called on it.
     */
    public boolean isCellEditable(int iRow, int iCol)
    {
    	String sValue = (getValueAt(iRow, MSGTYPE_COL)).toString();
    		
    	if(iCol == MSGLENGTH_COL && sValue.compareToIgnoreCase(CHAR) != 0)
    		return false;
    	else
    		return m_aColumns[iCol].isEditable();
    }
    
    public void setValueAt(Object value, int iRow, int iCol)
    {
    	// The new value is stored first so that the reads below see it; the follow-up writes call
    	// super.setValueAt so they do not run this recomputation again.
    	super.setValueAt(value, iRow, iCol);	
    	
    	// If msg type or length changes then recompute the format.
    	// For non-numeric types with no message length, use the column's length.
    	if(iCol == MSGTYPE_COL || iCol == MSGLENGTH_COL)
    	{		
    		String sType = (String)getValueAt(iRow, MSGTYPE_COL);
    		
    		// Numeric types have a fixed size, so the length is cleared and the format is just the
    		// type name; for example, LONG gives the format LONG.
    		if(sType.equals(SHORT) || sType.equals(LONG) || sType.equals(DOUBLE))
    		{
    			// Clear MsgLength cell
    			super.setValueAt("", iRow, MSGLENGTH_COL);
    			String sMsgFormat = (String)getValueAt(iRow, MSGTYPE_COL);
    			super.setValueAt(sMsgFormat, iRow, MSGFORMAT_COL);
    		}
    		else
    		{
    			// Enable MsgLength cell
    			m_aColumns[MSGLENGTH_COL].setEditable(true);
    			// For any other type with an empty length, the value of base column 3 is copied in
    			// as the length. The format is then type,,length; for example, CHAR with length 8
    			// gives CHAR,,8.
    			String sMsgLength = getValueAt(iRow, MSGLENGTH_COL).toString();
    			if(sMsgLength.length() == 0)
    				super.setValueAt(getValueAt(iRow, 3), iRow, MSGLENGTH_COL);
    			
    			String sMsgFormat = getValueAt(iRow, MSGTYPE_COL) + ",," + getValueAt(iRow, MSGLENGTH_COL);
    			super.setValueAt(sMsgFormat, iRow, MSGFORMAT_COL);
    		}
    	}
 
    	// Set the MQ Columns Formats in the queue transform object for this column
    	String[] aQueueFormats = new String[] {"","","",""}; //$NON-NLS-1$
    	// Slot 1 stays empty unless a length is present, and slot 3 is left empty, so numeric
    	// types send an empty length.
    	aQueueFormats[0] = (String)getValueAt(iRow, MSGTYPE_COL);
    	if(getValueAt(iRow, MSGLENGTH_COL).toString().length() > 0)
    		aQueueFormats[1] = getValueAt(iRow, MSGLENGTH_COL).toString();
    	aQueueFormats[2] = (String)getValueAt(iRow, MSGFORMAT_COL);
    	    	
    	// The transform entry is keyed by the ID of the IColumn object that the model returns at
    	// index getColumnCount, one past the visible columns.
    	m_QueueTransformModel.setColumnMessageFormats((((IColumn)(getValueAt(iRow,getColumnCount()))).getID()), aQueueFormats);
    	fireTableCellUpdated(iRow, 0);
    }
    
    protected void addVisibleValues(IColumn col, List lValues)
    {
    	super.addVisibleValues(col, lValues);    	
    	
        	// Appends the type, length and format read from the transform after the base values,
        	// in the same order as indices 11, 12 and 13.
        	String[] messageFormats = m_QueueTransformModel.getColumnMessageFormats(col);
        	lValues.add(messageFormats[0]);
        	lValues.add(messageFormats[1]);
        	lValues.add(messageFormats[2]);
    }

    
    ////////////////////////////////////////////////////////////////////////////
    // Inner Classes
    ////////////////////////////////////////////////////////////////////////////
	/**
	 * Private Listener that listens for model events and then updates
	 * the message type, length and format cells.
	 */
	private class ModelListener extends ColumnsTableModel.ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev) 
		{
			String sType = ev.getType();
			IObject obj = ev.getModelObject();	
			
			// Always handle base classes events first.
			super.modelChanged(ev);
			
			// Base events are handled before the queue events. Each queue event carries the
			// changed MQColumnFormats, whose column ID locates the row. The value then goes
			// through setValueAt, so the format is recomputed and written back to the transform
			// just as for a table edit.
			if(sType == "QueueTransformModel:MessageTypeChanged")
			{
				CommonQueueTransformModel.MQColumnFormats mqColumnFormat = 
							(CommonQueueTransformModel.MQColumnFormats)obj;
				int iRowIndex = getRowIndex(mqColumnFormat.getColumnFQID());
				setValueAt(mqColumnFormat.getTypeValue(), iRowIndex, MSGTYPE_COL);
			}
			else if(sType == "QueueTransformModel:MessageLengthChanged")
			{				
				CommonQueueTransformModel.MQColumnFormats mqColumnFormat = 
						(CommonQueueTransformModel.MQColumnFormats)obj;
				int iRowIndex = getRowIndex(mqColumnFormat.getColumnFQID());
				setValueAt(mqColumnFormat.getLengthValue(), iRowIndex, MSGLENGTH_COL);
				
			}
			else if(sType == "QueueTransformModel:MessageFormatChanged")
			{
				CommonQueueTransformModel.MQColumnFormats mqColumnFormat = 
						(CommonQueueTransformModel.MQColumnFormats)obj;
				int iRowIndex = getRowIndex(mqColumnFormat.getColumnFQID());
				setValueAt(mqColumnFormat.getFormatValue(), iRowIndex, MSGFORMAT_COL);
				
			}
		}
	}
}
