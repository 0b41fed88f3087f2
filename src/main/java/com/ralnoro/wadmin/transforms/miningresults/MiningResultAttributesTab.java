/*
 * Shows one mining result, read-only, as a property tab: an info panel with its attributes, two
 * column tables for its input and output tables, and a button that opens a dialog with a code
 * editor for its source. The constructor builds the widgets, then places them in a four-row grid.
 * moveDataToView reads the result from the transform model and pushes it into the info panel and
 * both table models. The inner editor panel reads the same outer m_model to fill its editor.
 */
package com.ralnoro.wadmin.transforms.miningresults;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.etl.models.job.transforms.miningresults.IMiningResult;
import com.ralnoro.etl.models.job.transforms.miningresults.impl.MiningResultsTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * A Tab Panel for the properties of an Mining Result Transform Object.
 */
public class MiningResultAttributesTab extends WAPropertyTab
{
	
/* static members */
	private static WAdminResource bundle = WAdminResource.getBundle(MiningResultAttributesTab.class);

	/**
	 * Sizes in pixels for both column-table scroll panes; the preferred height plus 50 also sizes
	 * the info panel, giving 250.
	 */
	protected static final int MIN_TABLE_WIDTH = 100;
	protected static final int MIN_TABLE_HEIGHT = 100;
	protected static final int PREF_TABLE_WIDTH = 200;
	protected static final int PREF_TABLE_HEIGHT = 200;
	protected static final int MIN_MAPPINGS_WIDTH = 100;
	protected static final int MIN_MAPPINGS_HEIGHT = 100;
	protected static final int PREF_MAPPINGS_WIDTH = 100;
	protected static final int PREF_MAPPINGS_HEIGHT = 200;
	
/* members */
	/** The model associated with this view. */
	protected MiningResultsTransformModel m_model;
	
	/**
	 * Two instances of one model class, one per table, so the input and output column lists are
	 * filled separately in moveDataToView.
	 */
	protected MiningResultColumnsTableModel m_sourceTableModel;
	protected MiningResultColumnsTableModel m_targetTableModel;
	
	protected MiningResultInfoPanel m_attributePanel;
	protected WsTable m_sourceTable;
	protected WsTable m_targetTable;
	
	protected JScrollPane m_sourceScrollPane;
	protected JScrollPane m_targetScrollPane;
	
	protected JLabel m_inputLabel;
	protected JLabel m_outputLabel;
	
	protected JButton m_sourceButton;
	
/* methods */
	/** 
	 * Constuct a MiningResultAttributesTab Object related to the transform
	 * model that is passed.
	 */
	public MiningResultAttributesTab(MiningResultsTransformModel model)
	{
		// Stored first but not used while the widgets are built; moveDataToView and the editor
		// panel read it later.
		m_model = model;
		
		// initialize must run before layoutWidgets, because layoutWidgets adds the components that
		// initialize creates and would fail on unset fields.
		initialize();
		layoutWidgets();
		setHelpProduct("wdb");
		setHelpTopic("model_attributes_tab");
	}

