// Stand-in for the ETL model framework: IDatabaseSchema.
package com.ralnoro.etl.models.data;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.other.IServer;

public interface IDatabaseSchema extends IComplexPersistableObject
{
    String getSchemaName();
    void setSchemaName(String s);
    IServer getServer();
    void setServer(IServer server);
}
