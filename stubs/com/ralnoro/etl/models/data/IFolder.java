// Stand-in for the ETL model framework: IFolder.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IFolder extends IComplexPersistableObject
{
    com.ralnoro.services.information.metadata.PathUrl getPathUrl();
}
