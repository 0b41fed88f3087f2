package com.ralnoro.wadmin.lineage;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.models.SimpleObject;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A panel for a dialog that shows a message above a read-only list of items,
 * such as the objects whose export failed.
 */
public class GenericListDialogPanel extends WAPanel {
	private JLabel m_lblMessage;
	private JList m_lstItems;

	/**
	 * @param message the text shown above the list
	 * @param items the items listed; a SimpleObject is shown by its name
	 */
	public GenericListDialogPanel(String message, List<?> items) {
		DefaultListModel model = new DefaultListModel();
		// A null list gives an empty list.
		if (items != null) {
			for (Object item : items) {
				// Other items are shown by String.valueOf, so a null item shows as "null".
				model.addElement(item instanceof SimpleObject ? ((SimpleObject) item).getName() : String.valueOf(item));
			}
		}
		m_lblMessage = new JLabel(message);
		m_lstItems = new JList(model);
		// Leaves a 6 pixel gap between the message and the list.
		setLayout(new BorderLayout(0, 6));
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		add(m_lblMessage, BorderLayout.NORTH);
		add(new JScrollPane(m_lstItems), BorderLayout.CENTER);
	}
}
