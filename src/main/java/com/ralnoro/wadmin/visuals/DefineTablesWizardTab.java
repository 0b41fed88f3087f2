package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.LogListHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.ForeignKey;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.KeyAssociation;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.metadata.remote.UniqueKey;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRColumn;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.workspace.AbstractDesigner;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.OptionsPropertyHandler;
import com.ralnoro.workspace.PhysicalTableUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDescriptionWizardTab;
import com.ralnoro.workspace.WsMessagesPropertyTab;
import com.ralnoro.workspace.WsRepositoryUtil;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.PasswordAuthentication;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This wizard tab lets users select the tables they wish to register.
 *
 */
public class DefineTablesWizardTab extends WsDescriptionWizardTab
{
   private static WAdminResource bundle =
      WAdminResource.getBundle(DefineTablesWizardTab.class);

   protected static String HELP_PRODUCT;
   protected static String DBMSVIEW = "VIEW";

   protected String m_memLabel;
   protected String m_memType;
   protected String m_DBMSMemType;
   private String m_strEngine;
   protected String m_strCompress;
   protected String m_strEncrypt;
   protected String productName;
   protected String sqlString;
   protected String strLibRef;
   protected String tableTrimName;
   protected String strID;
   protected String strConnectionOptions;
   protected String strSchema;
   protected StringBuffer sqlSBuffer;
   protected StringBuffer sqlSBuffer2;
   protected LogListHolder m_logLinesHolder;
   protected TablePanel m_appPanel;
   protected WsAppServer myAppServer;
   private WsMessagesPropertyTab msgWindow;
   protected WAWizardDialog myParent;
   protected boolean m_DB2MVS;
   protected boolean m_AppServerException;
   protected boolean m_nonSASerror;
   protected boolean hasColumns;
   protected boolean [] aHasColumns;
   protected boolean m_PrimaryKeyError;
   protected boolean m_ForeignKeyError;
   protected boolean m_ColumnsError;
   protected boolean m_IndexError;
   protected boolean fDone;
   protected boolean bUserCanceled;
   protected boolean bSafeToQuit;
   protected boolean m_bFirstTime;
   protected int iNumTablesSelected;
   protected MdObjectStore store;
   protected PhysicalTable newTable;
   protected ArrayList newColumnNames;
   protected ArrayList newTables;
   protected ArrayList newTablesNames;
   protected Object[] tableList;
   protected ArrayList newlyCreatedTableNames;
   private List<String> errorTables;
   protected WATextField m_txtLocation;
   protected Tree m_selectedTree;
   protected PathUrl m_pathUrl;

   /**
    * Creates a new DefineTablesWizardTab object.
    */
   public DefineTablesWizardTab()
   {
       String sDescription =
           bundle.getString("DefineTablesWizardTab.Description.txt");
       setDescription(sDescription);       

       init();
   }

