/*
 * Runs the program on new temporary folders and checks its startup wiring and window. The first
 * test starts without showing the window and checks the workspace's desktop, tree object,
 * framework manager and menus. It then shows the window, checks the status bar, and makes a folder
 * through File > New > Folder. The second test starts and exits three times on one pair of folders
 * and compares the tree pane's size each time. Each test uses its own folder names, so its
 * repository starts empty.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.NewFolderDialog;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WAdminApplicationTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * The host is a frame, which needs a display (run under xvfb-run); without one the test is
     * skipped.
     */
    @Test
    public void startShowsTheWindowAndANewFolderShowsInTheFoldersTree() throws Exception {
        // Skipped without a display, before any folder is set up.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        // Started without showing, so the menu checks run before showWorkspace puts the bar on the
        // window.
        final Workspace ws = startProgramWithoutShowing();

        assertSame(ws, Workspace.getWorkspace());
        assertTrue(ws.getCustomDesktop() instanceof AppDesktop);
        assertTrue(ws.getTreeObject() instanceof WAdminTreeObject);
        assertTrue(WsAbstractApplicationFrameworkManager.getInstance() instanceof AppFrameworkManager);

        // Connecting has shown all the menus of the actions manager's bar.
        JMenuBar bar = AppActionsManager.getInstance().getMenuBar();
        // Each menu's text is its failure message, naming any menu left hidden.
        for (int i = 0; i < bar.getMenuCount(); i++)
            assertTrue(bar.getMenu(i).getText(), bar.getMenu(i).isVisible());
        // File is expected first on the bar, with New as its first entry and Folder as New's first
        // item.
        JMenu mnuFile = bar.getMenu(0);
        assertSame(AppActionsManager.getInstance().getAction(AppActionsManager.FILE), mnuFile.getAction());
        final JMenu mnuNew = (JMenu) mnuFile.getMenuComponent(0);
        assertTrue(mnuNew.isVisible());
        assertEquals(AppActionsManager.getInstance().getAction(AppActionsManager.FILE_NEW_FOLDER),
                mnuNew.getItem(0).getAction());
        assertTrue(mnuNew.getItem(0).isEnabled());

        // Showing the window puts that bar on it and lays the trees and the desktop out in the
        // split manager.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ws.showWorkspace();
            }
        });
        // Showing puts the actions manager's own bar on the window, not a copy.
        assertSame(bar, ws.getJMenuBar());
        assertTrue(ws.getSplitManager().isAncestorOf(ws.getTreeObject().getTreeComponent()));
        assertTrue(ws.getSplitManager().isAncestorOf(ws.getCustomDesktop()));

        // The status bar names the default application server (a new installation's), not its id.
        String sServerID = WsAppServer.getDefaultAppServerFQID();
        List<String> lStatus = new ArrayList<String>();
        ProgramTestSupport.labels(ws.getStatusBar(), lStatus);
        // Labels are joined with | and closed with a trailing |. A label ending in ": <server
        // name>" therefore matches exactly, while a longer name that starts the same way does not.
        String sStatus = String.join("|", lStatus) + "|";
        assertTrue(sStatus, sStatus.indexOf(": " + MdRepository.get().getObject(sServerID).getName() + "|") >= 0);
        // The server's id must not appear in any label.
        assertTrue(sStatus, sStatus.indexOf(sServerID) < 0);

        // File > New > Folder in the empty repository makes a top-level folder on OK, and the
        // Folders tree shows it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Clicked later on the event thread because the modal dialog keeps the click from
                // returning; the test thread then finds the dialog.
                mnuNew.getItem(0).doClick();
            }
        });
        final NewFolderDialog dlg = waitForWindow(NewFolderDialog.class);
        assertNotNull(dlg);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Clicks the dialog's default button, the OK of the test's description.
                dlg.getRootPane().getDefaultButton().doClick();
            }
        });
        // An empty task, so events queued while the dialog closed have run before the checks.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertFalse(dlg.isShowing());
        SimpleObject folder = dlg.getNewFolder();
        assertNotNull(folder);
        TreeNode root = (TreeNode) ((WAdminTreeObject) ws.getTreeObject()).getFoldersTree().getModel().getRoot();
        // The repository was empty, so the new folder must be the root's only child.
        assertEquals(1, root.getChildCount());
        assertEquals(folder.getID(), ((SimpleObject) ((IDataTreeNode) root.getChildAt(0)).getData()).getID());
        ws.dispose();
    }

    /** The tree pane's width and height, saved by File > Exit, come back the same at each start. */
    @Test
    public void theTreePaneKeepsItsSizeOverRestarts() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home2", "metadata2");
        // Records one size per start; all three must equal the first.
        List<Dimension> lSizes = new ArrayList<Dimension>();
        for (int i = 0; i < 3; i++) {
            final Workspace ws = startProgram();
            // Reads the size and runs File > Exit in one event-thread task, so the size is taken
            // before the window goes.
            SwingUtilities.invokeAndWait(() -> {
                lSizes.add(ws.getTreeObject().getTreeComponent().getSize());
                AppActionsManager.getInstance().getAction(AppActionsManager.FILE_EXIT).actionPerformed(null);
            });
            // After Exit the window must no longer be displayable before the loop starts the
            // program again.
            assertFalse(ws.isDisplayable());
        }
        // Comparing each size with the first: for example, 300x600 at every start passes, while
        // any change from the first start fails.
        assertEquals(Arrays.asList(lSizes.get(0), lSizes.get(0), lSizes.get(0)), lSizes);
    }
}
