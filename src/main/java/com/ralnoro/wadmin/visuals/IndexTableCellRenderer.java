/*
 * Renders a table cell as a text label preceded by a row of small icons, one per enabled icon
 * kind, read from the model row behind the view row. Four flags, set through the show/is
 * accessors, decide which icons are added. The icons are added in a fixed order: key, notes,
 * extended attributes, then type. Each optional slot shows either its icon or a blank placeholder,
 * so the icons line up from row to row. getTextOffset gives the pixel width that the enabled icons
 * take up in front of the text.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.model.IndexColumnTableModel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class IndexTableCellRenderer extends JLabel implements TableCellRenderer
{
	/**
	 * Shared by all instances; when the cell lacks focus it keeps a 1-pixel empty inset on every
	 * side in place of the focus border.
	 */
	protected static Border m_brdrNoFocus = new EmptyBorder(1, 1, 1, 1);
	protected boolean m_bShowTypeIcon = true;
	protected boolean m_bShowKeyIcon = false;
	protected boolean m_bShowNotesIcon = false;
	protected boolean m_bShowExtAttrsIcon = false;

	/**
	 * These instance initializers can use the static bundle declared below, because static fields
	 * are set when the class loads, before any instance is built.
	 */
	ImageIcon m_iconBlank = bundle.getImageIcon("Common.EmptyIcon.image");
	ImageIcon m_iconKey = bundle.getImageIcon("Common.Key.image");
	ImageIcon m_iconNote = bundle.getImageIcon("Common.Note.image");
	ImageIcon m_iconExtAttr = bundle.getImageIcon("Common.ExtAttr.image");

	private static WAdminResource bundle = WAdminResource.getBundle (IndexTableCellRenderer.class);

	public IndexTableCellRenderer()
	{
	}

	public void showTypeIcon(boolean bShow)
	{
		m_bShowTypeIcon = bShow;
	}

	public boolean isTypeIconShown()
	{
		return m_bShowTypeIcon;
	}

	public void showKeyIcon(boolean bShow)
	{
		m_bShowKeyIcon = bShow;
	}

	public boolean isKeyIconShown()
	{
		return m_bShowKeyIcon;
	}

	public void showNotesIcon(boolean bShow)
	{
		m_bShowNotesIcon = bShow;
	}

	public boolean isNotesIconShown()
	{
		return m_bShowNotesIcon;
	}

	public void showExtAttrsIcon(boolean bShow)
	{
		m_bShowExtAttrsIcon = bShow;
	}

	public boolean isExtAttrsIconShown()
	{
		return m_bShowExtAttrsIcon;
	}

	/**
	 * Builds a new compound icon on each call, then reuses this one label for every cell, so every
	 * property that varies must be reset here on each call.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int col)
	{
		WATableModel mdl = (WATableModel)table.getModel();
		WsCompoundIcon compoundIcon = new WsCompoundIcon();
		Object obj;
		String sType;
		Color back;
		boolean colorMatch;

		// A 1-pixel gap between icons; getTextOffset counts the same 1 pixel for each icon.
		compoundIcon.setIconGap(1);

		// The view row can differ from the model row when the table is sorted or filtered; without
		// this, the icons would come from another row.
		int realRow = ((WATable)table).convertRowIndexToModel(row);

		// The cell value must be a String or null; any other type throws ClassCastException.
		setText((String)value);
		if (m_bShowKeyIcon)
		{
			obj = mdl.getValueAt(realRow, 9);
			// A key icon when column 9 holds IndexColumnTableModel.PRIMARY, otherwise a blank of
			// the same slot, so the later icons keep their place.
			compoundIcon.addIcon(((Integer)obj).intValue() == IndexColumnTableModel.PRIMARY.intValue() ? m_iconKey : m_iconBlank);
		}

		if (m_bShowNotesIcon)
		{
			obj = mdl.getValueAt(realRow, 11);
			compoundIcon.addIcon(((Integer)obj).intValue() == IndexColumnTableModel.PRIMARY.intValue() ? m_iconNote : m_iconBlank);
		}

		if (m_bShowExtAttrsIcon)
		{
			obj = mdl.getValueAt(realRow, 12);
			compoundIcon.addIcon(((Integer)obj).intValue() == IndexColumnTableModel.PRIMARY.intValue() ? m_iconExtAttr : m_iconBlank);
		}

		if (m_bShowTypeIcon)
		{
			sType = (String)mdl.getValueAt(realRow, 3);
			compoundIcon.addIcon(WsColumnMetadataUtil.getColumnViewTypeIcon(sType));
		}

		// With no flags set, the compound icon would be empty, so no icon is set at all.
		if (compoundIcon.getIconCount() == 0)
			setIcon(null);
		else
			setIcon(compoundIcon);

		if (isSelected)
		{
			super.setForeground(table.getSelectionForeground());
			super.setBackground(table.getSelectionBackground());
		}
		else
		{
			super.setForeground(table.getForeground());
			super.setBackground(table.getBackground());
		}
		setFont(table.getFont());

		if (hasFocus)
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		else
			setBorder(m_brdrNoFocus);
		// The label is made non-opaque only when its background equals an opaque table's own
		// background; the table then paints that colour itself.
		back = getBackground();
		colorMatch = (back != null) && back.equals(table.getBackground()) &&	table.isOpaque();
		setOpaque(!colorMatch);
		return this;
	}

	/**
	 * Adds the blank icon's width plus the 1-pixel gap for each enabled slot, e.g. a 16-pixel
	 * blank with key and type shown gives 2 * (16 + 1) = 34.
	 */
	public int getTextOffset()
	{
		int iOff = 0;
		if (m_bShowKeyIcon)
			iOff += (m_iconBlank.getIconWidth() + 1);
		if (m_bShowNotesIcon)
			iOff += (m_iconBlank.getIconWidth() + 1);
		if (m_bShowExtAttrsIcon)
			iOff += (m_iconBlank.getIconWidth() + 1);
		if (m_bShowTypeIcon)
			iOff += (m_iconBlank.getIconWidth() + 1);
		return iOff;
	}
}
