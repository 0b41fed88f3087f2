package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.editor.CodeEditorPane;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeGenerator;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsAppServerPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.undo.AbstractUndoableEdit;

/**
 * <p>Displays the process tab - user-written code.
 * 
 */
public class ProcessTab extends WAPropertyTab {

	
	private static WAdminResource bundle = WAdminResource.getBundle(ProcessTab.class);
	
	private static final int AUTOMATIC = 0;
    private static final int USER_WRITTEN_BODY = 1;
    private static final int USER_WRITTEN_ALL = 2;
    private static final String AUTOMATIC_NAME = bundle.getString("ProcessTab.CodeGeneration.Automatic.txt");
    private static final String USER_WRITTEN_BODY_NAME = bundle.getString("ProcessTab.CodeGeneration.UserWrittenBody.txt");
    private static final String USER_WRITTEN_ALL_NAME = bundle.getString("ProcessTab.CodeGeneration.UserWrittenAll.txt");

    private int m_iUserWrittenState;
	private JCheckBox m_ckbExcludeTransformation;
	private JPanel m_pnlCodeGeneration;
	private CodePane m_pnlCodePane;
	private WAComboBox m_cmbUserWrittenModes;
	private JLabel m_lblUserWrittenModes;
    private ActionListener m_lsrUserWrittenModes;
	private WsAppServerPanel m_pnlExecutionHosts;
	private JButton m_btnViewStepCode;
    private JButton m_btnScrollToEditableCode;
    private PropertyChangeListener m_lstnServerChange;
	private IModelListener m_lstnModelListener;
    protected WsAbstractAction m_actViewStepCode;
    protected WsAbstractAction m_actScrollToEditableCode;
    private int m_intHeaderLength;

    protected CodeGenerationController m_controller;
	private boolean m_bUserWrittenOnly;
    private boolean m_bDisplayAutomaticUW;
	private boolean m_bShowExcludeTransformation;
	private boolean m_bShowServerPanel;
    private boolean m_bIsChangingUserWrittenState = false;
    private boolean m_bDisposed = false;
	
	

	/**
	* Constructor.
	* @param codeGenerator the code generator to edit user-written code for
	* @param bShowExcludeTransformation true if widgets should be displayed to allow
	* 	the state of whether the transform is to be excluded from generated code
	* 	to be queried and changed.  This should be set when this object is used
	* 	for a node in a DI job.
	* @param bShowServerPanel true if the execution server should be displayed
	* 	and editable.
	*/
	public ProcessTab(CodeGenerationController codeGenerator,
                      boolean bShowExcludeTransformation,
                      boolean bShowServerPanel) {
		this(codeGenerator,
			 bShowExcludeTransformation,
			 bShowServerPanel,
			 false);
	}
	
	/**
	* Constructor.
	* @param codeGenerator the code generator to edit user-written code for
	* @param bShowExcludeTransformation true if widgets should be displayed to allow
	* 	the state of whether the transform is to be excluded from generated code
	* 	to be queried and changed.  This should be set when this object is used
	* 	for a node in a DI job.
	* @param bShowServerPanel true if the execution server should be displayed
	* 	and editable.
	*/
	public ProcessTab(ICodeGenerator codeGenerator,
                      boolean bShowExcludeTransformation,
                      boolean bShowServerPanel) {
		
		this(new CodeGenerationController(codeGenerator),
			 bShowExcludeTransformation,
			 bShowServerPanel,
			 false);
	}
	
	/**
	 * Create a <b>ProcessTab</b>.
	* @param codeGenerator the code generator to edit user-written code for
	* @param bShowExcludeTransformation true if widgets should be displayed to allow
	* 	the state of whether the transform is to be excluded from generated code
	* 	to be queried and changed.  This should be set when this object is used
	* 	for a node in a DI job.
	* @param bShowServerPanel true if the execution server should be displayed
	* 	and editable.
	* @param bUserWrittenOnly if true, process tab is for user-written code only
	*/
	public ProcessTab(CodeGenerationController codeGenerator, 
                      boolean bShowExcludeTransformation,
                      boolean bShowServerPanel,
                      boolean bUserWrittenOnly) {
        this(codeGenerator,
                bShowExcludeTransformation,
                bShowServerPanel,
                bUserWrittenOnly,
                true);
    }
	
	/**
	 * Create a <b>ProcessTab</b>.
	* @param codeGenerator the code generator to edit user-written code for
	* @param bShowExcludeTransformation true if widgets should be displayed to allow
	* 	the state of whether the transform is to be excluded from generated code
	* 	to be queried and changed.  This should be set when this object is used
	* 	for a node in a DI job.
	* @param bShowServerPanel true if the execution server should be displayed
	* 	and editable.
	* @param bUserWrittenOnly if true, process tab is for user-written code only
	*/
	public ProcessTab(ICodeGenerator codeGenerator,
                      boolean bShowExcludeTransformation,
                      boolean bShowServerPanel,
                      boolean bUserWrittenOnly) {
		
		this(new CodeGenerationController(codeGenerator),
			 bShowExcludeTransformation,
			 bShowServerPanel,
			 bUserWrittenOnly,
             true);
	}

