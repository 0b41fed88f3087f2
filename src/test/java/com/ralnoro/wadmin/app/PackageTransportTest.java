package com.ralnoro.wadmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.wadmin.efi2.ExternalTableDataModel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export and import of SAS packages and of metadata, through the application's dialog factory, of
 * a folder holding two tables with their columns; each import goes into a fresh repository.
 */
public class PackageTransportTest {

    /**
     * Shared by the class; each freshRepository takes new subfolders of it, so earlier
     * repositories stay on disk untouched.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** A fresh repository and home, as a new installation has; objects of the one before are forgotten. */
    private static void freshRepository() throws Exception {
        // New, empty folders on every call, so no object of an earlier repository can be found on
        // disk.
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder().getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder().getPath());
        // Reset and cache clearing go together so objects of the repository before are not served
        // from memory.
        MdRepository.reset();
        ObjectConverter.getInstance().clearObjectCache();
    }

    /**
     * A top-level folder with two tables of two columns each, a library with its path and a group
     * folder, written as the program writes them.
     */
    private static CMetadata folderOfTwoTables(String name) throws Exception {
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore();
        // A Tree with PublicType "Folder", made top level by its link to the Folders root; the
        // tests read it back through the root's SoftwareTrees.
        CMetadata folder = factory.createComplexMetadataObject(store, name, "Tree", "");
        folder.mdSet("PublicType", "Folder");
        folder.mdList("SoftwareComponents").add(MdRepository.get().getFoldersRoot());
        // The group folder hangs under the folder through ParentTrees and comes back among its
        // SubTrees.
        factory.createComplexMetadataObject(store, "Group", "Tree", "").mdList("ParentTrees").add(folder);
        CMetadata library = factory.createComplexMetadataObject(store, "SALESLIB", "SASLibrary", "");
        // The library lies in the folder and carries its path through UsingPackages; tablesOf
        // recognises it by exactly that list.
        library.mdList("Trees").add(folder);
        CMetadata directory = factory.createComplexMetadataObject(store, "Path", "Directory", "");
        directory.mdSet("DirectoryName", "/data/sales");
        library.mdList("UsingPackages").add(directory);
        for (String table : new String[] { "CUSTOMERS", "ORDERS" }) {
            CMetadata t = factory.createComplexMetadataObject(store, table, "PhysicalTable", "");
            t.mdSet("PublicType", "Table");
            t.mdList("Trees").add(folder);
            // The second column is named by the table's first four letters: CUSTOMERS gives CUST,
            // ORDERS gives ORDE. A table name shorter than four characters would throw.
            for (String column : new String[] { "ID", table.substring(0, 4) }) {
                CMetadata c = factory.createComplexMetadataObject(store, column, "Column", "");
                // Columns are linked only through Table; tablesOf reads them back from the table's
                // Columns list.
                c.mdSet("Table", t);
            }
        }
        // Nothing made above is written before this call.
        store.updatedMetadataAll();
        return folder;
    }

    /** Runs the dialog on the event thread, chooses the file in its file chooser and waits for it to end. */
    private static void withFile(Runnable dialog, File file) throws Exception {
        // invokeLater because the file chooser is modal; it is then polled for.
        SwingUtilities.invokeLater(dialog);
        JFileChooser chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
                    chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
        }
        assertNotNull("no file chooser", chooser);
        final JFileChooser c = chooser;
        SwingUtilities.invokeAndWait(() -> {
            c.setSelectedFile(file);
            // approveSelection acts as pressing the chooser's Open or Save button.
            c.approveSelection();
        });
        // An empty task returns only after the work queued before it has run, so the export or
        // import has ended.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The texts of the labels of the showing message dialogs, which are closed. */
    private static List<String> messages() throws Exception {
        List<String> texts = new ArrayList<String>();
        // Polls up to 40 times at 50 ms, so about 2 s, stopping at the first pass that found any
        // text. The list is empty when no dialog showed.
        for (int i = 0; i < 40 && texts.isEmpty(); i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) {
                    ProgramTestSupport.labels((JDialog) w, texts);
                    // Disposed later on the event thread, so no message is left open to hold the
                    // next step.
                    SwingUtilities.invokeLater(((JDialog) w)::dispose);
                }
        }
        return texts;
    }

    /** The names of a folder's tables, each with its columns that name it as their table, and its library's path. */
    private static String tablesOf(CMetadata folder) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Object t : folder.mdList("Members")) {
            // A member with a path is the library; its path is appended with no separator.
            // Example: "/data/sales" + "CUSTOMERS(ID CUST )" + "ORDERS(ID ORDE )".
            if (!((CMetadata) t).mdList("UsingPackages").isEmpty()) {
                sb.append(((CMetadata) ((CMetadata) t).mdList("UsingPackages").get(0)).mdGet("DirectoryName", String.class));
                continue;
            }
            sb.append(((CMetadata) t).getName()).append('(');
            for (Object c : ((CMetadata) t).mdList("Columns"))
                if (((CMetadata) c).mdGet("Table", CMetadata.class) == t)
                    sb.append(((CMetadata) c).getName()).append(' ');
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * Export > SAS Package of a folder writes the folder, its tables and their columns; Import >
     * SAS Package of that file into a fresh repository brings them back, linked as they were; a
     * file that is no package gives an error message and imports nothing.
     */
    @Test(timeout = 120000)
    public void packageOfAFolderComesBackWhole() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        freshRepository();
        CMetadata folder = folderOfTwoTables("Sales");
        File pkg = new File(s_folder.getRoot(), "sales.spk");
        SimpleObject[] selected = { new SimpleObjectImpl("Sales", folder.getFQID(), "Tree", "Folder") };
        withFile(() -> AppDialogFactory.getInstance().showExportSASPackageDialog(selected), pkg);

        freshRepository();
        File notAPackage = new File(s_folder.getRoot(), "orders.sca");
        // A file with this content is no package; the message must name the file.
        Files.write(notAPackage.toPath(), "/* JOBSPLIT: END */\n".getBytes());
        withFile(() -> AppDialogFactory.getInstance().showImportSASPackageDialog(), notAPackage);
        assertTrue(messages().toString().contains("orders.sca"));
        // No top folder in the fresh repository means the refused file imported nothing.
        assertEquals(0, MdRepository.get().getFoldersRoot().mdList("SoftwareTrees").size());

        withFile(() -> AppDialogFactory.getInstance().showImportSASPackageDialog(), pkg);
        // Reset so the imported objects are read again before the checks.
        MdRepository.reset();
        List trees = MdRepository.get().getFoldersRoot().mdList("SoftwareTrees");
        assertEquals(1, trees.size());
        CMetadata imported = (CMetadata) trees.get(0);
        assertEquals("Sales", imported.getName());
        assertEquals("/data/salesCUSTOMERS(ID CUST )ORDERS(ID ORDE )", tablesOf(imported));
    }

    /** Import > SAS Package into a folder puts the package's folder once under it, with its group folder. */
    @Test(timeout = 120000)
    public void packageImportedIntoAFolderStandsOnceUnderIt() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        freshRepository();
        CMetadata folder = folderOfTwoTables("Sales");
        File pkg = new File(s_folder.getRoot(), "sales2.spk");
        SimpleObject[] selected = { new SimpleObjectImpl("Sales", folder.getFQID(), "Tree", "Folder") };
        withFile(() -> AppDialogFactory.getInstance().showExportSASPackageDialog(selected), pkg);

        freshRepository();
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        CMetadata target = Workspace.getMdFactory().createComplexMetadataObject(store, "Target", "Tree", "");
        // The target is made a top folder, so the check below can tell whether the import added a
        // second one.
        target.mdList("SoftwareComponents").add(MdRepository.get().getFoldersRoot());
        store.updatedMetadataAll();
        SimpleObject chosen = new SimpleObjectImpl("Target", target.getFQID(), "Tree", "Folder");
        withFile(() -> AppDialogFactory.getInstance().showImportSASPackageDialog(chosen), pkg);
        MdRepository.reset();
        // Still one top folder: the package's folder went under the target, not to the top.
        assertEquals(1, MdRepository.get().getFoldersRoot().mdList("SoftwareTrees").size());
        List subTrees = MdRepository.get().getObject(target.getFQID()).mdList("SubTrees");
        assertEquals(1, subTrees.size());
        CMetadata imported = (CMetadata) subTrees.get(0);
        assertEquals("/data/salesCUSTOMERS(ID CUST )ORDERS(ID ORDE )", tablesOf(imported));
        // The group folder comes along as the imported folder's first subtree.
        assertEquals("Group", ((CMetadata) imported.mdList("SubTrees").get(0)).getName());
    }

    /** Export > Metadata of a folder and Import > Metadata into a folder of a fresh repository carry its two tables. */
    @Test(timeout = 120000)
    public void metadataOfTwoTablesRoundTrips() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        freshRepository();
        CMetadata folder = folderOfTwoTables("Sales");
        File file = new File(s_folder.getRoot(), "sales.xml");
        SimpleObject selected = new SimpleObjectImpl("Sales", folder.getFQID(), "Tree", "Folder");
        withFile(() -> AppDialogFactory.getInstance().showExportMetadataDialog(null, selected), file);

        freshRepository();
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        CMetadata target = Workspace.getMdFactory().createComplexMetadataObject(store, "Target", "Tree", "");
        // This target is a Tree of PublicType "Folder", as a folder made by the program would be.
        target.mdSet("PublicType", "Folder");
        target.mdList("SoftwareComponents").add(MdRepository.get().getFoldersRoot());
        store.updatedMetadataAll();
        SimpleObject group = new SimpleObjectImpl("Target", target.getFQID(), "Tree", "Folder");
        withFile(() -> AppDialogFactory.getInstance().showImportMetadataDialog(null, group), file);
        MdRepository.reset();
        assertEquals("/data/salesCUSTOMERS(ID CUST )ORDERS(ID ORDE )", tablesOf(MdRepository.get().getObject(target.getFQID())));
    }

    /**
     * Export > Metadata of a folder holding an external file and Import > Metadata into a fresh
     * repository keep the file's path and its link to the default server, which is not copied.
     */
    @Test(timeout = 120000)
    public void externalFileKeepsItsPathAndServerThroughMetadata() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        freshRepository();
        CMetadata folder = folderOfTwoTables("Files");
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        ExternalTable file = (ExternalTable) Workspace.getMdFactory().createComplexMetadataObject(store, "E_CSV", "ExternalTable", "");
        file.mdList("Trees").add(folder);
        ExternalTableDataModel model = new ExternalTableDataModel(file);
        model.setFileName("/data/e.csv");
        model.getAppServer();
        model.populateStore();
        store.updatedMetadataAll();
        File xml = new File(s_folder.getRoot(), "files.xml");
        SimpleObject selected = new SimpleObjectImpl("Files", folder.getFQID(), "Tree", "Folder");
        withFile(() -> AppDialogFactory.getInstance().showExportMetadataDialog(null, selected), xml);

        freshRepository();
        // No target folder is chosen for this import.
        withFile(() -> AppDialogFactory.getInstance().showImportMetadataDialog(null, null), xml);
        MdRepository.reset();
        // get() throws NoSuchElementException if no external table was imported.
        ExternalTable imported = (ExternalTable) MdRepository.get().getObjects().stream().filter(o -> o instanceof ExternalTable).findFirst().get();
        assertEquals("/data/e.csv", imported.getOwningFile().getFileName());
        CMetadata ref = (CMetadata) imported.getOwningFile().getFileRefs().get(0);
        // The file's reference must point at the app server of the new repository itself.
        assertEquals(MdRepository.get().getObject(MdRepository.get().getAppServerID()), ref.mdList("DeployedComponents").get(0));
        // Exactly one ServerContext: the default server was linked to, not copied in as a second
        // one.
        assertEquals(1, MdRepository.get().getObjects().stream().filter(o -> o instanceof ServerContext).count());
    }
}
