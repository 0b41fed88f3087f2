package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.expression.UserDefinedFunction;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The data of the import of user defined functions: the category (container) of the expression
 * builder that the functions go into, and the library whose function sets are imported.  The
 * function sets of a library are read on the default application server from the library's
 * FUNCTIONSETS table, one row a function with its set's name and type (SETNAME, SETTYPE,
 * FUNCTIONNAME); the sets of type NATIVE are the database's own.  Imported functions are added to
 * the user defined functions file that the expression builder reads.
 */
public class UserDefinedFunctionsModel
   {
   private static final WAdminResource bundle = WAdminResource.getBundle(UserDefinedFunctionsModel.class);
   private static final String FUNCTION_SETS_TABLE = "FUNCTIONSETS"; //$NON-NLS-1$
   private static final String NATIVE_TYPE = "NATIVE"; //$NON-NLS-1$

   private String m_sContainer;
   private ILibrary m_oLibrary;
   private String m_sLibref;
   private IModel m_model;
   private WsAppServer m_server;
   private int m_nImported;
   private StringBuffer m_sbLog = new StringBuffer();

   public String getContainer()
      {
      return m_sContainer;
      }

   public void setContainer(String sContainer)
      {
      m_sContainer = sContainer;
      }

   public ILibrary getLibrary()
      {
      return m_oLibrary;
      }

   /**
    * Loads the library from metadata and assigns it on the default application server; null clears
    * it.
    */
   public void setLibrary(SimpleObject lib) throws MdException, RemoteException
      {
      // Everything of the previous library is dropped first, so a failure below leaves no library
      // rather than the old one.
      m_oLibrary = null;
      m_sLibref = null;
      if (m_model != null)
         m_model.dispose();
      m_model = null;
      if (lib == null)
         return;
      // This model holds the objects acquired for the library and is disposed when the library
      // changes.
      m_model = new BaseModel();
      OMRAdapter omr = new OMRAdapter(m_model, Workspace.getMdFactory(), "UserDefinedFunctionsModel.setLibrary"); //$NON-NLS-1$
      SASLibrary mdoLibrary;
      try
         {
         mdoLibrary = (SASLibrary)omr.acquireOMRObject(lib.getID(), "SASLibrary"); //$NON-NLS-1$
         m_oLibrary = (ILibrary)omr.acquireObjectUsingTemplate(mdoLibrary);
         }
      finally
         {
         // The adapter is disposed whether or not acquiring the library succeeded.
         omr.dispose();
         }
      // One server is created on first use and kept across libraries; each library is assigned on
      // it so its libref can qualify tables in SQL.
      if (m_server == null)
         m_server = WsAppServer.createDefaultAppServer();
      m_server.assignLibref(mdoLibrary);
      // readFunctionSets qualifies the FUNCTIONSETS table with this libref.
      m_sLibref = mdoLibrary.getLibref();
      }

   /**
    * The types of function set the library holds, in the order first found: the native sets when
    * its database has them, then the other types of its function sets table.
    */
   public List getFunctionSetTypes()
      {
      ArrayList types = new ArrayList();
      if (m_oLibrary == null)
         return types;
      // The native sets are offered under the panel's label, not as a type, and
      // previewFunctionSets selects them by bNative.
      if (m_oLibrary.getDBMSType().isNativeFunctionSetsSupported())
         types.add(getNativeLabel());
      if (m_oLibrary.getDBMSType().isModelManagerFunctionSetsSupported())
         {
         // A failed read has already been shown to the user and gives no rows, so only the native
         // label can remain.
         List rows = readFunctionSets();
         for (int i = 0; i < rows.size(); i++)
            {
            // Column 1 is SETTYPE. Rows of type NATIVE, in any case, are left out here because the
            // label above already stands for them. Other types are kept once each, compared with
            // case.
            String sType = ((String[])rows.get(i))[1];
            if (!NATIVE_TYPE.equalsIgnoreCase(sType) && !types.contains(sType))
               types.add(sType);
            }
         }
      return types;
      }

   /**
    * The functions (UserDefinedFunction) of the library's sets of the types given, and of its
    * native sets when bNative is true.
    */
   public List previewFunctionSets(boolean bNative, List types)
      {
      List functions = new ArrayList();
      if (m_oLibrary == null)
         return functions;
      List rows = readFunctionSets();
      for (int i = 0; i < rows.size(); i++)
         {
         String[] row = (String[])rows.get(i);
         boolean bRowNative = NATIVE_TYPE.equalsIgnoreCase(row[1]);
         // A null types list selects no non-native sets. A function in two selected sets is listed
         // twice; the display name is "FUNCTIONNAME (SETNAME)", e.g. "F1 (SET_A)".
         if ((bRowNative && bNative) || (!bRowNative && types != null && types.contains(row[1])))
            functions.add(new UserDefinedFunction(row[2], row[2] + " (" + row[0] + ")")); //$NON-NLS-1$ //$NON-NLS-2$
         }
      return functions;
      }

   /**
    * Adds the functions that previewFunctionSets lists to the container's category of the user
    * defined functions file; a function the category already has is not added twice.
    */
   public void importFunctionSets(boolean bNative, List types)
      {
      // The count is reset for each import, but the log keeps growing until showSASLog clears it.
      m_nImported = 0;
      List functions = previewFunctionSets(bNative, types);
      File file = getFunctionsFile();
      try
         {
         Document doc;
         // An existing file is appended to; a new one starts with a Functions root element.
         if (file.exists())
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
         else
            {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("Functions")); //$NON-NLS-1$
            }
         Element category = null;
         NodeList categories = doc.getElementsByTagName("Category"); //$NON-NLS-1$
         // The first Category with the container's name anywhere in the document is used. A null
         // container throws here and is reported by the catch below.
         for (int i = 0; i < categories.getLength() && category == null; i++)
            if (m_sContainer.equals(((Element)categories.item(i)).getAttribute("Name"))) //$NON-NLS-1$
               category = (Element)categories.item(i);
         if (category == null)
            {
            category = doc.createElement("Category"); //$NON-NLS-1$
            category.setAttribute("Name", m_sContainer); //$NON-NLS-1$
            doc.getDocumentElement().appendChild(category);
            }
         // Names are checked only within this category. Each added name joins the list, so a
         // function listed by two sets is written once.
         List existing = new ArrayList();
         NodeList funcs = category.getElementsByTagName("Function"); //$NON-NLS-1$
         for (int i = 0; i < funcs.getLength(); i++)
            existing.add(((Element)funcs.item(i)).getAttribute("Name")); //$NON-NLS-1$
         for (int i = 0; i < functions.size(); i++)
            {
            UserDefinedFunction func = (UserDefinedFunction)functions.get(i);
            if (existing.contains(func.getName()))
               continue;
            Element el = doc.createElement("Function"); //$NON-NLS-1$
            el.setAttribute("Name", func.getName()); //$NON-NLS-1$
            el.setAttribute("DisplayName", func.getDisplayName()); //$NON-NLS-1$
            category.appendChild(el);
            existing.add(func.getName());
            m_nImported++;
            m_sbLog.append(bundle.formatString("UserDefinedFunctionsModel.Imported.txt", func.getName(), m_sContainer)).append('\n'); //$NON-NLS-1$
            }
         // The file may be the first one in its folder, so the folders are created before writing.
         if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
         Transformer t = TransformerFactory.newInstance().newTransformer();
         t.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
         t.transform(new DOMSource(doc), new StreamResult(file));
         }
      catch (Exception ex)
         {
         m_sbLog.append(bundle.formatString("UserDefinedFunctionsModel.WriteError.txt", file.getPath(), ex.getLocalizedMessage())).append('\n'); //$NON-NLS-1$
         Workspace.getDefaultLogger().error("Writing " + file.getPath(), ex); //$NON-NLS-1$
         }
      }

   public int getNumberOfUDFsImported()
      {
      return m_nImported;
      }

   /** Shows the message with the log of the server's work for the import. */
   public void showSASLog(String sMessage)
      {
      StringBuffer sbLog = new StringBuffer();
      // The server's log comes first, then this model's log, which is cleared once shown.
      if (m_server != null)
         sbLog.append(m_server.getLogBuffer());
      sbLog.append(m_sbLog);
      MessageUtil.displayDetailsMessage(sMessage, JOptionPane.INFORMATION_MESSAGE, sbLog.toString());
      m_sbLog.setLength(0);
      }

   /** The rows of the library's function sets table: set name, set type and function name. */
   private List readFunctionSets()
      {
      List rows = new ArrayList();
      // The table is qualified with the libref from setLibrary; callers check the library first,
      // so the server is set whenever this runs.
      String sSQL = "select SETNAME, SETTYPE, FUNCTIONNAME from " + m_sLibref + "." + FUNCTION_SETS_TABLE; //$NON-NLS-1$ //$NON-NLS-2$
      m_sbLog.append(sSQL).append('\n');
      try
         {
         // On an error the rows read so far are returned, possibly none, after the message is
         // shown.
         MVAResultSet rs = m_server.submitSQLStatement(sSQL);
         while (rs.next())
            rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
         }
      catch (WsAppServerCodeException ex)
         {
         m_sbLog.append(ex.getLocalizedMessage()).append('\n');
         MessageUtil.displayDetailsMessage(bundle.getString("UserDefinedFunctionsModel.ReadError.txt"), //$NON-NLS-1$
            JOptionPane.ERROR_MESSAGE, ex.getLocalizedMessage());
         }
      catch (SQLException ex)
         {
         m_sbLog.append(ex.getLocalizedMessage()).append('\n');
         MessageUtil.displayDetailsMessage(bundle.getString("UserDefinedFunctionsModel.ReadError.txt"), //$NON-NLS-1$
            JOptionPane.ERROR_MESSAGE, ex.getLocalizedMessage());
         }
      return rows;
      }

   /** The label the panel shows for the native function sets. */
   private String getNativeLabel()
      {
      // The label comes from the panel's bundle so it matches the text the panel shows.
      return WAdminResource.getBundle(ImportUserDefinedFunctionsPanel.class).getString("ImportUserDefinedFunctionsPanel.FunctionSets.Native.txt"); //$NON-NLS-1$
      }

   /** The user defined functions file, where the panel reads it. */
   private File getFunctionsFile()
      {
      // The system property overrides the default path in the application data folder.
      String sPath = System.getProperty("UserDefinedFunctionsPath"); //$NON-NLS-1$
      if (sPath == null)
         sPath = Workspace.getAppDataFilePath("UserDefinedFunctions.xml"); //$NON-NLS-1$
      return new File(sPath);
      }
   }