    /**
     * Create a <b>ProcessTab</b>.
    * @param codeGenerator the code generator to edit user-written code for
    * @param bShowExcludeTransformation true if widgets should be displayed to allow
    * 	the state of whether the transform is to be excluded from generated code
    * 	to be queried and changed.  This should be set when this object is used
    * 	for a node in a DI job.
    * @param bShowServerPanel true if the execution server should be displayed
    * 	and editable.
    * @param bUserWrittenOnly if true, process tab is for user-written code only
    * @param bDisplayAutoUW if true, changes to the exclude checkbox and the
    * 	code generation mode combo box mark the data as changed.
     */
     public ProcessTab(CodeGenerationController codeGenerator,
                       boolean bShowExcludeTransformation,
                       boolean bShowServerPanel,
                       boolean bUserWrittenOnly,
                       boolean bDisplayAutoUW) {
         setName(bundle.getString("ProcessTab.Name.txt"));
         m_controller = codeGenerator;
         m_bShowExcludeTransformation = bShowExcludeTransformation;
         m_bShowServerPanel = bShowServerPanel; 
         m_bUserWrittenOnly = bUserWrittenOnly;
         m_bDisplayAutomaticUW = bDisplayAutoUW;
         
         // Listeners are created before initialize because initialize registers m_lstnServerChange
         // on the server panel.
         createListeners();
         initialize();
         layoutWidgets();
     }
	
	/** 
	* Initialize this insatnce
	*/
	protected void initialize( ) {
		
		//Create widgets
		m_ckbExcludeTransformation = WsUIUtilities.createCheckBox(createExcludeTransformationToggleAction());
		m_cmbUserWrittenModes = new WAComboBox();
        // Without the automatic item, combo indices no longer line up with the mode constants, so
        // modes are always matched by display name, never by index.
        if (!m_bUserWrittenOnly)
            m_cmbUserWrittenModes.addItem(AUTOMATIC_NAME);
        m_cmbUserWrittenModes.addItem(USER_WRITTEN_BODY_NAME);
        m_cmbUserWrittenModes.addItem(USER_WRITTEN_ALL_NAME);
		m_lblUserWrittenModes = WsUIUtilities.createLabelForComponent(m_cmbUserWrittenModes,
													bundle.getString("ProcessTab.CodeGeneration.txt"));
        m_lsrUserWrittenModes = new cUserWrittenModesListener();
		m_cmbUserWrittenModes.addActionListener(m_lsrUserWrittenModes);
        // Initial mode comes straight from the generator. In user-written-only tabs the automatic
        // mode is never chosen, because that item is not in the combo.
        if (!m_controller.getCodeGenerator().isUsingUserWrittenCode() && !m_bUserWrittenOnly)
            m_iUserWrittenState = AUTOMATIC;
        else if (m_controller.getCodeGenerator().isGenerateDISHeaderAndFooters())
            m_iUserWrittenState = USER_WRITTEN_BODY;
        else
            m_iUserWrittenState = USER_WRITTEN_ALL;
		m_pnlCodeGeneration = new JPanel();
		m_pnlCodeGeneration.setBorder(WsUIUtilities.createTitledBorder(bundle.getString("ProcessTab.CodeGeneration.txt")));
		m_pnlCodePane = createCodePane();
        m_pnlCodePane.setBorder(BorderFactory.createEtchedBorder());
		listenForDataChangesTo(m_pnlCodePane.getEditor());
		listenForDataChangesTo(m_pnlCodePane);
        if (m_bDisplayAutomaticUW) {
            listenForDataChangesTo(m_ckbExcludeTransformation);
            listenForDataChangesTo(m_cmbUserWrittenModes);
        }
		m_pnlExecutionHosts = new WsAppServerPanel(null, 
												   false);
                                                   
		// The panel may show the default server but must not change it; the selected server is
		// written to the generator through cServerChangeListener.
		m_pnlExecutionHosts.setUpdateDefault(false);

		m_pnlExecutionHosts.setDisplayDefault(true);

		m_pnlExecutionHosts.addPropertyChangeListener(m_lstnServerChange);

		listenForDataChangesTo(m_pnlExecutionHosts);
		
		//buttons
		m_actViewStepCode = createViewStepCodeAction();
		this.m_btnViewStepCode = new JButton(m_actViewStepCode);
        
        m_actScrollToEditableCode = createScrollToEditableCodeAction();
        m_btnScrollToEditableCode = WsUIUtilities.createFlatTextIconButton(m_actScrollToEditableCode);

		//help
		setHelpProduct("wdb");
		setHelpTopic("code_tab");
	}
	
    /**
     * Create any listeners needed
     */
    protected void createListeners() {
        m_lstnServerChange = new cServerChangeListener();
        m_lstnModelListener = new cModelListener();
        // The listener is added to the shared model, and saveSettingsAndCleanUp must remove it,
        // otherwise the model keeps this tab alive and keeps calling it.
        m_controller.getCodeGenerator().getModel().addModelListener(m_lstnModelListener);
    }
	
