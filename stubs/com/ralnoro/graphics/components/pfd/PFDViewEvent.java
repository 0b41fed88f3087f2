// Stand-in for the process-flow diagram components: a view event (1 drag started, 2 drag ended, 3 layout done,
// 4 scale changed, 8 primitive deleted, 9 link added, 10 link redirected, 12 layout pending).
package com.ralnoro.graphics.components.pfd;

import java.util.EventObject;

public class PFDViewEvent extends EventObject {
	private final int m_eType;
	private final String m_sProperty;
	private PFDLink m_link;
	private PFDPort m_portOldFrom, m_portOldTo, m_portNewFrom, m_portNewTo;

	public PFDViewEvent(PFDView source, int eType, String sProperty) {
		super(source);
		m_eType = eType;
		m_sProperty = sProperty;
	}

	/** An event about a link; for a redirect the old ports are given, the new ones are the link's own. */
	public PFDViewEvent(PFDView source, int eType, PFDLink link, PFDPort portOldFrom, PFDPort portOldTo) {
		this(source, eType, (String) null);
		m_link = link;
		m_portOldFrom = portOldFrom;
		m_portOldTo = portOldTo;
		m_portNewFrom = link.getFromPort();
		m_portNewTo = link.getToPort();
	}

	public int getType() { return m_eType; }
	public String getProperty() { return m_sProperty; }
	public PFDLink getLink() { return m_link; }
	public PFDPort getOldFromPort() { return m_portOldFrom; }
	public PFDPort getOldToPort() { return m_portOldTo; }
	public PFDPort getNewFromPort() { return m_portNewFrom; }
	public PFDPort getNewToPort() { return m_portNewTo; }
	public PFDAbstractNode getOldFromNode() { return m_portOldFrom == null ? null : m_portOldFrom.getParentNode(); }
	public PFDAbstractNode getOldToNode() { return m_portOldTo == null ? null : m_portOldTo.getParentNode(); }
	public PFDAbstractNode getNewFromNode() { return m_portNewFrom == null ? null : m_portNewFrom.getParentNode(); }
	public PFDAbstractNode getNewToNode() { return m_portNewTo == null ? null : m_portNewTo.getParentNode(); }
}
