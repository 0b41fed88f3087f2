/*
 * Builds a dialog with sort, filter and visible-column tabs that all work on one JDBCTableModel.
 * The constructor titles the dialog from the model's table name and registers for label-format
 * changes and model fetch events. initialize creates the three tabs and layoutWidgets adds them in
 * sort, filter, columns order. On OK, changed tabs are checked and the query-options listeners are
 * notified once; on Cancel, the sort and column tabs reload from the model. cleanUp detaches the
 * label listener that the constructor registered.
 */
package com.ralnoro.wadmin.viewdata;

import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/** 
 * Displays tabs for setting the sort by columns, 
 * creating a filter, and setting table columns that
 * are visible. 
 */
public class ViewDataQueryOptionsDialog extends WAPropertyDialog {
	private static WAdminResource bundle = WAdminResource.getBundle(ViewDataQueryOptionsDialog.class);
	
    /**
     * Values accepted by show(int); any other value selects the sort tab.
     */
    public static final int TAB_SORT = 1;
    public static final int TAB_FILTER = 2;
    public static final int TAB_COLUMNS = 3;

    private JDBCTableModel 			m_model; 
    
    private ColumnDisplayLabelHelper	m_labelHelper;
    private ViewDataSortTab			m_sortTab; 
    private ViewDataFilterTab 	    	m_filterTab; 
    private ViewDataColumnsTab	    m_columnsTab; 

    /**
     * Raw list of ActionListener objects, cast back when notified.
     */
    private ArrayList m_queryOptionsActionListeners;  

    /**
     * @param model - the table model the query options apply to
     * @param labelHelper - supplies the column display labels
     */
    public ViewDataQueryOptionsDialog(JDBCTableModel model, ColumnDisplayLabelHelper labelHelper) {
        super(Workspace.getWorkspace(), "", false);
        // A RemoteException from the table lookup goes to the workspace handler and skips the
        // remaining field assignments and listener registrations.
        try {
        String tableName = model.getDataTable().getTableName();
        setTitle(bundle.formatString("ViewDataQueryOptionsDialog.Title.fmt.txt", tableName));
        m_model = model; 
        m_labelHelper = labelHelper; 
        // m_labelChangeListener is a field initializer, so it has already been assigned by the
        // time the constructor body runs.
        m_labelHelper.addPropertyChangeListener(m_labelChangeListener);
        m_model.addModelListener(new ModelListener());
        
        m_queryOptionsActionListeners = new ArrayList();		
        
        }
        catch (RemoteException exc){
        	Workspace.handleRemoteException(exc); 
        }
    }

    /**
     * Creates the tab fields that layoutWidgets adds, so it must run before layoutWidgets.
     */
    protected void initialize() {
        super.initialize();
        setApplyButtonVisible(false);
        
        m_sortTab = new ViewDataSortTab(m_model);
        m_filterTab = new ViewDataFilterTab(m_model);
        m_columnsTab = new ViewDataColumnsTab(m_model);
        // The mnemonic is the first character of the bundle string.
        m_btnOk.setMnemonic(bundle.getString("ViewDataQueryOptionsDialog.OK.mnem").charAt(0));
      	m_btnCancel.setMnemonic(bundle.getString("ViewDataQueryOptionsDialog.Cancel.mnem").charAt(0));        
    }
    
   

     protected void layoutWidgets() {
         super.layoutWidgets();
         addTab(bundle.getString("ViewDataQueryOptionsDialog.SortTabTitle.txt"), m_sortTab);
         addTab(bundle.getString("ViewDataQueryOptionsDialog.FilterTabTitle.txt"), m_filterTab);
         addTab(bundle.getString("ViewDataQueryOptionsDialog.ColumnsTabTitle.txt"), m_columnsTab);
     }

    /**
     * @param tab - the number of the tab to display
     */
    public void show(int tab) {
        // The dialog is shown first, and then the tab is selected; for example, show(0) or show(4)
        // lands on the sort tab.
        show();
        switch (tab) {
            case TAB_COLUMNS :
                showTab(m_columnsTab);
                break;
            case TAB_FILTER :
                showTab(m_filterTab);
                break;
            case TAB_SORT :
                showTab(m_sortTab);
                break;
            default :
                showTab(m_sortTab);
                break;
        }
    }

    
    public void cleanUp() {
    	m_labelHelper.removePropertyChangeListener(m_labelChangeListener); 
    }

