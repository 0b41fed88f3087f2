// Stand-in for the host framework's visuals package: WsEditorOMAView.
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WorkspaceOMAView;

import java.rmi.RemoteException;

/** A view that edits an object's code in an editor tab and shows the code server's status in its title. */
public class WsEditorOMAView extends WorkspaceOMAView
{
    private static com.ralnoro.workspace.WAdminResource bundle = com.ralnoro.workspace.WAdminResource.getBundle(WsEditorOMAView.class);
    private WsEditorPropertyTab m_tabEditor;
    private String m_sLastStatus;
    private String m_sStatusTitle;
    private boolean m_bListenForDefaultServer = true;

    public WsEditorPropertyTab getEditorTab()
    {
        if (m_tabEditor == null)
            m_tabEditor = new WsEditorPropertyTab();
        return m_tabEditor;
    }

    /** The view's one tab: its code editor. */
    public com.ralnoro.workspace.WAPropertyTabGroup createView()
    {
        com.ralnoro.workspace.WAPropertyTabGroup tabs = super.createView();
        getEditorTab().setOwningView(this);
        tabs.addTab(bundle.getString("WsEditorOMAView.EditorTab.title.txt"), getEditorTab()); //$NON-NLS-1$
        return tabs;
    }

    /** The object's name; the editor of no object is titled as such. */
    protected String getFrameTitle()
    {
        String sTitle = super.getFrameTitle();
        return sTitle.length() > 0 ? sTitle : bundle.getString("WsEditorOMAView.Title.txt"); //$NON-NLS-1$
    }

    public void showEditorTab()
    {
        getEditorTab().setVisible(true);
        getEditorTab().requestFocusInWindow();
    }

    public boolean isLogTabPresent()
    {
        return getEditorTab().m_tabLog != null;
    }

    public boolean isOutputTabPresent()
    {
        return getEditorTab().m_tabOutput != null;
    }

    public String getLastAppServerStatus()
    {
        return m_sLastStatus;
    }

    public void setListenForDefaultAppServerChanges(boolean b)
    {
        m_bListenForDefaultServer = b;
    }

    /** The default server changed: the status of the last run no longer applies. */
    public void updateTitleWithDefaultAppServerChanges() throws MdException, RemoteException
    {
        if (m_bListenForDefaultServer)
        {
            m_sLastStatus = null;
            m_sStatusTitle = null;
        }
    }

    public void updateTitleWithStatusChanges(String sStatus, String sName, String sServer)
    {
        m_sLastStatus = sStatus;
        m_sStatusTitle = sName + " - " + sServer + " (" + sStatus + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public String getStatusTitle()
    {
        return m_sStatusTitle;
    }
}
