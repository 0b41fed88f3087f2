// Stand-in for the framework's utilities: something whose supported special values can be set.
package com.ralnoro.util;

public interface MutableSupportedSpecialValuesInterface {

   void setSupportedSpecialValues(SupportedSpecialValues values);
}
