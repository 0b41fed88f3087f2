/*
 * Generates a SAS macro, etls_Validate, that checks a source table against rules read from
 * metadata and writes the result to a target table or view. The rules are missing-value,
 * invalid-value (lookup), custom-condition and duplicate-key rules. executeUtility first scans
 * every rule row for ABORT and MOVE actions, which decide which flags, error tables and outputs
 * exist. If there are no rules it emits a plain copy step. Otherwise it emits the formats, then
 * one validation data step, then the duplicate steps, the abort and report calls, and the final
 * mapping or rename. The generated stages pass data along through the macro variable etls_Source
 * and through the shared work tables named by the constants. The format builders and the
 * validation writers must agree on the format names they generate.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.DBMSNamesUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class DataValidation
{
    /**
     * Resource lookup used for every localized comment, label and message that is written into the
     * generated SAS code.
     */
    private static WAdminResource bundle = WAdminResource.getBundle(DataValidation.class);

    /**
     * Option key whose value, read through OptionsPropertyHandler, names the permanent error table
     * that moved rows are appended to.
     */
    private static final String ERROR_TABLE_OPTION = "ErrorTable";
    /**
     * Scratch work tables, shared by all the generator methods: rows moved out by validation,
     * exception records, duplicate exception records, the sorted copy of the source, and the
     * control table that feeds proc format.
     */
    private static final String WORK_ERROR_TABLE = "work.etls_Errors";
    private static final String WORK_EXCEPTIONS_TABLE = "work.etls_Exceptions";
    private static final String WORK_DUPS_TABLE = "work.etls_Dups";
    private static final String WORK_SOURCE_TABLE = "work.etls_Source";
    private static final String WORK_FMT_TABLE = "work.etls_fmtData";
    private static final String MACRO_NAME = "etls_Validate";
    private static final String NUMERIC = "N";
    private static final String CHARACTER = "C";
    private static final String INFORMAT = "I";
    private static final String NUM_FORMAT_TO_USE = "32.";
    private static final int MIN_FORMAT_LENGTH = 32;
    private static final int MAX_START_LENGTH = 32;

    /**
     * All members are static, so the class is never instantiated.
     */
    private DataValidation()
    {
    }

    /**
     * Writes the whole validation macro for one transformation into cgReq. The order of the
     * emitted sections matters, because each generated step reads what the step before it produced
     * through etls_Source. It throws MdException or RemoteException when metadata calls fail, and
     * the helpers throw CodegenException when a rule lacks a column or table.
     */
    public static void executeUtility(CodegenRequest cgReq, ClassifierMap classifierMap) throws MdException, RemoteException
    {cgReq.checkSourceAndTarget(classifierMap);
        cgReq.checkTargetsForExternalTable(classifierMap);
        cgReq.checkSourcesForExternalTable(classifierMap);

        DataTable sourceTable = cgReq.getSourceTable(classifierMap);
        DataTableCG sourceTableCG = (DataTableCG)CodeGenUtil.getCodeGenClass(sourceTable);
        DataTable targetTable = cgReq.getTargetTable(classifierMap);
        PhysicalTableCG targetTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(targetTable);
        String targetTableFullName = targetTableCG.getDataLocation(cgReq);
        String targetTableName = PhysicalTableCG.getTableName(targetTableFullName);
        String tempTargetDSName = "";
        // A target table name longer than 27 characters gets a generated temporary name in the
        // target's library, libref plus ".etls_" plus a unique work name. A shorter name uses the
        // location returned by the flagged getDataLocation call. For example, a 30-character name
        // takes the first branch and a 20-character name takes the second.
        if (targetTableName.length() > 27)
            tempTargetDSName = (PhysicalTableCG.getLibref(targetTableFullName) + ".etls_" + cgReq.getUniqueWorkTableName());
        else
            tempTargetDSName = (targetTableCG.getDataLocation(cgReq, false, true, true));

        OptionsPropertyHandler optionsHandler = new OptionsPropertyHandler(classifierMap);
        // The error table name may be empty; the duplicate code later drops ETL_Error_JobRunTime
        // only when this name has some length.
        String errorDSName = optionsHandler.getSpecificOptionValue(ERROR_TABLE_OPTION);

        // Only the first step of the map is consulted to decide whether the target is a view.
        TransformationStep step = (TransformationStep)classifierMap.getSteps(false).get(0);
        boolean createView = targetTableCG.isView(step);

        cgReq.genSystemOptions(classifierMap);

        boolean needExceptionTable = ValidationUtil.needExceptionTable(classifierMap);
        // A view cannot carry an exception report, so a %put note is emitted instead and the flag
        // is cleared. Because the flag is cleared here, none of the later steps writes exception
        // tables or calls %makeReport.
        if (needExceptionTable && createView)
        {
            needExceptionTable = false;
            cgReq.genPercentPutStatement(bundle.getString("DataValidation.NoExceptionReport.comment.sasmacro.notrans")).addSourceCode("\n");
        }

        // Each handler loads the rule rows of one kind. Every row is a List, read through the
        // handler's index getters, and each action is mapped to a meta action such as ABORT, MOVE
        // or CHANGE.
        DataValidationMetadataHandler missingHandler = new DataValidationMetadataHandler(classifierMap, "Missing");
        List missingValues = missingHandler.getMetadataValues();

        DataValidationMetadataHandler invalidHandler = new DataValidationMetadataHandler(classifierMap, "Invalid");
        List invalidValues = invalidHandler.getMetadataValues();

        DataValidationMetadataHandler customHandler = new DataValidationMetadataHandler(classifierMap, "Custom");
        List customValues = customHandler.getMetadataValues();

        DataValidationMetadataHandler duplicateHandler = new DataValidationMetadataHandler(classifierMap, "Duplicate");
        List duplicateValues = duplicateHandler.getMetadataValues();

        String targetDSName = targetTableCG.getDataLocation(cgReq);

        // These two flags cover the missing, invalid and custom rules, which all run in the single
        // validation data step. The duplicate rules are tracked apart in foundDupAbort and
        // foundDupMove because they run in steps of their own.
        boolean foundAbort = false;
        boolean foundMove = false;

        // Each scan stops early once both flags are set, since further rows cannot change the
        // outcome.
        for (int i = 0; i < missingValues.size(); ++i)
        {
            List rowValues = (List)missingValues.get(i);
            String action = (String)rowValues.get(missingHandler.getActionIndex());
            String metaAction = missingHandler.getMetaAction(action);
            if (metaAction.equals("ABORT"))
                foundAbort = true;
            else if (metaAction.equals("MOVE"))
                foundMove = true;
            if (foundAbort && foundMove)
                break;
        }

        for (int i = 0; i < invalidValues.size(); ++i)
        {
            List rowValues = (List)invalidValues.get(i);
            String action = (String)rowValues.get(invalidHandler.getActionIndex());
            String metaAction = invalidHandler.getMetaAction(action);
            if (metaAction.equals("ABORT"))
                foundAbort = true;
            else if (metaAction.equals("MOVE"))
                foundMove = true;
            if (foundAbort && foundMove)
                break;
        }

        // A custom rule has two actions, one for the true branch and one for the false branch, and
        // both are checked.
        for (int i = 0; i < customValues.size(); ++i)
        {
            List rowValues = (List)customValues.get(i);
            String action = (String)rowValues.get(customHandler.getCustomActionIndex()[0]);
            String metaAction1 = customHandler.getMetaAction(action);
            action = (String)rowValues.get(customHandler.getCustomActionIndex()[1]);
            String metaAction2 = customHandler.getMetaAction(action);

            // Each branch is counted on its own, so one row can set both foundAbort and
            // foundMove.
            if (metaAction1.equals("ABORT") || metaAction2.equals("ABORT"))
                foundAbort = true;
            if (metaAction1.equals("MOVE") || metaAction2.equals("MOVE"))
                foundMove = true;

            if (foundAbort && foundMove)
                break;
        }

        boolean foundDupAbort = false;
        boolean foundDupMove = false;

        // For duplicates, MOVEALL counts as a move as well, because it also sends rows to the work
        // error table.
        for (int i = 0; i < duplicateValues.size(); ++i)
        {
            List rowValues = (List)duplicateValues.get(i);
            String action = (String)rowValues.get(duplicateHandler.getActionIndex());
            String metaAction = duplicateHandler.getMetaAction(action);
            if (metaAction.equals("ABORT"))
                foundDupAbort = true;
            else if (metaAction.equals("MOVE") || metaAction.equals("MOVEALL"))
                foundDupMove = true;
            if (foundDupAbort && foundDupMove)
                break;
        }

        // With no rules of any kind, no macro is built. The target is deleted and recreated as a
        // straight copy, or a view, of &SYSLAST, the return code is set, and the method returns.
        if (missingValues.size() <= 0 && invalidValues.size() <= 0 && customValues.size() <= 0 && duplicateValues.size() <= 0)
        {
            cgReq.genTableDelete(targetDSName);
            cgReq.addCommentLine(bundle.getString("DataValidation.NoValidation.comment.txt")).addSourceCode("data ").addSourceCode(targetDSName);
            if (createView)
                cgReq.addSourceCode(" / view = ").addSourceCode(targetDSName);
            cgReq.addSourceCode(";\n").indent().addSourceCode("set &SYSLAST; \n").unIndent().addSourceCode("run; \n\n");
            cgReq.genRCSetCall("&syserr");

            return;

        }

        // keepList limits every output to the target's columns. selectList names the same columns
        // with the alias t, for the SQL join against an existing target in the duplicate checks.
        String keepList = "keep = " + cgReq.makeColumnList(targetTable, "                ");
        String selectList = "select " + cgReq.makeColumnList(targetTable, false, "             ", false, ",", "t");

        // Everything from here to the %mend at the end lies inside etls_Validate, so the %goto
        // error jumps emitted by the helpers can reach the %error label written last.
        cgReq.addSourceCode("%macro ").addSourceCode(MACRO_NAME).addSourceCode("; \n\n").indent();
        ValidationUtil.genRunTime(cgReq);
        ValidationUtil.genMakeReportMacro(cgReq, classifierMap, sourceTableCG);
        // Both the final target and the temporary table are deleted before anything is written, so
        // no output from an earlier run is left in place.
        cgReq.genTableDelete(targetTable).genTableDelete(tempTargetDSName);
        // etls_Source starts as the input table. Each later stage resets it to its own output, so
        // the next stage reads the validated rows.
        cgReq.addSourceCode("%let etls_Source = &SYSLAST;\n\n");
        // The error table setup is told whether any rule, including a duplicate rule, can move
        // rows.
        ValidationUtil.setupErrorTable(cgReq, errorDSName, (foundMove || foundDupMove));
        // The formats must exist before the validation data step that applies them, so they are
        // generated first.
        genCustomFormats(cgReq, customValues, customHandler);
        genInvalidValuesFormats(cgReq, invalidValues, invalidHandler);
        // m_excp always starts at 0. m_abort is defined only when some rule can abort, which
        // matches the data steps that retain i_abort from it only in that case.
        cgReq.addSourceCode("%let m_excp = 0;\n");
        if (foundAbort || foundDupAbort)
            cgReq.addSourceCode("%let m_abort = 0; \n");
        cgReq.addSourceCode("\n");

        List ignoreColumnsList = new ArrayList();

        // Only duplicate rules remain here. If an exception table is wanted, a small macro deletes
        // work.etls_Exceptions when it opens but lacks x_type, x_action or x_note. The duplicate
        // steps append to that table later.
        if (missingValues.size() <= 0 && invalidValues.size() <= 0 && customValues.size() <= 0)
        {
            if (!needExceptionTable)
                ;
            else
            {
                cgReq.addSourceCode("%macro etls_validateExTable;\n").indent().addSourceCode("%let dsid=%sysfunc(open(").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode(",I)); \n").addSourceCode("%if &dsid ne 0 %then \n").addSourceCode("%do; \n").indent().addSourceCode("%let colMissing=%sysfunc(varnum(&dsid,x_type))=0 or %sysfunc(varnum(&dsid,x_action))=0 or \n").addSourceCode("  %sysfunc(varnum(&dsid,x_note))=0; \n").addSourceCode("%let dsid=%sysfunc(close(&dsid)); \n").addSourceCode("%if %eval(&colMissing) = 1 %then \n").addSourceCode("%do; \n\n").indent();

                cgReq.addCommentLine(bundle.getString("DataValidation.DeleteTempTables.comment.txt")).genTableDelete(WORK_EXCEPTIONS_TABLE);

                cgReq.unIndent().addSourceCode("%end; \n").unIndent().addSourceCode("%end; \n").unIndent().addSourceCode("%mend; \n").addSourceCode("%etls_validateExTable;\n\n");
            }
        }
        else
        {
            // With a view target and a move rule, a %put note is written. The view option is then
            // left off at the data step below, because that step must also write the error table.
            if (createView && foundMove)
                cgReq.genPercentPutStatement(bundle.getString("DataValidation.NoView.comment.sasmacro.notrans")).addSourceCode("\n");

            // One data step writes the temporary target and, when needed, the work error table and
            // the exceptions table. The exceptions table keeps only the five x_ columns.
            cgReq.addSectionComment(bundle.getString("DataValidation.DoValidations.comment.txt")).addSourceCode("data ").addSourceCode(tempTargetDSName).addSourceCode("\n").addSourceCode("        (").addSourceCode(keepList).addSourceCode(")");
            if (foundMove)
                cgReq.addSourceCode("\n").addSourceCode("     ").addSourceCode(WORK_ERROR_TABLE).addSourceCode("\n").addSourceCode("        (").addSourceCode(keepList).addSourceCode(")");
            if (needExceptionTable)
                cgReq.addSourceCode("\n").addSourceCode("     ").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode("\n").addSourceCode("        (keep = x_row x_column x_type x_action x_note)");
            if (createView && !foundMove)
                cgReq.addSourceCode("\n     / view = ").addSourceCode(tempTargetDSName);

            // The step reads the current etls_Source, and eof marks the last row for the
            // end-of-step code.
            cgReq.addSourceCode(";\n\n").indent().addSourceCode("set &etls_Source end=eof;\n\n");

            if (needExceptionTable)
            {
                genExcpColumns(cgReq);
                // x_row records the input row number, _n_, so an exception can be traced to its
                // source row.
                cgReq.addSourceCode("retain x_note \"\";\n").addSourceCode("x_row = _n_;\n\n");
            }

            // i_move is reset for each row, so only that row's rules can move it. i_abort and
            // i_excp are retained across rows and seeded from the macro variables.
            if (foundMove)
                cgReq.addSourceCode("i_move = 0;\n");
            if (foundAbort)
                cgReq.addSourceCode("retain i_abort &m_abort; \n");
            cgReq.addSourceCode("retain i_excp &m_excp; \n\n");

            // The custom rules run first, so their assignments change the values that the missing
            // and invalid checks then test. The columns those rules assign are kept for
            // AutoExtract.
            ignoreColumnsList = genCustomValidation(cgReq, customValues, customHandler, needExceptionTable);
            genMissingValuesValidation(cgReq, missingValues, missingHandler, needExceptionTable);
            genInvalidValuesValidation(cgReq, invalidValues, invalidHandler, tempTargetDSName, needExceptionTable);

            ValidationUtil.genExceptionHandling(cgReq, tempTargetDSName, WORK_ERROR_TABLE, foundMove, foundAbort);

            // After this step, etls_Source points at the temporary table, so the duplicate checks
            // read rows that have passed the other validations.
            cgReq.unIndent().addSourceCode("\nrun; \n\n").genRCSetCall("&syserr").addSourceCode("%let etls_Source = ").addSourceCode(tempTargetDSName).addSourceCode(";\n\n");
            // Moved rows are appended to the permanent error table right away, and then the work
            // copy is dropped.
            if (foundMove)
            {
                ValidationUtil.genUpdateErrorTable(cgReq, WORK_ERROR_TABLE, errorDSName);

                cgReq.genTableDelete(WORK_ERROR_TABLE);
            }
        }

        // Duplicate checking runs in both branches above. In the duplicates-only case it reads the
        // original source directly.
        genDuplicateValuesValidation(cgReq, duplicateValues, duplicateHandler, keepList, selectList, classifierMap, tempTargetDSName, errorDSName, needExceptionTable, createView);

        ValidationUtil.genAbortJob(cgReq, (foundAbort || foundDupAbort));

        // %makeReport is the macro emitted by genMakeReportMacro near the top of etls_Validate.
        if (needExceptionTable)
            cgReq.addSourceCode("%makeReport; \n\n");

        // If AutoExtract emits no column mapping, the temporary member is renamed to the target
        // name with proc datasets. That rename works for both data and view members.
        boolean addedAutoExtract = AutoExtract.columnMapping(classifierMap, cgReq, false, targetDSName, tempTargetDSName, "", sourceTable, targetTable, createView, false, ignoreColumnsList);
        if (!addedAutoExtract)
        {
            String metaTableName = PhysicalTableCG.getTableName(targetDSName);
            String tempTableName = PhysicalTableCG.getTableName(tempTargetDSName);

            cgReq.addSourceCode("proc datasets lib = " + PhysicalTableCG.getLibref(targetDSName) + " nolist nowarn memtype = (data view);\n").indent().addSourceCode("change ").addSourceCode(tempTableName).addSourceCode(" = ").addSourceCode(metaTableName).addSourceCode(";").unIndent().addSourceCode("\nquit;\n\n");
        }

        // The normal path jumps past %error. The error path sets sysrc to 9999 and records it, and
        // both paths end at %endMacro before the macro is closed and invoked.
        cgReq.addSourceCode("%goto endMacro; \n\n").unIndent().addSourceCode("%error: \n").indent().addSourceCode("%let sysrc = 9999; \n").genRCSetCall("&sysrc").unIndent().addSourceCode("%endMacro: \n\n").addSourceCode("%mend ").addSourceCode(MACRO_NAME).addSourceCode(";\n").addSourceCode("%").addSourceCode(MACRO_NAME).addSourceCode(";\n\n");
    }
    /**
     * Declares the five exception columns with fixed lengths and localized labels. The validation
     * data step and both duplicate data steps use the same layout, so proc append can join their
     * output.
     */
    protected static void genExcpColumns(CodegenRequest cgReq)
    {
        cgReq.addSourceCode("attrib x_row    length = 4    label = \"").addSourceCode(bundle.getString("DataValidation.RowNumber.label.txt")).addSourceCode("\";\n").addSourceCode("attrib x_column length = $100 label = \"").addSourceCode(bundle.getString("DataValidation.ColumnName.label.txt")).addSourceCode("\";\n").addSourceCode("attrib x_type   length = $50  label = \"").addSourceCode(bundle.getString("DataValidation.TypeOfException.label.txt")).addSourceCode("\";\n").addSourceCode("attrib x_action length = $50  label = \"").addSourceCode(bundle.getString("DataValidation.ActionTaken.label.txt")).addSourceCode("\";\n").addSourceCode("attrib x_note   length = $200 label = \"").addSourceCode(bundle.getString("DataValidation.Notes.label.txt")).addSourceCode("\";\n\n");
    }

    /**
     * For each custom rule, visiting the true branch (j = 1) before the false branch (j = 0),
     * every Translation assignment becomes a format built from its translation table, mapping the
     * from column to the to column. The format counter runs across all rules in the same order
     * that genCustomValidation uses. The names therefore line up as long as each assignment is
     * either an Expression or a Translation.
     */
    protected static void genCustomFormats(CodegenRequest cgReq, List customValues, DataValidationMetadataHandler customHandler) throws MdException, RemoteException
    {
        int fmtCount = 0;

        for (int i = 0; i < customValues.size(); ++i)
        {
            List rowValues = (List)customValues.get(i);

            for (int j = 1; j >= 0; --j)
            {
                List assignList = (List)rowValues.get(customHandler.getAssignIndex()[j]);
                for (int k = 0; k < assignList.size(); ++k)
                {
                    List assignRowValues = (List)assignList.get(k);

                    String type = (String)assignRowValues.get(customHandler.getMetaTypeIndex());
                    Column column = (Column)assignRowValues.get(customHandler.getColumnIndex());
                    // The column is checked before the type, so Expression assignments also need a
                    // column.
                    if (column == null)
                        throw new CodegenException(bundle.getString("DataValidation.NoCustomColumn.error.txt"));

                    if (!type.equals("Translation"))
                        ;
                    else
                    {
                        cgReq.addSectionComment(bundle.formatString("DataValidation.CustomFormats.comment.txt", column.getSASColumnName()));

                        PhysicalTable transTable = (PhysicalTable)assignRowValues.get(customHandler.getTransTableIndex());
                        if (transTable == null)
                        {
                            throw new CodegenException(bundle.getString("DataValidation.NoTransTable.error.txt"));
                        }
                        PhysicalTableCG transTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(transTable);

                        // Double quotes in the location are doubled before the libref and member
                        // name are split from it.
                        String unquotedTableName = transTableCG.getDataLocation(cgReq, false, false).replaceAll("\"", "\"\"");

                        String libRef = PhysicalTableCG.getLibref(unquotedTableName);
                        String tableName = PhysicalTableCG.getTableName(unquotedTableName);
                        transTableCG.accessPath(cgReq);

                        Column fromColumn = (Column)assignRowValues.get(customHandler.getTransFromIndex());
                        if (fromColumn == null)
                        {
                            throw new CodegenException(bundle.getString("DataValidation.NoTransFrom.error.txt"));
                        }
                        String fromName = fromColumn.getSASColumnName();

                        Column toColumn = (Column)assignRowValues.get(customHandler.getTransToIndex());
                        if (toColumn == null)
                        {
                            throw new CodegenException(bundle.getString("DataValidation.NoTransTo.error.txt"));
                        }
                        String toName = toColumn.getSASColumnName();

                        String fromType = fromColumn.getSASColumnType();
                        String toType = toColumn.getSASColumnType();
                        String formatType;
                        // An informat (I) is built when the to column is numeric; otherwise the
                        // from column's type is used. For example, C to N gives I, N to C gives N,
                        // and C to C gives C. Only C takes the "$" prefix on its name.
                        if (toType.equals("N"))
                            formatType = "I";
                        else {
                            formatType = fromType;
                        }
                        String vvnOption = "";
                        boolean needQuotes = DBMSNamesPropertyHandler.needQuotes(transTable);
                        // Quoted DBMS names need VALIDVARNAME=ANY. The current setting is saved in
                        // etls_vvnOption and restored after proc format, unless the global option
                        // is already ANY.
                        if (needQuotes) {
                            fromName = DBMSNamesUtil.getQuotedString(fromName, false);
                            toName = DBMSNamesUtil.getQuotedString(toName, false);
                            tableName = (libRef + "." + DBMSNamesUtil.getQuotedString(tableName, false));
                            vvnOption = cgReq.getGlobalData("ValidVarName");
                            if (!(vvnOption.equals("ANY")))
                                cgReq.addSourceCode("%let etls_vvnOption = %sysfunc(getOption(VALIDVARNAME)); \n").addSourceCode("options validVarname = ANY; \n\n");
                        }
                        else {
                            tableName = (libRef + "." + tableName);
                        }
                        // An empty translation table stops the macro with an error.
                        cgReq.genGetNumRows(transTable, "etls_hasRows", "1");
                        cgReq.addSourceCode("%if &etls_hasRows = 0 %then \n").addSourceCode("%do;  \n").indent().genPercentPutStatement(bundle.formatString("DataValidation.Custom.NoRecords.error.sasmacro.notrans", tableName), "ERROR:").addSourceCode("%goto error; \n").unIndent().addSourceCode("%end; \n\n");

                        boolean setValueToFlag = ((Boolean)assignRowValues.get(customHandler.getTransSetValueToFlagIndex())).booleanValue();

                        // The name is built from the running count. For example, the third
                        // translation overall gives "_2cFMT", or "$_2cFMT" for a character format.
                        String formatName = "_" + String.valueOf(fmtCount).trim() + "cFMT";
                        fmtCount += 1;
                        if (formatType.equals("C"))
                            formatName = "$" + formatName;

                        Column sourceColumn = (Column)assignRowValues.get(customHandler.getColumnIndex());
                        // Both the default width and the label length come from the source column
                        // when it is character. A character column of length 10 gives label $32
                        // and default 10, and a length of 50 gives $50 and 50. A numeric column
                        // uses 32.
                        int toFmtLength = 32;
                        if (sourceColumn.getSASColumnType().equals("C")) {
                            toFmtLength = sourceColumn.getSASColumnLength();
                        }
                        cgReq.addSourceCode("data " + WORK_FMT_TABLE + " (keep = fmtName start label type hlo default); \n").indent().addSourceCode("length hlo $1 \n");
                        if (formatType.equals("I"))
                            cgReq.addSourceCode("       label 8 \n");
                        else
                            cgReq.addSourceCode("       label $").addSourceCode(String.valueOf(Math.max(32, toFmtLength))).addSourceCode("\n");
                        // start is numeric only for a numeric format from a numeric column. For an
                        // informat, numeric from values are written as text with put(...,32.), so
                        // start stays $32.
                        if (fromType.equals("N") && !(formatType.equals("I")))
                            cgReq.addSourceCode("       start 8; \n\n");
                        else {
                            cgReq.addSourceCode("       start $32; \n\n");
                        }
                        cgReq.addSourceCode("set " + tableName + " end=eof; \n\n");

                        if (fromType.equals("N") && formatType.equals("I"))
                            cgReq.addSourceCode("start = left(put(").addSourceCode(fromName).addSourceCode(",32.)); \n");
                        else {
                            cgReq.addSourceCode("start = ").addSourceCode(fromName).addSourceCode("; \n");
                        }
                        cgReq.addSourceCode("label = ").addSourceCode(toName).addSourceCode("; \n").addSourceCode("fmtName = \"").addSourceCode(formatName).addSourceCode("\"; \n").addSourceCode("type = \"").addSourceCode(formatType).addSourceCode("\"; \n").addSourceCode("default = ").addSourceCode(String.valueOf(toFmtLength)).addSourceCode("; \n").addSourceCode("hlo = \"\"; \n\n");
                        // When a set-value is given, one extra row with hlo "O" (other) is written
                        // at end of file, so any unmatched input maps to setValueTo. Its start is
                        // just a placeholder of the right type.
                        if (setValueToFlag)
                        {
                            cgReq.addSourceCode("output; \n\n").addSourceCode("if eof then \n").addSourceCode("do; \n").indent().addSourceCode("hlo = \"O\"; \n");
                            if (fromType.equals("N") && !(formatType.equals("I")))
                                cgReq.addSourceCode("start = -999999; \n");
                            else {
                                cgReq.addSourceCode("start = \"-999999\"; \n");
                            }
                            // setValueTo is inserted as raw SAS text, so a character value must
                            // already carry its own quotes.
                            String setValueTo = (String)assignRowValues.get(customHandler.getTransSetValueToIndex());
                            cgReq.addSourceCode("label = ").addSourceCode(setValueTo).addSourceCode("; \n").addSourceCode("output; \n").unIndent().addSourceCode("end; \n");
                        }

                        // nodupkey keeps one row per start value before proc format reads the
                        // control table, and the table is deleted afterwards.
                        cgReq.unIndent().addSourceCode("run; \n\n").addSourceCode("proc sort data = ").addSourceCode(WORK_FMT_TABLE).addSourceCode(" nodupkey; \n").indent().addSourceCode("by start; \n").unIndent().addSourceCode("run; \n\n").addSourceCode("proc format cntlin=").addSourceCode(WORK_FMT_TABLE).addSourceCode("; \n").addSourceCode("run; \n\n").genTableDelete(WORK_FMT_TABLE);

                        if ((needQuotes) && (!(vvnOption.equals("ANY"))))
                            cgReq.addSourceCode("options validVarname = &etls_vvnOption;\n\n");
                    }
                }
            }
        }
    }

    /**
     * For each invalid-value rule, builds the informat _<i>iFMT from its lookup table. Every
     * lookup value reads as 1, and an "other" row reads as -1. The macro code stops the job if the
     * lookup cannot be opened or lacks the column, and also if it has no rows while blanks are not
     * accepted.
     */
    protected static void genInvalidValuesFormats(CodegenRequest cgReq, List invalidValues, DataValidationMetadataHandler invalidHandler) throws MdException, RemoteException
    {
        for (int i = 0; i < invalidValues.size(); ++i)
        {
            List rowValues = (List)invalidValues.get(i);

            Column column = (Column)rowValues.get(invalidHandler.getColumnIndex());
            if (column == null)
                throw new CodegenException(bundle.getString("DataValidation.NoInvalidColumn.error.txt"));
            // colLength sets both the start length and the default width. It is the column's
            // length for character columns and 32 otherwise.
            int colLength = 32;
            if (column.getSASColumnType().equals("C"))
                colLength = column.getSASColumnLength();

            cgReq.addSectionComment(bundle.formatString("DataValidation.InvalidFormat.comment.txt", column.getSASColumnName()));

            PhysicalTable lookupTable = (PhysicalTable)rowValues.get(invalidHandler.getLookupTableIndex());
            if (lookupTable == null)
                throw new CodegenException(bundle.getString("DataValidation.NoLookupTable.error.txt"));
            PhysicalTableCG lookupTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(lookupTable);
            String tableName = lookupTableCG.getDataLocation(cgReq, false, false);
            // The version with doubled quotes appears only inside the %put messages. The libref
            // and member name come from the original location.
            String unquotedTableName = tableName.replaceAll("\"", "\"\"");
            String libRef = PhysicalTableCG.getLibref(tableName);
            tableName = PhysicalTableCG.getTableName(tableName);
            lookupTableCG.accessPath(cgReq);

            Column lookupColumn = (Column)rowValues.get(invalidHandler.getLookupColumnIndex());
            if (lookupColumn == null) {
                throw new CodegenException(bundle.getString("DataValidation.NoLookupColumn.error.txt"));
            }
            String columnName = lookupColumn.getSASColumnName();
            String unquotedColumnName = columnName.replaceAll("\"", "\"\"");
            String columnType = lookupColumn.getSASColumnType();
            // The row index i is used in the name, so genInvalidValuesValidation, which walks the
            // same list with the same index, refers to the same informat.
            String formatName = "_" + String.valueOf(i).trim() + "iFMT";

            String blanksValue = (String)rowValues.get(invalidHandler.getBlanksIndex());
            blanksValue = invalidHandler.getBlanksMetadataValue(blanksValue);

            cgReq.addCommentLine(bundle.getString("DataValidation.InvalidCheckLookup.comment.txt")).genGetNumRows(lookupTable, "etls_hasRows", "1").addSourceCode("\n").genGetColumnExists(lookupTable, lookupColumn, "etls_dsid", "etls_lookupVar").addSourceCode("%if &etls_dsid ne 0 %then \n").addSourceCode("%do; ").addCommentLine(bundle.getString("DataValidation.InvalidLookupOpened.comment.txt")).addSourceCode(" \n").indent().addSourceCode("%if &etls_lookupVar eq 0 %then \n").addSourceCode("%do; \n").indent().genPercentPutStatement(bundle.formatString("DataValidation.InvalidNoColumn.sasmacro.notrans", unquotedColumnName, unquotedTableName), "ERROR:").addSourceCode("%goto error; \n").unIndent().addSourceCode("%end; \n\n");

            // When blanks are accepted, an empty lookup still gives a usable informat in which
            // only the blank value is valid, so the no-rows error is emitted only when blanks are
            // not accepted.
            if (!"Yes".equals(blanksValue))
                cgReq.addSourceCode("%if &etls_hasRows = 0 %then \n").addSourceCode("%do; \n").indent().genPercentPutStatement(bundle.formatString("DataValidation.InvalidNoRecords.sasmacro.notrans", unquotedTableName), "ERROR:").addSourceCode("%goto error; \n").unIndent().addSourceCode("%end; \n\n");

            cgReq.unIndent().addSourceCode("%end; ").addCommentLine(bundle.getString("DataValidation.InvalidLookupOpened.comment.txt")).addSourceCode(" \n").addSourceCode("%else \n").addSourceCode("%do; \n").indent().genPercentPutStatement(bundle.formatString("DataValidation.InvalidOpenFailed.sasmacro.notrans", unquotedTableName), "ERROR:").addSourceCode("%goto error; \n").unIndent().addSourceCode("%end; \n\n");

            String vvnOption = "";
            boolean needQuotes = DBMSNamesPropertyHandler.needQuotes(lookupTable);
            if (needQuotes) {
                columnName = DBMSNamesUtil.getQuotedString(columnName, false);
                tableName = (libRef + "." + DBMSNamesUtil.getQuotedString(tableName, false));
                vvnOption = cgReq.getGlobalData("ValidVarName");
                if (!(vvnOption.equals("ANY")))
                    cgReq.addSourceCode("%let etls_vvnOption = %sysfunc(getOption(VALIDVARNAME)); \n").addSourceCode("options validVarname = ANY; \n\n");
            }
            else {
                tableName = (libRef + "." + tableName);
            }
            // label is numeric (1 or -1). start is $32 for numeric lookups, because their values
            // are converted with put(...,32.), and $colLength for character lookups.
            cgReq.addCommentLine(bundle.getString("DataValidation.InvalidMakeFormat.comment.txt")).addSourceCode("data ").addSourceCode(WORK_FMT_TABLE).addSourceCode(" (keep = fmtName start label type hlo default); \n\n").indent().addSourceCode("length label 4 \n").addSourceCode("       start ");
            if (columnType.equalsIgnoreCase("N"))
                cgReq.addSourceCode("$32; \n\n");
            else {
                cgReq.addSourceCode("$").addSourceCode(String.valueOf(colLength)).addSourceCode("; \n\n");
            }
            // With rows, the set statement reads the lookup, and the trailing "if eof then"
            // attaches to the do block below, so the blank and other rows are written once at the
            // end. Without rows, the %else branch skips the set, so the step runs once and writes
            // only those rows.
            cgReq.addSourceCode("%if &etls_hasRows %then \n").addSourceCode("%do; ").addCommentLine(bundle.getString("DataValidation.InvalidRecords.comment.txt")).addSourceCode("\n").indent().addSourceCode("set " + tableName + " end = eof; \n\n");

            if (columnType.equals("N"))
                cgReq.addSourceCode("start = left(put(").addSourceCode(columnName).addSourceCode(",32.)); \n");
            else {
                cgReq.addSourceCode("start = " + columnName + "; \n");
            }
            cgReq.addSourceCode("label = 1; \n").addSourceCode("fmtName = \"").addSourceCode(formatName).addSourceCode("\"; \n").addSourceCode("type = \"I\"; \n").addSourceCode("default = ").addSourceCode(String.valueOf(colLength)).addSourceCode("; \n").addSourceCode("output; \n\n").addSourceCode("if eof then \n\n").unIndent().addSourceCode("%end; ").addCommentLine(bundle.getString("DataValidation.InvalidRecords.comment.txt")).addSourceCode(" \n").addSourceCode("%else \n").addSourceCode("%do; \n").indent().addSourceCode("fmtName = \"").addSourceCode(formatName).addSourceCode("\"; \n").addSourceCode("type = \"I\"; \n").addSourceCode("default = ").addSourceCode(String.valueOf(colLength)).addSourceCode("; \n").unIndent().addSourceCode("%end; \n\n").addSourceCode("do;  \n\n").indent();

            // start is character, so a numeric blank is the text "." and a character blank is "".
            if ("Yes".equals(blanksValue))
            {
                if (columnType.equalsIgnoreCase("N"))
                    cgReq.addSourceCode("start = \".\"; \n");
                else {
                    cgReq.addSourceCode("start = \"\"; \n\n");
                }
                cgReq.addSourceCode("label = 1; \n").addSourceCode("output; \n\n");
            }

            // The other row maps any value not found to -1. After each of the three generated
            // steps, a &syserr above 4 jumps to %error. The format is written to the work library.
            cgReq.addSourceCode("start = \"-9999999\"; \n\n").addSourceCode("hlo = \"O\"; \n").addSourceCode("label = -1; \n").addSourceCode("output; \n\n").unIndent().addSourceCode("end; \n\n").unIndent().addSourceCode("run; \n\n").addSourceCode("%if (&syserr gt 4) %then \n").indent().addSourceCode("%goto error; \n\n").unIndent().addCommentLine(bundle.getString("DataValidation.InvalidDeleteDups.comment.txt")).addSourceCode("proc sort data = ").addSourceCode(WORK_FMT_TABLE).addSourceCode(" nodupkey; \n").indent().addSourceCode("by start; \n").unIndent().addSourceCode("run; \n\n").addSourceCode("%if (&syserr gt 4) %then \n").indent().addSourceCode("%goto error; \n\n").unIndent().addCommentLine(bundle.getString("DataValidation.InvalidCreateFormat.comment.txt")).addSourceCode("proc format cntlin = ").addSourceCode(WORK_FMT_TABLE).addSourceCode(" library = work; \n").addSourceCode("run; \n\n").addSourceCode("%if (&syserr gt 4) %then \n").indent().addSourceCode("%goto error; \n\n").unIndent().genTableDelete(WORK_FMT_TABLE);

            if ((needQuotes) && (!(vvnOption.equals("ANY"))))
                cgReq.addSourceCode("options validVarname = &etls_vvnOption;\n\n");
        }
    }

    /**
     * For each custom rule, writes an if (condition) block and an else block. Each block applies
     * the branch's assignments, then records an exception, then sets the move or abort flag.
     * Expression assignments are emitted as plain statements, and Translation assignments apply
     * the matching _<n>cFMT format. The returned list has one entry per assignment, so a column
     * assigned more than once appears more than once.
     */
    protected static List genCustomValidation(CodegenRequest cgReq, List customValues, DataValidationMetadataHandler customHandler, boolean needExceptionTable) throws MdException, RemoteException
    {
        java.util.List ignoreColumnsList = new ArrayList();
        int fmtCount = 0;

        for (int i = 0; i < customValues.size(); ++i)
        {
            List rowValues = (List)customValues.get(i);
            String name = (String)rowValues.get(customHandler.getNameIndex());
            String condition = (String)rowValues.get(customHandler.getConditionIndex());

            // j runs 1 then 0, the same order as in genCustomFormats, so fmtCount gives the same
            // format names.
            for (int j = 1; j >= 0; --j)
            {
                String ifType;
                if (j == 1)
                {
                    cgReq.addSectionComment(bundle.formatString("DataValidation.CustomValues.comment.txt", name));
                    cgReq.addSourceCode("if (").addSourceCode(condition).addSourceCode(") then \n").addSourceCode("do; \n").indent();
                    ifType = bundle.getString("DataValidation.CustomTrue.comment.txt");
                }
                else
                {
                    cgReq.addSourceCode("else \n").addSourceCode("do; \n").indent();
                    ifType = bundle.getString("DataValidation.CustomFalse.comment.txt");
                }
                List assignList = (List)rowValues.get(customHandler.getAssignIndex()[j]);
                boolean excpFlag = ((Boolean)rowValues.get(customHandler.getExceptionIndex()[j])).booleanValue();
                String action = (String)rowValues.get(customHandler.getCustomActionIndex()[j]);
                String metaAction = customHandler.getMetaAction(action);

                for (int k = 0; k < assignList.size(); ++k)
                {
                    List assignRowValues = (List)assignList.get(k);
                    String type = (String)assignRowValues.get(customHandler.getMetaTypeIndex());
                    Column column = (Column)assignRowValues.get(customHandler.getColumnIndex());
                    if (column == null)
                        throw new CodegenException(bundle.getString("DataValidation.NoCustomColumn.error.txt"));

                    ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(column);
                    String columnName = columnCG.getColumnName(cgReq, false);
                    ignoreColumnsList.add(column);

                    if (type.equals("Expression"))
                    {
                        String expression = (String)assignRowValues.get(customHandler.getExpressionIndex());
                        cgReq.addSourceCode(columnName).addSourceCode(" = ").addSourceCode(expression).addSourceCode("; \n");
                    }
                    else
                    {
                        boolean transExcpFlag = ((Boolean)assignRowValues.get(customHandler.getTransExceptionIndex())).booleanValue();
                        boolean setValueToFlag = ((Boolean)assignRowValues.get(customHandler.getTransSetValueToFlagIndex())).booleanValue();

                        Column fromColumn = (Column)assignRowValues.get(customHandler.getTransFromIndex());
                        if (fromColumn == null)
                        {
                            throw new CodegenException(bundle.getString("DataValidation.NoTransFrom.error.txt"));
                        }
                        Column toColumn = (Column)assignRowValues.get(customHandler.getTransToIndex());
                        if (toColumn == null)
                        {
                            throw new CodegenException(bundle.getString("DataValidation.NoTransTo.error.txt"));
                        }
                        String fromType = fromColumn.getSASColumnType();
                        String toType = toColumn.getSASColumnType();
                        String formatType;
                        if (toType.equals("N"))
                            formatType = "I";
                        else {
                            formatType = fromType;
                        }
                        String tempName;
                        if (column.getSASColumnType().equals("C"))
                            tempName = "tempC";
                        else {
                            tempName = "tempN";
                        }
                        // The value before translation is kept in tempC or tempN, matching the
                        // column type, so the code can tell afterwards whether the lookup changed
                        // it.
                        if (transExcpFlag)
                        {
                            cgReq.addSourceCode(tempName).addSourceCode(" = ").addSourceCode(columnName).addSourceCode(";\n");
                        }
                        // Here the name ends in "." because it is used directly in put or input
                        // calls.
                        String formatName = "_" + String.valueOf(fmtCount).trim() + "cFMT.";
                        fmtCount += 1;
                        if (formatType.equals("C"))
                            formatName = "$" + formatName;
                        String columnType = column.getSASColumnType();

                        // The conversion depends on the format type and the column type. For
                        // example, an informat on a character column gives col =
                        // left(put(input(col, _0cFMT.),32.)): the text is read as a number and
                        // stored back as text. A character format on a numeric column turns the
                        // number to text, formats it and reads the result back as a number.
                        if ((formatType.equals("I")) && (columnType.equals("C")))
                            cgReq.addSourceCode(columnName).addSourceCode(" = left(put(input(").addSourceCode(columnName).addSourceCode(", ").addSourceCode(formatName).addSourceCode("),32.)); \n");
                        else if (formatType.equals("I"))
                            cgReq.addSourceCode(columnName).addSourceCode(" = input(").addSourceCode("left(put(").addSourceCode(columnName).addSourceCode(",32.)), ").addSourceCode(formatName).addSourceCode("); \n");
                        else if ((formatType.equals("C")) && (columnType.equals("N")))
                            cgReq.addSourceCode(columnName).addSourceCode(" = input(put(left(put(").addSourceCode(columnName).addSourceCode(",32.)), ").addSourceCode(formatName).addSourceCode("), 32.); \n");
                        else if ((formatType.equals("N")) && (columnType.equals("C")))
                            cgReq.addSourceCode(columnName).addSourceCode(" = put(input(").addSourceCode(columnName).addSourceCode(", 32.), ").addSourceCode(formatName).addSourceCode("); \n");
                        else if (columnType.equals("N"))
                            cgReq.addSourceCode(columnName).addSourceCode(" = input(put(").addSourceCode(columnName).addSourceCode(", ").addSourceCode(formatName).addSourceCode("), 32.); \n");
                        else {
                            cgReq.addSourceCode(columnName).addSourceCode(" = put(").addSourceCode(columnName).addSourceCode(", ").addSourceCode(formatName).addSourceCode("); \n");
                        }
                        // A translation counts as an exception when the result equals setValueTo,
                        // the label for unmatched values, or when no set-value is given and the
                        // result still equals the original value.
                        if (transExcpFlag)
                        {
                            if (setValueToFlag)
                            {
                                String setValueTo = (String)assignRowValues.get(customHandler.getTransSetValueToIndex());
                                cgReq.addSourceCode("if ").addSourceCode(columnName).addSourceCode(" eq ").addSourceCode(setValueTo).addSourceCode(" then \n");
                            }
                            else
                            {
                                cgReq.addSourceCode("if ").addSourceCode(columnName).addSourceCode(" eq ").addSourceCode(tempName).addSourceCode(" then \n");
                            }
                            cgReq.addSourceCode("do; \n").indent();
                            if (needExceptionTable)
                            {
                                // x_note holds the column name and its original value. A numeric
                                // value is written with put 20. and compressed.
                                cgReq.addSourceCode("x_column = \"").addSourceCode(column.getSASColumnName().replaceAll("\"", "\"\"")).addSourceCode("\"; \n").addSourceCode("x_type = \"").addSourceCode(bundle.getString("DataValidation.CustomTransType.label.txt")).addSourceCode("\"; \n").addSourceCode("x_action = \"\"; \n").addSourceCode("x_note = \"").addSourceCode(column.getSASColumnName()).addSourceCode(" = \" || ");

                                if (column.getSASColumnType().equals("C")) {
                                    cgReq.addSourceCode(tempName).addSourceCode("; \n");
                                }
                                else {
                                    cgReq.addSourceCode("compress(put(").addSourceCode(tempName).addSourceCode(", 20.)); \n");
                                }
                                cgReq.addSourceCode("output ").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode("; \n").addSourceCode("x_note=\"\"; \n");
                            }

                            cgReq.addSourceCode("i_excp = 1;\n").unIndent().addSourceCode("end; \n\n");
                        }
                    }
                }
                // The branch-level exception uses the rule name and the localized TRUE or FALSE
                // label as its type. An empty action is replaced by the localized no-action text.
                if (excpFlag)
                {
                    if (action.length() <= 0)
                        action = bundle.getString("DataValidation.NoAction.txt");
                    if (needExceptionTable)
                    {
                        cgReq.addSourceCode("x_column = \"\"; \n").addSourceCode("x_type = \"").addSourceCode(name).addSourceCode(": ").addSourceCode(ifType).addSourceCode("\"; \n").addSourceCode("x_action = \"").addSourceCode(action).addSourceCode("\"; \n").addSourceCode("output ").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode("; \n\n");
                    }

                    cgReq.addSourceCode("i_excp = 1; \n");
                }

                if (metaAction.equals("MOVE")) {
                    cgReq.addSourceCode("i_move = 1; \n");
                }
                else if (metaAction.equals("ABORT")) {
                    cgReq.addSourceCode("i_abort = 1; \n");
                }

                if (j == 1)
                    cgReq.unIndent().addSourceCode("end;  /* if (").addSourceCode(condition).addSourceCode(") */\n");
                else
                    cgReq.unIndent().addSourceCode("end;  /* else */\n");
            }
            cgReq.addSourceCode("\n");
        }

        return ignoreColumnsList;
    }

    /**
     * For each missing-value rule, writes a test for "" (character) or . (numeric). On a hit the
     * generated code records an exception, sets i_excp, and then moves, aborts or reassigns the
     * column according to the meta action.
     */
    protected static void genMissingValuesValidation(CodegenRequest cgReq, List missingValues, DataValidationMetadataHandler missingHandler, boolean needExceptionTable) throws MdException, RemoteException
    {
        for (int i = 0; i < missingValues.size(); ++i)
        {
            List rowValues = (List)missingValues.get(i);
            String action = (String)rowValues.get(missingHandler.getActionIndex());
            String metaAction = missingHandler.getMetaAction(action);

            Column column = (Column)rowValues.get(missingHandler.getColumnIndex());
            if (column == null)
                throw new CodegenException(bundle.getString("DataValidation.NoMissingColumn.error.txt"));

            ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(column);
            String columnName = columnCG.getColumnName(cgReq, false);

            cgReq.addSectionComment(bundle.formatString("DataValidation.MissingValue.comment.txt", column.getSASColumnName()));

            if (column.getSASColumnType().equalsIgnoreCase("C"))
                cgReq.addSourceCode("if (").addSourceCode(columnName).addSourceCode(" eq \"\") then \n").addSourceCode("do;\n\n");
            else {
                cgReq.addSourceCode("if (").addSourceCode(columnName).addSourceCode(" eq .) then \n").addSourceCode("do;\n\n");
            }
            cgReq.indent();

            String expression = "";
            // The expression is prefixed with a space and also appears in x_action, with its
            // quotes doubled. A CHANGE rule with a blank expression only records the exception and
            // does not reassign the column.
            if (metaAction.equals("CHANGE"))
                expression = " " + (String)rowValues.get(missingHandler.getExpressionIndex());
            if (needExceptionTable)
            {
                cgReq.addCommentLine(bundle.getString("DataValidation.ETLExceptionsSave.comment.txt")).addSourceCode("x_column = \"").addSourceCode(column.getSASColumnName().replaceAll("\"", "\"\"")).addSourceCode("\";\n").addSourceCode("x_type = \"").addSourceCode(bundle.getString("DataValidation.MissingException.msg.txt")).addSourceCode("\";\n").addSourceCode("x_action = \"").addSourceCode(action).addSourceCode(" ").addSourceCode(expression.replaceAll("\"", "\"\"")).addSourceCode("\";\n").addSourceCode("output ").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode(";\n\n");
            }

            cgReq.addCommentLine(bundle.getString("DataValidation.SetFlags.comment.txt")).addSourceCode("i_excp = 1;\n");

            if (metaAction.equals("MOVE"))
                cgReq.addSourceCode("i_move = 1;\n");
            else if (metaAction.equals("ABORT"))
                cgReq.addSourceCode("i_abort = 1;\n");
            else if ((metaAction.equals("CHANGE")) && (!(expression.trim().equals("")))) {
                cgReq.addCommentLine(bundle.formatString("DataValidation.ResetValue.comment.txt", column.getSASColumnName())).addSourceCode(columnName).addSourceCode(" = ").addSourceCode(expression).addSourceCode(";\n");
            }

            cgReq.unIndent().addSourceCode("\n").addSourceCode("end;  ").addCommentLine(bundle.formatString("DataValidation.ColumnIsMissing.comment.txt", column.getSASColumnName())).addSourceCode("\n");
        }
    }

    /**
     * For each invalid-value rule, reads the column through its _<i>iFMT. informat. Any result
     * other than 1 counts as invalid, which covers the -1 that the other row returns.
     */
    protected static void genInvalidValuesValidation(CodegenRequest cgReq, List invalidValues, DataValidationMetadataHandler invalidHandler, String targetDSName, boolean needExceptionTable) throws MdException, RemoteException
    {
        for (int i = 0; i < invalidValues.size(); ++i)
        {
            List rowValues = (List)invalidValues.get(i);

            String action = (String)rowValues.get(invalidHandler.getActionIndex());
            String metaAction = invalidHandler.getMetaAction(action);
            String expression = "";

            // For CHANGE, the expression is added to the action text, with double quotes turned
            // into single quotes, so it fits inside the quoted x_action string.
            if (metaAction.equals("CHANGE"))
            {
                expression = (String)rowValues.get(invalidHandler.getExpressionIndex());
                action = action + " ";
                action = action + expression;
                action = action.replaceAll("\"", "\'");
            }
            Column column = (Column)rowValues.get(invalidHandler.getColumnIndex());
            if (column == null) {
                throw new CodegenException(bundle.getString("DataValidation.NoInvalidColumn.error.txt"));
            }
            ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(column);
            String columnName = columnCG.getColumnName(cgReq, false);
            String unquotedColumnName = column.getSASColumnName().replaceAll("\"", "\"\"");
            String columnType = column.getSASColumnType();
            String formatName = "_" + String.valueOf(i).trim() + "iFMT.";
            String exceptionType = bundle.getString("DataValidation.InvalidException.msg.txt");

            cgReq.addSectionComment(bundle.formatString("DataValidation.InvalidColumn.comment.txt", unquotedColumnName)).addCommentLine(bundle.getString("DataValidation.InvalidApplyFormat.comment.txt"));

            cgReq.addSourceCode("etls_valid_flg = input(");

            // Numeric columns are converted with left(put(...,32.)), which is how the lookup's
            // start values were built, so the same number matches.
            if (columnType.equals("N"))
                cgReq.addSourceCode("left(put(").addSourceCode(columnName).addSourceCode(",32.))");
            else {
                cgReq.addSourceCode(columnName);
            }
            cgReq.addSourceCode(", ").addSourceCode(formatName).addSourceCode("); \n\n").addSourceCode("if (etls_valid_flg ne 1) then \n").addSourceCode("do; ").addCommentLine(bundle.getString("DataValidation.InvalidFoundInvalid.comment.txt")).addSourceCode("\n").indent().addCommentLine(bundle.getString("DataValidation.SetFlags.comment.txt")).addSourceCode("i_excp = 1; \n");

            if (needExceptionTable)
            {
                cgReq.addSourceCode("\n").addCommentLine(bundle.getString("DataValidation.InvalidUpdateExcp.comment.txt")).addSourceCode("x_row    = _n_; \n").addSourceCode("x_column = \"").addSourceCode(unquotedColumnName).addSourceCode("\"; \n").addSourceCode("x_type   = \"").addSourceCode(exceptionType).addSourceCode("\"; \n").addSourceCode("x_action = \"").addSourceCode(action).addSourceCode("\"; \n").addSourceCode("output ").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode("; \n\n");
            }

            if (metaAction.equals("MOVE"))
                cgReq.addSourceCode("i_move = 1; \n\n");
            else if (metaAction.equals("ABORT"))
                cgReq.addSourceCode("i_abort = 1; \n\n");
            else if ((metaAction.equals("CHANGE")) && (expression.length() > 0)) {
                cgReq.addSourceCode(columnName).addSourceCode(" = ").addSourceCode(expression).addSourceCode("; \n\n");
            }

            cgReq.unIndent().addSourceCode("end; ").addCommentLine(bundle.getString("DataValidation.InvalidFoundInvalid.comment.txt")).addSourceCode("\n");
        }
    }

    /**
     * For each duplicate rule, the current source is sorted by the rule's columns. Rows in a
     * by-group of more than one record are then handled in a data step that writes targetDSName.
     * MOVE keeps the first row of such a group and sends the rest to the error table; MOVEALL
     * sends them all; ABORT sets i_abort. A TARGET rule also compares the result against the next
     * physical table downstream. The method throws when a rule has no columns.
     */
    protected static void genDuplicateValuesValidation(CodegenRequest cgReq, List duplicateValues, DataValidationMetadataHandler duplicateHandler, String keepList, String selectList, ClassifierMap classifierMap, String targetDSName, String errorDSName, boolean needExceptionTable, boolean createView)
            throws MdException, RemoteException
    {
        if (duplicateValues.size() > 0) {
            cgReq.addSectionComment(bundle.getString("DataValidation.Duplicates.comment.txt"));
        }
        for (int i = 0; i < duplicateValues.size(); ++i)
        {
            List rowValues = (List)duplicateValues.get(i);
            String action = (String)rowValues.get(duplicateHandler.getActionIndex());
            String metaAction = duplicateHandler.getMetaAction(action);
            String table = (String)rowValues.get(duplicateHandler.getTableIndex());
            String metatable = duplicateHandler.getMetaTable(table);
            List columnList = (List)rowValues.get(duplicateHandler.getColumnListIndex());

            // A rule without by columns cannot be sorted, so code generation stops.
            if (columnList.isEmpty()) {
                throw new CodegenException(bundle.getString("DataValidation.Duplicates.NoByColumns.msg.txt"));
            }
            String colNames = cgReq.makeColumnList(columnList, "   ").trim();
            List columnNamesList = new ArrayList();
            for (int j = 0; j < columnList.size(); ++j)
            {
                columnNamesList.add(((Column)columnList.get(j)).getSASColumnName());
            }
            String colNamesString = cgReq.makeColumnList(columnNamesList, "   ").trim();

            // The first. and last. flags of the last non-null by column mark group edges across
            // all the by columns.
            String lastColumn = null;
            for (int j = columnList.size() - 1; j >= 0; --j)
            {
                Column column = (Column)columnList.get(j);
                if (column != null)
                {
                    ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(column);
                    lastColumn = columnCG.getColumnName(cgReq, false);
                    break;
                }
            }
            boolean move = metaAction.equals("MOVE");
            boolean moveall = metaAction.equals("MOVEALL");
            boolean abort = metaAction.equals("ABORT");

            cgReq.addCommentLine(bundle.formatString("DataValidation.Duplicates.Heading.comment.txt", "Source", colNamesString.trim()));

            // With an exception table, x_row is added in a separate step before sorting, so each
            // row keeps its original position.
            if (needExceptionTable) {
                cgReq.addCommentLine(bundle.getString("DataValidation.CreateRow.comment.txt"));
                cgReq.addSourceCode("data ").addSourceCode(WORK_SOURCE_TABLE).addSourceCode("; \n").indent();
                cgReq.addSourceCode("set &etls_Source; \n");
                cgReq.addSourceCode("attrib x_row length=4 label=\"Row Number\"; \n");
                cgReq.addSourceCode("x_row = _n_; \n");
                cgReq.unIndent().addSourceCode("run; \n\n");
                cgReq.addCommentLine(bundle.getString("DataValidation.Sort.comment.txt"));
                cgReq.addSourceCode("proc sort data = ").addSourceCode(WORK_SOURCE_TABLE).addSourceCode("; \n");
            }
            else
            {
                cgReq.addCommentLine(bundle.getString("DataValidation.Sort.comment.txt"));
                cgReq.addSourceCode("proc sort data = &etls_Source out = ").addSourceCode(WORK_SOURCE_TABLE).addSourceCode("; \n");
            }
            cgReq.indent().addSourceCode("by ").addSourceCode(colNames).addSourceCode(";\n");
            cgReq.unIndent().addSourceCode("run; \n\n");

            cgReq.genTableDelete(targetDSName);
            if (createView)
                if ((move) || (moveall))
                    cgReq.genPercentPutStatement(bundle.getString("DataValidation.NoView.comment.sasmacro.notrans")).addSourceCode("\n");

            cgReq.addSourceCode("data ").addSourceCode(targetDSName).addSourceCode("\n");
            cgReq.addSourceCode("        (").addSourceCode(keepList);
            // x_row is kept in the output for TARGET rules, because the SQL join below carries it
            // into the exception rows.
            if ((metatable.equals("TARGET")) && (needExceptionTable)) {
                cgReq.addSourceCode(" x_row");
            }
            cgReq.addSourceCode(")\n");
            if ((move) || (moveall)) {
                cgReq.addSourceCode("     ").addSourceCode(WORK_ERROR_TABLE).addSourceCode("\n").addSourceCode("        (" + keepList.toString() + ")");
            }

            if (needExceptionTable)
                cgReq.addSourceCode("\n").addSourceCode("     ").addSourceCode(WORK_DUPS_TABLE).addSourceCode("\n").addSourceCode("        (keep = x_row x_column x_type x_action x_note)");

            // The view option is used only when no move output is written, since a step with an
            // error table cannot be a view.
            if ((createView) && (!(move)) && (!(moveall))) {
                cgReq.addSourceCode("\n / view = ").addSourceCode(targetDSName);
            }
            cgReq.addSourceCode(";\n\n").indent().addSourceCode("set ").addSourceCode(WORK_SOURCE_TABLE).addSourceCode(" end=eof;\n").addSourceCode("by ").addSourceCode(colNames).addSourceCode(";\n\n");
            if (needExceptionTable) {
                genExcpColumns(cgReq);
                cgReq.addSourceCode("retain x_type \"").addSourceCode(bundle.getString("DataValidation.DuplicateException.msg.txt")).addSourceCode("\";\n").addSourceCode("retain x_action \"").addSourceCode(action).addSourceCode("\"; \n").addSourceCode("retain x_column \"").addSourceCode(colNamesString.replaceAll("\"", "\"\"")).addSourceCode("\"; \n\n");
            }

            if (abort) {
                cgReq.addSourceCode("retain i_abort &m_abort; \n");
            }
            cgReq.addSourceCode("retain i_excp &m_excp; \n\n");

            // note is a SAS expression such as "ColumnValues:" || " a=" || trim(left(a)).
            // Character values are trimmed, and numeric values are written with put 15. and
            // compressed.
            StringBuffer note = new StringBuffer();
            if (needExceptionTable)
            {
                note = new StringBuffer("x_note = \"ColumnValues:\"");
                for (int j = 0; j < columnList.size(); ++j)
                {
                    Column column = (Column)columnList.get(j);
                    if (column == null) {
                        throw new CodegenException(bundle.getString("DataValidation.NoDuplicateColumn.error.txt"));
                    }
                    ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(column);
                    String columnName = columnCG.getColumnName(cgReq).trim();
                    note.append(" || \n         \" ").append(column.getSASColumnName()).append("=\" || ");
                    if (column.getSASColumnType().equals("C"))
                        note.append("trim(left(" + columnName + "))");
                    else
                        note.append("compress(put(" + columnName + ",15.))");
                }
            }

            // For a quoted name literal, the opening quote goes in front of "first.". For example,
            // 'my col'n becomes 'first.my col'n.
            String startingQuote = "";
            String tempLastColumn = lastColumn;
            if (lastColumn.startsWith("'"))
                startingQuote = "'";
            else if (lastColumn.startsWith("\"")) {
                startingQuote = "\"";
            }
            if (startingQuote.length() > 0)
                tempLastColumn = lastColumn.substring(1);
            cgReq.addSourceCode("if not (").addSourceCode(startingQuote).addSourceCode("first.").addSourceCode(tempLastColumn).addSourceCode(" and \n").addSourceCode("        ").addSourceCode(startingQuote).addSourceCode("last.").addSourceCode(tempLastColumn).addSourceCode(") then \n").addSourceCode("do; \n\n").indent();

            if (needExceptionTable)
            {
                cgReq.addCommentLine(bundle.getString("DataValidation.ETLExceptionsSave.comment.txt")).addSourceCode(note.toString()).addSourceCode(";\n\n").addSourceCode("output ").addSourceCode(WORK_DUPS_TABLE).addSourceCode("; \n\n");
            }

            // For MOVE, the first row of a group still goes to the target, and the else branch
            // covers only the output to the error table.
            if (move)
            {
                cgReq.addSourceCode("if ").addSourceCode(startingQuote).addSourceCode("first.").addSourceCode(tempLastColumn).addSourceCode(" then \n").indent().addSourceCode("output ").addSourceCode(targetDSName).addSourceCode(";  ").addCommentLine(bundle.getString("DataValidation.MoveOne.comment.txt")).unIndent().addSourceCode("else \n").indent();
            }
            if ((!(move)) && (!(moveall)))
            {
                if (abort)
                    cgReq.addCommentLine(bundle.getString("DataValidation.SetFlags.comment.txt")).addSourceCode("\n").addSourceCode("i_abort=1; \n");
            }
            else
            {
                cgReq.addSourceCode("output ").addSourceCode(WORK_ERROR_TABLE).addSourceCode(";  ").addCommentLine(bundle.getString("DataValidation.MoveToError.comment.txt")).addSourceCode("\n");

                if (move)
                    cgReq.unIndent();
            }
            cgReq.addSourceCode("i_excp = 1; \n\n").unIndent().addSourceCode("end; ").addCommentLine(bundle.getString("DataValidation.DuplicateValue.comment.txt")).addSourceCode("\n").addCommentLine(bundle.getString("DataValidation.MoveToOutput.comment.txt")).addSourceCode("else \n").indent().addSourceCode("output ").addSourceCode(targetDSName).addSourceCode("; \n\n").unIndent();

            // At end of file, the retained flags are copied into m_excp and m_abort, so later
            // steps and the abort check see them.
            cgReq.addSourceCode("if eof then \n").addSourceCode("do; \n").indent().addCommentLine(bundle.getString("DataValidation.CreateFlags.comment.txt")).addSourceCode("call symput(\"m_excp\", put(i_excp, 1.)); \n");
            if (abort)
            {
                cgReq.addSourceCode("call symput(\"m_abort\", put(i_abort, 1.)); \n");
            }
            cgReq.unIndent().addSourceCode("end; \n\n").unIndent().addSourceCode("run; \n\n").genRCSetCall("&syserr");
            if (needExceptionTable)
            {
                cgReq.addCommentLine(bundle.getString("DataValidation.UpdateExceptions.comment.txt")).addSourceCode("proc append base=").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode(" data=").addSourceCode(WORK_DUPS_TABLE).addSourceCode(" force; \n").addSourceCode("run; \n\n");
            }

            if ((move) || (moveall)) {
                ValidationUtil.genUpdateErrorTable(cgReq, WORK_ERROR_TABLE, errorDSName);
            }
            List tables = new ArrayList(3);
            if (needExceptionTable)
                tables.add(WORK_DUPS_TABLE);
            tables.add(WORK_SOURCE_TABLE);
            if ((move) || (moveall)) {
                tables.add(WORK_ERROR_TABLE);
            }
            cgReq.addCommentLine(bundle.getString("DataValidation.DeleteTempTables.comment.txt")).genTableDelete(tables);
            // The duplicate-checked table becomes the source for the next rule.
            cgReq.addSourceCode("%let etls_Source=").addSourceCode(targetDSName).addSourceCode(";\n\n");

            // For TARGET, the next physical table downstream is joined with the current source on
            // the rule's columns. Matching rows are keys that already exist there, and they are
            // collected in the work error table.
            if (metatable.equals("TARGET"))
            {
                PhysicalTable lastTable = getNextPhysicalTable(cgReq, classifierMap);
                PhysicalTableCG lastTableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(lastTable);
                String lastTableName = lastTableCG.getDataLocation(cgReq, false, true);

                cgReq.addCommentLine(bundle.formatString("DataValidation.Duplicates.Heading.comment.txt", "Source+Target", colNamesString));

                lastTableCG.accessPath(cgReq);
                cgReq.addCommentLine(bundle.getString("DataValidation.Exist.comment.txt")).genTableExist(lastTableName, "DATA", "etls_exist").addSourceCode("%if &etls_exist > 0 %then \n").addSourceCode("%do;  ").addCommentLine(bundle.getString("DataValidation.TargetExists.comment.txt")).indent().addCommentLine(bundle.getString("DataValidation.SQL.comment.txt")).addSourceCode("proc sql;\n").indent().addSourceCode("create table ").addSourceCode(WORK_ERROR_TABLE).addSourceCode(" as \n").indent().addSourceCode(selectList);

                if (needExceptionTable)
                    cgReq.addSourceCode(", x_row");
                cgReq.addSourceCode("\n").indent().addSourceCode("from ").addSourceCode(lastTableName).addSourceCode(" as t \n").addSourceCode("       inner join \n").addSourceCode("     &etls_Source as s \n");
                StringBuffer onClause = new StringBuffer("on ");
                for (int j = 0; j < columnList.size(); ++j)
                {
                    Column column = (Column)columnList.get(j);
                    if (column == null) {
                        throw new CodegenException(bundle.getString("DataValidation.NoDuplicateColumn.error.txt"));
                    }
                    ColumnCG columnCG = (ColumnCG)CodeGenUtil.getCodeGenClass(column);
                    String columnName = columnCG.getColumnName(cgReq).trim();
                    if (j > 0)
                        onClause.append(" and \n   ");
                    onClause.append("t.").append(columnName).append(" = s.").append(columnName);
                }
                cgReq.addSourceCode(onClause.toString()).addSourceCode("\n").unIndent().unIndent().addSourceCode("; \n").unIndent().addSourceCode("quit; \n\n").genRCSetCall("&sqlrc");

                if ((move) || (moveall))
                {
                    StringBuffer errTable = new StringBuffer(WORK_ERROR_TABLE);
                    if (needExceptionTable)
                        errTable.append(" (drop = x_row)");
                    ValidationUtil.genUpdateErrorTable(cgReq, errTable.toString(), errorDSName);
                }
                if (needExceptionTable)
                {
                    cgReq.addSourceCode("data ").addSourceCode(WORK_DUPS_TABLE).addSourceCode(" (keep = x_row x_column x_type x_action x_note);\n\n").indent().addSourceCode("set ").addSourceCode(WORK_ERROR_TABLE).addSourceCode(" end=eof; \n").addCommentLine(bundle.getString("DataValidation.ETLExceptionsColumns.comment.txt"));
                    genExcpColumns(cgReq);
                    cgReq.addSourceCode("retain x_type \"").addSourceCode(bundle.getString("DataValidation.DuplicateException.msg.txt")).addSourceCode("\";\n").addSourceCode("retain x_action \"").addSourceCode(action).addSourceCode("\";\n\n").addSourceCode("x_column = \"").addSourceCode(colNamesString.replaceAll("\"", "\"\"")).addSourceCode("\"; \n").addSourceCode(note.toString()).addSourceCode("; \n\n").addSourceCode("if eof then \n").addSourceCode("do; \n").indent().addSourceCode("call symput(\"m_excp\", \"1\"); \n");

                    if (abort)
                        cgReq.addSourceCode("call symput(\"m_abort\", \"1\"); \n");

                    cgReq.unIndent().addSourceCode("end; \n").unIndent().addSourceCode("  run; \n\n");

                    cgReq.addCommentLine(bundle.getString("DataValidation.UpdateExceptions.comment.txt")).addSourceCode("proc append base=").addSourceCode(WORK_EXCEPTIONS_TABLE).addSourceCode(" data=").addSourceCode(WORK_DUPS_TABLE).addSourceCode(" force; \n").addSourceCode("run; \n\n");
                }
                else
                {
                    // Without an exception table, a non-empty join result still sets m_excp, and
                    // also m_abort for an ABORT rule.
                    cgReq.genGetNumRows(WORK_ERROR_TABLE, "etls_hasRows", false, "1").addSourceCode("%if &etls_hasRows %then \n").addSourceCode("%do; \n").indent().addSourceCode("%let m_excp = 1; \n");

                    if (abort)
                        cgReq.addSourceCode("%let m_abort = 1; \n");
                    cgReq.unIndent().addSourceCode("%end; \n\n");
                }

                if ((move) || (moveall))
                {
                    StringBuffer dropVars = new StringBuffer();
                    if (needExceptionTable)
                        dropVars.append(" x_row");
                    // dropVars is built only from what is present. For example, with both present
                    // it becomes "(drop = x_row ETL_Error_JobRunTime) ", and with neither it stays
                    // empty.
                    if (errorDSName.length() > 0)
                        dropVars.append(" ETL_Error_JobRunTime");

                    if (dropVars.length() > 0)
                        dropVars.insert(0, "(drop =").append(") ");
                    cgReq.addSourceCode("proc sort data = ").addSourceCode(WORK_ERROR_TABLE).addSourceCode(dropVars).addSourceCode(" nodupkey; \n").indent().addSourceCode("by " + colNames + "; \n").unIndent().addSourceCode("run; \n\n");

                    dropVars = new StringBuffer();
                    if (needExceptionTable)
                        dropVars.append(" (drop = x_row)");

                    // Merging by the key columns and deleting rows that are in the error table
                    // removes the keys already present downstream from targetDSName.
                    cgReq.addSourceCode("data ").addSourceCode(targetDSName).addSourceCode(";\n").indent().addSourceCode("merge &etls_Source").addSourceCode(dropVars).addSourceCode("\n").addSourceCode("      ").addSourceCode(WORK_ERROR_TABLE).addSourceCode(" (in=inDups); \n").addSourceCode("by ").addSourceCode(colNames).addSourceCode("; \n").addSourceCode("if inDups then \n").indent().addSourceCode("delete; \n").unIndent().unIndent().addSourceCode("run; \n\n").genRCSetCall("&syserr");
                }

                tables.clear();
                if (needExceptionTable) {
                    tables.add(WORK_DUPS_TABLE);
                }
                if ((move) || (moveall)) {
                    tables.add(WORK_ERROR_TABLE);
                }
                if (!(tables.isEmpty()))
                    cgReq.addCommentLine(bundle.getString("DataValidation.DeleteTempTables.comment.txt")).genTableDelete(tables);
                cgReq.unIndent().addSourceCode("%end; ").addCommentLine(bundle.getString("DataValidation.TargetExists.comment.txt")).addSourceCode("\n");
                // If the downstream table does not exist, x_row is dropped from the result so the
                // target layout matches keepList.
                if (needExceptionTable)
                {
                    cgReq.addSourceCode("%else \n").addSourceCode("%do;  ").addCommentLine(bundle.getString("DataValidation.TargetDoesNotExist.comment.txt")).indent().addSourceCode("data ").addSourceCode(targetDSName).addSourceCode("; \n").indent().addSourceCode("set ").addSourceCode(targetDSName).addSourceCode(" (drop = x_row); \n").unIndent().addSourceCode("run; \n").unIndent().addSourceCode("%end; ").addCommentLine(bundle.getString("DataValidation.TargetDoesNotExist.comment.txt")).addSourceCode("\n");
                }
            }
        }
    }

    /**
     * Follows the precedence links from the map's first step to the steps that come after it. It
     * returns the first target of their transformations that is a physical table but not a work
     * table, and searches each transformation's own successors before moving on. If no such table
     * is found, it throws a CodegenException.
     */
    protected static PhysicalTable getNextPhysicalTable(CodegenRequest cgReq, ClassifierMap classifierMap)
            throws MdException, RemoteException
    {
        PhysicalTable lastTable = null;

        TransformationStep step = (TransformationStep)classifierMap.getSteps(false).get(0);

        AssociationList spList = step.getPredecessorDependencies();
        for (int j = 0; j < spList.size(); ++j)
        {
            StepPrecedence stepPrec = (StepPrecedence)spList.get(j);
            AssociationList succList = stepPrec.getSuccessors();
            for (int k = 0; k < succList.size(); ++k)
            {
                TransformationStep nextStep = (TransformationStep)succList.get(k);
                // The inner loop stops when a successor is the step currently held, which is
                // reassigned as the walk moves forward.
                if (nextStep == step)
                    break;
                step = nextStep;

                AssociationList cmList = step.getTransformations();
                for (int l = 0; l < cmList.size(); ++l)
                {
                    ClassifierMap cm = (ClassifierMap)cmList.get(l);

                    AssociationList cmTargets = cm.getClassifierTargets();
                    for (int m = 0; m < cmTargets.size(); ++m)
                    {
                        DataTable dt = (DataTable)cmTargets.get(m);
                        if ((dt instanceof PhysicalTable) && (!(dt instanceof WorkTable)))
                        {
                            return (PhysicalTable)dt;
                        }
                    }
                    PhysicalTable pt = null;
                    try
                    {
                        // The recursive call throws when its branch has no physical target. That
                        // exception is caught so the remaining transformations and successors are
                        // still searched.
                        pt = getNextPhysicalTable(cgReq, cm);
                    }
                    catch (CodegenException e)
                    {
                        // No physical table along this chain; the search goes on.
                    }
                    if (pt != null)
                        return pt;
                }
            }
        }
        // Every success returns from inside the loops, so reaching this point means no table was
        // found.
        if (lastTable == null) {
            throw new CodegenException(bundle.getString("DataValidation.NoFinalTarget.msg.txt"));
        }
        return lastTable;
    }
}
