package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.NewFolderDialog;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TreeSelectionActionsTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * A folder selected in the Folders tree reaches the actions: the tree is the selection
     * provider, Edit > Properties, Rename, Delete and Move to Folder follow it, and its context
     * menu holds the attached Properties; the root alone enables none of them.
     */
    @Test
    public void aFolderSelectedInTheFoldersTreeReachesTheActions() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("metadata").getPath());
        MdRepository.reset();
        final Workspace[] aWorkspace = new Workspace[1];
        SwingUtilities.invokeAndWait(() -> {
            aWorkspace[0] = WAdminApplication.start();
            aWorkspace[0].showWorkspace();
        });
        final AppActionsManager actions = (AppActionsManager) AppActionsManager.getInstance();
        SwingUtilities.invokeLater(() -> actions.getAction(AppActionsManager.FILE_NEW_FOLDER).actionPerformed(null));
        NewFolderDialog dlg = null;
        for (int i = 0; i < 100 && dlg == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof NewFolderDialog && w.isShowing())
                    dlg = (NewFolderDialog) w;
        }
        assertNotNull(dlg);
        final NewFolderDialog dlgFolder = dlg;
        SwingUtilities.invokeAndWait(() -> dlgFolder.getRootPane().getDefaultButton().doClick());

        final FoldersTree tree = ((WAdminTreeObject) aWorkspace[0].getTreeObject()).getFoldersTree();
        final JPopupMenu[] aMenu = new JPopupMenu[1];
        SwingUtilities.invokeAndWait(() -> {
            TreeNode root = (TreeNode) tree.getModel().getRoot();
            tree.setSelectionPath(new TreePath(new Object[] {root, root.getChildAt(0)}));
            aMenu[0] = actions.createPopupMenuFor(tree.getActionContext());
        });
        assertSame(tree, actions.getSelectionProvider());
        assertTrue(actions.getAction(AppActionsManager.EDIT_PROPERTIES).isEnabled());
        assertTrue(actions.getAction(AppActionsManager.EDIT_RENAME).isEnabled());
        assertTrue(actions.getAction(AppActionsManager.EDIT_DELETE).isEnabled());
        assertTrue(actions.getAction(AppActionsManager.EDIT_MOVE_TO_FOLDER).isEnabled());
        boolean bProperties = false;
        for (Component c : aMenu[0].getComponents())
            bProperties |= c instanceof JMenuItem && ((JMenuItem) c).getAction() == actions.getAction(AppActionsManager.EDIT_PROPERTIES);
        assertTrue(bProperties);

        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
        assertFalse(actions.getAction(AppActionsManager.EDIT_PROPERTIES).isEnabled());
        assertFalse(actions.getAction(AppActionsManager.EDIT_RENAME).isEnabled());
        aWorkspace[0].dispose();
    }
}
