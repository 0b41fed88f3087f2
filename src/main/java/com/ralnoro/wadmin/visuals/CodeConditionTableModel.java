/*
 * Backs a Swing table in which the user pairs code conditions with actions on a transformation or
 * job metadata object. populateStore reads the groups named CodeActionCombos and Actions from the
 * default repository. moveDataToModel turns them into lookup maps and column choices, then builds
 * one row per action in the "True Actions" set of each triggered event whose description is
 * "CodeCondition". moveDataToStore writes the rows back by copying action properties, reusing or
 * creating events and removing code-condition events that no row still uses. Calls must run in
 * that order, because each step reads fields that the step before it fills.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Event;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractPopulateOnDemandTableColumn;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsEnumeratedTableColumn;
import com.ralnoro.workspace.WsMetadataTableColumn;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Each row is a list of four cells in column order: code condition name, action name, then the
 * hidden Event and Property objects that the two names came from.
 */
public class CodeConditionTableModel extends WsAbstractTableModel {
	private static WAdminResource bundle = WAdminResource.getBundle(CodeConditionTableModel.class);
	/**
	 * Indexes 0 and 1 are the visible columns; 2 and 3 are the hidden cells that moveDataToStore
	 * compares against the visible names to detect edits.
	 */
	public final static int CODECONDITION_COL = 0;
	public final static int ACTION_COL = 1;
	public final static int EVENT_COL = 2;
	public final static int PROPERTY_COL = 3;

	protected final static int W_CODECONDITION_COL = 220;
	protected final static int W_ACTION_COL = 220;
   
	/**
	 * Visible and hidden counts add up to the four slots of m_aColumns and the initial capacity of
	 * every row list.
	 */
	protected final static int TOTAL_COLS = 2;
	protected final static int TOTAL_HIDDEN_COLS = 2;

	protected com.ralnoro.metadata.remote.MdFactory m_factory = Workspace.getWorkspace().getMdObjectFactory();
	protected com.ralnoro.metadata.remote.AbstractTransformation m_Metadata;
	/**
	 * Names of the combo groups this model accepts; moveDataToModel compares each entry with a
	 * member group's name, so entries must be Strings.
	 */
	protected List m_CodeActionCombos;
	protected List m_Groups;
	/**
	 * Only the combo groups whose names were accepted; getActions searches these in order.
	 */
	protected List m_ComboGroups;
	protected AssociationList m_Actions;
	/**
	 * Action name to Property from the Actions group; moveDataToStore reads it through
	 * getDefinedAction when a row's action was changed.
	 */
	protected HashMap m_DefinedActions;
	/**
	 * Both maps are null until moveDataToModel has run, so the lookup getters need that call
	 * first.
	 */
	protected HashMap m_DefinedCodeConditions; 
	protected Property m_NoneAction;
	/**
	 * Last array returned by getActions; a null code condition returns it again, and it stays null
	 * until a lookup succeeds or fails with MdException.
	 */
	protected String[] m_saActions;
	
	protected List m_vCodeConditions; 
	/**
	 * The metadata object's own triggered-events list, not a copy; moveDataToStore empties and
	 * refills it.
	 */
	protected AssociationList m_alTriggeredEvents;
	/**
	 * Code condition names in the order they were found; the first one becomes the column default.
	 */
	protected java.util.ArrayList m_DefaultCodeConditions;
	private String[] m_saCodeConditions;
	/**
	 * Code condition properties whose default values give the event role that moveDataToStore sets
	 * on each event.
	 */
	protected List m_CodeConditionProperties;

    /**
     * The metadata must be an AbstractTransformation or the cast fails. Columns are built here,
     * but no data is read until populateStore and moveDataToModel run.
     */
    public CodeConditionTableModel(CMetadata iMeta, List iCodeActionCombos) {
		super();
		 m_Metadata = (AbstractTransformation)iMeta;
		 m_CodeActionCombos = iCodeActionCombos;
		 createCodeConditionDefinitions();
		 
   
    }

