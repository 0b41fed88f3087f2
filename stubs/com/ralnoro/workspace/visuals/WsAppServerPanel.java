// Stand-in for the host framework's visuals package: WsAppServerPanel.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.RepositoryObjects;

import java.awt.BorderLayout;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JComboBox;

/** Chooses the application server that code runs on, among the servers of the repository. */
public class WsAppServerPanel extends WAPanel
{
    /** The id that stands for running code on this machine rather than on a server. */
    public static final String Local = "Local"; //$NON-NLS-1$

    private JComboBox m_cmbServers = new JComboBox();
    private String m_sSelectedFQID;
    private boolean m_bUpdateDefault = true;
    private boolean m_bDisplayDefault = true;
    private MdObjectStore m_storeReturn;
    private WsAppServer m_appServer;

    public WsAppServerPanel()
    {
        this(null, true);
    }

    public WsAppServerPanel(WsAppServer appServer, boolean bUpdateDefault)
    {
        m_appServer = appServer;
        m_bUpdateDefault = bUpdateDefault;
        setLayout(new BorderLayout());
        add(m_cmbServers, BorderLayout.NORTH);
        listenForDataChangesTo(m_cmbServers);
    }

    public void setUpdateDefault(boolean b)
    {
        m_bUpdateDefault = b;
    }

    public void setDisplayDefault(boolean b)
    {
        m_bDisplayDefault = b;
    }

    public void setReturnStore(MdObjectStore store)
    {
        m_storeReturn = store;
    }

    /** The session on the chosen server; on the default server when none is chosen. */
    public WsAppServer getAppServer()
    {
        SimpleObject server = getSelectedServer();
        if (server == null && m_appServer == null)
            m_appServer = WsAppServer.createDefaultAppServer();
        else if (server != null && (m_appServer == null || !server.getID().equals(m_appServer.getServerFQID())))
            m_appServer = WsAppServer.createAppServer(server.getID());
        return m_appServer;
    }

    public SimpleObject getSelectedServer()
    {
        return (SimpleObject) m_cmbServers.getSelectedItem();
    }

    public String getSelectedServerFQID()
    {
        return m_sSelectedFQID;
    }

    public void setSelectedServerFQID(String sFQID)
    {
        m_sSelectedFQID = sFQID;
    }

    public void setEditable(boolean b)
    {
        super.setEditable(b);
        m_cmbServers.setEnabled(b);
    }

    /** Lists the repository's server contexts. */
    public void populateStore() throws MdException, RemoteException
    {
        m_cmbServers.removeAllItems();
        List l = RepositoryObjects.getObjects("ServerContext"); //$NON-NLS-1$
        for (int i = 0; i < l.size(); i++)
            m_cmbServers.addItem(l.get(i));
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        if (!isStorePopulated())
            populateStore();
        for (int i = 0; i < m_cmbServers.getItemCount(); i++)
            if (((SimpleObject) m_cmbServers.getItemAt(i)).getID().equals(m_sSelectedFQID))
                m_cmbServers.setSelectedIndex(i);
    }

    public void moveDataToStore() throws MdException, RemoteException
    {
        SimpleObject server = getSelectedServer();
        m_sSelectedFQID = server == null ? null : server.getID();
    }

    public boolean validateData()
    {
        return m_cmbServers.getItemCount() == 0 || m_cmbServers.getSelectedItem() != null;
    }
}
