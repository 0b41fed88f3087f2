/*
 * Reads the index, primary or unique key, and foreign key definitions of tables in a library and
 * turns them into metadata objects attached to the tables being defined. Each method builds a PROC
 * SQL query over the SAS dictionary views in the shared sqlSBuffer, submits it so the rows land in
 * a WORK table, and reads that table back as a result set. The index and key methods work on the
 * single current table (tableTrimName, newTable, newColumnNames). The foreign-key method walks
 * every table in newTables and finds parent tables by name in newTablesNames. Bad rows are logged,
 * flagged and skipped; app-server exceptions are rethrown by the index and key methods but only
 * logged by the foreign-key method.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Wizard page to collect metadata on multiple SAS tables.
 */
public class DefineTablesWizardSASTab extends DefineTablesWizardTab {
	// Bundle
	private static WAdminResource bundle = WAdminResource
			.getBundle(DefineTablesWizardSASTab.class);

	/**
	 * Name of the unique constraint that the current foreign key references, read from
	 * dictionary.referential_constraints; it is a field, so it keeps its value from one constraint
	 * to the next.
	 */
	private String uniqueConsName;
	
	/**
	 * Parent table name for the current foreign key, taken from the first row of WORK._PKtableCols
	 * and reset to empty before each constraint.
	 */
	private String primaryTableName;
	
	/**
	 * Scratch value holding the parent-side column name; it is overwritten while reading rows and
	 * again while pairing columns.
	 */
	private String primaryColumnName;
	
	/**
	 * Scratch value holding the foreign-side column name; it is overwritten the same way as
	 * primaryColumnName.
	 */
	private String foreignColumnName;
	
	/**
	 * Default constructor.
	 */
	public DefineTablesWizardSASTab() {
		super();
		this.setHelpTopic("define_tables_win");
	}

