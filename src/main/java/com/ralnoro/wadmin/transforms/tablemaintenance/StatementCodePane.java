/*
 * Provides the code editor tab for a table-maintenance statement: it puts a syntax-aware
 * EnhancedEditorPane in place of the base CodePane editor, rebuilds the toolbar around it, and
 * keeps its text in step with the statement's code container. Code flows from the container into
 * the editor when the pane is built and on setCodeSource. It flows back when focus leaves the
 * editor or validateData runs, and the user is asked to save (Yes) or revert (No) if the texts
 * differ. The template action inserts generated ALTER, CREATE or DROP code, or a user template
 * file, at the caret. setStatement must be called before that action runs, because the action
 * reads m_statement without a null check.
 */
package com.ralnoro.wadmin.transforms.tablemaintenance;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeGenerationEnvironment;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IUserWrittenCodeContainer;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableMaintenanceTransformModel;
import com.ralnoro.etl.models.job.transforms.tablemaintenance.TableStatement;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.common.CodeGenerationController;
import com.ralnoro.wadmin.visuals.common.CodeGenerationEnvironmentFactory;
import com.ralnoro.wadmin.visuals.common.CodePane;
import com.ralnoro.wadmin.visuals.common.ModelUIUtilities;
import com.ralnoro.wadmin.visuals.common.enhancededitor.hive.HiveEditorKit;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedDocument;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.EnhancedEditorPane;
import com.ralnoro.wadmin.visuals.common.enhancededitor.impl.FindHelper;
import com.ralnoro.wadmin.visuals.common.enhancededitor.pig.PigEditorKit;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsDropMenuAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.imsmc.visuals.MessageBox;
import com.ralnoro.workspace.visuals.WsAbstractEditorPropertyTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class StatementCodePane extends CodePane 
{
	
	private static final WAdminResource bundle = WAdminResource.getBundle(StatementCodePane.class);
	
	private static final String PIG_FILTER = "res/pig_template_filter.txt";
	private static final String PIG_LOAD = "res/pig_template_load.txt";
	
	private WsAbstractAction m_actAddTemplate;
	
	/**
	 * Selects the editor flavour: SAS gets the Pig editor kit, "statement.sas" as default file
	 * name and the TableMaintenance template folder; OTHER gets the Hive kit, "statement.ddl" and
	 * the TableMaintenance\Other folder.
	 */
	public enum EditorType
	{
		SAS,
		OTHER 
	};
	
	private EnhancedEditorPane m_enhancedEditor = null;
	private EditorType m_editorType = null;
	
	private JButton m_btnCut;
	private JButton m_btnCopy;
	private JButton m_btnPaste;
	private JButton m_btnDelete;
	private JButton m_btnScrollTop;
	private JButton m_btnScrollBottom;
	private JButton m_btnFindNext;
	private JButton m_btnFindPrev;
	private JTextField m_txtFind;
	private JLabel m_lblFind;
	/**
	 * Header length returned by the base setCodeSource; it is stored here and handed back
	 * unchanged to the caller.
	 */
	private int m_iHeaderLength;
	private TableStatement m_statement;
	/**
	 * Kept in a field so that AddCodeAction can detach and later re-attach this same listener
	 * instance around a template insertion.
	 */
	private FocusListener m_lsnrTextPane;
	
	/**
	 * m_enhancedEditor is only assigned after super returns, which is why setText, setEditable and
	 * clearUndoStack check it for null.
	 */
	public StatementCodePane(IUserWrittenCodeContainer codeContainer, EditorType type) {
		super(codeContainer, null, type.toString());
		
		m_editorType = type;
					
		// Both cases set the same metadata name and description; only the default file name
		// differs by type.
		switch(type) {
		case SAS:
			setDefaultFileName("statement.sas");
			setDefaultMetadataName(TableStatement.DEFAULT_METADATA_NAME);
			setDefaultMetadataDesc(TableStatement.DEFAULT_METADATA_DESC);
			break;
		case OTHER:
			setDefaultFileName("statement.ddl");
			setDefaultMetadataName(TableStatement.DEFAULT_METADATA_NAME);
			setDefaultMetadataDesc(TableStatement.DEFAULT_METADATA_DESC);
			break;
		default:
			break;
		}
		
		// The editor must exist before the focus listener below is attached to it.
		createEnhancedEditor(codeContainer, type);

		m_lsnrTextPane = new TextPaneFocusListener();
		m_enhancedEditor.addFocusListener(m_lsnrTextPane);			
	}
	
	/**
	 * Builds the enhanced editor, installs the syntax kit for the type, wraps it in a scroll pane
	 * placed in BorderLayout.CENTER, and loads the container's code as the initial text.
	 */
	private void createEnhancedEditor(IUserWrittenCodeContainer codeContainer, EditorType type) {
		
		m_enhancedEditor = new EnhancedEditorPane();
		switch(type) {
		case SAS:
			createPigCodePane();
			break;	
		case OTHER:
			createHiveCodePane();
			break;	
		default:
			break;
		}
		
		m_enhancedEditor.setFont(new Font("Monospaced", Font.PLAIN, 12));
		JScrollPane scrPreCode = new JScrollPane(m_enhancedEditor, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		WsUIUtilities.adjustScrollPanePreferredSize(scrPreCode);
		m_enhancedEditor.pack();
		m_enhancedEditor.setLineNumberVisible(true);
		add(scrPreCode, BorderLayout.CENTER);
		
		// A null container yields an empty editor; if getCode throws ServerException, the trace is
		// printed, setText and the undo clear are skipped, and the editor starts empty.
		try {
			m_enhancedEditor.setText((codeContainer != null) ? codeContainer.getCode() : "");
			// Without this, the user could undo the initial load back to an empty document.
			clearUndoStack();
		} catch (ServerException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Clears undo history so that programmatically loaded text is not an undoable edit; it does
	 * nothing while the editor has not been created.
	 */
	private void clearUndoStack() {
		if (m_enhancedEditor != null && (EnhancedDocument) m_enhancedEditor.getDocument() != null) {
			((EnhancedDocument) m_enhancedEditor.getDocument()).getUndoManager().ClearUndoStack();
		}
	}
	
	/**
	 * Keeps the first five items of the base toolbar and appends cut, copy, paste, delete, scroll,
	 * template and find controls that all act on the enhanced editor.
	 */
	protected JToolBar createToolbar() 
	{
		JToolBar toolbar = super.createToolbar();
		
		// Removes from the end backwards so the remaining indices do not shift; with 12 base
		// items, indices 11 down to 5 are removed, leaving indices 0 to 4.
		for (int i = toolbar.getComponentCount() - 1; i > 4; i--) {
			toolbar.getComponent(i);
			toolbar.remove(i);
		}
		
		toolbar.validate();
		
		// These replace the inherited action fields with subclasses that target m_enhancedEditor
		// rather than the base editor component.
		m_actCut = new cCutAction2();
		m_actCopy = new cCopyAction2();
		m_actPaste = new cPasteAction2();
		m_actDelete = new cDeleteAction2();
		m_actScrollTop = new cScrollTopAction2();
		m_actScrollBottom = new cScrollBottomAction2();
		m_btnCut = WsUIUtilities.createFlatToolButton(m_actCut);
		m_btnCopy = WsUIUtilities.createFlatToolButton(m_actCopy);
		m_btnPaste = WsUIUtilities.createFlatToolButton(m_actPaste);
		m_btnDelete = WsUIUtilities.createFlatToolButton(m_actDelete);
		m_btnScrollTop = WsUIUtilities.createFlatToolButton(m_actScrollTop);
		m_btnScrollBottom = WsUIUtilities.createFlatToolButton(m_actScrollBottom);
		
		toolbar.add(m_btnCut);
		toolbar.add(m_btnCopy);
		toolbar.add(m_btnPaste);
		toolbar.add(m_btnDelete);
		toolbar.addSeparator();
		toolbar.add(m_btnScrollTop);
		toolbar.add(m_btnScrollBottom);
		toolbar.addSeparator();
		
		m_actAddTemplate = new AddCodeAction();

		toolbar.addSeparator();
		JButton addTemplateButton = WsUIUtilities.createFlatToolButton(m_actAddTemplate);
		toolbar.add(addTemplateButton);
		
		toolbar.addSeparator();
		// Two FindAction instances share the text field m_txtFind; true searches forward and false
		// backward.
		m_btnFindNext = WsUIUtilities.createFlatTextIconButton(new FindAction(true));
		m_btnFindPrev = WsUIUtilities.createFlatTextIconButton(new FindAction(false));
		m_txtFind = new WATextField(25);
		m_lblFind = WsUIUtilities.createLabelForComponent(m_txtFind,
		bundle.getString("StatementCodePane.Find.txt"));
		m_lblFind.setToolTipText(bundle
		.getString("StatementCodePane.Find.ToolTip.txt"));
		// Icons are loaded relative to this class's package through getResource.
		ImageIcon findNextIcon = new ImageIcon(getClass().getResource("res/FindNext.gif"));
		m_btnFindNext.setIcon(findNextIcon);
		ImageIcon findPrevIcon = new ImageIcon(getClass().getResource("res/FindPrevious.gif"));
		m_btnFindPrev.setIcon(findPrevIcon);
		toolbar.add(m_lblFind);
		toolbar.add(m_txtFind);
		toolbar.add(m_btnFindNext);
		toolbar.add(m_btnFindPrev);

		return toolbar;
	}
	
	/**
	 * Removes the base editor component after the base layout so it is not shown alongside the
	 * enhanced editor's scroll pane.
	 */
	protected void layoutWidgets() 
	{
		super.layoutWidgets();
		remove(m_cmpEditor);
	}
	
	/**
	 * The kit is registered for the MIME type before setContentType, so that setContentType picks
	 * up this kit instead of looking up a default one.
	 */
	protected void createPigCodePane()
	{
		PigEditorKit kit = new PigEditorKit();
		m_enhancedEditor.setEditorKitForContentType("text/pig", kit);
		m_enhancedEditor.setContentType("text/pig");
	}
	
	protected void createHiveCodePane()
	{
		HiveEditorKit kit = new HiveEditorKit();
		m_enhancedEditor.setEditorKitForContentType("text/hive", kit);
		m_enhancedEditor.setContentType("text/hive");
	}
	
	/**
	 * Reads the enhanced editor, not the base editor; validateData and the focus listener compare
	 * this text with the container's saved code.
	 */
	public String getText() {
		return m_enhancedEditor.getText();
	}

	public void setText(String text) {
		if (m_enhancedEditor != null) {
			m_enhancedEditor.setText(text);
			// Resets the caret so the view shows the start of the new text.
			m_enhancedEditor.setCaretPosition(0);
		}
	}
	
	public void saveCode()
	{
		this.save();
	}
	
	/**
	 * A missing file is turned into a FileNotFoundException with a localized message, so it goes
	 * through the same catch, error dialog and false result as I/O failures from openFile.
	 */
	protected boolean readLocalFile(String sFileName)
	{
		try
		{
			File fStream = new File(sFileName);
			if (!fStream.exists())
			{
			    FileNotFoundException ex = new FileNotFoundException(bundle.getString("HadoopCodePane.FileDoesNotExistWarning.txt"));
			    throw ex;
			}
			return(m_enhancedEditor.openFile(sFileName));
		}
		catch (IOException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);	
			return false;
		}
	}
	
	/**
	 * Creates a default app server for each call, reads the whole file into a string and replaces
	 * the editor text; dispose runs in finally on success and on both failure paths.
	 */
	protected boolean readRemoteFile(String sFileName)
	{
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try
		{
			String contents = appServer.readFile(sFileName);
			m_enhancedEditor.setText(contents);
			return true;
		} 
		catch (GenericError ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);	
			return false;
		} 
		catch (WsAppServerFailException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);	
			return false;
		}		
		finally
		{
			appServer.dispose();
		}
	}

	/**
	 * Delegates to the base class, then clears undo history so the user cannot undo a reload back
	 * to the previous code.
	 */
	public int setCodeSource(CodeGenerationController codeGenerationController, IUserWrittenCodeContainer codeSource, boolean bReloadCode, boolean useDISHeaderandFooters) 
	{
		m_iHeaderLength = super.setCodeSource(codeGenerationController, codeSource, bReloadCode, useDISHeaderandFooters);
		clearUndoStack();
		return m_iHeaderLength;
	}

	/**
	 * Keeps base and enhanced editor editability in step.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		if (m_enhancedEditor != null) {
			m_enhancedEditor.setEditable(bEditable);
		}
	}

	public boolean validateData() 
	{
		// Base validation runs first, and a null code source passes without any comparison.
		if (!super.validateData())
			return false;

		IUserWrittenCodeContainer codeSource = getCodeSource();
		if (codeSource != null)
		{
			try
			{
				String savedText = codeSource.getCode();
				String visualText = getText();

				// Identical text needs no prompt. Otherwise response Yes saves the editor text, No
				// reverts to the saved code, and anything else blocks validation.
				if (visualText.equals(savedText))
					return true;
				
				int response = MessageUtil.displayMessage(bundle.getString("HadoopCodePane.CodeDifferentThanSavedCode.txt"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
				if (response == JOptionPane.YES_OPTION)
				{
					codeSource.setUserWrittenCode(visualText);
					return true;
				}
				else if (response == JOptionPane.NO_OPTION)
				{
					setText(savedText);
					return true;
				}
				
				return false;
			}
			catch (ServerException e)
			{
				e.printStackTrace();
				return true;
			}
		}
		
		return true;
	}
	
	/**
	 * The statement supplies the target table, transform model and generated ALTER/CREATE/DROP
	 * code for templates, and the code container that focusLost passes to setCodeSource after a
	 * save.
	 */
	public void setStatement(TableStatement st) {
		m_statement = st;
	}
	
	/**
	 * Builds the folder path from the working directory plus a backslash-separated subfolder; for
	 * example, user.dir "C:\work" with OTHER gives "C:\work\TableMaintenance\Other". listFiles
	 * returns null when that path is not a readable directory.
	 */
	private File[] getUserTemplates() {
		String rootPath = System.getProperty("user.dir");    	
		String localFolderPath = null;
		switch(m_editorType) {
		case SAS:
			localFolderPath = "\\TableMaintenance";
			break;	
		case OTHER:
			localFolderPath = "\\TableMaintenance\\Other";
			break;	
		default:
			break;
		}
		File f = new File(rootPath+localFolderPath);
		return f.listFiles();
	}
	
	/**
	 * Dialog body listing templates; the first three entries are always the built-in Alter, Create
	 * and Drop items, in that order, and AddCodeAction treats any index below 3 as built-in.
	 */
	private class CodeTemplatesPanel extends WAPanel
	{
		private JLabel m_lblTemplates;
	    private JList m_lstTemplates;
	    private JScrollPane m_scrTemplates;
	    
		public CodeTemplatesPanel()
		{
			super();
			initialize();
			layoutWidgets();
		}
		
		protected void initialize()
		{
			// The order of the three built-in entries is what maps indices 0, 1 and 2 to the
			// alter, create and drop code in AddCodeAction.
			ArrayList templateList = new ArrayList();
			templateList.add(bundle.getString("StatementCodePane.Action.Alter.txt"));
			templateList.add(bundle.getString("StatementCodePane.Action.Create.txt"));
			templateList.add(bundle.getString("StatementCodePane.Action.Drop.txt"));
			
			File[] files = getUserTemplates();
			// A null file array, meaning no readable template folder, leaves only the three
			// built-in entries.
			if (files != null) {
				for (int i=0;i<files.length; i++) {
					templateList.add(files[i].getName());
				}
			}
			
			Object[] templates = templateList.toArray();
            m_lstTemplates = new JList(templates);
            m_lstTemplates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_lstTemplates.setCellRenderer(new TemplateCellRenderer());
            
            m_scrTemplates = new JScrollPane(m_lstTemplates);
            m_lblTemplates = WsUIUtilities.createLabelForComponent(m_lstTemplates, bundle.getString("StatementCodePane.CodeTemplatesPanel.Label.txt"));
		}
		
		protected void layoutWidgets()
		{
			setLayout(new GridBagLayout());
			add(m_lblTemplates, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			add(m_scrTemplates, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		
		/**
		 * Shows a message and returns false when no list row is selected.
		 */
		public boolean validateData() 
		{
			if (m_lstTemplates.getSelectedValue() == null)
			{
				MessageUtil.displayMessage(bundle.getString("HadoopCodePane.CodeTemplatePanel.NoTemplateSelected.txt"), bundle.getString("HadoopCodePane.CodeTemplatePanel.NoTemplateSelected.title"));
				return false;
			}
			return true;
		}
		
		public String getSelectedItem()
		{
			return (String)m_lstTemplates.getSelectedValue();
		}
		
		public int getSelectedIndex()
		{
			return m_lstTemplates.getSelectedIndex();
		}
	}
	
	/**
	 * Draws every row, built-in or file, with the same template icon, which is loaded once per
	 * renderer instance.
	 */
	private class TemplateCellRenderer extends DefaultListCellRenderer
	{
		private final Icon m_icon = bundle.getIcon("StatementCodePane.CodePanel.Template.image");
	
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	    {
	    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	    	setIcon(m_icon);
	    	return this;
	    }
	}
	
	private class AddCodeAction extends WsAbstractAction
    {
		public AddCodeAction()
		{
			super(bundle, "StatementCodePane.Action.AddCodeAction", 18);
		}
		
		/**
		 * Requires a target table on the statement; otherwise it shows a message and returns
		 * without opening the dialog.
		 */
		public void actionPerformed(ActionEvent e)
        {
			if (m_statement.getTargetTable() == null) {
				MessageUtil.displayMessage(bundle.getString("StatementDetailsPanel.NoTargetTableSelected.txt"));
				return;
			}
			
			CodeTemplatesPanel pnlTemplates = new CodeTemplatesPanel();
			WAStandardDialog dlgTemplates = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("StatementCodePane.CodeTemplatesPanel.title.txt"), true, pnlTemplates);
		    dlgTemplates.setHelpProduct("wdb");
		    dlgTemplates.setHelpTopic("tablemaint_add_template");
			dlgTemplates.setResizable(true);
			dlgTemplates.show();
			
			// Any return other than OK leaves the editor text and the focus listener untouched.
			if (dlgTemplates.getReturnValue() == WAStandardDialog.OK)
			{
				// The focus listener is detached while the template is inserted. Otherwise the
				// save-or-revert prompt could fire as dialogs take focus and the text is
				// rewritten. It is attached again only when the dialog returned OK.
				m_enhancedEditor.removeFocusListener(m_lsnrTextPane);
				
				InputStream stream = null;
				BufferedReader reader = null;
				StringBuilder template = new StringBuilder();
				// Index 0 is alter, 1 is create, 2 is drop; 3 and above name a user template file.
				int selectedCodeIndex = pnlTemplates.getSelectedIndex();
				
				if (selectedCodeIndex < 3) {
					TableMaintenanceTransformModel tm = m_statement.getTransformModel();
					ICodeSegment codeSegment = null;
					// Builds a code segment from a code generation environment for the transform's
					// job and the server of the default app server; on RemoteException or
					// MdException the trace is printed and codeSegment stays null when passed to
					// the generator methods.
					try {
						IServer defaultServer = ModelUIUtilities.getServerForAppServer(tm.getModel(), WsAppServer.getDefaultAppServerFQID());
						ICodeGenerationEnvironment env = CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(tm.getJob(), defaultServer);
						codeSegment = env.createNewCodeSegment(tm);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					} catch (MdException e1) {
						e1.printStackTrace();
					}
					
					try {
						if (selectedCodeIndex == 0) {
							String code = m_statement.getAlterCode(codeSegment);
							template.append(code);
						}
						if (selectedCodeIndex == 1) {						
							String code = m_statement.getCreateCode(codeSegment);
							template.append(code);
						}
						if (selectedCodeIndex == 2) {
							String code = m_statement.getDropCode(codeSegment);
							template.append(code);
						}					
					} catch (BadLibraryDefinitionException e1) {
						e1.printStackTrace();
					}
					
					// Ends generated code with a newline so that any following text starts on its
					// own line; an empty result stays empty so the check below reports it.
					if (template.length() > 0) {
						template.append("\n");
					}
					
				} else {
				
					// Looks up the chosen file by name, ignoring case, and opens the first match;
					// any exception while searching or opening shows an error and leaves stream
					// null.
					String selectedTemplate = pnlTemplates.getSelectedItem();
					File[] files = getUserTemplates();

					try {
						for (int i=0;i<files.length; i++) {
							if (files[i].getName().equalsIgnoreCase(selectedTemplate)) {
								stream = new FileInputStream( files[i] );
								break;
							}
						}
					} catch (Exception e1) {
						MessageBox.showMessageBox(
								null, 
								"Error", 
								"Unable to find the selected template.",
								64);
					}
				}
				
				String addedCode = null;
				String textBeforeInsert = null;
				String textAfterInsert = null;
				int startPos = 0;
				try {
					// With neither a stream nor generated text, this throw routes to the error
					// dialog; the insertion step below still runs, with empty code.
					if (stream == null && template.length() == 0) {
						 throw new FileNotFoundException("Unable to find the selected template.");
					}
					if (stream != null) {
						reader = new BufferedReader( new InputStreamReader( stream ) );
						String line    = null;
						// Each line is re-terminated with the platform separator; "\r\n" endings
						// are later reduced to "\n" before insertion.
						while( ( line = reader.readLine() ) != null ) {
							template.append(line);
							template.append(System.getProperty("line.separator"));
						}
					}
				} catch ( Exception e1) {
					MessageBox.showMessageBox(
							null, 
							bundle.getString("StatementCodePane.TemplateError.title.txt"), 
							e1.getLocalizedMessage(),
							64);
				} finally {
					try {
						if ( reader != null ) {
							reader.close();
						}
					} catch ( Exception e1) {
						MessageBox.showMessageBox(
								null, 
								bundle.getString("StatementCodePane.TemplateError.title.txt"), 
								e1.getLocalizedMessage(),
								64);					
					}
				}				
				
				// Both the editor text and the template are normalized to "\n" line ends before
				// caret offsets are applied to them.
				try {
					startPos = m_enhancedEditor.getCaretPosition();
					String fullText = m_enhancedEditor.getText();
					String fullTextSimpleLineFeeds = fullText.replaceAll("\r\n", "\n");
					int sz = fullTextSimpleLineFeeds.length();
					
					// Example: text "abc" with the caret at 3 becomes "abc\n" and startPos becomes
					// 4, so the template starts on a new line.
					if (sz > 0 && sz == startPos) {
						/* if the text editor's caret is at the end of the text, 
						 * add one more linefeed to the end and insert after it. 
						 */
						StringBuffer fullTextBuffer = new StringBuffer(fullTextSimpleLineFeeds);
						fullTextBuffer.append("\n");
						fullTextSimpleLineFeeds = fullTextBuffer.toString();
						startPos = fullTextBuffer.length();
					}
					else if (!fullTextSimpleLineFeeds.equals(""))
					{
						// Example: in "a\nb" with the caret at 1, the character there is '\n', so
						// startPos becomes 2 and insertion starts on the next line; in "abc" with
						// the caret at 1, the insertion splits the line. Empty text skips both
						// branches and inserts at the caret.
						if (fullTextSimpleLineFeeds.charAt(startPos) == '\n')
							startPos = startPos + 1;
					}
					textBeforeInsert = fullTextSimpleLineFeeds.substring(0, startPos);
					textAfterInsert = fullTextSimpleLineFeeds.substring(startPos);
					addedCode = template.toString();
					
					String addedCodeSimpleLineFeeds = addedCode.replaceAll("\r\n", "\n");
					
					m_enhancedEditor.setText(textBeforeInsert + addedCodeSimpleLineFeeds + textAfterInsert);
					// Puts the caret at the end of the inserted code, capped at the last index;
					// for example, "abc\n" plus "X\n" at 4 gives min(6, 5) = 5.
					m_enhancedEditor.setCaretPosition(Math.min(startPos + addedCodeSimpleLineFeeds.length(), m_enhancedEditor.getText().length()-1) );
				} catch (Exception ex) {
					MessageBox.showMessageBox(
						null, 
						bundle.getString("StatementCodePane.TemplateError.title.txt"), 
						ex.getLocalizedMessage(),
						64);					
				}
				
				if (dlgTemplates != null) {
					dlgTemplates.dispose();
				}
				// Focus is requested first, and the listener is attached again afterwards.
				m_enhancedEditor.requestFocusInWindow();
				m_enhancedEditor.addFocusListener(m_lsnrTextPane);	
			}
        }
	}
	
	/**
	 * Looks up the FindHelper on first use; the search direction is set only then, from
	 * m_findNext, and both branches below call findNext.
	 */
	private class FindAction extends WsAbstractAction
	{
		private boolean m_findNext;
		private FindHelper m_findHelper;
		
		public FindAction(boolean findNext)
		{
			super(bundle, findNext ? "StatementCodePane.FindNext"
					: "StatementCodePane.FindPrev", 0);
			m_findNext = findNext;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (m_findHelper == null)
			{
				m_findHelper = m_enhancedEditor.getFindHelper();
				m_findHelper.setForward(m_findNext);
			}
			// The search string is read from the toolbar field on every click, so edits to it
			// apply to the next search.
			m_findHelper.setFindString(m_txtFind.getText());
			if (m_findNext)
			{
				m_findHelper.findNext();
			} 
			else
			{
				m_findHelper.findNext();
			}
			
			// Returns focus to the editor so that the match and caret remain visible after the
			// toolbar click.
			m_enhancedEditor.requestFocusInWindow();
		}
	}
	
    /**
     * These toolbar action subclasses keep the base class's action resources and route their
     * operation to m_enhancedEditor.
     */
    protected class cCutAction2 extends WsAbstractEditorPropertyTab.cCutAction {
		private static final long serialVersionUID = 1L;

		public cCutAction2() {
    		super();
        }
        public void actionPerformed(ActionEvent e) {
        	m_enhancedEditor.cut();
        }    

    }
    protected class cCopyAction2 extends WsAbstractEditorPropertyTab.cCopyAction 
    {
		private static final long serialVersionUID = 1L;

		public cCopyAction2()
        {
            super();
        }
        public void actionPerformed(ActionEvent e) {
        	m_enhancedEditor.copy();
        }
    }
    protected class cPasteAction2 extends WsAbstractEditorPropertyTab.cPasteAction
    {
		private static final long serialVersionUID = 1L;

		public cPasteAction2() {
    		super();
        }
        public void actionPerformed(ActionEvent e) {
        	m_enhancedEditor.paste();
        }
    }

    protected class cDeleteAction2 extends CodePane.cDeleteAction
    {
        public cDeleteAction2() {
    		super();
        }
        public void actionPerformed(ActionEvent e) {
        	// Replacing the selection with an empty string deletes the selected text; with no
        	// selection nothing changes.
        	m_enhancedEditor.replaceSelection("");
        }
    }
    
    protected class cScrollTopAction2 extends CodePane.cScrollTopAction
    {
        public cScrollTopAction2() {
    		super();
        }
        public void actionPerformed(ActionEvent e) {
        	// Moving the caret to 0 and then selecting 0..0 collapses any selection, leaving the
        	// caret at the start.
        	m_enhancedEditor.moveCaretPosition(0);
        	m_enhancedEditor.select(0,0);
        }
    }
    
    protected class cScrollBottomAction2 extends CodePane.cScrollBottomAction
    {
        public cScrollBottomAction2() {
    		super();
        }
        public void actionPerformed(ActionEvent e) {
        	// The text length is the offset just after the last character, so the caret lands at
        	// the very end.
        	m_enhancedEditor.setCaretPosition(m_enhancedEditor.getText().length());
        }
    }
    
    private class NewAction extends WsDropMenuAction
    {
        public NewAction()
        {
            super(bundle, "StatementCodePane.Action.New", 0);
        }
    }
    
	/**
	 * Prompts the user to save or revert when focus leaves the editor while its text differs from
	 * the container's saved code; focusGained does nothing.
	 */
	private class TextPaneFocusListener implements FocusListener {
		
		public TextPaneFocusListener() {
		}
		
		public void focusGained(FocusEvent e) {
			
		}
		
		public void focusLost(FocusEvent e) {
			/* ignore focus moving to another window, e.g. to the 
			 * warning dialog shown below 
			 */
			if (e.getOppositeComponent() == null) {
				return;
			}
			
			IUserWrittenCodeContainer codeSource = getCodeSource();
			if (codeSource != null)
			{
				try
				{
					String savedText = codeSource.getCode();
					String visualText = getText();

					// Yes writes the editor text to the container, then passes the statement's
					// container, or null when no statement is set, to setCodeSource. No restores
					// the saved text, and Cancel leaves the edits unsaved in the editor.
					if (!visualText.equals(savedText)) {
						int response = MessageUtil.displayMessage(bundle.getString("HadoopCodePane.CodeDifferentThanSavedCode.txt"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
						if (response == JOptionPane.YES_OPTION) {
							codeSource.setUserWrittenCode(visualText);
							setCodeSource((m_statement != null) ? m_statement.getCodeContainer() : null);
						}
						else if (response == JOptionPane.NO_OPTION) {
							setText(savedText);
						}
					}
				}
				catch (ServerException e2)
				{
					// A failure to read or write the code prints the trace, and focus moves on
					// without a prompt result.
					e2.printStackTrace();
				}
			}
			
		}
		
	}
}
