/*
 * Starts the program without showing it, creates a sort step in a new job and opens the step's
 * PrePostCodeTab through its diagram adapter. It checks Precode, types code and presses OK, then
 * reopens the Properties to see the code kept. Next it clears the box and presses OK twice,
 * answering the question that appears No and then Yes. The dialog's state after each answer is
 * checked, and the workspace is closed at the end.
 */
package com.ralnoro.wadmin.visuals.common;

import static com.ralnoro.wadmin.app.ProgramTestSupport.closeWorkspace;
import static com.ralnoro.wadmin.app.ProgramTestSupport.editableText;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.openPropertiesTab;
import static com.ralnoro.wadmin.app.ProgramTestSupport.otherDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.SortTransformModel;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrePostCodeTabTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * A new step's Precode check box can be checked; the code typed is the step's precode after OK
     * and shows again on reopening. Cleared again with the code left in place, OK asks first: No
     * keeps the Properties open, Yes closes them without asking again.
     */
    @Test
    public void precodeIsSwitchedOnKeptAndAskedBeforeLost() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();

        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final SortTransformModel sort = (SortTransformModel) mdl.getObjectFactory()
                .createNewTransform(SortTransformModel.getTransformTypeID(), mdl.getJob().getID());
        // Default settings are added before the adapter is created for the step.
        sort.addDefaultSettings();
        final IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(sort);

        // openPropertiesTab stores the dialog it opened in this one-slot array, so the test can
        // press that dialog's buttons.
        JDialog[] dlg = new JDialog[1];
        final PrePostCodeTab tab = openPropertiesTab(adapter, PrePostCodeTab.class, dlg);
        SwingUtilities.invokeAndWait(() -> findButton(tab, "Precode").doClick());
        // The typed code goes into the tab's editable text component, and the check below shows
        // that one exists once Precode is on.
        final JTextComponent txt = editableText(tab);
        assertNotNull(txt);
        final JDialog dlgFirst = dlg[0];
        SwingUtilities.invokeAndWait(() -> {
            txt.setText("%put before the sort;");
            findButton(dlgFirst.getContentPane(), "OK").doClick();
        });
        // The dialog closes on OK with no question asked, since the code is wanted here.
        assertFalse(dlgFirst.isShowing());
        assertTrue(sort.isUsingPreProcessCode());
        assertEquals("%put before the sort;", sort.getPreProcessCode().getCode());

        // A new Properties dialog is opened and reads its values back from the step.
        final PrePostCodeTab tabAgain = openPropertiesTab(adapter, PrePostCodeTab.class, dlg);
        assertTrue(findButton(tabAgain, "Precode").isSelected());
        assertEquals("%put before the sort;", editableText(tabAgain).getText());
        // dlg[0] now holds the second dialog, not the first.
        final JDialog dlgSecond = dlg[0];
        // This clears Precode while leaving the code in the text.
        SwingUtilities.invokeAndWait(() -> findButton(tabAgain, "Precode").doClick());
        // invokeLater is used because OK opens a modal question, and invokeAndWait would not
        // return until that question was answered.
        SwingUtilities.invokeLater(() -> findButton(dlgSecond.getContentPane(), "OK").doClick());
        // The question is taken as a dialog other than the Properties dialog.
        final JDialog msg = otherDialog(dlgSecond);
        assertNotNull(msg);
        SwingUtilities.invokeAndWait(() -> findButton(msg.getContentPane(), "No").doClick());
        // The pause gives the event thread time to act on No before the dialog is checked.
        Thread.sleep(300);
        assertTrue(dlgSecond.isShowing());
        // Pressing OK again with the box still cleared asks the same question a second time.
        SwingUtilities.invokeLater(() -> findButton(dlgSecond.getContentPane(), "OK").doClick());
        final JDialog msgAgain = otherDialog(dlgSecond);
        SwingUtilities.invokeAndWait(() -> findButton(msgAgain.getContentPane(), "Yes").doClick());
        Thread.sleep(300);
        // After Yes the Properties dialog has closed.
        assertFalse(dlgSecond.isShowing());
        closeWorkspace(ws);
    }
}
