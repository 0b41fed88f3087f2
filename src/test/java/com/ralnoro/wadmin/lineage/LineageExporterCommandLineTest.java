/*
 * Tests the command-line lineage exporter against a repository that is saved once per class into
 * temporary folders. saveRepository builds three folder trees of jobs through make, folder, job
 * and table, all in one object store, and then resets the repository so that the tests read the
 * saved copy. The in-process test drives main's steps one at a time through call. The other
 * display tests launch main in a child JVM through runMain, which passes it the same home and
 * metadata folders. Each export is read back by relationships into a set of plain strings, so the
 * assertions compare text and count distinct links.
 */
package com.ralnoro.wadmin.lineage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.promotion.AbstractPromotionDriver;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.cli.MissingOptionException;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The command-line lineage exporter over a saved repository: /Lineage holds a job that reads
 * ORDERS_SRC and writes ORDERS_DW, /Top/Sub a job that reads SUB_SRC and writes SUB_DW, and
 * /Pattern a job P1 that reads P_SRC and writes P_DW.
 */
public class LineageExporterCommandLineTest {

    /**
     * JUnit creates this folder before saveRepository and deletes it after the last test; every
     * test writes into it, so each test uses its own file names.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Set once by saveRepository and read again by runMain, which hands the same folders to the
     * child JVM.
     */
    private static File s_metadataDir;
    private static File s_home;
    private static final MdFactory s_factory = new MdFactoryImpl();

    @BeforeClass
    public static void saveRepository() throws Exception {
        // The properties are set before the reset, and runMain passes the same two values as -D
        // options, so the in-process repository and the child JVM use the same folders.
        s_home = s_folder.newFolder("t2home");
        s_metadataDir = s_folder.newFolder("t2metadata");
        System.setProperty(Workspace.HOME_PROPERTY, s_home.getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_metadataDir.getPath());
        MdRepository.reset();

        // Every folder, job and table is made in this one store, so the single update below covers
        // all of them.
        MdObjectStore store = s_factory.createObjectStore();
        CMetadata component = MdRepository.get().getFoldersRoot();
        // Folders given a component hang from the root's software trees; Sub is given Top as its
        // parent instead, which makes it the nested folder that the "-r" manifest line walks.
        CMetadata lineage = folder(store, component, null, "Lineage");
        lineage.mdList("Members").add(job(store, "Load Orders", "ORDERS_SRC", "ORDERS_DW"));
        CMetadata top = folder(store, component, null, "Top");
        folder(store, null, top, "Sub").mdList("Members").add(job(store, "Load Sub", "SUB_SRC", "SUB_DW"));
        folder(store, component, null, "Pattern").mdList("Members").add(job(store, "P1", "P_SRC", "P_DW"));
        store.updatedMetadataAll();
        // The tool reads the repository from its file, as a separate process would.
        MdRepository.reset();
    }

    /** A job whose one step maps the source table into the target table. */
    private static CMetadata job(MdObjectStore store, String name, String source, String target) throws Exception {
        CMetadata job = make(store, "Job", name);
        job.mdSet("PublicType", "Job");
        CMetadata activity = make(store, "TransformationActivity", "Activity");
        CMetadata step = make(store, "TransformationStep", "Loader " + name);
        CMetadata map = make(store, "ClassifierMap", "Mapping " + name);
        map.mdList("ClassifierSources").add(table(store, source));
        map.mdList("ClassifierTargets").add(table(store, target));
        step.mdList("Transformations").add(map);
        activity.mdList("Steps").add(step);
        job.mdList("JobActivities").add(activity);
        return job;
    }

    private static CMetadata table(MdObjectStore store, String name) throws Exception {
        // The cast holds because the type passed to make is "PhysicalTable"; each call makes a new
        // table object.
        PhysicalTable table = (PhysicalTable) make(store, "PhysicalTable", name);
        table.setSASTableName(name);
        return table;
    }

    /**
     * A non-null component takes precedence; otherwise parent must be non-null, because it
     * receives the tree in its SubTrees.
     */
    private static CMetadata folder(MdObjectStore store, CMetadata component, CMetadata parent, String name) throws Exception {
        CMetadata tree = make(store, "Tree", name);
        tree.mdSet("PublicType", "Folder");
        if (component != null)
            component.mdList("SoftwareTrees").add(tree);
        else
            parent.mdList("SubTrees").add(tree);
        return tree;
    }

