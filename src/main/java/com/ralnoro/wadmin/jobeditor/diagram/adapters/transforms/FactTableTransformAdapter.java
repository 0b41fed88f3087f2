/*
 * Links a fact table loader transform model to the job diagram by supplying its 16- and 24-pixel
 * icons and its property tabs. The icons are loaded once per class. Each getPropertyTabs call
 * builds a fixed set of eleven tabs from the model held in m_loader. If a tab constructor throws
 * one of the caught exceptions, the user sees a message and the method returns null.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.facttable.FactTableTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.scd.FactTableTab;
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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The FactTableTransformAdapter class is a fact table transform adapter
 * class which represents a Fact Table Loader in the workspace.
 *
 */
public class FactTableTransformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Resolved once, at class load, from the fact table transform type id and shared by all
     * instances.
     */
    private static final Icon ICON_SMALL;
    private static final Icon ICON_MEDIUM;
    private static final URL ICON_URL_SMALL;
    private static final URL ICON_URL_MEDIUM;

    static
    {
    	ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(FactTableTransformModel.getTransformTypeID(), 16);
    	ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(FactTableTransformModel.getTransformTypeID(), 24);
    	ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(FactTableTransformModel.getTransformTypeID(), 16);
    	ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(FactTableTransformModel.getTransformTypeID(), 24);
    }

    /**
     * The model passed to the superclass, kept with its concrete type for the tab constructors.
     */
    private FactTableTransformModel m_loader;

    public FactTableTransformAdapter(FactTableTransformModel transform)
    {
        super(transform);
        m_loader = transform;
    }

    /**
     * Only sizes 16 and 24 are served; any other size throws.
     */
    public Icon getIcon(int size)
    {
        if (16 == size)
        {
            return ICON_SMALL;
        }
        else if (24 == size)
        {
            return ICON_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }

	/**
	 * Same size rule as getIcon, returning the preloaded URL.
	 */
	public URL getIconURL(int size) {
		if (16 == size) {
			return ICON_URL_SMALL;
		} else if (24 == size) {
			return ICON_URL_MEDIUM;
		} else {
			throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
		}
	}

    public WAPropertyTab[] getPropertyTabs()
    {
    	OptionsTab optionTab = null;
    	try
    	{
    		optionTab = new OptionsTab(m_loader.getOptionModel(), "options_tab_fact_table", false);
    		TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_loader,null,false);
    		// A fixed eleven-entry array in this order; unlike the other adapters, no advanced
    		// tabs are appended.
    		return new WAPropertyTab[]{
    				                    new GeneralTab(m_loader),
										new FactTableTab(m_loader),
										new ProcessTab(m_loader, true, true),
										createMappingsTab(false),
										optionTab,
										tableOptionsTab,
										new PrePostCodeTab(m_loader),
                                        new ConditionActionsTab(m_loader),
										new ParameterTab(m_loader),
										new NotesTab(m_loader),
										new ExtendedAttributesTab(m_loader) };
    	}
    	catch (FileNotFoundException e)
    	{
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
            // ServiceException uses its own display routine; the other exceptions show only their
            // localized message.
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
    	// Reached only after an exception was displayed, so the caller receives null instead of
    	// tabs.
    	return null;
    }

}
