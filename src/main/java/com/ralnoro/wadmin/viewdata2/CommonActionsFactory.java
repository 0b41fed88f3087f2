package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.wadmin.viewdata2.event.CommonActionsExceptionDefaultHandler;
import com.ralnoro.wadmin.viewdata2.event.CommonActionsExceptionHandler;
import com.ralnoro.wadmin.viewdata2.event.ViewDataModelAdapter;
import com.ralnoro.wadmin.viewdata2.event.ViewDataTableListener;
import com.ralnoro.wadmin.viewdata2.event.ViewDataUndoManagerListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsTablePrinter;
import com.ralnoro.workspace.WsTitledPageFormat;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.UndoableEdit;

/**
 * CommonActionsFactory is a factory for common view data actions. By providing
 * common factories for supported view data actions we strive to maintain a
 * consistent behavior across all view data implementations while at the same
 * time we provide the flexibility to be customized by launching class.
 */

public class CommonActionsFactory {

	private static WAdminResource bundle = WAdminResource
			.getBundle(CommonActionsFactory.class);

	/**
	 * Option for using default exception behavior. The exception handlers for
	 * view are factories required when generating actions. However, if default
	 * message behavior is to be used, these values can be supplied when
	 * creating actions in order to maintain a standard set of handlers.
	 */
	public final static CommonActionsExceptionHandler DEFAULT_HANDLER = new CommonActionsExceptionDefaultHandler();

	/**
	 * Option for using show message once behavior. The exception handlers for
	 * view are factories required when generating actions. However, if default
	 * show message once behavior is to be used, these values can be supplied
	 * when creating actions in order to maintain a standard set of handlers.
	 */
	public final static CommonActionsExceptionHandler SHOW_MESSAGE_HANDLER = new ShowMessageExceptionHandler();

	/**
	 * Get is a widget initialized with the goto row navigation components.
	 * The navigation bar is initialized with the following components:
	 * <ul>
	 * <li>Goto row label
	 * <li>Goto row field
	 * <li>Goto row button
	 * </ul>
	 * 
	 * @param table
	 *            is the view data table that is the source of the navigational
	 *            information.
	 * @return the initialize tool bar which can be added to the users Tool Bar.
	 */
	public static JToolBar getGoToRowWidget(ViewDataTable table) {
		return getGoToRowWidget(table, null);
	}

	/**
	 * Get is a widget initialized with the goto row navigation components.
	 * The navigation bar is initialized with the following components:
	 * <ul>
	 * <li>Goto row label
	 * <li>Goto row field
	 * <li>Goto row button
	 * </ul>
	 * 
	 * @param table
	 *            is the view data table that is the source of the navigational
	 *            information.
	 * @param handler
	 *            is exception handler to be used when exceptions occur during
	 *            the execution of the action.
	 * @return the initialize tool bar which can be added to the users Tool Bar.
	 */
	public static JToolBar getGoToRowWidget(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		// A null handler gets the row-specific handler here, not DEFAULT_HANDLER, so out-of-range
		// rows show the friendlier message.
		return new GoToRowPanel(table, (handler != null) ? handler
				: new GoToRowExceptionHandler());
	}

	/**
	 * Get is a GoToFirstRowAction with default exception handling. The go to
	 * first row action navigates to the first row in the table.
	 * 
	 * @param table
	 *            is the table from which the first row is to be navigated
	 *            to/from.
	 * @return the newly instantiated go to first row action.
	 */
	public static WsAbstractAction getGoToFirstRowAction(ViewDataTable table) {
		return getGoToFirstRowAction(table, null);
	}

