package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Code generator for SPDS tables. Constraint generation is switched off, and index and truncate
 * handling are specific to the SPDS server. Pass-through SQL uses the engine nickname held in
 * m_Nick.
 */
public class SASSPDS extends SAS {

    private static WAdminResource bundle = WAdminResource.getBundle(SASSPDS.class);

    private static final String APPEND_OPTION = "APPEND";

    /**
     * This is set by load() from the loader options. It decides whether remove() rebuilds the
     * indexes at once or leaves that to the later recreate step in load().
     */
    private boolean recreateIndex;

    /**
     * This is set only by remove() when it rebuilds indexes in place. Once set, createIndexes()
     * with nonexistentTable false skips its "recreate index" comment line and its indent, so the
     * generated nesting stays level. Nothing shown ever resets it for this instance.
     */
    private boolean m_removeRows;

    /**
     * This is the number of index creates per MODIFY statement when indexes are built in parallel.
     * A value of 0 puts them all in one MODIFY. It is parsed from the loader options on each
     * load().
     */
    private Integer parallelGroup;


    private static final String SPDS_OPTION_TEMPLATE = "/com/ralnoro/wadmin/visuals/res/Options_SPDSTable_Template.xml";

    /**
     * The default constructor
     */
    public SASSPDS() {
        // SPDS tables get no constraint code. createConstraints() is a no-op to match this.
        setConstraintSupport(false);
    }

    /**
     * Returns a SAS code generator for the same metadata object.
     *
     * @return the SAS code generator
     */
    public SAS getSASInstance() {
        // This is a plain SAS generator bound to the same metadata object. load() uses it for
        // dropIndexes(), so the SAS drop-index code is reused for SPDS.
        SAS sasCG = new SAS();
        sasCG.setMetadataClass(getMetadataClass());
        return sasCG;
    }

