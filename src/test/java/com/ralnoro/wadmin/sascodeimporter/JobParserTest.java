package com.ralnoro.wadmin.sascodeimporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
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

    @Test(timeout = 120000)
    public void importsAnalyzedCodeAsAJobOfStepsAndTables() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = s_folder.newFolder("t5");
        System.setProperty(MdRepository.DIR_PROPERTY, new File(dir, "metadata").getPath());
        System.setProperty(Workspace.HOME_PROPERTY, new File(dir, "home").getPath());
        MdRepository.reset();
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore();
        CMetadata root = factory.createComplexMetadataObject(store, "Folders", "SoftwareComponent", "");
        root.mdSet("ClassIdentifier", "E5F27790-2149-11D6-8828-AA0004006D06");
        CMetadata folder = factory.createComplexMetadataObject(store, "t5", "Tree", "");
        folder.mdSet("TreeType", "BIP Folder");
        root.mdList("SoftwareTrees").add(folder);
        folder.mdList("SoftwareComponents").add(root);
        store.updatedMetadataAll();

        File sca = new File(dir, "t5orders.sca");
        Files.write(sca.toPath(), SCA.getBytes(StandardCharsets.UTF_8));
        SASCodeItem item = new SASCodeItem(sca.getPath(), SASCodeItem.Action.IMPORT, false, false);
        AnalyzeCode analyze = new AnalyzeCode(null, item, new OpRequestUI(Workspace.getWorkspace()));
        analyze.setPathUrl(new PathUrl("/t5"));
        analyze.runAnalyze();
        assertEquals(item._parseLog, SASCodeItem.Result.SUCCESS, item._parseResult);

        // Two steps, named by the procedure and by the alternate node name; the second reads the
        // table that the first writes, matched in the job, so three tables and one library are
        // made, the columns of each table once.
        String log = item._parseLog;
        int sort = log.indexOf("Created the step SORT");
        int count = log.indexOf("Created the step Count names");
        assertTrue(log, sort >= 0 && count > sort);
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
            if (r.getTrees().size() == 1 && folder.getFQID().equals(((CMetadata) r.getTrees().get(0)).getFQID()))
                names.add(r.getCMetadataType() + " " + r.getName());
        }
        // (the job's save writes its steps and tables with it, so the order of the ids is not the order of the import)
        java.util.Collections.sort(names);
        assertEquals(Arrays.asList("Job t5orders", "PhysicalTable NAMES", "PhysicalTable ORDERS",
                "PhysicalTable SORTED", "SASLibrary T5LIB"), names);
    }
}
