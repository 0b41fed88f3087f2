/*
 * Sets up a folder and a library in a fresh repository, then writes CSV files into a temporary
 * WORK folder as the tables that the tab reads. It fills a WAWizardDialog's data under the keys
 * the tab looks up, selects two of the three listed tables and runs the tab's finish steps. The
 * repository is then reset and read back, and each PhysicalTable found is checked for name,
 * description, member type, folder and two columns. The property that points the WORK library at
 * the folder is set before the class's test and cleared after it.
 */
package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Register Tables: the tables tab of the SAS importer registers the tables chosen in a library.
 * The code-execution stand-in runs no code, so the WORK tables that the submitted dictionary
 * queries create are given as files in the WORK library's folder.
 */
public class DefineTablesWizardTabTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * The factory and the WORK folder are set once in setUpRepository and shared by the test.
     */
    private static MdFactory s_factory;
    private static File s_work;

    @BeforeClass
    public static void setUpRepository() throws Exception {
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t6home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t6metadata").getPath());
        MdRepository.reset();
        s_work = s_folder.newFolder("t6work");
        // The WORK library is pointed at the temporary folder through this property, so the files
        // that work() writes are what the tab reads.
        System.setProperty("wadmin.library.work", s_work.getPath());
        s_factory = new MdFactoryImpl();
    }

    @AfterClass
    public static void clearWork() {
        // The property is cleared so that later test classes in the same JVM do not read this
        // folder as WORK.
        System.clearProperty("wadmin.library.work");
    }

    private static void work(String table, String... lines) throws Exception {
        // The first argument line is the header, and the lines are joined with newlines plus a
        // final one; for example, work("_ForeignKeys", "constraint_name") gives a header-only
        // file, a table with no rows.
        Files.write(new File(s_work, table + ".csv").toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The timeout makes a dialog that blocks fail the test after 60 seconds instead of hanging the
     * build.
     */
    @Test(timeout = 60000)
    public void registersTheChosenTablesWithTheirColumnsInTheFolder() throws Exception {
        // The wizard is a window, so the test is skipped where no display exists.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // There are three member names, and the tab's list should show all of them.
        work("_tables", "MEMNAME", "T6_ORDERS", "T6_ITEMS", "T6_OTHER");
        // There is a single row, and both chosen tables are checked against it, which is why each
        // must get the description "Order lines" and the member type DATA.
        work("_memTypes", "MEMTYPE,MEMLABEL,COMPRESS,ENCRYPT,DBMS_MEMTYPE", "DATA,Order lines,NO,NO,");
        // NOTNULL YES on ID and NO on CUSTOMER are later checked as IsNullable 0 and 1, and "num"
        // and "char" as types N and C.
        work("_cols", "NAME,TYPE,LENGTH,FORMAT,INFORMAT,LABEL,NOTNULL",
                "ID,num,8,BEST12.,BEST12.,Line id,YES", "CUSTOMER,char,20,$20.,$20.,Customer,NO");
        // Header-only files mean the tables have no indexes, primary keys or foreign keys.
        work("_Indexes", "NAME,INDXNAME,IDXUSAGE,INDXPOS,NOMISS,UNIQUE");
        work("_PrimaryKeys", "constraint_name,constraint_type");
        work("_ForeignKeys", "constraint_name");

        MdObjectStore store = s_factory.createObjectStore();
        String sRepository = MdRepository.get().getRepositoryID();
        CMetadata folder = s_factory.createComplexMetadataObject(store, "t6 tables", "Tree", sRepository);
        folder.mdSet("PublicType", "Folder");
        SASLibrary library = (SASLibrary) s_factory.createComplexMetadataObject(store, "t6 library", "SASLibrary", sRepository);
        library.mdSet("Libref", "T6LIB");
        // The folder and library are written to the repository before the wizard is given them.
        store.updatedMetadataAll();

        // What the SAS importer's library tab hands the tables tab after reading the library.
        WAWizardDialog wizard = new WAWizardDialog((Frame) null, "t6", true);
        DefineTablesWizardSASTab tab = new DefineTablesWizardSASTab();
        wizard.addTab(tab);
        WsAppServer server = WsAppServer.createAppServer("t6server");
        MVAResultSet tables = server.getTable("WORK", "_tables", null, null, null);
        // The result set is moved onto its first row before it is handed over, and true here shows
        // that the _tables file has rows.
        assertTrue(tables.next());
        // The tab looks these keys up by name, so their spelling must match what it reads.
        wizard.addWizardData("MVARESULT", tables);
        wizard.addWizardData("SELECTEDLIBRARY", library);
        wizard.addWizardData("SCHEMA", library);
        wizard.addWizardData("RIOLIBREF", "T6LIB");
        wizard.addWizardData("AppServer", server);
        wizard.addWizardData("OBJECTSTORE", store);
        wizard.addWizardData("ENGINETYPE", "BASE");
        wizard.addWizardData("GROUP", folder);

        // The tab lists the library's tables; the user picks the first two and goes on to Finish.
        tab.doDataExchange(false);
        // The three rows of _tables give the three entries in the list.
        assertEquals(3, tab.m_appPanel.getListModel().size());
        // Indices 0 and 1 select T6_ORDERS and T6_ITEMS, the two names checked at the end.
        tab.m_appPanel.m_list.setSelectionInterval(0, 1);
        // These calls follow the order in which the wizard moves on with Next and then finishes:
        // onNext, then createFinishString, then doDataExchange(true) to take the panel's choices
        // into the wizard data.
        tab.onNext();
        tab.createFinishString();
        tab.doDataExchange(true);
        // Finish writes the wizard's master object, with what its store holds.
        ((CMetadata) wizard.getWizardData("MASTEROBJECT")).updateMetadataAll();

        // The reset makes get() below list what the repository holds after the write.
        MdRepository.reset();
        List<String> names = new ArrayList<String>();
        for (CMetadata o : MdRepository.get().getObjects()) {
            // The folder, the library and the columns are also in the repository, so only tables
            // are checked here.
            if (!(o instanceof PhysicalTable))
                continue;
            PhysicalTable table = (PhysicalTable) o;
            names.add(table.getName());
            assertEquals(table.getName(), table.getSASTableName());
            assertEquals("Order lines", table.getDesc());
            assertEquals("DATA", table.getMemberType());
            // The comparison uses FQID because the reloaded folder is a different object from the
            // one created above.
            assertEquals(folder.getFQID(), ((CMetadata) table.getTrees().get(0)).getFQID());
            List columns = table.getColumns();
            assertEquals(2, columns.size());
            Column id = (Column) columns.get(0);
            assertEquals("ID", id.getSASColumnName());
            // The type "num" from _cols comes back as "N".
            assertEquals("N", id.getSASColumnType());
            assertEquals(8, id.getSASColumnLength());
            assertEquals("BEST12.", id.getSASFormat());
            // NOTNULL YES gives 0 and NO gives 1, as the CUSTOMER column shows below.
            assertEquals(0, id.getIsNullable());
            Column customer = (Column) columns.get(1);
            assertEquals("CUSTOMER", customer.getSASColumnName());
            assertEquals("C", customer.getSASColumnType());
            assertEquals(20, customer.getSASColumnLength());
            assertEquals(1, customer.getIsNullable());
        }
        // Exactly two tables means the unselected T6_OTHER was not registered.
        assertEquals(2, names.size());
        assertTrue(names.toString(), names.contains("T6_ORDERS") && names.contains("T6_ITEMS"));
    }
}