     protected boolean onOK() {
         // If the base class rejects OK, nothing is saved and no listener is told.
         if(!super.onOK()) return false;
         boolean hasChanges = false;
         // A sort change only sets the flag, while filter and column changes are also saved here.
         if (m_sortTab.hasClauseChanged()) {
         	hasChanges = true; 
         }
         if (m_filterTab.hasClauseChanged()) {
         	m_filterTab.saveClause();
         	hasChanges = true; 
         }
         if (m_columnsTab.hasDisplayListChanged()){
        	m_columnsTab.saveDisplayList();
        	hasChanges = true; 
         }
         // Listeners fire at most once per OK, even when all three tabs changed, and they receive
         // a null event, so they must not read it.
         if (hasChanges)
             notifyQueryOptionsActionListeners((ActionEvent) null);
        return true;
         	        
     }


    protected boolean onCancel() {
        // Reloads the sort and column tabs from the model, discarding their unsaved edits, before
        // the base class handles the cancel.
        m_sortTab.updateFromModel();
        m_columnsTab.updateFromModel();
        return super.onCancel();
    }

   
    /**
     * Returns the columns to sort by and the sort direction.
     * @return ArrayList of columns to sort by, ordered 
     * from most important to least important.
     */
    public ArrayList getSortByColumns() {
        return m_sortTab.getSortByColumns();
    }

    /**
     * Returns a SQL clause filter
     * @return String - contains the SQL clause
     */
    public String getFilterClause() {
        return m_filterTab.getFilterClause();
    }

    /**
     * Returns an array of column indexes for columns that
     * are displayed
     * @return int[] - columns to display
     */
    public int[] getDisplayColumns() {
        return m_columnsTab.getSelectedColumns();
    }

    /**
     * Adds an action listener for the dialog.
     * 
     * @param listener an ActionListener object
     */
    public void addQueryOptionsActionListener(ActionListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per notification.
        m_queryOptionsActionListeners.add(listener);
    }

    /**
     * Removes an action listener for the dialog.
     * 
     * @param listener ActionListener object
     */
    public void removeQueryOptionsListener(ActionListener listener) {
        // ArrayList.remove drops only the first matching registration.
        m_queryOptionsActionListeners.remove(listener);
    }
    
    /**
    * Invokes all action listeners passing the event.
    * 
    * @param e ActionEvent object
    */
   public void notifyQueryOptionsActionListeners(ActionEvent e) {
        // Calls listeners in registration order on the calling thread.
        for (int i = 0; i < m_queryOptionsActionListeners.size(); i++){
           ((ActionListener)m_queryOptionsActionListeners.get(i)).actionPerformed(e);
        }
    }
    
    PropertyChangeListener m_labelChangeListener = new PropertyChangeListener(){
    	public void propertyChange(PropertyChangeEvent evt){
    		// Only the "DisplayFormat" property triggers relabeling; every other property change
    		// is ignored.
    		if (evt.getPropertyName().equals("DisplayFormat")){
    			m_sortTab.updateColumnLabels();
    			m_filterTab.updateColumnLabels();
    			m_columnsTab.updateColumnLabels();
    		}
    	}
    };
		

    /**
     * Disables OK and shows a fetching title while the model fetches, then restores both when the
     * fetch completes.
     */
    protected class ModelListener extends JDBCTableModelAdapter {
        public void fetchStarted() {
			try {
				m_btnOk.setEnabled(false);
				setTitle(bundle.formatString("ViewDataQueryOptionsDialog.FetchingDataTitle.fmt.txt", m_model.getDataTable().getTableName()));
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}
        }
        public void fetchSuccessful() {
            Runnable run = new Runnable() {
                public void run() {
                    m_sortTab.updateFromModel();
                    m_columnsTab.updateFromModel();
                }
            };
            // The tab refresh always runs on the event dispatch thread: directly if already there,
            // otherwise queued with invokeLater.
            if (SwingUtilities.isEventDispatchThread()) {
                run.run();
            } else {
                SwingUtilities.invokeLater(run);
            }
        }

        public void fetchComplete() {
			try {
				m_btnOk.setEnabled(true);
				// Rebuilds the same title format that the constructor uses, reading the table name
				// again from the model.
				setTitle(bundle.formatString("ViewDataQueryOptionsDialog.Title.fmt.txt", m_model.getDataTable().getTableName()));
			} catch (RemoteException e) {
				Workspace.handleRemoteException(e);
			}
        }
    }


}
