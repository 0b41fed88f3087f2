package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.Change;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

/**
 * Shows the full text of a Change object that is part of a change
 * history.  Uses the full text if it is available, otherwise
 * uses the description of the Change.
 */
public class ChangeTextDialog extends WAStandardDialog
{
   /** Get the resource bundle */
   private static WAdminResource bundle = WAdminResource.getBundle(ChangeTextDialog.class);

   /** Full text **/
   protected WATextArea m_fullText;

   /** Full text pane **/
   protected JScrollPane m_fullTextPane;

   /** History object **/
   protected Change m_oChange;

   /**
    * Creates a History dialog showing the fully expanded text of a Change object
    * that is part of a change history.
    * The stored text of the Change's first note is shown; if there is none,
    * the description is used.
    *
    * @param dlgOwner Dialog box that owns this History view's dialog box.
    * @param title Title for the frames.  Empty titles are allowed.
    * @param oChange Change whose text is to be shown.
    */
   public ChangeTextDialog(Dialog dlgOwner, String title, Change oChange)
   {
      // The dialog is modal, so the caller blocks until it is closed.
      super(dlgOwner, title, true);

      m_oChange = oChange;

      _initialize();

      // Only OK is offered, since the dialog shows text and changes nothing.
      setCancelButtonVisible(false);
      setHelpButtonVisible(false);

      // Set the help topic and product.
      setHelpProduct("wdb");
      // Uses the same help product as the history panel, under its own topic.
      setHelpTopic("cm_checkin_win");
   }

   /**
    * Creates a History dialog showing the fully expanded text of a Change object
    * that is part of a change history.
    * The stored text of the Change's first note is shown; if there is none,
    * the description is used.
    *
    * @param frmOwner Frame that owns this History view's dialog box.
    * @param title Title for the frames.  Empty titles are allowed.
    * @param oChange Change whose text is to be shown.
    */
   public ChangeTextDialog(Frame frmOwner, String title, Change oChange)
   {
      super(frmOwner, title, true);

      // Must be set before _initialize, although the text itself is loaded later in
      // moveDataToView.
      m_oChange = oChange;;

      _initialize();

      setCancelButtonVisible(false);
      setHelpButtonVisible(false);

      // Set the help topic and product.
      setHelpProduct("wdb");
      setHelpTopic("cm_checkin_win");
   }

   /**
    * Moves the data into the view when data is not being saved.
    *
    * @param bSaveToModel If true, indicates that data is being saved; nothing is done then.
    * @return always true.
    * @see WAStandardDialog#doDataExchange(boolean)
    */
   public boolean doDataExchange(boolean bSaveToModel)
   {
      // Text is loaded only when moving data to the view. Saving does nothing because the dialog
      // is read-only.
      if (!bSaveToModel)
         moveDataToView();
      return true;
   }

   /**
    * Display the history.
    * Shows the stored text of the Change's first note, or its description.
    */
   public void moveDataToView()
   {
      String template = "<Templates><Notes/></Templates>";
      Vector complex = new Vector();
      complex.add("Notes");

      try
      {
         //Get Notes association
         Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(m_oChange, null, complex, template, 12, true);
         AssociationList notesList = ((Root) m_oChange).getNotes(false);
         // Only the first note is used; any further notes are ignored.
         if (!notesList.isEmpty())
         {
            TextStore ts = (TextStore) notesList.elementAt(0);
            String sStoredText = ts.getStoredText();
            // Empty stored text falls back to the Change description, then to the bundle's
            // no-description text.
            if (sStoredText.length() > 0)
            {
               m_fullText.setText(sStoredText);
            }
            // Stored text is missing, try description.
            else if (m_oChange.getDesc().length() > 0)
            {
               m_fullText.setText(m_oChange.getDesc());
            }
            // If neither exist, create NoDescription text.
            else
            {
               m_fullText.setText(bundle.getString("ChangeTextDialog.NoDescription.txt"));
            }
         }

         // Notes association is missing, try description.
         else if (m_oChange.getDesc().length() > 0)
         {
            m_fullText.setText(m_oChange.getDesc());
         }
         // If neither exist, create NoDescription text.
         else
         {
            m_fullText.setText(bundle.getString("ChangeTextDialog.NoDescription.txt"));
         }

         // Turn off select to prevent text selected
         m_fullText.setAutoSelect(false);
      }
      catch (MdException mde)
      {
         // A metadata failure is only printed, and the text area stays empty.
         mde.printStackTrace();
      }
      catch (java.rmi.RemoteException re)
      {
         com.ralnoro.workspace.Workspace.handleRemoteException(re);
      }
   }

   /**
    * Function support, to be overridden by subclasses to perform data validation.
    * User prompt messages describing the problem should be displayed to the user.
    * The component with the problem should be selected and given focus.
    *
    * @return true if data is valid, false otherwise.
    */
   public boolean validateData()
   {
      return true;
   }

   /**
    * Initializes the components in the view box when it is constructed.
    */
   protected void _initialize()
   {
      // This dialog is resizable
      setResizable(true);

      // Create main panel
      WAPanel pnlCheckIn = new WAPanel();
      pnlCheckIn.setLayout(new GridBagLayout());

      // Create TextArea
      m_fullText = new WATextArea();
      // The meaning of behavior value 2 comes from WATextArea.
      m_fullText.setBehavior(2);
      m_fullText.setAutosize(true);

      // Put the TextArea inside the ScrollPane
      m_fullTextPane = new JScrollPane(m_fullText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      m_fullTextPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      // 500 x 400 is only the starting size; the dialog is resizable and the pane fills it.
      m_fullTextPane.setPreferredSize(new Dimension(500, 400));

      // Add TextArea to the main panel.
      pnlCheckIn.add(m_fullTextPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

      setMainPanel(pnlCheckIn);
   }

   /**
    * Get the default component to get focus when this view is first
    * displayed.
    */
   public Component getDefaultFocusComponent()
   {
      // OK gets focus first, so Enter closes the dialog.
      return m_btnOk;
   }
}
