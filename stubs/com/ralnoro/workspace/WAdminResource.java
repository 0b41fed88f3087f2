// Stand-in for the host framework: texts and icons of a package, read from <package>/Resources.properties and <package>/res/.
package com.ralnoro.workspace;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WAdminResource
{
   private static final Map s_mapBundles = new HashMap();
   private static final Map s_mapTypeIcons = new HashMap();

   private final Class m_cls;
   private final Properties m_props = new Properties();

   public WAdminResource(Class cls)
   {
      this(cls, "Resources");
   }

   /** Reads <package of cls>/<sName>.properties. */
   public WAdminResource(Class cls, String sName)
   {
      m_cls = cls;
      String sPath = packagePath(cls) + sName + ".properties";
      try (InputStream in = cls.getClassLoader() != null ? cls.getClassLoader().getResourceAsStream(sPath) : ClassLoader.getSystemResourceAsStream(sPath))
      {
         if (in != null)
            m_props.load(in);
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn("Cannot read " + sPath, e);
      }
   }

   public static synchronized WAdminResource getBundle(Class cls)
   {
      String sPackage = cls.getPackage() != null ? cls.getPackage().getName() : "";
      WAdminResource res = (WAdminResource) s_mapBundles.get(sPackage);
      if (res == null)
      {
         res = new WAdminResource(cls);
         s_mapBundles.put(sPackage, res);
      }
      return res;
   }

   private static String packagePath(Class cls)
   {
      String sName = cls.getName();
      int i = sName.lastIndexOf('.');
      return i < 0 ? "" : sName.substring(0, i).replace('.', '/') + "/";
   }

   /** The text of the key; a key not yet written comes back as the key itself. */
   public String getString(String sKey)
   {
      return m_props.getProperty(sKey, sKey);
   }

   public String getRawString(String sKey)
   {
      return m_props.getProperty(sKey);
   }

   public int getInt(String sKey)
   {
      try
      {
         return Integer.parseInt(getString(sKey).trim());
      }
      catch (NumberFormatException e)
      {
         return 0;
      }
   }

   public String formatString(String sKey, Object... aArgs)
   {
      return MessageFormat.format(getString(sKey), aArgs);
   }

   public String messageString(String sKey, Object... aArgs)
   {
      return formatString(sKey, aArgs);
   }

   /** The URL of the image that the key names, under the package's res/ folder. */
   public URL getIconURL(String sKey)
   {
      String sFile = getString(sKey);
      URL url = m_cls.getResource("res/" + sFile);
      return url != null ? url : m_cls.getResource(sFile);
   }

   public ImageIcon getImageIcon(String sKey)
   {
      URL url = getIconURL(sKey);
      return url != null ? new ImageIcon(url) : blankIcon(16, 16);
   }

   public Icon getIcon(String sKey)
   {
      return getImageIcon(sKey);
   }

   /** The tree icon of a type: res/<type>Open.gif when expanded, else the type's icon. */
   public Icon getTreeTypeIcon(String sType, boolean bExpanded, boolean bLarge)
   {
      return getTypeIcon(bExpanded ? sType + "Open" : sType, !bLarge);
   }

   /** The icon of a metadata type: res/<type>.gif (small) or res/<type>32.gif beside this class, else a blank one. */
   public static synchronized ImageIcon getTypeIcon(String sType, boolean bSmall)
   {
      String sKey = sType + (bSmall ? "" : "32");
      ImageIcon icon = (ImageIcon) s_mapTypeIcons.get(sKey);
      if (icon == null)
      {
         URL url = WAdminResource.class.getResource("res/" + sKey + ".gif");
         icon = url != null ? new ImageIcon(url) : blankIcon(bSmall ? 16 : 32, bSmall ? 16 : 32);
         s_mapTypeIcons.put(sKey, icon);
      }
      return icon;
   }

   /** The small icon of the object's metadata type. */
   public static ImageIcon getTypeIcon(com.ralnoro.metadata.remote.CMetadata object)
   {
      return getTypeIcon(object, true);
   }

   public static ImageIcon getTypeIcon(com.ralnoro.metadata.remote.CMetadata object, boolean bSmall)
   {
      try
      {
         return getTypeIcon(object.getCMetadataType(), bSmall);
      }
      catch (Exception e)
      {
         return blankIcon(bSmall ? 16 : 32, bSmall ? 16 : 32);
      }
   }

   public static Icon getBlankIcon()
   {
      return blankIcon(16, 16);
   }

   static ImageIcon blankIcon(int cx, int cy)
   {
      return new ImageIcon(new BufferedImage(cx, cy, BufferedImage.TYPE_INT_ARGB));
   }
}
