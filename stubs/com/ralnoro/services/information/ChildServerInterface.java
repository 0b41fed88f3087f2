// Stand-in for the information service: a child session (a transaction) of the metadata server.
package com.ralnoro.services.information;

public interface ChildServerInterface extends ServerInterface {

   void rollback();
}
