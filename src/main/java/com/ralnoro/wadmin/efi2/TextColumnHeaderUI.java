/*
 * Paints a TextColumnHeader and lets the user add, resize and split text columns with the mouse.
 * Horizontal pixels map to 1-based character cells as wide as the text font's 'W'. paint draws
 * cell, five and ten ticks with labels, then a bar with end marks for each model column. The mouse
 * handler classifies the pointer against the model's columns on move or press, fixes drag bounds
 * on press, and changes the model while dragging. The model listener then repaints the bottom
 * strip over the changed columns. The model is cached in installUI, so the header's model must be
 * set first.
 */
package com.ralnoro.wadmin.efi2;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

public class TextColumnHeaderUI extends ComponentUI
{
	/**
	 * Tick heights as fractions of the header font height; with a 16-pixel font, cell ticks are 6
	 * pixels and five- and ten-ticks 10 pixels.
	 */
	private static final double TICK_FACTOR      = 0.375;
	private static final double FIVE_TICK_FACTOR = 0.625;
	private static final double TEN_TICK_FACTOR  = 0.625;

	/**
	 * s_curBegin is shown at a left column edge and s_curEnd at a right edge.
	 */
	private static Cursor s_curBegin = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
	private static Cursor s_curEnd   = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

	public static ComponentUI createUI(JComponent h)
	{
		// Each component gets its own delegate, since the delegate holds per-header state and
		// listeners.
		return(new TextColumnHeaderUI());
	}

	protected TextColumnHeader m_header;
	protected TextColumnModel m_mdl;

	protected MouseInputListener m_lsnrMouse;
	protected TextColumnModelListener m_lsnrModel;

	public void installUI(JComponent cmp)
	{
		m_header = (TextColumnHeader)cmp;
		// uninstallListeners removes the model listener from this same cached instance.
		m_mdl = m_header.getModel();

		installDefaults();
		installListeners();
		installKeyboardActions();
	}

	protected void installDefaults()
	{
		LookAndFeel.installColors(m_header, "TableHeader.background", "TableHeader.foreground");

		m_header.setOpaque(true);

		m_header.setFont(m_header.getTextComponent().getFont());

		FontMetrics fm = m_header.getFontMetrics(m_header.getFont());
		int cyFont = fm.getHeight();

		m_header.setTickHeight      ((int)(cyFont * TICK_FACTOR));
		m_header.setFiveTickHeight  ((int)(cyFont * FIVE_TICK_FACTOR));
		m_header.setTenTickHeight   ((int)(cyFont * TEN_TICK_FACTOR));
	}

	protected void installListeners()
	{
		m_lsnrMouse = createMouseInputListener();
		m_header.addMouseListener(m_lsnrMouse);
		m_header.addMouseMotionListener(m_lsnrMouse);

		m_lsnrModel = createTextColumnModelListener();
		m_mdl.addModelListener(m_lsnrModel);
	}

	protected MouseInputListener createMouseInputListener()
	{
		return(new cMouseInputHandler());
	}

	protected TextColumnModelListener createTextColumnModelListener()
	{
		return(new cTextColumnModelListener());
	}

	protected void installKeyboardActions()
	{

	}

	public void uninstallUI(JComponent c)
	{
		uninstallDefaults();
		uninstallListeners();
		uninstallKeyboardActions();

		m_header = null;
	}

	protected void uninstallDefaults()
	{

	}

	protected void uninstallListeners()
	{
		m_header.removeMouseListener(m_lsnrMouse);
		m_header.removeMouseMotionListener(m_lsnrMouse);
		m_lsnrMouse = null;

		m_mdl.removeModelListener(m_lsnrModel);
		m_lsnrModel = null;
	}

	protected void uninstallKeyboardActions()
	{

	}

