package com.ralnoro.wadmin.visuals.common;

import com.ralnoro.etl.models.other.IConditionAction;
import com.ralnoro.etl.models.other.IConditionActionSet;
import com.ralnoro.etl.models.other.IProperty;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The panel of the event options dialog of a send-event action: the user
 * picks one of the event templates; the chosen one is given by
 * getSelectEvent.
 */
public class ConditionActionOptionEventPanel extends WAPanel
{
	private static WAdminResource bundle = WAdminResource.getBundle(ConditionActionOptionEventPanel.class);

	protected IConditionActionSet m_oCAS;
	protected JList m_lstEvents;

	/**
	 * @param oCAS The condition action set whose event is chosen
	 * @param lEventTemplates The IProperty event templates to choose from
	 */
	public ConditionActionOptionEventPanel(IConditionActionSet oCAS, List lEventTemplates)
	{
		m_oCAS = oCAS;
		// lEventTemplates must be non-null and hold only IProperty objects, since the renderer
		// casts each value.
		m_lstEvents = new JList(lEventTemplates.toArray());
		m_lstEvents.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_lstEvents.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int iIndex,
					boolean bSelected, boolean bFocus)
			{
				IProperty oEvent = (IProperty) value;
				// The name shown is getName, while preselection below matches on getPropertyName.
				return super.getListCellRendererComponent(list, oEvent.getName(), iIndex, bSelected, bFocus);
			}
		});

		// Preselect the event the action already sends, else the first one
		m_lstEvents.setSelectedIndex(0);
		List lActions = oCAS.getActionList();
		if (lActions != null && !lActions.isEmpty())
		{
			// Only the first action's options are searched. Each match overrides the one before,
			// so the last matching Event option decides.
			List lOptions = ((IConditionAction) lActions.get(0)).getActionPropertiesList();
			for (int iOption = 0; iOption < lOptions.size(); iOption++)
			{
				IProperty oOption = (IProperty) lOptions.get(iOption);
				if (!"Event".equals(oOption.getPropertyRole())) //$NON-NLS-1$
					continue;
				for (int iEvent = 0; iEvent < lEventTemplates.size(); iEvent++)
					if (((IProperty) lEventTemplates.get(iEvent)).getPropertyName() != null
							&& ((IProperty) lEventTemplates.get(iEvent)).getPropertyName().equals(oOption.getPropertyName()))
						m_lstEvents.setSelectedIndex(iEvent);
			}
		}

		JLabel lbl = new JLabel(bundle.getString("ConditionActionOptionEventPanel.Events.txt")); //$NON-NLS-1$
		lbl.setLabelFor(m_lstEvents);
		setLayout(new BorderLayout(0, 5));
		add(lbl, BorderLayout.NORTH);
		add(new JScrollPane(m_lstEvents), BorderLayout.CENTER);
	}

	/** The chosen event template. */
	public IProperty getSelectEvent()
	{
		return (IProperty) m_lstEvents.getSelectedValue();
	}

	/** An event must be chosen. */
	public boolean validateData()
	{
		// The error message is shown and false is returned before the superclass checks run.
		if (getSelectEvent() == null)
		{
			MessageUtil.displayMessage(bundle.getString("ConditionActionOptionEventPanel.NoEvent.txt"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			return false;
		}
		return super.validateData();
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		m_lstEvents.setEnabled(bEditable);
	}
}
