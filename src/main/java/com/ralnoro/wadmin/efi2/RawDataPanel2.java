package com.ralnoro.wadmin.efi2;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IExternalTable;
import com.ralnoro.iom.SAS.IFileService;
import com.ralnoro.iom.SAS.ITextStream;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAIntTextField;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The RawDataPanel presents controls for viewing data from external files.  If
 * the external file is a delimited file, no additional controls are presented;
 * if the external file is a column-based file, a text column model is loaded
 * representing the column layout of the external file.
 */
public class RawDataPanel2 extends WAPropertyTab
{
    private static final WAdminResource bundle = WAdminResource.getBundle(RawDataPanel2.class);

    private WsAbstractAction m_actRefresh;
    private JLabel m_lblStartLine;
    private WAIntTextField m_txtStartLine;
    private JLabel m_lblNumberOfLines;
    private WAIntTextField m_txtNumberOfLines;
    private JButton m_btnRefresh;
    private TextArea m_txtData;
    private JScrollPane m_scrData;
    private IExternalTable m_mdlTable;

    private static final int DEFAULT_ROWS = 10;

    /**
     * Creates a new raw data panel on an external table model.  This constructor
     * uses a default number of 10 rows.
     *
     * @param model the model to display.
     */
    public RawDataPanel2(IExternalTable model)
    {
        this(model, DEFAULT_ROWS);
    }

    /**
     * Creates a new raw data panel on an external table model with a custom number
     * of rows.
     *
     * @param model the model to display.
     * @param nRows the number of rows.
     */
    public RawDataPanel2(IExternalTable model, int nRows)
    {
        super();
        m_mdlTable = model;
        initialize(nRows);
    }

