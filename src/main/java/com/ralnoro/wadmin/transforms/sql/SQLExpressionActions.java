package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.wadmin.transforms.sql.model.CaseStatement;
import com.ralnoro.wadmin.transforms.sql.model.ClauseInterface;
import com.ralnoro.wadmin.transforms.sql.model.ResultMapping;
import com.ralnoro.wadmin.transforms.sql.model.SubQuery;
import com.ralnoro.wadmin.transforms.sql.model.TableColumn;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import javax.swing.text.JTextComponent;

/**
 * The dialogs that the query designer's expression, case and mappings
 * panels open to build a part of an expression: the CASE editor, the
 * expression builder and the column chooser; the insertion of chosen text
 * into the text being edited; and the navigation to a subquery.
 */
public class SQLExpressionActions
{
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLExpressionActions.class);

	/**
	 * Only static helpers; no instances.
	 */
	private SQLExpressionActions()
	{
	}

	/**
	 * Edits a CASE statement in a dialog; the panel's edits are recorded in
	 * the given undo manager.
	 * @return whether the dialog was closed with OK
	 */
	public static boolean showCaseDialog(CaseStatement caseStatement, WAUndoManager mgrUndo)
	{
		CasePanel pnlCase = new CasePanel(caseStatement);
		// Edits in the panel go to the caller's undo manager, so they can be undone there.
		pnlCase.setWAUndoManager(mgrUndo);
		WAStandardDialog dlg = new WAStandardDialog(
			Workspace.getWorkspace(),
			bundle.getString("SQLExpressionActions.CaseDialog.Title.txt"), //$NON-NLS-1$
			true,
			pnlCase);
		dlg.setResizable(true);
		dlg.pack();
		dlg.setLocationRelativeTo(Workspace.getWorkspace());
		// The dialog is modal, so show returns only once it is closed; the return value is read
		// after.
		dlg.show();
		return dlg.getReturnValue() == WAStandardDialog.OK;
	}

	/**
	 * Shows the subquery in the query designer.
	 */
	public static void showSubquery(QueryDesignerPanel pnlDesigner, SubQuery subQuery)
	{
		pnlDesigner.navigateToClause(subQuery);
	}

	/**
	 * Builds an expression over the columns of the clause's tables.
	 * @param sExpression the expression to start from, or null
	 * @return the built expression, or null when the dialog was cancelled
	 */
	public static String showExpressionBuilder(ClauseInterface clause, String sExpression)
	{
		return showExpressionBuilder(clause, sExpression,
			bundle.getString("SQLExpressionActions.ExpressionBuilder.Title.txt")); //$NON-NLS-1$
	}

	/**
	 * Builds the expression of a mapping of the select; the dialog names the
	 * mapping's target column.
	 * @return the built expression, or null when the dialog was cancelled
	 */
	public static String showExpressionBuilder(ClauseInterface clause, String sExpression, ResultMapping mapping)
	{
		TableColumn target = mapping != null ? mapping.getTargetColumn() : null;
		// The title names the target column when the mapping has one, and otherwise is the plain
		// title.
		String sTitle = target != null ?
			bundle.formatString("SQLExpressionActions.ExpressionBuilder.Title.ColumnName.fmt", target.getName()) : //$NON-NLS-1$
			bundle.getString("SQLExpressionActions.ExpressionBuilder.Title.txt"); //$NON-NLS-1$
		return showExpressionBuilder(clause, sExpression, sTitle);
	}

	private static String showExpressionBuilder(ClauseInterface clause, String sExpression, String sTitle)
	{
		SQLExpressionBuilderTab tabExpression = new SQLExpressionBuilderTab(clause);
		// With null, the builder starts empty.
		if (sExpression != null)
			tabExpression.setExpression(sExpression);
		WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, tabExpression);
		dlg.setResizable(true);
		dlg.pack();
		dlg.setLocationRelativeTo(Workspace.getWorkspace());
		dlg.show();
		// Cancel gives null, which differs from an empty built expression.
		return dlg.getReturnValue() == WAStandardDialog.OK ? tabExpression.getExpression() : null;
	}

	/**
	 * Lets the user choose columns of the tables of the tree.
	 * @return the chosen columns' full names, separated by commas, or null when cancelled
	 */
	public static String showChooseColumnsDialog(TableViewTreeModel mdlTableView)
	{
		ColumnSelectorDialog dlg = new ColumnSelectorDialog(mdlTableView);
		// The dialog's constructor already packed and placed it.
		dlg.allowMultipleSelection();
		dlg.setResizable(true);
		dlg.show();
		if (dlg.getReturnValue() != WAStandardDialog.OK)
			return null;
		String[] aNames = dlg.getSelectedTableColumnNames();
		// OK with no names chosen also gives null, as cancel does.
		if (aNames.length == 0)
			return null;
		// Names are joined with a comma and a space. For example, X and Y give "X, Y".
		StringBuffer buf = new StringBuffer(aNames[0]);
		for (int iName = 1; iName < aNames.length; iName++)
			buf.append(", ").append(aNames[iName]); //$NON-NLS-1$
		return buf.toString();
	}

	/**
	 * Puts the text into the text component in place of its selection, or at
	 * its caret when nothing is selected.
	 * @return the component's whole text afterwards
	 */
	public static String modifyOperand(JTextComponent txtOperand, String sText)
	{
		// With nothing selected, replaceSelection inserts at the caret.
		txtOperand.replaceSelection(sText);
		return txtOperand.getText();
	}
}
