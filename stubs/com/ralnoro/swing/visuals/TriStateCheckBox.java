// Stand-in for the Swing helper components: a check box with a third, partly checked state
// (0 unchecked, 1 checked, 2 partly checked).
package com.ralnoro.swing.visuals;

import java.awt.Color;
import java.awt.Graphics;
import javax.swing.JCheckBox;

public class TriStateCheckBox extends JCheckBox {
	private int m_eValue;
	private boolean m_bCycleEnabled = true;

	public TriStateCheckBox() {
		addActionListener(e -> {
			// a click moves on to the next state; without cycling the partial state is skipped
			int next = (m_eValue + 1) % (m_bCycleEnabled ? 3 : 2);
			setSelectedValue(m_eValue == 2 && !m_bCycleEnabled ? 1 : next);
		});
	}

	public void setCycleEnabled(boolean b) { m_bCycleEnabled = b; }
	public int getSelectedValue() { return m_eValue; }

	public void setSelectedValue(int e) {
		m_eValue = e;
		setSelected(e == 1);
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (m_eValue == 2) {
			g.setColor(isEnabled() ? Color.darkGray : Color.gray);
			int h = getHeight();
			g.fillRect(getInsets().left + 4, h / 2 - 1, 8, 3);
		}
	}
}
