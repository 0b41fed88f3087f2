package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.ClauseType;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.pfd.WsPFDComponentNode;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Diagram node showing a source or target table as a scrolling list of its columns, with table
 * actions and sort options in its popup menu.
 */
public class ColumnsListNode
	extends WsPFDComponentNode
	implements TableNode
{
	// Localizable resources
	private static WAdminResource bundle = WAdminResource.getBundle(ColumnsListNode.class);

	private static class ColumnCellRenderer
		extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int iRow, boolean bSelected, boolean bFocus)
		{
			super.getListCellRendererComponent(list, value, iRow, bSelected, bFocus);

			// Retrieve icon resource
			Icon icon = ((ColumnsListModel)(list.getModel())).getIcon(value);

			// Set icon; value passed in should be a column icon
			setIcon(icon);

			// Return component
			return this;
		}
	}
	private class ViewDataAction
		extends WsAbstractAction
	{
		public ViewDataAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.ViewData", 257);
			setMenuSupportId("viewdata");
			setHidable(true);
		}

		public void actionPerformed(ActionEvent ev)
		{
			try
			{
				WsAppServer appServer = m_mdlQuery.getSQLModel().getWsAppServer();
				HashMap map = new HashMap();
				if (appServer != null)
				{
					map.put("AppServer", appServer);
				}

				// Write the target table to the store before viewing it
				try
				{
					// A target table is written out first so the viewer reads its current
					// structure; a write failure is reported and viewing still goes on.
					if ( m_table instanceof TargetTable )
					{
						((TargetTable)m_table).moveDataToStore();
					}
				}
				catch (MdException exc)
				{
					MessageUtil.displayMetadataExceptionMessage(exc, "Writing");
				}

				// Display new ViewData view
				WsViewFactory.showView(
					m_table.getDataTable(),
					ViewDataView.class,
					map,
					m_table.getDataTable().getObjectStore());
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}
	private class CreateViewAction
		extends WsAbstractToggleAction
	{
		public CreateViewAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.CreateView", 257);
			setEnabled(m_table.isChangeViewSupported());
			setSelected(m_table.isTableAView());
		}

		public void actionPerformed(ActionEvent ev)
		{
			m_table.setIsTableAView(isSelected());
		}
	}

	private class PropertiesAction
		extends WsAbstractAction
	{
		public PropertiesAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.Properties", 258);
			setMenuSupportId("properties");
		}

		public void actionPerformed(ActionEvent ev)
		{
			// Need to fully sync the SQLModel to store
			// before displaying the properties
			try
			{
				// Properties are shown even when the sync fails; the error is only reported.
				m_table.getSQLModel().moveDataToStore();
			}
			catch (MdException exc)
			{
				MessageUtil.displayMetadataExceptionMessage(exc, "Writing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}

			// Retrieve default action for this node
			Action actDefault = getDefaultAction();
			if ((actDefault != null) && actDefault.isEnabled())
			{
				actDefault.actionPerformed(ev);
			}
		}
	}
	private class DeleteAction
		extends WsAbstractAction
	{
		public DeleteAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.Delete", 258);
			setMenuSupportId("delete");
		}

		public void actionPerformed(ActionEvent ev)
		{
			String sTitle = getText();
			String sMessage = bundle.formatString("TableIconNode.Action.DeleteWarning.txt", getTable().getDataTableName());

			// Ask user to confirm OK/Cancel
			int eAnswer = MessageUtil.displayMessage
			(
				sMessage, sTitle,
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.ERROR_MESSAGE
			);

			// If user does not wish to delete, don't bother refreshing
			if (eAnswer != JOptionPane.OK_OPTION)
			{
				return;
			}

			// Remove table here will remove node
			m_table.remove();
		}
	}
	private class SortOriginalAction
		extends WsAbstractToggleAction
	{
		public SortOriginalAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.SortOriginal", 257);
		}

		public void actionPerformed(ActionEvent ev)
		{
			setSortOrder(ColumnsListModel.ORIGINAL_SORT);
		}
	}
	private class SortKeyedAction
		extends WsAbstractToggleAction
	{
		public SortKeyedAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.SortKeyed", 257);
		}

		public void actionPerformed(ActionEvent ev)
		{
			setSortOrder(ColumnsListModel.KEYED_SORT);
		}
	}
	private class SortAscendingAction
		extends WsAbstractToggleAction
	{
		public SortAscendingAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.SortAscending", 257);
		}

		public void actionPerformed(ActionEvent ev)
		{
			setSortOrder(ColumnsListModel.ASCENDING_SORT);
		}
	}
	private class SortDescendingAction
		extends WsAbstractToggleAction
	{
		public SortDescendingAction()
		{
			super(ColumnsListNode.bundle, "ColumnsListNode.Action.SortDescending", 257);
		}

		public void actionPerformed(ActionEvent ev)
		{
			setSortOrder(ColumnsListModel.DESCENDING_SORT);
		}
	}

	// Table memebers
	private WsAbstractAction m_actProperties;
	private WsAbstractAction m_actViewData;
	private WsAbstractAction m_actDelete;
	private WsAbstractToggleAction m_actSortOriginal;
	private WsAbstractToggleAction m_actSortKeyed;
	private WsAbstractToggleAction m_actSortAscending;
	private WsAbstractToggleAction m_actSortDescending;
	private WsAbstractToggleAction m_actCreateView;
	private ColumnsListModel m_mdl;
	private TableInterface m_table;
	private Query m_mdlQuery;
	private boolean m_bSource;
	private boolean m_bPhysical;

	/**
	 * Table Constructor
	 */
	public ColumnsListNode(TableInterface table, Query mdlQuery, ColumnsListModel mdl, boolean bSource)
	{
	    // A remote failure partway through leaves later actions unset and null, so the methods
	    // that use them would then fail.
	    try
		{
			// Set members
			m_table = table;
			m_mdlQuery = mdlQuery;
			m_mdl = mdl;
			m_bSource = bSource;
			JList lst = new JList(mdl);
			lst.setCellRenderer(new ColumnCellRenderer());

			// Put list in scroll pane
			JScrollPane scr = new JScrollPane(lst);

			// Set component
			setComponent(scr);

			// Set titlebar
			setTitleText(table.getDisplayTableName());
			setDropOnComponentEnabled(true);

			// Create actions
			m_actProperties = new ColumnsListNode.PropertiesAction();
			m_actViewData = new ColumnsListNode.ViewDataAction();
			m_actDelete = new ColumnsListNode.DeleteAction();
			m_actSortOriginal = new ColumnsListNode.SortOriginalAction();
			m_actSortKeyed = new ColumnsListNode.SortKeyedAction();
			m_actSortAscending = new ColumnsListNode.SortAscendingAction();
			m_actSortDescending = new ColumnsListNode.SortDescendingAction();
			m_actCreateView = new ColumnsListNode.CreateViewAction();

			setDeleteAction(m_actDelete);

			// Setup member data
			m_bPhysical = table.getDataTable().getCMetadataType().equals("PhysicalTable");
			// Only physical source tables can be deleted, and only while the diagram is editable.
			m_actDelete.setEnabled(m_bPhysical && m_bSource && isEditable());
		}
	    catch (RemoteException ex)
	    {
			Workspace.handleRemoteException(ex);
	    }
	}

	public void setSortOrder(int eSortOrder)
	{
		m_mdl.setSortOrder(eSortOrder);
	}

	public int getSortOrder()
	{
		return m_mdl.getSortOrder();
	}

