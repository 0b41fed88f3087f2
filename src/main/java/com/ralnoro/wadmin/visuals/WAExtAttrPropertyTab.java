package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.rmi.RemoteException;

/**
 * This class is the property tab for the extended attributes panel.
 * The tab creates and sets up the panel and forwards its
 * functions to the panel. The panel holds all of the functionality for
 * setting up extended attributes in a metadata object. 
 * 
 */
public class WAExtAttrPropertyTab extends WAPropertyTab
{
	/** 
     * The extended attributes panel which holds all of the functionality
     * for setting up extended attributes.
     */
	WAExtAttrPanel m_pnlExtAttrs;

	/**
	 * Constructor which
	 * initializes a panel that allows user to create extended attributes. 
	 * Instantiates the underlying panel for the tab
	 * 
     * @param oData data to work with
	 */
	public WAExtAttrPropertyTab(CMetadata oData)
	{
		// The panel must exist before initialize, which copies its help settings and connects the
		// undo manager to it.
		m_pnlExtAttrs = new WAExtAttrPanel(oData);
		initialize();
		layoutWidgets();
	}

	// ////////////////////////////////
	// These methods forward to the extended attributes panel
	// ////////////////////////////////
	public boolean isStorePopulated()
	{
		return m_pnlExtAttrs.isStorePopulated();
	}

	public void setStorePopulated(boolean bStorePopulated)
	{
		m_pnlExtAttrs.setStorePopulated(bStorePopulated);
	}

	public void populateStore() throws MdException, RemoteException
	{
		m_pnlExtAttrs.populateStore();
	}

	public void moveDataToView() throws MdException, RemoteException
	{
		m_pnlExtAttrs.moveDataToView();
	}

	public boolean validateData()
	{
		return m_pnlExtAttrs.validateData();
	}

	public void moveDataToStore() throws MdException, RemoteException
	{
		// The panel clears its own dirty flag; the tab clears its own separately because it only
		// tracks the panel's state through listenForDataChangesTo.
		m_pnlExtAttrs.moveDataToStore();
		setDataChanged(false);
	}

	public void setEditable(boolean bEditable)
	{
		m_pnlExtAttrs.setEditable(bEditable);
	}

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_pnlExtAttrs.updateWorkspaceUIComponents(bActive);
	}

	public void saveSettingsAndCleanUp()
	{
		m_pnlExtAttrs.saveSettingsAndCleanUp();
	}

	// ////////////////////////////////
	// Extended attributes property tab specific forwarding methods
	// ////////////////////////////////

	/**
	 * Initializes the property tab by transferring various properties to the
	 * underlying panel, enabling the panel to report data changes to the tab,
	 * and populating the help context settings for the tab.
	 */
	protected void initialize()
	{
		// This passes the tab's current undo manager to the panel and its table, replacing the one
		// set when the panel was built.
		m_pnlExtAttrs.setWAUndoManager(getWAUndoManager());
		listenForDataChangesTo(m_pnlExtAttrs);
		// The help topic and product come from the panel, so they must be read after the panel's
		// constructor has set them.
		setHelpTopic(m_pnlExtAttrs.getHelpTopic());
		setHelpProduct(m_pnlExtAttrs.getHelpProduct());
	}

	/**
	 * Lays out the extended attributes panel so that it
	 * stretches to fill the tab.
	 */
	protected void layoutWidgets()
	{
		// The fixed preferred size gives the tab a default size of 350 by 400; BorderLayout.CENTER
		// then stretches the panel to fill the tab.
		m_pnlExtAttrs.setPreferredSize(new Dimension(350, 400));
		setLayout(new BorderLayout());
		add(m_pnlExtAttrs, BorderLayout.CENTER);
	}
}
