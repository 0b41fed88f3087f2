package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The outputs of an EDM flow transform: one row for each of its target
 * ports, with the table attached to the port and that table's number of
 * columns. The rows follow the transform's changes; the outputs are attached
 * on the job's diagram, so nothing is edited here.
 */
public class EDMFlowTargetPanel extends WAPanel
{
	private static final WAdminResource bundle = WAdminResource.getBundle(EDMFlowTargetPanel.class);

	private EDMFlowTransformModel m_transform;
	private TargetsTableModel m_mdlTargets;
	private IModelListener m_lsnrModel;

	public EDMFlowTargetPanel(EDMFlowTransformModel transform)
	{
		m_transform = transform;
		m_mdlTargets = new TargetsTableModel();
		JTable tblTargets = new JTable(m_mdlTargets);
		tblTargets.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setLayout(new BorderLayout());
		add(new JScrollPane(tblTargets), BorderLayout.CENTER);

		m_lsnrModel = new TransformListener();
		// The listener stays on the model until saveSettingsAndCleanUp removes it, so that method
		// must run when the panel closes.
		m_transform.getModel().addModelListener(m_lsnrModel);
	}

	/**
	 * Shows the transform's current target ports.
	 */
	public void moveDataToView()
	{
		// The rows are read from the transform each time, so a redraw is all that is needed.
		m_mdlTargets.fireTableDataChanged();
	}

	/**
	 * The outputs are shown only; they are attached on the diagram.
	 */
	public void moveDataToStore()
	{
	}

	public void saveSettingsAndCleanUp()
	{
		m_transform.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Shows the ports again when the transform changes.
	 */
	private class TransformListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// The check is by identity, so events for other objects of the same model are ignored.
			if (ev.getModelObject() == m_transform)
				m_mdlTargets.fireTableDataChanged();
		}
	}

	/**
	 * The rows of the target ports.
	 */
	private class TargetsTableModel extends AbstractTableModel
	{
		private List getPorts()
		{
			// Read on every call and never cached, so the rows always match the transform's
			// current ports.
			return m_transform.getTargetPorts();
		}

		public int getRowCount()
		{
			return getPorts().size();
		}

		public int getColumnCount()
		{
			// Output, table and column count; getColumnName and getValueAt must use the same three
			// columns.
			return 3;
		}

		public String getColumnName(int iColumn)
		{
			switch (iColumn)
			{
				case 0:
					return bundle.getString("EDMFlowTargetPanel.Output.txt"); //$NON-NLS-1$
				case 1:
					return bundle.getString("EDMFlowTargetPanel.Table.txt"); //$NON-NLS-1$
				default:
					return bundle.getString("EDMFlowTargetPanel.Columns.txt"); //$NON-NLS-1$
			}
		}

		public Object getValueAt(int iRow, int iColumn)
		{
			ITransformPort port = (ITransformPort)getPorts().get(iRow);
			IDataObject object = port.getObject();
			switch (iColumn)
			{
				case 0:
					// Port indexes start at 0 but outputs are numbered from 1, e.g. index 0 shows
					// as output 1.
					return bundle.formatString("EDMFlowTargetPanel.OutputName.fmt", String.valueOf(port.getPortIndex() + 1)); //$NON-NLS-1$
				case 1:
					// A port with no table attached shows an empty name.
					return object != null ? object.getName() : ""; //$NON-NLS-1$
				default:
					// Only a table has a column count; any other data object, or an empty port,
					// leaves the cell blank.
					return object instanceof ITable ? Integer.valueOf(((ITable)object).getColumnCount()) : null;
			}
		}
	}
}
