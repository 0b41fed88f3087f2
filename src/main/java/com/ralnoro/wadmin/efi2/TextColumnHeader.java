/*
 * A ruler header for a monospaced text component: it marks character cells and shows column ranges
 * from a TextColumnModel that the user edits with the mouse. Painting and mouse work happen in the
 * delegate found through uiClassID, which reads this component's text component, models, flags and
 * tick and gap sizes. The component follows the text component's document, including document
 * swaps, and reinstalls its delegate on every edit.
 */
package com.ralnoro.wadmin.efi2;

import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class TextColumnHeader extends JComponent implements
		DocumentListener,
		PropertyChangeListener
{
	private final static String uiClassID = "TextColumnHeaderUI";

	private JTextComponent m_txt;

	private int m_cyTick;
	private int m_cyFiveTick;
	private int m_cyTenTick;
	/**
	 * Pixel gaps: m_cyLabelTickGap separates the label text from the top of a ten-tick, and
	 * m_cyLabelGap lies above the label; both add to the delegate's preferred height.
	 */
	private int m_cyLabelTickGap;
	private int m_cyLabelGap;

	private boolean m_bEditable;
	private boolean m_bOverlapping;

	private TextColumnModel m_mdl;
	private ListSelectionModel m_mdlSelection;

	public TextColumnHeader(JTextComponent txt)
	{
		setTextComponent(txt);

		txt.addPropertyChangeListener(this);
		txt.getDocument().addDocumentListener(this);

		// The model and text component must be set before updateUI runs, because the delegate
		// reads both when it is installed.
		setModel(createModel());
		setSelectionModel(createSelectionModel());

		setEditable(true);

		FontMetrics fm = getFontMetrics(txt.getFont());

		// Cells are measured by the width of 'W', so a font where 'i' and 'W' differ in width is
		// refused.
		if (fm.charWidth('i') != fm.charWidth('W'))
			throw new UnsupportedOperationException("TextColumnHeader requires that the text area use a monospaced font");

		updateUI();
	}

	public String getUIClassID()
	{
		return(uiClassID);
	}

	public void updateUI()
	{
		if (!UIManager.getDefaults().containsKey("TextColumnHeaderUI"))
			UIManager.put("TextColumnHeaderUI", "com.ralnoro.wadmin.efi2.TextColumnHeaderUI");

		// setUI uninstalls the old delegate and installs the new one, which recomputes the font,
		// tick heights and listeners.
		setUI(UIManager.getUI(this));
	}

	private TextColumnModel createModel()
	{
		return(new TextColumnModel());
	}

	private ListSelectionModel createSelectionModel()
	{
		ListSelectionModel mdl = new DefaultListSelectionModel();
		mdl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		return(mdl);
	}

	public void setTextComponent(JTextComponent txt)
	{
		m_txt = txt;
	}

	public JTextComponent getTextComponent()
	{
		return(m_txt);
	}

	public void setModel(TextColumnModel mdl)
	{
		m_mdl = mdl;
	}

	public TextColumnModel getModel()
	{
		return(m_mdl);
	}

	public void setSelectionModel(ListSelectionModel mdlSelection)
	{
		m_mdlSelection = mdlSelection;
	}

	public ListSelectionModel getSelectionModel()
	{
		return(m_mdlSelection);
	}

	public void setEditable(boolean bEditable)
	{
		m_bEditable = bEditable;
	}

	public boolean isEditable()
	{
		return(m_bEditable);
	}

	public void setOverlapColumns(boolean bOverlapping)
	{
		m_bOverlapping = bOverlapping;
	}

	public boolean isOverlappingColumns()
	{
		return(m_bOverlapping);
	}

	public void setTickHeight(int cyTick)
	{
		m_cyTick = cyTick;
	}

	public int getTickHeight()
	{
		return(m_cyTick);
	}

	public void setFiveTickHeight(int cyTick)
	{
		m_cyFiveTick = cyTick;
	}

	public int getFiveTickHeight()
	{
		return(m_cyFiveTick);
	}

	public void setTenTickHeight(int cyTick)
	{
		m_cyTenTick = cyTick;
	}

	public int getTenTickHeight()
	{
		return(m_cyTenTick);
	}

	public void setLabelTickGap(int cyLabelTickGap)
	{
		m_cyLabelTickGap = cyLabelTickGap;
	}

	public int getLabelTickGap()
	{
		return(m_cyLabelTickGap);
	}

	public void setLabelGap(int cyLabelGap)
	{
		m_cyLabelGap = cyLabelGap;
	}

	public int getLabelGap()
	{
		return(m_cyLabelGap);
	}

	/**
	 ** Implement DocumentListener.
	 **/

	public void changedUpdate(DocumentEvent e)
	{
		// Each edit rebuilds the delegate, so its preferred width follows the text component's
		// preferred size.
		updateUI();
	}

	public void insertUpdate(DocumentEvent e)
	{
		updateUI();
	}

	public void removeUpdate(DocumentEvent e)
	{
		updateUI();
	}

	/**
	 ** Implement PropertyChangeListener.
	 **/

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Moves this listener to a replacing document so later edits still arrive; a null old or
		// new value fails instanceof and is skipped.
		if (evt.getPropertyName().equals("document"))
		{
			if (evt.getOldValue() instanceof Document)
			{
				((Document)evt.getOldValue()).removeDocumentListener(this);
			}

			if (evt.getNewValue() instanceof Document)
			{
				Document doc = (Document)evt.getNewValue();
				doc.addDocumentListener(this);
			}
		}
	}
}
