/*
 * Checks how an external table's columns are guessed from sample rows and how column names are
 * imported from a header record. newModel builds an ExternalTable bound to a ServerContext in a
 * repository under a temporary folder. guess feeds rows through GuessingRowsModel, and
 * assertColumn checks each guessed column's name, type, SAS type, informat, format and length. The
 * header tests point the work library at a folder holding a prepared colsTable.csv, run
 * ImportColumnsFromHeader, and compare the names with the data step code echoed in the app
 * server's log.
 */
package com.ralnoro.wadmin.efi2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests share one repository, factory and store, so each test makes its own table and context
 * through newModel.
 */
public class ExternalTableGuessingTest {

    /**
     * One folder serves the whole class, so each test creates files and folders under its own
     * names (t3work, t3fixed).
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Set once in setUpRepository and used by newModel and the fixed-width test to create metadata
     * objects.
     */
    private static MdFactory s_factory;
    private static MdObjectStore s_store;

    @BeforeClass
    public static void setUpRepository() throws Exception {
        // The repository and home directories are set before the factory and store are created,
        // and both lie in the class's temporary folder.
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t3meta").getPath());
        System.setProperty("wadmin.home", s_folder.newFolder("t3home").getPath());
        s_factory = new MdFactoryImpl();
        s_store = s_factory.createObjectStore();
    }

    @AfterClass
    public static void clearWork() {
        // Only the work-library property is cleared; each header test sets it again to its own
        // folder.
        System.clearProperty("wadmin.library.work");
    }

    /** An external table read on a server context of the repository, as the wizards make it. */
    private static ExternalTableDataModel newModel() throws Exception {
        // Each call adds a new table and context to the shared store, so no model state carries
        // over between tests.
        ExternalTable table = (ExternalTable) s_factory.createComplexMetadataObject(s_store, "t3", "ExternalTable", "");
        ServerContext context = (ServerContext) s_factory.createComplexMetadataObject(s_store, "t3App", "ServerContext", "");
        table.mdSet("ServerContext", context);
        return new ExternalTableDataModel(table);
    }

    /**
     * Columns are read only after setRows, and the rows keep the order given.
     */
    private static GuessingColumnModel guess(ExternalTableDataModel model, String... rows) throws Exception {
        GuessingRowsModel guessing = new GuessingRowsModel(model);
        guessing.setRows(Arrays.asList(rows));
        return guessing.getColumns();
    }

    /**
     * The numeric flag picks both the view type and the SAS type, N or C.
     */
    private static void assertColumn(GuessingColumnModel.GuessingColumn column, String name, boolean numeric,
            String informat, String format, int length) {
        assertEquals(name, column.getName());
        assertEquals(numeric ? WsColumnMetadataUtil.getViewNumericType() : WsColumnMetadataUtil.getViewCharacterType(),
                column.getType());
        assertEquals(numeric ? "N" : "C", column.getSASType());
        assertEquals(informat, column.getInformat());
        assertEquals(format, column.getFormat());
        assertEquals(length, column.getLength());
    }

    @Test
    public void guessesColumnsOfDelimitedSampleRows() throws Exception {
        ExternalTableDataModel model = newModel();
        model.setDelimited(true);
        model.setDelimiterValue(",");

        // "Lee, Jr" has 7 characters, more than "Anna", which gives $7.; "1" and "22" give width
        // 2, and "12.50" against "3.5" gives 5 wide with 2 decimals.
        GuessingColumnModel columns = guess(model,
                "1,Anna,12.50,2024-01-31",
                "22,\"Lee, Jr\",3.5,2023-12-01");

        assertEquals(4, columns.getColumnCount());
        // Every numeric column in these tests is expected to have length 8, whatever its width.
        assertColumn(columns.getColumn(0), "Column1", true, "2.", "2.", 8);
        // the quoted field keeps its delimiter and loses its quotes
        assertColumn(columns.getColumn(1), "Column2", false, "$7.", "$7.", 7);
        assertColumn(columns.getColumn(2), "Column3", true, "5.2", "5.2", 8);
        // numbers are tried first, then the date informats in their order
        assertColumn(columns.getColumn(3), "Column4", true, "yymmdd10.", "yymmdd10.", 8);
    }

