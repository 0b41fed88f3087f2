package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newJobThroughDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.run;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.WAdminTreeObject;
import com.ralnoro.wadmin.visuals.properties.PropertiesTable;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.tree.IDataTreeNode;
import com.ralnoro.workspace.visuals.tree.AbstractBaseTree;
import com.ralnoro.workspace.visuals.tree.CheckoutsTree;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program's actions on selections in its trees. Each test starts its own workspace in
 * folders under the class's temporary folder, and disposes it at the end.
 */
public class TreeSelectionActionsTest {

    /**
     * One temporary folder serves the whole class, so each test keeps apart by giving its home and
     * metadata folders names of their own.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * A folder selected in the Folders tree reaches the actions: the tree is the selection
     * provider, Edit > Properties, Rename, Delete and Move to Folder follow it, and its context
     * menu holds the attached Properties; the root alone enables none of them.
     */
    @Test
    public void aFolderSelectedInTheFoldersTreeReachesTheActions() throws Exception {
        // Without a display the test is skipped, not failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        final Workspace ws = startProgram();
        final AppActionsManager actions = (AppActionsManager) AppActionsManager.getInstance();
        // In the empty repository this folder becomes the root's only child, which the path below
        // selects.
        assertNotNull(newFolderThroughMenu());

        final FoldersTree tree = ((WAdminTreeObject) ws.getTreeObject()).getFoldersTree();
        final JPopupMenu[] aMenu = new JPopupMenu[1];
        // Selection and popup building run on the event thread; the one-element array carries the
        // menu out of the lambda.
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
        // The popup must hold the very Action instance the manager returns, not just an item with
        // the same text.
        for (Component c : aMenu[0].getComponents())
            bProperties |= c instanceof JMenuItem && ((JMenuItem) c).getAction() == actions.getAction(AppActionsManager.EDIT_PROPERTIES);
        assertTrue(bProperties);

        // Row 0 is the root.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(0));
        assertFalse(actions.getAction(AppActionsManager.EDIT_PROPERTIES).isEnabled());
        assertFalse(actions.getAction(AppActionsManager.EDIT_RENAME).isEnabled());
        ws.dispose();
    }

    private Workspace m_ws;
    private FoldersTree m_tree;
    /** Folder A with subfolder S, which holds job J, and folder B, made through the menus. */
    private SimpleObject m_a, m_s, m_j, m_b;

