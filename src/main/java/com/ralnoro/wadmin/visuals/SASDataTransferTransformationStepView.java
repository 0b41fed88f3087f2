/*
 * Builds the tabbed property dialog for a data-transfer step. The general tab comes first, then
 * storage, process source and notes. When the base view allows advanced tabs, extended attributes,
 * generic general and authorization are appended. Every tab receives the same m_metadata object
 * from the base view.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class SASDataTransferTransformationStepView extends WorkspaceOMAView {
	/**
	 * The bundle comes from PhysicalTableView, not from this class, so all tab titles below must
	 * be defined in that bundle.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(PhysicalTableView.class);
	
	public SASDataTransferTransformationStepView() {
		super();
	}

	public WAPropertyTabGroup createView() {
		// The base view's set-up runs before any tab is built, and its returned tab group is
		// discarded in favour of the new one.
		super.createView();

		WAPropertyTabGroup tabs = new WAPropertyTabGroup();

		// the general tab should be first!
		tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
				new WAGeneralPropertyTab(m_metadata));
		tabs.addTab(bundle.getString("WAPhysicalStorageTab.Title.txt"),
				new WADataTransferStorageTab(m_metadata));
		tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),
				new ProcessSourcePropertyTab(m_metadata, true, "true", false, true));
		tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
				new WANotesPropertyTab(m_metadata));

		// The advanced tabs are added only when the base view says so, and the authorization tab
		// is added last through the base helper.
		if (getShouldShowAdvancedTabs()) {
			tabs
					.addTab(
							bundle.getString("WAExtAttrPropertyTab.Title.txt"),
							new WAExtAttrPropertyTab(m_metadata));
			tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),new WsGenericGeneralPropertyTab(m_metadata));
			addAuthorizationTab(tabs, m_metadata);
		}

		return tabs;
	}
}
