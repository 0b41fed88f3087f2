package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.IMappingsContainer;
import com.ralnoro.workspace.WsMapping;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Iterator;

/**
 * The table-to-table mappings panel of the Mappings tab: it draws the
 * mappings between the source and target columns tables, and turns the
 * pairings the user makes (by dragging, or by the map actions) into
 * mappings of the container.
 */
public class TableMappingsPanel extends WsTableMappingsPanel
{
	private TargetColumnsTableModel m_mdlTargetColumns;
	private SourceColumnsTableModel m_mdlSourceColumns;
	private IMappingsContainer m_container;

	/**
	 * @param tblSource The source columns table (a SourceColumnsTableModel)
	 * @param tblTarget The target columns table (a TargetColumnsTableModel)
	 * @param container The container whose mappings are made
	 */
	public TableMappingsPanel(WsTable tblSource, WsTable tblTarget, IMappingsContainer container)
	{
		super(tblSource, tblTarget);
		m_container = container;
	}

	public void setSourceTable(WsTable tblSource)
	{
		super.setSourceTable(tblSource);
		m_mdlSourceColumns = (SourceColumnsTableModel) tblSource.getModel();
	}

	public void setTargetTable(WsTable tblTarget)
	{
		super.setTargetTable(tblTarget);
		m_mdlTargetColumns = (TargetColumnsTableModel) tblTarget.getModel();
	}

	/**
	 * Maps the source column of each pairing to its target column: a target
	 * with no mapping gets a new one with all its paired sources, and an
	 * existing mapping gets the sources it does not have yet. All of it is one
	 * undoable step.
	 * 
	 * @param lPairings List of WsMapping (source row, target row) pairings
	 */
	protected void onCreateMappings(List lPairings)
	{
		// Cleared before the empty check so the drag state is reset even when nothing is mapped.
		m_bDragging = false;
		if (lPairings.isEmpty())
			return;

		// Group the source columns by target row, in the order given
		Map mapSourcesByTarget = new LinkedHashMap();
		for (int iPairing = 0; iPairing < lPairings.size(); iPairing++)
		{
			WsMapping pairing = (WsMapping) lPairings.get(iPairing);
			Integer iTarget = Integer.valueOf(pairing.getTarget());
			List lSources = (List) mapSourcesByTarget.get(iTarget);
			if (lSources == null)
			{
				lSources = new ArrayList();
				mapSourcesByTarget.put(iTarget, lSources);
			}
			IColumn source = m_mdlSourceColumns.getSourceColumn(pairing.getSource());
			if (!lSources.contains(source))
				lSources.add(source);
		}

		// All new mappings and added sources form one undo step. The finally block closes the step
		// even if a change fails.
		m_container.getModel().startCompoundUndoable();
		try
		{
			for (Iterator it = mapSourcesByTarget.keySet().iterator(); it.hasNext();)
			{
				int iTarget = ((Integer) it.next()).intValue();
				List lSources = (List) mapSourcesByTarget.get(Integer.valueOf(iTarget));
				// A target row without a mapping gets a new mapping with all its paired sources as
				// one group.
				IMapping mapping = m_mdlTargetColumns.getMapping(iTarget);
				if (mapping == null)
				{
					m_container.addMapping((IColumn[]) lSources.toArray(new IColumn[lSources.size()]),
							new IColumn[] { m_mdlTargetColumns.getTargetColumn(iTarget) });
				}
				else
				{
					// Only sources the mapping lacks are added, so repeated pairings do not
					// duplicate sources.
					List lExisting = Arrays.asList(mapping.getSources());
					for (int iSource = 0; iSource < lSources.size(); iSource++)
						if (!lExisting.contains(lSources.get(iSource)))
							mapping.addSource((IColumn) lSources.get(iSource));
				}
			}
		}
		finally
		{
			m_container.getModel().endCompoundUndoable();
		}
	}
}
