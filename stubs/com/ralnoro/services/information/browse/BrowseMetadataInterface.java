// Stand-in for the information service: a read-only view of one repository object.
package com.ralnoro.services.information.browse;

import java.util.Date;
import java.util.List;

public interface BrowseMetadataInterface {

   /** An attribute's value, or an association's objects as a list of browse objects. */
   Object get(String name);

   String getName();

   String getDescription();

   String getNativeType();

   String getReposId();

   List getParents();

   boolean isAFolder();

   long getModifyDate();

   Date getModifyDateAsDate();

   Date getCreateDateAsDate();
}
