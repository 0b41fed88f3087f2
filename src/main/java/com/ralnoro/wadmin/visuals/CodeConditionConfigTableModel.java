package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertyType;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsMetadataTableColumn;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the table model used by the wadmin code and condition manager
 * component, managing a list of user code fragment, where each item's name and
 * its corresponding code metadata are tracked by the model.
 * 
 */
class CodeConditionConfigTableModel extends WsAbstractTableModel {

	/*
	 * The MdObjectStore from which the properties will be retrieved.
	 */
	protected MdObjectStore m_oStore;

	/*
	 * The name of the group the user code fragments reside in.
	 */
	protected String m_strGroupName;
	
	/*
	 * The role for all new properties created in the group
	 */
	protected String m_strPropertyRole;

	/*
	 * The Group containing all the user code fragments, which are represented
	 * as Property objects.
	 */
	protected Group m_mdPropertyGroup;

	/*
	 * All the Property objects associated with the Group when this model was
	 * set up.
	 */
	protected List m_lInitialProperties;

	/*
	 * The first property of the group when this model was set up.
	 */
	protected Property m_mdDefaultProperty;

	/*
	 * The wrapper for the first column in the table dealing with the user code
	 * fragment names.
	 */
	protected WsUniqueNameTableColumn m_colPropertyName;

	/*
	 * The keys for the columns in this table model.
	 */
	protected static final int NAME_COLUMN = 0;
	/**
	 * Index 1 lies past COLUMN_COUNT, so this is the hidden column that holds each row's Property
	 * object rather than a displayed value.
	 */
	protected static final int METADATA_COLUMN = 1;

	/*
	 * The number of columns. 
	 */
	protected static final int COLUMN_COUNT = 1;
	
	/*
	 * The number of hidden columns.
	 */
	protected static final int HIDDEN_COLUMN_COUNT = 1;

	/**
	 * Create a new table model with the given column name.
	 * 
	 * @param strColumnName The name of the first column to be used in this
	 * table model.
	 * @param strGroupName The name of the group that will be managed by this
	 * model.
	 * @param strPropertyRole The role for property objects
	 */
	public CodeConditionConfigTableModel(String strColumnName, String strGroupName,
			String strPropertyRole) {

		/*
		 * Save off state variables
		 */
		m_strGroupName = strGroupName;
		m_strPropertyRole = strPropertyRole;

		/*
		 * Create the first column.
		 */
		m_colPropertyName = new WsUniqueNameTableColumn(this, NAME_COLUMN,
				strColumnName, 200);
		// Code fragment names are limited to 50 characters in the editor.
		m_colPropertyName.setMaximumCharacters(50);

		/*
		 * Add the columns to the column array.
		 */
		m_aColumns = new WsAbstractTableColumn[getColumnCount() +
		                                       getHiddenColumnCount()];
		// Each column is stored at the index given by its key, so the array holds the one visible
		// column plus the one hidden column.
		m_aColumns[NAME_COLUMN] = m_colPropertyName;
		m_aColumns[METADATA_COLUMN] = new WsMetadataTableColumn();
		
	}
	
	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount() {
		return COLUMN_COUNT;
	}
	
	/**
	 * Returns the number of hidden columns.
	 */
	public int getHiddenColumnCount() {
		return HIDDEN_COLUMN_COUNT;
	}

	/**
	 * Set the format string on the first column.
	 */
	protected void setColumnFormatString(String strFormat) {
		m_colPropertyName.setFormatString(strFormat);
	}

	/**
	 * Sets the store for this table model.
	 * 
	 * @param oStore The MdObjectStore from which the properties will be retrieved.
	 */
	public void setStore(MdObjectStore oStore) {
		m_oStore = oStore;
	}

