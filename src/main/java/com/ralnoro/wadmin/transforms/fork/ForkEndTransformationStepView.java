package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * This is the property view for TS portion of the Transform for
 * the ForkEnd Transform. The TS view has its own tabs, which
 * can be accessed by extending the "createView()" method.
 */
public class ForkEndTransformationStepView extends WorkspaceOMAView 
{
  /** access to resource bundle for this view */
	private static WAdminResource bundle = WAdminResource.getBundle(ForkEndTransformationStepView.class);

  /**
   * Creates the property tabbed pane by adding the property tabs.
   * The tabs are: General and Notes, plus Extended Attributes, Generic
   * and Authorization when the advanced tabs are shown.
   *
   * @return the property tab group that acts as container for the property tabs
   * @see com.ralnoro.workspace.WorkspaceOMAView#createView()
   */
	public WAPropertyTabGroup createView()
	{
	  // put up the standard tabs
		super.createView();

		// Create the tab group.
		WAPropertyTabGroup tabs = new WAPropertyTabGroup();

		// This section initializes the standard property tabs: General and Notes.
		tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
		// General and Notes are always present; the other tabs depend on the advanced tabs
		// setting.
		tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
		// The advanced tabs add Extended Attributes, Generic and then Authorization, in that
		// order.
		if (getShouldShowAdvancedTabs())
		{
			// Add the extended attributes property tab.
			tabs.addTab( bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab( m_metadata ) );
			// Add the generic property tab.
			tabs.addTab( bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab( m_metadata ) );
			// Add security tab
			addAuthorizationTab( tabs, m_metadata );

		}
		return tabs;
	}
}
