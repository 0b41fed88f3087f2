package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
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
 * This class represents the property tab which allows the user to specify the
 * columns to track the changes on for the SCD Type 2 loader.
 */
public class DetectChangesTab extends WAPropertyTab
{

	private static WAdminResource bundle = WAdminResource.getBundle(DetectChangesTab.class);

	private DetectChangesDualListSelector m_dualListPanel;
	private DefaultListModel m_sourceModel;
	private DefaultListModel m_targetModel;
	private ISCDType2TransformModel m_model;
	private IModelListener m_modelListener;
       
	/**
	 * The description text area.
	 */
	private WATextArea m_textDescription;

	/**
	 * Constructor
	 * 
	 * @param model
	 *            the SCD Type 2 transform model
	 */
	public DetectChangesTab(ISCDType2TransformModel model)
	{
		super();
		m_model = model;
		initialize();
		setName(bundle.getString("DetectChangesTab.Title.txt"));
		setHelpProduct("wdb");
		setHelpTopic("detect_changes_tab");
	}

	/**
	 * Initializes this frame. Creates all the panels and layouts them out
	 * accordingly. Creates any needed listeners between the model and the view.
	 */
	public void initialize()
	{
		createListeners();
		createTextDescription();
		createDualListPanel();
		layoutComponents();
	}

	/**
	 * Creates the description text area.
	 */
	protected void createTextDescription()
	{
		m_textDescription = new WATextArea();
		m_textDescription.setBehavior(1);
		m_textDescription.setText(bundle.getString("DetectChangesTab.PanelDesc.txt"));
		m_textDescription.setAutosize(true);
	}

	/**
	 * Creates the dual list panel.
	 */
	protected void createDualListPanel()
	{
		m_dualListPanel = new DetectChangesDualListSelector();
		m_dualListPanel.setCopyModeEnabled(false);
		m_dualListPanel.setTargetControlsVisible(true);

		m_sourceModel = new OrderedColumnListModel();
		m_dualListPanel.setModel(m_sourceModel);
		m_dualListPanel.setSourceLabel(bundle.getString("DetectChangesTab.Left.Label.txt"));
		JLabel label = (JLabel)m_dualListPanel.getSourceLabelComponent();
		label.setDisplayedMnemonic(bundle.getString("DetectChangesTab.Left.mnem").charAt(0));
		label.setToolTipText(bundle.getString("DetectChangesTab.Left.Tooltip.txt"));


		m_targetModel = new OrderedColumnListModel();
		m_dualListPanel.setTargetModel(m_targetModel);
		m_dualListPanel.setTargetLabel(bundle.getString("DetectChangesTab.Right.Label.txt"));
		label = (JLabel)m_dualListPanel.getTargetLabelComponent();
		label.setDisplayedMnemonic(bundle.getString("DetectChangesTab.Right.mnem").charAt(0));
		label.setToolTipText(bundle.getString("DetectChangesTab.Right.Tooltip.txt"));
	}

	/**
	 * Layout the components.
	 */
	protected void layoutComponents()
	{
		setLayout(new BorderLayout(0, 5));
		add(m_textDescription, BorderLayout.NORTH);
		add(m_dualListPanel, BorderLayout.CENTER);
	}

	/**
	 * Enables/Disables the components accordingly.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_dualListPanel.setEnabled(bEditable);
	}

	/**
	 * Creates the listeners between model and the view.
	 */
	protected void createListeners()
	{
		m_modelListener = createModelListener();
		m_model.getModel().addModelListener(m_modelListener);
	}

	protected IModelListener createModelListener()
	{
		return new ModelListener();
	}

	/*
    * (non-Javadoc)
    * @see com.ralnoro.workspace.WAPropertyTab#validateData()
    */
	public boolean validateData()
	{
		return true;
	}

	/**
	 * Move data from the model to the view.
	 */
	public void moveDataToView()
	{
		// Listening is switched off while both lists are rebuilt, so model events fired during the
		// rebuild are ignored. The early return on a missing target table leaves both lists empty
		// and listening still off.
		setListeningForChanges(false);

		m_sourceModel.clear();
		m_targetModel.clear();

		ITable[] targets = m_model.getTargetTables();
		if (targets == null || targets.length == 0)
			return;

		// Columns are matched by list containment, so digest and special columns must be the same
		// instances the target table returns for them to be filtered out.
		List digestColumns = m_model.getDigestVarsList();
		List targetColumns = Arrays.asList(targets[0].getColumns());

		List specialColumns = getSpecialColumns();

		// Source list is all the columns in the table that are not selected for
		// the
		// digest minus the other special variables
		for (int i = 0; i < targetColumns.size(); i++)
		{
			IColumn column = (IColumn)targetColumns.get(i);
			if ((!digestColumns.contains(column)) && (!specialColumns.contains(column)))
				m_sourceModel.addElement(new ColumnItem(column));
		}

		// The right-hand list follows the model's digest order, not the table's column order.
		for (int i = 0; i < digestColumns.size(); i++)
		{
			m_targetModel.addElement(new ColumnItem((IColumn)digestColumns.get(i)));
		}

		setListeningForChanges(true);
	}

