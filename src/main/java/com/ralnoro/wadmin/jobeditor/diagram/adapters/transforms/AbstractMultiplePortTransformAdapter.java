package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IMultiplePortTransformModel;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.job.transforms.edmflow.EDMFlowTransformModel;
import com.ralnoro.etl.models.job.transforms.waitforcompletion.WaitForCompletionTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.mutable.MutableInt;
import org.xml.sax.SAXException;

/**
 * <code>AbstractMultiplePortTransformAdapter</code> defines common function for 
 * transforms that might have multiple input/output ports. These might be source
 * and/or target ports on the transform object - like Join, Lookup, or Split Data
 * transforms (who have multiple source ports and/or multiple target ports). It 
 * might also be custom transforms, which have an options table that defines the
 * transform ports. 
 */
public abstract class AbstractMultiplePortTransformAdapter extends AbstractDataTransformAdapter implements IDataTransformNodeAdapter 
{
	/** the control port of the transform */
	public static final int CONTROL_PORT  = 0;
	
	/** Business Rule transform icons */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(BusinessRuleTransformModel.getTransformTypeID(), 16);		
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(BusinessRuleTransformModel.getTransformTypeID(), 24);
	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(BusinessRuleTransformModel.getTransformTypeID(), 16);
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(BusinessRuleTransformModel.getTransformTypeID(), 24);
	
	/** EDM Flow transform icons */
	private static final Icon ICON_SMALL_EDM = AppIconFactory.getAppInstance().getIconForTransformation(EDMFlowTransformModel.getTransformTypeID(), 16);		
	private static final Icon ICON_MEDIUM_EDM = AppIconFactory.getAppInstance().getIconForTransformation(EDMFlowTransformModel.getTransformTypeID(), 24);
	private static final URL ICON_URL_SMALL_EDM = AppIconFactory.getAppInstance().getIconURLForTransformation(EDMFlowTransformModel.getTransformTypeID(), 16);
	private static final URL ICON_URL_MEDIUM_EDM = AppIconFactory.getAppInstance().getIconURLForTransformation(EDMFlowTransformModel.getTransformTypeID(), 24);

	/** Wait For Completion transform icons */
	private static final Icon ICON_SMALL_WFC = AppIconFactory.getAppInstance().getIconForTransformation(WaitForCompletionTransformModel.getTransformTypeID(), 16);		
	private static final Icon ICON_MEDIUM_WFC = AppIconFactory.getAppInstance().getIconForTransformation(WaitForCompletionTransformModel.getTransformTypeID(), 24);
	private static final URL ICON_URL_SMALL_WFC = AppIconFactory.getAppInstance().getIconURLForTransformation(WaitForCompletionTransformModel.getTransformTypeID(), 16);
	private static final URL ICON_URL_MEDIUM_WFC = AppIconFactory.getAppInstance().getIconURLForTransformation(WaitForCompletionTransformModel.getTransformTypeID(), 24);
	
	/** The transform this adapter adapts. */
	private IMultiplePortTransformModel m_transform;
	
	/** The BRTransform to base icon on if the class of this transform is BR */
	private BusinessRuleTransformModel m_oBRTransform;
	
	/** The EDMFlowTransformModel to base icon on if the class of this transform is EDMFlow */
	private EDMFlowTransformModel m_oEDMTransform;
	
	/** The WaitForCompletionTransformModel to base icon on if the class of this transform is WaitForCompletion */
	private WaitForCompletionTransformModel m_oWFCTransform;
	
	/**
	 * Constructs the adapter object initializing with the passed in transform
	 * whose model defines how to define input/output ports and handle some transform
	 * specific UI stuff (like property tabs).
	 * 
	 * @param p_transform the transform this adapter adapts for the UI.
	 */
	public AbstractMultiplePortTransformAdapter(IMultiplePortTransformModel p_transform) {
		// The superclass keeps its own reference; this typed copy gives access to the
		// multiple-port operations such as getSourcePorts and addDataTarget without casting.
		super(p_transform);
		m_transform = p_transform;
		if (p_transform instanceof BusinessRuleTransformModel)
			m_oBRTransform = (BusinessRuleTransformModel) p_transform;
		if (p_transform instanceof EDMFlowTransformModel)
			m_oEDMTransform = (EDMFlowTransformModel) p_transform;
		if (p_transform instanceof WaitForCompletionTransformModel)
			m_oWFCTransform = (WaitForCompletionTransformModel) p_transform;
	}
	
