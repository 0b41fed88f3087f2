/*
 * Shows an HTML note in a scrolling text pane, with a caption label, a toolbar and a right-click
 * menu that share one set of cut, copy and paste actions. Text moves in and out as HTML through
 * the pane's editor kit. setContents swaps in a new document each time, so the listener fields
 * keep the registered listeners and re-attach them to every new document. setEditable, setEnabled
 * and the caret listener keep the actions' enabled state in step with selection, editability and
 * enabled state. The focus listener switches the actions' active flag. The constructor runs
 * initialize before layoutWidgets because layout adds widgets that initialize creates.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class NotePreviewPane extends JPanel {

	protected JLabel m_lblText;
	protected WATextPane m_pnlText;
	protected JScrollPane m_scrText;
	
	protected JPopupMenu m_menuPopup;
	protected JToolBar m_barTools;
	protected WsAbstractAction m_actCut;
	protected WsAbstractAction m_actCopy;
	protected WsAbstractAction m_actPaste;

	/**
	 * This flag is kept apart from the text pane so isEditable returns the value last passed to
	 * setEditable. It starts as true.
	 */
	protected boolean m_bEditable = true;

	protected UndoableEditListener m_lsnrUndoableEdit;
	protected DocumentListener m_lsnrDocument;
	
	/**
	 * This is the document currently shown. setContents replaces it, and the listener setters
	 * attach to whichever document is current.
	 */
	protected StyledDocument m_mdlDocument;
	
	private static WAdminResource bundle = WAdminResource.getBundle(NotePreviewPane.class);

	public NotePreviewPane() {
		super();
		initialize();
		layoutWidgets();
	}
	
	public WATextPane getTextPane() {
		return m_pnlText;
	}
	
	public JLabel getTextLabel() {
		return m_lblText;
	}
	
	/**
	 * The whole document, from offset 0 to its length, is written through the editor kit, so the
	 * result is HTML markup rather than plain text. On an exception the stack trace is printed and
	 * whatever had been written so far is returned.
	 */
	public String getContents() {
		StringWriter sw = new StringWriter();
		StyledDocument sd = m_pnlText.getStyledDocument();
		try {
			m_pnlText.getEditorKit().write(sw, sd, 0, sd.getLength());
		}
		catch (BadLocationException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return sw.toString();
	}
	
	public void setContents(String sText) {
		// A fresh document is built on every call. Listeners added to the previous document stay
		// on it and no longer hear edits made in this pane.
		m_mdlDocument = new HTMLDocument();
		m_pnlText.setStyledDocument(m_mdlDocument);
		// Null or empty text leaves the new document empty and does not move the caret.
		if (sText != null && sText.length() != 0) {
			try {
				StringReader sr = new StringReader(sText);
				m_pnlText.getEditorKit().read(sr, m_mdlDocument, 0);					
				m_pnlText.setCaretPosition(1);
			}
			catch (BadLocationException ex) {
				ex.printStackTrace();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
			
		// The stored listeners are re-attached here because they were registered on the document
		// that was just replaced.
		if (m_lsnrUndoableEdit != null)
			m_mdlDocument.addUndoableEditListener(m_lsnrUndoableEdit);
			
		if (m_lsnrDocument != null)
			m_mdlDocument.addDocumentListener(m_lsnrDocument);
	}
	
	public void setEditable(boolean bEditable) {
		m_bEditable = bEditable;
		m_pnlText.setEditable(bEditable);
		// Cut needs editable, enabled and a selection, while paste needs only editable and
		// enabled. Copy does not depend on editability, so it is left alone here.
		m_actCut.setEnabled(bEditable && isEnabled() && m_pnlText.getSelectedText() != null);
		m_actPaste.setEnabled(bEditable && isEnabled());
	}
	
	public boolean isEditable() {
		return m_bEditable;
	}
	
	public void setEnabled(boolean bEnabled) {
		super.setEnabled(bEnabled);
		m_pnlText.setEnabled(bEnabled);
		// These rules mirror setEditable. Copy depends only on enabled state and a selection,
		// because copying never changes the text.
		m_actCut.setEnabled(bEnabled && isEditable() && m_pnlText.getSelectedText() != null);
		m_actCopy.setEnabled(bEnabled && m_pnlText.getSelectedText() != null);
		m_actPaste.setEnabled(bEnabled && isEditable());
	}
	
	/**
	 * The listener is stored so setContents can attach it to each later document. It is also
	 * attached to the current document right away.
	 */
	public void setUndoableEditListener(UndoableEditListener l) {
		m_lsnrUndoableEdit = l;
		if (m_mdlDocument != null)
			m_mdlDocument.addUndoableEditListener(l);
	}
	
	public void setDocumentListener(DocumentListener l) {
		m_lsnrDocument = l;
		if (m_mdlDocument != null)
			m_mdlDocument.addDocumentListener(l);
	}
				
	protected void initialize() {
		// Setup our text pane
		m_pnlText = new WATextPane();
		m_pnlText.setAutoSelect(false);
		m_pnlText.setSelectionColor(SystemColor.textHighlight);
		m_pnlText.setSelectedTextColor(SystemColor.textHighlightText);
		m_pnlText.setFont(new Font("dialog", Font.PLAIN, 12));
		m_mdlDocument = new HTMLDocument();
		m_pnlText.setEditorKit(new HTMLEditorKit());
		// The document is installed after the editor kit so that m_mdlDocument is the one the pane
		// shows and edits.
		m_pnlText.setStyledDocument(m_mdlDocument);
		
		// Install listeners
		m_pnlText.getCaret().addChangeListener(new cCaretMovedListener());
		m_pnlText.addMouseListener(new cPopupMenuListener());
		m_pnlText.addFocusListener(new cFocusListener());
		
		// Setup accessibility
		m_lblText = WsUIUtilities.createLabelForComponent(m_pnlText, bundle.getString("NotePreviewPane.Label.txt"));

		// Setup the scroll pane
		m_scrText = new JScrollPane(m_pnlText);

		// Setup our actions
		createActions();
	}


	protected void layoutWidgets() {
		// Row 0 holds the label, which takes all spare width and sits left, and the toolbar on the
		// right. Row 1 holds the scroll pane, which spans both columns and fills all remaining
		// space.
		setLayout(new GridBagLayout());
		add(m_lblText,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		add(m_barTools,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		add(m_scrText,
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				1.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
	}
			
	protected void createActions() {
		
		// Create popup
		m_menuPopup = new JPopupMenu();
		
		// Create toolbar
		m_barTools = new JToolBar();
		m_barTools.setBorder(BorderFactory.createEmptyBorder());
		m_barTools.setRollover(true);
		

		// Create actions
		m_actCut = new CutAction();
		m_actCopy = new CopyAction();
		m_actPaste = new PasteAction();
		
		// Add to toolbar
		JButton btnCut = WsUIUtilities.createFlatToolButton(m_actCut);
		JButton btnCopy = WsUIUtilities.createFlatToolButton(m_actCopy);
		JButton btnPaste = WsUIUtilities.createFlatToolButton(m_actPaste);
		
		// Clicking a non-focusable button leaves keyboard focus in the text pane. This keeps
		// cFocusListener from deactivating the actions and keeps the pane's selection in place for
		// cut and copy.
		btnCut.setFocusable(false);
		btnCopy.setFocusable(false);
		btnPaste.setFocusable(false);
		
		m_barTools.add(btnCut);
		m_barTools.add(btnCopy);
		m_barTools.add(btnPaste);
		m_barTools.addSeparator();
		
		// Create menu
		m_menuPopup.add(WsUIUtilities.createMenuItem(m_actCut));
		m_menuPopup.add(WsUIUtilities.createMenuItem(m_actCopy));
		m_menuPopup.add(WsUIUtilities.createMenuItem(m_actPaste));
		m_menuPopup.addSeparator();
	}
	

	/**
	 * The result is the suffix appended to a tooltip. For example, Ctrl plus C gives " (Ctrl+C)",
	 * a key with no modifiers gives " (C)", and a null keystroke gives an empty string.
	 */
	protected String getAcceleratorText(KeyStroke accelerator) {
		StringBuffer sAccelerator = new StringBuffer();
		if (accelerator != null) {
			sAccelerator.append(" (");
			int modifiers = accelerator.getModifiers();
			if (modifiers > 0) {
				sAccelerator.append(KeyEvent.getKeyModifiersText(modifiers));
				sAccelerator.append("+");
			}
			sAccelerator.append(KeyEvent.getKeyText(accelerator.getKeyCode()));
			sAccelerator.append(")");
		} 
		return sAccelerator.toString();
	}


	protected class cCaretMovedListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// When text is selected, copy turns on and cut turns on only if editable. If the panel
			// is disabled, the states set by setEnabled are left as they are.
			if (m_pnlText.getSelectedText() != null) {
				if (isEnabled()) {
					m_actCopy.setEnabled(true);
					m_actCut.setEnabled(isEditable());
				}
				return;
			}

			m_actCopy.setEnabled(false);
			m_actCut.setEnabled(false);

			// Look up the character attributes at the caret
			int iOff = Math.max(((Caret)e.getSource()).getDot() - 1, 0);
			StyledDocument doc = (StyledDocument)m_pnlText.getDocument();
			AttributeSet setAttrs = doc.getCharacterElement(iOff).getAttributes();
		}		
		
		/**
		 * A missing attribute counts as false. The cast assumes the attribute's value, when
		 * present, is a Boolean.
		 */
		protected boolean isAttribute(AttributeSet setAttrs, Object oAttribute) {
			Boolean bAttribute = (Boolean)setAttrs.getAttribute(oAttribute);
			return ((bAttribute != null) && bAttribute.booleanValue());
		}
	}

	
	protected class cPopupMenuListener extends MouseAdapter {
	
	  /**
	   * The popup trigger is checked on both press and release because platforms differ on which
	   * mouse event reports it.
	   */
	  public void mousePressed(MouseEvent e) {
	    if (e.isPopupTrigger() && m_pnlText.isEnabled())
	      m_menuPopup.show(m_pnlText, e.getX(), e.getY());
	  }

	  public void mouseReleased(MouseEvent e) {
	    if (e.isPopupTrigger() && m_pnlText.isEnabled()) {
	      // If no text is selected then update the caret position
	      if (m_pnlText.getSelectedText() == null) {
	        int newDot = m_pnlText.getUI().viewToModel(m_pnlText, e.getPoint());
	        m_pnlText.getCaret().setDot(newDot);
	      }
	      m_menuPopup.show(m_pnlText, e.getX(), e.getY());
	    }
	  }
	}

	
	protected class cFocusListener implements FocusListener {
		
		public void focusGained(FocusEvent e) {
			m_actCut.setActive(true);
			m_actCopy.setActive(true);
			m_actPaste.setActive(true);
		}

		public void focusLost(FocusEvent e) {
			// Special code to handle the transient lose of focus
			// that can occur when popup window is shown
			if(!m_menuPopup.isShowing()) {
				m_actCut.setActive(false);
				m_actCopy.setActive(false);
				m_actPaste.setActive(false);
			}
		}
	}
	
	
	private class CopyAction extends WsAbstractAction {
		
		public CopyAction() {
			// The label and tooltip come from the bundle under this key. The tooltip then has the
			// shortcut appended, for example " (Ctrl+C)".
			super(bundle, "NotePreviewPane.Action.Copy", 0);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Copy"));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
			setToolTipText(getToolTipText() + getAcceleratorText(getAccelerator()));
		}

		public void actionPerformed(ActionEvent ev) {
			m_pnlText.copy();
		}
	}
	

	private class CutAction extends WsAbstractAction {
		
		public CutAction() {
			// Ctrl+X is attached as the accelerator and also shown in the tooltip.
			super(bundle, "NotePreviewPane.Action.Cut", 0);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Cut"));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
			setToolTipText(getToolTipText() + getAcceleratorText(getAccelerator()));
		}

		public void actionPerformed(ActionEvent ev) {
			m_pnlText.cut();
		}
	}				


	private class PasteAction extends WsAbstractAction {
		
		public PasteAction() {
			// Ctrl+V is attached as the accelerator and also shown in the tooltip. The action
			// pastes at the caret or over the current selection.
			super(bundle, "NotePreviewPane.Action.Paste", 0);
			setIcon(WsAbstractIconFactory.getInstance().getIconForAction("Common:Paste"));
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
			setToolTipText(getToolTipText() + getAcceleratorText(getAccelerator()));
		}

		public void actionPerformed(ActionEvent ev) {
			m_pnlText.paste();
		}
	}
}
