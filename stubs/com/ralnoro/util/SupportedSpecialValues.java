// Stand-in for the framework's utilities: the special values (such as missing) a prompt accepts; none at first.
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.List;

public class SupportedSpecialValues {

   private final List m_values = new ArrayList();

   public List getValues() {
      return m_values;
   }
}
