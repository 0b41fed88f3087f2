// Stand-in for the host framework: makes views (by class, or by a metadata object's type) and shows them in desktop frames, one view an object.
package com.ralnoro.workspace;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;

/**
 * Views live in one static list. Each view is added when attachViewToFrame shows it, and views
 * whose frames have closed are dropped at the next registration. A view is matched by its exact
 * class and a key: the ID for the new-object views, the metadata object for the others. Reflection
 * makes a view: first a static createInstance(String, String, String), then a constructor taking
 * three strings, then a no-argument one. Any failure is thrown as an IllegalStateException.
 */
public class WsViewFactory
{
   private static final List s_views = new ArrayList();

   private static synchronized void register(WsBaseView view)
   {
      for (Iterator it = s_views.iterator(); it.hasNext();)
      {
         WsBaseView v = (WsBaseView) it.next();
         if (v.getFrame() != null && v.getFrame().isClosed())
            it.remove();
      }
      if (!s_views.contains(view))
         s_views.add(view);
   }

   private static synchronized WsBaseView findView(Class cls, Object key)
   {
      for (int i = 0; i < s_views.size(); i++)
      {
         WsBaseView v = (WsBaseView) s_views.get(i);
         if (v.getClass() == cls && v.getFrame() != null && !v.getFrame().isClosed() && key != null && key.equals(keyOf(v)))
            return v;
      }
      return null;
   }

   private static Object keyOf(WsBaseView v)
   {
      if (v instanceof WsAbstractNewView)
         return ((WsAbstractNewView) v).getID();
      if (v instanceof WsAbstractNewOMAView)
         return ((WsAbstractNewOMAView) v).getID();
      if (v instanceof WsAbstractOMAView)
         return ((WsAbstractOMAView) v).getMetadata();
      return null;
   }

   /** The open view of the named class that shows the object, or null. */
   public static synchronized WsOMAView findExistingView(CMetadata object, String sClassName)
   {
      for (int i = 0; i < s_views.size(); i++)
      {
         WsBaseView v = (WsBaseView) s_views.get(i);
         if (v instanceof WsOMAView && v.getClass().getName().equals(sClassName) && v.getFrame() != null && !v.getFrame().isClosed() && object != null && object.equals(keyOf(v)))
            return (WsOMAView) v;
      }
      return null;
   }

   public static synchronized boolean anyViewsExist()
   {
      for (int i = 0; i < s_views.size(); i++)
         if (((WsBaseView) s_views.get(i)).getFrame() != null && !((WsBaseView) s_views.get(i)).getFrame().isClosed())
            return true;
      return false;
   }

   /** Shows the view, for the object, in the frame. */
   public static WsBaseView attachViewToFrame(CMetadata object, WsBaseView view, WAStandardInternalFrame frame)
   {
      if (object instanceof Root && view instanceof WsAbstractOMAView)
         ((WsAbstractOMAView) view).setMetadata((Root) object);
      if (object != null && frame instanceof WAPropertyFrame)
         ((WAPropertyFrame) frame).setMetadataObject(object);
      view.attachToFrame(frame);
      register(view);
      return view;
   }

   /** Brings the view's frame to the front, showing the view first when it has no frame. */
   public static WsView showExistingView(WsView view)
   {
      WAStandardInternalFrame frame = view.getFrame();
      if (frame == null && view instanceof WsBaseView)
         return attachViewToFrame(null, (WsBaseView) view, ((WsBaseView) view).createFrame());
      if (frame != null)
      {
         frame.show();
         frame.toFront();
         try
         {
            frame.setSelected(true);
         }
         catch (java.beans.PropertyVetoException e)
         {
            // the frame stays unselected
         }
      }
      return view;
   }

   private static WsBaseView newInstance(Class cls, String sID, String sType, String sName)
   {
      try
      {
         try
         {
            Method m = cls.getMethod("createInstance", String.class, String.class, String.class);
            return (WsBaseView) m.invoke(null, sID, sType, sName);
         }
         catch (NoSuchMethodException e)
         {
            try
            {
               return (WsBaseView) cls.getConstructor(String.class, String.class, String.class).newInstance(sID, sType, sName);
            }
            catch (NoSuchMethodException e2)
            {
               return (WsBaseView) cls.getConstructor().newInstance();
            }
         }
      }
      catch (Exception e)
      {
         throw new IllegalStateException("Cannot make the view " + cls.getName(), e);
      }
   }

