// Stand-in for the ETL model framework: IParametersContainer.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IObject;

public interface IParametersContainer extends IObject
{
    boolean hasParameters();
}
