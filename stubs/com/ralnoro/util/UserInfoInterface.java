// Stand-in for the framework's utilities: named text values kept with an object.
package com.ralnoro.util;

public interface UserInfoInterface {

   String get(String key);
}
