/*
 * Builds and runs the View Data options tab, whose checkboxes, number fields, a spinner and three
 * combo boxes are read from and written to the workspace's application-defaults file. The
 * constructor must call initialize before layoutWidgets, because the panel builders place the
 * widgets that initialize creates. moveDataToView loads each property with a fallback default and
 * then sets which widgets are enabled. validateData checks the entered values and shows at most
 * one error dialog, and moveDataToStore writes the properties back only when some value differs
 * from what is stored. Each checkbox runs a small toggle action that calls a protected
 * on...Clicked hook, and a subclass can override those hooks together with the panel builders and
 * validators.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Most of the logic sits in protected methods: a get...Panel builder and a validate... check for
 * each titled section, plus one on...Clicked hook for each checkbox.
 */
public class ViewDataGlobalOptionsTab extends WAPropertyTab {
    /**
     * Static initializers run in the order they appear, so this bundle must be declared before
     * ON_EDIT_ERROR_VALUE, which reads from it, and the inner action classes also pass it to their
     * superclass.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(ViewDataGlobalOptionsTab.class);

    /**
     * The position of each entry is what gets stored: ViewData.MultiRowOperationErrors holds the
     * selected index, with 0 (the first entry) as the default. Reordering this array would change
     * the meaning of values already saved.
     */
    private static final String[] ON_EDIT_ERROR_VALUE = {bundle.getString("ViewDataGlobalOptionsTab.MultiRowErrorsPrompt.txt"), bundle.getString("ViewDataGlobalOptionsTab.MultiRowErrorsIgnore.txt"), bundle.getString("ViewDataGlobalOptionsTab.MultiRowErrorsAbort.txt")};
    /**
     * These are seed patterns only, added by moveDataToView when loadItems returns no saved date
     * formats.
     */
    private static final String[] DATE_FORMATS = {"ddMMMyyyy", "M/dd", "M/dd/yy", "MM/dd/yy", "dd-MMM-yy", "dd-MMM-yyyy", "MMMM dd, yyyy"};
    /**
     * The same prefix text appears literally in the loadItems and saveItems calls for the
     * date-format combo.
     */
    protected static final String DATE_FORMAT_KEY = "ViewData.DateFormat.";
    /**
     * Seed date-time patterns for an empty list; in SimpleDateFormat, hh is the 1-12 hour and kk
     * is the 1-24 hour.
     */
    private static final String[] DATETIME_FORMATS = {"MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy kk:mm:ss a"};
    protected static final String DATETIME_FORMAT_KEY = "ViewData.DateTimeFormat.";
    private JCheckBox m_clearQueryOptionsOnRefresh;
    private JCheckBox m_promptOnLongRunningNavigation;
    private JCheckBox m_columnNameInHeader;
    private JCheckBox m_descriptionInHeader;
    private JCheckBox m_columnMDNameInHeader;
    private JCheckBox m_applyMetadataFormats;
    private JCheckBox m_applyPermanentFormats;
    /**
     * Number of recent search strings to keep; its integer model allows 0 to 999.
     */
    private JSpinner m_recentSearchStringsCount;
    private JCheckBox m_ignoreInvalidColumnNames;
    private WAComboBox m_multiRowOperationErrorHandling;
    private WAComboBox m_defaultDateFormat;
    private WAComboBox m_defaultDateTimeFormat;
    private JCheckBox m_editSCD2Tables;
    private JCheckBox m_deleteRowsWithoutPrompt;
    /**
     * The offset-threshold label and field are enabled only while m_promptOnLongRunningNavigation
     * is selected.
     */
    private JLabel m_lblOffsetThreshold;
    private WAIntTextField m_txtOffsetThreshold;
    /**
     * The row-limit checkbox enables m_lblRowLimit and m_txtRowLimit and decides whether the limit
     * value is validated and saved.
     */
    private JCheckBox m_ckbRowLimit;
    private JLabel m_lblRowLimit;
    private WAIntTextField m_txtRowLimit;

    /**
     * If the two calls were swapped, the panel builders would be given fields that are still null.
     */
    public ViewDataGlobalOptionsTab() {
        initialize();
        layoutWidgets();
        setName(bundle.getString("ViewDataGlobalOptionsTab.Name.txt"));
    }

