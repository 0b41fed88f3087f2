/*
 * Builds the property dialog for a loader step as a group of tabs over the step metadata held in
 * m_metadata. createView lets the base class set up first, then builds the code-condition choices,
 * configures the mappings tab, and adds the tabs in display order. Extension attributes, generic
 * general properties and authorization are added only when advanced tabs are enabled.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.util.ArrayList;
import java.util.List;

public class SASLoaderTransformationStepView extends WorkspaceOMAView
{
    /**
     * Static bundle that supplies the tab titles and code-condition labels for every instance.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SASLoaderTransformationStepView.class);
  
    public WAPropertyTabGroup createView()
    {
        // Must run before any tab is built, because m_metadata is used right after; the cast to
        // TransformationStep below throws ClassCastException if the metadata is some other type.
        super.createView();

        // The code-condition tab receives the labels in the order added: keys 4 through 8 first,
        // then 1 through 3.
        List CodeConditions = new ArrayList();
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo4.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo5.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo6.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo7.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo8.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo1.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo2.notrans"));
        CodeConditions.add(bundle.getString("SASLoaderTransformationStepView.CodeActionCombo3.notrans"));

        // The mappings tab is built apart from the others so that editing and flushing of non-work
        // tables can be enabled on it before it is added; the argument 5 is passed through as
        // given.
        MappingsPropertyTab tabMappings = new MappingsPropertyTab((TransformationStep) m_metadata, 5);
        tabMappings.setEditNonWorkTables(true);
        tabMappings.setFlushNonWorkTables(true);
        
        // Tabs appear in the order they are added here.
        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        tabs.addTab(bundle.getString("SASLoaderLoadTechniquePropertyTab.Title.txt"), new SASLoaderLoadTechniquePropertyTab(m_metadata));
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, "Hide", false, true));
        tabs.addTab(bundle.getString("MappingsPropertyTab.Title.txt"), tabMappings);
        tabs.addTab(bundle.getString("CodeConditionPropertyTab.title.txt"), new CodeConditionPropertyTab(m_metadata, CodeConditions));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));
        
        // The advanced tabs go at the end, so the order of the basic tabs is the same whether or
        // not they are shown.
        if(getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
