// Stand-in for the relationship model: the names of the attributes a resource may carry.
package com.ralnoro.dmv.relationship.ox;

public final class UserDefinedResourceAttributes {

   public static final String RESOURCE_ATTRIBUTE_NAME_DATA_PATH = "DataPath";
   public static final String RESOURCE_ATTRIBUTE_NAME_DESC = "Description";
   public static final String RESOURCE_ATTRIBUTE_NAME_VERSION = "Version";

   private UserDefinedResourceAttributes() {
   }
}
