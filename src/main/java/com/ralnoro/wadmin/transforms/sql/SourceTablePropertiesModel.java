/*
 * Builds the editable property sheet for an SQL source table by adding alias, observation-range,
 * read-buffer and upload settings to the table properties supplied by TablePropertiesModel. Each
 * property has an index set in initializePropertyIndexes, a renderer and editor registered in the
 * constructor, a value written back to the SourceTable in setPropertyValue, and a cached value
 * refreshed in loadPropertyValues and handleChange. Any index or action not matched here is passed
 * on to the superclass. The constructor reads the index fields, so they must already hold their
 * values by the time its body runs.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.transforms.sql.model.SourceTable;
import com.ralnoro.wadmin.visuals.WASASNameDocument;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsDefaultCellEditor;

import java.rmi.RemoteException;

import javax.swing.table.TableCellEditor;

/**
 * The model for a source table's properties.
 */
public class SourceTablePropertiesModel extends TablePropertiesModel
	{
	
	private static WAdminResource bundle = WAdminResource.getBundle(SourceTablePropertiesModel.class);
	private static final int OPTIONCOUNT = 12;
	/**
	 * Equals the number of indexes 0 through 28 assigned in initializePropertyIndexes; the
	 * TablePropertiesModel constructor sizes m_aTempValues with getNumberOfProperties(), so this
	 * count must cover the highest index.
	 */
	private static final int PROPERTYCOUNT = 29; // table properties plus the options
	
	/**
	 * Row positions of the properties this class adds; initializePropertyIndexes assigns them
	 * alongside the inherited ones.
	 */
	protected int m_iAlias;
	protected int m_iIdxWhere;
	protected int m_iFirstObs;
	protected int m_iObs;
	protected int m_iReadBuff;
	
	protected int m_iUploadTableLibrary;
	protected int m_iUploadTableCaseSensitive;
	protected int m_iUploadTableSpecialCharacters;
	protected int m_iPreUploadActions;
	protected int m_iUploadBulkload;
	protected int m_iBulkloadOptions;
	protected int m_iUploadOptions;
	
	
	private static final String ALIASPROPERTYNAME = bundle.getString("SourceTablePropertiesModel.Property.Alias.txt");
	private static final String IDXWHERENAME = bundle.getString("SourceTablePropertiesModel.Property.IdxWhere.txt");
	private static final String FIRSTOBSNAME = bundle.getString("SourceTablePropertiesModel.Property.FirstObs.txt");
	private static final String OBSNAME = bundle.getString("SourceTablePropertiesModel.Property.Obs.txt");
	private static final String READBUFFNAME = bundle.getString("SourceTablePropertiesModel.Property.ReadBuff.txt");
	private static final String DBMSLIBRARYNAME = bundle.getString("SourceTablePropertiesModel.Property.DBMSLibrary.txt");
	private static final String CASESENSITIVENAME = bundle.getString("SourceTablePropertiesModel.Property.CaseSensitive.txt");
	private static final String SPECIALCHARACTERSNAME = bundle.getString("SourceTablePropertiesModel.Property.SpecialCharacters.txt");
	private static final String PREUPLOADACTIONNAME = bundle.getString("SourceTablePropertiesModel.Property.PreUploadActions.txt");
	private static final String UPLOADBULKLOADNAME = bundle.getString("SourceTablePropertiesModel.Property.UploadBulkload.txt");
	private static final String BULKLOADOPTIONNAME = bundle.getString("SourceTablePropertiesModel.Property.UploadBulkloadOptions.txt");
	private static final String UPLOADOPTIONNAME = bundle.getString("SourceTablePropertiesModel.Property.UploadAdditionalOptions.txt");
	
	/**
	 * Integer.MIN_VALUE is the marker an integer editor is built with, and setPropertyValue stores
	 * it back as an empty string.
	 */
	private static final Integer NO_VALUE = new Integer(Integer.MIN_VALUE);
	
	
	
	/**
	 * Create a SourceTablePropertiesModel for the specified source table.
	 */
	public SourceTablePropertiesModel(SourceTable source, WsAppServer wsAppServer)
		{
		super(source, wsAppServer);
		
		try
			{
			m_source = source;
			// The alias editor is static and shared by every instance, so it is built only once,
			// by the first model created.
			if (g_edtAlias==null)
				{
				WATextField txt = new WATextField(new WASASNameDocument(), "", 0);
				// Alias entry is capped at 32 characters, and input goes through a
				// WASASNameDocument.
				txt.setMaxCharacters(32);
				g_edtAlias = new WsDefaultCellEditor(txt);
				}
			SASLibrary mdoLibrary;
			mdoLibrary = source.getUploadLibrary();
			// Each call registers a row: index, display name, current value, renderer, an editable
			// flag and the editor that changes the value.
			setProperty(m_iAlias,					ALIASPROPERTYNAME,				source.getAlias(),							getDefaultRenderer(),		true,	g_edtAlias);
			setProperty(m_iIdxWhere,				IDXWHERENAME,					Boolean.valueOf(source.isIdxWhere()),			getDefaultBooleanRenderer(),	true,	getDefaultBooleanEditor());
			setProperty(m_iFirstObs,				FIRSTOBSNAME,					source.getFirstObs(),					getDefaultRenderer(),		true,	getIntEditor(false, NO_VALUE));
			setProperty(m_iObs,				OBSNAME,					source.getObs(),						getDefaultRenderer(),		true,	getIntEditor(false, NO_VALUE));
			setProperty(m_iReadBuff,				READBUFFNAME,					source.getReadBuff(),					getDefaultRenderer(),		true,	getIntEditor(false, NO_VALUE));
			// A missing upload library is shown as an empty string; setPropertyValue maps any
			// non-SASLibrary value, including that empty string, back to null. The editor offers
			// SASLibrary objects from the data table's object store.
			setProperty(m_iUploadTableLibrary,		DBMSLIBRARYNAME,				mdoLibrary==null?"":(Object)mdoLibrary, getMetadataRender(SASLibrary.class), true,	getMetadataEditor((MdObjectStore)source.getDataTable().getObjectStore(), "SASLibrary"));
			setProperty(m_iUploadTableCaseSensitive,				CASESENSITIVENAME,				Boolean.valueOf(source.isUploadTableCaseSensitive()),			getDefaultBooleanRenderer(),	true,	getDefaultBooleanEditor());
			setProperty(m_iUploadTableSpecialCharacters,				SPECIALCHARACTERSNAME,			Boolean.valueOf(source.isUploadTableSpecialCharacters()),			getDefaultBooleanRenderer(),	true,	getDefaultBooleanEditor());
			// Pre-upload actions use paired translated and untranslated value lists, so the user
			// picks a translated label while the source holds the untranslated value.
			setProperty(m_iPreUploadActions,				PREUPLOADACTIONNAME,			m_source.getPreUploadAction(),			getListRenderer(m_source.getPreUploadTranslatedValues(), m_source.getPreUploadUnTranslatedValues()),		true,	getListEditor(m_source.getPreUploadTranslatedValues(), m_source.getPreUploadUnTranslatedValues()));
			setProperty(m_iUploadBulkload,				UPLOADBULKLOADNAME,				Boolean.valueOf(source.isUploadWithBulkload()),			getDefaultBooleanRenderer(),	true,	getDefaultBooleanEditor());
			setProperty(m_iBulkloadOptions,				BULKLOADOPTIONNAME,				source.getBulkloadOptions(),			getDefaultRenderer(),		true,	getDefaultEditor());
			setProperty(m_iUploadOptions,				UPLOADOPTIONNAME,				source.getAdditionalUploadOptions(),			getDefaultRenderer(),		true,	getDefaultEditor());
			
			}
		catch (RemoteException ex)
			{
			// Remote failures while reading the source table are passed to the workspace handler;
			// any rows not yet registered stay unset.
			Workspace.handleRemoteException(ex);
			}
		}
	
	
	/**
	 * Initialize the property indexes. This implementation allows subclasses
	 * to add new indexes.
	 */
	protected void initializePropertyIndexes()
		{
		// This override does not call the parent's, so it must assign every inherited index too.
		// The numbers fix the row order: the added properties, with Options among them at 6, come
		// before the inherited descriptive rows.
		m_iName = 0; // PhysicalTablePropertiesModel.m_iName
		m_iAlias = 1;
		m_iObs = 2;
		m_iFirstObs = 3;
		m_iIdxWhere = 4;
		m_iReadBuff = 5;
		m_iOptions = 6;
		m_iUploadTableLibrary = 7;
		m_iUploadTableCaseSensitive = 8;
		m_iUploadTableSpecialCharacters = 9;
		m_iPreUploadActions = 10;
		m_iUploadBulkload = 11;
		m_iBulkloadOptions = 12;
		m_iUploadOptions = 13;
		
		m_iDescription = 14; // PhysicalTablePropertiesModel.m_iDescription
		m_iFolderLocation = 15; // PhysicalTablePropertiesModel.m_iFolderLocation
		m_iCheckedOutBy = 16; // PhysicalTablePropertiesModel.m_iCheckedOutBy
		m_iTableName = 17; // PhysicalTablePropertiesModel.m_iTableName
		m_iLibrary = 18; // PhysicalTablePropertiesModel.m_iLibrary
		m_iDBMS = 19; // PhysicalTablePropertiesModel.m_iDBMS
		m_iCreateView = 20; // TablePropertiesModel.m_iCreateView
		m_iNumberOfRows = 21; // PhysicalTablePropertiesModel.m_iNumberOfRows
		m_iNumberOfColumns = 22; // PhysicalTablePropertiesModel.m_iNumberOfColumns
		m_iLastModifiedBy = 23; // PhysicalTablePropertiesModel.m_iLastModifiedBy
		m_iDateUpdated = 24; // PhysicalTablePropertiesModel.m_iDateUpdated
		m_iDateCreated = 25; // PhysicalTablePropertiesModel.m_iDateCreated
		// The last three rows, 26 to 28, make the count 29 that PROPERTYCOUNT reports.
		m_iLogicalType = 26;
		m_iMetadataID = 27;
		m_iUsageVersion = 28;

		}


	/**
	 * Get the number of properties.
	 * @return the number of properties
	 */
	public int getNumberOfProperties()
		{
		return PROPERTYCOUNT;
		}
	

    /**
     * Set the value for property and update the source table.
     * @param iProperty the index of the property
     * @param value the property's value
     */
	public void setPropertyValue (int iProperty, Object value)
		{
		// Branches compare against the index fields rather than constants, so reordering
		// initializePropertyIndexes needs no change here. Boolean rows require a Boolean value, or
		// the cast throws ClassCastException.
		if (iProperty == m_iAlias)
			m_source.setAlias((String)value);
		else if (iProperty == m_iIdxWhere)
			m_source.setIdxWhere(((Boolean)value).booleanValue());
		else if (iProperty == m_iObs)
			m_source.setObs(value.equals(NO_VALUE)?"":value.toString());
		else if (iProperty == m_iFirstObs)
			m_source.setFirstObs(value.equals(NO_VALUE)?"":value.toString());
		else if (iProperty == m_iReadBuff)
			m_source.setReadBuff(value.equals(NO_VALUE)?"":value.toString());
		else if (iProperty == m_iUploadTableLibrary)
			m_source.setUploadLibrary(value instanceof SASLibrary?(SASLibrary)value:null);
		else if (iProperty == m_iPreUploadActions)
			m_source.setPreUploadAction((String)value);
		else if (iProperty == m_iUploadBulkload)
			m_source.setUploadWithBulkload(((Boolean)value).booleanValue());
		else if (iProperty == m_iBulkloadOptions)
			m_source.setBulkloadOptions((String)value);
		else if (iProperty == m_iUploadOptions)
			m_source.setAdditionalUploadOptions((String)value);
		else if (iProperty == m_iUploadTableCaseSensitive)
			m_source.setUploadTableCaseSensitive(((Boolean)value).booleanValue());
		else if (iProperty == m_iUploadTableSpecialCharacters)
			m_source.setUploadTableSpecialCharacters(((Boolean)value).booleanValue());
		else
			super.setPropertyValue(iProperty, value);
		}



	/**
	 * Load all property values.
	 */
	public void loadPropertyValues() throws
			MdException, RemoteException, ServiceException, LogicalTypeException
		{
		// The superclass fills the inherited entries first, and the lines below then set the
		// entries at this class's indexes.
		super.loadPropertyValues();
		SASLibrary mdoLibrary;

		mdoLibrary = m_source.getUploadLibrary();
		m_aTempValues[m_iAlias] =				m_source.getAlias();
		m_aTempValues[m_iIdxWhere] = m_source.isIdxWhere();
		m_aTempValues[m_iObs] =					m_source.getObs();
		m_aTempValues[m_iFirstObs] =				m_source.getFirstObs();
		m_aTempValues[m_iReadBuff] =				m_source.getReadBuff();
		m_aTempValues[m_iUploadTableLibrary] =			mdoLibrary==null?"":(Object)mdoLibrary;
		m_aTempValues[m_iPreUploadActions] =			m_source.getPreUploadAction();
		m_aTempValues[m_iUploadBulkload] =				m_source.isUploadWithBulkload();
		m_aTempValues[m_iBulkloadOptions] =			m_source.getBulkloadOptions();
		m_aTempValues[m_iUploadOptions] =				m_source.getAdditionalUploadOptions();
		m_aTempValues[m_iUploadTableCaseSensitive] =				m_source.isUploadTableCaseSensitive();
		m_aTempValues[m_iUploadTableSpecialCharacters] =				m_source.isUploadTableSpecialCharacters();

		}
	
	
	/**
	 * Handle a change in the SQL model
	 * @param sAction the name of the action that caused the event
	 */
	protected void handleChange(String sAction)
		{
		// Action names are matched case-sensitively and come from the SQL model's change events;
		// the listener in TablePropertiesModel filters out null actions, so sAction is never null
		// here. Anything unmatched, such as "OptionsChanged", goes to the superclass.
		if (sAction.equals("AliasChanged"))
			setPropertyValueImpl(m_iAlias, m_source.getAlias());
		else if (sAction.equals("idxWhereChanged"))
			setPropertyValueImpl(m_iIdxWhere, m_source.isIdxWhere());
		else if (sAction.equals("obsChanged"))
			setPropertyValueImpl(m_iObs, m_source.getObs());
		else if (sAction.equals("firstObsChanged"))
			setPropertyValueImpl(m_iFirstObs, m_source.getFirstObs());
		else if (sAction.equals("readBuffChanged"))
			setPropertyValueImpl(m_iReadBuff, m_source.getReadBuff());
		else if (sAction.equals("dbmsLibraryChanged"))
			{
			// As in loadPropertyValues, a null upload library becomes an empty string before it is
			// cached.
			SASLibrary mdoLibrary;
			mdoLibrary = m_source.getUploadLibrary();
			setPropertyValueImpl(m_iUploadTableLibrary, mdoLibrary==null?"":(Object)mdoLibrary);
			}
		else if (sAction.equals("preUploadActionChanged"))
			setPropertyValueImpl(m_iPreUploadActions, m_source.getPreUploadAction());
		else if (sAction.equals("uploadBulkloadChanged"))
			setPropertyValueImpl(m_iUploadBulkload, m_source.isUploadWithBulkload());
		else if (sAction.equals("bulkloadOptionsChanged"))
			setPropertyValueImpl(m_iBulkloadOptions, m_source.getBulkloadOptions());
		else if (sAction.equals("uploadOptionsChanged"))
			setPropertyValueImpl(m_iUploadOptions, m_source.getAdditionalUploadOptions());
		else if (sAction.equals("uploadCaseSensitiveChanged"))
			setPropertyValueImpl(m_iUploadTableCaseSensitive, m_source.isUploadTableCaseSensitive());
		else if (sAction.equals("uploadSpecialCharactersChanged"))
			setPropertyValueImpl(m_iUploadTableSpecialCharacters, m_source.isUploadTableSpecialCharacters());
		else
			super.handleChange(sAction);
		}


	
	// Instance variables
	
	private SourceTable m_source;
	
	// Class variables
	private static TableCellEditor g_edtAlias;
	
	}
