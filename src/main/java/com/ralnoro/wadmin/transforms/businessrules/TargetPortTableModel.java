package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.graphics.components.pfd.PFDStatusUtil;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A WsTableModel that is used to display <b>ITransformPort</b> objects.
 */
public class TargetPortTableModel extends WsAbstractTableModel implements
        StaticRowLabelInterface {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(TargetPortTableModel.class);
    private static final int VISIBLE_COLUMNS = 3;

    private static final int HIDDEN_COLUMNS = 3;

    public static final int NAME_COLUMN = 0;

    public static final int TABLE_COLUMN = 1;

    public static final int STATE_COLUMN = 2;

    public static final int PORT_COLUMN = 3;

    public static final int STATE_ICON_COLUMN = 4;

    public static final int TABLE_ICON_COLUMN = 5;

    private static final int NAME_WIDTH = 100;

    private static final int TABLE_WIDTH = 150;

    private static final int STATE_WIDTH = 100;

    private IModelListener m_lsnrModel;

    private BusinessRuleTransformModel m_model;

    /**
     * Construct the table model.
     * 
     * @param model
     *            The <b>BusinessRuleTransform</b> that contains all of the tables to be
     *            displayed in the table model.
     */
    public TargetPortTableModel(BusinessRuleTransformModel model) {
        m_model = model;

        m_lsnrModel = new ModelListener();
        // The listener is registered on the shared model, so dispose must be called to unregister
        // it, or this table keeps receiving events after it is gone.
        m_model.getModel().addModelListener(m_lsnrModel);

        createColumnDefinitions();
    }

    /**
     * Release any resources currently used by this object.
     */
    public void dispose() {
        m_model.getModel().removeModelListener(m_lsnrModel);
    }

    private void createColumnDefinitions() {
        WsStringTableColumn colName = new WsStringTableColumn(NAME_COLUMN, bundle
                .getString("TargetPortTableModel.PortName.txt"), //$NON-NLS-1$
                NAME_WIDTH);
        WsStringTableColumn colTable = new WsStringTableColumn(TABLE_COLUMN, bundle
                .getString("TargetPortTableModel.PortTable.txt"), //$NON-NLS-1$
                TABLE_WIDTH);
        WsStringTableColumn colState = new WsStringTableColumn(STATE_COLUMN, bundle
                .getString("TargetPortTableModel.PortStatus.txt"), //$NON-NLS-1$
                STATE_WIDTH);
        WsObjectTableColumn colPort = new WsObjectTableColumn();
        WsIconTableColumn colStateIcon = new WsIconTableColumn();
        WsIconTableColumn colTableIcon = new WsIconTableColumn();

        // Each text column draws its icon from a hidden column, so the row list must keep the icon
        // at that index.
        colState.setIconColumn(STATE_ICON_COLUMN);
        colTable.setIconColumn(TABLE_ICON_COLUMN);

        colName.setEditable(false);
        colTable.setEditable(false);
        colState.setEditable(false);

        // The array holds all six columns, visible first and hidden after, so the column constants
        // double as indexes into each row list built by createRowValues.
        m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        m_aColumns[NAME_COLUMN] = colName;
        m_aColumns[TABLE_COLUMN] = colTable;
        m_aColumns[STATE_COLUMN] = colState;
        m_aColumns[PORT_COLUMN] = colPort;
        m_aColumns[STATE_ICON_COLUMN] = colStateIcon;
        m_aColumns[TABLE_ICON_COLUMN] = colTableIcon;
    }

    // Inherited from WsTableModel.getColumnCount().
    public int getColumnCount() {
        return VISIBLE_COLUMNS;
    }

    // Inherited from WsTableModel.getHiddenColumnCount().
    public int getHiddenColumnCount() {
        return HIDDEN_COLUMNS;
    }

    /**
     * Returns the cell text as HTML, with line breaks kept, or null for empty or
     * non-text cells.
     */
    public String getToolTipAt(int iRow, int iColumn) {
        Object value = getValueAt(iRow, iColumn);
        // Only non-empty strings get a tooltip; newlines in status text become HTML breaks, so a
        // two-message status shows on two lines.
        if (value instanceof String && null != value
                && ((String) value).toString().length() > 0) {
            return "<html>" + ((String) value).toString().replaceAll("\\n", "<br>")
                    + "</html>";
        } else {
            return null;
        }
    }

    //
    // Inherited from WsAbstractTableModel
    //

    /**
     * Move the information contained in the m_model object to this object's m_lData
     * object.
     */
    @Override
    public void moveDataToModel() {
        // Rebuilds every row from the target ports in their current order, discarding any rows
        // added or removed one at a time.
        clear();

        for (ITransformPort<? extends IDataObject> statement : m_model.getTargetPorts()) {
            m_lData.add(createRowValues(statement));
        }
        fireTableModelPopulated();
    }

    @Override
    public void moveDataToStore() {
        throw new UnsupportedOperationException("moveDataToStore is not supported");
    }

    @Override
    public void populateStore() throws MdException, RemoteException {
        throw new UnsupportedOperationException("populateStore is not supported");
    }

    //
    // End WsAbstractTableModel implementation
    //

    /**
     * Utility method to create a list of values to display in this object's
     * WsAbstractTableModel.
     */
    private List createRowValues(ITransformPort<? extends IDataObject> port) {
        // The order of these adds must match the column constants: name 0, table 1, status 2, port
        // 3, state icon 4, table icon 5.
        List lValues = new ArrayList(6);
        lValues.add(port.getName());
        lValues.add(getTargetTableName(port));
        lValues.add(getStatusText(port));
        lValues.add(port);
        lValues.add(getStatusIcon(port));
        lValues.add(getTargetIcon(port));

        return lValues;
    }

    /**
     * Utility method to create the content of the "Status" column for the given port.
     */
    private String getStatusText(ITransformPort<? extends IDataObject> port) {
        // A null source table is passed on as null columns; the port decides what completeness
        // means in that case.
        IPhysicalTable source = m_model.getSourceTable();
        StringBuffer sbContent = new StringBuffer();
        // Incomplete reasons take precedence over warnings, and either list replaces the
        // "complete" text; each message ends with a newline for the tooltip.
        if (!port.isComplete(source != null ? source.getColumns() : null)) {
            List lMessages = port.getReasonsIncomplete(source != null ? source
                    .getColumns() : null);
            for (int iMessage = 0; iMessage < lMessages.size(); iMessage++) {
                sbContent.append(lMessages.get(iMessage)).append("\n");
            }
        } else if (port.hasWarnings()) {
            List lMessages = port.getWarnings();
            for (int iMessage = 0; iMessage < lMessages.size(); iMessage++) {
                sbContent.append(lMessages.get(iMessage)).append("\n");
            }
        } else {
            sbContent.append(bundle.getString("TargetPortTableModel.Complete.txt")); //$NON-NLS-N$
        }

        return sbContent.toString();
    }

    private Icon getStatusIcon(ITransformPort<? extends IDataObject> port) {
        IPhysicalTable source = m_model.getSourceTable();

        // PFDStatusUtil status codes: 5 complete, 4 incomplete, 2 warnings
        int status = 5;
        // The same precedence as getStatusText, so the icon and the text always agree for a port.
        if (!port.isComplete(source != null ? source.getColumns() : null)) {
            status = 4;
        } else if (port.hasWarnings()) {
            status = 2;
        }

        return PFDStatusUtil.getSmallIcon(status);
    }

    /**
     * Utility method to get the name of the target table for the given port object.
     * 
     * @param port
     *            The port object whose table is to be determined.
     * @return A string containing the name of the target table or the "None" text if no
     *         table is set for the given port.
     */
    private String getTargetTableName(ITransformPort<? extends IDataObject> port) {
        if (port.getObject() != null) {
            return ((IDataObject) port.getObject()).getName();
        } else {
            return bundle.getString("Common.None.txt"); //$NON-NLS-N$
        }
    }

    private Icon getTargetIcon(ITransformPort<? extends IDataObject> port) {
        // Work tables are tested first, so a work table that is also a physical table gets the
        // work table icon; any other object type gets no icon.
        if (port.getObject() instanceof IWorkTable) {
            return AppIconFactory.getInstance()
                    .getIconForPrivateType("Type:WorkTable", 16); //$NON-NLS-N$
        } else if (port.getObject() instanceof IPhysicalTable) {
            return AppIconFactory.getInstance().getIconForSimpleObject(
                    (SimpleObject) port.getObject());
        }

        return null;
    }

    // StaticRowLabelInterface implementation
    /**
     * @see StaticRowLabelInterface#getRowLabel(int)
     */
    public Object getRowLabel(int iRow) {
        return null;
    }

    /**
     * @see StaticRowLabelInterface#getRowLabels(int, int)
     */
    public Object[] getRowLabels(int iStartRow, int nRows) {
        return null;
    }

    /**
     * @see StaticRowLabelInterface#isRowLabelsSupported()
     */
    public boolean isRowLabelsSupported() {
        return true;
    }

    /**
     * @see StaticRowLabelInterface#isRowsLabelSupported()
     */
    public boolean isRowsLabelSupported() {
        return true;
    }

    /**
     * Get the model row index of the given port.
     * 
     * @param port
     *            The port to determine the model row index of.
     * @return The model row index of the given port object. -1 if port object does not
     *         exist in the model.
     */
    public int getRowIndex(ITransformPort<? extends IDataObject> port) {

        // Determine the model row index of the given port.
        for (int iRow = 0; iRow < m_lData.size(); iRow++) {
            List lValues = (List) m_lData.get(iRow);
            ITransformPort<? extends IDataObject> tr = (ITransformPort<? extends IDataObject>) lValues
                    .get(PORT_COLUMN);
            // Ports are matched by identity, not equals, so only the very object stored in the row
            // is found.
            if (tr == port) {
                return iRow;
            }
        }
        return -1;
    }

    /**
     * Get the port object at the given row index of the model.
     * 
     * @param iRow
     *            The model row index of the port object to be returned.
     * @return The port object at the given model row index.
     */
    public ITransformPort<? extends IDataObject> getPortForRow(int iRow) {
        // Out-of-range rows return null rather than throwing; removeSelectedTransform passes that
        // null on.
        if (iRow < 0 || iRow > getRowCount() - 1) {
            return null;
        }
        return (ITransformPort<? extends IDataObject>) getValueAt(iRow, PORT_COLUMN);
    }

    /**
     * Add a row for the given port to the table model, positioned by the port's index
     * among the target ports.
     * 
     * @param port
     *            The object to be added to the table model.
     * @return The index of the port among the target ports.
     */
    public int addPort(ITransformPort<? extends IDataObject> port) {
        // If the port is not among the target ports, indexOf gives -1 and the row is inserted at
        // -2.
        int iRow = m_model.getTargetPorts().indexOf(port);

        // Finally insert this as a new row to the model.
        insertRow(iRow - 1, createRowValues(port));

        return iRow;
    }

    /**
     * Handy method to add this object to the model; the table model is updated through
     * the model listener.
     * 
     * @param port
     *            The object to be added to the model.
     * @return The row number in the table model of the given port.
     */
    public int addPortToModel(ITransformPort<? extends IDataObject> port) {
        // The row is added by the listener as the model fires its output-added event, so the row
        // index is looked up only after addPort returns.
        m_model.addPort(false, port);
        return getRowIndex(port);
    }

    /**
     * Remove the given object from the table model.
     * 
     * @param port
     *            The object to be removed.
     * @return The row index in the model where the given port was removed. -1 if the
     *         given port was not found.
     */
    private int removePort(ITransformPort<? extends IDataObject> port) {
        // Determine the model row index of the given port.
        int iRow = getRowIndex(port);

        // Then remove this current row from the model.
        deleteRow(iRow);

        return iRow;
    }

    /**
     * Remove the port at the given row from the table model.
     * 
     * @param i
     *            The model row index of the port to be removed.
     */
    public void removeSelectedTransform(int i) {
        // The row is removed from this table only, not from the business rule model.
        removePort(getPortForRow(i));
    }

    /**
     * Keeps the table data in step with changes to the business rule model.
     */
    private class ModelListener implements IModelListener {
        public void modelChanged(ModelEvent ev) {
            String sType = ev.getType();

            IObject obj = ev.getModelObject();
            // This compares string identity, not contents; any other change on an unknown object
            // rebuilds the whole table.
            if (sType == "ModelController:UnknownChanges") {
                moveDataToModel();
            }
            // Output port added, removed or updated.
            else if (m_model == obj) {
                if ("DataTransform.OutputAdded".equals(sType)) {
                    ITransformPort<? extends IDataObject> port = (ITransformPort<? extends IDataObject>) ev
                            .getData();
                    addPort(port);
                } else if ("DataTransform.OutputRemoved".equals(sType)) {
                    ITransformPort<? extends IDataObject> port = (ITransformPort<? extends IDataObject>) ev
                            .getData();
                    removePort(port);
                } else if ("DataTransform.OutputUpdated".equals(sType)) {
                    // An update is handled as remove then add so the row is rebuilt in full at the
                    // port's current position.
                    ITransformPort<? extends IDataObject> port = (ITransformPort<? extends IDataObject>) ev
                            .getData();
                    removePort(port);
                    addPort(port);
                }
            }
            // Target port changed.
            else if (obj instanceof ITransformPort<?>) {
                ITransformPort<? extends IDataObject> port = (ITransformPort<? extends IDataObject>) obj;
                int rowIndex = getRowIndex(port);
                // Events for ports not shown in this table are ignored.
                if (rowIndex > -1) {
                    // Name Changed
                    if ("Object:NameChanged".equals(sType)) {
                        setValueAt(port.getName(), rowIndex, NAME_COLUMN);
                        // Table Changed
                    } else if ("ITransformPort:TableChanged".equals(sType)) {
                        setValueAt(getTargetTableName(port), rowIndex, TABLE_COLUMN);
                        setValueAt(getTargetIcon(port), rowIndex, TABLE_ICON_COLUMN);
                    }
                    // The status is refreshed for every port event, since a name or table change
                    // can alter completeness or warnings.
                    setValueAt(getStatusIcon(port), rowIndex, STATE_ICON_COLUMN);
                    setValueAt(getStatusText(port), rowIndex, STATE_COLUMN);
                }
            }
        }
    }
}
