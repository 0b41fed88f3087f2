/*
 * Stacks a notes pane above a documents pane in one property tab and drives them together:
 * validation, data exchange, settings clean-up, editability and workspace activation are each
 * forwarded to both. Both panes share the tab's undo manager and report their changes to the tab.
 * One delete action is active at a time. Focus listeners hand it to whichever pane last gained
 * focus, and it starts as the notes pane's action.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.rmi.RemoteException;

/**
 * WANotesPropertyTab is a standard property sheet to allow a user to edit the notes and documents.
 */
public class WANotesPropertyTab extends WAPropertyTab
{
  /**
   * Cast from the CMetadata passed to the constructor; a value of another type fails at that cast.
   */
  protected Root m_oMetadata;
  /**
   * The delete action currently exposed to the workspace; null until activation or focus picks
   * one.
   */
  protected WsAbstractAction m_actDelete;
  protected WANotesPane m_pnlNotes;
  protected WADocumentPane m_pnlDocuments;

  public WANotesPropertyTab(CMetadata oMetadata)
  {
    super();
    m_oMetadata = (Root) oMetadata;
    this.initialize();
    this.layoutWidgets();
    this.setHelpProduct("shared");
    this.setHelpTopic("notestab");
  }

  public boolean validateData()
  {
    // Stops at the first pane that fails, so the documents pane is not validated when the notes
    // fail.
    if (!m_pnlNotes.validateData())
      return false;
    return m_pnlDocuments.validateData();
  }

  public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
  {
    // The && short-circuits, so if the notes exchange fails the documents exchange is not run.
    boolean bOk = (m_pnlNotes.doDataExchange(bSaveToModel) && m_pnlDocuments.doDataExchange(bSaveToModel));
    // Only when both exchanges succeed, clear the changed flag and the undo history.
    if (bOk)
    {
      this.setDataChanged(false);
      waum.discardAllEdits();
    }
    return bOk;
  }

  public void saveSettingsAndCleanUp()
  {
    m_pnlNotes.saveSettingsAndCleanUp();
    m_pnlDocuments.saveSettingsAndCleanUp();
  }

  public void updateWorkspaceUIComponents(boolean bActive)
  {
    super.updateWorkspaceUIComponents(bActive);
    // Falls back to the notes pane's delete action when no pane has taken focus yet.
    if (m_actDelete == null)
    {
      m_actDelete = m_pnlNotes.getDeleteAction();
    }
    m_actDelete.setActive(bActive);
    m_pnlNotes.updateWorkspaceUIComponents(bActive);
    m_pnlDocuments.updateWorkspaceUIComponents(bActive);
  }

  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);
    m_pnlNotes.setEditable(bEditable);
    m_pnlDocuments.setEditable(bEditable);
  }

  protected void initialize()
  {
    m_pnlNotes = new WANotesPane(m_oMetadata);
    m_pnlDocuments = new WADocumentPane(m_oMetadata);
    // Sharing the tab's undo manager puts edits from both panes into one history, which
    // doDataExchange discards on success.
    m_pnlNotes.setWAUndoManager(this.getWAUndoManager());
    m_pnlDocuments.setWAUndoManager(this.getWAUndoManager());
    this.listenForDataChangesTo(m_pnlNotes);
    this.listenForDataChangesTo(m_pnlDocuments);
    m_pnlNotes.addNotesFocusListener(new NFListener());
    m_pnlDocuments.addDocFocusListener(new DFListener());
  }

  protected void layoutWidgets()
  {
    this.setLayout(new GridBagLayout());

    m_pnlNotes.setPreferredSize(new Dimension(550, 200));
    m_pnlDocuments.setPreferredSize(new Dimension(550, 200));
    this.add(m_pnlNotes,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_pnlDocuments,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  class DFListener extends FocusAdapter
  {
    /**
     * Deactivates the previous delete action and activates the documents pane's, doing nothing if
     * that action is already current.
     */
    public void focusGained(FocusEvent e)
    {
      WsAbstractAction actDelete = m_pnlDocuments.getDeleteAction();
      if (actDelete != m_actDelete)
      {
        if (m_actDelete != null)
          m_actDelete.setActive(false);
        m_actDelete = actDelete;
        m_actDelete.setActive(true);
      }
    }
  }

  class NFListener extends FocusAdapter
  {
    /**
     * Does the same for the notes pane's delete action when the notes gain focus.
     */
    public void focusGained(FocusEvent e)
    {
      WsAbstractAction actDelete = m_pnlNotes.getDeleteAction();
      if (actDelete != m_actDelete)
      {
        if (m_actDelete != null)
          m_actDelete.setActive(false);
        m_actDelete = actDelete;
        m_actDelete.setActive(true);
      }
    }
  }

}
