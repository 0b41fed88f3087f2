// Stand-in for the host framework: a view opened for an object given by id, type and name.
package com.ralnoro.workspace;

public abstract class WsAbstractNewView extends WsAbstractView
{
   protected final String m_sID;
   protected final String m_sType;
   protected final String m_sName;

   public WsAbstractNewView(String sID, String sType, String sName)
   {
      m_sID = sID;
      m_sType = sType;
      m_sName = sName;
   }

   public String getID()
   {
      return m_sID;
   }

   public String getName()
   {
      return m_sName;
   }
}
