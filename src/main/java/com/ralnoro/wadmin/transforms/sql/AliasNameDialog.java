/*
 * A modal prompt that asks for an alias name, checks it and returns it; the text field is built in
 * layoutComponents, so getAliasText, setDefault and validateData need that method to have run
 * first. setDefault fills the field with a unique name derived from a table. dispose runs
 * validateData when the dialog is closed with return code 0, and keeps the dialog open if the
 * check fails. showDialog packs and centres the dialog, shows it and then reports the return code.
 */
package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.wadmin.visuals.WASASNameDocument;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;
import com.ralnoro.workspace.WsUIUtilities;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class AliasNameDialog extends MessageUtil.cMessageDialog {
	
	/**
	 * Holds the message, title, label, tooltip and error texts used below.
	 */
	private static final WAdminResource bundle = WAdminResource.getBundle(AliasNameDialog.class);
	private WATextField m_txtField;
	private JLabel m_txtLabel;
	
	public AliasNameDialog() {
		super(Workspace.getWorkspace(), bundle.getString("AliasNameDialog.Message.txt"), 
				bundle.getString("AliasNameDialog.Title.txt"), 1, 
					2);
		
	}
	
	protected void layoutComponents(){
		// The document restricts what can be typed, and the 32-character cap is set separately on
		// the field.
		m_txtField = new WATextField(new WASASNameDocument(), "", 0);
		m_txtField.setMaxCharacters(32);
		m_txtLabel = WsUIUtilities.createLabelAndToolTipForComponent(m_txtField, bundle, 
				"AliasNameDialog.AliasField");
		
		// The grid has three rows: the icon and the message (which spans two columns), then the
		// label and the field, then the button panel across all three columns.
		Container pnlContents = getContentPane();
		pnlContents.setLayout(new GridBagLayout());
		pnlContents.add(m_lblIcon, new GridBagConstraints(
				0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, 
				new Insets(7, 7, 7, 7), 0, 0));
		pnlContents.add(m_txtMessage, new GridBagConstraints(
				1, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(7, 7, 7, 7), 0, 0));
		pnlContents.add(m_txtLabel, new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(7, 7, 7, 7), 0, 0));
		pnlContents.add(m_txtField, new GridBagConstraints(
				2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(7, 7, 7, 7), 0, 0));
		pnlContents.add(m_pnlButtons, new GridBagConstraints(
				0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, 
				new Insets(7, 0, 7, 0), 0, 0));
		
		pack();
	}
	
	public String getAliasText() {
		return m_txtField.getText();
	}
	
	/**
	 * validateData has already focused the field and shown its error, so here the return code is
	 * only changed from 0 to -1 and the dialog stays up.
	 */
	public void dispose() {
		// Keep the dialog open when OK was pressed with an invalid alias
		if ((m_eReturn == 0) && (!validateData())) {
			m_eReturn = -1;
		} else {
			super.dispose();
		}
	}
	
	/**
	 * Asks the name utility for a name unique among PhysicalTable objects, based on the table's
	 * SAS name, then turns each space into an underscore; for example, a unique name of "Sales
	 * Data" becomes "Sales_Data". A RemoteException from the table leaves the field unchanged.
	 */
	public void setDefault(PhysicalTable table) {
		try {
			String defaultText = WsMetadataNameUtil.getUniqueNameForType(
					"PhysicalTable", table.getSASTableName());
			defaultText = defaultText.replaceAll(" ", "_");
			m_txtField.setText(defaultText);
		} catch (RemoteException ex) {
			Workspace.handleRemoteException(ex);
		}
	}
	
	/**
	 * Does the same as the PhysicalTable overload, but with no remote call to guard.
	 */
	public void setDefault(IPhysicalTable table) {
		String defaultText = WsMetadataNameUtil.getUniqueNameForType(
				"PhysicalTable", table.getSASTableName());
		defaultText = defaultText.replaceAll(" ", "_");
		m_txtField.setText(defaultText);
	}
	
	/**
	 * Runs three checks in order and stops at the first that fails: the text is not blank after
	 * trimming, the first character is a letter or a WASASNameDocument valid char, and every
	 * character is a letter, a digit or a valid char. Each failure focuses the field, shows one
	 * error and returns false; "   " fails the first check.
	 */
	public boolean validateData() {
		if (m_txtField.getText().trim().length() == 0) {
			m_txtField.grabFocus();
			MessageUtil.displayMessage(bundle.getString("AliasNameDialog.AliasRequired.Error.txt"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// These checks use the untrimmed text, so any leading or trailing spaces are tested too.
		String text = m_txtField.getText();
		if (! Character.isLetter(text.charAt(0)) && 
				! WASASNameDocument.getValidChars().contains(Character.toString(text.charAt(0)))) {
			m_txtField.grabFocus();
			MessageUtil.displayMessage(bundle.getString("AliasNameDialog.FirstLetterNotCharacter.Error.txt"), 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (! Character.isLetterOrDigit(text.charAt(i)) && 
					! WASASNameDocument.getValidChars().contains(Character.toString(text.charAt(i)))) {
				m_txtField.grabFocus();
				MessageUtil.displayMessage(bundle.getString("AliasNameDialog.SpecialCharacter.Error.txt"), 
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}	
		return true;
	}
	
	public int showDialog() {
		pack();
		WorkspaceUtil.centerOver(this, Workspace.getWorkspace());
		show();
		// The result is the code left by the button handling, which dispose may have reset to -1.
		return getReturn();
	}

}
