/*
 * Generates SAS program text (proc datasets steps, data steps, proc contents queries and macro
 * definitions) that creates, drops, compares and re-creates the indexes and integrity constraints
 * of a SAS table, and truncates or deletes its rows. Every method appends to the CodegenRequest it
 * is given, and each indent() it opens is closed by a matching unIndent(). Several methods share
 * SAS work tables by name: syncCISetup leaves etls_commands, whose rows carry a PRE/POST "when"
 * tag, for syncCIPreLoad and syncCIPostLoad to execute. replaceTableCIPreLoad leaves
 * etls_commands_C and the etls_preExistingConstraints macro variable, which createConstraints
 * reads later in the same generated program.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * SAS storage: it has no pass-through, connect, libname or truncate support, so all table
 * maintenance is expressed as SAS procedures and data steps run against the table's library and
 * member name.
 */
public class SAS extends DBMSSTORE
{
    /**
     * Localized message and comment text, looked up by key with getString or formatString for
     * section comments, %put notes and exception messages.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(SAS.class);

    // Work table macro names for creating/modifying constraints and indexes.
    private static final String CI_MODEL_TABLE          = "work.etls_CITemplate";
    /**
     * Unqualified, so it lives in the WORK library; it is also the prefix of the _C (constraints
     * to reapply) and _F (foreign keys to delete) tables built by replaceTableCIPreLoad.
     */
    private static final String COMMANDS_WORK_TABLE     = "etls_commands";
    /**
     * Output of %etls_CIContents for the physical table in syncCISetup; it is the physTable side
     * of the merge in %etls_syncCICmds.
     */
    private static final String COMPARE_WORK_TABLE1     = "etls_compare1";
    /**
     * Output of %etls_CIContents for the model table; syncCIFKeys appends foreign-key rows to it
     * before the merge.
     */
    private static final String COMPARE_WORK_TABLE2     = "etls_compare2";

    /**
     * Where-clause text on the "when" column of etls_commands; %etls_syncCICmds tags drops with
     * PRE1 and creates with PRE2, so this selects the actions that must run before the load.
     */
    private static final String CI_FILTER_PRELOAD       = "when in ('PRE1','PRE2')";    
    /**
     * Same filter for actions tagged POST1 (drops) or POST2 (creates), which run after the load.
     */
    private static final String CI_FILTER_POSTLOAD      = "when in ('POST1','POST2')";
    /**
     * Command prefix passed to createSingleFKey so that the returned foreign-key statement is a
     * complete proc datasets statement.
     */
    private static final String IC_CREATE_COMMAND       = "ic create";

    // "macro variable" that will be used to indicate if constraints that were predefined need to be reapplied
    // after a replace has been done.
    private static final String PREEXISTING_CONTRAINTS_MVAR  = "etls_preExistingConstraints"; 
    /**
     * Classpath resource path of an XML options template, protected so that subclasses can reach
     * it.
     */
    protected static final String SAS_OPTION_TEMPLATE  =  "/com/ralnoro/wadmin/visuals/res/Options_SASTable_Template.xml";
    
    /**
     * Pass-through is switched off, matching getPassThroughSupport returning false, and not-null
     * columns are treated as constraints, which genCreateConstraints and dropConstraints emit
     * through ic statements.
     */
    public SAS()
    {
        m_passthru = false;
        setConstraintTypesDroppable("PUNF");    //allow new primary key
        setNotNullIsConstraint(true);
    }

    /**
     * Emits a proc datasets "modify" statement for the table, with its data set options, followed
     * by an indented "key = <index name>" line; with unique set the line ends "/ unique". Example:
     * table lib.t, index idx, unique true gives "modify lib.t<options>" then "key = idx /
     * unique;".
     */
    @Override
    public void genModIndexStatement( CodegenRequest cgReq, String tableName, Index modifyIndex, boolean unique )
              throws MdException, RemoteException
    {
    	// The cast requires the code generator that CodeGenUtil returns for an Index to be an
    	// IndexCG, or a ClassCastException follows.
    	IndexCG  indexCG = (IndexCG)  CodeGenUtil.getCodeGenClass(modifyIndex);
   
        cgReq.addSourceCode("modify ").addSourceCode(tableName).addSourceCode(getDSOptions(true)).addSourceCode("\n").indent().
              addSourceCode("key = ").addSourceCode(indexCG.getIndexName(cgReq, false));

        if (unique) cgReq.addSourceCode(" / unique");

        // The blank line after the semicolon separates this statement from what follows, and
        // unIndent closes the indent opened on the modify line.
        cgReq.addSourceCode(";\n\n").unIndent();
    }
    /**
     * Returns the custom option models; there are none for SAS.
     *
     * @return empty List
     * @throws RemoteException
     * @throws ServiceException
     * @throws ServerConnectionException
     * @throws MdException
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
     @Override
     public List getOptionModels( ) throws RemoteException, ServiceException, ServerConnectionException,
                                               MdException, IOException, SAXException, ParserConfigurationException
     {
    	 // A new list is returned on each call, so a caller that adds to it does not affect later
    	 // callers.
    	 return new ArrayList();
     }
     /**
        * For optimization, create all Index
        */
       @Override
       public void createIndexes2(CodegenRequest cgReq, List indexList)
               throws MdException,RemoteException
       {
           // An empty alternate name makes the three-argument form fall back to the table's own
           // data location.
           createIndexes2(cgReq, indexList, "");

       } // end of createIndexes2


       /**
        * Builds one proc datasets step with a single modify statement and one "index create"
        * statement per Index, on altTableName when it is non-empty and on the table's own location
        * otherwise. syncCISetup passes the work model table here so that the desired indexes are
        * built on an empty copy. An empty list emits nothing at all, and altTableName must not be
        * null because its length is read.
        */
       public void createIndexes2(CodegenRequest cgReq, List indexList, String altTableName )
               throws MdException,RemoteException
       {
           // se debe generar codigo para crear un indice adicional.
           if (!indexList.isEmpty())
           {
               // Section comment and %put note are emitted only when at least one index will be
               // created.
               cgReq.addSectionComment( bundle.getString( "DBMSSTORE.CreateIndex.msg.notrans" ));
               cgReq.genPercentPutStatement( bundle.getString( "DBMSSTORE.CreateIndex.note.sasmacro.notrans" ));

               String tabname = "";

               if (altTableName.length() > 0)
                   tabname = altTableName;
               else
                   tabname = getDataLocation(cgReq, false, true);

               // proc datasets needs the library in lib= and the member name in modify, so the
               // two-level name is split here.
               String libname   = getLibref(tabname);
               String tableName = getTableName(tabname);

               // Two indents are opened here and on the modify line; both are closed by the two
               // unIndent calls before quit.
               cgReq.addSourceCode("proc datasets lib = "+libname+" nolist; \n").indent();

               // modify the source table
               cgReq.addSourceCode("modify "+tableName+"; \n").indent();

               for (int i=0; i <indexList.size(); i++)
               {
                   Index index = (Index) indexList.get(i);
                   // Each call appends exactly one statement ending in ";", or throws for an index
                   // it cannot express.
                   createSingleIndex(cgReq, index);
               }

               // genRCSetCall records &syserr so a failure in the index step is reflected in the
               // job's return code.
               cgReq.unIndent().unIndent().addSourceCode("quit; \n\n").genRCSetCall("&syserr");
           }
       }
       
