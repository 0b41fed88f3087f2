/*
 * Edits the row-selection expression of a row selector in an expression builder panel shown as a
 * property tab. The main constructor stores the selector, its single source table and the mapped
 * columns, then builds the panel. moveDataToView fills the data-source tree and loads the stored
 * expression text. moveDataToStore writes the text back inside one compound undoable. When
 * validation is enabled and a table exists, setupValidateButton wraps the expression in a SAS
 * step. actionPerformed then sends it through ValidateSASCode as a WHERE clause. The SQL-syntax
 * and quoting flags shape both the column insert names in the tree and the text read from the
 * model.
 */
package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.codegen.ValidateSASCode;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.job.transforms.ExtractTransformModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.expressions.visuals.DataSourceNodeInterface;
import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.DataValuesInterface;
import com.ralnoro.expressions.visuals.DefaultFunctionTree;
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
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsColumnMetadataUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Also acts as the listener for the builder's validate button, registered in setupValidateButton.
 */
public class ExtractRowSelectorTab extends WAPropertyTab implements ActionListener {
	/**
	 * Shared by all instances for the tab title, the group-node label and the validation error
	 * messages.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(ExtractRowSelectorTab.class);
	
	// AWT components and related methods
	protected ExpressionBuilderPanel 	m_builder;

	/**
	 * The model object whose expression this tab loads and saves; the main constructor
	 * dereferences it at once, so it must not be null.
	 */
	protected IRowSelector			m_rowSelector;
	protected String				m_sExpression;
	/**
	 * Mapped columns listed under the group node; the main constructor replaces null with an empty
	 * array.
	 */
	protected IColumn[]				m_aCols = null;
	/**
	 * Holds zero or one table, the row selector's table, so actionPerformed can refuse validation
	 * when it is empty.
	 */
	protected ITable[]				m_aTables = null;
	/**
	 * When true, column nodes use the full column name as insert text and the validation wrapper
	 * is a PROC SQL VALIDATE instead of a DATA step.
	 */
	protected boolean				m_bUseSQLSyntax = false;
	protected boolean				m_bTokenizeExpression = false;
	/**
	 * Passed to getText when loading and to the column-name calls, so it decides whether inserted
	 * names are quoted.
	 */
	protected boolean				m_bUseQuotes = false;
	/**
	 * Stays null until setupValidateButton or setValidateSASCode runs; validateSyntax relies on it
	 * being set.
	 */
	protected ValidateSASCode		m_validateSASCode;
	
	/**
	 * Read only when the tree is built in moveDataToView, so a new value set after construction
	 * still takes effect if set before that call.
	 */
	protected String				m_columnGroupNodeName;
	
	/**
	 * Set only by the transform-model constructor; the other constructors leave it null.
	 */
	private ExtractTransformModel transformModel; 
	
	public ExtractRowSelectorTab(ExtractTransformModel transformModel, IColumn[] mappedColumns, boolean bUseSQLSyntax, boolean bEnableValidate) {
		this(transformModel.getRowSelector(), mappedColumns, bUseSQLSyntax, bEnableValidate);
		this.transformModel = transformModel;
		// Runs after the delegated constructor, so it overrides the table's isQuoted value; column
		// insert names are built later in moveDataToView and pick up this setting.
		setUseQuotes(transformModel.isQuotingNeeded());

	}
	
