/*
 * Shows the conversion and parse logs for whichever importer item is selected in a list. The
 * constructor copies the items into an array, then initialize builds the widgets and layoutWidgets
 * places them, so initialize must run first. A selection listener on the file list, on the left of
 * a split pane, rebuilds the log tabs on the right. A cell renderer marks each list entry with a
 * success or error icon. Panel size and divider position are read from the application defaults
 * file at start, and saveSettingsAndCleanUp writes them back under the same keys.
 */
package com.ralnoro.wadmin.sascodeimporter;

import com.ralnoro.visuals.Resources;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.visuals.WsLogPropertyTab;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for displaying conversion (SCA) and parsing logs produced by the
 * SAS Code Importer application.
 */
public class SASCodeImporterLogPanel extends WAPanel {

	private static final WAdminResource bundle = WAdminResource.getBundle( SASCodeImporterLogPanel.class );
	
	private static final int PANEL_WIDTH = 600;
	private static final int PANEL_HEIGHT = 400;
	private static final int FILELIST_WIDTH = 200;
	
	
	// Tab icons
	private static final Icon _errorTabIcon = Resources.getImageIcon( "Error", 12 );
	
	// Widgets
	private JLabel					m_lblDescription;
	private JList					m_lstFiles;
	private JScrollPane				m_scrFileList;
	private ListSelectionListener	m_lsrFileSelection;
	private SASCodeItem[]			m_items;
	private JSplitPane				m_splPane;
	private JTabbedPane 			m_logTabs;
	private WsLogPropertyTab		m_convertLogTab;
	private WATextArea				m_parseLogTab;
	
	/**
	 * With an empty list the JList has no rows, so the later setSelectedIndex(0) selects nothing
	 * and no tabs are shown.
	 */
	public SASCodeImporterLogPanel( List<SASCodeItem> items ) {
		m_items = items.toArray( new SASCodeItem[items.size()] );
		
		setHelpProduct( "wdb" );
		setHelpTopic( "import_sas_code_convers_log" );

		initialize();
		layoutWidgets();
	}
	
	
	@Override
	protected void initialize() {
		WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
		
		// Values saved by saveSettingsAndCleanUp override the 600 by 400 defaults.
		int width = defaultsFile.getPropertyInt( "SASCodeImporterTab.LogPanelWidth", PANEL_WIDTH );
		int height = defaultsFile.getPropertyInt( "SASCodeImporterTab.LogPanelHeight", PANEL_HEIGHT );
		setPreferredSize( new Dimension(width, height) );
		
		m_lblDescription = new JLabel( bundle.getString("SASCodeImporterTab.ConversionLogsLabel.txt") );
			
		// The listener is kept in a field so saveSettingsAndCleanUp can detach the same instance.
		m_lsrFileSelection = new ImportLogSelectionListener();
		
		m_lstFiles = new JList<>( m_items );
		m_lstFiles.setCellRenderer( new FileListCellRenderer() );
		m_lstFiles.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		m_lstFiles.addListSelectionListener( m_lsrFileSelection );
		
		m_scrFileList = new JScrollPane( m_lstFiles );
		
		m_logTabs = new JTabbedPane();
		
		m_convertLogTab = new WsLogPropertyTab( JTabbedPane.TOP );
		m_parseLogTab = new WATextArea();
		m_parseLogTab.setTabSize( 5 );
		m_parseLogTab.setEditable( false );
		Font font = m_parseLogTab.getFont();
		// A monospaced font keeps the columns of the log text aligned; only the family changes,
		// and style and size are kept.
		m_parseLogTab.setFont( new Font( "monospaced", font.getStyle(), font.getSize() ) );
		
		m_splPane = new JSplitPane();
		m_splPane.setOrientation( JSplitPane.HORIZONTAL_SPLIT );
		m_splPane.setLeftComponent( m_scrFileList );
		m_splPane.setRightComponent( m_logTabs );
		
		int splitLocation = defaultsFile.getPropertyInt( "SASCodeImporterTab.ImportPanelSplit", FILELIST_WIDTH );
		m_splPane.setDividerLocation( splitLocation );
		
		// The listener is already attached, so this selection fires valueChanged and the first
		// item's logs are visible when the panel opens.
		m_lstFiles.setSelectedIndex( 0 );
	}


	@Override
	protected void layoutWidgets() {		
		setLayout( new GridBagLayout() );
		
		// The label row has zero weight, so the split pane in row 1, with weight 1.0 both ways,
		// takes all extra space.
		add( m_lblDescription, new GridBagConstraints(
				 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,5,0), 0, 0) );
		
