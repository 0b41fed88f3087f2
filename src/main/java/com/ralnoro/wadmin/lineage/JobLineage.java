/*
 * Builds lineage for a job by fetching its metadata from the metadata server and writing resources
 * and relationships into the RelationshipWorkUnit through LineageHelpers. getJobLineage is the
 * entry point: it walks the job's activities, steps and transformations and records source and
 * target tables with their columns, business rules, mining models, feature maps, HPF output
 * documents and nested jobs, recursing into each nested job. When a repository named BILineage
 * exists, each table is also looked up there, and its group and feature chains are followed
 * through findSourceTransformationsForBI, findBILineageItemsForColumns, processFeature and
 * processFeatureTargets. Fetched objects are cached per instance in maps keyed by ID, and
 * m_lPopulatedJobs records visited jobs so that cycles end. findBILineageRepository must set
 * m_BIReposID and the existence flag before any BI lookup, and getJobLineage calls it for every
 * job it processes.
 */
package com.ralnoro.wadmin.lineage;

import com.ralnoro.dmv.relationship.ox.RelationshipWorkUnit;
import com.ralnoro.dmv.relationship.ox.Resource;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This top level class gets lineage for an entire Job
 *
 */
public class JobLineage
{
    // maintain a reference to the work unit that results of this processing is loaded into
    protected RelationshipWorkUnit m_wu;
    // hold the ReposID for the "BILineage" repository
    String m_BIReposID;
    // flag to keep track of whether or not the BI Lineage repository is available
    boolean m_doesBILineageRepositoryExist;

    // several maps to hold the objects found during metadata traversal
    // to keep database hits to a minimum
    Map<String, BrowseMetadataInterface> m_realObjects = new HashMap<String, BrowseMetadataInterface>();
    /**
     * Cache of feature objects fetched by getFeatureMetadata, keyed by repository ID. As with the
     * other maps here, an entry is put only after browseFetch returns, so a fetch that throws
     * leaves no entry and the next request for that ID goes to the server again.
     */
    Map<String, BrowseMetadataInterface> m_features = new HashMap<String, BrowseMetadataInterface>();
    /**
     * Cache of feature maps fetched by getFeatureMapMetadata, keyed by repository ID.
     */
    Map<String, BrowseMetadataInterface> m_featureMaps = new HashMap<String, BrowseMetadataInterface>();
    /**
     * Cache of groups fetched by getGroupMetadata, keyed by repository ID; callers fetch groups to
     * read their ActualObject properties.
     */
    Map<String, BrowseMetadataInterface> m_groups = new HashMap<String, BrowseMetadataInterface>();
    /**
     * Cache of tables fetched by getTableMetadata, keyed by repository ID, so a table used as a
     * source or target by several steps or jobs is fetched once per instance.
     */
    Map<String, BrowseMetadataInterface> m_tables = new HashMap<String, BrowseMetadataInterface>();
    /**
     * Cache used by getTableMetadataForBILineage, kept apart from m_tables although both are
     * filled with the same attributes and template.
     */
    Map<String, BrowseMetadataInterface> m_BItables = new HashMap<String, BrowseMetadataInterface>();
    /**
     * Cache of jobs fetched by getJobMetadata, keyed by the SimpleObject ID rather than by
     * repository ID.
     */
    Map<String, BrowseMetadataInterface> m_jobs = new HashMap<String, BrowseMetadataInterface>();

    // list to keep track of Jobs that have been populated
    // this is to prevent infinite recursion
    // cycles in Jobs are created when the metadata for a
    // job invokes another job, and that job calls back to the
    // original job
    protected List m_lPopulatedJobs;

    /**
     * Creates a new instance of JobLineage
     * @param wu
     */
    public JobLineage(RelationshipWorkUnit wu)
    {
        // Every LineageHelpers call in this class writes into this one work unit, so one instance
        // gathers the lineage of a job and of all jobs reached from it.
        m_wu = wu;
        // Holds job IDs; contains() compares them with equals(), so two wrappers whose getID()
        // values are equal count as one visit.
        m_lPopulatedJobs = new ArrayList();
    }

