/*
 * Builds one loader job and one failing job from in-memory metadata and generates their SAS code
 * through a CodegenRequest on an application server. The class setup skips the class when there is
 * no display, points the program at fresh folders, connects, and makes one object store that every
 * object of both tests goes into. The job helper links the job, its activity, its step and the
 * step's classifier map in both directions. The generate helper always asks for all code,
 * synchronously, and the tests read the return code and source as soon as doCodegen returns.
 */
package com.ralnoro.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.visuals.ParametersModel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Generates the code of a job the way the job editor's code tab does: a CodegenRequest for the job
 * on an application server, doCodegen, then the source. The host is a frame, which needs a display
 * (run under xvfb-run); without one the tests are skipped.
 */
public class CodegenJobTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static MdFactory s_factory;
    private static MdObjectStore s_store;

    @BeforeClass
    public static void connect() throws Exception {
        // An assumption that fails in a BeforeClass method marks every test of the class as
        // skipped, so nothing below runs headless.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Gives each run new home and metadata folders under the class's temporary folder.
        com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders(s_folder, "home", "metadata");
        Workspace.getWorkspace().getConnected(false, false);
        s_factory = Workspace.getMdFactory();
        s_store = s_factory.createObjectStore();
    }

    /**
     * Every object lands in the shared store under the repository's id; callers cast the result to
     * the type they asked for.
     */
    static Object make(String type, String name) throws Exception {
        return s_factory.createComplexMetadataObject(s_store, name, type, MdRepository.get().getRepositoryID());
    }

    private static PhysicalTable table(String name, SASLibrary lib, String... columns) throws Exception {
        PhysicalTable table = (PhysicalTable) make("PhysicalTable", name);
        table.setSASTableName(name);
        table.setTablePackage(lib);
        for (String c : columns) {
            Column column = (Column) make("Column", c);
            column.setSASColumnName(c);
            // Only a column named NAME is character, length 20; any other name is numeric, length
            // 8, which is why the target DDL reads ID num length = 8 and NAME char(20).
            column.setSASColumnType(c.equals("NAME") ? "C" : "N");
            column.setSASColumnLength(c.equals("NAME") ? 20 : 8);
            column.setIsNullable(1);
            column.setTable(table);
            table.getColumns().add(column);
        }
        return table;
    }

    /** A job with one activity holding one step with one classifier map. */
    private static Job job(String name, ClassifierMap map, String pluginClass) throws Exception {
        Job job = (Job) make("Job", name);
        job.setIsActive(1);
        TransformationActivity activity = (TransformationActivity) make("TransformationActivity", "activity");
        job.getJobActivities().add(activity);
        TransformationStep step = (TransformationStep) make("TransformationStep", "step of " + name);
        step.setIsActive(1);
        activity.getSteps().add(step);
        // The step is added to the activity and the activity to the step, so the link can be
        // followed from either side.
        step.getActivities().add(activity);
        // The step's Class property holds the plugin class name; the failure test passes an empty
        // one, so that step names no generator.
        Property cls = (Property) make("Property", "Class");
        cls.setPropertyName("Class");
        cls.setDefaultValue(pluginClass);
        step.getProperties().add(cls);
        // The map and the step are linked both ways as well.
        map.getSteps().add(step);
        step.getTransformations().add(map);
        return job;
    }

    private static CodegenRequest generate(Job job, WsAppServer server) {
        CodegenRequest cgReq = new CodegenRequest(job, server, CodegenRequest.GENAll, CodegenRequest.SYNCHRONOUS,
                new ParametersModel());
        cgReq.doCodegen();
        return cgReq;
    }

    private static WsAppServer server() throws Exception {
        return WsAppServer.createAppServer((ServerContext) make("ServerContext", "SASApp"));
    }

    @Test
    public void loaderJobAssignsTheLibraryAndLoadsTheMappedColumnsIntoTheTarget() throws Exception {
        SASLibrary lib = (SASLibrary) make("SASLibrary", "Sales");
        lib.setLibref("sales");
        CMetadata folder = (CMetadata) make("Directory", "data");
        folder.mdSet("DirectoryName", "/data/sales");
        lib.getUsingPackages().add(folder);
        PhysicalTable source = table("ORDERS", lib, "CUST_ID", "NAME");
        PhysicalTable target = table("CUSTOMERS", lib, "ID", "NAME");
        ClassifierMap map = (ClassifierMap) make("ClassifierMap", "Loader map");
        map.getClassifierSources().add(source);
        map.getClassifierTargets().add(target);
        // Maps source column i to target column i, so CUST_ID goes to ID and NAME to NAME, giving
        // the select CUST_ID as ID line below.
        for (int i = 0; i < 2; i++) {
            FeatureMap fm = (FeatureMap) make("FeatureMap", "column " + i);
            fm.setTransformRole("ONETOONE");
            fm.getFeatureSources().add(source.getColumns().get(i));
            fm.getFeatureTargets().add(target.getColumns().get(i));
            map.getFeatureMaps().add(fm);
        }

        CodegenRequest cgReq = generate(job("Load customers", map, "com.ralnoro.wadmin.visuals.SASLoader"), server());
        // Collapses each run of spaces and tabs to one space but keeps newlines, so the expected
        // snippets do not depend on indentation.
        String code = cgReq.getSource().replaceAll("[ \t]+", " ");

        assertEquals(code, CodegenRequest.CODEGEN_OK, cgReq.getRC());
        assertTrue(code, code.contains(" * Target table: CUSTOMERS - sales.CUSTOMERS "));
        // the shared library is assigned once
        assertEquals(code, code.indexOf("libname sales \"/data/sales\";\n"),
                code.lastIndexOf("libname sales \"/data/sales\";\n"));
        // The source table becomes SYSLAST, which the select then reads from.
        assertTrue(code, code.contains("%let SYSLAST = %nrquote(sales.ORDERS);"));
        assertTrue(code, code.contains("create table sales.CUSTOMERS\n ( \n ID num length = 8,\n NAME char(20)\n );"));
        assertTrue(code, code.contains("select CUST_ID as ID length = 8,\n NAME length = 20\n from &SYSLAST (&SYSOPT);"));
        assertTrue(code, code.contains("proc append base = sales.CUSTOMERS\n data = &etls_lastTable (&SYSOPT) force;"));
    }

    @Test
    public void failuresEndTheCodeWithAnErrorComment() throws Exception {
        ClassifierMap map = (ClassifierMap) make("ClassifierMap", "Nothing map");
        Job job = job("No generator", map, "");

        // With no server the request fails at once, yet its source still carries the stop message.
        CodegenRequest noServer = generate(job, null);
        assertEquals(CodegenRequest.CODEGEN_FAILED, noServer.getRC());
        assertTrue(noServer.getSource(), noServer.getSource().contains("Code generation was stopped."));

        // a map with neither a transform that generates its code nor user written code
        CodegenRequest noGenerator = generate(job, server());
        // This source is not collapsed, so the expected text keeps the two spaces after the
        // asterisk.
        String code = noGenerator.getSource();
        assertEquals(code, CodegenRequest.CODEGEN_FAILED, noGenerator.getRC());
        assertTrue(code, code.contains(" *  There is no code generator for Nothing map."));
        // The stop comment must be the last thing in the code, after the error message for the
        // map.
        assertTrue(code, code.trim().endsWith("/* Code generation was stopped. */"));
    }
}
