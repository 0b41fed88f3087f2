/*
 * Converts a marker-annotated listing of analyzed code into a design-time job model, and
 * optionally saves the job and its new metadata objects. parseJob reads the text line by line and
 * splits it at JOBSPLIT marker comments into ParsedStep objects. Each step collects its header
 * facts (libraries, tables, columns, procedure name) and the code lines that follow them.
 * createJob then builds a fresh model: each ParsedStep becomes a transform, and each ParsedLibrary
 * or ParsedTable either reuses a match found in the model or on the server, or creates a new
 * object queued in m_lObjectsToPersist. Everything is written through the OMR adapter only in
 * create mode; counters, a ParseLogger and m_result record the outcome.
 */
package com.ralnoro.wadmin.sascodeimporter;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.data.IDirectory;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.data.dbmstypes.SASType;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.etl.models.other.ISASClientConnection;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.AbstractProperty;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.AttributeProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PropertyGroup;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableFilter;
import com.ralnoro.services.util.XMLUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.mgmt.visuals.PrototypeUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Class that parses the analyzed code into a design-time job.
 */
public class JobParser {

    /**
     * Resource bundle that supplies every localized log line and the job description through its
     * keys.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(JobParser.class);

    /**
     * Parser states, compared only for equality. A first JOBSPLIT line moves BEGIN_NEXT_STEP to
     * PROCESSING_HEADER. The first ordinary line after that moves to PROCESSING_CODE. The next
     * JOBSPLIT line closes the step and starts the cycle again.
     */
    private static final int BEGIN_NEXT_STEP = 0;
    private static final int PROCESSING_HEADER = 2;
    private static final int PROCESSING_CODE = 3;
    /**
     * Common prefix of every header marker. parseJob tests it before the longer markers below,
     * each of which begins with it, so all header lines take the same branch and are then told
     * apart.
     */
    private static final String STATEMENT_JOBSPLIT = "/* JOBSPLIT:";
    private static final String STATEMENT_LIBNAME = "/* JOBSPLIT: LIBNAME";
    private static final String STATEMENT_CONCATMEM = "/* JOBSPLIT: CONCATMEM";
    private static final String STATEMENT_TABLE = "/* JOBSPLIT: DATASET";
    private static final String STATEMENT_COLUMN = "/* JOBSPLIT: ATTR";
    private static final String STATEMENT_PROCNAME = "/* JOBSPLIT: PROCNAME";
    private static final String STATEMENT_SYSSCP = "/* JOBSPLIT: SYSSCP";

    /**
     * These three markers are recognised in any parser state and never change the state. Their
     * text goes to the current step's name, description or comment rather than into its code.
     */
    private static final String STATEMENT_ALTERNATE_NODE_NAME = "/* ALTERNATE_NODE_NAME:";

    private static final String STATEMENT_ALTERNATE_NODE_DESC = "/* ALTERNATE_NODE_DESCRIPTION:";

    private static final String STATEMENT_COMMENT = "/* COMMENT:";

    /**
     * Base for generated step names: the first unnamed, untyped step becomes "Step1", the next
     * "Step2".
     */
    private static final String BASE_STEP_NAME = "Step";

    /**
     * Key in the application defaults file for the new job's runtime-statistics setting; createJob
     * uses true when the key is absent.
     */
    private static final String COLLECT_RUNTIME_STATISTICS_KEY = "NewJobDialog.CollectRuntimeStatistics"; //$NON-NLS-1$

    /**
     * Model of the job being built. It is created at the start of createJob and disposed in its
     * finally block, so it is valid only during that call.
     */
    private DesignTimeJobModel m_mdl;

    private String m_sOriginalCode;
    private String m_sAnalyzedCode;
    /**
     * Taken from a SYSSCP header line. getClassID reads it to choose between the two DB2 class
     * identifiers; it stays null when no such line appears.
     */
    private String m_sysscp;
    private ServerInterface m_server;
    private OMRAdapter m_omr;
    /**
     * Objects created for the job and saved in insertion order after the job itself.
     * isNameUniqueInJob also reads it, so names are de-duplicated only among objects already
     * queued here.
     */
    private List<IPersistableObject> m_lObjectsToPersist;
    /**
     * Work tables created when work tables are not registered. createJob saves them after the
     * other objects, and only those reporting a change.
     */
    private List<IPersistableObject> m_lWorkTablesToPersist;
    /**
     * Folder loaded from the folder ID passed to createJob. Every new library, table and schema is
     * placed in it, and name uniqueness is judged within it.
     */
    private IFolder m_targetFolder;
    /**
     * When false, WORK libraries are never matched or created, and WORK tables become work tables
     * local to the job instead of registered physical tables.
     */
    private boolean m_bRegisterWorkTables;
    private ParseLogger m_log = new ParseLogger();
    /**
     * Starts as SUCCESS and is set to ERROR by any caught failure in parsing or job creation;
     * callers read it through getParseResult.
     */
    private SASCodeItem.Result m_result;

    /**
     * Counters reported by logStats. They are never reset, so running both public entry points on
     * one instance adds the second run's counts to the first.
     */
    private int m_iStepsCreated = 0;
    private int m_iLibrariesMatched = 0;
    private int m_iLibrariesCreated = 0;
    private int m_iTablesMatched = 0;
    private int m_iTablesCreated = 0;
    private int m_iColumnsCreated = 0;

    /**
     * Constructor for JobParser.
     */
    public JobParser(String sOriginalCode, String sAnalyzedCode, ServerInterface server, boolean bRegisterWorkTables) {
        m_sOriginalCode = sOriginalCode;
        m_sAnalyzedCode = sAnalyzedCode;
        m_server = server;
        m_bRegisterWorkTables = bRegisterWorkTables;

        // A new parser reports success until parseJob or createJob records a failure.
        m_result = SASCodeItem.Result.SUCCESS;
    }

    /**
     * Parse and create the design-time job.
     */
    public void parseAndCreateJob(String sJobName, String sFolderID) {
        // Parse the code
        ParsedJob pJob = parseJob();

        // parseJob returns null only after an exception, and it has already set m_result to ERROR,
        // so no job is built.
        if (pJob != null) {
            // Create the design-time job
            if (createJob(pJob, sJobName, sFolderID, true)) {
                // Statistics are written only when createJob returns true.
                logStats();
            }
        }
    }

    /**
     * Parse and analyze but don't create the design-time job.
     */
    public void parseAndAnalyzeJob(String sJobName, String sFolderID) {
        // Parse the code
        ParsedJob pJob = parseJob();

        if (pJob != null) {
            // Analyze but don't create the design-time job
            if (createJob(pJob, sJobName, sFolderID, false)) {
                logStats();
            }
        }
    }

    /**
     * Writes out statistics for the import
     */
    private void logStats() {
        // A blank line first separates the statistics block from the earlier log output. Each
        // count is then logged at indent level 1 under the heading.
        m_log.info(""); //$NON-NLS-1$
        m_log.info(bundle.getString("JobParser.Stats.Heading.txt")); //$NON-NLS-1$
        m_log.info(1, bundle.formatString("JobParser.Stats.Steps.fmt", m_iStepsCreated)); //$NON-NLS-1$
        m_log.info(1, bundle.formatString("JobParser.Stats.NewLibraries.fmt", m_iLibrariesCreated)); //$NON-NLS-1$
        m_log.info(1, bundle.formatString("JobParser.Stats.MatchedLibraries.fmt", m_iLibrariesMatched)); //$NON-NLS-1$
        m_log.info(1, bundle.formatString("JobParser.Stats.NewTables.fmt", m_iTablesCreated)); //$NON-NLS-1$
        m_log.info(1, bundle.formatString("JobParser.Stats.MatchedTables.fmt", m_iTablesMatched)); //$NON-NLS-1$
        m_log.info(1, bundle.formatString("JobParser.Stats.NewColumns.fmt", m_iColumnsCreated)); //$NON-NLS-1$
    }

