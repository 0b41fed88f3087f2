/*
 * Shows and edits a Teradata table loader's load method in a property tab. The constructor fills a
 * combo box with the methods the loader offers and registers two listeners. One listener on the
 * combo writes a new choice to the loader. The other, on the loader's enclosing model, reselects
 * the loader's current method when that loader changes. showLoadMethod detaches the combo listener
 * while it sets the selection, so showing the loader's value never writes it back.
 * saveSettingsAndCleanUp removes both listeners.
 */
package com.ralnoro.wadmin.transforms.teradataloader;

import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.TeradataTableLoaderTransformModel;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The load technique tab of the Teradata table loader: the method the
 * loader writes the target table with, chosen among those the loader offers.
 * The choice is set on the loader as it is made and follows the loader's
 * changes, such as undo.
 */
public class TeradataLoaderLoadTechniqueTab extends WAPropertyTab
{
	private static final WAdminResource bundle = WAdminResource.getBundle(TeradataLoaderLoadTechniqueTab.class);

	private TeradataTableLoaderTransformModel m_model;
	private WAComboBox m_cmbLoadMethod;
	private DefaultComboBoxModel m_mdlLoadMethod;
	private IModelListener m_lsnrModel;
	private ActionListener m_lsnrLoadMethod;

	public TeradataLoaderLoadTechniqueTab(TeradataTableLoaderTransformModel model)
	{
		m_model = model;
		setName(bundle.getString("TeradataLoaderLoadTechniqueTab.Title.txt")); //$NON-NLS-1$
		setHelpProduct("wdb"); //$NON-NLS-1$
		setHelpTopic("load_technique_teradata"); //$NON-NLS-1$

		m_mdlLoadMethod = new DefaultComboBoxModel();
		// The combo holds only the methods returned here at construction; the list is not read
		// again.
		List lMethods = model.getLoadMethods();
		for (int iMethod = 0; iMethod < lMethods.size(); iMethod++)
			m_mdlLoadMethod.addElement(lMethods.get(iMethod));
		m_cmbLoadMethod = new WAComboBox();
		m_cmbLoadMethod.setModel(m_mdlLoadMethod);
		m_lsnrLoadMethod = new LoadMethodListener();
		m_cmbLoadMethod.addActionListener(m_lsnrLoadMethod);
		listenForDataChangesTo(m_cmbLoadMethod);

		JLabel lblLoadMethod = WsUIUtilities.createLabelForComponent(m_cmbLoadMethod,
			bundle.getString("TeradataLoaderLoadTechniqueTab.LoadMethod.txt")); //$NON-NLS-1$
		JPanel pnlLoadMethod = new JPanel(new GridBagLayout());
		pnlLoadMethod.add(lblLoadMethod, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		pnlLoadMethod.add(m_cmbLoadMethod, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		setLayout(new GridBagLayout());
		add(pnlLoadMethod, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// This empty filler takes all leftover space through its weight of 1.0 in both directions,
		// which keeps the load method row pinned to the top left.
		add(new JPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		m_lsnrModel = new LoaderListener();
		// The listener is added to the enclosing model, so it hears events for every object in it;
		// LoaderListener filters them. It must be removed in saveSettingsAndCleanUp, or the model
		// keeps a reference to this tab.
		m_model.getModel().addModelListener(m_lsnrModel);
	}

	/**
	 * Shows the loader's load method; the choice is only open while the
	 * loader has a target table.
	 */
	public void moveDataToView()
	{
		// Change tracking is off while the value is shown, and the changed flag is cleared
		// afterwards, so loading the view does not count as an edit.
		setListeningForChanges(false);
		showLoadMethod();
		// Editability is applied again because the number of data targets may have changed since
		// the last call.
		setEditable(isEditable());
		setDataChanged(false);
		setListeningForChanges(true);
	}

	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);
		// With zero data targets the combo stays disabled even when the tab itself is editable.
		m_cmbLoadMethod.setEnabled(bEditable && m_model.getDataTargetsCount() > 0);
	}

	public void saveSettingsAndCleanUp()
	{
		super.saveSettingsAndCleanUp();
		m_model.getModel().removeModelListener(m_lsnrModel);
		m_cmbLoadMethod.removeActionListener(m_lsnrLoadMethod);
	}

	private void showLoadMethod()
	{
		// Without detaching, setSelectedItem would fire actionPerformed, and the shown value would
		// be set back on the loader.
		m_cmbLoadMethod.removeActionListener(m_lsnrLoadMethod);
		m_mdlLoadMethod.setSelectedItem(m_model.getLoadMethod());
		m_cmbLoadMethod.addActionListener(m_lsnrLoadMethod);
	}

	/**
	 * Sets the chosen method on the loader.
	 */
	private class LoadMethodListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			Object method = m_mdlLoadMethod.getSelectedItem();
			// Null means nothing is selected. A method equal to the loader's current one is not
			// set again.
			if (method != null && !method.equals(m_model.getLoadMethod()))
				m_model.setLoadMethod((String)method);
		}
	}

	/**
	 * Shows the loader's method again when the loader changes.
	 */
	private class LoaderListener implements IModelListener
	{
		public void modelChanged(ModelEvent ev)
		{
			// Identity comparison, so events for other objects of the same model are ignored.
			if (ev.getModelObject() == m_model)
				showLoadMethod();
		}
	}
}
