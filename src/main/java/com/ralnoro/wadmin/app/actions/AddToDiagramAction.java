package com.ralnoro.wadmin.app.actions;

import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.JInternalFrame;

/**
 * Action that adds the selected objects (tables, external files, jobs, transformations, ...) to
 * the job diagram of the frontmost job window on the desktop.
 */
class AddToDiagramAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(AddToDiagramAction.class);

	public AddToDiagramAction()
	{
		super(bundle, "AppActionsManager.Action.ActionsAddToDiagram", 257);
	}

	protected void actionPerformed(Object[] aSelectedObjects)
	{
		// Looked up again at run time, since the frontmost diagram may differ from the one found
		// when the action was enabled.
		DiagramTab tab = findDiagramTab();
		if (tab == null)
			return;
		DiagramPanel panel = tab.getDiagramPanel();
		// The panel may still refuse this set of objects; then nothing is added.
		if (!panel.isAddValid(Arrays.asList(aSelectedObjects)))
			return;
		// The objects go near the top left corner of the part of the diagram in view.
		Rectangle rcVisible = panel.getVisibleRect();
		// Example: with the view scrolled to (300, 120), the nodes go in at (320, 140).
		panel.addNodes(new Point(rcVisible.x + 20, rcVisible.y + 20), aSelectedObjects);
	}

	/**
	 * Valid when every selected object is of a type a diagram takes and a job diagram is open.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		if (aSelectedObjects.length == 0)
			return false;
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if (!(aSelectedObjects[iObject] instanceof SimpleObject)
				|| !DiagramTab.isAddSupportedFor((SimpleObject) aSelectedObjects[iObject]))
				return false;
		}
		// Also false with no desktop or no diagram open, which keeps the action disabled then.
		return findDiagramTab() != null;
	}

	public boolean isValidForContext(WsActionContextInterface context)
	{
		// Objects already in a diagram are not added again from it.
		if ("DiagramTab".equals(context.getType()))
			return false;
		return isSelectionValid(context.getSelectedObjects());
	}

	/**
	 * Returns the diagram of the selected desktop frame, or else of the frontmost frame that holds
	 * one; null when no job diagram is open.
	 */
	private static DiagramTab findDiagramTab()
	{
		// No desktop window means no diagram can be open.
		CustomDesktop desktop = Workspace.getWorkspace().getDesktopWindowHandle();
		if (desktop == null)
			return null;
		DiagramTab tab = null;
		JInternalFrame frmSelected = desktop.getSelectedFrame();
		// The selected frame wins; the others are searched in desktop order only when it holds no
		// diagram.
		if (frmSelected != null)
			tab = findDiagramTab(frmSelected);
		JInternalFrame[] aFrames = desktop.getAllFrames();
		for (int iFrame = 0; tab == null && iFrame < aFrames.length; iFrame++)
			tab = findDiagramTab(aFrames[iFrame]);
		return tab;
	}

	/**
	 * Depth-first search that returns the first DiagramTab met, so a frame holding several gives
	 * the first in child order.
	 */
	private static DiagramTab findDiagramTab(Component cmp)
	{
		if (cmp instanceof DiagramTab)
			return (DiagramTab) cmp;
		if (cmp instanceof Container)
		{
			Component[] aChildren = ((Container) cmp).getComponents();
			for (int iChild = 0; iChild < aChildren.length; iChild++)
			{
				DiagramTab tab = findDiagramTab(aChildren[iChild]);
				if (tab != null)
					return tab;
			}
		}
		return null;
	}
}
