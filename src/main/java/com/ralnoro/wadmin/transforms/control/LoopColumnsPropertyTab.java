/*
 * Shows the generated loop columns of a transformation step in a table and lets the user pick
 * which other source columns are carried to the target table, using a dual list selector. The
 * constructor calls initialize, which builds the widgets and then calls populateStore to fetch the
 * step's first ClassifierMap, which every later load and save uses. moveDataToView fills the table
 * with loop columns only and splits the source columns into available and selected lists.
 * moveDataToStore writes the table back, marks the map INITIALIZED, creates target columns and
 * one-to-one feature maps for newly selected columns, and deletes target columns that were
 * deselected. Both listeners feed the shared data-changed flag that moveDataToStore checks.
 */
package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.MdStoreUtil;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.visuals.ColumnsTableNameCellRenderer;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 *  This is the Generated Columns Property Tab
 */
public class LoopColumnsPropertyTab extends WAPropertyTab
{
	
	// i18n bundle
	private static WAdminResource bundle = WAdminResource.getBundle(LoopColumnsPropertyTab.class);

	// The TransformationStep we got from the persistent store to use for update
	private TransformationStep m_metadata;

	// The fixed operator we got from the persistent store to use for update
	private ClassifierMap	m_classifierMap;

	/**
	 * Label for the target table, created together with its tooltip from the bundle.
	 */
	private JLabel																		m_lblGeneratedColumns;
	// to hold the dynamically created columns
	private WsTable																			m_tblTarget;

	/**
	 * Backs m_tblTarget; initialize binds it to the transformation step and setEditable decides
	 * which of its columns can be edited.
	 */
	private TransformationTargetColumnsTableModel								m_mdlTarget;
	private JScrollPane																			m_scrTarget;

	/**
	 * Marks the tab changed on table edits, but only while the tab is listening for changes.
	 */
	private cTableModelListener 											m_lsnrTargetTableModel;

	private JPanel														m_panAdditionalColumns;

	private TitledBorder													m_titledBorder;

	/**
	 * Source list holds unmapped source columns; target list holds columns to carry to the target
	 * table, which moveDataToStore reads.
	 */
	private DualListSelector									 m_dlsSelectColumns;		
	private CollectionToListModelAdapter 					 m_adpAvailableColumns;
	private CollectionToListModelAdapter 					 m_adpSelectedColumns;
	
	
	// table name for target table
	private static final String TARGET_SETTINGS_KEY 	= "LoopColumnsPropertyTab.TargetTable";
	// minimum width of the table in pixels
	private static final int MIN_TABLE_WIDTH = 100;
	// the preferred width of the table in pixels
	private static final int PREF_TABLE_WIDTH = 200;
	// the height of each row in pixels
	private static final int ROW_HEIGHT = 18;
	
	/**
	 * Constructor. Just sets <code>transformationStep</code>.
	 */
	public LoopColumnsPropertyTab(TransformationStep transformationStep)
	{
		super();
		// Stored before initialize runs, because initialize binds the table model to it and looks
		// up the ClassifierMap through it.
		m_metadata = transformationStep;
		
		setHelpTopic("loop_target_cols_tab");
		
		initialize();
	}