	/**
	 * Collects the columns the transform already uses for other purposes, so they cannot also be
	 * chosen for change detection. Date, version and current-indicator columns count only while
	 * their tracking mode is on. Null columns are skipped, and business key and type 1 columns are
	 * always added.
	 */
	private List getSpecialColumns()
	{
		List specialColumns = new ArrayList();
		if (m_model.isTrackChangesByDates() && m_model.getFromDateColumn() != null)
			specialColumns.add(m_model.getFromDateColumn());
		if (m_model.isTrackChangesByDates() && m_model.getToDateColumn() != null)
			specialColumns.add(m_model.getToDateColumn());
		if (m_model.isTrackChangesByVersionNumber() && m_model.getVersionColumn() != null)
			specialColumns.add(m_model.getVersionColumn());
		if (m_model.isTrackChangesByCurrentIndicator() && m_model.getCurrentIndicatorColumn() != null)
			specialColumns.add(m_model.getCurrentIndicatorColumn());
		if (m_model.getGenerateKeyColumn() != null)
			specialColumns.add(m_model.getGenerateKeyColumn());
		if (m_model.getLoadTimeColumn() != null)
			specialColumns.add(m_model.getLoadTimeColumn());

		specialColumns.addAll(m_model.getBusinessKeyColumnsList());
		specialColumns.addAll(m_model.getType1ColumnsList());

		return specialColumns;
	}

	/**
	 * Save settings to the model and cleanup if any.
	 */
	public void saveSettingsAndCleanUp()
	{
		// Detaches the listener added in createListeners. Without this the tab would keep
		// receiving events from the model after it closes.
		m_model.getModel().removeModelListener(m_modelListener);
	}

	// This class listens to the ISCDType2TransformModelChanged notifications
	// and updates the models for the dual list adapters
	protected class ModelListener implements IModelListener
	{
		/**
		 * Events arriving while the tab is writing to the model itself are dropped here, so the
		 * lists are not changed twice for one transfer.
		 */
		public void modelChanged(ModelEvent event)
		{
			String type = event.getType();
			IObject object = event.getModelObject();

			// If we are not listening for changes, do nothing
			if (!isListeningForChanges())
				return;

			// Check for the UnknownChanges notification. If it is received,
			// then update the dual lists completely
			if (type == "ModelController:UnknownChanges")
			{
				moveDataToView();
				return;
			}

			// Check to see if the model is the SCD Type 2 Transform. If it is
			// not, then do nothing
			if (object != m_model)
				return;

			// Incremental updates keep the two lists in step with digest changes made elsewhere,
			// such as undo or redo. removeElement relies on ColumnItem equality to find the
			// matching entry.
			if (type == "SCDType2TransformModel:DigestVarAdded")
			{
				IColumn column = (IColumn)event.getData();
				m_sourceModel.removeElement(new ColumnItem(column));
				m_targetModel.addElement(new ColumnItem(column));
			}
			else if (type == "SCDType2TransformModel:DigestVarRemoved")
			{
				IColumn column = (IColumn)event.getData();
				m_sourceModel.addElement(new ColumnItem(column));
				m_targetModel.removeElement(new ColumnItem(column));
			}
		}
	}

	// This class provides a hook for knowing when the items in the source list
	// or the target list have changed so we can move those columns in
	// the model.
	private class DetectChangesDualListSelector extends DualListSelector
	{
		/**
		 * The selection is captured before super moves the items, because the transfer changes the
		 * selection. Listening stays off so the resulting model events do not move the items a
		 * second time.
		 */
		protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter)
		{
			setListeningForChanges(false);

			// Save a list of items that will be transferred
			List items = fromAdapter.getSelectedItems();

			// Now go and move the items
			super.transferItems(fromAdapter, toAdapter);

			// All digest changes from one transfer are grouped into a single compound undoable.
			// The finally block always closes it and turns listening back on, even if updating the
			// model throws.
			try
			{
				// Start an undoable
				m_model.getModel().startCompoundUndoable();

				// Now, update the model
				for (int i = 0; i < items.size(); i++)
				{
					ColumnItem item = (ColumnItem)items.get(i);
					// Moving from the source side adds columns to the digest list, and moving from
					// the target side removes them. Any other adapter is ignored.
					if (fromAdapter == sourceAdapter)
						m_model.getDigestVarsList().add(item.getColumn());
					else if (fromAdapter == targetAdapter)
						m_model.getDigestVarsList().remove(item.getColumn());
				}
			}
			finally
			{
				// End the undoable
				m_model.getModel().endCompoundUndoable();
				setListeningForChanges(true);
			}
		}

		/**
		 * Same as transferItems, but for every moveable item, which is gathered before super
		 * empties the list.
		 */
		protected synchronized void transferAllItems(DualSelectorInterface fromAdapter,
				DualSelectorInterface toAdapter)
		{
			setListeningForChanges(false);

			// Save a list of items that will be transferred
			List items = fromAdapter.getAllMoveableItems();

			// Now go and move the items
			super.transferAllItems(fromAdapter, toAdapter);

			try
			{
				// Start an undoable
				m_model.getModel().startCompoundUndoable();

				// Now, update the model
				for (int i = 0; i < items.size(); i++)
				{
					ColumnItem item = (ColumnItem)items.get(i);
					if (fromAdapter == sourceAdapter)
						m_model.getDigestVarsList().add(item.getColumn());
					else if (fromAdapter == targetAdapter)
						m_model.getDigestVarsList().remove(item.getColumn());
				}
			}
			finally
			{
				// End the undoable
				m_model.getModel().endCompoundUndoable();
				setListeningForChanges(true);
			}
		}
	}
}
