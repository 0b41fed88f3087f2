/*
 * Adapts a wait-for-completion transform model to the job diagram: it serves fixed 16 and 24 pixel
 * icons, builds the property tabs, and decides which objects may connect to which port. Input port
 * 0 defers to the base class, while higher input ports accept only a physical table whose six
 * columns match a fixed name list in order. Output port 0 accepts any transform, and output port 1
 * accepts a physical table that is not yet one of the model's data targets. Checked failures while
 * building tabs are shown as messages rather than thrown.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.waitforcompletion.WaitForCompletionTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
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

public class WaitForCompletionTransformAdapter extends AbstractMultiplePortTransformAdapter implements IDataTransformNodeAdapter
{
	/**
	 * Supplies the localized text returned by getInvalidConnectInputMessage.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(WaitForCompletionTransformAdapter.class );
	private static final WAdminResource appActionsManagerBundle = WAdminResource.getBundle(AppActionsManager.class );
	/**
	 * Holds the same object passed to the superclass, typed as the wait-for-completion model so
	 * model calls such as getSourcePorts and containsInDataTargets need no cast.
	 */
	private WaitForCompletionTransformModel m_transform;
	/**
	 * Index 0 is the control port on both the input and output side; data ports use indices above
	 * it.
	 */
	public static final int CONTROL_PORT=0;
	public static final int TARGET_PORT=1;
	/**
	 * Icons and their URLs are resolved once when the class loads and are shared by every
	 * instance; only sizes 16 and 24 exist.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
			WaitForCompletionTransformModel.getTransformTypeID(),16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
			WaitForCompletionTransformModel.getTransformTypeID(),24);
	private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
			WaitForCompletionTransformModel.getTransformTypeID(),16);
	private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
			WaitForCompletionTransformModel.getTransformTypeID(),24);

	public WaitForCompletionTransformAdapter(WaitForCompletionTransformModel aTransform)
	{
		super(aTransform);
		m_transform=aTransform;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IIconAdapter#getIcon(int)
	 */
	public Icon getIcon(int size)
	{
		// Any size other than 16 or 24, for example 32, throws instead of returning null.
		if (size == 16) return ICON_SMALL;
		if (size == 24) return ICON_MEDIUM;
		throw new IllegalArgumentException("unable to load icon of size "+size + " for " + getName());
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IIconAdapter#getIconURL(int)
	 */
	public URL getIconURL(int size)
	{
		if (size == 16) return ICON_URL_SMALL;
		if (size == 24) return ICON_URL_MEDIUM;
		
		throw new IllegalArgumentException("unable to load icon URL of size "+size + " for " + getName());
	}
	

	/**
	 * Every caught failure yields null, because propTabs is assigned only at the final toArray
	 * step; a ServiceException returns at once through its own message helper, while the other
	 * exceptions show their localized text and fall through to the same null.
	 */
	protected WAPropertyTab[] getPropertyTabs()
	{
		WAPropertyTab propTabs[] = null;
		try
		{
			OptionsTab optionsTab = new OptionsTab(m_transform.getOptionModel(),"options_tab_waitforcomp",false);
			optionsTab.setHelpTopic("options_tab_waitforcomp");
			List lTabs = new ArrayList();
			lTabs.add(new GeneralTab(m_transform));
			lTabs.add(optionsTab);
			lTabs.add(new ProcessTab(m_transform, true, false));
			lTabs.add(new PrePostCodeTab(m_transform));
			lTabs.add(new ParameterTab(m_transform));
			lTabs.add(new NotesTab(m_transform));
			addAdvancedTabs(lTabs, m_transform, false);
			// Passing an array of the exact size gives a WAPropertyTab[] back, which makes the
			// cast valid.
			propTabs =	(WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		}
		catch (ServiceException  e)
		{
			MessageUtil.displayServiceExceptionMessage(e);
			return null;
		}
		catch(ServerConnectionException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (MdException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (FileNotFoundException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (IOException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (ParserConfigurationException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		catch (SAXException e)
		{
			MessageUtil.displayMessage( e.getLocalizedMessage() );
		}
		return propTabs;
	}

	/**
	 * Returns the index of the port among the source ports, or -1 for a null port.
 	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractMultiplePortTransformAdapter#deleteInputPort(java.lang.Object)
	 */
	public int deleteInputPort(Object portID)
	{
		// Only computes an index and leaves the port list unchanged; a port not among the source
		// ports also gives -1 through List.indexOf.
		if (portID!=null)
		{
			int iPort  = m_transform.getSourcePorts().indexOf(portID);
			return iPort;
		}
		return -1;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractMultiplePortTransformAdapter#deleteInputPort(java.lang.Object, int)
	 */
	public int deleteInputPort(Object portID, int inputPortIndex)
	{
		// A null port or one that is not an IPortDescription gives -1; an index above the control
		// port is returned unchanged.
		if (portID!=null && portID instanceof IPortDescription)
		{
		 if ( inputPortIndex > CONTROL_PORT ) return inputPortIndex;
		 
		 // A port found in the target ports is shifted up by one. For example, the first target
		 // port (position 0) reported with inputPortIndex 0 returns 1, and a port that is not
		 // found returns -1.
		 int iPort  = m_transform.getTargetPorts().indexOf(portID);
		 if ( iPort > -1 )  return iPort+1;
		}
		return -1;
	}

	/**
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractMultiplePortTransformAdapter#isAddInputAvailable()
	 */
	public boolean isAddInputAvailable()
	{
		return true;
	}
	/**
	 * Check if the physical table has exactly these columns, in this order
	 * (names compared ignoring case):
	etls_handleName
	etls_machineId
	etls_startTime
	etls_endTime
	etls_status
	etls_jobRC

	 * @param oInputTable
	 */
	public boolean isValidPhysicalTableInput(BasePhysicalTable oInputTable)
	{
		// The count is checked first so that indices 0 to 5 below are always in range.
		if (oInputTable.getColumnCount() != 6 ) return false;
		
		IColumn oColumnList[] = oInputTable.getColumns();
		// compareToIgnoreCase returns 0 only for equal names, so "ETLS_HANDLENAME" passes, but two
		// swapped columns fail because each position is fixed.
		if (oColumnList[0].getName().compareToIgnoreCase("etls_handleName") != 0) return false; //$NON-NLS-1$
		if (oColumnList[1].getName().compareToIgnoreCase("etls_machineId") != 0) return false;
		if (oColumnList[2].getName().compareToIgnoreCase("etls_startTime")  != 0) return false;
		if (oColumnList[3].getName().compareToIgnoreCase("etls_endTime") != 0) return false;
		if (oColumnList[4].getName().compareToIgnoreCase("etls_status") != 0) return false;
		if (oColumnList[5].getName().compareToIgnoreCase("etls_jobRC") != 0) return false;
		return true;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractMultiplePortTransformAdapter#isValidConnectToInput(com.ralnoro.etl.models.IObject, int)
	 */
	public boolean isValidConnectToInput(IObject oObject, int portIndex)
	{
		// A negative port index falls through to false.
		if (portIndex == CONTROL_PORT)
		{
		    return  super.isValidConnectToInput(oObject, portIndex);
		    
		}
		else if (portIndex > CONTROL_PORT)
		{
			  // Only a BasePhysicalTable is checked here; a data object of another class is
			  // refused.
			  if ( oObject instanceof BasePhysicalTable )
			  return isValidPhysicalTableInput((BasePhysicalTable)oObject);
		}
		return false;
	}
	
	public String getInvalidConnectInputMessage(IObject obj, int portIndex)
	{
		// The message ignores obj and portIndex, so every refused input gets the same text naming
		// this adapter.
		return bundle.formatString("WaitForCompletionTransformAdapter.InvalidInputMessage.txt", getName());
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractMultiplePortTransformAdapter#isValidConnectToOutput(com.ralnoro.etl.models.IObject, int)
	 */
	public boolean isValidConnectToOutput(IObject object, int portIndex)
	{
		// Indices other than 0 and 1 are always refused.
		if ( portIndex == CONTROL_PORT )
		{
			if ( object instanceof ITransform ) return true;
		}
		else if ( portIndex == TARGET_PORT)
		{
			// The containsInDataTargets check stops the same table from being accepted as a target
			// twice.
			if  ( object instanceof IPhysicalTable 
				&& !m_transform.containsInDataTargets((IDataObject)object) )
				return true;
		}
		return false;
	}
	/* (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractMultiplePortTransformAdapter#connectToOutput(com.ralnoro.etl.models.IObject, int)
	 */
	public boolean connectToOutput(IObject object, int portIndex)
	{
		// Accepts any IPhysicalTable on the target port without the duplicate-target check that
		// isValidConnectToOutput performs, and does not change the model here.
		if ( portIndex == CONTROL_PORT )
			// connecting to the control port is not supported
			throw new IllegalArgumentException("connect to control port not supported");
		else if ( portIndex == TARGET_PORT)
		{
			if  ( object instanceof IPhysicalTable )
				
				return true;
		}
		return false;
	}

}
