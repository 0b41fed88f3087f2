/*
 * Builds the columns page of the external-file wizards inside a real wizard dialog on a new
 * repository and drives it directly. Each test writes a small data file and sets up an
 * ExternalTableDataModel for delimited or fixed-width input. It shows the page, then runs the
 * page's own steps on the event thread: reading its fields, adding columns with New or guessing
 * them from sample records, and storing them. Results are checked on the ExternalTable's columns
 * or on the processed-data preview.
 */
package com.ralnoro.wadmin.efi2;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The columns page of the external file wizards on a fresh installation: Auto columns reads the
 * file on the default server, adds the guessed columns in the file's order, and the page accepts
 * what it guessed.
 */
public class ColumnDefinitionsPanelTest {

    /**
     * Shared by all tests. Since newFile fails on a name already used, each test writes its data
     * under its own file name.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    @BeforeClass
    public static void useNewRepository() throws Exception {
        // Skips every test without a display, since each one shows a wizard dialog.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "t25home", "t25meta");
    }

    /**
     * Shows the page for the model's own table.
     */
    private static ColumnDefinitionsPanel showPage(final ExternalTableDataModel model, final String sType) throws Exception {
        return showPage(model, sType, model.getExternalTable());
    }

    /**
     * The page in the wizard, which shows it with the new table as its master object; a model with
     * no table yet gets it once the page is made, as in the wizards, and the page has its preview tabs.
     */
    private static ColumnDefinitionsPanel showPage(final ExternalTableDataModel model, final String sType, final ExternalTable table) throws Exception {
        // A non-modal wizard with no owner frame, so setVisible returns at once inside
        // invokeAndWait. The table is given to the wizard as MASTEROBJECT before the page exists.
        final WAWizardDialog wizard = new WAWizardDialog((Frame) null, "t25", false);
        wizard.addWizardData("MASTEROBJECT", table);
        final ColumnDefinitionsPanel[] aPanel = new ColumnDefinitionsPanel[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                aPanel[0] = new ColumnDefinitionsPanel(model, sType);
                // Set right after the page is constructed, so the page is built while a model made
                // without a table still has none.
                model.setExternalTable(table);
                wizard.addTab(aPanel[0]);
                wizard.setVisible(true);
            }
        });
        // Waits up to five seconds, 50 ms at a time, until some window is active; it does not fail
        // on timeout.
        for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == null; i++)
            Thread.sleep(50);
        return aPanel[0];
    }

    /** The page filled, and New clicked twice; its columns table. */
    private static WsTable twoNewColumns(ColumnDefinitionsPanel panel) throws Exception {
        // Reads the page's fields into its state before New is clicked twice. Callers run this on
        // the event thread; it returns the first WsTable found in the panel.
        panel.doDataExchange(false);
        findButton(panel, "New").doClick();
        findButton(panel, "New").doClick();
        return findComponent(panel, WsTable.class);
    }

    private static ExternalTableDataModel newModel(String sName) throws Exception {
        // A new ExternalTable named sName in a fresh object store of the current repository,
        // wrapped in a model.
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        return new ExternalTableDataModel((ExternalTable) Workspace.getMdFactory().createComplexMetadataObject(store, sName,
                "ExternalTable", MdRepository.get().getRepositoryID()));
    }

    @Test(timeout = 60000)
    public void autoColumnsAddsTheGuessedColumnsInOrderAndThePageAcceptsThem() throws Exception {
        File data = s_folder.newFile("t25.csv");
        // A header line then three records: ID holds whole numbers, NAME holds text of 4
        // characters, and AMOUNT holds numbers with 2 decimals.
        Files.write(data.toPath(), "ID,NAME,AMOUNT\n1,Anna,12.50\n2,Bert,3.75\n3,Cleo,100.00\n".getBytes(StandardCharsets.UTF_8));
        final ExternalTableDataModel model = newModel("t25");
        ExternalTable table = model.getExternalTable();
        model.setDelimited(true);
        model.setDelimiterValue(",");
        model.setFileName(data.getPath());

        final ColumnDefinitionsPanel panel = showPage(model, "DELIMITED");
        // Slot 0 holds validateData's result, or any exception thrown on the event thread, so the
        // assertion shows that exception. Slot 1 holds the page's column count.
        final Object[] aResult = new Object[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    panel.doDataExchange(false);
                    // Auto columns, the data starting after the header line
                    panel.loadGuessingRows(2, 500);
                    panel.guessColumnTypes();
                    aResult[0] = Boolean.valueOf(panel.validateData());
                    panel.moveDataToStore();
                    aResult[1] = Integer.valueOf(panel.getColumnCount());
                } catch (Exception e) {
                    aResult[0] = e;
                }
            }
        });

        assertEquals(Boolean.TRUE, aResult[0]);
        assertEquals(Integer.valueOf(3), aResult[1]);
        List columns = table.getColumns();
        // Guessed names are Column1 to Column3, not the header's names. The informats follow the
        // samples: ID is 1 character, giving 1.; Anna, Bert and Cleo are 4 characters, giving $4.;
        // 100.00 is 6 characters with 2 decimals, giving 6.2.
        String[][] expected = {{"Column1", "N", "1."}, {"Column2", "C", "$4."}, {"Column3", "N", "6.2"}};
        assertEquals(expected.length, columns.size());
        for (int i = 0; i < expected.length; i++) {
            Column column = (Column) columns.get(i);
            assertEquals(expected[i][0], column.getSASColumnName());
            assertEquals(expected[i][1], column.getSASColumnType());
            assertEquals(expected[i][2], column.getSASInformat());
        }
        // The model also holds an application server whose id is not empty.
        assertTrue(model.getAppServer().getServerFQID().length() > 0);
    }

    @Test(timeout = 60000)
    public void fixedWidthNewColumnsFollowEachOtherAndAutoColumnsReadsTheirFields() throws Exception {
        File data = s_folder.newFile("t25.dat");
        // Two records with no header: a 4-character code at positions 1-4, a space, and a number
        // with one decimal. In "A001  12.5" the number sits right-aligned at positions 7-10, and
        // in "B002 300.0" it fills positions 6-10.
        Files.write(data.toPath(), "A001  12.5\nB002 300.0\n".getBytes(StandardCharsets.UTF_8));
        final ExternalTableDataModel model = newModel("t25fixed");
        model.setFixedWidth(true);
        model.setFileName(data.getPath());

        final ColumnDefinitionsPanel panel = showPage(model, "FIXEDWIDTH");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // New twice: each column starts after the one before, 8 wide
                    WsTable columns = twoNewColumns(panel);
                    // Model columns 9 and 10 hold the begin and end positions; they are converted
                    // because JTable's getValueAt and setValueAt take view indexes.
                    int iBegin = columns.convertColumnIndexToView(9), iEnd = columns.convertColumnIndexToView(10);
                    // The second column begins at 9, right after the first column's positions 1-8.
                    assertEquals(Integer.valueOf(9), columns.getValueAt(1, iBegin));
                    // the user narrows them to the fields: 1-4 and 6-10
                    columns.setValueAt(Integer.valueOf(4), 0, iEnd);
                    columns.setValueAt(Integer.valueOf(6), 1, iBegin);
                    columns.setValueAt(Integer.valueOf(10), 1, iEnd);
                    panel.loadGuessingRows(1, 500);
                    panel.guessColumnTypes();
                    panel.moveDataToStore();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        List columns = model.getExternalTable().getColumns();
        // Each row lists type, informat, begin and end. Positions 1-4 hold A001 and B002, giving
        // character type with informat $4.; positions 6-10 hold " 12.5" and "300.0", five wide
        // with one decimal, giving 5.1.
        Object[][] expected = {{"C", "$4.", 1, 4}, {"N", "5.1", 6, 10}};
        assertEquals(expected.length, columns.size());
        for (int i = 0; i < expected.length; i++) {
            Column column = (Column) columns.get(i);
            assertEquals(expected[i][0], column.getSASColumnType());
            assertEquals(expected[i][1], column.getSASInformat());
            assertEquals(expected[i][2], column.getBeginPosition());
            assertEquals(expected[i][3], column.getEndPosition());
        }
    }

    /** Processed Data reads the records with the columns as they stand on the page, before they are stored. */
    @Test(timeout = 60000)
    public void processedDataShowsTheColumnsOfThePage() throws Exception {
        File data = s_folder.newFile("t25p.csv");
        // No header line, so both records are data.
        Files.write(data.toPath(), "1,Anna\n2,Bert\n".getBytes(StandardCharsets.UTF_8));
        // Made without a table; showPage gives it the table of a separate model, newModel("t25p"),
        // right after building the page.
        final ExternalTableDataModel model = new ExternalTableDataModel();
        model.setDelimited(true);
        model.setDelimiterValue(",");
        model.setFileName(data.getPath());
        final ColumnDefinitionsPanel panel = showPage(model, "DELIMITED", newModel("t25p").getExternalTable());
        final JTable[] aProcessed = new JTable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    WsTable columns = twoNewColumns(panel);
                    // Renames only the first new column to ID; the second keeps the name the page
                    // gave it.
                    columns.setValueAt("ID", 0, columns.convertColumnIndexToView(0));
                    ProcessedDataPanel processed = findComponent(panel, ProcessedDataPanel.class);
                    // Refresh reads the records using the columns as they stand on the page, which
                    // have not been moved to the store.
                    findButton(processed, "Refresh").doClick();
                    aProcessed[0] = findComponent(processed, JTable.class);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // The preview names follow the page, ID and Name2, and row 1, column 1 is Bert from the
        // second record.
        assertEquals("ID", aProcessed[0].getColumnName(0));
        assertEquals("Name2", aProcessed[0].getColumnName(1));
        assertEquals("Bert", aProcessed[0].getValueAt(1, 1));
    }
}
