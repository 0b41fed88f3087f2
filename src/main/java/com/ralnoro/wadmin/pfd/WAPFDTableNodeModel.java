package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.Variable;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.metadata.remote.impl.ExternalTableImpl;
import com.ralnoro.metadata.remote.impl.PhysicalTableImpl;
import com.ralnoro.wadmin.transforms.loader.TableLoader;
import com.ralnoro.wadmin.transforms.xmlwriter.XMLWriter;
import com.ralnoro.wadmin.visuals.FileWriter;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.SASSplitter;
import com.ralnoro.wadmin.visuals.SPDSLoader;
import com.ralnoro.workspace.TransformUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;

public class WAPFDTableNodeModel extends WAPFDNodeModel {

	private static WAdminResource bundle = WAdminResource.getBundle(WAPFDTableNodeModel.class);	

	public WAPFDTableNodeModel (PFDPanel parentPanel, CMetadata object) {
	  super (parentPanel, object);
	}

	public void addNode( MdObjectStore newStore, CMetadata tableNodeBeingAdded) throws PFDException, MdException, RemoteException {
		CMetadata objectToAdd = tableNodeBeingAdded;
		if (tableNodeBeingAdded instanceof Column) {		
			objectToAdd = ((Column)tableNodeBeingAdded).getTable();
		}
		
		Classifier dataTable = null;
		if (objectToAdd instanceof Classifier) {
			dataTable = (Classifier)objectToAdd;
		} else {
		  // A non-Classifier object is copied into newStore by its name, type and FQID as a
		  // DataTable.
		  dataTable = (DataTable)Workspace.getMdFactory().createComplexMetadataObject( newStore, null, objectToAdd.getName(), objectToAdd.getCMetadataType(), objectToAdd.getFQID(), null);		  
		}		
		((DataTable)dataTable).getColumns();
		updateObjectWithOMAView(dataTable, m_parentPanel.getOwningView());
		m_objectID = dataTable.getFQID();

		// make the view node
		makeViewNode(dataTable);
		m_viewNode.addNode();
	}

