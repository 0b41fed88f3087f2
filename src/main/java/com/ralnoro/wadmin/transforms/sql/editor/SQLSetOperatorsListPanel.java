/*
 * Shows a chain of SQL set operators as one flat, single-selection list in which query rows and
 * operator rows alternate, and lets the user add, remove and reorder queries from a toolbar. The
 * rows are rebuilt from the transform model by refreshSetOperatorsList, both when moveDataToView
 * is called and when the model listener sees one of a fixed set of change event types. The toolbar
 * actions only read the rows; they change the transform model inside a compound undoable, and the
 * list is rebuilt when the model reports matching events. Every selection change re-runs
 * updateActions, which enables the buttons according to the selected row's kind and position.
 * saveSettingsAndCleanUp detaches the listeners that construction attached.
 */
package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISetOperator;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLSetOperatorsTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel contains the UI to make it possible to list and edit a list of
 * set operators.
 *
 */
public class SQLSetOperatorsListPanel extends WAPanel
{
   private static final WAdminResource bundle = WAdminResource.getBundle(SQLSetOperatorsListPanel.class);
   
	/**
	 * Transform whose set operator list is displayed; its getModel() is where the listener is
	 * registered and where each action's undoable edits are bracketed.
	 */
	private SQLSetOperatorsTransformModel m_model;
	private IModelListener m_lsnrModel;
	private JList m_lTablesSetOperators;
	/**
	 * Flattened rows in display order, holding IQuery and ISetOperator objects; the move actions
	 * rely on queries and operators alternating here.
	 */
	private DefaultListModel m_mdlTablesSetOperators;
	private ListSelectionListener m_lsrTablesSetOperators;
	private JToolBar m_toolbar;
	private WsAbstractAction m_actUp;
	private WsAbstractAction m_actDown;
	private WsAbstractAction m_actAdd;
	private WsAbstractAction m_actRemove;
	
	/**
	 * initialize must run before layoutWidgets, because layout adds the toolbar and list that
	 * initialize creates; the list stays empty until moveDataToView is called.
	 */
	public SQLSetOperatorsListPanel(SQLSetOperatorsTransformModel oSetOperators)
	{
		super();
		m_model = oSetOperators;
		initialize();
		layoutWidgets();
	}
	
	protected void initialize()
   {
		m_lsnrModel = new SetOperatorsModelListener();
		// Registered here and removed only in saveSettingsAndCleanUp, so a panel discarded without
		// that call stays attached to the model.
		m_model.getModel().addModelListener(m_lsnrModel);
		
		// Actions are created before createToolBar, which wraps each of them in a button.
		m_actAdd = new AddAction();
		m_actRemove = new RemoveAction();
		m_actUp = new MoveUpAction();
		m_actDown = new MoveDownAction();
		
		createToolBar();
		
		m_lsrTablesSetOperators = new ObjectSelectionListener();
		m_mdlTablesSetOperators = new DefaultListModel();
		m_lTablesSetOperators = new JList(m_mdlTablesSetOperators);
		m_lTablesSetOperators.setCellRenderer(new cListCellRenderer());
		m_lTablesSetOperators.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_lTablesSetOperators.addListSelectionListener(m_lsrTablesSetOperators);
   }

   protected void layoutWidgets()
   {
   	this.setLayout(new BorderLayout());
   	this.add(m_toolbar, BorderLayout.NORTH);
   	this.add(m_lTablesSetOperators, BorderLayout.CENTER);
   }

   private void createToolBar()
   {
	   m_toolbar = WsUIUtilities.createToolBar();
      m_toolbar.add(WsUIUtilities.createFlatTextIconButton(m_actAdd));
      m_toolbar.addSeparator();
      m_toolbar.add(WsUIUtilities.createFlatToolButton(m_actUp));
      m_toolbar.add(WsUIUtilities.createFlatToolButton(m_actDown));
  		m_toolbar.add(WsUIUtilities.createFlatToolButton(m_actRemove));
   }

