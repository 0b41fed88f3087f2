package com.ralnoro.wadmin.transforms.datavalidation;

import com.ralnoro.etl.models.impl.BaseObject;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a list or combo box entry that is a model object (such as a column) by its name.
 */
public class DataValidationBaseObjectRenderer extends DefaultListCellRenderer
{
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("rawtypes")
	public Component getListCellRendererComponent(JList list, Object value, int iRow, boolean bSelected,
			boolean bHasFocus)
	{
		// The superclass sets the colors and border for selection and focus; only the text is
		// replaced after it.
		super.getListCellRendererComponent(list, value, iRow, bSelected, bHasFocus);
		// Any other value keeps the superclass's text, which is its toString.
		if (value instanceof BaseObject)
			setText(((BaseObject)value).getName());
		return this;
	}
}
