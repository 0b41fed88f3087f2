// Stand-in for the host framework's visuals package: BaseTableMenu.
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * The popup menu of a table, with New ("new") and Delete ("delRow") items; subclasses handle
 * the commands. Add it to the table as a mouse listener.
 */
public abstract class BaseTableMenu extends MouseAdapter implements ActionListener
{
    private static WAdminResource bundle = WAdminResource.getBundle(BaseTableMenu.class);

    protected JTable parent;
    protected JPopupMenu pMenu = new JPopupMenu();
    protected Point currentPoint = new Point();

    public BaseTableMenu(JTable table)
    {
        parent = table;
        addItem(bundle.getString("BaseTableMenu.New.txt"), "new"); //$NON-NLS-1$ //$NON-NLS-2$
        addItem(bundle.getString("BaseTableMenu.Delete.txt"), "delRow"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void addItem(String sText, String sCommand)
    {
        JMenuItem item = new JMenuItem(sText);
        item.setActionCommand(sCommand);
        item.addActionListener(this);
        pMenu.add(item);
    }

    /** Shows the menu at the point of the table. */
    public void postPopup(int x, int y)
    {
        currentPoint = new Point(x, y);
        pMenu.show(parent, x, y);
    }

    public void mousePressed(MouseEvent e)
    {
        maybePopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
        maybePopup(e);
    }

    private void maybePopup(MouseEvent e)
    {
        if (!e.isPopupTrigger())
            return;
        Point pt = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), parent);
        postPopup(pt.x, pt.y);
    }
}
