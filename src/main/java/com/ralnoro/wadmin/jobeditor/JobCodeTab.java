package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.ProcessTab;

/**
 * Code tab of the job editor: the code generated for the whole job, with its user-written
 * parts editable and the job's execution server. The job as a whole cannot be excluded from
 * its own code, so that choice is not shown.
 */
public class JobCodeTab extends ProcessTab
{
	public JobCodeTab(CodeGenerationController controller)
	{
		// ProcessTab interprets the two flags; this subclass adds nothing else, so all of its
		// behaviour comes from ProcessTab.
		super(controller, false, true);
	}
}
