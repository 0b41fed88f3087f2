/*
 * Backs the options of a table-loading step: it reads saved option values from a classifier map's
 * property sets into Swing combo-box models and later writes the user's selections back. The
 * constructor builds one PropertyHandler per property set and one NameValueComboBoxModel per
 * choice, then calls moveDataToModel to fill them. Which choices each model offers depends on the
 * capability checks of the target table's DBMSSTORE wrapper and on other models' current
 * selections. The DEFAULT_* fields are rewritten by the reset methods and read by the value
 * getters whenever a stored value is empty. Rebuild order therefore matters: load style before
 * matching rows, matching rows before new rows, and each "before" model before its "after" model.
 */
package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.PropertyHandler;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;



/**
 * The state lives in two places: the stored properties, read by the get...Value methods, and the
 * combo models plus pending fields, which hold what the user picked until moveDataToStore copies
 * them back.
 */
public class TableLoaderModel {
	/**
	 * Shared by every instance and by the inner model class; it supplies item display names, the
	 * constraint and index labels, and the validation messages.
	 */
	private static WAdminResource bundle = WAdminResource
			.getBundle(TableLoaderModel.class);


	/**
	 * Supplies the target tables, the object store, and the property sets that every handler below
	 * reads and writes.
	 */
	private ClassifierMap m_classifierMap = null;

	/**
	 * The first classifier target, or null; most capability checks and "enabled" tests return
	 * false or empty results while it is null.
	 */
	private PhysicalTable m_physicalTable = null;

	/**
	 * Always a DBMSSTORE once a non-null table has been set, because setTargetTable wraps any
	 * other code-gen class; it stays null until then.
	 */
	private DBMSSTORE m_physicalTableCG = null;

	private MdObjectStore m_store = null;

	/**
	 * Read only by getLoadTimeSASColumnName.
	 */
	private OptionsPropertyHandler m_phlOptions = null;


	/**
	 * Name of the option in the options handler that may hold the load-time column as a Column
	 * object or as a plain string.
	 */
	private static final String PROPERTY_NAME_LOADTIME_COLUMN = "LoadTime";
	private NameValueComboBoxModel m_mdlLoadStyle;




	/**
	 * Written by moveDataToStore with the class name of the code-gen wrapper and never read back
	 * by this class.
	 */
	private PropertyHandler m_phlTableEngine = null;

	/**
	 * The property set and the property inside it share the same string.
	 */
	private static final String PROPERTY_SET_NAME_TABLE_ENGINE = "EngineForOptions";

	private static final String PROPERTY_NAME_ENGINE = "EngineForOptions";



	/**
	 * Holds the match columns, the modify index, the matching and new-row choices, and the boolean
	 * flags for unique index, no-missing check, unmapped-as-missing and reapplied constraints.
	 */
	private PropertyHandler m_phlRowActions = null;

	public static final String PROPERTY_SET_NAME_ROW_ACTIONS = "RowActions";

	public static final String PROPERTY_NAME_MATCH_COLUMNS = "MatchColumns";

	public static final String PROPERTY_NAME_MODIFY_INDEX = "ModifyIndex";


	/**
	 * Holds the load style (Style) and the replace type.
	 */
	private PropertyHandler m_phlLoadStyle = null;

	/**
	 * Instance field, not a constant: getLoadStyleValue falls back to it when Style is stored as
	 * an empty string, and setLoadStyleDefault can change it.
	 */
	private String DEFAULT_LOAD_STYLE = "Replace";

	private static final String PROPERTY_SET_NAME_LOAD_STYLE = "LoadStyle";

	private static final String PROPERTY_NAME_STYLE = "Style";

	private static final String PROPERTY_NAME_REPLACE_TYPE = "ReplaceType";

	private NameValueComboBoxModel m_mdlMatchingRows = null;

	/**
	 * Fallback for an empty MatchingRows value, and the selection resetMatchingRowsModel uses when
	 * the value it compares is not among the rebuilt choices.
	 */
	private String DEFAULT_MATCHING_ROWS = "SQLSet";

	/**
	 * Rewritten by resetNewRowsModel to fit the current matching-rows choice, so getNewRowsValue's
	 * fallback follows that choice.
	 */
	private String DEFAULT_NEW_ROWS = "AppendProc";

	private NameValueComboBoxModel m_mdlNewRows = null;

	/**
	 * Also used as the stored value: the property holds this word when the check is on and an
	 * empty string when it is off.
	 */
	public static final String PROPERTY_NAME_NOMISSINGCHECK = "nomissingcheck";

	private static final String PROPERTY_NAME_MATCHING_ROWS = "MatchingRows";

	private static final String PROPERTY_NAME_NEW_ROWS = "NewRows";

	/**
	 * Matching-row and new-row value; it also names the panel returned by getModifyPanel.
	 */
	public static final String MODIFYBYCOLUMN = "ModifyByColumn";

	/**
	 * Matching-row and new-row value; it also names the panel returned by getModifyPanel.
	 */
	public static final String MODIFYUSINGINDEX = "ModifyUsingIndex";

	public static final String SKIP = "Skip";

	public static final String MATCHING_ROWS_SQLSET = "SQLSet";

	/**
	 * Same string as NEW_ROWS_UPSERT, so one stored value means upsert in both lists.
	 */
	public static final String MATCHING_ROWS_UPSERT = "Upsert";

	public static final String NEW_ROWS_INSERT_SQL = "InsertSQL";

	public static final String NEW_ROWS_UPSERT = "Upsert";

	public static final String NEW_ROWS_APPEND_PROC = "AppendProc";


	/**
	 * Holds the four before and after actions for constraints and indexes.
	 */
	private PropertyHandler m_phlAdditionalAction = null;

	private static final String PROPERTY_SET_NAME_ADDITIONAL_ACTION = "AdditionalActions";

	private static final String PROPERTY_NAME_INDEX_BEFORE = "IndexActionBefore";

	private static final String PROPERTY_NAME_INDEX_AFTER = "IndexActionAfter";

	private static final String PROPERTY_NAME_CONSTRAINT_BEFORE = "ConstraintActionBefore";

	private static final String PROPERTY_NAME_CONSTRAINT_AFTER = "ConstraintActionAfter";

	private static final String PROPERTY_NAME_UNIQUE = "unique";

	private static final String PROPERTY_NAME_UNMAPPED_EQ_MISSING_IN_UPDATE = "UnmappedEqMissingInUpdate";

	private static final String PROPERTY_NAME_REAPPLY_C_IN_REPLACE_DS = "ReapplyConstraintsInReplaceDS";

	/**
	 * Plain Swing model whose items are the Index objects themselves rather than name-value pairs.
	 */
	private DefaultComboBoxModel m_mdlModifyIndexes = null;

	private NameValueComboBoxModel m_mdlIndexBefore = null;

	private NameValueComboBoxModel m_mdlConstraintBefore = null;

	private NameValueComboBoxModel m_mdlConstraintAfter = null;

	private NameValueComboBoxModel m_mdlIndexAfter = null;

	/**
	 * The four action codes are joined with "_" by resetCIComboText to build the label lookup keys
	 * used in getCIComboText.
	 */
	public static final String CI_ACTION_NONE = "ASIS";

	public static final String CI_ACTION_ON = "ON";

	public static final String CI_ACTION_OFF = "OFF";

	public static final String CI_ACTION_INITIAL_LOAD = "INIT";

	/**
	 * The four DEFAULT_* action fields below are recomputed by the matching reset...Model methods
	 * each time a list is rebuilt.
	 */
	private String DEFAULT_INDEX_BEFORE = CI_ACTION_INITIAL_LOAD;

	private String DEFAULT_CONSTRAINT_BEFORE = CI_ACTION_INITIAL_LOAD;

	private String DEFAULT_CONSTRAINT_AFTER = CI_ACTION_NONE;

	private String DEFAULT_INDEX_AFTER = CI_ACTION_NONE;

	public static final boolean DEFAULT_NOMISSING_CHECK = true;

	/**
	 * Recomputed by setReplaceDefault from the target's truncate and delete-all support.
	 */
	private String DEFAULT_REPLACE_TYPE = "EntireTable";

	/**
	 * Only resetUnmappedEqMissingDefault changes this, and only to true, so once raised it stays
	 * true for the life of the instance.
	 */
	private boolean DEFAULT_UNMAPPED_EQ_MISSING = false;

	private boolean DEFAULT_APPLY_C_IN_REPLACE_TABLE = false;

	public static final String REPLACE_ALL_ROWS_DELETE = "Delete";

	public static final String REPLACE_ALL_ROWS_TRUNCATE = "Truncate";

	public static final String REPLACE_ENTIRE_TABLE = "EntireTable";


	/**
	 * Pending modify index, copied to the store by moveDataToStore; getModifyUsingIndex reads the
	 * store, not this field.
	 */
	private Index m_modifyIndex;



	/**
	 * Set only through setNoMissingCheck; getNoMissingCheck reads the store instead.
	 */
	private boolean m_noMissingCheck;

