/*
 * Lets the user pick one mining result from an inventory tree limited to the "MiningResults"
 * public type, and shows its details beside the tree. A tree selection calls updateInfoPanel,
 * which loads the chosen object through the job model, records an undoable edit and keeps it in
 * m_mdMR. validateData later commits m_mdMR to the shared MiningResultsTransformModel through
 * validateModelChange, while moveDataToView copies the model's result back into the tree and
 * panel. The listening flag is switched off around selections made by code, so they neither reload
 * the object nor mark the tab changed.
 */
package com.ralnoro.wadmin.transforms.miningresults;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.miningresults.IMiningResult;
import com.ralnoro.etl.models.job.transforms.miningresults.impl.MiningResultsTransformModel;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.wadmin.model.LogicalPublicTypeFilter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.ITreeNode;
import com.ralnoro.workspace.models.tree.InventoryTreeModel;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.AbstractUndoableEdit;

public class MiningResultSelectorTab extends WAPropertyTab
{
  private static WAdminResource bundle = WAdminResource.getBundle(MiningResultSelectorTab.class);

  /**
   * Mining result the tab currently shows; between a tree selection and validateData it can differ
   * from the model's result, and that difference is what validateModelChange tests.
   */
  private IMiningResult m_mdMR;
  private MiningResultsTransformModel m_model;
  private InventoryTree m_inventoryTree;
  private MiningResultInfoPanel m_pnlMRInfo;

  public MiningResultSelectorTab(MiningResultsTransformModel model)
  {
    super();
    m_model = model;
    initialize();

    setHelpProduct("wdb");
    setHelpTopic("mining_results_query_tab");
  }

  protected void initialize()
  {
    setName(bundle.getString("MiningResultSelectorTab.Title.txt")); //$NON-NLS-1$
    
    InventoryTreeModel inventoryTreeModel = new InventoryTreeModel(Workspace.getWorkspace().getUserContext());
    // With this filter the tree lists only objects of the "MiningResults" public type.
    inventoryTreeModel.setCategoryFilter(new cMiningResultPublicTypeInventoryFilter());
    
    m_inventoryTree = new InventoryTree(inventoryTreeModel);
    m_inventoryTree.setContextMenusEnabled(false);
    m_inventoryTree.setEditable(false);
    m_inventoryTree.setDraggingEnabled(false);
    m_inventoryTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_inventoryTree.addSelectionChangedListener(new cTreeSelectionListener());
    m_inventoryTree.setUserDefaultAction(new defaultAction());

    JScrollPane scrObjectSelector = new JScrollPane(m_inventoryTree);
    scrObjectSelector.setPreferredSize(new Dimension(200, 200));

    m_pnlMRInfo = new MiningResultInfoPanel(true);

    setLayout(new GridBagLayout());
    
    // Column 0 has zero weight, so the tree keeps its 200 by 200 preferred size and all extra
    // width goes to the info panel in column 1, which fills horizontally and sits top left with a
    // 5 pixel top and left gap.
    add(scrObjectSelector, new GridBagConstraints(0, 0, 1, 1, 0, 0,
        GridBagConstraints.WEST, 
        GridBagConstraints.BOTH,
        new Insets(0,0,0,0),
        0,
        0));

    add(m_pnlMRInfo, new GridBagConstraints(1, 0, 1, 1, 1, 1,
        GridBagConstraints.NORTHWEST, 
        GridBagConstraints.HORIZONTAL,
        new Insets(5,5,0,0),
        0,
        0));
  }

  public void moveDataToView() throws MdException, RemoteException
  {
    // Listening is off while the tree is selected by code, so the selection listener does not
    // reload the object, record an undo edit or mark the tab changed.
    setListeningForChanges(false);
    m_mdMR = m_model.getMiningResult();

    m_inventoryTree.expandAllUnderNode((ITreeNode) m_inventoryTree.getModel().getRoot());
    // The model's mining result is cast to SimpleObject for the tree, so it must also be one or a
    // ClassCastException is thrown.
    if (m_mdMR != null)
      m_inventoryTree.selectObjects(new SimpleObject[] { (SimpleObject)m_mdMR });
    
    m_pnlMRInfo.setMiningResult(m_mdMR);
    setListeningForChanges(true);
  }

