package com.ralnoro.wadmin.transforms.lookup.visuals;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IExpression;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.lookup.LookupMapping;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsAbstractTablePropertyTab;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * UI tab that is shown for configuring the Lookup transform.
 */
public class LookupTab extends WsAbstractTablePropertyTab {
    private static WAdminResource bundle = // to hold resource bundle contents
        WAdminResource.getBundle(LookupTab.class);

    private LookupTransformModel m_lookup;
    private JButton m_btnProperties;
    private WsAbstractAction m_actProperties;

    /**
     * Creates an instance of <code>LookupTab</code>.
     * 
     * @param lookup the lookup transform model
     */
    public LookupTab(LookupTransformModel lookup) {
        // The table model already exists when this body runs, since the superclass builds it
        // through createTableModel, where m_lookup is still null; setting the lookup here gives
        // the model its data source.
        m_lookup = lookup;
        ((LookupTableModel) m_mdl).setLookupModel(lookup);

        // allows context sensitive help
        setHelpProduct("wdb");
        setHelpTopic("lookups_tab");

        // set tab name
        setName(bundle.getString("LookupTab.Title.txt"));
    }

    /**
     * Creates actions used by buttons and menu items.
     * 
     * @see com.ralnoro.workspace.WsAbstractTablePropertyTab#createActions()
     */
    protected void createActions() {
        super.createActions();

        // Must exist before createButtonsPanel and updateActions, which both use this action.
        m_actProperties = new cPropertiesAction();
    }

    /**
     * Create the table used in this tab.
     * 
     * @see WsAbstractTablePropertyTab#createTable
     */
    protected void createTable() {
        // create table and model
        super.createTable();

        // disable column hiding
        m_tbl.setColumnHidingEnabled(false);

        // protect columns from being held
        m_tbl.setColumnHoldingEnabled(false);

        // Disable the display of the row header
        m_tbl.setRowHeaderVisible(false);

        // setup context sensitive pop-up menu
        m_tbl.setViewportPopupMenuEnabled(false); // disables viewport-wide menu
        // Whole-row, single selection keeps getSelectedRow meaningful for launchPropertiesDialog,
        // which edits exactly one lookup mapping.
        m_tbl.setCellSelectionEnabled(false);
        m_tbl.setRowSelectionAllowed(true);

        m_tbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        m_tbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Listener for double-clicking on appropriate rows
        m_tbl.addMouseListener(new cTableMouseListener());

        // add listener for popup menu on right-click
        m_tbl.setTablePopupMenuRequestListener(new cWsPopupMenuRequestListener());

        // manages "Changed" status
        m_tbl.getRowModel().getSelectionModel().addListSelectionListener(createTableSelectionListener());
        // Each tab gets its own undo manager, so edits here are undone independently of other
        // tabs.
        setWAUndoManager(new WAUndoManager());

        setTableToolTip(bundle.getString("LookupTab.Table.ToolTip.txt"));
    }

    /**
     * Create the table model to be used in this tab.
     * 
     * @param oData
     *            type <code>Root</code> The data for this tab.
     * @return the table model
     * 
     * @see WsAbstractTablePropertyTab#createTableModel()
     */
    protected WsAbstractTableModel createTableModel(Root oData) {
        // Runs during superclass construction, before the constructor body assigns m_lookup, so
        // the model starts with a null lookup and moveDataToView returns early until
        // setLookupModel is called.
        m_mdl = new LookupTableModel(m_lookup);
        return m_mdl;
    }

    protected void createButtonsPanel() {
        m_btnProperties = WsUIUtilities.createTextButton(m_actProperties);

        m_pnlButtons = new JPanel(new WsButtonsLayout());
        m_pnlButtons.add(m_btnProperties);
    }

    /**
     * Prepare data to be displayed in the table.
     * 
     * @see WsAbstractTablePropertyTab#populateStore()
     * @throws MdException
     *             when errors occur with metadata
     * @throws RemoteException
     *             when communication errors occur
     */
    public void populateStore() throws MdException, RemoteException {
        // Populating is done once; later calls return without touching the model again.
        if (isStorePopulated()) {
            return;
        }

        m_mdl.populateStore();

        setStorePopulated(true);
    }

