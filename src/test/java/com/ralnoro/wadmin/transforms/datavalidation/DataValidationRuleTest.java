/*
 * Drives the Duplicate Values tab of a data validation step through its dialogs and checks the
 * rule that ends up in the step's model. The test builds a new job in fresh home and metadata
 * folders and adds the step with a target table TGT of two columns, CID and AMOUNT. It opens the
 * tab and presses New Column, then answers the rule dialog twice: first with no column chosen,
 * then with AMOUNT moved across. Clicks that open a modal window go through invokeLater so the
 * test thread can wait for that window, and other Swing work uses invokeAndWait. Saving the job
 * and reading it back by its ID shows that the rule is stored in the repository.
 */
package com.ralnoro.wadmin.transforms.datavalidation;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationRecord;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.DataValidationTransformAdapter;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataValidationRuleTest {

    /**
     * One temporary folder for the class, holding the home and metadata folders passed to
     * useNewFolders.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** The first showing button without text: the selector's arrow that moves the chosen items across. */
    private static JButton firstArrow(Container c) {
        // Searches depth first: a matching child is returned before any of its own children are
        // searched, and the first match in child order ends the search.
        for (Component k : c.getComponents()) {
            // isShowing skips buttons on panels that are not on screen, so only the visible
            // selector's arrow can match.
            if (k instanceof JButton && k.isShowing() && ((JButton) k).getText().isEmpty())
                return (JButton) k;
            // Recurses into every container, so an arrow nested several panels deep is still
            // found.
            JButton b = k instanceof Container ? firstArrow((Container) k) : null;
            if (b != null)
                return b;
        }
        // Null when no showing button without text lies anywhere below c.
        return null;
    }

    /**
     * A duplicate values rule made on the Duplicate Values tab of a step linked to a target table:
     * OK with no column chosen gets the editor's message and adds no rule; with a column it is the
     * step's rule, kept when the job is saved and read again.
     */
    @Test
    public void duplicateRuleNeedsColumnAndIsKept() throws Exception {
        // The tab and its dialogs are real Swing windows, so without a display the test is skipped
        // rather than failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final DataValidationTransformModel dv = (DataValidationTransformModel) mdl.getObjectFactory()
                .createNewTransform(DataValidationTransformModel.getTransformTypeID(), mdl.getJob().getID());
        IPhysicalTable tgt = newTable(mdl, "TGT", "CID", "AMOUNT");
        mdl.getJob().getTransformsList().add(dv);
        // Linking TGT through the adapter's target port gives the step the columns that the rule
        // dialog offers, CID then AMOUNT.
        new DataValidationTransformAdapter(dv).connectToOutput(tgt, DataValidationTransformAdapter.TARGET_PORT);

        final DataValidationTableViewer[] aTab = new DataValidationTableViewer[1];
        SwingUtilities.invokeAndWait(() -> aTab[0] = new DataValidationTableViewer(dv, "Duplicate"));
        // invokeLater rather than invokeAndWait, because the click opens a modal dialog that holds
        // the event thread until it closes; the test thread waits for the window instead.
        SwingUtilities.invokeLater(() -> findButton(aTab[0], "New Column").doClick());
        final WAStandardDialog dlg = waitForWindow(WAStandardDialog.class);
        // OK with no column chosen, which the test expects to bring up the missing-column message
        // over the rule dialog.
        SwingUtilities.invokeLater(() -> findButton(dlg, "OK").doClick());
        JOptionPane msg = null;
        // Polls up to 100 times at 50 ms, about five seconds, for a showing dialog other than the
        // rule dialog that holds a JOptionPane.
        for (int i = 0; i < 100 && msg == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w != dlg && w instanceof JDialog && w.isShowing())
                    msg = findComponent(w, JOptionPane.class);
        }
        assertNotNull("no message for a rule without columns", msg);
        assertEquals(WAdminResource.getBundle(DataValidationDuplicatesEditPanel.class)
                .getString("DataValidationEditPanel.Duplicate.MissingColumn.Error.txt"), msg.getMessage());
        final JOptionPane msgShown = msg;
        SwingUtilities.invokeAndWait(() -> findButton(msgShown, "OK").doClick());
        // The refused OK must leave the Duplicate list of the step empty.
        assertEquals(0, dv.getModelList("Duplicate").size());

        SwingUtilities.invokeAndWait(() -> {
            DualListSelector dul = findComponent(dlg, DualListSelector.class);
            // Index 1 chooses AMOUNT, the second column of TGT, which the later assertions expect.
            findComponent(dul, JList.class).setSelectedIndex(1);
            firstArrow(dul).doClick();
            findButton(dlg, "OK").doClick();
        });
        // An empty task queued after the clicks runs only after the events those clicks posted, so
        // the model is settled before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        List lRules = dv.getModelList("Duplicate");
        assertEquals(1, lRules.size());
        assertEquals(List.of(tgt.getColumns()[1]), ((DataValidationRecord) lRules.get(0)).getColumnList_FM1());
        assertEquals(1, aTab[0].getModel().getRowCount());

        // Saving and then reading the job again by its ID shows that the rule's column and action
        // come from the repository, not from objects still in memory.
        mdl.saveToOMR(Workspace.getMdFactory());
        DataValidationTransformModel loaded = (DataValidationTransformModel) DesignTimeJobModel
                .createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        assertEquals("TGT", loaded.getTargetTable().getName());
        DataValidationRecord kept = (DataValidationRecord) loaded.getModelList("Duplicate").get(0);
        assertEquals("AMOUNT", ((IColumn) ((List) kept.getColumnList_FM1()).get(0)).getName());
        assertEquals(((DataValidationRecord) lRules.get(0)).getAction(), kept.getAction());
        ws.dispose();
    }
}
