// Stand-in for the process-flow diagram components: the input (or output) ports of a node, in order.
package com.ralnoro.graphics.components.pfd;

import java.util.List;

public class PFDPortGroup {
	private final List m_lPorts;

	PFDPortGroup(List lPorts) { m_lPorts = lPorts; }

	public int getNumPorts() { return m_lPorts.size(); }
	public PFDPort getPort(int i) { return (PFDPort) m_lPorts.get(i); }
}
