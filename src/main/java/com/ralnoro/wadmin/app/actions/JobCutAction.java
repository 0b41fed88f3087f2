/*
 * Cuts diagram content: the selected nodes' model objects and sticky notes are copied with their
 * locations through PFDObjectSelection and then deleted from the DiagramTab. The copy and delete
 * run inside one compound undoable on the job model. Validity comes from JobCopyAction's static
 * checks, so isValidForContext rejects any context other than DiagramTab and the selection must
 * hold only non-job objects of copyable types.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.CopyContainer;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDObjectSelection;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;

import java.awt.Point;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Implements the Cut action behavior; i.e. cuts selected metadata/datasets and copies to
 * clipboard.
 * 
 */
class JobCutAction extends AbstractSelectionAction
{
    private static final WAdminResource bundle = WAdminResource.getBundle(JobCutAction.class);

    public JobCutAction()
    {
        super(bundle, "AppActionsManager.Action.EditCut", 0);
        setIcon(AppIconFactory.getInstance().getIconForAction("Common:Cut"));
    }

    protected void actionPerformed(Object[] aSelectedObjects)
    {
    	WsSelectionProvider provider = this.getSelectionProvider();
		// Unlike copy, there is no repository path: outside a diagram the action does nothing.
		if (!(provider instanceof DiagramTab))
			return;
		
    	DiagramTab diagram = (DiagramTab)provider;
    	// Parallel object and point lists, built the same way as in JobCopyAction; links and other
    	// primitives are not collected.
    	List<IPersistableObject> primlst = new ArrayList<IPersistableObject>();
    	List<IDiagramStickyNote> notes = new ArrayList<IDiagramStickyNote>();
    	
    	PFDPrimitive[] prims = diagram.getDiagramPanel().getSelectedPrimitives();
    	List<Point> cpxpts = new ArrayList<Point>();
    	List<Point> notepts = new ArrayList<Point>();
    	for (int i =0;i < prims.length;i++){
    		if (prims[i] instanceof IDiagramNode){
    			primlst.add((IComplexPersistableObject)((IDiagramNode)prims[i]).getObject());
    			cpxpts.add(prims[i].getLocation());
    		}else if (prims[i] instanceof IDiagramStickyNote){
    			notes.add((IDiagramStickyNote)prims[i]);
    			notepts.add(prims[i].getLocation());
    			}
    	}
    	
    	// Started before copying so the delete below falls inside one undoable step; the finally
    	// block always ends it, keeping start and end paired even when an exception is caught.
    	diagram.getDiagramPanel().getJobModel().startCompoundUndoable();
    	
        PFDObjectSelection ct = new PFDObjectSelection(null);    
        try {
			ct.copyObjects(
					diagram.getDiagramPanel().getJobModel(), 
					Workspace.getMdFactory(), 
					new CopyContainer(
							primlst.toArray(new IPersistableObject[primlst.size()]), 
							cpxpts.toArray(new Point[cpxpts.size()]),
							notes.toArray(new IDiagramStickyNote[notes.size()]),
							notepts.toArray(new Point[notepts.size()])));
			// Runs only after copyObjects returns; if the copy throws, nothing is deleted.
			diagram.delete();
			// Adds the primitives the panel still reports as selected after the delete to the
			// selection model.
			diagram.getDiagramPanel().getSelectionModel().addPrimitives(diagram.getDiagramPanel().getSelectedPrimitives());
		} catch (RemoteException e) {
			Workspace.handleRemoteException(e);
			ModelLogger.getDefaultLogger().error("RemoteException", e);
		} catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage ( e, "Accessing" );
			ModelLogger.getDefaultLogger().error("MdException", e);
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			ModelLogger.getDefaultLogger().error("IOException", e);
		} finally
		{
			diagram.getDiagramPanel().getJobModel().endCompoundUndoable();
		}
    }

    protected boolean isSelectionValid(Object[] aSelectedObjects)
    {
        // Same rule as diagram copy: a non-empty selection of copyable types with no jobs.
        return JobCopyAction.isValid(aSelectedObjects);
    }

    public boolean isValidForContext(WsActionContextInterface context)
    {
        return JobCopyAction.isCopyValidForContext(context);
     }
}
