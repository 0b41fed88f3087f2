package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.editor.EditableRegion;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IFile;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ObjectComparator;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSource;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.visuals.WsEditorPropertyTab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

/**
 * A tab panel that contains an editor for SAS code.
 */
public class CodePane extends WsEditorPropertyTab
{
	// Bundle
	private static final WAdminResource bundle = WAdminResource.getBundle(CodePane.class);
	// The color of the text for the read-only section of the code
	private static final Color READONLY_TEXT_COLOR = Color.BLACK;
	// The color of the background for the read-only section of the code
	private static final Color READONLY_BACKGROUND_COLOR = SystemColor.control;

	// Actions

	/** The new button action */
	protected WsAbstractAction m_actNew;
	/** The delete button action */
	protected WsAbstractAction m_actDelete;
	/** The scroll button action */
	protected WsAbstractAction m_actScrollTop;
	/** The scroll button action */
	protected WsAbstractAction m_actScrollBottom;

	// Components

	/** A label on the bottom of the code tab */
	private JLabel m_lblStatus;
	/** The toolbar containing the toolbar buttons */
	private JToolBar m_toolbar;
	/** The new button */
	private JButton m_btnNew;
	/** The open button */
	private JButton m_btnOpen;
	/** The save button */
	private JButton m_btnSave;
	/** The save-as button */
	private JButton m_btnSaveAs;
	/** The cut button */
	private JButton m_btnCut;
	/** The copy button */
	private JButton m_btnCopy;
	/** The paste button */
	private JButton m_btnPaste;
	/** The delete button */
	private JButton m_btnDelete;
	/** The scroll to top button */
	private JButton m_btnScrollTop;
	/** The scroll to bottom button */
	private JButton m_btnScrollBottom;

	/** The save-as dialog */
	private SaveAsDialog m_dlgSave;

	/** A temporary file name */
	private String m_sDefaultFileName;
	/** A temporary metadata name */
	private String m_sDefaultMetadataName;
	/** A temporary metadata desc */
	private String m_sDefaultMetadataDesc;

	/** The object that the code node is connected to. Can be null. */
	private IUserWrittenCodeContainer m_parentObject;
	/** The code generator to use if generating DIS header and footer */
	private CodeGenerationController m_codeGenerator;
	/** The size of the DIS header */
	private int m_iHeaderLength;
	/** The size of the DIS footer */
	private int m_iFooterLength;

	/** The short name of the current code file */
	private String m_sFileName;
	/** A key to be used to store the open file path in app defaults */
	private String m_sSaveKey;

	/**
	 * Constructor
	 * 
	 * @param parentObject The object that this tab will associate with
	 */
	public CodePane(IUserWrittenCodeContainer parentObject)
	{
		this(parentObject, null, "");
	}

	/**
	 * Constructor
	 * 
	 * @param parentObject The object that this tab will associate with
	 * @param codeGenerator A code generator object used for getting DIS header and footer code
	 */
	public CodePane(IUserWrittenCodeContainer parentObject, CodeGenerationController codeGenerator)
	{
		this(parentObject, codeGenerator, "");
	}

	/**
	 * Constructor
	 * 
	 * @param parentObject The object that this tab will associate with
	 * @param codeGenerator A code generator object used for getting DIS header and footer code
	 * @param sSaveKey A key to be used to store the open file path in app defaults
	 */
	public CodePane(final IUserWrittenCodeContainer parentObject, CodeGenerationController codeGenerator, String sSaveKey)
	{
		m_codeGenerator = codeGenerator;
		m_sSaveKey = sSaveKey;
		m_lsnrModel = new ModelListener();
		setCodeSource(parentObject);
		setHelpProduct("texteditor");
		setHelpTopic("editorspace");
	}

	protected void initialize()
	{
		super.initialize();
		m_btnNew = WsUIUtilities.createFlatToolButton(m_actNew);
		m_btnOpen = WsUIUtilities.createFlatToolButton(m_actOpen);
		m_btnSave = WsUIUtilities.createFlatToolButton(m_actSave);
		m_btnSaveAs = WsUIUtilities.createFlatToolButton(m_actSaveAs);
		m_btnCut = WsUIUtilities.createFlatToolButton(m_actCut);
		m_btnCopy = WsUIUtilities.createFlatToolButton(m_actCopy);
		m_btnPaste = WsUIUtilities.createFlatToolButton(m_actPaste);
		m_btnDelete = WsUIUtilities.createFlatToolButton(m_actDelete);
		m_btnScrollTop = WsUIUtilities.createFlatToolButton(m_actScrollTop);
		m_btnScrollBottom = WsUIUtilities.createFlatToolButton(m_actScrollBottom);
		m_toolbar = createToolbar();
		m_dlgSave = new SaveAsDialog(Workspace.getWorkspace());
		m_lblStatus = new JLabel();
	}

	/**
	 * Returns the editor object
	 * 
	 * @return the editor object
	 */
	public JEditorPane getEditor()
	{
		return m_txtEditor;
	}

	/**
	 * Returns the object that this tab is associated with.
	 * 
	 * @return The object
	 */
	public IUserWrittenCodeContainer getCodeSource()
	{
		return m_parentObject;
	}

	protected LinkedHashMap getOpenFileTypes()
	{
		LinkedHashMap mapFileTypes = new LinkedHashMap();
		mapFileTypes.put(bundle.getString("CodePane.OpenPanel.SASFileTypes.txt"), "SAS");
		mapFileTypes.put(bundle.getString("CodePane.OpenPanel.AllFileTypes.txt"), "*");
		return mapFileTypes;
	}
	
	protected LinkedHashMap getLocalOpenFileTypes()
	{
		LinkedHashMap mapFileTypes = new LinkedHashMap();
		mapFileTypes.put(bundle.getString("CodePane.OpenPanel.SASFileTypes.txt"), "SAS");
		return mapFileTypes;
	}

	/**
	 * Sets the object that this tab is associated with. This must be done before the tab will
	 * be visible in any tabbed panel. The setCodeSource(m_codeGenerator, m_parentObject, true, m_codeGenerator.getCodeGenerator().isGenerateDISHeaderAndFooters())
	 * is called to finish filling the edit pane. Calling this with bUseCompleteCode equal to true
	 * when saving back out may yield undesired results.
	 * 
	 * @param codeSource The object to associate with
	 */
	public void setCodeSource(IUserWrittenCodeContainer codeSource)
	{
		setCodeSource(m_codeGenerator, codeSource, true, m_codeGenerator != null ? m_codeGenerator.getCodeGenerator().isGenerateDISHeaderAndFooters() : true);
	}

