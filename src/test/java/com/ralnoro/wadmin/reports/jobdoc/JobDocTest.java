package com.ralnoro.wadmin.reports.jobdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the job documentation report as the reports dialog does (onSelected on a report whose
 * output path is set) over a small repository, and reads the pages it writes. The host is a
 * frame, which needs a display (run under xvfb-run); without one the test is skipped.
 */
public class JobDocTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static final String DEFAULT_SERVER = "AppServer.Default";

    /**
     * The factory and store are assigned inside the test after the repository reset. make reads
     * them, so it must not run before that.
     */
    private static MdFactory s_factory;
    private static MdObjectStore s_store;

    private static Object make(String type, String name) throws Exception {
        return s_factory.createComplexMetadataObject(s_store, name, type, MdRepository.get().getRepositoryID());
    }

    /**
     * Each column is numeric with length 8 and is linked both ways: it points to the table and is
     * listed in the table's columns.
     */
    private static PhysicalTable table(String name, SASLibrary lib, String... columns) throws Exception {
        PhysicalTable table = (PhysicalTable) make("PhysicalTable", name);
        table.setSASTableName(name);
        table.setTablePackage(lib);
        for (String c : columns) {
            Column column = (Column) make("Column", c);
            column.setSASColumnName(c);
            column.setSASColumnType("N");
            column.setSASColumnLength(8);
            column.setTable(table);
            table.getColumns().add(column);
        }
        return table;
    }

    private static String read(File dir, String name) throws Exception {
        File f = new File(dir, name);
        assertTrue(name + " written", f.isFile());
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** The page that a link with the given text points to. */
    private static String link(String html, String text) {
        // The text is quoted because names may hold regex characters. Only the first matching link
        // is used. A missing link fails with the whole page in the message.
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "</a>").matcher(html);
        if (!m.find())
            fail("no link to " + text + " in\n" + html);
        return m.group(1);
    }

    /** Answers the confirmation that offers to open the report in a browser with No. */
    private static Thread answerNoToViewing() {
        // Polls every 100 ms, up to 600 times (about 60 s). It answers No on the first showing
        // dialog that holds an option pane and sets the value on the event thread. The thread is a
        // daemon so it never keeps the JVM alive.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 600; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
                    if (pane != null) {
                        SwingUtilities.invokeLater(() -> pane.setValue(Integer.valueOf(JOptionPane.NO_OPTION)));
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Depth-first search that returns the first option pane found, or null.
     */
    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane)
                return (JOptionPane) child;
            if (child instanceof Container) {
                JOptionPane p = find((Container) child);
                if (p != null)
                    return p;
            }
        }
        return null;
    }

    @Test(timeout = 120000)
    public void reportListsTheJobAndItsTablesAndLinksThem() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = s_folder.newFolder("t5");
        System.setProperty(MdRepository.DIR_PROPERTY, new File(dir, "metadata").getPath());
        System.setProperty(Workspace.HOME_PROPERTY, new File(dir, "home").getPath());
        // The properties above must be set before this reset, or the repository is not placed in
        // the test folder.
        MdRepository.reset();
        s_factory = Workspace.getMdFactory();
        s_store = s_factory.createObjectStore();

        SASLibrary lib = (SASLibrary) make("SASLibrary", "T5 Library");
        lib.setLibref("t5lib");
        PhysicalTable source = table("T5_ORDERS", lib, "ORDER_ID", "AMOUNT");
        PhysicalTable target = table("T5_TOTALS", lib, "TOTAL");
        // This table belongs to no job. The index is still expected to list it.
        table("T5_UNUSED", lib, "X");
        // The report reads each repository, the user's project repository too, which holds none of these.
        s_factory.getOMIUtil().getProjectRepository("t5user");
        TextStore note = (TextStore) make("TextStore", "PrivateNote");
        note.setStoredText("T5 orders note");
        source.getNotes().add(note);
        ClassifierMap map = (ClassifierMap) make("ClassifierMap", "t5 map");
        map.getClassifierSources().add(source);
        map.getClassifierTargets().add(target);
        Job job = (Job) make("Job", "T5 Load totals");
        TransformationActivity activity = (TransformationActivity) make("TransformationActivity", "activity");
        job.getJobActivities().add(activity);
        TransformationStep step = (TransformationStep) make("TransformationStep", "step");
        activity.getSteps().add(step);
        step.getTransformations().add(map);
        // This job touches no table. The index is expected to leave it out.
        make("Job", "T5 Unused job");

        // The report's address is made for the default application server.
        Object server = make("ServerContext", "T5App");
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(DEFAULT_SERVER,
                ((ServerContext) server).getFQID());
        File out = new File(dir, "report");
        out.mkdirs();
        JobDoc report = new JobDoc();
        report.setPath(out.getPath());
        // The answerer starts before onSelected because the confirmation is modal and may block
        // the call until it is answered.
        Thread answer = answerNoToViewing();
        try {
            report.onSelected();
        } finally {
            // The default-server property is removed even if the report fails, so it does not leak
            // into later tests.
            Workspace.getWorkspace().getAppDefaultsFile().removeProperty(DEFAULT_SERVER);
        }
        answer.join(60000);
        // If the thread is still alive after the join, no confirmation was ever found and
        // answered.
        assertFalse("the offer to view the report was shown", answer.isAlive());

        // The index lists the tables, the job, the library and the columns in use, each a link to
        // its own page; with all tables included the unused table is there, the unused job not.
        String index = read(out, "index.html");
        String jobPage = link(index, "T5 Load totals");
        String sourcePage = link(index, "T5_ORDERS");
        String targetPage = link(index, "T5_TOTALS");
        link(index, "T5_UNUSED");
        String libPage = link(index, "T5 Library");
        link(index, "ORDER_ID");
        link(index, "TOTAL");
        assertFalse(index.contains("T5 Unused job"));

        // The job's page lists its step and links to the table it reads and the one it writes.
        String html = read(out, jobPage);
        assertTrue(html.contains("<title>T5 Load totals</title>"));
        assertTrue(Pattern.compile("Steps</th><td><ul>\\s*<li>step</li>").matcher(html).find());
        assertTrue(Pattern.compile("Source Tables</th><td><ul>\\s*<li><a href=\"" + Pattern.quote(sourcePage) + "\">")
                .matcher(html).find());
        assertTrue(Pattern.compile("Target Tables</th><td><ul>\\s*<li><a href=\"" + Pattern.quote(targetPage) + "\">")
                .matcher(html).find());

        // Each table's page links back to the job, to its library and to its own columns.
        html = read(out, sourcePage);
        assertTrue(Pattern.compile("Jobsources</th><td><ul>\\s*<li><a href=\"" + Pattern.quote(jobPage) + "\">")
                .matcher(html).find());
        assertTrue(html.contains("Tablepackage</th><td><a href=\"" + libPage + "\">T5 Library</a>"));
        link(html, "ORDER_ID");
        link(html, "AMOUNT");
        // TOTAL belongs to the target, so the source page must not link it.
        assertFalse(html.contains(">TOTAL</a>"));
        // The limit -1 keeps trailing empty parts, so exactly 2 parts means the note text occurs
        // once.
        assertEquals("the note listed once", 2, html.split("T5 orders note", -1).length);
        html = read(out, targetPage);
        assertTrue(Pattern.compile("Jobtargets</th><td><ul>\\s*<li><a href=\"" + Pattern.quote(jobPage) + "\">")
                .matcher(html).find());

        // The library's page shows its libref and lists its tables.
        html = read(out, libPage);
        assertTrue(html.contains("t5lib"));
        link(html, "T5_ORDERS");
        link(html, "T5_TOTALS");
    }
}
