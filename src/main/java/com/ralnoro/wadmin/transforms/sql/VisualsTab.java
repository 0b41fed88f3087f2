package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;

/**
 * VisualsTab. This class defines the container for the various visual tabs for
 * the properties of SQL Transform.
 * 
 *  
 */
public class VisualsTab extends WAPropertyTab
{

	/**
	 * VisualsTab constructor. 
	 *
	 */
	public VisualsTab() {
		super();
		setLayout( new BorderLayout() );
	}
   
	/**
	 * @return a WAPropertyTab. The contents of the visuals tab.
	 */
	public WAPropertyTab getContents() {
		return m_tabContents;
	}
   
	/**
	 * Sets the contents of the visuals tab.
	 * 
	 * @param tabContents a WAPropertyTab.
	 */
	public void setContents(WAPropertyTab tabContents) {
	  // The old contents are deactivated before removal so they do not stay attached to the
	  // workspace UI.
	  if( m_tabContents != null ) { 
		 if( m_bActive ) {
			m_tabContents.updateWorkspaceUIComponents(false);
		 }
		 remove(m_tabContents);
	  }
	  m_tabContents = tabContents;
	  if( m_tabContents != null ) {
		 add( m_tabContents, BorderLayout.CENTER );
		 validate();
		 // New contents are only activated when this tab is already the active one.
		 if( m_bActive ) { 
			m_tabContents.updateWorkspaceUIComponents(true);
		 }
	  }
	}

	/**
	 * This method is used to update any UI components when switching  the active workspace.
	 *
	 * @param bActive boolean indicating whether this tab is the active window tab or not.
	 */
	public void updateWorkspaceUIComponents( boolean bActive ) {
		super.updateWorkspaceUIComponents( bActive );

		// Remembered so contents set later can be activated or not to match.
		m_bActive = bActive;

		if( m_tabContents != null ) {
		   m_tabContents.updateWorkspaceUIComponents(bActive);
		}
	}

   private WAPropertyTab m_tabContents; 
   private boolean m_bActive; 
}
