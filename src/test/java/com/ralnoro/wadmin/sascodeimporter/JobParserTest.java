package com.ralnoro.wadmin.sascodeimporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Imports a SAS program that PROC SCAPROC has already analyzed (an .sca file, which needs no code
 * server) as the importer's Import runs it: AnalyzeCode, which hands the code to the JobParser,
 * then reads the job written to the folder. The host is a frame, which needs a display (run under
 * xvfb-run); without one the test is skipped.
 */
public class JobParserTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Two steps. The second reads SORTED, which the first writes, and is named by
     * ALTERNATE_NODE_NAME. That gives 3 tables (ORDERS, SORTED, NAMES) and 5 columns: 2 + 2 + 1,
     * with SORTED's two columns counted once although they are listed as both output and input.
     */
    private static final String SCA = String.join("\n",
            "/* JOBSPLIT: LIBNAME T5LIB V9 '/data/t5' */",
            "/* JOBSPLIT: DATASET INPUT SEQ T5LIB.ORDERS.DATA */",
            "/* JOBSPLIT: DATASET OUTPUT SEQ T5LIB.SORTED.DATA */",
            "/* JOBSPLIT: ATTR T5LIB.ORDERS.DATA INPUT VARIABLE:ID TYPE:NUMERIC LENGTH:8 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR T5LIB.ORDERS.DATA INPUT VARIABLE:NAME TYPE:CHARACTER LENGTH:20 LABEL:Name FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR T5LIB.SORTED.DATA OUTPUT VARIABLE:ID TYPE:NUMERIC LENGTH:8 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR T5LIB.SORTED.DATA OUTPUT VARIABLE:NAME TYPE:CHARACTER LENGTH:20 LABEL:Name FORMAT: INFORMAT: */",
            "/* JOBSPLIT: PROCNAME SORT */",
            "proc sort data=t5lib.orders out=t5lib.sorted; by id; run;",
            "/* JOBSPLIT: DATASET INPUT SEQ T5LIB.SORTED.DATA */",
            "/* ALTERNATE_NODE_NAME: Count names */",
            "/* JOBSPLIT: DATASET OUTPUT SEQ T5LIB.NAMES.DATA */",
            "/* JOBSPLIT: ATTR T5LIB.SORTED.DATA INPUT VARIABLE:ID TYPE:NUMERIC LENGTH:8 LABEL: FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR T5LIB.SORTED.DATA INPUT VARIABLE:NAME TYPE:CHARACTER LENGTH:20 LABEL:Name FORMAT: INFORMAT: */",
            "/* JOBSPLIT: ATTR T5LIB.NAMES.DATA OUTPUT VARIABLE:NAME TYPE:CHARACTER LENGTH:20 LABEL:Name FORMAT: INFORMAT: */",
            "data t5lib.names; set t5lib.sorted; keep name; run;",
            "/* JOBSPLIT: END */", "");

    /** Imports SCA into a new folder of that name, as the importer's Import does. */
    private static SASCodeItem importCode(String sFolder) throws Exception {
        // Without a display the test is skipped rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = s_folder.newFolder(sFolder);
        // Each test gets its own metadata and home directories. reset comes after the properties
        // so the repository is read from the new directory.
        System.setProperty(MdRepository.DIR_PROPERTY, new File(dir, "metadata").getPath());
        System.setProperty(Workspace.HOME_PROPERTY, new File(dir, "home").getPath());
        MdRepository.reset();
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore();
        CMetadata root = MdRepository.get().getFoldersRoot();
        // A folder named like the test, linked both ways to the folders root and saved before the
        // import, which is given the path "/" plus that name.
        CMetadata folder = factory.createComplexMetadataObject(store, sFolder, "Tree", "");
        folder.mdSet("TreeType", "BIP Folder");
        root.mdList("SoftwareTrees").add(folder);
        folder.mdList("SoftwareComponents").add(root);
        store.updatedMetadataAll();

        File sca = new File(dir, "t5orders.sca");
        Files.write(sca.toPath(), SCA.getBytes(StandardCharsets.UTF_8));
        // Plain file paths are used for the written .sca, so no code server is needed.
        SASCodeItem item = new SASCodeItem(sca.getPath(), SASCodeItem.Action.IMPORT, false, false);
        AnalyzeCode analyze = new AnalyzeCode(null, item, new OpRequestUI(Workspace.getWorkspace()));
        analyze.setPathUrl(new PathUrl("/" + sFolder));
        analyze.runAnalyze();
        // The parse log is the failure message, so a failed import shows why.
        assertEquals(item._parseLog, SASCodeItem.Result.SUCCESS, item._parseResult);
        return item;
    }

    @Test(timeout = 120000)
    public void importsAnalyzedCodeAsAJobOfStepsAndTables() throws Exception {
        SASCodeItem item = importCode("t5");
        // The folder object is kept so that, after reset below, the objects can be matched to it
        // by FQID.
        CMetadata folder = null;
        for (CMetadata o : MdRepository.get().getObjects())
            if ("Tree".equals(o.getCMetadataType()) && "t5".equals(((Root) o).getName()))
                folder = o;

        // Two steps, named by the procedure and by the alternate node name; the second reads the
        // table that the first writes, matched in the job, so three tables and one library are
        // made, the columns of each table once.
        String log = item._parseLog;
        int sort = log.indexOf("Created the step SORT");
        int count = log.indexOf("Created the step Count names");
        assertTrue(log, sort >= 0 && count > sort);
        // The table match is logged after the second step is created, since that step reads
        // SORTED.
        assertTrue(log, log.indexOf("Found the table SBIP://Foundation/t5/T5LIB/SORTED in the job") > count);
        assertTrue(log, log.contains("Steps created: 2"));
        assertTrue(log, log.contains("Libraries created: 1"));
        assertTrue(log, log.contains("Tables created: 3"));
        assertTrue(log, log.contains("Columns created: 5"));

        // The repository, read again from its file, holds the job, the library and the tables in
        // the folder.
        MdRepository.reset();
        List<String> names = new ArrayList<String>();
        for (CMetadata o : MdRepository.get().getObjects()) {
            Root r = (Root) o;
            // Only objects whose one tree is this folder count. FQIDs are compared because reset
            // reads new objects.
            if (r.getTrees().size() == 1 && folder.getFQID().equals(((CMetadata) r.getTrees().get(0)).getFQID()))
                names.add(r.getCMetadataType() + " " + r.getName());
        }
        // The order of getObjects is not relied on.
        Collections.sort(names);
        assertEquals(Arrays.asList("Job t5orders", "PhysicalTable NAMES", "PhysicalTable ORDERS",
                "PhysicalTable SORTED", "SASLibrary T5LIB"), names);
    }

    /** Generate Code on the imported job, as the job editor's code tab asks for it, names its steps and tables. */
    @Test(timeout = 120000)
    public void generatesTheCodeOfTheImportedJobWithItsStepsAndTables() throws Exception {
        importCode("t6");
        String sJobID = null;
        for (CMetadata o : MdRepository.get().getObjects())
            if ("Job".equals(o.getCMetadataType()))
                sJobID = o.getFQID();
        DesignTimeJobModel model = DesignTimeJobModel.createModelForExistingJob(sJobID);
        String code = new CodeGenerationController(model.getJob()).getCode(true).toString();
        // The step names and tables are checked by their position in the generated text, so the
        // steps must appear in job order.
        int sort = code.indexOf("Step:          SORT");
        int count = code.indexOf("Step:          Count names");
        assertTrue(code, code.contains("Job:           t5orders"));
        assertTrue(code, sort > 0 && count > sort);
        assertTrue(code, code.indexOf("Source table:  ORDERS - T5LIB.ORDERS") > sort);
        assertTrue(code, code.indexOf("Target table:  NAMES - ") > count);
        assertTrue(code, code.indexOf("data t5lib.names; set t5lib.sorted; keep name; run;") > count);
    }
}
