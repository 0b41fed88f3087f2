package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.beans.Util;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.swing.models.ViewDefaultModel;
import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;
import com.ralnoro.wadmin.transforms.comparetables.JTableDualSelectorAdapterCompareTables;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.dualselector.SelectorTableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class UpdateColumnsTableTableSelector extends BaseDualSelector implements ListSelectionListener, ViewDefaultModel {

	/** The resources. */
	static private WAdminResource bundle = WAdminResource.getBundle(UpdateColumnsTableTableSelector.class);

	/**
	 * The source table model used for this dual selector.
	 */
	private transient TableModel sourceTableModel;

	/**
	 * The target table model used for this dual selector.
	 */
	private transient TableModel targetTableModel;

	protected JTable sourceJTable;

	protected JTable targetJTable;

	public UpdateColumnsTableTableSelector(final JTable sTable, final JTable tTable) {
		this.setDesignTime(Util.isDesignTime());
		setOpaque(true);
		this.targetMaximumCount = -1;

		sourceAdapter = new JTableDualSelectorAdapterCompareTables(sTable, this);

		targetAdapter = new JTableDualSelectorAdapterCompareTables(tTable, this);

		sourceJTable = (JTable) sourceAdapter.getComponent();
		targetJTable = (JTable) targetAdapter.getComponent();

		initializeBaseDualSelector();

		sourceJTable.addMouseListener(sourceMouseListener);

		targetJTable.addMouseListener(targetMouseListener);

		// Ensure that a model has been set - if not, use the tables' models
		if (getModel() == null) {
			setModel(sTable.getModel());
		}
		if (getTargetModel() == null) {
			setTargetModel(tTable.getModel());
		}

		// The flag is set only after both models and mouse listeners are in place, before buttons
		// are enabled and listeners added.
		initialized = true;

		ensureButtonsEnabled();
		addListeners();

		updateUI();
	}

	public boolean isDefaultModelAttached() {
		// An empty DefaultTableModel is taken as the placeholder model, not one supplied by a
		// caller.
		if (getModel() instanceof DefaultTableModel && getModel().getRowCount() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the source <code>TableModel</code> that provides the data model for the source list.
	 * 
	 * @return The source table model.
	 */
	public TableModel getModel() {
		return sourceTableModel;
	}

	/**
	 * Returns the target <code>TableModel</code> that provides the data model for the target list.
	 * 
	 * @return the target table model.
	 */
	public TableModel getTargetModel() {
		return targetTableModel;
	}

	/**
	 * Sets a new target <code>TableModel</code> for this dual selector.
	 * 
	 * @param tableModel the new target table model to use for this dual selector.
	 * @throws IllegalArgumentException if the specified model is not a <code>SelectorTableModel</code> type.
	 */
	public void setTargetModel(final TableModel tableModel) throws IllegalArgumentException {
		// Only a SelectorTableModel is accepted; anything else, including null, throws, so the
		// later null check always passes.
		if (tableModel instanceof SelectorTableModel) {
			final TableModel oldModel = targetTableModel;
			if (tableModel != null) {
				targetTableModel = tableModel;
			}
			if (targetJTable != null) {
				targetJTable.setModel(targetTableModel);
			} else {
				// A DefaultTableModel replaces the given model only when no target table exists
				// yet.
				targetTableModel = new DefaultTableModel();
				if (targetJTable != null) {
					targetJTable.setModel(targetTableModel);
				}
			}
			firePropertyChange("targetListModel", oldModel, targetTableModel); //$NON-NLS-1$
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets a new source <code>TableModel</code> for this dual selector.
	 * 
	 * @param tableModel the new source table model to use for this dual selector.
	 * @throws IllegalArgumentException if the specified model is not a <code>SelectorTableModel</code> type.
	 */
	public void setModel(final TableModel tableModel) throws IllegalArgumentException {
		// Same rule as setTargetModel: any model that is not a SelectorTableModel, including null,
		// is refused.
		if (tableModel instanceof SelectorTableModel) {
			final TableModel oldModel = sourceTableModel;
			if (tableModel != null) {
				sourceTableModel = tableModel;
			}
			if (sourceJTable != null) {
				sourceJTable.setModel(sourceTableModel);
			} else {
				sourceTableModel = new DefaultTableModel();
				if (sourceJTable != null) {
					sourceJTable.setModel(sourceTableModel);
				}
			}
			firePropertyChange("sourceListModel", oldModel, sourceTableModel);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Processes list selection events for the source and target lists in the dual selector.
	 * 
	 * @param ie The source of this list event.
	 */
	public void valueChanged(final ListSelectionEvent ie) {
		final ListSelectionModel lsm = (ListSelectionModel) ie.getSource();
		// A source event counts as source-direction only while the source table has rows; any
		// other event, including one from an empty source, sets direction to true.
		if ((lsm == sourceJTable.getSelectionModel()) && sourceTableModel.getRowCount() > 0) {
			direction = false;
		} else {
			direction = true;
		}
		if (!clearSelection && (ie.getFirstIndex() >= 0)) {
			if (direction) {
				if (alternatingMultipleButtonStyle) {
					alternatingMultipleButton.setIcon(getAlternatingButtonIcon("alternatingMultipleButton", true)); //$NON-NLS-1$
				}
				if (alternatingSingleButtonStyle) {
					alternatingSingleButton.setIcon(getAlternatingButtonIcon("alternatingSingleButton", true)); //$NON-NLS-1$
				}
			} else {
				if (alternatingMultipleButtonStyle) {
					alternatingMultipleButton.setIcon(getAlternatingButtonIcon("alternatingMultipleButton", false)); //$NON-NLS-1$
				}
				if (alternatingSingleButtonStyle) {
					alternatingSingleButton.setIcon(getAlternatingButtonIcon("alternatingSingleButton", false)); //$NON-NLS-1$
				}
			}
			ensureButtonsEnabled();
			// clear the selection in the other list while suppressing re-entrant handling
			clearSelection = true;
			try {
				if (direction) {
					sourceJTable.getSelectionModel().clearSelection();
					direction = true;
				} else {
					targetJTable.getSelectionModel().clearSelection();
					direction = false;
				}
			} finally {
				clearSelection = false;
			}
		}
	}

	/**
	 * Adds all the listeners registered against this dual selector.
	 */
	protected void addListeners() {
		super.addListeners();
		// Removing before adding keeps this listener from being registered twice when addListeners
		// runs more than once.
		sourceJTable.getSelectionModel().removeListSelectionListener(this);
		sourceJTable.getSelectionModel().addListSelectionListener(this);
		targetJTable.getSelectionModel().removeListSelectionListener(this);
		targetJTable.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Transfers items from the specified source to the target list.
	 * 
	 * @param fromAdapter the dual selector control where the collection of items will be removed from.
	 * @param toAdapter the dual selector control where the removed items will be added to.
	 * @param passedItems the items to transfer, or null to use the current selection.
	 */
	protected synchronized void transferItems(final DualSelectorInterface fromAdapter,
			final DualSelectorInterface toAdapter, final List passedItems) {
		List lPassedItems = passedItems;
		int selectedCount, index;
		int maxCnt = -1;
		if (fromAdapter == sourceAdapter) {
			maxCnt = getTargetMaximumCount();
		}
		if (lPassedItems == null) {
			selectedItems = fromAdapter.getSelectedItems();
			selectedCount = fromAdapter.getSelectedCount();
			index = fromAdapter.getLastSelectedIndex();
		} else {
			selectedItems = lPassedItems;
			selectedCount = lPassedItems.size();
			// For an explicitly passed list, the index to reselect is its size, not a row
			// position.
			index = selectedCount;
		}

		if (selectedItems != null && selectedCount > 0) {
			synchronized (fromAdapter) {
				synchronized (toAdapter) {
					// The capacity check uses the selection size before duplicates are filtered
					// out, so a transfer can be refused even when fewer items would actually be
					// added; with maxCnt at -1 there is no limit.
					int count = selectedItems.size() + toAdapter.getCount();
					if (maxCnt == -1 || count <= maxCnt) {
						// Moving from target back to source only removes the rows from the target;
						// nothing is added to the source list.
						if (fromAdapter == targetAdapter) {
							fromAdapter.removeItems(selectedItems);
							selectedItems.clear();
						} else {
							if (selectedItems.size() > 0 && fromAdapter == sourceAdapter) {

								// check if this column has already been defined on the target table list
								final List lTargetItems = toAdapter.getAllItems();
								final List duplicateColumns = new ArrayList();
								for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
									final Object item = iter.next();
									// Source rows are lists whose element 1 holds the column;
									// target rows keep their column at element 2, so the two lists
									// differ in row shape.
									final IColumn selectedColumn = (IColumn) ((List) item).get(1);
									for (int i = 0; i < lTargetItems.size(); i++) {
										final ArrayList item2 = (ArrayList) lTargetItems.get(i);
										final IColumn targetColumn = (IColumn) item2.get(2);
										// Names are compared ignoring case, so a source column
										// named like "Id" is rejected when the target already
										// holds "ID"; each rejected item is removed through the
										// iterator and the inner loop stops at the first match.
										if (selectedColumn.getName().equalsIgnoreCase(targetColumn.getName())) {
											duplicateColumns.add(selectedColumn.getName());
											iter.remove();
											break;
										}
									}
								}

								// A second filter runs only when the target model is an
								// UpdateColumnsTargetTableModel; it drops columns whose name
								// matches the first source column of any match key mapping, and
								// mappings with no sources are skipped.
								if (targetTableModel instanceof UpdateColumnsTargetTableModel) {
									// check that the column is not also specified in the match key list
									final List lTargetItems2 = ((UpdateColumnsTargetTableModel) targetTableModel)
											.getCompareTablesModel().getMatchKeyMappingsList();

									for (Iterator iter = selectedItems.iterator(); iter.hasNext();) {
										final Object item = iter.next();
										final IColumn selectedColumn = (IColumn) ((List) item).get(1);
										for (int i = 0; i < lTargetItems2.size(); i++) {
											final IMapping mkMap = (IMapping) lTargetItems2.get(i);
											final IColumn[] tCols = mkMap.getSources();
											if (tCols != null && tCols.length > 0) {
												final IColumn tCol = tCols[0];
												if (selectedColumn.getName().equalsIgnoreCase(tCol.getName())) {
													duplicateColumns.add(selectedColumn.getName());
													iter.remove();
													break;
												}
											}
										}
									}
								}
								// Every rejected name is reported in a single informational
								// message, after both filters have run and before the remaining
								// items are added.
								if (duplicateColumns.size() > 0) {
									MessageUtil.displayListMessage(bundle.getString("UpdateColumnsTableTableSelector.DuplicateColumnWarning.txt"), duplicateColumns, JOptionPane.INFORMATION_MESSAGE);
								}
								// This runs even when both filters removed every item, in which
								// case an empty list is passed to the target.
								toAdapter.addItems(selectedItems);
							}
						}
						if (fromAdapter == sourceAdapter) {
							fromAdapter.setSelectedIndex(index);
						} else {
							// Clamps the reselection to the last remaining row, e.g. index 5 with
							// 3 rows left selects row 2.
							fromAdapter.setSelectedIndex(Math.min(index, fromAdapter.getAllItems().size() - 1));
						}
						ensureButtonsEnabled();
						firePropertyChange("sourceItems", null, null); //$NON-NLS-1$
						firePropertyChange("targetItems", null, null); //$NON-NLS-1$
						selectedItems = null;
					}
				}
			}
		}
	}

	/**
	 * Moves the currently selected item or items from the target list up or down.
	 * 
	 * @param moveItemUp causes an item to be moved up in the target list when true. Moves the item down otherwise.
	 */
	protected synchronized void moveTargetItem(final boolean moveItemUp) {
		final int[] selectedIndices = ((DualSelectorUpDownInterface) targetAdapter).getSelectedIndices();

		// The selected indices are copied before moving, because they are overwritten below with
		// the shifted positions used for reselection.
		final int[] modelIndices = new int[selectedIndices.length];
		for (int i = 0; i < selectedIndices.length; i++) {
			modelIndices[i] = selectedIndices[i];
		}

		if (selectedIndices != null && selectedIndices.length > 0) {
			final int offset = moveItemUp ? -1 : 1;
			((DualSelectorUpDownInterface) targetAdapter).moveItems(selectedIndices, offset);

		}
		ensureButtonsEnabled();
		((JTableDualSelectorAdapterCompareTables) targetAdapter).clearSelections();

		((UpdateColumnsTargetTableModel) targetJTable.getModel()).moveCompareTablesModelItems(modelIndices, moveItemUp);

		final int offset = moveItemUp ? -1 : 1;
		for (int i = 0; i < modelIndices.length; i++) {
			// Reselects the moved rows at their new positions, e.g. rows 2 and 3 moved up become
			// rows 1 and 2.
			selectedIndices[i] = modelIndices[i] + offset;
		}
		if (targetAdapter instanceof JTableDualSelectorAdapterCompareTables) {
			((JTableDualSelectorAdapterCompareTables) targetAdapter).setSelectedIndices(selectedIndices);
		}
	}

}
