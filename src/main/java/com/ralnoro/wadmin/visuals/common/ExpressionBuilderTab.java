package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.codegen.ValidateSASCode;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.impl.BaseExternalTable;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.sql.IAliasTable;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DistinctValuesInterface;
import com.ralnoro.expressions.visuals.ExpressionBuilderPanel;
import com.ralnoro.expressions.visuals.FormattedValuesInterface;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.visuals.expression.ExpressionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * ExpressionBuilderTab is a panel which contains the interface for creating a simple SAS language expression.
 */
/**
 * This class is the general expression builder tab page for use in the default 
 * representation of the metadata wizards and the metadata property dialogs.
 */
public class ExpressionBuilderTab extends WAPropertyTab implements ActionListener {
	private static WAdminResource bundle = WAdminResource.getBundle(ExpressionBuilderTab.class);
	/** The Expression Builder panel */
	protected ExpressionBuilderPanel m_builder;
	/** Expression String */
	protected String m_sExpression;
	/** Columns for this expression. */
	protected IColumn [] m_aCols;
	/** Tables for this expression. */
	protected ITable [] m_aTables;
	
	/** If true, use SQL syntax in the expression builder; if false, use SAS WHERE syntax. */
	protected boolean m_bUseSQLSyntax = false;
	/** Whether to tokenize the expression. */
	protected boolean m_bTokenizeExpression = false;
	/** Whether or not we need double quotes around the names of the tables and columns. */
	protected boolean m_bUseQuotes = false;
	/** Part of the New Expression Builder interface **/
	protected ValidateSASCode m_validateSASCode;
	/** User preference to use the WHERE clause syntax or the SELECT clause syntax in the validate call **/
	protected boolean m_bUseValidateSelect = false;
	
	/**
	 *  Store information about window startup size, so it can be restored cleanly. These are
	 *  app defaults keys. 
	 */
	private static final String PREF_WINDOW_WIDTH = "PrefExpressionWindowWidth"; //$NON-NLS-1$
	private static final String PREF_WINDOW_HEIGHT = "PrefExpressionWindowHeight"; //$NON-NLS-1$
	
	/**
	 * Definable part of the new Where Expression Builder panel
	 */
	protected String m_columnGroupNodeName;	


