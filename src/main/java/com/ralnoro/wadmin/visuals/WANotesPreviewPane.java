/*
 * Wraps a WATextPane holding an HTML document in a labelled, scrollable panel, with cut, copy and
 * paste offered through a popup menu, a toolbar and keyboard shortcuts. Content moves in and out
 * as HTML text through the pane's editor kit. Each setContents call replaces the document and
 * re-attaches the stored undo and document listeners. Each clipboard command is a cActiveAction
 * wrapping the pane's own action. The caret listener and setEnabled/setEditable decide whether a
 * command should be enabled, while the focus listener decides whether that choice is shown, so the
 * commands stay disabled while the pane lacks focus.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WATextPane;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsFlatButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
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

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.basic.BasicSeparatorUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class WANotesPreviewPane extends JPanel
{

  /**
   * Loaded once for the class; supplies the label, menu, mnemonic and tooltip strings under keys
   * starting with "WANotesPreviewPane.".
   */
  private static WAdminResource bundle = WAdminResource.getBundle(WANotesPreviewPane.class);

  protected JLabel m_lblText;
  protected WATextPane m_pnlText;
  protected JScrollPane m_scrText;
  protected JPopupMenu m_menuPopup;
  protected JToolBar m_barTools;
  /**
   * Wrappers around the text pane's own clipboard actions, each shared by a popup item, a toolbar
   * button and a key binding; each is null if the pane's action map lacks the named action.
   */
  protected cActiveAction m_actCut;
  protected cActiveAction m_actCopy;
  protected cActiveAction m_actPaste;
  /**
   * Kept beside the pane's own flag so that cut and paste enablement can combine it with the
   * enabled state and the selection.
   */
  protected boolean m_bEditable = true;

  /**
   * Stored so that setContents can attach them to every new document it creates; only the latest
   * one of each is kept.
   */
  protected UndoableEditListener m_lsnrUndoableEdit;
  protected DocumentListener m_lsnrDocument;
  protected StyledDocument m_mdlDocument;

  /**
   * When false, the toolbar is left out of the layout and no popup listener is installed; the
   * actions and key bindings are still created.
   */
  protected boolean m_bShowButtons;

  public WANotesPreviewPane()
  {
    this(true);
  }

  public WANotesPreviewPane(boolean bShowButtons)
  {
    super();
    m_bShowButtons = bShowButtons;
    // initialize must run first because it creates the toolbar and scroll pane that layoutWidgets
    // adds.
    this.initialize();
    this.layoutWidgets();
  }

  public WATextPane getTextPane()
  {
    return m_pnlText;
  }

  public JLabel getTextLabel()
  {
    return m_lblText;
  }

  /**
   * Serialises the whole document, from offset 0 to its length, through the editor kit that
   * initialize sets to an HTMLEditorKit, so the result is HTML markup. On a write failure the
   * stack trace is printed and whatever was written so far is returned, possibly an empty string.
   */
  public String getContents()
  {
    StringWriter sw = new StringWriter();
    StyledDocument sd = m_pnlText.getStyledDocument();
    try
    {
      m_pnlText.getEditorKit().write(sw, sd, 0, sd.getLength());
    }
    catch (BadLocationException ex)
    {
      ex.printStackTrace();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    return sw.toString();
  }

  /**
   * Installs a fresh HTMLDocument on every call, so the old text does not carry over; null or
   * empty text leaves the new document empty. The text is parsed as HTML at offset 0 and the caret
   * is set to offset 1. The listeners are added only after the read, so loading fires no undo or
   * document events to them.
   */
  public void setContents(String sText)
  {
    m_mdlDocument = new HTMLDocument();
    m_pnlText.setStyledDocument(m_mdlDocument);
    if (sText != null && sText.length() != 0)
    {
      try
      {
        StringReader sr = new StringReader(sText);
        m_pnlText.getEditorKit().read(sr, m_mdlDocument, 0);
        m_pnlText.setCaretPosition(1);
      }
      catch (BadLocationException ex)
      {
        ex.printStackTrace();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
    // Add the listeners
    if (m_lsnrUndoableEdit != null)
      m_mdlDocument.addUndoableEditListener(m_lsnrUndoableEdit);
    if (m_lsnrDocument != null)
      m_mdlDocument.addDocumentListener(m_lsnrDocument);
  }

  /**
   * Copy is left alone because it does not depend on editability; cut still also needs a
   * selection.
   */
  public void setEditable(boolean bEditable)
  {
    m_bEditable = bEditable;
    m_pnlText.setEditable(bEditable);
    m_actCut.setEnabled(bEditable && this.isEnabled() && (m_pnlText.getSelectedText() != null));
    m_actPaste.setEnabled(bEditable && this.isEnabled());
  }

  public boolean isEditable()
  {
    return m_bEditable;
  }

  /**
   * Recomputes all three commands: cut needs enabled, editable and a selection; copy needs enabled
   * and a selection; paste needs enabled and editable. While the pane lacks focus, cActiveAction
   * only remembers these values.
   */
  public void setEnabled(boolean bEnabled)
  {
    super.setEnabled(bEnabled);
    m_pnlText.setEnabled(bEnabled);
    m_actCut.setEnabled(bEnabled && this.isEditable() && (m_pnlText.getSelectedText() != null));
    m_actCopy.setEnabled(bEnabled && (m_pnlText.getSelectedText() != null));
    m_actPaste.setEnabled(bEnabled && this.isEditable());
  }

  /**
   * Passes disposal on to the three action wrappers.
   */
  public void dispose()
  {
    m_actCut.dispose();
    m_actCopy.dispose();
    m_actPaste.dispose();
  }

  /**
   * Records the listener for future documents and adds it to the current one; a listener set
   * earlier stays on the current document.
   */
  public void setUndoableEditListener(UndoableEditListener l)
  {
    m_lsnrUndoableEdit = l;
    if (m_mdlDocument != null)
      m_mdlDocument.addUndoableEditListener(l);
  }

  public void setDocumentListener(DocumentListener l)
  {
    m_lsnrDocument = l;
    if (m_mdlDocument != null)
      m_mdlDocument.addDocumentListener(l);
  }

  /**
   * The editor kit is set before the document, and the HTMLDocument is then installed again,
   * because setting an editor kit on a JEditorPane replaces its document.
   */
  protected void initialize()
  {
    m_pnlText = new WATextPane();
    m_pnlText.setAutoSelect(false);
    m_pnlText.setSelectionColor(SystemColor.textHighlight);
    m_pnlText.setSelectedTextColor(SystemColor.textHighlightText);
    m_pnlText.setFont(new Font("dialog", Font.PLAIN, 12));

    m_mdlDocument = new HTMLDocument();
    m_pnlText.setEditorKit(new HTMLEditorKit());
    m_pnlText.setStyledDocument(m_mdlDocument);

    // Keeps copy and cut enablement in step with the selection as the caret moves.
    m_pnlText.getCaret().addChangeListener(new cCaretMovedListener());
    if (m_bShowButtons)
      m_pnlText.addMouseListener(new cPopupMenuListener());
    m_pnlText.addFocusListener(new cFocusListener());

    m_lblText = new JLabel(bundle.getString("WANotesPreviewPane.Label.txt"));
    // Only the first character of the mnemonic resource is used; an empty resource would throw
    // here.
    m_lblText.setDisplayedMnemonic(bundle.getString("WANotesPreviewPane.Label.mnem").charAt(0));
    // Links the label to the pane so that the mnemonic moves focus into the text.
    m_lblText.setLabelFor(m_pnlText);

    m_scrText = new JScrollPane(m_pnlText);

    this.createActions();
  }

  /**
   * Lays out a two-row grid. The label sits on the left with the toolbar, when shown, on the
   * right. The scroll pane spans both columns below and takes all spare height. The label's
   * weightx of 1.0 pushes the toolbar to the right edge.
   */
  protected void layoutWidgets()
  {
    this.setLayout(new GridBagLayout());

    this.add(m_lblText,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    if (m_bShowButtons)
      this.add(m_barTools,
          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(m_scrText, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Builds the popup and a borderless rollover toolbar, then one command each for cut, copy and
   * paste, which fixes the order of both the menu items and the buttons. The menu ends with a
   * separator, and the toolbar ends with a narrow vertical separator drawn by cSeparatorUI.
   */
  protected void createActions()
  {
    m_menuPopup = new JPopupMenu();
    m_barTools = new JToolBar();
    m_barTools.setBorder(BorderFactory.createEmptyBorder());
    m_barTools.setRollover(true);

    m_actCut = createAction("cut-to-clipboard", "cut", KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK), "Common:Cut");
    m_actCopy = createAction("copy-to-clipboard", "copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK), "Common:Copy");
    m_actPaste = createAction("paste-from-clipboard", "paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK), "Common:Paste");
    m_menuPopup.addSeparator();

    JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
    sep.setUI(new cSeparatorUI());
    m_barTools.add(sep);
  }

  /**
   * Wraps the pane's named action and exposes the wrapper three ways: as a popup item with
   * localized text, mnemonic and accelerator, as an icon-only toolbar button, and as a key
   * binding. Returns null without adding anything when the action map lacks sAction. Resource keys
   * are built from sResource; for example, "cut" reads WANotesPreviewPane.cut.txt, .mnem and
   * .tooltip.txt.
   */
  protected cActiveAction createAction(String sAction, String sResource, KeyStroke key, String sFactoryIcon)
  {
    Action action = m_pnlText.getActionMap().get(sAction);
    if (action == null)
      return null;
    cActiveAction actActive = new cActiveAction(action);

    JMenuItem item = new JMenuItem(actActive);
    item.setText(bundle.getString("WANotesPreviewPane." + sResource + ".txt"));
    item.setMnemonic(bundle.getString("WANotesPreviewPane." + sResource + ".mnem").charAt(0));
    item.setAccelerator(key);
    m_menuPopup.add(item);

    JButton button = new JButton();
    button.setAction(actActive);
    button.setText(null);
    // A non-focusable button leaves focus, and with it the active state and the selection, in the
    // text pane when clicked.
    button.setFocusable(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setIcon(WsAbstractIconFactory.getInstance().getIconForAction(sFactoryIcon));
    // The tooltip ends with the shortcut, for example " (Ctrl+X)".
    button.setToolTipText(bundle.getString("WANotesPreviewPane." + sResource + ".tooltip.txt") + getAcceleratorText(key));

    m_barTools.add(button);
    // The same key stroke is bound in the pane's own input map, so keyboard shortcuts go through the
    // wrapper and respect its enabled state.
    m_pnlText.getActionMap().put("active-" + sAction, actActive);
    m_pnlText.getInputMap().put(key, "active-" + sAction);

    return actActive;
  }

  /**
   * Returns an empty string for a null key. Otherwise it returns a space and the key in
   * parentheses, adding the modifier text and "+" only when the modifiers are non-zero: Ctrl+V
   * gives " (Ctrl+V)" and a plain F1 gives " (F1)".
   */
  protected String getAcceleratorText(KeyStroke accelerator)
  {
    StringBuffer sAccelerator = new StringBuffer();
    if (accelerator != null)
    {
      sAccelerator.append(" (");
      int modifiers = accelerator.getModifiers();
      if (modifiers > 0)
      {
        sAccelerator.append(KeyEvent.getKeyModifiersText(modifiers));
        sAccelerator.append("+");
      }
      sAccelerator.append(KeyEvent.getKeyText(accelerator.getKeyCode()));
      sAccelerator.append(")");
    }
    return sAccelerator.toString();
  }

  /**
   * With a selection and the panel enabled, copy is enabled and cut follows editability. With no
   * selection, both are disabled whatever the state. A selection on a disabled panel leaves both
   * untouched.
   */
  protected class cCaretMovedListener implements ChangeListener
  {
    public void stateChanged(ChangeEvent e)
    {
      if (m_pnlText.getSelectedText() != null)
      {
        if (isEnabled())
        {
          m_actCopy.setEnabled(true);
          m_actCut.setEnabled(isEditable());
        }
      }
      else
      {
        m_actCopy.setEnabled(false);
        m_actCut.setEnabled(false);
      }
    }

    protected boolean isAttribute(AttributeSet setAttrs, Object oAttribute)
    {
      Boolean bAttribute = (Boolean) setAttrs.getAttribute(oAttribute);
      return (bAttribute != null && bAttribute.booleanValue());
    }
  }

  protected class cPopupMenuListener extends MouseAdapter
  {
    public void mousePressed(MouseEvent e)
    {
      // The trigger is checked on both press and release because platforms differ in which of the
      // two events opens the popup.
      if (e.isPopupTrigger() && m_pnlText.isEnabled())
        m_menuPopup.show(m_pnlText, e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e)
    {
      if (e.isPopupTrigger() && m_pnlText.isEnabled())
      {
        // With nothing selected, move the caret to the clicked position
        if (m_pnlText.getSelectedText() == null)
        {
          // Maps the click point to a document offset, so a paste from the menu lands where the
          // user clicked.
          int newDot = m_pnlText.getUI().viewToModel(m_pnlText, e.getPoint());
          m_pnlText.getCaret().setDot(newDot);
        }
        m_menuPopup.show(m_pnlText, e.getX(), e.getY());
      }
    }
  }

  /**
   * Shows the wrappers' enabled state only while the text pane has focus, because the toolbar
   * buttons and shortcuts act on this pane alone. Showing the popup can take focus away, and
   * deactivating at that moment would grey out the very items being chosen.
   */
  protected class cFocusListener implements FocusListener
  {
    public void focusGained(FocusEvent e)
    {
      m_actCut.setActive(true);
      m_actCopy.setActive(true);
      m_actPaste.setActive(true);
    }
    public void focusLost(FocusEvent e)
    {
      // Keep the actions active while the popup menu is showing
      if (!m_menuPopup.isShowing())
      {
        m_actCut.setActive(false);
        m_actCopy.setActive(false);
        m_actPaste.setActive(false);
      }
    }
  }

  
  // ===== WANotesPreviewPane.cActiveAction
  
  protected static class cActiveAction extends AbstractAction
  {

    /**
     * The action that actionPerformed forwards to; it is never consulted for enablement.
     */
    protected Action m_action;
    /**
     * Starts false, so a new wrapper is inactive and disabled until focus arrives.
     */
    protected boolean m_bActive;
    /**
     * Holds the enabled state requested while inactive and applies it on activation. For example,
     * setEnabled(true) while inactive stores true here but leaves the action disabled;
     * setActive(true) then enables it.
     */
    protected boolean m_bReallyEnabled;

    public cActiveAction(Action action)
    {
      super();
      m_action = action;
      super.setEnabled(false);
    }

    /**
     * Does nothing when the state is unchanged. Going inactive first saves the current enabled
     * state, so the next activation restores it.
     */
    public void setActive(boolean bActive)
    {
      if (m_bActive != bActive)
      {
        if ((m_bActive = bActive))
        {
          super.setEnabled(m_bReallyEnabled);
        }
        else
        {
          m_bReallyEnabled = isEnabled();
          super.setEnabled(false);
        }
      }
    }

    public boolean isActive()
    {
      return m_bActive;
    }

    /**
     * While active the change shows at once; while inactive it is only stored.
     */
    public void setEnabled(boolean bEnabled)
    {
      if (m_bActive)
        super.setEnabled(bEnabled);
      else
        m_bReallyEnabled = bEnabled;
    }

    public void actionPerformed(ActionEvent e)
    {
      m_action.actionPerformed(e);
    }

    public void dispose()
    {
    }

  }

  // ===== WANotesPreviewPane.cCheckedAction
  
  protected static class cCheckedAction extends cActiveAction
  {

    protected JCheckBoxMenuItem m_mi;
    protected AbstractButton m_btn;
    protected String m_sName;

    public cCheckedAction(Action action, JCheckBoxMenuItem mi, JToggleButton btn)
    {
      super(action);
      m_mi = mi;
      m_btn = btn;
    }

    public cCheckedAction(Action action, JCheckBoxMenuItem mi, cCheckedFlatButton btn)
    {
      super(action);
      m_mi = mi;
      m_btn = btn;
    }

    /**
     * The control that fired has already toggled itself, so only the other one is flipped, keeping
     * the menu item and button in step before the wrapped action runs.
     */
    public void actionPerformed(ActionEvent e)
    {
      Object src = e.getSource();
      if (src != m_mi)
        m_mi.setSelected(!m_mi.isSelected());
      if (src != m_btn)
        m_btn.setSelected(!m_btn.isSelected());
      super.actionPerformed(e);
    }

    /**
     * Sets both controls directly without running the wrapped action.
     */
    public void setSelected(boolean bSelected)
    {
      m_btn.setSelected(bSelected);
      m_mi.setSelected(bSelected);
    }

    /**
     * Drops the references to both controls.
     */
    public void dispose()
    {
      super.dispose();
      m_mi = null;
      m_btn = null;
    }

  }

  // ===== WANotesPreviewPane.cCheckedFlatButton
  
  protected class cCheckedFlatButton extends WsFlatButton
  {
    /**
     * Toggles the selection on press when enabled; the empty release handler adds no second
     * change, so one click flips the state once.
     */
    public void mousePressed(MouseEvent e)
    {
      if (isEnabled())
        super.setSelected(!super.isSelected());
    }
    public void mouseReleased(MouseEvent e)
    {
    }
  }

  // ===== WANotesPreviewPane.cSeparatorUI
  
  public static class cSeparatorUI extends BasicSeparatorUI
  {
    /**
     * Fixed at 4 by 16 pixels; the minimum and maximum return the same size so the toolbar cannot
     * stretch it.
     */
    public Dimension getPreferredSize(JComponent c)
    {
      return new Dimension(4, 16);
    }

    public Dimension getMinimumSize(JComponent c)
    {
      return getPreferredSize(c);
    }

    public Dimension getMaximumSize(JComponent c)
    {
      return getPreferredSize(c);
    }

    /**
     * Draws a two-pixel etched line: one column in the foreground colour at the centre, then the
     * next column in the background colour. For a width of 4 these are x = 2 and x = 3.
     */
    public void paint(Graphics g, JComponent c)
    {
      Dimension dimComponent = c.getSize();
      int x = dimComponent.width / 2;
      g.setColor(c.getForeground());
      g.drawLine(x, 0, x, dimComponent.height);
      g.setColor(c.getBackground());
      g.drawLine(++x, 0, x, dimComponent.height);
    }
  }

}
