// Stand-in for the host framework: message dialogs over JOptionPane, and the base message dialog.
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MessageUtil
{
   /** The title of the host's message boxes: the application's name. */
   public static String title()
   {
      Workspace ws = Workspace.getWorkspace();
      return ws != null ? ws.getApplicationName() : "";
   }

   private static Component owner()
   {
      return Workspace.getWorkspace();
   }

   private static int optionFor(int eMessageType)
   {
      return eMessageType == JOptionPane.QUESTION_MESSAGE ? JOptionPane.YES_NO_OPTION : JOptionPane.DEFAULT_OPTION;
   }

   public static int displayMessage(Object message)
   {
      return displayMessage(message, JOptionPane.INFORMATION_MESSAGE);
   }

   public static int displayMessage(Object message, int eMessageType)
   {
      return displayMessage(message, title(), eMessageType, optionFor(eMessageType));
   }

   /** Shows a message under the given title. */
   public static int displayMessage(Object message, String sTitle)
   {
      return displayMessage(message, sTitle, JOptionPane.INFORMATION_MESSAGE);
   }

   public static int displayMessage(Object message, String sTitle, int eMessageType)
   {
      return displayMessage(message, sTitle, eMessageType, optionFor(eMessageType));
   }

   public static int displayMessage(Object message, int eMessageType, int eOptionType)
   {
      return displayMessage(message, title(), eMessageType, eOptionType);
   }

   public static int displayMessage(Object message, String sTitle, int eMessageType, int eOptionType)
   {
      return displayMessage(owner(), message, sTitle, eMessageType, eOptionType);
   }

   public static int displayMessage(Component parent, Object message, String sTitle, int eMessageType, int eOptionType)
   {
      if (!javax.swing.SwingUtilities.isEventDispatchThread())
      {
         // a message of a background run shows on the event thread, above the run's progress dialog
         final int[] aChoice = { JOptionPane.CLOSED_OPTION };
         try
         {
            javax.swing.SwingUtilities.invokeAndWait(() -> aChoice[0] = displayMessage(parent, message, sTitle, eMessageType, eOptionType));
         }
         catch (InterruptedException e)
         {
            Thread.currentThread().interrupt();
         }
         catch (java.lang.reflect.InvocationTargetException e)
         {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
         }
         return aChoice[0];
      }
      Workspace.getDefaultLogger().info(String.valueOf(message));
      if (eOptionType == JOptionPane.DEFAULT_OPTION)
      {
         JOptionPane.showMessageDialog(parent, message, sTitle, eMessageType);
         return JOptionPane.OK_OPTION;
      }
      return JOptionPane.showConfirmDialog(parent, message, sTitle, eOptionType, eMessageType);
   }

   /** Shows a metadata error with the context it happened in. */
   public static int displayMetadataExceptionMessage(Throwable ex, String sContext)
   {
      Workspace.getDefaultLogger().error(sContext, ex);
      String sMessage = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString();
      return displayDetailsMessage(sMessage, JOptionPane.ERROR_MESSAGE, sContext);
   }

   public static int displayServiceExceptionMessage(Throwable ex)
   {
      Workspace.getDefaultLogger().error("", ex);
      return displayMessage(ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : ex.toString(), JOptionPane.ERROR_MESSAGE);
   }

   private static JScrollPane listPane(Object list)
   {
      Object[] aItems = list instanceof Collection ? ((Collection) list).toArray()
            : list instanceof Object[] ? (Object[]) list : new Object[] {list};
      JScrollPane scroll = new JScrollPane(new JList(aItems));
      scroll.setPreferredSize(new java.awt.Dimension(350, 150));
      return scroll;
   }

   public static int displayListMessage(String sMessage, Object list)
   {
      return displayListMessage(sMessage, list, JOptionPane.INFORMATION_MESSAGE);
   }

   public static int displayListMessage(String sMessage, Object list, int eMessageType)
   {
      return displayListMessage(sMessage, list, title(), optionFor(eMessageType), eMessageType);
   }

   public static int displayListMessage(String sMessage, Object list, String sTitle, int eMessageType)
   {
      return displayListMessage(sMessage, list, sTitle, optionFor(eMessageType), eMessageType);
   }

   public static int displayListMessage(String sMessage, Object list, String sTitle, int eOptionType, int eMessageType)
   {
      return displayMessage(new Object[] {sMessage, listPane(list)}, sTitle, eMessageType, eOptionType);
   }

   private static JScrollPane detailsPane(Object details)
   {
      if (details instanceof Component)
         return details instanceof JScrollPane ? (JScrollPane) details : new JScrollPane((Component) details);
      JTextArea txt = new JTextArea(String.valueOf(details), 8, 50);
      txt.setEditable(false);
      return new JScrollPane(txt);
   }

   public static int displayDetailsMessage(String sMessage, Object details)
   {
      return displayDetailsMessage(sMessage, JOptionPane.ERROR_MESSAGE, details);
   }

   public static int displayDetailsMessage(String sMessage, int eMessageType, Object details)
   {
      return displayDetailsMessage(sMessage, title(), eMessageType, optionFor(eMessageType), details);
   }

   public static int displayDetailsMessage(String sMessage, int eOptionType, int eMessageType, String sDetails)
   {
      return displayDetailsMessage(sMessage, title(), eMessageType, eOptionType, sDetails);
   }

   public static int displayDetailsMessage(String sMessage, String sTitle, int eMessageType, Object details)
   {
      return displayDetailsMessage(sMessage, sTitle, eMessageType, optionFor(eMessageType), details);
   }

   public static int displayDetailsMessage(String sMessage, String sTitle, int eMessageType, int eOptionType, Object details)
   {
      return displayMessage(new Object[] {sMessage, detailsPane(details)}, sTitle, eMessageType, eOptionType);
   }

   /** A modal message dialog with an icon, the message and the buttons of an option type. */
   public static class cMessageDialog extends JDialog
   {
      protected JLabel m_lblIcon;
      protected JTextArea m_txtMessage;
      protected JPanel m_pnlButtons;
      protected int m_eReturn = JOptionPane.CLOSED_OPTION;

      public cMessageDialog(Frame owner, String sMessage, String sTitle, int eMessageType, int eOptionType)
      {
         super(owner, sTitle, true);
         m_lblIcon = new JLabel(iconFor(eMessageType));
         m_txtMessage = new JTextArea(sMessage);
         m_txtMessage.setEditable(false);
         m_txtMessage.setLineWrap(true);
         m_txtMessage.setWrapStyleWord(true);
         m_txtMessage.setOpaque(false);
         m_pnlButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
         String[] aButtons = eOptionType == JOptionPane.YES_NO_OPTION ? new String[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText")}
               : eOptionType == JOptionPane.YES_NO_CANCEL_OPTION ? new String[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText"), UIManager.getString("OptionPane.cancelButtonText")}
               : eOptionType == JOptionPane.OK_CANCEL_OPTION ? new String[] {UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText")}
               : new String[] {UIManager.getString("OptionPane.okButtonText")};
         for (int i = 0; i < aButtons.length; i++)
         {
            final int eReturn = eOptionType == JOptionPane.OK_CANCEL_OPTION && i == 1 ? JOptionPane.CANCEL_OPTION : i;
            JButton btn = new JButton(aButtons[i]);
            btn.addActionListener(e -> {
               m_eReturn = eReturn;
               dispose();
            });
            m_pnlButtons.add(btn);
            if (i == 0)
               getRootPane().setDefaultButton(btn);
         }
         setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
         layoutComponents();
      }

      private static Icon iconFor(int eMessageType)
      {
         switch (eMessageType)
         {
            case JOptionPane.ERROR_MESSAGE: return UIManager.getIcon("OptionPane.errorIcon");
            case JOptionPane.WARNING_MESSAGE: return UIManager.getIcon("OptionPane.warningIcon");
            case JOptionPane.QUESTION_MESSAGE: return UIManager.getIcon("OptionPane.questionIcon");
            default: return UIManager.getIcon("OptionPane.informationIcon");
         }
      }

      /** Lays out the icon, the message and the buttons; subclasses add their own fields. */
      protected void layoutComponents()
      {
         getContentPane().setLayout(new BorderLayout());
         getContentPane().add(m_lblIcon, BorderLayout.WEST);
         getContentPane().add(m_txtMessage, BorderLayout.CENTER);
         getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
         pack();
      }

      public int getReturn()
      {
         return m_eReturn;
      }
   }
}
