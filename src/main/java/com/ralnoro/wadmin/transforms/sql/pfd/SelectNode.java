/*
 * Draws the select clause as a box node whose popup menu toggles distinct and implicit-column
 * selection on its SelectResults clause, and which accepts a dropped JoinType to insert a join
 * over the query's current source. initialize creates the two toggle actions, addPopupMenuItems
 * sets their checked state from the clause each time the menu is built, and setEditable and
 * setActive pass their state on to them.
 */
package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;

/** A specialized box node for the results of a select clause.
 * This node presents a popup menu that can be used to toggle on and off two properties:
 * select distinct and select star (implicit columns).
 */
public class SelectNode extends ClauseNode {

    /** For I18N support. */
    private static WAdminResource bundle = WAdminResource.getBundle(SelectNode.class);

    private WsAbstractToggleAction m_actSelectStar;
    private WsAbstractToggleAction m_actDistinct;

    /** Creates a SelectNode.
     * @param select The SelectResults clause represented by this node.
     */
    public SelectNode(SelectResults select) {
        super(select);
    }

    /** @see ClauseNode#initialize() */
    protected void initialize() {
        // The two toggle actions are created here, and setEditable and setActive rely on them.
        super.initialize();
        m_actDistinct = new DistinctAction();
        m_actSelectStar = new SelectStarAction();
    }

    /** @see ClauseNode#addPopupMenuItems(JPopupMenu) */
    public void addPopupMenuItems(JPopupMenu menuPopup) {
        SelectResults select = (SelectResults) getClause();
        // Reading the clause each time keeps the check marks right even if the flags were changed
        // elsewhere.
        m_actDistinct.setSelected(select.useDistinct());
        m_actSelectStar.setSelected(select.useImplicit());

        menuPopup.add(m_actEdit);
        menuPopup.add(m_actDelete);
        menuPopup.addSeparator();
        menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actDistinct));
        menuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actSelectStar));

    }

    /** @see ClauseNode#setEditable(boolean) */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        m_actDistinct.setEnabled(bEditable);
        m_actSelectStar.setEnabled(bEditable);
        // The delete action stays disabled whatever the editable state, so the select clause
        // cannot be removed from its node.
        m_actDelete.setEnabled(false);
    }

    /** @see WsAbstractNode#setActive(boolean) */
    public void setActive(boolean bActive) {
        super.setActive(bActive);
        m_actDistinct.setActive(bActive);
        m_actSelectStar.setActive(bActive);
    }

    /** @see PFDPrimitive#isDropValid(Point, List)  */
    public boolean isDropValid(Point ptEvent, List lObjects) {
        // Only a single JoinType is accepted here.
        if (lObjects.size() != 1) {
            return false;
        }
        return (lObjects.get(0) instanceof JoinType);
    }

    /** @see PFDPrimitive#drop(Point, List)  */
    public boolean drop(Point ptEvent, List lObjects) {
        if (lObjects.size() != 1) {
            return false;
        }
        Object obj = lObjects.get(0);
        if (obj instanceof JoinType) {
            // The query's current From source is handed to insertJoin together with the join type
            // taken from the dropped object.
            SourceTableInterface src = getClause().getParentQuery().getFrom().getSource();
            getClause().getParentQuery().insertJoin(((JoinType) obj).getJoinType(), src);
            return true;
        }
        return false;
    }

    /**
     * The SelectDistinct Action.
     */
    private class DistinctAction extends WsAbstractToggleAction {
        public DistinctAction() {
            super(bundle, "SelectNode.Action.SelectDistinct", 257);
        }
        /**
         * Copies the action's selected state into the clause's distinct flag.
         */
        public void actionPerformed(ActionEvent ev) {
            ((SelectResults) getClause()).setUseDistinct(isSelected());
        }
    }

    /**
     * The SelectStar Action.
     */
    private class SelectStarAction extends WsAbstractToggleAction {
        public SelectStarAction() {
            super(bundle, "SelectNode.Action.SelectStar", 257);
        }
        /**
         * Copies the action's selected state into the clause's implicit-column flag.
         */
        public void actionPerformed(ActionEvent ev) {
            ((SelectResults) getClause()).setUseImplicit(isSelected());
        }
    }
}
