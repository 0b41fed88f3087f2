package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.workspace.WsDefaultObjectListModel;
import com.ralnoro.workspace.WsMapping;

/**
 * Model that contains set of pairings of Source columns with 
 * Target columns, per the set of mappings in an IMappingsContainer.
 * <p>
 * Contents are in terms of WsMapping objects.  These refer to 
 * row numbers in a SourceColumnsTableModel and a TargetColumnsTableModel, 
 * and are in fact pairings of those rows. 
 * <p>
 * A filter is applied to the mappings contained, so that only the 
 * mappings passing it are included. 
 */

public class MappingsModel extends WsDefaultObjectListModel
{

	private IMappingsContainer m_container;
	private SourceColumnsTableModel m_mdlSourceColumns;
	private TargetColumnsTableModel m_mdlTargetColumns;
	private IFilter m_filter;
	private IModelListener m_lsnrModel;

	/**
	 * Constructor for the MappingsModel
	 * @param container - an IMappingsContainer
	 * @param mdlSourceColumns  the source table model
	 * @param mdlTargetColumns  the target table model
	 */
	public MappingsModel(IMappingsContainer container, SourceColumnsTableModel mdlSourceColumns, TargetColumnsTableModel mdlTargetColumns)  
	{  
		// The listener is registered on the container's model and stays there until dispose is
		// called, so each instance must be disposed to stop receiving events.
		super();  
		m_container = container;
		m_mdlSourceColumns = mdlSourceColumns;
		m_mdlTargetColumns = mdlTargetColumns;
		m_lsnrModel = new ModelListener();
		m_container.getModel().addModelListener(m_lsnrModel);

	}

	/**
	 * Set the filter for what is shown in the model.
	 * @param filter
	 */
	public void setMappingsFilter(IFilter filter)
	{
		m_filter = filter;
	}

	/**
	 * Get the filter for what is shown in the model.
	 * @return IFilter
	 */
	public IFilter getMappingsFilter()
	{
		return m_filter;
	}

	/**
	 * Retrieve pairings data, from container and table models, 
	 * and load into the model.
	 */
	public void moveDataToModel()
	{
		// Rebuilds from scratch. m_filter must have been set through setMappingsFilter first; with
		// it null, the first mapping's pass call throws.
		removeAll();
		IMapping aMappings[] = m_container.getMappings();
		for (int iMapping = 0; iMapping < aMappings.length; iMapping++)
			if (m_filter.pass(aMappings[iMapping]))
				addMapping(aMappings[iMapping]);
	}

	/**
	 * Dispose of the model.
	 */
	public void dispose()
	{
		m_container.getModel().removeModelListener(m_lsnrModel);
	}

	/**
	 * Add a WsMapping into the model.
	 * If WsMapping is permanent, then add it as a mapping to the
	 * IMappingsContainer.  Otherwise, add a temporary mapping to the model.
	 * @param obj  the WsMapping to add
	 */
	public void add(Object obj)
	{
		WsMapping pair = (WsMapping) obj;

		// Temporary pairings live only in this list; permanent ones go to the container, and their
		// rows then appear through the listener's MappingAdded or SourceColumnAdded handling
		// rather than here.
		if (pair.isTemporary())
		{
			super.add(pair);
		}
		else
		{
			// new source/target pair, either start a new mapping or add to existing
			IColumn colSource = m_mdlSourceColumns.getSourceColumn(pair.getSource());
			IColumn colTarget = m_mdlTargetColumns.getTargetColumn(pair.getTarget());
			// The target's existing mapping decides between adding a source to it and creating a
			// new one-to-one mapping, so a target is never split across two new mappings by this
			// method.
			IMapping mapping = m_mdlTargetColumns.getMapping(pair.getTarget());
			if (mapping == null)
			{
				// target not yet mapped to anything - start a new mapping
				m_container.addMapping(new IColumn[] { colSource }, new IColumn[] { colTarget });
			}
			else
			{
				// add source to existing mapping containing the target
				m_container.getModel().startCompoundUndoable();
				try 
				{
					mapping.addSource(colSource);
				}
				finally
				{
					m_container.getModel().endCompoundUndoable();
				}
			}
		}
	}

