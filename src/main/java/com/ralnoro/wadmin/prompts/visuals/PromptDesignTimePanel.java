/*
 * Hosts a MainPromptPanel that edits a root prompt group and wires it to this panel's data
 * provider, prompt validator, prompt types provider and help configuration. The constructor must
 * run in a fixed order: it creates the validator and then the data provider, because initialize
 * and createPromptPanel read both, and it adds listeners last, because they attach to the panel
 * that initialize builds. Edits reported by the prompt panel mark the data as changed.
 * moveDataToView hides the prompt named ADMIN.DONTDELETEOUTPUTS, and moveDataToStore adds a new
 * one back. validateData checks the whole group for duplicate macro names and for invalid
 * definitions before the data is saved.
 */
package com.ralnoro.wadmin.prompts.visuals;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.prompts.impl.DISPromptLogFactory;
import com.ralnoro.etl.models.prompts.impl.PromptDataProvider;
import com.ralnoro.etl.models.prompts.impl.PromptUtils;
import com.ralnoro.metadata.logical.UtilPlatformServices;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.prompts.PromptUtil;
import com.ralnoro.prompts.ValidationEntry;
import com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.visuals.swing.designtime.GetRootPromptGroupInterface;
import com.ralnoro.prompts.visuals.swing.designtime.MainPromptPanel;
import com.ralnoro.prompts.visuals.swing.designtime.PromptTypesProviderInterface;
import com.ralnoro.prompts.visuals.swing.designtime.PropertiesCommunicator;
import com.ralnoro.prompts.visuals.swing.designtime.UserInfoCleanupInterface;
import com.ralnoro.prompts.visuals.swing.designtime.ValidatePromptInterface;
import com.ralnoro.prompts.visuals.swing.designtime.ValidatePromptNameInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.util.Names;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.visuals.Config;
import com.ralnoro.swing.visuals.ConfigPanelInterface;
import com.ralnoro.util.UserInfo;
import com.ralnoro.wadmin.prompts.model.PromptTypesProvider;
import com.ralnoro.wadmin.visuals.MacroOptionsTemplatesPanel;
import com.ralnoro.wadmin.visuals.ParametersSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel for designing the prompts of a prompt group.
 */
public class PromptDesignTimePanel extends WAPanel
{

   /**
    * Supplies the action labels, dialog titles and error texts, looked up by key, for this panel
    * and its inner classes.
    */
   private static final WAdminResource bundle = WAdminResource.getBundle( PromptDesignTimePanel.class );

   /**
    * Holds the group being edited; getPromptGroup reads from it, so after an import it reflects
    * the panel rather than the group given to the constructor.
    */
   protected MainPromptPanel m_pnlPrompt;

   protected boolean m_showImportParameters = false;

   protected boolean m_showImportExportXML = false;

   /**
    * Set only when moveDataToView removed the ADMIN.DONTDELETEOUTPUTS prompt, so moveDataToStore
    * adds a replacement exactly once and only in that case.
    */
   protected boolean m_bDontDeletePromptWasRemoved = false;

   /**
    * Passed unchanged to createPromptTypesProvider when the prompt panel is built.
    */
   protected boolean m_bGeneratedTransform = false;

   private JPanel m_pnlButtons;

   protected JButton m_butImportParameters;

   protected JButton m_butExportPromptXML;

   protected JButton m_butImportPromptXML;

   protected WsAbstractAction m_actImportParameters;

   protected WsAbstractAction m_actExportPromptXML;

   protected WsAbstractAction m_actImportPromptXML;

   /**
    * getMetadata returns the owner only when it is a Root, and importing parameters works only
    * when it is a Job.
    */
   private Object m_owner;

   /**
    * Built from m_model in the constructor; it stays null if creation threw, which is why setModel
    * and saveSettingsAndCleanUp test it before use.
    */
   protected PromptDataProvider m_dataProvider;

   protected PromptGroupInterface m_promptGroup;

   private PropertyChangeListener m_promptChangeListener;

