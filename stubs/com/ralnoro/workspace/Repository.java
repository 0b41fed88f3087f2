// Stand-in for the host framework: the repositories of the metadata server, as the server lists them.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.omg.CORBA.StringHolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.remote.MdException;

public class Repository
{
   private final String m_sFQID;
   private final String m_sName;
   private final String m_sType;

   private Repository(String sFQID, String sName, String sType)
   {
      m_sFQID = sFQID;
      m_sName = sName;
      m_sType = sType;
   }

   /** The repositories that the server on this connection holds. */
   public static Repository[] getRepositories(IOMI omi) throws MdException, RemoteException
   {
      StringHolder holder = new StringHolder();
      omi.GetMetadataObjects("", "RepositoryBase", holder, "", 0, ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      NodeList nodes = Workspace.getMdFactory().getOMIUtil().parseXML(holder.value).getDocumentElement().getChildNodes();
      List l = new ArrayList();
      for (int i = 0; i < nodes.getLength(); i++)
      {
         if (!(nodes.item(i) instanceof Element))
            continue;
         Element e = (Element) nodes.item(i);
         String sFQID = e.getAttribute("Id"); //$NON-NLS-1$
         l.add(new Repository(sFQID, e.getAttribute("Name"), WsRepositoryUtil.getRepositoryType(Workspace.getMdFactory(), sFQID))); //$NON-NLS-1$
      }
      return (Repository[]) l.toArray(new Repository[l.size()]);
   }

   public String getFQID()
   {
      return m_sFQID;
   }

   public String getName()
   {
      return m_sName;
   }

   /** FOUNDATION, CUSTOM or PROJECT. */
   public String getType()
   {
      return m_sType;
   }
}
