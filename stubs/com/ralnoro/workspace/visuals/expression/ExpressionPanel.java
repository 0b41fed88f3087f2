// Stand-in for the host framework's visuals expression package: ExpressionPanel.
package com.ralnoro.workspace.visuals.expression;

import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.Dimension;

import javax.swing.JTextArea;

/** The host's expression builder: the builder panel with its size kept in the defaults file. */
public class ExpressionPanel extends ExpressionBuilderPanel
{
    private JTextArea m_txtExpression = new JTextArea(5, 40);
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
        return m_txtExpression;
    }

    public String getText()
    {
        return m_txtExpression.getText();
    }

    public void setText(String sText)
    {
        m_txtExpression.setText(sText);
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
