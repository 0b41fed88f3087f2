// Stand-in for the XML-driven menus: a menu bar read from an XML file of <menu label=".."> elements holding
// <item command=".." label=".." icon=".." check="true"/> and <separator/>; each item's action command is its
// command, and an item with check="true" is a check box item.
package com.ralnoro.visuals.util;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLMenuBar extends JMenuBar {
	/** A bar with no menus, for a host whose definition file is not read. */
	public XMLMenuBar() {
	}

	public XMLMenuBar(String sFile, String sXMLLocation, String sImageLocation) throws XMLVisualException {
		Element root = XMLUtility.parse(sXMLLocation, sFile).getDocumentElement();
		NodeList menus = root.getElementsByTagName("menu"); //$NON-NLS-1$
		for (int i = 0; i < menus.getLength(); i++)
			if (menus.item(i).getParentNode() == root)
				add(buildMenu((Element) menus.item(i), sImageLocation));
	}

	private static JMenu buildMenu(Element e, String sImageLocation) {
		JMenu menu = new JMenu(e.getAttribute("label")); //$NON-NLS-1$
		menu.setActionCommand(e.getAttribute("command")); //$NON-NLS-1$
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			if ("menu".equals(c.getTagName())) //$NON-NLS-1$
				menu.add(buildMenu(c, sImageLocation));
			else if ("separator".equals(c.getTagName())) //$NON-NLS-1$
				menu.addSeparator();
			else if ("item".equals(c.getTagName())) { //$NON-NLS-1$
				JMenuItem item = "true".equals(c.getAttribute("check")) ? new JCheckBoxMenuItem(c.getAttribute("label")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					: new JMenuItem(c.getAttribute("label")); //$NON-NLS-1$
				item.setActionCommand(c.getAttribute("command")); //$NON-NLS-1$
				if (c.getAttribute("icon").length() > 0) { //$NON-NLS-1$
					java.net.URL url = XMLUtility.urlFromFile(sImageLocation + c.getAttribute("icon")); //$NON-NLS-1$
					if (url != null)
						item.setIcon(new ImageIcon(url));
				}
				menu.add(item);
			}
		}
		return menu;
	}

	/** Checks or unchecks the items whose command is sCommand. */
	public void setSelectedItemsState(String sCommand, boolean bSelected) {
		for (int i = 0; i < getMenuCount(); i++)
			setSelected(getMenu(i), sCommand, bSelected);
	}

	private static void setSelected(JMenu menu, String sCommand, boolean bSelected) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu)
				setSelected((JMenu) item, sCommand, bSelected);
			else if (item != null && sCommand.equals(item.getActionCommand()))
				item.setSelected(bSelected);
		}
	}
}
