package com.ralnoro.wadmin.pfd;

import com.ralnoro.metadata.remote.AssociationProperty;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.TransformationStep;

import java.awt.Dimension;
import java.awt.Point;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Model behind a template node: an input or output slot of a transform's prototype (an
 * AssociationProperty) shown beside the step that uses it. An input template links into its
 * step; an output template is linked from the step, possibly through the step's work table.
 * Dropping a table or transform on a template connects it to that step.
 */
public class WAPFDTemplateNodeModel extends WAPFDNodeModel
{
	/** Template types returned by getTemplateType. */
	public static final int TEMPLATE_OUTPUT = 0;
	/**
	 * fCanDeleteTemplate counts the other way round: 0 for inputs, 1 for outputs.
	 */
	public static final int TEMPLATE_INPUT = 1;

	public WAPFDTemplateNodeModel(PFDPanel parentPanel, CMetadata template)
	{
		super(parentPanel, template);
	}

	/** Makes the template's node; the caller links it to the step. */
	public void addNode(AssociationProperty template) throws MdException, RemoteException
	{
		// Only the ID is set; the model is not entered in the panel's lookup here.
		m_objectID = template.getFQID();
		m_viewNode = new WAPFDTemplateNode(new Point(0, 0), new Dimension(35, 35), template.getName(), this, m_parentPanel);
		m_viewNode.addNode();
	}

	/**
	 * @return 1 for an input template, 0 for an output template, -1 when the template is not
	 *         found in the store
	 */
	public int getTemplateType(MdObjectStore store) throws MdException, RemoteException
	{
		CMetadata template = getMetadataObject(store);
		if (!(template instanceof AssociationProperty))
			return -1;
		// Only an exact "INPUT" or "OUTPUT" is recognised, and any other type gives -1.
		String type = ((AssociationProperty) template).getMetadataType();
		if ("INPUT".equals(type)) //$NON-NLS-1$
			return TEMPLATE_INPUT;
		if ("OUTPUT".equals(type)) //$NON-NLS-1$
			return TEMPLATE_OUTPUT;
		return -1;
	}

	/**
	 * @return the model of the step the template belongs to, found through the template's
	 *         links, or null when the template is not linked
	 */
	public WAPFDNodeModel getAssociatedTransformNodeModel()
	{
		if (m_viewNode == null)
			return null;
		// An input template links into its step.
		Vector outputs = m_viewNode.getOutputLinks();
		if (outputs != null && !outputs.isEmpty())
		{
			// Only the first link is followed.
			WAPFDNodeInterface toNode = ((WAPFDLink) outputs.get(0)).getWAToNode();
			return toNode == null ? null : toNode.getWAPFDNodeModel();
		}
		// An output template is linked from its step, or from the step's work table.
		Vector inputs = m_viewNode.getInputLinks();
		if (inputs != null && !inputs.isEmpty())
		{
			WAPFDNodeInterface fromNode = ((WAPFDLink) inputs.get(0)).getWAFromNode();
			// The search goes one hop back through a work table, and a work table with no input
			// link gives null.
			if (fromNode instanceof WAPFDWorkTableNode)
			{
				Vector workInputs = fromNode.getInputLinks();
				if (workInputs == null || workInputs.isEmpty())
					return null;
				fromNode = ((WAPFDLink) workInputs.get(0)).getWAFromNode();
			}
			return fromNode == null ? null : fromNode.getWAPFDNodeModel();
		}
		return null;
	}

	/** @return the template's step as held in the active job's store */
	public TransformationStep getAssociatedStep()
	{
		WAPFDNodeModel model = getAssociatedTransformNodeModel();
		// The cast assumes the linked model stands for a TransformationStep, so any other object
		// fails it.
		return model == null ? null : (TransformationStep) model.getMetadataObject();
	}

	/** @return the template's step as held in the given store */
	public TransformationStep getAssociatedStep(MdObjectStore store)
	{
		WAPFDNodeModel model = getAssociatedTransformNodeModel();
		return model == null ? null : (TransformationStep) model.getMetadataObject(store);
	}

