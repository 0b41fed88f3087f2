/*
 * Builds an XML template list for each kind of start object, naming the associations to read at
 * each level. It passes that list, with one starting association, to getMetadataAllDepths, so the
 * metadata below the object is fetched in a single call.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads in one request the metadata below a job, an activity or a step that code generation
 * walks through, before the generators read their associations.
 */
public class GetMetadataUtil {

  /** The same flags the job generator uses to read the step order of a job. */
  private static final int FLAGS = 524316;

  /**
   * Names the associations of a step and of the classifier maps under it; the activity template
   * adds its own before this, and the job template adds the job's, so each level also covers the
   * levels below it.
   */
  private static final String STEP_TEMPLATE =
          "<TransformationStep TransformRole=\"\">"
        + "<Transformations/><Activities/><ComputeLocations/><Properties/><PropertySets/>"
        + "<PredecessorDependencies/><SuccessorDependencies/><TriggeredEvents/><SourceCode/>"
        + "</TransformationStep>"
        + "<ClassifierMap><ClassifierSources/><ClassifierTargets/><Steps/><FeatureMaps/>"
        + "<ComputeLocations/><SourceCode/></ClassifierMap>";

  private static final String ACTIVITY_TEMPLATE =
          "<TransformationActivity><Steps/><Jobs/></TransformationActivity>" + STEP_TEMPLATE;

  private GetMetadataUtil() {
  }

  public static void getJobMetadata(Job job) throws MdException, RemoteException {
    get(job, "JobActivities", "<Job><JobActivities/><TriggeredEvents/><Properties/><PropertySets/>"
            + "<SourceCode/></Job>" + ACTIVITY_TEMPLATE);
  }

  public static void getTransformationActivityMetadata(TransformationActivity activity)
          throws MdException, RemoteException {
    get(activity, "Steps", ACTIVITY_TEMPLATE);
  }

  public static void getTransformationStepMetadata(TransformationStep step) throws MdException, RemoteException {
    get(step, "Transformations", STEP_TEMPLATE);
  }

  /**
   * The association list holds only the one name the walk starts from, the templates are wrapped
   * in a TEMPLATES element, and the second argument is passed as null.
   */
  private static void get(CMetadata meta, String association, String template) throws MdException, RemoteException {
    List complexAttr = new ArrayList(1);
    complexAttr.add(association);
    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(meta, null, complexAttr,
            "<TEMPLATES>" + template + "</TEMPLATES>", FLAGS);
  }
}
