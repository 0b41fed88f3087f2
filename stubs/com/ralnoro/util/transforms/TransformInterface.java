// Stand-in for the framework's value conversions: converts a value to another class.
package com.ralnoro.util.transforms;

public interface TransformInterface {

   Object transform(Object value) throws TransformException;
}
