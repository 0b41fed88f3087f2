/*
 * Supplies the job diagram with what it shows for a table loader transform: fixed icons and icon
 * URLs in two sizes, and the set of property tabs. The icons and URLs are looked up once, when the
 * class loads, from the application icon factory by the model's transform type ID. getPropertyTabs
 * builds the options and table-options tabs first, then returns every tab in a fixed order. If any
 * tab constructor throws a checked exception, the error is shown to the user and null is returned
 * instead of a partial list, so callers must handle null.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.SPDSTableLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.spdsloader.SPDSTableLoaderLoadTechniquePropertyTab;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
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

import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Adapter for the SPDSTableLoaderTransform.
 *
 */
public class SPDSTableLoaderTransformAdapter extends AbstractDataTransformAdapter {

    /** Transform icons */
    private static final Icon ICON_SMALL =
            AppIconFactory.getAppInstance().getIconForTransformation(
                                                                     SPDSTableLoaderTransformModel.getTransformTypeID(),
                                                                     16);
    private static final Icon ICON_MEDIUM =
            AppIconFactory.getAppInstance().getIconForTransformation(
                                                                     SPDSTableLoaderTransformModel.getTransformTypeID(),
                                                                     24);

    /**
     * The URLs are resolved the same way as the icons above, for the same two sizes.
     */
    private static final URL ICON_URL_SMALL =
            AppIconFactory.getAppInstance().getIconURLForTransformation(
                                                                        SPDSTableLoaderTransformModel.getTransformTypeID(),
                                                                        16);
    private static final URL ICON_URL_MEDIUM =
            AppIconFactory.getAppInstance().getIconURLForTransformation(
                                                                        SPDSTableLoaderTransformModel.getTransformTypeID(),
                                                                        24);

    /**
     * Holds the same object passed to super, kept with its concrete type so the tab constructors
     * receive the loader-specific model.
     */
    private SPDSTableLoaderTransformModel m_loader;

    public SPDSTableLoaderTransformAdapter(
            SPDSTableLoaderTransformModel transform) {
        super(transform);
        m_loader = transform;
    }

    /**
     * Get the icon
     * 
     * @param size
     *            the icon size
     * 
     * @return the icon
     */
    public Icon getIcon(int size) {
        // Only 16 and 24 are supported; any other size, for example 32, throws
        // IllegalArgumentException naming the size and this adapter.
        if (size == 16) {
            return ICON_SMALL;
        } else if (size == 24) {
            return ICON_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon of size " + size //
                + " for " + getName());
    }

    /**
     * Get the icon URL
     * 
     * @param size
     *            the icon size
     * 
     * @return the icon url
     */
    public URL getIconURL(int size) {
        // Follows the same size rules as getIcon, so the icon and its URL always come from one
        // matching pair.
        if (size == 16) {
            return ICON_URL_SMALL;
        } else if (size == 24) {
            return ICON_URL_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon URL of size " + size //
                + " for " + getName());
    }

    public WAPropertyTab[] getPropertyTabs() {
        try {
            // The option model is shown under the "options_tab_loader_spds" key.
            OptionsTab optionTab =
                    new OptionsTab(m_loader.getOptionModel(),
                            "options_tab_loader_spds", false);
            // Requests a 200 by 200 preferred size for the options tab, which is inserted after
            // the mappings tab.
            optionTab.setPreferredSize(new Dimension(200, 200));
            TransformTableOptionsTab tableOptionsTab =
                    new TransformTableOptionsTab(m_loader, null, false);
            // The array order is the order in which the tabs are handed to the caller; the
            // mappings tab comes from the base class with the details view off.
            return new WAPropertyTab[] {
                    new GeneralTab(m_loader),
                    new SPDSTableLoaderLoadTechniquePropertyTab(m_loader),
                    new ProcessTab(m_loader, true, false),
                    createMappingsTab(false),
                    optionTab, tableOptionsTab, new PrePostCodeTab(m_loader),
                    new ConditionActionsTab(m_loader),
                    new ParameterTab(m_loader), new NotesTab(m_loader),
                    new ExtendedAttributesTab(m_loader),
            };
        } catch (FileNotFoundException e) {
            // Each handler reports only the exception's localized message and then falls through
            // to the null return.
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ParserConfigurationException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (SAXException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ServiceException e) {
            // Service failures go through the dedicated service-exception display instead of a
            // plain message.
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (ServerConnectionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }

        // Reached only after an exception has been reported.
        return null;
    }
}
