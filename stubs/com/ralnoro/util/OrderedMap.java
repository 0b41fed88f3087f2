// Stand-in for the framework's utilities: a map that keeps its keys in insertion order.
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderedMap extends LinkedHashMap {

   public List getKeyList() {
      return new ArrayList(keySet());
   }
}
