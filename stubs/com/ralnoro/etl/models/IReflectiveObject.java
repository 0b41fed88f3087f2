// Stand-in for the ETL model framework: IReflectiveObject, a model object that holds its metadata object.
package com.ralnoro.etl.models;

import com.ralnoro.metadata.remote.Root;

public interface IReflectiveObject extends IObject
{
    Root getOMRObject();
}