    /**
     * Builds A at top level, then S inside A (A is selected first), J inside S, and B at top level
     * (the root is selected again). The name prefix gives each test fresh folders in the shared
     * temporary folder.
     */
    private void startWithFolders(String sName) throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, sName + "home", sName + "metadata");
        m_ws = startProgram();
        m_tree = ((WAdminTreeObject) m_ws.getTreeObject()).getFoldersTree();
        m_a = newFolderThroughMenu().getNewFolder();
        select(m_a);
        m_s = newFolderThroughMenu().getNewFolder();
        m_j = newJobThroughDialog(m_ws, m_s, false, "J").getNewJob();
        SwingUtilities.invokeAndWait(() -> m_tree.setSelectionRow(0));
        m_b = newFolderThroughMenu().getNewFolder();
    }

    /** Selects the object's nodes in the expanded Folders tree; their paths. */
    private TreePath[] select(SimpleObject object) throws Exception {
        final TreePath[][] aPaths = new TreePath[1][];
        SwingUtilities.invokeAndWait(() -> {
            // The row count is read again on each pass, so rows revealed by an expansion are
            // expanded too, and nested nodes such as J get rows.
            for (int i = 0; i < m_tree.getRowCount(); i++)
                m_tree.expandRow(i);
            m_tree.selectObjects(new SimpleObject[] {object});
            aPaths[0] = m_tree.getSelectionPaths();
        });
        // With nothing selected the tree gives null; an empty array lets callers count matches by
        // length.
        return aPaths[0] == null ? new TreePath[0] : aPaths[0];
    }

    /**
     * The node must be an IDataTreeNode holding a SimpleObject, or the casts throw.
     */
    private static SimpleObject dataOf(Object node) {
        return (SimpleObject) ((IDataTreeNode) node).getData();
    }

    /** A copied folder stands once, under the folder it was pasted into, with a copy of its job. */
    @Test
    public void aCopiedFolderStandsOnceUnderItsNewFolderWithItsOwnMembers() throws Exception {
        startWithFolders("copy");
        select(m_s);
        run(AppActionsManager.EDIT_COPY);
        select(m_b);
        run(AppActionsManager.EDIT_PASTE);
        // The source S still shows exactly once, so the paste did not move it.
        assertEquals(1, select(m_s).length);
        TreeNode b = (TreeNode) select(m_b)[0].getLastPathComponent();
        // B held nothing before the paste, so its only child is the copy.
        assertEquals(1, b.getChildCount());
        SimpleObject copy = dataOf(b.getChildAt(0));
        // A different id shows a new object, not S shown a second time.
        assertNotEquals(m_s.getID(), copy.getID());
        assertEquals(1, select(copy).length);
        TreeNode nodeCopy = (TreeNode) select(copy)[0].getLastPathComponent();
        assertEquals(1, nodeCopy.getChildCount());
        assertEquals("J", dataOf(nodeCopy.getChildAt(0)).getName());
        assertNotEquals(m_j.getID(), dataOf(nodeCopy.getChildAt(0)).getID());
        m_ws.dispose();
    }

    /** Move to Folder puts a folder once under its new parent, also when the repository is read again. */
    @Test
    public void aMovedFolderStandsOnceUnderItsNewParent() throws Exception {
        startWithFolders("move");
        select(m_s);
        // invokeLater, not invokeAndWait, as the action opens a dialog that this thread then looks
        // for and answers.
        SwingUtilities.invokeLater(() -> AppActionsManager.getInstance().getAction(AppActionsManager.EDIT_MOVE_TO_FOLDER).actionPerformed(null));
        final JDialog dlg = ProgramTestSupport.otherDialog(null);
        SwingUtilities.invokeAndWait(() -> {
            findComponent(dlg, FoldersTree.class).selectObjects(new SimpleObject[] {m_b});
            ProgramTestSupport.findButton(dlg, "OK").doClick();
        });
        Thread.sleep(1000);
        // read again from the repository's file, as after a restart
        MdRepository.reset();
        SwingUtilities.invokeAndWait(() -> m_tree.reload());
        TreePath[] aPaths = select(m_s);
        assertEquals(1, aPaths.length);
        // The last component of the parent path is the node above S, which must be B.
        assertEquals(m_b.getID(), dataOf(aPaths[0].getParentPath().getLastPathComponent()).getID());
        m_ws.dispose();
    }

    /** Delete of a folder takes its subfolder and the subfolder's job out of the repository. */
    @Test
    public void aDeletedFolderTakesItsMembersWithIt() throws Exception {
        startWithFolders("delete");
        select(m_a);
        run(AppActionsManager.EDIT_DELETE);
        assertEquals(0, select(m_s).length);
        // Null from the factory means the object is gone from the repository, not only from the
        // tree.
        assertNull(Workspace.getMdFactory().getObject(m_s.getID()));
        assertNull(Workspace.getMdFactory().getObject(m_j.getID()));
        m_ws.dispose();
    }

    /** Rename in place of the tree's selected node, the name typed into its editor and the edit ended. */
    private static void renameInPlace(AbstractBaseTree tree, String sName) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            tree.onRename();
            // While editing, the tree holds the editor's text field; stopEditing commits the typed
            // name.
            findComponent(tree, javax.swing.JTextField.class).setText(sName);
            tree.stopEditing();
        });
    }

    /** The value of the row, once it shows the one expected (the values load in a thread of their own) or after five seconds. */
    private static Object valueShown(PropertiesTable props, int iRow, Object expected) throws Exception {
        final Object[] aValue = new Object[1];
        // aValue starts null, so the first pass always reads. At most 50 reads 100 ms apart, or 5
        // seconds; expected must not be null. The last value read is returned even when it
        // differs, so the assert shows it.
        for (int i = 0; i < 50 && !expected.equals(aValue[0]); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> aValue[0] = props.getValueAt(iRow, 1));
        }
        return aValue[0];
    }

    /** The quick properties show a folder's new name after an in-place rename, and who checked a job out. */
    @Test
    public void quickPropertiesFollowARenameAndACheckOut() throws Exception {
        startWithFolders("quick");
        final PropertiesTable props = findComponent(m_ws.getContentPane(), PropertiesTable.class);
        select(m_b);
        renameInPlace(m_tree, "Renamed");
        // Row 0 of the quick properties holds the name.
        assertEquals("Renamed", valueShown(props, 0, "Renamed"));
        select(m_j);
        run(AppActionsManager.CHECK_OUTS_CHECK_OUT);
        // Row 3 holds who checked the job out.
        assertEquals(m_ws.getUsername(), valueShown(props, 3, m_ws.getUsername()));
        m_ws.dispose();
    }

    /** A job checked out and renamed in place in the Checkouts tree shows its new name there and in the quick properties; the Folders tree shows no project copy. */
    @Test
    public void aCheckedOutJobRenamedInTheCheckoutsTreeShowsItsNewNameThereOnly() throws Exception {
        startWithFolders("checkouts");
        final PropertiesTable props = findComponent(m_ws.getContentPane(), PropertiesTable.class);
        select(m_j);
        run(AppActionsManager.CHECK_OUTS_CHECK_OUT);
        final CheckoutsTree checkouts = ((WAdminTreeObject) m_ws.getTreeObject()).getCheckoutsTree();
        final SimpleObject[] aCopy = new SimpleObject[1];
        SwingUtilities.invokeAndWait(() -> {
            // Row 1 is taken as the checked-out copy of J, the only check-out made.
            checkouts.setSelectionRow(1);
            aCopy[0] = dataOf(checkouts.getSelectionPath().getLastPathComponent());
        });
        renameInPlace(checkouts, "JR");
        assertEquals("JR", valueShown(props, 0, "JR"));
        SwingUtilities.invokeAndWait(() -> assertEquals("JR", dataOf(checkouts.getSelectionPath().getLastPathComponent()).getName()));
        // The checked-out copy has no node in the Folders tree, while J still stands there once.
        assertEquals(0, select(aCopy[0]).length);
        assertEquals(1, select(m_j).length);
        m_ws.dispose();
        // the next test's repository reuses the ids: the program's cache of the checked-out job goes
        ObjectConverter.getInstance().clearObjectCache();
    }
}
