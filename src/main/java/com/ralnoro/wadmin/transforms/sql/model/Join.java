/*
 * Models one SQL join node of a query's FROM tree, where each side is a source table, a subquery
 * or a nested Join and the node's expressions form the ON condition. appendClauseCode walks the
 * tree recursively to emit SQL text, and the side and type setters keep parent links in step, fire
 * change events on the SQL model and call createDefaultJoinRelationships. That method derives
 * equality conditions from foreign keys first, then from indexes, then from matching column names.
 * moveDataToModel loads the node from its ClassifierMap metadata and moveDataToStore writes the
 * type, flags, sides and expressions back, with the left side stored as a source and the right
 * side as a target.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.ColumnCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.Role;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Select;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Acts both as a clause holding join conditions (inherited expression list) and as a source table
 * that can itself sit on either side of another Join, which is how nested joins form a binary
 * tree.
 */
public class Join extends AbstractExpression implements SourceTableInterface {

   private static final WAdminResource bundle = WAdminResource.getBundle(Join.class);
   public static final String INNERJOIN = "Inner";
   public static final String LEFTJOIN = "Left";
   public static final String RIGHTJOIN = "Right";
   public static final String FULLJOIN = "Full";
   public static final String CROSSJOIN = "Cross";
   public static final String UNIONJOIN = "Union";
   /**
    * Event names passed to the SQL model's fireChangeEvent so listeners can tell which aspect of
    * this join changed.
    */
   public static final String LEFTSIDECHANGED = "LeftSideChanged";
   public static final String RIGHTSIDECHANGED = "RightSideChanged";
   public static final String USEPARENTHESESCHANGED = "UseParenthesesChanged";
   public static final String USEIMPLICITCHANGED = "UseImplicitChanged";
   public static final String JOINTYPECHANGED = "JoinTypeChanged";
   private static final Icon s_iconInner = bundle.getImageIcon("Join.InnerJoin.node.image");
   private static final Icon s_iconLeft = bundle.getImageIcon("Join.LeftJoin.node.image");
   private static final Icon s_iconRight = bundle.getImageIcon("Join.RightJoin.node.image");
   private static final Icon s_iconFull = bundle.getImageIcon("Join.OuterJoin.node.image");
   private static final Icon s_iconCross = bundle.getImageIcon("Join.CrossJoin.node.image");
   private static final Icon s_iconUnion = bundle.getImageIcon("Join.UnionJoin.node.image");
   private SourceTableInterface m_leftSide;
   private SourceTableInterface m_rightSide;
   /**
    * Starts true so a join built without a type is an implicit inner join; the String constructor
    * clears it for any other type, and setUseImplicit refuses true for non-inner types.
    */
   private boolean m_useImplicit = true;
   private boolean m_useParentheses = false;
   /**
    * Stays null for a join built from a ClassifierMap until moveDataToModel reads the JoinType
    * property; getJoinType reports a null type as INNERJOIN.
    */
   private String m_joinType;
   private ClauseInterface m_parent;
   /**
    * Ensures the automatic relationship search runs once per pairing of sides; it is cleared when
    * a side goes from empty to set or is removed, cleared before a user-confirmed rerun, and set
    * after loading from metadata so stored conditions are not regenerated.
    */
   private boolean m_hasDefaultJoinRun = false;
   /**
    * Set by the parent join when the parent has already written this join's leftmost table, so
    * this join must not write it a second time.
    */
   private boolean m_bSkipLeftCodeGen = false; // This value is set to false in the appendClauseCode method
   /**
    * Property roles used to find the three stored settings on the ClassifierMap, and the text
    * values used for the two boolean settings.
    */
   private static final String JOINTYPE = "JoinType";
   private static final String IMPLICITJOIN = "Implicit";
   private static final String PARENTHESIS = "Parenthesis";
   private static final String VALUE_TRUE = "YES";
   private static final String VALUE_FALSE = "NO";

   /**
    * Maps a join type to its tree icon, ignoring case; a null or empty type is shown as an inner
    * join, and any unrecognised text throws UnsupportedOperationException.
    */
   public static Icon getIcon(String joinType) {
      if (joinType == null) return s_iconInner;
      if (joinType.length() == 0) return s_iconInner;
      if (joinType.equalsIgnoreCase(INNERJOIN)) return s_iconInner;
      else if (joinType.equalsIgnoreCase(LEFTJOIN)) return s_iconLeft;
      else if (joinType.equalsIgnoreCase(RIGHTJOIN)) return s_iconRight;
      else if (joinType.equalsIgnoreCase(FULLJOIN)) return s_iconFull;
      else if (joinType.equalsIgnoreCase(CROSSJOIN)) return s_iconCross;
      else if (joinType.equalsIgnoreCase(UNIONJOIN)) return s_iconUnion;
      else throw new UnsupportedOperationException("Invalid join type value");
   }

   /**
    * Used when loading from metadata; type, sides and flags are filled in later by
    * moveDataToModel.
    */
   public Join(ClassifierMap classifierMap) {
      super(classifierMap);
   }

   /**
    * Only an inner join may be implicit, so any other type, including null, starts explicit.
    */
   public Join(String joinType) {
      m_joinType = joinType;
      if (!INNERJOIN.equalsIgnoreCase(m_joinType)) {
         m_useImplicit = false;
      }
   }

   @Override
   public String getName() {
      return getJoinType();
   }

   @Override
   public Icon getIcon() {
      return getIcon(m_joinType);
   }

   /**
    * Called by a parent join on its right-hand sub-join, and passed down the left spine of nested
    * joins, just before that sub-join generates code.
    */
   protected void setSkipLeftCodeGen(boolean bSkipLeft) {
      m_bSkipLeftCodeGen = bSkipLeft;
   }

   /**
    * Emits left side, join keyword, right side and ON clause recursively. Example with explicit
    * joins A inner join (B left join C): the parent writes A and " inner join ", then B (first
    * table of the right sub-join), then its own ON clause, then asks the sub-join to skip its left
    * side, so the sub-join adds " left join ", C and its ON clause, giving A inner join B on (...)
    * left join C on (...).
    */
   @Override
   public void appendClauseCode(CodegenRequest cgReq, boolean resetPosition) {
      // Positions in the source buffer bracket this node's generated text only when the caller
      // asks for it.
      if (resetPosition) {
         setStartingPosition(cgReq.getSourceBuffer().length());
      }
      String desc = getDescription();
      if (desc.length() > 0) {
         cgReq.addCommentLine(desc);
      }
      // Parentheses are written only for explicit joins; an implicit join is just a
      // comma-separated table list, so they are omitted there.
      if (m_useParentheses) {
         if (m_useImplicit == false) {
            cgReq.addSourceCode("(");
         }
      }

      if (m_leftSide != null) {
         // This checks to see if the flag was set to true on the parent while the parent
         // was generating code for the right side.  If so, then the right side code
         // will actually be code from the left side and ignoring it would result
         // in incomplete code.   the m_bSkipLeftCodeGen flag is set back to false in this method
         if (m_bSkipLeftCodeGen && m_leftSide instanceof Join) {
            ((Join) m_leftSide).setSkipLeftCodeGen(true);
            // With the skip flag set and a nested join on the left, the nested join still runs but
            // inherits the flag, so it writes its own keyword and right side while skipping its
            // already written leftmost table; a plain table on the left is skipped entirely.
            m_leftSide.appendClauseCode(cgReq, resetPosition);
         }
         // Normal path: without the skip flag the left side writes all of its text, including any
         // nested joins.
         if (!m_bSkipLeftCodeGen) {
            m_leftSide.appendClauseCode(cgReq, resetPosition);
         }
      }
      else {
         cgReq.addCommentLine(bundle.getString("Join.LeftTableMissing.txt"));
      }
      // An implicit join separates tables with a comma and puts no condition here; its conditions
      // live in the WHERE clause.
      if (m_useImplicit == true) {
         cgReq.addSourceCode(", ");
      }
      else if (m_joinType.equalsIgnoreCase(INNERJOIN)) {
         cgReq.addSourceCode(" inner join ");
      }
      else if (m_joinType.equalsIgnoreCase(LEFTJOIN)) {
         cgReq.addSourceCode(" left join ");
      }
      else if (m_joinType.equalsIgnoreCase(RIGHTJOIN)) {
         cgReq.addSourceCode(" right join ");
      }
      else if (m_joinType.equalsIgnoreCase(FULLJOIN)) {
         cgReq.addSourceCode(" full join ");
      }
      else if (m_joinType.equalsIgnoreCase(CROSSJOIN)) {
         cgReq.addSourceCode(" cross join ");
      }
      else if (m_joinType.equalsIgnoreCase(UNIONJOIN)) {
         cgReq.addSourceCode(" union join ");
      }
      else {
         // The keyword chain is the only place join type text is validated during generation, so
         // an unrecognised type stops code generation.
         throw new UnsupportedOperationException("Invalid join join type during codegen: " + m_joinType);
      }
      cgReq.addSourceCode("\n");
      // The ON clause must follow the first right-hand table directly, which is why a nested join
      // on the right is split below.
      if (m_rightSide != null) {
         if (m_useImplicit == true) {
            m_rightSide.appendClauseCode(cgReq, resetPosition);
            genExplicitOnClause(cgReq, resetPosition);
         }
         else {
            // A right-hand nested join cannot be written whole, because this join's ON clause has
            // to come right after the first table of that nested join.
            if (m_rightSide instanceof Join) {
               // Get the left most side of the right sub-join
               List tables = m_rightSide.getSourceTables();
               // getSourceTables lists the left side's tables before the right side's, so element
               // zero is the leftmost table of the nested join.
               if (tables.isEmpty() == false) {
                  SourceTableInterface source = (SourceTableInterface)tables.get(0);
                  source.appendClauseCode(cgReq, resetPosition);
               }
               // This join's conditions are written between the borrowed leftmost table and the
               // rest of the nested join.
               genExplicitOnClause(cgReq, resetPosition);
               ((Join) m_rightSide).setSkipLeftCodeGen(true);
               // The nested join now writes its keyword, its right side and its own ON clause,
               // without repeating the table just written.
               m_rightSide.appendClauseCode(cgReq, resetPosition);
            }
            else {
               // Plain table or subquery on the right: write it, then this join's condition.
               m_rightSide.appendClauseCode(cgReq, resetPosition);
               genExplicitOnClause(cgReq, resetPosition);
            }
         }
      }
      else {
         cgReq.addCommentLine(bundle.getString("Join.RightTableMissing.txt"));
      }
      // Closes the parenthesis opened above under the same two conditions, keeping the pair
      // balanced.
      if (m_useParentheses) {
         if (m_useImplicit == false) {
            cgReq.addSourceCode(")");
         }
      }
      // End position is taken after all nested output, so it covers the whole subtree.
      if (resetPosition) {
         setEndingPosition(cgReq.getSourceBuffer().length());
      }
      // set this flag back to false in case there is another inner join on the right side
      // if it is set to true and there is code to be generated, then the code for the
      // left-most join will not be generated.  This will result in the join being wrong.
      m_bSkipLeftCodeGen = false;
   }

