/*
 * Lays out a grid with a read-only table row, followed by one row per column field; each row has a
 * label, a read-only text field and a browse button. A browse click runs selectColumn for that
 * row. selectColumn opens a modal object selector, converts the picked column into m_store,
 * records it in m_columns and notifies the change listeners. m_columns is the source of truth:
 * showColumn writes a field's text from it, and showTable derives the table name from it.
 * setNumberOfColumnFields carries labels and columns over to rows that remain, but creates new
 * text fields, buttons and listeners.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows one or more selected metadata columns and the table they belong to. Each column field has
 * a browse button that opens the column selector dialog; the chosen column is read into the
 * panel's object store. The table field shows the table of the first column field that is set.
 */
public class SelectedColumnPanel extends JPanel {
   private static WAdminResource bundle = WAdminResource.getBundle(SelectedColumnPanel.class);

   protected JLabel m_lblTable;
   protected WATextField m_txtTable;
   protected JLabel[] m_lblColumns;
   protected WATextField[] m_txtColumns;
   protected JButton[] m_btnColumns;
   /**
    * Parallel to the field arrays; an entry is null while its field is empty.
    */
   protected Column[] m_columns;

   protected MdObjectStore m_store;
   /**
    * A browse button is enabled only when both this flag and the panel's enabled state are true.
    */
   protected boolean m_bEditable = true;
   /**
    * When null, rebuilt buttons fall back to the bundle's default tooltip.
    */
   protected String m_sSelectButtonToolTip;
   protected String m_sColumnSelectorDialogTitle;
   protected String m_sColumnSelectorDialogDescription;
   protected String m_sColumnSelectorDialogHelpTopic = "select_column_win";
   /**
    * A plain list, so a listener added twice is notified twice, and removeChangeListener drops
    * only one occurrence.
    */
   protected List m_listeners = new ArrayList();

   public SelectedColumnPanel() {
      this(1);
   }

   /**
    * @param nColumnFields the number of column fields shown at first
    */
   public SelectedColumnPanel(int nColumnFields) {
      m_txtTable = new WATextField();
      m_txtTable.setEditable(false);
      m_lblTable = WsUIUtilities.createLabelForComponent(m_txtTable, bundle.getString("SelectedColumnPanel.Table.txt"));
      setLayout(new GridBagLayout());
      setNumberOfColumnFields(nColumnFields);
   }

