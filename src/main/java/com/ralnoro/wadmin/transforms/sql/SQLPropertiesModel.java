/*
 * Shows the SQL step's own settings as eleven rows of a property sheet and keeps them in step with
 * the SQL model. The constructor fills every row from the model and then registers a listener.
 * Edits go straight to the model through setPropertyValue. The shown values change only in
 * handleChange, which the listener calls for step-wide change events. Row positions come from
 * initializePropertyIndexes and must agree with PROPERTYCOUNT, and dispose unregisters the
 * listener.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeEvent;
import com.ralnoro.wadmin.transforms.sql.model.QueryChangeListener;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;
import com.ralnoro.wadmin.visuals.properties.AbstractPropertiesModel;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * The properties of the SQL step as a whole: its name, whether its SQL is
 * passed through to the database, the SQL procedure's options (sort-merge
 * joins, debugging, SYSLAST, buffer size, observations read and written,
 * threads, further options) and the system options. The values follow the
 * SQL model's changes until dispose is called.
 */
public class SQLPropertiesModel extends AbstractPropertiesModel
{
	private static WAdminResource bundle = WAdminResource.getBundle(SQLPropertiesModel.class);

	/**
	 * Must equal the number of rows, whose indexes run from 0 through 10 in
	 * initializePropertyIndexes.
	 */
	private static final int PROPERTYCOUNT = 11;

	private static final String NAMEPROPERTY = bundle.getString("SQLPropertiesModel.Property.Name.txt"); //$NON-NLS-1$
	private static final String PASSTHROUGHPROPERTY = bundle.getString("SQLPropertiesModel.Property.PassThrough.txt"); //$NON-NLS-1$
	private static final String SORTMERGEPROPERTY = bundle.getString("SQLPropertiesModel.Property.SuggestSortMergeJoin.txt"); //$NON-NLS-1$
	private static final String DEBUGPROPERTY = bundle.getString("SQLPropertiesModel.Property.Debug.txt"); //$NON-NLS-1$
	private static final String SYSLASTPROPERTY = bundle.getString("SQLPropertiesModel.Property.CreateSyslast.txt"); //$NON-NLS-1$
	private static final String BUFFERSIZEPROPERTY = bundle.getString("SQLPropertiesModel.Property.BufferSize.txt"); //$NON-NLS-1$
	private static final String INOBSPROPERTY = bundle.getString("SQLPropertiesModel.Property.InObs.txt"); //$NON-NLS-1$
	private static final String OUTOBSPROPERTY = bundle.getString("SQLPropertiesModel.Property.OutObs.txt"); //$NON-NLS-1$
	private static final String THREADSPROPERTY = bundle.getString("SQLPropertiesModel.Property.Threads.txt"); //$NON-NLS-1$
	private static final String SQLOPTIONSPROPERTY = bundle.getString("SQLPropertiesModel.Property.SQLOptions.txt"); //$NON-NLS-1$
	private static final String SYSTEMOPTIONSPROPERTY = bundle.getString("SQLPropertiesModel.Property.SystemOptions.txt"); //$NON-NLS-1$

	/**
	 * These stay 0 until initializePropertyIndexes assigns them, so they must be set before the
	 * constructor's setProperty calls or every row is given index 0.
	 */
	private int m_iName;
	private int m_iPassThrough;
	private int m_iSortMerge;
	private int m_iDebug;
	private int m_iSyslast;
	private int m_iBufferSize;
	private int m_iInObs;
	private int m_iOutObs;
	private int m_iThreads;
	private int m_iSQLOptions;
	private int m_iSystemOptions;

	private SQLModel m_mdlSQL;
	private QueryChangeListener m_lsnrSQLModel;

