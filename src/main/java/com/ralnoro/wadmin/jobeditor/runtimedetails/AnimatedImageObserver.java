package com.ralnoro.wadmin.jobeditor.runtimedetails;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.JTable;

/**
 * Keeps an animated image in one table cell moving: each new frame repaints that cell. The
 * observer stops once the table no longer shows the image in that cell, for example after the
 * row's status icon has been replaced.
 */
public class AnimatedImageObserver implements ImageObserver
{
	private JTable m_table;
	private int m_iRow;
	private int m_iColumn;

	public AnimatedImageObserver(JTable table, int iRow, int iColumn)
	{
		m_table = table;
		m_iRow = iRow;
		m_iColumn = iColumn;
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		// No new frame yet: keep observing unless loading failed or was aborted.
		if ((infoflags & (FRAMEBITS | ALLBITS)) == 0)
			return (infoflags & (ERROR | ABORT)) == 0;
		// The row is gone, so stop.
		if (m_iRow >= m_table.getModel().getRowCount())
			return false;
		Object value = m_table.getModel().getValueAt(m_iRow, m_iColumn);
		if (!(value instanceof javax.swing.ImageIcon) || ((javax.swing.ImageIcon) value).getImage() != img)
			return false;
		// Returns -1 when the row is not in the view; nothing is repainted then, but observing
		// goes on.
		int iViewRow = m_table.convertRowIndexToView(m_iRow);
		if (iViewRow >= 0)
		{
			// The icon is drawn in the row's cells, so the whole row is repainted.
			Rectangle rect = m_table.getCellRect(iViewRow, 0, false);
			rect.width = m_table.getWidth();
			m_table.repaint(rect);
		}
		// True keeps the updates coming.
		return true;
	}
}
