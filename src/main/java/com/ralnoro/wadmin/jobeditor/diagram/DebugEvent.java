package com.ralnoro.wadmin.jobeditor.diagram;

import java.util.EventObject;

/**
 * A debugging action chosen on the diagram, such as running up to, from or only the selected
 * transforms. The type names the action.
 */
public class DebugEvent extends EventObject
{
	private String m_sType;

	public DebugEvent(Object source, String sType)
	{
		super(source);
		// Stored as given, null included; nothing checks it against a known action.
		m_sType = sType;
	}

	public String getType()
	{
		return m_sType;
	}
}
