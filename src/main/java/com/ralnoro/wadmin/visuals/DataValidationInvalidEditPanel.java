package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.DataValidationMetadataHandler;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Edit panel for one "Invalid" validation row: a column of the target table, the lookup column
 * whose values are the valid ones, whether blanks count as valid, the action to take on an
 * invalid value, and an expression that can only be typed for the change action. It is the
 * "Missing" panel with the lookup column and the blanks between the column and the action.
 */
public class DataValidationInvalidEditPanel extends DataValidationMissingEditPanel
{
   private static WAdminResource bundle = WAdminResource.getBundle(DataValidationInvalidEditPanel.class);

   protected SelectedColumnPanel m_selLookup;
   protected JCheckBox m_chkBlanks;

   static final String HELP_ID = "invalid_values_win";

   /**
    * @param handler   the handler of the rule table; it supplies the row indexes, the target
    *                  table and the actions.
    * @param rowValues the row being edited, all nulls for a new row.
    */
   public DataValidationInvalidEditPanel(DataValidationMetadataHandler handler, List rowValues)
   {
      // "Invalid" makes the action label, tooltip and mnemonic come from the
      // DataValidationEditPanel.Invalid.Action entries instead of the Missing ones.
      super(handler, rowValues, "Invalid", HELP_ID);
   }

   /**
    * This runs from the superclass initialize, inside the superclass constructor. Fields set here
    * must therefore have no initializer in this class, or the initializer would overwrite them
    * afterwards.
    */
   protected void initializeRuleComponents()
   {
      m_selLookup = new SelectedColumnPanel();
      m_selLookup.setTableLabel(bundle.getString("DataValidationEditPanel.LookupTable.label.txt"), bundle.getString("DataValidationEditPanel.LookupTable.mnem").charAt(0));
      m_selLookup.setColumnLabel(bundle.getString("DataValidationEditPanel.LookupColumn.label.txt"), bundle.getString("DataValidationEditPanel.LookupColumn.mnem").charAt(0));
      m_selLookup.setColumnSelectorDialogTitle(bundle.getString("DataValidationEditPanel.LookupDialog.title.txt"));
      m_selLookup.setSelectButtonToolTip(bundle.getString("DataValidationEditPanel.LookupButton.tooltip.txt"));
      m_selLookup.setColumnSelectorDialogHelpTopic("select_column_lookup_win");

      m_chkBlanks = new JCheckBox(bundle.getString("DataValidationEditPanel.Blanks.label.txt"));
      m_chkBlanks.setToolTipText(bundle.getString("DataValidationEditPanel.Blanks.tooltip.txt"));
      m_chkBlanks.setMnemonic(bundle.getString("DataValidationEditPanel.Blanks.mnem").charAt(0));
   }

   protected int addRuleComponents(int nRow)
   {
      // The lookup selector and the blanks box each span all three grid columns. Returning nRow +
      // 2 moves the action and expression down two rows: from 1 to 3, and from 2 to 4.
      add(m_selLookup, new GridBagConstraints(0, nRow, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
      add(m_chkBlanks, new GridBagConstraints(0, nRow + 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
      return nRow + 2;
   }

   protected void moveRuleDataToView() throws MdException, RemoteException
   {
      m_selLookup.setStore(m_handler.getStore());
      m_selLookup.setColumn((Column) m_rowValues.get(m_handler.getLookupColumnIndex()));

      // The row holds the translated Yes or No; a new row has none and starts unchecked.
      String blanks = (String) m_rowValues.get(m_handler.getBlanksIndex());
      m_chkBlanks.setSelected(blanks != null &&
         m_handler.getBlanksMetadataValue(blanks).equals(DataValidationMetadataHandler.YES));
   }

   protected boolean validateRuleData()
   {
      // This is called after the column check and before the action check, so a missing lookup
      // column is reported before a missing action.
      if (m_selLookup.getColumn() == null)
      {
         MessageUtil.displayMessage(bundle.getString("DataValidationEditPanel.MissingLookupColumnTable.Error.txt"),
            bundle.getString("DataValidationEditPanel.MissingLookupColumnTable.Title.txt"), JOptionPane.ERROR_MESSAGE);
         m_selLookup.requestFocus();
         return false;
      }
      return true;
   }

   public List getRow()
   {
      List rowValues = super.getRow();

      // The names default to empty strings, not null, when there is no lookup column or a read
      // fails. The table stays null when getLookupTable finds none.
      Column lookupColumn = m_selLookup.getColumn();
      PhysicalTable lookupTable = null;
      String lookupTableName = "";
      String lookupColumnName = "";
      if (lookupColumn != null)
      {
         // A metadata or remote failure is reported and the row is still returned. If
         // getSASColumnName fails, the table and its name are kept and the column name stays
         // empty.
         try
         {
            lookupTable = m_handler.getLookupTable(lookupColumn);
            if (lookupTable != null)
               lookupTableName = lookupTable.getName();
            lookupColumnName = lookupColumn.getSASColumnName();
         }
         catch (MdException e)
         {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
         }
         catch (RemoteException e)
         {
            Workspace.handleRemoteException(e);
         }
      }
      rowValues.set(m_handler.getLookupColumnIndex(), lookupColumn);
      rowValues.set(m_handler.getLookupColumnNameIndex(), lookupColumnName);
      rowValues.set(m_handler.getLookupTableIndex(), lookupTable);
      rowValues.set(m_handler.getLookupTableNameIndex(), lookupTableName);
      // The blanks value is stored in translated form, which moveRuleDataToView reads back through
      // getBlanksMetadataValue.
      rowValues.set(m_handler.getBlanksIndex(), m_handler.getBlanksTranslatedValue(
         m_chkBlanks.isSelected() ? DataValidationMetadataHandler.YES : DataValidationMetadataHandler.NO));
      return rowValues;
   }
}
