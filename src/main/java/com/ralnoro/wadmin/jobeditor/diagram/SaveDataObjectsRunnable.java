package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;

/**
 * Writes the data objects of a job that were changed in a properties dialog, apart from the
 * job's own save.
 */
public class SaveDataObjectsRunnable extends AbstractWasSuccessfulRunnable
{
	private DesignTimeJobModel m_mdlJob;

	public SaveDataObjectsRunnable(DesignTimeJobModel mdlJob)
	{
		m_mdlJob = mdlJob;
	}

	/**
	 * wasSuccessful is true after run only when saveChangedDataObjects returned normally.
	 */
	public void run()
	{
		// An exception caught below leaves the save marked as failed.
		setSuccessful(false);
		try
		{
			m_mdlJob.saveChangedDataObjects(Workspace.getMdFactory());
			setSuccessful(true);
		}
		catch (Exception ex)
		{
			// Remote and metadata errors are reported to the user; anything else is not expected.
			if (ex instanceof RemoteException)
				Workspace.handleRemoteException((RemoteException) ex);
			else if (ex instanceof MdException)
				MessageUtil.displayMetadataExceptionMessage(ex, "Writing"); //$NON-NLS-1$
			else if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;
			// Reached for remote, metadata and other checked exceptions; a runtime exception was
			// rethrown above and is not logged here.
			Workspace.getDefaultLogger().error(ex.getLocalizedMessage());
		}
	}
}
