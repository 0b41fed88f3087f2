/*
 * Shows and edits the maximum-generated-key settings of an SCD object. The user picks either code
 * built from a selected column, with a row-selector expression and two flags, or user written code
 * shown in a code pane. The constructor builds the actions, listeners, radio buttons and the
 * automatic-key sub-panel, then lays them out, and moveDataToView copies model values into the
 * controls with change listening switched off. User edits reach the model through the actions and
 * change listeners, and each one wraps its setter in a compound undoable on the containing model.
 * Model events come back through ModelListener to refresh the controls, and updateActions derives
 * which controls are enabled from the radio choice and edit mode.
 */
package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.scd.ISCDMaximumKeyGeneration;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for choosing how the maximum generated key is calculated: either by
 * generated code based on a selected column, or by user written code.
 */
public class DefineMaxGeneratedKeyPanel extends WAPanel {
    /**
     * Resource bundle for the panel's description, radio button labels, mnemonics and tooltips,
     * column selector texts, action texts and validation messages.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(DefineMaxGeneratedKeyPanel.class);

    // controls displayed in the panel
    private WATextArea m_description;
    /**
     * The SCD object being edited; it is also cast to IDataTransform to reach its containing model
     * for listener registration and undo grouping, so the object passed in must implement both
     * interfaces.
     */
    private ISCDMaximumKeyGeneration m_model;
    /**
     * Holds the column selector and the two check boxes; layoutComponents places it indented under
     * the automatic radio button.
     */
    private JPanel m_pnlAutoGenCode;
    /**
     * Selects the max-key column and its row-selector expression; its change listeners forward
     * both values to the model.
     */
    private SelectedColumnPanel m_colSelector;
    private JCheckBox m_ckNextAvailableKey;
    private JCheckBox m_ckUpdateTable;
    /**
     * Shows the user written code container; its editability follows the user-written radio button
     * in updateActions.
     */
    private CodePane m_pnlSource;
    private JRadioButton m_rbAutoGen;
    private JRadioButton m_rbUserWritten;
    /**
     * Groups the two radio buttons so that selecting one deselects the other.
     */
    private ButtonGroup m_btnGroup;

    // actions for displayed controls
    private WsAbstractAction m_actRadioButton;
    /**
     * The toggle action behind m_ckNextAvailableKey; it writes the check box state to the model.
     */
    private WsAbstractToggleAction m_nextAvailableKeyAction;
    /**
     * The toggle action behind m_ckUpdateTable; it writes the check box state to the model.
     */
    private WsAbstractToggleAction m_updateTableAction;

    // listeners for displayed controls
    private ChangeListener m_columnChangeListener;
    /**
     * Forwards edits of the row-selector expression text to the model.
     */
    private ChangeListener m_expressionChangeListener;
    /**
     * Added to the containing model in createListeners and removed in saveSettingsAndCleanUp.
     */
    private IModelListener m_modelListener;

    // constants
    protected static final String NEXTKEYPROPERTY = "NextKeyValue";
    protected static final String UPDATETABLEPROPERTY = "MaxKeyUpdate";
    protected static final String USERWRITTENTEXTROLE = "UserWritten";

    /**
     * Construct the panel with the supplied model.
     * @param model
     */
    public DefineMaxGeneratedKeyPanel(ISCDMaximumKeyGeneration model) {
        super();
        // initialize reads m_model for the code pane, column selector and listener registration,
        // so the model must be assigned before it runs.
        m_model = model;
        initialize();
        setHelpProduct("wdb");
        setHelpTopic("max_keycode_gen_win");
    }

