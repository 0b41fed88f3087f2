/*
 * Builds the tab group of a step's property window over one metadata object. The general, process
 * source, mappings, filters and notes tabs are always added. The extended attribute, generic
 * general and authorization tabs are added only when advanced tabs are on. Tabs appear in the
 * order they are added.
 */
package com.ralnoro.wadmin.transforms.infomap;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.MappingsPropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property window for an information map step, opened by InfoMap.displayProperties: the step
 * tabs and the map's filters.
 */
public class InfoMapTransformStepView extends WorkspaceOMAView
{
    /**
     * Used only for the filters tab title; every other title comes from tabsBundle.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(InfoMapTransformStepView.class);
    // The common tab titles are the ones the views of the visuals package use.
    private static WAdminResource tabsBundle = WAdminResource.getBundle(MappingsPropertyTab.class);

    public WAPropertyTabGroup createView()
    {
        // The group returned here is discarded; the tabs shown are the ones built below.
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(tabsBundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(tabsBundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
        // The metadata must be a TransformationStep here, or the cast throws ClassCastException.
        tabs.addTab(tabsBundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata, MappingsPropertyTab.USERWRITTEN_TRANSFORMATION));
        tabs.addTab(bundle.getString("InfoMapFiltersPanel.FilltersBorder.Title.txt"), new InfoMapFiltersPanel(m_metadata));
        tabs.addTab(tabsBundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // When this is false, the window ends with the notes tab.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(tabsBundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(tabsBundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            // The authorization tab comes last, after the two advanced tabs.
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