   /**
    * Worked example with rows [Q1, U1, Q2, U2, Q3]: selecting Q1 at index 0 enables Remove and
    * Down but not Up; selecting Q3 at index 4 disables Down; selecting U1 disables all three; with
    * no selection all three are disabled. Add is never changed here.
    */
   public void updateActions()
   {
   	Object oSelected = this.getSelectedObject();
   	if (oSelected instanceof ISetOperator)
   	{
   		// Don't allow Remove,Up or Down actions for rows that represent set
   		// operators.
   		m_actRemove.setEnabled(false);
   		m_actUp.setEnabled(false);
   		m_actDown.setEnabled(false);
   	}
   	else
   	{
         m_actRemove.setEnabled(oSelected != null);
         m_actUp.setEnabled(oSelected != null && m_mdlTablesSetOperators.size() > 1 && m_lTablesSetOperators.getSelectedIndex() != 0);
         m_actDown.setEnabled(oSelected != null && m_mdlTablesSetOperators.size() > 1 && m_lTablesSetOperators.getSelectedIndex() != m_mdlTablesSetOperators.size()-1);
   	}
   }

	/**
	 * Rows are rebuilt between setListeningForChanges(false) and setListeningForChanges(true),
	 * then the first row is selected; on an empty list JList ignores index 0, so nothing is
	 * selected and updateActions disables Remove, Up and Down.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		setListeningForChanges(false);
		
		refreshSetOperatorsList();
		
		setListeningForChanges(true);
		m_lTablesSetOperators.setSelectedIndex(0);
		this.updateActions();
	}
	
   private void refreshSetOperatorsList()
   {
   	// Only the first set operator contributes its first query; every set
   	// operator contributes itself and its second query.
   	m_mdlTablesSetOperators.clear();
		// Example: operators U1 (queries Q1, Q2) and U2 (second query Q3) give rows [Q1, U1, Q2,
		// U2, Q3]; a later operator with no second query adds no rows, and the first operator's
		// own row appears only when both of its queries are set.
		List lSetOperators = m_model.getSetOperatorsList();
		for (int iOperator=0; iOperator<lSetOperators.size(); iOperator++)
		{
			ISetOperator oOperator = (ISetOperator) lSetOperators.get(iOperator);
			if (iOperator == 0)
			{
				// The first entry in the list supplies the first and second queries.
				if (oOperator.getFirstQuery() != null)
					m_mdlTablesSetOperators.addElement(oOperator.getFirstQuery());
				if (oOperator.getFirstQuery() != null && 
						oOperator.getSecondQuery() != null)
					m_mdlTablesSetOperators.addElement(oOperator);
				if (oOperator.getSecondQuery() != null)
					m_mdlTablesSetOperators.addElement(oOperator.getSecondQuery());
			}
			else if (iOperator > 0)
			{
				// The second, and subsequent items in the list, contain the
				// second query and the operator.
				if (oOperator.getSecondQuery() != null)
				{
					m_mdlTablesSetOperators.addElement(oOperator);
					m_mdlTablesSetOperators.addElement(oOperator.getSecondQuery());
				}
			}
		}
   }

	public void saveSettingsAndCleanUp()
	{
		// Reverses both registrations made in initialize; afterwards the panel neither rebuilds on
		// model events nor updates actions on selection changes.
		m_model.getModel().removeModelListener(m_lsnrModel);
		m_lTablesSetOperators.removeListSelectionListener(m_lsrTablesSetOperators);
	}

	/**
	 * The result can be an IQuery, an ISetOperator or null when no row is selected.
	 */
	public Object getSelectedObject()
	{
		return m_lTablesSetOperators.getSelectedValue();
	}

	public void addListSelectionListener(ListSelectionListener lsnr)
	{
		// Registers on the selection model rather than on the JList, so events reaching these
		// listeners carry the selection model as their source.
		m_lTablesSetOperators.getSelectionModel().addListSelectionListener(lsnr);
	}

	public void removeListSelectionListener(ListSelectionListener lsnr)
	{
		m_lTablesSetOperators.getSelectionModel().removeListSelectionListener(lsnr);
	}

