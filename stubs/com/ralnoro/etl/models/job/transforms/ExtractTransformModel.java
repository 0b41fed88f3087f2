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
import com.ralnoro.workspace.Workspace;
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
        java.util.List l = ((Root) omr.acquireOMRObject(this).mdList("Transformations").get(0)).mdList("TransformationSources"); //$NON-NLS-1$ //$NON-NLS-2$
        for (Object o : new java.util.ArrayList(l)) {
            for (Object f : new java.util.ArrayList(((Root) o).mdList("FeatureMaps"))) //$NON-NLS-1$
                Workspace.getMdFactory().deleteMetadataObject((Root) f);
            Workspace.getMdFactory().deleteMetadataObject((Root) o);
        }
        l.clear();
        l.add(BaseSorting.save(omr, getGroupBy()));
        l.add(BaseSorting.save(omr, getOrderBy()));
    }

    /** Reads the step, and its Group By and Order By of the columns of its target tables. */
    public void loadFromOMR(com.ralnoro.etl.models.impl.OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root step = omr.acquireOMRObject(this);
        java.util.List maps = step == null ? java.util.Collections.EMPTY_LIST : step.mdList("Transformations"); //$NON-NLS-1$
        for (Object o : maps.isEmpty() ? maps : ((Root) maps.get(0)).mdList("TransformationSources")) //$NON-NLS-1$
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
