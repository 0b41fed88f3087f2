/*
 * Shows a combo box of metadata libraries from the default repository, with New and Edit buttons,
 * as a tab in a property dialog. Callers set a filter with setSelectionCriteria or setEngine, and
 * optionally a return store, before calling doDataExchange(false); that path reaches
 * initializeLibraryCombo, which runs queryMetadata, filters and loads the combo, and preselects
 * the library remembered in the app defaults. doDataExchange(true) stores the chosen library's
 * FQID back into the app defaults and, when a return store is set, copies the library into it. The
 * panel owns m_store from construction until saveSettingsAndCleanUp disposes it. The New and Edit
 * actions each work in their own child store.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.AssignLibraryView;
import com.ralnoro.workspace.mgmt.visuals.DBMSLibnamePropertyView;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.mgmt.visuals.LibraryPropertyView;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WsGenericGeneralPropertyTab;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Extends WAPropertyTab, so the data exchange, editable and cleanup methods below override that
 * tab's hooks; setEditable and saveSettingsAndCleanUp call the superclass first.
 */
public class WsLibraryPanel extends WAPropertyTab
{
    /**
     * Bundle keyed by this class; it supplies the label text and mnemonic, the tooltip, the action
     * keys and every dialog and tab title used below.
     */
    private static final WAdminResource
        bundle =
            WAdminResource.getBundle(WsLibraryPanel.class);

   protected ArrayList m_cardClasses;
   protected ArrayList m_cardClassesNames;
   /**
    * Candidate libraries for the combo. It starts as an empty Vector in initialize, is replaced by
    * each successful queryMetadata call, and is pruned in place by initializeLibraryCombo when
    * share libraries are hidden.
    */
   protected List vSASLibraryList;
   /**
    * Raw XMLSelect clause; when non-null it takes priority over the engine type in queryMetadata.
    */
   protected String m_strXMLSelectString;
   /**
    * Engine type used to build the query when no XML string is set; getSchema and NewAction also
    * branch on it.
    */
   protected String m_strEngineTypeToLookFor;
   /**
    * FQID of the library to preselect, matched case-insensitively against the combo items;
    * initialize loads it from the app default "WsLibraryPanel.LastLibrarySelected".
    */
   protected String m_strSASLibraryToSelect;
   protected SASLibrary m_foundLibrary;
   protected int m_iLibrarySelectedIndex;
   protected int m_strSelectedIndex;

   // Visual components
   private JLabel m_label;
   private JButton m_editButton;
   private JButton m_newButton;
   private WAComboBox m_libraryBox;
   private WsAbstractAction m_newAction;
   private WsAbstractAction m_editAction;
   /**
    * When false, the label is still created, so the label setters keep working, but it is never
    * added to the layout.
    */
   protected boolean m_showLabel = true;
   /**
    * When false, initializeLibraryCombo drops libraries whose engine is "REMOTE" and libraries
    * deployed to a server component whose class identifier is "SHARE".
    */
   protected boolean m_displayShare;
   /**
    * Set by moveDataToStore to the selected library, or to its copy in the return store when one
    * is set.
    */
   private SASLibrary m_library;
   /**
    * Panel-owned store that queryMetadata loads libraries into; NewAction also copies new
    * libraries here when no return store is set. It stays null if creation throws a
    * RemoteException.
    */
   private MdObjectStore m_store;
   /**
    * Optional caller-supplied store; when set, libraries selected or created here are copied into
    * it instead of being left in m_store.
    */
   private MdObjectStore m_returnStore;

   /**
    * Shows the label by default.
    */
   public WsLibraryPanel ()
   {

       this(true);

   }

   /**
    * Creates the panel's store before initialize builds the components; a RemoteException is
    * passed to the workspace handler and construction continues.
    */
   public WsLibraryPanel (boolean showLabel)
   {

       m_showLabel = showLabel;
       m_displayShare = true;
       try
       {
           m_store =
               Workspace.getMdFactory().createObjectStore(
                   null,
                   "WsLibraryPanel");

       }
       catch (RemoteException re)
       {
           Workspace.handleRemoteException(re);
       }

       setHelpProduct("shared");
       setHelpTopic("ws_library");

       // Builds and lays out the components; no metadata is read until doDataExchange(false).
       initialize();

   }

