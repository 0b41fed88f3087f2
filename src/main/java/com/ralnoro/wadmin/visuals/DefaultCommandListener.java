/*
 * Routes menu and toolbar command strings to workspace actions. processCommand compares the
 * event's action command against the string constants in one if/else chain. Each branch either
 * acts directly on the desktop, the undo manager, the metadata factory or the connection, or hands
 * off to the shortcut bar or to one of the static launch methods. Those launchers get the
 * workspace through Workspace.getWorkspace() rather than the instance field. Most of them show a
 * wait cursor, build a dialog or view, restore the cursor and then show it. A command string that
 * matches no constant falls through every branch and does nothing.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Group;
import com.ralnoro.visuals.util.XMLCommandEvent;
import com.ralnoro.wadmin.efi2.ImportCobolCopyBookPanel;
import com.ralnoro.wadmin.pfd.PFDOptionsTab;
import com.ralnoro.wadmin.viewdata2.ViewDataGlobalOptionsTab;
import com.ralnoro.workspace.CustomDesktop;
import com.ralnoro.workspace.MenuCommandListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAUndoManager;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTipOfDayDialog;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.visuals.WsAboutBox;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Cursor;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.rmi.RemoteException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.undo.CannotUndoException;

/**
 * Branches that use m_workspace dereference it without a null check, so the constructor must be
 * given a non-null workspace.
 */
public class DefaultCommandListener extends MenuCommandListener {

	// Command strings for the toolbar and menu bar
	private static final String FILE_CLOSEALL_CMD = "_closeall_";
	/**
	 * These strings must equal the action commands the menu and toolbar events carry.
	 * processCommand tests them in chain order, so when two constants share a value, as the
	 * close-all pair and the source-designer pair do, the earlier branch handles that string.
	 */
	private static final String FILE_NEWOBJECT_CMD = "_newobject_";
	private static final String FILE_NEWWORKSPACE_CMD = "_newworkspace_";
	private static final String FILE_OPENWORKSPACE_CMD = "_openworkspace_";
	private static final String FILE_EXIT_CMD = "_exit_";
	private static final String EDIT_UNDO_CMD = "_undo_";
	private static final String EDIT_REDO_CMD = "_redo_";
	private static final String EDIT_CLEARMESSAGE_CMD = "_clearmessage_";
	private static final String VIEW_MESSAGEWINDOW_CMD = "_messagewindow_";
	private static final String VIEW_QUICKPROPERTIES_CMD = "_quickproperties_";
	private static final String VIEW_WAREHOUSETREE_CMD = "_warehousetree_";
	private static final String VIEW_PROJECTSTREE_CMD = "_projectstree_";
	private static final String VIEW_INVENTORYTREE_CMD = "_inventorytree_";
	private static final String VIEW_PROCESSLIBRARYTREE_CMD = "_processlibrarytree_";
	private static final String VIEW_COMPARISONRESULTSTREE_CMD = "_comparisonresultstree_";
	private static final String VIEW_REFRESHALL_CMD = "_refreshall_";
	private static final String TOOLS_EDITOR_CMD = "_editor_";
	private static final String TOOLS_SOURCEDESIGNER_CMD = "_sourcedesigner_";
	private static final String TOOLS_METADATAIMPORTER_CMD = "_metadataimport_";
	private static final String TOOLS_METADATAEXPORTER_CMD = "_metadataexport_";
	private static final String TOOLS_COBOLCOPYBOOKIMPORT_CMD = "_cobolcopybookimport_";
	private static final String TOOLS_CONFIGURESTATUS_CMD = "_configurestatus_";
	private static final String TOOLS_JOBSTATUSMANAGER_CMD = "_jobstatusmanager_";
	private static final String TOOLS_OPTIONS_CMD = "_options_";

	private static final String TOOLS_TRANSFORMG_CMD = "_transformg_";