	/**Gets the editable code relative to codeSource. If bReload is true, then this pane's parent object code is used,
	 * otherwise the code is obtained from the controller.  A result of getBodyCode(true) or getCode(true) is returned, depending
	 * on bUseCompleteCode
	 * 
	 * @param controller Code generation controll, used for getBodyCode and getCode methods.  Can be null if bReload
	 * is true.
	 * @param codeSource The relative code source
	 * @param bReload If true, use this pane's parent object code, otherwise set codeSource user written code
	 * to the controller's generated code and return it.
	 * @param bUseCompleteCode If true, use controller.getCode(true)
	 * @return The code
	 */
	private String getCodeToEdit(CodeGenerationController controller, IUserWrittenCodeContainer codeSource, boolean bReload, boolean bUseCompleteCode) throws ServerException, CodegenException, RemoteException, BadLibraryDefinitionException, BadServerDefinitionException, MdException
	{
		String sLoadCode = "";
		if (bReload)
		{
			// In reload mode only this pane's own parent object is read; codeSource and controller
			// are not used. controller may then be null.
			sLoadCode = m_parentObject.getCode();
		} else
		{
			IModel model = codeSource.getModel();
			boolean bUndoSupported = model.isUndoSupported();
			boolean bActiveUnmodified = codeSource.isActive();
			
			// Undo is turned off, and the source made inactive, while the generated code is
			// written back. Storing the code then leaves no undo entry. The finally block restores
			// both saved states even if code generation throws.
			model.setUndoSupported(false);
			try  
			{			
				codeSource.setIsActive(false);
				if (!bUseCompleteCode)
				{
					sLoadCode = controller.getBodyCode(true).toString();					
				}else
				{
					sLoadCode = controller.getCode(true).toString();
				}			
				// In the generate mode, codeSource's user written code is replaced with the
				// generated text as a side effect.
				codeSource.setUserWrittenCode(sLoadCode);
			}
			finally {
				codeSource.setIsActive(bActiveUnmodified);
				model.setUndoSupported(bUndoSupported);
			}		
		}
		return sLoadCode;
	}
	