	/**
	 * Remove a given WsMapping from the model. 
	 * If the WsMapping is permanent, then remove the source column from the defining 
	 * mapping (under an undoable command) in the IMappingsContainer. 
	 * Otherwise, remove a temporary mapping from the model.
	 * @param obj  the WsMapping (row in the model) to remove
	 */
	public void remove(Object obj)
	{
		WsMapping pair = (WsMapping) obj;
		if (pair.isTemporary())
		{
			super.remove(pair);
		}
		else
		{
			// The source column is removed from its defining mapping inside a compound undoable;
			// the row itself leaves this list when the SourceColumnRemoved event arrives.
			m_container.getModel().startCompoundUndoable();
			try 
			{
				// Permanent pairings must carry a PairingDataObject, set by createPairing;
				// pairings made elsewhere would fail this cast.
				PairingDataObject pdo = (PairingDataObject) pair.getDataObject();
				IColumn colSource = pdo.m_colSource;
				IMapping mapping = pdo.m_mapping;
				mapping.removeSource(colSource);
			}
			finally
			{
				m_container.getModel().endCompoundUndoable();
			}
		}
	}

	/**
	 * Remove a pairing at a given index in the model.
	 * @param iObj  index of the pairing to remove
	 */
	public void remove(int iObj)
	{
		remove(get(iObj));
	}

	/**
	 * Add a given mapping to the pairings.
	 * @param mapping  the mapping to add
	 */
	private void addMapping(IMapping mapping) 
	{
		// Checked here as well as in moveDataToModel because the listener calls this directly for
		// MappingAdded events.
		if (!m_filter.pass(mapping))
			return;

		IColumn aSources[] = mapping.getSources();
		IColumn aTargets[] = mapping.getTargets();

		// A mapping with n sources and m targets yields up to n*m pairings; for example, 2 sources
		// and 3 targets give 6. Columns without a row in their table model are skipped, so fewer
		// may appear.
		for (int iSource = 0; iSource < aSources.length; iSource++)
		{
			int iSourceRow = m_mdlSourceColumns.getRowIndex(aSources[iSource]);
			if (iSourceRow == -1) 
				continue;
			for (int iTarget = 0; iTarget < aTargets.length; iTarget++)
			{
				int iTargetRow = m_mdlTargetColumns.getRowIndex(aTargets[iTarget]);
				if (iTargetRow == -1) 
					continue;
				super.add(createPairing(iSourceRow, aSources[iSource], iTargetRow, aTargets[iTarget], mapping));
			}
		}
	}

	/**
	 * Remove a given mapping from the pairings.
	 * @param mapping  the mapping to remove
	 */
	private void removeMapping(IMapping mapping)
	{
		// Must use the same filter test as addMapping, or pairings added under the filter could be
		// left behind or removal attempted for pairings never added.
		if (!m_filter.pass(mapping))
			return;

		IColumn aSources[] = mapping.getSources();
		IColumn aTargets[] = mapping.getTargets();

		for (int iSource = 0; iSource < aSources.length; iSource++)
		{
			for (int iTarget = 0; iTarget < aTargets.length; iTarget++)
			{
				removePairing(aSources[iSource], aTargets[iTarget], mapping);
			}
		}
	}

	/**
	 * Add all pairings with a specific source column that is included in a specific mapping.
	 * @param mapping  the mapping with anticipation of containing the given source column
	 * @param col  the source column
	 */
	private void addPairingsForSourceColumnInMapping(IMapping mapping, IColumn col)
	{
		// A source column with no row in the source model has no pairings to show, so nothing is
		// added.
		int iSourceRow = m_mdlSourceColumns.getRowIndex(col);
		if (iSourceRow == -1) return;
		IColumn aTargets[] = mapping.getTargets();
		for (int iTarget = 0; iTarget < aTargets.length; iTarget++)
		{
			int iTargetRow = m_mdlTargetColumns.getRowIndex(aTargets[iTarget]);
			if (iTargetRow == -1) continue;
			super.add(createPairing(iSourceRow, col, iTargetRow, aTargets[iTarget], mapping));
		}
	}

	/**
	 * Add all pairings with a specific target column that is included in a specific mapping.
	 * @param mapping  the mapping that contains the target column
	 * @param col  the target column
	 */
	private void addPairingsForTargetColumnInMapping(IMapping mapping, IColumn col)
	{
		// A target column with no row in the target model has no pairings to show, so nothing is
		// added.
		int iTargetRow = m_mdlTargetColumns.getRowIndex(col);
		if (iTargetRow == -1) return;
		IColumn aSources[] = mapping.getSources();
		for (int iSource = 0; iSource < aSources.length; iSource++)
		{
			int iSourceRow = m_mdlSourceColumns.getRowIndex(aSources[iSource]);
			if (iSourceRow == -1) continue;
			super.add(createPairing(iSourceRow, aSources[iSource], iTargetRow, col, mapping));
		}
	}

	/**
	 * Remove pairings with a specific source column in a specific mapping. 
	 * @param mapping  the mapping that includes the source column
	 * @param col  the source column
	 */
	private void removePairingsForSourceColumnInMapping(IMapping mapping, IColumn col)
	{
		IColumn aTargets[] = mapping.getTargets();
		for (int iTarget = 0; iTarget < aTargets.length; iTarget++)
			removePairing(col, aTargets[iTarget], mapping);
	}