	/**
	 * @param mdlSQL the SQL model of the step
	 */
	public SQLPropertiesModel(SQLModel mdlSQL)
	{
		m_mdlSQL = mdlSQL;

		// Unlike every other row, the name row gets no editable flag and no editor.
		// setPropertyValue has no branch for its index and reaches the final throw.
		setProperty(m_iName, NAMEPROPERTY, mdlSQL.getName(), getDefaultRenderer());
		setProperty(m_iPassThrough, PASSTHROUGHPROPERTY, Boolean.valueOf(mdlSQL.isPassThrough()),
			getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
		setProperty(m_iSortMerge, SORTMERGEPROPERTY, Boolean.valueOf(mdlSQL.isSuggestSortMergeJoin()),
			getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
		setProperty(m_iDebug, DEBUGPROPERTY, Boolean.valueOf(mdlSQL.isDebug()),
			getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
		setProperty(m_iSyslast, SYSLASTPROPERTY, Boolean.valueOf(mdlSQL.isCreateSyslast()),
			getDefaultBooleanRenderer(), true, getDefaultBooleanEditor());
		setProperty(m_iBufferSize, BUFFERSIZEPROPERTY, mdlSQL.getBufferSize(), getDefaultRenderer(), true, getDefaultEditor());
		setProperty(m_iInObs, INOBSPROPERTY, mdlSQL.getInObs(), getDefaultRenderer(), true, getDefaultEditor());
		setProperty(m_iOutObs, OUTOBSPROPERTY, mdlSQL.getOutObs(), getDefaultRenderer(), true, getDefaultEditor());
		// Threads is not free text: its renderer and editor are list-based, each built from the
		// model's translated and untranslated thread values in that order.
		setProperty(m_iThreads, THREADSPROPERTY, mdlSQL.getThreads(),
			getListRenderer(mdlSQL.getTranslatedThreadsValues(), mdlSQL.getUnTranslatedThreadsValues()), true,
			getListEditor(mdlSQL.getTranslatedThreadsValues(), mdlSQL.getUnTranslatedThreadsValues()));
		setProperty(m_iSQLOptions, SQLOPTIONSPROPERTY, mdlSQL.getSQLOptions(), getDefaultRenderer(), true, getDefaultEditor());
		setProperty(m_iSystemOptions, SYSTEMOPTIONSPROPERTY, mdlSQL.getSystemOptions(), getDefaultRenderer(), true, getDefaultEditor());

		// Registered only after every row is filled, so a change event always finds its row
		// already set; dispose must remove it again.
		m_lsnrSQLModel = new SQLModelListener();
		mdlSQL.addChangeListener(m_lsnrSQLModel);
	}

	protected void initializePropertyIndexes()
	{
		m_iName = 0;
		m_iPassThrough = 1;
		m_iSortMerge = 2;
		m_iDebug = 3;
		m_iSyslast = 4;
		m_iBufferSize = 5;
		m_iInObs = 6;
		m_iOutObs = 7;
		m_iThreads = 8;
		m_iSQLOptions = 9;
		m_iSystemOptions = 10;
	}

	/**
	 * Left empty because the rows are created in the constructor from the SQL model.
	 */
	protected void initializeProperties()
	{
	}

	public int getNumberOfProperties()
	{
		return PROPERTYCOUNT;
	}

	/**
	 * Sets an option of the SQL model; the name is not edited here.
	 */
	public void setPropertyValue(int iProperty, Object value)
	{
		// The cast depends on the row: boolean rows need a Boolean and the other rows a String,
		// and any other type throws ClassCastException. The shown value is not changed here; it
		// follows when handleChange runs for the model's matching change event.
		if (iProperty == m_iPassThrough)
			m_mdlSQL.setPassThrough(((Boolean)value).booleanValue());
		else if (iProperty == m_iSortMerge)
			m_mdlSQL.setSuggestSortMergeJoin(((Boolean)value).booleanValue());
		else if (iProperty == m_iDebug)
			m_mdlSQL.setDebug(((Boolean)value).booleanValue());
		else if (iProperty == m_iSyslast)
			m_mdlSQL.setCreateSyslast(((Boolean)value).booleanValue());
		else if (iProperty == m_iBufferSize)
			m_mdlSQL.setBufferSize((String)value);
		else if (iProperty == m_iInObs)
			m_mdlSQL.setInObs((String)value);
		else if (iProperty == m_iOutObs)
			m_mdlSQL.setOutObs((String)value);
		else if (iProperty == m_iThreads)
			m_mdlSQL.setThreads((String)value);
		else if (iProperty == m_iSQLOptions)
			m_mdlSQL.setSQLOptions((String)value);
		else if (iProperty == m_iSystemOptions)
			m_mdlSQL.setSystemOptions((String)value);
		else
			throw new UnsupportedOperationException("Unknown property index: " + iProperty); //$NON-NLS-1$
	}

	/**
	 * Shows the new value of the option the change names.
	 */
	protected void handleChange(String sAction)
	{
		// Each branch re-reads the current value from the model rather than reusing the edited
		// one. An action that matches no branch leaves every row as it is.
		if (SQLModel.PASSTHROUGHCHANGED.equals(sAction))
			setPropertyValueImpl(m_iPassThrough, Boolean.valueOf(m_mdlSQL.isPassThrough()));
		else if (SQLModel.SUGGESTSORTMERGEJOINCHANGED.equals(sAction))
			setPropertyValueImpl(m_iSortMerge, Boolean.valueOf(m_mdlSQL.isSuggestSortMergeJoin()));
		else if (SQLModel.DEBUGCHANGED.equals(sAction))
			setPropertyValueImpl(m_iDebug, Boolean.valueOf(m_mdlSQL.isDebug()));
		else if (SQLModel.CREATESYSLASTCHANGED.equals(sAction))
			setPropertyValueImpl(m_iSyslast, Boolean.valueOf(m_mdlSQL.isCreateSyslast()));
		else if (SQLModel.BUFFERSIZECHANGED.equals(sAction))
			setPropertyValueImpl(m_iBufferSize, m_mdlSQL.getBufferSize());
		else if (SQLModel.INOBSCHANGED.equals(sAction))
			setPropertyValueImpl(m_iInObs, m_mdlSQL.getInObs());
		else if (SQLModel.OUTOBSCHANGED.equals(sAction))
			setPropertyValueImpl(m_iOutObs, m_mdlSQL.getOutObs());
		else if (SQLModel.THREADSCHANGED.equals(sAction))
			setPropertyValueImpl(m_iThreads, m_mdlSQL.getThreads());
		else if (SQLModel.SQLOPTIONSCHANGED.equals(sAction))
			setPropertyValueImpl(m_iSQLOptions, m_mdlSQL.getSQLOptions());
		else if (SQLModel.SYSTEMOPTIONSCHANGED.equals(sAction))
			setPropertyValueImpl(m_iSystemOptions, m_mdlSQL.getSystemOptions());
	}

	/**
	 * Both populate and loadPropertyValues do nothing, because the rows are filled in the
	 * constructor and kept current by the listener.
	 */
	public void populate() throws MdException, RemoteException
	{
	}

	public void loadPropertyValues() throws MdException, RemoteException
	{
	}

	/**
	 * The options are set on the SQL model as they are edited; it saves them with the step.
	 */
	public void updatePropertyValues() throws MdException, RemoteException
	{
	}

	/**
	 * Stops following the SQL model.
	 */
	public void dispose()
	{
		// Without this the SQL model keeps a reference to this object and goes on calling
		// handleChange for its rows.
		m_mdlSQL.removeChangeListener(m_lsnrSQLModel);
	}

	/**
	 * Follows the changes of the SQL model as a whole.
	 */
	private class SQLModelListener implements QueryChangeListener
	{
		public void queryChanged(QueryChangeEvent ev)
		{
			// Only step-wide events pass this check. An event naming a clause or a table concerns
			// one part of the query, and a null action could match none of handleChange's
			// branches.
			if (ev.getClause() == null && ev.getTable() == null && ev.getAction() != null)
				handleChange(ev.getAction());
		}
	}
}
