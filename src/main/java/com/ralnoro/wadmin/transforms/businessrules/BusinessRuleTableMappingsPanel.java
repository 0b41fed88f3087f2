/*
 * Turns dropped pairings between a source-column table and a business-rule target-column table
 * into business-rule mappings held by the container. The table setters cache each table's model,
 * and onCreateMappings uses those models to resolve row indexes into columns and existing
 * mappings. Before changing anything, each drop builds the full proposed source list for a target,
 * meaning the existing sources plus the dropped ones. The container checks that list, and a
 * refusal shows the container's reason as an error. Accepted changes either add a new mapping or
 * append sources to the existing one, between start and end compound-undoable calls whose end runs
 * in a finally block.
 */
package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.businessrule.IBusinessRuleFlowColumn;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMapping;
import com.ralnoro.etl.models.job.transforms.businessrules.mapping.IBusinessRuleMappingsContainer;
import com.ralnoro.wadmin.visuals.common.SourceColumnsTableModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;

import java.util.List;

import javax.swing.JOptionPane;

public class BusinessRuleTableMappingsPanel extends WsTableMappingsPanel {
	/**
	 * Assigned by casting the target table's model in setTargetTable; a model of another type
	 * throws ClassCastException there.
	 */
	private BusinessRuleTargetColumnsTableModel m_mdlTargetColumns;
	private SourceColumnsTableModel m_mdlSourceColumns;
	private IBusinessRuleMappingsContainer m_container;
	
	public BusinessRuleTableMappingsPanel(WsTable tblSource, WsTable tblTarget, IBusinessRuleMappingsContainer container) {
		super(tblSource, tblTarget);

		m_container = container;
	}

	public void setSourceTable(WsTable tblSource) {
		super.setSourceTable(tblSource);
		m_mdlSourceColumns = ((SourceColumnsTableModel)tblSource.getModel());
	}
	
	public void setTargetTable(WsTable tblTarget) {
		super.setTargetTable(tblTarget);
		m_mdlTargetColumns = ((BusinessRuleTargetColumnsTableModel)tblTarget.getModel());
	}

	protected void onCreateMappings(List lPairings) {
		// Cleared before the empty check, so an empty drop still ends the drag state.
		m_bDragging = false;

		if(lPairings.isEmpty()) {
			return;
		}
		
		if(m_bDragFromSourceToTarget) {
			// If we are dragging from the source to the target, then we add all pairings to 
			// one transform-target column mapping, unless there is none yet in which case we 
			// create one including all the pairings.
			int iTarget = ((WsMapping)lPairings.get(0)).getTarget();
			// Only the first pairing's target is read; every pairing's source is then proposed for
			// that single target.
			IBusinessRuleMapping mapping = m_mdlTargetColumns.getMapping(iTarget);
			// Determine if mapping is allowed.
			IBusinessRuleFlowColumn[] aTargets = { m_mdlTargetColumns.getTargetColumn(iTarget) };
			// With existing sources A and B and dropped source C, the container validates [A, B,
			// C].
			IColumn[] aSources = createProposedSourceColumns(mapping, lPairings);
			if(!m_container.isBusinessRuleMappingAllowed(aSources, aTargets)) {
				MessageUtil.displayMessage(m_container.getReasonMappingIsNotAllowed(aSources, aTargets), JOptionPane.ERROR_MESSAGE);
			} else if(mapping == null) {
				// A new mapping receives all dropped sources at once, while an existing mapping is
				// extended below one source per pairing.
				m_container.addMapping(aSources, aTargets);
			} else {
				m_container.getModel().startCompoundUndoable();
				try {
					for(int iPairing = 0; iPairing < lPairings.size(); iPairing++) {
						WsMapping pairing = (WsMapping)lPairings.get(iPairing);
						mapping.addSource(m_mdlSourceColumns.getSourceColumn(pairing.getSource()));
					}
				} finally {
					m_container.getModel().endCompoundUndoable();
				}
			}
		} else {
			// If we are dragging from the target to the source, then we need to conduct a greater 
			// number of steps, first validating all transform-target mappings, then adding one 
			// pairing to each.
			IBusinessRuleFlowColumn[] aTargets = new IBusinessRuleFlowColumn[1];
			// Validation pass: the first refused pairing returns before any change is made, so a
			// drop is applied entirely or not at all. Each pairing is checked only against its
			// target's current mapping plus its own source.
			for(int iPairing = 0; iPairing < lPairings.size(); iPairing++) {
				WsMapping pairing = (WsMapping)lPairings.get(iPairing);
				int iTargetColumn = pairing.getTarget();
				aTargets[0] = m_mdlTargetColumns.getTargetColumn(iTargetColumn);
				IColumn[] aSources = createProposedSourceColumns(m_mdlTargetColumns.getMapping(iTargetColumn), pairing);
				if(!m_container.isBusinessRuleMappingAllowed(aSources, aTargets)) {
					MessageUtil.displayMessage(m_container.getReasonMappingIsNotAllowed(aSources, aTargets), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			
			// We can now add each pairing to its target's mapping, creating the mapping where none exists.
			m_container.getModel().startCompoundUndoable();
			try {
				// Single-element arrays are refilled for each pairing that needs a new mapping.
				IColumn[] aSources = new IColumn[1];
				for(int iPairing = 0; iPairing < lPairings.size(); iPairing++) {
					WsMapping pairing = (WsMapping)lPairings.get(iPairing);
					int iTarget = pairing.getTarget();
					aTargets[0] = m_mdlTargetColumns.getTargetColumn(iTarget);
					IBusinessRuleMapping mapping = m_mdlTargetColumns.getMapping(iTarget);
					// The mapping is looked up again here rather than reused from the validation
					// pass.
					if(mapping == null) {
						aSources[0] = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
						m_container.addMapping(aSources, aTargets);
					} else {
						mapping.addSource(m_mdlSourceColumns.getSourceColumn(pairing.getSource()));
					}
				}
			} finally {
				m_container.getModel().endCompoundUndoable();
			}
		}
	}

	/**
	 * Existing sources come first, followed by the pairings' sources in list order. For example, 2
	 * existing sources and 3 pairings give length 5, with the new sources at indexes 2 to 4.
	 */
	private IColumn[] createProposedSourceColumns(IBusinessRuleMapping mapping, List lPairings) {
		int iSource;
		IColumn[] aSources;
		if(mapping != null) {
			int nSources = mapping.getSourceCount();
			aSources = new IColumn[nSources + lPairings.size()];
			System.arraycopy(mapping.getSources(), 0, aSources, 0, nSources);
			iSource = nSources;
		} else {
			aSources = new IColumn[lPairings.size()];
			iSource = 0;
		}
		for(int iPairing = 0; iPairing < lPairings.size(); iPairing++) {
			WsMapping pairing = (WsMapping)lPairings.get(iPairing);
			aSources[iSource++] = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
		}
		
		return aSources;
	}

	/**
	 * Single-pairing form: without a mapping it returns just the dropped source. Otherwise it
	 * returns the existing sources with the dropped source appended at index nSources.
	 */
	private IColumn[] createProposedSourceColumns(IBusinessRuleMapping mapping, WsMapping pairing) {
		IColumn source = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
		if(mapping == null) {
			return new IColumn[] { source };
		}
		
		int nSources = mapping.getSourceCount();
		IColumn[] aSources = new IColumn[nSources+1];
		System.arraycopy(mapping.getSources(), 0, aSources, 0, nSources);
		aSources[nSources] = source;
		
		return aSources;
	}
}