	/**
	 * Initializes this instance.
	 */
	protected void initialize()
	{
		// Registered before the model is loaded, so model events during loading reach the
		// listener, which ignores them while listening is switched off.
		m_lsnrTargetTableModel = new cTableModelListener();
		
		m_mdlTarget = new TransformationTargetColumnsTableModel();
		m_mdlTarget.addTableModelListener(m_lsnrTargetTableModel);	

		m_mdlTarget.setTransformationStep(m_metadata);
		// Widths apply to model columns 0 and 2; restoreSettings below may override them with
		// saved values.
		m_mdlTarget.getColumn(0).setWidth(185);
		m_mdlTarget.getColumn(2).setWidth(350);
		
		m_tblTarget = new WsTable(m_mdlTarget);
		m_lblGeneratedColumns = WsUIUtilities.createLabelAndToolTipForComponent(m_tblTarget, bundle, "LoopColumnsPropertyTab.GeneratedColumns") ;
		m_tblTarget.setName("TargetTable"); //$NON-NLS-1$
		m_tblTarget.setRowsReorderable(false);
		// Restores layout saved under the same key by saveSettingsAndCleanUp.
		m_tblTarget.restoreSettings(LoopColumnsPropertyTab.TARGET_SETTINGS_KEY);
		
		LoopColumns loopColumns = new LoopColumns();
		
		// Provide a vertical scrollbar
		m_scrTarget = new JScrollPane(m_tblTarget);
		// Set the min and pref table heights to be the max height of the table
		m_scrTarget.setMinimumSize(new Dimension(LoopColumnsPropertyTab.MIN_TABLE_WIDTH, 
				((loopColumns.getNumberOfCreatedColumns()+1) * LoopColumnsPropertyTab.ROW_HEIGHT)));
		// Minimum and preferred heights are one row more than the generated column count, e.g. 4
		// generated columns give (4+1)*18 = 90 pixels; only the widths differ, 100 versus 200.
		m_scrTarget.setPreferredSize(new Dimension(LoopColumnsPropertyTab.PREF_TABLE_WIDTH,
				((loopColumns.getNumberOfCreatedColumns()+1) * LoopColumnsPropertyTab.ROW_HEIGHT)));

		// hide the model columns that are not shown for the generated columns
		removeColumn(m_tblTarget, 1);

		// Indices are model indices, and each is converted to a view index when removed, so hiding
		// column 12 first does not shift the later ones.
		removeColumn(m_tblTarget, 12);

		removeColumn(m_tblTarget, 5);
		removeColumn(m_tblTarget, 6);
		removeColumn(m_tblTarget, 4);
		removeColumn(m_tblTarget, 3);
		m_tblTarget.setMultipleSelectionDragEnabled(true);
		m_tblTarget.setUndoManager(waum);
		
		// Create the dual list selector
		m_dlsSelectColumns = new DualListSelector();
		m_adpAvailableColumns = new CollectionToListModelAdapter();
		m_adpSelectedColumns = new CollectionToListModelAdapter();
		
		// Only the selected list is watched, so moving a column between the lists marks the tab
		// changed.
		m_adpSelectedColumns.addListDataListener(new DualListener());
	
		// Set up the labels for the Dual List Selector
		m_dlsSelectColumns.setSourceLabel(bundle.getString("LoopColumnsPropertyTab.AvailableColumns.txt"));
		m_dlsSelectColumns.getSourceComponent().setToolTipText(bundle.getString("LoopColumnsPropertyTab.AvailableColumns.ToolTip.txt"));
		((JLabel)m_dlsSelectColumns.getSourceLabelComponent()).setDisplayedMnemonic(bundle.getString("LoopColumnsPropertyTab.AvailableColumns.mnem").charAt(0)); //$NON-NLS-1$
		m_dlsSelectColumns.setTargetLabel(bundle.getString("LoopColumnsPropertyTab.SelectedColumns.txt"));
		m_dlsSelectColumns.getTargetComponent().setToolTipText(bundle.getString("LoopColumnsPropertyTab.SelectedColumns.ToolTip.txt"));
		((JLabel)m_dlsSelectColumns.getTargetLabelComponent()).setDisplayedMnemonic(bundle.getString("LoopColumnsPropertyTab.SelectedColumns.mnem").charAt(0)); //$NON-NLS-1$


		// Lay out the panel for the additional columns. It consists of a dual list selector.
		m_panAdditionalColumns = new JPanel();
		m_titledBorder = WsUIUtilities.createTitledBorder(bundle.getString("LoopColumnsPropertyTab.AdditionalColumns.title.txt"));
		m_panAdditionalColumns.setBorder(m_titledBorder);
		m_panAdditionalColumns.setLayout(new GridBagLayout());
		m_panAdditionalColumns.add(m_dlsSelectColumns, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (0,0,0,0), 0, 0));
				