	/**
	 * Set only through setIndexUniqueValue; getIndexUniqueValue reads the store instead.
	 */
	private boolean m_indexUnique;

	/**
	 * Loaded from the store by moveDataToModel and replaced by reference in
	 * setSelectedMatchColumns; getAvailableMatchColumns excludes its members.
	 */
	private List m_aMatchColumns = new ArrayList();


	/**
	 * Pending flag, loaded in moveDataToModel after its default may have been raised and written
	 * back by moveDataToStore.
	 */
	private boolean m_unmappedEqMissingInUpdate;

	private boolean m_reapplyCInReplaceTable;

	private NameValueComboBoxModel m_mdlReplaceType = null;


	/**
	 * Creates the handlers and models, then loads stored values; any MdException or
	 * RemoteException from that load reaches the caller.
	 */
	public TableLoaderModel(ClassifierMap meta) throws MdException,
			RemoteException {
		m_classifierMap = meta;
		// The cast assumes the classifier map's store is an MdObjectStore; any other type fails
		// here with ClassCastException.
		m_store = (MdObjectStore) meta.getObjectStore();

		m_phlOptions = new OptionsPropertyHandler(m_classifierMap);

		m_phlRowActions = new PropertyHandler(m_classifierMap,
				PROPERTY_SET_NAME_ROW_ACTIONS, true);



		m_phlLoadStyle = new PropertyHandler(m_classifierMap,
				PROPERTY_SET_NAME_LOAD_STYLE, true);

		m_phlAdditionalAction = new PropertyHandler(m_classifierMap,
				PROPERTY_SET_NAME_ADDITIONAL_ACTION, true);

		m_phlTableEngine = new PropertyHandler(m_classifierMap,
				PROPERTY_SET_NAME_TABLE_ENGINE, true);

		// Each item's display name is looked up as prefix + "." + value + ".txt", for example
		// "TableLoaderModel.LoadStyle.Update.txt".
		m_mdlLoadStyle = new NameValueComboBoxModel(
				"TableLoaderModel.LoadStyle", true);

		// The model sorts by display name, so the order of these calls does not fix the order
		// shown.
		m_mdlLoadStyle.addItem(LOADSTYLE_UPDATE).addItem(LOADSTYLE_REPLACE)
				.addItem(LOADSTYLE_APPEND_EXISTING);
		

		// The remaining models start empty; their lists are filled by the reset methods that
		// moveDataToModel calls.
		m_mdlMatchingRows = new NameValueComboBoxModel(
				"TableLoaderModel.MatchingRows", true);

		m_mdlNewRows = new NameValueComboBoxModel(
				"TableLoaderModel.NewRows", true);

		// Display names for replace types are looked up under
		// "TableLoader.ReplaceType.<value>.txt".
		m_mdlReplaceType = new NameValueComboBoxModel(
				"TableLoader.ReplaceType", true);
		
		// The four action models share one key prefix, but resetCIComboText overwrites their
		// display names after every rebuild.
		m_mdlIndexBefore = new NameValueComboBoxModel(
				"TableLoaderModel.CIAction", true);
		
		m_mdlIndexAfter = new NameValueComboBoxModel(
				"TableLoaderModel.CIAction", true);
		
		m_mdlConstraintBefore = new NameValueComboBoxModel(
				"TableLoaderModel.CIAction", true);
		
		m_mdlConstraintAfter = new NameValueComboBoxModel(
				"TableLoaderModel.CIAction", true);
		

		// Must come after every handler and model exists, because it reads handlers and rebuilds
		// models.
		moveDataToModel();
	}

	/**
	 * A null table clears m_physicalTable and leaves m_physicalTableCG and the replace default
	 * unchanged.
	 */
	public void setTargetTable(PhysicalTable table) throws MdException,
			RemoteException {
		m_physicalTable = table;
		if (m_physicalTable != null) {
			PhysicalTableCG pTableCG = (PhysicalTableCG) CodeGenUtil
					.getCodeGenClass(table, true);
			// Any code-gen class that is not a DBMSSTORE is replaced by a new DBMSSTORE bound to
			// the table, so the cast below and every capability check use one type.
			if (!(pTableCG instanceof DBMSSTORE)) {
				pTableCG = new DBMSSTORE();
				pTableCG.setMetadataClass(table);
			}
			m_physicalTableCG = (DBMSSTORE) pTableCG;
			// The default replace type depends on this table's truncate and delete support, so it
			// is recomputed whenever the target changes.
			setReplaceDefault();
		}
	}

	/**
	 * Loads every model and pending field from the store; callers that change the classifier
	 * targets can call it again to refresh.
	 */
	public void moveDataToModel() throws MdException, RemoteException {
		// Only the first classifier target is used; with no targets the previous target, if any,
		// is kept.
		if (!m_classifierMap.getClassifierTargets().isEmpty()) {
			setTargetTable((PhysicalTable) m_classifierMap
					.getClassifierTargets().get(0));
		}
		// Load style is selected first because the later resets read its selection, matching rows
		// come before new rows, and replace type comes before the action models, which test
		// whether the entire table is replaced.
		getLoadStyleModel();
		getMatchingRowsModel();
		getReplaceTypeModel();
		// Each "after" model is built from the selection of its "before" model, so every before
		// call must precede its after call.
		getIndexBeforeModel();
		getIndexAfterModel();
		getConstraintBeforeModel();
		getConstraintAfterModel();
		getNewRowsModel();
		

		m_aMatchColumns = m_phlRowActions
				.getPropertyMetadataObjects(PROPERTY_NAME_MATCH_COLUMNS);

		// The index combo is rebuilt from a snapshot of the table's indexes; it is empty without a
		// target.
		List indexes = getAvailableIndexes();
		m_mdlModifyIndexes = new DefaultComboBoxModel(indexes.toArray());

		CMetadata modIndex = m_phlRowActions
				.getPropertyMetadataObject(PROPERTY_NAME_MODIFY_INDEX);
		// The stored index wins; otherwise the first available index is used; with no indexes the
		// pending index becomes null.
		if (modIndex != null) {
			m_modifyIndex = (Index) modIndex;
		} else {
			if (!indexes.isEmpty()) {
				m_modifyIndex = (Index) indexes.get(0);
			} else {
				m_modifyIndex = null;
			}
		}





		// With a target, the load-style fallback becomes Replace; later calls to
		// getLoadStyleValue, including the one in the next step, use it.
		if (m_physicalTable != null) {
			resetLoadStyleDefault();
		}

		// Must run before the flag is read, since it may raise the default that an empty stored
		// value falls back to.
		resetUnmappedEqMissingDefault();
		m_unmappedEqMissingInUpdate = getUnmappedEqMissingInUpdate();
		m_reapplyCInReplaceTable = getReapplyCInReplaceDS();
		
	}
	
	
	/**
	 * Copies every model selection and pending field into its property set; nothing is validated
	 * here, so callers run validateData first.
	 */
	public void moveDataToStore() throws MdException, RemoteException {
		String libraryEngine = "";
		// With no target, the engine property is stored as an empty string.
		if(m_physicalTableCG != null){
			libraryEngine = m_physicalTableCG.getClass().getName();
		}
		m_phlTableEngine.setSpecificProperty(PROPERTY_NAME_ENGINE,
				libraryEngine,
				PROPERTY_NAME_ENGINE,
				"", 0, null);
		
		
		
		m_phlLoadStyle.setSpecificProperty(PROPERTY_NAME_STYLE,
				m_mdlLoadStyle.getSelectedValue(),
				PROPERTY_NAME_STYLE, "", 0, null);




		// Stores the current match column list, which may be the same list object handed to
		// setSelectedMatchColumns.
		m_phlRowActions.setPropertyMetadataObjects(m_store,
				PROPERTY_NAME_MATCH_COLUMNS, m_aMatchColumns);

		m_phlRowActions.setPropertyMetadataObject(m_store,
				PROPERTY_NAME_MODIFY_INDEX, m_modifyIndex);

		m_phlLoadStyle.setSpecificProperty(PROPERTY_NAME_REPLACE_TYPE,
				m_mdlReplaceType.getSelectedValue(),
				PROPERTY_NAME_REPLACE_TYPE, "", 0, null);

		// The check is stored as its own name when on and as an empty string when off;
		// getNoMissingCheck reads any non-empty value as true.
		m_phlRowActions.setSpecificProperty(PROPERTY_NAME_NOMISSINGCHECK,
				(m_noMissingCheck ? PROPERTY_NAME_NOMISSINGCHECK : ""),
				PROPERTY_NAME_NOMISSINGCHECK, "",
				1, null);

		m_phlRowActions.setSpecificProperty(PROPERTY_NAME_MATCHING_ROWS,
				m_mdlMatchingRows.getSelectedValue(),
				PROPERTY_NAME_MATCHING_ROWS, "", 0, null);

		m_phlRowActions.setSpecificProperty(PROPERTY_NAME_NEW_ROWS,
				m_mdlNewRows.getSelectedValue(),
				PROPERTY_NAME_NEW_ROWS, "", 0, null);

		
		m_phlAdditionalAction.setSpecificProperty(PROPERTY_NAME_CONSTRAINT_BEFORE,
				m_mdlConstraintBefore.getSelectedValue(),
				PROPERTY_NAME_CONSTRAINT_BEFORE, "", 0, null);

		m_phlAdditionalAction.setSpecificProperty(PROPERTY_NAME_CONSTRAINT_AFTER,
				m_mdlConstraintAfter.getSelectedValue(),
				PROPERTY_NAME_CONSTRAINT_AFTER, "", 0, null);

		m_phlAdditionalAction.setSpecificProperty(PROPERTY_NAME_INDEX_AFTER,
				m_mdlIndexAfter.getSelectedValue(),
				PROPERTY_NAME_INDEX_AFTER, "", 0, null);

		m_phlAdditionalAction.setSpecificProperty(PROPERTY_NAME_INDEX_BEFORE,
				m_mdlIndexBefore.getSelectedValue(),
				PROPERTY_NAME_INDEX_BEFORE, "", 0, null);

		// Booleans are written with the handler's booleanToString, and the getters read them back
		// with stringToBoolean.
		m_phlRowActions.setSpecificProperty(PROPERTY_NAME_UNIQUE,
				m_phlRowActions.booleanToString(m_indexUnique),
				PROPERTY_NAME_UNIQUE, "", 1, null);

		m_phlRowActions.setSpecificProperty(PROPERTY_NAME_UNMAPPED_EQ_MISSING_IN_UPDATE,
				m_phlRowActions.booleanToString(m_unmappedEqMissingInUpdate),
				PROPERTY_NAME_UNMAPPED_EQ_MISSING_IN_UPDATE, "", 1, null);
		
		m_phlRowActions.setSpecificProperty(PROPERTY_NAME_REAPPLY_C_IN_REPLACE_DS,
				m_phlRowActions.booleanToString(m_reapplyCInReplaceTable),
				PROPERTY_NAME_REAPPLY_C_IN_REPLACE_DS, "", 1, null);
		
	}


