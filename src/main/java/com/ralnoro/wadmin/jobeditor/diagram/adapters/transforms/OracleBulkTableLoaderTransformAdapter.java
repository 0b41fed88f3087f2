/*
 * Adapts an Oracle bulk table loader transform for the job diagram. It serves fixed icons in two
 * sizes, one control output port and one table data output port, and the list of property tabs. It
 * also decides which objects may be connected to each output port. The concrete model kept in
 * m_transform supplies the option model and the target-table checks. If any tab constructor fails,
 * the tab list is abandoned: the error is shown to the user and null is returned in place of an
 * array.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.job.transforms.OracleBulkTableLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.oraclebulkloader.OracleBulkTableLoaderLoadTechniquePropertyTab;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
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
 * The Oracle Bulk Loader transform adapter.  Imbues the transform with UI
 * properties (name, icons, etc.), provides ports and property tabs.
 */
public class OracleBulkTableLoaderTransformAdapter extends AbstractDataTransformAdapter implements ISourceInvalidMessage
{
    /**
     * Lookup source for both strings this adapter shows: the data port tooltip and the
     * invalid-connection message.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(OracleBulkTableLoaderTransformAdapter.class);

    /**
     * Icons are resolved once, when the class loads, from the transform type ID. Only the 16 and
     * 24 pixel sizes exist, so those are the only sizes getIcon accepts.
     */
    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
                    OracleBulkTableLoaderTransformModel.getTransformTypeID(), 16);

    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
            OracleBulkTableLoaderTransformModel.getTransformTypeID(), 24);

    /**
     * URL forms of the same two icon sizes, returned by getIconURL under the same size rule.
     */
    private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
                    OracleBulkTableLoaderTransformModel.getTransformTypeID(), 16);

    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
            OracleBulkTableLoaderTransformModel.getTransformTypeID(), 24);

	/**
	 * Kept with its concrete type, next to the generic reference passed to super, so that
	 * loader-specific calls such as getOptionModel and the target-table checks compile.
	 */
	private OracleBulkTableLoaderTransformModel m_transform;

    
    /**
     * Built once from the bundle tooltip and the inherited DEFAULT_TABLE_TYPES, then shared by
     * every instance through OUTPUT_PORTS.
     */
    protected static final IPortDescription DEFAULT_OUTPUT_TERADATA_DATA_PORT =
    PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
		   bundle.getString("TeradataTableLoaderTransformAdapter.OutputDataPort.ToolTip.txt"),
		   1,
		   DEFAULT_TABLE_TYPES);

    /**
     * Array position is the port index: control at 0, table data at 1. isValidConnectToOutput
     * relies on these indexes, so reordering the array changes which connections are allowed.
     */
    private static final IPortDescription[] OUTPUT_PORTS =
        new IPortDescription[]
        {
            DEFAULT_OUTPUT_CONTROL_PORT, 
            DEFAULT_OUTPUT_TERADATA_DATA_PORT
        };
	
	/**
	 * The class constructor.
	 * 
	 * @param transform The transform for which this adapter is created.
	 */
	public OracleBulkTableLoaderTransformAdapter(OracleBulkTableLoaderTransformModel transform) 
	{
		super(transform);
		m_transform = transform;		
	}
	
    /** @see IIconSource#getIcon(int) */
    public Icon getIcon(int size) 
    {
        // Any size other than 16 or 24 is rejected. For example, a request for size 32 throws
        // IllegalArgumentException, and the message includes the adapter name.
        if (size == 16) 
        {
            return ICON_SMALL;
        } 
        else if (size == 24)  
        {
            return ICON_MEDIUM;    
        } 
        else 
        {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }

    /** @see IIconSource#getIconURL(int) */
    public URL getIconURL(int size)
    {
        if (size == 16)
        {
            return ICON_URL_SMALL;
        } 
        else if (size == 24)
        {
            return ICON_URL_MEDIUM;    
        } 
        else 
        {
            throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
        }
    }

    /** @see AbstractTransformAdapter#getOutputPortDescriptions() */
    public IPortDescription[ ] getOutputPortDescriptions()
    {
        return OUTPUT_PORTS;
    }
    
    /**
     * The property tabs for the Oracle Bulk Table Loader transform.
     *
     * @see IHasPropertyTabs#getPropertyTabs()
     */
    public WAPropertyTab[] getPropertyTabs() 
    {

       	OptionsTab optionTab = null;
 		try
		{
		    // This constructor and the others in the block can throw the checked exceptions caught
		    // below. The first failure skips every remaining tab.
		    optionTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_loader_oracle", false);
				
        	TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_transform, null, false);
        	tableOptionsTab.setHelpProduct("wdb");
        	tableOptionsTab.setHelpTopic("table_options_oracle_bulk");
        
        	// Tabs come back in the order they are added here; each call builds new tab instances.
        	List lTabs = new ArrayList();
 	        lTabs.add(new GeneralTab(m_transform));
            lTabs.add(new OracleBulkTableLoaderLoadTechniquePropertyTab(m_transform));
            lTabs.add(createMappingsTab(false));
            lTabs.add(optionTab);
            lTabs.add(tableOptionsTab);
            lTabs.add(new ProcessTab(m_transform, true, false));
            lTabs.add(new PrePostCodeTab(m_transform));
            lTabs.add(new ConditionActionsTab(m_transform));
            lTabs.add(new ParameterTab(m_transform));
            lTabs.add(new NotesTab(m_transform));
            // Runs after the fixed tabs, so any advanced tabs are appended at the end of the
            // array.
            addAdvancedTabs(lTabs, m_transform, false);
           
            // Change from a list to an array and return
            return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (FileNotFoundException e)
        {
            // This catch must come before the IOException catch because FileNotFoundException is
            // its subclass; Java rejects the reverse order as an unreachable catch.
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
            // Service failures use a dedicated display helper instead of the bare localized
            // message.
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
        
        // Reached only after one of the catches has already shown the error, so callers must
        // handle a null result.
        return null;
    }

    /** @see ISourceInvalidMessage#isValidConnectToOutput(IObject, int) */
    public boolean isValidConnectToOutput(IObject obj, int portIndex) 
    {        
        // Port 0 (control) follows the base rules. Port 1 accepts only a data object that is not
        // already among the model's data targets and that the model accepts as a target table.
        // Every other case is refused; for example, portIndex 2, or a table that is already a
        // target, gives false.
        if (portIndex == 0)
        	return super.isValidConnectToOutput(obj, portIndex);
        else if ((portIndex == 1) && (obj instanceof IDataObject) && !m_transform.containsInDataTargets((IDataObject)obj))
        	if(m_transform.isValidAsTargetTable((IDataObject)obj)) return true; 
           
        return false;
    }

    /** @see ISourceInvalidMessage#getInvalidConnectOutputMessage(IObject, int) */
    public String getInvalidConnectOutputMessage(IObject obj, int portIndex)
    {
       // Gives the same text for any object or port index, filled in with this adapter's name.
       return bundle.formatString("OracleTableLoaderTransformAdapter.InvalidOutputMessage.txt", getName() );    
    }  
}
