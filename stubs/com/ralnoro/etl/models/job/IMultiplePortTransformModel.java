// Stand-in for the ETL job models: IMultiplePortTransformModel.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;

public interface IMultiplePortTransformModel extends IDataTransform
{
    boolean containsInDataTargets(IDataObject dataObject);
    IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException;
    int[] getSourcePortIndexWithObject(IDataObject dataObject);
    List<ITransformPort<? extends IDataObject>> getSourcePorts();
    String getSourcePortsWithObject(IDataObject dataObject);
    int[] getTargetPortIndexWithObject(IDataObject dataObject);
    List<ITransformPort<? extends IDataObject>> getTargetPorts();
    String getTargetPortsWithObject(IDataObject dataObject);
    void addDataSource(ITransformPort transformPort, IDataObject dataObject);
    void addDataTarget(ITransformPort transformPort, IDataObject dataObject);
    void removeDataTarget(ITransformPort transformPort, IPhysicalTable physicalTable);
}
