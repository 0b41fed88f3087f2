package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Property window for an SPD Server table loader step, opened by SPDSLoader.displayProperties. Like
 * the SAS loader's view, with the SPD Server load technique.
 */
public class SPDSLoaderTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(SPDSLoaderTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        // Runs first; the tabs below are all built from m_metadata.
        super.createView();

        // The status handling combos of a loader, in the order the SAS loader hands them on.
        List CodeConditions = new ArrayList();
        // The resulting list is CodeActionCombo4 through 8, then 1 through 3. The tab receives the
        // combos in that order, so keep the two loops as they are.
        for (int i = 4; i <= 8; i++)
            CodeConditions.add("CodeActionCombo" + i); //$NON-NLS-1$
        for (int i = 1; i <= 3; i++)
            CodeConditions.add("CodeActionCombo" + i); //$NON-NLS-1$

        // The target is a physical table, which the mappings tab may edit and flush.
        MappingsPropertyTab tabMappings = new MappingsPropertyTab((TransformationStep) m_metadata, MappingsPropertyTab.LOADER_TRANSFORMATION);
        tabMappings.setEditNonWorkTables(true);
        tabMappings.setFlushNonWorkTables(true);

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Title.txt"), new SPDSLoaderLoadTechniquePropertyTab(m_metadata));
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "Hide", false, true));
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), tabMappings);
        tabs.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(m_metadata, CodeConditions));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // The extended attributes, generic general and authorization tabs appear only when
        // advanced tabs are shown, and always after the notes tab.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        // Tabs appear in the order they were added.
        return tabs;
    }
}