    /**
     * Create the controls of the panel
     * @see com.ralnoro.workspace.WAPanel#initialize()
     */
    protected void initialize() {
        m_description = new WATextArea();
        m_description.setBehavior(1);
        String descStr =
            bundle.getString("DefineMaxGeneratedKeyPanel.Description.txt");
        m_description.setText(descStr);
        m_description.setAutosize(true);

        // The pane is seeded with the model's user written code container; loadCodePane later sets
        // it again when the container is non-null.
        m_pnlSource = new CodePane(m_model.getMaxKeyUserWrittenCode());
        Dimension preferredSize = m_pnlSource.getPreferredSize();
        // Keeps the pane's computed preferred width but fixes the height at 200 pixels;
        // layoutComponents also gives this pane the only vertical weight.
        preferredSize.height = 200;
        m_pnlSource.setPreferredSize(preferredSize);

        // create actions before radio buttons
        createActions();
        // create action listeners
        createListeners();
        // create action radio buttons
        createRadioButtons();
        // create panel for automatic maximum key generation code
        createAutoMaxKeyPanel();

        // Must run after the creation steps above, because it adds the panels, buttons and check
        // boxes those steps assign to the fields.
        layoutComponents();
    }

    /**
     * Create the radio buttons that control the user's choice for optional code
     * for maximum generated key.
     */
    protected void createRadioButtons() {
        m_rbAutoGen =
            new JRadioButton(bundle.getString("DefineMaxGeneratedKeyPanel.rbAutoGen.txt"));
        // The mnemonic is the first character of the bundle string, so an empty entry would throw
        // StringIndexOutOfBoundsException here.
        m_rbAutoGen.setMnemonic(bundle.getString("DefineMaxGeneratedKeyPanel.rbAutoGen.mnem").charAt(0));
        m_rbAutoGen.setToolTipText(bundle.getString("DefineMaxGeneratedKeyPanel.rbAutoGen.Tooltip.txt"));
        // Both radio buttons share one action, which checks which button is selected rather than
        // which one fired.
        m_rbAutoGen.addActionListener(m_actRadioButton);
        // First one is selected by default
        m_rbAutoGen.setSelected(true);

        m_rbUserWritten =
            new JRadioButton(bundle.getString("DefineMaxGeneratedKeyPanel.rbUserWritten.txt"));
        m_rbUserWritten.setMnemonic(bundle.getString("DefineMaxGeneratedKeyPanel.rbUserWritten.mnem").charAt(0));
        m_rbUserWritten.setToolTipText(bundle.getString("DefineMaxGeneratedKeyPanel.rbUserWritten.Tooltip.txt"));
        m_rbUserWritten.addActionListener(m_actRadioButton);

        // Membership in the group is what makes the two choices exclusive, both for user clicks
        // and for the setSelected calls in moveDataToView and ModelListener.
        m_btnGroup = new ButtonGroup();
        m_btnGroup.add(m_rbAutoGen);
        m_btnGroup.add(m_rbUserWritten);
    }

    /**
     * Create the panel that contains the basic faculties out of which the user
     * might choose to construct automatically generated code for the maximum
     * key calculation.
     */
    protected void createAutoMaxKeyPanel() {
        m_pnlAutoGenCode = new JPanel();
        // create the column selector
        m_colSelector =
            new SelectedColumnPanel(((IDataTransform) m_model).getModel());
        m_colSelector.setColumnButtonToolTip(bundle.getString("DefineMaxGeneratedKeyPanel.ColumnEdit.ToolTip.txt"));
        m_colSelector.setColumnSelectorDialogDescription(bundle.getString("DefineMaxGeneratedKeyPanel.ColSelection.desc.txt"));
        m_colSelector.setColumnSelectorDialogTitle(bundle.getString("DefineMaxGeneratedKeyPanel.ColSelection.title.txt"));
        // The listeners must already exist here, which is why initialize calls createListeners
        // before this method.
        m_colSelector.addColumnChangeListener(m_columnChangeListener);
        m_colSelector.addExpressionChangeListener(m_expressionChangeListener);

        // The check boxes take their text and toggle behaviour from the actions created in
        // createActions.
        m_ckNextAvailableKey = WsUIUtilities.createCheckBox(m_nextAvailableKeyAction);
        m_ckUpdateTable = WsUIUtilities.createCheckBox(m_updateTableAction);
    }

