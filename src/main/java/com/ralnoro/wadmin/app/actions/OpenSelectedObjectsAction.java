/*
 * Opens each selected metadata object in the view that fits it, and decides when the action is
 * offered. actionPerformed walks the selection in order: tables, work tables and external files in
 * an application server diagram open against that diagram's server, "Directive.DL" and
 * "ProfileReport.DL" objects are fetched through a short-lived child of the authenticated server
 * and opened as a web page, job transforms open their inner job, and other objects open their own
 * view. A version check runs before each object and ends the loop at the first unsupported one.
 * Both validity checks need a non-empty selection of SimpleObjects whose views are supported, with
 * exceptions for work tables in a server diagram and for the two .DL types.
 */
package com.ralnoro.wadmin.app.actions;

import com.ralnoro.etl.models.data.IWorkTable;
import com.ralnoro.etl.models.job.transforms.JobTransformModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.etl.DirectiveInterface;
import com.ralnoro.services.information.metadata.etl.ProfileReportInterface;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.jobeditor.diagram.ISASApplicationServerDiagramPanel;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsActionContextInterface;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.models.SimpleObject;

import java.net.URI;
import java.rmi.RemoteException;

/*
 * Opens one or more selected objects.
 */
class OpenSelectedObjectsAction extends AbstractSelectionAction
{
	private static final WAdminResource bundle = WAdminResource.getBundle(OpenSelectedObjectsAction.class);
	
	/**
	 * Initializes a new OpenSelectedObjectsAction.
	 */
	public OpenSelectedObjectsAction()
	{
		super(bundle, "AppActionsManager.Action.FileOpenSelectedObjects", 256);
	}

	/**
	 * Overrides AbstractSelectionAction's actionPerformed method, which gets
	 * called when the user executes the action for a valid selection.
	 *
	 * @param aSelectedObjects the selected objects.
	 */
	protected void actionPerformed(Object[] aSelectedObjects)
	{
		SimpleObject obj;
		ServerInterface child;
		WsSelectionProvider provider=getSelectionProvider();
		for (int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			boolean bContinue;
			// The cast relies on the validity checks having let through only SimpleObjects.
			obj = (SimpleObject) aSelectedObjects[iObject];
			
			// This is a return, not a continue: objects after an unsupported one are not opened,
			// while earlier ones already were.
			bContinue = UpgradeLogicalObjectAction.isVersionSupported(obj);
			if(!bContinue)
				return;
			
			// The diagram's server is passed along so that the data view opens against that
			// server.
			if(provider instanceof ISASApplicationServerDiagramPanel &&
					("Table".equals(obj.getPublicType()) //$NON-NLS-1$
							|| "WorkTable".equals(obj.getPublicType()) //$NON-NLS-1$
							|| "ExternalFile".equals(obj.getPublicType())))
				AppViewFactory.getInstance().showOpenView(obj, ((ISASApplicationServerDiagramPanel)provider).getSASAppServer());
			else if("Directive.DL".equals(obj.getPublicType()) || "ProfileReport.DL".equals(obj.getPublicType()))//$NON-NLS-1$
			{
				if("Directive.DL".equals(obj.getPublicType()))
				{
					child = null;
					try
					{
						 ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
						 // A new child is made for each object and destroyed in the finally block
						 // even if the fetch fails; errors from destroy go to the same handlers.
						 child = server.newChild(true);
						 // The key is the object's ID followed by "/Transformation", so an ID of
						 // "A5" gives "A5/Transformation".
						 String key = obj.getID() + "/" + "Transformation";
						 DirectiveInterface directive = (DirectiveInterface) child.fetch(key, false);
						 URI webpage = directive.getApplicationOpenURI();
						 ModelUIUtilities.showWebpage(webpage.toString());
					}
					catch (ServiceException e)
					{
						Workspace.handleServiceException(e);
					}
					catch (RemoteException e)
					{
						Workspace.handleRemoteException(e);
					}
					finally
					{
						try
						{
							if(child !=null)
								child.destroy();
						}
						catch (ServiceException e)
						{
							Workspace.handleServiceException(e);
						}
						catch (RemoteException e)
						{
							Workspace.handleRemoteException(e);
						}
					}
				}
				// This branch tests the other .DL type, so only one of the two blocks runs for a
				// given object.
				if("ProfileReport.DL".equals(obj.getPublicType()))
				{					
					child = null;
					try
					{
						 ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
						 child = server.newChild(true);
						 String key = obj.getID() +"/" + "Transformation";
						 ProfileReportInterface directive = (ProfileReportInterface) child.fetch(key, false);
						 URI webpage = directive.getApplicationOpenURI();
						 ModelUIUtilities.showWebpage(webpage.toString());
					}
					catch (ServiceException e)
					{
						Workspace.handleServiceException(e);
					}
					catch (RemoteException e)
					{
						Workspace.handleRemoteException(e);
					}
					finally
					{
						try
						{
							if(child !=null)
								child.destroy();
						}
						catch (ServiceException e)
						{
							Workspace.handleServiceException(e);
						}
						catch (RemoteException e)
						{
							Workspace.handleRemoteException(e);
						}
					}					
				}
			}
			else
				if (obj instanceof JobTransformModel){
					// The inner job gets its own version check; if that fails, the loop ends
					// without opening it.
					SimpleObject innerJob= ((JobTransformModel)obj).getInnerJob();
					bContinue = UpgradeLogicalObjectAction.isVersionSupported(innerJob);
					if(!bContinue)
						return;
					AppViewFactory.getInstance().showOpenView(innerJob);
				}else
					AppViewFactory.getInstance().showOpenView(obj);
		}
	}