	public void paint(Graphics g, JComponent c)
	{
		g.setColor(m_header.getForeground());
		g.setFont(m_header.getFont());

		FontMetrics fmHeader = g.getFontMetrics();

		// Width of one character cell in the text font; every x coordinate below is a multiple of
		// it.
		int cxSpace = getTickSpace();

		Rectangle rBounds = m_header.getBounds();

		int xTick;
		int yTick;
		int cxTick;
		int yBottom = rBounds.height - 1;

		yTick = yBottom - m_header.getTickHeight();
		cxTick = cxSpace;

		// Small ticks at every cell boundary from x=0; cell n spans x=(n-1)*cxSpace to n*cxSpace.
		for (xTick=0; xTick<rBounds.width; xTick+=cxTick)
			g.drawLine(xTick, yTick, xTick, yBottom);

		yTick = yBottom - m_header.getFiveTickHeight();
		cxTick *= 5;

		// cxTick now spans five cells, so taller ticks fall on the 5th, 10th, 15th cell
		// boundaries.
		for (xTick=cxTick; xTick<rBounds.width; xTick+=cxTick)
			g.drawLine(xTick, yTick, xTick, yBottom);

		yTick = yBottom - m_header.getTenTickHeight();
		// The label baseline sits labelTickGap plus the descent above the ten-tick top, so
		// descenders clear the tick.
		int yLabel = yTick - m_header.getLabelTickGap() - fmHeader.getDescent();
		int iChar = 10;
		String sLabel;
		int xLabel;

		cxTick *= 2;

		// Every tenth boundary gets a tall tick and its cell number centred on it: with cxSpace 8
		// the label "10" is centred at x=80.
		for (xTick=cxTick; xTick<rBounds.width; xTick+=cxTick)
		{
			g.drawLine(xTick, yTick, xTick, yBottom);

			sLabel = Integer.toString(iChar);
			xLabel = xTick - fmHeader.stringWidth(sLabel)/2;

			g.drawString(sLabel, xLabel, yLabel);

			iChar += 10;
		}

		g.setColor(SystemColor.controlShadow);

		int xBegin;
		int xEnd;
		int nLines;

		for (int iColumn=0; iColumn<m_mdl.getColumnCount(); iColumn++)
		{
			// Columns are 1-based and inclusive; with cxSpace 8 a column 3..5 runs from x=17 to
			// x=39, one pixel inside the boundaries at 16 and 40.
			xBegin = (m_mdl.getColumnBegin(iColumn) - 1) * cxSpace + 1;
			xEnd   = (m_mdl.getColumnEnd(iColumn) * cxSpace) - 1;
			nLines = (cxSpace + 1) / 2;

			// One row per half cell width, rounded up, each a short stroke from either end whose
			// length shrinks by one pixel per row, giving angled end marks.
			for (int iLine=0,y=yBottom-3; iLine < nLines; iLine++)
			{
				g.drawLine(xBegin, y - iLine, xBegin + 3 - iLine, y - iLine);
				g.drawLine(xEnd, y - iLine, xEnd - 3 + iLine, y - iLine);
			}

			// A two-pixel bar just above the bottom rule spans the column.
			g.drawLine(xBegin, yBottom-1, xEnd, yBottom-1);
			g.drawLine(xBegin, yBottom-2, xEnd, yBottom-2);
		}

		g.setColor(SystemColor.controlDkShadow);
		// Bottom rule across the full width in the darker shadow colour.
		g.drawLine(0, yBottom, rBounds.width - 1, yBottom);
	}

	private int getTickSpace()
	{
		FontMetrics fmText = m_header.getFontMetrics(m_header.getTextComponent().getFont());
		// In a monospaced font this equals every cell width; the TextColumnHeader constructor
		// refuses fonts where 'i' and 'W' differ.
		return(fmText.charWidth('W'));
	}

	public Dimension getMinimumSize(JComponent c)
	{
		return(getPreferredSize(c));
	}

	/**
	 * Minimum, maximum and preferred sizes are equal, so layouts keep the header at one fixed
	 * size.
	 */
	public Dimension getMaximumSize(JComponent c)
	{
		return(getPreferredSize(c));
	}

	public Dimension getPreferredSize(JComponent c)
	{
		FontMetrics fm = m_header.getFontMetrics(m_header.getFont());

		// Stacked from the top: label gap, one line of header font, the label-to-tick gap and the
		// ten-tick height.
		int cyCmp =
			m_header.getLabelGap() +
			fm.getHeight() +
			m_header.getLabelTickGap() +
			m_header.getTenTickHeight();

		// Width follows the text component so the ticks line up with its cells.
		return(new Dimension(m_header.getTextComponent().getPreferredSize().width, cyCmp));
	}

