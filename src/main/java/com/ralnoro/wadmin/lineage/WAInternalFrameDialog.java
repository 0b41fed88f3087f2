package com.ralnoro.wadmin.lineage;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WARootPane;
import com.ralnoro.workspace.WAStandardInternalFrame;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsButtonsLayout;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * WAInternalFrameDialog is the base class for WorkspaceAdmin dialogs. All
 * dialogs should extend this class to get the default dialog styles that are
 * shared across the application.
 */
public class WAInternalFrameDialog extends WAStandardInternalFrame {
	private static final WAdminResource bundle = WAdminResource.getBundle(WAInternalFrameDialog.class);

	private boolean m_bShownPreviously; // set true when the dialog is shown
										// for the first time.
	private boolean m_bOKButtonVisible; // True if the OK button should be shown
										// on this dialog.
	private boolean m_bCancelButtonVisible; // True if the Cancel button should
											// be shown on this dialog.
	private boolean m_bCloseButtonVisible; // True if the Close button should be
											// shown on this dialog.
	private boolean m_bApplyButtonVisible; // True if the Apply button should be
											// shown on this dialog.
	private boolean m_bHelpButtonVisible; // True if the Help button should be
											// shown on this dialog.
	private String m_sSettingsName; // key prefix in the app defaults file
									// storing the size of the dialog.

	public static final int OK = 1;
	public static final int CANCEL = 2;

	protected String m_sHelpTopic;
	protected String m_sHelpProduct;
	protected String docsetVersion;

	// //////////////////////////////////////////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor - creates the dialog with an empty title.
	 */
	public WAInternalFrameDialog() {
		super("");
	}

	/**
	 * Constructor that takes an internal frame caption.
	 * 
	 * @param frameTitle
	 *            Caption for the internal frame.
	 */
	public WAInternalFrameDialog(String frameTitle) {
		super(frameTitle);
	}

	/**
	 * Constructor that takes a caption and a resizable flag; the flag is
	 * ignored.
	 * 
	 * @param frameTitle
	 *            Caption for the internal frame.
	 * @param bResizable
	 *            true if the dialog is resizable.
	 */
	public WAInternalFrameDialog(String frameTitle, boolean bResizable) {
		super(frameTitle);
	}

	/**
	 * Constructor that takes a caption, resizable and closable flag; the flags
	 * are ignored.
	 * 
	 * @param frameTitle
	 *            Caption for the internal frame.
	 * @param bResizable
	 *            true if the dialog is resizable.
	 * @param bClosable
	 *            true if the dialog is closable.
	 */
	public WAInternalFrameDialog(String frameTitle, boolean bResizable,
			boolean bClosable) {
		super(frameTitle);
	}

	/**
	 * Constructor that takes a caption, resizable, closable, and maximizable
	 * flag; the flags are ignored.
	 * 
	 * @param frameTitle
	 *            Caption for the internal frame.
	 * @param bResizable
	 *            true if the dialog is resizable.
	 * @param bClosable
	 *            true if the dialog is closable.
	 * @param bMaximizable
	 *            true if the dialog is maximizable.
	 */
	public WAInternalFrameDialog(String frameTitle, boolean bResizable,
			boolean bClosable, boolean bMaximizable) {
		super(frameTitle);
	}

	/**
	 * Constructor that takes a caption, resizable, closable maximizable, and
	 * iconifiable flag; the flags are ignored.
	 * 
	 * @param frameTitle
	 *            Caption for the internal frame.
	 * @param bResizable
	 *            true if the dialog is resizable.
	 * @param bClosable
	 *            true if the dialog is closable.
	 * @param bMaximizable
	 *            true if the dialog is maximizable.
	 * @param bIconifiable
	 *            true if the dialog is iconifiable.
	 */
	public WAInternalFrameDialog(String frameTitle, boolean bResizable,
			boolean bClosable, boolean bMaximizable, boolean bIconifiable) {
		super(frameTitle);
	}

	protected JRootPane createRootPane() {
		return new WARootPane();
	}