   /**
    * Rebuilds the column fields; columns already set in the fields that remain are kept.
    */
   public void setNumberOfColumnFields(int nColumnFields) {
      // The old arrays are saved before they are replaced, so the rows that remain can keep their
      // labels and columns.
      Column[] aOldColumns = m_columns;
      JLabel[] aOldLabels = m_lblColumns;
      // A negative count throws NegativeArraySizeException. A count of zero leaves only the table
      // row, and then getColumn() and setColumn(Column) fail on index 0.
      m_columns = new Column[nColumnFields];
      m_lblColumns = new JLabel[nColumnFields];
      m_txtColumns = new WATextField[nColumnFields];
      m_btnColumns = new JButton[nColumnFields];

      // Every component is removed and added again: the table row goes back to grid row 0, and
      // each field i goes to row i + 1.
      removeAll();
      add(m_lblTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      // The table field spans grid columns 1 and 2, so it reaches as far as the text fields and
      // browse buttons below it.
      add(m_txtTable, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

      for (int i = 0; i < nColumnFields; i++) {
         m_txtColumns[i] = new WATextField();
         m_txtColumns[i].setEditable(false);
         // Reusing the old label keeps any text and mnemonic set by setColumnLabel; setLabelFor
         // points it at the new text field, so the mnemonic focuses the right component.
         if (aOldLabels != null && i < aOldLabels.length) {
            m_lblColumns[i] = aOldLabels[i];
            m_lblColumns[i].setLabelFor(m_txtColumns[i]);
         } else {
            m_lblColumns[i] = WsUIUtilities.createLabelForComponent(m_txtColumns[i], bundle.getString("SelectedColumnPanel.Column.txt"));
         }
         m_btnColumns[i] = WsUIUtilities.createBrowseButton();
         // Each button gets its own listener, bound to its row index; the old buttons and their
         // listeners are discarded with the rebuild.
         m_btnColumns[i].addActionListener(new cSelectListener(i));
         m_btnColumns[i].setToolTipText(m_sSelectButtonToolTip != null ? m_sSelectButtonToolTip
               : bundle.getString("SelectedColumnPanel.ColumnButton.ToolTip.txt"));
         m_btnColumns[i].setEnabled(m_bEditable);

         add(m_lblColumns[i], new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
         add(m_txtColumns[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
         add(m_btnColumns[i], new GridBagConstraints(2, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
               GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

         // Example: growing from 1 to 3 fields keeps column 0 and leaves fields 1 and 2 empty;
         // shrinking from 3 to 2 drops the third column.
         if (aOldColumns != null && i < aOldColumns.length)
            showColumn(i, aOldColumns[i]);
      }
      showTable();
      revalidate();
   }

   public int getNumberOfColumnFields() {
      return m_columns.length;
   }

   /** The store the selected columns are read into. */
   public void setStore(MdObjectStore store) {
      m_store = store;
   }

   public MdObjectStore getStore() {
      return m_store;
   }

   public void setColumn(Column column) {
      setColumn(0, column);
   }

   public Column getColumn() {
      return getColumn(0);
   }

   public void setColumn(int index, Column column) {
      showColumn(index, column);
      showTable();
   }

   public Column getColumn(int index) {
      return m_columns[index];
   }

   /**
    * The array entry is written before the text, so the column is recorded even when reading its
    * name fails.
    */
   protected void showColumn(int index, Column column) {
      m_columns[index] = column;
      String sName = "";
      if (column != null) {
         try {
            sName = column.getSASColumnName();
            // The SAS column name is preferred; a null or empty one falls back to the metadata
            // name.
            if (sName == null || sName.length() == 0)
               sName = column.getName();
         } catch (RemoteException e) {
            // On a remote failure, the field shows whatever name was read before the failure,
            // which is usually nothing.
            Workspace.handleRemoteException(e);
         }
      }
      m_txtColumns[index].setText(sName);
   }

   /** Shows the table of the first column that is set, or nothing when none is set. */
   protected void showTable() {
      String sTable = "";
      for (int i = 0; i < m_columns.length; i++) {
         if (m_columns[i] == null)
            continue;
         try {
            DataTable table = m_columns[i].getTable();
            if (table != null)
               sTable = table.getName();
         } catch (MdException e) {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
         } catch (RemoteException e) {
            Workspace.handleRemoteException(e);
         }
         // The loop stops at the first column that is set, whether or not its table was read, so a
         // later column's table is never used. For example, with columns {null, a, b} the field
         // shows a's table, or stays blank if a has none.
         break;
      }
      m_txtTable.setText(sTable);
   }

   public void setTableLabel(String sLabel, char mnem) {
      m_lblTable.setText(sLabel);
      m_lblTable.setDisplayedMnemonic(mnem);
   }

   public void setColumnLabel(String sLabel, char mnem) {
      setColumnLabel(0, sLabel, mnem);
   }

   public void setColumnLabel(int index, String sLabel, char mnem) {
      m_lblColumns[index].setText(sLabel);
      m_lblColumns[index].setDisplayedMnemonic(mnem);
   }

   /**
    * Passing null clears the tooltip on the current buttons, but makes later rebuilds use the
    * bundle default.
    */
   public void setSelectButtonToolTip(String sToolTip) {
      m_sSelectButtonToolTip = sToolTip;
      for (int i = 0; i < m_btnColumns.length; i++)
         m_btnColumns[i].setToolTipText(sToolTip);
   }

   public void setColumnSelectorDialogTitle(String sTitle) {
      m_sColumnSelectorDialogTitle = sTitle;
   }

   public void setColumnSelectorDialogDescription(String sDescription) {
      m_sColumnSelectorDialogDescription = sDescription;
   }

   public void setColumnSelectorDialogHelpTopic(String sHelpTopic) {
      m_sColumnSelectorDialogHelpTopic = sHelpTopic;
   }

   /** Only the browse buttons change; the text fields are always read-only. */
   public void setEditable(boolean bEditable) {
      m_bEditable = bEditable;
      // A button is enabled only when the panel is enabled as well, the same rule setEnabled
      // applies below.
      for (int i = 0; i < m_btnColumns.length; i++)
         m_btnColumns[i].setEnabled(bEditable && isEnabled());
   }

   public boolean isEditable() {
      return m_bEditable;
   }

   public void setEnabled(boolean bEnabled) {
      super.setEnabled(bEnabled);
      m_lblTable.setEnabled(bEnabled);
      m_txtTable.setEnabled(bEnabled);
      for (int i = 0; i < m_btnColumns.length; i++) {
         m_lblColumns[i].setEnabled(bEnabled);
         m_txtColumns[i].setEnabled(bEnabled);
         m_btnColumns[i].setEnabled(bEnabled && m_bEditable);
      }
   }

   public void requestFocus() {
      if (m_btnColumns.length > 0 && m_btnColumns[0].isEnabled())
         m_btnColumns[0].requestFocus();
      else
         super.requestFocus();
   }

   /** Listeners hear of a column the user picked in the selector dialog. */
   public void addChangeListener(ChangeListener listener) {
      m_listeners.add(listener);
   }

   public void removeChangeListener(ChangeListener listener) {
      m_listeners.remove(listener);
   }

   protected void fireStateChanged() {
      ChangeEvent e = new ChangeEvent(this);
      // The listeners are copied to an array first, so a listener can add or remove listeners
      // while it is being notified without causing a ConcurrentModificationException.
      Object[] aListeners = m_listeners.toArray();
      for (int i = 0; i < aListeners.length; i++)
         ((ChangeListener) aListeners[i]).stateChanged(e);
   }

   /**
    * Opens the column selector for one column field. The chosen column is read into the panel's
    * store (a new one when none was set) and shown in that field.
    */
   public void selectColumn(int index) {
      String sTitle = m_sColumnSelectorDialogTitle;
      if (sTitle == null)
         sTitle = bundle.getString("SelectedColumnPanel.DialogTitle.txt");

      ObjectSelectorPanel pnlMain = new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(), 4,
            m_sColumnSelectorDialogDescription);
      // The tree shows libraries, tables and columns, but only a column can be chosen.
      pnlMain.setVisibleTypes(new String[] { "Column", "Table", "Library" });
      pnlMain.setInventoryTypes(new String[] { "Table", "Library" });
      pnlMain.setSelectableTypes(new String[] { "Column" });
      try {
         // The current column is preselected. A remote failure here is reported, and the dialog
         // still opens, without a preselection.
         if (m_columns[index] != null)
            pnlMain.setSelectedObject(ObjectConverter.getInstance().convertToSimpleObject(m_columns[index]));
      } catch (RemoteException e) {
         Workspace.handleRemoteException(e);
      }

      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), sTitle, true, pnlMain);
      dlg.setResizable(true);
      dlg.setHelpProduct("wdb"); //$NON-NLS-1$
      dlg.setHelpTopic(m_sColumnSelectorDialogHelpTopic);
      // The dialog is modal, so show blocks until it closes. Any result but OK, or OK with nothing
      // selected, leaves the field unchanged.
      dlg.show();
      if (dlg.getReturnValue() != WAStandardDialog.OK)
         return;

      SimpleObject selected = pnlMain.getSelectedObject();
      if (selected == null)
         return;
      try {
         // The store is created on the first pick and then kept, so later picks and getStore use
         // that same store.
         if (m_store == null)
            m_store = Workspace.getMdFactory().createObjectStore(null, "SelectedColumnPanel.selectColumn"); //$NON-NLS-1$
         Root object = ObjectConverter.getInstance().convertToJOMAObject(m_store, selected);
         // A selection that converts to anything but a Column is ignored silently. Listeners hear
         // only of a column that was actually set here, and a direct call to setColumn notifies no
         // one.
         if (object instanceof Column) {
            setColumn(index, (Column) object);
            fireStateChanged();
         }
      } catch (MdException e) {
         MessageUtil.displayMetadataExceptionMessage(e, "Reading"); //$NON-NLS-1$
      } catch (RemoteException e) {
         Workspace.handleRemoteException(e);
      }
   }

   /**
    * Binds a browse button to the row index fixed when the listener was created.
    */
   protected class cSelectListener implements ActionListener {
      private int m_index;

      public cSelectListener(int index) {
         m_index = index;
      }

      public void actionPerformed(ActionEvent e) {
         selectColumn(m_index);
      }
   }
}
