/*
 * Builds a Swing property tab that edits the advanced file settings of an external table held in
 * an ExternalTableDataModel: column-name handling, missing values, start record and record count,
 * view creation, encoding, extra and overriding INFILE text, and a delimiter override. The
 * constructor lays out the widgets once. moveDataToView fills them from the model with change
 * listening paused, and moveDataToStore writes them back and clears the changed flag. The override
 * checkbox switches which fields are editable through updateComponents. The Display action
 * validates and stores the values, then shows the model's generated INFILE statement in a dialog.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsCodeFragmentPane;
import com.ralnoro.workspace.WsLimitedPlainDocument;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A panel that shows up in the External Table properties.
 */
public class AdvancedExternalFileParametersPanel extends WAPropertyTab {
    /**
     * Shared by the panel and its nested classes, including the static IntDelimDocument, for
     * labels, border titles and error messages.
     */
    private final static WAdminResource bundle
            = WAdminResource.getBundle(AdvancedExternalFileParametersPanel.class);

    /**
     * The constructor assigns this before calling initialize. It is read and written by
     * moveDataToView and moveDataToStore, and queried by updateComponents for isDelimited.
     */
    private ExternalTableDataModel m_mdlTable;
    
    /**
     * These three radio buttons sit in one ButtonGroup and map onto two model flags. None sets
     * both flags false, case-sensitive sets only the case flag, and special characters sets only
     * the special-characters flag.
     */
    private JRadioButton m_rbnSpecialColumnNamesNone;
    private JRadioButton m_rbnSpecialColumnNamesCaseSensitive;
    private JRadioButton m_rbnSpecialColumnNamesSpecialCharacters;
    private JPanel m_pnlSpecialColumnNames;
    private JLabel m_lblNumeric;
    private WAIntTextField m_txtNumeric;
    private char m_defaultMissingValueNumericDelimiter = ' ';
    /**
     * These characters are accepted, besides digits, in the numeric missing-values field. By
     * default that is only a space, so "1 2 3" can be typed. IntDelimDocument gets this array when
     * initialize runs and keeps that same reference.
     */
    private char[] m_missingValuesNumericDelimArray = { ' ' };
    private JLabel m_lblSpecial;
    private WAComboBox m_cmbSpecial;
    private JLabel m_lblStartRecord;
    private WAIntTextField m_txtStartRecord;
    private JLabel m_lblNumberOfRecords;
    private WAIntTextField m_txtNumberOfRecords;
    private JCheckBox m_ckbCreateView;
    private JLabel m_lblEncoding;
    private WATextField m_txtEncoding;
    private WsAbstractAction m_actDisplay;
    private JButton m_btnDisplay;
    private JLabel m_lblAppendOptions;
    private WATextArea m_txtAppendOptions;
    private JScrollPane m_scrAppendOptions;
    private JCheckBox m_ckbOverride;
    private WATextArea m_txtOverride;
    private JScrollPane m_scrOverride;
    private JLabel m_lblOverrideDelimiter;
    private WATextField m_txtOverrideDelimiter;
    
    // Constructors
    
    public AdvancedExternalFileParametersPanel(ExternalTableDataModel mdlTable) {
        super();
        
        // A RemoteException from the table lookup is handed to Workspace.handleRemoteException
        // instead of propagating. initialize runs only if the lookup succeeds.
        try {
            m_mdlTable = mdlTable;
           
            setHelpProduct("wdb");
            setHelpTopic("advanced_file_parameters");
            // The flag is true for an existing table and false for a new one.
            initialize(!m_mdlTable.getExternalTable().isNewObject());
        } catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
    }
    
    // Initializtion
    
