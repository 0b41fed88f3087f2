// Stand-in for the host framework: makes buttons, menu items, check boxes, labels, borders and tool bars from actions and resource texts.
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;

/**
 * Each factory method runs its button through bind, so a hidable WsAbstractAction keeps its
 * component visible only while the action is enabled. The resource-based check boxes, radio
 * buttons and labels read the text from <key>.txt, and the tool tip and mnemonic from <key>.tip
 * and <key>.mnem only when those keys are present. Headless, getVirtualScreenExtent returns a
 * fixed 1024 by 768 rectangle.
 */
public class WsUIUtilities
{
   /** Shows a flat button's border while it has the focus. */
   public static final FocusListener BUTTON_FOCUS_LISTENER = new FocusAdapter()
   {
      public void focusGained(FocusEvent e)
      {
         if (e.getComponent() instanceof AbstractButton)
            ((AbstractButton) e.getComponent()).setBorderPainted(true);
      }

      public void focusLost(FocusEvent e)
      {
         if (e.getComponent() instanceof AbstractButton)
            ((AbstractButton) e.getComponent()).setBorderPainted(false);
      }
   };

   /** A hidable action's component shows only while the action is enabled. */
   private static <T extends AbstractButton> T bind(T btn, Action act)
   {
      if (act instanceof WsAbstractAction && ((WsAbstractAction) act).isHidable())
      {
         btn.setVisible(act.isEnabled());
         act.addPropertyChangeListener(e -> {
            if ("enabled".equals(e.getPropertyName()))
               btn.setVisible(act.isEnabled());
         });
      }
      return btn;
   }

   public static JMenuItem createMenuItem(Action act)
   {
      return bind(new JMenuItem(act), act);
   }

   public static JCheckBoxMenuItem createCheckBoxMenuItem(Action act)
   {
      return bind(new JCheckBoxMenuItem(act), act);
   }

   public static JRadioButtonMenuItem createRadioButtonMenuItem(Action act)
   {
      return bind(new JRadioButtonMenuItem(act), act);
   }

   /** A menu whose items a drop menu action holds, or an empty menu named by the action. */
   public static JMenu createMenu(Action act)
   {
      JMenu mnu = bind(new JMenu(act), act);
      if (act instanceof WsDropMenuAction && ((WsDropMenuAction) act).getDropMenu() != null)
      {
         Component[] a = ((WsDropMenuAction) act).getDropMenu().getComponents();
         for (int i = 0; i < a.length; i++)
            mnu.add(a[i]);
      }
      return mnu;
   }

   public static JButton createTextButton(Action act)
   {
      return bind(new JButton(act), act);
   }

   public static JButton createToolButton(Action act)
   {
      JButton btn = bind(new JButton(act), act);
      if (btn.getIcon() != null)
         btn.setHideActionText(true);
      btn.setFocusable(false);
      return btn;
   }

   public static JButton createFlatToolButton(Action act)
   {
      JButton btn = createToolButton(act);
      btn.setBorderPainted(false);
      btn.setContentAreaFilled(false);
      btn.setRolloverEnabled(true);
      return btn;
   }

   public static JButton createFlatTextButton(Action act)
   {
      JButton btn = bind(new JButton(act), act);
      btn.setBorderPainted(false);
      btn.setContentAreaFilled(false);
      btn.addFocusListener(BUTTON_FOCUS_LISTENER);
      return btn;
   }

   public static JButton createFlatTextIconButton(Action act)
   {
      return createFlatTextButton(act);
   }

   /** A flat tool button that stays pressed or released on each click, as a toggle button does; its action's selected state follows it. */
   public static JButton createFlatToggleToolButton(final Action act)
   {
      final JButton btn = bind(new JButton(act), act);
      btn.setModel(new JToggleButton.ToggleButtonModel());
      btn.setEnabled(act.isEnabled());
      btn.setSelected(Boolean.TRUE.equals(act.getValue(Action.SELECTED_KEY)));
      btn.addItemListener(e -> act.putValue(Action.SELECTED_KEY, Boolean.valueOf(btn.isSelected())));
      if (btn.getIcon() != null)
         btn.setHideActionText(true);
      btn.setBorderPainted(false);
      btn.setFocusable(false);
      return btn;
   }

   public static JToggleButton createFlatToggleTextIconButton(Action act)
   {
      JToggleButton btn = bind(new JToggleButton(act), act);
      btn.setBorderPainted(false);
      return btn;
   }

   public static JButton createDropMenuButton()
   {
      return new JButton("\u25BE");
   }

   /** A button that shows the action's drop menu below itself. */
   public static JButton createDropMenuButton(Action act)
   {
      final JButton btn = createToolButton(act);
      btn.setText(btn.getText() != null && btn.getIcon() == null ? btn.getText() + " \u25BE" : btn.getText());
      return btn;
   }

   public static JButton createBrowseButton()
   {
      JButton btn = new JButton("...");
      btn.setMargin(new Insets(0, 4, 0, 4));
      return btn;
   }

   public static JCheckBox createCheckBox(Action act)
   {
      return bind(new JCheckBox(act), act);
   }

   /** A check box with the text <key>.txt, the tool tip <key>.tip and the mnemonic <key>.mnem. */
   public static JCheckBox createCheckBox(WAdminResource bundle, String sKey)
   {
      JCheckBox ckb = new JCheckBox();
      setTexts(ckb, bundle, sKey);
      return ckb;
   }

   public static JCheckBox createCheckBox(WAdminResource bundle, String sKey, int iMnemonicIndex)
   {
      JCheckBox ckb = createCheckBox(bundle, sKey);
      if (iMnemonicIndex >= 0 && iMnemonicIndex < ckb.getText().length())
         ckb.setDisplayedMnemonicIndex(iMnemonicIndex);
      return ckb;
   }

