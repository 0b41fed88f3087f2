/*
 * Builds the Swing actions offered for clauses in the SQL join designer and places them into popup
 * menus. A caller passes a clause to createClauseActions, which picks a list by clause type. Join
 * clauses get a swap action plus toggles for the join type, implicit syntax and parentheses;
 * select-results containers get distinct and select-star toggles; every other clause gets none.
 * Each action keeps the clause it was built for and writes to it, or to its parent query, when
 * performed. Each also reports through isValidForContext whether the current selection holds a
 * matching object, and addActionsToPopupMenu turns null entries into separators and toggles into
 * check box items.
 */
package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IFromContainer;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLCreateStatement;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationActionsManager;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Factory for creating actions used in the SQL join design UI
 *
 */
public class ActionFactory
{
   /**
    * Private, so instances come only from getInstance.
    */
   private ActionFactory()
   {
   }

   /**
    * Factory method to retrieve singleton
    */
   public static ActionFactory getInstance()
   {
      // Created on the first call and reused afterwards; the factory has no instance fields, so
      // every caller gets an equivalent shared object.
      if (s_instance == null)
      {
         s_instance = new ActionFactory();
      }
      return s_instance;
   }

   /**
    * Creates the appropriate set of actions to perform on a clause
    */
   public Action[] createClauseActions(IClause clause,
                                       boolean bEditable)
   {
      // Checked in this order, so a clause that is both a join and a select-results container gets
      // the join actions.
      if (clause instanceof IJoin)
      {
         return createJoinActions((IJoin) clause, bEditable);
      }
      else if (clause instanceof ISelectResultsContainer)
      {
         return createSelectActions((ISelectResultsContainer) clause, bEditable);
      }
      else if (clause instanceof ISQLCreateStatement || clause instanceof IFromContainer){
    	  // Create statements and from containers get an empty array, the same result as the
    	  // fallback below, so callers always receive a non-null array.
    	  return new Action[] {};
          
      }
      else
      {
         return new Action[] {};
      }
   }

   /**
    * Creates the appropriate set of actions to perform on a select
    */
   public Action[] createSelectActions(ISelectResultsContainer select,
                                       boolean bEditable)
   {
      // Both toggles read their selected state from the parent query when constructed, so a new
      // array must be built to reflect later query changes.
      Action[] aActions = new Action[] {new DistinctAction(select),
                                        new SelectStarAction(select)
                                       };

      if (!bEditable)
      {
         // Runs after construction, so a read-only clause greys out every action regardless of the
         // enabled state the constructors chose.
         disableActions(aActions);
      }

      return aActions;
   }

   /**
    * Creates the appropriate set of actions to perform on a join
    */
   public Action[] createJoinActions(IJoin join,
                                     boolean bEditable)
   {
      // Eleven entries: swap, separator, the six join-type toggles, separator, then implicit and
      // parentheses. The null entries are separators for addActionsToPopupMenu and must stay null.
      // Each join-type toggle starts selected only when the join's type equals its own string, so
      // at most one of the six is checked.
      Action[] aActions = new Action[] {new SwapInputsAction(join),
                                        null,
                                        new InnerJoinAction(join),
                                        new FullJoinAction(join),
                                        new LeftJoinAction(join),
                                        new RightJoinAction(join),
                                        new CrossJoinAction(join),
                                        new UnionJoinAction(join),
                                        null,
                                        new ImplicitAction(join),
                                        new ParenthesesAction(join),
                                       };

      if (!bEditable)
      {
         // Runs after the constructors, so for a non-editable join it overrides ImplicitAction
         // enabling itself for an inner join.
         disableActions(aActions);
      }

      return aActions;
   }

   /**
    * Adds the given actions to the given popup menu instance
    */
   public static void addActionsToPopupMenu(JPopupMenu menuPopup,
                                            Action[] aActions)
   {
      for (int iAction = 0; iAction < aActions.length; iAction++)
      {
         // Null entries become separators, so the same array works here and with disableActions,
         // which skips them.
         if (aActions[iAction] == null)
         {
            menuPopup.addSeparator();
         }
         else if (aActions[iAction] instanceof WsAbstractToggleAction)
         {
            // Toggle actions are wrapped in check box items so their selected state shows in the
            // menu; all other actions are added as plain items.
            menuPopup.add(WsUIUtilities.createCheckBoxMenuItem((WsAbstractToggleAction)aActions[iAction]));
         }
         else
         {
            menuPopup.add(aActions[iAction]);
         }
      }
   }

   /**
    * Disables the given actions (null entries are ignored)
    */
   private void disableActions(Action[] aActions)
   {
      for (int iAction = 0; iAction < aActions.length; iAction++)
      {
         if (aActions[iAction] != null)
         {
            aActions[iAction].setEnabled(false);
         }
      }
   }

//////////////////////////////////////////////////////////////////////////////
   private static WAdminResource bundle = WAdminResource.getBundle(ActionFactory.class);
   
