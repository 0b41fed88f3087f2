/*
 * Links a data validation transform model to the job diagram. It supplies the node's 16- and
 * 24-pixel icons, its context-menu actions, its property tabs and the rules for wiring its output
 * ports. Diagram port 0 is the control port, and diagram ports 1 to 3 are the target, error and
 * exception tables. The index lookups add one to the model's own target-port indexes to skip the
 * control slot. Connect and disconnect write the chosen table straight into the model held in
 * m_validate, and connectToOutput does not repeat the duplicate-table check that
 * isValidConnectToOutput makes.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.dataValidation.DVPortDescriptionModel;
import com.ralnoro.etl.models.job.transforms.dataValidation.DataValidationTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.datavalidation.DataValidationTableViewer;
import com.ralnoro.wadmin.transforms.datavalidation.ErrorsTab;
import com.ralnoro.wadmin.transforms.hadoop.util.ActionFactory;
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

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataValidationTransformAdapter extends AbstractDataTransformAdapter
{
    /**
     * Resource bundle that getInvalidConnectOutputMessage uses to format its message.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(DataValidationTransformAdapter.class);

    /**
     * Diagram output port indexes used by the connect, disconnect and validity methods; each table
     * port is one more than the matching model target-port index.
     */
    public static final int CONTROL_PORT = 0;
    public static final int TARGET_PORT = 1;
    public static final int ERROR_PORT = 2;
    public static final int EXCEPTION_PORT = 3;
    private static final int TARGET_PORTS = 3;

    private static final Icon ICON_SMALL;
    private static final Icon ICON_MEDIUM;
    private static final URL ICON_URL_SMALL;
    private static final URL ICON_URL_MEDIUM;

    /**
     * Icons and their URLs are resolved once, when the class loads, and are shared by every
     * instance; all four use the transform type id from the model class.
     */
    static
    {
        ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(
                DataValidationTransformModel.getTransformTypeID(), 16);
        ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(
                DataValidationTransformModel.getTransformTypeID(), 24);
        ICON_URL_SMALL = AppIconFactory.getAppInstance().getIconURLForTransformation(
                DataValidationTransformModel.getTransformTypeID(), 16);
        ICON_URL_MEDIUM = AppIconFactory.getAppInstance().getIconURLForTransformation(
                DataValidationTransformModel.getTransformTypeID(), 24);
    }

    /**
     * The same model given to the superclass, kept with its concrete type so validation-specific
     * calls such as findInTargetPorts and setErrorTable can be made.
     */
    private DataValidationTransformModel m_validate;

    public DataValidationTransformAdapter(DataValidationTransformModel transform)
    {
        super(transform);
        m_validate = transform;
    }
    //get icon by passing the icon size. Either 16 or 24
    public Icon getIcon(int size)
    {
        // Only the two preloaded sizes are served; nothing is scaled.
        if (16 == size)
        {
            return ICON_SMALL;
        }
        else if (24 == size)
        {
            return ICON_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }
    /**
     * Builds fresh actions for this model on each call and appends them to the caller's popup
     * menu.
     */
    public void addContextMenuItems(JPopupMenu menuPopup)
    {
        Action[] aActions = DataValidationActionFactory.getInstance().createDVActions(m_validate);
        ActionFactory.addActionsToPopupMenu(menuPopup, aActions);
    }

    /**
     * Mirrors getIcon, returning the preloaded URL for size 16 or 24 and throwing for any other
     * size.
     */
    public URL getIconURL(int size)
    {
        if (16 == size)
        {
            return ICON_URL_SMALL;
        }
        else if (24 == size)
        {
            return ICON_URL_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon URL of size " + size + " for " + getName());
        }
    }

    /**
     * Builds every tab inside one try block, so if any constructor throws, the error is shown to
     * the user and no partial set of tabs is returned.
     */
    protected WAPropertyTab[] getPropertyTabs()
    {
        try
        {
            OptionsTab tabOptions = new OptionsTab(m_validate.getOptionModel(), "options_tab_validation", false);
            TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab(m_validate,null,false);
            List lTabs = new ArrayList();
            lTabs.add(new GeneralTab(m_validate));
            // Four table viewers share the model and differ only in the category string they are
            // given.
            lTabs.add(new DataValidationTableViewer(m_validate, "Invalid"));
            lTabs.add(new DataValidationTableViewer(m_validate, "Missing"));
            lTabs.add(new DataValidationTableViewer(m_validate, "Duplicate"));
            lTabs.add(new DataValidationTableViewer(m_validate, "Custom"));
            lTabs.add(new ErrorsTab(m_validate));
            lTabs.add(createMappingsTab(false));
            lTabs.add(tabOptions);
            lTabs.add(tableOptionsTab);
            lTabs.add(new ProcessTab(m_validate, true, true));
            lTabs.add(new PrePostCodeTab(m_validate));
            lTabs.add(new ConditionActionsTab(m_validate));
            lTabs.add(new ParameterTab(m_validate));
            lTabs.add(new NotesTab(m_validate));
            // Advanced tabs are appended after the fixed ones, and the returned array keeps the
            // list order.
            addAdvancedTabs(lTabs, m_validate, false);
            return (WAPropertyTab[])lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (ServiceException e)
        {
            // A ServiceException goes to its own display routine; every other caught exception
            // shows only its localized message.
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
        // Reached only after one of the exceptions above was displayed, so the caller gets null
        // instead of tabs.
        return null;
    }

    // port 0 is the control port; the model's data ports follow it
    public IPortDescription[] getOutputPortDescriptions()
    {
        DVPortDescriptionModel[] aOutputPorts = m_validate.getOutputPortDescriptions();
        // One slot more than the model reports, for the control port; for example, three model
        // ports give a four-entry array with the model's port i at index i + 1.
        IPortDescription[] aPortDesc = new IPortDescription[aOutputPorts.length + 1];
        aPortDesc[0] = PortDescriptionFactory.getInstance().createControlOutputPortDescriptionForTransform(1);
        for (int i=0; i<aOutputPorts.length; i++)
        {
            DVPortDescriptionModel outputPort = aOutputPorts[i];
            aPortDesc[i + 1] = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(outputPort.getTooltipText(), outputPort.getName(), 1, DEFAULT_TABLE_TYPES);
        }

        return aPortDesc;
    }

    /**
     * Maps a table to the diagram port it is wired to. For example, if the model finds it at
     * target port 2, the result is 3, which is EXCEPTION_PORT.
     */
    public int getOutputPortIndex(IObject obj)
    {
        if (obj instanceof IPhysicalTable)
        {
            int[] iaPorts = m_validate.findInTargetPorts((IPhysicalTable)obj);
            // If the table sits on several ports, only the first index the model returns is used.
            if (iaPorts.length > 0)
            {
                // return the first port found
                return iaPorts[0] + 1;
            }
        }
        // Returned both for objects that are not physical tables and for tables not attached to
        // any port.
        return -1;
    }
    /**
     * Returns all diagram ports the object is wired to, converting the model's indexes in the same
     * way as getOutputPortIndex.
     */
    public int[] getOutputPortIndexes(IObject obj)
    {
    	//return an array containing port indexes to where the given object is connected
    	int[] iaPorts = m_validate.findInTargetPorts((IPhysicalTable)obj);
    	// Adds one to each entry in place, in the array the model returned, and returns that same
    	// array.
    	for( int i=0; i < iaPorts.length; i++ )
    		iaPorts[i]++;
    	return iaPorts;
    }

    /**
     * The control port accepts only transforms, and the three table ports accept only physical
     * tables; any other index is rejected.
     */
    public boolean isValidConnectToOutput(IObject obj, int portIndex)
    {
        if (CONTROL_PORT == portIndex)
        {
            // control port
            if (obj instanceof ITransform)
            {
                return true;
            }
        }
        else if (TARGET_PORT == portIndex ||
                 ERROR_PORT == portIndex ||
                 EXCEPTION_PORT == portIndex)
        {
            // table port
            if (obj instanceof IPhysicalTable)
            {
                // A table already among the model's data targets is refused, so one table cannot
                // feed two of this transform's ports.
                if (m_validate.containsInDataTargets((IDataObject)obj))
                    return false;
                return true;
            }

        }

        return false;
    }

    public boolean connectToOutput(IObject obj, int portIndex)
    {
        // Connecting to the control port throws instead of returning false.
        if (CONTROL_PORT == portIndex)
        {
            // control port
            throw new IllegalArgumentException("connect to control port not supported");
        }
        else if (TARGET_PORT == portIndex)
        {
            // target port
            if (obj instanceof IPhysicalTable)
            {
               // Replaces whatever target table was set before; no duplicate check is made here.
               m_validate.setTargetTable((IPhysicalTable)obj);
               return true;
            }
        }
        else if (ERROR_PORT == portIndex)
        {
            // error port
            if (obj instanceof IPhysicalTable)
            {
                m_validate.setErrorTable((IPhysicalTable)obj);
                return true;
            }
        }
        else if (EXCEPTION_PORT == portIndex)
        {
            // exception port
            if (obj instanceof IPhysicalTable)
            {
                m_validate.setExceptionTable((IPhysicalTable)obj);
                return true;
            }
        }
        // False for an object that is not a physical table, or for a port index outside 0 to 3.
        return false;
    }

    /**
     * Clears the table slot for the given port as long as obj is a physical table; it does not
     * check that obj is the table currently set there.
     */
    public boolean disconnectFromOutput(IObject obj, int portIndex)
    {
        if (CONTROL_PORT == portIndex)
        {
            // control port
            throw new IllegalArgumentException("connect to control port not supported");
        }
        else if (TARGET_PORT == portIndex)
        {
            // target port
            if (obj instanceof IPhysicalTable)
            {
                m_validate.setTargetTable(null);
                return true;
            }
        }
        else if (ERROR_PORT == portIndex)
        {
            // error port
            if (obj instanceof IPhysicalTable)
            {
                m_validate.setErrorTable(null);
                return true;
            }
        }
        else if (EXCEPTION_PORT == portIndex)
        {
            // exception port
            if (obj instanceof IPhysicalTable)
            {
                m_validate.setExceptionTable(null);
                return true;
            }
        }

        return false;
    }


    public String getInvalidConnectOutputMessage(IObject obj, int portIndex)
    {
        // Ports 2 and above get a message formatted with this transform's name; ports 0 and 1 get
        // null.
        if (portIndex > TARGET_PORT)
        {
            return bundle.formatString("LookupTransformAdapter.InvalidOutputMessage.txt", getName());
        }
        else
        {
            return null;
        }
    }
}
