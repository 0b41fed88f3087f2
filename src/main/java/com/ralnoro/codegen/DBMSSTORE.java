package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * Code generator for a table kept in a database (DBMS) library. It generates the steps of a table
 * load: existence check, create, drop, delete of all rows, append, update, indexes and
 * constraints. The statements are SQL, run in the database through explicit pass-through
 * (connect to the library engine) where the engine offers it. The generators of the single
 * engines (SAS, SASSPDS, DB2OS390, SYBASE) override the parts that differ.
 */
public class DBMSSTORE extends PhysicalTableCG {
  private static WAdminResource bundle = WAdminResource.getBundle(DBMSSTORE.class);

  protected static final String TABLE_EXIST_MVAR = "etls_tableExist";
  /**
   * Name of the view that columnMapping may build; the load deletes it again at its end.
   */
  protected static final String MAPPED_TABLE = AutoExtract.VIEWNAME;

  /** The options of the SAS/SPDS loader that runs the load, or null. */
  protected TableLoaderOptions m_TLO;
  /** The options of the table loader that runs the load, or null. */
  protected TableLoaderModel m_TLM;
  /** The classifier map that loads the table. */
  protected ClassifierMap m_classifierMap;
  /** The engine of the table's library, used as the pass-through connection name. */
  protected String m_Nick;
  /** True when the table is named in pass-through (database) syntax. */
  protected boolean m_passthru = true;
  /** Set when columnMapping created work.mapped, which the load deletes at its end. */
  protected boolean m_mapFlag;

  /**
   * Defaults cover a full-featured engine; the engine generators narrow them through the setters.
   */
  private boolean m_constraintSupport = true;
  private String m_constraintTypesDroppable = "";
  private boolean m_notNullIsConstraint;
  private String m_clusterWord = "";

  public DBMSSTORE() {
  }

  // ------------------------------------------------------------------ settings of the engines

  public void setUnquotedTableNameAction(String action) {
    m_unquotedTableNameAction = action;
  }

  /** The word that marks a clustered index in the engine's SQL ("" when none). */
  public void setClusterWord(String word) {
    m_clusterWord = word;
  }

  /** The constraint types that may be dropped: P(rimary), U(nique), N(ot null), F(oreign). */
  public void setConstraintTypesDroppable(String types) {
    // Letters are matched case-insensitively in dropConstraints. For example, "PF" drops primary
    // and foreign keys and keeps unique keys.
    m_constraintTypesDroppable = types;
  }

  public String getConstraintTypesDroppable() {
    return m_constraintTypesDroppable;
  }

  /** Whether not null columns count as constraints of the table. */
  public void setNotNullIsConstraint(boolean flag) {
    m_notNullIsConstraint = flag;
  }

  public void setConstraintSupport(boolean flag) {
    m_constraintSupport = flag;
  }

  public boolean getConstraintSupport() {
    return m_constraintSupport;
  }

  public boolean getIndexSupport() {
    return true;
  }

  /** Rows can be found and changed one by one (modify by columns or index). */
  public boolean getRandomAccessSupport() {
    return true;
  }

  public boolean getUpsertSupport() {
    return true;
  }

  public boolean getDeleteAllRowsSupport() {
    return true;
  }

  public boolean getTruncateSupport() throws MdException, RemoteException {
    // False here, so deleteAllRows and genDeleteAll write "delete from" unless an engine overrides
    // this.
    return false;
  }

  public boolean getPassThroughSupport() {
    return true;
  }

  /** Sets the pass-through connection name from the engine of the table's library. */
  public void setNickname(CodegenRequest cgReq) throws MdException, RemoteException {
    SASLibrary library = getBestDeployment(cgReq).getLibrary();
    // A deployment without a library leaves the name null, and the pass-through statements then
    // fail with the no-engine error.
    m_Nick = library == null ? null : library.getEngine();
  }

  public String getNickname() {
    return m_Nick;
  }

  // ------------------------------------------------------------------------ table information

