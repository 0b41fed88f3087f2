/*
 * Builds the property window of a mining results step as a tab group. The metadata is cast once to
 * a TransformationStep and handed to the mining tabs (results, model attributes and mappings),
 * while the general, source, notes and advanced tabs take the raw metadata. The extended
 * attribute, generic general and authorization tabs are added only when the workspace shows
 * advanced tabs.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property window for a mining results step, opened by MiningResults.displayProperties: the mining
 * result it scores with, that model's attributes and the mappings of its inputs and outputs.
 */
public class MiningResultsTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(MiningResultsTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        // The base view runs first, before any tab below reads m_metadata.
        super.createView();

        // The cast throws ClassCastException when the shown object is not a TransformationStep, so
        // this view fits only step objects.
        TransformationStep step = (TransformationStep) m_metadata;
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(bundle.getString("MiningResultsPropertyTab.Title.txt"), new MiningResultsPropertyTab(step));
        tabs.addTab(bundle.getString("MiningModelAttributesPropertyTab.Title.txt"), new MiningModelAttributesPropertyTab(step));
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
        // The tab keeps the generic Mappings title but holds the mining-specific mappings tab, not
        // MappingsPropertyTab.
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MiningResultsMappingsPropertyTab(step));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // Under this check the last three tabs follow the notes tab; otherwise the window has six
        // tabs.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
