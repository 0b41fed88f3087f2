// Stand-in for the ETL job models: ISCDType1TransformModel.
package com.ralnoro.etl.models.job.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;

public interface ISCDType1TransformModel extends ISCDTransformModel
{
    void addColumnsToSpecialWorkTables();
    ICompareTables getCompareTablesObject();
    String getNewGenerateKeyExpressionText();
    boolean hasSurrogateKey();
    void setGenerateKeyColumn(IColumn column);
    void setHasSurrogateKey(boolean b);
    void setNewGenerateKeyExpressionText(String s);
}
