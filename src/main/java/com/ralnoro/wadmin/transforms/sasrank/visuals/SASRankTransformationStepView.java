/*
 * Builds the tab group of a step's property window around the inherited step metadata, m_metadata.
 * createView adds five tabs in a fixed order, then three more only when advanced tabs are to be
 * shown, and returns the group to its caller. The order of the addTab calls is the order in which
 * the tabs appear.
 */
package com.ralnoro.wadmin.transforms.sasrank.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.MappingsPropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.SASSortByPropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property window for a rank step, opened by SASRank.displayProperties. The columns it ranks by are
 * the order-by clause of the step's Select, edited in the sort tab.
 */
public class SASRankTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(SASRankTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        // The parent's own result is discarded; only the group built below is returned.
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(bundle.getString("SASRankTransformationStepView.RankByColumns.Title.txt"), new SASSortByPropertyTab(m_metadata, false, "", "rank_by_cols_tab")); //$NON-NLS-2$ //$NON-NLS-3$
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
        // m_metadata must be a TransformationStep here, or the cast throws ClassCastException.
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // When this is false, the group holds only the five tabs above.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            // The authorization tab is added after the two advanced tabs, so it comes last.
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
