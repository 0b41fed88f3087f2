package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.visuals.WAGeneralPanel;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * A class for holding the private data and the GUI
 * components for a general tab used in a wizard. This
 * extends WsDescriptionWizardTab.
 * 
 */
public class WAGeneralWizardPanel extends WsDescriptionWizardTab
{
	/** Resource bundle */
	private static WAdminResource bundle = WAdminResource.getBundle(WAGeneralWizardPanel.class);
	
	/**
	 * The general panel used in this wizard tab.
	 */
	private WAGeneralPanel m_pnlGeneral;

	/**
	 * Panel which may be displayed in the space below the WAGeneralPanel
	 * within this tab.
	 */
	private WAPanel m_pnlMiddle;

	/**
	 * Constructor for general wizard panel.
	 * 
	 * @param sDescription - description to display on wizard tab
	 */
	public WAGeneralWizardPanel(String sDescription)
	{
		this(sDescription, null, false);
	}
    
	/**
	 * Constructor for general wizard panel.
	 * 
	 * @param sDescription - description to display on wizard tab
	 * @param pnlMiddle - The panel to be displayed below the
     * WAGeneralPanel in this tab.
	 */
	public WAGeneralWizardPanel(String sDescription, WAPanel pnlMiddle)
	{
		this(sDescription, pnlMiddle, false);
	}
    
	/**
	 * Constructor for general wizard panel.
	 * 
	 * @param sDescription - description to display on wizard tab
	 * @param pnlMiddle - The panel to be displayed below the
     * WAGeneralPanel in this tab.
	 * @param fNoObjectAtStartup - true if an object is not provided at startup,
     * false if it is.
	 */
	public WAGeneralWizardPanel(String sDescription, WAPanel pnlMiddle, boolean fNoObjectAtStartup)
	{
		super(sDescription);
        // The flag and the middle panel must be assigned before initialize, which reads both.
        m_fNoObjectAtStartup = fNoObjectAtStartup;
        m_pnlMiddle = pnlMiddle;
        setHelpProduct("wdb");
        setHelpTopic("general_tab2wiz");
        initialize();
	}

	/**
	 * Creates the components that make up the panel.
	 */
	protected void initialize()
	{
        // The fifth constructor flag is true only when an object exists at startup; the other
        // arguments are the same in both branches.
        if (!m_fNoObjectAtStartup)
    		m_pnlGeneral = new WAGeneralPanel(null, null, false, false, true, true);
        else
            m_pnlGeneral = new WAGeneralPanel(null, null, false, false, false, true);
		setLayout(new GridBagLayout());
		add(m_pnlGeneral, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		// The middle panel also gets vertical weight 1.0, so it shares extra height equally with
		// the general panel.
		if (m_pnlMiddle != null)
			add(m_pnlMiddle, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * This method allows the controller for the wizard to access the general 
     * panel contained in this wizard tab.
	 *
     * @return The general panel contained within this wizard tab.
	 */
	public WAGeneralPanel getGeneralPanel()
	{
		return m_pnlGeneral;
	}

	/**
	 * Exchanges data with a wizard object.
	 * 
	 * @param bSaveToModel -
	 * True if data should be saved to model, otherwise data is extracted
	 * from the model
	 * 
	 * @return
	 * Always true
	 */
	public boolean doDataExchange(boolean bSaveToModel)
		throws MdException, RemoteException
	{
		// When loading, the master object is fetched from the wizard dialog; if the tab is not
		// inside a WAWizardDialog, m_oData keeps its previous value.
		if ( !bSaveToModel && getTopLevelAncestor() instanceof WAWizardDialog )
		{
            WAWizardDialog myParent = (WAWizardDialog) 
                getTopLevelAncestor();
            if (!m_fNoObjectAtStartup)
            {
                m_oData = (Root) myParent.getWizardData("MASTEROBJECT");
                m_pnlGeneral.setMetadataObject(m_oData);
            }
		}
		m_pnlGeneral.doDataExchange(bSaveToModel);
		if (m_pnlMiddle != null)
			m_pnlMiddle.doDataExchange(bSaveToModel);
		return true;
	}

	/**
	 * Validates the data on the tab.
	 * 
	 * @return
	 * True if data passes validations; false if it fails.
	 */
	public boolean validateData()
	{
        boolean brc = m_pnlGeneral.validateData();
		// The middle panel is validated only after the general panel passes, so at most one panel
		// reports a failure.
		if (brc && m_pnlMiddle != null)
			brc = m_pnlMiddle.validateData();
        return brc;
    }

    private boolean m_fNoObjectAtStartup;

	//
	// Used by wizard.
	//
    private Root m_oData;

	/**
	 * Called when the "next" button is pressed. The data changes are
	 * saved from the panels to the model.
	 */
	public void onNext()
	{
        // Any exception is reported to the user and not thrown, so the wizard continues even if
        // saving fails.
        try
        {
            m_pnlGeneral.doDataExchange(true);
            if (m_pnlMiddle != null)
                m_pnlMiddle.doDataExchange(true);
        }
		catch (MdException e)
        {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        }
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

    private class cAdditionalAction extends WsAbstractAction
    {
        protected cAdditionalAction()
        {
            super(bundle, "WAGeneralWizardPanel.Action.AdditionalProperties", 
                        false, false);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // Invalid input stops the action before anything is copied, and the dialog is not
                // opened.
                if (!validateData())
                    return;
                try
                {
                    doDataExchange(true);
                }
                catch (MdException ex)
                {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
                // create an MdObjectStore on Workspace's server
                MdObjectStore store = 
                    Workspace.getMdFactory().createObjectStore(
                        m_oData.getObjectStore());
    
                // create a temporary copy of the metadata object
                Root oTempData = (Root) 
                    Workspace.getMdFactory().createComplexMetadataObject(store,
                            m_oData.getObjectStore(), m_oData);
                // and use the tempData object to display the tabs
                WAPropertyDialog dlg = new WAPropertyDialog(Workspace.getWorkspace(), 
                        bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.Title.txt"),
                        true);
                
                // give the dialog's model the metadata object for display in the tabs
                dlg.setMetadataObject(oTempData);
                
             // Add general and notes tab
                dlg.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.GeneralTab.txt"),
                        new WAGeneralPropertyTab(oTempData));
                
             dlg.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.NotesTab.txt"),
                        new JOMANotesTab(oTempData));

                dlg.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.ExtendedAttributesTab.txt"),
                            new WAExtAttrPropertyTab(oTempData));
                            
                dlg.addTab(bundle.getString("WAGeneralWizardPanel.AdditionalPropertiesDialog.AdvancedTab.txt"),
                            new WsGenericGeneralPropertyTab(oTempData));
                            
                dlg.show();
                // A return value of OK is the only case that reloads the panels from the model; any
                // other result leaves them as they were.
                if (dlg.getReturnValue() == WAStandardDialog.OK)
                {
                    try
                    {
                        doDataExchange(false);
                    }
                    catch (MdException ex)
                    {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                    }
                }        
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
        }
    }
}
