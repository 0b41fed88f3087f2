package com.ralnoro.wadmin.transforms.lookup.visuals;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findButton;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow;
import static org.junit.Assert.assertEquals;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupMapping;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.wadmin.visuals.common.TableMappingsPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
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

    private static IPhysicalTable table(DesignTimeJobModel mdl, String sName) {
        IPhysicalTable table = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
        table.setName(sName);
        IColumn column = mdl.getObjectFactory().createNewColumn(table.getID());
        column.setName("CID");
        column.setTable(table);
        table.getColumnsList().add(column);
        return table;
    }

    /** A press on the left half of the mappings strip and a release on its right half, both at the first row. */
    private static void dragFirstRowAcross(TableMappingsPanel strip, JTable source) {
        int y = SwingUtilities.convertPoint(source, 0, source.getCellRect(0, 0, true).y + 5, strip).y;
        strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, strip.getWidth() / 4, y, 1, false, MouseEvent.BUTTON1));
        strip.dispatchEvent(new MouseEvent(strip, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, strip.getWidth() * 3 / 4, y, 1, false, MouseEvent.BUTTON1));
    }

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
        IPhysicalTable orders = table(mdl, "ORDERS"), customers = table(mdl, "CUSTOMERS");
        lookup.addDataSource(orders);
        lookup.addDataSource(customers);
        lookup.addDataTarget(table(mdl, "TGT"));
        mdl.getJob().getTransformsList().add(lookup);

        final LookupTab[] aTab = new LookupTab[1];
        SwingUtilities.invokeAndWait(() -> {
            aTab[0] = new LookupTab(lookup);
            try {
                aTab[0].populateStore();
                aTab[0].moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JTable tables = findComponent(aTab[0], JTable.class);
        assertEquals(1, tables.getRowCount());
        assertEquals("CUSTOMERS", tables.getValueAt(0, 0));

        SwingUtilities.invokeLater(() -> findButton(aTab[0], "Properties").doClick());
        final WAStandardDialog dlg = waitForWindow(WAStandardDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            dragFirstRowAcross(findComponent(dlg, TableMappingsPanel.class), findComponent(dlg, JTable.class));
            findButton(dlg, "OK").doClick();
        });
        IMapping key = ((LookupMapping) lookup.getLookupMappings().get(0)).getKeyMappings().getMappings()[0];
        assertEquals("lookup key", key.getType());
        assertEquals(Arrays.asList(orders.getColumns()), Arrays.asList(key.getSources()));
        assertEquals(Arrays.asList(customers.getColumns()), Arrays.asList(key.getTargets()));

        mdl.saveToOMR(Workspace.getMdFactory());
        LookupTransformModel loaded = (LookupTransformModel) DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        key = ((LookupMapping) loaded.getLookupMappings().get(0)).getKeyMappings().getMappings()[0];
        assertEquals("lookup key", key.getType());
        assertEquals("ORDERS", key.getSources()[0].getTable().getName());
        assertEquals("CUSTOMERS", key.getTargets()[0].getTable().getName());
        assertEquals(0, loaded.getMappings().length);
        ws.dispose();
    }
}
