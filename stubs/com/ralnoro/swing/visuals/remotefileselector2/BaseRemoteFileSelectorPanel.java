// Stand-in for the Swing remote file selector: a panel that shows the current folder and a name field, and
// returns the chosen paths.
package com.ralnoro.swing.visuals.remotefileselector2;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileModel2Interface;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BaseRemoteFileSelectorPanel extends JPanel {
	public static final int FILES_ONLY = 0;
	public static final int DIRECTORIES_ONLY = 1;
	public static final int FILES_AND_DIRECTORIES = 2;

	private final Model m_model;
	private final JTextField m_txtName = new JTextField(30);
	private final JComboBox m_cmbTypes = new JComboBox();
	private int m_eSelectionMode = FILES_AND_DIRECTORIES;
	private boolean m_bMultiSelection;
	private boolean m_bSaveVerificationOn = true;
	private boolean m_bCancelled = true;

	public BaseRemoteFileSelectorPanel(String sStartFolder, Map fileTypes) {
		super(new BorderLayout(4, 4));
		m_model = new Model(sStartFolder == null ? "/" : sStartFolder); //$NON-NLS-1$
		if (fileTypes != null)
			for (Object k : fileTypes.keySet())
				m_cmbTypes.addItem(k);
		add(new JLabel(m_model.getCurrentFolder()), BorderLayout.NORTH);
		add(m_txtName, BorderLayout.CENTER);
		if (m_cmbTypes.getItemCount() > 0)
			add(m_cmbTypes, BorderLayout.SOUTH);
	}

	public RemoteFileModel2Interface getModel() { return m_model; }
	public void setSelectionMode(int e) { m_eSelectionMode = e; }
	public int getSelectionMode() { return m_eSelectionMode; }
	public void setMultiSelectionEnabled(boolean b) { m_bMultiSelection = b; }
	public void setSaveVerificationOn(boolean b) { m_bSaveVerificationOn = b; }
	public boolean isSaveVerificationOn() { return m_bSaveVerificationOn; }
	public boolean isCancelled() { return m_bCancelled; }
	void setCancelled(boolean b) { m_bCancelled = b; }
	public String getNameFieldText() { return m_txtName.getText().trim(); }

	/** Fills the name field with the given names, separated by blanks when there are several. */
	public void setFileSelections(String[] names) {
		m_txtName.setText(names == null ? "" : String.join(m_bMultiSelection ? " " : "", names)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** The chosen paths: each name of the name field under the current folder. */
	public List getReturnedInformation(boolean bFullPaths) {
		List l = new ArrayList();
		String sText = getNameFieldText();
		if (sText.length() == 0)
			return l;
		String[] names = m_bMultiSelection ? sText.split("\\s+") : new String[] {sText}; //$NON-NLS-1$
		for (int i = 0; i < names.length; i++)
			l.add(bFullPaths ? RemoteFileVisualsUtil.getFileLocationInformation(names[i], null, this, m_model) : names[i]);
		return l;
	}

	private static class Model implements RemoteFileModel2Interface {
		private final String m_sFolder;
		private boolean m_bRefreshNeeded;
		Model(String sFolder) { m_sFolder = sFolder; }
		public String getCurrentFolder() { return m_sFolder; }
		public void setRefreshNeeded(boolean b) { m_bRefreshNeeded = b; }
	}
}
