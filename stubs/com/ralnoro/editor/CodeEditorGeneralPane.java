// Stand-in for the code editor components: the general editor options page (font size, tab size, line numbers,
// read-only) for a set of languages, applied to the shared editor defaults.
package com.ralnoro.editor;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class CodeEditorGeneralPane extends JPanel {
	private final CodeEditorDefaults m_defaults;
	private final JSpinner m_spnTab;
	private final JSpinner m_spnFont;
	private final JCheckBox m_chkLineNumbers = new JCheckBox("Show line numbers"); //$NON-NLS-1$
	private final JCheckBox m_chkReadOnly = new JCheckBox("Read-only"); //$NON-NLS-1$
	private final JLabel m_lblFileTypes = new JLabel();
	private final JLabel m_lblAppearanceTypes = new JLabel();

	public CodeEditorGeneralPane(Dialog owner, CodeEditorDefaults defaults, boolean bShowGeneral, boolean bShowAppearance) {
		super(new GridLayout(0, 2, 4, 4));
		m_defaults = defaults;
		m_spnTab = new JSpinner(new SpinnerNumberModel(defaults.getTabSize(), 1, 16, 1));
		m_spnFont = new JSpinner(new SpinnerNumberModel(defaults.getFont().getSize(), 6, 48, 1));
		m_chkLineNumbers.setSelected(defaults.isLineNumbers());
		m_chkReadOnly.setSelected(defaults.isReadOnly());
		if (bShowGeneral) {
			add(new JLabel("File types:")); //$NON-NLS-1$
			add(m_lblFileTypes);
			add(new JLabel("Tab size:")); //$NON-NLS-1$
			add(m_spnTab);
			add(m_chkLineNumbers);
			add(m_chkReadOnly);
		}
		if (bShowAppearance) {
			add(new JLabel("Appearance for:")); //$NON-NLS-1$
			add(m_lblAppearanceTypes);
			add(new JLabel("Font size:")); //$NON-NLS-1$
			add(m_spnFont);
		}
	}

	public void showReadOnlyCheckbox(boolean b) { m_chkReadOnly.setVisible(b); }
	public void customizeFileTypes(CodeLanguage[] langs) { m_lblFileTypes.setText(names(langs)); }
	public void customizeAppearanceFileTypes(CodeLanguage[] langs) { m_lblAppearanceTypes.setText(names(langs)); }

	private static String names(CodeLanguage[] langs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < langs.length; i++)
			sb.append(i > 0 ? ", " : "").append(langs[i].getName()); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}

	/** Stores the page's settings in the editor defaults. */
	public void OnApply() {
		m_defaults.setTabSize(((Number) m_spnTab.getValue()).intValue());
		m_defaults.setFont(m_defaults.getFont().deriveFont(Font.PLAIN, ((Number) m_spnFont.getValue()).floatValue()));
		m_defaults.setLineNumbers(m_chkLineNumbers.isSelected());
		m_defaults.setReadOnly(m_chkReadOnly.isSelected());
	}
}
