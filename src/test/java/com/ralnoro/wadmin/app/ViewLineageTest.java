/*
 * Starts the program on new folders, makes a folder holding Job A and Job B through the menus, and
 * opens the lineage exporter. It checks that the exporter has a Close button and no OK button. It
 * then chooses Job A and the folder in the exporter's tree, names an output file and clicks Start.
 * The XML written is checked to list Job A once, to list Job B, and to have no folder entry, and
 * Close must close the frame.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newJobThroughDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.lineage.LineageExporterPanel;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.tree.InventoryTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ViewLineageTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Collects, depth first, every visible descendant of c that is an instance of cls into l and
     * returns l. Invisible containers are still searched, so visible children under hidden parents
     * are included. Order follows getComponents, so get(0) is the first match found.
     */
    private static <T extends Component> List<T> all(Container c, Class<T> cls, List<T> l) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k) && k.isVisible())
                l.add(cls.cast(k));
            if (k instanceof Container)
                all((Container) k, cls, l);
        }
        return l;
    }

    /**
     * View Lineage shows the exporter with its Close button only; the job chosen in its tree and
     * the jobs of the folder chosen beside it are written to the lineage file, each once and the
     * folder not, and Close closes the frame.
     */
    @Test
    public void viewLineageExportsTheChosenJobsAndCloses() throws Exception {
        // Skipped without a display, before any folder or program is set up.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        final Workspace ws = startProgram();

        final SimpleObject folder = newFolderThroughMenu().getNewFolder();
        final NewJobDialog dlgJob = newJobThroughDialog(ws, folder, false, "Job A");
        final SimpleObject job = dlgJob.getNewJob();
        assertNotNull(job);
        assertNotNull(newJobThroughDialog(ws, folder, false, "Job B").getNewJob());

        final File out = new File(s_folder.getRoot(), "lineage.xml");
        final WAStandardInternalFrame[] aFrame = new WAStandardInternalFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            // The exporter is read as the desktop's selected frame in the same event-thread task
            // that opens it, before anything else can change the selection.
            AppViewFactory.getInstance().showLineageExporterView();
            aFrame[0] = (WAStandardInternalFrame) ws.getCustomDesktop().getSelectedFrame();
        });
        final WAStandardInternalFrame frm = aFrame[0];
        assertTrue(frm.getMainPanel() instanceof LineageExporterPanel);
        assertNotNull(findButton(frm.getContentPane(), "Close"));
        // The assertion expects findButton to return null, meaning no button reads OK.
        assertEquals(null, findButton(frm.getContentPane(), "OK"));

        SwingUtilities.invokeAndWait(() -> {
            // Expanding a row can add rows, and getRowCount is read again on each pass, so newly
            // shown rows are expanded as well, letting the job and the folder be selected.
            InventoryTree tree = all(frm.getMainPanel(), InventoryTree.class, new ArrayList<InventoryTree>()).get(0);
            for (int i = 0; i < tree.getRowCount(); i++)
                tree.expandRow(i);
            // Job A is chosen both on its own and through its folder; the count below expects it
            // once.
            tree.selectObjects(new SimpleObject[] { job, folder });
            all(frm.getMainPanel(), WAComboBox.class, new ArrayList<WAComboBox>()).get(0).setSelectedItem(out.getPath());
        });
        // Later: a refused start shows a modal message.
        SwingUtilities.invokeLater(() -> findButton(frm.getMainPanel(), "Start").doClick());
        // Polls every 100 ms, up to 100 times (about ten seconds), for the file to appear.
        for (int i = 0; i < 100 && !out.isFile(); i++)
            Thread.sleep(100);
        assertTrue(out.isFile());
        String sXML = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of matches; for example, two matches give three pieces.
        assertEquals(sXML, 1, sXML.split("Label=\"Job A\" Type=\"Job\"", -1).length - 1);
        assertTrue(sXML, sXML.contains("Label=\"Job B\" Type=\"Job\""));
        assertTrue(sXML, !sXML.contains("Type=\"Folder\""));

        SwingUtilities.invokeAndWait(() -> findButton(frm.getContentPane(), "Close").doClick());
        // Close must have closed the frame, not merely hidden it.
        assertTrue(frm.isClosed());
        ws.dispose();
    }
}
