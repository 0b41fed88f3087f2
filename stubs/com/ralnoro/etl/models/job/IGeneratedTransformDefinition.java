// Stand-in for the ETL job models: IGeneratedTransformDefinition.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.OMRAdapter;

public interface IGeneratedTransformDefinition extends IObject
{
    void loadFromOMR(OMRAdapter oMRAdapter) throws java.rmi.RemoteException;
    com.ralnoro.util.UsageVersion CURRENT_VERSION = new com.ralnoro.util.UsageVersion(1, 0);
}
