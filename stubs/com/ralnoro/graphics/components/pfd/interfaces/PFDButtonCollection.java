// Stand-in for the process-flow diagram components: the ordered indicator buttons of a node.
package com.ralnoro.graphics.components.pfd.interfaces;

import com.ralnoro.graphics.components.pfd.PFDButton;
import java.util.ArrayList;
import java.util.List;

public class PFDButtonCollection {
	private final List m_lButtons = new ArrayList();

	public void addButton(PFDButton button) { m_lButtons.add(button); }
	public void removeButton(PFDButton button) { m_lButtons.remove(button); }
	public boolean containsButton(PFDButton button) { return m_lButtons.contains(button); }
	public int getButtonCount() { return m_lButtons.size(); }
	public PFDButton getButton(int i) { return (PFDButton) m_lButtons.get(i); }
}
