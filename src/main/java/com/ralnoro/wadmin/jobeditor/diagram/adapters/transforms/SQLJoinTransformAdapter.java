/*
 * Connects a SQL join transform model to the job diagram. Diagram input port 0 is a control port,
 * and the model's SQL port at list position i appears as diagram port i + 1; every index
 * conversion below relies on this shift. The adapter checks and performs connections and
 * disconnections of source tables, including prompting for an alias when a table is already used
 * in the query. It decides per port whether mapping and propagation run automatically, and it
 * builds the property tabs, a mappings tab over the query's select results, a drill-down join
 * editor and a context-menu toggle for automatic join conditions. All of these read and change the
 * one model held in m_sql.
 */
package com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.dbmstypes.IDBMSType;
import com.ralnoro.etl.models.data.dbmstypes.SASHDATType;
import com.ralnoro.etl.models.data.dbmstypes.SASIOLAType;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.transforms.sql.IJoin;
import com.ralnoro.etl.models.job.transforms.sql.IQuery;
import com.ralnoro.etl.models.job.transforms.sql.ISQLPort;
import com.ralnoro.etl.models.job.transforms.sql.ISelectResultsContainer;
import com.ralnoro.etl.models.job.transforms.sql.ISourceTable;
import com.ralnoro.etl.models.job.transforms.sql.ISubquery;
import com.ralnoro.etl.models.job.transforms.sql.impl.SQLJoinTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.actions.AppActionsManager;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDrillableAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.transforms.sql.AliasNameDialog;
import com.ralnoro.wadmin.transforms.sql.editor.JoinEditorPanel;
import com.ralnoro.wadmin.visuals.common.ConditionActionsTab;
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
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SQLJoinTransformAdapter extends AbstractDataTransformAdapter implements
	IDrillableAdapter	{
    
    /**
     * Source of the localized action labels, port tooltip and invalid-input messages used below.
     */
    private static final WAdminResource bundle = WAdminResource.getBundle(SQLJoinTransformAdapter.class);

    /** Icons */
    private static final Icon ICON_SMALL =
        AppIconFactory.getAppInstance().getIconForTransformation(
                SQLJoinTransformModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM =
        AppIconFactory.getAppInstance().getIconForTransformation(
                SQLJoinTransformModel.getTransformTypeID(), 24);

    private static final URL ICON_URL_SMALL =
        AppIconFactory.getAppInstance().getIconURLForTransformation(
                SQLJoinTransformModel.getTransformTypeID(), 16);
    private static final URL ICON_URL_MEDIUM =
        AppIconFactory.getAppInstance().getIconURLForTransformation(
                SQLJoinTransformModel.getTransformTypeID(), 24);

    private SQLJoinTransformModel m_sql;
    /**
     * One toggle instance is created per adapter and reused by every context menu built for it.
     */
    private WsAbstractToggleAction m_actAutoJoinConditions;
    
    /**
     * C'tor
     * 
     * @param model the SQL join transform model
     */
    public SQLJoinTransformAdapter(SQLJoinTransformModel model) {
	super(model);
	m_sql = model;
	// Sets the diagram's default action to the shared "Context:Open" action.
	setDefaultAction(AppActionsManager.getInstance().getAction("Context:Open"));  //$NON-NLS-1$
	// Must run after m_sql is assigned, because the action's constructor reads the auto-join flag
	// through the outer instance's m_sql.
	m_actAutoJoinConditions = new AutoJoinConditionsAction();
    }

    public Icon getIcon(int size) {
	// As with the URLs, only sizes 16 and 24 exist; any other size throws.
	if (size == 16) {
	    return ICON_SMALL;
	} else if (size == 24) {
	    return ICON_MEDIUM;
	}
	throw new IllegalArgumentException("unable to load icon of size " + size //
		+ " for " + getName());
    }

    public URL getIconURL(int size) {
	if (size == 16) {
	    return ICON_URL_SMALL;
	} else if (size == 24) {
	    return ICON_URL_MEDIUM;
	}
	throw new IllegalArgumentException("unable to load icon URL of size " + size //
		+ " for " + getName());
    }

    public IPortDescription addInputPortDescription(Object modelObject) {
	// Any object that is not an SQL port yields null, so no port description is produced.
	if (modelObject != null && modelObject instanceof ISQLPort) {
	    return createInputPortDescription((ISQLPort) modelObject);
	} else {
	    return null;
	}
    }

    /**
     * The caller's index plays no part; the description is the same as the one-argument form
     * returns.
     */
    public IPortDescription addInputPortDescription(Object modelObject, int inputPortIndex) {
	if (modelObject != null && modelObject instanceof ISQLPort) {
	    return createInputPortDescription((ISQLPort) modelObject);
	} else {
	    return null;
	}
    }

    private IPortDescription createInputPortDescription(ISQLPort portModel) {
	// Each source port is labelled with the SQL port's name, takes a count of 1 and accepts
	// DEFAULT_TABLE_TYPES.
	IPortDescription pdesc =
		PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
			portModel.getName(), 1, DEFAULT_TABLE_TYPES);
	return pdesc;
    }

    public IPortDescription[] getInputPortDescriptions() {
	ISQLPort[] aSourcePorts = m_sql.getPortDescriptions();
	// One extra slot holds the control port at index 0; for example, 3 SQL ports give 4
	// descriptions, with the sources at 1 to 3.
	IPortDescription[] aPortDesc = new IPortDescription[aSourcePorts.length + 1];
	aPortDesc[0] =
		PortDescriptionFactory.getInstance().createControlInputPortDescriptionForTransform(1);
	for (int i = 0; i < aSourcePorts.length; i++) {
	    ISQLPort srcPort = aSourcePorts[i];
	    aPortDesc[i + 1] = createInputPortDescription(srcPort);
	}
	return aPortDesc;
    }

    public int getInputPortIndex(IObject sourceData) {
	if (sourceData instanceof IPhysicalTable) {
	    // Adds 1 to convert the model's source-port position into a diagram index past the control
	    // port.
	    return m_sql.findInSourcePort((IPhysicalTable) sourceData) + 1;
	} else {
	    return -1;
	}
    }

    public int[] getInputPortIndexes(IObject sourceData) {
	if (sourceData instanceof IDataObject) {
	    // A table can occur several times in the query, for example under different aliases, so
	    // one port index is returned per occurrence.
	    ISourceTable[] alSources =
		    m_sql.getQuery().findInAllQuerySourceTables((ITable) sourceData);
	    int[] alInts = new int[alSources.length];
	    for (int index = 0; index < alSources.length; index++) {
		ISourceTable srcTable = alSources[index];
		ISQLPort[] alPorts = m_sql.getPortDescriptions();
		for (int iPort = 0; iPort < alPorts.length; iPort++) {
		    ISQLPort port = alPorts[iPort];
		    IObject object = port.getObject();
		    // Matching is by identity. An occurrence with no matching port leaves its entry at the
		    // array default of 0.
		    if (object == srcTable) {
			alInts[index] = iPort + 1;
			break;
		    }
		}

	    }
	    return alInts;
	} else {
	    return null;
	}
    }

    public boolean isValidConnectToInput(IObject source, int portIndex) {
    // The control port accepts only transforms, and source ports accept only data objects the
    // model allows as source tables; a negative index is always rejected.
    if (portIndex == 0) {
      // control port
      if (source instanceof ITransform) {
        return true;
      }
    }
    else if (portIndex >= 1) {
      // source port
      if (source instanceof IDataObject) {
        if (m_sql.isValidAsSourceTable((IDataObject) source)) {
          return true;
        }
      }
    }

        return false;
    }
    public boolean connectToInput(IObject source, int portIndex) {
	// A connection to the control port throws instead of returning false.
	if (portIndex == 0) {
	    // control port
	    throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$
	} else if (portIndex > 0) {
	    // source port
	    if (source instanceof IDataObject) {
		// The alias defaults to the table name; a data object that is not a table gets an empty
		// alias.
		String aliasName = "";
		if (source instanceof ITable) {
		    aliasName = ((ITable) source).getTableName(false);
		}
		// When the table is already a source in the query, the user must choose a different alias.
		// A dialog result of 0 accepts it; any other result cancels, and nothing is added.
		ISourceTable[] aSources = (source instanceof ITable)
			? m_sql.getQuery().findInAllQuerySourceTables((ITable) source)
			: new ISourceTable[0];
		if (aSources.length > 0) {
		    AliasNameDialog dlg = new com.ralnoro.wadmin.transforms.sql.AliasNameDialog();
		    dlg.setDefault((IPhysicalTable) source);
		    if (dlg.showDialog() == 0) {
			aliasName = dlg.getAliasText();
		    } else {
			return false;
		    }
		}
		// Adds the source at the diagram port index given by the caller, with the chosen alias.
		m_sql.addAliasedDataSource(portIndex, (IDataObject) source, aliasName);
		return true;
	    }
	}
	return false;
    }

    public List updateInputPort(Object modelObject) {
	// The result is the diagram port index followed by the port name; for example, the third port
	// in the list gives [3, name]. Null is returned if the object is not a listed port.
	List lRtn = new ArrayList(2);
	if (modelObject != null && modelObject instanceof ISQLPort) {
	    int iIndex = m_sql.getPortDescriptionList().indexOf(modelObject);
	    if (iIndex > -1) {
		int iPortIndex = iIndex + 1;
		lRtn.add(Integer.valueOf(iPortIndex));
		lRtn.add(((ISQLPort) modelObject).getName());
		return lRtn;
	    }
	}
	return null;
    }

    public boolean disconnectFromInput(IObject source, int portIndex) {
	if (portIndex == 0) {
	    // control port
	    throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$
	} else if (portIndex > 0) {
	    // source port
	    if (source instanceof IDataObject) {
		// Groups the source removal and the port rename into a single undoable step, and the
		// finally block closes the group even if either call throws.
		m_sql.getModel().startCompoundUndoable();
		try {
		    m_sql.removeQuerySourceTable(portIndex);
		    // Resets the port label to the generic input-port tooltip text once its table is
		    // removed.
		    m_sql.updatePortDescriptionName(portIndex, bundle
			    .getString("AbstractDataTransformAdapter.InputDataPort.ToolTip.txt")); //$NON-NLS-1$
		} finally {
		    m_sql.getModel().endCompoundUndoable();
		}
		return true;
	    }
	}
	return false;
    }

    public int deleteInputPort(Object modelObject) {
	if (modelObject != null && modelObject instanceof ISQLPort) {
	    // Only works out the diagram index of the port to delete, as list position + 1, or -1 when
	    // it is absent.
	    int iPort = m_sql.getPortDescriptionList().indexOf(modelObject);
	    if (iPort > -1) {
		return iPort + 1;
	    }
	}
	return -1;
    }

    public int deleteInputPort(Object modelObject, int inputPortIndex) {
	if (modelObject != null && modelObject instanceof ISQLPort) {
	    // A positive index from the caller is trusted as is; otherwise the port is looked up in
	    // the list.
	    if (inputPortIndex > 0) {
		return inputPortIndex;
	    }
	    int iPort = m_sql.getPortDescriptionList().indexOf(modelObject);
	    if (iPort > -1) {
		return iPort + 1;
	    }
	}
	return -1;
    }

    /**
     * Mapping and propagation follow the same rule for each port.
     */
    public boolean isMappingAutomatically(int port) {
	return determineMappingAndPropagating(port);
    }

    public boolean isPropagatingAutomatically(int port) {
	return determineMappingAndPropagating(port);
    }

    private boolean determineMappingAndPropagating(int port) {
	// The control port is always automatic.
	if (port == 0) {
	    // control port
	    return true;
	} else {
	    IQuery query = m_sql.getQuery();
	    ISQLPort[] alPorts = m_sql.getPortDescriptions();
	    // port - 1 converts the diagram index to a model index; an index past the last port throws
	    // ArrayIndexOutOfBoundsException.
	    ISQLPort port2 = alPorts[port - 1];
	    IObject container = port2.getObjectContainer();
	    IQuery pport = null;
	    // A port inside a join takes that join's parent query, and a port inside a query takes the
	    // query itself.
	    if (container instanceof IJoin) {
		pport = ((IJoin) container).getParentQuery();
	    } else if (container instanceof IQuery) {
		pport = (IQuery) container;
	    }
	    // Automatic only when the port has no owning query or belongs to the top-level query;
	    // ports owned by a subquery return false.
	    if (pport == null || pport == query) {
		return true;
	    }
	}
	return false;
    }

    public WAPropertyTab[] getPropertyTabs() {
	try {
	    OptionsTab optionTab =
		    new OptionsTab(m_sql.getOptionModel(), "options_tab_transform", false); //$NON-NLS-1$
	    TransformTableOptionsTab tableOptionsTab =
		    new TransformTableOptionsTab(m_sql, null, false);
	    // Tabs appear in insertion order, and addAdvancedTabs appends the base class's further
	    // tabs after the notes tab.
	    ArrayList lTabs = new ArrayList();
	    lTabs.add(new GeneralTab(m_sql));
	    lTabs.add(optionTab);
	    lTabs.add(tableOptionsTab);
	    lTabs.add(new ProcessTab(m_sql, true, true));
	    lTabs.add(new PrePostCodeTab(m_sql));
	    lTabs.add(new ConditionActionsTab(m_sql));
	    lTabs.add(new ParameterTab(m_sql));
	    lTabs.add(new NotesTab(m_sql));
	    addAdvancedTabs(lTabs, m_sql, false);

	    return (WAPropertyTab[]) lTabs.toArray(new WAPropertyTab[lTabs.size()]);
	} catch (FileNotFoundException e) {
	    MessageUtil.displayMessage(e.getLocalizedMessage());
	} catch (IOException e) {
	    MessageUtil.displayMessage(e.getLocalizedMessage());
	} catch (ParserConfigurationException e) {
	    MessageUtil.displayMessage(e.getLocalizedMessage());
	} catch (SAXException e) {
	    MessageUtil.displayMessage(e.getLocalizedMessage());
	} catch (ServiceException e) {
	    MessageUtil.displayServiceExceptionMessage(e);
	} catch (ServerConnectionException e) {
	    MessageUtil.displayMessage(e.getLocalizedMessage());
	} catch (MdException e) {
	    MessageUtil.displayMessage(e.getLocalizedMessage());
        }
        return null;
    }

    protected WAPropertyTab createMappingsTab(boolean detailsView) {
	// The mappings tab edits the select results of the main query.
	ISelectResultsContainer select = m_sql.getQuery().getSelectResults();
        
        MappingsTab.Configuration config = new MappingsTab.Configuration();
        config.setMultipleSourceTablesEnabled(true);
        config.setDragMultipleSourceColumnsEnabled(true);

        config.setUseSQLSyntax(true);
        // Hides target-table columns 5 and 6 and no expression actions.
        config.setHiddenColumnsInTargetColumnsTable(new int[]{5, 6});
        config.setHiddenExpressionActions(new int[0]);

        // The where-used settings key differs between the details view and the properties view, so
        // each keeps its own saved settings.
        config.setWhereUsedSettingsKeyPrefix(detailsView ? "Details" : "Properties"); //$NON-NLS-1$$
        config.setTargetTableSettingsKeyPrefix("SQLJoin.TargetColumnsTable"); //$NON-NLS-1$

        IQuery parent = select.getParentQuery();
        // When the select results belong to a subquery, the propagation actions are set to 1 and
        // the settings action is hidden.
        if (parent instanceof ISubquery) {
          config.setPropagationActionsVisible(1);
          config.setSettingsActionVisible(false);
        }
        
      return new MappingsTab(select, config);
    }

    public com.ralnoro.wadmin.drill.DrillComponent getDrillComponent(com.ralnoro.wadmin.run.RunModel runModel)	{
	// The drill component is a join editor panel bound to this model and to the given run model.
	JoinEditorPanel pnl = new JoinEditorPanel(m_sql);
	pnl.setRunModel(runModel);
	return pnl;
    }

    public void addContextMenuItems(JPopupMenu mnuPopup) {
	// The checkbox is backed by the shared toggle action, so its state carries across menus.
	mnuPopup.add(WsUIUtilities.createCheckBoxMenuItem(m_actAutoJoinConditions));
    }

    private class AutoJoinConditionsAction extends WsAbstractToggleAction {

	public AutoJoinConditionsAction() {
	    super(bundle, "SQLJoinTransformAdapter.Action.AutoJoinCondition", 
        256);
	    // The checked state is read from the model only here, when the adapter is built.
	    setSelected(m_sql.isAutoJoinEnabled());
	}

	public void actionPerformed(ActionEvent ev) {
	    // Writes the new checkbox state back to the model.
	    m_sql.setAutoJoinEnabled(isSelected());
	}
    };

    public String getInvalidConnectInputMessage(IObject source, int port) {
	// The message depends on the table's DBMS type: the two types tested here get their own
	// messages, and every other source gets the generic invalid-input message.
	if (source instanceof IPhysicalTable) {
	    IDBMSType dbmsType = ((IPhysicalTable) source).getDBMSType();
	    if (dbmsType instanceof SASHDATType) {
		return bundle.formatString("AbstractDataTransformAdapter.SASHDATInvalidAsInputMessage.txt", getName()); //$NON-NLS-1$
	    } else if (dbmsType instanceof SASIOLAType) {
		return bundle.formatString("AbstractDataTransformAdapter.SASIOLAInvalidAsInputMessage.txt", getName()); //$NON-NLS-1$
	    }
	}
	return bundle.formatString("AbstractDataTransformAdapter.InvalidInputMessage.txt", getName()); //$NON-NLS-1$
    }
}
