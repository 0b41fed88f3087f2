package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The <code>SASIOIMPConnectPanel</code> class provides an implementation of {@link LibraryDetailsPanel}
 */
public class SASIOIMPConnectPanel extends LibraryDetailsPanel {

	/**
	 * Creates a panel for the SASIOIMP engine.
	 * 
	 * @see {@link #SASIOIMPConnectPanel(String) SASIOIMPConnectPanel(String engType)}
	 */
	public SASIOIMPConnectPanel() {

		// Panel for the SASIOIMP engine type by default.
		this( "SASIOIMP");
	}

	/**
	 * Creates a new <code>SASIOIMPConnectPanel</code> instance.
	 * 
	 * @param engType
	 *            a <code>String</code> containing the engine type
	 * 
	 * @see {@link LibraryDetailsPanel#LibraryDetailsPanel(String, String, String, String, boolean) LibraryDetailsPanel}
	 */
	public SASIOIMPConnectPanel( String engType) {

		super(  engType, "LIBREF", "ENGINE", "", false);
	}

	/**
	 * Extracts the data from the metadata and displays it.
	 * 
	 * @see {@link LibraryDetailsPanel#doDataExchange(boolean)}
	 * @throws MdException
	 * @throws RemoteException
	 */
	public boolean doDataExchange( boolean saveToModel) throws MdException, RemoteException {

		// Only loading is done; a save writes nothing and reports success.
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
    	// Validation always passes, so saving is never blocked.
    	return true;
    }
}