	/** Create index metadata. */
	@Override
	@SuppressWarnings("deprecation")
	protected void createIndexMetadata() 
	throws WsAppServerCodeException, WsAppServerFailException
	{
		// Reset first so a failure recorded for an earlier table does not carry over to this one.
		m_IndexError = false;
		// Indexes are read only for members of type DATA, and the step is gated by the
		// CREATEINDEXES wizard setting.
		if (m_memType.equalsIgnoreCase("DATA")
				&& myParent.getWizardData("CREATEINDEXES") != "FALSE") {
			sqlSBuffer = new StringBuffer();
			sqlSBuffer.append("PROC SQL; ");
			sqlSBuffer.append("CREATE TABLE work._Indexes AS \n");
			// Returns one row per indexed column; the loop below reads NAME, INDXNAME, NOMISS and
			// UNIQUE by position 1, 2, 5 and 6.
			sqlSBuffer
					.append("Select NAME, INDXNAME, IDXUSAGE, INDXPOS, NOMISS, UNIQUE from dictionary.indexes where libname=\"");
			// Dictionary views store library and member names in uppercase, so both values are
			// uppercased to match.
			sqlSBuffer.append(strLibRef.toUpperCase());
			sqlSBuffer.append("\"\n and memname=\"");
			sqlSBuffer.append(tableTrimName.toUpperCase());
			sqlSBuffer.append("\"; quit;");

			MVAResultSet myIndexList;
			try {
				// The submit must succeed before WORK._Indexes can be read; either failure sets
				// the flags and is rethrown, so no index metadata is built.
				myAppServer.submitSASCode(sqlSBuffer.toString());
				myIndexList = myAppServer.getTable("WORK", "_Indexes", null,
						null, null);
			} catch (WsAppServerCodeException codeExcp) {
				m_AppServerException = true;
				m_IndexError = true;
				Workspace.getDefaultLogger().error("WsAppServerCodeException",
						codeExcp);
				throw codeExcp;
			} catch (WsAppServerFailException codeExcp) {
				m_AppServerException = true;
				m_IndexError = true;
				Workspace.getDefaultLogger().error("WsAppServerFailException",
						codeExcp);
				throw codeExcp;
			}
			// Holds index names in the order each first had a column attached; that position is
			// then used directly in newTable.getIndexes(), so the two lists are assumed to line
			// up.
			List newIndexNames = new ArrayList();
			Index newIndex;
			String indexName;
			String colName;
			String noMiss;
			String unique;
			String storedIndexName;
			// Index name of the previous row. A new Index is created whenever the name changes,
			// e.g. rows (A, IDX1), (B, IDX1), (C, IDX2) create IDX1 at A, reuse it at B and create
			// IDX2 at C.
			storedIndexName = "";

			try {
				while (myIndexList.next()) {
					String msg;
					colName = myIndexList.getString(1).trim();
					// A row with a blank column name is logged and skipped; the flag is set but
					// the remaining rows are still read.
					if (colName.length() < 1) {
						m_IndexError = true;
						msg = bundle.formatString(
								"DefineTablesWizardTab.IndxBlankCol.fmt.txt",
								tableTrimName);
						Workspace.getDefaultLogger().debug(msg);
						addLogLine(msg, 6, "ERROR:");
						continue;
					}
					indexName = myIndexList.getString(2).trim();
					if (indexName.length() < 1) {
						m_IndexError = true;
						msg = bundle.formatString(
								"DefineTablesWizardTab.IndxNameBlank.fmt.txt",
								tableTrimName);
						Workspace.getDefaultLogger().debug(msg);
						addLogLine(msg, 6, "ERROR:");
						continue;
					}
					// Only the value YES sets the NoMiss or Unique flag to 1; any other value
					// leaves the new Index unchanged.
					noMiss = myIndexList.getString(5).trim();
					unique = myIndexList.getString(6).trim();
					try {
						if (!indexName.trim().equals(storedIndexName)) {
							newIndex = (Index) Workspace
									.getMdFactory()
									.createComplexMetadataObject(store,
											indexName, "Index", strID);
							newIndex.setOwningPhysicalTable(newTable);
							newIndex.setIndexName(indexName);
							if (noMiss.equalsIgnoreCase("YES")) {
								newIndex.setIsNoMiss(1);
							}
							if (unique.equalsIgnoreCase("YES")) {
								newIndex.setIsUnique(1);
							}
							storedIndexName = indexName;
						} else {
							// A repeated name is found by its position in newIndexNames. If the
							// first row of an index failed its column lookup, the name was never
							// added, so every later row of that index is logged as a bad index
							// name.
							int indexLoc = newIndexNames.indexOf(indexName);
							if (indexLoc < 0) {
								m_IndexError = true;
								msg = bundle
										.formatString(
												"DefineTablesWizardTab.IndxNameBad.fmt.txt",
												indexName, tableTrimName);
								Workspace.getDefaultLogger().debug(msg);
								addLogLine(msg, 6, "ERROR:");
								continue;
							}
							newIndex = (Index) newTable.getIndexes().elementAt(
									indexLoc);
						}
						// Column position comes from newColumnNames and is used as the position in
						// newTable.getColumns(), so both lists must be in the same order.
						int columnIndex = newColumnNames.indexOf(colName);
						if (columnIndex < 0) {
							m_IndexError = true;
							msg = bundle.formatString(
									"DefineTablesWizardTab.IndxBadCol.fmt.txt",
									colName, tableTrimName);
							Workspace.getDefaultLogger().debug(msg);
							addLogLine(msg, 6, "ERROR:");
							continue;
						}
						Column column = (Column) newTable.getColumns()
								.elementAt(columnIndex);
						newIndex.getColumns().add(column);
						// The name is recorded only once, and only after a column was really
						// attached, which keeps positions in step with the table's index list.
						if (!newIndexNames.contains(indexName)) {
							newIndexNames.add(indexName);
						}
					} catch (MdException e) {
						msg = bundle.formatString(
								"DefineTablesWizardTab.IndexExcp.fmt.txt",
								tableTrimName);
						Workspace.getDefaultLogger().debug(msg);
						Workspace.getDefaultLogger().debug(
								e.getLocalizedMessage());
						addLogLine(msg, 6, "ERROR:");
						addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
						m_nonSASerror = true;
						fDone = false;
						m_IndexError = true;
					} catch (RemoteException re) {
						Workspace.handleRemoteException(re);
					}
				}
				// The result set is closed only when the whole loop runs without an SQLException.
				myIndexList.close();
			} catch (SQLException se) {
				String msg = bundle.formatString(
						"DefineTablesWizardTab.IndexExcp.fmt.txt",
						tableTrimName);
				Workspace.getDefaultLogger().debug(msg);
				Workspace.getDefaultLogger().debug(se.getLocalizedMessage());
				addLogLine(msg, 6, "ERROR:");
				addLogLine(se.getLocalizedMessage(), 6, "ERROR:");
				m_nonSASerror = true;
				m_IndexError = true;
			}
		}
	}

