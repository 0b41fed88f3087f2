package com.ralnoro.wadmin.transforms.comparetables;

import com.ralnoro.beans.Util;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.swing.models.ViewDefaultModel;
import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorUpDownInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.visuals.dualselector.SelectorTableModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class CompareTablesTableTableSelector extends BaseDualSelector implements ListSelectionListener, ViewDefaultModel{
	
	private static WAdminResource bundle = WAdminResource.getBundle(CompareTablesTableTableSelector.class);
	
	private transient TableModel sourceTableModel;
    private transient TableModel targetTableModel;
    
    protected JTable sourceJTable;
    protected JTable targetJTable;

    public CompareTablesTableTableSelector(JTable sTable, JTable tTable) {
        super();
        setDesignTime(Util.isDesignTime());
        setOpaque( true );

        targetMaximumCount = -1;

        sourceAdapter = new JTableDualSelectorAdapterCompareTables(sTable,this);
        targetAdapter = new JTableDualSelectorAdapterCompareTables(tTable, this);

        sourceJTable = (JTable)sourceAdapter.getComponent();
        targetJTable = (JTable)targetAdapter.getComponent();

        initializeBaseDualSelector();

        sourceJTable.addMouseListener(sourceMouseListener);
        targetJTable.addMouseListener(targetMouseListener);

        if ( getModel() == null ) {
            setModel(sTable.getModel());
        }
        if ( getTargetModel() == null ) {
            setTargetModel(tTable.getModel());
        }

        initialized = true;
        ensureButtonsEnabled();
        addListeners();
        updateUI();
    }
    
    public boolean isDefaultModelAttached() {
		if (getModel() instanceof DefaultTableModel && getModel().getRowCount() == 0) { 
			return true;
		}
		return false;
	}

    public TableModel getModel() {
        return sourceTableModel;
    }

    public TableModel getTargetModel() {
        return targetTableModel;
    }

	public void setTargetModel(TableModel tableModel)
            throws IllegalArgumentException {
        if (tableModel instanceof SelectorTableModel) {
            TableModel oldModel = targetTableModel;
            if (tableModel != null) {
                targetTableModel = tableModel;
            }
            if (targetJTable != null) {
            	targetJTable.setModel(targetTableModel);
            } else {
                targetTableModel = new DefaultTableModel();
                if (targetJTable != null) {
                	targetJTable.setModel(targetTableModel);
                }
            }
            firePropertyChange("targetListModel", oldModel, targetTableModel);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

	public void setModel(TableModel tableModel)
            throws IllegalArgumentException {
        if (tableModel instanceof SelectorTableModel) {
        	TableModel oldModel = sourceTableModel;
            if (tableModel != null) {
                sourceTableModel = tableModel;
            }
            if (sourceJTable != null) {
            	sourceJTable.setModel(sourceTableModel);
            } else {
                sourceTableModel = new DefaultTableModel();
                if (sourceJTable != null) {
                	sourceJTable.setModel(sourceTableModel);
                }
            }
            firePropertyChange("sourceListModel", oldModel, sourceTableModel);
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    @Override
	public void valueChanged( ListSelectionEvent ie ) {

        ListSelectionModel lsm = (ListSelectionModel) ie.getSource();
        // Update buttons when one of the sources selected indices changed.
        if ( lsm == sourceJTable.getSelectionModel() && sourceTableModel.getRowCount() > 0) {
            direction = false;
        } else {
            direction = true;
        }

        if ( !clearSelection && ie.getFirstIndex() >= 0) { // valid items are in range.
            if (direction) {
                if (alternatingMultipleButtonStyle) {
                    alternatingMultipleButton.setIcon( getAlternatingButtonIcon("alternatingMultipleButton", true));
                }
                if (alternatingSingleButtonStyle) {
                    alternatingSingleButton.setIcon( getAlternatingButtonIcon("alternatingSingleButton", true));
                }
            } else {
                if (alternatingMultipleButtonStyle) {
                    alternatingMultipleButton.setIcon( getAlternatingButtonIcon("alternatingMultipleButton", false));
                }
                if (alternatingSingleButtonStyle) {
                    alternatingSingleButton.setIcon( getAlternatingButtonIcon("alternatingSingleButton", false));
                }
            }
            ensureButtonsEnabled();
            clearSelection = true;
            try{
	            if (direction) {
	                sourceJTable.getSelectionModel().clearSelection();
	                direction = true;
	            } else {
	                targetJTable.getSelectionModel().clearSelection();
	                direction = false;
	            }
            }finally{
            	clearSelection = false;
            }
        }
    }

    @Override
    protected void addListeners(){
        super.addListeners();

        sourceJTable.getSelectionModel().removeListSelectionListener(this);
        sourceJTable.getSelectionModel().addListSelectionListener(this);
        targetJTable.getSelectionModel().removeListSelectionListener(this);
        targetJTable.getSelectionModel().addListSelectionListener(this);
     }

    /**
     * Transfers the selected items to the other selector, skipping columns
     * whose names are already present in the target or in the match keys.
     **/
    @SuppressWarnings("unchecked")
	protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List passedItems) {
        int maxCnt =-1;
        if ( fromAdapter == sourceAdapter ) {
            maxCnt = getTargetMaximumCount();
        }
        int selectedCount = 0;
        int index = -1;
        if( passedItems == null ){
            selectedItems = fromAdapter.getSelectedItems();
            selectedCount = fromAdapter.getSelectedCount();
            index = fromAdapter.getLastSelectedIndex();
        }else{
            selectedItems = passedItems;
            selectedCount = passedItems.size();
            index = selectedCount;
        }
        if( selectedItems != null && selectedCount > 0 ){
            synchronized (fromAdapter) {
                synchronized (toAdapter) {
                    int count = selectedItems.size() + toAdapter.getCount();
                    // ignoring if there is a maximum count and it will be exceeded.
                    if ( maxCnt==-1 || count <= maxCnt ){
                    	if (fromAdapter == targetAdapter) {
                    		fromAdapter.removeItems(selectedItems);
                    		selectedItems.clear();
                    	} else if (selectedItems.size() > 0 && fromAdapter == sourceAdapter) {
                    		List lTargetItems = toAdapter.getAllItems();
                    		List duplicateColumns = new ArrayList();
                    		Iterator iter = selectedItems.iterator();
                    		while (iter.hasNext()) {
                    			Object item = iter.next();
                    			IColumn selectedColumn = (IColumn)((List)item).get(1);
                    			for (int i = 0; i < lTargetItems.size(); i++) {
                    				ArrayList targetItem = (ArrayList)lTargetItems.get(i);
                    				IColumn targetColumn = (IColumn)targetItem.get(2);
                    				if (selectedColumn.getName().equalsIgnoreCase(targetColumn.getName())) {
                       					duplicateColumns.add(selectedColumn.getName());
                    					iter.remove();
                    					break;
                    				}
                    			}
                    		}
                    		if (targetTableModel instanceof CompareTablesTargetTableModel) {
                    			List matchKeyMappings = ((CompareTablesTargetTableModel)targetTableModel).getCompareTablesModel().getMatchKeyMappingsList();
                        		Iterator mkIter = selectedItems.iterator();
                        		while (mkIter.hasNext()) {
                        			Object item = mkIter.next();
                        			IColumn selectedColumn = (IColumn)((List)item).get(1);
                        			for (int i = 0; i < matchKeyMappings.size(); i++) {
                        				IMapping mkMap = (IMapping)matchKeyMappings.get(i);
                        				IColumn[] tCols =mkMap.getSources();
                        				if (tCols != null && tCols.length > 0) {
                        					IColumn tCol = tCols[0];
			                    			if (selectedColumn.getName().equalsIgnoreCase(tCol.getName())) {
			                    				duplicateColumns.add(selectedColumn.getName());
			                    				mkIter.remove();
			                    				break;
			                    			}
                        				}
                            		}
			                    }
                    			
                    		}
                    		if (duplicateColumns.size() > 0) {
                    			MessageUtil.displayListMessage(bundle.getString("CompareTablesTableTableSelector.DuplicateColumnWarning.txt"), duplicateColumns,  JOptionPane.INFORMATION_MESSAGE);
                    		}
	                        toAdapter.addItems(selectedItems);
                        }
                        if ( fromAdapter == sourceAdapter ) {
                            fromAdapter.setSelectedIndex(index);
                        } else {
                            fromAdapter.setSelectedIndex( Math.min(index, fromAdapter.getAllItems().size()-1) );
                        }
                        ensureButtonsEnabled();
                        firePropertyChange("sourceItems", null, null );
                        firePropertyChange("targetItems", null, null );
                        selectedItems = null;
                    }
                }
            }
        }
    }
    
    protected synchronized void moveTargetItem(boolean moveItemUp) {
    	int[] selectedIndices = ((DualSelectorUpDownInterface)targetAdapter).getSelectedIndices();
    	
    	int[] modelIndices = new int[selectedIndices.length];
    	for (int i=0; i<selectedIndices.length; i++) {
    		modelIndices[i] = selectedIndices[i];
    	}
    	if( selectedIndices != null && selectedIndices.length > 0 ){	
    		int offset = moveItemUp ? -1 : 1;
    		((DualSelectorUpDownInterface)targetAdapter).moveItems(selectedIndices, offset);
        }
    	ensureButtonsEnabled();
    	((JTableDualSelectorAdapterCompareTables)targetAdapter).clearSelections();
    	((CompareTablesTargetTableModel)targetJTable.getModel()).moveCompareTablesModelItems(modelIndices, moveItemUp);
    	
    	int offset = moveItemUp ? -1 : 1;
    	for (int i=0; i<modelIndices.length; i++) {
    		selectedIndices[i] = modelIndices[i] + offset;
    	}
    	
		if(targetAdapter instanceof JTableDualSelectorAdapterCompareTables){	
			((JTableDualSelectorAdapterCompareTables)targetAdapter).setSelectedIndices(selectedIndices);	
		}
    }

}