	/**
	 * Get is a GoToFirstRowAction. The go to first row action navigates to the
	 * first row in the table.
	 * 
	 * @param table
	 *            is the table from which the first row is to be navigated
	 *            to/from.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated go to first row action.
	 */
	public static WsAbstractAction getGoToFirstRowAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new GoToFirstRowAction(table, handler);
	}

	/**
	 * Get is a GoToLastRowAction with default exception handling. The go to
	 * last row action navigates to the last row in the table.
	 * 
	 * @param table
	 *            is the table from which the last row is to be navigated
	 *            to/from.
	 * @return the newly instantiated go to last row action.
	 */
	public static WsAbstractAction getGoToLastRowAction(ViewDataTable table) {
		return getGoToLastRowAction(table, null);
	}

	/**
	 * Get is a GoToLastRowAction. The go to last row action navigates to the
	 * last row in the table.
	 * 
	 * @param table
	 *            is the table from which the last row is to be navigated
	 *            to/from.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated go to last row action.
	 */
	public static WsAbstractAction getGoToLastRowAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new GoToLastRowAction(table, handler);
	}

	/**
	 * Get is a action that shows the search screen with default exception
	 * handling. The default exception handler will display all exceptions in a
	 * separate exception dialog.
	 * 
	 * @param search
	 *            is the search tool area to be displayed by the action.
	 * @return the newly instantiated search action
	 */
	public static WsAbstractToggleAction getShowSearchScreenAction(
			SearchToolArea search) {
		return getShowSearchScreenAction(search, null);
	}

	/**
	 * Get is a action that shows the search screen.
	 * 
	 * @param search
	 *            is the search tool area to be displayed by the action.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated search action
	 */
	public static WsAbstractToggleAction getShowSearchScreenAction(
			SearchToolArea search, CommonActionsExceptionHandler handler) {
		return new ShowSearchScreenAction(search, handler);
	}

	/**
	 * Get is a view data query option action that shows the sort screen with
	 * default exception handling. The default exception handler will display
	 * all exceptions in a separate exception dialog.
	 * 
	 * @param queryOptions
	 *            is the query options dialog to be displayed by the action.
	 * @return the newly instantiated sort screen action
	 */
	public static WsAbstractToggleAction getShowSortScreenAction(
			QueryOptionsDialog queryOptions) {
		return getShowSortScreenAction(queryOptions, null);
	}

	/**
	 * Get is a view data query option action that shows the sort screen.
	 * 
	 * @param queryOptions
	 *            is the query options dialog to be displayed by the action.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated sort screen action
	 */
	public static WsAbstractToggleAction getShowSortScreenAction(
			QueryOptionsDialog queryOptions, CommonActionsExceptionHandler handler) {
		return new ShowSortScreenAction(queryOptions, handler);
	}

	/**
	 * Get is a view data query option action that shows the filter screen with
	 * default exception handling. The default exception handler will display
	 * all exceptions in a separate exception dialog.
	 * 
	 * @param queryOptions
	 *            is the query options dialog to be displayed by the action.
	 * @return the newly instantiated filter screen action
	 */
	public static WsAbstractToggleAction getShowFilterScreenAction(
			QueryOptionsDialog queryOptions) {
		return getShowFilterScreenAction(queryOptions, null);
	}

	/**
	 * Get is a view data query option action that shows the filter screen.
	 * 
	 * @param queryOptions
	 *            is the query options dialog to be displayed by the action.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated filter screen action
	 */
	public static WsAbstractToggleAction getShowFilterScreenAction(
			QueryOptionsDialog queryOptions, CommonActionsExceptionHandler handler) {
		return new ShowFilterScreenAction(queryOptions, handler);
	}

	/**
	 * Get is a view data query option action that shows the subset screen with
	 * default exception handling. The default exception handler will display
	 * all exceptions in a separate exception dialog.
	 * 
	 * @param queryOptions
	 *            is the query options dialog to be displayed by the action.
	 * @return the newly instantiated subset screen action
	 */
	public static WsAbstractToggleAction getShowSubsetScreenAction(
			QueryOptionsDialog queryOptions) {
		return getShowSubsetScreenAction(queryOptions, null);
	}

	/**
	 * Get is a view data query option action that shows the subset screen.
	 * 
	 * @param queryOptions
	 *            is the query options dialog to be displayed by the action.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated subset screen action
	 */
	public static WsAbstractToggleAction getShowSubsetScreenAction(
			QueryOptionsDialog queryOptions, CommonActionsExceptionHandler handler) {
		return new ShowSubsetScreenAction(queryOptions, handler);
	}

	/**
	 * Get is a view data action that shows or hides the metadata column names
	 * with default exception handling. The default exception handler will
	 * display all exceptions in a separate exception dialog.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @return the newly instantiated show column name action
	 */
	public static WsAbstractToggleAction getShowMetadataColumnNameAction(
			ViewDataModel model) {
		return getShowMetadataColumnNameAction(model, null);
	}

	/**
	 * Get is a view data action that shows or hides the metadata column names.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated show column name action
	 */
	public static WsAbstractToggleAction getShowMetadataColumnNameAction(
			ViewDataModel model, CommonActionsExceptionHandler handler) {
		return new ShowMetadataColumnNameAction(model, handler);
	}

	/**
	 * Get is a view data action that shows or hides the metadata column label
	 * with default exception handling. The default exception handler will
	 * display all exceptions in a separate exception dialog.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @return the newly instantiated show column label action
	 */
	public static WsAbstractToggleAction getShowMetadataColumnLabelAction(
			ViewDataModel model) {
		return getShowMetadataColumnLabelAction(model, null);
	}

	/**
	 * Get is a view data action that hides or shows the metadata column labels.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated show column label action
	 */
	public static WsAbstractToggleAction getShowMetadataColumnLabelAction(
			ViewDataModel model, CommonActionsExceptionHandler handler) {
		return new ShowMetadataColumnLabelAction(model, handler);
	}

	/**
	 * Get is a view data action that hides or shows the column metadata name
	 * with default exception handling. The default exception handler will
	 * display all exceptions in a separate exception dialog.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @return the newly instantiated show column metadata name action
	 */
	public static WsAbstractToggleAction getShowMetadataColumnMetadataNameAction(
			ViewDataModel model) {
		return getShowMetadataColumnMetadataNameAction(model, null);
	}

	/**
	 * Get is a view data action that hides or shows the column metadata name.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated show column metadata name action
	 */
	public static WsAbstractToggleAction getShowMetadataColumnMetadataNameAction(
			ViewDataModel model, CommonActionsExceptionHandler handler) {
		return new ShowMetadataColumnMetadataNameAction(model, handler);
	}

	/**
	 * Get is a view data action that shows or hides the JDBC column names
	 * with default exception handling. The default exception handler will
	 * display all exceptions in a separate exception dialog.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @return the newly instantiated show column name action
	 */
	public static WsAbstractToggleAction getShowJDBCColumnNameAction(
			ViewDataJDBCModel model) {
		return getShowJDBCColumnNameAction(model, null);
	}

	/**
	 * Get is a view data action that shows or hides the JDBC column names.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated show column name action
	 */
	public static WsAbstractToggleAction getShowJDBCColumnNameAction(
			ViewDataJDBCModel model, CommonActionsExceptionHandler handler) {
		return new ShowJDBCColumnNameAction(model, handler);
	}

	/**
	 * Get is a view data action that shows or hides the JDBC column label
	 * with default exception handling. The default exception handler will
	 * display all exceptions in a separate exception dialog.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @return the newly instantiated show column label action
	 */
	public static WsAbstractToggleAction getShowJDBCColumnLabelAction(
			ViewDataJDBCModel model) {
		return getShowJDBCColumnLabelAction(model, null);
	}

	/**
	 * Get is a view data action that hides or shows the JDBC column labels.
	 * 
	 * @param model
	 *            is the view data model that will be the source of column
	 *            naming preferences.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated show column label action
	 */
	public static WsAbstractToggleAction getShowJDBCColumnLabelAction(
			ViewDataJDBCModel model, CommonActionsExceptionHandler handler) {
		return new ShowJDBCColumnLabelAction(model, handler);
	}

	/**
	 * Get is a view data action that enables or disables the metadata column
	 * formats with default exception handling. The default exception handler
	 * will display all exceptions in a separate exception dialog.
	 * 
	 * @param model
	 *            is the view data model that will be source/destination for
	 *            apply formats preference.
	 * @return the newly instantiated apply metadata formats action.
	 */
	public static WsAbstractToggleAction getApplyMetadataFormatsAction(
			ViewDataModel model) {
		return getApplyMetadataFormatsAction(model, null);
	}

	/**
	 * Get is a view data action that enables or disables the metadata column
	 * formats.
	 * 
	 * @param model
	 *            is the view data model that will be source/destination for
	 *            apply formats preference.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated apply metadata formats action.
	 */
	public static WsAbstractToggleAction getApplyMetadataFormatsAction(
			ViewDataModel model, CommonActionsExceptionHandler handler) {
		return new ApplyMetadataFormatsAction(model, handler);
	}

	/**
	 * Get is a UndoRedoActionGroup with default exception handling. The group
	 * consists of actions for managing undo/redo.
	 * 
	 * @param undoManager
	 *            is the ViewDataUndoManager which will service the group of
	 *            undo/redo actions.
	 * @return the newly instantiated undo redo action group.
	 */
	public static UndoRedoActionGroup getUndoRedoActionGroup(
			ViewDataUndoManager undoManager) {
		return getUndoRedoActionGroup(undoManager, null);
	}

	/**
	 * Get is a UndoRedoActionGroup. The group consists of actions for managing
	 * undo/redo.
	 * 
	 * @param undoManager
	 *            is the ViewDataUndoManager which will service the group of
	 *            undo/redo actions.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated undo redo action group.
	 */
	public static UndoRedoActionGroup getUndoRedoActionGroup(
			ViewDataUndoManager undoManager, CommonActionsExceptionHandler handler) {
		return new UndoRedoActionGroup(undoManager, handler);
	}

	/**
	 * Get is a CopyAction with default exception handling. The action
	 * encapsulates the ability to copy the contents of the selected cells to a
	 * Clipboard.
	 * 
	 * @param table
	 *            is the ViewDataTable from which the data is to be copied to
	 *            the clip board.
	 * @return the newly instantiated copy action.
	 */
	public static WsAbstractAction getCopyAction(ViewDataTable table) {
		return getCopyAction(table, null);
	}

	/**
	 * Get is a CopyAction. The action encapsulates the ability to copy the
	 * contents of the selected cells to a Clipboard.
	 * 
	 * @param table
	 *            is the ViewDataTable from which the data is to be copied to
	 *            the clip board.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated copy action.
	 */
	public static WsAbstractAction getCopyAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new CopyAction(table, handler);
	}

	/**
	 * Get is a PasteAction with default exception handling. The action
	 * encapsulates the ability to paste the contents of the clipboard into the
	 * currently selected cell or current edit row of the view data table.
	 * 
	 * @param table
	 *            is the ViewDataTable to which the data is to be pasted.
	 * @return the newly instantiated paste action.
	 */
	public static WsAbstractAction getPasteAction(ViewDataTable table) {
		return getPasteAction(table, null);
	}

	/**
	 * Get is a PasteAction. The action encapsulates the ability to paste the
	 * contents of the clipboard into the currently selected cell or current
	 * edit row of the view data table.
	 * 
	 * @param table
	 *            is the ViewDataTable to which the data is to be pasted.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated paste action.
	 */
	public static WsAbstractAction getPasteAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new PasteAction(table, handler);
	}

	/**
	 * Get is a PasteSpecialAction with default exception handling. The action
	 * encapsulates the ability to perform special paste features on the
	 * clipboard contents.
	 * 
	 * @param table
	 *            is the ViewDataTable to which the data is to be pasted.
	 * @return the newly instantiated paste special action.
	 */
	public static WsAbstractAction getPasteSpecialAction(ViewDataTable table) {
		return getPasteSpecialAction(table, null);
	}

	/**
	 * Get is a PasteSpecialAction. The action encapsulates the ability to
	 * perform special paste features on the clipboard contents.
	 * 
	 * @param table
	 *            is the ViewDataTable to which the data is to be pasted.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated paste special action.
	 */
	public static WsAbstractAction getPasteSpecialAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new PasteSpecialAction(table, handler);
	}

	/**
	 * Get is a CommitAction with default exception handling. The action
	 * encapsulates the ability to commit the data in the current edit row of
	 * the view data table.
	 * 
	 * @param table
	 *            is the ViewDataTable whose edit row is to be committed.
	 * @return the newly instantiated commit action.
	 */
	public static WsAbstractAction getCommitAction(ViewDataTable table) {
		return getCommitAction(table, null);
	}

	/**
	 * Get is a CommitAction. The action encapsulates the ability to commit the
	 * data in the current edit row of the view data table.
	 * 
	 * @param table
	 *            is the ViewDataTable whose edit row is to be committed.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated commit action.
	 */
	public static WsAbstractAction getCommitAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new CommitAction(table, handler);
	}

	/**
	 * Get is a DeleteAction with default exception handling. The action
	 * encapsulates the ability to delete the data in the selected rows of the
	 * view data table.
	 * 
	 * @param table
	 *            is the ViewDataTable from which the data is to be deleted.
	 * @return the newly instantiated delete action.
	 */
	public static WsAbstractAction getDeleteAction(ViewDataTable table) {
		return getDeleteAction(table, null);
	}

	/**
	 * Get is a DeleteAction. The action encapsulates the ability to delete the
	 * data in the selected rows of the view data table.
	 * 
	 * @param table
	 *            is the ViewDataTable from which the data is to be deleted.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated delete action.
	 */
	public static WsAbstractAction getDeleteAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new DeleteAction(table, handler);
	}

	/**
	 * Get is a NullBrowseModeAction. The action is used to provide a toggle
	 * button equivalent when values are restricted to browse mode.
	 * 
	 * @return the newly instantiated null browse mode action.
	 */
	public static WsAbstractToggleAction getNullBrowseModeAction() {
		return new NullBrowseModeAction();
	}

	/**
	 * Get is a NullEditModeAction. The action is used to provide a toggle
	 * button equivalent when values are restricted to edit mode.
	 * 
	 * @return the newly instantiated null edit mode action.
	 */
	public static WsAbstractToggleAction getNullEditModeAction() {
		return new NullEditModeAction();
	}

	/**
	 * Get is a PrintAction with default exception handling. The action
	 * encapsulates the ability to print the contents of the data table.
	 * 
	 * @param table
	 *            is the ViewDataTable from which the data is to be printed.
	 * @return the newly instantiated print action.
	 */
	public static WsAbstractAction getPrintAction(ViewDataTable table) {
		return getPrintAction(table, null);
	}

	/**
	 * Get is a PrintAction. The action encapsulates the ability to print the
	 * contents of the data table.
	 * 
	 * @param table
	 *            is the ViewDataTable from which the data is to be printed.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated print action.
	 */
	public static WsAbstractAction getPrintAction(ViewDataTable table,
			CommonActionsExceptionHandler handler) {
		return new PrintAction(table, handler);
	}

	/**
	 * Get is a RefreshAction with default exception handling. The action
	 * encapsulates the ability to refresh the contents of a view data model.
	 * 
	 * @param model
	 *            is the ViewDataModel from which the data is to be refreshed.
	 * @return the newly instantiated refresh action.
	 */
	public static WsAbstractAction getRefreshAction(ViewDataModel model) {
		return getRefreshAction(model, null);
	}

	/**
	 * Get is a RefreshAction. The action encapsulates the ability to refresh
	 * the contents of a view data model.
	 * 
	 * @param model
	 *            is the ViewDataModel from which the data is to be refreshed.
	 * @param handler
	 *            is the handler for any exceptional conditions which occur
	 *            during the execution of the action.
	 * @return the newly instantiated refresh action.
	 */
	public static WsAbstractAction getRefreshAction(ViewDataModel model,
			CommonActionsExceptionHandler handler) {
		return new RefreshAction(model, handler);
	}

	/**
	 * Get is a ViewDataMenuAction, a hidable action which can be used as the
	 * action of a view data menu.
	 */
	public static WsAbstractAction getViewDataMenuAction() {
		return new ViewDataMenuAction();
	}

	/**
	 * GoToRowPanel is widget for providing a text field to be used in
	 * conjunction with the goto row action.
	 * 
	 * 
	 */
	public static class GoToRowPanel extends JToolBar {

		// Associated view data table
		private ViewDataTable m_table;

		// Components
		private JTextField m_txtStartingRow;
		private JButton m_btnGoToRow;
		private GoToRowAction m_actGoToRow;

		/**
		 * Construct an initialized goto row panel for the given table supplying
		 * the custom exception handler for the goto row action. Additionally,
		 * the initialized toolbar will have the following characteristics:
		 * <ul>
		 * <li>Set to rollover.
		 * <li>Is not floatable
		 * </ul>
		 * 
		 * @param table
		 *            is the ViewDataTable to which the goto row action is to be
		 *            associated.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public GoToRowPanel(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super();
			m_table = table;
			setRollover(true);
			setFloatable(false);
			m_actGoToRow = new GoToRowAction(exHandler);
			initialize();
			layoutWidgets();
		}

		/**
		 * Initialize is provided for setting up the components of the goto row
		 * panel. The panel contains a text field for specifying the selection
		 * of a starting row and an action button for navigating directly to the
		 * selected row.
		 */
		protected void initialize() {

			// The text field carries the same action as the button, so pressing Enter in it also
			// navigates.
			m_txtStartingRow = new WAIntTextField(false);
			m_txtStartingRow.setColumns(5);
			m_txtStartingRow.setBorder(new LineBorder(SystemColor.controlDkShadow, 1));
			// Fixed 40 pixel width. The maximum size keeps the box layout from stretching the
			// field across the toolbar.
			m_txtStartingRow.setMinimumSize(new Dimension(40, 0));
			m_txtStartingRow.setMaximumSize(new Dimension(40, 22));
			m_txtStartingRow.setPreferredSize(new Dimension(40, 22));
			m_txtStartingRow.setAction(m_actGoToRow);

			m_btnGoToRow = WsUIUtilities.createFlatTextButton(m_actGoToRow);
		}

		/**
		 * Layout the widget for the goto row panel. A label is created for use
		 * with screen readers and is set to label the text field. The panel is
		 * laid out with the following widget order:
		 * <ul>
		 * <li>GoToRow label
		 * <li>Starting row text field
		 * <li>GoToRow action button
		 * </ul>
		 */
		protected void layoutWidgets() {

			JLabel lblGoToRow = new JLabel(bundle
					.getString("CommonActionsFactory.GoToRowLabel.txt"));
			lblGoToRow.setLabelFor(m_txtStartingRow);
			// The mnemonic is the first character of the resource string, so that string must not
			// be empty.
			lblGoToRow.setDisplayedMnemonic(bundle.getString(
					"CommonActionsFactory.GoToRowLabel.mnem").charAt(0));

			Dimension space = new Dimension(4, 10);

			// Layout panel
			setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
			add(Box.createRigidArea(space));
			add(lblGoToRow);
			add(Box.createRigidArea(space));
			add(m_txtStartingRow);
			add(Box.createRigidArea(space));
			add(m_btnGoToRow);
		}

		/**
		 * Overriden to setting the enable state of the internal widgets.
		 */
		@Override
		public void setEnabled(boolean enabled) {
			// The child widgets are disabled too, since JToolBar does not pass the enabled state
			// down to them.
			super.setEnabled(enabled);
			m_txtStartingRow.setEnabled(enabled);
			m_btnGoToRow.setEnabled(enabled);
		}

		/**
		 * GoToRowAction navigates the provided cursor to the row specified by
		 * the contents of the starting row text field.
		 */
		@SuppressWarnings("serial")
		class GoToRowAction extends ViewDataCommonAction {

			/**
			 * Construct and initialize the go to row action the initial
			 * properties from its corresponding resource file. Additionally
			 * this actions will disposition of the exception handling for this
			 * action.
			 */
			GoToRowAction(CommonActionsExceptionHandler exHandler) {
				// 0 is the default option flags, the same as the two-argument constructor.
				super("CommonActionsFactory.GoToRowAction", exHandler, 0);
			}

			/**
			 * When this action is selected, the action will manage the
			 * navigation to the requested row. If the number of records that
			 * must be traversed exceed the long running query threshold, the
			 * user will be prompted for confirmation to perform this
			 * operation. Unless the user explicitly states not to confirm future
			 * selections.
			 */
			public void actionPerformed(ActionEvent e) {

				try {
					int rowCount = m_table.getRowCount();

					// The field text is parsed as a whole number, so empty or non-numeric text
					// throws NumberFormatException and ends in the invalid row message below,
					// before any navigation starts.
					int destRow = new java.lang.Integer(
							m_txtStartingRow.getText()).intValue();
					// Rows are numbered from 1 in the field, so 0 is treated as the first row. The
					// value is turned back into a zero-based index in gotoRow, so typing 25 goes
					// to table index 24.
					destRow = (destRow == 0) ? 1 : destRow;
					// Targets past the current row count skip the long-running estimate and go
					// straight to gotoRow. Any out-of-range failure then reaches the exception
					// handler, which by default is the GoToRowExceptionHandler.
					if (destRow <= rowCount) {
						// rowAtPoint returns a zero-based row, or -1 when no row is under the view
						// position. -1 is clamped to 0, and then 1 is added, so the estimator
						// always gets a 1-based row of at least 1.
						int curRow = m_table.rowAtPoint(m_table
								.getViewPosition());
						curRow = curRow < 0 ? 0 : curRow;
						curRow = curRow + 1;
						ViewDataModel model = (ViewDataModel) m_table
								.getModel();

						// The confirmation is asked before the thread decision, so declining
						// returns before the panel is disabled or the fetch flag is set. Nothing
						// has to be restored in that case.
						boolean needDialog = model.getRSAbsoluteEstimator()
								.needLongRunningDialog(curRow, destRow);
						if (needDialog) {
							if (!GoToRowDelayCheckBoxOptionPane
									.doLongRunningOperation()) {
								return;
							}
						}

						boolean needNewThread = model.getRSAbsoluteEstimator()
								.needNewThread(curRow, destRow);
						if (needNewThread) {
							// Move the cursor in a background thread
							ViewDataScrollPane.ViewDataScrollPaneViewPort viewPort = (ViewDataScrollPane.ViewDataScrollPaneViewPort) m_table
									.getParent();
							ViewDataPanel vdp = (ViewDataPanel) viewPort
									.getParent().getParent();
							// The panel is disabled and the model marked as fetching before the
							// mover starts. The title update then reflects the running state. The
							// callback below reverses all three steps, so any step added here
							// needs a matching undo there.
							vdp.setEnabled(false);
							model.setFetchDataRunning(true);
							vdp.updateTitle();

							RSCursorMover runnable = new RSCursorMover(curRow,
									destRow, model) {
								// Clears the fetch flag, moves to the row the mover reports, and
								// re-enables the panel. It is the only place the background path
								// restores the UI.
								protected void runInEventDispatchThread() {
									ViewDataModel model = (ViewDataModel) m_table
											.getModel();
									model.setFetchDataRunning(false);
									// The destination comes from the mover rather than the outer
									// destRow.
									int destRow = getDestRow();
									GoToRowAction.this.gotoRow(destRow);
									ViewDataScrollPane.ViewDataScrollPaneViewPort viewPort = (ViewDataScrollPane.ViewDataScrollPaneViewPort) m_table
											.getParent();
									ViewDataPanel vdp = (ViewDataPanel) viewPort
											.getParent().getParent();
									vdp.setEnabled(true);
									vdp.updateTitle();
								}
							};

							Thread thread = new Thread(runnable);
							thread.start();
						} else {
							// Only the synchronous path records the move with the estimator here.
							model.getRSAbsoluteEstimator()
									.UpdateAbsolutingRSTime(curRow, destRow);
							gotoRow(destRow);
						}
					} else {
						gotoRow(destRow);
					}
				} catch (NumberFormatException e1) {
					MessageUtil.displayMessage(bundle
							.getString("CommonActionsFactory.GoToRowInvalidRowNumber.txt"),
							JOptionPane.ERROR_MESSAGE);
				}
			}

			/**
			 * Takes a 1-based row number and passes the zero-based index to the table. Table
			 * failures go to the action's handler instead of propagating.
			 */
			private void gotoRow(int gotoRow) {
				try {
					m_table.gotoRow(gotoRow - 1);
				} catch (SQLException e1) {
					getExceptionHandler().errorExecutingAction(e1);
				} catch (ViewDataException e1) {
					getExceptionHandler().errorExecutingAction(e1);
				}
			}

		}
	}

	/**
	 * GoToFirstRowAction is a view data action that will position the cursor of
	 * the view table to the first row.
	 */
	@SuppressWarnings("serial")
	public static class GoToFirstRowAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Construct an initialized go to first row action for the specified
		 * table supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable the first row action is to be
		 *            associated.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public GoToFirstRowAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.GoToFirstRowAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:FirstRow"));
			m_table = table;
			setHidable(true);
		}

		/**
		 * When this action is selected, the action will manage the navigation
		 * to the first row. If the number of records that must be traversed
		 * exceed the long running query threshold, the user will be prompted for
		 * confirmation to perform this operation. Unless the user explicitly
		 * states not to confirm future selections.
		 */
		public void actionPerformed(ActionEvent e) {
			// The first row in the 1-based numbering used by the estimator and by gotoRow.
			int destRow = 1;
			int curRow = m_table.rowAtPoint(m_table.getViewPosition());
			// A missing row under the view position (-1) is clamped to 0 and then made 1-based,
			// the same as in the go to row action.
			curRow = curRow < 0 ? 0 : curRow;
			curRow = curRow + 1;

			ViewDataModel model = (ViewDataModel) m_table.getModel();
			boolean needDialog = model.getRSAbsoluteEstimator()
					.needLongRunningDialog(curRow, destRow);
			// Declining the prompt returns before any UI state is changed.
			if (needDialog) {
				if (!GoToRowDelayCheckBoxOptionPane.doLongRunningOperation()) {
					return;
				}
			}

			boolean needNewThread = model.getRSAbsoluteEstimator()
					.needNewThread(curRow, destRow);
			if (needNewThread) {
				// Move the cursor in a background thread
				ViewDataScrollPane.ViewDataScrollPaneViewPort viewPort = (ViewDataScrollPane.ViewDataScrollPaneViewPort) m_table
						.getParent();
				ViewDataPanel vdp = (ViewDataPanel) viewPort.getParent()
						.getParent();
				// The disable, fetch-flag and title steps are undone in runInEventDispatchThread
				// below, once the mover finishes.
				vdp.setEnabled(false);
				model.setFetchDataRunning(true);
				vdp.updateTitle();

				RSCursorMover runnable = new RSCursorMover(curRow, destRow,
						model) {
					protected void runInEventDispatchThread() {
						ViewDataModel model = (ViewDataModel) m_table
								.getModel();
						model.setFetchDataRunning(false);
						int destRow = getDestRow();
						GoToFirstRowAction.this.gotoRow(destRow);
						ViewDataScrollPane.ViewDataScrollPaneViewPort viewPort = (ViewDataScrollPane.ViewDataScrollPaneViewPort) m_table
								.getParent();
						ViewDataPanel vdp = (ViewDataPanel) viewPort
								.getParent().getParent();
						vdp.setEnabled(true);
						vdp.updateTitle();
					}
				};

				Thread thread = new Thread(runnable);
				thread.start();
			} else {
				model.getRSAbsoluteEstimator().UpdateAbsolutingRSTime(curRow,
						destRow);
				gotoRow(destRow);
			}
		}

		/**
		 * Converts the 1-based row to the table's zero-based index. SQL and view data failures are
		 * reported through the handler.
		 */
		private void gotoRow(int gotoRow) {
			try {
				m_table.gotoRow(gotoRow - 1);
			} catch (SQLException e1) {
				getExceptionHandler().errorExecutingAction(e1);
			} catch (ViewDataException e1) {
				getExceptionHandler().errorExecutingAction(e1);
			}
		}

	}

	/**
	 * GoToLastRowAction is a view data action that will position the cursor of
	 * the view table to the last row.
	 */
	@SuppressWarnings("serial")
	public static class GoToLastRowAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Construct an initialized go to last row action for the specified table
		 * supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable the last row action is to be
		 *            associated.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public GoToLastRowAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.GoToLastRowAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:LastRow"));
			m_table = table;
			setHidable(true);
		}

		/**
		 * When this action is selected, the action will manage the navigation
		 * to the last row. If the number of records that must be traversed
		 * exceed the long running query threshold, the user will be prompted for
		 * confirmation to perform this operation. Unless the user explicitly
		 * states not to confirm future selections.
		 */
		public void actionPerformed(ActionEvent e) {
			// This current row is clamped to 0 but, unlike the first-row and go to row actions, it
			// is not shifted by 1.
			int curRow = m_table.rowAtPoint(m_table.getViewPosition());
			curRow = curRow < 0 ? 0 : curRow;

			int destRow = 0;
			// With a known count the table's row count is the target. Otherwise the model's
			// current count is used for the estimate.
			if (m_table.getViewDataModel().isRowCountKnown()) {
				destRow = m_table.getRowCount();
			} else {
				destRow = m_table.getViewDataModel().getRowCount();
			}

			ViewDataModel model = (ViewDataModel) m_table.getModel();
			// Declining the prompt leaves the panel and fetch state untouched.
			boolean needDialog = model.getRSAbsoluteEstimator()
					.needLongRunningDialog(curRow, destRow);
			if (needDialog) {
				if (!GoToRowDelayCheckBoxOptionPane.doLongRunningOperation()) {
					return;
				}
			}

			boolean needNewThread = model.getRSAbsoluteEstimator()
					.needNewThread(curRow, destRow);
			if (needNewThread) {
				// Move the cursor in a background thread
				ViewDataScrollPane.ViewDataScrollPaneViewPort viewPort = (ViewDataScrollPane.ViewDataScrollPaneViewPort) m_table
						.getParent();
				ViewDataPanel vdp = (ViewDataPanel) viewPort.getParent()
						.getParent();
				vdp.setEnabled(false);
				model.setFetchDataRunning(true);
				vdp.updateTitle();

				RSCursorMover runnable = new RSCursorMover(curRow, destRow,
						model) {
					protected void runInEventDispatchThread() {
						ViewDataModel model = (ViewDataModel) m_table
								.getModel();
						model.setFetchDataRunning(false);
						// The move goes to the table's current last row rather than to the destRow
						// used for the estimate.
						m_table.gotoCurrentLastRow();
						ViewDataScrollPane.ViewDataScrollPaneViewPort viewPort = (ViewDataScrollPane.ViewDataScrollPaneViewPort) m_table
								.getParent();
						ViewDataPanel vdp = (ViewDataPanel) viewPort
								.getParent().getParent();
						vdp.setEnabled(true);
						vdp.updateTitle();
					}
				};

				Thread thread = new Thread(runnable);
				thread.start();
			} else {
				model.getRSAbsoluteEstimator().UpdateAbsolutingRSTime(curRow,
						destRow);
				// The estimator is updated before the move on the synchronous path, as in the
				// other navigation actions.
				m_table.gotoCurrentLastRow();
			}
		}

	}

	/**
	 * ShowSearchScreenAction is used for toggling the visibility of the search
	 * tool area for this view data instance.
	 */
	@SuppressWarnings("serial")
	public static class ShowSearchScreenAction extends
			ViewDataCommonToggleAction {

		private SearchToolArea m_search;

		/**
		 * Create an initialized search action for the specified search tool
		 * area supplying the custom exception handler.
		 * 
		 * @param search
		 *            is the SearchToolArea to which the search action is to be
		 *            associated.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public ShowSearchScreenAction(SearchToolArea search,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowSearchScreenAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Find"));
			m_search = search;
		}

		public void actionPerformed(ActionEvent e) {
			// Flips visibility on every invocation. Revalidate and repaint make the layout pick up
			// the change.
			m_search.setVisible(!m_search.isVisible());
			m_search.revalidate();
			m_search.repaint();
		}
	}

	/**
	 * ShowSortScreenAction is used for displaying query options view displayed
	 * for this view data instance.
	 */
	@SuppressWarnings("serial")
	public static class ShowSortScreenAction extends ViewDataCommonToggleAction {

		private QueryOptionsDialog m_queryOptions;

		/**
		 * Create an initialized show sort screen action for the specified query
		 * options dialog supplying the custom exception handler.
		 * 
		 * @param queryOptions
		 *            is the QueryOptionsDialog launched by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public ShowSortScreenAction(QueryOptionsDialog queryOptions,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowSortScreenAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Sort"));
			m_queryOptions = queryOptions;
			setHidable(true);
			// Keeps the toggle's selected state matching whether the model has sort columns after
			// each fetch. fetchComplete is not assumed to run on the event thread, so the update
			// is posted to it.
			m_queryOptions.getModel().addViewDataModelListener(
					new ViewDataModelAdapter() {
						public void fetchComplete() {
							// Update within the event dispatch thread
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									setSelected(m_queryOptions.getModel()
											.hasSortColumns());
								}
							});
						}
					});
		}

		public void actionPerformed(ActionEvent e) {
			// The toggle state is reset from the model before the dialog opens, so a click never
			// leaves it showing a sort that does not exist.
			setSelected(m_queryOptions.getModel().hasSortColumns());
			m_queryOptions.show(QueryOptionsDialog.QueryOption.OPTION_SORT);
		}
	}

	/**
	 * ShowFilterScreenAction is used for displaying query options view
	 * displayed for this view data instance.
	 */
	@SuppressWarnings("serial")
	public static class ShowFilterScreenAction extends
			ViewDataCommonToggleAction {

		private QueryOptionsDialog m_queryOptions;

		/**
		 * Create an initialized show filter screen action for the specified
		 * query options dialog supplying the custom exception handler.
		 * 
		 * @param queryOptions
		 *            is the QueryOptionsDialog launched by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public ShowFilterScreenAction(QueryOptionsDialog queryOptions,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowFilterScreenAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Filter"));
			m_queryOptions = queryOptions;
			setHidable(true);
			// Keeps the toggle matched to whether the model has a filter after each fetch.
			m_queryOptions.getModel().addViewDataModelListener(
					new ViewDataModelAdapter() {
						public void fetchComplete() {
							// Update within the event dispatch thread
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									setSelected(m_queryOptions.getModel()
											.hasFilter());
								}
							});
						}
					});
		}

		public void actionPerformed(ActionEvent e) {
			// Resets the toggle from the model, whatever the click did, before showing the filter
			// page.
			setSelected(m_queryOptions.getModel().hasFilter());
			m_queryOptions.show(QueryOptionsDialog.QueryOption.OPTION_FILTER);
		}
	}

	/**
	 * ShowSubsetScreenAction is used for displaying query options view
	 * displayed for this view data instance.
	 */
	@SuppressWarnings("serial")
	public static class ShowSubsetScreenAction extends
			ViewDataCommonToggleAction {

		private QueryOptionsDialog m_queryOptions;

		/**
		 * Create an initialized show subset screen action for the specified
		 * query options dialog supplying the custom exception handler.
		 * 
		 * @param queryOptions
		 *            is the QueryOptionsDialog launched by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public ShowSubsetScreenAction(QueryOptionsDialog queryOptions,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowSubsetScreenAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:SubsetColumns"));
			m_queryOptions = queryOptions;
			setHidable(true);
			// Keeps the toggle matched to whether the model has a subset clause after each fetch.
			m_queryOptions.getModel().addViewDataModelListener(
					new ViewDataModelAdapter() {
						public void fetchComplete() {
							// Update within the event dispatch thread
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									setSelected(m_queryOptions.getModel()
											.hasSubsetClause());
								}
							});
						}
					});
		}

		public void actionPerformed(ActionEvent e) {
			// Resets the toggle from the model before showing the subset page.
			setSelected(m_queryOptions.getModel().hasSubsetClause());
			m_queryOptions.show(QueryOptionsDialog.QueryOption.OPTION_SUBSET);
		}
	}

	/**
	 * ShowMetadataColumnNameAction is used for displaying toggle action for
	 * column name to the end user which modifies a view data model.
	 * 
	 * @see ViewDataModel#isShowColumnName()
	 * @see ViewDataModel#setShowColumnName(boolean)
	 */
	@SuppressWarnings("serial")
	public static class ShowMetadataColumnNameAction extends
			ViewDataCommonToggleAction {

		private ViewDataModel m_model;

		/**
		 * Create an initialized show column name action for the specified
		 * view data model supplying the custom exception handler.
		 * 
		 * @param model
		 *            is the ViewDataModel modified by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 * @see ViewDataModel#isShowColumnName()
		 * @see ViewDataModel#setShowColumnName(boolean)
		 */
		public ShowMetadataColumnNameAction(ViewDataModel model,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowMetadataColumnNameAction",
					exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:ColumnNames"));
			m_model = model;
			// The initial selection is read from the model, so the action starts in step with it.
			setSelected(m_model.isShowColumnName());
			setHidable(true);
			m_model.addViewDataModelListener(new ViewDataModelAdapter() {
				public void propertyChange(java.beans.PropertyChangeEvent e) {
					// Only ColumnDisplayLabel property changes resync this toggle. Other property
					// events are ignored.
					if (!"ColumnDisplayLabel".equals(e
							.getPropertyName()))
						return;
					setSelected(m_model.isShowColumnName());
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			// The model is flipped first and the toggle is then read back from it, so the model
			// stays the source of truth.
			m_model.setShowColumnName(!m_model.isShowColumnName());
			setSelected(m_model.isShowColumnName());
		}
	}

	/**
	 * ShowMetadataColumnLabelAction is used for displaying toggle action for
	 * column label to the end user which modifies a view data model.
	 * 
	 * @see ViewDataModel#isShowLabel()
	 * @see ViewDataModel#setShowLabel(boolean)
	 */
	@SuppressWarnings("serial")
	public static class ShowMetadataColumnLabelAction extends
			ViewDataCommonToggleAction {

		private ViewDataModel m_model;

		/**
		 * Create an initialized show column label action for the specified
		 * view data model supplying the custom exception handler.
		 * 
		 * @param model
		 *            is the ViewDataModel modified by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 * @see ViewDataModel#isShowLabel()
		 * @see ViewDataModel#setShowLabel(boolean)
		 */
		public ShowMetadataColumnLabelAction(ViewDataModel model,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowMetadataColumnLabelAction",
					exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:ColumnDescriptions"));
			m_model = model;
			// The initial selection is read from the model's label setting.
			setSelected(m_model.isShowLabel());
			setHidable(true);
			m_model.addViewDataModelListener(new ViewDataModelAdapter() {
				public void propertyChange(java.beans.PropertyChangeEvent e) {
					// Reacts only to ColumnDisplayLabel changes, the same event used by the other
					// column name toggles.
					if (!"ColumnDisplayLabel".equals(e
							.getPropertyName()))
						return;
					setSelected(m_model.isShowLabel());
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			// Flips the model setting, then mirrors it back into the toggle.
			m_model.setShowLabel(!m_model.isShowLabel());
			setSelected(m_model.isShowLabel());
		}
	}

	/**
	 * ShowMetadataColumnMetadataNameAction is used for displaying toggle
	 * action for column metadata name to the end user which modifies a view
	 * data model.
	 * 
	 * @see ViewDataModel#isShowMetadataName()
	 * @see ViewDataModel#setShowMetadataName(boolean)
	 */
	@SuppressWarnings("serial")
	public static class ShowMetadataColumnMetadataNameAction extends
			ViewDataCommonToggleAction {

		private ViewDataModel m_model;

		/**
		 * Create an initialized show column metadata name action for the
		 * specified view data model supplying the custom exception handler.
		 * 
		 * @param model
		 *            is the ViewDataModel modified by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 * @see ViewDataModel#isShowMetadataName()
		 * @see ViewDataModel#setShowMetadataName(boolean)
		 */
		public ShowMetadataColumnMetadataNameAction(ViewDataModel model,
				CommonActionsExceptionHandler exHandler) {
			super(
					"CommonActionsFactory.ShowMetadataColumnMetadataNameAction",
					exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:ColumnMetadataNames"));
			m_model = model;
			setSelected(m_model.isShowMetadataName());
			setHidable(true);
			m_model.addViewDataModelListener(new ViewDataModelAdapter() {
				public void propertyChange(java.beans.PropertyChangeEvent e) {
					// Only ColumnDisplayLabel changes resync the metadata name toggle.
					if (!"ColumnDisplayLabel".equals(e
							.getPropertyName()))
						return;
					setSelected(m_model.isShowMetadataName());
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			// The model is changed first and the toggle then reflects the model's value.
			m_model.setShowMetadataName(!m_model.isShowMetadataName());
			setSelected(m_model.isShowMetadataName());
		}
	}

	/**
	 * ShowJDBCColumnNameAction is used for displaying toggle action for column
	 * name to the end user which modifies a view data model.
	 * 
	 * @see ViewDataJDBCModel#setShowColumnName(boolean)
	 * @see ViewDataJDBCModel#getShowColumnName()
	 */
	@SuppressWarnings("serial")
	public static class ShowJDBCColumnNameAction extends
			ViewDataCommonToggleAction {

		private ViewDataJDBCModel m_model;

		/**
		 * Create an initialized show column name action for the specified
		 * view data model supplying the custom exception handler.
		 * 
		 * @param model
		 *            is the ViewDataJDBCModel modified by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 * @see ViewDataJDBCModel#setShowColumnName(boolean)
		 * @see ViewDataJDBCModel#getShowColumnName()
		 */
		public ShowJDBCColumnNameAction(ViewDataJDBCModel model,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowJDBCColumnNameAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:ColumnNames"));
			m_model = model;
			// The initial selection comes from the JDBC model's column name setting.
			setSelected(m_model.getShowColumnName());
			setHidable(true);
			m_model.addViewDataModelListener(new ViewDataModelAdapter() {
				public void propertyChange(java.beans.PropertyChangeEvent e) {
					// Filters to ColumnDisplayLabel changes, like the metadata model toggles.
					if (!"ColumnDisplayLabel".equals(e
							.getPropertyName()))
						return;
					setSelected(m_model.getShowColumnName());
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			// Flips the JDBC model's setting and reads it back into the toggle.
			m_model.setShowColumnName(!m_model.getShowColumnName());
			setSelected(m_model.getShowColumnName());
		}
	}

	/**
	 * ShowJDBCColumnLabelAction is used for displaying toggle action for column
	 * label to the end user which modifies a view data model.
	 * 
	 * @see ViewDataJDBCModel#setShowLabel(boolean)
	 * @see ViewDataJDBCModel#getShowLabel()
	 */
	@SuppressWarnings("serial")
	public static class ShowJDBCColumnLabelAction extends
			ViewDataCommonToggleAction {

		private ViewDataJDBCModel m_model;

		/**
		 * Create an initialized show column label action for the specified
		 * view data model supplying the custom exception handler.
		 * 
		 * @param model
		 *            is the ViewDataJDBCModel modified by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 * @see ViewDataJDBCModel#setShowLabel(boolean)
		 * @see ViewDataJDBCModel#getShowLabel()
		 */
		public ShowJDBCColumnLabelAction(ViewDataJDBCModel model,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ShowJDBCColumnLabelAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:ColumnDescriptions"));
			m_model = model;
			// The initial selection comes from the JDBC model's label setting.
			setSelected(m_model.getShowLabel());
			setHidable(true);
			m_model.addViewDataModelListener(new ViewDataModelAdapter() {
				public void propertyChange(java.beans.PropertyChangeEvent e) {
					if (!"ColumnDisplayLabel".equals(e
							.getPropertyName()))
						return;
					setSelected(m_model.getShowLabel());
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			// Flips the JDBC model's label setting and mirrors it into the toggle.
			m_model.setShowLabel(!m_model.getShowLabel());
			setSelected(m_model.getShowLabel());
		}
	}

	/**
	 * ApplyMetadataFormatsAction is used for displaying toggle action for
	 * applying metadata format information to retrieved data for the end user.
	 * Toggling the apply metadata formats property on the model automatically
	 * fetches the data
	 * 
	 * @see ViewDataModel#isApplyFormats()
	 * @see ViewDataModel#setApplyFormats(boolean)
	 */
	@SuppressWarnings("serial")
	public static class ApplyMetadataFormatsAction extends
			ViewDataCommonToggleAction {

		private ViewDataModel m_model;

		/**
		 * Create an initialized apply metadata formats action for the specified
		 * view data model supplying the custom exception handler.
		 * 
		 * @param model
		 *            is the ViewDataModel modified by this action.
		 * @param exHandler
		 *            is custom exception handler.
		 * @see ViewDataModel#isApplyFormats()
		 * @see ViewDataModel#setApplyFormats(boolean)
		 */
		public ApplyMetadataFormatsAction(ViewDataModel model,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.ApplyMetadataFormatsAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Format"));
			m_model = model;
			setSelected(m_model.isApplyFormats());
			setHidable(true);

			// Listener
			m_model.addViewDataModelListener(new ViewDataModelAdapter() {
				// Resyncs after every fetch, including the one this action starts, posted to the
				// event thread.
				public void fetchComplete() {
					// Update within the event dispatch thread
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setSelected(m_model.isApplyFormats());
						}
					});
				}

				public void propertyChange(java.beans.PropertyChangeEvent e) {
					// Only ApplyFormats property changes resync the toggle here.
					if (!"ApplyFormats".equals(e
							.getPropertyName()))
						return;
					setSelected(m_model.isApplyFormats());
				}
			});
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// The format flag is changed before the refetch, so the new rows use the new
				// setting. A fetch failure goes to the handler, and the flag stays changed.
				m_model.setApplyFormats(!m_model.isApplyFormats());
				m_model.fetchData();

			} catch (ViewDataException e1) {
				getExceptionHandler().errorExecutingAction(e1);
			}
		}
	}

	/**
	 * UndoRedoActionGroup is used as group of undo/redo actions which can be
	 * used for managing the undo/redo support for a given data table.
	 */
	@SuppressWarnings("serial")
	public static class UndoRedoActionGroup extends ViewDataCommonActionGroup {

		/**
		 * Name for undo action
		 */
		public static final String KEY_UNDO_ACTION = "undo";

		/**
		 * Name for redo action
		 */
		public static final String KEY_REDO_ACTION = "redo";

		private ViewDataUndoManager m_undoManager;

		/**
		 * Create an initialized undo/redo action group for the specified undo
		 * manager supplying the custom exception handler. Additionally, we will
		 * initialize all of the undo/redo actions in this group.
		 * 
		 * @param undoManager
		 *            is the ViewDataUndoManager which will service this group
		 *            of actions.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public UndoRedoActionGroup(ViewDataUndoManager undoManager,
				CommonActionsExceptionHandler exHandler) {
			super();
			m_undoManager = undoManager;

			// Create the actions
			put(KEY_UNDO_ACTION, new UndoAction(exHandler));
			put(KEY_REDO_ACTION, new RedoAction(exHandler));
			refreshActions();
			// The listener is registered last, so manager events only reach a fully built group.
			m_undoManager.addUndoManagerListener(new UndoManagerListener());
		}

		/**
		 * onUndo will perform the undo followed by refreshing the component
		 * associated with the undo steps.
		 */
		protected void onUndo() {
			// After an undo, the workspace components are refreshed and then both actions' enabled
			// states are recomputed.
			m_undoManager.undo();
			m_undoManager.updateWorkspaceUIComponents(true);
			refreshActions();
		}

		/**
		 * onRedo will perform the redo followed by refreshing the component
		 * associated with the redo steps.
		 */
		protected void onRedo() {
			// Mirrors onUndo for redo.
			m_undoManager.redo();
			m_undoManager.updateWorkspaceUIComponents(true);
			refreshActions();
		}

		/**
		 * onUndoAdded is called whenever an undoable is added to the managed
		 * undo manager. The action will update the action to reflect current
		 * state of the undo manager.
		 */
		protected void onUndoAdded() {
			refreshActions();
		}

		/**
		 * onUndoPerformed is called immediately after an undo action has been
		 * performed. The action will updated to reflect the current state of the
		 * undo manager.
		 */
		protected void onUndoPerformed() {
			refreshActions();
		}

		/**
		 * onRedoPerformed is called immediately after an redo action has been
		 * performed. The action will updated to reflect the current state of the
		 * undo manager.
		 */
		protected void onRedoPerformed() {
			refreshActions();
		}

		/**
		 * refreshActions will update the state of the undo/redo actions to
		 * reflect the state of the associated undo manager. Which amongst other
		 * things, if the undo action is not applicable then the corresponding
		 * action is disabled.
		 */
		protected void refreshActions() {
			((WsAbstractAction) get(KEY_UNDO_ACTION)).setEnabled(m_undoManager
					.canUndo());
			((WsAbstractAction) get(KEY_REDO_ACTION)).setEnabled(m_undoManager
					.canRedo());
		}

		/**
		 * UndoAction is the undo action for the undo/redo group. The action
		 * will perform an undo when selected.
		 */
		@SuppressWarnings("serial")
		class UndoAction extends ViewDataCommonAction {

			/**
			 * Create an initialized undo action while supplying the custom
			 * exception handler.
			 * 
			 * @param exHandler
			 *            is custom exception handler.
			 */
			UndoAction(CommonActionsExceptionHandler exHandler) {
				super("CommonActionsFactory.UndoAction", exHandler);
				setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
						"Common:Undo"));
				// The argument is ignored by the override below. The enabled state is always
				// canUndo.
				setEnabled(m_undoManager.canUndo());
			}

			/**
			 * When this action is selected, the operation will call the onUndo
			 * method of the corresponding UndoRedoActionGroup.
			 */
			public void actionPerformed(ActionEvent e) {
				onUndo();
			}

			/**
			 * Overridden to consider the state of the associated undo manager
			 * when enabling the underlying action.
			 */
			public void setEnabled(boolean bEnabled) {
				// Any caller's requested state is ignored. Only the manager's canUndo decides.
				super.setEnabled(m_undoManager.canUndo());
			}
		}

		/**
		 * RedoAction is the redo action for the undo/redo group. The action
		 * will perform a redo when selected.
		 */
		@SuppressWarnings("serial")
		class RedoAction extends ViewDataCommonAction {

			/**
			 * Create an initialized redo action while supplying the custom
			 * exception handler.
			 * 
			 * @param exHandler
			 *            is custom exception handler.
			 */
			RedoAction(CommonActionsExceptionHandler exHandler) {
				super("CommonActionsFactory.RedoAction", exHandler);
				setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
						"Common:Redo"));
				// Like undo, the effective state always comes from the manager, here canRedo.
				setEnabled(m_undoManager.canRedo());
			}

			/**
			 * When this action is selected, the operation will call the onRedo
			 * method of the corresponding UndoRedoActionGroup.
			 */
			public void actionPerformed(ActionEvent e) {
				onRedo();
			}

			/**
			 * Overridden to consider the state of the associated undo manager
			 * when enabling the underlying action.
			 */
			public void setEnabled(boolean bEnabled) {
				// Any requested state is ignored in favour of canRedo.
				super.setEnabled(m_undoManager.canRedo());
			}
		}

		/**
		 * UndoManagerListener is a interface implementation class for updating
		 * the state of the overall group of actions based on changes to the
		 * undo/redo state. This action will either disabled or enable to reflect
		 * whether or not an undo or redo can be performed on the managed undo
		 * manager.
		 */
		class UndoManagerListener implements ViewDataUndoManagerListener {
			/**
			 * Called when an undoable has been added to the underlying undo
			 * manager.
			 */
			public void undoableAdded(UndoableEdit undoable) {
				// Each manager event re-evaluates both actions.
				onUndoAdded();
			}

			/**
			 * Called when an undo has occurred.
			 */
			public void undoPerfomed(ViewDataUndoManager manager) {
				onUndoPerformed();
			}

			/**
			 * Called when a redo has occurred.
			 */
			public void redoPerfomed(ViewDataUndoManager manager) {
				onRedoPerformed();
			}
		}
	}

	/**
	 * CopyAction is the action class for copying the contents of the selected
	 * cells to a clipboard.
	 */
	@SuppressWarnings("serial")
	public static class CopyAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Create an initialized clipboard copy action for the specified
		 * ViewDataTable supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public CopyAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.CopyAction", exHandler);
			m_table = table;
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Copy"));
			// The override below ignores the argument, so copy is enabled only with at least one
			// selected cell and no edit in progress.
			setEnabledState();

			// Watch for selection changes
			m_table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							// Intermediate drag events are skipped. The state is recomputed once
							// the selection settles.
							if (e.getValueIsAdjusting())
								return;
							setEnabledState();
						}
					});

			// Setup listener for editing
			m_table.addViewDataTableListener(new ViewDataTableListener() {
				// Starting, ending or cancelling a row edit changes the editing flag, so the
				// enabled state is recomputed.
				public void rowUpdateStarted(int row, boolean isAppendRow) {
					setEnabledState();
				}

				public void rowUpdateEnded() {
					setEnabledState();
				}

				public void rowUpdateCancelled() {
					setEnabledState();
				}
			});
		}

		/**
		 * When this action is selected, the operation will call the copy method
		 * of the corresponding ViewDataTable.
		 */
		public void actionPerformed(ActionEvent e) {
			m_table.copy();
		}

		/**
		 * Updates the enabled state from the edit state and the number of
		 * selected cells.
		 */
		protected void setEnabledState() {
			// Copy needs at least one selected cell and no edit in progress.
			setEnabled((m_table.getSelectedCellCount() > 0)
					&& !m_table.isEditingInProgress());
		}

		/**
		 * Overridden to consider the value of the edit state and the number of
		 * selected cells.
		 */
		public void setEnabled(boolean bEnabled) {
			// The argument is ignored. Outside callers cannot enable copy against the table state.
			super.setEnabled((m_table.getSelectedCellCount() > 0)
					&& !m_table.isEditingInProgress());
		}
	}

	/**
	 * PasteAction is the action class for pasting the contents of clipboard
	 * into the current selected cells or current edit row.
	 */
	@SuppressWarnings("serial")
	public static class PasteAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Create an initialized clipboard paste action for the specified
		 * ViewDataTable supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public PasteAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.PasteAction", exHandler);
			m_table = table;
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Paste"));
			// Paste, unlike copy, is enabled either with selected cells or while an edit is in
			// progress.
			setEnabledState();

			// Watch for selection changes
			m_table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							if (e.getValueIsAdjusting())
								return;
							setEnabledState();
						}
					});

			// Setup listener for editing
			m_table.addViewDataTableListener(new ViewDataTableListener() {
				public void rowUpdateStarted(int row, boolean isAppendRow) {
					setEnabledState();
				}

				public void rowUpdateEnded() {
					setEnabledState();
				}

				public void rowUpdateCancelled() {
					setEnabledState();
				}
			});
		}

		/**
		 * When this action is selected, the operation will call the paste
		 * method of the corresponding ViewDataTable.
		 */
		public void actionPerformed(ActionEvent e) {
			m_table.paste();
		}

		/**
		 * Updates the enabled state from the edit state and the number of
		 * selected cells.
		 */
		protected void setEnabledState() {
			// Either condition is enough: selected cells, or an active edit row.
			setEnabled((m_table.getSelectedCellCount() > 0)
					|| m_table.isEditingInProgress());
		}

		/**
		 * Overridden to consider the value of the edit state and the number of
		 * selected cells.
		 */
		public void setEnabled(boolean bEnabled) {
			// The argument is ignored. The table's selection and edit state always decide.
			super.setEnabled((m_table.getSelectedCellCount() > 0)
					|| m_table.isEditingInProgress());
		}
	}

	/**
	 * PasteSpecialAction is the action class for performing special paste
	 * activities on the data in the clipboard.
	 */
	@SuppressWarnings("serial")
	public static class PasteSpecialAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Create an initialized special paste action for the specified
		 * ViewDataTable supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public PasteSpecialAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			// The only action here built with option flags 1 instead of the default 0.
			super("CommonActionsFactory.PasteSpecialAction", exHandler,
					1);
			m_table = table;
		}

		public void actionPerformed(ActionEvent e) {
			m_table.onPasteSpecialData();
		}
	}

	/**
	 * CommitAction is the action class for committing changes in the edit row.
	 */
	@SuppressWarnings("serial")
	public static class CommitAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Create an initialized edit row commit for the specified ViewDataTable
		 * supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public CommitAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.CommitAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:CommitChanges"));
			m_table = table;
			// Because of the override below, this call ignores its argument. The effective initial
			// state is whether an edit is in progress.
			setEnabled(m_table.getSelectedCellCount() > 0);
			// Setup listener
			m_table.addViewDataTableListener(new ViewDataTableListener() {
				// Commit listens only to edit events, not to selection, since only the editing
				// state matters.
				public void rowUpdateStarted(int row, boolean isAppendRow) {
					setEnabledState();
				}

				public void rowUpdateEnded() {
					setEnabledState();
				}

				public void rowUpdateCancelled() {
					setEnabledState();
				}
			});
		}

		/**
		 * When this action is selected, the operation will call the
		 * commitEditRow method of the corresponding ViewDataTable.
		 * 
		 * @see ViewDataTable#commitEditRow()
		 */
		public void actionPerformed(ActionEvent e) {
			m_table.commitEditRow();
		}

		/**
		 * Updates the enabled state from the edit state.
		 */
		protected void setEnabledState() {
			setEnabled(m_table.isEditingInProgress());
		}

		/**
		 * Overridden to consider the value of the edit state.
		 */
		public void setEnabled(boolean bEnabled) {
			// Enabled exactly while an edit is in progress, regardless of the argument.
			super.setEnabled(m_table.isEditingInProgress());
		}
	}

	/**
	 * DeleteAction is the action class for deleting the contents of the
	 * selected cells from the underlying view data model.
	 */
	@SuppressWarnings("serial")
	public static class DeleteAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Create an initialized delete action for the specified
		 * ViewDataTable supplying the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public DeleteAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.DeleteAction", exHandler);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:DeleteRows"));
			m_table = table;
			// The override below ignores the argument. The effective rule is selected cells
			// present and no edit in progress.
			setEnabled(m_table.getSelectedCellCount() > 0);

			// Watch for selection changes
			m_table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							// Adjusting events are skipped, so the state is computed only on the
							// final selection.
							if (e.getValueIsAdjusting())
								return;
							setEnabledState();
						}
					});

			// Setup listener for editing
			m_table.addViewDataTableListener(new ViewDataTableListener() {
				public void rowUpdateStarted(int row, boolean isAppendRow) {
					setEnabledState();
				}

				public void rowUpdateEnded() {
					setEnabledState();
				}

				public void rowUpdateCancelled() {
					setEnabledState();
				}
			});
		}

		/**
		 * When this action is selected, the operation will call the
		 * undoableDeleteSelectedRows method of the corresponding ViewDataTable.
		 * 
		 * @see ViewDataTable#undoableDeleteSelectedRows()
		 */
		public void actionPerformed(ActionEvent e) {
			// Uses the undoable delete so the removal can be reverted through the undo manager.
			m_table.undoableDeleteSelectedRows();
		}

		/**
		 * Updates the enabled state from the edit state and the number of
		 * selected cells.
		 */
		protected void setEnabledState() {
			setEnabled((m_table.getSelectedCellCount() > 0)
					&& !m_table.isEditingInProgress());
		}

		/**
		 * Overridden to consider the value of the edit state and the number of
		 * selected cells.
		 */
		public void setEnabled(boolean bEnabled) {
			// Delete is blocked while a row is being edited, even when cells are selected.
			super.setEnabled((m_table.getSelectedCellCount() > 0)
					&& !m_table.isEditingInProgress());
		}
	}

	/**
	 * NullBrowseModeAction is used for providing a dummy toggle action for use
	 * in button groups in which all toggle actions could be deselected at some
	 * point resulting back to this action.
	 */
	@SuppressWarnings("serial")
	public static class NullBrowseModeAction extends ViewDataCommonToggleAction {

		/**
		 * Create an initialized browse mode action with the commonly used
		 * browse icon.
		 */
		public NullBrowseModeAction() {
			// A null handler makes the base class fall back to SHOW_MESSAGE_HANDLER.
			super("CommonActionsFactory.NullBrowseModeAction", null);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Browse"));
			// Starts selected, so a button group always has one selected member.
			setSelected(true);
		}

		/**
		 * Overridden to ensure that we do not allow the action to be
		 * deselected.
		 */
		public void actionPerformed(ActionEvent e) {
			// Any click leaves the action selected. It can only be deselected by another member of
			// its group.
			setSelected(true);
		}
	}

	/**
	 * NullEditModeAction is used for providing a dummy toggle action for use in
	 * button groups in which all toggle actions could be deselected at some
	 * point resulting back to this action.
	 */
	@SuppressWarnings("serial")
	public static class NullEditModeAction extends ViewDataCommonToggleAction {

		/**
		 * Create an initialized edit mode action with the commonly used edit
		 * icon.
		 */
		public NullEditModeAction() {
			super("CommonActionsFactory.NullEditModeAction", null);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Edit"));
			// Starts selected, as the fallback member of its group.
			setSelected(true);
		}

		/**
		 * Overridden to ensure that we do not allow the action to be
		 * deselected.
		 */
		public void actionPerformed(ActionEvent e) {
			setSelected(true);
		}
	}

	/**
	 * PrintAction is the action class for printing the contents of a data table
	 * onto a printer.
	 */
	@SuppressWarnings("serial")
	public static class PrintAction extends ViewDataCommonAction {

		private ViewDataTable m_table;

		/**
		 * Create an initialized print action for the specified ViewDataTable
		 * while initializing default properties from the corresponding resource
		 * file. We will also supply the custom exception handler.
		 * 
		 * @param table
		 *            is the ViewDataTable to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public PrintAction(ViewDataTable table,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.PrintAction", exHandler);
			setMenuSupportId("Common:Print");
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Print"));
			m_table = table;
		}

		/**
		 * When this action is selected, the method will print the contents of
		 * the ViewDataTable corresponding to this action.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				WsTablePrinter printer = null;
				// An unknown row count is resolved by moving to the last row first, so the printer
				// is built over a table with its full row count known.
				if (!m_table.getViewDataModel().isRowCountKnown()) {
					// Goto last row
					m_table.getViewDataModel().gotoLastRow();
				}

				// Build title for printing
				String title = bundle.formatString(
						"CommonActionsFactory.PrintDialogTitle.fmt.txt",
						m_table.getViewDataModel().getTableDisplayName());
				printer = new WsTablePrinter(m_table, new WsTitledPageFormat(
						title), false);

				PrinterJob pjob = PrinterJob.getPrinterJob();
				// Without a connected printer the action returns silently. No dialog or handler
				// call is made.
				if (!Workspace.getWorkspace().isPrinterConnected(pjob)) {
					return;
				}
				pjob.setJobName(title);
				pjob.setPageable(printer);

				// Printing starts only if the user accepts the print dialog.
				if (pjob.printDialog()) {
					OpRequestUI oppDlg = new OpRequestUI(Workspace
							.getWorkspace(), bundle.formatString(
							"CommonActionsFactory.PrintingProgressMessage.fmt.txt",
							m_table.getViewDataModel().getTableDisplayName()),
							bundle
									.getString("CommonActionsFactory.PrintingProgressTitle.txt"));
					// The progress or cancel dialog appears only after a 1000 ms delay, so short
					// jobs show no dialog.
					oppDlg.setDelayBeforeProgressCancelDialog(1000);
					// The print runs inside the OpRequestUI operation rather than directly in this
					// handler.
					oppDlg.execute(new PrintRunnable(printer, pjob));
				}
			} catch (SQLException ex) {
				getExceptionHandler().errorExecutingAction(ex);
			} catch (ViewDataException ex) {
				getExceptionHandler().errorExecutingAction(ex);
			}
		}

		/**
		 * PrintRunnable is the runnable class that will perform the actual
		 * printing into an OpRequestUI operation.
		 */
		class PrintRunnable implements Runnable {

			private PrinterJob m_job;
			private WsTablePrinter m_printer;

			/**
			 * Construct an initialized runnable with for printing.
			 * 
			 * @param printer
			 *            is the associated WsTablePrinter to be used for
			 *            printing the ViewDataTable
			 * @param job
			 *            is the associated PrinterJob
			 */
			PrintRunnable(WsTablePrinter printer, PrinterJob job) {
				m_printer = printer;
				m_job = job;
			}

			/**
			 * When this runnable is executed, we will print the table and will
			 * then dispose of the printer class resources. In the case of a
			 * printing error, the resources will be freed and the exception
			 * handler will be used for notification.
			 */
			public void run() {
				try {
					m_job.print();
				} catch (PrinterException ex) {
					getExceptionHandler().errorExecutingAction(ex);
				} finally {
					// The printer resources are released whether the print succeeds or throws.
					m_printer.dispose();
				}
			}
		}

	}

	/**
	 * RefreshAction is the action class for refreshing the contents of a view
	 * data model.
	 */
	@SuppressWarnings("serial")
	public static class RefreshAction extends ViewDataCommonAction {

		private ViewDataModel m_model;

		/**
		 * Create an initialized refresh action for the specified ViewDataModel.
		 * 
		 * @param model
		 *            is the ViewDataModel to which the action applies to.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		public RefreshAction(ViewDataModel model,
				CommonActionsExceptionHandler exHandler) {
			super("CommonActionsFactory.RefreshAction", exHandler);
			setMenuSupportId("Common:Refresh");
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction(
					"Common:Refresh"));
			m_model = model;
		}

		/**
		 * When this action is selected, the method will request the model to
		 * perform a refresh operation. Processing is encapsulated within a
		 * try-catch block with exceptions being routed to property handler.
		 * 
		 * @see ViewDataModel#refresh()
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				// A refresh request is ignored while a fetch is running. It is neither queued nor
				// reported.
				if (m_model.isFetchDataRunning())
					return;

				// The prompt may appear here, before refresh, so options are cleared before the
				// new fetch.
				if (clearQueryOptions()) {
					m_model.clearQueryOptions();
				}
				m_model.refresh();
			} catch (ViewDataException ex) {
				getExceptionHandler().errorExecutingAction(ex);
			}
		}

		/**
		 * Override of the setEnabled state for the refresh action which
		 * considers whether or not a current fetch operation is running and
		 * ensuring that the action is enabled should a fetch exception
		 * occur.
		 */
		public void setEnabled(boolean bEnabled) {
			// Enabling passes through unchanged. A disable request is turned into enabled when no
			// fetch is running and the last fetch failed, so the user can retry.
			super.setEnabled(bEnabled ? bEnabled
					: !m_model.isFetchDataRunning()
							&& m_model.hasDataFetchError());
		}

		/**
		 * Method will evaluate the user application defaults to determine the
		 * user preference for clearing query options and should they be cleared
		 * during the refresh operation. If the stored preference is not to
		 * always clear, we will prompt the user for their preference with the
		 * notion that they have the option to retain their decision for future
		 * occurrences.
		 * 
		 * @return true if the query options should be cleared on refresh, false,
		 *         otherwise.
		 */
		protected boolean clearQueryOptions() {
			WorkspaceFile file = Workspace.getWorkspace()
					.getAppDefaultsFile();

			boolean clearQueryOptions = false;

			// Check to see if we have a default
			if (file.getPropertyString("ViewData.RefreshClearQueryoptions") != null) {
				clearQueryOptions = file.getPropertyBoolean(
						"ViewData.RefreshClearQueryoptions", false);
			}

			// If the default is to clear then return it otherwise prompt the
			// user for their preference
			if (clearQueryOptions)
				return true;

			// Stored true skips this prompt and always clears.
			ClearQueryOptionsCheckBoxOptionPane pane = new ClearQueryOptionsCheckBoxOptionPane();
			JDialog dialog = pane.createDialog(
					Workspace.getWorkspace(),
					bundle
							.getString("CommonActionsFactory.RefreshClearQueryOptionsPromptTitle.txt"));
			dialog.setVisible(true);

			// Store the default for future reference
			file.setPropertyBoolean(
					"ViewData.RefreshClearQueryoptions", pane
							.getRememberDecision());

			// Return user action. Returning true indicates that the query
			// options should be
			// cleared on refresh. Returning false value indicates that the query
			// options
			// should be retained
			Object value = pane.getValue();
			// Closing the dialog gives null or another value, which keeps the options.
			return (value != null && ((Integer) value).intValue() == JOptionPane.YES_OPTION);
		}

		/**
		 * ClearQueryOptionsCheckBoxOptionPane is used for prompting the user as
		 * to whether the query options should be retain or cleared on the next
		 * refresh operation. The prompt is presented in the form of a simple
		 * OptionPane with both yes and no decisions present.
		 */
		@SuppressWarnings("serial")
		class ClearQueryOptionsCheckBoxOptionPane extends JOptionPane {

			private JCheckBox m_rememberDecision;

			/**
			 * Construct an initialize option pane.
			 */
			public ClearQueryOptionsCheckBoxOptionPane() {
				super();
				setMessageType(JOptionPane.WARNING_MESSAGE);
				setOptionType(JOptionPane.YES_NO_OPTION);
				initialize();
			}

			/**
			 * Initialize is provided for creating the custom components required
			 * to this option pane. The default components provide the user
			 * information (typically in the form of a label) and a check box for
			 * remember the users decision for future occurrences.
			 */
			protected void initialize() {
				m_rememberDecision = new JCheckBox(
						bundle
								.getString("CommonActionsFactory.RefreshAlwaysClearQueryOptionsOption.txt"));
				setMessage(new Object[] {
						bundle
								.getString("CommonActionsFactory.RefreshClearQueryOptionsPrompt.txt"),
						m_rememberDecision });
			}

			/**
			 * Overridden to adjust due to size. Specify maximum length prompt.
			 */
			public int getMaxCharactersPerLineCount() {
				// Caps prompt lines at 60 characters so the message and checkbox wrap within the
				// dialog.
				return 60;
			}

			/**
			 * Method will return a boolean indicating whether or not the users
			 * decision should be remembered for future occurrences.
			 * 
			 * @return true if the users decision should be remember, false
			 *         otherwise.
			 */
			protected boolean getRememberDecision() {
				return m_rememberDecision.isSelected();
			}
		}

	}

	/**
	 * ViewDataMenuAction is a hidable action with no behavior of its own which
	 * can be used as the action of a view data menu.
	 */
	@SuppressWarnings("serial")
	public static class ViewDataMenuAction extends WsAbstractAction {

		/**
		 * Construct an initialized view data menu action.
		 */
		public ViewDataMenuAction() {
			// Initialize the properties for this action
			setHidable(true);
		}

		/**
		 * Intentionally does nothing. Selecting the menu itself triggers no behaviour.
		 */
		public void actionPerformed(ActionEvent e) {
		}
	}

	/**
	 * GoToRowExceptionHandler is an implementation of the CommonActionsExceptionHandler
	 * which will attempt to disposition of GoToRow actions to a more specific
	 * error message such as the case with a row number whose value is too large
	 * for the underlying data table.
	 */
	public static class GoToRowExceptionHandler extends
			ShowMessageExceptionHandler {

		/**
		 * If the error is of type ArrayIndexOutOfBoundsException, we will
		 * attempt to disposition to a friendlier message. Otherwise, we will
		 * fall back to the base show message behavior.
		 */
		public void errorExecutingAction(Throwable e) {
			// Only the direct cause is checked. An ArrayIndexOutOfBoundsException nested deeper
			// falls through to the generic message.
			if (e.getCause() != null
					&& e.getCause() instanceof ArrayIndexOutOfBoundsException) {

				// The top level exception is too generic, so show a message
				// describing the out of range row instead.
				MessageUtil.displayMessage(
						bundle.getString("CommonActionsFactory.GoToRowIndexOutOfBound.txt"),
						JOptionPane.ERROR_MESSAGE);

				return;
			}
			// All other errors get the base handling plus the show message dialog.
			super.errorExecutingAction(e);
		}
	}

	/**
	 * ViewDataCommonAction is the base class for view data actions. It represents
	 * a custom version of the existing abstract WSAction for supporting actions 
	 * for ViewData.
	 */
	static abstract class ViewDataCommonAction extends WsAbstractAction {

		/**
		 * Associated exception handler. This handler will be updated to contain
		 * to the default handler when a null value was supplied during
		 * construction.
		 */
		private CommonActionsExceptionHandler m_exHandler;

		/**
		 * Constructs a new action for interaction with the current table
		 * selection.
		 * 
		 * @param exHandler
		 *            is custom exception handler.
		 */
		protected ViewDataCommonAction(CommonActionsExceptionHandler exHandler) {
			// Plain actions fall back to DEFAULT_HANDLER, while toggle actions fall back to
			// SHOW_MESSAGE_HANDLER.
			m_exHandler = (exHandler != null) ? exHandler : DEFAULT_HANDLER;
		}

		/**
		 * Construct and initialize an action from its corresponding resource
		 * file. Individual property constants will be defined there.
		 * 
		 * @param resourceKey
		 *            The resource key that all properties will be prepended
		 *            with.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		protected ViewDataCommonAction(String resourceKey,
				CommonActionsExceptionHandler exHandler) {
			// 0 is the default option flags for the base action.
			this(resourceKey, exHandler, 0);
		}

		/**
		 * Construct and initialize an action from its corresponding resource
		 * file. Individual property constants will be defined there.
		 * 
		 * @param resourceKey
		 *            The resource key that all properties will be prepended
		 *            with.
		 * @param exHandler
		 *            is custom exception handler.
		 * @param options
		 *            is the option flags passed to the base action.
		 */
		protected ViewDataCommonAction(String resourceKey,
				CommonActionsExceptionHandler exHandler, int options) {
			super(bundle, resourceKey, options);
			// A null handler is replaced, so getExceptionHandler never returns null.
			m_exHandler = (exHandler != null) ? exHandler : DEFAULT_HANDLER;
		}

		/**
		 * Accessor for the exception handler associated with this action
		 * instance. The return value will be the handler specified during
		 * construction or the default handler in the event that a handler was
		 * not specified.
		 * 
		 * @return the exception handler of this action.
		 */
		public CommonActionsExceptionHandler getExceptionHandler() {
			return m_exHandler;
		}
	}

	/**
	 * ViewDataCommonToggleAction is the base class for all view data toggle
	 * action classes. It represents a custom version of the existing abstract
	 * WSAction for supporting actions for ViewData.
	 */
	static abstract class ViewDataCommonToggleAction extends
			WsAbstractToggleAction {

		/**
		 * Associated exception handler. This handler will be updated to contain
		 * the show message handler when null is supplied during construction.
		 */
		private CommonActionsExceptionHandler m_exHandler;

		/**
		 * Constructs an enabled, unselected toggle action with given icon,
		 * name, and description.
		 * 
		 * @param resourceKey
		 *            The resource key that all properties will be prepended
		 *            with.
		 * @param exHandler
		 *            is custom exception handler.
		 */
		protected ViewDataCommonToggleAction(String resourceKey,
				CommonActionsExceptionHandler exHandler) {
			super(bundle, resourceKey, 0);
			// Toggle actions default to showing a message dialog, unlike plain actions.
			m_exHandler = (exHandler != null) ? exHandler
					: SHOW_MESSAGE_HANDLER;
		}

		/**
		 * Accessor for the exception handler associated with this action
		 * instance. The return value will be the handler specified during
		 * construction or the show message handler in the event that a handler
		 * was not specified.
		 * 
		 * @return the exception handler of this action.
		 */
		public CommonActionsExceptionHandler getExceptionHandler() {
			return m_exHandler;
		}
	}

	/**
	 * ViewDataCommonActionGroup is a collection of actions keyed by unique
	 * property names. This base class provides the ability to store a related
	 * set of actions and provides convenience access to such action. The action
	 * may be of type WsAbstractAction or WsAbstractToggleAction.
	 */
	@SuppressWarnings("serial")
	public abstract static class ViewDataCommonActionGroup extends HashMap {
		/**
		 * Method looks-up action associated with the specified key. If no action
		 * is available then null will be returned.
		 * 
		 * @param key
		 *            is the key associated with the stored action.
		 * @return the corresponding action for the associate key. If there was
		 *         no association then null will be returned.
		 */
		public WsAbstractAction getAction(String key) {
			// Returns null for an unknown key. It throws ClassCastException if the stored value is
			// not a WsAbstractAction.
			return (WsAbstractAction) get(key);
		}

		/**
		 * Method looks-up toggle action associated with the specified key. If no
		 * action is available then null will be returned.
		 * 
		 * @param key
		 *            is the key associated with the stored action.
		 * @return the corresponding action for the associate key. If there was
		 *         no association then null will be returned.
		 */
		public WsAbstractToggleAction getToggleAction(String key) {
			// Returns null for an unknown key. It throws ClassCastException if the key holds a
			// plain action.
			return (WsAbstractToggleAction) get(key);
		}
	}

	/**
	 * An implementation of a CommonActionsExceptionHandler.
	 * This handler is used to simply display the exception text to
	 * the user as part of a message dialog. The associated message can be set
	 * to user friendly message format into which the exception text is
	 * substituted.
	 * <p>
	 * This class set the text to used when displaying the error via 
	 * setUserMessage(String) and override displayMessage(String) when a 
	 * different type of messaging is to be used.
	 */
	public static class ShowMessageExceptionHandler extends
			CommonActionsExceptionDefaultHandler {

		/**
		 * Assoicated user message
		 */
		private String m_userMessage;

		/**
		 * Construct a default instance of the show message exception handler
		 * without a user message. Only the exception message will be
		 * displayed.
		 */
		public ShowMessageExceptionHandler() {
			super();
		}

		/**
		 * Construct a default instance of the show message exception handler
		 * while setting the user message associated with this action on the
		 * handler.
		 * 
		 * @param userMessage
		 *            is the user friendly message format.
		 */
		public ShowMessageExceptionHandler(String userMessage) {
			setUserMessage(userMessage);
		}

		/**
		 * Error handling is performing a display to the user of the exception
		 * text. If a user message is set, it is used as a message format into
		 * which the exception message is substituted.
		 * 
		 * @see #setUserMessage(String)
		 * @see #displayMessage(String) 
		 */
		public void errorExecutingAction(Throwable e) {
			// The base handling runs first, then the message dialog, so both happen for every
			// error.
			super.errorExecutingAction(e);
			
			// Check for user specified message to preface the note 
			String message = e.getMessage();
			if(getUserMessage() != null) {
				// The user message is a MessageFormat pattern with the exception text as argument
				// 0. For example, "Save failed: {0}" with "disk full" shows "Save failed: disk
				// full". Single quotes in the pattern follow MessageFormat quoting rules.
				message = MessageFormat.format(getUserMessage(), 
						new java.lang.Object[]{e.getMessage()});
			}
			displayMessage(message);
		}

		/**
		 * Error handling is performing a display to the user of the action
		 * name and exception text. If a user message is set, it is used as a
		 * message format into which that text is substituted.
		 * 
		 * @see #setUserMessage(String)
		 * @see #displayMessage(String) 
		 */
		public void errorExecutingAction(String actionName, Throwable e) {
			// Only the throwable is passed to the base handler. The action name is used just in
			// the displayed text.
			super.errorExecutingAction(e);
			
			// Check for user specified message to preface the note 
			String message = actionName + ":" + e.getMessage();
			if(getUserMessage() != null) {
				message = MessageFormat.format(getUserMessage(), 
						new java.lang.Object[]{actionName + ":" + e.getMessage()});
			}
			displayMessage(message);
		}
		
		/**
		 * Method provides the concrete implementation responsible for display
		 * the message. This implementation uses a simple message dialog per 
		 * the MessageUtil class. Although this method is explicitly flagged
		 * as protected sub-classes can override if necessary. This method is 
		 * used by the ShowMessageExceptionHandler to assist in the display
		 * of the message to the user.
		 * 
		 * @param message is the message to be displayed.
		 */
		protected void displayMessage(String message) {
			// Subclasses override this to change how the message is shown without repeating the
			// formatting.
			MessageUtil.displayMessage(message, JOptionPane.ERROR_MESSAGE);
		}


		/**
		 * Method will associate a user message with this action instance. This
		 * message will be used as the format for the displayed exception
		 * message.
		 * 
		 * @param userMessage
		 *            is the user friendly message for providing more
		 *            information about the failure within displayed error
		 *            message.
		 */
		protected void setUserMessage(String userMessage) {
			m_userMessage = userMessage;
		}

		/**
		 * Accessor for retrieving the user friendly message associated with
		 * this action.
		 * 
		 * @return the message associate with this action. If no such message was
		 *         set with this action then null will be returned.
		 */
		protected String getUserMessage() {
			return m_userMessage;
		}
	}

	/**
	 * GoToRowDelayCheckBoxOptionPane is a JOptionPane implementation for asking
	 * end users to confirm long running operations.
	 */
	@SuppressWarnings("serial")
	public static class GoToRowDelayCheckBoxOptionPane extends JOptionPane {

		private JCheckBox m_rememberDecision;

		/**
		 * Construct an initialize option pane.
		 */
		public GoToRowDelayCheckBoxOptionPane() {
			super();
			setMessageType(JOptionPane.WARNING_MESSAGE);
			setOptionType(JOptionPane.YES_NO_OPTION);
			initialize();
		}

		/**
		 * Initialize is provided for creating the custom components required to
		 * this option pane. The default components provide the user information
		 * (typically in the form of a label) and a check box for remember the
		 * users decision for future occurrences.
		 */
		protected void initialize() {
			m_rememberDecision = new JCheckBox(
					bundle
							.getString("CommonActionsFactory.GoToRowLongRunningIgnore.txt"));
			setMessage(new Object[] {
					bundle
							.getString("CommonActionsFactory.GoToRowLongRunning.txt"),
					m_rememberDecision });
		}
		
		/**
		 * Overridden to adjust due to size. Specify maximum length prompt.
		 */
		public int getMaxCharactersPerLineCount() {
			// Limits prompt lines to 60 characters for the message and checkbox layout.
			return 60;
		}

		/**
		 * Method will return a boolean indicating whether or not the users
		 * decision should be remembered for future occurrences.
		 * 
		 * @return true if the users decision should be remember, false
		 *         otherwise.
		 */
		protected boolean getRememberDecision() {
			return m_rememberDecision.isSelected();
		}

		/**
		 * Helper method for performing the instantiation and prompting for
		 * whether or not a long running operation should be performed. We will
		 * prompt the user for their preference for performing the operation.
		 * Furthermore, we will stop prompting in the future if they selected
		 * the option.
		 * 
		 * @return true if the long running operation should be performed, false
		 *         otherwise.
		 */
		protected static boolean doLongRunningOperation() {
			
			WorkspaceFile file = Workspace.getWorkspace()
					.getAppDefaultsFile();
			// Prompting is on unless the stored preference is false.
			boolean prompt = file.getPropertyBoolean(
					"ViewData.PromptForLongRunningNavigation", true);
			if (prompt) {
				GoToRowDelayCheckBoxOptionPane pane = new GoToRowDelayCheckBoxOptionPane();
				JDialog dialog = pane
						.createDialog(
								Workspace.getWorkspace(),
								bundle
										.getString("CommonActionsFactory.GoToRowLongRunningTitle.txt"));
				dialog.setVisible(true);

				// Abort if necessary
				Object value = pane.getValue();
				// Only an explicit No aborts. Closing the dialog or answering Yes lets the
				// navigation proceed.
				boolean abort = value != null && ((Integer) value).intValue() == JOptionPane.NO_OPTION;
				// Ticking the checkbox turns the prompt off for later navigations, unless the
				// answer was No.
				file.setPropertyBoolean(
						"ViewData.PromptForLongRunningNavigation",
						!pane.getRememberDecision() || abort);
				if (abort) {
					return false;
				}
			}

			return true;
		}
	}

}
