// Stand-in for the ETL job models: SQLJoinTransformModel.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLPort;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.other.IServer;
import java.util.List;

public class SQLJoinTransformModel extends AbstractDataTransform implements ISQLTransform
{
    /** The data object becomes a source of the join, under the alias. */
    public void addAliasedDataSource(int i, Object value, String s)
    {
        list("Transform", "AliasedDataSources", Object.class).add(value);
        addDataSource((IDataObject) value);
    }

    public void addInput()
    {
    }

    public int findInSourcePort(IPhysicalTable physicalTable)
    {
        return get("findInSourcePort:" + physicalTable) instanceof Number ? ((Number) get("findInSourcePort:" + physicalTable)).intValue() : 0;
    }

    public String getCreateDescription()
    {
        return (String) get("CreateDescription");
    }

    /** The table the query's rows go to: the transform's first data target. */
    public com.ralnoro.etl.models.data.IDataObject getDataTarget()
    {
        return getDataTargetList().isEmpty() ? null : (com.ralnoro.etl.models.data.IDataObject) getDataTargetList().get(0);
    }

    public String getGeneratedCode(ICodeSegment codeSegment, boolean b)
    {
        return (String) get("GeneratedCode:" + codeSegment);
    }

    public String getGeneratedDefaultParameterCode(ICodeSegment codeSegment)
    {
        return (String) get("GeneratedDefaultParameterCode:" + codeSegment);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public List getPortDescriptionList()
    {
        return list("Transform", "PortDescription", Object.class);
    }

    public ISQLPort[] getPortDescriptions()
    {
        return (ISQLPort[]) list("Transform", "PortDescriptions", Object.class).toArray(new ISQLPort[0]);
    }

    /** The join's query, made on first use. */
    public IQuery getQuery()
    {
        if (get("Query") == null)
            put("Query", getModel().getObjectFactory().createNewSQLSubquery(getID()));
        return (IQuery) get("Query");
    }

    public IServer getServerForStep(IServer server)
    {
        return (IServer) get("ServerForStep:" + server);
    }

    public void getTransformSetup(ICodeSegment codeSegment, boolean b, boolean b2)
    {
    }

    public static String getTransformTypeID()
    {
        return "SQLJoinTransformModel";
    }

    public boolean isAutoJoinEnabled()
    {
        return Boolean.TRUE.equals(get("AutoJoinEnabled"));
    }

    public boolean isPassThru()
    {
        return Boolean.TRUE.equals(get("PassThru"));
    }

    public boolean isValidAsSourceTable(IDataObject dataObject)
    {
        return Boolean.TRUE.equals(get("ValidAsSourceTable:" + dataObject));
    }

    public void removeQuerySourceTable(int i)
    {
        list("Transform", "QuerySourceTables", Object.class).remove(i);
    }

    public void setAutoJoinEnabled(boolean b)
    {
        set("Transform", "AutoJoinEnabled", b);
    }

    public void setCreateDescription(String s)
    {
        set("Transform", "CreateDescription", s);
    }

    public void updatePortDescriptionName(int i, String s)
    {
    }

    public SQLJoinTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
