/*
 * Draws a fixed-size node with an orange outline and a pale orange fill, and reports which actions
 * it allows: delete and both impact views, but not making output or viewing data. It also decides
 * whether the node may be dropped on, or reconnected to, a template node. Both checks follow the
 * same chain from the template. They take its association property, then the first prototype that
 * owns it, then the first transformation step that uses that prototype, and finally that step's
 * transform interface. isValidLocation and checkReconnectLocation both signal rejection by
 * throwing a PFDException with the invalid drop location key.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.transforms.queues.IBMWSQReader;
import com.ralnoro.wadmin.transforms.queues.IBMWSQWriter;
import com.ralnoro.wadmin.transforms.queues.QueueReader;
import com.ralnoro.wadmin.transforms.queues.QueueWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

public class WAPFDInformationNode extends WAPFDTableNode 
{
 
     
    public WAPFDInformationNode(Point loc, ImageIcon image, String sCaption, WAPFDInformationNodeModel Model, PFDPanel parentPanel ) 
    {
        // The size is fixed at 36 by 36; the location, icon, caption, model and panel are passed
        // through unchanged.
        super(loc, new Dimension(36, 36), 5, image, sCaption, Model, parentPanel);
        // Line width and colors are set on the drawable that the superclass constructor creates.
        getDrawable().getPen().setLineWidth(3.0f);
        getDrawable().getPen().setColor(new Color(252,181,38));
        getDrawable().getBrush().setColor(new Color(254,222,158));
    }

    
    /** Indicate whether delete is a valid action */
    @Override
    public boolean fCanDelete() throws MdException, RemoteException, PFDException 
    {
            return true;
    }
    
    /** Indicate whether making output is a valid action */
    @Override
    public boolean fCanMakeOutput() throws MdException, RemoteException, PFDException 
    {
            return false;
    }
    
    /** Indicate whether showing impact is valid */
    @Override
    public boolean fCanShowImpact() throws MdException, RemoteException, PFDException 
    {
            return true;
    }
    
        /** return true always */
    @Override
   public boolean fCanShowReverseImpact() throws MdException, RemoteException, PFDException
   {
                return true;
   }
    
    /** Return false always */
    @Override
    public boolean fCanViewData() {

            return false;
    }
    
    /**
     * Returns normally when checkLocation accepts the location; otherwise it throws the invalid
     * drop location exception.
     */
    public static void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException
    { 
        if(checkLocation(newStore, primLogicalLocation)==false)
            throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
    }
    
    /**
     * For example, a template whose step uses a QueueWriter and has one input link gives true. The
     * same writer template with no input links gives false, and any primitive that is not a
     * template node also gives false.
     */
    private static boolean checkLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException
    {    
        if(primLogicalLocation instanceof WAPFDTemplateNode)
        {
            WAPFDTemplateNode  templateNode = (WAPFDTemplateNode) primLogicalLocation;
            AssociationProperty assocProp = ((AssociationProperty) templateNode.getWAPFDNodeModel().getMetadataObject());
            // Only the first owning prototype and the first step that uses it are considered; any
            // further entries are ignored.
            Prototype myProto = (Prototype) assocProp.getOwningPrototypes(false).elementAt(0);
            TransformationStep existingStep = (TransformationStep) myProto.getUsedByPrototypes(false).elementAt(0);
            TransformInterface tInterface = WAPFDTransformNodeModel.getInterfaceClass(existingStep);
           // Writer transforms accept the node only on a template that already has input links.
           // Reader transforms need output links instead.
           if( (tInterface instanceof QueueWriter || tInterface instanceof IBMWSQWriter) && templateNode.getInputLinks().size()>0)
           {
                return true;
           }
            if((tInterface instanceof QueueReader || tInterface instanceof IBMWSQReader ) && templateNode.getOutputLinks().size()>0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same rule as checkLocation but returns silently on success. Anything else
     * throws, including primitives that are not template nodes.
     */
    @Override
    public void checkReconnectLocation( PFDPrimitive primitive) throws MdException, RemoteException, PFDException
    {
        if(primitive instanceof WAPFDTemplateNode)
        {
            // have to make sure that the surrounding objects were valid in the right places
            WAPFDTemplateNode  templateNode = (WAPFDTemplateNode) primitive;
            AssociationProperty assocProp = ((AssociationProperty) templateNode.getWAPFDNodeModel().getMetadataObject());
            Prototype myProto = (Prototype) assocProp.getOwningPrototypes(false).elementAt(0);
            TransformationStep existingStep = (TransformationStep) myProto.getUsedByPrototypes(false).elementAt(0);
            TransformInterface tInterface = WAPFDTransformNodeModel.getInterfaceClass(existingStep);
            if((tInterface instanceof QueueWriter || tInterface instanceof IBMWSQWriter) && templateNode.getInputLinks().size()>0)
            {
                return;
            } 
            else if((tInterface instanceof QueueReader || tInterface instanceof IBMWSQReader ) && templateNode.getOutputLinks().size()>0)
            {
                return;
            }
        }

       throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
    }

}