	/**
	 * Gives exactly the result of isIndexEnabled.
	 */
	private boolean isRefreshIndexesAvailable() throws MdException,
	RemoteException {
		if (!isIndexEnabled()) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Order of lookup: an option holding a Column yields that column's SAS name; a string option
	 * yields the string; only when the property does not exist at all are the target's columns
	 * searched for "_LOADTM", ignoring case. Otherwise the result is empty.
	 */
	public String getLoadTimeSASColumnName() throws MdException,
			RemoteException {
		
		Property prop = m_phlOptions.getSpecificProperty(PROPERTY_NAME_LOADTIME_COLUMN);
		
		Object col = m_phlOptions.getSpecificOptionObjectValue(
				PROPERTY_NAME_LOADTIME_COLUMN, 2000, true, false);
		
		String loadTimeColumnSASName = "";
		
		if ((col != null) && (col instanceof Column)){
			loadTimeColumnSASName = ((Column)col).getSASColumnName();
		}else if ((col != null) && (col instanceof String)){
			loadTimeColumnSASName = col.toString();
		}else if (prop == null){
			if(m_physicalTable != null){
				List columns = m_physicalTable.getColumns();
				int size = columns.size();
				for(int i = 0; i < size; i++){
					Column c = (Column) columns.get(i);
					if(c.getSASColumnName().equalsIgnoreCase("_LOADTM")){
						// Returns the literal in upper case even when the column's own name
						// differs in case, for example "_loadtm".
						return "_LOADTM";
					}
				}
			}
		}
		return loadTimeColumnSASName;
	}
	

	/**
	 * setSelectedValue ignores a value that is not in the list, so an unknown stored style leaves
	 * the previous selection.
	 */
	public NameValueComboBoxModel getLoadStyleModel() throws MdException,
			RemoteException {
		m_mdlLoadStyle.setSelectedValue(getLoadStyleValue());
		return m_mdlLoadStyle;
	}

	/**
	 * The list is rebuilt first so that it offers only the replace types the current target
	 * supports before anything is selected.
	 */
	public NameValueComboBoxModel getReplaceTypeModel() throws MdException,
			RemoteException {
		resetReplaceTypeModel();
		m_mdlReplaceType.setSelectedValue(getReplaceType());

		return m_mdlReplaceType;
	}

	/**
	 * Decision table: truncate supported gives Truncate; otherwise a wrapper that is not SAS gives
	 * Delete; otherwise EntireTable. Both branches require delete-all support, for example
	 * delete-all true and truncate false on a DBMSSTORE give Delete.
	 */
	public void setReplaceDefault() throws MdException, RemoteException {
		DEFAULT_REPLACE_TYPE = REPLACE_ENTIRE_TABLE;
		if (isDeleteAllRowsEnabled()) {
			if (isTruncateSupported()) {
				DEFAULT_REPLACE_TYPE = REPLACE_ALL_ROWS_TRUNCATE;
			} else {
				if (m_physicalTableCG != null
						&& !(m_physicalTableCG instanceof SAS)) {
					DEFAULT_REPLACE_TYPE = REPLACE_ALL_ROWS_DELETE;
				}
			}
		}
	}
	

	/**
	 * With no wrapper, delete-all is reported as supported.
	 */
	public boolean isDeleteAllRowsEnabled() {
		boolean enabled = true;
		if (m_physicalTableCG != null) {
			enabled = m_physicalTableCG.getDeleteAllRowsSupport();
		}
		return enabled;
	}
	
	/**
	 * Changes only the fallback; it does not move the selection of the load-style model.
	 */
	public void resetLoadStyleDefault() throws MdException, RemoteException {
		setLoadStyleDefault(LOADSTYLE_REPLACE);
	}

	/**
	 * Only when the effective load style is Update and the stored flag is neither "N" nor "Y", for
	 * example empty, does the default become true; nothing here lowers it again.
	 */
	public void resetUnmappedEqMissingDefault() throws MdException,
			RemoteException {
		String propValue = m_phlRowActions
				.getSpecificOptionValue(PROPERTY_NAME_UNMAPPED_EQ_MISSING_IN_UPDATE);
		if (getLoadStyleValue().equalsIgnoreCase(LOADSTYLE_UPDATE)) {
			if (!propValue.equals("N") && !propValue.equals("Y")) {
				DEFAULT_UNMAPPED_EQ_MISSING = true;
			}
		}
	}

	public void setLoadStyleDefault(String newdefault) {
		DEFAULT_LOAD_STYLE = newdefault;
	}

	/**
	 * An empty stored Style falls back to DEFAULT_LOAD_STYLE; it reads the store, not the model's
	 * current selection.
	 */
	public String getLoadStyleValue() throws MdException, RemoteException {
		String style = m_phlLoadStyle
		.getSpecificOptionValue(PROPERTY_NAME_STYLE);

		if ("".equals(style)) {
			style = DEFAULT_LOAD_STYLE;
		}

		return style;
	}
	
	/**
	 * Uses model selections only. Update with SQLSet and AppendProc gives ModifyByColumn; Update
	 * with Skip and ModifyUsingIndex gives ModifyUsingIndex; any other load style gives the empty
	 * string.
	 */
	public String getModifyPanel() {
		String panelName = "";
		
		if( m_mdlLoadStyle.getSelectedValue().equals(LOADSTYLE_UPDATE) &&
				!m_mdlMatchingRows.getSelectedValue().equals(MODIFYUSINGINDEX) &&
				!m_mdlNewRows.getSelectedValue().equals(MODIFYUSINGINDEX)){
			
			panelName = MODIFYBYCOLUMN;
		
		} else if( m_mdlLoadStyle.getSelectedValue().equals(LOADSTYLE_UPDATE) &&
				(m_mdlMatchingRows.getSelectedValue().equals(MODIFYUSINGINDEX) ||
						m_mdlNewRows.getSelectedValue().equals(MODIFYUSINGINDEX))){
			
			panelName = MODIFYUSINGINDEX;
		}
		
		return panelName;
		
	}

	/**
	 * Copies the target's columns and removes those already chosen; walking backwards keeps the
	 * indexes of entries not yet visited valid after each removal.
	 */
	public List getAvailableMatchColumns() throws MdException, RemoteException {
		List availColumns = ((m_physicalTable != null) ? new ArrayList(
				m_physicalTable.getColumns()) : new ArrayList());
		int numCols = availColumns.size();
		for (int i = numCols - 1; i >= 0; i--) {
			Column col = (Column) availColumns.get(i);
			// Membership uses the Column objects' equals, so matching depends on the metadata
			// objects comparing equal.
			if (m_aMatchColumns.contains(col)) {
				availColumns.remove(i);
			}
		}

		return availColumns;
	}

	/**
	 * Returns the live list, not a copy; changes made by the caller show up in moveDataToStore.
	 */
	public List getSelectedMatchColumns() throws MdException, RemoteException {
		return m_aMatchColumns;
	}

	public void setSelectedMatchColumns(List columns) throws MdException,
			RemoteException {
		m_aMatchColumns = columns;
	}

	public void setNoMissingCheck(boolean check) throws MdException,
			RemoteException {
		m_noMissingCheck = check;

	}

	/**
	 * Reads the stored index, falling back to the first available index or null, so a pending
	 * setModifyUsingIndex is not visible here until it has been stored.
	 */
	public Index getModifyUsingIndex() throws MdException, RemoteException {
		CMetadata ind = m_phlRowActions
				.getPropertyMetadataObject(PROPERTY_NAME_MODIFY_INDEX);
		Index index = null;
		if (ind != null) {
			index = (Index) ind;
		} else {
			List indexes = getAvailableIndexes();
			if (!indexes.isEmpty()) {
				index = (Index) getAvailableIndexes().get(0);
			}
		}
		return index;
	}

	/**
	 * Changes only the pending field.
	 */
	public void setModifyUsingIndex(Index index) throws MdException,
			RemoteException {
		m_modifyIndex = index;

	}

	/**
	 * Selects the stored index, or the first available one, in the combo built by moveDataToModel;
	 * with no index at all the combo's selection is left as it was.
	 */
	public DefaultComboBoxModel getMatchIndexModel() throws MdException,
			RemoteException {
		Index selIndex = getModifyUsingIndex();
		if (selIndex == null) {
			List indexes = getAvailableIndexes();
			if (!indexes.isEmpty()) {
				selIndex = (Index) indexes.get(0);
			}
		}
		if (selIndex != null) {
			m_mdlModifyIndexes.setSelectedItem(selIndex);
		}
		return m_mdlModifyIndexes;
	}

	/**
	 * Returns a fresh list each time, so callers may modify it without touching the table's own
	 * list.
	 */
	public List getAvailableIndexes() throws MdException, RemoteException {
		if (m_physicalTable != null) {
			return new ArrayList(m_physicalTable.getIndexes());
		} else {
			return new ArrayList();
		}
	}

	public void setIndexUniqueValue(boolean unique) throws MdException,
			RemoteException {
		m_indexUnique = unique;
	}

	/**
	 * An empty or unrecognised stored value falls back to false.
	 */
	public boolean getIndexUniqueValue() throws MdException, RemoteException {
		return m_phlRowActions.stringToBoolean(m_phlRowActions
				.getSpecificOptionValue(PROPERTY_NAME_UNIQUE), false);
	}

	/**
	 * An empty stored value falls back to DEFAULT_REPLACE_TYPE.
	 */
	public String getReplaceType() throws MdException, RemoteException {
		String value = m_phlLoadStyle
		.getSpecificOptionValue(PROPERTY_NAME_REPLACE_TYPE);

		if ("".equals(value)) {
			value = DEFAULT_REPLACE_TYPE;
		}

		return value;
	}
	
	/**
	 * EntireTable is always offered, Delete only with delete-all support, and Truncate only with
	 * truncate support. The stored value is kept if it is still offered; otherwise the default is
	 * selected, for example a stored Truncate on a target without truncate.
	 */
	public void resetReplaceTypeModel() throws MdException, RemoteException {
		String currentValue = m_phlLoadStyle
		.getSpecificOptionValue(PROPERTY_NAME_REPLACE_TYPE);
		m_mdlReplaceType.removeAllElements();
		m_mdlReplaceType.addItem(REPLACE_ENTIRE_TABLE);

		if (isDeleteAllRowsEnabled()) {
			m_mdlReplaceType.addItem(REPLACE_ALL_ROWS_DELETE);
		}

		if (isTruncateSupported()) {
			m_mdlReplaceType.addItem(REPLACE_ALL_ROWS_TRUNCATE);
		}

		if (m_mdlReplaceType.getValueList().contains(currentValue)) {
			m_mdlReplaceType.setSelectedValue(currentValue);
		} else {
			m_mdlReplaceType.setSelectedValue(DEFAULT_REPLACE_TYPE);
		}
	}

	/**
	 * SQLSet and Skip are always offered; ModifyByColumn needs random-access support,
	 * ModifyUsingIndex needs index support plus at least one index, and Upsert needs upsert
	 * support.
	 */
	public void resetMatchingRowsModel() throws MdException, RemoteException {
		String currentValue = m_phlLoadStyle
		.getSpecificOptionValue(PROPERTY_NAME_REPLACE_TYPE);
		boolean addUsingIndex = false;
		boolean addModBy = false;
		boolean addUpsert = false;
		// The target check also covers the wrapper, because setTargetTable sets the wrapper
		// whenever it sets a non-null table.
		if (m_physicalTable != null) {
			addUsingIndex = m_physicalTableCG.getIndexSupport()
					&& (!getAvailableIndexes().isEmpty());
			addModBy = m_physicalTableCG.getRandomAccessSupport();
			addUpsert = m_physicalTableCG.getUpsertSupport();
		}

		m_mdlMatchingRows.removeAllElements();
		m_mdlMatchingRows.addItem(MATCHING_ROWS_SQLSET).addItem(SKIP);

		if (addModBy) {
			m_mdlMatchingRows.addItem(MODIFYBYCOLUMN);
		}

		if (addUsingIndex) {
			m_mdlMatchingRows.addItem(MODIFYUSINGINDEX);
		}

		if (addUpsert) {
			m_mdlMatchingRows.addItem(MATCHING_ROWS_UPSERT);
		}

		if ((m_mdlMatchingRows.getValueList().contains(currentValue))) {
			m_mdlMatchingRows.setSelectedValue(currentValue);
		} else {
			m_mdlMatchingRows.setSelectedValue(DEFAULT_MATCHING_ROWS);
		}
	}

	/**
	 * Reads the model's selected load style, not the stored one, and needs a target.
	 */
	public boolean isReplaceTypeEnabled() throws MdException, RemoteException {
		return (m_physicalTable != null && (m_mdlLoadStyle.getSelectedValue())
				.equals(LOADSTYLE_REPLACE));
	}
	
	public String getReplaceTypeDefault() {
		return DEFAULT_REPLACE_TYPE;
	}
	
	/**
	 * Mixes the model's load style with the stored replace type.
	 */
	public boolean isReplacingTable() throws MdException, RemoteException {
		return (isReplaceTypeEnabled() && getReplaceType().equalsIgnoreCase(
				REPLACE_ENTIRE_TABLE));
	}

	public boolean isTruncateSupported() throws MdException, RemoteException {
		boolean truncate = false;
		if (m_physicalTableCG != null) {
			truncate = m_physicalTableCG.getTruncateSupport();
		}
		return truncate;
	}

	/**
	 * Refreshing constraints is offered only when the wrapper lists droppable constraint types as
	 * a non-empty string.
	 */
	public boolean isRefreshConstraintsAvailable() throws MdException,
			RemoteException {
		boolean supported = false;
		if (m_physicalTableCG != null) {
			supported = !m_physicalTableCG.getConstraintTypesDroppable().equals(
					"");
		}
		return supported;
	}

	/**
	 * Requires index support and at least one index that is not part of the primary key.
	 */
	public boolean isIndexEnabled() throws MdException, RemoteException {
		boolean index = false;
		if (m_physicalTableCG != null) {
			index = (m_physicalTableCG.getIndexSupport() && !(m_physicalTableCG
					.getIndexesNotInPrimaryKey().isEmpty()));

		}
		return index;
	}

	
	/**
	 * Requires constraint support and at least one constraint on the table.
	 */
	public boolean isConstraintEnabled() throws MdException, RemoteException {
		boolean constraint = false;

		if (m_physicalTableCG != null) {
			constraint = (m_physicalTableCG.getConstraintSupport() && m_physicalTableCG
					.hasConstraints());

		}
		return constraint;
	}

	/**
	 * Rebuilds the list, then selects the stored value or default; a stored value no longer
	 * offered leaves the selection made by the reset.
	 */
	public NameValueComboBoxModel getMatchingRowsModel() throws MdException,
			RemoteException {
		resetMatchingRowsModel();
		m_mdlMatchingRows.setSelectedValue(getMatchingRowsValue());
		return m_mdlMatchingRows;
	}

	public void setMatchingRowsDefault(String newDefault) {
		DEFAULT_MATCHING_ROWS = newDefault;
	}

	/**
	 * An empty stored value falls back to DEFAULT_MATCHING_ROWS, which setMatchingRowsDefault can
	 * change.
	 */
	public String getMatchingRowsValue() throws MdException, RemoteException {
		String value = m_phlRowActions
				.getSpecificOptionValue(PROPERTY_NAME_MATCHING_ROWS);

		if ("".equals(value)) {
			value = DEFAULT_MATCHING_ROWS;
		}

		return value;
	}

	/**
	 * True only with a target and Update selected in the load-style model.
	 */
	public boolean isMatchingRowsEnabled() {
		boolean match = false;
		if (m_physicalTable != null
				&& (m_mdlLoadStyle.getSelectedValue()).equals(LOADSTYLE_UPDATE)) {
			match = true;
		}
		return match;
	}

	public NameValueComboBoxModel getNewRowsModel() throws MdException,
			RemoteException {
		resetNewRowsModel();
		m_mdlNewRows.setSelectedValue(getNewRowsValue());
		return m_mdlNewRows;
	}

	/**
	 * Offers new-row choices that fit the matching-row choice and rewrites DEFAULT_NEW_ROWS to
	 * match; for example, Update with Upsert offers only Upsert, and any other load style ends in
	 * the AppendProc and InsertSQL fallback below.
	 */
	public void resetNewRowsModel() {
		// Read before clearing, because clearing the list also drops its selection.
		String currentValue = m_mdlNewRows.getSelectedValue();
		m_mdlNewRows.removeAllElements();
		if (m_mdlLoadStyle.getSelectedValue().equals(LOADSTYLE_UPDATE)) {
			String selectedMatchValue = m_mdlMatchingRows.getSelectedValue();
			if (selectedMatchValue.equals(MATCHING_ROWS_UPSERT)) {
				DEFAULT_NEW_ROWS = NEW_ROWS_UPSERT;
				m_mdlNewRows.addItem(NEW_ROWS_UPSERT);

			} else if (selectedMatchValue.equals(MATCHING_ROWS_SQLSET)) {
				DEFAULT_NEW_ROWS = NEW_ROWS_APPEND_PROC;
				m_mdlNewRows.addItem(NEW_ROWS_APPEND_PROC)
						.addItem(NEW_ROWS_INSERT_SQL).addItem(SKIP);

			} else if (selectedMatchValue.equals(MODIFYBYCOLUMN)) {
				DEFAULT_NEW_ROWS = MODIFYBYCOLUMN;
				m_mdlNewRows.addItem(MODIFYBYCOLUMN).addItem(SKIP);

			} else if (selectedMatchValue.equals(MODIFYUSINGINDEX)) {
				DEFAULT_NEW_ROWS = MODIFYUSINGINDEX;
				m_mdlNewRows.addItem(MODIFYUSINGINDEX).addItem(SKIP);

			} else if (selectedMatchValue.equals(SKIP)) {
				DEFAULT_NEW_ROWS = NEW_ROWS_APPEND_PROC;
				m_mdlNewRows.addItem(NEW_ROWS_APPEND_PROC).addItem(
						NEW_ROWS_INSERT_SQL);
				try {
					boolean addUsingIndex = false;
					boolean addModBy = false;
					if (m_physicalTable != null) {
						addUsingIndex = m_physicalTableCG.getIndexSupport()
								&& (!getAvailableIndexes().isEmpty());
						addModBy = m_physicalTableCG.getRandomAccessSupport();
					}
					if (addUsingIndex) {
						m_mdlNewRows.addItem(MODIFYUSINGINDEX);
					}
					if (addModBy) {
						m_mdlNewRows.addItem(MODIFYBYCOLUMN);
					}
				} catch (MdException exc) {
					MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}
		}
		// Reached for non-Update styles and for a matching value that fits no branch, such as an
		// empty selection; both get the append choices.
		if (m_mdlNewRows.getSize() == 0) {
			DEFAULT_NEW_ROWS = NEW_ROWS_APPEND_PROC;
			m_mdlNewRows.addItem(NEW_ROWS_APPEND_PROC).addItem(
					NEW_ROWS_INSERT_SQL);
		}

		// The previous selection survives if it is still offered; otherwise the new default is
		// selected.
		if (m_mdlNewRows.getValueList().contains(currentValue)) {
			m_mdlNewRows.setSelectedValue(currentValue);
		} else {
			m_mdlNewRows.setSelectedValue(DEFAULT_NEW_ROWS);
			// Moving into or out of Upsert changes the index-before default, which becomes OFF for
			// Update with upsert matching, so that list is rebuilt.
			if (DEFAULT_NEW_ROWS == NEW_ROWS_UPSERT
					|| currentValue == NEW_ROWS_UPSERT) {
				resetIndexBeforeModel();
			}
		}
	}

	/**
	 * ASIS is always offered; INIT is added and becomes the default when constraints are enabled;
	 * OFF and ON are added only when constraints can be refreshed and the entire table is not
	 * being replaced.
	 */
	public void resetConstraintBeforeModel() {
		boolean canRefresh = false;
		boolean replacingT = false;
		boolean enabled = false;
		// If a check fails, its flag stays false after the message is shown, which gives the
		// shortest list.
		try {
			canRefresh = isRefreshConstraintsAvailable();
			replacingT = isReplaceTypeEnabled()
					&& (m_mdlReplaceType.getSelectedValue())
							.equals(REPLACE_ENTIRE_TABLE);
			enabled = isConstraintEnabled();
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		m_mdlConstraintBefore.removeAllElements();
		m_mdlConstraintBefore.addItem(CI_ACTION_NONE);

		if (enabled) {
			DEFAULT_CONSTRAINT_BEFORE = CI_ACTION_INITIAL_LOAD;
			m_mdlConstraintBefore.addItem(CI_ACTION_INITIAL_LOAD);
		} else {
			DEFAULT_CONSTRAINT_BEFORE = CI_ACTION_NONE;
		}

		if (canRefresh && !replacingT) {
			m_mdlConstraintBefore.addItem(CI_ACTION_OFF).addItem(CI_ACTION_ON);
		}
		m_mdlConstraintBefore.setSelectedValue(DEFAULT_CONSTRAINT_BEFORE);

		// Passing no second model relabels each item from its own value alone.
		resetCIComboText(m_mdlConstraintBefore, null);
	}

	/**
	 * Same rules as the constraint list, except that Update with upsert matching makes OFF the
	 * default when OFF is offered.
	 */
	public void resetIndexBeforeModel() {
		boolean canRefresh = false;
		boolean replacingT = false;
		boolean enabled = false;
		try {
			canRefresh = isRefreshIndexesAvailable();
			replacingT = isReplaceTypeEnabled()
					&& (m_mdlReplaceType.getSelectedValue())
							.equals(REPLACE_ENTIRE_TABLE);
			enabled = isIndexEnabled();
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		m_mdlIndexBefore.removeAllElements();
		m_mdlIndexBefore.addItem(CI_ACTION_NONE);

		if (enabled) {
			DEFAULT_INDEX_BEFORE = CI_ACTION_INITIAL_LOAD;
			m_mdlIndexBefore.addItem(CI_ACTION_INITIAL_LOAD);
		} else {
			DEFAULT_INDEX_BEFORE = CI_ACTION_NONE;
		}

		if (canRefresh && !replacingT) {
			m_mdlIndexBefore.addItem(CI_ACTION_OFF).addItem(CI_ACTION_ON);
			if (m_mdlLoadStyle.getSelectedValue().equals(LOADSTYLE_UPDATE)
					&& (m_mdlMatchingRows.getSelectedValue())
							.equals(MATCHING_ROWS_UPSERT)) {
				DEFAULT_INDEX_BEFORE = CI_ACTION_OFF;
			}
		}
		m_mdlIndexBefore.setSelectedValue(DEFAULT_INDEX_BEFORE);
		resetCIComboText(m_mdlIndexBefore, null);
	}

	/**
	 * The choices follow the selected constraint-before value: INIT offers ASIS plus OFF if
	 * refreshable, OFF offers ASIS and ON, ON offers ASIS and OFF, and ASIS offers INIT, ASIS, and
	 * OFF and ON when refreshable and not replacing the table. The default is ASIS in every case.
	 */
	public void resetConstraintAfterModel() {
		boolean canRefresh = false;
		boolean replacingT = false;
		try {
			canRefresh = isRefreshConstraintsAvailable();
			replacingT = isReplaceTypeEnabled() && (m_mdlReplaceType.getSelectedValue()).equals(REPLACE_ENTIRE_TABLE);
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		m_mdlConstraintAfter.removeAllElements();

		// Any other before value, such as an empty selection, leaves this list empty.
		if ((m_mdlConstraintBefore.getSelectedValue())
				.equals(CI_ACTION_INITIAL_LOAD)) {
			DEFAULT_CONSTRAINT_AFTER = CI_ACTION_NONE;
			m_mdlConstraintAfter.addItem(CI_ACTION_NONE);
			if (canRefresh) {
				m_mdlConstraintAfter.addItem(CI_ACTION_OFF);
			}
		} else if ((m_mdlConstraintBefore.getSelectedValue())
				.equals(CI_ACTION_OFF)) {
			DEFAULT_CONSTRAINT_AFTER = CI_ACTION_NONE;
			m_mdlConstraintAfter.addItem(CI_ACTION_NONE);
			m_mdlConstraintAfter.addItem(CI_ACTION_ON);
		} else if ((m_mdlConstraintBefore.getSelectedValue())
				.equals(CI_ACTION_ON)) {
			DEFAULT_CONSTRAINT_AFTER = CI_ACTION_NONE;
			m_mdlConstraintAfter.addItem(CI_ACTION_NONE);
			m_mdlConstraintAfter.addItem(CI_ACTION_OFF);
		} else if ((m_mdlConstraintBefore.getSelectedValue())
				.equals(CI_ACTION_NONE)) {
			DEFAULT_CONSTRAINT_AFTER = CI_ACTION_NONE;
			m_mdlConstraintAfter.addItem(CI_ACTION_INITIAL_LOAD);
			m_mdlConstraintAfter.addItem(CI_ACTION_NONE);
			if (canRefresh && !replacingT) {
				m_mdlConstraintAfter.addItem(CI_ACTION_OFF).addItem(
						CI_ACTION_ON);
			}
		}
		m_mdlConstraintAfter.setSelectedValue(DEFAULT_CONSTRAINT_AFTER);

		// Labels here depend on the pair of the before selection and each after value.
		resetCIComboText(m_mdlConstraintBefore, m_mdlConstraintAfter);
	}

	/**
	 * Same choices as the constraint-after list, but the default follows the before value: OFF
	 * defaults to ON, ASIS defaults to INIT, and INIT or ON default to ASIS.
	 */
	public void resetIndexAfterModel() {
		boolean canRefresh = false;
		boolean replacingT = false;
		try {
			replacingT = isReplaceTypeEnabled()
					&& (m_mdlReplaceType.getSelectedValue())
							.equals(REPLACE_ENTIRE_TABLE);
			canRefresh = isRefreshIndexesAvailable();
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		m_mdlIndexAfter.removeAllElements();

		if ((m_mdlIndexBefore.getSelectedValue())
				.equals(CI_ACTION_INITIAL_LOAD)) {
			DEFAULT_INDEX_AFTER = CI_ACTION_NONE;
			m_mdlIndexAfter.addItem(CI_ACTION_NONE);
			if (canRefresh) {
				m_mdlIndexAfter.addItem(CI_ACTION_OFF);
			}
		} else if ((m_mdlIndexBefore.getSelectedValue()).equals(CI_ACTION_OFF)) {
			DEFAULT_INDEX_AFTER = CI_ACTION_ON;
			m_mdlIndexAfter.addItem(CI_ACTION_NONE);
			m_mdlIndexAfter.addItem(CI_ACTION_ON);
		} else if ((m_mdlIndexBefore.getSelectedValue()).equals(CI_ACTION_ON)) {
			DEFAULT_INDEX_AFTER = CI_ACTION_NONE;
			m_mdlIndexAfter.addItem(CI_ACTION_NONE);
			m_mdlIndexAfter.addItem(CI_ACTION_OFF);
		} else if ((m_mdlIndexBefore.getSelectedValue())
				.equals(CI_ACTION_NONE)) {
			DEFAULT_INDEX_AFTER = CI_ACTION_INITIAL_LOAD;
			m_mdlIndexAfter.addItem(CI_ACTION_INITIAL_LOAD);
			m_mdlIndexAfter.addItem(CI_ACTION_NONE);
			if (canRefresh && !replacingT) {
				m_mdlIndexAfter.addItem(CI_ACTION_OFF)
						.addItem(CI_ACTION_ON);
			}
		}
		m_mdlIndexAfter.setSelectedValue(DEFAULT_INDEX_AFTER);

		resetCIComboText(m_mdlIndexBefore, m_mdlIndexAfter);
	}

	/**
	 * Builds a lookup code per item and replaces its display name; the suffix is NEW when the
	 * entire table is being replaced and OLD otherwise.
	 */
	private void resetCIComboText(NameValueComboBoxModel combo1Mdl,
			NameValueComboBoxModel combo2Mdl) {
		boolean isReplacingTable = false;
		try {
			isReplacingTable = isReplaceTypeEnabled()
				&& (m_mdlReplaceType.getSelectedValue())
						.equals(REPLACE_ENTIRE_TABLE);
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		String code = "";
		if (combo2Mdl == null) {
			// Single-list form: for example, INIT on an existing table gives "INIT_*_OLD",
			// labelled "OnInit".
			for (int i = 0; i < combo1Mdl.getSize(); i++) {


				code = combo1Mdl.getElementValueAt(i)
						+ "_*_"
						+ ((isReplacingTable) ? "NEW"
								: "OLD");

				combo1Mdl.setElementNameAt(i, getCIComboText(code));
			}

		} else {
			// Paired form: for example, before INIT with after OFF on an existing table gives
			// "INIT_OFF_OLD", labelled "Off".
			for (int i = 0; i < combo2Mdl.getSize(); i++) {
				code = combo1Mdl.getSelectedValue()
						+ "_"
						+ combo2Mdl.getElementValueAt(i)
						+ "_"
						+ ((isReplacingTable) ? "NEW"
								: "OLD");
				combo2Mdl.setElementNameAt(i, getCIComboText(code));
			}

		}
	}


	/**
	 * Maps a code to a bundle label name and then to text under
	 * "TableLoaderModel.CIComboChoices.<name>.txt"; the map is rebuilt on every call.
	 */
	private String getCIComboText(String codeToFind) {
		HashMap hMap = new HashMap();
		hMap.put("INIT_*_OLD", "OnInit");
		hMap.put("INIT_*_NEW", "OnInitNewTable");
		hMap.put("OFF_*_OLD", "Off");
		hMap.put("ON_*_OLD", "OnFix");
		hMap.put("ASIS_*_OLD", "DoNothing");
		hMap.put("ASIS_*_NEW", "LeaveOff");

		hMap.put("INIT_OFF_OLD", "Off");
		hMap.put("INIT_OFF_NEW", "Off");
		hMap.put("INIT_ASIS_OLD", "LeaveOn");
		hMap.put("INIT_ASIS_NEW", "LeaveOn");

		hMap.put("OFF_ON_OLD", "On");
		hMap.put("OFF_ASIS_OLD", "LeaveOff");

		hMap.put("ON_OFF_OLD", "Off");

		hMap.put("ON_ASIS_OLD", "LeaveOn");
		hMap.put("ASIS_INIT_OLD", "OnInit");
		hMap.put("ASIS_INIT_NEW", "OnInitNewTable");
		hMap.put("ASIS_OFF_OLD", "Off");
		hMap.put("ASIS_ON_OLD", "OnFix");

		hMap.put("ASIS_ASIS_OLD", "DoNothing");
		hMap.put("ASIS_ASIS_NEW", "LeaveOff");
		

		String propName = null;
		String value = null;

		// An unmapped code shows "NF:" plus the code, for example "NF:ON_*_NEW"; a mapped name
		// without bundle text shows "NF: " plus the name.
		if (hMap.containsKey(codeToFind)) {
			propName = hMap.get(codeToFind).toString();
			value = bundle.getRawString("TableLoaderModel.CIComboChoices."
					+ propName + ".txt");
			if (value == null) {
				value = "NF: " + propName;
			}
		} else {
			value = "NF:" + codeToFind;
		}
		return value;
	}

	/**
	 * An empty stored value falls back to DEFAULT_NEW_ROWS, which resetNewRowsModel may have just
	 * rewritten.
	 */
	public String getNewRowsValue() throws MdException, RemoteException {
		String value = m_phlRowActions
		.getSpecificOptionValue(PROPERTY_NAME_NEW_ROWS);

		if ("".equals(value)) {
	
			value = DEFAULT_NEW_ROWS;
		}

		return value;
	}

	public void setNewRowsDefault(String newDefault) {
		DEFAULT_NEW_ROWS = newDefault;
	}

	/**
	 * Depends only on whether a target is set.
	 */
	public boolean isNewRowsEnabled() {
		boolean value = false;
		if (m_physicalTable != null) {
			value = true;
		}
		return value;
	}

	/**
	 * Any non-empty stored value counts as on, matching the way moveDataToStore writes it.
	 */
	public boolean getNoMissingCheck() throws MdException, RemoteException {
		return !("".equals(m_phlRowActions
				.getSpecificOptionValue(PROPERTY_NAME_NOMISSINGCHECK)));
	}

	public boolean getUnmappedEqMissingInUpdate() throws MdException,
			RemoteException {
		return getUnmappedEqMissingInUpdate(true);
	}

	/**
	 * True reads the store, falling back to the possibly raised default; false returns the pending
	 * value that setUnmappedEqMissingInUpdate or moveDataToModel set.
	 */
	public boolean getUnmappedEqMissingInUpdate(boolean getFromStore)
			throws MdException, RemoteException {
		if (getFromStore) {
			return m_phlRowActions.stringToBoolean(m_phlRowActions
					.getSpecificOptionValue(PROPERTY_NAME_UNMAPPED_EQ_MISSING_IN_UPDATE),
					DEFAULT_UNMAPPED_EQ_MISSING);
		}

		return m_unmappedEqMissingInUpdate;
	}

	public void setUnmappedEqMissingInUpdate(boolean unmappedEqMissing) {
		m_unmappedEqMissingInUpdate = unmappedEqMissing;
	}

	public boolean getReapplyCInReplaceDS() throws MdException, RemoteException {
		return getReapplyCInReplaceDS(true);
	}

	/**
	 * True reads the store with a fixed false fallback; false returns the pending value.
	 */
	public boolean getReapplyCInReplaceDS(boolean getFromStore)
			throws MdException, RemoteException {
		if (getFromStore) {
			return m_phlRowActions.stringToBoolean(m_phlRowActions
					.getSpecificOptionValue(PROPERTY_NAME_REAPPLY_C_IN_REPLACE_DS),
					false);
		}

		return m_reapplyCInReplaceTable;
	}

	public void setReapplyCInReplaceTable(boolean reapplyPreExistingConstraints) {
		m_reapplyCInReplaceTable = reapplyPreExistingConstraints;
	}

	/**
	 * Offered only with a target and Update, and only for SQLSet, ModifyByColumn or
	 * ModifyUsingIndex matching, not for Skip or Upsert.
	 */
	public boolean isNoMissingCheckEnabled() {
		boolean match = false;
		if (m_physicalTable != null
				&& (m_mdlLoadStyle.getSelectedValue()).equals(LOADSTYLE_UPDATE)
				&& ((m_mdlMatchingRows.getSelectedValue())
						.equals(MATCHING_ROWS_SQLSET)
						|| (m_mdlMatchingRows.getSelectedValue())
								.equals(MODIFYBYCOLUMN) || (m_mdlMatchingRows
						.getSelectedValue()).equals(MODIFYUSINGINDEX))) {
			match = true;
		}
		return match;
	}

	/**
	 * Rebuilds the list, then selects the stored value; a stored value no longer offered leaves
	 * the default chosen by the reset.
	 */
	public NameValueComboBoxModel getIndexBeforeModel() throws MdException,
			RemoteException {
		resetIndexBeforeModel();
		m_mdlIndexBefore.setSelectedValue(getIndexBeforeValue());
		return m_mdlIndexBefore;
	}
	
	public NameValueComboBoxModel getConstraintBeforeModel() throws MdException,
			RemoteException {
		resetConstraintBeforeModel();
		m_mdlConstraintBefore.setSelectedValue(getConstraintBeforeValue());
		return m_mdlConstraintBefore;
	} 
	
	public NameValueComboBoxModel getConstraintAfterModel() throws MdException,
		RemoteException {
		resetConstraintAfterModel();
		m_mdlConstraintAfter.setSelectedValue(getConstraintAfterValue());
		return m_mdlConstraintAfter;
	}
	
	/**
	 * resetIndexAfterModel reads the index-before selection, so getIndexBeforeModel must already
	 * have run.
	 */
	public NameValueComboBoxModel getIndexAfterModel() throws MdException,
			RemoteException {
		resetIndexAfterModel();
		m_mdlIndexAfter.setSelectedValue(getIndexAfterValue());
		return m_mdlIndexAfter;
	}

	
	/**
	 * The four get...Value methods fall back to their DEFAULT_* fields, which depend on the last
	 * rebuild of the matching model.
	 */
	public String getIndexBeforeValue() throws MdException, RemoteException {
		String value = m_phlAdditionalAction
		.getSpecificOptionValue(PROPERTY_NAME_INDEX_BEFORE);

		if ("".equals(value)) {
	
			value = DEFAULT_INDEX_BEFORE;
		}

		return value;
	}

	public String getConstraintBeforeValue() throws MdException,
			RemoteException {
		String value = m_phlAdditionalAction
		.getSpecificOptionValue(PROPERTY_NAME_CONSTRAINT_BEFORE);

		if ("".equals(value)) {

			value = DEFAULT_CONSTRAINT_BEFORE;
		}

		return value;
	}
	
	public String getConstraintAfterValue()throws MdException,
	RemoteException {
		String value = m_phlAdditionalAction
		.getSpecificOptionValue(PROPERTY_NAME_CONSTRAINT_AFTER);

		if ("".equals(value)) {
	
			value = DEFAULT_CONSTRAINT_AFTER;
		}

		return value;
	}

	public String getIndexAfterValue() throws MdException, RemoteException {
		String value = m_phlAdditionalAction
		.getSpecificOptionValue(PROPERTY_NAME_INDEX_AFTER);

		if ("".equals(value)) {
			
			value = DEFAULT_INDEX_AFTER;
		}

		return value;
	}

	
	/**
	 * Joins, in order, constraint before, constraint after, index before and index after, using
	 * ASIS for a feature that is disabled. With delim "," and quotes, constraints disabled and
	 * indexes INIT then OFF, the result is "'ASIS','ASIS','INIT','OFF'".
	 */
	public String getCIActionsSelected(String delim, boolean useQuotes)
			throws MdException, RemoteException {
		String quote = "";
		if (useQuotes) {
			quote = "'";
		}
		StringBuffer code = new StringBuffer();
		code.append(quote	+ (isConstraintEnabled() ? getConstraintBeforeValue() : CI_ACTION_NONE));
		code.append(quote + delim	+ quote
				+ (isConstraintEnabled() ? getConstraintAfterValue() : CI_ACTION_NONE));
		code.append(quote + delim + quote	+ (isIndexEnabled() ? getIndexBeforeValue() : CI_ACTION_NONE));
		code.append(quote + delim	+ quote + (isIndexEnabled() ? getIndexAfterValue() : CI_ACTION_NONE) + quote);
		return code.toString();
	}

	/**
	 * Never needed when the entire table is replaced; otherwise it is needed when an enabled index
	 * or constraint has its before action set to ON.
	 */
	public boolean isSyncCIPreLoadNeeded() throws MdException, RemoteException {
		boolean isNeeded = false;

		if (isReplacingTable()) {
			isNeeded = false;
		} else if (isIndexEnabled() && (getIndexBeforeValue().equals(CI_ACTION_ON))) {
			isNeeded = true;
		} else if (isConstraintEnabled()
				&& (getConstraintBeforeValue()	.equals(CI_ACTION_ON))) {
			isNeeded = true;
		}
		return isNeeded;
	}

	/**
	 * Needed when the table is not replaced and either indexes or constraints go from ASIS before
	 * to ON after.
	 */
	public boolean isSyncCIPostLoadNeeded() throws MdException,
			RemoteException {
		return (!isReplacingTable() && ((getIndexBeforeValue().equals(CI_ACTION_NONE) && 
										 getIndexAfterValue().equals(CI_ACTION_ON)) 
						|| (getConstraintBeforeValue().equals(CI_ACTION_NONE) && 
							getConstraintAfterValue().equals(CI_ACTION_ON))));
	}

	public boolean isCIPostLoadNeeded() throws MdException, RemoteException {
		return (!(getPostLoadCActionNeeded().equals(""))
				|| !(getPostLoadIActionNeeded().equals("")));
	}

	/**
	 * Disabled constraints give "". ASIS then OFF gives DROP; INIT or ON then OFF gives DROP; ASIS
	 * or OFF then ON or INIT gives CREATE. For example, OFF then ON gives CREATE, and INIT then
	 * ASIS gives "".
	 */
	public String getPostLoadCActionNeeded() throws MdException,
			RemoteException {
		String cAfterActionNeeded = "";
		if (!isConstraintEnabled()) {
			return cAfterActionNeeded;
		}
		if (getConstraintBeforeValue().equals(CI_ACTION_NONE)
				&& getConstraintAfterValue().equals(CI_ACTION_OFF)) {
			cAfterActionNeeded = "DROP";
		} else if (!getConstraintBeforeValue().equals(CI_ACTION_NONE)
				&& !getConstraintBeforeValue().equals(CI_ACTION_OFF)) {
			if (getConstraintAfterValue().equals(CI_ACTION_OFF)) {
				cAfterActionNeeded = "DROP";
			}
		} else if (getConstraintAfterValue().equals(CI_ACTION_ON)
				|| getConstraintAfterValue().equals(CI_ACTION_INITIAL_LOAD)) {
			cAfterActionNeeded = "CREATE";
		}
		return cAfterActionNeeded;
	}

	/**
	 * Same decision table as for constraints, applied to the index values and to isIndexEnabled.
	 */
	public String getPostLoadIActionNeeded() throws MdException,
			RemoteException {

		String iAfterActionNeeded = "";
		if (!isIndexEnabled()) {
			return iAfterActionNeeded;
		}
		if (getIndexBeforeValue().equals(CI_ACTION_NONE) && getIndexAfterValue().equals(CI_ACTION_OFF)) {
			iAfterActionNeeded = "DROP";
		} else if (!getIndexBeforeValue().equals(CI_ACTION_NONE) && !getIndexBeforeValue().equals( CI_ACTION_OFF)) {
			if (getIndexAfterValue().equals(CI_ACTION_OFF)) {
				iAfterActionNeeded = "DROP";
			}
		} else if (getIndexAfterValue().equals(CI_ACTION_ON) || getIndexAfterValue().equals(CI_ACTION_INITIAL_LOAD)) {
			iAfterActionNeeded = "CREATE";
		}
		return iAfterActionNeeded;
	}
	
	
	public boolean isIndexAfterInit() throws MdException, RemoteException {
		return getIndexAfterValue().equals(CI_ACTION_INITIAL_LOAD);
	}

	public boolean isConstraintAfterInit() throws MdException,
			RemoteException {
		return (getConstraintAfterValue().equals(CI_ACTION_INITIAL_LOAD));
	}

	/**
	 * Selects the defaults in the existing lists without rebuilding them, so any default not
	 * currently offered leaves that model's selection unchanged; match columns and the index are
	 * not touched.
	 */
	public void resetModelDefaults() {
		try {
			resetLoadStyleDefault();
			setReplaceDefault();
		} catch (MdException exc) {
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}

		m_mdlLoadStyle.setSelectedValue(DEFAULT_LOAD_STYLE);

		m_mdlMatchingRows.setSelectedValue(DEFAULT_MATCHING_ROWS);

		m_mdlNewRows.setSelectedValue(DEFAULT_NEW_ROWS);

		m_mdlIndexBefore.setSelectedValue(DEFAULT_INDEX_BEFORE);
		m_mdlIndexAfter.setSelectedValue(DEFAULT_INDEX_AFTER);
		m_mdlConstraintBefore.setSelectedValue(DEFAULT_CONSTRAINT_BEFORE);
		m_mdlConstraintAfter.setSelectedValue(DEFAULT_CONSTRAINT_AFTER);

		
		m_mdlReplaceType.setSelectedValue(DEFAULT_REPLACE_TYPE);

		setUnmappedEqMissingInUpdate(DEFAULT_UNMAPPED_EQ_MISSING);

		setReapplyCInReplaceTable(DEFAULT_APPLY_C_IN_REPLACE_TABLE);


	}

	/**
	 * Checks only Update loads with a target. Index modes need a selected index; column modes need
	 * match columns; a ModifyByColumn choice on a wrapper that is not SAS shows only a warning;
	 * SQLSet fails when every column is a match column, leaving none to set.
	 */
	public boolean validateData() throws MdException, RemoteException {
		boolean noByColumn = m_aMatchColumns.isEmpty();
		boolean valid = true;

		if ((m_physicalTable != null)
				&& (m_mdlLoadStyle.getSelectedValue()).equals(LOADSTYLE_UPDATE)) {
			// Checks the index combo's own selection, not m_modifyIndex.
			if (((m_mdlNewRows.getSelectedValue()).equals(MODIFYUSINGINDEX) || 
					(m_mdlMatchingRows.getSelectedValue()).equals(MODIFYUSINGINDEX))
					&& (m_mdlModifyIndexes.getSelectedItem() == null)) {
				MessageUtil.displayMessage(bundle
						.getString("TableLoaderModel.NoSelectedIndex.Error.txt"),
						JOptionPane.ERROR_MESSAGE);
				valid = false;
			} else if ((m_mdlNewRows.getSelectedValue())
					.equals(MODIFYUSINGINDEX)
					|| (m_mdlMatchingRows.getSelectedValue())
							.equals(MODIFYUSINGINDEX)) {
				// modifying through an index needs no match column checks
			} else {
					if (noByColumn) {
					MessageUtil.displayMessage(bundle
							.getString("TableLoaderModel.NoSelectedColumns.Error.txt"),
							JOptionPane.ERROR_MESSAGE);
					valid = false;
				} else {
					if (m_physicalTableCG != null
							&& !(m_physicalTableCG instanceof SAS)
							&& (((m_mdlNewRows.getSelectedValue())
									.equals(MODIFYBYCOLUMN)) || ((m_mdlMatchingRows
									.getSelectedValue())
									.equals(MODIFYBYCOLUMN)))) {
						SASLibrary lib = CodeGenUtil
								.getLibrary(m_physicalTable);
						if (lib != null) {
							// The warning text depends on whether the library is flagged as
							// preassigned; in both cases valid stays true.
							if (lib.getIsPreassigned() == 1) {
								MessageUtil
										.displayMessage(
												bundle
														.getString("TableLoaderModel.PreassignedDBMSLibraryReread.Warning.txt"),
												JOptionPane.WARNING_MESSAGE);
							} else {
								MessageUtil
										.displayMessage(
												bundle
														.getString("TableLoaderModel.DBMSLibraryReread.Warning.txt"),
												JOptionPane.WARNING_MESSAGE);
							}
						}
					} else {
						// getAvailableMatchColumns is empty when every column is a match column or
						// the table has no columns.
						if ((m_mdlMatchingRows.getSelectedValue())
								.equals(MATCHING_ROWS_SQLSET)
								&& getAvailableMatchColumns().isEmpty()) {
							MessageUtil
									.displayMessage(
											bundle
													.getString("TableLoaderModel.NoSetColumns.Error.txt"),
											JOptionPane.ERROR_MESSAGE);
							valid = false;
						}
					}
				}
			}
		}
		return valid;
	}




	/**
	 * Combo model whose items pair a stored value with a display name from the bundle; callers
	 * select and read items by value while views show the name.
	 */
	public class NameValueComboBoxModel extends DefaultComboBoxModel {

		private String m_bundleKey;

		/**
		 * When true, addItem keeps the items ordered by display name, ignoring case.
		 */
		private boolean m_bSorted = false;

		public NameValueComboBoxModel(String bundleKey, boolean sorted) {
			m_bundleKey = bundleKey;
			m_bSorted = sorted;
		}

		/**
		 * A missing bundle text gives an empty name. When sorted, the item goes before the first
		 * item whose name compares greater, so equal names keep their insertion order; for
		 * example, adding "c" to "b","d" places it at index 1. Returns this so calls can be
		 * chained.
		 */
		public NameValueComboBoxModel addItem(String value) {
			String name = bundle.getRawString(m_bundleKey + "." + value
					+ ".txt");
			if (name == null) {
				name = "";
			}
			NameValueObject object = new NameValueObject(value, name);
			if (m_bSorted) {
				String sObject = object.toString();
				int nElements = this.getSize();
				int iElement;
				for (iElement = 0; iElement < nElements; iElement++) {
					if (sObject.compareToIgnoreCase(getElementAt(iElement)
							.toString()) < 0) {
						break;
					}
				}
				super.insertElementAt(object, iElement);
				return this;
			}
			super.addElement(object);
			return this;
		}

		/**
		 * Removes the entries whose value equals the given value.
		 */
		public NameValueComboBoxModel removeItem(String value) {
			String name = bundle.getRawString(m_bundleKey + "." + value
					+ ".txt");
			if (name == null) {
				name = "";
			}
			for (int i = 0; i < this.getSize(); i++) {
				NameValueObject objInd = (NameValueObject) this.getElementAt(i);
				if (objInd.getValue().equals(value)) {
					this.removeElementAt(i);
				}
			}
			return this;
		}

		/**
		 * Never returns null: the empty string means nothing is selected, and a selected object
		 * that is not a pair gives its toString.
		 */
		public String getSelectedValue() {
			if (getSelectedItem() instanceof NameValueObject) {
				return ((NameValueObject) getSelectedItem()).getValue();
			} else
				return ((getSelectedItem() != null)) ? getSelectedItem()
						.toString() : "";
		}

		/**
		 * Selects the first item with that value; if none matches, the selection is left
		 * unchanged.
		 */
		public void setSelectedValue(String value) {
			String strValue = value;
			for (int i = 0; i < this.getSize(); i++) {
				NameValueObject n = (NameValueObject) this.getElementAt(i);
				if (strValue.equals(n.getValue())) {
					super.setSelectedItem(n);
					return;
				}
			}
		}

		/**
		 * Renames the item in place and keeps its value and position; sorted order was decided by
		 * the old name when it was added.
		 */
		public void setElementNameAt(int i, String name) {
			NameValueObject n = (NameValueObject) this.getElementAt(i);
			n.m_name = name;
		}

		public String getElementValueAt(int i) {
			NameValueObject n = (NameValueObject) this.getElementAt(i);
			return n.m_value;
		}

		/**
		 * Returns a snapshot of the values in list order, used for membership tests before
		 * selecting.
		 */
		public List getValueList() {
			List valueList = new ArrayList();
			for (int i = 0; i < this.getSize(); i++) {
				valueList
						.add(((NameValueObject) this.getElementAt(i)).getValue());
			}
			return valueList;
		}

		public String getBundleKey() {
			return m_bundleKey;
		}

		public void setBundleKey(String key) {
			m_bundleKey = key;
		}

		/**
		 * toString returns the display name, so combo views render the label and the sorted
		 * insertion compares labels.
		 */
		private class NameValueObject {


			private String m_name = null;

			private String m_value = null;


			public NameValueObject(String value, String name) {
				m_name = name;
				m_value = value;
			}

			public String toString() {
				return m_name;
			}

			public String getName() {
				return m_name;
			}

			public String getValue() {
				return m_value;
			}
		}
	}

	/**
	 * The three load-style values; as static constants they are already available to the
	 * constructor above.
	 */
	public static final String LOADSTYLE_UPDATE = "Update";
	
	public static final String LOADSTYLE_APPEND_EXISTING = "AppendToExisting";
	
	public static final String LOADSTYLE_REPLACE = "Replace";
}
