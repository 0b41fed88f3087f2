// Stand-in for the host framework: the transferable of a drag and drop inside the application: the dragged objects and their source.
package com.ralnoro.workspace;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;

public class DNDObject implements Transferable
{
   public static final DataFlavor dndObjectDataFlavor = new DataFlavor(DNDObject.class, "DNDObject");

   private final Object m_oSource;
   private final List m_lObjects = new ArrayList();

   public DNDObject()
   {
      this(null);
   }

   public DNDObject(Object oSource)
   {
      m_oSource = oSource;
   }

   public Object getSource()
   {
      return m_oSource;
   }

   public void add(Object o)
   {
      m_lObjects.add(o);
   }

   public List getObjects()
   {
      return m_lObjects;
   }

   public DataFlavor[] getTransferDataFlavors()
   {
      return new DataFlavor[] {new DNDObjectFlavor(this)};
   }

   public boolean isDataFlavorSupported(DataFlavor flavor)
   {
      return dndObjectDataFlavor.equals(flavor);
   }

   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
   {
      if (!isDataFlavorSupported(flavor))
         throw new UnsupportedFlavorException(flavor);
      return this;
   }

   /** The flavor of a DNDObject; it carries the dragged DNDObject, so that a drop target can read it from the flavor. */
   public static class DNDObjectFlavor extends DataFlavor
   {
      private final DNDObject m_data;

      public DNDObjectFlavor(DNDObject data)
      {
         super(DNDObject.class, "DNDObject"); //$NON-NLS-1$
         m_data = data;
      }

      public DNDObject getData()
      {
         return m_data;
      }
   }
}
