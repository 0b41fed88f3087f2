/*
 * Shows a modal dialog that lists business rule flow versions in a single-selection table and
 * records the one the user accepts. The constructor keeps the version array and builds the panel,
 * and the inner table model appends one row per array entry, holding the version text and a hidden
 * reference to the version object. Selecting a row copies its version text into a read-only field,
 * and the clear action empties that field and drops the selection. On OK the selected view row is
 * converted to a model row and used as an index into the same array, so model row order must match
 * array order. getSelectedVersion then returns that entry, which is null if no row was selected at
 * OK.
 */
package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowVersion;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableRowModelListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * A subclass of WAStandardDialog that lets a user select one version of a business
 * rule.
 */
public class VersionSelectorDialog extends WAStandardDialog {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(VersionSelectorDialog.class);

    //
    // Static constants
    //
    private static final int VISIBLE_COLUMNS = 1;

    /**
     * Added to VISIBLE_COLUMNS to size the model's column array; the one hidden column carries the
     * version object for each row.
     */
    private static final int HIDDEN_COLUMNS = 1;

    // TABLE COLUMNS
    private static final int VERSION_COLUMN = 0;

    /**
     * Hidden in addMainPanel through hideColumn, so the user sees only the version text while the
     * row still holds its object.
     */
    private static final int OBJECT_COLUMN = 1;

    /**
     * The model appends rows in this array's order, so a model row index is also an index into
     * this array. When it is null, no rows are loaded and no row can be selected.
     */
    private IBusinessRuleFlowVersion[] m_arrVersions;

    private VersionSelectorTableModel m_tableModel;

    private WsTable m_table;

    private WATextField m_txtVersion;

    private TableRowModelListener m_versionTableSelectionListener;

    /**
     * Assigned only in onOK when a row is selected, so it stays null until then.
     */
    private IBusinessRuleFlowVersion selectedVersion;

    /**
     * Construct the dialog.
     * 
     * @param versions
     *            The business rule versions the user can choose from.
     */
    public VersionSelectorDialog(IBusinessRuleFlowVersion[] versions) {
        super(Workspace.getWorkspace(), bundle.getString("VersionSelectorDialog.title.txt"), //$NON-NLS-N$ 
                true);

        m_arrVersions = versions;

        // Created before addMainPanel runs, so the field is already set when addMainPanel
        // registers it on the table's row model.
        m_versionTableSelectionListener = new VersionTableRowModelListener();

        addMainPanel();

        setHelpProduct("wdb"); //$NON-NLS-N$
        setHelpTopic("version_selector"); //$NON-NLS-N$
    }

