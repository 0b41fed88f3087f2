// Stand-in for the ETL model framework: BaseDatabaseSchema, the model object behind IDatabaseSchema.
package com.ralnoro.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IDatabaseSchema;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.other.IServer;

public class BaseDatabaseSchema extends BaseObject implements IDatabaseSchema
{
    public BaseDatabaseSchema(String sID, IModel model) { super(sID, model); }
    public String getSchemaName() { return getString("SchemaName"); }
    public void setSchemaName(String s) { set("DatabaseSchema", "SchemaName", s); }
    public IServer getServer() { return (IServer) get("Server"); }
    public void setServer(IServer server) { set("DatabaseSchema", "Server", server); }
}
