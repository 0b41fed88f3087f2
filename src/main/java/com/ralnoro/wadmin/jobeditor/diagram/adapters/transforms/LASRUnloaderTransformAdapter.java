/*
 * Presents a LASRUnloaderTransformModel as a job diagram node. It declares a single output port,
 * the default control port, through a static array shared by every instance. Icons and icon URLs
 * for 16 and 24 pixels are fetched once at class load by the model's type ID, and other sizes
 * throw. getPropertyTabs builds a list of standard tabs, lets addAdvancedTabs append to it and
 * returns the result as an array. If a checked error occurs, it is shown to the user and null is
 * returned instead. getNodeDetailsPanel returns null.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.job.transforms.hpa.LASRUnloaderTransformModel;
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

/**
 * An Adapter
 * that adapts {@link LASRUnloaderTransformModel} to the
 * {@link com.ralnoro.workspace.jobeditor.diagram.adapters.base.IOdbDiagramNodeAdapter}.
 */
public class LASRUnloaderTransformAdapter extends AbstractDataTransformAdapter
{
    /* The output ports for the LASR unloader transform */
    private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT };

    /**
     * Looked up once from the app icon factory and returned by getIcon(16) to every caller.
     */
    private static final Icon ICON_SMALL
        = AppIconFactory.getAppInstance().getIconForTransformation(LASRUnloaderTransformModel.getTransformTypeID(), 16);

    private static final Icon ICON_MEDIUM
        = AppIconFactory.getAppInstance().getIconForTransformation(LASRUnloaderTransformModel.getTransformTypeID(), 24);
    
    private static final URL ICON_URL_SMALL
        = AppIconFactory.getAppInstance().getIconURLForTransformation(LASRUnloaderTransformModel.getTransformTypeID(), 16);

    /**
     * Built at class load like the other three icon fields, so a failed lookup surfaces when the
     * class is first used, not when getIconURL is called.
     */
    private static final URL ICON_URL_MEDIUM
        = AppIconFactory.getAppInstance().getIconURLForTransformation(LASRUnloaderTransformModel.getTransformTypeID(), 24);


    /* The LASRUnloaderTransformModel that this Adapter adapts to the
     * IOdbDiagramNodeAdapter. */
    private LASRUnloaderTransformModel m_transform;

    /**
     * Constructor.
     * 
     * @param transform The LASRUnloaderTransformModel that this Adapter adapts to an
     *         IOdbDiagramNodeAdapter.
     */
    public LASRUnloaderTransformAdapter(LASRUnloaderTransformModel transform)
    {
        super(transform);
        // Kept as the concrete unloader model so getPropertyTabs can reach getOptionModel and give
        // each tab the model itself.
        m_transform = transform;
    }

    /**
     * @see IOdbDiagramNodeAdapter#getIcon(int)
     */
    public Icon getIcon(int size)
    {
        // Only 16 and 24 are served; any other value, such as 20, reaches the exception with this
        // node's name in the message.
        if (size == 16)
        {
            return ICON_SMALL;
        }
        if (size == 24)
        {
            return ICON_MEDIUM;
        }
        throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
    }

    /**
     * @see IOdbDiagramNodeAdapter#getIconURL(int)
     */
    public URL getIconURL(int size)
    {
        // Must accept the same sizes as getIcon, since each size has one Icon field and one URL
        // field.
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

    @Override
    public IPortDescription[] getOutputPortDescriptions()
    {
        // Returns the same static array on each call; it holds only the inherited default output
        // control port, so this node offers no data output port.
        return OUTPUT_PORTS;
    }
    
    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getPropertyTabs()
     */
    protected WAPropertyTab[] getPropertyTabs()
    {
	OptionsTab optionTab = null;
	try
	{
	    // The options tab is built from the model's option model, keyed for the unloader; it is
	    // placed second in the list.
	    optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_lasr_unload", false);
	    // A growable list is used because addAdvancedTabs appends an unknown number of extra tabs.
	    List lTabs = new ArrayList();
	    lTabs.add(new GeneralTab(m_transform));
	    lTabs.add(optionTab);
	    lTabs.add(new TransformTableOptionsTab(m_transform, null, false));
	    // The process tab receives the unloader model with both flags set to true.
	    lTabs.add(new ProcessTab(m_transform, true, true));
	    lTabs.add(new PrePostCodeTab(m_transform));
	    lTabs.add(new ParameterTab(m_transform));
	    lTabs.add(new NotesTab(m_transform));
	        
	        // Called after the seven fixed tabs, so the tabs it adds always follow the notes tab.
	        addAdvancedTabs(lTabs, m_transform, false);
	        
	        // The cast is required because the raw List's toArray is typed as Object[]; the sized
	        // array is filled in place.
	        return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);	    
	}
	catch (FileNotFoundException e)
	{
	    // FileNotFoundException is listed before IOException because it is a subclass; the reverse
	    // order would not compile.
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
	    // ServiceException alone is passed whole to its own display routine.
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
	// Reached only when a caught error has already been shown; callers receive null, not an empty
	// array.
	return null;	
    }
    
    @Override
    public WAPropertyTab getNodeDetailsPanel()
    {
        // Overrides the superclass so that this node supplies no details panel.
        return null;
    }    
}