   /**
    * Builds the combo, label and both buttons and places them in one GridBag row: label in column
    * 0, combo in columns 1–2 with all spare width, New in column 3, Edit in column 4.
    */
   public void initialize ()
   {

      m_strSelectedIndex = 0;

       // visual components setup
       m_libraryBox = new WAComboBox();
       // Registers the combo so selection changes count as data changes; moveDataToView turns
       // listening off while it refills the box, so loading does not count as a user edit.
       listenForDataChangesTo(m_libraryBox);

      // An empty list lets initializeLibraryCombo run even when queryMetadata returns early
      // because no criteria are set.
      vSASLibraryList = new Vector();

      // read the last selected library from the default app properties
      m_strSASLibraryToSelect =
         Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(
            "WsLibraryPanel.LastLibrarySelected");

      m_iLibrarySelectedIndex = 0;

      m_label = new JLabel(bundle.getString("WsLibraryPanel.Label.Library.txt"));
      // The mnemonic is the first character of the bundle string, so an empty string would throw
      // StringIndexOutOfBoundsException.
      m_label.setDisplayedMnemonic(bundle.getString("WsLibraryPanel.Label.Library.mnem").charAt(0));
      m_label.setLabelFor(m_libraryBox);
      // The combo sorts its items, so combo indexes differ from vSASLibraryList indexes;
      // preselection therefore searches the combo, not the list.
      m_libraryBox.setSorted(true);
      m_libraryBox.setToolTipText(bundle.getString("WsLibraryPanel.LibraryToolTip.txt"));
	  // The prototype fixes the preferred width at twelve wide characters, whatever the library
	  // names are.
	  m_libraryBox.setPrototypeDisplayValue("MMMMMMMMMMMM");
      m_newAction = new NewAction();
      m_newButton = new JButton (m_newAction);
      m_editAction = new EditAction();
      m_editButton = new JButton(m_editAction);

       setLayout(new GridBagLayout());
       if (m_showLabel)
       {
           add(
               m_label,
               new GridBagConstraints(
                   0,
                   0,
                   1,
                   1,
                   0.0,
                   0.0,
                   GridBagConstraints.WEST,
                   GridBagConstraints.NONE,
                   new Insets(0, 0, 0, 5),
                   0,
                   0));
       }
       // Weight 1.0 and HORIZONTAL fill make the combo take all the extra width; the label and
       // buttons keep their preferred size.
       add(
           m_libraryBox,
           new GridBagConstraints(
               1,
               0,
               2,
               1,
               1.0,
               1.0,
               GridBagConstraints.WEST,
               GridBagConstraints.HORIZONTAL,
               new Insets(0, 0, 0, 5),
               0,
               0));
       add(
           m_newButton,
           new GridBagConstraints(
               3,
               0,
               1,
               1,
               0.0,
               0.0,
               GridBagConstraints.WEST,
               GridBagConstraints.NONE,
               new Insets(0, 5, 0, 0),
               0,
               0));
       // The Edit button gets a 10-pixel left gap; New gets 5.
       add(
           m_editButton,
           new GridBagConstraints(
               4,
               0,
               1,
               1,
               0.0,
               0.0,
               GridBagConstraints.WEST,
               GridBagConstraints.NONE,
               new Insets(0, 10, 0, 0),
               0,
               0));

    }

    /**
     * Must be set before doDataExchange(true) or a New action for those to copy the library into
     * this store.
     */
    public void setReturnStore(com.ralnoro.metadata.remote.MdObjectStore store)
    {
        m_returnStore = store;
    }

    /**
     * Returns the store given to setReturnStore, or null if none was set.
     */
    public MdObjectStore getReturnedObjectsStore()
    {
        return m_returnStore;
    }

    /**
     * Overrides the FQID read from the app defaults; it takes effect on the next
     * initializeLibraryCombo.
     */
    public void setSASLibraryToSelect (String strSASLibraryToSelect)
    {

       m_strSASLibraryToSelect = strSASLibraryToSelect;

    }

    public String getSASLibraryToSelect ()
    {

       return m_strSASLibraryToSelect;

    }

    /**
     * Sets only the engine type; an XML string set earlier still takes priority in queryMetadata.
     */
    public void setEngine (String strEngine)
    {

       m_strEngineTypeToLookFor = strEngine;

    }

