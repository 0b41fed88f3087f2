package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.TreeListSelector;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDefaultTreeCellRenderer;
import com.ralnoro.workspace.WsTreeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

/**
 * Property tab that lets the user pick parameters from a tree of the job, its transformations and
 * their tables into a list. Items are copied, not moved, and the same parameter cannot be selected
 * twice.
 */
public class ParametersSelectorPanel extends WAPropertyTab {
	private static WAdminResource bundle = WAdminResource.getBundle(ParametersSelectorPanel.class);

	private cTreeListSelector       m_TreeListSelector;
	
	private int                     m_minSelectionCount;
	
	private boolean                 m_bReturnExistingObjects;
	private List                    m_lSelectedObjects;
	private boolean                 m_bDoDataExchanged;
    private ParametersSelectorTreeModel m_mdlTree;
    private IJob                    m_mdJob;
	private ParameterComparator		m_cmpParameterComparator;  

	public ParametersSelectorPanel(IJob mdJob) {
        m_mdJob = mdJob;
		setHelpProduct("wdb");
    	setHelpTopic("import_parameters_win");
		initialize();
	}

	/**
	 * Initializes this panel and it's controls.
	 */
    protected void initialize() {
		m_TreeListSelector = new cTreeListSelector ();
		m_cmpParameterComparator = new ParameterComparator();
		// The selected parameters are the existing definitions of the job and its parts, not copies.
		m_bReturnExistingObjects = true;
		
        m_mdlTree = new ParametersSelectorTreeModel(m_mdJob);
        // The listeners must be on the source tree before the model is set, so that nodes fill in
        // their children lazily when they are expanded or selected.
        m_mdlTree.addListenersToTree((JTree) m_TreeListSelector.getSourceComponent());
		m_TreeListSelector.setModel(m_mdlTree);
		m_TreeListSelector.setCopyModeEnabled(true);
		// Copy mode leaves the tree intact, so the filter and the transfer override below carry
		// the duplicate check.
		m_TreeListSelector.setCopyModeDuplicatesAllowed(false);		
		m_TreeListSelector.setTransferAllControlsVisible(false);
		m_TreeListSelector.setDragAndDropEnabled(false);
		m_TreeListSelector.setParentNodesMoveable(false);
		m_TreeListSelector.setFilter(new DefaultFilter(m_cmpParameterComparator));
		m_TreeListSelector.setSourceCellRenderer(new WsDefaultTreeCellRenderer());
		m_TreeListSelector.setTargetCellRenderer(new cListCellRenderer());
		m_TreeListSelector.getTargetModel().addListDataListener(new cTargetListListener());
		
		setSourceAndTargetLabels();

		// Effectively no upper limit by default. It must run after the selector is built because
		// it also toggles the target controls.
		setMaxSelectionCount(Integer.MAX_VALUE);
		
		// Set the preferred size of this panel to something reasionable
		setPreferredSize(new Dimension(450, 300));

		// Layout this panel and add the tree/list selector
		setLayout(new GridBagLayout());

		// Grid row 2 spanning two columns. The weights of 1.0 let the selector take all extra
		// space.
		add(m_TreeListSelector,             new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,     GridBagConstraints.BOTH,       new Insets(0, 0, 0, 0), 0, 0));
	}

	private void setSourceAndTargetLabels() {
		// The mnemonic is the first character of the resource string, so an empty resource throws
		// StringIndexOutOfBoundsException.
		setTreeLabel(bundle.getString("ParametersSelectorPanel.AvailableParameters.txt"), bundle.getString("ParametersSelectorPanel.AvailableParameters.mnem").charAt(0));
		setListLabel(bundle.getString("ParametersSelectorPanel.SelectedParameters.txt"), bundle.getString("ParametersSelectorPanel.SelectedParameters.mnem").charAt(0));
	}

	public void setListLabel(String sLabel, char cMnem) {
		JLabel lbl = (JLabel)m_TreeListSelector.getTargetLabelComponent();
		lbl.setText(sLabel);
		lbl.setDisplayedMnemonic(cMnem);
	}
	
	public void setTreeLabel(String sLabel, char cMnem) {
		JLabel lbl = (JLabel)m_TreeListSelector.getSourceLabelComponent();
		lbl.setText(sLabel);
		lbl.setDisplayedMnemonic(cMnem);
	}

	/**
	 * Sets the maximum number of parameters the user may select.
	 * @param maxSelectionCount    The new maximum selection count value.
	 */
	public void setMaxSelectionCount(int maxSelectionCount) {
		m_TreeListSelector.setTargetMaximumCount(maxSelectionCount);
		// With a maximum of one, the target-side reorder controls are hidden.
		m_TreeListSelector.setTargetControlsVisible(maxSelectionCount != 1);
	}

	/**
	 * Gets the maximum number of parameters the user may select.
	 * @return The maximum selection count value.
	 */
	public int getMaxSelectionCount() {
		return m_TreeListSelector.getTargetMaximumCount();
	}

	/**
	 * Sets the minimum number of parameters the user must select.
	 * @param minSelectionCount The new minimum selection count value.
	 */
	public void setMinSelectionCount(int minSelectionCount) {
		// The check runs only against the current maximum. Lowering the maximum later does not
		// recheck the minimum.
		if (minSelectionCount > getMaxSelectionCount()) {
			throw new IllegalArgumentException("Minimum selection count is greater than maximum selection count.");
		}

		m_minSelectionCount = minSelectionCount;
	}

	/**
	 * Gets the minimum number of parameters the user must select.
	 * @return The minimum selection count value.
	 */
	public int getMinSelectionCount() {
		return m_minSelectionCount;
	}

	/**
	 * Gets the filter of the TreeListSelector.
	 * @return The filter in use.
	 */
	public Filter getFilter() {
		return m_TreeListSelector.getFilter();
	}
    
    /**
     * Sets the selected objects.
     * @param lSelectedObjects A list of objects to select.
     */
    public void setSelectedObjects(List lSelectedObjects) {
        // The list is kept by reference until moveDataToStore replaces it with a new one.
        m_lSelectedObjects = lSelectedObjects;
    }
	
    /**
     * returns the selected objects.
     * @return The list of selected objects.
     */
    public List getSelectedObjects () {
        return (m_lSelectedObjects);
    }
    
    /**
     * Sets the model tree comparator
     * @param cmp the <code>Comparator</code> to set for sorting the tree
     */
    public void setTreeModelComparator(Comparator cmp) {  
    	m_mdlTree.setComparator(cmp);
    }   
    
    /**
     * Gets the tree model comparator
     * @return the <code>Comparator</code> assigned to the tree
     */
    public Comparator getTreeModelComparator() { 
		return m_mdlTree.getComparator();
    }
	
	/**
	 * Gets the comparator to be used to compare parameters in this panel
	 * @return the <code>Comparator</code> assigned to compare parameters
	 */
    public Comparator getParameterComparator() {  
    	return m_cmpParameterComparator;  
    }  
	
	/**
	 * Sets the panel editable
	 * @param bEditable The boolean indicating whether the panel is editable or not
	 */
	public void setEditable(boolean bEditable) {
    	m_TreeListSelector.setEnabled(bEditable);
	}	
	
	/**
	 * Validates the data in this property panel before other topics are activated.
	 * Displays an error and returns false if the data is not valid.
	 * @return A boolean indicating whether validation succeeded.
	 */
	public boolean validateData() {
		// Validate the selected parameters
		ListModel mdlTarget = m_TreeListSelector.getTargetModel();
		// An empty target list fails only when the minimum is above zero. The default minimum is
		// 0.
		if (mdlTarget.getSize() < m_minSelectionCount) {
			String sMessage = bundle.formatString("ObjectsSelectorPanel.NotEnoughError.fmt.txt", "Parameters");
			MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	
    /**
     * Populates the stores model.
     * @throws MdException Indicates a repository error.
     * @throws RemoteException Indicates an RMI communication error.
     */
    public void populateStore() throws MdException, RemoteException {
        // This only marks the store as populated. Repeat calls return at once.
        if (isStorePopulated()) {
            return;
        }
		setStorePopulated(true);
    }
	
	/**
	 * Throws all of the model data to the UI.
	 */
	public void moveDataToView() throws MdException, RemoteException {

		// Root children are added on every call, so calling this twice would append them twice.
		// doDataExchange guards it with m_bDoDataExchanged.
		m_mdlTree.expandRootNode();   
        if (m_lSelectedObjects == null) {
            return;
        }

		// Change tracking is off while the view is adjusted so that programmatic changes do not
		// mark the tab dirty. The finally block restores it even on failure.
		setListeningForChanges(false);
		try {
			// Clear any selection in the source tree
			JTree tree = (JTree)m_TreeListSelector.getSourceComponent();
			tree.clearSelection();
		}
		finally {
			setListeningForChanges(true);
		}
	}

	/**
	 * Gets the model data from the UI and sends it to the object being edited.
	 * @exception MdException Indicates a repository error.
	 * @exception RemoteException Indicates an RMI communication error.
	 */
	public void moveDataToStore() throws MdException, RemoteException {

		// Previously supplied objects are deleted from the repository unless the caller asked for
		// existing objects back. initialize sets m_bReturnExistingObjects, so none are deleted.
		if (m_lSelectedObjects != null && !m_bReturnExistingObjects) {
    		// The object(s) come from the store, and the client has chosen 
    		// not to return their objects, so we must delete the objects from 
    		// the store and the list of objects.
            for (int iObject = 0; iObject < m_lSelectedObjects.size(); iObject++) {
                Root oObject = (Root)m_lSelectedObjects.get(iObject);
                oObject.delete();
            }
            m_lSelectedObjects.clear();
        }
        else {
            // A fresh list is created, so the list passed to setSelectedObjects is never changed.
            m_lSelectedObjects = new ArrayList();
        }

        // Add the selected objects to the list to be returned
		ListModel mdlTarget = m_TreeListSelector.getTargetModel();
		for(int iSelected = 0; iSelected < mdlTarget.getSize(); iSelected++) {
			// Target elements are TreePaths whose last node is always a ParameterTreeNode, because
			// filterType rejects other node types.
			TreePath pathSelected = (TreePath)mdlTarget.getElementAt(iSelected);
			ParameterTreeNode nodeSelected = (ParameterTreeNode)pathSelected.getLastPathComponent();
			PromptDefinitionInterface oSelected = nodeSelected.getDataObject();
            m_lSelectedObjects.add(oSelected);
		}
	}

	/**
	 * Exchanges data from this panel to the object being edited, or if bSaveToModel is false,
	 * just does a moveDataToView and populateStore without moving the data back to the object.
	 * @param bSaveToModel Used to indicate the direction of the exchange.
	 * @exception MdException Indicates a repository error.
	 * @exception RemoteException Indicates an RMI communication error.
	 */
	public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
		// call moveDataToView and populateStore once, or moveDataToStore if bSaveToModel == true
		if (!bSaveToModel) {
			// The view side runs only on the first exchange. Later non-saving exchanges do
			// nothing.
			if (!m_bDoDataExchanged) {
				m_bDoDataExchanged = true;
				moveDataToView();
				populateStore();
			}
		}
		else {
			moveDataToStore();
		}
		return true;
	}

	public void updateWorkspaceUIComponents(boolean bActive) {
	}
 
    /**
     * The cell renderer for the selected list 
     */
    public class cListCellRenderer extends DefaultListCellRenderer {
        /* (non-Javadoc)
         * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
        public Component getListCellRendererComponent(JList list, Object value, int iRow, boolean bSelected, boolean bHasFocus) {
            super.getListCellRendererComponent(list, value, iRow, bSelected, bHasFocus);

            // Non-TreePath values keep the default rendering from the superclass.
            if (value instanceof TreePath) {
                TreePath pathValue = (TreePath)value;
                WsTreeNode nodeValue = (WsTreeNode)pathValue.getLastPathComponent();
                setIcon(nodeValue.getIcon(false));
                setText(nodeValue.toString());
            }
            
            return this;
        }
    }
 
	/**
	 * Allows to set a filter to the TreeListSelector that is associated to this panel
	 */
	public interface Filter {
		/**
		 * filters out objects from specified lists of objects
		 * @param lSources The List of source objects
		 * @param lTargets The List of target objects
		 */
		void filter(List lSources, List lTargets);

		/**
		 * set whether messages are displayed when copy mode is enabled and objects are filtered out
		 * @param bShowMessages true if the messages are to be displayed; false otherwise
		 */
		void setShowingMessages(boolean bShowMessages);
	}
    
    /**
     * A default implementation of the Filter interfaces.  The supplied comparater compares the types of objects passed in the filter method. 
     */
	public static class DefaultFilter implements Filter {
		private Comparator m_aComparator;
		private boolean	m_bShowMessages;

		/**
		 * Constructor
		 * @param aComparator The comparator of type to be used to compare sources and targets
		 */
		public DefaultFilter(Comparator aComparator) {
			m_aComparator = aComparator;
			m_bShowMessages = true;
		}

		/**
		 * @see	ParametersSelectorPanel.Filter.setShowingMessages()
		 */
		public void setShowingMessages(boolean bShowMessages) {
			m_bShowMessages = bShowMessages;
		}

		/**
		 * checks whether this filer is displaying messages or not
		 * @return true if this filter will display messages; false otherwise
		 */
		public boolean isShowingMessages() {
			return m_bShowMessages;
		}

		/**
		 * @see	ParametersSelectorPanel.Filter.filter()
		 */
		public void filter(List lSources, List lTargets) {
			// The type filter must run first, because filterDuplicates casts every source to
			// ParameterTreeNode.
			filterType(lSources, lTargets, m_aComparator);
			filterDuplicates(lSources, lTargets, m_aComparator);
		}
	
		/**
		 * removes all sources if at least one source is not a parameter node
		 * @param lSources The List of source objects
		 * @param lTargets The List of target objects
		 * @param aComparator The object type comparator
		 */
		protected void filterType(List lSources, List lTargets, Comparator aComparator) {
			for(int iSource = 0; iSource < lSources.size(); iSource++) {
				TreePath pathSource = (TreePath)lSources.get(iSource);
				WsTreeNode nodeSource = (WsTreeNode)pathSource.getLastPathComponent();
				// A single node that is not a parameter rejects the whole batch, not just that
				// node.
				if (!(nodeSource instanceof ParameterTreeNode)) {
					displayTypesErrorMessage();
					lSources.clear();
					break;
				}
			}
		}
		
		/**
		 * display the error message when some sources do not match the expected type.
		 */
		protected void displayTypesErrorMessage() {
			if (m_bShowMessages) {
				String sType = bundle.getString("ParametersSelectorPanel.TypeName.txt");
				String sMessage = bundle.formatString("ParametersSelectorPanel.OnlyTypesMayBeSelectedError.fmt.txt", sType);
				MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
			}
		}
	
		/**
		 * removes duplicates from the lists of sources and targets.
		 * @param lSources The List of source objects
		 * @param lTargets The List of target objects
		 * @param aComparator The object type comparator
		 */
		protected void filterDuplicates(List lSources, List lTargets, Comparator aComparator) {
			List lDuplicates = new ArrayList();
	
			for(int iSource = 0; iSource < lSources.size(); iSource++) {
				TreePath pathSource = (TreePath)lSources.get(iSource);
				WsTreeNode nodeSource = (WsTreeNode)pathSource.getLastPathComponent();
				Object oSource = ((ParameterTreeNode)nodeSource).getDataObject();
				boolean bAddSourceToTarget = true;
	
				for(int iTarget = 0; iTarget < lTargets.size(); iTarget++) {
					TreePath pathTarget = (TreePath)lTargets.get(iTarget);
					ParameterTreeNode nodeTarget = (ParameterTreeNode)pathTarget.getLastPathComponent();
					Object oTarget =  nodeTarget.getDataObject();
					// Duplicates are matched with equals on the prompt definitions, not with the
					// comparator, which is unused here.
					if (oSource.equals(oTarget)) {
						lDuplicates.add(nodeSource.toString());
						// The index is decremented so the next element, shifted into this slot, is
						// not skipped.
						lSources.remove(iSource--);
						bAddSourceToTarget = false;
						break;
				   }
				}
				if (bAddSourceToTarget) {
					// This adds directly to the target list passed in, so duplicates within the
					// same batch are also caught. Whether this list is the selector's live model
					// depends on getAllItems.
					lTargets.add(pathSource);
				}
			}
	
			// All duplicates are reported in one message after the loop, not one message per item.
			if (lDuplicates.size() > 0 && m_bShowMessages) {
				MessageUtil.displayListMessage(bundle.getString("ParametersSelectorPanel.DuplicatesError.txt"), lDuplicates, JOptionPane.ERROR_MESSAGE); 
			}
		}
	}

	/**
	 * Compares 2 instances of PromptDefinitionInterface using the prompt names of the 2 objects 
	 */
	public static class ParameterComparator implements Comparator {
		/**
		 * This throws ClassCastException for anything other than a prompt definition, and
		 * NullPointerException if the first prompt name is null.
		 */
		public int compare(Object o1, Object o2) {  
			PromptDefinitionInterface t1 = (PromptDefinitionInterface)o1;  
			PromptDefinitionInterface t2 = (PromptDefinitionInterface)o2;      
			return t1.getPromptName().compareToIgnoreCase( t2.getPromptName() );  
		}
	}	

	
	/**
	 * <code>TreeListSelector</code> that filters transferred items and posts an error
	 * when too many items would be selected.
	 */
	protected class cTreeListSelector extends TreeListSelector {
		private Filter m_filter;

		/**
		 * sets the filter for this <code>TreeListSelector</code>.
		 */
		public void setFilter(Filter filter) {
			m_filter = filter;
		}

		/**
		 * gets the filter for this <code>TreeListSelector</code>.
		 */
		public Filter getFilter() {
			return m_filter;
		}

		/** 
		 * @see com.ralnoro.swing.visuals.dualselector.TreeListSelector#transferItems(DualSelectorInterface, DualSelectorInterface, List)
		 */
		synchronized protected void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List lItems) {
			// A null list means "use the adapter's current selection".
			if (lItems == null) {
				lItems = fromAdapter.getSelectedItems();
			}
			if (lItems.size() > 0) { 
				// Determine if the transfer is from source to target or target to source
				synchronized(fromAdapter) {
					synchronized(toAdapter) {
						if (fromAdapter == sourceAdapter) {
							if (m_filter != null) {
								// The filter may shrink lItems, or clear it entirely, before the
								// limit check.
								m_filter.filter(lItems, toAdapter.getAllItems());
							}
							
							List lTargets = toAdapter.getAllItems();
							// The limit check counts the items remaining after filtering plus the
							// existing targets. Example: with a maximum of 5, 3 existing targets
							// and 3 new items, the total is 6, so the whole batch is rejected
							// rather than partly added.
							if ((lItems.size() + lTargets.size()) > m_TreeListSelector.getTargetMaximumCount()) {
								String sTypes = bundle.getString("ParametersSelectorPanel.TypeName.txt");
								String sMessage = bundle.formatString("ParametersSelectorPanel.TooManyTypesWouldBeSelected.fmt.txt", sTypes);
								MessageUtil.displayMessage(sMessage, JOptionPane.ERROR_MESSAGE);
								lItems.clear();
							}
			   
							if (lItems.size() > 0) {
								if (!copyModeEnabled) {
									fromAdapter.removeItems(lItems);
								}
								toAdapter.addItems(lItems);
							}
						}
						else {
							// Moving back only removes items from the target. In copy mode the
							// tree keeps its own nodes, so nothing is added back.
							fromAdapter.removeItems(lItems); 
							if (!copyModeEnabled) {
								toAdapter.addItems(lItems);
							}
						}
						ensureButtonsEnabled();
						firePropertyChange("sourceItems", null, null);
						firePropertyChange("targetItems", null, null);
						// The cached selection is cleared because the transferred items no longer
						// match it.
						selectedItems = null;
					}
				}
			}
		}
	}
	
	/**
	 * A listener for the changes in the target list.	 */
	protected class cTargetListListener implements ListDataListener {
		/**
		 * All three events mark the tab dirty, but only while change listening is on.
		 */
		public void intervalAdded(ListDataEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}

		public void intervalRemoved(ListDataEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}

		public void contentsChanged(ListDataEvent e) {
			if (isListeningForChanges()) {
				setDataChanged(true);
			}
		}
	}
}
