/*
 * Builds the tab group of a lookup step's property window. The general, mappings, process source
 * and notes tabs are always added. The extended attribute, generic general and authorization tabs
 * are added only when advanced tabs are on. All tab titles come from this class's bundle.
 */
package com.ralnoro.wadmin.transforms.lookup;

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
 * Property window for a lookup step, opened by Lookup.displayProperties. The mappings tab shows the
 * step's first source only, as it does for every LOOKUP step.
 */
public class LookupTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(LookupTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        // The group returned here is not kept; a new one is filled below.
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        // Here the mappings tab comes before process source. The metadata must be a
        // TransformationStep, or the cast throws ClassCastException.
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep) m_metadata, "Lookup", false, false, true, false)); //$NON-NLS-2$
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "true"));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // When this is false, the notes tab is the last one.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            // The authorization tab is added after the two advanced tabs, so it is last whenever
            // it is shown.
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
