package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IParametersContainer;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.workspace.WsTreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/* Description: tree model listing the parameters available in a job,
 * its transformations and their tables
 */

public class ParametersSelectorTreeModel extends DefaultTreeModel {

    private Comparator m_cmp;
    private IJob m_mdJob;

    /**
     * constructor.
     */
    public ParametersSelectorTreeModel(IJob startingJob) {
        super(new DefaultMutableTreeNode());
        m_mdJob = startingJob;
        setAsksAllowsChildren(true);
        // The default tree ordering compares display text case-insensitively. The model itself
        // never applies it when inserting nodes.
        setComparator(new cComparator());
        cJobTreeNode node = new cJobTreeNode(m_mdJob);
        setRoot(node);
    }
    
    /**
     * Sets the tree comparator
     * @param cmp the <code>Comparator</code> to set for sorting the tree
     */
    public void setComparator(Comparator cmp) {  
    	m_cmp = cmp;
    }  
    
    /**
     * Gets the tree comparator
     * @return the <code>Comparator</code> assigned to the tree
     */
    public Comparator getComparator() {  
    		return m_cmp;	
    } 

    /**
     * Adds all the children of the root node
     * Expands the root node
     */
    public void expandRootNode() {
    	// The root is always a cJobTreeNode, set in the constructor.
    	cJobTreeNode node = (cJobTreeNode)getRoot();
    	node.addChildren();
    }


    /**
     * Creates the tree node matching the type of the specified object.
     * @param mdObject The object to create a node for.
     * @param parent The owner of the object.
     * @return The new tree node.
     */
    public WsTreeNode createTreeNode(Object mdObject, IPersistableObject parent) {
        WsTreeNode node;
        
        // The order of these checks matters for any object that implements more than one of these
        // types: the first match wins. The fallback node shows only the object's toString.
        if (mdObject instanceof ITransform) { // Test step first
            node = new cTransformationStepTreeNode((ITransform)mdObject);
        } else if (mdObject instanceof ITable) { // Test data tables
            node = new cDataTableTreeNode((ITable)mdObject);
        }  else if (mdObject instanceof PromptDefinitionInterface) { // Parameter definition
            // The parent is the owner passed in, which may be the job, a table or a transform
            // rather than the tree node.
            node = new ParameterTreeNode((PromptDefinitionInterface) mdObject, parent, true);
        } else if (mdObject instanceof IJob) {
            node = new cJobTreeNode((IJob)mdObject);
        } else {
            node = new WsTreeNode(mdObject.toString());
        }
        return node;
    }
    
    /**
     * Gets the node to scroll to initially.
     * @return The node found by descending up to two levels along first children.
     */
    public DefaultMutableTreeNode getInitialNodeToScrollTo() {
    	// Example: root, then its first transform or table, then that node's first parameter. The
    	// descent stops early when a node has no children.
    	DefaultMutableTreeNode node = (DefaultMutableTreeNode)getRoot();
    	if (node.getChildCount() > 0) {
			node = (DefaultMutableTreeNode)node.getChildAt(0);
    	}
    	if (node.getChildCount() > 0) {
			node = (DefaultMutableTreeNode)node.getChildAt(0);
    	}
    	return node;
    }

	/**
	 * Adds an expansion and selection listener to the specified tree and installs
	 * a member to handle events fired by the listeners.
	 * @param tree The tree add the listeners to.
	 */
	public void addListenersToTree(JTree tree) {
		tree.addTreeExpansionListener(new cExpansionListener());
		tree.addTreeSelectionListener(new cSelectionListener());
	}

    /**
     * Appends the specified child node to the specified parent node.
     * @param nodeChild The child node.
     * @param nodeParent The parent node.
     */
    protected void appendChild(MutableTreeNode nodeChild, MutableTreeNode nodeParent) {
		// New nodes are always appended at the end, in the order they are added.
		insertNodeInto(nodeChild, nodeParent, nodeParent.getChildCount());
    }


	/**
     * Definition of a "job" node that lazily instantiates its children WsTreeNodes.
     */
    protected class cJobTreeNode extends WsModelDataTreeNode {
        
		private IJob m_oJob;

		public cJobTreeNode(IJob mdJob) {
			super(mdJob);
			m_oJob = mdJob;
		}

