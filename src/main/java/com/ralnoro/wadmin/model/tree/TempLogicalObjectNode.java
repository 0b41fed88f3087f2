package com.ralnoro.wadmin.model.tree;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.OperationUserInteractionInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.OperationUIAdapter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDataTreeNode;

import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Subclass of WsDataTreeNode that implements the LogicalObjectNode interface.
 */
public class TempLogicalObjectNode extends WsDataTreeNode implements LogicalObjectNode
  {
    /**
     * Must be set through setLogicalObject before any delegating method is called; otherwise those
     * methods throw NullPointerException.
     */
    private LogicalObjectInterface m_lob;

    /**
     * Constructor.
     *
     * @param oMetadata The metadata object associated with the logical object.</p>
     */
    public TempLogicalObjectNode(CMetadata oMetadata)
      { super(oMetadata); }

    /**
     * Use to associate logical object data with this node.
     *
     * @param lobData LogicalObjectInterface</p>
     */
    public void setLogicalObject(LogicalObjectInterface lobData)
      { m_lob = lobData; }

    /**
     * Gets the logical object associated with this node.
     *
     * @return LogicalObjectInteface associated with this node.</p>
     */
    public LogicalObjectInterface getLogicalObject()
      { return m_lob; }

    /**
     * Checks whether or not the node is renameable.
     *
     * @return <code>true</code> if the metadata item associated with this node can be renamed.</p>
     */
    public boolean isRenameable()
      {
        // Any failure is reported to the user and treated as not renameable.
        try
        {
          return m_lob.isRenameAllowed();
        }
        catch (RemoteException ex)
        {
          Workspace.handleRemoteException(ex);
        }
        catch(LogicalTypeException ex)
        {
          // Logical type errors are shown to the user as a message instead of being propagated.
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        return false;
      }

    /**
     * Checks whether or not the node is deletable.
     *
     * @return <code>true</code> if the metadata item associated with this node can be deleted.</p>
     */
    public boolean isDeleteable()
      {
        try
        {
          return m_lob.isDeleteAllowed();
        }
        catch (RemoteException ex)
        {
          Workspace.handleRemoteException(ex);
        }
        catch (LogicalTypeException ex)
        {
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        return false;
      }


    /**
     * Checks whether or not the node can be checked out.
     *
     * @return <code>true</code> if the metadata item associated with this node can be checked out.</p>
     */
    public boolean isCheckOutable()
      {
      try
      {
        // Failures are reported and the node is treated as not checkoutable.
        return m_lob.ischeckOutAllowed();
      }
      catch (LogicalTypeException ex)
          {
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
        catch (RemoteException re)
          {
        Workspace.handleRemoteException(re);
          }
      return false;
      }

    /**
     * Checks whether or not the node is fetchable.
     *
     * @return Always <code>false</code> for logical objects.</p>
     */
    public boolean isFetchable()
      { return false; }



    /**
     * Checks whether or not the node is exportable.
     *
     * @return <code>true</code> if the metadata item associated with this node can be exported.</p>
     */
    public boolean isExportable()
      {
        try
          {
          // Only LogicalTypeException is caught here; any failure returns false.
          return m_lob.isExportAllowed();
          }
        catch (LogicalTypeException ex)
          {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
          }
      return false;
          }

      /**
     * Refreshes the logical object and this node from the specified CMetadata object.
     *
     * @param  oMetadata The new metadata object for this node.</p>
   */
    public void updateMetadata(CMetadata oMetadata)
      {
        try
          {
          // The logical object is refreshed before the node's metadata, so a failure there leaves
          // the node's metadata unchanged.
          m_lob.refresh((Root)oMetadata);
          super.updateMetadata(oMetadata);

          // Fire an update.
          if(getTreeModel() != null)
            getTreeModel().nodeChanged(this);
          }

        catch(LogicalTypeException ex)
          {
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
          }

        catch (RemoteException re)
          {
        Workspace.handleRemoteException(re);
          }
        }


    /**
     * Checks to see if the new name is valid.
     *
     * @param sName String representing the new name of the logical object.</p>
     */
    public boolean isValidName(String sName)
      {
        try
          {
          return m_lob.isValidName(sName);
        }
        catch(LogicalTypeException ex)
        {
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
        catch (RemoteException re)
            {
              Workspace.handleRemoteException(re);
            }
        return false;
        }

    /**
     * Renames this metadata object.
     *
     * @param sName  The new name of the object.</p>
     */
    public void rename(String sName)
        {
      // Renaming to the current name is skipped; this comparison runs outside the try block.
      if (m_lob.getName().equals(sName))
        return;
      try
      {
        // Progress for the rename is reported through the workspace status bar.
        OperationUserInteractionInterface opUI = new OperationUIAdapter(Workspace.getWorkspace().getStatusBar());
        m_lob.rename(sName, opUI);
          }
          catch (LogicalTypeException ex)
          {
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
          catch (RemoteException re)
          {
        Workspace.handleRemoteException(re);
        }
      }

    /**
     * Deletes this node from the metadata repository.
    *
    * @param op OperationUserInteractionInterface to use
  */
    public void delete(OperationUserInteractionInterface op)
      {
        // A cancelled operation skips the delete entirely.
        if (op.isOperationCancelled())
           return;

        try
           {
           m_lob.delete(op);
           }
        catch (LogicalTypeException ex)
          {
          MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
        catch (RemoteException re)
          {
        Workspace.handleRemoteException(re);
           }
      }

    /**
     * Checks out the object and the tree of objects associated with this node.
     *
     * @param op OperationUserInteractionInterface to use
     */
    public void checkOut(OperationUserInteractionInterface op)
        {
      // A cancelled operation skips the check-out.
      if (op.isOperationCancelled())
        return;
      try
        {
        // Objects are checked out into the workspace's project repository.
        m_lob.checkOut((Root)Workspace.getWorkspace().getProjectRepository(), op);
        }
       catch (LogicalTypeException ex)
         {
         MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
        catch (RemoteException re)
          {
        Workspace.handleRemoteException(re);
         }
      }

    /**
     * Does nothing for logical objects.
     *
     * @param op OperationUserInteractionInterface to use
   */
    public void fetch(OperationUserInteractionInterface op)
      {}


  }
