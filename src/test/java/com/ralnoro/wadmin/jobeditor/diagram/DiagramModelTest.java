package com.ralnoro.wadmin.jobeditor.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IObjectFactory;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.IGeneratedTransformDefinition;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.etl.models.job.transforms.SortTransformModel;
import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.etl.models.job.transforms.lookup.LookupTransformModel;
import com.ralnoro.graphics.components.pfd.PFDAbstractNode;
import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.CopyContainer;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDCopyPasteSerializer;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDataTransformNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IWorkTableNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.DiagramUtil;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.impl.StickyNoteNode;
import com.ralnoro.wadmin.run.RunModelFactory;
import com.ralnoro.wadmin.validate.ValidateModelFactory;
import com.ralnoro.wadmin.visuals.SASExtract;
import com.ralnoro.workspace.Workspace;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagramModelTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    /** The host is a frame, which needs a display (run under xvfb-run); without one these tests are skipped. */
    @BeforeClass
    public static void setUpFolders() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t4home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t4metadata").getPath());
        // As the program's start does: the adapters draw with the application's icons, and the
        // transforms they show are looked up in the connected repository.
        new AppIconFactory();
        assertTrue(Workspace.getWorkspace().getConnected(false, false));
    }

    /** Source table -> extract -> target table, drawn as the job editor's diagram tab draws it. */
    @Test
    public void diagramOfAJobHasANodeForEachObjectAndLinksAlongTheFlow() {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        IJob job = mdlJob.getJob();
        IObjectFactory factory = mdlJob.getObjectFactory();
        IPhysicalTable source = factory.createNewPhysicalTable(job.getID());
        source.setName("T4_SOURCE");
        IPhysicalTable target = factory.createNewPhysicalTable(job.getID());
        target.setName("T4_TARGET");
        AbstractDataTransform extract = (AbstractDataTransform) factory.createNewTransform(
                ExtractTransformModel.getTransformTypeID(), job.getID());
        extract.addDataSource(source);
        extract.addDataTarget(target);
        job.getDataObjectsList().add(source);
        job.getDataObjectsList().add(target);
        job.getTransformsList().add(extract);
        job.getControlOrderedTransformsList().add(extract);

        DiagramTab tab = new DiagramTab(mdlJob);
        DiagramModel mdl = tab.getDiagramPanel().getDiagramModel();

        assertSame(mdlJob, mdl.getJobModel());
        IDiagramNode nodeSource = single(mdl.getNodes(source));
        IDiagramNode nodeExtract = single(mdl.getNodes(extract));
        IDiagramNode nodeTarget = single(mdl.getNodes(target));
        assertTrue(nodeSource instanceof IDataNode);
        assertTrue(nodeTarget instanceof IDataNode);
        assertTrue(nodeExtract instanceof IDataTransformNode);
        assertEquals(3, mdl.getAllNodes().size());

        IDiagramLink in = mdl.getLink(nodeSource.getId(), nodeExtract.getId());
        IDiagramLink out = mdl.getLink(nodeExtract.getId(), nodeTarget.getId());
        assertSame(nodeSource, in.getFromNode());
        assertSame(nodeExtract, in.getToNode());
        assertSame(nodeExtract, out.getFromNode());
        assertSame(nodeTarget, out.getToNode());
        assertEquals(null, mdl.getLink(nodeSource.getId(), nodeTarget.getId()));

        // Each data node keeps its place in the job, so that a reopened diagram finds it again.
        assertEquals(nodeSource.getId(),
                ((IUIPlacement) job.getDataObjectsPlacement().get(source).getUIPlacements().get(0)).getNodeId());
    }

    /**
     * A Forecasting step's output tables stay with the step, and its report document where it was
     * moved, when the job is saved and opened again.
     */
    @Test
    public void forecastingOutputsOfAReopenedJobStandWhereTheyStood() throws Exception {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        IJob job = mdlJob.getJob();
        HPFTransformModel hpf = newForecastingStep(mdlJob);
        // the outputs are chosen in the open job, as on the step's tabs
        DiagramModel mdl = openDiagram(mdlJob).getDiagramModel();
        hpf.addTargetTable("OUT");
        hpf.addTargetTable("OUTSTAT");
        IDocument doc = hpf.createHPFDocument("T4_REPORT");
        hpf.addDataTarget(doc);
        mdl.setLocation(single(mdl.getNodes(doc)), null, new Point(600, 30));
        assertTrue(mdl.save());

        DesignTimeJobModel loadedJob = DesignTimeJobModel.createModelForExistingJob(job.getID());
        HPFTransformModel loaded = (HPFTransformModel) loadedJob.getJob().getTransforms()[0];
        DiagramModel loadedMdl = new DiagramTab(loadedJob).getDiagramPanel().getDiagramModel();
        assertEquals(new Point(600, 30), single(loadedMdl.getNodes(loaded.getHPFDocument())).getSpotLocation(1, null));
        assertTrue(single(loadedMdl.getNodes(loaded.getForecastsOfVariablesTable())) instanceof IWorkTableNode);
        assertTrue(single(loadedMdl.getNodes(loaded.getStatisticsOfFitTable())) instanceof IWorkTableNode);
    }

    /**
     * A report chosen on a Forecasting step that has output tables stands beside it at once,
     * linked from a port of its own, on no other node (here a target table one step along).
     */
    @Test
    public void forecastingReportStandsBesideTheStepLinkedFromIt() {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        HPFTransformModel hpf = newForecastingStep(mdlJob);
        DiagramPanel pnl = openDiagram(mdlJob);
        pnl.setCollapse(false);
        DiagramModel mdl = pnl.getDiagramModel();
        PFDAbstractNode nodeStep = (PFDAbstractNode) single(mdl.getNodes(hpf));
        IPhysicalTable target = mdlJob.getObjectFactory().createNewPhysicalTable(mdlJob.getJob().getID());
        mdlJob.getJob().getDataObjectsList().add(target);
        mdl.setLocation(single(mdl.getNodes(target)), null, new Point(nodeStep.getX() + 345, nodeStep.getY()));
        hpf.addDataTarget(target);
        // the click that opens the step's properties sets the point where new nodes are dropped
        mdl.setDropLocation(nodeStep.getSpotLocation(1, null));
        hpf.addTargetTable("OUT");
        hpf.addTargetTable("OUTSTAT");
        IDocument doc = hpf.createHPFDocument("T4_REPORT");
        hpf.addDataTarget(doc);

        PFDAbstractNode nodeDoc = (PFDAbstractNode) single(mdl.getNodes(doc));
        assertEquals(4, mdl.getLink(((IDiagramNode) nodeStep).getId(), ((IDiagramNode) nodeDoc).getId()).getFromNodePortIndex());
        assertEquals(5, nodeStep.getNumOutputPorts());
        assertFalse(nodeDoc.getBounds().intersects(nodeStep.getBounds()));
        for (Object o : hpf.getDataTargetList())
            assertTrue(o == doc || !nodeDoc.getBounds().intersects(((PFDPrimitive) single(mdl.getNodes((IObject) o))).getBounds()));
    }

    /**
     * An output cleared on a Forecasting step leaves with its node, link and port, so that the
     * outputs left and one chosen in the same go are each linked from a port of their own; so
     * does the report once no printout is chosen.
     */
    @Test
    public void clearedForecastingOutputTakesItsPortAlong() {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        HPFTransformModel hpf = newForecastingStep(mdlJob);
        DiagramModel mdl = openDiagram(mdlJob).getDiagramModel();
        hpf.addTargetTable("OUT");
        hpf.addTargetTable("OUTSTAT");
        hpf.addTargetTable("OUTEST");
        IDocument doc = hpf.createHPFDocument("T4_REPORT");
        hpf.addDataTarget(doc);
        IWorkTable estimates = (IWorkTable) hpf.getModelParameterEstimatesTable();
        hpf.removeTargetTable("OUTEST");
        hpf.addTargetTable("OUTSUM");
        hpf.removeDataTarget(doc);

        IDiagramNode step = single(mdl.getNodes(hpf));
        assertEquals(4, step.getNumOutputPorts());
        for (int i = 0; i < 3; i++)
            assertEquals(i + 1, fromPortIndex(mdl, step, hpf.getDataTargets()[i]));
        assertTrue(mdl.getNodes(estimates) == null || mdl.getNodes(estimates).isEmpty());
        assertTrue(mdl.getNodes(doc) == null || mdl.getNodes(doc).isEmpty());
    }

    /**
     * A step's work tables (a Lookup's error and exception tables) stand beside the step, linked
     * from it, move with it and are picked there; with the diagram collapsed they are hidden.
     */
    @Test
    public void workTableIsDrawnBesideItsStep() {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        LookupTransformModel lookup = (LookupTransformModel) mdlJob.getObjectFactory().createNewTransform(
                LookupTransformModel.getTransformTypeID(), mdlJob.getJob().getID());
        mdlJob.getJob().getTransformsList().add(lookup);
        DiagramPanel pnl = openDiagram(mdlJob);
        DiagramModel mdl = pnl.getDiagramModel();
        pnl.setCollapse(false);
        IWorkTable errors = mdlJob.getObjectFactory().createNewWorkTable(lookup.getID());
        lookup.setErrorTable(errors);
        IDiagramNode step = single(mdl.getNodes(lookup));
        IDiagramNode table = single(mdl.getNodes(errors));
        assertSame(table, mdl.getLink(step.getId(), table.getId()).getToNode());
        // the exception table, a second work table, is linked from a port of its own
        IWorkTable exceptions = mdlJob.getObjectFactory().createNewWorkTable(lookup.getID());
        lookup.setExceptionTable(exceptions);
        assertEquals(2, mdl.getLink(step.getId(), single(mdl.getNodes(exceptions)).getId()).getFromNodePortIndex());

        mdl.setLocation(step, null, new Point(300, 200));
        Rectangle r = ((PFDPrimitive) table).getBounds();
        assertTrue(r.x > 300 + ((PFDPrimitive) step).getBounds().width);
        assertTrue(r.y > 200 + ((PFDPrimitive) step).getBounds().height);
        assertSame(table, pnl.pickPrimitive(r.x + r.width / 2, r.y + r.height / 2));
        pnl.setCollapse(true);
        assertEquals(null, pnl.pickPrimitive(r.x + r.width / 2, r.y + r.height / 2));
        // without its error table, as unticked on the Errors tab, the step keeps one port for the exception table
        lookup.setErrorTable(null);
        assertEquals(2, step.getNumOutputPorts());
        assertEquals(1, fromPortIndex(mdl, step, exceptions));
    }

    /**
     * A diagram built with its job shows the job's objects at once and follows later changes; a
     * failed drop (its object's metadata cannot be read) leaves it following them still.
     */
    @Test
    public void diagramBuiltWithAJobFollowsTheJobAfterAFailedDrop() throws Exception {
        DesignTimeJobModel mdlJob = new DesignTimeJobModel() {
            {
                IJob job = getObjectFactory().createJob(createIDForNewObject("t4folder"));
                m_props.put("Job", job);
                setMainObject(job);
            }

            public void loadFromOMR(IPersistableObject obj, MdFactory factory) {
                throw new ServerException("loadFromOMR: unreadable");
            }
        };
        IPhysicalTable source = mdlJob.getObjectFactory().createNewPhysicalTable(mdlJob.getJob().getID());
        mdlJob.getJob().getDataObjectsList().add(source);
        DiagramModel mdl = new DiagramModel(mdlJob);
        single(mdl.getNodes(source));

        MdFactory factory = Workspace.getMdFactory();
        CMetadata table = factory.createComplexMetadataObject(factory.createObjectStore(), "T4_DROPPED", "PhysicalTable",
                MdRepository.get().getRepositoryID());
        try {
            mdl.dropDataObject(new Point(10, 10), table);
        } catch (ServerException e) {
            // the failure reaches the caller
        }
        IPhysicalTable target = mdlJob.getObjectFactory().createNewPhysicalTable(mdlJob.getJob().getID());
        mdlJob.getJob().getDataObjectsList().add(target);
        single(mdl.getNodes(target));
    }

    /**
     * Opening a diagram panel on a job records no undo edit for its initial flow direction, so
     * undo afterwards undoes the user's own edit and does not fail.
     */
    @Test
    public void openingADiagramPanelLeavesUndoToTheUsersEdits() {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        new WADiagramPanel(new WADiagramModel(mdlJob.getJob()));
        mdlJob.getJob().setName("T4_RENAMED");
        mdlJob.getUndoManager().undo();
        assertFalse(mdlJob.getUndoManager().canUndo());
    }

    /** A diagram saved with its elements in a namespace reads back each element's own text. */
    @Test
    public void namespacedDiagramReadsBackItsValues() throws Exception {
        List notes = new ArrayList();
        DiagramUtil.getObjectsFromXML("<ShapeList xmlns=\"urn:t4\"><StickyNoteNode><NodeId>N1</NodeId>"
                + "<PositionX>10</PositionX></StickyNoteNode></ShapeList>", new ArrayList(), new ArrayList(), notes, null);
        assertEquals("N1", ((IDiagramStickyNote) notes.get(0)).getId());
    }

    /**
     * A dropped step whose default settings, or a dropped generated transformation whose
     * definition, cannot be read from metadata ends its undo step: the user's next edit is undone
     * on its own.
     */
    @Test
    public void failedTransformDropsEndTheirUndoSteps() throws Exception {
        DesignTimeJobModel mdlJob = new DesignTimeJobModel() {
            private IObjectFactory m_unreadable;
            {
                IJob job = getObjectFactory().createJob(createIDForNewObject("t4folder"));
                m_props.put("Job", job);
                setMainObject(job);
            }

            public IObjectFactory getObjectFactory() {
                final IModel model = this;
                if (m_unreadable == null)
                    m_unreadable = new ObjectFactory(model) {
                        public ITransform createNewTransform(String sType, String sJobID) {
                            return new SortTransformModel(model.createIDForNewObject(sJobID), model) {
                                public String getType() {
                                    return SortTransformModel.getTransformTypeID();
                                }

                                public void addDefaultSettings() {
                                    throw new MdException("addDefaultSettings: unreadable");
                                }
                            };
                        }

                        public IGeneratedTransformDefinition createGeneratedTransformDefinition(String sID) {
                            return (IGeneratedTransformDefinition) Proxy.newProxyInstance(getClass().getClassLoader(),
                                    new Class[] { IGeneratedTransformDefinition.class }, (proxy, m, args) -> {
                                        throw new MdException("loadFromOMR: unreadable");
                                    });
                        }
                    };
                return m_unreadable;
            }
        };
        DiagramModel mdl = new DiagramModel(mdlJob);
        MdFactory factory = Workspace.getMdFactory();
        CMetadata prototype = factory.createComplexMetadataObject(factory.createObjectStore(), "T4_GENERATED", "Prototype",
                MdRepository.get().getRepositoryID());
        for (Callable<Boolean> drop : Arrays.<Callable<Boolean>>asList(() -> mdl.dropTransform(new Point(10, 10), new SASExtract()),
                () -> mdl.dropDataObject(new Point(10, 10), prototype))) {
            assertFalse(closingItsMessage(drop));
            mdlJob.getJob().setName("T4_RENAMED");
            mdlJob.getUndoManager().undo();
            assertEquals(null, mdlJob.getJob().getName());
        }
    }

    /**
     * A note copied with its text is pasted with it, and an edit of the pasted note is undone back
     * to the pasted text.
     */
    @Test
    public void copiedNoteIsPastedWithItsText() throws Exception {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        DiagramModel mdl = openDiagram(mdlJob).getDiagramModel();
        StickyNoteNode note = new StickyNoteNode();
        mdl.addStickyNote(note);
        note.setText("Load TD first");
        IDiagramStickyNote pasted = new PFDCopyPasteSerializer(new CopyContainer(new IPersistableObject[0], new Point[0],
                new IDiagramStickyNote[] { note }, new Point[] { new Point() }), mdlJob).getNotes()[0];
        assertEquals("Load TD first", ((StickyNoteNode) pasted).getText());
        mdl.addStickyNote(pasted);
        ((StickyNoteNode) pasted).getTextPane().replaceSelection("!");
        mdlJob.getUndoManager().undo();
        assertEquals("Load TD first", ((StickyNoteNode) pasted).getText());
    }

    /**
     * A control link drawn between two steps that each have one control port on the linked side
     * stays shown with the control order hidden, as the control order draws it.
     */
    @Test
    public void drawnControlLinkBetweenSingleControlPortsStaysShown() {
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        DiagramModel mdl = openDiagram(mdlJob).getDiagramModel();
        mdl.setControlOrderVisible(false);
        IDiagramNode[] nodes = new IDiagramNode[2];
        for (int i = 0; i < 2; i++) {
            ITransform inner = mdlJob.getObjectFactory().createNewTransform(JobTransformModel.getTransformTypeID(), mdlJob.getJob().getID());
            mdlJob.getJob().getTransformsList().add(inner);
            nodes[i] = single(mdl.getNodes(inner));
        }
        PFDLink link = mdl.createLink(nodes[0].getOutputPort(0), nodes[1].getInputPort(0));
        assertTrue(link.isVisible());
        assertTrue(link.isLayoutAffected());
    }

    /** A Forecasting step made in the job. */
    private static HPFTransformModel newForecastingStep(DesignTimeJobModel mdlJob) {
        HPFTransformModel hpf = (HPFTransformModel) mdlJob.getObjectFactory().createNewTransform(
                HPFTransformModel.getTransformTypeID(), mdlJob.getJob().getID());
        mdlJob.getJob().getTransformsList().add(hpf);
        return hpf;
    }

    /** The diagram of the job, open in the job editor with its run and validate models. */
    private static DiagramPanel openDiagram(DesignTimeJobModel mdlJob) {
        DiagramTab tab = new DiagramTab(mdlJob);
        tab.setRunModel(RunModelFactory.getInstance().createRunModel(mdlJob.getJob()));
        tab.setValidateModel(ValidateModelFactory.getInstance().createValidateModel(mdlJob.getJob()));
        return tab.getDiagramPanel();
    }

    /** The step's output port that the link to the object leaves from, as the step's node numbers its ports now. */
    private static int fromPortIndex(DiagramModel mdl, IDiagramNode step, IObject obj) {
        return step.getOutputPortIndex(((PFDLink) mdl.getLink(step.getId(), single(mdl.getNodes(obj)).getId())).getFromPort());
    }

    /** Runs a drop that shows an error message, and closes the message as the user does. */
    private static boolean closingItsMessage(Callable<Boolean> drop) throws Exception {
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(w::dispose);
                        return;
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        try {
            return drop.call();
        } finally {
            closer.join();
        }
    }

    private static IDiagramNode single(List nodes) {
        assertEquals(1, nodes.size());
        return (IDiagramNode) nodes.get(0);
    }
}
