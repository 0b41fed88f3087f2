package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsDefaultTableCellRenderer;
import com.ralnoro.workspace.WsTable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

/**
 *	ColumnsTableNameCellRenderer draws the column name cells of a columns table.
 *	ColumnsTableNameCellRenderer has the following features:
 *	- display optional key, note and extended attributes icons, as well as column type icon
 *	- call WsColumnMetadataUtil.getColumnViewTypeIcon to retrieve the column type icon
 *	- show/hide key, note, extAttr & typeIcons
 *	- set table model column indices for column type/key/note/extended attributes		
 *	- call method to obtain caret used when editing a column name
 */
public class ColumnsTableNameCellRenderer extends WsDefaultTableCellRenderer
{
	//resource bundle
	private static WAdminResource bundle = WAdminResource.getBundle(ColumnsTableNameCellRenderer.class);
	
	protected static ImageIcon		m_iconBlank		= bundle.getImageIcon("Common.EmptyIcon.image");
	protected static ImageIcon		m_iconKey		= bundle.getImageIcon("Common.Key.image");
	protected static ImageIcon		m_iconNote		= bundle.getImageIcon("Common.Note.image");
	protected static ImageIcon		m_iconExtAttr	= bundle.getImageIcon("Common.ExtAttr.image");
	/**
	 * These model column indices default to a fixed layout; any table whose model orders its
	 * columns differently must reset them through the setters before rendering.
	 */
	protected int					m_iTypeColumn			= 3;
	protected int					m_iKeyColumn			= 11;
	protected int					m_iNotesColumn			= 12;
	protected int					m_iExtAttrsColumn		= 13;
	protected boolean				m_bShowTypeIcon			= true;
	protected boolean				m_bShowKeyIcon			= false;
	protected boolean				m_bShowNotesIcon		= false;
	protected boolean				m_bShowExtAttrsIcon	= false;
	 
	
	/**
	 *	show or hide column type icons
	 */
	public void showTypeIcon(boolean bShow)
	{
		m_bShowTypeIcon = bShow;
	}	 


	/**
	 *	is column type icon shown?
	 */
	public boolean isTypeIconShown()
	{
		return m_bShowTypeIcon;
	}	 


	/**
	 *	show or hide key icons
	 */
	public void showKeyIcon(boolean bShow)
	{
		m_bShowKeyIcon = bShow;
	}	 


	/**
	 *	is key icon shown?
	 */
	public boolean isKeyIconShown()
	{
		return m_bShowKeyIcon;
	}	 


	/**
	 *	show or hide note icons
	 */
	public void showNotesIcon(boolean bShow)
	{
		m_bShowNotesIcon = bShow;
	}	 


	/**
	 *	is note icon shown?
	 */
	public boolean isNotesIconShown()
	{
		return m_bShowNotesIcon;
	}	 


	/**
	 *	show or hide extended attributes icons
	 */
	public void showExtAttrsIcon(boolean bShow)
	{
		m_bShowExtAttrsIcon = bShow;
	}	 


	/**
	 *	is extended attributes icon shown?
	 */
	public boolean isExtAttrsIconShown()
	{
		return m_bShowExtAttrsIcon;
	}	 


	/**
	 *	set the column index of the column type column
	 */
	public void setTypeColumnIndex(int iTypeColumn)
	{
		m_iTypeColumn = iTypeColumn;
	}	 
	
	public int getTypeColumnIndex()
	{
		return m_iTypeColumn;
	}	 
	
	/**
	 *	set the column index of the key column
	 */
	public void setKeyColumnIndex(int iKeyColumn)
	{
		m_iKeyColumn = iKeyColumn;
	}	 
	
	public int getKeyColumnIndex()
	{
		return m_iKeyColumn;
	}
	
	/**
	 *	set the column index of the notes column
	 */
	public void setNotesColumnIndex(int iNotesColumn)
	{
		m_iNotesColumn = iNotesColumn;
	}	 
	
	public int getNotesColumnIndex()
	{
		return m_iNotesColumn;
	}	 
	
	/**
	 *	set the column index of the extended attributes column
	 */
	public void setExtAttrsColumnIndex(int iExtAttrsColumn)
	{
		m_iExtAttrsColumn = iExtAttrsColumn;
	}	 
	
