// Stand-in for the metadata server and model: UtilPlatformServices, the user's contexts and smart objects of repository objects.
package com.ralnoro.metadata.logical;

import com.ralnoro.services.information.InformationServer;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.workspace.Workspace;

public class UtilPlatformServices {
    public static UserContextInterface getUserContext() {
        return Workspace.getWorkspace().getUserContext();
    }

    /** The session is the signed-in user's context. */
    public static Object getSessionContext() {
        return getUserContext();
    }

    public static MetadataInterface getSmartObject(String fqid, String type) {
        return new InformationServer().fetch(fqid, false);
    }
}
