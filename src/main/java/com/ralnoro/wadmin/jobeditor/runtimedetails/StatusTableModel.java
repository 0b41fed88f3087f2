package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Rows of the status tab: one for each code segment of a run or validation, in the order they
 * ran, and one for the job at the end. The name shows the object's type icon and the status
 * its status icon, which moves while the segment runs.
 */
public class StatusTableModel extends WsAbstractTableModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(StatusTableModel.class);

	public static final int ORDER_COLUMN = 0;
	public static final int NAME_COLUMN = 1;
	public static final int STATUS_COLUMN = 2;
	public static final int DETAILS_COLUMN = 3;
	/** Hidden columns */
	public static final int OBJECT_COLUMN = 4;
	public static final int TYPE_ICON_COLUMN = 5;
	public static final int STATUS_ICON_COLUMN = 6;

	/**
	 * Visible columns are 0 to 3 and hidden ones 4 to 6.
	 */
	private static final int VISIBLE_COLUMNS = 4;
	private static final int HIDDEN_COLUMNS = 3;

	public StatusTableModel()
	{
		WsStringTableColumn colOrder = new WsStringTableColumn(ORDER_COLUMN, bundle.getString("StatusTableModel.Order.txt"), 30); //$NON-NLS-1$
		WsStringTableColumn colName = new WsStringTableColumn(NAME_COLUMN, bundle.getString("StatusTableModel.Name.txt"), 150); //$NON-NLS-1$
		WsStringTableColumn colStatus = new WsStringTableColumn(STATUS_COLUMN, bundle.getString("StatusTableModel.Status.txt"), 100); //$NON-NLS-1$
		WsStringTableColumn colDetails = new WsStringTableColumn(DETAILS_COLUMN, bundle.getString("StatusTableModel.Details.txt"), 250); //$NON-NLS-1$
		colName.setIconColumn(TYPE_ICON_COLUMN);
		colStatus.setIconColumn(STATUS_ICON_COLUMN);

		m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];
		m_aColumns[ORDER_COLUMN] = colOrder;
		m_aColumns[NAME_COLUMN] = colName;
		m_aColumns[STATUS_COLUMN] = colStatus;
		m_aColumns[DETAILS_COLUMN] = colDetails;
		m_aColumns[OBJECT_COLUMN] = new WsObjectTableColumn();
		m_aColumns[TYPE_ICON_COLUMN] = new WsObjectTableColumn();
		m_aColumns[STATUS_ICON_COLUMN] = new WsObjectTableColumn();
		for (int i = 0; i < VISIBLE_COLUMNS; i++)
			m_aColumns[i].setEditable(false);
	}

	public int getColumnCount()
	{
		return VISIBLE_COLUMNS;
	}

	public int getHiddenColumnCount()
	{
		return HIDDEN_COLUMNS;
	}

	/**
	 * Adds a row at the end for a code segment or the job.
	 *
	 * @param bInProgress  true when the segment starts now: the row shows the in progress status
	 *                     and a moving icon of its own
	 * @param bValidating  true when the segment is being validated rather than run
	 */
	public void insertRowForObject(String sName, IObject object, boolean bInProgress, boolean bValidating)
	{
		List values = new ArrayList(VISIBLE_COLUMNS + HIDDEN_COLUMNS);
		// One-based, so the third row gets "3".
		values.add(String.valueOf(getRowCount() + 1));
		values.add(sName);
		// An excluded or incomplete step starts as such, and the log's results leave it so.
		String sStatus = !bInProgress ? "" : object instanceof ITransform && !((ITransform) object).isCodeGenerationEnabled() ? StatusTab.STATUS_EXCLUDED //$NON-NLS-1$
			: object instanceof ITransform && !((ITransform) object).isCompleteWithUserWritten() ? StatusTab.STATUS_INCOMPLETE : StatusTab.STATUS_IN_PROGRESS;
		values.add(sStatus);
		values.add(""); //$NON-NLS-1$
		values.add(object);
		// A null object gets no type icon.
		values.add(object != null ? AppIconFactory.getAppInstance().getIconForPublicType(object.getPublicType()) : null);
		ImageIcon icon = null;
		// These identity tests hold only because sStatus is always one of StatusTab's constants
		// itself or the empty literal; equal text from elsewhere would not match.
		if (sStatus != StatusTab.STATUS_IN_PROGRESS)
			icon = sStatus.length() == 0 ? null : bundle.getImageIcon(sStatus == StatusTab.STATUS_INCOMPLETE ? "StatusTableModel.Incomplete.image" : "StatusTableModel.Excluded.image"); //$NON-NLS-1$ //$NON-NLS-2$
		else
		{
			// When the bundle gives no image, the row has no status icon.
			ImageIcon shared = bundle.getImageIcon(bValidating ? "StatusTableModel.Validating.image" : "StatusTableModel.Running.image"); //$NON-NLS-1$ //$NON-NLS-2$
			// Each row gets its own icon, so that each animates with its own observer.
			if (shared != null)
				icon = new ImageIcon(shared.getImage());
		}
		values.add(icon);
		addRow(values);
	}
}
