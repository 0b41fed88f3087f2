/*
 * Swing panel for editing the advanced settings of an external table's file: column-name handling,
 * missing values, the record range, encoding, extra and override infile text, and the override
 * delimiter. The panel reads the model through m_mdlTable and writes file values through
 * m_mdlFile. moveDataToView fills the widgets from the model. cStateListener writes radio-button,
 * combo and check-box changes to the model as they happen. moveDataToStore copies the text fields
 * back, and ModelListener refreshes individual widgets when the model reports a change.
 * saveSettingsAndCleanUp must be called when the panel is discarded, because initialize registers
 * ModelListener on the shared model. The display action validates, stores and then shows the
 * infile statement generated from the model.
 */
package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.externalfile.IDelimitedExternalFile;
import com.ralnoro.etl.models.data.externalfile.IStructuredExternalFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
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
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * A panel implementation that lets a user work with advanced properties of an external file definition
 */
public class AdvancedExternalFileParametersPanel2 extends WAPanel
{
    /**
     * Shared by the panel and the static IntDelimDocument, which uses it for its error messages.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(AdvancedExternalFileParametersPanel2.class);
    /**
     * Table-level queries (isDelimited, isSpecialCharacters, isCaseSensitive, isView) and the
     * infile statement come from here; the model listener is also registered on this table's
     * model.
     */
    private IExternalTable m_mdlTable;
    /**
     * Taken once in the constructor; every file-level getter and setter in this class goes through
     * this reference.
     */
    private IStructuredExternalFile m_mdlFile;
    private JRadioButton m_rbnSpecialColumnNamesNone;
    private JRadioButton m_rbnSpecialColumnNamesCaseSensitive;
    private JRadioButton m_rbnSpecialColumnNamesSpecialCharacters;
    private JPanel m_pnlSpecialColumnNames;
    private JLabel m_lblNumeric;
    private WAIntTextField m_txtNumeric;
    private char m_defaultMissingValueNumericDelimiter = ' ';
    /**
     * Handed to IntDelimDocument in initialize, so with the default array a space is accepted
     * alongside digits in the numeric missing-value field.
     */
    private char[] m_missingValuesNumericDelimArray = {' '}; // only by default to maintain original behavior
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
    /**
     * Registered on the model at the end of initialize and removed in saveSettingsAndCleanUp.
     */
    private IModelListener m_lsnrModel;
    /**
     * One item listener shared by the combo box, the radio buttons and both check boxes; it tells
     * them apart by event source.
     */
    private ItemListener m_lsnrState;

    /**
     * Constructs a new panel with the specified model.
     *
     * @param mdlExternalTable an external table model (a structured external file or External SAS dataset)
     */
    public AdvancedExternalFileParametersPanel2(IExternalTable mdlExternalTable)
    {
        m_mdlTable = mdlExternalTable;
        m_mdlFile = m_mdlTable.getFile();
        setHelpProduct("wdb");
        setHelpTopic("advanced_file_parameters");
        // Must come after both model fields are set, because initialize registers the model
        // listener through m_mdlTable.getModel().
        initialize();
    }

    /**
     * Creates the components of the Advanced File Parameters panel and lays them out.
     */
    protected void initialize()
    {
        // Create the event listeners
        m_lsnrModel = new ModelListener();
        // Created before createSpecialColumnNamesPanel runs, because that method attaches this
        // listener to the radio buttons; in the reverse order a null listener would be attached.
        m_lsnrState = new cStateListener();

        // Column Names panel
        createSpecialColumnNamesPanel();

        // Missing Values panel
        // - Box for a numeric missing value
        m_txtNumeric = new WAIntTextField();
        m_txtNumeric.setColumns(6);
        // Replaces the field's document so typing is filtered. With the default delimiter array,
        // "1 2" is kept as typed, while "1a" inserts only "1" and shows the numeric-only message.
        m_txtNumeric.setDocument(new IntDelimDocument(getMissingValuesNumericDelimiters()));
        m_lblNumeric = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumeric, bundle, "AdvancedExternalFileParametersPanel.Label.Numeric");

