package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.IFilter;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMapping;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMappingsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.wadmin.visuals.common.SourceColumnsTableModel;
import com.ralnoro.workspace.WsDefaultObjectListModel;
import com.ralnoro.workspace.WsMapping;

/**
 * This model is designed to work with Source and Target business rule columnTables
 * and a mappings container to produce a mappings list. Therefore, the records in the
 * mappings list have iRowSource and iRowTarget members that correlate to iRow's of
 * the given source and target column table models.
 */
public class BusinessRuleMappingsModel extends WsDefaultObjectListModel {

    private IBusinessRuleMappingsContainer 	m_container;
    private SourceColumnsTableModel         m_mdlSourceColumns;
    private BusinessRuleTargetColumnsTableModel m_mdlTargetColumns;
    private IFilter                  		m_filter;
    private IModelListener          		m_lsnrModel;

    /**
     * Constructor requiring both container and column models.
     */
    public BusinessRuleMappingsModel(IBusinessRuleMappingsContainer container,
            final SourceColumnsTableModel mdlSourceColumns,
            final BusinessRuleTargetColumnsTableModel mdlTargetColumns) {

        m_container = container;
        m_mdlSourceColumns = mdlSourceColumns;
        m_mdlTargetColumns = mdlTargetColumns;
        m_lsnrModel = new ModelListener();
        // The listener stays registered on the shared model until dispose is called. Callers must
        // call dispose, or this list keeps receiving events after its view is gone.
        m_container.getModel().addModelListener(m_lsnrModel);
    }

    /**
     * Allows caller to specify a filter for the mappings container.
     *
     * @param filter A filter that specifies which mappings in the container
     *      to represent in the mappings model.
     */
    public void setMappingsFilter(final IFilter filter) {
        // The filter is used without a null check in moveDataToModel, addMapping and the event
        // handlers, so it must be set before any of them run.
        m_filter = filter;
    }

    /**
     * Return the current mappings filter.
     */
    public IFilter getMappingsFilter() {
        return m_filter;
    }

