/*
 * Sets values on the four property tabs of a Forecasting step and checks that they reach the
 * step's model, survive a save to the repository and reappear when fresh tabs open on the loaded
 * step. Tabs are built and filled with moveDataToView on the event thread. They are edited there
 * and written back with moveDataToStore before the model is checked. The step starts with its
 * default settings, a SALES source whose columns all get type 1, and the FORECASTS printout
 * chosen.
 */
package com.ralnoro.wadmin.transforms.hpf;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ForecastingTabsTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** The four tabs of the step, their data moved to the view, on the event thread. */
    private static WAPanel[] openTabs(HPFTransformModel hpf) throws Exception {
        // The array order decides which tab each assertion looks in: 0 the Lead field and printout
        // selector, 1 the Time ID lists, 2 the Use list, 3 the output table check box.
        final WAPanel[] aTabs = new WAPanel[4];
        SwingUtilities.invokeAndWait(() -> {
            try {
                aTabs[0] = new HPFPropertyTab(hpf);
                aTabs[1] = new IDPropertyTab(hpf);
                aTabs[2] = new ForecastPropertyTab(hpf);
                aTabs[3] = new TargetTablePropertyTab(hpf);
                for (WAPanel tab : aTabs)
                    tab.moveDataToView();
            }
            catch (Exception e) {
                // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
                // hands the failure to the test thread as an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        return aTabs;
    }

    /**
     * Items are compared by their String.valueOf form. When no item matches, the selection stays
     * as it was, and when several match, the last one wins.
     */
    private static void select(WAComboBox cb, String sItem) {
        for (int i = 0; i < cb.getItemCount(); i++)
            if (sItem.equals(String.valueOf(cb.getItemAt(i))))
                cb.setSelectedIndex(i);
    }

    /**
     * The Lead, date column, Use and an output table set on a Forecasting step's tabs are kept when
     * the job is saved and read again, and each tab of the step read again opens with them; the
     * Time ID tab's interval list offers the predefined intervals and takes a typed one. A chosen
     * printout, shown again on the tab, is cleared by moving it back once.
     */
    @Test
    public void settingsOfEachTabAreKept() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final HPFTransformModel hpf = (HPFTransformModel) mdl.getObjectFactory()
                .createNewTransform(HPFTransformModel.getTransformTypeID(), mdl.getJob().getID());
        hpf.addDefaultSettings();
        mdl.getJob().getTransformsList().add(hpf);
        IPhysicalTable source = newTable(mdl, "SALES", "DATE", "AMOUNT");
        for (IColumn column : source.getColumns())
            column.setType(1);
        hpf.addDataSource(source);
        // FORECASTS starts out chosen, so the printout selector has an item to move back and the
        // test can check that it is cleared.
        hpf.addPrintOption("FORECASTS");

        final WAPanel[] aTabs = openTabs(hpf);
        // skip(1) takes the second WAComboBox among the Time ID tab's direct children as the
        // interval list; get throws if there are fewer than two.
        WAComboBox interval = (WAComboBox) java.util.Arrays.stream(aTabs[1].getComponents()).filter(c -> c instanceof WAComboBox).skip(1).findFirst().get();
        // MONTH must be one of the offered intervals, and the box must be editable so that a typed
        // interval is taken.
        assertTrue(interval.getIndexOf("MONTH") >= 0 && interval.isEditable());
        SwingUtilities.invokeAndWait(() -> {
            try {
                findComponent(aTabs[0], WAIntTextField.class).setText("24");
                select(findComponent(aTabs[1], WAComboBox.class), "DATE");
                select(findComponent(aTabs[2], WAComboBox.class), "UPPER");
                findComponent(aTabs[3], JCheckBox.class).doClick();
                // Moves every chosen printout back off the selector, which should leave the step
                // with none.
                findComponent(aTabs[0], HPFDualListSelector.class).transferAllTargetItems();
                // moveDataToStore on each tab writes the edits into hpf; until then the model
                // still holds the values the tabs opened with.
                for (WAPanel tab : aTabs)
                    tab.moveDataToStore();
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Checked after the tabs store their data and before saving: the printout cleared on the
        // tab is gone from the model.
        assertEquals(0, hpf.getSelectedPrintOptions().length);
        mdl.saveToOMR(Workspace.getMdFactory());

        // Reads the job again from the repository by its ID; its only transform, the Forecasting
        // step, is at index 0.
        HPFTransformModel loaded = (HPFTransformModel) DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        // Fresh tabs on the loaded step show what was stored, not what was left in the earlier
        // views.
        final WAPanel[] aLoaded = openTabs(loaded);
        assertEquals("24", findComponent(aLoaded[0], WAIntTextField.class).getText());
        assertEquals("DATE", String.valueOf(findComponent(aLoaded[1], WAComboBox.class).getSelectedItem()));
        assertEquals("UPPER", String.valueOf(findComponent(aLoaded[2], WAComboBox.class).getSelectedItem()));
        assertTrue(findComponent(aLoaded[3], JCheckBox.class).isSelected());
        ws.dispose();
    }
}
