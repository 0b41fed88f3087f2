/*
 * Static helpers for the process flow diagram that reach metadata through a transformation step's
 * first activity and that activity's first job. The drop methods find the editor view already open
 * for that job. They locate the step's node, or an adjacent template node, in the view's panel and
 * hand the new object to the panel's drag-and-drop adapter, finishing each attempt with
 * dropComplete. Other helpers add, remove or test the case-insensitive ETLS_WEB_STREAM extension
 * on a table, set a table's member type, classify a transformation by its role text, and pass the
 * before-delete setting to the panel. Most writes to a table go through a copy in a fresh object
 * store that is written back and then disposed; setTableMemberType edits a WorkTable in place.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.codegen.CodeGenUtil;
import com.ralnoro.codegen.PhysicalTableCG;
import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Document;
import com.ralnoro.metadata.remote.Extension;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformViewInterface;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsViewFactory;

import java.rmi.RemoteException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p>Title: PFDUtil</p>
 * <p>Description: A class of static utility methods for applications dealing with the Process Flow Diagram.</p>
 */
public class PFDUtil
{

    /**
    * A case insensitive extension name that notifies the application that a particular input table is
    * a web service datastream, not a true sas7bdat file.
    */
    public final static String ETLS_WEB_STREAM = "ETLS_WEB_STREAM";

