/*
 * Lets the user edit the lineage export addresses kept in the application defaults file, which the
 * tab both reads and writes. The constructor reads the show-upload flag once and lays out two
 * label and field rows, hiding the second row unless the flag is set. moveDataToView copies both
 * stored addresses into the fields, and moveDataToStore writes the trimmed text back. The upload
 * address is written only while its row is shown.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The Impact Analysis tab of the options dialog: the web addresses that lineage is exported to.
 * The separate upload address is shown only when the defaults ask for it
 * (ShowSecondLineageURLField). The first is a base address, the upload address a full one.
 */
public class ImpactAnalysisOptionsPropertyTab extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(ImpactAnalysisOptionsPropertyTab.class);

   private static final String URL_KEY = "Workspace.ImpactAnalysisURL"; //$NON-NLS-1$
   private static final String UPLOAD_URL_KEY = "Workspace.ImpactAnalysisUploadURL"; //$NON-NLS-1$
   private static final String SHOW_UPLOAD_URL_KEY = "ShowSecondLineageURLField"; //$NON-NLS-1$

   protected JTextField m_txtURL = new JTextField(40);
   protected JTextField m_txtUploadURL = new JTextField(40);
   protected boolean m_bShowUploadURL;

   public ImpactAnalysisOptionsPropertyTab()
   {
      setName(bundle.getString("ImpactAnalysisOptionsTab.Title.txt")); //$NON-NLS-1$
      // The flag is read only here, so a change to the default takes effect only in a tab built
      // afterwards.
      m_bShowUploadURL = Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(SHOW_UPLOAD_URL_KEY, false);

      setLayout(new GridBagLayout());
      Insets insets = new Insets(4, 4, 4, 4);
      add(new JLabel(bundle.getString("ImpactAnalysisOptionsPropertyTab.URL.txt")), //$NON-NLS-1$
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_txtURL, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      JLabel lblUpload = new JLabel(bundle.getString("ImpactAnalysisOptionsPropertyTab.UploadURL.txt")); //$NON-NLS-1$
      // Weighty 1 and the northwest anchor on the second row give it the tab's spare height, so
      // the first row keeps its natural place at the top.
      add(lblUpload, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_txtUploadURL, new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
      lblUpload.setVisible(m_bShowUploadURL);
      m_txtUploadURL.setVisible(m_bShowUploadURL);

      listenForDataChangesTo(m_txtURL);
      listenForDataChangesTo(m_txtUploadURL);
   }

   public String getTitle()
   {
      return getName();
   }

   public void moveDataToView()
   {
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      // A missing key shows as an empty field rather than failing.
      m_txtURL.setText(defaults.getPropertyString(URL_KEY, "")); //$NON-NLS-1$
      m_txtUploadURL.setText(defaults.getPropertyString(UPLOAD_URL_KEY, "")); //$NON-NLS-1$
   }

   public void moveDataToStore()
   {
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      // Surrounding blanks are dropped before storing, so " abc " is stored as "abc". An empty
      // field stores an empty string.
      defaults.setPropertyString(URL_KEY, m_txtURL.getText().trim());
      // With the row hidden, the stored upload address is left unchanged, even though
      // moveDataToView still loaded it into the hidden field.
      if (m_bShowUploadURL)
         defaults.setPropertyString(UPLOAD_URL_KEY, m_txtUploadURL.getText().trim());
   }
}
