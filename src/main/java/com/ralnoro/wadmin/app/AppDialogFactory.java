package com.ralnoro.wadmin.app;

import com.ralnoro.metadata.logical.Factory;
import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.visuals.CopyPasteUtil;
import com.ralnoro.metadata.promotion.visuals.ExportWizard;
import com.ralnoro.metadata.promotion.visuals.ImportWizard;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.efi2.ImportCobolCopyBookPanel;
import com.ralnoro.wadmin.pfd.PFDOptionsTab;
import com.ralnoro.wadmin.plugins.NewObjectInterface;
import com.ralnoro.wadmin.viewdata2.ViewDataGlobalOptionsTab;
import com.ralnoro.wadmin.visuals.CodeConditionConfigPanel;
import com.ralnoro.wadmin.visuals.EditorOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.EngineDesigner;
import com.ralnoro.wadmin.visuals.GeneralOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.MacroPluginWizard;
import com.ralnoro.wadmin.visuals.NewDocumentDialog;
import com.ralnoro.wadmin.visuals.NewFolderDialog;
import com.ralnoro.wadmin.visuals.NewJobDialog;
import com.ralnoro.wadmin.visuals.NewNoteDialog;
import com.ralnoro.wadmin.visuals.NewObjectWizard;
import com.ralnoro.wadmin.visuals.SASCodeGenerationOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.SASLibnameDialog;
import com.ralnoro.wadmin.visuals.ServerOptionsPropertyTab;
import com.ralnoro.wadmin.visuals.SourceDesigner;
import com.ralnoro.wadmin.visuals.TargetTableDesigner;
import com.ralnoro.wadmin.visuals.common.ImportUserDefinedFunctionsPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractOperation;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.plugins.ArchiveCorePluginInterface;
import com.ralnoro.workspace.visuals.MetadataExporter;
import com.ralnoro.workspace.visuals.MetadataImporter;
import com.ralnoro.workspace.visuals.WsAboutBox;
import com.ralnoro.workspace.visuals.tree.FoldersTree;

import java.awt.Cursor;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The Application Dialog Factory is used to provide all dialog window actions for
 * the application.
 */
public class AppDialogFactory {

   /** Resource bundle */
   private static final WAdminResource bundle = WAdminResource.getBundle(AppDialogFactory.class);

   /** Type of externalFile */
   public static final String DELIMITED_EXTERNAL_FILE = "Delimited";
   public static final String FIXED_WIDTH_EXTERNAL_FILE = "FixedWidth";
   public static final String USER_WRITTEN_EXTERNAL_FILE = "UserWritten";

  /** Static instance */
  private static AppDialogFactory s_instance;
  
  /**
   * Get AppDialogFactory instance 
   * 
   * @return The AppDialogFactory instance
   */
  public static AppDialogFactory getInstance() 
  {
    // Lazy creation with no synchronization; callers are expected to use it only from the UI
    // thread.
    if(s_instance == null) {
      s_instance = new AppDialogFactory();
    }
    return s_instance;
  }
  
  /**
   * Private constructor
   */
  private AppDialogFactory() 
  {
  }

  /**
   * Determines if the "New Object" dialog supports the creation
   * this type of object.
   * 
   * @return true If the dialog supports this type of object.
   */
  public boolean isNewObjectDialogSupported(TypeInterface type)
  {
    // Support is decided by the type's metadata type, not by its public or display type.
    return NewObjectWizard.isTypeSupported(type.getMetadataType());
  }

  /**
   * Shows a dialog for creating a new folder.
   * 
   * @param frmParent The parent frame for this dialog.
   * @return the new folder.
   */
  public SimpleObject showNewFolderDialog(JFrame frmParent, SimpleObject folder) {
    // A null folder is allowed and skips the write check; the dialog then chooses or defaults the
    // location itself.
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    NewFolderDialog dlg = new NewFolderDialog(frmParent, folder);
    dlg.show();
    return dlg.getNewFolder();
  }
  