    /**
     * Role substrings that getTransformType looks for inside a transformation's role text; a match
     * picks PFD_TRANSFORM_IMAP or PFD_TRANSFORM_QUEUE.
     */
    static public String PFD_TRANSFORMROLE_IMAP = "InformationMap";
    static public String PFD_TRANSFORMROLE_MQ = "SASMessageQueue";
    /**
     * Codes returned by getTransformType; -1, returned when neither role substring matches, is not
     * among them.
     */
    static public int PFD_TRANSFORM_IMAP = 1;
    static public int PFD_TRANSFORM_QUEUE = 2;

//-----------------------------------------------------------
    public static Job getJobForTransformationStep(TransformationStep oTS)
        throws MdException, RemoteException {
//-----------------------------------------------------------

        TransformationActivity oTA = getTransformationActivityForTransformationStep(oTS);
        // Only the step's first activity and that activity's first job are used. A step with no
        // activity, or an activity with no jobs, yields null, and both drop paths treat that as
        // nothing to do.
        if (oTA != null) {
            List lJobs = oTA.getJobs(false);
            if (!lJobs.isEmpty())
                return (Job) lJobs.get(0);
        }
        return null;
    } // getJobForTransformationStep


//-------------------------------------------------------------------------
    public static TransformationActivity getTransformationActivityForTransformationStep
        (TransformationStep oTS) throws MdException, RemoteException {
//-------------------------------------------------------------------------

        List lTAs = oTS.getActivities(false);
        // Returns the first activity, or null when the list is empty, so callers test for null
        // instead of catching an exception.
        if (!lTAs.isEmpty())
            return (TransformationActivity) lTAs.get(0);
        return null;
    } // getTransformationActivityForTransformationStep


//-------------------------------------------------------------------------------------------------
    public static void dropTargetObject(TransformationStep oTS, CMetadata newObject, boolean multipleTargets)
//-------------------------------------------------------------------------------------------------
    {
        // Delegates with no work table, and the next overload then turns on the template-node
        // search.
        dropTargetObject(oTS, newObject, multipleTargets, null);
    } // dropTargetObject

//-------------------------------------------------------------------------------------------------
    public static void dropTargetObject(TransformationStep oTS, CMetadata newObject, boolean multipleTargets,
      PhysicalTable oWTable)
//-------------------------------------------------------------------------------------------------
    {
        // Defaults fUseTemplate to true, so the drop lands on a template node downstream of the
        // step when one exists.
        dropTargetObject(oTS, newObject, multipleTargets, oWTable, true);

    } // dropTargetObject

//-------------------------------------------------------------------------------------------------
        public static void dropTargetObject(TransformationStep oTS, CMetadata newObject, boolean multipleTargets,
          PhysicalTable oWTable, boolean fUseTemplate)
//-------------------------------------------------------------------------------------------------
        {
            try
            {
                // A null object is ignored before any metadata is read.
                if (newObject == null) return;

                // When multipleTargets is false, a step that already has any predecessor
                // dependency silently refuses the drop; passing true skips this check.
                AssociationList oPredecessor = oTS.getPredecessorDependencies(false);

                // the user is trying to drop something onto an object that has more than 0 predecessors.
                if (multipleTargets == false && oPredecessor.size() > 0)
                    return;

                // Without a job there is no editor view to look up, so the drop is silently
                // skipped.
                Job oJob = getJobForTransformationStep(oTS);
                if (oJob == null)
                    return;

                // Only an editor already open for the job is used; when the lookup gives null,
                // nothing below runs and no metadata is changed.
                WAPFDEditorOMAView m_omaView = (WAPFDEditorOMAView)WsViewFactory.
                    findExistingView(oJob, WAPFDEditorOMAView.class.getName());

                boolean bSuccessful = false;
                java.util.ArrayList affectedObjects = new java.util.ArrayList();

                if (m_omaView != null)
                {
                    PFDPanel m_parentPanel = m_omaView.getPFDPanel();
                    // The step's node model is found in the panel by the step's FQID, and its view
                    // node is cast to a transform node, so the step is expected to have a node in
                    // this panel.
                    WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(oTS.getFQID());
                    WAPFDTransformNode node = (WAPFDTransformNode)nodeModel.getViewNode();

                    // the view of the graph wants to see a templatenode, not transformnode
                    // find that template node if there is one.

                    WAPFDLink link = null;
                    WAPFDTemplateNode templateNode = null;

                     // The search stops at the first output link whose destination is a template
                     // node. For example, with output links to a table node and then to a template
                     // node, the template node becomes the target. With fUseTemplate false or no
                     // output links, the transform node itself is used.
                     if (fUseTemplate == true && node.getOutputLinks().size() > 0)
                    {
                        for (int i = 0; i < node.getOutputLinks().size(); i++)
                        {
                            link = (WAPFDLink)node.getOutputLinks().get(i);
                            if (link.getWAToNode() instanceof WAPFDTemplateNode)
                            {
                              templateNode = (WAPFDTemplateNode)link.getWAToNode();
                              break;
                            }
                        }

                    }
                    PFDPrimitive oTarget = null;

                    if (templateNode == null)
                         oTarget = (PFDPrimitive)node;
                    else
                      oTarget = (PFDPrimitive)templateNode;

                    PFDDnDAdapter dropAdapter = m_parentPanel.getDNDAdapter();
                    boolean fUsePassedInStore = false;

                    try
                    {
                        // There are three routes: a work table given by the caller, a Document, or
                        // anything else. The first two pass true and the new object's own store to
                        // dropHelper and mark fUsePassedInStore; the last uses the three-argument
                        // form with no store.
                        if (oWTable != null)
                        {
                            bSuccessful = dropAdapter.dropHelper(oTarget,
                                newObject,
                                affectedObjects,
                                oWTable,
                                true, newObject.getObjectStore() );
                            // The flag is set only after dropHelper returns, so if it throws
                            // PFDException the finally block calls the two-argument dropComplete
                            // even on this route.
                            fUsePassedInStore = true;
                        }
                        else
                        {
                            if (newObject instanceof Document)
                            {
                                bSuccessful = dropAdapter.dropHelper(oTarget,
                                    newObject,
                                    affectedObjects,
                                    null,
                                    true, newObject.getObjectStore() );
                                fUsePassedInStore = true;
                            }
                            else
                            {
                                bSuccessful = dropAdapter.dropHelper(oTarget,
                                newObject,
                                affectedObjects);
                            }
                        }

                    } catch (PFDException ex)
                    {
                   		// Adapter errors are shown to the user instead of being propagated, and
                   		// bSuccessful stays false.
                   		PFDPanel.displayPFDErrorMessage(ex.getMessage());
                    }
                    finally
                    {
                        // dropComplete runs even after a PFDException, with bSuccessful still
                        // false, so the adapter can clean up whatever dropHelper left in affectedObjects.
                        if (fUsePassedInStore == true)
                            dropAdapter.dropComplete(bSuccessful, affectedObjects, true);
                        else
                            dropAdapter.dropComplete(bSuccessful, affectedObjects);
                    }
                }
            }
            catch (MdException ex)
            {
                // Metadata errors anywhere in the drop are logged and swallowed, so the caller
                // gets no signal that the drop did not happen.
                Workspace.getDefaultLogger().error(ex.getMessage());
            }
            catch (RemoteException re)
            {
                // Remote failures go to the workspace's common handler, not to the caller.
                Workspace.handleRemoteException(re);
            }
        } // dropTargetObject
//-------------------------------------------------------------------------------------------------
    public static void dropSourceObject(TransformationStep oTS, Object newObject)
//-------------------------------------------------------------------------------------------------
    {
        // A null store is passed on to dropHelper unchanged.
        dropSourceObject(oTS, newObject, null);
    }

//------------------------------------------------------------------------------------------------------------------------------------------------
    public static void dropSourceObject(TransformationStep oTS, Object newObject, MdObjectStore storeToUse)
//-------------------------------------------------------------------------------------------------
    {



        try
            {
                if (newObject == null) return;

                // As for target drops, a step without a job, or a job without an open editor,
                // makes this a silent no-op.
                Job oJob = getJobForTransformationStep(oTS);
                if (oJob == null)
                    return;

                WAPFDEditorOMAView m_omaView = (WAPFDEditorOMAView)WsViewFactory.
                    findExistingView(oJob, WAPFDEditorOMAView.class.getName());

                boolean bSuccessful = false;
                java.util.ArrayList affectedObjects = new java.util.ArrayList();

                if (m_omaView != null)
                {
                    PFDPanel m_parentPanel = m_omaView.getPFDPanel();
                    WAPFDTransformNodeModel nodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(oTS.getFQID());
                    WAPFDTransformNode node = (WAPFDTransformNode)nodeModel.getViewNode();

                    // the view of the graph wants to see a templatenode, not transformnode
                    // find that template node if there is one.

                    WAPFDLink link = null;
                    WAPFDTemplateNode templateNode = null;

                    // Unlike the target drop, this search always runs and looks upstream: the
                    // first input link whose source is a template node makes that node the target.
                    if (node.getInputLinks().size() > 0)
                    {
                        for (int i = 0; i < node.getInputLinks().size(); i++)
                        {
                            link = (WAPFDLink)node.getInputLinks().get(i);
                            if (link.getWAFromNode() instanceof WAPFDTemplateNode)
                            {
                              templateNode = (WAPFDTemplateNode)link.getWAFromNode();
                              break;
                            }
                        }

                    }
                    PFDPrimitive oTarget = null;

                    if (templateNode == null)
                         oTarget = (PFDPrimitive)node;
                    else
                      oTarget = (PFDPrimitive)templateNode;

                    PFDDnDAdapter dropAdapter = m_parentPanel.getDNDAdapter();
                    boolean fUsePassedInStore = false;

                    try
                    {
                        // Every source drop goes through the six-argument dropHelper, with false
                        // in the fifth position and the caller's store, which may be null.
                        bSuccessful = dropAdapter.dropHelper(oTarget, newObject, affectedObjects, null, false, storeToUse);
                        fUsePassedInStore = true;

                    } catch (PFDException ex)
                    {
                     		PFDPanel.displayPFDErrorMessage(ex.getMessage());
                    }
                    finally
                    {

                        // As in dropTargetObject, the three-argument dropComplete is chosen only
                        // when dropHelper returned normally.
                        if (fUsePassedInStore == true)
                            dropAdapter.dropComplete(bSuccessful, affectedObjects, true);
                        else
                            dropAdapter.dropComplete(bSuccessful, affectedObjects);
                    }
                }
            }
            catch (MdException ex)
            {
                Workspace.getDefaultLogger().error(ex.getMessage());
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }
    }