	private static final String TOOLS_SHORTCUTS_SOURCEDESIGNER_CMD = "_sourcedesigner_";
	private static final String TOOLS_SHORTCUTS_PROCESSDESIGNER_CMD = "_processdesigner_";
	private static final String TOOLS_SHORTCUTS_TARGETDESIGNER_CMD = "_targetdesigner_";
	private static final String TOOLS_SHORTCUTS_CONFIGURE_CMD = "_configure_";
	private static final String WINDOW_CASCADE_CMD = "_cascade_";
	private static final String WINDOW_TILEH_CMD = "_tileh_";
	private static final String WINDOW_TILEV_CMD = "_tilev_";
	private static final String WINDOW_CLOSEALL_CMD = "_closeall_";
	private static final String HELP_CONTENTS_CMD = "_help_";
    private static final String HELP_CLEAR_CACHE = "_clearcache_";
    private static final String HELP_VIEW_ROADMAPS = "_viewroadmaps_";
    private static final String HELP_DUMP_STORES = "_dumpstores_";
	private static final String HELP_ABOUT_CMD = "_about_";
	private static final String HELP_SHOW_TIP_OF_DAY_CMD = "_showtipofday_";
	/**
	 * Item indexes passed to the shortcut bar's onItemSelected, so a Tools menu choice behaves
	 * like picking that shortcut item.
	 */
	public static final int SHORTCUTS_SOURCEDESIGNER_CODE = 0;
	public static final int SHORTCUTS_METADATAIMPORTER_CODE = 1;
	public static final int SHORTCUTS_METADATAEXPORTER_CODE = 2;
	public static final int SHORTCUTS_PROCESSDESIGNER_CODE = 3;
	public static final int SHORTCUTS_TARGETDESIGNER_CODE = 4;
	public static final int SHORTCUTS_CONFIGURE_CODE = 5;

