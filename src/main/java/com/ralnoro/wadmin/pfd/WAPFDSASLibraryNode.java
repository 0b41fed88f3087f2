package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.visuals.FileWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

/**
 * Canvas node for a SAS library. It can be deleted and show properties and a popup, but it has no
 * code, data, output or job view. Drops onto template nodes are validated here.
 */
public class WAPFDSASLibraryNode extends WAPFDNode implements WAPFDPrimitiveInterface {
  /**
   * Creates a new WAPFDSASLibraryNode
   * @param loc Point representing the top left location of this node
   * @param image ImageIcon
   * @param sCaption String
   * @param nodeModel WAPFDNodeModel
   * @param parent parent WAPFDPanel
   */
  public WAPFDSASLibraryNode(Point loc, ImageIcon image, String sCaption, WAPFDSASLibraryNodeModel nodeModel, PFDPanel parent) {
    // A fixed 36x36 node. The 5 is passed to the base constructor unchanged.
    super(loc, new Dimension(36, 36), 5, image, sCaption, nodeModel, parent);
    //Set Drawable Properties
    getDrawable().getPen().setLineWidth(3f);
    // An orange outline with a lighter fill sets library nodes apart from the other node types.
    getDrawable().getPen().setColor(new Color(252, 181, 38));
    getDrawable().getBrush().setColor(new Color(254, 222, 158));
  }

  /**
    * Returns true if Can View Generated Code is enabled
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanViewStepCode() throws MdException, RemoteException, PFDException {
     // A library is not a step, so it has no generated code to show.
     return false;
   }

   /**
    * Returns true if Can View Data is enabled
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanViewData() throws MdException, RemoteException, PFDException {
     // A library has no data view of its own.
     return false;
   }

   /**
    * Returns true if Can View Delete is enabled
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanDelete() throws MdException, RemoteException, PFDException {
     return true;
   }

   /**
    * Returns true if Can Show properties is enabled
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanShowProperties() throws MdException, RemoteException, PFDException {
     return true;
   }

   /**
    * returns false
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException {
     return false;
   }

   /**
    * returns false
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanViewJob() throws MdException, RemoteException, PFDException {
     return false;
   }

   /**
    * returns true
    * @return -
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public boolean fCanShowPopup() throws MdException, RemoteException, PFDException {
     return true;
   }

   /**
    * Determines if this location is a valid drop location for a SAS library
    * @param newStore MdObjectStore
    * @param primLogicalLocation PFDPrimitive
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   public static void isValidLocation(MdObjectStore newStore,PFDPrimitive primLogicalLocation) throws MdException, RemoteException,PFDException {
	   // if logical location is a node then throw exception
	   if (primLogicalLocation instanceof WAPFDNode) {
		     // Checked before the link and template branches. If a template node is also a
		     // WAPFDNode, the first branch throws before the template branch is reached.
		     throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
	   }
	   else if (primLogicalLocation instanceof WAPFDLink) {
		     // Any other primitive, such as the bare canvas, falls through every branch and is
		     // accepted.
		     throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSASLIBONTOLINK.txt");
	   }
	   else if (primLogicalLocation instanceof WAPFDTemplateNode) {
	     WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
	     // The template's metadata object must be an AssociationProperty, or this cast throws
	     // ClassCastException.
	     AssociationProperty assocProp = (AssociationProperty) ((WAPFDTemplateNode)primLogicalLocation).getWAPFDNodeModel().getMetadataObject();
	     // This takes the first owning prototype and its first user step. An empty list at either
	     // level throws instead of rejecting the drop cleanly.
	     TransformationStep existingStep = (TransformationStep) ( (Prototype) assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);
	     WAPFDTransformNodeModel model = (WAPFDTransformNodeModel) ( (WAPFDTemplateNodeModel) templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
	     TransformInterface transformInterface = model.getTransformFromStep(existingStep);
	     // Limit-type checks apply only to transforms that declare limit types. Other transforms
	     // skip straight to the output-template check.
	     if (transformInterface instanceof TransformLimitTypeInterface) {
	       //Determine if this transformation has this in it's limit types
	       String type = assocProp.getAssociationName();
	       // The association name must be "ALL" or "SASLibrary" for the drop to be accepted.
	       if ( ! type.equals("ALL")
	     	       &&! type.equals("SASLibrary")
	           ) {
	         throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDESASLIBRARY.txt");
	       }
	       // Determine if we're directly connected to an output target
	       if (assocProp.getMetadataType().equals("OUTPUT")) {
	         throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
	       }
	     }

	     // A template with no output links is treated as an output template.
	     boolean fIsOutputTemplate = true;

	     // verify that we are not dropping this onto an output template
	     // but we'll let you work on the input side
	     // to drill up to the correct location
	     if ( (templateNode.getOutputLinks().size() > 0)) {
	       fIsOutputTemplate = false;
	     }

	     if (fIsOutputTemplate) {
	       throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSASLIBRARYONTOOUTPUTTEMPLATE.txt");
	     }
	   }
   }

   /**
    * checkReconnectLocation
    *
    * @param primLogicalLocation PFDPrimitive
    * @throws MdException
    * @throws RemoteException
    * @throws PFDException
    */
   @Override
   public void checkReconnectLocation(PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException {
     // Only template nodes are checked here. Reconnecting to any other primitive is allowed
     // without checks.
     if (primLogicalLocation instanceof WAPFDTemplateNode) {

       WAPFDTemplateNode templateNode = (WAPFDTemplateNode) primLogicalLocation;
       AssociationProperty assocProp = (AssociationProperty)templateNode.getWAPFDNodeModel().getMetadataObject();
       WAPFDTransformNodeModel stepNodeModel = (WAPFDTransformNodeModel) ( (WAPFDTemplateNodeModel) templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
       // This lookup can throw on empty owning or user prototype lists, and it runs before the
       // output-template check.
       TransformationStep existingStep = (TransformationStep) ( (Prototype) assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);

       boolean fIsOutputTemplate = true;

       // verify that we are not dropping this onto an output template
       // but we'll let you work on the input side
       // to drill up to the correct location
       if ( (templateNode.getOutputLinks().size() > 0)) {
         fIsOutputTemplate = false;
       }

       // This is the same output-template rule as in isValidLocation.
       if (fIsOutputTemplate) {
         throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSASLIBRARYONTOOUTPUTTEMPLATE.txt");
       }

       TransformInterface transformInterface = stepNodeModel.getTransformFromStep(existingStep);

       // A FileWriter template that already has input links cannot take a library.
       if ( (transformInterface instanceof FileWriter)
           && (templateNode.getInputLinks().size() > 0)) {
         throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDESASLIBRARY.txt");
       }
     }
   }
}