	/** Creates metadata on the physical table's primary key. */
	@Override
	@SuppressWarnings("deprecation")
	protected void createPrimaryKeyMetadata() 
	throws WsAppServerCodeException, WsAppServerFailException
	{
		// Reset first so a failure recorded for an earlier table does not carry over to this one.
		m_PrimaryKeyError = false;
		MVAResultSet constraintsGeneral;
		MVAResultSet consColumnsList;
		sqlSBuffer = new StringBuffer();
		sqlSBuffer.append("PROC SQL; ");
		sqlSBuffer.append("CREATE TABLE work._PrimaryKeys AS \n");
		// Lists the PRIMARY, NOT NULL and UNIQUE constraints of the current table; each row then
		// drives a second query for that constraint's columns.
		sqlSBuffer
				.append("Select constraint_name, constraint_type from dictionary.table_constraints where table_catalog=\"");
		sqlSBuffer.append(strLibRef.toUpperCase());
		sqlSBuffer.append("\"\n and table_name=\"");
		sqlSBuffer.append(tableTrimName.toUpperCase());
		sqlSBuffer.append("\" and constraint_type in(\"PRIMARY\", \"NOT NULL\", \"UNIQUE\");\n");
		sqlSBuffer.append(" quit;");
		try {
			myAppServer.submitSASCode(sqlSBuffer.toString());
			constraintsGeneral = myAppServer.getTable("WORK", "_PrimaryKeys",
					null, null, null);
			while (constraintsGeneral.next()) {
				String keyType;
				String generalConsName = constraintsGeneral.getString(1).trim();
				keyType = constraintsGeneral.getString(2).trim();
				// WORK._PrimaryKeyCols is rebuilt for every constraint, so it is fully read before
				// the outer loop moves on.
				sqlSBuffer = new StringBuffer();
				sqlSBuffer.append("PROC SQL; ");
				sqlSBuffer.append("CREATE TABLE work._PrimaryKeyCols AS \n");
				sqlSBuffer
						.append("Select column_name from dictionary.constraint_column_usage where table_catalog=\"");
				sqlSBuffer.append(strLibRef.toUpperCase());
				sqlSBuffer.append("\" and table_name=\"");
				sqlSBuffer.append(tableTrimName.toUpperCase());
				sqlSBuffer.append("\" and constraint_name=\"");
				// The constraint name is passed exactly as the dictionary returned it, without
				// uppercasing.
				sqlSBuffer.append(generalConsName);
				sqlSBuffer.append("\";");
				sqlSBuffer.append(" quit;");
				myAppServer.submitSASCode(sqlSBuffer.toString());
				consColumnsList = myAppServer.getTable("WORK",
						"_PrimaryKeyCols", null, null, null);
				UniqueKey newKey;
				try {
					// NOT NULL constraints produce no key and leave newKey null; their columns are
					// still checked and logged, but nothing is attached to them.
					if (!keyType.equalsIgnoreCase("NOT NULL")) {
						StringBuffer primaryKeyName = new StringBuffer();
						// The key name is the table name, a dot, then the default primary-key or
						// unique-key text from the bundle.
						primaryKeyName.append(tableTrimName).append(".");
						if (keyType.equalsIgnoreCase("PRIMARY")) {
							primaryKeyName.append(bundle
									.getString("Common.DefaultPrimaryKey.txt"));
						} else if (keyType.equalsIgnoreCase("UNIQUE")) {
							primaryKeyName.append(bundle
									.getString("Common.DefaultUniqueKey.txt"));
						}
						newKey = (UniqueKey) Workspace.getMdFactory()
								.createComplexMetadataObject(store,
										primaryKeyName.toString(),
										"UniqueKey",
										strID);
						// Only PRIMARY constraints are marked primary; UNIQUE ones keep the
						// default.
						if (keyType.equalsIgnoreCase("PRIMARY")) {
							newKey.setIsPrimary(1);
						}
						// The key joins the table's unique keys before any column is attached, so
						// it stays on the table even if none of its columns resolve.
						newTable.getUniqueKeys().addElement(newKey);
					} else {
						newKey = null;
					}
					String msg;
					while (consColumnsList.next()) {
						String colName = consColumnsList.getString(1).trim();
						if (colName.length() < 1) {
							m_PrimaryKeyError = true;
							msg = bundle.formatString("DefineTablesWizardTab.PKBlankCol.fmt.txt", tableTrimName);
							Workspace.getDefaultLogger().debug(msg);
							addLogLine(msg, 6, "ERROR:");
							continue;
						}
						int columnIndex = newColumnNames.indexOf(colName);
						if (columnIndex < 0) {
							m_PrimaryKeyError = true;
							msg = bundle.formatString("DefineTablesWizardTab.PKBadCol.fmt.txt", colName, tableTrimName);
							Workspace.getDefaultLogger().debug(msg);
							addLogLine(msg, 6, "ERROR:");
							continue;
						}
						Column column = (Column) newTable.getColumns()
								.elementAt(columnIndex);
						// Guards against the null newKey left for NOT NULL constraints.
						if (!keyType.equalsIgnoreCase("NOT NULL")) {
							newKey.getKeyedColumns().add(column);
						}
					}
					consColumnsList.close();
				} catch (MdException e) {
					String msg = bundle.formatString(
							"DefineTablesWizardTab.PKExcp.fmt.txt",
							tableTrimName);
					Workspace.getDefaultLogger().debug(msg);
					Workspace.getDefaultLogger().debug(e.getLocalizedMessage());
					addLogLine(msg, 6, "ERROR:");
					addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
					m_nonSASerror = true;
					m_PrimaryKeyError = true;
					fDone = false;
				} catch (RemoteException re) {
					Workspace.handleRemoteException(re);
				}
			}
			constraintsGeneral.close();
		} catch (SQLException se) {
			String msg = bundle.formatString(
					"DefineTablesWizardTab.PKExcp.fmt.txt", tableTrimName);
			Workspace.getDefaultLogger().debug(msg);
			Workspace.getDefaultLogger().debug(se.getLocalizedMessage());
			addLogLine(msg, 6, "ERROR:");
			addLogLine(se.getLocalizedMessage(), 6, "ERROR:");
			m_nonSASerror = true;
			m_PrimaryKeyError = true;
		} catch (WsAppServerCodeException codeExcp) {
			m_AppServerException = true;
			m_PrimaryKeyError = true;
			Workspace.getDefaultLogger().error("WsAppServerCodeException",
					codeExcp);
			throw codeExcp;
		} catch (WsAppServerFailException codeExcp) {
			m_AppServerException = true;
			m_PrimaryKeyError = true;
			Workspace.getDefaultLogger().error("WsAppServerFailException",
					codeExcp);
			throw codeExcp;
		}
	}

