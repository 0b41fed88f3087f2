package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A panel that lets users enter the table options of a transform.
 */
public class TransformTableOptionsTab extends WAPropertyTab {

    // resource handler
    private static final WAdminResource bundle = WAdminResource.getBundle(TransformTableOptionsTab.class);
    
    /**
     * The transform whose table options to show
     */
    private IDataTransform m_transform;
    
    private OptionsCollectionPane m_optionsPane;
    
    private WAComboBox     m_cbTables;
    
    private boolean m_bShowRequiredCheckbox = true;

    private IModelListener m_modelListener;
    
    /**
     * Constructor.
     * @param m the transform to show (we will show each of the table options in a dropdown)
     * @param helpid the help topic id
     * @param bShowRequiredCheckbox true if required checkbox should be visible
     * @param sTabName name to display on tab
     */    
    public TransformTableOptionsTab(IDataTransform m, String helpid, boolean bShowRequiredCheckbox, String sTabName) {
        this(m, helpid, bShowRequiredCheckbox);
        setName(sTabName);
    }
    
    /**
     * Constructor.
     * @param m the transform to show (we will show each of the table options in a dropdown)
     * @param helpid the help topic id
     * @param bShowRequiredCheckbox true if required checkbox should be visible
     */
    public TransformTableOptionsTab(IDataTransform m, String helpid, boolean bShowRequiredCheckbox) {
        
        m_transform = m;
        m_bShowRequiredCheckbox = bShowRequiredCheckbox;
        m_modelListener = new cModelListener();
        // The listener stays registered until saveSettingsAndCleanUp removes it; if that is never
        // called, the model keeps a reference to this tab.
        m_transform.getModel().addModelListener(m_modelListener);
        
        initialize();
        
        setName(bundle.getString("TransformTableOptionsTab.Name.txt"));
    }
    
