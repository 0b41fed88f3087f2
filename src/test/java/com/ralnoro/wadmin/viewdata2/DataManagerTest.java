/*
 * Exercises View Data's paging against a real query. A class setup writes two CSV files to a
 * folder and describes that folder as a library in a fresh metadata store. It then assigns the
 * library on an app server and opens one SQL connection that the tests share. The fetch helper
 * runs a query on a scrollable, read-only statement with a fetch size of 50 and wraps the result
 * in a DataManager. Two tests read rows out of order and watch the row count become known, and the
 * third appends rows through a DataManager over an in-memory CachedRowSet whose NAME column takes
 * no nulls.
 */
package com.ralnoro.wadmin.viewdata2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.remote.Directory;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.WsAppServer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rows of View Data: the query runs on the table's library, assigned on the app server, and
 * the DataManager pages the result in blocks of the statement's fetch size, as
 * ViewDataModel.fetchDataPreemptive sets them up.
 */
public class DataManagerTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static WsAppServer s_server;
    private static String s_sqlID;

    @BeforeClass
    public static void assignLibrary() throws Exception {
        // Both properties are set before the factory and the server are created, so both use the
        // temporary folders.
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t3meta").getPath());
        System.setProperty("wadmin.home", s_folder.newFolder("t3home").getPath());
        File folder = s_folder.newFolder("t3lib");
        StringBuffer csv = new StringBuffer("ID,NAME\n");
        // There are 120 data rows with ID i and NAME n followed by i, so row index r holds NAME
        // n(r+1). That makes two full blocks of 50 and a partial block of 20.
        for (int i = 1; i <= 120; i++)
            csv.append(i).append(",n").append(i).append('\n');
        Files.write(new File(folder, "t3.csv").toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
        // Two rows, fewer than one block.
        Files.write(new File(folder, "t3small.csv").toPath(), "ID,NAME\n1,a\n2,b\n".getBytes(StandardCharsets.UTF_8));

        MdFactory factory = new MdFactoryImpl();
        MdObjectStore store = factory.createObjectStore();
        Directory directory = (Directory) factory.createComplexMetadataObject(store, "t3dir", "Directory", "");
        directory.setDirectoryName(folder.getPath());
        SASLibrary library = (SASLibrary) factory.createComplexMetadataObject(store, "t3lib", "SASLibrary", "");
        library.setLibref("T3LIB");
        // The library reaches the CSV folder through the directory it uses; the tests query the
        // files as T3LIB.t3 and T3LIB.t3small.
        library.getUsingPackages(false).add(directory);

        s_server = WsAppServer.createAppServer("t3App");
        s_server.assignLibref(library);
        // Opened once; each test's statement comes from this connection by its ID.
        s_sqlID = s_server.openAssignedSQLConnection();
    }

    private static DataManager fetch(String sQuery) throws Exception {
        Statement statement = s_server.getAssignedSQLConnection(s_sqlID)
                .createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        // The tests count in blocks of this fetch size of 50.
        statement.setFetchSize(50);
        return new DataManager(statement.executeQuery(sQuery), true);
    }

    @Test
    public void pagesTheRowsInFetchBlocksAndLearnsTheRowCount() throws Exception {
        DataManager rows = fetch("SELECT ID,NAME FROM T3LIB.t3");
        final List counts = new ArrayList();
        rows.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (DataManager.PROPERTY_ROW_COUNT.equals(e.getPropertyName()))
                    counts.add(e.getNewValue());
            }
        });

        assertEquals(2, rows.getColumnCount());
        assertEquals("NAME", rows.getRSMetadata().getColumnName(2));
        // only the first block is known to exist
        assertEquals(DataManager.UNKNOWN_ROWCOUNT, rows.getRowCount());
        // Only rows 0 to 49 have been read, so 50 is the most rows the manager knows to exist.
        assertEquals(50, rows.getMaxRowCountYet());
        assertEquals("n1", rows.getValueAt(0, 1));
        // the next block, then back to the first, then the last, partial, block
        assertEquals("n76", rows.getValueAt(75, 1));
        assertEquals(100, rows.getMaxRowCountYet());
        // Rows 10 and 49 lie back in the first block, and its last row must still read n50.
        assertEquals("n11", rows.getValueAt(10, 1));
        assertEquals("n50", rows.getValueAt(49, 1));
        // Row 119 is in the third block, which holds only 20 rows; reading that short block
        // reaches the end, so the count becomes 120. ID is compared through Number, so the test
        // does not depend on the driver's numeric class.
        assertEquals(120.0, ((Number) rows.getValueAt(119, 0)).doubleValue(), 0);
        assertEquals(120, rows.getRowCount());
        // The row count is announced once, when it becomes known.
        assertEquals(1, counts.size());
        // peek takes a 0-based row index: 119 is the last row and 120 is past it.
        assertFalse(rows.peek(120));
        assertTrue(rows.peek(119));
        try {
            rows.getValueAt(120, 0);
            fail("a row past the end");
        } catch (ViewDataException e) {
            assertTrue(e.getCause() instanceof ArrayIndexOutOfBoundsException);
        }
    }

    @Test
    public void aResultSmallerThanABlockIsCountedAtOnce() throws Exception {
        DataManager rows = fetch("SELECT ID,NAME FROM T3LIB.t3small");

        // Two rows fill less than one block, so the first fetch already reaches the end and the
        // count is known.
        assertEquals(2, rows.getRowCount());
        assertEquals("b", rows.getValueAt(1, 1));
    }

    /**
     * An editable result whose NAME takes no nulls: a row appended without a NAME is refused by
     * the insert itself, with the insert's own message, and the cursor leaves the insert row, so
     * the next row goes in.
     */
    @Test
    public void aRefusedAppendReportsTheInsertsErrorAndTheNextAppendGoesIn() throws Exception {
        RowSetMetaDataImpl columns = new RowSetMetaDataImpl();
        columns.setColumnCount(2);
        columns.setColumnName(1, "ID");
        columns.setColumnType(1, Types.INTEGER);
        columns.setColumnName(2, "NAME");
        columns.setColumnType(2, Types.VARCHAR);
        // NAME takes no nulls, the rule that the refused append runs into.
        columns.setNullable(2, ResultSetMetaData.columnNoNulls);
        CachedRowSet table = RowSetProvider.newFactory().createCachedRowSet();
        table.setMetaData(columns);
        // A first insert with only ID set is tried on the bare rowset to capture the message of
        // its own refusal; the DataManager must report that same message.
        table.moveToInsertRow();
        table.updateInt(1, 1);
        String sRefused = null;
        try {
            table.insertRow();
        } catch (SQLException e) {
            sRefused = e.getMessage();
        }
        // With NAME set, the insert goes through, leaving the table with one row.
        table.updateString(2, "a");
        table.insertRow();
        // The cursor leaves the insert row and stands before the first row, as a fresh result
        // would.
        table.moveToCurrentRow();
        table.beforeFirst();
        table.setFetchSize(50);
        DataManager rows = new DataManager(table, false);

        try {
            // UNCHANGED_VALUE leaves NAME unset, so this append meets the same refusal.
            rows.appendRow(Arrays.asList(new Object[] {Integer.valueOf(2), DataManager.UNCHANGED_VALUE}));
            fail("a row without NAME");
        } catch (SQLException e) {
            assertEquals(sRefused, e.getMessage());
        }
        rows.appendRow(Arrays.asList(new Object[] {Integer.valueOf(3), "c"}));
        // A size of 2 counts the starting row and the row just appended, so the refused row was
        // not added.
        assertEquals(2, table.size());
    }
}
