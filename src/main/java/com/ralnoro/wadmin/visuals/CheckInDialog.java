/*
 * Builds a check-in form that collects a required change name and an optional free-text
 * description, and gives both to the caller through getters. Both constructors read the same title
 * resource, call _initialize to lay out the components, and set the same help product and topic.
 * validateData blocks acceptance until the name field holds text, showing an error dialog
 * otherwise.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class CheckInDialog extends WAStandardDialog {
	/**
	 * Shared resource bundle for every label, tooltip, mnemonic and message in the dialog.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(CheckInDialog.class);
	protected String m_strTitle;
	protected JLabel m_nameLabel;
	protected WATextField m_nameText;
	protected JLabel m_descriptionLabel;
	protected JScrollPane m_textPane;
	protected WATextArea m_descriptionText;
	protected JCheckBox m_cbKeepCheckedOut;
	protected WATextArea m_txtDescription;

	/**
	 * Builds the components before the help settings are applied, in the same order as the
	 * Frame-owned constructor.
	 */
	public CheckInDialog(Dialog dlgOwner, String title) {
		super(dlgOwner, title, true);
		this.m_strTitle = bundle.getString("CheckInDialog.Title.txt");
		_initialize();
		setHelpProduct("wdb");
		setHelpTopic("cm_checkin_win");
	}

	public CheckInDialog(Frame frmOwner, String title) {
		super(frmOwner, title, true);
		this.m_strTitle = bundle.getString("CheckInDialog.Title.txt");
		_initialize();
		setHelpProduct("wdb");
		setHelpTopic("cm_checkin_win");
	}

	public boolean doDataExchange(boolean bSaveToModel) {
		return true;
	}

	/**
	 * Returns false and shows an error when the name is null or empty, so the dialog cannot be
	 * accepted without a name; any other text, including only spaces, passes.
	 */
	public boolean validateData() {
		String strNameText = m_nameText.getText();
		if ((strNameText == null) || (strNameText.length() == 0)) {
			JOptionPane.showMessageDialog(this, bundle.getString("CheckInDialog.nonameerorr.txt"),
					bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	/**
	 * Builds two nested grid panels. The inner one holds the name and description inputs. The
	 * outer one stacks an instruction text, a separator and the inner panel, and is then installed
	 * as the dialog content.
	 */
	protected void _initialize() {
		WAPanel pnlCheckIn = new WAPanel();
		pnlCheckIn.setLayout(new GridBagLayout());

		m_nameLabel = new JLabel(bundle.getString("CheckInDialog.Label.Name.txt"));
		m_nameText = new WATextField();
		// The name input is limited to 60 characters.
		m_nameText.setMaxCharacters(60);

		m_nameLabel.setDisplayedMnemonic(bundle.getString("CheckInDialog.Label.Name.mnem").charAt(0));
		m_nameText.setToolTipText(bundle.getString("CheckInDialog.nameTooltip.txt"));
		// Linking the label to the field lets the label's mnemonic move focus to the name field.
		m_nameLabel.setLabelFor(m_nameText);
		pnlCheckIn.add(m_nameLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Spans columns 1 and 2 with horizontal weight 1, so the field widens with the dialog
		// while the label keeps its size.
		pnlCheckIn.add(m_nameText,
				new GridBagConstraints(1, 0, 2, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		m_descriptionLabel = new JLabel(bundle.getString("CheckInDialog.Label.Desc.txt"));
		m_descriptionText = new WATextArea();
		m_descriptionText.setToolTipText(bundle.getString("CheckInDialog.descTooltip.txt"));
		m_descriptionText.setLineWrap(true);
		m_descriptionText.setWrapStyleWord(true);
		m_descriptionLabel.setLabelFor(m_descriptionText);
		m_descriptionLabel.setDisplayedMnemonic(bundle.getString("CheckInDialog.Label.Desc.mnem").charAt(0));
		// With line wrap and no horizontal scroll bar, the text only scrolls vertically.
		m_textPane = new JScrollPane(m_descriptionText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		m_textPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

		// Spans all three columns on its own row, with 10 pixels above it to set it apart from the
		// name row.
		pnlCheckIn.add(m_descriptionLabel,
				new GridBagConstraints(0, 1, 3, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

		// Gives the description area an initial size of 400 by 150 pixels.
		m_textPane.setPreferredSize(new Dimension(400, 150));

		// Spans three columns and two rows with both weights at 1 and BOTH fill, so it takes all
		// extra space when the dialog grows.
		pnlCheckIn.add(m_textPane,
				new GridBagConstraints(0, 2, 3, 2, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

		// A second text area holding the instruction text shown at the top of the dialog. It is
		// capped at 200 characters and wraps at word boundaries. It is separate from the
		// description input that getChangeDesc reads.
		m_txtDescription = new WATextArea();
		m_txtDescription.setBehavior(1);
		m_txtDescription.setAutosize(true);
		m_txtDescription.setMaxCharacters(200);
		m_txtDescription.setLineWrap(true);
		m_txtDescription.setWrapStyleWord(true);
		m_txtDescription.setText(bundle.getString("CheckInDialog.Description.txt"));

		WAPanel pnlMain = new WAPanel();
		pnlMain.setLayout(new GridBagLayout());

		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		pnlMain.add(m_txtDescription,
				new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// The ipady of 1 adds one pixel to the separator's height.
		pnlMain.add(sep,
				new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 1));

		// Only the inner panel gets vertical weight, so extra height goes to it and, through it,
		// to the description area.
		pnlMain.add(pnlCheckIn,
				new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		setMainPanel(pnlMain);
	}

	/**
	 * Returns the current name text; after validateData has returned true this is non-empty.
	 */
	public String getChangeName() {
		return this.m_nameText.getText();
	}

	public String getChangeDesc() {
		return this.m_descriptionText.getText();
	}

	public boolean getKeepCheckedOut() {
		return false;
	}
}
