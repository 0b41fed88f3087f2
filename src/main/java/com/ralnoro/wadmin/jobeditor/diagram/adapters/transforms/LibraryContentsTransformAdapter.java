/*
 * Presents a LibraryContentsTransformModel as a job diagram node whose inputs are a control port
 * at index 0 and a single library data port at index 1. The resource bundle, port descriptions and
 * icons are built once at class load and shared by all instances. Three methods handle connections
 * together. isValidConnectToInput decides whether an object may join a port,
 * getInvalidConnectInputMessage supplies text for a rejected input, and getInputPortIndex maps an
 * existing input back to its port. getPropertyTabs builds the editing tabs from the model,
 * including a row selector tab and a mappings tab. Any checked error during that build is shown to
 * the user, and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.LibraryContentsTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.ExtractRowSelectorTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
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
 * An Adapter that adapts
 * {@link LibraryContentsTransformModel} to the {@link com.ralnoro.workspace.jobeditor.diagram.adapters.base.IOdbDiagramNodeAdapter}.
 */
public class LibraryContentsTransformAdapter extends AbstractDataTransformAdapter
{
    /** The WAdminResources bundle for this class. */
    private static final WAdminResource bundle = WAdminResource.getBundle(LibraryContentsTransformAdapter.class);

    /** The string representation of the library type */
    private static final String[] LIBRARY_TYPE =
        new String[] {"SASLibrary"};

    /** The input port description for data  */
    private static final IPortDescription LIBRARYCONTENTS_INPUT_DATA_PORT
        = PortDescriptionFactory.getInstance()
            .createDataInputPortDescriptionForDataTransform(bundle.getString("LibraryContentsTransformAdapter.InputDataPort.ToolTip.txt"), 1, LIBRARY_TYPE);
            
