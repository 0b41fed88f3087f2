package com.ralnoro.wadmin.transforms.casloader;

import com.ralnoro.swing.visuals.util.Util;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel showing a sorted list of items with a button to clear the selection.
 */
public class ListItemPanel<T extends Comparable> extends WAPanel {
	private static WAdminResource bundle = WAdminResource
	.getBundle(ListItemPanel.class);
	private DefaultListModel m_listModel;
	private JList m_list;
	private Object[] m_tableList;
	private JButton m_jbSelectNone;
	private TitledBorder titledBorder1;

	/**
	 * CTOR
	 *
	 */
	public ListItemPanel() {
		this.setLayout(new GridBagLayout());
		_layoutWidgets();
	}

	/**
	 * updates table list.
	 */
	 public void moveDataToView() {
		// Copies the current selection into m_tableList so it survives later selection changes; an
		// empty selection yields an empty array, never null.
		Object objs[] = m_list.getSelectedValues();
		m_tableList = new Object[objs.length];
		for (int i = 0; i < objs.length; i++) {
			m_tableList[i] = objs[i];
		}
	}

	/**
	 * initializes choose items control
	 */
	private void _layoutWidgets() {
		JPanel pnlNames = null;

		// left panel that displays the names
		pnlNames = new JPanel(new BorderLayout());
		m_listModel = new DefaultListModel();
		m_list = new JList(m_listModel);
		pnlNames.add(new JScrollPane(m_list), BorderLayout.CENTER);
		pnlNames.setPreferredSize(new Dimension(200, 200));
		m_list.setToolTipText(bundle
				.getString("ListItemPanel.TableList.Tooltip.txt"));
		// Spans two columns and five rows with full weight so the list takes the spare space and
		// the button sits to its right in column 2.
		add(pnlNames, new GridBagConstraints(0, 0, 2, 5, 1.0D, 1.0D,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(10, 10, 10, 5), 0, 0));
		m_jbSelectNone = new JButton(Util.getLabelWithoutMnemonic(bundle
				.getString("ListItemPanel.SelectNone.txt")));
		m_jbSelectNone.setMnemonic(Util.getDisplayedMnemonicIndex(bundle
				.getString("ListItemPanel.SelectNone.txt")));
		m_jbSelectNone.setToolTipText(bundle
				.getString("ListItemPanel.SelectNone.ToolTip.txt"));
		// Starts disabled because the list is empty and nothing is selected yet.
		m_jbSelectNone.setEnabled(false);
		m_jbSelectNone.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				m_list.clearSelection();
			}
		});
		add(m_jbSelectNone, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 5), 0, 0));
		// sets button state when the user changes the selection
		m_list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedIndex is -1 only when nothing is selected, so the button is enabled
				// exactly while there is a selection to clear.
				if (m_list.getSelectedIndex() == -1)
					m_jbSelectNone.setEnabled(false);
				else
					m_jbSelectNone.setEnabled(true);
			}
		});
		titledBorder1 = new TitledBorder(bundle
				.getString("ListItemPanel.Groupbox.txt"));
		this.setBorder(titledBorder1);
	}

	/**
	 * Sets title of the panel
	 *
	 * @param value
	 *            Title as displayed on panel.
	 */
	public void setTitle(String value) {
		titledBorder1.setTitle(value);
	}

	/**
	 * Sets the model to be used for the list.
	 *
	 * @param model
	 *            model to use.
	 */
	public void setListModel(DefaultListModel model) {
		// Replaces the field and the model of the JList built in _layoutWidgets, so later
		// addItems calls fill the model on screen.
		m_listModel = model;
		m_list.setModel(model);
	}

	/**
	 * Loads the list of items in the list
	 *
	 * @param items
	 *            list of items to load.
	 */
	@SuppressWarnings("unchecked")
	public void addItems(List<T> items) {
		if (items == null) {
			return;
		}
		// Sorts the caller's list in place, so the caller sees the new order; elements must be
		// mutually comparable or the sort throws.
		Collections.sort(items);// sorting the list by natural order.
		// Clears before adding so repeated loads replace the contents instead of appending; a null
		// list leaves the current items untouched.
		m_listModel.clear();
		for (Object item : items) {
			m_listModel.addElement(item);
		}
	}
	/**
	 * @return the currently selected items
	 */
	public Object[] getSelectedList() {
		return m_list.getSelectedValues();
	}

	public void setSelectedItem(String item){
		// setSelectedValue selects the first equal element and scrolls it into view; a value not
		// in the list leaves the selection unchanged.
		m_list.setSelectedValue(item, true);
	}

	public void setSelectedObject(Object item){
		m_list.setSelectedValue(item, true);
	}

	public void setSelectionMode(int selectionMode) {
		m_list.setSelectionMode(selectionMode);
	}
}