	/**
	 * Remove pairings with a specific target column in a specific mapping. 
	 * @param mapping  the mapping that includes the target column
	 * @param col  the target column
	 */
	private void removePairingsForTargetColumnInMapping(IMapping mapping, IColumn col)
	{
		IColumn aSources[] = mapping.getSources();
		for (int iSource = 0; iSource < aSources.length; iSource++)
			removePairing(aSources[iSource], col, mapping);
	}

	/**
	 * Add all pairings with a given source column.
	 * @param col  the source column to pair with
	 */
	private void addPairingsForSourceColumn(IColumn col)
	{
		IMapping aMappings[] = m_container.getMappings();
		for (int iMapping = 0; iMapping < aMappings.length; iMapping++)
			if (m_filter.pass(aMappings[iMapping]) && aMappings[iMapping].containsInSources(col))
				addPairingsForSourceColumnInMapping(aMappings[iMapping], col);
	}

	/**
	 * Add all pairings with a given target column.
	 * @param col  the target column to pair with
	 */
	private void addPairingsForTargetColumn(IColumn col)
	{
		IMapping aMappings[] = m_container.getMappings();
		for (int iMapping = 0; iMapping < aMappings.length; iMapping++)
			if (m_filter.pass(aMappings[iMapping]) && aMappings[iMapping].containsInTargets(col))
				addPairingsForTargetColumnInMapping(aMappings[iMapping], col);
	}

	/**
	 * Remove all pairings with a given source column (for all mappings).
	 * @param col  the source column
	 */
	private void removePairingsForSourceColumn(IColumn col)
	{
		IMapping aMappings[] = m_container.getMappings();
		for (int iMapping = 0; iMapping < aMappings.length; iMapping++)
			if (m_filter.pass(aMappings[iMapping]) && aMappings[iMapping].containsInSources(col))
				removePairingsForSourceColumnInMapping(aMappings[iMapping], col);
	}

	/**
	 * Remove all pairings with a given target column (for all mappings).
	 * @param col  the target column
	 */
	private void removePairingsForTargetColumn(IColumn col)
	{
		IMapping aMappings[] = m_container.getMappings();
		for (int iMapping = 0; iMapping < aMappings.length; iMapping++)
			if (m_filter.pass(aMappings[iMapping]) && aMappings[iMapping].containsInTargets(col))
				removePairingsForTargetColumnInMapping(aMappings[iMapping], col);
	}

	/**
	 * Test for whether a given table is a source table in the IMappingsContainer.
	 * @param tbl  the table to test
	 * @return boolean
	 */
	private boolean isSourceTable(ITable tbl)
	{
		// Tables are matched by identity, not equals.
		ITable aTables[] = m_container.getSourceTables();
		for (int iTable = 0; iTable < aTables.length; iTable++)
			if (aTables[iTable] == tbl)
				return true;
		return false;
	}

	/**
	 * Test for whether a given table is a target table in the IMappingsContainer.
	 * @param tbl  the table to test
	 * @return boolean
	 */
	private boolean isTargetTable(ITable tbl)
	{
		ITable aTables[] = m_container.getTargetTables();
		for (int iTable = 0; iTable < aTables.length; iTable++)
			if (aTables[iTable] == tbl)
				return true;
		return false;
	}

	/**
	 * Create a new WsMapping pairing.
	 * Data associated with the pairing is a PairingDataObject, containing
	 * a source column, a target column, and their defining mapping.
	 * @param iSourceRow  row index in the source model
	 * @param colSource  source column
	 * @param iTargetRow  row index in the target model
	 * @param colTarget  target column
	 * @param mapping  mapping
	 * @return WsMapping object
	 */
	private WsMapping createPairing(int iSourceRow, IColumn colSource, int iTargetRow, IColumn colTarget, IMapping mapping)
	{
		WsMapping pairing = new WsMapping(iSourceRow, iTargetRow);
		pairing.setDataObject(new PairingDataObject(colSource, colTarget, mapping));
		return pairing;
	}