    /**
     * Initializes the UI for this panel.
     */
    protected void initialize(boolean bProperties) {
        // This runs first because the main layout below places m_pnlSpecialColumnNames.
        createSpecialColumnNamesPanel();
        m_txtNumeric = new WAIntTextField();
        m_txtNumeric.setColumns(6);
        // This document limits typing to digits and the delimiter characters. The delimiter array
        // is fetched here, so a later setMissingValuesNumericDelimiters call that supplies a new
        // array does not reach this document.
        m_txtNumeric.setDocument(new IntDelimDocument(
                getMissingValuesNumericDelimiters()));
        m_lblNumeric = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumeric,
                bundle, "AdvancedExternalFileParametersPanel.Label.Numeric");
        // The choices are an empty entry, an underscore and the letters A to Z. The combo is
        // editable, so other text can be typed as well. moveDataToStore turns a null selection
        // into an empty string.
        String[] saValues = { "", "_", "A", "B", "C", "D", "E", "F", "G", "H",
                "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z" };
        m_cmbSpecial = new WAComboBox(saValues);
        m_cmbSpecial.setEditable(true);
        m_lblSpecial = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbSpecial,
                bundle, "AdvancedExternalFileParametersPanel.Label.Special");
        JPanel pnlMissingValues = new JPanel(new GridBagLayout());
        pnlMissingValues.setBorder(WsUIUtilities.createTitledBorder(
                bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.MissingValues.txt")));
        // Each bordered group is a two-column grid. Labels sit in column 0 with no weight, and
        // fields sit in column 1 with weightx 1 so they take any extra width.
        pnlMissingValues.add(m_lblNumeric, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlMissingValues.add(m_txtNumeric, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlMissingValues.add(m_lblSpecial, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlMissingValues.add(m_cmbSpecial, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        m_txtStartRecord = new WAIntTextField();
        m_txtStartRecord.setColumns(6);
        m_lblStartRecord = WsUIUtilities.createLabelAndToolTipForComponent(m_txtStartRecord,
                bundle, "AdvancedExternalFileParametersPanel.Label.StartRecord");
        m_txtNumberOfRecords = new WAIntTextField();
        m_txtNumberOfRecords.setColumns(6);
        m_lblNumberOfRecords = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfRecords,
                bundle, "AdvancedExternalFileParametersPanel.Label.NumberOfRecords");
        JPanel pnlInputLines = new JPanel(new GridBagLayout());
        pnlInputLines.setBorder(WsUIUtilities.createTitledBorder(
                bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.ExternalFileRecords.txt")));
        pnlInputLines.add(m_lblStartRecord, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlInputLines.add(m_txtStartRecord, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlInputLines.add(m_lblNumberOfRecords, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlInputLines.add(m_txtNumberOfRecords, new GridBagConstraints(1, 1, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        m_ckbCreateView = WsUIUtilities.createCheckBox(bundle,
                "AdvancedExternalFileParametersPanel.CheckBox.CreateView");
        m_txtEncoding = new WATextField(10);
        m_lblEncoding = WsUIUtilities.createLabelAndToolTipForComponent(m_txtEncoding,
                bundle, "AdvancedExternalFileParametersPanel.Label.Encoding");
        // The button is driven by an action so that updateComponents can enable or disable it
        // through m_actDisplay.
        m_actDisplay = new cDisplayAction();
        m_btnDisplay = new JButton(m_actDisplay);
        m_txtOverrideDelimiter = new WATextField();
        m_txtOverrideDelimiter.setColumns(8);
        m_lblOverrideDelimiter = WsUIUtilities.createLabelAndToolTipForComponent(
                m_txtOverrideDelimiter, bundle,
                "AdvancedExternalFileParametersPanel.Label.OverrideDelimiter");
        JPanel pnlDelimiterLines = new JPanel(new GridBagLayout());
        pnlDelimiterLines.setBorder(WsUIUtilities.createTitledBorder(
                bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.DelimitedFileSettings.txt")));
        pnlDelimiterLines.add(m_lblOverrideDelimiter, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlDelimiterLines.add(m_txtOverrideDelimiter, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        // cTextArea keeps the area's background in step with the editable state that
        // updateComponents sets.
        m_txtAppendOptions = new cTextArea(2, 40);
        Font fnt = m_txtAppendOptions.getFont();
        // Only the font family changes; the original style and size are kept.
        m_txtAppendOptions.setFont(new Font("monospaced", fnt.getStyle(), fnt.getSize()));  //$NON-NLS-1$
        m_scrAppendOptions = new JScrollPane(m_txtAppendOptions);
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrAppendOptions);
        m_lblAppendOptions = WsUIUtilities.createLabelAndToolTipForComponent(
                m_txtAppendOptions, bundle,
                "AdvancedExternalFileParametersPanel.Label.AppendOptions");
        m_txtOverride = new cTextArea(4, 40);
        // The style and size come from the append-options area's font, which is already the
        // monospaced one at this point.
        fnt = m_txtAppendOptions.getFont();
        m_txtOverride.setFont(new Font("monospaced", fnt.getStyle(), fnt.getSize()));  //$NON-NLS-1$
        m_scrOverride = new JScrollPane(m_txtOverride);
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrOverride);
        m_ckbOverride = WsUIUtilities.createCheckBox(bundle,
                "AdvancedExternalFileParametersPanel.CheckBox.OverrideStatement", 5);
        // The item listener reacts to every selection change, including setSelected from
        // moveDataToView, so the editable split follows the checkbox. The action listener reacts
        // only to user clicks.
        m_ckbOverride.addItemListener(new cOverrideListener());
        m_ckbOverride.addActionListener(new cFocusMover()); //Puts focus in Override Statement
        //if checkbox gets selected.
        
        setLayout(new GridBagLayout());
        // Main grid rows: missing values and special column names from row 2, view checkbox row 4,
        // record options and delimiter settings row 6, display button and encoding row 8, then
        // append options and override in rows 10 to 13.
        add(pnlMissingValues, new GridBagConstraints(0, 2, 2, 2, .5, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        add(m_pnlSpecialColumnNames, new GridBagConstraints(2, 2, 2, 3, .5, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 0, 0), 0, 0));
        add(m_ckbCreateView, new GridBagConstraints(0, 4, 2, 1, .5, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, -2, 0, 0), 0, 0));
        add(pnlInputLines, new GridBagConstraints(0, 6, 2, 2, .5, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 0, 0) , 0, 0));
        add(pnlDelimiterLines, new GridBagConstraints(2, 6, 2, 2, .5, 0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(15, 0, 0, 0) , 0, 0));

        add(m_lblEncoding, new GridBagConstraints(2, 8, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 10, 0, 0), 0, 0));
        add(m_txtEncoding, new GridBagConstraints(3, 8, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(12, 5, 0, 0), 0, 0));

        add(m_btnDisplay, new GridBagConstraints(0, 8, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 2, 0, 0), 0, 0));

        add(m_lblAppendOptions, new GridBagConstraints(0, 10, 4, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 2, 0, 0), 0, 0));
        add(m_scrAppendOptions, new GridBagConstraints(0, 11, 4, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 2, 0, 0), 0, 0));
        add(m_ckbOverride, new GridBagConstraints(0, 12, 4, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, - 2, 0, 0), 0, 0));
        // Only the override area has weighty 1 and fills both ways, so it takes any extra height
        // of the tab.
        add(m_scrOverride, new GridBagConstraints(0, 13, 4, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 2, 0, 0), 0, 0));

        // Each registered component feeds the tab's change tracking. moveDataToView turns
        // listening off while it fills these fields, so loading does not count as an edit.
        listenForDataChangesTo(m_txtNumeric);
        listenForDataChangesTo(m_cmbSpecial);
        listenForDataChangesTo(m_txtStartRecord);
        listenForDataChangesTo(m_txtNumberOfRecords);
        listenForDataChangesTo(m_ckbCreateView);
        listenForDataChangesTo(m_txtEncoding);
        listenForDataChangesTo(m_txtAppendOptions);
        listenForDataChangesTo(m_txtOverride);
        listenForDataChangesTo(m_ckbOverride);
        listenForDataChangesTo(m_txtOverrideDelimiter);
    }
    
    /**
     * Builds the three-way column-name choice and its bordered panel, and registers each button
     * for change tracking.
     */
    private void createSpecialColumnNamesPanel() {
        m_rbnSpecialColumnNamesNone = WsUIUtilities.createRadioButton(bundle,
                "AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.None");
        m_rbnSpecialColumnNamesCaseSensitive = WsUIUtilities.createRadioButton(bundle,
                "AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.CaseSensitive");
        m_rbnSpecialColumnNamesSpecialCharacters = WsUIUtilities.createRadioButton(bundle, 
                "AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.SpecialCharacters");
        listenForDataChangesTo(m_rbnSpecialColumnNamesNone);
        listenForDataChangesTo(m_rbnSpecialColumnNamesCaseSensitive);
        listenForDataChangesTo(m_rbnSpecialColumnNamesSpecialCharacters);

        // The group makes the buttons mutually exclusive. No button is selected until
        // moveDataToView picks one.
        ButtonGroup grpMissingValues = new ButtonGroup();
        grpMissingValues.add(m_rbnSpecialColumnNamesNone);
        grpMissingValues.add(m_rbnSpecialColumnNamesCaseSensitive);
        grpMissingValues.add(m_rbnSpecialColumnNamesSpecialCharacters);
        
        m_pnlSpecialColumnNames = new JPanel(new GridBagLayout());
        m_pnlSpecialColumnNames.setBorder(WsUIUtilities.createTitledBorder(
                bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.SpecialColumnNames.txt")));
        m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesNone,
                new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesCaseSensitive,
                new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // Only the last button has weighty 1, so spare height falls below the buttons and they
        // stay at the top.
        m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesSpecialCharacters,
                new GridBagConstraints(0, 2, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
     * Populates the store of the table data model.
     * 
     * @throws MdException  thrown if there is an error modifying the store.
     * @throws RemoteException  thrown if there is a communications error.
     */
    @Override
    public void populateStore() throws MdException, RemoteException {
        // This reads no widgets itself; edits reach the model only through moveDataToStore.
        m_mdlTable.populateStore();
    }

    @Override
    public void moveDataToView() throws MdException, RemoteException {
        // Listening is paused so that filling widgets from the model does not mark the tab as
        // changed. It is switched back on at the end.
        setListeningForChanges(false);
        // Special characters takes precedence if both flags are set. moveDataToStore never sets
        // both flags true.
        if (m_mdlTable.isSpecialCharactersInColumnNamesEnabled() == true)
            m_rbnSpecialColumnNamesSpecialCharacters.setSelected(true);
        else if (m_mdlTable.isCaseSensitiveColumnNamesEnabled() == true)
            m_rbnSpecialColumnNamesCaseSensitive.setSelected(true);
        else
            m_rbnSpecialColumnNamesNone.setSelected(true);
        m_txtNumeric.setText(m_mdlTable.getMissingValuesNumeric());
        m_cmbSpecial.setSelectedItem(m_mdlTable.getMissingValuesSpecial());
        m_ckbCreateView.setSelected(m_mdlTable.isCreateView());
        m_txtStartRecord.setValue(m_mdlTable.getStartRecord());
        // A count of 0 is shown as an empty field, and moveDataToStore turns an empty field back
        // into 0, so 0 and blank round-trip.
        int nRecords = m_mdlTable.getNumberObservations();
        if (nRecords == 0)
            m_txtNumberOfRecords.setText(""); //$NON-NLS-1$
        else
            m_txtNumberOfRecords.setValue(nRecords);
        m_txtEncoding.setText(m_mdlTable.getInfileEncodingText());
        m_txtAppendOptions.setText(m_mdlTable.getInfileOptionsText());
        m_ckbOverride.setSelected(m_mdlTable.isInfileOverriden());
        m_txtOverride.setText(m_mdlTable.getInfileOverrideText());
        m_txtOverrideDelimiter.setText(m_mdlTable.getOverrideDelimiter());
        setListeningForChanges(true);
    }
    
    @Override
    public void moveDataToStore() throws MdException, RemoteException {
        // The selected button fixes both flags together, so afterwards at most one of them is
        // true.
        if (m_rbnSpecialColumnNamesSpecialCharacters.isSelected()) {
            m_mdlTable.setSpecialCharactersInColumnNamesEnabled(true);
            m_mdlTable.setCaseSensitiveColumnNamesEnabled(false);
        } else if (m_rbnSpecialColumnNamesCaseSensitive.isSelected()) {
            m_mdlTable.setSpecialCharactersInColumnNamesEnabled(false);
            m_mdlTable.setCaseSensitiveColumnNamesEnabled(true);
        } else {
            m_mdlTable.setSpecialCharactersInColumnNamesEnabled(false);
            m_mdlTable.setCaseSensitiveColumnNamesEnabled(false);
        }
        // The combo is editable, so the selected item may be typed text rather than one of the
        // listed values.
        String sSpecial = (String)m_cmbSpecial.getSelectedItem();
        if (sSpecial == null)
            sSpecial = ""; //$NON-NLS-1$
        m_mdlTable.setMissingValuesSpecial(sSpecial);
        // The field text is stored as typed, delimiters included, for example "1 5 9".
        m_mdlTable.setMissingValuesNumericString(m_txtNumeric.getText());
        m_mdlTable.setCreateView(m_ckbCreateView.isSelected());
        // The value is stored as is. validateData is where a start record of 0 or below is
        // refused.
        m_mdlTable.setStartRecord(m_txtStartRecord.getValue());

        if (m_txtNumberOfRecords.getText().equals("")) //$NON-NLS-1$
            m_mdlTable.setNumberObservations(0);
        else
            m_mdlTable.setNumberObservations(m_txtNumberOfRecords.getValue());

        String sEncoding = m_txtEncoding.getText();
        m_mdlTable.setInfileEncoding(sEncoding);
        String sOptions = m_txtAppendOptions.getText();
        m_mdlTable.setInfileOptions(sOptions);
        m_mdlTable.setInfileOverride(m_ckbOverride.isSelected(), m_txtOverride.getText());
        m_mdlTable.setOverrideDelimiter(m_txtOverrideDelimiter.getText());

        // The changed flag is cleared only after every setter has returned. An MdException or
        // RemoteException above leaves it set.
        setDataChanged(false);
    }

    @Override
    public boolean validateData() {
        // Values below 0 and exactly 0 get separate messages, so only a start record of 1 or more
        // passes. Focus returns to the field in both cases.
        int startRecord = m_txtStartRecord.getValue();

        if (startRecord < 0) {
            String message = bundle.getString("AdvancedExternalFileParametersPanel.Error.MissingStartRecord.txt"); //$NON-NLS-1$
            MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
            m_txtStartRecord.requestFocus();
            return false;
        }
        if (startRecord == 0) {
            String message = bundle.getString("AdvancedExternalFileParametersPanel.Error.ZeroStartRecord.txt"); //$NON-NLS-1$
            MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
            m_txtStartRecord.requestFocus();
            return false;
        }
        // Only editable fields are checked. With the override checkbox on, the override area is
        // checked and the append options and encoding are skipped; with it off, the reverse. In a
        // read-only tab none of these checks run.
        if (m_txtOverride.isEditable()) {
            // Splitting on newline gives one entry per line, and String.split drops trailing empty
            // entries, so "a\n" gives one entry.
            String[] overrideLines = m_txtOverride.getText().split("\\n"); //$NON-NLS-1$
            if(!checkLineLengths(overrideLines, 
                    bundle.getString("AdvancedExternalFileParametersPanel.InfileOverrideLocationDesc.txt"))) //$NON-NLS-1$
                return false;
        }
        if (m_txtAppendOptions.isEditable()) {
            String[] appendLines = m_txtAppendOptions.getText().split("\\n"); //$NON-NLS-1$
            if(!checkLineLengths(appendLines,
                    bundle.getString("AdvancedExternalFileParametersPanel.AppendLocationDesc.txt"))) //$NON-NLS-1$
                return false;
        }
        if (m_txtEncoding.isEditable()) {
            // The encoding is a single-line field, so this normally gives one entry and checks its
            // whole length.
            String[] encodeLines = m_txtEncoding.getText().split("\\n");//$NON-NLS-1$
            if(!checkLineLengths(encodeLines, 
                    bundle.getString("AdvancedExternalFileParametersPanel.EncodeOptionsLocationDesc.txt"))) //$NON-NLS-1$
                return false;
        }
        // updateComponents makes this field editable only when the model reports a delimited
        // table.
        if (m_txtOverrideDelimiter.isEditable()) {
            String[] delimiterLines = m_txtOverrideDelimiter.getText().split("\\n"); //$NON-NLS-1$
            if(!checkLineLengths(delimiterLines,
                bundle.getString("AdvancedExternalFileParametersPanel.OverrideDelimiterLocationDesc.txt"))) //$NON-NLS-1$
                return false;
        }
        
        return true;
    }
    
    /**
     * Checks a list of SAS statements for length problems
     * @param statements the statements to be checked
     * @param locationDesc a description of the location of the statements
     * @return true if user wants to continue after specified line exceeds
     * max length or if statements are all shorter than allowed max length,
     * and false otherwise
     */
    private boolean checkLineLengths(String[] statements, String locationDesc) {
        for(int i = 0; i < statements.length; i++) {
            if (statements[i].length() > 255) {
                if(1 == SASCodeGeneration.displayLineLengthMessage(statements[i],
                        i+1, locationDesc))
                    return false;
            }
        }
        return true;
    }

    @Override
    public void setEditable(boolean bEditable) {
        // The superclass records the new state first, because updateComponents reads it back
        // through isEditable.
        super.setEditable(bEditable);
        updateComponents();
    }

    /**
     * Recomputes each widget's state from the tab's editable state and the override checkbox, plus
     * isDelimited for the delimiter field. For example, in an editable tab with override checked,
     * m_txtOverride becomes editable and m_txtStartRecord, m_txtNumberOfRecords, m_txtEncoding and
     * m_txtAppendOptions become read-only.
     */
    private void updateComponents() {
        m_txtNumeric.setEditable(isEditable());
        m_cmbSpecial.setEnabled(isEditable());
        m_ckbCreateView.setEnabled(isEditable());
        m_rbnSpecialColumnNamesNone.setEnabled(isEditable());
        m_rbnSpecialColumnNamesCaseSensitive.setEnabled(isEditable());
        m_rbnSpecialColumnNamesSpecialCharacters.setEnabled(isEditable());
        m_txtStartRecord.setEditable(isEditable() &&
                !m_ckbOverride.isSelected());
        m_txtNumberOfRecords.setEditable(isEditable() &&
                !m_ckbOverride.isSelected());
        m_txtEncoding.setEditable(isEditable() &&
                !m_ckbOverride.isSelected());
        // The display action ignores the tab's editable state and depends only on the checkbox. It
        // therefore stays available in a read-only tab while no override is chosen.
        m_actDisplay.setEnabled(!m_ckbOverride.isSelected());
        m_txtAppendOptions.setEditable(isEditable() &&
                !m_ckbOverride.isSelected());
        m_ckbOverride.setEnabled(isEditable());
        m_txtOverride.setEditable(isEditable() &&
                m_ckbOverride.isSelected());
        // isDelimited is read from the model on each call, so a change of table format shows here
        // only at the next call.
        m_txtOverrideDelimiter.setEditable(isEditable() &&
                m_mdlTable.isDelimited());
    }

    // Public Access
    
    /**
     * Gets the default character to use as the delimiter of multiple lists of
     * missing values.
     * 
     * @return default character to use as the delimiter.
     */
    public char getDefaultMissingValuesNumericDelimiter() {
        return m_defaultMissingValueNumericDelimiter;
    }
    
    /**
     * Sets the default character to use as the delimiter of multiple lists of
     * missing values.
     * 
     * @param cDelim  character to use as the delimiter.
     */
    public void setDefaultMissingValuesNumericDelimiter(char cDelim) {
        m_defaultMissingValueNumericDelimiter = cDelim;
    }
    
    /**
     * Gets an array of allowable characters used to delimit a multiple list of
     * missing vallues.
     * 
     * @return an array of allowable characters used to delimit a missing values
     * list.
     */
    public char[] getMissingValuesNumericDelimiters() {
        // Returns the array itself, which the document also holds, so changing its elements
        // changes what the numeric field accepts.
        return m_missingValuesNumericDelimArray;
    }
    
    /**
     * Sets the array of allowable characters used to delimit a multiple list of
     * missing vallues.
     * 
     * @param cDelims  an array of allowable characters used to delimit a
     * missing values list.
     */
    public void setMissingValuesNumericDelimiters(char[] cDelims) {
        // This replaces only the field. The document created in initialize keeps the array it was
        // given.
        m_missingValuesNumericDelimArray = cDelims;
    }

    // Inner Classes
    
    private class cOverrideListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // This is called for both select and deselect, so the editable split flips each time
            // the checkbox changes.
            updateComponents();
        }
    }

    private class cDisplayAction extends WsAbstractAction {
        public cDisplayAction() {
            super(bundle, "AdvancedExternalFileParametersPanel.Action.Display", false, false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Invalid input stops the action here, before anything is written to the model.
            if (!AdvancedExternalFileParametersPanel.this.validateData()) {
                return;
            }
            try {
                // Storing first makes the generated statement match the current widgets. It also
                // clears the tab's changed flag.
                AdvancedExternalFileParametersPanel.this.moveDataToStore();
                String sOptions = m_txtAppendOptions.getText();
                m_mdlTable.setInfileOptions(sOptions);
                WsCodeFragmentPane codePane = new WsCodeFragmentPane(
                        bundle.getString(
                                "AdvancedExternalFileParametersPanel.InfileStatement.Description.txt"), //$NON-NLS-1$
                        7);
                // getInfileStatement builds the text from the model values just stored.
                codePane.setText(m_mdlTable.getInfileStatement());
                WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString(
                        "AdvancedExternalFileParametersPanel.InfileStatement.Title.txt"), true); //$NON-NLS-1$
                dialog.setMainPanel(codePane);
                // The dialog is read-only, shows only an OK button and can be resized.
                dialog.setEditable(false);
                dialog.setOKButtonVisible(true);
                dialog.setCancelButtonVisible(false);
                dialog.setApplyButtonVisible(false);
                dialog.setHelpButtonVisible(false);
                dialog.setResizable(true);
                dialog.show();
                
            } catch (MdException ex) {
                // Metadata failures are reported together with the fixed context text; remote
                // failures go to the workspace handler.
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing"); //$NON-NLS-1$
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }
    
    // This is for movement listener for focus that will only put the focus in the
    // text area when checkbox="Override Infile Statement" is action.
    private class cFocusMover implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Focus moves only when the click left the box selected. Unchecking leaves focus where
            // it is.
            if (m_ckbOverride.isSelected()){
                m_txtOverride.requestFocus();
            }
        }
    }
    
    /**
     * This document strips every inserted character that is not a digit or one of the delimiter
     * characters. It can optionally let a single minus sign lead the text.
     */
    protected static class IntDelimDocument extends WsLimitedPlainDocument {
        private boolean m_bAllowNegative;
        /**
         * This is the default locale's minus sign, read once when the class loads.
         */
        private final static char NEGATIVE_SIGN
                = new DecimalFormatSymbols().getMinusSign();
        /**
         * The array is shared with the panel, not copied.
         */
        private char[] m_delimArray;
        
        public IntDelimDocument(char[] delimArray) {
            super();
            m_delimArray = delimArray;
        }
        
        /**
         * This is off by default. While it is off, a typed minus sign is stripped like any other
         * non-digit.
         */
        public void setAllowNegatives(boolean bAllowNegative) {
            m_bAllowNegative = bAllowNegative;
        }
        
        public boolean getAllowNegatives() {
            return m_bAllowNegative;
        }
        
        @Override
        public void insertString(int nOffset, String sText, AttributeSet a)
                throws BadLocationException {
            // Null or empty inserts are ignored, which also ends the recursive call below when the
            // sign was the only character.
            if ((sText == null) || (sText.length() == 0))
                return;
            
            // This branch needs negatives allowed, no sign yet in the text, and an insert that
            // starts with the sign at offset 0. The sign goes in at 0, and the rest is inserted at
            // 1 by a recursive call that takes the filtering path. Example: "-12a" into an empty
            // field gives "-", then "12a" filtered to "12", with the error message shown.
            if (m_bAllowNegative
                    && (getText(0, getLength()).indexOf(NEGATIVE_SIGN) == -1)
                    && (sText.indexOf(NEGATIVE_SIGN) == 0) && (nOffset == 0)) {
                super.insertString(0, String.valueOf(NEGATIVE_SIGN), a);
                insertString(1, sText.substring(1), a);
                return;
            } else if (getText(0, getLength()).indexOf(NEGATIVE_SIGN) >= 0) {
                // Once a sign is present, nothing may go at offset 0, so the sign stays first.
                if (nOffset == 0) {
                    // Don't allow text to be inserted before negative sign.
                    if (s_msgDisplayer != null) {
                        s_msgDisplayer.displayMessage(
                                bundle.getString(
                                        "Common.InsertBeforeNegativeSignErrorMessage.txt")); //$NON-NLS-1$
                        m_bMessage = true;
                    }
                    return;
                }
            }
            
            // Allowed characters are packed in order to the front of caResult, and nResult counts
            // them.
            char[] caSource = sText.toCharArray();
            char[] caResult = new char[caSource.length];
            boolean bError = false;
            int nResult = 0;
            
            for (int i = 0; i < caSource.length; i++) {
               // Example with the default array holding only a space: "12a 5" keeps "12 5" and
               // sets bError.
               if ((Character.isDigit(caSource[i])) || isDelim(caSource[i])) {
                    caResult[nResult++] = caSource[i];
                } else {
                    bError = true;
                }
            }

            // A rejected character shows a message but still inserts the characters that were
            // kept. A clean insert clears a message shown earlier, which m_bMessage records.
            if (bError) {
                if (s_msgDisplayer != null) {
                    String message = bundle.getString(
                            "Common.NumericCharactersOnlyErrorMessage.txt"); //$NON-NLS-1$
                    s_msgDisplayer.displayMessage(message);
                    m_bMessage = true;
                }
            }
            else if (m_bMessage) {
                s_msgDisplayer.displayMessage(""); //$NON-NLS-1$
                m_bMessage = false;
            }
            // A fully rejected insert still reaches here, with nResult 0, and inserts an empty
            // string.
            super.insertString(nOffset, new String(caResult, 0, nResult), a);
        }
        
        /**
         * This is a linear search of the delimiter array. With an empty array, every non-digit is
         * rejected.
         */
        private boolean isDelim(char cChar) {
            boolean bDelim = false;
            for (int j = 0; j < m_delimArray.length; j++) {
                char delim = m_delimArray[j];
                if (delim == cChar) {
                    bDelim = true;
                    break;
                }
            }
            return bDelim;
        }
    }

    /**
     * A text area whose background takes the look and feel's text-field colours as its editable
     * state changes.
     */
    private class cTextArea extends WATextArea {
        public cTextArea(int rows, int columns) {
            super(rows, columns);
        }

        @Override
        public void setEditable(boolean bEditable) {
            super.setEditable(bEditable);
            // Use the text field background colors for the editable and read-only states.
            if (getBackground() instanceof UIResource){
                Color clrBackground = bEditable ? UIManager.getColor("TextField.background") : //$NON-NLS-1$
                    UIManager.getColor("TextField.inactiveBackground"); //$NON-NLS-1$
                    setBackground(clrBackground);
            }
        }
    }

}