	/**
	* Layout widgets
	*/
	protected void layoutWidgets() {
		
		setLayout(new GridBagLayout());
		
		int iCurrentRow = 0;
		int iCurrentColumn = 0;
		
		//user written modes
		add(m_lblUserWrittenModes,
			new GridBagConstraints(iCurrentColumn++, iCurrentRow, 1, 1, 0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 2, 5, 5), 0, 0));
		add(m_cmbUserWrittenModes,
			new GridBagConstraints(iCurrentColumn++, iCurrentRow, 1, 1, 0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
        add(m_btnScrollToEditableCode,
			new GridBagConstraints(iCurrentColumn++, iCurrentRow, 1, 1, 0, 0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		if (m_bShowExcludeTransformation)
			add(m_ckbExcludeTransformation,
				new GridBagConstraints(iCurrentColumn++, iCurrentRow, 1, 1, 0, 0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));
		
		//code pane
		add(m_pnlCodePane,
			new GridBagConstraints(0, ++iCurrentRow, 4, 1, 1.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 2, 0), 0, 0));
		
		//execution host panel		
		if (m_bShowServerPanel) {
			add(m_pnlExecutionHosts,
				new GridBagConstraints(0, ++iCurrentRow, 2, 1, 0, 0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(8, 2, 0, 0), 0, 0));
		}
		if (m_bShowExcludeTransformation)
			add(m_btnViewStepCode,
				new GridBagConstraints(3, 2, 1, 1, 0, 0,
					GridBagConstraints.EAST,
					GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
		
	}
	
	
	/**
	* Populate the store
	* @exception MdException thrown if there are any errors regarding metadata
	* @exception RemoteException thrown if the metadata server cannot be accessed
	*/
	public void populateStore( ) throws MdException, RemoteException {
        // The server list is read only once per tab; later calls return at once.
        if (isStorePopulated())
            return;

		m_pnlExecutionHosts.populateStore();

        setStorePopulated(true);
	}
	 	
	
	/**
	* Move data from the store to the view
	* @exception MdException thrown if there are any errors regarding metadata
	* @exception RemoteException thrown if the metadata server cannot be accessed
	*/
	public void moveDataToView( ) throws MdException, RemoteException {

		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        
		try {
            updateView();
		} 
		catch (CodegenException cge) {
			MessageUtil.displayMessage(cge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
        catch (MdException me) {
            MessageUtil.displayMetadataExceptionMessage(me, "Reading");
        } 
        catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
        catch (BadLibraryDefinitionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (BadServerDefinitionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (ServerException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
        	Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor()); 
        }
		        
	}

    /**
     * Update the GUI and code generator to reflect what the code generator says.
     *  This will turn listening for model changes off for the model belonging
     *  to the code generator while doing work.
     */
    public void updateView() throws MdException, RemoteException, CodegenException, ServerException, BadLibraryDefinitionException, BadServerDefinitionException {
        
        // listeners set all sorts of bits of not needing to update code so 
        // make sure that after we set stuff up we don't need to update code. 
        
        setListeningForChanges(false);
    
        // Jobs only, and only when their model is editable, because adding transforms to the
        // control order changes the model.
        if (m_controller.getCodeGenerator() instanceof IJob &&
            m_controller.getCodeGenerator().getModel().isEditable()) {
            // need to add transforms to the control order if they are not in it
            //  so they can be seen in the source code pane.  you wouldn't think
            //  this would be necessary but it is so the case of not using user
            //  written code display the same as source code based editors as opposed
            //  to transform based editors
            ((IJob)m_controller.getCodeGenerator()).addAllUnorderedTransformsToControlOrder();
        }
        
        //we don't need or want undoable edits in here
        IModel model = m_controller.getCodeGenerator().getModel();
        // The previous undo setting is remembered and restored in finally, so a model that had
        // undo off is not turned on here.
        boolean bUndo = model.isUndoSupported();
        model.setUndoSupported(false);
        try {            
            if (m_bShowServerPanel) {
                //Set selected server.
                IServer server = m_controller.getCodeGenerator().getExecutionServer();
                if (server != null) 
                    m_pnlExecutionHosts.setSelectedServerFQID(server.getID());
                m_pnlExecutionHosts.moveDataToView();
            }
            
            IUserWrittenCodeContainer uw = m_controller.getCodeGenerator().getUserWrittenCode();

            // set the user written state from the code generator, creating the
            //  user written source code if needed
            if (!m_controller.getCodeGenerator().isUsingUserWrittenCode() && !m_bUserWrittenOnly) {
                // Always reloads, because the stored state and the display may differ when the
                // view is first filled.
                setUserWrittenStateImpl(AUTOMATIC, true);
            } 
            else {
                // User-written modes need a source object to edit, so an empty one is created with
                // the default name when none exists.
                if (uw.getUserWrittenSourceCode() == null) {
                    uw.createUserWrittenSourceCodeText(bundle.getString("SaveAsDialog.MetadataNameDefault.txt"));
                }
                if (m_controller.getCodeGenerator().isGenerateDISHeaderAndFooters())
                    setUserWrittenStateImpl(USER_WRITTEN_BODY, true);
                else
                    setUserWrittenStateImpl(USER_WRITTEN_ALL, true);
            }
            if (m_bShowExcludeTransformation)
                setTransformEnabledImpl(m_controller.getCodeGenerator().isCodeGenerationEnabled());
        
            // Filling the pane is not a user edit, so the changed flag is cleared after the view
            // is built.
            m_pnlCodePane.setDataChanged(false);
            
        } 
        finally {
            //reset undo behavior
            model.setUndoSupported(bUndo);

            // now things should have percolated into the model and gotten their listeners
            //  notified so its time to start listening for stuff again.
            setListeningForChanges(true);
        } 
    }
	
	/**
	* Save changes made on the display to the store.
	* @exception MdException thrown if there are any errors regarding metadata
	* @exception RemoteException thrown if the metadata server cannot be accessed
	*/
	public void moveDataToStore( ) throws MdException, RemoteException {
		if (!hasDataChanged())
			return;

        // In automatic mode the pane text is generated, so there is nothing to save; the changed
        // flag is still cleared.
        if (m_controller.getCodeGenerator().isUsingUserWrittenCode())
            saveUserWrittenCode();
        
		setDataChanged(false);
	}
	
	/** 
	* @return IServer gets the currently selected IServer from the panel
	*/
	protected IServer getServerObjectFromAppServerPanel( ) throws RemoteException, MdException {
        IServer server;

		m_pnlExecutionHosts.moveDataToStore();
		server = getServerByFQID(m_pnlExecutionHosts.getSelectedServerFQID());
		return server;

	}
    
    private IServer getServerByFQID(String sServerFQID) {
        IServer server = null;
        
        // A null or empty ID means no server is selected, and null is returned.
        if (sServerFQID != null && sServerFQID.length() > 0) {
            IModel model = m_controller.getCodeGenerator().getModel();
            server = (IServer)model.getObject(sServerFQID);

            //if not found, create it and populate it from the OMR.
            if (server == null) {
                server = model.getObjectFactory().createServer(sServerFQID);
                try {
                    OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "acquireServer");
                    model.setUndoSupported(false);
                    try {
                        omr.populateFor(server);
                        server.loadFromOMR(omr);
                    }
                    catch (MdException ex) {
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    }
                    finally {
                        model.setUndoSupported(true);
                        omr.dispose();
                    }
                }
                catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                }
            }
        }
        
        return server;
    }

	/**
	* This should be called to clean up resources used by this panel and save
	* 	any persistent settings when it will no longer be used.
	*/
	public void saveSettingsAndCleanUp() {
		super.saveSettingsAndCleanUp();
		
		//remove lisener on the host panel
		if (m_pnlExecutionHosts != null && m_lstnServerChange != null)
			m_pnlExecutionHosts.removePropertyChangeListener(m_lstnServerChange);

        if (m_controller != null) {
            // The model listener is removed before the controller is disposed and cleared, because
            // getCodeGenerator is reached through the controller.
            m_controller.getCodeGenerator().getModel().removeModelListener(m_lstnModelListener);
            m_controller.dispose();
            m_controller = null;
        }
		
		m_pnlCodePane.saveSettingsAndCleanUp();
        
        // From here on setUserWrittenStateImpl does nothing, so late model or undo callbacks do
        // not touch the disposed pane.
        m_bDisposed = true;
	}

	/**
	 * Determines whether the content of this components is valid.  This method 
	 * 	performs validation based on the type of content this components displays.
	 *  This can be used for dialog validation. 
	 */
	public boolean validateData() {
		// Automatic mode shows read-only generated code, so there is nothing to validate.
		return (m_iUserWrittenState == AUTOMATIC ? true : m_pnlCodePane.validateData());
	}
	
	/**
	 * @return the component of the code pane that gets focus by default.
	 */
	public  Component getDefaultFocusComponent() {
		return m_pnlCodePane.getDefaultFocusComponent();
	}
	
    protected void saveUserWrittenCode() {        
        IUserWrittenCodeContainer uw = m_controller.getCodeGenerator().getUserWrittenCode();
        // When no source exists, one is created here, but codeSource stays null, so a second
        // source is created inside the compound edit and receives the text.
        ICodeSource codeSource = uw.getUserWrittenSourceCode();
        if (codeSource == null)
            uw.createUserWrittenSourceCodeText(bundle.getString("SaveAsDialog.MetadataNameDefault.txt"));
        
        IModel model = m_controller.getCodeGenerator().getModel();
        // The text update is grouped into one compound edit so it undoes as a single step.
        model.startCompoundUndoable();
        try {
            if (codeSource == null)
                codeSource = uw.createUserWrittenSourceCodeText(bundle.getString("SaveAsDialog.MetadataNameDefault.txt"));
            try {
                // In body mode only the text after the generated header is taken, so the header is
                // not stored as user code.
                codeSource.setCode(m_pnlCodePane.getEditableText(m_iUserWrittenState == USER_WRITTEN_BODY));
            }
            catch (ServerException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
        finally {
            model.endCompoundUndoable();
        }
    }
	/** 
	 * Updates all ui components for the job to reflect the new active state
	 * @param bActive flag indicating whether this ui component is a part of the active job
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		super.updateWorkspaceUIComponents(bActive);
		m_pnlCodePane.updateWorkspaceUIComponents(bActive);
	}
    
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        setEnabled(bEditable);
    }
    
    /** 
     * Sets whether or not the ui components are enabled.  Do not call this at
     * 	the ui level, use setEditable instead.
     */
    public void setEnabled(boolean bEnable) {
        super.setEnabled(bEnable);
        
        //only worry about setting enabled if we're editable.  it is possible that
        //  either we're not, or we are, but the enabled flag has been set to false,
        //  so we call 'set enabled' on the ui components. 
        if (isEditable() || !bEnable) {
            m_ckbExcludeTransformation.setEnabled(bEnable);
            m_cmbUserWrittenModes.setEnabled(bEnable);
            m_pnlCodePane.setEditable(bEnable);
            m_pnlExecutionHosts.setEditable(bEnable);
        }
    }

	/**
	* Used by the CodeGenerationPanel to save the current changes so that
	* 	they may be displaed on another tab.
	*/
	public boolean save() {
		if (!m_controller.getCodeGenerator().isUsingUserWrittenCode()) {
            //not using user-written code so there is nothing to save
            setDataChanged(false);
            return true;
        }
        
        // User code is only stored when the pane's own save succeeds; on failure the data stays
        // marked as changed and false is returned.
        if (m_pnlCodePane.save()) {
            saveUserWrittenCode();
            setDataChanged(false);
            return true;
        }
        
        return false;
	}

    public CodePane getCodePane() {
        return m_pnlCodePane;
    }
    
    protected CodePane createCodePane() {
        return new CodePane(m_controller.getCodeGenerator().getUserWrittenCode(), m_controller);
    }
	/**
	* Sets on the code generator whether the transform is included in generated
	* 	code and updates the ui to match
	*/
	private void setTransformEnabled(boolean bEnabled) {
        m_controller.getCodeGenerator().getModel().startCompoundUndoable();
        try {
		    m_controller.getCodeGenerator().setCodeGenerationEnabled(bEnabled);
            setTransformEnabledImpl(bEnabled);
        }
        finally{
            m_controller.getCodeGenerator().getModel().endCompoundUndoable();
        }
	}

	/**
	* Updates the ui to reflect whether the transform is included in generated
	* 	code
	*/
	private void setTransformEnabledImpl(boolean bEnabled) {
		m_ckbExcludeTransformation.setSelected(!bEnabled);
        
        m_bIsChangingUserWrittenState = true;
        try {
            // Turning code generation off while in a user-written mode first saves the pane text,
            // so the refresh below does not discard unsaved edits.
            if ((m_iUserWrittenState == USER_WRITTEN_BODY ||
                 m_iUserWrittenState == USER_WRITTEN_ALL) && !bEnabled) {
                saveUserWrittenCode();
            }
            // Called with the current state to redraw the pane for the new enabled setting;
            // setUserWrittenState would return early because the state did not change.
            setUserWrittenStateImpl(m_iUserWrittenState, true);
        }
        catch (MdException ex) {
            MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
        } 
        catch (RemoteException ex) {
            Workspace.handleRemoteException(ex);
        }
        catch (BadServerDefinitionException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (ServerException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (BadLibraryDefinitionException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (CodegenException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally {
            m_bIsChangingUserWrittenState = false;
        }

        //update ui state
        setEnabled(bEnabled);
        if (isEditable()) {
            if (bEnabled)
                m_pnlCodePane.setEditable(m_iUserWrittenState != AUTOMATIC );
            else
                m_ckbExcludeTransformation.setEnabled(true);
        }
		m_actViewStepCode.setEnabled(bEnabled);
	}

    // displays a dialog box to query should we update code
    private boolean showReloadCodePrompt() {
        boolean bReloadCode;
        
        // Only asks when leaving automatic mode and stored user-written code is non-empty. YES
        // reloads the stored code from its file; NO fills the pane from the current generated
        // text. A read failure is treated as NO.
        if (m_iUserWrittenState == AUTOMATIC) {
            ICodeSource userWritten = m_controller.getCodeGenerator().
                                           getUserWrittenCode().
                                           getUserWrittenSourceCode();
            try {
                if ((userWritten != null) && (userWritten.getCode().length() > 0)) {
                    int iReloadCode = MessageUtil.displayMessage(bundle.getString
                                                   ("ProcessTab.ReloadUserWritten.txt"),
                                                   bundle.getString
                                                   ("ProcessTab.ReloadUserWritten.title.txt"),
                                                   JOptionPane.QUESTION_MESSAGE,
                                                   JOptionPane.YES_NO_OPTION);
                    
                    bReloadCode = iReloadCode == JOptionPane.YES_OPTION;
                }
                else
                    // no existing user written code to keep
                    bReloadCode = false;
            } catch (ServerException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                bReloadCode = false;
            }
        }
        else {
            // switching between user written modes always reloads
            bReloadCode = true;
        }
        
        return bReloadCode;
    }
    
    // bReloadCode whether or not the code should be reloaded after the other stuff
    //              has been set
    private void setUserWrittenState(final int iState, boolean bReloadCode)
        throws MdException, RemoteException, CodegenException, ServerException,
               BadLibraryDefinitionException, BadServerDefinitionException {

        // Re-selecting the current mode is a no-op, which also absorbs the action event fired when
        // setUserWrittenStateImpl programmatically selects the combo item.
        if (iState == m_iUserWrittenState)
            return;
        
        if (iState != AUTOMATIC && 
            iState != USER_WRITTEN_BODY && 
            iState != USER_WRITTEN_ALL)
            throw new IllegalArgumentException("illegal user written state: " + iState);
        
        /*
         * Tell code that it needs to be updated after this function finishes, so
         *  we can then update the header and footer.
         */
        m_bIsChangingUserWrittenState = true;
        // Marks the code as stale so the header and footer are generated fresh for the new mode.
        m_controller.setCodeNeedingUpdate();
        m_controller.getCodeGenerator().getModel().startCompoundUndoable();
        try {
            // The undo entry is posted first in the compound edit. Compound members are undone in
            // reverse, so it is undone last and redraws the pane after the model changes have been
            // undone.
            m_controller.getCodeGenerator().getModel().undoableEditHappened(
                    new SetUserWrittenStateUndoable(m_iUserWrittenState, iState));
            // The current pane text is saved before the mode changes; otherwise edits typed since
            // the last save would be lost when the pane is refilled.
            if (m_iUserWrittenState == USER_WRITTEN_BODY
                    || m_iUserWrittenState == USER_WRITTEN_ALL) {
                saveUserWrittenCode();
            }

            if (iState == AUTOMATIC)
                m_controller.getCodeGenerator().setUseUserWrittenCode(false);
            else
                m_controller.getCodeGenerator().setUseUserWrittenCode(true);

            setUserWrittenStateImpl(iState, bReloadCode);
        } finally {
            m_controller.getCodeGenerator().getModel().endCompoundUndoable();
            m_bIsChangingUserWrittenState = false;
        }
    }

    private void setUserWrittenStateImpl(int iState, boolean bReloadCode)
            throws RemoteException, MdException, CodegenException,
            BadServerDefinitionException, BadLibraryDefinitionException,
            ServerException {

        if (m_bDisposed)
            return;

        //if we're going to preserve original scroll location then do it now
        // we'll work on it at the end.
        boolean bResetLocation = (m_iUserWrittenState != AUTOMATIC || !bReloadCode) && 
                                 iState != AUTOMATIC;
        CodeEditorPane cep = getCodePane().getEditorPane();
        // Capture the document offset at the top-left of the viewport before any text is replaced,
        // so the view can be restored afterwards; it is taken even when bResetLocation is false.
        int oldVisibleLocation = cep.viewToModel(cep.getVisibleRect().getLocation());
    
        // must find out where the header is and who is adding it or taking it away so
        //  that we can re-position the old move location taking into account whether
        //  header code was added or taken away
        int iHeaderLength = 0; //current header (ui toplevel value)
        // Sign applied to the new header length when shifting the saved offset: +1 when a header
        // appears above the old text, -1 when it disappears, 0 when the header is unchanged. For
        // example, an old offset of 120 with a 40-character header gives 160 going from all to
        // body, and 80 going from body to all.
        int headerLengthMultiplier = 0;
        //if old is 
        //  automatic
        if (m_iUserWrittenState == AUTOMATIC) {
            // then we know the header length will grow because we're going from
            //  no header to a header
            if (m_bShowExcludeTransformation)
                headerLengthMultiplier = 1;
            else 
                headerLengthMultiplier = 0;
                
            // if the new state is 2, which means no header, then we don't scroll b/c
            //  we already know the scroll amount b/c the length was potentially added
            if (iState == USER_WRITTEN_ALL && m_bShowExcludeTransformation)
                bResetLocation = false;
            
        }
        //  user written body
        else if (m_iUserWrittenState == USER_WRITTEN_BODY) {
            // then if new state is 2, we know it will shrink the scroll amount
            if (iState == USER_WRITTEN_ALL)
                headerLengthMultiplier = -1;
        }
        //  user written all
        else if(m_iUserWrittenState == USER_WRITTEN_ALL){
            // then if new state is user written body, we know it will grow the scroll
            //  amount
            if (iState == USER_WRITTEN_BODY)
                headerLengthMultiplier = 1;
        }
  
        //comes well before any other call that references sub pane data
        m_pnlCodePane.setCodeGenerationEnvironment(
                m_controller.getEnvironment());
        
        // The state field is updated before the code pane is refilled, so anything called below,
        // including model listeners, already sees the new mode.
        m_iUserWrittenState = iState;
        // Scrolling to the editable part only makes sense when a generated header sits above the
        // user's body code.
        m_actScrollToEditableCode.setEnabled(m_iUserWrittenState == USER_WRITTEN_BODY);
        //refresh code
        if (iState == AUTOMATIC) {
            // The pane is made read-only, filled and the combo synced in finally, so the display
            // still changes to automatic even if code generation throws; the exception still
            // propagates to the caller.
            try {
                //must make this call first b/c it will update the code when necessary
                m_controller.getCodeGenerator().setGenerateDISHeaderAndFooters(true);

                if (!m_controller.getCodeGenerator().isUsingUserWrittenCode() && !m_bShowExcludeTransformation) {                    
                    m_controller.getCode();
                } else {
                    m_controller.getBodyCode(true);
                }
            } finally {
                //update display
                m_pnlCodePane.setEditable(false);
                m_pnlCodePane.setText(
                        m_controller.getCode(false).
                        toString());
                // Setting the combo selection fires cUserWrittenModesListener again;
                // setUserWrittenState then returns at once because the state already matches.
                m_cmbUserWrittenModes.setSelectedItem(AUTOMATIC_NAME);
            }
        } else if (iState == USER_WRITTEN_BODY) {
            m_pnlCodePane.setEditable(isEditable());
            // setCodeSource returns the length of the generated header placed above the editable
            // code; it is kept for scrolling to the body later.
            iHeaderLength = m_pnlCodePane.setCodeSource(m_controller,
                    m_controller.getCodeGenerator().getUserWrittenCode(),
                    bReloadCode,                      
                    true);
            m_cmbUserWrittenModes.setSelectedItem(USER_WRITTEN_BODY_NAME);
            m_controller.getCodeGenerator().setGenerateDISHeaderAndFooters(true);
        } else if (iState == USER_WRITTEN_ALL) {
            m_pnlCodePane.setEditable(isEditable());
            iHeaderLength = m_pnlCodePane.setCodeSource(m_controller,
                    m_controller.getCodeGenerator().getUserWrittenCode(),
                    bReloadCode,
                    false);
            m_cmbUserWrittenModes.setSelectedItem(USER_WRITTEN_ALL_NAME);
            m_controller.getCodeGenerator().setGenerateDISHeaderAndFooters(false);
        } else {
            throw new IllegalArgumentException(
                    "illegal user written state: " + iState);
        }        
        // Stays 0 in automatic mode, so the scroll-to-body action would start at the top; that
        // action is disabled in that mode anyway.
        m_intHeaderLength = iHeaderLength;
        
        //if we need to reset the location do it now
        if (bResetLocation) {
            try {
                //scroll code to bottom
                int textLength = cep.getCodeEditorDocument().getLength() - 1;
                if (textLength < 0)
                    textLength = 0;
                // Scrolling to the end first means the later caret move only has to scroll upward,
                // which leaves the target line near the top of the view rather than at the bottom.
                cep.scrollRectToVisible(cep.modelToView(textLength));

                //find out where to scroll to leave us where we were before scrolling
                //to the bottom.  keep in mind there have been some header adjustments.
                int newVisibleLocation = oldVisibleLocation +
                                 (iHeaderLength * headerLengthMultiplier);
                // A shrinking header can move the offset before the start of the text; clamp it to
                // the first character.
                if (newVisibleLocation < 0)
                    newVisibleLocation = 0;
                
                //now we know were to scroll, but we need to verify there are enough
                //  lines of text and if not, then don't scroll.  so scroll to the
                //  bottom of hte scroll area and see if the end location is visible
                //  then scroll to the new location.
                
                //set bottom of the editor pane as the valid scroll position
                cep.setCaretPosition(textLength);
                
                //now figure out if we scrolled past the bottom
                if (newVisibleLocation < textLength) {
                    //no we didn't so all is good
                    cep.setCaretPosition(newVisibleLocation);
                }                
            } 
            catch (BadLocationException e) {
                //just scroll to the top
                cep.setCaretPosition(0);
                Workspace.getDefaultLogger().debug(e.getLocalizedMessage(), e);
            }
        }
    }
    
    private void scrollToUserWrittenBody() {
        CodeEditorPane cep = getCodePane().getEditorPane();
        Rectangle oldPostion = cep.getVisibleRect();
        try {
            
            // The view is placed at the last header character and pushed down by one viewport
            // height, so the first body line lands near the top. This assumes a header of at least
            // one character; an offset of -1 ends up in the catch, which restores the old view.
            Rectangle newPostion = cep.modelToView(m_intHeaderLength-1);
            newPostion.y += oldPostion.height;


            cep.scrollRectToVisible(newPostion);

            cep.setCaretPosition(m_intHeaderLength);
        }
        catch (BadLocationException e) {
            cep.scrollRectToVisible(oldPostion);
        }
    }
	
	/**
	 * Create the action bound to the component used to toggle whether the 
	 * 	transform is excluded from generated code.
	 */
	protected WsAbstractToggleAction createExcludeTransformationToggleAction() {
		return new cExcludeTransformationToggleAction();
	}
	
	/**
	 * Create the action bound to the component used to show the current code
     *  for the job/transform.
	 */
	protected WsAbstractAction createViewStepCodeAction() {
		return new cViewStepCodeAction();
	}
    
    protected WsAbstractAction createScrollToEditableCodeAction() {
        return new cScrollToEditableCodeAction();
    }
	
	/**
	* Action fired when the exclude transform from codegen checkbox
	* is changed.
	*/
	private class cExcludeTransformationToggleAction extends WsAbstractToggleAction {

		public cExcludeTransformationToggleAction() {
			super(bundle, "ProcessTab.cExcludeTransformationToggleAction", 0);
		}
	
		public void actionPerformed(ActionEvent e) {
            //setSelected b/c JCheckBox and Action don't communicate state very well
			setTransformEnabled(!m_ckbExcludeTransformation.isSelected());
		}
	}
	
	/**
	* Action fired to view the current code
	*/
	private class cViewStepCodeAction extends WsAbstractAction {
        public cViewStepCodeAction() {
			super(bundle, "ProcessTab.cViewStepCodeAction", 288);
		}

		public void actionPerformed(ActionEvent actionEvent) {
			//must make sure code reflects any changes we've made on the pane.
            if (m_controller.getCodeGenerator().isUsingUserWrittenCode())
                saveUserWrittenCode();  
            
			ICodeSegment codeSegment;
            try {
				//create code generation environment and code segment
                ICodeGenerationEnvironment cgEnvironment = 
                        CodeGenerationEnvironmentFactory.getInstance().
                            createCodeGenerationEnvironment(
                                m_controller.getCodeGenerator().getJob(), 
                                ModelUIUtilities.acquireModelForDefaultSASAppServer(
                                        m_controller.getCodeGenerator().getModel()));
                codeSegment = m_controller.getCodeGenerator().getCompleteCode(cgEnvironment);
                    
				// create a code pane that uses the userwritten info and set the text
				// to that of the codeSegment
				if (codeSegment != null) {
                    CodePane codePane = new CodePane(m_controller.getCodeGenerator().
                            getUserWrittenCode());

					codePane.setText(codeSegment.getGeneratedCode().toString());
										
					// throw it into a dialog and show it
					WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), 
						bundle.getString("ProcessTab.ViewStepCodeDialog.title.txt"),
						true,
						codePane);
						
					dlg.setEditable(false);
					dlg.setResizable(true);
					dlg.setPreferredSize(new Dimension(600, 500));
					dlg.show();	
				}
			} 
            catch (CodegenException cge) {
				MessageUtil.displayMessage(cge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} 
            catch (MdException me) {
				MessageUtil.displayMetadataExceptionMessage(me, "Reading");
			} 
            catch (RemoteException re) {
				Workspace.handleRemoteException(re);
			}
            catch (BadLibraryDefinitionException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (BadServerDefinitionException e) {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
            catch (ServerException ex) {
                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
		}	
	}
    
	/**
	* Action fired to scroll the cursor and the view to get to user written
     *  code body segment.
	*/
	private class cScrollToEditableCodeAction extends WsAbstractAction {

        public cScrollToEditableCodeAction() {
			super(bundle, "ProcessTab.cScrollToEditableCodeAction", 18);
		}

		public void actionPerformed(ActionEvent actionEvent) {
                scrollToUserWrittenBody();
		}
	}
    
	/**
	* Listener fired when the app server dropdown changes on the app server panel
	*/
	private class cServerChangeListener implements PropertyChangeListener {
        
		public void propertyChange(PropertyChangeEvent event) {
			if (isListeningForChanges() && "AppServerChanged".equals(event.getPropertyName())) {
				Object newValue = event.getNewValue();
				IServer newServer = null;
				// Any other value, including null, clears the execution server.
				if (newValue != null && newValue instanceof ServerContext) {
					try {
                        newServer = getServerByFQID(((ServerContext)newValue).getFQID());
					} 
                    catch (RemoteException exc) {
						Workspace.handleRemoteException(exc);
					}
				}
				m_controller.getCodeGenerator().setExecutionServer(newServer);
			}
		}
	}
    
    /**
     * Listens for user changing the user written mode
     *
     */
    private class cUserWrittenModesListener implements ActionListener {
        
        public void actionPerformed(ActionEvent e) {
                String sMode = (String)m_cmbUserWrittenModes.getSelectedItem();
                //ensure that the pane won't still be in focus and so send
                //  undo/redo type actions to the code editor pane.  note that
                //  this is a side affect default behavior of JComboBoxes
                m_cmbUserWrittenModes.transferFocusUpCycle();
                try {
                    if (AUTOMATIC_NAME.equals(sMode)) {
                        // Moving to automatic mode never reloads user code, because the pane shows
                        // generated code.
                        setUserWrittenState(AUTOMATIC, false);
                    } else if (USER_WRITTEN_BODY_NAME.equals(sMode)) {
                        // Leaving automatic mode asks whether to reload; moving between the two
                        // user-written modes always reloads.
                        setUserWrittenState(USER_WRITTEN_BODY, showReloadCodePrompt());
                    } else if (USER_WRITTEN_ALL_NAME.equals(sMode)) {
                        setUserWrittenState(USER_WRITTEN_ALL, showReloadCodePrompt());
                    } else {
                        throw new IllegalArgumentException("invalid user written "
                                + "mode - " + sMode);
                    }
                }
                catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                } 
                catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                }
                catch (BadServerDefinitionException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (ServerException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (BadLibraryDefinitionException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (CodegenException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
    }
    

        /**
         * Undo entry that only changes the displayed mode. The model changes made in the same
         * compound edit are undone through their own entries; this one only re-renders the pane
         * with the old or new mode.
         */
        private class SetUserWrittenStateUndoable extends AbstractUndoableEdit {
            private int m_iOldUserWrittenState;
            private int m_iNewUserWrittenState;
            
            public SetUserWrittenStateUndoable(int iOldState, int iNewState) {
                m_iOldUserWrittenState = iOldState;
                m_iNewUserWrittenState = iNewState;
            }
            
            public void undo() {
                super.undo();
                try {
                    // Uses the Impl variant so undo does not post a new undoable edit or save the
                    // pane's text again.
                    setUserWrittenStateImpl(m_iOldUserWrittenState, true);
                } 
                catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                } 
                catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                }
                catch (BadServerDefinitionException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (ServerException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (BadLibraryDefinitionException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (CodegenException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
            
            public void redo() {
                super.redo();
                try {
                    setUserWrittenStateImpl(m_iNewUserWrittenState, true);
                } 
                catch (MdException ex) {
                    MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                } 
                catch (RemoteException ex) {
                    Workspace.handleRemoteException(ex);
                }
                catch (BadServerDefinitionException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (ServerException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (BadLibraryDefinitionException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
                catch (CodegenException ex) {
                    MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                }
            }
            
        }
    
        // model listener to update the code when we must
        private class cModelListener implements IModelListener{
            
            public void modelChanged(ModelEvent ev) {
                // Changes made while this tab is switching modes or toggling exclusion are
                // ignored, so the tab does not react to its own edits and re-enter
                // setUserWrittenStateImpl.
                if(m_bIsChangingUserWrittenState)
                    return;
                boolean bWasListeningForChanges = isListeningForChanges();
                // Listening is turned off while the UI is synced from the model so the widget
                // updates below are not recorded as user data changes; the earlier flag is
                // restored in finally, not forced back on.
                setListeningForChanges(false);
                try {
                    String type = ev.getType();
                    // Only events for this tab's own code generator are handled; events from other
                    // objects in the shared model are skipped.
                    if (ev.getModelObject() == m_controller.getCodeGenerator()) {
                        if ("ITransform:ExecutionServerChanged".equals(type)) {
                            IServer server = m_controller.getCodeGenerator().
                                    getExecutionServer();
                            m_pnlExecutionHosts.setSelectedServerFQID(server != null ? server.getID() : null);
                            try {
                                m_pnlExecutionHosts.moveDataToView();
                            } 
                            catch (RemoteException exc) {
                                Workspace.handleRemoteException(exc);
                            } 
                            catch (MdException exc) {
                                MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
                            }
                        } 
                        else if ("ITransform:CodeGenerationEnabledChanged".equals(type)) {
                            setTransformEnabledImpl(((ICodeGenerator)ev.getModelObject()).
                                    isCodeGenerationEnabled());
                        } 
                        else if ("ICodeGenerator:GenerateDISHeaderAndFootersChanged".equals(type) ||
                                   "IUserWrittenCode:activeChanged".equals(type) ||
                                   "IUserWrittenCode:codeChanged".equals(type)) {
                            try {
                                if (m_controller.getCodeGenerator().isUsingUserWrittenCode()) {
                                    if (m_controller.getCodeGenerator().isGenerateDISHeaderAndFooters())
                                        setUserWrittenStateImpl(ProcessTab.USER_WRITTEN_BODY, true);
                                    else
                                        setUserWrittenStateImpl(ProcessTab.USER_WRITTEN_ALL, true);
                                } else {
                                    // Passing false keeps the current scroll position when the
                                    // model switches back to automatic.
                                    setUserWrittenStateImpl(ProcessTab.AUTOMATIC, false);
                                }
                            } catch (MdException ex) {
                                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                            } 
                            catch (RemoteException ex) {
                                Workspace.handleRemoteException(ex);
                            }
                            catch (BadServerDefinitionException ex) {
                                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                            }
                            catch (ServerException ex) {
                                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                            }
                            catch (BadLibraryDefinitionException ex) {
                                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                            }
                            catch (CodegenException ex) {
                                MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    }
                }
                finally {
                    setListeningForChanges(bWasListeningForChanges);
                }
            }
        }
}
