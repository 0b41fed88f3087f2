/*
 * Keeps a stack of drill components and shows the top one: its panel fills the center and its
 * toolbar is added to the main toolbar after the Up button. A drill event from a drillable
 * component pushes the target onto the stack, and the Up action pops the top after its panel
 * validates. When an UndoManager is set, each push and pop is recorded as a non-significant edit.
 * While such an edit replays a push or pop, m_bUndoing stops it from recording another edit or
 * validating. Every change of the current component fires the BreadCrumbTrail property, and load
 * and save always go through the root panel.
 */
package com.ralnoro.wadmin.drill;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Stack;

import javax.swing.JToolBar;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

public class DrillPanel extends WAPanel {
	private static final WAdminResource bundle = WAdminResource.getBundle(DrillPanel.class);

	public static final String BREAD_CRUMB_TRAIL = "BreadCrumbTrail";
	
	private static final String BREAD_CRUMB_SEPARATOR =
		bundle.getString("DrillPanel.BreadCrumbSeparator.txt");
	
	/**
	 * Holds DrillComponent instances: index 0 is the root and the top of the stack is the
	 * component on screen.
	 */
	private Stack m_stkDrillComponents = new Stack();
	
	private UndoManager m_mgrUndo;
	
	private JToolBar m_barMain;
	private JToolBar m_barCurrent;
	
	private WAPanel m_pnlCurrent;
	
	private WsAbstractAction m_actUp = new UpAction();
	
	private WsAbstractAction[] m_aSharedActions;
	
	private DrillListener m_lsnr;
	
	/**
	 * Kept so that a panel shown later gets the same active state in setCurrentPanel.
	 */
	private boolean m_bActive;
	/**
	 * True only while an undo or redo replays a push or pop.
	 */
	private boolean m_bUndoing;
	
	
	
	public DrillPanel() {
		m_barMain = WsUIUtilities.createToolBar();
		m_barMain.add(WsUIUtilities.createFlatTextIconButton(m_actUp));
		m_barMain.addSeparator();
		
		setLayout(new BorderLayout());
		add(m_barMain, BorderLayout.NORTH);
		
		// One listener instance is added in push and removed in pop, so removal finds the same
		// object.
		m_lsnr = new DrillingListener();
	}
	
	
	
	/**
	 * Pushes the root component and listens for DataChanged on the root panel only. The shared
	 * actions come from this call, so updateWorkspaceUIComponents relies on it having run.
	 */
	public void setFirstDrillableComponent(DrillableComponent cmp) {
		push(cmp);
		
		cmp.getPanel().addPropertyChangeListener(
			"DataChanged", new DataChangedListener());
		
		//Get the shared actions from the first component only.
		//All other components are assumed to have the same actions.
		m_aSharedActions = cmp.getSharedActions();
	}
	
	
	/**
	 * Returns the root at index 0, not the top of the stack, or null before any push.
	 */
	public DrillComponent getFirstDrillComponent() {
		return m_stkDrillComponents.isEmpty() ?
			null :
			(DrillComponent)m_stkDrillComponents.get(0);
	}
	
	
	
	public void setUndoManager(UndoManager mgrUndo) {
		m_mgrUndo = mgrUndo;
	}
	
	public UndoManager getUndoManager() {
		return m_mgrUndo;
	}
	
	
	
	//Builds a text representation of the drilled location.
	public String getBreadCrumbTrail() {
		StringBuffer sbBreadCrumbTrail = new StringBuffer();
		
		//Loop, starting at the first (root) drilled panel.
		//For each drilled panel, fetch the text and add a breadcrumb separator.
		for (
			int iComponent = 0;
			iComponent < m_stkDrillComponents.size();
			iComponent++) {
			
			DrillComponent cmp = (DrillComponent)m_stkDrillComponents.get(iComponent);
			
			sbBreadCrumbTrail.append(cmp.getName());
			sbBreadCrumbTrail.append(BREAD_CRUMB_SEPARATOR);
		}
		
		//Trim the last separator and return.
		return sbBreadCrumbTrail.substring(
			0, sbBreadCrumbTrail.length() - BREAD_CRUMB_SEPARATOR.length());
	}
	
	
	