	/**
	 * Retrieves the group metadata into the store.
	 */
	public void populateStore() throws MdException, RemoteException {

		// Retrieval happens only once per populated state, so later calls keep the group from the
		// first retrieval.
		if (isStorePopulated()) {
			return;
		}

		/*
		 * Retrieve the group with its members and properties from metadata.
		 */
		String sOptions = "<XMLSELECT Search=\"Group[@Name='" + m_strGroupName + "']\"/>"
				+ "<TEMPLATES><Group Id=\"\" Name=\"\" Desc=\"\"><Members/><Properties/></Group></TEMPLATES>";
		// The search matches the group by name, and the template brings back its Members and
		// Properties so moveDataToModel can build rows without another fetch.
		List lPropertyGroups = Workspace.getMdFactory().getOMIUtil()
				.getMetadataObjectsSubset(m_oStore,
						Workspace.getWorkspace().getDefaultRepository().getFQID(),
						"Group", 24972, sOptions);

		/*
		 * Hold onto the group.
		 */
		if (lPropertyGroups.size() > 0) {
			// If several groups share the name, only the first is used. If none match, the group
			// stays null and both move methods return without doing anything.
			m_mdPropertyGroup = (Group) lPropertyGroups.get(0);
		}

		setStorePopulated(true);

	}

	/**
	 * Processes metadata into the table model data.
	 */
	public void moveDataToModel() throws MdException, RemoteException {
		// Clearing first means a reload replaces the rows instead of adding to them.
		clear();
		/*
		 * Nothing to load if the group was not found.
		 */
		if (m_mdPropertyGroup == null) {
			return;
		}

		/*
		 * Load up the properties.
		 */
		AssociationList alProperties = m_mdPropertyGroup.getProperties();

		/* 
		 * Set the initial properties
		 */
		m_lInitialProperties = alProperties;

		/*
		 * Load the default property.
		 */
		m_mdDefaultProperty = alProperties.size() > 0 ? (Property) alProperties.get(0) : null;

		/*
		 * Add rows for each initial user code fragment.
		 */
		for (int i = 0; i < alProperties.size(); i++) {

			/*
			 * Add the data for this row for the name and the object itself.
			 */
			Property mdProperty = (Property) alProperties.get(i);
			// The row layout follows the column keys: the name at NAME_COLUMN, then the Property
			// at METADATA_COLUMN.
			ArrayList alRow = new ArrayList();
			alRow.add(mdProperty.getName());
			alRow.add(mdProperty);

			/*
			 * Add the data for this row.
			 */
			m_lData.add(alRow);
		}

		/*
		 * Fire the table data change and row(s) added event.
		 */
		fireTableModelPopulated();
	}