       /**
        * Emits one "index create" statement inside an open proc datasets modify block. A
        * one-column index uses the simple form "index create name", which SAS ties to the column
        * of that name; two or more columns use the composite form "index create name = (<column
        * list>)". Unique and nomiss flags are added after a slash. Example: index idx on columns a
        * and b with unique set gives "index create idx = (a b)" then an indented "/ unique;" line.
        */
       public void createSingleIndex(CodegenRequest cgReq, Index index) throws MdException, RemoteException
       {
           String indexName = getIndexName(cgReq, index);
           AssociationList lColumns = index.getColumns();

           // the index name may be the same as the column name - in that case, SAS uses just that
           // word without parens
           if (lColumns.size() == 1) {
               // Only the simple-index path needs the column name, because it must equal the index
               // name.
               Column col = (Column) lColumns.elementAt(0);
               String colname = getIndexColumnName(cgReq,col); 
               // The comparison is case-sensitive, so index "Cust" on column "CUST" is reported as
               // a mismatch rather than emitted.
               if(!colname.equals(indexName)) {
                   cgReq.throwException(bundle.formatString("DBMSSTORE.IndexNoMatch.msg.txt", indexName, colname));
                   // Returning right away keeps a partial statement out of the code if
                   // throwException returns instead of throwing.
                   return;
               }
        
               cgReq.addSourceCode("index create "+indexName);
           }
           else if(lColumns.size() > 0) {
               cgReq.addSourceCode("index create "+indexName+" = ");
               // The second argument is the continuation indent used when the column list spans
               // several lines.
               String indexColumns = cgReq.makeColumnList(lColumns, "                ");
               cgReq.addSourceCode("("+indexColumns+")");
           }
           else {
               // An index with no columns cannot be expressed in SAS, so it is reported instead of
               // emitting an empty statement.
               cgReq.throwException(bundle.getString("DBMSSTORE.NoColumnsOnIndex.msg.txt"));
               return;
           }          
           
           // handle options
           StringBuffer opts = new StringBuffer("");
           // The flags are ints, and any non-zero value counts as set; each option is appended
           // with a leading space.
           if(index.getIsUnique() != 0) opts.append(" unique");
           if(index.getIsNoMiss()!= 0) opts.append(" nomiss");
   
           // Every option starts with a space and a word, so a length above 1 means at least one
           // option was added.
           if(opts.length()>1) {
               cgReq.addSourceCode("\n").indent().addSourceCode("/"+opts.toString()).unIndent();
           }
           // Every path that reaches this line has emitted an index create clause, so the
           // semicolon always closes one statement.
           cgReq.addSourceCode(";\n");
       }

       /**
        * Drop single index
        *
        * @param cgReq
        * @throws MdException
        * @throws RemoteException
        */
       @Override
       public void dropSingleIndex(CodegenRequest cgReq) throws MdException, RemoteException
       {
           // For SAS getIndexTableOptions returns "", so no parenthesized option list is added; a
           // subclass that overrides it gets its options wrapped as "(opts)".
           String table_opts = getIndexTableOptions();
           if(table_opts.length() > 0) {
               table_opts = "("+table_opts.trim()+")";
           }

           // Both forms read the macro variables etls_indexName and etls_indexTable, which must be
           // set in the generated program before this statement runs.
           boolean quoting = cgReq.getQuoting();
           if(quoting) {
               // index name needs to handle embedded quotes
               // it doesn't have to handle embedded macro variables, though, because we are using
               // 'bquote' within the code
               cgReq.addSourceCode("drop index \"%trim(%bquote(&etls_indexName))\"n on %bquote(&etls_indexTable)");
           }
           else cgReq.addSourceCode("drop index &etls_indexName on &etls_indexTable");
           // With empty table options this appends just a space before the newline.
           cgReq.addSourceCode(" " + table_opts + "\n");
       }

       /**
        * helper method - query indexes for this table. Derived classes may override this.
        * 
        * @param cgReq
        * @throws MdException
        * @throws RemoteException
        */
       @Override
       public void queryIndexes(CodegenRequest cgReq) throws MdException, RemoteException
       {
           // Emits only the FROM part of a query: a subquery that selects the distinct index names
           // of this table from dictionary.indexes, plus the table name as a constant tabname
           // column; the caller supplies the outer SELECT. Library and member are compared in
           // upper case on both sides, so "MyLib.Sales" matches the dictionary's "MYLIB" and
           // "SALES".
           String tabname   = getDataLocation(cgReq, false, false);
           String outlib    = getLibref(tabname).toUpperCase();
           String outmem    = getTableName(tabname).toUpperCase();
           
           // Four indents are opened and closed in this chain, so the indent level is unchanged
           // when it ends.
           cgReq.indent()
                .addSourceCode("from \n")
                .addSourceCode("( \n").indent()
                .addSourceCode("select distinct indxname as idxname, \n")
                .addSourceCode("       \""+tabname+"\" as tabname \n").indent()
                .addSourceCode("from dictionary.indexes \n").indent() 
                .addSourceCode("where upcase(libname) eq \""+outlib+"\" and upcase(memname) eq \""+outmem+"\" \n").unIndent().unIndent()
                .unIndent()
                .addSourceCode("); \n").unIndent();
                
       }