	/**
	 * Gets the transform this adapter adapts, giving subclasses access to it.
	 * The transform gives the model definition of input/output ports and such.
	 * 
	 * @return the model representing the Multiple Port Transform this adapter adapts.
	 */
	public IMultiplePortTransformModel getTransform() {
		return m_transform;
	}
	
	/**
	 * Gets the icon for the Business Rule, EDM Flow or Wait For Completion transform.
	 * 
	 * @param p_iSize size of the icon to retrieve.
	 * 
	 * @return the Icon for the given size with default icon for drawing.
	 * 
	 * @throws IllegalArgumentException if the icon of the size p_iSize can not
	 *         be found.
	 */
	public Icon getIcon(final int p_iSize) {
	    // Only sizes 16 and 24 have icons; any other size, or a transform matching none of the
	    // three fields, reaches the IllegalArgumentException below.
	    if (p_iSize == 16) {
	    	// m_oBRTransform, m_oEDMTransform and m_oWFCTransform are assigned in the constructor
	    	// only when the transform is of that type; otherwise they are null and these
	    	// equals checks fall through.
	    	if (m_transform.equals(m_oBRTransform))
	    		return ICON_SMALL;
	    	if (m_transform.equals(m_oEDMTransform))
	    		return ICON_SMALL_EDM;
	    	if (m_transform.equals(m_oWFCTransform))
	    		return ICON_SMALL_WFC;	    	
	    }
	   	if (p_iSize == 24) {
	   		if (m_transform.equals(m_oBRTransform))
	    		return ICON_MEDIUM;
	   		if (m_transform.equals(m_oEDMTransform))
	    		return ICON_MEDIUM_EDM;
	   		if (m_transform.equals(m_oWFCTransform))
	    		return ICON_MEDIUM_WFC;
	    }
	    // Thrown both for an unsupported size and for a supported size whose transform matched
	    // none of the three icon fields.
	    throw new IllegalArgumentException("unable to load icon of size " + p_iSize + " for " + getName());
	}
	
	/**
	 * Gets the icon URL for the Business Rule or EDM Flow transformation. 
	 * 
	 * @param p_iSize size of the icon to retrieve.
	 * 
	 * @return the URL for the icon of the given size.
	 * 
	 * @throws IllegalArgumentException if the icon of the size p_iSize can not
	 *         be found.
	 */
	public URL getIconURL(final int p_iSize) {
		// Unlike getIcon, there is no Wait For Completion branch here, so a transform matching
		// only m_oWFCTransform gets an icon but reaches the exception for its URL.
		if (p_iSize == 16) {
			if (m_transform.equals(m_oBRTransform))
        		return ICON_URL_SMALL;
			if (m_transform.equals(m_oEDMTransform))
        		return ICON_URL_SMALL_EDM;
		}
		if (p_iSize == 24) {
			if (m_transform.equals(m_oBRTransform))
        		return ICON_URL_MEDIUM;
			if (m_transform.equals(m_oEDMTransform))
        		return ICON_URL_MEDIUM_EDM;
		}
		throw new IllegalArgumentException("unable to load icon URL of size " + p_iSize + " for " + getName());
	}
	
	/**
	 * Gets the property tabs for the transform. This
	 * includes the General Tab, the Mappings Tab, the Process Tab, the Pre/Post
	 * Code Tab, the Parameters Tab, the Options Tab, and the Notes Tab.
	 * 
	 * @return the property tabs for the transform, or null if they could not be created.
	 */
	protected WAPropertyTab[] getPropertyTabs() 
	{
		try 
		{
			// The options tab is built before the list so that a failure loading its option model,
			// the source of the checked exceptions caught below, stops tab creation before any
			// other tab is made.
			OptionsTab optionsTab = new OptionsTab(m_transform.getOptionModel(), "NEED TO FIX", false);
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_transform));
			lTabs.add(createMappingsTab(false));
			lTabs.add(optionsTab);
			lTabs.add(new ProcessTab(m_transform, true, false));
			lTabs.add(new PrePostCodeTab(m_transform));
			lTabs.add(new ParameterTab(m_transform));
			lTabs.add(new NotesTab(m_transform));
			
			// Add advanced tabs
			addAdvancedTabs(lTabs, m_transform, false);
			
