// Stand-in for the framework's utilities: named text values, in the order they were put.
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserInfo implements UserInfoInterface {

   private final Map<String, String> m_values = new LinkedHashMap<String, String>();

   public void put(String key, String value) {
      m_values.put(key, value);
   }

   public String get(String key) {
      return m_values.get(key);
   }

   public void remove(String key) {
      m_values.remove(key);
   }

   public List getKeys() {
      return new ArrayList(m_values.keySet());
   }
}
