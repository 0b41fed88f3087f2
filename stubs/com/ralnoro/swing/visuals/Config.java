// Stand-in for the Swing helper components: help settings (product and topic) kept per configuration element.
package com.ralnoro.swing.visuals;

import java.util.HashMap;
import java.util.Map;

public class Config {
	private final Map m_mapHelpProduct = new HashMap();
	private final Map m_mapHelpID = new HashMap();

	public void setHelpProduct(Element e, String s) { m_mapHelpProduct.put(e, s); }
	public String getHelpProduct(Element e) { return (String) m_mapHelpProduct.get(e); }
	public void setHelpID(Element e, String s) { m_mapHelpID.put(e, s); }
	public String getHelpID(Element e) { return (String) m_mapHelpID.get(e); }

	/** One configurable element: the panel that handles it, its id and its kind. */
	public static class Element {
		private final ConfigPanelInterface m_panel;
		private final Object m_id;
		private final int m_eKind;

		public Element(ConfigPanelInterface panel, Object id, int eKind) {
			m_panel = panel;
			m_id = id;
			m_eKind = eKind;
		}

		public ConfigPanelInterface getPanel() { return m_panel; }
		public Object getId() { return m_id; }
		public int getKind() { return m_eKind; }
	}
}
