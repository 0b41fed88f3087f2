package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Property;

import java.rmi.RemoteException;

/**
 * The <code>SASIOGBQConnectPanel</code> class provides an implementation of {@link LibraryDetailsPanel}
 */
public class SASIOGBQConnectPanel extends LibraryDetailsPanel {

	/**
	 * Constructs SASIOGBQConnectPanel.
	 */
	public SASIOGBQConnectPanel() {
		
		// The only panel here with a third field, labelled PROJECT, and a border.
		super( "SASIOGBQ", "LIBREF", "ENGINE", "PROJECT", true);
	}

	/**
	 * Creates a new <code>SASIOGBQConnectPanel</code> instance.
	 * 
	 * @param fBorder
	 *            a <code>boolean</code> literal
	 */
	public SASIOGBQConnectPanel( boolean fBorder) {
		
		// The border flag is ignored.
		this();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralnoro.wadmin.visuals.LibraryDetailsPanel#doDataExchange(boolean)
	 */
	public boolean doDataExchange( boolean saveToModel) throws MdException, RemoteException {
		
		if ( !saveToModel ) {
			
			// The base panel loads first, so the schema field text tested below is already filled.
			super.doDataExchange( saveToModel);
			m_textField1.setText( m_library.getLibref());
			m_textField2.setText( m_library.getEngine());
			// An empty schema hides both schema field and label.
			if ( m_schemaField.getText().length() == 0) {
				
				m_schemaField.setVisible( false);
				m_schemaLabel.setVisible( false);
			} else {
				m_schemaField.setVisible( true);
				m_schemaLabel.setVisible( true);
			}
			
			boolean propFound = false;
			for ( int p = 0; p < m_library.getProperties().size(); p++ ) {
				
				String propName = ( (Property) m_library.getProperties().elementAt( p)).getPropertyName();
				String propValue = ( (Property) m_library.getProperties().elementAt( p)).getDefaultValue();
				
				// The first property named PROJECT in any letter case fills the third field; a
				// missing one leaves it as it was.
				if ( propName.compareToIgnoreCase( "PROJECT") == 0 ) {
					
					m_textField3.setText( propValue);
					propFound = true;
				}
				
				if ( propFound )
					break;
			}
		}
		
		return true;
	}
}