	/**
	 * Constructor 
	 * @param cols		columns for this table
	 * @param tables	list of tables for this expression
	 * @param bUseSQLSyntax	use SQL Syntax instead of SAS syntax.
	 */
	public ExpressionBuilderTab(IColumn [] cols, ITable [] tables, boolean bUseSQLSyntax) {
		this(cols, tables, bUseSQLSyntax, true);
	}
	

	
	/**
	 * Constructor that takes in whether to use the SQL syntax and to use Validate.
	 */
	public ExpressionBuilderTab(IColumn [] cols, ITable [] tables, boolean bUseSQLSyntax, boolean bEnableValidate) {

		m_aCols = cols;
		m_aTables = tables;
		

		
		// If any table has a quoted name, quote the names used in the expression.
		boolean bUseQuotes = false;
		if (tables != null){
			for (int i=0; i < tables.length; ++i) {			
				ITable table = tables[i];
				// If any one table has a quoted name, all table and column names in the expression
				// are quoted. A null tables array leaves quoting off.
				if (table.isQuoted())
					bUseQuotes = true;
			}
		}
		// Quoting and syntax are set before initialize() and before the tree is built, because
		// every ColumnNode reads useQuotes() and useSQLSyntax() when it is created to compute its
		// insert name.
		setUseQuotes(bUseQuotes);
		setUseSQLSyntax(bUseSQLSyntax);
		// initialize() creates m_builder. layoutWidgets() and setupValidateButton() both use it,
		// so it must run first.
		initialize();
		layoutWidgets();
		if (bEnableValidate) {
			try {
				// setupValidateButton() creates m_validateSASCode before anything that can throw.
				// After a failure the tab is still built, the message is shown, and the validate
				// object may be only partly configured.
				setupValidateButton();
			} catch (BadLibraryDefinitionException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
     * Nothing to populate.
     */
    public void populateStore() {
    }
    
    /**
     * Fills the data source tree of the builder from the tables and columns.
     */
    public void moveDataToView() {
    	// Change listening is turned off while the tree is filled, so loading the data is not
    	// reported as a user edit. It is turned back on at the end.
    	setListeningForChanges(false);    	    	     	    
    	// Tables take precedence. With any tables, the tree has a mapped-columns group followed by
    	// one node per table. With only columns, the tree is a flat list. With neither, nothing is
    	// set and only a debug line is logged.
    	if (m_aTables != null && m_aTables.length != 0) {
            m_builder.setDataSourceTreeModel(new MyDataSourceTree(m_aCols, m_aTables));
        } else if (m_aCols != null && m_aCols.length > 0) {
            m_builder.setDataSourceTreeModel(new MyDataSourceTree(m_aCols));
        } else {
        	Workspace.getDefaultLogger().debug("Nothing to put out to the expression builder tree");	//$NON-NLS-1$
        }
		setListeningForChanges(true);
    }

    public void moveDataToStore() {
    	m_sExpression = m_builder.getExpressionText();
    }

    /**
     * Validate the data that was entered in this tab page against the maximum line length.
     */
    public boolean validateData() {
    	boolean validateSuccess = true;
    	
		ExpressionBuilderPanel.LineInfo lineInfo = m_builder.computeMaxLineLength();
		// The user is asked only when the longest line is over 255 characters, and the tab fails
		// only when that dialog returns 1. For example, a 300-character line with any other answer
		// still passes.
		if ((lineInfo.getLine().length() > 255) && (1 == 
	                SASCodeGeneration.displayLineLengthMessage(lineInfo.getLine(), lineInfo.getLineNumber()))) {
			validateSuccess = false;
		}
    	return validateSuccess;
    }    
    
    
    /**
     * Initializes all the viewContainers of this panel.
     */
    protected void initialize() {

    	// Instantiate, restore sizing if available
    	m_builder = createExpressionPanel();

		// Check/restore window size.
		int iWidth = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(ExpressionBuilderTab.PREF_WINDOW_WIDTH, m_builder.getWidth());
		int iHeight = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(ExpressionBuilderTab.PREF_WINDOW_HEIGHT, m_builder.getHeight());
		// A preferred size is set only when the stored size differs from the builder's current
		// size. Otherwise layout keeps its own default.
		if (iWidth != m_builder.getWidth() || iHeight != m_builder.getHeight()) {
			m_builder.setPreferredSize(new Dimension(iWidth, iHeight));
		}
    	// Restore saved configs
    	((ExpressionPanel)m_builder).restoreSettings("ExpressionBuilderTab", Workspace.getWorkspace().getAppDefaultsFile());	//$NON-NLS-1$
    	
    	// Other customizable set up
    	m_builder.setMaximumLineLength(255);
   		// Edits in the expression text pane count as data changes for this tab.
   		listenForDataChangesTo(m_builder.getExpressionTextPane());
    	
    	setHelpTopic("about");
    	this.setHelpProduct("expbuild");
    	
    	// This is the default label for the mapped-columns group. setColumnGroupNodeName can
    	// replace it, but only before moveDataToView builds the tree, because the label is read
    	// then.
    	m_columnGroupNodeName = bundle.getString("ExpressionBuilderTab.MappedColumnsNode.txt");
    }

    /**
     * Allow this to be overriden for customization. Applications could
     * override to return a derived class.
     */
    protected ExpressionBuilderPanel createExpressionPanel() {
    	return new ExpressionPanel();
    }
    
    /**
     * Layout the widgets for this working area of the panel.
     */
    protected void layoutWidgets() {
		this.setLayout(new BorderLayout());
		this.add(m_builder, BorderLayout.CENTER);
	}

    /**
     * Manages the possibility that we can have a readOnly change to happen from calling out to WAPropertyTab.
     * In this case we always allow the expression text to be editable.
     * @param bEditable
     */
    public void setEditable(boolean bEditable) {
    	super.setEditable(bEditable);
    	// Whatever read-only state the base tab applies, the expression text always stays
    	// editable.
    	m_builder.setReadOnly(false);
    }

    /**
     * Save out the app defaults entries and dispose of the builder.
     */
    public void saveSettingsAndCleanUp() { 
    	// The width and height are read from m_builder before dispose() is called. Moving the save
    	// after dispose would change what is stored.
    	super.saveSettingsAndCleanUp();
    	// Save size
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(ExpressionBuilderTab.PREF_WINDOW_WIDTH, m_builder.getWidth());
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(ExpressionBuilderTab.PREF_WINDOW_HEIGHT, m_builder.getHeight());

        // Save other settings.
        ((ExpressionPanel)m_builder).saveSettings("ExpressionBuilderTab", //$NON-NLS-1$
        		Workspace.getWorkspace().getAppDefaultsFile());	
        
        // Dispose of the builder
        m_builder.dispose();
    }
		
	/**
	 * Return whether we're using the SQL syntax.
	 * @return Boolean whether we're using the SQL syntax.
	 */
	public boolean useSQLSyntax() {
	    return m_bUseSQLSyntax;
	}
	
	/**
	 * Set the syntax we're using; SAS or SQL.
	 * @param useSQLSyntax boolean whether we're using the SQL syntax, or the SAS syntax.
	 */
	public void setUseSQLSyntax(boolean useSQLSyntax) {
	    m_bUseSQLSyntax = useSQLSyntax;
	}

	/**
	 * Set the syntax we're using; Validate WHERE or Validate SELECT.
	 * @param useValidateSelect boolean whether we're using Validate SELECT or Validate WHERE.
	 */
	public void setUseValidateSelect(boolean useValidateSelect) {
		try {
		    m_bUseValidateSelect = useValidateSelect;

		    StringBuffer sasSelectBeginSyntax = new StringBuffer();
			StringBuffer sasFromClauseForSelectSyntax = new StringBuffer();

			// Is this a fileInterface table?
			boolean bFromEFI = false;
			// Only the first table is checked. When it is a BaseExternalTable, data step code that
			// creates the table is put ahead of the proc sql, and the FROM clause uses
			// work.etls_EFITable in place of every listed table.
			if (m_aTables != null && m_aTables.length > 0 && m_aTables[0] instanceof BaseExternalTable) {
				bFromEFI = true;
				StringBuffer datastep = new StringBuffer();
				
	        	BaseExternalTable beTable = (BaseExternalTable)m_aTables[0];
				try {
	        	// If code generation throws, a message is shown and datastep stays empty. The proc
	        	// sql text is still built and stored.
	        	datastep = beTable.getDataStepCodeToCreateTable(CodeGenerationEnvironmentFactory.getInstance().createCodeGenerationEnvironment(null, null), "", true, "", false);
				} catch (RemoteException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (CodegenException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (MdException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (BadServerDefinitionException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				} catch (ServerException e) {
					MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
				}

				sasSelectBeginSyntax.append (datastep.toString());
			}
			
			sasSelectBeginSyntax.append("proc sql;\n"); //$NON-NLS-1$
			sasSelectBeginSyntax.append("   validate \n"); //$NON-NLS-1$
			sasSelectBeginSyntax.append("   select ");	//$NON-NLS-1$

			// Set up the from clause and the "proc sql" code
			sasFromClauseForSelectSyntax.append(" from ");  //$NON-NLS-1$
			// Tables are comma-separated, with an alias when one applies. Example: "from
			// lib.a,lib.b b;" followed by "quit;".
			if (m_aTables != null && bFromEFI == false) {
				for (int i = 0; i < m_aTables.length; i++) {
					if (i > 0) {
						sasFromClauseForSelectSyntax.append(","); //$NON-NLS-1$
				}
			
					sasFromClauseForSelectSyntax.append(getTableNameAndAliasFor(m_aTables[i]));
			}
			} else {
				sasFromClauseForSelectSyntax.append("work.etls_EFITable"); //$NON-NLS-1$
			}
			sasFromClauseForSelectSyntax.append(";\n"); //$NON-NLS-1$
			sasFromClauseForSelectSyntax.append("quit;\n"); //$NON-NLS-1$

			// The select-begin text and the from-clause text are stored separately, so the
			// expression can be validated as a SELECT item placed between them.
			m_validateSASCode.setSelectBegin(sasSelectBeginSyntax.toString());
			m_validateSASCode.setSelectFromClause(sasFromClauseForSelectSyntax.toString());
			m_validateSASCode.setValidateSelect(useValidateSelect);
		} catch (BadLibraryDefinitionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Return whether we're using Validate SELECT.
	 * @return Boolean whether we're using Validate SELECT, or Validate WHERE.
	 */
	public boolean useValidateSelect() {
	    return m_bUseValidateSelect;
	}
	
	/**
	 * Sets the name of the tree node that holds the list of mapped columns.
	 */
	public void setColumnGroupNodeName(String name) {
		m_columnGroupNodeName = name;
	}

	/**
	 * Return whether we're using quotes around the names of the columns.
	 * @return Boolean whether or not we're using double quotes.
	 */
	public boolean useQuotes() {
	    return m_bUseQuotes;
	}
	
	/**
	 * Set whether we're using quotes around names; typically this is dependant on whether the
	 * names in the database are quoted or not.
	 * @param bUseQuotes whether or not we're using double quotes.
	 */
	public void setUseQuotes(boolean bUseQuotes) {
	    m_bUseQuotes = bUseQuotes;
	}
	
	/**
	 * Set the expression text in the editor.
	 */
	public void setExpression(String sExpression) {
		m_builder.setExpressionText(sExpression);
	}
	
	/**
	 * @return Expression String value in editor
	 */
	public String getExpression() {
		return m_builder.getExpressionText();
	}
    
	/**
	 * Data source tree of tables and columns for the expression builder.
	 */
	class MyDataSourceTree extends DefaultTreeModel implements DataSourceTreeInterface {
		
		/**
		 * Construct a new data source tree with the expression builder.
		 * @param cols The list of columns.
		 */
		MyDataSourceTree(IColumn [] cols) {
			super(new DefaultMutableTreeNode());
			// buildRootNode may return null when cols is null. The tree then has a null root.
			TreeNode initRoot = buildRootNode(cols);
			this.setRoot(initRoot);
		}
		
		/**
		 * Construct a new data source tree with the expression builder, handles both table populated with columns, and just a list of columns.
		 * @param cols The list of columns.
		 * @param tbls The list of tables;
		 */
		MyDataSourceTree(IColumn [] cols, ITable [] tbls) {
			super(new DefaultMutableTreeNode());
			TreeNode initRoot = buildRootNode(cols, tbls);
			this.setRoot(initRoot);
		}
		
		/**
		 * Build a root node for the tree from a list of columns.
		 * @param cols The list of columns.
		 * @return The generated tree node.
		 */
		protected TreeNode buildRootNode(IColumn [] cols) {
			if (cols == null) {
				Workspace.getDefaultLogger().error(bundle.getString("ExpressionBuilderTab.missingcols.txt")); //$NON-NLS-1$
				return null;
			}

			// Create the root node
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

			for(int i=0; i < cols.length; ++i) {
				// pull each column and put it in the tree.
				IColumn col = cols[i];
				
				// Add a new child to the tree node
				ColumnNode colNode = new ColumnNode(col);
				rootNode.add(colNode);
			}
			return rootNode;
		}
		
		/**
		 * Build a root node for the tree.
		 * @param cols The list of columns.
		 * @param tbls The list of tables.
		 * @return The generated tree node.
		 */
		protected TreeNode buildRootNode(IColumn [] cols, ITable[] tbls) {
			// Null is returned only when both columns and tables are missing or empty. Otherwise
			// the tables loop below needs tbls to be non-null. moveDataToView calls this only when
			// it has at least one table.
			if ((cols == null || cols.length == 0) && (tbls == null || tbls.length == 0)) {
				Workspace.getDefaultLogger().error(bundle.getString("ExpressionBuilderTab.missingdata.txt")); //$NON-NLS-1$
				return null;
			}
			// Create the root node
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
			
			// Group all columns under the mapped columns node.
			DefaultMutableTreeNode mappedNode = new DefaultMutableTreeNode(m_columnGroupNodeName);
			
			// Mapped columns go under a single group node. That group node is added to the root
			// only when there is at least one column.
			if (cols != null && cols.length > 0) {
				for(int i=0; i < cols.length; ++i) {
					// pull each column and put it in the tree.
					IColumn col = cols[i];
					
					// Add a new child to the tree node
					ColumnNode colNode = new ColumnNode(col, useSQLSyntax());
					// Mapped columns use the two-argument constructor. With SQL syntax, they
					// display their insert name rather than their plain name.
					mappedNode.add(colNode);
				}
				
				if (cols.length > 0) {
					rootNode.add(mappedNode);
				}
			}
			
			for(int i=0; i < tbls.length; i++) {
				// pull each table and put it in the tree.
				ITable tbl = tbls[i];
				TableNode tblNode = new TableNode(tbl);
				rootNode.add(tblNode);
				
				// Table columns use the one-argument constructor, so they always display their
				// plain name.
				IColumn [] columns = tbl.getColumns();
				for(int iCol=0; iCol < columns.length; iCol++) {
					IColumn col = columns[iCol];
					
					// Add a new child to the tree node
					ColumnNode colNode = new ColumnNode(col);
					tblNode.add(colNode);
				}
			}
			return rootNode;
		}
		
		/**
		 * Create a new TreeCellRenderer to be used by this tree.
		 * @param tree The tree that the renderer will belong to.
		 * @return The newly created renderer.
		 */
		public TreeCellRenderer getJTreeCellRenderer(JTree tree) {
			return new SourceNodeRenderer();
		}
		
		/**
		 * Custom renderer for data source trees.
		 */
		protected class SourceNodeRenderer extends DefaultTreeCellRenderer {
			/** Create a new renderer. */
			public SourceNodeRenderer() {
				// Set some default icons.
				setLeafIcon(WorkspaceTree.getDefaultLeafIcon());
				setOpenIcon(WorkspaceTree.getOpenedFolderIcon());
				setClosedIcon(WorkspaceTree.getClosedFolderIcon());
			}
			
			/**
			 * Determine the type of object this tree node represents, and set the icon accordingly.
			 * @return The cell renderer.
			 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
			 */
			public Component getTreeCellRendererComponent(JTree tree, Object node, boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus) {
				// The base renderer sets the text and default icons first. The icon is replaced
				// only for table and column nodes whose type lookup returns an icon.
				JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, node, bSelected, bExpanded, bLeaf, iRow, bHasFocus);
				Icon icon = null;
				// What type of object is this?
				if (node instanceof TableNode) {
					// This is a table.
					ITable table = ((TableNode) node).getTable();
					// Tables that implement IExternalTable get the external icon. Every other
					// table gets the physical icon.
					if (table instanceof IExternalTable) {
						// External table.
						icon = WAdminResource.getTypeIcon("ExternalTable", true); //$NON-NLS-1$
					} else {
						// Physical table.
						icon = WAdminResource.getTypeIcon("PhysicalTable", true); //$NON-NLS-1$
					}
				} else if (node instanceof ColumnNode) {
					// This is a column.
					IColumn col = ((ColumnNode)node).getColumn();
					// Column nodes built from plain strings have no column object. Such nodes
					// would fail here because col is null.
					icon = WsColumnMetadataUtil.getColumnTypeIcon(col.getType());
				}
				if (icon != null) {
					lbl.setIcon(icon);
				}
				return lbl;
			}
		}
		
		/**
		 * Override default DefaultMutableTreeNode to provide nodes.
		 */
		protected class TableNode extends DefaultMutableTreeNode implements DataSourceNodeInterface {
			
			private ITable m_table;
			/** Table name. */
			private String m_name;
			/** Table label. */
			private String m_displayName;
			/** Table description. */
			private String m_description;
			/** String used to insert this this object into an expression using the templates. */
			private String m_insertName;
			
			/**
			 * Creates a new table node for the tree model.
			 * @param tbl The table.
			 * @param name The table name.
			 * @param displayName The table label.
			 * @param desc The table description.
			 * @param insertName The string to insert to reference this object from an expression.
			 */
			TableNode(ITable tbl, String name, String displayName, String desc, String insertName) {
				super(displayName);
				m_table = tbl;
				m_name = name;
				m_displayName = displayName;
				m_description = desc;
				m_insertName = insertName;
			}
			
			/**
			 * Creates a new table node for the tree model from a table object.
			 * @param tbl The ITable to use for this node. The name and label will be set from the SAS table name
			 * 		      for physical tables and from getName() otherwise, and the description will be the return value of getDescription().
			 */
			TableNode(ITable tbl) {
				// Physical tables use their SAS table name, and other tables use getName(). The
				// same value serves as the name, the display name and the tree label.
				String name = "";

				if (tbl instanceof IPhysicalTable)
					name = ((IPhysicalTable)tbl).getSASTableName();
				else 
					name = tbl.getName();

				m_description = tbl.getDescription();
				
				m_table = tbl;
				m_name = name;
				m_displayName = name;
				// A null insert name means this node inserts nothing into the expression text.
				m_insertName = null;
				setUserObject(name);
			}
			
			public ITable getTable() { return m_table; }
			/** Return the table name. */
			public String getName() { return m_name; }
			/** Return the table label. */
			public String getDisplayName() { return m_displayName; }
			/** Return the table description. */
			public String getDescription() { return m_description; }
			/** Return the table description. */
			public String getToolTip() { return m_description; }
			/** Return the string used to insert this this object into an expression using the templates. */
			public String getInsertName() { return m_insertName; }

			/**
			 * No data available.
			 * @see com.ralnoro.expressions.visuals.DataSourceNodeInterface#getDataValuesInterface()
			 */
			public DataValuesInterface getDataValuesInterface() { return null; }
			/**
			 * No data available.
			 * @see com.ralnoro.expressions.visuals.DataSourceNodeInterface#getDistinctValuesInterface()
			 */
			public DistinctValuesInterface getDistinctValuesInterface() { return null; }
			/**
			 * No data available.
			 * @see com.ralnoro.expressions.visuals.DataSourceNodeInterface#getFormattedValuesInterface()
			 */
			public FormattedValuesInterface getFormattedValuesInterface() { return null; }
		
		}
			
		/**
		 * Default implementation of DataSourceNodeInterface to be used to provide columns for an 
		 * expression builder.
		 */
		class ColumnNode extends DefaultMutableTreeNode implements DataSourceNodeInterface {
			/** Column name. */
			private String m_name;
			/** Column label. */
			private String m_displayName;
			/** Column description. */
			private String m_description;
			/** String used to insert this this object into an expression using the templates. */
			private String m_insertName;
			/** The column this node represents, or null if undefined. */
			private IColumn m_column;
			
			/**
			 * Create a new column node with a given name, label, and description; these properties will
			 * be used as return values for the DataSourceInterface methods getName(), getDisplayName(),
			 * and getDescription();
			 * @param name The column name.
			 * @param displayName The column label.
			 * @param desc The column description.
			 * @param insertName The string to insert to reference this object from an expression.
			 */
			ColumnNode(String name, String displayName, String desc, String insertName) {
				super(displayName);
				m_name = name;
				m_displayName = displayName;
				m_description = desc;
				m_insertName = insertName;
			}
			
			/**
			 * Create a new column node based on the given column object.
			 * @param col The IColumn object used to pull name, label and description.
			 * @param bUseInsertNameForDisplay whether to display the insert name.
			 */
			ColumnNode(IColumn col, boolean bUseInsertNameForDisplay) {
				// The one-argument constructor always runs first, so m_insertName is already
				// computed when it is used for display.
				this (col);
				
				if (bUseInsertNameForDisplay) {
					// With this flag set, the node label and the display name both show the insert
					// name, which may be table-qualified or quoted.
					m_displayName = m_insertName;
					setUserObject(m_insertName);
				}
			}
			ColumnNode(IColumn col) {

				m_column = col;
				// The tree label is the column name, and this constructor never changes it.
				setUserObject(col.getName());
				
				// Set properties of the node
				m_name = col.getName();
				m_displayName = col.getName();
				m_description = col.getDescription();
				// With SQL syntax, the insert name is the full, table-qualified column name.
				// Otherwise it is the plain column name. In both cases quoting follows
				// useQuotes().
				m_insertName = useSQLSyntax() ? col.getFullColumnName(useQuotes()) : col.getColumnName(useQuotes());
			}
			
			
			/** Return the column name. */
			public String getName() { return m_name; }
			/** Return the column label. */
			public String getDisplayName() { return m_displayName; }
			/** Return the column description. */
			public String getDescription() { return m_description; }
			/** Return the string used to insert the column name into the expression text. */
			public String getInsertName() { return  m_insertName != null ? (m_insertName + " ") : null; }
			/** Return the underlying column object; may be null. */
			public IColumn getColumn() { return m_column; }
	
	
			/** Return the column description. */
			public String getToolTip() { return m_description; }
	
			/**
			 * No data available.
			 * @see com.ralnoro.expressions.visuals.DataSourceNodeInterface#getDataValuesInterface()
			 */
			public DataValuesInterface getDataValuesInterface() { return null; } 
			/**
			 * No data available.
			 * @see com.ralnoro.expressions.visuals.DataSourceNodeInterface#getDistinctValuesInterface()
			 */
			public DistinctValuesInterface getDistinctValuesInterface() { return null; } 
			/**
			 * No data available.
			 * @see com.ralnoro.expressions.visuals.DataSourceNodeInterface#getFormattedValuesInterface()
			 */
			public FormattedValuesInterface getFormattedValuesInterface() { return null; }

		 }
	}

	/**
	 * Expression panel that exposes the split pane of the functions tab.
	 */
    @Deprecated
    protected class cExpressionBuilderPanel extends ExpressionPanel {
    	
    	/** Constructor ExpressionBuilderPanel() - calls super*/
    	public cExpressionBuilderPanel() {super();}
    	
    	/**
    	 * Constructor.
    	 * @param defaultTabsShown Bit mask indicating which tabs should be shown by default.
    	 */
    	public cExpressionBuilderPanel(int defaultTabsShown) { super(defaultTabsShown); }

    	public JSplitPane getSplitPane() {
    		// Returns null when the panel has no functions tab.
    		return getFunctionsTab() != null ? getFunctionsTab().getSplitPane() : null;
    	}

    }	
    
	/**
	 * Shows the Validate button and sets up the code around the expression
	 * so that it is validated as a WHERE clause.
	 */
    public void setupValidateButton() throws BadLibraryDefinitionException {
		// The expression is validated as a WHERE clause placed between the pre-expression and
		// post-expression text built below.
		StringBuffer sasPreExpressionSyntax = new StringBuffer();
		StringBuffer sasPostExpressionSyntax = new StringBuffer();
	    // This replaces any validate object set earlier with setValidateSASCode.
	    m_validateSASCode = new ValidateSASCode();

		m_builder.setValidationButtonVisible(true);
		m_builder.addValidateActionListener(this);
    	// Columns and tables are both registered with the validator, and either may be null.
    	if (m_aCols != null)
			m_validateSASCode.addTables(m_aCols);
	    if (m_aTables != null)
			m_validateSASCode.addTables(m_aTables);
	    
		if (useSQLSyntax()) {
			// The SQL form builds "proc sql; validate select * from lib.a,lib.b", then a newline,
			// then the WHERE clause with the expression, and ends with "quit;".
			sasPreExpressionSyntax.append("proc sql;\n"); //$NON-NLS-1$
			sasPreExpressionSyntax.append("   validate \n"); //$NON-NLS-1$
			sasPreExpressionSyntax.append("   select * from ");	//$NON-NLS-1$
			if (m_aTables != null) {
				for (int i = 0; i < m_aTables.length; i++) {
					if (i > 0) {
						sasPreExpressionSyntax.append(","); //$NON-NLS-1$
					}
					sasPreExpressionSyntax.append(getTableNameAndAliasFor(m_aTables[i]));
				}
			}
			sasPreExpressionSyntax.append("\n"); //$NON-NLS-1$
			sasPostExpressionSyntax.append("quit;\n"); //$NON-NLS-1$
		} else{
			// The SAS form builds a data step that reads all tables, separated by spaces, e.g.
			// "set lib.a lib.b;", with the WHERE clause after it.
			sasPreExpressionSyntax.append("data null;\n");	//$NON-NLS-1$
			sasPreExpressionSyntax.append("   set ");	//$NON-NLS-1$
			if (m_aTables != null) {
				for (int i=0; i < m_aTables.length; i++) {
					if (i > 0) 	sasPreExpressionSyntax.append(" ");	//$NON-NLS-1$
					sasPreExpressionSyntax.append(m_aTables[i].getFullNameQuotedAsNeeded(null, m_aTables[i].isQuoted(), false));
				}
			}
			sasPreExpressionSyntax.append(";\n");	//$NON-NLS-1$
			// "run cancel;" makes SAS check the step without executing it, so validation reads no
			// data.
			sasPostExpressionSyntax.append("run cancel;\n"); //$NON-NLS-1$
		}
		// Associate the appropriate code with the ValidateSASCode object.
		m_validateSASCode.setPreExpression(sasPreExpressionSyntax.toString());
		// The clause is always WHERE here. setClause can change it later.
		m_validateSASCode.setClause(ValidateSASCode.WHERE);
		m_validateSASCode.setPostExpression(sasPostExpressionSyntax.toString());
	}

	// Private routine that returns a phrase with the full table name, followed by the
	// alias keyword and the alias for aliased physical tables.
	private String getTableNameAndAliasFor(ITable table) throws BadLibraryDefinitionException {

		StringBuffer phrase = new StringBuffer();
		phrase.append(table.getFullNameQuotedAsNeeded(null, table.isQuoted(), false));
		
		if (table instanceof IAliasTable){	
			IAliasTable aliasTable = (IAliasTable)table;
			// An alias is added only when the table is an aliased physical table. For any other
			// table the phrase is just the full name.
			if (aliasTable.getAliasedTable() instanceof IPhysicalTable && aliasTable.isAliased()) {
				IPhysicalTable physicalTable = (IPhysicalTable)aliasTable.getAliasedTable();
				String aliasWord = physicalTable.getDBMSType().getTableAliasKeyword(false);
				// Some DBMS types have no alias keyword. In that case the alias follows the name
				// directly.
				if (aliasWord != null && aliasWord.length() > 0 )
					phrase.append (" ").append(aliasWord);
				phrase.append(" ").append( aliasTable.getAliasName());
			}
		}
		
		return phrase.toString();
	}
	
	public void setClause(String clause) {
		// This requires setupValidateButton or setValidateSASCode to have set m_validateSASCode
		// first.
		m_validateSASCode.setClause(clause);
	}
	
	public ValidateSASCode getValidateSASCode() {
		return m_validateSASCode;
	}
	
	public void setValidateSASCode(ValidateSASCode validateSASCode) {
		m_validateSASCode = validateSASCode;
	}

	/**
	 * actionPerformed method of the ActionListener interface.
	 * Validates the expression when the Validate button is pressed.
	 * 
	 * @param action the ActionEvent that triggered this call
	 */
	public void actionPerformed(ActionEvent action) {	
		String expression = m_builder.getExpressionText();
		// A null or blank expression is never sent to validation; the user gets a message instead.
		if ((expression == null) || (expression.trim().length() == 0)) {
			MessageUtil.displayMessage(bundle.getString("ExpressionBuilderTab.NoExpression.txt"), JOptionPane.ERROR_MESSAGE);	//$NON-NLS-1$
		} else if (m_aTables != null && m_aTables.length > 0){
			// Verify SQL Expression
			validateSyntax(expression.trim());
		} else{
			MessageUtil.displayMessage(bundle.getString("ExpressionBuilderTab.NoSourceTables.txt"), JOptionPane.ERROR_MESSAGE);	   //$NON-NLS-1$
		}
	}
	
	/**
	 * Calls off to use Validate and report back pass/fail state.
	 * @param sExpression
	 */
	private void validateSyntax(String sExpression)
	{	
		m_validateSASCode.setExpression(sExpression);
		// doValidate itself reports the pass or fail result. This method returns nothing.
		m_validateSASCode.doValidate();
	}
}
