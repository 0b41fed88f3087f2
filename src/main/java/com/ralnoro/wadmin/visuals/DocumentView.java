/*
 * Builds the property tab group for a document's metadata: a general tab and a document details
 * tab always, then extended-attribute, generic-general and authorization tabs only when the
 * inherited view reports that advanced tabs should show. Every tab works on the inherited
 * m_metadata and takes its title from this class's resource bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class DocumentView extends WorkspaceOMAView
{
	private static WAdminResource bundle = WAdminResource.getBundle(DocumentView.class);

	public DocumentView()
	{
	}

	public WAPropertyTabGroup createView()
	{
		// The tab group returned by the parent is not used; a new group is built and returned
		// instead.
		super.createView();

		//## CREATE THE TAB GROUP ##//
		WAPropertyTabGroup tabs = new WAPropertyTabGroup();

		//## CREATE THE GENERAL TAB ##//
		tabs.addTab(
			bundle.getString("WAGeneralPropertyTab.Title.txt"),
			new WAGeneralPropertyTab(m_metadata,
				bundle.getString("Group.GeneralNote.txt"), false, false, true, true));

		//## CREATE THE DOCUMENT DETAILS TAB ##//
		tabs.addTab(
			bundle.getString("WADocumentDetailTab.Title.txt"),
			new WADocumentDetailTab(m_metadata));

		//## ADD THE ADVANCED TABS ##//
		if (getShouldShowAdvancedTabs())
		{
			tabs.addTab(
				bundle.getString("WAExtAttrPropertyTab.Title.txt"),
				new WAExtAttrPropertyTab(m_metadata));

			tabs.addTab(
			bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),
			new WsGenericGeneralPropertyTab(m_metadata));
			
			
			
			addAuthorizationTab(tabs, m_metadata);
		}

		return tabs;
	}
}
