/*
 * Checks the rules that code generation rests on, each with hand-built metadata and no repository
 * connection: how a column generator derives its name, format and informat, when names are quoted,
 * which generator class an object gets, how table deletes and queue macro variables are written,
 * and how SAS names are checked and built. Objects come from a factory made directly and go into
 * that factory's own store. Only the tests that build a CodegenRequest need a display; the request
 * helper skips them there, and the SAS name test runs everywhere.
 */
package com.ralnoro.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.WsAppServer;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the code generation rests on: column names, formats and their quoting, the choice of
 * a generator for a metadata object, and SAS names. A CodegenRequest needs the host frame, so the
 * tests that make one are skipped without a display.
 */
public class CodegenRulesTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Made once for the class, without connecting, so make can use the factory's own store.
     */
    private static final MdFactory s_factory = new MdFactoryImpl();

    @BeforeClass
    public static void folders() throws Exception {
        com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders(s_folder, "home", "metadata");
    }

    private static Object make(String type, String name) throws Exception {
        return s_factory.createComplexMetadataObject(s_factory.getStore(), name, type, MdRepository.get().getRepositoryID());
    }

    private static CodegenRequest request(Column column) {
        // The assumption sits here, not in the class setup, so only tests that reach a request are
        // skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // No server is given; GENSelfOnly asks for the code of the column alone.
        return new CodegenRequest(column, (WsAppServer) null, CodegenRequest.GENSelfOnly, CodegenRequest.SYNCHRONOUS);
    }

    private static ColumnCG columnCG(Column column) throws Exception {
        // Passing true yields a new generator on each call, as the generator test shows with
        // assertNotSame, so one test's state does not carry into another.
        return (ColumnCG) CodeGenUtil.getCodeGenClass(column, true);
    }

    @Test
    public void columnGeneratorReadsTheValuesSetOnTheColumn() throws Exception {
        Column column = (Column) make("Column", "Amount");
        column.setSASColumnName("Amount");
        column.setSASColumnType("N");
        column.setSASColumnLength(8);
        column.setSASFormat("COMMA12.2");
        column.setSASInformat("12");
        CodegenRequest cgReq = request(column);
        ColumnCG cg = columnCG(column);

        assertEquals("Amount", cg.getColumnName(cgReq));
        assertEquals("COMMA12.2", cg.getColumnFormat(cgReq));
        // The informat was set as 12 and comes back as 12. with a period added; the format
        // COMMA12.2 already has one and is returned as set.
        assertEquals("12.", cg.getColumnInformat(cgReq));
        assertEquals("attrib Amount length = 8 format = COMMA12.2 informat = 12.;\n", cg.getColumnAttrib(cgReq));
        assertEquals("Amount length = 8", cg.getSelectAttrib(cgReq, true, false));
    }

    @Test
    public void columnWithoutSasNameCannotBeGenerated() throws Exception {
        Column column = (Column) make("Column", "no SAS name");
        try {
            // A null request is passed, so the test expects the missing name to be reported before
            // the request is used.
            columnCG(column).getColumnName(null);
            fail("a column without a SAS name has no name in the code");
        } catch (CodegenException e) {
            assertEquals("A column has no name.", e.getMessage());
        }
        // A name of spaces alone counts as no name, with the same message.
        column.setSASColumnName("  ");
        try {
            columnCG(column).getColumnNamePrev(request(column), false);
            fail("a blank SAS name is no name either");
        } catch (CodegenException e) {
            assertEquals("A column has no name.", e.getMessage());
        }
    }

    @Test
    public void namesAreQuotedWhenTheCaseOrSpecialCharacterOptionsAreOn() throws Exception {
        PhysicalTable table = (PhysicalTable) make("PhysicalTable", "T");
        Column column = (Column) make("Column", "order date");
        column.setSASColumnName("order date");
        column.setTable(table);
        table.getColumns().add(column);
        CodegenRequest cgReq = request(column);
        DBMSNamesPropertyHandler.createDBMSNamesPropertySet(table, "N", "Y");
        ColumnCG cg = columnCG(column);

        // With only the table's name settings, quoting stays off and the name is written as it is,
        // space included.
        assertFalse(cgReq.getQuoting());
        assertEquals("order date", cg.getColumnName(cgReq));
        assertEquals("order date", cg.getColumnNamePrev(cgReq, false));

        // A lowercase y is enough to turn quoting on.
        cgReq.setGlobalData(CodegenRequest.SPECIAL_CHAR, "y");
        assertTrue(cgReq.getQuoting());
        // Quoted names use the SAS name literal form, 'order date'n; passing true gives the
        // double-quoted form instead.
        assertEquals("'order date'n", cg.getColumnName(cgReq));
        assertEquals("\"order date\"", cg.getColumnName(cgReq, true));

        // a previous setting alone quotes the name too
        cgReq.removeGlobalData(CodegenRequest.SPECIAL_CHAR);
        cgReq.setGlobalData(CodegenRequest.PREVIOUS_CASE, "Y");
        // getQuoting stays false under PREVIOUS_CASE alone, yet getColumnNamePrev still quotes.
        assertFalse(cgReq.getQuoting());
        assertEquals("'order date'n", cg.getColumnNamePrev(cgReq, false));
    }

    @Test
    public void generatorIsChosenByTheObjectTypeAndTheTableEngine() throws Exception {
        SASLibrary base = (SASLibrary) make("SASLibrary", "base");
        SASLibrary oracle = (SASLibrary) make("SASLibrary", "ora");
        oracle.mdSet("Engine", "ORACLE");
        PhysicalTable sasTable = (PhysicalTable) make("PhysicalTable", "A");
        sasTable.setTablePackage(base);
        PhysicalTable dbmsTable = (PhysicalTable) make("PhysicalTable", "B");
        dbmsTable.setTablePackage(oracle);

        // A table in a library without an engine set gets the SAS generator.
        assertSame(SAS.class, CodeGenUtil.getCodeGenClass(sasTable).getClass());
        // no generator is named after the engine, so the table's type names it
        assertSame(PhysicalTableCG.class, CodeGenUtil.getCodeGenClass(dbmsTable).getClass());
        // Without the second argument the same generator instance is returned each time.
        assertSame(CodeGenUtil.getCodeGenClass(sasTable), CodeGenUtil.getCodeGenClass(sasTable));
        assertNotSame(CodeGenUtil.getCodeGenClass(sasTable), CodeGenUtil.getCodeGenClass(sasTable, true));
        try {
            CodeGenUtil.getCodeGenClass((com.ralnoro.metadata.remote.CMetadata) make("Property", "p"));
            fail("a property has no generator");
        } catch (CodegenException e) {
            // The message names the class looked for: the type Property with CG appended,
            // PropertyCG.
            assertTrue(e.getMessage(), e.getMessage().equals("Unknown code generator: PropertyCG"));
        }
    }

    @Test
    public void tablesWithoutLibraryAreDeletedFromWork() throws Exception {
        CodegenRequest cgReq = request((Column) make("Column", "c"));
        // A name without a library is deleted from WORK; sales.orders.v is split at its first dot,
        // giving library sales and member orders.v.
        CodeGenUtil.genTableDelete(cgReq, "T1");
        CodeGenUtil.genTableDelete(cgReq, "sales.orders.v");
        String code = cgReq.getSource();
        assertTrue(code, code.contains("proc datasets lib=WORK nolist nowarn memtype=(data view);\n  delete T1;\nquit;"));
        assertTrue(code, code.contains("proc datasets lib=sales nolist nowarn memtype=(data view);\n  delete orders.v;\nquit;"));
    }

    @Test
    public void queueBitOptionsSetByTheUserEndTheirMacroStatements() throws Exception {
        CodegenRequest cgReq = request((Column) make("Column", "c"));
        java.util.HashMap options = new java.util.HashMap();
        // Both values are set by the user; the test expects each to be written as a %let statement
        // ended by a semicolon, whether the send or the receive macro variables are written.
        options.put("segment_allow", "0");
        options.put("group_mask", "'....1...'b");
        com.ralnoro.wadmin.transforms.queues.MQROOT.setV51SendMacroVars(cgReq, options);
        com.ralnoro.wadmin.transforms.queues.MQROOT.setV51ReceiveMacroVars(cgReq, options);
        String code = cgReq.getSource();
        assertTrue(code, code.contains("%let segment_allow = 0;\n"));
        assertTrue(code, code.contains("%let group_mask = '....1...'b;\n"));
    }

    @Test
    public void sasNamesAreMadeValid() {
        // Expected rules: a name may start with an underscore but not a digit, may hold no space,
        // and is at most 32 characters, so the 33-character name fails.
        assertTrue(SasName.valid("_order_2"));
        assertFalse(SasName.valid("2nd"));
        assertFalse(SasName.valid("order date"));
        assertFalse(SasName.valid("a23456789012345678901234567890123"));
        // make prefixes an underscore before a leading digit and turns the space and hyphen into
        // underscores.
        assertEquals("_2nd_order_date", SasName.make("2nd order-date"));
        assertEquals("_", SasName.make(""));
        String made = SasName.make("customer orders of the last quarter 2026");
        // The name is cut to its first 32 characters after spaces become underscores, ending in
        // quar, and the result passes valid.
        assertEquals("customer_orders_of_the_last_quar", made);
        assertTrue(SasName.valid(made));
    }
}
