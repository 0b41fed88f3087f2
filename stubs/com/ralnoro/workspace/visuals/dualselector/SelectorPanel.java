// Stand-in for the host framework's visuals dualselector package: SelectorPanel.
package com.ralnoro.workspace.visuals.dualselector;

import com.ralnoro.workspace.WsSelectionChangedListener;

import java.util.List;

/** A panel that one side of a dual selector shows: its items and selection, told to listeners. */
public interface SelectorPanel
{
    void addSelectionChangedListener(WsSelectionChangedListener l);

    void removeSelectionChangedListener(WsSelectionChangedListener l);

    int getItemCount();

    int getSelectedItemsCount();

    int getLastSelectedIndex();

    void setSelectedIndex(int iIndex);

    List getSelectedItems();

    List getAllItems();

    List getAllMoveableItems();

    void addItems(List lItems);

    void removeItems(List lItems);
}
