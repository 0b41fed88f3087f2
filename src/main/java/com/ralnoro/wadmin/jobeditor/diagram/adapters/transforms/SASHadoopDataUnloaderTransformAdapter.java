/*
 * Adapts a Hadoop data unloader transform model for the job editor diagram: icons, a single output
 * port, and the property tabs. Icons and icon URLs are resolved once, at class initialization,
 * from the transform type ID in 16- and 24-pixel sizes. Output ports are limited to the default
 * control port. getPropertyTabs builds tabs bound to the model in m_transform, appends the base
 * class's advanced tabs, and returns null after reporting any caught checked exception to the
 * user.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.hpa.SASHadoopDataUnloaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SASHadoopDataUnloaderTransformAdapter extends AbstractDataTransformAdapter {
		
	/**
	 * The only output is the default output control port, so getOutputPortDescriptions offers no
	 * data output port for this transform.
	 */
	private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[]{
        DEFAULT_OUTPUT_CONTROL_PORT
    };

    /**
     * Icon lookups run once, when the class is initialized, and are shared by every unloader node.
     */
    private final static Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
    		SASHadoopDataUnloaderTransformModel.getTransformTypeID(), 16);
    private final static Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
    		SASHadoopDataUnloaderTransformModel.getTransformTypeID(), 24);
    private final static URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
    		SASHadoopDataUnloaderTransformModel.getTransformTypeID(), 16);
    private final static URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
    		SASHadoopDataUnloaderTransformModel.getTransformTypeID(), 24);
    
    /**
     * This is the same object passed to super, kept with its concrete type for model-specific
     * calls such as getOptionModel.
     */
    private SASHadoopDataUnloaderTransformModel m_transform;
	
	public SASHadoopDataUnloaderTransformAdapter(SASHadoopDataUnloaderTransformModel transform) 
	{
		super(transform);
		m_transform = transform;
	}

	/**
	 * @overrides IObjectAdapter.getIcon
	 */
	public Icon getIcon(int iSize) 
	{
        // Sizes other than 16 and 24, for example 32, throw IllegalArgumentException with this
        // adapter's name.
        if (iSize==16)
            return ICON_SMALL;
        else if (iSize==24)
            return ICON_MEDIUM;

        throw new IllegalArgumentException("unable to load icon of size " +
            iSize + " for " + this.getName());
	}

	/**
	 * @overrides IObjectAdapter.getIconURL
	 */
	public URL getIconURL(int iSize) 
	{
        // Works like getIcon: only sizes 16 and 24 map to a URL.
        if (iSize==16)
            return ICON_URL_SMALL;
        else if (iSize==24)
            return ICON_URL_MEDIUM;

        throw new IllegalArgumentException("unable to load icon URL of size " +
            iSize + " for " + this.getName());
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getOutputPortDescriptions()
	 */
	public IPortDescription[] getOutputPortDescriptions() 
	{
		// The same static array is returned on every call, so callers share one instance holding a
		// single control port.
		return OUTPUT_PORTS;
	}

	/**
	 * @overrides IDataTransformObjectAdapter.getPropertyTabs
	 */
	protected WAPropertyTab[] getPropertyTabs() 
	{			
		OptionsTab optionTab = null;
        try 
        {
			// Unlike the loader, the options tab uses the key "options_tab_transform".
			optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_transform", false);
		 	
			// The order of the add calls is the order of the returned array.
			List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
		    lTabs.add(new GeneralTab(m_transform));
		    lTabs.add(optionTab);
		    lTabs.add(new TransformTableOptionsTab(m_transform, null, false)); 
		    lTabs.add(new ProcessTab(m_transform, true, true));
		    lTabs.add(new PrePostCodeTab(m_transform));
		    lTabs.add(new ParameterTab(m_transform)); 		        
		    lTabs.add(new NotesTab(m_transform));
		    // The base class appends its advanced tabs after the fixed ones.
		    addAdvancedTabs(lTabs, m_transform, false);
		    return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} 
		catch (FileNotFoundException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (IOException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (ParserConfigurationException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (SAXException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (ServiceException e) { MessageUtil.displayServiceExceptionMessage(e); }
		catch (ServerConnectionException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (MdException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); }
		// Reached only after one of the caught exceptions has been reported to the user; callers
		// get null instead of tabs.
		return null;
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getNodeDetailsPanel()
	 */
	public WAPropertyTab getNodeDetailsPanel()
	{		
		// No node details panel exists for this transform; callers receive null.
		return null;
	}

}