        // --- Combo box for a special missing value
        String[] saValues = {"", "_", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        // use an editable combobox so values other than the listed ones can be entered
        m_cmbSpecial = new WAComboBox(saValues);
        // Editable, so values outside the listed letters can be entered; cStateListener casts the
        // selected item to String.
        m_cmbSpecial.setEditable(true);
        // Each selection change is written straight to the model by cStateListener rather than by
        // moveDataToStore.
        m_cmbSpecial.addItemListener(m_lsnrState);
        m_lblSpecial = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbSpecial, bundle, "AdvancedExternalFileParametersPanel.Label.Special");

        // --- Layout the Missing Values panel
        JPanel pnlMissingValues = new JPanel(new GridBagLayout());
        pnlMissingValues.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.MissingValues.txt")));
        pnlMissingValues.add(m_lblNumeric, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlMissingValues.add(m_txtNumeric, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlMissingValues.add(m_lblSpecial, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlMissingValues.add(m_cmbSpecial, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // Let's do the External File Records panel
        m_txtStartRecord = new WAIntTextField();
        m_txtStartRecord.setColumns(6);
        m_lblStartRecord = WsUIUtilities.createLabelAndToolTipForComponent(m_txtStartRecord, bundle, "AdvancedExternalFileParametersPanel.Label.StartRecord");
        m_txtNumberOfRecords = new WAIntTextField();
        m_txtNumberOfRecords.setColumns(6);
        m_lblNumberOfRecords = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfRecords, bundle, "AdvancedExternalFileParametersPanel.Label.NumberOfRecords");

        // --- Layout the External File Records panel
        JPanel pnlInputLines = new JPanel(new GridBagLayout());
        pnlInputLines.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.ExternalFileRecords.txt")));
        pnlInputLines.add(m_lblStartRecord, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlInputLines.add(m_txtStartRecord, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlInputLines.add(m_lblNumberOfRecords, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        pnlInputLines.add(m_txtNumberOfRecords, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        // The create view checkbox
        m_ckbCreateView = WsUIUtilities.createCheckBox(bundle, "AdvancedExternalFileParametersPanel.CheckBox.CreateView");
        m_ckbCreateView.addItemListener(m_lsnrState);

        // Encoding of the external file
        m_txtEncoding = new WATextField(10);
        m_lblEncoding = WsUIUtilities.createLabelAndToolTipForComponent(m_txtEncoding, bundle, "AdvancedExternalFileParametersPanel.Label.Encoding");

        // Display infile statement button
        m_actDisplay = new cDisplayAction();
        m_btnDisplay = new JButton(m_actDisplay);

        // Override delimiter field
        m_txtOverrideDelimiter = new WATextField();
        m_txtOverrideDelimiter.setColumns(8);
        m_lblOverrideDelimiter = WsUIUtilities.createLabelAndToolTipForComponent(m_txtOverrideDelimiter, bundle, "AdvancedExternalFileParametersPanel.Label.OverrideDelimiter");

        // --- Layout the Delimiter Lines Records panel
        JPanel pnlDelimiterLines = new JPanel(new GridBagLayout());
        pnlDelimiterLines.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.DelimitedFileSettings.txt")));
        pnlDelimiterLines.add(m_lblOverrideDelimiter, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlDelimiterLines.add(m_txtOverrideDelimiter, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        // cTextArea repaints its background when editability changes, because updateComponents
        // toggles this area with the override check box.
        m_txtAppendOptions = new cTextArea(2, 40);
        Font fnt = m_txtAppendOptions.getFont(); // keep the style and size, switch to a monospaced font
        m_txtAppendOptions.setFont(new Font("monospaced", fnt.getStyle(), fnt.getSize()));

        m_scrAppendOptions = new JScrollPane(m_txtAppendOptions);
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrAppendOptions);
        m_lblAppendOptions = WsUIUtilities.createLabelAndToolTipForComponent(m_txtAppendOptions, bundle, "AdvancedExternalFileParametersPanel.Label.AppendOptions");

        // Text area for the override statement and the check box that turns the override on
        m_txtOverride = new cTextArea(4, 40);
        // Reads the font of the append-options area, which is already monospaced, so both areas
        // share the same face, style and size.
        fnt = m_txtAppendOptions.getFont();
        m_txtOverride.setFont(new Font("monospaced", fnt.getStyle(), fnt.getSize()));
        m_scrOverride = new JScrollPane(m_txtOverride);
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrOverride);

        // The item listener stores the override flag and re-enables widgets, and the separate
        // action listener only moves focus; both run on a user click.
        m_ckbOverride = WsUIUtilities.createCheckBox(bundle, "AdvancedExternalFileParametersPanel.CheckBox.OverrideStatement", 5);
        m_ckbOverride.addItemListener(m_lsnrState);
        m_ckbOverride.addActionListener(new cFocusMover());

        // --- Layout the entire panel
        setLayout(new GridBagLayout());
        // The grid has four columns: the left sub-panels span columns 0–1 and the right ones span
        // columns 2–3.
        add(pnlMissingValues, new GridBagConstraints(0, 2, 2, 2, .5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(m_pnlSpecialColumnNames, new GridBagConstraints(2, 2, 2, 3, .5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        add(m_ckbCreateView, new GridBagConstraints(0, 4, 2, 1, .5, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, -2, 0, 0), 0, 0));
        add(pnlInputLines, new GridBagConstraints(0, 6, 2, 2, .5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));
        add(pnlDelimiterLines, new GridBagConstraints(2, 6, 2, 2, .5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));

        // Encoding and display inline options together, with empty space between
        add(m_lblEncoding, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 10, 0, 0), 0, 0));
        add(m_txtEncoding, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 5, 0, 0), 0, 0));

        // Shares row 8 with the encoding label and field, which sit in columns 2 and 3.
        add(m_btnDisplay, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 0), 0, 0));

        add(m_lblAppendOptions, new GridBagConstraints(0, 10, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 0), 0, 0));
        add(m_scrAppendOptions, new GridBagConstraints(0, 11, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 0), 0, 0));
        add(m_ckbOverride, new GridBagConstraints(0, 12, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, -2, 0, 0), 0, 0));
        // The only component with vertical weight, so the override area takes any extra height
        // when the panel grows.
        add(m_scrOverride, new GridBagConstraints(0, 13, 4, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 2, 0, 0), 0, 0));

