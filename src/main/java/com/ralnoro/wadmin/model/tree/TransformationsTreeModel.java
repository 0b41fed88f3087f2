package com.ralnoro.wadmin.model.tree;

import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.models.tree.AbstractTreeModel;
import com.ralnoro.workspace.models.tree.AbstractTreeNode;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree of the registered transformations: a folder for each category
 * under the root, holding a node for each transformation of that category,
 * in name order. A transformation without a category stands under the root.
 */
public class TransformationsTreeModel extends AbstractTreeModel
{
    public TransformationsTreeModel(UserContextInterface userContext)
    {
        // The root node is made before the model exists, so the next line links it to the model.
        super(userContext, new cCategoryNode("Transformations"));  //$NON-NLS-1$
        ((AbstractTreeNode)getRoot()).setTreeModel(this);
    }

    /** Adds a node for the transformation to the folder of its category, made when missing. */
    public void addTransformation(TransformInterface transformation)
    {
        // A null or blank category puts the node directly under the root.
        DefaultMutableTreeNode nodeParent = findCategoryNode(transformation.getCategory(), true);
        addChild(new cTransformationNode(transformation), nodeParent);
    }

    /** Removes the transformation's node, and its folder when that becomes empty. */
    public void removeTransformation(TransformInterface transformation)
    {
        DefaultMutableTreeNode nodeRoot = (DefaultMutableTreeNode)getRoot();
        java.util.Enumeration e = nodeRoot.depthFirstEnumeration();
        while (e.hasMoreElements())
        {
            Object node = e.nextElement();
            // Matched by identity, not equals. Only the first match is removed.
            if (node instanceof cTransformationNode && ((cTransformationNode)node).getData() == transformation)
            {
                DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode)((cTransformationNode)node).getParent();
                removeNodeFromParent((cTransformationNode)node);
                // The root stays even when empty. Only a category folder emptied by this removal
                // goes.
                if (nodeParent != nodeRoot && nodeParent.getChildCount() == 0)
                    removeNodeFromParent(nodeParent);
                return;
            }
        }
    }

    protected DefaultMutableTreeNode findCategoryNode(String sCategory, boolean bCreate)
    {
        DefaultMutableTreeNode nodeRoot = (DefaultMutableTreeNode)getRoot();
        // Null, empty or blank categories mean the root, so no folder is ever made for them.
        if (sCategory == null || sCategory.trim().length() == 0)
            return nodeRoot;
        for (int iChild = 0; iChild < nodeRoot.getChildCount(); iChild++)
        {
            Object node = nodeRoot.getChildAt(iChild);
            // Names are compared exactly, case and blanks included, so " A" and "A" get two
            // folders.
            if (node instanceof cCategoryNode && sCategory.equals(((cCategoryNode)node).getName()))
                return (cCategoryNode)node;
        }
        // Without bCreate a missing category gives null, which callers must handle.
        if (!bCreate)
            return null;
        cCategoryNode node = new cCategoryNode(sCategory);
        addChild(node, nodeRoot);
        return node;
    }

    /** A category folder. */
    protected static class cCategoryNode extends AbstractTreeNode
    {
        public cCategoryNode(String sName)
        {
            super(sName, true);
        }
    }

    /** The leaf of one transformation. */
    protected static class cTransformationNode extends AbstractTreeNode
    {
        protected TransformInterface m_transformation;

        public cTransformationNode(TransformInterface transformation)
        {
            super(transformation.getName(), false);
            m_transformation = transformation;
        }

        public Object getData()
        {
            return m_transformation;
        }

        public String getType()
        {
            return m_transformation.getTransformClass();
        }

        public Icon getIcon()
        {
            return m_transformation.getIcon();
        }

        /**
         * Each transformation leaf can be dragged.
         */
        public boolean isValidDragSource()
        {
            return true;
        }
    }
}