    /**
     * Load the code pane with the appropriate data
     * @throws MdException
     */
    public void loadCodePane() throws MdException {
        // Show any previously written user code
        IUserWrittenCodeContainer codeContainer =
            m_model.getMaxKeyUserWrittenCode();
        // A null container leaves the pane showing what it was built with.
        if (codeContainer != null) {
            m_pnlSource.setCodeSource(codeContainer);
        }
    }

    /**
     * Add components to the display panel.
     */
    protected void layoutComponents() {
        // The outer grid is a single column with five rows: description, automatic radio button,
        // automatic panel, user-written radio button and code pane.
        setLayout(new GridBagLayout());

        m_pnlAutoGenCode.setLayout(new GridBagLayout());
        // Empty grid rows take no space, so the check boxes in rows 2 and 3 sit directly below the
        // selector, separated only by their 5-pixel top insets.
        m_pnlAutoGenCode.add(
            m_colSelector,
            new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_pnlAutoGenCode.add(
            m_ckNextAvailableKey,
            new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        m_pnlAutoGenCode.add(
            m_ckUpdateTable,
            new GridBagConstraints(0, 3, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        add(
            m_description,
            new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(
            m_rbAutoGen,
            new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // The 15-pixel left inset indents the automatic controls under their radio button; the
        // code pane gets the same indent below.
        add(
            m_pnlAutoGenCode,
            new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), 0, 0));
        add(
            m_rbUserWritten,
            new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // This is the only component with weighty 1 and BOTH fill, so all extra height and width
        // go to the code pane.
        add(
            m_pnlSource,
            new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 15, 0, 0), 0, 0));
    }

    /**
     * Create actions for the panel
     */
    protected void createActions() {
        // Each action comes from a protected factory method, so a subclass can override the
        // factory to supply its own action.
        m_actRadioButton = createRadioButtonAction();
        m_nextAvailableKeyAction = createNextAvailableKeyAction();
        m_updateTableAction = createUpdateTableAction();
    }

    /**
     * Create listeners for user actions on the panel
     */
    protected void createListeners() {
        m_columnChangeListener = new ColumnChangeListener();
        m_expressionChangeListener = new ExpressionChangeListener();
        // The model listener is added to the containing model at once; saveSettingsAndCleanUp must
        // remove it.
        m_modelListener = new ModelListener();
        ((IDataTransform) m_model).getModel().addModelListener(m_modelListener);
    }

    protected WsAbstractAction createRadioButtonAction() {
        return new cRadioButtonAction();
    }

    protected WsAbstractToggleAction createNextAvailableKeyAction() {
        return new NextAvailableKeyAction();
    }

    protected WsAbstractToggleAction createUpdateTableAction() {
        return new UpdateTableAction();
    }

    /**
     * Update the display based on current model settings.
     */
    public void moveDataToView() throws MdException {
        // The actions and listeners return early while listening is off, so filling the controls
        // below does not write values back into the model or open undo groups.
        setListeningForChanges(false);

        // set the column for the select
        IColumn maxKeyColumn = m_model.getMaxKeyColumn();
        // A null column leaves the selector's current column unchanged.
        if (maxKeyColumn != null) {
            m_colSelector.setColumn(maxKeyColumn);
        }

        // set the radio buttons for the optional generated code
        m_rbAutoGen.setSelected(m_model.isGenerateMaxKeyCode());
        // Because the buttons share a ButtonGroup, a false flag does not deselect a button;
        // whichever true flag is applied last wins, so if both flags are true the user-written
        // button ends up selected.
        m_rbUserWritten.setSelected(m_model.isUseMaxKeyUserWrittenCode());

        // set the check boxes
        m_ckNextAvailableKey.setSelected(m_model.isNextKeyValueInGenKey());
        m_ckUpdateTable.setSelected(m_model.isUpdateTableWithMaxKey());

        // set the where clause for the row selector
        ITextExpression maxKeyRowSelectorExpression =
            (ITextExpression) m_model.getMaxKeyRowSelectorExpression();
        // The text is built with a null first argument and the transform's quoting setting. Each
        // exception type is reported to the user, and loading of the remaining controls continues.
        if (maxKeyRowSelectorExpression != null) {

            try {
                String text =
                    maxKeyRowSelectorExpression.getText(
                        null,
                        ((IDataTransform) m_model).isQuotingNeeded());
                m_colSelector.setExpression(text);
            } catch (RemoteException e1) {
                Workspace.handleRemoteException(e1);
            } catch (CodegenException e1) {
                MessageUtil.displayMessage(
                    e1.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
            } catch (MdException e1) {
                MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
            } catch (BadServerDefinitionException e1) {
                MessageUtil.displayMessage(
                    e1.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
            } catch (BadLibraryDefinitionException e1) {
                MessageUtil.displayMessage(
                    e1.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
            } catch (ServerException e1) {
                MessageUtil.displayMessage(
                    e1.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
            }
        }

        // Fill the code panel
        try {
            // An MdException from loadCodePane propagates out of moveDataToView, but the finally
            // block still turns listening back on.
            loadCodePane();

            // Applies the enabled states for whichever radio button the model selected above.
            updateActions();
        } finally {
            // Turned back on after all controls and the code pane are loaded, even if loadCodePane
            // throws MdException.
            setListeningForChanges(true);
        }
    }

    public void moveDataToStore() {
        // The pane is saved only when the model says user written code is in use; otherwise edits
        // in the pane are not written back.
        if (m_model.isUseMaxKeyUserWrittenCode())
            m_pnlSource.save();
    }

    /**
     * Toggle the edit mode of the controls.
     *
     * @see com.ralnoro.workspace.WAPanel#setEditable(boolean)
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);

        // The radio buttons and selector follow edit mode here; updateActions then narrows the
        // selector, check boxes and code pane by the radio choice.
        m_rbAutoGen.setEnabled(bEditable);
        m_rbUserWritten.setEnabled(bEditable);
        m_colSelector.setEditable(bEditable);
        updateActions();
    }

    protected void updateActions() {
        boolean bEditable = isEditable();
        // enable or disable the generate maximum key controls based on
        // 1) radio button claims user wants generated maximum key calculation
        // 2) editability
        m_colSelector.setEnabled(bEditable && m_rbAutoGen.isSelected());
        m_ckNextAvailableKey.setEnabled(bEditable && m_rbAutoGen.isSelected());
        m_ckUpdateTable.setEnabled(bEditable && m_rbAutoGen.isSelected());
        // Code pane editability follows the radio selection and isEditable, like the
        // generated-key controls above.
        m_pnlSource.setEditable(bEditable && m_rbUserWritten.isSelected());
    }

    /**
     * Update the contents of the code panel based on the model.
     */
    protected void updateUserWrittenCode() {
        try {
            // Reads the code text from the container's source; a null container or null source
            // leaves the pane's text unchanged.
            IUserWrittenCodeContainer container =
                m_model.getMaxKeyUserWrittenCode();
            if (container != null) {
                ICodeSource codeSource = container.getUserWrittenSourceCode();
                if (codeSource != null) {
                    String text = codeSource.getCode();
                    m_pnlSource.setText(text);
                }
            }
        } catch (ServerException ex) {
            // Server failures are shown as a message rather than thrown.
            MessageUtil.displayMessage(ex.getLocalizedMessage());
        }
    }

    /**
     * Unregister listeners.
     */
    public void saveSettingsAndCleanUp() {
        // unregister listeners
        ((IDataTransform) m_model).getModel().removeModelListener(
            m_modelListener);
        // These removals mirror the registrations in createListeners and createAutoMaxKeyPanel, so
        // the containing model and selector stop holding references to this panel.
        m_colSelector.removeColumnChangeListener(m_columnChangeListener);
        m_colSelector.removeExpressionChangeListener(
            m_expressionChangeListener);

        super.saveSettingsAndCleanUp();
    }

    /**
     * @see com.ralnoro.workspace.WAPanel#validateData()
     */
    public boolean validateData() {
        // User wants to specify their own code. Make sure what they've
        // written is valid.
        if (m_rbUserWritten.isSelected()) {
            // With user written code chosen, validity is decided entirely by the code pane.
            if (!m_pnlSource.validateData())
                return false;
        }
        else {
            // Generate the key code themselves. If the data is invalid, make
            // sure user gets a complaint.
            if (m_colSelector.getColumn() == m_model.getGenerateKeyColumn()) {
                // When the selector's column is the same object as the generate-key column, a
                // non-empty row-selector expression, the update-table flag and the next-key flag
                // are each rejected, in that order. The first failure shows its message, focuses
                // the matching control and returns false.
                if (m_colSelector.getExpression().length() > 0) {
                    MessageUtil.displayMessage(
                        bundle.getString("DefineMaxGeneratedKeyPanel.RowSelectorOnGenkeyError.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    m_colSelector.grabFocus();
                    return false;
                }
                // The flags are read from the model, which the toggle actions keep in step with
                // the check boxes.
                if (m_model.isUpdateTableWithMaxKey()) {
                    MessageUtil.displayMessage(
                        bundle.getString("DefineMaxGeneratedKeyPanel.UpdateFlagError.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    m_ckUpdateTable.grabFocus();
                    return false;
                }
                if (m_model.isNextKeyValueInGenKey()) {
                    MessageUtil.displayMessage(
                        bundle.getString("DefineMaxGeneratedKeyPanel.NextAvailFlagError.txt"),
                        JOptionPane.ERROR_MESSAGE);
                    m_ckNextAvailableKey.grabFocus();
                    return false;
                }
            }
        }

        // Reached when user code validates, or when the selected column is a different object from
        // the generate-key column, or when none of the three checks fails.
        return true;
    }

    /**
     * Handle a toggle of to the radio buttons that control which type of code
     * will be generated to calculate the maximum generated key value.
     */
    protected class cRadioButtonAction extends WsAbstractAction {
        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Ignored while moveDataToView or another caller has listening switched off, so
            // programmatic selection does not write back to the model.
            if (!isListeningForChanges())
                return;

            // Both flag setters sit in one compound undoable, so a single undo reverts the switch;
            // ending it in finally keeps the undo grouping balanced if a setter throws.
            try {
                ((IDataTransform) m_model).getModel().startCompoundUndoable();

                // The two flags are always set to opposite values; if neither button is selected,
                // the model is left as it was.
                if (m_rbAutoGen.isSelected()) {
                    m_model.setGenerateMaxKeyCode(true);
                    m_model.setUseMaxKeyUserWrittenCode(false);
                }
                else if (m_rbUserWritten.isSelected()) {
                    m_model.setGenerateMaxKeyCode(false);
                    m_model.setUseMaxKeyUserWrittenCode(true);
                }
            } finally {
                ((IDataTransform) m_model).getModel().endCompoundUndoable();
            }
            // Runs after the undo group closes and refreshes the enabled state for the newly
            // chosen mode.
            updateActions();
        }
    }

    protected class NextAvailableKeyAction extends WsAbstractToggleAction {
        public NextAvailableKeyAction() {
            // Text and related properties come from the bundle under the NextAvailableKey action
            // key.
            super(
                bundle,
                "DefineMaxGeneratedKeyPanel.Action.NextAvailableKey",
                0);
        }

        public void actionPerformed(ActionEvent e) {
            if (!isListeningForChanges())
                return;

            try {
                ((IDataTransform) m_model).getModel().startCompoundUndoable();

                // The toggle has already changed the check box, so its current selection is the
                // new value.
                m_model.setNextKeyValueInGenKey(
                    m_ckNextAvailableKey.isSelected());
            } finally {
                ((IDataTransform) m_model).getModel().endCompoundUndoable();
            }
        }
    }

    protected class UpdateTableAction extends WsAbstractToggleAction {
        public UpdateTableAction() {
            // Text and related properties come from the bundle under the UpdateTable action key.
            super(
                bundle,
                "DefineMaxGeneratedKeyPanel.Action.UpdateTable",
                0);
        }

        public void actionPerformed(ActionEvent e) {
            if (!isListeningForChanges())
                return;

            try {
                ((IDataTransform) m_model).getModel().startCompoundUndoable();

                // The model's update-table flag is what validateData later checks against the
                // generate-key column.
                m_model.setUpdateTableWithMaxKey(m_ckUpdateTable.isSelected());
            } finally {
                ((IDataTransform) m_model).getModel().endCompoundUndoable();
            }
        }
    }

    private class ColumnChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            if (!isListeningForChanges())
                return;

            try {
                ((IDataTransform) m_model).getModel().startCompoundUndoable();

                // Copies the selector's current column into the model as the max-key column.
                m_model.setMaxKeyColumn(m_colSelector.getColumn());
            } finally {
                ((IDataTransform) m_model).getModel().endCompoundUndoable();
            }
        }
    }

    private class ExpressionChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
            if (!isListeningForChanges())
                return;

            // Each expression edit becomes its own compound undoable step.
            try {
                ((IDataTransform) m_model).getModel().startCompoundUndoable();

                // tell the model the expression has changed
                m_model.setMaxKeyRowSelectorExpressionText(
                    m_colSelector.getExpression());
            } finally {
                ((IDataTransform) m_model).getModel().endCompoundUndoable();
            }
        }
    }

    /**
     * Listen for changes to the model to keep the view up to date with the
     * model configuration.
     */
    protected class ModelListener implements IModelListener {
        /**
         * Receives events from the whole containing model, so it first filters for events about
         * this SCD object or its row-selector expression.
         */
        public void modelChanged(ModelEvent event) {
            String type = event.getType();
            IObject object = event.getModelObject();

            // Only care if it is for the model we are interested in.
            if (object != m_model
                && object != m_model.getMaxKeyRowSelectorExpression())
                return;

            // The generate-code and user-code activation events refresh both radio buttons from
            // the model's flags.
            if (type == "SCDTransformModel:GenerateMaxKeyCodeChanged"
                || type == "IUserWrittenCode:activeChanged") {
                m_rbUserWritten.setSelected(
                    m_model.isUseMaxKeyUserWrittenCode());
                m_rbAutoGen.setSelected(m_model.isGenerateMaxKeyCode());
            }
            else if (type == "SCDTransformModel:MaxkeyColumnChanged")
                m_colSelector.setColumn(m_model.getMaxKeyColumn());
            else if (type == "SCDTransformModel:MaxkeyExpressionChanged") {
                // Pushes the model's expression text into the selector after the model reports an
                // expression change.
                String expression = m_model.getMaxKeyRowSelectorExpressionText();
                m_colSelector.setExpression(expression);
            }
            else if (type == "SCDTransformModel:NextKeyInGenKeyChanged")
                m_ckNextAvailableKey.setSelected(m_model.isNextKeyValueInGenKey());
            else if (type == "SCDTransformModel:UpdateTableWithMaxKeyChanged")
                m_ckUpdateTable.setSelected(m_model.isUpdateTableWithMaxKey());
            else if (type == "TextExpression:TextChanged") {
                String expression = m_model.getMaxKeyRowSelectorExpressionText();
                String sCurrentExpr = m_colSelector.getExpression();
                // When the selector already holds the model's text, the handler returns before
                // setExpression and updateActions, leaving the selector untouched.
                if (expression.equals(sCurrentExpr))
                    return;
                m_colSelector.setExpression(expression);
            }
            // Reached for every event that passes the filter except the early return above,
            // including event types not matched by any branch.
            updateActions();
        }
    }
}