    //-------------------------------------------------------------------------
    public static void manageWebServiceStream(boolean fMake, DataTable table, WAdminResource bundle)
        throws MdException, RemoteException
        //-------------------------------------------------------------------------
    {
        // Finds the first extension named ETLS_WEB_STREAM in any letter case and keeps its
        // position for the removal branch; a null list counts as none.
        AssociationList extensions = table.getExtensions();
        Extension fFoundExtension = null;
        int index = 0;

        if (extensions != null)
            for (int i = 0; i < extensions.size(); i++)
            {
                Extension extension = (Extension)extensions.get(i);
                if (extension.getName().equalsIgnoreCase(ETLS_WEB_STREAM))
                {
                    fFoundExtension = extension;
                    index = i;
                    break;
                }
            }

        // Acts only on a change of state: it adds when asked to make and none exists, and removes
        // when asked to clear and one exists. The other two combinations do nothing, so repeated
        // calls with the same flag change nothing more.
        if (fMake == true && fFoundExtension == null)
        {
            MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
            // The repository id is characters 9 to 16 of the default repository's FQID, so
            // substring requires that FQID to be at least 17 characters long.
            String sReposID = Workspace.getWorkspace().getDefaultRepository().getFQID().substring(9, 17);
            Extension extension = (Extension)Workspace.getMdFactory()
                .createComplexMetadataObject(newStore, ETLS_WEB_STREAM, "Extension", sReposID);

            // The change is made on a copy of the table created in the new store and written with
            // updateMetadataAll before the store is disposed.
            PhysicalTable table2 = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(newStore, table);
            table2.getExtensions().add(extension);
            table2.getTablePackage(); // result unused; called before the update for its side effect
            table2.updateMetadataAll();
            newStore.dispose();

        }
        else if (fMake == false && fFoundExtension != null)
        {

            MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
            PhysicalTable table2 = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(newStore, table);
            // The index came from the original table's extension list, so this relies on the copy
            // listing its extensions in the same order.
            table2.getExtensions().removeElementAt(index);
            table2.updateMetadataAll();
            newStore.dispose();
        }
    } // manageWebServiceStream

//-----------------------------------------------------------------------------
    public static boolean isWebServiceStream(DataTable table)
        throws MdException, RemoteException
        //-----------------------------------------------------------------------------
    {
        // Uses the same case-insensitive name test as manageWebServiceStream; a null or empty
        // extension list gives false.
        AssociationList extensions = table.getExtensions();
        if (extensions != null)
            for (int i = 0; i < extensions.size(); i++)
            {
                Extension extension = (Extension)extensions.get(i);
                if (extension.getName().equalsIgnoreCase(ETLS_WEB_STREAM))
                    return true;
            }
        return false;

    }

//------------------------------------------------------------------------
	public static void updateNodeIcon( WAPFDNode nodeToUpdate,  Icon icon ) {
//------------------------------------------------------------------------
		nodeToUpdate.setIconImage( (ImageIcon) icon );
	} //updateNodeIcon


//------------------------------------------------------------------------
	public static boolean getTransformSupportsViews( PhysicalTable table )  throws MdException,
		RemoteException {
//------------------------------------------------------------------------

        boolean supportsView = false;

		// A null table reports no view support.
		if ( table != null ) {
			// Get the Transformation going to this table
			TransformationStep tStep = null;

			// Only the first target classifier map and its first step are examined; if either list
			// is empty, tStep stays null and is still passed to getPluginInterface.
			if ( !table.getTargetClassifierMaps( false ).isEmpty() ) {
				ClassifierMap cMap = (ClassifierMap) table.getTargetClassifierMaps( false ).get( 0 );
				if ( !cMap.getSteps().isEmpty()) {
					tStep =  (TransformationStep) cMap.getSteps().get( 0 ) ;
				}
			}

			// Get the transform type for it
            TransformInterface transform = CodeGenUtil.getPluginInterface( tStep );

			// View support depends on the plugin type alone: a transform implementing
			// TransformViewInterface supports views.
			if ( transform instanceof TransformViewInterface ) {
				supportsView = true;
			}
		}

		return( supportsView );

	}  // end getTransformSupportsViews()


//------------------------------------------------------------------------
	public static boolean isTableView( PhysicalTable table ) throws MdException,
	RemoteException {
//------------------------------------------------------------------------
		boolean isView = false;

		// A null table is not a view; otherwise the answer comes from the table's code-generation
		// class, which is cast to PhysicalTableCG.
		if ( table != null ) {
            PhysicalTableCG tableCG =
			(PhysicalTableCG) CodeGenUtil.getCodeGenClass( table, true );
			isView =   tableCG.isView();
		}
		return( isView );
	} // is End isTableView



//------------------------------------------------------------------------
	public static void setTableMemberType( PhysicalTable table, boolean isView )   {
//------------------------------------------------------------------------

        if ( table != null ) {
            try {
                // A WorkTable has its member type set directly on the given object. Any other
                // table is changed through a copy in a new store, whose updates are flushed to the
                // parent store before the store is disposed.
                if (table.getCMetadataType().equals("WorkTable") ){
                    // isView true gives "VIEW" and false gives "DATA"; the same mapping is used in
                    // the copy branch.
                    table.setMemberType((isView)?"VIEW":"DATA");
                }
                else
                {

                MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "PFDUtil: setTableMemberType store");
                PhysicalTable newTable = (PhysicalTable) Workspace.getMdFactory().createComplexMetadataObject(store, null, table);
                newTable.setMemberType((isView)?"VIEW":"DATA");
                store.flushUpdatesToParentStore();
                store.dispose();
                }

            }
            catch (RemoteException re)
            {
                // Remote failures are passed to the workspace handler, and the method returns
                // normally.
                Workspace.handleRemoteException(re);
            }
        }
	}

