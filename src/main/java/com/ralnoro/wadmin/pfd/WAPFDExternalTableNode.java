/*
 * Canvas node for an external table. It turns off making outputs and viewing jobs, and opens a
 * data view or a raw-file view for its metadata object. Its static drop check and its reconnect
 * check find the transformation step behind a template node through the template's association
 * property. Any rule that is broken is reported as a PFDException carrying a message key, and
 * targets that are not template nodes pass the reconnect check.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.SyncStep;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.transforms.loader.TableLoader;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.wadmin.visuals.RawDataView;
import com.ralnoro.wadmin.visuals.SASLoader;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;

public class WAPFDExternalTableNode extends WAPFDTableNode {

    public WAPFDExternalTableNode(Point loc, ImageIcon image, String sCaption, WAPFDExternalTableNodeModel Model, PFDPanel parentPanel) {
        super(loc, image, sCaption, Model, parentPanel);
    }

    /**
     * Always false for external tables.
     */
    public boolean fCanMakeOutput() throws MdException,RemoteException, PFDException {
    	return false;
    }

    public boolean fCanViewJob() throws MdException,RemoteException, PFDException {
    	return false;
    }
    
    public void viewData() {
        CMetadata iObj = (CMetadata)m_nodeModel.getMetadataObject();
        WsViewFactory.showView(iObj,ViewDataView.class);
    }

    /**
     * Nodes and links are refused outright. For a template node, the output-link check is tried
     * first, so the SCDType2 check runs only when the template has no output links but does have
     * input links. Any other primitive passes without an exception.
     */
    public static void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation) throws MdException, RemoteException, PFDException {
        if(primLogicalLocation instanceof WAPFDNode) {
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		} else if(primLogicalLocation instanceof WAPFDLink) {
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");
		} else if(primLogicalLocation instanceof WAPFDTemplateNode){
            WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
            AssociationProperty assocProp = (AssociationProperty)((WAPFDTemplateNode)primLogicalLocation).getWAPFDNodeModel().getMetadataObject();
            // The step is the first user of the first prototype that owns the association. Both
            // lists must be non-empty.
            TransformationStep existingStep = (TransformationStep) ((Prototype) assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);
            if(((WAPFDTemplateNode)primLogicalLocation).getOutputLinks().size() > 0) {
                // if it is sync and has nothing in it
                if(existingStep instanceof SyncStep && existingStep.getTransformations().size() == 0) {
                    throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
                }
            } else if(((WAPFDTemplateNode)primLogicalLocation).getInputLinks().size() > 0) {
                // This is a substring match on the plugin class name, so any class name that
                // contains "SCDType2" is refused.
                String classname = CodeGenUtil.getPluginClass(existingStep);
                if(classname.indexOf("SCDType2") > -1) {
                     throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPEXTERNALTABLEONTOSCDTEMPLATE.txt");
                }
                if(classname.indexOf("SCDType2") > -1) {
                     throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPEXTERNALTABLEONTOSCDTEMPLATE.txt");
                }
            }
            WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();
            TransformInterface transformInterface = model.getTransformFromStep(existingStep);
            if (transformInterface instanceof TransformLimitTypeInterface) {
				String type = assocProp.getAssociationName();
				// This check is case-sensitive. An association name such as "ExternalTables" or
				// "ALLTables" passes, while "PhysicalTable" contains neither text and throws.
				if (type.indexOf("ALL") == -1 && type.indexOf("ExternalTable") == -1) { // all and ext tabs
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEEXTERNALTABLE.txt");
				}
			}
		} 
    }
    
    /**
     * Unlike the drop check, the empty SyncStep rule applies here whether or not the template has
     * links.
     */
    public void checkReconnectLocation(PFDPrimitive primitive) throws MdException, RemoteException, PFDException {
    	if(primitive instanceof WAPFDTemplateNode){
            WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primitive;
            WAPFDTemplateNodeModel templateModel = (WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();
            AssociationProperty assocProp = (AssociationProperty)templateModel.getMetadataObject();
            WAPFDTransformNodeModel stepNodeModel = (WAPFDTransformNodeModel)templateModel.getAssociatedTransformNodeModel();
            TransformationStep existingStep = (TransformationStep) ((Prototype) assocProp.getOwningPrototypes(false).elementAt(0)).getUsedByPrototypes(false).elementAt(0);
            // if it is sync and has nothing in it
            if(existingStep instanceof SyncStep && existingStep.getTransformations().size() == 0) {
                throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTABLEONTOSYNCTEMPLATE.txt");
            }
            TransformInterface transformInterface = stepNodeModel.getTransformFromStep(existingStep);
            // A SAS or table loader template that already has an input link is refused.
            if((transformInterface instanceof SASLoader || transformInterface instanceof TableLoader)
            		&& templateNode.getInputLinks().size() > 0) {
                throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDEPHYSICALTABLE.txt");
            }
    	}
    }
    
    /**
     * True only for the exact type string "ExternalTable". The comparison is case-sensitive.
     */
    public boolean fCanViewFile() throws MdException, RemoteException, PFDException {
        CMetadata iObj = (CMetadata)m_nodeModel.getMetadataObject();
        return iObj.getCMetadataType().equals("ExternalTable");
    }
    
    public void viewFile() {
    	CMetadata iObj = (CMetadata)m_nodeModel.getMetadataObject();
        WsViewFactory.showView(iObj, RawDataView.class);
    }
}
