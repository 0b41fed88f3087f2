/*
 * Represents a template as a node on a process flow diagram: it is drawn unfilled, its ports
 * cannot be selected, and it is registered with the owning panel's model when built. Its input and
 * output links are read from opposite ports, and which pair is used depends on the panel's static
 * layout direction. delete walks back from an output template through its work table node to the
 * transform step, may remove that work table and its target from the step's classifier maps, then
 * takes the node off the panel. replaceTemplateNode moves every link onto a new node. Nearly every
 * capability check returns false, and deletion is left to the node model.
 */
package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDLink;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.PFDShapeNode;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.visuals.MacroPlugin;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.SASSplitter;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * PFD node that represents a template, drawn like a work table node but
 * with most node actions disabled.
 */
public class WAPFDTemplateNode extends PFDShapeNode implements WAPFDNodeInterface, WAPFDPrimitiveInterface {

	/**
	 * Owning panel, used for registration and removal; dispose sets it to null, so no method that
	 * reaches the panel may run after dispose.
	 */
	PFDPanel m_parentPanel = null;
	WAPFDNodeModel m_nodeModel = null;
	/**
	 * Panel's active job, captured at construction and cleared by dispose.
	 */
	CMetadata m_activeJob = null;

	public WAPFDTemplateNode(Point loc, Dimension size, String label, WAPFDTemplateNodeModel nodeModel, PFDPanel parentPanel) {

		super(loc, size, label);
		m_nodeModel = nodeModel;
		m_parentPanel = parentPanel;
		m_activeJob = parentPanel.getActiveJob();

		// Get rid of node color
		getDrawable().getBrush().setStyle(0);
		getDrawable().getPen().setStyle(2);

		// make label a little fuller
		if (getLabel() != null)
			getLabel().setMultiline(true);

		// disable connections
		getPort("east").setSelectable(false);
		getPort("west").setSelectable(false);
		getPort("north").setSelectable(false);
		getPort("south").setSelectable(false);

		// dispose, and through it delete, deleteNode and replaceTemplateNode, undo this
		// registration.
		parentPanel.getModel().addPrimitive(this);
	}

	public void addNode() {

	}

	public WAPFDNodeModel getWAPFDNodeModel() {
		return m_nodeModel;
	}

	public CMetadata getMetadataObject() {
		return m_nodeModel.getMetadataObject();
	}

	/**
	 * The short form keeps the work table cleanup enabled.
	 */
	public void delete(ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
		delete(affectedObjects, false);
	}