    /**
     * Move data from the store into the view.
     * 
     * @see WsAbstractTablePropertyTab#moveDataToView()
     * @throws MdException
     *             when errors occur with metadata
     * @throws RemoteException
     *             when communication errors occur
     */
    public void moveDataToView() throws MdException, RemoteException {
        // Change tracking is off while rows are loaded so that filling the table is not reported
        // as a user edit.
        setListeningForChanges(false);

        // report an error when there are no lookup tables
        if (m_lookup.getLookupTables().isEmpty()) {
            // This return leaves change listening switched off, since the call that turns it back
            // on is never reached.
            MessageUtil.displayMessage(bundle.getString("LookupTab.NoLookupTables.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        m_mdl.moveDataToModel();

        // select the first row
        if (m_mdl.getRowCount() > 0) {
            // Selecting the first row enables the Properties action through updateActions.
            m_tbl.selectRow(0);
        }

        setListeningForChanges(true);
    }

    /**
     * Sets the enabled states of all actions based on the current model data
     * and the selection state of the table and tree.
     */
    protected void updateActions() {
        int iSelectedRow = m_tbl.getSelectedRow();
        // With nothing selected getSelectedRow returns -1, so the action stays disabled.
        m_actProperties.setEnabled(iSelectedRow != -1);
    }

    /**
     * Opens Lookup Properties dialog.
     */
    protected void launchPropertiesDialog() {
        // get the lookup mapping selected
        int iRow = m_tbl.getSelectedRow();

        // When the table is sorted, the selected row is not the index of the
        // data model object but is row number in the JTable
        iRow = m_tbl.convertRowIndexToModel(iRow);

        // iRow must be a model index here; passing the view index would pick the wrong mapping
        // once the table is sorted.
        LookupMapping lookupMapping = ((LookupTableModel) m_mdl).getLookupMapping(iRow);
        final IPhysicalTable lookupTable = lookupMapping.getLookupTable();
        IMappingsContainer keyMappings = lookupMapping.getKeyMappings();
        IMappingsContainer dataMappings = lookupMapping.getDataMappings();

        // put mapping tab in dialog
        WATabbedPanel pnlTabs = new WATabbedPanel();

        // Create configuration for key mappings tab:
        // - can only drag one column at a time
        // - can't edit source or target tables
        MappingsTab.Configuration keyMappingsConfig = new MappingsTab.Configuration();
        // Key mappings and data mappings pass different values here (2 and 1).
        keyMappingsConfig.setPropagationActionsVisible(2);
        keyMappingsConfig.setSettingsActionVisible(false);
        keyMappingsConfig.setSourceTablesEditable(false);
        keyMappingsConfig.setTargetTablesEditable(false);
        keyMappingsConfig.setExpressionActionsVisible(false);

        keyMappingsConfig.setDragMultipleSourceColumnsEnabled(false);
        keyMappingsConfig.setDragMultipleTargetColumnsEnabled(false);

        keyMappingsConfig.setTargetTableLabel(bundle.getString("LookupTab.LookupTableLabel.txt"));

        // We want the same font and column order settings for all Lookups
        keyMappingsConfig.setSettingsKeyPrefix("Lookup_SourceToLookup");

        // Only mappings whose type is "lookup key" are shown, so data mappings sharing the
        // container stay out of this tab.
        keyMappingsConfig.setMappingsFilter(new cLookupKeyMappingsFilter());

        // Add three more columns to the hidden columns list.
        int[] aOrigKeyHiddenColumns = keyMappingsConfig.getHiddenColumnsInTargetColumnsTable();
        // Three slots are appended after the existing hidden columns; indexes 0, 1 and 4 are added
        // whether or not they are already in the list. With two existing entries the result has
        // five.
        int[] aNewKeyHiddenColumns = new int[aOrigKeyHiddenColumns.length + 3];
        System.arraycopy(aOrigKeyHiddenColumns, 0, aNewKeyHiddenColumns, 0, aOrigKeyHiddenColumns.length);
        aNewKeyHiddenColumns[aNewKeyHiddenColumns.length - 3] = 0;
        aNewKeyHiddenColumns[aNewKeyHiddenColumns.length - 2] = 1;
        aNewKeyHiddenColumns[aNewKeyHiddenColumns.length - 1] = 4;
        keyMappingsConfig.setHiddenColumnsInTargetColumnsTable(aNewKeyHiddenColumns);

        MappingsTab keyMappingsTab = new MappingsTab(keyMappings, keyMappingsConfig);
        keyMappingsTab.setHelpProduct("wdb");
        keyMappingsTab.setHelpTopic("lookup_mapping_source");
        pnlTabs.addTab(bundle.getString("LookupTab.SourceToLookupTab.Title.txt"), keyMappingsTab);

        // Create configuration for data mappings tab:
        // - can only drag one column at a time
        // - can't edit source tables
        MappingsTab.Configuration dataMappingsConfig = new MappingsTab.Configuration();
        dataMappingsConfig
            .setPropagationActionsVisible(1);
        dataMappingsConfig.setSettingsActionVisible(false);
        dataMappingsConfig.setSourceTablesEditable(false);
        dataMappingsConfig.setExpressionActionsVisible(false);

        dataMappingsConfig.setDragMultipleSourceColumnsEnabled(false);
        dataMappingsConfig.setDragMultipleTargetColumnsEnabled(false);

        dataMappingsConfig.setSourceTableLabel(bundle.getString("LookupTab.LookupTableLabel.txt"));

        // We want the same font and column order settings for all Lookups
        dataMappingsConfig.setSettingsKeyPrefix("Lookup_LookupToTarget");

        // Only mappings whose type is "lookup data" are shown on this tab.
        dataMappingsConfig.setMappingsFilter(new cLookupDataMappingsFilter());

        // Add three more columns to the hidden columns list.
        int[] aOrigDataHiddenColumns = dataMappingsConfig.getHiddenColumnsInTargetColumnsTable();
        int[] aNewDataHiddenColumns = new int[aOrigDataHiddenColumns.length + 3];
        System.arraycopy(aOrigDataHiddenColumns, 0, aNewDataHiddenColumns, 0, aOrigDataHiddenColumns.length);
        aNewDataHiddenColumns[aNewDataHiddenColumns.length - 3] = 0;
        aNewDataHiddenColumns[aNewDataHiddenColumns.length - 2] = 1;
        aNewDataHiddenColumns[aNewDataHiddenColumns.length - 1] = 4;
        dataMappingsConfig.setHiddenColumnsInTargetColumnsTable(aNewDataHiddenColumns);

        MappingsTab dataMappingsTab = new MappingsTab(dataMappings, dataMappingsConfig);
        dataMappingsTab.setHelpProduct("wdb");
        dataMappingsTab.setHelpTopic("lookup_mapping_target");
        pnlTabs.addTab(bundle.getString("LookupTab.LookupToTargetTab.Title.txt"), dataMappingsTab);

        // put the Where tab in the dialog
        ITable[] aLookupTable = {lookupTable};
        // The lookup table is the only table offered for building the WHERE clause.
        final ExpressionBuilderTab whereTab = new ExpressionBuilderTab(null, aLookupTable, true);

        // initialize the text
        IExpression expression = lookupMapping.getExpression();
        try {
            // Only a DERIVED expression is loaded as text; any other type leaves the editor empty
            // but is kept in place unless the dialog is confirmed.
            if (expression != null && expression.getExpressionType().equalsIgnoreCase("DERIVED")) {
                // Use the current quoting preference for the generator
                whereTab.setExpression(((ITextExpression) expression).getText(null, m_lookup.isQuotingNeeded(), false));
            }
        } catch (RemoteException e) {
            // Every failure is reported and the dialog still opens with an empty WHERE clause,
            // which will replace the old text if the user presses OK.
            Workspace.handleRemoteException(e);
        } catch (CodegenException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
        } catch (BadServerDefinitionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (BadLibraryDefinitionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        } catch (ServerException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }

        // Quote columns in the WHERE clause as the lookup table does
        whereTab.setUseQuotes(lookupTable.isQuoted());
        whereTab.setHelpProduct("wdb");
        whereTab.setHelpTopic("where_tab");
        pnlTabs.addTab(bundle.getString("LookupTab.WhereTab.Title.txt"), whereTab);

        // put the exceptions tab in the dialog
        pnlTabs.addTab(bundle.getString("LookupTab.ExceptionsTab.Title.txt"),
            new ExceptionsTab(m_lookup, lookupMapping));

        // launch the dialog
        int iRC =
            ModelUIUtilities.showDialog(lookupMapping, bundle.formatString(
                "LookupTab.PropertiesDialog.Title.fmt", lookupTable.getName()), pnlTabs);

        // update the model
        if (iRC == WAStandardDialog.OK) {
            // A return code of OK means the dialog was confirmed; any other value discards the
            // edits.
            setDataChanged(true);

            // save the where clause
            if (expression == null || !expression.getExpressionType().equalsIgnoreCase("DERIVED")) {
                expression = lookupMapping.createNewExpression();
                expression.setUseSQLSyntax(false);
                lookupMapping.setExpression(expression);
            }
            ((ITextExpression) expression).setText(whereTab.getExpression(), lookupTable.getColumns());
        }
    }

    /**
     * This method validates the table data.
     * 
     * @return <code>true</code> if the data is valid. <code>false</code> if
     *         the data is invalid.
     */
    public boolean validateData() {
        return true;
    }

    /**
     * This action launches to configure the properties for the selected lookup
     * table.
     */
    private class cPropertiesAction extends WsAbstractAction {
        public cPropertiesAction() {
            super(bundle, "LookupTab.Properties", false, false);
        }

        public void actionPerformed(ActionEvent event) {
            launchPropertiesDialog();
        }
    }

    private class cTableMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent event) {
            super.mouseClicked(event);

            // Handle double-clicking to edit properties
            if (event.getClickCount() == 2 && m_tbl.getSelectedRow() != -1) {
                launchPropertiesDialog();
            }
        }
    }

    /**
     * Creates a popup menu
     */
    private class cWsPopupMenuRequestListener implements WsPopupMenuRequestListener {
        public void popupMenuRequested(MouseEvent event) {
            JPopupMenu mnuPopup = new JPopupMenu();
            mnuPopup.add(new JMenuItem(m_actProperties));
            // The menu holds only the Properties action, whose enabled state follows the row
            // selection.
            mnuPopup.show((Component) event.getSource(), event.getX(), event.getY());
        }
    }

    private class cLookupKeyMappingsFilter implements IFilter {
        public boolean pass(Object obj) {
            // Any object passed in is cast to IMapping; something else raises ClassCastException.
            return "lookup key".equals(((IMapping) obj).getType());
        }
    }

    private class cLookupDataMappingsFilter implements IFilter {
        public boolean pass(Object obj) {
            return "lookup data".equals(((IMapping) obj).getType());
        }
    }

}