	/**
	 * Set the object that this tab is associated with. This must be done before the tab will
	 * be visible in any tabbed panel.
	 * 
	 * @param controller Controller object for a step, used if bReloadCode is false
	 * @param codeSource The object to associate with
	 * @param bReloadCode True if code from code source should be reloaded, false otherwise
	 * @param bUseDISHeadderandFooters The use of DIS header and footer code, only applied if this pane has a code generator
	 * @return the DIS header length
	 */
	public int setCodeSource(CodeGenerationController controller, IUserWrittenCodeContainer codeSource, boolean bReloadCode, boolean bUseDISHeadderandFooters)
	{		
		// Clean up older stuff
		if (m_parentObject != null) m_parentObject.getModel().removeModelListener(m_lsnrModel);

		m_parentObject = codeSource;

		if (m_parentObject != null) m_parentObject.getModel().addModelListener(m_lsnrModel);

		try
		{
			// onNew and showOpenDialog set the dialog to null to drop stale save settings, so it
			// is rebuilt here before it is filled in.
			if (m_dlgSave == null) m_dlgSave = new SaveAsDialog(Workspace.getWorkspace());

			// Text can only be loaded once the editor component exists. Without a source, the
			// editor is cleared instead.
			if ((m_parentObject != null) && (m_cmpEditor != null))
			{
				// Get the current text - it is either the stored contents of the object,
				// or retrieved from the code generator.
				if ((m_codeGenerator != null) && bUseDISHeadderandFooters)
				{
					StringBuffer sbCompleteCode = new StringBuffer();
					IServer defaultServer = ModelUIUtilities.acquireModelForDefaultSASAppServer(m_codeGenerator.getCodeGenerator().getModel());					
					IServer stepServer = m_codeGenerator.getCodeGenerator().getServerForStep(defaultServer);
					// Code for a step whose server differs from the default server is treated as
					// remote when the header and footer are generated.
					boolean bIsRemote = !ObjectComparator.isEqual(defaultServer, stepServer);
					String sBody = getCodeToEdit(controller, codeSource, bReloadCode, false);

					// Get the DIS header and footer from the code generator
					ICodeGenerationEnvironment env = CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(m_codeGenerator.getCodeGenerator().getJob(), defaultServer);					
					String sHeader = m_codeGenerator.getCodeGenerator().getGeneratedCodeHeader(env.createNewCodeSegment(m_parentObject), defaultServer, bIsRemote, false).getGeneratedCode().toString();
					String sFooter = m_codeGenerator.getCodeGenerator().getGeneratedCodeFooter(env.createNewCodeSegment(m_parentObject), defaultServer, bIsRemote, false).getGeneratedCode().toString();
					// These lengths are what getEditableText later cuts away. They must match the
					// exact strings placed in the editor.
					m_iHeaderLength = sHeader.length();
					m_iFooterLength = sFooter.length();

					// The order header, body, "\n", footer is what the line counts below and
					// getEditableText both depend on.
					sbCompleteCode.append(sHeader);
					sbCompleteCode.append(sBody);
					sbCompleteCode.append("\n");
					sbCompleteCode.append(sFooter);
					setText(sbCompleteCode.toString());

					// split with limit -1 keeps trailing empty strings. A header "x\ny\n" splits
					// into 3 parts, so subtracting 1 gives 2 header lines, and the body then
					// starts on line 2 (0-based).
					int iHeaderLines = sHeader.split("\n", -1).length - 1; // since the header ends with "\n"					
					// The body does not have to end with "\n", so every part is a line. "a\nb"
					// gives 2 lines, which with a 2-line header makes lines 2..3 editable.
					int iBodyLines = sBody.split("\n", -1).length;
				
					// Only the body lines are editable
					EditableRegion editableRegion = new EditableRegion(iHeaderLines, iHeaderLines + iBodyLines - 1);
					m_cmpEditor.setEditableRegion(editableRegion, READONLY_TEXT_COLOR, READONLY_BACKGROUND_COLOR);
				}else
				{
					try
					{
						String code = getCodeToEdit(controller, codeSource, bReloadCode, true);							
						setText(code);
					}catch (ServerException e)
					{
						// A missing server in this path is shown to the user, and the dialog
						// defaults below still get set.
						MessageUtil.displayMessage(bundle.formatString("CodePane.MissingServer.fmt.txt", e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);						
					}
				}
			} else if (m_cmpEditor != null)
			{
				setText("");
			}

			// An inactive source is treated like no source, so the Save As dialog is seeded with
			// the default metadata name and description.
			if ((m_parentObject == null) || (m_parentObject.getUserWrittenSourceCode() == null) || (!m_parentObject.isActive()))
			{
				// No code source, or an inactive source, default.

				m_dlgSave.setMetadataName(getDefaultMetadataName());
				m_dlgSave.setMetadataDescription(getDefaultMetadataDesc());
			} else
			{
				// Code comes from either a file or an ICodeSource created in the metadata repository

				if (!m_parentObject.isFile())
				{
					// Source code is a metadata object.

					ICodeSource src = m_parentObject.getUserWrittenSourceCode();
					m_dlgSave.setMetadataName(src.getName());
					m_dlgSave.setMetadataDescription(src.getDescription());
					m_dlgSave.setSaveAsMetadata(true);
				} else
				{
					// Source code is a file. Update the dialog to show the file location.

					m_dlgSave.setSaveAsMetadata(false);
					IFile file = (IFile) m_parentObject.getUserWrittenSourceCode();
					IServer server = file.getServer();
					String serverId = null;
					// A file with no server keeps whatever server the dialog already had.
					if (server != null)
					{
						serverId = server.getID();
						m_dlgSave.setFileServer(serverId);
					}
					m_dlgSave.setFileLocation(file.getPath());
					m_dlgSave.setFileName(file.getShortFileName());
				}
			}
		} catch (java.rmi.RemoteException re)
		{
			Workspace.handleRemoteException(re);
		} catch (com.ralnoro.metadata.remote.MdException me)
		{
			MessageUtil.displayMetadataExceptionMessage(me, "Reading");
		} catch (com.ralnoro.etl.models.ServerException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (com.ralnoro.etl.models.other.BadServerDefinitionException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (com.ralnoro.etl.models.data.BadLibraryDefinitionException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} catch (com.ralnoro.etl.models.job.impl.CodegenException e)
		{
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		} 
		
		// Make sure the status label reflects the data source
		updateStatusLabel();
		// Returns the header length from the last build with header and footer, which is also the
		// offset where the editable body starts.
		return m_iHeaderLength;
	}

	/**
	 * Obtains editable text. If bStripHeaderAndFooter is false, then the complete text of the editor contents is returned.
	 * 
	 * @param bStripHeaderAndFooter If true, the DIS header and footer is stripped
	 * @return the editable text
	 */
	public String getEditableText(boolean bStripHeaderAndFooter)
	{
		String sCompleteText = getText();
		int iCompleteTextLength = sCompleteText.length();

		// Strips the text that setCodeSource put around the body: header, body, one separator
		// "\n", footer. For example, a 10-char header, the body "a\nb" and an 8-char footer give
		// 22 chars, and substring(10, 22 - 8 - 1) returns the 3-char body. The lengths are only
		// valid while the editor still holds that layout. Empty text is returned as is.
		if ((m_codeGenerator != null) && (bStripHeaderAndFooter) && (iCompleteTextLength > 0)) return sCompleteText.substring(m_iHeaderLength, iCompleteTextLength - m_iFooterLength - 1);

		return sCompleteText;
	}

	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_toolbar, BorderLayout.NORTH);
		add(m_cmpEditor, BorderLayout.CENTER);
		add(m_lblStatus, BorderLayout.SOUTH);
	}

	protected JToolBar createToolbar()
	{
		JToolBar toolbar = WsUIUtilities.createToolBar();

		toolbar.add(m_btnNew);
		toolbar.add(m_btnOpen);
		toolbar.add(m_btnSave);
		toolbar.add(m_btnSaveAs);
		toolbar.addSeparator();
		toolbar.add(m_btnCut);
		toolbar.add(m_btnCopy);
		toolbar.add(m_btnPaste);
		toolbar.add(m_btnDelete);
		toolbar.addSeparator();
		toolbar.add(m_btnScrollTop);
		toolbar.add(m_btnScrollBottom);

		return toolbar;
	}

	protected void createActions()
	{
		super.createActions();
		m_actNew = createNewAction();
		m_actDelete = createDeleteAction();
		m_actScrollTop = createScrollTopAction();
		m_actScrollBottom = createScrollBottomAction();
	}

	protected void updateActions()
	{
		super.updateActions();
		if (m_cmpEditor != null)
		{
			m_actDelete.setEnabled(m_cmpEditor.canCut());
		}
	}

	public void updateWorkspaceUIComponents(boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
		m_actDelete.setActive(bActive);
	}

	public void setText(String text)
	{
		super.setText(text);
		// Replacing the text makes any earlier model object selection meaningless, so it is
		// cleared and the caret goes back to the start.
		m_selectedObject = null;
		m_txtEditor.setCaretPosition(0);		
	}

	/**
	 * The code generation environment
	 */
	private ICodeGenerationEnvironment m_environment;
	/**The selected model object.  This can be null */
	private IObject m_selectedObject;

	public void setCodeGenerationEnvironment(ICodeGenerationEnvironment codeGenerationEnvironment)
	{
		m_environment = codeGenerationEnvironment;
	}

	public ICodeGenerationEnvironment getCodeGenerationEnvironment()
	{
		return m_environment;
	}

	public void setSelectedModelObject(IObject object)
	{
		// Guards on the environment set through setCodeGenerationEnvironment. The offsets, though,
		// come from m_codeGenerator's environment, so that must be non-null too.
		if (m_environment == null) throw new UnsupportedOperationException("setCodeSegments() must be called before calling this method");

		int iStart = m_codeGenerator.getEnvironment().getCodeGenerationStart(object);
		// -1 means no generated code exists for the object, and the selection is left unchanged.
		if (iStart == -1) return;
		int iEnd = m_codeGenerator.getEnvironment().getCodeGenerationEnd(object);
		try
		{
			// Scroll the text pane to the end of the selection, and select the text.			
			m_txtEditor.scrollRectToVisible(m_txtEditor.modelToView(iEnd));		
			m_txtEditor.setCaretPosition(iEnd);
			m_txtEditor.moveCaretPosition(iStart);
		} catch (javax.swing.text.BadLocationException ex)
		{
			ex.printStackTrace();
		}
	}

	public IObject getSelectedModelObject()
	{
		return m_selectedObject;
	}

	/**
	 * Sets the pane to be editable.
	 * 
	 * @param bEditable True if the pane is editable, false if it is read-only
	 */
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_actNew.setEnabled(bEditable);
		m_actDelete.setEnabled(bEditable);
		m_actSave.setEnabled(bEditable);
	}

