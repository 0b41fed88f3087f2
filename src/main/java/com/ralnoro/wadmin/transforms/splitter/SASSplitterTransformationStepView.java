/*
 * Builds the property view for a splitter transformation step by returning a fresh tab group. The
 * base view is set up first, then five standard tabs are added in a fixed order. The extended
 * attributes, generic general and authorization tabs are appended only when advanced tabs are
 * enabled. All tab titles are looked up in this class's resource bundle.
 */
package com.ralnoro.wadmin.transforms.splitter;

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
 * View class for the SAS Splitter Transformation Step.
 */
public class SASSplitterTransformationStepView extends WorkspaceOMAView
{
	private static WAdminResource bundle = WAdminResource.getBundle(SASSplitterTransformationStepView.class);

	/**
	 * Creates the property tabs shown in the view for the SAS Splitter Transformation Step.
	 *
	 * @return WAPropertyTabGroup the group containing the standard property tabs which should be shown in this view
	 */
	public WAPropertyTabGroup createView()
	{
		// The base setup runs before any tab reads m_metadata. Its own result is ignored, and the
		// group returned below is a new one built here.
		super.createView();
		WAPropertyTabGroup tabGroup = new WAPropertyTabGroup();

		tabGroup.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),        new WAGeneralPropertyTab(m_metadata));
		// The row selection and mappings tabs cast m_metadata to TransformationStep, so this view
		// requires metadata of that type; anything else throws ClassCastException while the tabs
		// are built.
		tabGroup.addTab(bundle.getString("Mapping.Tabgroup.RowSelection.txt"),     new SASSplitterPropertyTab((TransformationStep) m_metadata, true));
		tabGroup.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),    new ProcessSourcePropertyTab(m_metadata, true, "Hide"));
		tabGroup.addTab(bundle.getString("MappingsPropertyTab.Title.txt"),         new MappingsPropertyTab((TransformationStep) m_metadata, 2));
		tabGroup.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),          new WANotesPropertyTab(m_metadata));
		// Tabs keep the order they are added in, so the advanced tabs, when shown, always come
		// after the notes tab.
		if (getShouldShowAdvancedTabs()) {
			tabGroup.addTab(bundle.getString("WAExtAttrPropertyTab.Title.txt"),     new WAExtAttrPropertyTab(m_metadata));
			tabGroup.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"), new WsGenericGeneralPropertyTab(m_metadata));
			addAuthorizationTab(tabGroup, m_metadata);
		}
		return tabGroup;
	}

}
