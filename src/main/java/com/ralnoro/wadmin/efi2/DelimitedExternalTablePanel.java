/*
 * Builds a wizard tab of Swing controls for the parsing options of a delimited external file and
 * moves values between those controls and a shared ExternalTableDataModel. doDataExchange sends
 * control to moveDataToView (model to controls) or moveDataToStore (controls to model); onNext
 * stores, and onBack sets a flag that makes the next view load a no-op unless a new file was
 * selected. The model keeps all delimiters in one string: blank, comma, semicolon and tab map to
 * checkboxes, and any other character goes into a free-text field. validateData checks
 * combinations before storing. Two inner listeners keep dependent fields enabled and focused,
 * updateComponents disables most controls while the model reports an infile override, and the
 * Advanced button validates and stores before opening a modal dialog on the same model.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class DelimitedExternalTablePanel extends WsDescriptionWizardTab
{
  /**
   * Every label, tooltip and message key used below is looked up in this bundle and starts with
   * "DelimitedExternalTablePanel.".
   */
  private static final WAdminResource bundle = (WAdminResource)WAdminResource.getBundle(com.ralnoro.wadmin.efi2.DelimitedExternalTablePanel.class);
  /**
   * The same model object is handed to the advanced dialog, so settings stored here are what that
   * dialog starts from.
   */
  private ExternalTableDataModel m_mdlTable;
  /**
   * Shown in bold only while the model reports an infile override; m_lblSpaceHolder has the
   * opposite visibility.
   */
  private JLabel m_lblDisabled;
  private JLabel m_lblSpaceHolder;
  private JCheckBox m_ckbBlank;
  private JCheckBox m_ckbComma;
  private JCheckBox m_ckbSemicolon;
  private JCheckBox m_ckbTab;
  private JCheckBox m_ckbOthers;
  private JTextField m_txtOthers;
  private JPanel m_pnlDelimiters;
  private JCheckBox m_ckbConsecutiveDelimiters;
  private JCheckBox m_ckbMultipleRowsPerRecord;
  private WAIntTextField m_txtNumberOfColumnsPerRow;
  private JLabel m_lblNumberOfColumnsPerRow;
  private JPanel m_pnlMultipleRowsPerRecord;
  private JRadioButton m_rbnReadNextRecord;
  private JRadioButton m_rbnSetToMissing;
  private JPanel m_pnlMissingValues;
  private JLabel m_lblRecordLength;
  private WAIntTextField m_txtRecordLength;
  private JPanel m_pnlRecordLength;
  private JButton m_btnAdvanced;
  private WsAbstractAction m_actAdvanced;
  /**
   * One listener instance of each kind is shared by the Others and multiple-rows checkboxes; the
   * handlers branch on the event source.
   */
  private ItemListener m_lsnrCommon;
  private ActionListener m_lsnrFocusMover;
  /**
   * Set by onBack and cleared by moveDataToStore. While it is true and no new file has been
   * selected, moveDataToView returns at once, so edits made on this tab survive going back and
   * then forward again.
   */
  private boolean m_preserveView;
  /**
   * True when the model already held an external table at construction; then the columns-per-row
   * field is never laid out and its validation is skipped.
   */
  private boolean m_properties;

  public DelimitedExternalTablePanel(ExternalTableDataModel mdlTable)
  {
    super(bundle.getString("DelimitedExternalTablePanel.Description.txt"));

    this.m_mdlTable = mdlTable;
    this.m_preserveView = false;

    setHelpProduct("wdb");
    setHelpTopic("delimiters_parameters");

    // The properties flag is derived from whether the model already has an external table.
    initialize(this.m_mdlTable.getExternalTable() != null);
  }

  /**
   * The two shared listeners must exist before the create methods run, because those methods
   * attach them; created later, the checkboxes would be given null listeners and never react.
   */
  protected void initialize(boolean bProperties) {
    this.m_properties = bProperties;
    this.m_lblDisabled = new JLabel(bundle.getString("DelimitedExternalTablePanel.Label.Disabled.txt"));
    this.m_lblDisabled.setFont(this.m_lblDisabled.getFont().deriveFont(Font.BOLD));
    this.m_lblDisabled.setVisible(false);
    this.m_lblSpaceHolder = new JLabel(" ");
    this.m_lsnrCommon = new cCommonListener();
    this.m_lsnrFocusMover = new cFocusMover();

    createDelimitersPanel();
    createMultipleRowsPerRecordPanel(bProperties);
    createMissingValuesPanel();
    createLogicalRecordLengthPanel();

    this.m_ckbConsecutiveDelimiters = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.ConsecutiveDelimiters");
    listenForDataChangesTo(this.m_ckbConsecutiveDelimiters);

    this.m_actAdvanced = new cAdvancedAction();
    this.m_btnAdvanced = new JButton(this.m_actAdvanced);

    // Every row spans grid columns 1 to 3. Row 7 holds an empty panel with vertical weight 1.0
    // that takes all spare height, which keeps the Advanced button at the bottom right of column
    // 3.
    setLayout(new GridBagLayout());
    add(this.m_lblDisabled, new GridBagConstraints(1, 0, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    add(this.m_pnlDelimiters, new GridBagConstraints(1, 1, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(this.m_ckbConsecutiveDelimiters, new GridBagConstraints(1, 2, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    add(this.m_pnlMultipleRowsPerRecord, new GridBagConstraints(1, 3, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
    add(this.m_pnlMissingValues, new GridBagConstraints(1, 4, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
    add(this.m_pnlRecordLength, new GridBagConstraints(1, 5, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
    add(this.m_lblSpaceHolder, new GridBagConstraints(1, 6, 3, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    add(new JPanel(), new GridBagConstraints(1, 7, 3, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(this.m_btnAdvanced, new GridBagConstraints(3, 8, 1, 1, 1.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
  }

  /**
   * Only the Others checkbox gets the two shared listeners; the other delimiter controls just
   * report data changes. The Others text field gets its enabled and editable state later from
   * updateComponents or cCommonListener.
   */
  private void createDelimitersPanel() {
    this.m_ckbBlank = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Blank");
    this.m_ckbComma = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Comma");
    this.m_ckbSemicolon = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Semicolon");
    this.m_ckbTab = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Tab");
    this.m_ckbOthers = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Others");
    this.m_ckbOthers.addItemListener(this.m_lsnrCommon);
    this.m_ckbOthers.addActionListener(this.m_lsnrFocusMover);

    this.m_txtOthers = new WATextField(4);
    this.m_txtOthers.setToolTipText(bundle.getString("DelimitedExternalTablePanel.TextField.Others.tip"));

    listenForDataChangesTo(this.m_ckbBlank);
    listenForDataChangesTo(this.m_ckbComma);
    listenForDataChangesTo(this.m_ckbSemicolon);
    listenForDataChangesTo(this.m_ckbTab);
    listenForDataChangesTo(this.m_ckbOthers);
    listenForDataChangesTo(this.m_txtOthers);

    this.m_pnlDelimiters = new JPanel(new GridBagLayout());
    this.m_pnlDelimiters.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("DelimitedExternalTablePanel.BorderTitle.Delimiters.txt")));
    // Blank spans two columns so that in row 1 the text field can start in column 1, right after
    // the Others checkbox; the Tab cell has horizontal weight 1.0 and takes the extra width.
    this.m_pnlDelimiters.add(this.m_ckbBlank, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.m_pnlDelimiters.add(this.m_ckbComma, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.m_pnlDelimiters.add(this.m_ckbSemicolon, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.m_pnlDelimiters.add(this.m_ckbTab, new GridBagConstraints(4, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.m_pnlDelimiters.add(this.m_ckbOthers, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.m_pnlDelimiters.add(this.m_txtOthers, new GridBagConstraints(1, 1, 4, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * The columns-per-row field starts at 1, disabled and read-only. Only cCommonListener enables
   * it, and only when the multiple-rows box is selected on a new object.
   */
  private void createMultipleRowsPerRecordPanel(boolean bProperties) {
    this.m_ckbMultipleRowsPerRecord = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.MultipleRowsPerRecord");
    this.m_ckbMultipleRowsPerRecord.addItemListener(this.m_lsnrCommon);
    this.m_ckbMultipleRowsPerRecord.addActionListener(this.m_lsnrFocusMover);

    this.m_txtNumberOfColumnsPerRow = new WAIntTextField();
    this.m_txtNumberOfColumnsPerRow.setValue(1);
    this.m_txtNumberOfColumnsPerRow.setColumns(4);
    this.m_txtNumberOfColumnsPerRow.setEnabled(false);
    this.m_txtNumberOfColumnsPerRow.setEditable(false);

    this.m_lblNumberOfColumnsPerRow = WsUIUtilities.createLabelAndToolTipForComponent(this.m_txtNumberOfColumnsPerRow, bundle, "DelimitedExternalTablePanel.Label.NumberOfColumnsPerRow");
    this.m_lblNumberOfColumnsPerRow.setEnabled(false);

    listenForDataChangesTo(this.m_ckbMultipleRowsPerRecord);
    listenForDataChangesTo(this.m_txtNumberOfColumnsPerRow);

    this.m_pnlMultipleRowsPerRecord = new JPanel(new GridBagLayout());
    this.m_pnlMultipleRowsPerRecord.add(this.m_ckbMultipleRowsPerRecord, new GridBagConstraints(0, 0, 2, 1, 0.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // In the properties case the label and field are created and wired but never added, so the
    // user cannot edit the count. moveDataToStore still reads the field whenever multiple rows is
    // selected.
    if (!bProperties) {
      this.m_pnlMultipleRowsPerRecord.add(this.m_lblNumberOfColumnsPerRow, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 23, 0, 0), 0, 0));
      this.m_pnlMultipleRowsPerRecord.add(this.m_txtNumberOfColumnsPerRow, new GridBagConstraints(1, 1, 1, 1, 0.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    }
  }

  /**
   * The ButtonGroup makes the two choices exclusive. Set-to-missing is placed first even though it
   * is created second.
   */
  private void createMissingValuesPanel() {
    this.m_rbnReadNextRecord = WsUIUtilities.createRadioButton(bundle, "DelimitedExternalTablePanel.Radiobutton.ReadNextFileRecord");
    this.m_rbnSetToMissing = WsUIUtilities.createRadioButton(bundle, "DelimitedExternalTablePanel.Radiobutton.SetRemainingValuesToMissing");

    listenForDataChangesTo(this.m_rbnReadNextRecord);
    listenForDataChangesTo(this.m_rbnSetToMissing);

    // Nothing but the two radio buttons refers to the group after this method returns.
    ButtonGroup grpMissingValues = new ButtonGroup();
    grpMissingValues.add(this.m_rbnReadNextRecord);
    grpMissingValues.add(this.m_rbnSetToMissing);

    this.m_pnlMissingValues = new JPanel(new GridBagLayout());
    this.m_pnlMissingValues.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("DelimitedExternalTablePanel.BorderTitle.MissingValues.txt")));
    this.m_pnlMissingValues.add(this.m_rbnSetToMissing, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.m_pnlMissingValues.add(this.m_rbnReadNextRecord, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  private void createLogicalRecordLengthPanel() {
    this.m_txtRecordLength = new WAIntTextField();
    this.m_txtRecordLength.setColumns(5);

    this.m_lblRecordLength = WsUIUtilities.createLabelAndToolTipForComponent(this.m_txtRecordLength, bundle, "DelimitedExternalTablePanel.Label.RecordLength");

    listenForDataChangesTo(this.m_txtRecordLength);

    this.m_pnlRecordLength = new JPanel(new GridBagLayout());
    this.m_pnlRecordLength.add(this.m_lblRecordLength, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.m_pnlRecordLength.add(this.m_txtRecordLength, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
  }

  /**
   * false loads the controls from the model and true stores them. The result is always true; model
   * and remote failures propagate to the caller.
   */
  public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
    if (!bSaveToModel)
      moveDataToView();
    else {
      moveDataToStore();
    }

    return true;
  }

  /**
   * Stores without calling validateData here. Failures are reported in message dialogs instead of
   * being thrown, so the wizard is not told about them.
   */
  public void onNext()
  {
    try {
      moveDataToStore();
    } catch (MdException e) {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    } catch (RemoteException re) {
      Workspace.handleRemoteException(re);
    }
  }

  /**
   * Clears the new-file selection so that, on return, moveDataToView keeps the current control
   * values unless another page selects a new file in between.
   */
  public void onBack()
  {
    this.m_preserveView = true;
    this.m_mdlTable.setSelectedNewFile(false);
  }

  public void populateStore() throws MdException, RemoteException
  {
    this.m_mdlTable.populateStore();
  }

  public void moveDataToView() throws MdException, RemoteException
  {
    // Skipping here is what lets values survive a trip back through the wizard; see
    // m_preserveView.
    if ((this.m_preserveView) && (!this.m_mdlTable.hasSelectedNewFile())) {
      return;
    }
    // Change notification is turned off so that the programmatic setSelected and setText calls
    // below do not mark the tab as changed; it is turned back on as the last step.
    setListeningForChanges(false);

    // Decoding example: for a model value of ",;|:|" the comma and semicolon boxes are checked;
    // stripping the four fixed characters leaves "|:|", so Others is checked and its text becomes
    // "|:".
    StringBuffer sbDelimiters = new StringBuffer(this.m_mdlTable.getDelimiterValue());
    this.m_ckbBlank.setSelected(sbDelimiters.indexOf(" ") != -1);
    this.m_ckbComma.setSelected(sbDelimiters.indexOf(",") != -1);
    this.m_ckbSemicolon.setSelected(sbDelimiters.indexOf(";") != -1);
    this.m_ckbTab.setSelected(sbDelimiters.indexOf("\t") != -1);
    sbDelimiters = new StringBuffer(sbDelimiters.toString().replaceAll("[ ,;\t]", ""));
    if (sbDelimiters.length() > 0) {
      this.m_ckbOthers.setSelected(true);
      this.m_txtOthers.setText(removeDuplicates(sbDelimiters.toString()));
    }

    this.m_ckbConsecutiveDelimiters.setSelected(this.m_mdlTable.isConsecDelim());
    this.m_ckbMultipleRowsPerRecord.setSelected(this.m_mdlTable.isMultiPerLine());

    if (this.m_mdlTable.isMissover())
      this.m_rbnSetToMissing.setSelected(true);
    else {
      this.m_rbnReadNextRecord.setSelected(true);
    }
    // A stored length is used only if it is positive and the file has not just been changed.
    // Otherwise, when the file exists, the longest guessed row is clamped into the range from the
    // default length to the maximum: a shorter row gives the default and a longer one gives the
    // maximum.
    if ((this.m_mdlTable.getLogicalRecordLength() > 0) && (!this.m_mdlTable.hasSelectedNewFile())) {
      this.m_txtRecordLength.setValue(this.m_mdlTable.getLogicalRecordLength());
    } else if (this.m_mdlTable.fileExists()) {
      try {
        // If this exception is thrown it is ignored, and the length is still computed from
        // whatever maximum guessing row length the model reports.
        this.m_mdlTable.loadGuessingRows();
      } catch (GuessingRowsModel.StartValueTooLargeException e) {
      }
      this.m_txtRecordLength.setValue(Math.min(Math.max(ExternalTableDataModel.getDefaultLogicalRecordLength(), this.m_mdlTable.getMaximumGuessingRowLength()), ExternalTableDataModel.getMaximumLogicalRecordLength()));
    }
    else
    {
      this.m_txtRecordLength.setValue(ExternalTableDataModel.getDefaultLogicalRecordLength());
    }

    // Enabled states depend on the values just loaded, for example whether Others is now checked,
    // so they are recomputed before listening resumes.
    updateComponents();
    setListeningForChanges(true);
  }

  /**
   * Saving and then reloading the delimiters makes the checkboxes match the stored string. With
   * comma unchecked and Others text ",|", the saved value is ",|"; the reload checks comma and
   * leaves only "|" in the text.
   */
  public void moveDataToStore() throws MdException, RemoteException
  {
    this.m_preserveView = false;
    saveDelimiters();

    loadDelimiters();

    this.m_mdlTable.setConsecDelim(this.m_ckbConsecutiveDelimiters.isSelected());
    boolean bMulti = this.m_ckbMultipleRowsPerRecord.isSelected();
    this.m_mdlTable.setMultiPerLine(bMulti);
    // The columns-per-record value is written only when multiple rows is selected; otherwise the
    // model keeps its previous value.
    if (bMulti) {
      this.m_mdlTable.setColumnsPerRecord(this.m_txtNumberOfColumnsPerRow.getValue());
    }
    this.m_mdlTable.setMissover(this.m_rbnSetToMissing.isSelected());
    this.m_mdlTable.setLogicalRecordLength(this.m_txtRecordLength.getValue());

    // Marks the tab as matching the model, so unchanged data is not treated as pending.
    setDataChanged(false);
  }

  /**
   * The checks run in a fixed order. The first failure shows a message, moves focus to the
   * offending control and returns false, so later problems are reported only after earlier ones
   * are fixed.
   */
  public boolean validateData()
  {
    if ((this.m_ckbOthers.isSelected()) && (this.m_txtOthers.getText().length() == 0)) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.OtherDelimiters.txt"), JOptionPane.ERROR_MESSAGE);
      this.m_txtOthers.requestFocus();
      return false;
    }

    // Duplicates only produce a warning. Answering with the first option (OK) accepts them, and
    // saveDelimiters then drops the repeats.
    if ((this.m_ckbOthers.isSelected()) && (hasDuplicateDelimiters())) {
      int response = MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Warning.DuplicateDelimiters.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      if (response != JOptionPane.OK_OPTION) {
        this.m_txtOthers.requestFocus();
        return false;
      }
    }

    // At least one delimiter must be chosen. An empty Others text was already rejected above, so a
    // checked Others box counts here only when it holds text.
    if ((!this.m_ckbBlank.isSelected()) && (!this.m_ckbComma.isSelected()) && (!this.m_ckbSemicolon.isSelected()) && (!this.m_ckbTab.isSelected()) && (!this.m_ckbOthers.isSelected())) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.AtLeastOneDelimiter.txt"), JOptionPane.ERROR_MESSAGE);
      this.m_ckbBlank.requestFocus();
      return false;
    }

    // cFocusMover blocks this pair for user clicks, but moveDataToView sets both flags
    // independently from the model, so the pair can still arrive here.
    if ((this.m_ckbMultipleRowsPerRecord.isSelected()) && (this.m_rbnSetToMissing.isSelected())) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.NumberOfColumnsPerRowMissover.txt"), JOptionPane.ERROR_MESSAGE);
      this.m_rbnReadNextRecord.requestFocus();
      return false;
    }

    // The columns count is checked only in the new-table layout, the only one in which the field
    // is shown.
    if ((!this.m_properties) && (this.m_ckbMultipleRowsPerRecord.isSelected()) && (this.m_txtNumberOfColumnsPerRow.getValue() < 1)) {
      MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.MultiColumnsTooSmall.txt"), JOptionPane.ERROR_MESSAGE);
      this.m_txtNumberOfColumnsPerRow.requestFocus();
      return false;
    }

    // An empty field skips both checks. Otherwise the length must be between 1 and the model's
    // maximum inclusive.
    if (this.m_txtRecordLength.getText().length() > 0) {
      if (this.m_txtRecordLength.getValue() <= 0) {
        MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.InvalidRecordLength.txt"), JOptionPane.ERROR_MESSAGE);
        this.m_txtRecordLength.requestFocus();
        return false;
      }
      if (this.m_txtRecordLength.getValue() > ExternalTableDataModel.getMaximumLogicalRecordLength()) {
        MessageUtil.displayMessage(bundle.getString("DelimitedExternalTablePanel.Error.RecordLengthTooLarge.txt"), JOptionPane.ERROR_MESSAGE);
        this.m_txtRecordLength.requestFocus();
        return false;
      }
    }

    return true;
  }

  /**
   * Control states depend on editability, so they are recomputed whenever it changes.
   */
  public void setEditable(boolean bEditable) {
    super.setEditable(bEditable);
    updateComponents();
  }

  /**
   * Most controls need the tab to be editable and no infile override. The text fields split the
   * two properties: enabled follows only the override (and, for Others, its checkbox), and
   * editable also needs editability, so a read-only tab still shows their values unfaded. The
   * multiple-rows box follows editability alone.
   */
  private void updateComponents() {
    boolean bEnabled = isEditable() && !this.m_mdlTable.isInfileOverriden();

    this.m_ckbBlank.setEnabled(bEnabled);
    this.m_ckbComma.setEnabled(bEnabled);
    this.m_ckbSemicolon.setEnabled(bEnabled);
    this.m_ckbTab.setEnabled(bEnabled);
    this.m_ckbOthers.setEnabled(bEnabled);
    this.m_txtOthers.setEditable(bEnabled && this.m_ckbOthers.isSelected());
    this.m_txtOthers.setEnabled((!this.m_mdlTable.isInfileOverriden()) && (this.m_ckbOthers.isSelected()));

    this.m_ckbConsecutiveDelimiters.setEnabled(bEnabled);
    this.m_ckbMultipleRowsPerRecord.setEnabled(isEditable());
    this.m_rbnReadNextRecord.setEnabled(bEnabled);
    this.m_rbnSetToMissing.setEnabled(bEnabled);
    this.m_lblRecordLength.setEnabled(!this.m_mdlTable.isInfileOverriden());
    this.m_txtRecordLength.setEditable(bEnabled);
    this.m_txtRecordLength.setEnabled(!this.m_mdlTable.isInfileOverriden());

    this.m_lblDisabled.setVisible(this.m_mdlTable.isInfileOverriden());
    this.m_lblSpaceHolder.setVisible(!this.m_mdlTable.isInfileOverriden());
  }

  /**
   * Keeps the first occurrence of each character and preserves order: "|:|;" becomes "|:;", and an
   * empty string stays empty.
   */
  private String removeDuplicates(String delimiters) {
    StringBuffer newDelimiters = new StringBuffer();

    for (int charIndex = 0; charIndex < delimiters.length(); charIndex++) {
      if (newDelimiters.indexOf(String.valueOf(delimiters.charAt(charIndex))) == -1) {
        newDelimiters.append(delimiters.charAt(charIndex));
      }
    }
    return newDelimiters.toString();
  }

  /**
   * Seeds the list with the checked fixed delimiters and then scans the Others text, returning
   * true as soon as a character was already seen. With comma checked, "|," is a duplicate; with
   * comma unchecked it is not. The Others checkbox is not consulted, so callers test it first.
   */
  private boolean hasDuplicateDelimiters() {
    StringBuffer processedDelimiters = new StringBuffer();
    if (this.m_ckbBlank.isSelected()) processedDelimiters.append(' ');
    if (this.m_ckbComma.isSelected()) processedDelimiters.append(',');
    if (this.m_ckbSemicolon.isSelected()) processedDelimiters.append(';');
    if (this.m_ckbTab.isSelected()) processedDelimiters.append('\t');

    String others = this.m_txtOthers.getText();
    for (int charIndex = 0; charIndex < others.length(); charIndex++) {
      if (processedDelimiters.indexOf(String.valueOf(others.charAt(charIndex))) != -1)
        return true;
      processedDelimiters.append(others.charAt(charIndex));
    }

    return false;
  }

  /**
   * Uses the same decoding as moveDataToView. When nothing remains after stripping the fixed
   * characters, the Others box and text keep their current state.
   */
  private void loadDelimiters() {
    StringBuffer sbDelimiters = new StringBuffer(this.m_mdlTable.getDelimiterValue());
    this.m_ckbBlank.setSelected(sbDelimiters.indexOf(" ") != -1);
    this.m_ckbComma.setSelected(sbDelimiters.indexOf(",") != -1);
    this.m_ckbSemicolon.setSelected(sbDelimiters.indexOf(";") != -1);
    this.m_ckbTab.setSelected(sbDelimiters.indexOf("\t") != -1);
    sbDelimiters = new StringBuffer(sbDelimiters.toString().replaceAll("[ ,;\t]", ""));
    if (sbDelimiters.length() > 0) {
      this.m_ckbOthers.setSelected(true);
      this.m_txtOthers.setText(removeDuplicates(sbDelimiters.toString()));
    }
  }

  /**
   * Builds the string in the fixed order blank, comma, semicolon, tab, followed by unseen Others
   * characters in typed order. The Others text is ignored while its box is unchecked.
   */
  private void saveDelimiters() throws MdException, RemoteException
  {
    StringBuffer sbDelimiters = new StringBuffer();
    if (this.m_ckbBlank.isSelected()) sbDelimiters.append(' ');
    if (this.m_ckbComma.isSelected()) sbDelimiters.append(',');
    if (this.m_ckbSemicolon.isSelected()) sbDelimiters.append(';');
    if (this.m_ckbTab.isSelected()) sbDelimiters.append('\t');
    if (this.m_ckbOthers.isSelected()) {
      String others = this.m_txtOthers.getText();
      for (int charIndex = 0; charIndex < others.length(); charIndex++) {
        if (sbDelimiters.indexOf(String.valueOf(others.charAt(charIndex))) == -1) {
          sbDelimiters.append(others.charAt(charIndex));
        }
      }
    }
    this.m_mdlTable.setDelimiterValue(sbDelimiters.toString());
    // The same string is also recorded in the workspace application defaults file under this
    // panel's delimiters key.
    WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
    appDefaults.setPropertyString("DelimitedExternalTablePanel.Delimiters", sbDelimiters.toString());
  }

  /**
   * Runs when the Advanced button is pressed.
   */
  private class cAdvancedAction extends WsAbstractAction
  {
    public cAdvancedAction()
    {
      super(DelimitedExternalTablePanel.bundle, "DelimitedExternalTablePanel.Action.Advanced", false, false);
    }

    public void actionPerformed(ActionEvent e) {
      // Validating first keeps invalid values from being stored before the dialog opens.
      if (!DelimitedExternalTablePanel.this.validateData()) {
        return;
      }
      try
      {
        // Storing first means the dialog, which edits the same model, starts from the values
        // currently on this tab.
        DelimitedExternalTablePanel.this.moveDataToStore();
      } catch (MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
        return;
      }
      catch (RemoteException re)
      {
        Workspace.handleRemoteException(re);
      }

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), DelimitedExternalTablePanel.bundle.getString("DelimitedExternalTablePanel.AdvancedDialog.Title.txt"), true);

      dlg.setMainPanel(new AdvancedExternalFileParametersPanel(DelimitedExternalTablePanel.this.m_mdlTable));
      dlg.show();

      // A return value of OK may have changed the infile override, so control states are
      // recomputed.
      if (dlg.getReturnValue() == WAStandardDialog.OK)
        DelimitedExternalTablePanel.this.updateComponents();
    }
  }

  /**
   * Reacts to selection changes of the Others and multiple-rows checkboxes, including programmatic
   * changes made while loading the view.
   */
  private class cCommonListener
    implements ItemListener
  {
    private cCommonListener()
    {
    }

    public void itemStateChanged(ItemEvent e)
    {
      try
      {
        // The cast holds because this listener is attached only to checkboxes.
        JToggleButton tbn = (JToggleButton)e.getItemSelectable();
        boolean bEnabled = (tbn.isSelected()) && (DelimitedExternalTablePanel.this.isEditable());
        if (tbn == DelimitedExternalTablePanel.this.m_ckbOthers) {
          DelimitedExternalTablePanel.this.m_txtOthers.setEditable((bEnabled) && (!DelimitedExternalTablePanel.this.m_mdlTable.isInfileOverriden()));
          DelimitedExternalTablePanel.this.m_txtOthers.setEnabled((bEnabled) && (!DelimitedExternalTablePanel.this.m_mdlTable.isInfileOverriden()));
        }
        else if ((tbn == DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord) && (DelimitedExternalTablePanel.this.m_mdlTable.getExternalTable().isNewObject()))
        {
          DelimitedExternalTablePanel.this.m_lblNumberOfColumnsPerRow.setEnabled(bEnabled);
          DelimitedExternalTablePanel.this.m_txtNumberOfColumnsPerRow.setEnabled(bEnabled);
          DelimitedExternalTablePanel.this.m_txtNumberOfColumnsPerRow.setEditable(bEnabled);
        }
      }
      catch (RemoteException ex) {
        Workspace.handleRemoteException(ex);
      }
    }
  }

  /**
   * ActionEvents come from user clicks, not from setSelected, so these side effects do not occur
   * while moveDataToView loads values.
   */
  private class cFocusMover
    implements ActionListener
  {
    private cFocusMover()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
      try
      {
        // Moves focus to the Others text so the user can type delimiters right after checking the
        // box.
        if ((e.getSource() == DelimitedExternalTablePanel.this.m_ckbOthers) && (DelimitedExternalTablePanel.this.m_ckbOthers.isSelected()))
          DelimitedExternalTablePanel.this.m_txtOthers.requestFocus();
        if (e.getSource() == DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord) {
          if ((DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord.isSelected()) && (DelimitedExternalTablePanel.this.m_mdlTable.getExternalTable().isNewObject()))
            DelimitedExternalTablePanel.this.m_txtNumberOfColumnsPerRow.requestFocus();
          // Selecting multiple rows forces read-next-record and disables both choices, which keeps
          // user input from reaching the combination validateData rejects. Clearing it re-enables
          // them according to editability only, not the infile override.
          if (DelimitedExternalTablePanel.this.m_ckbMultipleRowsPerRecord.isSelected()) {
            DelimitedExternalTablePanel.this.m_rbnReadNextRecord.setSelected(true);
            DelimitedExternalTablePanel.this.m_rbnReadNextRecord.setEnabled(false);
            DelimitedExternalTablePanel.this.m_rbnSetToMissing.setSelected(false);
            DelimitedExternalTablePanel.this.m_rbnSetToMissing.setEnabled(false);
          } else {
            DelimitedExternalTablePanel.this.m_rbnReadNextRecord.setEnabled(DelimitedExternalTablePanel.this.isEditable());
            DelimitedExternalTablePanel.this.m_rbnSetToMissing.setEnabled(DelimitedExternalTablePanel.this.isEditable());
          }
        }
      }
      catch (RemoteException ex)
      {
        Workspace.handleRemoteException(ex);
      }
    }
  }
}