	private class SetOperatorsModelListener implements IModelListener
   {
      public void modelChanged(ModelEvent e)
      {
      	// Only these event types trigger a rebuild; any other model event leaves the rows as they
      	// are.
      	if (e.getType() == "SQLSetOperatorsTransformModel:SetOperatorRemoved" ||
      		 e.getType() == "DataTransform.DataSourceRemoved" ||
      		 e.getType() == "SetOperators:FirstQueryChanged" ||
      		 e.getType() == "SetOperators:SecondQueryChanged" ||
      		 e.getType() == "SetOperators:TypeChanged")
      	{
            m_mdlTablesSetOperators.clear();
      		refreshSetOperatorsList();
      		// For a type change the currently selected value is passed back to setSelectedValue
      		// with scrolling; for the other events the last row is selected.
      		if (e.getType() == "SetOperators:TypeChanged")
      		{
          		Object oSelected = getSelectedObject();
      			m_lTablesSetOperators.setSelectedValue(oSelected, true);
      		}
      		else
      		{
      			m_lTablesSetOperators.setSelectedIndex(m_mdlTablesSetOperators.size()-1);
      		}
      	}
      }
   }
	
   private class cListCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The superclass call sets colours and font for the selection state; the branches
			// below replace the text and icon for the two row kinds.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			WsCompoundIcon iconCompound = new WsCompoundIcon();
			iconCompound.setIconGap(1);
			
			if (value instanceof IQuery)
			{
				ITable oTable = null;
				// A query with no source tables gets whatever getTableIcon returns for null and an
				// empty label.
				if (((IQuery) value).getQuerySourceTableCount() > 0)
					oTable = ((IQuery) value).getQuerySourceTables()[0];
				Icon icon = JoinEditorIcons.getTableIcon(oTable);
				iconCompound.addIcon(icon);
				this.setText(oTable != null ? oTable.getName() : "");
			}
			else if (value instanceof ISetOperator)
			{
				Icon icon = JoinEditorIcons.getIcon(((ISetOperator) value).getType());
				iconCompound.addIcon(icon);
				this.setText(((ISetOperator) value).getType());
			}
			
			// The count is zero only for rows that are neither IQuery nor ISetOperator, and those
			// are drawn with no icon.
			if (iconCompound.getIconCount() == 0)
				this.setIcon(null);
			else
				this.setIcon(iconCompound);
			
