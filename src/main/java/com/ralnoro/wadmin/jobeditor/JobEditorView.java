package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.wadmin.drill.DrillPanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WsAbstractNewView;
import com.ralnoro.workspace.WsBaseView;

/**
 * The window that edits a job: its main panel is a job editor on the job with the view's id.
 */
public class JobEditorView extends WsAbstractNewView
{
	/**
	 * Set only in createMainPanel, so it is null until the workspace builds the main panel.
	 */
	private JobEditorPanel m_pnlEditor;

	/** Factory method the view factory calls. */
	public static WsBaseView createInstance(String sID, String sType, String sName)
	{
		return new JobEditorView(sID, sType, sName);
	}

	private JobEditorView(String sID, String sType, String sName)
	{
		super(sID, sType, sName);
	}

	/** The editor is the first panel of a drill panel, which switches its shared actions (File > Save) on with the window. */
	protected WAPanel createMainPanel()
	{
		// m_sID is the job's id, so the model is loaded for an existing job, not for a new one.
		m_pnlEditor = new JobEditorPanel(DesignTimeJobModel.createModelForExistingJob(m_sID));
		DrillPanel pnlDrill = new DrillPanel();
		pnlDrill.setFirstDrillableComponent(m_pnlEditor);
		return pnlDrill;
	}

	protected String getFrameTitle()
	{
		return m_sName;
	}

	/** Key under which the window's user defaults are kept. */
	protected String getDefaultsName()
	{
		// Changing this key loses the window defaults that users have already saved under it.
		return "JobEditor"; //$NON-NLS-1$
	}
}
