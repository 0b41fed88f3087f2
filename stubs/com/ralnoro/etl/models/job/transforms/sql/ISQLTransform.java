// Stand-in for the ETL job models: ISQLTransform.
package com.ralnoro.etl.models.job.transforms.sql;

import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.other.IServer;

public interface ISQLTransform extends IDataTransform
{
    com.ralnoro.etl.models.data.IDataObject getDataTarget();
    String getGeneratedCode(ICodeSegment codeSegment, boolean b);
    String getGeneratedDefaultParameterCode(ICodeSegment codeSegment);
    IQuery getQuery();
    IServer getServerForStep(IServer server);
    void getTransformSetup(ICodeSegment codeSegment, boolean b, boolean b2);
    boolean isPassThru();
    String getCreateDescription();
    void setCreateDescription(String s);
}
