// Stand-in for the ETL job models: IDataObjectPlacements.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import java.util.List;

public interface IDataObjectPlacements extends IObject
{
    List getUIPlacements();
}