    /**
     * Initializes the panel.
     *
     * @param nRows the number of rows.
     */
    protected void initialize(int nRows)
    {
        setHelpTopic("view_file");
        setHelpProduct("wdb");

        m_actRefresh = new cRefreshAction();
        m_btnRefresh = new JButton(m_actRefresh);
        m_txtStartLine = new WAIntTextField();
        m_txtNumberOfLines = new WAIntTextField();
        m_txtStartLine.setColumns(4);
        m_txtNumberOfLines.setColumns(4);
        m_txtStartLine.setMinimumSize(m_txtStartLine.getPreferredSize());
        m_txtNumberOfLines.setMinimumSize(m_txtNumberOfLines.getPreferredSize());
        m_txtStartLine.setValue(1);
        m_txtNumberOfLines.setValue(DEFAULT_ROWS);
        m_txtStartLine.setAction(m_actRefresh);
        m_txtNumberOfLines.setAction(m_actRefresh);
        m_lblStartLine = WsUIUtilities.createLabelAndToolTipForComponent(m_txtStartLine, bundle, "RawDataPanel.Label.StartLine");
        m_lblNumberOfLines = WsUIUtilities.createLabelAndToolTipForComponent(m_txtNumberOfLines, bundle, "RawDataPanel.Label.NumberOfLines");

        m_txtData = new TextArea(nRows, 60);
        m_txtData.setEditable(false);
        m_scrData = new JScrollPane(m_txtData);
        m_txtData.configureEnclosingScrollPane();
        WsUIUtilities.adjustScrollPanePreferredSize(m_scrData);

        setLayout(new GridBagLayout());
        add(m_lblStartLine, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(m_txtStartLine, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(m_lblNumberOfLines, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(m_txtNumberOfLines, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        add(m_btnRefresh, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        add(m_scrData, new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Does nothing; the panel stores nothing back into the model.
     */
    public void populateStore() throws MdException, RemoteException
    {
    }

    public void moveDataToView() throws MdException, RemoteException
    {
        // Only delimited and fixed-width files can be read line by line; any other layout gets a
        // message and the refresh controls are disabled instead of loading.
        if (m_mdlTable.isDelimited() || m_mdlTable.isFixedWidth())
        {
            // Listening is switched off while the view is filled so that loading the text and
            // column model is not taken as a user edit; it is switched back on only after
            // updateComponents.
            setListeningForChanges(false);
            if (m_mdlTable.getFile().getServer() != null) loadFile(false);
            // Column dividers apply only to fixed-width files; a delimited file shows plain text
            // with no column model.
            if (m_mdlTable.isFixedWidth()) loadTextColumnModel();
            updateComponents();
            setListeningForChanges(true);
        }
        else
        {
            MessageUtil.displayMessage(bundle.getString("RawDataPanel.Error.CannotViewUserWrittenFile.txt"), JOptionPane.WARNING_MESSAGE);
            m_actRefresh.setEnabled(false);
            m_txtNumberOfLines.setEnabled(false);
            m_txtStartLine.setEnabled(false);
        }
    }

    /**
     * Sets whether the panel is editable and updates the components of the
     * property panel.
     */
    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        updateComponents();
    }

    /**
     * Updates the components of the property panel; usually called upon startup
     * or when entering/leaving an editable state.
     */
    public void updateComponents()
    {
        // Refresh needs both a server on the file and a readable layout; with no server, loadFile
        // would have nothing to connect to.
        boolean bEnabled = m_mdlTable.getFile().getServer() != null && (m_mdlTable.isDelimited() || m_mdlTable.isFixedWidth());
        m_actRefresh.setEnabled(bEnabled);
        m_txtNumberOfLines.setEnabled(bEnabled);
        m_txtStartLine.setEnabled(bEnabled);
    }

    /**
     * Clears the panel.
     */
    public void clear()
    {
        m_txtData.setText("");
    }

    /**
     * Loads the file.
     *
     * @param user a flag indicating whether the function was called at the request
     * of the user through the Refresh action.
     */
    private void loadFile(boolean user) throws MdException, RemoteException
    {
        m_txtData.setText("");
        IFileService rio = null;
        ITextStream textStream = null;
        String tempFileName = "TempRef";
        try
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            WsAppServer appServer = WsAppServer.createAppServer(m_mdlTable.getFile().getServer().getID());
            // A missing application server ends the load quietly with an empty text area; the
            // finally block still restores the cursor.
            if (appServer == null) return; // unable to find appserver
            appServer.open();

            // reference encoding
            String options = "";
            String sEncoding = m_mdlTable.getFile().getInfileEncodingOptions();
            // An empty encoding string means no options are passed, so the server uses its default
            // encoding.
            if (!sEncoding.equals(""))
                options = "encoding=" + sEncoding;

            // read the remote file
            int startLine = m_txtStartLine.getValue2();
            int numberOfLines = m_txtNumberOfLines.getValue2();
            // The logical filename is set against this server before it is read back, so the read
            // uses the name assigned on the server just opened.
            m_mdlTable.getFile().setLogicalFilename(appServer);
            String[] lines = appServer.readLinesFromFile(startLine, numberOfLines, m_mdlTable.getFile().getLogicalFilename(), options);

            // append data to text area
            for (int iLine = 0; iLine < lines.length - 1; ++iLine)
            {
                m_txtData.append(lines[iLine]);
                m_txtData.append("\n");
            }
            if (lines.length > 0)
                m_txtData.append(lines[lines.length - 1]); // don't add an extra line at the end
            m_txtData.setCaretPosition(0);
            // The row header numbers from the requested start line. For example, start line 50
            // labels the first visible row 50, not 1.
            m_txtData.getRowHeader().setRowOffset(startLine);

            // check for warnings
            if (user && lines.length < numberOfLines)
            {
                int nLines = appServer.getNumberOfLinesReadFromFile();
                MessageUtil.displayMessage(bundle.formatString("RawDataPanel.Warning.Lines.fmt.txt", new Integer(nLines)), JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (GenericError e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (WsAppServerFailException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        catch (WAIntTextField.IllegalIntegerException e)
        {
            MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            setCursor(Cursor.getDefaultCursor());
            // The stream and fileref are closed only if they were set; a close failure is shown as
            // a message and is not rethrown.
            try // close the remote file
            {
                if (textStream != null) textStream.Close();
                if (rio != null) rio.DeassignFileref(tempFileName);
            }
            catch (GenericError e)
            {
                MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Loads the text column model from the columns of the external table.
     */
    private void loadTextColumnModel()
    {
        TextColumnModel mdl = getTextColumnHeader().getModel();
        IColumn[] lColumns = m_mdlTable.getColumns();
        for (int iColumn = 0; iColumn < lColumns.length; ++iColumn)
        {
            IColumn oColumn = lColumns[iColumn];
            int begin = oColumn.getBeginPosition();
            int end = oColumn.getEndPosition();
            // Columns with a begin below 1 or an end before the begin are skipped, so the model
            // only holds ranges that can be drawn. Each column is inserted at its own index, so a
            // skipped column leaves that index out.
            if (1 <= begin && begin <= end) mdl.insertColumn(iColumn, begin, end);
        }
    }

    /**
     * Returns the text column header.
     *
     * @return the text column header.
     */
    public TextColumnHeader getTextColumnHeader()
    {
        return m_txtData.getColumnHeader();
    }

    /**
     * The Refresh action, fired when the user clicks the Refresh button, or when
     * input is entered in the number of lines or start line text fields.
     */
    private class cRefreshAction extends WsAbstractAction
    {
        /**
         * Creates the action.
         */
        public cRefreshAction()
        {
            super(bundle, "RawDataPanel.Action.Refresh", false, false);
        }

        /**
         * Performs the action.
         */
        public void actionPerformed(ActionEvent e)
        {
            // Both fields must be at least 1 before a load; the first invalid field gets focus and
            // nothing is read.
            if (m_txtStartLine.getValue() < 1)
            {
                MessageUtil.displayMessage(bundle.getString("RawDataPanel.Error.InvalidStartRowValue.txt"), JOptionPane.ERROR_MESSAGE);
                m_txtStartLine.requestFocus();
            }
            else if (m_txtNumberOfLines.getValue() < 1)
            {
                MessageUtil.displayMessage(bundle.getString("RawDataPanel.Error.InvalidNumRowValue.txt"), JOptionPane.ERROR_MESSAGE);
                m_txtNumberOfLines.requestFocus();
            }
            else
            {
                try
                {
                    loadFile(true);
                }
                catch (MdException me)
                {
                    MessageUtil.displayMetadataExceptionMessage(me, "Accessing");
                }
                catch (RemoteException re)
                {
                    Workspace.handleRemoteException(re);
                }
            }
        }
    }
}