/**
 * Returns the table that this node represents.
 */
	public TableInterface getTable()
	{
		return m_table;
	}

	public void addPopupMenuItems(JPopupMenu menuPopup)
	{
		// Get current type of sort:
		int eSortOrder = getSortOrder();
		// The sort toggles are resynced every time the menu opens, so exactly one shows as
		// selected.
		m_actSortOriginal.setSelected(eSortOrder == ColumnsListModel.ORIGINAL_SORT);
		m_actSortKeyed.setSelected(eSortOrder == ColumnsListModel.KEYED_SORT);
		m_actSortAscending.setSelected(eSortOrder == ColumnsListModel.ASCENDING_SORT);
		m_actSortDescending.setSelected(eSortOrder == ColumnsListModel.DESCENDING_SORT);

		// Add items to the menu
		menuPopup.add(m_actProperties);
		menuPopup.add(m_actViewData);
		if (m_table.isChangeViewSupported())
		{
			menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actCreateView));
		}
		menuPopup.add(m_actDelete);

		menuPopup.addSeparator();

		// Add Radio Buttons
		menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actSortOriginal));
		menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actSortKeyed));
		menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actSortAscending));
		menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actSortDescending));
	}

	public void setActive(boolean bActive)
	{
		// Call base class
		super.setActive(bActive);

		// Set action states
		m_actProperties.setActive(bActive);
		m_actViewData.setActive(bActive);
		m_actDelete.setActive(bActive);

		// Non-physical tables can only be viewed if the model allows
		// viewing work tables
		if (!m_bPhysical)
		{
			// Non-physical tables can only show their data when the model allows viewing work
			// tables.
			m_actViewData.setEnabled(canViewData());
		}
	}

	public void setEditable(boolean bEditable)
	{
		// Call base class
		super.setEditable(bEditable);

		// Change action states
		m_actDelete.setEnabled(bEditable && m_bPhysical && m_bSource);
		m_actCreateView.setEnabled(bEditable && m_table.isChangeViewSupported());
	}

	public boolean isDropValid(Point ptEvent, List lObjects)
	{
		try
		{
			// Non-physical table visuals do not support drag & drop
			if (!m_bPhysical)
			{
				return false;
			}

			// We only support dropping a single target object
			if (lObjects.size() != 1)
			{
				return false;
			}

			// We only support dropping a table on the target
			if (!m_bSource && !(lObjects.get(0) instanceof CMetadata))
			{
				return false;
			}

			// Retrieve object being dragged
			Object obj = lObjects.get(0);

			if (obj instanceof CMetadata)
			{
				CMetadata mdoObject = (CMetadata)obj;

				// Only support physical tables
				return mdoObject.getCMetadataType().equals("PhysicalTable");
			}
			else
			{
				// Order dependent: test for join
				if (obj instanceof JoinType)
				{
					return true;
				}

				// Or sub-query
				if (obj == ClauseType.SUBQUERY)
				{
					return true;
				}
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		return false;
	}

	public boolean isSource()
	{
		return m_bSource;
	}

	public void refresh(String sAction)
	{
		if ("MemberTypeChanged".equals(sAction))
		{
			m_actCreateView.setSelected(m_table.isTableAView());
		}
		else if ("AliasChanged".equals(sAction))
		{
			setTitleText(m_table.getDisplayTableName());
		}
	}

	public boolean drop(Point ptEvent, List lObjects)
	{
		try
		{
			// Non-physical table visuals do not support drag & drop
			if (!m_bPhysical)
			{
				return false;
			}

			// We only support dropping a single target object
			if (lObjects.size() != 1)
			{
				return false;
			}

			// Retrieve object being dropped
			Object obj = lObjects.get(0);

			if (obj instanceof CMetadata)
			{
				CMetadata mdoObject = (CMetadata)obj;

				// Verify this is a supported metadata type
				if (mdoObject.getCMetadataType().equals("PhysicalTable"))
				{
					// Create a complex metadata object for the dropped table
					PhysicalTable mdoTable =
						(PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(
							m_mdlQuery.getSQLModel().getObjectStore(),
							mdoObject.getName(),
							mdoObject.getCMetadataType(),
							mdoObject.getFQID());

					// Verify if we are replacing an existing database table
					if (m_bSource)
					{
						// Make sure that we are not merely dropping the same source
						// on its own location
						if (((SourceTable)m_table).isSourceDataTableEqual(mdoTable))
						{
							MessageUtil.displayMessage(bundle.getString("Common.ReplaceSameTable.Error.txt"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						// Verify that this table is not already used in the output
						if (m_mdlQuery.isTargetTableUsed(mdoTable))
						{
							MessageUtil.displayMessage(bundle.getString("Common.TargetTblAsSource.Error.txt"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						// Create new table
						SourceTableInterface newTable = null;

						// Check whether this table is already used as a source
						if (m_mdlQuery.isSourceTableUsed(mdoTable,(SourceTableInterface)m_table))
						{
							// Pass to method called to display a canned message indicating
							// that a alias is required and create as well as add to the model
							newTable = m_mdlQuery.addSourceAliasTable(mdoTable);
							if (newTable == null)
							{
								// Abort
								return false;
							}
						}
						else
						{
							// Create & Add new sourceTable to model
							newTable = m_mdlQuery.addSourceTable(mdoTable);
						}

						// Replace the table
						m_mdlQuery.replaceSource((SourceTableInterface)m_table, newTable);

						// Accept request
						return true;
					}
					else
					{
						// Verify that the dropped table is not already used as a target
						if (m_mdlQuery.isTargetTableUsed(mdoTable))
						{
							MessageUtil.displayMessage(bundle.getString("Common.TargetTableUsed.Error.txt"), JOptionPane.ERROR_MESSAGE);
							return false;
						}

						// Set table as the new target
						setSourceOutput(mdoTable);

						// Accept request
						return true;
					}
				}
			}
			else
			{
				// Reject request if dropped on output
				if (!m_bSource)
				{
					return false;
				}

				if (obj instanceof JoinType)
				{
					// Retrieve actual ClauseType
					String eClauseType = ((JoinType)obj).getJoinType();

					// Create and add new object to model
					m_mdlQuery.insertJoin(eClauseType, ((SourceTableInterface)m_table));
					return true;
				}
				else if (obj == ClauseType.SUBQUERY)
				{
					// Create and add new object to model
					m_mdlQuery.insertSubQuery(((SourceTableInterface)m_table));
					return true;
				}
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
		// Unexpected input
		return false;
	}

	private void setSourceOutput(PhysicalTable mdoTable)
	{
		// Retrieve requested parent clause
		ClauseInterface clause = m_mdlQuery.getParentClause();

		// Set the new target table
		if (clause instanceof CreateSelect)
		{
			((CreateSelect)clause).setTargetTable(mdoTable);
		}
		else
		{
			// Reaching this means the output drop was made on a query whose parent clause is not a
			// CreateSelect.
			throw new IllegalStateException("Attempting to set the target of a query that is not a CreateTarget");
		}
	}
	/*
	 * Performs a preliminary check against the viewTable flag
	 * to see if we can view the data.
	 */
	private boolean canViewData()
	{
		return m_table.getSQLModel().getViewWorkTables();
	}
}
