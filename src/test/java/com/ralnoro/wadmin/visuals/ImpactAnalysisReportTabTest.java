package com.ralnoro.wadmin.visuals;

import static org.junit.Assert.assertEquals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdFactoryImpl;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.workspace.Workspace;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The impact and reverse impact reports of a table (the model that the impact views' report tab
 * fills), over a repository in which job T6 JOB reads T6_A and writes T6_B through one step.
 */
public class ImpactAnalysisReportTabTest {

    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();

    private static MdFactory s_factory;
    private static MdObjectStore s_store;

    @BeforeClass
    public static void setUpRepository() throws Exception {
        System.setProperty(Workspace.HOME_PROPERTY, s_folder.newFolder("t6home").getPath());
        System.setProperty(MdRepository.DIR_PROPERTY, s_folder.newFolder("t6metadata").getPath());
        // The properties come before the reset so the repository is opened over this class's
        // folders.
        MdRepository.reset();
        // As the program's start does: the report's nodes take the application's icons and ask
        // its view factory whether a job can be opened.
        new AppIconFactory();
        AppViewFactory.setInstance(new AppViewFactory());
        s_factory = new MdFactoryImpl();
        s_store = s_factory.createObjectStore();
    }

    /**
     * Every object goes into the shared s_store, so one updatedMetadataAll call writes them all.
     */
    private static CMetadata make(String type, String name) throws Exception {
        return s_factory.createComplexMetadataObject(s_store, name, type, MdRepository.get().getRepositoryID());
    }

    /** Adds each object to the other's association, as the metadata server keeps both ends. */
    private static void link(CMetadata a, String toB, CMetadata b, String toA) {
        a.mdList(toB).add(b);
        b.mdList(toA).add(a);
    }

    /** The tree as lines "depth type name". */
    private static String render(ImpactAnalysisReportTab.cTreeNode node, int depth) {
        StringBuilder sb = new StringBuilder();
        sb.append(depth).append(' ').append(node.getType()).append(' ').append(node.getName()).append('\n');
        for (int i = 0; i < node.getChildCount(); i++)
            sb.append(render((ImpactAnalysisReportTab.cTreeNode) node.getChildAt(i), depth + 1));
        return sb.toString();
    }

    private static String report(Classifier table, boolean forward) throws Exception {
        // forward true gives the impact report, false the reverse impact report.
        ImpactAnalysisReportTab.cTableTreeModel model = new ImpactAnalysisReportTab.cTableTreeModel(table, forward);
        model.populateStore();
        model.moveDataToModel();
        return render((ImpactAnalysisReportTab.cTreeNode) model.getRoot(), 0);
    }

    @Test
    public void impactOfTheSourceReachesTheJobAndTheTargetAndReverseImpactGoesBack() throws Exception {
        Classifier a = (Classifier) make("PhysicalTable", "T6_A");
        Classifier b = (Classifier) make("PhysicalTable", "T6_B");
        CMetadata job = make("Job", "T6 JOB");
        job.mdSet("PublicType", "Job");
        CMetadata activity = make("TransformationActivity", "T6 activity");
        CMetadata step = make("TransformationStep", "T6 loader");
        CMetadata map = make("ClassifierMap", "T6 map");
        // The chain runs table A to map to table B, then map to step to activity to job. The
        // report must walk the whole chain to reach the job.
        link(map, "ClassifierSources", a, "SourceClassifierMaps");
        link(map, "ClassifierTargets", b, "TargetClassifierMaps");
        link(map, "Steps", step, "Transformations");
        link(step, "Activities", activity, "Steps");
        link(activity, "Jobs", job, "JobActivities");
        s_store.updatedMetadataAll();

        // The activity and the map never show. The step and the other table hang under the job at
        // depth 2.
        assertEquals("0 PhysicalTable T6_A\n"
                + "1 Job T6 JOB\n"
                + "2 TransformationStep T6 loader\n"
                + "2 PhysicalTable T6_B\n", report(a, true));
        // The reverse report goes from T6_B back to T6_A through the same job and step.
        assertEquals("0 PhysicalTable T6_B\n"
                + "1 Job T6 JOB\n"
                + "2 TransformationStep T6 loader\n"
                + "2 PhysicalTable T6_A\n", report(b, false));
    }
}
