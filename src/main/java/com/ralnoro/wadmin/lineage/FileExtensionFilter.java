package com.ralnoro.wadmin.lineage;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files that end with one extension.
 */
public class FileExtensionFilter extends FileFilter {
	private String m_description;
	private String m_extension;

	/**
	 * @param description the text shown in the chooser's file type box
	 * @param extension the extension, without its dot, that a file must have to be shown
	 */
	public FileExtensionFilter(String description, String extension) {
		m_description = description;
		// Lower case in the English locale, so that matching does not change with the default
		// locale.
		m_extension = extension.toLowerCase(Locale.ENGLISH);
	}

	@Override
	public boolean accept(File f) {
		// Folders are always shown so that the chooser can move through them.
		if (f.isDirectory()) {
			return true;
		}
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// A name that starts with its only dot or ends with a dot never matches. Only the last
		// extension counts, so "a.tar.gz" is tested as "gz"; case is ignored.
		return dot > 0 && dot < name.length() - 1
				&& name.substring(dot + 1).toLowerCase(Locale.ENGLISH).equals(m_extension);
	}

	@Override
	public String getDescription() {
		return m_description + " (*." + m_extension + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
