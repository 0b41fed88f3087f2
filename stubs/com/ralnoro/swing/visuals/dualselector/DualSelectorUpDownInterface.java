// Stand-in for the Swing helper components: a dual selector side whose items can be reordered.
package com.ralnoro.swing.visuals.dualselector;

public interface DualSelectorUpDownInterface {
	int[] getSelectedIndices();

	/** Moves the items at the indices by offset (-1 up, 1 down). */
	void moveItems(int[] aIndices, int offset);

	boolean canMove(int[] aIndices, int offset);
}
