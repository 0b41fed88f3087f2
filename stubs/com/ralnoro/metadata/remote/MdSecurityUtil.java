// Stand-in for the metadata server and model: MdSecurityUtil; the local repository has one user, who may write every folder.
package com.ralnoro.metadata.remote;

public class MdSecurityUtil {
    public boolean isFolderWriteAuthorized(String folderID) {
        return folderID != null;
    }
}
