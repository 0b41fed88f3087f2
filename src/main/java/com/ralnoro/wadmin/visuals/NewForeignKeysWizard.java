/*
 * Runs a modal wizard that adds ForeignKey and KeyAssociation metadata objects to a keys table,
 * each one pointing at a unique key of another table the user picks. The first tab stores the
 * chosen tables in selectedTables. The method tab then builds one row per unique key of those
 * tables, pre-matches their columns against the keys table and lets the user choose a method per
 * row. MethodType3 rows get generated column-link tabs, chained by transitions between the method
 * tab and FinishTab. Every object is created in the shared objectStore and reposID, and each
 * ForeignKey is also recorded in foreignKeys.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.models.ISimpleObjectFilter;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WizardFinishTab;
import com.ralnoro.workspace.visuals.objectselector.ISelectorFeedbackFilter;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorFilterFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The wizard supports the creation of a ForeignKey and Key Association objects between the
 * unique keys of the selected tables and the columns of the keys table.
 */
public class NewForeignKeysWizard extends WAWizardDialog  {
    
	/**
	 * Shared by the wizard and all inner classes for titles, images, method labels and messages;
	 * the method tab compares row methods against the same MethodType strings it loads here.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(NewForeignKeysWizard.class);
	
	protected String reposID;		// The repository where the tables reside.
	/**
	 * Maps a tab name plus "NEXT" to the next tab name; the method tab rewrites these entries at
	 * run time when it adds link tabs.
	 */
	protected WATransitionWizardModel model;
	/**
	 * Set by cTablesTab.onNext and read when the method tab loads, so it stays null until the user
	 * has pressed Next on the first tab.
	 */
	protected Object[] selectedTables;
	/**
	 * Every ForeignKey, KeyAssociation and new Column is created in this store, and the finish
	 * summary lists ForeignKeys from its new objects.
	 */
	protected MdObjectStore objectStore = null;
	/**
	 * The table that receives the foreign keys and, for MethodType2, new columns; the selector
	 * filter also keeps it out of the table choices.
	 */
	protected DataTable keysTable;
	/**
	 * Gets one entry per createForeignKeyObjects call, and that entry is null when creation threw
	 * before the object existed.
	 */
	protected List foreignKeys;
	
	/**
	 * The table argument is cast to DataTable here and to PhysicalTable when keys are created. A
	 * null store makes the wizard reuse the store already held under the "OBJECTSTORE" wizard data
	 * key.
	 */
	public NewForeignKeysWizard(JFrame frmOwner, CMetadata table, MdObjectStore store) {
        super(frmOwner, true);
        setHelpProduct("wdb");
        setTitle( bundle.getString("NewForeignKeysWizard.Title.txt") );
		
		foreignKeys = new ArrayList();
		
		// first check if an objectStore was passed in
		objectStore = store;
		
		// If we do not have one, use the wizard's object store
		if(objectStore == null) {
			objectStore = (MdObjectStore) getWizardData("OBJECTSTORE");
		}
		else {
			// Replaces the wizard data entry, so anything that reads "OBJECTSTORE" from the wizard
			// uses the same store as this class.
			replaceWizardData("OBJECTSTORE", objectStore);
		}
		keysTable = (DataTable) table;
		
		try {
			// If the remote call fails, the exception is handled and reposID stays null for every
			// later create call.
			reposID = table.getRepositoryID(); 
		}
		catch (RemoteException ex) { 
			Workspace.handleRemoteException(ex);
		}   
		
        model = new WATransitionWizardModel();
        // The model is installed before any tab is added, so the tab names given to addTab and the
        // transition names refer to the same model.
        setWizardModel(model);
		
		// Define the valid transitions for the Foreign Keys Wizard
		String[][] transitionList = {
    		{"TableSelectionTab", 	"NEXT", "MethodSelectionTab"},
			{"MethodSelectionTab",  "NEXT", "FinishTab"}
		};
		
		// Define all the tabs which will comprise the wizard.
		ImageIcon image = bundle.getImageIcon("NewForeignKeysWizard.SelectTablesTab.image");
		// Tab names passed here are the keys used in transitionList, and the link tabs that are
		// added later follow the same scheme.
		addTab(
			bundle.getString ("NewForeignKeysWizard.SelectTables.Title.txt"),
			"TableSelectionTab",
			new cTablesTab(),
			"gen_select_table.gif",
			image,
			false);
			
		image = bundle.getImageIcon("NewForeignKeysWizard.SelectMethodTab.image");
		addTab(
			bundle.getString("NewForeignKeysWizard.SelectMethod.Title.txt"),
			"MethodSelectionTab",
			new cSelectMethodTab(),
			"gen_properties.gif",
			image,
			false);
			
		image = bundle.getImageIcon("NewForeignKeysWizard.FinishTab.image");
		addTab(
			bundle.getString("FinishTab.Title.txt"),
			"FinishTab",
			new WizardFinishTab( bundle.getString("NewForeignKeysWizard.FinishTab.Description.txt") ),
			"gen_summary.gif",
			image,
			true);		
		// Transitions are added after all three tabs exist, giving the default path
		// TableSelectionTab, MethodSelectionTab, FinishTab.
		model.addTransitions(transitionList);
	}	
				
