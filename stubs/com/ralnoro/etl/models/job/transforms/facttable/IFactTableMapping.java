// Stand-in for the ETL job models: IFactTableMapping.
package com.ralnoro.etl.models.job.transforms.facttable;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;

public interface IFactTableMapping extends IMapping
{
    void createNewTranslationMapping(IColumn column, IColumn column1);
    String getAction();
    IColumn getSourceColumn();
    IColumn getTargetColumn();
    IColumn getTranslationSourceColumn();
    IColumn getTranslationTargetColumn();
    void setAction(String s);
    void setSourceColumn(IColumn column);
    void setTargetColumn(IColumn column);
}
