/*
 * Drives the program's Swing windows from the test thread to check that prompts made on a new
 * job's Parameters tab are kept. The test starts the program on fresh folders and makes a folder
 * and a job through their dialogs. It then adds prompts in the job's Properties dialog, reopens
 * the dialog to read them back, and finally saves a ParametersSelectorPanel over the same prompts.
 * Modal dialogs are opened with invokeLater and then found by polling Window.getWindows, because
 * invokeAndWait would block until the dialog closed.
 */
package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.prompts.definitions.DoubleDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.visuals.swing.designtime.MainPromptPanel;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.visuals.NewFolderDialog;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParametersSelectorPanel;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JobPropertiesTest {

    /**
     * One temporary folder serves the whole class: it is made before the test and deleted after
     * it.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** The first showing dialog of the class whose title starts so, waited for. */
    private static <T extends JDialog> T waitFor(Class<T> cls, String sTitle) throws InterruptedException {
        // Polls up to 100 times with 100 ms sleeps, so it gives up after about 10 seconds and
        // returns null. An empty sTitle matches any title.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing() && cls.cast(w).getTitle().startsWith(sTitle))
                    return cls.cast(w);
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth-first: every descendant of c that is of the class is appended to l in component order,
     * and c itself is not checked. Returns l so a new list can be passed in and used at once.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> cls, List<T> l) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k))
                l.add(cls.cast(k));
            if (k instanceof Container)
                find((Container) k, cls, l);
        }
        return l;
    }

    /** The Properties of the job, waited for. */
    private static WAStandardDialog openProperties(Workspace ws, SimpleObject job) throws Exception {
        // invokeLater rather than invokeAndWait, since the Properties dialog is modal and showing
        // it holds the event thread until it closes.
        SwingUtilities.invokeLater(() -> AppPropertiesDialogFactory.getInstance().showPropertiesDialog(ws, job));
        return waitFor(WAStandardDialog.class, "");
    }

    /** Selects the Parameters tab; its prompt designer. */
    private static MainPromptPanel parameters(WAStandardDialog dlg) throws Exception {
        final ParameterTab tab = findComponent(dlg.getContentPane(), ParameterTab.class);
        final JTabbedPane tabs = findComponent(dlg.getContentPane(), JTabbedPane.class);
        // The tab is selected on the event thread so that its prompt designer is laid out before
        // it is searched.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedComponent(tab));
        return findComponent(tab, MainPromptPanel.class);
    }

    /** New on the designer, the name and type given, OK; the message shown when the name is refused. */
    private static String newPrompt(MainPromptPanel pnl, String sName, int iType) throws Exception {
        // New... opens the modal New Prompt dialog, so the click is queued and the dialog is
        // polled for.
        SwingUtilities.invokeLater(() -> findButton(pnl, "New...").doClick());
        final JDialog dlg = waitFor(JDialog.class, "New Prompt");
        assertNotNull(dlg);
        // Filling in the fields and clicking OK is queued as well, since a refused name opens
        // another modal dialog from inside the click.
        SwingUtilities.invokeLater(() -> {
            findComponent(dlg.getContentPane(), JTextField.class).setText(sName);
            findComponent(dlg.getContentPane(), JComboBox.class).setSelectedIndex(iType);
            findButton(dlg.getContentPane(), "OK").doClick();
        });
        // A refusal is only noticed if its message shows within this fixed 500 ms. Otherwise the
        // method returns null, just as for an accepted name.
        Thread.sleep(500);
        // The refusal message is a second showing dialog also titled "New Prompt", told apart from
        // the input dialog by identity.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && w != dlg && "New Prompt".equals(((JDialog) w).getTitle())) {
                String sMessage = null;
                // The message is taken to be the first label with non-empty text.
                for (javax.swing.JLabel l : find((Container) w, javax.swing.JLabel.class, new ArrayList<javax.swing.JLabel>()))
                    if (sMessage == null && l.getText() != null && l.getText().length() > 0)
                        sMessage = l.getText();
                SwingUtilities.invokeAndWait(() -> { findButton((Container) w, "OK").doClick(); });
                // The designer asks again; Cancel gives up.
                final JDialog dlgAgain = waitFor(JDialog.class, "New Prompt");
                SwingUtilities.invokeAndWait(() -> findButton(dlgAgain.getContentPane(), "Cancel").doClick());
                return sMessage;
            }
        // No refusal dialog was found, so the prompt counts as made.
        return null;
    }

    /**
     * The Properties of a new job show its tabs, Options among them; two prompts made on the
     * Parameters tab, a text and a numeric one, are there again when the dialog is reopened after
     * OK, and a prompt without a name is refused with its message; the Import Parameters selector
     * given them as its selection keeps them when it saves.
     */
    @Test
    public void promptsMadeOnTheParametersTabAreKeptAfterOK() throws Exception {
        // The test needs real windows, so it is skipped rather than failed on a headless machine.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        final Workspace ws = startProgram();
        final AppActionsManager mgr = (AppActionsManager) AppActionsManager.getInstance();

        final NewFolderDialog dlgFolder = newFolderThroughMenu();
        SwingUtilities.invokeLater(() -> AppDialogFactory.getInstance().showNewJobDialog(ws, dlgFolder.getNewFolder(), true));
        final NewJobDialog dlgJob = waitFor(NewJobDialog.class, "");
        SwingUtilities.invokeAndWait(() -> {
            findComponent(dlgJob.getContentPane(), JTextField.class).setText("JobP");
            // The job's name is typed and the default button is pressed inside one event-thread
            // call.
            dlgJob.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> mgr.getAction(AppActionsManager.WINDOW_CLOSE).actionPerformed(null));
        final SimpleObject job = dlgJob.getNewJob();

        WAStandardDialog dlg = openProperties(ws, job);
        assertNotNull(dlg);
        assertNotNull(findComponent(dlg.getContentPane(), OptionsTab.class));
        MainPromptPanel pnl = parameters(dlg);
        // A prompt with an empty name is expected to be refused, so a message comes back.
        assertNotNull(newPrompt(pnl, "", 0));
        // Type index 0 gives a text prompt and index 1 a numeric one, as the instanceof checks
        // after the reopen show.
        assertEquals(null, newPrompt(pnl, "TXTPROMPT", 0));
        assertEquals(null, newPrompt(pnl, "NUMPROMPT", 1));
        // A name differing from TXTPROMPT only in case is expected to be refused.
        assertNotNull(newPrompt(pnl, "txtprompt", 0));
        final WAStandardDialog dlgFirst = dlg;
        SwingUtilities.invokeAndWait(() -> findButton(dlgFirst.getContentPane(), "OK").doClick());
        // Gives the dialog 300 ms to close after OK before checking that it is gone.
        Thread.sleep(300);
        assertFalse(dlg.isShowing());

        dlg = openProperties(ws, job);
        List prompts = parameters(dlg).getRootPromptGroup().getPromptDefinitions(true);
        // Only the two accepted prompts are kept; the two refused names added nothing.
        assertEquals(2, prompts.size());
        assertEquals("TXTPROMPT", ((PromptDefinitionInterface) prompts.get(0)).getPromptName());
        assertTrue(prompts.get(0) instanceof TextDefinition);
        assertEquals("NUMPROMPT", ((PromptDefinitionInterface) prompts.get(1)).getPromptName());
        assertTrue(prompts.get(1) instanceof DoubleDefinition);
        final WAStandardDialog dlgSecond = dlg;
        SwingUtilities.invokeAndWait(() -> findButton(dlgSecond.getContentPane(), "Cancel").doClick());

        // Import Parameters' selector given the job's prompts as its selection: saving it with
        // none chosen returns none and leaves the prompts to the job.
        final List selected = new ArrayList(prompts);
        final boolean[] saved = new boolean[1];
        final ParametersSelectorPanel[] selector = new ParametersSelectorPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            // The selector is built on the event thread over a job object made from the saved
            // job's ID.
            selector[0] = new ParametersSelectorPanel(new BaseModel().getObjectFactory().createJob(job.getID()));
            selector[0].setSelectedObjects(selected);
            saved[0] = selector[0].save();
        });
        assertTrue(saved[0]);
        assertTrue(selector[0].getSelectedObjects().isEmpty());
        assertEquals(prompts, selected);
        // Disposing the workspace closes the program's windows before the class's temporary folder
        // is removed.
        ws.dispose();
    }
}
