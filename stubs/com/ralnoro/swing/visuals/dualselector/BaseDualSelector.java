// Stand-in for the Swing helper components: two item views side by side with buttons that move the selected
// (or all) items from one to the other, and up/down buttons that reorder the target.
package com.ralnoro.swing.visuals.dualselector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BaseDualSelector extends JPanel {
	protected DualSelectorInterface sourceAdapter;
	protected DualSelectorInterface targetAdapter;
	protected JLabel sourceLabel = new JLabel();
	protected JLabel targetLabel = new JLabel();
	protected JButton rightButton = new JButton(new Arrow(1, false));
	protected JButton leftButton = new JButton(new Arrow(-1, false));
	protected JButton allRightButton = new JButton(new Arrow(1, true));
	protected JButton allLeftButton = new JButton(new Arrow(-1, true));
	protected JButton alternatingSingleButton = new JButton(new Arrow(1, false));
	protected JButton alternatingMultipleButton = new JButton(new Arrow(1, true));
	protected JButton upButton = new JButton(new Arrow(2, false));
	protected JButton downButton = new JButton(new Arrow(-2, false));
	protected boolean alternatingSingleButtonStyle;
	protected boolean alternatingMultipleButtonStyle;
	/** false while the source side is the one selected (items go right), true for the target side. */
	protected boolean direction;
	protected boolean clearSelection;
	protected boolean initialized;
	protected int targetMaximumCount = -1;
	protected List selectedItems;
	protected MouseListener sourceMouseListener = new DoubleClick(true);
	protected MouseListener targetMouseListener = new DoubleClick(false);
	private boolean m_bDragAndDropEnabled = true;
	private boolean m_bDesignTime;
	private final JPanel m_pnlTransfer = new JPanel(new GridLayout(0, 1, 0, 4));
	private final JPanel m_pnlUpDown = new JPanel(new GridLayout(0, 1, 0, 4));

	public BaseDualSelector() {
		super(new GridBagLayout());
		rightButton.addActionListener(e -> transferItems(sourceAdapter, targetAdapter));
		leftButton.addActionListener(e -> transferItems(targetAdapter, sourceAdapter));
		allRightButton.addActionListener(e -> transferAllItems(sourceAdapter, targetAdapter));
		allLeftButton.addActionListener(e -> transferAllItems(targetAdapter, sourceAdapter));
		alternatingSingleButton.addActionListener(e -> {
			if (direction) transferItems(targetAdapter, sourceAdapter); else transferItems(sourceAdapter, targetAdapter);
		});
		alternatingMultipleButton.addActionListener(e -> {
			if (direction) transferAllItems(targetAdapter, sourceAdapter); else transferAllItems(sourceAdapter, targetAdapter);
		});
		upButton.addActionListener(e -> moveTargetItem(true));
		downButton.addActionListener(e -> moveTargetItem(false));
	}

	/** Lays out the two sides (already in sourceAdapter and targetAdapter), the labels and the buttons. */
	protected void initializeBaseDualSelector() {
		removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0; c.gridy = 0;
		add(sourceLabel, c);
		c.gridx = 2;
		add(targetLabel, c);
		c.gridy = 1; c.gridx = 0; c.fill = GridBagConstraints.BOTH; c.weightx = 1; c.weighty = 1;
		add(sourceAdapter.getContainerComponent(), c);
		c.gridx = 2;
		add(targetAdapter.getContainerComponent(), c);
		c.gridx = 1; c.fill = GridBagConstraints.NONE; c.weightx = 0; c.anchor = GridBagConstraints.CENTER;
		layoutTransferButtons();
		add(m_pnlTransfer, c);
		c.gridx = 3;
		m_pnlUpDown.removeAll();
		m_pnlUpDown.add(upButton);
		m_pnlUpDown.add(downButton);
		m_pnlUpDown.setVisible(targetAdapter instanceof DualSelectorUpDownInterface);
		add(m_pnlUpDown, c);
		sourceAdapter.getComponent().addMouseListener(sourceMouseListener);
		targetAdapter.getComponent().addMouseListener(targetMouseListener);
		addListeners();
	}

	private void layoutTransferButtons() {
		m_pnlTransfer.removeAll();
		if (alternatingSingleButtonStyle)
			m_pnlTransfer.add(alternatingSingleButton);
		else {
			m_pnlTransfer.add(rightButton);
			m_pnlTransfer.add(leftButton);
		}
		if (alternatingMultipleButtonStyle)
			m_pnlTransfer.add(alternatingMultipleButton);
		else {
			m_pnlTransfer.add(allRightButton);
			m_pnlTransfer.add(allLeftButton);
		}
		m_pnlTransfer.revalidate();
	}

	/** Keeps the buttons' enabled state current as the selection changes. */
	protected void addListeners() {
		MouseListener l = new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				direction = e.getComponent() == targetAdapter.getComponent();
				ensureButtonsEnabled();
			}
		};
		sourceAdapter.getComponent().addMouseListener(l);
		targetAdapter.getComponent().addMouseListener(l);
	}

	/** Enables each button only when it has something to move. */
	protected void ensureButtonsEnabled() {
		if (sourceAdapter == null || targetAdapter == null)
			return;
		boolean bEnabled = isEnabled();
		boolean bRoom = targetMaximumCount == -1 || targetAdapter.getCount() < targetMaximumCount;
		rightButton.setEnabled(bEnabled && bRoom && canTransferSelectedSourceItems());
		leftButton.setEnabled(bEnabled && targetAdapter.getSelectedCount() > 0);
		allRightButton.setEnabled(bEnabled && bRoom && !sourceAdapter.getAllMoveableItems().isEmpty());
		allLeftButton.setEnabled(bEnabled && !targetAdapter.getAllMoveableItems().isEmpty());
		alternatingSingleButton.setEnabled(direction ? leftButton.isEnabled() : rightButton.isEnabled());
		alternatingMultipleButton.setEnabled(direction ? allLeftButton.isEnabled() : allRightButton.isEnabled());
		if (targetAdapter instanceof DualSelectorUpDownInterface) {
			DualSelectorUpDownInterface ud = (DualSelectorUpDownInterface) targetAdapter;
			int[] sel = ud.getSelectedIndices();
			upButton.setEnabled(bEnabled && ud.canMove(sel, -1));
			downButton.setEnabled(bEnabled && ud.canMove(sel, 1));
		}
	}

	/** Whether the source side has a selection that can move to the target. */
	public boolean canTransferSelectedSourceItems() {
		return sourceAdapter.getSelectedCount() > 0;
	}

	/** The arrow icon of an alternating button, pointing left when bLeft. */
	protected Icon getAlternatingButtonIcon(String sButton, boolean bLeft) {
		return new Arrow(bLeft ? -1 : 1, "alternatingMultipleButton".equals(sButton)); //$NON-NLS-1$
	}

	protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter) {
		transferItems(fromAdapter, toAdapter, null);
	}

	protected synchronized void transferAllItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter) {
		transferItems(fromAdapter, toAdapter, fromAdapter.getAllMoveableItems());
	}

	/** Moves the given items, or the selected ones when null, unless that would exceed the target maximum. */
	protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List passedItems) {
		List items = passedItems != null ? passedItems : fromAdapter.getSelectedItems();
		if (items.isEmpty())
			return;
		if (toAdapter == targetAdapter && targetMaximumCount != -1 && items.size() + toAdapter.getCount() > targetMaximumCount)
			return;
		int index = fromAdapter.getLastSelectedIndex();
		fromAdapter.removeItems(items);
		toAdapter.addItems(items);
		fromAdapter.setSelectedIndex(Math.min(index, fromAdapter.getCount() - 1));
		ensureButtonsEnabled();
		firePropertyChange("sourceItems", null, null); //$NON-NLS-1$
		firePropertyChange("targetItems", null, null); //$NON-NLS-1$
	}

	protected synchronized void moveTargetItem(boolean bUp) {
		if (!(targetAdapter instanceof DualSelectorUpDownInterface))
			return;
		DualSelectorUpDownInterface ud = (DualSelectorUpDownInterface) targetAdapter;
		ud.moveItems(ud.getSelectedIndices(), bUp ? -1 : 1);
		ensureButtonsEnabled();
		firePropertyChange("targetItems", null, null); //$NON-NLS-1$
	}

	public void transferSourceItems() { transferItems(sourceAdapter, targetAdapter); }
	public void transferAllTargetItems() { transferAllItems(targetAdapter, sourceAdapter); }
	public void transferToTargetModel(Object[] items) { transferItems(sourceAdapter, targetAdapter, Arrays.asList(items)); }
	public void transferToSourceModel(Object[] items) { transferItems(targetAdapter, sourceAdapter, Arrays.asList(items)); }

	public JComponent getSourceComponent() { return sourceAdapter.getComponent(); }
	public JComponent getTargetComponent() { return targetAdapter.getComponent(); }
	public Component getSourceLabelComponent() { return sourceLabel; }
	public Component getTargetLabelComponent() { return targetLabel; }
	public void setSourceLabel(String s) { sourceLabel.setText(s); }
	public void setTargetLabel(String s) { targetLabel.setText(s); }
	public int getTargetMaximumCount() { return targetMaximumCount; }
	public void setTargetMaximumCount(int i) { targetMaximumCount = i; ensureButtonsEnabled(); }
	public boolean isDragAndDropEnabled() { return m_bDragAndDropEnabled; }
	public void setDragAndDropEnabled(boolean b) { m_bDragAndDropEnabled = b; }
	public boolean isDesignTime() { return m_bDesignTime; }
	public void setDesignTime(boolean b) { m_bDesignTime = b; }

	public void setAlternatingSingleButtonStyle(boolean b) {
		alternatingSingleButtonStyle = b;
		layoutTransferButtons();
	}

	public void setAlternatingMultipleButtonStyle(boolean b) {
		alternatingMultipleButtonStyle = b;
		layoutTransferButtons();
	}

	public void setTargetControlsVisible(boolean b) { m_pnlUpDown.setVisible(b && targetAdapter instanceof DualSelectorUpDownInterface); }
	public boolean isTargetControlsVisible() { return m_pnlUpDown.isVisible(); }

	public void setTransferAllControlsVisible(boolean b) {
		allRightButton.setVisible(b);
		allLeftButton.setVisible(b);
		alternatingMultipleButton.setVisible(b);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (sourceAdapter != null) {
			sourceAdapter.getComponent().setEnabled(b);
			targetAdapter.getComponent().setEnabled(b);
		}
		ensureButtonsEnabled();
	}

	/** A double click moves the clicked side's selection to the other side. */
	private class DoubleClick extends MouseAdapter {
		private final boolean m_bSource;
		DoubleClick(boolean bSource) { m_bSource = bSource; }
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2 && isEnabled())
				if (m_bSource) transferItems(sourceAdapter, targetAdapter); else transferItems(targetAdapter, sourceAdapter);
		}
	}

	/** A plain arrow: 1 right, -1 left, 2 up, -2 down; doubled for the move-all buttons. */
	private static class Arrow implements Icon {
		private final int m_eDir;
		private final boolean m_bDouble;
		Arrow(int eDir, boolean bDouble) { m_eDir = eDir; m_bDouble = bDouble; }
		public int getIconWidth() { return 16; }
		public int getIconHeight() { return 12; }
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c != null && !c.isEnabled() ? java.awt.Color.gray : java.awt.Color.black);
			for (int k = 0; k < (m_bDouble ? 2 : 1); k++) {
				int o = x + 2 + k * 6;
				Polygon p = new Polygon();
				if (m_eDir == 1) { p.addPoint(o, y + 1); p.addPoint(o + 6, y + 6); p.addPoint(o, y + 11); }
				else if (m_eDir == -1) { p.addPoint(o + 6, y + 1); p.addPoint(o, y + 6); p.addPoint(o + 6, y + 11); }
				else if (m_eDir == 2) { p.addPoint(x + 2, y + 10); p.addPoint(x + 8, y + 2); p.addPoint(x + 14, y + 10); }
				else { p.addPoint(x + 2, y + 2); p.addPoint(x + 8, y + 10); p.addPoint(x + 14, y + 2); }
				g.fillPolygon(p);
			}
		}
	}
}