	public boolean fCanDeleteInputTemplate() throws MdException, RemoteException
	{
		return fCanDeleteTemplate(0);
	}

	public boolean fCanDeleteOutputTemplate() throws MdException, RemoteException
	{
		return fCanDeleteTemplate(1);
	}

	/** @param iType 0 for inputs, 1 for outputs, as the transform model counts them */
	private boolean fCanDeleteTemplate(int iType) throws MdException, RemoteException
	{
		WAPFDNodeModel model = getAssociatedTransformNodeModel();
		// A template that is not linked to a transform step, or whose step cannot be read, is
		// never deletable.
		if (!(model instanceof WAPFDTransformNodeModel))
			return false;
		TransformationStep step = (TransformationStep) model.getMetadataObject();
		if (step == null)
			return false;
		return ((WAPFDTransformNodeModel) model).fCanDeleteTemplate(step, iType, (AssociationProperty) getMetadataObject());
	}

	/**
	 * Connects a node dropped on this template to the template's step.
	 *
	 * @param droppedNode  the node dropped on the template
	 * @param toNode  the step node to connect to, or null for the template's own step
	 * @param affectedObjects  objects whose metadata changes
	 */
	public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface droppedNode, WAPFDNodeInterface toNode, ArrayList affectedObjects) throws MdException, RemoteException, PFDException
	{
		connectNodeMetadata(newStore, droppedNode, toNode, affectedObjects, null, null);
	}

	/**
	 * Connects a node dropped on this template to the template's step. On an input template the
	 * dropped node feeds the step; on an output template the step feeds the dropped node.
	 *
	 * @param hookWorkTable  a work table node's table given by the caller, or null
	 * @param inWorkTable  the work table that already feeds the template, or null
	 */
	public void connectNodeMetadata(MdObjectStore newStore, WAPFDNodeInterface droppedNode, WAPFDNodeInterface toNode, ArrayList affectedObjects, CMetadata hookWorkTable, CMetadata inWorkTable) throws MdException, RemoteException, PFDException
	{
		WAPFDNodeInterface stepNode = toNode;
		if (stepNode == null)
		{
			WAPFDNodeModel stepModel = getAssociatedTransformNodeModel();
			// The drop is refused when no step node is given and the template is not linked to
			// one.
			if (stepModel == null)
				throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt"); //$NON-NLS-1$
			stepNode = stepModel.getViewNode();
		}
		// A work table given by the caller wins over the one already feeding the template.
		CMetadata workTable = hookWorkTable != null ? hookWorkTable : inWorkTable;
		CMetadata step = stepNode.getWAPFDNodeModel().getMetadataObject(newStore);
		// affectedObjects must not be null here whenever the step is found.
		if (step != null)
			affectedObjects.add(step);

		// Anything but an input template, including -1 for one not in the store, is handled as an
		// output.
		if (getTemplateType(newStore) == TEMPLATE_INPUT)
		{
			WAPFDTransformNodeModel stepModel = (WAPFDTransformNodeModel) stepNode.getWAPFDNodeModel();
			// The dropped node is passed as the source and the step as the target.
			stepModel.connectNodeMetadata(newStore, droppedNode, stepNode, null, workTable);
			return;
		}

		WAPFDNodeModel droppedModel = droppedNode.getWAPFDNodeModel();
		// Here the order flips: the step is the source and the dropped node the target, and a
		// dropped table gets no work table.
		if (droppedModel instanceof WAPFDTransformNodeModel)
		{
			((WAPFDTransformNodeModel) droppedModel).connectNodeMetadata(newStore, stepNode, droppedNode, null, workTable);
		}
		else if (droppedModel instanceof WAPFDTableNodeModel)
		{
			((WAPFDTableNodeModel) droppedModel).connectNodeMetadata(newStore, stepNode, droppedNode, null, null, null);
		}
		else
		{
			throw new PFDException("PFDEXCEPTION.INVALIDDROPLOCATION.txt"); //$NON-NLS-1$
		}
	}
}