   /**
    * Initializes the variables needed to run the wizard.
    */
   public void init()
   {
      HELP_PRODUCT = "HelpProduct";
      m_strEngine = "BASE";
      productName = "";
      m_DB2MVS = false;
      m_AppServerException = false;
      m_nonSASerror = false;
      m_ColumnsError = false;
      bUserCanceled = false;
      m_bFirstTime = true;

      m_appPanel = new TablePanel(true);
      msgWindow = WsMessagesPropertyTab.getInstance();
     
      setHelpProduct(AbstractDesigner.DEFAULT_HELP_PRODUCT);
      setHelpTopic("select_tables_win");
      
      setLayout(new GridBagLayout());
      add(m_appPanel, new GridBagConstraints(0,0,3,3,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
      
      JPanel locPanel = createFolderSelectionPanel();
	  add(locPanel, new GridBagConstraints(0,4,3,1,0.0,0.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,0,0), 0, 0));
   }

   /**
    * Creates and returns the JPanel containing the Location label, Text Field, and Button
    * @return JPanel - the panel contains location information.
    */
   protected JPanel createFolderSelectionPanel () {
	   
       m_txtLocation = new WATextField();   
	   m_txtLocation.setBehavior(WATextField.BEHAVIOR_NORMAL);
       m_txtLocation.setEditable(false);
       m_txtLocation.setMaxCharacters(256);       
       m_txtLocation.setToolTipText(bundle.getString("DefineTablesWizardTab.FolderLocation.Label.ToolTip.txt"));

       JLabel lbLocation =
           WsUIUtilities.createLabelForComponent(m_txtLocation,
               bundle.getString("DefineTablesWizardTab.FolderLocation.Label.txt"));

       JButton btnLocation = WsUIUtilities.createTextButton(
    		   new cSelectLocationAction());
       
       JPanel locPanel = new JPanel();
       BorderLayout locLayout = new BorderLayout();
       locPanel.setLayout(locLayout);
       
       locPanel.add(lbLocation, BorderLayout.WEST);
       locPanel.add(m_txtLocation,  BorderLayout.CENTER);
       locPanel.add(btnLocation, BorderLayout.EAST);       
       locLayout.setHgap(5);       
       
       return locPanel;
   }

   /*
    * Retrieves the folder used to initialize the folder label. The current folder obtained
    * from the location string is cached so it can be reused when bringing up the folder chooser.
    */
   /**
    * This method is called to initialize the Location information.
    */
   public void initializeFolderLocation() {
	   // Must run after the tab is placed in the dialog, since the parent comes from the top-level
	   // ancestor.
	   myParent = (WAWizardDialog) this.getTopLevelAncestor();
	 
	// Get the Group (Folder) for the new Library!
       Tree tree = (Tree) myParent.getWizardData("GROUP");

       try {
		if (tree == null)
		{
		   // default folder path
		   store = (MdObjectStore) myParent.getWizardData("OBJECTSTORE");
		   if (store != null)
		   {
		       tree = WsMetadataUtil.getDefaultFolder(store);
		   }
		}
       } catch (MdException ex) {
           MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
       } catch (ServiceException se) {
           MessageUtil.displayServiceExceptionMessage(se);
       } catch (RemoteException ex) {
           Workspace.handleRemoteException(ex);
       }
	   // If no folder is found, m_pathUrl stays null, and the Select-folder action then opens
	   // without an initial path.
	   if (tree != null)
	   {
	       String sPath = getPathFromTree(tree);
	       m_txtLocation.setText(sPath);
	       m_selectedTree = tree;
	   }
   }
   
   /**
    * The action class for the "Select folder" button.
    */
   protected class cSelectLocationAction extends WsAbstractAction
   {
       private static final long serialVersionUID = 1L;

       /**
        * Creates a new cSelectLocationAction object.
        */
       public cSelectLocationAction()
       {
           super(bundle, "DefineTablesWizardTab.SelectFolder", KeyEvent.VK_UNDEFINED);
       }

       /*
        * Calls the promptForFolder method with the m_pathUrl parameter and based on the Root object returned,
        * it updates the folder location. If the response is null, the method just returns.
        */
       public void actionPerformed(ActionEvent e) {
           // m_pathUrl is set by getPathFromTree; when no folder has been shown yet it is null
           // and no initial path is passed.
           String sInitialPath = (m_pathUrl != null) ? m_pathUrl.toString() : null;
           Root tree = WsMetadataUtil.promptForFolder(sInitialPath, false);
           if (tree == null) {
               return;
           }
           m_selectedTree = (Tree) tree;
           String sPath = getPathFromTree(m_selectedTree);
           m_txtLocation.setText(sPath);
       }
   }

   /**
    * Returns the display path of a folder. On failure it returns the plain path, or "" if even
    * that lookup failed. As a side effect m_pathUrl is replaced.
    */
   protected String getPathFromTree(Tree tree)
   {
       String sPath = "";
       try
       {
           ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
           ServerInterface transaction = server.newChild(true);

           // The plain path is computed first so something is returned even when the PathUrl
           // lookup fails.
           sPath = Workspace.getMdFactory().getOMIUtil().getObjectPath((MdObjectStore) tree.getObjectStore(), tree, false);
           String sPathWithType = Workspace.getMdFactory().getOMIUtil().getObjectPath((MdObjectStore) tree.getObjectStore(), tree, true);

           try
           {
               m_pathUrl = PathUrl.newPathUrlFromAbsolutePath(transaction, sPathWithType);
               sPath = m_pathUrl.getDisplayPath();
           }
           finally
           {
               // A child transaction is opened on each call and always destroyed here.
               transaction.destroy();
           }
       }
       catch (ServiceException se)
       {
           MessageUtil.displayServiceExceptionMessage(se);
       }
       catch (RemoteException re)
       {
           Workspace.handleRemoteException(re);
       }
       catch (MdException mde)
       {
           MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
       }

       return sPath;
   }

   /**
    * This method allows the user to save the user input and populate the list
    * of tables.
    *
    * @param bSaveToModel boolean indicating when the data is being saved or initialized.
    */
   public boolean doDataExchange(boolean bSaveToModel) throws MdException,
      RemoteException
   {
      if (!bSaveToModel)
      {
         handleRead();
         //this will make sure that this is only called the first time before user hits next
         if (m_bFirstTime)
         {
        	 initializeFolderLocation();
        	 m_bFirstTime = false;
         }
      }

      else
      {
         // Save Table information to model
         m_appPanel.doDataExchange(bSaveToModel);

         //Add progress indicator
         OpRequestUI myRequest =
            new OpRequestUI(bundle.getString("WriteMetadataProgressIndicator.Msg.Message.txt"));
         myRequest.setTitle(bundle.getString("WriteMetadataProgressIndicator.Msg.Title"));

         cRunnableMethod runMethod = new cRunnableMethod();
         
         // Registration runs through the progress request; the error flags and logs read below are
         // the ones it set.
         myRequest.execute(runMethod);

         // Two paths: without PROC METALIB a log is offered only when an error flag is set; with
         // it a summary is always shown.
         if (! Workspace.useProcMetalibChanges())
         {
           //Display the SAS Log for the Application Server errors
           if (m_AppServerException || m_nonSASerror || m_PrimaryKeyError ||
                m_ForeignKeyError || m_ColumnsError || m_IndexError)
           {
              String sMessage =
                 bundle.getString("DefineTablesWizardTab.Appserver.Error.txt");
              showSASLog(sMessage);
           }
         }
         else
         {
           showSASLog2();
         }

         Workspace.getDefaultLogger().debug("Error Log", getBufferFromLogLines().toString());
      
         //Call dispose on application server
         if (myAppServer != null)
         {
            try{
               Workspace.getDefaultLogger().debug(myAppServer.getLogBuffer());
            }
            catch (Exception ex){}
            // The server is disposed after each save, so the same wizard must supply a new one
            // before another registration.
            myAppServer.dispose();
         }
      }

      return true;
   }

   /**
    * Puts the log lines into a buffer for writing messages to the log.
    * 
    *
    * @return StringBuffer the messages buffer.
    */
   private StringBuffer getBufferFromLogLines()
   {
	   StringBuffer log= new StringBuffer();
	   if (m_logLinesHolder != null)
	   {
		   String[] lines = m_logLinesHolder.getLineArray();
		   
	       for (int i = 0; i < lines.length; i++)
	       {
	    	   log.append(lines[i]);
	       }
	   }

       return log;
   }
   
   /**
    * This method allows the user to validate the table data.
    * 
    *
    * @return boolean true if the user input is valid, false otherwise.
    */
   public boolean validateData()
   {

      // If the list is empty, display an error message
      if (m_appPanel.getSelectedList().length < 1)
      {
          MessageUtil.displayMessage(bundle.getString("TablePanel.SelectTable.Error.txt"),
                  JOptionPane.ERROR_MESSAGE);
          return false;
      }
      
      // The folder check comes after the table check, so an empty selection is reported first.
      if (m_selectedTree == null) {
    	  MessageUtil.displayMessage(bundle.getString("DefineTablesWizardTab.Error.NoFolder.txt"),
                  JOptionPane.ERROR_MESSAGE);
          return false;
      }

      //put the tree back on the wizard, data
      myParent = (WAWizardDialog) this.getTopLevelAncestor();
      // The chosen folder is written back to wizard data so the finish page and later steps use
      // it.
      myParent.addWizardData("GROUP", m_selectedTree);
      
      return true;
   }
   
   /**
    * This method performs the action of saving the user data and call to the
    * super class onNext.
    * 
    *
    * @param None.
    */
   public void onNext()
   {
      if (!validateData())
      {
         return;
      }

      try
      {
         // Save Table information to model
         m_appPanel.doDataExchange(true);
         super.onNext();
      }
      catch (Exception e)
      {
         msgWindow.addMessage(e.getMessage() + "\n");
         Workspace.getDefaultLogger().debug("Exception", e);
         // Errors here only mark the run as failed; the wizard does not move to the next page.
         m_nonSASerror = true;
      }
   }

   /**
    * Returns the Final Page Descrition based on the table seletions in the given tab.
    * 
    *
    * @return String the text of the final page description.
    */
   public String createFinishString()
   {
	  myParent = (WAWizardDialog) this.getTopLevelAncestor();  

      String temp = "";

      Tree groupTree = (Tree)myParent.getWizardData("GROUP");
      if(groupTree != null){
    	  temp += bundle.formatString(
    		         "DefineTablesWizardTab.finishinfo.txt", getPathFromTree(groupTree));
      }      
      temp += bundle.getString("DefineTablesWizardTab.coloninfo.txt") + "\n\n";
      tableList = m_appPanel.getTableList();
      // iNumTablesSelected is set here and is what registration later uses as the table count.
      iNumTablesSelected = tableList.length;

      for (int i = 0; i < iNumTablesSelected; i++)
      {
         // Names are joined with ", " and the last gets no separator. Example: "A", "B" gives "A,
         // B".
         if (i != iNumTablesSelected - 1)
         {
            temp = temp + ((String)tableList[i]).trim() + ", ";
         }

         else
         {
            temp = temp + ((String)tableList[i]).trim();
         }
      }

      return temp;
   }

   /**
    * This method removes trailing blanks from the input table name.
    * 
    *
    * @param strInName the input string name
    * @return String the trimmed name
    */
   protected String stripTableName(String strInName)
   {
      String strOutName = null;

      String temp2 = "";

      int j;
      // Walks from the end toward the start; j stops just past the last non-blank character.
      // Example: "SALES  " gives j = 5 and the result "SALES". An all-blank or empty input gives
      // "".
      for (j = strInName.length(); j > 0; j--)
      {
         temp2 = String.valueOf(strInName.charAt(j - 1));

         if (!temp2.equals(" "))
         {   
            break;
         }         
      }

      strOutName = strInName.substring(0, j);

      return strOutName;
   }

   /**
    * Populates the tab with table information.
    * 
    *
    */
   protected void handleRead()
   {
	  myParent = (WAWizardDialog) this.getTopLevelAncestor(); 
      myParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Clear existing entries
      DefaultListModel model = m_appPanel.getListModel();
      model.clear();

      // Retrieve table list from wizard data
      MVAResultSet mytablelist =
         (MVAResultSet)myParent.getWizardData("MVARESULT");
      String value = "";
      fDone = true;

      // Add list entries to tab data
      while (fDone)
      {
         try
         {
            // Reads the current row before advancing, so the result set must already be on its
            // first row when it is stored in the wizard data; an empty result set makes this read
            // fail.
            value = mytablelist.getString(1);
            model.addElement(value);
            fDone = mytablelist.next();
         }
         catch (SQLException e)
         {
            fDone = false;
            msgWindow.addMessage(e.getMessage() + "\n");
            Workspace.getDefaultLogger().debug("SQLException", e);
            m_nonSASerror = true;
            // On a read failure the wait cursor is not reset.
            return;
         }
      }

      try
      {
         m_appPanel.doDataExchange(false);
      }
      catch (MdException e)
      {
         msgWindow.addMessage(e.getMessage() + "\n");
         Workspace.getDefaultLogger().debug("MdException", e);
         m_nonSASerror = true;
         return;
      }catch (RemoteException re){
    	  Workspace.handleRemoteException(re);
      }

      myParent.setCursor(null);
   }

   /**
    * Sets the engine information for this tab. This is not a generic engine, but specific; such as
    * SQLSVR or UDB.
    * 
    *
    * @param strEngine the engine to use.
    */
   public void setEngine(String strEngine)
   {
      m_strEngine = strEngine;
   }

   /**
    * Exposes the contents of the existing log or returns null if new.
    * 
    *
    * @return LogListHolder the log interface.
    */
   public LogListHolder getLogLinesHolder()
   {
      return m_logLinesHolder;
   }

   /**
    * Clears the contents of the log and prepares it for use.
    * 
    *
    */
   protected void clearLog()
   {
      m_logLinesHolder =
         new LogListHolder(new String[0], new Integer[0]);
   }

   /**
    * Adds a log line to the log.
    * 
    *
    * @param line String - the log line.
    * @param type int    - LineType of the log line.
    * @param label  String - the message label.
    */
   protected void addLogLine(String line, int type, String label) {
       // Log type codes used in this file: 1 and 8 for notes, 4 blank, 6 error, 7 warning.
       addLogLine(line, new Integer(type), label);
   }
   
   /**
    * Adds a log line to the log.
    *
    * @param line String - the log line.
    * @param type Integer    - LineType of the log line.
    * @param label  String - the message label.
    */
   protected void addLogLine(String line, Integer type, String label)
   {
	   String[] lines = null;
	   LineType[] lineTypes = null;
	   
       if (m_logLinesHolder != null)
       {
           lines = m_logLinesHolder.getLineArray();
           lineTypes = m_logLinesHolder.getLineTypes();
       }

       // The holder is rebuilt on each call with copies of all earlier lines plus the new one, so
       // adding n lines costs time proportional to n squared.
       List lstLines = (lines != null) ? new ArrayList(Arrays.asList(lines)) : new ArrayList() ;
       List lstLineTypes = (lineTypes != null) ? new ArrayList(Arrays.asList(lineTypes)) : new ArrayList() ;
      
       if (label != null && label.length() > 0)
       {
    	   line = label + " " + line;
       }
       
       lstLines.add(line);
       lstLineTypes.add(type);

       String[] arrayLines = (String[]) lstLines.toArray(new String[lstLines.size()]);
       Integer[] arrayTypes = new Integer[lstLineTypes.size()];
       for (int i = 0; i < lstLineTypes.size(); i++){
    	   
    	   Object value = lstLineTypes.get(i);
    	   
    	   // Earlier entries come back from the holder as LineType; new ones are Integer, so both
    	   // forms are converted to Integer codes.
    	   if (value instanceof Integer) {
    		   arrayTypes[i] = (Integer)lstLineTypes.get(i);
    	   } else {
    		   arrayTypes[i] = new Integer(((LineType)lstLineTypes.get(i)).value());
    	   }
       }
       m_logLinesHolder = new LogListHolder(arrayLines, arrayTypes);
       
       msgWindow.addMessage(line);
   }

   /**
    * Adds a set of log lines to the log.
    * 
    *
    * @param logHolder LogListHolder - the logs.
    */
   protected void addLogLines(LogListHolder logHolder)
   {
			StringBuffer logBuffer = new StringBuffer();
	        LineType[] logTypes = logHolder.getLineTypes();
	    	String[] logLines = logHolder.getLineArray();
	       
	       
	       
	       // Lines are gathered into one buffer so the whole server log reaches the workspace
	       // logger as a single error entry.
	       for (int i = 0; i < logLines.length; i++)
	       {
	    	   logBuffer.append(logLines[i]).append("\n");
	       }
	       

	       for (int i = 0; i < logLines.length; i++)
	       {
	    	   addLogLine(logLines[i], new Integer(logTypes[i].value()), "");
	       }
	       
	       Workspace.getDefaultLogger().error(logBuffer.toString());
	   
  }

   /**
    * Adds the log line indicating that table registration is about to start.
    */
   protected void addTableStartRegistrationLogLine()
   {
       addLogLine(bundle.formatString("DefineTablesWizardTab.StartTableRegistration.txt",
           strLibRef + "." + tableTrimName), 1,  "NOTE:");
   }

   /**
    * Adds the log line indicating that table registration is about to end.
    */
   protected void addTableEndRegistrationLogLine()
   {
       addLogLine(bundle.formatString("DefineTablesWizardTab.EndTableRegistration.txt",
           strLibRef + "." + tableTrimName), 1,  "NOTE:");
   }

   /**
    * Adds a blank log line.
    */
   protected void addBlankLogLine()
   {   
	   addLogLine("", 4, "");
   }

 

   /**
    * Retrieves the member type, label, compression and encryption attributes of the current table.
    * 
    *
    */
   protected void getTableAttributes()
      throws SQLException, WsAppServerCodeException, WsAppServerFailException
   {
      m_memType = "";
      m_memLabel = "";
      m_strCompress = "NO";
      m_strEncrypt = "NO";

      sqlSBuffer = new StringBuffer();

      // Reads this table's attributes from dictionary.tables into work._memTypes. The library name
      // is upper-cased and the member name quoted with doubled quotes.
      sqlSBuffer.append("PROC SQL; ").append(
         "CREATE TABLE work._memTypes AS \n").append(
         "Select MEMTYPE, MEMLABEL, COMPRESS, ENCRYPT, DBMS_MEMTYPE " +
         "from dictionary.tables where libname=\"").append(
         strLibRef.toUpperCase()).append("\" and memname=\"").append(
         escapeQuotes(tableTrimName)).append("\" and MEMTYPE in (\"DATA\", \"VIEW\");")
                       .append("; quit;");
      myAppServer.submitSASCode(sqlSBuffer.toString());

      MVAResultSet mySelectedTable =
         myAppServer.getTable("WORK", "_memTypes",null,null,null);

      // When no row matches, the defaults above stay: empty type and label, compression and
      // encryption "NO", and m_DBMSMemType keeps the previous table's value.
      if (mySelectedTable.next())
      {
         m_memType = mySelectedTable.getString(1).trim();
         m_memLabel = mySelectedTable.getString(2).trim();
         m_strCompress = mySelectedTable.getString(3).trim();
         m_strEncrypt = mySelectedTable.getString(4).trim();
         m_DBMSMemType = mySelectedTable.getString(5).trim();
      }

      mySelectedTable.close();
   }

   public static UniqueKey getPrimaryKey(PhysicalTable physicalTable)
      throws MdException, RemoteException
   {
      AssociationList uniqueKeys = physicalTable.getUniqueKeys();

	  if (uniqueKeys != null)
	  {
		  for (int u = 0; u < uniqueKeys.size(); u++)
		  {
			  UniqueKey uniqueKey = (UniqueKey)uniqueKeys.get(u);
			  int isPrimary = uniqueKey.getIsPrimary();

			  if (isPrimary == 1)
			  {
				  return uniqueKey;
			  }
		  }
	  }

      return null;
   }

   /**
    * This method returns the column within the passed physical table that has a
    * name the same as String columnName.
    * 
    *
    * @param physicalTable PhysicalTable the table to search.
    * @param columnName String the name of the column to find.
    * @return Column the found column or null if not found
    */
   public static Column getColumn(PhysicalTable physicalTable,
      String columnName) throws MdException, RemoteException
   {
      AssociationList columns = physicalTable.getColumns();
	  if (columns != null)
	  { 
		  for (int c = 0; c < columns.size(); c++)
		  {
			   Column column = (Column)columns.get(c);

			   if (column.getName().equals(columnName))
			   {	   
				  return column;
			   }	
		  }
	  }

      return null;
   }

   /**
    * Registers the selected tables by reading their definitions from the SAS dictionary tables.
    */
   public void registerTables()
   {
      clearLog();
      bSafeToQuit = false;

      try
      {
         // Get list of tables selected by the user.
         tableList = m_appPanel.getTableList();

         // Tab-specific code
         myParent = (WAWizardDialog) this.getTopLevelAncestor();          
         strLibRef = (String)myParent.getWizardData("RIOLIBREF");
         myAppServer = (WsAppServer)myParent.getWizardData("AppServer");
         SASLibrary myLibrary = (SASLibrary) myParent.getWizardData("SELECTEDLIBRARY");
         RelationalSchema mySchema = (RelationalSchema) myParent.getWizardData("SCHEMA");

         if (mySchema instanceof DatabaseSchema)
         {
            strConnectionOptions =
               LibraryUtil.getConnectionOptions(myLibrary);
            strSchema = ((DatabaseSchema) mySchema).getSchemaName();
         }

         int iIsDBMSLibrary = myLibrary.getIsDBMSLibname();
         strID = new String();

         
         if(m_selectedTree != null) {
        	 if(Workspace.getWorkspace().isChangeManagementOn()) {
        		 CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
        		 // Characters 9 through 16 of the default repository FQID give the 8-character
        		 // repository ID used when creating objects.
        		 strID = repos.getFQID().substring(9, 17);
        	 }
        	 else
        		 strID = m_selectedTree.getRepositoryID();        	 
         }
         else {
        	 CMetadata repos = (CMetadata) myParent.getWizardData("REPOSITORY");
             strID = repos.getFQID().substring(9, 17);
         }
         
         store = (MdObjectStore) myParent.getWizardData("OBJECTSTORE");
         newTables = new ArrayList();
         newTablesNames = new ArrayList();

         productName = (String)myParent.getWizardData("ENGINETYPE");
         if (productName == null)
         {
            //database backup/restore engines will not return the engine type so we set it from
            //the engine that was set by initialize
            productName = m_strEngine;
         }
         
			// For information maps, check the library definition, get the path for
			// the maps of that library, and get all the maps in that folder. That list
			// is checked below for each table, and if no map is found, the table is
			// not registered.
			List infoMapsInFolder = new Vector(1); // collection of all the maps found in the folder
			// For information-map libraries, the maps found in the MAPPATH folder are collected
			// first; each table is registered only if a map with exactly the same name is found.
			if (productName.equalsIgnoreCase("SASIOIME"))
			{	
				String strMappath = null; 
				try
				{
				   List propertyList = myLibrary.getProperties();
				   for (int propIndex = 0; propIndex < propertyList.size(); propIndex++)
				   {
				      Property property = (Property)propertyList.get(propIndex);

				      if (property.getPropertyName().trim().equalsIgnoreCase("MAPPATH"))
				      {
				         //Need to strip of quotes to use in OMR call.
				         strMappath = property.getDefaultValue().replace("\"", "");
				         break;
				      }			 
				   }
				   
				   if (strMappath != null) {
				       //Create a PathUrl from our absolute datalibref path
				       Tree tree = null;
				        ServerInterface authServer = Workspace.getWorkspace().getUserContext().getAuthServer();
				        ServerInterface transaction = authServer.newChild(true);
				        // The "(Folder)" suffix makes the path a typed absolute path for PathUrl.
				        String sPathWithType = strMappath + "(Folder)";
				        PathUrl pathUrl = PathUrl.newPathUrlFromAbsolutePath(transaction, sPathWithType);

				        // Find a repository entity with this pathUrl
				        MetadataInterface metadataObject = 
				           Workspace.getWorkspace().getInformationService().getObjectByPath(
				                   Workspace.getWorkspace().getUserContext(), pathUrl);

				        if (metadataObject != null) {

				           tree = (Tree) metadataObject.getRepositoryEntity();
				        } 
				        
				        if (tree != null) {
				        	
				        	List membersInFolder = tree.getMembers(true);
				        	
				        	for (int index=0; index < membersInFolder.size(); index++) {
				        		
				        		Object obj = membersInFolder.get(index);
				        		
				        		if (obj instanceof Transformation) {
				        			
				        			Transformation trans = (Transformation)obj;
				        			// Only transformations whose public type starts with
				        			// "InformationMap" count as maps.
				        			if (trans.getPublicType().startsWith("InformationMap")) {
				        				infoMapsInFolder.add(trans);
				        			}
				        		}
				        	}
				        } else {
				        	
				        	Workspace.getDefaultLogger().debug("InformationMap folder (Tree) not found.");
				        }
				   } else {
					   Workspace.getDefaultLogger().debug("Required library property MAPPATH not found.");
				   }				
				}
				 catch (RemoteException re) {
					 
				     Workspace.getDefaultLogger().error(re.getLocalizedMessage());
		         } catch (MdException mde) {
						
				   Workspace.getDefaultLogger().error(mde.getLocalizedMessage());
				} catch (ServiceException se) {
			           MessageUtil.displayServiceExceptionMessage(se);
			    }		
			}	
			
         // Sized from iNumTablesSelected, the count set when the finish page was built.
         aHasColumns = new boolean[iNumTablesSelected];

         // Loop through all selected tables and populate the MetaLibrary with data.
         for (int i = 0; i < iNumTablesSelected; i++)
         {
            try{
				// Eliminate blanks from the table name                        
            tableTrimName = ((String)tableList[i]).trim();

            
            addLogLine(bundle.formatString(
                "DefineTablesWizardTab.StartTableRegistration.txt",
                strLibRef + "." + tableTrimName), 8, "NOTE:");

            
            // A duplicate name in the target folder is logged and skipped; no metadata object is
            // created for it.
            if (!WsMetadataNameUtil.isNameUniqueInFolder(tableTrimName,m_selectedTree,"Table"))
            {
               m_nonSASerror = true;
               String msg = bundle.formatString(
               "DefineTablesWizardTab.DuplicateTableName.txt", tableTrimName);
               Workspace.getDefaultLogger().debug(msg);
               addLogLine(msg, 6, "ERROR:");
               addTableEndRegistrationLogLine();
            }
            else
            {
               // Create a PhysicalTable metadata object.
               newTable = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(
                           store, tableTrimName, "PhysicalTable", strID);

               newTable.setPublicType("Table");
               newTable.setUsageVersion(OMRPhysicalTable.CURRENT_VERSION.encode());
          
               //set createdby and modifiedby properties
               WsMetadataUtil.updateModifiedByFor(newTable);
               
               newTables.add(newTable);
               newTablesNames.add(tableTrimName);
               
				if (productName.equalsIgnoreCase("SASIOIME")) // info maps
				{
					
					Transformation mapMatch = null;
					for (int count = 0; count < infoMapsInFolder.size(); count++) {
						
						Transformation map = (Transformation)infoMapsInFolder.get(count);
						if (map.getName().equals(tableTrimName)) {
							
							mapMatch = map;
							break;
						}
					}
					if (mapMatch == null) {
						
						// The object is taken out of the lists and the store so no orphan table is
						// saved or seen by the foreign-key pass.
						newTables.remove(newTable);
						newTablesNames.remove(tableTrimName);
						store.removeObjectFromStore(newTable, null);
						m_nonSASerror = true;

						String msg = bundle.formatString(
								"DefineTablesWizardTab.IMLE.NoInfoMapFound.Error.fmt.txt",
								strLibRef + "." + tableTrimName);
						Workspace.getDefaultLogger().error(msg);
						addLogLine(msg, 6, "ERROR:");
						addTableEndRegistrationLogLine();
						continue; // to avoid the rest of the processing
					} 
					else 
					{
						newTable.getTargetTransformations().add(mapMatch);
					    Workspace.getDefaultLogger().debug("Associated InformationMap <" + mapMatch.getName() + "; " + mapMatch.getFQID() + "> with new table <" + tableTrimName + "; " + newTable.getFQID() + ">");
					}
				}		

               // Association to the appropriate PhysicalServer or DatabaseServer
               // needs to be added here.  Is there a generic way to get the node
               // type from the library type as is done in the consultant tab?
               // This information does not appear to be captured in the
               // DatabaseSchema object which is also the LibraryPackage object.
               // Make sure we have or are using the appropriate engine types.
               myParent.setMasterObject(newTable);

               // Handle both DB2OS390 and DB2 Engine.
               if (m_strEngine.startsWith("DB2"))
               {
                  // m_strEngine is rewritten to the generic DB2 or ODBC name on the first table;
                  // the z/OS flag must be captured before that rewrite, because later tables no
                  // longer see the "DB2OS" prefix.
                  if (m_strEngine.startsWith("DB2OS"))
                  {
                     m_DB2MVS = true;
                  }

                  m_strEngine = "DB2";
               }

               else if (m_strEngine.startsWith("ODBC"))
               {
                  m_strEngine = "ODBC";
               }

               // Add the selected folder the new tables belong to
                if(m_selectedTree != null) {
                   newTable.getTrees().add(m_selectedTree);   
               }                

               newTable.setIsCompressed(0);
               newTable.setIsEncrypted(0);

               newTable.setSASTableName(tableTrimName);
               newTable.setTableName(tableTrimName);
               newTable.setName(tableTrimName);
               // -1 marks the row count as unknown.
               newTable.setNumRows(-1.0);

               // Associate Physical Table to appropriate package
               // (e.g. DatabaseSchema or ExternalPackage).
               // Note that we are also associating the DatabaseSchema to our physical table
               newTable.getTablePackages().add(mySchema);
               DBMSNamesPropertyHandler.createDBMSNamesPropertySet(newTable,(String) myParent.getWizardData("Case"),(String) myParent.getWizardData("SpecChar"));              
               
               // Retrieve additional table-specifc attributes.
               getTableAttributes();
               newTable.setDesc(m_memLabel);
               newTable.setMemberType(m_memType);              
               
               // For DBMS libraries the DBMS member type VIEW overrides the SAS member type and
               // marks the table as a DBMS view.
               if(iIsDBMSLibrary == 1 && DBMSVIEW.equalsIgnoreCase(m_DBMSMemType)){

            	   newTable.setMemberType(m_DBMSMemType);            		   
            	   newTable.setIsDBMSView(1);
               }
              
               PhysicalTableUtil.setAttributeOptions(newTable, "YES".equals(m_strEncrypt),
                     m_strCompress);

               // Reset the buffer used for the column query.
               sqlSBuffer = new StringBuffer();

               //  Create an MetaLibrary entry for all Columns.
               createColumnMetadata();

               aHasColumns[newTables.size() - 1] = hasColumns;
               if (hasColumns)
               {
            	 // Sybase DBMS views get no index or primary-key registration.
            	 if(!(productName.equalsIgnoreCase("SYBASE") &&
            			 newTable.getIsDBMSView() == 1)){   
            		 createIndexMetadata();
            	 }            	
            	 if(!(productName.equalsIgnoreCase("SYBASE") &&
                         newTable.getIsDBMSView() == 1)){   
            		 //  Add Primary Key relationships to MetaLibrary.
            		 createPrimaryKeyMetadata();
            	 }
               }
               else
               {
            	  // A table with no columns still has its table object kept, but keys are skipped
            	  // and its error flag is set.
            	  m_ColumnsError = true;
            	  String msg = bundle.formatString(
                  "DefineTablesWizardTab.NoColumns.fmt.txt", tableTrimName);
                  Workspace.getDefaultLogger().debug(msg);
                  addLogLine(msg, 6, "ERROR:");
               }

               addTableEndRegistrationLogLine();

               // Update model each time through the loop EXCEPT for the last loop
               if (i != iNumTablesSelected - 1)
               {
                  newTable.updateMetadataAll();
               }
               
              // Cancellation is checked only after a table is fully processed, so a half-built
              // table is never left behind by the cancel.
              if(bUserCanceled) {
            	  bSafeToQuit = true;
            	  return;
              }
            } // end else for createPhysicalTable
            } catch (WsAppServerCodeException codeExcp)
            {
               m_AppServerException = true;
               Workspace.getDefaultLogger().error(
                   "WsAppServerCodeException", codeExcp);
               if (myAppServer != null)
               {
                  try
                  {
                     addLogLines(myAppServer.getLog());
                     addTableEndRegistrationLogLine();
                  }

                  catch (Exception e)
                  {
                     Workspace.getDefaultLogger().error("", e);
                  }
               }
            }
            catch (WsAppServerFailException codeExcp)
            {
               m_AppServerException = true;
               Workspace.getDefaultLogger().error(
                "WsAppServerFailException", codeExcp);
               if (myAppServer != null)
               {
                  try
                  {
                     addLogLines(myAppServer.getLog());
                     addTableEndRegistrationLogLine();
                  }

                  catch (Exception e)
                  {
                     Workspace.getDefaultLogger().error("", e);
                  }
               }
            } 
         }

         // Runs after the loop so foreign keys can reference any table registered in this batch.
         createForeignKeyMetadata();
       
	  } catch (SQLException se)
      {
         String msg = bundle.formatString(
             "DefineTablesWizardTab.SQLexcp.Error.txt", tableTrimName);
         Workspace.getDefaultLogger().debug(msg);
         Workspace.getDefaultLogger().debug("SQLException", se);

         m_nonSASerror = true;
         addLogLine(msg, 6, "ERROR:");
         addLogLine(se.getLocalizedMessage(), 6, "ERROR:");
      }
      catch (MdException e)
      {
         String msg = bundle.formatString(
          "DefineTablesWizardTab.Mdexcp.Error.txt", tableTrimName);
         Workspace.getDefaultLogger().debug(msg);
         Workspace.getDefaultLogger().debug("MdException", e);

         m_nonSASerror = true;
         addLogLine(msg, 6, "ERROR:");
         addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
      }
      catch (RemoteException re)
      {
         Workspace.handleRemoteException(re);
      }
   }

  /**
   * This method registers the selected tables with PROC METALIB.
   */  
  public void registerTablesProcMetalib(){
	  clearLog();
      bSafeToQuit = false;
      boolean b_createFormatsInformats = true;
      // Missing wizard data means formats and informats are registered.
      Boolean b_BoolCreateFormatsInformats = ((Boolean)myParent.getWizardData("FormatsInformats")); 
      if (b_BoolCreateFormatsInformats != null)
      {
   	   b_createFormatsInformats = b_BoolCreateFormatsInformats.booleanValue();
      }
      else b_createFormatsInformats = true;
      boolean isChangeManagementOn = Workspace.getWorkspace().isChangeManagementOn();
      try{
          
          // Get list of tables selected by the user.
          tableList = m_appPanel.getTableList();

          // Tab-specific code
          myParent = (WAWizardDialog) this.getTopLevelAncestor();
          strLibRef = (String)myParent.getWizardData("RIOLIBREF");       
          myAppServer = (WsAppServer)myParent.getWizardData("AppServer");

          //see if the user provided credentials
          PasswordAuthentication pw=null;
          SASLibrary myLibrary = (SASLibrary)myParent.getWizardData("SELECTEDLIBRARY");
          String libid = myLibrary.getFQID();
          boolean isCredentialPromptRequired = false;
          try
          {
        	  isCredentialPromptRequired = LibraryUtil.requiresPromptForCrendentials(myLibrary);
              if (isCredentialPromptRequired)
             {
                 pw=LibraryUtil.getPromptedCredentialsLibraryUserPass(myLibrary);
             }
          }
          catch (MdException e2)
          {
              MessageUtil.displayMetadataExceptionMessage(e2, "Accessing");
          }
          catch (ServiceException e2)
          {
              MessageUtil.displayServiceExceptionMessage(e2);
          }
         
          strID = new String();
          String folderID = new String();
          String reposType = new String();
          
          if(m_selectedTree != null) {
            	 
           	 	MdFactory factory = Workspace.getMdFactory();
           	 	// Builds the repository's own FQID from the folder's repository prefix, in the
           	 	// same "A0000001." form whose characters 9 to 17 are read as strID elsewhere.
           	 	String strReposId = "A0000001." + m_selectedTree.getFQID().substring(0,8);
           	 	reposType = WsRepositoryUtil.getRepositoryType(factory, strReposId);
             if(Workspace.getWorkspace().isChangeManagementOn()) {
               	CMetadata repos = Workspace.getWorkspace().getDefaultRepository();
                 // Characters 9 through 16 of the repository FQID form the 8-character repository
                 // ID; this assumes the "A0000001." prefix form.
                 strID = repos.getFQID().substring(9, 17);
              	folderID = repos.getFQID();
             }
              else
               { 
              	 strID = m_selectedTree.getRepositoryID(); 
              	folderID = m_selectedTree.getFQID();
               }       	 
          }
          else {
          	 CMetadata repos = (CMetadata) myParent.getWizardData("REPOSITORY");
               strID = repos.getFQID().substring(9, 17);
          }
              
          newTables = new ArrayList();
          newTablesNames = new ArrayList();
          newlyCreatedTableNames = new ArrayList();
          errorTables = new ArrayList();
          
          //A script to call SAS MetalibObjects metalib procedure omr
          StringBuffer selectCode = new StringBuffer();
          selectCode.append("   SELECT ("); 
          boolean success = true;
          int tableCount = 0;
          
          //first, filter out tables names that conflict with existing names
          for (int i=0; i<iNumTablesSelected; i++)
          {
          	tableTrimName = ((String)tableList[i]).trim();
              if (!WsMetadataNameUtil.isNameUniqueInFolder(tableTrimName,m_selectedTree,"Table"))
              {
                 m_nonSASerror = true;
                 String msg = bundle.formatString(
                             "DefineTablesWizardTab.DuplicateTableName.txt", tableTrimName);
                 Workspace.getDefaultLogger().debug(msg);
                 addLogLine(msg, 6, "ERROR:");
                 addBlankLogLine();
                 errorTables.add(tableTrimName);
              }
             else
              {	 
           	 tableCount ++;
                // Each name is written as a doubled-quote-escaped SAS string literal on its own
                // line inside SELECT(...).
                selectCode.append("\"");
                selectCode.append(escapeQuotes(tableTrimName));
                selectCode.append("\"\n ");
              }	  
          }
      
          // When every selected name collides with an existing table, no PROC METALIB is run and
          // the log stays with only the duplicate errors.
          if ( tableCount ==0)  //All the table names given by the user are duplicate table names. 
              return;
      
          selectCode.append(");\n");

          
          
          StringBuffer metalibCode = new StringBuffer();
          
          metalibCode.append("proc metalib");
          
          if(Workspace.useMetalibDebug()){

         	  // Extra trace level for PROC METALIB, only when metalib debugging is switched on in
         	  // the workspace.
         	  metalibCode.append(" tl=16383");
          }
          
          metalibCode.append("\n;");
          metalibCode.append("   omr (LIBURI=\"");
          metalibCode.append(libid);
          metalibCode.append("\"");
          //add userid and password
          String userName = Workspace.getWorkspace().getConnectionManager().getUser();
          String userPass = Workspace.getWorkspace().getConnectionManager().getPassword();
          // Credentials are passed to the OMR statement only when both user and password are
          // non-empty.
          if (userName != null && userPass != null && userName.isEmpty() == false && userPass.isEmpty() ==false)
         {
              metalibCode.append("\n   user=\"").append(escapeQuotes(userName)).append("\" password=\"").append(escapeQuotes(userPass)).append("\"\n");
          }
          
          // A project repository ID is needed when the target folder lives in a different
          // repository from the library (first 8 characters of the FQIDs differ) or the folder's
          // repository is of type CUSTOM.
          boolean bNeedProject_Reposid = (!((m_selectedTree.getFQID().substring(0,8)).equals(libid.substring(0,8))) ||reposType.equalsIgnoreCase("CUSTOM")) ? true : false;    
          if  (!b_createFormatsInformats || isChangeManagementOn || bNeedProject_Reposid  )
          {                  
              // The slash option list is emitted only when at least one option follows it. With
              // change management on, the project repository takes precedence over the folder's
              // repository.
              metalibCode.append("      / ");   
              if (!b_createFormatsInformats) metalibCode.append("FORMATS=NO");
              if (isChangeManagementOn)
              {
            	String s_projectReposID = Workspace.getWorkspace().getProjectRepositoryId();
                metalibCode.append(" project_reposid = \"").append(s_projectReposID).append("\"");
              }   
              else if (bNeedProject_Reposid)
              {
            	 // Uses the first 8 characters of the folder FQID as the repository ID; folderID
            	 // is empty when no folder is selected, but this branch is only reached with a
            	 // folder.
            	 metalibCode.append(" project_reposid = \"").append(folderID.substring(0, 8)).append("\"");
               }  
           }                       
          metalibCode.append("   );\n");
          // The summary report goes to work table tab_info, which is read below to learn which
          // tables were actually created or updated.
          metalibCode.append("   REPORT(type = summary out = \"tab_info\");\n");

          if (pw!=null)
          {
              if (isCredentialPromptRequired)
             {
                 // Database credentials are added only when the library required a prompt and the
                 // user supplied them.
                 metalibCode.append("   dbauth(dbuser=\"").append(escapeQuotes(pw.getUserName())).append("\"\n").append("          dbpassword=\"").append(escapeQuotes(new String(pw.getPassword()))).append("\");\n");
             }
         }
          metalibCode.append(selectCode.toString());
          metalibCode.append("   FOLDERID = \"");  
          metalibCode.append(m_selectedTree.getFQID());    
          metalibCode.append("\";\n");
          metalibCode.append("run;");       
  
         
          
          try {
        	  myAppServer.submitSASCode(metalibCode.toString());
      	 } catch (WsAppServerCodeException codeExcp)
          {
             m_AppServerException = true;
             Workspace.getDefaultLogger().error(
                 "WsAppServerCodeException", codeExcp);
             if (myAppServer != null)
             {
                try
                {
                   addLogLines(myAppServer.getLog());
                }
                catch (Exception e)
                {
                   Workspace.getDefaultLogger().error("", e);
                }
             }
             // tableTrimName here is the last name from the filter loop, not a specific failing
             // table.
             errorTables.add(tableTrimName);
             success = false;
          }
          catch (WsAppServerFailException codeExcp)
          {
             m_AppServerException = true;
             Workspace.getDefaultLogger().error(
              "WsAppServerFailException", codeExcp);
             if (myAppServer != null)
             {
                try
                {
                   addLogLines(myAppServer.getLog());
                }
                catch (Exception e)
                {
                   Workspace.getDefaultLogger().error("", e);
                }
             }
             errorTables.add(tableTrimName);
             success = false;
          }
          try
          {
      // Retrieve the list of table created/updated by metalib proc    		  
     		  MVAResultSet tabInfo_work_temp = myAppServer.getTable("WORK", "tab_info",null,null,null);
              fDone = true;
              while (tabInfo_work_temp.next())
              {
           	   // Columns of tab_info: table name, then its metadata ID; the third column is read
           	   // but not used.
           	   String tabName =  tabInfo_work_temp.getString (1).trim();
                  String tabFQID = tabInfo_work_temp.getString (2).trim();
                  tabInfo_work_temp.getString (3).trim();
               
                  newlyCreatedTableNames.add(tabName);
                  
                  // The object is created with the ID returned by PROC METALIB, so this works on
                  // the existing metadata object rather than a new one, to add DBMS name
                  // properties and created/modified-by information.
                  PhysicalTable pt = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject(
                          store, tabName, "PhysicalTable", tabFQID);
                  DBMSNamesPropertyHandler.createDBMSNamesPropertySet(pt,(String) myParent.getWizardData("Case"),(String) myParent.getWizardData("SpecChar"));
                  //set the CreatedBy and ModifiedBy information   
                   WsMetadataUtil.updateModifiedByFor(pt);
                   pt.updateMetadataAll();
              }
              tabInfo_work_temp.close();
          }
          catch (SQLException e)
          {
            Workspace.getDefaultLogger().debug("SQLException", e);
            m_nonSASerror = true;
            addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
            errorTables.add(tableTrimName);
            success = false;
          }
          catch (WsAppServerFailException e1)
          {
             m_AppServerException = true;
             Workspace.getDefaultLogger().error(
              "WsAppServerFailException", e1);
             if (myAppServer != null)
             {
                try
                {
                   addLogLines(myAppServer.getLog());
                }
                catch (Exception e)
                {
                   Workspace.getDefaultLogger().error("", e);
                }
             }
             errorTables.add(tableTrimName);
             success = false;
          }	
          catch (MdException e)
          {
            Workspace.getDefaultLogger().debug("MdException", e);
            m_nonSASerror = true;
            addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
            errorTables.add(tableTrimName);
            success = false;
          }
          catch (RemoteException re)
          {
             Workspace.handleRemoteException(re);
             errorTables.add(tableTrimName);
             success = false;
          }          
          newTablesNames.add(tableTrimName);   
          // On success the server log is appended so the user can see what PROC METALIB did.
          if (null != myAppServer && myAppServer.isOpen() && success){
         	 try{
         	 addLogLines(myAppServer.getLog());
         	 }
              catch (WsAppServerFailException e)
              {
        	    Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
              }
          }

          addBlankLogLine();
   	  }catch (RemoteException re){
    	  Workspace.handleRemoteException(re);
      }
  } 

   /**
    * This method creates an empty MetaLibrary entry for all Columns for the current table.
    * 
    *
    */
   protected void createColumnMetadata()
      throws WsAppServerCodeException, WsAppServerFailException
   {
      // Appends to a buffer that registerTables resets just before this call, so no earlier SQL is
      // resubmitted.
      sqlSBuffer.append("PROC SQL; ").append(
         "CREATE TABLE work._cols AS \n").append(
         "Select NAME, TYPE, LENGTH, FORMAT, INFORMAT, LABEL, NOTNULL from dictionary.columns where libname=\"").append(
         strLibRef.toUpperCase()).append("\"\n and memname=\"").append(
         escapeQuotes(tableTrimName)).append("\" and MEMTYPE in (\"DATA\", \"VIEW\");")
                       .append(" quit;");

      myAppServer.submitSASCode(sqlSBuffer.toString());

      MVAResultSet mycolumnlist = myAppServer.getTable("WORK", "_cols",null,null,null);
      newColumnNames = new ArrayList();

      fDone = true;
      hasColumns = false;
      boolean b_createFormatsInformats = true;
      // Missing wizard data means formats and informats are copied onto the columns.
      Boolean b_BoolCreateFormatsInformats = ((Boolean)myParent.getWizardData("FormatsInformats")); 
      if (b_BoolCreateFormatsInformats != null)
      {
   	   b_createFormatsInformats = b_BoolCreateFormatsInformats.booleanValue();
      }
      else b_createFormatsInformats = true;

      try
      {
         while (mycolumnlist.next())
         {
            
            if (!hasColumns)
            {
               hasColumns = true;
            }

            // Eliminate blanks from the column name
            String colName = mycolumnlist.getString (1).trim();
            
            // Create a Column object
            Column newColumn =
               (Column)Workspace.getMdFactory().createComplexMetadataObject(
                  store, colName, "Column", strID);           
            
            // The column is added to the table's change list before its attributes are set, so it
            // is saved along with the table.
            newTable.addElementToChangeList(newColumn);
            newColumn.setPublicType("Column");
            newColumn.setUsageVersion(OMRColumn.CURRENT_VERSION.encode());

            newColumn.setSASColumnName(colName.toString());
            newColumn.setColumnName(colName.toString());

            String colType = mycolumnlist.getString (2);

            if (colType.equalsIgnoreCase("char"))
            {
               newColumn.setSASColumnType("C");
            }
            else
            {
               newColumn.setSASColumnType("N");
            }

            //The length of numeric fields is listed as a decimal value in
            //the original SAS library.  This is changed to an integer for
            //the MetaData objects.
            Double dbl = new Double(mycolumnlist.getDouble(3));
            // Example: a length reported as 8.0 is stored as 8; any fraction is truncated.
            int length = dbl.intValue();
            newColumn.setSASColumnLength(length);
            newColumn.setColumnLength(length);

            if(b_createFormatsInformats){
            String colFormat = mycolumnlist.getString (4);
            newColumn.setSASFormat(colFormat);

            String colInformat = mycolumnlist.getString (5);
            newColumn.setSASInformat(colInformat);
            }
            String colLabel = mycolumnlist.getString (6);
            newColumn.setDesc(colLabel);

            // Check the nulls flag
            String notNull = mycolumnlist.getString(7).trim();

            // In dictionary.columns NOTNULL "NO" means nulls are allowed, so nullable is set to 1.
            if (notNull.equalsIgnoreCase("NO"))
            {
               newColumn.setIsNullable(1); //NULL is allowed
            }
            else
            {
               newColumn.setIsNullable(0);  //Null is not allowed
            }

            // Add column to table
            try
            {
               newTable.getColumns().addElement(newColumn);
            }
            catch (MdException e)
            {
               String msg = bundle.formatString(
             "DefineTablesWizardTab.ColExcp.Error.txt", tableTrimName);
               Workspace.getDefaultLogger().debug(msg);
               Workspace.getDefaultLogger().debug("MdException" ,e);

               m_nonSASerror = true;
               m_ColumnsError = true;
               addLogLine(msg, 6, "ERROR:");
               addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
            }catch (RemoteException re)
            {
               Workspace.handleRemoteException(re);
            }

            // Add column name to columnlist
            newColumnNames.add(colName);
         }

         mycolumnlist.close();

      }
      catch (SQLException se)
      {
         String msg = bundle.formatString(
             "DefineTablesWizardTab.SQLexcp.Error.txt", tableTrimName);
         Workspace.getDefaultLogger().debug(msg);
         Workspace.getDefaultLogger().debug("SQLException", se);

         m_nonSASerror = true;
         addLogLine(msg, 6, "ERROR:");
         addLogLine(se.getLocalizedMessage(), 6, "ERROR:");
      }catch (RemoteException ex)
      {
         Workspace.handleRemoteException(ex);
      }
   }

   /**
    * Registers the list of index Columns for the current table.
    * 
    *
    */
   protected void createIndexMetadata()
      throws WsAppServerCodeException, WsAppServerFailException
   {
      m_IndexError = false;

      // These engines skip index registration entirely; the flag is still reset first so a
      // previous table's error does not carry over.
      if ((productName.indexOf("EXCEL") > -1) ||
            (productName.equalsIgnoreCase("OLEDBINFORMIX")) ||
            (productName.equalsIgnoreCase("NETEZZA")) ||
            (productName.equalsIgnoreCase("ASTER")) || (productName.equalsIgnoreCase("SYBASEIQ")) ||
         (productName.equalsIgnoreCase("GREENPLM")) ||
         (productName.equalsIgnoreCase("FEDSVR")) || (productName.equalsIgnoreCase("SASIOHNA")) ||
         (productName.equalsIgnoreCase("VERTICA")) || (productName.equalsIgnoreCase("SASIOIMP")) ||
         (productName.equalsIgnoreCase("SASIOPI")) || (productName.equalsIgnoreCase("SASIOHWQ")) ||
         (productName.equalsIgnoreCase("SASIORST")) || (productName.equalsIgnoreCase("OLEDBNETEZZA")))
      {
         return;
      }

      try
      {
      	  String tableIndex = "";
      	  // On Teradata the work tables get an extra index option, and the same suffix is used for
      	  // both _Indexes and _PrimaryIndexes so the merge below can run by column_name and
      	  // seq_in_index.
      	  if(productName.indexOf("TERADATA") > -1){
      		tableIndex = "(index=(etls=(column_name seq_in_index)))"; 	
      	  }
         sqlSBuffer = new StringBuffer();
         sqlSBuffer.append("PROC SQL; CONNECT TO ").append(m_strEngine)
                   .append("(").append(strConnectionOptions).append("); \n")
                   .append("  CREATE TABLE _Indexes").append(tableIndex).append(" AS \n")
                   .append(
            "  SELECT COLUMN_NAME, INDEX_NAME, SEQ_IN_INDEX, UNIQUE, 0 as ISPRIMARY\n")
                   .append("      FROM CONNECTION TO ").append(m_strEngine)
                   .append("(DBMS::Indexes(\"");

         // For DB2 on z/OS the schema is also placed in the first (catalog) argument; other
         // engines pass an empty catalog.
         if (m_DB2MVS)
         {
            sqlSBuffer.append(strSchema);
         }

         sqlSBuffer.append("\",\"").append(strSchema).append("\",\"").append(
            escapeQuotes(tableTrimName)).append("\"))\n").append(
            "order by INDEX_NAME desc;\n")
                   .append("QUIT; \n");
         myAppServer.submitSASCode(sqlSBuffer.toString());
         Workspace.getDefaultLogger().debug(sqlSBuffer);
         //in order to get TERADATA primary index information we must use a second proc sql
         //on TERADATA the primary key is also the primary index in which we return a 
         //static value of 0 for compatibility with the other procs
         if (((productName.indexOf("TERADATA") > -1) && (productName.indexOf("OLEDB")==-1) &&
        	  (productName.indexOf("ODBC")==-1))){
        	//is a teradata table so we connect again and query for
        	 //primary index then join with indexes table for the final table
        	  sqlSBuffer2 = new StringBuffer();
              sqlSBuffer2.append("PROC SQL; CONNECT TO ").append(m_strEngine).append("(").append(strConnectionOptions).append("); \n")
                        .append("  CREATE TABLE _PrimaryIndexes").append(tableIndex).append(" AS \n")
                        .append("  SELECT INDEX_NAME, COLUMN_NAME, KEY_SEQ as SEQ_IN_INDEX\n")
                        .append("      FROM CONNECTION TO ").append(m_strEngine).append("(DBMS::PrimaryIndexes(\"");
              sqlSBuffer2.append("\",\"").append(strSchema).append("\",\"").append(escapeQuotes(tableTrimName)).append("\"))\n")
                       .append("order by INDEX_NAME desc;\n")
                       .append("QUIT; \n");
              myAppServer.submitSASCode(sqlSBuffer2.toString());
              Workspace.getDefaultLogger().debug(sqlSBuffer2);
              
              //now we need to merge together the index and primary index tables and set ISPRIMARY variable for the 
              //indexes created from primary keys
              
              StringBuffer mergeCode = new StringBuffer();
              // Rows found in _PrimaryIndexes get ISPRIMARY = 1, then the data set is re-sorted by
              // descending INDEX_NAME so the reading loop sees the same order as the non-Teradata
              // path.
              mergeCode.append("data _Indexes;\n")
                       .append("   merge _indexes(in=ind) _primaryIndexes(in=inp);\n")
                       .append("   by column_name seq_in_index;\n")
                       .append("   if (inp) then\n ISPRIMARY = 1;\n")
                       .append("run;\n proc sort data=_Indexes; by descending INDEX_NAME ;run;");
              myAppServer.submitSASCode(mergeCode.toString());
              Workspace.getDefaultLogger().debug(mergeCode);
         }

         // Counts blank-named indexes; it only advances on the first row of an index (SEQ_IN_INDEX
         // 1), so every column row of one unnamed index maps to the same generated name.
         int noNameIndex = 0;
         boolean isFirst = true;
         MVAResultSet myIndexList = myAppServer.getTable("WORK", "_Indexes",null,null,null);
         List newIndexNames = new ArrayList();
         fDone = true;

         String storedIndexName = "";
         try
         {
            
            List badIndexNames = new ArrayList();
            List indexNames = new ArrayList();
            
			while (myIndexList.next())
            {
	           // Get the column name.
	           // Eliminate blanks from the column name
				String colName = (myIndexList.getString (1)).trim();
                             
				// Rows come ordered by INDEX_NAME descending, so a value of 1 here marks the start
				// of a new index's column list.
				isFirst = myIndexList.getInt (3) == 1;
							
				// Catch  for columns that do not have a name
				if (colName.length() < 1)
				{
					m_IndexError = true;
					String msg = bundle.formatString(
					"DefineTablesWizardTab.IndxBlankCol.fmt.txt", tableTrimName);
					Workspace.getDefaultLogger().debug(msg);
					addLogLine(msg, 6, "ERROR:");
					continue;
				}

				// Get the index name.
				String indexName = (myIndexList.getString(2)).trim();

				// Catch for index that have no name
				if (indexName.length() < 1)
				{
					if (isFirst)
					{
					  noNameIndex++;
					}
					// For a continuation row of an unnamed index, the same seed is passed again.
					// Because indexNames already holds the name from the first row, this can
					// return a further suffixed name rather than the first one.
					indexName = getUniqueIndexName(indexNames, noNameIndex);					

					if (isFirst)
					{
						String msg = bundle.formatString(
						"DefineTablesWizardTab.IndxNameBlankRenamed.fmt.txt", tableTrimName, indexName);
						Workspace.getDefaultLogger().debug(msg);
						addLogLine(msg, 7,
						    "WARNING:");
					}
				}

				indexNames.add(indexName);
				
				// Find the index with the same name, if any
				Index newIndex = null;

				// Get a column object
				int columnindex = newColumnNames.indexOf(colName);

				if (columnindex < 0)
				{
					m_IndexError = true;
					String msg = bundle.formatString(
					  "DefineTablesWizardTab.IndxBadCol.fmt.txt", colName, tableTrimName);
					Workspace.getDefaultLogger().debug(msg);
					addLogLine(msg, 6, "ERROR:");
					// Add the index name to our list only once
					if (!badIndexNames.contains(indexName))
				    {
						badIndexNames.add(indexName);
						String badIndexMessage = bundle.formatString(
							"DefineTablesWizardTab.UnableToAddIndex.fmt.txt", indexName);
						Workspace.getDefaultLogger().debug(badIndexMessage);
						addLogLine(badIndexMessage, 6, "ERROR:");
					}

					continue;
				}

				/* if the indexName is not the same as the previous index name or
				 * is not in the list of all indexes, create the index
				 */
				if (storedIndexName != null && indexName.trim().equals(storedIndexName))
				{
					// This index object has already been created
					int indexLoc = newIndexNames.indexOf(indexName);

					// Get the index object
					if (indexLoc < 0)
					{
						m_IndexError = true;
						String msg = bundle.formatString(
						  "DefineTablesWizardTab.IndxNameBad.fmt.txt", indexName, tableTrimName);
						Workspace.getDefaultLogger().debug(msg);
						addLogLine(msg, 6, "ERROR:");

						// Add the index name to our list only once
						if (!badIndexNames.contains(indexName))
						{
						  badIndexNames.add(indexName);
						  String badIndexMessage = bundle.formatString(
						    "DefineTablesWizardTab.UnableToAddIndex.fmt.txt", indexName);
						  Workspace.getDefaultLogger().debug(badIndexMessage);
						  addLogLine(badIndexMessage, 6, "ERROR:");
						}
						continue;
					}

					// Relies on newIndexNames being in the same order as newTable.getIndexes(); an
					// index appended to one list must be appended to the other at the same
					// position.
					newIndex = (Index)newTable.getIndexes().elementAt(indexLoc);
				}
				else
				{				
					//index was not found in list of created indices
					newIndex = (Index)Workspace.getMdFactory().createComplexMetadataObject(
					                       store, indexName, "Index", strID);

					newIndex.setOwningPhysicalTable(newTable);
					newIndex.setIndexName(indexName);

					// What does IS_UNIQUE (0 or 1) mean here [from DBMS::Indexes(dbms macro)]?
					int iIsUnique = myIndexList.getInt(4);

					newIndex.setIsUnique(iIsUnique);
					
					storedIndexName = indexName;

					// ISPRIMARY flag is only used for TERADATA engines
					if (myIndexList.getInt(5) == 1){
							OptionsPropertyHandler op = 
							new OptionsPropertyHandler(newIndex);
						    op.setUseSetProperties(true);
						    op.setSpecificProperty(
								"Primary", 
								"Primary", 
								"true",
								"OPTION",
								null, 
								1, // OMA
								null,
								12, 
								false);
					}// End primary key flag test
				} // End else (different index)
				
				// Get the column object and add it to the index
				Column column = (Column)newTable.getColumns().elementAt(columnindex);
				newIndex.getColumns().add(column);

				if (!newIndexNames.contains(indexName))
				{
					newIndexNames.add(indexName);
				}
			} // End while next index
            
            // Indexes that had at least one unresolved column are removed after the loop, so a
            // partly built index is not kept; removing from newIndexNames keeps it aligned with
            // the table's index list.
            for (int i = 0; i < badIndexNames.size(); i++)
            {
            	int badIndexLoc = newIndexNames.indexOf(badIndexNames.get(i));
            	
                if (badIndexLoc > -1)
                {
                	Index badNewIndex = (Index)newTable.getIndexes().elementAt(badIndexLoc);

                	if (badNewIndex != null)
                	{ 
                		badNewIndex.delete();                                	
                		newIndexNames.remove(badIndexLoc);
                	}
                }
            }
                        
            // Close the index list table
            myIndexList.close();
         }
         catch (Exception e)
         {
             String msg =
                 bundle.formatString("DefineTablesWizardTab.IndexExcp.fmt.txt",
                     tableTrimName);
             Workspace.getDefaultLogger().debug(msg);
             Workspace.getDefaultLogger().debug("Exception", e);

             m_nonSASerror = true;
             fDone = false;
             m_IndexError = true;
 			 addLogLine(msg, 6, "ERROR:");
             addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
         }

       }
       catch (WsAppServerCodeException e)
       {
         m_AppServerException = true;
         m_IndexError = true;
         Workspace.getDefaultLogger()
             .debug(bundle.formatString(
             "DefineTablesWizardTab.IndexAppsrvExcp.fmt.txt", tableTrimName));
         Workspace.getDefaultLogger().debug("WsAppServerCodeException", e);
        
         // Application-server failures are rethrown so registerTables can log the server log for
         // this table, after the flags are set.
         throw e;
       }
       catch (WsAppServerFailException e)
       {
         m_AppServerException = true;
         m_IndexError = true;
         Workspace.getDefaultLogger()
             .debug(bundle.formatString(
             "DefineTablesWizardTab.IndexAppsrvExcp.fmt.txt", tableTrimName));
         Workspace.getDefaultLogger().debug("WsAppServerFailException", e);

         throw e;
       }
   }
   
   /**
    * Doubles embedded double quotes so the value can be placed inside a
    * double-quoted SAS string literal.
    *
    * @param value the text to place inside the literal
    * @return String the text with embedded double quotes doubled
    */
   private static String escapeQuotes(String value)
   {
      // Example: ab"c becomes ab""c. Null stays null and would then show as "null" in the code.
      return (value == null) ? null : value.replace("\"", "\"\"");
   }

   /**
    * Produces "NONAME" while that name is unused; otherwise tries NONAME<seed>, NONAME<seed+1>,
    * and so on. Example: with names holding "NONAME" and "NONAME2", seed 2 gives "NONAME3". If
    * "NONAME" is free the seed is ignored.
    */
   private String getUniqueIndexName(List names, int seed)
   {
	  String name = "NONAME";
	  
	  if (names.contains(name))
	  {
		  name = name + seed; 

		  if (names.contains(name))
		  {
			  return getUniqueIndexName(names, ++seed);
		  }
	  }
	   
	   // Recursion depth grows by one for every consecutive suffixed name already taken.
	   return name;
   }
   
   /**
    * Registers the list of 'Primary Keys' for the current table.
    * 
    *
    */
   protected void createPrimaryKeyMetadata()
      throws WsAppServerCodeException, WsAppServerFailException
   {
      m_PrimaryKeyError = false;

      if ((productName.indexOf("EXCEL") > -1) ||(productName.equalsIgnoreCase("NETEZZA")) ||
  	  (productName.equalsIgnoreCase("ASTER")) ||
  	  (productName.equalsIgnoreCase("SYBASEIQ")) ||
         (productName.equalsIgnoreCase("GREENPLM")) ||
         (productName.equalsIgnoreCase("FEDSVR")) || 
         (productName.equalsIgnoreCase("SASIOHNA")) ||
         (productName.equalsIgnoreCase("SASIOIMP")) ||
         (productName.equalsIgnoreCase("SASIOPI")) || 
         (productName.equalsIgnoreCase("SASIOHWQ")) ||
         (productName.equalsIgnoreCase("SASIORST")) ||
         (productName.equalsIgnoreCase("OLEDBNETEZZA")))
      
      {
         return;
      }
      // Vertica uses its own catalog function name; every other engine uses the generic
      // DBMS::PrimaryKeys call with an empty catalog argument.
      if (productName.equalsIgnoreCase("VERTICA"))
      {
      	  sqlString =
            "PROC SQL; \n" +
            "  CONNECT TO " + m_strEngine + "(" + strConnectionOptions + ")" + "" +
            "; \n  CREATE TABLE _PrimaryKeys AS \n" +
            "  SELECT COLUMN_NAME FROM CONNECTION TO " + m_strEngine + "(VERTICA::SQLPrimaryKeys(\"\",\"" + strSchema + "\",\"" + escapeQuotes(tableTrimName) + "\"))\nQUIT; \n";

      }
      else
      {   	  
	      sqlString =
	            "PROC SQL; \n" +
	            "  CONNECT TO " + m_strEngine + "(" + strConnectionOptions + ")" + "" +
	            "; \n  CREATE TABLE _PrimaryKeys AS \n" +
	            "  SELECT COLUMN_NAME FROM CONNECTION TO " + m_strEngine + "(DBMS::PrimaryKeys(\"\",\"" + strSchema + "\",\"" + escapeQuotes(tableTrimName) + "\"))\nQUIT; \n";
	
      }

      try
      {
         myAppServer.submitSASCode(sqlString);

         MVAResultSet myPrimaryKeysList =
            myAppServer.getTable("WORK", "_PrimaryKeys",null,null,null);
         ArrayList newPrimaryKeyNames = new ArrayList();
         fDone = true;

         String storedPrimaryKeyName = "";

         try
         {
        	 
			while (myPrimaryKeysList.next())
	  	    {
					// Get the column name.
	 	   		   	String colName = myPrimaryKeysList.getString(1).trim();

	 	   		   	if (colName.length() < 1)
					{
						m_PrimaryKeyError = true;

						String msg = bundle.formatString(
								 "DefineTablesWizardTab.PKBlankCol.fmt.txt", tableTrimName);
						Workspace.getDefaultLogger().debug(msg);
						addLogLine(msg, 6, "ERROR:");
						// Keep trying
						continue;
					}

	 	   		// Get a column object
	 	   		int columnindex = newColumnNames.indexOf(colName);

	 	   		if (columnindex < 0)
	 	   		{
					m_PrimaryKeyError = true;
					String msg = bundle.formatString(
							 "DefineTablesWizardTab.PKBadCol.fmt.txt", colName, tableTrimName);
					Workspace.getDefaultLogger().debug(msg);
					addLogLine(msg, 6, "ERROR:");
	 	   		 	//keep trying
	 	   			continue;
	 	   		}

	 	   		// Get the primary key name.  Must be the name of the UniqueKey object.
	 	   		String primaryKeyName = tableTrimName + "." + 
                  bundle.getString("Common.DefaultPrimaryKey.txt");

	 	   		// Find the unique key with the same name, if any
	 	   		UniqueKey newPrimaryKey = null;

	 	   		// All primary-key columns share one name built from the table name, so only the
	 	   		// first valid row creates the UniqueKey; later rows reuse it.
	 	   		if (!primaryKeyName.trim().equals(storedPrimaryKeyName))
	 	   		{
					// Create a new primary key object
					newPrimaryKey = (UniqueKey)Workspace.getMdFactory().createComplexMetadataObject(
							store, primaryKeyName, "UniqueKey", strID);
							
					newPrimaryKey.setName(primaryKeyName);
					newPrimaryKey.setIsPrimary(1);

					storedPrimaryKeyName = primaryKeyName;
					// As usual for an aggregate, we must explicitly add the primary key to its containing table before we do anything else with it.
					newTable.getUniqueKeys().addElement(newPrimaryKey);
	 		    }
	 	   		else
	 	   		{
					// the primary key object has already been created
					// there is only one primary key per table
					newPrimaryKey = (UniqueKey)newTable.getUniqueKeys().elementAt(0);
	 	   		}

					// Get the column object and add it to the primary key
					Column column = (Column)newTable.getColumns().elementAt(columnindex);
					newPrimaryKey.getKeyedColumns().add(column);

					newPrimaryKeyNames.add(primaryKeyName);			    
	  	    } // End while nextPrimaryKey
		 
			// Close the primarykey list table
			myPrimaryKeysList.close();
         }
         catch (Exception e)
         {
            String msg = bundle.formatString(
                "DefineTablesWizardTab.PKExcp.fmt.txt", tableTrimName);
            Workspace.getDefaultLogger().debug(msg);
            Workspace.getDefaultLogger().debug("Exception", e);

            m_nonSASerror = true;
            m_PrimaryKeyError = true;
            fDone = false;
            addLogLine(msg, 6, "ERROR:");
            addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
        }
      }
      catch (WsAppServerFailException e)
      {
         m_AppServerException = true;
         m_PrimaryKeyError = true;
         // Uses the index message text, not the primary-key one used for the code exception below.
         Workspace.getDefaultLogger()
             .debug(bundle.formatString(
             "DefineTablesWizardTab.IndexAppsrvExcp.fmt.txt", tableTrimName));
         Workspace.getDefaultLogger().debug("WsAppServerFailException", e);

         throw e;
      }
      catch (WsAppServerCodeException e)
      {
         m_AppServerException = true;
         m_PrimaryKeyError = true;
         Workspace.getDefaultLogger()
             .debug(bundle.formatString(
             "DefineTablesWizardTab.PKAppsrvExcp.fmt.txt", tableTrimName));
         Workspace.getDefaultLogger().debug("WsAppServerCodeException", e);
        
         throw e;
      }
   }

   /**
    * Registers the list of 'Foreign Keys' for the current table.
    * 
    *
    */
   protected void createForeignKeyMetadata()
   {

	   try{
		  m_ForeignKeyError = false;

		  if ((productName.indexOf("EXCEL") > -1) ||
			  (productName.equalsIgnoreCase("NETEZZA")) ||
			  (productName.equalsIgnoreCase("ASTER")) || (productName.equalsIgnoreCase("SYBASEIQ")) ||
		      (productName.equalsIgnoreCase("GREENPLM")) ||
			  (productName.equalsIgnoreCase("FEDSVR")) || (productName.equalsIgnoreCase("SASIOHNA")) ||
			  (productName.equalsIgnoreCase("SASIOIMP")) || (productName.equalsIgnoreCase("SASIOPI")) ||
			  (productName.equalsIgnoreCase("SASIOHWQ")) || (productName.equalsIgnoreCase("SASIORST")) ||
             (productName.equalsIgnoreCase("OLEDBNETEZZA")))
		  {
			 return;
		  }

		  // Runs once after all tables are created, because a foreign key can point at any table
		  // in this batch. aHasColumns is indexed by position in newTables, so skipped duplicates
		  // and removed info-map tables do not shift the two indexes apart.
		  for (int i = 0; i < newTables.size(); i++)
		  {
			 if (aHasColumns[i])
			 {
				// Sybase DBMS views are not processed
				if (productName.equalsIgnoreCase("SYBASE")
	                  	  && (((PhysicalTable)newTables.get(i)).getIsDBMSView() == 1)) {
	                  	  continue;
	                }
				String primaryTableName = ((PhysicalTable)newTables.get(i)).getName();
				if (productName.equalsIgnoreCase("VERTICA"))
		        {
				  sqlString =
	                  "PROC SQL; \n" +
	                  "  CONNECT TO " + m_strEngine + "(" + strConnectionOptions + ")" + "" +
	                  "; \n  CREATE TABLE _ForeignKeys AS \n" +
	                  "  SELECT PKCOLUMN_NAME, FKTABLE_NAME, FKCOLUMN_NAME \n  FROM CONNECTION TO " + m_strEngine + "(VERTICA::SQLForeignKeys(\"\",\"" + strSchema + "\",\"" + escapeQuotes(primaryTableName) + "\", \"\", \"\", \"\"))\nQUIT; \n";
		        }
				else
				{
					sqlString =
		                  "PROC SQL; \n" +
		                  "  CONNECT TO " + m_strEngine + "(" + strConnectionOptions + ")" +
		                  "; \n  CREATE TABLE _ForeignKeys AS \n" +
		                  "  SELECT PKCOLUMN_NAME, FKTABLE_NAME, FKCOLUMN_NAME \n  FROM CONNECTION TO " + m_strEngine + "(DBMS::ForeignKeys(\"\",\"" + strSchema + "\",\"" + escapeQuotes(primaryTableName) + "\", \"\", \"\", \"\"))\nQUIT; \n";
				}

				MVAResultSet myForeignKeysList;
				try
	            {
					myAppServer.submitSASCode(sqlString);
					myForeignKeysList = myAppServer.getTable("WORK", "_ForeignKeys",null,null,null);					
	            }
				catch (WsAppServerFailException e)
	            {
	               m_AppServerException = true;
	               m_ForeignKeyError = true;
	               Workspace.getDefaultLogger().debug(
	            		   bundle.formatString("DefineTablesWizardTab.FKAppsrvExcp.fmt.txt",
	            				   tableTrimName));
	               Workspace.getDefaultLogger().debug("WsAppServerFailException", e);
	               try
	                {
	                   addLogLines(myAppServer.getLog());
	                }
	                catch (WsAppServerFailException ex)
	                {
	                	ex.printStackTrace();
	                }
	               
	               continue; // go to the next table
	            }		 
	            catch (WsAppServerCodeException e)
	            {
	               m_AppServerException = true;
	               m_ForeignKeyError = true;
	               Workspace.getDefaultLogger().debug(
	            		   bundle.formatString("DefineTablesWizardTab.FKAppsrvExcp.fmt.txt",
	            				   tableTrimName));
	               Workspace.getDefaultLogger().debug("WsAppServerCodeException", e);
	               try
	                {
	                   addLogLines(myAppServer.getLog());
	                }
	                catch (WsAppServerFailException ex)
	                {
	                	ex.printStackTrace();
	                }
	                
	            	continue; // go to the next table
	            }	

				fDone = true;
	            String storedForeignKeyName = "";
	            try
	            {
					while (myForeignKeysList.next())
		  	    	{
						// Get the primary table column name.
		 	   			String primaryColumnName = myForeignKeysList.getString(1).trim();
		 	   			// Get the foreign table name
		 	   			String foreignTableName = myForeignKeysList.getString(2).trim();
		 	   			// Get the foreign table column name
		 	   			String foreignColumnName = myForeignKeysList.getString(3).trim();

		 	   			if (primaryColumnName.length() < 1)
						{
							m_ForeignKeyError = true;

							String msg = bundle.formatString(
								 "DefineTablesWizardTab.FKBlankPKCol.fmt.txt", tableTrimName);
							Workspace.getDefaultLogger().debug(msg);
							addLogLine(msg, 6, "ERROR:");

							continue;
						}

						if (foreignColumnName.length() < 1)
						{
							m_ForeignKeyError = true;
							// Catch here for foreign key column with no name
							String msg = bundle.formatString(
								"DefineTablesWizardTab.FKBlankFKCol.fmt.txt", tableTrimName);
							Workspace.getDefaultLogger().debug(msg);
							addLogLine(msg, 6, "ERROR:");

							continue;
						}

						if (foreignTableName.length() < 1)
						{
							m_ForeignKeyError = true;
							// Catch here for foreign table with no name
							String msg = bundle.formatString(
								"DefineTablesWizardTab.FKBlankFtable.fmt.txt", tableTrimName);
							Workspace.getDefaultLogger().debug(msg);
							addLogLine(msg, 6, "ERROR:");

							continue;
						}
						
		 	   			// Get a foreign table object and a primary table object
		 	   			int primaryTablePosition = newTablesNames.indexOf(primaryTableName);
		 	   			int foreignTablePosition = newTablesNames.indexOf(foreignTableName);

						// Keys are only built when both ends are tables registered in this run;
						// relationships to tables outside the selection are dropped without a
						// message.
						if (foreignTablePosition > -1 && primaryTablePosition > -1)
		 	   			{
		 	   				ForeignKey newForeignKey = null;
							PhysicalTable foreignTable = null;
							PhysicalTable primaryTable = null;
		 	   			
							primaryTable = (PhysicalTable)newTables.get(primaryTablePosition);
							foreignTable = (PhysicalTable)newTables.get(foreignTablePosition);

							// Get the foreign table column object 
							Column foreignKeyColumn = getColumn(foreignTable, foreignColumnName);
							Column primaryKeyColumn = getColumn(primaryTable, primaryColumnName);

							if(foreignKeyColumn != null && primaryKeyColumn != null)
							{
								// One ForeignKey per primary/foreign table pair; consecutive rows
								// with the same pair add columns to the same key. Example: tables
								// ORDERS and ITEMS give the key name "ORDERS.ITEMS".
								String foreignKeyName =  primaryTableName + "." + foreignTableName;

								if (foreignKeyName.trim().equals(storedForeignKeyName))
								{
									//The foreign key object has already been created.  
									for(int iJohn =0 ; iJohn < foreignTable.getForeignKeys().size(); iJohn ++){
										if(((ForeignKey)foreignTable.getForeignKeys().elementAt(iJohn)).getName().equalsIgnoreCase(storedForeignKeyName)){
											newForeignKey = (ForeignKey)foreignTable.getForeignKeys().elementAt(iJohn);
								                        	//there is only one per table so we can break out of the loop
											break;
										}		        			 
									}		        		 
								}
								else
								{
									// Create a new foreign key object
									newForeignKey =
										(ForeignKey)Workspace.getMdFactory().createComplexMetadataObject(
												store, foreignKeyName, "ForeignKey", strID);
														
									newForeignKey.setTable(foreignTable);
									
									//SetPartnerUniqueKey to our primaryKey
									UniqueKey primaryKey = getPrimaryKey(primaryTable);
									newForeignKey.setPartnerUniqueKey(primaryKey);

								    storedForeignKeyName = foreignKeyName;
								}

								
								//	Get the column object and add it to the foreign key
								newForeignKey.getKeyedColumns().add(foreignKeyColumn);
								
									/* Also need to make Key Association */
								String keyAssociationName = primaryColumnName + "." + foreignColumnName;
								KeyAssociation newKeyAssociation = null;
														
									// Create a key association
								newKeyAssociation =
									(KeyAssociation)Workspace.getMdFactory().createComplexMetadataObject(
								    	store, keyAssociationName, "KeyAssociation",strID);
														
								// The key association cannot be created until the
								// primaryKeyColumn object has been created because
								// the primaryKeyColumn object is a required
								// association attribute of key association.				
														
								newKeyAssociation.setForeignKeyColumn(foreignKeyColumn);
	 				            newKeyAssociation.setUniqueKeyColumn(primaryKeyColumn);				    
								newKeyAssociation.setOwningForeignKey(newForeignKey);
								
							} // if ForeignKeyColumn != null
				        } // if
					} // End while nextForeignKey
				
					// Close the foreignkey list table
					myForeignKeysList.close();
	            }
				catch (Exception e)
				{
					fDone = false;
					m_ForeignKeyError = true;
					Workspace.getDefaultLogger().debug("Exception", e);
					m_nonSASerror = true;
					addLogLine(e.getLocalizedMessage(), 6, "ERROR:");
					// A failure on one table's result set moves on to the next table instead of
					// ending the whole foreign-key pass.
					continue;
			    }
	
				// Cancellation is only checked between tables, after the current table's keys are
				// built.
				if (bUserCanceled)
				{
				    System.out.println("Cancel detected: createForeignKeyMetadata bottomloop), table: " + tableTrimName );
				    Workspace.getDefaultLogger().debug("Cancel detected: createForeignKeyMetadata bottomloop), table: " + tableTrimName );
					bSafeToQuit = true;
				    break;  
				}
			 }
		 }
	   }catch (RemoteException ex )
       {
          Workspace.handleRemoteException(ex);
       }
   }

   /**
    * Display SAS Log and prevent user from clicking Finish too
    * 
    *
    * @param sMessage the string mesage told the user what the log is for and asks if
    * they would like to see the log.
    */
   public void showSASLog(String sMessage)
   {
      // Note: must ask user before showing error log to be sure
      // that user realizes Wizard has quit.
      int eAnswer = MessageUtil.displayMessage(sMessage,
         JOptionPane.ERROR_MESSAGE,JOptionPane.YES_NO_OPTION);

      // Only the first answer (Yes) opens the log dialog.
      if (eAnswer == JOptionPane.YES_OPTION)
      {
         // Show logholder in SASLogDialog
         SASLogDialog dlg =
                            new SASLogDialog(Workspace.getWorkspace(),
                                bundle.getString("DefineTablesWizardTab.LogTitle.txt"),
                                true,
                                m_logLinesHolder);

         dlg.show();
      }
   }

   /**
    * This method shows list which tables were successfully imported and if there were any
    * error for not able to imported tables.
    */
   
   public void showSASLog2()
   {
		int messageType = 1;
		// Message type 2 for mixed results, 0 when nothing was created but errors occurred, 1
		// otherwise.
		if(!errorTables.isEmpty() && !newlyCreatedTableNames.isEmpty()) {
			messageType = 2;
		}
		else if(!errorTables.isEmpty() && newlyCreatedTableNames.isEmpty()) {
			messageType = 0;
		}
		
		// The "not registered" count is the selected count minus the created count, so it includes
		// duplicates and any tables PROC METALIB skipped.
		int originalNumberSelected = tableList.length;
		int eAnswer =
          MessageUtil.displayListMessage(
                  bundle.formatString("DefineTablesWizardSASTab.CompleteMessage.fmt.txt", 
                		  new Integer(newlyCreatedTableNames.size()), 
                		  new Integer(originalNumberSelected - newlyCreatedTableNames.size())),
                  newlyCreatedTableNames, 
                  bundle.getString("DefineTablesWizardTab.Information.title.txt"), 
                  messageType, 
                  0);
			
		// Show logholder in SASLogDialog
		if (eAnswer == 0)
		{
  		  	 myAppServer = (WsAppServer)myParent.getWizardData("AppServer");		  	 	  	 
			 try{
				// The server's output listing is appended to the log just before the log dialog is
				// shown.
				addLogLines(myAppServer.getOutput());
			 }
			 catch (WsAppServerFailException e)
			 {
				Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
			 }
		 
  		    SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), 
  		    		bundle.getString("DefineTablesWizardTab.LogTitle.txt"), 
  		    		true, m_logLinesHolder);
  		    dlg.show();
    	}
   }
   
   /**
    * Sets a tab property and updates the help product when that property is given.
    * 
    *
    * @param propertyName the property name.
    * @param propertyValue the property value.
    */
   public void setTabProperty(String propertyName, Object propertyValue)
   {
      super.setTabProperty(propertyName, propertyValue);

      // Only a property whose name is HelpProduct, in any case, changes the help product.
      if (propertyName.equalsIgnoreCase(HELP_PRODUCT))
      {
         String helpProduct = (String)propertyValue;
         setHelpProduct(helpProduct);
      }
   }

   /**
    * This class is the runnable method for this tab.
    * 
    *
    */
   protected class cRunnableMethod implements Runnable
   {
      /**
       * Creates a new cRunnableMethod object.
       */
      public cRunnableMethod()
      {
      }

      /**
       * This method is called to kick off the table registration.
       * 
       *
       * @param None.
       */
      public void run()
      {
    	 
    	  // The choice between PROC METALIB and the per-table dictionary path is made when the
    	  // runnable starts.
    	  if (Workspace.useProcMetalibChanges())
          {
              registerTablesProcMetalib();
          }
          else
          {
              registerTables();
          }
      }
   }
}
