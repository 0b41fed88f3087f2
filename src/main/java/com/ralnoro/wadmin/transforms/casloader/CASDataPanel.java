/*
 * A Swing panel that edits a CAS loader transform's input CAS library, CAS source table and source
 * type, and lets the user preview and pick output columns read from CAS. Data flows from the model
 * to the view through moveDataToView and the ModelListener events, and back from the view to the
 * model through the document listener, the focus-lost listener and the source-type combo action.
 * Each direction turns off the other direction's listener with an isListening flag while it
 * writes, so one side's updates are not echoed back. The constructor registers a listener on the
 * model, and saveSettingsAndCleanUp removes it again.
 */
package com.ralnoro.wadmin.transforms.casloader;

import com.ibm.icu.text.MessageFormat;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.data.IGeneratedTable;
import com.ralnoro.etl.models.data.IGeneratedTableColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseGeneratedTable;
import com.ralnoro.etl.models.data.impl.BaseGeneratedTableColumn;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.job.transforms.cas.loader.CASLoaderTransformModel;
import com.ralnoro.etl.models.job.transforms.common.ITransformPort;
import com.ralnoro.etl.models.job.transforms.common.impl.BaseTransformPort;
import com.ralnoro.etl.models.other.IServer;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.rio.MVAResultSet;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.transforms.loader.NameValueComboBoxModel;
import com.ralnoro.wadmin.visuals.common.ChooseColumnsPanel;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.StringUtils;

/**
 * This class is a panel for editing the CAS data source of a CAS loader transform.
 */