  /**
   * Runs validateModelChange inside one compound undoable, so the model change and the edit
   * recorded by updateInfoPanel undo as one step. Returns true in every case; the outcome only
   * decides whether the panel is refreshed and the tab marked changed.
   */
  public boolean validateData()
  {
    if(isListeningForChanges())
    {
      m_model.getModel().startCompoundUndoable();

      // If validateModelChange throws, Valid keeps this initial true after the message is shown,
      // so the panel is still refreshed and the tab marked changed.
      boolean Valid = true;
      try
      {
        try
        {
          Valid = validateModelChange();      
        }
        catch (MdException me)
        {
          MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
        }
        catch (RemoteException re)
        {
          Workspace.handleRemoteException(re);
        }

        if (Valid)
        {
          updateInfoPanel();
          setDataChanged(true);
        }
      }
      finally
      {
        m_model.getModel().endCompoundUndoable();
      }
    }
    return true;
  }

  public void saveSettingsAndCleanUp()
  {
    m_inventoryTree.dispose();
  }

  /**
   * Returns true when m_mdMR differs from the model's result and the change is applied, false when
   * nothing differs or the user declines. If the first data target already has columns, the user
   * is asked first: with the model on result A, the tab on B and a target of 3 columns, answering
   * yes sets B on the model, clears indexes, keys and foreign keys of a physical table and removes
   * all 3 columns.
   */
  public boolean validateModelChange() throws MdException, RemoteException
  {
    if( (m_mdMR == null && m_model.getMiningResult() != null) || 
      ((m_mdMR !=null) && (!m_mdMR.equals(m_model.getMiningResult()))))
    {
      // The prompt appears only when there is at least one data target and the first one, cast to
      // ITable, has columns; otherwise the change is applied without asking.
      if( m_model.getDataTargets().length > 0 && ((ITable)m_model.getDataTargetList().get(0)).getColumnCount()>0)
      {
        int eAnswer = MessageUtil.displayMessage(bundle.getString("MiningResultSelectorTab.ChangedMiningResultsModelMessage.txt"),  //$NON-NLS-1$
                                                 bundle.getString("MiningResultSelectorTab.ChangedMiningResultsModelTitle.txt"),  //$NON-NLS-1$
                                                 JOptionPane.WARNING_MESSAGE,
                                                 JOptionPane.YES_NO_OPTION);
        if(eAnswer == JOptionPane.YES_OPTION)
        {
          m_model.setMiningResult(m_mdMR);
          ITable table = (ITable)m_model.getDataTargetList().get(0);
          IColumn[] aOldColumns = ((ITable)m_model.getDataTargetList().get(0)).getColumns();
          if (table instanceof IPhysicalTable)
          {
            // Clear secondary structures - except for columns of course (handled below). We need to keep the basic
            // physical table info alive - name, schema, writable, etc.
            ((IPhysicalTable)table).getIndexesList().clear();
            ((IPhysicalTable)table).getKeysList().clear();
            ((IPhysicalTable)table).getForeignKeysList().clear();
          }
          // Remove all columns from table                                              
          for (int iColumn = 0; iColumn < aOldColumns.length; iColumn++)
          {
            table.removeColumn(aOldColumns[iColumn]);
          }
          return true;
        }
        else
        {
          // Declining leaves the model untouched, clears the tree selection and puts m_mdMR back
          // to the model's result, so the next comparison finds no change.
          m_inventoryTree.clearSelection();
          m_mdMR = m_model.getMiningResult();
          return false;
        }           
      }
      else
      {
        // This compares references, so an equal but separate instance is still written to the
        // model.
        if (m_mdMR != m_model.getMiningResult())
          m_model.setMiningResult(m_mdMR);
        return true;
      }

    }
    else
    {
      return false;
    }

  }

  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);
    m_inventoryTree.setEnabled(bEditable);
  }

  class cTreeSelectionListener implements WsSelectionChangedListener
  {
    public void selectionChanged(WsSelectionChangedEvent ev)
    {
      if (!isListeningForChanges())
        return;
      updateInfoPanel();
      setDataChanged(true);
    }
  }

  /**
   * Loads the first selected tree object as an IMiningResult and shows it. With nothing selected,
   * or a first object that is not a SimpleObject, m_mdMR and the panel are set to null without an
   * undo edit; an error while loading is reported and leaves m_mdMR as it was.
   */
  protected void updateInfoPanel()
  {
    try
    {
      Object[] objects = m_inventoryTree.getSelectedObjects();
      if (objects == null || objects.length == 0
          || !(objects[0] instanceof SimpleObject))
      {
        m_mdMR = null;
        m_pnlMRInfo.setMiningResult(null);
      }
      else
      {
        SimpleObject simpleObj = (SimpleObject) objects[0];
        // A temporary object store holds the converted metadata object; the finally block disposes
        // it whether or not loading succeeds.
        MdObjectStore store = Workspace.getMdFactory()
            .createObjectStore(null, "MiningResultSelectorTab:LoadMiningResult");
        try
        {
          CMetadata mdObj = ObjectConverter.getInstance()
              .convertToJOMAObject(store, simpleObj);
          IMiningResult tempMiningResult = (IMiningResult) ((DesignTimeJobModel) m_model.getModel())
              .getObjectFactory().createObjectFromOMRObject((Root) mdObj);
          ((DesignTimeJobModel) m_model.getModel()).loadFromOMR(
              tempMiningResult, Workspace.getMdFactory());
          // The edit is recorded before m_mdMR is replaced, so it captures both the previous and
          // the new result for undo and redo.
          m_model.getModel().undoableEditHappened(
              new ChangeMiningResultUndoable(m_mdMR, tempMiningResult));
          m_mdMR = tempMiningResult;
          m_pnlMRInfo.setMiningResult(m_mdMR);
        }
        finally
        {
          store.dispose();
        }
      }
    }
    catch (MdException e)
    {
      MessageUtil.displayMetadataExceptionMessage(e, "Reading");
    }
    catch (RemoteException e)
    {
      Workspace.handleRemoteException(e);
    }
  }

  public class cMiningResultPublicTypeInventoryFilter extends LogicalPublicTypeFilter
  {
    /**
     * Accepts "MiningResults" only, and then only if the parent filter also accepts it; null and
     * every other type are rejected.
     */
    public boolean accept(String sPublicType)
    {
      if (sPublicType != null && sPublicType.equals("MiningResults"))
        return super.accept(sPublicType);
      else
        return false;
    }

  }

  private class defaultAction extends WsAbstractAction
  {
    public defaultAction()
    {
      super();
    }

    public void actionPerformed(ActionEvent ev)
    {        	
      
    }
  }
  
  /**
   * Undoable edit that switches the tab between two mining results; either may be null, in which
   * case the tree selection is cleared.
   */
  private class ChangeMiningResultUndoable extends AbstractUndoableEdit
  {
    private IMiningResult m_oldMiningResult;
    private IMiningResult m_newMiningResult;

    public ChangeMiningResultUndoable(IMiningResult oldMiningResult, IMiningResult newMiningResult)
    {
      m_oldMiningResult = oldMiningResult;
      m_newMiningResult = newMiningResult;
    }
    
    //
    // This is the undo operation.  Make the selector tab look like it did before.
    //
    public void undo()
    {
      super.undo();

      // The prior listening state is saved and restored rather than set to true, so an undo run
      // while listening was already off leaves it off; while off, the selection below does not
      // call updateInfoPanel and record a new edit.
      boolean bListening = isListeningForChanges();
      setListeningForChanges(false);
      if (m_oldMiningResult != null)
        m_inventoryTree.selectObjects(new SimpleObject[] {(SimpleObject)m_oldMiningResult});
      else
        m_inventoryTree.clearSelection();
        
      // The panel is refreshed from m_oldMiningResult without recording another undoable edit.
      showMiningResult(m_oldMiningResult);
      setListeningForChanges(bListening);
    }

    //
    // This is the redo operation.  Make the selector tab look like it did after the change.
    //
    public void redo()
    {
      super.redo();
      
      boolean bListening = isListeningForChanges();
      setListeningForChanges(false);
      if (m_newMiningResult != null)
        m_inventoryTree.selectObjects(new SimpleObject[] {(SimpleObject) m_newMiningResult});
      else
        m_inventoryTree.clearSelection();
      
      showMiningResult(m_newMiningResult);
      setListeningForChanges(bListening);
    }

    /** Shows the result in the info panel, as updateInfoPanel does, without recording an edit. */
    private void showMiningResult(IMiningResult miningResult)
    {
      m_mdMR = miningResult;
      try
      {
        m_pnlMRInfo.setMiningResult(m_mdMR);
      }
      catch (RemoteException e)
      {
        Workspace.handleRemoteException(e);
      }
    }
  }
}
