package com.ralnoro.wadmin.visuals;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Split button: the left part runs the default action and the arrow on the right pops up a menu of
 * option actions.
 */
public class ComboButton extends JPanel
{
	// keys used for storing additional action info
	public static final String SHORT_NAME				= "ComboButton.SHORT_NAME";
	public static final String SHORT_NAME_MNEMONIC	= "ComboButton.SHORT_NAME_MNEMONIC";

	protected static final int NORMAL				= 1;
	protected static final int MOUSE_OVER			= 2;
	/**
	 * The mouse listener never sets this state, and getBorderInsets does not depend on it; only
	 * MOUSE_OVER changes how the borders paint.
	 */
	protected static final int COMBO_DISPLAYED	= 3;
	protected JButton		m_btnDefault;
	protected JButton		m_btnOptions;
	protected int			m_eVisualState;
	protected Action		m_actDefault;
	protected ArrayList		m_alOptionActions;
	protected Object		m_callbackObject;
	
	//resource bundle
	private static WAdminResource bundle = WAdminResource.getBundle(ComboButton.class);

	/**
	 *	Constructor
	 */
	public ComboButton()
	{
		this(null, new ArrayList());
	}	 


	/**
	 *	Constructor
	 */
	public ComboButton(Action actDefault, ArrayList alOptionActions)
	{
		// The buttons must exist before the actions are applied, since setDefaultAction calls
		// m_btnDefault.
		initialize();
		
		layoutWidgets();
		
		setDefaultAction(actDefault);
		
		// The list is stored as given, so later add/remove calls change the caller's list; the
		// no-argument constructor starts with an empty list, while a null list makes
		// addOptionAction, removeOptionAction and displayMenu throw until a list is set.
		setOptionActions(alOptionActions);
	}	 


	/**
	 *	set the default action
	 */
	public void setDefaultAction(Action actDefault)
	{
		// save and apply action
		m_actDefault = actDefault;
		m_btnDefault.setAction(actDefault);
		
		// apply mnemonic if any
		if(actDefault != null)
		{
			// A MNEMONIC_KEY value that is not an Integer would throw ClassCastException here.
			Integer mnem = (Integer)actDefault.getValue(Action.MNEMONIC_KEY);
			if(mnem != null)
			{
				m_btnDefault.setMnemonic(mnem.intValue());
			}
		}
	}	 


	/**
	 *	Get the default action
	 */
	public Action getDefaultAction()
	{
		return m_actDefault;
	}	 


	/**
	 *	set the list of options for the drop-down button
	 */
	public void setOptionActions(ArrayList alOptionActions)
	{
		m_alOptionActions = alOptionActions;
	}	 


	/**
	 *	get the list of options for the drop-down button
	 */
	public ArrayList getOptionActions()
	{
		return m_alOptionActions;
	}	 


	/**
	 *	add an option for the drop-down button
	 */
	public void addOptionAction(Action actOption)
	{
		m_alOptionActions.add(actOption);
	}	 


	/**
	 *	remove an option for the drop-down button
	 */
	public void removeOptionAction(Action actOption)
	{
		m_alOptionActions.remove(actOption);
	}	 


	/**
	 *	set the visual state
	 */
	protected void setVisualState(int eVisualState)
	{
		// paint only if state is different
		if(eVisualState != m_eVisualState)
		{
			m_eVisualState = eVisualState;
			
			repaint();
		}
	}	 


	/**
	 *	get the visual state
	 */
	protected int getVisualState()
	{
		return m_eVisualState;
	}	 


	/**
	 *	enable or disable the widgets
	 */
	@Override
	public void setEnabled(boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		
		// enable or disable widgets
		m_btnDefault.setEnabled(bEnabled);
		m_btnOptions.setEnabled(bEnabled);
	}	 