	/**
	 * This is called when this tab is being removed from the WA desktop. All UI references must be cleared
	 */
	public void saveSettingsAndCleanUp()
	{
		if (m_parentObject != null) m_parentObject.getModel().removeModelListener(m_lsnrModel);
		super.saveSettingsAndCleanUp();
	}

	/**
	 * Update the status label if the metadata/file information is updated.
	 */
	private void updateStatusLabel()
	{
		String sText = "";
		String sTooltip = "";

		if ((m_parentObject != null) && (m_parentObject.isActive()))
		{
			// Code is from a file or an ICodeSource created in the metadata repository

			if (m_parentObject.isFile())
			{
				IFile file = (IFile) m_parentObject.getUserWrittenSourceCode();
				IServer server = file.getServer();
				String sServerName = (server == null) ? "" : server.getName();
				m_sFileName = file.getShortFileName();
				sText = bundle.formatString("SaveAsDialog.FileStatusLabel.fmt", sServerName, m_sFileName);
				sTooltip = bundle.formatString("SaveAsDialog.FileStatusLabel.fmt", sServerName, file.getFileName());
				m_lblStatus.setText(sText);
				m_lblStatus.setToolTipText(wrapFileName(sTooltip));
			} else
			{
				ICodeSource src = m_parentObject.getUserWrittenSourceCode();
				if (src != null)
				{
					sText = bundle.formatString("SaveAsDialog.MetadataStatusLabel.fmt", src.getName());
					sTooltip = sText;
					// The metadata label is updated only when the save dialog holds a non-blank
					// name. Otherwise the previous label text stays.
					if ((m_dlgSave != null) && !m_dlgSave.getMetadataName().trim().isEmpty())
					{
						m_lblStatus.setText(sText);
						m_lblStatus.setToolTipText(wrapFileName(sTooltip));
					}
				}
			}
		}
	}

	/**
	 * Formats a file name for a tool tip. HTML is used to wrap the text.
	 * @param sText The text to process
	 * @return A formatted string
	 */
	private String wrapFileName(String sText)
	{
		StringBuffer buf = new StringBuffer(sText);
		// Inserts "<P>" every 100 chars, working from the last multiple of 100 down to 100. Going
		// backwards keeps the lower offsets valid. For a 250-char text, inserts happen at 200 and
		// then 100. For exactly 100 chars a trailing "<P>" is added, and text under 100 chars gets
		// none.
		for (int i = sText.length() - (sText.length() % 100); i > 0; i -= 100)
		{
			buf.insert(i, "<P>");
		}
		// Wrapping the text in <HTML> makes Swing render the tooltip as HTML, so the <P> tags
		// break the lines.
		buf.insert(0, "<HTML>");
		buf.append("</HTML>");
		return buf.toString();
	}

	/**
	 * Called when the new button is pushed
	 */
	protected void onNew()
	{
		if (hasDataChanged())
		{
			// Data is not saved
			int iAction = promptedSave();
			// Return values 0 and 1 let the new action go ahead; any other value aborts it and
			// keeps the unsaved text.
			if (iAction != 0 && iAction != 1)
			{
				// Data was not saved (ex., because the user cancelled)
				return;
			}
		}
		// Forgets the previous save target, so that the next save opens Save As instead of writing
		// to the old location.
		m_dlgSave = null;
		setText("");
		// Associate the object with the new text
		if (m_parentObject != null)
		{
			m_parentObject.setUserWrittenCode("");
		}

		// The header and footer are rebuilt around the now empty body, so the read-only regions
		// come back.
		if ((m_codeGenerator != null) && (m_codeGenerator.getCodeGenerator().isUsingUserWrittenCode()) && (m_codeGenerator.getCodeGenerator().isGenerateDISHeaderAndFooters()))
		{
			setCodeSource(m_codeGenerator, m_parentObject, true, true);
		}

		setTemporaryFileName("");
		// Clears the changed flag last, since setText and setCodeSource above may have set it.
		setDataChanged(false);
	}

	/**
	 * Loads text from a file
	 */
	public boolean open()
	{
		if (hasDataChanged())
		{
			// Data is not saved
			int iAction = promptedSave();
			if (iAction != 0 && iAction != 1)
			{
				// Data was not saved (ex., because the user cancelled)
				return false;
			}
		}

		// Removes the read-only region before loading, because the loaded file replaces all of the
		// text, header and footer included.
		if ((m_codeGenerator != null) && (m_codeGenerator.getCodeGenerator().isUsingUserWrittenCode()) && (m_codeGenerator.getCodeGenerator().isGenerateDISHeaderAndFooters())) m_cmpEditor.setEditableRegion(null, null, null);

		boolean bReturn = showOpenDialog();

		// After loading, the text is rebuilt from the parent object's code with a fresh header and
		// footer.
		if ((m_codeGenerator != null) && (m_codeGenerator.getCodeGenerator().isUsingUserWrittenCode()) && (m_codeGenerator.getCodeGenerator().isGenerateDISHeaderAndFooters()))
		{
			setCodeSource(m_codeGenerator, m_parentObject, true, true);
		}

		return bReturn;
	}

