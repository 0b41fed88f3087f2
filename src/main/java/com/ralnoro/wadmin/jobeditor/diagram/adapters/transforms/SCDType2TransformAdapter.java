/*
 * Adapts an SCD Type 2 transform model for the job editor diagram by supplying its icons and
 * property tabs. The model is held through the ISCDType2TransformModel interface, while the icons
 * always come from SCDType2TransformModel's type ID, resolved once at class initialization in 16-
 * and 24-pixel sizes. getPropertyTabs returns a fixed array literal. Unlike the list-based
 * adapters, it does not call addAdvancedTabs, and it ends with an ExtendedAttributesTab instead.
 * If any caught checked exception is thrown, its message is shown and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.scd.ISCDType2TransformModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType2TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.scd.BusinessKeyTab;
import com.ralnoro.wadmin.transforms.scd.ChangeTrackingTab;
import com.ralnoro.wadmin.transforms.scd.DetectChangesTab;
import com.ralnoro.wadmin.transforms.scd.GeneratedKeyTab;
import com.ralnoro.wadmin.transforms.scd.Type1ColumnsTab;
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
 * Adapter class for the SCD Type2 Transform model
 */
public class SCDType2TransformAdapter extends AbstractDataTransformAdapter
{	    
    /**
     * Resolved once when the class is initialized and shared by every SCD Type 2 node, whichever
     * model implementation the node wraps.
     */
    private final static Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(SCDType2TransformModel.getTransformTypeID(), 16); 
    private final static Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(SCDType2TransformModel.getTransformTypeID(), 24); 
    private final static URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(SCDType2TransformModel.getTransformTypeID(), 16); 
    private final static URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(SCDType2TransformModel.getTransformTypeID(), 24); 

	/**
	 * This is the same object passed to super, kept under the interface type so every tab below is
	 * built from it.
	 */
	private ISCDType2TransformModel m_loader;
		 
	public SCDType2TransformAdapter(ISCDType2TransformModel transform) 
	{
		super(transform);
		m_loader = transform;
	}
	
	/**
	 * @overrides IObjectAdapter.getIcon
	 */
	public Icon getIcon(int iSize) 
	{
        // Only sizes 16 and 24 are supported; other sizes throw IllegalArgumentException with this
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
        // Same size rule as getIcon, mapping 16 and 24 to the cached URLs.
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
	public WAPropertyTab[] getPropertyTabs() 
	{	
		OptionsTab optionTab = null;
        try 
        {
			// The options tab uses the key "options_tab_scd2", and both option tabs are built
			// before the array so their constructor exceptions reach the same catch blocks.
			optionTab = new OptionsTab(m_loader.getOptionModel(), "options_tab_scd2", false);
		 	TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_loader, null, false);
			// Tabs appear in the order of this literal. createMappingsTab(false) is the base
			// class's version, because this adapter does not override it.
			return new WAPropertyTab[] {	 		 
			     new GeneralTab(m_loader),
			     new ChangeTrackingTab(m_loader),
			     new BusinessKeyTab(m_loader, "business_key_tab"),
			     new GeneratedKeyTab(m_loader),
			     new DetectChangesTab(m_loader),
			     new Type1ColumnsTab(m_loader),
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
		catch (FileNotFoundException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (IOException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (ParserConfigurationException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (SAXException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (ServiceException e) { MessageUtil.displayServiceExceptionMessage(e); }
		catch (ServerConnectionException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (MdException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); }
		// Reached only after one of the caught exceptions has been reported to the user; callers
		// must handle null.
		return null;
	}
}
