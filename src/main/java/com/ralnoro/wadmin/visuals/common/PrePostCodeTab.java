/*
 * Presents a property tab with two checkbox-and-editor pairs that switch pre-process and
 * post-process code on or off for a job or transformation and edit that code's text. The
 * constructor builds the widgets and then lays them out. moveDataToView copies the object's flags
 * and code into the widgets, validateData warns when text would be dropped from an unchecked
 * section, and moveDataToStore writes the flags and text back, creating a code fragment when none
 * exists. Checkbox actions change the object's use flags at once, and a model listener mirrors
 * flag and enabled-state events back into the widgets until saveSettingsAndCleanUp detaches it.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IPrePostCode;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

public class PrePostCodeTab extends WAPropertyTab {
	private static WAdminResource bundle = WAdminResource.getBundle(PrePostCodeTab.class);
	/**
	 * Passed as the third CodePane argument so the two editors are created with distinct keys.
	 */
	private static final String PRECODE_KEY = ".Precode";
	private static final String POSTCODE_KEY = ".Postcode";    
    
    
    private JCheckBox m_ckbPreCode;
    private JCheckBox m_ckbPostCode;
    private CodePane m_pnlPreCode;
    private CodePane m_pnlPostCode;
    private WsAbstractToggleAction m_actPreCode;
    private WsAbstractToggleAction m_actPostCode;    
    /**
     * The job or transformation being edited; the tab reads it in moveDataToView, writes it in
     * moveDataToStore and the toggle actions, and attaches the listener to its model.
     */
    private IPrePostCode m_object;
    /**
     * Kept so the same listener instance can be removed in saveSettingsAndCleanUp.
     */
    private IModelListener m_lsrModel;
    
    /**
     * Constructor
     * 
     * @param obj The job or transformation
     */
    public PrePostCodeTab(IPrePostCode obj) 
    {
        setName(bundle.getString("PrePostCodeTab.Name.txt"));
        m_object = obj;
        
        // initialize must run before layoutWidgets, because the layout adds the checkboxes and
        // panes that initialize creates.
        initialize();
        layoutWidgets();

		setHelpProduct("wdb");
		setHelpTopic("job_prop_prepost");
		
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#initialize()
     */
    protected void initialize() 
    {
        // Each pane starts from the object's current code container; moveDataToView loads the text
        // again.
        m_pnlPreCode = new CodePane(m_object.getPreProcessCode(), null, PRECODE_KEY);
        m_pnlPostCode = new CodePane(m_object.getPostProcessCode(), null, POSTCODE_KEY);
        
        m_actPreCode = createPreCodeAction();
        m_actPostCode = createPostCodeAction(); 
        
        // The checkboxes are bound to the toggle actions, so ticking one sets the matching use
        // flag on the object right away, not only on save.
        m_ckbPreCode = WsUIUtilities.createCheckBox(m_actPreCode);
        m_ckbPostCode = WsUIUtilities.createCheckBox(m_actPostCode);
        
        m_lsrModel = new cModelListener(); 
        // Registered here and removed in saveSettingsAndCleanUp; until that call the model keeps a
        // reference to this tab.
        m_object.getModel().addModelListener(m_lsrModel);
        
        // Only the checkboxes feed the base change tracking; the panes track their own edits,
        // which hasDataChanged adds in.
        listenForDataChangesTo(m_ckbPreCode);
        listenForDataChangesTo(m_ckbPostCode);
    }
    
    /*(non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#layoutWidgets()
     */
    protected void layoutWidgets()
    {
        // A single column of pre checkbox, pre editor, separator, post checkbox and post editor;
        // the two editors share spare height equally because each has a weighty of 1.0.
        setLayout(new GridBagLayout());
        add(m_ckbPreCode, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.NONE, 
                                    new Insets(0, 0, 5, 0), 0, 0));
        add(m_pnlPreCode, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH, 
                                    new Insets(0, 0, 5, 0), 0, 0));
        add(new JSeparator(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(0, 0, 5, 0), 0, 0));                
        add(m_ckbPostCode, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.NONE, 
                                    new Insets(0, 0, 5, 0), 0, 0));
        add(m_pnlPostCode, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST, 
                                    GridBagConstraints.BOTH, 
                                    new Insets(0, 0, 5, 0), 0, 0));
    }   

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#hasDataChanged()
     */
    public boolean hasDataChanged()
    {
        // True if a checkbox changed or either editor reports unsaved edits.
        return super.hasDataChanged()
                || m_pnlPreCode.hasDataChanged()
                || m_pnlPostCode.hasDataChanged();
    }
       
    
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#moveDataToView()
     */
    public void moveDataToView() throws MdException, RemoteException
    {
        // Change tracking is off while widgets are filled from the object, so loading does not
        // count as a user edit; the finally block turns it back on even when loading throws.
        setListeningForChanges(false);
        try
        {
			// set the using code flags first
			boolean bPreCode = m_object.isUsingPreProcessCode();
			boolean bPostCode = m_object.isUsingPostProcessCode();

			// Flags are applied first so each editor's editability matches its checkbox before its
			// text is loaded.
			m_actPreCode.setSelected(bPreCode);
			m_pnlPreCode.setEditable(bPreCode);
			m_actPostCode.setSelected(bPostCode);        
			m_pnlPostCode.setEditable(bPostCode);

			IUserWrittenCodeContainer preSource = m_object.getPreProcessCode();
			IUserWrittenCodeContainer postSource = m_object.getPostProcessCode();

			m_pnlPreCode.setCodeSource(preSource);
			// A null container, or a container whose code is null, leaves the pane's existing text
			// in place.
			if (preSource != null) {
				try {
					String code = preSource.getCode();
					if (code != null) m_pnlPreCode.setText(code);
				} catch (ServerException e) {
					// Server failures are rewrapped as MdException, one of the types this method
					// declares.
					throw new MdException(e);
				}
			}

			m_pnlPostCode.setCodeSource(postSource);
			if (postSource != null) {
				try {
					String code = postSource.getCode();
					if (code != null) m_pnlPostCode.setText(code);
				} catch (ServerException e) {
					throw new MdException(e);
				}
			}

			// Cleared after loading so hasDataChanged reports false right after a fresh load.
			m_pnlPreCode.setDataChanged(false);
			m_pnlPostCode.setDataChanged(false);
        }
        finally
        {
            setListeningForChanges(true);
        }

    }
    
 
    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#moveDataToStore()
     */
    public void moveDataToStore() throws MdException, RemoteException
    {
		// Nothing is written when neither the checkboxes nor the editors changed.
		if (!hasDataChanged()) return;

        boolean bPreCode = m_ckbPreCode.isSelected();
        boolean bPostCode = m_ckbPostCode.isSelected();
		// The flags are written before the code, so an unchecked section can then have its code
		// container set to null.
		m_object.setUsePreProcessCode(bPreCode);
		m_object.setUsePostProcessCode(bPostCode);

        // Checked: the editor text goes into the existing user-written source, or into a newly
        // created fragment that is then attached to the object. Unchecked: the pre code is set to
        // null and its text is discarded, which validateData warns about first.
        if (bPreCode) {
        	ICodeSource preCode = m_object.getPreProcessCode().getUserWrittenSourceCode();
			if (preCode != null) {
				try {
					preCode.setCode(m_pnlPreCode.getText());
				} catch (ServerException e) {
					throw new MdException(e);
				}
			} else {
				preCode = createNewCodeSource();
				try {
					preCode.setCode(m_pnlPreCode.getText());
				} catch (ServerException e) {
					throw new MdException(e);
				}
				m_object.setPreProcessCode(preCode);
			}
		} else {
			m_object.setPreProcessCode(null);
		}

		// Same steps as the pre code above, applied to the post code.
		if (bPostCode) {
			ICodeSource postCode = m_object.getPostProcessCode().getUserWrittenSourceCode();
			if (postCode != null) {
				try {
					postCode.setCode(m_pnlPostCode.getText());
				} catch (ServerException e) {
					throw new MdException(e);
				}
			} else {
				postCode = createNewCodeSource();
				try {
					postCode.setCode(m_pnlPostCode.getText());
				} catch (ServerException e) {
					throw new MdException(e);
				}
				m_object.setPostProcessCode(postCode);
			}
		} else {
			m_object.setPostProcessCode(null);
		}

        // Only the base flag is cleared here; this method does not reset the panes' own changed
        // flags.
        setDataChanged(false);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#setEditable(boolean)
     */
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        // Each checkbox and editor is usable only when the tab is editable and the object allows
        // that phase; for example, setEditable(true) with pre-process disabled leaves the pre
        // checkbox and editor locked.
        m_ckbPreCode.setEnabled(bEditable && m_object.isPreProcessEnabled());
        m_ckbPostCode.setEnabled(bEditable && m_object.isPostProcessEnabled());
        m_pnlPreCode.setEditable(bEditable && m_object.isPreProcessEnabled());
        m_pnlPostCode.setEditable(bEditable && m_object.isPostProcessEnabled());        
    }

	/* (non-Javadoc)
     * @see com.ralnoro.workspace.WsComponent#validateData()
     */
    public boolean validateData() 
    {
        // Set when a section is unchecked yet its editor still holds non-blank text, which
        // moveDataToStore would drop.
        boolean leftPreCode = false;
		boolean leftPostCode = false;

        if (m_ckbPreCode.isSelected()) {
            // A checked section must pass its editor's own validation; the first failure ends the
            // check without showing the warning dialog.
            if (!m_pnlPreCode.validateData()) return false;
        } else if (m_pnlPreCode.getText().trim().length() != 0) {
			leftPreCode = true;
		}

        if (m_ckbPostCode.isSelected()) {
            if (!m_pnlPostCode.validateData()) return false;
        } else if (m_pnlPostCode.getText().trim().length() != 0) {
			leftPostCode = true;
		}

        if (leftPreCode || leftPostCode) {
			String warningMsg = null;
			// Chooses the message for pre only, post only, or both sections losing code.
			if (leftPreCode && !leftPostCode) warningMsg = bundle.getString("PrePostCodeTab.LostCodePreMsg.txt");
			if (!leftPreCode && leftPostCode) warningMsg = bundle.getString("PrePostCodeTab.LostCodePostMsg.txt");
			if (leftPreCode && leftPostCode) warningMsg = bundle.getString("PrePostCodeTab.LostCodePrePostMsg.txt");
            int showMessage = MessageUtil.displayMessage(warningMsg,
                    bundle.getString("PrePostCodeTab.LostCodeWarnning.Title.txt"), JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
            // Any answer other than the first option (Yes) cancels, so the tab fails validation and
            // nothing is saved.
            if (showMessage != JOptionPane.YES_OPTION){
                return false;
            }
		}
        return true;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.workspace.WAPropertyTab#saveSettingsAndCleanUp()
     */
    public void saveSettingsAndCleanUp()
    {
		m_pnlPreCode.saveSettingsAndCleanUp();
		m_pnlPostCode.saveSettingsAndCleanUp();
        // Must run when the tab is closed so model events stop reaching a discarded tab.
        m_object.getModel().removeModelListener(m_lsrModel);
    }
    
    /**
     * Creates the action that toggles use of the pre code
     * 
     * @return The action
     */
    protected WsAbstractToggleAction createPreCodeAction()
    {
        return new cPreCodeToggleAction();
    }
    
    /**
     * Creates the action that toggles use of the post code
     * 
     * @return The action
     */
    protected WsAbstractToggleAction createPostCodeAction()
    {
        return new cPostCodeToggleAction();
    }   
    
    /**
     * Sets new pre code source, but only if no pre code is in use yet.
     * The GUI components will not update automatically.
     * @param sourceCode -- the source code to be set
     */
    public void setPreCodeSource(String sourceCode) throws ServerException {
    	// Does nothing if pre code is already in use, so existing code is never replaced; it also
    	// leaves the use flag unchanged.
    	if (!m_object.isUsingPreProcessCode()) {
	    	ICodeSource preSource = createNewCodeSource();
			preSource.setCode(sourceCode);
			m_object.setPreProcessCode(preSource);
    	}
    }

    /**
     * @return a new code fragment with the default name
     */
    private ICodeSource createNewCodeSource() {
        IModel model = m_object.getModel();
		// The new fragment's ID is derived from the owning object's ID, and its name is a default
		// from the bundle; callers must set its code and attach it.
		String sID = model.createIDForNewObject(m_object.getID());
		ICodeSource codeSource = model.getObjectFactory().createCodeFragment(sID);
		codeSource.setName(bundle.getString("SaveAsDialog.MetadataNameDefault.txt"));
        return codeSource;
    }
   
    /** Toggles whether or not the pre code is used */
    private class cPreCodeToggleAction extends WsAbstractToggleAction
    {
        public cPreCodeToggleAction()
        {
            super(bundle, "PrePostCodeTab.PreCode", 0);
        }
        
        public void actionPerformed(ActionEvent e)
        {
            // Reads the checkbox state after the click and pushes it to the object at once.
            PrePostCodeTab.this.m_object.setUsePreProcessCode(
            		PrePostCodeTab.this.m_ckbPreCode.isSelected());
        }      
    }
    
    /** Toggles whether or not the post code is used */
    private class cPostCodeToggleAction extends WsAbstractToggleAction
    {
        public cPostCodeToggleAction()
        {
            super(bundle, "PrePostCodeTab.PostCode", 0);
        }

        public void actionPerformed(ActionEvent e)
        {
            PrePostCodeTab.this.m_object.setUsePostProcessCode(
            		PrePostCodeTab.this.m_ckbPostCode.isSelected());
        }
    }
    
    /** Listens for various changes to update the state of this tab */
    private class cModelListener implements IModelListener
    {
        /* (non-Javadoc)
         * @see com.ralnoro.etl.models.IModelListener#modelChanged(com.ralnoro.etl.models.impl.ModelEvent)
         */
        public void modelChanged(ModelEvent ev)
        {
            // Only events for this tab's own object are handled; events for other objects on the
            // same model are ignored.
            if (PrePostCodeTab.this.m_object == ev.getModelObject())
            {
                String eventType = ev.getType();
                // Checkbox updates caused by model events are not counted as user edits.
                PrePostCodeTab.this.setListeningForChanges(false);
                try
                {
                	if("IPrePostCode:UsePreProcessCodeChanged".equals(eventType)) {
						boolean bPreCode = PrePostCodeTab.this.m_object.isUsingPreProcessCode();
						PrePostCodeTab.this.m_ckbPreCode.setSelected(bPreCode);
						PrePostCodeTab.this.m_pnlPreCode.setEditable(bPreCode);
                	} else if("IPrePostCode:UsePostProcessCodeChanged".equals(eventType)) {
						boolean bPostCode = PrePostCodeTab.this.m_object.isUsingPostProcessCode();
						PrePostCodeTab.this.m_ckbPostCode.setSelected(bPostCode);
						PrePostCodeTab.this.m_pnlPostCode.setEditable(bPostCode);
                	} else if("IPrePostCode:PostProcessEnabledChanged".equals(eventType)) {
                		// Re-applies the current editability so the rule in setEditable is
                		// evaluated against the new enabled state.
                		PrePostCodeTab.this.setEditable(PrePostCodeTab.this.isEditable());
                	} else if("IPrePostCode:PreProcessEnabledChanged".equals(eventType)) {
                		PrePostCodeTab.this.setEditable(PrePostCodeTab.this.isEditable());
                	}
                }
                finally
                {
                    PrePostCodeTab.this.setListeningForChanges(true);
                }
            }
        }
    }

    
   
}
