// Stand-in for the process-flow diagram components: a scroll pane around a diagram view, with a zoom toolbar
// that the view's ACTION_TOGGLE_TOOLBAR action shows or hides.
package com.ralnoro.graphics.components.pfd;

import com.ralnoro.graphics.components.pfd.ui.actions.PFDAbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class PFDScrollView extends JScrollPane {
	private final JToolBar m_toolbar = new JToolBar();

	public PFDScrollView(final PFDView view) {
		super(view);
		getViewport().setBackground(view.getBackground());
		m_toolbar.setFloatable(false);
		JButton in = new JButton("+"), out = new JButton("-"), fit = new JButton("[ ]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		in.addActionListener(e -> view.setScale(view.getScale() * 1.25));
		out.addActionListener(e -> view.setScale(view.getScale() / 1.25));
		fit.addActionListener(e -> view.setScale(view.getFitScale()));
		m_toolbar.add(in);
		m_toolbar.add(out);
		m_toolbar.add(fit);
		setColumnHeaderView(m_toolbar);
		Action act = view.getAction("ACTION_TOGGLE_TOOLBAR"); //$NON-NLS-1$
		if (act != null) {
			m_toolbar.setVisible(Boolean.TRUE.equals(act.getValue(PFDAbstractAction.SELECTED)));
			act.addPropertyChangeListener(e -> {
				if (PFDAbstractAction.SELECTED.equals(e.getPropertyName()))
					m_toolbar.setVisible(Boolean.TRUE.equals(e.getNewValue()));
			});
		}
	}

	public PFDView getPFDView() { return (PFDView) getViewport().getView(); }
}
