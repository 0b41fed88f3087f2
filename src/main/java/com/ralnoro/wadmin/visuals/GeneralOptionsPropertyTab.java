/*
 * Lays out three check boxes and an undo-limit spinner on a grid, and marks the tab changed
 * whenever any of them is edited. moveDataToView copies the stored settings into the controls, and
 * moveDataToStore writes the controls back. The advanced-tab and undo-limit settings go through
 * the application's properties dialog factory. The two warning flags are boolean properties of the
 * workspace's application defaults file, so both methods fetch that file on each call.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The General tab of the options dialog: whether property sheets show their advanced tabs, how
 * many edits a property sheet can undo, and the warnings that the application may show.
 */
public class GeneralOptionsPropertyTab extends WAPropertyTab
{
   private static WAdminResource bundle = WAdminResource.getBundle(GeneralOptionsPropertyTab.class);

   /**
    * Keys of the two warning flags in the application defaults file. Each key is used both to read
    * its flag and to write it back.
    */
   private static final String DUPLICATE_NAME_WARNINGS_KEY = "Workspace.EnableDuplicateNameWarnings"; //$NON-NLS-1$
   private static final String ARCHIVED_TRANSFORM_WARNING_KEY = "Workspace.ArchivedTransformWarningDialog.show"; //$NON-NLS-1$

   protected JCheckBox m_cbAdvancedTabs;
   protected JCheckBox m_cbDuplicateNames;
   protected JCheckBox m_cbArchivedTransforms;
   protected JSpinner m_spnUndos;

   public GeneralOptionsPropertyTab()
   {
      setName(bundle.getString("GeneralOptionsPropertyTab.Title.txt")); //$NON-NLS-1$
      m_cbAdvancedTabs = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ShowAdvancedTabs.txt")); //$NON-NLS-1$
      m_cbDuplicateNames = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.DuplicateNameWarnings.txt")); //$NON-NLS-1$
      m_cbArchivedTransforms = new JCheckBox(bundle.getString("GeneralOptionsPropertyTab.ArchivedTransformWarning.txt")); //$NON-NLS-1$
      // The spinner starts at 50 and allows 0 to 1000 in steps of 1. moveDataToView replaces the
      // start value with the stored limit.
      m_spnUndos = new JSpinner(new SpinnerNumberModel(50, 0, 1000, 1));

      setLayout(new GridBagLayout());
      Insets insets = new Insets(4, 4, 4, 4);
      // The check boxes span both columns in rows 0 to 2. Row 3 puts the label in column 0 and the
      // spinner in column 1. The spinner's vertical weight of 1 takes the leftover height, and
      // with its northwest anchor all controls stay packed at the top left.
      add(m_cbAdvancedTabs, new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_cbDuplicateNames, new GridBagConstraints(0, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_cbArchivedTransforms, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(new JLabel(bundle.getString("GeneralOptionsPropertyTab.UndoLimit.txt")), //$NON-NLS-1$
            new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0));
      add(m_spnUndos, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));

      listenForDataChangesTo(m_cbAdvancedTabs);
      listenForDataChangesTo(m_cbDuplicateNames);
      listenForDataChangesTo(m_cbArchivedTransforms);
      // The spinner is watched through its change listener, which fires on each change of its
      // model's value.
      m_spnUndos.addChangeListener(e -> setDataChanged(true));
   }

   public String getTitle()
   {
      return getName();
   }

   public void moveDataToView()
   {
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      m_cbAdvancedTabs.setSelected(AppPropertiesDialogFactory.isUserPreferenceToShowAdvancedTabs());
      // When a flag is absent from the file, duplicate-name warnings default to off and
      // archived-transform warnings default to on.
      m_cbDuplicateNames.setSelected(defaults.getPropertyBoolean(DUPLICATE_NAME_WARNINGS_KEY, false));
      m_cbArchivedTransforms.setSelected(defaults.getPropertyBoolean(ARCHIVED_TRANSFORM_WARNING_KEY, true));
      m_spnUndos.setValue(Integer.valueOf(AppPropertiesDialogFactory.getUserPreferenceForUndoLimit()));
   }

   public void moveDataToStore()
   {
      WorkspaceFile defaults = Workspace.getWorkspace().getAppDefaultsFile();
      AppPropertiesDialogFactory.setUserPreferenceToShowAdvancedTabs(m_cbAdvancedTabs.isSelected());
      defaults.setPropertyBoolean(DUPLICATE_NAME_WARNINGS_KEY, m_cbDuplicateNames.isSelected());
      defaults.setPropertyBoolean(ARCHIVED_TRANSFORM_WARNING_KEY, m_cbArchivedTransforms.isSelected());
      // The value is read as a Number and narrowed to int. The model keeps it within 0 to 1000.
      AppPropertiesDialogFactory.setUserPreferenceForUndoLimit(((Number) m_spnUndos.getValue()).intValue());
   }
}