    /**
     * Initialize the properties for this panel.
     */
    protected void initialize()
    {        
        m_cbTables = new WAComboBox();
        m_cbTables.setEditable(false);
        m_cbTables.setSorted(true);
        m_cbTables.setSortComparator(new TransformTableOptionComparator());
        m_cbTables.setToolTipText(bundle.getString("TransformTableOptionsTab.Tables.tip"));
        m_cbTables.setRenderer(new cTableOptionsListCellRenderer());
        m_cbTables.addItemListener(new cShowTableOptions());
        
        m_optionsPane = new OptionsCollectionPane(m_bShowRequiredCheckbox); 
        
        // Listen for data changes in the options pane.
        listenForDataChangesTo(m_optionsPane);
        // The undo manager is passed before the tables load, so the prompt model that the first
        // selection sets is already under undo tracking.
        m_optionsPane.setWAUndoManager(getWAUndoManager());
        
        loadTables();
        
        // The preferred size is captured before the layout is set and components are added, and
        // restored at the end, so adding the grid does not change the size this tab asks for.
        Dimension prefSize = getPreferredSize();
        
        //lays out the panel
        JLabel lblTables = WsUIUtilities.createLabelForComponent(m_cbTables, bundle.getString("TransformTableOptionsTab.Tables.txt"));
        lblTables.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        
        setLayout(new GridBagLayout());
        add(lblTables, new GridBagConstraints(
	            0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0),
	            0, 0));
        add(m_cbTables, new GridBagConstraints(
	        	1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0),
	            0, 0));
        add(m_optionsPane, new GridBagConstraints(
    	        0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0),
    	            0, 0));
  
        setPreferredSize(prefSize);
    }

    /**
     * Load the combo box from the transform's table options
     */
    private void loadTables() 
    {
        // The current selection is remembered before clearing so a reload keeps the same table
        // when it is still among the options. Otherwise the first item is chosen, and an empty
        // list leaves nothing selected.
        Object selectedItem = m_cbTables.getSelectedItem();
        
        m_cbTables.removeAllItems();
        
		m_cbTables.addItems(m_transform.getTableOptionObjects());		

		// Try to reselect the previously selected item
        if (m_cbTables.getIndexOf(selectedItem) > -1)
            m_cbTables.setSelectedItem(selectedItem);
        else
	    	if (m_cbTables.getItemCount() > 0)
	    	    m_cbTables.setSelectedIndex(0);
	    
        // The minimum size is pinned to the preferred size of the new items, so GridBagLayout with
        // fill NONE does not squeeze the names when space is short.
        m_cbTables.setMinimumSize(m_cbTables.getPreferredSize());
    }
    
    /**
     * Makes the panel editable or not
     * @param bEditable true to make the panel editable
     */    
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        m_optionsPane.setEditable(bEditable);
    }
    
    public void setHelpTopic(String helpid) 
    {
        super.setHelpTopic(helpid);
    }
    
    /**
     * Moves data shown in the options pane to the store
     * @throws MdException if unable to move data to store
	 * @throws java.rmi.RemoteException 
     */
    public void moveDataToStore() throws MdException, RemoteException 
    {
        m_optionsPane.moveDataToStore();
    }
    
    /**
     * Reloads the tables and moves data into the options pane
     * @throws MdException if unable to move data to view
	 * @throws java.rmi.RemoteException 
     */
    public void moveDataToView() throws MdException, RemoteException 
    {
        // Change tracking is off while reloading, so the selection events and the pane refresh are
        // not reported as user edits.
        setListeningForChanges(false);
        loadTables();
        m_optionsPane.moveDataToView();
        setListeningForChanges(true);
    }

  
    /**
     * Removes the model listener and cleans up this tab and the options pane
     */
    public void saveSettingsAndCleanUp() {
        
        // The listener is removed first so a model event arriving during cleanup does not reload
        // tables into a tab that is being torn down.
        m_transform.getModel().removeModelListener(m_modelListener);
        
        super.saveSettingsAndCleanUp();
        
        m_optionsPane.saveSettingsAndCleanUp();
    }

    
    public String getHelpTopic() 
    {
        // Returns null when the options pane is missing. Otherwise the pane's topic gets a suffix
        // for the selected option's access type, e.g. topic "x" becomes "x_input" or "x_output";
        // with no selection the pane's topic is returned unchanged.
        String sHelpTopic = null;
        
        if (m_optionsPane != null)
        {
            sHelpTopic = m_optionsPane.getHelpTopic();
            
            // Append the access type to the end of the help topic name to allow
            // adding differing help topics for the tabs based upon the input vs. output table
            
            ITransformTableOptions to = (ITransformTableOptions)m_cbTables.getSelectedItem();
            
            if (to != null)
                sHelpTopic += (to.isAccessTypeInput() ? "_input" : "_output");
        }

        return sHelpTopic;
    } 
    
    public boolean validateData() 
    {
        return true;
    }
    
    /**
     * Called when the drop-down list selection changed to refresh
     * the contents of the prompt grid.
     */
    protected void setPromptPanel()
    {
        // A null selection, as with an empty combo box, clears the prompt model.
        ITransformTableOptions to = (ITransformTableOptions)m_cbTables.getSelectedItem();
        m_optionsPane.setPromptModel(to != null ? to.getOptionModel() : null);
        
    }
	
    /**
     * User selected a table in the combo box
     */
    private class cShowTableOptions implements ItemListener
	{
		/**
		 * Runs for both the deselect and the select events, so the prompt panel is refreshed twice
		 * per change; the second call reflects the new selection.
		 */
		public void itemStateChanged(ItemEvent e) 
		{
		    setPromptPanel();
		}
	}
    
    /**
     * Renders the table options list items with the table's icon, name
     * and the option's display name.
     */
    private class cTableOptionsListCellRenderer extends DefaultListCellRenderer {
    	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    		JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    		// Clear the icon and text
			label.setIcon(null);
			// The default renderer sets the text from toString, so the icon and text are reset
			// first; items that are not table options then show blank.
			label.setText("");

    		if (value instanceof ITransformTableOptions) {
    			ITransformTableOptions option = (ITransformTableOptions)value;
     			IPhysicalTable table = option.getOptionTable();
    			
     			Icon icon = null;
     			if (table != null) {
    				if (table instanceof IWorkTable) {
    					icon = AppIconFactory.getAppInstance().getIconForPrivateType("Type:WorkTable", 16);
    				} else {
    					icon = AppIconFactory.getAppInstance().getIconForSimpleObject(table, 16);
    				}
    			}
    			
    			// Update the label to reflect the table and option
    			label.setIcon(icon);
    			// Shows "tableName (displayName)"; an option with no table shows an empty label.
    			label.setText((table != null ? (table.getName() + " (" + option.getDisplayName() + ")") : ""));
    		}

    		return label;
    	}

    }
    
    private class cModelListener implements IModelListener 
    {

        public void modelChanged(ModelEvent ev) {
         
            String t = ev.getType();
            // Only events for this tab's own transform that add or remove a table option cause a
            // reload; the event type strings must match the model's spelling exactly.
            if (ev.getModelObject() == m_transform)
            {
                if ("DataTransform.TransformTableOptionAddded".equals(t) || 
                    "DataTransform.TransformTableOptionRemoved".equals(t))
                {                        
                    loadTables();
                }
            }
        }
    }
}
