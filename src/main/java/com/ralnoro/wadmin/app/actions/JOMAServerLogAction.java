/*
 * Toggle action that switches logging on the metadata factory to match its selected state and
 * keeps that state in step with the server. The constructor registers a connection listener with
 * the workspace's connection manager, and each time a connection opens the listener reads the
 * current logging flag back into the toggle.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.connection.ConnectionChangeListener;
import com.ralnoro.workspace.connection.ConnectionManager;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

/**
 * Action class to toggle on and off the JOMA Server Log.
 */
class JOMAServerLogAction extends WsAbstractToggleAction
{
    private static final WAdminResource bundle = WAdminResource.getBundle(DumpStoresAction.class);

    public JOMAServerLogAction()
    {
        super(bundle, "AppActionsManager.Action.HelpJOMAServerLog", 257);
        Workspace.getWorkspace().getConnectionManager().addConnectionChangeListener(new ConnectionListener());
    }

    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            // The toggle's current selected state is sent to the factory as the new logging
            // setting.
            Workspace.getMdFactory().setLoggingEnabled(isSelected());
        }
        catch (RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
        }
    }

    private class ConnectionListener implements ConnectionChangeListener
    {
        public void connectionClosing(ConnectionManager mgrConnection)
        {
            // do nothing (but must implement).
        }

        public void connectionOpened(ConnectionManager connectionManager)
        {
            try
            {
                // Syncs the toggle from the factory rather than the reverse, so the displayed
                // state matches the newly opened connection.
                setSelected(Workspace.getMdFactory().getLoggingEnabled());
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }
    }
}
