/*
 * Lets the user choose where a piece of source code is kept and moves that choice between widgets
 * and a Text metadata object. The code can be a text store in the metadata repository, an external
 * file, or a catalog entry. Three inner subpanels, one per source type, share the outer panel's
 * state directly: the loaded m_mdText, its MdObjectStore m_mdStore and the code buffer
 * m_strSourceCode. m_iType records the active type, and validation, saving, getTextObject and the
 * enable and disable calls are forwarded only to that type's subpanel. Loading through
 * doDataExchange(false) takes a store from the Text object or the factory when none was set, picks
 * the card from the object's runtime class and fills the file and meta subpanels. Saving through
 * doDataExchange(true) lets the active subpanel write or create its object, then deletes the
 * loaded object if its class differs from the chosen type.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.editor.CodeEditor;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.File;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SASCatalog;
import com.ralnoro.metadata.remote.SASCatalogEntry;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.workspace.AppServer;
import com.ralnoro.workspace.AppServerDialog;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.SASCodeGeneration;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextField;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceUtil;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * Builds on WAPanel, whose listenForDataChangesTo, setDataChanged and undo manager this panel and
 * its subpanels use to track whether anything needs saving.
 */
public class SourceCodePanel extends WAPanel 
{
	//
	// Public and protected members
	//
	protected JLabel		 	m_lblType;			// Source code type label
	/**
	 * Holds only the meta and file display names (see initialize); its action listener maps the
	 * selected string back to a type code by comparing strings.
	 */
	protected WAComboBox 		m_cmbType; 			// Source code type combo box
	protected JButton   		m_btnEdit;  		// Source code Edit button...
	/**
	 * Caches whether Edit should be enabled for the current type, so enableUserWritten can restore
	 * it after disableUserWritten; updated by the type combo listener.
	 */
	protected boolean   		m_bEditEnabled = true;
	/**
	 * Also handed to the editor dialog, which becomes read-only when this is false, and checked
	 * first by enableUserWritten.
	 */
	protected boolean   		m_bEditable    = true; // Needed to maintain the UI 
														// appearance for the Disabled state

	protected WAPanel 			m_pnlSourceType; 	// Panel for above source code combo box
	/**
	 * Cards are keyed by the display strings m_strMetaType and m_strFileType, so setSourcePanel
	 * must show a card with exactly the string it was added under.
	 */
	protected CardLayout 		m_SourceTypeCards;
	/**
	 * The subpanels are non-static inner classes, so they read m_mdText, m_mdStore,
	 * m_strSourceCode and m_FQIDofRepositoryToMakeTheObjectIn of this enclosing instance directly.
	 */
	protected cSASTypePanel 	m_pnlSASType;
	protected cFileTypePanel 	m_pnlFileType;
	protected cMetaTypePanel 	m_pnlMetaType;

	/**
	 * Set by setMetadataObject; stays null when a new object is being created. On load its runtime
	 * class (TextStore, File or SASCatalogEntry) picks the initial card, and on save it is deleted
	 * if its class no longer matches the chosen type.
	 */
	protected Text				m_mdText;			// Underlying model object
	/**
	 * Queried by the file and catalog subpanels; doDataExchange(false) fills it from m_mdText or a
	 * new factory store when it is still null.
	 */
	protected MdObjectStore		m_mdStore; 			// Underlying MdObjectStore
	/**
	 * Filled when the editor dialog exchanges data and when a TextStore is loaded; written into a
	 * TextStore only when the meta type is saved.
	 */
	protected String 			m_strSourceCode;	// Underlying source code
	/**
	 * Anonymous listeners use this field, because inside them 'this' is the listener and not the
	 * panel, to find the parent frame.
	 */
	protected SourceCodePanel  	m_pnlSourceCode;	// This instance
	/**
	 * Starts as META_TYPE, which matches the first combo entry and the first card added in
	 * layoutWidgets.
	 */
	protected int 			 	m_iType = META_TYPE; // Active source type
	/**
	 * When true, initialize reads the alternate bundle keys that end in '2' for the button, labels
	 * and subpanels.
	 */
	protected boolean 			m_bSecondBundleText;

	/**
	 * An empty value means a new TextStore goes into the default repository; otherwise
	 * cMetaTypePanel.doDataExchange passes this string as the repository id as given.
	 */
	private   String  m_FQIDofRepositoryToMakeTheObjectIn = "";
	
	// Display names of the source types, also used as card names
	private final String m_strFileType = 
		bundle.getString("SourceCodePanel.strFileType.txt");
	private final String m_strSASType = 
		bundle.getString("SourceCodePanel.strSASType.txt");
	private final String m_strMetaType = 
		bundle.getString("SourceCodePanel.strMetaType.txt");

	//
	// Source types
	//
	public final static int FILE_TYPE   = 1;		// Text obj is external to repository
	public final static int SAS_TYPE    = 2;		// Text obj is a SAS catalog entry
	public final static int META_TYPE   = 3;		// Text obj is in repository

	// Aliases of the source types above
	public final static int FileSourceType  = 1;	
	/**
	 * Same values as the _TYPE constants above; the code mixes both names when setting and
	 * comparing m_iType, so either spelling matches in the switch statements.
	 */
	public final static int SASSourceType   = 2;
	public final static int MetaSourceType  = 3;

	/**
	 * Static, so it is initialised when the class loads and is already available when the instance
	 * field initialisers above call bundle.getString.
	 */
	private static WAdminResource bundle = WAdminResource.getBundle(SourceCodePanel.class);

	// 'No arg' constructor
    public SourceCodePanel() 
    {
        // Delegates to the full constructor with the default bundle keys and an empty name and
        // description.
        this( false, "" );
    }

    public SourceCodePanel(boolean bSecondBundleText) 
    {
        this( bSecondBundleText, "" );
    }

    // Constructor with default text for the name and description fields
    public SourceCodePanel(String defaultTextFieldName, String defaultTextFieldDescription) 
    {
        // Uses the default bundle keys; the two strings prefill the text-store name and
        // description fields.
        this( false, defaultTextFieldName, defaultTextFieldDescription );
    }

    public SourceCodePanel(boolean bSecondBundleText, String defaultTextFieldName) 
    {
        this( bSecondBundleText, defaultTextFieldName, "" );
    }
    
	// Full blown constructor
    public SourceCodePanel(boolean bSecondBundleText, String defaultTextFieldName, String defaultTextFieldDescription ) 
    {
    	// The subpanels are created before initialize because initialize sets their bundle text
    	// and registers them for change tracking; layoutWidgets then places the widgets that
    	// initialize created, so this order must be kept.
    	super();
    	m_pnlSourceCode  = this;
    	m_bSecondBundleText = bSecondBundleText;

    	//Build the card panel
    	//With the three source Type panels inside
    	m_SourceTypeCards = new CardLayout();
    	m_pnlSourceType = new WAPanel();
    	m_pnlSASType   = new cSASTypePanel();

    	m_pnlFileType  = new cFileTypePanel();
    	m_pnlMetaType  = new cMetaTypePanel( defaultTextFieldName, defaultTextFieldDescription );

    	initialize(); 
    	layoutWidgets();
    }

