// Stand-in for the ETL job models: ICompareTablesTransformModel.
package com.ralnoro.etl.models.job.transforms.comparetables;

import com.ralnoro.etl.models.job.IDataTransform;

public interface ICompareTablesTransformModel extends IDataTransform
{
    void addColumnsToMissingTable();
    ICompareTables getCompareTablesObject();
}
