package com.ralnoro.wadmin.reports;

import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsServerRequest;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The output options panel implementation.
 */
public class ODSOptionsPanel extends WAPanel {

    /**
     * Bundle instance for text resources on this class
     */
    private static final WAdminResource bundle = 
            WAdminResource.getBundle(ODSOptionsPanel.class);
    private static final String StyleNameKey = "Reporting.ODSOptionsPanel.Style";
    private WAComboBox m_cbODSFormat;
    private WATextField m_txtStylePath;
    private WATextField m_txtAddOptions;
    private JButton m_btnBrowse;
    private WsAbstractAction m_actBrowse;
    private ReportingController m_controller;
    /**
     * Each row pairs the localized label shown in the combo box with the format value used in
     * code. Row order must match the combo box indexes that loadShowItems adds and that
     * setODSFormat selects.
     */
    private static String[][] m_ODSList = {
                    {bundle.getString("ODSOptionsPanel.HTML.txt"), "html"}, 
                    {bundle.getString("ODSOptionsPanel.RTF.txt"), "rtf"}, 
                    {bundle.getString("ODSOptionsPanel.PDF.txt"), "pdf"}};

    /**
     * Constructs the output options panel.
     *
     */
    public ODSOptionsPanel(ReportingController controller) {
        m_controller = controller;
        setHelpTopic("report_options"); // NOI18N
        initialize();
    }