    /**
     * Reads the repository ID from MdRepository.get() at call time, so it is only called after the
     * properties and the reset in saveRepository.
     */
    private static CMetadata make(MdObjectStore store, String type, String name) throws Exception {
        return s_factory.createComplexMetadataObject(store, name, type, MdRepository.get().getRepositoryID());
    }

    /**
     * Every run gets the same connection options; manifest and outputfile are the two options that
     * missingRequiredOptionsAreRefused shows are required.
     */
    private static String[] args(File manifest, File output) {
        return new String[] { "-metauser", "t2user", "-metapass", "t2pass", "-servermachine", "localhost",
                "-serverport", "8591", "-manifest", manifest.getPath(), "-outputfile", output.getPath() };
    }

    /** The host (Workspace) is a frame, so the tool's lookups need a display (run under xvfb-run). */
    private static void assumeDisplay() {
        // Assume marks the test as skipped rather than failed; missingRequiredOptionsAreRefused
        // does not call this because it only parses options.
        Assume.assumeFalse("The exporter's host is a frame and needs a display", GraphicsEnvironment.isHeadless());
    }

    @Test
    public void exportWritesTheJobItsTablesAndTheirRelationships() throws Exception {
        assumeDisplay();
        File manifest = s_folder.newFile("t2-manifest.txt");
        Files.write(manifest.toPath(), "/Lineage\n".getBytes(StandardCharsets.UTF_8));
        File output = new File(s_folder.getRoot(), "t2-lineage.xml");
        String[] args = args(manifest, output);

        // The steps of main, in its order, without its System.exit.
        LineageExporterCommandLine exporter = new LineageExporterCommandLine(args);
        exporter.parse(args);
        exporter.initialize();
        // getDeclaredMethod only finds methods declared on the class it is given, so validateSetup
        // and the _server field are looked up on AbstractPromotionDriver and the other steps on
        // LineageExporterCommandLine.
        call(AbstractPromotionDriver.class, exporter, "validateSetup", new Class[0]);
        String[] paths = (String[]) call(LineageExporterCommandLine.class, exporter, "readFromLocalFile",
                new Class[] { String.class }, manifest.getPath());
        // The manifest's one line with a trailing newline gives exactly one path and no empty
        // second entry.
        assertEquals(Arrays.asList("/Lineage"), Arrays.asList(paths));
        Field server = AbstractPromotionDriver.class.getDeclaredField("_server");
        server.setAccessible(true);
        // Passes the first manifest line, trimmed, together with the server that _server holds
        // once initialize and validateSetup have run.
        call(LineageExporterCommandLine.class, exporter, "processParentPath",
                new Class[] { ServerInterface.class, String.class, boolean.class }, server.get(exporter), paths[0].trim(), false);
        call(LineageExporterCommandLine.class, exporter, "serializeAndWrite", new Class[0]);

        // Exactly three links: the job to its step, the step to ORDERS_SRC, and ORDERS_DW to the
        // step; the count of three also shows that nothing from /Top or /Pattern was exported.
        Set<String> links = relationships(output);
        assertTrue(links.toString(), links.contains("I Job:Load Orders -> TransformationStep:Loader Load Orders"));
        assertTrue(links.toString(), links.contains("D TransformationStep:Loader Load Orders -> PhysicalTable:ORDERS_SRC"));
        assertTrue(links.toString(), links.contains("D PhysicalTable:ORDERS_DW -> TransformationStep:Loader Load Orders"));
        assertEquals(links.toString(), 3, links.size());
    }

    @Test
    public void missingRequiredOptionsAreRefused() throws Exception {
        // parse throws before the repository is touched, so this test needs no display.
        LineageExporterCommandLine exporter = new LineageExporterCommandLine(new String[0]);
        try {
            exporter.parse(new String[] { "-metauser", "t2user", "-metapass", "t2pass", "-servermachine", "localhost",
                    "-serverport", "8591" });
            fail("parsed without a manifest and an output file");
        } catch (MissingOptionException e) {
            // The options are compared as sets, so the order in which they are reported does not
            // matter.
            assertEquals(new HashSet<Object>(Arrays.asList("manifest", "outputfile")), new HashSet<Object>(e.getMissingOptions()));
        }
    }

