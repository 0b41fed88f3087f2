/*
 * Adapts a return code checker transform for the job diagram. It gives the node a single control
 * input port and a single control output port. Both port sets are fixed: adding a port yields
 * null, deleting a port yields 0, and every attempted connection on either side is refused with a
 * bundle message. The node reports that it is added to control flow automatically. Its property
 * tabs cover general settings, options, process, pre/post code, condition actions, parameters and
 * notes. If building any tab throws a checked exception, the error is shown and null is returned.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.transforms.ReturnCodeCheckerTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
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
 * The Return Code Checker transform adapter.
 */
public class ReturnCodeCheckerTransformAdapter extends AbstractDataTransformAdapter
{

	/**
	 * Accepts any IDataTransform and only passes it to the base class. The typed constructor below
	 * is the one that also stores the model for getPropertyTabs.
	 */
	public ReturnCodeCheckerTransformAdapter(IDataTransform transform)
	{
		super(transform);

	}

	/**
	 * Resource bundle
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(ReturnCodeCheckerTransformAdapter.class);

	/**
	 * Array of port descriptions for control in and data input
	 */
	private static final IPortDescription[] INPUT_PORTS = new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT, DEFAULT_INPUT_DATA_PORT };

	/**
	 * Array of port descriptions for control out and data out
	 */
	private static final IPortDescription[] OUTPUT_PORTS = new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT, DEFAULT_OUTPUT_DATA_PORT };

	/**
	 * Array of port descriptions for control out
	 */
	private static final IPortDescription[] RETURNCODECHECKER_OUTPUT_PORTS = new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT };

	/**
	 * Array of port descriptions for control in
	 */
	private static final IPortDescription[] RETURNCODECHECKER_INPUT_PORTS = new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT };

	/**
	 * The icons
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(ReturnCodeCheckerTransformModel.getTransformTypeID(), 16);
	/**
	 * All four icon fields are resolved once per class load from the return code checker type ID.
	 */
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(ReturnCodeCheckerTransformModel.getTransformTypeID(), 24);
	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(ReturnCodeCheckerTransformModel.getTransformTypeID(), 16);
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(ReturnCodeCheckerTransformModel.getTransformTypeID(), 24);

	/**
	 * The Model
	 */
	private ReturnCodeCheckerTransformModel m_model;

	/**
	 * The class constructor.
	 * 
	 * @param transform
	 *            The transform for which this adapter is created.
	 */
	public ReturnCodeCheckerTransformAdapter(ReturnCodeCheckerTransformModel transform)
	{
		super(transform);
		// getPropertyTabs reads its option model and builds every tab from this field.
		m_model = transform;

	}

	/** @see IIconSource#getIcon(int) */
	public Icon getIcon(int size)
	{
		// Accepts only 16 or 24. Any other value, such as 48, throws IllegalArgumentException
		// naming the adapter.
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
			throw new IllegalArgumentException("unable to load icon of size " + size
					+ " for " + getName());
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
			throw new IllegalArgumentException("unable to load icon URL of size " + size
					+ " for " + getName());
		}
	}

	/**
	 * @see AbstractTransformAdapter#getOutputPortDescriptions()
	 */
	public IPortDescription[] getOutputPortDescriptions()
	{
		// Returns the single-entry control array, so this node offers only one output port, at
		// index 0.
		return RETURNCODECHECKER_OUTPUT_PORTS;
	}

	/**
	 * @see AbstractTransformAdapter#getInputPortDescriptions()
	 */
	public IPortDescription[] getInputPortDescriptions()
	{
		// Likewise a single control input at index 0.
		return RETURNCODECHECKER_INPUT_PORTS;
	}

	/**
	 * @see AbstractTransformAdapter#isAutomaticAddToControlFlow()
	 */
	public boolean isAutomaticAddToControlFlow()
	{
		// Returns true regardless of the model's state.
		return true;
	}

	/**
	 * @see IHasPropertyTabs#getPropertyTabs()
	 */
	public WAPropertyTab[] getPropertyTabs()
	{

		OptionsTab optionTab = null;
		
		try
		{
			// Uses the options_tab_transform identifier. This constructor is one of the calls that
			// can throw the checked exceptions caught below.
			optionTab = new OptionsTab(m_model.getOptionModel(), "options_tab_transform", false);
			
			// Unlike the loader and rank adapters, this list has no mappings or table options tab.
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_model));
			
			lTabs.add(optionTab);
			// Uses the four-argument ProcessTab form, with flags true, true and false.
			lTabs.add(new ProcessTab(m_model, true, true, false));
			lTabs.add(new PrePostCodeTab(m_model));
			lTabs.add(new ConditionActionsTab(m_model));
			lTabs.add(new ParameterTab(m_model));
			lTabs.add(new NotesTab(m_model));
			// Added last, so any advanced tabs close the array.
			addAdvancedTabs(lTabs, m_model, false);

			// Change from a list to an array and return
			return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		}
		catch (FileNotFoundException e)
		{
			// Listed before the IOException catch, its superclass, because Java refuses a catch
			// that an earlier one makes unreachable.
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
			// Service failures are shown through the dedicated helper.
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
		
		// Reached only after a reported failure, so callers must allow for null.
		return null;
	}

	/**
	 * @see IPortAdapter#addInputPortDescription(Object)
	 */
	public IPortDescription addInputPortDescription(Object portDescObject)
	{
		// The port set is fixed, so a request to add a port gets null whatever object is passed.
		return null;
	}

	/**
	 * @see IPortAdapter#addOutputPortDescription(Object)
	 */
	public IPortDescription addOutputPortDescription(Object portDescObject)
	{
		return null;
	}

	/**
	 * @see IPortAdapter#deleteInputPort(Object)
	 */
	public int deleteInputPort(Object portDescObject)
	{
		// Deletion is likewise refused and reports 0 for any argument.
		return 0;
	}

	/**
	 * @see IPortAdapter#deleteOutputPort(Object)
	 */
	public int deleteOutputPort(Object portDescObject)
	{
		return 0;
	}

	/** @see ISourceInvalidMessage#isValidConnectToInput(IObject, int) */
	public boolean isValidConnectToInput(IObject obj, int portIndex)
	{
		// Every input connection is refused, whatever the object or port index. The editor can
		// then fetch getInvalidConnectInputMessage for the reason.
		return false;
	}

	/** @see ISourceInvalidMessage#isValidConnectToOutput(IObject, int) */
	public boolean isValidConnectToOutput(IObject obj, int portIndex)
	{
		// Output connections are refused in the same way; the matching message comes from
		// getInvalidConnectOutputMessage.
		return false;
	}

	/**
	 * @see IHasNodeDetailsPanel#getNodeDetailsPanel()
	 */
	public WAPropertyTab getNodeDetailsPanel()
	{
		// No node details panel is provided for this transform.
		return null;
	}

	/** @see ISourceInvalidMessage#getInvalidConnectOutputMessage(IObject, int) */
	public String getInvalidConnectOutputMessage(IObject obj, int portIndex)
	{
		// The same text is returned for every object and port, since each connection is refused.
		return bundle.getString("ReturnCodeCheckerTransformAdapter.InvalidOutputMessage.txt");
	}

	/** @see ISourceInvalidMessage#getInvalidConnectInputMessage(IObject, int) */
	public String getInvalidConnectInputMessage(IObject obj, int portIndex)
	{
		return bundle.getString("ReturnCodeCheckerTransformAdapter.InvalidInputMessage.txt");
	}

}
