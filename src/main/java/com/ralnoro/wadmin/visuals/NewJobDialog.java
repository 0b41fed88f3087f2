package com.ralnoro.wadmin.visuals;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.DesignTimeJobModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.WAGeneralPanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;

import javax.swing.JOptionPane;

/**
 * Dialog which gets some properties about a new job from the user, including
 * the new job's name, description and the folder in which it will reside.
 */
public class NewJobDialog extends WAPropertyDialog
{
  private static WAdminResource bundle = WAdminResource.getBundle(NewJobDialog.class);
  
  private WAGeneralPanel   m_generalPanel;
  private SimpleObject m_folder;
  private SimpleObject m_job;
  private MdObjectStore    m_store;
  
  //  Preferences
  private static final String GENERATE_METADATA_MACROS_KEY        = "Workspace.EnableMacroVariables";
  private static final String GENERATE_PARALLEL_MACROS_KEY        = "Workspace.EnableParallelMacros";
  private static final String GENERATE_STATUS_HANDLING_LAST_KEY   = "Workspace.GenerateJobStatusHandlingLast";
  private static final String USE_NLS_DATE_FORMAT_KEY             = "Workspace.UseNLSDateFormat";

  private static final String AUTOMATICALLY_MAP                   = "NewJobDialog.AutomaticallyMap";
  private static final String AUTOMATICALLY_PROPAGATE             = "NewJobDialog.AutomaticallyPropagate";
  private static final String AUTOMATIC_PROPAGATION_DIRECTION     = "NewJobDialog.AutomaticPropagationDirection";
  private static final String COLLECT_RUNTIME_STATISTICS_KEY      = "NewJobDialog.CollectRuntimeStatistics";
  private static final String COLLECT_TABLE_STATISTICS_KEY        = "NewJobDialog.CollectTableStatistics";
  /**
   * The key name says "DoNotInclude" but the getter and setter treat true as include; the stored
   * meaning follows the methods, not the key text.
   */
  private static final String INCLUDE_STATISTICS_IN_STOREDPROCESS_KEY = "NewJobDialog.DoNotIncludeStatisticsInStoredProcess";
  private static final String GENERATEFORMATSINFORMATS_KEY        = "NewJobDialog.GenerateFormatsInformats";
  private static final String GENERATECONNECTUSING_KEY            = "NewJobDialog.GenerateConnectUsing";
  
  public static final int BEGINNING_TO_END = 0;
  public static final int END_TO_BEGINNING = 1;
  
  /**
   * Gets the user's preference to generate macro variables for selected metadata.
   * @return true to generate macro variables, false otherwise.
   */
  public static boolean isUserPreferenceToGenerateMetadataMacros()
  {
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(GENERATE_METADATA_MACROS_KEY, true);
  }
  
  /**
   * Sets the user's preference to generate macro variables for selected metadata.
   * @param bGenerate to generate macro variables.
   */
  public static void setUserPreferenceToGenerateMetadataMacros(boolean bGenerate)
  {
    Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(GENERATE_METADATA_MACROS_KEY, bGenerate);
  }

  /**
   * Gets the user's preference to generate directives for SAS parallel processing.
   * @return true to generate status directives for SAS parallel processing, false otherwise.
   */
  public static boolean isUserPreferenceToGenerateParallelMacros()
  {
    // Parallel macro generation defaults to false when the key is absent.
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(GENERATE_PARALLEL_MACROS_KEY, false);
  }
  
  /**
   * Sets whether to generate directives for SAS parallel processing.
   * @param bGenerate true to generate macros for SAS parallel processing, false otherwise.
   */
  public static void setUserPreferenceToGenerateParallelMacros(boolean bGenerate)
  {
    Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(GENERATE_PARALLEL_MACROS_KEY, bGenerate);
  }

  /** 
   * Gets the user's preference about whether generated Jobs should place
   * code to handle process return codes at the beginning or end of the job.
   * @return true place status handling at the end of the Job, false to place it at the beginning.
   */
  public static boolean isUserPreferenceToGenerateStatusHandlingLast()
  {
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(GENERATE_STATUS_HANDLING_LAST_KEY, true);
  }
  
