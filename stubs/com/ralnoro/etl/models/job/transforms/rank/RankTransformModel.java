// Stand-in for the ETL job models: RankTransformModel.
package com.ralnoro.etl.models.job.transforms.rank;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

public class RankTransformModel extends AbstractDataTransform
{
    public void addRankMapping(IColumn column, IColumn column1)
    {
        list("Transform", "RankMappings", Object.class).add(column);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public IColumn[] getSelectedRankNumericColumns()
    {
        return (IColumn[]) list("Transform", "SelectedRankNumericColumns", Object.class).toArray(new IColumn[0]);
    }

    public IColumn[] getSelectedVarNumericColumns()
    {
        return (IColumn[]) list("Transform", "SelectedVarNumericColumns", Object.class).toArray(new IColumn[0]);
    }

    public IColumn[] getSourceNumericColumns()
    {
        return (IColumn[]) list("Transform", "SourceNumericColumns", Object.class).toArray(new IColumn[0]);
    }

    public IColumn[] getTargetNumericColumns()
    {
        return (IColumn[]) list("Transform", "TargetNumericColumns", Object.class).toArray(new IColumn[0]);
    }

    public static String getTransformTypeID()
    {
        return "RankTransformModel";
    }

    public void removeRankMappings()
    {
    }

    public RankTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

    /** The columns the rows are sorted by before they are ranked. */
    public com.ralnoro.etl.models.job.transforms.common.ISorting getSorting()
    {
        if (get("Sorting") == null)
            set("Transform", "Sorting", new com.ralnoro.etl.models.job.transforms.common.impl.BaseSorting(getModel().createIDForNewObject(getID()), getModel()));
        return (com.ralnoro.etl.models.job.transforms.common.ISorting) get("Sorting");
    }
}