	protected class cMouseInputHandler extends MouseInputAdapter
	{
		// Position of the text column at the current mouse X.  The values are
		// base-one.
		protected int m_iColumn;			// Index of the column at the current mouse X.
		protected int m_position;			// The position of the current mouse X.  Whether the position is 
											// inside, at the beginning, or at the end of a column is indicated
											// by m_ePosition.

		protected int m_ePosition;			// The location of the position within the column indicated by 
											// m_iColumn.

		// State information for resizing or moving the text column at the 
		// current mouse X.
		protected int m_minPosition;		// The minimum allowed position when resizing
		protected int m_maxPosition;		// The maximum allowed position when resizing

		protected boolean m_bDragBoth;		// Whether or not two columns are being resized at the same time.
											// Both columns move by the same amount (i.e., their range doesn't
											// change).

		protected int m_eDrag;				// State of the drag sequence

		/**
		 * With POSITION_GAP, m_iColumn is the index of the first column after the pointer, or the
		 * column count when the pointer is past the last column.
		 */
		protected final static int POSITION_BEGIN  = 0;
		protected final static int POSITION_COLUMN = 1;
		protected final static int POSITION_END    = 2;
		protected final static int POSITION_GAP    = 3;

		/**
		 * DRAG_NONE is 0, the field default, so drags before any press are ignored; DRAG_UNKNOWN
		 * waits for the drag direction before adding a column.
		 */
		protected final static int DRAG_NONE    = 0;
		protected final static int DRAG_BEGIN   = 1;
		protected final static int DRAG_END     = 2;
		protected final static int DRAG_BOTH    = 3;
		protected final static int DRAG_UNKNOWN = 4;

		public void mouseMoved(MouseEvent e)
		{
			// Hover feedback is off when editing is disabled or columns may overlap; mousePressed
			// applies the same checks.
			if (!m_header.isEditable())
				return;

			if (m_header.isOverlappingColumns() == true)
				return;

			updatePositionValues(e);
			updateCursor();
		}

		public void mousePressed(MouseEvent e)
		{
			if (!m_header.isEditable())
				return;

			if (m_header.isOverlappingColumns() == true)
				return;

			if (!SwingUtilities.isLeftMouseButton(e))
				return;

			updatePositionValues(e);

			if (m_bDragBoth)
			{
				// Dragging both columns.

				if (m_ePosition == POSITION_BEGIN)
					m_iColumn--;

				// m_iColumn is now the left column of the touching pair; the shared edge may move
				// from the left column's begin to one before the right column's end, so neither
				// column becomes empty. With columns 1..4 and 5..9 the edge ranges over 1..8.
				m_minPosition = m_mdl.getColumnBegin(m_iColumn);
				m_position    = m_mdl.getColumnEnd(m_iColumn);
				m_maxPosition = m_mdl.getColumnEnd(m_iColumn + 1) - 1;
				m_eDrag       = DRAG_BOTH;
			}
			else
			{
				switch (m_ePosition)
				{
				case POSITION_BEGIN:
					// Dragging left edge.

					m_eDrag = DRAG_BEGIN;
					// The begin may move from just after the previous column, or from cell 1, up
					// to its own end, keeping at least one cell.
					m_minPosition = (m_iColumn == 0) ? 1 : m_mdl.getColumnEnd(m_iColumn-1)+1;
					m_maxPosition = m_mdl.getColumnEnd(m_iColumn);
					break;

				case POSITION_COLUMN:
					// Split a column.

					m_position = getRoundedPositionAt(e.getX());

					int begin = m_mdl.getColumnBegin(m_iColumn);
					int end   = m_mdl.getColumnEnd(m_iColumn);

					// The pointer is strictly inside the column, so the rounded boundary lies
					// between begin and end-1 and both halves keep at least one cell: column 3..8
					// split at 5 becomes 3..5 and 6..8.
					m_mdl.updateColumn(m_iColumn, begin, m_position);
					m_mdl.insertColumn(m_iColumn+1, m_position + 1, end);

					// Dragging both columns.

					m_eDrag       = DRAG_BOTH;
					m_minPosition = begin;
					m_maxPosition = end - 1;

					setCursor(Cursor.E_RESIZE_CURSOR);
					break;

				case POSITION_END:
					// Dragging right edge.

					m_eDrag = DRAG_END;
					m_minPosition = m_mdl.getColumnBegin(m_iColumn);
					// The end may move from its begin up to just before the next column, and is
					// unbounded for the last column.
					m_maxPosition = (m_iColumn >= m_mdl.getColumnCount()-1)
						? Integer.MAX_VALUE
						: m_mdl.getColumnBegin(m_iColumn+1)-1;
					break;

				case POSITION_GAP:
					// Adding a new column at the current mouse X.

					m_eDrag = DRAG_UNKNOWN;
					// Only the pressed boundary and the gap limits are recorded; no column is
					// added until a drag crosses a boundary or the button is released.
					m_position = getRoundedPositionAt(e.getX());
					m_minPosition = (m_iColumn == 0) ? 1 : m_mdl.getColumnEnd(m_iColumn-1)+1;
					m_maxPosition = (m_iColumn >= m_mdl.getColumnCount())
						? Integer.MAX_VALUE :
						m_mdl.getColumnBegin(m_iColumn) - 1;
					break;
				}
			}
		}

