package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.WAPropertyTabGroup;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WorkspaceOMAView;

/**
 * View of the code generated for one step of a job, opened by the diagram's View Step Code
 * action. Its one tab generates the step's code and shows it in an editor.
 */
public class PFDStepEditorOMAView extends WorkspaceOMAView
{
	private static WAdminResource bundle = WAdminResource.getBundle(PFDStepEditorOMAView.class);

	public PFDStepEditorOMAView(TransformationStep oTS)
	{
		// The step is the view's metadata, and createView reads it back as a TransformationStep.
		setMetadata(oTS);
	}

	public WAPropertyTabGroup createView()
	{
		// The code tab is added after the tabs the base view creates.
		WAPropertyTabGroup tabs = super.createView();
		tabs.addTab(bundle.getString("PFDStepEditorOMAView.CodeTab.Title.txt"), //$NON-NLS-1$
				new PFDCodegenEditorPropertyTab((TransformationStep) m_metadata));
		return tabs;
	}
}