   /**
    * Writes an ON block only for explicit inner, left, right and full joins; cross and union joins
    * and implicit inner joins get none.
    */
   private void genExplicitOnClause(CodegenRequest cgReq, boolean resetPosition) {
      // only do this if it is an explicit inner join or any outer join
      if ((m_joinType.equalsIgnoreCase(INNERJOIN) && !m_useImplicit) ||
          (m_joinType.equalsIgnoreCase(LEFTJOIN)) ||
          (m_joinType.equalsIgnoreCase(RIGHTJOIN)) ||
          (m_joinType.equalsIgnoreCase(FULLJOIN))) {
         // Two indent levels are opened here and both are closed after the body, keeping the
         // generator's indentation balanced.
         cgReq.addSourceCode("\n").indent().addSourceCode("on\n").addSourceCode("(\n").indent();
         // User-written condition text replaces the generated expressions verbatim.
         if (m_userWritten == false) {
            appendCode(cgReq, resetPosition);
         }
         else {
            cgReq.addSourceCode(m_userWrittenCode);
         }
         cgReq.unIndent().addSourceCode(")").unIndent();
      }
   }

   /**
    * Appends each join condition in list order; each expression carries its own logical operator,
    * so the first has none and later ones begin with "and".
    */
   @Override
   public CodegenRequest appendCode(CodegenRequest cgReq, boolean resetPosition) {
      if (m_userWritten == false && (m_expressions != null) && (!m_expressions.isEmpty())) {
         int tot = m_expressions.size();
         for (int i = 0; i < tot; i++) {
            Expression expr = (Expression) m_expressions.get(i);
            expr.appendCode(cgReq, resetPosition);
         }
      }
      return cgReq;
   }

   public SourceTableInterface getLeftSide() {
      return m_leftSide;
   }

   /**
    * Replaces the left side, moves parent ownership and then tries the automatic relationship
    * search.
    */
   public void setLeftSide(SourceTableInterface leftTable) {
      // Setting the same object again does nothing and fires no event.
      if (m_leftSide == leftTable) return;
      // The old side is detached first; when it is a Join, its setParent calls back into
      // removeSource here, which drops conditions that refer to its tables.
      if (m_leftSide != null) {
         m_leftSide.setParent(null);
      }
      else {
         // Only a side that was empty resets the flag, so filling the second side of a half-built
         // join triggers the search, while replacing an existing side keeps a completed search
         // marked as done.
         m_hasDefaultJoinRun = false;
      }
      m_leftSide = leftTable;
      if (m_leftSide != null) {
         // The new side is adopted after the reference is stored, so its setParent sees this join
         // as its parent.
         m_leftSide.setParent(this);
      }
      // Metadata errors are printed in silent mode and otherwise shown to the user; remote errors
      // go to the workspace handler, and in both cases the change event below still fires.
      try {
         createDefaultJoinRelationships();

      } catch (MdException me) {

          if( getSQLModel().isSilentModeEnabled()) {
        	   System.out.print(me.getLocalizedMessage());
           } else { 
              MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
           }
      } catch (RemoteException re) {
    	  Workspace.handleRemoteException(re); 
      }
      getSQLModel().fireChangeEvent(this, LEFTSIDECHANGED);
   }

   public SourceTableInterface getRightSide() {
      return m_rightSide;
   }

   /**
    * Mirror of setLeftSide for the right side, firing RIGHTSIDECHANGED.
    */
   public void setRightSide(SourceTableInterface rightTable) {
      if (m_rightSide == rightTable) return;
      if (m_rightSide != null) {
         m_rightSide.setParent(null);
      }
      else {
         m_hasDefaultJoinRun = false;
      }
      m_rightSide = rightTable;
      if (m_rightSide != null) {
         m_rightSide.setParent(this);
      }
      try {
         createDefaultJoinRelationships();

      } catch (MdException me) {

          if( getSQLModel().isSilentModeEnabled()) {
        	  System.out.print(me.getLocalizedMessage());
           } else { 
               MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
           }
      } catch (RemoteException re) {
    	  Workspace.handleRemoteException(re);    	  
      }
      getSQLModel().fireChangeEvent(this, RIGHTSIDECHANGED);
   }

   /**
    * Exchanges the two side references directly, without changing parent links, rerunning
    * relationship discovery or touching existing conditions; a single RIGHTSIDECHANGED event
    * announces the swap.
    */
   public void swapLeftAndRightSides() {
      SourceTableInterface newLeft = m_rightSide;
      SourceTableInterface newRight = m_leftSide;
      m_rightSide = newRight;
      m_leftSide = newLeft;
      getSQLModel().fireChangeEvent(this, RIGHTSIDECHANGED);
   }

   public boolean useParentheses() {
      return m_useParentheses;
   }

   /**
    * Fires an event only when the value really changes.
    */
   public void setUseParentheses(boolean useParentheses) {
      if (m_useParentheses == useParentheses) return;
      m_useParentheses = useParentheses;
      getSQLModel().fireChangeEvent(this, USEPARENTHESESCHANGED);
   }

   public boolean useImplicit() {
      return m_useImplicit;
   }

   /**
    * Turning implicit on moves this join's conditions into the query's WHERE clause; turning it
    * off for an inner join offers to rebuild ON conditions, unless the model is in silent mode.
    */
   public void setUseImplicit(boolean useImplicit) {
      // Only inner joins can be written as comma lists, so true is refused for every other type
      // before any state changes.
      if (m_joinType.equalsIgnoreCase(INNERJOIN) == false && useImplicit == true)
         throw new UnsupportedOperationException("Implicit can only be set to true for inner joins");
      if (m_useImplicit == useImplicit) return;
      m_useImplicit = useImplicit;
      SQLModel model = getSQLModel();
      // The conditions leave this join's list when they move to WHERE, because an implicit join
      // has nowhere to write them.
      if (m_useImplicit == true) {
         if (m_expressions.size() > 0) {
            addExpressionsToWhereClause();
         }
      }
      else {
         if (getSQLModel().isSilentModeEnabled() == false) {
            // The type test matters when setJoinType is switching away from inner: the type field
            // is already changed, so no prompt appears here and setJoinType decides separately
            // whether to prompt.
            if (m_joinType.equalsIgnoreCase(INNERJOIN) == true) {
               runAutoJoin();
            }
         }
      }
      model.fireChangeEvent(this, USEIMPLICITCHANGED);
   }