	private Workspace m_workspace = null;
	/**
	 * Shared by the instance and the static launchers for titles, messages and the About box
	 * image.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(DefaultCommandListener.class);

	public DefaultCommandListener(Workspace workspace) {
		m_workspace = workspace;
	}

	public void processCommand(XMLCommandEvent e) {

		// cmd is the receiver of every equals call, so a null action command throws
		// NullPointerException before any branch runs.
		String cmd = e.getActionCommand();


		// Like the window close-all branch, this one checks the desktop for null first.
		if (cmd.equals(FILE_CLOSEALL_CMD)) {
			try {
				CustomDesktop deskTop = m_workspace.getDesktopWindowHandle();
				if (deskTop != null) {
					deskTop.closeAll();
				}
			} catch (PropertyVetoException ex) {
				// A vetoed close ends the command silently, with no message shown.
				return;
			}
		} else if (cmd.equals(FILE_NEWOBJECT_CMD)) {
			NewObjectWizard dlg = new NewObjectWizard(m_workspace,  bundle.getString("NewObjectWizard.tab1Title.txt"));
			dlg.show();
			// handleGlobals runs only once show has returned.
			dlg.handleGlobals();
		} else if (cmd.equals(FILE_NEWWORKSPACE_CMD)) {
			// A non-null handle from getCMRHandle triggers a confirm-then-shutdown step, and any
			// answer other than YES cancels the whole command.
			if (m_workspace.getCMRHandle() != null) {

				//
				// Empty desktop before closing and re-connecting
				//

				int iChoice = MessageUtil.displayMessage(bundle.getString("AppSupport.CloseWorkspaceConfirm.txt"), bundle.getString("AppSupport.CloseWorkspaceConfirmTitle.txt"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				if (iChoice != JOptionPane.YES_OPTION) {
					return;
				}
				try {
					// If shutdown is vetoed, the command stops before the tree object is replaced
					// or a connection is started.
					m_workspace.shutdownDesktop2();
				} catch (PropertyVetoException ex) {
					return;
				}
			}

			// The tree object is replaced before reconnecting. New and Open differ only in
			// getConnected's second argument: true here, false in the Open branch.
			m_workspace.setTreeObject(new  WAdminTreeObject());

			m_workspace.getConnected(false, true);
		} else if (cmd.equals(FILE_OPENWORKSPACE_CMD)) {
			if (m_workspace.getCMRHandle() != null) {

				//
				// Empty desktop before closing and re-connecting
				//

				int iChoice = MessageUtil.displayMessage(bundle.getString("AppSupport.CloseWorkspaceConfirm.txt"), bundle.getString("AppSupport.CloseWorkspaceConfirmTitle.txt"), JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				if (iChoice != JOptionPane.YES_OPTION) {
					return;
				}
				try {
					m_workspace.shutdownDesktop2();
				} catch (PropertyVetoException ex) {
					return;
				}
			}

			m_workspace.setTreeObject(new  WAdminTreeObject());

			m_workspace.getConnected(false, false);
		} else if (cmd.equals(FILE_EXIT_CMD)) {
			// Posting WINDOW_CLOSING instead of exiting directly sends Exit through the same
			// window listeners as the frame's close button.
			m_workspace.dispatchEvent(new WindowEvent(m_workspace, WindowEvent.WINDOW_CLOSING));

		} else if (cmd.equals(EDIT_UNDO_CMD)) {
			// Undo acts only on the selected internal frame, and only when it is a
			// WAStandardInternalFrame with an undo manager. With no desktop, no selected frame
			// (instanceof is false for null) or no manager, nothing happens.
			CustomDesktop desktop = m_workspace.getDesktopWindowHandle();
			if (desktop == null) {
				return;
			}

			JInternalFrame frame = desktop.getSelectedFrame();

			if (frame instanceof WAStandardInternalFrame) {

				WAUndoManager waum = ((WAStandardInternalFrame) frame).getWAUndoManager();
				if (waum == null) {
					return;
				}

				// canUndo is checked first, and a CannotUndoException that still occurs is
				// swallowed with no message.
				if (waum.canUndo()) {
					try {
						waum.undo();
					} catch (CannotUndoException e1) {
					}
				}

			}

		} else if (cmd.equals(EDIT_REDO_CMD)) {
			// Mirrors the undo branch, using canRedo and redo.
			CustomDesktop desktop = m_workspace.getDesktopWindowHandle();
			if (desktop == null) {
				return;
			}

			JInternalFrame frame = desktop.getSelectedFrame();

			if (frame instanceof WAStandardInternalFrame) {

				WAUndoManager waum = ((WAStandardInternalFrame) frame).getWAUndoManager();

				if (waum == null) {
					return;
				}

				if (waum.canRedo()) {
					try {
						waum.redo();
					} catch (CannotUndoException e1) {
					}
				}

			}

		} else if (cmd.equals(TOOLS_EDITOR_CMD)) {
			// A new view and a new frame are built on every call, so repeated Editor commands each
			// get their own frame.
			WsViewFactory.attachViewToFrame(null, new WsEditorOMAView(), new WASplittablePropertyFrame());
		} else if (cmd.equals(TOOLS_TRANSFORMG_CMD)) {

			// The wait cursor is reset only after show returns, so it stays through the wizard's
			// construction and through show.
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			MacroPluginWizard wizard = new MacroPluginWizard(Workspace.getWorkspace());

			wizard.show();

			Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());

		} else if (cmd.equals(TOOLS_SOURCEDESIGNER_CMD)) {
			// Tools entries that have a shortcut-bar item delegate to it by index instead of
			// opening the tool here.
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_SOURCEDESIGNER_CODE);
		} else if (cmd.equals(TOOLS_METADATAIMPORTER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_METADATAIMPORTER_CODE);
		} else if (cmd.equals(TOOLS_METADATAEXPORTER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_METADATAEXPORTER_CODE);
		} else if (cmd.equals(TOOLS_CONFIGURESTATUS_CMD)) {
			launchConfigureStatusDialog();
		} else if (cmd.equals(TOOLS_JOBSTATUSMANAGER_CMD)) {
			launchJobStatusManagerFrame();
		} else if (cmd.equals(TOOLS_OPTIONS_CMD)) {
            launchOptionsDialog();
		} else if (cmd.equals(TOOLS_SHORTCUTS_CONFIGURE_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_CONFIGURE_CODE);
		} else if (cmd.equals(TOOLS_SHORTCUTS_SOURCEDESIGNER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_SOURCEDESIGNER_CODE);
		} else if (cmd.equals(TOOLS_SHORTCUTS_PROCESSDESIGNER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_PROCESSDESIGNER_CODE);
		} else if (cmd.equals(TOOLS_SHORTCUTS_TARGETDESIGNER_CMD)) {
			m_workspace.getShortcutBar().onItemSelected(SHORTCUTS_TARGETDESIGNER_CODE);
		} else if (cmd.equals(TOOLS_COBOLCOPYBOOKIMPORT_CMD)) {
            launchCobolCopyBookImportDialog();
		} else if (cmd.equals(WINDOW_CASCADE_CMD)) {
			// Cascade and both tile commands are skipped silently when the workspace has no
			// desktop.
			CustomDesktop deskTop = m_workspace.getDesktopWindowHandle();
			if (deskTop != null) {
				deskTop.cascade();
			}
		} else if (cmd.equals(WINDOW_TILEH_CMD)) {
			CustomDesktop deskTop = m_workspace.getDesktopWindowHandle();
			if (deskTop != null) {
				deskTop.tileHorizontal();
			}
		} else if (cmd.equals(WINDOW_TILEV_CMD)) {
			CustomDesktop deskTop = m_workspace.getDesktopWindowHandle();
			if (deskTop != null) {
				deskTop.tileVertical();
			}
		} else if (cmd.equals(WINDOW_CLOSEALL_CMD)) {
			try {
				CustomDesktop deskTop = m_workspace.getDesktopWindowHandle();
				if (deskTop != null) {
					deskTop.closeAll();
				}
			} catch (PropertyVetoException ex) {
				return;
			}
		} else if (cmd.equals(HELP_CONTENTS_CMD)) {
			m_workspace.showHelp(null, "4.910");
		} else if (cmd.equals(HELP_SHOW_TIP_OF_DAY_CMD)) {
			WsTipOfDayDialog.showTipOfDayDialog(true);
		} else if (cmd.equals(HELP_CLEAR_CACHE)) {
            try {
                // Clearing comes first, so the dump that follows reflects the cleared detail map.
                // A RemoteException from either call goes to the workspace's shared handler.
                m_workspace.getMdObjectFactory().getDetailObjectMap().clear();
                m_workspace.getMdObjectFactory().dumpDetailHashMap();
            }
            catch (RemoteException re) { 
                Workspace.handleRemoteException(re);  
            }
        } else if (cmd.equals(HELP_VIEW_ROADMAPS)) {
            // no action for this command
        } else if (cmd.equals(HELP_DUMP_STORES)) {
            try {
                // Dumps the detail map without clearing it.
                m_workspace.getMdObjectFactory().dumpDetailHashMap();
            }
            catch (RemoteException re) { 
                Workspace.handleRemoteException(re);  
            }
		} else if (cmd.equals(HELP_ABOUT_CMD)) {
            // Icon, title and jar name for the About box all come from the bundle.
            WsAboutBox   aboutbox =  new  WsAboutBox(bundle.getImageIcon("DataBuilder.AboutBox.image"), 
                bundle.getString("DataBuilder.AboutBox.title.txt"), bundle, bundle.getString("DataBuilder.AboutBox.JarName.notrans"));
			aboutbox.show();
		}
	}

	public static void launchConfigureStatusDialog() {
		// When CodeConditionConfigPanel yields no group, no dialog is built and an error message
		// is shown instead.
		Group mdGroup = CodeConditionConfigPanel.getMetadataObject();
		if (mdGroup != null) {
			Workspace ws = Workspace.getWorkspace();
			
			// The wait cursor covers only the dialog and panel construction, and it is reset
			// before show.
			ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			WAPropertyDialog dlgConfigureStatus = new WAPropertyDialog(Workspace.getWorkspace(),  bundle.getString("CodeConditionConfigPanel.DialogTitle.txt"), true);
	
			CodeConditionConfigPanel  pnlCodeConditions = new CodeConditionConfigPanel(mdGroup);
			dlgConfigureStatus.setMainPanel(pnlCodeConditions);
			// The dialog is given the same group object the panel was built with.
			dlgConfigureStatus.setMetadataObject(mdGroup);
			
			ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			dlgConfigureStatus.show();
		} else {
			MessageUtil.displayMessage(bundle.getString("CodeConditionConfigPanel.Error.txt"), JOptionPane.ERROR_MESSAGE);
		}
	}

	public static void launchJobStatusManagerFrame() {
        // Runs without a listener instance. showView is passed the view class, not an instance,
        // and the cursor is restored after it returns.
        Workspace ws = Workspace.getWorkspace();
        
        ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        WsViewFactory.showView(JobStatusView.class);
        
        ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));        
	}

    public static void launchOptionsDialog() {
        Workspace ws = Workspace.getWorkspace();
        
        ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        WAPropertyDialog dlg = new WAPropertyDialog(ws, bundle.getString("DefaultCommandListener.OptionsDialog.Title.txt"), true);

        // Every tab is built before any is added; EditorOptionsPropertyTab is the only one given
        // the dialog.
        GeneralOptionsPropertyTab	    genTab        = new GeneralOptionsPropertyTab();
        PFDOptionsTab			        PFDOpTab 	  = new PFDOptionsTab();
        EditorOptionsPropertyTab	    EdOpTab 	  = new EditorOptionsPropertyTab(dlg);
        ServerOptionsPropertyTab        apsTab        = new ServerOptionsPropertyTab();
        ViewDataGlobalOptionsTab	    vdataTab      = new ViewDataGlobalOptionsTab();
        SASCodeGenerationOptionsPropertyTab     codeTab	   = new SASCodeGenerationOptionsPropertyTab();
        ImpactAnalysisOptionsPropertyTab        IATab    = new ImpactAnalysisOptionsPropertyTab();

        // addTab order sets tab order: General, PFD, Editor, server, then the optional data
        // quality tab, then view data, code generation and impact analysis.
        dlg.addTab(bundle.getString("Common.General.txt"), genTab);
        dlg.addTab(bundle.getString("PFDOptionsTab.Title.txt"), PFDOpTab);
        dlg.addTab(bundle.getString("EditorOptionsPropertyTab.Title.txt"), EdOpTab);
        dlg.addTab(bundle.getString("AppServerOptionsTab.Title.txt"), apsTab);        

        try {
        	// The data quality tab is loaded by class name through the plugin's class loader, and
        	// newInstance needs an accessible no-argument constructor. Any failure, including a
        	// null loader or a class that is not a WAPropertyTab, is caught and logged, and the
        	// dialog opens without that tab.
        	ClassLoader pluginLoader = Workspace.getWorkspace().getPluginLoader().getClassLoader("com.ralnoro.wadmin.transforms.dataquality.match.DQMatch");
        	
        	Class<?> dqTabClass = pluginLoader.loadClass("com.ralnoro.wadmin.transforms.dataquality.match.visuals.DQOptionsTab");
        	
        	WAPropertyTab dqTab = (WAPropertyTab) dqTabClass.newInstance();
        	
        	dlg.addTab(bundle.getString("DQOptionsTab.Title.txt"), dqTab);
        }
        catch (ClassNotFoundException e) {
            // The DQ options tab is added only if the data quality plugin can be loaded.
        	Workspace.getDefaultLogger().error("", e);
        }
        catch (IllegalAccessException e) {
            Workspace.getDefaultLogger().error("", e);
        }
        catch (InstantiationException e) {
            Workspace.getDefaultLogger().error("", e);
        }    
        catch (Exception e) {
            Workspace.getDefaultLogger().error("", e);
        }
        
        dlg.addTab(bundle.getString("ViewDataOptionsTab.Title.txt"),vdataTab);
        dlg.addTab(bundle.getString("SASCodeGenerationOptionsTab.Title.txt"),codeTab);
        dlg.addTab(bundle.getString("ImpactAnalysisOptionsTab.Title.txt"),IATab);
        ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        
        dlg.show();
    }

    public static void launchCobolCopyBookImportDialog() {
    	Workspace ws = Workspace.getWorkspace();
		
		ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// The copybook import panel goes in a resizable standard dialog, and as in the other
		// launchers the cursor is restored before show.
		ImportCobolCopyBookPanel cobolPanel = new ImportCobolCopyBookPanel();

		WAStandardDialog dialog = new WAStandardDialog(Workspace.getWorkspace(), bundle.getString("DefaultCommandListener.ImportCobolCopybook.title.txt"), true);

		dialog.setMainPanel(cobolPanel);
		dialog.setResizable(true);		
		
		ws.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		dialog.show();

    }
}
