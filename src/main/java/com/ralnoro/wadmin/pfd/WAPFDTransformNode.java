/*
 * Draws a transformation step as a node on a process flow diagram and answers the diagram's
 * questions about it: which actions its popup offers, how many template nodes hang off its links,
 * and whether a transform may be dropped onto a template node or a link. showProperties copies the
 * step into a new object store and opens either the join view or the property dialog of the
 * transform plugin named by the step's "Class" property. viewData gathers the target tables of the
 * step's classifier maps and opens a data viewer, asking the user to pick a table when there are
 * several. isValidLocation is static and signals a rejected drop only by throwing PFDException
 * with a message key, so returning normally means the drop is allowed.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Join;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.plugins.TransformLimitTypeInterface;
import com.ralnoro.wadmin.plugins.TransformLoaderInterface;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.SASJob;
import com.ralnoro.wadmin.visuals.TransformManager;
import com.ralnoro.wadmin.visuals.ViewDataWorkTablesPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsJobSubmissionManager;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This is the visual representation of the transformation object on a PFD.
 */
public class WAPFDTransformNode extends WAPFDNode implements com.ralnoro.wadmin.pfd.WAPFDPrimitiveInterface {

	/**
	 * Resource bundle for the message texts and dialog titles used by viewData and
	 * showTargetTablesDialog.
	 */
	private static  final WAdminResource bundle = new WAdminResource(WAPFDTransformNode.class);

	/**
	 * Constructor - see WAPFDNode for parameter details.
	 */
	public WAPFDTransformNode(Point loc, ImageIcon image, String sCaption, WAPFDTransformNodeModel nodeModel, PFDPanel parentPanel) {
		// Passes a fixed 34 by 34 size and primitive value 2, then styles the drawable built by
		// the super constructor with a 3-pixel blue pen and a light blue brush.
		super(loc,new Dimension(34,34),2,image,sCaption,nodeModel,parentPanel);

		getDrawable().getPen().setLineWidth(3.0f);
		getDrawable().getPen().setColor(new Color(70,119,206));

		getDrawable().getBrush().setColor(new Color(205,218,241));
	}
	
	/**
	 * Lets callers choose size and primitive value; unlike the other constructor it changes no pen
	 * or brush settings, so the drawable keeps what the super constructor gave it.
	 */
	public WAPFDTransformNode(Point loc, Dimension dim, int prim, ImageIcon image, String sCaption, WAPFDTransformNodeModel nodeModel, PFDPanel parentPanel) {
	super(loc,dim,prim,image,sCaption,nodeModel,parentPanel);
	}

	/** 
	 * See WAPFDPrimitiveInterface for details.
	 */
	public void showProperties() throws com.ralnoro.metadata.remote.MdException,java.rmi.RemoteException, PFDException {
		// The property dialog works on a copy of the step placed in a new store built from the
		// active job's store, with setIsGotToServerForMetadata(false) set before the copy is made.
		MdObjectStore newStore = Workspace.getMdFactory().createObjectStore(m_parentPanel.getActiveJob().getObjectStore());
		newStore.setIsGotToServerForMetadata(false);
		CMetadata object = m_nodeModel.getMetadataObject();
		CMetadata newObject = Workspace.getMdFactory().createComplexMetadataObject(newStore,null,object);

		// Joins get their own view, loaded by package prefix and view name, and return before the
		// plugin lookup below.
		if (object instanceof Join)
		{
			m_parentPanel.addChildFrame(WsViewFactory.showPropertyView(newObject,"com.ralnoro.query.wa.", "JoinView").getFrame());
			return;
		}

		String classname = null;

		try
		{
			// The default value of the first property named "Class" names the plugin to ask
			// TransformManager for; if no such property exists or reading throws (the error is
			// logged), classname is still null when it is passed on.
			AssociationList properties = ((TransformationStep)m_nodeModel.getMetadataObject()).getProperties();

			for (int i = 0; i != properties.size(); i++)
			{
				Property prop = (Property)properties.get(i);

				if (prop.getPropertyName().equals("Class"))
				{
					classname = prop.getDefaultValue();
					break;
				}
			}
		}
		catch (Exception e)
		{
			Workspace.getDefaultLogger().error("", e);
		}

		// The plugin's dialog receives the copy newObject, not the step held by the node model.
		TransformInterface transformInterface = TransformManager.getInstance().getTransform(classname);
		m_parentPanel.addChildFrame(transformInterface.displayProperties(newObject));
	}