	/**
	 * Overrides AbstractSelectionAction's isSelectionValid method to determine
	 * whether the selection is valid for this action.
	 *
	 * @param aSelectedObjects the selected objects.
	 * @return true, if the selection is valid for this action; otherwise, false.
	 */
	protected boolean isSelectionValid(Object[] aSelectedObjects)
	{
		// Counts plain tables so that a selection holding more than one "Table" is rejected; for
		// example, two tables and a job give false at the second table.
		int numTables = 0;
		
		if(aSelectedObjects.length == 0)
			return false;

		WsSelectionProvider provider=getSelectionProvider();
		for(int iObject = 0; iObject < aSelectedObjects.length; iObject++)
		{
			if(!(aSelectedObjects[iObject] instanceof SimpleObject))
				return false;
            // A work table in a diagram whose server is set is accepted without the view-support
            // check and is not counted as a table.
            if((aSelectedObjects[iObject] instanceof IWorkTable) && provider instanceof ISASApplicationServerDiagramPanel
                    && ((((ISASApplicationServerDiagramPanel)provider).getSASAppServer())!=null)){
              // do nothing
	        }
            else{
				SimpleObject obj = (SimpleObject) aSelectedObjects[iObject];
				// Returns at once, so the objects after it are not checked; for example, a
				// directive followed by a plain String still yields true.
				if("Directive.DL".equals(obj.getPublicType()) || "ProfileReport.DL".equals(obj.getPublicType()))//$NON-NLS-1$
					return true;

				if(!AppViewFactory.getInstance().isOpenViewSupported(obj))
					return false;						
				
				String sType=((SimpleObject) aSelectedObjects[iObject]).getPublicType();
				if("Table".equals(sType)){//$NON-NLS-1$
					if(numTables>0){
						return false;
					}
					numTables++;
				}
            }
		}
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.app.actions.AbstractSelectionAction#isValidForContext(com.ralnoro.workspace.WsActionContextInterface)
	 */
	public boolean isValidForContext(WsActionContextInterface context)
	{
		Object[] aObjects = context.getSelectedObjects();

		// An empty selection disables the action.
		if(aObjects.length == 0)
			return false;
		// Do not allow opening of JOBs in the tab
		if("DiagramTab".equals(context.getType()) && aObjects.length == 1 && aObjects[0] instanceof SimpleObject && "Job".equals(((SimpleObject) aObjects[0]).getPublicType()))//$NON-NLS-1$ //$NON-NLS-2$
			return false;

		WsSelectionProvider provider=getSelectionProvider();
		for(int iObject = 0; iObject < aObjects.length; iObject++)
		{
			if(!(aObjects[iObject] instanceof SimpleObject))
				return false;
			// Unlike isSelectionValid, this accepts a work table whatever the diagram's server is,
			// and it puts no limit on the number of tables.
			if((aObjects[iObject] instanceof IWorkTable) && provider instanceof ISASApplicationServerDiagramPanel){
			  // do nothing
            }
			else{
				SimpleObject obj = (SimpleObject) aObjects[iObject];
				// The same early return as in isSelectionValid: any objects after a .DL one go
				// unchecked.
				if("Directive.DL".equals(obj.getPublicType()) || "ProfileReport.DL".equals(obj.getPublicType()))//$NON-NLS-1$
					return true;
				if(!AppViewFactory.getInstance().isOpenViewSupported(((SimpleObject) aObjects[iObject])))
					return false;						
			}
		}
				
		return true;
	}
}