	/**
	 *	display the option menu
	 */
	protected void displayMenu()
	{
		// create menu
		JPopupMenu menu = new JPopupMenu();
		// Each click builds a new menu, so changes to the option list show up the next time it
		// opens.
		int nOptionActions = m_alOptionActions.size();
		for(int iOptionAction= 0; iOptionAction < nOptionActions; iOptionAction++)
		{
			Action actOption = (Action)m_alOptionActions.get(iOptionAction);
			
			// add menu item
			JMenuItem miOption = new JMenuItem(actOption);
			menu.add(miOption);
			
			// check if SHORT_NAME value supplied; if so apply it
			String sShortName = (String)actOption.getValue(SHORT_NAME);
			if(sShortName != null)
			{
				// SHORT_NAME replaces only the menu item's text; the action's own NAME stays
				// unchanged.
				miOption.setText(sShortName);
			}
			
			// check if SHORT_NAME_MNEMONIC value supplied; if so apply it
			Integer mnem = (Integer)actOption.getValue(SHORT_NAME_MNEMONIC);
			if(mnem != null)
			{
				miOption.setMnemonic(mnem.intValue());
			}
			
			// check if default option value supplied; if so, show item in bold
			boolean bDefault = false;
			// Only a Boolean true under the "Default" key makes the item bold; a missing key or
			// any other type leaves it plain.
			Object oDefault = actOption.getValue("Default");
			if(oDefault != null && oDefault instanceof Boolean)
			{
				bDefault = ((Boolean)oDefault).booleanValue();
			}
			if(bDefault)
			{
				Font fntBold = miOption.getFont().deriveFont(Font.BOLD);
				miOption.setFont(fntBold);
			}
		}
		
		// show menu underneath button
		menu.show(this, 0, getHeight());
	}


	/**
	 *	initialize the panel
	 */
	protected void initialize()
	{
		// default to normal state
		m_eVisualState = NORMAL;
		
		// create mouse listener
		MouseListener lsnrMouse = createMouseListener();
		
		// create widgets
		m_btnDefault = createDefaultButton(lsnrMouse);
		m_btnOptions = createOptionsButton(lsnrMouse);
	}	 


	/**
	 *	layout widgets
	 */
	protected void layoutWidgets()
	{
		setLayout(new GridBagLayout());
		
		add(m_btnDefault, new GridBagConstraints(
			0,0,1,1,1.0,1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(0,0,0,0),0,0));

		// A weightx of 0 keeps the arrow button at its preferred width while the default button
		// takes all extra horizontal space.
		add(m_btnOptions, new GridBagConstraints(
			1,0,1,1,0.0,1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(0,0,0,0),0,0));
	}	 


	/**
	 *	create default-button
	 */
	protected JButton createDefaultButton(MouseListener lsnrMouse)
	{
		JButton btnDefault = new JButton();
		btnDefault.setBorder(
			new CompoundBorder(
				new cButtonBorder(true), 
				new BasicBorders.MarginBorder()));
		// Turning off default-capable stops the left button from becoming a root pane's default
		// button for the Enter key.
		btnDefault.setDefaultCapable(false);
		btnDefault.addMouseListener(lsnrMouse);
		
		return btnDefault;
	}	 


