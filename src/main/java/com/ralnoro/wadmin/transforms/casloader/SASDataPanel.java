/*
 * Lets the user choose a physical table as the source of a CAS loader transform and open a
 * column-choosing dialog built from that table's columns. The constructor registers a model
 * listener and creates the view-columns action, then `initialize` builds the widgets and
 * `layoutWidgets` places them. Edits to the table field go through `cDocumentListener`, which
 * converts the chosen metadata table and makes it the transform's only data source. Data-source
 * events from the model flow back into the field and the button state. `saveSettingsAndCleanUp`
 * removes the listener that the constructor added.
 */
package com.ralnoro.wadmin.transforms.casloader;

import com.ibm.icu.text.MessageFormat;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseGeneratedTable;
import com.ralnoro.etl.models.data.impl.BaseGeneratedTableColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseTransformPort;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.ObjectBrowsableTextField;
import com.ralnoro.wadmin.visuals.common.ChooseColumnsPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel to be used to collect information for SASDATA choices in the Loader transform.
 *
 *
 */
public class SASDataPanel extends WAPanel {
    /**
     * One resource bundle, keyed by this class, is shared by every instance and by the inner
     * action's constructor.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(
        SASDataPanel.class);

    /**
     * The transform being edited; its model also supplies the IDs for the port, table and columns
     * built in launchChooseColumnsDialog.
     */
    private CASLoaderTransformModel transform;
    private TitledBorder m_titledBorder;
    private ModelListener m_lsnrModel;
    private JLabel lblTableText;
    private ObjectBrowsableTextField tableTextField;
    private cDocumentListener docListener;
    private ViewOutputTableAction m_actViewOutputTable;
    private JButton m_btnOutputColumns;

    /**
     * Creates a new instance of a <code>SASDataPanel</code> object
     *
     * @param txf   model representing transformation whose data is to be edited
     */
    public SASDataPanel(CASLoaderTransformModel txf) {
        transform = txf;
        // The listener and the action are created before initialize, because initialize builds the
        // output-columns button from m_actViewOutputTable.
        m_lsnrModel = new ModelListener();

        // Listen for model changes so you can adjust the widget state.
        transform.getModel().addModelListener(m_lsnrModel);
        m_actViewOutputTable = new ViewOutputTableAction();

        // initialize must run first, since layoutWidgets adds the label, field and button that it
        // creates.
        initialize();
        layoutWidgets();
    }

    /**
     * Initializes widgets in the panel
     */
    public void initialize() {
        // Panel-level data
        m_titledBorder = WsUIUtilities.createTitledBorder(MessageFormat.format(bundle.getString(
                    "SourcePropertyTab.SourceType.DATA.desc.txt"),
                new Object[] { "DATA" }));
        // A single listener instance is kept so its updateValue can check that events come from
        // the table field's own document.
        docListener = new cDocumentListener();
        tableTextField = new ObjectBrowsableTextField("PhysicalTable");
        // Every insert, remove or change in the field's text calls updateValue, which pushes the
        // field's data object into the transform.
        tableTextField.getTextField().getDocument().addDocumentListener(docListener);
        listenForDataChangesTo(tableTextField.getTextField());

        // Table widgets
        lblTableText = WsUIUtilities.createLabelForComponent(tableTextField,
                bundle.getString("SASDataPanel.Table.txt"));
        lblTableText.setToolTipText(bundle.getString("SASDataPanel.Table.ToolTip.txt"));

        //output columns button
        m_btnOutputColumns = WsUIUtilities.createTextButton(m_actViewOutputTable);
    }

