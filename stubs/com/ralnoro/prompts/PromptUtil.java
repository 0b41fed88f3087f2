// Stand-in for the prompt framework: prompt helpers; prompt objects are saved and read as Java
// beans XML (java.beans.XMLEncoder / XMLDecoder).
package com.ralnoro.prompts;

import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.xmlpersist.PromptsReadingContext;

public final class PromptUtil {

   private PromptUtil() {
   }

   /** Reads the object that the XML holds. */
   public static Object newObjectFromXML(Reader reader, Object owner, PromptsReadingContext context) throws IOException {
      StringBuilder xml = new StringBuilder();
      char[] buffer = new char[4096];
      for (int n; (n = reader.read(buffer)) > 0;) {
         xml.append(buffer, 0, n);
      }
      InputStream in = new java.io.ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8));
      try (XMLDecoder decoder = new XMLDecoder(in, owner, null, PromptUtil.class.getClassLoader())) {
         return decoder.readObject();
      } catch (RuntimeException e) {
         throw new IOException("Not a saved prompt object: " + e.getMessage(), e);
      }
   }

   /** The prompts seen from a group: its own and those of the groups above it, up to the root. */
   public static List getPromptsVisibleFromGroup(PromptGroupInterface root, PromptGroupInterface group) {
      List path = new ArrayList();
      if (!pathTo(root, group, path)) {
         return root.getPromptDefinitions(false);
      }
      List visible = new ArrayList();
      for (Iterator it = path.iterator(); it.hasNext();) {
         visible.addAll(((PromptGroupInterface) it.next()).getPromptDefinitions(false));
      }
      return visible;
   }

   private static boolean pathTo(PromptGroupInterface from, PromptGroupInterface to, List path) {
      path.add(from);
      if (from == to) {
         return true;
      }
      for (Iterator it = from.getPromptSubgroups(false).iterator(); it.hasNext();) {
         if (pathTo((PromptGroupInterface) it.next(), to, path)) {
            return true;
         }
      }
      path.remove(path.size() - 1);
      return false;
   }

   /**
    * The prompts among the list (the prompt itself aside) whose names, and so macro variables, are
    * the prompt's, case aside; keyed by name.
    */
   public static Map getConflictingPromptsBasedOnMacroVariableName(List prompts, PromptDefinitionInterface prompt,
         boolean ignoreCase, boolean adding) {
      Map conflicts = new HashMap();
      String name = prompt.getPromptName();
      for (Iterator it = prompts.iterator(); it.hasNext();) {
         PromptDefinitionInterface other = (PromptDefinitionInterface) it.next();
         if (other == prompt || name == null) {
            continue;
         }
         String otherName = other.getPromptName();
         if (ignoreCase ? name.equalsIgnoreCase(otherName) : name.equals(otherName)) {
            conflicts.put(otherName, other);
         }
      }
      return conflicts;
   }
}