		m_dlsSelectColumns.setModel(m_adpAvailableColumns);
		m_dlsSelectColumns.setTargetModel(m_adpSelectedColumns);

		ColumnsTableNameCellRenderer rdrColumnName = new ColumnsTableNameCellRenderer();
		// The name renderer takes each row's column type from model column 7.
		rdrColumnName.setTypeColumnIndex(7);

		// The name column may be missing from the view, in which case convertColumnIndexToView
		// returns -1 and no renderer is set.
		int iColumnName = m_tblTarget.convertColumnIndexToView(0);
		if (iColumnName != -1){
			TableColumn colColumnName = m_tblTarget.getColumnModel().getColumn(iColumnName);
			colColumnName.setCellRenderer(rdrColumnName);
		}
		
		// Both lists use the same renderer, which adds a column-type icon to each entry.
		m_dlsSelectColumns.setTargetCellRenderer(new cListCellRenderer());		
		m_dlsSelectColumns.setSourceCellRenderer(new cListCellRenderer());			
		setLayout(new GridBagLayout());
		add(m_lblGeneratedColumns, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		add(m_scrTarget, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

		add(m_panAdditionalColumns, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (5,0,5,0), 0, 0));


		try
		{
			// The target columns are updated only after populateStore has set m_classifierMap;
			// failures are reported to the user rather than thrown.
			populateStore();
			LoopUtil.updateTargetTableColumns(m_classifierMap);
		}
		catch (MdException exc)
		{
			MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
		}
		catch (RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
		
	}
	
	/**
	 * Hides a model column from the view only; the model keeps its data, and a column that is
	 * already hidden is left alone.
	 */
	protected void removeColumn(WsTable tbl, int iModelColumn)
	{
		int iViewColumn = tbl.convertColumnIndexToView(iModelColumn);
		if (iViewColumn != -1)
			tbl.removeColumn(tbl.getColumnModel().getColumn(iViewColumn));
	}

	/**
	 * Looks up the ClassifierMap of the transformation step. Does nothing if already done.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		

		// The lookup runs once; isStorePopulated stays false when no transformation is found, so a
		// later call tries again.
		if (isStorePopulated()) return;

		AssociationList transList = m_metadata.getTransformations(false);

		if (!transList.isEmpty())
		{
			// Only the first transformation is used, and it must be a ClassifierMap.
			m_classifierMap = (ClassifierMap) transList.get (0);

			setStorePopulated(true);
		}

	}

	/**
	  * {@inheritDoc}
	  */
	public void moveDataToView() throws MdException, RemoteException
	{
		// Table edits are ignored while the model is reloaded and its rows filtered.
		setListeningForChanges(false);

		// move data to the table model
		m_mdlTarget.moveDataToModel();
		

		LoopColumns loopColumns = new LoopColumns();

		// Rows are deleted from the last one back, so a deletion never shifts rows that are still
		// to be checked; e.g. deleting row 3 of 5 leaves rows 0 to 2 where they were.
		for (int i = (m_mdlTarget.getRowCount()-1); i >= 0; i--) {
			 if(!loopColumns.isLoopColumn(m_mdlTarget.getValueAt(i,0).toString())) {
				 m_mdlTarget.deleteRow(i);
			 }
		}
		
		// moveDataToStore sets INITIALIZED to "1", so a missing property means this step has not
		// been saved from this tab yet.
		LoopPropertyHandler lHandler = new LoopPropertyHandler(m_classifierMap, "INITIALIZED", true);
		Property prop = lHandler.getSpecificProperty("INITIALIZED");
		boolean init = false;
		
		if (prop == null) {
			init = true;
		}
		
		// Without a source table both lists keep whatever they held before.
		if (!m_classifierMap.getClassifierSources().isEmpty()) {
			
			List targetColumns = new ArrayList();
			// Target columns from every feature map are pooled, so a source column counts as
			// mapped if any map has a target with its SAS name.
			for (int i = 0; i < m_classifierMap.getFeatureMaps().size(); i++) {
				FeatureMap fm = (FeatureMap)m_classifierMap.getFeatureMaps().get(i);
				targetColumns.addAll(fm.getFeatureTargets());
			}

			// Only the first source table supplies candidate columns.
			DataTable sourceTable = (DataTable)m_classifierMap.getClassifierSources().get(0);
			List sourceColumns = sourceTable.getColumns();
			List selectedColumns = new ArrayList();
			List availColumns = new ArrayList();
			
			for (int i = 0; i < sourceColumns.size(); i++) {
				Column col = (Column)sourceColumns.get(i);
				// Loop columns are left out of both lists; e.g. with a target column named AGE,
				// source column AGE goes to selected and source column SEX to available.
				if (!loopColumns.isLoopColumn(col.getSASColumnName())) {
					if (LoopUtil.getSASNamedColumn(targetColumns, col.getSASColumnName()) == null) {
						availColumns.add(col);
					}
					else {
						selectedColumns.add(col);
					}
				}
			}
			
			// On a step that has already been saved, source columns that are mapped to a target
			// are listed as selected and the rest as available. On a first view (no INITIALIZED
			// property) every candidate column starts out selected, whether or not it is already
			// mapped to a target.
			if (!init) {
				m_adpAvailableColumns.setModel(availColumns);
				m_adpSelectedColumns.setModel(selectedColumns);				
			}
			else {
				selectedColumns.addAll(availColumns);
				m_adpAvailableColumns.setModel(new ArrayList());
				m_adpSelectedColumns.setModel(selectedColumns);
								
			}
		}
		
		// apply the current editable state
		setEditable(isEditable());
		setListeningForChanges(true);
		// Cleared last, because setting the list models may have fired the selector listener.
		setDataChanged(false);
	}
	
	/**
	 * Save the data in the view to metadata. Does nothing if data hasn't changed.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Once INITIALIZED exists, an unchanged tab skips saving; before that, the save always
		// runs so the initial all-selected state and the property are stored.
		LoopPropertyHandler lHandler = new LoopPropertyHandler(m_classifierMap, "INITIALIZED", true);
		if (lHandler.getSpecificProperty("INITIALIZED") != null) {
			if (!hasDataChanged()) {
				return;
			} 
		}
		
		m_mdlTarget.moveDataToStore();
		
		lHandler.setSpecificProperty("INITIALIZED", "1");
		
		DataTable targetTable = null;
		// Only the first target table is updated; without one, just the table model and the
		// property are saved.
		if (!m_classifierMap.getClassifierTargets().isEmpty())
			targetTable= (DataTable)m_classifierMap.getClassifierTargets().get(0);
		
		if (targetTable != null && m_adpSelectedColumns.getModel() != null) {
			List existingColumns = targetTable.getColumns();
			List selectedColumns = new ArrayList(m_adpSelectedColumns.getModel());
			
			for (int i = 0; i < selectedColumns.size(); i++) {
				Column col = (Column)selectedColumns.get(i);
				// A target column is created only when none with the same SAS name exists, so
				// saving again does not duplicate columns.
				if (LoopUtil.getSASNamedColumn(existingColumns, col.getSASColumnName()) == null) {
					Column targetCol = (Column) Workspace.getMdFactory().createComplexMetadataObject(
							(MdObjectStore) m_classifierMap.getObjectStore(), col.getName(), 
							"Column", m_classifierMap.getRepositoryID());

					targetTable.getColumns().add(targetCol);
					MdStoreUtil.copyObjectAttributes(col, targetCol);
					// Each new target column is linked to its source by an active ONETOONE feature
					// map attached to this ClassifierMap.
					FeatureMap newMap = (FeatureMap) Workspace.getMdFactory().createComplexMetadataObject(
							(MdObjectStore) m_classifierMap.getObjectStore(), "newmap", 
							"FeatureMap", m_classifierMap.getRepositoryID());
					newMap.setIsActive(1);
					newMap.setTransformRole("ONETOONE");
					newMap.getFeatureSources().add(col);
					newMap.getFeatureTargets().add(targetCol);
					newMap.setAssociatedClassifierMap(m_classifierMap);
				}
			}
			LoopColumns loopColumns = new LoopColumns();
			List objectsToDelete = new ArrayList();
			// A target column is deleted together with the feature maps that target it when no
			// selected column has its SAS name and it is not a loop column.
			for (int i = 0; i < existingColumns.size(); i++) {
				Column col = (Column)existingColumns.get(i);
				if (LoopUtil.getSASNamedColumn(selectedColumns, col.getSASColumnName()) == null) {
					if (!loopColumns.isLoopColumn(col.getSASColumnName())) {
						objectsToDelete.add(col);
						objectsToDelete.addAll(col.getTargetFeatureMaps());
					}
				}
			}
			( (MdObjectStore)m_classifierMap.getObjectStore()).removeObjectsFromStore(objectsToDelete);
		}
		// Reset after saving so the next call returns early unless something is edited.
		setDataChanged(false);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean validateData()
	{
		// No checks are made; the tab always reports valid data.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */	

	public void saveSettingsAndCleanUp()
	{

		// Stores the table layout under the key restoreSettings reads in initialize.
		m_tblTarget.saveSettings(LoopColumnsPropertyTab.TARGET_SETTINGS_KEY);
	}
	
	
	/**
	  * {@inheritDoc}
	  */
	public void setEditable(boolean editable)
	{
		super.setEditable(editable);
		m_dlsSelectColumns.setEnabled(editable);

		// only model columns 10, 9 and 2 follow the editable state
		for (int i = 0; i < m_mdlTarget.getColumnCount();  i++)
		{
				// Only model columns 10, 9 and 2 become editable; every other column stays
				// read-only whatever the editable state.
				if ((i == 10) || (i == 9) || (i == 2)) 
				{
					m_mdlTarget.getColumn(i).setEditable(editable);
				}
				else
			m_mdlTarget.getColumn(i).setEditable(false);
		}		
	}

	/**
	 * Only contentsChanged marks the tab changed; added and removed intervals are ignored.
	 */
	private class DualListener implements ListDataListener
	{

		public void contentsChanged(ListDataEvent e)
		{
			setDataChanged(true);
		}

		public void intervalAdded(ListDataEvent e)
		{
			
		}

		public void intervalRemoved(ListDataEvent e)
		{
			
		}
		
	}
	
	private class cListCellRenderer extends DefaultListCellRenderer{

		/**
		 * Each value is rendered as a Column whose SAS type picks the icon; if reading the type
		 * fails, the remote error is handled and null is returned.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			try {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				WsCompoundIcon iconCompound = new WsCompoundIcon();
		
				iconCompound.setIconGap(1);
				String sType = WsColumnMetadataUtil.convertColumnTypeToView(((Column)value).getSASColumnType());
		
				iconCompound.addIcon(WsColumnMetadataUtil.getColumnViewTypeIcon(sType));
		
				// When no icon was added for the type, the entry is drawn without an icon.
				if (iconCompound.getIconCount() == 0)
					setIcon(null);
				else
					setIcon(iconCompound);
		
				return this;
			}
			catch( RemoteException ex ) {
				Workspace.handleRemoteException(ex);
			}
			
			return null;
		}
		
	}

	protected class cTableModelListener implements TableModelListener
	{

		/**
		 * {@inheritDoc}
		 */
		public void tableChanged(TableModelEvent e)
		{
			// Edits made while the view is loading are not counted as changes.
			if (isListeningForChanges())
				setDataChanged(true);
		}

	}
	
}
