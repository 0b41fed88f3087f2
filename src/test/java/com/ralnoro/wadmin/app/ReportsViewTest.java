/*
 * Drives the running program through its Tools > Reports action and checks the first column of the
 * report table, before and after the Show combo picks a category. A class-wide temporary folder
 * supplies fresh home and metadata folders before the program starts, and the workspace is
 * disposed at the end.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.reports.ReportingPanel;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportsViewTest {

    /**
     * The rule is class-wide, so the home and metadata folders live under one folder that is
     * removed after the class.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Reads column 0 of every row in the table's current view, so a narrower filter shows up as a
     * shorter list; an empty table gives an empty list.
     */
    private static List<Object> names(JTable tbl) {
        List<Object> l = new ArrayList<Object>();
        for (int i = 0; i < tbl.getRowCount(); i++)
            l.add(tbl.getValueAt(i, 0));
        return l;
    }

    /**
     * Tools > Reports lists each registered report once, in a home whose defaults hold no run or
     * save dates yet, and the Show combo narrows the list to a category.
     */
    @Test
    public void toolsReportsListsEachReportOnceAndFiltersByCategory() throws Exception {
        // Skips rather than fails where no display exists, since the test opens real windows.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgram();
        // The action runs on the event thread, and invokeAndWait returns only after it has, so the
        // selected frame read next is the one the action opened.
        SwingUtilities.invokeAndWait(() -> AppActionsManager.getInstance().getAction(AppActionsManager.TOOLS_REPORTS).actionPerformed(null));
        WAStandardInternalFrame frm = (WAStandardInternalFrame) ws.getCustomDesktop().getSelectedFrame();
        assertTrue(frm.getMainPanel() instanceof ReportingPanel);
        final JTable tbl = findComponent(frm.getMainPanel(), JTable.class);
        assertEquals(Arrays.asList("Table Listing", "Job Documentation", "Test Table Analysis"), names(tbl));

        final JComboBox<?> cbShow = findComponent(frm.getMainPanel(), JComboBox.class);
        // Selecting on the event thread and waiting lets the filter take effect before the table
        // is read again.
        SwingUtilities.invokeAndWait(() -> cbShow.setSelectedItem("Documentation"));
        assertEquals(Arrays.asList("Job Documentation"), names(tbl));
        ws.dispose();
    }
}
