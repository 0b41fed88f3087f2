// Stand-in for the ETL job models: SQLSetOperatorsTransformModel.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISetOperator;
import com.ralnoro.etl.models.other.IServer;
import java.util.List;

public class SQLSetOperatorsTransformModel extends AbstractDataTransform implements ISQLTransform
{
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

    public IQuery getQuery()
    {
        return (IQuery) get("Query");
    }

    public IServer getServerForStep(IServer server)
    {
        return (IServer) get("ServerForStep:" + server);
    }

    public List getSetOperatorsList()
    {
        return list("Transform", "SetOperators", Object.class);
    }

    public void getTransformSetup(ICodeSegment codeSegment, boolean b, boolean b2)
    {
    }

    public static String getTransformTypeID()
    {
        return "SQLSetOperatorsTransformModel";
    }

    public boolean isPassThru()
    {
        return Boolean.TRUE.equals(get("PassThru"));
    }

    public boolean isValidAsSourceTable(IDataObject dataObject)
    {
        return Boolean.TRUE.equals(get("ValidAsSourceTable:" + dataObject));
    }

    public void moveDown(IQuery query, ISetOperator setOperator)
    {
    }

    public void moveUp(IQuery query, ISetOperator setOperator)
    {
    }

    public void removeConnectedSource(ITable table)
    {
        list("Transform", "ConnectedSources", Object.class).remove((Object) table);
    }

    public void setCreateDescription(String s)
    {
        set("Transform", "CreateDescription", s);
    }

    public SQLSetOperatorsTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