	@Override
	protected void initialize() {
		super.initialize();
		// Closing is routed through the listener below so that onCancel() can veto it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosing(InternalFrameEvent e) {
				// Closing the frame counts as Cancel. If onCancel() refuses, the frame stays open,
				// because the default close operation is DO_NOTHING_ON_CLOSE.
				if (onCancel()) { // dispose the dialog only if onCancel()
									// returns true
					dispose();
				}
			}
		});

		// show() checks this flag so it does not run initialize() a second time.
		m_bInitialized = true;
	}

	/**
	 * Set the main content panel of this dialog. removes the old main panel if
	 * it exists.
	 * 
	 * @param pnlMain
	 *            New main panel to be displayed.
	 */
	public void setMainPanel(WAPanel pnlMain) {
		if (m_pnlMain != null) {
			// Unhooking in this order detaches the default action, the DataChanged listener, the
			// key listeners and the padding border from the old panel before the new one is
			// installed.
			m_pnlMain.setDefaultAction(null); // detach old main panel from this
												// dialog
			m_pnlMain.removePropertyChangeListener("DataChanged",
					m_lsnrPanelDataChanged);
			removeKeyListeners(m_pnlMain, m_KeyHandler);
			getContentPane().remove(m_pnlMain);
			// This must run before m_pnlMain is reassigned, because it reads the old panel's
			// border.
			restoreMainPanelBorder();
		}

		m_pnlMain = pnlMain;

		if (m_pnlMain != null) {
			getContentPane().add(m_pnlMain, BorderLayout.CENTER);
			// Everything should inherit the properties of the dialog's
			// keyListener.
			addKeyListeners(m_pnlMain, m_KeyHandler);
			m_pnlMain.addPropertyChangeListener("DataChanged",
					m_lsnrPanelDataChanged);
			m_pnlMain.setEditable(m_bEditable);
			createMainPanelBorder();
		}
	}

	/**
	 * Sets whether or not this dialog can be edited.
	 * 
	 * @param bEditable
	 *            - true if the dialog can be edited.
	 */
	public void setEditable(boolean bEditable) {
		// Do nothing; the editable state is not changed here.
	}

	/**
	 * Retrieves the main content panel of this dialog.
	 */
	@Override
	public WAPanel getMainPanel() {
		return m_pnlMain;
	}

	/**
	 * Wraps the main panel's border in an empty padding border.
	 */
	protected void createMainPanelBorder() {

		// Create border
		Border brdrOuter = BorderFactory.createEmptyBorder(7, 7, 7, 7);
		// The panel's existing border, which may be null, becomes the inner part, so
		// restoreMainPanelBorder() can get it back.
		Border brdrInner = m_pnlMain.getBorder();

		m_pnlMain.setBorder(BorderFactory.createCompoundBorder(brdrOuter,
				brdrInner));
	}

	protected void restoreMainPanelBorder() {
		// This assumes the border was wrapped by createMainPanelBorder(); any other border type at
		// this point throws ClassCastException.
		CompoundBorder brdrCompound = (CompoundBorder) m_pnlMain.getBorder();
		m_pnlMain.setBorder(brdrCompound.getInsideBorder());
	}

	/**
	 * Update the dialog's input map InputMap m_mapInput takes keystokes and
	 * associates them with Action identifiers (strings). When an action map for
	 * the dialog is created, each keystroke is associated with an Action that
	 * performs the hotkey operation. So for example, the 'escape' key might be
	 * bound to cause the dialog to close when it is pressed anywhere in the
	 * dialog except when a common control is in edit mode.
	 * 
	 * To set important bindings call
	 * getLayeredPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
	 * ).put
	 * (<keystroke>, <action id>); Normal navigation and edit key bindings are
	 * handled by their respective components.
	 */
	protected void updateInputMap() {
		m_mapInput = getLayeredPane().getInputMap(
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The bindings are placed on the layered pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
		// they work from any focused child. cleanupInputMap() must remove exactly these same
		// keystrokes.
		m_mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				"cancel");
		// Both Shift+F1 and F1 map to the help action.
		m_mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK),
				"help");
		m_mapInput.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
				"help");
		m_mapInput.put(
				KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
				"undo");
		m_mapInput.put(
				KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK),
				"redo");
	}

	/**
	 * Clean up the input map for this dialog.
	 */
	protected void cleanupInputMap() {
		// This is a no-op if updateInputMap() was never called.
		if (m_mapInput != null) {
			m_mapInput.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			m_mapInput
					.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F1, InputEvent.SHIFT_MASK));
			m_mapInput.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
			m_mapInput.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
					InputEvent.CTRL_MASK));
			m_mapInput.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
					InputEvent.CTRL_MASK));
		}
	}

	/**
	 * Lays out all of the contained widgets in the InternalFrame.
	 */
	protected void layoutWidgets(){
		m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(3, 7, 7, 7));

		// add the main content panel
		Container paneContents = getContentPane();
		if (m_pnlMain != null) {
			paneContents.add(m_pnlMain, BorderLayout.CENTER);
		}
		// add the dialog buttons
		updateButtonsPanel();
		paneContents.add(m_pnlButtons, BorderLayout.SOUTH);
		
		if (m_pnlMain != null) {
			m_pnlMain.setNextFocusableComponentOnLastFocusableComponent(m_pnlButtons
					.getComponent(0)); // focus should tab from main panel components
									// to dialog buttons
		}
	}

	/**
	 * Makes the dialog visible.
	 */
	@Override
	public void show() {
		// Initialization, layout, size restore and onShow run only on the first show; later calls
		// only make the frame visible again, so the data is not reloaded from the store.
		if (!m_bShownPreviously) {
			if (!m_bInitialized) {
				initialize();
			}
			layoutWidgets();

			// pack() must run after layoutWidgets() so the preferred size includes the buttons
			// panel; a restored saved size then overrides it.
			pack();

			if (m_sSettingsName != null) {
				// restore the saved size of the dialog, limited to the screen
				Dimension dimScreenSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				WorkspaceFile appDefaults = Workspace.getWorkspace()
						.getAppDefaultsFile();
				int cx = appDefaults.getPropertyInt(m_sSettingsName + ".cx", -1);
				int cy = appDefaults.getPropertyInt(m_sSettingsName + ".cy", -1);
				// The size is restored only when both keys are present; if either is missing (read
				// as -1), the packed size from pack() is kept.
				if (cx != -1 && cy != -1) {
					// Saved sizes are clamped to at least 150 and at most the screen size minus
					// 100. For example, a saved width of 2000 on a 1920-wide screen becomes 1820,
					// and a saved width of 80 becomes 150.
					cx = Math.min(Math.max(cx, 150), dimScreenSize.width - 100);
					cy = Math.min(Math.max(cy, 150), dimScreenSize.height - 100);

					setSize(cx, cy);
				}

				getX();
				getY();
			}
			center();

			onShow();
			// This is set only after onShow(), so an exception in layout or data loading leaves
			// the flag false and the whole setup is retried on the next show().
			m_bShownPreviously = true;
		}

		super.show();
	}

	/**
	 * Positions this dialog. A location centered over its parent is computed,
	 * but the dialog is placed at a fixed location.
	 */
	protected void center() {
		Dimension szDialog = getSize();
		Dimension szParent = getParent().getSize();
		Point ptParent = getParent().getLocation();

		int x = ptParent.x + (szParent.width - szDialog.width) / 2;
		int y = ptParent.y + (szParent.height - szDialog.height) / 2;

		Rectangle rVirtualScreen = WsUIUtilities.getVirtualScreenExtent();

		x = Math.max(rVirtualScreen.x, Math.min(x, rVirtualScreen.width
				- szDialog.width));
		y = Math.max(rVirtualScreen.y, Math.min(y, rVirtualScreen.height
				- szDialog.height));
		// The centered and clamped x and y are computed but not used; every dialog is placed at
		// 100,100 in its parent regardless of size or parent position.
		setLocation(100, 100);
	}

	/**
	 * Set the NAME of the settings for this Dialog. This is used as the key
	 * name when storing the size of the dialog in the workspace
	 * settings file
	 */
	public final void setSettingsName(String name) {
		m_sSettingsName = name;
	}

	/**
	 * Get the NAME of the settings for this Dialog. This is used as the key
	 * name when storing the size of the dialog in the workspace
	 * settings file
	 */
	public final String getSettingsName() {
		return m_sSettingsName;
	}

	/**
	 * Called when the dialog is about to be shown for the first time. Moves
	 * the data into the controls.
	 */
	protected void onShow() {
		doDataExchange(false);
	}

	/**
	 * Update the buttons panel for the dialog and lay it out with a
	 * WsButtonsLayout.
	 */
	@Override
	protected void updateButtonsPanel() {
		super.updateButtonsPanel();
		m_pnlButtons.setLayout(new WsButtonsLayout());
	}
    
    /**
     * Closes the internal frame.
     */
    public void close()
    {
        if (onCancel())
        {
            dispose();
        }
    }
	
	/**
	 * Destroy the dialog.
	 */
	@Override
	public void dispose() {
		// save the current size of the dialog
		if (m_sSettingsName != null) {
			WorkspaceFile appDefaults = Workspace.getWorkspace()
					.getAppDefaultsFile();
			// The size is saved before the main panel is released and before super.dispose(),
			// while the width and height still reflect the visible frame. The lower bound of 150
			// matches the lower bound applied when the size is restored.
			appDefaults.setPropertyInt(m_sSettingsName + ".cx",
					Math.max(getWidth(), 150));
			appDefaults.setPropertyInt(m_sSettingsName + ".cy",
					Math.max(getHeight(), 150));
		}

		if (m_pnlMain != null) {
			try {
				// A failing panel cleanup is only logged, so the frame is still disposed and the
				// hotkey map is still cleared.
				m_pnlMain.saveSettingsAndCleanUp();
			} catch (Exception ex) {
				Workspace.getDefaultLogger()
						.error("Exception during main panel clean up", ex);
			}
			// Clearing the panel makes later calls to getHelpTopic, validateData and onCancel take
			// their no-panel branches.
			m_pnlMain = null;
		}

		super.dispose();

		// replace the UI's input map so that other windows do not show the
		// hotkeys that this dialog uses
		SwingUtilities.replaceUIInputMap(getRootPane(),
				JComponent.WHEN_IN_FOCUSED_WINDOW, null);
	} // dispose()

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// The buttons are matched by identity. OK and Cancel dispose the dialog only when their
		// handler returns true, while Apply and Help leave it open.
		if (src == m_btnOk) {
			if (onOK()) {
				dispose();
			}
		} else if (src == m_btnCancel) {
			if (onCancel()) {
				dispose();
			}
		} else if (src == m_btnApply) {
			onApply();
		} else if (src == m_btnHelp) {
			onHelp();
		}
	}

	/**
	 * Returns true if OKButton should be visible; otherwise false
	 */
	public boolean isOKButtonVisible() {
		return m_bOKButtonVisible;
	}

	/**
	 * Sets whether or not the OK button should be displayed on this dialog.
	 */
	@Override
	public void setOKButtonVisible(boolean visible) {
		m_bOKButtonVisible = visible;
	}

	/**
	 * Returns true if CancelButton should be visible; otherwise false
	 */
	public boolean isCancelButtonVisible() {
		return m_bCancelButtonVisible;
	}

	/**
	 * Sets whether or not the Cancel button should be displayed on this dialog.
	 */
	@Override
	public void setCancelButtonVisible(boolean visible) {
		m_bCancelButtonVisible = visible;
	}

	/**
	 * Returns true if CloseButton should be visible; otherwise false
	 */
	public boolean isCloseButtonVisible() {
		return m_bCloseButtonVisible;
	}

	/**
	 * Sets whether or not the Close button should be displayed on this dialog.
	 */
	@Override
	public void setCloseButtonVisible(boolean visible) {
		m_bCloseButtonVisible = visible;
	}

	/**
	 * Returns true if ApplyButton should be visible; otherwise false
	 */
	public boolean isApplyButtonVisible() {
		return m_bApplyButtonVisible;
	}

	/**
	 * Sets whether or not the Apply button should be displayed on this dialog.
	 */
	@Override
	public void setApplyButtonVisible(boolean visible) {
		m_bApplyButtonVisible = visible;
	}

	/**
	 * Returns true if HelpButton should be visible; otherwise false
	 */
	public boolean isHelpButtonVisible() {
		return m_bHelpButtonVisible;
	}

	/**
	 * Sets whether or not the Help button should be displayed on this dialog.
	 */
	@Override
	public void setHelpButtonVisible(boolean visible) {
		m_bHelpButtonVisible = visible;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// Base Dialog method
	// Override these to do some specific functionality required for the
	// operation.
	// //////////////////////////////////////////////////////////////////////////////

	private boolean onClose() {
		// For dialogs, closing means exactly the same as onCancel
		return onCancel();
	}

	/**
	 * Validates the data, moves it from the controls into the store and lets
	 * the main panel apply it. Returns false if the validation fails.
	 */
	protected boolean onApply() {
		// Validate the data first
		if (validateData()) {
			// do the data exchange
			if (!doDataExchange(true)) {
				return false;
			}

			// apply the panel
			if (m_pnlMain != null) {
				m_pnlMain.onParentApply();
			}

			return true;
		}
		return false;
	}

	protected void onHelp() {
		Workspace ws = Workspace.getWorkspace(); 
		ws.showHelp(getHelpProduct(), getHelpTopic(), null,
						getHelpClassLoader(), getDocsetVersion());
	}

	/**
	 * Called when the OK button is pressed. Return true if the dialog may be
	 * disposed, false if not.
	 * 
	 * The overriding versions of the onOK method should always call
	 * super.onOK() first.
	 */
	@Override
	protected boolean onOK() {
		return super.onOK();
	}

	/**
	 * Called when the Cancel button is pressed. This method provides a common
	 * overridable place for an application frame to trap data validation
	 * errors.
	 */
	@Override
	protected boolean onCancel() {
		// Request the panel to cancel it's data; it is asked once, before canClose, so that a
		// panel that stops its work on cancel can then be closed.
		if (m_pnlMain != null) {
			m_pnlMain.onParentCancel();
		}
		if (!isEditable()) {
			m_eReturnValue = CANCEL;
			return true;
		} else {
			// Ask the panel if we can cancel.
			if (m_pnlMain == null || m_pnlMain.canClose()) {
				m_eReturnValue = CANCEL;
				return true;
			}
		}
		// Returning false keeps the dialog open and leaves m_eReturnValue unchanged.
		return false;
	}

	public ClassLoader getHelpClassLoader() {
		// With no main panel, null is passed to showHelp as the class loader.
		return m_pnlMain != null ? m_pnlMain.getHelpClassLoader() : null;
	}

	/**
	 * Set the help topic for this dialog
	 * 
	 * @param sHelpTopic
	 *            The fully qualified help topic for this dialog.
	 */
	public void setHelpTopic(String sHelpTopic) {
		m_sHelpTopic = sHelpTopic;
	}

	/**
	 * Retrieve the help topic for this dialog. This method will query the
	 * main panel for its help topic. If there is no main panel or the panel
	 * does not have a help topic, then this method will return the last help
	 * topic set by a call to setHelpTopic().
	 * 
	 * @return The help topic for this dialog.
	 */
	public String getHelpTopic() {
		String sHelpTopic = null;

		if (m_pnlMain != null) {
			sHelpTopic = m_pnlMain.getHelpTopic();
		}

		// The help topic set on the dialog is only a fallback, used when there is no panel or the
		// panel returns null.
		if (sHelpTopic == null) {
			sHelpTopic = m_sHelpTopic;
		}

		return sHelpTopic;
	}

	/**
	 * Sets the help product name for this dialog.
	 * 
	 * @param sHelpProduct
	 *            The help product name for this dialog.
	 */
	public void setHelpProduct(String sHelpProduct) {
		m_sHelpProduct = sHelpProduct;
	}

	/**
	 * Gets the help product name for this dialog.
	 * 
	 * @return Returns the help product name for this dialog.
	 */
	public String getHelpProduct() {
		String sHelpProduct = null;

		if (m_pnlMain != null) {
			sHelpProduct = m_pnlMain.getHelpProduct();
		}

		// The help product set on the dialog is only a fallback, used when there is no panel or
		// the panel returns null.
		if (sHelpProduct == null) {
			sHelpProduct = m_sHelpProduct;
		}

		return sHelpProduct;
	}
	
	/**
	 * Gets the version of the SAS Help Book to display
	 * 
	 * @return Returns the version of the SAS Help Book
	 */
	public String getDocsetVersion() {
		return docsetVersion;
	}

	/**
	 * Sets the version of the SAS Help Book to display
	 * 
	 * @param docsetVersion
	 *            The version of the SAS Help Book to display
	 */
	public void setDocsetVersion(String docsetVersion) {
		this.docsetVersion = docsetVersion;
	}

	/**
	 * Validates the data entered into the dialog by asking the main panel.
	 * Descendents wishing to implement special validation rules for the data
	 * on the dialog should override this method. Returns false if the
	 * validation fails.
	 */
	protected boolean validateData() {
		if (m_pnlMain != null) {
			return m_pnlMain.validateData();
		}
		return true;
	}

	/**
	 * Moves the data between the main panel's controls and its store.
	 * Returns false if the exchange failed.
	 */
	protected boolean doDataExchange(boolean bSaveToModel) {
		if (m_pnlMain != null) {
			try {
				// false means load: the store is filled and the controls are updated from it. true
				// means save: the values in the controls are written into the store.
				if (!bSaveToModel) {
					m_pnlMain.populateStore();
					m_pnlMain.moveDataToView();
				} else {
					m_pnlMain.moveDataToStore();
				}
				return true;
			}
			// Do nothing on an "Undisplayable" MdException because it does not
			// need handling by the user.
			catch (MdException e) {
				// An MdException whose message is "Undisplayable", compared without regard to
				// case, is silently treated as a failure. A null message throws
				// NullPointerException here.
				if (!e.getMessage().equalsIgnoreCase("Undisplayable")) {
					MessageUtil
							.displayMetadataExceptionMessage(e, "Accessing");
				}
				return false;
			} catch (RemoteException re) {
				Workspace.handleRemoteException(re);
				return false;
			}
		}
		return true;
	}
}