    protected void initialize() 
    {
    	// Combo box choices: text store and external file
        String [] data = {m_strMetaType,m_strFileType};

        // Widget creates
        m_btnEdit     = new JButton();
        m_lblType     = new JLabel();
        // The combo offers only the meta and file names, meta first, so a new panel starts on the
        // text-store type, consistent with m_iType and the Edit button being enabled.
        m_cmbType     = new WAComboBox(data); 

        //Set Static text for the labels
		if( ! m_bSecondBundleText ) 
		{
            // Each setInfoFor... call appends suffixes to the key, e.g. 'SourceCodePanel.btnEdit'
            // reads 'SourceCodePanel.btnEdit.txt', '.mnem' and '.ToolTip.txt'; the mnemonic value
            // needs at least one character because charAt(0) is taken.
            setInfoForEdit("SourceCodePanel.btnEdit");
            setInfoForTypeLabel("SourceCodePanel.lblType");
			m_cmbType.setToolTipText( bundle.getString("SourceCodePanel.cmbType.ToolTip.txt") );
		} 
		else 
		{
            setInfoForEdit("SourceCodePanel.btnEdit2");                    //btnEdit
            setInfoForTypeLabel("SourceCodePanel.lblType2");               //lbl Type

            // The alternate keys are pushed into the subpanels, which is only possible because the
            // constructor built them before calling initialize.
            m_pnlMetaType.setInfoForName("SourceCodePanel.lblName2");		//lblName
            m_pnlMetaType.setInfoForDesc("SourceCodePanel.lblDesc2");		//lblDesc

            m_pnlSASType.setInfoForHost("SourceCodePanel.lblHost2");		//lblHost
            m_pnlSASType.setInfoForLibrary("SourceCodePanel.lblLibrary2");	//lblLibrary
            m_pnlSASType.setInfoForCatalog("SourceCodePanel.lblCatalog2");	//lblCatalog
            m_pnlSASType.setInfoForCatEntry("SourceCodePanel.lblCatEntry2");//lblCatEntry
            m_pnlSASType.setInfoForDefine("SourceCodePanel.btnDefine2");	//btnDefine

            // The remote file panel is reached directly through the file subpanel's protected
            // field.
            m_pnlFileType.m_pnlRemoteFile.setInfoForDefine("RemoteFilePanel.btnDefine2");		//btnDefine
            m_pnlFileType.m_pnlRemoteFile.setInfoForBrowse("RemoteFilePanel.btnBrowse2");		//btnBrowse
            m_pnlFileType.m_pnlRemoteFile.setInfoForHost("RemoteFilePanel.lblHost2");			//lblHost
            m_pnlFileType.m_pnlRemoteFile.setInfoForPath("RemoteFilePanel.lblPath2");			//lblPath
		}

		// Mnemonic Association with combo type box	
        m_lblType.setLabelFor(m_cmbType); 

        // Add data change listeners
        super.listenForDataChangesTo(m_cmbType);

        // The combo, each subpanel and the card panel are all registered with WAPanel's change
        // tracking; doDataExchange later clears the resulting state with setDataChanged(false).
        super.listenForDataChangesTo(m_pnlFileType);
        super.listenForDataChangesTo(m_pnlMetaType);
        super.listenForDataChangesTo(m_pnlSASType);
        super.listenForDataChangesTo(m_pnlSourceType);

		// Enabled to match the initial meta type; the type combo listener switches it on and off
		// afterwards.
		m_btnEdit.setEnabled(true);
				
		// Respond to type change.
        m_cmbType.addActionListener( new ActionListener() 
        {
            // Compares the selected display string with each type name and runs every branch that
            // matches. For example, choosing the file name shows the file card, sets m_iType to 1
            // and disables Edit; only the meta type keeps Edit enabled, since only its subpanel
            // saves the code buffer.
            public void actionPerformed( ActionEvent e )
            {
        		//Make the appropriate panel visible
        		String strTypeName = (String) m_cmbType.getSelectedItem();
    			if (strTypeName.compareTo( m_strSASType ) == 0 ) 
    			{
    				setSourcePanel( SAS_TYPE );
    				m_iType = SASSourceType;
    				m_btnEdit.setEnabled(false);
    			}
    			
    			if (strTypeName.compareTo( m_strFileType ) == 0 ) 
    			{
    				setSourcePanel( FILE_TYPE );
    				m_iType = FileSourceType;
    				m_btnEdit.setEnabled(false);
    			}
    			
    			if (strTypeName.compareTo( m_strMetaType ) == 0 ) 
    			{
    				setSourcePanel( META_TYPE );
    				m_iType = MetaSourceType;
    				m_btnEdit.setEnabled(true);
    			}
    			
    			// Cached so that enableUserWritten restores the button to the state the current
    			// type calls for instead of simply enabling it.
    			m_bEditEnabled = m_btnEdit.isEnabled();
            }
        });

        // Open the source code editor
        m_btnEdit.addActionListener( new ActionListener()
        {
            // Opens the code editor over the frame that contains this panel;
            // cEditorDlg.doDataExchange is the method that copies m_strSourceCode into and out of
            // the editor.
            public void actionPerformed(ActionEvent e)
            {
        		// raise editor dialog
        		cEditorDlg dlgEditor = new cEditorDlg( WorkspaceUtil.getParentFrame( m_pnlSourceCode ) );
        		// Passing m_bEditable keeps a read-only panel's code read-only inside the editor
        		// too.
        		dlgEditor.setEditable( m_bEditable );
		
        		dlgEditor.setResizable(true);
        		// The dialog was created modal, so show blocks until it closes and getReturnValue
        		// can be read straight afterwards.
        		dlgEditor.show();

        		// Any return value other than CANCEL is treated as an accepted edit and marks this
        		// panel changed, so the caller knows to save.
        		if ( dlgEditor.getReturnValue() != WAStandardDialog.CANCEL ) 
        		{
        			// code edit change must translate into "data changed" to caller
        			setDataChanged( true );
        		}
            }
        });
    }				
            
    // Sub-panels laid on a CardLayout.
    protected void layoutWidgets() 
    {
        // Only the meta and file cards are added; CardLayout shows the first card added, meta,
        // until setSourcePanel picks another.
        m_pnlSourceType.setLayout( m_SourceTypeCards );  
        m_pnlSourceType.add( m_pnlMetaType, m_strMetaType );  
        m_pnlSourceType.add( m_pnlFileType, m_strFileType );  

        //Build the actual panel
        setLayout(new GridBagLayout());
        JSeparator separator = new JSeparator();

        //Grid position and size of items in panel
        int entryTop         = 0;
        int entryLeft        = 0;
        int entryWidth       = 1;
        int entryHeight      = 1;
        
        //Set Spec for Label
        double weightLabelX = 0.0;
        double weightLabelY = 0.0;
        int anchorLabel     = GridBagConstraints.WEST; 
        int fillLabel       = GridBagConstraints.NONE;   
        Insets insetsLabel                = new Insets(entryTop, entryLeft, 5, 5);
        // Row 0 holds the label, combo and Edit button in columns 0 to 2; row 1 holds the
        // separator and row 2 the card panel, both spanning all three columns.
        GridBagConstraints gCLabel        = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabelX, weightLabelY, anchorLabel, fillLabel, insetsLabel, 0, 0);
        