	/**
	 * Removes the template node from the panel. For an output template the
	 * upstream work table and its target entry in the step may be removed too,
	 * unless bNoDeleteWorkTable is set.
	 */
	public void delete(ArrayList affectedObjects, boolean bNoDeleteWorkTable) throws MdException, RemoteException, PFDException {
		// Having any incoming link marks this as an output template, the same test
		// fIsOutputTemplate uses.
		boolean bIsOutput = false;
		Vector inputLinks = getInputLinks();
		if (inputLinks.size() > 0) {
			bIsOutput = true;

			// Only the first input link is followed; the expected chain is transform step node,
			// then work table node, then this template.
			WAPFDLink inputLink = (WAPFDLink) inputLinks.elementAt(0);
			WAPFDNodeInterface workFromNode = inputLink.getWAFromNode();

			if (workFromNode instanceof WAPFDWorkTableNode) {
				WAPFDLink workInputLink = null;
				Vector workInputLinks = workFromNode.getInputLinks();
				if (workInputLinks != null && !workInputLinks.isEmpty()) {
					workInputLink = (WAPFDLink) workInputLinks.elementAt(0);
					WAPFDNodeInterface fromNode = workInputLink.getWAFromNode();
					// When bNoDeleteWorkTable is true, all step metadata is left alone, but the
					// template itself is still removed further down.
					if (fromNode instanceof WAPFDNode && !bNoDeleteWorkTable) {
						TransformationStep step = (TransformationStep) fromNode.getWAPFDNodeModel().getMetadataObject();
						WAPFDTransformNodeModel fromModel = (WAPFDTransformNodeModel) fromNode.getWAPFDNodeModel();

						boolean bFound = false;
						TransformInterface transInterface = fromModel.getTransformFromStep(step);
						Root prototype = null;
						if (transInterface instanceof MacroPlugin)
							prototype = MacroPluginUtilities.getPrototypeForStep(step);

						// This groups as (macro plugin and the model allows deleting the output
						// template) or (splitter and the step has more than two transformations).
						// For example, a splitter step with three classifier maps qualifies; with
						// two it does not, and the work table stays.
						if (transInterface instanceof MacroPlugin && ((WAPFDTemplateNodeModel)this.getWAPFDNodeModel()).fCanDeleteOutputTemplate() ||
								transInterface instanceof SASSplitter && step.getTransformations().size() > 2) {

							// remove the work table node and its link
							fromModel.deleteWorkTableNodeAndLink((WorkTable) workFromNode.getWAPFDNodeModel().getMetadataObject(), affectedObjects);

							// remove target
							AssociationList stepTransformations = step.getTransformations(false);
							// Scans each classifier map of the step for a work table target whose
							// FQID matches the upstream work table node's object, ignoring case.
							for (int iTable = 0; iTable < stepTransformations.size(); iTable++) {
								ClassifierMap oMap = (ClassifierMap) stepTransformations.get(iTable);

								for (int p = 0; p < oMap.getClassifierTargets(false).size(); p++) {
									DataTable oTable = (DataTable) oMap.getClassifierTargets(false).get(p);
									if (oTable != null && oTable instanceof WorkTable && oTable.getFQID().equalsIgnoreCase(workFromNode.getWAPFDNodeModel().getMetadataObject().getFQID())) {
										// The removed table is added to affectedObjects so the
										// caller knows what changed.
										affectedObjects.add(oTable);
										((MdObjectStore) step.getObjectStore()).removeObjectFromStore(oTable, "<WorkTable><Indexes/><PropertySets><SetProperties/><Properties/></PropertySets><Columns><Column><PropertySets><SetProperties/><Properties/></PropertySets></Column></Columns></WorkTable>");
										// For a splitter step that still has more than two maps,
										// the whole map holding the target goes as well, which
										// removes one output branch.
										if (step.getTransformRole().equalsIgnoreCase("SASSplitter") && stepTransformations.size() > 2) {
											((MdObjectStore) step.getObjectStore()).removeObjectFromStore(oMap, "<ClassifierMap/>");
										}
										// The flag ends both loops at the first match, so at most
										// one target is removed.
										bFound = true;
										break;
									}
								}
								if (bFound)
									break;
							}
						}
					}
				}
			}
		}

		// remove templateNode from panel
		m_parentPanel.removeNode(this);
		m_parentPanel.getModel().removePrimitive(this);

		// If this is the output template, clean up the step's existing outputs
		if (bIsOutput) {

			// Runs only after the template has left the panel; the step's transform model is found
			// on the panel by the step's FQID and told to clean up its outputs, and a null step
			// skips this.
			WAPFDTemplateNodeModel Model = (WAPFDTemplateNodeModel) this.getWAPFDNodeModel();
			TransformationStep step = Model.getAssociatedStep();
			if (step != null) {
				// get models and cleanup outputs
				WAPFDTransformNodeModel transformModel = (WAPFDTransformNodeModel) m_parentPanel.getNodeModel(step.getFQID());
				transformModel.cleanupThisEntityNodeOutputs(step);
			}
		}

		// dispose clears the node model, panel and job references, so this must be the last use of
		// the node.
		dispose();
	}

	/**
	 * Do the necessary things to remove the node from the panel but don't
	 * delete any metadata.
	 */
	public void deleteNode() {
		// remove templateNode from panel
		m_parentPanel.removeNode(this);
		m_parentPanel.getModel().removePrimitive(this);
		// Unlike delete, no links are followed and no step metadata is changed, although dispose
		// still asks the node model to remove its node.
		dispose();
	}

