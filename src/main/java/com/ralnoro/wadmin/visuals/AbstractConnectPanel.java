package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * Base of the panels of the library connection tabs: a panel shows the connection details of the
 * library it is given.
 */
public abstract class AbstractConnectPanel extends WAPanel {

    /** The library whose details the panel shows. */
    protected SASLibrary m_library;
    protected Workspace m_workspace;

    public AbstractConnectPanel() {
        super();
        // The workspace is captured once, at construction, for subclasses to use.
        m_workspace = Workspace.getWorkspace();
    }

    public void setLibrary(SASLibrary library) {
        // Only stores the library; the panel shows it on the next doDataExchange(false).
        m_library = library;
    }

    /**
     * Loading (saveToModel false) shows the details of the library; saving stores what the panel
     * keeps.
     */
    public abstract boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException;
}
