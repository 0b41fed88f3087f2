/*
 * Edits the external file source of a CAS loader transform through a browsable path field and a
 * file type combo box. Every change to the path field's document is written at once to the
 * transform's external file, and the combo selection is written as the external file type. A model
 * listener carries ExternalFileChanged and ExternalFileTypeChanged events back into the widgets.
 * That listener has its own flag, which is switched off while a text edit is written so any
 * ExternalFileChanged event raised during the write is ignored. The constructor registers the
 * listener and saveSettingsAndCleanUp removes it.
 */
package com.ralnoro.wadmin.transforms.casloader;

import com.ibm.icu.text.MessageFormat;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.loader.NameValueComboBoxModel;
import com.ralnoro.wadmin.visuals.ObjectBrowsableTextField;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Defines the "view" controls for specifying the source for an external file
 */
public class FileDataPanel extends WAPanel {
	private static WAdminResource bundle = WAdminResource
			.getBundle(FileDataPanel.class);
	private CASLoaderTransformModel transform;

	private TitledBorder m_titledBorder;

	private ModelListener m_lsnrModel;

	private JLabel lblFile;
	private ObjectBrowsableTextField fileTextField;

	private JLabel m_lblSourceType;
	private WAComboBox m_cmbSourceType;
	private NameValueComboBoxModel m_sourceTypeListModel;
    private WsAbstractAction m_actSourceType;

	/**
	 * One instance, attached to the path field's document in initialize.
	 */
	private cDocumentListener docListener;
	
	/**
	 * Initialize the panel that contains fields specific to external file sources.
	 * 
	 * @param txf
	 *            the transform
	 */
	public FileDataPanel(CASLoaderTransformModel txf) {
		transform = txf;
        
		m_lsnrModel = new ModelListener();
		// Registered before initialize, so the listener exists before cDocumentListener reads its
		// flag.
		transform.getModel().addModelListener(m_lsnrModel);

		initialize();
		layoutWidgets();
	}

	@Override
	public void initialize() {
		
		// The border title is the localized FILE description pattern, formatted with "FILE" as its
		// first argument.
		m_titledBorder = WsUIUtilities.createTitledBorder(MessageFormat.format(
				bundle.getString("SourcePropertyTab.SourceType.FILE.desc.txt"),
				new Object[] { "FILE" }));

		docListener = new cDocumentListener();
		
		fileTextField = new ObjectBrowsableTextField("File");
		// Listening at the document level means each insert, removal or attribute change reaches
		// the model, not only a committed edit.
		fileTextField.getTextField().getDocument().addDocumentListener(docListener);
		
		listenForDataChangesTo(fileTextField.getTextField());
		
		lblFile = WsUIUtilities.createLabelForComponent(fileTextField,
				bundle.getString("FileDataPanel.File.txt"));
		lblFile.setToolTipText(bundle.getString("FileDataPanel.File.ToolTip.txt"));
		
        m_sourceTypeListModel = new NameValueComboBoxModel(bundle, "FileDataPanel.FileType", true);
        // The file type entries come from the transform. When it returns null, AUTO is the only
        // choice, and an empty array leaves the combo empty.
        String[] fileTypes = transform.getExternalFileTypes();
        if (fileTypes != null)
        {
        	for (String type : fileTypes)
        	{
        		m_sourceTypeListModel.addItem(type);
        	}
        }
        else
        	m_sourceTypeListModel.addItem("AUTO");

        m_cmbSourceType = new WAComboBox();
        m_cmbSourceType.setModel(m_sourceTypeListModel);

        m_lblSourceType = WsUIUtilities.createLabelForComponent(m_cmbSourceType,
                bundle.getString("FileDataPanel.FileType.txt"));
        m_lblSourceType.setToolTipText(bundle.getString("FileDataPanel.FileType.ToolTip.txt"));
        listenForDataChangesTo(m_cmbSourceType);

        m_actSourceType = new cSourceTypeAction();
        m_cmbSourceType.addActionListener(m_actSourceType);

	}

