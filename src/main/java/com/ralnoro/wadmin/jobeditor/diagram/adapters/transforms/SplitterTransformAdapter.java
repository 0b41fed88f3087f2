/*
 * Adapts a splitter transform model for the job diagram. It serves cached 16- and 24-pixel icons
 * and their URLs, and declares two output ports: a control port at index 0 and a data port at
 * index 1. Linking a data object to the data port gives the model a new data target with its own
 * row selector, and the same model object backs the property tabs built for the editor. The
 * mappings tab is set up for several target tables, because one splitter feeds many outputs.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.transforms.splitter.SplitterTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.splitter.RowSelectionTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class SplitterTransformAdapter extends
        AbstractDataTransformAdapter
{
    /**
     * This must stay declared above the port description that reads its tooltip. Static fields
     * initialise in source order, so moving it lower would leave it null when that port is built.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(SplitterTransformAdapter.class);

    /**
     * The data output port allows up to Integer.MAX_VALUE links of the default table types, so in
     * practice a splitter can feed any number of target tables.
     */
    private static final IPortDescription SPLITTER_OUTPUT_DATA_PORT =
        PortDescriptionFactory.getInstance().
                createDataOutputPortDescriptionForDataTransform(
                bundle.getString("SplitterTransformAdapter.OutputDataPort.ToolTip.txt"),
                Integer.MAX_VALUE, DEFAULT_TABLE_TYPES);

    /**
     * The array order sets the port indexes that connectToOutput tests: the control port is index
     * 0 and the data port is index 1.
     */
    private static final IPortDescription[] SPLITTER_OUTPUT_PORTS =
            new IPortDescription[]
            {
                DEFAULT_OUTPUT_CONTROL_PORT, SPLITTER_OUTPUT_DATA_PORT
            };

    /**
     * Each icon and URL is looked up once, when the class loads, from the splitter's transform
     * type ID at a fixed pixel size; the getters only hand back these cached values.
     */
    private static final Icon ICON_SMALL =
            AppIconFactory.getAppInstance().
            getIconForTransformation(SplitterTransformModel.getTransformTypeID(),16);
    private static final Icon ICON_MEDIUM =
        AppIconFactory.getAppInstance().
            getIconForTransformation(SplitterTransformModel.getTransformTypeID(),24);
    private static final URL ICON_URL_SMALL =
        AppIconFactory.getAppInstance().getIconURLForTransformation(SplitterTransformModel.getTransformTypeID(),16);
    private static final URL ICON_URL_MEDIUM =
        AppIconFactory.getAppInstance().getIconURLForTransformation(SplitterTransformModel.getTransformTypeID(),24);

    /**
     * This is the same model passed to the superclass, kept here with its splitter type so that
     * target, row-selector and mapping calls can use it directly.
     */
    private SplitterTransformModel m_splitter;

    public SplitterTransformAdapter(
        SplitterTransformModel  splitter)
    {
        super(splitter);
        m_splitter = splitter;
    }

    /**
     * Only sizes 16 and 24 are supported; any other size, for example 32, throws an
     * IllegalArgumentException that names this adapter.
     */
    public Icon getIcon(int size)
    {
        if ( size == 16 )
        {
            return ICON_SMALL;
        }
        else if ( size == 24 )
        {
        	return ICON_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon of size "
                                               + size + " for " + getName());
        }
    }

    /**
     * Uses the same size rule as getIcon: 16 and 24 return cached URLs and any other size throws.
     */
    public URL getIconURL(int size)
    {
        if ( size == 16 )
        {
            return ICON_URL_SMALL;
        }
        else if ( size == 24 )
        {
        	return ICON_URL_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon URL of size "
                                               + size + " for " + getName());
        }
    }

    @Override
    public IPortDescription[] getOutputPortDescriptions()
    {
        return SPLITTER_OUTPUT_PORTS;
    }

    /**
     * Returns true only when a new target was added. A duplicate target, a model that is not a
     * data object, or a port index other than 0 or 1 all return false.
     */
    @Override
    public boolean connectToOutput(
        IObject model,
        int     indexOfPort)
    {
        // Each new data target gets its own row selector.
        if (indexOfPort == 0)
        {
            // A link to the control port is rejected with an exception rather than a false result,
            // so callers must not offer this port for output links.
            throw new IllegalArgumentException("connect to control port not supported");
        }
        else if (indexOfPort == 1)
        {
            if (model instanceof IDataObject)
            {
                // Checking first means a table that is already a target gets no second row
                // selector; connecting it again just returns false.
                if (! m_splitter.containsInDataTargets((IDataObject)model))
                {
                    m_splitter.addRowSelectorAndDataTarget((IDataObject)model);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tabs appear in the order they are added, with the advanced tabs last. If building any tab
     * throws one of the checked exceptions below, the user sees a message and the method returns
     * null, so callers must handle a null result.
     */
    @Override
    public WAPropertyTab[] getPropertyTabs()
    {
        try
        {
            // The settings key "options_tab_transform" chooses which option layout this tab uses.
            OptionsTab tabOptions  = new OptionsTab(m_splitter.getOptionModel(),
                                                    "options_tab_transform",
                                                    false);
            TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_splitter, null, false);

            List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();

            lTabs.add(new GeneralTab(m_splitter));
            lTabs.add(new RowSelectionTab(m_splitter));
            // Passing false builds the mappings tab with the "Properties" settings key prefix
            // defined in createMappingsTab.
            lTabs.add(createMappingsTab(false));
            lTabs.add(tabOptions);
            lTabs.add(tableOptionsTab);
            lTabs.add(new ProcessTab(m_splitter,true,true));
            lTabs.add(new PrePostCodeTab(m_splitter));
            lTabs.add(new ParameterTab(m_splitter));
            lTabs.add(new NotesTab(m_splitter));
            addAdvancedTabs(lTabs,m_splitter,false);
            return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (com.ralnoro.services.ServiceException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (com.ralnoro.storage.exception.ServerConnectionException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (com.ralnoro.metadata.remote.MdException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (java.io.FileNotFoundException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (java.io.IOException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (org.xml.sax.SAXException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        // This is reached only after one of the catch blocks has shown its message.
        return null;
    }

    /**
     * The details flag only changes the where-used settings key prefix: true gives "Details" and
     * false gives "Properties". Every other setting is the same in both cases.
     */
    @Override
    protected WAPropertyTab createMappingsTab(
        boolean details)
    {
        MappingsTab.Configuration config = new MappingsTab.Configuration();

        config.setMultipleTargetTablesEnabled(true);
        config.setExpressionActionsVisible(false);
        // Dragging multiple source columns at once is not supported.
        config.setDragMultipleSourceColumnsEnabled(false);
        // Hides the column at index 4 of the target columns table.
        config.setHiddenColumnsInTargetColumnsTable(new int[] { 4 });
        config.setWhereUsedSettingsKeyPrefix(details ? "Details" : "Properties");

        // A fixed prefix keeps the target table settings for splitters apart from those of other
        // transforms.
        config.setTargetTableSettingsKeyPrefix("Splitter.TargetTable");

        return new MappingsTab(m_splitter, config);
    }

}