        //set Spec for combo box
        entryLeft           = 1;
        double weightTypeX  = 1.0;
        double weightTypeY  = 0.0;
        int anchorType      = GridBagConstraints.WEST; 
        int fillType        = GridBagConstraints.HORIZONTAL;   
        Insets insetsType   = new Insets(entryTop, 5, 5, 5);
        // A weightx of 1.0 gives the combo all spare width in row 0, while the label and button,
        // at weight 0, keep their preferred sizes.
        GridBagConstraints gcType        = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightTypeX, weightTypeY, anchorType, fillType, insetsType, 0, 0);

        //Set Spec for Button
        entryLeft          = 2;
        double weightButtonX = 0.0, weightButtonY = 0.0;
        int    anchorButton     = GridBagConstraints.NORTHWEST; 
        int    fillButton       = GridBagConstraints.NONE;   
        Insets insetsButton     = new Insets(entryTop, 5, 5, 0);
        // Each GridBagConstraints takes the current int values when it is built, so reassigning
        // entryLeft and entryTop afterwards does not move cells already specified.
        GridBagConstraints gcButton  = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightButtonX, weightButtonY, anchorButton, fillButton, insetsButton, 0, 0);

        //Set Spec for separator. 
        //Note : Entire panel width
        entryLeft             = 0;
        entryTop              = 1;
        entryWidth            = 3;
        double weightSeparatorX = 1.0, weightSeparatorY = 0.0;
        int    anchorSeparator  = GridBagConstraints.NORTHWEST; 
        int    fillSeparator    = GridBagConstraints.HORIZONTAL;   
        Insets insetsSeparator  = new Insets(5, 0, 5, 0);
        GridBagConstraints gcSeparator = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightSeparatorX, weightSeparatorY, anchorSeparator, fillSeparator, insetsSeparator, 0, 0);

        //Set Spec for Card panel
        //Note : Entire panel, pushes other components to top of panel.
        entryLeft             = 0;
        entryTop              = 2;
        entryWidth            = 3;
        double weightCardsX = 1.0, weightCardsY = 1.0;
        int    anchorCards  = GridBagConstraints.NORTHWEST; 
        int    fillCards    = GridBagConstraints.HORIZONTAL;   
        Insets insetsCards  = new Insets(5, 0, 0, 0);
        // weighty 1.0 gives the card row all spare height, which keeps rows 0 and 1 at the top;
        // fill is HORIZONTAL, so the cards keep their preferred height within that space.
        GridBagConstraints gcCards = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightCardsX, weightCardsY, anchorCards, fillCards, insetsCards, 0, 0);

        //Set layout in panel
        add(m_lblType,        gCLabel );
        add(m_cmbType,        gcType );
        add(m_btnEdit,        gcButton );
        add(separator,        gcSeparator );
        add(m_pnlSourceType,  gcCards );
    }

    // Dispatch validation to the active subpanel
    public boolean validateData() 
    {
    	// Toss correct panel to handle the request
    	switch ( m_iType )
    	{
    	// Delegates to the subpanel of the active type; the meta and catalog subpanels show their
    	// own error message and return false when a check fails.
    	case FILE_TYPE:
    		return m_pnlFileType.validateData();
		case SAS_TYPE:
			return m_pnlSASType.validateData();
		case META_TYPE:
    		return m_pnlMetaType.validateData();
    	}

    	// An m_iType outside 1 to 3 fails validation.
    	return false;
    }
    
    // Dispatch incoming request to subcontrol...
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException {
    	
    	// Any exception is logged and reported as failure
		try
		{
			// Each case first lets its subpanel write or create its object and only then deletes
			// m_mdText if it has a different class. For example, a panel loaded with a File and
			// switched to the meta type creates or updates a TextStore and then deletes the File.
			if ( saveToModel ) 
			{
				// Toss correct panel to handle the request
		    	switch ( m_iType )
		    	{
		    	case FILE_TYPE:
		    		m_pnlFileType.doDataExchange(true);
		    		
	        		// if the type has changed since initial loading, delete the original obj!
	        		if (m_mdText != null) 
					{
						if (!(m_mdText instanceof File))
				        {
				        	m_mdText.delete();
				        }
					}

		    		break;
		    		
				case SAS_TYPE:
					m_pnlSASType.doDataExchange(true);

		    		// if the type has changed since initial loading, delete the original obj!
		    		if (m_mdText != null) 
					{
						if (!(m_mdText instanceof SASCatalogEntry))
				        {
				        	m_mdText.delete();
				        }
					}
					
					break;
					
				case META_TYPE:
		    		m_pnlMetaType.doDataExchange(true);

		    		// if the type of obj has changed since initial loading, delete the original
		    		if (m_mdText != null) 
					{
						if (!(m_mdText instanceof TextStore))
				        {
				        	m_mdText.delete();
				        }
					}
					break;
					
				// An unknown type saves nothing, but the change state and undo history below are
				// still reset.
				default:
				}
			}
			else
			{
				// load from model, populate controls with object data
				
				// first get the metadata store
				if( m_mdStore == null )
				{
					// A store is only derived when none was set through setMetadataStore or
					// setMetadataObject.
					if( m_mdText != null )
					{
						// getObjectStore may throw RemoteException, which the catch at the end
						// turns into a false return.
						m_mdStore = (MdObjectStore)m_mdText.getObjectStore();
					}
					else
					{
						// With neither an object nor a store, a store comes from the metadata
						// factory so the subpanels have something to query or create objects in.
						m_mdStore = Workspace.getMdFactory().createObjectStore();
					}
				}

				// Combo, m_iType and card follow the runtime class of m_mdText; when it is null or
				// of another class none of these branches run and the current type, meta by
				// default, stays.
				if ( m_mdText instanceof TextStore ) 
				{
					m_cmbType.setSelectedItem( m_strMetaType );
					m_iType = MetaSourceType;
					setSourcePanel( META_TYPE );
			  	}
				else if ( m_mdText instanceof File )
				{
					m_cmbType.setSelectedItem( m_strFileType );
					m_iType = FileSourceType;
					setSourcePanel( FILE_TYPE );
				}
				else if (m_mdText instanceof SASCatalogEntry) 
				{
					m_cmbType.setSelectedItem( m_strSASType );
					m_iType = SASSourceType;
					setSourcePanel( SAS_TYPE );
				}

		    	//populate the lower level panels regardless.. 
				m_pnlFileType.doDataExchange(false);
				m_pnlMetaType.doDataExchange(false);
			}

			// reset the fact that data changed since basic elements moved between widget and model
			setDataChanged(false);
			
			// Discard undo/redo edits after load as well as save.
	        getWAUndoManager().discardAllEdits();
			
	    	// Reached only when nothing threw, so the change flag and undo history are cleared
	    	// only on success.
	    	return true;
		}
		catch (Exception e)
		{
			// log the error and report failure
			Workspace.getDefaultLogger().error("",e);
			// Every exception, including the MdException and RemoteException the signature
			// declares, is caught here, logged and turned into false; the change flag then keeps
			// its previous value.
			return false;
		}
    }
    
    public void setInfoForEdit(String sKey) 
    {
        // Text, mnemonic and tooltip all come from the same key with different suffixes.
        m_btnEdit.setText(bundle.getString(sKey+".txt"));
        m_btnEdit.setMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        m_btnEdit.setToolTipText(bundle.getString(sKey+".ToolTip.txt"));
    }

    public void setInfoForTypeLabel(String sKey) 
    {
        // The mnemonic is the first character of the '.mnem' value; setLabelFor in initialize
        // makes it focus the type combo.
        m_lblType.setText(bundle.getString(sKey+".txt"));
        m_lblType.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
    }

    public void setEditable( boolean bEditable ) 
    {
    	// Unlike disableAll, this reaches all three subpanels regardless of the active type, and
    	// the flag it records later gates enableUserWritten and the editor dialog's read-only
    	// mode; the Edit button is left as it is.
    	super.setEditable(bEditable);
		m_bEditable = bEditable;

    	m_cmbType.setEnabled( bEditable );    
    	m_pnlFileType.setEditable( bEditable );
    	m_pnlMetaType.setEditable( bEditable );
    	m_pnlSASType.setEditable( bEditable );    	
    }
    
    // Repository in which a new text store is created
    public void setFQIDofRepositoryToMakeTheObjectIn(String strFQID)
    {
    	// Read only when a new TextStore is created; unlike the default repository's FQID, this
    	// value is used without removing anything before the first dot.
    	m_FQIDofRepositoryToMakeTheObjectIn = strFQID;
    	return;
    }

    public void setMetadataObject(CMetadata inMetadata) 
    {
		// Precondition: inMetadata must be a Text, otherwise the cast throws ClassCastException,
		// which this method does not catch.
		try
		{
	    	m_mdText	= (Text)inMetadata;
	        m_mdStore   = (MdObjectStore)m_mdText.getObjectStore();
		}
		catch (RemoteException ex)
		{
			// m_mdText is already assigned at this point, so after a RemoteException it is set
			// while m_mdStore keeps its earlier value.
			Workspace.handleRemoteException(ex);
		}
    }

    public void setMetadataStore(MdObjectStore inStore) 
    {
        // Lets a caller supply the store for creating a new object without a Text;
        // doDataExchange(false) then keeps this store.
        m_mdStore = inStore;
    }  

    // No-op
    public void setButtonSize(Dimension newSize) {}

    /**
     * Public wrappers around the protected methods that override the user-written enable and
     * disable behaviour.
     */
    public void disableAll() {
        disableUserWritten();
    }

    public void enableAll() {
        enableUserWritten();
    }

    // Active source type: FILE_TYPE, SAS_TYPE or META_TYPE
    public int getSourceTypeEnum() 
    {
        // Holds 1, 2 or 3, as set by the combo listener, a load or setSourcePanel.
        return  m_iType;
    }

    public WAComboBox getSourceTypeCombo() 
    {
        return m_cmbType;
    }

    public cFileTypePanel getFilePanel() 
    {
        return m_pnlFileType;
    }

    public cMetaTypePanel getMetaPanel() 
    {
        return m_pnlMetaType;
    }

    public cSASTypePanel getSASPanel() 
    {
        return m_pnlSASType;
    }

    // Shows the subpanel for the given source type
    protected void setSourcePanel(int iType) 
    {
    	// Records the type as well as showing the card; an unknown value is stored but leaves the
    	// visible card unchanged.
    	m_iType = iType;
    	
    	switch ( m_iType )
    	{
    	case FILE_TYPE:
    		m_SourceTypeCards.show( m_pnlSourceType, m_strFileType );
    		break;
		case SAS_TYPE:
    		m_SourceTypeCards.show( m_pnlSourceType, m_strSASType );
    		break;
		case META_TYPE:
        	m_SourceTypeCards.show( m_pnlSourceType, m_strMetaType );
			break;
    		
    		
    	}
    	
    }

    // Disables the type controls and the active subpanel
    protected void disableUserWritten() 
    {
        // The shared controls are disabled unconditionally, but only the active subpanel is, so
        // hidden cards keep their own state until shown and enabled.
        m_lblType.setEnabled(false);
        m_cmbType.setEnabled(false); 
        m_btnEdit.setEnabled(false); 
        m_pnlSourceType.setEnabled(false);
    	switch ( m_iType )
    	{
    	case FILE_TYPE:
            m_pnlFileType.disableFileTypePanel();
			break;
		case SAS_TYPE:
            m_pnlSASType.disableSASTypePanel();
			break;
		case META_TYPE:
            m_pnlMetaType.disableMetaTypePanel();
			break;
    	}
    }

    // Enables the type controls and the active subpanel when editable
    protected void enableUserWritten() 
    {
		// Does nothing at all while the panel is read-only, so enableAll cannot re-enable a panel
		// that setEditable(false) locked.
		if( m_bEditable )
		{
	        m_lblType.setEnabled(true); 
	        m_cmbType.setEnabled(true); 

	        // Restores Edit from the cached flag, so it stays disabled for the file and catalog
	        // types.
	        if (m_bEditEnabled)        
			{
	            m_btnEdit.setEnabled(true);
			}
	        else
			{
	        	m_btnEdit.setEnabled(false);
			}
	        
	    	switch ( m_iType )
	    	{
	    	case FILE_TYPE:
	    		m_pnlFileType.enableFileTypePanel();
	    		break;
			case SAS_TYPE:
	    		m_pnlSASType.enableSASTypePanel();
				break;
			case META_TYPE:
	    		m_pnlMetaType.enableMetaTypePanel();
				break;
	    	}
		}
    }
    
    // selected source type name
    protected String getSourceType()  
    { 
      // Returns the display string, not the type code; it throws NullPointerException if nothing
      // is selected.
      return m_cmbType.getSelectedItem().toString(); 
    }

    // extract from SAS subpanel
    protected String getSASHostLoc()   
    { 
      // These getters forward to the subpanel that owns the widget; each throws
      // NullPointerException when its combo has no selection.
      return m_pnlSASType.getSASHostLoc(); 
    }

    // extract from SAS subpanel
    protected String getLibrary()  
    { 
      return m_pnlSASType.getLibrary(); 
    }

    // extract from SAS subpanel
    protected String getCatalog()  
    { 
      return m_pnlSASType.getCatalog(); 
    }

    // extract from SAS subpanel
    protected String getCatEntry()  
    { 
      return m_pnlSASType.getCatEntry(); 
    }

    // extract from file subpanel
    protected String getPath()     
    { 
      return m_pnlFileType.getPath(); 
    }

    // extract from meta subpanel
    protected String getMetaName() 
    { 
      return m_pnlMetaType.getMetaName(); 
    }

    // extract from meta subpanel
    protected String getMetaDesc() 
    { 
      return m_pnlMetaType.getMetaDesc(); 
    }

    // buffer from internal code editor
    protected String getSourceCode() 
    { 
    	// null until the editor dialog has exchanged data or a TextStore has been loaded.
    	return m_strSourceCode; 
    }

    protected void setSourceCode(String sourcecode)  
    { 
        // Replaces the buffer that cMetaTypePanel saves and validates and that the editor dialog
        // loads.
        m_strSourceCode = sourcecode; 
    }

    // Model object of the active subpanel
    public Text getTextObject()
    {
    	// Returns the object the active subpanel currently holds; for the meta and catalog types
    	// it is null until a load or save has set it.
    	switch ( m_iType )
    	{
    	case FILE_TYPE:
    		return m_pnlFileType.getFileObject();
		case SAS_TYPE:
	        return m_pnlSASType.getSASObject(); 
		case META_TYPE:
	        return m_pnlMetaType.getTextStoreObject(); 
	    default:
	    	return null; 
    	}
    	
    }

	//
	// 1. cSASTypePanel - source panel for SAS catalog entries.
	//
    protected class cSASTypePanel extends WAPanel 
    {
        protected JLabel  	 	m_lblHost;    
        protected WAComboBox 	m_cmbHost;     
        protected JButton   	m_btnDefine; 
												  
        protected JLabel    	m_lblLibrary;   
        protected WAComboBox  	m_cmbLibrary;    
                                              
        protected JLabel    	m_lblCatalog;   
        protected WAComboBox  	m_cmbCatalog;    
                                              
        protected JLabel    	m_lblCatEntry;  
        protected WAComboBox  	m_cmbCatEntry;   
        
        /**
         * Set on load from m_mdText or on save by lookup or creation; getSASObject returns it.
         */
        protected SASCatalogEntry m_mdCatEntry = null;
        
        /**
         * Each map turns a display name shown in the matching combo back into its metadata object;
         * each one is replaced by a new map when its combo is refilled, and duplicate names keep
         * only the last object.
         */
        protected HashMap 	m_hmServerContexts;
        protected HashMap 	m_hmLibraries;
        protected HashMap 	m_hmCatalogs;
        protected HashMap 	m_hmCatEntries;
        
        /**
         * Recorded by setEditable and checked by enableSASTypePanel.
         */
        protected boolean 	m_bPnlEditable = true;
                                              
		/**
		 * Guard that keeps the library and catalog listeners from refilling lists again while the
		 * populate methods are changing the selections themselves.
		 */
		protected boolean	m_bActionListenersEnabled;
		/**
		 * True only after populateHosts found at least one server context; enableSASTypePanel
		 * keeps the host combo disabled otherwise.
		 */
		protected boolean	m_bAppServerDefined;

        public cSASTypePanel()
        {
            initialize();
            layoutWidgets();
        }
 
        protected void initialize()
        {
            // Create objects
            m_lblHost        = new JLabel(); 
            m_cmbHost        = new WAComboBox();
            m_btnDefine      = new JButton();    
        	   
            m_lblLibrary     = new JLabel();  
            m_cmbLibrary     = new WAComboBox();
                           
            m_lblCatalog     = new JLabel();  
            m_cmbCatalog     = new WAComboBox();
                           
            m_lblCatEntry    = new JLabel();  
            m_cmbCatEntry    = new WAComboBox();
                       
            // Static - Set text for the label 
            createLabelForHost("SourceCodePanel.lblHost");
            createLabelForLibrary("SourceCodePanel.lblLibrary");
            createLabelForCatalog("SourceCodePanel.lblCatalog");
            createLabelForCatEntry("SourceCodePanel.lblCatEntry");
            setInfoForDefine("SourceCodePanel.btnDefine");		
			
			// Set Tip Text
            m_cmbHost.setToolTipText(bundle.getString("SourceCodePanel.cmbHost.ToolTip.txt"));
            m_btnDefine.setToolTipText(bundle.getString("SourceCodePanel.btnDefine.ToolTip.txt"));
            m_cmbLibrary.setToolTipText(bundle.getString("SourceCodePanel.cmbLibrary.ToolTip.txt"));
            m_cmbCatalog.setToolTipText(bundle.getString("SourceCodePanel.cmbCatalog.ToolTip.txt"));
            m_cmbCatEntry.setToolTipText(bundle.getString("SourceCodePanel.cmbCatEntry.ToolTip.txt"));

			//Editable Combo box for Catalog and Catalog Entry
            m_cmbCatalog.setEditable(true);
            m_cmbCatEntry.setEditable(true);
            
            m_cmbLibrary.setSorted(true);
            m_cmbCatalog.setSorted(true);
            m_cmbCatEntry.setSorted(true);

            // Define a new application server
    		m_btnDefine.addActionListener(new ActionListener()
			{
				// A new AppServer is edited in the dialog; after OK the host list is reloaded from
				// the repository and the new context is selected by name.
				public void actionPerformed(ActionEvent e) 
				{
					AppServer appServer = new AppServer();
					AppServerDialog dlgAppServer = new AppServerDialog(Workspace.getWorkspace(), appServer, bundle.getString("RemoteFilePanel.AppServer.Info.txt"));
					dlgAppServer.show();
					// Only a return value of OK repopulates the host list and selects the new
					// server context by name.
					if (dlgAppServer.getReturnValue() == WAStandardDialog.OK)
					{
						populateHosts();

						// select the newly defined app server
						try
						{
							// Selection is by name, which is the string populateHosts puts into
							// the combo.
							m_cmbHost.setSelectedItem(appServer.getServerContext().getName());
						}
						catch (RemoteException ex)
						{
							Workspace.handleRemoteException(ex);
						}
					}
				} 
			});

            //Now add action listeners to the combo boxes, change combo box selection and selects the next combo
            //box value, accordingly.
            m_cmbLibrary.addActionListener(new ActionListener() 
			{
				// Changing the library reloads its catalogs, and that reloads the entries; the
				// flag is cleared first so selection changes made during the reload do not call
				// back into this listener.
				public void actionPerformed(ActionEvent e) 
				{
					if( m_bActionListenersEnabled )
					{
						m_bActionListenersEnabled = false;
						populateCatalogs();
						// The flag is set again here, although populateCatalogEntries already set
						// it at the end of the cascade.
						m_bActionListenersEnabled = true;	
					}
				}});
				
            m_cmbCatalog.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e) 
				{
					if( m_bActionListenersEnabled )
					{
						m_bActionListenersEnabled = false;
						populateCatalogEntries();
						m_bActionListenersEnabled = true;	
					}
				}});
				
            // The Define button starts disabled.
            m_btnDefine.setEnabled(false);
        }
 
		/**
		 * Lays out four label and combo rows (host, library, catalog, entry) in columns 0 and 1,
		 * with Define next to the host combo in column 2, and an empty filler in row 4 whose
		 * weights take the spare space so the rows stay at the top.
		 */
		protected void layoutWidgets()
		{
            //Grid position and size of items in panel
            int entryTop = 0,          entryLeft = 0;
            int entryWidth = 1,        entryHeight = 1;

            //Spec for Label
            double weightLabelX = 0.0, weightLabelY = 0.0;
            int anchorLabel     = GridBagConstraints.WEST; 
            int fillLabel       = GridBagConstraints.NONE;   
            Insets insetsLabel  = new Insets(entryTop, entryLeft, 5, 5);
            GridBagConstraints gCLabel = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabelX, weightLabelY, anchorLabel, fillLabel, insetsLabel, 0, 0);
          
            //Spec for Combo
            entryLeft           = 1;
            double weightTypeX  = 1.0, weightTypeY  = 0.0;
            int anchorType      = GridBagConstraints.WEST; 
            int fillType        = GridBagConstraints.HORIZONTAL;   
            Insets insetsType   = new Insets(entryTop, 5, 5, 5);
            GridBagConstraints gcType = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightTypeX, weightTypeY, anchorType, fillType, insetsType, 0, 0);
          
            //Spec for Button
            entryLeft           = 2;
            double weightButtonX = 0.0, weightButtonY = 0.0;
            int anchorButton     = GridBagConstraints.NORTHWEST; 
            int fillButton       = GridBagConstraints.HORIZONTAL;   
            Insets insetsButton  = new Insets(entryTop, 5, 5, 0);
            // Unlike the outer panel's Edit button, Define fills horizontally within its cell.
            GridBagConstraints gcButton = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightButtonX, weightButtonY, anchorButton, fillButton, insetsButton, 0, 0);
          
            //Spec for Label
            entryLeft           = 0;
            entryTop            = 1;
            double weightLabel2X = 0.0, weightLabel2Y = 0.0;
            int anchorLabel2     = GridBagConstraints.WEST; 
            int fillLabel2       = GridBagConstraints.NONE;   
            Insets insetsLabel2  = new Insets(5, 0, 5, 5);
            GridBagConstraints gCLabel2  = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabel2X, weightLabel2Y, anchorLabel2, fillLabel2, insetsLabel2, 0, 0);

            //Spec for Combo
            entryLeft           = 1;
            double weightLabel2X2  = 1.0, weightLabel2Y2  = 0.0;
            int anchorType2        = GridBagConstraints.NORTHWEST; 
            int fillType2          = GridBagConstraints.HORIZONTAL;   
            Insets insetsType2     = new Insets(5, 5, 5, 5);
            GridBagConstraints gcLibrary = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabel2X2, weightLabel2Y2, anchorType2, fillType2, insetsType2, 0, 0);
      
            //Spec for Label
            entryLeft           = 0;
            entryTop            = 2;
            double weightLabelX3      = 0.0, weightLabelY3     = 0.0;
            int anchorLabel3          = GridBagConstraints.WEST; 
            int fillLabel3            = GridBagConstraints.NONE;   
            Insets insetsLabel3       = new Insets(5, 0, 5, 5);
            GridBagConstraints gCLabel3 = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabelX3, weightLabelY3, anchorLabel3, fillLabel3, insetsLabel3, 0, 0);
          
            //Spec for Combo
            entryLeft           = 1;
            double weightLabel4X  = 1.0, weightLabel4Y  = 0.0;
            int anchorType4       = GridBagConstraints.NORTHWEST; 
            int fillType4         = GridBagConstraints.HORIZONTAL;   
            Insets insetsType4    = new Insets(5, 5, 5, 5);
            GridBagConstraints gcCatalog = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabel4X, weightLabel4Y, anchorType4, fillType4, insetsType4, 0, 0);
          

            //Spec for Label
            entryLeft           = 0;
            entryTop            = 3;
            double weightLabelX5      = 0.0, weightLabelY5     = 0.0;
            int anchorLabel5          = GridBagConstraints.WEST; 
            int fillLabel5            = GridBagConstraints.NONE;   
            Insets insetsLabel5       = new Insets(5, 0, 0, 5);
            GridBagConstraints gCLabel5 = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabelX5, weightLabelY5, anchorLabel5, fillLabel5, insetsLabel5, 0, 0);
          
            //Spec for Combo
            entryLeft           = 1;
            double weightLabel6X  = 1.0, weightLabel6Y  = 0.0;
            int anchorType6       = GridBagConstraints.NORTHWEST; 
            int fillType6         = GridBagConstraints.HORIZONTAL;   
            Insets insetsType6    = new Insets(5, 5, 0, 5);
            GridBagConstraints gcCatEntry = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabel6X, weightLabel6Y, anchorType6, fillType6, insetsType6, 0, 0);

            //Spec for filler panel
            entryLeft            = 0;
            entryTop             = 4;
            entryWidth           = 2;
            double weightContentsX = 1.0, weightContentsY = 1.0;
            int anchorContents   = GridBagConstraints.NORTHWEST; 
            int fillContents     = GridBagConstraints.BOTH;   
            Insets insetsContents = new Insets(0, 0, 0, 0);
            GridBagConstraints gcContents = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightContentsX, weightContentsY, anchorContents, fillContents, insetsContents, 0, 0);

            //Set layout in panel
            WAPanel contents = new WAPanel();
      
            setLayout(new GridBagLayout());
            add(m_lblHost, gCLabel );
            add(m_cmbHost, gcType );
            add(m_btnDefine, gcButton );
            add(m_lblLibrary, gCLabel2 );
            add(m_cmbLibrary, gcLibrary );
            add(m_lblCatalog, gCLabel3 );
            add(m_cmbCatalog, gcCatalog );
            add(m_lblCatEntry, gCLabel5 );
            add(m_cmbCatEntry, gcCatEntry );
            add(contents, gcContents );
		}
		
        /**
         * Checks library, catalog and entry in that order, focuses the first combo that fails, and
         * shows only that one message.
         */
        public boolean validateData() 
        { 
			String strErrMsg = null;

            if (m_cmbLibrary.getSelectedItem() == null)
            {
                m_cmbLibrary.requestFocus();
            	strErrMsg = bundle.getString("SourceCodePanel.cmbLibrary.Error.txt");
			} 
			else if (((String)m_cmbCatalog.getSelectedItem()).trim().length()==0)
            {
                // A catalog name of only spaces, e.g. '   ', trims to length 0 and fails like an
                // empty one; the same rule applies to the entry below.
                m_cmbCatalog.requestFocus();
            	strErrMsg = bundle.getString("SourceCodePanel.cmbCatalog.Error.txt");
			}
			else if (((String)m_cmbCatEntry.getSelectedItem()).trim().length()==0)
            {
                m_cmbCatEntry.requestFocus();
            	strErrMsg = bundle.getString("SourceCodePanel.cmbCatEntry.Error.txt");
			}

			if (strErrMsg != null)
			{
				// Validation stops at the first failing field, so the user sees one message per
				// attempt.
				MessageUtil.displayMessage(strErrMsg, JOptionPane.OK_OPTION);
				return false;
			}
			
			return true;
        }
        
		public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException 
		{
            if (saveToModel) 
            {
				// Without a store nothing is looked up or created, yet the method still reports
				// success.
				if( m_mdStore != null )
				{
					// create the catalog and catalog entry as needed

					// get repository and library
					String strReposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
					// Keeps only the part after the first dot, e.g. 'A.B' gives 'B'; with no dot
					// indexOf is -1, so the whole string is kept.
					strReposID = strReposID.substring(strReposID.indexOf(".")+1);

					// The library combo is not editable, so its selection is always a key of
					// m_hmLibraries when one is selected.
					SASLibrary  mdLibrary = (SASLibrary)m_hmLibraries.get(m_cmbLibrary.getSelectedItem());
					
					// find catalog, create it as needed
					String strCatalog = (String)m_cmbCatalog.getSelectedItem();
					SASCatalog mdCatalog = (SASCatalog)m_hmCatalogs.get(strCatalog);

					// A typed catalog name that is not in m_hmCatalogs is treated as new: it is
					// created in the store and added to the selected library's catalog
					// association.
					if (mdCatalog == null)
					{
						// create the catalog
						mdCatalog = (SASCatalog)Workspace.getMdFactory().createComplexMetadataObject(m_mdStore, null, strCatalog, "SASCatalog", strReposID, null);

						// associate it with the library
						AssociationList alCatalogs = mdLibrary.getSASCatalogs( );
						alCatalogs.add( mdCatalog );
						
						alCatalogs.setState(16);
					}
					
					// find catalog entry
					String strCatEntry = (String)m_cmbCatEntry.getSelectedItem();
					// Looked up only among the entries that populateCatalogEntries loaded for the
					// catalog selected at that time.
					m_mdCatEntry = (SASCatalogEntry)m_hmCatEntries.get(strCatEntry);

					// Create Cat Entry needed
					if (m_mdCatEntry == null)
					{
				        // create and associate entry to catalog
						m_mdCatEntry = (SASCatalogEntry)Workspace.getMdFactory().createComplexMetadataObject(m_mdStore, null, strCatEntry, "SASCatalogEntry", strReposID, null);
				        // The new entry is linked to its catalog from the entry side, whereas a
				        // new catalog is linked from the library side above.
				        m_mdCatEntry.setAssociatedSASCatalog(mdCatalog);
					}
				}
            } 
            else 
            {
				// Loading rebuilds the host, library, catalog and entry lists from the repository,
				// then selects the names of an existing entry's library, catalog and entry.
				populateHosts();
				populateLibraries();
				if (m_mdText != null && m_mdText instanceof SASCatalogEntry) 
				{
					// select library, catalog and entry of the existing object
					m_mdCatEntry = (SASCatalogEntry)m_mdText;
					SASCatalog mdCatalog = m_mdCatEntry.getAssociatedSASCatalog();

					AssociationList alLibraries = mdCatalog.getLibraries();
					SASLibrary mdLibrary = (SASLibrary)alLibraries.get(0);

					// uses the first library
					m_cmbLibrary.setSelectedItem( mdLibrary.getName() );
					// Order matters: the cascade leaves the listeners enabled, so selecting the
					// library first reloads that library's catalogs and selecting the catalog
					// reloads its entries, and each name is then picked from a list that contains
					// it.
					m_cmbCatalog.setSelectedItem( mdCatalog.getName() );
					m_cmbCatEntry.setSelectedItem( m_mdCatEntry.getName() );
				}
            }
            
            // reset change state and undo edits
            setDataChanged(false);
            // Clears the undo history so loading or saving cannot be undone as if it were a user
            // edit.
            getWAUndoManager().discardAllEdits();
            
			return true;
		}
		
		// Host combo box
		protected void populateHosts()
		{
			// Clears the host list and reloads it with ServerContext objects from the default
			// repository, forcing the store to fetch from the server for this query.
			m_cmbHost.removeAllItems();

			try
			{
				// Saved so that the store's own fetch setting is restored once the query has
				// returned.
				boolean bGoToServer = m_mdStore.getIsGoToServerForMetadata();
				m_mdStore.setIsGotToServerForMetadata(true);

		        List vecServerContexts = Workspace.getMdFactory().getOMIUtil().
		        	getMetadataObjectsSubset(m_mdStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), 
		        		"ServerContext", 8460, "");
	        	
	        	m_mdStore.setIsGotToServerForMetadata(bGoToServer);

				m_hmServerContexts = new HashMap();

		        // A non-empty result fills the combo; an empty one throws so that the catch below
		        // shows the same placeholder as a failed query.
		        if (vecServerContexts.size() > 0)
		        {
					// select the default server context
					String strDefaultSCID = Workspace.getWorkspace().getAppDefaultsFile().getPropertyString("AppServer.Default");	

					String strSCName;
					ServerContext mdSC;
					int iSize = vecServerContexts.size();
					for (int i=0; i<iSize; i++)
					{
				        mdSC = (ServerContext)vecServerContexts.get(i);
						strSCName = mdSC.getName();
						m_cmbHost.addItem( strSCName );	
						// Keyed by name, so two contexts with the same name both appear in the
						// combo but only the last one stays in the map.
						m_hmServerContexts.put( strSCName, mdSC );

						// select the default
						if ((strDefaultSCID != null) && (mdSC.getFQID().compareTo(strDefaultSCID) == 0))
						{
							m_cmbHost.setSelectedItem(strSCName);
						}
					}

					m_bAppServerDefined = true;
					m_cmbHost.setEnabled(true);
		        }
		        else
		        {
		        	// no server context found
					throw new Exception();
		        }
			}
			catch (Exception e)
			{
				Workspace.getDefaultLogger().error("",e);

				// show that no application server is defined
				m_cmbHost.addItem(bundle.getString("RemoteFilePanel.cmbHost.NoAppServer.txt"));
				// The placeholder keeps the combo non-empty, and the false flag keeps it disabled
				// even when enableSASTypePanel runs later.
				m_bAppServerDefined = false;
				m_cmbHost.setEnabled(false);
			}
		}
		
		//
		// Library combo box
		//
		protected void populateLibraries()
		{
			// Turn off action listeners (reenabled after the entries are loaded)
			m_bActionListenersEnabled = false;
			
			// The map is replaced together with the list so that stale names from an earlier load
			// cannot be looked up.
			m_cmbLibrary.removeAllItems();
			m_hmLibraries = new HashMap();

			SASLibrary  mdLibrary = null;
			List vecLibraries	  = null;
			
			// exclude DBMS libraries
			String strOptions = "<XMLSelect search=\"*[@IsDBMSLibname = '0']\"/>";
			
			try
			{
				boolean bGoToServer = m_mdStore.getIsGoToServerForMetadata();
				m_mdStore.setIsGotToServerForMetadata(true);
				vecLibraries = Workspace.getMdFactory().getOMIUtil().
					getMetadataObjectsSubset(m_mdStore, Workspace.getWorkspace().getDefaultRepository().getFQID(), 
					"SASLibrary", 8580, strOptions);
				m_mdStore.setIsGotToServerForMetadata(bGoToServer);

				// A null or empty result leaves the library combo empty, so populateCatalogs below
				// finds no selection and clears the catalogs.
				if( (vecLibraries != null) && (vecLibraries.size() > 0) )
				{
					String strLibName;
					for (int i=0; i<vecLibraries.size(); i++)
					{
						mdLibrary	= (SASLibrary)vecLibraries.get(i);
						strLibName	= mdLibrary.getName();
						m_hmLibraries.put(strLibName, mdLibrary);
						m_cmbLibrary.addItem( strLibName );	
					}
					
					// Listeners are off, so selecting index 0 triggers no cascade;
					// populateCatalogs is instead called explicitly at the end.
					m_cmbLibrary.setSelectedIndex( 0 );
				}
			}
			catch (MdException e)	{}
			catch (RemoteException re)	
			{
				// With either exception the list keeps whatever was added so far, and the cascade
				// below still runs so the dependent lists match it.
				Workspace.handleRemoteException(re);
			}

			// populate the catalogs combo box, select the first
			populateCatalogs();
		}
			
		//
		// Catalog combo box
		//
		protected void populateCatalogs()
		{
			// Turn off action listeners (will be reenabled after entries are loaded)
			m_bActionListenersEnabled = false;

			m_cmbCatalog.removeAllItems();
			m_hmCatalogs = new HashMap();
			
			SASCatalog mdCatalog	 	= null;
			SASLibrary  mdLibrary 		= null;
			AssociationList alCatalogs	= null;
			
			// With no library selected, or a name missing from the map, the catalog list stays
			// empty and the call below clears the entries as well.
			String strSelectedItem	= (String)m_cmbLibrary.getSelectedItem();
			if (strSelectedItem != null)
			{
				mdLibrary	= (SASLibrary)m_hmLibraries.get(strSelectedItem);
				if (mdLibrary != null)
				{
					try
					{
						alCatalogs = mdLibrary.getSASCatalogs();
						if ((alCatalogs != null) && (alCatalogs.size() > 0))
						{
							String strCatName;
							for (int i=0; i<alCatalogs.size(); i++)
							{
								mdCatalog	= (SASCatalog)alCatalogs.get(i);
								strCatName	= mdCatalog.getName();
								m_hmCatalogs.put(strCatName, mdCatalog);
								m_cmbCatalog.addItem( strCatName );	
							}
							
							// The first catalog is selected while listeners are off; its entries
							// are loaded by the explicit call at the end.
							m_cmbCatalog.setSelectedIndex( 0 );
						}
					}
					catch (MdException e)	{}
					catch (RemoteException re)	
					{
						Workspace.handleRemoteException(re);
					}
				}
			}

			// populate the catalog entries combo box
			populateCatalogEntries();
		}
			
		//
		// Catalog Entry combo box
		//
		protected void populateCatalogEntries()
		{
			// Turn off action listeners (will be reenabled after entries are loaded)
			m_bActionListenersEnabled = false;

			// This is the last step of the library, catalog and entry cascade, so it alone turns
			// the listeners back on that the earlier steps turned off.
			m_cmbCatEntry.removeAllItems();
			m_hmCatEntries = new HashMap();
			
			SASCatalogEntry mdCatEntry	= null;
			SASCatalog mdCatalog		= null;
			AssociationList alCatEntries= null;
			
			String strSelectedItem	= (String)m_cmbCatalog.getSelectedItem();
			if (strSelectedItem != null)
			{
				mdCatalog	= (SASCatalog)m_hmCatalogs.get(strSelectedItem);
				if (mdCatalog != null)
				{
					try
					{
						alCatEntries = mdCatalog.getSASCatalogEntries();
						if ((alCatEntries != null) && (alCatEntries.size() > 0))
						{
							String strEntryName;
							for (int i=0; i<alCatEntries.size(); i++)
							{
								mdCatEntry	= (SASCatalogEntry)alCatEntries.get(i);
								strEntryName	= mdCatEntry.getName();
								m_hmCatEntries.put(strEntryName, mdCatEntry);
								m_cmbCatEntry.addItem( strEntryName );	
							}
							
							// An empty entry list leaves nothing selected, which validateData
							// reports when the user has not typed a name.
							m_cmbCatEntry.setSelectedIndex( 0 );
						}
					}
					catch (MdException e)	{}
					catch (RemoteException re)	
					{
						Workspace.handleRemoteException(re);
					}
				}
			}

			// Turn on action listeners
			m_bActionListenersEnabled = true;
		}

		/**
		 * Changes the combos' enabled state directly and records the flag for enableSASTypePanel;
		 * labels and the Define button are left as they are.
		 */
		public void setEditable(boolean bEditable)
		{
			super.setEditable(bEditable);
			m_bPnlEditable = bEditable;
			m_cmbHost.setEnabled( bEditable );
			m_cmbLibrary.setEnabled( bEditable );
			m_cmbCatalog.setEnabled( bEditable );
			m_cmbCatEntry.setEnabled( bEditable );
		}
		
        public void setInfoForDefine(String sKey) 
        {
			m_btnDefine.setText(bundle.getString(sKey+".txt"));
			m_btnDefine.setMnemonic(bundle.getString(sKey+".mnem").charAt(0));
			m_btnDefine.setToolTipText(bundle.getString(sKey+".ToolTip.txt"));
        }

        public void createLabelForCatEntry(String sKey) 
        {
            m_lblCatEntry = WsUIUtilities.createLabelForComponent(m_cmbCatEntry, bundle, sKey);
        }


        /**
         * Only changes the text and mnemonic of the existing label, so it must run after the
         * matching createLabelFor... call; initialize guarantees that order.
         */
        public void setInfoForCatEntry(String sKey) 
        {
			m_lblCatEntry.setText(bundle.getString(sKey+".txt"));
			m_lblCatEntry.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        }

        public void createLabelForLibrary(String sKey) 
        {
            m_lblLibrary = WsUIUtilities.createLabelForComponent(m_cmbLibrary, bundle, sKey);
        }

        public void setInfoForLibrary(String sKey) 
        {
			m_lblLibrary.setText(bundle.getString(sKey+".txt"));
			m_lblLibrary.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        }

        public void createLabelForCatalog(String sKey) 
        {
            m_lblCatalog = WsUIUtilities.createLabelForComponent(m_cmbCatalog, bundle, sKey);
        }

        public void setInfoForCatalog(String sKey) 
        {
			m_lblCatalog.setText(bundle.getString(sKey+".txt"));
			m_lblCatalog.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        }

        public void createLabelForHost(String sKey) 
        {
            m_lblHost = WsUIUtilities.createLabelForComponent(m_cmbHost, bundle, sKey);
        }

        public void setInfoForHost(String sKey) 
        {
			m_lblHost.setText(bundle.getString(sKey+".txt"));
			m_lblHost.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        }

        /**
         * Returns the catalog combo.
         */
        public WAComboBox getSASCatEntryComboBox()
        {
            return m_cmbCatalog;
        }

        public WAComboBox getSASLibraryComboBox()
        {
            return m_cmbLibrary;
        }

        public WAComboBox getSASHostLocComboBox()
        {
            return m_cmbHost;
        }

        // No-op
        public void setButtonSize(Dimension newSize) {}

        /**
         * Disables every label and combo; the Define button is not touched.
         */
        protected void disableSASTypePanel() 
        {
            m_lblHost.setEnabled(false);
            m_cmbHost.setEnabled(false);
            m_lblLibrary.setEnabled(false);
            m_cmbLibrary.setEnabled(false);
            m_lblCatalog.setEnabled(false);
            m_cmbCatalog.setEnabled(false);
            m_lblCatEntry.setEnabled(false);
            m_cmbCatEntry.setEnabled(false);
        }

        /**
         * Nothing changes while the panel is not editable; the host combo comes back only if
         * populateHosts found contexts.
         */
        protected void enableSASTypePanel() 
        {
			if( m_bPnlEditable )
			{
	            m_lblHost.setEnabled(true);
	            m_cmbHost.setEnabled(m_bAppServerDefined);
	            m_lblLibrary.setEnabled(true);
	            m_cmbLibrary.setEnabled(true);
	            m_lblCatalog.setEnabled(true);
	            m_cmbCatalog.setEnabled(true);
	            m_lblCatEntry.setEnabled(true);
	            m_cmbCatEntry.setEnabled(true);
			}
        }

        protected String getSASHostLoc() 
        { 
        	// When no server context exists this returns the placeholder text added by
        	// populateHosts.
        	return m_cmbHost.getSelectedItem().toString(); 
        }

        protected String getLibrary() 
        { 
        	return m_cmbLibrary.getSelectedItem().toString(); 
        }

        protected String getCatalog() 
        { 
        	return m_cmbCatalog.getSelectedItem().toString(); 
        }

        protected String getCatEntry() 
        { 
        	return m_cmbCatEntry.getSelectedItem().toString(); 
        }

        public SASCatalogEntry getSASObject()
        {
        	return m_mdCatEntry;
        }                                                    
	}
	
	// Forwards undoable edits to the panel's undo manager
    class WAGUndoableEditListener implements UndoableEditListener 
    {
    	/**
    	 * Adds document edits to the undo manager only while isListeningForChanges() is true. As
    	 * an inner class of the outer panel, these calls resolve to the outer SourceCodePanel even
    	 * when the listener is attached to cMetaTypePanel's fields.
    	 */
    	public void undoableEditHappened(UndoableEditEvent e) 
        {
    		if (isListeningForChanges()) {
    			getWAUndoManager().addEdit(e.getEdit()); 
    		}
        }
    }

	//
	// 2. cFileTypePanel
	//
    protected class cFileTypePanel extends WAPanel 
    {

    	/**
    	 * Does the actual host and path editing and model exchange; this subpanel mostly sets it
    	 * up and forwards calls to it.
    	 */
    	protected RemoteFilePanel m_pnlRemoteFile;

        public cFileTypePanel() 
        {
            super(); 
        	initialize( );
        	layoutWidgets( );
        }

        protected void initialize() 
        {
        	m_pnlRemoteFile = new RemoteFilePanel( );
    		// Line-length checking is switched on in the file panel, in line with the checks the
    		// meta panel and editor dialog apply to code.
    		m_pnlRemoteFile.setCheckRemoteFileLineLength(true);

    		// Listen for changes in the remote file panel
            super.listenForDataChangesTo( m_pnlRemoteFile );

        }

        protected void layoutWidgets() 
        {
            setLayout(new GridBagLayout());

            //Spec for Input
            int entryTop = 0,           entryLeft = 0;
            int entryWidth = 1,         entryHeight = 1;
            double weightInputX = 1.0,  weightInputY = 1.0;
            int anchorInput = GridBagConstraints.NORTHWEST; 
            int fillInput = GridBagConstraints.BOTH;   
            Insets insetsInput = new Insets(0, 0, 0, 0);

            GridBagConstraints gcInput = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightInputX, weightInputY, anchorInput, fillInput, insetsInput, 0, 0);

            //Filepanel to add
           add(m_pnlRemoteFile, gcInput);
        }

        public boolean validateData() 
        {
            return m_pnlRemoteFile.validateData();
        }

		public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException 
		{
			// Loading returns false without touching the file panel when no store is known; with
			// an existing File it edits that object, otherwise it is given the store so it can
			// create one.
			if( ! saveToModel )
			{
				//populate the file type
				if( m_mdStore == null )
				{
					return false;
				}

				// create or update
				if (m_mdText != null && m_mdText instanceof File ) 
				{
					m_pnlRemoteFile.setMetadataObject((File)m_mdText);
				} 
				else
				{
					m_pnlRemoteFile.setMetadataStore(m_mdStore);
				}

				m_pnlRemoteFile.setCreateMDFileObject(true);
			}

			// Saving goes straight to the remote file panel; its result is passed back while the
			// change state below is cleared either way.
			boolean bRC = m_pnlRemoteFile.doDataExchange(saveToModel);

			// reset change state and undo edits
			setDataChanged(false);
			getWAUndoManager().discardAllEdits();

			return bRC;
		}

		public void setEditable(boolean bEditable)
		{
			super.setEditable(bEditable);
			m_pnlRemoteFile.setEditable( bEditable );
		}


		protected void disableFileTypePanel() 
        {
            m_pnlRemoteFile.setEnabled(false);
        }

        protected void enableFileTypePanel() 
        {
            m_pnlRemoteFile.setEnabled(true);
        }

        protected String getPath() 
        { 
        	return m_pnlRemoteFile.getPath(); 
        }

        public File getFileObject()
        {
        	// Whatever File the remote file panel holds; getTextObject returns this for the file
        	// type.
        	return m_pnlRemoteFile.getFileObject();
        }
    } // end cFileTypePanel

	//
	// 3. cMetaTypePanel
	//
    protected class cMetaTypePanel extends WAPanel 
    {
        protected JLabel m_lblName;            
        protected WATextField m_tfName;
        protected JLabel m_lblDesc;            
        protected WATextField m_tfDesc;
                             
        // local metadata object
        protected TextStore m_mdTextStore = null;
        
        protected boolean m_bPnlEditable = true;

		// No-arg constructor
        public cMetaTypePanel() 
        {
        	this("");
        }

        // Constructor with name
        public cMetaTypePanel(String defaultTextFieldName) 
        {
            this(defaultTextFieldName, "");
        }

		// Constructor with name and description
        public cMetaTypePanel(String defaultTextFieldName, String defaultTextFieldDescription) 
        {
        	super();
            initialize(defaultTextFieldName, defaultTextFieldDescription);	
            layoutWidgets();	
        }
         
        // Initialize with empty name and description
        protected void initialize()
        {
            initialize("", "");
        }

        protected void initialize(String defaultTextFieldName)
        {
            initialize(defaultTextFieldName, "");
        }
         
        // Initialize with name and description
        protected void initialize(String defaultTextFieldName, String defaultTextFieldDescription)
        {
            m_lblName = new JLabel();
            m_tfName = new WATextField(); 
            // A null or empty default leaves the field blank.
            if ((defaultTextFieldName != null) && (defaultTextFieldName.length() > 0))
            {
                m_tfName.setText(defaultTextFieldName);
            }

            m_lblDesc = new JLabel();
            m_tfDesc = new WATextField();         
            if ((defaultTextFieldDescription != null) && (defaultTextFieldDescription.length() > 0))
            {
                m_tfDesc.setText(defaultTextFieldDescription);
            }
               
            createLabelForName("SourceCodePanel.lblName");
            createLabelForDesc("SourceCodePanel.lblDesc");

	        m_tfName.setToolTipText(bundle.getString("SourceCodePanel.tfName.ToolTip.txt"));
	        m_tfDesc.setToolTipText(bundle.getString("SourceCodePanel.tfDesc.ToolTip.txt"));

            // The name is limited to 60 characters and the description to 200.
            m_tfName.setMaxCharacters(60);
            m_tfDesc.setMaxCharacters(200);

            super.listenForDataChangesTo(m_tfName);
            // Typing in either field both marks data changed and records undoable edits through
            // the outer panel's undo manager.
            m_tfName.getDocument().addUndoableEditListener(new WAGUndoableEditListener());

            super.listenForDataChangesTo(m_tfDesc);
            m_tfDesc.getDocument().addUndoableEditListener(new WAGUndoableEditListener());
        }

        protected void layoutWidgets()
        {
             // Spec for labels
            int entryTop  = 0,          entryLeft = 0;
            int entryWidth = 1,         entryHeight = 1;

            double weightLabelX = 0.0,  weightLabelY = 0.0;
            int anchorLabel     = GridBagConstraints.WEST; 
            int fillLabel       = GridBagConstraints.NONE;   
            Insets insetsLabel  = new Insets(entryTop, entryLeft, 5, 5);
            GridBagConstraints gCLabel = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabelX, weightLabelY, anchorLabel, fillLabel, insetsLabel, 0, 0);
          
            //Spec for text box
            entryLeft           = 1;
            double weightTypeX  = 1.0,  weightTypeY  = 0.0;
            int anchorType  = GridBagConstraints.NORTHWEST; 
            int fillType    = GridBagConstraints.HORIZONTAL;   
            Insets insetsType = new Insets(entryTop, 5, 5, 0);
            GridBagConstraints gcType = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightTypeX, weightTypeY, anchorType, fillType, insetsType, 0, 0);

            //Spec for Label
            entryLeft           = 0;
            entryTop            = 1;
            double weightLabel2X = 0.0,  weightLabel2Y = 0.0;
            int anchorLabel2     = GridBagConstraints.WEST; 
            int fillLabel2       = GridBagConstraints.NONE;   
            Insets insetsLabel2  = new Insets(5, 0, 0, 5);
            GridBagConstraints gCLabel2 = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightLabel2X, weightLabel2Y, anchorLabel2, fillLabel2, insetsLabel2, 0, 0);

            //Spec for textbox
            entryLeft             = 1;
            double weightType2X    = 1.0, weightType2Y  = 0.0;
            int anchorType2        = GridBagConstraints.NORTHWEST; 
            int fillType2          = GridBagConstraints.HORIZONTAL;   
            Insets insetsType2     = new Insets(5, 5, 0, 0);
            GridBagConstraints gcType2 = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightType2X, weightType2Y, anchorType2, fillType2, insetsType2, 0, 0);

            //Spec for filler panel
            entryLeft            = 0;
            entryTop             = 2;
            entryWidth           = 2;
            double weightContentsX = 1.0,  weightContentsY = 1.0;
            int anchorContents   = GridBagConstraints.NORTHWEST; 
            int fillContents     = GridBagConstraints.BOTH;   
            Insets insetsContents = new Insets(0, 0, 0, 0);
            GridBagConstraints gcContents = new GridBagConstraints(entryLeft, entryTop, entryWidth, entryHeight, weightContentsX, weightContentsY, anchorContents, fillContents, insetsContents, 0, 0);

            //Set layout in panel
            WAPanel contents = new WAPanel();
      
            setLayout(new GridBagLayout());
            add(m_lblName, gCLabel );
            add(m_tfName, gcType );
            add(m_lblDesc, gCLabel2 );
            add(m_tfDesc, gcType2 );
            add(contents, gcContents );
        } 

        public boolean validateData() 
        { 
            // Only an empty name fails; a name made only of spaces passes.
            if (m_tfName.getText().length() == 0) 
            {
                m_tfName.requestFocus();
		        String strErrMsg = bundle.getString("SourceCodePanel.tfName.Error.txt");
				MessageUtil.displayMessage(strErrMsg, JOptionPane.OK_OPTION);
                return false;
            }
             
            // Check the line length of the current source code
            if (m_strSourceCode != null && m_strSourceCode.length() > 0) 
            {
                // Splitting on '\n' keeps any '\r' at line ends, so text with CRLF line breaks
                // counts one extra character per line.
                String[] lines = m_strSourceCode.split("\\n"); 

                for (int i = 0; i < lines.length; i++) 
                {
                    if (lines[i].length() > 255) 
                    {                                        
                    	SASCodeGeneration.displayLineLengthMessage(lines[i], i+1, m_tfName.getName());
                        return false;
                    }
                }
            }
             
            return true; 
        }
        
		public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException 
		{
        	if (saveToModel) 
            {
				if( m_mdStore != null )
				{
					// create or update
					if (m_mdTextStore == null)
					{
						// Use the default repository unless one was set
						String strReposID = "";
						// The default repository's FQID is trimmed to the part after its first
						// dot, as in the catalog subpanel; an explicit repository id is used
						// unchanged.
						if (m_FQIDofRepositoryToMakeTheObjectIn.length() == 0)
						{
							strReposID = Workspace.getWorkspace().getDefaultRepository().getFQID();
							strReposID = strReposID.substring(strReposID.indexOf(".")+1);
						}
						else
						{
							strReposID = m_FQIDofRepositoryToMakeTheObjectIn;
						}
				        // 'TextStore' is only the initial name; setName below overwrites it with
				        // the field's text.
				        m_mdTextStore = (TextStore)Workspace.getMdFactory().createComplexMetadataObject(m_mdStore, null, "TextStore", "TextStore", strReposID, null);
					}
				
					// Name, description and the code buffer are written on every save, for a new
					// object as well as an existing one.
					m_mdTextStore.setName( getMetaName() );
					m_mdTextStore.setDesc( getMetaDesc() );
					
					m_mdTextStore.setStoredText( getSourceCode() );
				}
            } 
            else 
            {
				// load from the text store
				if (m_mdText != null && m_mdText instanceof TextStore ) 
				{
					// The loaded TextStore becomes the object later saves update, so editing an
					// existing text store does not create a new one.
					m_mdTextStore = (TextStore)m_mdText;

					m_tfName.setText( m_mdTextStore.getName() );
					m_tfDesc.setText( m_mdTextStore.getDesc() );

					// set code buffer for panel 
					m_strSourceCode = m_mdTextStore.getStoredText();
				}
            }
             
            // reset change state and undo edits
            setDataChanged(false);
            getWAUndoManager().discardAllEdits();
            
			return true;
		}

		public void setEditable(boolean bEditable)
		{
			super.setEditable(bEditable);
			// Recorded so that enableMetaTypePanel does nothing while the panel is read-only.
			m_bPnlEditable = bEditable;
			m_tfName.setEditable( bEditable );
			m_tfDesc.setEditable( bEditable );
		}


        public WATextField getTextStoreNameText()
        {
            return m_tfName;
        }

        public WATextField getTextStoreDescriptionText()
        {
            return m_tfDesc;
        }

        // No-op
        public void setButtonSize(Dimension newSize) 
        {
        }

        /**
         * Turns off both enabled and editable on each field, which is why enableMetaTypePanel
         * restores both.
         */
        protected void disableMetaTypePanel() 
        {
            m_lblName.setEnabled(false);            
            m_tfName.setEnabled(false);
            m_tfName.setEditable(false);            

            m_lblDesc.setEnabled(false);            
            m_tfDesc.setEnabled(false);
            m_tfDesc.setEditable(false);            
        }

        protected void enableMetaTypePanel() 
        {
			if( m_bPnlEditable )
			{
	            m_lblName.setEnabled(true);            
	            m_tfName.setEnabled(true);
	            m_tfName.setEditable(true);            
	
	            m_lblDesc.setEnabled(true);            
	            m_tfDesc.setEnabled(true);            
	            m_tfDesc.setEditable(true);            
			}
        }

        public String getMetaName() 
        { 
        	return m_tfName.getText(); 
        }

        public void setMetaName(String strName) 
        { 
        	m_tfName.setText( strName ); 
        }

        public String getMetaDesc() 
        { 
        	return m_tfDesc.getText(); 
        }

        public void setMetaDesc(String strDesc) 
        { 
        	m_tfDesc.setText( strDesc ); 
        }

        //
        // 'Create' methods are used for bundle based UI entry
        //
        public void createLabelForDesc(String sKey) 
        {
            m_lblDesc = WsUIUtilities.createLabelForComponent(m_tfDesc, bundle, sKey);
        }

        public void setInfoForDesc(String sKey) 
        {
			m_lblDesc.setText(bundle.getString(sKey+".txt"));
			m_lblDesc.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        }

        public void createLabelForName(String sKey) 
        {
            m_lblName = WsUIUtilities.createLabelForComponent(m_tfName, bundle, sKey);
        }

        public void setInfoForName(String sKey) 
        {
			m_lblName.setText(bundle.getString(sKey+".txt"));
			m_lblName.setDisplayedMnemonic(bundle.getString(sKey+".mnem").charAt(0));
        }

        public TextStore getTextStoreObject()
        {
        	return m_mdTextStore;
        }
    } // end cMetaTypePanel

	//
	// 4. cEditorDlg edits the source code
	//
    protected class cEditorDlg extends WAStandardDialog 
    {
    	protected CodeEditor m_editor;

        public cEditorDlg(Frame frmOwner)
        {
            // The third argument makes the dialog modal, which the Edit button's listener depends
            // on to read the return value right after show.
            super(frmOwner, bundle.getString("SourceCodePanel.EditSourceCode.txt"), true); 
            setHelpProduct("texteditor");
            setHelpTopic("editorspace");
            initialize();
            layoutWidgets();
        }

        protected void initialize()
        {
            super.initialize();

            // Uses the workspace's code editor defaults, shows line numbers, and asks for 600 by
            // 400 pixels.
            m_editor = new CodeEditor(Workspace.getWorkspace(), Workspace.getWorkspace().getCodeEditorDefaults());
            m_editor.setPreferredSize(new Dimension(600,400));
            m_editor.setLineNumbers(true, true);
        }

        protected void layoutWidgets()
        {
            super.layoutWidgets();

            WAPanel pnlMain = new WAPanel(); 
            pnlMain.setLayout(new GridBagLayout());

            // The editor fills the main panel in both directions, so it grows with the dialog,
            // which the Edit listener makes resizable.
            GridBagConstraints gcEditor = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0) , 0, 0);
            pnlMain.add(m_editor, gcEditor);               

            setMainPanel(pnlMain);
        } 

        /**
         * Applies the same 255-character limit as the meta panel, but to the editor's live text;
         * the first over-long line is reported with its 1-based number.
         */
        public boolean validateData() 
        {
         // check line lengths
            String[] lines = m_editor.getText().split("\\n"); 

            for (int i = 0; i < lines.length; i++) 
            {
                if (lines[i].length() > 255) 
                {                                        
                	SASCodeGeneration.displayLineLengthMessage(lines[i], i+1);
                    return false;
                }
            }

            return true; 
        }

		public boolean doDataExchange(boolean saveToModel)
		{
			// Saving copies the editor text into the outer panel's buffer; loading copies the
			// buffer into the editor and gives it focus.
			if( saveToModel )
			{
				m_strSourceCode = m_editor.getText();
			}
			else
			{
				// blast data into edit area and set editor focus
				m_editor.setText( m_strSourceCode );
				m_editor.requestFocus();
			}

			return true;
		}
 
		public void setEditable(boolean bEditable)
		{
			super.setEditable(bEditable);
			// The editor's read-only state is the inverse of the editable flag.
			m_editor.SetReadOnly(!bEditable);
		}

		public String getText()
        {
        	return m_editor.getText();
        }

        public void setText( String strText )
        {
        	m_editor.setText( strText );
        }
	} // end cEditorDlg
} // end class
