// Stand-in for the information service: a directive, opened in a web application.
package com.ralnoro.services.information.metadata.etl;

import java.net.URI;

import com.ralnoro.services.information.metadata.MetadataInterface;

public interface DirectiveInterface extends MetadataInterface {

   URI getApplicationOpenURI();
}
