// Stand-in for the host framework: a mapping of a source row to a target row, with the object that stands for it.
package com.ralnoro.workspace;

public class WsMapping
{
   private int m_iSource;
   private int m_iTarget;
   private Object m_oData;

   public WsMapping(int iSource, int iTarget)
   {
      m_iSource = iSource;
      m_iTarget = iTarget;
   }

   public WsMapping(int iSource, int iTarget, Object oData)
   {
      this(iSource, iTarget);
      m_oData = oData;
   }

   public int getSource()
   {
      return m_iSource;
   }

   public void setSource(int iSource)
   {
      m_iSource = iSource;
   }

   public int getTarget()
   {
      return m_iTarget;
   }

   public void setTarget(int iTarget)
   {
      m_iTarget = iTarget;
   }

   public Object getDataObject()
   {
      return m_oData;
   }

   public void setDataObject(Object oData)
   {
      m_oData = oData;
   }

   /** A mapping drawn while dragging, with no object behind it yet. */
   public boolean isTemporary()
   {
      return m_oData == null;
   }

   public boolean equals(Object o)
   {
      return o instanceof WsMapping && ((WsMapping) o).m_iSource == m_iSource && ((WsMapping) o).m_iTarget == m_iTarget;
   }

   public int hashCode()
   {
      return m_iSource * 31 + m_iTarget;
   }
}
