package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * The parameters selector for a job's metadata object: the job is read into a model of its own
 * and its parameters are offered by the selector of visuals.common.
 */
public class ParametersSelectorPanel extends com.ralnoro.wadmin.visuals.common.ParametersSelectorPanel {

	public ParametersSelectorPanel(Job job) {
		super(toModelObject(job));
	}

	private static IJob toModelObject(Job job) {
		try {
			// Each panel reads the job into a new model of its own.
			OMRAdapter omr = new OMRAdapter(new BaseModel(), Workspace.getMdFactory(), "ParametersSelectorPanel"); //$NON-NLS-1$
			return (IJob) omr.acquireObject(job);
		} catch (RemoteException e) {
			// On a remote failure, the workspace reports it and the superclass is given a null
			// job.
			Workspace.handleRemoteException(e);
			return null;
		}
	}
}
