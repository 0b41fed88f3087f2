// Stand-in for the host framework's visuals pfd package: WsPFDPropertyTab.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import javax.swing.JScrollPane;

/** A property tab that shows a diagram: subclasses make its model and its view. */
public abstract class WsPFDPropertyTab extends WAPropertyTab
{
    private WsPFDModel m_model;
    private WsPFDPanel m_pnlPFD;
    private JScrollPane m_scr;
    private Point m_ptClicked;
    private String m_sGIFFileName;
    private String m_sPrintJobTitle;
    /** File > Save Diagram as Image > Current View and Entire Diagram, attached while the tab is active. */
    private final WsAbstractAction m_actImageCurrent = new ImageAction("Common:SaveCurrentImage", false); //$NON-NLS-1$
    private final WsAbstractAction m_actImageEntire = new ImageAction("File:SaveDiagramAsImageEntire", true); //$NON-NLS-1$

    /** Makes the actions before a subclass lays out the tool bar that shows them. */
    public WsPFDPropertyTab()
    {
        createActions();
    }

    protected WsPFDModel createPFDModel()
    {
        return new WsPFDModel();
    }

    protected WsPFDPanel createPFDComponent()
    {
        return new WsPFDPanel(getPFDModel());
    }

    protected void createActions()
    {
    }

    /** Shows the menu for what the click selected: one primitive, several, or the empty canvas. */
    protected WsPopupMenuRequestListener createDefaultPopupMenuRequestListener()
    {
        return new WsPopupMenuRequestListener()
        {
            public void popupMenuRequested(MouseEvent e)
            {
                WsPFDPanel pfd = getPFDComponent();
                setSavedClickedPoint(pfd.getClickedPoint());
                PFDPrimitive[] aSelected = pfd.getSelectedPrimitives();
                JPopupMenu menu = aSelected.length > 1 ? createPrimitivesPopupMenu(aSelected)
                    : aSelected.length == 1 ? createPrimitivePopupMenu(aSelected[0]) : createCanvasPopupMenu();
                if (menu != null && menu.getComponentCount() > 0)
                    menu.show(e.getComponent(), e.getX(), e.getY());
            }
        };
    }

    protected JPopupMenu createPrimitivePopupMenu(PFDPrimitive prim)
    {
        JPopupMenu menu = new JPopupMenu();
        prim.addPopupMenuItems(menu);
        return menu;
    }

    protected JPopupMenu createPrimitivesPopupMenu(PFDPrimitive[] aPrimitives)
    {
        return null;
    }

    protected JPopupMenu createCanvasPopupMenu()
    {
        return null;
    }

    protected void updateActions()
    {
    }

    public WsPFDModel getPFDModel()
    {
        if (m_model == null)
            m_model = createPFDModel();
        return m_model;
    }

    public WsPFDPanel getPFDComponent()
    {
        if (m_pnlPFD == null)
        {
            m_pnlPFD = createPFDComponent();
            if (m_pnlPFD.getPopupMenuRequestListener() == null)
                m_pnlPFD.setPopupMenuRequestListener(createDefaultPopupMenuRequestListener());
            m_scr = new JScrollPane(m_pnlPFD);
            setLayout(new BorderLayout());
            add(m_scr, BorderLayout.CENTER);
        }
        return m_pnlPFD;
    }

    public JScrollPane getScrollComponent()
    {
        getPFDComponent();
        return m_scr;
    }

    public Point getSavedClickedPoint()
    {
        return m_ptClicked;
    }

    public void setSavedClickedPoint(Point pt)
    {
        m_ptClicked = pt;
    }

    public void setGIFFileName(String s)
    {
        m_sGIFFileName = s;
    }

    public void setPrintJobTitle(String s)
    {
        m_sPrintJobTitle = s;
    }

    public void updateWorkspaceUIComponents(boolean bActive)
    {
        super.updateWorkspaceUIComponents(bActive);
        m_actImageCurrent.setActive(bActive);
        m_actImageEntire.setActive(bActive);
    }

    /** Writes the part of the diagram in view, or the whole diagram at 100%, to a PNG file the user chooses. */
    private class ImageAction extends WsAbstractAction
    {
        private final boolean m_bEntire;

        ImageAction(String sMenuSupportId, boolean bEntire)
        {
            m_bEntire = bEntire;
            setMenuSupportId(sMenuSupportId);
        }

        public void actionPerformed(ActionEvent e)
        {
            WsPFDPanel pfd = getPFDComponent();
            JFileChooser chooser = new JFileChooser();
            chooser.setSelectedFile(new File(m_sGIFFileName != null ? m_sGIFFileName : "diagram.png")); //$NON-NLS-1$
            if (chooser.showSaveDialog(pfd) != JFileChooser.APPROVE_OPTION)
                return;
            File file = chooser.getSelectedFile();
            if (m_bEntire) {
                pfd.saveModelToPng(file);
                return;
            }
            Rectangle r = pfd.getVisibleRect();
            BufferedImage img = new BufferedImage(Math.max(1, r.width), Math.max(1, r.height), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = img.createGraphics();
            g2.setColor(pfd.getBackground());
            g2.fillRect(0, 0, img.getWidth(), img.getHeight());
            g2.translate(-r.x, -r.y);
            pfd.paint(g2);
            g2.dispose();
            try {
                ImageIO.write(img, "png", file); //$NON-NLS-1$
            }
            catch (IOException ex) {
                JOptionPane.showMessageDialog(pfd, ex.getLocalizedMessage(), file.getName(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