    /** The input ports for the library contents adapter */
    private static final IPortDescription[] LIBRARYCONTENTS_INPUT_PORTS
        = new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT, LIBRARYCONTENTS_INPUT_DATA_PORT }; 

    /**
     * 16-pixel icon looked up once by the model's transform type ID and shared by every instance.
     */
    private static final Icon ICON_SMALL
        = AppIconFactory.getAppInstance().getIconForTransformation(LibraryContentsTransformModel.getTransformTypeID(), 16);

    private static final Icon ICON_MEDIUM
        = AppIconFactory.getAppInstance().getIconForTransformation(LibraryContentsTransformModel.getTransformTypeID(), 24);
    
    private static final URL ICON_URL_SMALL
        = AppIconFactory.getAppInstance().getIconURLForTransformation(LibraryContentsTransformModel.getTransformTypeID(), 16);

    /**
     * The last of the four icon lookups done at class load; getIconURL(24) returns it.
     */
    private static final URL ICON_URL_MEDIUM
        = AppIconFactory.getAppInstance().getIconURLForTransformation(LibraryContentsTransformModel.getTransformTypeID(), 24);


    /* The LibraryContentsTransformModel that this Adapter adapts to the
     * IOdbDiagramNodeAdapter. */
    private LibraryContentsTransformModel m_contents;

    /**
     * Constructor.
     * 
     * @param transform The LibraryContentsTransformModel that this Adapter adapts to an
     *         IOdbDiagramNodeAdapter.
     */
    public LibraryContentsTransformAdapter(LibraryContentsTransformModel transform)
    {
        super(transform);
        // Kept as the concrete model so the port checks can call getInputLibrary and
        // containsInDataSources, and the tabs can reach getRowSelector.
        m_contents = transform;
    }

    /**
     * @see IOdbDiagramNodeAdapter#getIcon(int)
     */
    public Icon getIcon(int size)
    {
        // Only sizes 16 and 24 are served; size 20, for example, reaches the
        // IllegalArgumentException.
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
        // Accepts the same two sizes as getIcon; a new size needs a change to both methods and a
        // new static field.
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
    public IPortDescription[] getInputPortDescriptions()
    {
        // Index 0 is the default control input and index 1 the library data port;
        // getInputPortIndex and isValidConnectToInput both depend on this order.
        return LIBRARYCONTENTS_INPUT_PORTS;
    }
    
    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getPropertyTabs()
     */
    public WAPropertyTab[] getPropertyTabs()
    {
	
	try
	{
	    // Created inside the try because building the options tab can throw the checked errors
	    // handled below.
	    OptionsTab tabOptions = new OptionsTab(m_contents.getOptionModel(), "options_tab_transform", false);
	        TransformTableOptionsTab tableOptionsTab = null;
	    tableOptionsTab = new TransformTableOptionsTab(m_contents, null, false);
	    
	    List lTabs = new ArrayList();
	    lTabs.add(new GeneralTab(m_contents));
	    // This tab is given the model's row selector rather than the model; the null and the two
	    // flags are passed as they stand.
	    lTabs.add(new ExtractRowSelectorTab(m_contents.getRowSelector(), null, false, true));
	    // The superclass's createMappingsTab is used here, placing mappings third, after the row
	    // selector.
	    lTabs.add(createMappingsTab(false));
	    lTabs.add(tabOptions);
	    lTabs.add(tableOptionsTab);
	    lTabs.add(new ProcessTab(m_contents, true, true));
	    lTabs.add(new PrePostCodeTab(m_contents));
	    lTabs.add(new ParameterTab(m_contents));
	    lTabs.add(new NotesTab(m_contents));
	
	    // Appends any advanced tabs after the nine fixed ones, so they always come last.
	    addAdvancedTabs(lTabs, m_contents, false);
	    // The raw List's toArray is typed as Object[], hence the cast; the sized array is filled
	    // in place.
	    return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
	    
	}
	catch (ServiceException e)
	{
	    // ServiceException uses its own display routine; every other error shows only its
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
	catch (FileNotFoundException e)
	{
	    // FileNotFoundException must stay ahead of IOException, its superclass, or this catch
	    // would be unreachable and the code would not compile.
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
	// Reached only after an error has been shown; callers receive null in place of tabs.
	return null;
    }
    
    @Override
    public int getInputPortIndex(IObject peerObj)
    {
        // The model contains only one library data source so we check if it is
        // connected to peerObj.
        if (peerObj instanceof ILibrary)
        {
            // This is a reference comparison: a library maps to port 1 only if it is the very
            // object returned by getInputLibrary, and any other library instance gets -1.
            return ((m_contents.getInputLibrary() == peerObj) ?
                1 : -1);
        }
        // Any peer that is not a library, including a transform, gets -1 here.
        return -1;
    }
    
    @Override
    public String getInvalidConnectInputMessage(IObject source, int portIndex)
    {
        // Client libraries get a dedicated message; every other source, including non-library
        // objects, gets the general message formatted with this node's name.
        if (source instanceof ILibrary
                && ((ILibrary) source).isClientLibrary())
        {
            return bundle.getString("LibraryContentsTransformAdapter.InvalidInputMessageClient.txt");
        }
        return bundle.formatString("LibraryContentsTransformAdapter.InvalidInputMessage.txt", getName());
    }
    
    @Override
    public boolean isValidConnectToInput(IObject inputObject, int portIndex)
    {
        // Port 0 accepts any ITransform. Port 1 accepts a library only if the model does not
        // already hold it in its data sources and it is not a client library. For example, a
        // different non-client library passes the port 1 check.
        if (portIndex == 0)
        {
            if (inputObject instanceof ITransform)
            {
                return true;
            }
        }
        else if (portIndex == 1)
        {
            if (inputObject instanceof ILibrary
                    && !m_contents.containsInDataSources((ILibrary) inputObject)
                    && !((ILibrary) inputObject).isClientLibrary())
            {
                return true;
            }
        }
        // Any other port index, or an object that fails the checks above, is rejected.
        return false;
    }    
    
}
