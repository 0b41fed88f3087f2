package com.ralnoro.wadmin.efi2;

import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WsTextComponentAdapter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The TextArea replaces the JTextArea as the component for the content area of
 * the raw data panel.  It provides a text column header, a row header and an
 * origin for its enclosing scroll pane.
 */
public class TextArea extends WATextArea
{
    private TextColumnHeader m_hdrColumn;
    private TextRowHeader m_hdrRow;
    private TextOrigin m_hdrOrigin;

    /**
     * Creates a text area.
     */
    public TextArea()
    {
        super();
    }

    /**
     * Creates a text area with this number of rows and columns.
     *
     * @param nRows the number of rows.
     * @param nColumns the number of columns.
     */
    public TextArea(int nRows, int nColumns)
    {
        super(nRows, nColumns);
    }

    /**
     * Initializes the text area.
     */
    protected void initialize()
    {
        // A monospaced font is required because every column position is turned into pixels as
        // position times the width of 'W'; proportional fonts would misplace dividers and
        // selections.
        setFont(new Font("Monospaced", Font.PLAIN, getFont().getSize()));
        m_adapter = new WsTextComponentAdapter(this);
        // The headers are created before the UI is installed, since installListeners reads the
        // column header and its models.
        setColumnHeader(createColumnHeader());
        setRowHeader(createRowHeader());
        setOrigin(createOriginHeader());
        setUI(new cBasicTextAreaUI());
        setAutoSelect(false);
    }

    /**
     * Creates the column header.
     *
     * @return the column header.
     */
    protected TextColumnHeader createColumnHeader()
    {
        return new TextColumnHeader(this);
    }

    /**
     * Creates the row header.
     *
     * @return the row header.
     */
    protected TextRowHeader createRowHeader()
    {
        return new TextRowHeader(this);
    }

    /**
     * Creates the origin header.
     *
     * @return the origin header.
     */
    protected TextOrigin createOriginHeader()
    {
        return new TextOrigin(this);
    }

    /**
     * Sets the column header.
     *
     * @param hdr the column header.
     */
    public void setColumnHeader(TextColumnHeader hdr)
    {
        m_hdrColumn = hdr;
    }

    /**
     * Returns the column header.
     *
     * @return the column header.
     */
    public TextColumnHeader getColumnHeader()
    {
        return m_hdrColumn;
    }

    /**
     * Sets the row header.
     *
     * @param hdr the row header.
     */
    public void setRowHeader(TextRowHeader hdr)
    {
        m_hdrRow = hdr;
    }

    /**
     * Returns the row header.
     *
     * @return the row header.
     */
    public TextRowHeader getRowHeader()
    {
        return m_hdrRow;
    }

    /**
     * Sets the origin header.
     *
     * @param hdr the origin header.
     */
    public void setOrigin(TextOrigin hdr)
    {
        m_hdrOrigin = hdr;
    }

    /**
     * Returns the origin header.
     *
     * @return the origin header.
     */
    public TextOrigin getOrigin()
    {
        return m_hdrOrigin;
    }

    /**
     * Notifies this component that it was added to a container.
     */
    public void addNotify()
    {
        super.addNotify();
        // The headers can only be attached once the area sits in a viewport inside a scroll pane,
        // so this repeats on each addNotify; removeNotify detaches them before the parent link is
        // lost.
        configureEnclosingScrollPane();
    }

    /**
     * Notifies this component that it is being removed from a container.
     */
    public void removeNotify()
    {
        unconfigureEnclosingScrollPane();
        super.removeNotify();
    }

