/*
 * Presents and edits the load technique options of a table loader: a load type (refresh, append or
 * update), a choice for refresh of how the existing target is cleared (truncate, remove or drop),
 * and index recreation and parallel index settings with a numeric parallel limit. The constructor
 * resolves the ClassifierMap being edited, builds the widgets in initialize, then places them in
 * layoutWidgets. moveDataToView reads the options through TableLoaderOptions over that map and
 * sets widget state, and moveDataToStore writes them back only when data changed. Action listeners
 * chain the change methods so dependent controls follow each choice, and m_editable, set by
 * setEditable, gates every enable.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.codegen.TableLoaderOptions;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Index;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SPDSLoaderLoadTechniquePropertyTab extends WAPropertyTab {
	private static WAdminResource bundle = WAdminResource.getBundle(SPDSLoaderLoadTechniquePropertyTab.class);
	
	/**
	 * Localized display strings put in the combo box and compared against its selected item; they
	 * are mapped to the fixed keywords below when reading and writing options.
	 */
	protected static String REFRESH_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Refresh.display.option.txt");
	protected static String APPEND_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Append.display.option.txt");
	protected static String UPDATE_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Update.display.option.txt");
	
	protected static String DROP_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.display.option.txt");	
	protected static String TRUNCATE_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.display.option.txt");	
	protected static String REMOVE_VALUE = bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.display.option.txt");	

	/**
	 * Fixed keywords compared against and written to TableLoaderOptions, independent of the
	 * display language.
	 */
	private static final String TRUNCATE="Truncate";
	private static final String APPEND="Append";
	private static final String UPDATE="Update";
	private static final String REFRESH="Refresh";
	private static final String DROP="Drop";
	private static final String REMOVE="Remove";

	protected JCheckBox m_chkRecreateIndex;
	protected JCheckBox m_chkParallelIndex;
	protected WAPanel m_panel;
	/**
	 * Set true by moveDataToView when any index of the first target table is unique; validateData
	 * reads it to warn about the Update load type.
	 */
	protected boolean m_hasUniqueKey;

	protected WAPanel m_pnlLoadType;
	protected JLabel m_lblLoadType;
	protected WAComboBox m_cmbLoadType;
	
	protected WAPanel m_pnlDelete;
	protected ButtonGroup m_bgpDelete;
	protected JRadioButton m_rdoTruncate = null;
	protected JRadioButton m_rdoRemove = null;	
	protected JRadioButton m_rdoDrop  = null;

	protected ClassifierMap m_metadata;
	protected WAIntTextField m_txtLimitParallel;
	protected JLabel m_lblLimitParallel;
	/**
	 * Mirrors the last setEditable argument and stays false until setEditable is called; the
	 * change methods consult it so no control is enabled on a read-only tab.
	 */
	protected boolean m_editable;
	/**
	 * Last combo selection handled by loadTypeChange; it starts null, so the first selection event
	 * always proceeds.
	 */
	private String m_loadValue;
 
	public SPDSLoaderLoadTechniquePropertyTab(CMetadata metadata) {
		try {
			// A TransformationStep is edited through its first transformation; if metadata access
			// fails, m_metadata stays null and construction still continues.
			if (metadata.getCMetadataType().compareTo("TransformationStep") == 0) {
				AssociationList transList = ((TransformationStep) metadata).getTransformations();
				m_metadata = (ClassifierMap) transList.get(0);
			}
			else {
				m_metadata = (ClassifierMap) metadata;
			}
		} catch (MdException mde) {
			MessageUtil.displayMetadataExceptionMessage(mde, "Accessing");
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}		

		// initialize must run before layoutWidgets, which adds the widgets created there.
		initialize();
		layoutWidgets();
		
		// Register the help topic associated with this tab.
		setHelpTopic("load_technique_spds_tab");
	}	    

	public void initialize() {
		try {			
			m_pnlLoadType = new WAPanel();
			m_lblLoadType = new JLabel(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.label.txt"));
			m_lblLoadType.setDisplayedMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.mnem").charAt(0));
			m_cmbLoadType = new WAComboBox();
			m_cmbLoadType.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.LoadTechnique.Tooltip.txt"));
			m_lblLoadType.setLabelFor(m_cmbLoadType);

			m_cmbLoadType.addItem(REFRESH_VALUE);
			m_cmbLoadType.addItem(APPEND_VALUE);
			m_cmbLoadType.addItem(UPDATE_VALUE);
			
			// The preferred width grows by 2 pixels and is also used as the minimum, so
			// GridBagLayout cannot shrink the combo below its widest item.
			Dimension dim = m_cmbLoadType.getPreferredSize();
			dim.width += 2;
			m_cmbLoadType.setMinimumSize(dim);
			m_cmbLoadType.setPreferredSize(dim);
			// The listener is added only after the three items, so the selection made by the first
			// addItem does not run loadTypeChange before the check boxes exist.
			m_cmbLoadType.addActionListener(new LoadTypeListener());
			
			m_pnlDelete = new WAPanel();
			m_pnlDelete.setBorder(new TitledBorder(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.DropTruncate.label.txt")));
			// The group keeps at most one of the three radio buttons selected.
			m_bgpDelete = new ButtonGroup();

			m_rdoTruncate = new JRadioButton(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.display.option.txt"));
			m_rdoTruncate.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.Tooltip.txt"));			
			m_rdoTruncate.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Truncate.mnem").charAt(0));			
			m_rdoTruncate.addActionListener(new DropTableListener());			
			m_bgpDelete.add(m_rdoTruncate);
			
			m_rdoRemove = new JRadioButton(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.display.option.txt"));
			m_rdoRemove.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.Tooltip.txt"));			
			m_rdoRemove.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Remove.mnem").charAt(0));			
			m_rdoRemove.addActionListener(new DropTableListener());		
			m_bgpDelete.add(m_rdoRemove);
			
			m_rdoDrop = new JRadioButton(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.display.option.txt"));
			m_rdoDrop.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.Tooltip.txt"));
			m_rdoDrop.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Delete.Drop.mnem").charAt(0));
			m_rdoDrop.addActionListener(new DropTableListener());			
			m_bgpDelete.add(m_rdoDrop);			
		} catch (Exception e) {
			Workspace.getDefaultLogger().error("", e);	
			JOptionPane.showMessageDialog(this, e.toString(), "", JOptionPane.ERROR_MESSAGE);   
		}
		boolean bEditable=true;
		// Truncate is the default clearing choice until moveDataToView applies a stored value.
		m_rdoTruncate.setSelected(bEditable);		
		super.initialize();
		
		m_chkRecreateIndex = new JCheckBox(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexes.label.txt"));
		m_chkRecreateIndex.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexes.Tooltip.txt"));			
		m_chkRecreateIndex.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.RecreateIndexes.mnem").charAt(0));					
		m_chkRecreateIndex.addActionListener(new RecreateIndexListener());		
		listenForDataChangesTo(m_chkRecreateIndex);

		m_chkParallelIndex = new JCheckBox(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.label.txt"));
		m_chkParallelIndex.setToolTipText(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.Tooltip.txt"));					
		m_chkParallelIndex.setMnemonic(bundle.getString("SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.mnem").charAt(0));
		m_chkParallelIndex.addActionListener(new ParallelIndexListener());		
		listenForDataChangesTo(m_chkRecreateIndex);

		m_txtLimitParallel = new WAIntTextField();
		m_txtLimitParallel.setColumns(3);
		listenForDataChangesTo(m_txtLimitParallel);

		m_lblLimitParallel = WsUIUtilities.createLabelAndToolTipForComponent(m_txtLimitParallel, bundle, "SPDSLoaderLoadTechniquePropertyTab.ParallelIndexes.Limit");
		// The limit field starts disabled and read-only; parallelIndexChange or moveDataToView
		// enables it once parallel indexing is on.
		m_txtLimitParallel.setEnabled(false);
		m_txtLimitParallel.setEditable(false);
	}

	public void moveDataToView() throws MdException, RemoteException {			
		setListeningForChanges(false);

		boolean enable = m_editable;
		
		// Only the first classifier target is considered; with no target the tab turns read-only
		// and no options are loaded.
		AssociationList targetList = m_metadata.getClassifierTargets();
		PhysicalTable targetTable = null;
		if( targetList.size() > 0 )     
			targetTable = (PhysicalTable)targetList.get(0);

		if( targetTable == null ) {
			setEditable(false);
			return;
		}
		// Indexes
		AssociationList indexes = targetTable.getIndexes();
		Index ind;
		
		// The search stops at the first index whose unique flag is 1.
		if( indexes.size() > 0 ) {
			for( int i=0; i < indexes.size(); i++ ) {
				ind = (Index)indexes.get(i);
				if (ind.getIsUnique() == 1){
					m_hasUniqueKey=true;
					break;
				}
			}
		}		

		TableLoaderOptions TLO = new TableLoaderOptions(m_metadata);
				
		// Any load type other than Append or Update, including an unknown keyword, is shown as
		// Refresh.
		String loadType=TLO.getLoadType();
		
		boolean refresh=false;
		if (loadType.equals(APPEND))
		{
			// setSelectedItem fires LoadTypeListener, so loadTypeChange clears and disables the
			// index check boxes here; the steps below then set them from the stored options.
			m_cmbLoadType.setSelectedItem(APPEND_VALUE);
		}
		else if (loadType.equals(UPDATE))
		{
			m_cmbLoadType.setSelectedItem(UPDATE_VALUE);			
		}
		else
		{
			m_cmbLoadType.setSelectedItem(REFRESH_VALUE);			
			refresh=true;
		}

		if (refresh)
		{		
			// With a null or empty truncate value the Truncate button is chosen as the default;
			// otherwise the truncate flag is tested first, then remove, and Drop is chosen when
			// neither is set.
			String delete=TLO.getTruncateValue();
		
			if(delete != null && delete.compareTo("") != 0)
			{			
				if (TLO.getTruncate())
				{
					m_rdoTruncate.setSelected(true);
					m_chkRecreateIndex.setEnabled(enable);

					if (enable) m_chkParallelIndex.setEnabled(TLO.getRecreateIndex());				
				}
				else if (TLO.getRemove())
				{
					m_rdoRemove.setSelected(true);
					m_chkRecreateIndex.setEnabled(enable);
					
					if (enable) m_chkParallelIndex.setEnabled(TLO.getRecreateIndex());
				}
				else
				{
					m_rdoDrop.setSelected(true);					
					// Drop fixes the recreate-index box as disabled while still allowing parallel
					// indexing when editable.
					m_chkRecreateIndex.setEnabled(false);

					m_chkParallelIndex.setEnabled(enable);
				}
			}
			else
			{
				m_rdoTruncate.setSelected(true);
			}
		}
		else
		{
			// For Append or Update, the recreate box follows editability, and the parallel box and
			// limit field are enabled only when parallel indexing is stored on.
			m_chkRecreateIndex.setEnabled(enable);
									
			if (enable) 
			{
				m_chkParallelIndex.setEnabled(TLO.getParallelIndex());
				m_txtLimitParallel.setEnabled(TLO.getParallelIndex());	
			}

		}

		// A stored recreate-index flag enables the parallel box whichever branch ran above.
		if (TLO.getRecreateIndex()) m_chkParallelIndex.setEnabled(enable);				
		m_txtLimitParallel.setText(TLO.getParallelGroupOption());
		m_chkRecreateIndex.setSelected(TLO.getRecreateIndex());				
		m_chkParallelIndex.setSelected(TLO.getParallelIndex());

		// The limit field becomes editable only when parallel indexing is stored on; otherwise it
		// keeps its earlier state.
		if (TLO.getParallelIndex()) 
		{
			m_txtLimitParallel.setEditable(enable);
			m_txtLimitParallel.setEnabled(enable);			
		}
		
		// The combo event above marked the data changed; clearing the flag keeps a freshly loaded
		// tab from being written back unchanged.
		setDataChanged(false);
	}
 
	public void moveDataToStore() throws MdException, RemoteException {
		// An untouched tab returns here, so its stored options are not rewritten.
		if (!hasDataChanged()) {
			return;
		}
			
		TableLoaderOptions TLO = new TableLoaderOptions(m_metadata);

		// Maps the display string back to its keyword; anything not Append or Update is stored as
		// Refresh, so selecting UPDATE_VALUE stores "Update".
		if (((String)m_cmbLoadType.getSelectedItem()).equals(APPEND_VALUE))
		{
			TLO.setLoadType(APPEND);
		}
		else if (((String)m_cmbLoadType.getSelectedItem()).equals(UPDATE_VALUE))
		{
			TLO.setLoadType(UPDATE);
		}
		else
		{
			TLO.setLoadType(REFRESH);
		}
	
		// The truncate and remove options both receive the same keyword; if no button is selected,
		// neither option is written.
		if (m_rdoTruncate.isSelected())
		{
			TLO.setTruncate(TRUNCATE);
			TLO.setRemove(TRUNCATE);
		}
		else if (m_rdoRemove.isSelected())
		{
			TLO.setTruncate(REMOVE);
			TLO.setRemove(REMOVE);
		}
		else if (m_rdoDrop.isSelected())
		{
			TLO.setTruncate(DROP);
			TLO.setRemove(DROP);
		}

		TLO.setRecreateIndex(m_chkRecreateIndex.isSelected());
		TLO.setParallelIndex(m_chkParallelIndex.isSelected());
		// The limit is stored as typed; it reads "0" after parallelIndexChange has cleared it.
		TLO.setParallelGroupOption(m_txtLimitParallel.getText());

		setDataChanged(false);
	}

	public boolean loadTypeChange( ) {
		boolean refresh=false;
		
		// Compares by reference with the last handled item; the combo returns the same string
		// objects it was given, so reselecting the current item returns false and leaves every
		// widget as it was.
		if (m_loadValue== (String)m_cmbLoadType.getSelectedItem()) return false;

		m_loadValue=(String)m_cmbLoadType.getSelectedItem();
		
		// Every load type change clears and disables both index check boxes before enabling those
		// that apply.
		m_chkRecreateIndex.setSelected(false);			
		m_chkParallelIndex.setSelected(false);			
		m_chkRecreateIndex.setEnabled(false);			
		m_chkParallelIndex.setEnabled(false);			
		
		if (((String)m_cmbLoadType.getSelectedItem()).equals(REFRESH_VALUE))
		{
			m_rdoTruncate.setEnabled(m_editable);			
			m_rdoRemove.setEnabled(m_editable);			
			m_rdoDrop.setEnabled(m_editable);			
			if (m_editable)
				refresh=true;
		}
		else	
		{
			// For Append or Update the recreate box becomes available, unchecked, on an editable
			// tab.
			m_chkRecreateIndex.setEnabled(m_editable);			
			m_chkRecreateIndex.setSelected(false);									
		}

		// First radio button
		m_rdoTruncate.setEnabled(refresh);			

		// Second
		m_rdoRemove.setEnabled(refresh);			

		// Third
		m_rdoDrop.setEnabled(refresh);			
				
		// For Refresh, dropTableChange derives the index check boxes from the radio button
		// currently selected.
		if (refresh)
			dropTableChange();
		
		return true;
	}

	/**
	 * The parallel box follows the recreate box; unchecking recreate clears and disables parallel,
	 * and parallelIndexChange then resets the limit field.
	 */
	public void recreateIndexChange() {
		if (m_chkRecreateIndex.isSelected())
			m_chkParallelIndex.setEnabled(m_editable);
		else
		{
			m_chkParallelIndex.setSelected(false);
			m_chkParallelIndex.setEnabled(false);
		}		
							
		parallelIndexChange();
	}

	/**
	 * Checking parallel makes the limit field usable when editable; unchecking resets its text to
	 * "0" and locks it.
	 */
	public void parallelIndexChange() {		
		if (m_chkParallelIndex.isSelected())
		{
			m_txtLimitParallel.setEnabled(m_editable);
			m_txtLimitParallel.setEditable(m_editable);					
		}
		else
		{		
			m_txtLimitParallel.setText("0");	
			m_txtLimitParallel.setEnabled(false);		
			m_txtLimitParallel.setEditable(false);					
		}		
	}

	/**
	 * Truncate or Remove leave recreate unchecked, enabled only when editable, and parallel
	 * unchecked and disabled; Drop forces recreate checked and disabled, and parallel checked and
	 * enabled when editable. For example, choosing Drop on an editable tab yields recreate checked
	 * but greyed out and parallel checked and usable.
	 */
	public void dropTableChange() {	
		boolean recreateIndex=false;
		boolean recreateEnabled=false;
		
		if (m_editable)
		{
			recreateEnabled=true;
		}
		
		boolean parallelIndex=false;
		m_chkParallelIndex.setEnabled(false);
		
		if (m_rdoTruncate.isSelected() || m_rdoRemove.isSelected())
		{
			recreateIndex=false;
			parallelIndex=false;
		}
		else if (m_rdoDrop.isSelected())
		{
			recreateIndex=true;
			recreateEnabled=false;
			
			parallelIndex=true;
			m_chkParallelIndex.setEnabled(m_editable);			
		}

		m_chkRecreateIndex.setEnabled(recreateEnabled);
		m_chkRecreateIndex.setSelected(recreateIndex);			
	
		m_chkParallelIndex.setSelected(parallelIndex);			
	}

	/**
	 * The load type row sits at the top; below it the titled delete panel holds the radio button
	 * column on the left and the index column, with the limit label and field beside the parallel
	 * box, on the right.
	 */
	protected void layoutWidgets() {	         
		setLayout(new GridBagLayout());
		setLayout(new GridBagLayout());

		m_pnlLoadType.setLayout(new GridBagLayout());		
		m_pnlLoadType.add(
			m_lblLoadType,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		m_pnlLoadType.add(
			m_cmbLoadType,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		JPanel m_pnlIndexes = new JPanel();
		m_pnlIndexes.setLayout(new GridBagLayout());

		m_pnlIndexes.add(
			m_chkRecreateIndex,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		m_pnlIndexes.add(
			m_chkParallelIndex,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));	
		m_pnlIndexes.add(
			m_lblLimitParallel,
			new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		m_pnlIndexes.add(
			m_txtLimitParallel,
			new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel m_pnlTechnique = new JPanel();
		m_pnlTechnique.setLayout(new GridBagLayout());

		m_pnlTechnique.add(
			m_rdoTruncate,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));		
		m_pnlTechnique.add(
			m_rdoRemove,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		m_pnlTechnique.add(
			m_rdoDrop,
			new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));											
		
		m_pnlDelete.setLayout(new GridBagLayout());				
		m_pnlDelete.add(
			m_pnlTechnique,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		m_pnlDelete.add(
			m_pnlIndexes,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
			
		add(
				m_pnlLoadType,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		add(
			m_pnlDelete,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
				
		// This empty panel takes all remaining space with weight 1.0 both ways, so the content
		// stays at the top left.
		add(
			new JPanel(),
			new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Enables or disables the load type combo, the radio buttons and both check boxes together;
	 * the limit field is left to parallelIndexChange and moveDataToView.
	 */
	public void setEditable(boolean bEditable) {
		super.setEditable(bEditable);
		m_cmbLoadType.setEnabled(bEditable);
		m_rdoTruncate.setEnabled(bEditable);
		m_rdoDrop.setEnabled(bEditable);
		m_rdoRemove.setEnabled(bEditable);
		m_chkRecreateIndex.setEnabled(bEditable);
		m_chkParallelIndex.setEnabled(bEditable);
		m_editable = bEditable;
	}

	/**
	 * Validation passes when there is no target or the metadata cannot be read.
	 */
	public boolean validateData() {
		try {
			AssociationList targetList = m_metadata.getClassifierTargets();
			
			if( targetList.size() == 0 )     
				return true;
		} catch (MdException e) {
			return true;
		} catch (RemoteException re) {
			Workspace.handleRemoteException(re);
		}
		// Index 2 is the third item added in initialize, Update; without a unique key a warning is
		// shown, its answer is not consulted, and validation fails.
		if (!m_hasUniqueKey && m_cmbLoadType.getSelectedIndex() == 2)
		{
			JOptionPane.showConfirmDialog(this, 
				bundle.getString("SPDSLoaderLoadTechniquePropertyTab.UpdateUniqueIndexWarning.msg.txt"),
				bundle.getString("SPDSLoaderLoadTechniquePropertyTab.Warning.title.txt"),
								JOptionPane.OK_CANCEL_OPTION,
								JOptionPane.ERROR_MESSAGE);			
			return false;
		}
		return true;
	}

	/**
	 * A clearing choice recomputes the index boxes, then the limit field that depends on them, and
	 * marks the data changed.
	 */
	private class DropTableListener implements ActionListener { 
		public void actionPerformed(ActionEvent e) {
			dropTableChange();			
			parallelIndexChange();
			setDataChanged(true);
		}	
	}

	private class LoadTypeListener implements ActionListener { 
		public void actionPerformed(ActionEvent e) {
			// Only a real change of load type updates the limit field and marks the data changed.
			if (loadTypeChange(  ) == true)
			{				
				parallelIndexChange();
				setDataChanged(true);
			}
		}	
	}

	/**
	 * Recreate changes cascade through recreateIndexChange into parallelIndexChange before the
	 * data is marked changed.
	 */
	private class RecreateIndexListener implements ActionListener { 
		public void actionPerformed(ActionEvent e) {
			recreateIndexChange();
			setDataChanged(true);
		}	
	}

	private class ParallelIndexListener implements ActionListener { 
		public void actionPerformed(ActionEvent e) {
			parallelIndexChange();
			setDataChanged(true);
		}	
	}
}