    /**
     * Initialize the panel.
     */
    protected void initialize() {
        // format line
        m_cbODSFormat = new WAComboBox();
        m_cbODSFormat.setEditable(false);
        m_cbODSFormat.setToolTipText(bundle.getString("ODSOptionsPanel.ODSFormat.tip"));
        JLabel lblODSFormat = WsUIUtilities.createLabelForComponent(m_cbODSFormat,
                bundle.getString("ODSOptionsPanel.ODSFormat.txt"));
        // Items are loaded before the listener is attached, so filling the list does not trigger
        // the enable or disable logic.
        loadShowItems();
        m_cbODSFormat.addActionListener(new FormatListener());

        // stylepath line
        m_txtStylePath = new WATextField(30);
        m_txtStylePath.setEditable(true);
        m_txtStylePath.setToolTipText(bundle.getString("ODSOptionsPanel.ODSStyle.tip"));
        JLabel lblStylePath = WsUIUtilities.createLabelForComponent(m_txtStylePath,
                bundle.getString("ODSOptionsPanel.ODSStyle.txt"));
        m_actBrowse = new BrowseAction();
        m_btnBrowse = WsUIUtilities.createTextButton(m_actBrowse);

        // add options
        m_txtAddOptions = new WATextField();
        m_txtAddOptions.setEditable(true);
        m_txtAddOptions.setToolTipText(bundle.getString("ODSOptionsPanel.ODSOptions.tip"));
        JLabel lblAddOptions = WsUIUtilities.createLabelForComponent(m_txtAddOptions,
                bundle.getString("ODSOptionsPanel.ODSOptions.txt"));

        // and layout
        setLayout(new GridBagLayout());
        add(lblODSFormat, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 5, 0), 0, 0));
        add(m_cbODSFormat, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 0), 0, 0));
        // The filler panel in column 2 takes the spare width, so the combo box and the style field
        // share the stretch instead of growing alone.
        add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 5, 0), 0, 0));
        add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 0, 5, 0), 0, 0));

        add(lblStylePath, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 5, 0, 0), 0, 0));
        add(m_txtStylePath, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0, 5, 0, 0), 0, 0));
        add(m_btnBrowse, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(0, 5, 0, 0), 0, 0));

        // The label and the options field span all four columns, so the field can use the full
        // panel width.
        add(lblAddOptions, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(5, 5, 0, 0), 0, 0));
        add(m_txtAddOptions, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(5, 5, 0, 0), 0, 0));
    }

    public void populateStore() throws MdException, RemoteException {
    }

    /**
     * Move the data into the current view for the panel. The last style sheet
     * used is read from the settings file if no style is set yet.
     */
    public void moveDataToView() throws MdException, RemoteException {
        setListeningForChanges(false);
        // The stored style is used only when the field is still empty. A style already set through
        // setODSStyle is not overwritten.
        String lastStyleUsed = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString(StyleNameKey);
        if (m_txtStylePath.getText().length() == 0) {
            m_txtStylePath.setText(lastStyleUsed);
        }
    }

    /**
     * Move the data currently shown in the view into local storage for later
     * saving with the object.
     */
    public void moveDataToStore() throws MdException, RemoteException {
        setListeningForChanges(false);
        setDataChanged(false);
    }

    /**
     * Check the data entered. Override this method if additional data
     * validation is required.
     *
     * @return True if the data is valid
     */
    public boolean validateData() {
        return (true);
    }

    /**
     * Allow subclasses to control this portal's active ability to be modified.
     * Overridden to control update of enabled action properties.
     *
     * @param bEditable boolean indicating whether or not this portal is
     * editable
     */
    @Override
    public void setEditable(boolean bEditable) {
        super.setEditable(bEditable);
        updateActions();
    }

    /**
     * Update the state of this panel's UI components to reflect its active
     * state in the workspace system. Overridden to update enabled action
     * properties.
     *
     * @param bActive boolean indicating whether portal is actively being manipulated
     * by the user in the environment
     */
    @Override
    public void updateWorkspaceUIComponents(boolean bActive) {
        super.updateWorkspaceUIComponents(bActive);
        // since this panel has workspace editing components, update them
        m_actBrowse.setActive(bActive);
    }

    /**
     * Save the last style sheet name used. The name is stored in the settings file.
     */
    public void saveSettingsAndCleanUp() {
        Workspace.getWorkspace().getAppDefaultsFile().setPropertyString(StyleNameKey, m_txtStylePath.getText());
    }

    public String getODSFormat() {
        String sSelected = (String) m_cbODSFormat.getSelectedItem();
        sSelected = translateSpecialTypes(sSelected);
        return sSelected;
    }

    /**
     * An unknown format selects index 0, which is html. A null argument throws.
     */
    public void setODSFormat(String odsFormat) {
        for (int i = 0; i < m_ODSList.length; i++) {
            if (odsFormat.equals(m_ODSList[i][1])) {
                m_cbODSFormat.setSelectedIndex(i);
                return;
            }
        }
        m_cbODSFormat.setSelectedIndex(0);
    }

    public String getODSStyle() {
        return m_txtStylePath.getText();
    }

    public void setODSStyle(String cssFileName) {
        m_txtStylePath.setText(cssFileName);
    }

    public String getODSOptions() {
        return m_txtAddOptions.getText();
    }

    public void setODSOptions(String options) {
        m_txtAddOptions.setText(options);
    }

    /**
     * Update the state of this panel's actions.
     */
    protected void updateActions() {
        m_actBrowse.setEnabled(isEditable());
    }

    /**
     * These must be added in m_ODSList order, because selection by index relies on that order.
     */
    private void loadShowItems() {
        m_cbODSFormat.addItem(m_ODSList[0][0]);
        m_cbODSFormat.addItem(m_ODSList[1][0]);
        m_cbODSFormat.addItem(m_ODSList[2][0]);
    }

    /**
     * Display a file chooser dialog for the remote machine.
     */
    private void displayRemoteFileSelector() {
        try {
            WsServerRequest svrRequest = m_controller.getServerRequest();
            // The cached server is cleared so that getAppServer fetches a current one.
            svrRequest.setWsAppServer(null);
            WsAppServer appServer = svrRequest.getAppServer();
            if (appServer == null) {
                return;
            }
            String strOS = appServer.getOperatingSystem();

            // Browsing is refused when the server reports the operating system name "OS".
            if (strOS.equalsIgnoreCase("OS")) {    // NOI18N
                MessageUtil.displayMessage(
                        bundle.getString("ODSOptionsPanel.Error.UnableToBrowse.txt"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // A LinkedHashMap keeps insertion order, so the CSS filter comes before the all-files
            // filter in the chooser.
            LinkedHashMap mapFileTypes = new LinkedHashMap();

            mapFileTypes.put(
                    bundle.getString("ODSOptionsPanel.CSSFileTypes.txt"),
                    "css");   // NOI18N
            mapFileTypes.put(
                    bundle.getString("ODSOptionsPanel.AllFileTypes.txt"),
                    "*");  // NOI18N

            String sCSSPath = m_txtStylePath.getText();
            if (sCSSPath != null) {
                sCSSPath = sCSSPath.trim();
            } else {
                sCSSPath = "";   // NOI18N
            }

            String newCSSPath = appServer.promptForFilename(bundle.getString(
                    "ODSOptionsPanel.RemoteFileSelector.Title.txt"),
                    sCSSPath, mapFileTypes);
            // A null result leaves the current path in place.
            if (newCSSPath != null) {
                m_txtStylePath.setText(newCSSPath);
            }
            // The server is closed only on the success path. If an exception is thrown, close is
            // skipped.
            appServer.close();
        } catch (WsAppServerFailException ex) {
            MessageUtil.displayMessage(ex.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
        } catch (GenericError ge) {
            MessageUtil.displayMessage(ge.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Translate the displayed format name into the form that SAS can understand.
     * Unknown names are returned unchanged.
     */
    private String translateSpecialTypes(String type) {
        for (int i = 0; i < m_ODSList.length; i++) {
            if ((type.equals(m_ODSList[i][0]))) {
                return m_ODSList[i][1];
            }
        }
        return type;
    }

    /**
     * This action is set to handle the file browse request for the remote
     * server.
     */
    private class BrowseAction extends WsAbstractAction {

        public BrowseAction() {
            super(bundle, "ODSOptionsPanel.Action.Browse", 0);    // NOI18N
        }

        public void actionPerformed(ActionEvent e) {
            try {
                ODSOptionsPanel.this.setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                ODSOptionsPanel.this.displayRemoteFileSelector();
            } finally {
                ODSOptionsPanel.this.setCursor(Cursor.getDefaultCursor());
            }
        }

    }

    private class FormatListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            String sFormat = (String) m_cbODSFormat.getSelectedItem();
            sFormat = translateSpecialTypes(sFormat);
            // Style sheet options apply only to html. For other formats, the style field and the
            // browse action are disabled, but their values are kept.
            if (sFormat.equals("html")) // NOI18N
            {
                m_txtStylePath.setEnabled(true);
                m_actBrowse.setEnabled(true);
            } else {
                m_txtStylePath.setEnabled(false);
                m_actBrowse.setEnabled(false);
            }
        }
    }
}
