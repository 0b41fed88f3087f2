// Stand-in for the ETL job models: ICodeSegment.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;

public interface ICodeSegment
{
    void addCommentLine(String s);
    void addSourceCode(Object value);
    void clearSourceCode();
    void genGetNumRows(String s, String s1, String s2, boolean b, String s4);
    void genValidvarnameOptionAny(boolean b);
    String getGeneratedCode();
    boolean getIndents();
    IObject getModelObject();
    String getName();
    Object getSubmitToGridEndRSubmit();
    Object getSubmitToGridRSubmit();
    String getSubmitToGridSuffix(boolean b);
    void indent();
    boolean isClientGeneratedSegment();
    boolean isQuoting();
    void setClientGeneratedSegment(boolean b);
    void setQuoting(boolean b);
    void unIndent();
    Object unIndent(int i);
    Object getSubmitToGridSignon(Object value, IJob job);
}
