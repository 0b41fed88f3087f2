// Stand-in for the information service: a transformation object (directive or profile report)
// that opens at the address its URI attribute holds.
package com.ralnoro.services.information.metadata.etl;

import java.net.URI;
import java.net.URISyntaxException;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.MdAccess;
import com.ralnoro.services.information.metadata.Metadata;

public class ApplicationObject extends Metadata implements DirectiveInterface, ProfileReportInterface {

   public ApplicationObject(Object entity) {
      super(entity);
   }

   public URI getApplicationOpenURI() {
      String uri = MdAccess.getString(getRepositoryEntity(), "URI");
      if (uri == null || uri.length() == 0) {
         throw new ServiceException("The object " + getName() + " has no address to open.");
      }
      try {
         return new URI(uri);
      } catch (URISyntaxException e) {
         throw new ServiceException(e.getMessage());
      }
   }
}