    @Override
    protected void initialize() {
        // The superclass setup runs first; everything after it only creates and configures
        // widgets, and no stored values are read until moveDataToView.
        super.initialize();
        this.m_clearQueryOptionsOnRefresh = WsUIUtilities.createCheckBox(new ClearQueryOptionsOnRefreshAction());
        this.m_promptOnLongRunningNavigation = WsUIUtilities.createCheckBox(new PromptOnLongRunningNavigationAction());
        String bundleStr = null;
        String labelText = null;
        int mnemonicsIndex = -1;
        // The tooltip shows the same 1000 to 10000000 range that validateGeneralPanel enforces, so
        // both places must change together.
        bundleStr = bundle.formatString("ViewDataGlobalOptionsTab.PromptOnLongRunningNavigation.tip", 1000, 10000000);
        this.m_promptOnLongRunningNavigation.setToolTipText(bundleStr);
        this.m_txtOffsetThreshold = new WAIntTextField();
        this.m_txtOffsetThreshold.setColumns(10);
        // Caps typing at the digit count of the upper bound: log10(1.0E7) is 7, plus 1.1 gives
        // 8.1, which truncates to 8 characters. The extra 0.1 guards against a log result landing
        // just under a whole number.
        this.m_txtOffsetThreshold.setMaxCharacters((int) (Math.log10(1.0E7d) + 1.1d));
        bundleStr = bundle.getString("ViewDataGlobalOptionsTab.OffsetThresholdLabel.txt");
        // The bundle text carries a mnemonic marker. The label gets the text without it, and the
        // marker's index is looked up separately; -1 means there is none, and then no mnemonic is
        // set.
        labelText = Util.getLabelWithoutMnemonic(bundleStr);
        this.m_lblOffsetThreshold = WsUIUtilities.createLabelForComponent(this.m_txtOffsetThreshold, labelText);
        mnemonicsIndex = Util.getDisplayedMnemonicIndex(bundleStr);
        if (mnemonicsIndex > -1) {
            int mnemonic = Util.getDisplayedMnemonic(bundleStr);
            this.m_lblOffsetThreshold.setDisplayedMnemonic(mnemonic);
            this.m_lblOffsetThreshold.setDisplayedMnemonicIndex(mnemonicsIndex);
        }
        this.m_ckbRowLimit = WsUIUtilities.createCheckBox(new RowLimitAction());
        // The row-limit tooltip uses the range 1000 to 200000000, the same bounds
        // validateGeneralPanel checks.
        bundleStr = bundle.formatString("ViewDataGlobalOptionsTab.RowLimitOption.tip", 1000, 200000000);
        this.m_ckbRowLimit.setToolTipText(bundleStr);
        this.m_txtRowLimit = new WAIntTextField();
        this.m_txtRowLimit.setColumns(10);
        // log10(2.0E8) is about 8.30, plus 1.1 gives about 9.40, which truncates to 9 characters,
        // enough for 200000000.
        this.m_txtRowLimit.setMaxCharacters((int) (Math.log10(2.0E8d) + 1.1d));
        bundleStr = bundle.getString("ViewDataGlobalOptionsTab.RowLimitLabel.txt");
        labelText = Util.getLabelWithoutMnemonic(bundleStr);
        this.m_lblRowLimit = WsUIUtilities.createLabelForComponent(this.m_txtRowLimit, labelText);
        mnemonicsIndex = Util.getDisplayedMnemonicIndex(bundleStr);
        if (mnemonicsIndex > -1) {
            int mnemonic = Util.getDisplayedMnemonic(bundleStr);
            this.m_lblRowLimit.setDisplayedMnemonic(mnemonic);
            this.m_lblRowLimit.setDisplayedMnemonicIndex(mnemonicsIndex);
        }
        this.m_columnNameInHeader = WsUIUtilities.createCheckBox(new ColumnNameInHeaderAction());
        this.m_descriptionInHeader = WsUIUtilities.createCheckBox(new ColumnDescriptionInHeaderAction());
        this.m_columnMDNameInHeader = WsUIUtilities.createCheckBox(new ColumnMetadataNameInHeaderAction());
        this.m_applyMetadataFormats = WsUIUtilities.createCheckBox(new ApplyMetadataFormatsAction());
        this.m_applyPermanentFormats = WsUIUtilities.createCheckBox(new ApplyPermanentFormatsAction());
        // The starting value 0 is a placeholder until moveDataToView sets the stored count. The
        // model keeps Integer values, which moveDataToStore casts back.
        this.m_recentSearchStringsCount = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
        this.m_ignoreInvalidColumnNames = WsUIUtilities.createCheckBox(new IgnoreInvalidColumnNamesAction());
        // Left empty here; moveDataToView refills it from ON_EDIT_ERROR_VALUE each time it runs.
        this.m_multiRowOperationErrorHandling = new WAComboBox();
        this.m_defaultDateFormat = new WAComboBox();
        // Editable so that a custom pattern can be typed; validateEditingPanel rejects text that
        // SimpleDateFormat cannot parse. The fixed 175x20 minimum and preferred sizes keep the
        // field from changing width with its contents.
        this.m_defaultDateFormat.setEditable(true);
        this.m_defaultDateFormat.setMinimumSize(new Dimension(175, 20));
        this.m_defaultDateFormat.setPreferredSize(new Dimension(175, 20));
        this.m_defaultDateTimeFormat = new WAComboBox();
        // Same editable setup and fixed size as the date-format combo, checked by the second step
        // of validateEditingPanel.
        this.m_defaultDateTimeFormat.setEditable(true);
        this.m_defaultDateTimeFormat.setMinimumSize(new Dimension(175, 20));
        this.m_defaultDateTimeFormat.setPreferredSize(new Dimension(175, 20));
        this.m_editSCD2Tables = WsUIUtilities.createCheckBox(new AllowSCD2EditAction());
        this.m_deleteRowsWithoutPrompt = WsUIUtilities.createCheckBox(new DeleteWithoutPromptAction());
        // Help product and topic for this tab's help link.
        setHelpProduct("wdb");
        setHelpTopic("options_view_data");
    }

