// Stand-in for the ETL job models: ICodeSegment, a piece of generated code for one model object.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface ICodeSegment
{
    ICodeSegment addCommentLine(String s);
    ICodeSegment addSourceCode(Object code);
    void clearSourceCode();
    ICodeSegment genGetNumRows(String sTable, String sWhere, String sMacroVariable, boolean bHasDeletedRows, String sMaxRows);
    ICodeSegment genValidvarnameOptionAny(boolean bRestore);
    String getGeneratedCode();
    int getIndents();
    IObject getModelObject();
    String getName();
    String getSubmitToGridEndRSubmit();
    String getSubmitToGridRSubmit();
    String getSubmitToGridSuffix(boolean bWait);
    String getSubmitToGridSignon(Object server, IJob job);
    ICodeSegment indent();
    ICodeSegment unIndent();
    ICodeSegment unIndent(int i);
    boolean isClientGeneratedSegment();
    void setClientGeneratedSegment(boolean b);
    boolean isQuoting();
    void setQuoting(boolean b);
}