	/** 
	 * Remove a given pairing, if it exists.
	 * @param colSource the source column in the pair
	 * @param colTarget the target column in the pair
	 * @param mapping  the mapping that supposedly defines the pairing
	 * @return WsMapping object of the removed pairing (or null, if no removal)
	 */
	private WsMapping removePairing(IColumn colSource, IColumn colTarget, IMapping mapping) 
	{
		// Comparison is by identity on all three of source, target and mapping, because the same
		// column pair may appear under more than one mapping.
		for (int iPairing = 0; iPairing < size(); iPairing++)
		{
			WsMapping pairing = (WsMapping) get(iPairing);
			PairingDataObject pdo = (PairingDataObject) pairing.getDataObject();
			if (pdo.m_colSource == colSource && pdo.m_colTarget == colTarget && pdo.m_mapping == mapping)
			{
				// Only the first matching pairing is removed, so if the same source/target/mapping
				// triple was added twice, one copy stays in the list.
				super.remove(iPairing);
				return pairing;
			}
		}
		return null;
	}

	/**
	 * Listener for changes in the mappings model or one of the table models.
	 */
	private class ModelListener implements IModelListener  
	{
		public void modelChanged(ModelEvent ev) 
		{
			String sType = ev.getType();
			IObject obj = ev.getModelObject();
			// Event types are compared with ==, so a match needs the very same String instance; an
			// equal string built at run time falls through to the later branches. Literals are
			// interned, so constants from the publishing side match.
			if (sType == "ModelController:UnknownChanges")
			{
				// Unknown changes are handled first, before any check on the event source, so a
				// full rebuild happens whichever object raised them.
				moveDataToModel();
			}
			else if (obj == m_container)
			{
				// the IMappingsContainer itself
				if (sType == "MappingsContainer:MappingAdded")
					addMapping((IMapping)ev.getData());
				else if (sType == "MappingsContainer:MappingRemoved")
					removeMapping((IMapping)ev.getData());
				else if (sType == "DataTransform.DataSourceAdded"
						|| sType == "DataTransform.DataTargetAdded")
				{
					moveDataToModel();
				}
			}
			else if (m_container instanceof ISelectResultsContainer
					&& ((ISelectResultsContainer)m_container).getParentQuery().getTransformModel() == obj)
			{
				if (sType == "DataTransform.DataSourceAdded" 
						|| sType == "DataTransform.DataTargetAdded")
				{
					moveDataToModel();
				}
			}
			else if (obj instanceof ITable)
			{   
				// check whether the table is a source or a target table
				if (isSourceTable((ITable) obj))
				{
					if (sType == "Table:ColumnAdded")
					{
						// add the pairing(s) to the model
						addPairingsForSourceColumn((IColumn) ev.getData());
					}
					else if (sType == "Table:ColumnMoved") 
					{
						// remove then add the pairing(s) so that row index is correct in the mapping pair
						removePairingsForSourceColumn((IColumn) ev.getData());
						addPairingsForSourceColumn((IColumn) ev.getData());
					} 
					else if (sType == "Table:ColumnRemoved") 
						removePairingsForSourceColumn((IColumn) ev.getData());
				}
				else if (isTargetTable((ITable) obj))
				{
					if (sType == "Table:ColumnAdded")
					{
						addPairingsForTargetColumn((IColumn) ev.getData());
					}
					else if (sType == "Table:ColumnMoved") 
					{
						// Same as for source columns: pairings are rebuilt so their target row
						// numbers match the column's new position.
						removePairingsForTargetColumn((IColumn) ev.getData());
						addPairingsForTargetColumn((IColumn) ev.getData());
					} 
					else if (sType == "Table:ColumnRemoved") 
						removePairingsForTargetColumn((IColumn) ev.getData());
				}
			}
			else if (obj instanceof IMapping) 
			{  // changes within or relating to a specific mapping
				IMapping mapping = (IMapping) obj;
				// Events from mappings that fail the filter or belong to another container are
				// ignored, keeping the list limited to what moveDataToModel would load.
				if (!m_filter.pass(mapping) || !m_container.containsMapping(mapping))
					return;
				if (sType == "Mapping:SourceColumnAdded")
				{
					addPairingsForSourceColumnInMapping(mapping, (IColumn) ev.getData());
				}
				else 
					if (sType == "Mapping:TargetColumnAdded")
				{
					addPairingsForTargetColumnInMapping(mapping, (IColumn) ev.getData());
				}
				else if (sType == "Mapping:SourceColumnRemoved")
				{
					removePairingsForSourceColumnInMapping(mapping, (IColumn) ev.getData());
				}
				else if (sType == "Mapping:TargetColumnRemoved")
				{
					removePairingsForTargetColumnInMapping(mapping, (IColumn) ev.getData());
				}
			}
		}
	}

	/**
	 * Internal class for storing the details that a WsMapping is standing for.
	 */
	private static class PairingDataObject
	{

		PairingDataObject(IColumn colSource, IColumn colTarget, IMapping mapping)
		{
			m_colSource = colSource;
			m_colTarget = colTarget;
			m_mapping = mapping;
		}
		IColumn m_colSource, m_colTarget;
		IMapping m_mapping;

	}

}
