package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowColumn;
import com.ralnoro.etl.models.data.edmflow.IEDMFlowTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMapping;
import com.ralnoro.etl.models.job.transforms.edmflow.mapping.IEDMFlowMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.wadmin.visuals.common.SourceColumnsTableModel;
import com.ralnoro.workspace.WsDefaultObjectListModel;
import com.ralnoro.workspace.WsMapping;

/**
 * Represents the mappings of a given mapping container
 * 
 */

public class EDMFlowMappingsModel extends WsDefaultObjectListModel {
	
	/**
	 * Holds one WsMapping pairing for each visible source row and target row of every container
	 * mapping that passes m_filter. Each pairing carries a PairingDataObject that names its source
	 * column, target column and mapping.
	 */
	private IEDMFlowMappingsContainer m_container; 

	private SourceColumnsTableModel m_mdlSourceColumns; 

	private EDMFlowTargetColumnsTableModel m_mdlTargetColumns;

	private IFilter m_filter;

	private IModelListener m_lsnrModel;

	/**
	 * EDMFlowMappingsModel constructor
	 * 
	 * @param container IEDMFlowMappingsContainer implementer for accessing this data model
	 * @param mdlSourceColumns SourceColumnsTableModel for accessing source columns
	 * @param mdlTargetColumns EDMFlowTargetColumnsTableModel for accessing target columns
	 */
	
	public EDMFlowMappingsModel(IEDMFlowMappingsContainer container,
								SourceColumnsTableModel mdlSourceColumns,
								EDMFlowTargetColumnsTableModel mdlTargetColumns){
		super();
		
		m_container = container;
		m_mdlSourceColumns = mdlSourceColumns;
		m_mdlTargetColumns = mdlTargetColumns;

		// The listener keeps the pairings in step with changes to the container's model. It stays
		// registered until dispose is called.
		m_lsnrModel = new ModelListener();
		m_container.getModel().addModelListener(m_lsnrModel);
	}

	/**
	 * Assigns a filter that mappings must pass to be shown
	 * 
	 * @param filter IFilter applied to the mappings
	 */
	
	public void setMappingsFilter(IFilter filter) {
		m_filter = filter;
	}

	/**
	 * 
	 * @return IFilter for this object
	 */
	
	public IFilter getMappingsFilter() {

		return m_filter;
	}

	/**
	 * Removes all pairings and adds those of the container's mappings that
	 * pass the filter.
	 */
	
	public void moveDataToModel() {
		int iMapping;

		// The list is rebuilt from scratch, so no pairing is merged or duplicated. m_filter must
		// be set before this runs, because every mapping is passed to it.
		removeAll();

		IEDMFlowMapping[] aMappings = m_container.getEDMFlowMappings();

		for (iMapping = 0; iMapping < aMappings.length; iMapping++) {
			// addMapping tests the filter again, so this test only saves the call.
			if (m_filter.pass(aMappings[iMapping])) {
				addMapping(aMappings[iMapping]);
			}
		}
	}

	/**
	 * Removes the model listener from the container's model
	 * 
	 */
	