	/** Creates metadata for the physical table's foreign keys. */
	@Override
	protected void createForeignKeyMetadata() {
		try {
			// Reset once for the whole pass over all tables.
			m_ForeignKeyError = false;
			for (int i = 0; i < newTables.size(); i++) {
				// aHasColumns is indexed in step with newTables; tables without columns are
				// skipped.
				if (aHasColumns[i]) {
					PhysicalTable foreignTable = (PhysicalTable) newTables
							.get(i);
					String foreignTableName = foreignTable.getName();
					MVAResultSet myForeignKeysList;
					sqlSBuffer = new StringBuffer();
					sqlSBuffer.append("PROC SQL; ");
					sqlSBuffer.append("CREATE TABLE work._ForeignKeys AS \n");
					sqlSBuffer
							.append("Select constraint_name from dictionary.table_constraints where table_catalog=\"");
					sqlSBuffer.append(strLibRef.toUpperCase());
					sqlSBuffer.append("\"\n and table_name=\"");
					// The metadata table name is used as-is here, while strLibRef is uppercased.
					sqlSBuffer.append(foreignTableName);
					sqlSBuffer
							.append("\" and constraint_type=\"FOREIGN\";");
					sqlSBuffer.append(" quit;");
					Workspace.getDefaultLogger().debug(
							sqlSBuffer.toString());
					try {
						myAppServer.submitSASCode(sqlSBuffer.toString());
						myForeignKeysList = myAppServer.getTable("WORK",
								"_ForeignKeys", null, null, null);
						// For each FOREIGN constraint there are four steps: read its columns, find
						// the unique constraint it references, read that constraint's table and
						// columns, then build the ForeignKey and KeyAssociation objects.
						while (myForeignKeysList.next()) {
							ForeignKey newForeignKey;
							String foreignConsName = myForeignKeysList
									.getString(1).trim();
							sqlSBuffer = new StringBuffer();
							sqlSBuffer.append("PROC SQL; ");
							sqlSBuffer.append("CREATE TABLE work._ForeignKeyCols AS \n");
							sqlSBuffer.append("Select column_name from dictionary.constraint_column_usage where constraint_name=\"");
							sqlSBuffer.append(foreignConsName);
							sqlSBuffer.append("\"\n and table_catalog=\"");
							sqlSBuffer.append(strLibRef.toUpperCase());
							sqlSBuffer.append("\"\n and table_name=\"");
							sqlSBuffer.append(foreignTableName);
							sqlSBuffer.append("\";");
							sqlSBuffer.append(" quit;");
							Workspace.getDefaultLogger().debug(
									sqlSBuffer.toString());
							myAppServer.submitSASCode(sqlSBuffer.toString());
							MVAResultSet foreignColumnRS = myAppServer
									.getTable("WORK", "_ForeignKeyCols", null,
											null, null);
							Vector vctForeignColumnNames = new Vector();
							while (foreignColumnRS.next()) {
								foreignColumnName = foreignColumnRS.getString(1).trim();
								// Blank column names are logged and left out of the list, so the
								// foreign column list can end up shorter than the parent list.
								if (foreignColumnName.length() < 1) {
									m_ForeignKeyError = true;
									String msg = bundle.formatString(
											"DefineTablesWizardTab.FKBlankFKCol.fmt.txt",
											tableTrimName);
									Workspace.getDefaultLogger().debug(msg);
									addLogLine(msg, 6, "ERROR:");
									continue;
								}
								vctForeignColumnNames
										.addElement(foreignColumnRS.getString(1).trim());
							}
							foreignColumnRS.close();
							sqlSBuffer = new StringBuffer();
							sqlSBuffer.append("PROC SQL; ");
							sqlSBuffer.append("CREATE TABLE work._ParentKey AS \n");
							// referential_constraints maps the foreign constraint name to the
							// unique or primary constraint it references.
							sqlSBuffer.append("SELECT unique_constraint_name from dictionary.referential_constraints where constraint_name=\"");
							sqlSBuffer.append(foreignConsName);
							sqlSBuffer.append("\" ");
							sqlSBuffer.append(" and libname=\"");
							sqlSBuffer.append(strLibRef.toUpperCase());
							sqlSBuffer.append("\" ");
							sqlSBuffer.append(";");
							sqlSBuffer.append(" quit;");
							Workspace.getDefaultLogger().debug(
									sqlSBuffer.toString());
							myAppServer.submitSASCode(sqlSBuffer.toString());

							MVAResultSet uniqueConsRS = myAppServer.getTable(
									"WORK", "_ParentKey", null, null, null);
							// If no referenced constraint is found, the foreign key is skipped
							// without setting any error flag.
							if (!uniqueConsRS.next()) {
								uniqueConsRS.close();
								continue;
							} else {
								uniqueConsName = uniqueConsRS.getString(1).trim();
								if (uniqueConsName.length() < 1) {
									m_ForeignKeyError = true;
									String msg = bundle.formatString(
											"DefineTablesWizardSASTab.UniqueKeyNameNull.fmt.txt",
											tableTrimName);
									Workspace.getDefaultLogger().debug(msg);
									addLogLine(msg, 6, "ERROR:");
									uniqueConsRS.close();
									continue;
								}
							}
							uniqueConsRS.close();
							sqlSBuffer = new StringBuffer();
							sqlSBuffer.append("PROC SQL; ");
							sqlSBuffer.append("CREATE TABLE work._PKtableCols AS \n");
							// This query is not filtered by table name; the parent table is taken
							// from the rows it returns.
							sqlSBuffer.append("Select table_name, column_name from dictionary.constraint_column_usage where constraint_name=\"");
							sqlSBuffer.append(uniqueConsName);
							sqlSBuffer.append("\" and table_catalog=\"");
							sqlSBuffer.append(strLibRef.toUpperCase());
							sqlSBuffer.append("\"\n ;");
							sqlSBuffer.append(" quit;");

							Workspace.getDefaultLogger().debug(
									sqlSBuffer.toString());

							myAppServer.submitSASCode(sqlSBuffer.toString());

							MVAResultSet primaryInfoRS = myAppServer
									.getTable("WORK", "_PKtableCols", null, null, null);

							// There can be more than one column in a primary key
							Vector vctPrimaryColumnNames = new Vector();

							primaryTableName = "";

							while (primaryInfoRS.next()) {
								// Only the first row supplies the parent table name; later rows
								// add only their column names.
								if (primaryTableName.equals("")) {
									primaryTableName = primaryInfoRS.getString(1).trim();
								}
								if (primaryTableName.length() < 1) {
									m_ForeignKeyError = true;
									String msg = bundle.formatString(
											"DefineTablesWizardSASTab.FKBlankPtable.fmt.txt",
											tableTrimName);
									Workspace.getDefaultLogger().debug(msg);
									addLogLine(msg, 6, "ERROR:");
									primaryInfoRS.close();
									continue;
								}
								primaryColumnName = primaryInfoRS.getString(2).trim();
								if (primaryColumnName.length() < 1) {
									m_ForeignKeyError = true;
									String msg = bundle.formatString(
											"DefineTablesWizardTab.FKBlankPKCol.fmt.txt",
											tableTrimName);
									Workspace.getDefaultLogger().debug(msg);
									addLogLine(msg, 6, "ERROR:");
									primaryInfoRS.close();
									continue;
								}
								vctPrimaryColumnNames.addElement(primaryColumnName);
							}

							primaryInfoRS.close();

							// The parent table must be one of the tables defined in this run, with
							// newTablesNames in step with newTables; otherwise the constraint is
							// logged and skipped.
							int primaryTablePosition = newTablesNames
									.indexOf(primaryTableName);
							if (primaryTablePosition < 0) {
								m_ForeignKeyError = true;
								String msg = bundle.formatString(
										"DefineTablesWizardSASTab.FKmissPtable.fmt.txt",
										primaryTableName, tableTrimName);
								Workspace.getDefaultLogger().debug(msg);
								addLogLine(msg, 6, "ERROR:");
								continue;
							}
							PhysicalTable primaryTable = (PhysicalTable) newTables
									.get(primaryTablePosition);

							StringBuffer foreignKeyName = new StringBuffer();
							// The foreign key is named parent.child, e.g. CUSTOMERS.ORDERS for
							// ORDERS referencing CUSTOMERS.
							foreignKeyName.append(primaryTableName).append(".")
									.append(foreignTableName);

							newForeignKey = (ForeignKey) Workspace.getMdFactory()
									.createComplexMetadataObject(store,
											foreignKeyName.toString(),
											"ForeignKey", strID);

							newForeignKey.setTable(foreignTable);

							try {
								// The parent table's key, as returned by getPrimaryKey, becomes
								// the partner unique key.
								UniqueKey primaryKey = this
										.getPrimaryKey(primaryTable);
								newForeignKey.setPartnerUniqueKey(primaryKey);

								// Columns are paired by position. Foreign (CUST_ID, REGION)
								// against parent (ID, REGION_CD) gives the associations ID.CUST_ID
								// and REGION_CD.REGION.
								for (int j = 0; j < vctForeignColumnNames.size(); j++) {
									foreignColumnName = (String) vctForeignColumnNames.get(j);
									Column foreignKeyColumn = this.getColumn(
											foreignTable, foreignColumnName);

									primaryColumnName = (String) vctPrimaryColumnNames.get(j);
									Column primaryKeyColumn = this.getColumn(
											primaryTable, primaryColumnName);

									newForeignKey.getKeyedColumns().add(
											foreignKeyColumn);

									StringBuffer keyAssociationName = new StringBuffer();
									keyAssociationName.append(primaryColumnName)
											.append(".")
											.append(foreignColumnName);

									// Each KeyAssociation links one foreign column to its parent
									// column and is owned by the new foreign key.
									KeyAssociation newKeyAssociation = (KeyAssociation) Workspace
											.getMdFactory()
											.createComplexMetadataObject(store,
													keyAssociationName.toString(),
													"KeyAssociation", strID);

									newKeyAssociation
											.setForeignKeyColumn(foreignKeyColumn);
									newKeyAssociation
											.setUniqueKeyColumn(primaryKeyColumn);
									newKeyAssociation
											.setOwningForeignKey(newForeignKey);
								}
							} catch (MdException e) {
								fDone = false;
								m_ForeignKeyError = true;
								m_nonSASerror = true;
								String msg = bundle.formatString(
										"DefineTablesWizardSASTab.FKMdexcp.Error.txt",
										tableTrimName);
								Workspace.getDefaultLogger().debug(msg);
								Workspace.getDefaultLogger().debug(
										e.getLocalizedMessage());
								addLogLine(msg, 6, "ERROR:");
								addLogLine(e.getLocalizedMessage(), 6,
										"ERROR:");
							}
						}
						myForeignKeysList.close();
					} catch (SQLException se) {
						String msg = bundle.formatString(
								"DefineTablesWizardSASTab.FKSQLexcp.Error.txt",
								tableTrimName);
						Workspace.getDefaultLogger().debug(msg);
						Workspace.getDefaultLogger().debug(
								se.getLocalizedMessage());
						addLogLine(msg, 6, "ERROR:");
						addLogLine(se.getLocalizedMessage(), 6, "ERROR:");
						m_nonSASerror = true;
						m_ForeignKeyError = true;
					} catch (WsAppServerCodeException codeExcp) {
						m_AppServerException = true;
						m_ForeignKeyError = true;
						Workspace.getDefaultLogger().error("WsAppServerCodeException", codeExcp);
						try {
							addLogLines(myAppServer.getLog());
						} catch (WsAppServerFailException e) {
							e.printStackTrace();
						}
						continue;
					} catch (WsAppServerFailException codeExcp) {
						m_AppServerException = true;
						m_ForeignKeyError = true;
						Workspace.getDefaultLogger().error("WsAppServerFailException", codeExcp);
						try {
							addLogLines(myAppServer.getLog());
						} catch (WsAppServerFailException e) {
							e.printStackTrace();
						}
						continue;
					}
					// Cancellation is checked once per table, after its foreign keys; bSafeToQuit
					// is set before returning.
					if (bUserCanceled) {
						Workspace.getDefaultLogger().debug("Cancel detected: createForeignKeyMetadata bottomloop), table: " + tableTrimName);
						this.bSafeToQuit = true;
						return;
					}
				}
			}
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}
}
