package com.ralnoro.wadmin.transforms.dataloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.job.transforms.dataloader.DataLoaderDirectiveTransformModel;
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
 * DirectiveTargetPortTableModel is the model for the directive Target table.
 *
 * @see com.ralnoro.wadmin.transforms.dataloader.DirectiveTargetPanel
 */
public class DirectiveTargetPortTableModel
        extends WsAbstractTableModel
        implements StaticRowLabelInterface {

  private static final WAdminResource bundle = WAdminResource.getBundle(DirectiveTargetPortTableModel.class);

  /**
   * Three visible columns followed by three hidden ones; the index constants below rely on this
   * split, hidden ones starting at 3.
   */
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

  /** Listener to the transform's model */
  private IModelListener m_lsnrModel;

  /** Transform that this is a table model of */
  private DataLoaderDirectiveTransformModel m_model;

  /**
   * Creates the listener on the transform's model and the column definitions.
   */
  public DirectiveTargetPortTableModel(DataLoaderDirectiveTransformModel model) {
    m_model = model;
    m_lsnrModel = new ModelListener();
    m_model.getModel().addModelListener(m_lsnrModel);
    createColumnDefinitions();
  }

  /**
   * Clean up and listener references
   */
  public void dispose() {
    m_model.getModel().removeModelListener(m_lsnrModel);
  }

  private void createColumnDefinitions() {
    WsStringTableColumn colName = new WsStringTableColumn(NAME_COLUMN, bundle.getString("DirectiveTargetPortTableModel.PortName.txt"), NAME_WIDTH);
    WsStringTableColumn colTable = new WsStringTableColumn(TABLE_COLUMN, bundle.getString("DirectiveTargetPortTableModel.PortTable.txt"), TABLE_WIDTH);
    WsStringTableColumn colState = new WsStringTableColumn(STATE_COLUMN, bundle.getString("DirectiveTargetPortTableModel.PortStatus.txt"), STATE_WIDTH);
    WsObjectTableColumn colPort = new WsObjectTableColumn();
    WsIconTableColumn colStateIcon = new WsIconTableColumn();
    WsIconTableColumn colTableIcon = new WsIconTableColumn();

    // The status and table text columns draw their icon from the hidden icon columns of the same
    // row.
    colState.setIconColumn(STATE_ICON_COLUMN);
    colTable.setIconColumn(TABLE_ICON_COLUMN);

    colName.setEditable(false);
    colTable.setEditable(false);
    colState.setEditable(false);

    // Array holds visible and hidden columns, six in all, indexed by the column constants.
    m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
    m_aColumns[NAME_COLUMN] = colName;
    m_aColumns[TABLE_COLUMN] = colTable;
    m_aColumns[STATE_COLUMN] = colState;
    m_aColumns[PORT_COLUMN] = colPort;
    m_aColumns[STATE_ICON_COLUMN] = colStateIcon;
    m_aColumns[TABLE_ICON_COLUMN] = colTableIcon;
  }

  public int getColumnCount() {
    return VISIBLE_COLUMNS;
  }

  public int getHiddenColumnCount() {
    return HIDDEN_COLUMNS;
  }

  public String getToolTipAt( int iRow, int iColumn ) {
    // Only non-empty strings get a tooltip; icons, the port object and empty text give null.
    Object value = getValueAt(iRow, iColumn);
    // Put HTML around \n to handle newlines
    if ( value instanceof String &&
         value != null &&
         value.toString().length() > 0) {
      // Each newline becomes a line break, so "a\nb" shows as two lines.
      return "<html>" + value.toString().replaceAll("\\n", "<br>") + "</html>";
    }

    return null;
  }

  /**
   * Reload the rows from the transform's target ports.
   */
  public void moveDataToModel() {
    // Full rebuild: existing rows are dropped before ports are re-read.
    clear();

    // only ports with a generated table are shown
    for (ITransformPort<? extends IDataObject> statement : m_model.getTargetPorts()) {
      // Ports without a generated table are left out, so row numbers need not match port positions
      // in the transform.
      if(statement.getGeneratedTable() != null) {
        m_lData.add( createRowValues(statement) );
      }
    }

    fireTableModelPopulated();
  }

  /**
   * Populate the store with values from the model. Not supported
   */
  public void moveDataToStore() {
    throw new UnsupportedOperationException( "moveDataToStore is not supported" );
  }

  /**
   * Populate the store. Not supported.
   */
  public void populateStore() throws MdException, RemoteException {
    throw new UnsupportedOperationException("populateStore is not supported" );
  }

  private List createRowValues(final ITransformPort<? extends IDataObject> port) {
    // Order must match the column constants: name, table, status, port, status icon, table icon.
    List lValues = new ArrayList(6);

    lValues.add(port.getName());              // Name
    lValues.add(getTargetTableName(port));    // Target Table
    lValues.add(getStatusText(port));         // Status text
    lValues.add(port);                        // Data
    lValues.add(getStatusIcon(port));         // Status icon
    lValues.add(getTargetIcon(port));         // Target table icon

    return lValues;
  }

  /**
   * Generate the status text for the current port/mapping.
   *
   * @return status text.
   */
  private String getStatusText(ITransformPort<? extends IDataObject> port) {
    IPhysicalTable source = m_model.getSourceTable();
    StringBuffer sbContent = new StringBuffer();

    // Incomplete outranks warnings; a port with both shows only the reasons it is incomplete. Each
    // message ends with a newline.
    if ( !port.isComplete(source != null ? source.getColumns() : null)) {
      List lMessages = port.getReasonsIncomplete(source != null ? source.getColumns() : null);
      for (int iMessage = 0; iMessage < lMessages.size(); iMessage++) {
        sbContent.append(lMessages.get(iMessage)).append( "\n" );
      }
    }
    else if ( port.hasWarnings()){
      List lMessages = port.getWarnings();
      for (int iMessage = 0; iMessage < lMessages.size(); iMessage++) {
        sbContent.append(lMessages.get(iMessage)).append( "\n" );
      }
    }
    else {
      sbContent.append(bundle.getString("DirectiveTargetPortTableModel.Complete.txt"));
    }

    return sbContent.toString();
  }

  /**
   * Determine the status icon for the specified port.
   *
   * @param port port for the status icon.
   * @return The icon.
   */
  private Icon getStatusIcon(ITransformPort<? extends IDataObject> port) {
    IPhysicalTable source = m_model.getSourceTable();
    // Status codes passed to PFDStatusUtil; incomplete takes precedence over warnings, as in the
    // status text.
    int status = 5;   // complete

     if (!port.isComplete(source != null ? source.getColumns() : null)) {
      status = 4;     // incomplete
    }
    else if (port.hasWarnings()){
      status = 2;     // has warnings
    }

    return PFDStatusUtil.getSmallIcon(status);
  }

  private String getTargetTableName(ITransformPort<? extends IDataObject> port) {
    if ( port.getObject() != null ) {
      return ((IDataObject)port.getObject()).getName();
    }
    else {
      return bundle.getString("Common.None.txt");
    }
  }

  /**
   * Determine the icon for the current target table.
   *
   * @return the icon if a table is specified, null if not.
   */
  private Icon getTargetIcon(ITransformPort<? extends IDataObject> port) {
    // Work tables are checked first because a work table may also be a physical table and should
    // get its own icon.
    if ( port.getObject() instanceof IWorkTable ) {
      return AppIconFactory.getInstance().getIconForPrivateType("Type:WorkTable", 16);
    }
    else if ( port.getObject() instanceof IPhysicalTable ) {
      // Assumes physical tables here can be treated as SimpleObject for the icon lookup.
      return AppIconFactory.getInstance().getIconForSimpleObject((SimpleObject)port.getObject());
    }
    return null;
  }

  public Object getRowLabel( int iRow ) {
    return null;
  }

  public Object[] getRowLabels( int iStartRow, int nRows ) {
    return null;
  }

  public boolean isRowLabelsSupported() {
    return true;
  }

  public boolean isRowsLabelSupported() {
    return true;
  }

  /**
   * Matches by identity, not equals; returns -1 when the port is not shown.
   */
  public int getRowIndex(ITransformPort<? extends IDataObject> port) {
    for ( int iRow = 0; iRow < m_lData.size(); iRow++ ) {
      List lValues = (List)m_lData.get( iRow );
      ITransformPort<? extends IDataObject> tr = ( ITransformPort<? extends IDataObject>) lValues.get(DirectiveTargetPortTableModel.PORT_COLUMN);
      if ( tr == port ) {
        return iRow;
      }
    }
    return -1;
  }

  /**
   * Retrieve the port for a given row
   * @param iRow Row of interest
   * @return the port that corresponds to <code>iRow</code>
   */
  public ITransformPort<? extends IDataObject> getPortForRow(int iRow) {
    // Any row outside 0..rowCount-1, including -1 for no selection, yields null.
    if ( iRow < 0 || iRow > getRowCount() - 1 ) {
      return null;
    }
    return (ITransformPort<? extends IDataObject>) getValueAt( iRow, PORT_COLUMN);
  }

  public int addPort(ITransformPort<? extends IDataObject> port) {
    // Row is the number of shown ports that precede the port among all target ports; ports without
    // a generated table are not shown, as in moveDataToModel. insertRow puts the row after the row
    // it is given.
    if (port.getGeneratedTable() == null) {
      return -1;
    }
    int iRow = 0;
    for (ITransformPort<? extends IDataObject> other : m_model.getTargetPorts()) {
      if (other == port) {
        break;
      }
      if (other.getGeneratedTable() != null) {
        iRow++;
      }
    }
    insertRow( iRow - 1, createRowValues(port) );
    return iRow;
  }

  /**
   * Add port to the transform's model.
   *
   * @param port type IDataObject desired port object
   * @return the row in this model where the port was added
   */
  public int addPortToModel(ITransformPort<? extends IDataObject> port) {
    m_model.addPort( false, port );
    // Row comes from the listener having inserted the port; -1 if it was not added.
    return getRowIndex(port);
  }

  private int removePort(ITransformPort<? extends IDataObject> port) {
    int iRow = getRowIndex( port );
    if ( iRow > -1 ) {
      deleteRow( iRow );
    }
    return iRow;
  }

  /**
   * <p>Handle the removal of a selected row</p>
   * 
   * @param i the row of the port to be removed
   */
  public void removeSelectedTransform(int i) {               // i - row 
     ITransformPort<? extends IDataObject> selLink = getPortForRow(i);
     removePort(selLink);
  }

  private class ModelListener implements IModelListener {

    public void modelChanged(ModelEvent ev) {
      String sType = ev.getType();
      IObject obj = ev.getModelObject();
      // Compared by reference, so only this exact interned string constant matches; any such event
      // triggers a full reload.
      if (sType == "ModelController:UnknownChanges") {
        moveDataToModel();
      }
      else if (DirectiveTargetPortTableModel.this.m_model == obj) {
        if ("DataTransform.OutputAdded".equals(sType)) {
          addPort((ITransformPort<? extends IDataObject>)ev.getData());
        }
        else if ("DataTransform.OutputRemoved".equals(sType)) {
          removePort((ITransformPort<? extends IDataObject>)ev.getData());
        }
        else if ("DataTransform.OutputUpdated".equals(sType)) {
          // remove and add it again
          removePort((ITransformPort<? extends IDataObject>)ev.getData());
          addPort((ITransformPort<? extends IDataObject>)ev.getData());
        }
      }
      else if (obj instanceof ITransformPort) {
        ITransformPort<? extends IDataObject> port = (ITransformPort<? extends IDataObject>)obj;
        // Port events for ports not shown in the table are ignored.
        int rowIndex = getRowIndex(port);
        if (rowIndex > -1) {
          if ("Object:NameChanged".equals(sType)) {
            setValueAt(port.getName(), rowIndex, NAME_COLUMN);
          }
          else if ("ITransformPort:TableChanged".equals(sType)) {
            setValueAt(getTargetTableName(port), rowIndex, TABLE_COLUMN);
            setValueAt(getTargetIcon(port), rowIndex, TABLE_ICON_COLUMN);
          }
          // Any port event refreshes status, since name or table changes can alter completeness.
          setValueAt(getStatusIcon(port), rowIndex, STATE_ICON_COLUMN);
          setValueAt(getStatusText(port), rowIndex, STATE_COLUMN);
        }
      }
    }
  }

}
