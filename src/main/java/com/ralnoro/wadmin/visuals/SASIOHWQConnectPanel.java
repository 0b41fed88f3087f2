package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The <code>SASIOHWQConnectPanel</code> class provides an implementation of {@link LibraryDetailsPanel}
 */
public class SASIOHWQConnectPanel extends LibraryDetailsPanel {

	private static final long serialVersionUID = 8307502283426373930L;

	/**
	 * Creates a panel for the SASIOHWQ engine.
	 * 
	 * @see {@link #SASIOHWQConnectPanel(String) SASIOHWQConnectPanel(String engType)}
	 */
	public SASIOHWQConnectPanel() {
		
		// Panel for the SASIOHWQ engine type by default.
		this( "SASIOHWQ");
	}

	/**
	 * Creates a new <code>SASIOHWQConnectPanel</code> instance.
	 * 
	 * @param engType
	 *            a <code>String</code> containing the engine type
	 * 
	 * @see {@link LibraryDetailsPanel#LibraryDetailsPanel(String, String, String, String, boolean) LibraryDetailsPanel}
	 */
	public SASIOHWQConnectPanel( String engType) {
		
		super(  engType, "LIBREF", "ENGINE", "", false);
	}

	/**
	 * Extracts the data from the metadata and inserts it into the visual user-interface controls.
	 * 
	 * @return a <code>boolean</code> literal representing the success of the data-transfer
	 */
	public boolean doDataExchange( boolean saveToModel) throws MdException, RemoteException {
		
		// Saving writes nothing back to the library and still returns true.
		if ( !saveToModel ) {
			
			m_textField1.setText( m_library.getLibref());
			m_textField2.setText( m_library.getEngine());
		}
		
		return true;
	}

    /**
     * Allows the library to be saved without validating its metadata.
     * @see LibraryDetailsPanel#validateLibraryMetadata()
     */
    protected boolean validateLibraryMetadata() {
    	// Validation always passes, so the library is saved without checks.
    	return true;
    }

}
