// Stand-in for the ETL job models: GeneratedTransformModel.
package com.ralnoro.etl.models.job.transforms;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IGeneratedTransformDefinition;
import com.ralnoro.etl.models.job.IGeneratedTransformPort;
import com.ralnoro.etl.models.job.IGeneratedTransformTemplate;
import com.ralnoro.etl.models.job.IMultiplePortTransformModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.GeneratedTransformTemplate;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import java.util.List;

public class GeneratedTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel
{
    /**
     * A new plug-in's step without a name is named after the plug-in's class: a ...loader.TableLoader step is "TableLoader";
     * its options are those of its plug-in's step XML, with their defaults.
     */
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
        String sClass = (String) get("Class"); //$NON-NLS-1$
        if (getName() == null && sClass != null)
            setName(sClass.substring(sClass.lastIndexOf('.') + 1));
        if (getTemplate() instanceof GeneratedTransformTemplate)
            ((java.util.Map) optionModel().getPromptValues()).putAll(((GeneratedTransformTemplate) getTemplate()).getOptions());
    }

    /** Writes the step and its options. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        optionModel().saveToOMR(omr.acquireOMRObject(this));
    }


    public String getHelpClass()
    {
        return (String) get("HelpClass");
    }

    public String getHelpId()
    {
        return (String) get("HelpId");
    }

    public String getHelpProduct()
    {
        return (String) get("HelpProduct");
    }

    public int getMaximumSourceTableCount()
    {
        return get("MaximumSourceTableCount") instanceof Number ? ((Number) get("MaximumSourceTableCount")).intValue() : 0;
    }

    public int getMaximumTargetTableCount()
    {
        return get("MaximumTargetTableCount") instanceof Number ? ((Number) get("MaximumTargetTableCount")).intValue() : 0;
    }

    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return optionModel();
    }


    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "SourcePorts", Object.class);
    }



    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "TargetPorts", Object.class);
    }


    /** A plug-in's step has the data ports of the plug-in's step XML (its getXML), made when first asked for. */
    public IGeneratedTransformTemplate getTemplate()
    {
        for (Object plugin : Workspace.getWorkspace().getPluginLoader().getPlugins(TransformInterface.class))
            if (get("Template") == null && ((TransformInterface) plugin).getTransformClass().equals(get("Class"))) //$NON-NLS-1$ //$NON-NLS-2$
                put("Template", new GeneratedTransformTemplate(((TransformInterface) plugin).getXML(), getDataSourceList(), getDataTargetList())); //$NON-NLS-1$
        return (IGeneratedTransformTemplate) get("Template"); //$NON-NLS-1$
    }

    /** Reads the step and the plug-in class that its Class property names. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root step = omr.acquireOMRObject(this);
        for (Object prop : step == null ? List.of() : step.mdList("Properties")) //$NON-NLS-1$
            if ("Class".equalsIgnoreCase(((Root) prop).mdGet("PropertyName", String.class))) //$NON-NLS-1$ //$NON-NLS-2$
                put("Class", ((Root) prop).mdGet("DefaultValue", String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        if (step != null && getTemplate() instanceof GeneratedTransformTemplate) { // the options among the step's properties
            optionModel().loadFromOMR(step);
            optionModel().retain(((GeneratedTransformTemplate) getTemplate()).getOptions().keySet());
        }
    }

    /** The class of the plug-in that the step is of, which its Class property names; a copy of the step is made of it. */
    public String getTransformClass()
    {
        return (String) get("Class"); //$NON-NLS-1$
    }

    /** The transformation the step is of: its Prototype; a plug-in's step has the Prototype of its plug-in's step template. */
    public SimpleObject getTransformDefinition()
    {
        return (SimpleObject) (get("TransformDefinition") == null && get("Class") != null ? getTemplate() : get("TransformDefinition")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static String getTransformTypeID()
    {
        return "GeneratedTransformModel";
    }


    /** Puts the table on the template's port and makes it a source of the transform. */
    public void addDataSource(IGeneratedTransformPort port, IPhysicalTable table)
    {
        port.setTable(table);
        addDataSource(table);
    }

    public void removeDataSource(IGeneratedTransformPort port, IPhysicalTable table)
    {
        if (port.getTable() == table)
            port.setTable(null);
        removeDataSource(table);
    }

    /** Puts the table on the template's port and makes it a target of the transform. */
    public void addDataTarget(IGeneratedTransformPort port, IPhysicalTable table)
    {
        port.setTable(table);
        addDataTarget(table);
    }

    public void removeDataTarget(IGeneratedTransformPort port, IPhysicalTable table)
    {
        if (port.getTable() == table)
            port.setTable(null);
        removeDataTarget(table);
    }

    public void setTransformDefinition(IGeneratedTransformDefinition generatedTransformDefinition)
    {
        set("Transform", "TransformDefinition", generatedTransformDefinition);
    }

    public GeneratedTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
