package com.ralnoro.wadmin.app.wizards;

import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.promotion.ExportItemInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Wizard that checks objects in: the first page lists the objects to check in, each of which the
 * user may leave out; the second asks for the name and description of the change. The change name
 * and description are kept as the wizard data CHANGENAME and CHANGEDESC.
 */
public class CheckInWizard extends WAWizardDialog
{
	private static final WAdminResource bundle = WAdminResource.getBundle(CheckInWizard.class);

	/** The objects offered for check in, of the supported types only. */
	private final List m_lObjects = new ArrayList();
	/** One check box per offered object, in the same order. */
	private final List m_lCheckBoxes = new ArrayList();

	/**
	 * Creates the wizard for the given objects; objects whose type is not among the supported types
	 * are not offered.
	 *
	 * @param aObjects the objects to check in
	 * @param aSupportedTypes the types that can be checked in
	 * @param sTitle the title, or an empty string for the default title
	 */
	public CheckInWizard(LogicalObjectInterface[] aObjects, TypeInterface[] aSupportedTypes, String sTitle)
	{
		// A null or empty title falls back to the bundle's default title.
		super(Workspace.getWorkspace(),
			  (sTitle == null || sTitle.length() == 0) ? bundle.getString("CheckInWizard.Title.txt") : sTitle,
			  true);

		for (int iObject = 0; iObject < aObjects.length; iObject++)
		{
			// Null entries and objects of unsupported types are dropped here, so neither page and
			// no result ever contains them.
			if (aObjects[iObject] != null && isSupported(aObjects[iObject].getTypeInterface(), aSupportedTypes))
				m_lObjects.add(aObjects[iObject]);
		}

		// The order of the tabs is the page order: objects first, then the change.
		addTab(new ObjectsTab());
		addTab(new ChangeTab());
	}

	/**
	 * Returns the objects the user kept checked, grouped by public type: each key is a public type
	 * and each value a list of {@link ExportItemInterface} items.
	 */
	public Map getCheckInObjectIDs()
	{
		// A LinkedHashMap keeps the public types in the order they are first met among the
		// objects.
		Map mapItems = new LinkedHashMap();
		for (int iObject = 0; iObject < m_lObjects.size(); iObject++)
		{
			// Box i belongs to object i. ObjectsTab creates one box per object in list order, and
			// it is built in the constructor, so both lists always have the same size.
			if (!((JCheckBox) m_lCheckBoxes.get(iObject)).isSelected())
				continue;
			LogicalObjectInterface lob = (LogicalObjectInterface) m_lObjects.get(iObject);
			String sType = lob.getTypeInterface().getPublicType();
			List lItems = (List) mapItems.get(sType);
			if (lItems == null)
			{
				lItems = new ArrayList();
				mapItems.put(sType, lItems);
			}
			lItems.add(new CheckInItem(lob));
		}
		return mapItems;
	}

	/**
	 * Types are matched by their metadata and public types.
	 */
	private static boolean isSupported(TypeInterface type, TypeInterface[] aSupportedTypes)
	{
		// Both the public and the metadata type must match. An empty supported list rejects every
		// object.
		for (int iType = 0; iType < aSupportedTypes.length; iType++)
		{
			if (aSupportedTypes[iType].getPublicType().equals(type.getPublicType())
				&& aSupportedTypes[iType].getMetadataType().equals(type.getMetadataType()))
				return true;
		}
		return false;
	}

	/**
	 * Page that lists the objects to check in, all checked at first.
	 */
	private class ObjectsTab extends WAPanel
	{
		ObjectsTab()
		{
			setLayout(new BorderLayout(0, 5));
			add(new JLabel(bundle.getString("CheckInWizard.ObjectsTab.Label.txt")), BorderLayout.NORTH);
			JPanel pnlObjects = new JPanel();
			pnlObjects.setLayout(new BoxLayout(pnlObjects, BoxLayout.Y_AXIS));
			for (int iObject = 0; iObject < m_lObjects.size(); iObject++)
			{
				LogicalObjectInterface lob = (LogicalObjectInterface) m_lObjects.get(iObject);
				JCheckBox chk = new JCheckBox(lob.getName(), true);
				// This add keeps m_lCheckBoxes in the same order as m_lObjects, which
				// getCheckInObjectIDs relies on.
				m_lCheckBoxes.add(chk);
				pnlObjects.add(chk);
			}
			add(new JScrollPane(pnlObjects), BorderLayout.CENTER);
		}

		public boolean validateData()
		{
			// At least one box must be checked to leave the page. If no object was offered at all,
			// the page never validates.
			for (int iBox = 0; iBox < m_lCheckBoxes.size(); iBox++)
			{
				if (((JCheckBox) m_lCheckBoxes.get(iBox)).isSelected())
					return true;
			}
			MessageUtil.displayMessage(bundle.getString("CheckInWizard.NoObjects.Message.txt"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}

	/**
	 * Page that asks for the name and description of the change.
	 */
	private class ChangeTab extends WAPanel
	{
		private final JTextField m_txtName = new JTextField(30);
		private final JTextArea m_txtDescription = new JTextArea(5, 30);

		ChangeTab()
		{
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(2, 2, 2, 2);
			gbc.gridx = 0;
			gbc.gridy = 0;
			add(new JLabel(bundle.getString("CheckInWizard.ChangeName.Label.txt")), gbc);
			gbc.gridy = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			add(m_txtName, gbc);
			gbc.gridy = 2;
			gbc.fill = GridBagConstraints.NONE;
			add(new JLabel(bundle.getString("CheckInWizard.ChangeDescription.Label.txt")), gbc);
			gbc.gridy = 3;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weighty = 1.0;
			add(new JScrollPane(m_txtDescription), gbc);
		}

		public boolean validateData()
		{
			// A name made only of blanks counts as empty. The description may be left empty.
			if (m_txtName.getText().trim().length() == 0)
			{
				MessageUtil.displayMessage(bundle.getString("CheckInWizard.NoChangeName.Message.txt"), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}

		public void moveDataToStore()
		{
			// The name is stored trimmed; the description is stored exactly as typed.
			addWizardData("CHANGENAME", m_txtName.getText().trim());
			addWizardData("CHANGEDESC", m_txtDescription.getText());
		}
	}

	/**
	 * An object to check in, as the change management code reads it.
	 */
	private static class CheckInItem implements ExportItemInterface
	{
		private final LogicalObjectInterface m_lob;

		/**
		 * Every getter delegates to the logical object at call time, so the item reflects the
		 * object's current state.
		 */
		CheckInItem(LogicalObjectInterface lob)
		{
			m_lob = lob;
		}

		public String getID()
		{
			return m_lob.getID();
		}

		public String getName()
		{
			return m_lob.getName();
		}

		public TypeInterface getTypeInterface()
		{
			return m_lob.getTypeInterface();
		}
	}
}