    private void addMainPanel() {
        m_txtVersion = new WATextField();
        m_txtVersion.setToolTipText(bundle
                .getString("VersionSelectorDialog.TextField.SelectedVersion.ToolTip.txt")); //$NON-NLS-N$
        // Read-only for the user; only the selection listener fills it and only the clear action
        // empties it.
        m_txtVersion.setEditable(false);

        JLabel lblSelectedVersion = WsUIUtilities.createLabelForComponent(m_txtVersion,
                bundle.getString("VersionSelectorDialog.Label.SelectedVersion.txt")); //$NON-NLS-N$ 

        JButton btnClear = new JButton(new cClearAction());

        // Create a panel to hold the label, text box, and button.
        JPanel selectPanel = new JPanel();
        selectPanel.setLayout(new BorderLayout(5, 5));
        selectPanel.add(lblSelectedVersion, BorderLayout.WEST);
        selectPanel.add(btnClear, BorderLayout.EAST);
        selectPanel.add(m_txtVersion, BorderLayout.CENTER);

        m_tableModel = new VersionSelectorTableModel();

        m_table = new WsTable(m_tableModel);
        m_table.setColumnsReorderable(false);
        m_table.setCellSelectionEnabled(false);
        m_table.setRowSelectionAllowed(true);
        m_table.setViewportPopupMenuEnabled(false);
        m_table.setColumnHeaderPopupMenuEnabled(false);
        m_table.setOriginPopupMenuEnabled(false);
        m_table.setColumnSelectionAllowed(false);
        // With single selection, getSelectedRow identifies the one version that OK will pick.
        m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_table.hideColumn(OBJECT_COLUMN);
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        m_table.setRowHeaderVisible(false); // Hide rows header in the table.
        // The default action accepts the dialog, but only when a row is selected or the OK button
        // is the event source.
        m_table.setDefaultAction(new cDefaultAction());

        m_table.getRowModel().addRowModelListener(m_versionTableSelectionListener);

        JScrollPane tablePanel = new JScrollPane(m_table);
        tablePanel.setPreferredSize(new Dimension(400, 300));

        JLabel lblVersions = WsUIUtilities.createLabelForComponent(m_table, bundle
                .getString("VersionSelectorDialog.Label.AvailableVersions.txt")); //$NON-NLS-N$

        WAPanel panel = new WAPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(lblVersions, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0,
                0));
        panel.add(tablePanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 5),
                0, 0));
        panel.add(selectPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
                        0, 5), 0, 0));

        setMainPanel(panel);

        // Rows are loaded only when an array was supplied. Checked metadata and remote exceptions
        // are reported to the user here instead of escaping from the constructor.
        if (m_arrVersions != null) {
            try {
                m_tableModel.moveDataToModel();
            } catch (MdException ex) {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            } catch (RemoteException re) {
                Workspace.handleRemoteException(re);
            }
        }
    }

    protected boolean onOK() {
        if (m_table.getSelectedRow() >= 0) {
            // convertRowIndexToModel maps the view row to the model row in case the view order
            // differs. For example, if view row 0 shows model row 2, the entry at index 2 of the
            // array is chosen.
            selectedVersion = m_arrVersions[m_table.convertRowIndexToModel(m_table
                    .getSelectedRow())];
        }
        // The superclass result decides whether the dialog may close; cDefaultAction disposes only
        // when this returns true.
        return super.onOK();
    }

    /**
     * Get the IBusinessRuleFlowVersion object of the version selected by the user.
     * 
     * @return The IBusinessRuleFlowVersion object of the version selected by the user.
     */
    public IBusinessRuleFlowVersion getSelectedVersion() {
        return selectedVersion;
    }

    // VersionSelectorTableModel
    /**
     * A WsTableModel that holds all of the business rule version objects to be shown to
     * the user.
     */
    private class VersionSelectorTableModel extends WsAbstractTableModel {
        /**
         * Construct the table model.
         */
        public VersionSelectorTableModel() {
            // One visible plus one hidden column gives a two-slot array indexed by VERSION_COLUMN
            // and OBJECT_COLUMN.
            m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];

            // Version name
            m_aColumns[VERSION_COLUMN] = new WsStringTableColumn(VERSION_COLUMN, 250);
            m_aColumns[VERSION_COLUMN].setEditable(false);

            // Hidden reference object
            m_aColumns[OBJECT_COLUMN] = new WsObjectTableColumn();
            // The version column gets its model index through its constructor argument, while the
            // object column has it set here.
            m_aColumns[OBJECT_COLUMN].setModelIndex(OBJECT_COLUMN);
        }

        public void populateStore() throws MdException, RemoteException {
            throw new UnsupportedOperationException(
                    "populateStore not implemented.  Model does not use a store");
        }

        public void moveDataToModel() throws MdException, RemoteException {
            // Emptying the model first means a repeated call rebuilds the rows instead of
            // appending duplicates.
            clear();

            if (m_arrVersions == null) {
                return;
            }

            for (int index = 0; index < m_arrVersions.length; index++) {

                // This text is shown in the table and is also the same value the selection
                // listener writes into the text field.
                String version = m_arrVersions[index]
                        .getVersion().toString();

                List row = new ArrayList();
                row.add(version);
                row.add(m_arrVersions[index]);
                m_lData.add(row);
                // Incremented once for each appended row, alongside the row added to m_lData.
                m_nRowInstances++;
            }
            fireTableModelPopulated();
        }

        public boolean validateData() {
            return true;
        }

        /**
         * Returns 2, which includes the hidden column; hiding it is left to the table view.
         */
        public int getColumnCount() {
            return m_aColumns.length;
        }

        /**
         * Left empty because the versions are only read from the array and nothing is written
         * back.
         */
        public void moveDataToStore() throws MdException, RemoteException {
        }

    }

    private class cDefaultAction extends AbstractAction {
        public cDefaultAction() {
        }

        public void actionPerformed(ActionEvent ev) {
            // The OK button accepts even with no selection, in which case selectedVersion stays
            // unset. Any other source accepts only when a row is selected.
            if (ev.getSource() == m_btnOk) {
                if (onOK()) {
                    dispose();
                }
            } else if (m_table.getSelectedRow() >= 0) {
                if (onOK()) {
                    dispose();
                }
            }
        }
    }

    /**
     * Action to clear the version text field.
     * 
     */
    protected class cClearAction extends WsAbstractAction {
        public cClearAction() {
            super(bundle, "VersionSelectorDialog.Action.Clear", 0);//$NON-NLS-N$
        }

        public void actionPerformed(ActionEvent e) {
            // Clearing empties the text field and drops the table selection, so onOK picks no
            // version from the table.
            m_txtVersion.setText("");//$NON-NLS-N$
            // With the selection cleared, onOK skips the assignment, so no version is taken from
            // the table.
            m_table.clearSelection();
        }
    }

    /**
     * Handle events as the selected version changes within the version table.
     */
    private class VersionTableRowModelListener implements TableRowModelListener {

        public void rowMoved(TableRowModelEvent e) {
            // not implemented
        }

        public void rowMarginChanged(ChangeEvent e) {
            // not implemented
        }

        public void rowSelectionChanged(ListSelectionEvent e) {
            // When the user selects a business rule version, set the version into the
            // version text field.
            if (m_table.getSelectedRow() >= 0) {
                // This uses the same view-to-model conversion as onOK, so the shown text matches
                // the version OK will return. When no row is selected, the field keeps its
                // previous text.
                m_txtVersion.setText(m_arrVersions[m_table.convertRowIndexToModel(m_table
                        .getSelectedRow())].getVersion().toString());
            }
        }
    }
}
