package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * The <code>SASIOJDBCConnectPanel</code> class provides an implementation of {@link LibraryDetailsPanel}
 */
public class SASIOJDBCConnectPanel extends LibraryDetailsPanel {

	private static final long serialVersionUID = 1290857969006763843L;

	/**
	 * Creates a panel for the SASIOJDB engine.
	 * 
	 * @see {@link #SASIOJDBCConnectPanel(String) SASIOJDBCConnectPanel(String engType)}
	 */
	public SASIOJDBCConnectPanel() {

		// Engine type is SASIOJDB, without the trailing C of the class name.
		this( "SASIOJDB");
	}

	/**
	 * Creates a new <code>SASIOJDBCConnectPanel</code> instance.
	 * 
	 * @param engType
	 *            a <code>String</code> containing the JDBC engine type
	 * 
	 * @see {@link LibraryDetailsPanel#LibraryDetailsPanel(String, String, String, String, boolean) LibraryDetailsPanel}
	 */
	public SASIOJDBCConnectPanel( String engType) {

		super( engType, "LIBREF", "ENGINE", "", false);
	}

    /* (non-Javadoc)
     * @see com.ralnoro.wadmin.visuals.LibraryDetailsPanel#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
        // Saving writes nothing and still returns true.
        if (!saveToModel){
        
            m_textField1.setText(m_library.getLibref());
            m_textField2.setText(m_library.getEngine());
        
        }
        return true;
    }

    /**
     * Validates the library metadata as the base panel does.
     * @see LibraryDetailsPanel#validateLibraryMetadata()
     */
	protected boolean validateLibraryMetadata(){
		// Unlike its sibling panels, this one keeps the base panel's validation.
		return super.validateLibraryMetadata();
	}

}
