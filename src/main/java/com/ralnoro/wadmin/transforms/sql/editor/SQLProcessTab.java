package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.wadmin.visuals.common.ProcessTab;

/**
 * The code tab of the SQL editor: the code generated for the SQL transform,
 * with its user-written parts editable, whether the transform is left out of
 * the job's code, and the transform's execution server.
 */
public class SQLProcessTab extends ProcessTab
{
	/**
	 * @param model the SQL transform whose code is shown
	 */
	public SQLProcessTab(ISQLTransform model)
	{
		// Both flags are true for every SQL transform.
		super(model, true, true);
	}
}
