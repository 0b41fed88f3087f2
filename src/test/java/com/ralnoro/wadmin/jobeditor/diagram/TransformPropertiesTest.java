/*
 * Drives the Properties tabs and panels of several job steps through Swing and checks that what is
 * entered is kept. Each test is skipped without a display, points the workspace at its own new
 * folders, starts the program without showing it, and builds a new job model with one step. Edits
 * and clicks run on the event dispatch thread, and the test thread waits for the dialogs they
 * open. The test then checks the step, or the job saved and read again, before disposing the
 * workspace. The helpers search component trees and wrap the shared openPropertiesTab.
 */
package com.ralnoro.wadmin.jobeditor.diagram;

import static com.ralnoro.wadmin.app.ProgramTestSupport.editableText;
import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newTable;
import static com.ralnoro.wadmin.app.ProgramTestSupport.openPropertiesTab;
import static com.ralnoro.wadmin.app.ProgramTestSupport.otherDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgramWithoutShowing;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.ITransformTableOptions;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType1TransformModel;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.transforms.fork.ForkOptionsPropertyTab;
import com.ralnoro.wadmin.transforms.loader.NameValueComboBoxModel;
import com.ralnoro.wadmin.transforms.loader.TableLoader42LoadTechniquePropertyTab;
import com.ralnoro.wadmin.transforms.scd1.SurrogateKeyPanel;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.wadmin.visuals.common.ExtractRowSelectorTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TransformPropertiesTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /**
     * Depth-first search that adds matches in tree order, parent before its children, and returns
     * the same list it was given. Callers rely on this order when they pick a result by index, for
     * example get(1) for the second text field.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> cls, List<T> l) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k))
                l.add(cls.cast(k));
            // A match that is itself a container is still searched, so nested panels and
            // components inside matching ones are all reached.
            if (k instanceof Container)
                find((Container) k, cls, l);
        }
        return l;
    }

    /**
     * Returns the first button with exactly this text that is showing, so buttons of the same
     * label on hidden tabs or closed dialogs are passed over; null when there is none.
     */
    private static JButton button(Container c, String sText) {
        for (JButton b : find(c, JButton.class, new ArrayList<JButton>()))
            if (sText.equals(b.getText()) && b.isShowing())
                return b;
        return null;
    }

    /** Selects the item whose value (the id the step saves) is sItem. */
    private static void select(WAComboBox combo, String sItem) {
        // Compares the saved value from NameValueComboBoxModel, not the shown text, so the combo's
        // model must be of that type. If several items match, the last one stays selected; if none
        // match, the selection is left as it was.
        for (int i = 0; i < combo.getItemCount(); i++)
            if (sItem.equals(((NameValueComboBoxModel) combo.getModel()).getElementValueAt(i)))
                combo.setSelectedIndex(i);
    }

    /** The node's Properties, waited for, on its Row Selection tab; the tab's expression text. */
    private static JTextComponent openRowSelection(IDiagramNodeAdapter adapter, JDialog[] dlg) throws Exception {
        // dlg is a one-element array that openPropertiesTab fills with the dialog it opened, so
        // the caller can press its buttons later.
        ExtractRowSelectorTab tab = openPropertiesTab(adapter, ExtractRowSelectorTab.class, dlg);
        assertTrue(dlg[0] instanceof WAStandardDialog);
        return editableText(tab);
    }

    /**
     * An Extract step's Properties open with their tabs titled; a Row Selection line longer than
     * SAS reads is refused until it is shortened, and the shortened condition is kept after OK and
     * shows again when the Properties are opened again.
     */
    @Test
    public void extractRowSelectionIsCheckedAndKept() throws Exception {
        // The dialogs need a display, so the test is skipped when headless rather than failing.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Each test uses its own folder names under the shared class-rule folder, so the tests do
        // not read each other's workspace or metadata.
        useNewFolders(s_folder, "home", "metadata");
        Workspace ws = startProgramWithoutShowing();

        // The job is created with a null folder.
        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        mdl.getJob().setName("Job E");
        final ExtractTransformModel extract = (ExtractTransformModel) mdl.getObjectFactory()
                .createNewTransform(ExtractTransformModel.getTransformTypeID(), mdl.getJob().getID());
        extract.setName("Extract");
        // The adapter is what opens the step's Properties, the same way the diagram opens them.
        final IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(extract);

        JDialog[] dlg = new JDialog[1];
        final JTextComponent txt = openRowSelection(adapter, dlg);
        assertNotNull(txt);
        List<String> lTitles = new ArrayList<String>();
        JTabbedPane tabs = findComponent(dlg[0].getContentPane(), JTabbedPane.class);
        for (int i = 0; i < tabs.getTabCount(); i++)
            lTitles.add(tabs.getTitleAt(i));
        // containsAll lets extra tabs or a different order pass, and the list of titles becomes
        // the failure message.
        assertTrue(lTitles.toString(), lTitles.containsAll(java.util.Arrays.asList("General", "Row Selection", "Mappings", "Options", "Parameters", "Notes")));

        // The text starts at 12 characters and each append adds 17, so the loop stops at 12 + 17 ×
        // 17 = 301 characters, a single line just over 300.
        StringBuilder sb = new StringBuilder("AMOUNT > 100");
        while (sb.length() <= 300)
            sb.append(" and AMOUNT > 100");
        final String sLong = sb.toString();
        final JDialog dlgFirst = dlg[0];
        SwingUtilities.invokeAndWait(() -> txt.setText(sLong));
        // invokeLater, not invokeAndWait: OK opens a modal message that blocks the event thread's
        // click until it is closed, so waiting here would hang the test; otherDialog waits for
        // that message instead.
        SwingUtilities.invokeLater(() -> button(dlgFirst.getContentPane(), "OK").doClick());
        final JDialog msg = otherDialog(dlgFirst);
        assertNotNull(msg);
        // Answering No keeps the Properties open with the long text still in place.
        SwingUtilities.invokeAndWait(() -> button(msg.getContentPane(), "No").doClick());
        // The pause gives the event thread time to act on the answer before the dialog's state is
        // checked.
        Thread.sleep(300);
        assertTrue(dlgFirst.isShowing());

        SwingUtilities.invokeAndWait(() -> txt.setText("AMOUNT > 100"));
        SwingUtilities.invokeAndWait(() -> button(dlgFirst.getContentPane(), "OK").doClick());
        Thread.sleep(300);
        assertFalse(dlgFirst.isShowing());
        // The saved expression is compared trimmed, so padding added when it is written back does
        // not matter.
        assertEquals("AMOUNT > 100", extract.getRowSelector().getExpression().getText(null, false, false).trim());

        // Opening again overwrites dlg[0], which is why each dialog is first copied into its own
        // final variable for the lambdas.
        final JTextComponent txtAgain = openRowSelection(adapter, dlg);
        assertEquals("AMOUNT > 100", txtAgain.getText().trim());
        final JDialog dlgSecond = dlg[0];
        // Cancel closes the second dialog without changing the step.
        SwingUtilities.invokeAndWait(() -> button(dlgSecond.getContentPane(), "Cancel").doClick());
        ws.dispose();
    }

    /** The node's Properties, waited for, on its Table Options tab, with the target table chosen; the tab's first option field. */
    private static JTextComponent openTargetTableOptions(IDiagramNodeAdapter adapter, IPhysicalTable target, JDialog[] dlg) throws Exception {
        // The table combo lists one entry per table of the step, source and target; the one whose
        // option table is the target, matched by identity, is selected.
        TransformTableOptionsTab tab = openPropertiesTab(adapter, TransformTableOptionsTab.class, dlg);
        final WAComboBox cb = findComponent(tab, WAComboBox.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(2, cb.getItemCount());
            for (int i = 0; i < cb.getItemCount(); i++)
                if (((ITransformTableOptions) cb.getItemAt(i)).getOptionTable() == target)
                    cb.setSelectedIndex(i);
        });
        // The returned field is the first editable text field on the tab, the one the test fills
        // with an option value.
        return editableText(tab);
    }

    /**
     * A Table Loader's Table Options list its source and target tables; an option of the target
     * entered there is kept after OK. Its Load Technique offers the load styles for a loader with a
     * target; an update by match columns, with the column moved across, is kept when the job is saved and read again.
     */
    @Test
    public void tableLoaderKeepsATableOptionAndALoadStyle() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "loaderHome", "loaderMetadata");
        Workspace ws = startProgramWithoutShowing();

        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final TableLoaderTransformModel loader = (TableLoaderTransformModel) mdl.getObjectFactory()
                .createNewTransform(TableLoaderTransformModel.getTransformTypeID(), mdl.getJob().getID());
        loader.setName("Loader");
        IPhysicalTable source = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
        source.setName("SRC");
        // The target comes from the support helper with one column, ID, which later becomes the
        // match column.
        final IPhysicalTable target = newTable(mdl, "TGT", "ID");
        loader.addDataSource(source);
        loader.addDataTarget(target);
        final IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(loader);

        JDialog[] dlg = new JDialog[1];
        final JTextComponent txt = openTargetTableOptions(adapter, target, dlg);
        final JDialog dlgFirst = dlg[0];
        SwingUtilities.invokeAndWait(() -> txt.setText("YES"));
        // invokeAndWait is enough here because no message is expected when OK is pressed.
        SwingUtilities.invokeAndWait(() -> button(dlgFirst.getContentPane(), "OK").doClick());

        final JTextComponent txtAgain = openTargetTableOptions(adapter, target, dlg);
        assertEquals("YES", txtAgain.getText());
        final JDialog dlgSecond = dlg[0];
        SwingUtilities.invokeAndWait(() -> button(dlgSecond.getContentPane(), "Cancel").doClick());

        // The third Properties dialog opens on the Load Technique tab.
        final TableLoader42LoadTechniquePropertyTab technique = openPropertiesTab(adapter, TableLoader42LoadTechniquePropertyTab.class, dlg);
        final JDialog dlgThird = dlg[0];
        SwingUtilities.invokeAndWait(() -> {
            List<WAComboBox> combos = find(technique, WAComboBox.class, new ArrayList<WAComboBox>());
            // In tree order the first combo is the load style, offering three styles for a loader
            // with a target, and the third combo chooses how rows are matched.
            assertEquals(3, combos.get(0).getItemCount());
            assertTrue(combos.get(0).isEnabled());
            select(combos.get(0), "Update");
            select(combos.get(2), "ModifyByColumn"); // the matching rows
            // The first list on the tab holds the available columns; a double-click (click count
            // 2) on its selected first entry moves that column across to the match columns.
            JList available = find(technique, JList.class, new ArrayList<JList>()).get(0);
            available.setSelectedIndex(0);
            available.dispatchEvent(new MouseEvent(available, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            button(dlgThird.getContentPane(), "OK").doClick();
        });
        // The loader joins the job's transforms only now, so the save writes it together with the
        // edits made in the dialogs.
        mdl.getJob().getTransformsList().add(loader);
        mdl.saveToOMR(Workspace.getMdFactory());
        // The job is read back by its ID; the loader is the job's only transform, so it is at
        // index 0.
        TableLoaderTransformModel loaded = (TableLoaderTransformModel) DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        assertEquals("Update", loaded.getLoadStyle());
        assertEquals("ID", loaded.getMatchingColumns()[0].getName());
        ws.dispose();
    }

    /**
     * An SCD Type 1 Loader's new key expression edited in the expression builder, which is then
     * cancelled, stays as it was in the field, and so in the step when the field loses the focus.
     */
    @Test
    public void scdType1KeyExpressionStaysWhenBuilderIsCancelled() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "scd1Home", "scd1Metadata");
        Workspace ws = startProgramWithoutShowing();

        final DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        final SCDType1TransformModel scd = (SCDType1TransformModel) mdl.getObjectFactory()
                .createNewTransform(SCDType1TransformModel.getTransformTypeID(), mdl.getJob().getID());
        // The target table's only column, SK, becomes the generated key column, with the new
        // record expression starting as 1.
        IPhysicalTable target = newTable(mdl, "TGT", "SK");
        scd.addDataTarget(target);
        scd.setGenerateKeyColumn(target.getColumns()[0]);
        scd.setNewGenerateKeyExpressionText("1");
        final SurrogateKeyPanel panel = new SurrogateKeyPanel(scd);
        // The second field and the second Browse button are the new record expression's.
        final WATextField txt = find(panel, WATextField.class, new ArrayList<WATextField>()).get(1);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // moveDataToView throws a checked exception, which a Runnable cannot throw, so it
                // is wrapped; the first checkbox is then ticked.
                panel.moveDataToView();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            findComponent(panel, JCheckBox.class).doClick();
        });
        final JButton browse = find(panel, JButton.class, new ArrayList<JButton>()).get(1);
        // The Browse button opens a modal expression builder, so it is clicked later and
        // otherDialog, given no dialog to skip, waits for the builder to show.
        SwingUtilities.invokeLater(() -> browse.doClick());
        final JDialog dlg = otherDialog(null);
        assertNotNull(dlg);
        SwingUtilities.invokeAndWait(() -> {
            // The builder's text is changed to 2 and then cancelled, so nothing from the builder
            // should reach the field.
            findComponent(dlg.getContentPane(), ExpressionBuilderTab.class).setExpression("2");
            button(dlg.getContentPane(), "Cancel").doClick();
        });
        // Losing the focus is what writes the field into the step, so the event is sent directly
        // rather than relying on real keyboard focus.
        SwingUtilities.invokeAndWait(() -> txt.dispatchEvent(new FocusEvent(txt, FocusEvent.FOCUS_LOST)));
        assertEquals("1", txt.getText());
        assertEquals("1", scd.getNewGenerateKeyExpressionText());
        // Reopened, the panel shows the surrogate key that was ticked.
        final SurrogateKeyPanel reopened = new SurrogateKeyPanel(scd);
        reopened.moveDataToView();
        assertTrue(findComponent(reopened, JCheckBox.class).isSelected());
        ws.dispose();
    }

    /**
     * A Fork step's Options tab opens on the step's options; a log location entered there is kept
     * in the step and shows again when the tab is opened anew.
     */
    @Test
    public void forkOptionsAreShownAndKept() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "forkHome", "forkMetadata");
        Workspace ws = startProgramWithoutShowing();
        MdFactory factory = Workspace.getMdFactory();
        MdObjectStore store = factory.createObjectStore();
        String sRepository = MdRepository.get().getRepositoryID();
        // The Fork step is built straight in metadata: a TransformationStep with one ClassifierMap
        // in its transformations, which the Options tab reads.
        final TransformationStep step = (TransformationStep) factory.createComplexMetadataObject(store, "Fork", "TransformationStep", sRepository);
        step.getTransformations().add((ClassifierMap) factory.createComplexMetadataObject(store, "Fork map", "ClassifierMap", sRepository));
        // Run as a FutureTask so that a failed assertion on the event thread is kept by the task
        // and rethrown from get() on the test thread.
        FutureTask<Void> edit = new FutureTask<Void>(() -> {
            ForkOptionsPropertyTab tab = new ForkOptionsPropertyTab(step);
            // As used here, false fills the tab from the step and true, after validation, writes
            // the tab into the step; a second tab then shows the stored value.
            assertTrue(tab.doDataExchange(false));
            findComponent(tab, WATextField.class).setText("/logs/fork");
            assertTrue(tab.validateData());
            assertTrue(tab.doDataExchange(true));

            ForkOptionsPropertyTab tabAgain = new ForkOptionsPropertyTab(step);
            assertTrue(tabAgain.doDataExchange(false));
            assertEquals("/logs/fork", findComponent(tabAgain, WATextField.class).getText());
            return null;
        });
        SwingUtilities.invokeAndWait(edit);
        edit.get();
        ws.dispose();
    }

    /** An SQL Join step answers "no port" for a document, which is no table it can read. */
    @Test
    public void sqlJoinHasNoInputPortForADocument() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "joinHome", "joinMetadata");
        Workspace ws = startProgramWithoutShowing();
        DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(null);
        ITransform join = mdl.getObjectFactory().createNewTransform(SQLJoinTransformModel.getTransformTypeID(), mdl.getJob().getID());
        IDocument doc = mdl.getObjectFactory().createDocument(mdl.createIDForNewObject(mdl.getJob().getID()));
        // -1 is the adapter's answer for "no input port", checked here for a document.
        assertEquals(-1, DiagramNodeAdapterFactory.getInstance().createAdapter(join).getInputPortIndex(doc));
        ws.dispose();
    }
}