//--------------------------------------------------------------------
	public static int getTransformType( CMetadata transformObject ) {
//--------------------------------------------------------------------
		Transformation transform = (Transformation) transformObject;

        try {
            String role = transform.getTransformRole();

            // The test is containment, not equality, and the information-map role is checked
            // first, so a role text containing both substrings returns 1. For example, a role
            // "SASMessageQueueReader" contains only the queue substring and returns 2.
            if (role.indexOf(PFD_TRANSFORMROLE_IMAP)>-1)
                return PFD_TRANSFORM_IMAP;
            else if (role.indexOf(PFD_TRANSFORMROLE_MQ)>-1)
                return PFD_TRANSFORM_QUEUE;

            return -1;
        } catch (java.rmi.RemoteException re)
        {
            // After a remote failure the handler runs and -1 is returned, the same value as no
            // match.
            Workspace.handleRemoteException(re);
        }
        return -1;
	}

//------------------------------------------------------------------
	public static void enableOnBeforeDeleteEvent(boolean fState, TransformationStep stepThatWantsToControlTheEvent)
		throws com.ralnoro.metadata.remote.MdException, RemoteException
//------------------------------------------------------------------
	{

        // Looks up the editor view for the step's job; when no editor is open the request is
        // ignored.
        Job oJob = getJobForTransformationStep(stepThatWantsToControlTheEvent);
        WAPFDEditorOMAView m_omaView = (WAPFDEditorOMAView)WsViewFactory.
        findExistingView(oJob, WAPFDEditorOMAView.class.getName());


		if (m_omaView != null)
		{
            PFDPanel m_parentPanel = m_omaView.getPFDPanel();
            // The setting is given to the panel as a whole; the step serves only to find which
            // job's panel receives it.
            m_parentPanel.enableOnBeforeDeleteEvent(fState);
		}

	}

} // end of PFDUtil class
