// Stand-in for the host framework's visuals expression package: ExpressionPanel.
package com.ralnoro.workspace.visuals.expression;

import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/** The host's expression builder: the builder panel with its size kept in the defaults file. */
public class ExpressionPanel extends ExpressionBuilderPanel
{
    private int m_iDefaultTabsShown;

    public ExpressionPanel()
    {
        this(0);
    }

    public ExpressionPanel(int iDefaultTabsShown)
    {
        m_iDefaultTabsShown = iDefaultTabsShown;
    }

    public JTextArea getTextComponent()
    {
        return (JTextArea) getExpressionTextPane();
    }

    public String getText()
    {
        return getExpressionText();
    }

    public void setText(String sText)
    {
        setExpressionText(sText);
    }

    /** The tab listing functions to insert; this builder shows the data sources only, so it has none. */
    public FunctionsTab getFunctionsTab()
    {
        return null;
    }

    /** A tab of functions: the function groups split from the selected function's description. */
    public static class FunctionsTab extends JPanel
    {
        private final JSplitPane m_split = new JSplitPane();

        public JSplitPane getSplitPane()
        {
            return m_split;
        }
    }

    public void restoreSettings(String sKey, WorkspaceFile file)
    {
        if (file == null)
            return;
        int cx = file.getPropertyInt(sKey + ".Width", 0); //$NON-NLS-1$
        int cy = file.getPropertyInt(sKey + ".Height", 0); //$NON-NLS-1$
        if (cx > 0 && cy > 0)
            setPreferredSize(new Dimension(cx, cy));
    }

    public void saveSettings(String sKey, WorkspaceFile file)
    {
        if (file == null)
            return;
        file.setPropertyInt(sKey + ".Width", getWidth()); //$NON-NLS-1$
        file.setPropertyInt(sKey + ".Height", getHeight()); //$NON-NLS-1$
    }
}
