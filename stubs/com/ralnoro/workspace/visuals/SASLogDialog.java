// Stand-in for the host framework's visuals package: SASLogDialog.
package com.ralnoro.workspace.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.editor.LogListViewer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WsAppServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A dialog that shows a code server's log, or the log lines it is given. */
public class SASLogDialog extends WAStandardDialog
{
    public SASLogDialog(Frame owner, String sTitle, boolean bModal, WsAppServer server)
    {
        this(owner, sTitle, bModal, server.getLog());
    }

    public SASLogDialog(Frame owner, String sTitle, boolean bModal, LogListHolder log)
    {
        this(owner, sTitle, bModal, String.join("\n", log.getLineArray())); //$NON-NLS-1$
    }

    public SASLogDialog(Frame owner, String sTitle, boolean bModal, LogListViewer viewer)
    {
        this(owner, sTitle, bModal, viewer.getEditorPane().getText());
    }

    public SASLogDialog(Frame owner, String sTitle, boolean bModal, String sLog)
    {
        super(owner, sTitle, bModal);
        JTextArea txt = new JTextArea(sLog);
        txt.setEditable(false);
        WAPanel pnl = new WAPanel();
        pnl.setLayout(new BorderLayout());
        JScrollPane scr = new JScrollPane(txt);
        scr.setPreferredSize(new Dimension(600, 400));
        pnl.add(scr, BorderLayout.CENTER);
        setMainPanel(pnl);
    }
}
