// Stand-in for the process-flow diagram components: a node status as named values (ID, ToolTip, Title, MessgeContent, Icon).
package com.ralnoro.graphics.components.pfd;

import java.util.HashMap;
import java.util.Map;

public class PFDStatus {
	private final Map m_values = new HashMap();

	public Object getValue(String sKey) { return m_values.get(sKey); }
	public void putValue(String sKey, Object value) { m_values.put(sKey, value); }
}
