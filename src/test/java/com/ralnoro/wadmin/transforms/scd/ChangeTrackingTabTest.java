/*
 * Drives the SCD Type 2 Change Tracking tab on the event thread, each test building its own
 * program, job, step and one-column target table. The first test checks that the tab loads and
 * cleans up for a step with no target. It then ticks Date range on a step with a target, picks the
 * from-date column, and saves and reloads the job to read the choice back. The second test blocks
 * cell edits from committing, then checks that a tracking click made during such an edit leaves
 * the step unchanged and leaves open the compound undo step around it.
 */
package com.ralnoro.wadmin.transforms.scd;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType2TransformModel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.GraphicsEnvironment;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChangeTrackingTabTest {

    /**
     * Both tests share this folder, so each asks for home and metadata folders under names the
     * other test does not use.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * The Change Tracking tab of a step with no target opens; once a target is linked, the from-date
     * column chosen in the date range table shows there and is kept when the job is saved and read
     * again.
     */
    @Test
    public void dateRangeOpensWithoutTargetAndKeepsColumn() throws Exception {
        // A machine with no display skips the test instead of failing it, since the tab builds
        // Swing components.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final SCDType2TransformModel scd = (SCDType2TransformModel) mdl.getObjectFactory()
                .createNewTransform(SCDType2TransformModel.getTransformTypeID(), mdl.getJob().getID());
        // Listing the step in the job lets the save below write it, and makes it the first
        // transform of the job read back.
        mdl.getJob().getTransformsList().add(scd);
        // For the tab without a target, loading and cleaning up without throwing is the whole
        // check; no value is read.
        SwingUtilities.invokeAndWait(() -> {
            ChangeTrackingTab tabNoTarget = new ChangeTrackingTab(scd);
            tabNoTarget.moveDataToView();
            tabNoTarget.saveSettingsAndCleanUp();
        });

        IPhysicalTable target = newTable(mdl, "TGT", "VFROM");
        target.getColumns()[0].setType(1);
        scd.addDataTarget(target);
        // A second tab is built now that the step has a target, and its date table is looked up
        // before the tab is filled.
        final ChangeTrackingTab tab = new ChangeTrackingTab(scd);
        final WsTable dates = findComponent(tab, WsTable.class);
        SwingUtilities.invokeAndWait(() -> {
            tab.moveDataToView();
            // The click turns on tracking by dates, and row 0, column 1 of the date table then
            // takes the from-date column by name.
            findButton(tab, "Date range").doClick();
            dates.setValueAt("VFROM", 0, 1);
        });
        assertEquals("VFROM", dates.getValueAt(0, 1));

        // Saving and reloading through the job's ID makes the asserts read what the metadata store
        // holds, not the live model.
        mdl.saveToOMR(Workspace.getMdFactory());
        SCDType2TransformModel loaded = (SCDType2TransformModel) DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        assertTrue(loaded.isTrackChangesByDates());
        assertEquals("VFROM", loaded.getFromDateColumn().getName());
        ws.dispose();
    }

    /**
     * A tracking check box clicked while a cell edit in the date range table cannot be committed
     * is dropped, and an undo step already open on the job stays open: later edits still join it.
     */
    @Test
    public void checkBoxDroppedForOpenEditKeepsOpenUndoStep() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home2", "metadata2");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final SCDType2TransformModel scd = (SCDType2TransformModel) mdl.getObjectFactory()
                .createNewTransform(SCDType2TransformModel.getTransformTypeID(), mdl.getJob().getID());
        // Here the step is not added to the job, since nothing is saved.
        IPhysicalTable target = newTable(mdl, "TGT", "VFROM");
        target.getColumns()[0].setType(1);
        scd.addDataTarget(target);
        final UndoManager undo = new UndoManager();
        final ChangeTrackingTab tab = new ChangeTrackingTab(scd);
        final WsTable dates = findComponent(tab, WsTable.class);
        SwingUtilities.invokeAndWait(() -> {
            tab.moveDataToView();
            findButton(tab, "Date range").doClick();
            // Because this editor's stopCellEditing always answers false, the edit opened below
            // can never be committed.
            dates.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextField()) {
                public boolean stopCellEditing() {
                    return false;
                }
            });
            // The edit is opened before undo is switched on, so only the steps after it fall
            // inside the compound undo step.
            assertTrue(dates.editCellAt(0, 1));
            mdl.setUndoManager(undo);
            mdl.setUndoSupported(true);
            mdl.startCompoundUndoable();
            // This second click would untick Date range, but it comes while the edit cannot be
            // committed, so the tab must drop it; the version-number change after it is a later
            // edit that should join the still open step.
            findButton(tab, "Date range").doClick();
            scd.setTrackChangesByVersionNumber(true);
            // While the compound step is open the manager has nothing to undo; once
            // endCompoundUndoable runs it has one.
            assertFalse(undo.canUndo());
            mdl.endCompoundUndoable();
            assertTrue(undo.canUndo());
            // Date range is still ticked, showing that the dropped click did not reach the step.
            assertTrue(scd.isTrackChangesByDates());
        });
        ws.dispose();
    }
}
