// Stand-in for the ETL job models: TableMaintenanceTransformModel.
package com.ralnoro.etl.models.job.transforms.tablemaintenance;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import java.util.List;

public class TableMaintenanceTransformModel extends AbstractDataTransform
{
    public void addStatement(TableStatement tableStatement)
    {
        list("Transform", "Statements", Object.class).add(tableStatement);
    }

    /** The tables the transform works on: its sources and targets that are physical tables. */
    public com.ralnoro.etl.models.data.IPhysicalTable[] getAllPhysicalTables()
    {
        List l = new java.util.ArrayList();
        for (Object o : getDataSourceList())
            if (o instanceof com.ralnoro.etl.models.data.IPhysicalTable && !l.contains(o))
                l.add(o);
        for (Object o : getDataTargetList())
            if (o instanceof com.ralnoro.etl.models.data.IPhysicalTable && !l.contains(o))
                l.add(o);
        return (com.ralnoro.etl.models.data.IPhysicalTable[]) l.toArray(new com.ralnoro.etl.models.data.IPhysicalTable[0]);
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }

    public List getStatementList()
    {
        return list("Transform", "Statement", Object.class);
    }

    public List getStatements()
    {
        return list("Transform", "Statements", Object.class);
    }

    public static String getTransformTypeID()
    {
        return "TableMaintenanceTransformModel";
    }

    public TableMaintenanceTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