   /**
    * True when this join or any join beneath it is written as a comma list; sides are checked
    * recursively through their own hasImplicitJoin.
    */
   @Override
   public boolean hasImplicitJoin() {
      if (useImplicit()) {
         return true;
      }
      if (m_rightSide.hasImplicitJoin()) {
         return true;
      }
      if (m_leftSide.hasImplicitJoin()) {
         return true;
      }
      return false;
   }

   /**
    * A join loaded without a JoinType property, or built with a null type, reports itself as an
    * inner join.
    */
   public String getJoinType() {
      if (m_joinType == null) {
         return INNERJOIN;
      }
      return m_joinType;
   }

   /**
    * Changes the type, sets the implicit flag to suit it, may prompt to rebuild conditions, and
    * drops conditions for types that take none.
    */
   public void setJoinType(String joinType) {
      if (m_joinType.equalsIgnoreCase(joinType)) return;
      // A missing or empty type is an implicit inner join, set as any other type is.
      if (joinType == null || joinType.length() == 0) {
         joinType = INNERJOIN;
      }
      String oldType = m_joinType;
      // The new type must be stored before setUseImplicit runs, because that method checks the
      // current type; setting true for a new inner type would otherwise be refused.
      m_joinType = joinType;
      boolean oldUseImplicit = m_useImplicit;
      // Every non-inner type is explicit and an inner join chosen here becomes implicit, so a user
      // switching to inner gets a comma join by default.
      if (m_joinType.equalsIgnoreCase(INNERJOIN) == false) {
         setUseImplicit(false);
      }
      else {
         setUseImplicit(true);
      }
      SQLModel model = getSQLModel();
      // Example: an implicit inner join changed to Left arrives here with oldType Inner and
      // oldUseImplicit true, so the user is offered a rerun because its conditions went to WHERE;
      // an explicit inner join changed to Left keeps its ON conditions and is not prompted.
      if (model.isSilentModeEnabled() == false) {
         if (oldType.equalsIgnoreCase(INNERJOIN) && oldUseImplicit) {
            if (m_joinType.equalsIgnoreCase(LEFTJOIN) || m_joinType.equalsIgnoreCase(RIGHTJOIN) ||
                m_joinType.equalsIgnoreCase(FULLJOIN)) {
               runAutoJoin();
            }
         }
      }
      // Cross and union joins generate no ON clause, so existing conditions are disposed rather
      // than left unused in the model.
      if (m_joinType.equalsIgnoreCase(CROSSJOIN) || m_joinType.equalsIgnoreCase(UNIONJOIN)) {
         if (m_expressions.size() > 0) {
            for (int i = 0; i < m_expressions.size(); i++) {
               Expression expr = (Expression) m_expressions.get(i);
               expr.dispose();
            }
            m_expressions.clear();
         }
      }
      model.fireChangeEvent(this, JOINTYPECHANGED);
   }

   /**
    * Detaches this join from its previous parent before storing the new one, so a node is never
    * listed under two parents.
    */
   @Override
   public void setParent(ClauseInterface clause) {
      if (m_parent == clause) return;
      if (m_parent instanceof From) {
         ((From) m_parent).removeSource(this);
      }
      else if (m_parent instanceof Join) {
         ((Join) m_parent).removeSource(this);
      }
      m_parent = clause;
   }

   @Override
   public ClauseInterface getParent() {
      return m_parent;
   }

   /**
    * Removes the whole subtree: children first, then the link to the parent, then this node's
    * metadata through dispose.
    */
   @Override
   public void remove() {
      if (m_leftSide != null) {
         m_leftSide.remove();
      }
      if (m_rightSide != null) {
         m_rightSide.remove();
      }
      setParent(null);
      dispose();
   }

   /**
    * Called when a child leaves this join: conditions mentioning the departing table are removed
    * from the parent query, from this join and, for a subquery nested in a query, from the outer
    * query too, and then the matching side is cleared.
    */
   protected void removeSource(SourceTableInterface source) {
      if (source == null) return;
      TableInterface removedTable = null;
      // A subquery is referred to in conditions by its target table, so that table is the one
      // searched for.
      if (source instanceof SubQuery) {
         removedTable = ((SubQuery) source).getTargetTable();
      }
      else if (source instanceof TableInterface) {
         removedTable = (TableInterface) source;
      }
      if (removedTable != null) {
         Query query = getParentQuery();
         query.removeExpressionsContainingSourceTable(removedTable);
         removeExpressionsContainingSourceTable(removedTable);
         if (query instanceof SubQuery) {
            if (query.getParentClause() instanceof Query) {
               query.getParentQuery().removeExpressionsContainingSourceTable(removedTable);
            }
         }
      }
      // The source is compared by identity; a source that is neither side changes nothing beyond
      // the condition clean-up above.
      if (m_leftSide == source) {
         m_leftSide = null;
         m_hasDefaultJoinRun = false;
         getSQLModel().fireChangeEvent(this, LEFTSIDECHANGED);
      } else if (m_rightSide == source) {
         m_rightSide = null;
         m_hasDefaultJoinRun = false;
         getSQLModel().fireChangeEvent(this, RIGHTSIDECHANGED);
      }
   }

   /**
    * Restores the "Join" role on the metadata map; remote failures go to the workspace handler.
    */
   protected void resetTransformRole() {
      try {
         if (m_classifierMap != null) {
            m_classifierMap.setTransformRole("Join");
         }
      } catch (RemoteException ex) {
    	  Workspace.handleRemoteException(ex);
      }
   }

