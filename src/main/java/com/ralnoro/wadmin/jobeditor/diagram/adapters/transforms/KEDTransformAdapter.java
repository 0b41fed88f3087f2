/*
 * Presents an ISCDTransformModel as a job diagram node: it returns one of two fixed icon sizes and
 * builds the property tabs that edit the model. The icons and icon URLs are looked up once, when
 * the class loads, from the app icon factory by the KEDTransformModel type ID, so every instance
 * shares them. The constructor passes the model to the superclass and keeps its own reference.
 * getPropertyTabs hands that reference to each tab it builds and also calls the superclass's
 * createMappingsTab. If building any tab throws a checked error, the message is shown to the user
 * and null is returned instead of tabs.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.scd.ISCDTransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.KEDTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.scd.BusinessKeyTab;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.DateRangePanel;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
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

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * An Adapter
 * that adapts {@link KEDTransformModel} to the
 * {@link com.ralnoro.workspace.jobeditor.diagram.adapters.base.IOdbDiagramNodeAdapter}.
 */
public class KEDTransformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Built once at class load for 16-pixel requests; getIcon returns this same shared instance on
     * each call.
     */
    private static final Icon ICON_SMALL
        = AppIconFactory.getAppInstance().getIconForTransformation(KEDTransformModel.getTransformTypeID(), 16);

    /**
     * The 24-pixel counterpart of ICON_SMALL, returned by getIcon(24).
     */
    private static final Icon ICON_MEDIUM
        = AppIconFactory.getAppInstance().getIconForTransformation(KEDTransformModel.getTransformTypeID(), 24);
    
    /**
     * URL form of the 16-pixel icon, returned by getIconURL(16).
     */
    private static final URL ICON_URL_SMALL
        = AppIconFactory.getAppInstance().getIconURLForTransformation(KEDTransformModel.getTransformTypeID(), 16);

    private static final URL ICON_URL_MEDIUM
        = AppIconFactory.getAppInstance().getIconURLForTransformation(KEDTransformModel.getTransformTypeID(), 24);


    /* The KEDTransformModel that this Adapter adapts to the
     * IOdbDiagramNodeAdapter. */
    private ISCDTransformModel m_loader;

    /**
     * Constructor.
     * 
     * @param loader The KEDTransformModel that this Adapter adapts to an
     *         IOdbDiagramNodeAdapter.
     */
    public KEDTransformAdapter(ISCDTransformModel loader)
    {
        super(loader);
        // Kept typed as ISCDTransformModel so getPropertyTabs can call getOptionModel and hand the
        // model to each tab.
        m_loader = loader;
    }

    /**
     * @see IOdbDiagramNodeAdapter#getIcon(int)
     */
    public Icon getIcon(int size)
    {
        // Only sizes 16 and 24 are served; any other size, for example 32, falls through to the
        // exception below instead of returning null.
        if (size == 16)
        {
            return ICON_SMALL;
        }
        if (size == 24)
        {
            return ICON_MEDIUM;
        }
        // getName comes from the superclass and identifies the node in the error text.
        throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
    }

    /**
     * @see IOdbDiagramNodeAdapter#getIconURL(int)
     */
    public URL getIconURL(int size)
    {
        // Accepts the same two sizes as getIcon, so a new size must be added to both methods and
        // to the static fields.
        if (size == 16)
        {
            return ICON_URL_SMALL;
        }
        if (size == 24)
        {
            return ICON_URL_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getPropertyTabs()
     */
    public WAPropertyTab[] getPropertyTabs()
    {

        OptionsTab optionTab = null;
        try
        {
            // Any checked exception from here through the array below skips the return and lands
            // in a catch block, so the caller never receives a partially built tab set.
            optionTab = new OptionsTab(m_loader.getOptionModel(), "options_tab_scd2", false);
                    TransformTableOptionsTab tableOptionsTab = null;
                // Unlike the options tab, this tab receives the model itself rather than its
                // option model.
                tableOptionsTab = new TransformTableOptionsTab(m_loader, null, false);
            // The tabs are returned in this array order, with the mappings, options and table
            // options tabs following the process tab.
            return new WAPropertyTab[]
            {
                new GeneralTab(m_loader),
                new DateRangePanel(m_loader),
                new BusinessKeyTab(m_loader, BusinessKeyTab.KED, "key_eff_key_tab"),
                new ProcessTab(m_loader, true, false),
                createMappingsTab(false),
                optionTab,
                tableOptionsTab,
                new PrePostCodeTab(m_loader),
                new ConditionActionsTab(m_loader),
                new ParameterTab(m_loader),
                new NotesTab(m_loader),
                new ExtendedAttributesTab(m_loader)
            };
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException must be caught before IOException because it is a subclass of
            // it; both only show the localized message.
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
        catch (ServiceException e)
        {
            // ServiceException is the only error with its own display routine; the others show
            // only getLocalizedMessage.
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
        // Reached only after an error has been shown, so callers must cope with a null tab array.
        return null;
    }
}