	/**
	 * Processes table model data into metadata.
	 */
	public void moveDataToStore() throws MdException, RemoteException {

		/*
		 * Nothing to store if the group was not found.
		 */
		if (m_mdPropertyGroup == null) {
			return;
		}

		/*
		 * Track the current set of properties during the following loop so that
		 * properties removed from the UI can be deleted from metadata.
		 */
		ArrayList alCurrentProperties = new ArrayList();

		/*
		 * Loop through all rows, updating the property objects in the table,
		 * and adding new properties to the group.
		 */

		for (int iRow = 0; iRow < getRowCount(); iRow++) {

			/*
			 * Get the property object for this row.
			 */
			Property mdProperty = (Property) getValueAt(iRow, METADATA_COLUMN);

			/*
			 * If the row already has a property, update its name.
			 */
			if (mdProperty != null) {

				/*
				 * Check for a name change. Persist the change if necessary.
				 */
				String strName = (String) getValueAt(iRow, NAME_COLUMN);
				// Name, description and property name are kept equal. They are written only when
				// the name in the table differs from the stored one.
				if (!mdProperty.getName().equals(strName)) {
					mdProperty.setName(strName);
					mdProperty.setDesc(strName);
					mdProperty.setPropertyName(strName);
				}

			}
			/*
			 * Otherwise, we must create a new property.
			 */
			else {			
				/*
				 * Get the name value.
				 */
				String strName = (String) getValueAt(iRow, NAME_COLUMN);

				/*
				 * Create a new property with the new name.
				 */
				mdProperty = (Property) Workspace.getMdFactory()
						.createComplexMetadataObject(m_oStore, strName,
								"Property", Workspace.getWorkspace().getDefaultRepositoryId());

				/*
				 * Set the description and other attributes of the property.
				 */
				mdProperty.setDesc(strName);
				// New properties are marked updateable, so isCellEditable still allows them to be
				// renamed after they are saved.
				mdProperty.setIsExpert(1);
				mdProperty.setIsUpdateable(1);
				mdProperty.setIsVisible(1);
				mdProperty.setPropertyName(strName);
				mdProperty.setPropertyRole(m_strPropertyRole);

				/*
				 * Create the string type for the property.
				 */
				PropertyType oPropType = (PropertyType) Workspace
						.getMdFactory()
						.createComplexMetadataObject(m_oStore, null, "String",
								"PropertyType", Workspace.getWorkspace().getDefaultRepositoryId(), null);
				// The owning type gives the new property a VARCHAR SQL type.
				oPropType.setSQLType(Types.VARCHAR);
				mdProperty.setOwningType(oPropType);

				/*
				 * Add the new property to the group.
				 */
				m_mdPropertyGroup.getProperties().add(mdProperty);

				/*
				 * Insert the property into the metadata table.
				 */
				setValueAt(mdProperty, iRow, METADATA_COLUMN);
			}

			// Both existing and newly created properties are collected here. Any initial property
			// missing from this list is treated as deleted by the loop below.
			alCurrentProperties.add(mdProperty);
		}

		/*
		 * For each initial property, remove it and its associated property if
		 * the property was removed.
		 */
		for (int i = 0; i < m_lInitialProperties.size(); i++) {

			/*
			 * Skip any Property object that's in the current set of properties.
			 */
			Property mdProperty = (Property) m_lInitialProperties.get(i);
			// The contains check uses equals, so a property is kept as long as some row still
			// refers to that object.
			if (alCurrentProperties.contains(mdProperty)) {
				continue;
			}

			/*
			 * The property was deleted, so remove the associated properties
			 * followed by the property itself.
			 */
			List lAttachedProperties = mdProperty.getProperties();
			for (int j = 0; j < lAttachedProperties.size(); j--, j++) {
				m_oStore.removeObjectFromStore((Property) lAttachedProperties
						.get(j), "");
			}

			m_oStore.removeObjectFromStore(mdProperty, "");

			/*
			 * Decrement so next iteration picks up the same index.
			 */
			i--;
		}

	}

	/**
	 * Can edit the cell as long as the property does not exist yet or is
	 * updateable metadata-wise.
	 */
	public boolean isCellEditable(int iRow, int iCol) {
		try {
			Property mdProperty = (Property) getValueAt(iRow, METADATA_COLUMN);
			// A null object means the row has not been saved yet, so it stays editable. A saved
			// row is editable only while its metadata reports it as updateable.
			return mdProperty == null || mdProperty.getIsUpdateable() == 1;
		}
		catch (RemoteException ex) {
			// When a remote failure occurs, the cell is reported as read-only rather than letting
			// the exception escape.
			Workspace.handleRemoteException(ex);
			return false;
		}
	}

	/**
	 * Get the name strings in the first column.
	 * 
	 * @return The String array containing the names in the first column
	 */
	protected String[] getNameValues() {

		String[] aNameValues = new String[getRowCount()];
		for (int iRow = 0; iRow < getRowCount(); iRow++) {
			aNameValues[iRow] = (String) getValueAt(iRow, NAME_COLUMN);
		}
		return aNameValues;

	}

	/**
	 * Returns the property object corresponding to the property name that
	 * was specified.
	 * 
	 * @param strPropertyName The name of the property to return.
	 * @return The property, or null if no row has that name.
	 */
	protected Property getPropertyObject(String strPropertyName) {

		for (int iRow = 0; iRow < getRowCount(); iRow++) {
			// When names repeat, the first matching row wins. A row with a null name would throw
			// here.
			if (getValueAt(iRow, NAME_COLUMN).equals(strPropertyName)) {
				return (Property) getValueAt(iRow, METADATA_COLUMN);
			}
		}
		return null;

	}

}
