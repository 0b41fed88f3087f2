/*
 * Runs the change-management actions end to end against a fresh repository in a temporary folder.
 * Each test connects the workspace, builds a table with one column and checks it out through
 * ChangeManagementUtil, then checks it in, undoes the check-out or clears the project. The dialogs
 * these calls show are answered by a watcher thread from whenShown, which each test starts before
 * the call and joins after it. Every test sets the project repository back to null in finally, so
 * the next test's connect starts from the same state.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.wizards.CheckInWizard;
import com.ralnoro.wadmin.visuals.ClearProjectDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.tree.RepositoryObjects;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks a table out into the user's project repository, changes the copy and checks it in, or
 * undoes the check out, as the Check Out, Check In and Undo Check Out actions do (their dialogs
 * answered as a user would). The host is a frame, which needs a display (run under
 * xvfb-run); without one the test is skipped.
 */
public class ChangeManagementUtilTest {

    /**
     * Shared by all tests of the class, so each test asks for its own subfolder name ("in",
     * "undo", "clearall"); TemporaryFolder.newFolder fails on a name that already exists.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** Does the act on the event thread to the first showing dialog that the test accepts. */
    private static Thread whenShown(final Class<?> type, final Consumer<JDialog> act) {
        // Polls every 100 ms for at most 600 rounds, about 60 seconds, which matches the 60000 ms
        // the tests wait in join.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 600; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait without acting on any dialog.
                    return;
                }
                for (Window w : Window.getWindows()) {
                    // A dialog matches when it is of the given type itself, as CheckInWizard and
                    // ClearProjectDialog are, or holds a component of that type, as a JOptionPane
                    // inside a JDialog does; dialogs that are not showing are passed over.
                    if (w instanceof JDialog && w.isShowing()
                            && (type.isInstance(w) || findComponent((JDialog) w, type) != null)) {
                        // The act touches Swing components, so it is queued on the event thread;
                        // the watcher returns after the first match, so each watcher answers one
                        // dialog.
                        SwingUtilities.invokeLater(() -> act.accept((JDialog) w));
                        return;
                    }
                }
            }
        });
        // A daemon thread, so a watcher that never finds its dialog does not keep the JVM running
        // after the tests end.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * The tests expect "" on a free object, a value starting with "Checked" on a checked-out
     * original, and "Checkout: " followed by the original's FQID on its project copy.
     */
    private static String state(CMetadata o) {
        return o.mdGet("ChangeState", String.class);
    }

    /** Connects the host, which opens the user's project repository, and makes a table with a column. */
    private static PhysicalTable connectWithTable(String sDir, String sName) throws Exception {
        // The two properties are set before the reset and the connect that follow, so both see
        // this test's own folders and not those of an earlier test.
        File dir = s_folder.newFolder(sDir);
        System.setProperty(MdRepository.DIR_PROPERTY, new File(dir, "metadata").getPath());
        System.setProperty(Workspace.HOME_PROPERTY, new File(dir, "home").getPath());
        MdRepository.reset();
        // Starts with no project repository set, the same state that the finally blocks restore.
        Workspace.getWorkspace().setProjectRepository(null);
        assertTrue(Workspace.getWorkspace().getConnected(false, false));
        assertTrue(Workspace.getWorkspace().isChangeManagementOn());
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore();
        // The column is linked both ways, Table on the column and Columns on the table, before
        // updatedMetadataAll writes the store; the check-in test later finds this column again by
        // its FQID.
        PhysicalTable table = (PhysicalTable) factory.createComplexMetadataObject(store, sName, "PhysicalTable", "");
        table.mdSet("PublicType", "Table");
        CMetadata column = factory.createComplexMetadataObject(store, "AMOUNT", "Column", "");
        column.mdSet("PublicType", "Column");
        column.mdSet("Table", table);
        table.mdList("Columns").add(column);
        store.updatedMetadataAll();
        return table;
    }

    /** Checks the table out through the program: its copy in the project repository, as the Checkouts tree lists it. */
    private static SimpleObject checkOut(PhysicalTable table) throws Exception {
        ChangeManagementUtil.checkOut(new SimpleObject[] {
                new SimpleObjectImpl(table.getName(), table.getFQID(), "PhysicalTable", "Table")});
        // Checking out locks the original: its state starts with "Checked" and LockedBy is not
        // empty.
        assertTrue(state(table), state(table).startsWith("Checked"));
        assertTrue(table.mdGet("LockedBy", String.class).length() > 0);
        List lCheckouts = RepositoryObjects.getCheckedOutObjects();
        assertEquals(1, lCheckouts.size());
        SimpleObject copy = (SimpleObject) lCheckouts.get(0);
        assertEquals(table.getName(), copy.getName());
        // The copy lives in the project repository, so its id begins with that repository's id and
        // a dot.
        assertTrue(copy.getID(), copy.getID().startsWith(Workspace.getWorkspace().getProjectRepositoryId() + "."));
        // The copy's ChangeState names the FQID of the original it was taken from.
        assertEquals("Checkout: " + table.getFQID(), state(Workspace.getMdFactory().getObject(copy.getID())));
        return copy;
    }

    /** Changes the description of the checked-out copy, as its properties dialog does. */
    private static void edit(SimpleObject copy, String sDesc) throws Exception {
        // Only the copy is edited; the check-in test asserts right after that the original's Desc
        // is still "".
        Root oCopy = (Root) Workspace.getMdFactory().getObject(copy.getID());
        oCopy.setDesc(sDesc);
        oCopy.updateMetadataAll();
    }

    @Test(timeout = 120000)
    public void checkOutEditAndCheckInWritesTheEditToTheOriginal() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            PhysicalTable orders = connectWithTable("in", "ORDERS");
            CMetadata column = (CMetadata) orders.mdList("Columns").get(0);
            SimpleObject copy = checkOut(orders);
            assertTrue(ChangeManagementUtil.isCheckInAllowed(copy));
            edit(copy, "changed in the project");
            assertEquals("", orders.mdGet("Desc", String.class));

            // Started before checkIn so it is already polling when the wizard shows; the text
            // typed after Next later comes back as the name of the original's single Changes
            // entry, and the default button finishes the wizard.
            Thread wizard = whenShown(CheckInWizard.class, dlg -> {
                findButton(dlg, "Next >").doClick();
                findComponent(dlg, JTextField.class).setText("describe orders");
                dlg.getRootPane().getDefaultButton().doClick();
            });
            ChangeManagementUtil.checkIn(new SimpleObject[] {copy});
            wizard.join(60000);
            // Still alive after the 60 second join means the watcher never found a showing
            // CheckInWizard.
            assertFalse("the check in wizard was shown", wizard.isAlive());

            // Read again from its file: the original has the edit, is free, keeps its column and
            // lists the change; the project is empty.
            MdRepository.reset();
            CMetadata checkedIn = Workspace.getMdFactory().getObject(orders.getFQID());
            assertEquals("changed in the project", checkedIn.mdGet("Desc", String.class));
            assertEquals("", state(checkedIn));
            assertEquals("", checkedIn.mdGet("LockedBy", String.class));
            assertEquals(1, checkedIn.mdList("Columns").size());
            // The same column by FQID shows the check-in kept the original's own column.
            assertEquals(column.getFQID(), ((CMetadata) checkedIn.mdList("Columns").get(0)).getFQID());
            assertEquals(1, checkedIn.mdList("Changes").size());
            assertEquals("describe orders", ((CMetadata) checkedIn.mdList("Changes").get(0)).getName());
            // The project copy is gone from the repository, and the Checkouts list is empty.
            assertNull(Workspace.getMdFactory().getObject(copy.getID()));
            assertTrue(RepositoryObjects.getCheckedOutObjects().isEmpty());
        } finally {
            Workspace.getWorkspace().setProjectRepository(null);
        }
    }

    @Test(timeout = 120000)
    public void undoCheckOutDropsTheEdit() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            PhysicalTable totals = connectWithTable("undo", "TOTALS");
            SimpleObject copy = checkOut(totals);
            edit(copy, "to be dropped");

            // Setting OK_OPTION as the pane's value answers the confirmation as pressing OK would.
            Thread confirm = whenShown(JOptionPane.class,
                    dlg -> findComponent(dlg, JOptionPane.class).setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
            ChangeManagementUtil.undoCheckOut(new SimpleObject[] {copy});
            confirm.join(60000);
            assertFalse("the undo was confirmed", confirm.isAlive());

            // The edit made on the copy never reaches the original, which is also unlocked again.
            assertEquals("", totals.mdGet("Desc", String.class));
            assertEquals("", state(totals));
            assertEquals("", totals.mdGet("LockedBy", String.class));
            assertNull(Workspace.getMdFactory().getObject(copy.getID()));
            assertTrue(RepositoryObjects.getCheckedOutObjects().isEmpty());
        } finally {
            Workspace.getWorkspace().setProjectRepository(null);
        }
    }

    /** Clear All Projects lists the user's project repository, and clearing it frees what was checked out. */
    @Test(timeout = 120000)
    public void clearAllProjectsClearsTheSelectedProject() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        try {
            PhysicalTable sales = connectWithTable("clearall", "SALES");
            checkOut(sales);
            // A one-element array lets the lambda on the event thread pass the row count back to
            // the test thread.
            final int[] aRows = new int[1];
            Thread dialog = whenShown(ClearProjectDialog.class, dlg -> {
                WsTable table = findComponent(dlg, WsTable.class);
                aRows[0] = table.getRowCount();
                // Row 0 is the only row, as the assertion on aRows checks after the dialog is
                // answered.
                table.setRowSelectionInterval(0, 0);
                findButton(dlg, "OK").doClick();
            });
            // The true argument is the case tested here; the dialog it shows lists the user's
            // project repository.
            ChangeManagementUtil.clearProject(true);
            dialog.join(60000);
            assertFalse("the dialog was answered", dialog.isAlive());

            assertEquals(1, aRows[0]);
            assertEquals("", state(sales));
            assertEquals("", sales.mdGet("LockedBy", String.class));
            assertTrue(RepositoryObjects.getCheckedOutObjects().isEmpty());
        } finally {
            Workspace.getWorkspace().setProjectRepository(null);
        }
    }
}