   /**
    * Used both by the prompt panel's PropertiesCommunicator and by validateData, so one instance
    * serves both checks.
    */
   private ValidatePromptInterface m_promptValidator;

   /**
    * One validator instance shared by the three config elements below.
    */
   private static final ConfigPanelInterface CONFIG_VALIDATOR = new ConfigStateValidator();

   /**
    * getConfigStateElements maps the column prompt type ID back to this element, and
    * createPromptPanel gives it a help product and help ID.
    */
   public static final Config.Element DIS_COLUMN_PROMPT_TYPE_ELEMENT =
      new Config.Element( CONFIG_VALIDATOR, PromptUtils.COLUMN_PROMPT_ID, 18 );

   public static final Config.Element BOOLEAN_YES_NO_ELEMENT =
      new Config.Element( CONFIG_VALIDATOR, PromptUtils.BOOLEAN_YES_NO_PROMPT_ID, 18 );

   public static final Config.Element BOOLEAN_TRUE_FALSE_ELEMENT =
      new Config.Element( CONFIG_VALIDATOR, PromptUtils.BOOLEAN_TRUE_FALSE_PROMPT_ID, 18 );

   private static final String HELP_PRODUCT = "wdb";

   /**
    * When m_bLocalModel is true, this panel created the model and disposes of it; after setModel
    * the model belongs to the caller and is never disposed here.
    */
   private IModel m_model;

   private boolean m_bLocalModel = true;

   public PromptDesignTimePanel( PromptGroupInterface promptGroup, boolean allowImportParameters, Object owner,
         boolean showImportExport, boolean generatedTransform )
   {
      // The group is kept in m_promptGroup, which createPromptPanel reads when initialize builds
      // m_pnlPrompt.
      m_promptGroup = promptGroup;
      // These flags must be set before initialize runs, since it reads them to decide which
      // buttons to build and which types provider to create.
      m_showImportParameters = allowImportParameters;
      m_showImportExportXML = showImportExport;
      m_bGeneratedTransform = generatedTransform;
      // Created before initialize because createPromptPanel passes it to the
      // PropertiesCommunicator.
      m_promptValidator = createPromptValidator();
      setOwner( owner );
      try
      {  
         // Must exist before initialize, which gives it to the communicator; if it fails, the
         // exception is reported and construction goes on with a null provider.
         m_dataProvider = createDataProvider();
      }
      catch ( RemoteException e )
      {
         Workspace.handleRemoteException( e );
      }
      catch ( MdException e )
      {
         MessageUtil.displayMetadataExceptionMessage( e, "Accessing" );
      }
      catch ( ServerConnectionException e )
      {
         MessageUtil.displayMessage( e.getLocalizedMessage(), "Accessing", JOptionPane.ERROR_MESSAGE );
      }
      catch ( ServiceException e )
      {
         MessageUtil.displayServiceExceptionMessage( e );
      }

      // createListeners needs m_pnlPrompt, which only exists once initialize has run.
      initialize();
      createListeners();
   }

   protected void createListeners()
   {
      // Kept in a field so saveSettingsAndCleanUp can remove this same instance.
      m_promptChangeListener = new cPromptPanelPropertyChangeListener();
      m_pnlPrompt.addPropertyChangeListener( m_promptChangeListener );
   }

   protected PropertyChangeListener getPromptPanelListener()
   {
      return m_promptChangeListener;
   }

   protected void setOwner( Object owner )
   {
      m_owner = owner;
   }

   protected Object getOwner()
   {
      return m_owner;
   }

   /**
    * Returns null for any owner that is not a Root, and the import action then does nothing.
    */
   private Root getMetadata()
   {
      Object obj = this.getOwner();

      if ( obj instanceof Root )
      {
         return (Root) obj;
      }
      else
      {
         return null;
      }
   }