	public int getExtAttrsColumnIndex()
	{
		return m_iExtAttrsColumn;
	}	 
	
	
	/**
	 *	render column type icons
	 */
	@Override
	public Component getTableCellRendererComponent(
															JTable 	tbl, 
															Object 	value, 
															boolean bSelected, 
															boolean bFocused,
															int 		iRow, 
															int 		iCol)
	{
		// The superclass call sets text, colors and border for the cell; the icon set below then
		// overrides whatever icon it applied.
		super.getTableCellRendererComponent(tbl, value, bSelected, bFocused, iRow, iCol);
		
		WsAbstractTableModel mdl = (WsAbstractTableModel)tbl.getModel();
		
		// WsTable can enable TableRowSorter; get real model index
		iRow = ((WsTable)tbl).convertRowIndexToModel(iRow); 
		
		WsCompoundIcon iconCompound = new WsCompoundIcon();
		iconCompound.setIconGap(1);
		
		// primary key icon
		if(m_bShowKeyIcon)
		{
			// The model must hold a non-null Boolean at the key column whenever key icons are
			// shown; null would throw on unboxing and any other type would fail the cast.
			Boolean bKeys = (Boolean)mdl.getValueAt(iRow, m_iKeyColumn);
			// A blank icon of the same width stands in when the flag is false, so each icon slot
			// keeps a fixed position and the text offset stays the same on every row.
			iconCompound.addIcon(bKeys.booleanValue() ? m_iconKey : m_iconBlank);
		}
		
		// notes icon
		if(m_bShowNotesIcon)
		{
			Boolean bNotes = (Boolean)mdl.getValueAt(iRow, m_iNotesColumn);
			iconCompound.addIcon(bNotes.booleanValue() ? m_iconNote : m_iconBlank);
		}
		
		// extended attributes icon
		if(m_bShowExtAttrsIcon)
		{
			Boolean bExtAttrs = (Boolean)mdl.getValueAt(iRow, m_iExtAttrsColumn);
			iconCompound.addIcon(bExtAttrs.booleanValue() ? m_iconExtAttr : m_iconBlank);
		}
		
		// column type icon
		if(m_bShowTypeIcon)
		{
			// The add order here (key, note, extended attributes, type) fixes the left-to-right
			// order of the icons.
			String sType = (String)mdl.getValueAt(iRow, m_iTypeColumn);
			iconCompound.addIcon(WsColumnMetadataUtil.getColumnViewTypeIcon(sType));
		}
		
		// set icon(s) if any present
		if(iconCompound.getIconCount() == 0)
		{
			// With every icon hidden, the icon is cleared so no icon left over from a previous
			// cell remains on this reused component.
			setIcon(null);
		}
		else
		{
			setIcon(iconCompound);
		}
		
		return this;
	}	 


	/**
	 *	return number of pixels from beginning of cell that are occupied
	 *	with key/note/type icons
	 */
	public int getTextOffset()
	{
		// account for key/note/extended attributes/type icon width
		int iOff = 0;
		if(m_bShowKeyIcon)
		{
			// Every slot is measured with the blank icon's width plus the 1-pixel gap set on the
			// compound icon, assuming all icons share that width; with all four shown and 16-pixel
			// icons this gives 4 × 17 = 68.
			iOff += m_iconBlank.getIconWidth() + 1;
		}
		
		if(m_bShowNotesIcon)
		{
			iOff += m_iconBlank.getIconWidth() + 1;
		}
		
		if(m_bShowExtAttrsIcon)
		{
			iOff += m_iconBlank.getIconWidth() + 1;
		}
		
		if(m_bShowTypeIcon)
		{
			iOff += m_iconBlank.getIconWidth() + 1;
		}
		return iOff;
	}	 


	/**
	 *	get a caret for editing cells in the column name
	 */
	public Caret getCaretForEditor()
	{
		return new cCaretForEditor();
	}	 


	//---------------------------------------------------------------------
	//	cCaretForEditor
	//---------------------------------------------------------------------
	/**
	 *	cCaretForEditor is an inner implementation of the DefaultCaret that knows
	 *	how to deal with mouse-clicks when editing an item in a column in which
	 *	there are key/note/type icons.
	 */
	protected class cCaretForEditor extends DefaultCaret
	{
		protected boolean	m_bFirst = false;
		
		/**
		 *	constructor
		 */
		public cCaretForEditor()
		{
			super();
			
			// use the text field blink rate if the look and feel supplies one
			Object o = UIManager.get("TextField.caretBlinkRate");
			if(o != null && o instanceof Integer)
			{
				setBlinkRate((Integer)o);
			}
		}


		/**
		 *	override this method because when the component gains focus, the column name needs to
		 *	be shifted to the right (out from underneath the type icons), and that will cause
		 *	the click point to be off by that much
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{
			if(!getComponent().hasFocus())
			{
				// The shift applies only to the click that gives the editor focus, because the
				// text is still drawn to the right of the icons until then; once focused, clicks
				// land on the text directly.
				e.translatePoint(-ColumnsTableNameCellRenderer.this.getTextOffset(), 0);
			}
			
			super.mousePressed(e);

		}	 

	}	 

}
