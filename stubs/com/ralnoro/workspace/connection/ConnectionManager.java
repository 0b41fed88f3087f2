// Stand-in for the host framework's connection package: ConnectionManager.
package com.ralnoro.workspace.connection;

import com.ralnoro.services.information.InformationServer;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.Workspace;

import java.util.ArrayList;
import java.util.List;

/** Tells the listeners when the host opens its repository connection and before it closes it. */
public class ConnectionManager
{
    private List m_lListeners = new ArrayList();
    private boolean m_bConnected;
    private ServerInterface m_server;

    public synchronized void addConnectionChangeListener(ConnectionChangeListener lsnr)
    {
        if (!m_lListeners.contains(lsnr))
            m_lListeners.add(lsnr);
    }

    public synchronized void removeConnectionChangeListener(ConnectionChangeListener lsnr)
    {
        m_lListeners.remove(lsnr);
    }

    public boolean isConnected()
    {
        return m_bConnected;
    }

    /** The metadata server of the connection, as the information services see it. */
    public ServerInterface getMetadataServer()
    {
        if (m_server == null)
            m_server = new InformationServer();
        return m_server;
    }

    /** The user the connection was opened for. */
    public String getUser()
    {
        return Workspace.getWorkspace().getUsername();
    }

    /** The host opens its repository connection without a password, so there is none to hand on. */
    public String getPassword()
    {
        return null;
    }

    /** Called by the host once its connection is open. */
    public void fireConnectionOpened()
    {
        m_bConnected = true;
        ConnectionChangeListener[] a = listeners();
        for (int i = 0; i < a.length; i++)
            a[i].connectionOpened(this);
    }

    /** Called by the host before it closes its connection. */
    public void fireConnectionClosing()
    {
        ConnectionChangeListener[] a = listeners();
        for (int i = 0; i < a.length; i++)
            a[i].connectionClosing(this);
        m_bConnected = false;
    }

    private synchronized ConnectionChangeListener[] listeners()
    {
        return (ConnectionChangeListener[]) m_lListeners.toArray(new ConnectionChangeListener[m_lListeners.size()]);
    }
}