    @Test
    public void multipleRecordsPerLineGuessFromEveryFullRecord() throws Exception {
        ExternalTableDataModel model = newModel();
        model.setDelimited(true);
        model.setDelimiterValue(",");
        model.setMultiPerLine(true);
        // With two columns per record, "1,a" and "2,bcd" each make a whole record; "bcd" is the
        // widest second field, so its width is 3.
        model.setColumnsPerRecord(2);

        // two records of two fields; the second ends the sample
        GuessingColumnModel columns = guess(model, "1,a", "2,bcd");

        assertEquals(2, columns.getColumnCount());
        assertColumn(columns.getColumn(1), "Column2", false, "$3.", "$3.", 3);
    }

    @Test
    public void fixedWidthIntervalsAreBytePositions() throws Exception {
        ExternalTableDataModel model = newModel();
        model.setFixedWidth(true);
        // UTF-8 is what makes "é" and "ü" take two bytes, which the intervals below rely on.
        model.setInfileEncoding("UTF-8");
        GuessingRowsModel guessing = new GuessingRowsModel(model);
        // "é" and "ü" take two bytes, so the third field starts at byte 5 but at character 4; the
        // last interval lies past the records' end and gives no field
        guessing.setIntervals(new FixedWidthRecordTokenizer.Interval[] {
                new FixedWidthRecordTokenizer.Interval(1, 2), new FixedWidthRecordTokenizer.Interval(3, 4),
                new FixedWidthRecordTokenizer.Interval(5, 7), new FixedWidthRecordTokenizer.Interval(8, 9)});
        guessing.setRows(Arrays.asList("01é2.5", "10ü7.0"));

        GuessingColumnModel columns = guessing.getColumns();

        assertEquals(3, columns.getColumnCount());
        assertColumn(columns.getColumn(0), "Column1", true, "2.", "2.", 8);
        // the width of a multibyte field is its byte count
        assertColumn(columns.getColumn(1), "Column2", false, "$2.", "$2.", 2);
        // "2.5" and "7.0" are 3 wide with one decimal, so the column reads as 3.1.
        assertColumn(columns.getColumn(2), "Column3", true, "3.1", "3.1", 8);
    }

    @Test
    public void defaultFormatsMissingValuesAndWideOrEmptyColumns() throws Exception {
        ExternalTableDataModel model = newModel();
        model.setDelimited(true);
        model.setDelimiterValue(",");
        // COMMA. takes the guessed width, and W.D takes width and decimals; 7 and 8 are one wide
        // with no decimals, so they become COMMA1. and 1.
        model.setDefaultNumericInformat("COMMA.");
        model.setDefaultNumericFormat("W.D");
        model.setDefaultCharacterInformat(WAdminResource.getBundle(GuessingColumnFormats.class).getString("AutoColumnsPanel.Common.None.txt"));
        model.setDefaultCharacterFormat("$CHAR.");
        // With A and B as special missing values, "A" counts as missing, and the other row's "2"
        // keeps the column numeric.
        model.setMissingValuesSpecial("AB");

        // The fifth field has 33 digits in the first row and "1" in the second, so the column is
        // 33 wide.
        GuessingColumnModel columns = guess(model,
                "7,A,abc,,123456789012345678901234567890123",
                "8,2,de,,1");

        assertColumn(columns.getColumn(0), "Column1", true, "COMMA1.", "1.", 8);
        // "A" is a special missing value, not text
        assertColumn(columns.getColumn(1), "Column2", true, "COMMA1.", "1.", 8);
        // the "None" default falls back to $W.
        assertColumn(columns.getColumn(2), "Column3", false, "$3.", "$CHAR3.", 3);
        // a column empty in every row has no width and gets no format
        assertColumn(columns.getColumn(3), "Column4", false, "", "", 1);
        // numbers wider than 32 are read as text
        assertColumn(columns.getColumn(4), "Column5", false, "$33.", "$CHAR33.", 33);
    }