	/**
	 * Order matters: the drill listener is added so nested drilling works, the edit is recorded,
	 * and then the component becomes current and its data is loaded into the view.
	 */
	private void push(DrillComponent cmp) {
		if (cmp instanceof DrillableComponent)
			((DrillableComponent)cmp).addDrillListener(m_lsnr);
		
		// Skipped during replay so that undo or redo does not record a new edit for its own push.
		if (m_mgrUndo != null && !m_bUndoing)
			m_mgrUndo.addEdit(new PushUndoable(cmp));
		
		m_stkDrillComponents.push(cmp);
		
		setCurrentDrillComponent(cmp);
		movePanelDataToView(cmp.getPanel());
		
		cmp.addReference(this);
	}
	
	
	/**
	 * Does nothing when the current panel fails validation. Otherwise it stores the panel's data,
	 * releases the component and shows the new top.
	 */
	private void pop() {
		DrillComponent cmpCurrent =
			(DrillComponent)m_stkDrillComponents.peek();
		
		// Validation is bypassed during undo or redo, so a replayed pop always completes.
		if (!m_bUndoing && !cmpCurrent.getPanel().validateData())
			return;
		
		m_stkDrillComponents.pop();
		
		if (cmpCurrent instanceof DrillableComponent)
			((DrillableComponent)cmpCurrent).removeDrillListener(m_lsnr);
			
		if (m_mgrUndo != null && !m_bUndoing)
			m_mgrUndo.addEdit(new PopUndoable(cmpCurrent));
		
		movePanelDataFromView(cmpCurrent.getPanel());
		
		cmpCurrent.removeReference(this);
		
		// Peeks the new top, which becomes current.
		setCurrentDrillComponent(
			(DrillComponent)m_stkDrillComponents.peek());
	}
	
	
	
	private void setCurrentDrillComponent(DrillComponent cmp) {
		setCurrentPanel(cmp.getPanel());
		setCurrentToolBar(cmp.getToolBar());
		
		refreshBreadCrumbTrail();
		
		// Up stays disabled at the root level, so the Up action cannot pop the last component.
		m_actUp.setEnabled(
			m_stkDrillComponents.size() == 1 ?
				false : true);
		
		revalidate();
		repaint();
	}
	
	
	
	private void setCurrentPanel(WAPanel pnl) {
		if (m_pnlCurrent != null) {
			// The outgoing panel is marked inactive before it is removed.
			m_pnlCurrent.updateWorkspaceUIComponents(false);
			
			remove(m_pnlCurrent);
		}
		
		m_pnlCurrent = pnl;
		
		if (pnl != null) {
			add(pnl, BorderLayout.CENTER);
			
			pnl.updateWorkspaceUIComponents(m_bActive);
		}
	}
	
	
	
	public WAPanel getCurrentPanel() {
		return m_pnlCurrent;
	}
	
	
	
	private void setCurrentToolBar(JToolBar bar) {
		if (m_barCurrent != null)
			m_barMain.remove(m_barCurrent);
		
		m_barCurrent = bar;
		
		if (m_barCurrent != null) {
			// The component's toolbar has its border cleared before it is added to the main
			// toolbar.
			m_barCurrent.setBorder(null);
			m_barMain.add(m_barCurrent);
		}
	}
	
	
	
	/**
	 * Help comes from whichever panel is currently shown.
	 */
	public ClassLoader getHelpClassLoader() {
		return m_pnlCurrent.getHelpClassLoader();
	}
	
	
	public String getHelpProduct() {
		return m_pnlCurrent.getHelpProduct();
	}
	
	
	public String getHelpTopic() {
		return m_pnlCurrent.getHelpTopic();
	}
	
	
	
	private void refreshBreadCrumbTrail() {
		// Passing null as the old value makes PropertyChangeSupport fire even when the trail text
		// is unchanged.
		firePropertyChange(
			BREAD_CRUMB_TRAIL,
			null,
			getBreadCrumbTrail());
	}
	
	
	
	private void movePanelDataToView(WAPanel pnl) {
		try {
			pnl.moveDataToView();
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
		catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
	}
	
	
	/**
	 * Writes the view's data back to the store when a component is popped.
	 */
	private void movePanelDataFromView(WAPanel pnl) {
		try {
			pnl.moveDataToStore();
		}
		catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
		catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
		}
	}
	
	
	
