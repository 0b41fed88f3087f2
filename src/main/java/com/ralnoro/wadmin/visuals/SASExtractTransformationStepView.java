/*
 * Builds the tabbed property dialog for an extract step. The tabs come in this order: general, an
 * expression-builder tab, order by, group by, process source, column mappings and notes. The
 * advanced tabs are added after these only when the base view allows them. All tabs share
 * m_metadata, and the mappings tab needs it to be a TransformationStep. Titles, the sort tab's
 * label and its mnemonic come from this class's own bundle.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.ExpressionBuilderTab;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

public class SASExtractTransformationStepView extends WorkspaceOMAView {
	/**
	 * Unlike the data-transfer view, this bundle belongs to this class, so every key used below
	 * must exist in it.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(SASExtractTransformationStepView.class);

	/**
	 * Constructor
	 */
	public SASExtractTransformationStepView() {
		super();
	}

	public WAPropertyTabGroup createView() {
		// The base view's set-up runs first, and its returned tab group is not used.
		super.createView();

		WAPropertyTabGroup tabs = new WAPropertyTabGroup();

		// the general tab should be first!
		tabs.addTab(bundle.getString("WAGeneralPropertyTab.Title.txt"),
				new WAGeneralPropertyTab(m_metadata));
		ExpressionBuilderTab expBuild = new ExpressionBuilderTab(m_metadata,false,true,true);
		// The help product and topic are set before the tab is added, so they are in place when
		// the dialog opens.
		expBuild.setHelpProduct("wdb");
		expBuild.setHelpTopic("where_tab");
		tabs.addTab(bundle.getString("SASExtractPropertyTab.Title.txt"), expBuild);
		tabs.addTab(bundle.getString("SASExtractPropertyTab.OrderByTab.Title.txt"), new SASSortByPropertyTab(m_metadata,false,bundle.getString("SASSortByPropertyTab.Right.Label.txt"),bundle.getString("SASSortByPropertyTab.Right.mnem"),"order_by_columns_tab"));
		tabs.addTab(bundle.getString("SASExtractPropertyTab.GroupByTab.Title.txt"), new GroupByPropertyTab(m_metadata));
		tabs.addTab(bundle.getString("ProcessSourcePropertyTab.Title.txt"),new ProcessSourcePropertyTab(m_metadata,true,"true"));
		// m_metadata is cast to TransformationStep here, so opening this view on any other
		// metadata type throws ClassCastException.
		tabs.addTab(bundle.getString("ColumnMappingsPropertyTab.Title.txt"), new MappingsPropertyTab((TransformationStep)m_metadata,3));
		tabs.addTab(bundle.getString("WANotesPropertyTab.Title.txt"),
				new WANotesPropertyTab(m_metadata));

		// The advanced tabs are added only when the base view says so, and the authorization tab
		// comes last.
		if (getShouldShowAdvancedTabs()) {
			tabs
					.addTab(
							bundle.getString("WAExtAttrPropertyTab.Title.txt"),
							new WAExtAttrPropertyTab(m_metadata));
			tabs.addTab(bundle.getString("WsGenericGeneralPropertyTab.Title.txt"),new WsGenericGeneralPropertyTab(m_metadata));
			addAuthorizationTab(tabs, m_metadata);
		}

		return tabs;
	}
}
