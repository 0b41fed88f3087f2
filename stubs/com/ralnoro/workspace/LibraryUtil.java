// Stand-in for the host framework: finding a table's library and the LIBNAME code that assigns it.
package com.ralnoro.workspace;

import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;

public class LibraryUtil
{
   /** The first SASLibrary among a table's packages. */
   public static SASLibrary findLibraryForTable(AssociationList tablePackages) throws MdException, RemoteException
   {
      if (tablePackages == null)
         return null;
      for (int i = 0; i < tablePackages.size(); i++)
         if (tablePackages.get(i) instanceof SASLibrary)
            return (SASLibrary) tablePackages.get(i);
      return null;
   }

   public static SASLibrary getLibrary(DataTable table, ServerContext server) throws MdException, RemoteException
   {
      return table == null ? null : findLibraryForTable(table.mdList("TablePackages"));
   }

   /** The library seen from the server; one library serves every server here. */
   public static SASLibrary getClientLibrary(SASLibrary library, ServerContext server) throws MdException, RemoteException
   {
      return library;
   }

   /** The first server the library is deployed on, else the current server. */
   public static ServerContext getServer(SASLibrary library, ServerContext currentServer) throws MdException, RemoteException
   {
      List servers = library == null ? null : library.mdList("DeployedComponents");
      if (servers != null)
         for (int i = 0; i < servers.size(); i++)
            if (servers.get(i) instanceof ServerContext)
               return (ServerContext) servers.get(i);
      return currentServer;
   }

   /** The library's folder: the first of its directories, else the system property wadmin.library.<libref>. */
   static String getPath(SASLibrary library) throws MdException, RemoteException
   {
      List dirs = library.mdList("UsingPackages");
      for (int i = 0; i < dirs.size(); i++)
      {
         String s = ((CMetadata) dirs.get(i)).mdGet("DirectoryName", String.class);
         if (s != null && s.length() > 0)
            return s;
      }
      return System.getProperty("wadmin.library." + library.getLibref());
   }

   public static String getConnectionOptions(SASLibrary library) throws MdException, RemoteException
   {
      return new OptionsPropertyHandler(library).getOptionsString();
   }

   public static String getLibraryProperty(SASLibrary library, String name) throws MdException, RemoteException
   {
      return new OptionsPropertyHandler(library).getSpecificOptionValue(name);
   }

   /** The LIBNAME statement of the library under the given libref. */
   public static String getAccessPath(SASLibrary library, String libref, boolean withOptions, boolean preassigned, boolean clear) throws MdException, RemoteException
   {
      if (library == null)
         return "";
      StringBuffer sb = new StringBuffer("libname ").append(libref);
      if (clear)
         return sb.append(" clear;\n").toString();
      String engine = library.mdGet("Engine", String.class);
      if (engine != null && engine.length() > 0 && !"BASE".equalsIgnoreCase(engine))
         sb.append(' ').append(engine);
      String path = getPath(library);
      if (path != null)
         sb.append(" \"").append(path.replace("\"", "\"\"")).append('"');
      if (withOptions)
      {
         String options = getConnectionOptions(library);
         if (options.length() > 0)
            sb.append(' ').append(options);
      }
      return sb.append(";\n").toString();
   }

   public static String accessPath(SASLibrary library, ServerContext server) throws MdException, RemoteException
   {
      return library == null ? "" : getAccessPath(library, library.mdGet("Libref", String.class), true, false, false);
   }

   /** Assigns the library on the server (the given one, else the default one) and returns that server. */
   public static WsAppServer interactiveAccessPath(SASLibrary library, WsAppServer appServer) throws MdException, RemoteException
   {
      return interactiveAccessPath(library, appServer, null);
   }

   public static WsAppServer interactiveAccessPath(SASLibrary library, WsAppServer appServer, String code) throws MdException, RemoteException
   {
      WsAppServer server = appServer != null ? appServer : WsAppServer.createDefaultAppServer();
      if (server == null)
         return null;
      server.assignLibref(library);
      if (code != null && code.length() > 0)
         server.submitSASCode(code);
      return server;
   }

   public static String getXMLProductName(SASLibrary library)
   {
      String engine = library == null ? null : library.mdGet("Engine", String.class);
      return engine == null ? "" : engine.toUpperCase();
   }

   public static String getXMLV2ProductName(SASLibrary library)
   {
      return getXMLProductName(library);
   }

   /** True when the library's connection asks for the user's own credentials ("PromptForCredentials" option). */
   public static boolean requiresPromptForCrendentials(SASLibrary library) throws MdException, RemoteException
   {
      OptionsPropertyHandler oph = new OptionsPropertyHandler(library);
      return oph.stringToBoolean(oph.getSpecificOptionValue("PromptForCredentials"), false);
   }

   /** The credentials the user gave, by library id, until clearPromptedCredentials. */
   private static final java.util.Map s_mapCredentials = new java.util.HashMap();

   public static synchronized void clearPromptedCredentials()
   {
      s_mapCredentials.clear();
   }

   /** Asks the user, once until cleared, for the library's user name and password; null when cancelled. */
   public static synchronized PasswordAuthentication getPromptedCredentialsLibraryUserPass(SASLibrary library) throws MdException, RemoteException
   {
      PasswordAuthentication cached = (PasswordAuthentication) s_mapCredentials.get(library.getFQID());
      if (cached != null)
         return cached;
      javax.swing.JTextField user = new javax.swing.JTextField(Workspace.getWorkspace().getUsername(), 20);
      javax.swing.JPasswordField pass = new javax.swing.JPasswordField(20);
      int option = MessageUtil.displayMessage(new Object[] {"User:", user, "Password:", pass}, library.getName(),
            javax.swing.JOptionPane.QUESTION_MESSAGE, javax.swing.JOptionPane.OK_CANCEL_OPTION);
      if (option != javax.swing.JOptionPane.OK_OPTION)
         return null;
      PasswordAuthentication pw = new PasswordAuthentication(user.getText(), pass.getPassword());
      s_mapCredentials.put(library.getFQID(), pw);
      return pw;
   }
}
