package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IForeignKey;
import com.ralnoro.etl.models.data.IKey;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.wadmin.transforms.scd.ColumnSelectorPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsDropMenuTableCellEditor;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsUniqueNameTableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Presents a panel which defines the partner key-foreign key relationship.
 */
public class PartnerKeyPanel extends WAPanel {
	/** The resource bundle. */
	static private WAdminResource bundle = WAdminResource.getBundle(PartnerKeyPanel.class);

	/** The textual name of the partner key column. */
	static public final int PARTNER_KEY_COLUMN_NAME = 0;

	/** The textual name of the foreign key column. */
	static public final int FOREIGN_KEY_COLUMN_NAME = 1;

	/** The partner key column. */
	static public final int PARTNER_KEY_COLUMN_OBJECT = 2;

	/** The foreign key column. */
	static public final int FOREIGN_KEY_COLUMN_OBJECT = 3;

	/** Selects the key to be used for the partner key. */
	private WAComboBox m_keysComboBox;

	/** Defines the columns which make up the partner key and the foreign key. */
	private WsTable m_columnsTable;

	/** The model backing m_columnsTable. */
	private PartnerKeyColumnsTableModel m_columnsTableModel;

	/** Listens to changes in the selection of m_keysComboBox. */
	private ActionListener m_partnerKeyListener;

	/** The table which holds the partner key. */
	private IPhysicalTable m_partnerKeyTable;

	/** The table which holds the foreign key. */
	private IPhysicalTable m_foreignKeyTable;

	/** The foreign key whose partner key is being modified. */
	private IForeignKey m_foreignKey;

	/** The partner key currently selected by the user. */
	private IKey m_partnerKey;

	/** Creates a new column in the foreign key table which matches the type of the partner key column. */
	private WsAbstractAction m_createNewColumnAction;

	/** Selects an existing column from the foreign key table to be used as the foreign key column. */
	private WsAbstractAction m_selectColumnAction;

	/** Listens for changes to the model which require this panel to be updated. */
	private IModelListener m_modelListener;

	/** Listens for selection events on m_columnsTable. */
	private ListSelectionListener m_tableSelectionListener;

	/** A flag to indicate that model changes should be listened for. */
	private boolean m_listenForEvents;

	/**
	 * Creates a new PartnerKeyPanel with the specified foreign key.
	 * 
	 * @param partnerKeyTable the table which holds the partner key
	 * @param foreignKeyTable the table which holds the foreign key
	 * @param foreignKey the foreign key
	 */
	public PartnerKeyPanel( IPhysicalTable partnerKeyTable, IPhysicalTable foreignKeyTable, IForeignKey foreignKey) {
		super();
		m_partnerKeyTable = partnerKeyTable;
		m_foreignKeyTable = foreignKeyTable;
		m_foreignKey = foreignKey;
		m_modelListener = new ModelListener();
		// The listener is registered here and removed in saveSettingsAndCleanUp; if cleanup never
		// runs, the panel stays attached to the model.
		m_foreignKey.getModel().addModelListener(m_modelListener);
		m_listenForEvents = true;
		initialize();
	}

