/*
 * Shows the result of a metadata comparison as two side-by-side trees over one shared tree model:
 * the import side on the left with check boxes, and the target side on the right. Each node
 * carries a location (0 import only, 1 target only, 2 both). cModifiedTreeUI skips painting rows
 * that do not belong to its side but leaves them in the layout, so both trees keep the same row
 * positions while synchronizers mirror scrolling, expansion and selection. Checked nodes feed
 * cApplyAction, which hands them to the comparison model and prunes the FQIDs it returns.
 * updateActions recomputes the enabled toolbar actions after every selection or check change, and
 * the colour and two options persist in the workspace defaults file.
 */
package com.ralnoro.wadmin.changeanalysis;

import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.services.ServiceException;
import com.ralnoro.swing.visuals.CheckBoxTree;
import com.ralnoro.swing.visuals.CheckBoxTreeCellRendererWrapper;
import com.ralnoro.visuals.AutoSizingGridLayout;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.visuals.ImpactAnalysisOMAView;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WASplittablePropertyFrame;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsColorChooserTool;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTreeCellRenderer;
import com.ralnoro.workspace.WsTree;
import com.ralnoro.workspace.WsTreeNode;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.WsViewFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DifferencesPanel extends WAPropertyTab
{
	private static WAdminResource bundle = WAdminResource.getBundle(DifferencesPanel.class);

	/**
	 * Defaults-file key for the highlight colour, stored as the int from Color.getRGB; a stored 0
	 * is read as unset.
	 */
	public final static String CHANGE_BACKGROUND_COLOR = "DifferencesPanel.ChangeBackgroundColor";

	/**
	 * Defaults-file keys under which the two check box states are saved on clean-up and read back
	 * in initialize.
	 */
	private final static String DIFFERENCES_ONLY_KEY = "DifferencesPanel.DifferencesOnly";
	private final static String DELETE_MISSING_ITEMS_KEY = "DifferencesPanel.DeleteMissingItems";

	private DifferencesInterface m_mdlDifferences;

	/**
	 * One tree model backs both trees, so a TreePath from one tree is valid in the other; the
	 * synchronizers rely on this.
	 */
	private DifferencesTreeModel m_mdlTree;

	/**
	 * Import-side tree; its checked model, separate from its selection model, records which nodes
	 * the user ticked for apply.
	 */
	private CheckBoxTree m_treeImport;
	private JScrollPane m_scrImport;
	
	private WsTree m_treeTarget;
	private JScrollPane m_scrTarget;

	private JSplitPane m_spltMain;

	private JCheckBox m_ckbDifferencesOnly;
	private JCheckBox m_ckbDeleteMissingItems;

	private WsColorChooserTool m_btnColor;

	private WATextArea m_txtLastUpdated;

	private WsAbstractAction m_actDifferences;
	private WsAbstractAction m_actImpact;
	private WsAbstractAction m_actReverse;
	private WsAbstractAction m_actApply;

	private WsAbstractAction m_actDifferencesOnly;
	private WsAbstractAction m_actDeleteMissingItems;

	/**
	 * Both start false, so the setters called in initialize push a stored value to the models only
	 * when that value is true.
	 */
	private boolean m_bDifferencesOnly;
	private boolean m_bDeleteMissingItems;

	/**
	 * True only while cApplyAction runs, so moveDataToView ignores reload requests made during
	 * apply.
	 */
	private boolean m_bInApply;

	/**
	 * Background for highlighted rows; read by paintBackground and by both renderers through
	 * getBackgroundColorForNode.
	 */
	private Color m_clrChangeBackground;

	/**
	 * Kept so saveSettingsAndCleanUp can unregister it from the workspace defaults file.
	 */
	private PropertyChangeListener m_lsnrDefaultColor;


	/**
	 * The model must be a ComparisonResultsModel, because populateStore, moveDataToView and apply
	 * cast it to that type, as does setDeleteMissingItems whenever the option changes.
	 */
	public DifferencesPanel(
		DifferencesInterface model)
	{
		super();

		m_mdlDifferences = model;

		initialize();
	}


	protected void initialize()
	{
		// Must run before createButtonsPanel, which seeds the colour button from
		// m_clrChangeBackground.
		initializeChangeColor();
		
		m_mdlTree = new DifferencesTreeModel();
		m_mdlTree.setStore(m_mdlDifferences.getStore());
		m_mdlTree.setListenForChanges(false);
		
		List lRepositories = new ArrayList();
		lRepositories.add(Workspace.getWorkspace().getCheckinRepository());
		m_mdlTree.setRepositories(lRepositories);
		
		m_treeImport = new CheckBoxTree(m_mdlTree);
		// location 0 = import side
		m_treeImport.setUI(new cModifiedTreeUI(0));
		// The wrapper adds a tick box beside the ordinary label renderer; the target tree gets the
		// label renderer alone.
		m_treeImport.setCellRenderer(new cCheckBoxTreeCellRenderer(new cTreeCellRenderer()));
		m_treeImport.setRootVisible(false);
		m_treeImport.setShowsRootHandles(true);
		m_treeImport.setShowSelectionIcon(false);
		m_treeImport.clearSelection();
		// Sharing the selection model's row mapper lets the checked model translate paths to rows
		// the same way the tree does.
		m_treeImport.getCheckedModel().setRowMapper(m_treeImport.getSelectionModel().getRowMapper());

		TreeSelectionModel mdlChecked = m_treeImport.getCheckedModel();
		
		// Loads children lazily on first expansion and carries a parent's check down to the new
		// children.
		m_treeImport.addTreeExpansionListener(new cExpansionListener(mdlChecked));

		// Ticking or unticking a parent applies the same change to its checkable children.
		mdlChecked.addTreeSelectionListener(new cAutoChecker(mdlChecked));

		// Same model as the import tree, so both trees list identical rows; location 1 makes its
		// UI hide import-only rows.
		m_treeTarget = new WsTree(m_mdlTree);
		// location 1 = target side
		m_treeTarget.setUI(new cModifiedTreeUI(1));
		m_treeTarget.setCellRenderer(new cTreeCellRenderer());
		m_treeTarget.clearSelection();
		m_treeTarget.setShowsRootHandles(true);
		m_treeTarget.setRootVisible(false);

		m_treeImport.addTreeExpansionListener(new cExpansionListener(mdlChecked));

		m_treeTarget.setEditable(false);

		m_scrImport = new JScrollPane(m_treeImport);
		m_scrImport.setPreferredSize(new Dimension(400, 200));
		m_scrTarget = new JScrollPane(m_treeTarget);
		m_scrTarget.setPreferredSize(new Dimension(400, 200));

		// Scrolling either tree scrolls the other to the same offset, which keeps rows aligned
		// because hidden rows still take up space.
		new cScrollSynchronizer(m_scrImport.getVerticalScrollBar(), m_scrTarget.getVerticalScrollBar());

		new cExpansionSynchronizer(m_treeImport, m_treeTarget);
		new cSelectionSynchronizer(m_treeImport, m_treeTarget);

		// The selection synchronizer is already attached, so this also selects the first row of
		// the target tree.
		m_treeImport.setSelectionRow(0);

		// Actions must exist before updateActions runs and before the check boxes below are built
		// from two of them.
		createActions();
		updateActions();

		// One listener on the checked model and on both selection models, so any tick or selection
		// change re-evaluates which actions are enabled.
		cActionUpdater updater = new cActionUpdater();
		mdlChecked.addTreeSelectionListener(updater);
		m_treeImport.addTreeSelectionListener(updater);
		m_treeTarget.addTreeSelectionListener(updater);

		// Stored defaults: differences only starts on and delete missing items starts off.
		// setDeleteMissingItems calls updateActions and repaints both trees, so the trees and
		// actions must already be built.
		setDifferencesOnly(Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(DIFFERENCES_ONLY_KEY, true));
		setDeleteMissingItems(Workspace.getWorkspace().getAppDefaultsFile().getPropertyBoolean(DELETE_MISSING_ITEMS_KEY, false));

		// The check boxes take their text from the actions and are then set to the restored state;
		// setSelected fires no action, so the setters are not called again.
		m_ckbDifferencesOnly = new JCheckBox(m_actDifferencesOnly);
		m_ckbDifferencesOnly.setSelected(isDifferencesOnly());

		m_ckbDeleteMissingItems = new JCheckBox(m_actDeleteMissingItems);
		m_ckbDeleteMissingItems.setSelected(isDeleteMissingItems());
		
		Border brdrTitle = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(2, 2, 2, 2));
		JLabel lblImport = WsUIUtilities.createLabelForComponent(m_treeImport, bundle, "DifferencesPanel.Label.Import");
		lblImport.setBorder(brdrTitle);
		JPanel pnlImport = new JPanel(new BorderLayout());
		pnlImport.add(lblImport, BorderLayout.NORTH);
		pnlImport.add(m_scrImport, BorderLayout.CENTER);

		JLabel lblTarget = WsUIUtilities.createLabelForComponent(m_treeTarget, bundle, "DifferencesPanel.Label.Target");
		lblTarget.setBorder(brdrTitle);
		JPanel pnlTarget = new JPanel(new BorderLayout());
		pnlTarget.add(lblTarget, BorderLayout.NORTH);
		pnlTarget.add(m_scrTarget, BorderLayout.CENTER);

		m_spltMain = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pnlImport, pnlTarget);
		
		// Shows the last comparison time, with an empty value until moveDataToView supplies the
		// model's date.
		m_txtLastUpdated = new WATextArea();
		m_txtLastUpdated.setBehavior(1);
		m_txtLastUpdated.setAutosize(true);
		m_txtLastUpdated.setText(bundle.formatString("DifferencesPanel.LastUpdated.txt", ""));

		// Five stacked rows: the toolbar, the last-updated text, the split trees (the only row
		// that grows vertically), then the two option check boxes.
		this.setLayout(new GridBagLayout());
		
		this.add(createButtonsPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(m_txtLastUpdated, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
			
		this.add(m_spltMain, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(8, 0, 0, 0), 0, 0));

		this.add(m_ckbDifferencesOnly, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		this.add(m_ckbDeleteMissingItems, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		setHelpProduct("importca");
		setHelpTopic("differences_win");
	}


	protected JComponent createButtonsPanel()
	{
		// A fixed toolbar holding impact, reverse impact, apply and the colour chooser;
		// m_actDifferences and the option actions are not placed here.
		JToolBar pnlButtons = new JToolBar();
		pnlButtons.setFloatable(false);
		pnlButtons.setRollover(true);

		m_btnColor = new WsColorChooserTool();

		m_btnColor.setSelectedColor(m_clrChangeBackground);
		m_btnColor.setToolTipText(bundle.getString("DifferencesPanel.ColorTool.tip"));
		// Picking a colour updates the field and writes it to the defaults file.
		m_btnColor.addPropertyChangeListener("selectedColor", new cSelectedColorListener());

		pnlButtons.add(WsUIUtilities.createFlatToolButton(m_actImpact));
		pnlButtons.add(WsUIUtilities.createFlatToolButton(m_actReverse));
		pnlButtons.addSeparator();
		pnlButtons.add(WsUIUtilities.createFlatToolButton(m_actApply));
		pnlButtons.addSeparator();
		pnlButtons.add(m_btnColor);

		return pnlButtons;
	}


	private void initializeChangeColor()
	{
		// A stored 0 means no colour has been saved yet and falls back to silver. Values saved
		// with getRGB carry an opaque alpha, so black is stored as 0xFF000000, which is non-zero,
		// and is restored as black.
		int rgb = Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(CHANGE_BACKGROUND_COLOR, 0);
		if (rgb == 0)
		{
			m_clrChangeBackground = WsColorChooserTool.SILVER;
		}
		else
		{
			m_clrChangeBackground = new Color(rgb);
		}
		// Because it listens on the workspace-wide defaults, a colour saved under the same key
		// elsewhere also updates this panel; the listener is removed in saveSettingsAndCleanUp.
		m_lsnrDefaultColor = new cDefaultColorListener();
		Workspace.getWorkspace().getAppDefaultsFile().addPropertyChangeListener(m_lsnrDefaultColor);
	}


	protected void createActions()
	{
		m_actDifferences = new cDifferencesAction();

		m_actImpact = new cImpactAnalysisAction();

		m_actReverse = new cReverseImpactAnalysisAction();

		m_actApply = new cApplyAction();

		m_actDifferencesOnly = new cDifferencesOnlyAction();

		m_actDeleteMissingItems = new cDeleteMissingItemsAction();
	}


	/**
	 * Recomputes enabled states from the import tree's selection and checked paths. Impact and
	 * reverse impact need at least one selected node, and every selected node must be a
	 * PhysicalTable or Column DataNode that is not import-only. Apply needs at least one checked
	 * CheckableDataNode. It is also blocked when delete missing items is off and every checked
	 * DataNode is target-only, because those rows would only be deletions.
	 */
	protected void updateActions()
	{
		boolean bImpact = true;
		boolean bApply = false;

		TreePath[] aPaths = m_treeImport.getSelectionPaths();
		if (aPaths != null)
		{
			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{
				Object objLast = aPaths[iPath].getLastPathComponent();

				if (!(objLast instanceof DifferencesTreeModel.DataNode))
				{
					bImpact = false;
					break;
				}
				DifferencesTreeModel.DataNode node = (DifferencesTreeModel.DataNode) objLast;
				
				String sType = node.getType();

				// This parses as (neither table nor column) or import-only. For example, a Column
				// with location 2 passes, while a Column with location 0 disables both impact
				// actions.
				if (!sType.equals("PhysicalTable") && !sType.equals("Column") || node.getLocation() == 0)
				{
					bImpact = false;
					break;
				}
			}
		}
		else
		{
			bImpact = false;
		}

		boolean bDeletesOnly = false;
		
		// With delete missing items on, this check is skipped. Otherwise the flag starts true and
		// stays true unless some checked DataNode lies outside the target, including when no
		// DataNode is checked at all.
		aPaths = m_treeImport.getCheckedModel().getSelectionPaths();
		if (aPaths != null && !isDeleteMissingItems())
		{
			bDeletesOnly = true;
			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{
				Object objLast = aPaths[iPath].getLastPathComponent();

				if (objLast instanceof DifferencesTreeModel.DataNode)
				{
					DifferencesTreeModel.DataNode node = (DifferencesTreeModel.DataNode) objLast;

					// anything not only in the target is more than a delete
					if (node.getLocation() != 1)
					{
						bDeletesOnly = false;
						break;
					}
				}
			}
		}
		
		// Apply needs at least one checked CheckableDataNode; other checked nodes alone do not
		// enable it.
		aPaths = m_treeImport.getCheckedModel().getSelectionPaths();
		if (aPaths != null)
		{
			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{
				Object objLast = aPaths[iPath].getLastPathComponent();

				if (objLast instanceof DifferencesTreeModel.CheckableDataNode)
				{
					bApply = true;
					break;
				}
			}
		}

		m_actImpact.setEnabled(bImpact);
		m_actReverse.setEnabled(bImpact);
		// Example: with delete missing items off and only a target-only CheckableDataNode checked,
		// bApply and bDeletesOnly are both true, so Apply stays disabled; turning the option on
		// enables it.
		m_actApply.setEnabled(bApply && !bDeletesOnly);
	}


	public void populateStore()
		throws MdException, RemoteException
	{
		((ComparisonResultsModel) m_mdlDifferences).populateStore();
	}


	/**
	 * Reloads both trees from the comparison. The model loads its data first, then the tree model
	 * is handed that model and rebuilds from it, and the last-updated text is refreshed only on
	 * success. Errors are shown to the user rather than thrown.
	 */
	public void moveDataToView()
		throws MdException, RemoteException
	{
		// A reload requested during apply is dropped; apply updates the trees itself through
		// removeObjects.
		if (m_bInApply) return;

		try
		{
			((ComparisonResultsModel) m_mdlDifferences).moveDataToModel();
			m_mdlTree.setDifferencesModel(m_mdlDifferences);
			m_mdlTree.moveDataToModel();
			
			m_txtLastUpdated.setText(bundle.formatString("DifferencesPanel.LastUpdated.txt",
				m_mdlDifferences.getLastComparisonUpdatedDate()));
		}
		catch (WsAppServerCodeException ex)
		{
			MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
		}
		catch (ComparisonResultsException ex)
		{
			// type 3: duplicate entries, shown as a list
			if (ex.getExceptionType() == 3)
			{
				String sTitle = bundle.getString("DifferencesPanel.DuplicateMessageTitle.txt");
				MessageUtil.displayListMessage(ex.getLocalizedMessage(), ((ComparisonResultsModel) m_mdlDifferences).getDuplicateMessageList(),
					sTitle, 1, -1);
			}				
			else
			{
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}				
		}

		// Runs after a handled error too, so the split is recentred and the first row expanded
		// even when the load failed.
		m_spltMain.setDividerLocation(.5);
		
		m_treeImport.expandRow(0);
	}


	/**
	 * The defaults listener is removed before the models are disposed. The check boxes' states are
	 * saved rather than the boolean fields; the option actions keep the two equal.
	 */
	public void saveSettingsAndCleanUp()
	{
		Workspace.getWorkspace().getAppDefaultsFile().removePropertyChangeListener(m_lsnrDefaultColor);
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(DIFFERENCES_ONLY_KEY, m_ckbDifferencesOnly.isSelected());
		Workspace.getWorkspace().getAppDefaultsFile().setPropertyBoolean(DELETE_MISSING_ITEMS_KEY, m_ckbDeleteMissingItems.isSelected());

		m_mdlDifferences.dispose();
		m_mdlTree.dispose();

		super.saveSettingsAndCleanUp();
	}


	/**
	 * Only these four actions follow activation; the two option actions are not touched.
	 */
	public void updateWorkspaceUIComponents(
		boolean bActive)
	{
		super.updateWorkspaceUIComponents(bActive);
		
		m_actDifferences.setActive(bActive);
		m_actImpact.setActive(bActive);
		m_actReverse.setActive(bActive);
		m_actApply.setActive(bActive);
	}


	/**
	 * Pushes a value to the tree model only when it differs from the current one, so repeated
	 * calls with the same value do nothing.
	 */
	public void setDifferencesOnly(
		boolean bDifferencesOnly)
	{
		if (m_bDifferencesOnly != bDifferencesOnly)
		{
			m_bDifferencesOnly = bDifferencesOnly;
			m_mdlTree.setDifferencesOnly(bDifferencesOnly);
		}
	}
	
	
	public boolean isDifferencesOnly()
	{
		return m_bDifferencesOnly;	
	}
	

	/**
	 * On a real change, this informs the comparison model and recomputes Apply's state, because
	 * the deletes-only check depends on the option. It then repaints both trees, since the delete
	 * icon is greyed while the option is off.
	 */
	public void setDeleteMissingItems(
		boolean bDeleteMissingItems)
	{
		if (m_bDeleteMissingItems != bDeleteMissingItems)
		{
			m_bDeleteMissingItems = bDeleteMissingItems;
			((ComparisonResultsModel) m_mdlDifferences).setDeleteMissingItems(bDeleteMissingItems);
			updateActions();
			m_treeImport.repaint();
			m_treeTarget.repaint();
		}
	}
	
	
	public boolean isDeleteMissingItems()
	{
		return m_bDeleteMissingItems;	
	}

	
	/**
	 * Opens, or brings forward, an impact analysis view for one table or column; bForward picks
	 * forward versus reverse. Metadata is read into a fresh object store, and a read error is
	 * reported but the object is still built from whatever the store holds.
	 */
	private void showImpactAnalysis(
		String sName,
		String sType,
		String sFQID,
		boolean bForward)
	{
		try
		{
			MdObjectStore store = Workspace.getMdFactory().createObjectStore();

			try
			{
				Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(
					store, sType, sFQID, null, null, "", 2056);
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
			}

			Root mdo = (Root) Workspace.getMdFactory().createComplexMetadataObject(store, sName, sType, sFQID);

			// An existing view in the same direction is reused, so the freshly built store is
			// disposed instead of kept.
			ImpactAnalysisOMAView view = findImpactAnalysisView(mdo, bForward);
			if (view != null)
			{
				store.dispose();

				WsViewFactory.showExistingView(view);
			}
			else
			{
				// Only PhysicalTable and Column reach here, because updateActions enables the
				// impact actions only for those types.
				if (sType.equals("PhysicalTable"))
				{
					view = new ImpactAnalysisOMAView((PhysicalTable) mdo, bForward);
				}
				else
				{
					view = new ImpactAnalysisOMAView((Column) mdo, bForward);
				}
				
				WsViewFactory.attachViewToFrame(mdo, view, new WASplittablePropertyFrame(mdo, ""));
			}
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
		}
	}


	/**
	 * Compares exact classes, so a subclass of ImpactAnalysisOMAView never matches. Returns null
	 * when nothing matches, or after a remote error has been reported.
	 */
	private ImpactAnalysisOMAView findImpactAnalysisView(
		Root mdo,
		boolean bForward)
	{
		try
		{
			List lViews = mdo.getViewList();
			int nViews = lViews.size();
			for (int iView = 0; iView < nViews; iView++)
			{
				if (lViews.get(iView).getClass().equals(ImpactAnalysisOMAView.class))
				{
					ImpactAnalysisOMAView view = (ImpactAnalysisOMAView) lViews.get(iView);
					if (view.isForward() == bForward)
					{
						return view;
					}
				}
			}
			return null;
		}
		catch (RemoteException ex)
		{
			Workspace.handleRemoteException(ex);
			return null;
		}
	}
	
	
	/**
	 * Removes from the shared tree model every node found for each FQID that apply returned, then
	 * hands the current differences-only setting to the tree model again.
	 */
	private void removeObjects(
		List lFQIDs)
	{
		for (int iFQID = 0; iFQID < lFQIDs.size(); iFQID++)
		{
			List lNodes = m_mdlTree.findNodes((String) lFQIDs.get(iFQID));

			for (int iNode = 0; iNode < lNodes.size(); iNode++)
			{
				m_mdlTree.removeChild((WsTreeNode) lNodes.get(iNode));
			}
		}

		m_mdlTree.setDifferencesOnly(isDifferencesOnly());
	}


	/**
	 * Builds one row per checked DataNode: FQID, type and converted location. The first pass
	 * counts DataNodes to size the array and the second fills it, so checked non-data nodes are
	 * skipped. Nothing checked gives an empty array; a checked non-data node plus two checked
	 * columns gives a 2x3 array.
	 */
	private String[][] getCheckedObjects()
	{
		TreePath[] aPaths = m_treeImport.getCheckedModel().getSelectionPaths();
		if (aPaths == null) return new String[0][3];
		
		int nObjects = 0;
		
		for (int iPath = 0; iPath < aPaths.length; iPath++)
		{
			WsTreeNode node = (WsTreeNode) aPaths[iPath].getLastPathComponent();
			if (node instanceof DifferencesTreeModel.DataNode)
			{
				nObjects++;
			}
		}
		
		int iObject = 0;
		String[][] saObjects = new String[nObjects][3];

		for (int iPath = 0; iPath < aPaths.length; iPath++)
		{
			WsTreeNode node = (WsTreeNode) aPaths[iPath].getLastPathComponent();
			if (node instanceof DifferencesTreeModel.DataNode)
			{
				DifferencesTreeModel.DataNode nodeData = (DifferencesTreeModel.DataNode) node;
				saObjects[iObject][0] = nodeData.getFQID();
				saObjects[iObject][1] = nodeData.getType();
				saObjects[iObject][2] = DifferencesTreeModel.convertLocation(nodeData.getLocation());
				iObject++;
			}
		}

		return saObjects;
	}

	
	/**
	 * Tree UI that knows which side it draws (0 import, 1 target). It paints highlight bands
	 * behind rows and skips painting rows, legs and handles that do not belong to its side. Rows
	 * stay in the layout, so both trees keep identical row positions.
	 */
	protected class cModifiedTreeUI
		extends BasicTreeUI
	{
		private int m_eLocation;


		public cModifiedTreeUI(
			int eLocation)
		{
			super();
			m_eLocation = eLocation;
		}


		public int getLocation()
		{
			return m_eLocation;
		}


		/**
		 * Paints the highlight bands first so the tree contents are drawn over them.
		 */
		public void update(
			Graphics g,
			JComponent c)
		{
			paintBackground(g, c);
			paint(g, c);
		}
		
		
		/**
		 * Fills the clip with the component background. It then walks visible paths from the row
		 * nearest the clip's top and fills a full-width band for each row that
		 * getBackgroundColorForNode colours. Bands are drawn for hidden rows too, so a highlighted
		 * row shows on both sides.
		 */
		public void paintBackground(
			Graphics g,
			JComponent c)
		{
			TreePath initialPath;
			TreePath path;
			Enumeration paintingEnumerator;
			int yBottom;
			Rectangle rNode;
			Rectangle rPaint;
			Color clrBack;
			Insets insets;
			
			if (c.isOpaque())
			{
				rPaint = g.getClipBounds();
				g.setColor(c.getBackground());
				g.fillRect(rPaint.x, rPaint.y, rPaint.width, rPaint.height);
				insets = tree.getInsets();
				if (insets == null)
				{
					insets = new Insets(0,0,0,0);
				}

				initialPath = getClosestPathForLocation(tree,
					0, rPaint.y);
				paintingEnumerator = treeState.getVisiblePathsFrom(
					initialPath);

				if (paintingEnumerator != null)
				{
					yBottom = rPaint.y + rPaint.height;
					rNode = new Rectangle();
					
					while (paintingEnumerator.hasMoreElements())
					{
						path = (TreePath)paintingEnumerator.nextElement();
						if (path == null)
						{
							return;
						}
	
						clrBack = getBackgroundColorForNode(tree, (WsTreeNode) path.getLastPathComponent());
						if (clrBack != null)
						{
							treeState.getBounds(path, rNode);
							g.setColor(clrBack);
							g.fillRect(rPaint.x, rNode.y + insets.top, rPaint.width, rNode.height);
						}
						// Stops after the first row whose bottom, inset included, reaches the
						// clip's bottom, since rows further down cannot be seen.
						if (insets.top + rNode.y + rNode.height >= yBottom)
							break;
					}
				}
			}
		}


		/**
		 * A hidden row keeps its space but draws nothing, leaving a blank band opposite the other
		 * side's content.
		 */
		protected void paintRow(
			Graphics g, 
			Rectangle rClip,
			Insets insets, 
			Rectangle rBounds, 
			TreePath path,
			int iRow, 
			boolean bExpanded, 
			boolean bHasBeenExpanded, 
			boolean bLeaf)
		{
			if (isPathVisible(path))
			{
				super.paintRow(g, rClip, insets, rBounds, path, iRow, bExpanded, bHasBeenExpanded, bLeaf);
			}
		}


		protected void paintVerticalPartOfLeg(
			Graphics g,
			Rectangle rClip,
			Insets insets,
			TreePath path)
		{
			if (isPathVisible(path))
			{
				super.paintVerticalPartOfLeg(g, rClip, insets, path);
			}
		}


		protected void paintHorizontalPartOfLeg(
			Graphics g,
			Rectangle rClip,
			Insets insets,
			Rectangle rBounds,
			TreePath path,
			int iRow,
			boolean bExpanded,
			boolean bHasBeenExpanded,
			boolean bLeaf)
		{
			if (isPathVisible(path))
			{
				super.paintHorizontalPartOfLeg(g, rClip, insets, rBounds, path, iRow, bExpanded, bHasBeenExpanded, bLeaf);
			}
		}


		protected boolean shouldPaintExpandControl(
			TreePath path,
			int iRow,
			boolean bExpanded,
			boolean bHasBeenExpanded,
			boolean bLeaf)
		{
			return isPathVisible(path) && super.shouldPaintExpandControl(path, iRow, bExpanded, bHasBeenExpanded, bLeaf);
		}


		/**
		 * Decides from the deepest BaseNode in the path; a path without a BaseNode is visible. A
		 * node on both sides, or on this tree's side, is visible, and any other node is hidden on
		 * the target tree. On the import tree, such a node shows only when its parent is not a
		 * BaseNode or is on both sides. So a target-only column under a shared table shows; one
		 * under a target-only table is hidden.
		 */
		protected boolean isPathVisible(
			TreePath path)
		{
			for (int iPart = path.getPathCount() -1; iPart >= 0; iPart--)
			{
				Object part = path.getPathComponent(iPart);
				if (part instanceof DifferencesTreeModel.BaseNode)
				{
					DifferencesTreeModel.BaseNode node = (DifferencesTreeModel.BaseNode)part;
					int eLocation = node.getLocation();
					int eTreeLocation = getLocation();
					// location 2 = present on both sides
					if (eLocation != 2 && eLocation != eTreeLocation)
					{
						if (eTreeLocation == 0)
						{	
							WsTreeNode nodeParent = (WsTreeNode) node.getParent();
							
							return !(nodeParent instanceof DifferencesTreeModel.BaseNode) ||
								((DifferencesTreeModel.BaseNode) nodeParent).getLocation() == 2;
						}

						return false;
					}
					return true;
				}
			}
			return true;
		}


		/**
		 * True on the import tree for a checkable data node that exists only in the target, that
		 * is, a row whose apply would be a deletion.
		 */
		protected boolean isPathADelete(
			TreePath path)
		{
			Object last = path.getLastPathComponent();
			
			return getLocation() == 0 &&
				last instanceof DifferencesTreeModel.CheckableDataNode &&
				((DifferencesTreeModel.CheckableDataNode) last).getLocation() == 1;
		}
	}


	/**
	 * Wraps the label renderer with a check box; the grid layout ignores hidden components, so
	 * rows without a box take no extra width.
	 */
	protected class cCheckBoxTreeCellRenderer
		extends CheckBoxTreeCellRendererWrapper
	{
		public cCheckBoxTreeCellRenderer(
			TreeCellRenderer rdr)
		{
			super(rdr);
			
			AutoSizingGridLayout layout = new AutoSizingGridLayout(1, 2, 0, 5, true, true, true);
			layout.setIgnoreSizeOfNonVisibleComponents(true);
			
			this.setLayout(layout);
			
		}


		public JCheckBox createDefaultCheckBox()
		{
			JCheckBox ckb = super.createDefaultCheckBox();
			ckb.setBorderPaintedFlat(true);

			return ckb;
		}


		public Component getTreeCellRendererComponent(
			JTree tree,
			Object node,	
			boolean bSelected,
			boolean bExpanded,	
			boolean bLeaf,
			int iRow,
			boolean bHasFocus)
		{
			Component cmp = super.getTreeCellRendererComponent(tree, node,
				bSelected, bExpanded, bLeaf, iRow, bHasFocus);

			// Only checkable nodes show a box, and the box is given the highlight colour so it
			// matches the row band.
			this.getCheckBox().setVisible(isCheckBoxVisible(node));
			
			Color clrBack = getBackgroundColorForNode(tree, (WsTreeNode) node);
			if (clrBack != null)
			{
				this.getCheckBox().setBackground(clrBack);
			}

			return cmp;
		}


		private boolean isCheckBoxVisible(
			Object node)
		{
			return node instanceof DifferencesTreeModel.CheckableNode &&
				((DifferencesTreeModel.CheckableNode) node).isCheckable();
		}
	}


	/**
	 * Label renderer shared by both trees. It picks a side-specific name and icon, adds change
	 * markers on the import tree, and sets the row background from the highlight rule.
	 */
	protected class cTreeCellRenderer
		extends WsDefaultTreeCellRenderer
	{
		private final Icon m_iconBlank = bundle.getImageIcon("DifferencesPanel.SourceTree.Blank.image");
		private final Icon m_iconNew = bundle.getImageIcon("DifferencesPanel.SourceTree.New.image");
		private final Icon m_iconDelete = bundle.getImageIcon("DifferencesPanel.SourceTree.Delete.image");
		private final Icon m_iconChanged = bundle.getImageIcon("DifferencesPanel.SourceTree.Changed.image");


		public Component getTreeCellRendererComponent(
			JTree tree, 
			Object node,	
			boolean bSelected,
			boolean bExpanded,	
			boolean bLeaf,
			int iRow,
			boolean bHasFocus)
		{
			// Set before calling super, which uses the non-selection colour when building the
			// label; the value is null for unhighlighted nodes.
			setBackgroundNonSelectionColor(getBackgroundColorForNode(tree, (WsTreeNode) node));
			
			JLabel lbl =  (JLabel) super.getTreeCellRendererComponent(tree, node,
				bSelected, bExpanded, bLeaf, iRow, bHasFocus);
			
			if (node instanceof DifferencesTreeModel.BaseNode)
			{
				// The side comes from the tree's cModifiedTreeUI, so both trees must keep the UI
				// they were given in initialize.
				int eTreeLocation = ((cModifiedTreeUI) tree.getUI()).getLocation();
				
				DifferencesTreeModel.BaseNode node2 = (DifferencesTreeModel.BaseNode) node;
				
				// Columns and checkable data nodes show their user object's text; other BaseNodes
				// show the name for this side.
				if (node instanceof DifferencesTreeModel.cColumnNode)
				{
					lbl.setText(node2.getUserObject().toString());
				}
				else if (node instanceof DifferencesTreeModel.CheckableDataNode)
				{
					lbl.setText(node2.getUserObject().toString());
				}
				else
				{
					lbl.setText(node2.getName(eTreeLocation));
				}

				lbl.setIcon(getIcon(node2, eTreeLocation, bExpanded));
			}

			return lbl;
		}


		/**
		 * The base icon prefers the side-specific one and falls back to the expanded or collapsed
		 * icon. On the import tree a delta marker is combined with it, marker first; if either
		 * icon is missing, the other is returned alone.
		 */
		private Icon getIcon(
			DifferencesTreeModel.BaseNode node,
			int eTreeLocation,
			boolean bExpanded)
		{
			Icon iconBase = node.getIcon(eTreeLocation);
			if (iconBase == null)
			{
				iconBase = node.getIcon(bExpanded);
			}

			// the target tree shows no change markers
			if (eTreeLocation == 1)
			{
				return iconBase;
			}

			Icon iconDelta = getDeltaIcon(node, bExpanded);
			if (iconDelta == null)
			{
				return iconBase;
			}

			if (iconBase == null)
			{
				return iconDelta;
			}

			WsCompoundIcon icon = new WsCompoundIcon();
			icon.addIcon(iconDelta);
			icon.addIcon(iconBase);
			
			return icon;
		}


		/**
		 * Marker by location: target-only gets the delete icon, greyed while delete missing items
		 * is off. Import-only gets the new icon for data nodes and the blank otherwise. Nodes on
		 * both sides get the changed icon if hasChanged, else the blank.
		 */
		private Icon getDeltaIcon(
			DifferencesTreeModel.BaseNode node,
			boolean bExpanded)
		{
			int eLocation = node.getLocation();

			if (eLocation == 1)
			{
				if (DifferencesPanel.this.isDeleteMissingItems())
				{
					return m_iconDelete;
				}
				else
				{
					// Builds a new greyed copy on every render, and requires the bundle's delete
					// icon to be an ImageIcon.
					return new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) m_iconDelete).getImage()));
				}
			}
			else
			if (eLocation == 0)
			{
				if (node instanceof DifferencesTreeModel.DataNode)
				{
					return m_iconNew;
				}
				return m_iconBlank;
			}

			if (node.hasChanged())
			{
				return m_iconChanged;
			}
			
			return m_iconBlank;
		}
	}
	

	/**
	 * Listens to the import tree's checked model and copies each tick or untick from a node with
	 * checkable children onto its checkable direct children.
	 */
	protected static class cAutoChecker
		implements TreeSelectionListener
	{
		private TreeSelectionModel m_mdl;


		public cAutoChecker(
			TreeSelectionModel mdl)
		{
			super();
			m_mdl = mdl;
		}


		public void valueChanged(
			TreeSelectionEvent ev)
		{
			// Event is for the checked model

			TreePath[] aPaths = ev.getPaths();

			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{
				WsTreeNode node = (WsTreeNode) aPaths[iPath].getLastPathComponent();
				if (node instanceof DifferencesTreeModel.CheckableNode && ((DifferencesTreeModel.CheckableNode) node).hasCheckableChildren())
				{
					for (int iChild = 0; iChild < node.getChildCount(); iChild++)
					{
						WsTreeNode nodeChild = (WsTreeNode) node.getChildAt(iChild);
						if (nodeChild instanceof DifferencesTreeModel.CheckableNode && ((DifferencesTreeModel.CheckableNode) nodeChild).isCheckable())
						{
							// These calls change the same model this listener watches. When the
							// model reports them, a child that has checkable children passes the
							// change on to its own children.
							if (ev.isAddedPath(iPath))
							{
								m_mdl.addSelectionPath(new TreePath(nodeChild.getPath()));
							}
							else
							{
								m_mdl.removeSelectionPath(new TreePath(nodeChild.getPath()));
							}
						}
					}
				}
			}
		}
	}


	protected class cActionUpdater
		implements TreeSelectionListener
	{
		/**
		 * Recomputes action states on any selection or check change.
		 */
		public void valueChanged(
			TreeSelectionEvent ev)
		{
			updateActions();
		}
	}


	protected class cSelectedColorListener
		implements PropertyChangeListener
	{
		public cSelectedColorListener()
		{
			super();
		}


		/**
		 * Takes the chosen colour from the event and saves its RGB under CHANGE_BACKGROUND_COLOR.
		 */
		public void propertyChange(
			PropertyChangeEvent e)
		{
			m_clrChangeBackground = (Color) e.getNewValue();
			Workspace.getWorkspace().getAppDefaultsFile().setPropertyInt(
				CHANGE_BACKGROUND_COLOR, m_clrChangeBackground.getRGB());
		}
	}


	protected class cDefaultColorListener
		implements PropertyChangeListener
	{
		public cDefaultColorListener()
		{
			super();
		}


		/**
		 * Ignores other keys. It reads the saved value, using the current colour's RGB as the
		 * fallback, then updates the colour button and repaints the panel.
		 */
		public void propertyChange(
			PropertyChangeEvent ev)
		{
			if (!ev.getPropertyName().equals(CHANGE_BACKGROUND_COLOR)) return;

			m_clrChangeBackground = new Color(Workspace.getWorkspace().getAppDefaultsFile().getPropertyInt(
					CHANGE_BACKGROUND_COLOR, m_clrChangeBackground.getRGB()));
			m_btnColor.setSelectedColor(m_clrChangeBackground);
			
			repaint();
		}
	}
	
	
	/**
	 * Keeps two scroll bars at the same value. Listener calls caused by its own setValue calls are
	 * ignored through m_bIgnore, so the pair does not bounce events back and forth.
	 */
	protected static class cScrollSynchronizer
		implements java.awt.event.AdjustmentListener
	{
		private JScrollBar m_sbrOne;
		private JScrollBar m_sbrTwo;
		private boolean m_bEnabled;
		private boolean m_bIgnore;
		
		
		public cScrollSynchronizer()
		{
			this.setEnabled(true);
		}
		
		
		public cScrollSynchronizer(
			JScrollBar sbrOne,
			JScrollBar sbrTwo)
		{
			this.attach(sbrOne, sbrTwo);
			this.setEnabled(true);
		}
		
		
		/**
		 * Re-attaching first detaches from the previous pair, so no earlier bar keeps this
		 * listener.
		 */
		public void attach(
			JScrollBar sbrOne,
			JScrollBar sbrTwo)
		{
			if (m_sbrOne != null || m_sbrTwo != null)
				this.detach();
				
			m_sbrOne = sbrOne;
			m_sbrTwo = sbrTwo;
			
			m_sbrOne.addAdjustmentListener(this);
			m_sbrTwo.addAdjustmentListener(this);
		}
		
		
		public void detach()
		{
			m_sbrOne.removeAdjustmentListener(this);
			m_sbrTwo.removeAdjustmentListener(this);
			
			m_sbrOne = null;
			m_sbrTwo = null;
		}
		
		
		public void setEnabled(
			boolean bEnabled)
		{
			m_bEnabled = bEnabled;
		}
		
		
		public boolean isEnabled()
		{
			return m_bEnabled;
		}
		
		
		public void adjustmentValueChanged(
			java.awt.event.AdjustmentEvent ev)
		{
			if (!this.isEnabled())
				return;
				
			if (m_bIgnore)
				return;
	
			try
			{
				m_bIgnore = true;
			
				// The value is clamped to the smaller of the two largest reachable positions. For
				// example, maxima 1000 and 600 with extent 200 each give limits 800 and 400, so an
				// event value of 700 sets both bars to 400.
				int minMax = Math.min(
					m_sbrOne.getMaximum() - m_sbrOne.getModel().getExtent(),
					m_sbrTwo.getMaximum() - m_sbrTwo.getModel().getExtent());
					
				int value = Math.min(ev.getValue(), minMax);
			
				m_sbrOne.setValue(value);
				m_sbrTwo.setValue(value);
			}
			finally
			{
				m_bIgnore = false;
			}
		}
	}
	
	
	/**
	 * Mirrors expand and collapse between two trees, with the same enable flag and echo guard as
	 * cScrollSynchronizer. Paths are passed across unchanged, so the two trees must share a model.
	 */
	protected static class cExpansionSynchronizer
		implements TreeExpansionListener
	{
		private JTree m_treeOne;
		private JTree m_treeTwo;
		private boolean m_bEnabled;
		private boolean m_bIgnore;
		
		
		public cExpansionSynchronizer()
		{
			this.setEnabled(true);
		}
		
		
		public cExpansionSynchronizer(
			JTree treeOne,
			JTree treeTwo)
		{
			this.attach(treeOne, treeTwo);
			this.setEnabled(true);
		}
		
		
		public void attach(
			JTree treeOne,
			JTree treeTwo)
		{
			if (m_treeOne != null || m_treeTwo != null)
				this.detach();
				
			m_treeOne = treeOne;
			m_treeTwo = treeTwo;
			
			m_treeOne.addTreeExpansionListener(this);
			m_treeTwo.addTreeExpansionListener(this);
		}
		
		
		public void detach()
		{
			m_treeOne.removeTreeExpansionListener(this);
			m_treeTwo.removeTreeExpansionListener(this);
			
			m_treeOne = null;
			m_treeTwo = null;
		}
		
		
		public void setEnabled(
			boolean bEnabled)
		{
			m_bEnabled = bEnabled;
		}
		
		
		public boolean isEnabled()
		{
			return m_bEnabled;
		}
		
		
		public void treeExpanded(
			TreeExpansionEvent ev)
		{
			if (!this.isEnabled())
				return;
				
			if (m_bIgnore)
				return;
	
			try
			{
				m_bIgnore = true;
			
				if (ev.getSource() == m_treeOne)
				{
					m_treeTwo.expandPath(ev.getPath());
					// Validating the tree's parent container lets the surrounding scroll area pick
					// up the mirrored tree's new size.
					m_treeTwo.getParent().validate();
				}
				else
				{
					m_treeOne.expandPath(ev.getPath());
					m_treeOne.getParent().validate();
				}
			}
			finally
			{
				m_bIgnore = false;
			}
		}
		
		
		public void treeCollapsed(
			TreeExpansionEvent ev)
		{
			if (!this.isEnabled())
				return;
				
			if (m_bIgnore)
				return;
	
			try
			{
				m_bIgnore = true;
			
				if (ev.getSource() == m_treeOne)
				{
					m_treeTwo.collapsePath(ev.getPath());
				}
				else
				{
					m_treeOne.collapsePath(ev.getPath());
				}
			}
			finally
			{
				m_bIgnore = false;
			}
		}
	}
	
	
	/**
	 * Mirrors selection: each path added to or removed from one tree is added to or removed from
	 * the other, guarded against the echo event.
	 */
	protected static class cSelectionSynchronizer
		implements TreeSelectionListener
	{
		private JTree m_treeOne;
		private JTree m_treeTwo;
		private boolean m_bEnabled;
		private boolean m_bIgnore;
		
		
		public cSelectionSynchronizer()
		{
			this.setEnabled(true);
		}
		
		
		public cSelectionSynchronizer(
			JTree treeOne,
			JTree treeTwo)
		{
			this.attach(treeOne, treeTwo);
			this.setEnabled(true);
		}
		
		
		public void attach(
			JTree treeOne,
			JTree treeTwo)
		{
			if (m_treeOne != null || m_treeTwo != null)
				this.detach();
				
			m_treeOne = treeOne;
			m_treeTwo = treeTwo;
			
			m_treeOne.addTreeSelectionListener(this);
			m_treeTwo.addTreeSelectionListener(this);
		}
		
		
		public void detach()
		{
			m_treeOne.removeTreeSelectionListener(this);
			m_treeTwo.removeTreeSelectionListener(this);
			
			m_treeOne = null;
			m_treeTwo = null;
		}
		
		
		public void setEnabled(
			boolean bEnabled)
		{
			m_bEnabled = bEnabled;
		}
		
		
		public boolean isEnabled()
		{
			return m_bEnabled;
		}
		
		
		public void valueChanged(
			TreeSelectionEvent ev)
		{
			if (!this.isEnabled())
				return;
				
			if (m_bIgnore)
				return;
	
			try
			{
				m_bIgnore = true;

				JTree treeTarget;

				if (ev.getSource() == m_treeOne)
				{
					treeTarget = m_treeTwo;
				}
				else
				{
					treeTarget = m_treeOne;
				}

				TreePath[] aPaths = ev.getPaths();
				for (int iPath = 0; iPath < aPaths.length; iPath++)
				{
					if (ev.isAddedPath(iPath))
					{
						treeTarget.addSelectionPath(aPaths[iPath]);
					}
					else
					{
						treeTarget.removeSelectionPath(aPaths[iPath]);
					}
				}
			}
			finally
			{
				m_bIgnore = false;
			}
		}
	}


	protected class cDifferencesAction
		extends WsAbstractAction
	{
		/**
		 * Carries only a menu support id; its activation follows the panel in
		 * updateWorkspaceUIComponents.
		 */
		public cDifferencesAction()
		{
			super();
			this.setMenuSupportId("differencesmenu");
			this.setHidable(true);
		}


		public void actionPerformed(
			ActionEvent ev)
		{
		}
	}


	protected class cImpactAnalysisAction
		extends WsAbstractAction
	{
		public cImpactAnalysisAction()
		{
			super(bundle, "DifferencesPanel.Action.ImpactAnalysis", 0);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("ImpactAnalysis"));
			this.setMenuSupportId("impactanalysis");
			this.setHidable(true);
		}
	
		
		/**
		 * Reads the target tree's selection, which mirrors the import tree's. Each selected node
		 * is cast to DataNode, relying on updateActions enabling this action only when every
		 * selection is a table or column.
		 */
		public void actionPerformed(
			ActionEvent e)
		{
			TreePath[] aPaths = m_treeTarget.getSelectionPaths();
			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{						
				DifferencesTreeModel.DataNode node = (DifferencesTreeModel.DataNode) aPaths[iPath].getLastPathComponent();
				showImpactAnalysis(node.getName(), node.getType(), node.getFQID(), true);
			}
		}
	}


	protected class cReverseImpactAnalysisAction
		extends WsAbstractAction
	{
		public cReverseImpactAnalysisAction()
		{
			super(bundle, "DifferencesPanel.Action.ReverseImpactAnalysis", 0);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("ReverseImpactAnalysis"));
			this.setMenuSupportId("reverseimpactanalysis");
			this.setHidable(true);
		}
	
		
		/**
		 * Same as the forward action, but opens the reverse view.
		 */
		public void actionPerformed(
			ActionEvent e)
		{
			TreePath[] aPaths = m_treeTarget.getSelectionPaths();
			for (int iPath = 0; iPath < aPaths.length; iPath++)
			{						
				DifferencesTreeModel.DataNode node = (DifferencesTreeModel.DataNode) aPaths[iPath].getLastPathComponent();
				showImpactAnalysis(node.getName(), node.getType(), node.getFQID(), false);
			}
		}
	}


	protected class cApplyAction
		extends WsAbstractAction
	{
		public cApplyAction()
		{
			super(bundle, "DifferencesPanel.Action.Apply", 0);
			this.setIcon(AppIconFactory.getInstance().getIconForAction("Apply"));
		}
	
		
		/**
		 * Sends the checked rows to the model, and the returned FQIDs are pruned from the trees; a
		 * null result removes nothing. m_bInApply is cleared in finally, so later reloads still
		 * run after a failed apply.
		 */
		public void actionPerformed(
			ActionEvent e)
		{
			String[][] saCheckedObjects = getCheckedObjects();
			
			try
			{
				m_bInApply = true;
				List lFQIDs = ((ComparisonResultsModel) m_mdlDifferences).apply(saCheckedObjects);
				if (lFQIDs != null)
				{
					removeObjects(lFQIDs);
				}
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (ComparisonResultsException cre)
			{
				MessageUtil.displayMessage(cre.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (WsAppServerCodeException ce)
			{
				((ComparisonResultsModel) m_mdlDifferences).showSASLogDialog(ce.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (ServiceException se)
			{
				MessageUtil.displayServiceExceptionMessage(se);
			}
			finally
			{
				m_bInApply = false;		
			}
		}
	}


	protected class cRemoveAction
		extends WsAbstractAction
	{
		public cRemoveAction()
		{
			super(bundle, "DifferencesPanel.Action.Remove", 2);
			this.setMenuSupportId("diffremove");
		}
	
		
		/**
		 * Asks the model to remove the checked objects; errors are shown to the user.
		 */
		public void actionPerformed(
			ActionEvent e)
		{
			try
			{
				((ComparisonResultsModel) m_mdlDifferences).remove(getCheckedObjects());
			}
			catch (WsAppServerCodeException ex)
			{
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (ComparisonResultsException ex)
			{
				MessageUtil.displayMessage(ex.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	protected class cRecompareAction
		extends WsAbstractAction
	{
		public cRecompareAction()
		{
			super(bundle, "DifferencesPanel.Action.Recompare", 2);
			this.setMenuSupportId("diffrecompare");
		}
	
		
		/**
		 * Re-runs the comparison. Whatever the outcome, the finally block closes the code session
		 * and then the connection on the model's app server.
		 */
		public void actionPerformed(
			ActionEvent e)
		{
			try
			{
				((ComparisonResultsModel) m_mdlDifferences).reCompare();
			}
			catch (MdException ex)
			{
				MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
			}
			catch (RemoteException re)
			{
				Workspace.handleRemoteException(re);
			}
			catch (ComparisonResultsException cre)
			{
				MessageUtil.displayMessage(cre.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			catch (WsAppServerCodeException ce)
			{
				((ComparisonResultsModel) m_mdlDifferences).showSASLogDialog(ce.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			}
			finally
			{
				((ComparisonResultsModel) m_mdlDifferences).getAppServer().closeSASCodeSession();
				((ComparisonResultsModel) m_mdlDifferences).getAppServer().close();
			}
		}
	}


	protected class cRefreshAction
		extends WsAbstractAction
	{
		public cRefreshAction()
		{
			super(bundle, "DifferencesPanel.Action.Refresh", 2);
			this.setMenuSupportId("refresh");
		}
	
		
		public void actionPerformed(
			ActionEvent e)
		{
			MessageUtil.displayMessage("Refresh");
		}
	}


	protected class cDifferencesOnlyAction
		extends WsAbstractAction
	{
		public cDifferencesOnlyAction()
		{
			super(bundle, "DifferencesPanel.Action.DifferencesOnly", 0);
		}
	
		
		/**
		 * A JCheckBox toggles its state before firing its action, so the box's current state is
		 * the new value.
		 */
		public void actionPerformed(
			ActionEvent e)
		{
			setDifferencesOnly(m_ckbDifferencesOnly.isSelected());
		}
	}
	
	
	protected class cDeleteMissingItemsAction
		extends WsAbstractAction
	{
		public cDeleteMissingItemsAction()
		{
			super(bundle, "DifferencesPanel.Action.DeleteMissingItems", 0);
		}
	
		
		public void actionPerformed(
			ActionEvent e)
		{
			// Same pattern as the differences-only action, read from the other check box.
			setDeleteMissingItems(m_ckbDeleteMissingItems.isSelected());
		}
	}


	/**
	 * Highlights a BaseNode that is not on both sides or has changed; null leaves the default
	 * background. For example, an unchanged column on both sides returns null, while the same
	 * column marked changed returns the highlight colour.
	 */
	private Color getBackgroundColorForNode(
		JTree tree,
		WsTreeNode node)
	{
		if (node instanceof DifferencesTreeModel.BaseNode)
		{
			DifferencesTreeModel.BaseNode node2 = (DifferencesTreeModel.BaseNode) node;
			// highlight anything not on both sides, or changed
			if (node2.getLocation() != 2 || node2.hasChanged())
			{
				return m_clrChangeBackground;
			}
		}
		
		return null;
	}


	/**
	 * Records expansion state on the nodes and loads their children lazily.
	 */
	private static class cExpansionListener
		implements TreeExpansionListener
	{
		private TreeSelectionModel m_mdl;
		

		public cExpansionListener(
			TreeSelectionModel mdl)
		{
			m_mdl = mdl;
		}


		public void treeExpanded(
			TreeExpansionEvent e)
		{
			WsTreeNode nodeCurrent = (WsTreeNode) e.getPath().getLastPathComponent();
			
			nodeCurrent.setIsExpanded(true);

			// Children load only on the first expansion; later expansions just record the state.
			if (nodeCurrent.hasExpanded()) return;

			Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
			try
			{				
				nodeCurrent.expand();

				// A checked parent's newly loaded checkable children are checked too, so a tick
				// made before loading still covers them.
				if (m_mdl.isPathSelected(new TreePath(nodeCurrent.getPath())))
				{
					for (int iChild = 0; iChild < nodeCurrent.getChildCount(); iChild++)
					{
						WsTreeNode nodeChild = (WsTreeNode) nodeCurrent.getChildAt(iChild);
						if (nodeChild instanceof DifferencesTreeModel.CheckableNode && ((DifferencesTreeModel.CheckableNode) nodeChild).isCheckable())
						{
							m_mdl.addSelectionPath(new TreePath(nodeChild.getPath()));
						}
					}
				}
			} 
			finally
			{
				// The wait cursor is reset even if loading throws.
				Workspace.getWorkspace().setCursor(Cursor.getDefaultCursor());
			}
		}


		public void treeCollapsed(
			TreeExpansionEvent e)
		{
			WsTreeNode nodeCurrent = (WsTreeNode) e.getPath().getLastPathComponent();
			
			nodeCurrent.setIsExpanded(false);
		}
	}
}
