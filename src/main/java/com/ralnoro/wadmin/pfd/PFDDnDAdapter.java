/*
 * Turns drops onto a process flow panel into new nodes, staging each change in a child metadata
 * store before committing it. drop() unpacks the first transferred object and hands it to
 * dropHelper, which checks the object type and the job's read-only state, then creates or adopts
 * m_newStore. From there a metadata object is routed by type to a node model, and a transform
 * plugin (or a plugin built from a generated-transform prototype) goes through
 * handleTransformInterfaceObjects. dropComplete then refreshes the panel, flushes m_newStore to
 * its parent on success and disposes it. Because m_newStore is instance state, dropComplete must
 * run after the dropHelper call that set it.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.wadmin.plugins.TransformControlInterface;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.workspace.DNDObject;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.EFIDataModel;
import com.ralnoro.workspace.metadata.GeneratedTransformationUtilities;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public class PFDDnDAdapter implements DropTargetListener, DragSourceListener, DragGestureListener {
	/**
	 * Panel that receives drops, supplies the active job and picks the primitive under the drop
	 * point; set only by the panel constructor.
	 */
	protected PFDPanel m_parentPanel = null;
	protected DropTarget m_dropTarget = null;
	protected DragSource m_dragSource = null;
	/**
	 * Staging store for the current drop, created or adopted in dropHelper and read again by
	 * drop's finally block and by dropComplete.
	 */
	protected MdObjectStore m_newStore = null;
	/**
	 * Static, so one listener list is shared by every adapter instance.
	 */
	protected static EventListenerList listenerList = new EventListenerList();
	/**
	 * Resource bundle for the status-bar and warning texts shown when a drop is refused.
	 */
	private static WAdminResource m_bundle = WAdminResource.getBundle(PFDDnDAdapter.class);

	/**
	 * Registers with no component and leaves every field null, so AWT never delivers drop events
	 * to this instance.
	 */
	public PFDDnDAdapter() {
		super();
	}

	/**
	 * Makes the panel both a drag source and a drop target with this object as listener for each;
	 * the gesture action mask 3 is the value of DnDConstants.ACTION_COPY_OR_MOVE, matching the
	 * drop target's default actions.
	 */
	public PFDDnDAdapter(PFDPanel panel) {
		super();
		m_parentPanel = panel;

		m_dragSource = new DragSource();
		m_dragSource.createDefaultDragGestureRecognizer(m_parentPanel, 3, this);
		// DnD Drop target implementation
		m_dropTarget = new DropTarget(m_parentPanel, this);
		m_dropTarget.setActive(true);
		m_dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	/**
	 * Detaches the drop target from the panel and stops this listener receiving its events;
	 * clearing m_parentPanel means dropHelper cannot run on this instance afterwards.
	 */
	public void dispose() {
		if (m_dropTarget != null) {
			m_dropTarget.setComponent(null);
			m_dropTarget.removeDropTargetListener(this);
			m_dropTarget = null;
		}
		m_parentPanel = null;
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * The wait cursor is set first, and every exit path resets it, either directly or through
	 * dropComplete. The finally block also runs on the early returns, so dropComplete(false, ...)
	 * is called there too.
	 */
	public void drop(DropTargetDropEvent dtde) {
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean fComplete = false;
		ArrayList affectedObjects = new ArrayList();
		Object objectBeingDropped = null;

		try {

			// debug
			Workspace.getDefaultLogger().debug("drop");

			// Three early exits follow: no transferable, a flavor other than the DND object
			// flavor, or an empty vector. Each reports a failed drop to AWT.
			Transferable transfer = dtde.getTransferable();
			if (transfer == null) {
				Workspace.getDefaultLogger().debug("No transferable");
				dtde.dropComplete(false);
				Workspace.getWorkspace().setCursor(null);
				return;
			} else if (!transfer.isDataFlavorSupported(DNDObject.dndObjectDataFlavor)) {
				Workspace.getDefaultLogger().debug("No transfer data obtained: wrong flavor");
				dtde.dropComplete(false);
				Workspace.getWorkspace().setCursor(null);
				return;
			}
			try {
				/**
				 * we are (sometimes) getting no transfer data. ensure we at least have an
				 * object before continuing
				 */
				Vector contentVector = (Vector) transfer.getTransferData(DNDObject.dndObjectDataFlavor);
				// Only the first element of the transferred vector is dropped; any further
				// elements are ignored.
				if (contentVector.size() == 0) {
					Workspace.getDefaultLogger().debug("No object");
					dtde.dropComplete(false);
					Workspace.getWorkspace().setCursor(null);
					return;
				} else {
					objectBeingDropped = contentVector.get(0);
				}
			} catch (Exception ex) {
				// Any failure while reading the transfer data, such as an unexpected class in the
				// cast, aborts the drop with nothing created.
				Workspace.getDefaultLogger().error("No transfer data obtained: " + ex.getMessage());
				dtde.dropComplete(false);
				Workspace.getWorkspace().setCursor(null);
				return;
			}

			// The drop point is in panel coordinates and is used to find the node, if any, the
			// object was dropped onto.
			java.awt.Point dropLocation = dtde.getLocation();
			PFDPrimitive objectAtDropLocation = m_parentPanel.pickPrimitive(dropLocation.x, dropLocation.y);

			fComplete = this.dropHelper(objectAtDropLocation, objectBeingDropped, affectedObjects);

			// A refused drop has already set its status text in dropHelper, so it only needs to
			// clean up here; the finally block then calls dropComplete a second time.
			if (fComplete == false) {
				dtde.dropComplete(false);
				Workspace.getWorkspace().setCursor(null);
				dropComplete(false, affectedObjects);
				return;
			} else {
				dtde.dropComplete(fComplete);
			}

		} catch (MdException ex) {
			dtde.dropComplete(false);
			// The message is shown here and fComplete stays false, so the finally block disposes
			// the staging store without flushing it.
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			// we handle the messaging here so we don't want to display a second message
			fComplete = false;
		} catch (java.rmi.RemoteException re) {
			dtde.dropComplete(false);
			Workspace.handleRemoteException(re);
			fComplete = false;

		} catch (PFDException ex) {
			dtde.dropComplete(false);
			PFDPanel.displayPFDErrorMessage(ex.getMessage());
			// we handle the messaging here so we don't want to display a second message
			fComplete = false;
		} catch (Exception ex) {
			Workspace.getDefaultLogger().error("", ex);
			fComplete = false;
		} finally {
			// onAfterDrop runs only for a successful drop of a TransformInterface. Its result
			// replaces fComplete, so a false return stops the staged changes from being flushed.
			if (fComplete == true && objectBeingDropped instanceof TransformInterface) {
				fComplete = ((TransformInterface) objectBeingDropped).onAfterDrop(m_newStore);
			}
			this.dropComplete(fComplete, affectedObjects);
		}
	}

	/**
	 * Passes false for fUsePassedInStore, so the staging store is always disposed.
	 */
	public void dropComplete(boolean fComplete, ArrayList affectedObjects) {
		dropComplete(fComplete, affectedObjects, false);
	}
	/**
	 * Success refreshes the panel, marks it changed and fires an add event whose source is the
	 * affected list, but only when that list is non-empty. The store is flushed to its parent only
	 * on success and is disposed unless the caller supplied it, since then the caller owns it. The
	 * cursor is reset even after a RemoteException.
	 */
	public void dropComplete(boolean fComplete, ArrayList affectedObjects, boolean fUsePassedInStore) {
		if (fComplete == true) {
			m_parentPanel.updateView();
			m_parentPanel.setDataChanged(true);
			if (affectedObjects.size() > 0) {
				m_parentPanel.fireOnAddEvent(new ChangeEvent(affectedObjects));
			}
		}
		try {
			if (m_newStore != null) {
				if (fComplete == true) {
					m_newStore.flushUpdatesToParentStore();
				}
				if(fUsePassedInStore==false) {
					Workspace.getDefaultLogger().debug("disposing of pfd dnd store");
					m_newStore.dispose();
				}
				
			}
		} catch (java.rmi.RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		Workspace.getWorkspace().setCursor(null);
	}

	/**
	 * UI entry point: no work table, not an API call, and a fresh staging store.
	 */
	public boolean dropHelper(PFDPrimitive objectAtDropLocation, Object objectBeingDropped, ArrayList affectedObjects)
			throws PFDException, MdException, java.rmi.RemoteException {
		return dropHelper(objectAtDropLocation, objectBeingDropped, affectedObjects,null,false,null);
	}
	
	/**
	 * Checks run in a fixed order before any store is created: type validation and duplicate
	 * detection for metadata objects, then the two read-only job checks. A refusal returns false
	 * with a status message, while an invalid location or type-specific rule throws PFDException.
	 * fCalledFromAPI relaxes the Document type check and the PhysicalTable location check, and
	 * storeToUse replaces the new child store.
	 */
	public boolean dropHelper(PFDPrimitive objectAtDropLocation, Object objectBeingDropped, ArrayList affectedObjects,CMetadata worktabletouse, boolean fCalledFromAPI,MdStore storeToUse)
			throws PFDException, MdException, java.rmi.RemoteException {
		CMetadata object = null;
		Job mainStoreActiveJob = (Job) m_parentPanel.getActiveJob();

		if (objectBeingDropped instanceof CMetadata) {
			object = (CMetadata) objectBeingDropped;
			boolean fFail = false;
			// should not be allowed to drop unsupported object types onto a pfd
			if (validateDropObject(object, fCalledFromAPI) == false) {
				fFail = true;
				Workspace.getWorkspace().setStatusText(m_bundle.getString("PFDDNDADAPTER.OBJECTNOTALLOWED.txt"));
			}

			// should not be allowed to drop object on a flow if the object is already in that flow
			if (object.getCMetadataType().equalsIgnoreCase("Prototype") == false
					&& m_parentPanel.isNodeModelAlreadyAdded(object)) {
				fFail = true;
				Workspace.getWorkspace().setStatusText(m_bundle.getString("PFDDNDADAPTER.OBJECTALREADYADDED.txt"));
			}

			if (fFail == true) {
				Workspace.getWorkspace().setCursor(null);
				return false;
			}
		}

		// no drops onto a change management read only job
		if (m_parentPanel.isCMReadOnlyJob() == true) {
			Workspace.getWorkspace().setStatusText(
					m_bundle.getString("PFDDNDADAPTER.CHANGEMANAGEDOBJECTONLY.txt"));
			Workspace.getWorkspace().setCursor(null);
			return false;
		}

		if (m_parentPanel.isJobPropertiesReadOnlyJob() == true) {
			Workspace.getWorkspace().setStatusText(m_bundle.getString("PFDDNDADAPTER.NONMODIFIABLE.txt"));
			Workspace.getWorkspace().setCursor(null);
			return false;
		}

		Workspace.getDefaultLogger().debug("creating pfd dnd store");
		
		// A new store is a child of the active job's store, so flushUpdatesToParentStore commits
		// into that job; a supplied store must be an MdObjectStore or the cast fails.
		if(storeToUse==null) {
			m_newStore =
				Workspace.getMdFactory().createObjectStore(
					mainStoreActiveJob.getObjectStore(),
					"PFDDnD Store: " + objectBeingDropped.getClass());
		} else {
			m_newStore =(MdObjectStore)storeToUse;
		}
			
		WAPFDNodeModel newNodeModel = null;

		if (objectBeingDropped instanceof CMetadata) {
			String strType = object.getCMetadataType();
			// The result of isValidLocation is not used here, so it can only stop the drop by
			// throwing; API callers skip this check for tables.
			if (strType.compareTo("PhysicalTable") == 0) {
				// check to see if this is a valid drop location
				if (fCalledFromAPI == false) {
					WAPFDTableNode.isValidLocation(m_newStore, objectAtDropLocation);
				}
				// Only the table node model receives worktabletouse.
				newNodeModel = new WAPFDTableNodeModel(m_parentPanel, (CMetadata) objectBeingDropped);
				((WAPFDTableNodeModel) newNodeModel).addNode(m_newStore, (CMetadata) objectBeingDropped);
				((WAPFDTableNodeModel) newNodeModel).handleLocation(m_newStore, objectAtDropLocation, affectedObjects,worktabletouse);
			} else if (strType.compareTo("ExternalTable") == 0) {

				// The table is loaded into a separate parentless store just to test whether it is
				// a legacy EFI object; that store is disposed on both the reject and accept paths.
				MdObjectStore tempstore =
					Workspace.getMdFactory().createObjectStore(null, "External Table PFD Temporary Store");
				ExternalTable table =
					(ExternalTable) Workspace.getMdFactory().createComplexMetadataObject(
						tempstore,
						null,
						object);
				if (EFIDataModel.isLegacyEFIObject(table)) {
					tempstore.dispose();
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPOLDSTYLEEFINODES.txt");
				}
				tempstore.dispose();

				WAPFDExternalTableNode.isValidLocation(m_newStore, objectAtDropLocation);
				newNodeModel = new WAPFDExternalTableNodeModel(m_parentPanel, (CMetadata) objectBeingDropped);
				((WAPFDExternalTableNodeModel) newNodeModel).addNode(m_newStore, (CMetadata) objectBeingDropped);
				((WAPFDExternalTableNodeModel) newNodeModel).handleLocation(
					m_newStore,
					objectAtDropLocation,
					affectedObjects);
			} else if (strType.compareTo("SASLibrary") == 0) {
				// check to see if this is a valid drop location
				WAPFDSASLibraryNode.isValidLocation(m_newStore, objectAtDropLocation);
				newNodeModel = new WAPFDSASLibraryNodeModel(m_parentPanel, (CMetadata) objectBeingDropped);
				((WAPFDSASLibraryNodeModel) newNodeModel).addNode(m_newStore, (CMetadata) objectBeingDropped);
				((WAPFDSASLibraryNodeModel) newNodeModel).handleLocation(
					m_newStore,
					objectAtDropLocation,
					affectedObjects);
			} else if (strType.compareTo("Document") == 0) {
				// Documents get no location check, and the drop target is cast to WAPFDNode, so a
				// document must land on an existing node.
				newNodeModel = new WAPFDDocumentNodeModel(m_parentPanel, (CMetadata) objectBeingDropped);
				((WAPFDDocumentNodeModel) newNodeModel).addNode(
					m_newStore,
					(CMetadata) objectBeingDropped,
					((WAPFDNode) objectAtDropLocation).getWAPFDNodeModel());
			} else if (strType.compareTo("Job") == 0) {
				//disable the user from dragging the active job onto itself.
				if (m_parentPanel.getActiveJob().getFQID().equalsIgnoreCase(object.getFQID())) {
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPJOBONTOITSELF.txt");
				}
				// check to see if this is a valid drop location
				WAPFDJobNode.isValidLocation(m_newStore, objectAtDropLocation);
				newNodeModel = new WAPFDJobNodeModel(m_parentPanel, (CMetadata) objectBeingDropped);
				((WAPFDJobNodeModel) newNodeModel).addNode(m_newStore, (CMetadata) objectBeingDropped);
				((WAPFDJobNodeModel) newNodeModel).handleLocation(m_newStore, objectAtDropLocation, affectedObjects);
			} else if (strType.compareTo("Transformation") == 0) {
				// check to see if this is a valid drop location
				WAPFDInformationNode.isValidLocation(m_newStore, objectAtDropLocation);
				newNodeModel = new WAPFDInformationNodeModel(m_parentPanel, (CMetadata) objectBeingDropped);
				((WAPFDInformationNodeModel) newNodeModel).addNode(m_newStore, (CMetadata) objectBeingDropped);
				((WAPFDInformationNodeModel) newNodeModel).handleLocation(
					m_newStore,
					objectAtDropLocation,
					affectedObjects);
			} else if (strType.compareTo("Prototype") == 0) {
				// Dropped prototypes are wrapped as a MacroPlugin and then take the transform
				// path; the prototype itself is read in its own store, which the finally block
				// disposes if anything throws.
				MdObjectStore store = null;
				try {
					// create object store
					store = Workspace.getMdFactory().createObjectStore();
					// create the prototype object
					Prototype prototype =
						(Prototype) Workspace.getMdFactory().createComplexMetadataObject(
							store,
							(CMetadata) objectBeingDropped);
					
					// force collection of the prototype's associated metadata
					Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(prototype, null, null, "", 8);
					
					
					// check if prototype was created for macro plugin
					if (MacroPluginUtilities.isGeneratedTransform(prototype) == false) {
						// dispose memory and throw exception
						store.dispose();
						// Nulling the reference stops the finally block disposing the store a
						// second time.
						store = null;
						throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
					}

					// get XML from prototype
					AssociationList properties = prototype.getProperties();
					String strGetXML = null;
					// Only the first GetXML property is used; if none exists, strGetXML stays null
					// and is passed to MacroPlugin as is.
					for (int k = 0; k < properties.size(); k++) {
						Property property = (Property) properties.elementAt(k);
						if (property.getPropertyName().equalsIgnoreCase("GetXML")) {
							TextStore storedText = (TextStore) property.getStoredConfiguration();
							strGetXML = storedText.getStoredText();
							// Check for a valid Property list in XMLData
							if (strGetXML.length() == 0 || strGetXML.indexOf("PropertyName=\"Class\"") == -1) {
								if (store != null) {
									store.dispose();
									store = null;
								}
								return false;
							}
							break;
						}
					}

					// create plugin based on name and xml
					TransformInterface macro =
						new MacroPlugin(
							(CMetadata) objectBeingDropped,
							strGetXML,
							GeneratedTransformationUtilities.getProcessTreePath(prototype));

					// dispose memory
					if (store != null) {
						// The prototype store is no longer needed once the plugin holds its XML
						// and process tree path.
						store.dispose();
						store = null;
					}

					// m_newStore has already been created above, and the transform path adds the
					// plugin's node into it.
					boolean fSuccess = handleTransformInterfaceObjects(objectAtDropLocation,macro,affectedObjects,worktabletouse,fCalledFromAPI,storeToUse);
					return fSuccess;
				} finally {
					// dispose memory if anything was thrown
					if (store != null) {
						store.dispose();
						store = null;
					}
				}

			}
			// All other metadata types that passed validation end here as successful drops.
			return true;

		}

		// A dropped object that is not metadata is treated as a transform plugin; any other class
		// fails the cast in handleTransformInterfaceObjects.
		return handleTransformInterfaceObjects(objectAtDropLocation,objectBeingDropped,affectedObjects,worktabletouse,fCalledFromAPI,storeToUse);
	}

	/**
	 * The order is location check, the plugin's onBeforeDrop veto, the editing block, then
	 * creation of the node model. onBeforeDrop therefore runs even for a macro that is then
	 * refused because a generated transform is being edited.
	 */
	protected boolean handleTransformInterfaceObjects(PFDPrimitive objectAtDropLocation, Object objectBeingDropped, ArrayList affectedObjects,CMetadata worktabletouse, boolean fCalledFromAPI, MdStore storeToUse) throws PFDException, MdException, RemoteException {
		WAPFDNodeModel newNodeModel = null;
		// check to see if this is a valid drop location
		WAPFDTransformNode.isValidLocation(
			m_newStore,
			objectAtDropLocation,
			(TransformInterface) objectBeingDropped);

		// process custom drop method
		boolean fContinue = true;
		// A false return aborts quietly, with no node added and no message.
		fContinue = ((TransformInterface) objectBeingDropped).onBeforeDrop(m_newStore);

		// check for abort drop
		if (fContinue == false) {
			// don't process this object
			return false;
		}
		
		// prevent drops when editing a generated transform 
		if(objectBeingDropped instanceof MacroPlugin && MacroPluginUtilities.isEditingGeneratedTransform()) {
			// A warning dialog is shown here, and the exception message is then also shown by
			// drop's PFDException handler.
			MessageUtil.displayMessage(m_bundle.getString("NoDropWhenEditing.txt"),JOptionPane.WARNING_MESSAGE);		
			throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPWHENEDITINGTRANSFORM.txt");			
		}
		
		// Control is tested before loader, so a plugin implementing both interfaces gets the
		// compute node model; both models are later cast to WAPFDTransformNodeModel.
		if (objectBeingDropped instanceof TransformControlInterface) {
			// special case of compute and control
			newNodeModel = new WAPFDTransformComputeNodeModel(m_parentPanel);
		} else if (objectBeingDropped instanceof TransformLoaderInterface) {
			// special case of a transform loader
			newNodeModel = new WAPFDTransformLoaderNodeModel(m_parentPanel);
		} else {
			newNodeModel = new WAPFDTransformNodeModel(m_parentPanel);
		}
		((WAPFDTransformNodeModel) newNodeModel).addNode(m_newStore, (TransformInterface) objectBeingDropped);

		// processes custom method on all objects of this type
		if (((WAPFDTransformNodeModel) newNodeModel).getMetadataObject(m_newStore) != null) {
			((WAPFDTransformNodeModel) newNodeModel).addNodeModelToHashmap(
				((WAPFDTransformNodeModel) newNodeModel).getMetadataObject(m_newStore));
		}
		((WAPFDTransformNodeModel) newNodeModel).handleLocation(m_newStore, objectAtDropLocation, affectedObjects);

		// processes custom method on all objects of this type
		((WAPFDTransformNodeModel) newNodeModel).addNodeModelToHashmap(
			((WAPFDTransformNodeModel) newNodeModel).getMetadataObject(m_newStore));

		// The node model is registered after handleLocation in every case, and also before it when
		// the metadata object already existed in the staging store.
		return true;
	}

	// DragGestureListener implementation
	public void dragGestureRecognized(DragGestureEvent e) {
	}

	// DropTargetListener implementation
	public void dragEnter(DropTargetDragEvent e) {
	}
	public void dragExit(DropTargetEvent e) {
	}
	public void dragOver(DropTargetDragEvent e) {
	}
	public void dropActionChanged(DropTargetEvent e) {
	}

	/**
	 * API callers may also drop Documents; if reading the type fails remotely, the exception is
	 * reported and the general check below decides.
	 */
	public boolean validateDropObject(CMetadata object,boolean fCalledFromAPI) {
		try {
			String strType = object.getCMetadataType();
			//if we're calling this from the API, we need to have a special case for legacy documents
			if(fCalledFromAPI && strType.compareTo("Document") == 0) {
				return true;
			}
			
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return validateDropObject(object);
		
	}
	
	/**
	 * Document is absent from this list, so UI drops of documents are refused; a RemoteException
	 * is reported and yields false.
	 */
	public static boolean validateDropObject(CMetadata object) {
		try {
			String strType = object.getCMetadataType();

			if (strType.compareTo("PhysicalTable") == 0 || strType.compareTo("ExternalTable") == 0 || strType.compareTo("SASLibrary") == 0 || strType.compareTo("Job") == 0 || strType.compareTo("Prototype") == 0) {
				return true;
			} else if (strType.compareTo("Transformation") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return false;
	}

	// DragSourceListener implentation
	public void dragDropEnd(DragSourceDropEvent e) {
		if (e.getDropSuccess()) {
		};
	}
	public void dragEnter(DragSourceDragEvent e) {
		Workspace.getDefaultLogger().debug(" dragEnter");
	}
	public void dragExit(DragSourceEvent e) {
	}
	public void dragOver(DragSourceDragEvent e) {
		Workspace.getDefaultLogger().debug("dragExit");
	}

	// for modifying the DropTargetDragEvent for release changes
	public void dropActionChanged(DragSourceDragEvent e) {
	}

	/**
	 * With change management on, an object passes only if its FQID contains characters 9 through
	 * 16 of the project repository FQID. For example, if that slice is ABCD1234, any object FQID
	 * containing ABCD1234 passes. The repository FQID must be at least 17 characters long for
	 * substring to succeed.
	 */
	public boolean validateUnderChangeManagement(CMetadata object) {
		// if change management is off, then we can use anything
		if (Workspace.getWorkspace().getChangeManagementState() == Workspace.CHANGEMANAGEMENT_OFF) {
			return true;
		}
		try {
			// check to see if the object is in the change management repository
			String projectReposID = Workspace.getWorkspace().getProjectRepository().getFQID();
			String lowerHalf = projectReposID.substring(9, 17);

			if (object.getFQID().indexOf(lowerHalf) > -1) {
				return true;
			} else {
				return false;
			}
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		return false;
	}
}
