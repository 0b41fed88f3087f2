package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.queues.impl.CommonQueueTransformModel;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.ColumnsTableModel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;

public class QueueColumnsTabHolder extends WAPropertyTab
{
	
	private static WAdminResource m_bundle = WAdminResource.getBundle(QueueColumnsTab3.class);
	
	private QueueColumnsTab3 m_QueueColumnsTab3;

    public QueueColumnsTabHolder(final CommonQueueTransformModel queueTransformModel)
    {
    	ITable tbl = queueTransformModel.getConnectedSourceOrTargetTable();
    	boolean bReader = queueTransformModel.isReader(); 
        setName(m_bundle.getString("QueueWriterTransformationStepView.Columns.Title.txt")); //$NON-NLS-1$
        
        // Without a connected table no columns tab is built and m_QueueColumnsTab3 stays null,
        // which is why every delegating method below checks it.
        if(tbl != null)
        	layoutColumnsTab(queueTransformModel, bReader, tbl);
        else
        	layoutInfoMessage(bReader);
        
        setHelpTopic("columns_tab_queue"); //$NON-NLS-1$
    }

    protected ColumnsTableModel createModel(ITable table)
    {
        return new QueueColumnsModel3(table);
    }
    
    /** 
     * Creates the Columns tab in case of the source table is available, 
     * and the Columns tab has valid information to display.  
     * @param queueTransformModel - the CommonQueueTransformModel
     * @param bReader - whether the associated DataTransform is a Reader
     * @param oTable - the connected source or target table
     */
    protected void layoutColumnsTab(final CommonQueueTransformModel queueTransformModel, boolean bReader, ITable oTable)
    {
        setLayout(new BorderLayout(0, 5));
        ColumnsTab.Configuration config = new ColumnsTab.Configuration();
        // These base columns are always hidden on the queue tab, whatever the editing mode.
        config.setPermanentlyHiddenColumns(new int[]{7, 8, 9, 10, 6});

        // If reader and editable then hide fewer actions
        if (bReader && Workspace.isObjectEditable(oTable))
        {
            // An editable reader hides only actions 10 and 3; read-only tabs and writers hide a
            // wider set.
            config.setHiddenActions(new int[]{10, 3});
        }
        else
        {
            config.setHiddenActions(new int[]{0, 1, 4, 5, 8, 9, 10, 3, 11});
        }
        m_QueueColumnsTab3 = new QueueColumnsTab3(queueTransformModel, config);
        add(m_QueueColumnsTab3, BorderLayout.CENTER);
    }
    
    
    /**
     * Creates an information text message indicating that 
     * the Columns tab has no information to display.
     * @param bReader - whether the associated DataTransform is a Reader
     */
    protected void layoutInfoMessage(boolean bReader)
    {
    	setLayout(new BorderLayout(0, 5));
    	if(bReader)
    		add(new WATextArea(m_bundle.getString("QueueColumnsTab.ReaderNoColumns.txt")), BorderLayout.CENTER);
    	else
    		add(new WATextArea(m_bundle.getString("QueueColumnsTab.WriterNoColumns.txt")), BorderLayout.CENTER);
    }
    
    public void moveDataToView()
    {
    	if(m_QueueColumnsTab3 != null)
    		m_QueueColumnsTab3.moveDataToView();
    }
    
    /**
     * Saves any unsaved data and cleans up the columns tab.
     */
    public void saveSettingsAndCleanUp()
    {
    	if(m_QueueColumnsTab3 != null)
    		m_QueueColumnsTab3.saveSettingsAndCleanUp();
    }
    
    /**
     * 
     * @param bEditable the value to set
     */
    public void setEditable(boolean bEditable)
    {
    	if(m_QueueColumnsTab3 != null)
    		m_QueueColumnsTab3.setEditable(bEditable);
    }
    
    public boolean validateData()
    {
    	// With no table there is nothing to validate, so the tab always passes.
    	if(m_QueueColumnsTab3 != null)
    		return m_QueueColumnsTab3.validateData();
    	else
    		return true;
    }
}
