package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > New objects made through the application's dialog factory. */
public class AppDialogFactoryNewObjectTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static MdFactory s_factory;

    @BeforeClass
    public static void setUpRepository() throws Exception {
        // Set before the reset, so the repository is built in the new folders.
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t6home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t6metadata").getPath());
        MdRepository.reset();
        s_factory = new MdFactoryImpl();
    }

    /** A top-level folder, as File > New > Folder writes it. */
    private static CMetadata folder(MdObjectStore store, String name) throws Exception {
        CMetadata tree = s_factory.createComplexMetadataObject(store, name, "Tree", MdRepository.get().getRepositoryID());
        tree.mdSet("PublicType", "Folder");
        // Adding the tree to the SoftwareTrees of the folders root makes it a top-level folder.
        MdRepository.get().getFoldersRoot().mdList("SoftwareTrees").add(tree);
        return tree;
    }

    /** Waits for the modal dialog of the type to show and clicks its OK (default) button. */
    private static void clickOK(Class<? extends Window> type) throws Exception {
        Window dlg = null;
        // Polls up to 200 times at 50 ms each, about ten seconds, for the dialog to show.
        for (int i = 0; i < 200 && dlg == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    dlg = w;
        }
        assertNotNull(type.getSimpleName() + " did not show", dlg);
        final javax.swing.JDialog shown = (javax.swing.JDialog) dlg;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Clicked on the event thread. The default button is taken to be OK.
                shown.getRootPane().getDefaultButton().doClick();
            }
        });
    }

    /**
     * File > New > Job on a selected folder: the action shows the factory's new-job dialog (and
     * then opens the job editor, left out here), and OK saves the job with its default name.
     */
    @Test(timeout = 60000)
    public void newJobIsSavedInTheChosenFolder() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        MdObjectStore store = s_factory.createObjectStore();
        folder(store, "t6 first");
        CMetadata chosen = folder(store, "t6 chosen");
        // The folders are written before the dialog, so the new job can point at one of them.
        store.updatedMetadataAll();
        final SimpleObject oFolder = new SimpleObjectImpl("t6 chosen", chosen.getFQID(), "Tree", "Folder");

        final SimpleObject[] aJob = new SimpleObject[1];
        // invokeLater, because the modal dialog does not return until it is closed; this thread
        // clicks it meanwhile.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                aJob[0] = AppDialogFactory.getInstance().showNewJobDialog(Workspace.getWorkspace(), oFolder, false);
            }
        });
        clickOK(NewJobDialog.class);
        // An empty task on the event thread, so aJob is read only after the events queued before
        // it have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertNotNull(aJob[0]);

        // Read back from the written repository file, as the program's next start would.
        MdRepository.reset();
        CMetadata job = null;
        for (CMetadata o : MdRepository.get().getObjects())
            if ("Job".equals(o.getCMetadataType()))
                job = o;
        assertNotNull("no job was written", job);
        assertEquals(aJob[0].getName(), job.getName());
        List trees = ((Root) job).getTrees();
        assertEquals(1, trees.size());
        assertEquals(chosen.getFQID(), ((CMetadata) trees.get(0)).getFQID());
        // The chosen folder is written as it was.
        assertEquals("t6 chosen", ((CMetadata) trees.get(0)).getName());
    }
}
