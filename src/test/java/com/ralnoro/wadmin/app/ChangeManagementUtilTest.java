package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.wizards.CheckInWizard;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks a table out into a project repository, changes it and checks it in, then checks out and
 * undoes the check out of another, as the Check Out, Check In and Undo Check Out actions do
 * (their dialogs answered as a user would). The host is a frame, which needs a display (run under
 * xvfb-run); without one the test is skipped.
 */
public class ChangeManagementUtilTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** Does the act on the event thread to the first showing dialog that the test accepts. */
    private static Thread whenShown(final Class<?> type, final Consumer<JDialog> act) {
        Thread t = new Thread(() -> {
            for (int i = 0; i < 600; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()
                            && (type.isInstance(w) || find((JDialog) w, type) != null)) {
                        SwingUtilities.invokeLater(() -> act.accept((JDialog) w));
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return (T) child;
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String state(CMetadata o) {
        return o.mdGet("ChangeState", String.class);
    }

    @Test(timeout = 120000)
    public void checkOutChangeCheckInAndUndoCheckOut() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = s_folder.newFolder("t5");
        System.setProperty(MdRepository.DIR_PROPERTY, new File(dir, "metadata").getPath());
        System.setProperty(Workspace.HOME_PROPERTY, new File(dir, "home").getPath());
        MdRepository.reset();
        Workspace ws = Workspace.getWorkspace();
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore();
        CMetadata repository = MdRepository.get().getRepositoryObject();
        Root project = factory.createComplexMetadataObject(store, "t5 project", "RepositoryBase", "");
        PhysicalTable orders = (PhysicalTable) factory.createComplexMetadataObject(store, "T5_ORDERS", "PhysicalTable", "");
        PhysicalTable totals = (PhysicalTable) factory.createComplexMetadataObject(store, "T5_TOTALS", "PhysicalTable", "");
        store.updatedMetadataAll();
        ws.setCheckinRepository(repository);
        ws.setProjectRepository(project);
        SimpleObject[] aOrders = {new SimpleObjectImpl("T5_ORDERS", orders.getFQID(), "PhysicalTable", "Table")};
        SimpleObject[] aTotals = {new SimpleObjectImpl("T5_TOTALS", totals.getFQID(), "PhysicalTable", "Table")};

        try {
            // Check out: the table is locked and marked as checked out.
            ChangeManagementUtil.checkOut(aOrders);
            assertTrue(state(orders), state(orders).toUpperCase().startsWith("CHECKOUT"));
            assertTrue(orders.mdGet("LockedBy", String.class).length() > 0);

            // Change it and check it in through the wizard, naming the change.
            orders.setDesc("t5 changed");
            orders.updateMetadataAll();
            Thread wizard = whenShown(CheckInWizard.class, dlg -> {
                button(dlg, "Next >").doClick();
                find(dlg, JTextField.class).setText("t5 change");
                dlg.getRootPane().getDefaultButton().doClick();
            });
            ChangeManagementUtil.checkIn(aOrders);
            wizard.join(60000);
            assertFalse("the check in wizard was shown", wizard.isAlive());

            // The repository, read again from its file, has the changed table unlocked and a
            // change of that name that lists it.
            MdRepository.reset();
            CMetadata checkedIn = factory.getObject(orders.getFQID());
            assertEquals("t5 changed", checkedIn.mdGet("Desc", String.class));
            assertEquals("", state(checkedIn));
            assertEquals("", checkedIn.mdGet("LockedBy", String.class));
            CMetadata change = null;
            for (CMetadata o : MdRepository.get().getObjects())
                if ("t5 change".equals(o.mdGet("Name", String.class)))
                    change = o;
            assertTrue("a change was recorded", change != null);
            assertEquals(1, change.mdList("Objects").size());
            assertEquals(orders.getFQID(), ((CMetadata) change.mdList("Objects").get(0)).getFQID());

            // Undo check out, confirmed: the other table is free again.
            CMetadata other = factory.getObject(totals.getFQID());
            ChangeManagementUtil.checkOut(aTotals);
            assertTrue(state(other).toUpperCase().startsWith("CHECKOUT"));
            Thread confirm = whenShown(JOptionPane.class,
                    dlg -> find(dlg, JOptionPane.class).setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
            ChangeManagementUtil.undoCheckOut(aTotals);
            confirm.join(60000);
            assertFalse("the undo was confirmed", confirm.isAlive());
            assertEquals("", state(other));
            assertEquals("", other.mdGet("LockedBy", String.class));
        } finally {
            ws.setProjectRepository(null);
            ws.setCheckinRepository(null);
        }
    }
}