	/**
	 * Returns the number of right hand input templates showing for fromNodes.
	 *
	 * @return Number of right hand input templates.
	 */
	public int getShowingInputTemplates()
	{
		// Lookup vector of links that have this Node as the to node.
		Vector inputs = getInputLinks();
		
		// Each link whose from node is a template node adds one, so two template inputs give 2.
		int templates = 0;

		for (int i = 0; i < inputs.size(); i++)
		{
			// Get the link.
			WAPFDLink link = (WAPFDLink)inputs.elementAt(i);
			
			// Is the from node a template? If so add this to our input templates.
			if (link.getFromNode() instanceof WAPFDTemplateNode)
			{
				templates++;
			}
		}
		return templates;
	}

	/**
	 * Return the number of left hand output templates showing for toNodes.
	 * 
	 * @return Number of left hand output templates.
	 */
	public int getShowingOutputTemplates()
	{
		// Lookup vector of links that have this Node as the from node.
		Vector outputs = getOutputLinks();
		
		// Direct template outputs add one each; a work table node on a link adds at most one,
		// because the inner loop breaks at its first template output. Example: one link to a
		// template and one to a work table that feeds a template gives 2.
		int templates = 0;

		for (int o = 0; o < outputs.size(); o++)
		{
			// Get the link
			WAPFDLink link = (WAPFDLink)outputs.elementAt(o);
		
			// Is this a template node? If so then our left output handles are visible.
			if (link.getToNode() instanceof WAPFDTemplateNode)
			{
				templates++;
			}
			// If we have a work node on the end of this link it could still have a Left output template.
			else if (link.getToNode() instanceof WAPFDWorkTableNode)
			{
				WAPFDWorkTableNode workNode = (WAPFDWorkTableNode)link.getToNode();
				
				Vector workOutputs = workNode.getOutputLinks();

				for (int i = 0; i < workOutputs.size(); i++)
				{
					WAPFDLink workLink = (WAPFDLink)workOutputs.elementAt(i);

					if (workLink.getToNode() instanceof WAPFDTemplateNode)
					{
						// There should only ever be one output template.
						templates++;
						break;
					}
				}
			}
		}
		return templates;
	}
	
	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanShowPopup()
	{
		return true;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanViewStepCode()
	{
		return true;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanViewData()
	{
		try
		{
			// Steps whose transform role contains LOOP cannot view data.
			if (((TransformationStep)getMetadataObject()).getTransformRole().indexOf("LOOP")    >  - 1)
			{
				return false;
			}

			// A null or empty status, a running job or a cancel in progress all refuse viewing;
			// any other status allows it.
			String sJobStatus = WsJobSubmissionManager.getInstance().getWsServerRequestStatus(m_nodeModel.m_activeJob.getFQID());
			if (sJobStatus == null || sJobStatus.equals("") || 
				sJobStatus.equals(WsServerRequest.JOBRUNNING) || sJobStatus.equals(WsServerRequest.JOBCANCELINPROGRESS))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		catch (java.rmi.RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		// Reached only after a RemoteException has been handled, so a failed remote call means
		// data cannot be viewed.
		return false;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanDelete()
	{
		return true;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanShowProperties()
	{
		return true;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanMakeOutput()
	{
		return false;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanViewJob()
	{
		return false;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanAddInputTemplate()
	{	
		try
		{
			// 0 asks the model about input templates; fCanAddOutputTemplate passes 1 for output
			// templates. Errors are reported to the user and the answer is false.
			return ((WAPFDTransformNodeModel)getWAPFDNodeModel()).fCanAddTemplate((TransformationStep)getMetadataObject(), 0);
		}
		catch (MdException ex) 
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");	
		}
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		}
		
		return false;
	}

	/**
	 * See WADPFDNode43 for details.
	 */
	public boolean fCanAddOutputTemplate()
	{		
		try
		{
			return ((WAPFDTransformNodeModel)getWAPFDNodeModel()).fCanAddTemplate((TransformationStep)getMetadataObject(), 1);
		}
		catch (MdException ex) 
		{
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");	
		}
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		}
		return false;
	}

	/**
	 * Checks dropping objectBeingDropped onto primLogicalLocation. A null location, or a primitive
	 * that is neither template, link nor node, passes; any other node type is rejected. Template
	 * nodes and links each run their own chain of checks, where the first failing rule throws.
	 */
	static public void isValidLocation(MdObjectStore newStore, PFDPrimitive primLogicalLocation, TransformInterface objectBeingDropped) 
	throws MdException, RemoteException, PFDException
	{
		if (primLogicalLocation == null)
		{
			// No drop location, nothing to check.
			return;
		}

		if (primLogicalLocation instanceof WAPFDTemplateNode)
		{
			WAPFDTemplateNode templateNode = (WAPFDTemplateNode)primLogicalLocation;
			// The template's model points to the transform node model it belongs to; that step's
			// plugin is the host, and the template's own metadata is an AssociationProperty.
			WAPFDTransformNodeModel model = (WAPFDTransformNodeModel)((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel();

			TransformationStep step = (TransformationStep)model.getMetadataObject();
		
			TransformInterface transformInterface = (TransformInterface)model.getTransformFromStep(step);

			AssociationProperty assocProp = (AssociationProperty)templateNode.getWAPFDNodeModel().getMetadataObject();
			// For limit-type hosts the association name must contain "Job" with a SASJob being
			// dropped, or contain "ALL", "ClassifierSources" or "ClassifierTargets". Example: a
			// name holding "Job" but none of the other three rejects anything but a SASJob.
			if (transformInterface instanceof TransformLimitTypeInterface)
			{
				String type = assocProp.getAssociationName();

				if (type.indexOf("Job") > -1 &&
					objectBeingDropped instanceof SASJob)
				{
				}
				else
				if (type.indexOf("ALL") == -1 &&
					type.indexOf("ClassifierSources") == -1 &&
					type.indexOf("ClassifierTargets") == -1   )
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDETRANSFORMATIONS.txt");
				}
			}

			// A template with any outgoing link feeds the host and counts as an input template;
			// one with no outgoing links counts as an output template.
			boolean fIsOutputTemplate = true;

			if (templateNode.getOutputLinks().size() > 0)
			{
				fIsOutputTemplate = false;
			}

			// On a Loop host only a SASJob may go on an output template.
			if (transformInterface instanceof com.ralnoro.wadmin.transforms.control.Loop &&
				fIsOutputTemplate &&
				!(objectBeingDropped instanceof SASJob))
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDETRANSFORMATIONS.txt");
			}
			
			// On a LoopEnd host only a SASJob may go on an input template.
			if (transformInterface instanceof com.ralnoro.wadmin.transforms.control.LoopEnd &&
				!fIsOutputTemplate &&
				!(objectBeingDropped instanceof SASJob))
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_LIMITTYPEDOESNTINCLUDETRANSFORMATIONS.txt");
			}

			// A job may only go on the output template of a loop or the input template of a loop end.
			if (objectBeingDropped instanceof SASJob)
			{
				if (fIsOutputTemplate &&
					!(transformInterface instanceof com.ralnoro.wadmin.transforms.control.Loop))
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (!fIsOutputTemplate &&
					!(transformInterface instanceof com.ralnoro.wadmin.transforms.control.LoopEnd))
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			}

			// Validation for dropping a loopend onto an output template.
			if (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.LoopEnd &&
				fIsOutputTemplate &&
				!(transformInterface instanceof SASJob))
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			else
			if (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.Loop && 
				!fIsOutputTemplate &&
				!(transformInterface instanceof SASJob))
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}

			// Job hosts accept only a Loop on an input template or a LoopEnd on an output
			// template; everything else is refused here.
			if (model instanceof WAPFDJobNodeModel) // include job loop handling
			{
				boolean bValidDrop = false;

				if (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.Loop && !fIsOutputTemplate)
				{
					bValidDrop = true;
				}

				if (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.LoopEnd && fIsOutputTemplate)
				{
					bValidDrop = true;
				}
			
				if (!bValidDrop)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			}
						
			// The detailed checks run unless the host step is generated or order-type and the
			// dropped object is a control plugin; that combination goes straight to the rejection
			// in the else branch.
			if (!(MacroPluginUtilities.isGeneratedTransform(step) ||
				MacroPluginUtilities.isOrderTypeTransform(step) )||
                !(objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformControlInterface))
			{
				// Only the first matching rule in this chain applies: loaders off input templates,
				// file readers off output templates, XML writers off loader hosts, and
				// order-matters plugins off compute nodes whose step has no classifier maps.
				if (objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformLoaderInterface &&
					!fIsOutputTemplate)
				{
					// Loaders cannot be dropped on input templates.
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (objectBeingDropped instanceof com.ralnoro.wadmin.visuals.FileReader && fIsOutputTemplate)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
                else
                if (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.xmlwriter.XMLWriter &&
                    (transformInterface instanceof com.ralnoro.wadmin.plugins.TransformLoaderInterface))
                {
                        throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
                }
				else
				if (objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformOrderMattersInterface)
				{
					WAPFDNodeInterface node = model.getViewNode();

					if (((node instanceof WAPFDTransformComputeNode && 
						(step.getTransformations(false).size() == 0)) ))		
					{
						throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
					}
				}

				// Every path in this block returns or throws, so macro plugins are judged only by
				// their XML text and never reach the target-list checks below. A null XML passes.
				if (objectBeingDropped instanceof com.ralnoro.wadmin.visuals.MacroPlugin)
				{
					// The macro plugin's XML tells which templates it can be dropped on.
					String strXML = objectBeingDropped.getXML();

					if (strXML == null)
					{
						return;
					}
					 
					int index = strXML.indexOf("AssociationProperty");

					// Reject plugins without an association property.
					if (index == -1)
					{
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");
					}

					// A host listing TEMPLATE_TARGET_CLASSIFIER_ONLY refuses macro plugins on its
					// output template.
					ArrayList validDropObjects = transformInterface.getValidDropTargets();

					for (int i = 0; i < validDropObjects.size(); i++)
					{
						int location = ((Integer)validDropObjects.get(i)).intValue();

						if (location == transformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY.intValue() && fIsOutputTemplate)
						{
							throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPNONCLASSIFIERONTARGET.txt");
						}
					}

					// The plugin passes on a template with input links if its XML contains
					// "INPUT", and on one with output links if it contains "OUTPUT". Example: XML
					// holding only "OUTPUT" passes on a template with outgoing links and is
					// refused on a template that has only incoming ones.
					int index2 = strXML.indexOf("INPUT");

					int index3 = strXML.indexOf("OUTPUT");
					
					if (index3 ==  - 1 && index2 ==  - 1)
					{
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");
					}
					else
					// Input template and the plugin has inputs.
					if (((WAPFDTemplateNode)primLogicalLocation).getInputLinks().size() > 0 &&
					    index2 >  - 1)
					{	
						return;
					}
				    else
					// Output template and the plugin has outputs.
			        if (((WAPFDTemplateNode)primLogicalLocation).getOutputLinks().size() > 0 &&
					    index3 >  - 1)
					{	
						return;
					}
					else 
					
					{
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");
					}
				}
			
			
				// TEMPLATE fits either kind of template, TEMPLATE_INPUT_ONLY only input templates
				// and TEMPLATE_OUTPUT_ONLY only output templates; the first match ends the loop.
				boolean fSuccessDrop = false;

				ArrayList locations = objectBeingDropped.getValidDropTargets();

				for (int i = 0; i < locations.size() && !fSuccessDrop; i++)
				{
					int location = ((Integer)locations.get(i)).intValue();

					if (location == transformInterface.TEMPLATE.intValue())
					{
						fSuccessDrop = true;
						break;
					}
					else
					if (location == transformInterface.TEMPLATE_INPUT_ONLY.intValue() && !fIsOutputTemplate)
					{
						fSuccessDrop = true;
						break;
					}
					else
					if (location == transformInterface.TEMPLATE_OUTPUT_ONLY.intValue() && fIsOutputTemplate)
					{
						fSuccessDrop = true;
						break;
					}
				}
				// A loader may not go on any template of a loader node, even if its target list
				// matched.
				if (((WAPFDTemplateNodeModel)templateNode.getWAPFDNodeModel()).getAssociatedTransformNodeModel() instanceof WAPFDTransformLoaderNodeModel &&
					objectBeingDropped instanceof TransformLoaderInterface)
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPLOADERTRANSFORMONTEMPLATE.txt");				
				}
				
				// The same classifier-only rule as for macro plugins, applied before the match
				// result is checked.
				ArrayList validDropObjects = transformInterface.getValidDropTargets();

				for (int i = 0; i < validDropObjects.size(); i++)
				{
					int location = ((Integer)validDropObjects.get(i)).intValue();

					if (location == transformInterface.TEMPLATE_TARGET_CLASSIFIER_ONLY.intValue() && fIsOutputTemplate)
					{
						throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPNONCLASSIFIERONTARGET.txt");
					}
			    }	


				// No entry in the dropped object's target list fitted this template.
				if (!fSuccessDrop)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			}
			else
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
            // Template drops end here, so the link checks below never apply to them.
            return  ;
		}
		else
		if (primLogicalLocation instanceof WAPFDLink)
		{
			// Macro plugins on a link need an association property and both "INPUT" and "OUTPUT"
			// in their XML; unlike templates, they still go through the general link checks
			// afterwards.
			if (objectBeingDropped instanceof com.ralnoro.wadmin.visuals.MacroPlugin)
			{
				String strXML = objectBeingDropped.getXML();

				// Nothing to check without XML.
				if (strXML == null)
				{
					return;
				}
				 
				int index = strXML.indexOf("AssociationProperty");

				// Reject plugins without an association property.
				if (index ==  - 1)
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");			
				}

				// A macro plugin dropped on a link needs both inputs and outputs.
				int index2 = strXML.indexOf("INPUT");
				int index3 = strXML.indexOf("OUTPUT");
				if (index3 ==  - 1 || index2 ==  - 1)
				{
					throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPTRANSFORMONTOTEMPLATE.txt");
				}

				WAPFDLink link = (WAPFDLink)primLogicalLocation;
				WAPFDNodeInterface fromNode = link.getWAFromNode();
				WAPFDNodeInterface toNode = link.getWAToNode();
	            // Refused if the link starts at a compute node, or ends at one whose step role is
	            // not "LOOP" ignoring case.
	            if ((fromNode instanceof WAPFDTransformComputeNode) || (toNode instanceof WAPFDTransformComputeNode
	                  && !((TransformationStep)toNode.getWAPFDNodeModel().getMetadataObject()).getTransformRole().equalsIgnoreCase("LOOP")))
	            {	                          
				  throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");                
	            }
			}

		}
		else
		if (primLogicalLocation instanceof WAPFDNode)
		{
			throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONNODE.txt"); 
		}

		// General link checks, applied to every object dropped on a link, including macro plugins
		// that passed above.
		if (primLogicalLocation instanceof WAPFDLink)
		{
			WAPFDLink link = (WAPFDLink)primLogicalLocation;
			WAPFDNodeInterface toWANode = link.getWAToNode();
			WAPFDNodeInterface fromWANode = link.getWAFromNode();
			// Each rule in this chain throws the same message: return-code checks before tables,
			// file writers not ending at an external table, file readers not starting at one, and
			// links touching work table or information nodes.
			if ((objectBeingDropped instanceof com.ralnoro.wadmin.visuals.SASReturnCodeCheck) &&
			   (toWANode instanceof WAPFDTableNode))  
		    {
				   throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");	     	
		    }
			else
			if ((objectBeingDropped instanceof com.ralnoro.wadmin.visuals.FileWriter) && !(toWANode instanceof WAPFDExternalTableNode))
			{
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
			}

			else
			if ((objectBeingDropped instanceof com.ralnoro.wadmin.visuals.FileReader) && !(fromWANode instanceof WAPFDExternalTableNode))
			{
					throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
			}
			else
			if (toWANode instanceof WAPFDWorkTableNode) {
				   throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");	     	
				} 
			else
			    if (toWANode instanceof WAPFDInformationNode) {
				   throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");	     	
				} 
			    else
			    	if (fromWANode instanceof WAPFDInformationNode) {
				    throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");	     	
				};
			WAPFDLink existingLink = (WAPFDLink)primLogicalLocation;
			// The link itself must report that it accepts a metadata drop.
			if (!existingLink.isValidMetadataDropLocation())
			{
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
			}
			
			boolean fSuccessDrop = false;

			ArrayList locations = objectBeingDropped.getValidDropTargets();

			// The dropped object must list LINK among its valid drop targets.
			for (int i = 0; i < locations.size() && !fSuccessDrop; i++)
			{
				int location = ((Integer)locations.get(i)).intValue();

				if (location == TransformInterface.LINK.intValue())
				{
					fSuccessDrop = true;
					break;
				}
			}
			if (!fSuccessDrop)
			{
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
			}

			WAPFDNodeInterface fromNode = existingLink.getWAFromNode();
			WAPFDNodeInterface toNode = existingLink.getWAToNode();
			// The XML writer may only go on links that end at a table.
			if (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.xmlwriter.XMLWriter && !(toNode instanceof WAPFDTableNode))
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}	
			// The first matching rule decides: links from loader nodes, table loaders, SAS loaders
			// and file writers before a loader node, and control plugins leaving a table that is
			// not a work table are all refused.
			if (fromNode instanceof WAPFDTransformLoaderNode)
			{
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");							
			}
			else
			if (toNode instanceof WAPFDTransformLoaderNode &&
				(
				  (objectBeingDropped instanceof com.ralnoro.wadmin.transforms.loader.TableLoader) ||
				  (objectBeingDropped instanceof com.ralnoro.wadmin.visuals.SASLoader ) ||
				  (objectBeingDropped instanceof com.ralnoro.wadmin.visuals.FileWriter)))
			{
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
			}
			else
			// Don't allow control plugins to go on links coming off a table that is not a work table.
			if (fromNode instanceof WAPFDTableNode && !(fromNode instanceof WAPFDWorkTableNode)&& 
				(objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformControlInterface))
			{
				throw new PFDException("PFDEXCEPTION.PFDEXCEPTION_CANNOTDROPSYNCTRANSFORMONLINK.txt");
			}
			else
			if (fromNode instanceof WAPFDTransformNode)
			{
				CMetadata fromObject = ((WAPFDTransformNode)fromNode).getWAPFDNodeModel().getMetadataObject();

				TransformationStep step = (TransformationStep)fromObject;
				if ((MacroPluginUtilities.isGeneratedTransform((TransformationStep)fromObject) ||
					MacroPluginUtilities.isOrderTypeTransform((TransformationStep)fromObject)) &&
					(objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformControlInterface))
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (step.getTransformRole().equalsIgnoreCase("Loop")
					&& !(objectBeingDropped instanceof com.ralnoro.wadmin.visuals.SASJob) )
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				
				else
				if (fromNode instanceof WAPFDJobNode &&
					!(objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.LoopEnd))
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (step.getTransformRole().indexOf("LOOP") >  - 1 &&
					objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.Loop)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (step.getTransformRole().indexOf("LOOPEND") >  - 1 &&
					objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.LoopEnd)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			}

			// Loaders must end at a table node and must not start at a loader node; otherwise the
			// target step gets the same generated, order-type and loop checks as the source step
			// above.
			if (objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformLoaderInterface &&
				(fromNode instanceof WAPFDTransformLoaderNode ||
				!(toNode instanceof WAPFDTableNode)))
			{
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
			}
			else
			if (toNode instanceof WAPFDTransformNode)
			{
				CMetadata toObject = ((WAPFDTransformNode)toNode).getWAPFDNodeModel().getMetadataObject();
				TransformationStep step = (TransformationStep)toObject;
				if ((MacroPluginUtilities.isGeneratedTransform((TransformationStep)toObject) ||
					MacroPluginUtilities.isOrderTypeTransform((TransformationStep)toObject)) &&
					(objectBeingDropped instanceof com.ralnoro.wadmin.plugins.TransformControlInterface))
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (step.getTransformRole().indexOf("LOOP") >  - 1 &&
					objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.Loop)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
				else
				if (step.getTransformRole().indexOf("LOOPEND") >  - 1 &&
					objectBeingDropped instanceof com.ralnoro.wadmin.transforms.control.LoopEnd)
				{
					throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt");
				}
			}

			// Any link that touches a template node is refused last, after all other rules have
			// passed.
			if (fromNode instanceof WAPFDTemplateNode ||
				toNode instanceof WAPFDTemplateNode)
			{
				throw new PFDException("PFDEXCEPTION.CANNOTDROPTRANSFORMONLINK.txt");
			}
		}

		return;
	}

	/**
	 * See WAPFDNode43 for details.
	 */
	public void viewData()
	{
		CMetadata iObj = null;

		try
		{
			// The job's server request supplies the application server that the data viewer
			// receives under the "AppServer" key.
			WsServerRequest serverRequest = WsJobSubmissionManager.getInstance().getWsServerRequest(m_nodeModel.m_activeJob.getFQID());
			
			WsAppServer appServer = serverRequest.getAppServer();
				
			iObj = m_nodeModel.getMetadataObject();

			// Targets of every classifier map go into one list without removing repeats, so a
			// table shared by two maps appears twice.
			List lTargetTables = new Vector();
			DataTable workTable;
			AssociationList alCMs = ((TransformationStep) iObj).getTransformations(false);
			int nCMs = alCMs.size();
			for (int iCM = 0; iCM < nCMs; iCM++) {
			  ClassifierMap oCM = (ClassifierMap) alCMs.get(iCM);
			  AssociationList alTargets = oCM.getClassifierTargets(false);
			  int nTargets = alTargets.size();
			  for (int iTarget = 0; iTarget < nTargets; iTarget++) {
			    lTargetTables.add(alTargets.get(iTarget));
			  }
			}

			// A step with no target tables shows an error message instead of a viewer.
			if(!lTargetTables.isEmpty()) 
			{
				java.util.HashMap map = new java.util.HashMap(); 

				map.put("AppServer", appServer); 


				// With several target tables let the user choose one; otherwise show the only one.
				if(lTargetTables.size() > 1) 
				{
					// Go get the table you want to view from the list.
					workTable = showTargetTablesDialog(lTargetTables);

					// A cancelled dialog returns null and no viewer opens.
					if(workTable != null) 
					{
						m_parentPanel.addChildFrame(
						   WsViewFactory.showView(workTable, 
									com.ralnoro.wadmin.viewdata2.ViewDataView.class, 
										   map, workTable.getObjectStore()).getFrame());
					}
				} 
				else 
				{
					// Entries are cast to DataTable; each viewer uses the table's own object store
					// and becomes a child frame of the panel.
					workTable = (DataTable) lTargetTables.get(0);

					m_parentPanel.addChildFrame(
					WsViewFactory.showView(workTable, 
							   com.ralnoro.wadmin.viewdata2.ViewDataView.class, 
								map, workTable.getObjectStore()).getFrame());
				}
			} 
			else 
			{
				MessageUtil.displayMessage(
					bundle.getString("WAPFDTransformNode.NoTargetTableMessage.txt"), 
					bundle.getString("WAPFDTransformNode.NoTargetTableTitle.txt"),				
					JOptionPane.ERROR_MESSAGE,
					JOptionPane.DEFAULT_OPTION);
			}
		}
		catch (com.ralnoro.metadata.remote.MdException mde)
		{
			// Metadata and remote errors are reported to the user; no viewer opens.
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");	
		}
		catch (RemoteException re) 
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	 * Display the target tables dialog so the user can choose which of the target
	 * tables they wish to view.
	 *
	 * @param  lTargetTables List of available target tables (list of DataTable objects)
	 */
	protected DataTable showTargetTablesDialog(List lTargetTables)
	{
		com.ralnoro.workspace.WAStandardDialog dlg;

		ViewDataWorkTablesPanel pnl = new ViewDataWorkTablesPanel(lTargetTables);

		// Fixed preferred size of 450 by 400 for the table list; the dialog can still be resized.
		pnl.setPreferredSize(new java.awt.Dimension(450, 400));

		String sTargetTablesDialogTitle = bundle.getString("WAPFDTransformNode.TargetTablesDialogTitle.txt");

		dlg = new WAStandardDialog(Workspace.getWorkspace(), sTargetTablesDialogTitle, true, pnl);
		dlg.setResizable(true);
		dlg.setHelpProduct("wdb");
		dlg.setHelpTopic("target_view_win");
		// The return value and selection are read right after show() returns.
		dlg.show();

		// A return value of OK means the user confirmed. The selection is one of the step's
		// target tables, a work table or a permanent one.
		if (dlg.getReturnValue() == WAStandardDialog.OK)
		{
			// Any return value other than OK gives null, which viewData treats as no choice.
			return (DataTable)pnl.getSelectedItem();
		}

		return null;
	}
	
	/**
	 * The automap flag is kept by MappingUtil against this node's step.
	 */
	public boolean isAutomapEnabled() throws MdException, RemoteException
	{
		TransformationStep object = (TransformationStep)m_nodeModel.getMetadataObject();
		return MappingUtil.isAutoMapEnabled(object);	
	}
	
	public void setAutomapEnabled(boolean fState) throws MdException, RemoteException
	{
		// Writes the flag back to the same step that isAutomapEnabled reads.
		TransformationStep object = (TransformationStep)m_nodeModel.getMetadataObject();
		MappingUtil.setAutomapEnabled(object,fState);
	}
}