  /**
   * Sets whether to generate Job status handling last or at the beginning.
   * @param bLast true to generate Job status handling at the end, false for the beginning.
   */
  public static void setUserPreferenceToGenerateStatusHandlingLast(boolean bLast)
  {
    Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(GENERATE_STATUS_HANDLING_LAST_KEY, bLast);
  }
  
  /**
   * Indicates the user's preference about whether NLS date format is
   * to be used.
   * @return True to use NLS date fomat.
   */
  public static boolean isUserPreferenceToUseNLSDateFormat()
  {
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(USE_NLS_DATE_FORMAT_KEY, true);
  }
  
  /**
   * Indicates the user's preference about whether a warning
   * message should always be generated on mapping failure.
   * @return True to generate a warning message on mapping failure.
   */
  public static boolean isUserPreferenceToGenerateWarningsOnMappings()
  {
	 return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.GenerateWarningsForMappings", true);
  }
  
  /**
   * Indicates the user's preference about whether or not to enable
   * Job checkpoints and checkpoint exit codes.
   * @return True to generate checkpoints and checkpoint exit codes.
   */
  public static boolean isUserPreferenceToEnableCheckpoints()
  {
	 return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean("Workspace.EnableJobCheckpoints", true);
  }
  
  /**
   * Retrieves the user specified alternate temporary library used by
   * newly created Jobs.
   * @return The user specified alternate temporary library.
   */
  public static String getAlternateTemporaryLibrary()
  {
	 return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("Workspace.AlternateJobLibrary");
  }
  
  /**
   * Retrieves the user specified default checkpoint state library used
   * by newly created Jobs.
   * @return The user specified default checkpoint state library.
   */
  public static String getCheckpointStateLibrary()
  {
     return Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("Workspace.DefaultCheckpointStateLibrary");
  }
  
  /**
   * Sets whether to use NLS date format or not.
   * @param bUseNLSDateFormat true to use NLS date format, false otherwise.
   */
  public static void setUserPreferenceToUseNLSDateFormat(boolean bUseNLSDateFormat)
  {
    Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(USE_NLS_DATE_FORMAT_KEY, bUseNLSDateFormat);
  }

