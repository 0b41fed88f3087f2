/*
 * Drives View Data end to end in a running program. Each test writes rows as a CSV file in a
 * shared temporary folder and registers metadata that points a library at that folder. It then
 * opens the view on the event thread and polls from the test thread until the table shows and its
 * row count is known. The folder, the started program and the list of uncaught exceptions are
 * shared by every test, so each test uses its own table name to keep its CSV file apart.
 * Exceptions thrown on any thread are collected and shown in assertion messages.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.wadmin.efi2.ExternalTableDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * View Data of a table whose library folder holds its rows as <table>.csv, opened as File > Open
 * does on a fresh installation: on the default server, with the row count and paging known.
 */
public class ViewDataViewTest {

    /**
     * Passed to useNewFolders before startup and used as the library's directory, so every CSV
     * file the tests write sits in its root.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Filled by the default uncaught-exception handler from any thread, including the event
     * thread. It is not cleared between tests, so an exception recorded in an earlier test also
     * fails the final checks of later ones.
     */
    private static final List<Throwable> s_uncaught = new ArrayList<Throwable>();

    @BeforeClass
    public static void startProgram() throws Exception {
        // An assumption failing in a BeforeClass method skips the whole class, before any folder
        // or program state is set up.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Points the program at new folders named t25home and t25meta inside the temporary folder
        // before it starts.
        useNewFolders(s_folder, "t25home", "t25meta");
        // Installed before the program starts, so exceptions on threads created during startup are
        // recorded too.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                s_uncaught.add(e);
            }
        });
        // Started once for the class; every later open reuses its repository and default server.
        ProgramTestSupport.startProgram();
    }

    /**
     * Registers a PhysicalTable named sName with columns ID and NAME, both of length 8, in library
     * T25LIB, whose directory is the temporary folder root, and returns the table's fully
     * qualified id. Each call makes its own Directory and SASLibrary, named after the table (for
     * example "T25PEOPLE dir" and "T25PEOPLE lib"), all with the same libref. All objects share
     * one store and are written together by updatedMetadataAll.
     */
    private static String table(String sName) throws Exception {
        MdFactory factory = new MdFactoryImpl();
        MdObjectStore store = factory.createObjectStore();
        String sRepository = MdRepository.get().getRepositoryID();
        Directory directory = (Directory) factory.createComplexMetadataObject(store, sName + " dir", "Directory", sRepository);
        directory.setDirectoryName(s_folder.getRoot().getPath());
        SASLibrary library = (SASLibrary) factory.createComplexMetadataObject(store, sName + " lib", "SASLibrary", sRepository);
        library.setLibref("T25LIB");
        // Links the directory to the library, so the library resolves to the folder where open
        // writes <name>.csv.
        library.getUsingPackages(false).add(directory);
        PhysicalTable table = (PhysicalTable) factory.createComplexMetadataObject(store, sName, "PhysicalTable", sRepository);
        table.setSASTableName(sName);
        table.setTablePackage(library);
        // Each pair is a column name and a SAS type, N for numeric and C for character, in the
        // same order as the CSV header ID,NAME.
        String[][] columns = {{"ID", "N"}, {"NAME", "C"}};
        for (int i = 0; i < columns.length; i++) {
            Column column = (Column) factory.createComplexMetadataObject(store, columns[i][0], "Column", sRepository);
            column.setSASColumnName(columns[i][0]);
            column.setSASColumnType(columns[i][1]);
            column.setSASColumnLength(8);
            table.getColumns().add(column);
        }
        // Writes every object created in this store at once; the id is read only after this.
        store.updatedMetadataAll();
        return ((CMetadata) table).getFQID();
    }

    /**
     * Writes sRows as UTF-8 to <sName>.csv, registers the matching table, and opens it as File >
     * Open does, returning the view's table once its rows are counted. sRows starts with the
     * header line; the empty-table test passes only "ID,NAME\n".
     */
    private static ViewDataTable open(String sName, String sRows) throws Exception {
        // The file is written before the metadata and the view exist, so the data is in place when
        // the view first reads it.
        Files.write(new File(s_folder.getRoot(), sName + ".csv").toPath(), sRows.getBytes(StandardCharsets.UTF_8));
        final SimpleObjectImpl object = new SimpleObjectImpl(sName, table(sName), "PhysicalTable", "Table");
        // A one-element array lets the event-thread Runnable hand the view back to this thread.
        final Object[] aView = new Object[1];
        // invokeAndWait makes showOpenView finish on the event thread before shown starts polling.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                aView[0] = AppViewFactory.getInstance().showOpenView(object);
            }
        });
        return shown(aView[0]);
    }

    /** The view's table once it shows, its rows counted. */
    private static ViewDataTable shown(Object view) throws Exception {
        // Polls every 50 ms, up to 100 tries (about five seconds), for a ViewDataTable inside the
        // view's panel. This allows for the table appearing after showOpenView has returned.
        ViewDataTable table = null;
        for (int i = 0; i < 100 && table == null; i++) {
            Thread.sleep(50);
            table = findComponent(((ViewDataView) view).getViewDataPanel(), ViewDataTable.class);
        }
        // On timeout, the message lists the exceptions recorded so far, so the failure shows what
        // was thrown while opening.
        assertNotNull(s_uncaught.toString(), table);
        // A second wait with the same bounds, this time for the row count. It does not fail on
        // timeout, leaving that to the callers' isRowCountKnown checks.
        for (int i = 0; i < 100 && !((ViewDataModel) table.getModel()).isRowCountKnown(); i++)
            Thread.sleep(50);
        // An empty event-thread task. When it returns, the events queued before it have run, so
        // the table's rows can be read from this thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return table;
    }

    /**
     * The timeout bounds all the polling and event-thread waits together. The people file has
     * three rows after its header, so row 1, column 1 (both counted from 0) is Bert. The empty
     * file has only the header, and its count must still become known, as zero.
     */
    @Test(timeout = 60000)
    public void showsTheRowsAndTheirCountAndAnEmptyTableWithoutRows() throws Exception {
        ViewDataTable people = open("T25PEOPLE", "ID,NAME\n1,Anna\n2,Bert\n3,Cleo\n");

        assertTrue(((ViewDataModel) people.getModel()).isRowCountKnown());
        assertEquals(3, people.getRowCount());
        // Trimmed so that any padding to the column length of 8 does not change the comparison.
        assertEquals("Bert", String.valueOf(people.getValueAt(1, 1)).trim());

        ViewDataTable empty = open("T25EMPTY", "ID,NAME\n");

        assertTrue(((ViewDataModel) empty.getModel()).isRowCountKnown());
        assertEquals(0, empty.getRowCount());
        // Checked last, so an exception thrown on any thread during either open fails the test.
        assertTrue(s_uncaught.toString(), s_uncaught.isEmpty());
    }

    /**
     * File > Open > External File as Table reads the file as a job does: the rows are those of the
     * work table its DATA step makes (written here, as the stand-in server runs no code).
     */
    @Test(timeout = 60000)
    public void anExternalFileOpenedAsTableShowsTheRowsOfItsDataStep() throws Exception {
        // The work folder is named to the program through the wadmin.library.work property only
        // for this test. The rows the view shows come from ETLS_EFITABLE.csv written in it.
        File work = s_folder.newFolder("t25work");
        System.setProperty("wadmin.library.work", work.getPath());
        try {
            // t25file.csv itself is never written; the two rows the view must show are these ones
            // in the work table.
            Files.write(new File(work, "ETLS_EFITABLE.csv").toPath(), "ID,NAME\n1,Anna\n2,Bert\n".getBytes(StandardCharsets.UTF_8));
            MdFactory factory = new MdFactoryImpl();
            MdObjectStore store = factory.createObjectStore();
            String sRepository = MdRepository.get().getRepositoryID();
            ExternalTable file = (ExternalTable) factory.createComplexMetadataObject(store, "T25FILE", "ExternalTable", sRepository);
            // The model is given the file's format (comma-delimited, file t25file.csv), and
            // populateStore runs before the columns are added and the store is written.
            ExternalTableDataModel model = new ExternalTableDataModel(file);
            model.setDelimited(true);
            model.setDelimiterValue(",");
            model.setFileName(new File(s_folder.getRoot(), "t25file.csv").getPath());
            model.populateStore();
            // Both columns are character with length 8; only NAME, at index 1, is checked.
            for (String sColumn : new String[] {"ID", "NAME"}) {
                Column column = (Column) factory.createComplexMetadataObject(store, sColumn, "Column", sRepository);
                column.setSASColumnName(sColumn);
                column.setSASColumnType("C");
                column.setSASColumnLength(8);
                file.getColumns().add(column);
            }
            store.updatedMetadataAll();
            // Describes the stored external table to the view factory by name and fully qualified
            // id.
            final SimpleObjectImpl object = new SimpleObjectImpl("T25FILE", file.getFQID(), "ExternalTable", "ExternalFile");
            final Object[] aView = new Object[1];
            SwingUtilities.invokeAndWait(() -> aView[0] = AppViewFactory.getInstance().showOpenAsTableView(object));

            ViewDataTable table = shown(aView[0]);

            // There are two rows in the work table, so Bert is row 1.
            assertEquals(2, table.getRowCount());
            assertEquals("Bert", String.valueOf(table.getValueAt(1, 1)).trim());
        }
        finally {
            // Cleared in finally, so the property cannot reach later tests even when an assertion
            // fails.
            System.clearProperty("wadmin.library.work");
        }
    }

    /** The delete prompt, once it shows; null when none shows within two seconds. */
    private static JDialog deletePrompt() throws Exception {
        // Scans all windows every 100 ms, 20 times, for a showing JDialog titled Delete Rows,
        // while the prompt opens on the event thread.
        for (int i = 0; i < 20; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && "Delete Rows".equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * "Do not ask again" ticked with No keeps the rows, and the next delete asks again rather
     * than deleting without a prompt.
     */
    @Test(timeout = 60000)
    public void noToTheDeletePromptWithDoNotAskAgainStillAsksNextTime() throws Exception {
        final ViewDataTable table = open("T25DELETE", "ID,NAME\n1,Anna\n2,Bert\n");
        // Turns the prompt on before deleting, so the first delete must ask whatever the defaults
        // file held.
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", false);
        // Selects the first row, Anna, on the event thread.
        SwingUtilities.invokeAndWait(() -> table.selectRow(0));

        // invokeLater rather than invokeAndWait, because the modal prompt keeps the delete call
        // from returning until it is answered. The test thread must stay free to find and answer
        // the prompt.
        SwingUtilities.invokeLater(() -> table.undoableDeleteSelectedRows());
        final JDialog prompt = deletePrompt();
        assertNotNull(prompt);
        // Ticks the check box and clicks No in one event-thread task, so the tick is set before No
        // closes the dialog.
        SwingUtilities.invokeAndWait(() -> {
            findComponent(prompt.getContentPane(), JCheckBox.class).setSelected(true);
            ProgramTestSupport.findButton(prompt.getContentPane(), "No").doClick();
        });

        // Deletes the still-selected row again; with No saved alongside Do not ask again, a prompt
        // must show rather than the row going without one.
        SwingUtilities.invokeLater(() -> table.undoableDeleteSelectedRows());
        final JDialog again = deletePrompt();
        assertNotNull(again);
        SwingUtilities.invokeAndWait(() -> ProgramTestSupport.findButton(again.getContentPane(), "No").doClick());
        // Both rows remain, since each prompt was answered No.
        assertEquals(2, table.getRowCount());
        // Null only when nothing was recorded; otherwise the list appears in the failure message
        // as the unexpected value.
        assertNull(s_uncaught.isEmpty() ? null : s_uncaught.toString());
    }
}
