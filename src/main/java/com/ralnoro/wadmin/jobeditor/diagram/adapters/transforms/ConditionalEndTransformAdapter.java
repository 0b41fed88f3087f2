package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalEndTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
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
 * <p>ConditionalEndTransformAdapter is an adapter that allows the Etl Conditional End Transformation
 * to be viewed on the Diagram.
 * Overrides necessary methods for setting up the unique properties of the
 * Conditional End node.
 * </p>
 * 
 * @see com.ralnoro.etl.models.job.transforms.conditional.impl.ConditionalEndTransformModel ConditionalEndTransformModel
 */

public class ConditionalEndTransformAdapter extends AbstractControlTransformAdapter {
	
	/**
	 * Message texts for invalid connections are looked up in this class's resource bundle.
	 */
	private final static WAdminResource bundle = WAdminResource.getBundle(ConditionalEndTransformAdapter.class);

	
	/**
	 * Icons and URLs are resolved once per class load and shared by every adapter instance; only
	 * sizes 16 and 24 are ever prepared.
	 */
	private final static Icon ICON_SMALL = 
		AppIconFactory.getAppInstance().getIconForTransformation(ConditionalEndTransformModel.getTransformTypeID(), 16);
    private final static Icon ICON_MEDIUM = 
        AppIconFactory.getAppInstance().getIconForTransformation(ConditionalEndTransformModel.getTransformTypeID(), 24);
	private final static URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(ConditionalEndTransformModel.getTransformTypeID(), 16);
    private final static URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(ConditionalEndTransformModel.getTransformTypeID(), 24);

	/**
	 * Kept with its concrete type so the option model can be read without casting the model held
	 * by the parent.
	 */
	private ConditionalEndTransformModel m_transform;
	
	/*
	 * Constructor
	 */
	public ConditionalEndTransformAdapter(ConditionalEndTransformModel transform) {
		super(transform);
		m_transform = transform;
	}
    
	/**
     * This method returns the Icon for the AbstractTransformModel it encapsulates
     * @param iconSize The icon size.  Must be 16 or 24
     * @return the icon 
     */     
    public Icon getIcon(int iconSize) {
    	// Any size other than 16 or 24 throws rather than scaling one of the cached icons.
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
    	// Same size rule as getIcon; callers must pass 16 or 24 or get an
    	// IllegalArgumentException.
    	if (iconSize == 16){
    		return ICON_URL_SMALL;
    	}
    	else if (iconSize == 24) {
    		return ICON_URL_MEDIUM;
    	}

    	throw new IllegalArgumentException("unable to load icon URL of size " + iconSize + " for " + getName()); //$NON-NLS-1$ //$NON-NLS-2$
    }
	
	/*
	 * Overrides parent's method.  Builds the property tabs of the Conditional End transform; returns null if they cannot be created. 
	 */
    public WAPropertyTab[] getPropertyTabs() {      
        // Every tab is built inside one try, so a failure in any constructor drops the whole set
        // rather than showing a partial list.
        try {
            OptionsTab optionsTab;

            // The options tab is created before the list so a failure while loading its option
            // model aborts before any other tab is built.
            optionsTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_conditional_end", false) ; //$NON-NLS-1$ 
            
			List lTabs = new ArrayList();
			
			// The order added here is the order the tabs appear; the advanced tabs always come
			// last.
			lTabs.add(new GeneralTab(m_transform));
			lTabs.add(optionsTab);
			lTabs.add(new ProcessTab(m_transform, true, false));
			lTabs.add(new ParameterTab(m_transform));            
			lTabs.add(new NotesTab(m_transform));
			addAdvancedTabs(lTabs, m_transform, false);

			// Callers get null, never an empty array, when tab creation fails, and must check for
			// it.
			return (WAPropertyTab[])lTabs.toArray( new WAPropertyTab[lTabs.size()] );

        } catch (ServiceException e) {
            // Service errors use the dedicated service message display; every other failure shows
            // only its localized message.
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
		return bundle.getString("ConditionalEndTransformAdapter.InvalidOutputMessage.txt"); //$NON-NLS-1$
	}

	/** 
	 *  getInvalidConnectInput- error message for invalid connection on the input
	 */
	public String getInvalidConnectInputMessage(IObject source, int offset) {
		return bundle.getString("ConditionalEndTransformAdapter.InvalidInputMessage.txt"); //$NON-NLS-1$
	}

}
