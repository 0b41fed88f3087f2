/*
 * Diagram node for a Document metadata object, drawn at a fixed 36 by 36 size with its own pen and
 * fill colors. Its capability answers allow viewing data, deleting, showing properties and a
 * popup. They refuse viewing step code, making an output and viewing a job. Viewing data opens the
 * document's URI through the document tree's URL display.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.DocumentTreeNode;
import com.ralnoro.workspace.Workspace;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

/**
 * Each capability method returns a constant, so the answers never depend on the document's
 * metadata, though they keep the checked exceptions of the methods they override.
 */
public class WAPFDDocumentNode extends WAPFDNode implements WAPFDPrimitiveInterface {

    public WAPFDDocumentNode(Point loc,
							ImageIcon image,
							String sCaption,
							WAPFDDocumentNodeModel Model,
							PFDPanel parentPanel) {
        // The size is fixed at 36 by 36 whatever the image; the other arguments pass through to
        // WAPFDNode unchanged.
        super( loc, new Dimension(36, 36), 5, image, sCaption, Model, parentPanel );
        // The pen width and both colors are set after the superclass constructor, so they replace
        // any values it gave the drawable.
        getDrawable().getPen().setLineWidth(3);
		getDrawable().getPen().setColor( new Color( 252, 181, 38 ) );
		getDrawable().getBrush().setColor( new Color( 254, 222, 158 ) );
    }

//----------------------------------------------------------------------------
    @Override
    public boolean fCanViewStepCode() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return false; }

//----------------------------------------------------------------------------
    @Override
    public boolean fCanViewData() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return true; }

//----------------------------------------------------------------------------
    @Override
    public boolean fCanDelete() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return true; }

//----------------------------------------------------------------------------
    @Override
    public boolean fCanShowProperties() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return true; }

//----------------------------------------------------------------------------
    @Override
    public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return false; }


//----------------------------------------------------------------------------
    @Override
    public boolean fCanViewJob() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return false; }

//----------------------------------------------------------------------------
    @Override
    public boolean fCanShowPopup() throws MdException, RemoteException, PFDException
//----------------------------------------------------------------------------
    { return true; }

//----------------------------------------------------------------------------
    @Override
    public void viewData()
//----------------------------------------------------------------------------
    {
        try {
            // The node model's metadata object must be a Document, because it is cast without a
            // check.
            Document nodeDocument = (Document) getWAPFDNodeModel().getMetadataObject();
			DocumentTreeNode.displayURL(nodeDocument.getURI() );
		} catch (RemoteException re) {
			// On a remote failure the workspace handler runs and no document is opened.
			Workspace.handleRemoteException(re);
		}
    }
} // end of WAPFDDocumentNode class