   private void runAutoJoin() {
      // Only the first button choice (Yes) reruns the automatic join; any other answer leaves the
      // relationships as they are.
      int retValue = MessageUtil.displayMessage(bundle.getString("Join.RerunAutoJoin.txt"), bundle.getString("Join.RerunAutoJoin.Title.txt"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
      if (retValue == JOptionPane.YES_OPTION) {
         try {
            // The flag is cleared so createDefaultJoinRelationships really searches again instead
            // of returning at once.
            m_hasDefaultJoinRun = false;
            createDefaultJoinRelationships();
            // We need to remove duplicate relationships from the Where clause
            if (m_expressions.size() > 0) {
               Query query = getParentQuery();
               Where where = query.getWhere();
               if (where != null) {
                  // WHERE conditions equal to a newly found join condition are gathered first and
                  // removed afterwards, so the list is not changed while it is being scanned.
                  List whereExprs = where.getExpressions();
                  List duplExpr = new ArrayList();
                  for (int i = 0; i < whereExprs.size(); i++) {
                     Expression expr = (Expression) whereExprs.get(i);
                     for (int j = 0; j < m_expressions.size(); j++) {
                        Expression newExpr = (Expression) m_expressions.get(j);
                        if (expr.equals(newExpr)) {
                           duplExpr.add(expr);
                           break;
                        }
                     }
                  }
                  int dupSize = duplExpr.size();
                  if (dupSize > 0) {
                     for (int i = 0; i < dupSize; i++) {
                        Expression dupExpr = (Expression) duplExpr.get(i);
                        where.removeExpression(dupExpr);
                     }
                     where.fixUpLogicalOperator();
                  }
                  // A WHERE clause left with no conditions is removed from the query entirely.
                  if (whereExprs.size() == 0) {
                     query.removeClause(where);
                  }
               }
            }
         } catch (MdException me) {
        	 if( getSQLModel().isSilentModeEnabled()) {
           	  System.out.print(me.getLocalizedMessage());
              } else { 
                 MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
              }
         } catch (RemoteException re) {
        	 Workspace.handleRemoteException(re);        	 
         }
      }
   }

   /**
    * Rebuilds this join from its ClassifierMap: the three settings come from properties, the left
    * side from transformation or classifier sources, the right side from transformation or
    * classifier targets, and then both sides load themselves.
    */
   @Override
   public void moveDataToModel() throws MdException, RemoteException {
      // Events stay off while loading, so the many field changes below do not reach listeners as
      // user edits; they are turned back on at the end.
      disableFireEvents();
      Query query = getParentQuery();
      if (m_classifierMap != null) {
         // Marking the search as done keeps conditions read from metadata from being duplicated by
         // automatic discovery when sides are attached.
         m_hasDefaultJoinRun = true;
         List alProperties = m_classifierMap.getProperties();
         // Both flags default to false, so a map lacking the Implicit or Parenthesis property
         // loads as explicit and unparenthesised.
         m_useImplicit = false;
         m_useParentheses = false;
         for (int i = 0; i < alProperties.size(); i++) {
            Property prop = (Property) alProperties.get(i);
            // Property roles are matched ignoring case; "YES" in any case means true and any other
            // text means false.
            if (prop.getPropertyRole().equalsIgnoreCase(JOINTYPE)) {
               m_joinType = prop.getDefaultValue();
            }
            if (prop.getPropertyRole().equalsIgnoreCase(IMPLICITJOIN)) {
               String value = prop.getDefaultValue();
               if (value.equalsIgnoreCase(VALUE_TRUE)) {
                  m_useImplicit = true;
               }
               else {
                  m_useImplicit = false;
               }
            }
            if (prop.getPropertyRole().equalsIgnoreCase(PARENTHESIS)) {
               String value = prop.getDefaultValue();
               if (value.equalsIgnoreCase(VALUE_TRUE)) {
                  m_useParentheses = true;
               }
               else {
                  m_useParentheses = false;
               }
            }
         }
         // A map without a JoinType property becomes an inner join.
         if (m_joinType == null) {
            m_joinType = INNERJOIN;
         }
         // A nested join on the left is stored as a transformation source whose role is "Join";
         // the first such map wins and is turned into a join node by the parent query.
         List alTransSources = m_classifierMap.getTransformationSources();
         boolean wasFound = false;
         for (int i = 0; i < alTransSources.size(); i++) {
            Root source = (Root) alTransSources.get(i);
            if (source.getCMetadataType().equalsIgnoreCase("ClassifierMap")) {
               if (((ClassifierMap) source).getTransformRole().equalsIgnoreCase("Join")) {
                  m_leftSide = query.addJoin((ClassifierMap) source);
                  wasFound = true;
                  break;
               }
            }
         }
         // Without a nested join, the first classifier source is the left table; further
         // classifier sources are not read.
         if (wasFound == false) {
            // get classifier source
            List alClassifierSources = m_classifierMap.getClassifierSources();
            DataTable table = null;
            AbstractTable srcTable = null;
            if (alClassifierSources.isEmpty() == false) {
               table = (DataTable) alClassifierSources.get(0);
               // A query table marked with a SubQuery role context becomes a subquery side;
               // otherwise the query looks for an already loaded source table, by name for query
               // tables and by table object otherwise.
               if (table.getCMetadataType().equalsIgnoreCase("QueryTable")) {
                  List lRoles = table.getRoles();
                  if (lRoles.isEmpty() == false) {
                     for (int i = 0; i < lRoles.size(); i++) {
                        Role role = (Role) lRoles.get(i);
                        if (role.getContext().equalsIgnoreCase("SubQuery")) {
                           m_leftSide = query.addSubQuery((QueryTable) table);
                           wasFound = true;
                           break;
                        }
                     }
                  }
                  // Try and find the matching table
                  if (wasFound == false) {
                     srcTable = query.findSourceTable(table.getTableName());
                  }
               }
               else {
                  srcTable = query.findSourceTable(table);
               }
               // A new source table is added to the query only when no existing one matched, so a
               // table used in several joins is shared rather than loaded twice.
               if (m_leftSide == null) {
                  if (srcTable == null) {
                     m_leftSide = getParentQuery().addSourceTable(table);
                  }
                  else {
                     m_leftSide = (SourceTableInterface) srcTable;
                  }
               }
            }
         }
         // Right side is resolved exactly like the left side, but from transformation targets and
         // classifier targets.
         List alTransTargets = m_classifierMap.getTransformationTargets();
         wasFound = false;
         for (int i = 0; i < alTransTargets.size(); i++) {
            Root source = (Root) alTransTargets.get(i);
            if (source.getCMetadataType().equalsIgnoreCase("ClassifierMap")) {
               if (((ClassifierMap) source).getTransformRole().equalsIgnoreCase("Join")) {
                  m_rightSide = query.addJoin((ClassifierMap) source);
                  wasFound = true;
                  break;
               }
            }
         }
         if (wasFound == false) {
            List alClassifierTargets = m_classifierMap.getClassifierTargets();
            DataTable table = null;
            AbstractTable srcTable = null;
            if (alClassifierTargets.isEmpty() == false) {
               table = (DataTable) alClassifierTargets.get(0);
               if (table.getCMetadataType().equalsIgnoreCase("QueryTable")) {
                  List lRoles = table.getRoles();
                  if (lRoles.isEmpty() == false) {
                     for (int i = 0; i < lRoles.size(); i++) {
                        Role role = (Role) lRoles.get(i);
                        if (role.getContext().equalsIgnoreCase("SubQuery")) {
                           m_rightSide = query.addSubQuery((QueryTable) table);
                           wasFound = true;
                           break;
                        }
                     }
                  }
                  // Try and find the matching table
                  if (wasFound == false) {
                     srcTable = query.findSourceTable(table.getTableName());
                  }
               }
               else {
                  srcTable = query.findSourceTable(table);
               }
               if (m_rightSide == null) {
                  if (srcTable == null) {
                     m_rightSide = getParentQuery().addSourceTable(table);
                  }
                  else {
                     m_rightSide = (SourceTableInterface) srcTable;
                  }
               }
            }
         }
      }
      else {
         // A join with no metadata yet gets a new map built from its current fields.
         createNewJoinMetadata();
      }
      // Children are parented and loaded only after both sides are resolved, so each side sees
      // this join as its parent while it loads.
      if (m_leftSide != null) {
         m_leftSide.setParent(this);
         m_leftSide.moveDataToModel();
      }
      if (m_rightSide != null) {
         m_rightSide.setParent(this);
         m_rightSide.moveDataToModel();
      }
      // The inherited load runs last, after the sides exist.
      super.moveDataToModel();
      enableFireEvents();
   }

   /**
    * Writes this join back to metadata, creating the map first if needed; the property values and
    * the four side association lists are rebuilt from the in-memory state.
    */
   @Override
   public void moveDataToStore() throws MdException, RemoteException {
      if (m_classifierMap == null) {
         createNewJoinMetadata();
      }
      super.moveDataToStore();
      // The role is set on every save, so a map created elsewhere is still recognised as a join
      // when it is loaded again.
      m_classifierMap.setTransformRole("Join");
      // Set the join type, implicit and parenthesis properties
      AssociationList alProperties = m_classifierMap.getProperties();
      for (int i = 0; i < alProperties.size(); i++) {
         Property prop = (Property) alProperties.get(i);
         if (prop.getPropertyRole().equalsIgnoreCase(JOINTYPE)) {
            prop.setDefaultValue(m_joinType);
         }
         if (prop.getPropertyRole().equalsIgnoreCase(IMPLICITJOIN)) {
            String value = "";
            if (m_useImplicit) {
               value = VALUE_TRUE;
            }
            else {
               value = VALUE_FALSE;
            }
            prop.setDefaultValue(value);
         }
         if (prop.getPropertyRole().equalsIgnoreCase(PARENTHESIS)) {
            String value = "";
            if (m_useParentheses) {
               value = VALUE_TRUE;
            }
            else {
               value = VALUE_FALSE;
            }
            prop.setDefaultValue(value);
         }
      }
      // Rebuild the sources and targets for each side
      AssociationList tranSources = m_classifierMap.getTransformationSources();
      // Each association list is emptied and flushed before being refilled, so a side that changed
      // or was removed leaves no stale link.
      tranSources.removeAllElements();
      tranSources.flushAll();
      AssociationList clsSources = m_classifierMap.getClassifierSources();
      clsSources.removeAllElements();
      clsSources.flushAll();
      AssociationList tranTargets = m_classifierMap.getTransformationTargets();
      tranTargets.removeAllElements();
      tranTargets.flushAll();
      AssociationList clsTargets = m_classifierMap.getClassifierTargets();
      clsTargets.removeAllElements();
      clsTargets.flushAll();
      // Each side is stored before it is linked, so a nested join has its own map ready to add.
      if (m_leftSide != null) {
         m_leftSide.moveDataToStore();
         if (m_leftSide instanceof Join) {
            tranSources.add(((Join) m_leftSide).getClassifierMap());
         }
         else if (m_leftSide instanceof SourceTable) {
            DataTable table = null;
            SourceTable leftSrc = (SourceTable) m_leftSide;
            // An aliased table is linked through the alias's query table rather than the
            // underlying data table.
            if (leftSrc.isAliased()) {
               table = leftSrc.getTableAlias().getQueryTable();
            }
            else {
               table = leftSrc.getDataTable();
            }
            clsSources.add(table);
         }
         else if (m_leftSide instanceof SubQuery) {
            clsSources.add(((SubQuery) m_leftSide).getTargetDataTable());
         }
      }
      if (m_rightSide != null) {
         // Right side follows the same rules as the left, but fills the target lists.
         m_rightSide.moveDataToStore();
         if (m_rightSide instanceof Join) {
            tranTargets.add(((Join) m_rightSide).getClassifierMap());
         }
         else if (m_rightSide instanceof SourceTable) {
            DataTable table = null;
            SourceTable rightSrc = (SourceTable) m_rightSide;
            if (rightSrc.isAliased()) {
               table = rightSrc.getTableAlias().getQueryTable();
            }
            else {
               table = rightSrc.getDataTable();
            }
            clsTargets.add(table);
         }
         else if (m_rightSide instanceof SubQuery) {
            clsTargets.add(((SubQuery) m_rightSide).getTargetDataTable());
         }
      }
      // Feature maps are rebuilt from the current conditions, each expression storing itself
      // before its map is linked.
      AssociationList maps = m_classifierMap.getFeatureMaps();
      maps.removeAllElements();
      maps.flushAll();
      if (m_expressions == null) return;
      for (int i = 0; i < m_expressions.size(); i++) {
         Expression expr = (Expression) m_expressions.get(i);
         expr.moveDataToStore();
         maps.add(expr.getFeatureMap());
      }
   }

   /**
    * Disposes both sides, then removes this join's map from the select's transformation sources
    * and from the object store, then runs the inherited dispose.
    */
   @Override
   public void dispose() {
      if (m_leftSide != null) {
         m_leftSide.dispose();
         m_leftSide = null;
      }
      if (m_rightSide != null) {
         m_rightSide.dispose();
         m_rightSide = null;
      }
      // Template handed to the object store's removal call to describe the map's structure.
      String strTemplate = "<ClassifierMap><PropertySets>" + "<PropertySet><Properties/><SetProperties/></PropertySet>" + "</PropertySets><Properties></Properties></ClassifierMap>";
      try {
         if (m_classifierMap != null) {
            // The map is unhooked from the select before it is removed from the store.
            Select select = getParentQuery().getSelectObject();
            select.getTransformationSources().removeElement(m_classifierMap);
            getSQLModel().getObjectStore().removeObjectFromStore(m_classifierMap, strTemplate);
            m_classifierMap = null;
         }
      } catch (com.ralnoro.metadata.remote.MdException e) {
         if( getSQLModel().isSilentModeEnabled()) {
            System.out.print(e.getLocalizedMessage());
         } else { 
            MessageUtil.displayMetadataExceptionMessage(e, "Deleting");
         }
      } catch (RemoteException re) {
         Workspace.handleRemoteException(re);
      } 
      super.dispose();
   }

   /**
    * True when either side is still empty, or when a side that is not a subquery reports open
    * templates itself; subquery sides are not asked.
    */
   @Override
   public boolean hasOpenTemplates() {
      if (m_leftSide == null) {
         return true;
      }
      if (m_rightSide == null) {
         return true;
      }
      if (m_leftSide instanceof SubQuery == false) {
         if (m_leftSide.hasOpenTemplates() == true) {
            return true;
         }
      }
      if (m_rightSide instanceof SubQuery == false) {
         if (m_rightSide.hasOpenTemplates() == true) {
            return true;
         }
      }
      return false;
   }

   /**
    * Collects open items from both sides and adds this join itself when it is missing a side.
    */
   @Override
   public java.util.List getSourceObjectsWithOpenTemplates() {
      ArrayList list = new ArrayList();
      if (m_leftSide != null) {
         list.addAll(m_leftSide.getSourceObjectsWithOpenTemplates());
      }
      if (m_rightSide != null) {
         list.addAll(m_rightSide.getSourceObjectsWithOpenTemplates());
      }
      if (m_leftSide == null || m_rightSide == null) {
         list.add(this);
      }
      return list;
   }

   /**
    * Concatenates the subqueries found under the left side and then the right side.
    */
   @Override
   public java.util.List getSubqueries() {
      ArrayList list = new ArrayList();
      if (m_leftSide != null) {
         list.addAll(m_leftSide.getSubqueries());
      }
      if (m_rightSide != null) {
         list.addAll(m_rightSide.getSubqueries());
      }
      return list;
   }

   /**
    * Removes conditions referring to the given query here and then in both subtrees.
    */
   @Override
   public void removeExpressionsContainingQuery(Query query) {
      super.removeExpressionsContainingQuery(query);
      if (m_leftSide != null) {
         m_leftSide.removeExpressionsContainingQuery(query);
      }
      if (m_rightSide != null) {
         m_rightSide.removeExpressionsContainingQuery(query);
      }
   }

   /**
    * Order matters: left side tables come before right side tables, which appendClauseCode relies
    * on to find the leftmost table of a nested join, and the tables of getSubQueries are appended
    * after both.
    */
   @Override
   public java.util.List getSourceTables() {
      ArrayList lsources = new ArrayList();
      if (m_leftSide != null) {
         lsources.addAll(m_leftSide.getSourceTables());
      }
      if (m_rightSide != null) {
         lsources.addAll(m_rightSide.getSourceTables());
      }
      List lSubQueries = getSubQueries();
      for (int i = 0; i < lSubQueries.size(); i++) {
         lsources.addAll(((SubQuery) lSubQueries.get(i)).getSourceTables());
      }
      return lsources;
   }

   /**
    * Creates a new ClassifierMap holding the type, implicit and parenthesis properties, links it
    * to the select and to both sides, and then runs the automatic relationship search.
    */
   private void createNewJoinMetadata() throws MdException, RemoteException {
      SQLModel model = getSQLModel();
      MdObjectStore store = model.getObjectStore();
      String reposId = model.getRepositoryId();
      Select select = getParentQuery().getSelectObject();
      // create a new classifier with all the necessary fields and create
      // the metadata relationships (Join)
      createClassifierMap("Join");
      m_classifierMap.setTransformRole("Join");
      // Registering with the select's transformation sources is what dispose later undoes.
      select.getTransformationSources().add(m_classifierMap);
      PropertyType propType = (PropertyType) Workspace.getMdFactory().createComplexMetadataObject(store, "JoinType", "PropertyType", reposId);
      propType.setSQLType(12);
      Property property = (Property) Workspace.getMdFactory().createComplexMetadataObject(store, "JoinType", "Property", reposId);
      property.setPropertyRole(JOINTYPE);
      property.setDefaultValue(getJoinType());
      property.setUseValueOnly(1);
      property.setOwningType(propType);
      m_classifierMap.getProperties().add(property);
      // Create Implicit Join property
      property = (Property) Workspace.getMdFactory().createComplexMetadataObject(store, IMPLICITJOIN, "Property", reposId);
      property.setPropertyRole(IMPLICITJOIN);
      // Boolean settings are stored as the YES/NO text that moveDataToModel compares against.
      String value = VALUE_TRUE;
      if (m_useImplicit) {
         value = VALUE_TRUE;
      }
      else {
         value = VALUE_FALSE;
      }
      property.setDefaultValue(value);
      property.setUseValueOnly(1);
      property.setOwningType(propType);
      m_classifierMap.getProperties().add(property);
      // Create Use Parenthesis property
      property = (Property) Workspace.getMdFactory().createComplexMetadataObject(store, PARENTHESIS, "Property", reposId);
      property.setPropertyRole(PARENTHESIS);
      if (m_useParentheses) {
         value = VALUE_TRUE;
      }
      else {
         value = VALUE_FALSE;
      }
      property.setDefaultValue(value);
      property.setUseValueOnly(1);
      property.setOwningType(propType);
      m_classifierMap.getProperties().add(property);
      // Hook up left and right sides of join - left is the source and right is the target
      if (m_leftSide instanceof Join) {
         // A side that is empty matches none of the type tests and gets no link.
         m_classifierMap.getTransformationSources().add(((Join) m_leftSide).getClassifierMap());
      }
      else if (m_leftSide instanceof SourceTable) {
         m_classifierMap.getClassifierSources().add(((SourceTable) m_leftSide).getDataTable());
      }
      else if (m_leftSide instanceof SubQuery) {
         m_classifierMap.getClassifierSources().add(((SubQuery) m_leftSide).getTargetDataTable());
      }
      if (m_rightSide instanceof Join) {
         m_classifierMap.getTransformationTargets().add(((Join) m_rightSide).getClassifierMap());
      }
      else if (m_rightSide instanceof SourceTable) {
         m_classifierMap.getClassifierTargets().add(((SourceTable) m_rightSide).getDataTable());
      }
      else if (m_rightSide instanceof SubQuery) {
         m_classifierMap.getClassifierTargets().add(((SubQuery) m_rightSide).getTargetDataTable());
      }
      // Runs at the end so a freshly created join gets conditions when both sides already exist.
      createDefaultJoinRelationships();
   }

   /**
    * Moves this join's conditions into the query's WHERE clause, creating the clause if needed,
    * dropping any already present there, and empties this join's list.
    */
   private void addExpressionsToWhereClause() {
      Query query = getParentQuery();
      Where where = query.getWhere();
      // With no conditions there is nothing to move, so no empty WHERE clause gets created.
      if (m_expressions.size() == 0) return;
      if (where == null) {
         // Add the new where clause
         where = (Where) query.addClause(ClauseType.WHERE);
      }
      // Add the where-relationships to the where clause
      List existingExpressions = where.getExpressions();
      if (m_expressions.isEmpty() == false) {
         for (int i = 0; i < m_expressions.size(); i++) {
            Expression expr = (Expression) m_expressions.get(i);
            // in case we already have the expression in the where, remove this join relationship
            for (int j = 0; j < existingExpressions.size(); j++) {
               Expression existingExpr = (Expression) existingExpressions.get(j);
               // Equality is decided by the expression's equals, so a condition the user already
               // typed into WHERE is not added twice.
               if (existingExpr.equals(expr)) {
                  expr.dispose();
                  expr = null;
                  break;
               }
            }
            if (expr != null) {
               // the expression now belongs to the where clause, so its feature map is reset
               expr.setFeatureMap(null);
               // Only the first condition was created with an empty operator; later ones already
               // carry "and" from discovery.
               if (existingExpressions.size() > 0 && i == 0) {
                  // set the operator to and so the new ones are added correctly
                  expr.setLogicalOperator("and");
               } 
               where.addExpression(expr);
            }
         }
         // Conditions now belong to WHERE, so this join's list is emptied to avoid writing them
         // twice.
         m_expressions.clear();
      }
   }

   /**
    * Runs the foreign key, index and column search once both sides exist, the search has not run
    * for this pairing and the model allows default relationships.
    */
   private void createDefaultJoinRelationships() throws MdException, RemoteException {
      if (m_hasDefaultJoinRun == false && getSQLModel().getRunDefaultRelationships() == true) {
         ArrayList lLeftTables = new ArrayList();
         // Returning before the flag is set lets the search run later, once the missing side is
         // supplied.
         if (m_leftSide == null) return;
         // A subquery side contributes only its target table; any other side contributes every
         // source table beneath it.
         if (m_leftSide instanceof SubQuery) {
            SubQuery subquery = (SubQuery) m_leftSide;
            lLeftTables.add(subquery.getTargetTable());
         }
         else {
            lLeftTables.addAll(m_leftSide.getSourceTables());
         }
        
         ArrayList lRightTables = new ArrayList();
         if (m_rightSide == null) return;
         if (m_rightSide instanceof SubQuery) {
            SubQuery subquery = (SubQuery) m_rightSide;
            lRightTables.add(subquery.getTargetTable());
         }
         else {
            lRightTables.addAll(m_rightSide.getSourceTables());
         }
         findJoinRelationships(lLeftTables, lRightTables);
         // Marked done even when nothing was found, so the search and its message are not repeated
         // on later edits.
         m_hasDefaultJoinRun = true;
         // Notify the user of no default relationships only if there are no expressions
         // and we are trying to create an explicit inner/left/right/outer join
         if (m_expressions.size() == 0 && !m_useImplicit) {
        	 if( getSQLModel().isSilentModeEnabled()==false) 
                MessageUtil.displayMessage(bundle.getString( "Join.Auto.NoMatchesFound.txt"));
            return;
         }
         // Implicit joins keep their conditions in WHERE, so any found here move there at once.
         if (m_useImplicit) {
            addExpressionsToWhereClause();
         }
      }
   }
      
 /**
  * Builds equality conditions from declared keys in two passes: right tables whose foreign keys
  * point at a left unique key, then left foreign keys that point at a right unique key. Example:
  * left ORDERS has a foreign key CUST_ID referencing CUSTOMERS.ID and the right side is CUSTOMERS,
  * so the second pass adds ORDERS.CUST_ID = CUSTOMERS.ID.
  */
 private void findJoinRelationships(List leftTables, List rightTables) throws MdException, RemoteException {
    // Working copies track tables still unmatched; the originals are iterated, and only the copies
    // are passed on to the index search.
    ArrayList alLeftTables = new ArrayList(leftTables.size());
    alLeftTables.addAll(leftTables);
    ArrayList alRightTables = new ArrayList(rightTables.size());
    alRightTables.addAll(rightTables);
    CodegenRequest cgReq = getSQLModel().getCodegenRequest();

  // Source tables without a data table are skipped.
  for (int i = 0; i < leftTables.size(); i++) {
	 AbstractTable leftSrcTable = (AbstractTable)leftTables.get(i);
	 DataTable leftTable = leftSrcTable.getDataTable();
	 if (leftTable != null) { 
		 List alUniqueKeys = leftTable.getUniqueKeys();
         for (int j = 0; j < alUniqueKeys.size(); j++) {
            UniqueKey key = (UniqueKey)alUniqueKeys.get(j);
            List alForeignKeys = key.getForeignKeys();
            for (int k = 0; k < alForeignKeys.size(); k++) {
               ForeignKey foreignKey = (ForeignKey)alForeignKeys.get(k);
               DataTable fkTable = foreignKey.getTable();
              for (int l = 0; l < rightTables.size(); l++) {
                  AbstractTable rightSrcTable = (AbstractTable)rightTables.get(l);
                  DataTable rightTable = rightSrcTable.getDataTable();
                  // Tables are matched by fully qualified id, ignoring case.
                  if (rightTable.getFQID().equalsIgnoreCase(fkTable.getFQID()) == false) continue;
                  // tables are found and we have a connection
                  List alFkCols = foreignKey.getKeyedColumns();
                  for (int m = 0; m < alFkCols.size(); m++) {
                     Column rightCol = (Column)alFkCols.get(m);
                     Column leftCol = null;
                     List alFkAssoc = rightCol.getForeignKeyAssociations();
                     // The partner column comes from the first key association of the keyed
                     // column; a column without associations gets a message instead of a
                     // condition.
                     if (alFkAssoc.isEmpty() == false) {
                        if (m_expressions == null) {
                           m_expressions = new ArrayList();
                        }
                        KeyAssociation keyAssoc = (KeyAssociation)alFkAssoc.get(0);
                        leftCol = keyAssoc.getUniqueKeyColumn();
                        // The first condition has no operator and each later one starts with
                        // "and", so the list reads as a conjunction.
                        String logicalOperator = "";
                        if (m_expressions.size() > 0) {
                           logicalOperator = "and";
                        }
                        // codegen to 2 expressions
                           StringBuffer leftSb = new StringBuffer();
                           ColumnCG leftColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(leftCol);
                           // Operand text is the table's generated name, a dot and the generated
                           // column name, for example ORDERS.CUST_ID.
                           leftSb.append(leftSrcTable.getDataTableName(cgReq)).append(".").append(leftColCG.getColumnName(cgReq, getSQLModel().isPassThrough()));
                           StringBuffer rightSb = new StringBuffer();
                           ColumnCG rightColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(rightCol);
                           rightSb.append(rightSrcTable.getDataTableName(cgReq)).append(".").append(rightColCG.getColumnName(cgReq,  getSQLModel().isPassThrough())); 
                           Expression expr = new Expression(logicalOperator, null, "=", null, 0, 0, this);
                           TextOperand left = new TextOperand(expr, leftSb.toString());
                           TextOperand right = new TextOperand(expr, rightSb.toString());
                           expr.setLeftOperand(left);
                           expr.setRightOperand(right);
                           addExpression(expr);
                           // Matched tables leave the working copies, so the fallback searches
                           // only tables no key connected.
                           alLeftTables.remove(leftSrcTable);
                           alRightTables.remove(rightSrcTable);
                     }
                     else {
                    	  // display message that a join relationship was not found because not the correct key
                    	 if( getSQLModel().isSilentModeEnabled()==false) 
                        MessageUtil.displayMessage(bundle.formatString("Join.Auto.Error.txt", rightCol));
                     }
                  }
                  // break out of the right tables list, since the correct table pairs were found
                  break;
               }
            }
         }
         // Second pass: left foreign keys pointing at right unique keys; unlike the first pass, it
         // keeps checking the remaining right tables after a match.
         List alForeignKeys = leftTable.getForeignKeys();
         for (int j = 0; j < alForeignKeys.size(); j++) {
            ForeignKey foreignKey = (ForeignKey)alForeignKeys.get(j);
            List alUniqKeys = foreignKey.getPartnerUniqueKeys();
            for (int k = 0; k < alUniqKeys.size(); k++) {
               UniqueKey key = (UniqueKey)alUniqKeys.get(k);
               DataTable ukTable = key.getTable();
               for (int l = 0; l < rightTables.size(); l++) {
                  AbstractTable rightSrcTable = (AbstractTable)rightTables.get(l);
                  DataTable rightTable = rightSrcTable.getDataTable();
                  if (ukTable.getFQID().equalsIgnoreCase(rightTable.getFQID()) == false) continue;
                  List alFKeyCols = foreignKey.getKeyedColumns();
                  for (int m = 0; m < alFKeyCols.size(); m++) {
                     Column leftCol = (Column)alFKeyCols.get(m);
                     Column rightCol = null;
                     List alFkAssoc = leftCol.getForeignKeyAssociations();
                     if (alFkAssoc.isEmpty() == false) {
                        if (m_expressions == null) {
                           m_expressions = new ArrayList();
                        }
                        KeyAssociation keyAssoc = (KeyAssociation)alFkAssoc.get(0);
                        rightCol = keyAssoc.getUniqueKeyColumn();
                        String logicalOperator = "";
                        if (m_expressions.size() > 0) {
                           logicalOperator = "and";
                        }
                        // codegen to 2 expressions
                           StringBuffer leftSb = new StringBuffer();
                           ColumnCG leftColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(leftCol);
                           leftSb.append(leftSrcTable.getDataTableName(cgReq)).append(".").append(leftColCG.getColumnName(cgReq, getSQLModel().isPassThrough()));
                           StringBuffer rightSb = new StringBuffer();
                           ColumnCG rightColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(rightCol);
                           rightSb.append(rightSrcTable.getDataTableName(cgReq)).append(".").append(rightColCG.getColumnName(cgReq, getSQLModel().isPassThrough())); 
                           Expression expr = new Expression(logicalOperator, null, "=", null, 0, 0, this);
                           TextOperand left = new TextOperand(expr, leftSb.toString());
                           TextOperand right = new TextOperand(expr, rightSb.toString());
                           expr.setLeftOperand(left);
                           expr.setRightOperand(right);
                           addExpression(expr);
                           alLeftTables.remove(leftSrcTable);
                           alRightTables.remove(rightSrcTable);
                     }
                     else {
                    	 if( getSQLModel().isSilentModeEnabled()==false) 
                        MessageUtil.displayMessage(bundle.formatString("Join.Auto.Error.txt", leftCol));
                     }
                  }
               }
            }
         }
      }
   }
   // Fall back to index matching for the tables that are still unmatched
   if (alLeftTables.size() > 0 && alRightTables.size() > 0) {
      // Index matching runs only when at least one table remains unmatched on each side.
      findIndexRelationships(alLeftTables, alRightTables);
   }
}

/**
 * Matches indexed columns of one side to columns of the other with the same name (case-sensitive),
 * the same type ignoring case and equal length, first from left indexes to right tables and then
 * the reverse. Example: a left index on CUST_ID of type C and length 8 pairs with a right CUST_ID
 * of type C and length 8.
 */
private void findIndexRelationships(List leftTables, List rightTables) throws MdException, RemoteException {
   ArrayList alLeftTables = new ArrayList(leftTables.size());
   alLeftTables.addAll(leftTables);

   ArrayList alRightTables = new ArrayList(rightTables.size());
   alRightTables.addAll(rightTables);
   CodegenRequest cgReq = getSQLModel().getCodegenRequest();
   // First, left to right if left tables still exist on list
   for (int i = 0; i < leftTables.size(); i++) {
      AbstractTable leftSrcTable = (AbstractTable)leftTables.get(i);
      DataTable leftTable = leftSrcTable.getDataTable();
      if (leftTable != null) {
         // Retrieve the indexes for the data table
         List alIndexes = null;
         // Indexes are read from physical tables and, by cast, from any other non-query table.
         if (leftTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
            PhysicalTable table = (PhysicalTable)leftTable;
            alIndexes = table.getIndexes();
         }
         else if (leftTable.getCMetadataType().equalsIgnoreCase("QueryTable")) {
            // Query tables are not searched for indexes
            break;
         }
         else {
            WorkTable table = (WorkTable)leftTable;
            alIndexes = table.getIndexes();
         }

         // Search through the index columns of each index for a matching
         // column name, type and length
         for (int j = 0; j < alIndexes.size(); j++) {
            Index index = (Index)alIndexes.get(j);
            List alLeftColumns = index.getColumns();
            for (int k = 0; k < alLeftColumns.size(); k++) {
               Column leftColumn = (Column)alLeftColumns.get(k);
               String leftName = leftColumn.getSASColumnName();
               String leftType = leftColumn.getSASColumnType();
               int leftLength = leftColumn.getSASColumnLength();
               // Look at the right table side to see if the left column is found
               for (int l = 0; l < rightTables.size(); l++) {
                  AbstractTable rightSrcTable = (AbstractTable)rightTables.get(l);
                  DataTable rightTable = rightSrcTable.getDataTable();
                  boolean matchFound = false;
                  List alRightColumns = rightTable.getColumns();
                  for (int m = 0; m < alRightColumns.size(); m++) {
                     Column rightColumn = (Column)alRightColumns.get(m);
                     String rightName = rightColumn.getSASColumnName();
                     String rightType = rightColumn.getSASColumnType();
                     int rightLength = rightColumn.getSASColumnLength();
                     // All three tests must pass; a column that differs only in length produces no
                     // condition.
                     if (rightName.equals(leftName)) {
                        if (rightType.equalsIgnoreCase(leftType)) {
                           if (rightLength == leftLength) {
                              if (m_expressions == null) {
                                 m_expressions = new ArrayList();
                              }
                              String logicalOperator = "";
                              if (m_expressions.size() > 0) {
                                 logicalOperator = "and";
                              }
                              // codegen to 2 expressions
                              StringBuffer leftSb = new StringBuffer();
                              ColumnCG leftColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(leftColumn);
                              leftSb.append(leftSrcTable.getDataTableName(cgReq)).append(".").append(leftColCG.getColumnName(cgReq, getSQLModel().isPassThrough()));
                              StringBuffer rightSb = new StringBuffer();
                              ColumnCG rightColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(rightColumn);
                              rightSb.append(rightSrcTable.getDataTableName(cgReq)).append(".").append(rightColCG.getColumnName(cgReq, getSQLModel().isPassThrough()));
                              Expression expr = new Expression(logicalOperator, null, "=", null, 0, 0, this);
                              // Unlike the key-based pass, these expressions get their parent
                              // clause, model and query set here.
                              expr.setParentClause(this);
                              expr.setSQLModel(getSQLModel());
                              expr.setParentQuery(getParentQuery());
                              TextOperand left = new TextOperand(expr, leftSb.toString());
                              TextOperand right = new TextOperand(expr, rightSb.toString());
                              expr.setLeftOperand(left);
                              expr.setRightOperand(right);
                              // in case we already have the expression, drop this join relationship
                              if (!m_expressions.isEmpty()) {
                                 for (int n = 0; n < m_expressions.size(); n++) {
                                    Expression existingExpr = (Expression)m_expressions.get(n);
                                    if (existingExpr.equals(expr)) {
                                       expr.dispose();
                                       expr = null;
                                       break;
                                    }
                                 }
                              }
                              // A new condition marks both tables matched and stops scanning this
                              // right table's columns; other right tables are still checked for
                              // the same indexed column.
                              if (expr != null) {
                                 addExpression(expr);
                                 alLeftTables.remove(leftSrcTable);
                                 alRightTables.remove(rightSrcTable);
                                 matchFound = true;
                              }
                           }
                        }
                     }
                     if (matchFound == true) break;
                  }
               }
            }
         }
      }
   }

   // Right to Left
   if (alRightTables.size() > 0) {
      for (int i = 0; i < rightTables.size(); i++) {
         AbstractTable rightSrcTable = (AbstractTable)rightTables.get(i);
         DataTable rightTable = rightSrcTable.getDataTable();
         if (rightTable != null) {
            List alIndexes = null;
            if (rightTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
               PhysicalTable table = (PhysicalTable)rightTable;
               alIndexes = table.getIndexes();
            }
            else if (rightTable.getCMetadataType().equalsIgnoreCase("QueryTable")) {
               // Query tables are not searched for indexes
               break;
            }
            else {
               WorkTable table = (WorkTable)rightTable;
               alIndexes = table.getIndexes();
            }
            for (int j = 0; j < alIndexes.size(); j++) {
               Index index = (Index)alIndexes.get(j);
               List alRightColumns = index.getColumns();
               for (int k = 0; k < alRightColumns.size(); k++) {
                  Column rightColumn = (Column)alRightColumns.get(k);
                  String rightName = rightColumn.getSASColumnName();
                  String rightType = rightColumn.getSASColumnType();
                  int rightLength = rightColumn.getSASColumnLength();
                  // Look at the left table side to see if the right column is found
                  for (int l = 0; l < leftTables.size(); l++) {
                     AbstractTable leftSrcTable = (AbstractTable)leftTables.get(l);
                     DataTable leftTable = leftSrcTable.getDataTable();
                     List alLeftColumns = leftTable.getColumns();
                     boolean matchFound = false;
                     for (int m = 0; m < alLeftColumns.size(); m++) {
                        Column leftColumn = (Column)alLeftColumns.get(m);
                        String leftName = leftColumn.getSASColumnName();
                        String leftType = leftColumn.getSASColumnType();
                        int leftLength = leftColumn.getSASColumnLength();
                        if (rightName.equals(leftName)) {
                           if (rightType.equalsIgnoreCase(leftType)) {
                              if (rightLength == leftLength) {
                                 if (m_expressions == null) {
                                    m_expressions = new ArrayList();
                                 }
                                 String logicalOperator = "";
                                 if (m_expressions.size() > 0) {
                                    logicalOperator = "and";
                                 }
                                 // codegen to 2 expressions
                                 StringBuffer leftSb = new StringBuffer();
                                 ColumnCG leftColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(leftColumn);
                                 leftSb.append(leftSrcTable.getDataTableName(cgReq)).append(".").append(leftColCG.getColumnName(cgReq, getSQLModel().isPassThrough()));
                                 StringBuffer rightSb = new StringBuffer();
                                 ColumnCG rightColCG = (ColumnCG)CodeGenUtil.getCodeGenClass(rightColumn);
                                 rightSb.append(rightSrcTable.getDataTableName(cgReq)).append(".").append(rightColCG.getColumnName(cgReq, getSQLModel().isPassThrough()));
                                 Expression expr = new Expression(logicalOperator, null, "=", null, 0, 0, this);
                                 expr.setParentClause(this);
                                 expr.setSQLModel(getSQLModel());
                                 expr.setParentQuery(getParentQuery());
                                 TextOperand left = new TextOperand(expr, leftSb.toString());
                                 TextOperand right = new TextOperand(expr, rightSb.toString());
                                 expr.setLeftOperand(left);
                                 expr.setRightOperand(right);
                                 // in case we already have the expression, drop this join relationship
                                 if (!m_expressions.isEmpty()) {
                                    for (int n = 0; n < m_expressions.size(); n++) {
                                       Expression existingExpr = (Expression)m_expressions.get(n);
                                       if (existingExpr.equals(expr)) {
                                          expr.dispose();
                                          expr = null;
                                          break;
                                       }
                                    }
                                 }
                                 if (expr != null) {
                                    addExpression(expr);
                                    alLeftTables.remove(leftSrcTable);
                                    alRightTables.remove(rightSrcTable);
                                    matchFound = true;
                                 }
                              }
                           }
                        }
                        if (matchFound == true) break;
                     }
                  }
               }
            }
         }
      }
   }
   // Column-name matching is the last fallback and runs only when both sides still have unmatched
   // tables.
   if (alLeftTables.size() > 0 && alRightTables.size() > 0) {
      findColumnRelationships(leftTables, rightTables);
   }
}

/**
 * Pairs columns whose names match ignoring case and whose types match ignoring case; for type "N"
 * the lengths must also agree, for other types they need not. The names come from each table
 * column's own code generation.
 */
private void findColumnRelationships(List leftTables, List rightTables) throws MdException, RemoteException {
   ArrayList alLeftTables = new ArrayList(leftTables.size());
   alLeftTables.addAll(leftTables);
   ArrayList alRightTables = new ArrayList(rightTables.size());
   alRightTables.addAll(rightTables);
   CodegenRequest cgReq = getSQLModel().getCodegenRequest();
   for (int i = 0; i < leftTables.size(); i++) {
      AbstractTable leftSrcTable = (AbstractTable)leftTables.get(i);
      // Works on the source tables' column wrappers, which supply the generated names below.
      List alLeftColumns = leftSrcTable.getTableColumns();
      for (int j = 0; j < alLeftColumns.size(); j++) {
         boolean matchFound = false;
         TableColumn leftTblCol = (TableColumn)alLeftColumns.get(j);
         Column leftColumn = leftTblCol.getColumn();
         String leftName = leftColumn.getSASColumnName();
         String leftType = leftColumn.getSASColumnType();
         int leftLength = leftColumn.getSASColumnLength();
         for (int k = 0; k < rightTables.size(); k++) {
            AbstractTable rightSrcTable = (AbstractTable)rightTables.get(k);
            List alRightColumns = rightSrcTable.getTableColumns();
            for (int l = 0; l < alRightColumns.size(); l++) {
               TableColumn rightTblCol = (TableColumn)alRightColumns.get(l);
               Column rightColumn = rightTblCol.getColumn();
               String rightName = rightColumn.getSASColumnName();
               String rightType = rightColumn.getSASColumnType();
               int rightLength = rightColumn.getSASColumnLength();
               boolean found = false;
               // Example: left Amount of type N and length 8 matches right AMOUNT of type N and
               // length 8, but not length 4; a non-N pair matches whatever the lengths.
               if (rightName.equalsIgnoreCase(leftName)) {
                  if (rightType.equalsIgnoreCase(leftType)) {
                     if (rightType.equalsIgnoreCase("N")) {
                        if (rightLength == leftLength) {
                           found = true;
                        }
                     }
                     else {
                        found = true;
                     }
                  }
               }
               if (found == true) {
                  if (m_expressions == null) {
                     m_expressions = new ArrayList();
                  }
                  String logicalOperator = "";
                  if (m_expressions.size() > 0) {
                     logicalOperator = "and";
                  }
                  StringBuffer leftSb = leftTblCol.getCodegenColumnName(cgReq, getParentQuery());
                  StringBuffer rightSb = rightTblCol.getCodegenColumnName(cgReq, getParentQuery());
                  Expression expr = new Expression(logicalOperator, null, "=", null, 0, 0, this);
                  expr.setParentClause(this);
                  expr.setSQLModel(getSQLModel());
                  expr.setParentQuery(getParentQuery());
                  TextOperand left = new TextOperand(expr, leftSb.toString());
                  TextOperand right = new TextOperand(expr, rightSb.toString());
                  expr.setLeftOperand(left);
                  expr.setRightOperand(right);
                  // in case we already have the expression, drop this join relationship
                  if (!m_expressions.isEmpty()) {
                     for (int n = 0; n < m_expressions.size(); n++) {
                        Expression existingExpr = (Expression)m_expressions.get(n);
                        if (existingExpr.equals(expr)) {
                           expr.dispose();
                           expr = null;
                           break;
                        }
                     }
                  }
                  if (expr != null) {
                     addExpression(expr);
                     alLeftTables.remove(leftSrcTable);
                     alRightTables.remove(rightSrcTable);
                     matchFound = true;
                     // One condition per right table for this left column; the loop then moves to
                     // the next right table.
                     break;
                  }
               }
            }
         }
         // After the first left column that matched anything, the remaining columns of this left
         // table are not examined, so each left table adds at most one condition per right table.
         if (matchFound == true) break;
      }
   }
}
}
