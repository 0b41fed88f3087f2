// Stand-in for the process-flow diagram components: a sticky note node with an editable text and a colour style.
package com.ralnoro.graphics.components.pfd;

import com.ralnoro.graphics.components.pfd.ui.actions.PFDAbstractAction;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;

public class PFDNote extends PFDAbstractNode {
	private static final String[] STYLES = {"NoteStyleYellow", "NoteStyleBlue", "NoteStylePink"};
	private static final Color[] COLORS = {new Color(255, 255, 180), new Color(200, 225, 255), new Color(255, 210, 225)};

	private final JTextPane m_paneText = new JTextPane();
	private String m_sNoteStyleContext = STYLES[0];
	private final Map m_mapStyleActions = new HashMap();

	public PFDNote() {
		super(new Point(0, 0), new Dimension(150, 100));
		setAction("ACTION_CUT", new TextAction("ACTION_CUT"));
		setAction("ACTION_COPY", new TextAction("ACTION_COPY"));
		for (int i = 0; i < STYLES.length; i++)
			m_mapStyleActions.put(STYLES[i], new StyleAction(STYLES[i]));
		applyStyle();
	}

	public String getText() { return m_paneText.getText(); }
	public void setText(String sText) { m_paneText.setText(sText); changed("text"); }
	public JTextPane getTextPane() { return m_paneText; }
	public void addFocusListener(FocusListener l) { m_paneText.addFocusListener(l); }

	/** Opens a collapsed note to show its text. */
	public void expand() { setCollapsed(false); }

	public String getNoteStyleContext() { return m_sNoteStyleContext; }

	public void setNoteStyleContext(String sStyle) {
		m_sNoteStyleContext = sStyle;
		applyStyle();
		changed("noteStyle");
	}

	private void applyStyle() {
		for (int i = 0; i < STYLES.length; i++)
			if (STYLES[i].equals(m_sNoteStyleContext)) {
				getDrawable().getBrush().setColor(COLORS[i]);
				m_paneText.setBackground(COLORS[i]);
			}
		for (Object o : m_mapStyleActions.values())
			((StyleAction) o).setSelected(((StyleAction) o).m_sStyle.equals(m_sNoteStyleContext));
	}

	public PFDAbstractAction getStyleAction(String sStyle) { return (PFDAbstractAction) m_mapStyleActions.get(sStyle); }

	/** The items of the note's popup menu: cut, copy and the colour styles. */
	public List getMenuItems() {
		List items = new ArrayList();
		items.add(new JMenuItem(getAction("ACTION_CUT")));
		items.add(new JMenuItem(getAction("ACTION_COPY")));
		for (int i = 0; i < STYLES.length; i++)
			items.add(new JCheckBoxMenuItem(getStyleAction(STYLES[i])));
		return items;
	}

	/** Draws the text where the text pane lies, wrapped at its width, for prints and images, which do not show the pane. */
	protected void paintContents(Graphics2D g) {
		if (isCollapsed())
			return;
		Rectangle r = new Rectangle(m_bounds);
		r.grow(-6, -6);
		Graphics2D g2 = (Graphics2D) g.create();
		g2.clip(r);
		g2.setColor(Color.black);
		FontMetrics fm = g2.getFontMetrics();
		int y = r.y + fm.getAscent();
		for (String sLine : getText().split("\n")) {
			String sShown = "";
			for (String sWord : sLine.split(" ")) {
				if (!sShown.isEmpty() && fm.stringWidth(sShown + " " + sWord) > r.width) {
					g2.drawString(sShown, r.x, y);
					y += fm.getHeight();
					sShown = sWord;
				} else
					sShown = sShown.isEmpty() ? sWord : sShown + " " + sWord;
			}
			g2.drawString(sShown, r.x, y);
			y += fm.getHeight();
		}
		g2.dispose();
	}

	private class TextAction extends PFDAbstractAction {
		TextAction(String sName) { super(sName); }
		public void actionPerformed(ActionEvent e) {
			if ("ACTION_CUT".equals(getValue(NAME)))
				m_paneText.cut();
			else
				m_paneText.copy();
		}
	}

	private class StyleAction extends PFDAbstractAction {
		final String m_sStyle;
		StyleAction(String sStyle) { super(sStyle); m_sStyle = sStyle; }
		public void actionPerformed(ActionEvent e) { setNoteStyleContext(m_sStyle); }
	}
}
