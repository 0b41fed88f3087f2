// Stand-in for the framework's value conversions: a registry of conversions by source and target
// class, with the conversions from text to numbers, booleans and dates registered at the start.
package com.ralnoro.util.transforms;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseTransforms {

   public static final BaseTransforms defaultInstance = new BaseTransforms();

   private final Map<List<Class>, TransformInterface> m_transforms = new HashMap<List<Class>, TransformInterface>();

   public BaseTransforms() {
      registerTransform(String.class, Integer.class, v -> Integer.valueOf(((String) v).trim()));
      registerTransform(String.class, Long.class, v -> Long.valueOf(((String) v).trim()));
      registerTransform(String.class, Double.class, v -> Double.valueOf(((String) v).trim()));
      registerTransform(String.class, Float.class, v -> Float.valueOf(((String) v).trim()));
      registerTransform(String.class, BigDecimal.class, v -> new BigDecimal(((String) v).trim()));
      registerTransform(String.class, Boolean.class, v -> Boolean.valueOf(((String) v).trim()));
      registerTransform(String.class, Date.class, v -> {
         try {
            return DateFormat.getDateInstance().parse((String) v);
         } catch (ParseException e) {
            throw new TransformException(e.getMessage(), e);
         }
      });
   }

   private static List<Class> key(Class from, Class to) {
      return java.util.Arrays.asList(new Class[] { from, to });
   }

   public void registerTransform(Class from, Class to, TransformInterface transform) {
      m_transforms.put(key(from, to), transform);
   }

   /** Removes the conversion when it is the one registered for the pair. */
   public void unregisterTransform(Class from, Class to, TransformInterface transform) {
      m_transforms.remove(key(from, to), transform);
   }

   public TransformInterface lookupTransform(Class from, Class to) {
      return m_transforms.get(key(from, to));
   }

   public boolean isTransformable(Class from, Class to) {
      return from == to || to.isAssignableFrom(from) || m_transforms.containsKey(key(from, to));
   }

   /** The value converted to the class; a value that is already of the class comes back as it is. */
   public Object transform(Object value, Class to) throws TransformException {
      if (value == null || to.isInstance(value)) {
         return value;
      }
      TransformInterface transform = lookupTransform(value.getClass(), to);
      if (transform == null) {
         throw new TransformException("No conversion from " + value.getClass().getName() + " to " + to.getName());
      }
      try {
         return transform.transform(value);
      } catch (RuntimeException e) {
         if (e instanceof TransformException) {
            throw e;
         }
         throw new TransformException("Cannot convert " + value + " to " + to.getName(), e);
      }
   }
}
