// Stand-in for the information service: a profile report, opened in a web application.
package com.ralnoro.services.information.metadata.etl;

import java.net.URI;

import com.ralnoro.services.information.metadata.MetadataInterface;

public interface ProfileReportInterface extends MetadataInterface {

   URI getApplicationOpenURI();
}
