package com.ralnoro.wadmin.transforms.scd;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.wadmin.visuals.common.ExpressionBuilderTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.objectselector.ObjectSelectorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel displays the selected column, its table and an expression -
 * clicking the button next to the column fields causes the
 * ObjectSelector dialog to appear for specifying the column.
 */
public class SelectedColumnPanel extends JPanel {
   /** Resource bundle for the class, provides localized messages */
   static private WAdminResource bundle = WAdminResource.getBundle(SelectedColumnPanel.class);

   /** The label for the table of the selected column */
   private JLabel m_lblTable;

   /** The textfield that shows what table the selected column belongs to */
   private WATextField m_txtTable;

   /** The label for the selected column */
   private JLabel m_lblColumn;

   /** The textfield that shows the column name */
   private WATextField m_txtColumn;

   /**
    * The button that activates the column selector dialog for picking columns.
    */
   private JButton m_btnColumn;

   /** The label for the expression */
   private JLabel m_lblExpression;

   /** Textfield where users can type in expressions */
   private WATextField m_txtExpression;

   /**
    * The button that activates the expression builder for creating expressions
    */
   private JButton m_btnExpression;

   /**
    * Shows the separate Expression Builder dialog.
    */
   private WsAbstractAction m_actShowExpressionBuilder;

   /** The description, if any, to appear in the column selector dialog */
   private String m_sColumnSelectorDialogDescription;

   /** The title, if any, to appear in the column selector dialog */
   private String m_sColumnSelectorDialogTitle;

   /** The help topic for the column selector dialog */
   private String m_sColumnSelectorDialogHelpTopic = "select_column_win";

   /** The selected column */
   private IColumn m_column;

   /** If <CODE>true</CODE>, the column selection button may be enabled */
   private boolean m_bEditable;

   /** The model for the panel */
   private IModel m_model;

   /** Holds listeners registered for changes to the column selected */
   private List m_columnListeners;

   /** Holds listeners registered for changes to the expression */
   private List m_expressionListeners;

   /** Event handler for m_txtExpression's focus events */
   private FocusListener m_expressionTextFieldFocusListener;

   /** Action listener for my page Select button */
   private ActionListener m_btnListener;

   /** Event handler for m_txtExpression's action events */
   private ActionListener m_expressionTextFieldActionListener;