	/**
	 * Order matters: initialize must create m_builder before the validation setup touches it, and
	 * the fields must be set before setupValidateButton reads m_aTables.
	 */
	public ExtractRowSelectorTab(IRowSelector rowSelector, IColumn[] mappedColumns, boolean bUseSQLSyntax, boolean bEnableValidate) {
		setName(bundle.getString("ExtractRowSelectorTab.title.txt"));
		
		// Save off the row selector
		m_rowSelector = rowSelector;
		
		// the row selector's table (if any) is the only source table
		ITable tab = rowSelector.getTable();
		// With no table the array is empty, e.g. length 0, which later makes actionPerformed show
		// the no-source-tables message.
		ITable[] tables = (tab != null) ? new ITable[]{tab} : new ITable[0];
		
		
		m_aTables = tables;
		m_aCols = (mappedColumns != null) ? mappedColumns : new IColumn[0];
		
		// The default quoting follows the source table, or no quoting when there is none.
		setUseQuotes(tab!=null ? tab.isQuoted() : false);
		setUseSQLSyntax(bUseSQLSyntax);

		// invoke UI building methods
		initialize();
		layoutWidgets();
		
		// The button's visibility follows the flag even when no table exists; setupValidateButton
		// turns it on again when it does run.
		m_builder.setValidationButtonVisible(bEnableValidate);
		// The validation wrapper names the source table, so it is built only when one exists.
		if (tab != null && bEnableValidate) {
			try {
				setupValidateButton();
			} 
			catch (BadLibraryDefinitionException ex) {
				// A bad library is reported but construction still completes, leaving the tab
				// usable for editing.
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Defaults to SQL-syntax insert names with no mapped columns and no validation.
	 */
	public ExtractRowSelectorTab(IRowSelector rowSelector) {
		this(rowSelector, null, true, false);
	}

	/**
	 * Like the single-argument form but shows the given mapped columns.
	 */
	public ExtractRowSelectorTab(IRowSelector rowSelector, IColumn[] mappedColumns){
		this(rowSelector, mappedColumns, true, false);
	}
	
	/**
	 * Lets the caller choose the syntax while leaving validation off.
	 */
	public ExtractRowSelectorTab(IRowSelector rowSelector, IColumn[] mappedColumns, boolean bUseSQLSyntax) {
		this(rowSelector, mappedColumns, bUseSQLSyntax, false);
	}
	
	//////////////////////////////// WAPropertyTab required methods ///////////
	
	public void populateStore() {
		// nothing to do
	}
	
	/**
	 * Change listening is switched off around the load, so filling the panel is not seen as a user
	 * edit; it is switched back on even when loading fails.
	 */
	public void moveDataToView() {
		
		// disable change listening while moving data
		setListeningForChanges(false);
		
		// The tree is rebuilt on every call, so insert names reflect the current syntax and
		// quoting flags.
		m_builder.setDataSourceTreeModel( new MyDataSourceTree(m_aCols, m_aTables) );
		
		try {
			ITextExpression exp = m_rowSelector.getExpression();
			// A selector with no expression shows empty text rather than failing.
			String txt = exp!=null ? exp.getText(null, useQuotes(), false) : "";
			m_builder.setExpressionText(txt);
		}
		catch (RemoteException e) {
			// Each failure is reported and the panel keeps whatever text it had, so the tab still
			// opens.
			Workspace.handleRemoteException(e);
		}
		catch (CodegenException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (MdException e) {
			MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
		}
		catch (BadServerDefinitionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (BadLibraryDefinitionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (ServerException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}

		// reenable data change monitoring
		setListeningForChanges(true);

	}
	
		/**
		 * Does nothing for a read-only tab. Creating the expression and setting its text are
		 * grouped into one compound undoable step. The finally block closes the group even if
		 * setText throws.
		 */
		public void moveDataToStore() {
			if (isEditable()) {
				m_rowSelector.getModel().startCompoundUndoable();
				try {
					String text = m_builder.getExpressionText();
					
					ITextExpression expression = m_rowSelector.getExpression();
					if (expression == null) {
						// The first save on a selector with no expression creates one so the text
						// has somewhere to go.
						expression = m_rowSelector.createNewTextExpression();
					}
					// The table's columns go along with the text; without a table null is passed.
					expression.setText(text, m_rowSelector.getTable()!=null ? m_rowSelector.getTable().getColumns() : null);				
				} finally {
					m_rowSelector.getModel().endCompoundUndoable();
				}
			}
		}
	
	/**
	 * Example: if the longest line is 300 characters, it exceeds 255 and the user is prompted. A
	 * reply of 1 blocks the save by returning false; any other reply accepts it.
	 */
	public boolean validateData() {
		ExpressionBuilderPanel.LineInfo lineInfo = m_builder.computeMaxLineLength();
		if(lineInfo.getLine().length() > 255) {
			if(1 == SASCodeGeneration.displayLineLengthMessage(lineInfo.getLine(), lineInfo.getLineNumber())) {
				return false;
			}
		}
		return true;
}

	//////////////// AWT Panel / Initialization //////////////////////////
	
	protected void initialize() {
		// create the builder that is used
		m_builder = createExpressionPanel();
		
		// Same 255 limit that validateData checks when the tab is saved.
		m_builder.setMaximumLineLength(255);

		// add this listener so we can move any data changes to the data model
		listenForDataChangesTo( m_builder.getExpressionTextPane() );
		
		setHelpTopic("about");
		setHelpProduct("expbuild");
		
		// Default label for the mapped-columns group; setColumnGroupNodeName can replace it before
		// the tree is built.
		m_columnGroupNodeName = bundle.getString("ExpressionBuilderTab.MappedColumnsNode.txt");
	}
	
	/**
	 * Factory hook so a subclass can supply a different panel; initialize is the only caller
	 * shown.
	 */
	protected ExpressionBuilderPanel createExpressionPanel() {
		return new com.ralnoro.workspace.visuals.expression.ExpressionPanel();
	}

	protected void layoutWidgets() {
		setLayout( new GridBagLayout() );
		// The builder is the tab's only child and fills it in both directions.
		add( m_builder, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0) );
	}

	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		// Keeps the builder's read-only state in step with the tab.
		m_builder.setReadOnly(!bEditable); // builder follows tab editability
	}

	//////////////// generic methods from WAPropertyTab and Helper methods ////////////////

	public void saveSettingsAndCleanUp() {
		// The builder is disposed before the superclass cleanup runs.
		m_builder.dispose();
		super.saveSettingsAndCleanUp();
	}


	public boolean useSQLSyntax() { return m_bUseSQLSyntax; }

	public void setUseSQLSyntax(boolean useSQLSyntax) { m_bUseSQLSyntax = useSQLSyntax; }

	public void setColumnGroupNodeName(String name) {
		m_columnGroupNodeName = name;
	}

	public boolean useQuotes() { return m_bUseQuotes; }
	public void setUseQuotes(boolean bUseQuotes) { m_bUseQuotes = bUseQuotes; }

	/**
	 * Changes only the panel text; the row selector is updated later by moveDataToStore.
	 */
	public void setExpression(String sExpression) {
		m_builder.setExpressionText(sExpression);
	}

	public String getExpression() {
		return m_builder.getExpressionText();
	}

	
	//////////////// model implementations ////////////////

	class MyDataSourceTree extends javax.swing.tree.DefaultTreeModel implements DataSourceTreeInterface {
		MyDataSourceTree(IColumn[] cols) {
			// DefaultTreeModel needs a root at construction, so a placeholder is used and then
			// replaced by the built root.
			super( new DefaultMutableTreeNode() );
			TreeNode initRoot = buildRootNode(cols);
			setRoot(initRoot);
		}
		MyDataSourceTree(IColumn[] cols, ITable[] tbls) {
			super( new DefaultMutableTreeNode() );
			TreeNode initRoot = buildRootNode(cols, tbls);
			setRoot(initRoot);
		}

		protected TreeNode buildRootNode(IColumn[] cols) {
			// A null array gives a null root, i.e. an empty tree.
			if (cols == null) return null;
			DefaultMutableTreeNode	rootNode = new DefaultMutableTreeNode();
			for (int i=0; i<cols.length; i++) {
				IColumn col = cols[i];
				ColumnNode colNode = new ColumnNode(col);
				rootNode.add(colNode);
			}
			return rootNode;
		}

	    /**
	     * Returns null only when there are neither columns nor tables. The mapped columns go under
	     * one group node first, then each table with its own columns.
	     */
	    protected TreeNode buildRootNode(IColumn[] cols, ITable[] tbls) {
	        if ((cols == null || cols.length == 0) &&
	                (tbls == null || tbls.length == 0)) return null;
	        DefaultMutableTreeNode	rootNode = new DefaultMutableTreeNode();
	        // The group node is created every time but added to the root only when columns exist.
	        DefaultMutableTreeNode  mappedNode = new DefaultMutableTreeNode(m_columnGroupNodeName);

	        // First the mapped columns
	        if (cols != null && cols.length > 0) {
	            for (int i=0; i < cols.length; i++) {
	                IColumn col = cols[i];
	                // The SQL-syntax flag becomes the display flag, so under SQL syntax the mapped
	                // columns show their insert names.
	                ColumnNode colNode = new ColumnNode(col, useSQLSyntax());
	                mappedNode.add(colNode);
	            }

	            if (cols.length > 0) {
	                rootNode.add(mappedNode);
	            }
	        }

	        // Second the Tables
	        for (int i=0; i<tbls.length; i++)
	        {
                ITable tbl = tbls[i];
	            // Table children use the plain constructor, so they display the column name, not
	            // the insert name.
	            TableNode tblNode = new TableNode(tbl);
	            rootNode.add(tblNode);
	            com.ralnoro.etl.models.data.IColumn[] columns = tbl.getColumns();
                for (int iCol=0; iCol<columns.length; iCol++) {
		                IColumn col = columns[iCol];
		                ColumnNode colNode = new ColumnNode(col);
		                tblNode.add(colNode);
                }
	        }
		    return rootNode;
		}

		/**
		 * A fresh renderer is returned for every tree that asks for one.
		 */
		public javax.swing.tree.TreeCellRenderer getJTreeCellRenderer(javax.swing.JTree tree) {
			return new SourceNodeRenderer();
		}

		protected class SourceNodeRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
			public SourceNodeRenderer() {
				setLeafIcon(WorkspaceTree.getDefaultLeafIcon());
				setOpenIcon(WorkspaceTree.getOpenedFolderIcon());
				setClosedIcon(WorkspaceTree.getClosedFolderIcon());
			}

	        public Component getTreeCellRendererComponent(javax.swing.JTree tree, Object node,
	            boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus) {

	        	// The superclass sets text, colours and default icons; only the icon is replaced
	        	// below.
	        	JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, node, bSelected, bExpanded, bLeaf, iRow, bHasFocus);

	        	// now set node specific icons
	        	Icon icon = null;
	        	if (node instanceof TableNode) {
	        		ITable table = ((TableNode) node).getTable();

	        		// External tables get their own icon; every other table gets the
	        		// physical-table icon.
	        		if (table instanceof IExternalTable) {
	        			icon = WAdminResource.getTypeIcon("ExternalTable", true);
	        		} else {
	        				// default to physical table icon
	        				icon = WAdminResource.getTypeIcon("PhysicalTable", true);
	        			}
	        	} else if (node instanceof ColumnNode) {
	        		IColumn col = ((ColumnNode) node).getColumn();
	        		// Column icons depend on the column's type.
	        		icon = WsColumnMetadataUtil.getColumnTypeIcon(col.getType());
	        	}

	    	    // Nodes that are neither table nor column keep the default leaf or folder icon.
	    	    if (icon != null) {
	    	    	lbl.setIcon(icon);
	    	    }

	    	    return lbl;
	       }
		}

		protected class TableNode extends DefaultMutableTreeNode implements DataSourceNodeInterface {
			private ITable m_table;
			private String	m_name;
			private String	m_displayName;
			private String	m_description;
			private String	m_insertName;

			/**
			 * Shows displayName as the label and takes all values as given.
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
	         * Physical tables show their SAS table name and other tables their name. A null table
	         * leaves every field and the label null.
	         */
	        TableNode(ITable tbl) {
	            String name = "";
	            if (tbl != null) {
	            	if (tbl instanceof IPhysicalTable) {
	            		name = ((IPhysicalTable) tbl).getSASTableName();
	            	} else {
	            		name = tbl.getName();
	            	}
	                m_description = tbl.getDescription();
                    m_table = tbl;
                    m_name = name;
                    m_displayName = name;
					// Table nodes carry no insert text.
					m_insertName = null;
                    setUserObject(name);
	            }
	        }
	        
	        public ITable getTable() { return m_table; }
			public String getName() { return m_name; }
			public String getDisplayName() { return m_displayName; }
			public String getDescription() { return m_description; }
			public String getToolTip() { return m_description; }
			public String getInsertName() { return m_insertName; }

			/**
			 * Tables offer no value, distinct-value or formatted-value lookups; each returns null.
			 */
			public DataValuesInterface getDataValuesInterface() { return null; }
			public DistinctValuesInterface getDistinctValuesInterface() { return null; }
			public FormattedValuesInterface getFormattedValuesInterface() { return null; }
		}
		
		class ColumnNode extends DefaultMutableTreeNode implements DataSourceNodeInterface {
			private String m_name;
			private String m_displayName;
			private String m_description;
			private String m_insertName;
            private IColumn m_column;

			ColumnNode(String name, String displayName, String desc, String insertName) {
				super(displayName);
				m_name = name;
				m_displayName = displayName;
				m_description = desc;
				m_insertName = insertName;
			}

	        /**
	         * Builds the node normally, then swaps the label and display name for the insert name
	         * when the flag is true.
	         */
	        ColumnNode(IColumn col, boolean bUseInsertNameForDisplay) {
	        	this(col);

	            if (bUseInsertNameForDisplay)
	            {
	                m_displayName = m_insertName;
	                setUserObject(m_insertName);
	            }
	        }

	        ColumnNode(IColumn col) {
                m_column = col;
	            setUserObject( col.getName() );
	            m_name = col.getName();
	            m_displayName = col.getName();
	            m_description = col.getDescription();
	            // The insert name is read at construction time. Under SQL syntax it is the full
	            // column name, otherwise the column name; both honour the quoting flag.
	            m_insertName = (useSQLSyntax() ? col.getFullColumnName(useQuotes()) :
	            	col.getColumnName(useQuotes()));
	        }

			public String getName() { return m_name; }
			public String getDisplayName() { return m_displayName; }
			public String getDescription() { return m_description; }
			public String getInsertName() { return m_insertName; }

            public IColumn getColumn() { return m_column; }

			public String getToolTip() { return m_description; }

			/**
			 * Columns also offer no value lookups.
			 */
			public DataValuesInterface getDataValuesInterface() { return null; }
			public DistinctValuesInterface getDistinctValuesInterface() { return null; }
			public FormattedValuesInterface getFormattedValuesInterface() { return null; }
		}
	}
	
	//////////////// Function tree ////////////////

	protected class FunctionTree extends DefaultFunctionTree {
		/**
		 * Gives every node in the function tree the folder-style renderer.
		 */
		public javax.swing.tree.TreeCellRenderer getJTreeCellRenderer(javax.swing.JTree tree) {
			return new FunctionGroupRenderer();
		}

		protected class FunctionGroupRenderer extends javax.swing.tree.DefaultTreeCellRenderer {
	        public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, Object node, boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus) {
	        	// Every node, leaf or group, gets a folder icon: opened while selected, closed
	        	// otherwise.
	        	JLabel lbl = (JLabel) super.getTreeCellRendererComponent(tree, node, bSelected, bExpanded, bLeaf, iRow, bHasFocus);

	    	    // selected groups show an opened folder
				lbl.setIcon(bSelected ?
						WorkspaceTree.getOpenedFolderIcon() :
	    	    		WorkspaceTree.getClosedFolderIcon()
	    	    	);

	    	    return lbl;
	       }
		}
	}
	
	
	
    /**
     * Builds the code that surrounds the user's expression during validation and hooks this tab to
     * the validate button. It reads m_aTables, so it must run after the constructor has set it.
     */
    public void setupValidateButton() throws BadLibraryDefinitionException {
        
        m_validateSASCode = new ValidateSASCode();
       
        m_builder.setValidationButtonVisible(true);
        m_builder.addValidateActionListener(this);
        
        // Set the columns and tables to validate
        if (m_aCols != null) {
            // The mapped columns are handed over through the same addTables call as the tables.
            m_validateSASCode.addTables(m_aCols);
        }
        if (m_aTables != null) {
            m_validateSASCode.addTables(m_aTables);
        }
 
        
		StringBuffer sasPreExpressionSyntax = new StringBuffer();
		StringBuffer sasPostExpressionSyntax = new StringBuffer();
		// SQL form with one table T: the prefix is "proc sql;", "   validate ", "   select * from
		// T" on separate lines and the suffix is "quit;". Several tables are comma-joined.
		if (useSQLSyntax()) {
			sasPreExpressionSyntax.append("proc sql;\n");
			sasPreExpressionSyntax.append("   validate \n");
			sasPreExpressionSyntax.append("   select * from ");
			for(int i=0; i < m_aTables.length; i++ ) {
				if ( i > 0) {
					sasPreExpressionSyntax.append(",");
				}
				sasPreExpressionSyntax.append( m_aTables[i].getFullNameQuotedAsNeeded(null, m_aTables[i].isQuoted(), false) );
			}
			sasPreExpressionSyntax.append("\n");
			sasPostExpressionSyntax.append("quit;\n");
		} else {
			// DATA-step form: "data null;" then "   set" followed by the tables separated by
			// spaces and ";", closed by "run cancel;", which in SAS compiles the step without
			// running it.
			sasPreExpressionSyntax.append("data null;\n");
			sasPreExpressionSyntax.append("   set ");
			
			if ( m_aTables != null) {
				for(int i=0; i < m_aTables.length; i++ ) {
					if ( i > 0) {
						sasPreExpressionSyntax.append(" ");
					}
					// Null table entries are skipped rather than written.
					if ( m_aTables[i] != null) {
					    sasPreExpressionSyntax.append( m_aTables[i].getFullNameQuotedAsNeeded(null, m_aTables[i].isQuoted(), false) );
					}
				}
			}
			sasPreExpressionSyntax.append(";\n");
			sasPostExpressionSyntax.append("run cancel;\n");
		}
		m_validateSASCode.setPreExpression(sasPreExpressionSyntax.toString());
		// The expression is placed as a WHERE clause between the prefix and the suffix.
		m_validateSASCode.setClause( ValidateSASCode.WHERE);
		m_validateSASCode.setPostExpression(sasPostExpressionSyntax.toString());
      
    }
    
    public ValidateSASCode getValidateSASCode() {
        return m_validateSASCode;
    }
    
    /**
     * Replaces the wrapper that validateSyntax uses, including any one built by
     * setupValidateButton.
     */
    public void setValidateSASCode(ValidateSASCode validateSASCode){
        m_validateSASCode = validateSASCode;
    }

    /**
     * Validate the code when the validate button is pressed
     * @param ev
     */
    public void actionPerformed(ActionEvent ev) {
        // Blank text and an empty table list are both refused with a message before any server
        // work.
        String expression = m_builder.getExpressionText();
        if ( expression == null ||  expression.trim().length() == 0 ) {
            MessageUtil.displayMessage(bundle.getString("ExpressionBuilderTab.NoExpression.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if ( m_aTables.length <= 0 ) {
			MessageUtil.displayMessage(bundle.getString("ExpressionBuilderTab.NoSourceTables.txt"), JOptionPane.ERROR_MESSAGE);
			return;
		}
        
        // Trimmed text is validated, so surrounding whitespace never reaches the generated code.
        validateSyntax(expression.trim());
    } 
    
    /**
     * Validates the supplied string as a "where" clause.
     * @param sExpression the expression to be validated (the expression should NOT contain the clause)
     */
    private void validateSyntax(String sExpression) {
        // The expression is always stored on the wrapper, even when no server is available and
        // nothing runs.
        m_validateSASCode.setExpression(sExpression);
        // Without a server the call returns with no validation and no message.
        if( m_validateSASCode.getWsAppServer() != null) {
            if ( m_validateSASCode.getWsAppServer().isOpen() ) {
                m_validateSASCode.doValidate();
            }
            else {
                try {
                    // A closed server is opened first; if opening fails, the exception is caught
                    // and the call ends with no validation and no message.
                    m_validateSASCode.getWsAppServer().open();
                    m_validateSASCode.doValidate();
                }
                catch (WsAppServerFailException e) {
                }
            }
        }
    }

}
