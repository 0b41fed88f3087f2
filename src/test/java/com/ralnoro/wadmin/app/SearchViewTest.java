/*
 * Makes a folder and a job through the program's own menu and dialog, runs Tools > Search for a
 * lower-case part of the job's name, and checks that the search returns only that job. A synthetic
 * double-click on the result row must then select a frame whose job editor has the new job's ID.
 * Swing work runs on the event thread through invokeAndWait, and the editor is closed through
 * Window > Close before the workspace is disposed.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.firstTextField;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newJobThroughDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.jobeditor.JobEditorView;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchViewTest {

    /**
     * The rule gives the class one temporary folder, under which the home and metadata folders are
     * made fresh.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Tools > Search finds a job made through the program by part of its name in another case,
     * and a double-click on the result opens the job's editor.
     */
    @Test(timeout = 120000)
    public void aJobFoundByNameOpensItsEditorOnDoubleClick() throws Exception {
        // Skips rather than fails where no display exists, since the test opens real windows.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        final Workspace ws = startProgram();
        final SimpleObject folder = newFolderThroughMenu().getNewFolder();
        final NewJobDialog dlgJob = newJobThroughDialog(ws, folder, false, "Load Customers");

        // A one-element array lets the lambda hand the table out, since a lambda can capture only
        // effectively final locals.
        final JTable[] aTable = new JTable[1];
        // The action, typing, search and table lookup run as one event-thread task, so the table
        // read is the one the search has just filled.
        SwingUtilities.invokeAndWait(() -> {
            AppActionsManager.getInstance().getAction(AppActionsManager.TOOLS_SEARCH).actionPerformed(null);
            WAStandardInternalFrame frm = (WAStandardInternalFrame) ws.getCustomDesktop().getSelectedFrame();
            firstTextField(frm.getMainPanel()).setText("customers");
            findButton(frm.getMainPanel(), "Search").doClick();
            aTable[0] = findComponent(frm.getMainPanel(), JTable.class);
        });
        final JTable tbl = aTable[0];
        // "customers" matches "Load Customers" despite its case, and nothing else made here
        // matches, so exactly one row is expected.
        assertEquals(1, tbl.getRowCount());
        assertEquals("Load Customers", tbl.getValueAt(0, 0));

        SwingUtilities.invokeAndWait(() -> {
            // The row is selected before the click so the handler acts on the found job.
            tbl.setRowSelectionInterval(0, 0);
            // The event is a MOUSE_CLICKED at (5,5), inside the first row, with button 1 and a
            // click count of 2, which is what makes it a double-click.
            tbl.dispatchEvent(new MouseEvent(tbl, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        // This empty task runs after anything the double-click queued, so the editor frame is on
        // the desktop before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        WAStandardInternalFrame frmJob = (WAStandardInternalFrame) ws.getCustomDesktop().getSelectedFrame();
        assertEquals(dlgJob.getNewJob().getID(), ((JobEditorView) frmJob.getView()).getID());
        // Closes the selected editor frame before the workspace is disposed.
        SwingUtilities.invokeAndWait(() -> AppActionsManager.getInstance().getAction(AppActionsManager.WINDOW_CLOSE).actionPerformed(null));
        ws.dispose();
    }
}