   /**
    * Constructor
    *
    * @param model  the model
    */
   public SelectedColumnPanel(IModel model) {
      m_model             = model;
      m_columnListeners   = new ArrayList();
      m_expressionListeners = new ArrayList();

      // Table
      m_txtTable = new WATextField();
      m_txtTable.setEditable(false);
      m_lblTable = WsUIUtilities.createLabelForComponent(m_txtTable,
                      bundle.getString("SelectedColumnPanel.Table.txt"));

      // Selected column
      m_txtColumn = new WATextField();
      m_txtColumn.setEditable(false);
      m_lblColumn = WsUIUtilities.createLabelForComponent(m_txtColumn,
                 bundle.getString("SelectedColumnPanel.Column.txt"));

      // Select button
      m_btnColumn = WsUIUtilities.createBrowseButton();
      m_btnListener = new cSelectListener();
      m_btnColumn.addActionListener(m_btnListener);
      m_btnColumn.setToolTipText(bundle.getString("SelectedColumnPanel.ColumnButton.ToolTip.txt"));

      // Expression
      m_txtExpression = new WATextField();
      m_lblExpression = WsUIUtilities.createLabelForComponent(m_txtExpression, bundle.getString("SelectedColumnPanel.Expression.txt"));
      m_expressionTextFieldFocusListener = new ExpressionTextFieldFocusListener();
      m_txtExpression.addFocusListener(m_expressionTextFieldFocusListener);
      m_expressionTextFieldActionListener = new ExpressionTextFieldActionListener();
      m_txtExpression.addActionListener(m_expressionTextFieldActionListener);
      m_actShowExpressionBuilder = new ShowExpressionBuilderAction();

      // Expression button.
      m_btnExpression = WsUIUtilities.createBrowseButton();
      m_btnExpression.setAction(m_actShowExpressionBuilder);
      m_btnExpression.setToolTipText(bundle.getString("SelectedColumnPanel.ExpressionButton.ToolTip.txt"));

      // Set the layout of the pane
      setLayout(new GridBagLayout());

      //                 component,  x, y, w, h, wx,  wy,  anchor, fill,        insets
      add(m_lblTable,     new GridBagConstraints(0, 0,  1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
      add(m_txtTable,     new GridBagConstraints(1, 0,  1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      add(m_btnColumn,    new GridBagConstraints(2, 0,  1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));

      add(m_lblColumn,    new GridBagConstraints(0, 1,  1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
      add(m_txtColumn,    new GridBagConstraints(1, 1,  1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

      add(m_lblExpression, new GridBagConstraints(0, 2,  1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));
      add(m_txtExpression, new GridBagConstraints(1, 2,  1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
      add(m_btnExpression, new GridBagConstraints(2, 2,  1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,       new Insets(5, 5, 5, 5), 0, 0));

      // The column button needs both flags: this runs after the labels exist, so isEnabled() reads
      // the table label's state, which is true for a new component.
      setEditable(true);
   }  // ctor

   /**
    * Sets the column.
    *
    * @param column  the column
    */
   public void setColumn(IColumn column) {

      // Don't do anything if we're just re-assigning
      // the existing column.
      if (m_column == column) {
         // This is an identity check, so a different but equal column object is still assigned and
         // still notifies listeners.
         return;
      }

      m_column = column;

      // With a null column, m_column is cleared but both text fields keep their previous text.
      if (column != null) {
         // show the column's name
         m_txtColumn.setText(column.getName());

         // show the table's name if we can
         ITable table = column.getTable();
         // If the column has no table, the table field keeps whatever it showed before. The select
         // listener may already have filled it from the repository.
         if (table != null) {
            m_txtTable.setText(table.getName());
         }
      }

      // Listeners hear about a column change only when the reference actually changed.
      notifyColumnListeners();
   } // setColumn

   /**
    * Gets the column.
    *
    * @return the column
    */
   public IColumn getColumn() {
      return m_column;
   } // getColumn()


   /**
    * Sets the expression.
    * @param expression String representation of the expression.
    */
   public void setExpression(String expression)
   {
      // Don't do anything if we're just re-assigning the existing expression.
      if (m_txtExpression.getText().equals(expression)) {
         return;
      }
      m_txtExpression.setText(expression);

      // Focus loss and Enter in the field also notify listeners, without checking for a change.
      // Listeners can therefore get events when the text is unchanged.
      notifyExpressionListeners();
   } // setExpression(String expression)


   /**
    * Gets the expression.
    * @return String representation of the expression.
    */
   public String getExpression()
   {
      return m_txtExpression.getText();
   } // getExpression()


   /**
    * Sets the table label
    *
    * @param sLabel  the label
    * @param mnem    the mnemonic
    */
   public void setTableLabel(String sLabel, char mnem) {
      m_lblTable.setText(sLabel);
      m_lblTable.setDisplayedMnemonic(mnem);
   }

   /**
    * Sets the column label
    *
    * @param sLabel  the label
    * @param mnem    the mnemonic
    */
   public void setColumnLabel(String sLabel, char mnem) {
      m_lblColumn.setText(sLabel);
      m_lblColumn.setDisplayedMnemonic(mnem);
   }

   /**
    * {@inheritDoc}
    */
   public void setEnabled(boolean bEnabled) {
      m_lblTable.setEnabled(bEnabled);
      m_txtTable.setEnabled(bEnabled);
      m_btnColumn.setEnabled(bEnabled);
      m_lblColumn.setEnabled(bEnabled);
      m_txtColumn.setEnabled(bEnabled);
      m_lblExpression.setEnabled(bEnabled);
      m_txtExpression.setEnabled(bEnabled);
      m_btnExpression.setEnabled(bEnabled);
   }

   /**
    * {@inheritDoc}
    */
   public boolean isEnabled() {
      // setEnabled() switches every child to the same state, so the table label's state stands for
      // the whole panel.
      return m_lblTable.isEnabled();
   }

   /**
    * Sets the editable state
    *
    * @param bEditable  <CODE>true</CODE> if the field is editable
    */
   public void setEditable(boolean bEditable) {
      m_bEditable = bEditable;
      // The button is enabled only while the panel is both editable and enabled. Calling
      // setEnabled() later sets the button to the enabled state alone, whatever the editable flag
      // is.
      m_btnColumn.setEnabled(bEditable && isEnabled());
   }

   /**
    * Gets the editable state
    *
    * @return true if the column is editable
    */
   public boolean isEditable() {
      return m_bEditable;
   }

   /**
    * Sets the tooltip for the "Column" button
    *
    * @param sToolTip  the tooltip
    */
   public void setColumnButtonToolTip(String sToolTip) {
      m_btnColumn.setToolTipText(sToolTip);
   }

   /**
    * Gets the tooltip for the "Column" button
    *
    * @return the tooltip
    */
   public String getColumnButtonToolTip() {
      return m_btnColumn.getToolTipText();
   }

   /**
    * Sets the column selector dialog description.  This text is displayed
    * near the top of the dialog.
    *
    * @param sColumnSelectorDialogDescription  the column selector description
    */
   public void setColumnSelectorDialogDescription(String sColumnSelectorDialogDescription) {
      m_sColumnSelectorDialogDescription = sColumnSelectorDialogDescription;
   }

   /**
    * Gets the column selector dialog description.  This text is displayed
    * near the top of the dialog.
    *
    * @return the column selector description
    */
   public String getColumnSelectorDialogDescription() {
      return m_sColumnSelectorDialogDescription;
   }

   /**
    * Sets the column selector dialog title.
    *
    * @param sColumnSelectorDialogTitle  the column selector title
    */
   public void setColumnSelectorDialogTitle(String sColumnSelectorDialogTitle) {
      m_sColumnSelectorDialogTitle = sColumnSelectorDialogTitle;
   }

   /**
    * Gets the column selector dialog title
    *
    * @return the column selector title
    */
   public String getColumnSelectorDialogTitle() {
      return m_sColumnSelectorDialogTitle;
   }

   /**
    * Sets the column selector dialog help topic.
    *
    * @param sColumnSelectorDialogHelpTopic  the help topic
    */
   public void setColumnSelectorDialogHelpTopic(String sColumnSelectorDialogHelpTopic) {
      m_sColumnSelectorDialogHelpTopic = sColumnSelectorDialogHelpTopic;
   }

   /**
    * Sets the tooltip for the expression builder button.
    * @param sToolTip  the tooltip
    */
   public void setExpressionButtonToolTip(String sToolTip) {
      m_btnExpression.setToolTipText(sToolTip);
   }


   /**
    * Gets the tooltip for the expression builder button.
    * @return the tooltip
    */
   public String getExpressionButtonToolTip() {
      return m_btnExpression.getToolTipText();
   }

   /**
    * Adds a ChangeListener for the selected column.
    *
    * @param listener <CODE>ChangeListener</CODE> to add
    */
   public void addColumnChangeListener(ChangeListener listener) {
      m_columnListeners.add(listener);
   }

   /**
    * Removes a ChangeListener for the selected column.
    *
    * @param listener <CODE>ChangeListener</CODE> to remove
    */
   public void removeColumnChangeListener(ChangeListener listener) {
      m_columnListeners.remove(listener);
   }

   /**
    * Notifies all ChangeListeners registered for the selected column.
    */
   public void notifyColumnListeners() {
      for (int i=0; i<m_columnListeners.size(); i++) {
         // Each listener gets its own event whose source is this panel. Column and expression
         // events share the same source, so the list a listener is registered on is what tells the
         // two apart.
         ChangeListener listener = (ChangeListener) m_columnListeners.get(i);
         listener.stateChanged(new ChangeEvent(this));
      }
   }

   /**
    * Adds a ChangeListener for the expression.
    *
    * @param listener <CODE>ChangeListener</CODE> to add
    */
   public void addExpressionChangeListener(ChangeListener listener) {
      m_expressionListeners.add(listener);
   }


   /**
    * Removes a ChangeListener for the expression.
    *
    * @param listener <CODE>ChangeListener</CODE> to remove
    */
   public void removeExpressionChangeListener(ChangeListener listener) {
      m_expressionListeners.remove(listener);
   }

   /**
    * Notifies all ChangeListeners registered for the expression
    */
   public void notifyExpressionListeners() {
      for (int i=0; i<m_expressionListeners.size(); i++) {
         ChangeListener listener = (ChangeListener) m_expressionListeners.get(i);
         listener.stateChanged(new ChangeEvent(this));
      }
   }

   /**
    * Gives the component focus.
    */
   public void requestFocus() {
      // Focus goes to the read-only table field rather than the editable expression field.
      m_txtTable.requestFocus();
   }

   /**
    * Converts a <CODE>SimpleObject</CODE> into an <CODE>IColumn</CODE>.
    *
    * @param object  the <CODE>SimpleObject</CODE>
    * @return the <CODE>IColumn</CODE>
    */
   public IColumn convertSimpleObjectToColumn(SimpleObject object) {
      // Attempt to locate the required column in the model first.
      Object columnObject = m_model.getObject(object.getID());
      // A column already held by the model is returned as it is. This avoids a second instance and
      // a repository load.
      if (columnObject != null) {
         return (IColumn)columnObject;
      }
      else {
         try {
            // The store is disposed in the finally block, so it is released on return as well as
            // on an exception.
            MdObjectStore mdos = Workspace.getMdFactory().createObjectStore(null, "SelectedColumnPanel.selectColumn");
            try {
               // A new column object is created for the repository id and filled from the
               // repository through the model.
               IColumn column = m_model.getObjectFactory().createColumn(object.getID());
               m_model.loadFromOMR(column, Workspace.getMdFactory());
               return column;
            } finally {
               if( mdos != null ) {
                  mdos.dispose();
               }
            }
         } catch( RemoteException re ) {
             // After the error is reported, control falls through to return null. Callers must
             // accept a null column.
             Workspace.handleRemoteException(re);
         } catch( MdException mde ) {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading"); //$NON-NLS-1$
         }
      }

      // Reached only after a RemoteException or MdException.
      return null;
   } // convertSimpleObjectToColumn


   /**
    * Returns table's name for the column <CODE>SimpleObject</CODE> provided,
    * or <CODE>null</CODE>, if no table name could be acquired.
    *
    * @param column the <CODE>SimpleObject</CODE> of type Column which is
    *        associated with the table in question
    * @return the name of the table or <CODE>null</CODE>,
    *         if no table name could be acquired
    */
   private String getTableNameForSimpleColumnObject(SimpleObject column ) {
      try {
         Filter filter = new Filter();
         // The template asks only for the Column's Table association. It is the same one used by
         // getTableForSimpleColumnObject, so both methods see the same table.
         filter.setOMRTemplate("<Templates><Column><Table/></Column><DataTable Name=\"\"/></Templates>");
         filter.setOMRFlags( -2147483628 );
         // The browse key is the repository id and the metadata type joined by "/", in that order.
         String sKey = column.getID() + "/" + column.getMetadataType();
         ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
         BrowseMetadataInterface lightweightColumn = server.browseFetch(sKey, filter);

         // Only the first associated table is used. No table at all gives null rather than an
         // error.
         List lTables = (List) lightweightColumn.get( "Table" );
         if( lTables == null || lTables.isEmpty() ) {
            return null;
         }
         String tableName = ( (BrowseMetadataInterface) lTables.get( 0 ) ).getName();
         return tableName;
      } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
          return null;
      } catch (ServiceException se) {
         MessageUtil.displayServiceExceptionMessage(se);
         return null;
      }
   } // getTableNameForSimpleColumnObject


   /**
    * Returns table for the column <CODE>SimpleObject</CODE> provided, or
    * <CODE>null</CODE>, if no table could be acquired.
    *
    * <P>
    * The table's properties and sub-objects are automatically retrieved.
    *
    * @param column the <CODE>SimpleObject</CODE> of type Column which is
    *        associated with the table in question
    * @return the <CODE>IPhysicalTable</CODE> object or <CODE>null</CODE>,
    *         if no physical table could be acquired for the column
    */
   private ITable getTableForSimpleColumnObject(SimpleObject column ) {
      try {
         Filter filter = new Filter();
         filter.setOMRTemplate("<Templates><Column><Table/></Column><DataTable Name=\"\"/></Templates>");
         filter.setOMRFlags( -2147483628 );
         String key = column.getID() + "/" + column.getMetadataType();
         ServerInterface server = Workspace.getWorkspace().getUserContext().getAuthServer();
         BrowseMetadataInterface lightweightColumn = server.browseFetch(key, filter);

         List tables = (List) lightweightColumn.get( "Table" );

         if( tables == null || tables.isEmpty() ) {
            return null;
         }

         // The id and type are taken from the same first entry that the name lookup uses.
         String tableId = ( (BrowseMetadataInterface) tables.get( 0 ) ).getReposId();

         String type = ( (BrowseMetadataInterface) tables.get( 0 ) ).getNativeType();
         ITable table = null;
         Object object = null;

         // Only a PhysicalTable is resolved. Any other table type returns null without an error.
         if( !type.equals( "PhysicalTable" ) ) {
            return null;
         }

         // An object the model already holds is reused, so an existing instance is never replaced
         // with a fresh load.
         object = m_model.getObject( tableId );
         if (object != null) {
            return (IPhysicalTable)object;
         }

         // The table is created for the repository id and loaded through the model, including its
         // properties and sub-objects.
         table = m_model.getObjectFactory().createPhysicalTable( tableId );
         m_model.loadFromOMR( table, Workspace.getMdFactory() );

         return table;
      } catch (RemoteException re) {
          Workspace.handleRemoteException(re);
          return null;
      } catch (ServiceException se) {
         MessageUtil.displayServiceExceptionMessage(se);
         return null;
      } catch( MdException mde ) {
         MessageUtil.displayMetadataExceptionMessage(mde, "Reading"); //$NON-NLS-1$
         return null;
      }
   } // getTableForSimpleColumnObject

   /**
    * Save any needed settings and do the necessary clean up
    */
   public void saveSettingsAndCleanUp() {
      // These are the listeners this panel attached to its own components in the constructor.
      // After this call the panel no longer reacts to the button or the expression field.
      m_btnColumn.removeActionListener(m_btnListener);
      m_txtExpression.removeFocusListener(m_expressionTextFieldFocusListener);
      m_txtExpression.removeActionListener(m_expressionTextFieldActionListener);

      // Removal runs from the end, so the indices still to be visited do not move when an entry is
      // removed.
      for (int i=m_columnListeners.size()-1; i>=0; i--) {
         ChangeListener listener = (ChangeListener) m_columnListeners.get(i);
         removeColumnChangeListener(listener);
      }

      for (int i=m_expressionListeners.size()-1; i>=0; i--) {
         ChangeListener listener = (ChangeListener) m_expressionListeners.get(i);
         removeExpressionChangeListener(listener);
      }
   }

   /*** Inner classes ***/

   /**
    * The ActionListener for the select button that brings up the column
    * picker dialog.
    */
   protected class cSelectListener implements ActionListener {
      /**
       * Invoked when the user presses the "Select..." button.
       * @param  e    <CODE>ActionEvent</CODE> of the action on the button
       */
      public void actionPerformed(ActionEvent e) {
         // Launch the object selector dialog for selecting a column.
         String sTitle = m_sColumnSelectorDialogTitle;

         // Use the default title if none is provided.
         if ( sTitle == null ) {
            // A title set through setColumnSelectorDialogTitle takes precedence. A null title
            // falls back to the bundle text.
            sTitle = bundle.getString("SelectedColumnPanel.DialogTitle.txt");
         }

         ObjectSelectorPanel pnlMain =
                new ObjectSelectorPanel(Workspace.getWorkspace().getUserContext(),
                                        4,
                                        m_sColumnSelectorDialogDescription);

         // Set up the set of types available in the selection tree, the types
         // available for inventory search, and the initial selected object.
         pnlMain.setVisibleTypes(new String[] {"Column", "Table", "Library"});
         pnlMain.setInventoryTypes(new String[] {"Table", "Library"});
         // The current column, which may be null, is preselected when the dialog opens.
         pnlMain.setSelectedObject(m_column);

         WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),sTitle, true, pnlMain);
         dlg.setResizable(true);

         dlg.setHelpProduct( "wdb" );

         dlg.setHelpTopic(m_sColumnSelectorDialogHelpTopic);
         dlg.show();
         // Only a return value of OK applies the selection. Any other close leaves the column and
         // fields untouched.
         if (dlg.getReturnValue() == WAStandardDialog.OK) {
            try {
               // All model changes from resolving and loading the selection are grouped into one
               // undoable step. The finally block always closes the group, even when an exception
               // is thrown.
               m_model.startCompoundUndoable();

               // Resolve the resultant SimpleObject (if any) into an IColumn. If it
               // resolved successfully, then associate the input with it.
               SimpleObject object = pnlMain.getSelectedObject();
               // This can return null when loading fails. The later steps and setColumn then run
               // with null.
               IColumn column = convertSimpleObjectToColumn(object);

               // If the table name was obtained successfully, update the
               // table/column labels for the user and retrieve the table with its
               // keys as well.
               String tableName = getTableNameForSimpleColumnObject(object);
               // The table field is filled here, before setColumn. If the column has a table,
               // setColumn overwrites this text with that table's name.
               if (tableName != null) {
                  m_txtTable.setText(tableName);
               }
               // The returned table is not used. The call is kept only so the physical table is
               // loaded through the model.
               getTableForSimpleColumnObject(object);

               // Calling setColumn last means column listeners run only after the table lookups
               // have finished.
               setColumn(column);
            } finally {
               m_model.endCompoundUndoable();
            }
         }
      }
   } // cSelectListener


   /**
    * Shows the dialog for creating expressions.  Always creates a new <CODE>ExpressionBuilderTab</CODE> and opens it in a
    * <CODE>WAStandardDialog</CODE>. The <CODE>Expression</CODE> is then set using the expression the user picked in the
    * <CODE>ExpressionBuilderTab</CODE>.
    */
   protected class ShowExpressionBuilderAction extends WsAbstractAction {

      /**
       * Creates a new <CODE>ShowExpressionBuilderAction</CODE>.
       */
      public ShowExpressionBuilderAction() {
         // The action's name becomes the button text, because setAction copies the name onto the
         // button.
         putValue( Action.NAME, bundle.getString("SelectedColumnPanel.ExpressionButton.txt") );
      } // ctor

      /**
       * Shows the dialog and sets the <CODE>Expression</CODE>.
       *
       * @param e the <CODE>ActionEvent</CODE>.
       */
      public void actionPerformed(ActionEvent e) {
         String expression = m_txtExpression.getText();

         // This needs a selected column that has a table. Without a column the dialog is not shown,
         // since the expression button does not depend on a column being set. The builder
         // gets no columns of its own, only the column's table.
         if (getColumn() == null) {
            return;
         }
         ExpressionBuilderTab expressionBuilder = new ExpressionBuilderTab( new IColumn[0], new ITable[] { getColumn().getTable() }, false );
         // The builder starts from the current text, so the user edits the existing expression
         // instead of starting over.
         expressionBuilder.setExpression(expression);
         WAStandardDialog dialog = new WAStandardDialog( Workspace.getWorkspace(), bundle
               .getString("SelectedColumnPanel.ExpressionBuilder.Title.txt"), true, expressionBuilder );
         dialog.setResizable( true );

         dialog.show();
         // Only a return value of OK replaces the expression. Through setExpression, listeners are
         // notified only if the text really changed.
         if( dialog.getReturnValue() == WAStandardDialog.OK ) {
            setExpression( expressionBuilder.getExpression() );
         }

         // Focus returns to the field whether or not the dialog was accepted. Focus leaving the
         // field later notifies expression listeners again.
         m_txtExpression.requestFocus();
      } // actionPerformed

   } // ShowExpressionBuilderAction


   /**
    * Typed edits reach listeners only when the field loses focus. Nothing is sent per keystroke.
    */
   private class ExpressionTextFieldFocusListener implements FocusListener {
      /**
       * This method is not implemented.
       *
       * @param event a focus event
       */
      public void focusGained( FocusEvent event )
      {
         return;
      } // focusGained


      /**
       * This method notifies listeners that the expression has changed.
       *
       * @param event a focus event
       */
      public void focusLost( FocusEvent event )
      {
         // This notifies on every focus loss, even when the text was not changed.
         notifyExpressionListeners();
      } // focusLost

   } // ExpressionTextFieldFocusListener


   /**
    * Pressing Enter in the field commits typed text to listeners without waiting for focus loss.
    */
   private class ExpressionTextFieldActionListener implements ActionListener {
      /**
       * This method notifies listeners that the expression has changed.
       *
       * @param event an action event
       */
      public void actionPerformed( ActionEvent event )
      {
         notifyExpressionListeners();
      } // actionPerformed

   } // ExpressionTextFieldActionListener

} // SelectedColumnPanel