   //////////////////////////////////////////////////////////////////////////////
   // Inner classes
   //////////////////////////////////////////////////////////////////////////////
   private static class SwapInputsAction
      extends WsAbstractAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      /**
       * Keeps the join whose left and right inputs it swaps; it is not a toggle, so it appears as
       * a plain menu item.
       */
      public SwapInputsAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.SwapInputs", 257);

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.swapLeftAndRightSides();
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         // Valid when at least one selected object is a join; an empty selection returns false
         // before the loop runs.
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class InnerJoinAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public InnerJoinAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.InnerJoin", 256);

         setIcon(JoinEditorIcons.getIcon("Inner"));
         // Starts checked only when the join's type string is exactly "Inner", using a
         // case-sensitive comparison.
         setSelected(join.getJoinType().equals("Inner"));

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Only sets the join type; the other join-type toggles read the type when they are built,
         // so their checked state comes from a freshly built action array.
         m_join.setJoinType("Inner");
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }
   private static class FullJoinAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public FullJoinAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.FullJoin", 256);

         setIcon(JoinEditorIcons.getIcon("Full"));
         // Checked only when the type is exactly "Full".
         setSelected(join.getJoinType().equals("Full"));

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Full");
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class LeftJoinAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public LeftJoinAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.LeftJoin", 256);

         setIcon(JoinEditorIcons.getIcon("Left"));
         // Checked only when the type is exactly "Left".
         setSelected(join.getJoinType().equals("Left"));

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Left");
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class RightJoinAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public RightJoinAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.RightJoin", 256);

         setIcon(JoinEditorIcons.getIcon("Right"));
         // Checked only when the type is exactly "Right".
         setSelected(join.getJoinType().equals("Right"));

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Right");
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class CrossJoinAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public CrossJoinAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.CrossJoin", 256);

         setIcon(JoinEditorIcons.getIcon("Cross"));
         // Checked only when the type is exactly "Cross".
         setSelected(join.getJoinType().equals("Cross"));

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Cross");
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class UnionJoinAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public UnionJoinAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.UnionJoin", 256);

         setIcon(JoinEditorIcons.getIcon("Union"));
         // Checked only when the type is exactly "Union".
         setSelected(join.getJoinType().equals("Union"));

         m_join = join;
      }

      public void actionPerformed(ActionEvent ev)
      {
         m_join.setJoinType("Union");
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class ImplicitAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public ImplicitAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.Implicit", 257);

         m_join = join;

         setSelected(join.useImplicit());
         // Enabled only when the join type is "Inner" at build time; for example, a "Left" join
         // shows this toggle greyed out.
         setEnabled(join.getJoinType().equals("Inner"));
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Writes the toggle's current selected state to the join rather than flipping the join's
         // own flag.
         m_join.setImplicit(isSelected());
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class ParenthesesAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public ParenthesesAction(IJoin join)
      {
         super(bundle, "ActionFactory.Action.Parentheses", 257);

         m_join = join;

         setSelected(join.useParentheses());

         // Disabled while the join uses implicit syntax; otherwise the enabled state is left as
         // the base class set it.
         if (m_join.useImplicit())
         {
            setEnabled(false);
         }
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Like ImplicitAction, copies the toggle's selected state into the join.
         m_join.setParentheses(isSelected());
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof IJoin)
            {
               return true;
            }
         }

         return false;
      }

      private IJoin m_join;
   }

   private static class DistinctAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public DistinctAction(ISelectResultsContainer select)
      {
         super(bundle, "ActionFactory.Action.SelectDistinct", 257);

         m_select = select;

         // The distinct flag lives on the parent query, not on the select container, so the query
         // is looked up here and again in actionPerformed.
         IQuery query = select.getParentQuery();
         setSelected(query.useDistinct());
      }

      public void actionPerformed(ActionEvent ev)
      {
         // Fetches the parent query again at action time instead of keeping the one read in the
         // constructor.
         IQuery query = m_select.getParentQuery();
         query.setUseDistinct(isSelected());
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            // Unlike the join actions, this one checks the selection for a select-results
            // container.
            if (aObjects[i] instanceof ISelectResultsContainer)
            {
               return true;
            }
         }

         return false;
      }

      private ISelectResultsContainer m_select;
   }

   private static class SelectStarAction
      extends WsAbstractToggleAction
      implements WsAbstractApplicationActionsManager.ContextualAction
   {
      public SelectStarAction(ISelectResultsContainer select)
      {
         super(bundle, "ActionFactory.Action.SelectStar", 257);

         m_select = select;

         IQuery query = m_select.getParentQuery();
         // Select star is stored as the parent query's implicit flag, read here and written in
         // actionPerformed.
         setSelected(query.useImplicit());
      }

      public void actionPerformed(ActionEvent ev)
      {
         IQuery query = m_select.getParentQuery();
         query.setUseImplicit(isSelected());
      }

      public boolean isValidForContext(WsActionContextInterface context)
      {
         Object[] aObjects = context.getSelectedObjects();
         if (aObjects.length == 0)
         {
            return false;
         }

         for (int i = 0; i < aObjects.length; i++)
         {
            if (aObjects[i] instanceof ISelectResultsContainer)
            {
               return true;
            }
         }

         return false;
      }

      private ISelectResultsContainer m_select;
   }

   /**
    * Set by getInstance; null until its first call.
    */
   private static ActionFactory s_instance;
}
