/*
 * Checks how a Lookup step treats its second source table and how a lookup key made in the step's
 * Properties dialog is stored. The step gets ORDERS and then CUSTOMERS as sources and TGT as
 * target, each with the single column CID. The Lookup tab, filled on the event thread, must list
 * CUSTOMERS alone. Dragging the first row of the dialog's mapping panel onto its table and
 * pressing OK must give a lookup key from ORDERS.CID to CUSTOMERS.CID. The key is checked both in
 * memory and after the job is saved and read again.
 */
package com.ralnoro.wadmin.transforms.lookup.visuals;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.dragFirstRowAcross;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupMapping;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.wadmin.visuals.common.TableMappingsPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LookupKeyTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * The table linked after the step's source is its lookup table: the Lookup tab lists it, and a
     * source column dragged onto a lookup column in its Source to Lookup tab is a lookup key, kept
     * when the job is saved and read again.
     */
    @Test
    public void secondSourceIsLookupTableKeyedBySourceColumn() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final LookupTransformModel lookup = (LookupTransformModel) mdl.getObjectFactory()
                .createNewTransform(LookupTransformModel.getTransformTypeID(), mdl.getJob().getID());
        IPhysicalTable orders = newTable(mdl, "ORDERS", "CID"), customers = newTable(mdl, "CUSTOMERS", "CID");
        // Order matters: the first source added is the step's main source and the one after it is
        // the lookup table.
        lookup.addDataSource(orders);
        lookup.addDataSource(customers);
        lookup.addDataTarget(newTable(mdl, "TGT", "CID"));
        mdl.getJob().getTransformsList().add(lookup);

        final LookupTab[] aTab = new LookupTab[1];
        SwingUtilities.invokeAndWait(() -> {
            aTab[0] = new LookupTab(lookup);
            try {
                // The tab's store is populated first, and only then is the view filled from it.
                aTab[0].populateStore();
                aTab[0].moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JTable tables = findComponent(aTab[0], JTable.class);
        // A single row: ORDERS, the main source, is not listed among the lookup tables.
        assertEquals(1, tables.getRowCount());
        assertEquals("CUSTOMERS", tables.getValueAt(0, 0));

        // invokeLater, because the click opens a modal dialog; waitForWindow then picks that
        // dialog up on the test thread.
        SwingUtilities.invokeLater(() -> findButton(aTab[0], "Properties").doClick());
        final WAStandardDialog dlg = waitForWindow(WAStandardDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // With one column in each table, dragging the first row maps ORDERS.CID onto
            // CUSTOMERS.CID.
            dragFirstRowAcross(findComponent(dlg, TableMappingsPanel.class), findComponent(dlg, JTable.class));
            findButton(dlg, "OK").doClick();
        });
        // get(0) is the mapping of CUSTOMERS, the only lookup table, and index 0 is its only key.
        IMapping key = ((LookupMapping) lookup.getLookupMappings().get(0)).getKeyMappings().getMappings()[0];
        assertEquals("lookup key", key.getType());
        assertEquals(Arrays.asList(orders.getColumns()), Arrays.asList(key.getSources()));
        // The key's targets are the lookup table's columns, and its sources are the main source's
        // columns.
        assertEquals(Arrays.asList(customers.getColumns()), Arrays.asList(key.getTargets()));

        mdl.saveToOMR(Workspace.getMdFactory());
        LookupTransformModel loaded = (LookupTransformModel) DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        key = ((LookupMapping) loaded.getLookupMappings().get(0)).getKeyMappings().getMappings()[0];
        assertEquals("lookup key", key.getType());
        // Column objects are new after the reload, so the key's tables are checked by name.
        assertEquals("ORDERS", key.getSources()[0].getTable().getName());
        assertEquals("CUSTOMERS", key.getTargets()[0].getTable().getName());
        // The key lives in the lookup mapping, not among the step's own column mappings, which
        // stay empty.
        assertEquals(0, loaded.getMappings().length);
        ws.dispose();
    }
}
