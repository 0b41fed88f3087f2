// Stand-in for the ETL job models: WaitForCompletionTransformModel.
package com.ralnoro.etl.models.job.transforms.waitforcompletion;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import java.util.List;

public class WaitForCompletionTransformModel extends AbstractDataTransform implements com.ralnoro.etl.models.job.IMultiplePortTransformModel
{

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return (IPromptModel) get("OptionModel");
    }

    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return list("Transform", "SourcePorts", ITransformPort.class);
    }

    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return list("Transform", "TargetPorts", ITransformPort.class);
    }

    public int[] getSourcePortIndexWithObject(IDataObject dataObject) { return indexesWithObject(getSourcePorts(), dataObject); }
    public int[] getTargetPortIndexWithObject(IDataObject dataObject) { return indexesWithObject(getTargetPorts(), dataObject); }
    public String getSourcePortsWithObject(IDataObject dataObject) { return numbersWithObject(getSourcePorts(), dataObject); }
    public String getTargetPortsWithObject(IDataObject dataObject) { return numbersWithObject(getTargetPorts(), dataObject); }

    /** The indexes of the ports that hold the object. */
    private static int[] indexesWithObject(List<ITransformPort<? extends IDataObject>> ports, IDataObject dataObject)
    {
        List<Integer> l = new java.util.ArrayList<Integer>();
        for (int i = 0; i < ports.size(); i++)
            if (ports.get(i).getObject() == dataObject)
                l.add(i);
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = l.get(i);
        return a;
    }

    /** The numbers (from 1) of the ports that hold the object, comma separated. */
    private static String numbersWithObject(List<ITransformPort<? extends IDataObject>> ports, IDataObject dataObject)
    {
        StringBuffer sb = new StringBuffer();
        for (int i : indexesWithObject(ports, dataObject))
            sb.append(sb.length() > 0 ? ", " : "").append(i + 1); //$NON-NLS-1$ //$NON-NLS-2$
        return sb.toString();
    }

    public static String getTransformTypeID()
    {
        return "WaitForCompletionTransformModel";
    }

    public WaitForCompletionTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