	public void setLibraryComboBoxToolTipText(String toolTipText){
		m_libraryBox.setToolTipText(toolTipText);
	}
	
	/**
	 * Uses the first character of mnemonic, so it must be non-empty.
	 */
	public void setLabelAndMnemonic(String label,String mnemonic )
	{
		m_label.setText(label);
		m_label.setDisplayedMnemonic(mnemonic.charAt(0));
	 }
	
	public void setNewButtonLabelAndMnemonic(String label,String mnemonic )
	{
		m_newButton.setText(label);
		m_newButton.setMnemonic(mnemonic.charAt(0));
	 }
	
	public void setEditButtonLabelAndMnemonic(String label,String mnemonic )
	{
		m_editButton.setText(label);
		m_editButton.setMnemonic(mnemonic.charAt(0));
	 }
	

    /**
     * Always passes; any selection, including none, is accepted.
     */
    public boolean validateData ()
    {

       return true;

    }

    /**
     * If strXMLSelectString is non-null it is used as the query and strEngineType only affects
     * getSchema and the New wizard.
     */
    public void setSelectionCriteria (String strXMLSelectString, String strEngineType)
    {

       m_strXMLSelectString = strXMLSelectString;
       m_strEngineTypeToLookFor = strEngineType;

    }

    public void setDisplayShareLibraries(boolean display)
    {
       m_displayShare = display;
    }

    /**
     * false loads the model into the view; true saves the view selection. Always returns true.
     */
    public boolean doDataExchange (boolean bSaveToModel)
       throws MdException, RemoteException
    {

       if (!bSaveToModel)
       {

          populateStore();
          moveDataToView();

       }
       else
       {

          moveDataToStore();

       }

       return true;

    }

    /**
     * Only sets the populated flag; no metadata is read here, because the query runs on every
     * moveDataToView.
     */
    public void populateStore ()
       throws MdException, RemoteException
    {

       if (isStorePopulated())
          return;

       setStorePopulated(true);

    }

    /**
     * Re-queries and refills the combo on every call, with change listening off so the refill is
     * not reported as an edit.
     */
    public void moveDataToView ()
       throws MdException, RemoteException
    {

        setListeningForChanges(false);

        initializeLibraryCombo();

        updateComponents();

        setListeningForChanges(true);

    }

   /**
    * Does nothing when nothing is selected. Otherwise it records the selection's FQID so the next
    * panel preselects it.
    */
   public void moveDataToStore ()
      throws MdException, RemoteException
   {

      CMetadata library = (CMetadata)m_libraryBox.getSelectedItem();

      if (library == null)
          return;

      Workspace.getWorkspace().getAppDefaultsFile().setPropertyString("WsLibraryPanel.LastLibrarySelected", library.getFQID());


      // Without a return store m_library is the combo item itself; with one, a new object is
      // created in that store and attributes are copied from the selected library with level
      // argument 2.
      if (library instanceof SASLibrary)
      {
          m_library = (SASLibrary)library;
          if (m_returnStore != null){
              m_library = 
                  (SASLibrary) Workspace.getWorkspace().getMdObjectFactory().createComplexMetadataObject(m_returnStore, library);
              MdStoreUtil.copyObjectAttributes(library,m_library,2);
          }

      Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("WsLibraryPanel.LastLibrarySelected");
      }
   }

