package com.ralnoro.wadmin.viewdata2.impl;

import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.viewdata2.CommonActionsFactory;
import com.ralnoro.wadmin.viewdata2.ConnectionManager;
import com.ralnoro.wadmin.viewdata2.ViewDataException;
import com.ralnoro.wadmin.viewdata2.ViewDataModel;
import com.ralnoro.wadmin.viewdata2.ViewDataTable;
import com.ralnoro.wadmin.viewdata2.ViewDataToolBar;
import com.ralnoro.workspace.WsAbstractAction;

/**
 * Abstract factory used to build the components of a view data tool that edits the rows of a
 * PhysicalTable: the connection is opened for editing, so the model and table are editable, and
 * the tool bar offers the row editing actions and an action back to browse mode.
 */
public class PhysicalTableEditFactory extends PhysicalTableBrowseFactory
{
   private WsAbstractAction m_browseAction;

   /**
    * @param tableMetadata The source table metadata.
    * @param browseAction Action to go back to browsing the table
    */
   public PhysicalTableEditFactory(PhysicalTable tableMetadata, WsAbstractAction browseAction)
   {
      super(tableMetadata);
      m_browseAction = browseAction;
   }

   /** Opens the table's connection for editing. */
   public ConnectionManager createConnectionManager() throws ViewDataException
   {
      // The factory is kept from being disposed while the connection is built; the finally block
      // makes it disposable again even if init throws.
      setFactoryDisposable(false);
      try
      {
         // The true flag opens the connection for editing, which makes the model and table
         // editable.
         ConnectionManager connManager = new MetadataConnectionManager(getPhysicalTable(), true, m_appServer);
         // init runs before the manager is returned, so the caller gets either an initialised
         // manager or a ViewDataException.
         connManager.init();
         return connManager;
      }
      finally
      {
         setFactoryDisposable(true);
      }
   }

   public ViewDataModel createModel() throws ViewDataException
   {
      setFactoryDisposable(false);
      try
      {
         // Built on the default connection manager, so the model uses the editing connection.
         return new PhysicalTableModel(getPhysicalTable(), createDefaultConnectionManager());
      }
      finally
      {
         setFactoryDisposable(true);
      }
   }

   /** The table of an editable model; unlike the browse factory's it stays editable. */
   protected ViewDataTable createTable() throws ViewDataException
   {
      return new ViewDataTable(createDefaultModel());
   }

   public ViewDataToolBar createToolBar() throws ViewDataException
   {
      ViewDataToolBar toolbar = new ViewDataToolBar();
      // Every widget and action on the tool bar works on this one table.
      ViewDataTable table = createDefaultTable();

      toolbar.addComponent(CommonActionsFactory.getGoToRowWidget(table));
      toolbar.addSeparator();
      toolbar.addFlatToolButton(CommonActionsFactory.getGoToFirstRowAction(table));
      toolbar.addFlatToolButton(CommonActionsFactory.getGoToLastRowAction(table));
      toolbar.addSeparator();

      // Browse and edit modes: this tool is in edit mode, the browse action switches back
      if (m_browseAction != null)
      {
         toolbar.addFlatToolButton(m_browseAction);
         toolbar.addFlatToggleButton(CommonActionsFactory.getNullEditModeAction());
         toolbar.addSeparator();
      }

      // Row editing
      toolbar.addFlatToolButton(CommonActionsFactory.getCommitAction(table));
      toolbar.addFlatToolButton(CommonActionsFactory.getDeleteAction(table));
      toolbar.addSeparator();

      //Print and Refresh
      toolbar.addFlatToolButton(getAction("Common:Print")); //$NON-NLS-1$
      toolbar.addFlatToolButton(getAction("Common:Refresh")); //$NON-NLS-1$
      toolbar.addSeparator();

      //Copy and paste
      toolbar.addFlatToolButton(CommonActionsFactory.getCopyAction(table));
      toolbar.addFlatToolButton(CommonActionsFactory.getPasteAction(table));
      toolbar.addFlatToolButton(CommonActionsFactory.getPasteSpecialAction(table));
      toolbar.addSeparator();

      // Bring up the default search screen
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowSearchScreenAction(createDefaultSearchToolArea()));
      toolbar.addSeparator();

      // Bring up the default query options dialogs
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowSortScreenAction(createDefaultQueryOptionsDialog()));
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowFilterScreenAction(createDefaultQueryOptionsDialog()));
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowSubsetScreenAction(createDefaultQueryOptionsDialog()));
      toolbar.addSeparator();

      //Column name, label and metadata name options
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowMetadataColumnNameAction(createDefaultModel()));
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowMetadataColumnLabelAction(createDefaultModel()));
      toolbar.addFlatToggleButton(CommonActionsFactory.getShowMetadataColumnMetadataNameAction(createDefaultModel()));
      return toolbar;
   }
}