       /**
        * Generates the code that compares the existing constraints and indexes of the table
        * with the model table and builds the commands for syncing them.
        * 
        * @param cgReq
        * @param indexToKeep
        * @return boolean (code generated)
        * @throws MdException
        * @throws RemoteException
        */
       @Override
       public boolean syncCISetup(CodegenRequest cgReq, Index indexToKeep )
               throws MdException, RemoteException
       {
           // Builds, in the generated program, the etls_commands table of drop and create actions
           // that makes the physical table's indexes and constraints match the metadata. Steps: an
           // empty structural copy of &etls_lastTable is made as the model table; the desired
           // indexes, not-null and unique constraints are created on it; both tables are listed
           // with %etls_CIContents; foreign-key rows are appended to the model listing;
           // %etls_syncCICmds merges the two. It returns true whenever it completes without an
           // exception.
           String tableName = getDataLocation(cgReq);
           if(tableName==null || tableName.length()==0) {
               throw new CodegenException(bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
           }

           // A copy, so that later changes to this list do not reach the list held by the
           // superclass.
           List indexList   = new ArrayList(getIndexesToCreate());
           List foreignKeysList = m_table.getForeignKeys();
           List uniqueKeysList = m_table.getUniqueKeys();
           List notNullColumnsList = getNotNullCols();

           if (indexList.size()<0 && foreignKeysList.size()<0 && notNullColumnsList.size()<0 && uniqueKeysList.size()<0)
               return false;

           // prepare for CI action.
           cgReq.addSourceCode("/* Prepare table to use as model for indexing */ \n")
                .addSourceCode("data "+ CI_MODEL_TABLE+"; \n").indent()
                .addSourceCode("set &etls_lastTable; \n").addSourceCode("stop; \n").unIndent()
                .addSourceCode("run; \n");

           // now generate anticipated constraints
           createIndexes2(cgReq, indexList, CI_MODEL_TABLE);
           if(!notNullColumnsList.isEmpty() || !uniqueKeysList.isEmpty()) {
               String tabname = CI_MODEL_TABLE;
               // An empty foreign-key list is passed because foreign keys are not built on the
               // model table; syncCIFKeys adds their recreate commands as rows instead.
               genCreateConstraints(cgReq, tabname, notNullColumnsList, uniqueKeysList, new ArrayList());
           }
           // generate the macros for mapping CIContents from SAS and for syncing
           genCIContentsMacro(cgReq,true);
           cgReq.addSourceCode("%etls_CIContents(table="+tableName+", workTableOut="+COMPARE_WORK_TABLE1+");\n")
                .addSourceCode("%etls_CIContents(table="+CI_MODEL_TABLE+", workTableOut="+COMPARE_WORK_TABLE2+");\n\n");

           // and get sql stmt for recreating foreignkeys excluded from model
           syncCIFKeys(cgReq,COMPARE_WORK_TABLE2,foreignKeysList);
           genSyncCICmdsMacro(cgReq,indexToKeep,tableName,CI_MODEL_TABLE);

           cgReq.addSourceCode("%etls_syncCICmds(physTable="+COMPARE_WORK_TABLE1+",mdlTable="+COMPARE_WORK_TABLE2+
                               ",workTableOut="+COMMANDS_WORK_TABLE+");\n\n");
           // Only the comparison tables are deleted; etls_commands stays for syncCIPreLoad and
           // syncCIPostLoad.
           cgReq.genTableDelete(COMPARE_WORK_TABLE1+" "+COMPARE_WORK_TABLE2);
           
           return true;
       }
       
       /**
        * gen the macro code that returns information regarding table items
        * @param cgReq
        */
       private void genCIContentsMacro(CodegenRequest cgReq,boolean addRecreate)
       {
           // Defines %etls_CIContents, which uses proc contents out2= to list a table's indexes
           // and integrity constraints, with their recreate statements, into a work table. Rows
           // with ICOwn = 'YES' are dropped, so an index owned by a constraint is handled only
           // through its constraint. With addRecreate, recreate2 is recreate with any
           // Updatecentiles option removed, so two definitions that differ only in that option
           // still match.
           cgReq.addSourceCode("%macro etls_CIContents(table=,workTableOut=);\n").indent()
                .addSourceCode("%put NOTE: Building table listing Constraints and Indexes for: &table;\n")
                .addSourceCode("proc datasets lib=work nolist; delete &workTableOut; quit;\n")
                .addSourceCode("proc contents data=&table noprint out2=&workTableOut; run;\n");
                
            cgReq.addSourceCode("data &workTableOut;\n").indent()
                 .addSourceCode("length name $60 type $20 icown idxUnique idxNoMiss $3 recreate $600;\n")
                 .addSourceCode("set &workTableOut;\n").addSourceCode("if ICOwn ne 'YES';\n");
            // The regular expression is compiled once on the first iteration and kept with retain;
            // the -1 replaces every occurrence. Example: "index create x / Updatecentiles=5;"
            // becomes "index create x ;" in recreate2.
            if(addRecreate) {
                cgReq.addSourceCode("length recreate2 $600;")
                     .addSourceCode("retain match 0;\n").addSourceCode("drop match;\n")
                     .addSourceCode("IF _N_ = 1 THEN MATCH = PRXPARSE(\"s/\\/ Updatecentiles=[1-9]+|Updatecentiles=[1-9]+//\");\n")
                     .addSourceCode("CALL PRXCHANGE(match,-1,recreate,recreate2);\n");
            }
            cgReq.unIndent().addSourceCode("run;\n")
                  .genRCSetCall("&syserr")
                  .unIndent()
                  .addSourceCode("%mend etls_CIContents;\n");
       }

       /**
        * When constraint handling is on or old constraints must be reapplied, and only if
        * &etls_tableExist is true at run time, lists the existing table's items into
        * etls_commands. Non-index rows are saved to etls_commands_C with their recreate text, and
        * etls_preExistingConstraints is set to 1 when any exist. With constraints enabled, each
        * foreign key is also queued as "ic delete name;" in etls_commands_F and run at once.
        * createConstraints later reads etls_commands_C and the flag.
        */
       @Override
       public void replaceTableCIPreLoad(CodegenRequest cgReq)
               throws MdException, RemoteException
       {
           boolean reapplyOldConstraints = m_TLM.getReapplyCInReplaceDS();
           boolean constraintEnabled = m_TLM.isConstraintEnabled();

           if(constraintEnabled || reapplyOldConstraints) {
               String tableName = getDataLocation(cgReq);
               if(reapplyOldConstraints) {
                   // The flag starts at 0 so that createConstraints skips reapplying when the
                   // table does not exist or has no constraints.
                   cgReq.addSourceCode("%let "+PREEXISTING_CONTRAINTS_MVAR+"=0; \n\n");
               }
            
               cgReq.addSourceCode("%if &etls_tableExist %then \n")
                    .addSourceCode("%do; /* table exists */\n").indent();

               // Removes leftovers of earlier runs, so that rows from another table cannot be
               // re-executed.
               cgReq.genTableDelete(COMMANDS_WORK_TABLE+" "+COMMANDS_WORK_TABLE+"_C"+" "+COMMANDS_WORK_TABLE+"_F");

               genCIContentsMacro(cgReq,false);
               cgReq.addSourceCode("\n").addSourceCode("%etls_CIContents(table="+tableName+", workTableOut="+COMMANDS_WORK_TABLE+");\n\n");
               
               // separate the constraints and indexes.
               cgReq.addSourceCode("data ");
               // The data statement names only the outputs that are enabled; the enclosing
               // condition ensures at least one is named, so the statement never lacks a target.
               if(constraintEnabled) cgReq.addSourceCode(COMMANDS_WORK_TABLE+"_F ");
               if(reapplyOldConstraints) cgReq.addSourceCode(COMMANDS_WORK_TABLE+"_C");
               cgReq.addSourceCode("; \n").indent()
                    .addSourceCode("set "+COMMANDS_WORK_TABLE+"; \n");

               if(reapplyOldConstraints) {
                   cgReq.addCommentLine( bundle.getString("DBMSSTORE.CommandsForReapplyingConstraints.msg.notrans") )
                        .addSourceCode("if upcase(type) ne 'INDEX' then \n")
                        .addSourceCode("do; \n").indent()
                        .addSourceCode("command=recreate;\n")
                        .addSourceCode("output "+COMMANDS_WORK_TABLE+"_C; \n").addSourceCode("call symput('"+PREEXISTING_CONTRAINTS_MVAR+"','1'); \n")
                        .unIndent().addSourceCode("end; \n");
               }
               if ( constraintEnabled )
               {
                   cgReq.addCommentLine( bundle.getString("DBMSSTORE.CommandsForDeletingFKeys.msg.notrans") )
                        .addSourceCode("if upcase(type)=\"FOREIGN KEY\" then \n").addSourceCode("do; \n").indent()
                        .addSourceCode("command='ic delete '||trim(name)||';';\n")
                        .addSourceCode("output "+ COMMANDS_WORK_TABLE +"_F; \n").unIndent().addSourceCode("end; \n");
               }

               // Closes the data step opened above; the indent from its set line is undone here.
               cgReq.unIndent().addSourceCode("run; \n\n");

               if ( constraintEnabled )
               {
                   cgReq.genPercentPutStatement( bundle.getString("DBMSSTORE.DeleteFKeys.note.sasmacro.notrans") );
                   // Empty filter and table name make executeProcDatasetsCmds run every row of
                   // etls_commands_F against this table.
                   executeProcDatasetsCmds(cgReq, COMMANDS_WORK_TABLE+"_F","","");

                   // etls_commands_C is not deleted here because createConstraints runs it after
                   // the load.
                   cgReq.genTableDelete(COMMANDS_WORK_TABLE+" "+COMMANDS_WORK_TABLE+"_F");
               }
               cgReq.unIndent().addSourceCode("%end; /* table exists */ \n\n");
           }
       }
       /**
        * delete index and constraints.
        * 
        * @param cgReq
        * @throws MdException
        * @throws RemoteException
        */
       @Override
       public void dropCI(CodegenRequest cgReq, boolean dropC, boolean dropI, Index indexToKeep )
               throws MdException, RemoteException
       {
           // Lists the table's current items and turns each into a delete command: "index delete
           // name;" for indexes and "ic delete name;" for constraints. Constraint rows are kept
           // when dropC is set, and index rows when dropI is set, except for the index whose name
           // equals the string form of indexToKeep. Example: dropC false and dropI true keeps only
           // the index rows. The kept commands are then run in a single proc datasets step, and
           // the work table is deleted.
           String tableName = getDataLocation(cgReq);

           // The false variant is enough here because no merge on recreate2 follows.
           genCIContentsMacro(cgReq,false);

           // get list of index/constraint to run
           cgReq.addSourceCode("%etls_CIContents(table="+tableName+", workTableOut="+COMMANDS_WORK_TABLE+");\n\n");

           // get ready to run all of the create/index lines.
           cgReq.addSourceCode("data "+ COMMANDS_WORK_TABLE+"; \n").indent()
               .addSourceCode("retain dropC "+(dropC?1:0)+" dropI "+(dropI?1:0)+"; /* user choices */ \n")
               .addSourceCode("set "+COMMANDS_WORK_TABLE+"; \n")
               .addSourceCode("if upcase(type)='INDEX' then command='index delete '||trim(name)||';';\n")
               .addSourceCode("else command='ic delete '||trim(name)||';';\n")
               .addSourceCode("if dropC and upcase(type) ne 'INDEX' then output;\n")
               .addSourceCode("else if dropI and upcase(type) eq 'INDEX'");
               // Without an index to keep, every index row is dropped when dropI is set.
               if(indexToKeep != null) {
                  cgReq.addSourceCode(" and name ne \""+indexToKeep+"\"");
               }
              cgReq.addSourceCode(" then output;\n").unIndent()
                   .addSourceCode("run; \n\n");

           // Constraint-owned indexes were left out by %etls_CIContents, so they go away only with
           // their constraints.
           executeProcDatasetsCmds(cgReq, COMMANDS_WORK_TABLE, "", "");
           // delete temp table
           cgReq.genTableDelete(COMMANDS_WORK_TABLE);
       }

       /**
        * generates the data contents loop and call statements.
        * @param cgReq
        * @param commandFile
        */
       private void executeProcDatasetsCmds(CodegenRequest cgReq, String commandFile, String filter, String tableName)
               throws MdException, RemoteException
       {
           // run the drop code.
           if (tableName.equals("")) tableName = getDataLocation(cgReq);
           // Emits a data _null_ step that reads the command table, limited by the optional where
           // filter, and queues code with call execute. That code runs after the step: on the
           // first row it opens proc datasets with a modify of the table, then adds each row's
           // command, and on the last row adds quit. With no matching rows the step runs no
           // iteration, so no proc datasets is opened. Example: filter CI_FILTER_PRELOAD reads
           // etls_commands(where=(when in ('PRE1','PRE2'))).
           cgReq.addSourceCode("data _null_;\n").indent()
                .addSourceCode("set "+commandFile);
           // An empty filter reads the whole table.
           if ( ! filter.equals("") )
           {
               cgReq.addSourceCode("(where=("+filter+"))");
           }
           // end=eof marks the last row that passes the where filter, so quit follows the last
           // command actually queued.
           cgReq.addSourceCode(" end=eof;\n").addSourceCode("if _n_=1 then \n").indent()
                .addSourceCode("call execute('proc datasets nolist lib="+getLibref(tableName)+";modify "+getTableName(tableName)+";');\n")
                .unIndent()
                .addSourceCode("call execute(command);\n").addSourceCode("if eof then call execute('; quit;');\n")
                .unIndent().addSourceCode("run;\n").genRCSetCall("&syserr");
       }

       /**
        * Runs the PRE1 and PRE2 commands that syncCISetup left in etls_commands; the sort in
        * %etls_syncCICmds puts the PRE1 drops before the PRE2 creates.
        */
       @Override
       public void syncCIPreLoad(CodegenRequest cgReq)
               throws MdException, RemoteException
       {
           // do pre-load drops.
           executeProcDatasetsCmds(cgReq, COMMANDS_WORK_TABLE, CI_FILTER_PRELOAD,"");
       }

       /**
        * Runs the POST1 drops and then the POST2 creates from the same etls_commands table after
        * the load.
        */
       @Override
       public void syncCIPostLoad(CodegenRequest cgReq, Index indexToKeep )
               throws MdException, RemoteException
       {
           // execute the post-load drop and create commands.
           executeProcDatasetsCmds(cgReq,COMMANDS_WORK_TABLE, CI_FILTER_POSTLOAD,"");
       }

       /**
        * Defines the helper macros and %etls_syncCICmds, which merges the physical and model
        * listings by recreate2 and writes one tagged command per row. Four settings of ON, OFF or
        * ASIS fill a 2x2 array by rows: row 1 for constraints and row 2 for indexes, column 1 for
        * before the load and column 2 for after. Matched items are dropped or recreated per those
        * settings, items only in the table are dropped unless both settings are ASIS, and items
        * only in the model are created. SKIP rows match neither load filter and so never run.
        */
       public void genSyncCICmdsMacro( CodegenRequest cgReq, Index keepIndex, String targetTable, String modelTable )
               throws MdException, RemoteException
       {
           // The list from m_TLM becomes the initial values of the 2x2 _temporary_ array, so it
           // must hold four values in the order the array is filled.
           String CISelected = m_TLM.getCIActionsSelected(",",true);

           // create helper macros for syncing command set db to desired state.
           cgReq.addSourceCode("%macro etls_CIDelete(when);\n").indent()
                .addSourceCode("do;\n").indent()
                .addSourceCode("command=typeCmd||' delete '||trim(name)||';';\n")
                .addSourceCode("when=\"&when\";\n").addSourceCode("output;\n").unIndent()
                .addSourceCode("end;\n").unIndent()
                .addSourceCode("%mend;\n")
                .addSourceCode("%macro etls_CICreate(when);\n").indent()
                .addSourceCode("do;\n").indent()
                .addSourceCode("command=recreate;\n")
                .addSourceCode("when=\"&when\";\n")
                .addSourceCode("output;\n").unIndent()
                .addSourceCode("end;\n").unIndent()
                .addSourceCode("%mend;\n");
       
           // generate the function
           cgReq.addSourceCode("%macro etls_syncCICmds(physTable=,mdlTable=,workTableOut=);\n\n").indent()
                .addSourceCode("%let CISelected="+CISelected+";  /* constrainst before/after, misc indexes before/after */ \n\n")
                .addSourceCode("proc sort data=&physTable; by recreate2 name type; run;\n")
                .addSourceCode("proc sort data=&mdlTable; by recreate2 name type; run;\n\n")
                .addSourceCode("data &workTableOut;\n").indent()
                .addSourceCode("merge &physTable(in=inExisting keep=recreate2 type name recreate IdxUnique IdxNoMiss rename=(IdxUnique=IUOld IdxNoMiss=IMOld name=nameOld))\n")
                .addSourceCode("      &mdlTable(in=inToBe keep=recreate2 type name recreate IdxUnique IdxNoMiss name);\n")
                .addSourceCode("by recreate2;\n")
                .addSourceCode("array CISelections(2,2) $8 _temporary_ (&CISelected);\n")
                .addSourceCode("keep command when typeCmd type selPtr isConstraining;\n")
                .addSourceCode("length command $1000 when $6 typeCmd $5;\n")
                .addSourceCode("type=upcase(type);\n");
           // isConstraining gives selPtr 1 for constraints and 2 for indexes, picking the row of
           // the settings array.
           cgReq.addSourceCode("if type='INDEX' then typeCmd='index';\n")
                .addSourceCode("else typeCmd='ic';\n")

                .addSourceCode("if not inToBe then\n")
                .addSourceCode("do;\n").indent()
                .addSourceCode("IdxUnique=IUOld;\n").addSourceCode("IdxNoMiss=IMOld;\n")
                .addSourceCode("name=nameOld;\n")
                .unIndent().addSourceCode("end;\n")

                .addSourceCode("if type='INDEX' then isConstraining=0;\n")
                .addSourceCode("else isConstraining=1;\n")
                .addSourceCode("if isConstraining then selPtr=1;\n")
                .addSourceCode("else selPtr=2;\n")

                .addSourceCode("/* Identify matches */\n")
                .addSourceCode("if inExisting and inToBe and \n")
                .addSourceCode("   ((type ne 'INDEX') or (type='INDEX' and nameOld eq name)) then\n")
                .addSourceCode("do;\n").indent()
                .addSourceCode("if CISelections(selPtr,1) in ('OFF') then %etls_CIDelete(PRE1)\n")
                .addSourceCode("else /* on,asis */ %etls_CICreate(SKIP);\n")
                .addSourceCode("if CISelections(selPtr,2) in ('OFF') and not (CISelections(selPtr,1) in ('OFF')) then %etls_CIDelete(POST1)\n")
                .addSourceCode("else if CISelections(selPtr,2) in ('ON') and CISelections(selPtr,1)='OFF' then %etls_CICreate(POST2)\n")
                .addSourceCode("else /* asis */ %etls_CICreate(SKIP);\n")
                .addSourceCode("return;\n")
                .unIndent().addSourceCode("end;\n")

                .addSourceCode("/* For those that didn't match... clean out any no longer defined... */\n")
                .addSourceCode("/* unless user doesn't want anything changed.                        */\n")
                .addSourceCode("if inExisting then\n")
                .addSourceCode("do;\n").indent()
                .addSourceCode("if CISelections(selPtr,1) in('ASIS') and CISelections(selPtr,2) in('ASIS') then %etls_CICreate(SKIP)\n")
                .addSourceCode("else do; \n").indent()
                .addSourceCode("if CISelections(1,1)='ASIS' and CISelections(2,1)='ASIS' then %etls_CIDelete(POST1) \n")
                .addSourceCode("else %etls_CIDelete(PRE1) \n")
                .unIndent().addSourceCode("end; \n").unIndent()
                .addSourceCode("end;\n")

                .addSourceCode("/* Add any not yet defined (or name changed)... */\n")
                .addSourceCode("if inToBe then\n").addSourceCode("do;\n").indent()
                .addSourceCode("if CISelections(selPtr,1) in('ON') then %etls_CICreate(PRE2)\n")
                .addSourceCode("else /* off,asis */ %etls_CICreate(SKIP)\n")
                .addSourceCode("if CISelections(selPtr,2) in('ON') and not (CISelections(selPtr,1) in('ON')) then %etls_CICreate(POST2)\n")
                .addSourceCode("else if CISelections(selPtr,2) in ('OFF') and CISelections(selPtr,1) in ('ON') then %etls_CIDelete(POST2)\n")
                .addSourceCode("else /* asis */ %etls_CICreate(SKIP)\n")
                .unIndent().addSourceCode("end;\n")

                .unIndent().addSourceCode("run;\n\n").genRCSetCall("&syserr")
                .addSourceCode("proc sort data=&workTableOut nodupkey; by when isconstraining command; run;\n")
                .unIndent().addSourceCode("%mend etls_syncCICmds;\n");
       }

       /**
        * Protected so that a subclass can supply the options dropSingleIndex wraps in parentheses.
        */
       protected String getIndexTableOptions() {
         return "";   // no index table options in SAS.
       }

       /**
        * helper method for constructing index statements
        *
        * @param column Column object for which full colname is desired
        * @return full colname for use in queries etc
        * @throws MdException
        * @throws RemoteException
        */
       @Override
       public String getIndexColumnName(CodegenRequest cgReq, Column column) throws MdException, RemoteException
       {
    	   // Throws a CodegenException instead of returning null or empty, so createSingleIndex
    	   // can compare the result with the index name directly.
    	   ColumnCG  colCG = (ColumnCG) CodeGenUtil.getCodeGenClass(column);
    	   String colname = colCG.getColumnName(cgReq);
           if((colname == null) || (colname.length()==0)) {
               throw new CodegenException(bundle.getString("DBMSSTORE.NoColumnName.msg.txt"));
           }
           return colname;
       }

       /**
        * helper method for constructing index statements
        *
        * @param index Index object for which full name is desired
        * @return full name for use in queries etc
        * @throws MdException
        * @throws RemoteException
        */
       @Override
       public String getIndexName(CodegenRequest cgReq, Index index) throws MdException, RemoteException
       {
           // Same rule for the index name: null or empty aborts code generation with a
           // CodegenException.
           IndexCG  indexCG = (IndexCG)  CodeGenUtil.getCodeGenClass(index);
       	   String indexName = indexCG.getIndexName(cgReq);
           if((indexName == null) || (indexName.length()==0)) {
               throw new CodegenException(bundle.getString("DBMSSTORE.IndexNameUndefined.msg.txt"));
           }
           return indexName;
       }

       /**
        * Generate method to get number of rows
        */
       @Override
       public void genGetNumRows(CodegenRequest cgReq, String tableName, String macroVariable)
       {
           // The true flag picks the SAS-specific variant inside CodegenRequest.
           cgReq.genGetNumRows(tableName, macroVariable, true);    // call the SAS specific method
       }

       @Override
       public StringBuffer getConnect(CodegenRequest cgReq)
       {
           // There is no connection text for SAS, so callers get null rather than an empty buffer.
           return null;
       }

       @Override
       public boolean getPassThroughSupport()
       {
           return false;         // Never available.
       }

       @Override
       public void genBeginSelectAllFromConnect(CodegenRequest cgReq)
       {
   
       }

       @Override
       public void genEndSelectAllFromConnect(CodegenRequest cgReq)
       {
         // nothing for SAS
       }

       @Override
       public void genDisconnect(CodegenRequest cgReq)
       {
   
       }

       @Override
       public void genExecuteBegin(CodegenRequest cgReq, String prefix) {}

       @Override
       public void genExecuteEnd(CodegenRequest cgReq, String prefix)
       {  // write the statement we got
           // No execute wrapper is opened by genExecuteBegin, so the statement is only terminated
           // here.
           cgReq.addSourceCode(prefix+"; \n");
       }

       /**
        * Empties the table at run time while keeping its structure. proc contents saves its
        * indexes and constraints to work.etls_constraints, and index rows owned by constraints are
        * dropped there because they return with their constraints. If a REFERENTIAL row is found,
        * a warning is printed and rows are removed with proc sql delete. Otherwise constraints are
        * removed when any exist, the table is rewritten with zero rows by a set/stop data step,
        * and each saved recreate statement is run again in proc datasets.
        */
       @Override
       public void truncate(CodegenRequest cgReq)
               throws MdException, RemoteException
       {
           cgReq.addSectionComment(bundle.getString("DBMSSTORE.Truncate.msg.notrans"));
           cgReq.genPercentPutStatement(bundle.getString("DBMSSTORE.Truncate.note.sasmacro.notrans"));
   
           String fullTableName        = getDataLocation(cgReq);
           String tableName            = getTableName(fullTableName);
           String libRef               = getLibref(fullTableName);
   
           String constraintTableName = "work.etls_constraints";
           String warningMessage      = bundle.getString("DBMSSTORE.Truncate.Warning.msg.notrans");
           // The warning is split with a width of 78 and each piece is written as its own quoted
           // string on a new line, so the generated put statement prints it over several log
           // lines.
           List warnList              = cgReq.splitString(warningMessage, 78, false);
   
           StringBuffer warningBuffer = new StringBuffer();
           for (int i = 0; i < warnList.size(); ++i)
           {
               warningBuffer.append("\n    \" ").append((String) warnList.get(i)).append("\"");
           }
           warningMessage = warningBuffer.toString();
   
   
           cgReq.addCommentLine( bundle.getString("DBMSSTORE.Truncate.Contents.msg.notrans") )
                .addSourceCode("proc contents data = ").addSourceCode(fullTableName).addSourceCode("\n")
                .addSourceCode("              out2 = ").addSourceCode(constraintTableName).addSourceCode(" \n")
                .addSourceCode("              noprint; \n")
                .addSourceCode("run;\n\n");
   
           cgReq.addCommentLine( bundle.getString("DBMSSTORE.Truncate.GetNumConstraints.msg.notrans") );
           cgReq.genGetNumRows(constraintTableName, "etls_hasRows", false, "1");
           // Both macro variables get defaults so the %if tests below still resolve when the table
           // has no indexes or constraints.
           cgReq.addSourceCode("%let ").addSourceCode("etls_numICOwned").addSourceCode(" = 0;\n");
   
           cgReq.addSourceCode("%let etls_primaryKey = NO; \n\n");
   
           // All constraint analysis sits inside this %if, so a table with no indexes or
           // constraints goes straight to the rewrite without calling proc sql.
           cgReq.addSourceCode("%if &etls_hasRows %then  \n").addSourceCode("%do;  ")
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.HaveConstraints.msg.notrans") ).addSourceCode("\n")
                .indent().addCommentLine( bundle.getString("DBMSSTORE.Truncate.CountICOwn.msg.notrans") )
                .addSourceCode("proc sql noprint;\n").indent()
                .addSourceCode("select count(*) into :etls_numICOwned \n").indent()
                .addSourceCode(" from ").addSourceCode(constraintTableName).addSourceCode(" where ICOwn = 'YES';\n").unIndent().unIndent()
                .addSourceCode("quit;\n\n")
   
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.FindConstraints.msg.notrans") )
                .addSourceCode("data ").addSourceCode(constraintTableName).addSourceCode("; \n").indent()
                .addSourceCode("set ").addSourceCode(constraintTableName).addSourceCode("; \n")
                .addSourceCode("type = upcase(type); \n")
                .addSourceCode("if (type eq \"REFERENTIAL\") then \n").addSourceCode("do; \n").indent()
                .addSourceCode("call symput(\"etls_primaryKey\", \"YES\"); \n").addSourceCode("stop; \n")
                .unIndent().addSourceCode("end; \n\n")
   
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.ConstraintIndex.msg.notrans") )
                .addSourceCode("if (type eq \"INDEX\" and ICOwn eq \"YES\") then \n").indent()
                .addSourceCode("delete; \n").unIndent().unIndent().addSourceCode("run; \n\n").unIndent()
                .addSourceCode("%end; ").addCommentLine( bundle.getString("DBMSSTORE.Truncate.HaveConstraints.msg.notrans") )
                .addSourceCode("\n")
   
                .addSourceCode("%if (&etls_primaryKey eq YES) %then \n").addSourceCode("%do;  ")
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.HavePrimaryKey.msg.notrans") ).addSourceCode("\n")
                .indent().addSourceCode("data _null_; \n").indent()
                .addSourceCode("put \"WARNING:\"").addSourceCode( warningMessage ).addSourceCode("; \n")
                .unIndent().addSourceCode("run; \n\n")
   
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.LogicallyDeleteRecords.msg.notrans") )
                .addSourceCode("proc sql; \n").indent()
                .addSourceCode("delete * from ").addSourceCode(fullTableName).addSourceCode("; \n")
                .unIndent().addSourceCode("quit; \n\n").genRCSetCall("&sqlrc").unIndent()
                .addSourceCode("%end; ").addCommentLine( bundle.getString("DBMSSTORE.Truncate.HavePrimaryKey.msg.notrans") )
                .addSourceCode("\n")
   
                .addSourceCode("%else \n").addSourceCode("%do;  ")
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.DoeNotHavePrimaryKey.msg.notrans") ).addSourceCode("\n")
                .indent().addSourceCode("%if (&etls_numICOwned gt 0) %then \n").addSourceCode("%do;  ")
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.HaveConstraints.msg.notrans") ).addSourceCode("\n")
                .indent()
   
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.DeleteConstraints.msg.notrans") )
                .addSourceCode("proc datasets lib = ").addSourceCode(libRef).addSourceCode(" nolist; \n").indent()
                .addSourceCode("modify ").addSourceCode(tableName).addSourceCode("; \n").indent()
                .addSourceCode("ic delete _all_; \n").unIndent().unIndent()
                .addSourceCode("quit; \n\n").unIndent()
                .addSourceCode("%end; ").addCommentLine( bundle.getString("DBMSSTORE.Truncate.HaveConstraints.msg.notrans") )
                .addSourceCode("\n")
   
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.PhysicallyDeleteRecords.msg.notrans") )
                .addSourceCode("data ").addSourceCode(fullTableName).addSourceCode("; \n").indent()
                .addSourceCode("set ").addSourceCode(fullTableName).addSourceCode("; \n")
                .addSourceCode("stop; \n").unIndent()
                .addSourceCode("run; \n\n").genRCSetCall("&syserr")
   
                .addSourceCode("%if &etls_hasRows %then \n").addSourceCode("%do;  ")
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.HaveConstraints.msg.notrans") ).addSourceCode("\n")
                .indent()
   
                .addCommentLine( bundle.getString("DBMSSTORE.Truncate.RecreateConstraints.msg.notrans") )
                .addSourceCode("data _null_; \n\n").indent()
                .addSourceCode("set ").addSourceCode(constraintTableName).addSourceCode(" end=eof; \n\n")
   
                .addSourceCode("if _n_ eq 1 then \n").addSourceCode("do; \n\n").indent()
                .addSourceCode("call execute(\"proc datasets lib = ").addSourceCode(libRef).addSourceCode(" nolist;\"); \n")
                .addSourceCode("call execute('   modify ").addSourceCode(tableName).addSourceCode(";'); \n")
                .unIndent().addSourceCode("end; \n\n")
   
                .addSourceCode("call execute(\"      \" || recreate); \n\n")
                .addSourceCode("if eof then \n").indent()
                .addSourceCode("call execute(\"quit;\"); \n\n")
                .unIndent().unIndent().addSourceCode("run; \n\n").genRCSetCall("&syserr")
                .unIndent().addSourceCode("%end; ").addCommentLine( bundle.getString("DBMSSTORE.Truncate.HaveConstraints.msg.notrans") )
                .addSourceCode("\n").unIndent()
                .addSourceCode("%end; ").addCommentLine( bundle.getString("DBMSSTORE.Truncate.DoeNotHavePrimaryKey.msg.notrans") )
                .addSourceCode("\n")
   
                .genTableDelete(constraintTableName);
       }

       /**
        * Returns the table's metadata name, or "" when the name is null or blank, or when the
        * remote call fails after Workspace.handleRemoteException has handled the error. Example: a
        * name of "  " returns ""; a non-blank name is returned untrimmed.
        */
       @Override
       public String getDataTableLabel()
       {
           String vdesc = null;

           try {
             vdesc = m_table.getName();
           }
           catch (RemoteException ex) {
               Workspace.handleRemoteException(ex);
          }

           //adding null and empty check.
           if ( vdesc == null || vdesc.trim().length() == 0 )
               vdesc = "";
           return vdesc;
       }

       @Override
       public boolean genRereadExposure(CodegenRequest cgReq)
               throws MdException,RemoteException
       {
           // rereadExposure isn't applicable to SAS
           return false;
       }

       @Override
       public void genLibname(CodegenRequest cgReq, boolean resetLibname)
               throws MdException,RemoteException
       {
           // Not needed in the case of SAS.

       } // end of genLibname()

       @Override
       public String getDBNULL(CodegenRequest cgReq) throws MdException,RemoteException
       {
           // Empty string = no replacement.
           return "";

       } // end of getDBNULL()

       /**
        * Takes one of two paths. For an entire-table Replace load that reapplies constraints, it
        * runs the etls_commands_C commands from replaceTableCIPreLoad, guarded at run time by
        * &etls_preExistingConstraints, so that call must have been generated earlier. Otherwise,
        * if the metadata defines any not-null columns, foreign keys or unique keys,
        * genCreateConstraints creates them on the table. With m_TLM null the metadata path is
        * used.
        */
       @Override
       public void createConstraints(CodegenRequest cgReq) throws MdException,RemoteException
       {
           List foreignKeys = m_table.getForeignKeys();
           List uniqueKeys = m_table.getUniqueKeys();
           List notNullColumns = getNotNullCols();

           // Create constraints if there are any.
           if ( m_TLM != null && m_TLM.getReapplyCInReplaceDS() &&
                m_TLM.getLoadStyleValue().equalsIgnoreCase("Replace") && m_TLM.getReplaceType().equalsIgnoreCase("EntireTable") )
           {
               cgReq.genPercentPutStatement( bundle.getString("DBMSSTORE.ReapplyConstraints.note.sasmacro.notrans") )
                    .addSourceCode("%if &"+PREEXISTING_CONTRAINTS_MVAR+" %then \n")
                    .addSourceCode("%do; \n").indent()
                    .addCommentLine( bundle.getString("DBMSSTORE.ReapplyConstraints.msg.notrans"));
   
               // No filter, so every saved constraint is recreated, and the _C table is deleted
               // right after.
               executeProcDatasetsCmds(cgReq, COMMANDS_WORK_TABLE+"_C","","");

               cgReq.genTableDelete(COMMANDS_WORK_TABLE+"_C");
              cgReq.unIndent().addSourceCode("%end; \n\n");
           }
           else if ( ! notNullColumns.isEmpty() || ! (foreignKeys.isEmpty()) || ! (uniqueKeys.isEmpty()) )
           {
               // get the table name and library name.
               String tabname = getDataLocation(cgReq, false, true);
               genCreateConstraints(cgReq, tabname, notNullColumns, uniqueKeys, foreignKeys);
           }
       } // end of createConstraints()

       /**
        * Emits one proc datasets step that creates, in order, not-null constraints, foreign keys,
        * and unique keys with primary keys last. Each referenced table's accessPath is emitted
        * first, outside the procedure step. Non-primary keys are inserted at the front of the
        * list, which reverses their order: keys [U1, P, U2] are emitted as U2, U1, P. A key backed
        * by an Index is named after it as "ic create name = ...". Empty lists still produce a proc
        * datasets step with only a modify statement.
        */
       public void genCreateConstraints( CodegenRequest cgReq, String tabname, List notNullColumns, List uniqueKeys, List foreignKeys )
                  throws MdException, RemoteException
       {
           String libname   = getLibref(tabname);
           String tableName = getTableName(tabname);

           // get all foreign keys
           int foreignKeysSize = foreignKeys.size();
   
           // Get the access paths for the partner unique keys
           for (int i=0; i < foreignKeysSize; i++) {
               ForeignKey key = (ForeignKey)foreignKeys.get(i);
               DataTable table = key.getPartnerUniqueKey().getTable();
               PhysicalTableCG  primKeyTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(table);
               // Runs before the section comment and proc datasets statement, so whatever it emits
               // stands on its own outside the step.
               primKeyTableCG.accessPath(cgReq);
           }

           cgReq.addSectionComment(bundle.getString("DBMSSTORE.CreateConstraint.msg.notrans"));
           cgReq.genPercentPutStatement(bundle.getString("DBMSSTORE.CreateConstraint.note.sasmacro.notrans"));
           cgReq.addSourceCode("proc datasets library=").addSourceCode(libname).addSourceCode(" nolist;\n");
           cgReq.indent().addSourceCode("modify ").addSourceCode(tableName).addSourceCode(";\n").indent();
   
           // NOT NULL constraints
           for (int i=0; i < notNullColumns.size(); i++) {
              Column col = (Column)notNullColumns.get(i);
              ColumnCG  colCG = (ColumnCG) CodeGenUtil.getCodeGenClass(col);
   
              cgReq.addSourceCode("ic create ").addSourceCode("not null (")
                   .addSourceCode(colCG.getColumnName(cgReq)).addSourceCode(");\n");
           }
   
           // FOREIGN KEYS
           // check each foreign key
           for ( int i=0; i < foreignKeysSize; i++ )
           {
               ForeignKey key = (ForeignKey) foreignKeys.get(i);
   
               // create a foreign key statement
               cgReq.addSourceCode( createSingleFKey( cgReq, key, IC_CREATE_COMMAND ) ).addSourceCode("\n");
           }   // end for i (checking fkeys)
   
           // UNIQUE KEYS
           // go through unique keys - this includes primary
           int uniqueSize = uniqueKeys.size();
   
           // reorder so that primary keys come after the others
           List uniqKeys = new ArrayList();
           for(int i=0; i < uniqueSize; i++) {
               UniqueKey key = (UniqueKey)uniqueKeys.get(i);
               if(key.getIsPrimary() == 0) {
                 uniqKeys.add(0, key);            // non-primaries first
               } else {
                 uniqKeys.add(key);
               }
           }
           for(int i=0; i < uniqueSize; i++) {
               UniqueKey key = (UniqueKey)uniqKeys.get(i);
               // SAS only allows one action per 'ic create' statement. link
               // the multiple key definitions:
               cgReq.addSourceCode("ic create ");
               // A null result means the key gets no explicit name and SAS names the constraint
               // itself.
               Index keyIndex = getIndexUsedInUniqueKey(key);
               if (keyIndex!=null)
                   cgReq.addSourceCode(getIndexName(cgReq, keyIndex) + " = ");
               if(key.getIsPrimary() == 0) cgReq.addSourceCode("unique ");
               else cgReq.addSourceCode("primary key ");
               // The extra indent lines up continuation lines of long column lists under the
               // statement.
               String colList = cgReq.makeColumnList(key.getKeyedColumns(), cgReq.getCurrentIndent() + "   ");
               cgReq.addSourceCode("(").addSourceCode(colList).addSourceCode(");\n");
           }
           cgReq.unIndent().unIndent();
           cgReq.addSourceCode("quit;\n\n");
           cgReq.genRCSetCall("&syserr");
       }

       /**
        * Returns the statement text rather than appending it, so callers can embed it directly or
        * as a quoted SAS string. Example: addCommand "ic create", keyed columns a and b,
        * referenced table lib.dim gives "ic create Foreign Key (<a, b list>) references LIB.DIM on
        * update Restrict on delete Restrict;". The referenced table name is upper-cased, and both
        * actions are always Restrict.
        */
       @Override
       public String createSingleFKey( CodegenRequest cgReq, ForeignKey key, String addCommand )
               throws MdException, RemoteException
       {
           StringBuffer  code = new StringBuffer ("");

           // get the primary table
           PhysicalTableCG primKeyTableCG = (PhysicalTableCG)  CodeGenUtil.getCodeGenClass(key.getPartnerUniqueKey().getTable());
           // The referenced table's own code generator supplies its location, so the reference
           // uses that table's library and name.
           String primKeyTableName = primKeyTableCG.getDataLocation(cgReq, false, true);

           // create the key
           String colList = cgReq.makeColumnList(key.getKeyedColumns(), cgReq.getCurrentIndent()+"   ");
           code.append(addCommand + " ").append( "Foreign Key (" ).append( colList )
               .append( ") references " )
               .append( primKeyTableName.toUpperCase() )
               .append( " on update Restrict on delete Restrict" )
               .append( ";" );
   
           return code.toString();
       }

       /**
        * Appends one row per foreign key to an existing table: type "foreign key", recreate set to
        * the full ic create statement, and recreate2 equal to recreate, so the merge in
        * %etls_syncCICmds matches on the whole statement. Double quotes inside the statement are
        * doubled for the SAS string literal, so a"b becomes a""b. The modify statement makes the
        * step update the table in place, so output appends rows rather than replacing it, and stop
        * ends the step after a single pass.
        */
       private void syncCIFKeys(CodegenRequest cgReq, String commandTable, List foreignKeys)
               throws MdException, RemoteException
       {

           // get all foreign keys
           int foreignKeysSize = foreignKeys.size();
   
           // Get the access paths for the partner unique keys
           for (int i=0; i < foreignKeysSize; i++) {
               ForeignKey key = (ForeignKey)foreignKeys.get(i);
               PhysicalTableCG  primKeyTableCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(key.getPartnerUniqueKey().getTable());
               // Emitted before the data step, so any code it adds sits outside the step.
               primKeyTableCG.accessPath(cgReq);
           }

           // add a row with the recreate command for each foreign key.
           cgReq.addSourceCode("data "+commandTable+"; \n").indent()
                .addSourceCode("type = \"foreign key\";\n");
   
           // FOREIGN KEYS
           // check each foreign key
           for ( int i=0; i < foreignKeysSize; i++ )
           {
               ForeignKey key = (ForeignKey) foreignKeys.get(i);
   
               // create a foreign key statement
               cgReq.addSourceCode("recreate =\"").addSourceCode( createSingleFKey( cgReq, key, IC_CREATE_COMMAND ).replaceAll("\"","\"\"") ).addSourceCode("\"; \n")
                    .addSourceCode("recreate2=recreate;\noutput;\n");
           }   // end for i

           cgReq.addSourceCode("modify "+commandTable+"; \n");
           cgReq.addSourceCode("stop;\n").unIndent()
                .addSourceCode("run;\n\n");
       }

       @Override
       public void dropConstraints(CodegenRequest cgReq) throws MdException,RemoteException
       {
           // Metadata only decides whether code is generated; the emitted "ic delete _all_"
           // removes every integrity constraint on the table, including ones the metadata does not
           // list.
           List foreignKeys = m_table.getForeignKeys();
           List uniqueKeys = m_table.getUniqueKeys();
           List notNullColumns = getNotNullCols();
   
           if ( ! notNullColumns.isEmpty() || ! (foreignKeys.isEmpty()) || ! (uniqueKeys.isEmpty())
                )
           {
               // get the table name and library name.
               String tabname = getDataLocation(cgReq, false, true);
               String libname   = getLibref(tabname);
               String tableName = getTableName(tabname);
   
               cgReq.addSectionComment(bundle.getString("DBMSSTORE.DropConstraint.msg.notrans"));
               cgReq.genPercentPutStatement(bundle.getString("DBMSSTORE.DropConstraint.note.sasmacro.notrans"));
               cgReq.addSourceCode("proc datasets library=").addSourceCode(libname).addSourceCode(" nolist;\n");
               cgReq.indent().addSourceCode("modify ").addSourceCode(tableName).addSourceCode(";\n").indent();

               cgReq.addSourceCode("ic delete _all_;\n");

               cgReq.unIndent().unIndent();
               cgReq.addSourceCode("quit;\n\n");
               cgReq.genRCSetCall("&syserr");
           }
       }

       @Override
       public void genDeleteAll(CodegenRequest cgReq) throws MdException, RemoteException
       {
           // A missing location aborts generation instead of emitting "delete * from" with no
           // table.
           String tableName = getDataLocation(cgReq);
           if(tableName==null || tableName.length()==0) {
               throw new CodegenException(bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
           }
           // Only the delete clause is emitted; the caller's statement context supplies anything
           // that follows it.
           cgReq.addSourceCode("delete * from " + tableName + " \n");
       }

       @Override
       public void genDeleteAll2(CodegenRequest cgReq) throws MdException, RemoteException
       {
           // SAS has no second form, so both entry points emit the same statement.
           genDeleteAll(cgReq);
       }


       @Override
       public boolean getTruncateSupport() throws MdException, RemoteException
       {
           // Callers that check this flag use the delete-based path instead of truncate.
           return false;    // SAS doesn't support truncate
       }

}