    /**
     * Lines echoed as submitted code start with digits and three spaces, and the prefix is
     * removed: "12   run;" becomes "run;".
     */
    private static List submittedCode(ExternalTableDataModel model) {
        List lines = new ArrayList();
        String[] log = model.getAppServer().getLogBuffer().toString().split("\n");
        for (int i = 0; i < log.length; i++)
            if (log[i].matches("\\d+   .*"))
                lines.add(log[i].replaceFirst("\\d+   ", ""));
        return lines;
    }

    @Test
    public void headerRecordImportSubmitsADataStepAndReadsTheNames() throws Exception {
        // The data file stays empty; only its path appears in the submitted infile statement.
        File data = s_folder.newFile("t3.csv");
        File work = s_folder.newFolder("t3work");
        System.setProperty("wadmin.library.work", work.getPath());
        // what the data step makes of the header: one Name per field
        Files.write(new File(work, "colsTable.csv").toPath(), "Name\n id \nname\n".getBytes(StandardCharsets.UTF_8));
        ExternalTableDataModel model = newModel();
        model.setDelimited(true);
        model.setDelimiterValue(";");
        model.setFileName(data.getPath());
        model.setMissover(true);
        model.setInfileOptions("termstr=crlf");

        // The 2 is the header's record number and shows up as firstobs = 2 and obs = 2.
        List names = new ImportColumnsFromHeader(model, 2).getColumnNames();

        // The " id " written into colsTable.csv comes back trimmed.
        assertEquals(Arrays.asList("id", "name"), names);
        // The infile options come last, before the closing semicolon, and no missover line is
        // written, although missover is set.
        assertEquals(Arrays.asList(
                "data work.colsTable ;",
                "infile '" + data.getPath() + "'",
                "    lrecl = 256",
                "    delimiter = ';'",
                "    dsd",
                "    firstobs = 2",
                "    obs = 2",
                "    termstr=crlf ;",
                "",
                "length Name $32.; ",
                "input Name $ @@; ",
                "run;",
                ""), submittedCode(model));
        // the header-only settings are put back
        assertEquals(1, model.getStartRecord());
        // After the import the start record is 1 and the observation count 0 again, not the
        // header's 2.
        assertEquals(0, model.getNumberObservations());
        assertTrue(model.isMissover());
    }

    @Test
    public void headerRecordImportOfFixedWidthFileReadsEachColumnsPositions() throws Exception {
        File work = s_folder.newFolder("t3fixed");
        System.setProperty("wadmin.library.work", work.getPath());
        Files.write(new File(work, "colsTable.csv").toPath(), "Name0,Name1\nCODE ,AMOUNT\n".getBytes(StandardCharsets.UTF_8));
        ExternalTableDataModel model = newModel();
        model.setFixedWidth(true);
        // The file is never created; its name is only written into the code.
        model.setFileName("t3.dat");
        ExternalTable table = model.getExternalTable();
        // Ranges are inclusive: 1 to 4 is 4 bytes and 6 to 15 is 10, which gives $4. and $10. in
        // the input statement.
        int[][] positions = {{1, 4}, {6, 15}};
        for (int i = 0; i < positions.length; i++) {
            Column column = (Column) s_factory.createComplexMetadataObject(s_store, "c" + i, "Column", "");
            column.setBeginPosition(Integer.valueOf(positions[i][0]));
            column.setEndPosition(Integer.valueOf(positions[i][1]));
            table.getColumns().add(column);
        }

        List names = new ImportColumnsFromHeader(model, 1).getColumnNames();

        assertEquals(Arrays.asList("CODE", "AMOUNT"), names);
        List code = submittedCode(model);
        // Only the code from the first "input " line to the end is compared, so the lines before
        // it can vary.
        assertEquals(Arrays.asList("input ", "   @  1 Name0 $4. ", "   @  6 Name1 $10. ", ";", " run;", ""),
                code.subList(code.indexOf("input "), code.size()));
        // The list-style input of the delimited case must not appear for fixed-width files.
        assertFalse(code.contains("input Name $ @@; "));
    }
}
