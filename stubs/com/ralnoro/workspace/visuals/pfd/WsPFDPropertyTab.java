// Stand-in for the host framework's visuals pfd package: WsPFDPropertyTab.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Point;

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
}
