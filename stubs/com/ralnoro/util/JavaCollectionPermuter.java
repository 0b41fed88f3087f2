// Stand-in for the framework's utilities: moves list elements by an offset.
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class JavaCollectionPermuter {

   private JavaCollectionPermuter() {
   }

   /** Moves the element at index by offset places (negative moves up), within the list's bounds. */
   public static void move(List list, int index, int offset) {
      move(list, new int[] { index }, offset);
   }

   /** Moves the elements at the indices by offset places, keeping their order among themselves. */
   public static void move(List list, int[] indices, int offset) {
      int[] sorted = indices.clone();
      Arrays.sort(sorted);
      List moved = new ArrayList();
      for (int i = sorted.length - 1; i >= 0; i--) {
         moved.add(0, list.remove(sorted[i]));
      }
      int target = Math.max(0, Math.min(list.size(), sorted[0] + offset));
      list.addAll(target, moved);
   }
}
