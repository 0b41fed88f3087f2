// Stand-in for the host framework's visuals objectselector package: ObjectSelectorPanel.
package com.ralnoro.workspace.visuals.objectselector;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.models.IPublicTypeFilter;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/** Chooses one repository object in a tree of the repository's objects by type. */
public class ObjectSelectorPanel extends WAPropertyTab
{
    /** The selection type of the callers that choose columns: the tables' columns, under their tables. */
    private static final int COLUMNS = 4;

    protected InventoryTreeModel m_mdlInventory;
    protected InventoryTree m_tree;
    private String[] m_aSelectableTypes;
    private ISimpleObjectFilter m_filterSelectable;
    private ISimpleObjectFilter m_filterVisible;
    private boolean m_bOptional;
    private SimpleObject m_objSelected;

    public ObjectSelectorPanel(UserContextInterface userContext, int iSelectionType)
    {
        this(userContext, iSelectionType, null);
    }

    public ObjectSelectorPanel(UserContextInterface userContext, int iSelectionType, String sTitle)
    {
        m_mdlInventory = new InventoryTreeModel(userContext);
        m_tree = new InventoryTree(m_mdlInventory);
        m_tree.getSelectionModel().setSelectionMode(getSelectionMode());
        setLayout(new BorderLayout());
        if (sTitle != null)
            setBorder(BorderFactory.createTitledBorder(sTitle));
        add(new JScrollPane(m_tree), BorderLayout.CENTER);
        if (iSelectionType == COLUMNS)
        {
            setSelectableTypes(new String[] { "Column" }); //$NON-NLS-1$
            setVisibleTypes(new String[] { "Column" }); //$NON-NLS-1$
            setInventoryTypes(new String[] { "Table", "ExternalFile" }); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public ObjectSelectorPanel(UserContextInterface userContext, int iSelectionType, String sTitle, boolean bOptional)
    {
        this(userContext, iSelectionType, sTitle);
        m_bOptional = bOptional;
    }

    protected int getSelectionMode()
    {
        return TreeSelectionModel.SINGLE_TREE_SELECTION;
    }

    public void setSelectableTypes(String[] aTypes)
    {
        m_aSelectableTypes = aTypes;
    }

    public void setVisibleTypes(String[] aTypes)
    {
        m_mdlInventory.setVisibleTypes(aTypes);
        setInventoryTypes(aTypes);
    }

    public void setInventoryTypes(String[] aTypes)
    {
        setInventoryTypesFilter(aTypes == null ? null : ObjectSelectorFilterFactory.createTypeFilter(aTypes));
    }

    public void setInventoryTypesFilter(IPublicTypeFilter filter)
    {
        m_mdlInventory.setCategoryFilter(filter);
    }

    public void setSelectableObjectsFilter(ISimpleObjectFilter filter)
    {
        m_filterSelectable = filter;
    }

    public void setVisibleObjectsFilter(ISimpleObjectFilter filter)
    {
        m_filterVisible = filter;
    }

    /** The program may add its own objects to the tree; this stand-in shows the repository's only. */
    public void setAdditionalHierarchyModel(TreeModel model)
    {
    }

    public void setSelectionOptional(boolean b)
    {
        m_bOptional = b;
    }

    public void setSelectedObject(Object object)
    {
        if (object instanceof SimpleObject)
        {
            m_objSelected = (SimpleObject) object;
            m_tree.selectObjects(new SimpleObject[] { m_objSelected });
        }
    }

    public SimpleObject getSelectedObject()
    {
        return m_objSelected;
    }

    protected boolean isSelectable(SimpleObject obj)
    {
        // a type names an object by its public type or, where it has none such as a column, its metadata type
        if (m_aSelectableTypes != null && !Arrays.asList(m_aSelectableTypes).contains(obj.getPublicType())
                && !Arrays.asList(m_aSelectableTypes).contains(obj.getMetadataType()))
            return false;
        if (m_filterVisible != null && !m_filterVisible.accept(obj))
            return false;
        return m_filterSelectable == null || m_filterSelectable.accept(obj);
    }

    /** Takes the tree's selection; an object the filters refuse is reported and not taken. */
    public boolean validateData()
    {
        Object[] a = m_tree.getSelectedObjects();
        m_objSelected = null;
        for (int i = 0; i < a.length; i++)
        {
            if (!(a[i] instanceof SimpleObject))
                continue;
            SimpleObject obj = (SimpleObject) a[i];
            if (!isSelectable(obj))
            {
                String sReason = m_filterSelectable instanceof ISelectorFeedbackFilter
                    ? ((ISelectorFeedbackFilter) m_filterSelectable).getReasonForRejection(obj) : obj.getName();
                JOptionPane.showMessageDialog(this, sReason, MessageUtil.title(), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            m_objSelected = obj;
        }
        return m_objSelected != null || m_bOptional;
    }
}
