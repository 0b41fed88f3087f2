package com.ralnoro.wadmin.transforms.scd1;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.scd.ISCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The source columns offered for the natural key of the SCD Type 1 loader:
 * the columns of the compared source table that are not already the source
 * of a match key mapping. The list follows the match keys as they change.
 */
public class NaturalKeySourceColumnsModel extends UpdateColumnsSourceColumnsModel
{
	private ISCDType1TransformModel m_transformModel;
	private ICompareTables m_compare;
	private IModelListener m_lsnrMatchKeys;

	public NaturalKeySourceColumnsModel(ISCDType1TransformModel model)
	{
		super(model);
		m_transformModel = model;
		// The compare tables object is taken once. Both the reads and the event filter below use
		// this object.
		m_compare = model.getCompareTablesObject();
		m_lsnrMatchKeys = new MatchKeysListener();
		model.getModel().addModelListener(m_lsnrMatchKeys);
	}

	public void dispose()
	{
		// Removes this model's listener before the base class disposes the rest.
		m_transformModel.getModel().removeModelListener(m_lsnrMatchKeys);
		super.dispose();
	}

	/**
	 * Reads the source table's columns that no match key uses.
	 */
	public void moveDataToModel() throws MdException, RemoteException
	{
		// The rows are cleared first, so a missing source table leaves the list empty.
		super.clear();
		IPhysicalTable sourceTable = m_compare.getSourceTable();
		if (sourceTable == null)
			return;

		List lKeySources = new ArrayList();
		IMapping[] aMappings = m_compare.getMatchKeyMappings();
		// A null mapping array counts as no match keys, so every source column is offered.
		for (int iMapping = 0; aMappings != null && iMapping < aMappings.length; iMapping++)
			lKeySources.addAll(Arrays.asList(aMappings[iMapping].getSources()));

		IColumn[] aColumns = sourceTable.getColumns();
		for (int iColumn = 0; iColumn < aColumns.length; iColumn++)
		{
			// A column that is the source of any match key is skipped. For example, with mappings
			// from A and B, a table of A, B, C and D offers only C and D.
			if (lKeySources.contains(aColumns[iColumn]))
				continue;
			List lRow = new ArrayList();
			// Each row holds the column name, then the column object.
			lRow.add(aColumns[iColumn].getColumnName(false));
			lRow.add(aColumns[iColumn]);
			m_lData.add(lRow);
			// The row count must stay equal to the number of rows in m_lData.
			m_nRowInstances++;
		}
		fireTableModelPopulated();
	}

	/**
	 * Reads the columns again when the compared tables or their match keys change.
	 */
	private class MatchKeysListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// Reacts only to events on the compare tables object or on the transform itself.
			if (ev.getModelObject() != m_compare && ev.getModelObject() != m_transformModel)
				return;
			try
			{
				moveDataToModel();
			}
			catch (MdException ex)
			{
				// A listener cannot throw checked exceptions, so errors are shown to the user here
				// instead.
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}
}
