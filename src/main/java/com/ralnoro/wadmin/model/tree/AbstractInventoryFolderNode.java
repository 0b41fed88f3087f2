package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsTreeNode;

import java.rmi.RemoteException;

import javax.swing.Icon;

/**
 * Presents a tree node object for an abstract inventory folder.
 */
public abstract class AbstractInventoryFolderNode
        extends WsTreeNode
        implements InventoryFolderNode
{
  private String m_sRepositoryFQID;
  private boolean m_bAllowsGrandChildren;

  /**
   * Constructs a node with the specified name and repository FQID.
   *
   * @param sName The name (Name attribute).
   * @param sRepositoryFQID The FQID of the backing repository.
   */
  public AbstractInventoryFolderNode(String sName, String sRepositoryFQID)
  {
    super(sName);
    m_sRepositoryFQID = sRepositoryFQID;
    // Inventory folder nodes cannot be dragged.
    setDragSource(false);
  }
  /**
   * Sets the repository id.
   *
   * @param sRepositoryFQID The FQID of the repository.
   */
  public void setRepositoryFQID(String sRepositoryFQID)
  {
    m_sRepositoryFQID = sRepositoryFQID;
  }

  /**
   * Returns the repository FQID.
   *
   * @return The repository FQID.
   */
  public String getRepositoryFQID()
  {
    return m_sRepositoryFQID;
  }  

  /**
   * Allow this inventory node to have grandchildren.
   *
   * Repository folder nodes have grandchildren if there are
   * subfolders.
   * 
   * @param bAllowsGrandChildren a child status flag.
   */
  public void setAllowsGrandChildren(boolean bAllowsGrandChildren)
  {
    // Assign the new grandchildren status & wade through the current kids
    // updating their status to the new parent value.
    m_bAllowsGrandChildren = bAllowsGrandChildren;
    // Children inherit the flag as their own allowsChildren, so a later change to this setting
    // must be pushed down to existing child nodes here.
    for (int iChild = 0; iChild < getChildCount(); iChild++)
    {
      ((WsTreeNode) getChildAt(iChild)).setAllowsChildren(
        bAllowsGrandChildren);
    }
  }

  /**
   * Determine if this inventory node allows grandchildren.
   *
   * Inventory folder nodes allow grandchildren if there are subfolders.
   * 
   * @return true if this inventory node allows grandchildren;
   *     false otherwise
   */
  public boolean allowsGrandChildren()
  {
    return m_bAllowsGrandChildren;
  }

  /**
   * @see InventoryFolderNode
   */
  public boolean isValidAncestorFor(CMetadata mdo)
  {
    try
    {
      // The short-circuit means the repository comparison only runs, and mdo is only touched, when
      // grandchildren are allowed. The stored FQID must be at least 9 characters or substring
      // throws; its first 9 characters are dropped before comparing with the object's repository
      // ID.
      return m_bAllowsGrandChildren &&
          m_sRepositoryFQID.substring(9).equals(mdo.getRepositoryID());
    }
    catch (RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
      return false;
    }
  }

  /**
   * Returns the opened or closed folder icon.
   */
  public Icon getIcon(boolean bExpanded)
  {
    // The icon depends only on the expansion state.
    return bExpanded ? WorkspaceTree.getOpenedFolderIcon() :
        WorkspaceTree.getClosedFolderIcon();
  }
}