	protected void makeViewNode(Classifier classifier) throws MdException, RemoteException {

		// now create a view object
		List attrs = new ArrayList();
		attrs.add( "PublicType");
		// Loads PublicType for the classifier down to depth 8 before the icon lookup reads it.
		Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
			classifier,
			attrs, 
			null, null,
			8
			);
		ImageIcon iconToUse = (ImageIcon)WsAbstractIconFactory
					    .getInstance()
					    .getIconForPublicType( classifier.getPublicType() );
		//determine if it is physical table, if yes, then test for SAS Web Service.
		if (classifier.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
			// A physical table used as a web service stream gets the web service icon when the
			// bundle has one; otherwise the public type icon stays.
			boolean fWebService = com.ralnoro.wadmin.pfd.PFDUtil.isWebServiceStream((DataTable)classifier);
			if (fWebService) {
				ImageIcon icon =  (ImageIcon)bundle.getImageIcon("WebServiceTable.image");
				if (icon != null) iconToUse = icon;
			}
		}
		m_viewNode = new WAPFDTableNode(new Point(0,0), iconToUse, classifier.getName(), this, m_parentPanel);
	}

	public void addNode( CMetadata tableNodeBeingAdded) throws PFDException, MdException, RemoteException {
		Classifier dataTable = null;
		// A dropped column stands for its owning table.
		if (tableNodeBeingAdded instanceof Column) {
			dataTable = ((Column)tableNodeBeingAdded).getTable();
		}
		else {
			dataTable = (Classifier)tableNodeBeingAdded;
                }

		makeViewNode(dataTable);
		m_viewNode.addNode();
	}

	//
	// The following flow will govern whenever drops of PF Objects happen on a WA node
	//
	@Override
	public void handleLocation( MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
	  handleLocation(newStore, primLogicalLocation, affectedObjects, null);
	}

	/**
	 * The drop outcome is set by the logical location code. 0 means the table was just added, 1 a
	 * table or transform node, 2 a link, 4 a template, and any other code is rejected. Each
	 * rejected case throws PFDException with a resource key.
	 */
	public void handleLocation( MdObjectStore newStore, PFDPrimitive primLogicalLocation, ArrayList affectedObjects, CMetadata worktabletouse) throws MdException, RemoteException, PFDException {
		DataTable thisTable = (DataTable)getMetadataObject( newStore);
	        WAPFDTransformNodeModel loaderModel=null;

		switch( getintLogicalLocation(primLogicalLocation)) {
		case 0:
		        // The only logical location on a table is if we were just added to the workspace
		        // In this case we want to do some magic since we are the first object placed on the surface
		        if (thisTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
		          //determine if it is good ole SAS table, if yes, then and only then invoke the SAS XML plugin
                          String origDBMS = TransformUtil.getDBMSProductName((PhysicalTable)thisTable);
                          //If table is originaly SAS table, then the stream is SAS Bridge
                          boolean fIsXML = false;
                          if(origDBMS != null && origDBMS.equals("SAS")){ //detect XML Engine
                                fIsXML = TransformUtil.isXMLSASTable(thisTable);
                          }
	 
                          // Only a physical table whose DBMS is SAS and that the XML engine check
                          // picks out gets no loader. Every other physical table gets a loader and
                          // a refreshed template visual. Non-physical tables get nothing here.
                          if(!fIsXML) {
			    loaderModel = addTableToCanvas(newStore, thisTable);
			    // update the visual on the Loader
			    loaderModel.updateTemplateVisual( (TransformationStep)loaderModel.getMetadataObject(newStore));
                          }
		        }
		        break;
		case 1:
			// A table node or loader node that is not a WorkTable is an invalid drop location
		    if (((primLogicalLocation instanceof WAPFDTableNode) ||
		        (primLogicalLocation instanceof WAPFDTransformLoaderNode)) &&
		        !(primLogicalLocation instanceof WAPFDWorkTableNode)) {
		      throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		    }
                    // Only a PhysicalTable dropped on a WorkTable replaces that WorkTable
                    if ((primLogicalLocation instanceof WAPFDWorkTableNode) &&
                        thisTable.getCMetadataType().equalsIgnoreCase("PhysicalTable")) {
		      // Ok, now this dropping of a Worktable is OK on another Worktable.  To remove the original Work table and replace with the table being dropped
		      // I need to get metadata links flipped around
		      Vector inputLinks = (Vector)m_viewNode.getInputLinks();
		      // The work table replacement is refused when this table's first input link already
		      // comes from a real node.
		      if ((!inputLinks.isEmpty()) && (((WAPFDLink)inputLinks.elementAt(0)).getWAFromNode() instanceof WAPFDNode)) {
		        // This is allowed only if the input to this has no other nodes connected
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		      }

		      // We also need to ensure here that if the output of where we are being dropped is a Return Code step, we cannot
		        // connect to this at all
		        WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)primLogicalLocation;
                    // When the work table feeds a return code check step, the view is refreshed
                    // before the exception so the table drops its read only state.
                    Vector outputLinks = workNode.getOutputLinks();
                    if (outputLinks!=null && !outputLinks.isEmpty()) { 
                        WAPFDLink workOutputLink = (WAPFDLink)outputLinks.elementAt(0);
                        WAPFDNodeInterface workToNode = workOutputLink.getWAToNode();
                        WAPFDNodeModel nodeModel = workToNode.getWAPFDNodeModel();
                        if (nodeModel instanceof WAPFDTransformComputeNodeModel) {
                          TransformationStep step = (TransformationStep)nodeModel.getMetadataObject(newStore);
                          if (step.getTransformRole().indexOf("SASReturnCodeCheck") > -1) {
                             // then bad drop, rebaseline table first
                             m_parentPanel.updateView();
			     throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                          }
                        }
                    }

			Vector tableOutputLinks = (Vector)m_viewNode.getOutputLinks();
			// Relies on outputLinks being non-null; the earlier guard only checked it for the
			// return code test.
			if ((!outputLinks.isEmpty()) && (((WAPFDLink)outputLinks.elementAt(0)).getWAToNode() instanceof WAPFDNode) &&
			    (!tableOutputLinks.isEmpty()) && (((WAPFDLink)tableOutputLinks.elementAt(0)).getWAToNode() instanceof WAPFDNode)) {
			  // Not allowed when both the work table and this table already feed other nodes
			  throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			
		      WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
		      // Ok, so let's retrieve the workTable that this is replacing and do a remap
		      TransformationStep step = workModel.getTransformStep(newStore);
		      WAPFDTransformNodeModel transModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(step.getFQID());

		      // When the step's transform node is on the panel, its feature maps for the old work
		      // table are removed first. Then the work table is replaced by this table. Automatic
		      // mappings run either way.
		      if (transModel != null) {
		        // First cleanup any questionable FM's that may exist on this table before running thru the remap process
		        transModel.removeFMs((WorkTable)workModel.getMetadataObject(newStore));
		        // clean out the FM's to ensure no phantom rows exist
		        transModel.replaceWorkTableWithDataTable(newStore, (WorkTable)workModel.getMetadataObject(newStore), (DataTable)getMetadataObject(newStore),
		            affectedObjects, (WAPFDNode)getViewNode());
		      }

		      MappingUtil.doAutomaticMappings(thisTable);
                    }		      
		        else { // dropped on a transform node, or a non-physical table dropped on a WorkTable
		          // Not allowed to be big dropped like this
		          if (primLogicalLocation instanceof WAPFDWorkTableNode) {
		            throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		          }
		        // Get the transform node (we ensured when placed that it is at one end or the other)
		        WAPFDTransformNodeModel transformNodeModel =
		          (WAPFDTransformNodeModel)((WAPFDTransformNode)primLogicalLocation).getWAPFDNodeModel();
                        // A multi-input or multi-output node with free space that is showing empty
                        // templates refuses a plain drop, so the table has to go onto a template.
                        // Lookup steps are exempt.
                        if ((transformNodeModel.isMultiInputNode()) &&
                            (transformNodeModel.fNodeHasSpace( newStore, 0)) &&
			    (((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingInputTemplates() > 0) &&
				!((TransformationStep)transformNodeModel.getMetadataObject()).getTransformRole().equalsIgnoreCase("Lookup")) {
		          // Throw an exception indicating that one cannot drop a new object on a node when it is configured to show the templates for an input that is not yet connected
		          throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
		        }
                        else if ((transformNodeModel.isMultiOutputNode()) &&
                            (transformNodeModel.fNodeHasSpace( newStore, 1)) &&
			    (((WAPFDTransformNode)transformNodeModel.getViewNode()).getShowingOutputTemplates() > 0) &&
				!((TransformationStep)transformNodeModel.getMetadataObject()).getTransformRole().equalsIgnoreCase("Lookup")) {
		          // Throw an exception indicating that one cannot drop a new object on a node when it is configured to show the templates for an output that is not yet connected
		          throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
		        }
                        if ((!transformNodeModel.isMultiInputNode()) &&
                            (!transformNodeModel.isMultiOutputNode())) {
		          // Throw an exception indicating that one cannot drop a new object on a node that is neither multi-input or multi-output
		          throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPONTONODEWITHTEMPLATES.txt");
		        }
		        else if (((transformNodeModel.fNodeHasSpace( newStore, 0) &&
					!transformNodeModel.isMultiOutputNode()) ||
					(transformNodeModel.fNodeHasSpace( newStore, 0) &&
					transformNodeModel.isMultiOutputNode() &&
					transformNodeModel.isMultiInputNode()) &&
					(worktabletouse == null))) {
			  TransformationStep step = (TransformationStep)transformNodeModel.getMetadataObject(newStore);

		          // Hook it to this Table
		          transformNodeModel.connectNodeMetadata(newStore, getViewNode(), (WAPFDNodeInterface)primLogicalLocation, affectedObjects );

		          // Get the node hooked up to the table
		          new WAPFDLink( getViewNode(), (WAPFDTransformNode)primLogicalLocation, m_parentPanel);
			  affectedObjects.add(step);
		        }
		        else {
		          // If there are no more internal slots, then we should disable the ability to drop regardless whether there is
		          // space on the output side
		          if (isOutputTable())
		          {
			     m_parentPanel.updateView(); // Updates table to remove read only property
		             throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		          } else if (!transformNodeModel.fNodeHasSpace( newStore, 1)) {
			       m_parentPanel.updateView(); // Updates table to remove read only property
		               throw new PFDException("PFDEXCEPTION.NOSPACEONTRANSFORM.txt");
		          }
		          // Bring over metadata object to the new surface
		          loaderModel = addTableToCanvas(newStore, thisTable);
		          // hook it to the Transform on Surface to set up metadata relationships
		          loaderModel.connectNodeMetadata( newStore, (WAPFDTransformNode)primLogicalLocation, loaderModel.getViewNode(), affectedObjects, worktabletouse);

                          // Let's see if this transform we are dropping on already has a worktable and we can connect to it
	                  TransformationStep step = (TransformationStep)transformNodeModel.getMetadataObject(newStore);
                          // Install Work tables and DataTable -> Visual propagation for pass through work tables
			  boolean tableCreated = transformNodeModel.addWorkTableNodes( step);
                          // A work table being created means the loader links to the first work
                          // table node still marked "N", which is then marked "Y". Otherwise the
                          // transform links straight to the loader.
                          if (tableCreated) {          // a worktable may not actually be needed for LES
                            List lWorkTableNodes = transformNodeModel.getWorkTableNodes();
                            for (int j = 0; j < lWorkTableNodes.size(); j++) {
                              WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)lWorkTableNodes.get(j);
                              WAPFDWorkTableNodeModel workModel = (WAPFDWorkTableNodeModel)workNode.getWAPFDNodeModel();
                              String nodeHookedUp = workModel.getNodeHookedUp();
                              // Get first non-hooked up node
                              if (nodeHookedUp.equalsIgnoreCase("N")) {
		                // We are at the beginning of the sources so we need to connect from this Work Table
		                // With this last table adding together that was added to the canvas
			            transformNodeModel.addLinksForWorkTableNode(transformNodeModel.getViewNode(), workNode, loaderModel.getViewNode(), m_parentPanel);
			            workModel.setNodeHookedUp("Y");
			            break;
                                }
                              }
                            }
			  
			  else {
		            // Join it to this Table
      		            new WAPFDLink( (WAPFDTransformNode)primLogicalLocation, loaderModel.getViewNode(), m_parentPanel);
			  }
		        }
		        // Reset mappings
		        MappingUtil.doAutomaticMappings(thisTable);
		    }
		    break;

		case 2:
		    throw new PFDException("PFDEXCEPTION.CANNOTDROPTABLEONTOLINK.txt");

		case 4:
			// This would be the situation where we are dropping on the template that resembles an input/output table on a transform
			// therefore, we need to add this table as a new input/output on the transform but first it needs to be added to the job if it is the input
			// or added to the job and is an output template
			    WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
			    // Get the Node Model assoc with this template
			    WAPFDTemplateNodeModel templateModel =
				(WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel();

			    TransformationStep templateOwningStep = templateModel.getAssociatedStep(newStore);

			    // If this is an output table and if it already has a loader, we need to throw an exception
			    if (isOutputTable()) {
				 TransformationStep loaderStep = getTableLoader((Job)m_activeJob, thisTable);
				 if ((loaderStep != null) && (loaderStep.getFQID().equals(templateOwningStep.getFQID()) == true)) {
				     m_parentPanel.updateView(); // Updates table to remove read only property
				     throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			    }
			}
			if (templateModel.getTemplateType(newStore) == 1) {
			    // If we are dropping on a transform input template then we have 1 scenario:
			    // 1) This is intended to be an input and it either is coming from the surface or
			    //    from the job from the output of a transform

			    if (isOutputTable()) {
			    	m_parentPanel.updateView(); // Updates table to remove read only property
				    throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                                }
			    else {
			        // The table dropped is not an output table so we can create a separate loader for it and hook it up to the transform output
			        loaderModel = addTableToCanvas(newStore, thisTable, templateModel.getAssociatedStep(newStore));
                                // A null loader model means no new loader was built;
                                // addTableToCanvas returns null for a template step whose role
                                // contains "Loader". In that case the table itself replaces the
                                // template.
                                if (loaderModel!=null) {
                                  WorkTable inWorkTable = null;
                                  // When a work table feeds the template, it is passed on so the
                                  // connect can replace it.
                                  Vector tempInputLinks = ((WAPFDTemplateNode)primLogicalLocation).getInputLinks();
                                  if (!tempInputLinks.isEmpty()) {
                                    WAPFDLink inputLink = (WAPFDLink)tempInputLinks.get(0);
                                    WAPFDNodeInterface templateInNodeInterface = inputLink.getWAFromNode();
			            if (templateInNodeInterface instanceof WAPFDWorkTableNode) {
				      inWorkTable = (WorkTable)((WAPFDWorkTableNodeModel)((WAPFDWorkTableNode)templateInNodeInterface).getWAPFDNodeModel()).getMetadataObject(newStore);
                                    }
                                  }
			          // hook it to the loader we just made from the dropped table
			          templateModel.connectNodeMetadata( newStore, loaderModel.getViewNode(), null, affectedObjects, null, inWorkTable);
                                  // Connect the loader to the template
			          templateNode.replaceTemplateNode((WAPFDNode)loaderModel.getViewNode());
                                  TransformationStep loaderStep = (TransformationStep)loaderModel.getMetadataObject(newStore);
			          updateTableInputs(thisTable, loaderModel, newStore, loaderStep);
                                }
                                else {
			          // Just connect to the template
			          templateModel.connectNodeMetadata( newStore, this.getViewNode(), null, affectedObjects );
			          templateNode.replaceTemplateNode((WAPFDNode)this.getViewNode());
                                }
                            }
			}
			else {
                            // drop directly on output template
		            templateModel.connectNodeMetadata( newStore, this.getViewNode(), null, affectedObjects );
			    templateNode.replaceTemplateNode((WAPFDNode)this.getViewNode());
			}
			MappingUtil.doAutomaticMappings(thisTable);
			break;

		default:
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
		}
	}

	public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore newStore, DataTable table) throws MdException, RemoteException, PFDException {
          return addTableToCanvas( newStore, table, null);
        }

	// This will add the DataTable to the JPR and also create a link from this new loader to the transform
	public WAPFDTransformNodeModel addTableToCanvas(MdObjectStore newStore, DataTable table, TransformationStep associatedStep) throws MdException, RemoteException, PFDException {
		// Get activity from old store
		TransformationActivity taoldstore = (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0);
		// Get appropriate activity in our object store that is the assoc. activity
	        TransformationActivity ta = (TransformationActivity)Workspace.getMdFactory().createComplexMetadataObject( newStore, taoldstore);
    	        WAPFDTransformLoaderNodeModel loaderModel=null;

                // A loader step associated with a template is linked directly to this table
                if (associatedStep != null && associatedStep.getTransformRole().indexOf("Loader") != -1) {
                  new WAPFDLink( m_parentPanel.getNodeModel(associatedStep.getFQID()).getViewNode(), getViewNode(), m_parentPanel);
                }
                else {           
        	  // The loader plugin depends on the table: SPDS, XML SAS, plain SAS, or file writer
        	  // for external tables. Any other table class leaves loaderModel null, and the link
        	  // call then throws a NullPointerException.
        	  if (table instanceof PhysicalTableImpl) {
                    // get the original DBMS
		    String origDBMS = TransformUtil.getDBMSProductName((PhysicalTable)table);
                    if ("SASSPDS".equals(origDBMS)) {
                      SPDSLoader spdsPluginLoader = new SPDSLoader();
                      loaderModel = (WAPFDTransformLoaderNodeModel)WAPFDTransformLoaderNodeModel.addLoaderToJob(
					m_parentPanel, m_activeJob, newStore, ta,
					table, spdsPluginLoader);
		    }
                    else if (TransformUtil.isXMLSASTable(table)){
		      XMLWriter xmlWriter = new XMLWriter();
                      loaderModel = (WAPFDTransformLoaderNodeModel)WAPFDTransformLoaderNodeModel.addLoaderToJob(
					m_parentPanel, m_activeJob, newStore, ta,
					table, xmlWriter);
                    } 
                    else {
      		      TableLoader sasPluginLoader = new TableLoader();
                      loaderModel = (WAPFDTransformLoaderNodeModel)WAPFDTransformLoaderNodeModel.addLoaderToJob(
					m_parentPanel, m_activeJob, newStore, ta,
					table, sasPluginLoader);
                    }
		  } else if (table instanceof ExternalTableImpl) {
		    FileWriter etPluginLoader = new FileWriter();
		    loaderModel = (WAPFDTransformLoaderNodeModel)WAPFDTransformLoaderNodeModel.addLoaderToJob(
		      m_parentPanel, m_activeJob, newStore, ta,
		      table, etPluginLoader);
		  }

                  // Make a link to the loader...
                  new WAPFDLink( loaderModel.getViewNode(), getViewNode(), m_parentPanel);
                }
		
		// Ensure that we add this to the transform activity
		ta.getTransformationTargets(false).add(table);
		return loaderModel;
	}

	/**
	 * True when this table's FQID is a target of any job activity. The inner break only ends the
	 * scan of the current activity.
	 */
	public boolean isOutputTable() throws MdException, RemoteException {
		boolean fFound = false;
		AssociationList activities = ((Job)m_activeJob).getJobActivities(false);
		for (int i=0;i<activities.size();i++) {
			TransformationActivity activity = (TransformationActivity)activities.elementAt(i);
			AssociationList targetObjects = activity.getTransformationTargets(false);
			for (int j=0;j<targetObjects.size();j++) {
			  CMetadata object = (CMetadata)targetObjects.elementAt(j);
			  if (object != null) {
			    if (object.getFQID().compareTo(getMetadataObject().getFQID()) == 0) {
				fFound = true;
				break;
			    }
			  }
			}
                }
                return fFound;
	}

	/**
	 * Removes only the first target entry that matches this node's object. The table argument is
	 * not used for the match.
	 */
	public boolean removeThisTableAsAnOutputTable(DataTable table) throws MdException, RemoteException {
		boolean fFound = false;
		AssociationList activities = ((Job)m_activeJob).getJobActivities(false);
		for (int i=0;i<activities.size();i++) {
			TransformationActivity activity = (TransformationActivity)activities.elementAt(i);
			AssociationList targetObjects = activity.getTransformationTargets(false);
			for (int j=0;j<targetObjects.size();j++) {
			  CMetadata object = (CMetadata)targetObjects.elementAt(j);
			  if (object.getFQID().compareTo(getMetadataObject().getFQID()) == 0) {
			    fFound = true;
			    targetObjects.remove(j);
			    break;
			  }
			}
			if (fFound) return fFound;
                }
                return fFound; 
	}

	public static boolean isOutputTable( Job activeJob, Classifier table) throws MdException, RemoteException {
		boolean fFound = false;
		AssociationList activities = activeJob.getJobActivities(false);
		for (int i=0;i<activities.size();i++) {
			TransformationActivity activity = (TransformationActivity)activities.elementAt(i);
			AssociationList targetObjects = activity.getTransformationTargets(false);
			for (int j=0;j<targetObjects.size();j++) {
			  CMetadata object = (CMetadata)targetObjects.elementAt(j);
			  if (object.getFQID().compareTo(table.getFQID()) == 0) {
			    fFound = true;
			    break;
			  }
			}
                }
                return fFound; 
	}


        public static TransformationStep getTableLoader( Job activeJob, Classifier table) throws MdException, RemoteException {
          AssociationList maps = table.getTargetClassifierMaps( false);
          for (int iMap=0;iMap < maps.size(); iMap++) {
            ClassifierMap loaderMap = (ClassifierMap)maps.get(iMap);
            // Only a map whose role is exactly "Loader:HIDE" counts. Its first step is returned,
            // or null if there is none.
            if (loaderMap.getTransformRole().equals("Loader:HIDE")) {
              return (TransformationStep)loaderMap.getSteps(false).elementAt(0);
            }
          }
          return null;
        }


	public static boolean isOutputTable( Job activeJob, String strFQID) throws MdException, RemoteException {
		boolean fFound = false;
		AssociationList activities = activeJob.getJobActivities( false);
		for (int i=0;i<activities.size();i++) {
			TransformationActivity activity = (TransformationActivity)activities.elementAt(i);
			AssociationList targetObjects = activity.getTransformationTargets(false);
			for (int j=0;j<targetObjects.size();j++) {
			  CMetadata object = (CMetadata)targetObjects.elementAt(j);
			  if (object.getFQID().compareTo(strFQID) == 0) {
			    fFound = true;
			    break;
			  }
			}
                }
                return fFound; 
	}


	public void checkReconnectLocation( PFDPrimitive primitive) throws PFDException, MdException, RemoteException {
	  // If the disconnected link is dropped on a work table location and this is an output, then we cannot reconnect
	  if (getintLogicalLocation(primitive) == 1) {
	    if (isOutputTable()) {
			throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTCREATEOUTPUTTABLE.txt");
	    }
	  }
	}

	// Makes this a table that will be written by a loader
	public void makeOutput() throws MdException, RemoteException, PFDException {
		// Adds a loader in the job's own store, refreshes its visual, and hooks the table's source
		// steps to it with step precedences.
		MdObjectStore store = (MdObjectStore)m_activeJob.getObjectStore();

		DataTable thisTable = (DataTable)getMetadataObject(store);

		WAPFDTransformNodeModel loaderModel = addTableToCanvas(store, thisTable);
		TransformationStep loaderStep = (TransformationStep)loaderModel.getMetadataObject(store);
		loaderModel.updateTemplateVisual(loaderStep);
		updateTableInputs(thisTable, loaderModel, store, loaderStep);
	}

	public void updateTableInputs(DataTable thisTable, WAPFDTransformNodeModel loaderModel, MdObjectStore store, TransformationStep loaderStep) throws MdException, RemoteException {
		HashMap multiSteps = new HashMap(); 
		// Check this tables source classifier maps to be updated with a correct hookup of the step precedence
		// Go through each transform that will be contained within to ensure that we normalize the SP's so they no longer point to points
		if ((thisTable.getSourceClassifierMaps(false)).size() > 0) {
		  // Each source map's first step is the owning step that feeds this table. Every owning
		  // step gets a step precedence to the loader unless one already exists.
		  for (int i=0;i<thisTable.getSourceClassifierMaps(false).size();i++) {
		    ClassifierMap map = (ClassifierMap)thisTable.getSourceClassifierMaps(false).elementAt(i);
		    if (!map.getSteps(false).isEmpty()) {
			TransformationStep owningStep = (TransformationStep)map.getSteps(false).elementAt(0);
			// Let's only do this one for every owning step if it is multiple transforms with same owning step
			if ((owningStep.getTransformations(false).size() > 1) && (multiSteps.get(owningStep.getFQID()) != null)) {
			  // Skip any additional SP links
			  continue;
			}

			// NOTE: Don't create step precedence if it already exists and that the predecessor is the loader and not the owning step (will be the case on a reconnect disconnect)
			// get the target of the precedence list
			boolean fMakeSP = true;	// default is to make it
			// Only the first successor dependency and its first predecessor are checked. A
			// precedence is skipped when that predecessor is already the loader, as happens on a
			// disconnect and reconnect.
			if (owningStep.getSuccessorDependencies( false).size() > 0) {
			  StepPrecedence sp = (StepPrecedence)(owningStep.getSuccessorDependencies(false)).elementAt(0);
			  if (sp.getPredecessors().size() > 0) {
			    CMetadata predObject = (CMetadata)sp.getPredecessors().elementAt(0);
			    if (loaderStep != null && predObject.getFQID().equals(loaderStep.getFQID())) {
			      // step precedence already exists, and we don't need to do anything
			      fMakeSP = false;
			    }
			  }
			}

			if (fMakeSP) {
			  // hook up the transform to the loader
			  loaderModel.hookupSP( store, loaderStep, owningStep);
			}
			if (owningStep.getTransformations(false).size() > 1) {
			  multiSteps.put(owningStep.getFQID(), owningStep.getFQID());
			}
		    }
		  }
		}
	}


	public void showProperties() {
		try {
			CMetadata iObj = getMetadataObject();
			// Opens the properties view on a copy in a fresh object store, so its edits do not
			// touch the canvas store directly.
			MdObjectStore newStore = Workspace.getMdFactory().createObjectStore();
			CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject( newStore, null, iObj );
			m_parentPanel.addChildFrame(WsViewFactory.showPropertyView( newObject,  "com.ralnoro.wadmin.visuals.", "View").getFrame());
		}
		catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
	}

	//
	// The following deleteFromOtherNode() method will run for tables that are connected to other nodes when
	// a delete event is fired on another node.
	//
	@Override
	public void deleteFromOtherNode( ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
	  DataTable iObj = (DataTable)getMetadataObject();
	  // A table that is a target of some map is left alone. Only a source table stops being an
	  // output here.
	  if (iObj.getTargetClassifierMaps(false).size() > 0) {
		return; // only remove the table if this is a SOURCE and not a TARGET when we remove the transform from a job
	  }
	  if (isOutputTable()) {
	    removeThisTableAsAnOutputTable(iObj);
	  }
	}


	//
	// The following delete() method will determine what to delete if/when the
	// user deletes the node on the PFD surface  or we are disconnecting from a node
	//
	@Override
	public void delete( ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
	  // Get DataTable being deleted
	  DataTable table = (DataTable)getMetadataObject();
	  // First add CM to list of affectedObjects
	  affectedObjects.add(table);
          // Remove any feature maps that might be pointing to this table
          removeFMs(table); 
	  // We also need to remove all related Variables that are subs
	  removeSubVars(table);

	  // See if this table is an output table, if so we need to specially handle this
	  if (isOutputTable()) {
            String strFQID = table.getFQID(); 
	    TransformationActivity ta = (TransformationActivity)((Job)m_activeJob).getJobActivities(false).elementAt(0);
	    // Output table: it is removed only from the first activity's targets, and only its first
	    // matching entry.
	    for (int i=0;i<ta.getTransformationTargets(false).size();i++) {
	       String id = ((CMetadata)ta.getTransformationTargets(false).elementAt(i)).getFQID();
               if (id.equals(strFQID)) {
                  ta.getTransformationTargets(false).remove(i);
                  break;
               }
            }
            // ok we need to recreate the input table
            Vector tablesOutputLinks = (Vector)m_viewNode.getOutputLinks();
            Vector tablesInputLinks = (Vector)m_viewNode.getInputLinks();

           
            //Clean up table from classifier maps, this will remove output table from loader map. 
            for (int j=table.getSourceClassifierMaps(false).size()-1; j>-1; j--) {
               ClassifierMap map = (ClassifierMap)table.getSourceClassifierMaps(false).get(j);

               for (int k=0;k<map.getClassifierSources(false).size();k++) {
                  DataTable oTable = (DataTable)map.getClassifierSources(false).get(k);
                  if (table.getFQID().equals(oTable.getFQID())== true) {
                     map.getClassifierSources(false).remove(k);
                  }
               }
            }            

            //
            //	OUTPUT TABLE LINKS (starts with worktable)
            // On stuff we are linked to, we need to fix the classifiermaps and also recreate the work table for all downstream transforms
            //
            WAPFDNode returningToNode = null;
            for (int i = 0; i < tablesOutputLinks.size(); i++) {
              WAPFDLink outputLink = (WAPFDLink)tablesOutputLinks.elementAt(i);
              returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
              // A work table between this table and the transform is skipped, so the downstream
              // transform is what gets cleaned up.
              if (returningToNode instanceof WAPFDWorkTableNode) {
                // Get the link from the work table to the transform node
                Vector workOutputLinks = returningToNode.getOutputLinks();
                if (workOutputLinks!=null && !workOutputLinks.isEmpty()) {
                  WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
                  returningToNode = workOutputLink.doDeleteOutputLink(affectedObjects);
                }
              }
              if (returningToNode != null) {
                // Remove ALL metadata interdependencies from the original table to all next hops in the PF Job
                // This means to walk the map sources of the original table and remove the links from those to this table
                // Ensure to remove from the FM's too

                // This will now handle any work tables that must be nuked
                // This will have fixed up the transform node as well
                if (returningToNode instanceof WAPFDTransformNode) {
                  WAPFDTransformNode transformNode = (WAPFDTransformNode)returningToNode;
                  // remove any associated property governing this PR
                  MacroPluginUtilities.removeLinkToAssociationProperty(((TransformationStep)transformNode.getMetadataObject()), table);
                }
                returningToNode.deleteFromOtherNode(affectedObjects);
              }
            }

            //	INPUT TABLE LINKS
            for (int i = 0; i < tablesInputLinks.size(); i++) {
                WAPFDLink inputLink = (WAPFDLink)tablesInputLinks.elementAt(i);
                WAPFDNode returningFromNode = inputLink.doDeleteInputLink(affectedObjects);
                // Input through a work table is traced back to the node feeding it. It becomes
                // null if that node is not a WAPFDNode or the work table has no input.
                if ((returningFromNode instanceof WAPFDWorkTableNode)) {
                  // Pass over the intermediate work table node and get the link on the other side of it
                  WAPFDLink workInputLink = null;
                  Vector workInputLinks = returningFromNode.getInputLinks();
                  if (workInputLinks!=null && !workInputLinks.isEmpty()) {
                    workInputLink = (WAPFDLink)workInputLinks.elementAt(0);
                    WAPFDNodeInterface workFromNode = workInputLink.getWAFromNode();
                    if (workFromNode instanceof WAPFDNode) {
                      // process this the same as if the input were directly to the transformFromNode
                      returningFromNode = (WAPFDNode)workFromNode;
                    }
                    else {
                      returningFromNode = null;
                    }
                  }
                }
                if (returningFromNode != null) {
                  // This assumes the upstream node is a transform node.
                  WAPFDTransformNode transformFromNode = (WAPFDTransformNode)returningFromNode;
                  WAPFDTransformNodeModel transformFromNodeModel = (WAPFDTransformNodeModel)returningFromNode.getWAPFDNodeModel();

                  // Remove metadata links from returningFromNode object to returningToNode object
                  // Get Transform node on the other side of the link and get step
                  TransformationStep step = (TransformationStep)transformFromNode.getMetadataObject();
	    	  affectedObjects.add(step);
                  TransformationStep toStep=null;
                  // If there is to Object, then we need to break SP
                  if (returningToNode != null) {
                    // If we make it here, then this Enterprise Guide step is no longer in the data flow
                    // Break step precedence link
                    toStep = (TransformationStep)returningToNode.getMetadataObject();
                    transformFromNodeModel.removeStepPrecedenceBetweenSteps(step, toStep);
	            ((WAPFDTransformNodeModel)(returningToNode.getWAPFDNodeModel())).updateTemplateVisual(toStep);
                  }

                  // First check if this is a post loop transform, if so, then it's role will be "LOOPEND_APPEND (or DELETE_CONCAT as appropriate)
                  if ((step.getTransformRole().indexOf("LOOPEND") > -1) ||
                       (step.getTransformRole().indexOf("SASReturnCodeCheck") > -1)) { 
                     // If we make it here, then this Enterprise Guide step is converting to look like a SAS step
                     // Do this by getting the first real DATA transform step preceding this step
                     step = findPreviousDataStep(step);
                     transformFromNodeModel = (WAPFDTransformNodeModel)m_parentPanel.getNodeModel(step.getFQID());
                  }

	    	  if (transformFromNode instanceof WAPFDTransformLoaderNode) {
	          	transformFromNodeModel.recreateWorkTable( (MdObjectStore)m_activeJob.getObjectStore(), table, false, affectedObjects);
	    	  }
                  else {
                    // A SASSplitter with more than two maps and no downstream step recreates the
                    // work table with false. With two or fewer maps it passes true and keeps its
                    // lut. Either way, the map tie is cleaned up first.
                    if (step.getTransformRole().equalsIgnoreCase("SASSplitter") && (step.getTransformations(false).size() > 2) && (toStep==null)) {
                      SASSplitter trans = (SASSplitter)getTransformFromStep( step);
                      AssociationList maps = table.getTargetClassifierMaps(false);
                      // Remove the single association property tie between the loader transparency and input for this new map
                      if (!maps.isEmpty()) {
                        SASSplitter.cleanupMap( step, (ClassifierMap)maps.get(0), table);
		      }
		      transformFromNodeModel.recreateWorkTable( (MdObjectStore)m_activeJob.getObjectStore(), table, false, affectedObjects);
                    }
                    else {
                      // If we have a SASSplitter and we are using only 2 or less output maps then we have a lut (already have the reference to the loop)
                      if (step.getTransformRole().equalsIgnoreCase("SASSplitter")) {
                        SASSplitter trans = (SASSplitter)getTransformFromStep( step);

                        AssociationList maps = table.getTargetClassifierMaps(false);
                        // Remove the single association property tie between the loader transparency and input for this new map
                        if (!maps.isEmpty()) {
                          SASSplitter.cleanupMap( step, (ClassifierMap)maps.get(0), table);
                        }

                        // Leave lut
        		transformFromNodeModel.recreateWorkTable( (MdObjectStore)m_activeJob.getObjectStore(), table, true, affectedObjects);
                      }
                      else {
	          	transformFromNodeModel.recreateWorkTable( (MdObjectStore)m_activeJob.getObjectStore(), table, true, affectedObjects);
                      }
                    }
                  }
                  transformFromNodeModel.updateTemplateVisual(step);
                }
            }
          }
          else {
            // Not an output table
            // First remove from classifier list on the other side for the delete and get a list of this one's source maps
            for (int j=table.getSourceClassifierMaps(false).size()-1; j>-1; j--) {
		ClassifierMap map = (ClassifierMap)table.getSourceClassifierMaps(false).get(j);
                map.getClassifierSources(false).remove(table);
            }
            Vector outputLinks = (Vector)m_viewNode.getOutputLinks();
            for (int i = 0; i < outputLinks.size(); i++) {
               WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(i);
               WAPFDNode returningToNode = outputLink.doDeleteOutputLink(affectedObjects);
               if (returningToNode instanceof WAPFDWorkTableNode) {
                  // Get the link from the work table to the transform node
                  Vector workOutputLinks = returningToNode.getOutputLinks();
                  if (workOutputLinks!=null && !workOutputLinks.isEmpty()) {
                     WAPFDLink workOutputLink = (WAPFDLink)workOutputLinks.elementAt(0);
                     returningToNode = workOutputLink.doDeleteOutputLink(affectedObjects);
                  }
               }
               if (returningToNode != null) {   
                 // Remove ALL metadata interdependencies from the original table to all next hops in the PF Job
                 // This means to walk the map sources of the original table and remove the links from those to this table
                 // Ensure to remove from the FM's too
                                     
                 // This will now handle any work tables that must be nuked
                 // This will have fixed up the transform node as well
                 if (returningToNode instanceof WAPFDTransformNode) {
                    WAPFDTransformNode transformNode = (WAPFDTransformNode)returningToNode;
                    // remove any associated property governing this PR
                    MacroPluginUtilities.removeLinkToAssociationProperty(((TransformationStep)transformNode.getMetadataObject()), table);
                 }
                 returningToNode.deleteFromOtherNode(affectedObjects);
                 returningToNode = null;
              }
            }
         }
         // Remove ourselves from the view
	 m_viewNode.deleteNode();
    }

    /**
     * Flushes the associated objects of the table's variables and of each column's variables, so
     * the deleted table leaves no sub variable links behind.
     */
    protected void removeSubVars( DataTable iTable) throws MdException, RemoteException {
      AssociationList lSubVars = iTable.getVariables(false);
      for (int i=0;i<lSubVars.size();i++) {
        Variable iVar = (Variable)lSubVars.get(i);
        iVar.getAssociatedObjects(false).flushAll();
      }
      // Loop through the columns and remove their variables too
      AssociationList lCols = iTable.getColumns(false);
      for (int i=0;i<lCols.size();i++) {
        Column iCol = (Column)lCols.get(i);
        AssociationList lColSubVars = iCol.getVariables(false);
        for (int j=0;j<lColSubVars.size();j++) {
          Variable iVar = (Variable)lColSubVars.get(j);
          iVar.getAssociatedObjects(false).flushAll();
        }
      }      
    }



	// Entry point from the WAPFDConnectionDropper when connecting transforms to the table
	public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface fromNode,
		 WAPFDNodeInterface toNode, TransformationStep toTransformation,
                 AssociationProperty deletedTableAssocProp, AssociationProperty assocProp)
			throws MdException, RemoteException, PFDException {
	  CMetadata fromNodeObject = ((WAPFDNodeModel)fromNode.getWAPFDNodeModel()).getMetadataObject(newStore);
          TransformationStep step = (TransformationStep)fromNodeObject;
          connectNodeMetadata(newStore, step, toNode, toTransformation, deletedTableAssocProp, assocProp);
        }

	public void connectNodeMetadata(MdObjectStore newStore, TransformationStep fromTransformation,
		 WAPFDNodeInterface toNode, TransformationStep toTransformation,
                 AssociationProperty deletedTableAssocProp, AssociationProperty assocProp)
			throws MdException, RemoteException, PFDException {
		// Get the table part of the connection (will be second)
		CMetadata toNodeObject = ((WAPFDNodeModel)toNode.getWAPFDNodeModel()).getMetadataObject(newStore);
                // Only physical tables take part, so a WorkTable or other target returns with
                // nothing changed. A null target object passes this check.
                if ((toNodeObject != null) &&
                  !(toNodeObject.getCMetadataType().equalsIgnoreCase("PhysicalTable"))) {
                  return;
                }
                // Keeps the step as given, so the step precedence built at the end starts from it
                // and not from the data step found by the loop or return code walk.
                TransformationStep orgTransformation = fromTransformation;
                // check if this is a DO Loop post loop ending transform
                if (fromTransformation.getTransformRole().indexOf("LOOPEND") > -1) {
                  // If we make it here, then this Enterprise Guide step is converting to look like a SAS step
                  // Do this by getting the first real DATA transform step preceding this step
                  fromTransformation = findPreviousDataStep(fromTransformation);
                }     
                // Skip back over any return code check steps to the step before them
                if (fromTransformation.getTransformRole().equals("SASReturnCodeCheck")) {
                  boolean bStillRCCheck = true;
                  while (bStillRCCheck) {
                    fromTransformation = findPreviousStep( fromTransformation);
                    if ((fromTransformation==null) ||
                         (!(fromTransformation.getTransformRole().equals("SASReturnCodeCheck")))) {
                       bStillRCCheck = false;
                    }
                  }
		}

                // Always link the table to the customer's deleted transform association property
                // Since recreating a PR use to DELETE classifier maps, we can now just link back to the single hidden deleted pr so
                // we can maintain the link to the TransformationActivity (so when we open a job we can connect it to the PR's through the deleted AP)
                if (deletedTableAssocProp != null) {
                  deletedTableAssocProp.getUsingPrototypes(false).add(toNodeObject);
                }
                // Do the same for all other customer hidden link association property objects if one. i.e., loop variables
                if (assocProp != null) {
                  assocProp.getUsingPrototypes(false).add(toNodeObject);
                }

		// Get classifier map array from this transform step
                if ((fromTransformation != null) && (!fromTransformation.getTransformations(false).isEmpty())) {
		  AssociationList alCm = fromTransformation.getTransformations(false);
		  for (int i=0;i<alCm.size();i++) {
           		// Skip Job since it can be a transformation
                        if (!(fromTransformation.getTransformations(false).get(i) instanceof Job)) {
		      		ClassifierMap cM = (ClassifierMap)alCm.get(i);
                                // If this is a SASSplitter, then we can only get 1 input and only if the classifier map did not have any;
                                // Ensure that this ability to connect input is not just another output (channel) for the splitter
                                if ((cM.getClassifierTargets( false).isEmpty()) || (!fromTransformation.getTransformRole().equals("SASSplitter"))) {
				  // Update the classifier Maps on both sides to ensure any features are propogated and trickled down from the UI
				  //  If it is multi removing a default columnmap, then we need to do automap for it.
				  cM.getClassifierTargets(false).add( toNodeObject);

                                  // Reset the mappings on anything hooking up to a table
                                  AssociationList alClassifierSources = cM.getClassifierSources( false);
                                  // Automatic mappings run only when the map already has sources
                                  // to map from.
                                  if (!alClassifierSources.isEmpty()) {
                                    MappingUtil.doAutomaticMappings((DataTable)toNodeObject);
                                  }
                          	}
                        }
		  }
		}
                hookupSP(newStore, orgTransformation, toTransformation);
	}

        //
        //
        // Entry point from the WAPFDConnectionDropper on a drop of the disconnected end on the same or other table object
        //
        @Override
        public void disconnectFromNode(WAPFDNode fromNode, ArrayList affectedObjects)
			throws MdException, RemoteException, PFDException {
          if (fromNode instanceof WAPFDTransformNode) {
          }
	  disconnectNodeMetadata( (MdObjectStore)m_activeJob.getObjectStore(), fromNode, getViewNode(), affectedObjects, true);

	  // Cleanup any property links between tables and transforms
	  CMetadata fromNodeObject = fromNode.getWAPFDNodeModel().getMetadataObject();
	  CMetadata thisObject = getMetadataObject();
	  affectedObjects.add(thisObject);
	    // Need to take a look at the type of link and add it to the list of links for the node
	    if (fromNodeObject instanceof Classifier) {
	      if (fromNodeObject instanceof DataTable) {
		MacroPluginUtilities.removeLinkToAssociationProperty(((TransformationStep)thisObject), (DataTable)fromNodeObject);
	      }
		// Remove all Feature Mappings from the owning ClassifierMap for everything that is cross mapped in the feature map 
                fromNode.deleteFromOtherNode(affectedObjects);
	    }
	    else {
	      if (fromNodeObject instanceof TransformationStep) {
		if (thisObject instanceof TransformationStep) {
		  MacroPluginUtilities.removeLinkToAssociationProperty((TransformationStep)thisObject,
                      (TransformationStep)fromNodeObject);
		}
		// Need to also update Transparency Icons for the UI icons (both the new loop start and the old loop end on the WA Source list)
	  	((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).updateTemplateVisual((TransformationStep)fromNodeObject);
		affectedObjects.add(fromNodeObject);
	      }  
	    }
	}

        // Reusable method that removes the link between objects for a re-connect
        //
        protected void disconnectNodeMetadata( MdObjectStore newStore, WAPFDNodeInterface fromNode, WAPFDNodeInterface toNode,
            ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean removeFeatureMaps) throws MdException, RemoteException, PFDException {
          // Remove metadata links from returningFromNode object to toNode object
          // Get Transform node on the other side of the link and get step
          TransformationStep fromStep = (TransformationStep)((WAPFDNodeModel)fromNode.getWAPFDNodeModel()).getMetadataObject(newStore);
          DataTable thisTable = (DataTable)toNode.getWAPFDNodeModel().getMetadataObject(newStore);


           // A loader passes false to recreateWorkTable and every other transform passes true.
           // delete() makes the same split for the same two cases.
           if (!(fromNode instanceof WAPFDTransformLoaderNode)) {
             ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).
		recreateWorkTable(newStore, thisTable, true, thisNodesCMsThatWereDisconnectedFrom);
           }
           else // handle removing the link to the loader
            ((WAPFDTransformNodeModel)fromNode.getWAPFDNodeModel()).
		recreateWorkTable(newStore, thisTable, false, thisNodesCMsThatWereDisconnectedFrom); 

          // Remove the whole step precedence chain relationship from this Transform to see if it is an elimination of the step that was need as if it were a loop start
          // Walk the output links on this table and get the metadata Enterprise Guide steps to break step precedences to
          //
          // Get output links
          Vector outputLinks = (Vector)m_viewNode.getOutputLinks();
          // With no output links, no step precedence is removed. Feature maps on this table are
          // still cleared when removeFeatureMaps is set.
          if (outputLinks.size() == 0) {
            if (removeFeatureMaps) {
              removeFMs(thisTable); 
            }
          }
          else {
            for (int j = 0; j < outputLinks.size(); j++) {
              WAPFDLink outputLink = (WAPFDLink)outputLinks.elementAt(j);
              WAPFDNode tempNode = (WAPFDNode)outputLink.getToNode();
              WAPFDNodeModel tempModel = tempNode.getWAPFDNodeModel();
              CMetadata nextObject = tempModel.getMetadataObject(newStore);
              TransformationStep nextStep = (nextObject instanceof TransformationStep) ? (TransformationStep)nextObject : null;
              StepPrecedence stepPrec = null;
              if (nextStep != null) {
                // Get SP so we can remove it (actlink on the UI after the disconnect will be removed automatically)
         		// walk all step precedences to see if the owner is from this step else
                 for (int i=0;i<nextStep.getSuccessorDependencies(false).size();i++) {
                   StepPrecedence candidatePrec = (StepPrecedence)nextStep.getSuccessorDependencies(false).elementAt(i);
                   // Walk only this SP if the previous is from this step
                   if ((((CMetadata)candidatePrec.getPredecessors(false).elementAt( 0)).getFQID().compareTo(fromStep.getFQID())) == 0) {
                     stepPrec = candidatePrec;
                     break;
                   }
                }
                // Remove step precedence
                if (stepPrec != null) {
                  removeSP( newStore, stepPrec);
                }
                // Now, we will walk the classifier maps between the previous step (not the loader in case that has been disconnected but not yet the Enterprise Guide output steps
                // And unhook the tables for the features that are already mapped. i.e., if we have been pointing to a work table and we are now
                // pointing to a real table, then we can just remove the work table and leave all of the classifier maps unhooked from the transform steps
      	        TransformationStep previousStep = findPreviousDataStep(fromStep);
                // On a loop this previousStep winds up being the same as the nextStep
                if (nextStep != null && previousStep != null && !nextStep.getFQID().equals(previousStep.getFQID())) {
      	          unhookSteps(previousStep, nextStep, thisNodesCMsThatWereDisconnectedFrom, removeFeatureMaps);
                  if (removeFeatureMaps) {
                    removeFMs(thisTable); 
                  }
                }
      	      }
            }
          }
        }

	// Go through every source classifier of the next hop and if it still exists in the current map "to" from previous step over to the next step,
        // then remove it from previous map
        protected void unhookSteps(TransformationStep fromStep, TransformationStep toStep, ArrayList thisNodesCMsThatWereDisconnectedFrom, boolean removeFeatureMaps)
			throws MdException, RemoteException {
	  // Skip transformations that are Jobs
          for (int i=0;i < toStep.getTransformations(false).size();i++) {
            Transformation transform = (Transformation)toStep.getTransformations( false).get(i);
            if (!(transform instanceof Job)) { 
              ClassifierMap toMap = (ClassifierMap)toStep.getTransformations(false).elementAt(i);
              // Let's process so we work this backwards incase we remove the only one and don't have anymore sources in the array
              for (int j=toMap.getClassifierSources(false).size()-1; j>-1; j--) {
      	        boolean fRemoved = false;
      	        for (int k=0;k < fromStep.getTransformations(false).size();k++) {
		  ClassifierMap fromMap = (ClassifierMap)fromStep.getTransformations(false).elementAt(k);
	          // Walk the table outputs of this table
                  for (int m=0;m < fromMap.getClassifierTargets(false).size();m++) {
      	            Classifier classifier = (Classifier)fromMap.getClassifierTargets(false).elementAt(m);
              	    // If this source is produced by the previous step, mark it for removal
                    if ((toMap.getClassifierSources(false).size() > 0) &&
                      ((((CMetadata)toMap.getClassifierSources(false).elementAt(j)).getFQID()).equals(classifier.getFQID()))) {
                      fRemoved = true;
                      // Update list 
                      if (thisNodesCMsThatWereDisconnectedFrom != null) {
                        thisNodesCMsThatWereDisconnectedFrom.add( toMap);
                      }
                      if (removeFeatureMaps) {
                        // Remove all features as deltas are no longer seen
                        removeFMs((DataTable)classifier);
                      }
                    }
	          }
                }
      	        if (fRemoved) {
      	          toMap.getClassifierSources(false).removeElementAt(j);
      	        }
              }
	    }
         }
       }


       //
       //  Creates a step precedence from fromStep to toStep when toStep is given.
       //  
       protected void hookupSP(MdObjectStore newStore, TransformationStep fromStep, TransformationStep toStep) throws MdException, RemoteException {
         // A null toStep creates nothing. Otherwise a new StepPrecedence in the active job's
         // repository gets fromStep as predecessor and toStep as successor.
         if (toStep != null) {
           // connect the step precedence
           StepPrecedence stepPrec = (StepPrecedence)Workspace.getMdFactory().createComplexMetadataObject(
						newStore, null, "untitled", "StepPrecedence",
    						m_activeJob.getRepositoryID(), null);
           fromStep.getPredecessorDependencies(false).add( stepPrec);
           stepPrec.getSuccessors(false).add( toStep);
         }
       }

}