		public void mouseDragged(MouseEvent e)
		{
			if (m_eDrag == DRAG_NONE)
				return;

			// Pointer cell clamped to the bounds set on press.
			int position = Math.min(
				Math.max(getPositionAt(e.getX()), m_minPosition),
				m_maxPosition);

			if (m_eDrag == DRAG_BOTH)
			{
				// Dragging both columns.

				position = Math.min(
					Math.max(getRoundedPositionAt(e.getX()), m_minPosition),
					m_maxPosition);

				if (position != m_position)
				{
					m_mdl.updateColumnEnd(m_iColumn, position);
					m_mdl.updateColumnBegin(m_iColumn+1, position + 1);
					m_position = position;
				}

				setCursor(Cursor.E_RESIZE_CURSOR);
			}
			else if (m_eDrag == DRAG_UNKNOWN)
			{
				// Insert a new column if the current position changes.

				if (getRoundedPositionAt(e.getX()) != m_position)
				{
					// Dragging left from boundary p yields column position..p, and dragging right
					// yields p+1..position. It is inserted at m_iColumn, between its gap's
					// neighbours, and the drag continues as an edge drag limited by the pressed
					// boundary.
					if (position <= m_position)
					{
						m_mdl.insertColumn(m_iColumn, position, m_position);
						m_eDrag = DRAG_BEGIN;
						m_maxPosition = m_position;

						setCursor(s_curBegin);
					}
					else
					{
						m_mdl.insertColumn(m_iColumn, m_position + 1, position);
						m_eDrag = DRAG_END;
						m_minPosition = m_position + 1;

						setCursor(s_curEnd);
					}

					// From here m_position holds the moving edge, compared on later drags.
					m_position = position;
				}
			}
			else if (m_eDrag == DRAG_BEGIN)
			{
				// Dragging left edge.

				if (position != m_position)
				{
					m_position = position;
					m_mdl.updateColumnBegin(m_iColumn, position);
				}

				setCursor(s_curBegin);
			}
			else
			{
				// Dragging right edge.

				if (position != m_position)
				{
					m_position = position;
					m_mdl.updateColumnEnd(m_iColumn, position);
				}

				setCursor(s_curEnd);
			}
		}

		public void mouseReleased(MouseEvent e)
		{
			if (m_eDrag == DRAG_NONE)
				return;

			if (m_eDrag == DRAG_UNKNOWN)
				m_mdl.insertColumn(m_iColumn, m_minPosition, Math.max(1, m_position));

			m_eDrag = DRAG_NONE;

			// Refreshes hover state so the cursor matches the pointer's new place.
			updatePositionValues(e);
			updateCursor();
		}