    @Override
    protected void layoutWidgets() {
        // Each builder creates a new WAPanel and adds the shared widgets to it, so this method is
        // meant to run once per tab.
        WAPanel generalPanel = getGeneralPanel();
        WAPanel columnHeadersPanel = getColumnHeadersPanel();
        WAPanel formatsPanel = getFormatsPanel();
        WAPanel searchPanel = getSearchPanel();
        WAPanel editingPanel = getEditingPanel();
        setLayout(new GridBagLayout());
        // The NORTHWEST anchor and HORIZONTAL fill make each panel span the width and stack from
        // the top.
        add(generalPanel, new GridBagConstraints(0, 0, 1, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(columnHeadersPanel, new GridBagConstraints(0, 1, 1, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(formatsPanel, new GridBagConstraints(0, 2, 1, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(searchPanel, new GridBagConstraints(0, 3, 1, 1, 0.5d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Only this last row has a vertical weight (1.0), so any extra height goes below the
        // editing panel and the sections above stay packed at the top.
        add(editingPanel, new GridBagConstraints(0, 4, 1, 1, 0.5d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void moveDataToView() throws MdException, RemoteException {
        // Reads the shared application-defaults file. Every key here is read with the same default
        // that moveDataToStore uses in its comparison, so an unset property does not count as a
        // change.
        super.moveDataToView();
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        this.m_clearQueryOptionsOnRefresh.setSelected(file.getPropertyBoolean("ViewData.RefreshClearQueryoptions", false));
        this.m_promptOnLongRunningNavigation.setSelected(file.getPropertyBoolean("ViewData.PromptForLongRunningNavigation", true));
        // The offset value is loaded even when the prompt is unchecked, so the disabled field
        // shows the last stored value. Its enabled state follows the checkbox, as it does in
        // onPromptOnLongRunningNavigationClicked.
        boolean checked = this.m_promptOnLongRunningNavigation.isSelected();
        int offsetThreshold = file.getPropertyInt("ViewData.OffsetThresholdValue", 10000);
        this.m_txtOffsetThreshold.setValue(offsetThreshold);
        this.m_lblOffsetThreshold.setEnabled(checked);
        this.m_txtOffsetThreshold.setEnabled(checked);
        // The variable checked is reused for the row-limit checkbox, which enables its own label
        // and field in the same way.
        checked = file.getPropertyBoolean("ViewData.RowLimit", false);
        this.m_ckbRowLimit.setSelected(checked);
        int rowLimit = file.getPropertyInt("ViewData.RowLimitValue", 100000);
        this.m_txtRowLimit.setValue(rowLimit);
        this.m_lblRowLimit.setEnabled(checked);
        this.m_txtRowLimit.setEnabled(checked);
        this.m_columnNameInHeader.setSelected(file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true));
        this.m_descriptionInHeader.setSelected(file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false));
        this.m_columnMDNameInHeader.setSelected(file.getPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", false));
        this.m_applyPermanentFormats.setSelected(file.getPropertyBoolean("ViewData.ShowPermanentFormats", false));
        this.m_applyMetadataFormats.setSelected(file.getPropertyBoolean("ViewData.ShowFormattedData", true));
        // Must run after both format checkboxes are loaded. Example: ShowFormattedData true and
        // ShowPermanentFormats false leaves the permanent-formats box selected and disabled,
        // overriding the loaded false.
        onApplyMetadataFormatsClicked();
        // The stored int is boxed because the spinner's number model holds Integer values.
        this.m_recentSearchStringsCount.setValue(new Integer(file.getPropertyInt("ViewData.RecentSearches", 10)));
        this.m_ignoreInvalidColumnNames.setSelected(file.getPropertyBoolean("ViewData.IgnoreInvalidColumnNames", false));
        // Clearing first keeps a repeated load from appending the saved list a second time.
        this.m_defaultDateFormat.removeAllItems();
        this.m_defaultDateFormat.loadItems("ViewData.DateFormat.", Integer.MAX_VALUE);
        this.m_defaultDateTimeFormat.removeAllItems();
        this.m_defaultDateTimeFormat.loadItems("ViewData.DateTimeFormat.", Integer.MAX_VALUE);
        // The error-handling choices are rebuilt from the array, and the stored index selects one;
        // 0 (the first entry) is the default.
        this.m_multiRowOperationErrorHandling.removeAllItems();
        for (int i = 0; i < ON_EDIT_ERROR_VALUE.length; i++) {
            this.m_multiRowOperationErrorHandling.addItem(ON_EDIT_ERROR_VALUE[i]);
        }
        this.m_multiRowOperationErrorHandling.setSelectedIndex(file.getPropertyInt("ViewData.MultiRowOperationErrors", 0));
        // The built-in patterns are added only when no saved list exists, so a saved list replaces
        // them completely.
        if (this.m_defaultDateFormat.getItemCount() == 0) {
            for (int i = 0; i < DATE_FORMATS.length; i++) {
                this.m_defaultDateFormat.addItem(DATE_FORMATS[i]);
            }
        }
        // The fallback "yyyy-MM-dd" is not one of the DATE_FORMATS entries. It becomes the
        // selection when ViewData.DefaultDateFormat has never been saved.
        this.m_defaultDateFormat.setSelectedItem(file.getPropertyString("ViewData.DefaultDateFormat", "yyyy-MM-dd"));
        // The same seeding rule applies to date-time patterns, using DATETIME_FORMATS.
        if (this.m_defaultDateTimeFormat.getItemCount() == 0) {
            for (int i = 0; i < DATETIME_FORMATS.length; i++) {
                this.m_defaultDateTimeFormat.addItem(DATETIME_FORMATS[i]);
            }
        }
        // The fallback "yyyy-MM-dd HH:mm:ss" uses the 0-23 hour (HH), unlike both seeded patterns.
        this.m_defaultDateTimeFormat.setSelectedItem(file.getPropertyString("ViewData.DefaultDateTimeFormat", "yyyy-MM-dd HH:mm:ss"));
        this.m_editSCD2Tables.setSelected(file.getPropertyBoolean("ViewData.EditSCD2Tables", false));
        this.m_deleteRowsWithoutPrompt.setSelected(file.getPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", false));
    }

    @Override
    public void moveDataToStore() throws MdException, RemoteException {
        super.moveDataToStore();
        // This is the same file that moveDataToView read. The check above compares the threshold
        // and row-limit numbers only when their checkbox is selected, matching the conditional
        // writes below.
        WorkspaceFile file = Workspace.getWorkspace().getAppDefaultsFile();
        // Nothing changed, so nothing is written back.
        if (file.getPropertyBoolean("ViewData.RefreshClearQueryoptions", false) == this.m_clearQueryOptionsOnRefresh.isSelected() && file.getPropertyBoolean("ViewData.PromptForLongRunningNavigation", true) == this.m_promptOnLongRunningNavigation.isSelected() && (!this.m_promptOnLongRunningNavigation.isSelected() || file.getPropertyInt("ViewData.OffsetThresholdValue", 10000) == this.m_txtOffsetThreshold.getValue()) && file.getPropertyBoolean("ViewData.RowLimit", false) == this.m_ckbRowLimit.isSelected() && (!this.m_ckbRowLimit.isSelected() || file.getPropertyInt("ViewData.RowLimitValue", 100000) == this.m_txtRowLimit.getValue()) && file.getPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", true) == this.m_columnNameInHeader.isSelected() && file.getPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", false) == this.m_descriptionInHeader.isSelected() && file.getPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", false) == this.m_columnMDNameInHeader.isSelected() && file.getPropertyBoolean("ViewData.ShowFormattedData", true) == this.m_applyMetadataFormats.isSelected() && file.getPropertyBoolean("ViewData.ShowPermanentFormats", false) == this.m_applyPermanentFormats.isSelected() && file.getPropertyInt("ViewData.RecentSearches", 10) == ((Integer) this.m_recentSearchStringsCount.getValue()).intValue() && file.getPropertyBoolean("ViewData.IgnoreInvalidColumnNames", false) == this.m_ignoreInvalidColumnNames.isSelected() && file.getPropertyInt("ViewData.MultiRowOperationErrors", 0) == this.m_multiRowOperationErrorHandling.getSelectedIndex() && file.getPropertyString("ViewData.DefaultDateFormat", "yyyy-MM-dd").equals(this.m_defaultDateFormat.getSelectedItem()) && file.getPropertyString("ViewData.DefaultDateTimeFormat", "yyyy-MM-dd HH:mm:ss").equals(this.m_defaultDateTimeFormat.getSelectedItem()) && file.getPropertyBoolean("ViewData.EditSCD2Tables", false) == this.m_editSCD2Tables.isSelected() && file.getPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", false) == this.m_deleteRowsWithoutPrompt.isSelected()) {
            // Leaving here also skips saveItems, so the combo item lists are not rewritten when
            // nothing else changed.
            return;
        }
        file.setPropertyBoolean("ViewData.RefreshClearQueryoptions", this.m_clearQueryOptionsOnRefresh.isSelected());
        file.setPropertyBoolean("ViewData.PromptForLongRunningNavigation", this.m_promptOnLongRunningNavigation.isSelected());
        // With the prompt unchecked, the old OffsetThresholdValue stays in the file, and
        // moveDataToView shows it again in the disabled field.
        if (this.m_promptOnLongRunningNavigation.isSelected()) {
            file.setPropertyInt("ViewData.OffsetThresholdValue", this.m_txtOffsetThreshold.getValue());
        }
        file.setPropertyBoolean("ViewData.RowLimit", this.m_ckbRowLimit.isSelected());
        // The row-limit value follows the same rule: it is written only while its checkbox is
        // selected.
        if (this.m_ckbRowLimit.isSelected()) {
            file.setPropertyInt("ViewData.RowLimitValue", this.m_txtRowLimit.getValue());
        }
        file.setPropertyBoolean("ViewData.ShowColumnNameInColumnHeader", this.m_columnNameInHeader.isSelected());
        file.setPropertyBoolean("ViewData.ShowDescriptionInColumnHeader", this.m_descriptionInHeader.isSelected());
        file.setPropertyBoolean("ViewData.ShowMetadataNameInColumnHeader", this.m_columnMDNameInHeader.isSelected());
        file.setPropertyBoolean("ViewData.ShowFormattedData", this.m_applyMetadataFormats.isSelected());
        file.setPropertyBoolean("ViewData.ShowPermanentFormats", this.m_applyPermanentFormats.isSelected());
        // The cast matches the Integer values kept by the spinner's integer number model.
        file.setPropertyInt("ViewData.RecentSearches", ((Integer) this.m_recentSearchStringsCount.getValue()).intValue());
        file.setPropertyBoolean("ViewData.IgnoreInvalidColumnNames", this.m_ignoreInvalidColumnNames.isSelected());
        // Stores the position in ON_EDIT_ERROR_VALUE, not the displayed text.
        file.setPropertyInt("ViewData.MultiRowOperationErrors", this.m_multiRowOperationErrorHandling.getSelectedIndex());
        // Persists each combo's item list under its prefix, which loadItems reads back on the next
        // moveDataToView.
        this.m_defaultDateFormat.saveItems("ViewData.DateFormat.", Integer.MAX_VALUE);
        this.m_defaultDateTimeFormat.saveItems("ViewData.DateTimeFormat.", Integer.MAX_VALUE);
        // toString is used because an editable combo's selected item can be typed text rather than
        // a list entry.
        file.setPropertyString("ViewData.DefaultDateFormat", this.m_defaultDateFormat.getSelectedItem().toString());
        file.setPropertyString("ViewData.DefaultDateTimeFormat", this.m_defaultDateTimeFormat.getSelectedItem().toString());
        file.setPropertyBoolean("ViewData.EditSCD2Tables", this.m_editSCD2Tables.isSelected());
        file.setPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", this.m_deleteRowsWithoutPrompt.isSelected());
    }

    @Override
    public boolean validateData() {
        // The validators run in order and stop at the first false. Each one shows at most one
        // dialog, so a single call shows at most one error dialog.
        if (validateGeneralPanel() && validateColumnHeadersPanel() && validateFormatsPanel() && validateSearchPanel() && validateEditingPanel()) {
            return true;
        }
        return false;
    }

    protected WAPanel getGeneralPanel() {
        WAPanel generalPanel = new WAPanel();
        generalPanel.setLayout(new GridBagLayout());
        // The spaces on either side pad the title text inside the border line.
        generalPanel.setBorder(new TitledBorder(" " + bundle.getString("ViewDataGlobalOptionsTab.GeneralPanel.txt") + " "));
        generalPanel.add(this.m_clearQueryOptionsOnRefresh, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        generalPanel.add(this.m_promptOnLongRunningNavigation, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0));
        // 4 + 4 = 8 pixels puts the label 4 pixels lower than the checkbox and field beside it,
        // which use a top inset of 4.
        int labelTopOffset = 4 + 4;
        // Row 1 is checkbox, label, field in columns 0 to 2; the field's weightx of 1.0 takes the
        // spare width.
        generalPanel.add(this.m_lblOffsetThreshold, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(labelTopOffset, 9, 0, 5), 0, 0));
        generalPanel.add(this.m_txtOffsetThreshold, new GridBagConstraints(2, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 1, 0, 5), 0, 0));
        // The row-limit row uses the same three columns; its field's bottom inset of 5 sets the
        // space before the panel border.
        generalPanel.add(this.m_ckbRowLimit, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 0), 0, 0));
        generalPanel.add(this.m_lblRowLimit, new GridBagConstraints(1, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(labelTopOffset, 9, 1, 5), 0, 0));
        generalPanel.add(this.m_txtRowLimit, new GridBagConstraints(2, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 1, 5, 5), 0, 0));
        return generalPanel;
    }

    protected WAPanel getColumnHeadersPanel() {
        WAPanel columnHeadersPanel = new WAPanel();
        columnHeadersPanel.setLayout(new GridBagLayout());
        columnHeadersPanel.setBorder(new TitledBorder(" " + bundle.getString("ViewDataGlobalOptionsTab.ColumnHeadersPanel.txt") + " "));
        // The weightx of 1.0 on this first row makes the single column take the full panel width.
        columnHeadersPanel.add(this.m_columnNameInHeader, new GridBagConstraints(0, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        columnHeadersPanel.add(this.m_descriptionInHeader, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        // Weighty 1.0 on the last checkbox gives any spare height to this row, keeping the
        // checkboxes at the top.
        columnHeadersPanel.add(this.m_columnMDNameInHeader, new GridBagConstraints(0, 2, 1, 1, 1.0d, 1.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
        return columnHeadersPanel;
    }

    protected WAPanel getFormatsPanel() {
        WAPanel formatsPanel = new WAPanel();
        formatsPanel.setLayout(new GridBagLayout());
        formatsPanel.setBorder(new TitledBorder(" " + bundle.getString("ViewDataGlobalOptionsTab.FormatsPanel.txt") + " "));
        // Permanent formats come first, and their enabled state depends on the metadata-formats
        // checkbox placed below.
        formatsPanel.add(this.m_applyPermanentFormats, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
        formatsPanel.add(this.m_applyMetadataFormats, new GridBagConstraints(0, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        return formatsPanel;
    }

    protected WAPanel getSearchPanel() {
        WAPanel searchPanel = new WAPanel();
        searchPanel.setLayout(new GridBagLayout());
        searchPanel.setBorder(new TitledBorder(" " + bundle.getString("ViewDataGlobalOptionsTab.SearchPanel.txt") + " "));
        // The spinner's text reads as label1, spinner, label2 across one row. The mnemonic is the
        // first character of a separate .mnen bundle entry.
        JLabel recentSearchesLabel1 = new JLabel(bundle.getString("ViewDataGlobalOptionsTab.RecentSearchStringsLabel1.txt"));
        recentSearchesLabel1.setLabelFor(this.m_recentSearchStringsCount);
        recentSearchesLabel1.setDisplayedMnemonic(bundle.getString("ViewDataGlobalOptionsTab.RecentSearchStringsLabel1.mnen").charAt(0));
        JLabel recentSearchesLabel2 = new JLabel(bundle.getString("ViewDataGlobalOptionsTab.RecentSearchStringsLabel2.txt"));
        searchPanel.add(recentSearchesLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
        searchPanel.add(this.m_recentSearchStringsCount, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
        searchPanel.add(recentSearchesLabel2, new GridBagConstraints(2, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
        // Gridwidth 3 lets this checkbox span all three columns of the row above.
        searchPanel.add(this.m_ignoreInvalidColumnNames, new GridBagConstraints(0, 1, 3, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
        return searchPanel;
    }

    protected WAPanel getEditingPanel() {
        WAPanel editingPanel = new WAPanel();
        editingPanel.setLayout(new GridBagLayout());
        editingPanel.setBorder(new TitledBorder(" " + bundle.getString("ViewDataGlobalOptionsTab.EditingPanel.txt") + " "));
        JLabel editingErrorsLabel = new JLabel(bundle.getString("ViewDataGlobalOptionsTab.MultiRowErrorsLabel.txt"));
        editingErrorsLabel.setLabelFor(this.m_multiRowOperationErrorHandling);
        editingErrorsLabel.setDisplayedMnemonic(bundle.getString("ViewDataGlobalOptionsTab.MultiRowErrorsLabel.mnen").charAt(0));
        JLabel defaultDateFormatLabel = new JLabel(bundle.getString("ViewDataGlobalOptionsTab.DefaultDateFormat.txt"));
        defaultDateFormatLabel.setLabelFor(this.m_defaultDateFormat);
        defaultDateFormatLabel.setDisplayedMnemonic(bundle.getString("ViewDataGlobalOptionsTab.DefaultDateFormat.mnen").charAt(0));
        JLabel defaultDateTimeFormatLabel = new JLabel(bundle.getString("ViewDataGlobalOptionsTab.DefaultDateTimeFormat.txt"));
        defaultDateTimeFormatLabel.setLabelFor(this.m_defaultDateTimeFormat);
        defaultDateTimeFormatLabel.setDisplayedMnemonic(bundle.getString("ViewDataGlobalOptionsTab.DefaultDateTimeFormat.mnen").charAt(0));
        // The two checkboxes span both columns, and each combo below sits in column 1 to the right
        // of its label.
        editingPanel.add(this.m_editSCD2Tables, new GridBagConstraints(0, 0, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(this.m_deleteRowsWithoutPrompt, new GridBagConstraints(0, 1, 2, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(editingErrorsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(this.m_multiRowOperationErrorHandling, new GridBagConstraints(1, 2, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(defaultDateFormatLabel, new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(this.m_defaultDateFormat, new GridBagConstraints(1, 3, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(defaultDateTimeFormatLabel, new GridBagConstraints(0, 4, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        editingPanel.add(this.m_defaultDateTimeFormat, new GridBagConstraints(1, 4, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 5, 0, 5), 0, 0));
        return editingPanel;
    }

    protected boolean validateGeneralPanel() {
        String varName = null;
        String messageOffsetThreshold = null;
        String messageRowLimit = null;
        boolean bOffsetThreshold = true;
        // The threshold is checked only while the prompt is on, so an out-of-range value in the
        // disabled field is accepted and, as moveDataToStore shows, never written. Example: 999
        // and 10000001 fail, while 1000 and 10000000 pass.
        if (this.m_promptOnLongRunningNavigation.isSelected()) {
            int offsetThreshold = this.m_txtOffsetThreshold.getValue();
            if (offsetThreshold > 10000000 || offsetThreshold < 1000) {
                bOffsetThreshold = false;
                varName = bundle.getString("ViewDataGlobalOptionsTab.OffsetThresholdLabelName.txt");
                messageOffsetThreshold = bundle.formatString("ViewDataGlobalOptionsTab.VariantValueError.txt", varName, 1000, 10000000);
            }
        }
        boolean bRowLimit = true;
        // Same inclusive-range rule for the row limit: 1000 to 200000000, and only while its
        // checkbox is selected.
        if (this.m_ckbRowLimit.isSelected()) {
            int rowLimit = this.m_txtRowLimit.getValue();
            if (rowLimit > 200000000 || rowLimit < 1000) {
                bRowLimit = false;
                varName = bundle.getString("ViewDataGlobalOptionsTab.RowLimitLabelName.txt");
                messageRowLimit = bundle.formatString("ViewDataGlobalOptionsTab.VariantValueError.txt", varName, 1000, 200000000);
            }
        }
        String message = null;
        // When both values fail, the two messages are joined with a blank line and shown in one
        // dialog.
        if (!bOffsetThreshold && !bRowLimit) {
            message = messageOffsetThreshold + "\r\n\r\n" + messageRowLimit;
        } else if (!bOffsetThreshold) {
            message = messageOffsetThreshold;
        } else if (!bRowLimit) {
            message = messageRowLimit;
        }
        // Focus goes to the offset field when it failed, otherwise to the row-limit field.
        if (!bOffsetThreshold || !bRowLimit) {
            MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            if (!bOffsetThreshold) {
                this.m_txtOffsetThreshold.requestFocus();
            } else if (!bRowLimit) {
                this.m_txtRowLimit.requestFocus();
            }
        }
        // True only when every checked value is in range; unchecked options always count as valid.
        return bOffsetThreshold && bRowLimit;
    }

    protected boolean validateColumnHeadersPanel() {
        return true;
    }

    protected boolean validateFormatsPanel() {
        return true;
    }

    protected boolean validateSearchPanel() {
        return true;
    }

    /**
     * Tests each pattern by building a SimpleDateFormat from the combo's text and formatting the
     * current date. A pattern with an unknown letter such as 'b' throws IllegalArgumentException,
     * which is logged, reported and returned as false.
     */
    protected boolean validateEditingPanel() {
        try {
            new SimpleDateFormat(this.m_defaultDateFormat.getText()).format(new Date());
        } catch (IllegalArgumentException e) {
            Workspace.getDefaultLogger().warn(e.getMessage());
            MessageUtil.displayMessage(bundle.getString("ViewDataGlobalOptionsTab.DefaultDateFormatError.txt"), JOptionPane.ERROR_MESSAGE);
            this.m_defaultDateFormat.requestFocus();
            return false;
        }
        try {
            // The date-time pattern is checked only after the date pattern has passed, so each
            // call reports at most one pattern error.
            new SimpleDateFormat(this.m_defaultDateTimeFormat.getText()).format(new Date());
            return true;
        } catch (IllegalArgumentException e) {
            Workspace.getDefaultLogger().warn(e.getMessage());
            MessageUtil.displayMessage(bundle.getString("ViewDataGlobalOptionsTab.DefaultDateTimeFormatError.txt"), JOptionPane.ERROR_MESSAGE);
            this.m_defaultDateTimeFormat.requestFocus();
            return false;
        }
    }

    /**
     * Empty hook called by ClearQueryOptionsOnRefreshAction. Because it is protected, a subclass
     * can react to the click.
     */
    protected void onClearQueryOptionsOnRefreshClicked() {
    }

    /**
     * Keeps the threshold label and field enabled only while the prompt is selected, the same rule
     * moveDataToView applies after loading.
     */
    protected void onPromptOnLongRunningNavigationClicked() {
        boolean checked = this.m_promptOnLongRunningNavigation.isSelected();
        this.m_lblOffsetThreshold.setEnabled(checked);
        this.m_txtOffsetThreshold.setEnabled(checked);
    }

    /**
     * Same enable rule for the row-limit label and field.
     */
    protected void onRowLimitClicked() {
        boolean checked = this.m_ckbRowLimit.isSelected();
        this.m_lblRowLimit.setEnabled(checked);
        this.m_txtRowLimit.setEnabled(checked);
    }

    protected void onColumnNameInHeaderClicked() {
    }

    protected void onColumnDescriptionInHeaderClicked() {
    }

    protected void onColumnMetadataNameInHeaderClicked() {
    }

    /**
     * Selecting metadata formats forces permanent formats on and locks that checkbox. Clearing it
     * unlocks the checkbox but leaves it selected, so the permanent setting must be changed by
     * hand afterwards.
     */
    protected void onApplyMetadataFormatsClicked() {
        if (this.m_applyMetadataFormats.isSelected()) {
            this.m_applyPermanentFormats.setSelected(true);
            this.m_applyPermanentFormats.setEnabled(false);
            return;
        }
        this.m_applyPermanentFormats.setEnabled(true);
    }

    /**
     * Empty hook; the dependency between the two format checkboxes is handled only in
     * onApplyMetadataFormatsClicked.
     */
    protected void onApplyPermanentFormatsClicked() {
    }

    protected void onIgnoreInvalidColumnNamesClicked() {
    }

    /**
     * Empty hook; the SCD2-edit choice only takes effect through the property written in
     * moveDataToStore.
     */
    protected void onAllowSCD2EditClicked() {
    }

    protected void onDeleteWithoutPromptClicked() {
    }

    /**
     * Each toggle action passes the shared bundle and a key prefix to its superclass, and its
     * actionPerformed forwards to the matching protected hook. This action serves the
     * clear-query-options checkbox.
     */
    private class ClearQueryOptionsOnRefreshAction extends WsAbstractToggleAction {
        ClearQueryOptionsOnRefreshAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.ClearQueryOptionsOnRefresh", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onClearQueryOptionsOnRefreshClicked();
        }
    }

    /**
     * Its hook sets the enabled state of the offset-threshold widgets.
     */
    private class PromptOnLongRunningNavigationAction extends WsAbstractToggleAction {
        PromptOnLongRunningNavigationAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.PromptOnLongRunningNavigation", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onPromptOnLongRunningNavigationClicked();
        }
    }

    /**
     * Its hook sets the enabled state of the row-limit widgets.
     */
    private class RowLimitAction extends WsAbstractToggleAction {
        RowLimitAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.RowLimitOption", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onRowLimitClicked();
        }
    }

    /**
     * Forwards clicks on the column-name header checkbox to its empty hook.
     */
    private class ColumnNameInHeaderAction extends WsAbstractToggleAction {
        ColumnNameInHeaderAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.ColumnNameInHeader", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onColumnNameInHeaderClicked();
        }
    }

    /**
     * Forwards clicks on the description header checkbox.
     */
    private class ColumnDescriptionInHeaderAction extends WsAbstractToggleAction {
        ColumnDescriptionInHeaderAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.ColumnDescriptionInHeader", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onColumnDescriptionInHeaderClicked();
        }
    }

    /**
     * Its bundle key prefix is ColumnMDInHeader, which differs from the class name.
     */
    private class ColumnMetadataNameInHeaderAction extends WsAbstractToggleAction {
        ColumnMetadataNameInHeaderAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.ColumnMDInHeader", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onColumnMetadataNameInHeaderClicked();
        }
    }

    /**
     * Uses the ShowMetadataFormats key prefix; its hook locks or unlocks the permanent-formats
     * checkbox.
     */
    private class ApplyMetadataFormatsAction extends WsAbstractToggleAction {
        ApplyMetadataFormatsAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.ShowMetadataFormats", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onApplyMetadataFormatsClicked();
        }
    }

    /**
     * Uses the ShowFormats key prefix for the permanent-formats checkbox.
     */
    private class ApplyPermanentFormatsAction extends WsAbstractToggleAction {
        ApplyPermanentFormatsAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.ShowFormats", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onApplyPermanentFormatsClicked();
        }
    }

    /**
     * Forwards clicks on the ignore-invalid-column-names checkbox.
     */
    private class IgnoreInvalidColumnNamesAction extends WsAbstractToggleAction {
        IgnoreInvalidColumnNamesAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.IgnoreInvalidColumnNames", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onIgnoreInvalidColumnNamesClicked();
        }
    }

    /**
     * Uses the AllowSCD2EditAction key prefix for the SCD2 editing checkbox.
     */
    private class AllowSCD2EditAction extends WsAbstractToggleAction {
        AllowSCD2EditAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.AllowSCD2EditAction", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onAllowSCD2EditClicked();
        }
    }

    /**
     * Last of the toggle actions; it forwards clicks on the delete-without-prompt checkbox.
     */
    private class DeleteWithoutPromptAction extends WsAbstractToggleAction {
        DeleteWithoutPromptAction() {
            super(ViewDataGlobalOptionsTab.bundle, "ViewDataGlobalOptionsTab.DeleteRowsWithoutPrompt", 0);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ViewDataGlobalOptionsTab.this.onDeleteWithoutPromptClicked();
        }
    }
}
