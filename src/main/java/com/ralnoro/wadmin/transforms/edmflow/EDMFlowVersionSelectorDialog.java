package com.ralnoro.wadmin.transforms.edmflow;

import com.ralnoro.etl.models.data.edmflow.IEDMFlowVersion;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableRowModelListener;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsObjectTableColumn;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Dialog for selecting an EDM Flow Version.
 * The instances of the dialog require an array of IEDMFlowVersions.
 * 
 */
public class EDMFlowVersionSelectorDialog extends WAStandardDialog
{

  // I18N support
  static private final WAdminResource bundle = WAdminResource.getBundle( EDMFlowVersionSelectorDialog.class );

  /**
   * The table has one shown column followed by one hidden column, so the version text is at model
   * index 0 and the version object at index 1.
   */
  private final static int VISIBLE_COLUMNS = 1;
  private final static int HIDDEN_COLUMNS = 1;
  private final static int VERSION_COLUMN = VISIBLE_COLUMNS - 1;
  private final static int OBJECT_COLUMN = VISIBLE_COLUMNS + HIDDEN_COLUMNS - 1;

  private IEDMFlowVersion[] m_arrVersions;

  private VersionSelectorTableModel m_tableModel;
  private WsTable m_table;
  private WATextField m_txtVersion;
  private TableRowModelListener m_versionTableSelectionListener;

  private IEDMFlowVersion selectedVersion;

  public EDMFlowVersionSelectorDialog( IEDMFlowVersion[] arrVersions )
  {
    super( Workspace.getWorkspace(), bundle.getString( "EDMFlowVersionSelectorDialog.title.txt" ), true );
    m_arrVersions = arrVersions;
    m_versionTableSelectionListener = new VersionTableRowModelListener();

    addMainPanel();

    setHelpProduct( "wdb" );
    setHelpTopic( "version_selector" );
  }

  private void addMainPanel()
  {
    m_txtVersion = new WATextField();
    m_txtVersion.setToolTipText( bundle.getString( "VersionSelectorDialog.TextField.SelectedVersion.ToolTip.txt" ) );
    m_txtVersion.setEditable( false );

    JLabel lblSelectedVersion = WsUIUtilities.createLabelForComponent( m_txtVersion,
        bundle.getString( "VersionSelectorDialog.Label.SelectedVersion.txt" ) );
    JButton btnClear = new JButton( new cClearAction() );
    JPanel selectPanel = new JPanel();
    selectPanel.setLayout( new BorderLayout( 5, 5 ) );
    selectPanel.add( lblSelectedVersion, BorderLayout.WEST );
    selectPanel.add( btnClear, BorderLayout.EAST );
    selectPanel.add( m_txtVersion, BorderLayout.CENTER );

    // Create table
    m_tableModel = new VersionSelectorTableModel();
    m_table = new WsTable( m_tableModel );

    m_table.setColumnsReorderable( false );
    m_table.setCellSelectionEnabled( false );
    m_table.setRowSelectionAllowed( true );
    m_table.setViewportPopupMenuEnabled( false );
    m_table.setColumnHeaderPopupMenuEnabled( false );
    m_table.setOriginPopupMenuEnabled( false );
    m_table.setColumnSelectionAllowed( false );
    m_table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

    // Hide object column
    m_table.hideColumn( OBJECT_COLUMN );

    m_table.setAutoResizeMode( JTable.AUTO_RESIZE_NEXT_COLUMN );
    m_table.setRowHeaderVisible( false );

    // setup double-click default action
    m_table.setDefaultAction( new cDefaultAction() );

    // connect row model listener to process row selection change event
    m_table.getRowModel().addRowModelListener( m_versionTableSelectionListener );
    JScrollPane tablePanel = new JScrollPane( m_table );
    tablePanel.setPreferredSize( new Dimension( 400, 300 ) );

    JLabel lblVersions = WsUIUtilities
        .createLabelForComponent( m_table, bundle.getString( "VersionSelectorDialog.Label.AvailableVersions.txt" ) );

    // Layout content
    WAPanel panel = new WAPanel();
    panel.setLayout( new GridBagLayout() );
    panel.add( lblVersions, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets( 5, 0, 0, 5 ), 0, 0 ) );
    panel.add( tablePanel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.VERTICAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );

