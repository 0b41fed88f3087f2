// Stand-in for the XML-driven menus: a menu or tool command chosen by the user.
package com.ralnoro.visuals.util;

import java.util.EventObject;

public class XMLCommandEvent extends EventObject {
	private final String m_sCommand;

	public XMLCommandEvent(Object source, String sCommand) {
		super(source);
		m_sCommand = sCommand;
	}

	public String getActionCommand() { return m_sCommand; }
}
