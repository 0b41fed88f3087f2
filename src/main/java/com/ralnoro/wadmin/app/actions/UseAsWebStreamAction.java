package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * Toggle action that makes the table selected in a job diagram a web service stream of the job, or
 * makes it an ordinary table again. It is checked while the table is a stream.
 */
class UseAsWebStreamAction extends WsAbstractToggleAction
	implements WsAbstractApplicationActionsManager.ContextualAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(UseAsWebStreamAction.class);

	public UseAsWebStreamAction()
	{
		super(bundle, "AppActionsManager.Action.ContextUseAsWebStream", 256);
	}

	public void actionPerformed(ActionEvent ev)
	{
		WsSelectionProvider provider = WsAbstractApplicationActionsManager.getInstance().getSelectionProvider();
		// With no selection provider there is nothing to act on, and the click does nothing.
		if (provider == null)
			return;
		Object[] aObjects = provider.getSelectedObjects();
		// The action only acts on exactly one physical table; any other selection leaves
		// everything as it is.
		if (aObjects.length != 1 || !(aObjects[0] instanceof IPhysicalTable))
			return;
		IPhysicalTable table = (IPhysicalTable) aObjects[0];
		try
		{
			DataTable mdoTable = (DataTable) ((BaseModel) table.getModel()).getOMRObject(table, Workspace.getMdFactory());
			// The stored state decides; the check box follows it.
			boolean bStream = PFDUtil.isWebServiceStream(mdoTable);
			// The new state negates the stored flag, not the check box. If the box is out of step
			// with the server, the click still flips the real state.
			PFDUtil.manageWebServiceStream(!bStream, mdoTable, bundle);
			// The box is updated only after manageWebServiceStream returns. If that throws, the
			// box keeps its old state.
			setSelected(!bStream);
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Updating");
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}

	/**
	 * Offered in a job diagram for one selected table; the check box shows whether it is a stream.
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		Object[] aObjects = context.getSelectedObjects();
		if (!"DiagramTab".equals(context.getType()) || aObjects.length != 1
			|| !(aObjects[0] instanceof IPhysicalTable))
			return false;
		// Each time the action is offered, the check box is synced with the table's flag from the
		// diagram model.
		setSelected(((IPhysicalTable) aObjects[0]).isWebStream());
		return true;
	}
}
