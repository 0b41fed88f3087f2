/*
 * Builds the property tabs of a library contents step. The general, mappings, process source and
 * notes tabs are always added. The extended attributes, generic general and authorization tabs are
 * added only when advanced tabs are shown. Every tab reads the same m_metadata.
 */
package com.ralnoro.wadmin.transforms.contentreaders;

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
 * Property window for a library contents step, opened by SASLibraryContents.displayProperties. The
 * mappings tab shows the step's first source only, as it does for every Contents step.
 */
public class SASLibraryContentsTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(SASLibraryContentsTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        // The parent's createView runs before any tab is built. Its returned group is not used; a
        // new group is built and returned.
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        // The cast means this view can be built only for metadata that is a TransformationStep;
        // any other type throws ClassCastException here.
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata));
        // This tab gets true and "true" here, while the loop step's view passes "" as the last
        // argument.
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // The advanced tabs are appended after the basic ones, so they always come last.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