	/**
	 * Shows the Import/Attach Code dialog
	 * 
	 * @return true if the code is set, false otherwise
	 */
	private boolean showOpenDialog()
	{
		OpenPanel pnlOpen = new OpenPanel(m_sSaveKey);
		Window wdwParent = SwingUtilities.getWindowAncestor(this);
		String sTitle = bundle.getString("CodePane.OpenPanel.title");
		// The modal dialog needs an owner of the right AWT type. Any ancestor window that is not a
		// Frame is cast to Dialog.
		WAStandardDialog dlg = wdwParent instanceof Frame ? new WAStandardDialog((Frame) wdwParent, sTitle, true) : new WAStandardDialog((Dialog) wdwParent, sTitle, true);
		dlg.setMainPanel(pnlOpen);
		dlg.show();
		if (dlg.getReturnValue() != WAStandardDialog.OK) return false;

		String sFileName = pnlOpen.getFileName();
		boolean bSuccess = pnlOpen.isFileLocal() ? readLocalFile(sFileName) : readRemoteFile(sFileName);

		if (bSuccess)
		{
			// Clear out any saved settings
			m_dlgSave = null;

			// Storing the code and attaching the file are grouped into one undoable step, and
			// endCompoundUndoable always runs, even on failure.
			m_parentObject.getModel().startCompoundUndoable();
			try
			{
				// The editor holds the file contents at this point, so that text becomes the
				// object's user written code.
				m_parentObject.setUserWrittenCode(getText());
				if (pnlOpen.getOpenMode() == OpenPanel.ATTACH_TO)
				{
					try
					{

						// Attached files are tied to the server of the default application server.
						IServer iServer = ModelUIUtilities.getServerForAppServer(m_parentObject.getModel(), WsAppServer.getDefaultAppServerFQID());
						ICodeSource srcCode = m_parentObject.getUserWrittenSourceCode();
						// A new file source is created when there is none or when the current one
						// is metadata text. An existing file source is reused and renamed.
						if ((srcCode == null) || (!m_parentObject.isFile()))
						{
							srcCode = m_parentObject.createUserWrittenSourceCodeFile(sFileName, iServer);
						}

						IFile srcFile = (IFile) srcCode;
						srcFile.setFileName(sFileName);
						srcFile.setName(sFileName);
						m_parentObject.setUserWrittenSourceCode(srcFile);
					} catch (RemoteException ex)
					{
						Workspace.handleRemoteException(ex);
					} catch (MdException ex)
					{
						MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
					}
				}
			} finally
			{
				m_parentObject.getModel().endCompoundUndoable();
			}
		}

		return bSuccess;
	}

