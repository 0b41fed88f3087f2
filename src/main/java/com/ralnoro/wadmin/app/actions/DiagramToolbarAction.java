package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;

import java.awt.event.ActionEvent;

/**
 * Action for showing or hiding the toolbar of the job diagrams; every open diagram follows the preference.
 */
class DiagramToolbarAction extends WsAbstractToggleAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(DiagramToolbarAction.class);

	public DiagramToolbarAction()
	{
		super(bundle, "AppActionsManager.Action.ViewDiagramToolbar", 257);
		// The toggle starts from the stored preference, so its check state matches the diagrams
		// when the action is built.
		setSelected(DiagramTab.isUserPreferenceToShowDiagramToolBar());
	}

	public void actionPerformed(ActionEvent ev)
	{
		// The toggle has already flipped when this runs.
		DiagramTab.setUserPreferenceToShowDiagramToolBar(isSelected());
	}
}