	/**
	 * Initializes the panel and adds the required components to the panel.
	 */
	@Override
	protected void initialize() {
		// Set the layout
		setLayout( new GridBagLayout());

		// The description of what this panel does.
		WATextArea tableDescriptionText = new WATextArea();
		tableDescriptionText.setText( bundle.formatString( "PartnerKeyPanel.Table.fmt.txt", m_partnerKeyTable.getName()));
		tableDescriptionText.setBehavior( 1);
		tableDescriptionText.setAutosize(true);

		// The description of what the key panel does.
		WATextArea keyDescriptionText = new WATextArea();
		keyDescriptionText.setBehavior( 1);
		keyDescriptionText.setText( bundle.getString( "PartnerKeyPanel.Key.Description.txt"));
		keyDescriptionText.setAutosize(true);

		// The combo box to select one of the keys in the parent table.
		m_keysComboBox = new WAComboBox();
		JLabel keyLabel = WsUIUtilities.createLabelForComponent( m_keysComboBox, bundle.getString( "PartnerKeyPanel.Key.txt"));
		m_partnerKeyListener = new PartnerKeyListener();
		m_keysComboBox.addActionListener( m_partnerKeyListener);

		// The description of what the columns table is for.
		WATextArea columnsDescriptionText = new WATextArea();
		columnsDescriptionText.setBehavior( 1);
		columnsDescriptionText.setText( bundle.getString( "PartnerKeyPanel.Columns.Description.txt"));
		columnsDescriptionText.setAutosize(true);

		// The table which defines the link between the foreign and parent/partner tables.
		m_columnsTableModel = new PartnerKeyColumnsTableModel();
		m_columnsTable = new WsTable( m_columnsTableModel);
		m_columnsTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_columnsTable.setColumnHidingEnabled( false);
		m_columnsTable.setColumnHoldingEnabled( false);
		m_columnsTable.setColumnsReorderable( false);
		m_columnsTable.setSortingEnabled( false);
		m_columnsTable.setColumnHeaderVisible( true);
		m_columnsTable.setRowHeaderVisible( true);
		m_columnsTable.setRowHoldingEnabled( false);
		m_columnsTable.setViewportPopupMenuEnabled( false);
		m_columnsTable.setOriginPopupMenuEnabled( false);
		m_columnsTable.setCellSelectionEnabled( true);
		m_columnsTable.setColumnSelectionAllowed( false);
		m_columnsTable.setRowSelectionAllowed( true);
		m_columnsTable.setAutoResizeMode( JTable.AUTO_RESIZE_NEXT_COLUMN);
		m_columnsTable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_columnsTable.setEditable( true);
		m_columnsTable.setTablePopupMenuEnabled( true);
		m_columnsTable.setNonEditableCellBackground( UIManager.getColor( "TextField.inactiveBackground"));
		m_tableSelectionListener = new TableSelectionListener();
		m_columnsTable.getSelectionModel().addListSelectionListener( m_tableSelectionListener);

		JScrollPane columnsPane = new JScrollPane( m_columnsTable);

		// Add the components to the panel.
		add( tableDescriptionText, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5),
				0, 0));

		add( keyDescriptionText, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5),
				0, 0));
		add( keyLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5),
				0, 0));

		add( m_keysComboBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5),
				0, 0));

		add( columnsDescriptionText, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5),
				0, 0));

		add( columnsPane, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5),
				0, 0));
	}

	/**
	 * Fills in the available partner keys for the parent table.
	 */
	@Override
	public void moveDataToView() {
		IKey[] keys = m_partnerKeyTable.getKeys();
		for ( int i = 0; i < keys.length; ++ i) {
			// Items are appended without clearing first, so each call adds another copy of every
			// key to the combo box. A table with no keys leaves the combo box empty.
			m_keysComboBox.addItem( new KeyItem( keys[i]));
		}
	}

	/**
	 * Validates that a foreign key column has been specified for each partner key column.
	 */
	@Override
	public boolean validateData() {
		// Editing is stopped first so a value still in the editor is committed before the rows are
		// checked.
		m_columnsTable.stopCellEditing();
		for ( int i = 0; i < m_columnsTable.getRowCount(); ++ i) {
			IColumn foreignColumn = getForeignKeyColumn( i);
			if ( foreignColumn == null) {
				MessageUtil.displayMessage( bundle.getString( "PartnerKeyPanel.Error.NoColumns.txt"), JOptionPane.ERROR_MESSAGE);
				// Focus goes to the first row without a foreign key column, and its editor opens
				// so the user can fix it at once. A table with no rows always passes.
				m_columnsTable.selectCell( i, 1);
				m_columnsTable.editCellAt( i, 1);
				return false;
			}
		}
		return true;
	}

	/**
	 * Enables or disables components based on the updated edit flag.
	 * 
	 * @param editable the new editing state
	 */
	@Override
	public void setEditable( boolean editable) {
		super.setEditable( editable);
		updateComponents();
	}

	/**
	 * Gets the partner key column for the specified row.
	 * 
	 * @param rowIndex the row number
	 * @return the partner key column in specified row
	 */
	public IColumn getPartnerKeyColumn( int rowIndex) {
		// The object columns are hidden model columns: index 2 holds the partner column and index
		// 3 the foreign key column, next to their display names in 0 and 1.
		return (IColumn) m_columnsTableModel.getValueAt( rowIndex, PARTNER_KEY_COLUMN_OBJECT);
	}

	/**
	 * Gets the foreign key column for the specified row.
	 * 
	 * @param rowIndex the row number
	 * @return the foreign key column in specified row
	 */
	public IColumn getForeignKeyColumn( int rowIndex) {
		return (IColumn) m_columnsTableModel.getValueAt( rowIndex, FOREIGN_KEY_COLUMN_OBJECT);
	}

	/**
	 * Sets the specified column as the foreign key for the parent column. If the column is a
	 * column in this panel, it is set.
	 * 
	 * @param keyColumn the new foreign key column
	 * @param partnerColumn the partner column for the key column
	 */
	public void setKeyColumn( IColumn keyColumn, IColumn partnerColumn) {
		for ( int rowIndex = 0; rowIndex < m_columnsTableModel.getRowCount(); ++ rowIndex) {
			IColumn currentPartnerColumn = (IColumn) m_columnsTableModel.getValueAt( rowIndex, PARTNER_KEY_COLUMN_OBJECT);
			if ( currentPartnerColumn == partnerColumn) {
				setKeyColumn( rowIndex, keyColumn);
				break;
			}
		}
	}

	/**
	 * Sets the specified column as the foreign key for the specified row.
	 * 
	 * @param rowIndex the row number
	 * @param keyColumn the new foreign key column
	 */
	private void setKeyColumn( int rowIndex, IColumn keyColumn) {
		m_columnsTableModel.setValueAt( keyColumn, rowIndex, FOREIGN_KEY_COLUMN_OBJECT);
		// The hidden object and the visible name are kept in step; a null column is shown as an
		// empty name.
		m_columnsTableModel.setValueAt( keyColumn != null ? keyColumn.getName() : "", rowIndex, FOREIGN_KEY_COLUMN_NAME);
		m_columnsTableModel.fireTableCellUpdated( rowIndex, FOREIGN_KEY_COLUMN_NAME);
	}

	/**
	 * Updates panel components so they are in the correct state.
	 */
	private void updateComponents() {
		m_columnsTable.setEnabled( isEditable());
	}

	/**
	 * Updates panel actions so they are in the correct state.
	 */
	private void updateActions() {
		boolean editable = isEditable();

		int[] selectedRows = m_columnsTable.getSelectedRowsFromSelectedCells();

		boolean createColumns = true;
		// With no selected rows the loop never runs and createColumns stays true, so the action
		// depends on the editable flag alone.
		IColumn[] foreignTableColumns = m_foreignKeyTable.getColumns();
		for ( int i = 0; i < selectedRows.length; ++ i) {
			int selectedRow = selectedRows[i];
			// Assumes every selected row holds a partner column object; a row without one would
			// throw here.
			IColumn partnerColumn = getPartnerKeyColumn( selectedRow);
			for ( int j = 0; j < foreignTableColumns.length; ++ j) {
				// Names are compared ignoring case, so a foreign table column named "id" blocks
				// creation for a partner column named "ID". Creation is allowed only when no
				// selected row has a same-named column; one match anywhere disables the action.
				if ( partnerColumn.getName().equalsIgnoreCase( foreignTableColumns[j].getName())) {
					createColumns = false;
					break;
				}
			}
			if ( !createColumns) {
				break;
			}
		}

		m_createNewColumnAction.setEnabled( editable && createColumns);
	}

	/**
	 * Unregisters all registered listeners and otherwise tells all model children to cleanup.
	 */
	@Override
	public void saveSettingsAndCleanUp() {
		m_foreignKey.getModel().removeModelListener( m_modelListener);
		m_columnsTable.getSelectionModel().removeListSelectionListener( m_tableSelectionListener);
		m_columnsTableModel.dispose();
	}

	/**
	 * Turns listening to events on or off.
	 * 
	 * @param value false to stop listening to events, true otherwise
	 */
	public void listenForEvents( boolean value) {
		m_listenForEvents = value;
	}

	/**
	 * A key which wraps an IKey so the data is displayed in a meaningful manner.
	 */
	private class KeyItem implements Comparable {

		/** The key. */
		private IKey m_key;

		/** The name of the wrapped key used to display this object. */
		private String m_name;

		/**
		 * Creates a new KeyItem.
		 * 
		 * @param key the key being wrapped
		 */
		public KeyItem( IKey key) {
			super();
			m_key = key;
			m_name = m_key.getName();
		}

		/**
		 * Gets the wrapped key.
		 * 
		 * @return the wrapped key
		 */
		public IKey getKey() {
			return m_key;
		}

		/**
		 * Gets whether the specified object is equal to this one.
		 * 
		 * @param object the object being tested for equality
		 * @return true if the objects are equal, false otherwise
		 */
		public boolean equals( Object object) {
			if ( !(object instanceof KeyItem)) {
				return false;
			}
			KeyItem item = (KeyItem) object;
			return m_key.equals( item.m_key);
		}

		/**
		 * Gets the hash code.
		 * 
		 * @return the hash code
		 */
		public int hashcode() {
			// This method is named hashcode, so it does not override Object.hashCode; hashing
			// still uses identity while equals compares keys.
			return super.hashCode();
		}

		/**
		 * Compares two KeyItem objects. The result is the result of comparing the names of the respective wrapped objects.
		 * 
		 * @param object the object being compared to this
		 * @return less than, equal to or greater than 0 if the object is less than, equal to or greater than this one
		 */
		public int compareTo( Object object) {
			if ( !(object instanceof KeyItem)) {
				// Passing null here throws NullPointerException from getClass rather than this
				// exception.
				throw new IllegalArgumentException( "Illegal argument for KeyItem.compareTo; expecting KeyItem, got: " + object.getClass().getName());
			}
			KeyItem item = (KeyItem) object;
			// Ordering is by key name only, while equals compares the wrapped keys, so two
			// different keys with the same name compare as 0 but are not equal.
			return m_name.compareTo( item.m_name);
		}

		/**
		 * The string representation of the content of this object.
		 * 
		 * @return the string representation of this object
		 */
		public String toString() {
			return m_name;
		}

	}

	/**
	 * Responds to user requests to select a partner key.
	 */
	private class PartnerKeyListener implements ActionListener {

		/**
		 * Implements ActionListener.actionPerformed().
		 * 
		 * @param e the action being performed
		 */
		public void actionPerformed( ActionEvent e) {
			// Assumes the combo box holds a selection; a null item would throw here.
			KeyItem item = (KeyItem) m_keysComboBox.getSelectedItem();
			m_partnerKey = item.getKey();

			try {
				// Setting the partner key and relinking the columns in moveDataToModel form one
				// undoable step; the finally block closes the group even on failure.
				m_foreignKey.getModel().startCompoundUndoable();
				m_foreignKey.setPartnerKey( m_partnerKey);
				m_columnsTableModel.moveDataToModel();
			} finally {
				m_foreignKey.getModel().endCompoundUndoable();
			}
		}

	}

	/**
	 * A table model which manages the columns which define the partner key-foreign key relationship. This table is
	 * built up in 4 columns. Two of which are visible and two of which are not. The visible columns are the names of the
	 * partner key columns and the name of the foreign key column. The data will be synchronized between the visible and
	 * the hidden columns. The hidden columns are the partner key column and the foreign key column.
	 */
	private class PartnerKeyColumnsTableModel extends WsAbstractTableModel {
		/** Defines the number of columns visible to the user. */
		private static final int VISIBLE_COLUMNS = 2;

		/** Defines the total number of column headers hidden from the user. */
		private static final int HIDDEN_COLUMNS = 2;

		/** The width of the partner key column. */
		private static final int PARTNER_KEY_COLUMN_WIDTH = 100;

		/** The width of the foreign key column. */
		private static final int FOREIGN_KEY_COLUMN_WIDTH = 100;

		/** Edits the foreign key column. */
		private WsDropMenuTableCellEditor m_foreignKeyColumnCellEditor;

		/** Renders a foreign key column. */
		private ForeignKeyColumnCellRenderer m_foreignKeyColumnCellRenderer;

		/**
		 * Creates a new PartnerKeyColumnsTableModel.
		 */
		public PartnerKeyColumnsTableModel() {
			super();
			createColumnDefinitions();
		}
		
		/**
		 * Cleans up the model when no longer in use. This version has no data to clean or listeners to unregister.
		 */
		public void dispose() {
		}

		/**
		 * Creates the column definitions for the table.
		 */
		protected void createColumnDefinitions() {
			// The array covers the 2 visible and 2 hidden columns, 4 in all, indexed by the
			// panel's column constants.
			m_aColumns = new WsAbstractTableColumn[getColumnCount() + getHiddenColumnCount()];
			WsAbstractTableColumn column = new WsUniqueNameTableColumn( this, PARTNER_KEY_COLUMN_NAME,
				bundle.getString( "PartnerKeyColumnsTableModel.PartnerKeyColumn.txt"),
				PARTNER_KEY_COLUMN_WIDTH, 32);
			column.setEditable( false);
			column.setCellRenderer( new PartnerKeyColumnCellRenderer());
			m_aColumns[ PARTNER_KEY_COLUMN_NAME] = column;

			column = new WsUniqueNameTableColumn( this, FOREIGN_KEY_COLUMN_NAME,
				bundle.getString( "PartnerKeyColumnsTableModel.ForeignKeyColumn.txt"),
				FOREIGN_KEY_COLUMN_WIDTH, 32);
			column.setEditable( true); // to edit the foreign key column, but not the partner
			
			// The panel's actions are created here, while the model is being built, because the
			// drop menu below needs them. This runs inside the panel's constructor through
			// initialize, so updateActions relies on this having happened first.
			m_createNewColumnAction = new CreateNewColumnAction();
			m_selectColumnAction = new SelectColumnAction();
			m_foreignKeyColumnCellEditor = new WsDropMenuTableCellEditor();
			m_foreignKeyColumnCellEditor.setDropMenu( createForeignKeyColumnMenu());
			m_foreignKeyColumnCellEditor.setClicksToStart( 1);
			m_foreignKeyColumnCellEditor.setTextEditable( false);
			// The editor background is set to the window color, which sets it apart from the
			// inactive background used for cells that cannot be edited.
			m_foreignKeyColumnCellEditor.getComponent().setBackground( SystemColor.window);
			column.setCellEditor( m_foreignKeyColumnCellEditor);
			m_foreignKeyColumnCellRenderer = new ForeignKeyColumnCellRenderer();
			column.setCellRenderer( m_foreignKeyColumnCellRenderer);
			column.setEditable( true);
			m_aColumns[ FOREIGN_KEY_COLUMN_NAME] = column;

			WsObjectTableColumn partnerKeyObjectColumn = new WsObjectTableColumn();
			m_aColumns[ PARTNER_KEY_COLUMN_OBJECT] = partnerKeyObjectColumn;
			WsObjectTableColumn foreignKeyObjectColumn = new WsObjectTableColumn();
			m_aColumns[ FOREIGN_KEY_COLUMN_OBJECT] = foreignKeyObjectColumn;
		}
		
		/**
		 * Creates the menu which provides actions for the drop button of the foreign key column.
		 * 
		 * @return the foreign key column menu
		 */
		protected JPopupMenu createForeignKeyColumnMenu() {
			JPopupMenu menu = new JPopupMenu();
			menu.add( WsUIUtilities.createMenuItem( m_createNewColumnAction));
			menu.add( WsUIUtilities.createMenuItem( m_selectColumnAction));
			return menu;
		}

		/**
		 * Sets the partner key to work against.
		 * 
		 * @param partnerKey the partner key which linked columns will come from.
		 */
		public void setPartnerKey( IKey partnerKey) {
			m_partnerKey = partnerKey;
		}

		/**
		 * Gets the number of columns visible to the user.
		 * 
		 * @return the number of columns visible to the user
		 */
		public int getColumnCount() {
			return VISIBLE_COLUMNS;
		}

		/**
		 * Gets the total number of columns hidden from the user.
		 * 
		 * @return the total number of columns hidden from the user
		 */
		public int getHiddenColumnCount() {
			return HIDDEN_COLUMNS;
		}

		/**
		 * Gets the object class for cells in the specified column.
		 * 
		 * @param whichCol the index of the column in question
		 * @return the object class of cells in the specified column
		 */
		public Class getColumnClass( int whichCol) {
			return IColumn.class;
		}

		/**
		 * Sets the value at the specified row and column.
		 * 
		 * @param newValue the new value
		 * @param whichRow the index of row in question
		 * @param whichCol the index of column in question
		 */
		public void setValueAt( Object newValue, int whichRow, int whichCol) {
			if ( whichCol == FOREIGN_KEY_COLUMN_NAME) {
				super.setValueAt( newValue, whichRow, whichCol);
				// A change to the foreign key name refreshes the whole row so the renderers, which
				// read the hidden objects, repaint together.
				fireTableRowsUpdated( whichRow, whichRow);
			} else {
				super.setValueAt( newValue, whichRow, whichCol);
			}
		}

		/**
		 * Moves the data from the key and foreign key to the table.
		 */
		public void moveDataToModel() {
			clear();
			// Requires a partner key to be selected; moveDataToModel is only called after
			// actionPerformed has set it.
			IColumn[] partnerColumns = m_partnerKey.getColumns();
			for ( int i = 0; i < partnerColumns.length; ++ i) {
				IColumn partnerColumn = partnerColumns[i];
				List row = new ArrayList();
				row.add( partnerColumn.getName());

				IColumn keyColumn = m_foreignKey.getKeyColumn( partnerColumn);
				if ( keyColumn == null) {
					String name = "";
					IColumn[] foreignTableColumns = m_foreignKeyTable.getColumns();
					for ( int j = 0; j < foreignTableColumns.length; ++ j) {
						IColumn foreignTableColumn = foreignTableColumns[j];
						// An automatic match needs the same name (case sensitive) and the same
						// type; a column that matches by name but differs in type is left unlinked
						// and the row shows an empty name.
						if ( foreignTableColumn.getName().equals( partnerColumn.getName())
						&&   foreignTableColumn.getType() == partnerColumn.getType()) {
							keyColumn = foreignTableColumn;
							name = keyColumn.getName();
							try {
								listenForEvents( false);
        						// Events are muted around this call so the replacement this loop
        						// makes does not come back through ModelListener and rewrite rows
        						// of the table while moveDataToModel is still filling it.
        						m_foreignKey.replaceKeyColumn( partnerColumn, keyColumn);
							} finally {
								listenForEvents( true);
							}
							break;
						}
					}
					row.add( name);
				} else {
					row.add( keyColumn.getName());
				}
				row.add( partnerColumns[i]);
				row.add( keyColumn);
				m_lData.add( row);
			}

			fireTableModelPopulated();
			// One more row instance than there are data rows, so with a 3-column partner key the
			// table reports 4 row instances.
			m_nRowInstances = m_lData.size() + 1;
		}

		/**
		 * Throws an UnsupportedOperationException.
		 */
		public void moveDataToStore() {
			// Edits go straight to the model objects, so this table never keeps its own data to
			// write back.
			throw new UnsupportedOperationException( "moveDataToStore not implemented.  changes are immediately made to the model");
		}

		/**
		 * Throws an UnsupportedOperationException.
		 */
		public void populateStore() {
			throw new UnsupportedOperationException( "populateStore not implemented.  Model does not use a store");
		}
		
		/**
		 * Renders a foreign key column.
		 */
		private class ForeignKeyColumnCellRenderer extends WsDefaultTableCellRenderer {

	    	/**
	    	 * Returns the cell renderer component for the specified object. Shows the foreign key column with its
	    	 * type icon next to a drop menu button.
	    	 * 
	    	 * @param table the table
	    	 * @param value the value at the cell
	    	 * @param isSelected whether the cell is selected
	    	 * @param isFocused whether the cell has the focus
	    	 * @param rowIndex the row number for the column definition
	    	 * @param columnIndex the column number for the column in question
	    	 * @return the cell renderer component for the specified object
			 */
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean isFocused, int rowIndex, int columnIndex) {
				super.getTableCellRendererComponent( table, value, isSelected, isFocused, rowIndex, columnIndex);
				// The cell shows the hidden column object rather than the value passed in, so the
				// icon and name come from the key column itself.
				IColumn column = (IColumn) getValueAt( rowIndex, FOREIGN_KEY_COLUMN_OBJECT);
				if ( column != null) {
					setIcon( ColumnUIUtilities.getTypeIcon( column));
					setText( column.getName());
				} else {
					setText( "");
					setIcon( null);
				}
		
				// Set up the button.
				JButton btn = WsUIUtilities.createDropMenuButton();

				// Set up the panel
				JPanel pnl = new JPanel( new BorderLayout());
				// A new button and panel are built on every paint, so the drop arrow shows on each
				// foreign key cell even when it is not being edited.
				pnl.add( this, BorderLayout.CENTER);
				pnl.add( btn, BorderLayout.EAST);
				pnl.setBackground( table.getBackground());

				return pnl;
			}
		}

		/**
		 * Renders a partner key column.
		 */
		private class PartnerKeyColumnCellRenderer extends WsDefaultTableCellRenderer {

	    	/**
	    	 * Returns the cell renderer component for the specified object. Shows the partner key column with its
	    	 * type icon.
	    	 * 
	    	 * @param table the table
	    	 * @param value the value at the cell
	    	 * @param isSelected whether the cell is selected
	    	 * @param isFocused whether the cell has the focus
	    	 * @param rowIndex the row number for the column definition
	    	 * @param columnIndex the column number for the column in question
	    	 * @return the cell renderer component for the specified object
			 */
			public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean isFocused, int rowIndex, int columnIndex) {
				Component component = super.getTableCellRendererComponent( table, value, isSelected, isFocused, rowIndex, columnIndex);
				IColumn column = (IColumn) getValueAt( rowIndex, PARTNER_KEY_COLUMN_OBJECT);
				if ( column != null) {
					((JLabel) component).setIcon( ColumnUIUtilities.getTypeIcon( column));
					((JLabel) component).setText( column.getName());
				} else {
					((JLabel) component).setText( "");
					((JLabel) component).setIcon( null);
				}
				return component;
			}
		}

	}

	/**
	 * Creates a new foreign key column to match the partner key column.
	 */
	private class CreateNewColumnAction extends WsAbstractAction {

		/**
		 * Creates a new CreateNewColumnAction.
		 */
		public CreateNewColumnAction() {
			super( bundle, "PartnerKeyColumnsTableModel.CreateNewColumnAction", KeyEvent.VK_UNDEFINED);
		}
		
		/**
		 * Handles the action.
		 * 
		 * @param event the action event.
		 */
		public void actionPerformed( ActionEvent event) {
			createColumn();
		}
		
	}

	/**
	 * Creates a foreign key column to match the parent key column. The column will be created in the foreign key table.
	 */
	private void createColumn() {
		// The current row is read before editing stops, because stopping the edit may change the
		// table's selection state.
		int rowIndex = m_columnsTable.getCurrentRow();
		m_columnsTable.stopCellEditing();

		IColumn partnerColumn = getPartnerKeyColumn( rowIndex);

		try {
			// The column creation, its addition to the table and the key replacement are grouped
			// into one compound undoable, so a single undo reverses all three.
			m_foreignKeyTable.getModel().startCompoundUndoable();
			IColumn keyColumn = m_foreignKeyTable.getModel().getObjectFactory().createNewColumn( m_foreignKeyTable.getID());
			// The partner column's definition is copied onto the new column, so its type matches
			// the partner column, which the automatic match in moveDataToModel also requires.
			partnerColumn.deepCopy( keyColumn);
			m_foreignKeyTable.addColumn( keyColumn);
			m_foreignKey.replaceKeyColumn( partnerColumn, keyColumn);
		} finally {
			m_foreignKeyTable.getModel().endCompoundUndoable();
		}

		// The new column can now block creation for its row, so the action state is recomputed at
		// once rather than left to a later selection event.
		updateActions();
	}

	/**
	 * Selects an existing column to be used as part of the foreign key.
	 */
	private class SelectColumnAction extends WsAbstractAction {

		/**
		 * Creates a new SelectColumnAction.
		 */
		public SelectColumnAction() {
			super( bundle, "PartnerKeyColumnsTableModel.SelectColumnAction", KeyEvent.VK_UNDEFINED);
		}
		
		/**
		 * Handles the action.
		 * 
		 * @param event the action event.
		 */
		public void actionPerformed( ActionEvent event) {
			selectColumn();
		}
		
	}

	/**
	 * Prompts the user for an existing column to be used as one of the columns of the foreign key.
	 */
	private void selectColumn() {
		int rowIndex = m_columnsTable.getCurrentRow();
		m_columnsTable.stopCellEditing();

		IColumn keyColumn = promptForColumn();
		if ( keyColumn != null) {
			IColumn partnerColumn = (IColumn) m_columnsTableModel.getValueAt( rowIndex, PARTNER_KEY_COLUMN_OBJECT);

			try {
				// The replacement sits in a compound undoable with endCompoundUndoable in finally,
				// so the undo grouping is always closed even if the replacement throws.
				m_foreignKey.getModel().startCompoundUndoable();
				m_foreignKey.replaceKeyColumn( partnerColumn, keyColumn);
			} finally {
				m_foreignKey.getModel().endCompoundUndoable();
			}
		}
	}

	/**
	 * Prompts the user to select a column.
	 * 
	 * @return the selected column
	 */
	private IColumn promptForColumn() {
		String title = bundle.formatString( "PartnerKeyColumnsTableModel.ColumnsDialog.Title.txt", m_foreignKeyTable.getName());
		String description = bundle.getString( "PartnerKeyColumnsTableModel.ColumnsDialog.Description.txt");
		ColumnSelectorPanel columnSelector = new ColumnSelectorPanel( m_foreignKeyTable, description, false);
		
		// Remove all columns of the wrong type
		List excludeColumns = m_foreignKey.getColumnsList();
		int[] selectedRows = m_columnsTable.getSelectedRowsFromSelectedCells();
		for ( int i = 0; i < selectedRows.length; ++ i) {
			IColumn partnerColumn = getPartnerKeyColumn( selectedRows[i]); 
			IColumn[] columns = m_foreignKeyTable.getColumns();
			for ( int j = 0; j < columns.length; ++ j) {
				// A column is excluded if its type differs from the partner column of any selected
				// row, so a multi-row selection with mixed types can leave nothing to choose.
				if ( columns[j].getType() != partnerColumn.getType()) {
					excludeColumns.add( columns[j]);
				}
			}
		}
		// When every column of the foreign table is excluded, an error is shown instead of opening
		// an empty selector.
		if ( excludeColumns.containsAll( Arrays.asList( m_foreignKeyTable.getColumns()))) {
			MessageUtil.displayMessage( bundle.getString( "PartnerKeyPanel.Error.NoMatchingColumns.txt"), JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		// Exclude the foreign key columns from the column selector
		columnSelector.hideColumns( excludeColumns);

		WAStandardDialog dialog = new WAStandardDialog( Workspace.getWorkspace(), title, true, columnSelector);
		dialog.setResizable( true);
		dialog.show();

		// Only a return value of OK counts as a selection; any other way of closing the dialog
		// gives null and leaves the key unchanged.
		if ( dialog.getReturnValue() == WAStandardDialog.OK) {
			return columnSelector.getSelectedColumn();
		}

		return null;
	}
	
	/**
	 * Listens for table selection level events.
	 */
	private class TableSelectionListener implements ListSelectionListener {
		
		/**
		 * Called whenever the value of the selection changes. This implementation updates the state of the actions
		 * which interact with the table.
		 * 
		 * @param event the event that characterizes the change.
		 */
		public void valueChanged( ListSelectionEvent event) {
			updateActions();
		}
		
	}

	/**
	 * Listens for model change events.
	 */
	private class ModelListener implements IModelListener {

		/**
		 * Called whenever the model changes. This implementation refreshes the panel according to the kind of
		 * change and the object that changed.
		 * 
		 * @param event the event that characterizes the change.
		 */
		public void modelChanged( ModelEvent event) {
			// When listening is switched off, every model event is dropped, including
			// unknown-change refreshes.
			if ( !m_listenForEvents)
				return;

			String type = event.getType();
			IObject object = event.getModelObject();
			// Event types are compared by reference with ==, so this branch only fires when the
			// model passes the same interned string constant; an equal string built at runtime
			// would fall through to the later branches.
			if ( type == "ModelController:UnknownChanges") {
				moveDataToView();
			
			} else if ( object == m_partnerKey) {
				// Do nothing.

			} else if ( object == m_foreignKey) {
				if ( type == "ForeignKey:ColumnAdded") {
					IColumn keyColumn = (IColumn) event.getData();
					IColumn partnerColumn = (IColumn) event.getAdditionalData();
					// The table row is found by the partner column, and that column is compared by
					// identity, so an event whose partner column is not in the current key changes
					// nothing.
					setKeyColumn( keyColumn, partnerColumn);
				} else if ( type == "ForeignKey:ColumnRemoved") {
					IColumn partnerColumn = (IColumn) event.getAdditionalData();
					// A removed key column clears the row's foreign key object and shows an empty
					// name, which validateData then rejects.
					setKeyColumn( null, partnerColumn);
				} else if ( type == "ForeignKey:ColumnReplaced") {
					IColumn keyColumn = (IColumn) event.getData();
					IColumn partnerColumn = (IColumn) event.getAdditionalData();
					setKeyColumn( keyColumn, partnerColumn);
				} else if ( type == "ForeignKey:PartnerKeyChanged") {
					IKey partnerKey = (IKey)event.getData();
					// Selecting a new KeyItem works because KeyItem.equals compares the wrapped
					// keys. This fires actionPerformed, which sets the partner key on the foreign
					// key again.
					m_keysComboBox.setSelectedItem( new KeyItem( partnerKey));
				}
				updateActions();
			
			} else if ( object == m_foreignKeyTable) {
				if ( type == "Table:ColumnAdded" || type == "Table:ColumnRemoved") {
					updateActions();
				}
			}
		}

	}

}