	public void dispose() {
		m_container.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Adds WsMapping object to the model
	 * 
	 * @param obj Object to add to the model
	 */
	// creates new mapping for object if it doesn't exist, otherwise, add the
	// source
	public void add(Object obj) {

		// Temporary pairings, such as those shown while dragging, live only in this list. Any
		// other pairing is applied as a change to the container, and the list itself is updated
		// later by the model listener.
		WsMapping pair = (WsMapping) obj;

		if (pair.isTemporary())
		{
			super.add(pair);
		} else {
			IColumn source;
			IColumn[] aSources;
			IColumn[] columns;
			IEDMFlowColumn target;
			IEDMFlowMapping mapping;

			source = m_mdlSourceColumns.getSourceColumn(pair.getSource());
			target = m_mdlTargetColumns.getTargetColumn(pair.getTarget());

			// get mapping where target is matched
			mapping = m_mdlTargetColumns.getMapping(pair.getTarget());
			// When the target row has no mapping yet, a new mapping is created with exactly one
			// source and one target.
			if (mapping == null) {
				columns = new IColumn[1];
				columns[0] = source;
				aSources = columns;
				IEDMFlowColumn[] colNewTargetCols = new IEDMFlowColumn[1];
				colNewTargetCols[0] = target;
				// make a new mapping with source tied to new target
				m_container.addMapping(aSources, colNewTargetCols);
			} else {
				// just add the source
				m_container.getModel().startCompoundUndoable();
				try {
					mapping.addSource(source);
				} finally {
					m_container.getModel().endCompoundUndoable();
				}
			}
		}
	}

	/**
	 * Removes WsMapping object from the model
	 * 
	 * @param obj Object to remove from the model
	 */
	
	public void remove(Object obj) {
		WsMapping pair = (WsMapping) obj;

		// if pairing is temporary, call WsDefaultObjectListModel's remove.
		if (pair.isTemporary()) {
			super.remove(pair);
		} else {
			m_container.getModel().startCompoundUndoable();

			try {
				// The data object is the one attached by createPairing. A non-temporary pairing
				// passed here is expected to have been built by this model.
				PairingDataObject pdo = ((PairingDataObject) (pair
						.getDataObject()));

				IColumn source = pdo.m_colSource;
				IEDMFlowMapping mapping = pdo.m_mapping;

				// The pairing is not removed from the list here. The Mapping:SourceColumnRemoved
				// event that follows removes it through the listener.
				mapping.removeSource(source);
			} finally {
				m_container.getModel().endCompoundUndoable();
			}
		}
	}

	/**
	 * Removes the specified object from the model
	 * 
	 * @param iObj Integer position at which to remove object
	 */
	
	public void remove(int iObj) {
		remove(get(iObj));
	}

	/**
	 * Adds all WsMappings associated with a mapping
	 * 
	 * @param mapping IEDMFlowMapping to add
	 */
	
	private void addMapping(IEDMFlowMapping mapping) {
		IColumn[] aSources;
		IEDMFlowColumn[] aTargets;
		int iSourceRow;
		int iTargetRow;
		int iSource;
		int iTarget;

		// Mappings rejected by the filter get no pairings, so removeMapping applies the same test.
		if (!m_filter.pass(mapping)) {
			return;
		}

		aSources = mapping.getSources();
		aTargets = mapping.getTargetsOfEDMFlowColumn();

		for (iSource = 0; iSource < aSources.length; iSource++) {
			// A row index of -1 means the column is not shown, so it gets no pairing. For example,
			// 2 shown sources and 3 shown targets give 6 pairings for one mapping.
			iSourceRow = m_mdlSourceColumns.getRowIndex(aSources[iSource]);
			if (iSourceRow != -1) {
				for (iTarget = 0; iTarget < aTargets.length; iTarget++) {
					iTargetRow = m_mdlTargetColumns
							.getRowIndex(aTargets[iTarget]);
					if (iTargetRow != -1) {
						super
								.add(createPairing(iSourceRow,
										aSources[iSource], iTargetRow,
										aTargets[iTarget], mapping));
					}
				}
			}
		}
	}

	/**
	 * Removes all WsMappings associated with a mapping
	 * 
	 * @param mapping IEDMFlowMapping to remove
	 */
	
	private void removeMapping(IEDMFlowMapping mapping) {
		IColumn[] aSources;
		IEDMFlowColumn[] aTargets;
		int iSource;
		int iTarget;

		// This mirrors addMapping, because a mapping rejected by the filter never had pairings to
		// remove.
		if (!m_filter.pass(mapping)) {
			return;
		}

		aSources = mapping.getSources();
		aTargets = mapping.getTargetsOfEDMFlowColumn();

		for (iSource = 0; iSource < aSources.length; iSource++) {
			for (iTarget = 0; iTarget < aTargets.length; iTarget++) {
				// A pair with no matching pairing, such as one with a hidden column, makes
				// removePairing return null, which is ignored.
				removePairing(aSources[iSource], aTargets[iTarget], mapping);
			}
		}
	}

	/**
	 * Adds WsMappings for a given source column and mapping
	 * 
	 * @param mapping IEDMFlowMapping to associate source column with
	 * @param column IColumn source column to add
	 */
	
	private void addPairingsForSourceColumnInMapping(IEDMFlowMapping mapping,
			IColumn column) {
		int iSourceRow;
		int iTargetRow;
		IEDMFlowColumn[] aTargets;
		int iTarget;

		iSourceRow = m_mdlSourceColumns.getRowIndex(column);
		// A hidden source column has no row, so there is nothing to pair.
		if (iSourceRow == -1) {
			return;
		}

		aTargets = mapping.getTargetsOfEDMFlowColumn();

		for (iTarget = 0; iTarget < aTargets.length; iTarget++) {
			iTargetRow = m_mdlTargetColumns.getRowIndex(aTargets[iTarget]);
			if (iTargetRow != -1) {
				super
						.add(createPairing(iSourceRow, column, iTargetRow,
								aTargets[iTarget], mapping));
			}
		}
	}

	/**
	 * Adds WsMappings for a given target column and mapping
	 * 
	 * @param mapping IEDMFlowMapping to associate target column with
	 * @param column IEDMFlowColumn target column to add
	 */
	
	private void addPairingsForTargetColumnInMapping(IEDMFlowMapping mapping,
			IEDMFlowColumn column) {
		int iTargetRow;
		int iSourceRow;
		IColumn[] aSources;
		int iSource;

		iTargetRow = m_mdlTargetColumns.getRowIndex(column);
		// A hidden target column has no row, so there is nothing to pair.
		if (iTargetRow == -1) {
			return;
		}

		aSources = mapping.getSources();

		for (iSource = 0; iSource < aSources.length; iSource++) {
			iSourceRow = m_mdlSourceColumns.getRowIndex(aSources[iSource]);
			if (iSourceRow != -1) {
				super
						.add(createPairing(iSourceRow, aSources[iSource],
								iTargetRow, column, mapping));
			}
		}
	}

	/**
	 * Removes WsMappings for a given source column and mapping
	 * 
	 * @param mapping IEDMFlowMapping to dissociate source column from
	 * @param column IColumn source column to remove
	 */
	
	private void removePairingsForSourceColumnInMapping(
			IEDMFlowMapping mapping, IColumn column) {
		IEDMFlowColumn[] aTargets;
		int iTarget;

		aTargets = mapping.getTargetsOfEDMFlowColumn();

		for (iTarget = 0; iTarget < aTargets.length; iTarget++) {
			removePairing(column, aTargets[iTarget], mapping);
		}
	}

	/**
	 * Removes WsMappings for a given target column and mapping
	 * 
	 * @param mapping IEDMFlowMapping to dissociate target column from
	 * @param column IEDMFlowColumn target column to remove
	 */
	
	private void removePairingsForTargetColumnInMapping(
			IEDMFlowMapping mapping, IEDMFlowColumn column) {
		IColumn[] aSources;
		int iSource;

		aSources = mapping.getSources();

		for (iSource = 0; iSource < aSources.length; iSource++) {
			removePairing(aSources[iSource], column, mapping);
		}
	}

	/**
	 * Adds WsMappings for a given source column
	 * 
	 * @param col IColumn source column to add
	 */
	
	private void addPairingsForSourceColumn(IColumn col) {
		IEDMFlowMapping[] aMappings;
		int iMapping;

		aMappings = m_container.getEDMFlowMappings();

		for (iMapping = 0; iMapping < aMappings.length; iMapping++) {
			// The filter is tested first, so mappings that are not shown are never searched.
			if (m_filter.pass(aMappings[iMapping])
					&& aMappings[iMapping].containsInSources(col)) {
				addPairingsForSourceColumnInMapping(aMappings[iMapping], col);
			}
		}
	}

	/**
	 * Adds WsMappings for a given target column
	 * 
	 * @param col IEDMFlowColumn target column to add
	 */
	
	private void addPairingsForTargetColumn(IEDMFlowColumn col) {
		IEDMFlowMapping[] aMappings;
		int iMapping;

		aMappings = m_container.getEDMFlowMappings();

		for (iMapping = 0; iMapping < aMappings.length; iMapping++) {
			if (m_filter.pass(aMappings[iMapping])
					&& aMappings[iMapping].containsInTargets(col)) {
				addPairingsForTargetColumnInMapping(aMappings[iMapping], col);
			}
		}
	}

	/**
	 * Removes WsMappings for a given source column
	 * 
	 * @param col IColumn source column to remove
	 */
	
	private void removePairingsForSourceColumn(IColumn col) {
		IEDMFlowMapping[] aMappings;
		int iMapping;

		aMappings = m_container.getEDMFlowMappings();

		for (iMapping = 0; iMapping < aMappings.length; iMapping++) {
			if (m_filter.pass(aMappings[iMapping])
					&& aMappings[iMapping].containsInSources(col)) {
				removePairingsForSourceColumnInMapping(aMappings[iMapping], col);
			}
		}
	}

	/**
	 * Removes WsMappings for a given target column
	 * 
	 * @param col IEDMFlowColumn target column to remove
	 */
	
	private void removePairingsForTargetColumn(IEDMFlowColumn col) {
		IEDMFlowMapping[] aMappings;
		int iMapping;

		aMappings = m_container.getEDMFlowMappings();

		for (iMapping = 0; iMapping < aMappings.length; iMapping++) {
			if (m_filter.pass(aMappings[iMapping])
					&& aMappings[iMapping].containsInTargets(col)) {
				removePairingsForTargetColumnInMapping(aMappings[iMapping], col);
			}
		}
	}

	/**
	 * 
	 * @param tbl ITable to test
	 * @return whether the specified table is one of the container's source tables
	 */
	
	private boolean isSourceTable(ITable tbl) {
		ITable[] aTables;
		int iTable;

		aTables = m_container.getSourceTables();

		for (iTable = 0; iTable < aTables.length; iTable++) {
			// Tables are compared by identity, not by equals.
			if (aTables[iTable] == tbl) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param tbl IEDMFlowTable to test
	 * @return whether the specified table is one of the container's EDMFlow tables
	 */
	
	private boolean isTargetTable(IEDMFlowTable tbl) {
		IEDMFlowTable[] aTables;
		int iTable;

		aTables = m_container.getSourceEDMFlowTables();

		for (iTable = 0; iTable < aTables.length; iTable++) {
			if (aTables[iTable] == tbl) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 
	 * @param iSourceRow int index of source row
	 * @param colSource IColumn object associated with source
	 * @param iTargetRow int index of target row
	 * @param colTarget IEDMFlowColumn object associated with target
	 * @param mapping IEDMFlowMapping object associating the source and target
	 * @return WsMapping describing the pair
	 */
	
	private WsMapping createPairing(int iSourceRow, IColumn colSource,
			int iTargetRow, IEDMFlowColumn colTarget, IEDMFlowMapping mapping) {
		WsMapping pairing;

		pairing = new WsMapping(iSourceRow, iTargetRow);
		pairing.setDataObject(new PairingDataObject(colSource, colTarget,
				mapping));

		return pairing;
	}

	/**
	 * 
	 * @param colSource IColumn object associated with source in pair to remove
	 * @param colTarget IEDMFlowColumn object associated with target in pair to remove
	 * @param mapping IEDMFlowMapping within which to search for pair
	 * @return WsMapping removed
	 */
	
	private WsMapping removePairing(IColumn colSource, IEDMFlowColumn colTarget,
			IEDMFlowMapping mapping) {
		WsMapping pairing;
		int iPairing;
		PairingDataObject pdo;

		// Only the first matching pairing is removed. Returning right after super.remove keeps the
		// index loop from running on a shifted list.
		for (iPairing = 0; iPairing < size(); iPairing++) {
			pairing = (WsMapping) get(iPairing);
			pdo = (PairingDataObject) pairing.getDataObject();

			// All three references must match by identity. The same column pair can appear under
			// different mappings.
			if (pdo.m_colSource == colSource && pdo.m_colTarget == colTarget
					&& pdo.m_mapping == mapping) {
				super.remove(iPairing);

				return pairing;
			}
		}

		return null;
	}

	/**
	 * ModelListener class
	 * 
	 */
	
	private class ModelListener implements IModelListener {
		public void modelChanged(ModelEvent ev) {
			String sType;
			IObject obj;

			sType = ev.getType();
			obj = ev.getModelObject();

			// Handle unknown changes by forcing complete reload of model
			if (sType == "ModelController:UnknownChanges") {
				// A change of unknown scope can affect any pairing, so the whole list is rebuilt.
				moveDataToModel();
			}
			// Handle container change events
			else if (obj == m_container) {
				if (sType == "MappingsContainer:EDMFlowMappingAdded") {
					addMapping((IEDMFlowMapping) ev.getData());
				} else if (sType == "MappingsContainer:EDMFlowMappingRemoved") {
					removeMapping((IEDMFlowMapping) ev.getData());
				} else if (sType == "DataTransform.DataSourceAdded"
						|| sType == "DataTransform.DataTargetAdded") {
					// Adding a source or target table shifts row indexes, so every pairing is
					// rebuilt.
					moveDataToModel();
				}
			}
			// if container is ISelectResultsContainer, handle the transform
			// events.
			else if (m_container instanceof ISelectResultsContainer
					&& ((ISelectResultsContainer) m_container)
							.getParentQuery().getTransformModel() == obj) {
				if (sType == "DataTransform.DataSourceAdded"
						|| sType == "DataTransform.DataTargetAdded") {
					moveDataToModel();
				}
			}
			// Handle source column change events
			else if (obj instanceof ITable) {
				if (isSourceTable((ITable) obj)) {
					if (sType == "Table:ColumnAdded") {
						addPairingsForSourceColumn((IColumn) ev.getData());
					} else if (sType == "Table:ColumnMoved") {
						// A moved column has a new row index. Its pairings are removed and created
						// again so they point at the new row.
						removePairingsForSourceColumn((IColumn) ev.getData());
						addPairingsForSourceColumn((IColumn) ev.getData());
					} else if (sType == "Table:ColumnRemoved") {
						removePairingsForSourceColumn((IColumn) ev.getData());
					}
				}
			}
			// Handle target column change events
			else if (obj instanceof IEDMFlowTable) {
				if (isTargetTable((IEDMFlowTable) obj)) {
					if (sType == "Table:ColumnAdded") {
						addPairingsForTargetColumn((IEDMFlowColumn) ev.getData());
					} else if (sType == "Table:ColumnMoved") {
						removePairingsForTargetColumn((IEDMFlowColumn) ev
								.getData());
						addPairingsForTargetColumn((IEDMFlowColumn) ev
								.getData());
					} else if (sType == "Table:ColumnRemoved") {
						removePairingsForTargetColumn((IEDMFlowColumn) ev
								.getData());
					}
				}
			}
			// Handle mapping change events
			else if (obj instanceof IEDMFlowMapping) {
				IEDMFlowMapping mapping = (IEDMFlowMapping) obj;

				// Events from mappings that are filtered out or belong to another container must
				// not change this list.
				if (!m_filter.pass(mapping)
						|| !m_container.containsMapping(mapping)) {
					return;
				}

				if (sType == "Mapping:SourceColumnAdded") {
					addPairingsForSourceColumnInMapping(mapping,
							(IColumn) ev.getData());
				} else if (sType == "Mapping:TargetColumnAdded") {
					addPairingsForTargetColumnInMapping(mapping,
							(IEDMFlowColumn) ev.getData());
				} else if (sType == "Mapping:SourceColumnRemoved") {
					removePairingsForSourceColumnInMapping(mapping,
							(IColumn) ev.getData());
				} else if (sType == "Mapping:TargetColumnRemoved") {
					removePairingsForTargetColumnInMapping(mapping,
							(IEDMFlowColumn) ev.getData());
				}
			}
		}
	}

	/**
	 * PairingDataObject class
	 *
	 */
	
	private static class PairingDataObject {
		/**
		 * removePairing compares these fields by identity.
		 */
		IColumn m_colSource;

		IEDMFlowColumn m_colTarget;

		IEDMFlowMapping m_mapping;

		PairingDataObject(IColumn colSource, IEDMFlowColumn colTarget,
				IEDMFlowMapping mapping) {
			m_colSource = colSource;
			m_colTarget = colTarget;
			m_mapping = mapping;
		}
	}
}
