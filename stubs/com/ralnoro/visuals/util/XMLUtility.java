// Stand-in for the XML-driven menus: finds definition files on the class path or on disk.
package com.ralnoro.visuals.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class XMLUtility {
	public static URL urlFromFile(String sFile) {
		return urlFromFile(sFile, null);
	}

	/** The URL of a file, preferring its localized variant (name_ll_CC.ext, then name_ll.ext); null when none exists. */
	public static URL urlFromFile(String sFile, Locale locale) {
		if (locale != null) {
			int dot = sFile.lastIndexOf('.');
			String base = dot < 0 ? sFile : sFile.substring(0, dot), ext = dot < 0 ? "" : sFile.substring(dot); //$NON-NLS-1$
			URL url = find(base + "_" + locale.toString() + ext); //$NON-NLS-1$
			if (url == null)
				url = find(base + "_" + locale.getLanguage() + ext); //$NON-NLS-1$
			if (url != null)
				return url;
		}
		return find(sFile);
	}

	private static URL find(String sFile) {
		String s = sFile.startsWith("/") ? sFile.substring(1) : sFile; //$NON-NLS-1$
		URL url = XMLUtility.class.getClassLoader().getResource(s);
		if (url != null)
			return url;
		File f = new File(sFile);
		try {
			return f.exists() ? f.toURI().toURL() : null;
		} catch (MalformedURLException e) {
			return null;
		}
	}

	static org.w3c.dom.Document parse(String sLocation, String sFile) throws XMLVisualException {
		URL url = urlFromFile(sLocation + sFile, Locale.getDefault());
		if (url == null)
			throw new XMLVisualException(sLocation + sFile, null);
		try {
			return javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream());
		} catch (Exception e) {
			throw new XMLVisualException(sLocation + sFile, e);
		}
	}
}
