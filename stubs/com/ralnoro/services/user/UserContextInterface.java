// Stand-in for the services: the signed-in user's context.
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

public interface UserContextInterface {

   /** The metadata server the user signed in to. */
   ServerInterface getAuthServer();
}