    /**
     * Returns the scroll pane for this text area.
     *
     * @return the scroll pane.
     */
    private JScrollPane getScrollPane()
    {
        // Returns a scroll pane only when the area is the direct view of a JViewport whose parent
        // is a JScrollPane; any other nesting gives null and the headers are not attached.
        Component cmpParent = getParent();
        if (cmpParent instanceof JViewport)
        {
            Component cmpGrandParent = cmpParent.getParent();
            if (cmpGrandParent instanceof JScrollPane)
            {
                return (JScrollPane)cmpGrandParent;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Sets the row header view and the column header view for the scroll pane
     * that encloses this text area; otherwise, the column header will not be
     * shown.
     */
    public void configureEnclosingScrollPane()
    {
        JScrollPane scr = getScrollPane();
        if (scr != null)
        {
            scr.setRowHeaderView(getRowHeader());
            scr.setColumnHeaderView(getColumnHeader());
            scr.setCorner(JScrollPane.UPPER_LEFT_CORNER, getOrigin());
        }
    }

    /**
     * Removes the row header view and the column header view for the scroll pane
     * that encloses this text area.
     */
    private void unconfigureEnclosingScrollPane()
    {
        JScrollPane scr = getScrollPane();
        if (scr != null)
        {
            scr.setRowHeaderView(null);
            // The upper-left corner is left in place; only the row and column header views are
            // cleared.
            scr.setColumnHeaderView(null);
        }
    }

    /**
     * The basic text area UI adds column dividers and column selection to the base
     * basic text area UI.
     */
    protected static class cBasicTextAreaUI extends WATextArea.cBasicTextAreaUI
    {
        private TextColumnModelListener m_lsnrColumnModel;
        private ListSelectionListener m_lsnrColumnSelection;
        private MouseListener m_lsnrMouse;

        /**
         * Installs the listeners; these listen to changes in the text column model,
         * the selection of the text column model, and mouse events.
         */
        protected void installListeners()
        {
            super.installListeners();
            m_lsnrColumnModel = createColumnModelListener();
            m_lsnrColumnSelection = createColumnSelectionListener();
            m_lsnrMouse = createMouseListener();

            // Each listener added here is removed in uninstallListeners; both read the column
            // header from the component, so the header must not be swapped while the UI is
            // installed.
            getTextArea().addMouseListener(m_lsnrMouse);
            TextColumnHeader hdr = getTextArea().getColumnHeader();
            hdr.getModel().addModelListener(m_lsnrColumnModel);
            hdr.getSelectionModel().addListSelectionListener(m_lsnrColumnSelection);
        }

        /**
         * Uninstalls the listeners.
         */
        protected void uninstallListeners()
        {
            getTextArea().removeMouseListener(m_lsnrMouse);
            TextColumnHeader hdr = getTextArea().getColumnHeader();
            hdr.getModel().removeModelListener(m_lsnrColumnModel);
            hdr.getSelectionModel().removeListSelectionListener(m_lsnrColumnSelection);
        }

        /**
         * Creates the text column model listener.
         *
         * @return the text column model listener.
         */
        protected TextColumnModelListener createColumnModelListener()
        {
            return new cTextColumnModelListener();
        }

        /**
         * Creates the text column selection listener.
         *
         * @return the text column selection listener.
         */
        protected ListSelectionListener createColumnSelectionListener()
        {
            return new cTextColumnSelectionListener();
        }

        /**
         * Creates the mouse listener.
         *
         * @return the mouse listener.
         */
        protected MouseListener createMouseListener()
        {
            return new cMouseListener();
        }

        /**
         * Returns the text area.
         *
         * @return the text area.
         */
        private TextArea getTextArea()
        {
            return (TextArea)getComponent();
        }

        /**
         * Paints the column dividers.
         */
        protected void paintSafely(Graphics g)
        {
            super.paintSafely(g);
            TextArea txt = (TextArea)getComponent();
            TextColumnModel mdl = txt.getColumnHeader().getModel();
            FontMetrics fm = g.getFontMetrics();
            g.setColor(txt.getForeground());
            // Dividers are drawn at character boundaries, with positions counted from 1. For
            // example, with 'W' 8 pixels wide, a column covering 3 to 5 puts lines at x=16 and
            // x=40.
            int cxChar = fm.charWidth('W');
            int yBottom = txt.getHeight() - 1;
            for (int iColumn = 0; iColumn < mdl.getColumnCount(); ++iColumn)
            {
                int x = cxChar * (mdl.getColumnBegin(iColumn) - 1);
                g.drawLine(x, 0, x, yBottom);
                x = cxChar * mdl.getColumnEnd(iColumn);
                g.drawLine(x, 0, x, yBottom);
            }
        }

        /**
         * Paints the background of the text area; this function paints the column
         * selections.
         */
        protected void paintBackground(Graphics g)
        {
            super.paintBackground(g);
            TextArea cmp = getTextArea();
            TextColumnHeader hdr = cmp.getColumnHeader();
            TextColumnModel mdl = hdr.getModel();
            ListSelectionModel mdlSelection = hdr.getSelectionModel();

            float[] rgbControl = new float[3];
            float[] rgbText = new float[3];
            SystemColor.control.getColorComponents(rgbControl);
            SystemColor.text.getColorComponents(rgbText);
            // The selection fill is the average of the control and text system colors, so selected
            // columns stand out from the text background and the text stays readable.
            Color clrBackground = new Color((rgbControl[0] + rgbText[0]) / 2f, (rgbControl[1] + rgbText[1]) / 2f, (rgbControl[2] + rgbText[2]) / 2f);
            g.setColor(clrBackground);
            FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
            int cxChar = fm.charWidth('W');
            // Only indexes from the lowest to the highest selected index are checked. When nothing
            // is selected the minimum is -1 and the maximum is below it, so the loop does not run.
            for (int iColumn = mdlSelection.getMinSelectionIndex(); iColumn <= mdlSelection.getMaxSelectionIndex(); ++iColumn)
            {
                if (mdlSelection.isSelectedIndex(iColumn))
                {
                    int begin = mdl.getColumnBegin(iColumn);
                    int end = mdl.getColumnEnd(iColumn);
                    // The fill starts one pixel right of the left divider and is one pixel
                    // narrower. For example, with 8-pixel characters, columns 3 to 5 fill from
                    // x=17 with width 23, leaving both divider lines visible.
                    int x = (begin - 1) * cxChar + 1; // the column divider
                    int w = (end - begin + 1) * cxChar - 1; // the column divider
                    g.fillRect(x, 0, w, cmp.getHeight());
                }
            }
        }

        /**
         * The column model listener fires when a column is added, updated, or deleted;
         * repaints the column dividers affected by the modification.
         */
        protected class cTextColumnModelListener implements TextColumnModelListener
        {
            public void textColumnInserted(TextColumnModelEvent e)
            {
                repaint(e.getBegin(), e.getEnd());
            }

            public void textColumnUpdated(TextColumnModelEvent e)
            {
                // For an update, both the old and the new edges are repainted, so a moved divider
                // is erased where it was and drawn where it is now.
                repaint(e.getOldBegin(), e.getOldEnd());
                repaint(e.getNewBegin(), e.getNewEnd());
            }

            public void textColumnDeleted(TextColumnModelEvent e)
            {
                repaint(e.getBegin(), e.getEnd());
            }

            private void repaint(int begin, int end)
            {
                TextArea cmp = getTextArea();
                FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
                int cxChar = fm.charWidth('W');
                // Only the two 1-pixel divider strips are repainted; the same formula as
                // paintSafely must be used or stale lines remain.
                int x = (begin - 1) * cxChar;
                cmp.repaint(x, 0, 1, cmp.getHeight());
                x = end * cxChar;
                cmp.repaint(x, 0, 1, cmp.getHeight());
            }
        }

        /**
         * The column selection model listener fires when the current selection changes;
         * repaints the text area once the selection has settled.
         */
        protected class cTextColumnSelectionListener implements ListSelectionListener
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Repainting waits until the selection stops adjusting, which avoids a full
                // repaint on every intermediate step of a drag.
                if (e.getValueIsAdjusting()) return;
                getTextArea().repaint();
            }
        }

        /**
         * The mouse listener changes the column selection.
         */
        protected class cMouseListener extends MouseAdapter
        {
            public void mouseClicked(MouseEvent e)
            {
                TextArea cmp = getTextArea();
                TextColumnModel mdl = cmp.getColumnHeader().getModel();
                ListSelectionModel mdlSelection = cmp.getColumnHeader().getSelectionModel();
                FontMetrics fm = cmp.getFontMetrics(cmp.getFont());
                int cxChar = fm.charWidth('W');
                // The click x is rounded up to a 1-based character position. For example, with
                // 8-pixel characters, x=0 gives 0 (no column), x=1 to 8 give 1, and x=9 gives 2.
                int position = (e.getX() + cxChar - 1) / cxChar;
                for (int iColumn = 0; iColumn < mdl.getColumnCount(); ++iColumn)
                {
                    if (mdl.getColumnBegin(iColumn) <= position && position <= mdl.getColumnEnd(iColumn))
                    {
                        // A Ctrl-click toggles the one column. A Shift-click extends the selection
                        // from the anchor, or starts at the clicked column when the anchor is not
                        // selected. A plain click selects only the clicked column.
                        if ((e.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK)
                        {
                            if (mdlSelection.isSelectedIndex(iColumn)) mdlSelection.removeSelectionInterval(iColumn, iColumn);
                            else mdlSelection.addSelectionInterval(iColumn, iColumn);
                        }
                        else if ((e.getModifiers() & MouseEvent.SHIFT_MASK) == MouseEvent.SHIFT_MASK)
                        {
                            int iAnchor = mdlSelection.getAnchorSelectionIndex();
                            if (!mdlSelection.isSelectedIndex(iAnchor)) iAnchor = iColumn;
                            mdlSelection.setSelectionInterval(iAnchor, iColumn);
                        }
                        else
                        {
                            mdlSelection.setSelectionInterval(iColumn, iColumn);
                        }
                        return;
                    }
                }
                // A click that falls outside every column clears the selection.
                mdlSelection.clearSelection();
            }
        }
    }
}
