package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.model.ColumnsTableModel2;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Wizard page that shows the columns of the table held under the wizard key "TDNEWTABLE" and
 * offers an index dialog. Columns added on this page are kept in m_newColumns so they can be put
 * back on the table when the page is shown again.
 */
public class TDReviewTab extends WsDescriptionWizardTab 
    {
    // Message bundle
    private static WAdminResource m_bundle =
        WAdminResource.getBundle(TDReviewTab.class);

    // Parent wizard.
    private WAWizardDialog m_parent = null;
    // Index PhysicalTable columns button;
    private JButton m_indexBtn;
    // Table being created 
    private PhysicalTable m_table;
    //Shows table columns
    private LocalTableColumnsPanel2 m_tableColumnsPanel;
    //Holds panels 
    private WAPanel   m_holdPanel;
    /**
     * Columns to re-add to the table when the page is next shown; null when there is nothing to
     * restore.
     */
    private ArrayList m_newColumns = null;
    
    public TDReviewTab() 
        {
        super(m_bundle.getString("TDReviewTab.Top.txt"));
        _initialize();
        }

	/**
	 * Releases the child panels first, then drops every reference, so the tab cannot be used after
	 * this call.
	 */
	public void saveSettingsAndCleanUp() {
		m_tableColumnsPanel.saveSettingsAndCleanUp();
		m_holdPanel.saveSettingsAndCleanUp();
		m_parent    = null;
		m_indexBtn  = null;
	    m_table     = null;
	    m_tableColumnsPanel = null;
	    m_holdPanel         = null;
	    m_newColumns  = null;
	}

    /**
     * Perform data exchange between the store and the view.
     *
     * @param saveToModel when <code>true</code> data is sent to the store; when
     *                    <code>false</code>, data is sent to the views.
     *
     * @return <code>true</code> if there is data exchange was successful, 
     *         <code>false</code> otherwise.
     */
    public boolean doDataExchange(boolean saveToModel)
        throws MdException, RemoteException 
        {   
        // The wizard dialog is found lazily because the tab has no top-level ancestor until it has
        // been added to the dialog.
        if (m_parent == null)
            {
            m_parent = (WAWizardDialog)getTopLevelAncestor();
            }

        // Get the physical table we created.
        m_table = (PhysicalTable) m_parent.getWizardData("TDNEWTABLE");

        // Data only flows to the view here; the save direction is handled in onNext and onBack.
        if (!saveToModel)
            {
            // Must be called again here as when say the columns panel
            // is live with added columns and then go back and a new table
            // is selected (becomes loaded) it does not show all the columns.
            if(m_newColumns != null)
                {
                // When the wizard holds an "EMCOLUMNSLIST" entry the columns are not re-added,
                // since the table's columns already come from that load.
                List emColumns = (List) m_parent.getWizardData("EMCOLUMNSLIST");
                // Did we load the table using EM Client
			    if(emColumns == null)
			        {
                    m_table.getColumns().addAll(m_newColumns);
			        }
                }
            // Clearing the populated flag makes the panel reload from the table, which may be a
            // different table than last time.
            m_tableColumnsPanel.setStorePopulated(false);
            m_tableColumnsPanel.setMetadataTable(m_table);
            m_tableColumnsPanel.doDataExchange(saveToModel);            
            }

        return true;
        }
    /**
     * Method which is automatically called before moving.
     *
     * @return true if the validation is successful; false, otherwise.
     */
    public boolean validateData()
        {
        // An empty column list is allowed only if the user confirms the warning; any other answer
        // keeps the wizard on this page.
        if(m_tableColumnsPanel.m_mdlColumns.getRowCount() == 0)
            {
            int iChoice = MessageUtil.displayMessage(
                m_bundle.getString("TDReviewTab.NoColumns.msg.txt"),
                m_bundle.getString("TDReviewTab.NoColumns.Title.txt"),
                JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                
            // The dialog offers OK and Cancel and the result is compared with YES_OPTION; both
            // constants are 0 in JOptionPane, so OK passes.
            if(iChoice != JOptionPane.YES_OPTION)
                {
                return false;
                }
            }
            
        return m_tableColumnsPanel.validateData();
        }

    /**
     * Method called when the 'Next' button is clicked.
     */
    public void onNext()
        {    
        // The wait cursor is reset after the try block, so it is cleared even when an exception
        // has been reported.
        m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        try
            {
            m_tableColumnsPanel.doDataExchange(true);
            List emColumns = (List) m_parent.getWizardData("EMCOLUMNSLIST");
            
            // If loaded from EM, keep a copy of the current table columns.
            if(emColumns != null)
                {
                // The copy is taken only when an "EMCOLUMNSLIST" entry exists; it holds all of the
                // table's current columns.
                m_newColumns = new ArrayList(m_table.getColumns());
                }            
            }
        catch (MdException e)
            {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
        catch (java.rmi.RemoteException re)
            {
            Workspace.handleRemoteException(re);
            }
        
        m_parent.setCursor(null);    
        }

  /**
   * The user pressed 'Back' on this page, so save the panel data and
   * remember the columns added here (excluding the previously associated
   * columns) so they can be restored when the page is shown again.
   */
    public void onBack ()
        {
        m_parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        try
            {
            // Saves first, so the column list read next includes edits made on this page.
            m_tableColumnsPanel.doDataExchange(true);
            }
        catch (MdException e)
            {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
        catch (java.rmi.RemoteException re)
            {
            Workspace.handleRemoteException(re);
            }
            
        // Stays null if reading the columns fails; in that case m_newColumns is cleared below.
        AssociationList clist = null;
        
        try
            {
            clist = m_table.getColumns();
            }
        catch (MdException e)
            {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            }
        catch (java.rmi.RemoteException re)
            {
            Workspace.handleRemoteException(re);
            }
            
        if(clist != null)
        	{
            List emColumns  = (List) m_parent.getWizardData("EMCOLUMNSLIST");
                        
            // Did we load the table using EM Client
			if(emColumns == null)
			    {
                ArrayList prevColumns = 
			        (ArrayList) m_parent.getWizardData("TDNEWTABLECOLUMNS");            	            	
			
			    if (prevColumns != null)
				    {
				    // Takes away the columns the table already had before this page, so only the
				    // ones added here remain. Note that this changes the table's own association
				    // list.
				    clist.removeAll(prevColumns);
				    }
			    // Keep track of the columns added.
			    m_newColumns = new ArrayList(clist);
			    }
			}
		else
		    {
		    // Nothing to restore, so doDataExchange will add no columns.
		    m_newColumns = null;
		    }
		
        m_parent.setCursor(null);    
        }
        
    /**
    * _initialize - initialize this class
    */
    private void _initialize()
        {
        setLayout(new GridBagLayout());
        m_holdPanel = new WAPanel();
        m_holdPanel.setBorder(BorderFactory.createTitledBorder(m_bundle.getString("TDReviewTab.Col.txt")));
        m_holdPanel.setLayout(new GridBagLayout() );
        m_tableColumnsPanel = new LocalTableColumnsPanel2();
        m_holdPanel.add(m_tableColumnsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,1.0,
					              GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
					              new Insets(0,0,0,0),0,0));
        // Small preferred size; the BOTH fill with weight 1.0 lets the panel grow with the page.
        m_holdPanel.setPreferredSize(new Dimension(200,100));                                          
        this.add(m_holdPanel , new GridBagConstraints(0,0,1,1,1.0,1.0,
					              GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
					              new Insets(0,0,0,0),0,0));					              
                    
        m_indexBtn = new JButton (m_bundle.getString("TDReviewTab.Index.txt"));
        m_indexBtn.setMnemonic(m_bundle.getString("TDReviewTab.Index.mnem").charAt(0));
        m_indexBtn.setToolTipText(m_bundle.getString("TDReviewTab.Index.Tooltip.txt"));
        m_indexBtn.addActionListener(new ActionListener()
                {
                public void actionPerformed(ActionEvent evt)
                    {
                    try
                        {
                        // The index dialog works on a new object store and a temporary table with
                        // the same name and id. Changes made in the dialog are therefore not
                        // applied to m_table directly.
                        MdObjectStore store = 
                                Workspace.getMdFactory().createObjectStore(
                                	m_table.getObjectStore());
                        WAPropertyDialog buttonDialog = new WAPropertyDialog (
                                Workspace.getWorkspace(), m_bundle.getString("TDReviewTab.Index.nomnem.txt"),true);
                        // Saves pending column edits before the temporary table is built.
                        m_tableColumnsPanel.doDataExchange(true);
                        // Create temp table, and then temp columns to pass
                        // to the index dialog.
                        PhysicalTable tempNewTable = 
                            (PhysicalTable)Workspace.getMdFactory().
                            createComplexMetadataObject(store, null, m_table.getName(), 
                                                        "PhysicalTable", m_table.getId(), null);
    
                        ColumnsTableModel2 tempNewIctm = new ColumnsTableModel2();
                        tempNewIctm.setMetadataTable(tempNewTable);
                                                               
                        buttonDialog.setMetadataObject(tempNewTable);
                        buttonDialog.setResizable(true);            
                        WATableIndexPropertyTab tmpTab = 
                            new WATableIndexPropertyTab(tempNewTable, tempNewIctm);
                        buttonDialog.setMainPanel(tmpTab);
                        // The dialog is modal (true is passed above), so show() blocks until it is
                        // closed.
                        buttonDialog.show();
                        } 
                    catch (MdException e)
                        {
                        MessageUtil.displayMetadataExceptionMessage(e,"Reading");                           
                        }
                    catch (java.rmi.RemoteException ex)
                        {
                        Workspace.handleRemoteException(ex);
                        }                
                    }});
        
        this.add(m_indexBtn, new GridBagConstraints(0,1,1,1,0,0,
                         GridBagConstraints.EAST,GridBagConstraints.NONE, 
                        new Insets (5, 0, 5, 0), 0, 0));
        }  
    
    /**
     * Column panel variant for this page: column impact display is turned off and impact actions
     * cannot be used.
     */
    protected class LocalTableColumnsPanel2 extends TableColumnsPanel2
        {
        public LocalTableColumnsPanel2()
            {
            m_bShowColumnImpact = false;
            }
            
        /**
         * Based on the user selection updates the state of all the actions. 
         */
         protected void updateActions()
            {
            super.updateActions();
            
            // Impact analysis is always disabled on this page.
            m_actImpactAnalysis.setEnabled(false);
            m_actReverseImpactAnalysis.setEnabled(false);
            }    
        }         
    }