    panel.add( selectPanel, new GridBagConstraints( 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 5 ), 0, 0 ) );

    // Set main panel
    setMainPanel( panel );

    // populate table
    if( m_arrVersions != null )
    {
      try
      {
        m_tableModel.moveDataToModel();
      }
      catch( MdException ex )
      {
        MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
      }
      catch( RemoteException re )
      {
        Workspace.handleRemoteException( re );
      }
    }
  }


  /**
   * Ok has been pressed so let's ensure that it's ok to exit.
   * 
   * @return true if exiting.
   */
  @Override
  protected boolean onOK()
  {
    if (m_table.getSelectedRow() >= 0)
    {
      // The view row is converted to a model index before it is used in m_arrVersions, because
      // table rows are built in array order. If OK is pressed with no row selected,
      // selectedVersion is left as it was, which is null unless an earlier OK set it.
      selectedVersion = m_arrVersions[m_table.convertRowIndexToModel(m_table.getSelectedRow())];
    }
    return super.onOK();
  }


  /**
   * Get selected version.
   * 
   * @return Selected version (or null if none selected).
   */
  public IEDMFlowVersion getSelectedVersion()
  {
    return selectedVersion;
  }

  private class VersionSelectorTableModel extends WsAbstractTableModel
  {
    public VersionSelectorTableModel()
    {
      m_aColumns = new WsAbstractTableColumn[VISIBLE_COLUMNS + HIDDEN_COLUMNS];

      // version column - shown
      m_aColumns[VERSION_COLUMN] = new WsStringTableColumn( VERSION_COLUMN, 250 );
      m_aColumns[VERSION_COLUMN].setEditable( false );

      // object column - invisible - just need to hold the objects
      m_aColumns[OBJECT_COLUMN] = new WsObjectTableColumn();
      // The hidden column keeps its own model index so that the row object stays reachable after
      // hideColumn is called.
      m_aColumns[OBJECT_COLUMN].setModelIndex( OBJECT_COLUMN );
    }

    public void populateStore() throws MdException, RemoteException
    {
      // Rows come straight from m_arrVersions through moveDataToModel, so this store-based path is
      // never used.
      throw new UnsupportedOperationException( "populateStore not implemented.  Model does not use a store" );
    }

    //
    // Move data from the versions array to model.
    //
    public void moveDataToModel() throws MdException, RemoteException
    {
      // The model is cleared first, so calling this again rebuilds the rows instead of appending
      // duplicates.
      clear();

      // if versions array is null, then just return
      if( m_arrVersions == null )
      {
        return;
      }

      // Populate table with pertinent version information
      for( int index = 0; index < m_arrVersions.length; index++ )
      {
        // Each element and its getVersion() result must be non-null here. A null element would
        // fail while the table is being filled.
        String version = m_arrVersions[index].getVersion().toString();

        // Entries must be added in column order: the version text at VERSION_COLUMN (0), then the
        // object at OBJECT_COLUMN (1).
        List row = new ArrayList();
        row.add( version );
        row.add( m_arrVersions[index] );

        // add row to data vector
        m_lData.add( row );
        // The row count is kept by hand alongside m_lData and must grow by one for each added row.
        ++m_nRowInstances;
      }

      // fire table update event
      fireTableModelPopulated();
    }

    //
    // Move data from model to store
    //
    public void moveDataToStore() throws MdException, RemoteException
    {
      // Nothing to do.
    }

    //
    // Validate current data
    //
    public boolean validateData()
    {
      return true;
    }

    public int getColumnCount()
    {
      return m_aColumns.length;
    }
  }

  //
  // Default action for handling the double-click/enter default action on the table.
  // Need to take into account whether the default action is executed for OK or Table
  //
  private class cDefaultAction extends AbstractAction
  {
    public cDefaultAction()
    {
    }

    public void actionPerformed( ActionEvent ev )
    {
      // if OK button was clicked then process no matter what
      if( ev.getSource() == m_btnOk )
      {
        if( onOK() )
        {
          // close dialog using onOK and call dispose
          EDMFlowVersionSelectorDialog.this.dispose();
        }
      }
      else
      {
        // call onOK() only if a table row is selected.  (there is no viable default action that
        // should be initiated if no table row is selected).
        if( m_table.getSelectedRow() >= 0 )
        {
          // Ensure that onOK() returns true before exiting the dialog.
          if( onOK() )
          {
            // close dialog using onOK and call dispose
            EDMFlowVersionSelectorDialog.this.dispose();
          }
        }
      }
    }
  }

  /**
   * Clear action for cleaning the input field.
   */
  protected class cClearAction extends WsAbstractAction
  {
    public cClearAction()
    {
      super( bundle, "VersionSelectorDialog.Action.Clear", KeyEvent.VK_UNDEFINED );
    }

    public void actionPerformed( ActionEvent e )
    {
      // This only empties the text field. The table selection and the value later returned by
      // getSelectedVersion are left unchanged, because onOK reads the table and not this field.
      m_txtVersion.setText( "" );
    }
  }

  private class VersionTableRowModelListener implements TableRowModelListener
  {
    public void rowMoved( TableRowModelEvent e )
    {
      // not interested in this event
    }

    public void rowMarginChanged( ChangeEvent e )
    {
      // not interested in this event
    }

    public void rowSelectionChanged( ListSelectionEvent e )
    {

      // if a row is selected then display the selected version
      if( m_table.getSelectedRow() >= 0 )
      {
        // The same view-to-model conversion as in onOK is used here, so the text field always
        // names the object that OK would return.
        m_txtVersion.setText( m_arrVersions[m_table.convertRowIndexToModel( m_table.getSelectedRow() )].getVersion().toString() );
      }

    }
  }
}