		private void updatePositionValues(MouseEvent e)
		{
			// Calculates the position of the text column at the current mouse X.

			m_position  = getPositionAt(e.getX());
			m_ePosition = POSITION_GAP;

			int begin = 0;
			int end   = 0;

			// Columns are scanned in index order, and the scan stops at the first column that
			// begins after the pointer, so the columns are assumed sorted by begin. If nothing
			// matches, m_iColumn ends at the column count and the position stays POSITION_GAP.
			for (m_iColumn=0; m_iColumn < m_mdl.getColumnCount(); m_iColumn++)
			{
				begin = m_mdl.getColumnBegin(m_iColumn);
				end   = m_mdl.getColumnEnd(m_iColumn);

				if (m_position < begin)
				{
					// ex. |
					//        <--->
					break;
				}

				// When a column is only one character, any mouse X in that 
				// single character should activate editing.

				if (begin < m_position && m_position < end)
				{
					// ex.   |
					//     <---> 
					m_ePosition = POSITION_COLUMN;
					break;
				}

				if (begin == m_position && end == m_position)
				{
					// ex.  |
					//     <>

					if (getRoundedPositionAt(e.getX()) == end)
					{
						// A mouse X on a character boundary.  The column
						// is dragged from the right edge if the mouse X is
						// to the right of the boundary.
						m_ePosition = POSITION_END;
					}
					else
					{
						m_ePosition = POSITION_BEGIN;
					}

					break;
				}

				if (begin == m_position)
				{
					// ex.  | 
					//     <-->
					m_ePosition = POSITION_BEGIN;
					break;
				}

				if (end == m_position)
				{
					// ex.    |
					//     <-->
					m_ePosition = POSITION_END;
					break;
				}
			}

			m_bDragBoth = false;

			// Shift on an edge shared with a touching neighbour drags both columns; begin and end
			// still hold the matched column's bounds here.
			if ((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0)
			{
				if (m_ePosition == POSITION_BEGIN && m_iColumn != 0)
				{
					if (m_mdl.getColumnEnd(m_iColumn-1) + 1 == begin)
						m_bDragBoth = true;
				}
				else if (m_ePosition == POSITION_END && m_iColumn != m_mdl.getColumnCount()-1)
				{
					if (end + 1 == m_mdl.getColumnBegin(m_iColumn+1))
						m_bDragBoth = true;
				}
			}
		}

		private int getPositionAt(int x)
		{
			int cxSpace = getTickSpace();
			// Cell containing pixel x: with cxSpace 8, x=1..8 give cell 1 and x=9 gives cell 2, so
			// a boundary pixel belongs to the cell on its left.
			return((x - 1)/cxSpace + 1);
		}

		private int getRoundedPositionAt(int x)
		{
			int cxSpace = getTickSpace();
			// Nearest cell boundary, numbered by the cell that ends there: with cxSpace 8, x=11
			// gives 1 and x=12 gives 2.
			return((x + cxSpace/2)/cxSpace);
		}

		private void updateCursor()
		{
			if (m_bDragBoth)
			{
				setCursor(Cursor.E_RESIZE_CURSOR);
			}
			else
			{
				switch (m_ePosition)
				{
				case POSITION_BEGIN:
					setCursor(s_curBegin);
					break;

				case POSITION_COLUMN:
				case POSITION_GAP:
					// Default cursor inside a column or gap, where a press splits or adds a column
					// rather than moving an edge.
					setCursor(Cursor.DEFAULT_CURSOR);
					break;

				case POSITION_END:
					setCursor(s_curEnd);
					break;
				}
			}
		}

		private void setCursor(int type)
		{
			setCursor(Cursor.getPredefinedCursor(type));
		}

		private void setCursor(Cursor cursor)
		{
			m_header.setCursor(cursor);
		}
	}

	protected class cTextColumnModelListener implements TextColumnModelListener
	{
		public void textColumnInserted(TextColumnModelEvent e)
		{
			repaintColumn(e.getBegin(), e.getEnd());
		}

		public void textColumnUpdated(TextColumnModelEvent e)
		{
			// Both the old and new ranges are repainted so marks at the old place are erased.
			repaintColumn(e.getOldBegin(), e.getOldEnd());
			repaintColumn(e.getNewBegin(), e.getNewEnd());
		}

		public void textColumnDeleted(TextColumnModelEvent e)
		{
			repaintColumn(e.getBegin(), e.getEnd());
		}

		private void repaintColumn(int begin, int end)
		{
			int cxSpace = getTickSpace();

			int x = (begin - 1) * cxSpace;
			// The strip is as tall as one cell width and holds the bars and end marks: with
			// cxSpace 8 the marks reach 6 pixels above the bottom row and the strip starts 7 above
			// it.
			int y = m_header.getHeight() - cxSpace;
			int w = (end - begin + 1) * cxSpace;

			m_header.repaint(x, y, w, cxSpace);
		}
	}
}
