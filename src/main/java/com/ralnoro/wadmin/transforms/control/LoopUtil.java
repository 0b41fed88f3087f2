package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.fork.ForkUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the loop step. Walking the steps up to the loop end, gathering their parameters,
 * finding a column by SAS name and creating a target column are the fork step's; the status
 * table columns are the loop's own (LoopColumns).
 */
public class LoopUtil extends ForkUtil
{
	/**
	 * Tests if the column is one of the loop's status table columns.
	 */
	public static boolean isLoopGeneratedColumn(Column column) throws MdException, RemoteException
	{
		// A null column is never a status column, and the test uses the SAS column name only.
		return column != null && new LoopColumns().isLoopColumn(column.getSASColumnName());
	}

	/**
	 * Syncs the target table columns with the source columns: target columns that are neither
	 * status columns nor source columns are deleted, and missing status columns are created.
	 * Returns true if the target changed.
	 */
	public static boolean updateTargetTableColumns(ClassifierMap cMap) throws MdException, RemoteException
	{
		// With no target there is nothing to sync; only the first target table is used.
		if (cMap.getClassifierTargets().isEmpty())
			return false;
		DataTable oTable = (DataTable)cMap.getClassifierTargets().get(0);
		LoopColumns loopColumns = new LoopColumns();
		// Only the first source table counts. With no source, every target column except the
		// status columns is deleted.
		List sColumns = cMap.getClassifierSources().isEmpty()
			? new ArrayList() : ((DataTable)cMap.getClassifierSources().get(0)).getColumns();

		List extColumns = oTable.getColumns();
		List columnsToDelete = new ArrayList();
		for (int i = 0; i < extColumns.size(); i++)
		{
			Column extCol = (Column)extColumns.get(i);
			if (!loopColumns.isLoopColumn(extCol.getSASColumnName())
				&& getSASNamedColumn(sColumns, extCol.getSASColumnName()) == null)
				columnsToDelete.add(extCol);
		}
		// The deletions count as a change before the store removes them.
		boolean changeMade = !columnsToDelete.isEmpty();
		cMap.getObjectStore().removeObjectsFromStore(columnsToDelete);
		// Missing status columns are created whether or not anything was deleted.
		if (loopColumns.createMissingColumns(cMap, oTable))
			changeMade = true;
		return changeMade;
	}
}
