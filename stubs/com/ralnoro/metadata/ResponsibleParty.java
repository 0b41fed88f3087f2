// Stand-in for the metadata server and model: ResponsibleParty, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public interface ResponsibleParty extends CMetadata {
    String getRole() throws MdException;
}
