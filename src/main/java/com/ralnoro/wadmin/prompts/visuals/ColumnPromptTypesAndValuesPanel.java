/*
 * Swing design-time panel that edits a data-source column prompt: which tables the columns come
 * from, which column types may be picked, optional minimum and maximum column counts, and whether
 * SQL syntax is emitted. The constructor creates listeners, builds and lays out the widgets, then
 * copies any existing prompt into them with moveDataToView. getPromptDefinition reads the widgets
 * back into a new DataSourceColumnDefinition, checks the integer fields and that some column type
 * is chosen, and reports the outcome through the "contentsValid" property. The limit checkbox and
 * the minimum field push a required flag into the PropertiesCommunicator, and a "requiredState"
 * change from the communicator is pushed back into those widgets.
 */
package com.ralnoro.wadmin.prompts.visuals;

import com.ralnoro.prompts.definitions.DataSourceColumnDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.visuals.swing.designtime.BasePromptTypesAndValuesPanel;
import com.ralnoro.prompts.visuals.swing.designtime.PromptTypeInfoInterface;
import com.ralnoro.prompts.visuals.swing.designtime.PromptUtility;
import com.ralnoro.prompts.visuals.swing.designtime.PropertiesCommunicator;
import com.ralnoro.util.UserInfoInterface;
import com.ralnoro.wadmin.prompts.model.PromptTypesProvider;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class
ColumnPromptTypesAndValuesPanel
extends BasePromptTypesAndValuesPanel
{

  // i18n
  private static WAdminResource bundle =
          WAdminResource.getBundle(ColumnPromptTypesAndValuesPanel.class);

  /**
   * Starting state of the emit-SQL checkbox; moveDataToView overrides it only when the stored user
   * info says "Yes" or "No".
   */
  private final static boolean DEFAULT_EMIT_SQL_SYNTAX = false;
  private final static boolean DEFAULT_LIMIT_COLUMNS = false;
 /**
   * The default minimum number of columns for the column prompt.
   */
  private final static int DEFAULT_MINIMUM_COLUMNS = 0;
  /**
   * The number of columns displayed for the min and max columns text fields.
   */
  private final static int COLUMNS_DISPLAYED = 6;

  /**
   * Outcome of the last validation in getPromptDefinition; it starts true, and setContentsValid
   * fires a change event only when this flips.
   */
  private boolean m_bContentsValid;
  /**
   * Prompt being edited, cast from the constructor argument; when it is null, moveDataToView does
   * nothing and the widgets keep the defaults set in initialize.
   */
  private DataSourceColumnDefinition m_prompt;

  // widgets

  private WAPanel m_pnlSelectColumnsFrom;
  private JRadioButton m_rbnSelectFromSource;
  private JRadioButton m_rbnSelectFromTarget;
  private ButtonGroup m_bgpSelectColumnsFrom;
  private WAPanel m_pnlColumnTypes;
  private JCheckBox m_ckbNumericColumns;
  private JCheckBox m_ckbCharacterColumns;
  private JCheckBox m_ckbTimeColumns;
  private JCheckBox m_ckbDateColumns;
  private JCheckBox m_ckbTimeStampColumns;
  private JCheckBox m_ckbLimitColumns;
  private JLabel m_lblMinColumns;
  private JLabel m_lblMaxColumns;
  private WAIntTextField m_txtMinColumns;
  private WAIntTextField m_txtMaxColumns;
  private JCheckBox m_ckbEmitSQLSyntax;

  /**
   * Both listeners are kept in fields so getPromptDefinition can detach exactly these instances
   * once the definition is built.
   */
  private FocusListener m_lstMinValueChange;
  private PropertyChangeListener m_lstRequired;

  public final static String HELP_ID = "prompt_data_source_col";

  /**
   * The call order matters: createListeners must run before initialize, which attaches
   * m_lstMinValueChange to the minimum field (AWT ignores a null listener, so the field would
   * silently never update the required flag). initialize must run before layoutWidgets, which adds
   * the widgets it creates. moveDataToView runs last so stored values replace the defaults.
   */
  public
  ColumnPromptTypesAndValuesPanel(PropertiesCommunicator pc, PromptDefinitionInterface prompt)
  {
    super(pc);

    this.setHelpID(HELP_ID);
    this.setHelpProduct("wdb");

    m_prompt = (DataSourceColumnDefinition)(prompt);
    // Turns off the communicator's number-of-values setting; this panel sets the minimum and
    // maximum value counts itself in getPromptDefinition.
    pc.setNumberOfValuesEnabled(false);

    m_bContentsValid = true;

    createListeners();
    initialize();
    layoutWidgets();
    moveDataToView();
  }


  
  /**
   * Builds every widget with its defaults: all five column-type boxes checked, source tables
   * selected, limit unchecked, min and max fields disabled, min 0 and max left empty, emit SQL
   * off. A new prompt, with m_prompt null, keeps exactly these values.
   */
  protected void
  initialize()
  {
    m_pnlSelectColumnsFrom = new WAPanel();
    m_pnlSelectColumnsFrom.setBorder(
     WsUIUtilities.createTitledBorder(bundle.getString("ColumnPromptTypesAndValuesPanel.SelectFromLabel.txt")));
    m_rbnSelectFromSource = new JRadioButton(bundle.getString("ColumnPromptTypesAndValuesPanel.SelectFromSource.txt"));
    m_rbnSelectFromSource.setMnemonic(bundle.getString("ColumnPromptTypesAndValuesPanel.SelectFromSource.mnem").charAt(0));
    m_rbnSelectFromSource.setSelected(true);
    m_rbnSelectFromTarget = new JRadioButton(bundle.getString("ColumnPromptTypesAndValuesPanel.SelectFromTarget.txt"));
    m_rbnSelectFromTarget.setMnemonic(bundle.getString("ColumnPromptTypesAndValuesPanel.SelectFromTarget.mnem").charAt(0));

    m_bgpSelectColumnsFrom = new ButtonGroup();
    m_bgpSelectColumnsFrom.add(m_rbnSelectFromSource);
    m_bgpSelectColumnsFrom.add(m_rbnSelectFromTarget);

    m_pnlColumnTypes = new WAPanel();
    m_pnlColumnTypes.setBorder(
    WsUIUtilities.createTitledBorder(bundle.getString("ColumnPromptTypesAndValuesPanel.ColumnTypesLabel.txt")));
    m_ckbCharacterColumns =
        WsUIUtilities.createCheckBox(bundle, "ColumnPromptTypesAndValuesPanel.ColumnTypesCharacter");
    m_ckbNumericColumns =
      WsUIUtilities.createCheckBox(bundle, "ColumnPromptTypesAndValuesPanel.ColumnTypesNumeric");
    m_ckbDateColumns =
      WsUIUtilities.createCheckBox(bundle, "ColumnPromptTypesAndValuesPanel.ColumnTypesDate");
    m_ckbTimeColumns =
      WsUIUtilities.createCheckBox(bundle, "ColumnPromptTypesAndValuesPanel.ColumnTypesTime");
    m_ckbTimeStampColumns =
      WsUIUtilities.createCheckBox(bundle, "ColumnPromptTypesAndValuesPanel.ColumnTypesTimeStamp");

    m_ckbCharacterColumns.setSelected(true);
    m_ckbNumericColumns.setSelected(true);
    m_ckbDateColumns.setSelected(true);
    m_ckbTimeColumns.setSelected(true);
    m_ckbTimeStampColumns.setSelected(true);

    // The limit checkbox is driven by cLimitColumnsAction, so toggling it enables or disables the
    // count fields and recomputes the required flag.
    m_ckbLimitColumns =
      WsUIUtilities.createCheckBox(new cLimitColumnsAction());

    m_txtMinColumns = new WAIntTextField(false);
    m_lblMinColumns = WsUIUtilities.createLabelForComponent(
         m_txtMinColumns, bundle.getString("ColumnPromptTypesAndValuesPanel.MinColumns.txt"));
    m_txtMinColumns.setEnabled(false);
    m_txtMinColumns.setColumns(COLUMNS_DISPLAYED);
    m_txtMinColumns.setValue(DEFAULT_MINIMUM_COLUMNS);
    m_txtMinColumns.setAllowNegatives(false);
    // Only the minimum field gets a focus listener, because the required flag depends on the
    // minimum alone (see setRequiredMinimum).
    m_txtMinColumns.addFocusListener(m_lstMinValueChange);

    m_txtMaxColumns = new WAIntTextField(false);
    m_lblMaxColumns = WsUIUtilities.createLabelForComponent(
      m_txtMaxColumns, bundle.getString("ColumnPromptTypesAndValuesPanel.MaxColumns.txt"));
    m_txtMaxColumns.setEnabled(false);
    m_txtMaxColumns.setColumns(COLUMNS_DISPLAYED);
    m_txtMaxColumns.setAllowNegatives(false);

    m_ckbEmitSQLSyntax = new JCheckBox(bundle.getString("ColumnPromptTypesAndValuesPanel.EmitSQLSyntax.txt"));
    m_ckbEmitSQLSyntax.setMnemonic(bundle.getString("ColumnPromptTypesAndValuesPanel.EmitSQLSyntax.mnem").charAt(0));
    m_ckbEmitSQLSyntax.setSelected(DEFAULT_EMIT_SQL_SYNTAX);
  }
/**
 * The requiredState listener stays registered on the communicator until getPromptDefinition
 * removes it.
 */
private void createListeners() {
    m_lstMinValueChange = new cMinValueChanged();
    m_lstRequired = new cRequiredChanged();
    communicator.addPropertyChangeListener(m_lstRequired);
  }
  
/**
 * Outer grid: row 0 holds the select-from panel and row 1 the column-types panel, each spanning
 * four columns; row 2 holds the limit checkbox, row 3 the min and max labels and fields, and row 4
 * the emit-SQL checkbox. Only the two text fields have horizontal weight in row 3, so they share
 * any extra width.
 */
protected void
layoutWidgets()
{


  setLayout(new GridBagLayout());


  m_pnlSelectColumnsFrom.setLayout(new GridBagLayout());

  m_pnlColumnTypes.setLayout(new GridBagLayout());

  m_pnlSelectColumnsFrom.add(
    m_rbnSelectFromSource,
    new GridBagConstraints(
      0, 0,
      1, 1,
      1.0, 0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(0, 0, 0, 0), 0, 0));

  m_pnlSelectColumnsFrom.add(
      m_rbnSelectFromTarget,
      new GridBagConstraints(
        0, 1,
        1, 1,
        1.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));

  m_pnlColumnTypes.add(
    m_ckbCharacterColumns,
    new GridBagConstraints(
      0, 0,
      1, 1,
      0.0, 0.0,
      GridBagConstraints.WEST,
      GridBagConstraints.NONE,
      new Insets(0, 0, 0, 5), 0, 0));

    m_pnlColumnTypes.add(
      m_ckbNumericColumns,
      new GridBagConstraints(
        1, 0,
        1, 1,
        0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 0, 0));

  m_pnlColumnTypes.add(
      m_ckbDateColumns,
      new GridBagConstraints(
        2, 0,
        1, 1,
        0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 0, 0));

  m_pnlColumnTypes.add(
        m_ckbTimeColumns,
        new GridBagConstraints(
          3, 0,
          1, 1,
          0.0, 0.0,
          GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(0, 0, 0, 5), 0, 0));

    // Only the last type checkbox has weight 1.0, so spare width collects to its right and the
    // five boxes stay packed to the left.
    m_pnlColumnTypes.add(
        m_ckbTimeStampColumns,
        new GridBagConstraints(
          4, 0,
          1, 1,
          1.0, 0.0,
          GridBagConstraints.WEST,
          GridBagConstraints.NONE,
          new Insets(0, 0, 0, 0), 0, 0));

  add(
    m_pnlSelectColumnsFrom,
    new GridBagConstraints(
      0, 0,
      4, 1,
      1.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(5, 0, 0, 0), 0, 0));


  add(
    m_pnlColumnTypes,
    new GridBagConstraints(
      0, 1,
      4, 1,
      1.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(5, 0, 0, 0), 0, 0));

  add(
      m_ckbLimitColumns,
      new GridBagConstraints(
        0, 2,
        4, 1,
        1.0, 0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 0), 0, 0));

  add(
    m_lblMinColumns,
    new GridBagConstraints(
      0, 3,
      1, 1,
      0.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 0, 0), 0, 0));

  add(
    m_txtMinColumns,
    new GridBagConstraints(
      1, 3,
      1, 1,
      1.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 0, 5), 0, 0));

  add(
    m_lblMaxColumns,
    new GridBagConstraints(
      2, 3,
      1, 1,
      0.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 0, 0), 0, 0));

  add(
    m_txtMaxColumns,
    new GridBagConstraints(
      3, 3,
      1, 1,
      1.0, 0.0,
      GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL,
      new Insets(5, 5, 0, 5), 0, 0));

  add(
      m_ckbEmitSQLSyntax,
      new GridBagConstraints(
          0, 4,
          4, 1,
          0.0, 0.0,
          GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE,
          new Insets(5, 0, 0, 0), 0, 0));
}


  /**
   * Builds a new definition from the communicator's configured prompt, then validates the fields
   * and overlays this panel's settings. Validity is first forced to true and then set to the final
   * result, so a second failed call still fires a fresh true-to-false change. On an error a dialog
   * is shown, but the definition is still filled and returned; callers must check isContentsValid.
   */
  public PromptDefinitionInterface
  getPromptDefinition()
  {
    setContentsValid(true);
    DataSourceColumnDefinition pdi = 
      (DataSourceColumnDefinition)
        PromptUtility.newConfiguredPrompt(communicator, "DataSourceColumnDefinition");
    
    boolean bValid = true;
    try
    {
      // getValue2 throws on text that is not an integer; on failure the field is reset to 0 and
      // focused, and the definition is still built.
      m_txtMinColumns.getValue2();  // just want to check validity, not get value
    }
    catch (WAIntTextField.IllegalIntegerException iiex)
    {
    JOptionPane.showOptionDialog(
        this,
        bundle.formatString("ColumnPromptTypesAndValuesPanel.IntegerException.Error.msg.txt",
            bundle.getString("ColumnPromptTypesAndValuesPanel.Minimum.txt")),
        ERROR_MESSAGE_DIALOG_TITLE,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.ERROR_MESSAGE,
        null, ERROR_MESSAGE_DIALOG_OPTIONS,
        ERROR_MESSAGE_DIALOG_OPTIONS[0]);

      m_txtMinColumns.setValue(0);
      m_txtMinColumns.requestFocus();
      bValid = false;

    }

    // An empty maximum field is not checked here; only text that is present must parse.
    if (!("".equals(m_txtMaxColumns.getText())))
    {
      try
      {
        m_txtMaxColumns.getValue2();   // just want to check validity
      }
      catch (WAIntTextField.IllegalIntegerException iiex)
      {
        JOptionPane.showOptionDialog(
            this,
            bundle.formatString("ColumnPromptTypesAndValuesPanel.IntegerException.Error.msg.txt",
                bundle.getString("ColumnPromptTypesAndValuesPanel.Maximum.txt")),
            ERROR_MESSAGE_DIALOG_TITLE,
            JOptionPane.DEFAULT_OPTION,
            JOptionPane.ERROR_MESSAGE,
            null, ERROR_MESSAGE_DIALOG_OPTIONS,
            ERROR_MESSAGE_DIALOG_OPTIONS[0]);

        m_txtMaxColumns.setText("");
        m_txtMaxColumns.requestFocus();
        bValid = false;
      }
    }
    // Each checked type sets its own bit: character 1, numeric 2, date 4, time 8, timestamp 16.
    // For example, character and date checked give 1 | 4 = 5. isColumnTypeAllowed reads the same
    // bits back.
    long lngAllowedColumns = 0L;

    if( m_ckbNumericColumns.isSelected() ) {
      lngAllowedColumns |= 2L;
    }

    if( m_ckbCharacterColumns.isSelected() ) {
      lngAllowedColumns |= 1L;
    }

    if( m_ckbDateColumns.isSelected() ) {
      lngAllowedColumns |= 4L;
    }

    if( m_ckbTimeColumns.isSelected() ) {
      lngAllowedColumns |= 8L;
    }

    if( m_ckbTimeStampColumns.isSelected() ) {
      lngAllowedColumns |= 0x10L;
    }
    // A zero mask only marks the result invalid; the mask of 0 is still stored on the definition
    // below.
    if (lngAllowedColumns == 0)    // no allowed types defined, not allowed
    {
        JOptionPane.showOptionDialog(
          this,
          bundle.getString("ColumnPromptTypesAndValuesPanel.NoColumnTypesDefined.msg.txt"),
          ERROR_MESSAGE_DIALOG_TITLE,
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.ERROR_MESSAGE,
          null, ERROR_MESSAGE_DIALOG_OPTIONS,
          ERROR_MESSAGE_DIALOG_OPTIONS[0]);

        bValid = false;
    }
    pdi.setAllowedColumnTypes(lngAllowedColumns);
    pdi.setAllowedDataSourceTypes(new Long(1L));
    pdi.setSelectionOrdered(true);

    if( m_ckbLimitColumns.isSelected() ) {
        pdi.addUserInfo("LimitColumns", "Yes");

      int iMinimum = m_txtMinColumns.getValue();
      int iMaximum = m_txtMaxColumns.getValue();

      // The counts are stored when either value is negative or the maximum is at least the
      // minimum. Min 2 and max 5 store 2 and 5; min 2 and max -1 store min 2 and max -1; min 3 and
      // max 2 store nothing, leaving whatever newConfiguredPrompt set.
      if ((iMinimum < 0) || (iMaximum < 0) || (iMaximum >= iMinimum))
      {
        if (iMinimum >= 0)
        {
          pdi.setMinimumValueCount(iMinimum);
        }

        if (iMaximum >= 0)
        {
          pdi.setMaximumValueCount(iMaximum);
        }
        else
        {
          pdi.setMaximumValueCount(-1);
        }
      }
    } else {
        // With no limit, min -1 and max Integer.MAX_VALUE are written; moveDataToView turns
        // MAX_VALUE back into 0, so the limit box stays unchecked on reload.
        pdi.addUserInfo("LimitColumns", "No");
        pdi.setMinimumValueCount(-1);
        pdi.setMaximumValueCount(Integer.MAX_VALUE);
    }

    // Required follows the stored minimum, so a prompt that needs at least one column is marked
    // required.
    communicator.setRequired(pdi.getMinimumValueCount() > 0);
    if (m_rbnSelectFromSource.isSelected())
    {
      pdi.addUserInfo("TableSelect", "Sources");
    }
    else
    {
      pdi.addUserInfo("TableSelect", "Targets");
    }
    if( m_ckbEmitSQLSyntax.isSelected() ) {
        pdi.addUserInfo("EmitSQL", "Yes");
    } else {
        pdi.addUserInfo("EmitSQL", "No");
    }

    // set the promptType property on the new prompt
    // definition from the currently selected prompt type
    // in the prompt type provider
    PromptTypesProvider tp = (PromptTypesProvider)communicator.getPromptTypesProvider();
    // The prompt type comes from getPromptType, which is the provider's column prompt type.
    tp.setPromptType(pdi, getPromptType());     

    // After this, edits to the minimum field and requiredState changes no longer reach this panel,
    // so later widget changes are not synced with the communicator.
    m_txtMinColumns.removeFocusListener(m_lstMinValueChange);
    communicator.removePropertyChangeListener(m_lstRequired);

    setContentsValid(bValid);

    return pdi;
  }

  /**
   * Recomputes the required flag each time focus leaves the minimum field.
   */
  private class cMinValueChanged implements FocusListener
  {

    public void focusGained(FocusEvent e)
    {

    }

    public void focusLost(FocusEvent e)
    {
      setRequiredMinimum();
    }

  }

  /**
   * Lets the inner listener compare an event's source with the outer panel's communicator.
   */
  private PropertiesCommunicator getCommicator() {
    return communicator;
  }
  
  /**
   * Handles only "requiredState" events from this panel's own communicator. The limit box follows
   * the new value, and becoming required raises a minimum of 0 or less to 1. For example, required
   * true with min 0 gives limit checked, min 1 and both fields enabled.
   */
  private class cRequiredChanged implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent e) {
      if (e.getSource() == getCommicator()) {
        String propertyName = e.getPropertyName();
        if (propertyName.equals("requiredState")){
          Boolean isRequired = (Boolean)e.getNewValue();
          m_ckbLimitColumns.setSelected(isRequired.booleanValue());
          if(isRequired.booleanValue() == true && m_txtMinColumns.getValue() <=0){
            m_txtMinColumns.setValue(1);
          }
          setMinMaxEnabled();
        }
      }
    }
  
  }

  private void
  setRequiredMinimum()
  {
    // Required only when limiting is on and the minimum is above zero; limit checked with min 0
    // gives not required.
    communicator.setRequired(m_ckbLimitColumns.isSelected() && (m_txtMinColumns.getValue() > 0));
  }

  public boolean
  isContentsValid()
  {
    return m_bContentsValid;
  }

  /**
   * Stores the flag and fires "contentsValid" only on a real change.
   */
  public void
  setContentsValid(boolean bValid)
  {
    if (bValid != m_bContentsValid)
    {
      m_bContentsValid = bValid;

      // The old value is the negation of the new one, since this branch runs only when the value
      // flipped.
      this.firePropertyChange("contentsValid",
                              !m_bContentsValid,
                              m_bContentsValid);

    }

  }

  /**
   * Reads the column prompt type from the communicator's provider; getPromptDefinition stamps it
   * onto the new definition.
   */
  public PromptTypeInfoInterface getPromptType() {
    PromptTypesProvider pcm = (PromptTypesProvider)communicator.getPromptTypesProvider();
    return pcm.getColumnPromptType();
  }
  
  /**
   * Copies the stored prompt into the widgets; with a null prompt the defaults from initialize
   * stay.
   */
  public void
  moveDataToView()
  {
    if (m_prompt != null) {
      m_ckbNumericColumns.setSelected(
          isColumnTypeAllowed(2L));
      m_ckbCharacterColumns.setSelected(
          isColumnTypeAllowed(1L));
      m_ckbDateColumns.setSelected(
          isColumnTypeAllowed(4L));
      m_ckbTimeColumns.setSelected(
          isColumnTypeAllowed(8L));
      m_ckbTimeStampColumns.setSelected(
          isColumnTypeAllowed(16L));

      int intMinColumns = m_prompt.getMinimumValueCount();
      int intMaxColumns = m_prompt.getMaximumValueCount();

      // Integer.MAX_VALUE is what getPromptDefinition writes for no upper limit; showing it as 0
      // keeps the limit box unchecked and the field short.
      if (intMaxColumns == Integer.MAX_VALUE)
      {
        intMaxColumns = 0;
      }

      // The limit box is only ever checked here, never cleared, so it stays at its unchecked
      // default unless one of the counts is positive.
      if ((intMinColumns > 0) || (intMaxColumns > 0)) {
        m_ckbLimitColumns.setSelected(true);
      }

      UserInfoInterface ui = m_prompt.getUserInfo();
      if (ui != null)
      {
        Object oTableSelect = ui.get("TableSelect");
        // A missing or unknown "TableSelect" value leaves the source-tables default in place.
        if ("Sources".equals(oTableSelect))
        {
          m_rbnSelectFromSource.setSelected(true);
        }
        else if ("Targets".equals(oTableSelect))
        {
          m_rbnSelectFromTarget.setSelected(true);
        }

        Object oEmitSQL = ui.get("EmitSQL");
        if ("Yes".equals(oEmitSQL))
        {
          m_ckbEmitSQLSyntax.setSelected(true);
        }
        else if ("No".equals(oEmitSQL))
        {
          m_ckbEmitSQLSyntax.setSelected(false);
        }
      }
      // A negative minimum, such as the -1 written for no limit, leaves the field at its default
      // of 0.
      if (intMinColumns >= 0) {
        m_txtMinColumns.setValue(intMinColumns);
      }

      if (intMaxColumns >= 0) {
        m_txtMaxColumns.setValue(intMaxColumns);
      }

      // Both count fields are enabled only when limiting is on, matching setMinMaxEnabled.
      m_txtMinColumns.setEnabled(m_ckbLimitColumns.isSelected());
      m_txtMaxColumns.setEnabled(m_ckbLimitColumns.isSelected());
    }
  }
  /**
   * A stored mask of -1, or no prompt at all, allows every type; otherwise every bit of the
   * argument must be set. With mask 5, asking for 4 gives 5 & 4 = 4, so true; asking for 2 gives
   * 0, so false.
   */
  private boolean
  isColumnTypeAllowed(long lngColumnType)
  {
    long lngAllowed = m_prompt == null ? -1 : m_prompt.getAllowedColumnTypes();

    if (lngAllowed == -1)  // all column types allowed ?
    {
      return true;
    }
    else
    {
      return ((lngAllowed & lngColumnType) == lngColumnType);
    }
  }

  /**
   * Keeps both count fields enabled exactly when the limit box is checked.
   */
  private  void
  setMinMaxEnabled()
  {
    boolean blnLimitColumns = m_ckbLimitColumns.isSelected();

    m_txtMinColumns.setEnabled(blnLimitColumns);
    m_txtMaxColumns.setEnabled(blnLimitColumns);
  }


  /**
   * Toggle action behind the limit checkbox; it starts unselected with its text and mnemonic taken
   * from the bundle.
   */
  private class
  cLimitColumnsAction
  extends WsAbstractToggleAction
  {
    public cLimitColumnsAction()
    {
      setText(bundle.getString("ColumnPromptTypesAndValuesPanel.LimitColumns.txt"));
      setMnemonic(bundle.getString("ColumnPromptTypesAndValuesPanel.LimitColumns.mnem").charAt(0));
      setSelected(false);
    }

    /**
     * Enables or disables the count fields first, then recomputes the required flag from the new
     * checkbox state.
     */
    public void
    actionPerformed(ActionEvent ae)
    {
      setMinMaxEnabled();
      setRequiredMinimum();
    }
  }
}