  /**
   * Shows a dialog for creating a new job.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param bShowJobEditor Show job editor after creating job.
   *
   * @return the new job.
   */
  public SimpleObject showNewJobDialog(JFrame frmParent, SimpleObject folder, boolean bShowJobEditor) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    NewJobDialog dlg = new NewJobDialog(frmParent, folder);
    dlg.show();
    SimpleObject job = dlg.getNewJob();
    // The job editor opens only when the caller asks for it and the user actually created a job; a
    // cancelled dialog returns null.
    if(bShowJobEditor && job != null) {
      AppViewFactory.getInstance().showOpenView(job);
    }
    return job;
  }
  
  /**
   * Shows a dialog for creating a new table.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param folder The folder to store the new table.
   *
   * @return the newly created Table dialog that was shown.
   */
  public WAStandardDialog showNewTableDialog(JFrame frmParent, SimpleObject folder) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
      
    // Create the table designer plugin
    NewObjectInterface plugin = new TargetTableDesigner(folder);
    
    // Get title
    String sTitle = bundle.getString("AppDialogFactory.NewTableDialog.Title.txt");
   
    // Show dialog with plugin
    NewObjectWizard dlg = new NewObjectWizard(Workspace.getWorkspace(), sTitle, plugin, "");
    // NewObjectWizard is parented to the workspace rather than to frmParent, and the dialog is
    // returned whether or not a table was created.
    dlg.show();
    return dlg;
  }
  
  /**
   * Show a dialog for creating a new ExternalFile.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param sType The type of external file (delimited, fixed width or user written).
   * @param folder The folder to store the new ExternalFile.
   *
   * @return The new ExternalFile dialog.
   */
  public WAStandardDialog showNewExternalFileDialog(JFrame frmParent, String sType, SimpleObject folder) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    
    try {
      return showNewObjectDialog(frmParent, Factory.getInstance().getTypeInterface("ExternalFile"),
                                 sType, folder);
    }
    catch(LogicalTypeException ex) {
      // The second argument selects the message kind; the same value is used for every error
      // report in this class.
      MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    return null;
  }

  /**
   * Shows a dialog for creating a new SASLibrary.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param folder The folder to store the new SASLibrary.
   *
   * @return the new SASLibrary
   */
  public SimpleObject showNewLibraryDialog(JFrame frmParent, SimpleObject folder) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    
    WAWizardDialog dlg = null;
    try {
      // The cast assumes showNewObjectDialog returns a wizard dialog for the "Library" type.
      // The wizard shows itself while it is built, so getWizardData is read after it closes.
      dlg = (WAWizardDialog)showNewObjectDialog(frmParent, Factory.getInstance().getTypeInterface("Library"),
                                              (String)null, folder);
      // The libname dialog will have saved the library
      // from within the actual wizard for us to use here.
      Library lib = (Library)dlg.getWizardData("NEWOBJECT");
      if (lib == null)
        return null;
      //We need to get the associated SASLibrary from the DDP 
      //in order to return the SASLibrary.
      DeployedDataPackage dataPackage = lib.getDeployedDataPackage();
      if (dataPackage == null)
        return null;
      return new SimpleObjectImpl(
          dataPackage.getName(),
          dataPackage.getFQID(),
          dataPackage.getCMetadataType(),
          dataPackage.getPublicType());
    }
    catch(LogicalTypeException ex) {
      MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    finally {
      // Runs on every path, including the early null returns and the exception handlers, so the
      // wizard's object store is always released once the dialog has been created.
      if (dlg != null) 
        dlg.doDisposeOfStore();
    }
    
    return null;
  }
  
  /**
   * Shows a dialog for creating a new document.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param folder The folder to store the new document.
   *
   * @return the new document.
   */
  public SimpleObject showNewDocumentDialog(JFrame frmParent, SimpleObject folder) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    NewDocumentDialog dlg = new NewDocumentDialog(frmParent, folder);
    dlg.show();
    return dlg.getNewDocument();
  }
  
  /**
   * Shows a dialog for creating a new note.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param folder The folder to store the new note.
   *
   * @return the new note.
   */
  public SimpleObject showNewNoteDialog(JFrame frmParent, SimpleObject folder) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    NewNoteDialog dlg = new NewNoteDialog(frmParent, folder);
    dlg.show();
    return dlg.getNewNote();
  }
  
  /**
   * Shows a dialog for creating a new transformation.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param type The type of transformation to create.
   * @param folder The folder to store the new transformation.
   * @param category The category of macro plugin to create.
   *
   * @return the newly created transformation dialog 
   */
  public WAStandardDialog showNewTransformationDialog(JFrame frmParent, 
                                          TypeInterface type, 
                                          SimpleObject folder,
                                          String category) 
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    
    // Create dialog
    WAStandardDialog dlg = new MacroPluginWizard(frmParent, null, folder, category); 
    // Set the title
    dlg.setTitle(bundle.getString("AppDialogFactory.NewTransformationDialog.Title.txt"));
    dlg.show();
    return dlg;
  }
  
  /**
   * Shows a dialog for creating a new object.
   * 
   * @param frmParent The parent frame for this dialog.
   * @param type The type of object to create.
   * @param sSubType The sub-type of object to create.
   * @param folder The folder to store the new object.
   *
   * @return the newly created object dialog
   */
  private WAStandardDialog showNewObjectDialog(JFrame frmParent, 
                                      TypeInterface type, 
                                      String sSubType,
                                      SimpleObject folder) 
  {
    // Get the title for the new object wizard.
    String dlgTitle = "";
    // For external files the sub-type chooses the title: "DELIMITED" and "FIXEDWIDTH" match
    // case-insensitively, and any other value falls through to the user-written title. A null
    // sub-type throws NullPointerException here.
    if (type.getPublicType().equals("ExternalFile")){
         if (sSubType.equalsIgnoreCase("DELIMITED"))
            dlgTitle = bundle.getString("AppDialogFactory.NewDelimitedExternalFileWizard.Title.txt");
         else if (sSubType.equalsIgnoreCase("FIXEDWIDTH"))
            dlgTitle = bundle.getString("AppDialogFactory.NewFixedWidthExternalFileWizard.Title.txt");
         else 
            dlgTitle = bundle.getString("AppDialogFactory.NewUserWrittenExternalFileWizard.Title.txt");
    }else{
         dlgTitle = bundle.formatString("AppDialogFactory.NewObjectDialog.Title.fmt",
                            type.getDisplayType());
      }
    
    // Create dialog
    WAStandardDialog dlg = 
      new NewObjectWizard(frmParent, dlgTitle, type.getMetadataType(), sSubType, folder);
    // NewObjectWizard shows itself, modally, while it is built, so it has closed by now.
    return dlg;
  }
  
  /**
   * Shows a dialog for registering a table
   * 
   * @return the Register Table plugin that was shown.
   */
  public WAStandardDialog showRegisterTablesDialog(JFrame frmParent,
                                                   SimpleObject library, 
                                                   SimpleObject folder)
  {
    if(folder != null) {
      if(!canWriteToFolder(folder)) {
        return null;
      }
    }
    
    try {
      // Create object store
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "AppDialogFactory:showRegisterTablesDialog");

      // Inner try keeps the store's lifetime inside this method: it is disposed after the dialog
      // closes, because show() blocks for the modal dialog, and also on MdException.
      try {
        // Retrieve MDO for this folder 
        Tree mdoFolder = (folder == null) ? null
                                       : (Tree)ObjectConverter.getInstance().convertToJOMAObject(store, folder);
        WAStandardDialog dlg;
        // A library takes priority over the folder: with a library, tables are registered from
        // that library's engine; otherwise the source designer runs against the folder, which may
        // be null.
        if (library != null) {
          SASLibrary mdoLibrary = (SASLibrary)ObjectConverter.
            getInstance().convertToJOMAObject(store, library);
          dlg = new EngineDesigner(frmParent, bundle.getString("AppDialogFactory.ImportTableMetadataDialog.Title.txt"), mdoLibrary, false);
        } else {
          dlg = new SourceDesigner(frmParent, bundle.getString("AppDialogFactory.ImportTableMetadataDialog.Title.txt"), mdoFolder, false);
        }
        dlg.show();
        return dlg;
      }
      catch(MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }
      finally {
        // Dispose the store
        store.dispose();
      }
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    
    return null;
  }
  
  /**
   * Shows the Import Table Metadata dialog.
   * 
   * @return The import table metadata dialog that was shown.
   */
  public WAStandardDialog showImportMetadataDialog(JFrame frmParent, SimpleObject folder)
  {
    try {
      // Create object store
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "AppDialogFactory:showRegisterTablesDialog");

      try {
        // Retrieve MDO for this folder 
        Tree tree = (folder == null) ? null 
                               : (Tree)ObjectConverter.getInstance().convertToJOMAObject(store, folder);
        
        // Create the metadata importer dialog
        MetadataImporter dlg = new MetadataImporter(frmParent, bundle.getString("AppDialogFactory.MetadataImporter.Title.txt"), true);
        // When the importer has no available types, nothing is shown and null is returned.
        if(dlg.m_noTypes)
          return null;
        
        // Add the tree to the wizard data
        dlg.addWizardData("GROUP", tree);
        
        // Show the Metadata Importer wizard
        dlg.show();
        return dlg;
      }
      catch(MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }
      finally {
        // Dispose the store
        store.dispose();
      }
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    
    return null;
  }
  
  /**
   * Shows the Export Metadata dialog.
   */  
  public WAStandardDialog showExportMetadataDialog(JFrame frmParent, SimpleObject folder)
  {
    // Create the Metadata Exporter
    MetadataExporter dlg = new MetadataExporter(frmParent, bundle.getString("AppDialogFactory.MetadataExporter.Title.txt"));
    
    // If there are no types for the exporter then bail out
    if (!dlg.m_noTypes){
      dlg.addWizardData("FOLDER", folder); // Add the selected folder
      dlg.show();
      return dlg;
    }
     return null;
  }
  
  /**
   * Shows the Export SAS Package dialog.
   */  
   public WAStandardDialog showExportSASPackageDialog()
   {
      try {
        // The target is the software component behind the authentication server's root folder,
        // wrapped as a one-element Object[] so the private dispatcher picks the SoftwareComponent
        // branch.
        ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
        SoftwareComponent target = (SoftwareComponent)server.getRootFolder().getRepositoryEntity();
        return showExportSASPackageDialog(new Object[] {target});
      }
      catch(RemoteException ex) {
        Workspace.handleRemoteException(ex);
      }
      catch(ServiceException ex) {
        MessageUtil.displayServiceExceptionMessage(ex);
      }
      return null;
   }
   
  /**
   * Shows the Export SAS Package dialog.
   */   
  public WAStandardDialog showExportSASPackageDialog(SimpleObject[] aObjects)
  {
    try {
      // The conversion throws LogicalTypeException or MdException for objects it cannot map; each
      // is reported to the user and null is returned.
      return showExportSASPackageDialog(
          ObjectConverter.getInstance().convertToLogicalObjects(aObjects));
    }
    catch(LogicalTypeException ex) {
      MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch(MdException ex) {
      MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    return null;      
  }
   
   /**
    * Private dispatcher shared by both public export entry points; it takes Object[] so that one
    * method can accept either shape of target.
    */
   private WAStandardDialog showExportSASPackageDialog(Object[] aObjects)
   {
      // Title for wizard
      String sWizardTitle = bundle.getString("AppDialogFactory.ExportToSASPackageDialog.Title.txt");
      try {
        // Create and show Export wizard
        TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();
        ExportWizard wizard; 
        // An array whose runtime type is LogicalObjectInterface[] comes from the SimpleObject[]
        // overload; an Object[] holding exactly one SoftwareComponent comes from the no-argument
        // overload. Any other shape, including an empty Object[], throws IllegalArgumentException.
        if (aObjects instanceof LogicalObjectInterface[])
           wizard = new ExportWizard((LogicalObjectInterface[])aObjects, aSupportedTypes, sWizardTitle);
        else if (aObjects.length == 1 && aObjects[0] instanceof SoftwareComponent )
           wizard = new ExportWizard((SoftwareComponent)aObjects[0], aSupportedTypes, sWizardTitle);    
        else
          throw new IllegalArgumentException("The supplied target must be of type LogicalObjectInterface[] or Object[] containg a single SoftwareComponent");
        
        wizard.show();
        return wizard;
      }
      catch(LogicalTypeException ex) {
        MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch(RemoteException ex) {
        Workspace.handleRemoteException(ex);
      }
      return null;
   }
   
  /**
   * Shows the Import SAS Package dialog. The target plug-in is the software component.
   */   
  public WAStandardDialog showImportSASPackageDialog()
  {
    try {
      ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
      // Imports at the repository level: the cast assumes the root folder's repository entity is a
      // SoftwareComponent.
      SoftwareComponent target = (SoftwareComponent)server.getRootFolder().getRepositoryEntity();
      return showImportSASPackageDialog(target);
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    catch(ServiceException ex) {
      MessageUtil.displayServiceExceptionMessage(ex);
    }
    return null;
  }
      
  /**
   * Shows the Import SAS Package dialog. The target plug-in is a folder.
   */   
  public WAStandardDialog showImportSASPackageDialog(SimpleObject folder)
  {
    try {
      // Create object store
      MdObjectStore store = Workspace.getMdFactory().createObjectStore(null, "AppDialogFactory.showImportSASPackageDialog");
      
      try {
        // Retrieve MDO for this folder 
        Tree target = (Tree)ObjectConverter.getInstance().convertToJOMAObject(store, folder);
        return showImportSASPackageDialog(target);        
      }
      catch(MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
      }
      finally {
        // Dispose the store
        store.dispose();
      }
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    return null;
  }
   
  /**
   * Shows the Import SAS Package dialog. The target plug-in is a folder.
   */   
  public WAStandardDialog showImportSASPackageDialog(SimpleObject folder, String sCategory)
  {
    // Display the wizard
    ImportWizard wizard = (ImportWizard)showImportSASPackageDialog(folder);
    
    // If the metadata was imported then see if we
    // need to do any work on our tran plugins
    if (wizard != null && wizard.objectsWereImported())
       TransportUtil.updateTransformationPaths(wizard.getTargetObjectIDs(), sCategory);
    return wizard;
  }
   
  /**
   * Accepts only a Tree (a folder) or a SoftwareComponent as the import target; any other Root
   * subtype throws IllegalArgumentException rather than returning null.
   */
  private WAStandardDialog showImportSASPackageDialog(Root target) throws RemoteException
  {
    try {
      // Create and show the import wizard
      TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();
      ImportWizard wizard;
      String sWizardTitle = bundle.getString("AppDialogFactory.ImportFromSASPackageDialog.Title.txt");
      if (target instanceof Tree)
        wizard = new ImportWizard((Tree)target, aSupportedTypes, sWizardTitle);
      else if (target instanceof SoftwareComponent)
        wizard = new ImportWizard((SoftwareComponent)target, aSupportedTypes, sWizardTitle);
      else
        throw new IllegalArgumentException("The supplied target must be of type Tree or SoftwareComponent");

      // If change management is turned on then change the repository 
      // id of the wizard to the project repository id. This will 
      // ensure that all import wizard controls use the project
      // repository.
      if (Workspace.getWorkspace().isChangeManagementOn())
            wizard.changeRepositoryID(Workspace.getWorkspace().getProjectRepository().getFQID());
      
      // Show the wizard
      wizard.show();
      
      // If we imported objects then send out a reload event from here so
      // all listeners are notified. Use the ID's from the wizard so we
      // don't generate a duplicate event
      if (wizard.getReturnValue() == WAStandardDialog.OK && wizard.objectsWereImported())
        TransportUtil.generateObjectsModifiedEvent(wizard.getTargetObjectIDs());               
                
      // The wizard is returned whether the user finished or cancelled; callers must check its
      // return value or objectsWereImported() before acting on the result.
      return wizard;
    }
    catch(LogicalTypeException ex) {
      MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    return null;
  }
  
  /**
   * Shows a dialog for viewing the SASLibname statement for the given SASLibrary.
   * 
   * @param frmParent The parent frame for this action.
   * @param library The SASLibrary.
   *
   * @return the libname dialog.
   */
   public WAStandardDialog showViewLibnameDialog(Workspace frmParent, SimpleObject library)
   {
      // Try to display the libname for this library
      MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
      try {
        MdObjectStore store = factory.createObjectStore();

        try {
          SASLibrary mdoLibrary = (SASLibrary)ObjectConverter.
            getInstance().convertToJOMAObject(store, library);

          // Make sure the library is not preassigned. The code
          // is generated differently for preassigned libraries
          // and we don't want to confuse the user about what is
          // being saved. So we will put up a simple dialog and
          // the users can view the preassigned libname in the 
          // metadata manager.
          List lAttributes = new ArrayList();
          lAttributes.add("IsPreassigned");
          // Loads IsPreassigned into the object before it is read below; without this call the
          // attribute would not be populated from the store.
          WsMetadataUtil.populateSimpleAttributes(mdoLibrary, lAttributes);

          // Preassigned libraries generate their libname differently, so instead of opening the
          // libname dialog only an informational message is shown and null is returned.
          if(mdoLibrary.getIsPreassigned() == 1)
          {
            // Let the user know nothing is written to the file
            String sMessage = bundle.formatString("AppDialogFactory.PreassignedLibrary.Message.fmt",
                                                  mdoLibrary.getName());
            String sTitle = bundle.getString("AppDialogFactory.PreassignedLibrary.Title.txt");
            MessageUtil.displayMessage(sMessage, sTitle, JOptionPane.INFORMATION_MESSAGE);
          }
          else
          {
            // Create/show the dialog for displaying the libnames
            WAStandardDialog dlg = new SASLibnameDialog(mdoLibrary);

            dlg.show();
            return dlg;
          }
        }
        catch(MdException ex) {
          // On a read failure the store is still disposed by the finally block, and the method
          // returns null.
          MessageUtil.displayMetadataExceptionMessage(ex, "Reading");        
        }
        finally {
          // Dispose the store
          store.dispose();
       }
      }
      catch(RemoteException ex) {
        Workspace.handleRemoteException(ex);
      }
      
      return null;
   }
  
  /**
   * Shows a dialog that allows the user to import
   * user defined functions from a Location object.
   * 
   * @param frmParent The parent frame for this action. 
   * @return the newly created Import UDF dialog
   */
  public WAStandardDialog showImportUserDefinedFunctionsDialog(JFrame frmParent) 
  {
    ImportUserDefinedFunctionsPanel pnlUDFs = new ImportUserDefinedFunctionsPanel();
        
    // Show the panel in a dialog box
    String sTitle = bundle.getString("AppDialogFactory.ImportUserDefinedFunctionsDialog.Title.txt");
    WAStandardDialog dlg = new WAStandardDialog(frmParent, sTitle, true);
    // Only Close is shown, because the panel performs the import itself and there is nothing to
    // confirm or cancel.
    dlg.setCloseButtonVisible(true);
    dlg.setCancelButtonVisible(false);
    dlg.setOKButtonVisible(false);
    dlg.setMainPanel(pnlUDFs);
    dlg.setResizable(true);
    dlg.show();
    
    return dlg;
  }

  /**
   * Shows a dialog that allows the user to import
   * a COBOL copybook from a Location object.
   * 
   * @param frmParent The parent frame for this action.
   */
  public WAStandardDialog showImportCOBOLCopyBookDialog(JFrame frmParent)
  {
    ImportCobolCopyBookPanel pnlCobol = new ImportCobolCopyBookPanel();     
    
    String sTitle = bundle.getString("AppDialogFactory.ImportCOBOLCopybookDialog.Title.txt");
    WAStandardDialog dlg = new WAStandardDialog(frmParent, sTitle, true);
    dlg.setMainPanel(pnlCobol);
    dlg.setResizable(true);
    dlg.show();

    return dlg;
  }

  /**
   * Shows a dialog that allows the user to configure
   * macro code for handling program return values.
   * 
   * @param frmParent The parent frame for this dialog.
   */
  public WAStandardDialog showConfigureStatusHandlingDialog(JFrame frmParent)
  {
    // Groups metadata for the code-condition panel; the dialog is only built when a group is
    // available, otherwise an error message is shown and null is returned.
    Group mdoGroup = CodeConditionConfigPanel.getMetadataObject();
    
    if(mdoGroup == null) {
      MessageUtil.displayMessage(bundle.getString("AppDialogFactory.ConfigureStatusHandlingDialog.Error.txt"),
                                 JOptionPane.ERROR_MESSAGE);
      return null;
    }
    CodeConditionConfigPanel pnlCodeConditions = new CodeConditionConfigPanel(mdoGroup);
    
    String sTitle = bundle.getString("AppDialogFactory.ConfigureStatusHandlingDialog.Title.txt");
    WAPropertyDialog dlg = new WAPropertyDialog(frmParent, sTitle, true);
    dlg.setMainPanel(pnlCodeConditions);
    dlg.setMetadataObject(mdoGroup);
    dlg.show();
    
    return dlg;
  }
    
  /**
   * Shows a dialog for setting application options
   * 
   * @param frmParent The parent frame for this action.
   * @return The newly created application options dialog
   */
  public WAStandardDialog showApplicationOptionsDialog(JFrame frmParent) 
  {
    // The wait cursor covers the slow construction of the option tabs; the finally block restores
    // the default cursor even if a tab constructor throws.
    frmParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      String sTitle = bundle.getString("AppDialogFactory.OptionsDialog.Title.txt");
      WAPropertyDialog dlg = new WAPropertyDialog(frmParent, sTitle, true);
      dlg.addTab(new GeneralOptionsPropertyTab());
      dlg.addTab(new PFDOptionsTab());
      // The editor tab is given the dialog itself, unlike the other tabs.
      dlg.addTab(new EditorOptionsPropertyTab(dlg));
      dlg.addTab(new ServerOptionsPropertyTab());
      dlg.addTab(new ViewDataGlobalOptionsTab());
      dlg.addTab(new SASCodeGenerationOptionsPropertyTab());
      dlg.setResizable(true);
  
      // Load any plugin application option tabs.
      List plugins = Workspace.getWorkspace().getPluginLoader().getPlugins(ApplicationOptionsPluginInterface.class);
      // Plugin tabs are added after the built-in ones, in the order the plugin loader returns
      // them; a plugin returning null adds no tab.
      for (int i=0; i<plugins.size(); i++) {
        WAPropertyTab pluginTab = 
          ((ApplicationOptionsPluginInterface)plugins.get(i)).getApplicationOptionTab();
        
        if (pluginTab != null)
          dlg.addTab(pluginTab);
      }
  
      dlg.show();
      
      return dlg;
    }
    finally {
      frmParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));      
    }
  }
  
  /**
   * Shows the application help
   */
  public void showHelpDialog() {
    Workspace.getWorkspace().showHelp(null, "4.910");
  }
  
  /**
   * Shows the About dialog for this application.
   * 
   * @return The newly created "About..." dialog.
   */
  public JDialog showAboutDialog(JFrame frmParent) 
  {
    Icon icon = bundle.getIcon("AppDialogFactory.AboutDialog.image");
    
    // Get product name
    String sProductName = Workspace.getWorkspace().getApplicationName();
    
    String sTitle = bundle.formatString("AppDialogFactory.AboutDialog.Title.fmt", sProductName);
    // The title is formatted with the running application's name, so the same box serves any
    // product built on this workspace.
    WsAboutBox dlg = new WsAboutBox(frmParent, icon, sTitle, "sas.dbuilder.app");
    dlg.setCopyright(bundle.getString("AppDialogFactory.AboutDialog.Copyright.txt")); 
    dlg.setVisible(true);
    return dlg;
  }

  /**
   * Shows a dialog for moving the given object(s) (job, librefs) to another folder
   * 
   * @param frmParent The parent frame for this action.
   * @param aObjects The objects to move.
   */
  public void showMoveToFolderDialog(JFrame frmParent, SimpleObject aObjects[])
  {
    try {
      // Get Move To folder
      Tree mdoTree = (Tree)WsMetadataUtil.promptForFolder(null, false, aObjects);
      if(mdoTree != null) {
        
        // Stop the folders tree from listening to selection changes during the move
        FoldersTree foldersTree = ((AppFrameworkManager)AppFrameworkManager.getInstance()).getFoldersTree(); 
        // Selection listening is turned off while objects move so the folders tree does not react
        // to intermediate changes; the finally block turns it back on even if the operation
        // throws.
        foldersTree.setListeningForSelectionChanges(false);
        try {
          
          // Convert to a logical object folder
          LogicalObjectInterface targetFolder = ObjectConverter.getInstance().convertToLogicalObject(mdoTree);
          
          // Setup the Operation UI and perform the work operation to move job to folder
          OpRequestUI request = new OpRequestUI(
            Workspace.getWorkspace(), 
            bundle.getString("AppDialogFactory.MoveProgressIndicator.MessagePrototype.txt"),
            bundle.getString("AppDialogFactory.MoveProgressIndicator.Title.txt"));
          
          // Delay showing the progress/cancel dialog
          request.setDelayBeforeProgressCancelDialog(200);
  
          // Execute the operation
          request.executeWithCancel(new MoveToFolderOperation(targetFolder, aObjects, request));
        }
        finally {
          // Let the folders tree listen to selection changes again
          foldersTree.setListeningForSelectionChanges(true);
        }
        // Find the moved objects in the folders tree
        AppFrameworkManager.getInstance().findInFolders(aObjects);
      }
    }
    catch(MdException ex) {
      MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
    }
    catch(LogicalTypeException ex) {
      // The string "Accessing" is passed here as the message's second argument.
      MessageUtil.displayMessage(ex.getLocalizedMessage(), "Accessing");
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
  }
  
  /**
   * Shows a dialog for copying the given object(s) (job, libraries) to another folder
   * 
   * @param frmParent The parent frame for this action.
   * @param aObjects The objects to copy.
   */
  public void showCopyToFolderDialog(JFrame frmParent, SimpleObject aObjects[])
  {
    MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
    try {
      MdObjectStore store = factory.createObjectStore();
  
      try {
        // Prompt for folder to copy to
        Tree mdoTree = (Tree)WsMetadataUtil.promptForFolder(null, false);
        if(mdoTree == null) {
          return;
        }
  
        // Convert to LogicalObject
        FolderInterface folder = 
          (FolderInterface)Factory.getInstance().getObject(mdoTree);
        
        // Copy the objects
        CopyPasteUtil.copy(ObjectConverter.getInstance().convertToLogicalObjects(aObjects));
        
        // Force the paste.
        // Entries of types not supported for copying will not be added.
        TypeInterface[] aSupportedTypes = Factory.getInstance().getTypesSupported();
        // Under change management the paste is directed at the project repository, the same rule
        // the import wizard follows.
        if (Workspace.getWorkspace().isChangeManagementOn())
          CopyPasteUtil.paste(folder, aSupportedTypes, Workspace.getWorkspace().getProjectRepository().getFQID());
        else
          CopyPasteUtil.paste(folder, aSupportedTypes);
        
        // If we copied objects then send out a reload event from here so
        // all listeners are notified.
        if(CopyPasteUtil.objectsWerePasted()) {
          TransportUtil.generateObjectsModifiedEvent(CopyPasteUtil.getObjectsPasted());
        }
      }
      catch(LogicalTypeException ex) {
        MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch(MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
      }
      finally {
        // Dispose the store
        store.dispose();
      }
    }
    catch(RemoteException e) {
      Workspace.handleRemoteException(e);
    }
  }  
  
  /**
   * Determines whether the user has write access to the folder and notifies the user
   * if the don't.  If the user has write access, true is returned. 
   * 
   * @param folder The folder the user sets write access to. 
   * @return  true If the user has write access to the folder, false otherwise.
   */
  private boolean canWriteToFolder(SimpleObject folder) { 
    try {
      // A null folder, or change management being on, skips the permission check and allows the
      // write. With change management on, the write goes to the project repository rather than the
      // folder itself.
      if(folder == null || Workspace.getWorkspace().isChangeManagementOn()) {
        return true;
      }  
      
      // Returns true if the user has access
      boolean hasWriteFolderPermission = Workspace.getMdFactory().getSecurityUtil().isFolderWriteAuthorized(folder.getID());

      // Check security permissions to write to folder
      if(hasWriteFolderPermission) {
        // Return true because the user has write access to the folder
        return true;
      }
            
      // Show a warning stating that the folder is read-only
      MessageUtil.displayMessage(bundle.getString("AppDialogFactory.CannotWriteToFolder.Message.txt"),
          JOptionPane.WARNING_MESSAGE);
      // The user has already been warned at this point, so callers only need to return null
      // without showing a second message.
      return false;
    }
    catch(MdException ex) {
      MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
    }
    catch(RemoteException ex) {
      Workspace.handleRemoteException(ex);
    }
    // Reached only after an MdException or RemoteException has been reported; the method then
    // answers true.
    return true;
  }  

  /**
   * Class to perform a move in the background of the given objects to the given folder.
   */
  private class MoveToFolderOperation extends WsAbstractOperation
  {
    private OpRequestUI m_opUI;
    private LogicalObjectInterface m_targetFolder;
    private SimpleObject m_aObjects[];
    
    /**
     * Constructor.
     * 
     * @param opUI The OpRequestUI to use for this UI operation
     */
    public MoveToFolderOperation(
      LogicalObjectInterface targetFolder, 
      SimpleObject aObjects[], 
      OpRequestUI opUI)
    {
      super(opUI);
      m_targetFolder = targetFolder;
      m_aObjects = aObjects;
      m_opUI = opUI;
    }

    @Override
    public void run() 
    {
      try {
        // Move each object to the given folder
        Integer nObjects = new Integer(m_aObjects.length);
        // The cancel flag is checked before each object, so a cancel stops the loop between moves;
        // objects already moved stay moved.
        for(int iObject = 0; iObject < nObjects.intValue() && !isOperationCancelled(); iObject++) {
          
          // Set status information
          m_opUI.setMessage(bundle.formatString(
            "AppDialogFactory.MoveProgressIndicator.Message.fmt", 
            new Integer(iObject + 1),
            nObjects));
                
          // Perform the move
          LogicalObjectInterface logicalObject = ObjectConverter.getInstance().convertToLogicalObject(m_aObjects[iObject]);
          // Objects that do not convert to a logical object are skipped without any message.
          if (logicalObject != null){
             logicalObject.move((FolderInterface)m_targetFolder);
          }
        }
      }
      catch(LogicalTypeException ex) {
        MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
      }
      catch(MdException ex) {
        MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
      }
      catch (RemoteException re) {
        Workspace.handleRemoteException(re);
      }
    }
    }   
   
   
  /**
   * Entry point for the Archive Dialog.  
   * 
   * Use this from your plug-ins to show the Archive dialog where one or more objectURLs will be
   * attempted to be archived.
   * 
   * @param parent The owner of this dialog.
   * @param objects The objects to be archived.
   */
  public void showArchiveDialog(JFrame parent, SimpleObject[] objects)
  {
      List lPlugins = Workspace.getWorkspace().getPluginLoader().
          getPlugins(ArchiveCorePluginInterface.class);
  
      // Without an archive plugin installed this method does nothing and shows no message. When
      // several are installed, only the first one the loader returns is used.
      if(!lPlugins.isEmpty())
      {
        try
        {
          PathUrl[] urls = ObjectConverter.getInstance().convertToPathURLs(objects);
          
          ArchiveCorePluginInterface plugin = 
            (ArchiveCorePluginInterface)lPlugins.get(0);
          // The plugin takes a List, so the converted URL array is copied into one in the same
          // order.
          plugin.showArchiveDialog(parent, ToList(urls));
        }
        catch (RemoteException ex)
        {
          Workspace.handleRemoteException(ex);        
        }
        catch (ServiceException ex)
        {
          Workspace.handleServiceException(ex);        
        } 
      }
  }
  
  
  /**
   * Entry point for the Archive History Dialog.  
   * 
   * Use this from your plug-ins to show the Archive History dialog.
   * 
   * @param parent The owner of this dialog.
   * @param object The SimpleObject to be displayed.  Pass in null to display 
   *        all objects.
   */
  public void showArchiveHistoryDialog(JFrame parent, SimpleObject object)
  {
      List lPlugins = Workspace.getWorkspace().getPluginLoader().
          getPlugins(ArchiveCorePluginInterface.class);
  
      if(!lPlugins.isEmpty())
      {
        try
        {
          PathUrl url = null;
          // A null object leaves the URL null, which the history dialog treats as showing all
          // objects.
          if (object != null)
          {
            SimpleObject[] objects = new SimpleObject[] {object};
            PathUrl[] urls = ObjectConverter.getInstance().convertToPathURLs(objects);
            url = urls[0];
          }
          
          ArchiveCorePluginInterface plugin = 
            (ArchiveCorePluginInterface)lPlugins.get(0);
          plugin.showHistoryDialog(parent, url);
        }
        catch (RemoteException ex)
        {
          Workspace.handleRemoteException(ex);        
        }
        catch (ServiceException ex)
        {
          Workspace.handleServiceException(ex);        
        } 
      }
  }
  
  /**
   * Entry point for the Compare Archive Dialog.  
   * 
   * Use this from your plug-ins to show the Compare Archive dialog.
   * 
   * @param parent The owner of this dialog.
   * @param object The SimpleObject to be compared.
   */
  public void showCompareDialog(JFrame parent, SimpleObject object)
  {
      List lPlugins = Workspace.getWorkspace().getPluginLoader().
          getPlugins(ArchiveCorePluginInterface.class);
  
      if(!lPlugins.isEmpty())
      {
        try
        {
          SimpleObject[] objects = new SimpleObject[] {object};
          PathUrl[] urls = ObjectConverter.getInstance().convertToPathURLs(objects);
          
          ArchiveCorePluginInterface plugin = 
            (ArchiveCorePluginInterface)lPlugins.get(0);
          // Compares the object's single URL; the third argument is passed as null.
          plugin.showCompareDialog(parent, urls[0], null);
        }
        catch (RemoteException ex)
        {
          Workspace.handleRemoteException(ex);        
        }
        catch (ServiceException ex)
        {
          Workspace.handleServiceException(ex);        
        } 
      }
  }
    
  /**
   * Copies the array into a new ArrayList in the same order; an empty array gives an empty list.
   */
  private static List ToList(Object[] objects)
  {
    List lURLs = new ArrayList(objects.length);
    
    for(int i = 0; i < objects.length; i++)
        lURLs.add(objects[i]);
    
    return lURLs;
  }
  
}
