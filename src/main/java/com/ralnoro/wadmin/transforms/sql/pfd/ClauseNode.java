package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.graphics.components.pfd.PFDDrawablePrimitive;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.SelectResults;
import com.ralnoro.wadmin.transforms.sql.model.Where;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.visuals.pfd.WsPFDIconNode;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Diagram node for one clause of a SQL query; its edit and delete actions work on the wrapped
 * clause.
 */
public class ClauseNode
	extends WsPFDIconNode
{
	// Localizable resources
	private static WAdminResource bundle = WAdminResource.getBundle(ClauseNode.class);

	// Default clause actions
	protected WsAbstractAction m_actEdit;
	protected WsAbstractAction m_actDelete;

	// Default clause visual properties
	private static final Color CLAUSE_BORDER = new Color(0, 0, 132);
	private static final Color CLAUSE_FILL = new Color(198, 198, 255);

	private ClauseInterface m_clause;

	// Constructor
	public ClauseNode(ClauseInterface clause)
	{
		// Call base class
		super(DEFAULT_LOCATION, DEFAULT_SIZE, 3, clause.getIcon(), clause.getName());

		// Set members
		m_clause = clause;

		// Create actions
		m_actEdit = createEditAction();
		m_actDelete = createDeleteAction();

		// Setup member data
		m_actDelete.setEnabled(isEditable() && !(m_clause instanceof SelectResults));
		setDeleteAction(m_actDelete);
	}

	/**
	 * Initializes drawable to their default values
	 */
	protected void initialize()
	{
		// Call base class
		super.initialize();

		// Set visual properties
		PFDDrawablePrimitive draw = getDrawable();
		// Clause nodes share a thick dark blue border and a light blue fill so they stand apart
		// from table nodes.
		draw.getPen().setLineWidth(3.0F);
		draw.getPen().setColor(ClauseNode.CLAUSE_BORDER);
		draw.getBrush().setColor(ClauseNode.CLAUSE_FILL);
	}

	public ClauseInterface getClause()
	{
		return m_clause;
	}

	public void addPopupMenuItems(JPopupMenu menuPopup)
	{
		// Add all default actions
		menuPopup.add(m_actEdit);
		menuPopup.add(m_actDelete);
	}

	public void setActive(boolean bActive)
	{
		// Call base class
		super.setActive(bActive);

		// Change action states
		m_actEdit.setActive(bActive);
		m_actDelete.setActive(bActive);
	}

	public void setEditable(boolean bEditable)
	{
		// Call base class
		super.setEditable(bEditable);
	}

	public boolean isDropValid(Point ptEvent, List lObjects)
	{
		// Clause nodes accept no drop; both paths return false whatever the list holds.
		if (lObjects.size() != 1)
		{
			// We do not support multiple objects
			return false;
		}

		// Default to false
		return false;
	}

	public boolean drop(Point ptEvent, List lObjects)
	{
		// Verify that we can handle this drop
		if (lObjects.size() != 1)
		{
			// We do not support multiple objects
			return false;
		}

		// Default to false
		return false;
	}

	protected WsAbstractAction createEditAction()
	{
		return new ClauseNode.EditAction();
	}

	protected WsAbstractAction createDeleteAction()
	{
		return new ClauseNode.DeleteAction();
	}

	private class EditAction
		extends WsAbstractAction
	{
		public EditAction()
		{
			// Edit runs whatever default action the node has, and does nothing if there is none or
			// it is disabled.
			super(ClauseNode.bundle, "ClauseNode.Action.Edit", 257);
		}

		public void actionPerformed(ActionEvent ev)
		{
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
			super(ClauseNode.bundle, "ClauseNode.Action.Delete", 258);
			setMenuSupportId("delete");
		}

		public void actionPerformed(ActionEvent ev)
		{
			// Removing a WHERE clause that has expressions while the query relies on an implicit
			// join needs confirmation first.
			if (m_clause instanceof Where && m_clause.getParentQuery().hasImplicitJoin() &&
			 ((Where)m_clause).getExpressions().size() > 0)
			{
				String sTitle = getText();
				String sMessage = bundle.getString("ClauseNode.DeleteWhereWithImplicitJoinWarning.txt");

				// Ask user to confirm OK/Cancel
				int eAnswer = MessageUtil.displayMessage
				(
					sMessage, sTitle,
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE
				);

				// If user does not wish to delete, don't bother refreshing
				if (eAnswer != JOptionPane.OK_OPTION)
				{
					// Cancel or close leaves the clause in place.
					return;
				}
			}

			// The parent query owns the clause, so removing it there takes the node off the
			// diagram.
			m_clause.getParentQuery().removeClause(m_clause);
		}
	}
}