	/** Initialize the members. */
	protected void initialize()
	{
		setName(bundle.getString("MiningResultAttributesTab.Title.txt"));
		
		// false selects the info panel's horizontal layout, which puts key and version on one
		// shared row.
		m_attributePanel = new MiningResultInfoPanel(false);
		m_attributePanel.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT+50));
		
		m_inputLabel = new JLabel(bundle.getString("MiningResultAttributesTab.Label.Input.txt"));
		m_outputLabel = new JLabel(bundle.getString("MiningResultAttributesTab.Label.Output.txt"));
		
		m_sourceButton = new JButton(bundle.getString("MiningResultAttributesTab.Button.Source.txt"));
		m_sourceButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					// Runs on each click, so every click builds a new editor panel and dialog.
					displaySource();
				}
			});
		
		createSourceTable();
		createOutputTable();
	}
	
	/** Show the code for this mining result in a codeeditor. */
	protected void displaySource()
	{
		// A new panel per call; its moveDataToView fills the editor from the outer tab's model and
		// leaves the editor unchanged when there is no mining result.
		cEditorPanel pnlEditor = new cEditorPanel();
		WAStandardDialog dlgEditor = new WAStandardDialog(
				Workspace.getWorkspace(),
				bundle.getString("MiningResultAttributesTab.EditorDialog.Title.txt"),
				true,
				pnlEditor);
		dlgEditor.setEditable(false);
		dlgEditor.setResizable(true);
		dlgEditor.show();
	}
	
	/** Create source table model. */
	protected void createSourceTable()
	{
		m_sourceTableModel = new MiningResultColumnsTableModel();
		m_sourceTable = new WsTable(m_sourceTableModel);
		m_sourceTable.setEditable(false);
		ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
		rdrColumnName.setTypeColumnIndex(MiningResultColumnsTableModel.TYPE_COLUMN);
		// COLUMNNAME_COLUMN is a model index; converting it to a view index finds the matching
		// TableColumn even if the view order differs.
		int iColumnName = m_sourceTable.convertColumnIndexToView(MiningResultColumnsTableModel.COLUMNNAME_COLUMN);
		TableColumn colColumnName = m_sourceTable.getColumnModel().getColumn(iColumnName);
		colColumnName.setCellRenderer(rdrColumnName);
		m_sourceScrollPane = new JScrollPane(m_sourceTable);
		m_sourceScrollPane.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
		m_sourceScrollPane.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
	}
	
	/** Create target table model. */
	protected void createOutputTable()
	{
		m_targetTableModel = new MiningResultColumnsTableModel();
		m_targetTable = new WsTable(m_targetTableModel);
		m_targetTable.setEditable(false);
		ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
		rdrColumnName.setTypeColumnIndex(MiningResultColumnsTableModel.TYPE_COLUMN);
		// Same renderer setup as the source table, so both tables draw the name column alike.
		int iColumnName = m_targetTable.convertColumnIndexToView(MiningResultColumnsTableModel.COLUMNNAME_COLUMN);
		TableColumn colColumnName = m_targetTable.getColumnModel().getColumn(iColumnName);
		colColumnName.setCellRenderer(rdrColumnName);
		m_targetScrollPane = new JScrollPane(m_targetTable);		
		m_targetScrollPane.setMinimumSize(new Dimension(MIN_TABLE_WIDTH, MIN_TABLE_HEIGHT));
		m_targetScrollPane.setPreferredSize(new Dimension(PREF_TABLE_WIDTH, PREF_TABLE_HEIGHT));
	}
	
	/* layout widgets
	 */
	protected void layoutWidgets()
	{
		//Create the layout manager
		setLayout(new GridBagLayout());
		// Row 0: the info panel spans both columns and fills across, but its vertical weight of 0
		// keeps its height fixed while the tables take the extra space.
		add(m_attributePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(m_inputLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		add(m_outputLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		// Row 2: both tables have weight 1.0 both ways, so they share extra width equally and take
		// all extra height; the 5 px inner insets leave a 10 px gap between them.
		add(m_sourceScrollPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
		add(m_targetScrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
		// Row 3: the button spans both columns, centered and not stretched.
		add(m_sourceButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}	

	/* This panel does not have any editable components.
	 */
	public boolean validateData()
	{
		// Always true, since nothing on this tab can be edited.
		return true;
	}

	/* move data to view
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		// The result may be null; the info panel then clears all its fields.
		IMiningResult miningResult = m_model.getMiningResult();
		m_attributePanel.setMiningResult(miningResult);
		// With no result, the table models keep whatever data table was set before, so the refresh
		// below rebuilds from it, or leaves the tables empty if none was ever set.
		if(miningResult != null)
		{		
			m_sourceTableModel.setDataTable(miningResult.getInputTable());
			m_targetTableModel.setDataTable(miningResult.getOutputTable());
		}
		// Runs whether or not a result exists; each call clears the rows and rebuilds one row per
		// column of the data table.
		m_sourceTableModel.moveDataToModel();
		m_targetTableModel.moveDataToModel();		
	}
	
/* inner classes */
	/** Panel to contain the editor for the source code. */
	protected class cEditorPanel extends WAPanel
	{
		protected CodeEditor m_editor;
		
		/* Constructor. */
		public cEditorPanel()
		{
			initialize();
			layoutWidgets();
		}
		
		protected void initialize()
		{
			//add editor help to dialog
			setHelpProduct("texteditor");
			setHelpTopic("editorspace");
			
			//create editor
			m_editor = new CodeEditor(
				Workspace.getWorkspace(), 
				Workspace.getWorkspace().getCodeEditorDefaults());
			m_editor.setPreferredSize(new Dimension(600, 400));			
		}
		
		protected void layoutWidgets()
		{
			setLayout(new BorderLayout());
			add(m_editor, BorderLayout.CENTER);
		}
		
		public void moveDataToView() throws MdException, RemoteException
		{
			// Without a mining result the editor keeps its current text.
			if(m_model.getMiningResult() == null)
				return;
			
			m_editor.setText(m_model.getMiningResult().getSourceCode());
		}
		
		public void setEditable(boolean editable)
		{
			super.setEditable(editable);
			// The editor takes a read-only flag, so the editable value is inverted here.
			m_editor.SetReadOnly(!editable);
		}
		
		/* Get the text shown in the editor.
		 * @return	A String containing the editor text.
		 */
		public String getText()
		{
			return m_editor.getText();
		}
		
		/* Set the text shown in the editor.
		 * @param	strText	The text to display
		 */
		public void setText(String strText)
		{
			m_editor.setText(strText);
		}
	}
}
