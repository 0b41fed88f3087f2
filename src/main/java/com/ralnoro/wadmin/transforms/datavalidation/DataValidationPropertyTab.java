package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

/**
 * A property tab showing the data validation records of one validation type.
 */
public class DataValidationPropertyTab extends WAPropertyTab
{

	protected DataValidationTableViewer m_dvTableViewer;
	protected DataValidationTransformModel m_validateTM;
	protected String m_validationType;

	private static WAdminResource bundle = WAdminResource
			.getBundle(DataValidationPropertyTab.class);

	/**
	 * @param validateTM
	 *            the data validation transform model
	 * @param validationType
	 *            the validation type shown on this tab
	 */
	public DataValidationPropertyTab(DataValidationTransformModel validateTM, String validationType)
	{
		m_validationType = validationType;
		m_validateTM = validateTM;
		initialize();
		String helpID = "";
		if(m_validationType.equalsIgnoreCase("Missing"))
		{
			helpID = "missing_values_tab";
			setName(bundle.getString("DataValidation.MissingTab.title.txt"));
		}
		else if(m_validationType.equalsIgnoreCase("Duplicate"))
		{
			helpID = "dup_values_tab";
			setName(bundle.getString("DataValidation.DuplicateTab.title.txt"));
		}
		else if(m_validationType.equalsIgnoreCase("Invalid"))
		{
			helpID = "invalid_values_tab";
			setName(bundle.getString("DataValidation.InvalidTab.title.txt"));
		}
		else if(m_validationType.equalsIgnoreCase("Custom"))
		{
			helpID = "custom_validation_tab";
			setName(bundle.getString("DataValidation.CustomTab.title.txt"));
		}
		
		// set the help topic
		setHelpTopic(helpID);

	}
	
	protected void initialize()
	{
		m_dvTableViewer = new DataValidationTableViewer(m_validateTM, m_validationType);
		listenForDataChangesTo(m_dvTableViewer);
		// This table model is only created here and not kept or given to the viewer; it registers
		// a listener on the transform model in its constructor, so it is disposed below.
		DataValidationTableModel tableModel = null;
		if(m_validationType.equalsIgnoreCase("Missing"))
			tableModel = new DataValidationMissingTableModel(m_validateTM);
		else if(m_validationType.equalsIgnoreCase("Duplicate"))
			tableModel = new DataValidationDuplicatesTableModel(m_validateTM);
		else if(m_validationType.equalsIgnoreCase("Invalid"))
			tableModel = new DataValidationInvalidTableModel(m_validateTM);
		else if(m_validationType.equalsIgnoreCase("Custom"))
			tableModel = new DataValidationCustomTableModel(m_validateTM);
		tableModel.dispose();
		
		setLayout(new BorderLayout());
		add(m_dvTableViewer, BorderLayout.CENTER);
	}

	/**
	 * 	Do nothing
	 */
	public void populateStore() throws MdException, RemoteException
	{
	}
	
	/**
	 * Ask the table viewer to verify that the data is valid.
	 */
	public boolean validateData()
	{		
		return m_dvTableViewer.validateData();
	}

	/**
	 * Moves the data between the table viewer and the model.
	 * 
	 * @param bSaveToModel
	 *            true means that the data in the UI is saved to the model.
	 *            false means that the UI is filled from the model.
	 * 
	 * @return true
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException,
			RemoteException
	{
		System.out.println("doDataExchange");
		// if we're supposed to take the data in the UI components
		// and make that data part of the model, do so
		if (bSaveToModel)
		{
			m_dvTableViewer.moveDataToStore();
		}
		// otherwise, we're supposed to take data in the model and
		// make that data be the data in the UI components
		else
		{
			m_dvTableViewer.moveDataToView();
		}

		// Reset after either direction so loading from the model does not count as a user change.
		setDataChanged(false);
		return true;
	}
	
	/**
	 * Capture the event and call UI component for the same.
	 * @param bEditable
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_dvTableViewer.setEditable(bEditable);
	}
	
	/**
	 * Passes the activation state on to the table viewer.
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_dvTableViewer.updateWorkspaceUIComponents(bActive);
	}
	
}
