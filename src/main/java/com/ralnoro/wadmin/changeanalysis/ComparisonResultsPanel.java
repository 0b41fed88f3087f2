/*
 * A Swing panel that lists comparison result entries in a sortable, read-only table, with a
 * toolbar to view differences, recompare, apply, view activity, delete and refresh, plus a
 * settings drop menu of three toggles. Construction runs initialize, which creates the actions
 * first because the table and toolbar are wired to them, then the table, the toolbar and the
 * layout, and finally registers a change-management listener. Each selection change calls
 * updateActions, which enables actions by how many rows are selected and copies the selected
 * model's option flags into the toggles; clicking a toggle writes all three options back to that
 * model. moveDataToView fills the table model, canClose writes pending metadata through the
 * model's store, and saveSettingsAndCleanUp saves the table layout, unregisters the listener and
 * disposes the table model.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.changemanagement.CMEvent;
import com.ralnoro.workspace.changemanagement.CMEventListener;
import com.ralnoro.workspace.changemanagement.CMListenerManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * View of one or more Comparison Results Trees. Provides a table view of a set
 * of model objects. The table allows the trees to be viewed, applied,
 * recompared, or deleted.
 */
public class ComparisonResultsPanel extends WAPanel
// -------------------------------
// -------------------------------
{
        /**
         * One bundle shared by every instance; it supplies the action labels and the confirmation,
         * error and progress texts that this class looks up by key.
         */
        private static WAdminResource bundle = WAdminResource.getBundle(ComparisonResultsPanel.class);
        /**
         * Key prefix used both to restore the table layout in createTable and to save it in
         * saveSettingsAndCleanUp; the two calls must use the same prefix for saved settings to be
         * found again.
         */
        private static String SETTINGS_PREFIX = "ComparisonResultsTable";

        /**
         * The table, its scroll pane and its model are created together in createTable; the model
         * is the source of the row objects that every handler acts on.
         */
        private WsTable m_tblResults;
        private JScrollPane m_scrResults;
        private ComparisonResultsTableModel m_mdlResults;
        /**
         * Filled by createToolBar and placed at the top of the panel by layoutComponents.
         */
        private JToolBar m_barTools;

        /**
         * Created once in createActions and shared by the toolbar, the table's delete key and
         * default action, so enabling or disabling one in updateActions affects every control
         * bound to it.
         */
        private WsAbstractAction m_actViewDifferences;
        private WsAbstractAction m_actRecompare;
        private WsAbstractAction m_actApply;
        private WsAbstractAction m_actViewActivity;
        private WsAbstractAction m_actDelete;
        private WsAbstractAction m_actRefresh;
        /**
         * Drop menu action whose menu holds the three toggle actions declared below.
         */
        private WsDropMenuAction m_actSettings;
        /**
         * The three toggles work in both directions: setOptionsToModel reads them as option
         * inputs, and updateActions sets them to show the selected model's current flags.
         */
        private WsAbstractToggleAction m_actCompareOnlyChangesImported;
        private WsAbstractToggleAction m_actIgnoreCase;
        private WsAbstractToggleAction m_actOverwriteExistingData;

        /**
         * Kept in a field so that the exact instance registered in initialize can be removed in
         * saveSettingsAndCleanUp.
         */
        private CMEventListener m_CMEventListener;

        // ===========================================================================

        /**
         * Default Constructor
         */
        public ComparisonResultsPanel()
        // -------------------------------
        // -------------------------------
        {
                // Builds the whole panel; no data is loaded here, that happens later through
                // moveDataToView.
                initialize();
        }

        /**
         * Initialize the panel
         */
        protected void initialize()
        // -------------------------------
        // -------------------------------
        {
                // Actions must exist before createTable, which hands m_actDelete to the table's
                // delete key and m_actViewDifferences as its default action, and before
                // createToolBar, which makes buttons from them; reversing the order would pass
                // null actions.
                createActions();
                createTable();
                // The toolbar must be built before layoutComponents, which adds both the toolbar
                // and the scroll pane to the panel.
                createToolBar();
                layoutComponents();

                // Listen to change management events
                m_CMEventListener = new cCMEventListener();
                // Registers with the shared manager so project-clearing deletions refresh the
                // table; the matching removal is in saveSettingsAndCleanUp.
                CMListenerManager.getInstance().addChangeListener(m_CMEventListener);

                // Product and topic identifiers used by the panel's help lookup.
                setHelpProduct( "wdb" );
                setHelpTopic( "comparisontree" );
        }

        /**
         * Create the results table
         */
        private void createTable()
        // -------------------------------
        // -------------------------------
        {
                // Create table
                m_mdlResults = new ComparisonResultsTableModel();
                // The table is wrapped in a scroll pane, which layoutComponents puts in the center
                // of the panel.
                m_tblResults = new WsTable(m_mdlResults);
                m_scrResults = new JScrollPane(m_tblResults);

                // Property table settings
                m_tblResults.setEditable(false);
                // Columns resize to fill the width; hiding, holding, reordering and most popup
                // menus are turned off below, leaving a plain sortable list.
                m_tblResults.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                m_tblResults.setColumnHeaderVisible(true);
                m_tblResults.setColumnHidingEnabled(false);
                m_tblResults.setColumnHoldingEnabled(false);
                m_tblResults.setDeleteKeyAction(m_actDelete);
                m_tblResults.setOriginPopupMenuEnabled(false);
                m_tblResults.setTablePopupMenuEnabled(false);
                m_tblResults.setRowHeaderVisible(true);
                m_tblResults.setRowHeaderPopupMenuEnabled(false);
                m_tblResults.setRowHoldingEnabled(false);
                m_tblResults.setRowsReorderable(false);
                // Because sorting is on, a view row can differ from its model row, which is why
                // every selection helper converts indexes before reading the model.
                m_tblResults.setSortingEnabled(true);
                // Restores any saved layout only after all flags above are set, using the same
                // prefix as saveSettingsAndCleanUp.
                m_tblResults.restoreSettings(SETTINGS_PREFIX);

                // Add listener to table to enable/disable toolbar buttons
                // based on current selection.
                m_tblResults.getSelectionModel().addListSelectionListener(new TableSelectionListener());

                // Default action
                m_tblResults.setDefaultAction(m_actViewDifferences);
        }

        /**
         * Create the actions used in this view.
         */
        private void createActions()
        // -------------------------------
        // -------------------------------
        {
                // Each action is an inner class whose actionPerformed calls a handler method of
                // this panel, so the behaviour lives in those handlers.
                m_actViewDifferences = new cViewDifferencesAction();
                m_actRecompare = new cRecompareAction();
                m_actApply = new cApplyAction();
                m_actViewActivity = new cViewActivityAction();
                // Delete and refresh, unlike the four per-tree actions, are not marked hidable in
                // their constructors.
                m_actDelete = new DeleteAction();
                m_actRefresh = new RefreshAction();
                // The settings action has no handler of its own; its only job is to open the drop
                // menu attached below.
                m_actSettings = new SettingsAction();
                m_actCompareOnlyChangesImported = new CompareOnlyChangesImportedAction();
                m_actIgnoreCase = new IgnoreCaseAction();
                m_actOverwriteExistingData = new OverwriteExistingDataAction();

                // The menu is built from the three toggle actions, so those must already be
                // created above this line.
                m_actSettings.setDropMenu(createSettingsDropMenu());
        }

        /**
         * Create the tool bar for the view
         */
        private void createToolBar()
        // -------------------------------
        // -------------------------------
        {
                // Buttons are added in this order, which sets the left-to-right order on the
                // toolbar; the settings entry uses a drop menu button instead of a flat button.
                m_barTools = WsUIUtilities.createToolBar();
                m_barTools.add(WsUIUtilities.createFlatToolButton(m_actViewDifferences));
                m_barTools.add(WsUIUtilities.createFlatToolButton(m_actRecompare));
                m_barTools.add(WsUIUtilities.createFlatToolButton(m_actApply));
                m_barTools.add(WsUIUtilities.createFlatToolButton(m_actViewActivity));
                m_barTools.add(WsUIUtilities.createDropMenuButton(m_actSettings));
                m_barTools.add(WsUIUtilities.createFlatToolButton(m_actDelete));
                m_barTools.add(WsUIUtilities.createFlatToolButton(m_actRefresh));
        }

        /**
         * Create the context menu displayed when the "Settings" button is
         * clicked
         */
        private JPopupMenu createSettingsDropMenu()
        // -------------------------------
        // -------------------------------
        {
                // Each menu item is created from a toggle action, so clicking an item runs that
                // action's handleSettingsChange.
                JPopupMenu mnuDrop = new JPopupMenu();

                mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actCompareOnlyChangesImported));
                mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actIgnoreCase));
                // Separates the two comparison options from the overwrite option.
                mnuDrop.addSeparator();
                mnuDrop.add(WsUIUtilities.createCheckBoxMenuItem(m_actOverwriteExistingData));

                return mnuDrop;
        }

        /**
         * Layout
         */
        private void layoutComponents()
        // -------------------------------
        // -------------------------------
        {
                // With BorderLayout the toolbar takes the top strip and the table scroll pane
                // takes all remaining space.
                setLayout(new BorderLayout());

                add(m_barTools, BorderLayout.NORTH);
                add(m_scrResults, BorderLayout.CENTER);
        }

        /**
         * Move data from model to view
         */
        public void moveDataToView() throws RemoteException, MdException
        // -------------------------------
        // -------------------------------
        {
                // Reloads the table model rows, then recomputes enabled states so the toolbar and
                // toggles match the selection after the reload; metadata and remote errors
                // propagate to the caller.
                m_mdlResults.moveDataToModel();
                updateActions();
        }

        /**
         * Load (no-op for this view)
         */
        public boolean load()
        // -------------------------------
        // -------------------------------
        {
                // Always returns true; this view loads its data through moveDataToView instead.
                return true;
        }

        /**
         * Save (no-op for this view)
         */
        public boolean save()
        // -------------------------------
        // -------------------------------
        {
                // Always returns true; metadata writes for this view happen in canClose through
                // saveMetadata.
                return true;
        }

        /**
         * Save settings and perform any other clean up.
         */
        public void saveSettingsAndCleanUp()
        // -------------------------------
        // -------------------------------
        {
                // Persists the table layout under the same prefix that createTable restored from.
                m_tblResults.saveSettings(SETTINGS_PREFIX);

                // Stop listening for change management events
                CMListenerManager.getInstance().removeChangeListener(m_CMEventListener);

                // A remote failure while disposing the model goes to the workspace's shared
                // handler instead of propagating, so cleanup never throws a RemoteException.
                try
                {
                        m_mdlResults.dispose();
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                }
        }

        /**
         * Called when user attempts to close this view. Saves any metadata
         * changes first.
         */
        public boolean canClose()
        // -------------------------------
        // -------------------------------
        {
                // Save any metadata changes
                return saveMetadata();
        }

        /**
         * Save metadata changes
         * 
         * @return <code>true</code> on success, <code>false</code> on failure
         */
        private boolean saveMetadata()
        // -------------------------------
        // -------------------------------
        {
                // Returns true when there is no store or the update succeeds; either caught
                // exception type returns false, and canClose passes that result on.
                try
                {
                        // The store may be null; then nothing is written and the save still counts
                        // as successful.
                        if (m_mdlResults.getStore() != null)
                        {
                                m_mdlResults.getStore().updatedMetadataAll();
                        }

                        return true;
                }
                catch (RemoteException ex)
                {
                        // Remote failures go to the shared workspace handler, metadata failures to
                        // a message tagged with the operation word "Writing".
                        Workspace.handleRemoteException(ex);
                        return false;
                }
                catch (MdException ex)
                {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Writing");
                        return false;
                }
        }

        // __________________________________
        // Utility
        // __________________________________

        /**
         * @returns the first selected row in the table. Returns
         *          <code>null</code> if none selected.
         */
        private ComparisonResultsModel getSelectedResultsModel()
        // -------------------------------
        // -------------------------------
        {
                // Uses the rows that have selected cells; a null or empty result means no
                // selection and yields null.
                int[] aRows = m_tblResults.getSelectedRowsFromSelectedCells();
                if ((aRows == null) || (aRows.length == 0))
                        return null;

                // Only the first selected row is used, converted from view to model index because
                // sorting may reorder rows; for example, if sorting puts model row 3 on screen row
                // 0, row 3 is read.
                int iRow = m_tblResults.convertRowIndexToModel(aRows[0]);
                // The row's model object is read from column 5 of the table model and cast to
                // ComparisonResultsModel.
                return (ComparisonResultsModel)m_mdlResults.getValueAt(iRow, 5);
        }

        /**
         * @returns the all of the selected rows in the table. Returns
         *          <code>null</code> if none selected.
         */
        private ComparisonResultsModel[] getAllSelectedResultsModels()
        // -------------------------------
        // -------------------------------
        {
                // Same selection source as getSelectedResultsModel, but every selected row is
                // returned instead of only the first.
                int[] aRows = m_tblResults.getSelectedRowsFromSelectedCells();
                if ((aRows == null) || (aRows.length == 0))
                        return null;

                // The conversion changes aRows in place, since the same array is used below as
                // model indexes without being reassigned.
                m_tblResults.convertRowIndexesToModel(aRows);

                // One entry per selected row, in the order the selection returned them, each read
                // from column 5 like the single-row helper.
                ComparisonResultsModel aModels[] = new ComparisonResultsModel[aRows.length];
                for (int iModel = 0; iModel < aRows.length; iModel++)
                {
                        aModels[iModel] = (ComparisonResultsModel)m_mdlResults.getValueAt(aRows[iModel], 5);
                }
                return aModels;
        }

        /**
         * Set the current option values (based on toolbar) on the specified
         * model. Used before doing an operation on the model.
         */
        private void setOptionsToModel(ComparisonResultsModel mdlComparisonResults)
        // -------------------------------------------------------------------------------
        // -------------------------------------------------------------------------------
        {
                // Each option is written as the string "YES" or "NO" from its toggle's current
                // selected state, so all three options are set on every call.
                mdlComparisonResults.setOption("DeltaOnly",
                        (m_actCompareOnlyChangesImported.isSelected() ? "YES" : "NO"));
                mdlComparisonResults.setOption("IgnoreCase",
                        (m_actIgnoreCase.isSelected() ? "YES" : "NO"));
                mdlComparisonResults.setOption("RecompareOverwrite",
                        (m_actOverwriteExistingData.isSelected() ? "YES" : "NO"));
        }

        /**
         * Update the enabled state of the toolbar buttons
         */
        private void updateActions()
        // -------------------------------
        // -------------------------------
        {
                // Recomputes everything from the current selection each time, so the result never
                // depends on earlier calls.
                int[] aRows = m_tblResults.getSelectedRowsFromSelectedCells();

                // Example: with two rows selected, only delete and refresh are enabled and the
                // toggles are cleared; with exactly one row every action is enabled.
                boolean bOneSelected = (aRows.length == 1);
                boolean bAtLeastOneSelected = (aRows.length > 0);

                // Apply, recompare, view activity, view differences and the three toggles act on
                // one tree, so they need exactly one row; delete works on any number of rows;
                // refresh is always enabled.
                m_actApply.setEnabled(bOneSelected);
                m_actRecompare.setEnabled(bOneSelected);
                m_actViewActivity.setEnabled(bOneSelected);
                m_actViewDifferences.setEnabled(bOneSelected);
                m_actDelete.setEnabled(bAtLeastOneSelected);
                m_actRefresh.setEnabled(true);
                m_actCompareOnlyChangesImported.setEnabled(bOneSelected);
                m_actIgnoreCase.setEnabled(bOneSelected);
                m_actOverwriteExistingData.setEnabled(bOneSelected);

                // With one row selected, the toggles mirror that model's stored flags, so the
                // settings menu shows that tree's own options.
                if (bOneSelected)
                {
                        ComparisonResultsModel mdl = getSelectedResultsModel();

                        m_actCompareOnlyChangesImported.setSelected(mdl.isDeltaOnly());
                        m_actIgnoreCase.setSelected(mdl.isIgnoreCaseSensitive());
                        m_actOverwriteExistingData.setSelected(mdl.isRecompareOverwriteData());
                }
                else
                {
                        // With zero or several rows selected, the toggles are cleared so no stale
                        // flags from an earlier selection remain visible.
                        m_actCompareOnlyChangesImported.setSelected(false);
                        m_actIgnoreCase.setSelected(false);
                        m_actOverwriteExistingData.setSelected(false);
                }
        }

        /**
         * Handle View Differences action
         */
        private void handleViewDifferencesAction()
        // -------------------------------
        // -------------------------------
        {
                // Returns quietly when nothing is selected; the selected model is looked up again
                // on the next line, each time from the current selection.
                if (getSelectedResultsModel() == null)
                        return;

                CMetadata mdo = getSelectedResultsModel().getTree();
                // When the model has no tree, no view is opened.
                if (mdo != null)
                {
                        // Opens a DifferencesView on the tree's metadata object through the shared
                        // view factory.
                        WsViewFactory.showView(mdo, DifferencesView.class);
                }
        }

        /**
         * Handle View Activity Action
         */
        private void handleViewActivityAction()
        // -------------------------------
        // -------------------------------
        {
                // Uses the first selected row; updateActions enables this action only when exactly
                // one row is selected.
                ComparisonResultsModel mdl = getSelectedResultsModel();
                mdl.viewActivityLog();
        }

        /**
         * Handle Apply Action
         */
        private void handleApplyAction()
        // -------------------------------
        // -------------------------------
        {
                // The model comes from the first selected row, the only row when this action is
                // enabled.
                ComparisonResultsModel mdl = getSelectedResultsModel();

                try
                {
                        // Every failure is reported and none escapes: server-code errors open the
                        // model's log dialog as an error, while metadata, service, remote and
                        // comparison-results errors go to their own message helpers.
                        mdl.apply();
                }
                catch (WsAppServerCodeException e)
                {
                        mdl.showSASLogDialog(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (MdException ex)
                {
                        // Metadata errors here are tagged with the operation word "Accessing".
                        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
                catch (ServiceException se)
                {
                        MessageUtil.displayServiceExceptionMessage(se);
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                }
                catch (ComparisonResultsException e)
                {
                        // Comparison-results errors are shown as a plain error message built from
                        // their localized text.
                        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
        }

        /**
         * Handle Recompare Action
         */
        private void handleRecompareAction()
        // -------------------------------
        // -------------------------------
        {
                // The recompare runs for the first selected row, the only row when the action is
                // enabled.
                ComparisonResultsModel mdl = getSelectedResultsModel();

                // The request's message and title come from the bundle; the runnable created below
                // carries its own outcome flags, which are read after execute.
                OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), bundle
                        .getString("ComparisonResultsTreeModel.Recomparison.ProgressIndicator.Message.txt"), bundle
                        .getString("ComparisonResultsTreeModel.Recomparison.ProgressIndicator.Title.txt"));
                // The progress-and-cancel dialog is delayed by 500, and the status bar is not used
                // for progress.
                request.setDelayBeforeProgressCancelDialog(500);
                request.setProgressShownOnStatusBar(false);
                ComparisonResultsTreeModel.RecomparisonRunnable recomparisonRunnable = new ComparisonResultsTreeModel.RecomparisonRunnable(
                        mdl);
                // Runs the recomparison through the request; its outcome is read from the
                // runnable's flags right after this call.
                request.execute(recomparisonRunnable);
                // Nothing is shown if login was cancelled; otherwise an error result opens the log
                // dialog with the runnable's error message, and a success opens it with no
                // message; when neither flag is set nothing is shown.
                if (!recomparisonRunnable.loginCanceled())
                {
                        if (recomparisonRunnable.showSASLogWithErrors())
                        {
                                mdl.showSASLogDialog(recomparisonRunnable.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
                        }
                        else if (recomparisonRunnable.wasSuccessful())
                        {
                                mdl.showSASLogDialog();
                        }
                }
        }

        /**
         * Handle Delete Action
         */
        private void doDelete()
        // -------------------------------
        // -------------------------------
        {
                // The selected models are captured before the confirmation dialog opens, and these
                // are the ones deleteImpl processes.
                ComparisonResultsModel[] aModels = getAllSelectedResultsModels();

                // Asks a yes/no question with bundle texts; any answer other than YES, including
                // closing the dialog, cancels the delete.
                int eAnswer = MessageUtil
                        .displayMessage(bundle.getString("ComparisonResultsPanel.ConfirmDelete.Message.txt"), bundle
                                .getString("ComparisonResultsPanel.ConfirmDelete.Title.txt"),
                                JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION);
                // Deletes the captured models first, then removes table rows based on the
                // selection as it stands after deleteImpl returns.
                if (eAnswer == JOptionPane.YES_OPTION)
                {
                        deleteImpl(aModels);
                        deleteSelectedRows();
                }


        }

        /**
         * Reloads the table model rows and reports any error instead of throwing; used by the
         * refresh action and by project-clearing deletion events.
         */
        private void doRefresh()
        // -------------------------------
        // -------------------------------
        {
                try
                {
                        // Unlike moveDataToView, this reload does not call updateActions.
                        m_mdlResults.moveDataToModel();
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                }
                catch (MdException ex)
                {
                    // Metadata errors during refresh are tagged "Accessing", remote errors go to
                    // the shared workspace handler.
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                }
        }

        /**
         * Writes the current toggle states to the single selected model and then adds all of its
         * options to the tree.
         */
        private void handleSettingsChange()
        // -------------------------------
        // -------------------------------
        {
                // Options belong to one tree, so with zero or several rows selected the toggle
                // click is ignored.
                if (m_tblResults.getSelectedRowsFromSelectedCells().length != 1)
                {
                        return;
                }

                ComparisonResultsModel mdl = getSelectedResultsModel();

                try
                {
                        // setOptionsToModel always writes all three options, then
                        // addAllOptionsToTree pushes them on; metadata errors are tagged
                        // "Reading".
                        setOptionsToModel(mdl);
                        mdl.addAllOptionsToTree();
                }
                catch (MdException e)
                {
                        MessageUtil.displayMetadataExceptionMessage(e, "Reading");
                }
                catch (RemoteException ex)
                {
                        Workspace.handleRemoteException(ex);
                }
        }

        /**
         * Deletes each model in turn and handles its errors on the spot, so a failure on one model
         * does not stop the others.
         */
        private void deleteImpl(ComparisonResultsModel[] aModels)
        // -------------------------------------------------------------------------
        // -------------------------------------------------------------------------
        {
                for (int iModel = 0; iModel < aModels.length; iModel++)
                {
                        ComparisonResultsModel mdl = aModels[iModel];

                        try
                        {
                                // On success the model is only deleted here; the caller removes
                                // its table row afterwards.
                                mdl.delete();
                        }
                        catch (MdException ex)
                        {
                                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                        }
                        catch (ComparisonResultsException e)
                        {
                                // Exception type 2: offer to delete the tree objects instead
                                if (e.getExceptionType() == 2)
                                {
                                        // The exception text is formatted into a bundle message
                                        // offering a yes/no choice; YES deletes the tree objects
                                        // through a second call whose own errors are reported the
                                        // same way.
                                        int choice = MessageUtil.displayMessage(bundle.formatString(
                                                "ComparisonResultsTreeModel.DeleteError.txt",
                                                e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
                                        if (choice == JOptionPane.YES_OPTION)
                                        {
                                                try
                                                {
                                                        mdl.deleteComparisonResultTreeObjects();
                                                }
                                                catch (MdException ex)
                                                {
                                                        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                                                }
                                                catch (RemoteException re)
                                                {
                                                        Workspace.handleRemoteException(re);
                                                }
                                        }
                                }
                                else
                                {
                                        // Comparison-results errors of any other type are shown as
                                        // a plain error message.
                                        MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                                }
                        }
                        catch (WsAppServerCodeException e)
                        {
                                // Server-code errors open this model's log dialog with the error
                                // text.
                                mdl.showSASLogDialog(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                        }
                        catch (RemoteException ex)
                        {
                                Workspace.handleRemoteException(ex);
                        }
                        finally
                        {
                                // Every model is disposed after its delete attempt, whether it
                                // succeeded, failed or ran the fallback.
                                mdl.dispose();
                        }
                }
        }

        /**
         * Delete the selected row(s) from the model
         */
        private void deleteSelectedRows()
        // -------------------------------
        // -------------------------------
        {
                // Reads the selection again; with no rows selected nothing is removed.
                int[] aRows = m_tblResults.getSelectedRowsFromSelectedCells();
                if ((aRows == null) || (aRows.length == 0))
                        return;

                // View indexes are converted to model indexes in place; since sorting can map them
                // in any order, the array is sorted next; for example, selected view rows 0 and 2
                // mapping to model rows 4 and 1 become [1, 4], and the loop removes 4 and then 1.
                m_tblResults.convertRowIndexesToModel(aRows);
                Arrays.sort(aRows);
                for (int i = aRows.length - 1; i >= 0; i--)
                {
                        // Rows are removed from the highest model index down, so removing a row
                        // never shifts the rows still waiting to be removed.
                        m_mdlResults.deleteRow(aRows[i]);
                }
        }

        // =========================================================================
        // View differences
        // =========================================================================

        /**
         * ViewDifferences action. Opens a new Differences view on the selected
         * comparison tree.
         */
        private class cViewDifferencesAction extends WsAbstractAction
        // -------------------------------------------------------------
        // -------------------------------------------------------------
        {
                public cViewDifferencesAction()
                {
                        // Label and related text come from the bundle under this key; the four
                        // per-tree actions all pass 0 here.
                        super(bundle, "ComparisonResultsPanel.Action.ViewDifferences", 0);
                        // Icon is looked up from the shared icon factory by action name.
                        setIcon(AppIconFactory.getInstance().getIconForAction("ViewDifferences")); //$NON-NLS-1$
                        // Marked hidable, as are the other three per-tree actions; delete and
                        // refresh are not.
                        setHidable(true);
                }

                public void actionPerformed(ActionEvent ev)
                // -------------------------------
                {
                        // Also runs when the table's default action fires, since createTable sets
                        // this action as the default.
                        handleViewDifferencesAction();
                }
        }

        // =========================================================================
        // View activity
        // =========================================================================

        /**
         * ViewActivity action. Views the activity for the selected tree.
         */
        private class cViewActivityAction extends WsAbstractAction
        // -------------------------------------------------------------
        // -------------------------------------------------------------
        {
                public cViewActivityAction()
                {
                        super(bundle, "ComparisonResultsPanel.Action.ViewActivity", 0);
                        setIcon(AppIconFactory.getInstance().getIconForAction("CheckOuts:History")); //$NON-NLS-1$
                        setHidable(true);
                }

                public void actionPerformed(ActionEvent ev)
                // -------------------------------
                {
                        // Opens the activity log of the first selected row's model.
                        handleViewActivityAction();
                }
        }

        // =========================================================================
        // Apply
        // =========================================================================

        /**
         * Apply action. Applies the selected tree.
         */
        private class cApplyAction extends WsAbstractAction
        // -------------------------------------------------------------
        // -------------------------------------------------------------
        {
                public cApplyAction()
                {
                        super(bundle, "ComparisonResultsPanel.Action.Apply", 0);
                        setIcon(AppIconFactory.getInstance().getIconForAction("Apply")); //$NON-NLS-1$
                        setHidable(true);
                }

                public void actionPerformed(ActionEvent ev)
                // -------------------------------
                {
                        // All errors are handled inside handleApplyAction, so nothing propagates
                        // to the caller.
                        handleApplyAction();
                }
        }

        // =========================================================================
        // Recompare
        // =========================================================================

        /**
         * Recompare action. Recompares the selected tree.
         */
        private class cRecompareAction extends WsAbstractAction
        // -------------------------------------------------------------
        // -------------------------------------------------------------
        {
                public cRecompareAction()
                {
                        super(bundle, "ComparisonResultsPanel.Action.Recompare", 0);
                        setIcon(AppIconFactory.getInstance().getIconForAction("Recompare")); //$NON-NLS-1$
                        setHidable(true);
                }

                public void actionPerformed(ActionEvent ev)
                // -------------------------------
                {
                        // Runs the recomparison with progress UI and shows the log afterwards, as
                        // handled in handleRecompareAction.
                        handleRecompareAction();
                }

        }

        // =========================================================================
        // Delete
        // =========================================================================

        /**
         * Delete action. Deletes the selected trees.
         */
        private class DeleteAction extends WsAbstractAction
        // -------------------------------------------------------------
        // -------------------------------------------------------------
        {
                public DeleteAction()
                {
                        // Same action object is bound to the toolbar button and to the table's
                        // delete key.
                        super(bundle, "ComparisonResultsPanel.Action.Delete", 0);
                        setIcon(AppIconFactory.getInstance().getIconForAction("Common:Delete")); //$NON-NLS-1$
                }

                public void actionPerformed(ActionEvent ev)
                // -------------------------------
                {
                        // Asks for confirmation before anything is deleted.
                        doDelete();
                }
        }

        // =========================================================================
        // Refresh
        // =========================================================================

        /**
         * Refresh action. Refresh the table
         */
        private class RefreshAction extends WsAbstractAction
        // -------------------------------------------------------------
        // -------------------------------------------------------------
        {
                public RefreshAction()
                {
                        super(bundle, "ComparisonResultsPanel.Action.Refresh", 0);
                        setIcon(AppIconFactory.getInstance().getIconForAction("Common:Refresh")); //$NON-NLS-1$
                }

                public void actionPerformed(ActionEvent ev)
                // -------------------------------
                {
                        // Reloads the rows only; selection-driven enabled states are not
                        // recomputed here.
                        doRefresh();
                }
        }

        // =========================================================================
        // Settings
        // =========================================================================

        /**
         * Settings action. No direct behavior.
         */
        private class SettingsAction extends WsDropMenuAction
        // ------------------------------------------------------------
        // ------------------------------------------------------------
        {
                public SettingsAction()
                {
                        // Has no actionPerformed; it exists to carry the drop menu built by
                        // createSettingsDropMenu.
                        super(bundle, "ComparisonResultsPanel.Action.Settings", 256);
                }
        }

        // =========================================================================
        // Compare Only Changes Imported Data
        // =========================================================================

        /**
         * Toggle action. Turns on/off the "DeltaOnly" option of the selected
         * model.
         */
        private class CompareOnlyChangesImportedAction extends WsAbstractToggleAction
        // ------------------------------------------------------------
        // ------------------------------------------------------------
        {
                public CompareOnlyChangesImportedAction()
                {
                        // Label key for the toggle that controls the "DeltaOnly" option.
                        super(bundle, "ComparisonResultsPanel.Action.CompareOnlyChangesImported",
                                256);
                }

                public void actionPerformed(ActionEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // Each toggle calls the same handler, which writes all three toggle
                        // states, not only the one clicked.
                        handleSettingsChange();
                }
        }

        // =========================================================================
        // Ignore case
        // =========================================================================
        private class IgnoreCaseAction extends WsAbstractToggleAction
        // ------------------------------------------------------------
        // ------------------------------------------------------------
        {
                public IgnoreCaseAction()
                // ---------------------
                // ---------------------
                {
                        // Label key for the toggle that controls the "IgnoreCase" option.
                        super(bundle, "ComparisonResultsPanel.Action.IgnoreCase", 256);
                }

                public void actionPerformed(ActionEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // Same shared handler as the other toggles, so all three options are
                        // written together.
                        handleSettingsChange();
                }
        }

        // =========================================================================
        // Overwrite Existing Data
        // =========================================================================
        private class OverwriteExistingDataAction extends WsAbstractToggleAction
        // -------------------------------------------------------------------------
        // -------------------------------------------------------------------------
        {
                public OverwriteExistingDataAction()
                // ---------------------------------
                // ---------------------------------
                {
                        // Label key for the toggle that controls the "RecompareOverwrite" option.
                        super(bundle, "ComparisonResultsPanel.Action.OverwriteExistingData",
                                256);
                }

                public void actionPerformed(ActionEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // Same shared handler; ignored unless exactly one row is selected.
                        handleSettingsChange();
                }
        }

        // =========================================================================
        // Table Selection Listener
        // =========================================================================

        /**
         * Table selection listener. Update actions
         */
        private class TableSelectionListener implements ListSelectionListener
        // ----------------------------------------
        // ----------------------------------------
        {
                public void valueChanged(ListSelectionEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // Runs on every selection event, including intermediate adjusting ones,
                        // since it does not check whether the value is still adjusting.
                        updateActions();
                }
        }

        // =========================================================================
        // Change Management Change Listener
        // =========================================================================

        /**
         * Listener for change management events
         */
        private class cCMEventListener implements CMEventListener
        // -------------------------------------------------------------------------------
        // -------------------------------------------------------------------------------
        {
                /**
                 * Object updates do not change this table, so they are ignored.
                 */
                public void CMObjectsUpdated(CMEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // do nothing
                }

                public void CMObjectsDeleted(CMEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // Only deletions whose action is "CLEARPROJECT" reload the table; other
                        // deletions leave the rows as they are.
                        if (ev.getCMAction().equals("CLEARPROJECT"))
                        {
                                doRefresh();
                        }
                }

                /**
                 * Object creations are ignored; new entries appear after a refresh or
                 * moveDataToView.
                 */
                public void CMObjectsCreated(CMEvent ev)
                // ----------------------------------------
                // ----------------------------------------
                {
                        // do nothing
                }
        }

}