   /**
    * Puts the prompt panel in grid row 0, stretched both ways, and a button row in row 1 only when
    * one of the two flags asks for buttons. Actions are always created, because setEditable
    * enables and disables them whether or not buttons exist.
    */
   protected void initialize()
   {
      m_pnlPrompt = createPromptPanel();
      // The name validator keeps the panel, not a group, so it checks against whatever root group
      // the panel holds when a name is validated.
      m_pnlPrompt.setNameValidator( new cPromptNameValidator( m_pnlPrompt ) );

      setLayout( new GridBagLayout() );

      this.add( m_pnlPrompt, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets( 0, 0, 5, 5 ), 0, 0 ) );

      createActions();

      if ( m_showImportParameters || m_showImportExportXML )
      {
         m_pnlButtons = new JPanel( new BorderLayout( 10, 0 ) );

         JPanel pnlLeft = new JPanel( new WsButtonsLayout() );
         m_pnlButtons.add( pnlLeft, BorderLayout.WEST );

         if ( m_showImportParameters )
         {
            m_butImportParameters = WsUIUtilities.createTextButton( m_actImportParameters );
            pnlLeft.add( m_butImportParameters );
         }

         if ( m_showImportExportXML )
         {
            m_butImportPromptXML = WsUIUtilities.createTextButton( m_actImportPromptXML );
            m_butExportPromptXML = WsUIUtilities.createTextButton( m_actExportPromptXML );
            pnlLeft.add( m_butImportPromptXML );
            pnlLeft.add( m_butExportPromptXML );
         }

         this.add( m_pnlButtons, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), 0, 0 ) );
      }
   }

   protected void createActions()
   {
      m_actImportParameters = createImportAction();
      m_actExportPromptXML = createExportXMLAction();
      m_actImportPromptXML = createImportXMLAction();
   }

   protected WsAbstractAction createExportXMLAction()
   {
      return new cExportPromptXMLAction();
   }

   protected WsAbstractAction createImportXMLAction()
   {
      return new cImportPromptXMLAction();
   }

   protected WsAbstractAction createImportAction()
   {
      return new cImportPromptsAction();
   }

   /**
    * Calls createModel first so m_model is set before the provider is built; subclasses that
    * override this may throw the declared exceptions, which the constructor catches.
    */
   protected PromptDataProvider createDataProvider()
         throws RemoteException, MdException, ServiceException, ServerConnectionException
    {
      createModel();
      return new PromptDataProvider( m_model );
    }

   protected void createModel()
   {
      // Marks the model as owned by this panel so disposeModel will dispose of it.
      m_bLocalModel = true;
      m_model = new BaseModel();
   }

   /**
    * Allow external models to be set.
    */
   public void setModel( IModel model )
   {
      // Disposes of a model this panel created before replacing it, then marks the new model as
      // external so later cleanup leaves it alone.
      disposeModel();
      m_bLocalModel = false;
      m_model = model;

      // The provider exists only if construction succeeded; if it exists, it is pointed at the new
      // model too.
      if ( m_dataProvider != null )
      {
         m_dataProvider.setModel( model );
      }
   }

   protected void disposeModel()
   {
      // External models (m_bLocalModel false) and an already-disposed model (null) are skipped.
      if ( m_bLocalModel && m_model != null )
      {
         m_model.dispose();
         m_model = null;
      }
   }

   protected PromptTypesProviderInterface createPromptTypesProvider( PropertiesCommunicator pc, boolean generatedTransform )
   {
      return new PromptTypesProvider( pc, generatedTransform );
   }

   /**
    * Turns change tracking off while it removes the ADMIN.DONTDELETEOUTPUTS prompt from the root
    * group and refreshes the panel, so this housekeeping does not mark the data as changed. The
    * flag it records lets moveDataToStore restore the prompt.
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      this.setListeningForChanges( false );
      PromptGroupInterface rootPromptGroup = this.getPromptGroup();
      PromptDefinitionInterface dontDeleteOutputsPrompt = rootPromptGroup.getPromptDefinition(
            "ADMIN.DONTDELETEOUTPUTS", false );
      if ( dontDeleteOutputsPrompt != null )
      {
         rootPromptGroup.removePromptDefinition( dontDeleteOutputsPrompt );
         m_pnlPrompt.setRootPromptGroup( rootPromptGroup );
         m_bDontDeletePromptWasRemoved = true;
      }
 
      this.setListeningForChanges( true );
   }

   /**
    * Adds a newly created prompt instead of the removed instance, and clears the flag so a second
    * store does not add it twice; the data is then marked unchanged.
    */
   public void moveDataToStore() throws MdException, RemoteException
   {
      if ( m_bDontDeletePromptWasRemoved )
      {
         this.getPromptGroup().addPromptDefinition( MacroOptionsTemplatesPanel.createDontDeleteOutputsPrompt() );
         m_bDontDeletePromptWasRemoved = false;
      }

      this.setDataChanged( false );
   }

   /**
    * Stops at the first failure and shows only the first error of that definition. For example, if
    * the second definition returns three errors, only errors.toArray()[0] appears in the message
    * and the method returns false.
    */
   public boolean validateData()
   {
      // First, check that no prompts share a macro variable name.
      PromptGroupInterface grp = this.getPromptGroup();
      StringBuffer conflicts = PromptUtils.getDuplicateMacroNameList( grp );
      if ( conflicts != null && conflicts.length() > 0 )
      {
         MessageUtil.displayDetailsMessage( bundle.getString( "PromptDesignTimePanel.ConflictingMacroName.txt" ),
               bundle.getString( "Common.Error.txt" ), JOptionPane.ERROR_MESSAGE, conflicts.toString() );
         return false;
      }

      // Check all the prompt definitions of the prompt group
      List definitions = grp.getPromptDefinitions( true );
      // The size is read once; the list comes from getPromptDefinitions(true) on the group checked
      // above.
      int defsize = definitions.size();
      for ( int i = 0; i < defsize; i++ )
      {
         PromptDefinitionInterface def = (PromptDefinitionInterface) definitions.get( i );
         // Built-in definition checks run before the custom validator, and both use the JVM's
         // default locale.
         Collection errors = def.validateDefinition( Locale.getDefault() );
         if ( !errors.isEmpty() )
         {
            MessageUtil.displayDetailsMessage( bundle.formatString(
                  "PromptDesignTimePanel.DefinitionNotValid.msg.txt", def.getPromptName() ), errors.toArray()[0]
                  .toString() );
            return false;
         }

         // Check that the prompt is valid.
         errors = m_promptValidator.validatePrompt( def, Locale.getDefault() );
         if ( !errors.isEmpty() )
         {
            MessageUtil.displayDetailsMessage( bundle.formatString(
                  "PromptDesignTimePanel.DefinitionNotValid.msg.txt", def.getPromptName() ), errors.toArray()[0]
                  .toString() );
            return false;
         }
      }

      return true;
   }

   /**
    * A null m_promptGroup gives an empty MainPromptPanel. The communicator receives the validator
    * and data provider, so this must run after the constructor sets them; the data provider may be
    * null here.
    */
   protected MainPromptPanel createPromptPanel()
   {
      MainPromptPanel panel = null;

      if ( m_promptGroup == null )
         panel = new MainPromptPanel();
      else
         panel = new MainPromptPanel( m_promptGroup );

      panel.setLocationSelectorEnabled( true );
      panel.setSharedButtonsVisible( false );
      PropertiesCommunicator propertiesCommunicator = panel.getPropertiesCommunicator();
      propertiesCommunicator.setLoggerFactory( DISPromptLogFactory.getInstance() );
      propertiesCommunicator.setUserInfoCleanup( new cUserInfoCleanup() );
      propertiesCommunicator.setPromptValidator( m_promptValidator );
      propertiesCommunicator.setDataProvider( m_dataProvider );
      propertiesCommunicator.setPromptTypesProvider( createPromptTypesProvider( propertiesCommunicator, m_bGeneratedTransform ) );
      propertiesCommunicator.setUserContext( UtilPlatformServices.getUserContext() );

      // Add help IDs for the modal dialogs.
      Config config = new Config();

      // Each of the three elements gets the same help product and its own help ID, and those IDs
      // match the default keys returned by getHelpKeys.
      config.setHelpProduct( DIS_COLUMN_PROMPT_TYPE_ELEMENT, HELP_PRODUCT );
      config.setHelpProduct( BOOLEAN_TRUE_FALSE_ELEMENT, HELP_PRODUCT );
      config.setHelpProduct( BOOLEAN_YES_NO_ELEMENT, HELP_PRODUCT );

      config.setHelpID( DIS_COLUMN_PROMPT_TYPE_ELEMENT, "prompt_data_source_col" );
      config.setHelpID( BOOLEAN_TRUE_FALSE_ELEMENT, "prompt_boolean_true" );
      config.setHelpID( BOOLEAN_YES_NO_ELEMENT, "prompt_boolean_yes" );

      propertiesCommunicator.setConfig( config );
      propertiesCommunicator.setDefaultHelpKeys( getHelpKeys() );
      // Lets the communicator find the config element that matches a prompt's type ID.
      propertiesCommunicator.setConfigStateElements( getConfigStateElements() );

      panel.setUserContext( UtilPlatformServices.getUserContext() );
      return panel;
   }

   /**
    * Returns the default help keys of the prompt type config elements.
    * 
    * @return the map of config elements to help keys
    */
   private Map getHelpKeys()
   {
      // Initialize the config elements map.
      Map configMap = new HashMap();

      configMap.put( DIS_COLUMN_PROMPT_TYPE_ELEMENT, "prompt_data_source_col" );
      configMap.put( BOOLEAN_TRUE_FALSE_ELEMENT, "prompt_boolean_true" );
      configMap.put( BOOLEAN_YES_NO_ELEMENT, "prompt_boolean_yes" );

      return configMap;
   }

   /**
    * Maps in the direction opposite to the element constructors: from a prompt type ID to its
    * Config.Element.
    */
   private Map getConfigStateElements()
   {
      Map configMap = new HashMap();

      // DIS prompts.
      configMap.put( PromptUtils.COLUMN_PROMPT_ID, DIS_COLUMN_PROMPT_TYPE_ELEMENT );
      configMap.put( PromptUtils.BOOLEAN_TRUE_FALSE_PROMPT_ID, BOOLEAN_TRUE_FALSE_ELEMENT );
      configMap.put( PromptUtils.BOOLEAN_YES_NO_PROMPT_ID, BOOLEAN_YES_NO_ELEMENT );

      return configMap;
   }

   /**
    * Creates the prompt validator implementation. Override this method to provide a custom prompt
    * validator.
    * 
    * @return ValidatePromptInterface
    */
   protected ValidatePromptInterface createPromptValidator()
   {
      // validateData uses the validator returned here along with the communicator, so overriding
      // this changes both checks.
      return new ValidatePrompts();
   }

   protected PropertyChangeListener createPromptPropertyChangeListener()
   {
      return new cPromptPanelPropertyChangeListener();
   }

   protected ValidatePromptNameInterface createPromptNameValidator()
   {
      return new cPromptNameValidator( m_pnlPrompt );
   }

   public PromptGroupInterface getPromptGroup()
   {
      // Reads the panel's current root group rather than m_promptGroup, so imported or replaced
      // groups are returned.
      return m_pnlPrompt.getRootPromptGroup();
   }

   public void setPromptGroup( PromptGroupInterface promptGroup )
   {
      // A null group is ignored and the panel keeps its current group.
      if ( promptGroup != null )
         m_pnlPrompt.setRootPromptGroup( promptGroup );
   }

   public void setEditable( boolean editable )
   {
      // Only the two import actions follow the editable state; the export action keeps whatever
      // state it has.
      super.setEditable( editable );
      m_pnlPrompt.setEnabled( editable );
      m_actImportPromptXML.setEnabled( editable );
      m_actImportParameters.setEnabled( editable );
   }


   /**
    * Disposes of a model this panel owns, runs the superclass cleanup, detaches the change
    * listener, then closes the provider; a ServerConnectionException from close is caught and not
    * reported.
    */
   public void saveSettingsAndCleanUp()
   {
      // Dispose the model we created.
      disposeModel();
      super.saveSettingsAndCleanUp();
      m_pnlPrompt.removePropertyChangeListener( m_promptChangeListener );

      if ( m_dataProvider != null )
      {
         try
         {
            m_dataProvider.close();
         }
         catch ( ServerConnectionException e )
         {
         }
      }
   }

   /**
    * Runs three checks in order: valid variable name, estimated macro name length, then a
    * macro-name clash with visible prompts. It returns at the first failure with a single
    * ValidationEntry whose code is -1; an empty list means the name is accepted.
    */
   protected class cPromptNameValidator implements ValidatePromptNameInterface
   {
      private GetRootPromptGroupInterface m_mainPromptPanel;

      public cPromptNameValidator( GetRootPromptGroupInterface mainPromptPanel )
      {
         m_mainPromptPanel = mainPromptPanel;
      }

      public Collection validatePromptName( int mode, PromptDefinitionInterface prompt,
            PromptGroupInterface promptGroup )
      {
         List errors = new ArrayList();
         String incomingPromptsName = prompt.getPromptName();

         try
         {
            // Any exception thrown here is logged, and its message becomes the single error.
            Names
                  .validateSASVariableName( incomingPromptsName, true );
         }
         catch ( Exception e )
         {
            Workspace.getDefaultLogger().error( "", e );
            errors.add( new ValidationEntry( -1, e.getMessage() ) );
            return errors;
         }

         DataTypeInterface dti = prompt.getPromptDataType();
         // The prompt's data type estimates the longest macro variable name this prompt name leads
         // to. For example, an estimate of 33 is over 32, so the LengthError text is formatted
         // with the name and 32.
         int len = dti.getEstimatedMaxMacroVariableNameLength( incomingPromptsName );
         if ( len > 32 )
         {
            String text = bundle.formatString( "PromptDesignTimePanel.LengthError.txt", incomingPromptsName,
                  new Integer( 32 ) );
            errors.add( new ValidationEntry( -1, text ) );
            return errors;
         }

         PromptGroupInterface rootGroup = m_mainPromptPanel.getRootPromptGroup();
         // Only prompts visible from the target group are compared for clashes.
         List visiblePrompts = PromptUtil.getPromptsVisibleFromGroup( rootGroup, promptGroup );
         // Modes 2 and 3 add the prompt to the group.
         Map errorMap = PromptUtil.getConflictingPromptsBasedOnMacroVariableName( visiblePrompts, prompt, true,
               ( mode == 2 || mode == 3 ) );

         // The returned map's contents are not used; any entry yields one DuplicatePromptName
         // error.
         if ( !errorMap.isEmpty() )
         {
            errors.add( new ValidationEntry( -1, bundle.formatString( "PromptDesignTimePanel.DuplicatePromptName.txt", prompt.getPromptName() ) ) );
            return errors;
         }

         return errors;
      }
   }

   /**
    * Opens a dialog for importing prompts from the parameters of the owning job.
    */
   private class cImportPromptsAction extends WsAbstractAction
   {
      /**
       * Label and related resources come from the bundle under the ImportParameters key.
       */
      public cImportPromptsAction()
      {
         super( bundle, "PromptDesignTimePanel.ImportParameters" );
      }

      /**
       * Works only when the owner is a Job. If reading the job name fails, the remote error is
       * handled and the dialog title is built with an empty name. Selections are read after show
       * returns.
       */
      public void actionPerformed( ActionEvent e )
      {
         Root root = getMetadata();
         if ( root != null && root instanceof Job )
         {
            Job job = (Job) root;

            String name = "";
            try
            {
               name = job.getName();
            }
            catch ( RemoteException ex )
            {
               Workspace.handleRemoteException( ex );
            }

            WAStandardDialog importDialog = new WAStandardDialog( Workspace.getWorkspace(), bundle.formatString( "PromptDesignTimePanel.ImportDialog.Title.txt", name ), true );

            ParametersSelectorPanel parmPanel = new ParametersSelectorPanel( job );
            importDialog.setMainPanel( parmPanel );
            importDialog.show();
            List selList = parmPanel.getSelectedObjects();

            // The cast requires the root group to be a concrete PromptGroup, since
            // addPromptDefinitions is called on it below.
            PromptGroup promptGroup = (PromptGroup) m_pnlPrompt.getRootPromptGroup();

            if ( selList != null )
            {
               List duplicates = new ArrayList();
               int selSize = selList.size();
               for ( int i = 0; i < selSize; i++ )
               {
                  PromptDefinitionInterface sel = (PromptDefinitionInterface) selList.get( i );

                  // The import is all or nothing. For example, selecting A and B when B already
                  // exists shows a warning listing B and adds neither prompt.
                  if ( promptGroup.getPromptDefinition( sel.getPromptName(), true ) != null )
                  {
                     duplicates.add( sel );
                  }
               }

               if ( !duplicates.isEmpty() )
               {
                  MessageUtil.displayListMessage( bundle.getString( "PromptDesignTimePanel.Duplicates.Warning.txt" ),
                        duplicates, JOptionPane.WARNING_MESSAGE );
               }
               else
               {
                  promptGroup.addPromptDefinitions( selList );
                  // Setting the root group again makes the panel show the added definitions.
                  m_pnlPrompt.setRootPromptGroup( promptGroup );
               }
                  
            }
         }
      }
   }

   protected class cExportPromptXMLAction extends WsAbstractAction
   {
      public cExportPromptXMLAction()
      {
         super( bundle, "PromptDesignTimePanel.ExportPromptXML" );
      }

      public void actionPerformed( ActionEvent e )
      {
         // The true argument is used for export and false for import in the class below; this
         // dialog gets the current root group to write out.
         PromptXMLDialog exportDialog = new PromptXMLDialog( true );
         exportDialog.setPromptGroup( m_pnlPrompt.getRootPromptGroup() );
         exportDialog.show();
      }

   }

   protected class cImportPromptXMLAction extends WsAbstractAction
   {
      public cImportPromptXMLAction()
      {
         super( bundle, "PromptDesignTimePanel.ImportPromptXML" );
      }

      public void actionPerformed( ActionEvent e )
      {
         // A null group from the dialog means nothing was imported and the current group is kept;
         // otherwise the imported group replaces it and the data is marked changed.
         PromptXMLDialog exportDialog = new PromptXMLDialog( false );
         exportDialog.show();
         PromptGroupInterface pGroup = exportDialog.getPromptGroup();
         if ( pGroup != null )
         {
            setPromptGroup( pGroup );
            setDataChanged( true );
         }
      }

   }

   protected class cPromptPanelPropertyChangeListener implements PropertyChangeListener
   {

      public void propertyChange( PropertyChangeEvent ev )
      {
         // Only add, delete, move, edit and share operations mark the data changed, and only while
         // listening is on, which moveDataToView turns off during its own edits.
         if ( isListeningForChanges() && 
             ( ev.getPropertyName().equals( "addOperation" ) || ev.getPropertyName().equals( "deleteOperation" ) ||
              ev.getPropertyName().equals( "moveOperation" ) || ev.getPropertyName().equals( "editOperation" ) ||
              ev.getPropertyName().equals( "shareOperation" )))
            setDataChanged( true );
      }

   }

   /**
    * Removes every key listed in the prompt's UserInfo; the reason argument is not consulted.
    */
   private class cUserInfoCleanup implements UserInfoCleanupInterface
   {
      public cUserInfoCleanup()
      {
         super();
      }

      public void cleanupUserInfo( MutablePromptDefinitionInterface prompt, int reason )
      {
         if ( prompt.getUserInfo() != null )
         {
            UserInfo info = (UserInfo) prompt.getUserInfo();
            List keys = info.getKeys();
            // A UserInfo with no key list leaves the prompt untouched; the loop uses the size read
            // before any removal.
            if ( keys != null )
            {
               int size = keys.size();
               for ( int i = 0; i < size; i++ )
               {
                  prompt.removeUserInfo( (String) keys.get( i ) );
               }
            }
         }
      }
   }

}
