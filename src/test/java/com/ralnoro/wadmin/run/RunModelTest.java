/*
 * Tests a run model that submits a generated job's code segments to an application server and
 * reports run events to listeners. Each test builds a fresh model through createRunModel and
 * attaches a Recorder; the Recorder's latch lets the test wait for one awaited event type before
 * it checks the model's state. Events arrive from both a run thread and a parsing thread, so
 * Recorder records them under a lock and sorted regroups them for the order check. The home and
 * metadata folders are set once for the class, before any model is built.
 */
package com.ralnoro.wadmin.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.UserWrittenTransformModel;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunModelTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    @BeforeClass
    public static void setUpFolders() throws Exception {
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t4home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t4metadata").getPath());
    }

    /** Records the run events a listener hears, and opens the latch on the one awaited. */
    private static class Recorder implements RunModelListener {
        /**
         * Holds every event type in arrival order, while m_lCompleted keeps only SegmentCompleted
         * events for the per-segment checks.
         */
        final List<String> m_lTypes = new ArrayList<String>();
        final List<RunEvent> m_lCompleted = new ArrayList<RunEvent>();
        /**
         * With a count of one, the first awaited event opens the latch and any later ones have no
         * further effect.
         */
        final CountDownLatch m_latch = new CountDownLatch(1);
        final String m_sAwaited;

        Recorder(String sAwaited) {
            m_sAwaited = sAwaited;
        }

        public void modelChanged(RunModelEvent ev) {
        }

        /**
         * Synchronized because both the run thread and the parsing thread call this method.
         */
        public synchronized void runEventHappened(RunEvent ev) {
            m_lTypes.add(ev.getType());
            if ("SegmentCompleted".equals(ev.getType()))
                m_lCompleted.add(ev);
            if (m_sAwaited.equals(ev.getType()))
                m_latch.countDown();
        }

        void await() throws InterruptedException {
            // Waits up to 20 seconds; the failure message lists the events heard so far.
            assertTrue("no " + m_sAwaited + " in " + m_lTypes, m_latch.await(20, TimeUnit.SECONDS));
        }
    }

    /** A job's code, a segment for the job and one for its user-written step, as the job editor runs it. */
    private static RunModel createRunModel(Recorder recorder, WsAppServer server) throws Exception {
        // Adds the one user-written step to the job's control order, so the job yields two
        // segments: the job first, then the step.
        DesignTimeJobModel mdlJob = DesignTimeJobModel.createModelForNewJob("t4folder");
        IJob job = mdlJob.getJob();
        job.setName("t4job");
        AbstractDataTransform step = (AbstractDataTransform) mdlJob.getObjectFactory().createNewTransform(
                UserWrittenTransformModel.getTransformTypeID(), job.getID());
        step.setName("t4step");
        step.setUseUserWrittenCode(true);
        step.getUserWrittenCode().setUserWrittenCode("data work.t4;\n  x = 1;\nrun;\n");
        job.getControlOrderedTransformsList().add(step);

        RunModel mdlRun = RunModelFactory.getInstance().createRunModel(job);
        mdlRun.addListener(recorder);
        // The code session is opened before the server is handed to the model;
        // runNeedsAnOpenCodeSession shows that run refuses to start once the session is closed.
        server.openSASCodeSession();
        mdlRun.setSASAppServer(server);
        mdlRun.setCodeSegments(job.getCodeSegments(new CodeGenerationEnvironment(null)));
        return mdlRun;
    }

    @Test
    public void runSubmitsEachSegmentAndReportsItsParsedLog() throws Exception {
        Recorder recorder = new Recorder("RunCompleted");
        RunModel mdlRun = createRunModel(recorder, WsAppServer.createAppServer("t4server"));
        ICodeSegment[] aSegments = mdlRun.getCodeSegments();
        assertEquals(2, aSegments.length);

        mdlRun.run();
        recorder.await();
        // The parsing thread rewinds the model just after it fires RunCompleted.
        for (int i = 0; i < 100 && (mdlRun.getRunState() != RunModel.INACTIVE || mdlRun.getCurrentCodeSegment() != 0); i++)
            Thread.sleep(50);

        // For each segment, Started and Parsing come from the run thread and Completed from the
        // parsing thread; sorted puts the completions last so the list is the same on every run.
        assertEquals(Arrays.asList("RunStarted", "SegmentStarted", "SegmentParsing", "SegmentStarted",
                "SegmentParsing", "SegmentCompleted", "SegmentCompleted", "RunCompleted"),
                sorted(recorder.m_lTypes));
        assertEquals(RunModel.INACTIVE, mdlRun.getRunState());
        assertEquals(0, mdlRun.getCurrentCodeSegment());
        assertTrue(mdlRun.getHasRun());

        // The step's results carry the step and the log of its submitted code, which has no errors.
        RunEvent evStep = recorder.m_lCompleted.get(1);
        assertSame(aSegments[1], evStep.getCodeSegment());
        RunResults results = evStep.getResults();
        assertSame(aSegments[1].getModelObject(), results.getModelObject());
        assertEquals(RunResults.SUCCESSFUL, results.getStatus());
        assertEquals(0, results.getErrors().length);
        String sLog = String.join("\n", results.getLog().getLineArray());
        assertTrue(sLog, sLog.contains("x = 1;"));
    }

    @Test
    public void stepPausesAfterOneSegmentAndStopRewinds() throws Exception {
        Recorder recorder = new Recorder("SegmentCompleted");
        RunModel mdlRun = createRunModel(recorder, WsAppServer.createAppServer("t4server"));

        // step submits only the first segment and then pauses with the current index at 1.
        mdlRun.step();
        recorder.await();
        for (int i = 0; i < 100 && mdlRun.getRunState() != RunModel.PAUSED; i++)
            Thread.sleep(50);
        assertEquals(RunModel.PAUSED, mdlRun.getRunState());
        assertEquals(1, mdlRun.getCurrentCodeSegment());
        assertSame(mdlRun.getCodeSegments()[0], recorder.m_lCompleted.get(0).getCodeSegment());

        // The state is asserted right after stop with no wait, so stop rewinds to INACTIVE and
        // segment 0 before it returns.
        mdlRun.stop();
        assertEquals(RunModel.INACTIVE, mdlRun.getRunState());
        assertEquals(0, mdlRun.getCurrentCodeSegment());
    }

    @Test
    public void failedServerResetAbortsTheRunBeforeAnySegment() throws Exception {
        Recorder recorder = new Recorder("RunAborted");
        // This server's reset always throws, so the run fails before it submits any segment.
        WsAppServer server = new WsAppServer("t4server", null) {
            public void resetServer() {
                throw new WsAppServerFailException("reset failed");
            }
        };
        RunModel mdlRun = createRunModel(recorder, server);

        mdlRun.run();
        recorder.await();
        // A run that went on past the failed reset would start its segments within this wait.
        Thread.sleep(500);
        // Compared without sorted because no segment or parsing events should occur, only the
        // start and the abort.
        assertEquals(Arrays.asList("RunStarted", "RunAborted"), recorder.m_lTypes);
        assertEquals(RunModel.INACTIVE, mdlRun.getRunState());
        assertEquals(0, mdlRun.getCurrentCodeSegment());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void runNeedsAnOpenCodeSession() throws Exception {
        WsAppServer server = WsAppServer.createAppServer("t4server");
        RunModel mdlRun = createRunModel(new Recorder("RunCompleted"), server);
        // The session is closed after the model was given its server and segments, so only run
        // itself can detect it.
        server.closeSASCodeSession();
        mdlRun.run();
    }

    /** Events of the run thread and the parsing thread interleave; each thread's own order is kept. */
    private static List<String> sorted(List<String> lTypes) {
        // Moves the completion events to the end and keeps each group's own order; for example,
        // RunStarted, SegmentStarted, SegmentParsing, SegmentCompleted, SegmentStarted,
        // SegmentParsing, SegmentCompleted, RunCompleted becomes RunStarted, SegmentStarted,
        // SegmentParsing, SegmentStarted, SegmentParsing, SegmentCompleted, SegmentCompleted,
        // RunCompleted.
        List<String> l = new ArrayList<String>();
        for (String s : lTypes)
            if (!"SegmentCompleted".equals(s) && !"RunCompleted".equals(s))
                l.add(s);
        for (String s : lTypes)
            if ("SegmentCompleted".equals(s) || "RunCompleted".equals(s))
                l.add(s);
        return l;
    }
}
