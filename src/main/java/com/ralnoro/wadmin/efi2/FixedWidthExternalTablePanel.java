/*
 * Edits the fixed-width settings of an external table as a wizard tab: the pad-with-blanks flag,
 * the unassigned-as-missing flag and the logical record length, all held in an
 * ExternalTableDataModel. doDataExchange routes to moveDataToView, which copies model to widgets,
 * or moveDataToStore, which copies widgets back. The m_preserveView flag is set by onBack and
 * cleared by moveDataToStore. It lets edits survive going back and forward again unless the model
 * reports a newly selected file. The Advanced button validates and saves, then opens a modal
 * dialog on the same model.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FixedWidthExternalTablePanel extends WsDescriptionWizardTab
{

  private static WAdminResource bundle = WAdminResource.getBundle(FixedWidthExternalTablePanel.class);

  /* Data model */
  private ExternalTableDataModel m_mdlTable;

  /* View components */
  private JLabel m_lblDisabled;
  private JCheckBox m_ckbPadValuesWithBlanks;
  private JCheckBox m_ckbUnassignedAsMissing;
  private JLabel m_lblRecordLength;
  private WAIntTextField m_txtRecordLength;

  /* Other */
  private WsAbstractAction m_actAdvanced;
  private JButton m_btnAdvanced;

  /**
   * When true, moveDataToView returns at once unless the model reports a new file, so widget
   * values the user typed earlier are kept.
   */
  private boolean m_preserveView;

  /**
   * Constructor
   * @param mdlTable data model
   */
  public FixedWidthExternalTablePanel(ExternalTableDataModel mdlTable)
  {
    super(bundle.getString("FixedWidthExternalTablePanel.Description.txt"));
    m_mdlTable = mdlTable;
    m_preserveView = false;
    setHelpProduct("wdb");
    setHelpTopic("fixed_width_parameters");
    initialize();
  }

  protected void initialize()
  {
    // Shown in bold only while the model's infile is overridden; updateComponents toggles it.
    m_lblDisabled = new JLabel(
        bundle.getString("FixedWidthExternalTablePanel.Label.Disabled.txt"));
    m_lblDisabled.setFont(m_lblDisabled.getFont().deriveFont(Font.BOLD));
    m_lblDisabled.setVisible(false);

    m_ckbPadValuesWithBlanks = WsUIUtilities.createCheckBox(bundle,
        "FixedWidthExternalTablePanel.Checkbox.PadValuesWithBlanks");

    m_ckbUnassignedAsMissing = WsUIUtilities.createCheckBox(bundle,
        "FixedWidthExternalTablePanel.Checkbox.UnassignedAsMissing");

    m_txtRecordLength = new WAIntTextField();
    m_txtRecordLength.setColumns(5);
    m_lblRecordLength = WsUIUtilities.createLabelAndToolTipForComponent(
        m_txtRecordLength, bundle,
        "FixedWidthExternalTablePanel.Label.LogicalRecordLength");

    // Edits to these three controls mark the tab as changed; moveDataToStore resets that with
    // setDataChanged(false).
    listenForDataChangesTo(m_ckbPadValuesWithBlanks);
    listenForDataChangesTo(m_ckbUnassignedAsMissing);
    listenForDataChangesTo(m_txtRecordLength);

    m_actAdvanced = new cAdvancedAction();
    m_btnAdvanced = new JButton(m_actAdvanced);

    // Layout panel
    setLayout(new GridBagLayout());
    // Rows 0 to 2 hold the disabled label and the two checkboxes, row 3 puts the record length
    // label and field side by side, and row 4 holds the Advanced button.
    int yRow = 0;
    add(
        m_lblDisabled,
        new GridBagConstraints(0, yRow++, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
                5, 0), 0, 0));

    add(
        m_ckbPadValuesWithBlanks,
        new GridBagConstraints(0, yRow++, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,
                0, 0), 0, 0));

    add(
        m_ckbUnassignedAsMissing,
        new GridBagConstraints(0, yRow++, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
                0, 0), 0, 0));
    add(
        m_lblRecordLength,
        new GridBagConstraints(0, yRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    add(
        m_txtRecordLength,
        new GridBagConstraints(1, yRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    yRow++;
    // A weighty of 1.0 takes up the spare vertical space, and the SOUTHWEST anchor keeps the
    // button at the bottom left.
    add(
        m_btnAdvanced,
        new GridBagConstraints(0, yRow, 2, 1, 1.0, 1.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(
                5, 0, 0, 0), 0, 0));

  }

  // WsDescriptionWizardTab abstracts

  public boolean doDataExchange(boolean bSaveToModel) throws MdException,
      RemoteException
  {
    // False loads the view from the model and true saves the view to the model. The result is
    // always true, and failures surface only as exceptions.
    if (!bSaveToModel)
      moveDataToView();
    else
      moveDataToStore();
    return true;
  }

  public void onNext()
  {
    try
    {
      // Exceptions are shown to the user through MessageUtil or Workspace rather than thrown to
      // the caller.
      moveDataToStore();
    }
    catch (MdException e)
    {
      MessageUtil.displayMetadataExceptionMessage(e,
          "Accessing");
    }
    catch (RemoteException re)
    {
      Workspace.handleRemoteException(re);
    }

  }

  public void onBack()
  {
    m_preserveView = true;
    // Clearing the new-file flag makes the next moveDataToView keep the preserved view unless
    // another file is chosen.
    m_mdlTable.setSelectedNewFile(false);
  }

  public void populateStore() throws MdException, RemoteException
  {
    m_mdlTable.populateStore();
  }

  public void moveDataToView() throws MdException, RemoteException
  {
    if (m_preserveView && !m_mdlTable.hasSelectedNewFile())
        return;
    // Listening is turned off so that values set here are not counted as user changes, and it is
    // turned back on at the end.
    setListeningForChanges(false);

    m_ckbPadValuesWithBlanks.setSelected(m_mdlTable.isFixedPad());
    m_ckbUnassignedAsMissing.setSelected(m_mdlTable.isFixedTruncover());

    // A stored length is reused only if it is positive and the file is unchanged. Otherwise an
    // existing file is sampled, and the longest sampled row is clamped between the default and
    // maximum lengths. A row shorter than the default gives the default, and one longer than the
    // maximum gives the maximum.
    if (m_mdlTable.getLogicalRecordLength() > 0
        && !m_mdlTable.hasSelectedNewFile())
      m_txtRecordLength.setValue(m_mdlTable.getLogicalRecordLength());
    else if (m_mdlTable.fileExists())
    {
      try
      {
        m_mdlTable.loadGuessingRows();
      }
      catch (GuessingRowsModel.StartValueTooLargeException e)
      {
        // The exception is ignored, so the length still comes from whatever
        // getMaximumGuessingRowLength returns.
        ;
      }
      m_txtRecordLength.setValue(Math.min(Math.max(ExternalTableDataModel
          .getDefaultLogicalRecordLength(), m_mdlTable
          .getMaximumGuessingRowLength()), ExternalTableDataModel
          .getMaximumLogicalRecordLength()));
    }
    else
    {
      m_txtRecordLength.setValue(ExternalTableDataModel
          .getDefaultLogicalRecordLength());
    }

    updateComponents();

    setListeningForChanges(true);
  }

  public void moveDataToStore() throws MdException, RemoteException
  {
    // Clearing the flag makes the next moveDataToView reload from the model again.
    m_preserveView = false;
    m_mdlTable.setFixedPad(m_ckbPadValuesWithBlanks.isSelected());
    m_mdlTable.setFixedTruncover(m_ckbUnassignedAsMissing.isSelected());
    m_mdlTable.setLogicalRecordLength(m_txtRecordLength.getValue());
    setDataChanged(false);
  }

  public boolean validateData()
  {
    // Empty text is rejected before getValue is read. Each failed check shows an error and returns
    // focus to the field so the user can correct it.
    if (m_txtRecordLength.getText().length() <= 0)
    {
      MessageUtil
          .displayMessage(
              bundle
                  .getString("FixedWidthExternalTablePanel.Error.MissingRecordLength.txt"),
              JOptionPane.ERROR_MESSAGE);
      m_txtRecordLength.requestFocus();
      return false;
    }
    // Values above the model's maximum length are rejected.
    if (m_txtRecordLength.getValue() > ExternalTableDataModel
        .getMaximumLogicalRecordLength())
    {
      MessageUtil
          .displayMessage(
              bundle
                  .getString("FixedWidthExternalTablePanel.Error.InvalidRecordLength.txt"),
              JOptionPane.ERROR_MESSAGE);
      m_txtRecordLength.requestFocus();
      return false;
    }
    return true;
  }

  public void setEditable(boolean bEditable)
  {
    super.setEditable(bEditable);
    updateComponents();
  }

  private void updateComponents()
  {
    // The controls are disabled when the tab is not editable or when the infile is overridden. The
    // disabled label shows only in the override case, whether or not the tab is editable.
    boolean bEnabled = isEditable() && !m_mdlTable.isInfileOverriden();
    m_ckbPadValuesWithBlanks.setEnabled(bEnabled);
    m_ckbUnassignedAsMissing.setEnabled(bEnabled);
    m_txtRecordLength.setEnabled(bEnabled);
    m_lblDisabled.setVisible(m_mdlTable.isInfileOverriden());
  }

  /**
   * Backs the Advanced button and runs validation and saving before the advanced parameters dialog
   * opens.
   */
  private class cAdvancedAction extends WsAbstractAction
  {
    public cAdvancedAction()
    {
      super(FixedWidthExternalTablePanel.bundle,
          "FixedWidthExternalTablePanel.Action.Advanced", false, false);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Validating first keeps an invalid length out of the model. An MdException aborts the
      // action, but after a RemoteException the dialog still opens.
      if (FixedWidthExternalTablePanel.this.validateData() == false)
      {
        return;
      }
      try
      {
        FixedWidthExternalTablePanel.this.moveDataToStore();
      }
      catch (MdException ex)
      {
        MessageUtil.displayMetadataExceptionMessage(ex,
            "Accessing");
        return;
      }
      catch (RemoteException re)
      {
        Workspace.handleRemoteException(re);
      }

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
          bundle
              .getString("FixedWidthExternalTablePanel.AdvancedDialog.Title.txt"),
          true);
      // The dialog edits the same model, so after OK updateComponents re-reads isInfileOverriden
      // to reflect whatever the dialog stored.
      dlg.setMainPanel(new AdvancedExternalFileParametersPanel(m_mdlTable));
      dlg.show();
      if (dlg.getReturnValue() == WAStandardDialog.OK)
        updateComponents();
    }

  }

}
