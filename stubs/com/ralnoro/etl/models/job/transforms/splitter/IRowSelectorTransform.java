// Stand-in for the ETL job models: IRowSelectorTransform.
package com.ralnoro.etl.models.job.transforms.splitter;

import com.ralnoro.etl.models.job.IDataTransform;
import java.util.List;

public interface IRowSelectorTransform extends IDataTransform
{
    List getRowSelectorList();
    IRowSelector[] getRowSelectorObjects();
}