  /** Returns true when the table has keys, or not null columns that count as constraints. */
  public boolean hasConstraints() throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    // Unique keys include the primary key. Not null columns count only when the engine treats them
    // as constraints.
    return !m_table.getUniqueKeys().isEmpty() || !m_table.getForeignKeys().isEmpty()
            || (m_notNullIsConstraint && !getNotNullCols().isEmpty());
  }

  /** Returns the columns of the table that may not hold missing values. */
  public List getNotNullCols() throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    List notNull = new ArrayList();
    AssociationList columns = m_table.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      Column col = (Column) columns.get(i);
      // Zero marks a column that may not hold missing values.
      if (col.getIsNullable() == 0) {
        notNull.add(col);
      }
    }
    return notNull;
  }

  /** Returns the data set options of the target table. */
  public StringBuffer getDSOptions() {
    return new StringBuffer(getTargetTableOptions(false));
  }

  /** Returns the data set options of the target table, in parentheses if asked and present. */
  public String getDSOptions(boolean parentheses) {
    return getTargetTableOptions(parentheses);
  }

  /** Returns the label of the table: its description, else its name. */
  public String getDataTableLabel() {
    try {
      m_table = (PhysicalTable) getMetadataClass();
      String desc = m_table.getDesc();
      if (desc != null && desc.trim().length() > 0) {
        return desc.trim();
      }
      return m_table.getName();
    } catch (Exception e) {
      return "";
    }
  }

  /** Data set option that writes missing values as database nulls. */
  public String getDBNULL(CodegenRequest cgReq) throws MdException, RemoteException {
    // Applies to every column of the table.
    return "_ALL_=YES";
  }

  public String getDBNULL(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    return getDBNULL(cgReq);
  }

  /** Returns the column name for an index statement. */
  public String getIndexColumnName(CodegenRequest cgReq, Column column) throws MdException, RemoteException {
    ColumnCG colCG = (ColumnCG) CodeGenUtil.getCodeGenClass(column);
    return colCG.getColumnName(cgReq, m_passthru);
  }

  /** Returns the name of the index for the generated code. */
  public String getIndexName(CodegenRequest cgReq, Index index) throws MdException, RemoteException {
    IndexCG indexCG = (IndexCG) CodeGenUtil.getCodeGenClass(index);
    String name = indexCG.getIndexName(cgReq, m_passthru);
    if (name == null || name.length() == 0) {
      throw new CodegenException(bundle.getString("DBMSSTORE.IndexNameUndefined.msg.txt"));
    }
    return name;
  }

  private String getTableReference(CodegenRequest cgReq, boolean passthru) throws MdException, RemoteException {
    // Throws instead of writing a statement with an empty table name.
    String name = getDataLocation(cgReq, passthru, true);
    if (name == null || name.length() == 0) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoTableReference.msg.txt"));
    }
    return name;
  }

  // ------------------------------------------------------------------- pass-through framework

  /** Returns the connection options of the table's library. */
  public StringBuffer getConnect(CodegenRequest cgReq) {
    SASCodeGeneration sasCode = new SASCodeGeneration();
    String options = "";
    try {
      SASLibrary library = getBestDeployment(cgReq).getLibrary();
      // Any failure to read the connection options is reported as a codegen error carrying the
      // cause's message.
      options = LibraryUtil.getConnectionOptions(library);
    } catch (Exception e) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoConnectionInfo.msg.txt") + " " + e.getMessage());
    }
    // Checked after the options are read, so a missing library is reported first.
    if (m_Nick == null) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
    }
    if (options.length() > 0) {
      sasCode.addSourceCode(options);
    }
    return sasCode.getSourceBuffer();
  }

  /** Generates the connect statement of explicit pass-through, inside proc sql. */
  public void genConnect(CodegenRequest cgReq) throws MdException, RemoteException {
    if (!getPassThroughSupport()) {
      return;
    }
    // Set on first use, so callers outside load() still get a connection name.
    if (m_Nick == null) {
      setNickname(cgReq);
    }
    StringBuffer options = getConnect(cgReq);
    cgReq.addSourceCode("connect to " + m_Nick);
    // With no connection options the statement is just "connect to <engine>;".
    if (options != null && options.length() > 0) {
      cgReq.addSourceCode(" (" + options.toString().trim() + ")");
    }
    cgReq.addSourceCode("; \n");
  }

  public void genDisconnect(CodegenRequest cgReq) {
    if (m_Nick == null) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
    }
    cgReq.addSourceCode("disconnect from " + m_Nick + "; \n\n");
  }

  public void genExecuteBegin(CodegenRequest cgReq, String prefix) {
    cgReq.addSourceCode(prefix + "execute \n").addSourceCode(prefix + "( \n").indent();
  }

  public void genExecuteEnd(CodegenRequest cgReq, String prefix) {
    if (m_Nick == null) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
    }
    // Closes the parenthesis that genExecuteBegin opened, then stores the return code from &sqlrc.
    cgReq.unIndent().addSourceCode(prefix + ") by " + m_Nick + "; \n\n");
    cgReq.genRCSetCall("&sqlrc");
  }

  public void genBeginSelectAllFromConnect(CodegenRequest cgReq) {
    if (m_Nick == null) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
    }
    cgReq.addSourceCode("select * from connection to ").addSourceCode(m_Nick).addSourceCode("\n(\n").indent();
  }

  public void genEndSelectAllFromConnect(CodegenRequest cgReq) {
    if (m_Nick == null) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoLibraryEngine.msg.txt"));
    }
    cgReq.addSourceCode("\n").unIndent().addSourceCode(");\n\n");
    cgReq.genRCSetCall("&sqlrc");
  }

  /**
   * What stands between a table and its alias, spaces included, as SQLModel's own default " as ":
   * "as" in SAS SQL, none in pass-through SQL.
   */
  public String getTableAliasKeyword(boolean passThrough) {
    // For example, "from t as a" in SAS SQL and "from t a" inside pass-through.
    return passThrough ? " " : " as ";
  }

  /**
   * Runs the statements that generator writes in a proc sql step: through execute by the
   * engine where pass-through is offered, else as SAS SQL statements.
   */
  private void genSQLStatement(CodegenRequest cgReq, StatementWriter writer) throws MdException, RemoteException {
    // Connect, execute and disconnect must stay in this order inside the one proc sql step. The
    // disconnect is written only where a connect was.
    cgReq.addSourceCode("proc sql; \n").indent();
    genConnect(cgReq);
    genExecuteBegin(cgReq, "");
    writer.write(cgReq);
    genExecuteEnd(cgReq, "");
    if (getPassThroughSupport()) {
      genDisconnect(cgReq);
    }
    cgReq.unIndent().addSourceCode("quit; \n\n");
  }

  private interface StatementWriter {
    void write(CodegenRequest cgReq) throws MdException, RemoteException;
  }

  // ---------------------------------------------------------------------------- load steps

  /** Sets etls_tableExist to 1 when the table (data or view) exists, else 0. */
  public void exist(CodegenRequest cgReq) throws MdException, RemoteException {
    // Uses the SAS (libref) name, since the check runs in SAS rather than in the database.
    cgReq.genTableExist(getDataLocation(cgReq, false, true), CodegenRequest.DATA_AND_VIEW_TYPE, TABLE_EXIST_MVAR);
  }

  /** Creates the table if it does not exist yet, without indexes or constraints. */
  public void create(CodegenRequest cgReq) throws MdException, RemoteException {
    create(cgReq, true, false, false, false);
  }

  /**
   * Creates the table from its columns.
   *
   * @param onlyIfNew     create only when etls_tableExist is 0; the caller may follow with %else
   * @param withIndexes   also create the indexes of the table
   * @param withConstraints also create the constraints of the table
   * @param notNull       declare the not null columns in the create statement
   */
  public void create(CodegenRequest cgReq, boolean onlyIfNew, boolean withIndexes, boolean withConstraints,
          boolean notNull) throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    // The table is created through proc sql with its SAS name, so the data set options can follow
    // the name.
    String tableName = getTableReference(cgReq, false);
    if (onlyIfNew) {
      cgReq.addSourceCode("%if (&" + TABLE_EXIST_MVAR + " eq 0) %then \n").addSourceCode("%do; \n").indent();
    }
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.Create.msg.notrans"));
    cgReq.addSourceCode("proc sql; \n").indent()
         .addSourceCode("create table ").addSourceCode(tableName).addSourceCode(getDSOptions(true))
         .addSourceCode("\n").addSourceCode("( \n").indent();
    AssociationList columns = m_table.getColumns();
    for (int i = 0; i < columns.size(); i++) {
      Column col = (Column) columns.get(i);
      ColumnCG colCG = (ColumnCG) CodeGenUtil.getCodeGenClass(col);
      cgReq.addSourceCode(colCG.getColumnName(cgReq));
      // "C" marks a character column, written as char(length). Every other type is written as a
      // number with its byte length.
      if ("C".equalsIgnoreCase(col.getSASColumnType())) {
        cgReq.addSourceCode(" char(" + col.getSASColumnLength() + ")");
      } else {
        cgReq.addSourceCode(" num length = " + col.getSASColumnLength());
      }
      if (notNull && col.getIsNullable() == 0) {
        cgReq.addSourceCode(" not null");
      }
      // No comma after the last column, so the column list stays valid SQL.
      cgReq.addSourceCode(i < columns.size() - 1 ? ",\n" : "\n");
    }
    cgReq.unIndent().addSourceCode("); \n").unIndent().addSourceCode("quit; \n\n").genRCSetCall("&sqlrc");
    // Indexes and constraints are created after the table's quit, because they are separate
    // statements on the existing table.
    if (withIndexes) {
      createIndexes2(cgReq);
    }
    if (withConstraints && getConstraintSupport()) {
      createConstraints(cgReq);
    }
    // Closes the %do that onlyIfNew opened. Nothing may be written between them by this method.
    if (onlyIfNew) {
      cgReq.unIndent().addSourceCode("%end; \n");
    }
  }

  /** Drops the table if it exists (after exist()), and marks it as gone. */
  public void drop(CodegenRequest cgReq) throws MdException, RemoteException {
    drop(cgReq, true);
  }

  /**
   * Drops the table.
   *
   * @param onlyIfExists drop only when etls_tableExist says it exists, then set it to 0
   */
  public void drop(CodegenRequest cgReq, boolean onlyIfExists) throws MdException, RemoteException {
    String tableName = getTableReference(cgReq, false);
    if (onlyIfExists) {
      cgReq.addSourceCode("%if (&" + TABLE_EXIST_MVAR + " gt 0) %then \n").addSourceCode("%do; \n").indent();
    }
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.Drop.msg.notrans"));
    cgReq.genTableDelete(tableName);
    if (onlyIfExists) {
      // Resetting the flag to 0 makes a following create(onlyIfNew) build the table again within
      // the same macro.
      cgReq.addSourceCode("%let " + TABLE_EXIST_MVAR + " = 0; \n").unIndent().addSourceCode("%end; \n\n");
    }
  }

  /** Deletes all rows of the table, by truncate when asked and the engine offers it. */
  public void deleteAllRows(CodegenRequest cgReq, final boolean useTruncate) throws MdException, RemoteException {
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.DeleteRows.msg.notrans"));
    // Truncate is used only when both the caller asks for it and the engine offers it. Otherwise
    // all rows are deleted.
    final boolean truncate = useTruncate && getTruncateSupport();
    genSQLStatement(cgReq, new StatementWriter() {
      public void write(CodegenRequest req) throws MdException, RemoteException {
        if (truncate) {
          genDeleteAll(req);
        } else {
          genDeleteAll2(req);
        }
      }
    });
  }

  /** Writes the statement that empties the table fastest (truncate where the engine has it). */
  public void genDeleteAll(CodegenRequest cgReq) throws MdException, RemoteException {
    if (getTruncateSupport()) {
      genTruncate(cgReq);
    } else {
      genDeleteAll2(cgReq);
    }
  }

  /** Writes the statement that deletes every row of the table. */
  public void genDeleteAll2(CodegenRequest cgReq) throws MdException, RemoteException {
    // Uses the pass-through name, since the statement runs inside execute.
    cgReq.addSourceCode("delete from " + getTableName(getTableReference(cgReq, m_passthru)) + "\n");
  }

  /** Writes the truncate statement of the table. */
  public void genTruncate(CodegenRequest cgReq) throws MdException, RemoteException {
    cgReq.addSourceCode("truncate table " + getTableName(getTableReference(cgReq, m_passthru)) + "\n");
  }

  /** Truncates the table in the database. */
  public void truncate(CodegenRequest cgReq) throws MdException, RemoteException {
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.Truncate.msg.notrans"));
    genSQLStatement(cgReq, new StatementWriter() {
      public void write(CodegenRequest req) throws MdException, RemoteException {
        genTruncate(req);
      }
    });
  }

  public void truncate(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    truncate(cgReq);
  }

  /**
   * Maps the source columns to the target columns as the classifier map says. AutoExtract
   * builds the view work.mapped when the columns differ; the rows to load then come from it.
   */
  public void columnMapping(CodegenRequest cgReq) throws MdException, RemoteException {
    // Reset on every call, so a load without a mapping view does not delete work.mapped.
    m_mapFlag = AutoExtract.columnMapping(m_classifierMap, cgReq);
    if (m_mapFlag) {
      // etls_lastTable now names the mapping view. SYSOPT is emptied so the source table's options
      // are not applied to the view that append and update read.
      cgReq.addSourceCode("%let etls_lastTable = &SYSLAST; \n").addSourceCode("%let SYSOPT = ; \n\n");
    }
  }

  /** Appends the rows of &etls_lastTable to the table. */
  public void append(CodegenRequest cgReq) throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    String tableName = getTableReference(cgReq, false);
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.Append.msg.notrans"));
    cgReq.genJobStatusUpdateBefore(m_table);
    // force lets the rows be appended even when the source and table columns differ.
    cgReq.addSourceCode("proc append base = ").addSourceCode(tableName).addSourceCode(getDSOptions(true)).addSourceCode("\n")
         .addSourceCode("   data = &etls_lastTable (&SYSOPT) force; \n").addSourceCode("run; \n\n");
    cgReq.genRCSetCall("&syserr").genJobStatusUpdateAfter(m_table);
  }

  /**
   * Updates the rows of the table that match the rows of &etls_lastTable on the key columns and
   * adds the others; the keys come from the loader options, else from the primary key.
   */
  public void update(CodegenRequest cgReq) throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    String tableName = getTableReference(cgReq, false);
    List keys = new ArrayList();
    if (m_TLO != null) {
      // Key columns from the loader options win. The primary key is used only when they give none.
      keys.addAll(m_TLO.getKeyList());
    }
    if (keys.isEmpty()) {
      AssociationList uniqueKeys = m_table.getUniqueKeys();
      // The loop stops at the first primary key that adds columns.
      for (int i = 0; i < uniqueKeys.size() && keys.isEmpty(); i++) {
        UniqueKey key = (UniqueKey) uniqueKeys.get(i);
        if (key.getIsPrimary() == 1) {
          AssociationList cols = key.getKeyedColumns();
          for (int c = 0; c < cols.size(); c++) {
            keys.add(((ColumnCG) CodeGenUtil.getCodeGenClass((Column) cols.get(c))).getColumnName(cgReq));
          }
        }
      }
    }
    // An update without key columns could not match any rows, so it is refused.
    if (keys.isEmpty()) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoUpdateKeys.msg.txt"));
    }
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.Update.msg.notrans"));
    cgReq.genJobStatusUpdateBefore(m_table);
    cgReq.addSourceCode("data ").addSourceCode(tableName).addSourceCode("; \n").indent()
         .addSourceCode("modify ").addSourceCode(tableName).addSourceCode(" &etls_lastTable (&SYSOPT); \n")
         .addSourceCode("by");
    for (int i = 0; i < keys.size(); i++) {
      cgReq.addSourceCode(" " + keys.get(i));
    }
    // A found row is replaced. Otherwise _error_ is reset, so the failed lookup is not logged as
    // an error, and the row is added as new.
    cgReq.addSourceCode("; \n")
         .addSourceCode("if _iorc_ eq %sysrc(_sok) then replace; \n")
         .addSourceCode("else \n").addSourceCode("do; \n").indent()
         .addSourceCode("_error_ = 0; \n").addSourceCode("output; \n").unIndent()
         .addSourceCode("end; \n").unIndent().addSourceCode("run; \n\n");
    cgReq.genRCSetCall("&syserr").genJobStatusUpdateAfter(m_table);
  }

  // ------------------------------------------------------------------------------- indexes

  /** Creates the indexes of the table that no key creates. */
  public void createIndexes2(CodegenRequest cgReq) throws MdException, RemoteException {
    createIndexes2(cgReq, getIndexesToCreate());
  }

  /** Creates the indexes in the list. */
  public void createIndexes2(CodegenRequest cgReq, List indexList) throws MdException, RemoteException {
    // An empty list writes nothing, not even the section comment.
    if (indexList.isEmpty()) {
      return;
    }
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.CreateIndex.msg.notrans"));
    cgReq.genPercentPutStatement(bundle.getString("DBMSSTORE.CreateIndex.note.sasmacro.notrans"));
    // Pass-through name, since each index is created inside execute.
    final String tableName = getTableReference(cgReq, m_passthru);
    for (int i = 0; i < indexList.size(); i++) {
      final Index index = (Index) indexList.get(i);
      // Each index gets its own proc sql step and return code, so one failure does not hide the
      // others.
      genSQLStatement(cgReq, new StatementWriter() {
        public void write(CodegenRequest req) throws MdException, RemoteException {
          genModIndexStatement(req, tableName, index, index.getIsUnique() == 1);
        }
      });
    }
  }

  /** Writes the statement that creates the index on the table. */
  public void genModIndexStatement(CodegenRequest cgReq, String tableName, Index modifyIndex, boolean unique)
          throws MdException, RemoteException {
    AssociationList columns = modifyIndex.getColumns();
    if (columns.isEmpty()) {
      throw new CodegenException(bundle.getString("DBMSSTORE.NoColumnsOnIndex.msg.txt"));
    }
    StringBuffer code = new StringBuffer("create ");
    if (unique) {
      code.append("unique ");
    }
    // When the engine has a cluster word, every index is created with "non" before that word.
    if (m_clusterWord.length() > 0) {
      code.append("non").append(m_clusterWord.toLowerCase()).append(' ');
    }
    code.append("index ").append(getIndexName(cgReq, modifyIndex)).append(" on ").append(tableName).append(" (");
    for (int i = 0; i < columns.size(); i++) {
      code.append(i > 0 ? ", " : "").append(getIndexColumnName(cgReq, (Column) columns.get(i)));
    }
    cgReq.addSourceCode(code.append(") \n").toString());
  }

  /**
   * Writes the from clause of a query that lists the indexes of the table as idxname and
   * tabname, from the SAS dictionary.
   */
  public void queryIndexes(CodegenRequest cgReq) throws MdException, RemoteException {
    // The lookup runs against the SAS dictionary, so it needs the libref and table name in SAS
    // form, compared in upper case.
    String location = getDataLocation(cgReq, false, false);
    cgReq.indent().addSourceCode("from \n").addSourceCode("( \n").indent()
         .addSourceCode("select distinct indxname as idxname, memname as tabname \n").indent()
         .addSourceCode("from dictionary.indexes \n")
         .addSourceCode("where upcase(libname) eq \"" + getLibref(location).toUpperCase()
                 + "\" and upcase(memname) eq \"" + getTableName(location).toUpperCase() + "\" \n")
         .unIndent().unIndent().addSourceCode("); \n").unIndent();
  }

  /** Writes the statement that drops the index named in &etls_indexName. */
  public void dropSingleIndex(CodegenRequest cgReq) throws MdException, RemoteException {
    cgReq.addSourceCode("drop index &etls_indexName \n");
  }

  /** Drops every index that the table has in the database, found by queryIndexes. */
  public void dropIndexes(CodegenRequest cgReq) throws MdException, RemoteException {
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.DropIndex.msg.notrans"));
    // The statements run inside a macro because %do loops need one. The etls_ variables stay local
    // to it.
    cgReq.addSourceCode("%macro etls_dropIndexes; \n").indent()
         .addSourceCode("%local etls_i etls_numIdx; \n").addSourceCode("%let etls_numIdx = 0; \n")
         .addSourceCode("proc sql noprint; \n").indent();
    boolean passthru = getPassThroughSupport();
    if (passthru) {
      genConnect(cgReq);
    }
    // Lists the table's indexes into work.etls_indexes. They are read into etls_idx1, etls_idx2,
    // ... and etls_tab1, ... below.
    cgReq.addSourceCode("create table work.etls_indexes as \n").addSourceCode("select idxname, tabname \n");
    queryIndexes(cgReq);
    if (passthru) {
      genDisconnect(cgReq);
    }
    // With no index rows the data step never reaches "if last", so etls_numIdx keeps the 0 set
    // above, and the drop step is skipped.
    cgReq.unIndent().addSourceCode("quit; \n\n")
         .addSourceCode("data _null_; \n").indent()
         .addSourceCode("set work.etls_indexes end = last; \n")
         .addSourceCode("call symputx(cats('etls_idx', _n_), idxname, 'L'); \n")
         .addSourceCode("call symputx(cats('etls_tab', _n_), tabname, 'L'); \n")
         .addSourceCode("if last then call symputx('etls_numIdx', _n_, 'L'); \n")
         .unIndent().addSourceCode("run; \n\n")
         .addSourceCode("%if (&etls_numIdx gt 0) %then \n").addSourceCode("%do; \n").indent()
         .addSourceCode("proc sql; \n").indent();
    genConnect(cgReq);
    // &&etls_idx&etls_i resolves first to etls_idx1, etls_idx2, ..., then to that index's name.
    cgReq.addSourceCode("%do etls_i = 1 %to &etls_numIdx; \n").indent()
         .addSourceCode("%let etls_indexName = &&etls_idx&etls_i; \n")
         .addSourceCode("%let etls_indexTable = &&etls_tab&etls_i; \n");
    genExecuteBegin(cgReq, "");
    dropSingleIndex(cgReq);
    genExecuteEnd(cgReq, "");
    cgReq.unIndent().addSourceCode("%end; \n");
    if (getPassThroughSupport()) {
      genDisconnect(cgReq);
    }
    // The work table is deleted after the %end, so it is removed even when no index was found.
    cgReq.unIndent().addSourceCode("quit; \n").unIndent().addSourceCode("%end; \n")
         .genTableDelete("work.etls_indexes")
         .unIndent().addSourceCode("%mend etls_dropIndexes; \n").addSourceCode("%etls_dropIndexes; \n\n");
  }

  /** Creates the indexes and constraints of a table that did not exist before the load. */
  public void createIndexAndConstraintsConditionally(CodegenRequest cgReq) throws MdException, RemoteException {
    // etls_tableExist is 0 only when create() just built the table, or drop() reset it.
    cgReq.addSourceCode("%if (&" + TABLE_EXIST_MVAR + " eq 0) %then \n").addSourceCode("%do; \n").indent();
    createIndexes2(cgReq);
    if (getConstraintSupport()) {
      createConstraints(cgReq);
    }
    cgReq.unIndent().addSourceCode("%end; \n\n");
  }

  // --------------------------------------------------------------------------- constraints

  /** Adds the not null, foreign key and unique/primary key constraints of the table. */
  public void createConstraints(CodegenRequest cgReq) throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    // Not null columns are added only on engines where they count as constraints.
    final List notNull = m_notNullIsConstraint ? getNotNullCols() : new ArrayList();
    final List foreignKeys = m_table.getForeignKeys();
    final List uniqueKeys = m_table.getUniqueKeys();
    // A table with nothing to add gets no alter table step.
    if (notNull.isEmpty() && foreignKeys.isEmpty() && uniqueKeys.isEmpty()) {
      return;
    }
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.CreateConstraint.msg.notrans"));
    final String tableName = getTableName(getTableReference(cgReq, m_passthru));
    genSQLStatement(cgReq, new StatementWriter() {
      public void write(CodegenRequest req) throws MdException, RemoteException {
        // All clauses go into one alter table, comma separated: unique and primary keys first,
        // then foreign keys, then not null columns.
        req.addSourceCode("alter table " + tableName + "\n").indent();
        List parts = new ArrayList();
        for (int i = 0; i < uniqueKeys.size(); i++) {
          UniqueKey key = (UniqueKey) uniqueKeys.get(i);
          parts.add("add constraint " + key.getName() + (key.getIsPrimary() == 1 ? " primary key (" : " unique (")
                  + req.makeColumnList(key.getKeyedColumns(), "") + ")");
        }
        for (int i = 0; i < foreignKeys.size(); i++) {
          parts.add(createSingleFKey(req, (ForeignKey) foreignKeys.get(i), "add"));
        }
        for (int i = 0; i < notNull.size(); i++) {
          parts.add("modify " + getIndexColumnName(req, (Column) notNull.get(i)) + " not null");
        }
        for (int i = 0; i < parts.size(); i++) {
          req.addSourceCode((String) parts.get(i)).addSourceCode(i < parts.size() - 1 ? ",\n" : "\n");
        }
        req.unIndent();
      }
    });
  }

  /** Returns the clause that adds the foreign key, after the given command. */
  public String createSingleFKey(CodegenRequest cgReq, ForeignKey key, String addCommand)
          throws MdException, RemoteException {
    PhysicalTableCG partnerCG = (PhysicalTableCG) CodeGenUtil.getCodeGenClass(key.getPartnerUniqueKey().getTable());
    // The partner table's name comes from its own generator, in the same pass-through form as this
    // table.
    String partner = getTableName(partnerCG.getDataLocation(cgReq, m_passthru, true));
    return addCommand + " foreign key (" + cgReq.makeColumnList(key.getKeyedColumns(), "") + ") references "
            + partner + " (" + cgReq.makeColumnList(key.getPartnerUniqueKey().getKeyedColumns(), "") + ")";
  }

  /** Drops the keys of the table whose types may be dropped. */
  public void dropConstraints(CodegenRequest cgReq) throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    final List names = new ArrayList();
    String droppable = m_constraintTypesDroppable.toUpperCase();
    // Only foreign, primary and unique keys are dropped here. Not null columns are not dropped.
    if (droppable.indexOf('F') >= 0) {
      AssociationList foreignKeys = m_table.getForeignKeys();
      for (int i = 0; i < foreignKeys.size(); i++) {
        names.add(((ForeignKey) foreignKeys.get(i)).getName());
      }
    }
    AssociationList uniqueKeys = m_table.getUniqueKeys();
    for (int i = 0; i < uniqueKeys.size(); i++) {
      UniqueKey key = (UniqueKey) uniqueKeys.get(i);
      if (droppable.indexOf(key.getIsPrimary() == 1 ? 'P' : 'U') >= 0) {
        names.add(key.getName());
      }
    }
    // With no droppable keys no step is written.
    if (names.isEmpty()) {
      return;
    }
    cgReq.addSectionComment(bundle.getString("DBMSSTORE.DropConstraint.msg.notrans"));
    final String tableName = getTableName(getTableReference(cgReq, m_passthru));
    genSQLStatement(cgReq, new StatementWriter() {
      public void write(CodegenRequest req) {
        req.addSourceCode("alter table " + tableName + "\n").indent();
        for (int i = 0; i < names.size(); i++) {
          req.addSourceCode("drop constraint " + names.get(i)).addSourceCode(i < names.size() - 1 ? ",\n" : "\n");
        }
        req.unIndent();
      }
    });
  }

  /** Drops the constraints and/or the indexes of the table before a load. */
  public void dropCI(CodegenRequest cgReq, boolean dropC, boolean dropI, Index indexToKeep)
          throws MdException, RemoteException {
    // Constraints are dropped before indexes.
    if (dropC && getConstraintSupport()) {
      dropConstraints(cgReq);
    }
    if (dropI && getIndexSupport()) {
      dropIndexes(cgReq);
    }
  }

  /**
   * Prepares the comparison of the table's constraints and indexes with its metadata. The
   * database engines keep no such commands, so no code is generated and false is returned; the
   * loader then drops and creates them.
   */
  public boolean syncCISetup(CodegenRequest cgReq, Index indexToKeep) throws MdException, RemoteException {
    // The caller then drops and creates them instead of comparing.
    return false;
  }

  /** Before a table is replaced, its constraints are dropped. */
  public void replaceTableCIPreLoad(CodegenRequest cgReq) throws MdException, RemoteException {
    dropCI(cgReq, true, false, null);
  }

  /** Before a load that rebuilds them, the constraints and indexes are dropped. */
  public void syncCIPreLoad(CodegenRequest cgReq) throws MdException, RemoteException {
    dropCI(cgReq, true, true, null);
  }

  /** After the load, the indexes and constraints of the metadata are created. */
  public void syncCIPostLoad(CodegenRequest cgReq, Index indexToKeep) throws MdException, RemoteException {
    createIndexes2(cgReq);
    if (getConstraintSupport()) {
      createConstraints(cgReq);
    }
  }

  // ------------------------------------------------------------------------------- others

  /** Generates the count of rows of the table into the macro variable. */
  public void genGetNumRows(CodegenRequest cgReq, String tableName, String macroVariable) {
    cgReq.genGetNumRows(tableName, macroVariable, false);
  }

  /** Database tables that are read again after a change need the reread exposure option. */
  public boolean genRereadExposure(CodegenRequest cgReq) throws MdException, RemoteException {
    // True here, so the reread exposure option is asked for.
    return getRandomAccessSupport();
  }

  /** Assigns the library of the table again, when asked. */
  public void genLibname(CodegenRequest cgReq, boolean resetLibname) throws MdException, RemoteException {
    SASLibrary library = getBestDeployment(cgReq).getLibrary();
    // Nothing is generated unless a reset is asked for and the table has a library. The libref is
    // cleared, then assigned again.
    if (resetLibname && library != null) {
      cgReq.addSourceCode("libname " + library.getLibref().trim() + " clear; \n");
      ((SASLibraryCG) CodeGenUtil.getCodeGenClass(library)).accessPath(cgReq, true);
    }
  }

  /**
   * Generates the checks of the step's status handling for the condition (Condition1 ...):
   * each event of the current step with that role runs its actions when its condition holds.
   */
  public void genCodeConditionCheck(CodegenRequest cgReq, String condition) throws MdException, RemoteException {
    AbstractTransformation trans = cgReq.getCurrentTransformation();
    // Status handling belongs only to transformation steps. Other transformations get no checks.
    if (!(trans instanceof TransformationStep)) {
      return;
    }
    TransformationStep step = (TransformationStep) trans;
    AssociationList events = step.getTriggeredEvents();
    for (int i = 0; i < events.size(); i++) {
      Event event = (Event) events.get(i);
      // Roles are matched exactly, case included.
      if (!condition.equals(event.getEventRole())) {
        continue;
      }
      // The event's condition is written as is and opens the %do block, so it must end as a macro
      // %if ... %then.
      cgReq.addSourceCode(event.getCondition().trim()).addSourceCode("\n").addSourceCode("%do; \n").indent();
      PropertySet actions = CodeConditionOptionsUtil.getActionsPropertySet(event, true);
      AssociationList props = actions.getSetProperties();
      for (int a = 0; a < props.size(); a++) {
        cgReq.addSourceCode(CodeConditionOptionsUtil.getActionMacroCall((Property) props.get(a), step));
      }
      cgReq.unIndent().addSourceCode("%end; \n\n");
    }
  }

  // ----------------------------------------------------------------------------------- load

  /** Generates the load of the table from the classifier map, with the loader's options. */
  @Override
  public void load(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException {
    m_table = (PhysicalTable) getMetadataClass();
    m_classifierMap = classifierMap;
    // Reset here, because the same generator may run several loads.
    m_mapFlag = false;
    if (getPassThroughSupport()) {
      setNickname(cgReq);
    }
    // Loader options set by DBMSLoader are kept. Only a store used without them builds its own
    // from the map.
    if (m_TLO == null) {
      m_TLO = new TableLoaderOptions(classifierMap);
    }
    String loadType = m_TLO.getLoadType();
    boolean update = loadType.equalsIgnoreCase(TableLoaderOptions.UPDATE_VALUE);
    boolean append = loadType.equalsIgnoreCase(TableLoaderOptions.APPEND_VALUE);
    // The load type is compared case-insensitively. Anything other than update, append or refresh
    // is refused.
    if (!update && !append && !loadType.equalsIgnoreCase(TableLoaderOptions.REFRESH_VALUE)) {
      throw new CodegenException(bundle.formatString("DBMSSTORE.BadLoadTechnique.msg.txt", loadType));
    }
    // Only one source is loaded. With no source the data set options stay empty below.
    if (classifierMap.getClassifierSources().size() > 1) {
      throw new CodegenException(bundle.getString("DBMSSTORE.MultipleInputs.msg.txt"));
    }
    cgReq.genAdditionalSystemOptions(classifierMap);
    // etls_tableExist starts at -1 until exist() sets it. etls_lastTable starts at the source that
    // SYSLAST names.
    cgReq.addSourceCode("%global " + TABLE_EXIST_MVAR + "; \n").addSourceCode("%global etls_lastTable; \n")
         .addSourceCode("%let " + TABLE_EXIST_MVAR + " = -1; \n").addSourceCode("%let etls_lastTable = &SYSLAST; \n\n");
    String dsOptions = "";
    if (classifierMap.getClassifierSources().size() == 1) {
      dsOptions = cgReq.getSourceTableCG(classifierMap).getSourceTableOptions(false);
    }
    cgReq.genSysopt(dsOptions);

    cgReq.addSectionComment(bundle.getString("DBMSSTORE.DefineMacro.msg.notrans"))
         .addSourceCode("%macro etls_loader; \n\n").indent();
    // exist() must come first, since drop, delete and create all test etls_tableExist.
    exist(cgReq);
    // Only a refresh empties the table first: either by dropping it, or by deleting its rows when
    // it exists.
    if (!update && !append) {
      String technique = m_TLO.getTruncateValue();
      if (TableLoaderOptions.DROP_VALUE.equalsIgnoreCase(technique)) {
        // After the drop the flag is 0, so the create below builds the table with its indexes and
        // constraints.
        drop(cgReq);
        genCodeConditionCheck(cgReq, "Condition6");
      } else {
        cgReq.addSourceCode("%if (&" + TABLE_EXIST_MVAR + " gt 0) %then \n").addSourceCode("%do; \n").indent();
        // Indexes are dropped before the rows are removed, and created again after the load,
        // below.
        if (m_TLO.getDropIndex()) {
          dropIndexes(cgReq);
        }
        // Any technique other than the remove value asks for truncate. deleteAllRows still uses
        // delete where the engine has no truncate.
        deleteAllRows(cgReq, !TableLoaderOptions.REMOVE_VALUE.equalsIgnoreCase(technique));
        genCodeConditionCheck(cgReq, "Condition8");
        cgReq.unIndent().addSourceCode("%end; \n\n");
      }
    }
    // Runs only when the table does not exist at this point. A table that was only emptied keeps
    // its structure.
    create(cgReq, true, true, true, false);
    genCodeConditionCheck(cgReq, "Condition5");
    // Must follow create and precede the load, since it may point etls_lastTable at the mapping
    // view.
    columnMapping(cgReq);
    if (update) {
      update(cgReq);
    } else {
      append(cgReq);
    }
    genCodeConditionCheck(cgReq, "Condition4");
    // Recreates the indexes that the refresh dropped. This is not needed after a drop, because
    // create already built them.
    if (!update && !append && m_TLO.getDropIndex()
            && !TableLoaderOptions.DROP_VALUE.equalsIgnoreCase(m_TLO.getTruncateValue())) {
      cgReq.addSourceCode("%if (&" + TABLE_EXIST_MVAR + " gt 0) %then \n").addSourceCode("%do; \n").indent();
      createIndexes2(cgReq);
      cgReq.unIndent().addSourceCode("%end; \n\n");
    }
    if (m_mapFlag) {
      cgReq.genTableDelete(MAPPED_TABLE);
    }
    // The conditions below are checked after the macro has run, outside it.
    cgReq.unIndent().addSourceCode("%mend etls_loader; \n").addSourceCode("%etls_loader; \n\n");
    genCodeConditionCheck(cgReq, "Condition1");
    genCodeConditionCheck(cgReq, "Condition2");
    genCodeConditionCheck(cgReq, "Condition3");
  }
}
