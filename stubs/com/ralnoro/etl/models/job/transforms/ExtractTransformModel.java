// Stand-in for the ETL job models: ExtractTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.job.transforms.common.IGroupBy;
import com.ralnoro.etl.models.job.transforms.common.IOrderBy;
import com.ralnoro.etl.models.job.transforms.common.ISorting;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseSorting;
import com.ralnoro.etl.models.job.transforms.sql.impl.ClauseType;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class ExtractTransformModel extends AbstractDataTransform
{
    public IGroupBy getGroupBy()
    {
        if (get("GroupBy") == null)
            set("Transform", "GroupBy", getModel().getObjectFactory().createNewSQLGroupBy(getID()));
        return (IGroupBy) get("GroupBy");
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public IOrderBy getOrderBy()
    {
        if (get("OrderBy") == null)
            set("Transform", "OrderBy", getModel().getObjectFactory().createNewSQLOrderBy(getID()));
        return (IOrderBy) get("OrderBy");
    }

    public IRowSelector getRowSelector()
    {
        if (get("RowSelector") == null)
            set("Transform", "RowSelector", new com.ralnoro.etl.models.job.transforms.splitter.RowSelector(getModel().createIDForNewObject(getID()), getModel(), this));
        return (IRowSelector) get("RowSelector");
    }


    /** Writes the step, and its Group By and Order By, each a ClassifierMap among its map's TransformationSources. */
    public void saveToOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        java.util.List l = clearedTransformationSources(omr);
        l.add(BaseSorting.save(omr, getGroupBy()));
        l.add(BaseSorting.save(omr, getOrderBy()));
    }

    /** Reads the step, and its Group By and Order By of the columns of its target tables. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        for (Object o : savedTransformationSources(omr))
            BaseSorting.load((Root) o, ClauseType.GROUPBY.getType().equals(((Root) o).mdGet("TransformRole", String.class)) ? (ISorting) getGroupBy() : getOrderBy(), getTargetTables()); //$NON-NLS-1$
        setChanged(false);
    }

    public static String getTransformTypeID()
    {
        return "ExtractTransformModel";
    }

    public boolean isQuotingNeeded()
    {
        return Boolean.TRUE.equals(get("QuotingNeeded"));
    }

    public ExtractTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
