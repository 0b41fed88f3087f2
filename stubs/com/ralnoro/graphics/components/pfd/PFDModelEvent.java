// Stand-in for the process-flow diagram components: a change of a diagram model (type 7 property change, 1000 load started, ...).
package com.ralnoro.graphics.components.pfd;

import java.util.EventObject;

public class PFDModelEvent extends EventObject {
	private final int m_eType;
	private final String m_sProperty;
	private final Object m_primitive;

	public PFDModelEvent(PFDModel source, int eType, String sProperty, Object primitive) {
		super(source);
		m_eType = eType;
		m_sProperty = sProperty;
		m_primitive = primitive;
	}

	public int getType() { return m_eType; }
	public String getProperty() { return m_sProperty; }
	public Object getPrimitive() { return m_primitive; }
}