		add( m_splPane, new GridBagConstraints(
				 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0) );
		
	}
	
	
	/**
	 * Saves the panel size and split position, and detaches the list selection listener.
	 */
	@Override
	public void saveSettingsAndCleanUp() {
		WorkspaceFile defaultsFile = Workspace.getWorkspace().getAppDefaultsFile();
		defaultsFile.setPropertyInt( "SASCodeImporterTab.ImportPanelSplit", m_splPane.getDividerLocation() );
		
		int width = getWidth();
		int height = getHeight();
		defaultsFile.setPropertyInt( "SASCodeImporterTab.LogPanelWidth", width );
		defaultsFile.setPropertyInt( "SASCodeImporterTab.LogPanelHeight", height );

		m_lstFiles.getSelectionModel().removeListSelectionListener( m_lsrFileSelection );
		m_lsrFileSelection = null;
	}
	
	
	
	/**
	 * Any result other than SUCCESS, including null, gets the error icon.
	 */
	private Icon getResultIcon( SASCodeItem.Result result ) {
		if( result == SASCodeItem.Result.SUCCESS ) {
			return Resources.getImageIcon( "Complete", 14 );
		}
		else {
			return Resources.getImageIcon( "Error", 14 );
		}
	}
	
	
	
	
	
	private class ImportLogSelectionListener implements ListSelectionListener {

		@Override
		public void valueChanged( ListSelectionEvent e ) {
			// Show a busy cursor while the logs are loaded
			Window parent = SwingUtilities.getWindowAncestor( SASCodeImporterLogPanel.this );
			if( parent != null ) {
				parent.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
			}
			try {
				// The same tab components are reused for every item, so all tabs are cleared
				// before being added again.
				m_logTabs.removeAll();
				Icon tabIcon = null;
				SASCodeItem selectedItem = (SASCodeItem )m_lstFiles.getSelectedValue();
				if( selectedItem != null ) {
					// The Convert tab appears only when the item has a conversion log, and it gets
					// the error icon only when conversion failed.
					if( selectedItem._convertLog != null ) {
						m_convertLogTab.setText( selectedItem._convertLog );
						m_convertLogTab.scrollToTop();
						tabIcon = (selectedItem._convertResult == SASCodeItem.Result.ERROR)  ? _errorTabIcon : null;
						m_logTabs.addTab( bundle.getString("SASCodeImporterLogPanel.Convert.txt"), tabIcon, m_convertLogTab );
					}
					
					// The parse tab is skipped only when conversion failed; a null conversion
					// result still shows it. Its label depends on whether the item was imported or
					// only analyzed.
					if( selectedItem._convertResult != SASCodeItem.Result.ERROR ) {
						m_parseLogTab.setText( selectedItem._parseLog );
						m_parseLogTab.setCaretPosition( 0 );
						String tabLabel = (selectedItem._action == SASCodeItem.Action.IMPORT) ? bundle.getString("SASCodeImporterLogPanel.Import.txt")
																				 : bundle.getString("SASCodeImporterLogPanel.Analyze.txt");
						tabIcon = (selectedItem._parseResult == SASCodeItem.Result.ERROR)  ? _errorTabIcon : null;
						// The parse text area gets a fresh JScrollPane on each selection, while
						// the convert tab component is added directly.
						m_logTabs.addTab( tabLabel, tabIcon, new JScrollPane(m_parseLogTab) );
					}
				}
			}
			finally {
				// The cursor is reset in finally, so it is restored even if loading a log throws.
				if( parent != null ) {
					parent.setCursor( Cursor.getDefaultCursor() );
				}
			}
		}
	}
	
	
	
	
	/**
	 * A single label is reused to paint every cell. That is why it is made opaque and why icon,
	 * text and both colours are set on every call.
	 */
	private class FileListCellRenderer extends JLabel implements ListCellRenderer {
        public FileListCellRenderer() {
            setOpaque( true );
        }
        
        
        @Override
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
        	// For example, a null conversion result with a SUCCESS parse result gives SUCCESS, but
        	// a SUCCESS conversion result with a null parse result gives ERROR.
        	SASCodeItem item = (SASCodeItem )value;
        	
        	// Show the error icon unless parsing succeeded and conversion succeeded or was not needed
        	SASCodeItem.Result result = ((item._convertResult == SASCodeItem.Result.SUCCESS  ||  item._convertResult == null)  &&  item._parseResult == SASCodeItem.Result.SUCCESS)
        			        ? SASCodeItem.Result.SUCCESS
        			        : SASCodeItem.Result.ERROR;
            setIcon( getResultIcon(result) );
            
            // The cell text is whatever the item's toString returns.
            setText( item.toString() );
            
            // Format the label
            setForeground( isSelected ? list.getSelectionForeground() : list.getForeground() );
            setBackground( isSelected ? list.getSelectionBackground() : list.getBackground() );
            
            return this;
        }

	}
}
