// Stand-in for the host framework's visuals objectselector package: ObjectsSelectorPanel.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeSelectionModel;

/** Chooses several repository objects in a tree of the repository's objects by type. */
public class ObjectsSelectorPanel extends ObjectSelectorPanel
{
    private List m_lSelected = new ArrayList();
    private int m_iMinSelectionCount;
    private static WAdminResource bundle = WAdminResource.getBundle(ObjectsSelectorPanel.class);

    public ObjectsSelectorPanel(UserContextInterface userContext, int iSelectionType)
    {
        super(userContext, iSelectionType);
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

    /** Takes the selectable objects of the tree's selection. */
    private void takeSelection()
    {
        m_lSelected.clear();
        Object[] a = m_tree.getSelectedObjects();
        for (int i = 0; i < a.length; i++)
            if (a[i] instanceof SimpleObject && isSelectable((SimpleObject) a[i]))
                m_lSelected.add(a[i]);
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
