package com.ralnoro.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class CodegenJobTest {

    private static MdFactory s_factory;
    private static MdObjectStore s_store;
    private static String s_repos;

    @BeforeClass
    public static void setUp() throws Exception {
        File dir = Files.createTempDirectory("t1").toFile();
        System.setProperty(MdRepository.DIR_PROPERTY, new File(dir, "metadata").getPath());
        System.setProperty(Workspace.HOME_PROPERTY, new File(dir, "home").getPath());
        Workspace.getWorkspace().getConnected(false, false);
        s_factory = Workspace.getMdFactory();
        s_store = s_factory.createObjectStore();
        s_repos = MdRepository.get().getRepositoryID();
    }

    private static Object make(String type, String name) throws Exception {
        return s_factory.createComplexMetadataObject(s_store, name, type, s_repos);
    }

    private static PhysicalTable table(String name, SASLibrary lib, String... columns) throws Exception {
        PhysicalTable table = (PhysicalTable) make("PhysicalTable", name);
        table.setSASTableName(name);
        table.setTablePackage(lib);
        lib.getTables().add(table);
        for (String c : columns) {
            Column column = (Column) make("Column", c);
            column.setSASColumnName(c);
            column.setSASColumnType(c.startsWith("N") ? "C" : "N");
            column.setIsNullable(1);
            column.setSASColumnLength(c.startsWith("N") ? 20 : 8);
            column.setTable(table);
            table.getColumns().add(column);
        }
        return table;
    }

    @Test
    public void generatesTheCodeOfAJobThatLoadsATable() throws Exception {
        SASLibrary lib = (SASLibrary) make("SASLibrary", "Sales");
        lib.setLibref("sales");
        Object dirObj = make("Directory", "data");
        ((com.ralnoro.metadata.remote.CMetadata) dirObj).mdSet("DirectoryName", "/data/sales");
        lib.getUsingPackages().add(dirObj);
        PhysicalTable source = table("ORDERS", lib, "CUST_ID", "NAME");
        PhysicalTable target = table("CUSTOMERS", lib, "ID", "NAME");

        Job job = (Job) make("Job", "Load customers");
        job.setIsActive(1);
        TransformationActivity activity = (TransformationActivity) make("TransformationActivity", "activity");
        job.getJobActivities().add(activity);
        TransformationStep step = (TransformationStep) make("TransformationStep", "Loader");
        step.setIsActive(1);
        step.setTransformRole("Loader");
        activity.getSteps().add(step);
        step.getActivities().add(activity);
        Property cls = (Property) make("Property", "Class");
        cls.setPropertyName("Class");
        cls.setDefaultValue("com.ralnoro.wadmin.visuals.SASLoader");
        step.getProperties().add(cls);
        ClassifierMap map = (ClassifierMap) make("ClassifierMap", "Loader map");
        map.setIsActive(1);
        map.getClassifierSources().add(source);
        map.getClassifierTargets().add(target);
        map.getSteps().add(step);
        step.getTransformations().add(map);
        for (int i = 0; i < 2; i++) {
            FeatureMap fm = (FeatureMap) make("FeatureMap", "map" + i);
            fm.setTransformRole("ONETOONE");
            fm.getFeatureSources().add(source.getColumns().get(i));
            fm.getFeatureTargets().add(target.getColumns().get(i));
            map.getFeatureMaps().add(fm);
        }

        ServerContext server = (ServerContext) make("ServerContext", "SASApp");
        CodegenRequest cgReq = new CodegenRequest(job, WsAppServer.createAppServer(server), 1, true,
                new ParametersModel());
        cgReq.doCodegen();
        String code = cgReq.getSource();
        System.out.println(code);
        assertEquals(CodegenRequest.CODEGEN_OK, cgReq.getRC());
        assertTrue(code, code.contains("libname sales \"/data/sales\";"));
    }
}