    /**
     * Runs the tool's own main in a second JVM (main ends with System.exit): " -r" walks the
     * subfolders, a last segment with regular-expression characters is matched against the job
     * names, and a path that does not exist sets bit 4 of the exit code.
     */
    @Test
    public void manifestRecursesOnDashRMatchesPatternsAndFlagsMissingPaths() throws Exception {
        assumeDisplay();
        File manifest = s_folder.newFile("t2-manifest-rules.txt");
        // One line recurses into /Top/Sub, one matches P1 by pattern, and one names a folder that
        // was never saved.
        Files.write(manifest.toPath(), "/Top -r\n/Pattern/P.*\n/Missing/Load\n".getBytes(StandardCharsets.UTF_8));
        File output = new File(s_folder.getRoot(), "t2-rules.xml");
        File log = new File(s_folder.getRoot(), "t2-rules.log");
        Process process = runMain(manifest, output, log);
        String logText = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);

        // The log text is the failure message; an exit code of 4 means that the missing path is
        // the only flag raised.
        assertEquals(logText, 4, process.exitValue());
        Set<String> links = relationships(output);
        assertTrue(links.toString(), links.contains("D TransformationStep:Loader Load Sub -> PhysicalTable:SUB_SRC"));
        assertTrue(links.toString(), links.contains("D TransformationStep:Loader P1 -> PhysicalTable:P_SRC"));
        // Six links: three from the Sub job and three from P1, with none from the missing path.
        assertEquals(links.toString(), 6, links.size());
    }

    /** A manifest that cannot be read ends the tool's main with an error code, not with an empty export. */
    @Test
    public void anUnreadableManifestEndsWithAnErrorCode() throws Exception {
        assumeDisplay();
        File output = new File(s_folder.getRoot(), "t2-nomanifest.xml");
        Process process = runMain(new File(s_folder.getRoot(), "t2-no-such-manifest.txt"), output,
                new File(s_folder.getRoot(), "t2-nomanifest.log"));

        // Exit code 99 with no output file shows that the tool stopped before it wrote anything.
        assertEquals(99, process.exitValue());
        assertFalse(output.exists());
    }

    /** Runs the tool's own main in a second JVM, its output going to the log, and waits for it to end. */
    private static Process runMain(File manifest, File output, File log) throws Exception {
        // Uses bin/java under java.home and the current class path, so the child JVM runs the same
        // classes against the same folders.
        List<String> command = new java.util.ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-D" + Workspace.HOME_PROPERTY + "=" + s_home.getPath(),
                "-D" + MdRepository.DIR_PROPERTY + "=" + s_metadataDir.getPath(),
                LineageExporterCommandLine.class.getName()));
        command.addAll(Arrays.asList(args(manifest, output)));
        // redirectErrorStream merges stderr into stdout, so the one log file holds both.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // waitFor returns false after 120 seconds and fails here; otherwise exitValue is read from
        // a process that has ended.
        assertTrue("the exporter did not end", process.waitFor(120, TimeUnit.SECONDS));
        return process;
    }

    /** The written relationships as "type fromType:label -> toType:label". */
    private static Set<String> relationships(File output) throws Exception {
        // names maps each Resource Id to "Type:Label" so that the From and To ids of a
        // Relationship can be shown by name.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output).getDocumentElement();
        Map<String, String> names = new HashMap<String, String>();
        NodeList resources = root.getElementsByTagName("Resource");
        for (int i = 0; i < resources.getLength(); i++) {
            Element resource = (Element) resources.item(i);
            names.put(resource.getAttribute("Id"), resource.getAttribute("Type") + ":" + resource.getAttribute("Label"));
        }
        Set<String> links = new HashSet<String>();
        NodeList relationships = root.getElementsByTagName("Relationship");
        for (int i = 0; i < relationships.getLength(); i++) {
            Element link = (Element) relationships.item(i);
            // An id with no matching Resource shows as "null"; the HashSet collapses identical
            // relationships, so a size check counts distinct links.
            links.add(link.getAttribute("Type") + " " + names.get(link.getAttribute("From")) + " -> "
                    + names.get(link.getAttribute("To")));
        }
        return links;
    }

    /**
     * Rethrows the invoked method's own exception, such as a MissingOptionException, instead of
     * the InvocationTargetException wrapper, so callers see the tool's exception type.
     */
    private static Object call(Class<?> owner, Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method method = owner.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
