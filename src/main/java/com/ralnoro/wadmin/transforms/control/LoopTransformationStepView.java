/*
 * Builds the property tabs of a loop step. The general, parameter mapping, loop columns, process
 * source and notes tabs are always added. The extended attributes, generic general and
 * authorization tabs are added only when advanced tabs are shown. All tabs read the same
 * m_metadata.
 */
package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.ProcessSourcePropertyTab;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property view for the Loop transformation step, opened by Loop.displayProperties: the source
 * columns that drive the parameters of each iteration and the columns of the loop's status table.
 */
public class LoopTransformationStepView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(LoopTransformationStepView.class);

    public WAPropertyTabGroup createView()
    {
        // The parent's createView runs first; its returned group is ignored in favour of the new
        // one built here.
        super.createView();

        WAPropertyTabGroup tabs = new WAPropertyTabGroup();
        tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"), new WAGeneralPropertyTab(m_metadata));
        // This tab and the next both cast m_metadata to TransformationStep, so building the view
        // for other metadata throws ClassCastException.
        tabs.addTab(bundle.getString("ParameterMappingPropertyTab.Title.txt"), new ParameterMappingPropertyTab((TransformationStep) m_metadata));
        tabs.addTab(bundle.getString("LoopColumnsPropertyTab.Title.txt"), new LoopColumnsPropertyTab((TransformationStep) m_metadata));
        // The last argument is "" here, while the library contents step's view passes "true".
        tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"), new ProcessSourcePropertyTab(m_metadata, true, ""));
        tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"), new WANotesPropertyTab(m_metadata));

        // The advanced tabs come after the five basic tabs, and authorization is added last.
        if (getShouldShowAdvancedTabs())
        {
            tabs.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"), new WAExtAttrPropertyTab(m_metadata));
            tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
            addAuthorizationTab(tabs, m_metadata);
        }
        return tabs;
    }
}