    /**
     * This method overrides the methods in AbstractStorageCG because the
     * SAS CodeGen class also supports SPDS tables, therefore we want this SPDS
     * table to use the same properties used with the SASCG class.
     * @return
     * @throws RemoteException
     * @throws ServiceException
     * @throws ServerConnectionException
     * @throws MdException
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public List getOptionModels() throws RemoteException,
            ServiceException, ServerConnectionException,
            MdException, IOException, SAXException, ParserConfigurationException {
        // A fresh list is returned, so callers can add to it without changing the superclass
        // result.
        List models = new ArrayList();

        models.addAll(super.getOptionModels());

        return models;
    }


    /**
     * This method generates code to update a table in a RDBMS.
     *
     * @param cgReq object containing information required to generate
     *            the code.
     * @throws MdException
     * @throws RemoteException
     */
    public void update(CodegenRequest cgReq) throws MdException,
    RemoteException {

        //***********************************
        // Generate the Update code
        //***********************************
        cgReq.addSectionComment(bundle.getString("DBMSSTORE.Update.msg.notrans"))
        .genPercentPutStatement(bundle.getString("DBMSSTORE.Update.note.sasmacro.notrans"))
        .addSourceCode("\n");

        // The target's data location is resolved before the options so it can be used as the BASE=
        // of PROC APPEND.
        String tableName =  getDataLocation(cgReq);

        // Get the options
        StringBuffer gen_opts = getDSOptions();

        // Add update options for DSS loader
        gen_opts.append(" UNIQUESAVE=REP ");

        // Format the options
        if (gen_opts.length() > 0 ) {
            // This check is always true because " UNIQUESAVE=REP " was just appended. The options
            // are therefore always wrapped, e.g. "abc UNIQUESAVE=REP " becomes " (abc
            // UNIQUESAVE=REP )".
            gen_opts.insert(0," (").append(")");
        }
        cgReq.genJobStatusUpdateBefore(m_table);
        // UNIQUESAVE=REP with PROC APPEND makes rows with duplicate unique-index keys replace the
        // existing rows instead of being rejected, which is how SPDS updates. FORCE lets the
        // append run when the source and base layouts differ.
        cgReq.addSourceCode("proc append base = ").addSourceCode(tableName)
        .addSourceCode(gen_opts.toString()).addSourceCode("\n")
        .addSourceCode("   data = &etls_lastTable (&SYSOPT) ")
        .addSourceCode("force; \n").addSourceCode("run; \n\n");
        // The return code is taken from &syserr of the PROC APPEND just generated. It must come
        // before the status update that follows.
        cgReq.genRCSetCall("&syserr").genJobStatusUpdateAfter(m_table);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.codegen.AbstractStorageCG#getDBNULL(com.ralnoro.codegen.CodegenRequest, com.ralnoro.metadata.remote.ClassifierMap)
     */
    public String getDBNULL(CodegenRequest cgReq, ClassifierMap classifierMap)
    throws MdException, RemoteException {
        // SPDS has no separate database null token, so an empty string is returned.
        return "";
    }

    /**
     * Load the macro values into the code.  This is only valid for SPDS Server in this class
     * @param cgReq CodeGen Request object
     * @throws MdException
     * @throws RemoteException
     */
    public void loadMacroValues(CodegenRequest cgReq) throws MdException, RemoteException {
        // get step Macro Options
        TransformationStep step = null;
        // Steps that are not TransformationSteps leave step null. PropertyHandler then receives
        // null, and only a null property list stops the generation.
        if (cgReq.getCurrentTransformation() instanceof TransformationStep) {
            step = (TransformationStep) cgReq.getCurrentTransformation();
        }

        // The comment line is written even when no macro options exist, because the null check
        // comes after it.
        cgReq.addCommentLine(bundle.getString(("SPDS.MacroOptions.comment.notrans")));

        PropertyHandler propHandler = new PropertyHandler(step,"MACROOPTIONS");
        AssociationList propList = propHandler.getPropertyList();
        if (propList == null) {
            return;
        }
        Property prop;
        // All %local declarations are written before any %let. This keeps every option macro
        // variable local to etls_loader before values are assigned.
        for (int i=0; i<propList.size();i++) {
            prop = (Property) propList.get(i);
            cgReq.addSourceCode("%local ");
            cgReq.addSourceCode(prop.getPropertyName());
            cgReq.addSourceCode(";\n");
        }
        for (int i=0; i<propList.size();i++) {
            prop = (Property) propList.get(i);
            cgReq.addSourceCode("%let ");
            cgReq.addSourceCode(prop.getPropertyName());
            // The delimiter comes from the property itself. For a property named OPT with
            // delimiter "=" and default 5, this writes "%let OPT=5;".
            cgReq.addSourceCode(prop.getDelimiter());
            cgReq.addSourceCode(prop.getDefaultValue());
            cgReq.addSourceCode(";\n");
        }
    }

    /**
     * This method generates code to load a table in a SPDS.
     *
     * @param cgReq object containing information required to generate
     *            the code.
     * @param classifierMap contains information about the table being loaded
     * @throws MdException
     * @throws RemoteException
     */
    public void load(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException,    RemoteException {

        // Columns are mapped by default when no flag is given.
        load(cgReq,classifierMap,true);
    }

    /**
     * This method generates code to load a SASSPDS table in a SPDS.
     *
     * @param cgReq object containing information required to generate
     *            the code.
     * @param classifierMap contains information about the table being loaded
     * @param mapColumns is true if the columns will need to be mapped
     * @throws MdException
     * @throws RemoteException
     */
    public void load(CodegenRequest cgReq, ClassifierMap classifierMap, boolean mapColumns ) throws MdException,
    RemoteException {
        // Per-load state is reset here. m_table and m_classifierMap are used by the helpers called
        // later, such as createIndexes, truncate and update.
        m_table = (PhysicalTable)getMetadataClass();
        m_classifierMap = classifierMap;
        setNickname(cgReq);
        // Get Property Values for specific options.
        boolean append = false;
        boolean refresh = false;
        boolean update = false;

        m_TLO = new TableLoaderOptions(m_classifierMap);
        String loadType = m_TLO.getLoadType();
        recreateIndex = m_TLO.getRecreateIndex();
        boolean parallelIndex = m_TLO.getParallelIndex();
        boolean truncate = m_TLO.getTruncate();
        boolean remove = m_TLO.getRemove();
        // An empty parallel-group option means 0, which groups all indexes into one MODIFY. Text
        // that is not numeric throws NumberFormatException from Integer.valueOf.
        if ( m_TLO.getParallelGroupOption().length() == 0 ) {
            parallelGroup= Integer.valueOf("0");
        }
        else {
            parallelGroup = Integer.valueOf(m_TLO.getParallelGroupOption());
        }

        // Indexes are built in parallel only when they are being recreated. When recreate is off,
        // the per-call flags passed to createIndexes are used instead.
        boolean recreateIndexInParallel = parallelIndex && recreateIndex;

        //*******************************************************************************************
        //set the macro etls_tableExist to hold value of existence of table -- 0 = not exist.
        // 1 = exist
        // Also set SYSLAST to contain table to be loaded into ie: work table.
        // Set etls_numIndex to a value similar to etls_tableExists
        // Sets the etls_tableExist to the existence of the table - 0 = not exist,
        // 1 = exist, and the string value for SYSOPT
        //*******************************************************************************************
        cgReq.addSourceCode("%global etls_tableExist;\n")
        .addSourceCode("%global etls_numIndex;\n")
        .addSourceCode("%global etls_lastTable;\n")
        .addSourceCode("%let etls_tableExist = -1; \n")  // -1 not initialized
        .addSourceCode("%let etls_numIndex = -1; \n")  // -1 not initialized
        .addSourceCode("%let etls_lastTable = &SYSLAST; \n\n");

        //******************
        // Validate
        //******************
        if (!loadType.equalsIgnoreCase("Update") && !loadType.equalsIgnoreCase("Append") && !loadType.equalsIgnoreCase("Refresh")) {
            // Any load type other than Update, Append or Refresh (case-insensitive) stops
            // generation. The macro variable initialisation above has already been emitted at that
            // point.
            throw new CodegenException(bundle.formatString("DBMSSTORE.BadLoadTechnique.msg.txt", loadType));
        }

        try{
            // Failures while generating extra system options are swallowed on purpose, so the load
            // code is still produced without them.
            cgReq.genAdditionalSystemOptions(classifierMap);
        }
        catch (Exception e) {
        }

        //******************
        // define a macro
        //******************
        cgReq.addSectionComment(bundle.getString("DBMSSTORE.DefineMacro.msg.notrans"))
        .addSourceCode("%macro etls_loader;\n\n").indent();

        //****************************************************
        // Generation code to set any macro options
        //****************************************************
        loadMacroValues(cgReq);

        //*********************************
        // *  Multiple source generation
        //*********************************
        AssociationList lInputs = classifierMap.getClassifierSources();
        // The APPEND option is read here only to check inputs. Later, an Append load type also
        // sets append to true, but that happens after these checks.
        int numSources = lInputs.size();
        append = m_TLO.stringToBoolean(m_TLO.getSpecificOptionValue(APPEND_OPTION));
        // Several sources are allowed only when they are appended together into one view below.
        // Otherwise the load is rejected.
        if ((numSources > 1 && (!append))) {
            throw new CodegenException(bundle.getString("DBMSSTORE.MultipleInputs.msg.txt"));
        }
        String dsOptions = "";
        // Only a single source's dataset options are carried in SYSOPT. With zero or several
        // sources, SYSOPT is emptied so stale options are not applied.
        if (numSources == 1) {
            DataTableCG sourceTableCG = cgReq.getSourceTableCG(classifierMap);
            dsOptions = sourceTableCG.getSourceTableOptions(false);
            if (dsOptions.length() > 0) {
                // %nrquote keeps special characters in the options from being resolved when
                // &SYSOPT is used later.
                cgReq.addSourceCode("%let SYSOPT = %nrquote(")
                .addSourceCode(dsOptions).addSourceCode(");\n\n");
            }
            else {
                cgReq.addSourceCode("%let SYSOPT = ;\n\n");
            }
        }
        else {
            cgReq.addSourceCode("%let SYSOPT = ;\n\n");
        }

        //**********************************************************
        //This table needs to accept a loadtime column type from
        // the user loader. This column will not be included in the table
        // layout but it is manually impelemented for this one table
        //**********************************************************
        String preserveCase = cgReq.getGlobalData("Case");
        String specialChar = cgReq.getGlobalData("SpecChar");
        AssociationList lCols = m_table.getColumns();
        boolean hasLoadTime = false;
        String loadColName = m_TLO.getLoadTimeSASColumnName();
        boolean loadColOption = true;
        // A blank load-time column name turns the feature off. The loop below can still match a
        // column whose SAS name is blank.
        if (loadColName.trim().equals("")) {
            loadColOption = false;
        }
        for (int i = 0; i < lCols.size(); i++) {
            Column col = (Column) lCols.get(i);
            String name = col.getSASColumnName();
            // Matching follows the job's case setting: an exact match when case is preserved
            // ("Y"), and case-insensitive otherwise.
            if ((preserveCase.equals("Y") && name.equals(loadColName))
                    || (!preserveCase.equals("Y") && name.equalsIgnoreCase(loadColName))) {
                String type = col.getSASColumnType();
                // The load-time column must be numeric because it receives a SAS datetime value.
                if (!type.equalsIgnoreCase("N")) {
                    throw new CodegenException(bundle.formatString("DBMSSTORE.InvalidColumnType.msg.txt",
                            loadColName));
                }
                hasLoadTime = true;
                break;
            }
        }
        // A configured load-time column that is not on the target is an error, not a silent skip.
        if (!hasLoadTime && loadColOption){
            throw new CodegenException(bundle.formatString("DBMSSTORE.InvalidColumnName.msg.txt",
                    loadColName));
        }

        //***************************************************************
        //If there are multiple inputs then we need to create a view
        //that unions the inputs together before we mapmove the columns
        //and append to the final target table. If there is only one source
        //we will not be appending all the inputs, so we should have a different table
        //***************************************************************
        if ((numSources > 0 && hasLoadTime) || (numSources > 1 && append)  ) {
            // A view is built when a load-time stamp must be added or several inputs must be
            // stacked. Later steps then read it through SYSLAST.
            if ( hasLoadTime ) {
                cgReq.addSectionComment(bundle.getString("DBMSSTORE.SetLoadTime.msg.notrans"));
            }
            // dsname holds the view name. It names the DATA statement and, after the step, the
            // table that SYSLAST points at.
            String dsname = cgReq.getUniqueWorkTableName();


            cgReq.genTableDelete(dsname)
            .addSourceCode("data work.").addSourceCode(dsname)
            .addSourceCode(" / view=work.").addSourceCode(dsname).addSourceCode(";\n")
            .indent()
            .addSourceCode("set ");


            if ( numSources == 1) {
                // With one source, the view reads the original table with its dataset options
                // through &SYSOPT.
                cgReq.addSourceCode("&SYSLAST (&SYSOPT)");
            }
            else if ( append ) {
                // Each input is listed in one SET statement, which stacks all inputs row after row
                // into the view.
                for (int i=0; i<numSources;i++) {
                    PhysicalTable sourceTable = (PhysicalTable) lInputs.get(i);
                    //Append the start of the set statement

                    //Must use this code to get the dataLocation for the input
                    PhysicalTableCG sourceTableCG = (PhysicalTableCG) (CodeGenUtil.getCodeGenClass(sourceTable));
                    cgReq.addSourceCode(sourceTableCG.getDataLocation(cgReq)+"\n    ");
                }
            }
            cgReq.addSourceCode(";\n");
            if ( hasLoadTime ) {
                // Names with preserved case or special characters must be quoted name literals, or
                // the assignment would not compile.
                if ( preserveCase.equals("Y") || specialChar.equals("Y") ) {
                    loadColName = DBMSNamesUtil.getQuotedString(loadColName,false);
                }




                // The NOTE shows the stamp in the job's date style: NLS datetime if the job uses
                // NLS formats, otherwise datetime20.
                String dtFormat = cgReq.isJobDateFormatNLS(m_classifierMap)?"nldatm32.":"datetime20.";
                // Every row gets the same stamp, taken from the session start macros &SYSDATE9 and
                // &SYSTIME.
                cgReq.addSourceCode("\n")
                .addSourceCode(loadColName).addSourceCode(" = input(\"&SYSDATE9 &SYSTIME\",DATETIME20.);\n\n")
                .addSourceCode("if _n_ eq 1 then \n")
                .indent()
                .addSourceCode("put 'NOTE: ")
                .addSourceCode(bundle.getString("DBMSSTORE.LoadtimeNote.msg.notrans"))
                .addSourceCode(" ' ")
                .addSourceCode(loadColName)
                .addSourceCode(" ")
                .addSourceCode(dtFormat)
                .addSourceCode(";\n")
                .unIndent();

            }
            // SYSLAST now points at the view. The original source options are cleared below
            // because the view already applied them.
            cgReq.unIndent().addSourceCode("run;\n\n")
            .genRCSetCall("&syserr")
            .addSourceCode("%let SYSLAST = work.").addSourceCode(dsname)
            .addSourceCode(";\n")
            .addSourceCode("%let etls_lastTable = &SYSLAST; \n");
            // In the multi-source case dsOptions is empty, so only a blank line is written.
            if( dsOptions.length() >0 ) {
                cgReq.addSourceCode("%let SYSOPT = ;\n\n");
            }
            else {
                cgReq.addSourceCode("\n");
            }
        }

        // Existence code.
        exist(cgReq);

        //**********************************************
        // Handle the different load types
        //**********************************************
        if ( loadType.equalsIgnoreCase("Update") ) {
            // The load type now fixes exactly one of update, append and refresh. append may
            // already be true from the APPEND option and then stays true.
            update = true;
        }
        else if ( loadType.equalsIgnoreCase("Append") ) {
            append = true;
        }
        else
        {
            refresh = true;
        }
        // If an append or update then create table if not exists and append or update
        if ( !refresh ) {
            // create code with Table Exists condition
            create(cgReq);
            // Condition5 follows each create, and Condition4 follows each update or append. The
            // names are kept the same across paths so the checks stay consistent.
            genCodeConditionCheck(cgReq,"Condition5");


            // Without recreate, indexes are added only when the table did not exist before, so any
            // existing table keeps its current indexes.
            if (!recreateIndex)  {
                // check current indexes and add any that are not there
                // the parallel flag here is irrelevent because we are only creating
                // indexes if a table does not exist
                createIndexes(cgReq,true,true,parallelGroup);
            }
            else {
                // drop all the indexes first and then add them again.

                //Generate code to delete the indexes on existing tables
                cgReq.addSourceCode("%if (&etls_tableExist gt 0) ")
                .addSourceCode("%then \n")
                .addSourceCode("%do;  ");
                // Existing indexes are dropped only if the table already existed. New tables have
                // no indexes to drop.
                getSASInstance().dropIndexes(cgReq);
                cgReq.addSourceCode("%end;  \n\n");

                // create the indexes for either new or existing tables
                createIndexes(cgReq, recreateIndexInParallel, false,parallelGroup);
            }

            //Check if we need to map columns
            if(mapColumns) {
                // Mapping must run after table and index creation and before the update or append,
                // because those read the mapped result.
                columnMapping(cgReq);
            }

            // Update uses PROC APPEND with UNIQUESAVE=REP. Otherwise a plain append is generated.
            if ( update ) {
                // updating code with tablexists condition
                update(cgReq);
                genCodeConditionCheck(cgReq,"Condition4");
            }
            else {
                // generate the append code if not update
                append(cgReq);
                genCodeConditionCheck(cgReq,"Condition4");
            }
        }
        else {
            // RefreshLoad
            // Either delete all the rows with truncate, remove, this will remove any indexes
            // on SPDS or drop them and create new ones. Which ever is required

            // Include a drop current table and load scenario
            if (truncate || remove) {
                // build the table if it does not exist
                create(cgReq);
                // The table is created first, so the row delete below only runs against a table
                // that already existed.
                genCodeConditionCheck(cgReq,"Condition5");

                // The create procedure above has build index code.
                // just run the drop index code if user
                // wants the indexes recreated
                if (!recreateIndex)  {
                    //Get the indexes and check if they need to be added.
                    // truncate parallel value is true because SPDS
                    // does no acknowledge parallel index creation on new tables.
                    // remain to reduce confusion on output
                    createIndexes(cgReq,true,true,parallelGroup);
                }
                else {
                    // create code with Table Exists condition
                    cgReq.addSourceCode("%if (&etls_tableExist gt 0) ")
                    .addSourceCode("%then \n")
                    .addSourceCode("%do;  ")
                    .indent();
                    //Generate code to delete the indexes on existing tables
                    getSASInstance().dropIndexes(cgReq);
                    // With recreate on, indexes are dropped before the rows are emptied. They are
                    // built again after the delete.
                    cgReq.unIndent()
                    .addSourceCode("%end;  \n\n");
                }

                // here is where the code is generated for the existence of a table
                cgReq.addSourceCode("%if (&etls_tableExist gt 0) ")
                .addSourceCode("%then \n")
                .addSourceCode("%do;  ")
                .addCommentLine(bundle.getString("DBMSSTORE.TableExists.msg.notrans"))
                .addSourceCode("\n").indent();
                // Truncate uses PROC SPDO on servers 4.3 or later. Otherwise, and for remove, a
                // DATA step with STOP empties the table.
                if (truncate){
                    // delete all the rows
                    truncate(cgReq,classifierMap);
                }
                else {
                    // delete all the rows
                    remove(cgReq,false);
                }
                genCodeConditionCheck(cgReq,"Condition8");
                //end the Existence condition statement
                cgReq.unIndent().addSourceCode("%end;  ")
                .addCommentLine(bundle.getString("DBMSSTORE.TableExists.msg.notrans"))
                .addSourceCode("\n");


                // Indexes are recreated only after the rows are gone, which avoids maintaining
                // them during the delete.
                if (recreateIndex) {
                    // create the indexes for either new or existing tables
                    createIndexes(cgReq, recreateIndexInParallel, false,parallelGroup);
                }

            }
            else {

                //Drop the whole table and recreate with the new rows
                // drop current table
                drop(cgReq);
                // A drop and create means the table is always new, so indexes are always created
                // here. Existing-table conditions do not apply.
                genCodeConditionCheck(cgReq,"Condition6");
                create(cgReq);
                genCodeConditionCheck(cgReq,"Condition5");

                // create the indexes for either new or existing tables
                createIndexes(cgReq, recreateIndexInParallel, false,parallelGroup);
            }

            //Map the columns on every load for refresh type
            if(mapColumns) {
                columnMapping(cgReq);
            }
            //Always append the lines
            append(cgReq);
            genCodeConditionCheck(cgReq,"Condition4");
        }

        //Drop the mapped table if it existed
        if (m_mapFlag) {
            // m_mapFlag marks that column mapping created work.mapped, so it is deleted once the
            // macro has used it.
            cgReq.genTableDelete("work.mapped");
        }

        // end the macro
        cgReq.unIndent().addSourceCode("%mend etls_loader;\n").addSourceCode("%etls_loader;\n\n");
        // Conditions 1 to 3 are checked after the macro is invoked, so they test the state after
        // the whole load.
        genCodeConditionCheck(cgReq,"Condition1");
        genCodeConditionCheck(cgReq,"Condition2");
        genCodeConditionCheck(cgReq,"Condition3");

    }


    /**
     * This method generates code to create the indexes of the table in a SPDS.
     *
     * @param cgReq object containing information required to generate
     *            the code.
     * @param inParallel is true if the indexes are created asynchronously
     * @param nonexistentTable is true if the indexes are only created when the table did not exist
     * @param parallelgroup number of indexes per modify statement, 0 puts all together
     * @throws MdException
     * @throws RemoteException
     */
    public void createIndexes(CodegenRequest cgReq, boolean inParallel, boolean nonexistentTable, Integer parallelgroup) throws MdException,
    RemoteException {

        // Create multiple indexes
        AssociationList indexList  = m_table.getIndexes();
        // A table without indexes gets no PROC DATASETS at all. No comments are written, and the
        // %if block stays unopened.
        if (indexList.size() <= 0)
            return;

        if ( nonexistentTable ) {
            cgReq.addSectionComment(bundle.getString("SPDS.CreateIndexTableNonexistent.note.notrans"));
        }

        if ( inParallel ) {
            cgReq.addSectionComment(bundle.getString("SPDS.CreateParallelIndex.msg.notrans"));
        }
        else {
            cgReq.addSectionComment(bundle.getString("SPDS.CreateIndex.msg.notrans"));

        }

        // The %if opened here is closed by the matching %end at the bottom. Both depend on the
        // same flag.
        if (nonexistentTable) {
            //Generate code to create the indexes on non-existent tables
            cgReq.addSourceCode("%if (&etls_tableExist eq 0) ")
            .addSourceCode("%then \n")
            .addSourceCode("%do;  ");
            cgReq.addCommentLine(bundle.getString("SPDS.NewIndexTableNoneistent.msg.notrans"))
            .addSourceCode("\n").indent();
        }
        else {
            // When remove() has set m_removeRows, this path is not indented. The indent happens on
            // the other branches, and unIndent after quit is always done.
            if ( !m_removeRows ) {
                cgReq.addCommentLine(bundle.getString("SPDS.RecreateIndex.msg.notrans"))
                .addSourceCode("\n").indent();
            }
        }
        if ( inParallel ) {
            cgReq.genPercentPutStatement(bundle.getString("SPDS.CreateParallelIndex.note.sasmacro.notrans"));
            // check parallel option and generate a message for creating and index in parallel
        }
        else {
            cgReq.genPercentPutStatement(bundle.getString("SPDS.CreateIndex.note.sasmacro.notrans"));
        }


        String tabname = getDataLocation(cgReq,false,true);
        // The location is split into libref and member, because PROC DATASETS takes LIB= and
        // MODIFY separately.
        String libname = getLibref(tabname);
        String tableName = getTableName(tabname);

        String modifyLine = "";
        if ( inParallel ) {
            // ASYNCINDEX=YES asks SPDS to build the indexes in one MODIFY in parallel.
            modifyLine = "modify "+tableName+" (asyncindex=YES); \n";
        }
        else {
            modifyLine = "modify "+tableName+" ; \n";
        }

        cgReq.addSourceCode("proc datasets lib = "+libname+" nolist; \n")
        .addSourceCode(modifyLine);
        int multipleCounter = 0;
        boolean groupTogether = false;
        if (parallelgroup.intValue() == 0) {
            groupTogether = true;
        }

        // go through each index and generate it's creation
        for(int i=0; i<indexList.size(); i++) {

            // With a group size n, a new MODIFY is emitted before every (n+1)th index. For
            // example, n=2 with 5 indexes gives MODIFY, 2 creates, MODIFY, 2 creates, MODIFY, 1
            // create. Without parallel, all indexes share one MODIFY.
            if ( inParallel && !groupTogether ) {
                if ( multipleCounter == parallelgroup.intValue() ) {
                    cgReq.addSourceCode(modifyLine);
                    multipleCounter = 0;
                }
                multipleCounter++;
            }

            Index index = (Index) indexList.elementAt(i);
            // check to see that index values and colum values
            String indexName = getIndexName(cgReq,index);
            AssociationList lColumns = index.getColumns();
            if(lColumns.size() == 1)
            {
                // index name must match column name
                Column col = (Column) lColumns.elementAt(0);
                String colname = getIndexColumnName(cgReq,col);
                // A simple index must have the same name as its column. A different name is
                // rejected.
                if (!colname.equals(indexName))
                {
                    throw new CodegenException(bundle.formatString("DBMSSTORE.IndexNoMatch.msg.txt", indexName, colname));
                }
                cgReq.addSourceCode("   index create "+indexName+" ");
            }
            else
            {
                if(lColumns.size() > 0)
                {
                    // A composite index lists its columns separated by spaces in parentheses, e.g.
                    // "ix = (a b)".
                    cgReq.addSourceCode("   index create "+indexName+" = ");
                    // add up the columns
                    String indexColumns = cgReq.makeColumnList(lColumns, " ");
                    cgReq.addSourceCode("("+indexColumns+")");
                }
                else
                {
                    throw new CodegenException( bundle.getString("DBMSSTORE.NoColumnsOnIndex.msg.txt"));
                }
            }
            // check unique and NoMiss values;
            StringBuffer opts = new StringBuffer("");
            if(index.getIsUnique() != 0 ) {
                opts.append(" unique ");
            }
            if (index.getIsNoMiss() !=0)
            {
                opts.append(" nomiss ");
            }
            // Options are written only if unique or nomiss was added. Each appended option makes
            // the length well above 1.
            if (opts.length() > 1)
            {
                cgReq.addSourceCode("/"+opts.toString());
            }
            cgReq.addSourceCode(";\n");
        }
        // end proc datasets
        cgReq.addSourceCode("quit; \n\n")
        .genRCSetCall("&syserr")
        .unIndent();


        if ( nonexistentTable ) {
            cgReq.addSourceCode("%end;  ")
            .addCommentLine(bundle.getString("DBMSSTORE.NewIndex.msg.notrans"))
            .addSourceCode("\n");
        }
    }

    /**
     * This method deletes all table rows
     * @param cgReq CodeGenRequest
     * @param useTruncate is not used
     */
    public void deleteAllRows(CodegenRequest cgReq, boolean useTruncate) throws MdException, RemoteException
    {
        //Do a truncate + delete if truncate doesn't work, else truncate only
        truncate(cgReq);
    }

    /**
     * Generates code to truncate the table. The server version determines whether
     * truncate is supported; otherwise the rows are removed with a DATA step.
     * @param cgReq is the codegen request object
     * @throws MdException
     * @throws RemoteException
     */
    public void truncate(CodegenRequest cgReq) throws MdException, RemoteException {
        // The server version is read from the first deployed component of the table's package. If
        // the list is empty, get(0) fails.
        m_table = (PhysicalTable)getMetadataClass();
        ServerComponent spdsServer = (ServerComponent)m_table.getTablePackage().getDeployedComponents().get(0);
        boolean truncateAvailable = false;
        int major = spdsServer.getMajor();
        int minor = spdsServer.getMinor();
        // truncate requires version 4.3 or later
        if(major > 4 || (major == 4 && minor >= 3))
            truncateAvailable = true;

        String sMajor = String.valueOf(major);
        String sMinor = String.valueOf(minor);
        if (truncateAvailable) {
            cgReq.addSectionComment(bundle.getString("SPDS.Truncate.msg.notrans"))
            .genPercentPutStatement(bundle.formatString("SPDS.Truncate.note.sasmacro.notrans", sMajor, sMinor))
            .addSourceCode("\n");
            // PROC SPDO TRUNCATE empties the table but keeps its structure. &sqlrc carries the
            // return code of this procedure.
            cgReq.addSourceCode("proc spdo lib=");
            cgReq.addSourceCode(getDataLocationLibRef(cgReq) + ";\n");
            String tname = getTableName(getDataLocation(cgReq));
            cgReq.addSourceCode("   truncate " + tname);
            cgReq.addSourceCode(";\n");
            cgReq.addSourceCode("quit;\n");
            cgReq.genRCSetCall("&sqlrc");

        } else {
            cgReq.addSectionComment(bundle.getString("SPDS.TruncateRemove.msg.notrans"));
            cgReq.genPercentPutStatement(bundle.formatString("SPDS.TruncateRemove.note.sasmacro.notrans", sMajor, sMinor))
            .addSourceCode("\n");
            // Table REMOVE
            remove(cgReq,true);
        }

    }

    /**
     * Truncates a table using the classifier map information. We need this method to get the target table
     * with the information that was passed into the classifier map.
     * @param cgReq is the code gen request object
     * @param classifierMap contains all the mapping information for the job
     * @throws MdException
     * @throws RemoteException
     */
    public void truncate(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {

        // The version is checked against the map's first target table. The code itself still uses
        // this generator's own data location.
        PhysicalTable targetTable = (PhysicalTable) classifierMap.getClassifierTargets().get(0);

        ServerComponent spdsServer = (ServerComponent)targetTable.getTablePackage().getDeployedComponents().get(0);
        boolean truncateAvailable = false;
        int major = spdsServer.getMajor();
        int minor = spdsServer.getMinor();
        // truncate requires version 4.3 or later
        if(major > 4 || (major == 4 && minor >= 3))
            truncateAvailable = true;

        String sMajor = String.valueOf(major);
        String sMinor = String.valueOf(minor);
        if (truncateAvailable) {
            cgReq.addSectionComment(bundle.getString("SPDS.Truncate.msg.notrans"))
            .genPercentPutStatement(bundle.formatString("SPDS.Truncate.note.sasmacro.notrans", sMajor, sMinor))
            .addSourceCode("\n");
            cgReq.addSourceCode("proc spdo lib=");
            cgReq.addSourceCode(getDataLocationLibRef(cgReq) + ";\n");
            String tname = getTableName(getDataLocation(cgReq));
            cgReq.addSourceCode("   truncate " + tname);
            cgReq.addSourceCode(";\n");
            cgReq.addSourceCode("quit;\n");
            cgReq.genRCSetCall("&sqlrc");

        } else {
            cgReq.addSectionComment(bundle.getString("SPDS.TruncateRemove.msg.notrans"));
            cgReq.genPercentPutStatement(bundle.formatString("SPDS.TruncateRemove.note.sasmacro.notrans", sMajor, sMinor))
            .addSourceCode("\n");
            // Table REMOVE
            remove(cgReq,true);
        }

    }

    public boolean getTruncateSupport() throws MdException, RemoteException {
        m_table = (PhysicalTable)getMetadataClass();
        ServerComponent spdsServer = (ServerComponent)m_table.getTablePackage().getDeployedComponents().get(0);
        boolean truncateAvailable = false;
        int major = spdsServer.getMajor();
        int minor = spdsServer.getMinor();
        // truncate requires version 4.3 or later
        if(major > 4 || (major == 4 && minor >= 3))
            truncateAvailable = true;
        return truncateAvailable;
    }

    /**
     * This method does nothing, SPDS doesn't support contraints
     * @param cgReq CodeGen Request object
     * @throws MdException
     * @throws RemoteException
     */
    public void createConstraints(CodegenRequest cgReq) throws MdException,    RemoteException {


        return;
    }

    /**
     * Generates a DATA step that physically deletes all rows of the table.
     * @param cgReq  object containing information required to generate
     *            the code.
     * @param truncate is true if called as the fallback of truncate
     * @throws MdException
     * @throws RemoteException
     */
    public void remove(CodegenRequest cgReq, boolean truncate) throws MdException, RemoteException {
        // Headings are written only for a direct remove. The truncate fallback writes its own
        // heading.
        if ( !truncate )
        {
            cgReq.addSectionComment(bundle.getString("SPDS.Remove.msg.notrans"))
            .genPercentPutStatement(bundle.getString("SPDS.Remove.note.sasmacro.notrans"))
            .addSourceCode("\n");
        }
        String fullTableName = getDataLocation(cgReq);

        //*******************
        // generate code to physically delete rows before load
        //*******************
        cgReq.addCommentLine(bundle.getString("DBMSSTORE.Truncate.PhysicallyDeleteRecords.msg.notrans"))
        .addSourceCode("data "+fullTableName+"; \n")
        .indent()
        .addSourceCode("set "+fullTableName+"; \n")
        .addSourceCode("stop; \n")
        .unIndent()
        .addSourceCode("run; \n\n")
        .genRCSetCall("&syserr");

        // if the indexes are not recreated later, create them again now
        if ( !recreateIndex ) {
            m_removeRows = true;
            createIndexes(cgReq,true,false,parallelGroup);
        }
    }

    /**
     * This method generates the connect code for SPDS
     *
     * @param cgReq CodeGen Request object
     */
    public StringBuffer getConnect(CodegenRequest cgReq) {
        SASCodeGeneration sasCode = new SASCodeGeneration();
        String dbmsOptions = "";
        try {
            // An MdException becomes a CodegenException with the message. A RemoteException goes
            // to the workspace handler, and the code continues with empty options.
            Deployment bestDep = getBestDeployment(cgReq);
            SASLibrary library =  bestDep.getLibrary();

            //Get the connection options of the library.
            dbmsOptions = LibraryUtil.getConnectionOptions(library);

        }
        catch (MdException e) {
            throw new CodegenException(bundle.formatString("DBMSSTORE.NoConnectionInfo.msg.txt", e.getMessage()));
        }
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }

        // Every pass-through generator requires the engine nickname. Without it, the generated
        // code cannot name the connection.
        if (m_Nick == null) { throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt")); }

        if (dbmsOptions.length() > 0 )
        {
            sasCode.addSourceCode(dbmsOptions);
        }
        return sasCode.getSourceBuffer();
    }

    /**
     * Generates the DISCONNECT FROM statement.
     *
     * @param cgReq CodeGen Request object
     */
    public void genDisconnect(CodegenRequest cgReq) {
        if ( m_Nick == null ) {
            throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
        }
        cgReq.addSourceCode ( "disconnect from "+m_Nick+"; \n\n");
    }

    /**
     * Generates the EXECUTE BEGIN statement
     * @param cgReq CodeGen Request object
     * @param prefix indents the text
     */
    public void genExecuteBegin(CodegenRequest cgReq, String prefix) {
        cgReq.addSourceCode(prefix + "execute \n").addSourceCode(prefix + "( \n").indent();
    }

    /**
     *  Generates the EXECUTE END statement
     * @param cgReq CodeGen Request object
     * @param prefix indents the text
     */
    public void genExecuteEnd(CodegenRequest cgReq, String prefix) {
        if ( m_Nick == null ) {
            throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
        }
        cgReq.unIndent().addSourceCode(prefix + ") by "+ m_Nick +"; \n\n");
        cgReq.genRCSetCall("&sqlrc");
    }

    /**
     * Generate the beginging clause of a SELECT statement to pass.
     * through code.
     * @param cgReq CodeGen Request object
     */
    public void genBeginSelectAllFromConnect(CodegenRequest cgReq) {
        if ( m_Nick == null ) {
            throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
        }
        // An empty nickname writes nothing, and the matching end call then also writes nothing, so
        // the pair stays balanced.
        if (m_Nick.length() > 0) {
            cgReq.addSourceCode ( "select * from connection to ")
            .addSourceCode(m_Nick)
            .addSourceCode("\n(\n")
            .indent();
        }
    }

    /**
     * Generate an end to  SELECT statement to pass.
     * @param cgReq CodeGen Request object
     */
    public void genEndSelectAllFromConnect(CodegenRequest cgReq) {
        if ( m_Nick == null ) { throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt")); }
        if (m_Nick.length() > 0) {
            cgReq.addSourceCode("\n").unIndent().addSourceCode(");\n");
            cgReq.addSourceCode ("\n");
            cgReq.genRCSetCall("&sqlrc");
        }
    }

    /**
     *  This method returns the passthrough support
     */
    public boolean getPassThroughSupport() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.codegen.AbstractStorageCG#getSchemaName(com.ralnoro.codegen.CodegenRequest, boolean)
     */
    protected String getSchemaName(CodegenRequest cgReq, boolean quotes) throws MdException, RemoteException {
        Deployment bestPath = getBestDeployment(cgReq);
        SASLibrary iLib = bestPath.getLibrary();
        String schemaName = "";
        // A null library yields an empty schema name instead of failing.
        if(iLib != null)
            schemaName = iLib.getLibref().trim();
        return schemaName;

    }
}
