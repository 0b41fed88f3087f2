/*
 * Shows a business rule transform's target ports in a single-selection table under a toolbar. It
 * lets the user generate a table for a port that has none, or pick the columns of a port's table
 * in a modal dialog. The toolbar, the right-click menu and the table's default action all share
 * the same two action instances. setEditable recomputes their enabled state from the selected port
 * after each mouse press and each action. Changes made through either action are reported with
 * setDataChanged.
 */
package com.ralnoro.wadmin.transforms.businessrules;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.transforms.businessrules.BusinessRuleTransformModel;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.common.ChooseColumnsPanel;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public class BusinessRuleTargetPanel extends WAPanel {
   private static WAdminResource bundle = WAdminResource.getBundle(BusinessRuleTargetPanel.class);

   /**
    * The transform whose ports are listed; the add action creates generated tables through it and
    * the choose-columns action takes its source table from it.
    */
   private BusinessRuleTransformModel m_transform;

   private TargetPortTableModel m_mdlOutputs;

   private JToolBar m_tools;
   private JScrollPane m_scrOutputs;
   private WsTable m_tblOutputs;
   private AddTableAction m_actAddTable;
   private ChooseColumnsAction m_actChooseColumns;

   public BusinessRuleTargetPanel(BusinessRuleTransformModel transform) {
      super();

      this.m_transform = transform;
      initialize();
   }

   @Override
   protected void initialize() {
      // Actions must exist first because the toolbar, the table's default action and the popup
      // menu take these instances, and the model must exist before createTable wraps it.
      createActions();
      createModel();
      createToolBar();
      createTable();
      layoutComponents();
   }

   private void layoutComponents() {
      setLayout(new GridBagLayout());
      // The toolbar keeps its natural height in row 0, while the scroll pane in row 1 has full
      // weight and takes all remaining space.
      this.add(m_tools, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(m_scrOutputs, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
   }

   private void createActions() {
      m_actAddTable = new AddTableAction();
      m_actChooseColumns = new ChooseColumnsAction();
   }

   private void createModel() {
      this.m_mdlOutputs = new TargetPortTableModel(this.m_transform);
      // Fills the table model with the transform's ports before any table shows it.
      this.m_mdlOutputs.moveDataToModel();
   }

   private void createTable() {
      this.m_tblOutputs = new WsTable(this.m_mdlOutputs);
      this.m_scrOutputs = new JScrollPane(this.m_tblOutputs);

      this.m_tblOutputs.setRowHeaderVisible(false);
      // With sorting off, the view row from getSelectedRow matches the model row that
      // getSelectedPort passes to getPortForRow.
      this.m_tblOutputs.setSortingEnabled(false);
      this.m_tblOutputs.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      this.m_tblOutputs.setDefaultAction(m_actChooseColumns);
      this.m_tblOutputs.setRowSelectionAllowed(true);
      this.m_tblOutputs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.m_tblOutputs.setCellSelectionEnabled(false);
      
      // One listener serves the table body and the row header, and it builds a fresh menu from the
      // shared actions on each request.
      WsPopupMenuRequestListener lsnrPopup = new TablePopupMenuListener();
      this.m_tblOutputs.setTablePopupMenuRequestListener(lsnrPopup);
      this.m_tblOutputs.setRowHeaderPopupMenuRequestListener(lsnrPopup);

      // Presses on the table or its scroll pane re-run setEditable, so the actions follow the
      // newly selected row.
      MouseAdapter listnr = new TableSelectionListener();
      this.m_tblOutputs.addMouseListener(listnr);
      this.m_scrOutputs.addMouseListener(listnr);
   }

   private void createToolBar() {
      m_tools = WsUIUtilities.createToolBar();

      this.m_tools.add(WsUIUtilities.createFlatTextIconButton(this.m_actAddTable));
      this.m_tools.addSeparator();
      this.m_tools.add(WsUIUtilities.createFlatTextIconButton(this.m_actChooseColumns));
   }

   private boolean launchChooseColumnsDialog(ITransformPort<IPhysicalTable> port,
         IPhysicalTable sourceTable) {
      ChooseColumnsPanel pnlChooseColumns = new ChooseColumnsPanel(port, sourceTable);
      pnlChooseColumns.setEditable(isEditable());

      // The title uses the name of the port's table, so the port must already hold an object,
      // which ChooseColumnsAction checks before calling.
      WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(), bundle.formatString(
            "BusinessRuleTargetPanel.ChooseColumns.Title.fmt", port.getObject().getName()),
            true, pnlChooseColumns);

      dlg.setEditable(this.m_bEditable);
      dlg.setResizable(true);
      dlg.setPreferredSize(new Dimension(750, 600));
      dlg.show();

      // Only OK flags a change, and only when the column selection differs; Cancel returns false
      // and leaves the data alone.
      if (dlg.getReturnValue() == WAStandardDialog.OK) {
         if (pnlChooseColumns.hasSelectedColumnListChanged()) {
            setDataChanged(true);
         }
         return true;
      }

      return false;
   }

   @SuppressWarnings("unchecked")
   private ITransformPort<IPhysicalTable> getSelectedPort() {
      return (ITransformPort<IPhysicalTable>) this.m_mdlOutputs.getPortForRow(this.m_tblOutputs
            .getSelectedRow());
   }

   @Override
   public void setEditable(boolean isEditable) {
      super.setEditable(isEditable);

      ITransformPort<? extends IDataObject> port = getSelectedPort();
      // Add Table needs an editable panel and a selected port without a table. Choose Columns
      // needs only a selected port with a table, because the dialog itself follows the editable
      // flag. For example, on a read-only panel a port holding a table enables Choose Columns
      // alone, so its columns can still be viewed.
      this.m_actAddTable
            .setEnabled(isEditable && (port != null) && (port.getObject() == null));
      this.m_actChooseColumns.setEnabled((port != null) && (port.getObject() != null));
   }

   @Override
   public void moveDataToView() {
   }

   // *********************************************************************************
   // Actions

   private class AddTableAction extends WsAbstractAction {
      public AddTableAction() {
         super(bundle, "BusinessRuleTargetPanel.AddTableAction", 0);

         setIcon(AppIconFactory.getInstance().getIconForAction("File:New:Table"));
      }

      public void actionPerformed(ActionEvent e) {
         // After creating the table, the actions are re-evaluated against the port's new contents.
         m_transform.createPortGeneratedTable(getSelectedPort());
         setDataChanged(true);
         setEditable(isEditable());
      }
   }

   private class ChooseColumnsAction extends WsAbstractAction {
      public ChooseColumnsAction() {
         super(bundle, "BusinessRuleTargetPanel.ChooseColumnsAction", 0);

         setIcon(AppIconFactory.getInstance().getIconForPublicType("Column"));
      }

      public void actionPerformed(ActionEvent e) {
         ITransformPort<IPhysicalTable> port = getSelectedPort();

         // With no selected port holding a table there is nothing to edit, so only the enablement
         // is refreshed.
         if ((port == null) || (port.getObject() == null)) {
            setEditable(isEditable());
            return;
         }

         launchChooseColumnsDialog(port, m_transform.getSourceTable());
         setEditable(isEditable());
      }
   }

   private class TableSelectedListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         setEditable(isEditable());
      }
   }

   private class TablePopupMenuListener implements WsPopupMenuRequestListener {

      public void popupMenuRequested(MouseEvent ev) {
         JPopupMenu mnuPopup = new JPopupMenu();
         mnuPopup.add(WsUIUtilities.createMenuItem(m_actAddTable));
         mnuPopup.addSeparator();
         mnuPopup.add(WsUIUtilities.createMenuItem(m_actChooseColumns));
         mnuPopup.show((Component) ev.getSource(), ev.getX(), ev.getY());
      }

   }
   
   private class TableSelectionListener extends MouseAdapter {
      @Override
      public void mousePressed(MouseEvent e) {
         setEditable(isEditable());
      }
      
   }
}