			// Callers must handle null: every caught exception displays a message and falls
			// through to the null return below.
			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		}
		catch (ServiceException se)
		{
            // Service failures get the service-specific dialog; every other checked exception
            // shows only its localized message.
            MessageUtil.displayServiceExceptionMessage(se);
		}
		//loading data model for options tab process failed 
		catch (ServerConnectionException se)
		{
			MessageUtil.displayMessage(se.getLocalizedMessage());
		} 
		catch (MdException e) 
		{
            MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		catch (FileNotFoundException e) 
		{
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
		return null;
	}
	

	/**
	 * Get the descriptions for all of the output ports for the collection 
	 * (or branch) output ports.  Returns at least one description (for the 
	 * control port).  Each description contains port label, port tooltip, port
	 * id, and port types.
	 * 
	 * @return one or more port descriptions for the collection output ports.
	 */
	public IPortDescription[] getOutputPortDescriptions() {
		
		//
		// data port indexes start with 1; index 0 is the control port
		
		List<ITransformPort<? extends IDataObject>> aOutputPorts = m_transform.getTargetPorts();
		
		// One extra slot for the control port; with 3 target ports the array has 4 entries,
		// control at 0 and data ports at 1 to 3.
		IPortDescription aPortDesc[] = new IPortDescription[aOutputPorts.size() + 1];
		
		// Build the control output port first
		aPortDesc[0] = PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform(1);				
		
		for (int i = 0; i < aOutputPorts.size(); i++){
			ITransformPort<? extends IDataObject> outputPort = aOutputPorts.get(i);
			// Diagram index i+1 maps to model target port i, the same offset connectToOutput
			// undoes with portIndex-1.
			aPortDesc[i+1] = createOutputPortDescription(outputPort, i+1);
		}	
		
		return aPortDesc;
	}
	
	/**
	 * Connects the passed in model <code>obj</code> to the input port with the
	 * index <code>portIndex</code>. If the port index is the control port, this 
	 * method delegates to super. If the port index is a data input port and
	 * <code>obj</code> is a data object, it is added as a data source of the
	 * source port at <code>portIndex - 1</code>.
	 * 
	 * @param obj         the model to attach to the input port.
	 * @param portIndex   the index of the input port to attach the model to.
	 * 
	 * @return true if the model was successfully attached to the input port,
	 *         false otherwise.
	 */
	public boolean connectToInput(IObject obj, int portIndex) {
		boolean bok = false;
		// Index 0 is the control port and index N (N greater than 0) maps to model port N-1;
		// negative indexes and non-data objects return false.
		if (portIndex == CONTROL_PORT) 
		{
			return super.connectToInput(obj, portIndex);
		} 
		else if (portIndex > CONTROL_PORT &&
				   obj instanceof IDataObject) 
		{			
			// No bounds check: a portIndex above the number of source ports makes get throw
			// IndexOutOfBoundsException instead of returning false.
			m_transform.addDataSource(m_transform.getSourcePorts().get(portIndex-1), 
					(IDataObject) obj);
			bok = true;
		} else {
			bok = false;
		}
		return bok;
	}
	
	/**
	 * Connects the passed in model <code>obj</code> to the output port with the
	 * index <code>portIndex</code>. If the port index is the control port, this 
	 * method delegates to super. If the port index is a data output port and
	 * <code>obj</code> is a data object, it is added as a data target of the
	 * target port at <code>portIndex - 1</code>.
	 * 
	 * @param obj         the model to attach to the output port.
	 * @param portIndex   the index of the output port to attach the model to.
	 * 
	 * @return true if the model was successfully attached to the output port,
	 *         false otherwise.
	 */
	public boolean connectToOutput(IObject obj, int portIndex) {
		boolean bok = false;
		if (portIndex == CONTROL_PORT) 
		{
			return super.connectToOutput(obj, portIndex);
		} 
		else if (portIndex > CONTROL_PORT &&
				 obj instanceof IDataObject) 
		{			
			// As with inputs, an index beyond the target port count throws from get rather than
			// returning false.
			m_transform.addDataTarget(m_transform.getTargetPorts().get(portIndex-1), 
					(IDataObject)obj);
			bok = true;
		} 
		else 
		{
			bok = false;
		}
		return bok;
	}
	
	/**
	 * Disconnects the passed in model <code>obj</code> from the output port
	 * with the index <code>portIndex</code>. If the port index is the control
	 * port, this method delegates to super. If the port index is a data output
	 * port that exists, the model is removed from the targets of the target
	 * port at <code>portIndex - 1</code>.
	 * 
	 * @param obj         the model to detach from the output port.
	 * @param portIndex   the index of the output port to detach the model from.
	 * 
	 * @return true if <code>obj</code> is a data object and the port index is a
	 *         data output port index, false otherwise.
	 */
	public boolean disconnectFromOutput(IObject obj, int portIndex) 
	{
		boolean bok = false;
		if (portIndex == CONTROL_PORT) 
		{
			// The result of super is ignored, so the control port always returns false here even
			// when the disconnect succeeds.
			super.disconnectFromOutput(obj, portIndex);
		} 
		else if (portIndex > CONTROL_PORT &&
				 obj instanceof IDataObject) 
		{
			List<ITransformPort<? extends IDataObject>> ports = m_transform.getTargetPorts();
			// An index past the last target port skips the removal but still returns true.
			if( ports.size() >= portIndex )
				m_transform.removeDataTarget(ports.get(portIndex-1), (IDataObject)obj);
			bok = true;
		}
		return bok;
	}
	
	/**
	 * Gets the descriptions for all of the input ports for the this transform 
	 * (or branch) input ports. At least one description is returned (for the 
	 * control (main) port). Each description contains port label, port tooltip, port
	 *  id, and port types.
	 * 
	 * @return one or more port descriptions for the collection input ports.
	 */
	public IPortDescription[] getInputPortDescriptions() 
	{
		// Collection input ports
		List<ITransformPort<? extends IDataObject>> ports = m_transform.getSourcePorts();

		// Same layout as the output side: control description at 0, then source port i at i+1.
		IPortDescription aPortDesc[] = new IPortDescription[ports.size() + 1];
		
		// Build the control input port first
		aPortDesc[0] = PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform(1);		
		for (int i = 0; i < ports.size(); i++) 
		{
			ITransformPort<? extends IDataObject> port = ports.get(i);
			aPortDesc[i+1] = createInputPortDescription(port, i+1);
			
		}		
		return aPortDesc;
	}
	
	/**
	 * Gets the index of the input port to which the model <code>obj</code> is
	 * connected. The first collection input port that the model <code>obj</code>
	 * is connected to determines the index.
	 * 
	 * @param   obj  the model attached to a specific input port.
	 * 
	 * @return  the index of the input port to which the model is attached. If
	 *          it is not attached to an input port (or anything), it returns -1.
	 *          Note that '0' represents a valid input port (i.e. the control 
	 *          port). 
	 */
	public int getInputPortIndex(IObject obj) 
	{
		if (obj instanceof IDataObject) 
		{
			int [] iaPorts = m_transform.getSourcePortIndexWithObject((IDataObject)obj);
			if( iaPorts.length > 0 )
				return iaPorts[0]+1;			
		}
		// -1 also covers a non-data object, since only data objects can occupy data ports.
		return -1;
	}
	
	/**
	 * Gets the indexes of the input ports to which the model <code>obj</code> is
	 * connected.
	 * 
	 * @param   obj  the model attached to specific input ports.
	 * 
	 * @return  the indexes of the input ports to which the model is attached. If
	 *          it is not a data object, an empty array is returned.
	 *          Note that '0' represents a valid input port (i.e. the control 
	 *          port). 
	 */
	public int[] getInputPortIndexes(IObject obj) 
	{
		if (obj instanceof IDataObject) 
		{
			int [] iaPorts = m_transform.getSourcePortIndexWithObject((IDataObject)obj);
			for( int i = 0; i < iaPorts.length; i++ ) {
				// Increments in place the array returned by the model, converting each zero-based
				// model index to a diagram index.
				iaPorts[i]++;
			}
			
			return iaPorts;
		}
		
		return new int[0];
	}
	
	/**
	 * Gets the index of the output port to which the model <code>obj</code> is
	 * connected. The first collection output port that the model <code>obj</code>
	 * is connected to determines the index. 
	 * 
	 * @param   obj  the model attached to a specific output port.
	 * 
	 * @return  the index of the output port to which the model is attached. If
	 *          it is not attached to an output port (or anything), it returns -1.
	 *          Note that '0' represents a valid output port (i.e. the control 
	 *          port). 
	 */
	public int getOutputPortIndex(IObject obj) {
		if (obj instanceof IDataObject) 
		{
			int [] iaPorts = m_transform.getTargetPortIndexWithObject((IDataObject)obj);
			if( iaPorts.length > 0 )
				return iaPorts[0]+1;		
		}
		return -1;
	}
	
	/**
	 * Gets the indexes of the output ports to which the model <code>obj</code> is
	 * connected.
	 * 
	 * @param   obj  the model attached to specific output ports.
	 * 
	 * @return  the indexes of the output ports to which the model is attached. If
	 *          it is not a data object, an empty array is returned.
	 *          Note that '0' represents a valid output port (i.e. the control 
	 *          port). 
	 */
	public int[] getOutputPortIndexes(IObject obj) 
	{
		
		if (obj instanceof IDataObject) 
		{
			int [] iaPorts = m_transform.getTargetPortIndexWithObject((IDataObject)obj);
			for( int i = 0; i < iaPorts.length; i++ ) {
				iaPorts[i]++;
			}
			
			return iaPorts;
		}
		return new int[0];
	}
 
	/**
	 * Returns the port description to be displayed based on the port: the
	 * port's description if it has one, otherwise the port's name.
	 * 
	 * @param p_port the port to get the description of.
	 * @return String representing the current port.
	 */
	protected String getPortDescription(ITransformPort<?> p_port){
		
		String sDescription;
		
		// An empty description counts as absent, so the port name is shown instead.
		if (p_port.getDescription()!=null && p_port.getDescription().length()>0){
			sDescription = p_port.getDescription();
		} else {
			sDescription = p_port.getName();
		}
		
		return sDescription;
	}
	
	
	/**
	 * Creates a port description for the input port at index.
	 * 
	 * @param p_port the port to create a port description for.
	 * @param p_iPortIndex the index of the port being connected to an input port.
	 * @return a new port description for a input port to a transform.
	 */
	private IPortDescription createInputPortDescription(ITransformPort<?> p_port, final int p_iPortIndex){
		// p_iPortIndex is not passed on; every description gets 1 as its third argument regardless
		// of position.
		return PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
				getPortDescription(p_port), p_port.getName(), 1, p_port.getObjectTypes());
	}

	
	/**
	 * Creates a port description for the output port at index.
	 * 
	 * @param p_port the port to create a port description for.
	 * @param p_iPortIndex the index of the port being connected to an output port.
	 * @return a new port description for a output port to a transform.
	 */
	private IPortDescription createOutputPortDescription(ITransformPort<?> p_port, final int p_iPortIndex){
		return PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(
				getPortDescription(p_port), p_port.getName(), 1, p_port.getObjectTypes());		
	}

	
	
	/**
	 * Creates an input port description for the given port.
	 * If p_port is null or not a transform port, null is returned.
	 * 
	 * @param p_port the port to create the description for.
	 * @param p_inputPortIndex the index of the port, will be incremented.
	 * 
	 * @return the port description created or null if one was not created.
	 */
	public IPortDescription addInputPortDescription(Object p_port, MutableInt p_inputPortIndex) {
		IPortDescription desc = null;
		if (p_port == null){
			return desc;
		}
		if (p_port instanceof ITransformPort<?>) {
			// Incremented before use so a counter starting at 0 yields 1 for the first data port,
			// leaving 0 for the control port; null or non-port input leaves the counter untouched.
			p_inputPortIndex.increment();
			desc = createInputPortDescription((ITransformPort<?>)p_port, p_inputPortIndex.intValue());
		}
		
		return desc;
	}
	
	/**
	 * Creates an input port description for the given port, using the port's own index.
	 * If p_port is null or not a transform port, null is returned.
	 * 
	 * @param p_port the port to create the description for.
	 * 
	 * @return the port description created or null if one was not created.
	 */
	public IPortDescription addInputPortDescription(Object p_port) {
		IPortDescription desc = null;
		if (p_port == null){
			return desc;
		}
		if (p_port instanceof ITransformPort<?>) {
			ITransformPort<?> port = (ITransformPort<?>)p_port;
			int index = port.getPortIndex();
			// Uses the port's own zero-based index plus 1, so the result does not depend on how
			// many ports were described before.
			desc = createInputPortDescription(port, index + 1);
		}
				
		return desc;
	}
	
	/**
	 * Creates an output port description for the given port.
	 * If p_port is null or not a transform port, null is returned.
	 * 
	 * @param p_port the port to create the description for.
	 * @param p_outputPortIndex the index of the port, will be incremented.
	 * 
	 * @return the port description created or null if one was not created.
	 */
	public IPortDescription addOutputPortDescription(Object p_port, MutableInt p_outputPortIndex ) {
		IPortDescription desc = null;
		if (p_port == null){
			return desc;
		}
		if (p_port instanceof ITransformPort<?>) {
			// Same pre-increment rule as the input variant: the counter advances only when a
			// description is created.
			p_outputPortIndex.increment();
			desc = createOutputPortDescription((ITransformPort<?>)p_port, p_outputPortIndex.intValue());
		}
		return desc;
	}

	/**
	 * Creates an output port description for the given port, using the port's own index.
	 * If p_port is null or not a transform port, null is returned.
	 * 
	 * @param p_port the port to create the description for.
	 * 
	 * @return the port description created or null if one was not created.
	 */	
	public IPortDescription addOutputPortDescription(Object p_port ) {
		IPortDescription desc = null;
		if (p_port == null){
			return desc;
		}
		if (p_port instanceof ITransformPort<?>) {
			ITransformPort<?> port = (ITransformPort<?>)p_port;
			int index = port.getPortIndex();
			desc = createOutputPortDescription(port, index + 1);
		}
		return desc;
	}

	/**
	 * Determine if a specified input port is valid for connecting a given object
	 * on *startup*. 
	 * 
	 * Objects that are not data objects are always valid; data objects are
	 * valid only if some source port holds them.
	 * @param obj object model to be attached
	 * 
	 */
	public boolean isValidToConnectInputOnRedraw(IObject obj){
		//
		// If the object is not an data object, etc., we don't need to fall into
		// the trap below
		//
		if(obj instanceof IDataObject){
			//
			// However... if it fails to find any ports where the object could be connected...
			// it is NOT valid for connecting to input ports
			//
			if (m_transform.getSourcePortsWithObject((IDataObject)obj).length > 0){
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}

	}

	
	/**
	 * Determine if a specified output port is valid for connecting a given object
	 * on *startup*. 
	 * 
	 * Objects that are not data objects are always valid; data objects are
	 * valid only if some target port holds them.
	 * @param obj object model to be attached
	 * 
	 */
	public boolean isValidToConnectOutputOnRedraw(IObject obj){
		//
		// If the object is not an data object, etc., we don't need to fall into
		// the trap below
		//
		if(obj instanceof IDataObject){
			//
			// However... if it fails to find any ports where the object could be connected...
			// it is NOT valid for connecting to output ports
			//
			if (m_transform.getTargetPortsWithObject((IDataObject)obj).length > 0){
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	
	/**
	 * Determine if a specified input port is valid for connecting a given object.
	 * 
	 * The control port delegates to super; data input ports accept any data object.
	 * @param obj object model to be attached
	 * @param p_inputPortIndex index of the input port
	 * 
	 */
	public boolean isValidConnectToInput(IObject obj, int p_inputPortIndex) {
		boolean bok = false;
		if (p_inputPortIndex == CONTROL_PORT) 
		{
			return super.isValidConnectToInput(obj, p_inputPortIndex);
		} 
		else if (p_inputPortIndex > CONTROL_PORT &&
				   obj instanceof IDataObject) 
		{			
			bok = true;
		} 
		else 
		{
			bok = false;
		}
		return bok;
	}
	
	
	/**
	 * Determine if a specified output port is valid for connecting a given object
	 * 
	 * The control port delegates to super; data output ports accept any data
	 * object that is not already a data target of the transform.
	 * @param obj object model to be attached
	 * @param p_inputPortIndex index of the output port
	 * 
	 */
	public boolean isValidConnectToOutput(IObject obj, int p_inputPortIndex) {
		boolean bok = false;
		if (p_inputPortIndex == CONTROL_PORT) 
		{
			return super.isValidConnectToOutput(obj, p_inputPortIndex);
		} 
		else if (p_inputPortIndex > CONTROL_PORT &&
				   obj instanceof IDataObject &&
				   m_transform.containsInDataTargets((IDataObject)obj) == false) 
		{			
			bok = true;
		} 
		else 
		{
			bok = false;
		}
		return bok;
    }
}
