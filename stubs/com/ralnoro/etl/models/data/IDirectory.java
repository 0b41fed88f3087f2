// Stand-in for the ETL model framework: IDirectory.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;

public interface IDirectory extends IComplexPersistableObject
{
    String getDirectoryName();
    void setDirectoryName(String s);
    String getDirectoryRole();
    void setDirectoryRole(String s);
}
