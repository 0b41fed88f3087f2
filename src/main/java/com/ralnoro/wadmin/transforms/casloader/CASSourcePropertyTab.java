/*
 * Lets the user pick the load source type (CASDATA, DATA or FILE) and the replace type for a CAS
 * loader transform. It shows the server info panel above the choices and one of three source
 * detail panels below them. Combo box actions write the selections into the transform model only
 * while the tab is listening for changes. A model listener carries LoadStyleChanged and
 * ReplaceTypeChanged events back into the combo boxes and reselects the visible panel.
 * moveDataToView loads the model into the combos and child panels with listening switched off.
 * saveSettingsAndCleanUp detaches this tab's listener and cleans up every child panel.
 */
package com.ralnoro.wadmin.transforms.casloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.loader.NameValueComboBoxModel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JLabel;

public class CASSourcePropertyTab extends WAPropertyTab {

    private static WAdminResource bundle = WAdminResource.getBundle(CASSourcePropertyTab.class);
    /**
     * Shared with all child panels, which each register their own listeners on its model.
     */
    private CASLoaderTransformModel m_mdlTransform;
    private IModelListener m_lsnrModel;
    private JLabel m_lblSourceType;
    private WAComboBox m_cmbSourceType;
    /**
     * Holds the keys CASDATA, DATA and FILE; cSourceTypeAction writes the selected key into the
     * model as the load type.
     */
    private NameValueComboBoxModel m_sourceTypeListModel;
    private WsAbstractAction m_actSourceType;
    private JLabel m_lblReplace;
    private WAComboBox m_cmbReplace;
    /**
     * Starts with NONE, REPLACE and APPEND. updateVisiblePanel removes APPEND for any load type
     * other than DATA and adds it back when the load type is DATA.
     */
    private NameValueComboBoxModel m_replaceListModel;
    private WsAbstractAction m_actReplace;

    /**
     * The three data panels overlap in one grid cell, and after each updateVisiblePanel call
     * exactly one of them is visible.
     */
    private CASDataPanel casDataPanel;
    
    private SASDataPanel sasDataPanel;
    
    private CASServerInfoPanel serverPanel;

    private FileDataPanel fileDataPanel;
    
    /**
     * Initialize the GUI with a model
     *
     * @param model The real model that we render graphically
     */
    public CASSourcePropertyTab(CASLoaderTransformModel model) {
        setName(bundle.getString("CASLoaderSourceTab.Name.txt"));

        m_mdlTransform = model;

        m_lsnrModel = new ModelListener();
        // The listener is registered here and removed only in saveSettingsAndCleanUp.
        m_mdlTransform.getModel().addModelListener(m_lsnrModel);

        initialize();
        layoutWidgets();
        setHelpProduct("wdb");
        setHelpTopic("load_technique_cas");
    }

    /**
     * Initializes all GUI components.
     */
    @Override
	public void initialize() {
        m_sourceTypeListModel = new NameValueComboBoxModel(bundle, "SourcePropertyTab.SourceType", true);
        // addItem returns the list model, which lets the entries be chained in display order.
        m_sourceTypeListModel.addItem("CASDATA").addItem("DATA").addItem("FILE");

        m_cmbSourceType = new WAComboBox();
        m_cmbSourceType.setModel(m_sourceTypeListModel);

        m_lblSourceType = WsUIUtilities.createLabelForComponent(m_cmbSourceType,
                bundle.getString("SourcePropertyTab.SourceType.txt"));
        m_lblSourceType.setToolTipText(bundle.getString("SourcePropertyTab.SourceType.ToolTip.txt"));
        listenForDataChangesTo(m_cmbSourceType);

        m_actSourceType = new cSourceTypeAction();
        // The action forwards the selection to the model only while listening is on; see
        // cSourceTypeAction.
        m_cmbSourceType.addActionListener(m_actSourceType);

        m_replaceListModel = new NameValueComboBoxModel(bundle, "SourcePropertyTab.ReplaceType", true);
        m_replaceListModel.addItem("NONE").addItem("REPLACE").addItem("APPEND");

        m_cmbReplace = new WAComboBox();
        m_cmbReplace.setModel(m_replaceListModel);

        m_lblReplace = WsUIUtilities.createLabelForComponent(m_cmbReplace,
                bundle.getString("SourcePropertyTab.ReplaceType.txt"));
        m_lblReplace.setToolTipText(bundle.getString("SourcePropertyTab.ReplaceType.ToolTip.txt"));
        listenForDataChangesTo(m_cmbReplace);
        m_actReplace = new cReplaceTypeAction();
        m_cmbReplace.addActionListener(m_actReplace);
        
        // The server panel receives the same transform and registers its own model listener, which
        // saveSettingsAndCleanUp later releases.
        serverPanel = new CASServerInfoPanel(m_mdlTransform);
        
        casDataPanel = new CASDataPanel(m_mdlTransform);
        listenForDataChangesTo(casDataPanel);

        sasDataPanel = new SASDataPanel(m_mdlTransform);
        listenForDataChangesTo(sasDataPanel);

        fileDataPanel = new FileDataPanel(m_mdlTransform);
        listenForDataChangesTo(fileDataPanel);
        
        // Sets the initial panel visibility and APPEND availability from the model's current load
        // type, before layoutWidgets adds the panels.
        updateVisiblePanel();
    }

