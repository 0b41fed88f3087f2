// Stand-in for the plug-in framework: finds plug-ins with java.util.ServiceLoader, on the class path
// and in the jars of the plug-in folders; a plug-in type lists its classes in
// META-INF/services/<type's full name>.
package com.ralnoro.plugins;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class PluginLoader {

   private final List m_jars = new ArrayList();
   private ClassLoader m_classLoader = PluginLoader.class.getClassLoader();
   private final Map m_plugins = new HashMap();

   /** A loader for the plug-ins on the class path only. */
   public PluginLoader() {
   }

   /** A loader that also reads the jars in the folders. */
   public PluginLoader(List directories) throws InvalidPluginDirectoryException {
      for (Iterator it = directories.iterator(); it.hasNext();) {
         File dir = new File(it.next().toString());
         if (!dir.isDirectory()) {
            throw new InvalidPluginDirectoryException(dir.getPath());
         }
         File[] files = dir.listFiles();
         for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().toLowerCase().endsWith(".jar")) {
               m_jars.add(files[i]);
            }
         }
      }
   }

   /** Opens the plug-in jars; plug-ins found before are found again. */
   public void initializePlugins() {
      List urls = new ArrayList();
      for (Iterator it = m_jars.iterator(); it.hasNext();) {
         try {
            urls.add(((File) it.next()).toURI().toURL());
         } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
         }
      }
      m_classLoader = new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), PluginLoader.class.getClassLoader());
      m_plugins.clear();
   }

   /** The one instance of each plug-in of the type, in the order they are listed. */
   public List getPlugins(Class type) {
      List plugins = (List) m_plugins.get(type);
      if (plugins == null) {
         plugins = new ArrayList();
         for (Iterator it = ServiceLoader.load(type, m_classLoader).iterator(); it.hasNext();) {
            plugins.add(it.next());
         }
         m_plugins.put(type, plugins);
      }
      return new ArrayList(plugins);
   }

   /** The plug-ins of the type with that full name; none when no such type can be loaded. */
   public ArrayList getPlugins(String typeName) {
      try {
         return new ArrayList(getPlugins(Class.forName(typeName, true, m_classLoader)));
      } catch (ClassNotFoundException e) {
         return new ArrayList();
      }
   }

   /** The plug-ins of the type with that full name; new instances of them when bNewInstances is set. */
   public ArrayList getPlugins(String typeName, boolean bNewInstances) {
      if (!bNewInstances) {
         return getPlugins(typeName);
      }
      // The classes listed for the type's name; the type itself need not be loadable.
      ArrayList plugins = new ArrayList();
      try {
         for (Enumeration lists = m_classLoader.getResources("META-INF/services/" + typeName); lists.hasMoreElements();) {
            BufferedReader in = new BufferedReader(new InputStreamReader(((URL) lists.nextElement()).openStream(), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
               if (line.trim().length() > 0 && !line.trim().startsWith("#")) {
                  plugins.add(Class.forName(line.trim(), true, m_classLoader).getDeclaredConstructor().newInstance());
               }
            }
            in.close();
         }
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
      return plugins;
   }

   /** The class loader that loads the named plug-in class. */
   public ClassLoader getClassLoader(String className) {
      try {
         return Class.forName(className, false, m_classLoader).getClassLoader();
      } catch (ClassNotFoundException e) {
         return m_classLoader;
      }
   }
}
