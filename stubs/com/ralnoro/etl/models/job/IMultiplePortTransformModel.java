// Stand-in for the ETL job models: IMultiplePortTransformModel.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;

public interface IMultiplePortTransformModel extends IDataTransform
{
    boolean containsInDataTargets(IDataObject dataObject);
    IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException;
    List<ITransformPort<? extends IDataObject>> getSourcePorts();
    List<ITransformPort<? extends IDataObject>> getTargetPorts();
    void addDataSource(ITransformPort transformPort, IDataObject dataObject);
    void addDataTarget(ITransformPort transformPort, IDataObject dataObject);
    void removeDataTarget(ITransformPort transformPort, IDataObject dataObject);

    /** The indexes of the source ports that hold the object. */
    default int[] getSourcePortIndexWithObject(IDataObject dataObject)
    {
        return portIndexesWithObject(getSourcePorts(), dataObject);
    }

    /** The source ports that hold the object. */
    default ITransformPort[] getSourcePortsWithObject(IDataObject dataObject)
    {
        return portsWithObject(getSourcePorts(), dataObject);
    }

    /** The indexes of the target ports that hold the object. */
    default int[] getTargetPortIndexWithObject(IDataObject dataObject)
    {
        return portIndexesWithObject(getTargetPorts(), dataObject);
    }

    /** The target ports that hold the object. */
    default ITransformPort[] getTargetPortsWithObject(IDataObject dataObject)
    {
        return portsWithObject(getTargetPorts(), dataObject);
    }

    private static int[] portIndexesWithObject(List<ITransformPort<? extends IDataObject>> ports, IDataObject dataObject)
    {
        int n = 0;
        int[] a = new int[ports.size()];
        for (int i = 0; i < ports.size(); i++)
            if (ports.get(i).getObject() == dataObject)
                a[n++] = i;
        return java.util.Arrays.copyOf(a, n);
    }

    private static ITransformPort[] portsWithObject(List<ITransformPort<? extends IDataObject>> ports, IDataObject dataObject)
    {
        int[] a = portIndexesWithObject(ports, dataObject);
        ITransformPort[] aPorts = new ITransformPort[a.length];
        for (int i = 0; i < a.length; i++)
            aPorts[i] = ports.get(a[i]);
        return aPorts;
    }
}