    /**
     * Lays out the widgets on the screen
     */
    @Override
	protected void layoutWidgets() {
        setLayout(new GridBagLayout());

        
        // The server panel spans both columns on row 0, with a 10-pixel gap above the source type
        // row.
        add(serverPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 10, 0), 0, 0));

        add(m_lblSourceType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(m_cmbSourceType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 5), 0, 0));

        add(m_lblReplace, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        add(m_cmbReplace, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 5), 0, 0));

        // All three data panels are added to cell (0,3) with full weight in both directions.
        // GridBagLayout skips invisible components, so the one visible panel receives the whole
        // cell.
        add(casDataPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        add(sasDataPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        
        add(fileDataPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    
	/**
	 * Picks the panel from the model's load type. DATA shows the SAS data panel and makes APPEND
	 * available. FILE shows the file panel. Any other value, including null, shows the CAS data
	 * panel. Listening is switched off while the replace list is edited, so item changes do not
	 * reach cReplaceTypeAction and write back to the model.
	 */
	private void updateVisiblePanel() {
		boolean isListening = isListeningForChanges();

		setListeningForChanges(false);

		try {
			String type = m_mdlTransform.getLoadType();
			if ("DATA".equals(type)) {
				sasDataPanel.setVisible(true);
				casDataPanel.setVisible(false);
				fileDataPanel.setVisible(false);

				// Checking first keeps APPEND from being added twice when this runs repeatedly
				// with DATA.
				if (m_replaceListModel.isValueInList("APPEND") == false) {
					m_replaceListModel.addItem("APPEND");
				}
			} else if ("FILE".equals(type)) {
				sasDataPanel.setVisible(false);
				casDataPanel.setVisible(false);
				fileDataPanel.setVisible(true);

				m_replaceListModel.removeItem("APPEND");
			} else {
				sasDataPanel.setVisible(false);
				casDataPanel.setVisible(true);
				fileDataPanel.setVisible(false);

				m_replaceListModel.removeItem("APPEND");
			}
		} finally {
			// Restores the previous flag rather than forcing it on, because moveDataToView calls
			// this method while listening is off and needs it to stay off until moveDataToView
			// finishes.
			setListeningForChanges(isListening);
		}
	}
    
    /**
     * Update the dialog with the contents of the transform passed into the constructor
     *
     * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
     */
    @Override
	public void moveDataToView()
        throws MdException, RemoteException {

        // Stop reacting to widget changes while loading the view
        setListeningForChanges(false);

        // Selects both combo values from the model, loads each data panel, then fixes visibility
        // and the replace list. With listening off, none of these selections are written back to
        // the model. The finally block turns listening on whatever it was before.
        try {
            m_sourceTypeListModel.setSelectedValue(m_mdlTransform.getLoadType());
            m_replaceListModel.setSelectedValue(m_mdlTransform.getReplaceType());
        	casDataPanel.moveDataToView();
        	sasDataPanel.moveDataToView();
        	fileDataPanel.moveDataToView();
        	
            // Must follow the source type selection so that the visible panel and the APPEND entry
            // match the loaded load type.
            updateVisiblePanel();

            updateActions();
        } finally {
            setListeningForChanges(true);
        }
    }
    
	/**
	 * Updates the actions of the contained data panels.
	 */
    protected void updateActions() {
        boolean actionEnabled = isEditable() && !m_mdlTransform.isUsingUserWrittenCode();
        
		// Only the three data panels are refreshed; the server panel has no actions here.
		casDataPanel.updateActions();
		
		sasDataPanel.updateActions();
		fileDataPanel.updateActions();

    }

    /**
     * Clean-up method called when the tab is no longer displayed. This is an opportunity to release resources held by
     * the tab.
     */
    @Override
	public void saveSettingsAndCleanUp() {
        super.saveSettingsAndCleanUp();
        // Without this removal the shared model would keep calling back into a tab that is no
        // longer displayed. Each child panel removes its own listener in the calls below.
        m_mdlTransform.getModel().removeModelListener(m_lsnrModel);
		
        serverPanel.saveSettingsAndCleanUp();
        casDataPanel.saveSettingsAndCleanUp();
        sasDataPanel.saveSettingsAndCleanUp();
        fileDataPanel.saveSettingsAndCleanUp();

    }

    /**
     * Turn on and off the editable nature of our tab.
     *
     * @param editable <code>true</code> == edit enabled
     */
    @Override
	public void setEditable(boolean editable) {
        super.setEditable(editable);
        // Both combo boxes follow the editable flag. The server panel is not passed the flag
        // because its fields are always read-only.
        m_cmbReplace.setEnabled(editable);
        m_cmbSourceType.setEnabled(editable);
        
        casDataPanel.setEditable(editable);
        sasDataPanel.setEditable(editable);
        fileDataPanel.setEditable(editable);

    }

    /**
     * Writes the selected source type into the model as its load type. Selections made while
     * listening is off are ignored, which covers those made by moveDataToView and
     * updateVisiblePanel.
     */
    protected class cSourceTypeAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent e) {
            // don't let changes propagate from the model
            if (!isListeningForChanges()) {
                return;
            }
            
            m_mdlTransform.setLoadType(m_sourceTypeListModel.getSelectedValue());
        }
    }

    /**
     * On a load style change, selects the event data's string form in the source type combo and
     * reselects the visible panel. On a replace type change, selects the event data in the replace
     * combo.
     */
    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();

            if ("CASLoaderTransformModel:LoadStyleChanged".equals(sType)) {
                m_sourceTypeListModel.setSelectedValue(ev.getData().toString());

                updateVisiblePanel();
            } else if ("CASLoaderTransformModel:ReplaceTypeChanged".equals(sType)) {
                m_replaceListModel.setSelectedValue(ev.getData().toString());
            }
        }
    }

    /**
     * Writes the selected replace type into the model, again only while listening is on.
     */
    protected class cReplaceTypeAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent e) {
            // don't let changes propagate from the model
            if (!isListeningForChanges()) {
                return;
            }
            
            m_mdlTransform.setReplaceType(m_replaceListModel.getSelectedValue());
        }
    }

}
