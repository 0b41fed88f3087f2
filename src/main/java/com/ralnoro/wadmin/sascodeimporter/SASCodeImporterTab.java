/*
 * Collects SAS code file paths, an import-or-analyze choice, a target metadata folder and two
 * option checkboxes, then runs each file through AnalyzeCode. The constructor builds the widgets
 * in initialize and places them in layoutWidgets, and every list-selection or radio-button change
 * calls updateActions to refresh the description text and which buttons are enabled. setFolder and
 * BrowseAction fill m_pthParent, and validateData checks it for an import. moveDataToStore turns
 * the list into SASCodeItem objects and passes them to processFiles, which runs doAnalyze through
 * an OpRequestUI. It then reads the m_bErrors flag left by doAnalyze to choose a completion
 * message and can open a log dialog.
 */
package com.ralnoro.wadmin.sascodeimporter;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class SASCodeImporterTab extends WAPanel
{
	/**
	 * Shared by the panel and all inner classes for labels, action keys, messages and file-filter
	 * descriptions.
	 */
	private static final WAdminResource		bundle								= WAdminResource.getBundle(SASCodeImporterTab.class);

	private JPanel					m_pnlImportOptions;

	private ButtonGroup				m_bgpImportOptions;

	private JRadioButton			m_rbnImport;

	private JRadioButton			m_rbnAnalyze;

	private ActionListener			m_lsrImportOptions;

	private WATextArea				m_txtOptionDescription;

	private JLabel					m_lblWaring;

	private JButton					m_btnAdd;

	private JButton					m_btnRemove;

	private JButton					m_btnUp;

	private JButton					m_btnDown;
	
	private JButton					m_btnBrowse;

	private WsAbstractAction		m_actAdd;

	private WsAbstractAction		m_actRemove;

	private WsAbstractAction		m_actUp;

	private WsAbstractAction		m_actDown;
	
	private WsAbstractAction		m_actBrowse;

	private JPanel					m_pnlFiles;

	private JLabel					m_lblFiles;

	/**
	 * Holds plain path strings, because getFileList and moveDataToStore cast each element to
	 * String.
	 */
	private DefaultListModel 		m_mdlFiles;

	private JList					m_lstFiles;

	private JScrollPane				m_scrFiles;

	private ListSelectionListener	m_lsrFiles;
	
	private JPanel					m_pnlLocation;
	
	private JLabel					m_lblLocation;

	private WATextField				m_txtLocation;
	
	private JCheckBox				m_chkExpandMacros;
	
	private JCheckBox				m_chkRegisterWorkTables;
	
	/**
	 * Target metadata folder, null until setFolder or BrowseAction succeeds. validateData requires
	 * it only for an import, but doAnalyze passes it to every AnalyzeCode in either mode.
	 */
	private PathUrl					m_pthParent;

	/**
	 * doAnalyze clears this at the start of each run and sets it once any item fails.
	 * moveDataToStore reads it to pick the error or the no-error completion message.
	 */
	private boolean					m_bErrors;

	public SASCodeImporterTab()
	{
		super();
		setName(bundle.getString("SASCodeImporterTab.Name.txt"));

		setHelpProduct("wdb");
		setHelpTopic("import_sas_code");
		
		// initialize must run first, because layoutWidgets adds the components it creates.
		initialize();
		layoutWidgets();
	}

	@Override
	protected void initialize()
	{
		m_rbnImport = WsUIUtilities.createRadioButton(bundle, "SASCodeImporterTab.Import",
			1);
		m_rbnAnalyze = WsUIUtilities.createRadioButton(bundle, "SASCodeImporterTab.Analyze",
			1);
		// One listener serves both radio buttons, so switching mode refreshes the description and
		// the location controls through updateActions.
		m_lsrImportOptions = new ImportButtonGroupListener();
		m_rbnImport.addActionListener(m_lsrImportOptions);
		m_rbnAnalyze.addActionListener(m_lsrImportOptions);
		
		m_txtOptionDescription = new WATextArea();
		m_txtOptionDescription.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(Color.GRAY), 
			BorderFactory.createEmptyBorder(3,3,3,3)));
		m_txtOptionDescription.setBehavior(1);
		m_txtOptionDescription.setFont(m_rbnImport.getFont());
		m_txtOptionDescription.setAutosize(true);
		m_txtOptionDescription.setColumns(40);
		
		m_lblWaring = new JLabel(
			bundle.getString("SASCodeImporterTab.WarningLabel.txt"));
		
		m_pnlImportOptions = new JPanel();
		m_bgpImportOptions = new ButtonGroup();
		m_bgpImportOptions.add(m_rbnImport);
		m_bgpImportOptions.add(m_rbnAnalyze);
		// Import is the default, and it is selected before the updateActions call at the end so
		// the first description matches it.
		m_rbnImport.setSelected(true);
		
		m_actAdd = new AddAction();
		m_actRemove = new RemoveAction();
		m_actUp = new MoveUpAction();
		m_actDown = new MoveDownAction();
		m_actBrowse = new BrowseAction();
		
		m_btnAdd = WsUIUtilities.createTextButton(m_actAdd);
		m_btnRemove = WsUIUtilities.createTextButton(m_actRemove);
		m_btnUp = WsUIUtilities.createToolButton(m_actUp);
		m_btnDown = WsUIUtilities.createToolButton(m_actDown);
		m_btnBrowse = WsUIUtilities.createTextButton(m_actBrowse);
		
		m_pnlFiles = new JPanel();
		m_lblFiles = new JLabel(bundle.getString("SASCodeImporterTab.FileListLabel.txt"));
		m_mdlFiles = new DefaultListModel();
		m_lstFiles = new JList(m_mdlFiles);
		m_scrFiles = new JScrollPane(m_lstFiles);
		m_lsrFiles = new FileSelectionListener();
		// Multiple selection lets Remove delete several files at once. updateActions enables Up
		// and Down only for a single selection.
		m_lstFiles.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_lstFiles.addListSelectionListener(m_lsrFiles);
		
		m_pnlLocation = new JPanel();
		m_lblLocation = new JLabel(bundle.getString("SASCodeImporterTab.Location.txt"));
		m_txtLocation = new WATextField();
		// Not editable, so only setFolder and BrowseAction change the text, and it stays in step
		// with m_pthParent.
		m_txtLocation.setEditable(false);
		
		m_chkExpandMacros = WsUIUtilities.createCheckBox(bundle,
			"SASCodeImporterTab.ExpandMacros", 5);
		
		m_chkRegisterWorkTables = WsUIUtilities.createCheckBox(bundle,
			"SASCodeImporterTab.RegisterWorkTables", 5);
		
		// Called last because it reads the radio buttons, the list and every action, and all of
		// them must already exist.
		updateActions();
	}

	@Override
	protected void layoutWidgets()
	{
		// layout the import options panel
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new BoxLayout(pnlButtons, BoxLayout.Y_AXIS));
		pnlButtons.add(m_rbnImport);
		pnlButtons.add(m_rbnAnalyze);
		m_pnlImportOptions.setLayout(new GridBagLayout());
		m_pnlImportOptions.add(pnlButtons, new GridBagConstraints(0, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 0, 0, 0), 0, 0));
		// The description spans both radio-button rows and takes all extra width (weightx 1.0), so
		// the buttons keep their preferred width.
		m_pnlImportOptions.add(m_txtOptionDescription, new GridBagConstraints(1, 0, 1, 2,
			1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(0, 10, 0, 0), 0, 0));

		// layout the file list panel
		m_pnlFiles.setLayout(new GridBagLayout());
		m_pnlFiles.add(m_lblFiles, new GridBagConstraints(0, 0, 2, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
			0, 0, 5, 0), 0, 0));
		// The list spans rows 1 to 5 and takes all extra space, so the button column keeps its
		// preferred width.
		m_pnlFiles.add(m_scrFiles, new GridBagConstraints(0, 1, 1, 5,
			1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
			0, 0, 0, 5), 0, 0));
		m_pnlFiles.add(m_btnAdd, new GridBagConstraints(1, 1, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
			0, 0, 5, 0), 0, 0));
		m_pnlFiles.add(m_btnRemove, new GridBagConstraints(1, 2, 1, 1,
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
			0, 0, 5, 0), 0, 0));
		// This empty filler has weighty 1.0 and absorbs the vertical slack, so Add and Remove stay
		// at the top and Up and Down sit at the bottom of the column.
		m_pnlFiles.add(new JPanel(), new GridBagConstraints(1, 3, 1, 1,
			0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
			0, 0, 5, 0), 0, 0));
		m_pnlFiles.add(m_btnUp, new GridBagConstraints(1, 4, 1, 1,
			0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(
			0, 0, 0, 0), 0, 0));
		m_pnlFiles.add(m_btnDown, new GridBagConstraints(1, 5, 1, 1,
			0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(
			0, 0, 0, 0), 0, 0));
		
		// layout the import location panel
		m_pnlLocation.setLayout(new GridBagLayout());
		m_pnlLocation.add(m_lblLocation, new GridBagConstraints(0, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 0, 0, 5), 0, 0));
		m_pnlLocation.add(m_txtLocation, new GridBagConstraints(1, 0, 1, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			new Insets(0, 0, 0, 5), 0, 0));
		m_pnlLocation.add(m_btnBrowse, new GridBagConstraints(2, 0, 1, 1, 
			0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 0, 0, 0), 0, 0));

		// layout the panel
		setLayout(new GridBagLayout());
		add(m_pnlImportOptions, new GridBagConstraints(0, 0, 1, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			new Insets(0, 0, 0, 0), 0, 0));
		add(m_lblWaring, new GridBagConstraints(0, 1, 1, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			new Insets(10, 0, 0, 0), 0, 0));
		add(m_pnlFiles, new GridBagConstraints(0, 2, 1, 1, 
			1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
			new Insets(10, 0, 0, 0), 0, 0));
		add(m_pnlLocation, new GridBagConstraints(0, 3, 1, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			new Insets(10, 0, 0, 0), 0, 0));
		add(m_chkExpandMacros, new GridBagConstraints(0, 4, 1, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(10, 0, 0, 0), 0, 0));
		add(m_chkRegisterWorkTables, new GridBagConstraints(0, 5, 1, 1, 
			1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Derives the enabled state from the current selection. For example, with 3 files and
	 * selection {2}, Remove and Up are enabled and Down is disabled (2 == 3 - 1). With {0,1}, only
	 * Remove is enabled. With no selection, all three are disabled.
	 */
	private void updateActions()
	{
		// set the import/analyze description
		if (m_rbnImport.isSelected())
		{
			m_txtOptionDescription.setText(bundle.getString(
				"SASCodeImporterTab.ImportDescription.txt"));
		}
		else
		{
			m_txtOptionDescription.setText(bundle.getString(
				"SASCodeImporterTab.AnalyzeDescription.txt"));
		}
			
		// set the file list button state
		int[] aSelectedIndices = m_lstFiles.getSelectedIndices();
		int iFiles = m_mdlFiles.size();
		m_actRemove.setEnabled(aSelectedIndices.length > 0);
		m_actUp.setEnabled((aSelectedIndices.length == 1) && (aSelectedIndices[0] != 0));
		m_actDown.setEnabled(
			(aSelectedIndices.length == 1) && (aSelectedIndices[0] != iFiles - 1));
		
		// set the location state
		m_txtLocation.setEnabled(m_rbnImport.isSelected());
		m_actBrowse.setEnabled(m_rbnImport.isSelected());
	}


	/**
	 * Resolves the tree node to its metadata path string, converts that to a PathUrl for the
	 * current user context, and shows its display path. If either step throws, the error is
	 * reported and logged, and both m_pthParent and the text keep their previous values.
	 */
	public void setFolder(Tree tree)
	{
		try
		{
			String strPath = Workspace.getMdFactory().getOMIUtil().getObjectPath(
				(MdObjectStore) tree.getObjectStore(), tree, true);
			m_pthParent = WsMetadataUtil.getPathURLFromString(
				Workspace.getWorkspace().getUserContext(), strPath);
			m_txtLocation.setText(m_pthParent.getDisplayPath());
		}
		catch (java.rmi.RemoteException e)
		{
			Workspace.handleRemoteException(e);
			Workspace.getDefaultLogger().error("RemoteException", e);
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
			Workspace.getDefaultLogger().error("MdException", e);
		}
	}
	
	/**
	 * Returns a copy of the paths in their list order, or an empty array when no files have been
	 * added.
	 */
	public String[] getFileList()
	{
		String[] fileList = new String[m_mdlFiles.size()];
		for (int i = 0; i < m_mdlFiles.size(); i++)
		{
			fileList[i] = (String) m_mdlFiles.get(i);
		}
		return fileList;
	}
	
	
	private class AddAction extends WsAbstractAction
	{
		public AddAction()
		{
			super(bundle, "SASCodeImporterTab.Add", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			WorkspaceFile appDefaults = Workspace.getWorkspace().getAppDefaultsFile();

			// The starting folder is the last one remembered in the app defaults, falling back to
			// the user's home directory.
			String sDefaultPath = appDefaults.getPropertyString(
				"SASCodeImporterTab.DefaultFolder",
				System.getProperty("user.home"));
	
			JFileChooser fileChooser = new JFileChooser(sDefaultPath);
			FileFilter sasFilter = new SASFileFilter();
			FileFilter scaFilter = new SCAFileFilter();
			fileChooser.addChoosableFileFilter(sasFilter);
			fileChooser.addChoosableFileFilter(scaFilter);
			// The .sas filter is preselected, and the user can switch to the .sca filter.
			fileChooser.setFileFilter(sasFilter);
			fileChooser.setDialogTitle(bundle.getString("SASCodeImporterTab.FileSelector.txt"));
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(true);
			if (fileChooser.showOpenDialog(Workspace.getWorkspace()) == JFileChooser.APPROVE_OPTION)
			{
				File[] selectedFiles = fileChooser.getSelectedFiles();
				for (int i = 0; i < selectedFiles.length; i++)
				{
					// Paths are appended without a duplicate check, so a file chosen twice appears
					// twice and later becomes two separate items.
					m_mdlFiles.addElement(selectedFiles[i].getPath());				
				}
				// Remembers the chooser's current directory, and only when the user approves the
				// dialog.
				appDefaults.setPropertyString(
				"SASCodeImporterTab.DefaultFolder",
				fileChooser.getCurrentDirectory().getPath());
			}
		}
	}

	private class RemoveAction extends WsAbstractAction
	{
		public RemoveAction()
		{
			super(bundle, "SASCodeImporterTab.Remove", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			int[] aSelectedIndices = m_lstFiles.getSelectedIndices();
			if (aSelectedIndices.length > 0)
			{
				// Removes from the highest index down, so each removal leaves the remaining lower
				// indices valid. For example, with {1,3} selected from 5 entries, removing 1 first
				// would shift the original entry 3 to index 2, and the wrong file would be
				// deleted.
				for (int i = aSelectedIndices.length - 1; i >= 0; i--)
				{
					m_mdlFiles.remove(aSelectedIndices[i]);
				}
			}
		}
	}

	private class MoveUpAction extends WsAbstractAction
	{
		public MoveUpAction()
		{
			super(bundle, "SASCodeImporterTab.MoveUp", 16);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveUp"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Relies on updateActions enabling this action only for a single selection above index
			// 0. Removing the entry and reinserting it one slot higher swaps it with its
			// neighbour: index 2 of [a,b,c] gives [a,c,b] with index 1 selected.
			int[] aSelectedIndices = m_lstFiles.getSelectedIndices();
			if (aSelectedIndices.length == 1)
			{
				int iSelectedIndex = aSelectedIndices[0];
				Object selectedFile = m_mdlFiles.remove(iSelectedIndex);
				m_mdlFiles.add(iSelectedIndex - 1, selectedFile);
				m_lstFiles.setSelectedIndex(iSelectedIndex - 1);
			}
		}
	}

	private class MoveDownAction extends WsAbstractAction
	{
		public MoveDownAction()
		{
			super(bundle, "SASCodeImporterTab.MoveDown", 16);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("Common:MoveDown"));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Relies on updateActions enabling this action only when the single selection is not
			// the last entry. Index 0 of [a,b,c] becomes [b,a,c] with index 1 reselected, so
			// repeated clicks keep moving the same file.
			int[] aSelectedIndices = m_lstFiles.getSelectedIndices();
			if (aSelectedIndices.length == 1)
			{
				int iSelectedIndex = aSelectedIndices[0];
				Object selectedFile = m_mdlFiles.remove(iSelectedIndex);
				m_mdlFiles.add(iSelectedIndex + 1, selectedFile);
				m_lstFiles.setSelectedIndex(iSelectedIndex + 1);
			}
		}
	}

	private class BrowseAction extends WsAbstractAction
	{
		public BrowseAction()
		{
			super(bundle, "SASCodeImporterTab.Browse", 0);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// The folder prompt starts from the current location text. A null result means the
			// user cancelled, and the current folder is left unchanged.
			PathUrl folder = WsMetadataUtil.promptForPathUrl(m_txtLocation.getText(), false);
			if (folder != null)
			{
				m_pthParent = folder;
				m_txtLocation.setText(folder.getDisplayPath());
			}
		}
	}

	private class FileSelectionListener implements ListSelectionListener
	{
		/**
		 * Any selection change, including one caused by the move actions, refreshes the button
		 * states.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			updateActions();
		}
	}

	private class ImportButtonGroupListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			updateActions();
		}
	}
	
	/**
	 * Every item gets the same action and checkbox values, read once when this method starts. An
	 * empty list returns silently here, while validateData is the method that reports it.
	 */
	@Override
	public void moveDataToStore()
	{
		if (m_mdlFiles.isEmpty())
		{
			return ;
		}
		
		// build the list of items to convert
		SASCodeItem.Action action = m_rbnImport.isSelected() ? 
			SASCodeItem.Action.IMPORT : SASCodeItem.Action.ANALYZE;
		List<SASCodeItem> items = new ArrayList<SASCodeItem>();
		for (int i = 0; i < m_mdlFiles.size(); i++)
		{
			SASCodeItem item = new SASCodeItem((String) m_mdlFiles.get(i), action,
				m_chkExpandMacros.isSelected(), m_chkRegisterWorkTables.isSelected());
			items.add(item);
		}
		
		// processFiles returns true once the work is handed to the request, so the completion
		// prompt follows whenever the list is non-empty.
		if (processFiles(items))
		{
			int showLog;
			if (m_bErrors)
			{
				showLog = MessageUtil.displayMessage(
					bundle.getString("SASCodeImporterTab.OperationComplete.Errors.txt"),
					bundle.getString("SASCodeImporterTab.OperationComplete.txt"),
					JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION);
			}
			else
			{
				showLog = MessageUtil.displayMessage(
					bundle.getString("SASCodeImporterTab.OperationComplete.NoErrors.txt"),
					bundle.getString("SASCodeImporterTab.OperationComplete.txt"),
					JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
			}

			// Yes means the user chose to view the logs
			if (showLog == JOptionPane.YES_OPTION)
			{
				// The log panel gets the same item objects whose result fields doAnalyze filled
				// in.
				WAPanel logPanel = new SASCodeImporterLogPanel(items);
				WAPropertyDialog dlg = new WAPropertyDialog(
					Workspace.getWorkspace(), 
					bundle.getString("SASCodeImporterTab.ConversionLogs.txt"), true);
				dlg.setOKButtonVisible(false);
				dlg.setCancelButtonVisible(false);
				dlg.setCloseButtonVisible(true);
				dlg.setResizable(true);
				dlg.setMainPanel(logPanel);
				dlg.show();
			}
		}
	}
	
	@Override
	public boolean validateData()
	{
		// An empty list fails in both modes. The folder is checked only for an import, because
		// analysis does not need a target.
		if (m_mdlFiles.isEmpty())
		{
			MessageUtil.displayMessage(bundle.getString("SASCodeImporterTab.Error.NoFiles.txt"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// check that a valid folder is selected
		if (m_rbnImport.isSelected() && m_pthParent == null)
		{
			MessageUtil.displayMessage(bundle.getString("SASCodeImporterTab.Error.FolderRequired.txt"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	private boolean processFiles(List<SASCodeItem> items)
	{
		// These final copies let the anonymous Runnable capture the list and the request.
		final List<SASCodeItem> runItems = items;
		
		// create an OpRequestUI for reporting status
		final OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(),
			"XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
			bundle.getString("SASCodeImporterTab.OpRequestTitle.txt"));
		request.setDelayBeforeProgressCancelDialog(200);

		Runnable runAnalyze = new Runnable()
		{
			@Override
			public void run()
			{
				doAnalyze(request, runItems);
			}
		};
		request.execute(runAnalyze);
		return true;
	}

	/**
	 * The app server is created lazily, when the first item that needs conversion is reached, and
	 * is reused for the rest. Items before that point receive a null server. If opening the server
	 * fails, an error is shown and false is returned, so the remaining items are skipped. The
	 * finally block still disposes of any server that was created.
	 */
	private boolean doAnalyze(OpRequestUI request, List<SASCodeItem> items)
	{
		request.displayMessage(
			bundle.getString("SASCodeImporterTab.OpRequestMessage.Initializing.txt"));

		// initialize the error flag
		m_bErrors = false;

		// open the app server (only if needed)
		WsAppServer appServer = null;
		Window parent = null;
		
		try
		{
			for (SASCodeItem item : items)
			{
				if (item.needsConversion() && (appServer == null))
				{
					// create and open the app server
					appServer = WsAppServer.createDefaultAppServer();

					// set the wait cursor over the import UI
					parent = SwingUtilities.getWindowAncestor(SASCodeImporterTab.this);
					if (parent != null)
					{
						parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					}
	
					try
					{
						appServer.open();
					}
					catch (WsAppServerFailException e)
					{
						MessageUtil.displayMessage(e.getLocalizedMessage(),
							JOptionPane.ERROR_MESSAGE);
						return false;
					}
					finally
					{
						// reset the cursor to the default cursor
						if (parent != null)
						{
							parent.setCursor(Cursor.getDefaultCursor());
						}
					}
				}
				
				AnalyzeCode analyze = new AnalyzeCode(appServer, item, request);
				analyze.setPathUrl(m_pthParent);
				try
				{
					// The conversion result is preset to SUCCESS and the parse result to ERROR. An
					// item therefore counts as failed unless runAnalyze records a successful parse
					// or the conversion ends in ERROR.
					item._convertResult = SASCodeItem.Result.SUCCESS;
					item._parseResult = SASCodeItem.Result.ERROR;
					analyze.runAnalyze();

					if (item._convertResult == SASCodeItem.Result.ERROR || 
						item._parseResult == SASCodeItem.Result.ERROR)
					{
						m_bErrors = true;
					}
						
				}
				catch (OutOfMemoryError jme)
				{
					// Each item that runs out of memory shows its own message. The loop then
					// continues with the next item.
					MessageUtil.displayMessage(bundle.formatString(
						"SASCodeImporterTab.OutOfMemory.Error.txt", 
						jme.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
					item._convertResult = SASCodeItem.Result.ERROR;
					m_bErrors = true;
					Workspace.getDefaultLogger().error("Memory Error", jme);
				}
				catch (GenericError e)
				{
					// Each of these failures is logged and marks only this item and the error
					// flag, so the loop goes on with the next file.
					Workspace.getDefaultLogger().error("GenericError", e);
					item._convertResult = SASCodeItem.Result.ERROR;
					m_bErrors = true;
				}
				catch (IOException e)
				{
					Workspace.getDefaultLogger().error("IOException", e);
					item._convertResult = SASCodeItem.Result.ERROR;
					m_bErrors = true;
				}
				catch (WsAppServerFailException e)
				{
					Workspace.getDefaultLogger().error("WsAppServerFailException", e);
					item._convertResult = SASCodeItem.Result.ERROR;
					m_bErrors = true;
				}
				catch (WsAppServerCodeException e)
				{
					Workspace.getDefaultLogger().error("WsAppServerCodeException", e);
					item._convertResult = SASCodeItem.Result.ERROR;
					m_bErrors = true;
				}
			}
			return true;
		}
		finally
		{
			if (appServer != null)
			{
				appServer.dispose();
			}
		}
	}

	private class SASFileFilter extends FileFilter
	{
		@Override
		public boolean accept(File file)
		{
			// Directories are accepted so the user can navigate into them. The suffix test uses
			// String.endsWith and is case-sensitive, so a name ending in .SAS is not shown.
			if (file.isDirectory())
			{
				return true;
			}
			String filename = file.getName();
			return filename.endsWith(".sas");
		}

		@Override
		public String getDescription()
		{
			return bundle.formatString("SASCodeImporterTab.SASFileFilter.fmt", ".sas");
		}
	}

	private class SCAFileFilter extends FileFilter
	{
		@Override
		public boolean accept(File file)
		{
			// Same rule as the .sas filter: directories pass for navigation, and only names ending
			// exactly in .sca are shown.
			if (file.isDirectory())
			{
				return true;
			}
			String filename = file.getName();
			return filename.endsWith(".sca");
		}

		@Override
		public String getDescription()
		{
			return bundle.formatString("SASCodeImporterTab.SCAFileFilter.fmt", ".sca");
		}
	}
}
