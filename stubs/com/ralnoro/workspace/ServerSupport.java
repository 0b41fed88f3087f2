// Stand-in for the host framework: the code that signs on to a remote server and submits to it, with the cache of servers already signed on to.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;

public class ServerSupport
{
   private static ArrayList s_signonCache = new ArrayList();

   private final ServerContext m_server;
   private final ServerContext m_localServer;

   public ServerSupport(ServerContext server)
   {
      this(server, null);
   }

   /** The server the code is submitted to, and the one the code runs on now. */
   public ServerSupport(ServerContext server, ServerContext localServer)
   {
      m_server = server;
      m_localServer = localServer;
   }

   public static ArrayList getSignonCache()
   {
      return s_signonCache;
   }

   public static void setSignonCache(ArrayList cache)
   {
      s_signonCache = cache == null ? new ArrayList() : cache;
   }

   /** Starts a new, empty cache; a list got earlier stays as it was. */
   public static void clearSignonCache()
   {
      s_signonCache = new ArrayList();
   }

   private static String id(ServerContext server) throws MdException, RemoteException
   {
      return server == null ? null : server.getFQID() != null ? server.getFQID() : server.getName();
   }

   public boolean checkLocal() throws MdException, RemoteException
   {
      return checkLocal(m_localServer);
   }

   /** True when the code runs on the server itself, so that no remote submit is needed. */
   public boolean checkLocal(ServerContext current) throws MdException, RemoteException
   {
      return m_server == null || m_server == current || (current != null && id(m_server) != null && id(m_server).equals(id(current)));
   }

   /** The session name of the server: its name made into a SAS name. */
   public String getHostName() throws MdException, RemoteException
   {
      String name = m_server == null || m_server.getName() == null ? "remote" : m_server.getName();
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < name.length() && sb.length() < 32; i++)
      {
         char c = name.charAt(i);
         sb.append(Character.isLetterOrDigit(c) && c < 128 ? c : '_');
      }
      if (sb.length() == 0 || Character.isDigit(sb.charAt(0)))
         sb.insert(0, '_');
      return sb.toString();
   }

   /** The sign-on code, once per server while the cache holds it. */
   public StringBuffer access() throws MdException, RemoteException
   {
      StringBuffer sb = new StringBuffer();
      String host = getHostName();
      if (!s_signonCache.contains(host))
      {
         s_signonCache.add(host);
         sb.append("options comamid = tcp;\n").append("%let ").append(host).append(" = ").append(host).append(";\n");
         sb.append("signon ").append(host).append(";\n");
      }
      return sb;
   }

   public StringBuffer startSubmit() throws MdException, RemoteException
   {
      return startSubmit(null);
   }

   public StringBuffer startSubmit(String options) throws MdException, RemoteException
   {
      return new StringBuffer("rsubmit ").append(getHostName()).append(options == null || options.length() == 0 ? "" : " " + options).append(";\n");
   }

   public StringBuffer endSubmit()
   {
      return new StringBuffer("endrsubmit;\n");
   }

   public String doReturnCodeSetup() throws MdException, RemoteException
   {
      return new SASCodeGeneration().getReturnCodeSetup();
   }
}