	protected void createCodeConditionDefinitions() {
		// Four slots: two visible plus two hidden.
		m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
        m_aColumns[0] = new WsEnumeratedTableColumn(CODECONDITION_COL, bundle.getString("CodeConditionModel.CodeCondition.txt"), W_CODECONDITION_COL);
        // The action column fills its choices when it is edited, because those choices depend on
        // the code condition in the same row.
        m_aColumns[1] = new cActionTableColumn(ACTION_COL, bundle.getString("CodeConditionModel.Action.txt"), W_ACTION_COL);
        // The hidden slots are plain metadata columns that hold the Event and Property objects.
        m_aColumns[EVENT_COL] = new WsMetadataTableColumn();
        m_aColumns[PROPERTY_COL] = new WsMetadataTableColumn();
	}

	/**
	 * Builds a copy of the given action in the metadata object's store. The copy and each of its
	 * nested properties get a new String PropertyType with SQL type VARCHAR instead of sharing the
	 * source's type.
	 */
	protected Property createActionProperty(Property oOldProperty)
		throws MdException, RemoteException {
		// Creates a Property object associated with the Property or Parameter object on the tab (oOldProperty)
		
		// Get attributes of the property
		// Create a new property and copy the appropriate attributes to the new object 
		Property oProperty = (Property)m_factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), oOldProperty.getName(), "Property", m_Metadata.getRepositoryID());
		oProperty.setPropertyName(oOldProperty.getPropertyName());
		oProperty.setName(oOldProperty.getName());
		oProperty.setDesc(oOldProperty.getDesc());
		oProperty.setDefaultValue(oOldProperty.getDefaultValue());
		String propertyRole = oOldProperty.getPropertyRole();
		// The role is copied only when it is non-empty and not INPUT in any letter case, so
		// "input" is dropped too; a dropped role stays whatever the new object starts with.
		if (propertyRole != null && propertyRole.compareTo("") != 0) {
			if (propertyRole.toUpperCase().compareTo("INPUT") != 0) {
				oProperty.setPropertyRole(oOldProperty.getPropertyRole());
			}
		}
		oProperty.setUseValueOnly(oOldProperty.getUseValueOnly());
		com.ralnoro.metadata.remote.PropertyType propType = (com.ralnoro.metadata.remote.PropertyType)Workspace.getMdFactory().createComplexMetadataObject((MdStore)m_Metadata.getObjectStore(), (MdStore)null, "String", "PropertyType", m_Metadata.getRepositoryID(), (String)null);
		propType.setSQLType(Types.VARCHAR);
		oProperty.setOwningType(propType);

		// get the properties of the selected property of the combo box and 
		// save as property on new property object.
		AssociationList alActionProperties = oOldProperty.getProperties();
		// Each nested option property is copied field by field and attached under the new
		// property.
		for (int iOption = 0; iOption < alActionProperties.size(); iOption++) {
			Property oActionOptionProperty = (Property)oOldProperty.getProperties().get(iOption);
			Property oOptionProperty = (Property)m_factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), oActionOptionProperty.getPropertyName(), "Property", m_Metadata.getRepositoryID());
			oOptionProperty.setPropertyRole(oActionOptionProperty.getPropertyRole());
			oOptionProperty.setUseValueOnly(oActionOptionProperty.getUseValueOnly());
			oOptionProperty.setDefaultValue(oActionOptionProperty.getDefaultValue());
			PropertyType oPropType = (PropertyType)Workspace.getMdFactory().createComplexMetadataObject((MdStore)m_Metadata.getObjectStore(), (MdStore)null, "String", "PropertyType", m_Metadata.getRepositoryID(), (String)null);
			oPropType.setSQLType(Types.VARCHAR);
			oOptionProperty.setOwningType(oPropType);
			oOptionProperty.setName(oActionOptionProperty.getName());
			oOptionProperty.setPropertyName(oActionOptionProperty.getPropertyName());
			oOptionProperty.setDesc(oActionOptionProperty.getDesc());
			List lSpecTargetTrans = oActionOptionProperty.getSpecTargetTransformations();
			// Only the first target transformation goes onto the copy, and the source option's
			// list is then cleared.
			if (!lSpecTargetTrans.isEmpty()) {
				oOptionProperty.getSpecTargetTransformations().add(lSpecTargetTrans.get(0));
				lSpecTargetTrans.clear();
			}
			oProperty.getProperties().add(oOptionProperty);
		}
        
		return oProperty;
	}

	public void setCodeConditionsList(List alCodeConditions) {
		m_vCodeConditions = alCodeConditions;
	}

	public List getCodeConditionsList() {
		return m_vCodeConditions;
	}

	/**
	 * Returns null for a name that is not in the Actions group.
	 */
	public Property getDefinedAction(String sName) {
		return (com.ralnoro.metadata.remote.Property)m_DefinedActions.get(sName);
	}

	public Property getDefinedCodeCondition(String sName) {
		return (com.ralnoro.metadata.remote.Property)m_DefinedCodeConditions.get(sName);
	}

     public int getColumnCount() {
        return TOTAL_COLS;      // VISIBLE COUNT
    }

	/**
	 * Turns an event role into the condition text stored on a new event. Condition1 to Condition3
	 * test the job or transformation return code depending on the metadata type, and the other
	 * roles use fixed text. For example, Condition2 on a Job gives "  %if (&job_rc eq 4) %then".
	 * An unknown role, or a RemoteException that is handled here, yields an empty string.
	 */
	public String getEventCondition(Event oEvent) {
		try {
			if (oEvent.getEventRole().equals("Condition3")) {
				if (m_Metadata instanceof Job)
					return "  %if (&job_rc ge 5) %then";
				else
					return "  %if (&trans_rc ge 5) %then";
			}
			if (oEvent.getEventRole().equals("Condition2")) {
				if (m_Metadata instanceof Job)
					return "  %if (&job_rc eq 4) %then";
				else
					return "  %if (&trans_rc eq 4) %then";
			}
			if (oEvent.getEventRole().equals("Condition1")) {
				if (m_Metadata instanceof Job)
					return "  %if (&job_rc eq 0) %then";
				else
					return "  %if (&trans_rc eq 0) %then";
			}
			// Condition5, Condition6 and Condition7 produce the same text.
			if (oEvent.getEventRole().equals("Condition5")) 
				return "  %if (&syserr eq 0) %then";
			if (oEvent.getEventRole().equals("Condition4")) 
				return "  %if (&send gt 0 and &syserr = 0 and &sqlrc = 0) %then";
			if (oEvent.getEventRole().equals("Condition6")) 
				return "  %if (&syserr eq 0) %then";
			if (oEvent.getEventRole().equals("Condition7"))
				return "  %if (&syserr eq 0) %then";
			if (oEvent.getEventRole().equals("Condition8"))
				return "  %if (&sqlrc eq 0) %then";
			if (oEvent.getEventRole().equals("Condition9"))
				return "  %if (&dbxrc eq 0) %then";
			if (oEvent.getEventRole().equals("Condition11"))
				return "  %if (&m_excp eq 1) %then";
			if (oEvent.getEventRole().equals("Condition10"))
				return "  %if (&sqlrc ne 0) %then";
		}catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
		}

		return "";
	}
     public int getHiddenColumnCount() {
        return TOTAL_HIDDEN_COLS;  // Event and Property
     }

	/**
	 * Load all that is required to populate the store.
	 */
	public void populateStore() throws MdException, RemoteException {
		// Repeat calls return here, so the group query runs only once per populated store.
		if (isStorePopulated()) {
			return;
		}
		// A new object first loads its metadata to depth 8 before the groups are queried.
		if (m_Metadata.isNewObject()) {
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_Metadata, null, null, "", 8);
		}
		// Asks for groups named CodeActionCombos or Actions, each with its members and properties,
		// in the template shape.
		String sOptions = "<XMLSELECT Search=\"Group[@Name='CodeActionCombos' or @Name='Actions']\"/><TEMPLATES><Group Id=\"\" Name=\"\" Desc=\"\"><Members/><Properties/></Group></TEMPLATES>";
		
		m_Groups = null;
		// The groups must be read on the server
	    boolean goToServer = m_Metadata.getObjectStore().isGoToServerForMetadata();
		// The go-to-server flag is forced on for this query and the saved value is put back
		// afterwards, so other reads from the store are not affected.
		boolean goToServerSaveState = goToServer;
		goToServer = false;
		if (!goToServer) {
        	m_Metadata.getObjectStore().setGoToServerForMetadata(!goToServer);
        	CMetadata repos = (CMetadata) Workspace.getWorkspace().getDefaultRepository();
        	m_Groups = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(m_Metadata.getObjectStore(), repos.getFQID(), "Group", 24972, sOptions);
   			m_Metadata.getObjectStore().setGoToServerForMetadata(goToServerSaveState);
		}

		setStorePopulated(true);
	}

	/**
	 * Load all that is required to form our initial model.
	 */
	public void moveDataToModel() throws MdException, RemoteException {
		List oMembers;
		// Every collection is rebuilt on each call, so choices from an earlier load do not carry
		// over.
		m_ComboGroups = new ArrayList();
		m_DefaultCodeConditions = new ArrayList();
		m_CodeConditionProperties = new ArrayList();
		m_DefinedCodeConditions = new HashMap();
		m_DefinedActions = new HashMap();
		for (int iGroup = 0; iGroup < m_Groups.size(); iGroup++) {
			Group oGroup = (Group)m_Groups.get(iGroup);
			if (oGroup.getName().equals("CodeActionCombos")) {
				oMembers = oGroup.getMembers();
				// Each member of CodeActionCombos is itself a group; it is kept once for each
				// matching entry in m_CodeActionCombos, so a name listed twice adds its code
				// conditions twice.
				for (int iMember = 0; iMember < oMembers.size(); iMember++) {
					Group ComboGroup = (Group)oMembers.get(iMember);
					String CodeActionCombo = null;
					for (int iCombo = 0; iCombo < m_CodeActionCombos.size(); iCombo++) {
						CodeActionCombo = (String)m_CodeActionCombos.get(iCombo);
						if (CodeActionCombo.equals(ComboGroup.getName())) {
							m_ComboGroups.add(ComboGroup);
							List oComboMembers = ComboGroup.getMembers();
							for (int iComboMember = 0; iComboMember < oComboMembers.size(); iComboMember++) {
								Property ComboProperty = (Property)oComboMembers.get(iComboMember);
								// Only members whose role is "codecondition" become code condition
								// choices; the action members are read later by getActions.
								if (ComboProperty.getPropertyRole().equals("codecondition")) {
									m_DefaultCodeConditions.add(ComboProperty.getName());
									m_DefinedCodeConditions.put(ComboProperty.getName(), ComboProperty);
									m_CodeConditionProperties.add(ComboProperty);
								}
							}
						}
					}
				}
			}

			// This runs inside the group loop, so it runs once per group and the last pass wins.
			// With choices present the first one is the default; with none the default is an empty
			// string and the possible values are left unchanged.
			WsEnumeratedTableColumn colCodeCondition = (WsEnumeratedTableColumn)m_aColumns[CODECONDITION_COL];
			if (m_DefaultCodeConditions.size() > 0) {
				m_saCodeConditions = (String[]) m_DefaultCodeConditions.toArray(new String[0]);
				colCodeCondition.setPossibleValues(m_saCodeConditions);
				colCodeCondition.setDefaultValue(m_saCodeConditions[0]);
			}
			else 
				colCodeCondition.setDefaultValue("");

			// Actions are indexed by name for getDefinedAction, and m_NoneAction is the action
			// whose property name equals the bundle's None entry.
			if (oGroup.getName().equals("Actions")) {
				m_Actions = oGroup.getProperties();
				for (int iAction = 0; iAction < m_Actions.size(); iAction++) {
					Property oAction = (Property)m_Actions.get(iAction);
					m_DefinedActions.put(oAction.getName(), oAction);
					if (oAction.getPropertyName().equals(bundle.getString("CodeConditionPropertyTab.None.txt.notrans"))) 
						m_NoneAction = oAction;
				}
			}

		}

		cActionTableColumn colAction = (cActionTableColumn)m_aColumns[ACTION_COL];
		colAction.setDefaultValue("");

		// This replaces any list passed to setCodeConditionsList.
		m_vCodeConditions = new Vector();

		// Remove all rows from the model before populating.
		int nRows = m_lData.size();
		if (nRows > 0) {
			m_lData.clear();
			fireTableRowsDeleted(0, nRows - 1);
		}
		nRows = 0; 
			// Iterate through all the triggered events
			m_alTriggeredEvents = m_Metadata.getTriggeredEvents();
			for (int iEvent = 0; iEvent < m_alTriggeredEvents.size(); iEvent++) {
				Event lCodeCondition = (Event)m_alTriggeredEvents.get(iEvent);
				// Only events described as "CodeCondition" get rows. An event with two true
				// actions gives two rows that share one Event object, and an event with no True
				// Actions set is listed in m_vCodeConditions but gets no row.
				if (lCodeCondition.getDesc().equals("CodeCondition")) {
					m_vCodeConditions.add(lCodeCondition);
					AssociationList alPropertySets = lCodeCondition.getPropertySets();
					for (int iPropertySet = 0; iPropertySet < alPropertySets.size(); iPropertySet++) {
						PropertySet lPropertySet = (PropertySet)alPropertySets.get(iPropertySet);
						if (lPropertySet.getName().equals("True Actions")) {
							AssociationList lProperties = lPropertySet.getSetProperties();
							for (int iProperty = 0; iProperty < lProperties.size(); iProperty++) {
								com.ralnoro.metadata.remote.Property lAction = 
										(com.ralnoro.metadata.remote.Property)lProperties.get(iProperty);
								// Create a new row and add table rows to the model.
								ArrayList alRow = new ArrayList(getColumnCount() + getHiddenColumnCount());
								alRow.add(lCodeCondition.getName());							
								alRow.add(lAction.getName());
								alRow.add(lCodeCondition);
								alRow.add(lAction);
								m_lData.add(alRow);
								nRows++;
							}
						}
					}//for
				}
			}

		// One insert notice covers all rows, from 0 to nRows-1.
		if (nRows > 0) {
			fireTableRowsInserted(0, nRows - 1);
		}

		m_nRowInstances = nRows;
	}

	/**
	 * Updates the object with the contents of the model.
	 */
	public void moveDataToStore() throws com.ralnoro.metadata.remote.MdException, RemoteException {
		
		com.ralnoro.metadata.remote.Event oEvent;
		com.ralnoro.metadata.remote.MdObjectStore store;
		
		boolean bPropertyFound = false;
		// Gathers the names of actions added to an event's True Actions set.
		Vector vEventProperties = new Vector();
		// Create a separate vector for the list of triggered events and associated actions
		int nTriggeredEvents = m_alTriggeredEvents.size();
		ArrayList alOldTriggeredEvents = new ArrayList(nTriggeredEvents);
		for (int iTriggeredEvent = 0; iTriggeredEvent < nTriggeredEvents; iTriggeredEvent++) 
			alOldTriggeredEvents.add(m_alTriggeredEvents.get(iTriggeredEvent));
		// Remove all the triggered events from the object
		m_alTriggeredEvents.removeAllElements();

		// Iterate through the model table and add Associations as required
		int nRows = m_lData.size();
		for (int iRow = 0; iRow < nRows; iRow++) {
			boolean bOldEventFound = false;
			Property oNewAction = null;	
			
			oEvent = (Event)getValueAt(iRow, EVENT_COL);
			String oCodeCondition = (String)getValueAt(iRow, CODECONDITION_COL);
			
			Property oProperty = (Property)getValueAt(iRow, PROPERTY_COL);
			String oAction = (String)getValueAt(iRow, ACTION_COL);

			// A row whose names still match its hidden objects is unchanged. Its event goes back
			// into the live list once, and the contains check covers rows that share an event. It
			// is then taken out of the snapshot so it is not deleted.
			if (oProperty.getName().equals(oAction) && oEvent.getName().equals(oCodeCondition)) {
				// If table row exists, and the Event and Property have not been changed, then add to Vectors and do nothing else  
				if (!m_alTriggeredEvents.contains(oEvent)) 
					m_alTriggeredEvents.add(oEvent);
				if (alOldTriggeredEvents.contains(oEvent)) 
					alOldTriggeredEvents.remove(oEvent);			
			}	// end if old table row exists and values are the same
			else {
				// If the table row is either new or updated, several tasks need to be performed
				// Basic steps are:
				//  1) Replace the current Property object, under the Event object (if any),
				//     with a new Property object built from the one referenced in the model table.
				//  2) Search the current and the old triggered events for an existing Event object.
				//     If one is not found and the code condition was changed, one is created.
				//  3) Add the new Property to the "True Actions" of the Event if it is not there yet.

				// Create a new Property object based on the property object assigned to the table row
				// The new Property object corresponds to the defined property in the m_DefinedActions map
				if (!oProperty.getName().equals(oAction) ) {
			 		oProperty.setName(oAction);
					Property oDefinedProperty = getDefinedAction(oAction);
					oProperty.setPropertyName(oDefinedProperty.getPropertyName());
					oProperty.setDesc(oDefinedProperty.getDesc());
				}
				// The row's hidden cell points to the fresh copy before the old property is
				// deleted, so later lookups find the new object.
				oNewAction = createActionProperty(oProperty);
			
				setValueAt(oNewAction, iRow, PROPERTY_COL);
				// Remove the old Property
				oProperty.delete();
				
				boolean bEventFound = false;
				// A changed code condition is resolved by name: first among events already put
				// back in the live list, then in the snapshot, and only if neither has it is a new
				// CodeCondition event created with its own property set.
				if (!oEvent.getName().equals(oCodeCondition)) {
					//User has changed the Drop-Down
					for (int iNewEvent = 0; iNewEvent < m_alTriggeredEvents.size(); iNewEvent++) {
						
						if (oCodeCondition.equals(((Event)m_alTriggeredEvents.get(iNewEvent)).getName())) {
							oEvent = (Event)m_alTriggeredEvents.get(iNewEvent);
							bEventFound = true;
							break;
						}
					}
					if (!bEventFound) {
						//Need to check previous events as well for existence of event
						for (int iNewEvent = 0; iNewEvent < alOldTriggeredEvents.size(); iNewEvent++) {
							if (oCodeCondition.equals(((Event)alOldTriggeredEvents.get(iNewEvent)).getName())) {
								oEvent = (Event)alOldTriggeredEvents.get(iNewEvent);
								bEventFound = bOldEventFound = true;
								break;
							}
						}						
					}
					if (!bEventFound) {
						//Need to create a new event
						oEvent = (Event) m_factory.createComplexMetadataObject((MdObjectStore)m_Metadata.getObjectStore(), oCodeCondition, "Event", m_Metadata.getRepositoryID());
						oEvent.setDesc("CodeCondition");												
						PropertySet oPropSet = (PropertySet) m_factory.createComplexMetadataObject((MdObjectStore) m_Metadata.getObjectStore(), bundle.getString("CodeConditionPropertyTab.PropertySetName.notrans"), "PropertySet", oEvent.getRepositoryID());
						oPropSet.setSetRole(bundle.getString("CodeConditionPropertyTab.PropertySetRole.notrans"));
						oPropSet.setOwningObject(oEvent);
					}
				} else {
					//Look for the event among the current triggered events
					for (int iNewEvent = 0; iNewEvent < m_alTriggeredEvents.size(); iNewEvent++) {
						if (oCodeCondition.equals(((Event)m_alTriggeredEvents.get(iNewEvent)).getName())) {
							oEvent = (Event)m_alTriggeredEvents.get(iNewEvent);
							bEventFound = true;
							break;
						}
					}
					if (!bEventFound) {
						//Need to check previous events as well for existence of event
						for (int iNewEvent = 0; iNewEvent < alOldTriggeredEvents.size(); iNewEvent++) {
							if (oCodeCondition.equals(((Event)alOldTriggeredEvents.get(iNewEvent)).getName())) {
								oEvent = (Event)alOldTriggeredEvents.get(iNewEvent);
								bEventFound = bOldEventFound = true;
								break;
							}
						}						
					}
				}

				// Add the new action to the True Actions unless it is already there
				AssociationList alPropertySets = oEvent.getPropertySets();
				// The copy is added to a "True Actions" set only if no property with the same id
				// is already there; an empty set always takes it.
				bPropertyFound = false;
				for (int iPropertySet = 0; iPropertySet < alPropertySets.size(); iPropertySet++) {
					PropertySet lPropertySet = (PropertySet)alPropertySets.get(iPropertySet);
					if (lPropertySet.getName().equals("True Actions")) {
						AssociationList lProperties = lPropertySet.getSetProperties();
						if (lProperties.size() > 0) {
							for (int iProperty = 0; iProperty < lProperties.size(); iProperty++) {
								Property lProperty = (Property)lProperties.get(iProperty);
								if (lProperty.getId().equals(oNewAction.getId())) 
									bPropertyFound = true;
							}
							if (!bPropertyFound) {
								lProperties.add(oNewAction);
								vEventProperties.add(oNewAction.getName());							
							}
						} else { 
							lProperties.add(oNewAction);
							vEventProperties.add(oNewAction.getName());							
						}
					}
				}

				//And now change the event role to values in the defined code condition, if they exist
				for (int iCodeProperty = 0; iCodeProperty < m_CodeConditionProperties.size(); iCodeProperty++) {
					Property oCodeProperty = (Property)m_CodeConditionProperties.get(iCodeProperty);
					if (oCodeProperty.getName().equals(oEvent.getName())) {
						oEvent.setEventRole(oCodeProperty.getDefaultValue());
					}
				}
				// Events that were not found get their condition text, join the live list and
				// replace the row's hidden event cell.
				if (!bEventFound) {
					//Add the on the fly condition to the event
					// Add the new Event to the Triggered Events list
					oEvent.setCondition(getEventCondition(oEvent));
					m_alTriggeredEvents.add(oEvent);
					setValueAt(oEvent, iRow, EVENT_COL);
				}
				// An event taken from the snapshot goes back into the live list here, then leaves
				// the snapshot on the next line so the cleanup loop keeps it.
				if (bOldEventFound)
					m_alTriggeredEvents.add(oEvent);
				if (alOldTriggeredEvents.contains(oEvent)) 
					alOldTriggeredEvents.remove(oEvent);			
			}
		}	// end for iRow = 0; iRow < nRows
		//Check for old events to remove them from metadata
		store = (MdObjectStore)m_Metadata.getObjectStore();
 		int nOldEvents = alOldTriggeredEvents.size();
		// Leftover code-condition events are removed from the store along with their property sets
		// and set properties. Any other leftover event is added back, after the events that rows
		// placed.
		for (int iOldEvent = 0; iOldEvent < nOldEvents; iOldEvent++) {
			oEvent = (Event)alOldTriggeredEvents.get(iOldEvent);
			// Remove orphaned code condition events; keep all other events
			if (oEvent.getDesc().equals("CodeCondition")) { 
				m_vCodeConditions.remove(oEvent);
				store.removeObjectFromStore(oEvent, "<Event><PropertySets><SetProperties/></PropertySets></Event>");
			}
			else
				m_alTriggeredEvents.add(oEvent);			
		}
	}

	/**
	 * Linear scan that returns the first row whose hidden property equals the argument, or -1 if
	 * there is none.
	 */
	public int findActionRow(Property oProperty) {
		int nRows = getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++) {
			if (oProperty.equals(getValueAt(iRow, PROPERTY_COL))) {
				return iRow;
			}
		}
		return -1;
	}	

	/**
	 * Rows can share an event, so this returns only the first row that holds it, or -1 if none
	 * does.
	 */
	public int findCodeConditionRow(Event oEvent) {
		int nRows = getRowCount();
		for (int iRow = 0; iRow < nRows; iRow++) {
			if (oEvent.equals(getValueAt(iRow, EVENT_COL))) {
				return iRow;
			}
		}
		return -1;
	}	

	/**
	 * Removes only the row's Property and its nested properties from that property's own store;
	 * the row stays in the model and its Event is untouched.
	 */
	public void deleteRowMetadata(int iRow) throws MdException, RemoteException {
		com.ralnoro.metadata.remote.Property prop = (com.ralnoro.metadata.remote.Property) getValueAt(iRow, PROPERTY_COL);
		MdObjectStore store = (MdObjectStore) prop.getObjectStore();
		store.removeObjectFromStore(prop, "<Property><Properties/></Property>");
	}

	/**
	 * Combo groups are searched in order, and the action members of the first group that holds a
	 * code condition with this name are returned. For example, with groups A {condition C1,
	 * actions X and Y} and B {condition C2, action Z}, asking for C2 collects X and Y, discards
	 * them because A does not match, and then returns ["Z"]. With no match the result is an empty
	 * array.
	 */
	public String[] getActions(String sCodeCondition) {
		boolean bCorrectCombo = false;
		List lActions = new ArrayList();

		if (sCodeCondition != null) {
			for (int iComboGroup = 0; iComboGroup < m_ComboGroups.size(); iComboGroup++) {
				Group ComboGroup = (com.ralnoro.metadata.remote.Group)m_ComboGroups.get(iComboGroup);
				try {
					List oComboMembers = ComboGroup.getMembers();
					for (int iComboMember = 0; iComboMember < oComboMembers.size(); iComboMember++) {
						com.ralnoro.metadata.remote.Property ComboProperty = (com.ralnoro.metadata.remote.Property)oComboMembers.get(iComboMember);
						if (ComboProperty.getPropertyRole().equals("codecondition") && ComboProperty.getName().equals(sCodeCondition)) {
								bCorrectCombo = true;
						}
						if (ComboProperty.getPropertyRole().equals("action")) {
							lActions.add(ComboProperty.getName());
						}
					}
					// The found array is cached in m_saActions before it is returned, so a later
					// null request gets the same choices.
					if (bCorrectCombo) {
						m_saActions = (String[]) lActions.toArray(new String[0]);
						return m_saActions;
					}
					else
						lActions.clear();
				} catch (MdException e) {
					// A read error shows a message, caches an empty array and moves on to the next
					// group.
					MessageUtil.displayMetadataExceptionMessage(e, "Reading");
					m_saActions = new String[0];
				} 
				catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			} // end for loop
		} else
			return m_saActions;
		return new String[0];
	}

	/**
	 * Rebuilds the action drop-down each time it is populated, so the choices follow the code
	 * condition chosen in that row.
	 */
	protected class cActionTableColumn extends WsAbstractPopulateOnDemandTableColumn {
		public cActionTableColumn(int iModelIndex, String sName, int cxWidth) {
			super(iModelIndex, sName, cxWidth);
		}

		public void populate(JTable tbl, int iRow, int iCol) {
			String sCodeCondition = "";
			
			TableModel Model = 	tbl.getModel();
			// The code condition is in the column left of the action column
			sCodeCondition = (String)Model.getValueAt(iRow, iCol-1);
			String[] saActions = CodeConditionTableModel.this.getActions(sCodeCondition);
			
			setPossibleValues(saActions);
		}
	}

}
