package com.ralnoro.wadmin.transforms.fork;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.model.TransformationSourceColumnsTableModel;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Source column table for fork, which shows only the first source table plus a leading row-number
 * row.
 */
public class ForkSourceColumnsTableModel extends
		TransformationSourceColumnsTableModel
{
	public void moveDataToModel() throws MdException, RemoteException
	{
		// Clear the existing data
		clear();

		// Calculate the list of tables - NOTE - order maintained
		if (!m_bTableProvided)
		{
			m_lDataTables.clear();
			AssociationList alCMs = m_oTS.getTransformations();
			int nCMs = alCMs.size();
			for (int iCM=0; iCM < nCMs; iCM++)
			{
				ClassifierMap oCM = (ClassifierMap)alCMs.get(iCM);
				AssociationList alSources = oCM.getClassifierSources();
				int nSources = alSources.size();
				for (int iSource=0; iSource < nSources; iSource++)
				{
					Root oSource = (Root)alSources.get(iSource);
					// Duplicates are skipped so a table feeding several maps appears once, in
					// first-seen order.
					if (oSource instanceof DataTable && !m_lDataTables.contains(oSource))
					{
						m_lDataTables.add(oSource);
					}
				}
			}
		}

		// Create the model data (tables are in order, but columns are not)
		m_lDataColumns.clear();
		if (!m_lDataTables.isEmpty())
		{
			// Add the table while maintaining the correct order
			// - For fork, since we have only one source, we know to
			//   only process column into the model.

			// - Add the row number pseudo-column first; it has no
			//   backing column
			ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
			// The pseudo-row has no backing column, so null goes into m_lDataColumns to keep it
			// aligned with m_lData by index.
			alRow.add("_n_");
			alRow.add("Row Number");
			alRow.add("");
			alRow.add("");
			alRow.add(WsColumnMetadataUtil.getColumnViewTypeString(WsColumnMetadataUtil.getDataNumericType()));
			alRow.add(new Integer(8));
			alRow.add("");
			alRow.add("");
			alRow.add(null);
			m_lData.add(alRow);
			m_lDataColumns.add(null);

			// - Get the columns for this table and loop to add columns
			//   to the grid
			//   ... For each column, add a row for it. Add inputs in
			//       the order they were input.,
			DataTable oSource = (DataTable)m_lDataTables.get(0);
			AssociationList alColumns = oSource.getColumns();
			int nColumns = alColumns.size();
			for (int iColumn=0; iColumn < nColumns; iColumn++)
			{
				Column oColumn = (Column)alColumns.get(iColumn);

				// - Generate the table string
				String sName =
					TransformationTargetColumnsTableModel.getDataTableDisplayName(oSource);

				// - Add the row to table
				alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
				alRow.add(oColumn.getSASColumnName());
				alRow.add(oColumn.getDesc());
				alRow.add(sName);
				alRow.add(oSource.getDesc());
				alRow.add(WsColumnMetadataUtil.getColumnViewTypeString(oColumn));
				alRow.add(new Integer(oColumn.getSASColumnLength()));
				alRow.add(oColumn.getSASInformat());
				alRow.add(oColumn.getSASFormat());
				alRow.add(oColumn);

				// - Add the column to the grid
				m_lDataColumns.add(oColumn);
				m_lData.add(alRow);
			}
		}
		fireTableModelPopulated();
		// Row count includes the row-number row, so a table with 5 columns gives 6.
		m_nRowInstances = m_lData.size();
	}
}