    /**
     * Performs lineage discovery for the provided Job, filtering out
     * any Jobs that have not been modified since the provided date
     *
     * @param simpleJob Job to perform lineage for
     * @param afterDate Date to filter Jobs by (null for "no filter")
     */
    protected void getJobLineage(SimpleObject simpleJob, Date afterDate)
    {
        // Served from m_jobs when present; a null result means the fetch failed or returned
        // nothing.
        BrowseMetadataInterface browseJob = getJobMetadata(simpleJob);
        
        // If no metadata was returned, skip this Job
        if (browseJob == null)
        {
            // The job is skipped without being recorded in m_lPopulatedJobs, so a later call for
            // the same job tries the fetch again.
            StringBuffer sb = new StringBuffer();
            sb.append("Job \"");
            sb.append(simpleJob.getName());
            sb.append("\" was not processed because metadata could not be retrieved");
            Workspace.getDefaultLogger().debug(sb.toString());
            return;
        }

        // If this job has already been processed, return to prevent recursion
        if (m_lPopulatedJobs.contains(simpleJob.getID()))
        {
            // A job reached a second time, whether through a cycle or from two parent jobs, adds
            // nothing more; its relationships were written on the first visit.
            return;
        }
        // add Job ID to list of populated Jobs
        else
        {
            // The ID is recorded before the date filter and before any nested job is followed, so
            // a recursive call for this job returns at once, and a job rejected by the date filter
            // is not reconsidered by this instance.
            m_lPopulatedJobs.add(simpleJob.getID());
        }

        // If the user elected to filter Jobs by date
        if (afterDate != null)
        {
            // The job is skipped only when afterDate is strictly later than this date, so a job
            // modified exactly at afterDate is still processed.
            Date updateDate = browseJob.getModifyDateAsDate();

            // If this Job was NOT updated after the selected filter date
            if (afterDate.compareTo(updateDate) > 0)
            {
                // Example: when afterDate is one day after the modify date, compareTo gives a
                // positive value and the job is logged and skipped; when the modify date is the
                // later one, processing continues.
                StringBuffer sb = new StringBuffer();
                sb.append("Job \"");
                sb.append(browseJob.getName());
                sb.append("\" was not processed because it has not been modified since the selected date");
                Workspace.getDefaultLogger().debug(sb.toString());
                return;
            }
        }

        // add the Job to the lineage workunit
        Resource wu_Job = LineageHelpers.addJobToWorkUnit(m_wu, browseJob);
        // Search for the BILineage repository
        findBILineageRepository();

        // If this metadata has any JF Jobs associated with it
        List alJFJobs = (List)browseJob.get("JFJobs");

        // By this point the job resource exists and findBILineageRepository has refreshed
        // m_BIReposID and m_doesBILineageRepositoryExist, which the table loops below read. Each
        // JF job is added as its own resource and linked as dependent on this job.
        if (alJFJobs != null)
        {
            for (int j = 0; j < alJFJobs.size(); j++)
            {
                BrowseMetadataInterface jfjob = (BrowseMetadataInterface)alJFJobs.get(j);
                Resource jfjobResource = LineageHelpers.addJFJobToWorkUnit(m_wu, jfjob);
                LineageHelpers.addJFJobAsDependentOnJob(m_wu, wu_Job, jfjobResource);
            }
        }

        // JobActivities and JFJobs come back populated because getJobPopulateAttributes asks for
        // them; a null list means none were returned.
        List alActivities = (List)browseJob.get("JobActivities");

        // For each activity
        if (alActivities != null)
        {
            for (int i = 0; i < alActivities.size(); i++)
            {
                BrowseMetadataInterface activity = (BrowseMetadataInterface)alActivities.get(i);

                if (activity != null)
                {
                    // Steps are populated through the TransformationActivity entry of
                    // getJobPopulateTemplate.
                    List alSteps = (List)activity.get("Steps");


                    // for each step
                    if (alSteps != null)
                    {
                        for (int j = 0; j < alSteps.size(); j++)
                        {
                            BrowseMetadataInterface step = (BrowseMetadataInterface)alSteps.get(j);

                            if (step != null)
                            {
                                // The step resource is created and tied to the job before its
                                // transformations are read, so every table, rule, model and
                                // document found below can be attached to transStep.
                                Resource transStep = LineageHelpers.addTransformationStepToWorkUnit(m_wu, step);
                                LineageHelpers.addTransformationStepToJob(m_wu, wu_Job, transStep);

                                // for each transformation in the step
                                List alTransformations = (List)step.get("Transformations");

                                // Transformations come from the TransformationStep template; this
                                // list is read again after the loop for the nested job case.
                                if (alTransformations != null)
                                {
                                    for (int k = 0; k < alTransformations.size(); k++)
                                    {
                                        // Each transformation goes through three independent
                                        // checks: table targets and sources for ClassifierMap and
                                        // Select, the business rule or mining role, and feature
                                        // maps.
                                        BrowseMetadataInterface cmap = (BrowseMetadataInterface)alTransformations.get(k);

                                        // Only these two native types have ClassifierTargets and
                                        // ClassifierSources in the job template; any other type
                                        // goes straight to the role checks further down.
                                        if (("ClassifierMap".equals(cmap.getNativeType())) ||
                                                ("Select".equals(cmap.getNativeType())))
                                        {
                                            // associate the targets for the transformation to the step
                                            List alTargets = (List)cmap.get("ClassifierTargets");
                                            // When ClassifierTargets is null, the step's own
                                            // TransformRole is checked for the queue writer roles
                                            // instead.
                                            if(alTargets != null)
                                            {
                                                for (int m = 0; m < alTargets.size(); m++)
                                                {
                                                    BrowseMetadataInterface target = (BrowseMetadataInterface)alTargets.get(m);

                                                    // Only the three table native types are linked as
                                                    // targets; any other target object is passed over.
                                                    if ((target != null) && ((target.getNativeType().equals("PhysicalTable")) || (target.getNativeType().equals("ExternalTable")) ||
                                                            (target.getNativeType().equals("WorkTable"))))
                                                    {
                                                        // Replaced with the copy fetched with Columns and
                                                        // TablePackage, which addColumsFromTable reads;
                                                        // repeat uses come from m_tables.
                                                        target = getTableMetadata(target);

                                                        // The target table is linked to both the step and
                                                        // the job, and then its columns are added under the
                                                        // step.
                                                        LineageHelpers.addTargetTableToStep(m_wu, target, transStep, wu_Job);
                                                        LineageHelpers.addColumsFromTable(m_wu, target, transStep);

                                                        // Also find and add target tables found via BILineage repository
                                                        if (m_doesBILineageRepositoryExist)
                                                        {
                                                            // findActualObject searches the BILineage repository
                                                            // for a Property whose Desc equals this table's
                                                            // repository ID and returns that property's first
                                                            // associated object, which is used as the table's
                                                            // group.
                                                            BrowseMetadataInterface group = findActualObject(target);

                                                            if (group != null)
                                                            {
                                                                // For a target only the group's source
                                                                // transformation chain is followed; column matching
                                                                // is done for sources alone.
                                                                findSourceTransformationsForBI(group,target);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Reached only when the ClassifierMap or Select has
                                                // no ClassifierTargets list. The role is read from
                                                // the step, not from the transformation.
                                                String sTransformRole = (String)step.get("TransformRole");
                                                if (sTransformRole != null)
                                                {
                                                    // Either queue writer role, compared without regard
                                                    // to case, selects this branch.
                                                    if (sTransformRole.equalsIgnoreCase("QueueWriter:HIDE")||sTransformRole.equalsIgnoreCase("IBMWSQWriter:HIDE"))
                                                    {
                                                        List lSourceTrans = (List)step.get("SourceTransformations");
                                                        if(lSourceTrans != null && lSourceTrans.size() > 0)
                                                        {
                                                            // Only the first source transformation is taken as
                                                            // the queue object and added as a dependent of the
                                                            // step; further entries are ignored.
                                                            BrowseMetadataInterface queueObject = (BrowseMetadataInterface)lSourceTrans.get(0);
                                                            LineageHelpers.addDependentObjectToStep(m_wu, queueObject, transStep);
                                                        }
                                                    }
                                                }
                                            }

                                            // associate the sources for the transformation to the step
                                            List alSources = (List)cmap.get("ClassifierSources");
                                            // A null ClassifierSources list leads to the queue
                                            // reader check on the step instead.
                                            if(alSources != null)
                                            {
                                                for (int m = 0; m < alSources.size(); m++)
                                                {
                                                    BrowseMetadataInterface source = (BrowseMetadataInterface)alSources.get(m);

                                                    // Uses the same three table types as for targets;
                                                    // other source objects are passed over.
                                                    if ((source != null) && ((source.getNativeType().equals("PhysicalTable")) || (source.getNativeType().equals("ExternalTable")) ||
                                                            (source.getNativeType().equals("WorkTable"))))
                                                    {
                                                        // Source tables are also fetched with their columns,
                                                        // but they are linked to the step only, not to the
                                                        // job.
                                                        source = getTableMetadata(source);
                                                        LineageHelpers.addSourceTableToStep(m_wu, source, transStep);
                                                        LineageHelpers.addColumsFromTable(m_wu, source, transStep);

                                                        // Also find source tables for BI lineage
                                                        if (m_doesBILineageRepositoryExist)
                                                        {
                                                            // A group found here is used twice: its source
                                                            // transformations build the feature chain, and its
                                                            // Members are matched by name against the table's
                                                            // Columns in findBILineageItemsForColumns.
                                                            BrowseMetadataInterface group = findActualObject(source);

                                                            if (group != null)
                                                            {
                                                                // Build the feature chains using BILineage
                                                                findSourceTransformationsForBI(group,source);

                                                                // Add the source columns for this group found in BILineage
                                                                findBILineageItemsForColumns(source, group);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                // Reader counterpart of the writer branch above,
                                                // reached when ClassifierSources is null.
                                                String sTransformRole = (String)step.get("TransformRole");
                                                if (sTransformRole != null)
                                                {
                                                    if (sTransformRole.equalsIgnoreCase("QueueReader:HIDE") || sTransformRole.equalsIgnoreCase("IBMWSQReader:HIDE"))
                                                    {
                                                        List lTargetTrans = (List)step.get("TargetTransformations");
                                                        if(lTargetTrans != null && lTargetTrans.size()>0)
                                                        {
                                                            // The first target transformation is the queue
                                                            // object; addStepAsDependentObject records the link
                                                            // in the opposite direction from
                                                            // addDependentObjectToStep, which the writer branch
                                                            // uses.
                                                            BrowseMetadataInterface queueObject = (BrowseMetadataInterface)lTargetTrans.get(0);
                                                            LineageHelpers.addStepAsDependentObject(m_wu, queueObject, transStep);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Handle Business Rules/Mining Results
                                        String sTransformRole = (String)cmap.get("TransformRole");
                                        // This role is read from the transformation itself, for
                                        // every native type, and the feature map check below uses
                                        // it again.
                                        if (sTransformRole != null)
                                        {
                                            // Compared without regard to case; each
                                            // SourceSpecification of a business rule
                                            // transformation is recorded on the step together with
                                            // the rule version.
                                            if (sTransformRole.equalsIgnoreCase("BusinessRule"))
                                            {
                                                List alSourceSpecs = (List)cmap.get("SourceSpecifications");
                                                if(alSourceSpecs != null)
                                                {
                                                    for (int m = 0; m < alSourceSpecs.size(); m++)
                                                    {
                                                        BrowseMetadataInterface sourceSpec = (BrowseMetadataInterface)alSourceSpecs.get(m);
                                                    	// The version depends only on the step, so every
                                                    	// specification of the same transformation gets the
                                                    	// same value; a missing version gives an empty
                                                    	// string.
                                                    	String sVersion = findBusinessRuleVersion(step);
                                                        LineageHelpers.addBusinessRuleToStep(m_wu, sourceSpec, transStep,sVersion);
                                                    }
                                                }
                                            }
                                            else if (sTransformRole.equalsIgnoreCase("ModelScoring") || sTransformRole.equalsIgnoreCase("MiningResults"))
                                            {
                                                // Both mining roles record each SourceSpecification
                                                // as a mining model on the step.
                                                List alSourceSpecs = (List)cmap.get("SourceSpecifications");
                                                if(alSourceSpecs != null)
                                                {
                                                    for (int m = 0; m < alSourceSpecs.size(); m++)
                                                    {
                                                        BrowseMetadataInterface sourceSpec = (BrowseMetadataInterface)alSourceSpecs.get(m);
                                                        LineageHelpers.addMiningModelToStep(m_wu, sourceSpec, transStep);
                                                    }
                                                }
                                            }
                                        }

                                        // Feature maps are processed unless the role is
                                        // MiningResults or ModelScoring. Example: a null role or
                                        // BusinessRule goes through processFeatureMaps, while
                                        // modelscoring in any letter case does not.
                                        if (sTransformRole == null || (!sTransformRole.equalsIgnoreCase("MiningResults")&&(!sTransformRole.equalsIgnoreCase("ModelScoring"))))
                                        {
                                            processFeatureMaps(cmap);
                                        }
                                    }
                                }




                                // Handle HPF Output Tables
                                String sTransformRoleOfStep = (String)step.get("TransformRole");


                                // HPF is a role of the step, read from its TransformRole after all
                                // of its transformations have been handled.
                                if (sTransformRoleOfStep != null && sTransformRoleOfStep.equalsIgnoreCase("HPF"))
                                {
                                    // Documents are populated through the TransformationStep
                                    // template.
                                    List lDocs = (List)step.get("Documents");

                                    if (lDocs != null)
                                    {
                                        for (int d = 0; d < lDocs.size(); d++)
                                        {
                                            BrowseMetadataInterface doc = (BrowseMetadataInterface)lDocs.get(d);
                                            String sTextRole = (String)doc.get("TextRole");
                                            // Only the first document whose TextRole is HPFOUTPUT,
                                            // in any letter case, is linked to the step; the break
                                            // stops the scan there.
                                            if ((null != sTextRole) && (sTextRole.equalsIgnoreCase("HPFOUTPUT")))
                                            {
                                                LineageHelpers.addDependentObjectToStep(m_wu,doc,transStep);
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Handle other Job
                                if (sTransformRoleOfStep != null && sTransformRoleOfStep.equalsIgnoreCase("com.ralnoro.wadmin.visuals.sasJob"))
                                {
                                    // For a step with this role, only the first transformation is
                                    // inspected, and it must have native type Job in any letter
                                    // case.
                                    if (alTransformations!= null)
                                    {
                                        BrowseMetadataInterface cmap = (BrowseMetadataInterface)alTransformations.get(0);
                                        if ((null != cmap) && cmap.getNativeType().equalsIgnoreCase("Job"))
                                        {
                                            // The link from step to job is written before the
                                            // recursive call, so it exists even when the nested
                                            // job is then skipped as already visited or by the
                                            // date filter.
                                            LineageHelpers.addStepAsDependentObject(m_wu,cmap,transStep);
                                            
                                            // Wraps the nested job so that the same entry point
                                            // can process it; afterDate is passed on, so the
                                            // filter applies at every depth.
                                            SimpleObject simple = new SimpleObjectImpl(cmap.getName(),cmap.getReposId(),cmap.getNativeType(),"Job");
                                            
                                            if (null != simple)
                                            {
                                            	// The recursive call shares m_lPopulatedJobs and all
                                            	// caches with the caller, so a job seen earlier at
                                            	// any depth ends the call at its visited check.
                                            	getJobLineage(simple, afterDate);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Orchestrates the lineage discovery for the provided simple job object.
     * @param simpleJob Job to perform lineage for
     */
    protected void getJobLineage(SimpleObject simpleJob)
    {
        // A null date turns off the modify date filter.
        this.getJobLineage(simpleJob, null);
    }

    /**
     * Performs a getPopulatedAttributes() request on the provided Job object
     *
     * @param simpleJob Job to fetch metadata for
     * @return Populated Browse Metadata Interface of the provided Job
     */
    protected BrowseMetadataInterface getJobMetadata(SimpleObject simpleJob)
    {
        // check for object in map
        BrowseMetadataInterface root = null;
        // The SimpleObject ID is the cache key for m_jobs.
        String sObjectID = simpleJob.getID();
        root = m_jobs.get(sObjectID);

        if (null == root)
        {
            try
            {
                // The request template holds the job's own get XML, built from its metadata type,
                // ID and attribute list, followed by the templates for every object type reached
                // from a job.
                StringBuffer sbTemplate = new StringBuffer();
                sbTemplate.append("<Templates>");
                String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(simpleJob.getMetadataType(),simpleJob.getID(),null,getJobPopulateAttributes());
                sbTemplate.append( objectXML );
                sbTemplate.append(getJobPopulateTemplate());
                sbTemplate.append("</Templates>");

                String template = sbTemplate.toString();
                // The same flag value is passed to every browseFetch in this class.
                int mdFlags = 0x8400601c;
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

                Filter filter = new Filter();
                // objectXML serves both as the explicit search string and as the first entry of
                // the template.
                filter.setExplicitSearchString("",objectXML);
                filter.setOMRTemplate(template);
                filter.setOMRFlags(mdFlags);

                // The key is the ID and the metadata type joined by a slash; for example, ID abc
                // with type Job gives abc/Job.
                String sKey = simpleJob.getID() + "/" + simpleJob.getMetadataType();
                root = server.browseFetch(sKey,filter);

                // add object to map
                m_jobs.put(sObjectID, root);

            }
            catch(ServiceException ex)
            {
                // On either failure nothing is cached and null is returned, which getJobLineage
                // treats as a job to skip.
                Workspace.getDefaultLogger().error("",ex);
            }
            catch(RemoteException ex)
            {
                Workspace.getDefaultLogger().error("",ex);
            }
        }

        return root;
    }

    /**
     * Performs a getPopulateAttributes() request on the provided Table object
     *
     * @param simpleTable Table to fetch metadata for
     * @return Populated Browse Metadata Interface of the provided Table
     */
    protected BrowseMetadataInterface getTableMetadata(BrowseMetadataInterface simpleTable)
    {
        // check for object in map
        BrowseMetadataInterface root = null;
        // Keyed by the object's repository ID, and the native type serves as the metadata type.
        String sObjectID = simpleTable.getReposId();
        root = m_tables.get(sObjectID);

        if (null != root)
        {
            // A cache hit returns before any request is built.
            return root;
        }

        StringBuffer sbTemplate = new StringBuffer();
        sbTemplate.append("<Templates>");
        
        try
        {
            // The attribute list asks for PropertySets, TablePackage and Columns, matching the
            // DataTable entry of getTablePopulateTemplate.
            String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(simpleTable.getNativeType(),simpleTable.getReposId(),null, getTablePopulateAttributes());
            sbTemplate.append( objectXML );
            sbTemplate.append(getTablePopulateTemplate());
            sbTemplate.append("</Templates>");
            String template = sbTemplate.toString();
            int mdFlags = 0x8400601c;
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

            Filter filter = new Filter();
            filter.setExplicitSearchString("",objectXML);
            filter.setOMRTemplate(template);
            filter.setOMRFlags(mdFlags);

            // The key has the form repository ID, slash, native type.
            String sKey = simpleTable.getReposId() + "/" + simpleTable.getNativeType();
            root = server.browseFetch(sKey,filter);

            // add object to map
            m_tables.put(sObjectID, root);

        }
        catch(ServiceException ex)
        {
            // A failed fetch returns null and leaves m_tables unchanged.
            Workspace.getDefaultLogger().error("",ex);
        }
        catch(RemoteException ex)
        {
            Workspace.getDefaultLogger().error("",ex);
        }

        return root;
    }

    /**
     * Gets the Template string for populating for a Job
     *
     * @return Template string for a Job
     */
    protected String getJobPopulateTemplate()
    {
        // s_strTemplate is a local variable, so the check always passes and the template text is
        // rebuilt on every call.
        String s_strTemplate = null;

        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            // Each entry names the associations to fill for one object type. getJobLineage reads
            // Steps, Transformations, ClassifierTargets, ClassifierSources, SourceSpecifications,
            // SourceTransformations and TargetTransformations for queues, and Documents for HPF,
            // while processFeatureMaps reads FeatureSources and FeatureTargets.
            template.append("<ClassifierMap><ClassifierTargets/><ClassifierSources/><FeatureMaps/><SourceSpecifications/></ClassifierMap>");
            template.append("<Select><ClassifierTargets/><ClassifierSources/><FeatureMaps/></Select>");
            template.append("<SyncStep><Transformations/></SyncStep>");
            template.append("<TransformationActivity><Steps/></TransformationActivity>");
            template.append("<TransformationStep><Transformations/><SourceTransformations/><TargetTransformations/><PropertySets/><Documents/></TransformationStep>");
            template.append("<FeatureMap><FeatureSources/><FeatureTargets/></FeatureMap>");
            s_strTemplate = template.toString();
        }

        // The common PropertySet template is placed first, so property sets reached from any
        // object are filled with their properties.
        return getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Gets the population template common to several object types
     *
     * @return Generic population template
     */
    protected String getPopulateTemplate()
    {
        String s_strTemplate = null;

        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            // SetProperties is the list findBusinessRuleVersion scans for BusinessRuleVersion.
            template.append("<PropertySet><Properties/><SetProperties/></PropertySet>");

            s_strTemplate = template.toString();
        }

        return s_strTemplate;
    }

    /**
     * Gets the Template string for populating for a table
     *
     * @return Template string for a table
     */
    protected String getTablePopulateTemplate()
    {
        String s_strTemplate = null;

        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            // Columns filled here feed addColumsFromTable and the name match in
            // findBILineageItemsForColumns; the library and schema entries fill their deployed
            // components and package links.
            template.append("<DataTable><Columns/><TablePackage/></DataTable>");
            template.append("<SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary>");
            template.append("<DatabaseSchema><DeployedComponents/><UsedByPackages/></DatabaseSchema>");
            s_strTemplate = template.toString();
        }

        return getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Gets the Template string for populating for a table
     *
     * @return Template string for a table
     */
    protected String getBILineageTablePopulateTemplate()
    {
        // Builds the same text as getTablePopulateTemplate.
        String s_strTemplate = null;

        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            template.append("<DataTable><Columns/><TablePackage/></DataTable>");
            template.append("<SASLibrary><DeployedComponents/><UsingPackages/></SASLibrary>");
            template.append("<DatabaseSchema><DeployedComponents/><UsedByPackages/></DatabaseSchema>");
            s_strTemplate = template.toString();
        }

        return getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Gets the population attributes for a Job, use in conjunction with
     * getJobPopulateTemplate()
     *
     * @return List of attributes to populate for a Job
     */
    protected List getJobPopulateAttributes()
    {
        // Like the template builders, this builds a new list on every call.
        ArrayList s_lAttributes = null;
        
        if (s_lAttributes == null)
        {
            s_lAttributes = new ArrayList();
            // Starts from the common PropertySets attribute and then adds the two lists that
            // getJobLineage reads first.
            s_lAttributes.addAll(getPopulateAttributes());
			s_lAttributes.add("JobActivities");
			s_lAttributes.add("JFJobs");
        }

        return s_lAttributes;
    }

    /**
     * Gets the generic population attributes list
     *
     * @return List of generic attributes to populate
     */
    protected List getPopulateAttributes()
    {
        // Returns a new one-element list each time, so callers can append to it without affecting
        // one another.
        ArrayList s_lAttributes = null;
        
        if (s_lAttributes == null)
        {
            s_lAttributes = new ArrayList();
            s_lAttributes.add("PropertySets");
        }

        return s_lAttributes;
    }

    /**
     * Gets the population attributes for a table, use in conjunction with
     * getTablePopulateTemplate()
     *
     * @return List of attributes to populate for a table
     */
    protected List getTablePopulateAttributes()
    {
        // Holds PropertySets, TablePackage and Columns, in that order.
        ArrayList s_lAttributes = null;
        
        if (s_lAttributes == null)
        {
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(getPopulateAttributes());
            s_lAttributes.add("TablePackage");
            s_lAttributes.add("Columns");
        }

        return s_lAttributes;
    }

    /**
     * Scans the given classifierMap object searching for Feature Maps and
     * writes lineage relationships to the work unit
     *
     * @param cmap Object possibly containing Feature Maps
     */
    protected void processFeatureMaps(BrowseMetadataInterface cmap)
    {
        // FeatureMaps comes from the ClassifierMap and Select templates; a transformation without
        // this list returns at once.
        List alFMaps = (List)cmap.get("FeatureMaps");

        if (alFMaps == null)
        {
            return;
        }

        for (int m = 0; m < alFMaps.size(); m++)
        {
            // The sources and targets of one map are read together so that every target in it gets
            // the whole source list.
            BrowseMetadataInterface featureMap = (BrowseMetadataInterface) alFMaps.get(m);
            List alFTargets = (List)featureMap.get("FeatureTargets");
            List alFSources = (List)featureMap.get("FeatureSources");

            if (alFTargets != null)
            {
                for (int t = 0; t < alFTargets.size(); t++)
                {
                    BrowseMetadataInterface targetColumn = (BrowseMetadataInterface)alFTargets.get(t);

                    // Example: a map with two target columns and three source columns makes two
                    // calls, each passing all three sources; a map with no sources makes none.
                    if (alFSources!=null && alFSources.size() > 0)
                    {
                        LineageHelpers.addRelationshipToTargetColumn(m_wu,targetColumn,alFSources);
                    }
                }
            }
        }
    }

    /**
     * Reads the BusinessRuleVersion property from the step's Options property set and returns its
     * DefaultValue, or an empty string when the step has no property sets, no set properties or no
     * such property.
     */
    protected String findBusinessRuleVersion(BrowseMetadataInterface step)
    {    	
        List sets = (List) step.get("PropertySets");
        BrowseMetadataInterface set = null;
        
        if (sets == null)
        {
        	return "";       	
        }
        
        // The loop stops at the first set named Options; when none matches, set is left at the
        // last set in the list and that set's properties are searched.
        for (Iterator iterator = sets.iterator(); iterator.hasNext();)
        {
        	set = (BrowseMetadataInterface) iterator.next();
        	
        	if("Options".equals(set.get("PropertySetName")))
        	{
        		break;
        	}
        }
        
        // set is null here only when the list is empty.
        if (set == null)
        {
        	return "";
        }
        
        List properties = (List) set.get("SetProperties");
        
        if (properties == null)
        {
        	return "";
        }
        
        for (Iterator iterator = properties.iterator(); iterator.hasNext();)
        {
        	BrowseMetadataInterface property = (BrowseMetadataInterface) iterator.next();
        	
            // Property names are compared exactly, including case, and the first match wins.
            if ("BusinessRuleVersion".equals(property.get("PropertyName")))
            {
            	String value = (String) property.get("DefaultValue");
            	// A property without a DefaultValue yields null rather than an empty string.
            	return value;
            }
        }
        
    	return "";
    }    
    /**
     * Fetches a table with the same attributes, template and flags as getTableMetadata but caches
     * it in m_BItables, so the two caches never share entries.
     */
    protected BrowseMetadataInterface getTableMetadataForBILineage(BrowseMetadataInterface simpleTable)
    {
        // check for object in map
        BrowseMetadataInterface root = null;
        String sObjectID = simpleTable.getReposId();
        root = m_BItables.get(sObjectID);

        if (null != root)
        {
            return root;
        }

        StringBuffer sbTemplate = new StringBuffer();
        sbTemplate.append("<Templates>");
        
        try
        {
            String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(simpleTable.getNativeType(),simpleTable.getReposId(),null, getTablePopulateAttributes());
            sbTemplate.append( objectXML );
            sbTemplate.append(getTablePopulateTemplate());
            sbTemplate.append("</Templates>");
            String template = sbTemplate.toString();
            int mdFlags = 0x8400601c;
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();

            Filter filter = new Filter();
            filter.setExplicitSearchString("",objectXML);
            filter.setOMRTemplate(template);
            filter.setOMRFlags(mdFlags);

            // Uses the same key form as getTableMetadata.
            String sKey = simpleTable.getReposId() + "/" + simpleTable.getNativeType();
            root = server.browseFetch(sKey,filter);

            // add object to map
            m_BItables.put(sObjectID, root);

        }
        catch(ServiceException ex)
        {
            // A failure returns null and caches nothing.
            Workspace.getDefaultLogger().error("",ex);
        }
        catch(RemoteException ex)
        {
            Workspace.getDefaultLogger().error("",ex);
        }

        return root;
    }
    
    /**
     * Looks up feature mapped to the provided object in the BILineage repository
     *
     * @param object Object to find BI Lineage object for
     * @return BI Object corrisponding to said object
     */
    protected BrowseMetadataInterface findActualObject(BrowseMetadataInterface object)
    {
        try
        {
            // create a filter using the given object metadataID
            Filter filter = new Filter("Desc", 0, object.getReposId());
            // The search is for Property objects whose Desc equals the given object's repository
            // ID.
            filter.setType("Property");

            // set template for search
            StringBuffer sbTemplate = new StringBuffer();
            sbTemplate.append("<Templates>");
            // The template fills each property's AssociatedObject and, for groups, Members,
            // Properties and SourceTransformations, which are the lists
            // findBILineageItemsForColumns and findSourceTransformationsForBI read later.
            sbTemplate.append("<Property Name=\"\" Desc=\"\"><AssociatedObject/></Property>");
            sbTemplate.append("<Group><Members/><Properties/><SourceTransformations/></Group>");
            sbTemplate.append("<ClassifierMap><TransformationTargets/></ClassifierMap>");
            sbTemplate.append("<Feature Name=\"\" Desc=\"\"></Feature>");
            sbTemplate.append("</Templates>");
            filter.setOMRTemplate(sbTemplate.toString());

            // These search flags differ from the browseFetch flags and are shared with
            // findRealObject.
            filter.setOMRFlags(0x80002194);

            // Limits the search to the repository found by findBILineageRepository, so that call
            // must come first.
            filter.setOMRRepository(m_BIReposID);

            // search for objects
            ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
            List lObjects = server.browseSearch(filter);

            BrowseMetadataInterface assocObject = null;

            // Properties are scanned in result order; the first one with a non-null
            // AssociatedObject list gives the answer, taken from its first entry.
            for (Iterator iterObjects = lObjects.iterator(); iterObjects.hasNext();)
            {
                BrowseMetadataInterface browseObj = (BrowseMetadataInterface)iterObjects.next();
                List lAssoObjects = (List)browseObj.get("AssociatedObject");

                if (lAssoObjects != null)
                {
                    assocObject = (BrowseMetadataInterface)lAssoObjects.get(0);
                    return assocObject;
                }
            }
        }
        catch(ServiceException ex)
        {
            Workspace.getDefaultLogger().error("",ex);
        }
        catch(RemoteException ex)
        {
            Workspace.getDefaultLogger().error("",ex);
        }

        // Reached when no property has an associated object or the search failed.
        return null;
    }

    /**
     * Builds out a feature chain from BILineage metadata, starting from the given
     * included object.  Writes these relationships to a work unit.
     *
     * @param group Group to start building the tree from
     */
    protected void findSourceTransformationsForBI(BrowseMetadataInterface group, BrowseMetadataInterface source)
    {
        // Each target whose ActualObject property resolves to a real object is linked to source
        // and then becomes the next group in the chain. Example: table T's group G1 has a source
        // transformation targeting G2, whose ActualObject is table U; U is linked to T, and then
        // G2's own source transformations are followed with U as the source.
        List alTransformations = (List) group.get("SourceTransformations");

        if (alTransformations == null)
        {
            return;
        }

        for (int k = 0; k < alTransformations.size(); k++)
        {
            BrowseMetadataInterface cmap = (BrowseMetadataInterface)alTransformations.get(k);

            List alTargets = (List)cmap.get("TransformationTargets");

            if (alTargets != null)
            {
                for (int m = 0; m < alTargets.size(); m++)
                {
                    BrowseMetadataInterface target = (BrowseMetadataInterface)alTargets.get(m);
                    if (target != null)
                    {
                        // Properties must be present on every non-null target.
                        List lProperties = (List)target.get("Properties");

                        for (int p = 0; p < lProperties.size(); p++)
                        {
                            BrowseMetadataInterface property = (BrowseMetadataInterface)lProperties.get(p);

                            // Property names are compared without regard to case; each
                            // ActualObject property found on a target starts its own branch.
                            if (property.getName().equalsIgnoreCase("ActualObject"))
                            {
                                // The property's Desc holds the ID that findRealObject resolves.
                                String sActualID = (String)property.get("Desc");
                                BrowseMetadataInterface realObject = findRealObject(sActualID);

                                if (realObject != null)
                                {
                                    LineageHelpers.addDependentObject(m_wu, source, realObject);
                                    // Recursion continues from target with realObject as the new
                                    // source, so each level records one pair of adjacent real
                                    // objects.
                                    findSourceTransformationsForBI(target, realObject);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the MetadatInterface for the object which id is provided
     *
     * @param sID Metadata ID to search for
     * @return Object Metadata
     */
    protected BrowseMetadataInterface findRealObject(String sID)
    {
        BrowseMetadataInterface realObject = null;
        // m_realObjects is checked before any search is made.
        realObject = m_realObjects.get(sID);

        if (null == realObject)
        {
            try
            {
                // create a filter using the given object metadata ID
                Filter filter = new Filter("Id", 0, sID);
                // Unlike findActualObject, this filter sets no repository; the template fills only
                // Name, Desc and PublicType of the object found.
                StringBuffer sbTemplate = new StringBuffer();
                sbTemplate.append("<Templates>");
                sbTemplate.append("<Root Name=\"\" Desc=\"\" PublicType=\"\"></Root>");
                sbTemplate.append("</Templates>");
                filter.setOMRTemplate(sbTemplate.toString());
                filter.setOMRFlags(0x80002194);

                // search for object
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
                List lObjects = server.browseSearch(filter);

                // The first result is taken; a null or empty list gives null.
                if (lObjects != null && lObjects.size() > 0)
                {
                    realObject = (BrowseMetadataInterface)lObjects.get(0);
                }
                else
                {
                    return null;
                }
            }
            catch(ServiceException ex)
            {
                // On failure null is returned, and callers skip the link for this ID.
                Workspace.getDefaultLogger().error("",ex);
                return null;
            }
            catch(RemoteException ex)
            {
                Workspace.getDefaultLogger().error("",ex);
                return null;
            }
        }

        return realObject;
    }

    /**
     * Searches for the BILineage repository and stores its ID
     *
     */
    protected void findBILineageRepository()
    {
        try
        {
            // Reloads the repository list on every call, and getJobLineage makes one call per
            // processed job.
            List lRepositories = Workspace.getMdFactory().getOMIUtil().getRepositories();
            
            // This map is local to the call; it is keyed by each FQID without its first nine
            // characters and holds the repository name.
            HashMap m_lRepositories = new HashMap();
            
            for (int i=0; i<lRepositories.size(); i++)
            {
                CMetadata repos = (CMetadata)lRepositories.get(i);
                String sFQID = repos.getFQID();
                String sReposName = repos.getName();
                m_lRepositories.put(sFQID.substring(9),sReposName);
            }
            // Cleared before the search, so only a repository found in this call supplies the ID.
            m_BIReposID = "";

            for(int i=0; i<lRepositories.size(); i++)
            {
                CMetadata repository = (CMetadata)lRepositories.get(i);
                // The first repository named BILineage, in any letter case, wins; its full FQID is
                // kept, and isBILineageObject strips the same nine characters from it.
                if(repository.getName().equalsIgnoreCase("BILineage"))
                {
                    m_BIReposID = repository.getFQID();
                    // The flag is set to true only here; when no repository matches, it keeps its
                    // earlier value.
                    m_doesBILineageRepositoryExist = true;
                    return;
                }
            }
        }
        catch(MdException e)
        {
            // On failure the error is logged and the lineage run continues with whatever ID and
            // flag values are already stored.
            Workspace.getDefaultLogger().error("",e);
        }
        catch(java.rmi.RemoteException re)
        {
            Workspace.getDefaultLogger().error("",re);
        }
    }

    /**
     * Matches the columns of the given source table to the members of the
     * given BILineage group by name and processes the features of the matches
     *
     * @param table Source table in question
     */
    protected void findBILineageItemsForColumns(BrowseMetadataInterface table, BrowseMetadataInterface group)
    {
        // Columns come from getTableMetadata, and Members come from the group template in
        // findActualObject.
        List lColumns = (List)table.get("Columns");

        List lProxyColumns = (List)group.get("Members");

        // An empty or missing column list does nothing.
        if (lColumns != null && lColumns.size() > 0)
        {
            for (int m=0; m<lColumns.size(); m++)
            {
                BrowseMetadataInterface column = (BrowseMetadataInterface)lColumns.get(m);

                // Members must be present whenever the table has columns.
                for (int p=0; p<lProxyColumns.size(); p++)
                {
                    BrowseMetadataInterface proxyColumn = (BrowseMetadataInterface)lProxyColumns.get(p);

                    // Names must match exactly, including case; for example, a column AMOUNT pairs
                    // with a member AMOUNT but not with Amount. Only the first matching member is
                    // used for each column.
                    if (proxyColumn.getName().equals(column.getName()))
                    {
                        // The table column is passed as the parent, so the first features in the
                        // chain are recorded as depending on it.
                        processFeature(proxyColumn, column);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Searches for feature metadata for a group associated with a table column
     *
     * @param proxyColumn Column to start the recursive chain, should contain group metadata
     */
    protected void processFeature(BrowseMetadataInterface proxyColumn, BrowseMetadataInterface includeObject)		
    {
        // The member is replaced with its fetched copy, which has SourceFeatureMaps, Properties
        // and Groups filled.
        proxyColumn = getFeatureMetadata(proxyColumn);
        List lFMs = (List)proxyColumn.get("SourceFeatureMaps");

        // A feature with no source feature maps ends this branch of the chain.
        if (lFMs == null || lFMs.size() == 0)
        {
            return;
        }
        else
        {
            for (int fm=0; fm<lFMs.size(); fm++)
            {
                BrowseMetadataInterface featureMap = (BrowseMetadataInterface)lFMs.get(fm);
                // Each map is fetched with FeatureSources and FeatureTargets before its targets
                // are walked.
                featureMap = getFeatureMapMetadata(featureMap);
                // processFeature and processFeatureTargets call each other, so the walk goes from
                // feature to map to target feature and on again, until a feature has no source
                // feature maps.
                processFeatureTargets(featureMap, includeObject);
            }
        }
    }

    /**
     * Searches for LineageItems associated with a feature column's feature target
     *
     * @param featureMap Feature Map to get feature targets from
     */
    protected void processFeatureTargets(BrowseMetadataInterface featureMap, BrowseMetadataInterface object)
    {
        // FeatureTargets is present because getFeatureMapPopulateAttributes asks for it.
        List lFTs = (List)featureMap.get("FeatureTargets");

        if (lFTs == null || lFTs.size() == 0)
        {
            return;
        }

        for (int f=0; f<lFTs.size(); f++)
        {
            BrowseMetadataInterface feature = (BrowseMetadataInterface)lFTs.get(f);
            // Fetched with Groups, Properties and SourceFeatureMaps, which the next three calls
            // read.
            feature = getFeatureMetadata(feature);
            
            // The feature is first recorded as included in the real objects of its groups, then as
            // dependent on object, and then its own source maps are followed with the feature as
            // the new parent. Example: column C matches member F1, and F1's map targets F2; F2 is
            // included in its group's real object, recorded as dependent on C, and walked further
            // with F2 as the parent.
            processAsIncludedObject(feature);
            processAsDependentObject(feature, object);
            processFeature(feature,feature);
        }
    }

    /**
     * Gets feature metadata from metadata server
     *
     * @param object Metadata Interface corrisponding to the object
     * @return Populated metadata interface
     */
    protected BrowseMetadataInterface getFeatureMetadata(BrowseMetadataInterface object)
    {
        // check for object in map
        BrowseMetadataInterface root = null;
        // Features are keyed by repository ID in m_features.
        String sObjectID = object.getReposId();
        root = m_features.get(sObjectID);

        if (null == root)
        {
            StringBuffer sbTemplate = new StringBuffer();
            sbTemplate.append("<Templates>");
            
            try
            {
                // The attribute list comes from getFeaturePopulateAttributes, and the template
                // adds only the common PropertySet part.
                String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(object.getNativeType(),object.getReposId(),null,getFeaturePopulateAttributes());
                sbTemplate.append( objectXML );
                sbTemplate.append(getFeaturePopulateTemplate());
                sbTemplate.append("</Templates>");
                String template = sbTemplate.toString();
                int mdFlags = 0x8400601c;
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
                Filter filter = new Filter();
                filter.setExplicitSearchString("",objectXML);
                filter.setOMRTemplate(template);
                filter.setOMRFlags(mdFlags);

                // Uses the same key form as the other fetches: repository ID, slash, native type.
                String sKey = object.getReposId() + "/" + object.getNativeType();
                root = server.browseFetch(sKey,filter);

                // add object to map
                m_features.put(sObjectID, root);

            }
            catch(ServiceException ex)
            {
                // On failure null is returned and nothing is cached.
                Workspace.getDefaultLogger().error("",ex);
            }
            catch(RemoteException ex)
            {
                Workspace.getDefaultLogger().error("",ex);
            }
        }

        return root;
    }

    /**
     * Gets the template string for populate a feature metadata object
     *
     * @return Population template
     */
    protected String getFeaturePopulateTemplate()
    {
        // Adds no entries, so the result equals getPopulateTemplate().
        String s_strTemplate = null;
        
        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            s_strTemplate = template.toString();
        }

        return getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Gets the List of populate attributes for feature metadata
     *
     * @return List of attribute names to populate
     */
    protected List getFeaturePopulateAttributes()
    {
        ArrayList s_lAttributes = null;

        if (s_lAttributes == null)
        {
            // SourceFeatureMaps feeds processFeature, Properties feeds
            // getDisplayNamePropertyValue, and Groups feeds processAsIncludedObject and
            // getRealAssociatedObject.
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(getPopulateAttributes());
            s_lAttributes.add("SourceFeatureMaps");
            s_lAttributes.add("Properties");
            s_lAttributes.add("Groups");
        }

        return s_lAttributes;
    }

    /**
     * Gets group metadata from metadata server
     *
     * @param object Metadata Interface corrisponding to the object
     * @return Populated metadata interface
     */
    protected BrowseMetadataInterface getGroupMetadata(BrowseMetadataInterface object)
    {
        // check for object in map
        BrowseMetadataInterface root = null;
        // Groups are keyed by repository ID in m_groups; processAsIncludedObject and
        // getRealAssociatedObject call this for each group they read.
        String sObjectID = object.getReposId();
        root = m_groups.get(sObjectID);

        if (null == root)
        {
            StringBuffer sbTemplate = new StringBuffer();
            sbTemplate.append("<Templates>");
            
            try
            {
                // The attribute list asks for Properties, where callers look for ActualObject.
                String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(object.getNativeType(),object.getReposId(),null,getGroupPopulateAttributes());
                sbTemplate.append( objectXML );
                sbTemplate.append(getGroupPopulateTemplate());
                sbTemplate.append("</Templates>");
                String template = sbTemplate.toString();
                int mdFlags = 0x8400601c;
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
                Filter filter = new Filter();
                filter.setExplicitSearchString("",objectXML);
                filter.setOMRTemplate(template);
                filter.setOMRFlags(mdFlags);

                String sKey = object.getReposId() + "/" + object.getNativeType();
                root = server.browseFetch(sKey,filter);

                // add object to map
                m_groups.put(sObjectID, root);

            }
            catch(ServiceException ex)
            {
                // On failure null is returned and nothing is cached.
                Workspace.getDefaultLogger().error("",ex);
            }
            catch(RemoteException ex)
            {
                Workspace.getDefaultLogger().error("",ex);
            }
        }

        return root;
    }

    /**
     * Gets the template string for populate a group metadata object
     *
     * @return Population template
     */
    protected String getGroupPopulateTemplate()
    {
        // Adds no entries, so the result equals the common template.
        String s_strTemplate = null;
        
        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            s_strTemplate = template.toString();
        }

        return getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Gets the List of populate attributes for group metadata
     *
     * @return List of attribute names to populate
     */
    protected List getGroupPopulateAttributes()
    {
        ArrayList s_lAttributes = null;

        if (s_lAttributes == null)
        {
            // Holds PropertySets plus Properties, the list in which callers look for ActualObject.
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(getPopulateAttributes());
            s_lAttributes.add("Properties");
        }

        return s_lAttributes;
    }

    /**
     * Gets feature map metadata from metadata server
     *
     * @param object Metadata Interface corrisponding to the object
     * @return Populated metadata interface
     */
    protected BrowseMetadataInterface getFeatureMapMetadata(BrowseMetadataInterface object)
    {
        // check for object in map
        BrowseMetadataInterface root = null;
        // Feature maps are keyed by repository ID in m_featureMaps.
        String sObjectID = object.getReposId();
        root = m_featureMaps.get(sObjectID);

        if (null == root)
        {
            StringBuffer sbTemplate = new StringBuffer();
            sbTemplate.append("<Templates>");
            
            try
            {
                // The attributes come from getFeatureMapPopulateAttributes.
                String objectXML = Workspace.getWorkspace().getMdObjectFactory().getOMIUtil().createGetXMLString(object.getNativeType(),object.getReposId(),null,getFeatureMapPopulateAttributes());
                sbTemplate.append( objectXML );
                sbTemplate.append(getFeatureMapPopulateTemplate());
                sbTemplate.append("</Templates>");
                String template = sbTemplate.toString();
                int mdFlags = 0x8400601c;
                ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
                Filter filter = new Filter();
                filter.setExplicitSearchString("",objectXML);
                filter.setOMRTemplate(template);
                filter.setOMRFlags(mdFlags);

                String sKey = object.getReposId() + "/" + object.getNativeType();
                root = server.browseFetch(sKey,filter);

                // add object to map
                m_featureMaps.put(sObjectID, root);

            }
            catch(ServiceException ex)
            {
                // On failure null is returned and nothing is cached.
                Workspace.getDefaultLogger().error("",ex);
            }
            catch(RemoteException ex)
            {
                Workspace.getDefaultLogger().error("",ex);
            }
        }

        return root;
    }

    /**
     * Gets the template string for populate a feature map metadata object
     *
     * @return Population template
     */
    protected String getFeatureMapPopulateTemplate()
    {
        // Adds no entries, so the result equals the common template.
        String s_strTemplate = null;
        
        if (s_strTemplate == null)
        {
            StringBuffer template = new StringBuffer();
            s_strTemplate = template.toString();
        }

        return getPopulateTemplate() + s_strTemplate;
    }

    /**
     * Gets the List of populate attributes for feature map metadata
     *
     * @return List of attribute names to populate
     */
    protected List getFeatureMapPopulateAttributes()
    {
        ArrayList s_lAttributes = null;

        if (s_lAttributes == null)
        {
            // FeatureTargets is read by processFeatureTargets; FeatureSources is fetched along
            // with it.
            s_lAttributes = new ArrayList();
            s_lAttributes.addAll(getPopulateAttributes());
            s_lAttributes.add("FeatureSources");
            s_lAttributes.add("FeatureTargets");
        }

        return s_lAttributes;
    }

    /**
     * Gets the "DisplayName" property value of the given object, with spaces removed
     *
     * @param browseObject Object to read the property from
     * @return Display name, or an empty string if none is found
     */
    protected String getDisplayNamePropertyValue(BrowseMetadataInterface browseObject)
    {
        // get display name
        String sDisplayName = "";

        // For features, Properties is filled because getFeaturePopulateAttributes asks for it.
        List lProperties = (List)browseObject.get("Properties");

        if (lProperties != null)
        {
            for (int p=0; p<lProperties.size(); p++)
            {
                BrowseMetadataInterface property = (BrowseMetadataInterface)lProperties.get(p);

                if (property != null)
                {
                    // Names are compared without regard to case, and the first DisplayName
                    // property wins.
                    if (property.getName().equalsIgnoreCase("DisplayName"))
                    {
                        sDisplayName = (String)property.get("Desc");
                        break;
                    }
                }
            }
        }

        // Every space is removed, so a Desc of Total Sales Amount becomes TotalSalesAmount; with
        // no such property the result is empty.
        sDisplayName = sDisplayName.replaceAll(" ","");
        return sDisplayName;
    }

    /**
     * Adds the given feature as an included object of the real objects
     * referenced by its groups
     *
     * @param includedObject Feature to add
     */
    protected void processAsIncludedObject(BrowseMetadataInterface includedObject)
    {
        // Groups must be present; getFeaturePopulateAttributes requests it for every fetched
        // feature.
        List lAssocObjects = (List)includedObject.get("Groups");

        for (int g=0; g < lAssocObjects.size(); g++)
        {
            BrowseMetadataInterface assocObject = (BrowseMetadataInterface)lAssocObjects.get(g);

            if (assocObject != null)
            {
                // Fetched with Properties so that the ActualObject entries below are present.
                assocObject = getGroupMetadata(assocObject);

                List lProperties = (List)assocObject.get("Properties");

                if (lProperties != null)
                {
                    for (int p=0; p<lProperties.size(); p++)
                    {
                        BrowseMetadataInterface property = (BrowseMetadataInterface)lProperties.get(p);

                        // Each ActualObject property of each group is resolved separately, so a
                        // feature in two groups can be included in two real objects.
                        if (property.getName().equalsIgnoreCase("ActualObject"))
                        {
                            String sActualID = (String)property.get("Desc");
                            BrowseMetadataInterface realObject = findRealObject(sActualID);

                            if (realObject != null)
                            {
                                // The display name depends only on includedObject, so it comes out
                                // the same for every match.
                                String sDisplayName = getDisplayNamePropertyValue(includedObject);
                                LineageHelpers.addFeatureAsIncludedObject(m_wu,realObject,includedObject,sDisplayName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the given feature as a dependent object of the given parent object
     *
     * @param includedObject Dependent feature
     * @param parentObject Object the feature depends on
     */
    protected void processAsDependentObject(BrowseMetadataInterface includedObject, BrowseMetadataInterface parentObject)
    {
        // The parent is the table column on the first level of the chain and a feature on later
        // levels; only for a parent in the BILineage repository are its display name and its first
        // group's real object resolved as well.
        if(isBILineageObject(parentObject))
        {
            // if parent object is in BILineage repository
            String sDisplayName = getDisplayNamePropertyValue(includedObject);
            BrowseMetadataInterface dependentRealObject = getRealAssociatedObject(includedObject);
            
            String sDisplayName2 = getDisplayNamePropertyValue(parentObject);
            BrowseMetadataInterface dependentRealParentObject = getRealAssociatedObject(parentObject);
            
            // Both display names and both real objects are passed, with the parent's values before
            // the feature's.
            LineageHelpers.addFeatureAsDependentObjectOfFeature(m_wu, parentObject, dependentRealParentObject,  includedObject, dependentRealObject, sDisplayName2,sDisplayName);
        }
        else
        {
            // if parent object is not in BILineage repository
            String sDisplayName = getDisplayNamePropertyValue(includedObject);
            BrowseMetadataInterface dependentRealObject = getRealAssociatedObject(includedObject);
            // For a parent outside the BILineage repository only the feature's side is resolved.
            LineageHelpers.addFeatureAsDependentObject(m_wu, parentObject, includedObject, sDisplayName, dependentRealObject);
        }
    }

    /**
     * Compares m_BIReposID without its first nine characters to the first eight characters of the
     * object's repository ID. Because equals() needs equal lengths, only a stored FQID of exactly
     * seventeen characters can match, and the method relies on findBILineageRepository having
     * stored that FQID.
     */
    protected boolean isBILineageObject(BrowseMetadataInterface object)
    {
        String sBILrepos = m_BIReposID.substring(9);
        return sBILrepos.equals(object.getReposId().substring(0,8));
    }

    /**
     * Gets the real object referenced by the first group of the given object
     *
     * @param object Object whose groups are searched
     * @return Real object, or null if none is found
     */
    protected BrowseMetadataInterface getRealAssociatedObject(BrowseMetadataInterface object)
    {
        // Only the first group is consulted, so the Groups list must hold at least one entry.
        BrowseMetadataInterface realObject = null;

        List lAssocObjects = (List)object.get("Groups");

        BrowseMetadataInterface assocObject = (BrowseMetadataInterface)lAssocObjects.get(0);

        if (assocObject != null)
        {
            assocObject = getGroupMetadata(assocObject);

            List lProperties = (List)assocObject.get("Properties");

            if (lProperties != null)
            {
                for (int p=0; p<lProperties.size(); p++)
                {
                    BrowseMetadataInterface property = (BrowseMetadataInterface)lProperties.get(p);

                    // The first ActualObject property, in any letter case, decides the result,
                    // even when findRealObject returns null for it.
                    if (property.getName().equalsIgnoreCase("ActualObject"))
                    {
                        String sActualID = (String)property.get("Desc");
                        realObject = findRealObject(sActualID);
                        return realObject;
                    }
                }
            }
        }

        // null when the first group is null or has no ActualObject property.
        return realObject;
    }

}
