package com.ralnoro.wadmin.transforms.sasscd.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.CodeConditionPropertyTab;
import com.ralnoro.wadmin.visuals.MappingsPropertyTab;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Property window for a key effective date loader step, opened by
 * KeyEffectiveDate.displayProperties. The key and date range tabs work on the job editor's
 * transform model, which a step's metadata does not give, so this view edits what the step's
 * metadata holds: code, mappings to the target table and status handling.
 */
public class KeyEffectiveDateTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(KeyEffectiveDateTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        super.createView();

        // The status handling combos of a loader, in the order the SAS loader hands them on.
        List CodeConditions = new ArrayList();
        // These are the same eight names as in the other loader views: 4 through 8, then 1 through
        // 3. Keep the order in step with them.
        for (int i = 4; i <= 8; i++)
            CodeConditions.add("CodeActionCombo" + i); //$NON-NLS-1$
        for (int i = 1; i <= 3; i++)
            CodeConditions.add("CodeActionCombo" + i); //$NON-NLS-1$

        // The target is a physical table, which the mappings tab may edit and flush.
        MappingsPropertyTab tabMappings = new MappingsPropertyTab((TransformationStep) m_metadata, MappingsPropertyTab.LOADER_TRANSFORMATION);
        // Both settings are made on the tab before it is added to the group below.
        tabMappings.setEditNonWorkTables(true);
        tabMappings.setFlushNonWorkTables(true);

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        // Uses the five-argument form with "Hide", where the rank and fact table views pass
        // "true". The SCD Type 2 view passes the same arguments as this one.
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "Hide", false, true));
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), tabMappings);
        tabs.addTab(bundle.getString("StatusHandlingPropertyTab.Title.txt"), new CodeConditionPropertyTab(m_metadata, CodeConditions));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // The advanced tabs are shown only when getShouldShowAdvancedTabs is true.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
