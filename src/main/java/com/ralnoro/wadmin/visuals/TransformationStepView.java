/*
 * Builds the property window for a transformation step with the tabs common to every step:
 * general, source, mappings and notes, plus extended attributes, generic general and authorization
 * when advanced tabs are shown. Each tab works on the same m_metadata object. The mappings tab is
 * given the UNKNOWN_TRANSFORMATION mode.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property window for a transformation step whose transform is not registered, opened by the
 * process flow diagram: the tabs every step has.
 */
public class TransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(TransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
        // The cast needs m_metadata to be a TransformationStep; any other metadata makes
        // createView throw ClassCastException.
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata, MappingsPropertyTab.UNKNOWN_TRANSFORMATION));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // The advanced tabs are added after the basic ones and only when getShouldShowAdvancedTabs
        // is true.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