   /**
    * Runs queryMetadata, optionally removes share libraries, reloads the combo, preselects a
    * library, and enables Edit only when at least one library is listed.
    */
   public void initializeLibraryCombo ()
   {

      queryMetadata();

      // Remove shared SASLIbraries if m_displayShare is false
      if(!m_displayShare)
      {
          // After each remove the index is decremented so the element that shifted into this slot
          // is checked next. Example: for [A,B,C] with A removed at 0, the index becomes -1, the
          // loop increments it to 0, and B is checked.
          for(int libraryIndex = 0; libraryIndex < vSASLibraryList.size(); libraryIndex++)
          {
             SASLibrary library = (SASLibrary)vSASLibraryList.get(libraryIndex);
             try {
                // Engine match is case-sensitive "REMOTE"; any other engine falls through to the
                // deployed-component check.
                if(library.getEngine().equals("REMOTE"))
                {
                    vSASLibraryList.remove(libraryIndex);
                    libraryIndex--;
                }
                else
                {
                    AssociationList servers = library.getDeployedComponents();
                    for(int serverIndex = 0; serverIndex < servers.size(); serverIndex++){
                        CMetadata server = (CMetadata)servers.get(serverIndex);
                        if(server.getCMetadataType().equals("ServerComponent"))
                        {
                            ServerComponent serverComponent = (ServerComponent)server;
                            // Class identifier match is case-insensitive; the break stops the scan
                            // after the first SHARE server so the same index is not removed twice.
                            if(serverComponent.getClassIdentifier().equalsIgnoreCase("SHARE"))
                            {
                                vSASLibraryList.remove(libraryIndex);
                                libraryIndex--;
                                break;
                            }
                        }
                    }
                }
             } catch (MdException e) {
                // A failure reading one library is reported and that library is kept; the loop
                // continues with the next one.
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
             } catch (RemoteException re)
             {
                Workspace.handleRemoteException(re);
             }
          }
       }

       // Clears old items so repeated loads do not duplicate entries.
       if (m_libraryBox.hasItems())
          m_libraryBox.removeAllItems();

       m_libraryBox.addItems(vSASLibraryList);

      if (!vSASLibraryList.isEmpty())
      {
         // Every combo item is compared and the loop does not stop early, so if two items share
         // the FQID the later one stays selected.
         if (m_strSASLibraryToSelect.length() > 0)
         {
             for (int i = 0; i < m_libraryBox.getItemCount(); i++) {
                try
                {
                    if (((SASLibrary)m_libraryBox.getItemAt(i)).getFQID().equalsIgnoreCase(m_strSASLibraryToSelect))
                       m_libraryBox.setSelectedIndex(i);
                }
                catch (RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
             }

            // No FQID matched, so the first item in sorted order is chosen.
            if (m_libraryBox.getSelectedIndex() < 0)
               m_libraryBox.setSelectedIndex(0);
         }
         else
            m_libraryBox.setSelectedIndex(0);

         // Edit is enabled only when the list has at least one library, which EditAction relies on
         // for a non-null selection.
         m_editButton.setEnabled(true);
      }
      else
      {
         m_editButton.setEnabled(false);
      }

      return;

   }

   /**
    * Returns the selected library, or null when the combo is empty.
    */
   public SASLibrary getLibrary()
   {
      return (SASLibrary)m_libraryBox.getSelectedItem();
   }

   public JLabel getLabel()
   {
      return m_label;
   }

   public WAComboBox getLibraryComboBox()
   {
      return m_libraryBox;
   }

   public JButton getNewButton()
   {
      return m_newButton;
   }

   public JButton getEditButton()
   {
      return m_editButton;
   }

   /**
    * Requires a selected library. Example outcomes: a DBMS libname whose engine starts with
    * "REMOTE" returns its first using package as a SASLibrary; with engine type "ORACLE", or
    * "OTHER" on a DBMS libname, the first using package is returned as a RelationalSchema; with
    * "SAS", or "OTHER" on a non-DBMS library, null is returned. The second test requires a
    * non-null engine type.
    */
   public RelationalSchema getSchema ()
      throws MdException, RemoteException
   {

       SASLibrary iLib = (SASLibrary)m_libraryBox.getSelectedItem();

       if ( (iLib.getIsDBMSLibname() > 0) &&
            (iLib.getEngine().toUpperCase().startsWith("REMOTE") ))
       {
           // Return the SASLibrary that this library is assigned to.
           return (SASLibrary)((SASLibrary)m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
       }
       else if (!(  (m_strEngineTypeToLookFor.compareTo("SAS") == 0) ||
                 ((m_strEngineTypeToLookFor.compareTo("OTHER") == 0) && (iLib.getIsDBMSLibname() == 0))
               ))
       {
          return (RelationalSchema)((SASLibrary)m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
       }
       else
       {
          return null;
       }
   }

   /**
    * Builds an XMLSelect clause from the criteria, loads matching SASLibrary objects from the
    * default repository into m_store, and removes checked-out entries from the result.
    */
   protected void queryMetadata ()
   {

      try
      {

         // With no criteria the method returns and vSASLibraryList keeps its previous contents.
         if (m_strXMLSelectString == null && m_strEngineTypeToLookFor == null)
            return;

         String sOptions = null;

         if (m_strXMLSelectString != null)
         {

            sOptions = m_strXMLSelectString;

         }
         else
         {

            // Libraries where IsDBMSLIBNAME = 0
            if (m_strEngineTypeToLookFor.compareTo("SAS") == 0)
            {

               // "SAS" selects libraries that are not DBMS libnames.
               sOptions =
                  "<XMLSELECT Search=\"@ISDBMSLIBNAME='0'\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("SASShare") == 0)
            {

               // "SASShare" selects libraries whose client connection source has product name
               // REMOTE.
               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'REMOTE']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("DB2UNXPC") == 0)
            {

               // Each engine name in this chain is matched exactly and case-sensitively; the
               // search requires a client connection source whose ProductName equals that same
               // name.
               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'DB2UNXPC']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("DB2OS390") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'DB2OS390']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCOTHER") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCOTHER']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCACCESS") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCACCESS']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCEXCEL") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCEXCEL']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCINFORMIX") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCINFORMIX']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCORACLE") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCORACLE']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCSQLSVR") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSQLSVR']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCSQLSVRPC") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSQLSVRPC']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCSYBASE") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSYBASE']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCTERADATA") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCTERADATA']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCDB2OS390") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCDB2OS390']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("ODBCDB2UNXPC") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCDB2UNXPC']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBOTHER") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBOTHER']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBACCESS") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBACCESS']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBEXCEL") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBEXCEL']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBINFORMIX") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBINFORMIX']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBORACLE") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBORACLE']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBSQLSVR") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSQLSVR']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBSQLSVRPC") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSQLSVRPC']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBSYBASE") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSYBASE']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBTERADATA") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBTERADATA']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBDB2OS390") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBDB2OS390']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBDB2UNXPC") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBDB2UNXPC']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OLEDBNETEZZA") == 0)
            {

               sOptions =
                  "<XMLSelect search=\"*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBNETEZZA']]\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("SPDE") == 0)
            {

               // "SPDE" is matched on the ENGINE attribute alone, without the DBMS libname
               // condition.
               sOptions =
                  "<XMLSELECT Search=\"@ENGINE='" + m_strEngineTypeToLookFor + "'\"/>";

            }
            else if (m_strEngineTypeToLookFor.compareTo("OTHER") == 0)
            {

               // "OTHER" selects libraries created from the 'Generic Library' prototype.
               sOptions =
                  "<XMLSelect search=\"*[UsingPrototype/*[@Name = 'Generic Library']]\"/>";

            }
            // Libraries where IsDBMSLIBNAME = 1
            else
            {

               // Any other engine needs both an engine match and the DBMS libname flag, e.g.
               // "ORACLE" gives @ENGINE='ORACLE' and @ISDBMSLIBNAME='1'.
               sOptions =
                  "<XMLSELECT Search=\"@ENGINE='" + m_strEngineTypeToLookFor + "' and @ISDBMSLIBNAME='1'\"/>";

            }

         }

         // The results are loaded into m_store, so they stay valid until saveSettingsAndCleanUp
         // disposes that store.
         List listWithCheckouts =
                Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
                    m_store,
                    Workspace.getWorkspace().getDefaultRepository().getFQID(),
                    "SASLibrary",
                    8584,
                    sOptions);

        // Remove SASLibraries that are checked out
        if (!listWithCheckouts.isEmpty())
        {
            // removeCheckouts is called only for a non-empty result; an empty result is used as
            // returned.
            vSASLibraryList = Workspace.removeCheckouts(listWithCheckouts);
        }
        else
            vSASLibraryList = listWithCheckouts;

      }
      catch (MdException mde)
      {
         // On any failure the error is shown and vSASLibraryList keeps its previous contents.
         MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
      }
      catch (RemoteException re)
      {
          Workspace.handleRemoteException(re);
      }

   }

    /**
     * Edit is enabled only when the panel is editable and the combo has items; New and the combo
     * follow the editable flag alone.
     */
    public void setEditable(boolean editable){

        super.setEditable(editable);

        if (m_label != null) 
            m_label.setEnabled(editable);

        m_editButton.setEnabled(editable && m_libraryBox.getItemCount() > 0);
        m_newButton.setEnabled(editable);
        m_libraryBox.setEnabled(editable);
    }

    /**
     * Runs the superclass cleanup, disposes the store created in the constructor, and calls the
     * factory's dumpDetailHashMap; a RemoteException from any step goes to the workspace handler.
     */
    public void saveSettingsAndCleanUp(){
        try{
            super.saveSettingsAndCleanUp();
            m_store.dispose();
            Workspace.getMdFactory().dumpDetailHashMap();
        }
        catch(RemoteException re){
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Enables the edit action whenever the combo has at least one item.
     */
    public void updateComponents()
    {
        m_editAction.setEnabled (m_libraryBox.getItemCount() > 0);
    }

    /**
     * Runs the library wizard in its own child store and, on finish, adds the created library to
     * the combo.
     */
    private class NewAction extends WsAbstractAction
    {
        protected NewAction()
        {
            super(bundle, "WsLibraryPanel.Action.New", false, false);
        }

        public void actionPerformed (ActionEvent e)
        {
             try
             {
                Workspace work = Workspace.getWorkspace();
                LibraryWizard m_wizard;
                MdObjectStore childStore =
                        Workspace.getMdFactory().createObjectStore(null, "WsLibraryPanel.NewLibraryWizard");
                Tree tree = WsMetadataUtil.getDefaultFolder(childStore);
                String sRepositoryID = "";
                // With change management off and a default folder found, the repository ID is
                // "A0000001." followed by the folder's repository ID; otherwise the default
                // repository's FQID is used.
                if ((!work.isChangeManagementOn()) && (tree != null))
                {
                   sRepositoryID = "A0000001." + tree.getRepositoryID();
                }
                else
                {
                   sRepositoryID = work.getDefaultRepository().getFQID();
                }
                // ODBC and OLE DB variants collapse to their family name for the wizard, e.g.
                // "ODBCORACLE" becomes "ODBC".
                String engineName = m_strEngineTypeToLookFor;
                if (engineName != null) {
                    if (engineName.startsWith("ODBC")) {
                        engineName = "ODBC";
                    } else if (engineName.startsWith("OLEDB")) {
                        engineName = "OLEDB";
                    }
                }
                try
                {
                	// "OTHER" or a null engine opens the wizard with no engine list; "SASSHARE" in
                	// any case passes {"REMOTE"}; any other engine passes the collapsed name.
                	if("OTHER".equals(m_strEngineTypeToLookFor))
                	{
                        m_wizard = new LibraryWizard(work, sRepositoryID, bundle.getString("WsLibraryPanel.New.Title.txt"), null, childStore, null, tree);
                	}
                	else if(m_strEngineTypeToLookFor != null)
                    {
                    	if(m_strEngineTypeToLookFor.equalsIgnoreCase("SASSHARE"))
                        {
                    		String[] aLibEngine = {"REMOTE"};
                            m_wizard = new LibraryWizard(work, sRepositoryID, bundle.getString("WsLibraryPanel.New.Title.txt"), aLibEngine, childStore, null, tree);
                        }
                        else
                        {
                        	String[] aLibEngine = {engineName};
                            m_wizard = new LibraryWizard(work, sRepositoryID, bundle.getString("WsLibraryPanel.New.Title.txt"), aLibEngine, childStore, null, tree);
                        }
                    }
                    else
                    {
                        m_wizard = new LibraryWizard(work, sRepositoryID, bundle.getString("WsLibraryPanel.New.Title.txt"), null, childStore, null, tree);
                    }
               }
               catch (Exception ex)
               {
                   // Any failure building the wizard is logged and shown, and the child store is
                   // disposed before returning.
                   Workspace.getDefaultLogger().error("", ex);
				   MessageUtil.displayMessage(ex.getMessage());
				   childStore.dispose();
                   return;
               }
                           
               m_wizard.show();
                    
               // Only return values OK and 3 are treated as a finished wizard. Any other value only
               // disposes the store.
               if (m_wizard.getReturnValue() == WAStandardDialog.OK ||
                   m_wizard.getReturnValue() == 3)
               {
                   Library library = (Library)m_wizard.getWizardData("Library");
                   if (library != null)
                   {
                       // Only a library that the wizard created, rather than one still marked as
                       // new, is added; it is copied into the return store or m_store because
                       // childStore is disposed below.
                       if (!library.getDeployedDataPackage().isNewObject())
                       {
                           SASLibrary sasLibraryObject = (SASLibrary)library.getDeployedDataPackage();
                           if (m_returnStore != null){
                              sasLibraryObject = 
                                   (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(m_returnStore, sasLibraryObject);
                           }
                           else {
                              sasLibraryObject = 
                                   (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(m_store, sasLibraryObject);
                           }
                           // The copy is added to the sorted combo and selected, and Edit is
                           // enabled since the combo now has an item.
                           m_libraryBox.addItem(sasLibraryObject);
                           m_libraryBox.setSelectedItem(sasLibraryObject);
                           m_editButton.setEnabled(true);
                       }
                   }
               }
               // Reached after the wizard closes, whatever its return value, so the child store is
               // always disposed on this path.
               childStore.dispose();
               updateComponents();
           }
              catch (RemoteException re)
              {
                 Workspace.handleRemoteException(re);
              }
              catch (ServiceException se)
              {
                 MessageUtil.displayServiceExceptionMessage(se);
              }
              catch (MdException ex)
              {
                 MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
              }
        }
    }
    
    /**
     * Opens a modal property dialog for the selected library, working on a separate object in a
     * child store.
     */
    private class EditAction extends WsAbstractAction
    {

        protected EditAction ()
        {

            super(bundle, "WsLibraryPanel.Action.Edit", false, false);

        }

        public void actionPerformed (ActionEvent e)
        {

           try
           {
               MdObjectStore childStore =
                        Workspace.getMdFactory().createObjectStore(null, "WsLibraryPanel.EditLibrary");

               // Assumes a selection exists; Edit is enabled only when the combo has items.
               SASLibrary selectedLibrary = (SASLibrary)m_libraryBox.getSelectedItem();
               
               // Builds a new object in childStore from the selected library's name, type and id,
               // so the dialog edits that object, not the combo item.
               CMetadata oLibrary = Workspace.getMdFactory().createComplexMetadataObject(
                                           childStore,
                                           null,
                                           selectedLibrary.getName(),
                                           selectedLibrary.getCMetadataType(),
                                           selectedLibrary.getId(),
                                           null);

               WAPropertyDialog editDialog = new WAPropertyDialog(Workspace.getWorkspace(), selectedLibrary.getName() + " " + bundle.getString("WsLibraryPanel.Edit.Title.txt"), true);


               Library lib = new Library((Workspace.getWorkspace().getDefaultRepository().getFQID()), (DeployedDataPackage)oLibrary,(MdObjectStore)oLibrary.getObjectStore());              
               editDialog.setMetadataObject(oLibrary);
               editDialog.addTab(bundle.getString("WsLibraryPanel.Edit.General.Title.txt"), new WAGeneralPropertyTab(oLibrary, null, false, false, true, false));
               editDialog.addTab(bundle.getString("WsLibraryPanel.Edit.Options.Title.txt"), new LibraryPropertyView(lib,1));

               // The data server tab is added only when the library's DBMS libname flag is exactly
               // 1.
               if (selectedLibrary.getIsDBMSLibname() == 1)
		          editDialog.addTab(bundle.getString("WsLibraryPanel.Edit.DataServer.Title.txt"), new DBMSLibnamePropertyView(lib, 1));

               AssignLibraryView assignTab = new AssignLibraryView(lib,1);
               assignTab.setHelpProduct("shared");
               assignTab.setHelpTopic("assign_tab");
               editDialog.addTab(bundle.getString("WsLibraryPanel.Edit.Assign.Title.txt"), assignTab);

               editDialog.addTab(bundle.getString("WsLibraryPanel.Edit.Notes.Title.txt"), new JOMANotesTab((Root)oLibrary));

               editDialog.addTab(bundle.getString("WsLibraryPanel.ExtendedAttributes.Notes.Title.txt"), new WAExtAttrPropertyTab(oLibrary));
               editDialog.addTab(bundle.getString("WsLibraryPanel.Advanced.Title.txt"), new WsGenericGeneralPropertyTab(oLibrary));
               editDialog.show();

               // Runs after the modal dialog closes and sets the combo's selected index again to
               // the index it already has.
               int index = m_libraryBox.getSelectedIndex();
               m_libraryBox.setSelectedIndex(index);
           }
           catch (RemoteException re)
           {
              Workspace.handleRemoteException(re);
           }
        }

    }

}
