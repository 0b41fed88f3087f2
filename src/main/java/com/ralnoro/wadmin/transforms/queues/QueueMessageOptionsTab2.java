/*
 * Builds a Swing property tab where the user picks whether a queue transformation sends or
 * receives its message as text, a table or a file, and keeps that choice in step with a
 * CommonQueueTransformModel. The constructor registers a model listener and lays out widgets that
 * differ by direction: writers get a text-content field, readers a macro-variable name field.
 * Values reach the widgets through moveDataToView and go back through moveDataToStore, focus-lost
 * events and radio-button item events, while model events push later changes back into the
 * widgets. Choosing the table option can build CHAR column formats from format widths that an
 * application server computes with generated SAS code and returns over SQL. The Advanced dialog
 * reconciles the CORRELID prompt value with a hex form computed from CORRELID_CHAR.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ILibrary;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.queues.impl.CommonQueueTransformModel;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.etl.models.prompts.IPromptDefinitionValue;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.SASLogDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public final class QueueMessageOptionsTab2 extends WAPropertyTab {
	/**
	 * Shared by all instances; every label, tooltip and message in this tab is looked up in it by
	 * key.
	 */
	private static WAdminResource m_bundle = WAdminResource.getBundle(QueueMessageOptionsTab2.class);

    /** Panel for Message options - Text, File, Table */
    private WAPanel m_pnlMessagePanel;

    /**
     * Every read and write of message settings goes through this model, and its isReader answer
     * decides which of the two editor fields gets created.
     */
    private CommonQueueTransformModel m_queueModel;
	    
    /**
     * All three buttons share one ButtonGroup and one item listener, which writes the chosen queue
     * type to the model.
     */
    private JRadioButton m_rbText,m_rbTable,m_rbFile;

    /**
     * Only one of m_wtfText and m_wtfMacroName is created: m_wtfText for writers and
     * m_wtfMacroName for readers. The other stays null, which is why later code checks for null or
     * for isReader before touching them.
     */
    private WATextField m_wtfText, m_wtfMacroName, m_wtfFile;
    private WAIntTextField m_itfMessageLength;
    /** Message Length  for text    */
    private JLabel m_lblMsgLength;
    
    /**
     * Cache for getWsAppServer. It is filled and opened on first use, and cleanUp closes, disposes
     * and clears it so the next request creates a new server.
     */
    private WsAppServer m_defaultAppserver = null;
    
	private JButton m_btnBrowseFile, m_btnAdvanced;

	private WsAbstractAction m_actBrowseFile, m_actAdvanced;

    /**
     * The values setRadioButtonSelection compares against the application-defaults entry stored
     * under RADIO_BUTTON_KEY.
     */
    private static final String RB_FILE  = "r2win";
    private static final String RB_TABLE = "r2mvs";
    private static final String RB_TEXT  = "r2unx";  
    
    private static final String RADIO_BUTTON_KEY = "QueueMessageOptionsTab.RadioButton_KEY";

	/**
	 * The listener instance registered on the model in the constructor. Keeping it in a field
	 * keeps that instance referenced by the tab.
	 */
	private IModelListener m_lsnrModel;


    /**
     * The model must be non-null, because it is used right away for listener registration and then
     * inside initialize. The listener is registered before the widgets exist.
     */
    public QueueMessageOptionsTab2(CommonQueueTransformModel model){

        m_queueModel = model;
		m_lsnrModel = new ModelListener();        
        // The listener is attached to the model returned by getModel, not to the queue model
        // object itself, so it receives every event type that model raises and filters them in
        // modelChanged.
        model.getModel().addModelListener(m_lsnrModel);
        setName(m_bundle.getString("QueueWriterTransformationStepView.MessageOptions.Title.txt"));
        setHelpTopic("queue_options_tab");   
        initialize();
    }    

    /**
     * Lays out the message panel in a grid. The radio buttons go in column 0, their editors in
     * column 1 and Browse in column 2 on the file row. A second panel holds the message length and
     * the Advanced button. Both panels are stacked in a GridBagLayout that sits in
     * BorderLayout.CENTER.
     */
    protected void initialize() {

		WAPanel mainPanel = new WAPanel();

		mainPanel.setLayout ( new GridBagLayout () );

        m_pnlMessagePanel = new WAPanel();
        m_pnlMessagePanel.setLayout(new GridBagLayout());
        m_pnlMessagePanel.setBorder(WsUIUtilities.createTitledBorder(m_bundle.getString("QueueMessageOptionsTab.Messagepanel.Title.txt")));
        

        // The same three buttons are built in both modes; only the resource keys for their labels
        // differ between writer and reader.
        if(!m_queueModel.isReader())
        {
            m_rbText = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TextToQueue");
            m_rbTable = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TableToQueue");
            m_rbFile = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.FileToQueue");
        }
        else
        {
            m_rbText = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TextFromQueue");
            m_rbTable = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.TableFromQueue");
            m_rbFile = WsUIUtilities.createRadioButton(m_bundle, "QueueMessageOptionsTab.FileFromQueue");
        }

        // The group keeps the three buttons mutually exclusive. Selecting one also fires a
        // deselection ItemEvent on the button that was selected before.
        ButtonGroup grp = new ButtonGroup();

        grp.add(m_rbText);
        grp.add(m_rbTable);
        grp.add(m_rbFile);
        
        // One listener serves all three buttons and tells them apart by the event source.
        ItemListener itemListener = new cItemListener();
		m_rbText.addItemListener(itemListener);
		m_rbTable.addItemListener(itemListener);
		m_rbFile.addItemListener(itemListener);	
        
        // Leaving a field pushes its value to the model at once, so the model is current even
        // before moveDataToStore runs.
        FocusListener focusListener = new cFocusListener();
        if (!m_queueModel.isReader()) // Queue writer
        {
        	m_wtfText = new WATextField();
        	// This limit matches the largest message length validateData accepts.
        	m_wtfText.setMaxCharacters(32767);
        	m_wtfText.addFocusListener(focusListener);
        }
        else // Queue reader
        {
        	m_wtfMacroName = new WATextField();
        	m_wtfMacroName.setMaxCharacters(32);
        	m_wtfMacroName.addFocusListener(focusListener);
        }
        
        // create Browse and Advanced buttons

		m_actBrowseFile = new cFileBrowseAction();
		// Both actions are built before their buttons, because createTextButton takes its label
		// and behaviour from the action.
		m_actAdvanced = new cAdvanced();
		
		m_btnBrowseFile = WsUIUtilities.createTextButton(m_actBrowseFile);
		m_btnAdvanced	= WsUIUtilities.createTextButton(m_actAdvanced);
		
		// create text field for File name
        m_wtfFile = new WATextField();
        m_wtfFile.setMaxCharacters(255);
        m_wtfFile.addFocusListener(focusListener);


        m_pnlMessagePanel.add(m_rbText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
        m_pnlMessagePanel.add(m_rbTable, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
        // Only the file row has a vertical weight, so any extra height in the panel goes to the
        // file row.
        m_pnlMessagePanel.add(m_rbFile, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
				 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));


        if(!m_queueModel.isReader())
        {
            m_wtfText.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.TextMessageSend.tip"));
            m_pnlMessagePanel.add(m_wtfText, new GridBagConstraints(1, 0, 1,1, 1.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), 0, 0));
            m_wtfFile.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.FileNameToQueue.tip"));
        }
        else
        {
            m_wtfMacroName.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.MacroVariable.ToolTip.txt"));
            m_pnlMessagePanel.add(m_wtfMacroName, new GridBagConstraints(1, 0, 1,1, 1.0, 0.0,
                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), 0, 0));
            m_wtfFile.setToolTipText(m_bundle.getString("QueueMessageOptionsTab.FileNameFromQueue.tip"));
        }

		// The file field and the Browse button share row 2, so Browse sits directly beside the
		// file name it fills in.
		m_pnlMessagePanel.add(m_wtfFile, new GridBagConstraints(1, 2, 1,1, 1.0, 1.0,
				 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  new Insets(5,5,5,5), 0, 0));
		m_pnlMessagePanel.add(m_btnBrowseFile, new GridBagConstraints(2, 2, 1, 1, 0.0, 1.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));


        // The 256 shown here is the same default moveDataToView restores when the model holds a
        // length of 0.
        m_itfMessageLength = new WAIntTextField();
		m_itfMessageLength.setText("256"); 
		m_itfMessageLength.addFocusListener(focusListener);        

		// temporal fix, to increase the area of the Text
		m_itfMessageLength.setPreferredSize(new WATextField("1234567890").getPreferredSize());

        // Setting the selection fires the item listener for any button whose state changes. That
        // listener may write the queue type back to the model and enable or disable fields.
        m_rbText.setSelected(m_queueModel.isTextMessage());
        m_rbTable.setSelected(m_queueModel.isTableMessage());
        m_rbFile.setSelected(m_queueModel.isFileMessage());
                
        // Builds the label for the length field and gives the field a tooltip, both from the same
        // resource key prefix.
        m_lblMsgLength = WsUIUtilities.createLabelAndToolTipForComponent(m_itfMessageLength, m_bundle,
				"QueueMessageOptionsTab.Label.MessageLength");

		WAPanel panel2 = new WAPanel();

		panel2.setLayout(new GridBagLayout());
				
		panel2.add(
				m_lblMsgLength,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
		panel2.add(
				m_itfMessageLength,					
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));		
		// Advanced sits one row below the length field, in column 2, and is anchored to the right
		// edge.
		panel2.add(
				m_btnAdvanced,
				new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 5), 0, 0));
				

		setLayout(new BorderLayout());
		
		mainPanel.add(m_pnlMessagePanel, new GridBagConstraints(0, 0, 1, 3, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		// Writers place the options panel at row 3 with horizontal fill, and readers at row 5 with
		// fill in both directions. In both cases an empty panel below it has weighty 1.0 and takes
		// up the spare height, which keeps the content at the top.
		if(!m_queueModel.isReader()) {
			
			mainPanel.add(panel2, new GridBagConstraints(0, 3, 1, 2, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 0), 0, 0));
			
			mainPanel.add(new WAPanel(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		}
		else {
		
			mainPanel.add(panel2, new GridBagConstraints(0, 5, 1, 2, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 10, 0), 0, 0));
			
			mainPanel.add(new WAPanel(), new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
		}
		

		add(mainPanel, BorderLayout.CENTER);		
    }

    public void actionPerformed(ActionEvent evt) {
        String text = m_wtfText.getText();
        m_wtfText.setText(text+"XYZ");
        m_wtfText.selectAll();
        m_wtfText.setCaretPosition(m_wtfText.getDocument().getLength());
    }

    public void populateStore() {
    }

    /**
     * Copies the model into the widgets. The radio selections go through setSelected, so the item
     * listener runs for each change. After copying, two defaults apply: a reader with an empty
     * macro name gets etls_qms, and a length of 0 is shown as 256.
     */
    public void moveDataToView() throws MdException, RemoteException {
    	
        m_itfMessageLength.setValue(m_queueModel.getMessageLength());
        m_rbText.setSelected(m_queueModel.isTextMessage());
        m_rbTable.setSelected(m_queueModel.isTableMessage());
        m_rbFile.setSelected(m_queueModel.isFileMessage());
		m_wtfFile.setText(m_queueModel.getFileName());

        if(!m_queueModel.isReader())
    		m_wtfText.setText(m_queueModel.getTextContent());
        else
        	m_wtfMacroName.setText(m_queueModel.getMacroVariable());

        // isReader is tested first, so a writer's null m_wtfMacroName is never dereferenced.
        if(m_queueModel.isReader() && m_wtfMacroName.getText().length() == 0)
            m_wtfMacroName.setText("etls_qms");        
            
        // For example, a model length of 0 becomes 256 here. An unset model value therefore never
        // reaches validateData's zero check.
        if(m_itfMessageLength.getValue() == 0)
            m_itfMessageLength.setValue(256);
    }

    /**
     * Writes the length, then the queue type of whichever button is selected. If no button is
     * selected, the model's queue type is left unchanged. The file name is always written, and
     * then either the text content or the macro variable, depending on direction.
     */
    public void moveDataToStore() throws MdException, RemoteException {
	    
	    m_queueModel.setMessageLength(m_itfMessageLength.getValue());
	    if (m_rbText.isSelected()) {
	    	m_queueModel.setQueueTypeAsText();
	    }
	    else if (m_rbTable.isSelected()) {
	    	m_queueModel.setQueueTypeAsTable();
	    }
	    else if (m_rbFile.isSelected()) {
	        m_queueModel.setQueueTypeAsFile();
	    }		
		m_queueModel.setFileName(m_wtfFile.getText());

        if(!m_queueModel.isReader())
        	m_queueModel.setTextContent(m_wtfText.getText());
        else
        	m_queueModel.setMacroVariable(m_wtfMacroName.getText());

    }

	
	/**
	 * Traced cases: an empty value or RB_FILE selects the file button, RB_TABLE selects table and
	 * RB_TEXT selects text. Any other non-empty value matches neither inner test and changes
	 * nothing.
	 */
	public void setRadioButtonSelection()
	{
// Read the preferred default selection from the application defaults file

		WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();	
		// The property lookup returns an empty string when the key is absent, so a missing key
		// falls through to the file button.
		String sSelection = appDefaults.getPropertyString(RADIO_BUTTON_KEY, ""); 
		
		if (sSelection.length() != 0 && sSelection.compareTo(RB_FILE) != 0)
		{			
	    	if (sSelection.compareTo(RB_TABLE) == 0)
	    		m_rbTable.setSelected(true);
	    	else if (sSelection.compareTo(RB_TEXT) == 0)
	    		m_rbText.setSelected(true);
		}
		else
			m_rbFile.setSelected(true);	  
	}

    /**
     * Runs its checks in order and stops at the first failure, returning false after moving focus
     * to the field at fault. The Yes/No prompts work the same way: Yes sends the user back to fix
     * the value, and No accepts it and moves on to the next check.
     */
    public boolean validateData() {

    	// The range check runs only when the length field has text, so an empty length field skips
    	// both the upper-bound test and the zero test.
    	if(m_itfMessageLength.getText().length() > 0)
    	{
    		if (m_itfMessageLength.getValue() > 32767)
    		{
    			MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.Exceeds32767.txt"), JOptionPane.ERROR_MESSAGE);
    			m_itfMessageLength.requestFocus();
    			return false;
    		}
    		else if (m_itfMessageLength.getValue() == 0)
    		{
    			MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.Equals0.txt"), JOptionPane.ERROR_MESSAGE);
    			m_itfMessageLength.requestFocus();
    			return false;
    		}
    	}
    	    	    	
    	// A blank file name with File selected is only a warning. Answering No lets validation
    	// continue with the blank name.
    	if (m_rbFile.isSelected() && m_wtfFile.getText().length() == 0)    	
    	{
           int iValue = MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.FilenameBlank.txt"),
                    		m_bundle.getString("QueueMessageOptions.FilenameBlank.Title.txt"),
                    		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
        	if (iValue == JOptionPane.YES_OPTION)
        	{
                m_wtfFile.requestFocus();
                return false;
        	}    	
	    }
    	    	
	    
	    // The text checks apply only to writers, because only writers create m_wtfText.
	    if (m_wtfText != null)
	    {
	    	if (m_rbText.isSelected() && m_wtfText.getText().length() == 0)    	
	    	{
    			int iValue = MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.MessageBlank.txt"),
                    		m_bundle.getString("QueueMessageOptions.MessageNotSpecified.Title.txt"),
                    		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
	        	if (iValue == JOptionPane.YES_OPTION)
	        	{
	                m_wtfText.requestFocus();
                    return false;
	        	}    	
	        }
	    }
	    
	    if (m_wtfText != null)
	    {
	    	// For example, a length of 10 with 25 characters of text gives a prompt naming 10 and
	    	// 25. Answering Yes sets the length to 25 and returns false, so the user sees the new
	    	// value before accepting. Answering No keeps 10.
	    	if (m_rbText.isSelected() && m_wtfText.getText().length() > m_itfMessageLength.getValue())
	    	{
	            String msgString = m_bundle.formatString("QueueMessageOptions.InsuffLength.fmt.txt", 
	            						Integer.toString(m_itfMessageLength.getValue()), 
	            						Integer.toString(m_wtfText.getText().length()) );
	       		int iValue = MessageUtil.displayMessage(msgString,
	                    		m_bundle.getString("QueueMessageOptions.InsufficientLength.Title.txt"), 
	                    		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
	       		
	    		if (iValue == JOptionPane.YES_OPTION)
	    		{
	    				m_itfMessageLength.setText(Integer.toString(m_wtfText.getText().length()));
	 	                m_itfMessageLength.requestFocus();
	 	                return false;
	    		}
	    	}
	    }
        
	    // For readers with Text selected, an empty macro name is a hard error with no Yes/No
	    // choice.
	    if (m_wtfMacroName != null)
	    {
    		if (m_rbText.isSelected() && m_wtfMacroName.getText().length() == 0)
    		{
    			MessageUtil.displayMessage(m_bundle.getString("QueueMessageOptions.MacroVariableBlank.txt"), 
    					m_bundle.getString("QueueMessageOptions.MacroVariableBlank.Title.txt"), 
    					JOptionPane.ERROR_MESSAGE); 
    			m_wtfMacroName.requestFocus();
            	return false;
    		}
    	}
    	    	    	    	
	    return true;	
    }         

    /**
     * Shows the error as a Yes/No question. Only Yes opens the modal SAS log dialog bound to the
     * given application server.
     */
    protected void showSASLogDialog(String sMessage, WsAppServer wsAppServer)
	{
		int choice = MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
		if (choice == JOptionPane.YES_OPTION)
		{
			// show dialog for the SAS Log of the Application Server
			String sTitle = m_bundle.getString("QueueMessageOptionsTab.Title.Log.txt");

			SASLogDialog dlg = new SASLogDialog(Workspace.getWorkspace(), sTitle, true, wsAppServer );			
			dlg.show();			
		}
	}

	/**
	 * "Advanced" button pressed. Presents the advanced options upon user
	 * request.
	 * 
	 */
	private class cAdvanced extends WsAbstractAction
	{

		public cAdvanced()
		{
			super(m_bundle, "QueueMessageOptionsTab.Action.Advanced", false, false);
		}

		/**
		 * Picks a help topic from two flags: any MQ system other than MSMQ counts as WebSphere,
		 * combined with direction. For example, an MSMQ reader gets advanced_mqread. The four
		 * branches cover every combination, so the topic is never left empty.
		 */
		public void actionPerformed(ActionEvent e)
		{			
			String sAdvancedSettingsTitle = m_bundle.getString("QueueMessageOptionsTab.AdvancedSettings.Title.txt");
			boolean bWebSphere = !m_queueModel.getMQSystem().equals("MSMQ");
	    	boolean bWriter = !m_queueModel.isReader();
			String sHelpTopic = "";
	    	if (bWebSphere && bWriter)
	    		sHelpTopic = "advanced_wswrite";
	    	else if (bWebSphere && !bWriter)
	    		sHelpTopic = "advanced_wsread";
	    	else if (!bWebSphere && bWriter)
	    		sHelpTopic = "advanced_mqwrite";
	    	else if (!bWebSphere && !bWriter)
	    		sHelpTopic = "advanced_mqread";	    	
					
			try {				
				// Building the OptionsTab on the message option model is what can throw the
				// checked exceptions caught below. Each one is reported to the user, and in that
				// case no dialog opens.
				WAPropertyTab tab = new OptionsTab(m_queueModel.getMessageOptionModel(), sHelpTopic, true);
				tab.setPreferredSize(new Dimension(400, 500));				
				cAdvancedOptions dlg = new cAdvancedOptions(Workspace.getWorkspace(), 
									sAdvancedSettingsTitle, true, tab);
				
				dlg.setResizable(true);	
				dlg.setHelpProduct("wdb");											
				// The dialog becomes read-only whenever the tab's message panel is.
				if (m_pnlMessagePanel != null)
					dlg.setEditable(m_pnlMessagePanel.isEditable());
				dlg.show();
				
			} catch (RemoteException e1) {
				Workspace.handleRemoteException(e1);
			} catch (ServiceException e1) {
				MessageUtil.displayServiceExceptionMessage(e1);
			} catch (ServerConnectionException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage());
			} catch (FileNotFoundException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage());
			} catch (MdException e1) {
				MessageUtil.displayMetadataExceptionMessage(e1, "Accessing");
			} catch (ParserConfigurationException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage());
			} catch (SAXException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage());
			} catch (IOException e1) {
				MessageUtil.displayMessage(e1.getLocalizedMessage());
			}

		}
	}

	/**
	 * Dialog presenting the advanced options. On validation it checks the
	 * CORRELID hex value against the one computed from its character form.
	 */

	private class cAdvancedOptions extends  WAStandardDialog 
	{
		public cAdvancedOptions(Frame frmOwner, String sTitle, boolean bModal,
								WAPanel pnlMain)
		{
			super(frmOwner, sTitle, bModal, pnlMain);

		}
		
		/**
		 *  CORRELID - get prompt macro variable (hex) & compare to correlid character representation
		 */
		protected boolean validateData()
		{
			
			// The base validation must pass first. After that this method returns true in every
			// case: the CORRELID step never blocks closing and can only rewrite the prompt value.
			if (!super.validateData())
				return false;

			// Options are reloaded before the map is read. A missing CORRELID or CORRELID_CHAR key
			// is treated as an empty string.
			m_queueModel.loadOptions();
			HashMap hashmap = m_queueModel.getOptions();

			String sCorrelidHex = "";
			if (hashmap.containsKey("CORRELID"))
				sCorrelidHex = (String) hashmap.get("CORRELID");
			String sCorrelidChar = "";
			if (hashmap.containsKey("CORRELID_CHAR"))
				sCorrelidChar = (String) hashmap.get("CORRELID_CHAR");

			// The cases, traced: an empty character form changes nothing. An empty hex value takes
			// the computed hex silently. Equal values change nothing. Differing values ask the
			// user, and only Yes replaces the hex with the computed one.
			String sComputedCorrelidHex = null;
			if (sCorrelidChar.length() > 0)
			{				
				sComputedCorrelidHex = CommonQueueTransformModel.toHexString(sCorrelidChar);
			}
			if (sComputedCorrelidHex != null)
			{				
				if (sCorrelidHex.length() == 0)
				{
					//No program prompt value exists, use the computed value
					setCorrelidHex(sComputedCorrelidHex);
				}
				else
				{
					if (sCorrelidHex.compareTo(sComputedCorrelidHex) != 0) 
					{
						//There is a mismatch. If the user wants to, propagate the char to the hex
						String msgString = 
							m_bundle.messageString("QueueMacroUserOptionsPanel.CORRELID.Mismatch.fmt.txt", 
												sCorrelidHex, sComputedCorrelidHex, sCorrelidChar);

						int iValue = 
							MessageUtil.displayMessage(msgString,
				    		m_bundle.getString("QueueMacroUserOptionsPanel.CORRELID.Mismatch.title.txt"),
                  		JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);

						if (iValue == JOptionPane.YES_OPTION)
							setCorrelidHex(sComputedCorrelidHex);
					}					
				}				
			}

			return true;
		}
		
	
	
	// Returns the value of the CORRELID program prompt, or an empty string
	// if there is none.
	
	public String getCorrelidHex() throws RemoteException,
			ServiceException, ServerConnectionException,
			FileNotFoundException, MdException,
			ParserConfigurationException, SAXException, IOException  {

		// Scans the prompt values in order and matches the name CORRELID without regard to case.
		// The first match's value is cast to String and returned; with no match the result is an
		// empty string.
		String sCorrelID = "";
		IPromptDefinitionValue[] promptDefinitions = m_queueModel.getPromptDefinitionValues();
		for (int i = 0; i < promptDefinitions.length; i++) {
			IPromptDefinitionValue promptDefinitionValue = promptDefinitions[i];
			if (promptDefinitionValue.getName().compareToIgnoreCase(
					"CORRELID") == 0) {
				return (String)promptDefinitions[i].getValue();
			}
		}

		return sCorrelID;
	}

	
	/**
	 * Sets the value on every prompt whose name matches CORRELID without regard to case, since the
	 * loop does not stop at the first. Each checked exception is shown to the user and printed,
	 * and none propagates, so the caller cannot tell whether the write happened.
	 */
	public void setCorrelidHex(String sCorrelidHex) {
		
		try {
			IPromptDefinitionValue[] promptDefinitions = m_queueModel
			.getPromptDefinitionValues();

			for (int i = 0; i < promptDefinitions.length; i++) {
				IPromptDefinitionValue promptDefinitionValue = promptDefinitions[i];
				if (promptDefinitionValue.getName().compareToIgnoreCase(
						"CORRELID") == 0) 
					promptDefinitions[i].setValue(sCorrelidHex);
			}
		} catch (RemoteException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
			e.printStackTrace();
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	}
	
	
	
	
	/**
	 * Action class for handling the Browse button
	 */

	private class cFileBrowseAction extends WsAbstractAction
	{
		public cFileBrowseAction()
		{
			super(m_bundle, "QueueMessageOptionsTab.Action.FileBrowse", false,
					false);
		}

		/**
		 * Shows a wait cursor while the remote file dialog runs. The finally block restores the
		 * default cursor on every exit, including the early returns.
		 */
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				WsAppServer m_wsAppServer = WsAppServer.createDefaultAppServer();
				
			// A server whose operating system reports OS, in any case, cannot be browsed. The user
			// gets an error and nothing else happens.
			if (m_wsAppServer.getOperatingSystem().equalsIgnoreCase("OS"))
			{
				MessageUtil.displayMessage(
						m_bundle.getString("QueueMessageOptionsTab.Error.UnableToBrowse.txt"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

				// The filter map holds a single all-files entry with the pattern *. A
				// LinkedHashMap keeps entries in insertion order.
				LinkedHashMap mapFileTypes = new LinkedHashMap();
				mapFileTypes.put(m_bundle.getString("QueueMessageOptionsTab.AllFileTypes.txt"), "*");

				String sSelectedFile =	m_wsAppServer.promptForFilename(
									m_bundle.getString("QueueMessageOptionsTab.RemoteFileSelector.Title.txt"),
									"", mapFileTypes);

				// A null or empty selection, such as after cancelling, leaves the existing file
				// name untouched.
				if (sSelectedFile != null && sSelectedFile.length() > 0) {
					m_wtfFile.setText(sSelectedFile);
				}
			} catch (GenericError ge) {
				MessageUtil.displayMessage(ge.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				return;
			} catch (WsAppServerFailException wsfe) {
				MessageUtil.displayMessage(wsfe.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				return;
			} finally {
				setCursor(Cursor.getDefaultCursor());
			}
		}
	}	
	
	private class cItemListener implements ItemListener
	{

		/**
		 * Runs for both deselection and selection events, so each click usually triggers it twice.
		 * Every call first rechecks whether a table is connected and enables the table button to
		 * match. The length field is disabled only while the table button is selected. Then
		 * whichever button is now selected writes its queue type to the model, but only when the
		 * model's type differs.
		 */
		public void itemStateChanged(ItemEvent e)
		{
			
			JRadioButton rbn = (JRadioButton) e.getSource();
			boolean bSelected = rbn.isSelected();

			IPhysicalTable sourceOrTargetTable = m_queueModel
					.getConnectedSourceOrTargetTable();

			if (sourceOrTargetTable == null)
			{
				m_rbTable.setEnabled(false);
				// Moving the selection to text fires a further item event, which this same
				// listener handles.
				if (m_rbTable.isSelected())
					m_rbText.setSelected(true);
			} 
			else
				m_rbTable.setEnabled(true);

			if (rbn == m_rbTable && rbn.isSelected())
			{
				if (m_itfMessageLength != null)
					m_itfMessageLength.setEnabled(false);
			} 
			else
			{
				if (m_itfMessageLength != null)
					m_itfMessageLength.setEnabled(true);
			}

			if (rbn == m_rbText && rbn.isSelected())
			{
				if (!m_queueModel.isTextMessage())
					m_queueModel.setQueueTypeAsText(); // Set this only for selected
													// rb
				if (!m_queueModel.isReader())
					m_wtfText.setEnabled(bSelected);
				else
					m_wtfMacroName.setEnabled(bSelected);
					
				if (m_itfMessageLength != null)
					m_itfMessageLength.setEnabled(true);
				
			} 
			else if (rbn == m_rbTable && rbn.isSelected())
			{
				if (!m_queueModel.isTableMessage())
					m_queueModel.setQueueTypeAsTable();// Set this only for selected
													// rb
				if (sourceOrTargetTable != null)
				{
					try
					{
						// Generating column formats may open the cached application server.
						// cleanUp in the finally block closes and releases it whether generation
						// succeeds or fails.
						createMessagePropertiesForTableColumns(sourceOrTargetTable);
					} catch (BadServerDefinitionException e1)
					{
						MessageUtil.displayMessage(e1.getLocalizedMessage(),
								JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					} catch (BadLibraryDefinitionException e1)
					{
						MessageUtil.displayMessage(e1.getLocalizedMessage(),
								JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
					} finally
					{
						cleanUp();
					}
				}
			} 
			else if (rbn == m_rbFile && rbn.isSelected())
			{
				if (!m_queueModel.isFileMessage())
					m_queueModel.setQueueTypeAsFile(); // Set this only for selected rb
				
				m_wtfFile.setEnabled(bSelected);
				m_btnBrowseFile.setEnabled(bSelected);
				// The file name is prefilled from the connected table only when the field is blank
				// after trimming, so a name the user typed is kept.
				if (sourceOrTargetTable != null)
				{
					if (m_wtfFile.getText().trim().length() < 1)
					{
						m_wtfFile
								.setText(m_queueModel.getFileCorrespondingToTable(sourceOrTargetTable));
					}
				}
				
			}
		}
	}

	/**
	 * Passes editability to the panel and to each field that exists. The null checks skip the
	 * editor that is not created in the current direction.
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);

		if (m_pnlMessagePanel != null)
			m_pnlMessagePanel.setEditable(bEditable);

		if (m_wtfText != null)
			m_wtfText.setEditable(bEditable);

        if (m_wtfMacroName != null)
            m_wtfMacroName.setEditable(bEditable);
            
		if (m_wtfFile != null)
			m_wtfFile.setEditable(bEditable);

		if (m_itfMessageLength != null)
			m_itfMessageLength.setEditable(bEditable);
	}

	/**
	 * Returns at once if the model already has formats for every column. Otherwise it needs a
	 * default application server id, loads or creates that server object in the model, and gets
	 * widths: from SAS for unquoted tables when a server can be opened, otherwise from metadata
	 * lengths. Each column still lacking formats then gets a CHAR format built from the width of
	 * the row whose name matches.
	 */
	private void createMessagePropertiesForTableColumns(IPhysicalTable oTable)
			throws BadServerDefinitionException, BadLibraryDefinitionException
	{
		if (m_queueModel.hasAllQueueColumnFormats(oTable))
			return;

		List lQueueFormats = null;
		
		IModel model = m_queueModel.getModel();
		String serverID = WsAppServer.getDefaultAppServerFQID();
		if (serverID == null || serverID.length() == 0)
		{
			MessageUtil.displayMessage("No default app server.  Please set default appserver", JOptionPane.ERROR_MESSAGE);
			return;
		}

		IServer server = (IServer)model.getObject(serverID);
		
		try {
			if (server == null) {
				server = model.getObjectFactory().createServer(serverID);
				    OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "acquireServer");
					// Undo support is off while the server object is populated from metadata, and
					// the finally block turns it back on whatever the outcome.
					model.setUndoSupported(false);
					try {
						omr.populateFor(server);
						server.loadFromOMR(omr);
					} catch (MdException e) {
					}
					finally {
						model.setUndoSupported(true);
						omr.dispose();
					}
				}
		} catch (RemoteException e) {
		}
			
		// Quoted tables, and cases where no application server can be opened, skip the SAS query
		// and use metadata lengths directly.
		if(getWsAppServer() != null && !oTable.isQuoted())
		{
			try
			{					
				lQueueFormats = getColumnWidths(oTable, server);
				
			} catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			} catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			} catch (SQLException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (WsAppServerCodeException e)
			{
				showSASLogDialog(m_bundle.getString(
						"QueueMessageOptionsTab.Error.SASCode.txt"), getWsAppServer());
			} catch (WsAppServerFailException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (WsAppServerLibraryException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (GenericError e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (CodegenException e)
			{
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (ServerException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
    		}				
		}
		else
		{
			try
			{
				lQueueFormats = getColumnWidths(oTable);
			} catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			} catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}

		// Each exception in the SAS path leaves the list null, so this falls back to metadata
		// lengths.
		if(lQueueFormats == null)
		{
			try
			{
				lQueueFormats = getColumnWidths(oTable);
			} catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			} catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
		}

		IColumn[] aIColumn = null;
		aIColumn = oTable.getColumns();
		IColumn oIColumn = null;

		for (int iColumn = 0; iColumn < aIColumn.length; iColumn++)
		{
			oIColumn = aIColumn[iColumn];
			if (!m_queueModel.hasColumnFormats(oIColumn))
			{
				ArrayList list = null;
				// Stops at the first row whose name equals the column name without regard to case;
				// row element 0 is the name and element 1 the width.
				for (int iQCols = 0; iQCols < lQueueFormats.size(); iQCols++)
				{
					list = (ArrayList) lQueueFormats.get(iQCols);
					if(oIColumn.getColumnName(false).compareToIgnoreCase((String)list.get(0)) == 0)
						break;
				}
				if(oIColumn == null)
					return;
	
				String sWidth = (String)list.get(1);				
	
                // For a width of 12 this builds CHAR,,12: the type, an empty timestamp field, then
                // the length.
                StringBuffer sb = new StringBuffer();
                sb.append("CHAR");      //Column Type
                sb.append(",,");        //Column TimeStamp
                sb.append(sWidth);      //Column Length	
                
                m_queueModel.addColumnFormats(oIColumn, "CHAR", sWidth, sb.toString());
			}

		}
	}
	
	/**
	 * Builds one two-element row per column, the column name and its metadata length as a string.
	 * For example, a column of length 8 gives the row with its name and "8". The rows follow the
	 * table's column order.
	 */
	public List getColumnWidths(ITable oTable) throws MdException, RemoteException
	{
		/*
		 * Builds one [column name, length] row per column from the
		 * table metadata
		 */
		ArrayList alColumnWidths = new ArrayList(50);
		IColumn[] aIColumns;

		int sasColumnLength;
		aIColumns = oTable.getColumns();
		for (int colNum = 0; colNum < aIColumns.length; colNum++) {
			ArrayList alRow = new ArrayList(2);
			IColumn oColumn = aIColumns[colNum];
			alRow.add(oColumn.getColumnName(false));
			sasColumnLength = oColumn.getLength();
			alRow.add(Integer.toString(sasColumnLength));
			alColumnWidths.add(alRow);
		}
		return alColumnWidths;
	}

	/**
	 * Submits the table's access-path code first, so the library is assigned before the existence
	 * check. If the table exists, generated SAS writes one name and format-width pair per column
	 * into work.etls_fmtwidths. Those pairs are read back over SQL, and the work tables are
	 * deleted. A missing table or an empty result falls back to metadata lengths.
	 */
	public List getColumnWidths(IPhysicalTable oITable, IServer server) throws MdException,
			    RemoteException, SQLException, WsAppServerFailException,
			    WsAppServerCodeException, WsAppServerLibraryException, GenericError,
			   BadServerDefinitionException, BadLibraryDefinitionException, ServerException, CodegenException 
	{
		
		StringBuffer sbSource = new StringBuffer(300);
		CodeGenerationEnvironmentFactory factory = CodeGenerationEnvironmentFactory.getInstance();
		WsAppServer wsAppServer = getWsAppServer();
		
		ICodeGenerationEnvironment codeGenerationEnvironment = factory.createCodeGenerationEnvironment(m_queueModel.getJob(), server);

		String tableName = oITable.getFullNameQuotedAsNeeded(server, oITable
				.isQuoted(), false);

		wsAppServer.submitSASCode(oITable.getAccessPath(codeGenerationEnvironment, false, null).toString());

		if(wsAppServer.doesTableExist(oITable.getLibref(server), oITable.getSASTableName(), oITable
				.isQuoted()))
		{

			// Tables with special characters need these system options so their names are accepted
			// when the generated code refers to them.
			if (oITable.isSpecialCharacters())
				sbSource.append("option VALIDVARNAME = ANY VALIDMEMNAME = EXTEND;\n\n");
	
			sbSource.append("%let dsn=");
			sbSource.append(tableName);
			sbSource.append(";\n\n");
			sbSource.append("proc contents data=&dsn out=etls_cols(keep=name);\n");
			sbSource.append("run;\n\n");
			sbSource.append("data _null_;\n");
			sbSource.append("set etls_cols end=eof;\n");
			// The call execute lines generate a data step that reads &dsn and, for each column,
			// assigns its name and vformatw width and outputs a row, then stops. For example,
			// columns A and B produce two rows. A table with no observations ends at the set
			// statement, writes no rows, and so gets the metadata fallback.
			sbSource.append("if _n_=1 then call execute('data etls_fmtwidths;set &dsn;length name $32;keep name width;');\n");
			sbSource.append("call execute('name=\"'||trim(name)||'\";'); \n");
			sbSource.append("call execute('width=vformatw('||trim(name)||');');\n");
			sbSource.append("call execute('output;'); \n");
			sbSource.append("if eof then call execute('stop;run;');\n");
			sbSource.append("run;\n");
			sbSource.append(genTableDelete("work", "etls_cols"));
			Workspace.getDefaultLogger().debug(sbSource.toString());
	
			wsAppServer.submitSASCode(sbSource.toString());
	
			ArrayList alColumnWidths = (ArrayList)readColumnWidthsFromDataset("etls_fmtwidths", wsAppServer);
			// The SQL connection is closed after the result is read and before the cleanup code is
			// submitted.
			wsAppServer.closeSQLConnection();
			
			wsAppServer.submitSASCode(genTableDelete("work", "etls_fmtwidths"));
	
	        if(alColumnWidths.isEmpty())
	            return getColumnWidths(oITable);
	        else
	    		return alColumnWidths;
		}
		else
			return getColumnWidths(oITable);
	}


	/**
	 * Asks getLibrary for the table's library and returns that library's libref, or null when
	 * there is no library.
	 */
	protected static String getLibRef(ITable oTable, WsAppServer wsAppServer) throws MdException,
			RemoteException
	{
		
		ILibrary library = getLibrary(oTable, wsAppServer);
		if(library != null)
			return library.getLibref();
		else
			return null;
	}	
	
	/**
	 * The table must be a BasePhysicalTable, or the cast throws ClassCastException.
	 */
	public static ILibrary getLibrary(ITable oTable, WsAppServer wsAppServer) throws MdException,
			RemoteException
			{
		BasePhysicalTable oBasePhysicaltable = (BasePhysicalTable)oTable;
		return oBasePhysicaltable.getLibrary();
	}


    /**
     * Looks up the server by the current application server's id in the table's model. If it is
     * not there, the method creates it and loads it from metadata with undo off. A metadata or
     * remote failure is reported and the method returns null.
     */
    private IServer acquireModelForSASAppServer(IObject table)
    {    	        
        IModel model = table.getModel();
        String sID = getWsAppServer().getServerFQID();
        IServer server = (IServer)model.getObject(sID);                

        if(server != null)
            return server;
        else
        {            
                try
                {
                    server = model.getObjectFactory().createServer(sID);     
                    OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "acquireServer");
                    model.setUndoSupported(false);
                    try
                    {
                        omr.populateFor(server);
                        server.loadFromOMR(omr);                        
                        return server;
                    } catch (MdException ex)
                    {                    
                        MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
                    }
                    finally
                    {
                        model.setUndoSupported(true);
                        omr.dispose();
                        if(getWsAppServer() != null)
                            getWsAppServer().dispose();
                    }                        
                } catch (RemoteException ex)
                {                    
                    Workspace.handleRemoteException(ex);                
                }
        }
        return null;
    }


	/**
	 * Returns the cached server if there is one. Otherwise it creates a default application server
	 * and opens it, returning null if none can be created or opening fails.
	 */
	public WsAppServer getWsAppServer()
	{
		if (m_defaultAppserver != null)
			return m_defaultAppserver;

		m_defaultAppserver = WsAppServer.createDefaultAppServer(true);// recreate the app-server
		if(m_defaultAppserver == null)
			return null;
			
		try
		{
			m_defaultAppserver.open();		
		} catch (WsAppServerFailException ex)
		{
			return null;
		}
        
		return m_defaultAppserver;
	}
    
	/**
	 * After this, getWsAppServer creates and opens a new server the next time it is called.
	 */
	private void cleanUp()
	{
		if (m_defaultAppserver != null)
		{
			m_defaultAppserver.close();
			m_defaultAppserver.dispose(); // dispose of the app-server
			m_defaultAppserver = null;
		}
	}

	/**
	 * Runs select * on the named table and turns each row into a list of trimmed strings in
	 * result-column order. The caller relies on column 0 being the name and column 1 the width. A
	 * failure while closing the result set is shown to the user, but the rows already read are
	 * still returned.
	 */
	private List readColumnWidthsFromDataset(String tabName, WsAppServer wsAppServer)
			throws SQLException, WsAppServerFailException
	{
		ResultSetMetaData m_metadata = null;
		int colCount = 0;
		ArrayList alColumns = new ArrayList(50);
		String submitStmt = "select * from " + tabName;
		MVAResultSet rsltSet = wsAppServer.submitSQLStatement(submitStmt);

		if (m_metadata == null)
		{
			try
			{
				m_metadata = rsltSet.getMetaData();
				colCount = m_metadata.getColumnCount();
			} catch (SQLException sqe)
			{
				throw sqe;
			}
		}

		while (rsltSet.next())
		{
			ArrayList alRow = new ArrayList(colCount);
			for (int i = 1; i <= colCount; i++)
			{
				String value = rsltSet.getString(i).trim();
				alRow.add(value);
			}
			alColumns.add(alRow);
		}

		try {
			rsltSet.close();
		} catch (SQLException se)
		{
			MessageUtil.displayMessage(se.getLocalizedMessage());
		}
		
		return alColumns;
	}

	/**
	 * Builds a SAS step that deletes a data set or view. For example, genTableDelete("work",
	 * "etls_cols") gives proc datasets lib = work nolist nowarn memtype = (data view); delete
	 * etls_cols; quit;.
	 */
	public String genTableDelete(String lib, String tableName)
	{
		StringBuffer sbDeleteSyntax = new StringBuffer(200);
		sbDeleteSyntax.append("proc datasets lib = ");
		sbDeleteSyntax.append(lib);
		sbDeleteSyntax.append(" nolist nowarn memtype = (data view);\n");
		sbDeleteSyntax.append("   delete ");
		sbDeleteSyntax.append(tableName);
		sbDeleteSyntax.append(";\n");
		sbDeleteSyntax.append("quit;\n\n");
		return sbDeleteSyntax.toString();
	}

	/**
	 * Maps model event types, matched without regard to case, to widget updates. Queue-type
	 * changes select the matching button only when it is not already selected, which avoids firing
	 * extra item events. Text and macro-variable updates are limited to the direction that created
	 * the matching field.
	 */
	private class ModelListener implements IModelListener
	{

		public void modelChanged(ModelEvent ev)
		{

			String sType = ev.getType();
			ev.getModelObject();
			
			if (sType.compareToIgnoreCase("QueueTransformModel:QueueTypeChanged") == 0)
			{
				String sQueueType = m_queueModel.getQueueType();
				
				// Queue types other than TEXT, TABLE or FILE leave the selection as it is.
				if (sQueueType.compareTo("TEXT") == 0)
				{
					if (!m_rbText.isSelected()) 
					{
						m_rbText.setSelected(true);							
					}
				}
				else if (sQueueType.compareTo("TABLE") == 0)
				{
					if (!m_rbTable.isSelected()) {
						m_rbTable.setSelected(true);
					}
					
				}
				else if (sQueueType.compareTo("FILE") == 0)
				{
					if (!m_rbFile.isSelected()) {
						m_rbFile.setSelected(true);							
					}
				}																								
			}
			else if (sType.compareToIgnoreCase("QueueTransformModel:MessageLengthChanged") == 0)
			{
					m_itfMessageLength.setValue(m_queueModel.getMessageLength());
			}
			else if (sType.compareToIgnoreCase("QueueTransformModel:StoredTextChanged") == 0)
			{
					if (m_queueModel.isWriter())
						m_wtfText.setText(m_queueModel.getTextContent());
			}
			else if (sType.compareToIgnoreCase("QueueTransformModel:FileNameChanged") == 0)
			{
					m_wtfFile.setText(m_queueModel.getFileName());
			}
			else if (sType.compareToIgnoreCase("QueueTransformModel:MacroVariableChanged") == 0)
			{
			    if (m_queueModel.isReader())
					m_wtfMacroName.setText(m_queueModel.getMacroVariable());
			}
			
		}
	}

	/**
	 * Pushes a field's value to the model when the field loses focus, choosing the setter by
	 * component identity. The editor that is null in the current direction never matches, because
	 * the event's component is a real widget.
	 */
	private class cFocusListener implements FocusListener
	{

		public void focusGained(FocusEvent e)
		{
			
		}

		public void focusLost(FocusEvent e)
		{
			if(e.getComponent() == m_wtfText)
				m_queueModel.setTextContent(m_wtfText.getText());
			else if(e.getComponent() == m_itfMessageLength)
				m_queueModel.setMessageLength(m_itfMessageLength.getValue());
			else if(e.getComponent() == m_wtfFile)
				m_queueModel.setFileName(m_wtfFile.getText());
			else if(e.getComponent() == m_wtfMacroName)
				m_queueModel.setMacroVariable(m_wtfMacroName.getText());				
		}		
	}
}