public class CASDataPanel
  extends WAPanel
{
  /**
   * Resource bundle shared by every instance, used for the border title, labels, tooltips, combo
   * entries and the output-columns action text.
   */
  private static WAdminResource bundle =
    WAdminResource.getBundle(CASDataPanel.class);

  /**
   * The transform being edited; all reads and writes of library, source and file type go through
   * it.
   */
  private CASLoaderTransformModel transform;
  private TitledBorder m_titledBorder;
  /**
   * Listens to the transform's model for library, source and data-target events; cDocumentListener
   * clears its flag while it writes to the model.
   */
  private ModelListener m_lsnrModel;
  private JLabel lblCasLibrary;
  private WABrowseResultsTextField casLibraryField;
  private JLabel lblCasSource;
  private WABrowseResultsTextField casSourceField;
  private FocusListener focusListener;
  private ViewOutputTableAction m_actViewOutputTable;
  private JButton m_btnOutputColumns;
  private JLabel m_lblSourceType;
  private WAComboBox m_cmbSourceType;
  private NameValueComboBoxModel m_sourceTypeListModel;
  private WsAbstractAction m_actSourceType;
  /**
   * Attached to the documents of both text fields; moveDataToView turns it off while it fills the
   * fields from the model.
   */
  private cDocumentListener docListener;

  /**
   * The order is required: the listeners and the view action must exist before initialize attaches
   * them to the fields and the button, and updateServer needs the fields that initialize creates.
   */
  public CASDataPanel(CASLoaderTransformModel txf)
  {
    this.transform = txf;
    this.m_lsnrModel = new ModelListener();
    transform.getModel().addModelListener(m_lsnrModel);
    this.focusListener = new cFocusListener();
    m_actViewOutputTable = new ViewOutputTableAction();
    this.docListener = new cDocumentListener();

    initialize();
    layoutWidgets();
    updateServer( transform.getTargetTable() );
  }

  /**
   * Gives the same server to both browse fields.
   */
  public void setServer(IServer server)
  {
    casLibraryField.setServer(server);
    casSourceField.setServer(server);
  }

  public void initialize()
  {
    // The title comes from substituting "CASDATA" into the bundle's message pattern.
    m_titledBorder = WsUIUtilities.createTitledBorder(MessageFormat.format(
      bundle.getString("SourcePropertyTab.SourceType.CASDATA.desc.txt"),
      new Object [] {"CASDATA"}));

    // The field starts with a null server; updateServer or setServer supplies one later.
    casLibraryField = new WABrowseResultsTextField( null, "CAS.LIBRARY");
    casLibraryField.getTextField().addFocusListener(this.focusListener);
    casLibraryField.getTextField().getDocument().addDocumentListener(this.docListener);
    listenForDataChangesTo(casLibraryField.getTextField());

    lblCasLibrary = WsUIUtilities.createLabelForComponent(casLibraryField,
      bundle.getString("CASDataPanel.CasLibrary.txt"));
    lblCasLibrary.setToolTipText(bundle.getString("CASDataPanel.CasLibrary.ToolTip.txt"));

    casSourceField = new WABrowseResultsTextField( null, "CAS.SOURCE");
    casSourceField.getTextField().addFocusListener(this.focusListener);
    casSourceField.getTextField().getDocument().addDocumentListener(this.docListener);
    listenForDataChangesTo(casSourceField.getTextField());

    lblCasSource = WsUIUtilities.createLabelForComponent(casSourceField,
      bundle.getString("CASDataPanel.CasSource.txt"));
    lblCasSource.setToolTipText(bundle.getString("CASDataPanel.CasSource.ToolTip.txt"));

    // SourceType combo box
    // Initialize with any FileTypes defined for the CASLoader plugin and choose Auto-detect if no FileTypes defined
    m_sourceTypeListModel = new NameValueComboBoxModel(bundle,
      "FileDataPanel.FileType", true); //$NON-NLS-1$

    // When the transform defines file types, each one is added in array order; only a null array
    // falls back to the single "AUTO" entry, so an empty array adds nothing.
    String[] fileTypes = transform.getFileTypes();
    if (fileTypes != null) {
      for (String type : fileTypes)
        m_sourceTypeListModel.addItem(type);
    }
    else {
    	m_sourceTypeListModel.addItem("AUTO");
	}

    m_cmbSourceType = new WAComboBox();
    m_cmbSourceType.setModel(m_sourceTypeListModel);

    m_lblSourceType =  WsUIUtilities.createLabelForComponent(
      m_cmbSourceType, bundle.getString("FileDataPanel.FileType.txt")); //$NON-NLS-1$
    m_lblSourceType.setToolTipText(bundle.getString("FileDataPanel.FileType.ToolTip.txt")); //$NON-NLS-1$
    listenForDataChangesTo(m_cmbSourceType);

    // Every selection change in the combo is written to the transform by cSourceTypeAction.
    m_actSourceType = new cSourceTypeAction();
    m_cmbSourceType.addActionListener(m_actSourceType);

    m_btnOutputColumns = WsUIUtilities.createTextButton(m_actViewOutputTable);
  }

  /**
   * Lays out a two-column grid. Rows 0–2 hold label/field pairs, with the field column taking all
   * horizontal weight, and row 3 holds the button across both columns. Row 4 is an empty panel
   * with weight 1.0 in both directions that absorbs extra space, which keeps the widgets pinned to
   * the top.
   */
  public void layoutWidgets()
  {
    setLayout(new GridBagLayout());
    setBorder(m_titledBorder);

    add(lblCasLibrary,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(casLibraryField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    add(lblCasSource,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(casSourceField,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    add(m_lblSourceType,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(m_cmbSourceType,     new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    add(m_btnOutputColumns,  new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

    add(new JPanel(),     new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }

  protected void updateActions()
  {
    boolean actionEnabled = isEditable() && ! transform.isUsingUserWrittenCode();
  }

  /**
   * Performs data update from model to view.
   */
  public void moveDataToView() throws RemoteException, MdException
  {
    super.moveDataToView();
    // The document listener is saved and turned off, so filling the fields does not write the same
    // values back into the transform; the finally block restores it even if a getter throws.
    boolean isListening = this.docListener.isListening;
    this.docListener.setListening(false);
    try{
      // The library must be set before the source, because updateLibrary(true, ...) clears the
      // source text.
      updateLibrary(true, transform.getInCasLib(), transform.getInCasLibType());
      casSourceField.setText( transform.getCasSource() );
      m_sourceTypeListModel.setSelectedValue( transform.getExternalFileType() );
    }finally {
      this.docListener.setListening(isListening);
    }
    // The output-columns action is only usable when the transform has a target table.
    m_actViewOutputTable.setEnabled(transform.getTargetTable() != null);
  }

  public void saveSettingsAndCleanUp()
  {
    super.saveSettingsAndCleanUp();
    // Unregisters from the model, so the model stops pushing events into this panel after it is
    // closed.
    transform.getModel().removeModelListener(m_lsnrModel);
  }

  /**
   * Maps a null library to an empty string for the source field. When setfield is true, the
   * field's data is replaced by a CASInfoObject of value and type, its text is set to the raw
   * value, and the source text is cleared. On every call the source field is given the library
   * name through setCasLib.
   */
  private void updateLibrary(boolean setfield, String value, String type)
  {
    String lib = (value != null) ? value : ""; //$NON-NLS-1$

    // if we are changing the UI value, then update it.
    if(setfield){
      CASInfoObject infoObject = new CASInfoObject(value, type);
      casLibraryField.setData(infoObject);
      casLibraryField.setText(value);
      casSourceField.setText(""); //$NON-NLS-1$
    }
    // right now, always update the sourcefield
    casSourceField.setCasLib(lib);
  }

  private void updateServer( IPhysicalTable table )
  {
    // A null table gives both fields a null server.
    casLibraryField.setServer( table != null ? table.getDatabaseServer() : null );
    casSourceField.setServer( table != null ? table.getDatabaseServer() : null );
  }

  /**
   * Handles four event type strings and ignores all others. A library change with null data
   * becomes an empty library that keeps the transform's current library type, and it also clears
   * the source text through updateLibrary.
   */
  private class ModelListener
    implements IModelListener
  {
    private boolean isListening = true;

    public void setListening(boolean value){
      this.isListening = value;
    }

    public void modelChanged(ModelEvent ev)
    {
      if (!this.isListening)
        return;

      String sType = ev.getType();

      if ("CASLoaderTransformModel:CASLibraryChanged".equals(sType))
      {
        updateLibrary(true,
                      (ev.getData() != null) ? ev.getData().toString() : "", //$NON-NLS-1$
                      transform.getInCasLibType());
      }
      else if ("CASLoaderTransformModel:CASSourceChanged".equals(sType))
      {
        casSourceField.setText((ev.getData() != null) ? ev.getData().toString() : ""); //$NON-NLS-1$
      }
      else if ("DataTransform.DataTargetAdded".equals(sType))
      {
        m_actViewOutputTable.setEnabled(true);
      }
      else if ("DataTransform.DataTargetRemoved".equals(sType)) {
        m_actViewOutputTable.setEnabled(false);
      }
    }
  }

  /**
   * Routes insert, remove and change events to updateValue, which finds the edited field by
   * comparing the event's document with each field's document.
   */
  private class cDocumentListener implements DocumentListener
  {
    private boolean isListening = true;

    public void setListening(boolean value){
      this.isListening = value;
    }

    public void insertUpdate(DocumentEvent e)
    {
      updateValue(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
      updateValue(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
      updateValue(e);
    }

    public void updateValue(DocumentEvent e)
    {
      if( ! this.isListening)
        return;

      if( casLibraryField.getTextField().getDocument() == e.getDocument() )
      {
        // Passes false so the library text and the source text are left alone; only the source
        // field's library is refreshed while the user types.
        updateLibrary(false, casLibraryField.getText(), null);

        // update the model:
        boolean isListening = m_lsnrModel.isListening;
        // The model listener is muted while the transform is updated. Otherwise the resulting
        // library event would call updateLibrary(true, ...) and set text on the document that is
        // currently notifying, which Swing rejects.
        m_lsnrModel.setListening(false);
        try {
          // When the field carries a CASInfoObject, its name and type are copied first, and then
          // the typed text overwrites the name. For example, data with name "A" and type "T" plus
          // typed text "B" gives the library "B" with type "T".
          if( casLibraryField.getData() instanceof CASInfoObject ){
            CASInfoObject library = (CASInfoObject)casLibraryField.getData();
            transform.setInCasLib(library.getName());
            transform.setInCasLibType(library.getType());
          }
          // update the value either way
          transform.setInCasLib( casLibraryField.getText() );
        }
        finally{
          m_lsnrModel.setListening(isListening);
        }
      }
      else if( casSourceField.getTextField().getDocument() == e.getDocument() )
      {
        // update the model:
        boolean isListening = m_lsnrModel.isListening;
        // The same muting as for the library field keeps a source-changed event from resetting the
        // source field while it is being edited.
        m_lsnrModel.setListening(false);
        try {
          transform.setCasSource( casSourceField.getText() );
        }
        finally{
          m_lsnrModel.setListening(isListening);
        }
      }
    }
  }

  /**
   * Propagates editability to both text fields and the source-type combo.
   */
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    casLibraryField.setEditable(editable);
    casSourceField.setEditable(editable);
    m_cmbSourceType.setEnabled(editable);
  }

  /**
   * Creates a port bound to the target table and runs SAS code on a default app server, where proc
   * cas action columninfo describes the table named by caslib and filename and saves the result to
   * work.casinfo. It reads that data set back with SQL, turns each row with a non-empty Column
   * value into a generated column, and shows the columns in a modal ChooseColumnsPanel dialog. The
   * wait cursor is reset on every exit path.
   */
  private boolean launchChooseColumnsDialog(String caslib, String filename)
  {
    ITransformPort<IPhysicalTable> port = (ITransformPort) new BaseTransformPort(
      transform.getModel().createIDForNewObject(transform.getID()),
      transform.getModel());
    // Only the generated columns are offered; source columns are excluded from the port.
    port.setCanIncludeSourceColumns(false);
    port.setObject(transform.getTargetTable());

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Now use MVA and proc cas action columninfo to populate the IGenerateTable properly
    WsAppServer wsAppServer = WsAppServer.createDefaultAppServer();

    IGeneratedTable<IGeneratedTableColumn> table =
        new BaseGeneratedTable( transform.getModel().createIDForNewObject(transform.getID()));
    port.setGeneratedTable(table);
    List<IGeneratedTableColumn> columns = table.getColumns();
    try{
      // The host and port of the source field's server are written into the options statement that
      // the CAS session connects with.
      IServer server = casSourceField.getServer();
      StringBuffer code = new StringBuffer();
      code.append("options cashost=\"").append(server.getHost()).append("\" casport=").append(server.getPort()).append("; \n\n")
          .append("cas loadsession;  /* start a session */\n")
          .append("proc cas;\n")
          .append(" session loadsession;\n");

      // The caslib and filename are inserted verbatim between double quotes in the table
      // parameter.
      code.append(" action columninfo result=r / table={caslib=\"")
          .append(caslib)
          .append("\" name=\"")
          .append(filename)
          .append("\"};\n");
      code.append(" saveresult r dataout=work.casinfo;\n")
          .append("run;\n")
          .append("quit;\n");
      wsAppServer.submitSASCode(code.toString());

      MVAResultSet mytablelist = null;
      mytablelist = wsAppServer.submitSQLStatement("Select * from work.casinfo");

      boolean hasMore = true;
      // Moves to the first result row; an SQLException here is shown to the user as an error
      // message.
      try{mytablelist.next();}catch(SQLException e1)
      {
        setCursor(Cursor.getDefaultCursor());
        MessageUtil.displayMessage(e1.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
      }

      while (hasMore)
      {
        try
        {
          // all the columns will come just like the sql query
          String name = mytablelist.getString("Column"); //$NON-NLS-1$
          if (StringUtils.isNotEmpty(name))
          {
            IGeneratedTableColumn column = new BaseGeneratedTableColumn(table,
            transform.getModel().createIDForNewObject(transform.getID()));
            column.setName(name.trim());

            // Format columns are only read when the result has more than 13 columns
            if (mytablelist.getMetaData().getColumnCount() > 13)
            {
              String format = mytablelist.getString("Format"); //$NON-NLS-1$
              int formatlength = mytablelist.getInt("FormattedLength"); //$NON-NLS-1$
              if (StringUtils.isNotEmpty(format)) {
                format = format.trim();
              }

              // Builds a SAS-style format from name, length and a trailing period, for example
              // "BEST" and 12 give "BEST12.".
              column.setFormat(format + formatlength + "."); //$NON-NLS-1$
            }

            // Get the length and make it a 32 if 0
            int length = mytablelist.getInt("RawLength"); //$NON-NLS-1$
            if (length == 0) {
              // For example, a RawLength of 0 is stored as a SAS length of 32, while 8 stays 8.
              length = 32;
            }

            column.setSASLength(length);
            // Report type numeric "double" for the column
            String type = mytablelist.getString("Type"); //$NON-NLS-1$

            // The type is 0 unless the trimmed Type equals "double" ignoring case, so " Double "
            // gives 1 and "varchar" gives 0.
            int sastype = 0; // SQL_STRING
            if ("double".equalsIgnoreCase(type.trim())) { //$NON-NLS-1$
              sastype = 1; // SQL_Numeric
            }
            column.setSASType(sastype);

            columns.add(column);
          }

          // The loop ends when next returns false or when any SQLException occurs, and such an
          // exception is only logged at debug level.
          hasMore = mytablelist.next();
        }
        catch (SQLException e)
        {
          hasMore = false;
          Workspace.getDefaultLogger().debug("SQLException", e);
        }
      }
    }
    catch (WsAppServerFailException exc)
    {
      setCursor(Cursor.getDefaultCursor());
      MessageUtil.displayMessage(exc.getLocalizedMessage(),JOptionPane.ERROR_MESSAGE);
      return false;
    }
    catch (WsAppServerCodeException exc)
    {
      // try and get the log data and allow the user to view it.
      setCursor(Cursor.getDefaultCursor());
      if (wsAppServer != null)
      {
        try
        {
          StringBuffer log = wsAppServer.getLogBuffer();
          if (null != log)
          {
            WATextArea txtDetails = new WATextArea(log.toString());
            txtDetails.setBehavior(2);
            txtDetails.setRows(25); // set number of rows viewable
            JScrollPane scroll = new JScrollPane(txtDetails);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

            MessageUtil.displayDetailsMessage(exc.getLocalizedMessage(),
              bundle.getString("Common.Error.txt"),
              JOptionPane.ERROR_MESSAGE, JOptionPane.CLOSED_OPTION, scroll);
          }
        }
        catch (WsAppServerFailException e)
        {
          // ignore, no details will be shown to user
        }
      }
      return false;
    }
    finally {
      // The app server is disposed on every path, including both early returns.
      wsAppServer.dispose();
    }
    // No source object is given, so the panel works only from the port's generated table; the
    // dialog's editability follows the panel's.
    ChooseColumnsPanel pnlChooseColumns = new ChooseColumnsPanel(port, null /*source*/);
    pnlChooseColumns.setEditable(isEditable());

    pnlChooseColumns.setHelpProduct("wdb");
    pnlChooseColumns.setHelpTopic("select_output_columns");
    WAStandardDialog dlg = new WAStandardDialog(Workspace.getWorkspace(),
                                                bundle.getString("DirectiveTargetPanel.ChooseColumns.Title.txt"),
                                                true, pnlChooseColumns);

    dlg.setEditable(isEditable());
    dlg.setResizable(true);
    dlg.setPreferredSize(new Dimension(750, 600));
    // The dialog is modal, so this call blocks until it is closed and the cursor is reset only
    // afterwards.
    dlg.show();
    setCursor(Cursor.getDefaultCursor());

    return false;
  }

  /**
   * Opens the column chooser. It is enabled by moveDataToView when a target table exists, and
   * switched by the model's data-target added and removed events.
   */
  private class ViewOutputTableAction
    extends WsAbstractAction
  {
    public ViewOutputTableAction()
    {
      super(bundle, "FileDataPanel.ViewOutputTableAction",
            0);
      this.setIcon(AppIconFactory.getInstance().getIconForPublicType("Column"));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      // Passes the current field texts, not the transform's stored values, so unsaved typing is
      // used.
      launchChooseColumnsDialog(casLibraryField.getText(), casSourceField.getText());
    }
  }

  /**
   * Writes a field's value to the transform when that field loses focus, using the same
   * copy-then-overwrite rule for the library as the document listener, but without muting the
   * model listener.
   */
  private class cFocusListener
    implements FocusListener
  {
    public void focusGained(FocusEvent event)
    {
      // ignore
    }

    public void focusLost(FocusEvent event)
    {
      if (event.getComponent() == CASDataPanel.this.casLibraryField.getTextField())
      {
        if( CASDataPanel.this.casLibraryField.getData() instanceof CASInfoObject ){
          CASInfoObject library = (CASInfoObject)CASDataPanel.this.casLibraryField.getData();
          CASDataPanel.this.transform.setInCasLib(library.getName());
          CASDataPanel.this.transform.setInCasLibType(library.getType());
        }
        CASDataPanel.this.transform.setInCasLib( CASDataPanel.this.casLibraryField.getText() );
      }
      else if (event.getComponent() == CASDataPanel.this.casSourceField.getTextField())
      {
        CASDataPanel.this.transform.setCasSource( CASDataPanel.this.casSourceField.getText() );
      }
    }
  }

  /**
   * Returns early while the panel is not listening for changes; otherwise the combo's selected
   * value is stored as the transform's external file type.
   */
  protected class cSourceTypeAction
    extends WsAbstractAction {
    public void actionPerformed(ActionEvent e) {
      if (!CASDataPanel.this.isListeningForChanges()) {
        return;
      }

      // Always set the external filetype to what the combo box says.
      CASDataPanel.this.transform.setExternalFileType(
        CASDataPanel.this.m_sourceTypeListModel.getSelectedValue());
    }
  }
}
