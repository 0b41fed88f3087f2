// Stand-in for the ETL job models: SQLJoinTransformModel.
package com.ralnoro.etl.models.job.transforms.sql.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseSorting;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLPort;
import com.ralnoro.etl.models.job.transforms.sql.ISQLTransform;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.ModelObjects;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IBooleanExpression;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.ITextOperand;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.ISQLBooleanExpressionContainer;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.workspace.Workspace;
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
        List<IJoin> joins = joins();
        int j = 0;
        for (Object o : savedTransformationSources(omr)) {
            Root map = (Root) o;
            ClauseType sort = ClauseType.GROUPBY.getType().equals(map.mdGet("TransformRole", String.class)) ? ClauseType.GROUPBY //$NON-NLS-1$
                : ClauseType.ORDERBY.getType().equals(map.mdGet("TransformRole", String.class)) ? ClauseType.ORDERBY : null; //$NON-NLS-1$
            if (sort != null) {
                BaseSorting.load(map, (ISorting) getQuery().addClause(sort), getQuery().getSourcesInFrom());
                continue;
            }
            SQLBooleanExpressionClause clause = (SQLBooleanExpressionClause) ("Where".equals(map.mdGet("TransformRole", String.class)) //$NON-NLS-1$ //$NON-NLS-2$
                ? getQuery().addClause(ClauseType.WHERE) : j < joins.size() ? joins.get(j++) : null);
            if (clause instanceof IJoin)
                ((IJoin) clause).setJoinType(map.mdGet("JoinType", String.class)); //$NON-NLS-1$
            for (Object f : clause == null ? java.util.Collections.EMPTY_LIST : map.mdList("FeatureMaps")) { //$NON-NLS-1$
                Root feature = (Root) f;
                IBooleanExpression e = clause.createNewBooleanExpression();
                e.setName(feature.getName());
                e.setLogicalOperator(feature.mdGet("LogicalOperator", String.class)); //$NON-NLS-1$
                e.setOperator(feature.mdGet("Operator", String.class)); //$NON-NLS-1$
                e.setOpenParenthesisCount(feature.mdGet("OpenParenthesisCount", Integer.class)); //$NON-NLS-1$
                e.setClosedParenthesisCount(feature.mdGet("ClosedParenthesisCount", Integer.class)); //$NON-NLS-1$
                e.setLeftOperand(operand(e, feature.mdGet("LeftOperand", String.class))); //$NON-NLS-1$
                e.setRightOperand(operand(e, feature.mdGet("RightOperand", String.class))); //$NON-NLS-1$
                clause.addBooleanExpression(clause.size(), e);
            }
        }
        setChanged(false);
    }

    /** The joins of the From, the top one first, then each one's left side that is a join. */
    private List<IJoin> joins()
    {
        List<IJoin> l = new java.util.ArrayList<IJoin>();
        for (Object o = getQuery().getSourceOfFrom(); o instanceof IJoin; o = ((IJoin) o).getLeftSide())
            l.add((IJoin) o);
        return l;
    }

    /** An operand of the text, whose columns are those of the query's sources it names. */
    private ITextOperand operand(IBooleanExpression e, String sText)
    {
        if (sText == null)
            return null;
        ITextOperand operand = getModel().getObjectFactory().createNewSQLTextOperand(e.getID(), getQuery());
        ITextExpression text = getModel().getObjectFactory().createNewSQLTextExpression(operand.getID(), getQuery());
        List columns = new java.util.ArrayList();
        for (ITable table : getQuery().getSourcesInFrom())
            columns.addAll(java.util.Arrays.asList(table.getColumns()));
        text.setText(sText, columns);
        operand.setTextExpression(text);
        return operand;
    }

    /** Writes the step, and the query's joins (with their type), Where, Group By and Order By, each a ClassifierMap among its map's TransformationSources, their conditions its FeatureMaps. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        List l = clearedTransformationSources(omr);
        for (IJoin join : joins())
            l.add(clause(omr, "Join", join)); //$NON-NLS-1$
        if (getQuery().getWhere() != null)
            l.add(clause(omr, "Where", getQuery().getWhere())); //$NON-NLS-1$
        for (ISorting sorting : new ISorting[] { getQuery().getGroupBy(), getQuery().getOrderBy() })
            if (sorting != null)
                l.add(BaseSorting.save(omr, sorting));
    }

    private static Root clause(com.ralnoro.etl.models.impl.OMRAdapter omr, String sRole, ISQLBooleanExpressionContainer clause) throws java.rmi.RemoteException
    {
        Root map = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), sRole, "ClassifierMap", ""); //$NON-NLS-1$ //$NON-NLS-2$
        map.mdSet("TransformRole", sRole); //$NON-NLS-1$
        if (clause instanceof IJoin)
            map.mdSet("JoinType", ((IJoin) clause).getJoinType()); //$NON-NLS-1$
        try {
            for (Object o : clause.getBooleanExpressionsList()) {
                IBooleanExpression e = (IBooleanExpression) o;
                Root feature = Workspace.getMdFactory().createComplexMetadataObject(omr.getOMRStore(), e.getName(), "FeatureMap", ""); //$NON-NLS-1$ //$NON-NLS-2$
                feature.mdSet("LogicalOperator", e.getLogicalOperator()); //$NON-NLS-1$
                feature.mdSet("Operator", e.getOperator()); //$NON-NLS-1$
                feature.mdSet("OpenParenthesisCount", e.getOpenParenthesisCount()); //$NON-NLS-1$
                feature.mdSet("ClosedParenthesisCount", e.getClosedParenthesisCount()); //$NON-NLS-1$
                if (e.getLeftOperand() != null)
                    feature.mdSet("LeftOperand", e.getLeftOperand().getText(null, false)); //$NON-NLS-1$
                if (e.getRightOperand() != null)
                    feature.mdSet("RightOperand", e.getRightOperand().getText(null, false)); //$NON-NLS-1$
                map.mdList("FeatureMaps").add(feature); //$NON-NLS-1$
            }
        }
        catch (com.ralnoro.etl.models.job.impl.CodegenException e) {
            throw new com.ralnoro.etl.models.ServerException(e.getMessage(), e);
        }
        return map;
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

    /** The join's mappings are those of its query's Select. */
    public List getMappingsList()
    {
        return getQuery().getSelectResults().getMappingsList();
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
