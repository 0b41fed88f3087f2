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
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.ModelObjects;
import com.ralnoro.etl.models.other.IServer;
import java.util.List;

public class SQLJoinTransformModel extends AbstractDataTransform implements ISQLTransform
{
    /**
     * The data object becomes a source of the join, under the alias, on the diagram's input port i
     * (port 0 being the control port): a source table of the query, joined to what the From read so far.
     */
    public void addAliasedDataSource(int i, Object value, String s)
    {
        joinSource(i, value, s);
        addDataSource((IDataObject) value);
    }

    private void joinSource(int i, Object value, String s)
    {
        ISourceTable source = getModel().getObjectFactory().createNewSQLSourceTable(getID());
        source.setAliasedTable((IPhysicalTable) value);
        source.setAliasName(s);
        source.setName(((IPhysicalTable) value).getName());
        IQuery query = getQuery();
        query.getQuerySourceTableList().add(source);
        if (query.getSourceOfFrom() == null)
            query.setSourceOfFrom(source);
        else
            query.setSourceOfFrom(query.createAJoin(query.getSourceOfFrom(), source, JoinType.INNERJOIN.getJoinType()));
        while (getPortDescriptionList().size() < i)
            addInput();
        getPortDescriptions()[i - 1].setObject(source);
        getPortDescriptions()[i - 1].setName(s);
    }

    /** Reads the step; its sources come back as the query's source tables, on their ports, joined in their order. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        for (int i = 0; i < getDataSourceList().size(); i++)
            joinSource(i + 1, getDataSourceList().get(i), ((IPhysicalTable) getDataSourceList().get(i)).getTableName(false));
        setChanged(false);
    }

    /** One more source port. */
    public void addInput()
    {
        ISQLPort port = ModelObjects.create(ISQLPort.class, getModel().createIDForNewObject(getID()), getModel());
        list("Transform", "PortDescription", Object.class).add(port);
    }

    /** The index of the source port that reads the table, or -1. */
    public int findInSourcePort(IPhysicalTable physicalTable)
    {
        ISQLPort[] aPorts = getPortDescriptions();
        for (int i = 0; i < aPorts.length; i++)
            if (aPorts[i].getObject() instanceof ISourceTable && ((ISourceTable) aPorts[i].getObject()).getAliasedTable() == physicalTable)
                return i;
        return -1;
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
        return (ISQLPort[]) getPortDescriptionList().toArray(new ISQLPort[0]);
    }

    /** The join's query, made on first use. */
    public IQuery getQuery()
    {
        if (get("Query") == null) {
            Subquery query = (Subquery) getModel().getObjectFactory().createNewSQLSubquery(getID());
            query.setTransformModel(this);
            put("Query", query);
        }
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

    /** A table can be read by the query. */
    public boolean isValidAsSourceTable(IDataObject dataObject)
    {
        return dataObject instanceof IPhysicalTable;
    }

    /** The source table on the diagram's input port i leaves the query and the transformation's sources. */
    public void removeQuerySourceTable(int i)
    {
        ISQLPort port = getPortDescriptions()[i - 1];
        if (port.getObject() instanceof ISourceTable) {
            getQuery().removeQuerySourceTable((ISourceTable) port.getObject());
            removeDataSource(((ISourceTable) port.getObject()).getAliasedTable());
        }
        port.setObject(null);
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
        getPortDescriptions()[i - 1].setName(s);
    }

    /** A join starts with two source ports, which are no edit of the job. */
    public SQLJoinTransformModel(String sID, IModel model)
    {
        super(sID, model);
        boolean bUndo = ((BaseModel) model).isUndoSupported();
        ((BaseModel) model).setUndoSupported(false);
        addInput();
        addInput();
        ((BaseModel) model).setUndoSupported(bUndo);
    }

}
