/*
 * Builds an impact-analysis tree for a table, column, transformation or transform prototype,
 * tracing forward to what the object feeds or backward to what feeds it. The tab picks one
 * cTreeModel subclass from the subject's metadata type. The usual order is populateStore, which
 * prefetches metadata from the repository once, then moveDataToView. In moveDataToView the model
 * walks classifier maps, feature maps, transformation steps and jobs, inserting nodes as it goes.
 * The step, table, column, group and feature walks look an object up by FQID before adding it; a
 * node already in the tree gets a marked repeat node and the walk stops there. Static fields
 * filled by initialize hold the repository-name map and the BI lineage flags read by the nested
 * models and nodes, while tree selection is turned into SimpleObjects for selection listeners.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Feature;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.StepPrecedence;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.impl.TransformationImpl;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.model.TransformationTargetColumnsTableModel;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceTree;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsComponentPrinter;
import com.ralnoro.workspace.WsComponentPrinterFactory;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsPopupMenuRequestListener;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsTitledPageFormat;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Property tab that hosts the report tree and acts as the workspace selection provider while it is
 * active. Construction only records the subject and calls initialize, so the tree shows just its
 * root until populateStore and moveDataToView run.
 */
public class ImpactAnalysisReportTab extends WAPropertyTab
                                     implements WsSelectionProvider
{
	/**
	 * The resource bundle
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(ImpactAnalysisReportTab.class);

	/**
	 * Subject of the report. Each constructor sets at most one of these four fields, and
	 * initialize tests them in this order to pick the tree model.
	 */
	private Classifier m_oTable;
	private Column m_oColumn;
    private Prototype m_oTransformPrototype;
    private Transformation m_oTransformation;
	
	/**
	 * Built by initialize from the subject. The print and page setup actions also read its root
	 * name and direction to title the printout.
	 */
	private cTreeModel m_mdlReport;
	private WsTree m_treeReport;
	private JScrollPane m_scrReport;
	
	/**
	 * Popup-menu actions built once by createActions and shared by every popup this tab shows.
	 */
	private WsAbstractAction m_actFindFirst;
	private WsAbstractAction m_actPrint;
    private WsAbstractAction m_actPageSetup;
    
	/**
	 * Page format kept between prints. The first print creates a titled default when this is still
	 * null, and every page setup replaces it.
	 */
	private PageFormat m_pageFormat;
	/**
	 * Last non-empty selection handed to selection listeners. It starts as an empty array and is
	 * not cleared when the selection later holds nothing that has a public type.
	 */
	private Object [] m_aSelectedObjects;
    /**
     * Repository names keyed by a trimmed repository FQID, rebuilt by every initialize. Because it
     * is static, the newest tab's map is the one every node's toString reads.
     */
    private static HashMap m_lRepositories;
	/**
	 * Registered WsSelectionChangedListener objects, notified in registration order by
	 * fireSelectionChangedEvent.
	 */
	private List m_lListeners;
    /**
     * Static BI lineage state, reset and recomputed by each initialize. The models read the flag
     * before searching the BI repository, and use the ID as the repository to search.
     */
    private static boolean m_bDoesBIReposExist = false;
    private static String m_BIReposID = "";
    
	
	/**
	 * Sorts a generic repository object into one subject field by its metadata type string.
	 * ExternalTable, WorkTable and Cube objects are held as a Classifier in the same field as a
	 * PhysicalTable, so they share the table model.
	 */
	public ImpactAnalysisReportTab(Root oObject, TransformInterface oTransform, boolean bForward)
	{
		super();
		try
        {
			if (oObject.getCMetadataType().equals("PhysicalTable") ||
				oObject.getCMetadataType().equals("ExternalTable") ||
				oObject.getCMetadataType().equals("WorkTable") ||
				oObject.getCMetadataType().equals("Cube"))
				{
					m_oTable = (Classifier)oObject;			
				}
				else if ( oObject.getCMetadataType().equals("Column") )
				{
					m_oColumn = (Column)oObject;			
				}
				else if ( oObject.getCMetadataType().equals("Prototype") )
				{
					m_oTransformPrototype = (Prototype)oObject;
				}
				else if ( oObject.getCMetadataType().equals("Transformation") )
				{
					m_oTransformation = (Transformation)oObject;
				}
			// Runs only after the type checks succeed. A RemoteException from any getCMetadataType
			// call skips initialize and goes to the workspace handler instead.
			initialize(bForward);
        }
		catch (RemoteException ex)
        {
       		Workspace.handleRemoteException(ex);
        }
 	}
	
	/**
	 * Prototype reports have no direction choice and are always traced forward.
	 */
	public ImpactAnalysisReportTab(Prototype mdoTransform)
	{
		super();
		
		m_oTransformPrototype = mdoTransform;
		initialize(true);
	}
	
	/**
	 * Same as the Classifier constructor; a PhysicalTable is stored in the shared table field.
	 */
	public ImpactAnalysisReportTab(PhysicalTable oTable, boolean bForward)
    {
    	super();

    	m_oTable = oTable;
    	initialize(bForward);
    }
    	
    public ImpactAnalysisReportTab(Classifier oTable, boolean bForward)
    {
    	super();

    	m_oTable = oTable;
    	initialize(bForward);
    }
    	
    /**
     * Column reports use cColumnTreeModel, which follows feature maps rather than classifier maps.
     */
    public ImpactAnalysisReportTab(Column oColumn, boolean bForward)
    {
    	super();

    	m_oColumn = oColumn;
    	initialize(bForward);
    }

    /**
     * Transformation reports use cTransformationTreeModel, which starts from the transformation's
     * sources or targets.
     */
    public ImpactAnalysisReportTab(Transformation oTrans, boolean bForward)
    {
        super();

        m_oTransformation = oTrans;
        initialize(bForward);
    }
	
	/**
	 * The listener list and actions must exist before the tree is built, and the tree must exist
	 * before updateActions reads its selection. Repository metadata is read first because the
	 * static map and BI flags it fills are read later by node labels and by the models when they
	 * build the tree.
	 */
	protected void initialize(boolean bForward)
	{
		m_lListeners = new ArrayList();
		
		createActions();
        
        try
        {
            // One repository listing is reused for both the name map and the BI repository search
            // below.
            List lRepositories = Workspace.getMdFactory().getOMIUtil().getRepositories();
            
            m_lRepositories = new HashMap();
            
            for (int i = 0; i < lRepositories.size(); i++) {
                CMetadata repos = (CMetadata) lRepositories.get(i);
                String sFQID = repos.getFQID();
                String sReposName = repos.getName();
                // Each key is the repository FQID with its first nine characters removed, and the
                // value is the repository's display name.
                m_lRepositories.put(sFQID.substring(9), sReposName);
            }
            
            // Reset before the search so a flag and ID left by an earlier tab do not carry over to
            // this one.
            m_bDoesBIReposExist = false;
            m_BIReposID = "";
            
            // determine if a BI repository exists
            for (int i = 0; i < lRepositories.size(); i++) {
                CMetadata repository = (CMetadata) lRepositories.get(i);
                // Only the first repository whose name equals BILineage, ignoring case, is used;
                // its full FQID becomes the repository ID for the property searches in the models.
                if (repository.getName().equalsIgnoreCase("BILineage")) {
                    m_bDoesBIReposExist = true;
                    m_BIReposID = repository.getFQID();
                    break;
                }
            }
        } catch (MdException e) {
            // A metadata failure here is only printed; the tree is still built, with an empty or
            // partial repository map and the BI flag left false.
            e.printStackTrace();
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
		
		// Empty rather than null, so getSelectedObjects never hands listeners a null before the
		// first selection.
		m_aSelectedObjects = new Object[0];
  		
	    // Table takes precedence over column, prototype and transformation when choosing the
	    // model, matching the order of the subject fields.
	    if (m_oTable != null)
		{
	        m_mdlReport = new cTableTreeModel(m_oTable, bForward);
		}   	
	    else if (m_oColumn != null)
		{
	    	m_mdlReport = new cColumnTreeModel(m_oColumn, bForward);
		}
        else if (m_oTransformPrototype != null)
        {
            m_mdlReport = new cTransformTreeModel(m_oTransformPrototype);
        }
        else if (m_oTransformation != null)
        {
            m_mdlReport = new cTransformationTreeModel(m_oTransformation, bForward); 
        }
		
		m_treeReport = new WsTree(m_mdlReport);
		// The report is read-only, so node labels cannot be edited in place.
		m_treeReport.setEditable(false);
		// Selection changes feed the selection listeners and refresh the find-first action; popup
		// requests build the context menu from the active node.
		m_treeReport.addTreeSelectionListener(new cTreeSelectionListener());
		m_treeReport.setPopupMenuRequestListener(new cTreePopupMenuRequestListener());
		
		m_scrReport = new JScrollPane(m_treeReport);
		// Preferred size of 300 by 400 pixels for the scrolling report area.
		m_scrReport.setPreferredSize(new Dimension(300, 400));
		
		setLayout(new BorderLayout());
		add(m_scrReport, BorderLayout.CENTER);
		
		// Runs with no node selected yet, so the find-first action starts disabled.
		updateActions();
		// Help topic and product used by the tab's help support.
		setHelpTopic("impact_analysis_win");
		setHelpProduct("wdb");
	}
	
	/**
	 * Print and page setup are kept for the whole life of the tab; find first is enabled and
	 * disabled by updateActions.
	 */
	protected void createActions()
	{
		m_actFindFirst = new cFindFirstAction();
		m_actPrint = new cPrintAction();
        m_actPageSetup = new cPageSetupAction();

	}
	
	/**
	 * Enables find first only when the selected node is a repeat, meaning it holds a link to the
	 * first node shown for the same object. With no selection the action is disabled.
	 */
	protected void updateActions()
	{
		cTreeNode nodeSelected = (cTreeNode)m_treeReport.getSelectedNode();
		m_actFindFirst.setEnabled((nodeSelected != null) && (nodeSelected.getFirstInstance() != null));	
	}

	/**
	 * Runs the model's bulk metadata fetch at most once per tab, guarded by the tab's
	 * store-populated flag. Repeated calls return at once without contacting the repository.
	 */
	public void populateStore() throws MdException, RemoteException
	{
		if (isStorePopulated())
		{
			return;
		}
		
		m_mdlReport.populateStore();
		setStorePopulated(true);
	}

	/**
	 * Has the model insert its nodes, then expands the whole tree so every path is visible at
	 * once.
	 */
	public void moveDataToView() throws MdException, RemoteException
	{
		m_mdlReport.moveDataToModel();
		m_treeReport.expand();
	}
	
	/**
	 * Nothing is written back; the report only reads metadata.
	 */
	public void moveDataToStore() throws MdException, RemoteException
	{
	}
	
	/**
	 * Always valid, since the tab holds no user edits to check.
	 */
	public boolean validateData()
	{
		return true;
	}
	
    /**
     * Always true. cTransformationTreeNode reads this copy and ORs two extra bits into its fetch
     * flags; the models read the copy in cTreeModel instead.
     */
    protected static boolean getUseDependentReposFlag()
    {
        return true;
    }

	/**
	 * Forwards activation to the tree and both printing actions. When active, the tab registers
	 * itself as the framework's selection provider; when inactive, it clears that registration.
	 */
	public void updateWorkspaceUIComponents(boolean bActive)
	{
		m_treeReport.updateWorkspaceUIComponents(bActive);
        m_actPrint.setActive(bActive);
        m_actPageSetup.setActive(bActive);
		WsAbstractApplicationFrameworkManager.getInstance().setSelectionProvider(bActive? ImpactAnalysisReportTab.this : null);
	}
	
	/**
	 * Shows the wait cursor while the job's open view is requested; the finally block restores the
	 * default cursor even when opening throws. The object is always built with the public type
	 * Job.
	 */
	private static void showProcessView(String sName, String sType, String sFQID)
	{
		Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			SimpleObject simpleJob = new SimpleObjectImpl(sName, sFQID, sType, "Job");
			AppViewFactory.getInstance().showOpenView(simpleJob);
		}
		finally
		{
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	            
    public void setTransform(TransformInterface oTransform)
    {
    }

	/**
	 * Finds the job that runs a step by taking the first activity of the step and that activity's
	 * first job. Returns null for a null step, a step with no activities, or a first activity with
	 * no jobs; callers treat null as a step to leave out of the tree.
	 */
	private static Job getJobFor(TransformationStep oTS)
							throws MdException, RemoteException
	{
		if (oTS == null)
		{
			return null;
		}
		
		List lTAs = oTS.getActivities();
		if (!lTAs.isEmpty())
		{
			TransformationActivity oTA = (TransformationActivity)lTAs.get(0);
			List lJobs = oTA.getJobs();
			if (!lJobs.isEmpty())
			{
				return (Job)lJobs.get(0);
			}
		}
		
		return null;
	}
	
	/**
	 * Finds the step behind a feature map through its associated classifier map, taking that map's
	 * first step. When the map has no steps, the set-operator search is tried; a null classifier
	 * map, or no match in either place, gives null.
	 */
	private static TransformationStep getStepFor(FeatureMap oFM)
									throws MdException, RemoteException
	{
		ClassifierMap oCM = oFM.getAssociatedClassifierMap();
		if (oCM != null)
		{
			List lTSs = oCM.getSteps();
			if (!lTSs.isEmpty())
			{
				return (TransformationStep)lTSs.get(0);
			}
            else
            {
                TransformationStep ts = lookForSetOperators(oCM);
                if (ts != null)
                {
                    return ts;
                }
            }
		}
		return null;
	}
    
    /**
     * Covers a classifier map with no steps of its own that sits next to a set operator. It takes
     * the map's first source transformation, or the first target transformation if there are no
     * sources. If that map's role is SetOperator, ignoring case, the first step of the set
     * operator's first source map is returned. For example, a map with no steps whose only target
     * is a SetOperator map fed by a map with step S returns S.
     */
    private static TransformationStep lookForSetOperators(ClassifierMap oCM)
                                        throws MdException, RemoteException
    {
        List lSTs = oCM.getSourceTransformations();
        if (lSTs.isEmpty())
        {
            lSTs = oCM.getTargetTransformations();
        }
        if (!lSTs.isEmpty())
        {
            ClassifierMap cm = (ClassifierMap)lSTs.get(0);
            if (cm.getTransformRole().equalsIgnoreCase("SetOperator"))
            {
                List l_moreSTs = cm.getSourceTransformations();
                if (!l_moreSTs.isEmpty())
                {
                    ClassifierMap cm2 = (ClassifierMap)l_moreSTs.get(0);
                    List cm2Steps = cm2.getSteps();
                    if (!cm2Steps.isEmpty())
                    {
                        return (TransformationStep)cm2Steps.get(0);
                    }
                }
            }
        }
        
        return null;
    }
	
	/**
	 * Listeners are kept in a plain list, so the same listener added twice is notified twice.
	 */
	public void addSelectionChangedListener(WsSelectionChangedListener lsnr)
	{
		m_lListeners.add(lsnr);
	}
	
	public void removeSelectionChangedListener(WsSelectionChangedListener lsnr)
	{
		m_lListeners.remove(lsnr);
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public Object[] getSelectedObjects()
	{
		return m_aSelectedObjects;
	}
	
	/**
	 * Turns the selected nodes into SimpleObjects and then notifies the listeners. Nodes without a
	 * public type are skipped, so selecting only such nodes changes nothing. Branch nodes, built
	 * from a label only, are an example.
	 */
	private void fireSelectionChangedEvent()
	{
		WsTreeNode[] aNodes = m_treeReport.getSelectedNodes();
		
		List lObjects = new ArrayList();
			
		for (int iNode = 0; iNode < aNodes.length; iNode++)
		{
			cTreeNode node = (cTreeNode)aNodes[iNode];
            // A null or empty public type marks a node that stands for no repository object the
            // workspace can open.
            if ((node != null) && (node.getPublicType() != null) && (node.getPublicType().length() != 0))
            {
                lObjects.add(new SimpleObjectImpl(node.getName(),
                                                        node.getFQID(),
                                                        node.getType(),
                                                        node.getPublicType()));
            }
		}
		// With nothing publishable selected, the previous selection array stays and no event is
		// fired.
		if (lObjects.size() == 0)
		{
			return;
		}
		
		m_aSelectedObjects = lObjects.toArray();
	
		if (m_lListeners.isEmpty())
		{
			return;
		}
		
			
		// The event carries only this tab as its source; the objects themselves are not placed in
		// it.
		WsSelectionChangedEvent ev = new WsSelectionChangedEvent(this);
		
		for (int iListener = 0; iListener < m_lListeners.size(); iListener++)
		{
			((WsSelectionChangedListener)m_lListeners.get(iListener)).selectionChanged(ev);	
		}
	}
	
	/**
	 * Publishes the selection before refreshing the actions, so listeners see the new objects even
	 * if the action update throws.
	 */
	protected class cTreeSelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			fireSelectionChangedEvent();
			updateActions();
		}
	}	
			
	/**
	 * Builds a new popup menu on each request. Node-specific items, find first and a separator
	 * appear only when there is an active node; print is always added last.
	 */
	protected class cTreePopupMenuRequestListener implements WsPopupMenuRequestListener
	{
		public void popupMenuRequested(MouseEvent e)
		{
			JPopupMenu mnuPopup = new JPopupMenu();
			
			WsTreeNode nodeActive = m_treeReport.getActiveNode();
			if (nodeActive != null)
			{
				nodeActive.addPopupMenuItems(mnuPopup);
				mnuPopup.add(m_actFindFirst);
				mnuPopup.addSeparator();
			}
			
			mnuPopup.add(m_actPrint);
			
			mnuPopup.show((Component)(e.getSource()), e.getX(), e.getY());	
		}
	}
	
	/**
	 * Jumps from a repeat node to the first node shown for the same object. It is created disabled
	 * and only updateActions enables it.
	 */
	protected class cFindFirstAction extends WsAbstractAction
	{
		public cFindFirstAction()
		{
			super(bundle, "ImpactAnalysisReportTab.FindFirst");
			setEnabled(false);		
		}
		
		public void actionPerformed(ActionEvent e)
		{
			cTreeNode nodeActive = (cTreeNode)m_treeReport.getActiveNode();
			// Reads the active node and its first-instance link; the action is enabled only when
			// the selected node has such a link.
			TreePath pathFirst = new TreePath(nodeActive.getFirstInstance().getPath());
			m_treeReport.setSelectionPath(pathFirst);
			// Selecting the path expands its ancestors, and scrolling brings the first instance
			// into view.
			m_treeReport.scrollPathToVisible(pathFirst);
		}
	}
	
	/**
	 * Prints the whole report with a title built from the root node's label and the direction. It
	 * returns at once when the workspace reports no printer connected.
	 */
	protected class cPrintAction extends WsAbstractAction
	{
		public cPrintAction()
		{
			super(bundle, "ImpactAnalysisReportTab.Print", true);
			setMenuSupportId("print");
		}
		
		public void actionPerformed(ActionEvent e)
		{
			PrinterJob pjob = PrinterJob.getPrinterJob();
			if (!Workspace.getWorkspace().isPrinterConnected(pjob))
			{
					return;
			}
			
			String sName = m_mdlReport.getRoot().toString();
			String sTitle;
			// The forward and reverse title resources take the root label as their single
			// argument.
			if (m_mdlReport.m_bForward)
			{
				sTitle = bundle.formatString("ImpactAnalysisReportTab.ForwardPrintTitle.fmt.txt", sName);
			}
			else
			{
				sTitle = bundle.formatString("ImpactAnalysisReportTab.ReversePrintTitle.fmt.txt", sName);
			}
			pjob.setJobName(sTitle);
			
			// A separate WsTree over the same model is expanded and printed, so the visible tree's
			// expansion and scroll position are left as they are.
			WsTree treePrint = new WsTree(m_mdlReport);
			treePrint.expand();
			
			// Only the first print creates a titled default; later prints reuse the format from
			// that print or from the last page setup, with the title it was created with.
			if (m_pageFormat == null)
			{
				m_pageFormat = new WsTitledPageFormat(sTitle);
			}
			
			WsComponentPrinter printer = WsComponentPrinterFactory.createComponentPrinter(treePrint, m_pageFormat, false);
			
			pjob.setPageable(printer);
			
			// Printing happens only when the user confirms the print dialog; a PrinterException is
			// shown as an error message rather than thrown.
			if (pjob.printDialog())
			{
				try
				{
					pjob.print();
				}
				catch (PrinterException ex)
				{
					MessageUtil.displayMessage(ex.getLocalizedMessage(),
										  bundle.getString("ImpactAnalysisReportTab.PrintErrorTitle.txt"),
										  JOptionPane.ERROR_MESSAGE);
				}
			}
			// Runs whether the dialog was cancelled or printing failed with a PrinterException.
			printer.dispose();
		}
	}
    
	/**
	 * Lets the user choose the page layout used by later prints, starting each time from a new
	 * titled default.
	 */
	protected class cPageSetupAction extends WsAbstractAction
    {
        
        public cPageSetupAction()
        {
            setMenuSupportId("pagesetup");
        }
        
        public void actionPerformed(ActionEvent e)
        {
            String sName = m_mdlReport.getRoot().toString();
            String sTitle;
            if (m_mdlReport.m_bForward)
            {
                sTitle = bundle.formatString("ImpactAnalysisReportTab.ForwardPrintTitle.fmt.txt", sName);
            }
            else
            {
                sTitle = bundle.formatString("ImpactAnalysisReportTab.ReversePrintTitle.fmt.txt", sName);
            }
            // The default is stored before the printer check, so even with no printer connected a
            // new titled format replaces the old one.
            m_pageFormat = new WsTitledPageFormat(sTitle);
            
            PrinterJob pjob = PrinterJob.getPrinterJob();
            if (!Workspace.getWorkspace().isPrinterConnected(pjob))
            {
                return;
            }
            // PrinterJob.pageDialog returns the format it was given when the user cancels, so a
            // cancel keeps the new default titled format.
            m_pageFormat = pjob.pageDialog(m_pageFormat);
        }
    }

	/**
	 * Table report model. From the subject table it follows classifier maps to steps, jobs and
	 * further tables or transformations, adds information maps from source transformations, and,
	 * when a BI lineage repository exists, adds lineage groups.
	 */
	protected static class cTableTreeModel extends cTreeModel
	{
		private Classifier m_oTable;
		/**
		 * Makes moveDataToModel build the tree only once for this model.
		 */
		private boolean m_bDataMovedToModel;

		public cTableTreeModel(Classifier oTable, boolean bForward)
		{
			super(new cTableTreeNode(oTable), bForward);
			
			m_oTable = oTable;
		}
		
		public void populateStore() throws MdException, RemoteException
		{
			populateStore(m_oTable);
		}
		
		/**
		 * Prefetches, in one call, the table's classifier maps and transformations for the chosen
		 * direction. The XML template lists, per metadata type, which associations the fetch
		 * follows on to: steps, classifier targets or sources, activities, jobs and step
		 * precedences.
		 */
		private void populateStore(Classifier oTable)
				  throws MdException, RemoteException
		{
			List lAssociations = new ArrayList();
			StringBuffer sbTemplate = new StringBuffer(100);
			sbTemplate.append("<Templates>");
			
			if (m_bForward)
			{
				lAssociations.add("SourceClassifierMaps");
				lAssociations.add("SourceTransformations");
				// The forward template follows targets and predecessor dependencies to successors;
				// the reverse template follows sources and successor dependencies to predecessors.
				sbTemplate.append("<Select><Steps/><ClassifierTargets/></Select>");
				sbTemplate
					.append("<ClassifierMap><Steps/><ClassifierTargets/><TriggeredEvents/><ClassifierSources/></ClassifierMap>");
				sbTemplate
					.append("<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>");
				sbTemplate.append("<StepPrecedence><Successors/></StepPrecedence>");
				sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
			}
			else
			{
				lAssociations.add("TargetClassifierMaps");
				lAssociations.add("TargetTransformations");
				sbTemplate.append("<Select><Steps/><ClassifierSources/></Select>");
				sbTemplate.append("<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>");
				sbTemplate
					.append("<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>");
				sbTemplate.append("<StepPrecedence><Predecessors/></StepPrecedence>");
				sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
			}
			
			sbTemplate.append("</Templates>");
			
            // Fixed base fetch flags, with two more bits ORed in because getUseDependentReposFlag
            // returns true.
            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
			
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oTable,
																	   null,
																	   lAssociations,
																	   sbTemplate.toString(),
																	   fFlags);
		}
        
        /**
         * Same prefetch as for a table, but starting from a transformation through its
         * TransformationTargets, or TransformationSources in reverse.
         */
        private void populateStore(Transformation oTrans)
        throws MdException, RemoteException
        {
            List lAssociations = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");
            
            if (m_bForward)
            {
                lAssociations.add("TransformationTargets");
                sbTemplate.append("<Select><Steps/><ClassifierTargets/></Select>");
                sbTemplate
                .append("<ClassifierMap><Steps/><ClassifierTargets/><TriggeredEvents/></ClassifierMap>");
                sbTemplate
                .append("<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>");
                sbTemplate.append("<StepPrecedence><Successors/></StepPrecedence>");
                sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
            }
            else
            {
                lAssociations.add("TransformationSources");
                sbTemplate.append("<Select><Steps/><ClassifierSources/></Select>");
                sbTemplate.append("<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>");
                sbTemplate
                .append("<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>");
                sbTemplate.append("<StepPrecedence><Predecessors/></StepPrecedence>");
                sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
            }
            
            sbTemplate.append("</Templates>");
            
            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
            
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oTrans,
                                                                       null,
                                                                       lAssociations,
                                                                       sbTemplate.toString(),
                                                                       fFlags);
        }
     
        /**
         * Prefetch for a BI lineage object. Features follow feature maps and groups follow
         * transformations in the chosen direction; any other object gets an empty association
         * list. The template is always the empty Templates element.
         */
        public void populateStoreForBILineage(CMetadata oMeta) throws MdException, RemoteException
        {
            List lAssociations = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");
            
            if (m_bForward)
            {
                if (oMeta instanceof Feature) {
                    lAssociations.add("SourceFeatureMaps");
                }
                
                if (oMeta instanceof Group) {
                    lAssociations.add("SourceTransformations");
                }
            }
            else
            {
                if (oMeta instanceof Feature) {
                    lAssociations.add("TargetFeatureMaps");
                }
                
                if (oMeta instanceof Group) {
                    lAssociations.add("TargetTransformations");
                }
            }
            
            sbTemplate.append("</Templates>");
            
            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
            
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oMeta,
                                                                       null,
                                                                       lAssociations,
                                                                       sbTemplate.toString(),
                                                                       fFlags);
        }
	

		/**
		 * Builds the table tree once. Steps reached from the root's classifier maps go in first,
		 * then information maps for each source transformation, then BI lineage groups. A message
		 * tells the user when nothing was found.
		 */
		public void moveDataToModel() throws MdException, RemoteException
		{
			if (m_bDataMovedToModel)
			{
				return;
			}
			
			cTreeNode nodeRoot = (cTreeNode)getRoot();
			// Clears any nodes from an earlier fill so the root's children are rebuilt from
			// scratch.
			removeAllChildrenFromParent(nodeRoot);
			
			cStepList lSteps = getNextSteps(m_oTable);
			for (int iStep = 0; iStep < lSteps.size(); iStep++)
			{
				// The root serves as both parent and table node, and a null current job makes the
				// first step of each walk add its own job node.
				addStepNode(nodeRoot, nodeRoot, lSteps.getStep(iStep), null);	
			}
			// At the root every source transformation becomes an information map; the role filter
			// used by addTableNode is not applied here.
			List lSourceTrans = m_oTable.getSourceTransformations();
			for (int i=0; i < lSourceTrans.size(); i++)
			{
				addInformationMap ((Transformation)lSourceTrans.get(i), nodeRoot);
			}
            
            if (m_bDoesBIReposExist)
            {
                // The search finds Property objects named ActualObject whose Desc equals this
                // table's FQID; such a property links the table to its group in the BI repository.
                String tempString = "<XMLSelect search=\"*[@Name='ActualObject' and @Desc='" + m_oTable.getFQID() + "']\"/>";
                List objects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset((MdObjectStore) m_oTable.getObjectStore(), m_BIReposID, "Property", 8587, tempString);
                if (objects.size() > 0) {
                    // When several properties match, the last one in the result list is used.
                    Property thisProp = (Property) objects.get(objects.size() - 1);                    
                    Group assocObj = (Group) thisProp.getAssociatedObject();        
                    if (assocObj != null)
                    {
                        processGroup(assocObj, nodeRoot);
                    }
                }
            }
			// Set before the empty-result message, so a report with no impact is not rebuilt on
			// the next call either.
			m_bDataMovedToModel = true;
			
			int numChildren = nodeRoot.getChildCount();
			
			// The message text depends on the direction, telling the user nothing was found
			// forward or backward.
			if (numChildren == 0)
			{
				if (m_bForward)
					MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpact.txt"));
				else
					MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpactReverse.txt"));
			}
		}

		/**
		 * Adds one step and everything it leads to. Steps without a job are dropped. A new job
		 * node is added under the table node whenever the step's job differs from the current job.
		 * Next, the step node is added, or marked as a repeat if the step is already shown. Then
		 * the tables and transformations the step reaches are recursed into, numbered branches
		 * being used when there is more than one.
		 */
		private void addStepNode(cTreeNode nodeParent,
								 cTreeNode nodeTable,
								 cStep step, Job oJob)
			throws MdException, RemoteException
		{
			Job oStepJob = getJobFor(step.getStep());
			if (oStepJob == null)
			{
				return;
			}

			// Cube builds are recognised by the job's public type, which turns on the cube source
			// lookup below for reverse reports.
			boolean isCube = oStepJob.getPublicType().equals("Job.CubeBuild");

			// Jobs are compared by reference, so a step run by the same job object stays under the
			// current job node.
			if (oStepJob != oJob)
			{
				// Put the jobs into the tree
				if (nodeTable == null)
				{
					// Reached when a step is found from an object that got no node, such as a work
					// table; the job node then hangs from the current parent instead.
					Workspace.getDefaultLogger().error("nodeTable == null when switching jobs");
					nodeTable = nodeParent;
				}
				nodeParent = new cJobTreeNode(oStepJob);
				addChild(nodeParent, nodeTable);			
			}

			// The lookup runs before the new node is inserted, otherwise it would find the node
			// just added.
			cTreeNode nodePrevious = find(step.getStep());
			cTreeNode nodeStep = new cStepTreeNode(step.getStep());
			addChild(nodeStep, nodeParent);
			// A repeat keeps a link to the first node for the same step and stops here, so the
			// same step is never expanded twice.
			if (nodePrevious != null)
			{
				nodeStep.setFirstInstance(nodePrevious);
				return;
			}
			
			// Tables from all the step's grouped maps are pooled, in forward direction the map
			// targets and in reverse the map sources. With tables A and B each goes under its own
			// numbered branch node, 1 and 2, below the step; a single table is added beside the
			// step under the job node.
			List lTables = getNextTables(step.getMaps());
			if (lTables.size() > 1)
			{
				// Create a branch in the tree
				for (int iTable = 0; iTable < lTables.size(); iTable++)
				{
					cTreeNode nodeBranch = new cBranchTreeNode(bundle.formatString("ImpactAnalysisReportTab.TableBranch.fmt.txt", new Integer(iTable + 1)));
					addChild(nodeBranch, nodeStep);
					addTableNode(nodeBranch, (Classifier)lTables.get(iTable), oStepJob);
				}
			}
			else if (lTables.size() == 1)
			{
				addTableNode(nodeParent, (Classifier)lTables.get(0), oStepJob);
			}

			// Reverse reports through a cube build also list the sources of the subject table's
			// target transformations. The lookup uses the model's subject table, not the table
			// this step came from.
			if ( isCube && !m_bForward )
		{
		  	// Add the data sources of a cube to the impact analysis
			List lTargetTrans = m_oTable.getTargetTransformations();
			int size = lTargetTrans.size();
			for (int iTT = 0; iTT < size; iTT++)
			{
				ClassifierMap cm = (ClassifierMap)lTargetTrans.get(iTT);
				List tables = cm.getTransformationSources();
				int numTables = tables.size();
				for ( int iTable = 0; iTable < numTables; iTable++ ) {
					addTableNode(nodeParent, (Classifier)tables.get(iTable), oStepJob);
				}
			}
		}

			// Forward reports follow the step's source transformations, reverse reports its target
			// transformations. Several get numbered branches under the step, and a single one is
			// added under the job node.
			List lTrans;
			if (m_bForward)
			{
				lTrans = step.getStep().getSourceTransformations();
			}
			else
			{
				lTrans = step.getStep().getTargetTransformations();
			}
			if (lTrans.size() > 1)
			{
				// Create a branch in the tree
				for (int iTrans = 0; iTrans < lTrans.size(); iTrans++)
				{
					cTreeNode nodeBranch = new cBranchTreeNode(bundle.formatString("ImpactAnalysisReportTab.TableBranch.fmt.txt", new Integer(iTrans + 1)));
					addChild(nodeBranch, nodeStep);
					addTransformationNode(nodeBranch, (Transformation)lTrans.get(iTrans), oStepJob);
				}
			}
			else if (lTrans.size() == 1)
			{
				addTransformationNode(nodeParent, (Transformation)lTrans.get(0), oStepJob);
			}
		}

		/**
		 * Adds a table reached from a step and continues the walk from it. Only physical tables,
		 * external tables and cubes get a node; other classifiers such as work tables are passed
		 * through with no node, so their steps hang from the current parent.
		 */
		private void addTableNode(cTreeNode nodeParent,
								  Classifier oTable,
								  Job oJob)
			throws MdException, RemoteException
		{
			cTreeNode nodeTable = null;

			if ( oTable.getCMetadataType().equals("PhysicalTable") ||
				 oTable.getCMetadataType().equals("ExternalTable") ||
				 oTable.getCMetadataType().equals("Cube") )
			{
				// Found before the new node is inserted, so the lookup cannot match the node being
				// added.
				cTreeNode nodePrev = find(oTable);

				nodeTable = new cTableTreeNode(oTable);
				addChild(nodeTable, nodeParent);
			
				// A repeat table keeps its link to the first node and is not prefetched or walked
				// again.
				if (nodePrev != null)
				{
					nodeTable.setFirstInstance(nodePrev);
					return;
				}
				// Each newly shown table gets its own prefetch before its maps are read.
				populateStore(oTable);
			}

			// A cube ends the step walk; only its transformations below are still examined.
			if (!oTable.getCMetadataType().equals("Cube"))
			{
			cStepList lSteps = getNextSteps(oTable);
			for (int iStep = 0; iStep < lSteps.size(); iStep++)
			{
				addStepNode(nodeParent, nodeTable,
									lSteps.getStep(iStep), oJob);
				}
			}
			List lSourceTrans = oTable.getSourceTransformations();
			
			for (int i=0; i < lSourceTrans.size(); i++)
			{
				Transformation trans = (Transformation)lSourceTrans.get(i);				
				// Star dimension and aggregate transformations are skipped; every other source
				// transformation becomes an information map under the table node.
				if ((trans.getTransformRole().equals("STARDIM")) || (trans.getTransformRole().equals("AGGREGATE")))
				{
					// Do Nothing				
				}
				else
				{
					addInformationMap((Transformation)lSourceTrans.get(i), nodeTable);
				}
			}
            
            // The BI lookup repeats the root's search for this table and hangs any lineage group
            // under this table's node.
            if (m_bDoesBIReposExist)
            {
                String tempString = "<XMLSelect search=\"*[@Name='ActualObject' and @Desc='" + oTable.getFQID() + "']\"/>";
                List objects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset((MdObjectStore) oTable.getObjectStore(), m_BIReposID, "Property", 8587, tempString);
                if (objects.size() > 0) {
                    Property thisProp = (Property) objects.get(objects.size() - 1);                    
                    Group assocObj = (Group) thisProp.getAssociatedObject();        
                    if (assocObj != null)
                    {
                        processGroup(assocObj, nodeTable);
                    }
                }
            }
			
		}
		
		/**
		 * Adds a transformation node and follows the steps its sources or targets lead to. A
		 * repeat transformation is linked to its first node and not walked again.
		 */
		private void addTransformationNode(cTreeNode nodeParent,
								  Transformation oTrans,
								  Job oJob)
		throws MdException, RemoteException
		{
			cTreeNode nodeTable = null;
			
				cTreeNode nodePrev = find(oTrans);
				
				nodeTable = new cTransformationTreeNode(oTrans);
				addChild(nodeTable, nodeParent);
				
				if (nodePrev != null)
				{
					nodeTable.setFirstInstance(nodePrev);
					return;
				}
			populateStore(oTrans);
			
			cStepList lSteps = getNextSteps(oTrans);
			for (int iStep = 0; iStep < lSteps.size(); iStep++)
			{
				// A null current job makes each of these steps add its own job node under the
				// transformation node.
				addStepNode(nodeParent, nodeTable,
				lSteps.getStep(iStep), null);
			}
		}

		/**
		 * Groups the steps of the table's classifier maps, in the chosen direction, taking only
		 * each map's first step. For example, maps M1 and M3 on step S1 and M2 on step S2 give S1
		 * with M1 and M3, then S2 with M2. Maps without steps are left out.
		 */
		private cStepList getNextSteps(Classifier oTable)
			throws MdException, RemoteException
		{
			cStepList lSteps = new cStepList();
			
			List lCMs = getClassifierMaps(oTable);
			for (int iCM = 0; iCM < lCMs.size(); iCM++)
			{
				ClassifierMap oCM = (ClassifierMap)lCMs.get(iCM);
				List lTSs = oCM.getSteps();
				if (!lTSs.isEmpty())
				{
					lSteps.add((TransformationStep)lTSs.get(0), oCM);
				}
			}

			return lSteps;
		}
    
        /**
         * Groups the steps reached from a transformation, pairing each step with its first
         * transformation. Steps with no transformations are left out.
         */
        private cStepList getNextSteps(Transformation oTrans)
        throws MdException, RemoteException
        {
            cStepList lSteps = new cStepList();
            
            List lTSs = getTransformationSteps(oTrans);
                        
            for (int iTS = 0; iTS < lTSs.size(); iTS++){
                TransformationStep oTS = (TransformationStep)lTSs.get(iTS);
                List lCMs = oTS.getTransformations(); 
                if (!lCMs.isEmpty())
                {
                    lSteps.add(oTS, (ClassifierMap)lCMs.get(0));
                }               
            }
            return lSteps;
        }

		/**
		 * Pools the tables of all given maps in order; a table reached through two maps appears
		 * twice.
		 */
		private List getNextTables(List lCMs)
				   throws MdException, RemoteException
		{
			List lTables = new ArrayList();
			
			for (int iCM = 0; iCM < lCMs.size(); iCM++)
			{
				ClassifierMap oCM = (ClassifierMap)lCMs.get(iCM);
				lTables.addAll(getTables(oCM));
			}
			return lTables;
		}

            /**
             * Forward reports use the transformation's targets and reverse reports its sources.
             */
            protected List getTransformationSteps(Transformation oTrans)
              throws MdException, RemoteException
            {
              if (m_bForward)
              {
                return oTrans.getTransformationTargets();
              }
              else
              {
                return oTrans.getTransformationSources();
              }
            }

			/**
			 * Adds an information map under a table node and then, recursively, every source
			 * transformation under it. A repeat is linked to its first node, but unlike steps and
			 * tables the recursion into its sources still continues.
			 */
			private void addInformationMap(Transformation trans, cTreeNode nodeTable)
				throws MdException, RemoteException
		{
			cTreeNode nodePrev = find(trans);
			cInformationMapTreeNode imTreeNode = new cInformationMapTreeNode(trans);
			addChild(imTreeNode, nodeTable);
			if (nodePrev != null) // mark the node as a repeat if it has already been added to the tree
		{
				imTreeNode.setFirstInstance(nodePrev);
			}
			List l_SourceTrans = trans.getSourceTransformations();			
			for (int i= 0; i < l_SourceTrans.size(); i++)
			{
				Transformation sourceTrans = (Transformation)l_SourceTrans.get(i);
				addInformationMap(sourceTrans, imTreeNode);
			}

		}
      /**
       * Prefetches the group's lineage and adds the groups it connects to. Forward reports take
       * the targets of each source transformation, reverse reports the sources of each target
       * transformation, and each is added under the given node.
       */
      protected void processGroup(Group oGroup, cTreeNode nodePrevious)
                throws MdException, RemoteException
            {
                populateStoreForBILineage (oGroup);
                if (m_bForward)
                {
                    List l_STs = oGroup.getSourceTransformations();
                    
                    for ( int i=0; i < l_STs.size() ; i++)
                    {
                        ClassifierMap i_CM = (ClassifierMap)l_STs.get(i);
                        List l_TTs = i_CM.getTransformationTargets();
                        
                        for (int j=0; j < l_TTs.size(); j++)
                        {
                            addGroupNode(nodePrevious, (Group)l_TTs.get(j));
                        }
                    }
                }
                else
                {
                    List l_TTs = oGroup.getTargetTransformations();                
                    for ( int i=0; i < l_TTs.size() ; i++)
                    {
                        ClassifierMap i_CM = (ClassifierMap)l_TTs.get(i);
                        List l_TSs = i_CM.getTransformationSources();
                        
                        for (int j=0; j < l_TSs.size(); j++)
                        {   
                            addGroupNode(nodePrevious, (Group)l_TSs.get(j));
                        }
                    }
                }
            }
            
            /**
             * Adds one lineage group. A group already shown gets a linked repeat node and is not
             * walked again, which ends cycles between groups.
             */
            protected void addGroupNode(cTreeNode nodeParent, Group oGroup)
                    throws MdException, RemoteException
            {
                cTreeNode nodeGroup = null;
                cTreeNode nodePrev = find(oGroup);
                
                nodeGroup = new cGroupTreeNode(oGroup);
                addChild(nodeGroup, nodeParent);
                
                if (nodePrev != null)
                {
                    nodeGroup.setFirstInstance(nodePrev);
                    return;
                }
                processGroup(oGroup, nodeGroup);
            }
	}

	/**
	 * Column report model. It follows feature maps from the subject column to steps, jobs and
	 * further columns or cube features. Forward reports also list where the column serves as an
	 * invalid-values lookup, and BI lineage features are added when that repository exists.
	 */
	public static class cColumnTreeModel extends cTreeModel
	{
		private Column m_oColumn;
		private boolean m_bDataMovedToModel;

		public cColumnTreeModel(Column oColumn, boolean bForward)
		{
			super(new cColumnTreeNode(oColumn), bForward);
			
			m_oColumn = oColumn;
		}
		
		public void populateStore() throws MdException, RemoteException
		{
			populateStore(m_oColumn);
		}
		
		/**
		 * Prefetches the column's feature maps for the chosen direction along with its table. The
		 * template follows feature maps to target or source columns and to their classifier map,
		 * then steps, activities and jobs.
		 */
		private void populateStore(Column oColumn)
				  throws MdException, RemoteException
		{
			List lAssociations = new ArrayList();
			StringBuffer sbTemplate = new StringBuffer(100);
			sbTemplate.append("<Templates>");
			
			if (m_bForward)
			{
				lAssociations.add("SourceFeatureMaps");
				lAssociations.add("Table");
				sbTemplate.append("<Column><Table/></Column>");
				sbTemplate.append("<FeatureMap><FeatureTargets/><AssociatedClassifierMap/></FeatureMap>");
				sbTemplate.append("<Select><Steps/><SourceTransformations/></Select>");
				sbTemplate
					.append("<ClassifierMap><Steps/><SourceTransformations/></ClassifierMap>");
				sbTemplate
					.append("<TransformationStep><Activities/><Properties/></TransformationStep>");
				sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
			}
			else
			{
				lAssociations.add("TargetFeatureMaps");
				lAssociations.add("Table");
				sbTemplate.append("<Column><Table/></Column>");
				sbTemplate.append("<FeatureMap><FeatureSources/><FeatureTargets/><AssociatedClassifierMap/></FeatureMap>");
				sbTemplate.append("<Select><Steps/><SourceTransformations/></Select>");
				sbTemplate
					.append("<ClassifierMap><Steps/><SourceTransformations/></ClassifierMap>");
				sbTemplate
					.append("<TransformationStep><Activities/><Properties/></TransformationStep>");
				sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
			}
			
			sbTemplate.append("</Templates>");
			
            // Same fetch flags as the table model: the fixed base plus two bits added because
            // getUseDependentReposFlag returns true.
            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
            
			
			Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oColumn,
																	   null,
																	   lAssociations,
																	   sbTemplate.toString(),
																	   fFlags);
		}
        
        /**
         * Lineage prefetch for a feature or group, picking feature maps or transformations by type
         * and direction, with an empty template.
         */
        public void populateStoreForBILineage(CMetadata oMeta) throws MdException, RemoteException
        {
            List lAssociations = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");
            
            if (m_bForward)
            {
                if (oMeta instanceof Feature) {
                    lAssociations.add("SourceFeatureMaps");
                }
                
                if (oMeta instanceof Group) {
                    lAssociations.add("SourceTransformations");
                }
            }
            else
            {
                if (oMeta instanceof Feature) {
                    lAssociations.add("TargetFeatureMaps");
                }
                
                if (oMeta instanceof Group) {
                    lAssociations.add("TargetTransformations");
                }
            }
            
            sbTemplate.append("</Templates>");
            
            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
            
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oMeta,
                                                                       null,
                                                                       lAssociations,
                                                                       sbTemplate.toString(),
                                                                       fFlags);
        }
		
		/**
		 * Builds the column tree. The root label is set to table.column before the children are
		 * rebuilt. Reverse reports stop after the steps; forward reports then add invalid-values
		 * lookup usages and BI lineage features. A message is shown when the root ends up with no
		 * children.
		 */
		public void moveDataToModel() throws MdException, RemoteException
		{
			if (m_bDataMovedToModel)
			{
				return;
			}
			cColumnTreeNode nodeRoot = (cColumnTreeNode)getRoot();
			nodeRoot.setTable(m_oColumn.getTable());
			// Tells the tree model the root label changed so the display is refreshed.
			nodeChanged(nodeRoot);
			removeAllChildrenFromParent(nodeRoot);
			
			cStepList lSteps = getNextSteps(m_oColumn);
			for (int iStep = 0; iStep < lSteps.size(); iStep++)
			{
				// A null current job makes the first step of each walk add its own job node under
				// the root.
				addStepNode(nodeRoot, nodeRoot, lSteps.getStep(iStep), null, m_oColumn);
			}
 
			//If we are doing reverse impact analysis then we don't want to check for invalid value columns
			if ( m_bForward == false )
			{
				int numChildren = nodeRoot.getChildCount();	
			
				if (numChildren == 0)
					MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpactReverseColumn.txt"));
				return;
			}
			
			//Need to add the steps where this column is used as a lookup in invalid values partial lookup validations
			List lookupList = ImpactAnalysisUtilities.getWhereColumnUsedAsLookup(m_oColumn);
			HashMap jobNodes = new HashMap();
			for ( int iJob=0; iJob < lookupList.size(); iJob++)
			{
				List lookupLocations = (List)lookupList.get(iJob);

				Job lookupJob = (Job)lookupLocations.get(0);
				// Job nodes are kept in a map keyed by the job object, so several usages in one
				// job share a single job node.
				cJobTreeNode jobNode = (cJobTreeNode)jobNodes.get(lookupJob);
				if ( jobNode == null ) {
					jobNode = new cJobTreeNode (lookupJob);
					jobNodes.put(lookupJob, jobNode);
					addChild(jobNode, nodeRoot);
				}

				TransformationStep oTS = (TransformationStep)lookupLocations.get(1);
				// The node label combines the name of the step's first classifier map with the
				// column name.
				String tsName = ((ClassifierMap)(oTS.getTransformations().get(0))).getName();			
				String columnName = ((Column)(lookupLocations.get(2))).getName();
				String nodeName = bundle.formatString("ImpactAnalysisReportTab.InvalidValuesNodeName.fmt.txt",tsName ,columnName);
				cTreeNode tsStep = new cStepTreeNode(oTS, nodeName);
				addChild(tsStep, jobNode);
			}
            if (m_bDoesBIReposExist)
            {
                // The BI search uses the column's table FQID, then looks in the matching group for
                // a member feature with the same name.
                String tempString = "<XMLSelect search=\"*[@Name='ActualObject' and @Desc='" + m_oColumn.getTable().getFQID() + "']\"/>";
                List objects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset((MdObjectStore) m_oColumn.getObjectStore(), m_BIReposID, "Property", 8587, tempString);
                if (objects.size() > 0) {
                    Property thisProp = (Property) objects.get(objects.size() - 1);                    
                    Group assocObj = (Group) thisProp.getAssociatedObject();                            
                    List l_members = assocObj.getMembers();
                    Feature oProxyColumn = null;
                    for (int i=0; i<l_members.size(); i++)
                    {
                        Feature oPossibleColumn = (Feature)l_members.get(i);
                        // Names are compared exactly, with case, and only the first match is used.
                        if (oPossibleColumn.getName().equals(m_oColumn.getName())) {
                            oProxyColumn = oPossibleColumn;
                            break;
                        }
                    }
                    if (oProxyColumn != null)
                    {
                        processFeature(oProxyColumn, nodeRoot);
                    }
                }
            }
            // Forward reports reach this check after the lookup and lineage sections, so the
            // message shows only when all three added nothing.
            int numChildren = nodeRoot.getChildCount();
                
            if (numChildren == 0)
            {
                if (m_bForward)
                    MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpactColumn.txt"));
                else
                    MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpactReverseColumn.txt"));
            }
        }

        /**
         * Adds one step for a column. The step is dropped when it has no job. A job node is added
         * whenever the job changes. Then each feature map grouped under this step is added, under
         * numbered branch nodes placed beside the step's other entries when there are several.
         */
        private void addStepNode(cTreeNode nodeParent,
                                 cTreeNode nodeTable,
                                 cStep step, Job oJob, Column oColumn)
                    throws MdException, RemoteException
        {
            TransformationStep oTS = step.getStep();
            
            Job oStepJob = getJobFor(oTS);
            if (oStepJob == null)
            {
                return;
            }
            
            if (oStepJob != oJob)
            {
                // Put the jobs into the tree
                if (nodeTable == null)
                {
                    Workspace.getDefaultLogger().error("nodeTable == null when switching jobs");
                    nodeTable = nodeParent;
                }
                nodeParent = new cJobTreeNode(oStepJob);
                addChild(nodeParent, nodeTable);            
            }

            // These are the feature maps that getNextSteps grouped under this step.
            List lFMs = step.getMaps();
            if (lFMs.size() > 1)
            {
                // Create a branch in the tree
                for (int iFM = 0; iFM < lFMs.size(); iFM++)
                {
                    String sKey = "ImpactAnalysisReportTab.ColumnBranch.fmt.txt";
                    String sBranch = bundle.formatString(sKey, new Integer(iFM + 1));
                    cTreeNode nodeBranch = new cBranchTreeNode(sBranch);
                    addChild(nodeBranch, nodeParent);
                    addFeatureNode(nodeBranch, (FeatureMap)lFMs.get(iFM), oStepJob, oColumn);
                }
            }
            else if (lFMs.size() == 1)
            {
                addFeatureNode(nodeParent, (FeatureMap)lFMs.get(0), oStepJob, oColumn);
            }
        }
            
        /**
         * Adds a node for one feature map and follows the columns it leads to. A feature map
         * already shown becomes a linked repeat and is not walked again. Lookup columns of
         * validation steps are listed under the node, then each next column or cube feature is
         * added.
         */
        private void addFeatureNode(cTreeNode nodeParent,
                                FeatureMap oFM,
                                Job oJob, Column oColumn)
            throws MdException, RemoteException
        {
            cTreeNode nodePrevious = find(oFM);
            
            cTreeNode nodeStep = new cStepTreeNode(oFM, oColumn);
            addChild(nodeStep, nodeParent);
            if (nodePrevious != null)
            {
                nodeStep.setFirstInstance(nodePrevious);
                return;
            }
            
            // The feature map's classifier map decides whether this is a validation step.
            ClassifierMap oCM = oFM.getAssociatedClassifierMap();
            //Check to see if this is an invalid values step and if so put the lookup columns there
            if ( (oCM != null) && (oCM.getTransformRole().equalsIgnoreCase("VALIDATE")) )
            {
                List workColumnsList = oFM.getFeatureTargets();
                for ( int iColumn=0; iColumn < workColumnsList.size(); iColumn++ )
                {
                    Column workColumn = (Column)workColumnsList.get(iColumn);
                    List validationsList = ImpactAnalysisUtilities.getInvalidValuesValidation(workColumn);
                    for ( int iValidationColumn=0; iValidationColumn < validationsList.size(); iValidationColumn++ )
                    {
                        Column lookupColumn = (Column)validationsList.get(iValidationColumn);
                        cInvalidValuesLookupTreeNode invalidValuesNode = new cInvalidValuesLookupTreeNode(lookupColumn);
                        invalidValuesNode.setTable(lookupColumn.getTable());
                        addChild(invalidValuesNode, nodeStep);
                    }
                }
            }
            
            // Forward reports take the feature map's targets and reverse reports its sources.
            // Several get numbered branch nodes under the current parent.
            List lColumns = getColumns(oFM);
            
            if (lColumns.size() > 1)
            {
                // Create a branch in the tree
                String sKey = "ImpactAnalysisReportTab.ColumnBranch.fmt.txt";
                for (int iColumn = 0; iColumn < lColumns.size(); iColumn++)
                {
                    String sBranch = bundle.formatString(sKey, new Integer(iColumn + 1));
                        cTreeNode nodeBranch = new cBranchTreeNode(sBranch);
                        addChild(nodeBranch, nodeParent);
                        // The first item's metadata type decides for all of them whether they are
                        // added as columns or as cube features.
                        if ( ((CMetadata)lColumns.get(0)).getCMetadataType().equals("Column") )
                        {
                            addColumnNode(nodeBranch, (Column)lColumns.get(iColumn), oJob);
                        }
                        else
                        {
                            addCubeFeatureNode(nodeBranch, (Feature)lColumns.get(iColumn));
                        }
            }
            }
            else if (lColumns.size() == 1)
            {
                if ( ((CMetadata)lColumns.get(0)).getCMetadataType().equals("Column") )
                {
                    addColumnNode(nodeParent, (Column)lColumns.get(0), oJob);
                }
                else
                {
                    addCubeFeatureNode(nodeParent, (Feature)lColumns.get(0));
                }
            }
        }
        
        /**
         * Adds a column reached through a feature map and continues the walk from it. Only columns
         * of physical or external tables get a node. Others are prefetched and walked with no
         * node, so their steps hang from the current parent. A repeat column stops at its linked
         * node.
         */
        private void addColumnNode(cTreeNode nodeParent,
                                   Column oColumn,
                                   Job oJob)
            throws MdException, RemoteException
        {
            cColumnTreeNode nodeColumn = null;
            if ( isPhysicalTableColumn(oColumn) || isExternalTableColumn(oColumn) )
            {
                cTreeNode nodePrev = find(oColumn);
                            
                nodeColumn = new cColumnTreeNode(oColumn);
                nodeColumn.setTable(oColumn.getTable());
                addChild(nodeColumn, nodeParent);
                
                if (nodePrev != null)
                {
                    nodeColumn.setFirstInstance(nodePrev);
                    return;
                }
            }
            // Runs for every column that is not a repeat, including those without a node.
            populateStore(oColumn);
    
        cStepList lSteps = getNextSteps(oColumn);
            for (int iStep = 0; iStep < lSteps.size(); iStep++)
            {
                addStepNode(nodeParent, nodeColumn,
                                            lSteps.getStep(iStep), oJob, oColumn);
            }
            
            // The BI step matches the column by name among the members of its table's lineage
            // group and adds lineage features under the column node.
            if (m_bDoesBIReposExist)
            {
                String tempString = "<XMLSelect search=\"*[@Name='ActualObject' and @Desc='" + oColumn.getTable().getFQID() + "']\"/>";
                List objects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset((MdObjectStore) oColumn.getObjectStore(), m_BIReposID, "Property", 8587, tempString);
                if (objects.size() > 0) {
                    Property thisProp = (Property) objects.get(objects.size() - 1);                    
                    Group assocObj = (Group) thisProp.getAssociatedObject();                            
                    List l_members = assocObj.getMembers();
                    Feature oProxyColumn = null;
                    for (int i=0; i<l_members.size(); i++)
                    {
                        Feature oPossibleColumn = (Feature)l_members.get(i);
                        if (oPossibleColumn.getName().equals(oColumn.getName())) {
                            oProxyColumn = oPossibleColumn;
                            break;
                        }
                    }
                    if (oProxyColumn != null)
                    {
                        processFeature(oProxyColumn, nodeColumn);
                    }
                    // Returns after the first BI property match whether or not a member with the
                    // same name was found.
                    return;
                }
            }            
        }
        
        /**
         * Adds one node per cube that contains the feature, each labeled with its cube. The lookup
         * uses the feature's FQID, which is the same for every cube. The node for the first cube
         * is therefore found on the next pass, that pass's node is marked as a repeat, and the
         * loop ends there.
         */
        private void addCubeFeatureNode(cTreeNode nodeParent, Feature oFeature) 
                throws MdException, RemoteException
        {
            Cube oCube = null;
            List lCubes = ImpactAnalysisUtilities.getCubesForFeature(oFeature);
            for (int iCube = 0; iCube < lCubes.size(); iCube++)
            {
                oCube = (Cube)lCubes.get(iCube);
                cTreeNode nodePrev = find(oFeature);
                    
                cCubeFeatureTreeNode nodeColumn = new cCubeFeatureTreeNode(oFeature);
                nodeColumn.setCube(oCube);
                addChild(nodeColumn, nodeParent);
                
                if (nodePrev != null)
                {
                    nodeColumn.setFirstInstance(nodePrev);
                    return;
                }        
            }
        }

        /**
         * Groups the column's feature maps, in the chosen direction, by the step each belongs to.
         * For example, maps F1 and F3 on step S and F2 on step T give S with F1 and F3, then T
         * with F2. Maps with no step found are left out.
         */
        private cStepList getNextSteps(Column oColumn)
                throws MdException, RemoteException
        {
            cStepList lSteps = new cStepList();

            List lFMs = getFeatureMaps(oColumn);
            for (int iFM = 0; iFM < lFMs.size(); iFM++)
            {
                FeatureMap oFM = (FeatureMap)lFMs.get(iFM);
                TransformationStep oTS = getStepFor(oFM);
                if (oTS != null)
                {
                    lSteps.add(oTS, oFM);
                }
            }
        
            return lSteps;
        }
        
         //Check to see if the supplied column belongs to a physical table
         private boolean isPhysicalTableColumn(Column oColumn) 
              throws MdException, RemoteException
         {
          // Reads the column's table and checks its metadata type string.
          return oColumn.getTable().getCMetadataType().equals("PhysicalTable");
         }

         //Check to see if the supplied column belongs to an external table
         private boolean isExternalTableColumn(Column oColumn) 
              throws MdException, RemoteException
         {
          return oColumn.getTable().getCMetadataType().equals("ExternalTable");
         } 
         
        /**
         * Prefetches the feature's lineage and adds its neighbours. Forward reports use the
         * targets of its source feature maps, reverse reports the sources of its target feature
         * maps.
         */
        protected void processFeature(Feature oFeature, cTreeNode nodePrevious)
        throws MdException, RemoteException
        {
            populateStoreForBILineage (oFeature);
            if (m_bForward)
            {
                List l_SFMs = oFeature.getSourceFeatureMaps();
                
                for (int i=0; i<l_SFMs.size(); i++)
                {
                    FeatureMap i_FM = (FeatureMap)l_SFMs.get(i);
                    List l_FTs = i_FM.getFeatureTargets();
                    
                    for (int j=0; j<l_FTs.size(); j++)
                    {
                        addBIFeatureNode(nodePrevious, (Feature)l_FTs.get(j));
                    }
                }
            }
            else
            {
                List l_SFMs = oFeature.getTargetFeatureMaps();
                for (int i=0; i<l_SFMs.size(); i++)
                {
                    FeatureMap i_FM = (FeatureMap)l_SFMs.get(i);
                    List l_FTs = i_FM.getFeatureSources();
                    for (int j=0; j<l_FTs.size(); j++)
                    {
                        addBIFeatureNode(nodePrevious, (Feature)l_FTs.get(j));
                    }
                }
            }
        }
        
        /**
         * Adds one lineage feature. A feature already shown gets a linked repeat node and is not
         * walked again, which ends cycles between features.
         */
        protected void addBIFeatureNode(cTreeNode nodeParent, Feature oFeature)
            throws MdException, RemoteException
        {
            cTreeNode nodeGroup = null;
            cTreeNode nodePrev = find(oFeature);
            nodeGroup = new cFeatureTreeNode(oFeature);
            addChild(nodeGroup, nodeParent);
            if (nodePrev != null)
            {
                nodeGroup.setFirstInstance(nodePrev);
                return;
            }
            processFeature(oFeature, nodeGroup);
        }
	}
	
    /**
     * Prototype report model. It lists the steps built from a transform prototype, grouped under
     * their jobs, without following anything further.
     */
    public static class cTransformTreeModel extends cTreeModel
    {
        private Prototype m_oTransformPrototype;
        private boolean m_bDataMovedToModel;
        
        /**
         * Delegates to the one-argument constructor, so these reports are always forward.
         */
        public cTransformTreeModel(Prototype oTransformPrototype, TransformInterface oTransform, boolean bForward)
        {
            this(oTransformPrototype);
        }
        
        public cTransformTreeModel(Prototype oTransformPrototype)
        {
            super(new cTransformTreeNode(oTransformPrototype), true);
            m_oTransformPrototype = oTransformPrototype;
        }
        
        /**
         * Nothing is prefetched for a prototype.
         */
        public void populateStore() throws MdException, RemoteException
        {
        }
        
        /**
         * Builds the prototype tree once: one job node per job change and one step node per step,
         * with a message when no step has a job.
         */
        public void moveDataToModel() throws MdException, RemoteException
        {
            if (m_bDataMovedToModel)
            {
                return;
            }

            cTreeNode nodeRoot = (cTreeNode)getRoot();
            removeAllChildrenFromParent(nodeRoot);
            
            List lSteps = getNextSteps();
            for (int iStep = 0; iStep < lSteps.size(); iStep++)
            {
                addStepNode(nodeRoot, nodeRoot, (TransformationStep)lSteps.get(iStep), null);   
            }
            m_bDataMovedToModel = true;
            
            int numChildren = nodeRoot.getChildCount();
            
            if (numChildren == 0)
            {
                MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpactTransformation.txt"));
            }
        }
        
        /**
         * Adds a step under its job node; a step without a job is dropped, and a step already
         * shown is linked as a repeat. Unlike the table model, nothing is added below the step.
         */
        private void addStepNode(cTreeNode nodeParent,
                cTreeNode nodeTable,
                TransformationStep step, Job oJob)
            throws MdException, RemoteException
        {
            Job oStepJob = getJobFor(step);
            if (oStepJob == null)
            {
                return;
            }
            if (oStepJob != oJob)
            {
                // Put the jobs into the tree
                if (nodeTable == null)
                {
                    Workspace.getDefaultLogger().error("nodeTable == null when switching jobs");
                    nodeTable = nodeParent;
                }
                nodeParent = new cJobTreeNode(oStepJob);
                addChild(nodeParent, nodeTable);            
            }

            cTreeNode nodePrevious = find(step);
            cTreeNode nodeStep = new cStepTreeNode(step);
            addChild(nodeStep, nodeParent);
            if (nodePrevious != null)
            {
                nodeStep.setFirstInstance(nodePrevious);
                return;
            }
        }

        /**
         * Finds the prototype's steps through ImpactAnalysisUtilities using the prototype's GUID.
         */
        private List getNextSteps()
                throws MdException, RemoteException
        {
            String strGUID = MacroPluginUtilities.getGuid(m_oTransformPrototype);

            return ImpactAnalysisUtilities.getTransforms(m_oTransformPrototype, strGUID);
        }
    }
    
	/**
	 * Base model shared by the report models. It holds the direction and the direction-dependent
	 * association getters, the FQID search that finds repeats, and insert and clear helpers that
	 * fire tree-model events.
	 */
	public abstract static class cTreeModel extends DefaultTreeModel
	{
		/**
		 * True for forward reports, which trace what the subject feeds; false for reverse reports,
		 * which trace what feeds it.
		 */
		protected boolean m_bForward;
		
		public cTreeModel(cTreeNode nodeRoot, boolean bForward)
		{
			super(nodeRoot);
			m_bForward = bForward;
		}
		
		/**
		 * Subclasses fetch their metadata in populateStore and build nodes in moveDataToModel; the
		 * tab calls them in that order.
		 */
		public abstract void populateStore() throws MdException, RemoteException;
		public abstract void moveDataToModel() throws MdException, RemoteException;
		
		/**
		 * Collects the steps linked to a step through its step precedences in the chosen
		 * direction, keeping duplicates and list order.
		 */
		protected List getNextSteps(TransformationStep oTS)
			throws MdException, RemoteException
		{
			List lTSs = new ArrayList();
			List lSPs = getStepPrecedences(oTS);

			for (int iSP = 0; iSP < lSPs.size(); iSP++)
			{
				StepPrecedence oSP = (StepPrecedence)lSPs.get(iSP);
				lTSs.addAll(getTransformationSteps(oSP));
			}
			return lTSs;
		}

		/**
		 * Forward reports read the table's source classifier maps and reverse reports its target
		 * classifier maps.
		 */
		protected List getClassifierMaps(Classifier oTable)
				throws MdException, RemoteException
		{
			if (m_bForward)
			{
				return oTable.getSourceClassifierMaps();
			}
			else
			{
				return oTable.getTargetClassifierMaps();
			}
		}

		/**
		 * Forward reports read the column's source feature maps and reverse reports its target
		 * feature maps.
		 */
		protected List getFeatureMaps(Column oColumn)
				throws MdException, RemoteException
		{
			if (m_bForward)
			{
				return oColumn.getSourceFeatureMaps();
			}
			else
			{
				return oColumn.getTargetFeatureMaps();
			}
            
		}
		
		/**
		 * Forward reports read the step's predecessor dependencies and reverse reports its
		 * successor dependencies.
		 */
		protected List getStepPrecedences(TransformationStep oTS)
				throws MdException, RemoteException
		{
			if (m_bForward)
			{
				return oTS.getPredecessorDependencies();
			}
			else
			{
				return oTS.getSuccessorDependencies();
			}
		}
		
		/**
		 * Forward reports take a precedence's successors and reverse reports its predecessors.
		 */
		protected List getTransformationSteps(StepPrecedence oSP)
				throws MdException, RemoteException
		{
			if (m_bForward)
			{
				return oSP.getSuccessors();
			}
			else
			{
				return oSP.getPredecessors();
			}
		}
		
		
		/**
		 * Forward reports take a map's classifier targets and reverse reports its classifier
		 * sources.
		 */
		protected List getTables(ClassifierMap oCM)
				throws MdException, RemoteException
		{
			if (m_bForward)
			{
				return oCM.getClassifierTargets();
			}
			else
			{
				return oCM.getClassifierSources();
			}
		}

		/**
		 * Forward reports take a feature map's feature targets and reverse reports its feature
		 * sources.
		 */
		protected List getColumns(FeatureMap oFM)
				throws MdException, RemoteException
		{
			if (m_bForward)
		    {
				return oFM.getFeatureTargets();
			}
			else
			{
				return oFM.getFeatureSources();
			}	
		}

        
        
		/**
		 * Depth-first search of the whole tree from the root for the first node whose FQID equals
		 * the object's. The walk methods use it to spot objects already shown.
		 */
		protected cTreeNode find(Root oObject)
		{
			return find((cTreeNode)getRoot(), oObject);
		}
		
		protected cTreeNode find(cTreeNode node,
								  Root oObject)
		{
			try
            {
				// Nodes built from a label only have an empty FQID, so they never match a
				// repository object.
				if (oObject.getFQID().equals(node.getFQID()))
				{
					return node;
				}
            }
			catch (RemoteException ex)
            {
            	// A RemoteException counts as no match and skips the rest of this node's subtree.
            	Workspace.handleRemoteException(ex);
				return null;
            }

			// Children are searched in order, so the earliest node in a depth-first walk is
			// returned.
			for (int iChild = 0; iChild < node.getChildCount(); iChild++)
			{
				cTreeNode nodeChild = (cTreeNode)node.getChildAt(iChild);
				cTreeNode nodeFound = find(nodeChild, oObject);
				if (nodeFound != null)
				{
					return nodeFound;
				}
			}
			return null;
		}

        protected void addChild(MutableTreeNode nodeChild, MutableTreeNode nodeParent)
        {
        	// Appends at the end through insertNodeInto, so the tree model fires an insert event
        	// for each node.
        	insertNodeInto(nodeChild, nodeParent, nodeParent.getChildCount());
        }

		protected void removeAllChildrenFromParent(MutableTreeNode nodeParent)
		{
			// Removes the first child until none is left, firing a removal event for each.
			while (nodeParent.getChildCount() > 0)
			{
				removeNodeFromParent((MutableTreeNode)nodeParent.getChildAt(0));
			}
		}
		
		protected static boolean getUseDependentReposFlag()
		{
		    // Always true; the models' fetches OR two extra bits into their flags because of this.
		    return true;
		}
	}
	
	/**
	 * Node for a job. Adds a view-job action that is enabled only when the workspace can open this
	 * job's view.
	 */
	protected static class cJobTreeNode extends cTreeNode
	{
		protected WsAbstractAction m_actViewJob;
		private boolean m_bCanOpenJob;

		public cJobTreeNode(Job oJob)
		{
			super(oJob);
            try
            {
			// The actions already exist here, because the base constructor calls createActions
			// before this body runs.
			SimpleObject simpleJob = new SimpleObjectImpl(oJob.getName(), oJob.getFQID(), oJob.getCMetadataType(), oJob.getPublicType());
			m_bCanOpenJob = AppViewFactory.getInstance().isOpenViewSupported(simpleJob);
			m_actViewJob.setEnabled(m_bCanOpenJob);
            }
            catch (RemoteException e)
            {
                Workspace.handleRemoteException(e);
            }

		}
		
		protected void createActions()
		{
			super.createActions();
			m_actViewJob = new cViewJobAction();
		}
		
		public void updateWorkspaceUIComponents(boolean bActive)
		{
			super.updateWorkspaceUIComponents(bActive);

			// Non-short-circuit AND of the two flags: the action is active only while the tab is
			// active and the job can be opened.
			m_actViewJob.setActive(bActive & m_bCanOpenJob);
		}
		
		/**
		 * Replaces the base menu with properties followed by view job.
		 */
		public void addPopupMenuItems(JPopupMenu mnuPopup)
		{
			mnuPopup.add(m_actProperties);
			mnuPopup.add(m_actViewJob);
		}
		
		protected class cViewJobAction extends WsAbstractAction
		{
			public cViewJobAction()
			{
				super(bundle, "ImpactAnalysisReportTab.ViewJob");
				setMenuSupportId("viewjob");

				setHidable(true);
			}
			
			public void actionPerformed(ActionEvent e)
			{
				// Opens the job with the name, type and FQID this node recorded when it was built.
				ImpactAnalysisReportTab.showProcessView(cJobTreeNode.this.getName(), cJobTreeNode.this.getType(), cJobTreeNode.this.getFQID());
			}
		}
	}

	/**
	 * Node for a table, external table, work table or cube. Adds view data, view raw file and
	 * column impact actions whose availability depends on the table type.
	 */
	protected static class cTableTreeNode extends cTreeNode
	{
		protected WsAbstractAction m_actViewData;
		protected WsAbstractAction m_actViewFile;
        protected WsAbstractAction m_actColumnImpact;

		Classifier m_oTable;
		
		public cTableTreeNode(Classifier oTable)
		{
			super(oTable);
			
			m_oTable = oTable;
			
			try
            {
            	String sType = m_oTable.getCMetadataType();
			// View data is enabled for physical, external and work tables; view raw file only for
			// external tables. These actions were created by createActions, which the base
			// constructor ran.
			m_actViewData.setEnabled(sType.equals("PhysicalTable") || sType.equals("ExternalTable") ||
									 sType.equals("WorkTable"));
            m_actViewFile.setEnabled(sType.equals("ExternalTable"));
            }
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);
            }
		}

		protected void createActions()
		{
			super.createActions();
			m_actViewData = new cViewDataAction();
            m_actViewFile = new cViewFileAction();
            m_actColumnImpact = new cColumnImpactAction();
		}

		public void updateWorkspaceUIComponents(boolean bActive)
		{
			super.updateWorkspaceUIComponents(bActive);
            
			m_actViewData.setActive(bActive);
            m_actViewFile.setActive(bActive);
            m_actColumnImpact.setActive(bActive);
		}

		/**
		 * Adds column impact and view data for physical, external and work tables, and the
		 * raw-file view only for external tables, after the base properties item.
		 */
		public void addPopupMenuItems(JPopupMenu mnuPopup)
		{
			super.addPopupMenuItems(mnuPopup);
			try {
            if (m_oTable.getCMetadataType().equals("PhysicalTable") ||
				m_oTable.getCMetadataType().equals("ExternalTable") ||
				m_oTable.getCMetadataType().equals("WorkTable"))
            {
                mnuPopup.addSeparator();
                mnuPopup.add(m_actColumnImpact);
				mnuPopup.addSeparator();
				mnuPopup.add(m_actViewData);
            }
			if ((m_oTable.getCMetadataType()).equals("ExternalTable")) { 
						mnuPopup.add(m_actViewFile);
						}
			} catch (RemoteException ex) {
				Workspace.handleRemoteException(ex);
			}
		}
		
		protected class cViewDataAction extends WsAbstractAction
		{
			public cViewDataAction()
			{
				super(bundle, "Tree.PopupMenu.ViewData");
				setMenuSupportId("viewdata");
				setHidable(true);
			}
			
			public void actionPerformed(ActionEvent e)
			{
				WsViewFactory.showView(m_oTable, ViewDataView.class);
			}
		}
		
		protected class cViewFileAction extends WsAbstractAction
		{
			public cViewFileAction()
			{
				super(bundle, "Tree.PopupMenu.ViewRawData");
				setMenuSupportId("viewfile");
				setHidable(true);
			}
			
			public void actionPerformed(ActionEvent e)
			{
				WsViewFactory.showView(m_oTable, RawDataView.class);
			}
		}	
        
        /**
         * Lets the user pick one column of the table in a dialog and then opens a column impact
         * analysis view for it.
         */
        protected class cColumnImpactAction extends WsAbstractAction
        {
            private DualListSelector m_dlsSelectColumns;
            private CollectionToListModelAdapter m_adpAvailableColumns;
            private CollectionToListModelAdapter m_adpSelectedColumns;
            private WAPropertyTab m_panAdditionalColumns;
            
            public cColumnImpactAction()
            {
                super(bundle, "ImpactPFDPanel.Column");
            }
            
            public void actionPerformed( ActionEvent e )
            {
                try
                {
                    // Only DataTable classifiers have the column list this dialog needs; anything
                    // else does nothing.
                    if (!(m_oTable instanceof DataTable)) {
                        return;
                    }
                    DataTable table = (DataTable)m_oTable;
                    WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                                                              bundle.getString("ImpactPFDPanel.ColumnImpactDialog.Title.txt"), true);
                    dlg.setHelpButtonVisible(false);
                    dlg.setResizable(true);
                    // The selector panel is rebuilt on every use, so each dialog starts with all
                    // columns available and none selected.
                    createImpactColumnsPanel(table);
                    dlg.setMainPanel(m_panAdditionalColumns);
                    dlg.setPreferredSize(new Dimension(400, 400));
                    dlg.show();
                    // A return value of OK is taken as the dialog's accept. The selection holds at
                    // most one column because the target maximum is 1.
                    if (dlg.getReturnValue() == WAStandardDialog.OK)
                    {
                        if (m_adpSelectedColumns.getSize() > 0) {
                            Column selectedColumn = (Column)m_adpSelectedColumns.getElementAt(0);
                            SimpleObject simpleObj = new SimpleObjectImpl(selectedColumn.getName(), selectedColumn.getFQID(), 
                                                                       selectedColumn.getCMetadataType(), selectedColumn.getPublicType());
                            // The analysis view is opened for a SimpleObject built from the
                            // column's name, FQID, metadata type and public type.
                            AppViewFactory.getInstance().showAnalysisView(simpleObj);
                        }
                    }
                    // Disposed whether or not a column was chosen.
                    dlg.dispose();
                }
                catch (RemoteException e1)
                {
                    Workspace.handleRemoteException(e1);
                }
                catch (MdException e1)
                {
                    // Metadata errors are reported with the Reading operation label.
                    MessageUtil.displayMetadataExceptionMessage(e1, "Reading");
                }
            }
            
            /**
             * Builds the dual list: all table columns on the source side sorted by name, an empty
             * target side, and the same icon renderer for both.
             */
            private void createImpactColumnsPanel(DataTable table) throws MdException, RemoteException
            {
                AssociationList columns = table.getColumns();
                // The association list is copied into a new ArrayList so sorting does not reorder
                // the table's own list.
                ArrayList availableColumns = new ArrayList(columns);
                Collections.sort(availableColumns, new ColumnComparator());
                ArrayList selectedColumns = new ArrayList();

                m_dlsSelectColumns = new DualListSelector();
                m_adpAvailableColumns = new CollectionToListModelAdapter();
                m_adpSelectedColumns = new CollectionToListModelAdapter();
                m_adpSelectedColumns.addListDataListener(new DualListener());
                // The target list takes at most one column, which is why only its first element is
                // read after the dialog.
                m_dlsSelectColumns.setTargetMaximumCount(1);

                m_dlsSelectColumns.setSourceLabel(bundle.getString("ImpactPFDPanel.source.txt"));
                m_dlsSelectColumns.getSourceComponent().setToolTipText(bundle.getString("ImpactPFDPanel.AvailableColumns.ToolTip.txt"));
                
                ((JLabel)m_dlsSelectColumns.getSourceLabelComponent()).setDisplayedMnemonic(bundle.getString("ImpactPFDPanel.AvailableColumns.mnem").charAt(0));
                m_dlsSelectColumns.setTargetLabel(bundle.getString("ImpactPFDPanel.SelectedColumns.txt"));
                m_dlsSelectColumns.getTargetComponent().setToolTipText(bundle.getString("ImpactPFDPanel.SelectedColumns.ToolTip.txt"));
                
                ((JLabel)m_dlsSelectColumns.getTargetLabelComponent()).setDisplayedMnemonic(bundle.getString("ImpactPFDPanel.SelectedColumns.mnem").charAt(0));

                m_panAdditionalColumns = new WAPropertyTab();
                m_panAdditionalColumns.setLayout(new GridBagLayout());
                
                m_dlsSelectColumns.setModel(m_adpAvailableColumns);
                m_dlsSelectColumns.setTargetModel(m_adpSelectedColumns);
                
                m_dlsSelectColumns.setTargetCellRenderer(new cListCellRenderer());
                m_dlsSelectColumns.setSourceCellRenderer(new cListCellRenderer());
                
                m_adpAvailableColumns.setModel(availableColumns);
                m_adpSelectedColumns.setModel(selectedColumns);
                
                m_panAdditionalColumns.add(m_dlsSelectColumns,
                                            new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                                                   GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                
            }
            
            private class DualListener implements ListDataListener
            {
                public void contentsChanged(ListDataEvent e)
                {                    
                }
                
                public void intervalAdded(ListDataEvent e)
                {                    
                }
                
                public void intervalRemoved(ListDataEvent e)
                {
                }
            }
            
            /**
             * Renders each column with its name text and a compound icon for its column type.
             */
            private class cListCellRenderer extends DefaultListCellRenderer
            {
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                {   
                    try {
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        WsCompoundIcon iconCompound = new WsCompoundIcon();
                        iconCompound.setIconGap(1);
                        // The SAS column type is converted to the view type first, and the icon is
                        // looked up for that view type.
                        String sType = WsColumnMetadataUtil.convertColumnTypeToView(((Column)value).getSASColumnType());
                        iconCompound.addIcon(WsColumnMetadataUtil.getColumnViewTypeIcon(sType));
                        // An empty compound icon is replaced by no icon, so the cell shows text
                        // only.
                        if (iconCompound.getIconCount() == 0)
                        {
                            setIcon(null);
                        }
                        else
                        {
                            setIcon(iconCompound);
                        }
                        return this;
                    } catch (RemoteException ex) {
                        Workspace.handleRemoteException(ex);
                        return null;
                    }
                }
            }
        }
        
        /**
         * Orders columns by name without regard to case, for example Amount before customer_id.
         */
        public class ColumnComparator implements Comparator
        {
            private boolean m_bCaseSensitive = false;
            
            public int compare( Object first, Object second )
            {
                if ((first instanceof Column) && (second instanceof Column)) {
                    Column node1 = (Column)first;
                    Column node2 = (Column)second;
                    try
                    {
                        return node1.getName().compareToIgnoreCase(node2.getName());
                    }
                    catch (RemoteException e)
                    {
                        Workspace.handleRemoteException(e);
                        // A failed name read counts the two columns as equal.
                        return 0;
                    }
                } else {
                    // Only Column pairs can be compared; anything else throws
                    // IllegalArgumentException.
                    throw new IllegalArgumentException();
                }
            }
        }
	}
    
    /**
     * Root node of a prototype report, showing the prototype with the step-out image.
     */
    protected static class cTransformTreeNode extends cTreeNode
    {
        private Prototype m_oTransformPrototype;
        
        public cTransformTreeNode(Prototype oTransformPrototype)
        {
            super(oTransformPrototype);
            m_oTransformPrototype = oTransformPrototype;
            setIcon(bundle.getImageIcon("SASUserExit.StepOut.image"));
        }
        
        /**
         * The properties object is built from the prototype itself, then filled in with a fetch
         * before it is returned.
         */
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_oTransformPrototype);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }
    }
    
	/**
	 * Node for a column. It is labeled table.column once setTable is called, and its properties
	 * are shown for the table.
	 */
	protected static class cColumnTreeNode extends cTreeNode
	{
		protected DataTable m_oTable;
		/**
		 * SAS name of the column, used as the second half of the label.
		 */
		protected String m_sColumn;
		
		public cColumnTreeNode(Column oColumn)
		{
			super(oColumn);
			// The icon is chosen from the column's type, replacing the one set by the base
			// constructor.
			m_icon = WsColumnMetadataUtil.getColumnTypeIcon(oColumn); 
			
			try
            {
            	m_sColumn = oColumn.getSASColumnName();
            }
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);
            }
		}
		
		/**
		 * Relabels the node as table name, dot, column name, for example ORDERS.CUST_ID. Passing
		 * the table already held, compared by reference, changes nothing.
		 */
		public void setTable(DataTable oTable)
		{
			if (m_oTable == oTable)
			{
				return;
			}
			
			try
            {
	            m_oTable = oTable;
				StringBuffer sb = new StringBuffer(60);
				sb.append(oTable.getName());
				sb.append(".");
				sb.append(m_sColumn);
				m_sName = sb.toString();
            }
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);
            }	
		}
        
        /**
         * The properties object is built from the table set through setTable, not from the column.
         */
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_oTable);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }
	}
    
    /**
     * Node for a cube feature. It is labeled with its cube, feature name and type once setCube is
     * called, and its properties are shown for the cube.
     */
    protected static class cCubeFeatureTreeNode extends cTreeNode
    {
        private Cube m_oCube;
        private String m_sFeatureName;
        private Feature m_oFeature;

        public cCubeFeatureTreeNode(Feature oFeature)
        {
            super(oFeature);
            
            try {
                m_oFeature = oFeature;
                m_sFeatureName = oFeature.getName();
                // The node type is the feature's metadata type; setCube puts it into the label.
                m_sType = oFeature.getCMetadataType();
            } catch (RemoteException ex) {
                Workspace.handleRemoteException(ex);
            }
        }
        
        /**
         * Relabels from the cube name, feature name and type through a format resource; the same
         * cube, compared by reference, changes nothing.
         */
        public void setCube(Cube oCube)
        {
            if (m_oCube == oCube)
            {
                return;
            }
            
            try
            {
                m_oCube = oCube;
                m_sName = bundle.formatString("ImpactAnalysisUtilities.CubeFeatureNodeName.fmt.txt",
                            m_oCube.getName(),
                            m_sFeatureName,
                            getType());
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }   
        }
        
        /**
         * The properties object is built from the cube set through setCube.
         */
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_oCube);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }
    }
    
	/**
	 * Column node for an invalid-values lookup column, labeled through its own format resource
	 * instead of table.column.
	 */
	protected static class cInvalidValuesLookupTreeNode extends cColumnTreeNode
	{
		public cInvalidValuesLookupTreeNode(Column oColumn)
		{
			super(oColumn);
			
			try
            {
	            m_icon = WsColumnMetadataUtil.getColumnTypeIcon(oColumn);	
            	m_sColumn = oColumn.getSASColumnName();
			}
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);
            }  
		}
		
		/**
		 * Same reference check as the base setTable, but the label comes from the lookup-node
		 * format with the table name and the SAS column name.
		 */
		public void setTable(DataTable oTable)
		{
			if (m_oTable == oTable)
			{
				return;
			}
			
			m_oTable = oTable;
			 
			try
            {
	            m_sName = bundle.formatString("ImpactAnalysisReportTab.InvalidValuesLookupTreeNodeName.fmt.txt",
	            						  oTable.getName(),
	            						  m_sColumn);
            }
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);
            }		
		}
        
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_oTable);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }
	}
	
	/**
	 * Node for an information map transformation, with an icon chosen from its transform role.
	 */
	protected static class cInformationMapTreeNode extends cTreeNode
	{
		private Transformation m_Transformation;
	
		public cInformationMapTreeNode(Transformation oTransformation)
		{
			super(oTransformation);
			m_Transformation = oTransformation;
			try 
            {
				m_icon = ImpactAnalysisUtilities.getCubeTypeIcon(oTransformation.getTransformRole());
            }
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);	
            } 
			// Properties are enabled explicitly for this node type.
			m_actProperties.setEnabled(true);
		}
        
        /**
         * The properties object is built from the transformation itself.
         */
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_Transformation);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }
	}
	
	/**
	 * Node for a transformation step. It records the step's job so opening or viewing properties
	 * shows the job's view when the workspace supports it.
	 */
	protected static class cStepTreeNode extends cTreeNode
	{
		private String m_sJobName;
		private String m_sJobType;
		private String m_sJobFQID;
        private String m_sJobPublicType;
		private boolean m_bCanOpenJob;
		private TransformationStep m_oTS;
		
		private WsAbstractAction m_actViewJob;
		
		/**
		 * Looks up the step's job and keeps its name, type, FQID and public type for later
		 * opening. Callers pass steps whose job lookup succeeded.
		 */
		public cStepTreeNode(TransformationStep oTS)
		throws MdException, RemoteException
		{
			super(oTS);
			m_icon = bundle.getImageIcon("ImpactAnalysisReportTab.TransformationStep.image");
			
			Job oJob = getJobFor(oTS);
			m_sJobName = oJob.getName();
			m_sJobType = oJob.getCMetadataType();
			m_sJobFQID = oJob.getFQID();
            m_sJobPublicType = oJob.getPublicType();
            
            try 
            {
                SimpleObject simpleJob = new SimpleObjectImpl(oJob.getName(), oJob.getFQID(), oJob.getCMetadataType(), oJob.getPublicType());
                m_bCanOpenJob = AppViewFactory.getInstance().isOpenViewSupported(simpleJob);
                m_actViewJob.setEnabled(m_bCanOpenJob);
            } 
            catch (RemoteException e) 
            {
                Workspace.handleRemoteException(e);
            }
			
			m_oTS = oTS;
		}
		
		/**
		 * Same as the step constructor but with a caller-given label, used for invalid-values
		 * lookup entries.
		 */
		public cStepTreeNode(TransformationStep oTS, String name)
		throws MdException, RemoteException
		{
			this(oTS);
			
			m_sName = name;
		}
    
        /**
         * Step node for a column report, built from a feature map. The step and its job are found
         * through the feature map. The label combines the step name, the column name and the
         * mapping type.
         */
        public cStepTreeNode(FeatureMap oFM, Column oColumn)
        throws MdException, RemoteException
        {
            super(oFM);
            
            m_icon = bundle.getImageIcon("ImpactAnalysisReportTab.TransformationStep.image");
            
            TransformationStep oTS = getStepFor(oFM);
            Job oJob = getJobFor(oTS);
            m_sJobName = oJob.getName();
            m_sJobType = oJob.getCMetadataType();
            m_sJobFQID = oJob.getFQID();
            m_oTS = oTS;
            
            m_actProperties.setEnabled(true);
            
            m_sJobPublicType = getPublicType();
            
            try 
            {
                SimpleObject simpleJob = new SimpleObjectImpl(oJob.getName(), oJob.getFQID(), oJob.getCMetadataType(), oJob.getPublicType());
                m_bCanOpenJob = AppViewFactory.getInstance().isOpenViewSupported(simpleJob);
                m_actViewJob.setEnabled(m_bCanOpenJob);
            } 
            catch (RemoteException e) 
            {
                Workspace.handleRemoteException(e);
            }
            
            // The mapping type text comes from TransformationTargetColumnsTableModel for this
            // feature map.
            String sType = TransformationTargetColumnsTableModel.getViewMappingTypeString(oFM);
            m_sName = bundle.formatString("ImpactAnalysisReportTab.TransformationStep.NameWithMapping.fmt.txt", oTS.getName(), oColumn.getName(), sType);
        }
        
        /**
         * The properties object is built from the job's name, type and FQID, not from the step.
         */
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_sJobName, m_sJobType, m_sJobFQID);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }

		/**
		 * Runs from the base constructor, so the view-job action exists before this class's
		 * constructor bodies use it.
		 */
		protected void createActions()
		{
			super.createActions();
			m_actViewJob = new cViewJobAction();
		}
		
		public void updateWorkspaceUIComponents(boolean bActive)
		{
			super.updateWorkspaceUIComponents(bActive);

			m_actViewJob.setActive(bActive & m_bCanOpenJob);
		}
		
		public void addPopupMenuItems(JPopupMenu mnuPopup)
		{
			mnuPopup.add(m_actProperties);
			mnuPopup.add(m_actViewJob);
		}
		
        /**
         * Opens the job view when the job can be opened; otherwise falls back to the base action,
         * which shows properties.
         */
        public void doDefaultAction()
        {
            if (m_bCanOpenJob)
            {
                showProcessView(m_sJobName, m_sJobType, m_sJobFQID, m_oTS);
            }
            else
            {
                super.doDefaultAction();
            }
        }

		/**
		 * Properties also open the job view when possible, so the properties action on a step
		 * shows the job.
		 */
		public void onProperties()
		{
			if (m_bCanOpenJob)
			{
				showProcessView(m_sJobName, m_sJobType, m_sJobFQID, m_oTS);
			}
			else
			{
				super.onProperties();
			}
		}
		
		protected class cViewJobAction extends WsAbstractAction
		{
			public cViewJobAction()
			{
				super(bundle, "ImpactAnalysisReportTab.ViewJob");
				setMenuSupportId("viewjob");

				setHidable(true);
			}
			
			public void actionPerformed(ActionEvent e)
			{
				// Opens the same job view as the default action, without passing a step.
				cStepTreeNode.showProcessView(m_sJobName, m_sJobType, m_sJobFQID, null);
			}
		}
		
		/**
		 * Wait cursor while the job's open view is requested, restored in finally even when
		 * opening throws; the object is built with the public type Job.
		 */
		private static void showProcessView(String sName, String sType, String sFQID, TransformationStep oTS)
		{
			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			try
			{
				SimpleObject simpleJob = new SimpleObjectImpl(sName, sFQID, sType, "Job");
				AppViewFactory.getInstance().showOpenView(simpleJob);
			}
			finally
			{
				Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * Unnamed grouping node that numbers alternatives when a step leads to several tables, columns
	 * or transformations. It has no properties, menu or default action.
	 */
	protected static class cBranchTreeNode extends cTreeNode
	{
		public cBranchTreeNode(String sName)
		{
			super(sName);
			
			m_actProperties.setEnabled(false);
		}
		
		public void addPopupMenuItems(JPopupMenu mnuPopup)
		{
			// Nothing
		}
		
		public void doDefaultAction()
		{
			// Nothing
		}
		
		public Icon getIcon(boolean bExpanded)
		{
			// Shows an opened or closed folder icon depending on expansion.
			return bExpanded ? WorkspaceTree.getOpenedFolderIcon() : WorkspaceTree.getClosedFolderIcon();
		}
		
	}
	
	/**
	 * Base node for all report nodes. It holds the object's FQID, type and public type, an
	 * optional link to the first node shown for the same object, and the properties action.
	 * Subclasses adjust the node by overriding createActions, addPopupMenuItems and
	 * createPropertiesObject.
	 */
	protected static class cTreeNode extends WsTreeNode
	{
		private String m_sFQID;
		protected String m_sType;
		/**
		 * Set on repeat nodes only; it makes the label show the additional-instance form and
		 * enables find first.
		 */
		private cTreeNode m_nodeFirstInstance;
        private String m_sPublicType;
        
		protected WsAbstractAction m_actProperties;
		
		/**
		 * Copies name, FQID and type from the object, fetches its PublicType attribute and picks
		 * an icon. Failures are reported and the node is kept with whatever was set.
		 */
		public cTreeNode(Root oObject)
		{
			super("");
			
			try
            {
				setName(oObject.getName());
				m_sFQID = oObject.getFQID();
				m_sType = oObject.getCMetadataType();
				
				List attrs = new ArrayList();
				attrs.add("PublicType");
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oObject, attrs, null, null, 8);
				
				// Only PrimaryType objects have a public type; for others it stays null, so
				// selecting them publishes nothing.
				if (oObject instanceof PrimaryType)
				{
					m_sPublicType = ((PrimaryType)oObject).getPublicType();
				}
				
				// Work tables are shown with the generic table icon
				if (oObject.getCMetadataType().equalsIgnoreCase("WorkTable"))
				{
					m_icon = WsAbstractIconFactory.getInstance().getIconForPublicType("Table");
				}
				else
				{
					m_icon = WsAbstractIconFactory.getInstance().getIconForPublicType(m_sPublicType);
				}
            }
			catch (RemoteException ex)
            {
            	Workspace.handleRemoteException(ex);
            }
			catch (MdException e)
			{
				MessageUtil.displayMetadataExceptionMessage(e, "Reading");
			}
			
			// Called last and overridable, so subclass actions are created before the subclass
			// constructor body runs.
			createActions();
		}
		
        /**
         * Opening a node shows its properties unless a subclass overrides this.
         */
        public void doDefaultAction()
        {
            onProperties();
        }
    
        /**
         * Builds a properties object in a new store and opens a properties dialog for it. Cubes,
         * generated transform prototypes and message queue transformations are shown directly.
         * Other objects are shown through their column's table, the feature map's step, or
         * themselves, with an error message when none is found.
         */
        public void onProperties()
        {
            MdFactory factory = null;
            MdObjectStore store = null;
            
            try
            {
                factory = Workspace.getWorkspace().getMdObjectFactory();
                // The store is created for this call only and disposed in the finally block.
                store = factory.createObjectStore();
                
                CMetadata oDetail = createPropertiesObject(store);
                
                if (oDetail.getCMetadataType().equals("Cube")) {
                    SimpleObject simpleObj = new SimpleObjectImpl(oDetail.getName(), oDetail.getFQID(), oDetail.getCMetadataType(), ((Cube) oDetail).getPublicType());
                    AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), simpleObj);
                } else if (oDetail.getCMetadataType().equals("Prototype")) {
                    // Only generated transforms get a dialog, and a warning comes first when the
                    // prototype is used in jobs.
                    if (MacroPluginUtilities.isGeneratedTransform((Prototype) oDetail))
                    {
                        boolean fIsUsed = MacroPluginUtilities.isPrototypeUsedInJobs((Prototype) oDetail);
                        
                        if (fIsUsed)
                        {
                            MessageUtil.displayMessage(bundle.getString("UsedPlugin.txt"), JOptionPane.WARNING_MESSAGE);
                        }
                        SimpleObject simpleObj = new SimpleObjectImpl(oDetail.getName(), oDetail.getFQID(), oDetail.getCMetadataType(), ((Prototype) oDetail).getPublicType());
                        AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), simpleObj);
                    }
                } else if ( (oDetail.getCMetadataType().equals("Transformation") )
                                && ( ((TransformationImpl)oDetail).getTransformRole().equalsIgnoreCase("SASMessageQueue") ) )
                {
                    SimpleObject simpleObj = new SimpleObjectImpl(oDetail.getName(), oDetail.getFQID(), oDetail.getCMetadataType(), ((Transformation) oDetail).getPublicType());
                    AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), simpleObj);
                } else {
                    
                    PrimaryType iObj = null;
                    boolean fFound = false;
                    Object table;
                    // Columns resolve to their table and feature maps to their first step, using
                    // the simpler lookup below with no set-operator search.
                    if (oDetail instanceof Column)
                    {
                        table = ((Column)oDetail).getTable();
                    } else if (oDetail instanceof FeatureMap) {
                        table = getStepFor( (FeatureMap) oDetail );
                    } else {
                        table = (PrimaryType)oDetail;
                    }
                    
                    if ( table != null )
                    {
                        SimpleObject iObjSimple = new SimpleObjectImpl(((PrimaryType) table).getName(), ((PrimaryType) table).getFQID(), 
                                                                    ((PrimaryType) table).getCMetadataType(), ((PrimaryType) table).getPublicType());
                        AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), iObjSimple);
                    }
                    else
                    {
                        MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.nopropertysheet.txt"), JOptionPane.ERROR_MESSAGE);
                    }
                } 
            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            finally
            {
                if (store != null)
                {
                    try
                    {
                        store.dispose();
                    }
                    catch (RemoteException ex)
                    {
                        Workspace.handleRemoteException(ex);
                    }
                }
            }
        }
        
        /**
         * Takes the first step of the feature map's classifier map; null when there is no such map
         * or it has no steps.
         */
        private TransformationStep getStepFor(FeatureMap oFM)
        throws MdException, RemoteException
        {
            ClassifierMap oCM = oFM.getAssociatedClassifierMap();
            if (oCM != null)
            {
                List lTSs = oCM.getSteps();

                if (lTSs.size() > 0)
                {
                    return (TransformationStep)lTSs.get(0);
                }              
                
            }
            return null;
        }
		
		/**
		 * Label-only node with an empty type and FQID, so find never matches it.
		 */
		public cTreeNode(String sName)
		{
			super(sName);
			
			m_sType = "";
			m_sFQID = "";
			
			createActions();
		}
		
		/**
		 * Overloads rather than overrides Object.equals, so collections and the tree model keep
		 * using their own equality for nodes.
		 */
		public boolean equals(Root oObject)
		{
			try
            {
				return oObject.getFQID().equals(m_sFQID);
            }
			catch (RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
				return false;
			}
		}
		
		public int hashcode()
		{
			return super.hashCode();	
		}
		
		/**
		 * Marks this node as a repeat of the given node; the tree walks set it before returning
		 * without descending.
		 */
		public void setFirstInstance(cTreeNode nodeFirstInstance)
		{
			m_nodeFirstInstance = nodeFirstInstance;
		}
		
		public cTreeNode getFirstInstance()
		{
			return m_nodeFirstInstance;
		}
		
		public Icon getIcon()
		{
			return m_icon;	
		}
		
		public String getFQID()
		{
			return m_sFQID;
		}
		
		public String getType()
		{
			return m_sType;	
		}
        
        public String getPublicType()
        {
            return m_sPublicType;
        }
		
		protected void createActions()
		{
			m_actProperties = new cPropertiesAction();
		}
		
		public void updateWorkspaceUIComponents(boolean bActive)
		{
			m_actProperties.setActive(bActive);
		}
		
		public void addPopupMenuItems(JPopupMenu mnuPopup)
		{
			mnuPopup.add(m_actProperties);
		}
		
		/**
		 * Builds the label, wrapping the name in the additional-instance format for repeats. Nodes
		 * whose FQID is longer than nine characters get the repository name in parentheses.
		 */
		public String toString()
		{

			StringBuffer sName = new StringBuffer();
			if (m_nodeFirstInstance != null)
			{
				sName.append(bundle.formatString("ImpactAnalysisReportTab.AdditionalInstance.fmt.txt", m_sName));
			}
			else
			{
				sName.append(m_sName);
			}
			
			if (m_sFQID.length() > 9)
            {
            	// The repository name is looked up in the shared static map by the first eight
            	// characters of the FQID.
            	String sReposName = (String)m_lRepositories.get(m_sFQID.substring(0, 8));
            	sName.append(" (").append(sReposName).append(")");
            }
			
			return sName.toString();
		}
    
        /**
         * Default properties object built from the node's own name, type and FQID, then filled in
         * with a fetch.
         */
        protected Root createPropertiesObject(MdObjectStore store)
        throws MdException
        {
            try
            {
                MdFactory factory = Workspace.getWorkspace().getMdObjectFactory();
                Root object = (Root)factory.createComplexMetadataObject(store, m_sName, m_sType, m_sFQID);
                
                Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(object, null, null, null, 8);
                
                return object;
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
                return null;
            }
        }
		
		/**
		 * Shows the node's properties; the flag passed to the base action makes it menu-capable.
		 */
		protected class cPropertiesAction extends WsAbstractAction
		{
			public cPropertiesAction()
			{
				super(bundle, "ImpactAnalysisReportTab.Properties", true);
				setMenuSupportId("properties");
			}
			
			public void actionPerformed(ActionEvent e)
			{
				onProperties();
			}
		}		
	}
	
	/**
	 * Ordered list of steps, each with the maps that reached it, so a step reached through several
	 * maps is shown once with all of them.
	 */
	private static class cStepList
	{
		private List m_lSteps = new ArrayList();
		
		public cStepList()
		{
		}
		
		/**
		 * Adds the map to an existing entry for the same step, compared by reference, or appends a
		 * new entry. First-seen order of steps is kept.
		 */
		public  void add(TransformationStep oTS, AbstractTransformation oMap)
		{
			for (int iStep = 0; iStep < m_lSteps.size(); iStep++)
			{
				cStep step = getStep(iStep);
				if (step.getStep() == oTS)
				{
					step.addMap(oMap);
					return;
				}	
			}
			
			m_lSteps.add(new cStep(oTS, oMap));
		}
		
		public int size()
		{
			return m_lSteps.size();
		}
		
		public cStep getStep(int iStep)
		{
			return (cStep)m_lSteps.get(iStep);	
		}
	}
	
	/**
	 * One step and the maps that reached it, in the order they were added.
	 */
	private static class cStep
	{
		private TransformationStep m_oTS;
		private List m_lMaps;
		
		public cStep(TransformationStep oTS, AbstractTransformation oMap)
		{
			m_oTS = oTS;
			m_lMaps = new ArrayList();
			m_lMaps.add(oMap);
		}
		
		public TransformationStep getStep()
		{
			return m_oTS;	
		}
		
		public List getMaps()
		{
			return m_lMaps;
		}
		
		public void addMap(AbstractTransformation oMap)
		{
			m_lMaps.add(oMap);	
		}
	}
    
    /**
     * Transformation report model. It starts from the transformation's sources or targets and
     * follows steps, jobs, tables and further transformations much like the table model. It does
     * no BI lineage and applies no role filter.
     */
    protected static class cTransformationTreeModel extends cTreeModel
    {
        private Transformation m_oTrans;
        private boolean m_bDataMovedToModel;

        public cTransformationTreeModel(Transformation oTrans, boolean bForward)
        {
            super(new cTransformationTreeNode(oTrans), bForward);

            m_oTrans = oTrans;
        }
        

        public void populateStore() throws MdException, RemoteException
        {
            populateStore(m_oTrans);
        }
        
        /**
         * Same prefetch as the table model's transformation overload: TransformationTargets
         * forward, TransformationSources in reverse, with the step and job template for that
         * direction.
         */
        private void populateStore(Transformation oTrans)
                  throws MdException, RemoteException
        {
            List lAssociations = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");
            
            if (m_bForward)
            {
                lAssociations.add("TransformationTargets");
                sbTemplate.append("<Select><Steps/><ClassifierTargets/></Select>");
                sbTemplate
                    .append("<ClassifierMap><Steps/><ClassifierTargets/><TriggeredEvents/></ClassifierMap>");
                sbTemplate
                    .append("<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>");
                sbTemplate.append("<StepPrecedence><Successors/></StepPrecedence>");
                sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
            }
            else
            {
                lAssociations.add("TransformationSources");
                sbTemplate.append("<Select><Steps/><ClassifierSources/></Select>");
                sbTemplate.append("<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>");
                sbTemplate
                    .append("<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>");
                sbTemplate.append("<StepPrecedence><Predecessors/></StepPrecedence>");
                sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
            }
            
            sbTemplate.append("</Templates>");
            
            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
            
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oTrans,
                                                                       null,
                                                                       lAssociations,
                                                                       sbTemplate.toString(),
                                                                       fFlags);
        }
        

        /**
         * Builds the transformation tree once and shows the general no-impact message, for either
         * direction, when no step has a job.
         */
        public void moveDataToModel() throws MdException, RemoteException
        {
            if (m_bDataMovedToModel)
            {
                return;
            }
            
            cTreeNode nodeRoot = (cTreeNode)getRoot();
            removeAllChildrenFromParent(nodeRoot);
            
            cStepList lSteps = getNextSteps(m_oTrans);
            for (int iStep = 0; iStep < lSteps.size(); iStep++)
            {
                addStepNode(nodeRoot, nodeRoot, lSteps.getStep(iStep), null);   
            }
            m_bDataMovedToModel = true;
            
            int numChildren = nodeRoot.getChildCount();
            
            if (numChildren == 0)
            {
                MessageUtil.displayMessage(bundle.getString("ImpactAnalysisReportTab.NoImpact.txt"));
            }
        }

        /**
         * Adds one step and what it leads to, like the table model: job nodes on job changes,
         * repeat linking, numbered branches for several tables or transformations.
         */
        private void addStepNode(cTreeNode nodeParent,
                                 cTreeNode nodeTable,
                                 cStep step, Job oJob)
                    throws MdException, RemoteException
        {
            Job oStepJob = getJobFor(step.getStep());
            if (oStepJob == null)
            {
                return;
            }

            if (oStepJob != oJob)
            {
                // Put the jobs into the tree
                if (nodeTable == null)
                {
                    Workspace.getDefaultLogger().error("nodeTable == null when switching jobs");
                    nodeTable = nodeParent;
                }
                nodeParent = new cJobTreeNode(oStepJob);
                addChild(nodeParent, nodeTable);            
            }

            cTreeNode nodePrevious = find(step.getStep());
            cTreeNode nodeStep = new cStepTreeNode(step.getStep());
            addChild(nodeStep, nodeParent);
            if (nodePrevious != null)
            {
                nodeStep.setFirstInstance(nodePrevious);
                return;
            }
            
            List lTables = getNextTables(step.getMaps());
            if (lTables.size() > 1)
            {
                // Create a branch in the tree
                for (int iTable = 0; iTable < lTables.size(); iTable++)
                {
                    cTreeNode nodeBranch = new cBranchTreeNode(bundle.formatString("ImpactAnalysisReportTab.TableBranch.fmt.txt", new Integer(iTable + 1)));
                    addChild(nodeBranch, nodeStep);
                    addTableNode(nodeBranch, (Classifier)lTables.get(iTable), oStepJob);
                }
            }
            else if (lTables.size() == 1)
            {
                addTableNode(nodeParent, (Classifier)lTables.get(0), oStepJob);
            }

            List lTrans;
            if (m_bForward)
            {
                lTrans = step.getStep().getSourceTransformations();
            }
            else
            {
                lTrans = step.getStep().getTargetTransformations();
            }
            if (lTrans.size() > 1)
            {
                // Create a branch in the tree
                for (int iTrans = 0; iTrans < lTrans.size(); iTrans++)
                {
                    cTreeNode nodeBranch = new cBranchTreeNode(bundle.formatString("ImpactAnalysisReportTab.TableBranch.fmt.txt", new Integer(iTrans + 1)));
                    addChild(nodeBranch, nodeStep);
                    addTransformationNode(nodeBranch, (Transformation)lTrans.get(iTrans), oStepJob);
                }
            }
            else if (lTrans.size() == 1)
            {
                addTransformationNode(nodeParent, (Transformation)lTrans.get(0), oStepJob);
            }
        }        
        
        /**
         * Adds a transformation node, prefetches it and follows the steps it leads to; a repeat is
         * linked to its first node and not walked again.
         */
        private void addTransformationNode(cTreeNode nodeParent,
                                            Transformation oTrans,
                                            Job oJob)
                    throws MdException, RemoteException
        {
            cTreeNode nodeTable = null;
                
                cTreeNode nodePrev = find(oTrans);
                
                nodeTable = new cTransformationTreeNode(oTrans);
                addChild(nodeTable, nodeParent);
                
                if (nodePrev != null)
                {
                    nodeTable.setFirstInstance(nodePrev);
                    return;
                }
            populateStore(oTrans);
            
            cStepList lSteps = getNextSteps(oTrans);
            for (int iStep = 0; iStep < lSteps.size(); iStep++)
            {
            addStepNode(nodeParent, nodeTable,
                            lSteps.getStep(iStep), null);
            }
        }

        /**
         * Adds a table reached from a step. Work tables also get nodes here. Cubes get a node but
         * their steps are not walked, and every source transformation becomes an information map.
         */
        private void addTableNode(cTreeNode nodeParent,
                                  Classifier oTable,
                                  Job oJob)
                    throws MdException, RemoteException
        {
            cTreeNode nodeTable = null;

            if ( oTable.getCMetadataType().equals("PhysicalTable") ||
                 oTable.getCMetadataType().equals("ExternalTable") ||
				 oTable.getCMetadataType().equals("Cube") ||
                 oTable.getCMetadataType().equals("WorkTable") )
            {
                cTreeNode nodePrev = find(oTable);

                nodeTable = new cTableTreeNode(oTable);
                addChild(nodeTable, nodeParent);
            
                if (nodePrev != null)
                {
                    nodeTable.setFirstInstance(nodePrev);
                    return;
                }
                populateStore(oTable);
            }

            if (!oTable.getCMetadataType().equals("Cube"))
            {
                cStepList lSteps = getNextSteps(oTable);
                for (int iStep = 0; iStep < lSteps.size(); iStep++)
                {
                    addStepNode(nodeParent, nodeTable,
                                            lSteps.getStep(iStep), oJob);
                }
            }
            List lSourceTrans = oTable.getSourceTransformations();
            
            for (int i=0; i < lSourceTrans.size(); i++)
            {
                addInformationMap ((Transformation)lSourceTrans.get(i), nodeTable);
            }
        }

        /**
         * Table prefetch for this model; in reverse only TargetClassifierMaps is requested.
         */
        private void populateStore(Classifier oTable)
            throws MdException, RemoteException
        {
            List lAssociations = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append("<Templates>");

            if (m_bForward)
            {
                lAssociations.add("SourceClassifierMaps");
                lAssociations.add("SourceTransformations");
                sbTemplate.append("<Select><Steps/><ClassifierTargets/></Select>");
                sbTemplate
                    .append("<ClassifierMap><Steps/><ClassifierTargets/><TriggeredEvents/><ClassifierSources/></ClassifierMap>");
                sbTemplate
                    .append("<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>");
                sbTemplate.append("<StepPrecedence><Successors/></StepPrecedence>");
                sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
            }
            else
            {
                lAssociations.add("TargetClassifierMaps");
                sbTemplate.append("<Select><Steps/><ClassifierSources/></Select>");
                sbTemplate.append("<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>");
                sbTemplate
                    .append("<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>");
                sbTemplate.append("<StepPrecedence><Predecessors/></StepPrecedence>");
                sbTemplate.append("<TransformationActivity><Jobs/></TransformationActivity>");
            }

            sbTemplate.append("</Templates>");

            int fFlags = 268;
            
            if (getUseDependentReposFlag())
            {
                fFlags |= 0x4000 | 0x2000;
            }
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oTable,
                                                                       null,
                                                                       lAssociations,
                                                                       sbTemplate.toString(),
                                                                       fFlags);
        }
        
        private cStepList getNextSteps(Transformation oTrans)
                throws MdException, RemoteException
        {
            cStepList lSteps = new cStepList();
            
            List lTSs = getTransformationSteps(oTrans);
                        
            for (int iTS = 0; iTS < lTSs.size(); iTS++){
                TransformationStep oTS = (TransformationStep)lTSs.get(iTS);
                List lCMs = oTS.getTransformations(); 
                if (!lCMs.isEmpty())
                {
                    lSteps.add(oTS, (ClassifierMap)lCMs.get(0));
                }               
            }
            return lSteps;
        }
        
        /**
         * Groups the table's classifier maps by their first step, as in the table model.
         */
        private cStepList getNextSteps(Classifier oTable)
                throws MdException, RemoteException
        {
            cStepList lSteps = new cStepList();

            List lCMs = getClassifierMaps(oTable);
            for (int iCM = 0; iCM < lCMs.size(); iCM++)
            {
                ClassifierMap oCM = (ClassifierMap)lCMs.get(iCM);
                List lTSs = oCM.getSteps();
                if (!lTSs.isEmpty())
                {
                    lSteps.add((TransformationStep)lTSs.get(0), oCM);
                }
            }

            return lSteps;
        }

        protected List getTransformationSteps(Transformation oTrans)
                  throws MdException, RemoteException
        {
            if (m_bForward)
            {
                return oTrans.getTransformationTargets();
            }
            else
            {
                return oTrans.getTransformationSources();
            }
        }

        /**
         * Pools the tables of all given maps in order, keeping duplicates.
         */
        private List getNextTables(List lCMs)
                   throws MdException, RemoteException
        {
            List lTables = new ArrayList();
            
            for (int iCM = 0; iCM < lCMs.size(); iCM++)
            {
                ClassifierMap oCM = (ClassifierMap)lCMs.get(iCM);
                lTables.addAll(getTables(oCM));
            }
            return lTables;
        }

        /**
         * Adds an information map and, recursively, all its source transformations; a repeat is
         * linked to its first node but its sources are still added.
         */
        private void addInformationMap(Transformation trans, cTreeNode nodeTable)
            throws MdException, RemoteException
        {
            cTreeNode nodePrev = find(trans);
            cInformationMapTreeNode imTreeNode = new cInformationMapTreeNode(trans);
            addChild(imTreeNode, nodeTable);
            if (nodePrev != null) // mark the node as a repeat if it has already been added to the tree
        {
                imTreeNode.setFirstInstance(nodePrev);
            }
            List l_SourceTrans = trans.getSourceTransformations();         
            for (int i= 0; i < l_SourceTrans.size(); i++)
            {
                Transformation sourceTrans = (Transformation)l_SourceTrans.get(i);
                addInformationMap(sourceTrans, imTreeNode);
            }
        }
    }
    
    /**
     * Node for a transformation, with an icon chosen from its transform role.
     */
    protected static class cTransformationTreeNode extends cTreeNode
    {
        Transformation m_oTrans;
        
        public cTransformationTreeNode(Transformation oTrans)
        {
            super(oTrans);
            
            m_oTrans = oTrans;
            
            // Fixed base fetch flags, with two bits ORed in because the outer
            // getUseDependentReposFlag returns true.
            int fFlags = 264;
            
            if (getUseDependentReposFlag())
            {                
                fFlags |= 0x4000 | 0x2000;
            }

            try
            {
                // An empty role triggers a fetch of the transformation before the role is read
                // again for the icon.
                if (oTrans.getTransformRole().length() == 0)
                {
                    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oTrans,
                                                                               null,
                                                                               null,
                                                                               null,
                                                                               fFlags);
                }
                m_icon = ImpactAnalysisUtilities.getCubeTypeIcon(oTrans.getTransformRole());
            }
            catch (MdException mde)
            {
                mde.printStackTrace();
            }
            catch (RemoteException re)
            {
                Workspace.handleRemoteException(re);
            }

        }
        
        protected void createActions()
        {
            super.createActions();
        }
        
        public void updateWorkspaceUIComponents(boolean bActive)
        {
            super.updateWorkspaceUIComponents(bActive);
        }
        
        public void addPopupMenuItems(JPopupMenu mnuPopup)
        {
            super.addPopupMenuItems(mnuPopup);
        }
        
    }
    
      /**
       * Node for a BI lineage group, with a lineage icon. It has no popup items and no default
       * action.
       */
      protected static class cGroupTreeNode extends cTreeNode
        {
           Group m_oGroup;
           
           public cGroupTreeNode(Group oGroup)
           {
               super(oGroup);
               
               m_oGroup = oGroup;
               
               try
               {
                   m_icon = ImpactAnalysisUtilities.getIconForBILineage(oGroup);
               }
               catch (MdException mde)
               {
                   mde.printStackTrace();
               }
               catch (RemoteException re)
               {
                   Workspace.handleRemoteException(re);
               }
           }
           
           public void doDefaultAction()
           {
               // do nothing
           }
           
           protected void createActions()
           {
               super.createActions();
           }
           
           public void updateWorkspaceUIComponents(boolean bActive)
           {
               super.updateWorkspaceUIComponents(bActive);
           }
           
           public void addPopupMenuItems(JPopupMenu mnuPopup)
           {
               // do nothing
           }
           
       }
        
        /**
         * Node for a BI lineage feature, with a lineage icon and a label that adds its group name.
         * It has no popup items and no default action.
         */
        protected static class cFeatureTreeNode extends cTreeNode
        {
           Feature m_oFeature;
           
           public cFeatureTreeNode(Feature oFeature)
           {
               super(oFeature);
               
               m_oFeature = oFeature;
               
               try
               {
                   m_icon = ImpactAnalysisUtilities.getIconForBILineage(oFeature);
               }
               catch (MdException mde)
               {
                   mde.printStackTrace();
               }
               catch (RemoteException re)
               {
                   Workspace.handleRemoteException(re);
               }
           }
           
           public void doDefaultAction()
           {
               // do nothing
           }
           
           protected void createActions()
           {
               super.createActions();
           }
           
           public void updateWorkspaceUIComponents(boolean bActive)
           {
               super.updateWorkspaceUIComponents(bActive);
           }
           
           public void addPopupMenuItems(JPopupMenu mnuPopup)
           {
               // do nothing
           }
           
           /**
            * Builds the label like the base node, adding the first group's name and then the
            * repository name, each in parentheses.
            */
           public String toString()
           {
               
               StringBuffer sName = new StringBuffer();
               if (getFirstInstance() != null)
               {
                   sName.append(bundle.formatString("ImpactAnalysisReportTab.AdditionalInstance.fmt.txt", m_sName));
               }
               else
               {
                   sName.append(m_sName);
               }
               
               String parentName = "";
               try {
                   // Any failure while reading the first group, including an empty group list,
                   // leaves no group suffix and only prints the stack trace.
                   parentName = " (" + ((CMetadata) m_oFeature.getGroups().get(0)).getName() + ")";
               } catch (Exception e) {
                   e.printStackTrace();
               }
               
               if (parentName.length() > 0)
                   sName.append(parentName);
               
               if (getFQID().length() > 9)
               {
                   String sReposName = (String)m_lRepositories.get(getFQID().substring(0, 8));
                   sName.append(" (").append(sReposName).append(")");
               }
               
               return sName.toString();
           }
           
       }

}
