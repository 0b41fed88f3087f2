package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;

/**
 * The property tab of the SCD Type 2 loader where the user picks the type 1
 * columns: target columns whose changes overwrite the current row instead of
 * adding a new version. Columns that the loader uses for change detection or
 * for tracking, keys and load times are not offered.
 */
public class Type1ColumnsTab extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(Type1ColumnsTab.class);

	private Type1DualListSelector m_dualListPanel;
	private DefaultListModel m_sourceModel;
	private DefaultListModel m_targetModel;
	private ISCDType2TransformModel m_model;
	private IModelListener m_modelListener;
	private WATextArea m_textDescription;

	/**
	 * @param model the SCD Type 2 transform model
	 */
	public Type1ColumnsTab(ISCDType2TransformModel model)
	{
		super();
		m_model = model;
		initialize();
		setName(bundle.getString("Type1ColumnsTab.Title.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("type1_columns_tab"); //$NON-NLS-1$
	}

	public void initialize()
	{
		m_modelListener = new ModelListener();
		// The listener stays on the model until saveSettingsAndCleanUp removes it. Each further
		// call of initialize would add another listener.
		m_model.getModel().addModelListener(m_modelListener);

		m_textDescription = new WATextArea();
		m_textDescription.setBehavior(1);
		m_textDescription.setText(bundle.getString("Type1ColumnsTab.PanelDesc.txt")); //$NON-NLS-1$
		m_textDescription.setAutosize(true);

		m_dualListPanel = new Type1DualListSelector();
		// Copy mode is off, so a transfer moves a column out of one list and into the other.
		m_dualListPanel.setCopyModeEnabled(false);
		m_dualListPanel.setTargetControlsVisible(true);

		m_sourceModel = new OrderedColumnListModel();
		m_dualListPanel.setModel(m_sourceModel);
		m_dualListPanel.setSourceLabel(bundle.getString("Type1ColumnsTab.Left.Label.txt")); //$NON-NLS-1$
		JLabel label = (JLabel)m_dualListPanel.getSourceLabelComponent();
		label.setToolTipText(bundle.getString("Type1ColumnsTab.Left.Tooltip.txt")); //$NON-NLS-1$

		m_targetModel = new OrderedColumnListModel();
		m_dualListPanel.setTargetModel(m_targetModel);
		m_dualListPanel.setTargetLabel(bundle.getString("Type1ColumnsTab.Right.Label.txt")); //$NON-NLS-1$
		label = (JLabel)m_dualListPanel.getTargetLabelComponent();
		label.setToolTipText(bundle.getString("Type1ColumnsTab.Right.Tooltip.txt")); //$NON-NLS-1$

		setLayout(new BorderLayout(0, 5));
		add(m_textDescription, BorderLayout.NORTH);
		add(m_dualListPanel, BorderLayout.CENTER);
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_dualListPanel.setEnabled(bEditable);
	}

	/**
	 * Shows the target table's columns that are free for type 1 handling on
	 * the left, and the type 1 columns, in the model's order, on the right.
	 */
	public void moveDataToView()
	{
		// Listening is off while the lists are rebuilt. The finally block turns it back on on
		// every path, including the early return and any exception.
		setListeningForChanges(false);
		try
		{
			m_sourceModel.clear();
			m_targetModel.clear();

			ITable[] targets = m_model.getTargetTables();
			// With no target table, both lists stay empty.
			if (targets == null || targets.length == 0)
				return;

			List type1Columns = m_model.getType1ColumnsList();
			// Only the first target table's columns are offered.
			List targetColumns = Arrays.asList(targets[0].getColumns());
			List usedColumns = getUsedColumns();

			for (int i = 0; i < targetColumns.size(); i++)
			{
				IColumn column = (IColumn)targetColumns.get(i);
				// A column goes to the left list only if it is neither type 1 nor used by the
				// loader. The right list shows every type 1 column, even one that is also used.
				if (!type1Columns.contains(column) && !usedColumns.contains(column))
					m_sourceModel.addElement(new ColumnItem(column));
			}
			for (int i = 0; i < type1Columns.size(); i++)
				m_targetModel.addElement(new ColumnItem((IColumn)type1Columns.get(i)));
		}
		finally
		{
			setListeningForChanges(true);
		}
	}

	/**
	 * The columns the loader already uses: those it detects changes on, its
	 * date, version and current-indicator columns while tracked that way, its
	 * generated key, load time and business key columns.
	 */
	private List getUsedColumns()
	{
		// This is a copy, so the additions below leave the model's digest list unchanged.
		List usedColumns = new ArrayList(m_model.getDigestVarsList());
		// Date, version and indicator columns count as used only while changes are tracked that
		// way. Otherwise they can appear on the left again.
		if (m_model.isTrackChangesByDates() && m_model.getFromDateColumn() != null)
			usedColumns.add(m_model.getFromDateColumn());
		if (m_model.isTrackChangesByDates() && m_model.getToDateColumn() != null)
			usedColumns.add(m_model.getToDateColumn());
		if (m_model.isTrackChangesByVersionNumber() && m_model.getVersionColumn() != null)
			usedColumns.add(m_model.getVersionColumn());
		if (m_model.isTrackChangesByCurrentIndicator() && m_model.getCurrentIndicatorColumn() != null)
			usedColumns.add(m_model.getCurrentIndicatorColumn());
		if (m_model.getGenerateKeyColumn() != null)
			usedColumns.add(m_model.getGenerateKeyColumn());
		if (m_model.getLoadTimeColumn() != null)
			usedColumns.add(m_model.getLoadTimeColumn());
		// Duplicates in this list are harmless, since it is only checked with contains.
		usedColumns.addAll(m_model.getBusinessKeyColumnsList());
		return usedColumns;
	}

	public void saveSettingsAndCleanUp()
	{
		// Removes the listener added in initialize. Without this, the model keeps calling back
		// into a closed tab.
		m_model.getModel().removeModelListener(m_modelListener);
	}

	/**
	 * Shows the lists again when the loader or the model changes elsewhere,
	 * such as by undo or on another tab.
	 */
	private class ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent event)
		{
			if (!isListeningForChanges())
				return;
			// Redraws on unknown changes or on events for this transform. While the tab is writing
			// its own changes, listening is off and events are ignored.
			if ("ModelController:UnknownChanges".equals(event.getType()) || event.getModelObject() == m_model) //$NON-NLS-1$
				moveDataToView();
		}
	}

	/**
	 * Adds the columns moved to the right to the type 1 columns, and removes
	 * those moved to the left, as one undoable change.
	 */
	private class Type1DualListSelector extends DualListSelector
	{
		protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
		{
			// The items are read before the transfer, since the transfer changes what fromAdapter
			// holds.
			List items = fromAdapter.getSelectedItems();
			// Listening is turned off before the lists and the model change, so the model events
			// this causes do not redraw the lists midway. updateModel turns it back on.
			setListeningForChanges(false);
			super.transferItems(fromAdapter, toAdapter);
			updateModel(items, fromAdapter);
		}

		protected synchronized void transferAllItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
		{
			List items = fromAdapter.getAllMoveableItems();
			setListeningForChanges(false);
			super.transferAllItems(fromAdapter, toAdapter);
			updateModel(items, fromAdapter);
		}

		private void updateModel(List items, DualSelectorInterface fromAdapter)
		{
			try
			{
				// All additions and removals form one compound undoable, so a single undo restores
				// the whole transfer. It is ended in finally even when a change throws.
				m_model.getModel().startCompoundUndoable();
				for (int i = 0; i < items.size(); i++)
				{
					IColumn column = ((ColumnItem)items.get(i)).getColumn();
					// A move from the left adds to the type 1 columns, and a move from the right
					// removes from them. Any other adapter changes nothing.
					if (fromAdapter == sourceAdapter)
						m_model.getType1ColumnsList().add(column);
					else if (fromAdapter == targetAdapter)
						m_model.getType1ColumnsList().remove(column);
				}
			}
			finally
			{
				m_model.getModel().endCompoundUndoable();
				setListeningForChanges(true);
			}
		}
	}
}
