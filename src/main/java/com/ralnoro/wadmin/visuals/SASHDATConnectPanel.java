package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The <code>SASHDATConnectPanel</code> class provides an implementation of {@link LibraryDetailsPanel}
 */
public class SASHDATConnectPanel extends LibraryDetailsPanel {

	/**
	 * Creates a panel for the SASHDAT engine.
	 * 
	 */
	public SASHDATConnectPanel() {

		// SASHDAT panel with no third field and no border.
		this( "SASHDAT");
	}

	/**
	 * Creates a new <code>SASHDATConnectPanel</code> instance.
	 * 
	 * @param engType
	 *            a <code>String</code> containing the engine type
	 * 
	 * @see {@link LibraryDetailsPanel#LibraryDetailsPanel(String, String, String, String, boolean) LibraryDetailsPanel}
	 */
	public SASHDATConnectPanel( String engType) {

		super( engType, "LIBREF",
				"ENGINE", "", false);
	}


   /**
    * Fills the fields of this panel from the library metadata.
    */
	public boolean doDataExchange( boolean saveToModel ) throws MdException, RemoteException {

		// Only loading into the fields is done; saving changes nothing and still reports success.
		if ( !saveToModel )
			{

			m_textField1.setText( m_library.getLibref());
			m_textField2.setText( m_library.getEngine());

			}

		return true;
	}

	   /**
	    * Saving the library does not validate its metadata.
		*
	    * @return if metadata is valid
	    * 
	    */
	protected boolean validateLibraryMetadata(){
		// Any library passes, so saving is never stopped by validation.
		return true;
	}
	
}