	public PFDPort getPort(String portLoc) {
		return super.getPort(portLoc);
	}

	/**
	 * Hands this template's place in the flow to newNode. Every incoming and outgoing link on the
	 * template's ports is moved onto the matching port of newNode, and the template is then
	 * removed from the panel.
	 */
	public void replaceTemplateNode(WAPFDNode newNode) {

		// replace with newNode (work table)
		m_parentPanel.forceFlowDirectionChange();

		Vector east_ins = null;
		Vector west_ins = null;
		Vector east_outs = null;
		Vector west_outs = null;
		// Directions other than 0 and 2 use the north and south ports, and otherwise east and
		// west; each link keeps its side, with to-links moved as link ends and from-links as link
		// starts.
		if (PFDPanel.getLayoutDirection() != 2 && PFDPanel.getLayoutDirection() != 0) {
			east_ins = getPort("north").getToLinks();
			east_outs = getPort("north").getFromLinks();
			west_ins = getPort("south").getToLinks();
			west_outs = getPort("south").getFromLinks();

			redirectLinks(east_ins, newNode.getPort("north"), true, newNode);
			redirectLinks(east_outs, newNode.getPort("north"), false, newNode);
			redirectLinks(west_ins, newNode.getPort("south"), true, newNode);
			redirectLinks(west_outs, newNode.getPort("south"), false, newNode);
		}
		else {
			east_ins = getPort("east").getToLinks();
			east_outs = getPort("east").getFromLinks();
			west_ins = getPort("west").getToLinks();
			west_outs = getPort("west").getFromLinks();

			redirectLinks(east_ins, newNode.getPort("east"), true, newNode);
			redirectLinks(east_outs, newNode.getPort("east"), false, newNode);
			redirectLinks(west_ins, newNode.getPort("west"), true, newNode);
			redirectLinks(west_outs, newNode.getPort("west"), false, newNode);
		}

		// remove template from the panel
		m_parentPanel.clearSelections();
		// A remote failure is passed to the workspace handler rather than thrown, so dispose still
		// runs.
		try {
			m_parentPanel.removeNode(getMetadataObject().getFQID());
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		dispose();
	}

	/**
	 * Order: leave the panel model, tell the node model to remove its node, remove the node from
	 * the panel by FQID, then null every reference and clear child primitives.
	 */
	public void dispose() {
		m_parentPanel.getModel().removePrimitive(this);
		m_nodeModel.removeNode();
		if (m_nodeModel != null) {
			CMetadata object = m_nodeModel.getMetadataObject();
			try {
				if (object != null)
					m_parentPanel.removeNode(object.getFQID());
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
		}
		m_nodeModel = null;
		m_parentPanel = null;
		m_activeJob = null;
		this.removeAllPrimitives();
	}

	/**
	 * For each link, in selects which end is re-attached: true moves the to end to port and
	 * newnode, false moves the from end. Each moved link gets pen style 1. An empty vector changes
	 * nothing.
	 */
	protected void redirectLinks(Vector links, PFDPort port, boolean in, WAPFDNode newnode) {
		for (int i = 0; i < links.size(); i++) {
			PFDLink link = (PFDLink) links.elementAt(i);
			if (in) {
				link.setToPort(port);
				((WAPFDLink) link).setToNode(newnode);
			} else {
				link.setFromPort(port);
				((WAPFDLink) link).setFromNode(newnode);
			}
			link.getPen().setStyle(1);
		}
	}

	/**
	 * Adds the input links to the caller's ins vector and the output links to outs, using the
	 * same port and side mapping as getInputLinks and getOutputLinks.
	 */
	public void getPortsFromNode(Vector ins, Vector outs) {

		// Direction 2 reads inputs from east and outputs from west; direction 0 uses west and
		// east; direction 3 uses south and north; any other value uses north and south.
		if (PFDPanel.getLayoutDirection() == 2) {
			outs.addAll(getPort("west").getFromLinks());
			ins.addAll(getPort("east").getToLinks());
		} else if (PFDPanel.getLayoutDirection() == 0) {
			ins.addAll(getPort("west").getToLinks());
			outs.addAll(getPort("east").getFromLinks());
		} else if (PFDPanel.getLayoutDirection() == 3) {
			ins.addAll(getPort("south").getToLinks());
			outs.addAll(getPort("north").getFromLinks());
		} else {
			outs.addAll(getPort("south").getFromLinks());
			ins.addAll(getPort("north").getToLinks());
		}
	}

	// default node handlers

	public boolean fIsInputTemplate() {
		// A template with outgoing links feeds other nodes and counts as an input template.
		if ((getOutputLinks().size() > 0)) {
			return true;
		}
		return false;
	}

	public boolean fIsOutputTemplate() {
		if ((getInputLinks().size() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * These handlers return false so that the matching node actions stay off for templates.
	 */
	public boolean fCanShowPopup() {
		return false;
	}

	public boolean fCanViewStepCode() {
		return false;
	}

	public boolean fCanViewData() {
		return false;
	}

	public boolean fCanViewFile() {
		return false;
	}

	public boolean fCanShowImpact() throws MdException, RemoteException, PFDException {
		return false;
	}

	public boolean fCanShowReverseImpact() throws MdException, RemoteException, PFDException {
		return false;
	}

	public boolean fCanAddInputTemplate() {
		return false;
	}

	public boolean fCanAddOutputTemplate() {
		return false;
	}

	/**
	 * A template with no links at all fails the input test, so it is judged by
	 * fCanDeleteOutputTemplate.
	 */
	public boolean fCanDelete() throws MdException, RemoteException {
		if (fIsInputTemplate()) {
			if (((WAPFDTemplateNodeModel) getWAPFDNodeModel()).fCanDeleteInputTemplate())
				return true;
		} else {
			// output template
			if (((WAPFDTemplateNodeModel) getWAPFDNodeModel()).fCanDeleteOutputTemplate())
				return true;
		}
		return false;
	}

	public boolean fCanShowProperties() {
		return false;
	}

	public boolean fCanMakeOutput() {
		return false;
	}

	public boolean fCanViewJob() {
		return false;
	}

	/**
	 * Left empty because fCanShowProperties returns false.
	 */
	public void showProperties() throws MdException, RemoteException {

	}

	// dummy node handlers

	public void disconnectFromNode(WAPFDNodeInterface fromNode, ArrayList affectedObjects) throws MdException, RemoteException, PFDException {
	}

	/**
	 * Like the handlers around it, this does nothing for a template.
	 */
	public void viewData() {
	}

	public void viewFile() {
	}

	/**
	 * Outputs are from-links on the side opposite the inputs, for example the west port when the
	 * direction is 2.
	 */
	public Vector getOutputLinks() {
		Vector outputs = null;

		if (PFDPanel.getLayoutDirection() == 2) {
			outputs = getPort("west").getFromLinks();
		} else if (PFDPanel.getLayoutDirection() == 0) {
			outputs = getPort("east").getFromLinks();
		} else if (PFDPanel.getLayoutDirection() == 3) {
			outputs = getPort("north").getFromLinks();
		} else {
			outputs = getPort("south").getFromLinks();
		}
		return outputs;
	}

	/**
	 * Inputs are to-links, chosen with the same direction mapping as getPortsFromNode.
	 */
	public Vector getInputLinks() {
		Vector inputs = null;

		if (PFDPanel.getLayoutDirection() == 2) {
			inputs = getPort("east").getToLinks();
		} else if (PFDPanel.getLayoutDirection() == 0) {
			inputs = getPort("west").getToLinks();
		} else if (PFDPanel.getLayoutDirection() == 3) {
			inputs = getPort("south").getToLinks();
		} else {
			inputs = getPort("north").getToLinks();
		}
		return inputs;
	}

	/**
	 * Impact analysis is turned off by fCanShowImpact, so this body stays empty.
	 */
	public void showImpactAnalysis(boolean bForward) {
	}

	public void showReverseImpactAnslysis(boolean bForward) {
	}

}
