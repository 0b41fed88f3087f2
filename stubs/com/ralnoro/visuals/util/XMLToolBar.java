// Stand-in for the XML-driven menus: a toolbar read from an XML file of <tool command=".." tip=".." icon=".."/>,
// <separator/> and <dynamic id=".."/> places, which addDynamicTool fills with a component.
package com.ralnoro.visuals.util;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLToolBar extends JToolBar {
	private final Map m_mapDynamic = new HashMap();

	/** A bar with no tools, for a host whose definition file is not read. */
	public XMLToolBar() {
	}

	public XMLToolBar(String sFile, String sXMLLocation, String sImageLocation, int eOrientation) throws XMLVisualException {
		super(eOrientation == 1 ? HORIZONTAL : VERTICAL);
		Element root = XMLUtility.parse(sXMLLocation, sFile).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			if ("separator".equals(c.getTagName())) //$NON-NLS-1$
				addSeparator();
			else if ("dynamic".equals(c.getTagName())) { //$NON-NLS-1$
				JPanel place = new JPanel();
				m_mapDynamic.put(c.getAttribute("id"), place); //$NON-NLS-1$
				add(place);
			} else if ("tool".equals(c.getTagName())) { //$NON-NLS-1$
				JButton btn = new JButton();
				btn.setActionCommand(c.getAttribute("command")); //$NON-NLS-1$
				btn.setToolTipText(c.getAttribute("tip")); //$NON-NLS-1$
				java.net.URL url = XMLUtility.urlFromFile(sImageLocation + c.getAttribute("icon")); //$NON-NLS-1$
				if (url != null)
					btn.setIcon(new ImageIcon(url));
				else
					btn.setText(c.getAttribute("tip")); //$NON-NLS-1$
				add(btn);
			}
		}
	}

	/** Puts a component at the <dynamic id=".."/> place of the toolbar, or at its end when there is none. */
	public void addDynamicTool(String sId, Component cmp) {
		JPanel place = (JPanel) m_mapDynamic.get(sId);
		if (place == null)
			add(cmp);
		else {
			place.removeAll();
			place.add(cmp);
		}
	}
}
