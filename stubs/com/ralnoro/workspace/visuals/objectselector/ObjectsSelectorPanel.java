// Stand-in for the host framework's visuals objectselector package: ObjectsSelectorPanel.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.RepositoryObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeSelectionModel;

/** Chooses several repository objects in a tree of the repository's objects by type. */
public class ObjectsSelectorPanel extends ObjectSelectorPanel
{
    /** The selection type of the lineage exporter: folders and jobs, a chosen folder giving its jobs. */
    private static final int JOBS = 1;

    private boolean m_bFolderGivesJobs;
    private List m_lSelected = new ArrayList();
    private int m_iMinSelectionCount;
    private static WAdminResource bundle = WAdminResource.getBundle(ObjectsSelectorPanel.class);

    public ObjectsSelectorPanel(UserContextInterface userContext, int iSelectionType)
    {
        super(userContext, iSelectionType);
        m_bFolderGivesJobs = iSelectionType == JOBS;
        if (m_bFolderGivesJobs)
            setInventoryTypes(new String[] { "Folder", "Job" }); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected int getSelectionMode()
    {
        return TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
    }

    public void setSourceLabel(String sLabel, char cMnemonic)
    {
        setBorder(BorderFactory.createTitledBorder(sLabel));
    }

    public void setTargetLabel(String sLabel, char cMnemonic)
    {
    }

    /** Fewer selected objects than this do not pass validation. */
    public void setMinSelectionCount(int iCount)
    {
        m_iMinSelectionCount = iCount;
    }

    public SimpleObject[] getSelectedObjects()
    {
        return (SimpleObject[]) m_lSelected.toArray(new SimpleObject[m_lSelected.size()]);
    }

    public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
    {
        takeSelection();
    }

    /** Takes the selectable objects of the tree's selection, once each; a folder gives its jobs where the type asks so. */
    private void takeSelection()
    {
        m_lSelected.clear();
        Object[] a = m_tree.getSelectedObjects();
        for (int i = 0; i < a.length; i++)
            if (a[i] instanceof SimpleObject && isSelectable((SimpleObject) a[i]))
            {
                List l = m_bFolderGivesJobs && "Tree".equals(((SimpleObject) a[i]).getMetadataType()) ? jobsOf((SimpleObject) a[i]) : Arrays.asList(a[i]); //$NON-NLS-1$
                for (int j = 0; j < l.size(); j++)
                    if (!m_lSelected.contains(l.get(j)))
                        m_lSelected.add(l.get(j));
            }
    }

    /** The jobs that the folder holds. */
    private static List jobsOf(SimpleObject folder)
    {
        List lJobs = new ArrayList();
        try
        {
            List lChildren = RepositoryObjects.getChildren((Tree) Workspace.getMdFactory().getObject(folder.getID()));
            for (int i = 0; i < lChildren.size(); i++)
            {
                SimpleObject obj = RepositoryObjects.toSimpleObject(lChildren.get(i));
                if (obj != null && "Job".equals(obj.getPublicType())) //$NON-NLS-1$
                    lJobs.add(obj);
            }
        }
        catch (Exception ex)
        {
            // an unreadable folder gives no jobs
        }
        return lJobs;
    }

    public boolean validateData()
    {
        takeSelection();
        if (m_lSelected.size() < m_iMinSelectionCount)
        {
            JOptionPane.showMessageDialog(this, bundle.formatString("ObjectsSelectorPanel.TooFewSelected.txt", //$NON-NLS-1$
                String.valueOf(m_iMinSelectionCount)), MessageUtil.title(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
