/*
 * Adapts a Hadoop data loader transform model for the job editor diagram by supplying its icons
 * and its property tabs. Icons and icon URLs are resolved once, at class initialization, from the
 * transform type ID in 16- and 24-pixel sizes. getPropertyTabs builds a fixed list of tabs, each
 * bound to the model held in m_transform, and then lets the base class append its advanced tabs.
 * If any of the caught checked exceptions is thrown while the tabs are built, its message is shown
 * to the user and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.hpa.SASHadoopDataLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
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

public class SASHadoopDataLoaderTransformAdapter extends AbstractDataTransformAdapter 
{
	/**
	 * All four icon values are looked up when the class is initialized and shared by every
	 * instance, so changing the type ID or the sizes affects all loader nodes.
	 */
	private final static Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
			SASHadoopDataLoaderTransformModel.getTransformTypeID(), 16);
	private final static Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
			SASHadoopDataLoaderTransformModel.getTransformTypeID(), 24);
	private final static URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
			SASHadoopDataLoaderTransformModel.getTransformTypeID(), 16);
	private final static URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
			SASHadoopDataLoaderTransformModel.getTransformTypeID(), 24);
	
	/**
	 * This is the same object passed to super; it is kept with its concrete type so calls such as
	 * getOptionModel are available here.
	 */
	private SASHadoopDataLoaderTransformModel m_transform;
	
	public SASHadoopDataLoaderTransformAdapter(SASHadoopDataLoaderTransformModel transform) 
	{
		super(transform);
		m_transform = transform;
	}
	
	/**
	 * @overrides IObjectAdapter.getIcon
	 */
	public Icon getIcon(int iSize) 
	{
        // Only sizes 16 and 24 are supported; any other size, for example 32, throws
        // IllegalArgumentException naming this adapter.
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
        if (iSize==16)
            return ICON_URL_SMALL;
        else if (iSize==24)
            return ICON_URL_MEDIUM;

        throw new IllegalArgumentException("unable to load icon URL of size " +
            iSize + " for " + this.getName());
	}	
    
	/**
	 * @overrides IDataTransformObjectAdapter.getPropertyTabs
	 */
	protected WAPropertyTab[] getPropertyTabs() 
	{			
		OptionsTab optionTab = null;
        try 
        {
			// The options tab reads the model's option model under the key
			// "options_tab_hdfs_load"; it is created first so the list below can place it second.
			optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_hdfs_load", false);
		 	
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
		    return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} 
		catch (FileNotFoundException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (IOException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (ParserConfigurationException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (SAXException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (ServiceException e) { MessageUtil.displayServiceExceptionMessage(e); }
		catch (ServerConnectionException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (MdException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); }
		// Reached only after one of the caught exceptions has been reported, so callers must
		// handle a null result instead of a tab array.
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
