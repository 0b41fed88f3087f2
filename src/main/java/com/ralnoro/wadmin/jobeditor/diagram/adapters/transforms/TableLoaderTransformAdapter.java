/*
 * Adapts a table loader transform model for the job diagram. It serves cached 16- and 24-pixel
 * icons and their URLs, and it builds the loader's property tabs from the model given to the
 * constructor. Any size other than 16 or 24 throws an exception. If building the tabs fails, the
 * user is shown a message and null is returned instead of a tab array.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.TableLoaderTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.loader.TableLoader42LoadTechniquePropertyTab;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * The adapter class for the table data loader.
 */
public class TableLoaderTransformAdapter extends
        AbstractDataTransformAdapter
{

    /**
     * The icons and URLs are looked up once, when the class loads, from the loader's transform
     * type ID at a fixed size; the getters return these cached values.
     */
    private static final Icon ICON_SMALL =
            AppIconFactory.getAppInstance().
                getIconForTransformation(TableLoaderTransformModel.getTransformTypeID(),16);
    private static final Icon ICON_MEDIUM =
        AppIconFactory.getAppInstance().
            getIconForTransformation(TableLoaderTransformModel.getTransformTypeID(),24);
    private static final URL ICON_URL_SMALL =
        AppIconFactory.getAppInstance().getIconURLForTransformation(TableLoaderTransformModel.getTransformTypeID(),16);
    private static final URL ICON_URL_MEDIUM =
        AppIconFactory.getAppInstance().getIconURLForTransformation(TableLoaderTransformModel.getTransformTypeID(),24);

    /**
     * This is the same model handed to the superclass, kept with its loader type so the tabs can
     * be built from it.
     */
    private TableLoaderTransformModel m_loader;

    public TableLoaderTransformAdapter(
        TableLoaderTransformModel  loader)
    {
        super(loader);
        m_loader = loader;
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
     * Follows the same size rule as getIcon, returning cached URLs for 16 and 24 and throwing for
     * any other size.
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

    /**
     * Get the array of PropertyTabs associated with this
     * table data loader.
     *
     * @return an array of tab objects.
     */
    @Override
    public WAPropertyTab[] getPropertyTabs()
    {
        OptionsTab optionTab = null;

        try
        {
            // The settings key "options_tab_loader" chooses the option layout for this tab.
            optionTab = new OptionsTab(m_loader.getOptionModel(), "options_tab_loader",false);
            TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_loader, null, false);

            List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();

            lTabs.add(new GeneralTab(m_loader));
            // This tab, specific to the loader, comes straight after the General tab.
            lTabs.add(new TableLoader42LoadTechniquePropertyTab(m_loader));
            // Because this class does not override createMappingsTab, the superclass version
            // builds this tab; false asks for the properties view rather than the details view.
            lTabs.add(createMappingsTab(false));
            lTabs.add(optionTab);
            lTabs.add(tableOptionsTab);
            lTabs.add(new ProcessTab(m_loader,true,false));
            lTabs.add(new PrePostCodeTab(m_loader));
            lTabs.add(new ConditionActionsTab(m_loader));
            lTabs.add(new ParameterTab(m_loader));
            lTabs.add(new NotesTab(m_loader));
            // The advanced tabs are appended after the Notes tab, so they always come last.
            addAdvancedTabs(lTabs,m_loader,false);

            return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (java.io.FileNotFoundException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (java.io.IOException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (org.xml.sax.SAXException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (com.ralnoro.services.ServiceException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (com.ralnoro.storage.exception.ServerConnectionException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (com.ralnoro.metadata.remote.MdException e)
        {
            // show the error dialog to the user.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        // This is reached only after one of the catch blocks has shown its message, so callers
        // must handle a null result.
        return null;
    }
}
