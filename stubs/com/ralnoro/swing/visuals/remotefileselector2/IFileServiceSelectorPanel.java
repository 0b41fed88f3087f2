// Stand-in for the Swing remote file selector: chooses files through the file service, which reads local files.
package com.ralnoro.swing.visuals.remotefileselector2;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class IFileServiceSelectorPanel extends BaseRemoteFileSelectorPanel {
	private final Map m_fileTypes;

	public IFileServiceSelectorPanel(String sStartFolder, Object workspace, Map fileTypes, boolean bShowHidden) {
		super(sStartFolder, fileTypes);
		m_fileTypes = fileTypes;
	}

	/** Shows the chooser and returns the chosen paths, or null when cancelled. */
	public static List showDialog(Frame owner, String sTitle, boolean bModal, int eDialogType, String sStartFolder,
			Object workspace, boolean bFilesOnly, boolean bMultiSelection, IFileServiceSelectorPanel panel) {
		JFileChooser fc = new JFileChooser(sStartFolder == null || sStartFolder.length() == 0 ? null : sStartFolder);
		fc.setDialogTitle(sTitle);
		fc.setDialogType(eDialogType);
		fc.setFileSelectionMode(bFilesOnly ? JFileChooser.FILES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
		fc.setMultiSelectionEnabled(bMultiSelection);
		if (panel != null && panel.m_fileTypes != null)
			for (Object k : panel.m_fileTypes.keySet()) {
				String ext = String.valueOf(panel.m_fileTypes.get(k));
				if (!"*".equals(ext)) //$NON-NLS-1$
					fc.addChoosableFileFilter(new FileNameExtensionFilter(String.valueOf(k), ext));
			}
		if (fc.showDialog(owner, null) != JFileChooser.APPROVE_OPTION) {
			if (panel != null)
				panel.setCancelled(true);
			return null;
		}
		if (panel != null)
			panel.setCancelled(false);
		List l = new ArrayList();
		File[] files = bMultiSelection ? fc.getSelectedFiles() : new File[] {fc.getSelectedFile()};
		for (int i = 0; i < files.length; i++)
			l.add(files[i].getPath());
		return l;
	}
}
