package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalStartTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.conditional.ConditionTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * <p>ConditionalStartTransformAdapter is an adapter that allows the Etl Conditional Start Transformation
 * to be viewed on the Diagram.
 * Overrides necessary methods for setting up the unique properties of the
 * Conditional Start node.
 * </p>
 * 
 * @see com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalStartTransformModel ConditionalStartTransformModel
 */

public class ConditionalStartTransformAdapter extends AbstractControlTransformAdapter {
	
	/**
	 * Message texts for invalid connections are looked up in this class's resource bundle.
	 */
	private final static WAdminResource bundle = WAdminResource.getBundle(ConditionalStartTransformAdapter.class);

	
	/**
	 * Icons and URLs are resolved once per class load and shared by every instance; only sizes 16
	 * and 24 exist.
	 */
	private final static Icon ICON_SMALL = 
		AppIconFactory.getAppInstance().getIconForTransformation(ConditionalStartTransformModel.getTransformTypeID(), 16);
    private final static Icon ICON_MEDIUM = 
        AppIconFactory.getAppInstance().getIconForTransformation(ConditionalStartTransformModel.getTransformTypeID(), 24);
	private final static URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(ConditionalStartTransformModel.getTransformTypeID(), 16);
    private final static URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(ConditionalStartTransformModel.getTransformTypeID(), 24);

	private ConditionalStartTransformModel m_transform;
	

	/*
	 * Constructor
	 */
	public ConditionalStartTransformAdapter(ConditionalStartTransformModel transform) {
		super(transform);
		m_transform = transform;
	}

	
	/**
     * This method returns the Icon for the AbstractTransformModel it encapsulates
     * @param iconSize The icon size.  Must be 16 or 24
     * @return the icon 
     */     
    public Icon getIcon(int iconSize) {
    	// Any size other than 16 or 24 throws instead of returning null.
    	if (iconSize == 16) {
    		return ICON_SMALL;
    	}
    	else if (iconSize == 24) {
    		return ICON_MEDIUM;
    	}
    	
    	throw new IllegalArgumentException("unable to load icon of size " + iconSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }
    

    /**
     * This method returns the Icon URL for the AbstractTransformModel it encapsulates
     * @param iconSize The icon size.  Must be 16 or 24
     * @return the icon URL
     */     
    public URL getIconURL(int iconSize) {
    	// Same size rule as getIcon: only 16 and 24 are accepted.
    	if (iconSize == 16){
    		return ICON_URL_SMALL;
    	}
    	else if (iconSize == 24) {
    		return ICON_URL_MEDIUM;
    	}
    	
    	throw new IllegalArgumentException("unable to load icon URL of size " + iconSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }
    

    /**
     * A new Condition tab is built on every call, so getPropertyTabs gets its own instance.
     */
    public WAPropertyTab getNodeDetailsPanel() {
        return new ConditionTab(m_transform);
    }
    	
	/*
	 * Overridden parent's method.  Overridden to include the extra Condition Tab that is unique to Conditional Start transform. 
	 */
    public WAPropertyTab[] getPropertyTabs() {        
        // One try covers every tab; any checked failure yields null and no partial tab list.
        try {
            OptionsTab optionsTab;

            optionsTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_conditional_start", false) ; //$NON-NLS-1$ 
            // Help for this options tab points at the conditional flow topic rather than the tab's
            // own name.
            optionsTab.setHelpProduct("wdb"); //$NON-NLS-1$
            optionsTab.setHelpTopic( "options_tab_cond_flow"); //$NON-NLS-1$

			List lTabs = new ArrayList();
			
			lTabs.add(new GeneralTab(m_transform));
			// The Condition tab sits directly after the General tab, ahead of the options.
			lTabs.add(getNodeDetailsPanel());
			lTabs.add(optionsTab);
			lTabs.add(new ProcessTab(m_transform, true, false));
			lTabs.add(new PrePostCodeTab(m_transform));			
			lTabs.add(new ParameterTab(m_transform));            
			lTabs.add(new NotesTab(m_transform));
			addAdvancedTabs(lTabs, m_transform, false);

			// Returns null, not an empty array, on failure; callers must check.
			return (WAPropertyTab[])lTabs.toArray( new WAPropertyTab[lTabs.size()] );
			       

        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (ServerConnectionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (FileNotFoundException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ParserConfigurationException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (SAXException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }    
        return null;
    }
    
	
	/** 
	 * getInvalidConnectOutput- error message for invalid connection on the output
	 */
	public String getInvalidConnectOutputMessage(IObject target, int offset) {
		// The same message is returned whatever the target or port offset.
		return bundle.getString("ConditionalStartTransformAdapter.InvalidOutputMessage.txt"); //$NON-NLS-1$
	}

	/** 
	 * getInvalidConnectInput- error message for invalid connection on the input
	 */
	public String getInvalidConnectInputMessage(IObject source, int offset) {
		return bundle.getString("ConditionalStartTransformAdapter.InvalidInputMessage.txt"); //$NON-NLS-1$
	}

}