  /**
   * Indicates the user's preference about whether mapping should
   * occur automatically between transforms.  
   * @return True to map automatically; true by default.
   */
  public static boolean isUserPreferenceToAutomaticallyMap()
  {
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_MAP, true);
  }
  
  /**
   * Sets whether to map automatically between transformations
   * for a new Job.
   * @param bAutomaticallyMap true to map automatically.
   */
  public static void setUserPreferenceToAutomaticallyMap(boolean bAutomaticallyMap)
  {
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(AUTOMATICALLY_MAP, bAutomaticallyMap);
  }
  
  /**
   * Indicates the user's preference about whether propagation should
   * occur automatically between transforms.  
   * @return True to propagate automatically; true by default.
   */
  public static boolean isUserPreferenceToAutomaticallyPropagate()
  {
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(AUTOMATICALLY_PROPAGATE, true);
  }
  
  /**
   * Sets whether to propagate automatically between transformations
   * for a new Job.
   * @param bAutomaticallyPropagate true to propagate automatically.
   */
  public static void setUserPreferenceToAutomaticallyPropagate(boolean bAutomaticallyPropagate)
  {
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(AUTOMATICALLY_PROPAGATE, bAutomaticallyPropagate);
  }

  /**
   * Gets the user's preference about the direction of automatic propagation.
   * @return BEGINNING_TO_END or END_TO_BEGINNING; BEGINNING_TO_END by default.
   */
  public static int getUserPreferenceForAutomaticPropagationDirection()
  {
    // When the key is absent the default is BEGINNING_TO_END (0).
    return Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(AUTOMATIC_PROPAGATION_DIRECTION, BEGINNING_TO_END);
  }
  
  /**
   * Sets  the direction of automatic propagation.
   * @param eDirection BEGINNING_TO_END or END_TO_BEGINNING.
   * @throws IllegalArgumentException if the direction is neither of these.
   */
  public static void setUserPreferenceForAutomaticPropagationDirection(int eDirection)
  {
     // Rejects any value other than 0 or 1 before it reaches the preferences file, so
     // getUserPreferenceForAutomaticPropagationDirection can only see a value stored by other
     // means outside this range.
     if (eDirection != BEGINNING_TO_END && eDirection != END_TO_BEGINNING)
     {
       throw new IllegalArgumentException("Automatic propagation direction must be BEGINNING_TO_END or END_TO_BEGINNING");
     }
     
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(AUTOMATIC_PROPAGATION_DIRECTION, eDirection);
  }
  
  /**
   * Sets the user's preference to collect table statistics during loading.
   * @param bCollectTableStatistics  true to collect table statistics during loading.
   */
  public static void setUserPreferenceToCollectTableStatistics(boolean bCollectTableStatistics)
  {
      Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(COLLECT_TABLE_STATISTICS_KEY, bCollectTableStatistics);             
  }
  
  /**
   * Indicates the user's preference to collect table statistics during loading.
   * @return True to collect table statistics during loading.
   */
  public static boolean isUserPreferenceToCollectTableStatistics()
  {
      return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(COLLECT_TABLE_STATISTICS_KEY, true);   
  }
  
  /**
   * Sets the user's preference to collect runtime statistics.
   * @param bCollectRuntimeStatistics  true to collect runtime statistics.
   */
  public static void setUserPreferenceToCollectRuntimeStatistics(boolean bCollectRuntimeStatistics)
  {
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(COLLECT_RUNTIME_STATISTICS_KEY, bCollectRuntimeStatistics);             
  }
  
  /**
   * Indicates the user's preference to collect runtime statistics.
   * @return True to collect runtime statistics.
   */
  public static boolean isUserPreferenceToCollectRuntimeStatistics()
  {
     return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(COLLECT_RUNTIME_STATISTICS_KEY, true);   
  }
  
  /**
   * Sets the user's preference to include statistics reporting in stored process.
   * @param bIncludeStatisticsInStoredProcess  true to include statistics reporting in stored process.
   */
  public static void setUserPreferenceToIncludeStatisticsInStoredProcess(boolean bIncludeStatisticsInStoredProcess)
  {
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(INCLUDE_STATISTICS_IN_STOREDPROCESS_KEY, bIncludeStatisticsInStoredProcess);             
  }
  
  /**
   * Indicates the user's preference to include statistics reporting in stored process.
   * @return True to include statistics reporting in stored process.
   */
  public static boolean isUserPreferenceToIncludeStatisticsInStoredProcess()
  {
     return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(INCLUDE_STATISTICS_IN_STOREDPROCESS_KEY, true);   
  }
  
  /**
   * Sets the user's preference to generate Formats and Informats.
   * @param bGenerateFormatsAndInformats  true to generate Formats and Informats.
   */
  public static void setUserPreferenceToGenerateFormatsAndInformats(boolean bGenerateFormatsAndInformats)
  {
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(GENERATEFORMATSINFORMATS_KEY, bGenerateFormatsAndInformats);             
  }
  
  /**
   * Indicates the user's preference to generate Formats and Informats.
   * @return True to generate Formats and Informats.
   */
  public static boolean isUserPreferenceToGenerateFormatsAndInformats()
  {
     return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(GENERATEFORMATSINFORMATS_KEY, true);   
  }
  
  /**
   * Sets the user's preference to connect using.
   * @param bGenerateConnectUsing  true to connect using.
   */
  public static void setUserPreferenceToConnectUsing(boolean bGenerateConnectUsing)
  {
     Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(GENERATECONNECTUSING_KEY, bGenerateConnectUsing);             
  }
  
  /**
   * Indicates the user's preference to connect using.
   * @return True to connect using.
   */
  public static boolean isUserPreferenceToConnectUsing()
  {
     // Unlike most settings here, connect-using defaults to false when the key is absent.
     return Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(GENERATECONNECTUSING_KEY, false);   
  }
  
  /**
   * Constructs a dialog with parent frame.
   * @param frm the frame which owns, or is the parent of this control
   */
  public NewJobDialog(Frame frm)
  {
    this(frm, null);
  }
  
  /**
   * Constructs a dialog with parent frame and default folder.
   * @param frm the frame which owns, or is the parent of this control
   * @param folder the default folder for the new job.
   */
  public NewJobDialog(Frame frm, SimpleObject folder)
  {
    // Modal dialog; the caller blocks until it closes and then reads getNewJob().
    super(frm, true);
    m_folder = folder;
    setTitle(bundle.getString("NewJobDialog.Title.txt"));
    initialize();
  }
  
  /**
   * Initializes the dialog.
   */
  @Override
  protected void initialize()
  {    
    super.initialize();
    
    setHelpProduct("wdb");
    setHelpTopic("job_wizard");
    
    // The panel is created with no object, so the name, description and folder are filled in later
    // by doDataExchange.
    m_generalPanel = new WAGeneralPanel(null, null, false, false, false, true);
    m_generalPanel.setPreferredSize(new Dimension(400, 200));
    m_generalPanel.enableNameValidation(true);
    m_generalPanel.setHelpProduct("wdb");
    m_generalPanel.setHelpTopic("job_wizard");
    
    setMainPanel(m_generalPanel);
    setResizable(true);
  }
 
  /**
   * Returns the newly created job if the user completed the dialog successfully.
   * Otherwise returns null.  
   * @return the newly created job.
   */
  public SimpleObject getNewJob()
  {
    return m_job;
  }
  
  /**
   * Fills the dialog with a unique default name and folder, or, when saving,
   * creates the model for the new Job and saves it.
   */
  public boolean doDataExchange(boolean bSaveToModel)
  {
    try
    {
      if(!bSaveToModel)
      {
        // Loading mode opens a fresh object store on each call and keeps it in m_store; dispose()
        // releases it, so a second load before dispose would leave the first store unreleased.
        m_store = Workspace.getMdFactory().createObjectStore(null, "NewJobDialog");
        m_generalPanel.moveDataToView();
        
        // Start with a default name that is unique among jobs
        String sName = WsMetadataNameUtil.getUniqueNameForType("Job", bundle.getString("NewJobDialog.DefaultJobName.txt"));
        m_generalPanel.setNameField(sName);
  
        // With no folder passed to the constructor, the store's default folder is shown; otherwise
        // the given folder is converted into a Tree in the same store so the panel and later
        // lookups share it.
        Tree mdoFolder = m_folder == null ? WsMetadataUtil.getDefaultFolder(m_store) : (Tree)ObjectConverter.getInstance().convertToJOMAObject(m_store, m_folder);
        m_generalPanel.setOwningTree(mdoFolder);
        
        return true;
      }
      // Saving mode does no further validation here; it relies on validateData() having already
      // confirmed a folder and a unique name.
      return createJob();
    }
    catch(MdException e)
    {
      MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
    }
    catch(RemoteException re)
    {
      Workspace.handleRemoteException(re);
    }
    catch(ServiceException se)
    {
      MessageUtil.displayServiceExceptionMessage(se);
    }
    
    return false;
  }
  
  /**
   * Validates the data in dialog panels.
   */
  @Override
  public boolean validateData()
  {
    // Validate the general panel
    boolean state = m_generalPanel.validateData();
    // Panel validation reports its own errors, so this returns without adding a message.
    if(!state)
    {
      return state;
    }

    // Validate the owning tree (folder).
    Tree tree = m_generalPanel.getOwningTree();
    if(tree == null)
    {
      MessageUtil.displayMessage(bundle.getString("NewJobDialog.Error.NoFolder.txt"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    // Uniqueness is checked only within the selected folder, whereas the default name from loading
    // is unique among all jobs.
    boolean bIsUniqueName = WsMetadataNameUtil.isNameUniqueInFolder(m_generalPanel.getNameComponent().getText(), tree, "Job");
    if(!bIsUniqueName)
    {
      MessageUtil.displayMessage(bundle.getString("NewJobDialog.Error.DuplicateName.txt"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    
    return true;
  }
  
  /**
   * Release resources.
   */  
  @Override
  public void dispose()
  {
    try
    {
      // The null check and reset make dispose safe to call more than once, and skip cleanup when
      // the dialog was never loaded.
      if(m_store != null)
      {
        m_store.dispose();    
        m_store = null;
        
        // Because we create a store here and want to dispose of the evidence
        // we also dispose of the details.
        Workspace.getWorkspace().getMdObjectFactory().dumpDetailHashMap();
      }
    }
    catch(RemoteException ex)
    {
      Workspace.handleRemoteException(ex);
    }
    
    super.dispose();
  }

  /**
   * Returns true if the data has changed.
   */
  @Override
  public boolean hasDataChanged()
  {
    // Always false, so closing the dialog never asks about unsaved changes.
    return false;
  }
  
  /**
   * Creates the job model at the specified location and saves it to the repository.
   * @throws RemoteException if the a remote exception occurs
   * @throws MdException if the saving the new job fails
   * @return true if the model was saved to the repository
   */
  private boolean createJob() throws RemoteException, MdException
  {
    // Retrieve the fqid of the location to save the job.  If change management is
    // on, save to the default repository.  Otherwise, save to the
    // selected folder.
    String sContainerID;
    // Under change management the job is created in the default repository regardless of the
    // chosen folder, although the folder is still assigned to the job below.
    if(Workspace.getWorkspace().isChangeManagementOn())
    {
      sContainerID = Workspace.getWorkspace().getDefaultRepository().getFQID();
    }
    else
    {
      // getOwningTree() is not checked for null here; validateData() has already rejected a
      // missing folder.
      sContainerID = m_generalPanel.getOwningTree().getFQID();
    }
    
    // Create the job model.
    DesignTimeJobModel mdl = DesignTimeJobModel.createModelForNewJob(sContainerID);
    
    try
    {
      IJob job = mdl.getJob();   
      job.setName(m_generalPanel.getNameComponent().getText());
      job.setDescription(m_generalPanel.getDescriptionComponent().getText());
      
      Tree mdoFolder = m_generalPanel.getOwningTree();
      IFolder folder = mdl.getObjectFactory().createFolder(mdoFolder.getFQID());
      job.setFolder(folder);
      // The chosen folder is remembered as the default, so the next dialog opened without a folder
      // starts there; this happens before the save and stays set even if the save fails.
      WsMetadataUtil.setDefaultFolder(mdoFolder.getFQID());
      
      // Set preferences from user settings
      job.setGenerateMetadataMacroVariables(isUserPreferenceToGenerateMetadataMacros());
      job.setGenerateParallelMacros(isUserPreferenceToGenerateParallelMacros());
      job.setGenerateStatusHandlingLast(isUserPreferenceToGenerateStatusHandlingLast());
      job.setUseNLSDateFormat(isUserPreferenceToUseNLSDateFormat());
      job.setMapAutomatically(isUserPreferenceToAutomaticallyMap());
      job.setPropagateAutomatically(isUserPreferenceToAutomaticallyPropagate());
      job.setCollectStatistics(isUserPreferenceToCollectRuntimeStatistics());
      job.setCollectTableStatistics(isUserPreferenceToCollectTableStatistics());
      job.setAutomaticPropagationDirection(getUserPreferenceForAutomaticPropagationDirection());
      job.setGenerateWarningOnMapping(isUserPreferenceToGenerateWarningsOnMappings());
      job.setFormatInformatGenerationEnabled(isUserPreferenceToGenerateFormatsAndInformats());
      job.setConnectUsingEnabled(isUserPreferenceToConnectUsing());
      
      String altLibrary = getAlternateTemporaryLibrary();
      // An unset or empty preference leaves the job with no alternate temporary library.
      if (altLibrary != null && altLibrary.length() > 0)
      {
    	  try
    	  {
    		  // A library is attached only if an object of type SASLibrary with that identifier
    		  // exists; otherwise the preference is silently ignored.
    		  if (WsMetadataUtil.doesObjectExist(altLibrary, "SASLibrary"))
    		  {
    			  ILibrary alternateLibrary = mdl.getObjectFactory().createLibrary(altLibrary);
    			  job.setAlternateTemporaryLibrary(alternateLibrary);
    		  }
    	  }
    	  catch (MdException ex)
    	  {
              // If an exception is thrown because the library does not exist, don't update the job.
              // We don't need the user to be presented with the exception.
    	  }
      }
      
      String cpLibrary = getCheckpointStateLibrary();
      // Same rule as the alternate library: an empty or missing preference, or one naming no
      // existing SASLibrary, leaves the checkpoint state library unset.
      if (cpLibrary != null && cpLibrary.length() > 0)
      {
    	  try
    	  {
    		  if (WsMetadataUtil.doesObjectExist(cpLibrary, "SASLibrary"))
    		  {
    			  ILibrary checkpointLibrary = mdl.getObjectFactory().createLibrary(cpLibrary);
    			  job.setCheckpointStateLibrary(checkpointLibrary);
    		  }
    	  }
    	  catch (MdException ex)
    	  {
    		  // If an exception is thrown because the library does not exist, don't update the job.
              // We don't need the user to be presented with the exception.
    	  }
      }
      
      // The preference says whether checkpoints are enabled, while the job stores whether they are
      // disabled, hence the negation; with the default of true, checkpoints stay enabled.
      job.setDisableCheckpoints(!isUserPreferenceToEnableCheckpoints());
      
      // Save the model.
      SaveRunnable run = new SaveRunnable(mdl);
 
      // The save runs through OpRequestUI, which shows the job name as title and a saving message
      // while SaveRunnable writes the model.
      OpRequestUI op = new OpRequestUI();
      op.setTitle(job.getName());
      op.setMessage(bundle.getString("NewJobDialog.Saving.txt"));
      op.execute(run);
      
      // m_job is set only after a successful save, so getNewJob() returns null when the save fails
      // or the dialog is cancelled.
      if(run.wasSuccessful())
      {
        // Create a Simple Object to return to calling code
        m_job = new SimpleObjectImpl(job.getName(), job.getID(), job.getMetadataType(), job.getPublicType());
      }      
      return (run.wasSuccessful());
    } 
    finally
    {
      // The model is disposed on every path, including exceptions from the setters, so it is never
      // used after this method returns; m_job keeps only copied name, ID and type values.
      mdl.dispose();
    }
  }
  
  /**
   * Carries the save result out of the runnable, since Runnable.run cannot return a value or throw
   * checked exceptions.
   */
  private static class SaveRunnable implements Runnable
  {
    private IModel m_mdlJob;
    private boolean m_bSuccessful;
    
    private SaveRunnable(IModel mdlJob)
    {
      m_mdlJob = mdlJob;
    }
    
    @Override
    public void run()
    {
      // Reset first so a failed save never reports success, even if the runnable is run again.
      m_bSuccessful = false;
      
      try
      {
        m_mdlJob.saveToOMR(Workspace.getMdFactory());
        m_bSuccessful = true;
      }
      catch (RemoteException ex)
      {
        // Errors are reported to the user here rather than rethrown, so callers learn of failure
        // only through wasSuccessful().
        Workspace.handleRemoteException(ex);
      }
      catch (MdException ex)
      {
        // Metadata errors are wrapped in a new MdException before display with the "Writing"
        // context.
        MessageUtil.displayMetadataExceptionMessage(new MdException(ex), "Writing");
      }
    }
    
    public boolean wasSuccessful()
    {
      return m_bSuccessful;
    }
  }
}
