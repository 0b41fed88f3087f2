package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.SASHDATType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOLAType;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLSetOperatorsTransformModel;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.sql.editor.SQLSetOperatorsPropertyTab;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.wadmin.visuals.common.TransformTableOptionsTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Adapter for the SQL SetOperator transform.
 */
public class SQLSetOperatorsTransformAdapter extends
    com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter
{
    /**
     * Message keys for this adapter's tooltips and for the invalid-connection messages are looked
     * up in this bundle.
     */
    private static final WAdminResource bundle =
        WAdminResource.getBundle(SQLSetOperatorsTransformAdapter.class);

    /**
     * The icons and URLs are built once per class load and shared by every adapter instance; only
     * sizes 16 and 24 exist, matching the two branches of getIcon and getIconURL.
     */
    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().
            getIconForTransformation(SQLSetOperatorsTransformModel.
                                        getTransformTypeID(),16);
    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().
            getIconForTransformation(SQLSetOperatorsTransformModel.
                                        getTransformTypeID(),24);

    private static final URL ICON_URL_SMALL = AppIconFactory.getAppInstance().
        getIconURLForTransformation(SQLSetOperatorsTransformModel.
                                    getTransformTypeID(),16);
    private static final URL ICON_URL_MEDIUM = AppIconFactory.getAppInstance().
        getIconURLForTransformation(SQLSetOperatorsTransformModel.
                                    getTransformTypeID(),24);

    /**
     * Integer.MAX_VALUE lets the data port take any number of source tables, since a set operation
     * combines two or more inputs.
     */
    private static final IPortDescription SET_OPERATORS_INPUT_DATA_PORT =
        PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
            bundle.getString("SQLSetOperatorsTransformAdapter.InputDataPort.ToolTip.txt"),
            Integer.MAX_VALUE,
            DEFAULT_TABLE_TYPES);

    /**
     * The order fixes the port indexes used by isValidConnectToInput: index 0 is the control port
     * and index 1 is the data port.
     */
    private static final IPortDescription[] SET_OPERATORS_INPUT_PORTS =
        new IPortDescription[]
        {
            DEFAULT_INPUT_CONTROL_PORT,
            SET_OPERATORS_INPUT_DATA_PORT
        };

    /**
     * Holds the same object passed to super, typed as the set-operators model so its data-source
     * checks can be called directly.
     */
    private SQLSetOperatorsTransformModel m_oSetOperators;

    /**
     * Constructor.
     * @param
     *          transform      the transform instance that this is an adapter
     *                          of.
     */
    public SQLSetOperatorsTransformAdapter(
        SQLSetOperatorsTransformModel transform)
    {
        super(transform);

        m_oSetOperators = transform;
    }

    /**
     * Get the icon for a given size.
     * @param
     *          size                     the size of icon to get.
     * @return                          the icon matching that size.
     */
    public Icon getIcon(int size)
    {
        // Any size other than 16 or 24 throws rather than scaling, so callers must ask for one of
        // those two sizes.
        if ( size == 16 )
        {
            return ICON_SMALL;
        }
        else if ( size == 24 )
        {
            return ICON_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon of size "
                                               + size + " for " + getName());
        }
    }

    /**
     * Get the icon URL for a given size.
     * @param size                      the size of icon to get.
     * @return                          the icon URL matching that size.
     */
    public URL getIconURL(int size)
    {
        // Same size rule as getIcon: only 16 and 24 are accepted.
        if ( size == 16 )
        {
            return ICON_URL_SMALL;
        }
        else if ( size == 24 )
        {
            return ICON_URL_MEDIUM;
        }
        else
        {
            throw new IllegalArgumentException("unable to load icon URL of size "
                                               + size + " for " + getName());
        }
    }

    /**
     * Get descriptions of the input ports at this adapter.
     * @return the sequence of <code>IPortDescription</code>s.
     */
    public IPortDescription[] getInputPortDescriptions()
    {
        // The shared static array is returned, so a caller that changes it changes the ports for
        // every instance.
        return SET_OPERATORS_INPUT_PORTS;
    }

    /**
     * Get the array of PropertyTabs associated with this transform.
     *
     * @return an array of tab objects.
     */
    protected WAPropertyTab[] getPropertyTabs()
    {
        // The tab order here is the order the tabs appear in the properties dialog.
        try
        {
            // The options tab is built before the list so that, if the option model fails, no
            // partial tab list is produced.
            OptionsTab tabOptions = new OptionsTab( m_oSetOperators.getOptionModel(),
                                                    "options_tab_sql_set_ops",
                                                    false);
            TransformTableOptionsTab tableOptionsTab = new TransformTableOptionsTab( m_oSetOperators,null,false );

            List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();

            lTabs.add(new GeneralTab(m_oSetOperators));
            lTabs.add(new SQLSetOperatorsPropertyTab(m_oSetOperators));
            lTabs.add(tabOptions);
            lTabs.add(tableOptionsTab);
            lTabs.add(new ProcessTab(m_oSetOperators,true,true));
            lTabs.add(new PrePostCodeTab(m_oSetOperators));
            lTabs.add(new ConditionActionsTab(m_oSetOperators));
            lTabs.add(new ParameterTab(m_oSetOperators));
            lTabs.add(new NotesTab(m_oSetOperators));
            // Advanced tabs are appended last, after all the standard tabs.
            addAdvancedTabs(lTabs,m_oSetOperators,false);
            return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
        }
        catch (com.ralnoro.services.ServiceException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayServiceExceptionMessage(e);
        }
        catch (com.ralnoro.storage.exception.ServerConnectionException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (com.ralnoro.metadata.remote.MdException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (java.io.FileNotFoundException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (java.io.IOException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (javax.xml.parsers.ParserConfigurationException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        catch (org.xml.sax.SAXException e)
        {
            // show the error dialog to the user.
            com.ralnoro.workspace.MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        // Reached only after one of the exceptions above has been shown to the user; callers get
        // null instead of a tab array.
        return null;
    }

    /**
     * Get the node details WAPropertyTab which shows view specific atributes
     * associated with a node to the user.  If there are no view specific
     * attributes to show, then return null.
     * @return Node details WAPropertyTab object, or null if there are none
     */
    public WAPropertyTab getNodeDetailsPanel()
    {
        // This transform has no view-specific attributes, so no node details panel is shown.
        return null;
    }

    /**
     * Used by diagram to determine if models can be connected at a specific port index.
     * @param model - the model being dragged over the port
     * @param portIndex - the index of the port.
     * @return <code>true</code> is a connection is possible.
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription
     */
    @Override
    public boolean isValidConnectToInput(IObject model, int portIndex)
    {
        // Port 0 is the control port and accepts only other transforms.
        if (portIndex == 0)
        {
            if (model instanceof ITransform)
            {
                return true;
            }
        }
        else if (portIndex == 1)
        {
            // Port 1 accepts a data object only if it is not already a source, so the same table
            // cannot be connected twice, and only if the model accepts it as a source table.
            if ((model instanceof IDataObject)
                && !m_oSetOperators
                    .containsInDataSources((IDataObject)model)
                    && m_oSetOperators.isValidAsSourceTable((IDataObject)model))
            {
                return true;
            }
        }
        // Any other port index, or a model that fails the checks, is rejected.
        return false;
    }

    /**
     * Returns an message string explaining why a connection is invalid.
     * @param model - the model being dragged over the port
     * @param portIndex - the index of the port.
     * @return the message explaining why the connection is invalid.
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription
     */
    @Override
    public String getInvalidConnectInputMessage(IObject model, int portIndex)
    {
        // SASHDAT and SASIOLA tables get their own messages; any other rejected object, including
        // other physical tables, gets the generic one.
        if (model instanceof IPhysicalTable)
        {
            IDBMSType type = ((IPhysicalTable) model).getDBMSType();
            if (type instanceof SASHDATType)
            {
              return bundle.formatString("AbstractDataTransformAdapter.SASHDATInvalidAsInputMessage.txt", getName());
            }
            else if (type instanceof SASIOLAType)
            {
              return bundle.formatString("AbstractDataTransformAdapter.SASIOLAInvalidAsInputMessage.txt", getName());
            }
        }
        return bundle.formatString("AbstractDataTransformAdapter.InvalidInputMessage.txt", getName());
    }
}
