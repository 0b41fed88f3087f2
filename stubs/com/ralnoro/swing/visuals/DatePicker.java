// Stand-in for the Swing helper components: a field for a date (or time, or both) in the given locale.
package com.ralnoro.swing.visuals;

import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import java.awt.BorderLayout;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

public class DatePicker extends JPanel {
	private final JFormattedTextField m_txt;
	private final DateFormat m_fmt;

	public DatePicker(int eDateType, Locale locale) {
		super(new BorderLayout());
		m_fmt = eDateType == DateTypes.TIME ? DateFormat.getTimeInstance(DateFormat.SHORT, locale)
			: eDateType == DateTypes.DATETIME ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)
			: DateFormat.getDateInstance(DateFormat.SHORT, locale);
		m_txt = new JFormattedTextField(m_fmt);
		m_txt.setColumns(12);
		add(m_txt, BorderLayout.CENTER);
	}

	/** The date typed, or null when the field is empty or not a date. */
	public Date getDate() {
		String s = m_txt.getText().trim();
		if (s.length() == 0)
			return null;
		try {
			return new DatePeriod(m_fmt.parse(s).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	public void setDate(Date d) { m_txt.setText(d == null ? "" : m_fmt.format(d)); } //$NON-NLS-1$
}