   /** Shows the object's view of the class; an open one of the same object is brought to the front. */
   public static WsBaseView showNewView(String sID, String sType, String sName, Class cls)
   {
      WsBaseView view = findView(cls, sID);
      if (view != null)
      {
         showExistingView(view);
         return view;
      }
      view = newInstance(cls, sID, sType, sName);
      return attachViewToFrame(null, view, view.createFrame());
   }

   public static WsView showView(Class cls)
   {
      WsBaseView view = newInstance(cls, null, null, null);
      return attachViewToFrame(null, view, view.createFrame());
   }

   /** Shows the object in a view of the class; an open one of the same object is brought to the front. */
   public static WsOMAView showView(CMetadata object, Class cls)
   {
      return showPropertyView(object, cls);
   }

   /** Shows the object, read into the store, in a new view of the class that takes the parameters. */
   public static WsOMAView showView(CMetadata object, Class cls, Map mapParameters, MdObjectStore store)
   {
      try
      {
         if (store != null && object != null)
            object = Workspace.getMdFactory().createComplexMetadataObject(store, object);
         return (WsOMAView) showView(object != null ? object.getName() : null, object != null ? object.getCMetadataType() : null,
               object != null ? object.getFQID() : null, cls, mapParameters);
      }
      catch (RemoteException e)
      {
         Workspace.handleRemoteException(e);
         return null;
      }
   }

   /** As showView(name, type, id, class), the view taking the parameters first. */
   public static WsBaseView showView(String sName, String sType, String sID, Class cls, Map mapParameters)
   {
      return showView(sName, sType, sID, cls, mapParameters, true);
   }

   public static WsBaseView showView(String sName, String sType, String sID, Class cls)
   {
      return showView(sName, sType, sID, cls, null, false);
   }

   private static WsBaseView showView(String sName, String sType, String sID, Class cls, Map mapParameters, boolean bParameters)
   {
      WsBaseView view = newInstance(cls, sID, sType, sName);
      if (bParameters && view instanceof WsAbstractNewOMAView)
         ((WsAbstractNewOMAView) view).setParameters(mapParameters);
      CMetadata object = null;
      try
      {
         object = sID == null ? null : Workspace.getMdFactory().getObject(sID);
      }
      catch (Exception e)
      {
         Workspace.getDefaultLogger().warn(e.getLocalizedMessage());
      }
      if (object instanceof Root && view instanceof WsAbstractOMAView)
         ((WsAbstractOMAView) view).setMetadata((Root) object);
      return attachViewToFrame(object, view, view.createFrame());
   }

   /** Shows the object in a view of the named class. */
   public static WsOMAView showPropertyView(CMetadata object, String sClassName, ClassLoader loader)
   {
      try
      {
         Class cls = Class.forName(sClassName, true, loader != null ? loader : WsViewFactory.class.getClassLoader());
         return showPropertyView(object, cls);
      }
      catch (ClassNotFoundException e)
      {
         Workspace.getDefaultLogger().error("No view class " + sClassName, e);
         return null;
      }
   }

   /** Shows the object in the view named prefix + its type + postfix (or prefix + postfix). */
   public static WsOMAView showPropertyView(CMetadata object, String sPrefix, String sPostfix, ClassLoader loader)
   {
      ClassLoader cl = loader != null ? loader : WsViewFactory.class.getClassLoader();
      String sType;
      try
      {
         sType = object.getCMetadataType();
      }
      catch (MdException | RemoteException e)
      {
         sType = "";
      }
      String[] aNames = {sPrefix + sType + sPostfix, sPrefix + sPostfix};
      for (int i = 0; i < aNames.length; i++)
      {
         try
         {
            return showPropertyView(object, Class.forName(aNames[i], true, cl));
         }
         catch (ClassNotFoundException e)
         {
            // try the next name
         }
      }
      Workspace.getDefaultLogger().error("No view class " + aNames[0]);
      return null;
   }

   public static WsOMAView showPropertyView(CMetadata object, String sPrefix, String sPostfix)
   {
      return showPropertyView(object, sPrefix, sPostfix, null);
   }

   private static WsOMAView showPropertyView(CMetadata object, Class cls)
   {
      WsBaseView view = findView(cls, object);
      if (view != null)
      {
         showExistingView(view);
         return (WsOMAView) view;
      }
      view = newInstance(cls, null, null, null);
      if (object instanceof Root && view instanceof WsAbstractOMAView)
         ((WsAbstractOMAView) view).setMetadata((Root) object);
      return (WsOMAView) attachViewToFrame(object, view, view.createFrame());
   }
}
