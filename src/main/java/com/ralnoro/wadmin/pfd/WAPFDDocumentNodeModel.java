/*
 * Canvas model for a Document metadata object. When added, it makes sure a Document exists, builds
 * a WAPFDDocumentNode view for it and links the given step's node to that view. It can also open a
 * property view, and it deletes the document from the job's store along with its first input link.
 * Any drop onto a document node is refused.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

public class WAPFDDocumentNodeModel extends WAPFDNodeModel {

	public WAPFDDocumentNodeModel(PFDPanel parentPanel, CMetadata object) {
		super(parentPanel, object);
	}

    /**
     * Puts the node at the origin. On a RemoteException the workspace handler runs and m_viewNode
     * keeps whatever it held before.
     */
    protected void makeViewNode(Document document) {
    	try {
    		m_viewNode = new WAPFDDocumentNode(new Point(0, 0), WAdminResource.getTypeIcon(document.getCMetadataType(), false), document.getName(), this, m_parentPanel);
    	} catch (RemoteException re) {
        	Workspace.handleRemoteException(re);
        }
    }
	
	@Override
	public void handleLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects) throws MdException,RemoteException, PFDException{
		throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
	}

	/**
	 * Builds a new metadata object in a fresh store from the current object and shows the property
	 * view for it. The view's frame is registered as a child of the panel.
	 */
	public void showProperties(){
    	 try{
	    	CMetadata iObj = getMetadataObject();
	        MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
	    	CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore, null, iObj);
	    	m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject,"com.ralnoro.wadmin.visuals.", "View").getFrame());
	 	} catch (RemoteException re){
	 		Workspace.handleRemoteException(re);
	 	}
    }

	public void addNode(MdObjectStore newStore, CMetadata object, WAPFDNodeModel stepNodeModel) throws PFDException, MdException, RemoteException {
		
		 CMetadata objectToAdd = object;
		 Document document = null;
		
		if( object instanceof Document) {
			document = (Document)object;
		} else {
			// A non-Document object is replaced by a new Document in newStore that has the same
			// name, type and FQID.
			document = (Document)Workspace.getMdFactory().createComplexMetadataObject(newStore, null, objectToAdd.getName(), objectToAdd.getCMetadataType(), objectToAdd.getFQID(), null);
		}
		updateObjectWithOMAView(document, m_parentPanel.getOwningView());
        m_objectID = document.getFQID();
        // m_objectID must be set before the view node is built, and the link at the end needs both
        // view nodes to exist.
        makeViewNode(document);
        m_viewNode.addNode();
		new WAPFDLink(stepNodeModel.getViewNode(), this.getViewNode(), m_parentPanel);
	}

	public void addNode(Document document, WAPFDNodeModel stepNodeModel) throws PFDException, MdException, RemoteException {
		updateObjectWithOMAView(document, m_parentPanel.getOwningView());
        m_objectID = document.getFQID();
        makeViewNode(document);
        m_viewNode.addNode();
		new WAPFDLink(stepNodeModel.getViewNode(), this.getViewNode(), m_parentPanel);
	}
	
	@Override
	public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
		// Input links are read before the node is deleted. Only the first link, if there is one,
		// is removed through doDeleteInputLink.
		Vector inputLinks = m_viewNode.getInputLinks();
		CMetadata object = this.getMetadataObject();
		ArrayList list = new ArrayList();
		list.add(object);
		
        ((MdObjectStore)m_activeJob.getObjectStore()).removeObjectsFromStore(list);
        if(!inputLinks.isEmpty()){
            ((WAPFDLink)inputLinks.get(0)).doDeleteInputLink(affectedObjects);
        }
        m_viewNode.deleteNode();
    }
			
	/**
	 * Removes only the view node and leaves the metadata object in the store.
	 */
	public void deleteFromOtherNode(ArrayList affectedObjects) throws MdException,RemoteException, PFDException{
		m_viewNode.deleteNode();
	}

}
