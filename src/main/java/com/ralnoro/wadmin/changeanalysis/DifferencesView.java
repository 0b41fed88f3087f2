package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceOMAView;

import java.rmi.RemoteException;

/**
 * The differences between the import and the target of a comparison result tree, shown by a
 * {@link DifferencesPanel} over the tree's {@link ComparisonResultsModel}. The tree is read into
 * a store of the view's own, released when the view closes.
 */
public class DifferencesView extends WorkspaceOMAView
{
    private static WAdminResource bundle = WAdminResource.getBundle(DifferencesView.class);

    private MdObjectStore m_store;

    public WAPropertyTabGroup createView()
    {
        WAPropertyTabGroup tabs = new WAPropertyTabGroup()
        {
            // The store is disposed after the tabs' own cleanup has run, so the tabs can still
            // read it while they clean up.
            public void saveSettingsAndCleanUp()
            {
                super.saveSettingsAndCleanUp();
                disposeStore();
            }
        };
        try
        {
            // The view gets its own store. The tree read into it is released with it when the view
            // closes.
            m_store = Workspace.getMdFactory().createObjectStore(null, "DifferencesView");
            Tree mdoTree = (Tree) Workspace.getMdFactory().createComplexMetadataObject(m_store, getMetadata());
            tabs.addTab(bundle.getString("DifferencesView.DifferencesTab.title.txt"), //$NON-NLS-1$
                new DifferencesPanel(new ComparisonResultsModel(mdoTree)));
        }
        catch (MdException e)
        {
            // On a metadata error the group is returned without the differences tab, and the error
            // is only logged.
            Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
        return tabs;
    }

    protected String getFrameTitle()
    {
        return bundle.formatString("DifferencesView.Title.fmt", super.getFrameTitle()); //$NON-NLS-1$
    }

    private void disposeStore()
    {
        try
        {
            // The field is cleared after disposal, so a second cleanup call finds null and does
            // not dispose again.
            if (m_store != null)
                m_store.dispose();
            m_store = null;
        }
        catch (RemoteException e)
        {
            Workspace.handleRemoteException(e);
        }
    }
}
