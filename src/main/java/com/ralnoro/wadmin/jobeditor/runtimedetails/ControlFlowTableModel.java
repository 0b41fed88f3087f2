package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.table.StaticRowLabelInterface;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsIconTableColumn;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * This class models a table that displays the job run time transformations in
 * the sequence in which they will run.
 */
public class ControlFlowTableModel extends WsAbstractTableModel implements
    StaticRowLabelInterface {
  private static final WAdminResource bundle = WAdminResource
      .getBundle(ControlFlowTableModel.class);

  /**
   * Count of columns shown in the table; the hidden columns follow them at indexes 4 and 5.
   */
  private static final int VISIBLE_COLUMNS = 4;

  /**
   * The column array is sized VISIBLE_COLUMNS + HIDDEN_COLUMNS = 6, so it must match the number of
   * values createRowValues adds per row.
   */
  private static final int HIDDEN_COLUMNS = 2;

  public static final int WARNING_COLUMN = 0;

  public static final int NAME_COLUMN = 1;

  public static final int TYPE_COLUMN = 2;

  public static final int DESCRIPTION_COLUMN = 3;

  /**
   * The hidden columns sit after the visible ones so that columns 0 to 3 can be shown while rows
   * still carry the transform and its icon.
   */
  public static final int TRANSFORMATION_COLUMN = 4;

  private static final int ICON_COLUMN = 5;

  private static final int WARNING_WIDTH = 18;

  private static final int NAME_WIDTH = 100;

  private static final int TYPE_WIDTH = 75;

  private static final int DESCRIPTION_WIDTH = 150;

  private static final Icon WARNING_ICON = bundle
      .getIcon("ControlFlowTableModel.Warning.image");

  private static final Icon BLANK_ICON = bundle
      .getIcon("ControlFlowTableModel.Blank.image");

  /** This encapsulates our design time model. */
  private IJob m_job;

  /** This listens to modifications in the underlying model data. */
  private IModelListener m_lsnrModel;

  /**
   * Constructs a <code>ControlFlowTableModel</code> that models the job run
   * time transformation sequence.
   * 
   * @param job
   *          The job to model.
   */
  public ControlFlowTableModel(IJob job) {
    m_job = job;
    m_lsnrModel = new ModelListener();
    // The listener stays registered on the job's model until dispose is called.
    m_job.getModel().addModelListener(m_lsnrModel);
    createColumnDefinitions();
  }

  /**
   * Call this when the table is discarded, or the model keeps a reference to this table and keeps
   * sending it events.
   */
  public void dispose() {
    m_job.getModel().removeModelListener(m_lsnrModel);
  }

  private void createColumnDefinitions() {
    // Define the table columns for this control flow table
    WsIconTableColumn colWarning = new WsIconTableColumn(WARNING_COLUMN,
        " ", WARNING_WIDTH);
    WsStringTableColumn colName = new WsStringTableColumn(NAME_COLUMN,
        bundle.getString("ControlFlowTableModel.Name.txt"), NAME_WIDTH);
    WsStringTableColumn colType = new WsStringTableColumn(TYPE_COLUMN, bundle
        .getString("ControlFlowTableModel.Type.txt"), TYPE_WIDTH);
    WsStringTableColumn colDescription = new WsStringTableColumn(
        DESCRIPTION_COLUMN, bundle
            .getString("ControlFlowTableModel.Description.txt"),
        DESCRIPTION_WIDTH);
    WsObjectTableColumn colTransformation = new WsObjectTableColumn();
    WsObjectTableColumn colIcon = new WsObjectTableColumn();

    // The name cell takes its icon from hidden column 5, which createRowValues fills with the
    // transformation icon.
    colName.setIconColumn(ICON_COLUMN);

    colName.setEditable(false);
    colType.setEditable(false);
    colDescription.setEditable(false);

    // Save the column defs in an array.
    m_aColumns = new WsAbstractTableColumn[getColumnCount()
        + getHiddenColumnCount()];
    // Each column goes into the slot given by its index constant, so row values and column
    // definitions line up by position.
    m_aColumns[WARNING_COLUMN] = colWarning;
    m_aColumns[NAME_COLUMN] = colName;
    m_aColumns[TYPE_COLUMN] = colType;
    m_aColumns[TRANSFORMATION_COLUMN] = colTransformation;
    m_aColumns[ICON_COLUMN] = colIcon;

    // Description is the last visible column
    m_aColumns[DESCRIPTION_COLUMN] = colDescription;
  }

  public int getColumnCount() {
    return VISIBLE_COLUMNS;
  }

  public int getHiddenColumnCount() {
    return HIDDEN_COLUMNS;
  }

  public String getToolTipAt(int iRow, int iColumn) {
    // This compares by identity against the shared static icon. It works because getWarningIcon
    // only ever returns WARNING_ICON or BLANK_ICON.
    if (iColumn == WARNING_COLUMN
        && getValueAt(iRow, iColumn) == WARNING_ICON) {
      return bundle.getString("ControlFlowTableModel.Warning.tip");
    }
    return null;
  }

  /**
   * Load model data from the provided job.
   */
  public void moveDataToModel() {
    // Clear first so that a reload after unknown changes does not duplicate rows.
    clear();

    // Transforms in control order go first, so for them the row index equals the execution
    // position. getRowLabels relies on this.
    ITransform[] aTransforms = m_job.getControlOrderedTransforms();
    for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
      m_lData.add(createRowValues(aTransforms[iTransform]));
    }

    // Transforms not in the execution order are appended after it, in getTransforms order.
    // getRowIndex skips those already added, comparing by identity.
    aTransforms = m_job.getTransforms();
    for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
      if (getRowIndex(aTransforms[iTransform]) == -1) {
        m_lData.add(createRowValues(aTransforms[iTransform]));
      }
    }

    fireTableModelPopulated();
  }

  /**
   * Not used in this implementation.
   */
  public void moveDataToStore() {
    throw new UnsupportedOperationException(
        "moveDataToStore is not supported");
  }

  /**
   * Not used in this implementation.
   */
  public void populateStore() throws MdException, RemoteException {
    throw new UnsupportedOperationException(
        "populateStore is not supported");
  }

  private List createRowValues(ITransform xfm) {
    Icon iconTransform = AppIconFactory.getAppInstance()
        .getIconForTransformation(xfm.getType());

    // The order of the adds below must match the column constants, from WARNING_COLUMN (0) to
    // ICON_COLUMN (5).
    List lValues = new ArrayList(6);

    lValues.add(getWarningIcon(xfm));
    lValues.add(xfm.getName());
    lValues.add(xfm.getDisplayType());
    lValues.add(xfm.getDescription());
    lValues.add(xfm);
    lValues.add(iconTransform);

    return lValues;
  }

  public Object getRowLabel(int iRow) {
    // Rows past the end of the execution list belong to transforms outside the control flow and
    // are labelled "-".
    return (iRow >= m_job.getControlOrderedTransformsList().size()) ? "-"
        : Integer.toString(iRow + 1);
  }

  /**
   * Gets the labels corresponding to the rows starting at the specified row and
   * containing the number of labels.
   * 
   * @param iStartRow
   *          start row
   * @param nRows
   *          number of labels
   * @return the row labels
   */
  public Object[] getRowLabels(int iStartRow, int nRows) {
    String[] aLabels = new String[nRows];
    int nExecution = m_job.getControlOrderedTransformsList().size();
    // Worked case: with nRows 5, nExecution 3 and iStartRow 1, nNumbers is 2, giving labels "2",
    // "3", "-", "-", "-". When iStartRow is past the list, the max with 0 makes every label "-".
    int nNumbers = Math.max(0, Math.min(nRows, nExecution - iStartRow));
    for (int iRow = 0; iRow < nNumbers; iRow++)
      aLabels[iRow] = Integer.toString(iStartRow + iRow + 1);
    Arrays.fill(aLabels, nNumbers, nRows, "-");
    return aLabels;
  }

  public boolean isRowLabelsSupported() {
    return true;
  }

  public boolean isRowsLabelSupported() {
    return true;
  }

  public int getRowIndex(ITransform xfm) {
    for (int iRow = 0; iRow < m_lData.size(); iRow++) {
      List lValues = (List) m_lData.get(iRow);
      // Rows are matched by object identity, not equals.
      if (lValues.get(TRANSFORMATION_COLUMN) == xfm) {
        return iRow;
      }
    }

    return -1;
  }

  public ITransform getTransformForRow(int iRow) {
    return (ITransform) getValueAt(iRow, TRANSFORMATION_COLUMN);
  }

  /**
   * Returns the position computed from the execution list. For a transform in that list, this is
   * its index there.
   */
  private int addTransform(ITransform xfm) {
    List lExecution = m_job.getControlOrderedTransformsList();

    int iRow = lExecution.indexOf(xfm);
    // A transform outside the execution list is placed after all listed ones. Its position is the
    // list size plus the count of unlisted transforms that come before it in getTransforms.
    if (iRow == -1) {
      // The transformation has not been added yet to the execution list.
      // Determine the correct display order
      iRow = lExecution.size();
      ITransform[] aTransforms = m_job.getTransforms();
      for (int iTransform = 0; iTransform < aTransforms.length; iTransform++) {
        if (aTransforms[iTransform] == xfm) {
          break;
        }
        if (!lExecution.contains(aTransforms[iTransform])) {
          iRow++;
        }
      }
    }

    insertRow(iRow - 1, createRowValues(xfm));

    return iRow;
  }

  private int removeTransform(ITransform xfm) {
    int iRow = getRowIndex(xfm);
    deleteRow(iRow);
    return iRow;
  }

  /**
   * Updates the warnings column according to the current table row values.
   */
  private void updateWarningIcons() {
    List lExecution = m_job.getControlOrderedTransformsList();
    // Only the leading rows that mirror the execution list get a warning state. Later rows keep
    // the icon they were created with.
    for (int iRow = 0; iRow < lExecution.size(); ++iRow) {
      super.setValueAt(getWarningIcon(getTransformForRow(iRow)), iRow, WARNING_COLUMN);
    }
  }
  
  /**
   * Returns the warning or blank icon depending on the warning state.
   * @param xfm the transformation to get the warning from
   * @return the warning icon or the blank icon
   * @see DesignTimeJobModel#areTransformationSourcesPopulatedBeforeRunnning(ITransform)
   */
  private Icon getWarningIcon(ITransform xfm) {
    // The cast requires the job's model to be a DesignTimeJobModel, or this throws
    // ClassCastException.
    DesignTimeJobModel mdl = (DesignTimeJobModel)m_job.getModel();
    return mdl.areTransformationSourcesPopulatedBeforeRunnning(xfm)?
	BLANK_ICON : WARNING_ICON;
  }

  /**
   * Listens for changes to the underlying model events and modifies the run
   * time transform list as needed.
   */
  private class ModelListener implements IModelListener {
    public void modelChanged(ModelEvent ev) {
      String sType = ev.getType();
      IObject obj = ev.getModelObject();

      // Unknown changes trigger a full reload, whatever object the event names.
      if (sType == "ModelController:UnknownChanges") {
        // Reload the existing job content
        moveDataToModel();
      } else if (obj == m_job) {
        if (sType == "Job:TransformAdded") {
          addTransform((ITransform) ev.getData());
          updateWarningIcons();
        } else if (sType == "Job:TransformRemoved") {
          removeTransform((ITransform) ev.getData());
          updateWarningIcons();
        } else if (sType == "Job:TransformAddedToExecutionOrder") {
          // Delete and re-add the transformation so that it is displayed at
          // its position in the control flow
          removeTransform((ITransform) ev.getData());
          // Removing and then adding puts the row at the transform's new position in the execution
          // list. The warnings are then refreshed, because the order decides which sources are
          // populated first.
          addTransform((ITransform) ev.getData());
          updateWarningIcons();
        } else if(sType == "Job:TransformRemovedFromExecutionOrder") {
            // Leaving the execution order also moves the row, into the unlisted section after the
            // control flow.
            removeTransform((ITransform) ev.getData());
            addTransform((ITransform) ev.getData());
            updateWarningIcons();
        }
      } else if (obj instanceof ITransform) {
        ITransform xfm = (ITransform) obj;

        // Get the index of the row affected by the event
        int iRowIndex = getRowIndex(xfm);
        // Events for transforms that have no row in this table are ignored.
        if (iRowIndex == -1) {
          return;
        }

        if (sType == "Object:NameChanged") {
          // Change the name of the transformation
          ControlFlowTableModel.super.setValueAt(xfm.getName(), iRowIndex,
              NAME_COLUMN);
        } else if (sType == "Object:DescriptionChanged") {
          // Change the description of the transformation
          ControlFlowTableModel.super.setValueAt(xfm.getDescription(),
              iRowIndex, DESCRIPTION_COLUMN);
        } 
        // The remaining events only affect the warning state of
        // transformations in the control flow
        else {         
          // Warning state is kept only for transforms in the control flow. Data changes on other
          // rows are ignored here.
          List lControlFlow = m_job.getControlOrderedTransformsList();
          int iRow = lControlFlow.indexOf(xfm);
          if (iRow >= 0) {
            // A change of sources affects only this transform's warning. A change of targets can
            // change the warnings of the transforms that read them, so that case refreshes every
            // row.
            if (sType == "DataTransform.DataSourceAdded"
                || sType == "DataTransform.DataSourceRemoved") {
              // Update current transform state
            	ControlFlowTableModel.super.setValueAt(
            	    getWarningIcon(xfm), iRow, WARNING_COLUMN);
            } else if (sType == "DataTransform.DataTargetAdded"
                || sType == "DataTransform.DataTargetRemoved") {
               // Update current transform and all transform state that can be
               // affected by the change
               updateWarningIcons();
            }
          }
        }
      }
    }
  }
}
