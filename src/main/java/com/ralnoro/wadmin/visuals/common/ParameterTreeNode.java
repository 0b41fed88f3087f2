package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.workspace.WsTreeNode;

import java.util.Locale;

/**
 * A leaf of the parameters selector tree: one parameter (prompt definition)
 * of a job, table or transformation, shown by its label.
 */
public class ParameterTreeNode extends WsTreeNode
{
	protected PromptDefinitionInterface m_oParameter;
	protected IPersistableObject m_oOwner;

	/**
	 * @param oParameter The parameter shown
	 * @param oOwner The job, table or transformation that holds it
	 * @param bDragSource Whether the node can be dragged
	 */
	public ParameterTreeNode(PromptDefinitionInterface oParameter, IPersistableObject oOwner, boolean bDragSource)
	{
		// The label is computed once for the node name. toString recomputes it, so a later label
		// change is shown.
		super(getLabel(oParameter));
		m_oParameter = oParameter;
		m_oOwner = oOwner;
		setUserObject(oParameter);
		// A leaf: it never has children to load or expand.
		setAllowsChildren(false);
		setHasExpanded(true);
		setDragSource(bDragSource);
		setDragObject(oParameter);
	}

	private static String getLabel(PromptDefinitionInterface oParameter)
	{
		// Uses the default locale. An empty or missing label falls back to the prompt name, so the
		// node always has text when a name exists.
		String sLabel = oParameter.getPromptLabel(Locale.getDefault());
		return (sLabel != null && sLabel.length() > 0) ? sLabel : oParameter.getPromptName();
	}

	/** The parameter this node stands for. */
	public PromptDefinitionInterface getDataObject()
	{
		return m_oParameter;
	}

	/** The job, table or transformation that holds the parameter. */
	public IPersistableObject getOwner()
	{
		return m_oOwner;
	}

	public String toString()
	{
		return getLabel(m_oParameter);
	}
}
