package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAWizardDialog;

import java.rmi.RemoteException;

/**
 * Library connection tab for one engine. The engine names the details panel
 * ("<engine>ConnectPanel") and, unless setEngineType gives another, the libraries offered.
 */
public class DBMSLibraryConnectWizardTab extends DBMSConnectWizardTab {

    /** The engine type the libraries are chosen by. */
    protected String m_strEngineType;

    public DBMSLibraryConnectWizardTab(String engine, String description) {
        super(description);
        // The panel is created first, since setEngineType and _initialize both use it.
        m_appPanel = new LibraryConnectPanel(engine);
        // The constructor's engine is also the default selection until doDataExchange checks the
        // wizard.
        setEngineType(engine);
        _initialize();
    }

    /**
     * Sets the engine type that the libraries offered are chosen by.
     */
    public void setEngineType(String engineType) {
        m_strEngineType = engineType;
        m_appPanel.setSelectionCriteria(null, engineType);
    }

    /**
     * One tab serves every product of an engine family (the ODBC, OLE DB and XML tabs): when the
     * wizard's ENGINETYPE is a product of the tab's engine, such as ODBCORACLE on the ODBC tab, the
     * libraries offered are those of that product.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel) {
            WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
            String wizardEngine = wizard != null ? (String) wizard.getWizardData("ENGINETYPE") : null;
            // Case-insensitive prefix match: on the ODBC tab a wizard engine of odbcoracle selects
            // that product's libraries, while any other engine, or none, falls back to the tab's
            // own.
            if (wizardEngine != null && wizardEngine.toUpperCase().startsWith(m_strEngineType.toUpperCase())) {
                m_appPanel.setSelectionCriteria(null, wizardEngine);
            }
            else {
                // Reset on every load so an engine from an earlier pass does not stick.
                m_appPanel.setSelectionCriteria(null, m_strEngineType);
            }
        }
        return super.doDataExchange(bSaveToModel);
    }
}
