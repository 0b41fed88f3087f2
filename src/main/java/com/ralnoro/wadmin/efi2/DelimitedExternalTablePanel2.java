/*
 * A Swing panel that edits the delimiter and parsing options of a delimited external file attached
 * to an external table. moveDataToView fills the checkboxes, radio buttons and record length from
 * the model with change tracking suspended. cCheckboxListener writes delimiter and option toggles
 * straight into the model while the panel is editable, and ModelListener copies model events back
 * into the controls, so view and model stay in step both ways. moveDataToStore rebuilds the
 * delimiter string from the controls, stores it with the record length, and saves the string as a
 * workspace default. The model listener is registered in initialize and removed only by
 * saveSettingsAndCleanUp.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IDelimitedExternalFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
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

import org.apache.commons.configuration.ConfigurationException;

public class DelimitedExternalTablePanel2
	extends WAPanel
{
	/**
	 * Shared resource bundle from which every label, tooltip, action name and message string of
	 * the panel is looked up by key.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(DelimitedExternalTablePanel2.class);

	// Model field for this panel.
	private IExternalTable m_mdlTable;
	/**
	 * Same object as m_mdlTable.getFile(), cast once in the constructor; the cast throws
	 * ClassCastException if the table's file is not a delimited file.
	 */
	private IDelimitedExternalFile m_mdlDelimited;

	/**
	 * Set by the IFile:FileNameChanged model event and cleared in moveDataToStore; while true,
	 * moveDataToView ignores any stored record length and computes a new one.
	 */
	private boolean m_bSelectedNewFile;

	/**
	 * Bold notice made visible only while the infile override flag is set; m_lblSpaceHolder always
	 * has the opposite visibility.
	 */
	private JLabel m_lblDisabled;

	private JLabel m_lblSpaceHolder;

	// Delimiter
	private JCheckBox m_ckbBlank;
	private JCheckBox m_ckbComma;
	private JCheckBox m_ckbSemicolon;
	private JCheckBox m_ckbTab;
	private JCheckBox m_ckbOthers;
	/**
	 * Free-text extra delimiters, where each character is one delimiter; characters that repeat a
	 * fixed delimiter or each other are dropped on save.
	 */
	private JTextField m_txtOthers;
	private JPanel m_pnlDelimiters;

	// Options
	private JCheckBox m_ckbConsecutiveDelimiters;
	private JCheckBox m_ckbMultipleRowsPerRecord;
	private WAIntTextField m_txtNumberOfColumnsPerRow;
	private JLabel m_lblNumberOfColumnsPerRow;
	private JPanel m_pnlMultipleRowsPerRecord;
	// Missing Value Behavior options
	private JRadioButton m_rbnReadNextRecord;
	private JRadioButton m_rbnSetToMissing;
	private JPanel m_pnlMissingValues;
	// Logical Record Length
	private JLabel m_lblRecordLength;
	private WAIntTextField m_txtRecordLength;
	private JPanel m_pnlRecordLength;

	private JButton m_btnAdvanced;
	private WsAbstractAction m_actAdvanced;

	/**
	 * Turns the Others text field on or off as its checkbox changes.
	 */
	private ItemListener m_lsnrCommon;
	/**
	 * Moves keyboard focus into the Others text field when the user checks Others.
	 */
	private ActionListener m_lsnrFocusMover;
	/**
	 * Copies model events back into the controls; it stays registered until
	 * saveSettingsAndCleanUp.
	 */
	private IModelListener m_lsnrModel;
	/**
	 * Writes each delimiter and option toggle into the model as it happens.
	 */
	private ItemListener m_lsnrCheckbox;

	/**
	 * Setting a control here fires cCheckboxListener, which writes the same value back; because
	 * the delimiter branches add only absent characters and remove only present ones, the echo
	 * leaves the delimiter string unchanged.
	 */
	private class ModelListener
		implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			String type = ev.getType();
			if (type.equals("ExternalTable:DelimitersChanged"))
			{
				// False refreshes only the four fixed checkboxes and leaves the Others checkbox
				// and text as the user typed them.
				loadDelimiters(false);
			}
			else if (type.equals("ExternalTable:DelimiterQuotingChanged"))
			{
				// Nothing to be done in this version. Quoting state is not displayed
			}
			else if (type.equals("ExternalTable:ConsecutiveDelimiterSkippingChanged"))
			{
				// Setting the checkbox fires cCheckboxListener, which writes the same value back
				// when the panel is editable.
				m_ckbConsecutiveDelimiters.setSelected(m_mdlDelimited.isConsecutiveDelimiterSkippingEnabled());
			}
			else if (type.equals("ExternalTable:MultipleRecordsPerLineChanged"))
			{
				m_ckbMultipleRowsPerRecord.setSelected(m_mdlDelimited.isMultipleRecordsPerLineEnabled());
			}
			else if (type.equals("ExternalTable:RecordWrappingChanged"))
			{
				// Both buttons are set explicitly, although their ButtonGroup would already clear
				// one when the other is selected.
				m_rbnReadNextRecord.setSelected(m_mdlDelimited.isRecordWrappingEnabled());
				m_rbnSetToMissing.setSelected(!m_mdlDelimited.isRecordWrappingEnabled());
			}
			else if (type.equals("ExternalTable:RecordLengthChanged"))
			{
				// Set as raw text rather than through setValue, so any length the model holds is
				// shown unchanged.
				m_txtRecordLength.setText("" + m_mdlDelimited.getRecordLength());
			}
			else if (type.equals("IFile:FileNameChanged"))
			{
				// Save the fact that a file was newly chosen - do this so
				// we can check later whether the (potentially haphazard)
				// existing record length value should be taken when displaying
				// data in moveDataToView() for the first time, or whether
				// the default record length should be used instead.
				m_bSelectedNewFile = true;
			}
		}
	}

	/**
	 * Validates and stores the panel's current values before opening the advanced dialog on the
	 * same table, then recomputes enablement from the model the dialog worked on.
	 */
	private class cAdvancedAction
		extends WsAbstractAction
	{
		public cAdvancedAction()
		{
			super(bundle, "DelimitedExternalTablePanel.Action.Advanced", false, false);
		}

		public void actionPerformed(ActionEvent e)
		{
			// Invalid input leaves the dialog unopened; validateData has already shown the message
			// and moved focus.
			if (!validateData())
			{
				return;
			}
			try
			{
				moveDataToStore();
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
				return;
			}
			catch (RemoteException re)
			{
				// Unlike the metadata error above, a remote error does not return, so the dialog
				// still opens.
				Workspace.handleRemoteException(re);
			}
			ModelUIUtilities.showDialog(
				m_mdlTable,
				bundle.getString("DelimitedExternalTablePanel.AdvancedDialog.Title.txt"),
				new AdvancedExternalFileParametersPanel2(m_mdlTable));
			updateComponents();
		}
	}

	/**
	 * Also registered on m_ckbMultipleRowsPerRecord, where it has no effect because only the
	 * Others checkbox is matched.
	 */
	private class cCommonListener
		implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			JToggleButton tbn = (JToggleButton)e.getItemSelectable();
			boolean bEnabled = tbn.isSelected() && isEditable();
			if (tbn == m_ckbOthers)
			{
				// The Others field is usable only while its checkbox is on, the panel is editable
				// and no infile override is in force.
				m_txtOthers.setEditable(bEnabled && !m_mdlDelimited.getInfileOverrideFlag());
				m_txtOthers.setEnabled(bEnabled && !m_mdlDelimited.getInfileOverrideFlag());
			}
		}
	}

	private class cFocusMover
		implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// ActionListener fires on user clicks, not on setSelected, so loading data never moves
			// focus; the multiple-rows checkbox shares this listener without effect.
			if  (e.getSource() == m_ckbOthers)
			{
				if (m_ckbOthers.isSelected())
				{
					m_txtOthers.requestFocus();
				}
			}
		}
	}

	// Pushes each option change straight into the model while the panel is editable.
	private class cCheckboxListener
		implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// The check keeps a read-only panel from writing to the model when its controls are
			// set from loaded data or model events.
			if (!isEditable())
			{
				return;
			}
			JToggleButton ckb = (JToggleButton)e.getItemSelectable();
			boolean bEnabled = ckb.isSelected();

			// Others has no branch here; its text reaches the model only through saveDelimiters.
			if (ckb == m_ckbBlank)
			{
				// A character is appended only if absent, and unchecking removes every occurrence;
				// e.g. delimiters " ,;" with comma unchecked become " ;".
				String sCurrent = m_mdlDelimited.getDelimiters();
				if (bEnabled)
				{
					if (sCurrent.indexOf(' ') == -1)
					{
						m_mdlDelimited.setDelimiters(sCurrent + " ");
					}
				}
				else
				{
					m_mdlDelimited.setDelimiters(sCurrent.replaceAll(" ", ""));
				}
			}
			else if (ckb == m_ckbComma)
			{
				String sCurrent = m_mdlDelimited.getDelimiters();
				if (bEnabled)
				{
					if (sCurrent.indexOf(',') == -1)
					{
						m_mdlDelimited.setDelimiters(sCurrent + ",");
					}
				}
				else
				{
					m_mdlDelimited.setDelimiters(sCurrent.replaceAll(",", ""));
				}
			}
			else if (ckb == m_ckbSemicolon)
			{
				String sCurrent = m_mdlDelimited.getDelimiters();
				if (bEnabled)
				{
					if (sCurrent.indexOf(';') == -1)
					{
						m_mdlDelimited.setDelimiters(sCurrent + ";");
					}
				}
				else
				{
					m_mdlDelimited.setDelimiters(sCurrent.replaceAll(";", ""));
				}
			}
			else if (ckb == m_ckbTab)
			{
				String sCurrent = m_mdlDelimited.getDelimiters();
				if (bEnabled)
				{
					if (sCurrent.indexOf('\t') == -1)
					{
						m_mdlDelimited.setDelimiters(sCurrent + "\t");
					}
				}
				else
				{
					m_mdlDelimited.setDelimiters(sCurrent.replaceAll("\t", ""));
				}
			}
			else if (ckb == m_ckbConsecutiveDelimiters)
			{
				m_mdlDelimited.setConsecutiveDelimiterSkippingEnabled(bEnabled);
			}
			else if (ckb == m_ckbMultipleRowsPerRecord)
			{
				// Groups the checkbox change and the radio-button write it triggers into a single
				// undo step.
				m_mdlTable.getModel().startCompoundUndoable();
				try
				{
					m_mdlDelimited.setMultipleRecordsPerLineEnabled(bEnabled);
					// If we've enabled multiple rows per record, select the default
					// values for Missing Value Behavior - this field will be disabled
					if (bEnabled)
					{
						// Selecting this button fires this listener again, which turns record
						// wrapping on inside the same compound undoable.
						m_rbnReadNextRecord.setSelected(true);
						m_rbnSetToMissing.setSelected(false);
					}
					// Recomputes enablement so the missing-value buttons lock while multiple rows
					// per record is on.
					updateComponents();
				}
				finally
				{
					m_mdlTable.getModel().endCompoundUndoable();
				}
			}
			else if (ckb == m_rbnReadNextRecord)
			{
				// Only the newly selected button writes, so the deselection event of its partner
				// in the group adds no second model change.
				if (bEnabled)
				{
					m_mdlDelimited.setRecordWrappingEnabled(bEnabled);
				}
			}
			else if (ckb == m_rbnSetToMissing) {
				if (bEnabled)
				{
					m_mdlDelimited.setRecordWrappingEnabled(!bEnabled);
				}
			}
		}
	}

	/**
		Creates a DelimitedExternalTablePanel2 for the specified external table.
			@param mdlTable the external table, whose file must be a delimited external file
	 */
	public DelimitedExternalTablePanel2(IExternalTable mdlTable)
	{
		m_mdlTable = mdlTable;
		m_mdlDelimited = (IDelimitedExternalFile)m_mdlTable.getFile();

		m_bSelectedNewFile = false;

		setHelpProduct("wdb");
		setHelpTopic("delimiters_parameters");

		// Must follow the field assignments, since initialize registers the model listener on
		// m_mdlTable's model.
		initialize();
	}

	/**
		Creates the GUI controls for this panel.
	 */
	protected void initialize()
	{
		m_lblDisabled = new JLabel(bundle.getString("DelimitedExternalTablePanel.Label.Disabled.txt"));
		m_lblDisabled.setFont(m_lblDisabled.getFont().deriveFont(Font.BOLD));
		// Hidden until updateComponents finds the infile override flag set.
		m_lblDisabled.setVisible(false);

		m_lblSpaceHolder = new JLabel(" ");

		// Listeners
		m_lsnrCommon = new cCommonListener();
		// Listeners are created before the create*Panel methods because those methods attach them
		// to the new controls; building the panels first would leave the controls without
		// listeners.
		m_lsnrFocusMover = new cFocusMover();
		m_lsnrModel = new ModelListener();
		m_lsnrCheckbox = new cCheckboxListener();

		// Build the checkboxes and panel
		createDelimitersPanel();

		createMultipleRowsPerRecordPanel();
		createMissingValuesPanel();
		createLogicalRecordLengthPanel();

		// Build the Options checkboxes and labels
		m_ckbConsecutiveDelimiters = WsUIUtilities.createCheckBox(
			bundle,
			"DelimitedExternalTablePanel.Checkbox.ConsecutiveDelimiters");
		listenForDataChangesTo(m_ckbConsecutiveDelimiters);
		m_ckbConsecutiveDelimiters.addItemListener(m_lsnrCheckbox);

		// Advanced button
		m_actAdvanced = new cAdvancedAction();
		m_btnAdvanced = new JButton(m_actAdvanced);

		// Set up model listening
		m_mdlTable.getModel().addModelListener(m_lsnrModel);

		// Components stack in rows 0 to 6 across columns 1 to 3; only the filler in row 7 has
		// vertical weight, and the Advanced button sits right-aligned in column 3 of row 8.
		setLayout(new GridBagLayout());
		add(m_lblDisabled,
			new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 5, 0), 0, 0));
		add(m_pnlDelimiters,
			new GridBagConstraints(1, 1, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_ckbConsecutiveDelimiters,
			new GridBagConstraints(1, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(15, 0, 0, 0), 0, 0));
		add(m_pnlMultipleRowsPerRecord,
			new GridBagConstraints(1, 3, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(15, 0, 0, 0), 0, 0));
		add(m_pnlMissingValues,
			new GridBagConstraints(1, 4, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(15, 0, 0, 0), 0, 0));
		add(m_pnlRecordLength,
			new GridBagConstraints(1, 5, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(15, 5, 0, 0), 0, 0));
		add(m_lblSpaceHolder,
			new GridBagConstraints(1, 6, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 5, 0), 0, 0));

		// A neutral filler component that takes up the remaining space so the
		// advanced button stays at the bottom row.
		add(new JPanel(),
			new GridBagConstraints(1, 7, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_btnAdvanced,
			new GridBagConstraints(3, 8, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	 * Row 0 holds the blank, comma, semicolon and tab checkboxes and row 1 holds Others with its
	 * text field spanning four columns; the listeners must already exist.
	 */
	private void createDelimitersPanel()
	{
		m_ckbBlank = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Blank");
		m_ckbComma = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Comma");
		m_ckbSemicolon = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Semicolon");
		m_ckbTab = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Tab");
		m_ckbOthers = WsUIUtilities.createCheckBox(bundle, "DelimitedExternalTablePanel.Checkbox.Others");

		// Others gets three item or action listeners: text-field enablement, focus move, and
		// cCheckboxListener.
		m_ckbOthers.addItemListener(m_lsnrCommon);
		m_ckbOthers.addActionListener(m_lsnrFocusMover);

		m_ckbBlank.addItemListener(m_lsnrCheckbox);
		m_ckbComma.addItemListener(m_lsnrCheckbox);
		m_ckbSemicolon.addItemListener(m_lsnrCheckbox);
		m_ckbTab.addItemListener(m_lsnrCheckbox);
		m_ckbOthers.addItemListener(m_lsnrCheckbox);

		m_txtOthers = new WATextField(4);
		m_txtOthers.setToolTipText(bundle.getString("DelimitedExternalTablePanel.TextField.Others.tip"));

		listenForDataChangesTo(m_ckbBlank);
		listenForDataChangesTo(m_ckbComma);
		listenForDataChangesTo(m_ckbSemicolon);
		listenForDataChangesTo(m_ckbTab);
		listenForDataChangesTo(m_ckbOthers);

		listenForDataChangesTo(m_txtOthers);

		m_pnlDelimiters = new JPanel(new GridBagLayout());
		m_pnlDelimiters.setBorder(
			WsUIUtilities.createTitledBorder(bundle.getString("DelimitedExternalTablePanel.BorderTitle.Delimiters.txt")));
		m_pnlDelimiters.add(
			m_ckbBlank,
			new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDelimiters.add(
			m_ckbComma,
			new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 0, 0), 0, 0));
		m_pnlDelimiters.add(
			m_ckbSemicolon,
			new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 0, 0), 0, 0));
		m_pnlDelimiters.add(
			m_ckbTab,
			new GridBagConstraints(4, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 10, 0, 0), 0, 0));
		m_pnlDelimiters.add(
			m_ckbOthers,
			new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		m_pnlDelimiters.add(
			m_txtOthers,
			new GridBagConstraints(1, 1, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 0), 0, 0));
	}

	/**
	 * Only the checkbox is placed in the panel; the columns-per-row field and its label are
	 * created disabled and are not laid out.
	 */
	private void createMultipleRowsPerRecordPanel()
	{
		m_ckbMultipleRowsPerRecord = WsUIUtilities.createCheckBox(
			bundle,
			"DelimitedExternalTablePanel.Checkbox.MultipleRowsPerRecord");
		m_ckbMultipleRowsPerRecord.addItemListener(m_lsnrCommon);
		m_ckbMultipleRowsPerRecord.addActionListener(m_lsnrFocusMover);
		m_ckbMultipleRowsPerRecord.addItemListener(m_lsnrCheckbox);

		// Text Field
		m_txtNumberOfColumnsPerRow = new WAIntTextField();
		m_txtNumberOfColumnsPerRow.setValue(1);
		m_txtNumberOfColumnsPerRow.setColumns(4);
		m_txtNumberOfColumnsPerRow.setEnabled(false);
		m_txtNumberOfColumnsPerRow.setEditable(false);

		// Labels
		m_lblNumberOfColumnsPerRow = WsUIUtilities.createLabelAndToolTipForComponent(
			m_txtNumberOfColumnsPerRow,
			bundle,
			"DelimitedExternalTablePanel.Label.NumberOfColumnsPerRow");
		m_lblNumberOfColumnsPerRow.setEnabled(false);

		// Listeners
		listenForDataChangesTo(m_ckbMultipleRowsPerRecord);
		listenForDataChangesTo(m_txtNumberOfColumnsPerRow);

		m_pnlMultipleRowsPerRecord = new JPanel(new GridBagLayout());

		m_pnlMultipleRowsPerRecord.add(
			m_ckbMultipleRowsPerRecord,
			new GridBagConstraints(0, 0, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * The ButtonGroup keeps at most one of the two buttons selected; Set To Missing is placed
	 * above Read Next Record.
	 */
	private void createMissingValuesPanel()
	{
		m_rbnReadNextRecord = WsUIUtilities.createRadioButton(
			bundle,
			"DelimitedExternalTablePanel.Radiobutton.ReadNextFileRecord");
		m_rbnSetToMissing = WsUIUtilities.createRadioButton(
			bundle,
			"DelimitedExternalTablePanel.Radiobutton.SetRemainingValuesToMissing");

		// Listeners
		listenForDataChangesTo(m_rbnReadNextRecord);
		listenForDataChangesTo(m_rbnSetToMissing);
		m_rbnReadNextRecord.addItemListener(m_lsnrCheckbox);
		m_rbnSetToMissing.addItemListener(m_lsnrCheckbox);

		// Group the buttons
		ButtonGroup grpMissingValues = new ButtonGroup();
		grpMissingValues.add(m_rbnReadNextRecord);
		grpMissingValues.add(m_rbnSetToMissing);

		m_pnlMissingValues = new JPanel(new GridBagLayout());
		m_pnlMissingValues.setBorder(
			WsUIUtilities.createTitledBorder(
			bundle.getString("DelimitedExternalTablePanel.BorderTitle.MissingValues.txt")));
		m_pnlMissingValues.add(
			m_rbnSetToMissing,
			new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		m_pnlMissingValues.add(
			m_rbnReadNextRecord,
			new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * A label and a five-column integer field on one row, with the field's tooltip shared by the
	 * label.
	 */
	private void createLogicalRecordLengthPanel()
	{
		// Text Field
		m_txtRecordLength = new WAIntTextField();
		m_txtRecordLength.setColumns(5);

		// Labels
		m_lblRecordLength = WsUIUtilities.createLabelAndToolTipForComponent(
			m_txtRecordLength,
			bundle,
			"DelimitedExternalTablePanel.Label.RecordLength");

		// Listeners
		listenForDataChangesTo(m_txtRecordLength);

		m_pnlRecordLength = new JPanel(new GridBagLayout());

		m_pnlRecordLength.add(
			m_lblRecordLength,
			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 0, 0));
		m_pnlRecordLength.add(
			m_txtRecordLength,
			new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 5, 0, 0), 0, 0));
	}

	/**
		Moves data from the data store to the view.

		@exception MdException
		@exception RemoteException
	 */
	public void moveDataToView()
		throws MdException, RemoteException
	{
		// Suspends change tracking so filling the controls from the model does not mark the panel
		// as changed; it is turned back on at the end.
		setListeningForChanges(false);

		// True also reloads the Others checkbox and text from the non-fixed delimiter characters.
		loadDelimiters(true);
		m_ckbConsecutiveDelimiters.setSelected(m_mdlDelimited.isConsecutiveDelimiterSkippingEnabled());
		m_ckbMultipleRowsPerRecord.setSelected(m_mdlDelimited.isMultipleRecordsPerLineEnabled());
		// Selecting one button of the group deselects the other, so only one call is needed.
		if (!m_mdlDelimited.isRecordWrappingEnabled())
		{
			m_rbnSetToMissing.setSelected(true);
		}
		else
		{
			m_rbnReadNextRecord.setSelected(true);
		}
		// A record length that is already set is shown unless a new file was chosen.
		// Otherwise, if there is a server and the target file exists on it, a guess
		// based on the file's longest line is shown; failing that, the default.
		if (m_mdlDelimited.getRecordLength() > 0 && !m_bSelectedNewFile)
		{
			// e.g. a stored length of 256 with no new file chosen is shown as 256.
			m_txtRecordLength.setValue(m_mdlDelimited.getRecordLength());
		}
		else if (m_mdlDelimited.getServer() != null && doesFileExist())
		{
			// New guess is brought into a valid range, and that record length should never be zero
			m_txtRecordLength.setValue(
				Math.min(
					Math.max(
						ExternalTableDataModel.getDefaultLogicalRecordLength(),
						getRecordLengthGuess()),
					ExternalTableDataModel.getMaximumLogicalRecordLength()));
		}
		else
		{
			// Reached when no server is set or doesFileExist returns false, which includes each of
			// its caught failures.
			m_txtRecordLength.setValue(
				ExternalTableDataModel.getDefaultLogicalRecordLength());
		}

		// Update the component enable status
		updateComponents();

		setListeningForChanges(true);
	}

	/**
		Moves data from the view to the data store.

		@exception MdException
		@exception RemoteException
	 */
	public void moveDataToStore()
		throws MdException, RemoteException
	{
		// Delimiters are saved, then reloaded with bOthers true so the Others field shows only
		// characters left after the fixed ones and repeats are removed; e.g. Others ",|" with
		// comma checked is stored as ",|" and then shown as "|".
		saveDelimiters();
		loadDelimiters(true);

		// validateData checks the range only when the field holds text.
		m_mdlDelimited.setRecordLength(
			m_txtRecordLength.getValue());
		// Clearing the flag lets the next moveDataToView show the stored length again.
		m_bSelectedNewFile = false;
		setDataChanged(false);
	}

	/**
		Stops listening to the table model since the panel
		is no longer the holder of the info for the tab.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Without this the model keeps calling into this panel after it is discarded.
		m_mdlTable.getModel().removeModelListener(m_lsnrModel);
	}

	/**
		Validates the data in the GUI for correctness.

		@return true if the data is correct or false otherwise
	 */
	public boolean validateData()
	{
		// Checks run in order and stop at the first failure, showing a message and moving focus to
		// the control at fault.
		if (m_ckbOthers.isSelected() && m_txtOthers.getText().length() == 0)
		{
			MessageUtil.displayMessage(
				bundle.getString("DelimitedExternalTablePanel.Error.OtherDelimiters.txt"),
				JOptionPane.ERROR_MESSAGE);
			m_txtOthers.requestFocus();
			return false;
		}

		// Duplicates only produce a warning; choosing OK goes on, and saveDelimiters drops the
		// repeats.
		if (m_ckbOthers.isSelected() && hasDuplicateDelimiters())
		{
			int nAnswer = MessageUtil.displayMessage(
				bundle.getString("DelimitedExternalTablePanel.Warning.DuplicateDelimiters.txt"),
				JOptionPane.WARNING_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
			if (nAnswer != JOptionPane.OK_OPTION)
			{
				m_txtOthers.requestFocus();
				return false;
			}
		}

		// An empty Others field was already rejected above, so a checked Others here always
		// supplies at least one character.
		if (!m_ckbBlank.isSelected() &&
			!m_ckbComma.isSelected() &&
			!m_ckbSemicolon.isSelected() &&
			!m_ckbTab.isSelected() &&
			!m_ckbOthers.isSelected())
		{
			MessageUtil.displayMessage(
				bundle.getString("DelimitedExternalTablePanel.Error.AtLeastOneDelimiter.txt"),
				JOptionPane.ERROR_MESSAGE);
			m_ckbBlank.requestFocus();
			return false;
		}

		// Multiple rows per record requires read-next-record, matching the default that
		// cCheckboxListener selects when the option is turned on.
		if (m_ckbMultipleRowsPerRecord.isSelected() &&
			m_rbnSetToMissing.isSelected())
		{
			MessageUtil.displayMessage(
				bundle.getString("DelimitedExternalTablePanel.Error.NumberOfColumnsPerRowMissover.txt"),
				JOptionPane.ERROR_MESSAGE);
			m_rbnReadNextRecord.requestFocus();
			return false;
		}

		// An empty field skips both range checks; otherwise the value must lie between 1 and the
		// model's maximum logical record length.
		if (m_txtRecordLength.getText().length() > 0)
		{
			if (m_txtRecordLength.getValue() <= 0)
			{
				MessageUtil.displayMessage(
					bundle.getString("DelimitedExternalTablePanel.Error.InvalidRecordLength.txt"),
					JOptionPane.ERROR_MESSAGE);
				m_txtRecordLength.requestFocus();
				return false;
			}
			if (m_txtRecordLength.getValue() > ExternalTableDataModel.getMaximumLogicalRecordLength())
			{
				MessageUtil.displayMessage(
					bundle.getString("DelimitedExternalTablePanel.Error.RecordLengthTooLarge.txt"),
					JOptionPane.ERROR_MESSAGE);
				m_txtRecordLength.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
		Sets whether this component is editable.

		@param bEditable true if the component is editable; false otherwise
	 */
	public void setEditable(boolean bEditable)
	{
		// The parent stores the editable state first, because updateComponents reads it through
		// isEditable.
		super.setEditable(bEditable);

		// Update the component enable status
		updateComponents();
	}

	private void updateComponents()
	{
		// Delimiter and option controls are enabled only when the panel is editable and the infile
		// statement doesn't override them; e.g. an editable panel with the override set disables
		// them and shows m_lblDisabled.
		boolean bEnabled = isEditable() && !m_mdlDelimited.getInfileOverrideFlag();

		// Disable these fields if the Infile statement overrides them
		m_ckbBlank.setEnabled(bEnabled);
		m_ckbComma.setEnabled(bEnabled);
		m_ckbSemicolon.setEnabled(bEnabled);
		m_ckbTab.setEnabled(bEnabled);
		m_ckbOthers.setEnabled(bEnabled);
		// Editable and enabled are set separately so the contents of
		// m_txtOthers don't turn gray when the panel is read-only
		m_txtOthers.setEditable(bEnabled && m_ckbOthers.isSelected());
		m_txtOthers.setEnabled(!m_mdlDelimited.getInfileOverrideFlag() && m_ckbOthers.isSelected());

		m_ckbConsecutiveDelimiters.setEnabled(bEnabled);
		// This checkbox ignores the override flag and depends on editability alone.
		m_ckbMultipleRowsPerRecord.setEnabled(isEditable());
		// The radio buttons lock while multiple rows per record is checked, since validateData
		// then requires read-next-record.
		m_rbnReadNextRecord.setEnabled(bEnabled && !m_ckbMultipleRowsPerRecord.isSelected());
		m_rbnSetToMissing.setEnabled(bEnabled && !m_ckbMultipleRowsPerRecord.isSelected());

		m_lblRecordLength.setEnabled(!m_mdlDelimited.getInfileOverrideFlag());
		// To stop the contents of m_txtRecordLength turning
		// gray even if the overall editable state of the panel is set
		m_txtRecordLength.setEditable(bEnabled);
		m_txtRecordLength.setEnabled(!m_mdlDelimited.getInfileOverrideFlag());

		// Update the visibility of our explanatory label component
		m_lblDisabled.setVisible(m_mdlDelimited.getInfileOverrideFlag());
		m_lblSpaceHolder.setVisible(!m_mdlDelimited.getInfileOverrideFlag());
	}

	/**
	 * Keeps the first occurrence of each character in its original order; e.g. "|:|" becomes "|:".
	 */
	private String removeDuplicates(String delimiters)
	{
		StringBuffer newDelimiters = new StringBuffer();
		for (int charIndex = 0; charIndex < delimiters.length(); charIndex++)
		{
			if (newDelimiters.indexOf(String.valueOf(delimiters.charAt(charIndex))) == -1)
			{
				newDelimiters.append(delimiters.charAt(charIndex));
			}
		}
		return newDelimiters.toString();
	}

	/**
	 * Returns true when an Others character repeats a checked fixed delimiter or an earlier Others
	 * character; e.g. comma checked with Others "|," gives true, as does Others "||", while an
	 * empty Others gives false.
	 */
	private boolean hasDuplicateDelimiters()
	{
		String others;
		StringBuffer processedDelimiters = new StringBuffer();

		if (m_ckbBlank.isSelected())
		{
			processedDelimiters.append(' ');
		}
		if (m_ckbComma.isSelected())
		{
			processedDelimiters.append(',');
		}
		if (m_ckbSemicolon.isSelected())
		{
			processedDelimiters.append(';');
		}
		if (m_ckbTab.isSelected())
		{
			processedDelimiters.append('\t');
		}

		others = m_txtOthers.getText();
		for (int charIndex = 0; charIndex < others.length(); charIndex++)
		{
			if (processedDelimiters.indexOf(String.valueOf(others.charAt(charIndex))) != -1)
			{
				return true;
			}
			processedDelimiters.append(others.charAt(charIndex));
		}
		return false;
	}

	/**
	 * Sets the four fixed checkboxes from the model's delimiter string and treats every other
	 * character as an Others delimiter. With bOthers false the Others controls are untouched; with
	 * true and no other characters, Others is unchecked but its text is kept.
	 */
	private void loadDelimiters(boolean bOthers)
	{
		StringBuffer sbDelimiters = new StringBuffer(m_mdlDelimited.getDelimiters());
		m_ckbBlank.setSelected(sbDelimiters.indexOf(" ") != -1);
		m_ckbComma.setSelected(sbDelimiters.indexOf(",") != -1);
		m_ckbSemicolon.setSelected(sbDelimiters.indexOf(";") != -1);
		m_ckbTab.setSelected(sbDelimiters.indexOf("\t") != -1);

		// The character class strips all four fixed delimiters at once; e.g. " ,|" leaves "|".
		sbDelimiters = new StringBuffer(sbDelimiters.toString().replaceAll("[ ,;\t]", ""));
		if (bOthers)
		{
			if (sbDelimiters.length() > 0)
			{
				m_ckbOthers.setSelected(true);
				m_txtOthers.setText(removeDuplicates(sbDelimiters.toString()));
			}
			else
			{
				m_ckbOthers.setSelected(false);
			}
		}
	}

	/**
	 * Builds the delimiter string in a fixed order, blank, comma, semicolon, tab, then Others
	 * characters, without repeats; the Others text is ignored unless its checkbox is selected.
	 */
	private void saveDelimiters()
	{
		StringBuffer sbDelimiters = new StringBuffer();
		if (m_ckbBlank.isSelected())
		{
			sbDelimiters.append(' ');
		}
		if (m_ckbComma.isSelected())
		{
			sbDelimiters.append(',');
		}
		if (m_ckbSemicolon.isSelected())
		{
			sbDelimiters.append(';');
		}
		if (m_ckbTab.isSelected())
		{
			sbDelimiters.append('\t');
		}
		if (m_ckbOthers.isSelected())
		{
			String others = m_txtOthers.getText();
			for (int charIndex = 0; charIndex < others.length(); charIndex++)
			{
				if (sbDelimiters.indexOf(String.valueOf(others.charAt(charIndex))) == -1)
				{
					sbDelimiters.append(others.charAt(charIndex));
				}
			}
		}

		m_mdlDelimited.setDelimiters(sbDelimiters.toString());

		// Save this as a workspace default for use in other tables
		WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		// Written on every save, so the last stored delimiter string becomes the workspace default
		// under this key.
		appDefaults.setPropertyString("DelimitedExternalTablePanel.Delimiters", sbDelimiters.toString());
	}

	/**
	 * Asks the table's server whether the file, resolved through the table's access method,
	 * exists; a null server connection or any caught failure counts as not existing. getServer()
	 * is dereferenced without a null check, so callers test it first as moveDataToView does.
	 */
	private boolean doesFileExist()
	{
		try
		{
			// Connect and pass file name to server to resolve
			WsAppServer appServer = WsAppServer.createAppServer(m_mdlDelimited.getServer().getID());
			if (appServer != null)
			{
				return appServer.doesFileExist(
					m_mdlTable.getAccessMethodFileName(m_mdlDelimited.getFileName()),
					m_mdlTable.getAccessMethodNickName(),
					m_mdlTable.getAccessMethodOptions("_temp"),
					m_mdlTable.getAccessMethodPreCode("_temp"));
			}
		}
		catch (BadServerDefinitionException ex)
		{
		}
		catch (ConfigurationException ex)
		{
		}
		catch (CodegenException ex)
		{
		}
		catch (WsAppServerFailException ex)
		{
		}
		catch (GenericError e)
		{
		}
		return false;
	}

	/**
	 * Returns the length of the longest of the first 100 lines read from the server, or 0 when no
	 * connection is made or reading fails, in which case the error is shown. moveDataToView raises
	 * a result below the default, including that 0, to the default and cuts one above the maximum
	 * down to the maximum.
	 */
	private int getRecordLengthGuess()
	{
		try
		{
			// Shows a wait cursor on the active window during the server read; the finally block
			// restores the default cursor on every path.
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getActiveWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Connect and pass file name to server to resolve
			WsAppServer appServer = WsAppServer.createAppServer(m_mdlDelimited.getServer().getID());
			if (appServer != null)
			{
				// Prep encoding parameter
				String sOptions;
				String sEncoding = m_mdlTable.getInfileEncodingTextQuoted();
				// An empty encoding passes no options to the read.
				if (!sEncoding.equals(""))
				{
					sOptions = "encoding=" + sEncoding;
				}
				else
				{
					sOptions = "";
				}

				// Read the first hundred lines
				String[] lines = appServer.readLinesFromFile(1, 100, m_mdlDelimited.getFileName(), sOptions);

				// Find the longest row
				int iMax = 0;
				for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
				{
					// e.g. lines of lengths 12, 80 and 40 give 80.
					iMax = Math.max(iMax, lines[lineIndex].length());
				}

				return iMax;
			}
		}
		catch (GenericError e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (WsAppServerFailException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getActiveWindow().setCursor(Cursor.getDefaultCursor());
		}
		return 0;
	}
}