	/**
	 * Loading and saving act on the root panel whatever level is shown.
	 */
	public boolean load() {
		return getFirstDrillComponent().getPanel().load();
	}
	
	
	public boolean save() {
		return getFirstDrillComponent().getPanel().save();
	}
	
	
	public Component getDefaultFocusComponent() {
		return m_pnlCurrent != null ?
			m_pnlCurrent.getDefaultFocusComponent() :
			null;
	}
	
	
	/**
	 * Stores the flag so panels shown later match it, then passes it to the current panel and
	 * every shared action.
	 */
	public void updateWorkspaceUIComponents(boolean bActive) {
		m_bActive = bActive;
		
		if (m_pnlCurrent != null)
			m_pnlCurrent.updateWorkspaceUIComponents(bActive);
		
		for (int iAction = 0; iAction < m_aSharedActions.length; iAction++)
			m_aSharedActions[iAction].setActive(bActive);
	}
	
	
	public boolean validateData() {
		return m_pnlCurrent.validateData(); 
	}
	
	
	/**
	 * Walks from the top of the stack down to the root.
	 */
	public void saveSettingsAndCleanUp() {
		//In reverse ordering, let each panel save its settings and clean up.
		for (
			int iComponent = m_stkDrillComponents.size()-1;
			iComponent >= 0;
			iComponent--) {
			
			DrillComponent cmp = (DrillComponent)m_stkDrillComponents.get(iComponent);
			
			cmp.getPanel().saveSettingsAndCleanUp();
		}
	}
	
	
	
	private class DataChangedListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent ev) {
			// Mirrors the root panel's data-changed flag onto this panel.
			setDataChanged(((Boolean)ev.getNewValue()).booleanValue());
		}
	}
	
	
	private class DrillingListener implements DrillListener {
		public void drilled(DrillEvent ev) {
			push(ev.getDrillTarget());
		}
	}
	
	
	private class UpAction extends WsAbstractAction {
		public UpAction() {
			super(bundle, "DrillPanel.Action.Up", 256);
			
			setIcon(AppIconFactory.getInstance().getIconForAction("NavigateUp"));
		}
		
		public void actionPerformed(ActionEvent e) {
			pop();
		}
	}
	
	
	//**********************************************************
	//**                                                      **
	//** Those undoables are not significant as they only     **
	//** make sense in the context of the drill panel.        **
	//**                                                      **
	//**********************************************************
	
	
	private class PushUndoable extends AbstractUndoableEdit {
		/**
		 * Holds a reference to the component until die releases it.
		 */
		private DrillComponent m_cmp;
		
		
		public PushUndoable(DrillComponent cmp) {
			m_cmp = cmp;
			
			// Registers this edit as a holder of the component for as long as the edit lives.
			m_cmp.addReference(this);
		}
		
		
		/**
		 * Undoing a push pops the component again, with m_bUndoing reset in finally even if pop
		 * throws.
		 */
		public void undo() {
			super.undo();
			
			m_bUndoing = true;
			
			try {
				pop();
			}
			finally {
				m_bUndoing = false;
			}
		}
		
		
		/**
		 * Redo pushes the same component object back onto the stack.
		 */
		public void redo() {
			super.redo();
			
			m_bUndoing = true;
			
			try {
				push(m_cmp);
			}
			finally {
				m_bUndoing = false;
			}
		}
		
		
		public void die() {
			super.die();
			
			m_cmp.removeReference(this);
			
			m_cmp = null;
		}
		
		
		/**
		 * UndoManager undoes non-significant edits together with the next significant edit it
		 * reaches, so drill moves never form an undo step of their own.
		 */
		public boolean isSignificant() {
			return false;
		}
	}
	
	
	/**
	 * Mirror of PushUndoable: undo pushes the popped component back and redo pops it again.
	 */
	private class PopUndoable extends AbstractUndoableEdit {
		private DrillComponent m_cmp;
		
		
		public PopUndoable(DrillComponent cmp) {
			m_cmp = cmp;
			
			m_cmp.addReference(this);
		}
		
		
		public void undo() {
			super.undo();
			
			m_bUndoing = true;
			
			try {
				push(m_cmp);
			}
			finally {
				m_bUndoing = false;
			}
		}
		
		
		public void redo() {
			super.redo();
			
			m_bUndoing = true;
			
			try {
				pop();
			}
			finally {
				m_bUndoing = false;
			}
		}
		
		
		public void die() {
			super.die();
			
			// Releases the component once the UndoManager discards this edit.
			m_cmp.removeReference(this);
			
			m_cmp = null;
		}
		
		
		public boolean isSignificant() {
			return false;
		}
	}
}
