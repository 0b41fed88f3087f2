package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * This code sample is a sample view class for the user exit classifiermap and is
 * intended to be used in conjunction with the SASUserExit.java plug-in code.
 */
public class SASUserExitTransformationStepView extends WorkspaceOMAView
{
	private static WAdminResource bundle = WAdminResource.getBundle(SASUserExitTransformationStepView.class);

  /**
   * Builds the property view for the user exit step.
   * @return WAPropertyTabGroup
   */
  public WAPropertyTabGroup createView() {
    // The superclass view is created first so that m_metadata and the view state are ready before
    // the tabs use them.
    super.createView();

    // add tabs to the property sheet
    WAPropertyTabGroup g = new WAPropertyTabGroup();
    // The tabs appear in the order they are added here.
    g.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
		
		ProcessSourcePropertyTab pspt = new ProcessSourcePropertyTab(
        m_metadata,
        false,
        "true");
		// This help topic is specific to the user exit process tab, not the generic process tab.
		pspt.setHelpTopic("process_tab_user");
		
    g.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),
				pspt);
    // The metadata is cast to TransformationStep, so this view only works for step metadata.
    g.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)m_metadata, 6));
    g.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

    // The extended attribute, generic and authorization tabs are shown only when advanced tabs are
    // enabled.
    if(getShouldShowAdvancedTabs()) {
      g.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
      g.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
			// security tab
			addAuthorizationTab(g, m_metadata);
    }
    return g;
  }
}