    /**
     * Returns the generic engine prototype, used for saved libraries that have no prototype.
     */
    private Prototype getGenericEnginePrototype(String strContext, MdObjectStore objectStore) throws RemoteException, MdException
	{
		// Looks up a prototype by its "name" attribute, using the fixed identifier key within the
		// given repository context, with no association or metadata type. createJob attaches the
		// result to saved libraries that have no using prototype.
		String strIdentifier = null;
		String strType = null;

		strIdentifier = "Library.Generic.Prototype.Name.xmlKey.txt"; //$NON-NLS-1$
		String strAttribute = "name"; //$NON-NLS-1$

		Prototype pPrototype = null;
		 pPrototype = PrototypeUtil.getPrototypeByIdentifier(Workspace.getWorkspace().getCMRHandle(),
				 null, strAttribute, strIdentifier, strContext, strType,
					null, objectStore);

		return pPrototype;
	}
    /**
     * Parse the logged job and return a ParsedJob object.
     */
    private ParsedJob parseJob() {
        // Only the analyzed text is parsed; the step code kept in each ParsedStep comes from its
        // non-marker lines.
        BufferedReader reader = new BufferedReader(new StringReader(m_sAnalyzedCode));
        int iState = BEGIN_NEXT_STEP;

        StringBuilder sbAccumulateCode = new StringBuilder();
        StringBuilder sbAccumulateComment = new StringBuilder();
        String sStepName = null;
        String sStepDesc = null;
        String sStepType = null;
        String sBuffer;
        // Incremented only when a generated name is used, so unnamed steps are numbered 1, 2, 3 in
        // order, however many named steps lie between them.
        int iStepIndex = 1;

        ParsedJob pJob = new ParsedJob();
        // The step currently being filled. Header lines are attached to it until a later JOBSPLIT
        // line after code closes it.
        ParsedStep pStep = new ParsedStep();

        try {
            // Read the code line by line
            while ((sBuffer = reader.readLine()) != null) {
                // Name, description and comment markers are checked before JOBSPLIT and in every
                // state. A later ALTERNATE_NODE_NAME line before the step closes replaces an
                // earlier one.
                if (sBuffer.startsWith(STATEMENT_ALTERNATE_NODE_NAME)) {
                    sStepName = parseComment(sBuffer);
                } else if (sBuffer.startsWith(STATEMENT_ALTERNATE_NODE_DESC)) {
                    sStepDesc = parseComment(sBuffer);
                } else if (sBuffer.startsWith(STATEMENT_COMMENT)) {
                    // Each COMMENT line adds its text and a newline, so several comment lines
                    // stack into one multi-line private note.
                    sbAccumulateComment.append(parseComment(sBuffer) + "\n"); //$NON-NLS-1$
                } else if (sBuffer.startsWith(STATEMENT_JOBSPLIT)) {
                    // If we were in the middle of processing a step's code...
                    if (iState == PROCESSING_CODE) {
                        // A step with a procedure type but no name keeps a null name here;
                        // createStep then uses the type as the transform name.
                        if ((sStepName == null) && (sStepType == null))
                        {
                            // Neither a name nor a procedure type, so generate a name
                            sStepName = BASE_STEP_NAME + String.valueOf(iStepIndex++);
                        }

                        pStep.m_sStepName = sStepName;
                        pStep.m_sStepDesc = sStepDesc;
                        pStep.m_sStepType = sStepType;
                        pStep.m_sCode = sbAccumulateCode.toString();
                        pStep.m_sComment = sbAccumulateComment.toString();

                        // Add the step that we've finished parsing
                        pJob.addStep(pStep);

                        m_log.info(bundle.getString("JobParser.Parse.EndStep.txt")); //$NON-NLS-1$
                        m_log.info(""); //$NON-NLS-1$

                        // Reset variables for the next step
                        sbAccumulateCode = new StringBuilder();
                        sbAccumulateComment = new StringBuilder();
                        sStepName = null;
                        sStepDesc = null;
                        sStepType = null;
                        pStep = new ParsedStep();
                        // Resetting to BEGIN_NEXT_STEP lets the two checks below run on this same
                        // line, so the JOBSPLIT line that closed the previous step also becomes
                        // the first header line of the new one.
                        iState = BEGIN_NEXT_STEP;
                    }

                    // Parse the library and table metadata
                    if (iState == BEGIN_NEXT_STEP) {
                        iState = PROCESSING_HEADER;
                    }
                    if (iState == PROCESSING_HEADER) {
                        if (sBuffer.startsWith(STATEMENT_TABLE) && !sBuffer.endsWith(".INDEX */")) // $NON-NLS-1$
                        {
                            pStep.addTable(sBuffer);
                        } else if (sBuffer.startsWith(STATEMENT_LIBNAME)) {
                            pStep.addLibrary(sBuffer);
                        } else if (sBuffer.startsWith(STATEMENT_CONCATMEM)) {
                            pStep.addConcatenatedLibraryMember(sBuffer);
                        } else if (sBuffer.startsWith(STATEMENT_COLUMN)) {
                            pStep.addColumn(sBuffer);
                        } else if (sBuffer.startsWith(STATEMENT_PROCNAME)) {
                            String[] aTokens = sBuffer.split(" "); //$NON-NLS-1$
                            sStepType = aTokens[3];
                        } else if (sBuffer.startsWith(STATEMENT_SYSSCP)) {
                            String[] aTokens = sBuffer.split(" "); //$NON-NLS-1$
                            // Same token position as PROCNAME. The value is kept for the whole
                            // parser, not the step, so the last SYSSCP line seen wins.
                            m_sysscp = aTokens[3];
                        }
                    }
                } else {
                    // The first ordinary line after the header switches to code mode. Ordinary
                    // lines seen while in BEGIN_NEXT_STEP, before any JOBSPLIT, match neither
                    // check and are dropped.
                    if (iState == PROCESSING_HEADER) {
                        // Now process the code that actually goes into the design-time job
                        iState = PROCESSING_CODE;
                    }
                    if (iState == PROCESSING_CODE) {
                        // Each code line is kept with a newline, because readLine strips line
                        // ends.
                        sbAccumulateCode.append(sBuffer + "\n"); //$NON-NLS-1$
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends parsing. This includes bad index access on a short marker line, a
            // number that will not parse, or an ATTR line the column pattern does not match. It is
            // logged twice, and the partially parsed job is discarded by returning null.
            m_log.error(e);
            Workspace.getDefaultLogger().error("", e);
            m_result = SASCodeItem.Result.ERROR;
            return null;
        }

        return pJob;
    }

    /**
     * Create the design-time job.
     */
    private boolean createJob(ParsedJob pJob, String sJobName, String folderID, boolean bCreate) {
        // Under change management the model is created in the default repository rather than in
        // the folder, but the job's folder is still set from folderID below.
        String sContainerID = null;
        try {
            if (Workspace.getWorkspace().isChangeManagementOn()) {
                // With change management on, the job is created in the default repository
                sContainerID = Workspace.getWorkspace().getDefaultRepository().getFQID();
            } else {
                sContainerID = folderID;
            }
            m_mdl = DesignTimeJobModel.createModelForNewJob(sContainerID);
            try {
                String sPluginID = "SASCodeImporter"; //$NON-NLS-1$
                // The adapter links the model to the metadata factory. Every loadFromOMR and
                // saveToOMR call below, and in the nested classes, goes through it until the
                // finally block disposes it.
                m_omr = new OMRAdapter(m_mdl, Workspace.getMdFactory(), sPluginID);

                // Set the job name and description
                IJob job = m_mdl.getJob();
                job.setName(sJobName);
                job.setDescription(bundle.getString("JobParser.JobDescription.txt")); //$NON-NLS-1$
                job.setDISVersion(Workspace.getWorkspace().getApplicationVersionNumber());

                // Set the target folder
                m_targetFolder = m_mdl.getObjectFactory().createFolder(folderID);
                m_targetFolder.loadFromOMR(m_omr);
                job.setFolder(m_targetFolder);

                // Set the default values for "Collect runtime statistics" and "Collect table statistics"
                job.setCollectStatistics(Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(
                        COLLECT_RUNTIME_STATISTICS_KEY, true));
                job.setCollectTableStatistics(false);

                // Objects created while building the job are persisted at the end
                m_lObjectsToPersist = new ArrayList<IPersistableObject>();
                // Work tables are also persisted at the end
                m_lWorkTablesToPersist = new ArrayList<IPersistableObject>();

                // Populate the job model from the parsed job
                pJob.createJob();

                if (bCreate) {
                    m_log.info(""); //$NON-NLS-1$
                    m_log.info(bundle.getString("JobParser.Create.StartWriteMetadata.txt")); //$NON-NLS-1$

                    // The job is saved first, then the queued objects in the order they were
                    // added. For a DBMS library that order is client connection, server, schema,
                    // library; tables follow as their steps create them.
                    job.saveToOMR(m_omr);
                    Iterator<IPersistableObject> iter = m_lObjectsToPersist.iterator();
                    while (iter.hasNext()) {
                        IPersistableObject object = iter.next();

                        // Names of new tables and libraries are adjusted against the target
                        // folder's tree by WsMetadataNameUtil, and are changed only when the valid
                        // name differs from the current one.
                        if ((object instanceof IPhysicalTable) || (object instanceof ILibrary)) {
                            String sName = object.getName();
                            String sValidName = WsMetadataNameUtil.getValidName(sName, (Tree) m_mdl.getOMRObject(
                                    m_targetFolder, Workspace.getMdFactory()), (object instanceof IPhysicalTable) ? "Table" //$NON-NLS-1$
                                    : "Library"); //$NON-NLS-1$
                            if (!sValidName.equals(sName)) {
                                object.setName(sValidName);
                            }
                        }

                        object.saveToOMR(m_omr);
                        // Each saved library is read back as its repository object. If it has no
                        // using prototype, the generic one is attached. The lookup context is
                        // "A0000001." followed by the ID text before the first dot: "R1.B2" gives
                        // "A0000001.R1".
                        if (object instanceof ILibrary) {
                            SASLibrary mdoLib = (SASLibrary) m_omr.acquireOMRObject(object.getID(),
                                    object.getOMRType());
                            if (mdoLib.getUsingPrototypes().isEmpty()) {
                                String reposId = object.getID().subSequence(0, object.getID().indexOf(".")).toString(); //$NON-NLS-1$
                                reposId = "A0000001." + reposId; //$NON-NLS-1$
                                mdoLib.setUsingPrototype(getGenericEnginePrototype(reposId, m_omr.getOMRStore()));
                            }
                        }
                    }
                    // Save the work tables if there were any
                    for (IPersistableObject object : m_lWorkTablesToPersist) {
                        if (object.isChanged()) {
                            object.saveToOMR(m_omr);
                        }
                    }
                    // Called once after all objects have been handed to the adapter.
                    m_omr.save();

                    m_log.info(bundle.getString("JobParser.Create.EndWriteMetadata.txt")); //$NON-NLS-1$
                } else {
                    m_log.info(""); //$NON-NLS-1$
                    m_log.info(bundle.getString("JobParser.Create.AnalyzeOnly.txt")); //$NON-NLS-1$
                }
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing"); //$NON-NLS-1$
                m_log.error(e);
                Workspace.getDefaultLogger().error(e);
                m_result = SASCodeItem.Result.ERROR;
                return false;
            } catch (ServiceException e) {
                MessageUtil.displayServiceExceptionMessage(e);
                m_log.error(e);
                m_result = SASCodeItem.Result.ERROR;
                return false;
            } catch (Exception e) {
                m_log.error(e);
                Workspace.getDefaultLogger().error(e);
                m_result = SASCodeItem.Result.ERROR;
                return false;
            } finally {
                m_omr.dispose();
                m_mdl.dispose();
            }
        } catch (RemoteException re) {
            // A remote failure is passed to the workspace handler, and createJob still returns
            // true, so the caller logs statistics.
            Workspace.handleRemoteException(re);
            return true;
        }
        return true;
    }

    /**
     * Returns the trimmed text between the first colon and the closing comment marker.
     * 
     * @param sBuffer The statement to parse.
     * @return The text of the statement.
     */
    private String parseComment(String sBuffer) {
        int iStartIndex = sBuffer.indexOf(':') + 1;
        int iEndIndex = sBuffer.lastIndexOf("*/"); //$NON-NLS-1$

        return sBuffer.substring(iStartIndex, iEndIndex).trim();
    }

    /**
     * Returns an existing library that matches the parsed library, or null.
     * 
     * @param pLibrary The parsed library definition.
     * @return An existing ILibrary model object, or null.
     * @throws MdException If an error occurs accessing the metadata.
     * @throws ServiceException If an error occurs accessing the metadata.
     * @throws RemoteException
     */
    private ILibrary findLibrary(ParsedLibrary pLibrary) throws RemoteException, MdException, ServiceException {
        // WORK libraries are skipped case-insensitively when work tables are not registered, so
        // callers get null and create nothing.
        if (!m_bRegisterWorkTables && pLibrary.m_sLibRef.equalsIgnoreCase("WORK")) {
            return null;
        }
        m_log.info(1, bundle.formatString("JobParser.Create.MatchLibrary.fmt", pLibrary)); //$NON-NLS-1$

        // Search the model for a matching library
        ILibrary library = findLibraryInModel(pLibrary);
        if (library != null) {
            return library;
        }

        // Search the server for a matching library
        library = findLibraryOnServer(pLibrary);
        if (library == null) {
            m_log.info(2, bundle.getString("JobParser.Create.NoMatches.txt")); //$NON-NLS-1$
        }

        return library;
    }

    /**
     * Search the model for a matching library.
     */
    private ILibrary findLibraryInModel(ParsedLibrary pLibrary) throws MdException {
        // Scans every object in the model. The first library whose libref matches exactly and
        // whose directory set matches the parsed paths is returned.
        IObject[] oObjects = m_mdl.getAllObjects();

        for (int i = 0; i < oObjects.length; i++) {
            if (oObjects[i] instanceof ILibrary) {
                ILibrary library = (ILibrary) oObjects[i];

                if (pLibrary.equals(library)) {
                    m_log.info(2, bundle.formatString("JobParser.Create.MatchLibraryModel.fmt", library.getSBIPUrl(false))); //$NON-NLS-1$
                    return library;
                }
            }
        }

        return null;
    }

    /**
     * Search the server for a matching library.
     */
    private ILibrary findLibraryOnServer(ParsedLibrary pLibrary) throws ServiceException, RemoteException, MdException {
        // The server search filters on libref and, when a schema name was parsed, on the schema
        // name as well.
        LibraryFilter filter = new LibraryFilter();
        filter.setLibref(pLibrary.m_sLibRef);
        filter.setSchemaName(pLibrary.m_sSchemaName);

        List<BrowseMetadataInterface> lLibraries = m_server.browseSearch(filter);
        if (!lLibraries.isEmpty()) {
            if (lLibraries.size() > 1) // Multiple matches
            {
                // Log a warning and return the first match
                m_log.warn(2, bundle.getString("JobParser.Create.MatchLibraryMultipleWarning.txt")); //$NON-NLS-1$
            }

            // Load the metadata
            BrowseMetadataInterface browseObject = lLibraries.get(0);
            // The first search result is loaded into the model by its repository ID, given the
            // browsed name, and marked unchanged, because it is reused as found.
            ILibrary library = m_mdl.getObjectFactory().createLibrary(browseObject.getReposId());
            library.loadFromOMR(m_omr);

            // Set the values that we know
            library.setName(browseObject.getName());
            library.setChanged(false);

            // Log the match that we found
            m_log.info(2, bundle.formatString("JobParser.Create.MatchLibraryServer.fmt", library.getSBIPUrl(false))); //$NON-NLS-1$
            // Counts a server match, including one whose paths differ from the parsed LIBNAME.
            m_iLibrariesMatched++;

            // Check to see if the path matches
            BrowseLibrary browseLibrary = new BrowseLibrary(browseObject);
            // A path mismatch only logs a warning; the libref match is still returned.
            if (!pLibrary.equals(browseLibrary)) {
                m_log.warn(2, bundle.getString("JobParser.Create.MatchLibraryPathWarning.txt")); //$NON-NLS-1$
            }

            return library;
        }

        return null;
    }

    /**
     * Returns an existing table that matches the parsed table, or null.
     * 
     * @param pTable The parsed table definition.
     * @return An existing IPhysicalTable model object, or null.
     * @throws MdException If an error occurs accessing the metadata.
     * @throws RemoteException If an error occurs accessing the metadata.
     * @throws ServiceException If an error occurs accessing the metadata.
     */
    private IPhysicalTable findTable(ParsedTable pTable) throws MdException, RemoteException, ServiceException {
        // Searches the model first, then the server. Matching requires the same name, libref, view
        // flag and full column set.
        m_log.info(1, bundle.formatString("JobParser.Create.MatchTable.fmt", pTable)); //$NON-NLS-1$

        // Search the model for a matching table
        IPhysicalTable table = findTableInModel(pTable);
        if (table != null) {
            return table;
        }

        // WORK tables, compared case-sensitively here, are never searched on the server: a WORK
        // table not already in the model is always created.
        if (pTable.m_sLibRef.equals("WORK")) {
            return null;
        }
        // Search the server for a matching table
        table = findTableOnServer(pTable);
        if (table == null) {
            m_log.info(2, bundle.getString("JobParser.Create.NoMatches.txt")); //$NON-NLS-1$
        }

        return table;
    }

    /**
     * Search the model for a matching table.
     */
    private IPhysicalTable findTableInModel(ParsedTable pTable) throws MdException {
        IObject[] oObjects = m_mdl.getAllObjects();

        for (int i = 0; i < oObjects.length; i++) {
            if (oObjects[i] instanceof IPhysicalTable) {
                IPhysicalTable table = (IPhysicalTable) oObjects[i];

                if (pTable.equals(table)) {
                    m_log.info(2, bundle.formatString("JobParser.Create.MatchTableModel.fmt", table.getSBIPUrl(false))); //$NON-NLS-1$
                    return table;
                }
            }
        }

        return null;
    }

    /**
     * Search the server for a matching table.
     */
    private IPhysicalTable findTableOnServer(ParsedTable pTable) throws ServiceException, RemoteException, MdException {
        // Server candidates are fetched by SAS table name and libref. The DBMS flag chooses
        // whether the libref is reached through a database schema or directly.
        TableFilter filter = new TableFilter();
        filter.setName(pTable.m_sName);
        filter.setLibref(pTable.m_sLibRef);
        filter.setDBMSTable(pTable.isDBMSTable());

        List<BrowseMetadataInterface> lTables = m_server.browseSearch(filter);
        boolean bTablesFound = !lTables.isEmpty();

        // Candidates whose column set does not match the parsed columns are removed. The table
        // definition must match, not just its name.
        Iterator<BrowseMetadataInterface> iter = lTables.iterator();
        while (iter.hasNext()) {
            BrowseTable browseTable = new BrowseTable(iter.next());

            if (!pTable.equals(browseTable)) {
                iter.remove();
            }
        }

        if (!lTables.isEmpty()) {
            if (lTables.size() > 1) // Multiple matches
            {
                // Log a warning and return the first match
                m_log.warn(2, bundle.getString("JobParser.Create.MatchTableMultipleWarning.txt")); //$NON-NLS-1$
            }

            // Load the metadata
            BrowseMetadataInterface browseObject = lTables.get(0);
            // The first remaining candidate is loaded into the model, renamed to its browsed name,
            // and marked unchanged.
            IPhysicalTable table = m_mdl.getObjectFactory().createPhysicalTable(
                    browseObject.getReposId());
            table.loadFromOMR(m_omr);

            // Set the values that we know
            table.setName(browseObject.getName());
            table.setChanged(false);

            // Log the match that we found
            m_log.info(2, bundle.formatString("JobParser.Create.MatchTableServer.fmt", table.getSBIPUrl(false))); //$NON-NLS-1$
            m_iTablesMatched++;

            return table;
        }

        // Tables were found by name but none had matching columns. The warning explains why a new
        // table will be created instead.
        if (bTablesFound) {
            m_log.warn(2, bundle.getString("JobParser.Create.MatchTableColumnWarning.txt")); //$NON-NLS-1$
        }

        return null;
    }

    /**
     * Returns a unique name for an object in the job.
     */
    private String getUniqueNameInJob(String sOrigName, Class objectType) {
        // Appends a counter starting at 2 until no queued object of the same class in the target
        // folder has the name. "SALES" becomes "SALES2", then "SALES3". Existing repository
        // objects are not considered here; createJob adjusts those names before saving.
        String sUniqueName = sOrigName;
        int iCounter = 2;

        // Maximum name length
        final int MAX_NAME_LENGTH = 60;

        // Append a number to the name until it is unique
        while (!isNameUniqueInJob(sUniqueName, objectType)) {
            // Each try is built from the original name, so counters replace each other rather than
            // pile up.
            sUniqueName = sOrigName + iCounter;

            // Don't exceed the max length
            if (sUniqueName.length() > MAX_NAME_LENGTH) {
                // The original name is cut so that name plus counter is exactly 60 characters.
                // With a 60-character name and counter 2, 61 − 60 = 1 character is cut, leaving 59
                // characters plus "2". With counter 10, two characters are cut.
                int iEndIndex = sOrigName.length() - (sUniqueName.length() - MAX_NAME_LENGTH);
                sUniqueName = sOrigName.substring(0, iEndIndex) + iCounter;
            }

            iCounter++;
        }

        return sUniqueName;
    }

    /**
     * Returns a boolean indicating whether the name is unique for the job.
     */
    private boolean isNameUniqueInJob(String sName, Class objectType) {
        // Only queued objects of exactly the same runtime class, named the same and in the same
        // folder, count as clashes; objects of other classes are skipped.
        Iterator<IPersistableObject> iter = m_lObjectsToPersist.iterator();
        while (iter.hasNext()) {
            Object object = iter.next();

            // Only check for duplicate names on the same type
            if (!objectType.equals(object.getClass())) {
                continue;
            }

            if (object instanceof IComplexPersistableObject) {
                IComplexPersistableObject complexObject = (IComplexPersistableObject) object;
                if (sName.equals(complexObject.getName())) {
                    // If the containing folder is the same as the one belonging to this job...
                    if (m_targetFolder.equals(complexObject.getFolder())) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns the ParseLogger object that holds the log messages.
     * 
     * @return The ParseLogger object.
     */
    public ParseLogger getParseLog() {
        return m_log;
    }

    /**
     * Returns the parse result.
     */
    public SASCodeItem.Result getParseResult() {
        return m_result;
    }

    /**
     * Holds the steps in the order parseJob finished them; that order becomes the transform order
     * in the job.
     */
    private class ParsedJob {
        private List<ParsedStep> m_lSteps = new ArrayList<ParsedStep>();

        /**
         * Constructor for ParsedJob.
         */
        ParsedJob() {
        }

        /**
         * Add a step to the job.
         */
        void addStep(ParsedStep step) {
            m_lSteps.add(step);
        }

        /**
         * Create the job and its steps.
         */
        IJob createJob() throws RemoteException, ServiceException, MdException {
            // Works on the job of the current model, so it must run inside createJob after m_mdl
            // and m_omr are set.
            IJob job = m_mdl.getJob();
            m_log.info(
                    bundle.formatString("JobParser.Create.StartJob.fmt",
                            job.getSBIPUrl(false)));

            // Create the job steps
            Iterator<ParsedStep> iter = m_lSteps.iterator();
            while (iter.hasNext()) {
                ParsedStep pStep = iter.next();

                // Each step creates its libraries and tables as part of creating its transform, so
                // objects from earlier steps are visible to later steps' model lookups.
                IDataTransform step = pStep.createStep();

                // Add the step to the job
                job.getTransformsList().add(step);
            }

            // Put all transforms that have no control order yet into the control order
            job.addAllUnorderedTransformsToControlOrder();

            m_log.info("");
            m_log.info(bundle.getString("JobParser.Create.EndJob.txt")); //$NON-NLS-1$

            return job;
        }
    }

    /**
     * One step's parsed header and code. Tables are split into input and output lists, and each
     * list holds one entry per table reference.
     */
    private class ParsedStep {
        String m_sStepName;
        String m_sStepDesc;
        String m_sStepType;
        String m_sCode;
        String m_sComment;
        // Use a LinkedHashMap so we preserve order and we don't add duplicate libraries from LIBNAME statements in the
        // step code
        Map<String, ParsedLibrary> m_mLibraries = new LinkedHashMap<String, ParsedLibrary>();
        /**
         * Maps a concatenated member reference to its real libref. ParsedTable.createTable uses it
         * to resolve librefs that begin with "#".
         */
        Map<String, String> m_mConcatenatedMembers = new HashMap<String, String>();
        List<ParsedTable> m_lInputTables = new ArrayList<ParsedTable>();
        List<ParsedTable> m_lOutputTables = new ArrayList<ParsedTable>();

        /**
         * Constructor for ParsedStep.
         */
        ParsedStep() {
        }

        /**
         * The string representation of a step is its name.
         */
        @Override
        public String toString() {
            return m_sStepName;
        }

        /**
         * Add a library to the step.
         */
        void addLibrary(String sBuffer) {
            // Librefs beginning with "#" are parsed but not stored, because they name concatenated
            // members and not real libraries.
            ParsedLibrary library = new ParsedLibrary(sBuffer);

            if (!library.m_bConcatenatedMember) {
                m_mLibraries.put(library.m_sLibRef, library);

                m_log.info(bundle.formatString("JobParser.Parse.Library.fmt", library)); //$NON-NLS-1$
            }
        }

        void addConcatenatedLibraryMember(String sBuffer) {
            // Token 3 is the member reference and token 4 the libref it belongs to; a repeated
            // member reference overwrites the earlier libref.
            String[] aTokens = sBuffer.split(" "); //$NON-NLS-1$
            String memberName = aTokens[3];
            String libref = aTokens[4];

            m_log.info(bundle.formatString("JobParser.Parse.ConcatenatedMember.fmt", memberName, libref)); //$NON-NLS-1$
            m_mConcatenatedMembers.put(memberName, libref);

        }

        /**
         * Add a table to the step.
         */
        void addTable(String sBuffer) {
            ParsedTable table = new ParsedTable(sBuffer, this);

            m_log.info(bundle.formatString("JobParser.Parse.Table.fmt", table)); //$NON-NLS-1$

            // A table whose direction is neither INPUT nor OUTPUT counts as both, so it is added
            // to both lists. References already in a list are skipped, ignoring case.
            if (table.isInput() && (findInputTable(table.m_sTableRef) == null)) {
                m_lInputTables.add(table);
            }
            if (table.isOutput() && (findOutputTable(table.m_sTableRef) == null)) {
                m_lOutputTables.add(table);
            }
        }

        /**
         * Add a column to the appropriate table definition.
         */
        void addColumn(String sBuffer) {
            // A column is attached only when a table with the same full reference and direction
            // was declared earlier in this step. Otherwise it is dropped, so DATASET lines must
            // come before their ATTR lines.
            ParsedColumn column = new ParsedColumn(sBuffer, this);

            m_log.info(bundle.formatString("JobParser.Parse.Column.fmt", column)); //$NON-NLS-1$

            ParsedTable table = findTable(column);
            if (table != null) {
                table.addColumn(column);
            }
        }

        /**
         * Find the table that the column belongs to.
         * 
         * @param column The column object.
         * @return A table object if one is found.
         */
        ParsedTable findTable(ParsedColumn column) {
            // Column directions are only INPUT or OUTPUT, as the column pattern allows nothing
            // else, so each column is looked up in exactly one list.
            return (column.isInput()) ? findInputTable(column.m_sTableRef) : findOutputTable(column.m_sTableRef);
        }

        /**
         * Find the existing input table with the specified name.
         */
        ParsedTable findInputTable(String sTableRef) {
            Iterator<ParsedTable> iter = m_lInputTables.iterator();
            while (iter.hasNext()) {
                ParsedTable table = (ParsedTable) iter.next();
                if (table.m_sTableRef.equalsIgnoreCase(sTableRef)) {
                    return table;
                }
            }

            return null;
        }

        /**
         * Find the existing output table with the specified name.
         */
        ParsedTable findOutputTable(String sTableRef) {
            Iterator<ParsedTable> iter = m_lOutputTables.iterator();
            while (iter.hasNext()) {
                ParsedTable table = (ParsedTable) iter.next();
                if (table.m_sTableRef.equalsIgnoreCase(sTableRef)) {
                    return table;
                }
            }

            return null;
        }

        /**
         * Create the data transform for the step.
         */
        IDataTransform createStep() throws RemoteException, ServiceException, MdException {
            boolean sqltransform = false;
            IDataTransform transform = null;

            // Transform type: SORT gives a sort transform. SQL with one input and one output gives
            // an extract. SQL with one output and any other number of inputs, such as 2, gives an
            // SQL join. Everything else, including SQL with two outputs, falls back to a
            // user-written transform.
            if ("SORT".equals(m_sStepType)) //$NON-NLS-1$
            {
                transform = (IDataTransform) m_mdl.getObjectFactory().createNewTransform(
                        ObjectFactory.SORT_TRANSFORM, m_mdl.getJob().getID());
            } else if ("SQL".equals(m_sStepType)) { //$NON-NLS-1$
                if ((m_lInputTables.size() == 1) && (m_lOutputTables.size() == 1)) {
                    transform = (IDataTransform) m_mdl.getObjectFactory().createNewTransform(
                            ObjectFactory.EXTRACT_TRANSFORM, m_mdl.getJob().getID());
                } else
                    if (m_lOutputTables.size() == 1) {
                        transform = (IDataTransform) m_mdl.getObjectFactory().createNewTransform(
                                ObjectFactory.SQL_TRANSFORM,  m_mdl.getJob().getID());
                        sqltransform = true;
                    }
            }
            if (transform == null) {
                transform = (IDataTransform) m_mdl.getObjectFactory().createNewTransform(
                        ObjectFactory.USER_WRITTEN_TRANSFORM,  m_mdl.getJob().getID());
            }

            // parseJob gives a generated name whenever both name and type are null, so this always
            // sets a non-null name for steps it produced.
            if (m_sStepName != null) {
                transform.setName(m_sStepName);
            } else {
                transform.setName(m_sStepType);
            }

            m_log.info(""); //$NON-NLS-1$
            m_log.info(bundle.formatString("JobParser.Create.Step.fmt", transform.getName())); //$NON-NLS-1$
            m_iStepsCreated++;

            if (m_sStepDesc != null) {
                transform.setDescription(m_sStepDesc);
            }
            // parseJob always stores the comment builder's text, so the private note is set even
            // when it is empty.
            if (m_sComment != null) {
                transform.setPrivateNote(m_sComment);
            }

            // Generate the DI Header and Footer
            transform.setGenerateDISHeaderAndFooters(true);

            // Every transform, whatever its type, runs the imported code through a user-written
            // code fragment holding this step's accumulated lines.
            ICodeSource code = m_mdl.getObjectFactory().createNewCodeFragment(transform.getID());
            code.setName(bundle.getString("JobParser.CodeFragmentName.txt")); //$NON-NLS-1$
            try {
                // A failed code save is logged and stops the creation of the job.
                code.setCode(m_sCode);
            } catch (ServerException e) {
                Workspace.getDefaultLogger().error("", e);
                throw new RuntimeException(e);
            }
            transform.setUseUserWrittenCode(true);
            transform.setUserWrittenCode(code);

            // Create the libraries
            Iterator<ParsedLibrary> iter = m_mLibraries.values().iterator();
            while (iter.hasNext()) {
                ParsedLibrary pLibrary = iter.next();
                pLibrary.createLibrary();
            }

            // Create the input tables
            List lDataObjects = m_mdl.getJob().getDataObjectsList();
            for (int i = 0; i < m_lInputTables.size(); i++) {
                IPhysicalTable table = m_lInputTables.get(i).createTable();
                if (table != null) {
                    try {
                        // For an SQL join each input first gets a new input slot, then the table
                        // is placed at its 1-based position (i+1) with an empty alias.
                        if (!sqltransform) {
                            transform.addDataSource(table);
                        } else {
                            ((SQLJoinTransformModel)transform).addInput();
                            ((SQLJoinTransformModel)transform).addAliasedDataSource(i+1, table, "");
                        }

                        // Add non-work tables to the job's data objects
                        if (!(table instanceof IWorkTable) && !lDataObjects.contains(table)) {
                            lDataObjects.add(table);
                        }
                    } catch (UnsupportedOperationException e) {
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            // Create the output tables
            for (int i = 0; i < m_lOutputTables.size(); i++) {
                IPhysicalTable table = m_lOutputTables.get(i).createTable();
                if (table != null) {
                    try {
                        transform.addDataTarget(table);

                        // Add non-work tables to the job's data objects
                        if (!(table instanceof IWorkTable) && !lDataObjects.contains(table)) {
                            lDataObjects.add(table);
                        }
                    } catch (UnsupportedOperationException e) {
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            // Column mappings are built after all sources and targets are attached.
            transform.mapColumns();

            return transform;
        }
    }

    /**
     * Parsed form of one LIBNAME marker: the libref, an optional engine, zero or more paths, and
     * an optional schema name.
     */
    private class ParsedLibrary {
        String m_sLibRef;
        String m_sEngine;
        List<String> m_lPaths;
        String m_sSchemaName;
        boolean m_bConcatenatedMember;

        /**
         * Constructor for ParsedLibrary.
         */
        ParsedLibrary(String sBuffer) {
            String[] aTokens = sBuffer.split(" "); //$NON-NLS-1$

            int iIndex = 3;
            m_sLibRef = aTokens[iIndex++];

            if (m_sLibRef.startsWith("#")) {
                // Concatenated member, not parsed any further
                m_bConcatenatedMember = true;
                return;
            }
            // An empty token comes from two spaces in a row and is skipped once.
            if (aTokens[iIndex].equals("")) // Library without a path and options
            {
                iIndex++;
            }
            // The first unquoted token after the libref is taken as the engine.
            if (!aTokens[iIndex].startsWith("'") && !aTokens[iIndex].startsWith("\"")) // engine //$NON-NLS-1$
            {
                m_sEngine = aTokens[iIndex++];
            }

            // A token "'(" starts a concatenated path list. Tokens up to ")'" are joined with
            // spaces and split into separate paths by getConcatenatedPaths.
            if (aTokens[iIndex].equals("'(")) // Concatenated paths //$NON-NLS-1$
            {
                iIndex++;
                String sPaths = aTokens[iIndex++];
                while (!aTokens[iIndex].equals(")'")) //$NON-NLS-1$
                {
                    sPaths = sPaths + " " + aTokens[iIndex++];
                }
                m_lPaths = getConcatenatedPaths(sPaths);
            } else {
                if (aTokens[iIndex].startsWith("'") || aTokens[iIndex].startsWith("\"")) // top path //$NON-NLS-1$
                {
                    // Tokens are joined until one ends with the same quote the path started with,
                    // so paths may contain spaces.
                    String quote = Character.toString(aTokens[iIndex].charAt(0));
                    String sPath = aTokens[iIndex++];
                    while (sPath.endsWith(quote) == false) // The path may contain spaces
                    {
                        sPath = sPath + " " + aTokens[iIndex++];
                    }
                    m_lPaths = new ArrayList<String>(1);
                    m_lPaths.add(stripQuotes(sPath));
                } else {
                    if (m_sEngine.equalsIgnoreCase("V9")) //$NON-NLS-1$
                    {
                        // Unquoted path of a V9 library, up to the end of the comment
                        String sPath = aTokens[iIndex++];
                        while (!(aTokens[iIndex]).equals("*/")) // $NON-NLS-1$
                        {
                            sPath = sPath + " " + aTokens[iIndex++];
                        }
                        // remove leading and trailing quotes
                        m_lPaths = new ArrayList<>(1);
                        m_lPaths.add(stripQuotes(sPath));
                    }
                }
            }
            // Look through LIBNAME string for an explicitly declared schema name
            // and save it without double quotes.
            String sRegex = "schema\\s*=\\s*([\'\"]?\\w*[\'\"])"; //$NON-NLS-1$
            Pattern pattern = Pattern.compile(sRegex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(sBuffer);
            if (matcher.find()) {
                String InitialSchemaName = matcher.group(1);
                m_sSchemaName = InitialSchemaName.replaceAll("\"", ""); //$NON-NLS-1$
            }
        }

        /**
         * Strips outer quotes off the file name/path
         */
        private String stripQuotes(String sPath) {
            // Removes at most one leading and one trailing quote of either kind, each checked on
            // its own; null and empty strings are returned unchanged.
            if (null != sPath) {
                if (sPath.length() > 0) {
                    if (sPath.startsWith("'") || sPath.startsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$

                        sPath = sPath.substring(1);
                    }

                    if (sPath.endsWith("'") || sPath.endsWith("\"")) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                        sPath = sPath.substring(0, sPath.length() - 1);
                    }
                }
            }
            return sPath;
        }

        /**
         * Returns a list of concatenated paths.
         */
        private List<String> getConcatenatedPaths(String sPaths) {
            // Each path uses its own first character as the closing quote. "'/a b' '/c'" splits
            // into "'/a", "b'", "'/c'" and yields "/a b" and "/c".
            List<String> lPaths = new ArrayList<String>();
            String[] aTokens = sPaths.split(" "); // $NON-NLS-1$

            int iIndex = 0;
            while (iIndex < aTokens.length) {
                String sPath = aTokens[iIndex++];
                String quote = sPath.substring(0, 1);
                while (!sPath.endsWith(quote)) {
                    sPath = sPath + " " + aTokens[iIndex++];
                }
                lPaths.add(stripQuotes(sPath));
            }

            return lPaths;
        }

        /**
         * The string representation of a library is its libref.
         */
        @Override
        public String toString() {
            return m_sLibRef;
        }

        /**
         * Check if the library is a DBMS library
         */
        boolean isDBMSLibrary() {
            // If the engine wasn't specified, we'll assume it's a BASE library
            if (m_sEngine == null) {
                // Any engine not in this list counts as DBMS, compared case-insensitively; a
                // missing engine counts as a base library.
                return false;
            }

            return !"BASE".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"SASIOSR3".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"SPDE".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"TAPE".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"V6".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"V7".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"V701".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"V8".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"V9".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"XML".equalsIgnoreCase(m_sEngine) && //$NON-NLS-1$
                    !"XMLV2".equalsIgnoreCase(m_sEngine); //$NON-NLS-1$
        }

        /**
         * Returns whether a library equals this instance (model library).
         */
        boolean equals(ILibrary library) {
            // If the librefs don't match, it's not the same library
            if (!m_sLibRef.equals(library.getLibref())) {
                // Librefs must match exactly, including case. When paths were parsed, the
                // library's directory names must match them as a set: same count, and each
                // directory among the parsed paths.
                return false;
            }

            if (m_lPaths != null) {
                IDirectory[] aDirectories = library.getDirectories();

                // If the number of paths don't match, it's not the same library
                if (m_lPaths.size() != aDirectories.length) {
                    return false;
                }

                // If a path doesn't match, it's not the same library
                for (IDirectory directory : aDirectories) {
                    if (!m_lPaths.contains(directory.getDirectoryName())) {
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Returns whether a library equals this instance (browse library).
         */
        boolean equals(BrowseLibrary library) {

            // No libref check here, because the server search already filtered by libref. Only
            // paths are compared, and only when paths were parsed.
            if (m_lPaths != null) {
                String[] aPaths = library.getPaths();

                // If the number of paths don't match, it's not the same library
                if (m_lPaths.size() != aPaths.length) {
                    return false;
                }

                // If a path doesn't match, it's not the same library
                for (String path : aPaths) {
                    if (!m_lPaths.contains(path)) {
                        return false;
                    }
                }
            }

            return true;
        }

        public int hashcode() {
            return super.hashCode();
        }

        /**
         * Create the library.
         */
        ILibrary createLibrary() throws RemoteException, MdException, ServiceException {
            // Concatenated members and skipped WORK libraries return null, so nothing is created
            // or queued for them.
            if (m_bConcatenatedMember) {
                return null;
            }
            if (!m_bRegisterWorkTables && m_sLibRef.equalsIgnoreCase("WORK")) {
                return null;
            }

            // An existing match is returned as is and not queued again, so only new libraries are
            // saved and counted as created.
            ILibrary library = findLibrary(this); // look for an existing matching library

            if (library == null) {
                library = m_mdl.getObjectFactory().createNewLibrary(
                        m_targetFolder.getID());
                // The display name is made unique within the job, but the libref keeps the parsed
                // value.
                library.setName(getUniqueNameInJob(m_sLibRef, library.getClass()));
                library.setLibref(m_sLibRef);
                library.setFolder(m_targetFolder);
                m_log.info(
                        2,
                        bundle.formatString("JobParser.Create.Library.fmt",
                                library.getSBIPUrl(false))); //$NON-NLS-1$
                m_iLibrariesCreated++;

                if (m_sEngine != null) {
                    library.setEngine(m_sEngine);
                }
                // WORK reaches this point only when work tables are registered.
                if (m_sLibRef.equalsIgnoreCase("SASHELP") || m_sLibRef.equalsIgnoreCase("WORK")) {
                    library.setIsPreAssigned(true);
                }
                // A DBMS library gets a new schema, named after the parsed schema or "<library
                // name>Schema", plus a server object whose ID is derived from the schema ID.
                if (isDBMSLibrary()) {
                    IDatabaseSchema schema = m_mdl.getObjectFactory()
                            .createNewDatabaseSchema(m_targetFolder.getID());
                    if (m_sSchemaName != null) {
                        schema.setName(m_sSchemaName);
                        schema.setSchemaName(m_sSchemaName);
                    } else {
                        schema.setName(library.getName() + "Schema"); //$NON-NLS-1$
                    }
                    library.setDatabaseSchema(schema);
                    library.setIsDBMSLibname(true);
                    IServer server = m_mdl.getObjectFactory().createServer(
                            m_mdl.createIDForNewObject(schema.getID()));
                    server.setOMRType("ServerComponent"); //$NON-NLS-1$
                    server.setServiceType("DBMS Server"); //$NON-NLS-1$

                    server.setName("Server: " + library.getName());//$NON-NLS-1$
                    // looks for the ServerComponent prototype of the library engine
                    MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "JobParser"); //$NON-NLS-1$
                    try
                    {
                        Prototype proto = null;
                        // Same context rule as in createJob: "A0000001." followed by the part of
                        // the library ID before the first dot.
                        String reposId = library.getID().subSequence(0, library.getID().indexOf(".")).toString(); //$NON-NLS-1$
                        reposId = "A0000001." + reposId; //$NON-NLS-1$
                        proto = getPrototype("ServerComponent", getClassID(library), reposId, store); //$NON-NLS-1$
                        if (proto != null) {
                            setAttributesFromPrototype(library, server, proto, store, getClassID(library), reposId);
                        } else
                        {// no prototype found: drop the schema and the server
                            library.setDatabaseSchema(null);
                            library.setIsDBMSLibname(false);
                            server = null;
                        }
                    } finally
                    {
                        if (store != null)
                            store.dispose();
                    }

                    // Server and schema are queued only when a prototype supplied their
                    // attributes, so they are saved before the library that refers to them.
                    if (server != null) // add to list if attributes set from prototype

                    {
                        schema.setServer(server);
                        m_lObjectsToPersist.add(server);
                        m_lObjectsToPersist.add(schema);
                    }

                }

                // Add to list if DBMSLibrary or Base library

                m_lObjectsToPersist.add(library);

                // Directory objects named "Path" with role "LibraryPath" are created for each
                // parsed path, but only when the library's DBMS type is SASType.
                if (m_lPaths != null && library.getDBMSType() instanceof SASType) {
                    Iterator<String> iterPaths = m_lPaths.iterator();
                    while (iterPaths.hasNext()) {
                        String sPath = iterPaths.next();

                        IDirectory directory = m_mdl.getObjectFactory().createNewDirectory(
                                library.getID());
                        directory.setName("Path"); //$NON-NLS-1$
                        directory.setDirectoryName(sPath);
                        directory.setDirectoryRole("LibraryPath"); //$NON-NLS-1$
                        library.addDirectory(directory);
                    }
                }

            }
            return library;
        }

        /**
         * Sets the server and client connection attributes from the prototype's default values.
         */
        private void setAttributesFromPrototype(ILibrary library, IServer server, Prototype proto, MdObjectStore store,
                String id, String reposId) throws RemoteException, MdException {
            // Walks all properties of the prototype's primary group, nested ones included, and
            // copies known attribute defaults onto the server. Major and Minor must parse as
            // integers, or the exception ends job creation.
            PropertyGroup primary = proto.getPrimaryPropertyGroup(); // get the primary property group for context prototype
            List modifiedPropertiesList = PrototypeUtil.getAllPropertiesRecursive(primary);

            for (int i = 0; i < modifiedPropertiesList.size(); i++) {
                AbstractProperty property = (AbstractProperty) modifiedPropertiesList.get(i);
                if ((property instanceof AttributeProperty)) {
                    AttributeProperty ap = (AttributeProperty) property;
                    String name = ap.getPropertyName();
                    String strDefaultValue = ap.getDefaultValue();
                    if ("ProductName".equals(name)) {
                        server.setProductName(strDefaultValue);
                    } else if ("ClassIdentifier".equals(name)) {
                        server.setClassIdentifier(strDefaultValue);
                    } else if ("Vendor".equals(name)) {
                        server.setVendor(strDefaultValue);
                    } else if ("Major".equals(name)) {
                        server.setMajor(Integer.parseInt(strDefaultValue));
                    } else if ("Minor".equals(name)) {
                        server.setMinor(Integer.parseInt(strDefaultValue));
                    } else if ("SoftwareVersion".equals(name)) {
                        server.setSoftwareVersion(strDefaultValue);
                    }
                } else if ((property instanceof AssociationProperty)) {
                    AssociationProperty assocProp = (AssociationProperty) property;

                    // Each SASClientConnection prototype under SourceConnections creates a
                    // connection, adds it to the server, and sets it as the library's connection,
                    // so with several the last one stays on the library.
                    if ("SourceConnections".equals(assocProp.getAssociationName())) {
                        List protos = assocProp.getAssociatedPrototypes();
                        for (int j = 0; j < protos.size(); j++) {
                            Prototype p = (Prototype) protos.get(j);
                            if ("SASClientConnection".equals(p.getMetadataType())) // only SASClientConnection source connections are used
                            {
                                ISASClientConnection connection = server.getModel()
                                        .getObjectFactory()
                                        .createSASClientConnection(server.getModel().createIDForNewObject(server.getID())); // create Source Connection
                                connection.setName("Connection: " + library.getName());
                                server.addClientConnection(connection);
                                library.setLibraryConnection(connection);
                                PropertyGroup group = p.getPrimaryPropertyGroup(); // get the property group for SASClientConnection
                                if (group != null) {
                                    List props = PrototypeUtil.getAllPropertiesRecursive(group);
                                    for (int k = 0; k < props.size(); k++) {
                                        AbstractProperty prop = (AbstractProperty) props.get(k);
                                        if (prop instanceof AttributeProperty) {
                                            AttributeProperty aP = (AttributeProperty) prop;
                                            String propName = aP.getPropertyName();
                                            if ("CommunicationProtocol".equals(propName)) {
                                                connection.setCommunicationProtocol(aP.getDefaultValue());
                                            } else if ("ApplicationProtocol".equals(propName)) {
                                                connection.setApplicationProtocol(aP.getDefaultValue());
                                            } else if ("AuthenticationType".equals(propName)) {
                                                connection.setAuthenticationType(aP.getDefaultValue());
                                            }
                                        }
                                    }
                                }
                                // The connection is queued before the caller queues the server and
                                // schema, so it is saved first.
                                m_lObjectsToPersist.add(connection);
                            }

                        }
                    }
                }
            }
        }

        /**
         * Finds a prototype of the given metadata type in the context whose ClassIdentifier,
         * reached through the PrototypeProperties association, equals strValue.
         */
        private Prototype getPrototype(String strMetadataType, String strValue, String strContext,
                MdObjectStore objectStore) throws RemoteException, MdException {
            String strAssociation = null;
            String strAttribute = null;

            strAssociation = "PrototypeProperties"; //$NON-NLS-1$
            strAttribute = "ClassIdentifier"; //$NON-NLS-1$

            Prototype pPrototype = null;
            pPrototype = PrototypeUtil.getPrototypeByIdentifier(Workspace.getWorkspace().getCMRHandle(), strAssociation,
                    strAttribute, strValue, strContext, strMetadataType,
                    null, objectStore);

            return pPrototype;
        }

        /*
         * Method to set the Server ClassID per library for out-of-box prototypes
         */
        private String getClassID(ILibrary library) {

            // Starts from the library engine, which is never null here because only libraries with
            // an engine are DBMS libraries. Engines beginning with "REMOTE" (case-sensitive) map
            // to SHARE. SASTS maps to a fixed identifier. DB2 maps by platform. Any other engine
            // is returned unchanged.
            String strClassID = library.getEngine(); // return engine type

            if (strClassID.startsWith("REMOTE")) //$NON-NLS-1$
            {

                strClassID = "SHARE"; //$NON-NLS-1$
            } else if (strClassID.equalsIgnoreCase("SASTS")) {

                strClassID = "e803e04b-aaf0-4c74-86a6-f7008aa702dc"; //$NON-NLS-1$

            } else if (strClassID.equalsIgnoreCase("DB2")) {
                // DB2 uses the OS-platform identifier only when the SYSSCP header said "OS",
                // ignoring case; otherwise, including when no SYSSCP line was seen, it uses the
                // UNIX/PC one.
                if (m_sysscp != null && m_sysscp.equalsIgnoreCase("OS")) {
                    strClassID = "DB2OS390"; //$NON-NLS-1$
                } else {
                    strClassID = "DB2UNXPC"; //$NON-NLS-1$
                }
            }
            return strClassID;
        }

    }

    private class ParsedTable {
        ParsedStep m_pStep;
        String m_sName;
        String m_sTableRef;
        String m_sLibRef;
        String m_sInputOrOutput;
        String m_sType;
        List<ParsedColumn> m_lColumns;

        /**
         * Token 3 is the direction and token 5 the table reference, split on dots into libref,
         * name and type. "MYLIB.SALES.VIEW" gives MYLIB, SALES and VIEW; a reference with fewer
         * than three parts throws during parsing.
         */
        ParsedTable(String sBuffer, ParsedStep pStep) {
            m_pStep = pStep;

            String[] aTokens = sBuffer.split(" "); //$NON-NLS-1$

            m_sInputOrOutput = aTokens[3];
            m_sTableRef = aTokens[5];
            String[] aTableTokens = m_sTableRef.split("\\."); //$NON-NLS-1$
            m_sLibRef = aTableTokens[0];
            m_sName = aTableTokens[1];
            m_sType = aTableTokens[2];

            m_lColumns = new ArrayList<ParsedColumn>();
        }

        /**
         * The string representation of a table is libref.tablename
         */
        @Override
        public String toString() {
            return m_sLibRef + "." + m_sName; //$NON-NLS-1$
        }

        /**
         * Is the table an input table?
         */
        boolean isInput() {
            // Any direction other than OUTPUT counts as input, and any other than INPUT counts as
            // output.
            return !m_sInputOrOutput.equals("OUTPUT"); //$NON-NLS-1$
        }

        /**
         * Is the table an output table?
         */
        boolean isOutput() {
            return !m_sInputOrOutput.equals("INPUT"); //$NON-NLS-1$
        }

        /**
         * Is the table a view?
         */
        boolean isView() {
            return m_sType.equals("VIEW"); //$NON-NLS-1$
        }

        /**
         * Is the table a work table?
         */
        boolean isWorkTable() {
            return m_sLibRef.equals("WORK"); //$NON-NLS-1$
        }

        /**
         * Is the table in a DBMS library?
         */
        boolean isDBMSTable() {
            if (isWorkTable()) {
                return false;
            } else {
                // Only a LIBNAME declared in this same step can mark the table as DBMS; an
                // undeclared libref is treated as a base library.
                ParsedLibrary library = m_pStep.m_mLibraries.get(m_sLibRef);
                return ((library != null) && library.isDBMSLibrary());
            }
        }

        /**
         * Add the column to the table definition.
         */
        void addColumn(ParsedColumn column) {
            // Column names are compared exactly; the first column with a given name wins.
            for (int i = 0; i < m_lColumns.size(); i++) {
                if (m_lColumns.get(i).m_sName.equals(column.m_sName)) {
                    return;
                }
            }
            m_lColumns.add(column);
        }

        /**
         * Returns whether a table equals this instance (model table).
         */
        boolean equals(IPhysicalTable table) {
            try {
                // The table name must match exactly, the libref ignoring case, and the view flag
                // must be equal. A bad library definition shows an error dialog and counts as no
                // match.
                if (!m_sName.equals(table.getSASTableName())
                        || !m_sLibRef.equalsIgnoreCase(table.getLibref(null)) || isView() != table.isView()) {
                    return false;
                }
            } catch (BadLibraryDefinitionException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                Workspace.getDefaultLogger().error("", e);
                return false;
            }

            // The column counts must be equal, and each model column must have a parsed column
            // equal in all six attributes.
            if (m_lColumns.size() != table.getColumnCount()) {
                return false;
            }

            IColumn[] aColumns = table.getColumns();
            for (int i = 0; i < aColumns.length; i++) {
                if (!containsMatchingColumn(aColumns[i])) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Returns whether a table equals this instance (browse table).
         */
        boolean equals(BrowseTable table) {
            // Only columns are compared, because the server query already selected by name and
            // libref.
            BrowseColumn[] aColumns = table.getColumns();

            if (m_lColumns.size() != aColumns.length) {
                return false;
            }

            for (int i = 0; i < aColumns.length; i++) {
                if (!containsMatchingColumn(aColumns[i])) {
                    return false;
                }
            }

            return true;
        }

        public int hashcode() {
            return super.hashCode();
        }

        /**
         * Check if the column exists in the table definition.
         */
        boolean containsMatchingColumn(IColumn column) {
            Iterator<ParsedColumn> iter = m_lColumns.iterator();
            while (iter.hasNext()) {
                ParsedColumn localColumn = iter.next();
                if (localColumn.equals(column)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Check if the column exists in the table definition.
         */
        boolean containsMatchingColumn(BrowseColumn column) {
            Iterator<ParsedColumn> iter = m_lColumns.iterator();
            while (iter.hasNext()) {
                ParsedColumn localColumn = iter.next();
                if (localColumn.equals(column)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Create the table.
         */
        IPhysicalTable createTable() throws RemoteException, ServiceException, MdException {
            // UTILITY entries produce no table; createStep skips the null.
            if (m_sType.equals("UTILITY")) //$NON-NLS-1$
            {
                return null;
            }

            if (m_sLibRef.startsWith("#")) {
                // A member reference is replaced by the libref recorded for it, and the table
                // reference is rebuilt so later lookups use the real libref.
                m_sLibRef = m_pStep.m_mConcatenatedMembers.get(m_sLibRef);
                m_sTableRef = m_sLibRef + "." + m_sName + "." + m_sType; //$NON-NLS-1$
            }
            // A table already in the model or matched on the server is returned without any
            // columns added from the parsed definition.
            IPhysicalTable table = findTable(this);
            if (table == null) {
                // An unregistered WORK table becomes a work table owned by the job. It counts as
                // created and is saved later only if changed.
                if (!m_bRegisterWorkTables && m_sLibRef.equals("WORK")) {
                    m_log.info(
                            2,
                            bundle.formatString("JobParser.Create.WorkTable.fmt", m_sName)); //$NON-NLS-1$
                    m_iTablesCreated++;

                    table = m_mdl.getObjectFactory().createNewWorkTable(
                            m_mdl.getJob().getID());
                    table.setName(m_sName);
                    table.setSASTableName(m_sName);

                    // Track the work table so we can save it later
                    m_lWorkTablesToPersist.add(table);
                } else {
                    ILibrary library = null;
                    // The library comes from this step's LIBNAME lines; without one, the table is
                    // created in the target folder with no library.
                    ParsedLibrary pLibrary = m_pStep.m_mLibraries.get(m_sLibRef);
                    if (pLibrary != null) {
                        library = findLibrary(pLibrary);
                    }

                    String sContainerID = (library != null) ? library.getID() : m_targetFolder.getID();
                    table = m_mdl.getObjectFactory().createNewPhysicalTable(
                            sContainerID);
                    table.setSASTableName(m_sName);
                    // The SAS table name keeps the parsed name, while the display name is made
                    // unique among queued tables of the same class.
                    table.setName(getUniqueNameInJob(m_sName, table.getClass()));
                    table.setFolder(m_targetFolder);
                    m_log.info(
                            2,
                            bundle.formatString("JobParser.Create.Table.fmt",
                                    table.getSBIPUrl(false))); //$NON-NLS-1$
                    m_iTablesCreated++;

                    table.setView(m_sType.equals("VIEW")); //$NON-NLS-1$
                    if (library != null) {
                        table.setLibrary(library);
                    }

                    // The table is persisted at the end of the import
                    m_lObjectsToPersist.add(table);
                }

                // Create the columns
                Iterator<ParsedColumn> iter = m_lColumns.iterator();
                while (iter.hasNext()) {
                    ParsedColumn pColumn = iter.next();
                    IColumn column = pColumn.createColumn(table.getID());

                    table.addColumn(column);
                }
            }

            return table;
        }
    }

    private class ParsedColumn {
        String m_sTableRef;
        String m_sInputOrOutput;
        String m_sName;
        String m_sType;
        String m_sLength;
        String m_sDesc;
        String m_sFormat;
        String m_sInformat;
        String m_sLibRef;
        String m_sTableName;
        int m_iType;
        int m_iLength;

        /**
         * Constructor for ParsedColumn.
         */
        ParsedColumn(String sBuffer, ParsedStep pStep) {
            String sRegex = "JOBSPLIT: ATTR (.*?) (INPUT|OUTPUT) VARIABLE:(.*?) TYPE:(CHARACTER|NUMERIC) " //$NON-NLS-1$
                    + "LENGTH:(.*?) LABEL:(.*?) FORMAT:(.*?) INFORMAT:(.*?) \\*/"; //$NON-NLS-1$

            Pattern pattern = Pattern.compile(sRegex, Pattern.DOTALL);

            Matcher matcher = pattern.matcher(sBuffer);
            // The find result is not checked, so a line that does not match makes group throw
            // IllegalStateException, which ends parseJob with ERROR.
            matcher.find();

            m_sTableRef = matcher.group(1);
            m_sInputOrOutput = matcher.group(2);
            m_sName = matcher.group(3);
            m_sType = matcher.group(4);
            m_sLength = matcher.group(5);
            m_sDesc = matcher.group(6);
            m_sFormat = matcher.group(7);
            m_sInformat = matcher.group(8);

            // The table reference must equal the table's full DATASET reference, ignoring case,
            // for the column to be attached; only its first two parts are kept here for display.
            String[] aTokens = m_sTableRef.split("\\."); //$NON-NLS-1$
            m_sLibRef = aTokens[0];
            m_sTableName = aTokens[1];

            // NUMERIC is coded as 1 and CHARACTER as 0, the same coding BrowseColumn derives from
            // "N".
            m_iType = (m_sType.equals("NUMERIC")) ? 1 : 0; //$NON-NLS-1$
            m_iLength = Integer.parseInt(m_sLength);
        }

        /**
         * The string representation of a column is libref.tablename.name
         */
        @Override
        public String toString() {
            return m_sLibRef + "." + m_sTableName + "." + m_sName; //$NON-NLS-1$
        }

        /**
         * Is the column an input column?
         */
        boolean isInput() {
            return m_sInputOrOutput.equals("INPUT"); //$NON-NLS-1$
        }

        /**
         * Returns whether a column equals this instance (model column).
         */
        boolean equals(IColumn column) {
            // A column matches only when name, type code, length, label, format and informat are
            // all equal, the strings compared exactly.
            return (m_sName.equals(column.getName()) && (m_iType == column.getType())
                    && (m_iLength == column.getLength()) && m_sDesc.equals(column.getDescription())
                    && m_sFormat.equals(column.getFormat()) && m_sInformat.equals(column.getInformat()));
        }

        /**
         * Returns whether a column equals this instance (browse column).
         */
        boolean equals(BrowseColumn column) {
            return (m_sName.equals(column.m_sName) && (m_iType == column.m_iType)
                    && (m_iLength == column.m_iLength) && m_sDesc.equals(column.m_sDesc)
                    && m_sFormat.equals(column.m_sFormat) && m_sInformat.equals(column.m_sInformat));
        }

        public int hashcode() {
            return super.hashCode();
        }

        IColumn createColumn(String sContainerID) throws RemoteException, ServiceException, MdException {
            // Logged at indent level 3, under its table's creation line, and counted as a new
            // column.
            m_log.info(3, bundle.formatString("JobParser.Create.Column.fmt", m_sName)); //$NON-NLS-1$
            m_iColumnsCreated++;

            IColumn column = m_mdl.getObjectFactory().createNewColumn(sContainerID);
            column.setName(m_sName);
            column.setType(m_iType);
            column.setLength(m_iLength);
            column.setDescription(m_sDesc);
            column.setFormat(m_sFormat);
            column.setInformat(m_sInformat);

            return column;
        }
    }

    private class LibraryFilter extends Filter {
        private String m_sLibref;
        private String m_sSchemaName;

        /**
         * The template asks for the library name, its using packages, and directory names, which
         * BrowseLibrary.getPaths later reads.
         */
        LibraryFilter() {
            setOMRTemplate("<Templates>" + "<SASLibrary Name=\"\"><UsingPackages/></SASLibrary>" + //$NON-NLS-1$ //$NON-NLS-2$
                    "<Directory DirectoryName=\"\"/>" + "</Templates>"); //$NON-NLS-1$ //$NON-NLS-2$
            setOMRFlags(-2147475068);
        }

        @Override
        public String getOMRType() {
            return "SASLibrary"; //$NON-NLS-1$
        }

        void setLibref(String sLibref) {
            m_sLibref = sLibref;
        }

        void setSchemaName(String sSchemaName) {
            m_sSchemaName = sSchemaName;
        }

        public String getXMLSelectString() {
            String baseSelect = component2Select(_component);
            StringBuilder sbBuffer = new StringBuilder(128);
            String sLibref = m_sLibref;
            String sSchemaName = m_sSchemaName;

            if ((sLibref != null) || baseSelect.length() > 0) {
                sbBuffer.append("<XMLSelect Search=\"SASLibrary"); //$NON-NLS-1$
                if (sLibref != null) {
                    sbBuffer.append("[@Libref='" + XMLUtil.normalize(sLibref) + "']"); //$NON-NLS-1$  //$NON-NLS-2$
                }
                if (sSchemaName != null) {
                    sbBuffer.append("[UsingPackages/DatabaseSchema[@SchemaName='" + XMLUtil.normalize(sSchemaName) + "']]"); //$NON-NLS-1$  //$NON-NLS-2$
                }

                sbBuffer.append("\" />\n"); //$NON-NLS-1$
            }
            return sbBuffer.toString();
        }
    }

    private class TableFilter extends PhysicalTableFilter {
        private boolean m_bDBMSTable;

        TableFilter() {
            // The template requests the six column attributes that BrowseColumn reads for column
            // matching.
            setOMRTemplate("<Templates>"
                    + "<PhysicalTable ><Columns/></PhysicalTable>"
                    + "<Column SASColumnName=\"\" SASColumnType=\"\" SASColumnLength=\"\""
                    + " Desc=\"\" SASFormat=\"\" SASInformat=\"\"/>" + "</Templates>");
            setOMRFlags(-2147475068);
        }

        void setDBMSTable(boolean bDBMSTable) {
            m_bDBMSTable = bDBMSTable;
        }

        public String getXMLSelectString() {
            String baseSelect = component2Select(_component);
            StringBuilder sbBuffer = new StringBuilder(128);
            String sName = getName();
            String sLibRef = getLibref();

            if ((sName != null) || baseSelect.length() > 0) {
                sbBuffer.append("<XMLSelect Search=\"PhysicalTable"); //$NON-NLS-1$
                if (sName != null) {
                    sbBuffer.append("[@SASTableName='" + XMLUtil.normalize(sName) + "']"); //$NON-NLS-1$  //$NON-NLS-2$
                }
                if (sLibRef != null) {
                    if (m_bDBMSTable) {
                        sbBuffer.append("[TablePackage/DatabaseSchema"
                                + "/UsedByPackages/SASLibrary[@LibRef='" + XMLUtil.normalize(sLibRef) + "']]\""); //$NON-NLS-1$  //$NON-NLS-2$
                    } else {
                        sbBuffer.append("[TablePackage/SASLibrary[@LibRef='" + XMLUtil.normalize(sLibRef) + "']]\""); //$NON-NLS-1$  //$NON-NLS-2$
                    }
                }

                sbBuffer.append(" />\n"); //$NON-NLS-1$
            }

            return sbBuffer.toString();
        }
    }

    private class BrowseLibrary {
        private BrowseMetadataInterface m_browseLibrary;

        BrowseLibrary(BrowseMetadataInterface browseLibrary) {
            m_browseLibrary = browseLibrary;
        }

        /**
         * Only Directory entries among the using packages count as paths. A library with none
         * yields an empty array, which matches only a parsed library with zero paths or none
         * parsed.
         */
        String[] getPaths() {
            List<BrowseMetadataInterface> lUsingPackages = (List<BrowseMetadataInterface>) m_browseLibrary.get("UsingPackages"); //$NON-NLS-1$

            if (lUsingPackages != null) {
                List<String> lPaths = new ArrayList<String>(lUsingPackages.size());

                for (BrowseMetadataInterface browseObject : lUsingPackages) {
                    if (browseObject.getNativeType().equals("Directory")) //$NON-NLS-1$
                    {
                        lPaths.add((String) browseObject.get("DirectoryName")); //$NON-NLS-1$
                    }
                }

                return lPaths.toArray(new String[lPaths.size()]);
            }

            return new String[0];
        }
    }

    private class BrowseTable {
        private BrowseMetadataInterface m_browseTable;

        BrowseTable(BrowseMetadataInterface browseTable) {
            m_browseTable = browseTable;
        }

        /**
         * Wraps each browsed column. A table without a Columns entry yields an empty array, which
         * matches only a parsed table with no columns.
         */
        BrowseColumn[] getColumns() {
            List lColumns = (List) m_browseTable.get("Columns"); //$NON-NLS-1$

            if (lColumns != null) {
                BrowseColumn[] aColumns = new BrowseColumn[lColumns.size()];

                for (int i = 0; i < lColumns.size(); i++) {
                    BrowseMetadataInterface browseObject = (BrowseMetadataInterface) lColumns.get(i);
                    aColumns[i] = new BrowseColumn(browseObject);
                }

                return aColumns;
            }

            return new BrowseColumn[0];
        }
    }

    private class BrowseColumn {
        String m_sName;
        String m_sDesc;
        String m_sFormat;
        String m_sInformat;
        int m_iType;
        int m_iLength;

        BrowseColumn(BrowseMetadataInterface browseColumn) {
            m_sName = (String) browseColumn.get("SASColumnName"); //$NON-NLS-1$
            m_sDesc = (String) browseColumn.get("Desc"); //$NON-NLS-1$
            m_sFormat = (String) browseColumn.get("SASFormat"); //$NON-NLS-1$
            m_sInformat = (String) browseColumn.get("SASInformat"); //$NON-NLS-1$

            String sType = (String) browseColumn.get("SASColumnType"); //$NON-NLS-1$
            // Type "N" becomes 1 and anything else 0; the length must parse as an integer.
            m_iType = (sType.equals("N")) ? 1 : 0; //$NON-NLS-1$

            String sLength = (String) browseColumn.get("SASColumnLength"); //$NON-NLS-1$
            m_iLength = Integer.parseInt(sLength);
        }
    }
}
