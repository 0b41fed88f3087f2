package com.ralnoro.wadmin.app;

import static com.ralnoro.wadmin.app.ProgramTestSupport.findComponent;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newFolderThroughMenu;
import static com.ralnoro.wadmin.app.ProgramTestSupport.newJobThroughDialog;
import static com.ralnoro.wadmin.app.ProgramTestSupport.run;
import static com.ralnoro.wadmin.app.ProgramTestSupport.startProgram;
import static com.ralnoro.wadmin.app.ProgramTestSupport.useNewFolders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.transforms.SortTransformModel;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalStartTransformModel;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.jobeditor.JobEditorPanel;
import com.ralnoro.wadmin.jobeditor.JobEditorView;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramPanel;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.jobeditor.runtimedetails.StatusTab;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.wadmin.visuals.TargetTableColumnsPropertyTab;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The work done in a job editor opened from File > New > Job: its diagram, saving, code, validation and runs. */
public class JobEditorWorkTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static Workspace s_ws;
    private static AppActionsManager s_mgr;
    private static SimpleObject s_folderJobs;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        useNewFolders(s_folder, "home", "metadata");
        s_ws = startProgram();
        s_mgr = (AppActionsManager) AppActionsManager.getInstance();
        s_folderJobs = newFolderThroughMenu().getNewFolder();
    }

    /** Window > Close of the selected job; one changed since its last save is closed without saving, as No to its question does. */
    private static void closeJob() throws Exception {
        if (((com.ralnoro.workspace.WAStandardInternalFrame) s_ws.getCustomDesktop().getSelectedFrame()).getMainPanel().hasDataChanged())
            answer(AppActionsManager.WINDOW_CLOSE, "No");
        else
            run(AppActionsManager.WINDOW_CLOSE);
    }

    /** A new job's editor, with a Sort step dropped on its diagram the way the diagram takes a drag from the Transformations tree. */
    private static DiagramTab newJobWithSort(String sName) throws Exception {
        return newJobWith(sName, SortTransformModel.getTransformTypeID());
    }

    private static DiagramTab newJobWith(String sName, String sTransform) throws Exception {
        final NewJobDialog dlg = newJobThroughDialog(s_ws, s_folderJobs, true, sName);
        DiagramTab[] aTab = new DiagramTab[1];
        SwingUtilities.invokeAndWait(() -> {
            aTab[0] = findComponent(s_ws.getCustomDesktop().getSelectedFrame(), DiagramTab.class);
            DiagramPanel panel = aTab[0].getDiagramPanel();
            assertTrue(panel.drop(null, new Point(60, 40), Arrays.asList(TransformManager.getInstance().getTransform(sTransform))));
        });
        return aTab[0];
    }

    private static String names(DiagramPanel panel) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < panel.getPFDModel().getNumPrimitives(); i++)
            sb.append(panel.getPFDModel().getPrimitive(i).getClass().getSimpleName()).append(':').append(panel.getPFDModel().getPrimitive(i).getName()).append(' ');
        return sb.toString().trim();
    }

    /** The dropped step, a dropped table and a sticky note are saved with File > Save and come back where they were when the job is opened again. */
    @Test(timeout = 120000)
    public void theDiagramComesBackAsSaved() throws Exception {
        DiagramTab tab = newJobWithSort("Job D");
        String sID = ((JobEditorView) ((com.ralnoro.workspace.WAStandardInternalFrame) s_ws.getCustomDesktop().getSelectedFrame()).getView()).getID();
        com.ralnoro.metadata.remote.MdObjectStore store = com.ralnoro.workspace.Workspace.getMdFactory().createObjectStore();
        com.ralnoro.metadata.remote.CMetadata table = com.ralnoro.workspace.Workspace.getMdFactory().createComplexMetadataObject(store, "TD", "PhysicalTable",
                com.ralnoro.metadata.remote.MdRepository.get().getRepositoryID());
        table.mdSet("PublicType", "Table");
        store.updatedMetadataAll();
        Object oTable = new com.ralnoro.workspace.models.impl.SimpleObjectImpl("TD", table.getFQID(), "PhysicalTable", "Table");
        SwingUtilities.invokeAndWait(() -> assertTrue(tab.getDiagramPanel().drop(null, new Point(300, 90), Arrays.asList(oTable))));
        run(AppActionsManager.ACTIONS_STICKY_NOTE_ADD);
        assertEquals("DataTransformNode:Sort DataNode:TD StickyNoteNode:null", names(tab.getDiagramPanel()));
        // the note's text is typed in the diagram, into the note's own text pane
        javax.swing.JTextPane note = ((com.ralnoro.graphics.components.pfd.PFDNote) tab.getDiagramPanel().getPFDModel().getPrimitive(2)).getTextPane();
        assertTrue(SwingUtilities.isDescendingFrom(note, tab.getDiagramPanel()));
        SwingUtilities.invokeAndWait(() -> note.replaceSelection("Load TD first"));
        run(AppActionsManager.FILE_SAVE);
        closeJob();

        DiagramPanel panel = openJob("Job D", sID).getDiagramPanel();
        assertTrue(names(panel), names(panel).matches("(DataTransformNode:Sort |DataNode:TD |StickyNoteNode:null ?){3}"));
        assertEquals(new Point(60, 40), node(panel, panel.getJobModel().getJob().getTransformsList().get(0)).getLocation());
        assertEquals(new Point(300, 90), node(panel, panel.getJobModel().getJob().getDataObjectsList().get(0)).getLocation());
        assertEquals("Load TD first", ((javax.swing.JTextPane) panel.getComponent(0)).getText());
        closeJob();
    }

    /**
     * The tab that propagates a step's columns to its target tables: a column moved to the selected
     * list is a change, and a second move with nothing chosen leaves it one, so it is still saved.
     */
    @Test(timeout = 120000)
    public void aColumnMovedToTheTargetColumnsStaysAChangeAfterAnEmptyMove() throws Exception {
        com.ralnoro.metadata.remote.MdObjectStore store = Workspace.getMdFactory().createObjectStore();
        String sRep = com.ralnoro.metadata.remote.MdRepository.get().getRepositoryID();
        Object step = Workspace.getMdFactory().createComplexMetadataObject(store, "TS", "TransformationStep", sRep);
        Object column = Workspace.getMdFactory().createComplexMetadataObject(store, "AMOUNT", "Column", sRep);
        boolean[] changed = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            TargetTableColumnsPropertyTab tab = new TargetTableColumnsPropertyTab((com.ralnoro.metadata.remote.TransformationStep) step);
            javax.swing.JTree tree = findComponent(tab, javax.swing.JTree.class);
            javax.swing.tree.DefaultTreeModel mdl = (javax.swing.tree.DefaultTreeModel) tree.getModel();
            javax.swing.tree.DefaultMutableTreeNode node = new javax.swing.tree.DefaultMutableTreeNode(column, false);
            mdl.insertNodeInto(node, (javax.swing.tree.DefaultMutableTreeNode) mdl.getRoot(), 0);
            com.ralnoro.swing.visuals.dualselector.TreeListSelector selector = findComponent(tab, com.ralnoro.swing.visuals.dualselector.TreeListSelector.class);
            tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath()));
            selector.transferSourceItems();
            changed[0] = tab.hasDataChanged();
            tree.clearSelection();
            selector.transferSourceItems();
            changed[1] = tab.hasDataChanged();
        });
        assertTrue(changed[0]);
        assertTrue(changed[1]);
    }

    /** Edit > Properties of a table's node opens the table's own dialog, with its Columns tab, as the Folders tree does. */
    @Test(timeout = 120000)
    public void aTableNodeOpensTheTablesProperties() throws Exception {
        DiagramPanel panel = newJobWithSort("Job E").getDiagramPanel();
        com.ralnoro.metadata.remote.MdObjectStore store = com.ralnoro.workspace.Workspace.getMdFactory().createObjectStore();
        com.ralnoro.metadata.remote.CMetadata table = com.ralnoro.workspace.Workspace.getMdFactory().createComplexMetadataObject(store, "TE", "PhysicalTable",
                com.ralnoro.metadata.remote.MdRepository.get().getRepositoryID());
        table.mdSet("PublicType", "Table");
        store.updatedMetadataAll();
        Object oTable = new com.ralnoro.workspace.models.impl.SimpleObjectImpl("TE", table.getFQID(), "PhysicalTable", "Table");
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(panel.drop(null, new Point(300, 90), Arrays.asList(oTable)));
            panel.selectPrimitive((com.ralnoro.graphics.components.pfd.PFDPrimitive) node(panel, panel.getJobModel().getJob().getDataObjectsList().get(0)));
        });
        SwingUtilities.invokeLater(() -> s_mgr.getAction(AppActionsManager.EDIT_PROPERTIES).actionPerformed(null));
        com.ralnoro.workspace.WAStandardDialog dlg = com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow(com.ralnoro.workspace.WAStandardDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            assertNotNull(findComponent(dlg, com.ralnoro.wadmin.visuals.common.ColumnsTab.class));
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(dlg, "Cancel").doClick();
        });
        closeJob();
    }

    /** Generate Code shows each step by name; Validate finishes with its results. */
    @Test(timeout = 120000)
    public void codeValidateAndRunGoThroughTheServer() throws Exception {
        DiagramTab tab = newJobWithSort("Job C");
        JobEditorPanel editor = (JobEditorPanel) SwingUtilities.getAncestorOfClass(JobEditorPanel.class, tab);
        String sCode = generateCode(tab);
        assertTrue(sCode, sCode.contains("Job: Job C") && sCode.contains(": Sort"));
        // File > Save As > Local File writes the generated code; Save Diagram as Image > Current View shows the diagram on white
        select(findComponent(editor, com.ralnoro.wadmin.jobeditor.JobCodeTab.class));
        java.io.File code = saveToFile(AppActionsManager.FILE_SAVE_AS_LOCAL, "jobc.sas");
        assertEquals(sCode, new String(java.nio.file.Files.readAllBytes(code.toPath()), "UTF-8"));
        select(tab);
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(saveToFile(AppActionsManager.FILE_SAVE_DIAGRAM_AS_IMAGE_CURRENT, "jobc.png"));
        assertEquals(0xffffff, image.getRGB(image.getWidth() - 1, image.getHeight() - 1) & 0xffffff);

        run(AppActionsManager.ACTIONS_VALIDATE);
        for (int i = 0; i < 100 && !s_mgr.getAction(AppActionsManager.ACTIONS_VALIDATE).isEnabled(); i++)
            Thread.sleep(100);
        assertTrue("validation ends", s_mgr.getAction(AppActionsManager.ACTIONS_VALIDATE).isEnabled());
        // the step reads and writes no table: its row tells that it failed, and Warnings and Errors names the step and why
        javax.swing.JTable status = findComponent(findComponent(editor, StatusTab.class), javax.swing.JTable.class);
        assertEquals(StatusTab.STATUS_ERROR, status.getValueAt(0, 2));
        com.ralnoro.wadmin.jobeditor.runtimedetails.WarningsAndErrorsTab warnings = findComponent(editor, com.ralnoro.wadmin.jobeditor.runtimedetails.WarningsAndErrorsTab.class);
        String sWarnings = findComponent(warnings, javax.swing.JTextPane.class).getText();
        assertTrue(sWarnings, warnings.getErrorCount() > 0 && sWarnings.contains("Sort") && sWarnings.contains("ERROR:"));
        closeJob();
    }

    private static void select(java.awt.Component tab) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((javax.swing.JTabbedPane) SwingUtilities.getAncestorOfClass(javax.swing.JTabbedPane.class, tab)).setSelectedComponent(tab));
    }

    /** Starts the action and approves its file chooser with a new file. */
    private static java.io.File saveToFile(String sAction, String sName) throws Exception {
        java.io.File file = new java.io.File(s_folder.getRoot(), sName);
        SwingUtilities.invokeLater(() -> s_mgr.getAction(sAction).actionPerformed(null));
        javax.swing.JDialog dlg = com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow(javax.swing.JDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JFileChooser chooser = findComponent(dlg, javax.swing.JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        for (int i = 0; i < 50 && !file.exists(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { }); // the action writes the file on the event thread
        return file;
    }

    /** Starts the action and answers its question with the button. */
    private static void answer(String sAction, String sButton) throws Exception {
        SwingUtilities.invokeLater(() -> s_mgr.getAction(sAction).actionPerformed(null));
        javax.swing.JDialog dlg = com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow(javax.swing.JDialog.class);
        SwingUtilities.invokeAndWait(() -> com.ralnoro.wadmin.app.ProgramTestSupport.findButton(dlg, sButton).doClick());
    }

    /** Actions > Run logs each segment once and gives a status row a step and one for the job; Actions > Stop after one Debug > Step ends the paused run. */
    @Test(timeout = 120000)
    public void runLogsEachSegmentOnceAndStopEndsAStep() throws Exception {
        DiagramTab tab = newJobWithSort("Job R");
        JobEditorPanel editor = (JobEditorPanel) SwingUtilities.getAncestorOfClass(JobEditorPanel.class, tab);
        javax.swing.JTable status = findComponent(findComponent(editor, StatusTab.class), javax.swing.JTable.class);
        java.util.List<Throwable> lThrown = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> lThrown.add(e));
        try {
            // the lone step is incomplete, so Run asks first
            answer(AppActionsManager.ACTIONS_RUN, "Yes");
            for (int i = 0; i < 100 && status.getRowCount() < 3; i++)
                Thread.sleep(100);
            assertEquals(3, status.getRowCount());
            String sLog = findComponent(editor, com.ralnoro.wadmin.jobeditor.JobLogTab.class).getText();
            assertEquals(sLog, 1, sLog.split("Job: Job R", -1).length - 1);

            run(AppActionsManager.DEBUG_STEP);
            for (int i = 0; i < 100 && !s_mgr.getAction(AppActionsManager.ACTIONS_STOP).isEnabled(); i++)
                Thread.sleep(100);
            answer(AppActionsManager.ACTIONS_STOP, "Yes");
            for (int i = 0; i < 100 && editor.getRunState() != 0; i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(0, editor.getRunState());
            assertEquals(Arrays.asList(), lThrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        closeJob();
    }

    /** A plug-in step has the data ports of its plug-in's step template; Generate Code of the saved job runs the plug-in's generator, which loads the linked target from the linked source. */
    @Test(timeout = 120000)
    public void aSavedPlugInStepIsGeneratedByItsPlugIn() throws Exception {
        String sCode = generateCode(savedLoaderJob("Job G", "libg", "SRCG", "TGTG"));
        assertTrue(sCode, sCode.contains(": Table Loader") && sCode.contains("libg.SRCG") && sCode.contains("proc append base = libg.TGTG"));
        closeJob();
    }

    /**
     * "All user written" on the Process tab starts from the job's whole generated code, editable; the
     * edit is saved with the job, which comes back in that mode with it.
     */
    @Test(timeout = 120000)
    public void allUserWrittenCodeStartsFromTheGeneratedCodeAndIsKept() throws Exception {
        DiagramTab tab = savedLoaderJob("Job U", "libu", "SRCU", "TGTU");
        String sID = tab.getDiagramPanel().getJobModel().getJob().getID();
        com.ralnoro.wadmin.jobeditor.JobCodeTab code = findComponent(SwingUtilities.getAncestorOfClass(JobEditorPanel.class, tab), com.ralnoro.wadmin.jobeditor.JobCodeTab.class);
        SwingUtilities.invokeAndWait(() -> {
            findComponent(code, javax.swing.JComboBox.class).setSelectedItem("All user written");
            com.ralnoro.editor.CodeEditorPane pane = findComponent(code, com.ralnoro.editor.CodeEditorPane.class);
            assertTrue(pane.getText(), pane.isEditable() && pane.getText().contains("proc append base = libu.TGTU"));
            pane.setText("%put edited;\n" + pane.getText());
        });
        run(AppActionsManager.FILE_SAVE);
        run(AppActionsManager.WINDOW_CLOSE);

        com.ralnoro.wadmin.jobeditor.JobCodeTab codeAgain = findComponent(SwingUtilities.getAncestorOfClass(JobEditorPanel.class, openJob("Job U", sID)), com.ralnoro.wadmin.jobeditor.JobCodeTab.class);
        select(codeAgain);
        assertEquals("All user written", findComponent(codeAgain, javax.swing.JComboBox.class).getSelectedItem());
        String sCode = findComponent(codeAgain, com.ralnoro.editor.CodeEditorPane.class).getText();
        assertTrue(sCode, sCode.startsWith("%put edited;\n") && sCode.contains("proc append base = libu.TGTU"));
        run(AppActionsManager.WINDOW_CLOSE);
    }

    /** A new job with a step of the second loader plug-in linked to two tables of a new library, its columns mapped, saved with File > Save; its diagram tab. */
    private static DiagramTab savedLoaderJob(String sName, String sLibref, String sSource, String sTarget) throws Exception {
        DiagramTab tab = newJobWith(sName, com.ralnoro.codegen.CodegenRequest.LOADER_CLASS_2);
        linkTwoTables(tab.getDiagramPanel(), sLibref, sSource, sTarget);
        run(AppActionsManager.ACTIONS_MAP_COLUMNS_FOR_JOB);
        run(AppActionsManager.FILE_SAVE);
        return tab;
    }

    /** Actions > Generate Code of the job of the tab; the code its editor shows. */
    private static String generateCode(DiagramTab tab) throws Exception {
        run(AppActionsManager.ACTIONS_GENERATE_CODE);
        return findComponent(SwingUtilities.getAncestorOfClass(JobEditorPanel.class, tab), com.ralnoro.editor.CodeEditorPane.class).getText();
    }

    /** Two tables of a new library, with an ID column each, linked with the mouse to the data ports of the job's step, which has one data input. */
    private static void linkTwoTables(DiagramPanel panel, String sLibref, String sSource, String sTarget) throws Exception {
        com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl = panel.getJobModel();
        SwingUtilities.invokeAndWait(() -> {
            com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode step = node(panel, mdl.getJob().getTransformsList().get(0));
            assertEquals(2, step.getNumInputPorts());
            com.ralnoro.etl.models.data.ILibrary library = mdl.getObjectFactory().createNewLibrary(mdl.getJob().getID());
            library.setName(sLibref.toUpperCase());
            library.setLibref(sLibref);
            for (String sName : new String[] { sSource, sTarget }) {
                com.ralnoro.etl.models.data.IPhysicalTable table = ProgramTestSupport.newTable(mdl, sName, "ID");
                table.setSASTableName(sName);
                table.setLibrary(library);
                mdl.getJob().getDataObjectsList().add(table);
            }
            drag(panel, node(panel, mdl.getJob().getDataObjectsList().get(0)).getOutputPort(0).getBounds(), step.getInputPort(1).getBounds());
            drag(panel, step.getOutputPort(1).getBounds(), node(panel, mdl.getJob().getDataObjectsList().get(1)).getInputPort(0).getBounds());
        });
    }

    /**
     * A transformation made with File > New > Transformation, with a prompt, is dropped under its own
     * name with the data ports its definition gives; its Options are its prompt, and Generate Code,
     * before and after the job is saved, holds its source, line for line, after the linked tables as _INPUT and _OUTPUT and the prompt.
     */
    @Test(timeout = 120000)
    public void aNewTransformationIsUsedInAJob() throws Exception {
        SwingUtilities.invokeLater(() -> s_mgr.getAction(AppActionsManager.FILE_NEW_TRANSFORMATION).actionPerformed(null));
        com.ralnoro.wadmin.visuals.MacroPluginWizard wizard = com.ralnoro.wadmin.app.ProgramTestSupport.waitForWindow(com.ralnoro.wadmin.visuals.MacroPluginWizard.class);
        SwingUtilities.invokeAndWait(() -> {
            com.ralnoro.wadmin.app.ProgramTestSupport.firstTextField(wizard).setText("MyXform");
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(wizard, "Next >").doClick();
            findComponent(wizard, com.ralnoro.editor.CodeEditor.class).setText("data &_OUTPUT;\n\tset &_INPUT; where ID > &threshold;\nrun;");
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(wizard, "Next >").doClick();
        });
        SwingUtilities.invokeLater(() -> com.ralnoro.wadmin.app.ProgramTestSupport.findButton(wizard, "New...").doClick());
        javax.swing.JDialog prompt = com.ralnoro.wadmin.app.ProgramTestSupport.otherDialog(wizard);
        SwingUtilities.invokeAndWait(() -> {
            com.ralnoro.wadmin.app.ProgramTestSupport.firstTextField(prompt).setText("threshold");
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(prompt, "OK").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(wizard, "Next >").doClick();
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(wizard, "Next >").doClick();
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(wizard, "Finish").doClick();
        });
        Object[] aEntry = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            for (java.util.Enumeration e = ((javax.swing.tree.DefaultMutableTreeNode) TransformManager.getInstance().getTransformationsTreeModel().getRoot()).depthFirstEnumeration(); e.hasMoreElements();) {
                Object data = ((com.ralnoro.workspace.models.tree.AbstractTreeNode) e.nextElement()).getData();
                if (data instanceof com.ralnoro.wadmin.plugins.TransformInterface && "MyXform".equals(((com.ralnoro.wadmin.plugins.TransformInterface) data).getName()))
                    aEntry[0] = data;
            }
        });
        DiagramTab tab = newJobWith("Job N", ((com.ralnoro.wadmin.plugins.TransformInterface) aEntry[0]).getTransformClass());
        com.ralnoro.etl.models.job.transforms.GeneratedTransformModel step = (com.ralnoro.etl.models.job.transforms.GeneratedTransformModel) tab.getDiagramPanel().getJobModel().getJob().getTransformsList().get(0);
        assertEquals("MyXform", step.getName());
        assertEquals("threshold", step.getOptionModel().getPromptDefinitionValues()[0].getName());
        linkTwoTables(tab.getDiagramPanel(), "libx", "SRCX", "TGTX");
        for (int i = 0; i < 2; i++) { // before the first save, which leaves nothing in the repository, and after it
            int nObjects = com.ralnoro.metadata.remote.MdRepository.get().getObjects().size();
            String sCode = generateCode(tab);
            assertTrue(sCode, sCode.contains("%let _INPUT = libx.SRCX;") && sCode.contains("%let _OUTPUT = libx.TGTX;") && sCode.contains("%let threshold =")
                    && sCode.contains("data &_OUTPUT;\n\tset &_INPUT; where ID > &threshold;\nrun;"));
            assertEquals(nObjects, com.ralnoro.metadata.remote.MdRepository.get().getObjects().size());
            if (i == 0)
                run(AppActionsManager.FILE_SAVE);
        }
        closeJob();
    }

    /** A description typed on a SQL Join's General tab is there when the saved and closed job is opened again in the same session. */
    @Test(timeout = 120000)
    public void aStepDescriptionIsThereWhenTheJobIsOpenedAgain() throws Exception {
        DiagramPanel panel = newJobWith("Job JD", com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel.getTransformTypeID()).getDiagramPanel();
        String sID = panel.getJobModel().getJob().getID();
        javax.swing.JDialog[] dlg = new javax.swing.JDialog[1];
        com.ralnoro.wadmin.visuals.common.GeneralTab tab = ProgramTestSupport.openPropertiesTab(com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory.getInstance()
            .createAdapter((com.ralnoro.etl.models.IObject) panel.getJobModel().getJob().getTransformsList().get(0)), com.ralnoro.wadmin.visuals.common.GeneralTab.class, dlg);
        SwingUtilities.invokeAndWait(() -> {
            findComponent(tab, javax.swing.JTextArea.class).setText("Joined customers");
            ProgramTestSupport.findButton(dlg[0], "OK").doClick();
        });
        run(AppActionsManager.FILE_SAVE);
        closeJob();
        assertEquals("Joined customers", ((com.ralnoro.etl.models.IObject) openJob("Job JD", sID).getDiagramPanel().getJobModel().getJob().getTransformsList().get(0)).getDescription());
        closeJob();
    }

    /** A Lookup's error table, a work table of the step, shows a table's tabs from its node; a description typed on its General tab is kept in the job. */
    @Test(timeout = 120000)
    public void aWorkTableShowsItsPropertiesTabs() throws Exception {
        DiagramPanel panel = newJobWith("Job WT", com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel.getTransformTypeID()).getDiagramPanel();
        com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel lookup = (com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel) panel.getJobModel().getJob().getTransformsList().get(0);
        com.ralnoro.etl.models.data.IWorkTable errors = panel.getJobModel().getObjectFactory().createNewWorkTable(lookup.getID());
        errors.setName("Errors WT");
        SwingUtilities.invokeAndWait(() -> lookup.setErrorTable(errors));
        javax.swing.JDialog[] dlg = new javax.swing.JDialog[1];
        com.ralnoro.wadmin.visuals.common.GeneralTab tab = ProgramTestSupport.openPropertiesTab(panel.getDiagramModel().getAdapter(errors), com.ralnoro.wadmin.visuals.common.GeneralTab.class, dlg);
        SwingUtilities.invokeAndWait(() -> {
            assertNotNull(findComponent(dlg[0], com.ralnoro.wadmin.visuals.common.ColumnsTab.class));
            findComponent(tab, javax.swing.JTextArea.class).setText("Rows not found");
            ProgramTestSupport.findButton(dlg[0], "OK").doClick();
        });
        assertEquals("Rows not found", errors.getDescription());
        closeJob();
    }

    /** A dropped Lookup step gets a second data input, for a lookup table to be linked to, through Actions > Ports > Add Input Port. */
    @Test(timeout = 120000)
    public void aLookupStepGetsAnInputForALookupTable() throws Exception {
        DiagramPanel panel = newJobWith("Job LU", com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel.getTransformTypeID()).getDiagramPanel();
        Object lookup = panel.getJobModel().getJob().getTransformsList().get(0);
        int nPorts = node(panel, lookup).getNumInputPorts();
        SwingUtilities.invokeAndWait(() -> panel.selectPrimitive((com.ralnoro.graphics.components.pfd.PFDPrimitive) node(panel, lookup)));
        run(AppActionsManager.ACTIONS_PORTS_ADD_INPUT_PORT);
        assertEquals(nPorts + 1, node(panel, lookup).getNumInputPorts());
        closeJob();
    }

    /** A plug-in step's Options tab shows the options its plug-in's step XML defines; a value entered there is kept when the job is saved and read again. */
    @Test(timeout = 120000)
    public void aPlugInStepKeepsItsOptions() throws Exception {
        com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl = newJobWith("Job O", com.ralnoro.wadmin.transforms.control.Loop.class.getName()).getDiagramPanel().getJobModel();
        com.ralnoro.etl.models.job.transforms.GeneratedTransformModel loop = (com.ralnoro.etl.models.job.transforms.GeneratedTransformModel) mdl.getJob().getTransformsList().get(0);
        javax.swing.JDialog[] dlg = new javax.swing.JDialog[1];
        com.ralnoro.wadmin.visuals.common.OptionsTab tab = ProgramTestSupport.openPropertiesTab(
            com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory.getInstance().createAdapter(loop), com.ralnoro.wadmin.visuals.common.OptionsTab.class, dlg);
        SwingUtilities.invokeAndWait(() -> {
            ProgramTestSupport.editableText(tab).setText("4");
            ProgramTestSupport.findButton(dlg[0], "OK").doClick();
        });
        assertEquals("[WORKLOAD, MAXIMUMCONCURRENTPROCESSES]", ((java.util.Map) loop.getOptionModel().getPromptValues()).keySet().toString());
        run(AppActionsManager.FILE_SAVE);
        closeJob();
        com.ralnoro.etl.models.job.transforms.GeneratedTransformModel loaded = (com.ralnoro.etl.models.job.transforms.GeneratedTransformModel)
            com.ralnoro.etl.models.job.impl.DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        assertEquals("4", ((java.util.Map) loaded.getOptionModel().getPromptValues()).get("WORKLOAD"));
    }

    /** Edit > Copy and Paste of the selected step add a new step of its kind to the job and diagram; Undo takes it away. */
    @Test(timeout = 120000)
    public void aCopiedStepIsPastedAsANewStep() throws Exception {
        DiagramPanel panel = newJobWithSort("Job P").getDiagramPanel();
        java.util.List steps = panel.getJobModel().getJob().getTransformsList();
        SwingUtilities.invokeAndWait(() -> panel.selectPrimitive((com.ralnoro.graphics.components.pfd.PFDPrimitive) node(panel, steps.get(0))));
        run(AppActionsManager.EDIT_COPY);
        run(AppActionsManager.EDIT_PASTE);
        assertEquals(2, steps.size());
        assertTrue(steps.get(1) instanceof SortTransformModel && steps.get(1) != steps.get(0));
        assertNotNull(node(panel, steps.get(1)));
        run(AppActionsManager.EDIT_UNDO);
        assertEquals(1, steps.size());
        closeJob();
    }

    /** A table's node shows the table's name; Edit > Delete takes the table out of the job and the diagram, and Undo brings it back with its link. */
    @Test(timeout = 120000)
    public void aDeletedTableLeavesTheJobAndItsNode() throws Exception {
        DiagramPanel panel = newJobWithSort("Job T").getDiagramPanel();
        java.util.List tables = panel.getJobModel().getJob().getDataObjectsList();
        com.ralnoro.etl.models.data.IPhysicalTable[] aTable = new com.ralnoro.etl.models.data.IPhysicalTable[1];
        SwingUtilities.invokeAndWait(() -> {
            aTable[0] = panel.getJobModel().getObjectFactory().createNewPhysicalTable(panel.getJobModel().getJob().getID());
            aTable[0].setName("TT");
            tables.add(aTable[0]);
            assertEquals("TT", ((com.ralnoro.graphics.components.pfd.PFDAbstractNode) node(panel, aTable[0])).getLabel().getText());
            drag(panel, node(panel, aTable[0]).getOutputPort(0).getBounds(), node(panel, panel.getJobModel().getJob().getTransformsList().get(0)).getInputPort(1).getBounds());
            panel.selectPrimitive((com.ralnoro.graphics.components.pfd.PFDPrimitive) node(panel, aTable[0]));
        });
        run(AppActionsManager.EDIT_DELETE);
        assertTrue(tables.isEmpty());
        assertEquals(null, node(panel, aTable[0]));
        run(AppActionsManager.EDIT_UNDO);
        assertEquals(Arrays.asList(aTable[0]), tables);
        assertNotNull(node(panel, aTable[0]));
        assertEquals(1, panel.getPFDModel().getAllLinks().size());
        closeJob();
    }

    /** A copied plug-in step is pasted as a step of its plug-in, with the data ports of its template. */
    @Test(timeout = 120000)
    public void aPastedPlugInStepKeepsItsPlugIn() throws Exception {
        DiagramPanel panel = newJobWith("Job X", com.ralnoro.codegen.CodegenRequest.LOADER_CLASS_2).getDiagramPanel();
        com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl = panel.getJobModel();
        com.ralnoro.etl.models.IPersistableObject[] aStep = { (com.ralnoro.etl.models.IPersistableObject) mdl.getJob().getTransformsList().get(0) };
        com.ralnoro.etl.models.IPersistableObject copy = new com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDCopyPasteSerializer(new com.ralnoro.wadmin.jobeditor.diagram.copypaste.CopyContainer(
                aStep, new Point[] { new Point() }, new com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote[0], new Point[0]), mdl).getObjects(mdl)[0];
        SwingUtilities.invokeAndWait(() -> {
            mdl.getJob().getTransformsList().add(copy);
            assertEquals(2, node(panel, copy).getNumInputPorts());
        });
        closeJob();
    }

    private static com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode node(DiagramPanel panel, Object obj) {
        for (int i = 0; i < panel.getPFDModel().getNumPrimitives(); i++)
            if (panel.getPFDModel().getPrimitive(i) instanceof com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode
                    && ((com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode) panel.getPFDModel().getPrimitive(i)).getObject() == obj)
                return (com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode) panel.getPFDModel().getPrimitive(i);
        return null;
    }

    /** A mouse drag from one port to another, as the diagram view takes it. */
    private static void drag(DiagramPanel panel, java.awt.Rectangle from, java.awt.Rectangle to) {
        panel.dispatchEvent(new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, (int) from.getCenterX(), (int) from.getCenterY(), 1, false, java.awt.event.MouseEvent.BUTTON1));
        panel.dispatchEvent(new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, (int) to.getCenterX(), (int) to.getCenterY(), 1, false, java.awt.event.MouseEvent.BUTTON1));
    }

    /** Tables linked to a step with the mouse become its source and target; propagation and mapping fill the target from the source. */
    @Test(timeout = 120000)
    public void connectedTablesArePropagatedAndMapped() throws Exception {
        DiagramPanel panel = newJobWithSort("Job L").getDiagramPanel();
        com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl = panel.getJobModel();
        com.ralnoro.etl.models.data.IPhysicalTable[] aTables = new com.ralnoro.etl.models.data.IPhysicalTable[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                aTables[i] = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
                aTables[i].setName(i == 0 ? "SRC" : "TGT");
                mdl.getJob().getDataObjectsList().add(aTables[i]);
            }
            com.ralnoro.etl.models.data.IColumn column = mdl.getObjectFactory().createNewColumn(aTables[0].getID());
            column.setName("ID");
            aTables[0].addColumn(column);
            com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode sort = node(panel, mdl.getJob().getTransformsList().get(0));
            drag(panel, node(panel, aTables[0]).getOutputPort(0).getBounds(), sort.getInputPort(1).getBounds());
            drag(panel, sort.getOutputPort(1).getBounds(), node(panel, aTables[1]).getInputPort(0).getBounds());
            panel.clearSelections();
            panel.selectPrimitive((com.ralnoro.graphics.components.pfd.PFDPrimitive) sort);
        });
        SortTransformModel sort = (SortTransformModel) mdl.getJob().getTransformsList().get(0);
        assertEquals(Arrays.asList(aTables[0]), Arrays.asList(sort.getSourceTables()));
        assertEquals(Arrays.asList(aTables[1]), Arrays.asList(sort.getTargetTables()));
        run(AppActionsManager.ACTIONS_PROPAGATE_COLUMNS_TO_TARGETS_FROM_SOURCES);
        run(AppActionsManager.ACTIONS_MAP_COLUMNS_FOR_JOB);
        assertEquals("ID", aTables[1].getColumns()[0].getName());
        assertEquals(1, sort.getMappings().length);
        assertEquals(aTables[0].getColumns()[0], sort.getMappings()[0].getSources()[0]);
        assertEquals(aTables[1].getColumns()[0], sort.getMappings()[0].getTargets()[0]);
        closeJob();
    }

    /** The target table of a Mappings tab shown in a frame of its own. */
    private static javax.swing.JTable targetTable(com.ralnoro.wadmin.visuals.common.MappingsTab tab) {
        tab.moveDataToView();
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.add(tab);
        frame.pack();
        return findComponent((java.awt.Container) findComponent(tab, javax.swing.JSplitPane.class).getRightComponent(), javax.swing.JTable.class);
    }

    /** A column dragged across a Sort's Mappings strip draws its line; the mapping and the expression typed for it are saved with the job and shown again. */
    @Test(timeout = 120000)
    public void aSortMappingAndItsExpressionAreKept() throws Exception {
        com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl = newJobWithSort("Job M").getDiagramPanel().getJobModel();
        SortTransformModel sort = (SortTransformModel) mdl.getJob().getTransformsList().get(0);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                com.ralnoro.etl.models.data.IPhysicalTable table = ProgramTestSupport.newTable(mdl, null, "ID");
                if (i == 0)
                    sort.addDataSource(table);
                else
                    sort.addDataTarget(table);
            }
            com.ralnoro.wadmin.visuals.common.MappingsTab tab = new com.ralnoro.wadmin.visuals.common.MappingsTab(sort);
            javax.swing.JTable target = targetTable(tab);
            com.ralnoro.wadmin.visuals.common.TableMappingsPanel strip = findComponent(tab, com.ralnoro.wadmin.visuals.common.TableMappingsPanel.class);
            ProgramTestSupport.dragFirstRowAcross(strip, target);
            assertEquals(1, strip.getMappingsCount());
            target.getModel().setValueAt("ID + 1", 0, com.ralnoro.wadmin.visuals.common.TargetColumnsTableModel.EXPRESSION_COLUMN);
        });
        mdl.saveToOMR(Workspace.getMdFactory());
        SortTransformModel loaded = (SortTransformModel) com.ralnoro.etl.models.job.impl.DesignTimeJobModel.createModelForExistingJob(mdl.getJob().getID()).getJob().getTransforms()[0];
        SwingUtilities.invokeAndWait(() -> assertEquals("ID + 1", targetTable(new com.ralnoro.wadmin.visuals.common.MappingsTab(loaded)).getModel().getValueAt(0, com.ralnoro.wadmin.visuals.common.TargetColumnsTableModel.EXPRESSION_COLUMN)));
        closeJob();
    }

    /** The editor's OK writes an edited step with the job, so that the job opened again shows it. */
    @Test(timeout = 120000)
    public void okWritesTheEditedSteps() throws Exception {
        DiagramPanel panel = newJobWithSort("Job K").getDiagramPanel();
        com.ralnoro.workspace.WAStandardInternalFrame frame = (com.ralnoro.workspace.WAStandardInternalFrame) s_ws.getCustomDesktop().getSelectedFrame();
        String sID = ((JobEditorView) frame.getView()).getID();
        SwingUtilities.invokeAndWait(() -> {
            ((SortTransformModel) panel.getJobModel().getJob().getTransformsList().get(0)).setDescription("sorted by id");
            com.ralnoro.wadmin.app.ProgramTestSupport.findButton(frame, "OK").doClick();
        });
        assertEquals("sorted by id", ((SortTransformModel) openJob("Job K", sID).getDiagramPanel().getJobModel().getJob().getTransformsList().get(0)).getDescription());
        closeJob();
    }

    /** A Conditional Start is a control step: its node is selected without a data step's checks, and its condition is saved with the job. */
    @Test(timeout = 120000)
    public void aConditionalStartKeepsItsCondition() throws Exception {
        DiagramPanel panel = newJobWith("Job S", ConditionalStartTransformModel.getTransformTypeID()).getDiagramPanel();
        String sID = ((JobEditorView) ((com.ralnoro.workspace.WAStandardInternalFrame) s_ws.getCustomDesktop().getSelectedFrame()).getView()).getID();
        ConditionalStartTransformModel start = (ConditionalStartTransformModel) panel.getJobModel().getJob().getTransformsList().get(0);
        SwingUtilities.invokeAndWait(() -> {
            panel.selectPrimitive((com.ralnoro.graphics.components.pfd.PFDPrimitive) node(panel, start));
            start.setCondition("&rc > 4");
        });
        run(AppActionsManager.FILE_SAVE);
        closeJob();
        DiagramPanel panelAgain = openJob("Job S", sID).getDiagramPanel();
        assertEquals("ControlTransformNode:Conditional Start", names(panelAgain));
        assertEquals("&rc > 4", ((ConditionalStartTransformModel) panelAgain.getJobModel().getJob().getTransformsList().get(0)).getCondition());
        closeJob();
    }

    /** Two tables linked to a SQL Join's input ports become the sides of an inner join that its query reads, as its designer shows them. */
    @Test(timeout = 120000)
    public void tablesLinkedToASQLJoinAreJoinedInItsQuery() throws Exception {
        DiagramPanel panel = newJobWithSort("Job Q").getDiagramPanel();
        com.ralnoro.etl.models.job.impl.DesignTimeJobModel mdl = panel.getJobModel();
        com.ralnoro.etl.models.data.IPhysicalTable[] aTables = new com.ralnoro.etl.models.data.IPhysicalTable[2];
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(panel.drop(null, new Point(260, 40), Arrays.asList(TransformManager.getInstance().getTransform(com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel.getTransformTypeID()))));
            com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode join = node(panel, mdl.getJob().getTransformsList().get(1));
            for (int i = 0; i < 2; i++) {
                aTables[i] = mdl.getObjectFactory().createNewPhysicalTable(mdl.getJob().getID());
                aTables[i].setName(i == 0 ? "CUST" : "ORD");
                mdl.getJob().getDataObjectsList().add(aTables[i]);
                drag(panel, node(panel, aTables[i]).getOutputPort(0).getBounds(), join.getInputPort(i + 1).getBounds());
            }
        });
        com.ralnoro.etl.models.job.transforms.sql.IQuery query = ((com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel) mdl.getJob().getTransformsList().get(1)).getQuery();
        com.ralnoro.etl.models.job.transforms.sql.IJoin join = (com.ralnoro.etl.models.job.transforms.sql.IJoin) query.getSourceOfFrom();
        assertEquals("Inner", join.getJoinType());
        assertEquals(aTables[0], ((com.ralnoro.etl.models.job.transforms.sql.ISourceTable) join.getLeftSide()).getAliasedTable());
        assertEquals(aTables[1], ((com.ralnoro.etl.models.job.transforms.sql.ISourceTable) join.getRightSide()).getAliasedTable());
        assertEquals(Arrays.asList(aTables), Arrays.asList(query.getSelectResults().getSourceTables()));

        // OK writes the job; opened again, the join reads its tables as before.
        com.ralnoro.workspace.WAStandardInternalFrame frame = (com.ralnoro.workspace.WAStandardInternalFrame) s_ws.getCustomDesktop().getSelectedFrame();
        String sID = ((JobEditorView) frame.getView()).getID();
        SwingUtilities.invokeAndWait(() -> com.ralnoro.wadmin.app.ProgramTestSupport.findButton(frame, "OK").doClick());
        com.ralnoro.etl.models.job.transforms.sql.IQuery queryAgain = ((com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel) openJob("Job Q", sID).getDiagramPanel().getJobModel().getJob().getTransformsList().get(1)).getQuery();
        assertEquals("[CUST, ORD]", Arrays.toString(queryAgain.getSourcesInFrom()));
        closeJob();
    }

    /**
     * Window > Close of a changed job asks whether to save it, also after another job was made in its
     * folder: Cancel keeps it open, Yes saves it, No drops the change; an unchanged job closes without asking.
     */
    @Test(timeout = 120000)
    public void closingAChangedJobAsksWhetherToSaveIt() throws Exception {
        String sID = newJobWithSort("Job Y").getDiagramPanel().getJobModel().getJob().getID();
        javax.swing.JInternalFrame frame = s_ws.getCustomDesktop().getSelectedFrame();
        newJobThroughDialog(s_ws, s_folderJobs, false, "Job Y2");
        answer(AppActionsManager.WINDOW_CLOSE, "Cancel");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isClosed());
        answer(AppActionsManager.WINDOW_CLOSE, "Yes");
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.isClosed());
        DiagramPanel panel = openJob("Job Y", sID).getDiagramPanel();
        assertEquals("DataTransformNode:Sort", names(panel));
        SwingUtilities.invokeAndWait(() -> assertTrue(panel.drop(null, new Point(200, 40), Arrays.asList(TransformManager.getInstance().getTransform(SortTransformModel.getTransformTypeID())))));
        answer(AppActionsManager.WINDOW_CLOSE, "No");
        assertEquals("DataTransformNode:Sort", names(openJob("Job Y", sID).getDiagramPanel()));
        frame = s_ws.getCustomDesktop().getSelectedFrame();
        run(AppActionsManager.WINDOW_CLOSE);
        assertTrue(frame.isClosed());
    }

    /** The job of the id opened again, as the Folders tree opens it; its diagram tab. */
    private static DiagramTab openJob(String sName, String sID) throws Exception {
        SwingUtilities.invokeAndWait(() -> AppViewFactory.getInstance().showOpenView(new com.ralnoro.workspace.models.impl.SimpleObjectImpl(sName, sID, "Job", "Job")));
        DiagramTab[] aTab = new DiagramTab[1];
        SwingUtilities.invokeAndWait(() -> aTab[0] = findComponent(s_ws.getCustomDesktop().getSelectedFrame(), DiagramTab.class));
        return aTab[0];
    }
}
