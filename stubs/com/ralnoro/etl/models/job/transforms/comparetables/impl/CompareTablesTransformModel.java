// Stand-in for the ETL job models: CompareTablesTransformModel.
package com.ralnoro.etl.models.job.transforms.comparetables.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTables;
import com.ralnoro.etl.models.job.transforms.comparetables.ICompareTablesTransformModel;

public class CompareTablesTransformModel extends AbstractDataTransform implements ICompareTablesTransformModel
{
    public void addColumnsToMissingTable()
    {
    }


    public int[] findInSourcePorts(IPhysicalTable physicalTable)
    {
        return (int[]) (get("findInSourcePorts:" + physicalTable) != null ? get("findInSourcePorts:" + physicalTable) : new int[0]);
    }

    public int[] findInTargetPorts(IPhysicalTable physicalTable)
    {
        return (int[]) (get("findInTargetPorts:" + physicalTable) != null ? get("findInTargetPorts:" + physicalTable) : new int[0]);
    }

    public ICompareTables getCompareTablesObject()
    {
        if (get("CompareTablesObject") == null)
            set("Transform", "CompareTablesObject", com.ralnoro.etl.models.impl.ModelObjects.create(ICompareTables.class, getModel().createIDForNewObject(getID()), getModel()));
        return (ICompareTables) get("CompareTablesObject");
    }

    public CompareTablesPortDescriptionModel[] getInputPortDescriptions()
    {
        return (CompareTablesPortDescriptionModel[]) list("Transform", "InputPortDescriptions", Object.class).toArray(new CompareTablesPortDescriptionModel[0]);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public CompareTablesPortDescriptionModel[] getOutputPortDescriptions()
    {
        return (CompareTablesPortDescriptionModel[]) list("Transform", "OutputPortDescriptions", Object.class).toArray(new CompareTablesPortDescriptionModel[0]);
    }

    public static String getTransformTypeID()
    {
        return "CompareTablesTransformModel";
    }

    public void setComparisonTable(IPhysicalTable physicalTable, boolean b)
    {
        set("Transform", "ComparisonTable:" + physicalTable, b);
    }

    public void setSourceTable(IPhysicalTable physicalTable)
    {
        set("Transform", "SourceTable", physicalTable);
    }

    public void setTargetTable(IPhysicalTable physicalTable, int i)
    {
        set("Transform", "TargetTable:" + physicalTable, i);
    }

    public CompareTablesTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
