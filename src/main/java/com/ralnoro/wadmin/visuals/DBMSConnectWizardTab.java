package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.workspace.LibraryUtil;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Wizard tab of the register-tables wizard in which the user picks the library whose tables are
 * registered. The subclass creates the library panel (m_appPanel) for its engine and then calls
 * _initialize. On Next the tab assigns the library on its server and reads the names of its
 * tables, and hands the tables tab what it reads from the wizard data: SELECTEDLIBRARY, SCHEMA,
 * RIOLIBREF, AppServer and MVARESULT.
 */
public class DBMSConnectWizardTab extends WsDescriptionWizardTab {

    /** Tab property: Boolean, whether the library can be changed on the tab. */
    public static final String LIBRARYPANEL_EDITABLE = "LibraryPanelEditable";
    /** Tab property: String, the help product of the tab. */
    public static final String HELP_PRODUCT = "HelpProduct";

    private static WAdminResource bundle = WAdminResource.getBundle(DBMSConnectWizardTab.class);

    /**
     * Must be set by the subclass before _initialize and before any validation or data exchange,
     * since all of them use it without a null check.
     */
    protected LibraryConnectPanel m_appPanel;

    public DBMSConnectWizardTab(String description) {
        super(description);
    }

    /**
     * Lays out the library panel, which the subclass must have created.
     */
    protected void _initialize() {
        setLayout(new GridBagLayout());
        // A weight of 1.0 with horizontal fill lets the panel take the tab's spare width.
        add(m_appPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * A library must be chosen, and its details must be valid.
     */
    public boolean validateData() {
        // Checked first so the panel's own validation never runs without a library.
        if (m_appPanel.getLibrary() == null) {
            MessageUtil.displayMessage(bundle.getString("DBMSConnectWizardTab.NoLibrary.txt"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return m_appPanel.validateData();
    }

    /**
     * Loading fills the library list. Saving keeps the chosen library and reads its tables.
     */
    public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException {
        if (!bSaveToModel) {
            // Loading only fills the panel; tables are read only on save.
            return m_appPanel.doDataExchange(false);
        }
        // The panel is saved only after validation passes, and a refused save stops before any
        // server work.
        if (!validateData() || !m_appPanel.doDataExchange(true)) {
            return false;
        }
        return readTables();
    }

    /**
     * Assigns the chosen library on its server (the default server when the library names none)
     * and reads the names of its tables and views. The tables tab reads the result set from its
     * current row, so it is stored positioned on the first name. A library without tables is
     * reported and keeps the wizard on this tab.
     *
     * @return true when the tables were read
     */
    protected boolean readTables() throws MdException, RemoteException {
        // The tab must sit inside a WAWizardDialog, or this cast fails.
        WAWizardDialog wizard = (WAWizardDialog) getTopLevelAncestor();
        SASLibrary library = m_appPanel.getLibrary();
        // The wait cursor is always reset in the finally block, including on every failure path.
        wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The library, schema and libref are stored before the read, so they stay in the
            // wizard data even when the read fails.
            wizard.addWizardData("SELECTEDLIBRARY", library);
            wizard.addWizardData("SCHEMA", m_appPanel.getSchema2());
            // The libref must not be null, since it is upper-cased below.
            String libref = library.getLibref();
            wizard.addWizardData("RIOLIBREF", libref);

            ServerContext server = LibraryUtil.getServer(library, null);
            WsAppServer appServer = server != null ? WsAppServer.createAppServer(server)
                    : WsAppServer.createDefaultAppServer();
            // The access path may replace the app server; the one stored is the one that returned.
            appServer = LibraryUtil.interactiveAccessPath(library, appServer);
            wizard.addWizardData("AppServer", appServer);

            // The libref reaches the query through a macro variable, not inside the SQL text.
            StringBuffer code = new StringBuffer();
            // dictionary.tables keeps LIBNAME in upper case, so a libref of mylib is compared as
            // MYLIB.
            code.append("%let _walibref=").append(libref.toUpperCase()).append(";\n")
                .append("PROC SQL;\n")
                .append("CREATE TABLE work._tables AS\n")
                .append("Select distinct MEMNAME from dictionary.tables\n")
                .append("where libname=symget('_walibref') and MEMTYPE in ('DATA', 'VIEW')\n")
                .append("order by MEMNAME;\n")
                .append("quit;\n");
            appServer.submitSASCode(code.toString());

            // The list is read from WORK._tables, which the code above rewrites on every read.
            MVAResultSet tables = appServer.getTable("WORK", "_tables", null, null, null);
            // next() moves to the first name and the set is stored without being rewound, so the
            // tables tab starts on that row.
            if (!tables.next()) {
                MessageUtil.displayMessage(bundle.formatString("DBMSConnectWizardTab.NoTables.fmt.txt",
                        library.getName()), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            wizard.addWizardData("MVARESULT", tables);
            return true;
        }
        catch (SQLException e) {
            // Every failure is logged at debug level, shown to the user, and keeps the wizard on
            // this tab.
            Workspace.getDefaultLogger().debug("SQLException", e);
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (WsAppServerFailException e) {
            Workspace.getDefaultLogger().debug("WsAppServerFailException", e);
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (WsAppServerLibraryException e) {
            Workspace.getDefaultLogger().debug("WsAppServerLibraryException", e);
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (WsAppServerCodeException e) {
            Workspace.getDefaultLogger().debug("WsAppServerCodeException", e);
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        finally {
            wizard.setCursor(null);
        }
    }

    /**
     * Handles LIBRARYPANEL_EDITABLE (Boolean) and HELP_PRODUCT (String); other names are ignored.
     */
    public void setTabProperty(String propertyName, Object propertyValue) {
        // Names match case-insensitively; the value must be a non-null Boolean here, or the
        // unboxing cast throws.
        if (LIBRARYPANEL_EDITABLE.equalsIgnoreCase(propertyName)) {
            m_appPanel.setEditable(((Boolean) propertyValue).booleanValue());
        }
        else if (HELP_PRODUCT.equalsIgnoreCase(propertyName)) {
            setHelpProduct((String) propertyValue);
        }
    }
}