		/**
		 * Retrieves the transformations and data tables of this job that have parameters.
		 * This class must set the hasExpanded flag when it has finished initializing children,
		 * typically at the end of this method.
		 */
		public void addChildren() {
			// Collect objects holding parameters, ensure uniqueness of tables
			List parmObjects = new ArrayList();
			// Jobs can contain parameters too, but we don't need self-reference
			if (!getRoot().equals(this)) {
				parmObjects.addAll(m_oJob.getPromptGroup().getPromptDefinitions(true));
			}
			
			// Transforms in control order
			ITransform[] ordSteps = m_oJob.getControlOrderedTransformsAndOthers();
			for (int i= 0; i < ordSteps.length; i++) {
				ITransform step = ordSteps[i];
				if (step.hasParameters()) {
					parmObjects.add(step);
				}
				if (step instanceof IDataTransform) {
					IDataTransform dataStep = (IDataTransform) step;
					// Only DataTransforms have sources and targets
					List tables = new ArrayList();
					tables.addAll(Arrays.asList(dataStep.getDataSources()));
					tables.addAll(Arrays.asList(dataStep.getDataTargets()));
					for (int k = 0; k < tables.size(); k++) {
						Object oTable = tables.get(k);
						if (oTable instanceof IParametersContainer) {
							// A table used by several steps, or as both source and target, is
							// listed once. contains relies on equals.
							if (!parmObjects.contains(oTable)) {
								IParametersContainer table = (IParametersContainer) oTable;
								if (table.hasParameters()) {
									parmObjects.add(table);
								}
							}
						}
					}
				}
			}
			// Add to tree
			for (int i= 0; i < parmObjects.size(); i++) {
				// Every child records the job as its owner, including tables and transforms.
				appendChild(createTreeNode(parmObjects.get(i), m_oJob), this);
			}
			
			// Signal that we've expanded
			setHasExpanded(true);
    	}
    }

	/**
	 * Definition of a "data table" node that lazily instantiates its children.
	 */
	protected class cDataTableTreeNode extends WsModelDataTreeNode {
		private ITable m_oTable;

		public cDataTableTreeNode(ITable oTable) {
			super(oTable);
			m_oTable = oTable;
			setAllowsChildren(true);
		}

		/**
		 * Retrieves all parameters in this data table.
		 * This class must set the hasExpanded flag when it has finished initializing children,
		 * typically at the end of this method.
		 */
		public void addChildren() {
			// The child parameters record the table as their owner.
			List attrList = m_oTable.getPromptGroup().getPromptDefinitions(true);
			for (int i = 0; i < attrList.size(); i++) {
				appendChild(createTreeNode(attrList.get(i), m_oTable), this);
			}

			setHasExpanded(true);
		}

		/** 
		 * Removes all children of this node from the tree and sets the hasExpanded flag to false.
		 */
		public void removeChildren() {
			// Removal always takes index 0, so each call shifts the remaining children down.
			while (getChildCount() > 0) {
				removeNodeFromParent((MutableTreeNode)getChildAt(0));
			}
			setHasExpanded(false);
		}
	}
	
	/**
	 * Definition of a "transformation step" node that lazily instantiates its children.
	 */
	protected class cTransformationStepTreeNode extends WsModelDataTreeNode {
		private ITransform m_oStep;

		public cTransformationStepTreeNode(ITransform oStep) {
			super(oStep);
			m_oStep = oStep;

			// Use the icon tailored to the transformation type as returned by its diagram adapter
			IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(oStep);
			if (adapter != null) {
				setIcon(adapter.getIcon());
			}
			setAllowsChildren(true);
		}

		/**
		 * Retrieves all parameters in this step.
		 * This class must set the hasExpanded flag when it has finished initializing children,
		 * typically at the end of this method.
		 */
		public void addChildren() {
			List attrList = m_oStep.getPromptGroup().getPromptDefinitions(true);
			for (int i = 0; i < attrList.size(); i++) {
				appendChild(createTreeNode(attrList.get(i), m_oStep), this);
			}

			setHasExpanded(true);
		}

		/** 
		 * Removes all children of this node from the tree and sets the hasExpanded flag to false.
		 */
		public void removeChildren() {
			while (getChildCount() > 0) {
				removeNodeFromParent((MutableTreeNode)getChildAt(0));
			}
			setHasExpanded(false);
		}
	}

	/**
	 * Listener that handles initialization of subnodes on expand.
	 */
	protected class cExpansionListener implements TreeExpansionListener {
		public void treeExpanded(TreeExpansionEvent e) {
			WsTreeNode node = (WsTreeNode)e.getPath().getLastPathComponent();
			// Ensure new children are initialized
			if ((!node.hasExpanded())) {
				// Get children
				node.addChildren();
				node.setHasExpanded(true);
			}
		}

		public void treeCollapsed(TreeExpansionEvent e) {
		}
	}
	
	/**
	 * Listener that handles initialization of subnodes on selection.
	 */
	protected class cSelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent e) {
			TreePath[] aPaths = e.getPaths();
			if (aPaths != null) {
				for(int iPath = 0; iPath < aPaths.length; iPath++) {
					Object obj = aPaths[iPath].getLastPathComponent();
					// Parameter leaves and the root are skipped. The root is filled by
					// expandRootNode instead.
					if (!(obj instanceof ParameterTreeNode) && !(obj.equals(getRoot()))) {
						WsTreeNode node = (WsTreeNode)obj;
		            
						// Ensure new children are initialized
						if ((!node.hasExpanded())) {
							// Get children
							node.addChildren();
							node.setHasExpanded(true);
                                                        // A node with no children is turned into a leaf so
                                                        // the tree stops showing an expand handle.
                                                        if (node.getChildCount() == 0) {
                                                            node.setAllowsChildren(false);
                                                        }
						}
					}
				}
			}
		}
	}

	private class cComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// This needs non-null toString results. The ordering ignores case, so "abc" and "ABC"
			// compare equal.
			return o1.toString().compareToIgnoreCase(o2.toString());
		}

	}
}
