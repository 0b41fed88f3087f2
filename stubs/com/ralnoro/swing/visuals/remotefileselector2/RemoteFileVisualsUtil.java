// Stand-in for the Swing remote file selector: builds the full path of a name typed in a selector.
package com.ralnoro.swing.visuals.remotefileselector2;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileModel2Interface;

public class RemoteFileVisualsUtil {
	/** An absolute name stays as it is; a relative one is put under the model's current folder. */
	public static String getFileLocationInformation(String sName, String sExtension, BaseRemoteFileSelectorPanel panel, RemoteFileModel2Interface model) {
		if (sName == null || sName.length() == 0)
			return null;
		String s = sName.startsWith("/") || model == null ? sName : (model.getCurrentFolder().endsWith("/") ? model.getCurrentFolder() : model.getCurrentFolder() + "/") + sName; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return sExtension != null && !s.endsWith("." + sExtension) ? s + "." + sExtension : s; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
