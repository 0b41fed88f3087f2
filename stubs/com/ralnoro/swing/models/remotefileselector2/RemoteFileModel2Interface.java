// Stand-in for the Swing remote file selector: the model of folders a selector browses.
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileModel2Interface {
	/** The folder currently shown. */
	String getCurrentFolder();

	void setRefreshNeeded(boolean b);
}
