// Stand-in for the information service: a logical server, known by its name.
package com.ralnoro.services.information.metadata;

public interface LogicalServerInterface {

   String getName();
}
