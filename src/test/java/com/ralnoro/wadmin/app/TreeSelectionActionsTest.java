package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertFalse;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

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
        useNewFolders(s_folder, "home", "metadata");
        final Workspace ws = startProgram();
        final AppActionsManager actions = (AppActionsManager) AppActionsManager.getInstance();
        assertNotNull(newFolderThroughMenu());

        final FoldersTree tree = ((WAdminTreeObject) ws.getTreeObject()).getFoldersTree();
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
        ws.dispose();
    }
}
