/*
 * Builds the Swing actions that popup menus of the SQL query editor offer for clauses, joins,
 * select results and tables, and places them into a popup menu. One shared factory instance picks
 * an action list by the type of clause or table. Null entries in a list mark separators, and
 * toggle actions become check box items in the menu. Each action keeps the model object it was
 * built for and copies that object's selected and enabled state at construction, so a list
 * reflects the model as it was when built. Actions write straight to the query model, and some
 * deletes ask for confirmation first.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.CreateSelect;
import com.ralnoro.wadmin.transforms.sql.model.From;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableInterface;
import com.ralnoro.wadmin.transforms.sql.model.TargetTable;
import com.ralnoro.wadmin.transforms.sql.model.Where;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ButtonGroup;

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// Class: com.ralnoro.wadmin.transforms.sql.ActionFactory
//
//
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class ActionFactory
{

   //////////////////////////////////////////////////////////////////////////////
   // Static Member Fields
   //////////////////////////////////////////////////////////////////////////////
   private static WAdminResource m_bundle = WAdminResource.getBundle(ActionFactory.class);

   /**
    * The single shared factory, created on the first call to getInstance and reused afterwards; it
    * holds no per-call state.
    */
   private static ActionFactory m_instance;

   //////////////////////////////////////////////////////////////////////////////
   // Constructor(s) (private for singleton)
   //////////////////////////////////////////////////////////////////////////////
   private ActionFactory() {/* Do nothing. */}

   //////////////////////////////////////////////////////////////////////////////
   // Static Methods
   //////////////////////////////////////////////////////////////////////////////
   public static ActionFactory getInstance()
   {
      if (m_instance == null)
         m_instance = new ActionFactory();
      return m_instance;
   }
   
   //////////////////////////////////////////////////////////////////////////////////////
   // createClauseActions
   //
   //////////////////////////////////////////////////////////////////////////////////////
   public Action[] createClauseActions(ClauseInterface clause, boolean bEditable)
   {
      // Joins and select results get their own lists. Any other clause gets only a delete entry,
      // whose constructor already disables it for From, CreateSelect and SubQuery clauses.
      if (clause instanceof Join)
         return createJoinActions((Join)clause, bEditable);

      if (clause instanceof SelectResults)
         return createSelectActions((SelectResults)clause, bEditable);

      Action actDelete = new DeleteClauseAction(clause);

      // A false bEditable only ever turns actions off; it never re-enables an action that disabled
      // itself.
      if (!bEditable)
         actDelete.setEnabled(false);
      
      return new Action[]{actDelete};
   }

   //////////////////////////////////////////////////////////////////////////////////////
   // createSelectActions
   //
   //////////////////////////////////////////////////////////////////////////////////////
   public Action[] createSelectActions(SelectResults select, boolean bEditable)
   {
      // The null entry becomes a separator. The delete entry is always built disabled, because
      // DeleteClauseAction refuses SelectResults clauses, so only the distinct and select-star
      // toggles can be used, and only when editable.
      Action[] aActions = new Action[] { new DeleteClauseAction(select),
                                         null,
                                         new DistinctAction(select),
                                         new SelectStarAction(select) };
      
      if (!bEditable)
         disableActions(aActions);

      return aActions;
   }

   //////////////////////////////////////////////////////////////////////////////////////
   // createJoinActions
   //
   //////////////////////////////////////////////////////////////////////////////////////
   public Action[] createJoinActions(Join join, boolean bEditable)
   {
      // Order is swap and delete, a separator, six join-type toggles, a separator, then the
      // implicit and parentheses toggles. Each join-type toggle is preselected when the join's
      // type string equals its own, so exactly one is checked for any of the six types.
      Action[] aActions = new Action[] { new SwapInputsAction(join),
                                         new DeleteJoinAction(join),
                                         null,
                                         new InnerJoinAction(join),
                                         new FullJoinAction(join),
                                         new LeftJoinAction(join),
                                         new RightJoinAction(join),
                                         new CrossJoinAction(join),
                                         new UnionJoinAction(join),
                                         null, 
                                         new ImplicitAction(join), 
                                         new ParenthesesAction(join) };
      
      if (!bEditable)
         disableActions(aActions);

      return aActions;
   }

   //////////////////////////////////////////////////////////////////////////////////////
   // createTableActions
   //                 
   //////////////////////////////////////////////////////////////////////////////////////
   public Action[] createTableActions(TableInterface table, boolean bEditable)
   {
      // The create-view toggle is included only when the table supports changing the view.
      // bEditable reaches only the create-view and delete entries, while the properties and
      // view-data entries set their own enabled state.
      if (table.isChangeViewSupported())
      {
         return new Action[]{ new PropertiesAction(table), new ViewDataAction(table), new CreateViewAction(table,bEditable), new DeleteTableAction(table,bEditable) };
      }
      else
      {
         return new Action[]{ new PropertiesAction(table), new ViewDataAction(table), new DeleteTableAction(table,bEditable) };
      }
   }

   //////////////////////////////////////////////////////////////////////////////////////
   // addActionsToPopupMenu
   //
   //////////////////////////////////////////////////////////////////////////////////////
   public static void addActionsToPopupMenu(javax.swing.JPopupMenu menuPopup, Action[] aActions)
   {
      // For example, the select list {delete, null, distinct, star} gives a plain item, a
      // separator and two check box items, in that order.
      for (int iAction = 0; iAction < aActions.length;++iAction)
      {
         if (aActions[iAction] == null)
            menuPopup.addSeparator();
         else if (aActions[iAction] instanceof WsAbstractToggleAction)
            menuPopup.add(WsUIUtilities.createCheckBoxMenuItem((WsAbstractToggleAction)aActions[iAction]));
         else
            menuPopup.add(aActions[iAction]);
      }         
   }


   //////////////////////////////////////////////////////////////////////////////////////
   // disableActions
   //
   //////////////////////////////////////////////////////////////////////////////////////
   private void disableActions(Action[] aActions)
   {
      // Null separator entries are skipped, since there is nothing to disable.
      for (int iAction = 0; iAction < aActions.length;++iAction)
      {
         if (aActions[iAction] != null)
            aActions[iAction].setEnabled(false);
      }         
   }




   /**
    * Removes a clause from its parent query, and for a Where clause in some cases only after a
    * warning.
    */
   private static class DeleteClauseAction extends WsAbstractAction
   {
      private ClauseInterface m_clause;
      public DeleteClauseAction(ClauseInterface clause)
      {
         super(m_bundle,"ActionFactory.Action.Delete",258);
         m_clause = clause;

         // Disabled for SelectResults, From, CreateSelect and SubQuery clauses whatever the
         // caller's bEditable is.
         setEnabled(!(clause instanceof SelectResults || clause instanceof From || clause instanceof CreateSelect || clause instanceof SubQuery));
      }


      public void actionPerformed(ActionEvent ev)
      {
         if (m_clause instanceof Where)
         {
            // Asks for confirmation only when a Where clause with at least one expression sits in
            // a query with an implicit join. An empty Where clause, or one in a query without an
            // implicit join, is removed at once.
            if (m_clause.getParentQuery().hasImplicitJoin() && ((Where)m_clause).getExpressions().size() > 0)
            {
               String sTitle   = getText();
               String sMessage = m_bundle.getString("ActionFactory.Warning.DeleteWhereWithImplicitJoin.txt");

               int eAnswer = MessageUtil.displayMessage(sMessage,sTitle,javax.swing.JOptionPane.OK_CANCEL_OPTION,javax.swing.JOptionPane.WARNING_MESSAGE);
               // Any answer other than OK returns with the clause left in place.
               if (eAnswer != javax.swing.JOptionPane.OK_OPTION)
                  return;
            }
         }
         m_clause.getParentQuery().removeClause(m_clause);

      }
   }

   /**
    * Exchanges the join's left and right inputs; this is the only join action without its own
    * enabled rule.
    */
   private static class SwapInputsAction extends WsAbstractAction
   {
      private Join m_join;

      public SwapInputsAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.SwapInputs",257);
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.swapLeftAndRightSides();
      }
   }

   private static class InnerJoinAction extends WsAbstractToggleAction
   {
      private Join m_join;

      /**
       * The six join-type toggles differ only in the type string they compare and set. Each takes
       * its icon from that string and its selected state from the join's type at build time.
       */
      public InnerJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.InnerJoin",256);
         setIcon(Join.getIcon("Inner"));
         setSelected(join.getJoinType().equals("Inner"));
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Sets the type unconditionally; the other join-type toggles in an open menu are not
         // updated here.
         m_join.setJoinType("Inner"); 
      }
   }

   private static class FullJoinAction extends WsAbstractToggleAction
   {
      private Join m_join;

      public FullJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.FullJoin",256);
         setIcon(Join.getIcon("Full"));
         setSelected(join.getJoinType().equals("Full"));
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Full"); 
      }
   }

   private static class LeftJoinAction extends WsAbstractToggleAction
   {
      private Join m_join;

      public LeftJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.LeftJoin",256);
         setIcon(Join.getIcon("Left"));
         setSelected(join.getJoinType().equals("Left"));
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Left"); 
      }
   }

   private static class RightJoinAction extends WsAbstractToggleAction
   {
      private Join m_join;

      public RightJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.RightJoin",256);
         setIcon(Join.getIcon("Right"));
         setSelected(join.getJoinType().equals("Right"));
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Right"); 
      }
   }

   private static class CrossJoinAction extends WsAbstractToggleAction
   {
      private Join m_join;

      public CrossJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.CrossJoin",256);
         setIcon(Join.getIcon("Cross"));
         setSelected(join.getJoinType().equals("Cross"));
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Cross"); 
      }
   }

   private static class UnionJoinAction extends WsAbstractToggleAction
   {
      private Join m_join;

      public UnionJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.UnionJoin",256);
         setIcon(Join.getIcon("Union"));
         setSelected(join.getJoinType().equals("Union"));
         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Union"); 
      }
   }

   private static class ImplicitAction extends WsAbstractToggleAction
   {
      private Join m_join;

      /**
       * The selection mirrors useImplicit even when the toggle is disabled for a join that is not
       * an inner join.
       */
      public ImplicitAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.Implicit",257);
         m_join = join;
         setSelected(join.useImplicit());

         setEnabled(join.getJoinType().equals("Inner"));  // enabled only for inner joins
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Passes the toggle's current selected state to the join's implicit flag.
         m_join.setUseImplicit(isSelected());
      }
   }

   private static class ParenthesesAction extends WsAbstractToggleAction
   {
      private Join m_join;

      public ParenthesesAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.Parentheses",257);
         m_join = join;
         setSelected(join.useParentheses());
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Passes the toggle's current selected state to the join's parentheses flag.
         m_join.setUseParentheses(isSelected());
      }
   }


   private static class DistinctAction extends WsAbstractToggleAction
   {
      private SelectResults m_select;

      public DistinctAction(SelectResults select)
      {
         super(m_bundle,"ActionFactory.Action.SelectDistinct",257);
         m_select = select;
         setSelected(select.useDistinct());
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Passes the toggle's current selected state to the select's distinct flag.
         m_select.setUseDistinct(isSelected());
      }
   }

   private static class SelectStarAction extends WsAbstractToggleAction
   {
      private SelectResults m_select;

      public SelectStarAction(SelectResults select)
      {
         super(m_bundle,"ActionFactory.Action.SelectStar",257);
         m_select = select;
         // The select-star toggle is backed by the select's implicit flag.
         setSelected(select.useImplicit());
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_select.setUseImplicit(isSelected());
      }
   }


   /**
    * Opens a property view for a table used in the query, after first writing pending model data
    * to its store.
    */
   private class PropertiesAction extends WsAbstractAction
   {
      private TableInterface m_table;
      public PropertiesAction(TableInterface table)
      {
         super(m_bundle,"ActionFactory.Action.Properties",258);
         setMenuSupportId("properties");

         m_table = table;
      }

      public void actionPerformed(ActionEvent ev)
      {
         try
         {
            try
            {
               // A failure while writing to the store is reported, but the properties view still
               // opens afterwards.
               m_table.getSQLModel().moveDataToStore();
            }
            catch (com.ralnoro.metadata.remote.MdException exc)
            {
               MessageUtil.displayMetadataExceptionMessage(exc,"Writing");
            }
            catch (java.rmi.RemoteException re)
            {
               Workspace.handleRemoteException(re);
            }
   
            DataTable mdoTable = m_table.getDataTable();
            MdObjectStore store;
            if (mdoTable.getCMetadataType().equals("WorkTable"))
            {
               // A work table's properties are shown from a store created under the SQL model's store.
               store = Workspace.getMdFactory().createObjectStore(m_table.getSQLModel().getObjectStore(),"SQL: PhysicalTable Store");
               store.setIsGotToServerForMetadata(false);  // Don't go to the server for metadata; use the cached copy.
            }
            else
            {
               // Every other table type gets a standalone store with no parent.
               store = Workspace.getMdFactory().createObjectStore(null,"SQL: PhysicalTable Store");
            }

            // The view receives an object that is created in the new store from mdoTable.
            CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(store,null,mdoTable);
            WsViewFactory.showPropertyView(newObject,"com.ralnoro.wadmin.visuals.","View");
         }
         catch (java.rmi.RemoteException ex)
         {
            // A remote failure while reading the table or creating the store is handled here, and
            // no view opens.
            Workspace.handleRemoteException(ex);
         }
      }
   }


   /**
    * Opens the data viewer for a table, passing the model's application server when there is one.
    */
   private class ViewDataAction extends com.ralnoro.workspace.WsAbstractAction
   {
      private TableInterface m_table;
      public ViewDataAction(TableInterface table)
      {
         super(m_bundle,"ActionFactory.Action.ViewData",257);
         try
         {
            setMenuSupportId("viewdata");
            setHidable(true);

            m_table = table;
            // Enabled for physical tables, or for any other table type when the SQL model allows
            // viewing work tables. If the type lookup fails remotely, setEnabled is never called
            // and the state stays as the base constructor left it.
            setEnabled(m_table.getDataTable().getCMetadataType().equals("PhysicalTable") || canViewData());
         }
         catch (java.rmi.RemoteException ex)
         {
            Workspace.handleRemoteException(ex);
         }
      }

      private boolean canViewData()
      {
         // Whether the SQL model allows viewing work tables.
         return m_table.getSQLModel().getViewWorkTables();
      }

      public void actionPerformed(ActionEvent ev)
      {
         try
         {
            WsAppServer appServer = m_table.getSQLModel().getWsAppServer();

            java.util.Map map = new java.util.HashMap();
            // The AppServer entry is added only when the model has a server, so the map may be
            // empty.
            if (appServer != null)
                  map.put("AppServer",appServer);

            try
            {
               // Only a target table is written to the store before viewing; a write failure is
               // reported and the data view still opens.
               if (m_table instanceof TargetTable)
                  ((com.ralnoro.wadmin.transforms.sql.model.TargetTable)m_table).moveDataToStore();
            }
            catch (com.ralnoro.metadata.remote.MdException exc)
            {
               MessageUtil.displayMetadataExceptionMessage(exc,"Writing");
            }
            catch (java.rmi.RemoteException re)
            {
               Workspace.handleRemoteException(re);
            }

            // The view opens against the table's own object store.
            WsViewFactory.showView(m_table.getDataTable(),com.ralnoro.wadmin.viewdata2.ViewDataView.class,map,m_table.getDataTable().getObjectStore());
         }
         catch (java.rmi.RemoteException ex)
         {
            Workspace.handleRemoteException(ex);
         }
      }
   }


   /**
    * Removes a source table from the query after the user confirms a warning that names it.
    */
   private class DeleteTableAction extends com.ralnoro.workspace.WsAbstractAction
   {
      private TableInterface m_table;

      public DeleteTableAction(TableInterface table,boolean bEditable)
      {
         super(m_bundle,"ActionFactory.Action.Delete",258);
         try
         {
            setMenuSupportId("delete");
            m_table = table;

            boolean bPhysical = table.getDataTable().getCMetadataType().equals("PhysicalTable");            
            // Deletion is offered only for editable physical source tables. Target tables and
            // non-physical tables stay disabled, and so does everything when the type lookup
            // fails.
            setEnabled(bEditable && bPhysical && table instanceof SourceTableInterface);
         }
         catch (java.rmi.RemoteException ex)
         {
            Workspace.handleRemoteException(ex);
         }
      }

      public void actionPerformed(ActionEvent ev)
      {
         String sTitle   = getText();
         String sMessage = m_bundle.formatString("ActionFactory.Warning.Delete.txt",m_table.getDataTableName());

         // Shown as an error-style prompt; any answer other than OK leaves the table in place.
         int eAnswer = MessageUtil.displayMessage(sMessage,sTitle,javax.swing.JOptionPane.OK_CANCEL_OPTION,javax.swing.JOptionPane.ERROR_MESSAGE);
         if (eAnswer != javax.swing.JOptionPane.OK_OPTION)
            return;

         m_table.remove();
      }
   }

   private class CreateViewAction extends com.ralnoro.workspace.WsAbstractToggleAction
   {
      private TableInterface m_table;

      public CreateViewAction(TableInterface table,boolean bEditable)
      {
         super(m_bundle,"ActionFactory.Action.CreateView",257);
         m_table = table;
         setHidable(true);
         // This toggle also needs bEditable, and its selection shows whether the table is
         // currently a view.
         setEnabled(table.isChangeViewSupported() && bEditable);
         setSelected(table.isTableAView());
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_table.setIsTableAView(isSelected());
      }
   }

   /**
    * Removes a join and puts one of its inputs, or nothing, in its place in the query. When both
    * inputs exist it asks which of them to delete.
    */
   private class DeleteJoinAction extends com.ralnoro.workspace.WsAbstractAction
   {
      private Join m_join;

      public DeleteJoinAction(Join join)
      {
         super(m_bundle,"ActionFactory.Action.Delete",258);

         m_join = join;
         setEnabled(true);
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Either side may be null, and the branches below decide what replaces the join.
         com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface srcLeft  = m_join.getLeftSide();
         com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface srcRight = m_join.getRightSide();

         // Disable events while we do what we are going to do to the query.
         m_join.getSQLModel().setFireEventsEnabled(false);

         try
         {
            com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface src;
            // With at most one input present there is nothing to ask: the other side replaces the
            // join, and that is null when both sides are null.
            if (srcLeft == null)
            {
               src = srcRight;
            }
            else if (srcRight == null)
            {
               src = srcLeft;
            }
            else
            {
               String sTitle = m_bundle.getString("ActionFactory.DeleteWhichInputTitle.txt");

               DeleteWhichSidePanel pnl = new DeleteWhichSidePanel();

               com.ralnoro.workspace.WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),sTitle,true);
               dlg.setMainPanel(pnl);
               dlg.setHelpButtonVisible(false);

               dlg.show();

               // Any answer other than OK cancels the dialog. Nothing has been removed yet at this
               // point, and the finally block still restores events.
               if (dlg.getReturnValue() != WAStandardDialog.OK)
                  return;

               // The three radio buttons share one group, so exactly one branch runs. Deleting
               // both removes the right input and then the left one, and leaves no source.
               if (pnl.isDeleteLeftSelected())
               {
                  srcLeft.remove();
                  src = srcRight;
               }
               else if (pnl.isDeleteRightSelected())
               {
                  srcRight.remove();
                  src = srcLeft;
               }
               else // Both.
               {
                  srcRight.remove();
                  srcLeft.remove();
                  src = null;
               }
            }

            com.ralnoro.wadmin.transforms.sql.model.Query query = m_join.getParentQuery();
            // The join's place in the query goes to the remaining input, or to null when both
            // inputs were deleted, before the join itself is removed.
            query.replaceSource(m_join,src);
            m_join.remove();

            // On success, events are switched back on here and then again by the finally block. On
            // cancel or an exception, only the finally block's call runs.
            m_join.getSQLModel().setFireEventsEnabled(true);
         }
         finally
         {
            m_join.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
         }
      }
   }

   /**
    * Dialog body that asks which input of a join to delete: the left one, the right one, or both.
    */
   private class DeleteWhichSidePanel extends com.ralnoro.workspace.WAPanel
   {
      private com.ralnoro.workspace.WATextArea m_txtDescription;
      private javax.swing.JRadioButton m_rbnLeft;
      private javax.swing.JRadioButton m_rbnRight;
      private javax.swing.JRadioButton m_rbnBoth;

      public DeleteWhichSidePanel()
      {
         initialize();
      }

      protected void initialize()
      {
         //
         // Create the UI fields.
         //
         m_txtDescription = new com.ralnoro.workspace.WATextArea();
         m_txtDescription.setBehavior(1);
         m_txtDescription.setAutosize(true);
         m_txtDescription.setColumns(30);
         m_txtDescription.setText(m_bundle.getString("ActionFactory.DeleteWhichInputDescription.txt"));

         m_rbnLeft  = WsUIUtilities.createRadioButton(m_bundle,"ActionFactory.RadioButton.DeleteLeftInput");
         m_rbnRight = WsUIUtilities.createRadioButton(m_bundle,"ActionFactory.RadioButton.DeleteRightInput");
         m_rbnBoth  = WsUIUtilities.createRadioButton(m_bundle,"ActionFactory.RadioButton.DeleteBothInputs");

         // Grouping keeps exactly one button selected once left is preselected, so the join
         // deletion always finds a choice.
         ButtonGroup grp = new ButtonGroup();
         grp.add(m_rbnLeft);
         grp.add(m_rbnRight);
         grp.add(m_rbnBoth);

         m_rbnLeft.setSelected(true); // Default to the left input.

         setLayout(new java.awt.GridBagLayout());
         // Laid out in a single column: the description in row 0 with a 10 pixel gap below it,
         // then the left, right and both buttons in rows 1 to 3.
         add(m_txtDescription,new java.awt.GridBagConstraints(0,0,1,1,   0.0,0.0,java.awt.GridBagConstraints.NORTHWEST,java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0,0,10,0),0,0));
         add(m_rbnLeft,       new java.awt.GridBagConstraints(0,1,1,1,   0.0,0.0,java.awt.GridBagConstraints.NORTHWEST,java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0,0, 0,0),0,0));
         add(m_rbnRight,      new java.awt.GridBagConstraints(0,2,1,1,   0.0,0.0,java.awt.GridBagConstraints.NORTHWEST,java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0,0, 0,0),0,0));
         add(m_rbnBoth,       new java.awt.GridBagConstraints(0,3,1,1,   0.0,0.0,java.awt.GridBagConstraints.NORTHWEST,java.awt.GridBagConstraints.BOTH, new java.awt.Insets( 0,0, 0,0),0,0));
      }

      public boolean isDeleteLeftSelected()
      {
         return m_rbnLeft.isSelected();
      }

      public boolean isDeleteRightSelected()
      {
         return m_rbnRight.isSelected();
      }

      public boolean isDeleteBothSelected()
      {
         return m_rbnBoth.isSelected();
      }
   }

}
