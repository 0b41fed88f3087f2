package com.ralnoro.wadmin.app.actions;

import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.visuals.NewObjectWizard;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;

import javax.swing.Icon;

/**
 * Action that opens the new-object wizard for one object plug-in, or for one node of a plug-in
 * that has several.
 */
class NewObjectPluginAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(NewObjectPluginAction.class);
	private NewObjectInterface m_plugin;

	/**
	 * Initializes the action with the specified object plug-in.
	 *
	 * @param sText the action's text (the name of one of the plug-in's nodes).
	 * @param icon the action's icon.
	 * @param plugin the object plug-in.
	 */
	public NewObjectPluginAction(String sText, Icon icon, NewObjectInterface plugin)
	{
		m_plugin = plugin;

		// Set the action's text and icon.
		setText(sText);
		setIcon(icon);
	}

	/**
	 * Initializes the action with the specified object plug-in.
	 *
	 * @param plugin the object plug-in.
	 */
	public NewObjectPluginAction(NewObjectInterface plugin)
	{
		m_plugin = plugin;

		// Set the action's text and icon.
		setText(plugin.getName());
		setIcon(plugin.getIcon());
	}

	/**
	 * Overrides AbstractSelectionAction's actionPerformed method, which gets
	 * called when the user executes the action for a valid selection.
	 *
	 * @param aSelectedObjects the selected objects.
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		try
		{
			// The dialog title is built from the plug-in's name, so it matches the menu text set
			// in the constructor.
			String sTitle = bundle.formatString("NewObjectPluginAction.DialogTitle.fmt.txt", m_plugin.getName());

			// Create the new object wizard, but don't show it yet, so that we
			// can add some custom wizard data before showing it.
			NewObjectWizard wiz = new NewObjectWizard(Workspace.getWorkspace(), sTitle, m_plugin, null);

			// Stays null unless the first selected object is a folder; the wizard then gets a null
			// "GROUP" entry.
			Tree mdoFolder = null;
			if(aSelectedObjects != null && aSelectedObjects.length > 0 && aSelectedObjects[0] instanceof SimpleObject)
			{
				SimpleObject obj = (SimpleObject) aSelectedObjects[0];
				if("Folder".equals(obj.getPublicType())) //$NON-NLS-1$
				{
					// Reuses the wizard's own object store, so the folder object belongs to the
					// same store as the wizard's other metadata.
					MdObjectStore store = (MdObjectStore) wiz.getWizardData("OBJECTSTORE");
					mdoFolder = (Tree) Workspace.getMdFactory().createComplexMetadataObject(store, obj.getName(), obj.getMetadataType(), obj.getID());
				}
			}
			// Added before show() so the wizard can read the target folder when it opens.
			wiz.addWizardData("GROUP", mdoFolder);
			wiz.show();
		}
		catch(RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Overrides AbstractSelectionAction's isSelectionValid method to determine
	 * whether the selection is valid for this action.
	 *
	 * @param aSelectedObjects the selected objects.
	 * @return true, if the selection is valid for this action; otherwise,
	 * false.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Any selection, including none, is accepted; actionPerformed copes with null or
		// non-folder selections.
		return true;
	}

	@Override
	public boolean isValidForContext(WsActionContextInterface context)
	{
		return true;
	}

	/**
	 * Overrides AbstractSelectionAction's isEnabledWhenNoSelectionProvider()
	 * method to indicate that this action can be used without a selection
	 * provider.
	 *
	 * @return always true.
	 */
	protected boolean isEnabledWhenNoSelectionProvider()
	{
		return true;
	}
}
