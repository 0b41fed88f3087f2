package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

/**
 * Wizard tab to add a SPDE library to the model. 
 */ 
public class SPDEConnectWizardTab extends DBMSConnectWizardTab {
    private static WAdminResource bundle = WAdminResource.getBundle(SPDEConnectWizardTab.class);

	public SPDEConnectWizardTab() {
		// The description key belongs to the SAS connect tab, not to SPDE.
		super(bundle.getString("SASConnectWizardTab.Description.txt"));
        m_appPanel = new LibraryConnectPanel("SPDE");
        // The selection is filtered to SPDE-engine libraries.
        m_appPanel.setSelectionCriteria(null, "SPDE");
		// Initialization runs after m_appPanel is assigned because it relies on that panel.
		_initialize();
        setHelpTopic("spde_win");
	}

} // eof class SPDEConnectWizardTab