    /**
     * Lays out the widgets in the panel
     */
    public void layoutWidgets() {
        this.setLayout(new GridBagLayout());
        this.setBorder(m_titledBorder);

        // Grid: label in column 0 and field in column 1 on row 0, with only the field taking
        // horizontal weight so it absorbs extra width.
        add(lblTableText,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(tableTextField,
            new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));

        //buttons
        add(m_btnOutputColumns,
            new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        // Spring - ensures that the widgets stay at top
        JPanel spring = new JPanel();
        // The empty panel on row 3 takes all spare weight in both directions, so the rows above
        // keep their preferred height and stay at the top.
        add(spring,
            new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Computes whether actions may be enabled; the result is currently not used.
     */
    protected void updateActions() {
        boolean actionEnabled = isEditable() && !transform.isUsingUserWrittenCode();
    }

    /**
     * Loads the current data into the view
     */
    public void moveDataToView() throws RemoteException, MdException {
        // The superclass update runs first, then the field gets both the source table object and
        // its display name.
        super.moveDataToView();

        // Update tablename
        tableTextField.setData(transform.getSourceTable());
        // A missing source table shows as an empty string rather than null.
        tableTextField.setText(transform.getSourceTable() != null ? transform.getSourceTable().getName() : ""); //$NON-NLS-1$

        //update column view button
        m_actViewOutputTable.setEnabled((transform.getSourceTable()!=null)&&(transform.getTargetTable()!=null));
    }

    /**
     * Saves settings and removes listeners from the transform model
     */
    public void saveSettingsAndCleanUp() {
        // Removes the listener added in the constructor, so the transform model stops calling into
        // this panel after it is closed.
        super.saveSettingsAndCleanUp();
        transform.getModel().removeModelListener(m_lsnrModel);
    }

    /**
     * ModelListener listens for model ModelChanged events that may affect any
     * widget.  When it is happens, the widgets may be updated to respond to the
     * changes.
     */
    private class ModelListener implements IModelListener {
        /**
         * While false, modelChanged ignores every event.
         */
        private boolean isListening = true;

        public void setListening(boolean value) {
            isListening = value;
        }

        public void modelChanged(ModelEvent ev) {
            if (!isListening) {
                return;
            }

            String sType = ev.getType();

            // The event's data is the added source, shown in the field. The button's state here
            // depends only on the target table, while moveDataToView also requires a source table.
            if ("DataTransform.DataSourceAdded".equals(sType)) {
                tableTextField.setData(ev.getData());
                //update column view button
                m_actViewOutputTable.setEnabled(transform.getTargetTable()!=null);
            } else if ("DataTransform.DataSourceRemoved".equals(sType)) {
                // Removal clears only the field's data object; its text is left as it is.
                tableTextField.setData(null);
                //update column view button
                m_actViewOutputTable.setEnabled(transform.getTargetTable()!=null);
            }
        }
    }

    /**
     * cDocumentListener listens for changes to fields and updates appropriate model
     * values.
     */
    private class cDocumentListener implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            updateValue(e);
        }

        public void removeUpdate(DocumentEvent e) {
            updateValue(e);
        }

        public void changedUpdate(DocumentEvent e) {
            updateValue(e);
        }

        public void updateValue(DocumentEvent e) {
            // Only edits to the table field's document are handled; events from any other document
            // are ignored.
            if (tableTextField.getTextField().getDocument() == e.getDocument()) {
                Object data = tableTextField.getData();

                // An empty selection clears every data source from the transform.
                if (data == null) {
                    transform.getDataSourceList().clear();
                } else {
                    // Non-null data that is not a PhysicalTable leaves the transform unchanged.
                    if (data instanceof PhysicalTable) {
                        try {
                            // The adapter turns the remote metadata table into an IPhysicalTable
                            // of the transform's model, using the named connection manager.
                            OMRAdapter omr = new OMRAdapter(transform.getModel(),
                                    Workspace.getMdFactory(), "MetadataConnectionManager");
                            IPhysicalTable table = null;

                            try {
                                table = (IPhysicalTable) omr.acquireObjectUsingTemplate((PhysicalTable) data);

                                // If the converted table is already a data source, the list is
                                // left untouched.
                                if (transform.containsInDataSources(table)) {
                                    return; // nothing has changed
                                }

                                // Clearing before adding keeps exactly one data source, the newly
                                // chosen table.
                                transform.getDataSourceList().clear();
                                transform.addDataSource(table);
                            } finally {
                                // The adapter is disposed on every path, including the early
                                // return and any exception from the acquire call.
                                omr.dispose();
                            }
                        } catch (RemoteException e1) {
                            // Remote errors go to the workspace handler and metadata errors to a
                            // message dialog; either way the method then returns.
                            Workspace.handleRemoteException(e1);
                            return;
                        } catch (MdException e1) {
                            MessageUtil.displayMetadataExceptionMessage(e1,
                                "Reading");
                            return;
                        }
                    }
                }
            }
        }
    }

    private boolean launchChooseColumnsDialog() {
        // The temporary port gets a fresh ID derived from the transform's ID. It points at the
        // target table and is set so it cannot include source columns.
        ITransformPort<IPhysicalTable> port = new BaseTransformPort(transform.getModel()
                                                                                     .createIDForNewObject(transform.getID()),
                transform.getModel());
        port.setCanIncludeSourceColumns(false);
        port.setObject(transform.getTargetTable());

        // This generated table starts empty and is filled below with copies of the source columns.
        IGeneratedTable<IGeneratedTableColumn> table = new BaseGeneratedTable(transform.getModel()
                                                                                                  .createIDForNewObject(transform.getID()));
        port.setGeneratedTable(table);

        List<IGeneratedTableColumn> columns = table.getColumns();
        // The dialog opens only when the field holds an IPhysicalTable; with any other data, or
        // none, nothing is shown.
        if(tableTextField.getData()instanceof IPhysicalTable){

            IPhysicalTable srctable = (IPhysicalTable)tableTextField.getData();
            IGeneratedTableColumn newColumn;
            // Each source column becomes a new generated column with its own ID, copying name,
            // format, length, type and description. For example, a source table with three columns
            // gives the dialog three entries.
            for (IColumn column : srctable.getColumns()) {
                newColumn = new BaseGeneratedTableColumn(table, transform.getModel()
                                                                                    .createIDForNewObject(transform.getID()));
                newColumn.setName(column.getName());
                newColumn.setFormat(column.getFormat());
                newColumn.setSASLength(column.getLength());
                newColumn.setSASType(column.getType());
                newColumn.setDescription(column.getDescription());

                columns.add(newColumn);

            }

            // The panel works on the port, whose generated table holds the copied columns.
            ChooseColumnsPanel pnlChooseColumns = new ChooseColumnsPanel(port,
                    null);

            pnlChooseColumns.setEditable(isEditable());
            pnlChooseColumns.setHelpProduct("wdb");
            pnlChooseColumns.setHelpTopic("select_output_columns");

            // The dialog is modal (true), so show returns only after the user closes it.
            WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                    bundle.getString("DirectiveTargetPanel.ChooseColumns.Title.txt"),
                    true, pnlChooseColumns);
            // The dialog and the column panel follow this panel's editable state, so a read-only
            // panel opens a read-only dialog.
            dlg.setEditable(isEditable());
            dlg.setResizable(true);
            dlg.setPreferredSize(new Dimension(750, 600));
            dlg.show();

            return false;
        }

        return false;
    }

    /**
     * Setting the editable state of an SASDataPanel
     *
     * @param editable boolean belonging to the interval [true | false] if editable is true the state of the Panel are editable
     *        else not editables.
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // The table field's editable state follows the panel's.
        tableTextField.setEditable(editable);
    }

    private class ViewOutputTableAction extends WsAbstractAction {
        /**
         * Construction for the ViewOutputTableAction.
         */
        public ViewOutputTableAction() {
            // The action's display texts are read from this panel's bundle under the
            // FileDataPanel.ViewOutputTableAction keys.
            super(SASDataPanel.bundle,
                "FileDataPanel.ViewOutputTableAction",
                0);
            setIcon(AppIconFactory.getInstance().getIconForPublicType(
                    "Column"));
        }

        /*
         * Brings up the choose columns dialog.
         */
        public void actionPerformed(ActionEvent e) {
            // The dialog's boolean result is not used.
            launchChooseColumnsDialog();
        }
    }
}
