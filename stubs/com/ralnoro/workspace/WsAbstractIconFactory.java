// Stand-in for the host framework: the icons of actions and object types.
package com.ralnoro.workspace;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.workspace.models.SimpleObject;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Keeps the icons of actions and private types that the application registers, and gives the
 * icons of public types. The last factory made is the shared one that getInstance returns.
 */
public abstract class WsAbstractIconFactory
{
   private static WsAbstractIconFactory s_instance;

   private final Map m_actionIcons = new HashMap();
   private final Map m_privateTypeIcons = new HashMap();
   private final ServerInterface m_server;

   protected WsAbstractIconFactory()
   {
      this(null);
   }

   protected WsAbstractIconFactory(ServerInterface server)
   {
      m_server = server;
      registerIconsForPrivateTypes();
      registerIconsForActions();
      s_instance = this;
   }

   /** The shared factory; a plain one with the public type icons until the application makes its own. */
   public static synchronized WsAbstractIconFactory getInstance()
   {
      if (s_instance == null)
         s_instance = new WsAbstractIconFactory() { };
      return s_instance;
   }

   public ServerInterface getServerInterface()
   {
      return m_server;
   }

   protected void registerIconsForPrivateTypes()
   {
   }

   protected void registerIconsForActions()
   {
   }

   public void addIconForAction(String sAction, Icon icon)
   {
      m_actionIcons.put(sAction, icon);
   }

   public Icon getIconForAction(String sAction)
   {
      return (Icon)m_actionIcons.get(sAction);
   }

   public void addIconForPrivateType(String sType, int iSize, Icon icon)
   {
      m_privateTypeIcons.put(sType + ":" + iSize, icon); //$NON-NLS-1$
   }

   public Icon getIconForPrivateType(String sType, int iSize)
   {
      return (Icon)m_privateTypeIcons.get(sType + ":" + iSize); //$NON-NLS-1$
   }

   /** The small icon of the private type. */
   public Icon getIconForPrivateType(String sType)
   {
      return getIconForPrivateType(sType, 16);
   }

   public Icon getIconForPublicType(String sType)
   {
      return getIconForPublicType(sType, 16);
   }

   public Icon getIconForPublicType(String sType, int iSize)
   {
      return WAdminResource.getTypeIcon(sType, iSize <= 16);
   }

   public Icon getIconForSimpleObject(SimpleObject object)
   {
      return getIconForSimpleObject(object, 16);
   }

   /** The icon of the object's public type, or of its metadata type when it has none. */
   public Icon getIconForSimpleObject(SimpleObject object, int iSize)
   {
      String sType = object.getPublicType();
      if (sType == null || sType.length() == 0)
         sType = object.getMetadataType();
      return getIconForPublicType(sType, iSize);
   }

   /** The object's small icon in a compound icon that decorations (checked out, new, ...) can be added to. */
   public WsCompoundIcon getDecoratableIconForSimpleObject(SimpleObject object)
   {
      WsCompoundIcon icon = new WsCompoundIcon();
      icon.addIcon(getIconForSimpleObject(object, 16));
      return icon;
   }
}
