// Stand-in for the information service: looks paths up through the user's metadata server.
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

public class InformationService implements InformationServiceInterface {

   public MetadataInterface getObjectByPath(UserContextInterface user, PathUrl url) {
      return user.getAuthServer().getObjectByPath(url);
   }
}