    /**
     * Rebuilds the pairings from the container's mappings that pass the filter.
     */
    public void moveDataToModel() {

        // Remove any existing elements
        removeAll();

        // Determine which mappings we need to represent in the model, according to the filter
        final IBusinessRuleMapping[] aMappings = m_container.getBusinessRuleMappings();
        // Each pair of a source and a target of a passing mapping becomes one pairing. For
        // example, a mapping with 2 sources and 1 target gives 2 pairings.
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            if (m_filter.pass(aMappings[iMapping])) {
                addMapping(aMappings[iMapping]);
            }
        }
    }

    /**
     * Disposes this model and frees associated objects.
     */
    public void dispose() {
        m_container.getModel().removeModelListener(m_lsnrModel);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsObjectListModel#add(java.lang.Object)
     */
    public void add(Object obj) {
        final WsMapping pair = (WsMapping)obj;
        // Temporary pairings exist only in this list. Finished ones are not added here directly.
        // They go into the container, and the resulting model event adds the pairing through the
        // listener.
        if (pair.isTemporary()) {

            // This is a mapping is being drawn by the user but no end has been dropped.
            // So we won't add this into the container
            super.add(pair);
        } else {
            final IColumn source = m_mdlSourceColumns.getSourceColumn(pair.getSource());
            final IBusinessRuleFlowColumn target = m_mdlTargetColumns.getTargetColumn(pair.getTarget());

            // We must check to see if a mapping already exists for this target. If so, we need
            // to add the new source to the existing mapping, otherwise, we need to add a new
            // one-to-one mapping.
            final IBusinessRuleMapping mapping = m_mdlTargetColumns.getMapping(pair.getTarget());
            // Each target column has at most one mapping. A second source dropped on the same
            // target joins that mapping instead of creating a parallel one.
            if (mapping == null) {
                m_container.addMapping(
                        new IColumn[]{source},
                        new IBusinessRuleFlowColumn[]{target});
            } else {

                // Add source to existing mapping
                m_container.getModel().startCompoundUndoable();
                try {
                    mapping.addSource(source);
                } finally {
                    m_container.getModel().endCompoundUndoable();
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsObjectListModel#remove(java.lang.Object)
     */
    public void remove(Object obj) {
        final WsMapping pair = (WsMapping)obj;
        // Only temporary pairings are removed from this list directly. For real ones, the list is
        // updated later by the Mapping:SourceColumnRemoved event.
        if (pair.isTemporary()) {

            // This is a mapping is being drawn by the user but no end has been dropped.
            super.remove(pair);
        } else {

            // Otherwise, remove the source from the the mapping in the container
            m_container.getModel().startCompoundUndoable();
            try {
                final PairingDataObject pdo = (PairingDataObject)pair.getDataObject();
                final IColumn source = pdo.m_colSource;
                final IBusinessRuleMapping mapping = pdo.m_mapping;
                // Only the source is removed. Any other sources and targets of the mapping stay in
                // place.
                mapping.removeSource(source);
            } finally {
                m_container.getModel().endCompoundUndoable();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WsObjectListModel#remove(int)
     */
    public void remove(int iObj) {
        remove(get(iObj));
    }

    /** Adds pairings for all sources and targets of the given mapping */
    private void addMapping(IBusinessRuleMapping mapping) {
        // The filter is checked again here because the container event handlers call this method
        // directly, without going through moveDataToModel.
        if (!m_filter.pass(mapping)) {
            return;
        }
        final IColumn[] aSources = mapping.getSources();
        final IBusinessRuleFlowColumn[] aTargets = mapping.getTargetsOfBusinessRuleColumn();
        for (int iSource = 0; iSource < aSources.length; iSource++) {
            final int iSourceRow = m_mdlSourceColumns.getRowIndex(aSources[iSource]);
            // Columns that are not shown in the column models (row index -1) get no pairing,
            // because a pairing is drawn between row indexes.
            if (iSourceRow == -1) {
                continue;
            }
            for (int iTarget = 0; iTarget < aTargets.length; iTarget++) {
                final int iTargetRow = m_mdlTargetColumns.getRowIndex(aTargets[iTarget]);
                if (iTargetRow == -1) {
                    continue;
                }
                super.add(createPairing(iSourceRow, aSources[iSource], iTargetRow, aTargets[iTarget], mapping));
            }
        }
    }

    /** Removes pairings for all sources and targets of the given mapping */
    private void removeMapping(IBusinessRuleMapping mapping) {
        if (!m_filter.pass(mapping)) {
            return;
        }
        final IColumn[] aSources = mapping.getSources();
        final IBusinessRuleFlowColumn[] aTargets = mapping.getTargetsOfBusinessRuleColumn();
        for (int iSource = 0; iSource < aSources.length; iSource++) {
            for (int iTarget = 0; iTarget < aTargets.length; iTarget++) {
                // Pairings are matched by identity of the source, target and mapping, not by row
                // index. This keeps removal correct after rows have moved.
                removePairing(aSources[iSource], aTargets[iTarget], mapping);
            }
        }
    }

    /** Adds pairings for the given source column in the given mapping */
    private void addPairingsForSourceColumnInMapping(IBusinessRuleMapping mapping, IColumn column) {
        final int iSourceRow = m_mdlSourceColumns.getRowIndex(column);
        if (iSourceRow == -1) {
            return;
        }
        final IBusinessRuleFlowColumn[] aTargets = mapping.getTargetsOfBusinessRuleColumn();
        for (int iTarget = 0; iTarget < aTargets.length; iTarget++) {
            final int iTargetRow = m_mdlTargetColumns.getRowIndex(aTargets[iTarget]);
            if (iTargetRow == -1) {
                continue;
            }
            super.add(createPairing(iSourceRow, column, iTargetRow, aTargets[iTarget], mapping));
        }
    }

    /** Adds pairings for the given target column in the given mapping */
    private void addPairingsForTargetColumnInMapping(IBusinessRuleMapping mapping, IBusinessRuleFlowColumn column) {
        final int iTargetRow = m_mdlTargetColumns.getRowIndex(column);
        if (iTargetRow == -1) {
            return;
        }
        final IColumn[] aSources = mapping.getSources();
        for (int iSource = 0; iSource < aSources.length; iSource++) {
            final int iSourceRow = m_mdlSourceColumns.getRowIndex(aSources[iSource]);
            if (iSourceRow == -1) {
                continue;
            }
            super.add(createPairing(iSourceRow, aSources[iSource], iTargetRow, column, mapping));
        }
    }

    /** Removes pairings for the given source column in the given mapping */
    private void removePairingsForSourceColumnInMapping(IBusinessRuleMapping mapping, IColumn column) {
        final IBusinessRuleFlowColumn[] aTargets = mapping.getTargetsOfBusinessRuleColumn();
        for (int iTarget = 0; iTarget < aTargets.length; iTarget++) {
            removePairing(column, aTargets[iTarget], mapping);
        }
    }

    /** Removes pairings for the given target column in the given mapping */
    private void removePairingsForTargetColumnInMapping(IBusinessRuleMapping mapping, IBusinessRuleFlowColumn column) {
        final IColumn[] aSources = mapping.getSources();
        for (int iSource = 0; iSource < aSources.length; iSource++) {
            removePairing(aSources[iSource], column, mapping);
        }
    }

    /** Adds pairings for the given source column to those mappings whose sources contain it */
    private void addPairingsForSourceColumn(IColumn col) {
        final IBusinessRuleMapping[] aMappings = m_container.getBusinessRuleMappings();
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            if (!m_filter.pass(aMappings[iMapping]) || !aMappings[iMapping].containsInSources(col)) {
                continue;
            }
            addPairingsForSourceColumnInMapping(aMappings[iMapping], col);
        }
    }

    /** Adds pairings for the given target column to those mappings whose targets contain it */
    private void addPairingsForTargetColumn(IBusinessRuleFlowColumn col) {
        final IBusinessRuleMapping[] aMappings = m_container.getBusinessRuleMappings();
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            if (!m_filter.pass(aMappings[iMapping]) || !aMappings[iMapping].containsInTargets(col)) {
                continue;
            }
            addPairingsForTargetColumnInMapping(aMappings[iMapping], col);
        }
    }

    /** Removes pairings for the given source column from those mappings whose sources contain it */
    private void removePairingsForSourceColumn(IColumn col) {
        final IBusinessRuleMapping[] aMappings = m_container.getBusinessRuleMappings();
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            if (!m_filter.pass(aMappings[iMapping]) || !aMappings[iMapping].containsInSources(col)) {
                continue;
            }
            removePairingsForSourceColumnInMapping(aMappings[iMapping], col);
        }
    }

    /** Removes pairings for the given target column from those mappings whose targets contain it */
    private void removePairingsForTargetColumn(IBusinessRuleFlowColumn col) {
        final IBusinessRuleMapping[] aMappings = m_container.getBusinessRuleMappings();
        for (int iMapping = 0; iMapping < aMappings.length; iMapping++) {
            if (!m_filter.pass(aMappings[iMapping]) || !aMappings[iMapping].containsInTargets(col)) {
                continue;
            }
            removePairingsForTargetColumnInMapping(aMappings[iMapping], col);
        }
    }

    /** Returns true if the given table is in the m_container's source column participation list */
    private boolean isSourceTable(ITable tbl) {
        ITable[] aTables = m_container.getSourceTables();
        for (int iTable = 0; iTable < aTables.length; iTable++) {
            if (aTables[iTable] == tbl) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the given table is in the m_container's target column participation list */
    private boolean isTargetTable(IBusinessRuleFlowTable tbl) {
        IBusinessRuleFlowTable[] aTables = m_container.getSourceBusinessRuleTables();
        for (int iTable = 0; iTable < aTables.length; iTable++) {
            if (aTables[iTable] == tbl) {
                return true;
            }
        }
        return false;
    }


    /**
     * The data object records the model objects behind the pairing, so that remove and
     * removePairing can later find them without using row indexes.
     */
    private WsMapping createPairing(int iSourceRow, IColumn colSource, int iTargetRow, IBusinessRuleFlowColumn colTarget, IBusinessRuleMapping mapping) {
        final WsMapping pairing = new WsMapping(iSourceRow, iTargetRow);
        pairing.setDataObject(new PairingDataObject(colSource, colTarget, mapping));
        return pairing;
    }

    private WsMapping removePairing(IColumn colSource, IBusinessRuleFlowColumn colTarget, IBusinessRuleMapping mapping) {
        WsMapping pairing;
        PairingDataObject pdo;
        // The search stops at the first match. Only one pairing is removed for each call.
        for (int iPairing = 0; iPairing < size(); iPairing++) {
            pairing = (WsMapping)get(iPairing);
            pdo = (PairingDataObject)pairing.getDataObject();
            if (pdo.m_colSource != colSource || pdo.m_colTarget != colTarget || pdo.m_mapping != mapping) {
                continue;
            }
            // super.remove is called here so that the overridden remove does not change the
            // container again.
            super.remove(iPairing);
            return pairing;
        }
        return null;
    }

    /**
     * The data object passed to the pairings in the mappings list to associate
     * the col Source, col target and mapping objects together
     */
    private static class PairingDataObject {
        IColumn                  m_colSource;
        IBusinessRuleFlowColumn  m_colTarget;
        IBusinessRuleMapping 	 m_mapping;

        PairingDataObject(IColumn colSource, IBusinessRuleFlowColumn colTarget, IBusinessRuleMapping mapping) {
            this.m_colSource = colSource;
            this.m_colTarget = colTarget;
            this.m_mapping = mapping;
        }
    }

    /**
     * Private listener class for changes to the container.
     */
    private class ModelListener implements IModelListener {

        /* (non-Javadoc)
         * @see com.ralnoro.etl.models.IModelListener#modelChanged(com.ralnoro.etl.models.impl.ModelEvent)
         */
        public void modelChanged(ModelEvent ev) {

            // Event types are compared with == against literals. This matches only when the sender
            // passes the same interned string constants.
            String sType = ev.getType();
            IObject obj = ev.getModelObject();

            // Check if this is an unknown change.
            if (sType == "ModelController:UnknownChanges") { //$NON-NLS-1$
                // For changes of unknown scope, the whole list is rebuilt.
                moveDataToModel();
            }

            // Change is from the container itself
            else if (obj == m_container) {
                if (sType == "MappingsContainer:BusinessRuleMappingAdded") { //$NON-NLS-1$
                   addMapping((IBusinessRuleMapping)ev.getData());
                } else if (sType == "MappingsContainer:BusinessRuleMappingRemoved") { //$NON-NLS-1$
                   removeMapping((IBusinessRuleMapping)ev.getData());
                } else if ((sType == "DataTransform.DataSourceAdded") //$NON-NLS-1$
                        || (sType == "DataTransform.DataTargetAdded")) { //$NON-NLS-1$
                    // New sources or targets can change which columns have rows, so the whole list
                    // is rebuilt instead of patched.
                    moveDataToModel();
                }
            }

            // ISelectResultsContainer generates the same types of events when its
            // parent transform's sources/targets are altered.
            else if ((m_container instanceof ISelectResultsContainer) &&
                    ((ISelectResultsContainer)m_container).getParentQuery().getTransformModel() == obj) {
                if ((sType == "DataTransform.DataSourceAdded") //$NON-NLS-1$
                        || (sType == "DataTransform.DataTargetAdded")) { //$NON-NLS-1$
                    moveDataToModel();
                }
            }

            // If the source of this change is a table...
            else if (obj instanceof ITable) {
                // ...and a source, ...
                if (isSourceTable((ITable)obj)) {
                    // ...update pairings for that source column
                    if (sType == "Table:ColumnAdded") { //$NON-NLS-1$
                        addPairingsForSourceColumn((IColumn)ev.getData());
                    } else if (sType == "Table:ColumnMoved") { //$NON-NLS-1$
                        // This should force a redraw of pairings.
                        removePairingsForSourceColumn((IColumn)ev.getData());
                        // The pairings for the column are removed and then re-added, so the new
                        // pairings pick up the column's new row index.
                        addPairingsForSourceColumn((IColumn)ev.getData());
                    } else if (sType == "Table:ColumnRemoved") { //$NON-NLS-1$
                        removePairingsForSourceColumn((IColumn)ev.getData());
                    }
                }
            }

            // Or a target
            else if (obj instanceof IBusinessRuleFlowTable) {
                // ...and the source of this change is a target...
                if (isTargetTable((IBusinessRuleFlowTable)obj)) {
                    // ...update pairings for that target column
                    if (sType == "Table:ColumnAdded") { //$NON-NLS-1$
                        addPairingsForTargetColumn((IBusinessRuleFlowColumn)ev.getData());
                    } else if (sType == "Table:ColumnMoved") { //$NON-NLS-1$
                    	// Remove and re-add the pairings so the connectors get redrawn.
                        removePairingsForTargetColumn((IBusinessRuleFlowColumn)ev.getData());
                        addPairingsForTargetColumn((IBusinessRuleFlowColumn)ev.getData());
                    } else if (sType == "Table:ColumnRemoved") { //$NON-NLS-1$
                        removePairingsForTargetColumn((IBusinessRuleFlowColumn)ev.getData());
                    }
                }
            }

            // Or a mapping
            else if (obj instanceof IBusinessRuleMapping) {
                final IBusinessRuleMapping mapping = (IBusinessRuleMapping)obj;
                // ...and the mapping passes the current filter & is still part of the m_container...
                if (!m_filter.pass(mapping) || !m_container.containsMapping(mapping)) {
                    return;
                }
                // ...then update pairings for that mapping
                if (sType == "Mapping:SourceColumnAdded") { //$NON-NLS-1$
                    addPairingsForSourceColumnInMapping(mapping, (IColumn)ev.getData());
                } else if (sType == "Mapping:TargetColumnAdded") { //$NON-NLS-1$
                    addPairingsForTargetColumnInMapping(mapping, (IBusinessRuleFlowColumn)ev.getData());
                } else if (sType == "Mapping:SourceColumnRemoved") { //$NON-NLS-1$
                    removePairingsForSourceColumnInMapping(mapping, (IColumn)ev.getData());
                } else if (sType == "Mapping:TargetColumnRemoved") { //$NON-NLS-1$
                    removePairingsForTargetColumnInMapping(mapping, (IBusinessRuleFlowColumn)ev.getData());
                }
            }

        }
    }
}
