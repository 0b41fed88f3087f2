package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.wadmin.prompts.visuals.PromptDesignTimePanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * Property tab that edits the parameters (prompts) of a job, transformation or table in the
 * prompt design panel.
 */
public class ParameterTab extends WAPropertyTab {
	public static final String DEFAULT_PARAMETER_HELPID = "parameters_tab";

	private static final WAdminResource bundle = WAdminResource.getBundle(ParameterTab.class);

	private IObject m_object;
	private PromptDesignTimePanel m_pnlPrompts;

	public ParameterTab(IObject object) {
		this(object, false, DEFAULT_PARAMETER_HELPID, null);
	}

	/**
	 * @param bAllowImportParameters shows the button that imports parameters of other objects
	 * @param sHelpTopic the help topic of the tab
	 * @param owner the metadata object the prompts belong to, or null
	 */
	public ParameterTab(IObject object, boolean bAllowImportParameters, String sHelpTopic, Object owner) {
		m_object = object;
		// Help topics are looked up in the "wdb" help product.
		setName(bundle.getString("ParameterTab.Title.txt"));
		setHelpProduct("wdb");
		setHelpTopic(sHelpTopic);
		// The panel's model is set here. Its prompt group is set only in moveDataToView, since it
		// is read from the object each time.
		m_pnlPrompts = new PromptDesignTimePanel(null, bAllowImportParameters, owner, false, false);
		m_pnlPrompts.setModel(object.getModel());
		// Data changes in the prompt panel become data changes of this tab.
		listenForDataChangesTo(m_pnlPrompts);
		setLayout(new BorderLayout());
		add(m_pnlPrompts, BorderLayout.CENTER);
	}

	/**
	 * Only jobs, transformations and tables have prompt groups. Any other object gives null.
	 */
	private PromptGroupInterface getPromptGroup() {
		if (m_object instanceof IJob) {
			return ((IJob) m_object).getPromptGroup();
		}
		if (m_object instanceof ITransform) {
			return ((ITransform) m_object).getPromptGroup();
		}
		if (m_object instanceof ITable) {
			return ((ITable) m_object).getPromptGroup();
		}
		return null;
	}

	public void moveDataToView() throws MdException, RemoteException {
		m_pnlPrompts.setPromptGroup(getPromptGroup());
		m_pnlPrompts.moveDataToView();
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// The panel edits the object's own prompt group.
		m_pnlPrompts.moveDataToStore();
	}

	public boolean validateData() {
		return m_pnlPrompts.validateData();
	}

	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_pnlPrompts.setEditable(bEditable);
	}

	public void saveSettingsAndCleanUp() {
		// The panel is cleaned up before the tab itself.
		m_pnlPrompts.saveSettingsAndCleanUp();
		super.saveSettingsAndCleanUp();
	}
}
