package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Listens for all property changed events. Determines if changes impact PFD
 * representation.
 * 
 */
public class PFDChangeListener implements VetoableChangeListener {
	/**
	 * The store being edited. Its owning store keeps the source objects, and changed attributes
	 * are copied back into it.
	 */
	private MdObjectStore store;
	private PFDPanel m_frame;
	private static WAdminResource bundle = WAdminResource.getBundle(PFDChangeListener.class);
	
	/*
	 * Constructor
	 */
	public PFDChangeListener(MdObjectStore objectStore, PFDPanel frame) {
		this.store = objectStore;
		this.m_frame = frame;
	}

	/**
	 * Handles all objects being updated.
	 * 
	 * Keep track of all objects that have changed.
	 * 
	 */
	public void vetoableChange(PropertyChangeEvent e)
			throws PropertyVetoException {
		
		try {
			// The setting is saved here because the branches below switch it on and off for each
			// fetch and never put it back themselves.
			boolean settingForGoToServer = store.getIsGoToServerForMetadata();
			// Forcing server access on makes the first lookups below read current metadata.
			store.setIsGotToServerForMetadata(true);
			
			// Get all modified IDs.
			Object newValue =  e.getNewValue();
			// Only an ArrayList of IDs is processed. Any other new value skips all processing and
			// event firing, but the change is still vetoed.
			if (newValue instanceof java.util.ArrayList) {

				ArrayList ids = (ArrayList) e.getNewValue();
				Iterator iter = ids.iterator();
				// For each modified ID, get the copy of update object.
				while (iter.hasNext()) {
	
					// Each element must be a String ID, or the cast throws ClassCastException.
					String objectId = (String) iter.next();
					CMetadata updatedObject = store
							.getObject(objectId, true);
					// A null result means this object is not loaded in this store. Those IDs are
					// handled in the else branch by looking them up in the owning store instead.
					if (updatedObject != null) {
						// locate the Metadata object in the owning store
						CMetadata sourceObject = store.getOwningStore()
								.getObject(objectId);
						// Apply all modifications
						MdStoreUtil.setMetaObjectAttributes(
								sourceObject, updatedObject, sourceObject
										.getAttrs());
	
						/*
						 * Check to see if the name has been modified. If so, need to refresh the node label.
						 */
						WAPFDNodeModel nodeModel = this.m_frame
								.getNodeModel(objectId);
						if (nodeModel != null) {
	
							WAPFDNode node = (WAPFDNode) nodeModel
									.getViewNode();
							// Work table labels combine the name and the SAS table name, for
							// example name "Orders" and table "W1" give "Orders- W1". They are
							// always rewritten, while other labels change only when the name
							// differs.
							if (!(node instanceof WAPFDWorkTableNode)) {
								// The label can be null, so it is checked before the text is
								// compared.
								if (node.getLabel() != null
										&& !node.getLabel().getText().equals(
											updatedObject.getName())) {
									node.getLabel().setText(
											updatedObject.getName());
								}
							} else {
								if (node.getLabel() != null) {
									node.getLabel().setText(
											updatedObject.getName()
													+ "- "
													+ ((WorkTable)updatedObject).getSASTableName());
								}
							}
						}
	
						/* 
						 * Check for SAS job prompts.
						 */
						if (updatedObject instanceof Job) {
							// When the changed job is the active job, only the frame title is
							// refreshed. The continue skips every type check below and does not
							// mark the data changed.
							if (updatedObject.getFQID().equals(
									this.m_frame.getActiveJob().getFQID())) { // Active job modified, update frame title
								
								this.m_frame.getOwningView().updateFrameTitle();
								continue;
							}
							this.m_frame.setDataChanged(true);
							store.setIsGotToServerForMetadata(true);
							try {
								// Get prompts so that the isPrompt property is retrieved for each of the job's properties.
								((Job) updatedObject).getPrompts();
								
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no prompts
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							// The setting is set to false, not back to the saved value. The saved
							// value is restored only after all IDs are handled.
							store
							.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
						
						/* 
						 * Check for File columns.
						 */
						if (updatedObject instanceof ExternalTable) {
							store.setIsGotToServerForMetadata(true);
							try {
								// Get columns so that the cacheColumn is retrieved for each of the file's Columns.
								((ExternalTable)updatedObject).getColumns(true);
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no columns yet assigned to the File.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							store
							.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
	
						/* 
						 * Check for Columns.
						 */
						if (updatedObject instanceof DataTable && !(updatedObject instanceof WorkTable)) {
							DataTable tab = (DataTable)updatedObject;
							store.setIsGotToServerForMetadata(true);
							try {
								// Get columns so that the Columns are retrieved for the new Table definition
								tab.getTablePackages(true);
								if (tab instanceof PhysicalTable) {
									((PhysicalTable)tab).getIndexes(true);
									((PhysicalTable)tab).getColumns(true);
									((PhysicalTable)tab).getExtensions(true);
									
									// changed stuff, so update the icon as well, if mapped to a node.
									boolean fWebService = PFDUtil.isWebServiceStream(tab);
									WAPFDNodeModel tableNodeModel = this.m_frame
									.getNodeModel(objectId);
									if (fWebService) {
										ImageIcon icon = bundle.getImageIcon("WebServiceTable.image"); //$NON-NLS-1$
										// The icon is applied only when it is found and the table
										// is drawn as a node. If the table is not on the diagram,
										// only the metadata is refreshed.
										if (icon != null && tableNodeModel != null) {
											WAPFDNode viewNode = (WAPFDNode)tableNodeModel.getViewNode();
											PFDUtil.updateNodeIcon(viewNode, icon);
										} 
										
									} else {							
										ImageIcon icon = WAdminResource.getTypeIcon("PhysicalTable",false); //$NON-NLS-1$
										if (icon != null && tableNodeModel != null) {
											WAPFDNode viewNode = (WAPFDNode)tableNodeModel.getViewNode();
											PFDUtil.updateNodeIcon(viewNode, icon);
										}
									}
									
									
									// Each property set is fetched again because its properties
									// are cached only when server access is on.
									List psList = tab.getPropertySets(true);
									for (int i = 0; i < psList.size(); i++){
										// Refresh properties which are retrieved with setIsGetToServer(true)
										PropertySet ps = (PropertySet)psList.get(i);
										ps.getProperties(true);
									}
								}
								
								// Keys are fetched for every DataTable, not only for
								// PhysicalTable. An MdException from any fetch above skips the
								// fetches that follow it.
								tab.getForeignKeys(true);
								tab.getUniqueKeys(true);
	
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no columns yet assigned to the new Table definition.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							
							store.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
						
						/* 
						 * Check for Keys.
						 */
						if (updatedObject instanceof UniqueKey) {
							UniqueKey key = (UniqueKey)updatedObject;
							store.setIsGotToServerForMetadata(true);
							try {
								// Get keyed columns so that they're retrieved.
								key.getKeyedColumns(true);
								// Foreign keys that point at this unique key are fetched again
								// with its keyed columns, so key links on the diagram match the
								// new definition.
								key.getForeignKeys(true);
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no keyed columns, yet assigned to the new Table definition.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							
							store.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
						
						if (updatedObject instanceof ForeignKey) {
							ForeignKey key = (ForeignKey)updatedObject;
							store.setIsGotToServerForMetadata(true);
							try {
								// Get keyed columns so that they're retrieved.
								key.getKeyedColumns(true);
								key.getTables(true);
								key.getKeyAssociations(true);
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no keyed columns, yet assigned to the new Table definition.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							
							store.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
						
						
						/* 
						 * Check for deployment on schemas.
						 */
						if (updatedObject instanceof RelationalSchema) {
							RelationalSchema iSchema = (RelationalSchema)updatedObject;
							store.setIsGotToServerForMetadata(true);
							
							try {
								// Get deployed components so that they're retrieved.
								iSchema.getDeployedComponents(true);
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no deployed components yet assigned to the schema.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							store.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
						
						
						
						/* 
						 * Check for Columns on indexes.
						 */
						if (updatedObject instanceof Index) {
							store.setIsGotToServerForMetadata(true);
							try {
								((Index)updatedObject).getColumns(true);
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// This could occur if there are no columns yet assigned to the index.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							store.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
						
						/* 
						 * Check for libref.
						 */
						if (updatedObject instanceof SASLibrary) {
							store.setIsGotToServerForMetadata(true);
							try {
								((SASLibrary)updatedObject).getUsingPackages(true);
								((SASLibrary)updatedObject).getProperties(true);
							} catch (com.ralnoro.metadata.remote.MdException e1) {
								// Failures to read library associations are ignored.
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							store.setIsGotToServerForMetadata(false);
							this.m_frame.setDataChanged(true);
						}
					}
					else { // updatedObject is null
						// locate the Metadata object in the owning store
						updatedObject = store.getOwningStore().getObject(objectId);
						
						if (updatedObject instanceof Column) {
							try {
								CMetadata table = ((Column)updatedObject).getTable();
	
								// Update the PFD model for the table's columns, if loaded
								CMetadata tableThere = store.getObject(table.getFQID(), true);
								if(tableThere != null) {
									store.setIsGotToServerForMetadata(true);
									((DataTable)tableThere).getColumns(true);
									store.setIsGotToServerForMetadata(false);
								}
							} catch (MdException ex) {
								MessageUtil.displayMetadataExceptionMessage(ex,"Reading"); //$NON-NLS-1$
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							this.m_frame.setDataChanged(true);
	
							// The continue skips the Property and PropertySet checks below.
							continue;
						}
						if (updatedObject instanceof Property) {
							try {
								
								AssociationList objects = ((Property)updatedObject).getAssociatedObjects();
								if (!objects.isEmpty()) {
	
									// Only the first associated object is looked at. Each type
									// check is separate, so an object that is both a DataTable and
									// an ExternalTable is refreshed by both checks.
									if (objects.get(0) instanceof DataTable) {
										// Update the PFD model for the table's properties, if loaded
										DataTable table = (DataTable)objects.get(0);
										// This lookup passes false, unlike the one for columns.
										// Only a table that is already loaded is refreshed.
										CMetadata tableThere = store.getObject(table.getFQID(), false);
										if(tableThere != null) {
											store.setIsGotToServerForMetadata(true);
											((DataTable)tableThere).getProperties(true);
											store.setIsGotToServerForMetadata(false);
										}	
									}
									if (objects.get(0) instanceof ExternalTable) {
										// Update the PFD model for the table's properties, if loaded
										ExternalTable table = (ExternalTable)objects.get(0);
										CMetadata tableThere = store.getObject(table.getFQID(), false);
										if(tableThere != null) {
											store.setIsGotToServerForMetadata(true);
											((ExternalTable)tableThere).getProperties(true);
											store.setIsGotToServerForMetadata(false);
										}										
									}
									
									if (objects.get(0) instanceof PropertySet) {
										
										PropertySet propSet = (PropertySet)objects.get(0);
										
										AssociationList propOwners = propSet.getOwningObjects(false);
										// Only the first owner of the property set decides which
										// table is refreshed. The set's own properties are
										// refreshed after that, if the set is loaded.
										if (propOwners.get(0) instanceof DataTable) {
											// Update the PFD model for the table's property sets, if loaded
											DataTable table = (DataTable)propOwners.get(0);
											CMetadata tableThere = store.getObject(table.getFQID(), false);
											if(tableThere != null) {
												store.setIsGotToServerForMetadata(true);
												((DataTable)tableThere).getPropertySets(true);
												store.setIsGotToServerForMetadata(false);
											}
										}
										if (propOwners.get(0) instanceof ExternalTable) {
											// Update the PFD model for the table's property sets, if loaded
											ExternalTable table = (ExternalTable)propOwners.get(0);
											CMetadata tableThere = store.getObject(table.getFQID(), false);
											if(tableThere != null) {
												store.setIsGotToServerForMetadata(true);
												((ExternalTable)tableThere).getPropertySets(true);
												store.setIsGotToServerForMetadata(false);
											}
										}
										
										CMetadata propSetThere = store.getObject(propSet.getFQID(), false);
										if (propSetThere != null) {
											
											store.setIsGotToServerForMetadata(true);
											((PropertySet)propSetThere).getProperties(true);
											store.setIsGotToServerForMetadata(false);
										}
									}
									
									if (objects.get(0) instanceof Property) {
										
										Property property = (Property)objects.get(0);
										CMetadata propThere = store.getObject(property.getFQID(), false);
										
										if (propThere != null) {
											store.setIsGotToServerForMetadata(true);
											((Property)propThere).getProperties(true);
											store.setIsGotToServerForMetadata(false);
										}
										// Only this case marks data changed inside the block. The
										// other cases rely on the call after the second lookup
										// below.
										this.m_frame.setDataChanged(true);
									}
								}
							} catch (MdException ey) {
								MessageUtil.displayMetadataExceptionMessage(ey,"Reading"); //$NON-NLS-1$
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							
							// The associated property sets are read in a separate try, so a
							// failure in the lookup above does not stop this refresh.
							try {
							
								AssociationList objects = ((Property)updatedObject).getAssociatedPropertySets();
								if (!objects.isEmpty()) {
									if (objects.get(0) instanceof PropertySet) {
										
										PropertySet propSet = (PropertySet)objects.get(0);
										CMetadata propSetThere = store.getObject(propSet.getFQID(), false);
										if (propSetThere != null) {
											
											store.setIsGotToServerForMetadata(true);
											((PropertySet)propSetThere).getSetProperties(true);
											store.setIsGotToServerForMetadata(false);
										}
									}
								}
							} catch (MdException ey) {
								MessageUtil.displayMetadataExceptionMessage(ey,"Reading"); //$NON-NLS-1$
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							
							this.m_frame.setDataChanged(true);
							continue;
						}
						
						if (updatedObject instanceof PropertySet) {
							try {
								// Only a DataTable owner is handled here. The property sets of an
								// ExternalTable owner are not refreshed on this path.
								AssociationList objects = ((PropertySet)updatedObject).getOwningObjects(false);
								if (objects.get(0) instanceof DataTable) {
									// Update the PFD model for the table's property sets, if loaded
									DataTable table = (DataTable)objects.get(0);
									CMetadata tableThere = store.getObject(table.getFQID(), false);
									if(tableThere != null) {
										store.setIsGotToServerForMetadata(true);
										((DataTable)tableThere).getPropertySets(true);
										store.setIsGotToServerForMetadata(false);
									}
									
								}
								
							} catch (MdException ey) {
								MessageUtil.displayMetadataExceptionMessage(ey,"Reading"); //$NON-NLS-1$
							} catch (java.rmi.RemoteException re) {
								Workspace.handleRemoteException(re);
							}
							this.m_frame.setDataChanged(true);
							continue;
						}
					}
				}
	
				
				// Fire off an MdEvent for any listeners interested in knowing about the change.
				MdEvent ce = new MdEvent(this, store);
				// The event is fired once, after every ID is handled, and carries the whole ID
				// list, so listeners see the refreshed state.
				store.fireMdObjectsModified(ce, ids);
			}
			
		// Reset the go-to-server setting. It will have been updated by the logic above.
		store.setIsGotToServerForMetadata(settingForGoToServer);

		// Force a veto.
		throw new PropertyVetoException("Changes rejected by user", e);
		
		}
		catch(java.rmi.RemoteException re){
			Workspace.handleRemoteException(re);
		}
	}
}
