// Stand-in for the Swing remote file selector: an entry (file or folder) the selector lists.
package com.ralnoro.swing.models.remotefileselector2;

public interface RemoteFileMetadataInterface {
	/** The entry's full path. */
	Object getLocation();
}