	/**
	 *	create options-button
	 */
	protected JButton createOptionsButton(MouseListener lsnrMouse)
	{
		JButton btnOptions = new JButton(bundle.getImageIcon("ComboButton.Icon.Arrow.image"));
		btnOptions.setToolTipText(bundle.getString("ComboButton.PulldownToolTip.txt"));
		// The MarginBorder in the compound border below takes its insets from this margin, so the
		// arrow gets a 1-pixel pad inside the 2-pixel outer border.
		btnOptions.setMargin(new Insets(1, 1, 1, 1));
		btnOptions.setBorder(
			new CompoundBorder(
				new cButtonBorder(false), 
				new BasicBorders.MarginBorder()));
		// Both buttons share one listener, so moving from one half to the other keeps the hover
		// state for the whole combo.
		btnOptions.addMouseListener(lsnrMouse);
		
		btnOptions.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				ComboButton.this.displayMenu();
			}	 

		});
		
		return btnOptions;
	}	 


	/**
	 *	create mouse listener
	 */
	protected MouseListener createMouseListener()
	{
		return new cMouseListener();
	}


	//---------------------------------------------------------------------
	//	cMouseListener
	//---------------------------------------------------------------------
	/**
	 *	cMouseListener handle mouse events
	 */
	protected class cMouseListener extends MouseAdapter
	{
		/**
		 *	mouse has entered an area in the panel - arrow or rest of panel
		 */
		@Override
		public void mouseEntered(MouseEvent e)
		{
			// enter mouse-over mode
			setVisualState(MOUSE_OVER);
		}	 


		/**
		 *	mouse has left the panel - exit mouse-over mode if currently in it.
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{
			// exit mouse-over mode
			if(getVisualState() == MOUSE_OVER)
			{
				// Only MOUSE_OVER returns to NORMAL, so any other state is left as it is when the
				// mouse leaves.
				setVisualState(NORMAL);
			}
		}	 

	}	 

	//---------------------------------------------------------------------
	//	cButtonBorder
	//---------------------------------------------------------------------
	/**
	 *	cButtonBorder is a customized border used around a button.
	 *	cButtonBorder will be painted differently depending upon whether the panel is
	 *	- in normal state, mouse over state, or pressed state
	 *	- applied to the left side button, or the right side button
	 */
	protected class cButtonBorder extends AbstractBorder
	{
		protected boolean		m_bLeftButton;
		protected Color		m_clrControl;
		protected Color		m_clrShadow;
		protected Color		m_clrDarkShadow;
		protected Color		m_clrHighlight;
		protected Color		m_clrLightHighlight;
		
		/**
		 *	Constructor
		 */
		public cButtonBorder(boolean bLeftButton)
		{
			super();
			
			// store info
			m_bLeftButton = bLeftButton;
			
			// get colors
			m_clrControl					= UIManager.getColor("control");
			m_clrHighlight					= UIManager.getColor("controlHighlight");
			m_clrLightHighlight			= UIManager.getColor("controlLtHighlight");
			m_clrDarkShadow				= UIManager.getColor("controlDkShadow");
			m_clrShadow						= UIManager.getColor("controlShadow");
		}	 


		/**
		 *	paint the border - paint differently depending upon
		 *	- where button is located - left or right
		 *	- the mouse state - inside or outside the combo button
		 *	- whether this button is in pressed mode
		 */
		@Override
		public void paintBorder(Component cmp, Graphics g, int x, int y, int w, int h)
		{
			Color clrOld = g.getColor();
			g.translate(x,y);
			
			// is button in pressed state?
			AbstractButton btn = (AbstractButton)cmp;
			ButtonModel mdl = btn.getModel();
			// Pressed and armed must both hold, so dragging off a held button draws it raised
			// again.
			boolean bPressed = mdl.isPressed() && mdl.isArmed();
			
			// draw border - depends on state of button
			if(bPressed)
			{
				g.setColor(m_clrDarkShadow);
				g.drawRect(0,0,w-1,h-1);
				
				g.setColor(m_clrShadow);
				g.drawRect(1,1,w-3,h-3);
			}
			else
			{
				// top
				g.setColor(m_clrLightHighlight);
				g.drawLine(0,0,w-1,0);
				
				g.setColor(m_clrHighlight);
				g.drawLine(0,1,w-1,1);
				
				// bottom
				g.setColor(m_clrShadow);
				g.drawLine(0,h-2,w-1,h-2);
				
				g.setColor(m_clrDarkShadow);
				g.drawLine(0,h-1,w-1,h-1);
				
				// left
				if(m_bLeftButton || getVisualState() == MOUSE_OVER)
				{
					// highlight
					g.setColor(m_clrLightHighlight);
					g.drawLine(0,1,0,h-2);
					
					g.setColor(m_clrHighlight);
					g.drawLine(1,2,1,h-3);
				}
				else
				{
					// use control color
					g.setColor(m_clrControl);
					g.drawLine(0,2,0,h-3);
					g.drawLine(1,2,1,h-3);
				}
				
				// right
				if(!m_bLeftButton || getVisualState() == MOUSE_OVER)
				{
					// shadow
					g.setColor(m_clrShadow);
					g.drawLine(w-2,1,w-2,h-3);
					
					g.setColor(m_clrDarkShadow);
					g.drawLine(w-1,0,w-1,h-2);
				}
				else
				{
					// use control color
					g.setColor(m_clrControl);
					g.drawLine(w-2,2,w-2,h-3);
					g.drawLine(w-1,2,w-1,h-3);
				}
			}
			// The translation and color are restored because the Graphics object is shared with
			// the rest of the component's painting.
			g.translate(-x,-y);
			g.setColor(clrOld);
		}	 


		/**
		 *	return the insets of this style of border, which is 2-pixels all-around.
		 */
		@Override
		public Insets getBorderInsets(Component c)
		{
			// Two pixels matches the two one-pixel lines drawn on each side in paintBorder.
			return new Insets(2,2,2,2);
		}	 

	}

}