        // Now listen for changes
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

        // Lastly, listen to the model for changes
        m_mdlTable.getModel().addModelListener(m_lsnrModel);
    }

    // Layout for the panel of special column names options
    private void createSpecialColumnNamesPanel()
    {
        // Builds the three mutually exclusive column-name choices; their selection state is
        // written to the model by cStateListener and restored by moveDataToView and ModelListener.
        m_rbnSpecialColumnNamesNone = WsUIUtilities.createRadioButton(bundle, "AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.None");
        m_rbnSpecialColumnNamesCaseSensitive = WsUIUtilities.createRadioButton(bundle, "AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.CaseSensitive");
        m_rbnSpecialColumnNamesSpecialCharacters = WsUIUtilities.createRadioButton(bundle, "AdvancedExternalFileParametersPanel.Radiobutton.SpecialColumnNames.SpecialCharacters");
        listenForDataChangesTo(m_rbnSpecialColumnNamesNone);
        listenForDataChangesTo(m_rbnSpecialColumnNamesCaseSensitive);
        listenForDataChangesTo(m_rbnSpecialColumnNamesSpecialCharacters);

        m_rbnSpecialColumnNamesNone.addItemListener(m_lsnrState);
        m_rbnSpecialColumnNamesCaseSensitive.addItemListener(m_lsnrState);
        m_rbnSpecialColumnNamesSpecialCharacters.addItemListener(m_lsnrState);

        // The group keeps exactly one button selected. Selecting one deselects the previous
        // button, and that fires a DESELECTED event which cStateListener ignores because it acts
        // only on selected buttons.
        ButtonGroup grpMissingValues = new ButtonGroup();
        grpMissingValues.add(m_rbnSpecialColumnNamesNone);
        grpMissingValues.add(m_rbnSpecialColumnNamesCaseSensitive);
        grpMissingValues.add(m_rbnSpecialColumnNamesSpecialCharacters);

        // Let's do the special column names
        m_pnlSpecialColumnNames = new JPanel(new GridBagLayout());
        m_pnlSpecialColumnNames.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("AdvancedExternalFileParametersPanel.BorderTitle.SpecialColumnNames.txt")));
        m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesNone, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesCaseSensitive, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Vertical weight on the last button keeps all three pinned to the top of the bordered
        // panel.
        m_pnlSpecialColumnNames.add(m_rbnSpecialColumnNamesSpecialCharacters, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Empty implementation because this panel simply interacts directly with the model as the user enters data.
     */
    public void populateStore() throws MdException, RemoteException
    {
        // Not implemented
    }

    /**
     * Moves the data about the external file from the model to the user interface.
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // The buttons and check boxes also carry m_lsnrState directly, so the setSelected calls
        // below still reach cStateListener and may write the same values back to the model while
        // the panel is editable.
        setListeningForChanges(false);

        // Set appropriate radio button for special column names
        if (m_mdlTable.isSpecialCharacters())
        {
            m_rbnSpecialColumnNamesSpecialCharacters.setSelected(true);
        }
        else if (m_mdlTable.isCaseSensitive())
        {
            m_rbnSpecialColumnNamesCaseSensitive.setSelected(true);
        }
        else
        {
            m_rbnSpecialColumnNamesNone.setSelected(true);
        }

        m_txtNumeric.setText(m_mdlFile.getNumericMissingValue());
        // On an editable combo box this accepts a value that is not among the listed letters.
        m_cmbSpecial.setSelectedItem(m_mdlFile.getSpecialMissingValue());
        m_ckbCreateView.setSelected(m_mdlTable.isView());

        m_txtStartRecord.setText(m_mdlFile.getStartingRecordNumber());
        m_txtNumberOfRecords.setText(m_mdlFile.getNumberOfRecords());
        m_txtEncoding.setText(m_mdlFile.getInfileEncodingOptions());
        m_txtAppendOptions.setText(m_mdlFile.getAdditionalInfileOptions());
        m_ckbOverride.setSelected(m_mdlFile.getInfileOverrideFlag());
        m_txtOverride.setText(m_mdlFile.getInfileOverrideText());
        // The cast is made only for delimited tables; for other tables the delimiter field keeps
        // whatever text it had.
        if ( m_mdlTable.isDelimited() )
        {
            m_txtOverrideDelimiter.setText(((IDelimitedExternalFile)m_mdlFile).getOverrideDelimiter());
        }
        
        setListeningForChanges(true);
    }

    /**
     * Copies the data about the external file from the view into the model of the external file.
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
        // Copies only the text-based values. The column-name choice, special missing value,
        // create-view flag and override flag were already written by cStateListener when they
        // changed.
        m_mdlFile.setNumericMissingValue(m_txtNumeric.getText());

        m_mdlFile.setStartingRecordNumber(m_txtStartRecord.getText());
        m_mdlFile.setNumberOfRecords(m_txtNumberOfRecords.getText());
        String sEncoding = m_txtEncoding.getText();
        m_mdlFile.setInfileEncodingOptions(sEncoding);
        String sOptions = m_txtAppendOptions.getText();
        m_mdlFile.setAdditionalInfileOptions(sOptions);
        m_mdlFile.setInfileOverrideText(m_txtOverride.getText());
        // Same guard as in moveDataToView, so the cast is attempted only for delimited files.
        if ( m_mdlTable.isDelimited() )
        {
            ((IDelimitedExternalFile)m_mdlFile).setOverrideDelimiter(m_txtOverrideDelimiter.getText());
        }

        // Marks the panel as matching the model after the copy.
        setDataChanged(false);
    }

    public void saveSettingsAndCleanUp()
    {
        // Stop listening to the external file model
        m_mdlTable.getModel().removeModelListener(m_lsnrModel);
    }

    public boolean validateData()
    {
        // A start record below 1 is rejected. Negative values get the missing-start-record message
        // and 0 gets its own message, and both return focus to the field.
        int startRecord = m_txtStartRecord.getValue();

        if ( startRecord < 0 )
        {
            MessageUtil.displayMessage(bundle.getString("AdvancedExternalFileParametersPanel.Error.MissingStartRecord.txt"), JOptionPane.ERROR_MESSAGE);
            m_txtStartRecord.requestFocus();
            return false;
        }
        if ( startRecord == 0 )
        {
            MessageUtil.displayMessage(bundle.getString("AdvancedExternalFileParametersPanel.Error.ZeroStartRecord.txt"), JOptionPane.ERROR_MESSAGE);
            m_txtStartRecord.requestFocus();
            return false;
        }
        // Each text value is checked only while it is editable. With the override box selected,
        // for example, the append-options and encoding checks are skipped and only the override
        // text is split on newlines and checked.
        if ( ! m_txtOverride.isEditable() || checkLineLengths(m_txtOverride.getText().split("\\n"),bundle.getString("AdvancedExternalFileParametersPanel.InfileOverrideLocationDesc.txt")) )
        {
            // ok, so far
        }
        else
        {
            return false;
        }             
        if ( ! m_txtAppendOptions.isEditable()  || checkLineLengths(m_txtAppendOptions.getText().split("\\n"),bundle.getString("AdvancedExternalFileParametersPanel.AppendLocationDesc.txt")) )
        {
            // still ok
        }
        else
        {
            return false;
        }
        if ( ! m_txtEncoding.isEditable() || checkLineLengths(m_txtEncoding.getText().split("\\n"),bundle.getString("AdvancedExternalFileParametersPanel.EncodeOptionsLocationDesc.txt")) )
        {
            // still ok
        }
        else
        {
            return false;
        }
        // The delimiter field is editable only for delimited tables, so other tables skip this
        // check.
        if ( ! m_txtOverrideDelimiter.isEditable() || checkLineLengths(m_txtOverrideDelimiter.getText().split("\\n"),bundle.getString("AdvancedExternalFileParametersPanel.OverrideDelimiterLocationDesc.txt")) )
        {
            // still ok
        }
        else
        {
            return false;
        }
        return true;
    }
    
    private boolean checkLineLengths(String[] lines, String location)
    {
        for (int i = 0; i < lines.length; i++)
        {
            if ( lines[i].length() > 255 )
            {
                if ( 1 == SASCodeGeneration.displayLineLengthMessage(lines[i],(i+1),location) )
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes every widget's state, because several depend on both editability and the override
     * check box.
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        updateComponents();
    }

    /**
     * While the override box is selected, the start-record, record-count, encoding and
     * append-option fields are locked and only the override text can be edited. The display action
     * tracks the override box alone, not editability.
     */
    private void updateComponents()
    {
        m_txtNumeric.setEditable(isEditable());
        m_cmbSpecial.setEnabled(isEditable());
        m_ckbCreateView.setEnabled(isEditable());
        m_rbnSpecialColumnNamesNone.setEnabled(isEditable());
        m_rbnSpecialColumnNamesCaseSensitive.setEnabled(isEditable());
        m_rbnSpecialColumnNamesSpecialCharacters.setEnabled(isEditable());
        m_txtStartRecord.setEditable(isEditable() && ! m_ckbOverride.isSelected());
        m_txtNumberOfRecords.setEditable(isEditable() && ! m_ckbOverride.isSelected());
        m_txtEncoding.setEditable(isEditable() && ! m_ckbOverride.isSelected());
        m_actDisplay.setEnabled( ! m_ckbOverride.isSelected());
        m_txtAppendOptions.setEditable(isEditable() && ! m_ckbOverride.isSelected());
        m_ckbOverride.setEnabled(isEditable());
        m_txtOverride.setEditable(isEditable() && m_ckbOverride.isSelected());
        // Only delimited tables can carry an override delimiter, which moveDataToStore writes
        // through the IDelimitedExternalFile cast.
        m_txtOverrideDelimiter.setEditable(isEditable() && m_mdlTable.isDelimited());
    }

    public char getDefaultMissingValuesNumericDelimiter()
    {
        return m_defaultMissingValueNumericDelimiter;
    }

    public void setDefaultMissingValuesNumericDelimiter(char delim)
    {
        this.m_defaultMissingValueNumericDelimiter = delim;
    }

    /**
     * Returns the field's own array, so changing its elements changes what the already-built
     * numeric document accepts.
     */
    public char[] getMissingValuesNumericDelimiters()
    {
        return m_missingValuesNumericDelimArray;
    }

    /**
     * Replacing the array after construction does not affect the numeric field, because its
     * IntDelimDocument kept the array passed to it in initialize.
     */
    public void setMissingValuesNumericDelimiters(char[] delimArray)
    {
        m_missingValuesNumericDelimArray = delimArray;
    }

    /**
     * Inner class that handles an action to display the current infile statement
     */

    private class cDisplayAction extends WsAbstractAction
    {
        public cDisplayAction()
        {
            // Uses the bundle key for the caption; the two false flags are named inline.
            super(bundle, "AdvancedExternalFileParametersPanel.Action.Display", false/*bDefaultCaption*/, false/*bWindowsOnly*/);
        }

        public void actionPerformed(ActionEvent e)
        {
            // Invalid input stops the action before anything is written to the model.
            if (!validateData())
            {
                return;
            }

            try
            {
                // store the current edits in the model before building the statement
                moveDataToStore();
                String sOptions = m_txtAppendOptions.getText();
                m_mdlFile.setAdditionalInfileOptions(sOptions);

                WsCodeFragmentPane codePane = new WsCodeFragmentPane(bundle.getString("AdvancedExternalFileParametersPanel.InfileStatement.Description.txt"), 7);
                // now that any edits have been stored to the model, build and display the code
                codePane.setText(m_mdlTable.getInfileStatement());

                // This is a dialog that just displays the code
                WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("AdvancedExternalFileParametersPanel.InfileStatement.Title.txt"), true);
                // put the pane in the dialog
                dialog.setMainPanel(codePane);
                // The dialog only displays code, so OK is the only button left visible.
                dialog.setEditable(false);
                dialog.setOKButtonVisible(true);
                dialog.setCancelButtonVisible(false);
                dialog.setApplyButtonVisible(false);
                dialog.setHelpButtonVisible(false);
                dialog.setResizable(true);
                dialog.show();
            }
            catch (MdException ex)
            {
                // Each failure is reported to the user and the panel stays open; the edits already
                // stored by moveDataToStore remain in the model.
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
            catch (BadServerDefinitionException ex)
            {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Inner class to move focus to the override text when the override check box has been selected
     */
    private class cFocusMover implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Focus moves only when the box becomes selected; clearing it leaves focus where it
            // was.
            if ( m_ckbOverride.isSelected() )
            {
                m_txtOverride.requestFocus();
            }
        }
    }

    /**
     * Inner class that listens for UI state changes.
     */

    private class cStateListener implements ItemListener
    {

        /**
         * Called for both SELECTED and DESELECTED events, including those caused by setSelected
         * calls in moveDataToView and ModelListener.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getItemSelectable() == m_cmbSpecial)
            {
                // An editable combo fires for the old and the new item, and each time this stores
                // whatever is currently selected, so the model ends with the new value.
                m_mdlFile.setSpecialMissingValue((String) m_cmbSpecial.getSelectedItem());
            }
            else
            {
                // Every other source registered with this listener is a radio button or check box,
                // so the cast to JToggleButton holds.
                JToggleButton ckb = (JToggleButton) e.getItemSelectable();
                // True only for a selected button on an editable panel. Deselection events and
                // changes on a read-only panel therefore leave the column-name settings alone.
                boolean bEnabled = ckb.isSelected() && isEditable();

                if (ckb == m_rbnSpecialColumnNamesNone && bEnabled)
                {
                    // Start a compound edit for this change
                    m_mdlTable.getModel().startCompoundUndoable();
                    try
                    {
                        m_mdlFile.setCaseSensitive(false);
                        m_mdlFile.setSpecialCharacters(false);
                    }
                    finally
                    {
                        m_mdlTable.getModel().endCompoundUndoable();
                    }
                }
                else if (ckb == m_rbnSpecialColumnNamesCaseSensitive && bEnabled)
                {
                    // Start a compound edit for this change
                    m_mdlTable.getModel().startCompoundUndoable();
                    try
                    {
                        m_mdlFile.setCaseSensitive(true);
                        m_mdlFile.setSpecialCharacters(false);
                    }
                    finally
                    {
                        m_mdlTable.getModel().endCompoundUndoable();
                    }
                }
                else if (ckb == m_rbnSpecialColumnNamesSpecialCharacters && bEnabled)
                {
                    // Start a compound edit for this change
                    m_mdlTable.getModel().startCompoundUndoable();
                    try
                    {
                        // Special characters implies case sensitivity, which is why moveDataToView
                        // checks that flag first.
                        m_mdlFile.setCaseSensitive(true);
                        m_mdlFile.setSpecialCharacters(true);
                    }
                    finally
                    {
                        m_mdlTable.getModel().endCompoundUndoable();
                    }
                }
                else if (ckb == m_ckbCreateView)
                {
                    // A check box writes its value only while the panel is editable.
                    if (isEditable())
                    {
                        // While editable, bEnabled equals the check box's selected state.
                        m_mdlFile.setView(bEnabled);
                    }
                }
                else if (ckb == m_ckbOverride)
                {
                    if (isEditable())
                    {
                        // The flag is stored only while editable, but widget states below are
                        // recomputed either way.
                        m_mdlFile.setInfileOverrideFlag(bEnabled);
                    }
                    // when that is changed, other options need to be graphically disabled
                    updateComponents();
                }
            }
        }
    }

    /**
     * Inner class to handle model change events.
     */
    private class ModelListener implements IModelListener
    {
        /**
         * Maps each model event type to a refresh of the matching widget; event types not listed
         * here, such as override text or delimiter changes, are ignored.
         */
        public void modelChanged(ModelEvent ev)
        {
            String type = ev.getType();

            if (type.equals("ExternalTable:CaseSensitiveColumnNamesChanged") || type.equals("ExternalTable:SpecialCharactersInColumnNamesChanged"))
            {
                // Reset the correct button when properties change
                if (m_mdlTable.isSpecialCharacters() && m_mdlTable.isCaseSensitive())
                {
                    // Setting a radio button fires cStateListener, which on an editable panel
                    // writes the matching flag pair back to the model.
                    m_rbnSpecialColumnNamesSpecialCharacters.setSelected(true);
                }
                else if (m_mdlTable.isCaseSensitive())
                {
                    m_rbnSpecialColumnNamesCaseSensitive.setSelected(true);
                }
                else
                {
                    m_rbnSpecialColumnNamesNone.setSelected(true);
                }
            }
            else if (type.equals("ExternalTable:StartingRecordChanged"))
            {
                m_txtStartRecord.setText(m_mdlFile.getStartingRecordNumber());
            }
            else if (type.equals("ExternalTable:NumberOfRecordsChanged"))
            {
                m_txtNumberOfRecords.setText(m_mdlFile.getNumberOfRecords());
            }
            else if (type.equals("ExternalTable:InfileOverrideChanged"))
            {
                // Also fires cStateListener, which re-runs updateComponents so the locked fields
                // follow the new flag.
                m_ckbOverride.setSelected(m_mdlFile.getInfileOverrideFlag());
            }
            else if (type.equals("BaseExternalTable:CreateViewChanged"))
            {
                m_ckbCreateView.setSelected(m_mdlFile.isView());
            }
            else if (type.equals("ExternalTable:MissingSpecialValueChanged"))
            {
                m_cmbSpecial.setSelectedItem(m_mdlFile.getSpecialMissingValue());
            }
            else if (type.equals("ExternalTable:MissingNumericValueChanged"))
            {
                m_txtNumeric.setText(m_mdlFile.getNumericMissingValue());
            }
            else if (type.equals("ExternalTable:AdditionalInfileOptionsChanged"))
            {
                m_txtAppendOptions.setText(m_mdlFile.getAdditionalInfileOptions());
            }
            else if (type.equals("ExternalTable:InfileEncodingChanged"))
            {
                m_txtEncoding.setText(m_mdlFile.getInfileEncodingOptions());
            }

        }
    }

    // Text area whose background follows the editable state, like a text field
    private class cTextArea extends WATextArea
    {
        public cTextArea ( int x, int y)
        {
            super(x,y);
        }
        
        public void setEditable(boolean bEdit)
        {
            super.setEditable(bEdit);
            // Only look-and-feel colors, which are UIResource instances, are replaced; a
            // background set explicitly by code is left unchanged.
            if ((getBackground() instanceof UIResource))
            {
                // Uses the text-field colors so a locked area looks like a locked text field.
                Color clrBackground = (bEdit) ? UIManager.getColor("TextField.background") : UIManager.getColor("TextField.inactiveBackground");

                setBackground(clrBackground);
            }

        }
    }

    // Document for integer fields that also accepts the given delimiter characters
    protected static class IntDelimDocument extends WsLimitedPlainDocument
    {
        /**
         * Defaults to false, so a minus sign is rejected unless setAllowNegatives(true) is called.
         */
        private boolean m_bAllowNegative;

        /**
         * Taken from the default locale's number format symbols.
         */
        private static final char NEGATIVE_SIGN = new DecimalFormatSymbols().getMinusSign();
        /**
         * The same array object the panel passes in, so in-place changes to it take effect on
         * later insertions.
         */
        private char[] m_delimArray;

        public IntDelimDocument(char[] delimArray)
        {
            super();
            m_delimArray = delimArray;
        }

        public void setAllowNegatives(boolean b)
        {
            m_bAllowNegative = b;
        }

        public boolean getAllowNegatives()
        {
            return m_bAllowNegative;
        }

        /**
         * Number field accepts only numeric digits, the delimiter characters and, if negatives are allowed,
         * a leading minus sign.
         *
         * @param iText int - index within the text field where the insertion occurs
         * @param sText String - the key stroke character (or characters for a copy/cut)
         */
        public void insertString(int iText, String sText, AttributeSet attrs) throws BadLocationException
        {
            // null or length zero cancels processing (clicks in field)
            if (sText == null || sText.length() == 0)
            {
                return;
            }

            // If case in which negative is okay and the negative sign is being inserted into an area
            // that is not occupied by a previous negative sign then call insertString and then
            // continue processing as if the "-" is a part of the new sText.

            if (m_bAllowNegative
                    && getText(0, getLength()).indexOf(NEGATIVE_SIGN) == -1
                    && sText.indexOf(NEGATIVE_SIGN) == 0
                    && iText == 0)
            {
                // With negatives allowed, inserting "-12" into an empty field first inserts the
                // sign at 0 and then recursively filters "12" at index 1. A sign anywhere else in
                // the inserted text falls through to the character loop, where it is rejected
                // unless it is a delimiter.
                super.insertString(0, String.valueOf(NEGATIVE_SIGN), attrs);
                insertString(1, sText.substring(1), attrs);  // "-" was first character, so start at String indexed 1
                return;
            }

            // If prior text contains a negative sign then the new characters cannot
            // be allowed at index 0.
            if (getText(0, getLength()).indexOf(NEGATIVE_SIGN) >= 0
                    && iText == 0)
            {
                // Once a sign is present, any insertion at index 0 is dropped whole.
                // s_msgDisplayer may be null, in which case the rejection is silent.
                if (s_msgDisplayer != null)
                {
                    s_msgDisplayer.displayMessage(bundle.getString("Common.InsertBeforeNegativeSignErrorMessage.txt"));
                    m_bMessage = true;
                }
                return;
            }

            // caResult is sized to the source text and filled with accepted characters only;
            // iResult counts them.
            char[] caSource = sText.toCharArray();
            char[] caResult = new char[caSource.length];
            int iSource;
            int iResult = 0;
            boolean bError = false;

            // Loop on characters flagging any errant characters (neither digits nor delimiters).
            for (iSource = 0; iSource < caSource.length; iSource++)
            {
                // Example with the default space delimiter: "1x 2" keeps "1 2", sets bError for
                // the x, and then inserts "1 2".
                if (!Character.isDigit(caSource[iSource]))
                {
                    // delimiters are allowed to pass
                    if ( !isDelim(caSource[iSource]) )
                    {
                        bError = true;
                    }
                    else
                    {
                        caResult[iResult++] = caSource[iSource];
                    }
                }
                else
                {
                    // if it's a digit, and we're here then it is allowed
                    caResult[iResult++] = caSource[iSource];
                }
            }
            // Report characters that are not part of a number
            if (bError)
            {
                if (s_msgDisplayer != null)
                {
                    String sMessage = bundle.getString("Common.NumericCharactersOnlyErrorMessage.txt");
                    s_msgDisplayer.displayMessage(sMessage);
                    m_bMessage = true;
                }

                // If there was an error then we will still insert the characters that are okay (if
                // there are any).
            }
            else
            {
                // If the error has been corrected in this round then blank out any previous
                // error message.  If m_bMessage is true then a message will be active when
                // this condition occurs.
                if (m_bMessage)
                {
                    // m_bMessage is set only inside the null checks above, so s_msgDisplayer is
                    // non-null when this clears the earlier message.
                    s_msgDisplayer.displayMessage("");
                    m_bMessage = false;
                }
            }

            // Insert the string - caResult[] holds only the accepted characters.
            super.insertString(iText, new String(caResult, 0, iResult), attrs);
        }

        /**
         * Linear scan of the delimiter array; with an empty array no delimiter is ever accepted.
         */
        private boolean isDelim(char ch)
        {
            boolean bDelim = false;
            for (int i = 0; i < m_delimArray.length; i++)
            {
                char delim = m_delimArray[i];
                if ( delim == ch )
                {
                    bDelim = true;
                    break;
                }
            }
            return bDelim;
        }
    }
}
