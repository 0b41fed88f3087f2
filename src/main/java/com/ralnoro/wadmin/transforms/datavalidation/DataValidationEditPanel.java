package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPanel;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.List;

/**
 * The <code>DataValidationEditPanel</code> class defines a panel for selecting
 * Columns to validate and validation values.
 * 
 */

public abstract class DataValidationEditPanel extends WAPanel {

	public DataValidationEditPanel(boolean bEditable) {

	}

	/**
	 * Abstract method for getting the Row Vector from the view
	 */
	public abstract List getRow(String oDVRFQID, String oCustomConditionRecordFQID, DataValidationRecord oParentDVR);

	public abstract List getRow();

	/**
	 * standard data exchange method. Disables all components when the panel
	 * is not editable.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
		if (!isEditable()) {
			Component[] aComponents = getComponents();
			for (int i = 0; i < aComponents.length; i++)
				aComponents[i].setEnabled(false);
		}
		return true;
	}

	public boolean validateData() {
		return true;
	}

	/**
	 * standard cleanup method
	 */
	public void cleanUp() {
	}

}
