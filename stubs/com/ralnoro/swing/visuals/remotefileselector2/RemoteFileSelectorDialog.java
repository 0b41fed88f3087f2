// Stand-in for the Swing remote file selector: a dialog around a selector panel with OK and Cancel.
package com.ralnoro.swing.visuals.remotefileselector2;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class RemoteFileSelectorDialog extends JDialog {
	private final BaseRemoteFileSelectorPanel m_panel;
	private boolean m_bAllowNonExistent;

	public RemoteFileSelectorDialog(Frame owner, String sTitle, boolean bModal, int eDialogType, BaseRemoteFileSelectorPanel panel) {
		super(owner, sTitle, bModal);
		m_panel = panel;
		JButton ok = new JButton("OK"); //$NON-NLS-1$
		JButton cancel = new JButton("Cancel"); //$NON-NLS-1$
		ok.addActionListener(e -> {
			if (!m_bAllowNonExistent && m_panel.getNameFieldText().length() == 0)
				return;
			m_panel.setCancelled(false);
			dispose();
		});
		cancel.addActionListener(e -> {
			m_panel.setCancelled(true);
			dispose();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	public void setAllowNonExistentSelections(boolean b) { m_bAllowNonExistent = b; }
}