	@Override
	public void layoutWidgets() {
		setLayout(new GridBagLayout());
		setBorder(m_titledBorder);

		add(lblFile, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		add(fileTextField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 5), 0, 0));


        add(m_lblSourceType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(m_cmbSourceType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        
        // This empty filler in row 2 has weighty 1, so it takes the spare height and keeps the two
        // rows at the top.
        add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	protected void updateActions() {
        boolean actionEnabled = isEditable() && !transform.isUsingUserWrittenCode();
	}

	/**
	 * Update the view from the model;
	 */
	public void moveDataToView() throws RemoteException, MdException {
		super.moveDataToView();

		// A null external file is shown as an empty field rather than null.
		fileTextField.setText(transform.getExternalFile() != null ? transform
				.getExternalFile() : "");
		
		m_sourceTypeListModel.setSelectedValue(transform.getExternalFileType());
		
	}

	@Override
    public void saveSettingsAndCleanUp() {
        super.saveSettingsAndCleanUp();
        transform.getModel().removeModelListener(m_lsnrModel);
        
    }

	public void setEditable(boolean editable)
    {
		super.setEditable(editable);
		
        m_cmbSourceType.setEnabled(editable);
		
        fileTextField.setEditable(editable);
    }

    private class ModelListener implements IModelListener
    {
		/**
		 * Separate from the panel's listening-for-changes flag and toggled only by
		 * cDocumentListener, so text typed by the user is not overwritten by its own echo.
		 */
		private boolean isListening = true;
		
		public void setListening(boolean value)
		{
			isListening = value;
		}

        public void modelChanged(ModelEvent ev)
        {
        	if (!isListening)
        		return;
        	
			String sType = ev.getType();
            
			if ("CASLoaderTransformModel:ExternalFileChanged".equals(sType))
			{
				// Null event data is passed through as null text, unlike moveDataToView, which
				// shows an empty string.
				fileTextField.setText(ev.getData() != null ? ev.getData().toString() : null);
			}
			else if ("CASLoaderTransformModel:ExternalFileTypeChanged".equals(sType))
			{
				// Selects using the raw event data object directly on the combo, whereas
				// moveDataToView selects through the list model.
				m_cmbSourceType.setSelectedItem(ev.getData());
			}
			
        }
        
    }
	
	/**
	 * All three document callbacks route to updateValue, so every kind of change is handled the
	 * same way.
	 */
	private class cDocumentListener implements DocumentListener
	{

	   public void insertUpdate(DocumentEvent e)
       {
           updateValue(e);
       }


       public void removeUpdate(DocumentEvent e)
       {
           updateValue(e);
       }


       public void changedUpdate(DocumentEvent e)
       {
           updateValue(e);
       }
       
       public void updateValue(DocumentEvent e)
       {
    	      // Acts only when the event comes from the path field's own document.
    	      if (fileTextField.getTextField().getDocument() == e.getDocument())
    	      {
	   	        	// The whole current text is sent each time, so typing "a" then "b" writes "a"
	   	        	// and then "ab" to the model.
	   	        	String data = fileTextField.getText(); 
	   	        	// keep the model's change event from writing back into the field
	   	        	boolean isListening = m_lsnrModel.isListening;
	   	        	m_lsnrModel.setListening(false);
	   	        	try {
	   	        		transform.setExternalFile(data);
	   	        	}
	   	        	finally {
	   	        		// The finally block restores the previous flag even if setExternalFile
	   	        		// throws, so later model events are not silently dropped.
	   	        		m_lsnrModel.setListening(isListening);
	   	        	}
    	      }

       }
	}

    /**
     * This guard uses the panel's listening-for-changes flag, not the ModelListener flag, so it
     * blocks writes made while the panel is not listening.
     */
    protected class cSourceTypeAction extends WsAbstractAction {
        public void actionPerformed(ActionEvent e) {
            // don't let changes propagate from the model
            if (!isListeningForChanges()) {
                return;
            }
            
            transform.setExternalFileType(m_sourceTypeListModel.getSelectedValue());
        }
    }
}
