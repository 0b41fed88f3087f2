/*
 * Runs the code importer in a program started on fresh folders. Two tests pass the prepared
 * analysis text SCA through AnalyzeCode into a folder named Imports and check what was written;
 * the third drives the importer tab with a raw source file through its file chooser and its
 * closing message. Each test first creates the Imports folder under the folders root, because the
 * import is pointed at the path /Imports. The first test reads its result after
 * MdRepository.reset(), so what it checks comes from what was stored.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.sascodeimporter.AnalyzeCode;
import com.ralnoro.wadmin.sascodeimporter.SASCodeImporterTab;
import com.ralnoro.wadmin.sascodeimporter.SASCodeItem;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.Window;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportSASCodeTest {

    /**
     * One folder for the whole class, so each test uses its own home and metadata subfolder names
     * and its own file names.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Two steps, each a run of JOBSPLIT comments naming its datasets as INPUT or OUTPUT with one
     * ATTR column each, then PROCNAME and the step's code; END closes the text. The first step
     * reads ORDERS and writes BIG, the second reads BIG and CUSTOMERS and writes REPORT, and
     * LIBNAME gives SRC its directory. The trailing "" makes the text end with a newline.
     */
    private static final String SCA = String.join("\n",
            "/* JOBSPLIT: LIBNAME SRC V9 '/data/src' */",
            "/* JOBSPLIT: DATASET INPUT SEQ SRC.ORDERS.DATA */",
            "/* JOBSPLIT: DATASET OUTPUT SEQ SRC.BIG.DATA */",
            "/* JOBSPLIT: ATTR SRC.ORDERS.DATA INPUT VARIABLE:CUST TYPE:NUMERIC LENGTH:8 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR SRC.BIG.DATA OUTPUT VARIABLE:CUST TYPE:NUMERIC LENGTH:8 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: PROCNAME DATASTEP */",
            "data src.big; set src.orders; run;",
            "/* JOBSPLIT: DATASET INPUT SEQ SRC.BIG.DATA */",
            "/* JOBSPLIT: DATASET INPUT SEQ SRC.CUSTOMERS.DATA */",
            "/* JOBSPLIT: DATASET OUTPUT SEQ SRC.REPORT.DATA */",
            "/* JOBSPLIT: ATTR SRC.BIG.DATA INPUT VARIABLE:CUST TYPE:NUMERIC LENGTH:8 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR SRC.CUSTOMERS.DATA INPUT VARIABLE:NAME TYPE:CHARACTER LENGTH:30 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR SRC.REPORT.DATA OUTPUT VARIABLE:NAME TYPE:CHARACTER LENGTH:30 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: PROCNAME SQL */",
            "proc sql; create table src.report as select name from src.big, src.customers; quit;",
            "/* JOBSPLIT: END */", "");

    /**
     * Import SAS Code of a data step from one table to another and a join of that table with a
     * third: the job is written with its two steps, their sources and targets, the tables with
     * their columns; the job editor opened on it draws the steps and the four tables.
     */
    @Test(timeout = 120000)
    public void importedJobKeepsItsStepsAndTablesForTheEditor() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgram();
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        // The Imports folder is made under the folders root and written before the import, since
        // the analysis is given the path /Imports to store into.
        CMetadata folder = Workspace.getMdFactory().createComplexMetadataObject(store, "Imports", "Tree", "");
        folder.mdList("SoftwareComponents").add(MdRepository.get().getFoldersRoot());
        store.updatedMetadataAll();

        SASCodeItem item = importIntoImports("monthly.sca");
        // The parse log is the failure message, so a failed parse shows why.
        assertEquals(item._parseLog, SASCodeItem.Result.SUCCESS, item._parseResult);

        // The repository as the program's next start reads it.
        MdRepository.reset();
        CMetadata job = null;
        // The last Job found is kept; the assertions that follow expect there to be one.
        for (CMetadata o : MdRepository.get().getObjects())
            if (o instanceof Job)
                job = o;
        assertNotNull(job);
        List<String> steps = new ArrayList<String>();
        // For each step of the job's first activity, its first transformation's sources and
        // targets are written as name plus column count, so "DATASTEP: ORDERS1 > BIG1" reads as
        // ORDERS with one column into BIG with one column.
        for (Object step : ((CMetadata) job.mdList("JobActivities").get(0)).mdList("Steps")) {
            CMetadata map = (CMetadata) ((CMetadata) step).mdList("Transformations").get(0);
            StringBuilder sb = new StringBuilder(((CMetadata) step).getName()).append(':');
            for (Object t : map.mdList("ClassifierSources"))
                sb.append(' ').append(((CMetadata) t).getName()).append(((CMetadata) t).mdList("Columns").size());
            for (Object t : map.mdList("ClassifierTargets"))
                sb.append(" > ").append(((CMetadata) t).getName()).append(((CMetadata) t).mdList("Columns").size());
            steps.add(sb.toString());
        }
        assertEquals(Arrays.asList("DATASTEP: ORDERS1 > BIG1", "SQL: BIG1 CUSTOMERS1 > REPORT1"), steps);
        // the library made for the LIBNAME keeps its path
        CMetadata library = (CMetadata) ((CMetadata) ((CMetadata) job.mdList("JobActivities").get(0)).mdList("Steps").get(0))
                .mdList("Transformations").get(0);
        library = (CMetadata) ((CMetadata) library.mdList("ClassifierSources").get(0)).mdList("TablePackages").get(0);
        // The directory is held by the library's first UsingPackages entry.
        assertEquals("/data/src", ((CMetadata) library.mdList("UsingPackages").get(0)).mdGet("DirectoryName", String.class));

        final SimpleObjectImpl opened = new SimpleObjectImpl(job.getName(), job.getFQID(), "Job", "Job");
        SwingUtilities.invokeAndWait(() -> AppViewFactory.getInstance().showOpenView(opened));
        // An empty task waits out the events queued while the view opened, so the frame and its
        // diagram are in place before they are looked up.
        SwingUtilities.invokeAndWait(() -> { });
        DiagramTab tab = findComponent(ws.getCustomDesktop().getSelectedFrame(), DiagramTab.class);
        assertNotNull(tab);
        // Six nodes: the two steps and the four tables ORDERS, BIG, CUSTOMERS and REPORT.
        assertEquals(6, tab.getDiagramPanel().getDiagramModel().getAllNodes().size());
        // the steps that the diagram has just placed generate the code they were imported with
        SwingUtilities.invokeAndWait(() -> AppActionsManager.getInstance().getAction(AppActionsManager.ACTIONS_GENERATE_CODE).actionPerformed(null));
        String sCode = findComponent(ws.getCustomDesktop().getSelectedFrame(), com.ralnoro.editor.CodeEditorPane.class).getText();
        assertTrue(sCode, sCode.contains("data src.big; set src.orders; run;"));
        SwingUtilities.invokeAndWait(() -> AppActionsManager.getInstance().getAction(AppActionsManager.WINDOW_CLOSE).actionPerformed(null));
        ws.dispose();
    }

    /**
     * A table that the code reads and that is registered with the same columns (its length kept as a
     * number) is the job's source, not a new table.
     */
    @Test(timeout = 120000)
    public void aRegisteredTableIsTheImportedStepsSource() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home3", "metadata3");
        Workspace ws = startProgram();
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        CMetadata folder = Workspace.getMdFactory().createComplexMetadataObject(store, "Imports", "Tree", "");
        folder.mdList("SoftwareComponents").add(MdRepository.get().getFoldersRoot());
        // A library SRC and a table CUSTOMERS with a character column NAME of length 30, matching
        // the ATTR line for CUSTOMERS in SCA.
        CMetadata library = Workspace.getMdFactory().createComplexMetadataObject(store, "SRC", "SASLibrary", "");
        library.mdSet("Libref", "SRC");
        library.mdList("Trees").add(folder);
        CMetadata table = Workspace.getMdFactory().createComplexMetadataObject(store, "CUSTOMERS", "PhysicalTable", "");
        table.mdSet("SASTableName", "CUSTOMERS");
        table.mdList("TablePackages").add(library);
        table.mdList("Trees").add(folder);
        CMetadata column = Workspace.getMdFactory().createComplexMetadataObject(store, "NAME", "Column", "");
        column.mdSet("SASColumnName", "NAME");
        column.mdSet("SASColumnType", "C");
        // The length is stored as an Integer; the table must still count as having the same
        // columns.
        column.mdSet("SASColumnLength", Integer.valueOf(30));
        column.mdSet("Table", table);
        store.updatedMetadataAll();

        SASCodeItem item = importIntoImports("report.sca");
        assertEquals(item._parseLog, SASCodeItem.Result.SUCCESS, item._parseResult);
        // Only one existing table is found for the whole import, CUSTOMERS.
        assertTrue(item._parseLog, item._parseLog.contains("Tables found: 1"));
        // The registered table now has one SourceClassifierMap, so the SQL step reads this table
        // instead of a new one.
        assertEquals(1, table.mdList("SourceClassifierMaps").size());
        ws.dispose();
    }

    /** Imports the analysed code SCA, written to a file of that name, into the folder /Imports. */
    private static SASCodeItem importIntoImports(String sFileName) throws Exception {
        // newFile fails on a name already made in the class's folder, so each caller passes its
        // own file name.
        File sca = s_folder.newFile(sFileName);
        Files.write(sca.toPath(), SCA.getBytes(StandardCharsets.UTF_8));
        SASCodeItem item = new SASCodeItem(sca.getPath(), SASCodeItem.Action.IMPORT, false, false);
        AnalyzeCode analyze = new AnalyzeCode(null, item, new OpRequestUI(Workspace.getWorkspace()));
        analyze.setPathUrl(new PathUrl("/Imports"));
        // The caller reads the item's _parseResult and _parseLog once this returns.
        analyze.runAnalyze();
        return item;
    }

    /** The first showing component of the type in a window, waiting for it to show. */
    private static <T> T await(Class<T> type) throws Exception {
        // Up to 300 rounds of 100 ms, about 30 seconds; the windows are searched on the event
        // thread because the component trees are read there.
        for (int i = 0; i < 300; i++) {
            Object[] found = new Object[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && found[0] == null)
                        found[0] = findComponent(w, type);
            });
            if (found[0] != null)
                return type.cast(found[0]);
            Thread.sleep(100);
        }
        // Fails the test with the type that never showed.
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    /**
     * Import SAS Code of a .sas file: the code goes to the code-execution stand-in, which does not
     * run it, so no analysis comes back; the import ends with the importer's own message and makes
     * no job.
     */
    @Test(timeout = 120000)
    public void sasCodeThatIsNotRunEndsWithTheImportersMessage() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home2", "metadata2");
        Workspace ws = startProgram();
        MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        final CMetadata folder = Workspace.getMdFactory().createComplexMetadataObject(store, "Imports", "Tree", "");
        folder.mdList("SoftwareComponents").add(MdRepository.get().getFoldersRoot());
        store.updatedMetadataAll();
        File sas = s_folder.newFile("load.sas");
        Files.write(sas.toPath(), "data big; set orders; run;\n".getBytes(StandardCharsets.UTF_8));

        final SASCodeImporterTab[] aTab = new SASCodeImporterTab[1];
        // The tab is built and given the Imports folder on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            aTab[0] = new SASCodeImporterTab();
            aTab[0].setFolder((Tree) folder);
        });
        // The click is queued, not awaited, because it shows the file chooser that the test then
        // has to find with await and answer.
        SwingUtilities.invokeLater(() -> findButton(aTab[0], "Add").doClick(0));
        JFileChooser chooser = await(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFiles(new File[] {sas});
            // approveSelection accepts the chosen file as the chooser's Open button would.
            chooser.approveSelection();
        });
        // Queued for the same reason as the click on Add: it ends in a message pane that await
        // finds.
        SwingUtilities.invokeLater(() -> aTab[0].moveDataToStore());
        JOptionPane done = await(JOptionPane.class);
        // The message is compared with the importer's resource text for an operation that
        // completed with errors.
        assertEquals(WAdminResource.getBundle(SASCodeImporterTab.class).getString("SASCodeImporterTab.OperationComplete.Errors.txt"),
                done.getMessage());
        // NO_OPTION answers the message pane, closing it.
        SwingUtilities.invokeAndWait(() -> done.setValue(JOptionPane.NO_OPTION));
        // No Job may be written for code whose analysis never came back.
        for (CMetadata o : MdRepository.get().getObjects())
            assertTrue(o.getName(), !(o instanceof Job));
        ws.dispose();
    }
}
