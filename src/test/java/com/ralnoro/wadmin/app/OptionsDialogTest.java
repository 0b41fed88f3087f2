/*
 * Checks the Tools > Options dialog: values chosen on its tabs are stored on OK, and a bad number
 * of processes is refused. Each test starts the program on fresh folders under its own temporary
 * folder. openOptionsOnTab opens the dialog, hands it back through a one-element array and returns
 * the requested tab. Stored values are checked in the app defaults file, in PFDPanel's layout
 * direction and code editor defaults after a restart, and in a new job's editor.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.closeWorkspace;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newJobThroughDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.otherDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.pfd.PFDOptionsTab;
import com.ralnoro.wadmin.pfd.PFDPanel;
import com.ralnoro.wadmin.viewdata2.ViewDataGlobalOptionsTab;
import com.ralnoro.wadmin.visuals.EditorOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.SASCodeGenerationOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OptionsDialogTest {

    /**
     * A new temporary folder is made for each test, so each one starts with no stored options.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /** Tools > Options, shown; its tab of the class selected. */
    private static <T extends WAPanel> T openOptionsOnTab(Class<T> cls, WAPropertyDialog[] dlg) throws Exception {
        // Queued, since the options dialog is modal and would hold an invokeAndWait until it
        // closed.
        SwingUtilities.invokeLater(() -> AppActionsManager.getInstance().getAction(AppActionsManager.TOOLS_OPTIONS).actionPerformed(null));
        dlg[0] = waitForWindow(WAPropertyDialog.class);
        final JTabbedPane tabs = findComponent(dlg[0].getContentPane(), JTabbedPane.class);
        final T tab = findComponent(tabs, cls);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedComponent(tab));
        return tab;
    }

    /**
     * Tabs that mark no change of their own (Process Designer, Job Editor, View Data) store what
     * is shown on OK; after a restart on the same home the options show it again, and a new
     * job's code shows line numbers and its diagram flows top to bottom at 75%.
     */
    @Test
    public void theOptionsOfEachTabAreKeptAfterOKAndARestart() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(m_folder, "home", "metadata");
        Workspace ws = startProgram();
        WAPropertyDialog[] dlg = new WAPropertyDialog[1];
        PFDOptionsTab pfd = openOptionsOnTab(PFDOptionsTab.class, dlg);
        SwingUtilities.invokeAndWait(() -> {
            // The first combo box of the Process Designer tab is set to index 1, which after the
            // restart reads back as a layout direction of 1 and a top-to-bottom diagram flow. The
            // tab's last component is taken to be the zoom box.
            findComponent(pfd, WAComboBox.class).setSelectedIndex(1);
            ((WAComboBox) pfd.getComponent(pfd.getComponentCount() - 1)).setSelectedItem("75%");
        });
        JTabbedPane tabs = findComponent(dlg[0].getContentPane(), JTabbedPane.class);
        EditorOptionsPropertyTab editor = findComponent(tabs, EditorOptionsPropertyTab.class);
        ViewDataGlobalOptionsTab viewData = findComponent(tabs, ViewDataGlobalOptionsTab.class);
        // Both check boxes are clicked and OK is pressed last, in one event-thread call, so both
        // changes are made before the dialog saves.
        SwingUtilities.invokeAndWait(() -> {
            tabs.setSelectedComponent(editor);
            findButton(editor, "Show line numbers").doClick();
            tabs.setSelectedComponent(viewData);
            findButton(viewData, "Delete rows without asking").doClick();
            findButton(dlg[0].getContentPane(), "OK").doClick();
        });
        assertFalse(dlg[0].isShowing());
        // The first workspace is closed so that the second start reads the stored options from the
        // same home.
        closeWorkspace(ws);

        Workspace ws2 = startProgram();
        assertEquals(1, PFDPanel.getLayoutDirection());
        // The default passed is false, so true can only come from a stored value.
        assertTrue(ws2.getAppDefaultsFile().getPropertyBoolean("ViewData.DeleteRowsWithoutPrompt", false));
        assertTrue(ws2.getCodeEditorDefaults().isLineNumbers());
        PFDOptionsTab pfd2 = openOptionsOnTab(PFDOptionsTab.class, dlg);
        assertEquals(1, findComponent(pfd2, WAComboBox.class).getSelectedIndex());
        // Cancel closes the dialog without storing anything.
        SwingUtilities.invokeAndWait(() -> findButton(dlg[0].getContentPane(), "Cancel").doClick());

        newJobThroughDialog(ws2, newFolderThroughMenu().getNewFolder(), true, "Job A");
        // An empty event-thread call lets the events queued by making the job run before the new
        // frame is searched.
        SwingUtilities.invokeAndWait(() -> { });
        CodePane code = findComponent(ws2.getCustomDesktop().getSelectedFrame().getContentPane(), CodePane.class);
        // A row header on the code pane's scroll pane is where the line numbers show.
        assertNotNull(findComponent(code, JScrollPane.class).getRowHeader());
        DiagramPanel diagram = findComponent(ws2.getCustomDesktop().getSelectedFrame().getContentPane(), DiagramPanel.class);
        assertEquals(DiagramPanel.FLOW_TOP_TO_BOTTOM, diagram.getFlowDirection());
        // "75%" from the zoom box is expected as exactly 0.75, with a tolerance of 0.
        assertEquals(0.75, diagram.getScale(), 0);
        SwingUtilities.invokeAndWait(() -> {
            AppActionsManager.getInstance().getAction(AppActionsManager.WINDOW_CLOSE).actionPerformed(null);
            ws2.dispose();
        });
    }

    /**
     * Formatted data off, as the other View Data options tab stores it, and no pattern stored yet:
     * the first listed date and date-time patterns, chosen on the View Data tab, are stored on OK.
     */
    @Test
    public void theFirstListedDatePatternsAreStoredOnOK() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(m_folder, "home", "metadata");
        Workspace ws = startProgram();
        // Set before the dialog opens so that the View Data tab reads it when it is built.
        ws.getAppDefaultsFile().setPropertyBoolean("ViewData.ShowFormattedData", false);
        WAPropertyDialog[] dlg = new WAPropertyDialog[1];
        ViewDataGlobalOptionsTab viewData = openOptionsOnTab(ViewDataGlobalOptionsTab.class, dlg);
        // The editing panel is taken to be the tab's last component. Its components 5 and 7 are
        // used as the date and date-time pattern boxes by position alone, so a change of layout
        // would break the test.
        WAPanel editing = (WAPanel) viewData.getComponent(viewData.getComponentCount() - 1);
        SwingUtilities.invokeAndWait(() -> {
            ((WAComboBox) editing.getComponent(5)).setSelectedIndex(0);
            ((WAComboBox) editing.getComponent(7)).setSelectedIndex(0);
            findButton(dlg[0].getContentPane(), "OK").doClick();
        });
        assertFalse(dlg[0].isShowing());
        assertEquals("ddMMMyyyy", ws.getAppDefaultsFile().getPropertyString("ViewData.DefaultDateFormat"));
        assertEquals("MM/dd/yyyy hh:mm:ss a", ws.getAppDefaultsFile().getPropertyString("ViewData.DefaultDateTimeFormat"));
        closeWorkspace(ws);
    }

    /** "abc" as the number of processes shows the panel's message and keeps the dialog open until a number is typed. */
    @Test
    public void aWrongNumberOfProcessesIsReportedAndOKIsRefused() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(m_folder, "home", "metadata");
        Workspace ws = startProgram();
        WAPropertyDialog[] dlg = new WAPropertyDialog[1];
        SASCodeGenerationOptionsPropertyTab tab = openOptionsOnTab(SASCodeGenerationOptionsPropertyTab.class, dlg);
        WAIntTextField txt = findComponent(tab, WAIntTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            // Chooses the option with an explicit count before the text is typed into the count
            // field.
            findButton(tab, "This many:").doClick();
            txt.setText("abc");
        });
        // Queued, since the error message is modal and would hold an invokeAndWait.
        SwingUtilities.invokeLater(() -> findButton(dlg[0].getContentPane(), "OK").doClick());
        JDialog msg = otherDialog(dlg[0]);
        assertNotNull("no message for abc", msg);
        JOptionPane pane = findComponent(msg.getContentPane(), JOptionPane.class);
        // The message is expected to quote the rejected text.
        assertTrue(String.valueOf(pane.getMessage()).contains("abc"));
        // Setting the option pane's value answers it as pressing OK would.
        SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
        // Still showing, so the OK was refused.
        assertTrue(dlg[0].isShowing());

        SwingUtilities.invokeAndWait(() -> {
            txt.setText("5");
            findButton(dlg[0].getContentPane(), "OK").doClick();
        });
        assertFalse(dlg[0].isShowing());
        // The count is stored as the string "5".
        assertEquals("5", ws.getAppDefaultsFile().getPropertyString("Workspace.DefaultMaxConcurrentProcesses"));
        closeWorkspace(ws);
    }
}
