// Stand-in for the ETL model framework: IWorkTable.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import java.util.Map;

public interface IWorkTable extends IPhysicalTable
{
    IUIPlacement getUIPlacement();
    IDataTransform[] getConsumerTransforms();
    Map deepCopy(IPhysicalTable to);
}
