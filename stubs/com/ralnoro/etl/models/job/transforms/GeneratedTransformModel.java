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
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.services.information.metadata.prompt.PromptsPersistUtil;
import java.util.List;

public class GeneratedTransformModel extends AbstractDataTransform implements IMultiplePortTransformModel
{
    /** A new step is named as its transformation; a plug-in's step takes the options of its step XML, with their defaults. */
    public void addDefaultSettings() throws java.rmi.RemoteException
    {
        super.addDefaultSettings();
        if (getTemplate() instanceof GeneratedTransformTemplate)
            for (Object o : ((GeneratedTransformTemplate) getTemplate()).getOptions().entrySet())
                ((com.ralnoro.etl.models.prompts.impl.OptionModel.Values) optionModel().getPromptValues()).read(((java.util.Map.Entry) o).getKey(), ((java.util.Map.Entry) o).getValue());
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

    /** The step's options: the prompts of its generated transformation, each with the value set on the step, else the prompt's default. */
    public IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException
    {
        return promptOptions();
    }

    private com.ralnoro.etl.models.prompts.impl.OptionModel promptOptions()
    {
        com.ralnoro.etl.models.prompts.impl.OptionModel.Values values = (com.ralnoro.etl.models.prompts.impl.OptionModel.Values) optionModel().getPromptValues();
        Root prototype = prototype();
        for (Object o : prototype == null ? List.of() : PromptsPersistUtil.getPromptGroupFromOMRObject(prototype, null).getPromptDefinitions(true)) {
            PromptDefinitionInterface prompt = (PromptDefinitionInterface) o;
            if (!values.containsKey(prompt.getPromptName()))
                values.read(prompt.getPromptName(), prompt.isDefaultValueSet() ? String.valueOf(prompt.getDefaultValue()) : null);
        }
        return optionModel();
    }

    /** The generated transformation (its Prototype) whose Class property names the step's class; null for a plug-in's step. */
    private Root prototype()
    {
        for (Object o : com.ralnoro.metadata.remote.MdRepository.get().getObjects())
            if (o instanceof com.ralnoro.metadata.remote.Prototype && get("Class") != null && get("Class").equals(classOf((Root) o))) //$NON-NLS-1$ //$NON-NLS-2$
                return (Root) o;
        return null;
    }


    public List<ITransformPort<? extends IDataObject>> getSourcePorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "SourcePorts", Object.class);
    }



    public List<ITransformPort<? extends IDataObject>> getTargetPorts()
    {
        return (List<ITransformPort<? extends IDataObject>>) list("Transform", "TargetPorts", Object.class);
    }


    /** A plug-in's (or a generated transformation's) step has the data ports of its step XML (its getXML), made when first asked for. */
    public IGeneratedTransformTemplate getTemplate()
    {
        List plugins = new java.util.ArrayList(Workspace.getWorkspace().getPluginLoader().getPlugins(TransformInterface.class));
        plugins.add(TransformManager.getInstance().getTransform((String) get("Class"))); // a generated transformation, listed there only //$NON-NLS-1$
        for (Object plugin : plugins)
            if (get("Template") == null && plugin != null && ((TransformInterface) plugin).getXML() != null && ((TransformInterface) plugin).getTransformClass().equals(get("Class"))) //$NON-NLS-1$ //$NON-NLS-2$
                put("Template", new GeneratedTransformTemplate(((TransformInterface) plugin).getXML(), getDataSourceList(), getDataTargetList())); //$NON-NLS-1$
        return (IGeneratedTransformTemplate) get("Template"); //$NON-NLS-1$
    }

    /** Reads the step and the plug-in class that its Class property names. */
    public void loadFromOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.loadFromOMR(omr);
        Root step = omr.acquireOMRObject(this);
        put("Class", classOf(step)); //$NON-NLS-1$
        if (step != null)
            optionModel().loadFromOMR(step);
    }

    /** Writes the step and, as its options, the values of its transformation's prompts. */
    public void saveToOMR(OMRAdapter omr) throws java.rmi.RemoteException
    {
        super.saveToOMR(omr);
        promptOptions().saveToOMR(omr.acquireOMRObject(this));
    }

    /** The class that the Class property of the step (or prototype) names. */
    private static String classOf(Root mdo)
    {
        for (Object prop : mdo == null ? List.of() : mdo.mdList("Properties")) //$NON-NLS-1$
            if ("Class".equalsIgnoreCase(((Root) prop).mdGet("PropertyName", String.class))) //$NON-NLS-1$ //$NON-NLS-2$
                return ((Root) prop).mdGet("DefaultValue", String.class); //$NON-NLS-1$
        return null;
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

    /** The step is of the generated transformation: it keeps the transformation's class (the GUID of its Class property), as a step dropped from its Transformations tree entry does. */
    public void setTransformDefinition(IGeneratedTransformDefinition generatedTransformDefinition)
    {
        set("Transform", "TransformDefinition", generatedTransformDefinition);
        put("Class", classOf((Root) com.ralnoro.metadata.remote.MdRepository.get().getObject(generatedTransformDefinition.getID()))); //$NON-NLS-1$
    }

    public GeneratedTransformModel(String sID, IModel model)
    {
        super(sID, model);
    }

}
