package com.ralnoro.wadmin.transforms.sql.editor;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.sql.ICaseStatement;
import com.ralnoro.etl.models.job.transforms.sql.IClause;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.wadmin.visuals.common.TablesPaletteTreeModel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The dialogs that the SQL editor's expression, case and mappings panels
 * open to build a part of an expression: the CASE editor, the expression
 * builder and the column chooser, and the insertion of chosen text into the
 * text being edited.
 */
public class SQLExpressionActions
{
	private static final WAdminResource bundle = WAdminResource.getBundle(SQLExpressionActions.class);

	/**
	 * Only static methods; never instantiated.
	 */
	private SQLExpressionActions()
	{
	}

	/**
	 * Edits a CASE statement of a clause in a dialog. The dialog's edits of
	 * the model are recorded in the given undo manager instead of the model's,
	 * so that the caller adds them to the model's history on OK or undoes them
	 * on Cancel.
	 * @param caseStatement the CASE statement to edit
	 * @param clause the clause the statement is used in
	 * @param mgrUndo the undo manager that receives the dialog's edits
	 * @return whether the dialog was closed with OK
	 */
	public static boolean showCaseDialog(ICaseStatement caseStatement, IClause clause, UndoManager mgrUndo)
	{
		IModel model = caseStatement.getModel();
		// The model's own undo manager is swapped out for the dialog and restored in the finally
		// block on every path, including the exception paths.
		UndoManager mgrModel = model.getUndoManager();
		model.setUndoManager(mgrUndo);
		try
		{
			CaseStatementPanel pnlCase = new CaseStatementPanel(caseStatement, clause);
			pnlCase.moveDataToView();
			WAStandardDialog dlg = new WAStandardDialog(
				Workspace.getWorkspace(),
				bundle.getString("SQLExpressionActions.CaseDialog.Title.txt"), //$NON-NLS-1$
				true,
				pnlCase);
			// A model that cannot be edited opens the dialog read-only.
			dlg.setEditable(model.isEditable());
			dlg.setResizable(true);
			dlg.pack();
			dlg.setLocationRelativeTo(Workspace.getWorkspace());
			dlg.show();
			// On Cancel the edits are still in mgrUndo; the caller must undo them there.
			return dlg.getReturnValue() == WAStandardDialog.OK;
		}
		catch (MdException ex)
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading"); //$NON-NLS-1$
			return false;
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			return false;
		}
		finally
		{
			model.setUndoManager(mgrModel);
		}
	}

	/**
	 * Builds an expression over the columns of the clause's source tables and
	 * target table in the expression builder.
	 * @param clause the clause the expression is used in
	 * @param sExpression the expression to start from, or null
	 * @return the built expression, or null when the dialog was cancelled
	 */
	public static String showExpressionBuilder(IClause clause, String sExpression)
	{
		// A query is given its own sources; any other clause uses the query it belongs to.
		IQuery query = (clause instanceof IQuery) ? (IQuery)clause : clause.getParentQuery();
		List lTables = new ArrayList();
		ITable[] aSources = query.getSourcesInFrom();
		// A null array or null entries are skipped.
		for (int iTable = 0; aSources != null && iTable < aSources.length; iTable++)
			if (aSources[iTable] != null)
				lTables.add(aSources[iTable]);
		// The target table comes after the sources in the builder's table list.
		if (query.getTargetTable() != null)
			lTables.add(query.getTargetTable());

		ExpressionBuilderTab tabExpression = new ExpressionBuilderTab(
			null, (ITable[])lTables.toArray(new ITable[lTables.size()]), true);
		tabExpression.setExpression(sExpression != null ? sExpression : ""); //$NON-NLS-1$
		WAStandardDialog dlg = new WAStandardDialog(
			Workspace.getWorkspace(),
			bundle.getString("SQLExpressionActions.ExpressionBuilder.Title.txt"), //$NON-NLS-1$
			true,
			tabExpression);
		dlg.setResizable(true);
		dlg.pack();
		dlg.setLocationRelativeTo(Workspace.getWorkspace());
		dlg.show();
		// Null on Cancel, even if the expression was edited.
		return dlg.getReturnValue() == WAStandardDialog.OK ? tabExpression.getExpression() : null;
	}

	/**
	 * Lets the user choose columns of the palette's tables, named in SQL syntax.
	 * @return the chosen columns, separated by commas, or null when cancelled
	 */
	public static String showChooseColumnsDialog(TablesPaletteTreeModel mdlTables)
	{
		return showChooseColumnsDialog(mdlTables, true);
	}

	/**
	 * Lets the user choose columns of the palette's tables.
	 * @param bUseSQLSyntax whether the columns are qualified by their table's
	 * alias, as SQL names them
	 * @return the chosen columns, separated by commas, or null when cancelled
	 */
	public static String showChooseColumnsDialog(TablesPaletteTreeModel mdlTables, boolean bUseSQLSyntax)
	{
		ColumnSelectorDialog dlg = new ColumnSelectorDialog(mdlTables);
		dlg.setUseSQLSyntax(bUseSQLSyntax);
		dlg.setResizable(true);
		dlg.show();
		if (dlg.getReturnValue() != WAStandardDialog.OK)
			return null;
		String[] aNames = dlg.getSelectedTableColumnNames();
		// Choosing no column returns null, the same as Cancel.
		if (aNames.length == 0)
			return null;
		// For example, ["a.x", "b.y"] gives "a.x, b.y".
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
		// With no selection, replaceSelection inserts at the caret.
		txtOperand.replaceSelection(sText);
		return txtOperand.getText();
	}
}
