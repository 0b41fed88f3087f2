package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.transforms.DataTransferTransformModel;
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

/**
 * DataTransferTransformAdapter is an adapter that allows the Etl DataTransfer Transformation
 * to be viewed on the Diagram.
 * Overrides methods for setting up the unique properties of the
 * DataTransfer transformation.
 * 
 * @see com.ralnoro.etl.models.job.transforms.DataTransferTransformModel DataTransferTransformModel
 */

public class DataTransferTransformAdapter extends AbstractDataTransformAdapter {
	
	/**
	 * Icons and URLs are resolved once when the class loads and shared by all instances; only
	 * sizes 16 and 24 are prepared.
	 */
	private final static Icon ICON_SMALL  = 
        AppIconFactory.getAppInstance().getIconForTransformation(DataTransferTransformModel.getTransformTypeID(), 16);
    private final static Icon ICON_MEDIUM  = 
        AppIconFactory.getAppInstance().getIconForTransformation(DataTransferTransformModel.getTransformTypeID(), 24);
    private final static URL ICON_URL_SMALL  = 
        AppIconFactory.getAppInstance().getIconURLForTransformation(DataTransferTransformModel.getTransformTypeID(), 16);
    private final static URL ICON_URL_MEDIUM  = 
        AppIconFactory.getAppInstance().getIconURLForTransformation(DataTransferTransformModel.getTransformTypeID(), 24);

    /**
     * Kept with its concrete type for the option model and for the source and target membership
     * checks.
     */
    private DataTransferTransformModel m_transfer;
    
	/*
	 * Constructor
	 */
	public DataTransferTransformAdapter(DataTransferTransformModel transform) {
		super(transform);
		m_transfer = transform;
	}
    
    /**
     * This method returns the Icon for the AbstractTransformModel it encapsulates
     * @param iconSize The icon size.  Must be 16 or 24
     * @return the icon 
     */     
    public Icon getIcon(int iconSize) {
    	// Sizes other than 16 or 24 throw rather than return null.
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
	
	/*
	* Method to obtain the property tabs; returns null if the options tab cannot be created
	*/
    protected WAPropertyTab[] getPropertyTabs() {
        
        // The options tab is the only step here that can fail, so it is built first and a failure
        // skips the rest.
        WAPropertyTab tabOptions = getNodeDetailsPanel();
        
        // Its error was already shown by getNodeDetailsPanel, so this just returns null without
        // another message.
        if (tabOptions == null){
            return null;
        }       
      
        List lTabs = new ArrayList();       
		
		lTabs.add(new GeneralTab(m_transfer));        
        
        TransformTableOptionsTab tableOptionsTab;        
        
        // Built without a try because its constructor throws no checked exception here.
        tableOptionsTab = new TransformTableOptionsTab(m_transfer, null, false) ;
		
        // The options tab is inserted after General even though it was built first; list order
        // sets the tab order.
        lTabs.add(tabOptions);
        lTabs.add(tableOptionsTab);                    
        lTabs.add(new ProcessTab(m_transfer, true, false));
        lTabs.add(new PrePostCodeTab(m_transfer));        
        lTabs.add(new ParameterTab(m_transfer));
        lTabs.add(new NotesTab(m_transfer));
		addAdvancedTabs(lTabs, m_transfer, false);

		return (WAPropertyTab[])lTabs.toArray( new WAPropertyTab[lTabs.size()] );
    }

	/*
	 * Method to obtain the options tab of the transform; returns null if it cannot be created
	 */
    public WAPropertyTab getNodeDetailsPanel() {  
        // Each call builds a new options tab, so repeated calls never share one instance.
        try {
            return new OptionsTab(m_transfer.getOptionModel(), "options_tab_transfer", false) ; //$NON-NLS-1$         
        } catch (ServiceException e) {
            // Unlike the conditional adapters, service errors here show only the localized
            // message.
            MessageUtil.displayMessage(e.getLocalizedMessage());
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

	/*
	 * Overridden.  Input port 1 is handled here, all other ports by the parent.
	 */
    public boolean isValidConnectToInput(IObject source, int offset) {    
        // Only port 1 gets the extra rule; other offsets keep the parent's behaviour.
        switch(offset){
            case 1:
                // Rejects non-data objects and any object already linked as a source or a target,
                // so one table cannot be wired twice or feed back into itself.
                if ((source instanceof IDataObject) && 
                	( !m_transfer.containsInDataSources((IDataObject)source)) &&
                	( !m_transfer.containsInDataTargets((IDataObject)source))   ){ 
                        
                	// valid connection if the data object is neither a source
                	// nor a target of the transform yet
                    return true;
                } 
                return false;
            default:
                return super.isValidConnectToInput(source,offset);   
        }
        
    }
   
	/*
	 * Overridden.  Output port 1 accepts a data object that is neither a target
	 * nor a source of the transform yet; all other ports are handled by the parent.
	 */
    public boolean isValidConnectToOutput(IObject target, int offset) {
        switch(offset){
            case 1:
                // The offset check repeats the case label; the result depends only on the type and
                // membership checks.
                if (( offset == 1 ) && (target instanceof IDataObject) && 
                    (!m_transfer.containsInDataTargets((IDataObject)target)) &&
                    (!m_transfer.containsInDataSources((IDataObject)target)) ){
                    return true;
                } else {
                    return false;
                }
            default:
                return super.isValidConnectToOutput(target, offset);              
        }
    }
    
 			
}