   public static JRadioButton createRadioButton(Action act)
   {
      return bind(new JRadioButton(act), act);
   }

   public static JRadioButton createRadioButton(WAdminResource bundle, String sKey)
   {
      JRadioButton rbn = new JRadioButton();
      setTexts(rbn, bundle, sKey);
      return rbn;
   }

   public static JRadioButton createRadioButton(WAdminResource bundle, String sKey, int iMnemonicIndex)
   {
      JRadioButton rbn = createRadioButton(bundle, sKey);
      if (iMnemonicIndex >= 0 && iMnemonicIndex < rbn.getText().length())
         rbn.setDisplayedMnemonicIndex(iMnemonicIndex);
      return rbn;
   }

   private static void setTexts(AbstractButton btn, WAdminResource bundle, String sKey)
   {
      btn.setText(bundle.getString(sKey + ".txt"));
      String sTip = bundle.getRawString(sKey + ".tip");
      if (sTip != null)
         btn.setToolTipText(sTip);
      String sMnem = bundle.getRawString(sKey + ".mnem");
      if (sMnem != null && sMnem.length() > 0)
         btn.setMnemonic(sMnem.charAt(0));
   }

   /** A label for the component: focus moves to the component on the label's mnemonic. */
   public static JLabel createLabelForComponent(Component cmp, String sText)
   {
      JLabel lbl = new JLabel(sText);
      lbl.setLabelFor(cmp);
      return lbl;
   }

   public static JLabel createLabelForComponent(Component cmp, WAdminResource bundle, String sKey)
   {
      JLabel lbl = createLabelForComponent(cmp, bundle.getString(sKey + ".txt"));
      String sMnem = bundle.getRawString(sKey + ".mnem");
      if (sMnem != null && sMnem.length() > 0)
         lbl.setDisplayedMnemonic(sMnem.charAt(0));
      return lbl;
   }

   /** As createLabelForComponent, and the component gets the tool tip <key>.tip. */
   public static JLabel createLabelAndToolTipForComponent(Component cmp, WAdminResource bundle, String sKey)
   {
      JLabel lbl = createLabelForComponent(cmp, bundle, sKey);
      String sTip = bundle.getRawString(sKey + ".tip");
      if (sTip != null && cmp instanceof JComponent)
         ((JComponent) cmp).setToolTipText(sTip);
      return lbl;
   }

   public static TitledBorder createTitledBorder(String sTitle)
   {
      return BorderFactory.createTitledBorder(sTitle);
   }

   public static JToolBar createToolBar()
   {
      JToolBar bar = new JToolBar();
      bar.setFloatable(false);
      bar.setRollover(true);
      return bar;
   }

   public static void updateMenuItemText(JMenuItem item, String sText)
   {
      item.setText(sText);
   }

   /** Puts a blank icon on the items without one, so that all texts line up. */
   public static void addSpaceIconToPopupMenu(JPopupMenu mnu)
   {
      for (int i = 0; i < mnu.getComponentCount(); i++)
         if (mnu.getComponent(i) instanceof JMenuItem && ((JMenuItem) mnu.getComponent(i)).getIcon() == null)
            ((JMenuItem) mnu.getComponent(i)).setIcon(WAdminResource.getBlankIcon());
   }

   public static void preparePopupMenuForCleanUp(final JPopupMenu mnu)
   {
      mnu.addPopupMenuListener(new javax.swing.event.PopupMenuListener()
      {
         public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e)
         {
         }

         public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e)
         {
            javax.swing.SwingUtilities.invokeLater(() -> mnu.removeAll());
         }

         public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e)
         {
         }
      });
   }

   /** Sizes the scroll pane to show its view whole, up to half the screen. */
   public static void adjustScrollPanePreferredSize(JScrollPane scr)
   {
      Dimension d = scr.getViewport().getView() != null ? scr.getViewport().getView().getPreferredSize() : scr.getPreferredSize();
      Rectangle r = getVirtualScreenExtent();
      scr.setPreferredSize(new Dimension(Math.min(d.width + 4, r.width / 2), Math.min(d.height + 4, r.height / 2)));
   }

   /** Makes the table's viewport as tall as the number of rows. */
   public static void adjustPreferredScrollableViewportSize(JTable tbl, int nRows)
   {
      Dimension d = tbl.getPreferredScrollableViewportSize();
      tbl.setPreferredScrollableViewportSize(new Dimension(d.width, nRows * tbl.getRowHeight()));
   }

   /** Scrolls the component under a drag when the mouse nears its visible edge. */
   public static void autoscrollForDragEvent(DropTargetDragEvent e)
   {
      Component cmp = e.getDropTargetContext().getComponent();
      if (!(cmp instanceof JComponent) || !(cmp.getParent() instanceof JViewport))
         return;
      Point p = e.getLocation();
      Rectangle rVisible = ((JComponent) cmp).getVisibleRect();
      Rectangle r = new Rectangle(p.x - 10, p.y - 10, 20, 20);
      if (!rVisible.contains(r))
         ((JComponent) cmp).scrollRectToVisible(r);
   }

   public static Rectangle getVirtualScreenExtent()
   {
      Rectangle r = new Rectangle();
      if (GraphicsEnvironment.isHeadless())
         return new Rectangle(0, 0, 1024, 768);
      GraphicsDevice[] a = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
      for (int i = 0; i < a.length; i++)
         r = r.union(a[i].getDefaultConfiguration().getBounds());
      return r;
   }

   public static boolean isXPThemeActive()
   {
      return Boolean.TRUE.equals(java.awt.Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"));
   }
}