			return this;
		}
	}
   
   private class MoveUpAction extends WsAbstractAction
   {
      public MoveUpAction()
      {
         super(bundle, "SQLSetOperatorsListPanel.MoveUp", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
      }

      public void actionPerformed(ActionEvent e)
      {
   		Object oSelected = getSelectedObject();
   		IQuery oQuery = null;
   		if (oSelected instanceof IQuery)
   		{
   			oQuery = (IQuery) oSelected;
   			// updateActions keeps Up disabled on index 0, so the row above a selected query exists
   			// and, in the alternating layout, is the operator joining it to the previous query;
   			// e.g. Q2 at index 2 pairs with U1 at index 1.
   			ISetOperator oSetOperator = (ISetOperator) m_mdlTablesSetOperators.get(m_lTablesSetOperators.getSelectedIndex()-1);
		    	IModel oModel = m_model.getModel();
		    	// The try/finally makes endCompoundUndoable run even when moveUp throws, so the
		    	// compound opened here is always closed.
		    	oModel.startCompoundUndoable();
		    	try
		    	{
		    		m_model.moveUp(oQuery, oSetOperator);
		    	}
		    	finally
		    	{
		    		oModel.endCompoundUndoable();
		    	}
   		}
      }
   }


   private class MoveDownAction extends WsAbstractAction
   {
      public MoveDownAction()
      {
         super(bundle, "SQLSetOperatorsListPanel.MoveDown", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
      }

      public void actionPerformed(ActionEvent e)
      {
   		Object oSelected = getSelectedObject();
   		IQuery oQuery = null;
   		if (oSelected instanceof IQuery)
   		{
   			oQuery = (IQuery) oSelected;
   			// Takes the operator one row below; with rows [Q1, U1, Q2, U2, Q3], Q2 at index 2 is
   			// moved with U2 at index 3. Down is disabled on the last row, so this index stays in
   			// range.
   			ISetOperator oSetOperator = (ISetOperator) m_mdlTablesSetOperators.get(m_lTablesSetOperators.getSelectedIndex()+1);
		    	IModel oModel = m_model.getModel();
		    	oModel.startCompoundUndoable();
		    	try
		    	{
		    		m_model.moveDown(oQuery, oSetOperator);
		    	}
		    	finally
		    	{
		    		oModel.endCompoundUndoable();
		    	}
   		}
      }
   }

   private class RemoveAction extends WsAbstractAction
   {
      public RemoveAction()
      {
         super(bundle, "SQLSetOperatorsListPanel.Remove", 16);
         setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete"));
      }

      public void actionPerformed(ActionEvent e)
      {
   		Object oSelected = getSelectedObject();
   		IQuery oQuery = null;
   		ITable oTable = null;
   		if (oSelected instanceof IQuery && ((IQuery) oSelected).getQuerySourceTableCount() > 0)
   		{
   			oQuery = (IQuery) oSelected;
   			// Only the first source table of the query is removed; a query with no source tables
   			// is left as it is.
   			oTable = oQuery.getQuerySourceTables()[0];
	    		IModel oModel = m_model.getModel();
	    		// Opening the compound before the three removals and closing it in finally keeps
	    		// them bracketed together even if one of them throws.
	    		oModel.startCompoundUndoable();
	    		try
	    		{
	    			// Remove the data source from the model, remove the connected
	    			// source, and then remove the data source from the job's data
	    			// object list.
	    			m_model.removeDataSource(oTable);
	    			m_model.removeConnectedSource(oTable);
	    			
	    			m_model.getJob().getDataObjectsList().remove(oTable);
	    		}
	    		finally
	    		{
	    			oModel.endCompoundUndoable();
	    		}
   		}
      }
   }
	
	private class AddAction extends WsAbstractAction
   {
      public AddAction()
      {
         super(bundle, "SQLSetOperatorsListPanel.Add", 0);
         setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Table"));
      }

      public void actionPerformed(ActionEvent e)
      {
   		ObjectSelectorPanel pnl = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 3);
   		String sTitle = bundle.getString("SQLSetOperatorsListPanel.TableSelector.title.txt");
		   WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnl);
		   dlg.setResizable(true);
		   // The chosen table is read from pnl only after show() returns.
		   dlg.show();
		   
		   ITable oTable = null;
		   // A return value of OK is taken as the dialog being confirmed; any other result adds
		   // nothing.
		   if (dlg.getReturnValue() == WAStandardDialog.OK)
		   {
		    	IModel oModel = m_model.getModel();
		    	oModel.startCompoundUndoable();
		    	try
		    	{
			      SimpleObject oSelectedTable = pnl.getSelectedObject();
			      OMRAdapter oomrAdapter = new OMRAdapter(m_model.getModel(), Workspace.getMdFactory(), "SQLSetOperatorsListPanel.loadTable");
		         try
		         {
					   if (oSelectedTable != null)
					   {
						   // Resolves the chosen metadata ID to a PhysicalTable and then to an
						   // ITable built from it; the adapter is disposed in finally whether or
						   // not acquisition fails.
						   PhysicalTable oMdTable = (PhysicalTable) oomrAdapter.acquireOMRObject(oSelectedTable.getID(), "PhysicalTable");
						   oTable = (ITable) oomrAdapter.acquireObjectUsingTemplate(oMdTable);
					   }
		         }
		         finally
		         {
			         oomrAdapter.dispose();
		         }
		
					// The table is added to the job's data objects only when not already present,
					// so choosing the same table twice does not duplicate it there before
					// addDataSource registers it with the transform.
					if (!m_model.getJob().getDataObjectsList().contains(oTable))
						   m_model.getJob().getDataObjectsList().add(oTable);
					
				   m_model.addDataSource(oTable);
		    	}
	         catch (RemoteException re)
	         {
	            // Remote and metadata failures are shown as an error message instead of
	            // propagating; the compound undoable is still closed by the finally below.
	            MessageUtil.displayMessage(re.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	         }
	         catch (MdException me)
	         {
	            MessageUtil.displayMessage(me.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
	         }
	         finally
	         {
		    		oModel.endCompoundUndoable();
	         }
		   }
      }
   }

   /**
    * Attached in initialize, so every selection change refreshes the toolbar state through
    * updateActions.
    */
   private class ObjectSelectionListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent e)
      {
      	updateActions();
      }
   }
}