	/**
	 * Read text from a remote file using a workspace server.
	 */
	protected boolean readRemoteFile(String sFileName)
	{
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try
		{
			String contents = appServer.readFile(sFileName);
			m_txtEditor.setText(contents);
			m_txtEditor.getCodeEditorDocument().setFilename(sFileName);
			return true;
		} catch (GenericError ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (WsAppServerFailException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} finally
		{
			// The app server is released on success and on failure alike.
			appServer.dispose();
		}
	}

	/**
	 * Read text from a local file.
	 */
	protected boolean readLocalFile(String sFileName)
	{
		try
		{
			m_txtEditor.openFile(sFileName);
			return true;
		} catch (IOException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Saves the code, using the previous save settings when they are valid.
	 */
	public boolean save()
	{
		if (!validateData()) return false;
		// A dialog that already holds valid settings from an earlier Save As is reused without
		// being shown again. Otherwise Save As is shown, and validateData is not run a second
		// time.
		if (m_dlgSave != null && m_dlgSave.getSaveAsPanel().validateData())
		{
			// This means that the save panel has valid data, which is not guaranteed before a save is executed
			if (saveFromDialog())
			{
				// This was able to save from a dialog that was previously displayed
				return true;
			}
		}
		/* Otherwise there was no Save-As panel to provide defaults, so display the Save-As dialog like a pure
		 * new object.
		 */
		return saveAs(false);
	}
	
	/**
	 * @return Calls superclass's saveAs
	 */
	public boolean saveAsLocal() {
		// Bypasses this class's dialog and uses the inherited Save As.
		return super.saveAs();		
	}

	/**
	 * Opens the save as dialog
	 */
	public boolean saveAs()
	{
		return saveAs(true);
	}

	/**
	 * Calls superclass' saveAs if the pane is not editable, otherwise calls this class' saveAs
	 */
	protected void handleSaveAsAction()
	{
		// The metadata or file Save As is used only when the pane is editable. Otherwise the
		// inherited Save As is used.
		if(isEditable()) {
			saveAs();
		} else {
			saveAsLocal();
		}
	}
	
	protected String getDefaultFileName()
	{
		return m_sDefaultFileName;
	}

	protected void setDefaultFileName(String defaultName)
	{
		m_sDefaultFileName = defaultName;
	}

	protected String getDefaultMetadataName()
	{
		return m_sDefaultMetadataName;
	}

	protected void setDefaultMetadataName(String defaultName)
	{
		m_sDefaultMetadataName = defaultName;
	}

	protected String getDefaultMetadataDesc()
	{
		return m_sDefaultMetadataDesc;
	}

	protected void setDefaultMetadataDesc(String defaultDesc)
	{
		m_sDefaultMetadataDesc = defaultDesc;
	}

	public boolean saveAs(boolean bCheckValidData)
	{
		if (bCheckValidData && !validateData()) return false;

		if (m_dlgSave == null) m_dlgSave = new SaveAsDialog(Workspace.getWorkspace());

		// Defaults are pushed each time, since the dialog may have been rebuilt after onNew or
		// open.
		m_dlgSave.setDefaultFileName(m_sDefaultFileName);
		m_dlgSave.setDefaultMetadataName(m_sDefaultMetadataName);
		m_dlgSave.setDefaultMetadataDesc(m_sDefaultMetadataDesc);
		m_dlgSave.show();
		if (m_dlgSave.getReturnValue() == WAStandardDialog.OK)
		{
			return saveFromDialog();
		}
		return false;
	}

	/**
	 * Saves the contents of the text pane, typically using a SaveAsDialog. This method
	 * is separate from save() because save() will first attempt to use an existing dialog.
	 * 
	 * @return Whether the file was saved successfully
	 */
	private boolean saveFromDialog()
	{
		Workspace.getDefaultLogger().debug("Saving code");
		getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			IModel model = m_parentObject.getModel();
			ICodeSource srcCode = m_parentObject.getUserWrittenSourceCode();
			// With header and footer on, only the body is stored, so generated code is never saved
			// as user code.
			boolean bHeaderFooterOn = (m_codeGenerator != null) && (m_codeGenerator.getCodeGenerator().isGenerateDISHeaderAndFooters());
			model.startCompoundUndoable();
			try
			{
				if (m_dlgSave.isSaveAsMetadata())
				{
					// A new metadata text source is created when there is none or when the current
					// one is a file. An existing text source is renamed in place.
					if ((srcCode == null) || (m_parentObject.isFile()))
					{
						srcCode = m_parentObject.createUserWrittenSourceCodeText(m_dlgSave.getMetadataName());
					}
					srcCode.setName(m_dlgSave.getMetadataName());
					srcCode.setDescription(m_dlgSave.getMetadataDescription());
					srcCode.setCode(getEditableText(bHeaderFooterOn));
				} else
				{
					WsAppServer server = m_dlgSave.getFileServer();
					try
					{
						IServer iServer = ModelUIUtilities.getServerForAppServer(model, server);
						// A new file source is created when there is none or when the current one
						// is metadata text.
						if ((srcCode == null) || (!m_parentObject.isFile()))
						{
							srcCode = m_parentObject.createUserWrittenSourceCodeFile(m_dlgSave.getFileName(), iServer);
						}
	
						IFile srcFile = (IFile) srcCode;
						// The stored file name is the server's full path built from the chosen
						// location and name, while the object name is just the short name.
						srcFile.setFileName(server.getFileFullPath(m_dlgSave.getFileLocation(), m_dlgSave.getFileName()));
						srcFile.setCode(getEditableText(bHeaderFooterOn));
						srcFile.setName(m_dlgSave.getFileName());
						m_parentObject.setUserWrittenSourceCode(srcFile);
					} finally
					{
						if (server != null)
						{
							server.dispose();
						}
					}
				}
			} finally
			{
				model.endCompoundUndoable();
			}
			return true;
		} catch (java.rmi.RemoteException re)
		{
			Workspace.handleRemoteException(re);
			return false;
		} catch (com.ralnoro.metadata.remote.MdException me)
		{
			MessageUtil.displayMetadataExceptionMessage(me, "Writing");
			return false;
		} catch (com.ralnoro.etl.models.ServerException ex)
		{
			// Server errors here are only logged, not shown, and the save reports failure.
			Workspace.getDefaultLogger().error("", ex);
			return false;
		} catch (WsAppServerFailException we)
		{
			MessageUtil.displayMessage(we.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (GenericError ge)
		{
			MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		} finally
		{
			Workspace.getDefaultLogger().debug("Finished saving source code");
			// The wait cursor is reset on every exit path.
			getParent().setCursor(Cursor.getDefaultCursor());
			Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
		}
	}

	// Inner classes and related commands

	/**
	 * A panel that contains settings for opening a code file.
	 */
	private class OpenPanel extends WAPanel
	{
		public static final int IMPORT = 1;
		public static final int ATTACH_TO = 2;
		private static final String LAST_LOCAL_FILE_KEY = "CodePane.OpenPanel.ImportFile";
		private static final String LAST_REMOTE_FILE_KEY = "CodePane.OpenPanel.AttachToFile";
		private static final String LAST_OPEN_LOCAL = "CodePane.OpenLocal.OpenLocal";

		// Components

		/** The import radio button */
		private JRadioButton m_rbnImport;
		/** The attach-to radio button */
		private JRadioButton m_rbnAttachTo;
		/** The import text field */
		private WATextField m_txtImport;
		/** The attach-to text field */
		private WATextField m_txtAttachTo;
		/** The import local button */
		private JButton m_btnImportLocal;
		/** The import remote button */
		private JButton m_btnImportRemote;
		/** The attach-to button */
		private JButton m_btnAttachToRemote;

		// Actions

		/** The action that's invoked when the import radio button is clicked */
		private WsAbstractToggleAction m_actImport;
		/** The action that's invoked when the attach to radio button is clicked */
		private WsAbstractToggleAction m_actAttachTo;
		/** The action that's invoked when the import local button */
		private WsAbstractAction m_actImportLocal;
		/** The action that's invoked when the import remote button */
		private WsAbstractAction m_actImportRemote;
		/** The action that's invoked when the attach to remote button is clicked */
		private WsAbstractAction m_actAttachToRemote;

		/**
		 * IMPORT or ATTACH_TO
		 */
		private int m_eOpenMode;

		/**
		 * True when the last import choice came from the local disk.
		 */
		private boolean m_bLocal;

		/** The last local file name */
		private String m_sLastLocal;
		/** The last remote file name */
		private String m_sLastRemote;
		/** A key used to save settings */
		private String m_sStateKey;

		// Constructor

		/**
		 * Constructor
		 * 
		 * @param sStateKey A key used to retrieve the open file location from app defaults
		 */
		public OpenPanel(String sStateKey)
		{
			super();
			createActions();
			createComponents();
			layoutComponents();
			// Must be set before restoreSettings, because the saved keys are suffixed with it.
			m_sStateKey = sStateKey;
			restoreSettings();
			// setOpenMode returns early when the mode is unchanged. m_eOpenMode starts at 0, which
			// matches neither mode, so this first call always enables the controls.
			m_actImport.setSelected(true);
			setOpenMode(IMPORT);
			setHelpProduct("wdb");
			setHelpTopic("code_tab_open");
		}

		/**
		 * Called whenever the command that opened the panel finishes.
		 */
		public void saveSettingsAndCleanUp()
		{
			saveSettings();
		}

		private void createActions()
		{
			m_actImport = new ImportAction();
			m_actImportLocal = new ImportLocalAction();
			m_actImportRemote = new ImportRemoteAction();
			m_actAttachTo = new AttachToAction();
			m_actAttachToRemote = new AttachToRemoteAction();
		}

		private void createComponents()
		{
			m_rbnImport = WsUIUtilities.createRadioButton(m_actImport);
			m_rbnAttachTo = WsUIUtilities.createRadioButton(m_actAttachTo);

			ButtonGroup grp = new ButtonGroup();
			grp.add(m_rbnImport);
			grp.add(m_rbnAttachTo);

			m_txtImport = new WATextField(40);
			m_txtAttachTo = new WATextField(40);

			m_btnImportLocal = WsUIUtilities.createTextButton(m_actImportLocal);
			m_btnImportRemote = WsUIUtilities.createTextButton(m_actImportRemote);
			m_btnAttachToRemote = WsUIUtilities.createTextButton(m_actAttachToRemote);
		}

		private void layoutComponents()
		{
			setLayout(new GridBagLayout());

			add(m_rbnImport, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(m_txtImport, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 0, 0));
			add(m_btnImportLocal, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
			add(m_btnImportRemote, new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
			add(m_rbnAttachTo, new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			add(m_txtAttachTo, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 10, 0), 0, 0));
			add(m_btnAttachToRemote, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 0), 0, 0));
		}

		private void restoreSettings()
		{
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();

			// The keys are suffixed with the pane's save key, so each kind of pane remembers its
			// own last files.
			m_sLastLocal = appDefaults.getPropertyString(LAST_LOCAL_FILE_KEY + m_sStateKey, "");
			m_sLastRemote = appDefaults.getPropertyString(LAST_REMOTE_FILE_KEY + m_sStateKey, "");
			setFileLocal(appDefaults.getPropertyBoolean(LAST_OPEN_LOCAL + m_sStateKey, true));

			// The import field shows whichever of the last local or remote files matches the last
			// import location.
			m_txtImport.setText(isFileLocal() ? m_sLastLocal : m_sLastRemote);
			m_txtAttachTo.setText(m_sLastRemote);
		}

		private void saveSettings()
		{
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
			appDefaults.setPropertyString(LAST_LOCAL_FILE_KEY + m_sStateKey, m_sLastLocal);
			appDefaults.setPropertyString(LAST_REMOTE_FILE_KEY + m_sStateKey, m_sLastRemote);
			appDefaults.setPropertyBoolean(LAST_OPEN_LOCAL + m_sStateKey, isFileLocal());
		}

		/**
		 * sets the flag that determines if the file is local
		 */
		public void setFileLocal(boolean bLocal)
		{
			m_bLocal = bLocal;
		}

		/**
		 * determines if the file is a local or a remote file
		 */
		public boolean isFileLocal()
		{
			return m_bLocal;
		}

		/**
		 * Returns the file name for the current open mode
		 * 
		 * @return the file name for the current open mode
		 */
		public String getFileName()
		{
			if (m_eOpenMode == IMPORT)
			{
				return m_txtImport.getText();
			} else
			{
				return m_txtAttachTo.getText();
			}
		}

		/**
		 * Sets the open mode. [ IMPORT | ATTACH_TO ]
		 * 
		 * @param eOpenMode The open mode to be set
		 */
		public void setOpenMode(int eOpenMode)
		{
			// Do nothing if the same mode is selected
			if (m_eOpenMode == eOpenMode)
			{
				return;
			}
			// Store the mode
			m_eOpenMode = eOpenMode;
			// Adjust the components appropriately.
			// Enable the editing controls for the current mode
			m_txtImport.setEnabled(eOpenMode == IMPORT);
			m_txtAttachTo.setEnabled(eOpenMode == ATTACH_TO);
			m_actImportLocal.setEnabled(eOpenMode == IMPORT);
			m_actImportRemote.setEnabled(eOpenMode == IMPORT);
			m_actAttachToRemote.setEnabled(eOpenMode == ATTACH_TO);
		}

		/**
		 * Returns the open mode.
		 * 
		 * @return the open mode.
		 */
		public int getOpenMode()
		{
			return m_eOpenMode;
		}

		// Import functions

		/**
		 * Brings up a dialog that lets the user select/save a file to the local drive. Saves the
		 * location in the import text field.
		 */
		private void importLocal()
		{
			// The import field is used as the starting path only if it already holds a local path.
			// Otherwise the last local file is used.
			String sFileName = m_bLocal ? m_txtImport.getText() : m_sLastLocal;

			sFileName = showLocalOpenDialog(sFileName);
			if (sFileName != null)
			{
				m_txtImport.setText(sFileName);
				m_sLastLocal = sFileName;
				setFileLocal(true);
			}
		}

		/**
		 * Brings up a dialog that lets the user select/save a file to the Workspace server.
		 * Saves the location in the import text field.
		 */
		private void importRemote()
		{
			// Same as importLocal, but for the remote side.
			String sFileName = !m_bLocal ? m_txtImport.getText() : m_sLastRemote;

			sFileName = showRemoteOpenDialog(sFileName);
			if (sFileName != null)
			{
				m_txtImport.setText(sFileName);
				m_sLastRemote = sFileName;
				setFileLocal(false);
			}
		}

		// Attach To functions

		/**
		 * Brings up a dialog that lets the user select/save a file to the Workspace server.
		 * Saves the location in the attach-to text field.
		 */
		private void attachToRemote()
		{
			String sFileName = m_txtAttachTo.getText();

			// An empty field falls back to the last remote file.
			if (sFileName.length() == 0)
			{
				sFileName = m_sLastRemote;
			}

			sFileName = showRemoteOpenDialog(sFileName);
			if (sFileName != null)
			{
				m_txtAttachTo.setText(sFileName);
				m_sLastRemote = sFileName;
				setFileLocal(false);
			}
		}

		/**
		 * Displays a dialog to let the user select a local file.
		 * 
		 * @param sFileName The default file path.
		 * @return The new file selected by the user, or null if the request was canceled.
		 */
		private String showLocalOpenDialog(String sFileName)
		{
			String sDirectory = sFileName;
			// Only '\\' is treated as a separator. A slash at index 0, or no slash at all, leaves
			// the whole string as the starting path.
			int iLastSlash = sDirectory.lastIndexOf('\\');
			if (iLastSlash > 0)
			{
				sDirectory = sDirectory.substring(0, iLastSlash);
			}
			String sTitle = bundle.getString("CodePane.OpenPanel.LocalOpen.title");

			JFileChooser chooser = new JFileChooser(sDirectory);
			chooser.setDialogTitle(sTitle);
			chooser.setAcceptAllFileFilterUsed(true);
			List<FileFilter> filters = getFileFilters();
			for (FileFilter f : filters)
			{
				chooser.addChoosableFileFilter(f);
			}
			// The first filter, SAS files, is preselected over the accept-all filter.
			if (filters.size() > 0)
			{
				chooser.setFileFilter(filters.get(0));
			}
			// The cast assumes the panel is shown inside a Dialog, as showOpenDialog does.
			int returnVal = chooser.showOpenDialog((Dialog) SwingUtilities.getWindowAncestor(OpenPanel.this));
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				return chooser.getSelectedFile().getAbsolutePath();
			}
			return null;
		}

		protected List<FileFilter> getFileFilters()
		{
			List<FileFilter> lst = new ArrayList<FileFilter>();
			HashMap map = getLocalOpenFileTypes();
			// The map keys are descriptions and the values are extensions, which is why they are
			// swapped here.
			for (Object key : map.keySet())
			{
				lst.add(new cFileFilter((String) map.get(key), (String) key));
			}
			return lst;
		}

		private class cFileFilter extends FileFilter
		{

			private String _extension;
			private String _description;

			public cFileFilter(String extension, String description)
			{
				_extension = extension;
				_description = description;
			}

			public boolean accept(File f)
			{
				// Directories are always accepted so that the user can navigate. Names without a
				// '.' are rejected.
				if (f.isDirectory()) return true;
				String name = f.getName();
				int pos = name.lastIndexOf('.');
				if (pos > -1)
				{
					// Only the text after the last '.' is compared, ignoring case. "job.SAS"
					// matches "SAS", but "job.sas.bak" does not.
					return _extension.equalsIgnoreCase(name.substring(pos + 1));
				}
				return false;

			}

			public String getDescription()
			{
				return _description;
			}

		}

		/**
		 * Displays a dialog to let the user select a file on the workspace server machine.
		 * 
		 * @param sFileName The default file path.
		 * @return The new file selected by the user, or null if the request was canceled.
		 */
		private String showRemoteOpenDialog(String sFileName)
		{
			WsAppServer server = WsAppServer.createDefaultAppServer();
			String sPromptFile = "";

			try
			{
				// The previous path is offered only if its parent directory still exists on the
				// server. Otherwise the prompt starts empty.
				if (sFileName.length() != 0)
				{
					if (server.doesFileExist(server.getParentDirectory(sFileName)))
					{
						sPromptFile = sFileName;
					}
				}

				String sTitle = bundle.getString("CodePane.OpenPanel.RemoteOpen.title");
				// Returns what promptForFilename gives back. The callers treat null as a cancel.
				sFileName = server.promptForFilename(sTitle, sPromptFile, getOpenFileTypes());
				return sFileName;
			} catch (WsAppServerFailException we)
			{
				MessageUtil.displayMessage(we.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (GenericError ge)
			{
				MessageUtil.displayMessage(ge.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			} finally
			{
				server.dispose();
			}
			return null;
		}

		// Action classes

		private class ImportAction extends WsAbstractToggleAction
		{
			public ImportAction()
			{
				super(bundle, "CodePane.OpenPanel.Action.Import", 256);
			}

			public void actionPerformed(ActionEvent ev)
			{
				setOpenMode(IMPORT);
			}
		}

		private class AttachToAction extends WsAbstractToggleAction
		{
			public AttachToAction()
			{
				super(bundle, "CodePane.OpenPanel.Action.AttachTo", 256);
			}

			public void actionPerformed(ActionEvent ev)
			{
				setOpenMode(ATTACH_TO);
			}
		}

		private class ImportLocalAction extends WsAbstractAction
		{
			public ImportLocalAction()
			{
				super(bundle, "CodePane.OpenPanel.Action.ImportLocal", 256);
			}

			public void actionPerformed(ActionEvent ev)
			{
				importLocal();
			}
		}

		private class ImportRemoteAction extends WsAbstractAction
		{
			public ImportRemoteAction()
			{
				super(bundle, "CodePane.OpenPanel.Action.ImportRemote", 256);
			}

			public void actionPerformed(ActionEvent ev)
			{
				importRemote();
			}
		}

		private class AttachToRemoteAction extends WsAbstractAction
		{
			public AttachToRemoteAction()
			{
				super(bundle, "CodePane.OpenPanel.Action.AttachToRemote", 256);
			}

			public void actionPerformed(ActionEvent ev)
			{
				attachToRemote();
			}
		}
	}

	private IModelListener m_lsnrModel;

	/**
	 * Listens to model changes, specifically to changes in 
	 * the code source information. Certain user written code changes or changes to code information
	 * causes the status label to update immediately.
	 */
	private class ModelListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			String sType = ev.getType();
			IObject obj = ev.getModelObject();
			// Changes to the code container's owner and changes to its source object are both
			// watched. Only the listed event types refresh the label.
			if (obj == m_parentObject.getOwner())
			{
				if ("IUserWrittenCode:activeChanged".equals(sType) || "IUserWrittenCode:codeChanged".equals(sType) || "IPrePostCode:PreProcessCodeChanged".equals(sType) || "IPrePostCode:PostProcessCodeChanged".equals(sType))
				{
					CodePane.this.updateStatusLabel();
				}
			} else if (obj == m_parentObject.getUserWrittenSourceCode())
			{
				if ("Object:NameChanged".equals(sType) || "IFile:FileNameChanged".equals(sType))
				{
					CodePane.this.updateStatusLabel();
				}
			}
		}
	}

	protected WsAbstractAction createNewAction()
	{
		return new cNewAction();
	}

	protected WsAbstractAction createDeleteAction()
	{
		return new cDeleteAction();
	}

	protected WsAbstractAction createSaveAction()
	{
		return new cSaveAction();
	}

	protected WsAbstractAction createSaveAsAction()
	{
		return new cSaveAsAction();
	}

	protected WsAbstractAction createScrollTopAction()
	{
		return new cScrollTopAction();
	}

	protected WsAbstractAction createScrollBottomAction()
	{
		return new cScrollBottomAction();
	}

	protected class cNewAction extends WsAbstractAction
	{
		public cNewAction()
		{
			super(bundle, "CodePane.NewAction", 16);
			setIcon(AppIconFactory.getAppInstance().getIconForAction("File:New:Code"));
		}

		public void actionPerformed(ActionEvent e)
		{
			onNew();
		}
	}

	protected class cDeleteAction extends WsAbstractAction
	{
		public cDeleteAction()
		{
			super(bundle, "CodePane.DeleteAction", 16);
			setMenuSupportId("Common:Delete");
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Delete"));
		}

		public void actionPerformed(ActionEvent e)
		{
			m_txtEditor.replaceSelection("");
		}
	}

	protected class cSaveAction extends WsAbstractAction
	{
		public cSaveAction()
		{
			super(bundle, "CodePane.SaveAction", 16);
			setMenuSupportId("save");
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Save"));
		}

		public void actionPerformed(ActionEvent e)
		{
			CodePane.this.save();
		}
	}

	protected class cSaveAsAction extends WsAbstractAction
	{
		public cSaveAsAction()
		{
			super(bundle, "CodePane.SaveAsAction", 16);
			setMenuSupportId("saveas");
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:SaveAs"));
		}

		public void actionPerformed(ActionEvent e)
		{
			CodePane.this.handleSaveAsAction();
		}
	}

	protected class cScrollTopAction extends WsAbstractAction
	{
		public cScrollTopAction()
		{
			super(bundle, "CodePane.ScrollTopAction", 18);
		}

		public void actionPerformed(ActionEvent e)
		{
			m_txtEditor.moveCaretPosition(0);
			m_txtEditor.select(0, 0);
		}
	}

	protected class cScrollBottomAction extends WsAbstractAction
	{
		public cScrollBottomAction()
		{
			super(bundle, "CodePane.ScrollBottomAction", 18);
		}

		public void actionPerformed(ActionEvent e)
		{
			m_txtEditor.moveCaretToEndOfDocument();
		}
	}
}