	/**
	 * ukMatches and tblMatches are parallel: the entries at index i pair a unique key column with
	 * a keys table column. The loop runs over tblMatches, so ukMatches must be at least as long.
	 * The key is named from the two SAS table names. For example, a unique key on ORDERS and a
	 * keys table LINES give "ORDERS.LINES".
	 */
	public ForeignKey createForeignKeyObjects( UniqueKey ukey, List ukMatches, List tblMatches ) {
		
		ForeignKey foreignKey = null;
		
		try {
			// Both tables are cast to PhysicalTable, and a ClassCastException is not caught here.
			String ukTableName = ((PhysicalTable)ukey.getTable()).getSASTableName();
			String tableName = ((PhysicalTable) keysTable).getSASTableName();
			// Create the ForeignKey objects which reference the selected Unique
			// Key/Key columns and tables
			foreignKey = (ForeignKey) Workspace.getMdFactory().createComplexMetadataObject(objectStore,
				null, ukTableName + "." + tableName, "ForeignKey", reposID);
				
			foreignKey.setDesc(bundle.formatString(
				"Common.DefaultForeignKey.Descr.txt", tableName, ukey.getName(), ukTableName));
			foreignKey.setPartnerUniqueKey(ukey);
			
			// Add the foreign key to the collection of foreign keys on the keys table
			keysTable.getForeignKeys().addElement(foreignKey);		
			
			// Empty lists produce a key with no keyed columns and no associations; the MethodType2
			// path relies on this and then adds its own new columns.
			if(ukMatches.size() > 0) {
				// Add the key columns as the foreign key columns
				foreignKey.getKeyedColumns().addAll(tblMatches);
				
				Column ukColumn = null;
				Column tblColumn = null;
				
				KeyAssociation keyAssoc = null;
	            // Each pair becomes one KeyAssociation named "<unique key column>.<table column>".
	            // For example, CUSTID matched to CUSTID gives "CUSTID.CUSTID".
	            for (int i = 0; i < tblMatches.size(); i++) {
					ukColumn = (Column) ukMatches.get(i);
					tblColumn = (Column) tblMatches.get(i);
					// create the keyAssociations object
					keyAssoc = (KeyAssociation) Workspace.getMdFactory().
					createComplexMetadataObject(objectStore, null, ukColumn.getSASColumnName() +
						"." + tblColumn.getSASColumnName(), 
						"KeyAssociation", reposID);
						
					keyAssoc.setForeignKeyColumn(tblColumn);
					keyAssoc.setUniqueKeyColumn(ukColumn);
					keyAssoc.setOwningForeignKey(foreignKey);
				}
			}
		}
		catch (MdException me) {
			// After an error the method still continues, so the returned key may be null or only
			// partly set up.
			MessageUtil.displayMetadataExceptionMessage(me, "Creating");
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		// The key is recorded even when an exception was handled above.
		foreignKeys.add(foreignKey);
		return foreignKey;		
	}
				
	/**
	 * Returns the list itself, so callers see keys created later and any change they make.
	 */
	public List getForeignKeys() {
		return foreignKeys;
	}

	
	/**
	 * First step, where the user picks one or more tables; the keys table itself is rejected by
	 * cSelectorFilter.
	 */
	protected class cTablesTab extends WsDescriptionWizardTab {
	
	    /** The selector panel */
    	private com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel m_objectsSelector;
		/**
		 * Found through getTopLevelAncestor on the first doDataExchange; onBack uses it, so onBack
		 * needs that call to have happened first.
		 */
		private WAWizardDialog m_parent = null;

		public cTablesTab() {
			super(bundle.getString("NewForeignKeysWizard.SelectTables.Description.txt") );
            setHelpProduct("shared");
            setHelpTopic("fkey_select_table"); 	
			_initialize();
		}

        /**
         * This method gives to Wizard a chance to save the different settings.
         */
        public void saveSettingsAndCleanUp() {
            m_objectsSelector.saveSettingsAndCleanUp();
        }

        /**
         * Loads the selector when the tab is shown; nothing is saved to the model here.
         */
        public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException 
        {
			// Stays false in both directions, so this method always returns false.
			boolean rc = false;
			
			if ( m_parent == null )
				m_parent = (WAWizardDialog) getTopLevelAncestor();
			
			// Only the load direction reaches the selector; saving happens in validateData through
			// moveDataToStore.
			if ( !bSaveToModel )
				m_objectsSelector.doDataExchange( false );
					
			return( rc );			   
        }

		/**
		 * Invoked when the user presses Next in the wizard.
		 */
		public boolean validateData() {
			
            boolean rc = false;
			// The selector check includes the minimum of one selected table set in _initialize.
			rc = m_objectsSelector.validateData();
			if( rc ) {
				try {					
					// Runs only after the selector accepts the data; if it throws, the message is
					// shown but rc is still true.
					m_objectsSelector.moveDataToStore();
				}
				catch (MdException me) {
					MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				}
				catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}
			return(rc);
		}
		
		public void onNext() {
			
			// After the base handling, the selection is converted into selectedTables, which the
			// method tab reads when it loads.
			super.onNext();
			
			try {
				SimpleObject[] aTables = m_objectsSelector.getSelectedObjects();	
				
				// The selected objects are converted against the wizard's objectStore; on an
				// exception selectedTables keeps its earlier value, which is null on the first
				// pass.
				selectedTables = ObjectConverter.getInstance().convertToJOMAObjects(NewForeignKeysWizard.this.objectStore,
					aTables);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			}
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
		
		public void onBack() {
            super.onBack();
        	// Going back clears these two wizard data entries; m_parent must already be set by
        	// doDataExchange.
        	m_parent.removeWizardData("TDNEWTABLECOLUMNS");
        	m_parent.removeWizardData("TDSOURCETABLES");
			return;			
		}

        /**
         * Create the Panel
         */
        private void _initialize()
        {
			m_objectsSelector = new com.ralnoro.workspace.visuals.objectselector.ObjectsSelectorPanel( Workspace.getWorkspace().getUserContext(), 
																		   3);
            // With a minimum of one, validateData refuses to advance while no table is selected.
            m_objectsSelector.setMinSelectionCount(1);
            m_objectsSelector.setSourceLabel(bundle.getString("NewForeignKeysWizard.AvailableTables.txt"), 
										   										bundle.getString("NewForeignKeysWizard.AvailableTables.mnem").charAt(0));
			m_objectsSelector.setSelectableObjectsFilter( new cSelectorFilter() );
			setLayout( new BorderLayout() );
            add(m_objectsSelector, BorderLayout.CENTER);			
        }   	

    	/**
    	 * This method builds a list of the tables from which the
		 * selected columns originate.
    	 * @return List of the tables
    	 */
    	public List getSourceTables( ArrayList columns ) {
    	    
    	    // One entry is added per column, so columns from the same table repeat that table. A
    	    // column whose getTable throws MdException is skipped with no message.
    	    ArrayList tables = new ArrayList(10);
					
    	    for ( int i = 0; i < columns.size(); i++ ) {
				try {
					Column col = (Column) columns.get( i );
					tables.add(col.getTable());
				}
				catch ( MdException e ) {
				}
				catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
    	    }
    	    return tables;
    	}	
    }	// Class cTablesTab
	
	/**
	 * Second step: one row per unique key of each selected table, where the user picks how that
	 * key is linked; its validateData also decides which column-link tabs follow.
	 */
	protected class cSelectMethodTab extends WsDescriptionWizardTab  {
		
        protected WATable selectTable;		
		protected MethodTableModel tableModel;
        protected JScrollPane tablePane;
		/**
		 * Set by validateData when any row uses MethodType1 or MethodType2, and read in the save
		 * direction of doDataExchange.
		 */
		protected boolean hasAutomatic = false;
		/**
		 * Suffix for generated link tab names; it only grows, so names are never reused across
		 * passes. For example, a first pass with two MethodType3 rows creates TableSelectionTab0
		 * and TableSelectionTab1 and leaves this at 2.
		 */
		protected int dynamicNumber = 0;
		
		/**
		 * cSelectMethodTab Constructor.
		 */
		public cSelectMethodTab() {
            super( bundle.getString("NewForeignKeysWizard.SelectMethod.Description.txt") );
            setHelpProduct("shared");
            setHelpTopic("fkey_select_method"); 	
            initialize();
		}

        public void initialize()
        {
			tableModel = new MethodTableModel();			
            selectTable = new WATable( tableModel );			
			// The two match vectors stay in the model for later code to read but are not shown to
			// the user.
			selectTable.hideColumn(MethodTableModel.UK_COL_MATCHES_COLUMN);
			selectTable.hideColumn(MethodTableModel.TBL_COL_MATCHES_COLUMN);
			
            tablePane = new JScrollPane( selectTable );
            tablePane.setPreferredSize( new Dimension( 500, 250 ) );		
            setLayout( new GridBagLayout() );
            add( tablePane, new GridBagConstraints( 0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));
        }   
	
		public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
			
			if ( !bSaveToModel )
			{
				// Get the tables that were selected from the previous screen
				ArrayList al = new ArrayList();
				for (int i=0; i < selectedTables.length; i++) {
					al.add(selectedTables[i]);
				}
				// setupModel rebuilds every row, so coming back to this tab resets the method
				// choices to their defaults.
				tableModel.setupModel(al);
			}
			else {	

				NewForeignKeysWizard.this.setMasterObject(keysTable);
					
				// Only MethodType1 and MethodType2 rows are handled here. MethodType3 rows get
				// their key when their link tab is built, and MethodType4 rows create nothing.
				if(hasAutomatic) {	
					UniqueKey uKey = null;
					ForeignKey foreignKey = null;
					
					for(int i=0; i < selectTable.getRowCount(); i++) {
						// The row index comes from selectTable but the values are read from
						// tableModel, so the two must keep the same row order.
						uKey =  (UniqueKey) tableModel.getValueAt(i, MethodTableModel.UK_COLUMN);
						String method = (String) tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
						Vector ukMatches = (Vector) tableModel.getValueAt(i, MethodTableModel.UK_COL_MATCHES_COLUMN);
						Vector tblMatches = (Vector) tableModel.getValueAt(i, MethodTableModel.TBL_COL_MATCHES_COLUMN);
					
						if((method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType1.txt"))) 
							|| (method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType2.txt")))) {
							
							if(method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType2.txt"))) {
								// Clearing changes the vectors stored in the model row itself, so
								// that row's matches stay empty afterwards.
								ukMatches.clear();	// Needed to allow no column matches to unique key
								tblMatches.clear();
								foreignKey = createForeignKeyObjects(uKey, ukMatches, tblMatches);
								Column newColumn = null;
								Column ukColumn = null;		
								
								KeyAssociation keyAssoc = null;
								AssociationList ukColumns = uKey.getKeyedColumns();
								// Each unique key column is copied into a new column on the keys
								// table, which becomes a keyed column of the key and is linked
								// back by a KeyAssociation. For example, a key on A and B adds new
								// columns A and B.
								for (int j = 0; j < ukColumns.size(); j++) {
									ukColumn = (Column) ukColumns.get(j);
									// create a new table column for the unique key column
									newColumn = (Column) Workspace.getMdFactory().createComplexMetadataObject(NewForeignKeysWizard.this.objectStore,
										null, ukColumn.getName(), "Column", reposID);  
										
									newColumn.setPublicType("Column");
									newColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());
									newColumn.setDesc(ukColumn.getDesc());
									newColumn.setSASColumnName(ukColumn.getSASColumnName());
									newColumn.setSASColumnType(ukColumn.getSASColumnType());
									newColumn.setSASColumnLength(ukColumn.getSASColumnLength());
									newColumn.setSASInformat(ukColumn.getSASInformat());
									newColumn.setSASFormat(ukColumn.getSASFormat());
						
									keysTable.getColumns().addElement(newColumn);
									foreignKey.getKeyedColumns().addElement(newColumn);
									
									// create the keyAssociations object
									keyAssoc = (KeyAssociation) Workspace.getMdFactory().
										createComplexMetadataObject(NewForeignKeysWizard.this.objectStore, null, ukColumn.getSASColumnName() +
										"." + newColumn.getSASColumnName() , "KeyAssociation", reposID);
						
									keyAssoc.setForeignKeyColumn(newColumn);
									keyAssoc.setUniqueKeyColumn(ukColumn);
									keyAssoc.setOwningForeignKey(foreignKey);
								}
							}
							else {
								// MethodType1 rows reuse the pre-matched vectors, and validateData
								// has already rejected such a row if it has no matches.
								foreignKey = createForeignKeyObjects(uKey, ukMatches, tblMatches);	
							}						
						}
					}
	            } 
			}      
			// Always reports success, even when object creation above handled an error.
			return true ;
		}
		
        /**
         * This method validates the data of this tab.
         *
         *   @return true if the data on the tab are valid otherwise false
         */
        public boolean validateData() {
			
			// First make sure we are not just deselecting all the tables
			int rowCount = selectTable.getRowCount();
			// Counts MethodType4 rows. If every row is MethodType4, including the case of no rows
			// at all (0 equals 0), Next is refused.
			int nNoForeignKey = 0;
			
			for(int i=0; i < rowCount; i++) {
				String method = (String) tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
				if(method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType4.txt")))
					nNoForeignKey++;
			}
			
			if(rowCount == nNoForeignKey) {
				MessageUtil.displayMessage(bundle.getString("NewForeignKeysWizard.ErrorNoCreateForeignKey.txt"),
				JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// Reset on each call, so only the current choices decide whether doDataExchange
			// creates keys.
			hasAutomatic = false;
			boolean hasUserSelectionMethods = false;
			Vector rowsContainingSelectMappings= new Vector();
			
			// Next collect all the information which will be used to build the
			// new wizard tabs added using transitions.
			for(int i=0; i < rowCount; i++) {	
				String method = (String) tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
				Vector colMatches = (Vector) tableModel.getValueAt(i, MethodTableModel.TBL_COL_MATCHES_COLUMN);
				if(method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType1.txt"))) {
					hasAutomatic = true;
					// Check that columns matches were found
					if(colMatches.size() < 1) { 
						MessageUtil.displayMessage(bundle.formatString
							("NewForeignKeysWizard.ErrorNoColumnMatches.fmt", 
							selectTable.getValueAt(i,MethodTableModel.TABLE_COLUMN)),
							 JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				else if (method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType2.txt"))) {
					hasAutomatic = true;	// So we know we have to create foreign keys
				}
				else if (method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType3.txt"))) {
					hasUserSelectionMethods = true;
					// Row indexes are kept in table order, so the generated link tabs follow the
					// rows from top to bottom.
					rowsContainingSelectMappings.add(new Integer(i));
				}
			}
			
			// Before we add all of the transition tab to the wizard, we
			// should remove any previously added tab.
			Vector oldTabs = (Vector) NewForeignKeysWizard.this.getWizardData("TRANSITIONTABS");
			if(oldTabs != null) {
				int size = oldTabs.size();
				for(int i=0; i < size; i++) {
					String tabName = (String) oldTabs.get(i);
					NewForeignKeysWizard.this.model.removeTransition(tabName, "NEXT");
				}
				NewForeignKeysWizard.this.model.removeTransition("MethodSelectionTab", "NEXT");
				NewForeignKeysWizard.this.model.addTransition("MethodSelectionTab", "NEXT", "FinishTab");
			}
			if(hasUserSelectionMethods) {
				// Only MethodType3 rows need link tabs; without them the path from the method tab
				// stays on FinishTab.
				addTransitionsToModel(rowsContainingSelectMappings);
			}			
			return true;
		}	
		
		/**
		 * Points the method tab at the first generated tab, then chains one new link tab per row
		 * to the next, and sends the last one to FinishTab. With dynamicNumber 0 and two rows this
		 * gives MethodSelectionTab, TableSelectionTab0, TableSelectionTab1, FinishTab.
		 */
		public void addTransitionsToModel(List rowNumbers) {
			UniqueKey ukey;
			String tabName = "TableSelectionTab";
			Vector transitionTabs = new Vector();
			NewForeignKeysWizard.this.model.removeTransition("MethodSelectionTab", "NEXT");
			NewForeignKeysWizard.this.model.addTransition("MethodSelectionTab", "NEXT", tabName + dynamicNumber);
			
			int size = rowNumbers.size();
			for(int i=0; i < size; i++) { 
				int rowNumber = ((Integer) rowNumbers.get(i)).intValue();
				ukey = (UniqueKey) tableModel.getValueAt(rowNumber, MethodTableModel.UK_COLUMN);
				Vector ukMatches = (Vector) tableModel.getValueAt(rowNumber, MethodTableModel.UK_COL_MATCHES_COLUMN);
				Vector tblMatches = (Vector) tableModel.getValueAt(rowNumber, MethodTableModel.TBL_COL_MATCHES_COLUMN);
				String toTab = tabName + dynamicNumber;
				transitionTabs.add(toTab);
				ImageIcon image = bundle.getImageIcon("NewForeignKeysWizard.ColumnLinkTab.image");
				NewForeignKeysWizard.this.addTab(
					bundle.getString("NewForeignKeysWizard.ColumnsLink.Title.txt"),
					toTab,
					new cColumnsLinkTab(ukey, ukMatches, tblMatches),
					"gen_column_information.gif",
					image,
					false);
				
				if(i == (size - 1)) 
					NewForeignKeysWizard.this.model.addTransition(toTab, "NEXT", "FinishTab");
				else {
					dynamicNumber++;
					NewForeignKeysWizard.this.model.addTransition(toTab, "NEXT", tabName + dynamicNumber);
				}
			}
			// Moves past the last suffix used, so the next pass starts with a fresh name.
			dynamicNumber++;		
			// Records the generated names, so the next validateData can unlink them.
			NewForeignKeysWizard.this.addWizardData("TRANSITIONTABS", transitionTabs);	
		}	
		
		public void saveSettingsAndCleanUp() {
            return;
		}	
				
		/**
		 * The text starts with one block per MethodType1 or MethodType2 row, then adds one block
		 * per ForeignKey found among the store's new objects. Any MdException or RemoteException
		 * ends the method with an empty string.
		 */
		public String createFinishString() {	
			
			try {
				DataTable table;
				UniqueKey uKey;
				String method;
				String temp =
					bundle.formatString("NewForeignKeysWizard.Finish.fmt", keysTable.getName());
				temp += "\n\n";
					
				ForeignKey fkey = null;
				for(int i = 0; i < selectTable.getRowCount(); i++) {
					method = (String) tableModel.getValueAt(i, MethodTableModel.METHOD_COLUMN);
					table = (DataTable) tableModel.getValueAt(i, MethodTableModel.TABLE_COLUMN);
					uKey = (UniqueKey) tableModel.getValueAt(i, MethodTableModel.UK_COLUMN);
					Vector tblMatches = (Vector)tableModel.getValueAt(i, MethodTableModel.TBL_COL_MATCHES_COLUMN);
				
					if(method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType1.txt"))) {
						temp += bundle.getString("Common.DefaultForeignKey.txt") + ":" + " " + table.getName()
						               + "." + keysTable.getName() + "\n";	
						temp += bundle.getString("NewForeignKeysWizard.Column.txt") + "\n";
						for(int j = 0; j < tblMatches.size(); j++) {
							temp += "    " + " " + ((Column) tblMatches.get(j)).getName() + "\n";
						}
						// MethodType1 blocks list the matched keys table columns, which are the
						// ones that become the keyed columns.
						temp += bundle.formatString("NewForeignKeysWizard.PrimaryKey.fmt", uKey.getName(), table.getName()) + "\n\n";
					}
					if(method.equalsIgnoreCase(bundle.getString("NewForeignKeysWizard.MethodType2.txt"))) {
						temp += bundle.getString("Common.DefaultForeignKey.txt") + ":" + " " + table.getName()
							+ "." + keysTable.getName() + "\n";	
						temp += bundle.getString("NewForeignKeysWizard.Column.txt") + "\n";
						List ukColumns = null;
						try {
							// MethodType2 blocks list the unique key's columns, since the new keys
							// table columns are copies of them.
							ukColumns = uKey.getKeyedColumns();	
						}
						catch (MdException me) { 
							MessageUtil.displayMetadataExceptionMessage(me, "Reading");
						}
						catch (RemoteException re) {
							Workspace.handleRemoteException(re);
						}
						for(int j = 0; j < ukColumns.size(); j++) {
							temp += "    " + " " + ((Column) ukColumns.get(j)).getName() + "\n";
						}
						temp += bundle.formatString("NewForeignKeysWizard.PrimaryKey.fmt", uKey.getName(), table.getName()) + "\n\n";
					}
				}
				// The store's new objects include keys made by link tabs and by earlier saves,
				// each shown with its own columns and partner key.
				List al =  NewForeignKeysWizard.this.objectStore.getNewObjects();
				Object obj = null;
				
				for(int i=0; i < al.size(); i++) {
					obj = al.get(i);
					if(obj instanceof ForeignKey) {
						fkey = (ForeignKey) obj;							
						temp += bundle.getString("Common.DefaultForeignKey.txt") + ":" + " " + fkey.getName()
						+ "\n";	
						temp += bundle.getString("NewForeignKeysWizard.Column.txt") + "\n";
						AssociationList fkColumns = fkey.getKeyedColumns();	
						for(int j = 0; j < fkColumns.size(); j++) {
							temp += "    " + " " + ((Column) fkColumns.get(j)).getName() + "\n";
						}
						UniqueKey uk = fkey.getPartnerUniqueKey();
						// The partner key's table name is read from the key itself rather than
						// from a model row.
						temp += bundle.formatString("NewForeignKeysWizard.PrimaryKey.fmt", uk.getName(), uk.getTable().getName()) + "\n\n";			
					}
				}
				return temp;
			}
			catch (MdException me) { 
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
			return "";
		}				
	}
	
	
	/**
	 * One tab per MethodType3 row. Its ForeignKey is created as soon as the method tab adds the
	 * tab, before the user sees it.
	 */
	protected class cColumnsLinkTab extends WsDescriptionWizardTab {
		protected KeyColumnMappingsPanel panel;
		protected ForeignKey foreignKey;
		protected UniqueKey uniqueKey;
		
		/**
		 * cColumnsLinkTab Constructor.
		 */
    	public cColumnsLinkTab(UniqueKey uk, List ukMatches, List fkMatches) {
			super(bundle.getString("NewForeignKeysWizard.ColumnsLink.Description.txt"));
	        setHelpProduct("shared");
	        setHelpTopic("fkey_select_mapping");
			// The key starts with the pre-matched columns from the row, and the panel lets the
			// user change the mapping.
			foreignKey = createForeignKeyObjects( uk, ukMatches, fkMatches );
			uniqueKey = uk;
			initialize();
		}
        
		public void initialize()
        {
			panel = new KeyColumnMappingsPanel(uniqueKey, foreignKey, NewForeignKeysWizard.this.objectStore, true);
			
            setLayout( new GridBagLayout() );
			add(panel, new GridBagConstraints( 0, 0, 3, 3, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));		
        }

		/**
		 * This method validates the data entered by user
		 *
		 *   @return true if the data on the tab are valid otherwise false
		 */
		public boolean validateData() {

			return panel.validateData();
		}			
		
		public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
		{
			// The save direction does nothing here, because onNext moves the panel data to the
			// store instead.
			if ( !bSaveToModel )
				return panel.doDataExchange( bSaveToModel );
			else
				return true;
		}
		
		/**
		 * This method will be called to do cleanup
		 */
		public void saveSettingsAndCleanUp() {
			
			// References are dropped before the panel cleans up.
			foreignKey = null;
			uniqueKey = null;
			panel.saveSettingsAndCleanUp();
		}

		/**
		 * Invoked when the user presses Next in the wizard.
		 */
		public void onNext() {
			try {
				// The panel writes its mapping first and may hand back a different key;
				// super.onNext is skipped if either step throws.
				panel.moveDataToStore();
				foreignKey = panel.getForeignKey();
				super.onNext();
			}
			catch (MdException me) { 
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
		
		public void onBack() {
			try {
				// The tab's key is removed from the store before going back; if the removal
				// throws, super.onBack is not called.
				NewForeignKeysWizard.this.objectStore.removeObjectFromStore(foreignKey, null);
				super.onBack();
			}
			catch (MdException me) { 
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			}
			catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}	
		}
	}
	
	
	/**
	 * The table model for the tab that allows the user
	 * to select the link type mappings.
	 */
	protected class MethodTableModel extends WATableModel {
		
		/**
		 * Four labels in MethodType order. setupModel uses index 0 when any column matched and
		 * index 1 otherwise.
		 */
		protected String[] methodChoices = null;
		
		/**
		 * Reassigned for each row, so each row keeps its own vectors and these fields point at the
		 * last row built.
		 */
		protected Vector ukColumnMatches;
		protected Vector tblColumnMatches;
		
		/**
		 * Column indexes into each row list; indexes 3 and 4 hold the hidden parallel match
		 * vectors.
		 */
		public static final int TABLE_COLUMN      		    = 0;
		public static final int UK_COLUMN					= 1;
		public static final int METHOD_COLUMN				= 2;
		public static final int UK_COL_MATCHES_COLUMN  		= 3;
		public static final int TBL_COL_MATCHES_COLUMN  	= 4;
		public static final int TOTAL_COLUMNS               = 5;
		
		protected MethodTableModel() {
			// Five names for the five columns; the two hidden match columns have blank titles.
			columnNames.add( bundle.getString("NewForeignKeysWizard.TableColumn.Title.txt") );
			columnNames.add( bundle.getString("Common.DefaultUniqueKey.txt") );
			columnNames.add( bundle.getString("NewForeignKeysWizard.MethodColumn.Title.txt") );
			columnNames.add( "" );
			columnNames.add( "" );
						
			methodChoices = new String[4];
			methodChoices[0] = bundle.getString( "NewForeignKeysWizard.MethodType1.txt" );
			methodChoices[1] = bundle.getString( "NewForeignKeysWizard.MethodType2.txt" );
			methodChoices[2] = bundle.getString( "NewForeignKeysWizard.MethodType3.txt" );
			methodChoices[3] = bundle.getString( "NewForeignKeysWizard.MethodType4.txt" );
		}
		
		/**
		 *	Initializes the data for this model.
  		*/
		protected void setupModel( ArrayList al ) 
	    {
			
			// Old rows are removed and announced before the new rows are added.
			if (data.size() > 0) {
				int s = data.size();
				data.clear();
				fireTableRowsDeleted(0,s-1);
			}
			
			DataTable table;
			
			for(int i=0; i < al.size(); i++)
			{	
				table = (DataTable) al.get(i);
				boolean isAutomatic = false;
				try {
					AssociationList ukList = table.getUniqueKeys();	
			
					// One row per unique key, so a selected table without unique keys adds no row.
					for(int ukIndex = 0; ukIndex < ukList.size(); ukIndex++)	{
						ArrayList row = new ArrayList();
						ukColumnMatches = new Vector();
						tblColumnMatches = new Vector();
						isAutomatic = false;
						row.add(table);
						
						UniqueKey uk = (UniqueKey) ukList.get(ukIndex);
						row.add((Object) uk);	
						
						AssociationList colList = uk.getKeyedColumns();
					
						// Each unique key column is compared with every keys table column, so one
						// key column can match several table columns; each match adds a pair to
						// both vectors.
						for(int j = 0; j < colList.size(); j++) {
							Column column = (Column) colList.get(j);
							String colName = column.getSASColumnName();
							String colType = column.getSASColumnType();
							int colLength = column.getSASColumnLength();
							
							AssociationList tabColumnList = keysTable.getColumns();
							for(int k = 0; k < tabColumnList.size(); k++) {
								Column tblColumn = (Column) tabColumnList.get(k);
								String tblColName = tblColumn.getSASColumnName();
								String tblColType = tblColumn.getSASColumnType();
								int tblColLength = tblColumn.getSASColumnLength();
								// Name and type are compared case-insensitively. Type "C" matches
								// when the key length is at least the table length, for example C
								// 20 against C 15 but not against C 25; other types need equal
								// lengths, such as N 8 and N 8.
								if(tblColName.equalsIgnoreCase(colName) &&
								   tblColType.equalsIgnoreCase(colType)) {
									if(colType.equalsIgnoreCase("C")) {
										if(colLength >= tblColLength) {
											tblColumnMatches.addElement(tblColumn);
											ukColumnMatches.addElement(column);
											isAutomatic = true;
										}
									}
									else {
										if(colLength == tblColLength) {
											tblColumnMatches.addElement(tblColumn);
											ukColumnMatches.addElement(column);
											isAutomatic = true;						
										}
									}
								}
							}
						}
						// A row defaults to MethodType1 when at least one pair was found;
						// otherwise it defaults to MethodType2.
						if(isAutomatic) {
							row.add(methodChoices[0]);
						}
						else {
							row.add(methodChoices[1]);
						}
						row.add(ukColumnMatches);
						row.add(tblColumnMatches);
						data.add(row);
					}
				}
				catch (MdException me) { 
					// An error on a table stops its remaining unique keys, while rows already
					// added for it are kept.
					MessageUtil.displayMetadataExceptionMessage(me, "Reading");
				}
				catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
            }
			// The full refresh runs once after all tables are processed.
			fireTableDataChanged();
		}
		
	    public int getColumnCount() {
			return(TOTAL_COLUMNS); 
	    }

		public String[] getColumnChoices(int col) {
			// Only the method column offers choices; every other column returns an empty array.
			if (col == METHOD_COLUMN) {
				return methodChoices;
			} 
			else {
			    return new String[0];
			}
	    }
    } // Class MethodTableModel
	

    /**
     * Accepts only objects the delegate filter passes for type "Table", and turns away the keys
     * table itself with a reason.
     */
    private class cSelectorFilter implements ISelectorFeedbackFilter
    {
        ISimpleObjectFilter m_delegateFilter = ObjectSelectorFilterFactory.createObjectFilter( new String[]{ "Table" } );

        public boolean accept(SimpleObject simpleObject)
        {
            if ( m_delegateFilter.accept(simpleObject) )
            {
                return ( !isSameTable(simpleObject) );
            }
            return( false );
        }

        public String getReasonForRejection(SimpleObject simpleObj)
        {
            if ( isSameTable(simpleObj) )
            {
                // Only the same-table case gives a reason; any other rejection returns null.
                return( bundle.getString("NewForeignKeysWizard.SameTable.txt") );
            }
            return( null );
        }

        private boolean isSameTable(SimpleObject simpleObj)
        {
            try
            {
                // The comparison uses names only, so a different table with the same name as the
                // keys table is also rejected. Two null names count as the same, and a
                // RemoteException gives false.
                String sSelectedName = simpleObj.getName();
                String sCurrName = keysTable.getName();
                if ( sSelectedName != null )
                    return( sSelectedName.equals(sCurrName) );
				else
	                return( sCurrName == null );
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            return false;
        }
    }

} // Class NewForeignKeysWizard
