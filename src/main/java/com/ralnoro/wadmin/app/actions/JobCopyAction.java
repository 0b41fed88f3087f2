/*
 * Copies either diagram content or repository objects, depending on the selection provider. In a
 * DiagramTab, actionPerformed gathers the selected nodes' model objects and sticky notes with
 * their locations and hands them to PFDObjectSelection.copyObjects. For any other provider it
 * passes the selection, as SimpleObject values, to TransportUtil.doCopy. Validation follows the
 * same split: diagrams need non-job objects of a copyable type, other providers need transportable
 * SimpleObjects, and the static checks are shared with JobCutAction.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.TransportUtil;
import com.ralnoro.wadmin.jobeditor.diagram.DiagramTab;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.CopyContainer;
import com.ralnoro.wadmin.jobeditor.diagram.copypaste.PFDObjectSelection;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramLink;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramNode;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.IDiagramStickyNote;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.Point;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Implements the Copy action behavior; i.e. copies selected metadata/datasets to clipboard.
 * 
 */
class JobCopyAction extends AbstractSelectionAction
{
    private static final WAdminResource bundle = WAdminResource.getBundle(JobCopyAction.class);
    /**
     * Types a diagram selection may contain; isValid matches by assignability, so subclasses and
     * implementations also qualify.
     */
    public static final Class[] COPY_ABLED_TYPES = {IPersistableObject.class, IDiagramStickyNote.class, IDiagramLink.class};

    public JobCopyAction()
    {
        super(bundle, "AppActionsManager.Action.EditCopy", 0);
        setIcon(AppIconFactory.getInstance().getIconForAction("Common:Copy"));
    }

    protected void actionPerformed(Object[] aSelectedObjects)
    {
    	
    	WsSelectionProvider provider = this.getSelectionProvider();
		if (!(provider instanceof DiagramTab))
		{
			actionPerformedForCopy(aSelectedObjects);
			return;
		}

    	DiagramTab diagram = (DiagramTab)provider;
    	// Nodes and their points go into one pair of parallel lists and notes into another, so
    	// index i of each object list matches index i of its point list.
    	List<IPersistableObject> primlst = new ArrayList<IPersistableObject>();
    	List<IDiagramStickyNote> notes = new ArrayList<IDiagramStickyNote>();
    	PFDPrimitive[] prims = diagram.getDiagramPanel().getSelectedPrimitives();

    	List<Point> cpxpts = new ArrayList<Point>();
    	List<Point> notepts = new ArrayList<Point>();
    	
    	for (int i =0;i < prims.length;i++){
    		// Only nodes and sticky notes are gathered; other primitives, such as links, are not
    		// put into the copy container.
    		if (prims[i] instanceof IDiagramNode){
    			primlst.add((IComplexPersistableObject)((IDiagramNode)prims[i]).getObject());
    			cpxpts.add(prims[i].getLocation());
    		}else if (prims[i] instanceof IDiagramStickyNote){
    			notes.add((IDiagramStickyNote)prims[i]);
    			notepts.add(prims[i].getLocation());
    		}
    	}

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
			// The primitives still selected in the panel are added to the selection model after
			// the copy.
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
		} 
    }

    protected boolean isSelectionValid(Object[] aSelectedObjects)
    {
        WsSelectionProvider provider = this.getSelectionProvider();
		if (!(provider instanceof DiagramTab))
			return isSelectionValidForCopy(aSelectedObjects);

		return isValid(aSelectedObjects);
   }

    public static boolean isValid(Object[] aSelectedObjects){

        // A null or empty selection is never copyable in a diagram.
        if ( aSelectedObjects == null || aSelectedObjects.length == 0 )
        {
            return false;
        }

        // All elements must pass; one failing object, for example a job among two notes, rejects
        // the whole selection.
        for (int iSelectedObject = 0; iSelectedObject < aSelectedObjects.length; iSelectedObject++)
        {
        	if(!isValid(aSelectedObjects[iSelectedObject]))
        		return false;
        }
    	return true;
    }
    
    /**
     * Determines if the action is valid for a single object.
     * @param aSelectedObject the object to check
     * @return true if the object is of a copyable type and is not a job
     */
    public static boolean isValid(Object aSelectedObject)
    {
    	// For example, a sticky note matches IDiagramStickyNote and returns true, while an IJob
    	// returns false on every pass even if it also implements a listed type.
    	for(Class c:COPY_ABLED_TYPES ){
    		if(!(aSelectedObject instanceof IJob) && c.isAssignableFrom(aSelectedObject.getClass()))
    			return true;
    	}    	
        return false;
    }


    public boolean isValidForContext(WsActionContextInterface context)
    {
    	WsSelectionProvider provider = this.getSelectionProvider();
		// Same split as actionPerformed: outside a diagram the repository transport check applies.
		if (!(provider instanceof DiagramTab))
			return isSelectionValidForCopy(context.getSelectedObjects());
    	
        return isCopyValidForContext(context);
    }
    
    public static boolean isCopyValidForContext(WsActionContextInterface context){
        // Requires the DiagramTab context type in addition to a valid selection.
        if (!"DiagramTab".equals(context.getType()))      return false;
        return isValid(context.getSelectedObjects());
    }
    
    protected boolean isSelectionValidForCopy(Object[] aSelectedObjects)
    {
        // Every element must be a SimpleObject; an empty array passes this loop and TransportUtil
        // decides.
        for (int iSelectedObject = 0; iSelectedObject < aSelectedObjects.length; iSelectedObject++)
        {
            if (!(aSelectedObjects[iSelectedObject] instanceof SimpleObject))
            {
                return false;
            }
        }

        // Copied element by element into a typed array, since an Object[] cannot be cast to
        // SimpleObject[].
        SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
        System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
        return TransportUtil.areObjectsTransportable(aObjects);
    }
     
    protected void actionPerformedForCopy(Object[] aSelectedObjects)
    {
        // Expects every element to be a SimpleObject, as isSelectionValidForCopy checks;
        // System.arraycopy throws ArrayStoreException otherwise.
        SimpleObject[] aObjects = new SimpleObject[aSelectedObjects.length];
        System.arraycopy(aSelectedObjects, 0, aObjects, 0, aSelectedObjects.length);
        TransportUtil.doCopy(aObjects);
    }
 }
