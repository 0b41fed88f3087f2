/*
 * Adapts a mining results transform model to the job diagram by supplying its icons and the tabs
 * of its properties dialog. The tab list is built inside one try block. If any of the caught
 * checked exceptions occurs, a message is shown and getPropertyTabs returns null instead of a
 * partial list, so callers must handle a null result. The mappings tab is built separately with
 * target tables locked and its own help topic.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.miningresults.impl.MiningResultsTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.miningresults.MiningResultAttributesTab;
import com.ralnoro.wadmin.transforms.miningresults.MiningResultSelectorTab;
import com.ralnoro.wadmin.transforms.miningresults.MiningResultTargetColumnsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * MiningResultsTransformAdapter  is the diagram adapter for MiningResults transformations.
 */
public class MiningResultsTransformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Built once at class load from the transform type ID at sizes 16 and 24, the only sizes that
     * getIcon and getIconURL serve.
     */
    private static final Icon ICON_SMALL =
        AppIconFactory.getAppInstance().getIconForTransformation(MiningResultsTransformModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM =
        AppIconFactory.getAppInstance().getIconForTransformation(MiningResultsTransformModel.getTransformTypeID(), 24);
    private static final URL ICON_URL_SMALL =
        AppIconFactory.getAppInstance().getIconURLForTransformation(MiningResultsTransformModel.getTransformTypeID(), 16);

    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(MiningResultsTransformModel.getTransformTypeID(), 24);
    
    /**
     * The same object that the constructor passes to super, kept with its concrete type so that
     * the tabs and getOptionModel can reach it directly.
     */
    private MiningResultsTransformModel m_MiningResults;

    /**
     * Constructor.
     *
     * @param transform the SAS ETL Studio MiningResults  transform.
     */
    public MiningResultsTransformAdapter(MiningResultsTransformModel transform)
    {
        super(transform);
        m_MiningResults = transform;
    }

    /**
     * Get the tabs for the WA properties dialog.
     */
    public WAPropertyTab[] getPropertyTabs()
    {
        try
        {
            // The options and table options tabs are built before the list exists. If either
            // fails, nothing is added and control goes straight to a catch block.
            OptionsTab tabOptions = new OptionsTab ( m_MiningResults.getOptionModel(), "options_tab_transform", false );
            TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_MiningResults, null, false);

            // Insertion order is the display order: the general, selector, attributes and mappings
            // tabs come first, then target columns, the two option tabs, and the process, code,
            // parameter and notes tabs.
            List lTabs = new ArrayList();

            lTabs.add(new GeneralTab(m_MiningResults));
            lTabs.add(new MiningResultSelectorTab(m_MiningResults));
            lTabs.add(new MiningResultAttributesTab(m_MiningResults));
            lTabs.add(createMappingsTab(false));
            lTabs.add(new MiningResultTargetColumnsTab(m_MiningResults));
            lTabs.add(tabOptions);           
            lTabs.add(tableOptionsTab);
            lTabs.add(new ProcessTab(m_MiningResults, true, true));
            lTabs.add(new PrePostCodeTab(m_MiningResults));
            lTabs.add(new ParameterTab(m_MiningResults));
            lTabs.add(new NotesTab(m_MiningResults));

            // Advanced tabs are appended last, after NotesTab.
            addAdvancedTabs(lTabs, m_MiningResults, false);

            return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (ServiceException e)
        {
            // Service exceptions go through their own display routine; every other caught
            // exception shows only its localized message.
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (ServerConnectionException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (MdException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so this catch must stay above
            // the IOException one, or the compiler rejects the later catch as unreachable.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (IOException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (ParserConfigurationException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (SAXException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        // Reached only after one of the catches has shown a message; the caller gets null, not an
        // empty array.
        return null;
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getIcon(int)
     */
    public Icon getIcon(int size)
    {
        // Only 16 and 24 are accepted; a request for 32 throws an exception that includes
        // getName().
        if (size == 16)
        {
            return ICON_SMALL;
        }
        else if (size == 24)
        {
            return ICON_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IObjectAdapter#getIconURL(int)
     */
    public URL getIconURL(int size)
    {
        if (size == 16)
        {
            return ICON_URL_SMALL;
        }
        else if (size == 24)
        {
            return ICON_URL_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
    }

    /**
     * Create a MappingsTab for this transform.
     *
     * @param details using the 'Details' tab of the node
     */
    protected WAPropertyTab createMappingsTab(boolean details)
    {
        // Target tables cannot be edited in this mappings tab, and its propagation actions setting
        // is fixed to 1.
        MappingsTab.Configuration config = new MappingsTab.Configuration();
        config.setTargetTablesEditable(false);
        config.setPropagationActionsVisible(1);
        WAPropertyTab mappingTab = new MappingsTab(m_MiningResults, config);
        // The help product and topic select the help page that this mappings tab opens.
        mappingTab.setHelpProduct("wdb");
        mappingTab.setHelpTopic("mapping_tab_mresults");
        return mappingTab;
    }
}
