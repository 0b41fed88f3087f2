/*
 * Adapts an SCD Type 1 transform model for the job editor diagram: icons, output ports, rules for
 * linking tables to outputs, and property tabs. Diagram output port 0 is the control port and the
 * model's target ports follow it, so each method that moves between a diagram port index and a
 * model target index adds or subtracts one. Port checks, connects, disconnects and port lookups
 * all read or update the target tables of the shared model in m_transform. The mappings tab is
 * built by an override that configures columns and settings keys for this transform.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType1PortDescriptionModel;
import com.ralnoro.etl.models.job.transforms.scd.impl.SCDType1TransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.ISourceInvalidMessage;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.scd1.ChangeColumnsTab;
import com.ralnoro.wadmin.transforms.scd1.SCDType1KeysTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.MappingsTab;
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

public class SCDType1TransformAdapter extends AbstractDataTransformAdapter implements ISourceInvalidMessage
{
	/**
	 * Resource bundle for the localized message returned when a connection to the max lookup port
	 * is refused.
	 */
	private static final WAdminResource bundle=WAdminResource.getBundle(SCDType1TransformAdapter.class);

	private final static Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
    		SCDType1TransformModel.getTransformTypeID(), 16);
    private final static Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
    		SCDType1TransformModel.getTransformTypeID(), 24);
    private final static URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
    		SCDType1TransformModel.getTransformTypeID(), 16);
    private final static URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
    		SCDType1TransformModel.getTransformTypeID(), 24);

    /**
     * Diagram output port indices. Ports 1 to 4 map to model target indices 0 to 3 by subtracting
     * one. Port 5 is handled apart: isValidConnectToOutput refuses connections to it, and
     * disconnecting from it clears the max-key settings.
     */
    public static final int CONTROL_PORT = 0;
    public static final int TARGET_PORT = 1;
    public static final int XREF_PORT = 2;
    public static final int CHANGED_RCDS_PORT = 3;
    public static final int NEW_RCDS_PORT = 4;
    public static final int MAX_LOOKUP_PORT = 5;

	/**
	 * This is the same object passed to super, kept with its concrete type for the SCD Type 1
	 * calls below.
	 */
	private SCDType1TransformModel m_transform;
		
	public SCDType1TransformAdapter(SCDType1TransformModel transform) 
	{
		super(transform);
		m_transform = transform;
	}

	public Icon getIcon(int iSize) 
	{
        // Only sizes 16 and 24 are supported; any other size throws IllegalArgumentException.
        if (iSize==16)
            return ICON_SMALL;
        else if (iSize==24)
            return ICON_MEDIUM;

        throw new IllegalArgumentException("unable to load icon of size " +
            iSize + " for " + this.getName());
	}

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
	 * @overrides IAsyncDiagramObjectAdapter.getOutputPortDescriptions
	 */
	public IPortDescription[] getOutputPortDescriptions() 
	{
		// The result is one slot longer than the model's ports, with the control port first; for
		// example, 4 model ports give 5 descriptions, and model port i lands at index i + 1.
		SCDType1PortDescriptionModel[] aOutputPorts = m_transform.getOutputPortDescriptions();        
		
		// +1 space for the output control port (sas server control port)
		IPortDescription[] aPortDesc = new IPortDescription[aOutputPorts.length + 1];
		
		aPortDesc[CONTROL_PORT] = PortDescriptionFactory.getInstance().
			createControlOutputPortDescriptionForTransform(1);
		
		for (int i = 0; i < aOutputPorts.length; i++) 
		{
			SCDType1PortDescriptionModel outputPort = aOutputPorts[i];
			
			// Each data port takes its tooltip and name from the model description and accepts
			// DEFAULT_TABLE_TYPES.
			aPortDesc[i+1] = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
				outputPort.getTooltipText(),outputPort.getName(), 1, DEFAULT_TABLE_TYPES);			
		}
		
		return aPortDesc;
	}

	/**
	 * @overrides IAsyncDiagramObjectAdapter.getOutputPortIndex
	 */
	public int getOutputPortIndex(IObject obj) 
	{
		//not a control port
		if (obj instanceof IPhysicalTable)
		{
			// Only physical tables can map to a data port. The first matching model target index
			// is shifted past the control port, so a table at target 2 reports port 3. Other
			// objects, or tables that are not targets, give -1.
			int[] iaPorts = m_transform.findInTargetPorts((IPhysicalTable) obj);
			if (iaPorts.length > 0)
				return iaPorts[0] + 1; //add 1 for control port
		}
		
		return -1;
	}
	
	/**
	 * @overrides IAsyncDiagramObjectAdapter.getOutputPortIndexes
	 */
	public int[] getOutputPortIndexes(IObject obj) 
	{
		// Unlike getOutputPortIndex, there is no instanceof check here, so callers must pass an
		// IPhysicalTable.
		int[] iaPorts = m_transform.findInTargetPorts((IPhysicalTable) obj);
		
		for (int i = 0; i < iaPorts.length; i++) 
		{
			// Each model index is shifted past the control port, so {0, 2} becomes {1, 3}.
			iaPorts[i]++; //add 1 for control port;
		}

		return iaPorts;
	}
	
	/**
	 * @overrides IAsyncDiagramObjectAdapter.isValidConnectToOutput
	 */
	public boolean isValidConnectToOutput(IObject obj, int iPortIndex) 
	{    
	    // Connections are refused unless one of the cases below permits them.
	    boolean bPermit = false;
        
        // The control port accepts only transforms.
        if (iPortIndex == CONTROL_PORT)
        {
			if (obj instanceof ITransform)
			    bPermit = true;	       
        }
        else if (iPortIndex < MAX_LOOKUP_PORT)
	    {
            if (obj instanceof IPhysicalTable)
			{
                // A table that is already a data target of this transform is refused, so one table
                // cannot fill two ports.
                bPermit = !(m_transform.containsInDataTargets((IDataObject) obj));
            }		    
	    }
        
        return bPermit;
	}
	
	/**
	 * @overrides IAsyncDataTransformObjectAdapter.getInvalidConnectOutputMessage
	 */
	public String getInvalidConnectOutputMessage(IObject obj, int iPortIndex) 
	{
		// Only a refusal on the max lookup port gets a message, formatted with the adapter name;
		// every other port returns null.
		if (iPortIndex == MAX_LOOKUP_PORT)
		{
	        return bundle.formatString("SCDType1TransformAdapter.InvalidOutputMessage.txt", getName());
		}
		
		return null;
	}

	/**
	 * @overrides IAsyncDataTransformObjectAdapter.connectToOutput
	 */
	public boolean connectToOutput(IObject obj, int iPortIndex) 
	{
	    boolean bSuccess = false;
	    
		// Control-port connections throw instead of returning false.
		if (iPortIndex==CONTROL_PORT) 
		{
			//control port not supported here			
			throw new IllegalArgumentException("connect to control port not supported");
		}
		else if (obj instanceof IPhysicalTable)
		{
			// -1 for control ports
			m_transform.setTargetTable((IPhysicalTable) obj, iPortIndex - 1);

			// The table is stored in model target slot port index minus one, so port 3 sets target
			// 2. Objects that are not physical tables leave the result false and the model
			// unchanged.
			bSuccess = true;
		}
	    
		return bSuccess;
	}

	/**
	 * @overrides IAsyncDataTransformObjectAdapter.disconnectFromOutput
	 */
	public boolean disconnectFromOutput(IObject obj, int iPortIndex) 
	{
	    boolean bSuccess = false;
	    
		// As in connectToOutput, the control port throws instead of returning false.
		if (iPortIndex==CONTROL_PORT) 
		{
			//control port not supported here			
			throw new IllegalArgumentException("connect to control port not supported");
		}
		else if (obj instanceof IPhysicalTable)
		{
			// Disconnecting from the max lookup port clears the max-key expression to an empty
			// string and the max-key column to null. Every other port clears the target table at
			// port index minus one.
			if (iPortIndex == MAX_LOOKUP_PORT)
	        {
	            m_transform.setMaxKeyRowSelectorExpressionText("");
	            m_transform.setMaxKeyColumn(null);
	        }
		    else
		    {
		    	// -1 for control ports
		    	m_transform.setTargetTable(null, iPortIndex-1);
		    }
			
			bSuccess = true;
		}
		
		return bSuccess;
	}	
	
	/**
	 * @overrides IDataTransformObjectAdapter.getPropertyTabs
	 */
	protected WAPropertyTab[] getPropertyTabs() 
	{
        try 
        {
			// The options tab reads the model's option model under the key "options_tab_scd1".
			OptionsTab optionsTab = new OptionsTab(m_transform.getOptionModel(), "options_tab_scd1", false);
		 	TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_transform, null, false);
			        
		 	// The order of the add calls is the order of the returned array; the base class's
		 	// advanced tabs are appended last.
		 	List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
            
		    lTabs.add(new GeneralTab(m_transform));
		    lTabs.add(new SCDType1KeysTab(m_transform));
		    lTabs.add(new ChangeColumnsTab(m_transform));
		    // Uses the override below; passing false selects the "Properties" settings key prefix.
		    lTabs.add(createMappingsTab(false));
		    lTabs.add(optionsTab);
		    lTabs.add(tableOptionsTab);
		    lTabs.add(new ProcessTab(m_transform, true, false));
		    lTabs.add(new PrePostCodeTab(m_transform));
		    lTabs.add(new ParameterTab(m_transform));
		    lTabs.add(new NotesTab(m_transform));
		    addAdvancedTabs(lTabs, m_transform, false);
		    return lTabs.toArray(new WAPropertyTab[lTabs.size()]);		           
		} 
        catch (ServiceException e) { MessageUtil.displayServiceExceptionMessage(e); }
        catch (ServerConnectionException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
        catch (MdException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); }
		catch (FileNotFoundException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (IOException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
        catch (ParserConfigurationException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		catch (SAXException e) { MessageUtil.displayMessage(e.getLocalizedMessage()); } 
		
		// Reached only after one of the caught exceptions has been reported; callers get null
		// instead of tabs.
		return null;
	}
    
	/**
	 * @overrides AbstractDataTransformAdapter.createMappingsTab
	 */
	protected WAPropertyTab createMappingsTab(boolean bIsPop)
	{
	    // The mappings tab hides expression actions, allows dragging only one source column at a
	    // time, and hides column 4 of the target columns table. Its settings keys use the
	    // "Details" prefix when bIsPop is true and "Properties" otherwise, and the target table
	    // settings are stored under "SCDType1.TargetColumnsTable".
	    MappingsTab.Configuration config = new MappingsTab.Configuration();
	    config.setExpressionActionsVisible(false);
	    config.setDragMultipleSourceColumnsEnabled(false);
	    config.setHiddenColumnsInTargetColumnsTable(new int[] {4});
	    config.setWhereUsedSettingsKeyPrefix(bIsPop ? "Details" : "Properties");
	    config.setTargetTableSettingsKeyPrefix("SCDType1.TargetColumnsTable");
	    return new MappingsTab(m_transform, config);	    	
	}
}
