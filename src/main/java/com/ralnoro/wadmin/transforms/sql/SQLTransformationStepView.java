package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.wadmin.visuals.PhysicalTableView;
import com.ralnoro.wadmin.visuals.WAExtAttrPropertyTab;
import com.ralnoro.wadmin.visuals.WANotesPropertyTab;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

/**
 * Property window of a SQL transformation step: its general tab, the query
 * designer, which shows its progress in the window's title, and its notes.
 */
public class SQLTransformationStepView extends WorkspaceOMAView
{
	/**
	 * The tab titles shared with the other step views come from the PhysicalTableView bundle.
	 */
	private static WAdminResource bundleTabs = WAdminResource.getBundle(PhysicalTableView.class);
	private static WAdminResource bundle = WAdminResource.getBundle(SQLTransformationStepView.class);

	public SQLTransformationStepView()
	{
		super();
	}

	public WAPropertyTabGroup createView()
	{
		// Called for its side effects only; its tab group is replaced by the one built here.
		super.createView();

		WAPropertyTabGroup tabs = new WAPropertyTabGroup();

		tabs.addTab(bundleTabs.getString("WAGeneralPropertyTab.Title.txt"), //$NON-NLS-1$
				new WAGeneralPropertyTab(m_metadata));
		tabs.addTab(bundle.getString("SQLTransformationStepView.Designer.Title.txt"), //$NON-NLS-1$
				new QueryDesignerPanel(new SQLModel((TransformationStep)m_metadata), this));
		tabs.addTab(bundleTabs.getString("WANotesPropertyTab.Title.txt"), //$NON-NLS-1$
				new WANotesPropertyTab(m_metadata));

		// The extended attributes, generic and authorization tabs are added only when advanced
		// tabs are to be shown.
		if (getShouldShowAdvancedTabs())
		{
			tabs.addTab(bundleTabs.getString("WAExtAttrPropertyTab.Title.txt"), //$NON-NLS-1$
					new WAExtAttrPropertyTab(m_metadata));
			tabs.addTab(bundleTabs.getString("WsGenericGeneralPropertyTab.Title.txt"), //$NON-NLS-1$
					new WsGenericGeneralPropertyTab(m_metadata));
			addAuthorizationTab(tabs, m_metadata);
		}

		return tabs;
	}

	/**
	 * The title of the step's window, which the designer extends with the
	 * state of the code it runs.
	 */
	public String getFrameTitle()
	{
		return super.getFrameTitle();
	}
}
