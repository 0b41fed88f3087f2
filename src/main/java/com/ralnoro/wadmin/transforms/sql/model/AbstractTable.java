/*
 * Wraps a metadata DataTable as a table node in an SQL builder model, holding its alias, its
 * column wrappers, a table-options string, its parent clause and its parent query. moveDataToModel
 * rebuilds the column wrappers from metadata, and moveDataToStore writes alias and columns back.
 * Both then run syncQueryTableColumns, which prunes alias query-table columns that have no
 * counterpart in the DataTable. The code-generation helpers ask the table's PhysicalTableCG for
 * names, locations and access paths. Metadata errors are printed in silent mode and shown in a
 * dialog otherwise, and remote errors go to Workspace. setSQLModel must run before any call that
 * fires change events or touches the undo pool.
 */
package com.ralnoro.wadmin.transforms.sql.model;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.codegen.DBMSSTORE;
import com.ralnoro.codegen.Loader;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.QueryTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.pfd.PFDUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTable implements TableInterface, SQLObjectInterface {

	public static final String ALIASCHANGED = "AliasChanged";
	protected DataTable m_table;
	protected TableAlias m_alias;
	protected SQLModel m_model;
	protected String m_options;
	private Query m_parentQuery;
    private ClauseInterface m_parent;
	/**
	 * TableColumn wrappers, rebuilt by moveDataToModel with one entry per Column of m_table, in
	 * the table's column order.
	 */
	protected List m_columns;

    protected static final String PROPERTY_NAME_ADDITIONAL_OPTIONS = "AdditionalOptions";

    private static final WAdminResource bundle = WAdminResource.getBundle(AbstractTable.class);
   	
	public AbstractTable(DataTable table) {
		m_table = table;
		// Starting from an empty string lets setOptions compare with equals and hasTableOptions
		// trim without a null check.
		m_options = ""; //$NON-NLS-1$
		m_columns = new ArrayList();
	}

	@Override
	public DataTable getDataTable() {
		return m_table;
	}

	/**
	 * The first call creates the TableAlias and pushes it to metadata, and later calls only rename
	 * it. Either way, a query table that already has columns is pruned, while an empty one is
	 * filled by writing the whole table to the store.
	 */
	public void setAlias(String alias) {
		if (m_alias == null)
		{
			m_alias = new TableAlias(m_table, alias);
			m_alias.setParent(this);
			try {
				// go through to the SQLBuilder model and move
				// data over to the metadata model
				m_alias.moveDataToModel();
				QueryTable qTable = m_alias.getQueryTable();
				List qCols = qTable.getColumns();
				// moveDataToStore also ends with a prune, so both branches leave the query table
				// matching the DataTable's columns.
				if (!qCols.isEmpty()) {
					syncQueryTableColumns();
				} else {
					moveDataToStore();
				}
				 
			} catch (MdException me) {
				// In silent mode the metadata error is only printed, so batch callers are not
				// blocked by a dialog.
				if (getSQLModel().isSilentModeEnabled()) {
					System.out.print(me.getLocalizedMessage());
				} else {
					MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
				}
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
		else //Alias exists -- so use it
		{
			// Renaming to the current name returns at once, with no metadata traffic.
			if (m_alias.getAliasName().equals(alias))
				return;
			m_alias.setAliasName(alias);
			try {
				QueryTable qTable = m_alias.getQueryTable();
				List qCols = qTable.getColumns();
				if (!qCols.isEmpty()) {
					// drop query table columns that no longer exist in the table
					syncQueryTableColumns();
				} else {
					moveDataToStore();
				}
			} catch (MdException me) {
				if (getSQLModel().isSilentModeEnabled()) {
					System.out.print(me.getLocalizedMessage());
				} else {
					MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
				}
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
	}

	public void setTableAlias(TableAlias alias)
	{
		m_alias = alias;
		m_alias.setParent(this);
	}

	public boolean isAliased() {
		// An alias object whose name is empty counts as not aliased, so getAlias then returns an
		// empty string.
		return m_alias != null && !"".equals(m_alias.getAliasName());
	}

	public String getAlias()
	{
		if (!isAliased()) {
			return ""; //$NON-NLS-1$
		}
		return m_alias.getAliasName();
	}
	
	public TableAlias getTableAlias() {
		return m_alias;		
	}	
	

	public QueryTable getQueryTable() {
		QueryTable qTable = null;
		if ( m_alias != null )
			qTable = m_alias.getQueryTable();

		return qTable;
	}
	
	public List getTableColumns() {
		return m_columns;		
	}
	
	public void setSQLModel(SQLModel model) {
		m_model = model;
	}
	
	@Override
	public SQLModel getSQLModel() {
		return m_model;
	}
	
    public void setParent(ClauseInterface parent) {
		// Detaches from the old parent before switching: a From or Join drops this as a source,
		// and a CreateSelect drops its target table. The same-parent check stops a table from
		// being removed from the clause it stays in.
		if (this.m_parent == parent) return;
		
		if (m_parent instanceof From) {
			((From)m_parent).removeSource((SourceTableInterface)this);
		} else if (m_parent instanceof Join) {
			((Join)m_parent).removeSource((SourceTableInterface)this);
		} else if (m_parent instanceof CreateSelect) {
			((CreateSelect)m_parent).removeTargetTable();			
		}		
		this.m_parent = parent;	
    	
    }

    /**
     * Changes only the parent pointer, leaving the old parent's source or target state untouched.
     */
    protected void setParentNoRemove(ClauseInterface parent) {
		if (this.m_parent == parent) return;
		
		this.m_parent = parent;	
    }
    
    @Override
    public ClauseInterface getParent() {
    	return  m_parent;
    }
    
	@Override
	public void setOptions(String options) {
		// Unchanged options fire no OptionsChanged event; firing needs m_model to be set.
		if ( m_options.equals(options) )
			return;
		m_options = options;
		m_model.fireChangeEvent(this, "OptionsChanged");
	}	

	public void addTableColumn(TableColumn column) {
		if (column == null) 
			return;
		column.setParent(this);
		m_columns.add(column);
		// Adding a column takes it out of the model's undo pool, so a column brought back after
		// undoableRemoveTableColumn is no longer held there.
		m_model.removeUndoableObject(column);
	}
	
	public void addTableColumn(int index, TableColumn column) {
		if (column == null) 
			return;
		column.setParent(this);
		m_columns.add(index, column);
		m_model.removeUndoableObject(column);
	}

	/**
	 * newIndex applies to the list after removal: moving index 0 to 2 in [A,B,C] gives [B,C,A].
	 */
	public void moveTableColumn(int oldIndex, int newIndex) {
		TableColumn column = (TableColumn)(m_columns.remove(oldIndex));
		m_columns.add(newIndex, column);
	}
	
	/**
	 * Permanent removal: clears result mappings that use the column in the parent query's own
	 * parent query, then drops and disposes it.
	 */
	public void removeTableColumn(TableColumn column) {
		int index = m_columns.indexOf(column);
        removeSourceMapping(m_parentQuery.getParentQuery(), column);
		m_columns.remove(index);
		column.dispose();
		column = null;
	}
	
	
	/**
	 * Clears every result mapping in the given query that points at one of this table's columns.
	 */
	public void cleanSourceMappings(Query query)
	{
		int size = m_columns.size();
	    for (int i = 0; i < size; i++) {
	        removeSourceMapping(query, (TableColumn) (m_columns.get(i)));
	    }
	}
	
	private void removeSourceMapping(Query query, TableColumn column) {
	    
		// A null query or a query with no SELECT clause has nothing to clear.
		if (query != null) {
	        SelectResults sResults = (SelectResults) query.getClause(ClauseType.SELECT);
	        if (sResults != null) {
	            sResults.removeSourceFromResultMappings(column);
	        }
	    }
	}
	
	
	/**
	 * Unlike removeTableColumn, the column is detached and handed to the model's undo pool instead
	 * of being disposed, so it can be added back later.
	 */
	public void undoableRemoveTableColumn(TableColumn column) {
		int index = m_columns.indexOf(column);
		m_columns.remove(index);
		column.setParent(null);
		getSQLModel().addUndoableObject(column);
	}
	
	/**
	 * This index form disposes the column without clearing any result mappings.
	 */
	public void removeTableColumn(int index) {
		TableColumn column = (TableColumn)m_columns.get(index);
		m_columns.remove(index);
		column.dispose();
		column = null;
	}

	public void undoableRemoveTableColumn(int index) {
		TableColumn column = (TableColumn)m_columns.get(index);
		m_columns.remove(index);
		column.setParent(null);
		getSQLModel().addUndoableObject(column);
	}
	@Override
	public String getOptions() {
		return m_options;
	}
	
	public String getUnderlyingTableName(CodegenRequest cgReq) {
		return getDataTableName(cgReq);
	}
	
	/**
	 * Name without a codegen request: the SAS table name for a physical table, otherwise the table
	 * name, or an empty string after a remote failure.
	 */
	public String getUnderlyingTableName() {
        try {
            if (m_table instanceof PhysicalTable)
                return ((PhysicalTable)m_table).getSASTableName();
            else
                return m_table.getTableName();
        } catch ( RemoteException ex ) {
            Workspace.handleRemoteException( ex );
            return "";
        }
	}

	/**
	 * The alias loads first so that a missing m_table can be taken from it. If there is still no
	 * table, the alias is disposed and m_columns is left as it was.
	 */
	public void moveDataToModel() throws MdException, RemoteException {
		if (m_alias != null)
			m_alias.moveDataToModel();
		if (m_table == null) {
			m_table = m_alias.getDataTable();
		}
		if ( m_table == null ) { //table not found
			m_alias.dispose();
			return;
		}
		// Clearing before the rebuild keeps repeated loads from duplicating wrappers.
		m_columns.clear(); //remove from model
		//now traverse  thru associations and plug in table columns and
		//descend further down the line
		AssociationList columns = m_table.getColumns();
		for (int i = 0; i < columns.size(); i++) {
            Column column = (Column) columns.get(i);
			TableColumn qCol = new TableColumn(column, this);
			qCol.moveDataToModel();
			m_columns.add(qCol);
		}
		if (m_alias != null)
			syncQueryTableColumns();
	}

	public void moveDataToStore() throws MdException, RemoteException {
		// The alias is written first so its QueryTable exists before the columns are stored and
		// the prune runs.
		if (m_alias != null)
			m_alias.moveDataToStore();
		
		for (int i = 0; i < m_columns.size(); i++) {
			TableColumn qCol = (TableColumn)m_columns.get(i);
			qCol.moveDataToStore();
		}
		// remove any extraneous query table columns	
		syncQueryTableColumns();
	}
	
	/**
	 * This method removes any columns from the QueryTable that did not exist
	 * as a Column of the DataTable.
	 * @throws MdException
	 * @throws RemoteException
	 */
	private void syncQueryTableColumns() throws MdException, RemoteException{
		// Does nothing unless both the table and the alias exist.
		if ((m_table != null) && (m_alias != null)){
			QueryTable qTable = m_alias.getQueryTable();
			
			// Writing the alias to the store creates its QueryTable when it has none yet.
			if ( qTable == null ) {
				m_alias.moveDataToStore();
				qTable = m_alias.getQueryTable();
			}
			
			MdObjectStore store = (MdObjectStore) qTable.getObjectStore();
			List columnList =  m_table.getColumns();

			int size = columnList.size();
			List foundList = new ArrayList();
			for ( int i = 0; i < size; i ++) {
				boolean found = false;
				Column col = (Column) columnList.get(i);
				String sasColumnName = col.getSASColumnName();
				List qColumns = qTable.getColumns();
				Column foundQColumn = null;
					
				int qSize = qColumns.size();
				for (int j = 0; j < qSize; j++) {
					Column qColumn = (Column)qColumns.get(j);
					// Columns match by SAS column name, ignoring case, and the first match wins.
					// For table columns ID and Name and query-table columns id and AGE, only id is
					// kept.
					if (qColumn.getSASColumnName().equalsIgnoreCase(sasColumnName)) {
						foundQColumn = qColumn;
						found = true;
						break;
					}
				}
				if (found)
					foundList.add(foundQColumn);
				}

				List deleteColumns = new ArrayList();
				// Second pass: every query-table column not matched above is removed from the
				// store in a single call.
				List qColumns = qTable.getColumns();
				int qSize = qColumns.size();
				for (int i = 0; i < qSize; i++) {
					if (!(foundList.contains(qColumns.get(i))))
						deleteColumns.add(qColumns.get(i));
				}
				store.removeObjectsFromStore(deleteColumns);
		}
	}
	
		
	public void appendClauseCode(CodegenRequest cgReq) {
		// Emits the codegen table name, which is an empty string for tables that are not physical.
		cgReq.addSourceCode(this.getDataTableName(cgReq));		
	}	
    /**
     * Returns the SAS table name for a physical table, otherwise the table name.
     */
	@Override
	public  String getDataTableName() {
		try {
			String tableName = "";
			if (m_table != null) {
				if (m_table instanceof PhysicalTable) {
					tableName = ((PhysicalTable)m_table).getSASTableName();
										
				} else
					tableName = m_table.getTableName();
			}
			return tableName;
		} catch ( RemoteException rme ) {
			Workspace.handleRemoteException( rme );
			return "";
		}
	}
	
	/**
	 * Only a PhysicalTable gets a name, from its codegen class with the pass-through flag of the
	 * model. Other tables and failed lookups yield an empty string.
	 */
	public String getDataTableName(CodegenRequest cgReq) {
		//Here get the data location and name from the SAS/ACCESS engine
		String tableName = "";
		if (m_table instanceof PhysicalTable) {
			try {
				PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(m_table);
				tableName = tableCG.getTableName(cgReq, true, getSQLModel().isPassThrough()); 	
			} catch (MdException exc) {
				if (getSQLModel().isSilentModeEnabled()) {
					System.out.print(exc.getLocalizedMessage());
				} else {
					MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
				}		
			} catch(RemoteException re) {
				Workspace.handleRemoteException( re );
			} 		
		}
		return tableName;
	}
	
	public  String  getDataTableLocation(CodegenRequest cgReq, boolean passthru) {
		// Defaults to a quoted location.
		return getDataTableLocation(cgReq, passthru, true);		
	}
	
     public  String  getDataTableLocation(CodegenRequest cgReq, boolean passthru,  boolean quotes)
	{
		try {
			//Here get the data location alone -- for paths used by pt
			String tableLocation = "";
			
			// Only physical tables have a location. Once it is fetched, a generated work library
			// may be removed from the table's store.
			if ( m_table instanceof PhysicalTable ) {
				MdObjectStore store = (MdObjectStore)m_table.getObjectStore();
				try {
					PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(m_table);
					tableLocation = tableCG.getDataLocation(cgReq, passthru,  quotes);
					deleteWorkLibrary( cgReq, store);
				}
				catch (MdException exc) {
					if (getSQLModel().isSilentModeEnabled()) {
						System.out.print(exc.getLocalizedMessage());
					} else {
						MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
					}		
				}  catch(RemoteException re) {
					Workspace.handleRemoteException( re );
				} 	
			}
	
			return tableLocation;
		} catch ( RemoteException ex ) {
			// Catches a remote failure from getObjectStore, outside the inner try.
			Workspace.handleRemoteException( ex );
			return "";
		}
	}
	
	/**
	 * Acts only for a WorkTable whose package is a SASLibrary with libref exactly "work"
	 * (case-sensitive) and preassigned flag 1, when the library is new and the model generates
	 * code for itself only. The library is then dropped from the request cache and from the store.
	 */
	protected  void  deleteWorkLibrary( CodegenRequest cgReq, MdObjectStore store ) throws MdException, RemoteException
	{
		// delete the preassigned "work" library to clean up
		if (m_table instanceof WorkTable &&
			m_table.getTablePackage()!=null  &&
			m_table.getTablePackage() instanceof SASLibrary) {
			SASLibrary lib = (SASLibrary)m_table.getTablePackage();
			if (lib.getLibref().equals("work") && lib.getIsPreassigned()==1 &&
				lib.isNewObject() && getSQLModel().isCodeGenSelfOnly())  {
						cgReq.removeObjectFromCache(lib);
						store.removeObjectFromStore(lib,null);					
					}			
		}
	}


	public void genAccessPath( CodegenRequest cgReq )
	{
		try {
			if ( m_table != null && m_table instanceof PhysicalTable)  {
				// The temporary store is created before the inner try so the finally block can
				// always clean it up and dispose it.
				MdObjectStore newStore = Workspace.getMdFactory().createObjectStore(null, "SQL Libname generation store");
				try {
					// Generation works on a copy of the table in the temporary store, with the
					// target classifier maps carried over, so the original's store is not used for
					// it.
					PhysicalTable tempTable = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(newStore,m_table.getObjectStore(), m_table);
					tempTable.setTargetClassifierMaps(m_table.getTargetClassifierMaps());		
					PhysicalTableCG tableCG = (PhysicalTableCG)CodeGenUtil.getCodeGenClass(tempTable);
					tableCG.accessPath(cgReq, true); 	
				} catch (MdException exc) {
					if (getSQLModel().isSilentModeEnabled()) {
						System.out.print(exc.getLocalizedMessage());
					} else { 
						// Outside silent mode, a metadata error is shown only when the request is
						// set to throw exceptions, and is otherwise dropped.
						if (cgReq.isThrowingExceptions()) {
							MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
						}
					}
				}  catch(RemoteException re) {
					Workspace.handleRemoteException( re );
				} finally {
					try {
						// delete the preassigned "work" library to clean up
						deleteWorkLibrary(cgReq, newStore);
					} catch (MdException exc) {
						if (getSQLModel().isSilentModeEnabled()) {
							System.out.print(exc.getLocalizedMessage());
						} else { 
							if (cgReq.isThrowingExceptions()) {
								MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
							}
						}
					} catch(RemoteException re) {
						Workspace.handleRemoteException( re );
					}
					// Disposes the temporary store whether or not generation succeeded.
					if (newStore != null) {
						newStore.dispose();
					}
				}
			}
		} catch ( RemoteException ex ) {
			Workspace.handleRemoteException( ex );
		}
	}
	
	@Override
	public String toString() {
		return getDataTableName();
	}

	public Query getParentQuery() {
		return m_parentQuery;
	}
	
	public void setParentQuery(Query parentQuery) {
		m_parentQuery = parentQuery;
	}
	

	@Override
	public boolean hasTableOptions() {
		// Options made only of whitespace count as no options.
		if ( m_options.trim().length() > 0 ) {
			return true;
		} else {
			return false;
		}	
	}
	
	@Override
	public boolean isTableAView() {
		// Starting from true means a failed lookup reports a physical table as a view.
		// Non-physical tables are never views.
		boolean isView = true;
		if ( m_table instanceof PhysicalTable ) {
			try {
				isView = PFDUtil.isTableView( (PhysicalTable)m_table );
			}
			catch ( MdException exc ) {
				if ( this.getSQLModel().isSilentModeEnabled() ) {
					System.out.print( exc.getLocalizedMessage() );
				}
				else {
					MessageUtil.displayMetadataExceptionMessage( exc, "Accessing" );
				}		 
			} 
			catch ( RemoteException re ) {
				Workspace.handleRemoteException( re );
			}
		}
		else { // Not a physical table - treat it as not a view
			isView = false;
		}

		return isView;
	}
	
	//Subclasses for DBMSs that support changing to a view return true
	@Override
	public boolean isChangeViewSupported() {
		return false;
	}


	@Override
	public void setIsTableAView( boolean isView ) {
		if ( m_table instanceof PhysicalTable ) {
			// If the lookup fails, the original value stays true, so a request to make the table a
			// view is then treated as no change.
			boolean origViewValue = true;
			try {
				origViewValue = PFDUtil.isTableView( (PhysicalTable) m_table );
			}
			catch ( MdException exc ) {
				if ( this.getSQLModel().isSilentModeEnabled() ) {
					System.out.print( exc.getLocalizedMessage() );
				}
				else {
					MessageUtil.displayMetadataExceptionMessage( exc, "Accessing" );
				}		 
			} 
			catch ( RemoteException re ) {
				Workspace.handleRemoteException( re );
			}
			
			if ( origViewValue == isView ) { // No Change this return
				return;
			}
			
			// The member type is written and MemberTypeChanged fired only when the value really
			// changes.
			PFDUtil.setTableMemberType( (PhysicalTable) m_table, isView );
			m_model.fireChangeEvent(this,"MemberTypeChanged");
		}
	}

	/**
	 * Matches by the Column's FQID and skips wrappers without a Column. Returns null when nothing
	 * matches or a remote call fails.
	 */
	public TableColumn findTableColumn(Column col){
		try {
			int size = m_columns.size();
			for (int i = 0; i < size; i++) {
				TableColumn tCol = (TableColumn)m_columns.get(i);
				Column lCol = tCol.getColumn();
				if ((lCol != null) && (lCol.getFQID().equals(col.getFQID()))){
					return tCol;
				}
			}
			return null;
		} catch ( RemoteException rme ) {
			Workspace.handleRemoteException( rme );
			return null;
		}
	
	 }

	@Override
	public String getDisplayTableName()
	{
		try {
			String sMetadataName = getDataTable().getName();
			String sTableName;
			// The alias is shown when set, otherwise the underlying table name, formatted with the
			// metadata name through the resource bundle.
			if(isAliased())
				sTableName = getAlias();
			else
				sTableName = getUnderlyingTableName();
				
			return bundle.formatString("AbstractTable.DisplayTableName.name.txt",
					   sMetadataName, sTableName);
		} catch ( RemoteException ex ) {
			Workspace.handleRemoteException( ex );
			return "";
		}
	}
	
	@Override
	public DBMSSTORE getDBMSStore(CodegenRequest cgReq) {
		DBMSSTORE tableCG =  null;
    	try {
    		// Expects the data table to be a PhysicalTable. A metadata or remote failure leaves
    		// the result null.
    		tableCG =  new Loader(cgReq, (PhysicalTable)this.getDataTable()).getDBMSSTORE();    		 
    	} catch (MdException exc) {
			if (getSQLModel().isSilentModeEnabled()) {
				System.out.print(exc.getLocalizedMessage());
			} else {
				MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
			}
		}  catch(RemoteException re) {
			Workspace.handleRemoteException( re );
		}
		return tableCG;
	}
}
