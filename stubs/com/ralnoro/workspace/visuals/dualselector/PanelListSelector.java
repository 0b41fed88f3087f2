// Stand-in for the host framework's visuals dualselector package: PanelListSelector.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.swing.visuals.dualselector.BaseDualSelector;
import com.ralnoro.swing.visuals.dualselector.DualSelectorInterface;
import com.ralnoro.swing.visuals.dualselector.JListDualSelectorAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/** A dual selector whose source side is a panel of the caller's (a SelectorPanel) and whose target is a list. */
public class PanelListSelector extends BaseDualSelector
{
    protected JPanel m_pnlSource;
    protected JList targetJList = new JList(new DefaultListModel());
    protected boolean copyModeEnabled;
    protected boolean copyModeDuplicatesAllowed = true;

    public PanelListSelector(JPanel pnlSource)
    {
        m_pnlSource = pnlSource;
        sourceAdapter = new cPanelAdapter();
        targetAdapter = new JListDualSelectorAdapter(targetJList);
        initializeBaseDualSelector();
        if (pnlSource instanceof SelectorPanel)
            ((SelectorPanel) pnlSource).addSelectionChangedListener(e -> { direction = false; ensureButtonsEnabled(); });
        targetJList.addListSelectionListener(e -> { direction = true; ensureButtonsEnabled(); });
        initialized = true;
        ensureButtonsEnabled();
    }

    public ListModel getTargetModel()
    {
        return targetJList.getModel();
    }

    public void setTargetCellRenderer(ListCellRenderer r)
    {
        targetJList.setCellRenderer(r);
    }

    public void setCopyModeEnabled(boolean b)
    {
        copyModeEnabled = b;
    }

    public void setCopyModeDuplicatesAllowed(boolean b)
    {
        copyModeDuplicatesAllowed = b;
    }

    /** In copy mode items are added to the list and stay in the panel; going back they only leave the list. */
    protected synchronized void transferItems(DualSelectorInterface fromAdapter, DualSelectorInterface toAdapter, List passedItems)
    {
        if (!copyModeEnabled)
        {
            super.transferItems(fromAdapter, toAdapter, passedItems);
            return;
        }
        List items = passedItems != null ? new ArrayList(passedItems) : fromAdapter.getSelectedItems();
        if (fromAdapter == targetAdapter)
            fromAdapter.removeItems(items);
        else
        {
            if (!copyModeDuplicatesAllowed)
                items.removeAll(toAdapter.getAllItems());
            toAdapter.addItems(items);
        }
        ensureButtonsEnabled();
        firePropertyChange("targetItems", null, null); //$NON-NLS-1$
    }

    /** The source panel as one side of the selector. */
    private class cPanelAdapter implements DualSelectorInterface
    {
        private SelectorPanel panel()
        {
            return (SelectorPanel) m_pnlSource;
        }

        public JComponent getComponent() { return m_pnlSource; }
        public JComponent getContainerComponent() { return m_pnlSource; }
        public int getCount() { return panel().getItemCount(); }
        public int getSelectedCount() { return panel().getSelectedItemsCount(); }
        public int getLastSelectedIndex() { return panel().getLastSelectedIndex(); }
        public void setSelectedIndex(int i) { panel().setSelectedIndex(i); }
        public List getSelectedItems() { return panel().getSelectedItems(); }
        public List getAllItems() { return panel().getAllItems(); }
        public List getAllMoveableItems() { return panel().getAllMoveableItems(); }
        public void addItems(List items) { panel().addItems(items); }
        public void removeItems(List items) { panel().removeItems(items); }
    }
}
