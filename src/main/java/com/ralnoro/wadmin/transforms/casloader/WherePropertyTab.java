package com.ralnoro.wadmin.transforms.casloader;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.ITextExpression;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.splitter.IRowSelector;
import com.ralnoro.wadmin.visuals.common.ExtractRowSelectorTab;

/**
 * Where-clause tab for the CAS loader; column quoting depends on the transform's load type.
 */
public class WherePropertyTab extends ExtractRowSelectorTab {
	
	/**
	 * Pointer to transform model. 
	 */
	private CASLoaderTransformModel transform;
	
    /**
     * Constructor
     * @param transform the transform model
     */
	public WherePropertyTab(CASLoaderTransformModel transform) {
		super( transform.getRowSelector(), null, false, false );
		this.transform = transform;
	}
	
	/**
	 * Constructor
	 * 
	 * @param rowSelector
	 * @param mappedColumns
	 * @param bUseSQLSyntax
	 * @param bEnableValidate
	 */
	public WherePropertyTab(IRowSelector rowSelector, IColumn[] mappedColumns, boolean bUseSQLSyntax, boolean bEnableValidate) {
		// This constructor and the others that take a row selector leave transform null, and
		// moveDataToView then treats the load type as not CASDATA.
		super(rowSelector, mappedColumns, bUseSQLSyntax, bEnableValidate);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param rowSelector IRowSelector
	 * @param mappedColumns IColumn[]
	 * @param bUseSQLSyntax boolean 
	 */
	public WherePropertyTab(IRowSelector rowSelector, IColumn[] mappedColumns, boolean bUseSQLSyntax) {
		super(rowSelector, mappedColumns, bUseSQLSyntax);
	}

	/**
	 * Constructor.
	 * 
	 * @param rowSelector IRowSelector
	 * @param mappedColumns IColumn[] 
	 */
	public WherePropertyTab(IRowSelector rowSelector, IColumn[] mappedColumns) {
		super(rowSelector, mappedColumns);
	}

	/**
	 * Constructor.
	 * 
	 * @param rowSelector
	 */
	public WherePropertyTab(IRowSelector rowSelector) {
		super( rowSelector);
	}

	/**
	 * Moves the data to the tab for display.
	 */
	@Override
	public void moveDataToView() {
		//
		// Cache the table
		//
		ITable[] tables = (m_rowSelector.getTable() != null ? new ITable[] { m_rowSelector.getTable() } : new ITable[0]);
		m_aTables =  tables;
		// Quoting is used only when a table exists, the load type is not CASDATA, and the table
		// itself is quoted.
		setUseQuotes(m_rowSelector.getTable() != null && (transform == null || !"CASDATA".equals(transform.getLoadType())) &&  m_rowSelector.getTable().isQuoted());
		//
		// Display the selection
		//
		super.moveDataToView();
	}

	/**
	 * Stores the expression text in the row selector.
	 */
	@Override
	public void moveDataToStore() {
		// Read-only tabs never write back, so no undo group is opened.
		if ((isEditable()))
		{
			//
			// Begin undo group
			//
			m_rowSelector.getModel().startCompoundUndoable();
			// The finally block closes the undo group even when setting the text throws, so starts
			// and ends always stay paired.
			try
			{
				//
				// Set the data to the store
				//
				String text = m_builder.getExpressionText();
				ITextExpression expression= m_rowSelector.getExpression();
				// Creates an expression the first time text is stored.
				if (expression == null) {
					expression = m_rowSelector.createNewTextExpression();
				}
				// Null columns are passed when no table is attached.
				expression.setText( text, (m_rowSelector.getTable() != null ? m_rowSelector.getTable().getColumns() : null));
			}
			finally
			{
				//
				// End the undo group
				//
				m_rowSelector.getModel().endCompoundUndoable();
			}
		}
	}
}
