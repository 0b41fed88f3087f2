/*
 * Lets a wizard page pick a library from metadata and shows that library's connection details in
 * an engine-specific panel beneath a library combo box. One constructor builds a single details
 * panel for one engine key. The other loads several panel classes by name and stacks them as
 * cards, and setSourcePanel chooses which card is visible. doDataExchange must run first: it
 * captures the enclosing WAWizardDialog, then either queries the libraries matching
 * setSelectionCriteria and fills the combo, or saves the chosen library's FQID as the default for
 * next time. Each selection change hands the library to the active details panel and publishes it
 * as SELECTEDLIBRARY wizard data, while the New and Edit buttons work in temporary object stores.
 */
package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.DatabaseSchema;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.RelationalSchema;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.metadata.remote.Tree;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.ObjectConverter;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataUtil;
import com.ralnoro.workspace.mgmt.visuals.Library;
import com.ralnoro.workspace.mgmt.visuals.LibraryWizard;
import com.ralnoro.workspace.mgmt.visuals.PrototypeUtil;
import com.ralnoro.workspace.mgmt.visuals.VersionUtil;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public class LibraryConnectPanel extends AbstractConnectPanel
{
    /**
     * Resource bundle for this class's label, tooltip, mnemonic and title strings, shared by all
     * instances.
     */
    private static WAdminResource bundle=WAdminResource.getBundle(LibraryConnectPanel.class);

    /**
     * Instantiated card panels, in the order of the class names passed to the multi-panel
     * constructor; index i here matches index i in m_cardClassesNames.
     */
    protected ArrayList  m_cardClasses;
    /**
     * Fully qualified class names of the card panels; each name is also the CardLayout key its
     * panel was added under, so setSourcePanel can show a card by name or by index.
     */
    protected ArrayList  m_cardClassesNames;
    /**
     * Card layout of m_pnlEngineType; only the multi-panel constructor creates it, so both
     * setSourcePanel overloads depend on that constructor having run.
     */
    protected CardLayout m_EngineTypeCards;

    /**
     * Libraries offered in the combo. queryMetadata replaces this list with its result, or appends
     * the SELECTEDLIBRARY wizard entry when there are no criteria; in an EngineDesigner the entry
     * is appended too.
     */
    protected List      vSASLibraryList;

    /**
     * Raw XMLSelect filter from setSelectionCriteria; when it is non-null, queryMetadata uses it
     * as is and ignores the engine key.
     */
    protected String         m_strXMLSelectString;
    /**
     * Engine key that picks the query filter, the schema rules and the engine handed to the New
     * wizard; queryMetadata matches it case-sensitively, so setSelectionCriteria uppercases it
     * while setEngine stores it unchanged.
     */
    protected String         m_strEngineTypeToLookFor;
    /**
     * FQID of the library to preselect; it starts as the LastLibrarySelected default and can be
     * overridden through setSASLibraryToSelect before the combo is filled.
     */
    protected String         m_strSASLibraryToSelect;

    protected SASLibrary     m_foundLibrary;

    protected int             m_iLibrarySelectedIndex;
    /**
     * Index of the card currently shown, kept up to date by both setSourcePanel overloads.
     */
    protected int             m_strSelectedIndex;

    /**
     * Current item listener on the combo, kept so initializeLibraryCombo can remove it before
     * attaching a new one.
     */
    protected cComboItemListener libListener;

    /**
     * Holds the engine details: one details panel in the single-engine constructor, or a
     * CardLayout container of all card panels in the other.
     */
    protected WAPanel         m_pnlEngineType;
    /**
     * Titled details box that wraps m_pnlEngineType and the Edit button.
     */
    protected WAPanel         m_containerPanel;
    /**
     * Details panel that receives the chosen library; validateData casts it to
     * LibraryDetailsPanel, so any card used with validateData must be one.
     */
    protected AbstractConnectPanel         m_selectedPanel;

    protected JButton         m_editButton;
    protected JButton         m_newButton;
    protected WAComboBox      m_libraryBox;

    /**
     * Enclosing wizard dialog, captured in doDataExchange; the query, the selection handlers and
     * the New button all read wizard data from it, so they fail if doDataExchange has not run.
     */
    protected WAWizardDialog myParent;

    /**
     * Builds the single-panel form for one engine. Known engine names map to fixed panel classes.
     * Any other name is loaded by reflection as "com.ralnoro.wadmin.visuals.<engineType>ConnectPanel",
     * which must exist and be a LibraryDetailsPanel. A failure is logged and shown to the user,
     * leaving a partly built panel.
     */
    public LibraryConnectPanel(String engineType)
    {
        super();
        try
        {
            // initialize must come first: it creates the combo and the container that
            // _layoutWidgets places, and it reads the last-selected library default.
            initialize();

            // Engine keys are compared ignoring case here; each key listed gets its own fixed
            // panel class.
            if(engineType.equalsIgnoreCase("NEOVIEW"))
            {
                m_pnlEngineType = new NEOVIEWConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("NETEZZA"))
            {
                m_pnlEngineType = new NETEZZAConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("ASTER"))
            {
                m_pnlEngineType = new ASTERConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("SYBASEIQ"))
            {
                m_pnlEngineType = new SYBASEIQConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("GREENPLM"))
            {
                m_pnlEngineType = new GREENPLUMConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("FEDSVR"))
            {
                m_pnlEngineType = new FEDERATIONSERVERConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("POSTGRES"))
            {
                m_pnlEngineType = new POSTGRESConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("SASIOHNA"))
            {
                 m_pnlEngineType = new SASIOHNAConnectPanel();
            }
            else if(engineType.equalsIgnoreCase("VERTICA"))
            {
                m_pnlEngineType = new VERTICAConnectPanel();
            }
            else
            {
                // For example, "ORACLE" resolves to com.ralnoro.wadmin.visuals.ORACLEConnectPanel.
                String panelClassName = "com.ralnoro.wadmin.visuals." + engineType + "ConnectPanel";
                // Class.forName throws ClassNotFoundException for a key with no matching class,
                // and the catch below reports it.
                Class LoadedClass = (Class.forName(panelClassName));

                // newInstance needs a public no-argument constructor; a class that is not a
                // LibraryDetailsPanel fails here with ClassCastException.
                m_pnlEngineType = (LibraryDetailsPanel) (LoadedClass.newInstance());
            }
            setLayout(new GridBagLayout());
            // _layoutWidgets adds m_pnlEngineType to the details box, so the panel must be chosen
            // before this call.
            _layoutWidgets();
            // Sets the target that validateData and the selection handlers hand the library to.
            m_selectedPanel=(LibraryDetailsPanel) m_pnlEngineType;
        }
        catch (Exception e)
        {
            Workspace.getDefaultLogger().error("",e);
            MessageUtil.displayMessage(e.getMessage());
        }
    }
    /**
     * Builds a card-switching form from fully qualified panel class names, each loaded by
     * reflection and created through its no-argument constructor, then shows the card at
     * iInitialPanel. Any load, cast or index failure is logged and shown to the user, and the
     * build stops at that point.
     */
    public LibraryConnectPanel(ArrayList enginePanelClasses,int iInitialPanel)
    {
        super();

        try
        {
            initialize();

            // Initial capacity of one; both lists grow as panels are added.
            m_cardClasses=new ArrayList(1);
            m_cardClassesNames=new ArrayList(1);

            m_EngineTypeCards=new CardLayout();

            // The two lists are filled in step, so a card's index always matches the index of its
            // name.
            for (int i=0;i<enginePanelClasses.size();i++)
            {
                String strName  = (String)enginePanelClasses.get(i);
                // Each string must name a class with a public no-argument constructor whose
                // instances are AbstractConnectPanels.
                Class LoadedClass = (Class.forName(strName));
                AbstractConnectPanel panel=(AbstractConnectPanel) (LoadedClass.newInstance());
                m_cardClasses.add(panel);
                m_cardClassesNames.add(enginePanelClasses.get(i));
            }

            setLayout(new GridBagLayout());
            // Cards must be in place before _layoutWidgets places m_pnlEngineType and before
            // setSourcePanel shows one of them.
            layoutCards();  // fills in m_pnlEngineType from ArrayList
            _layoutWidgets();

            // An index outside 0 to size-1 throws IndexOutOfBoundsException, which the catch below
            // logs and reports.
            setSourcePanel(iInitialPanel);
        }
        catch (Exception e)
        {
            Workspace.getDefaultLogger().error("",e);
            MessageUtil.displayMessage(e.getMessage());
        }
    }

    /**
     * Creates the widgets that both constructors share and resets the selection state. The library
     * to preselect starts as the FQID that saveSelectedLibraryToAppDefaultFile stored under the
     * same property key.
     */
    public void initialize()
    {
        // Placeholder panel: the multi-panel constructor keeps it as the card container, and the
        // single-engine constructor replaces it.
        m_pnlEngineType = new WAPanel();
        m_containerPanel = new WAPanel();
        m_libraryBox = new WAComboBox();
        vSASLibraryList = new ArrayList();

        m_strSASLibraryToSelect= m_workspace.getAppDefaultsFile().
            getPropertyString("LibraryConnectPanel.LastLibrarySelected");

        m_strSelectedIndex=0;

        m_iLibrarySelectedIndex=0;
    }

    /**
     * Row 0 holds the label, the combo stretched over two columns, and the New button. Row 1 is
     * the details box spanning all four columns; inside it, the engine panel fills a 4x3 area and
     * the Edit button sits right-aligned below it in column 3.
     */
    protected void _layoutWidgets()
    {

        JLabel tempLabel = new JLabel(bundle.getString("LibraryConnectPanel.Label.Library.txt"));
                // The mnemonic is the first character of the resource string, so that string must
                // not be empty.
                tempLabel.setDisplayedMnemonic(bundle.getString("LibraryConnectPanel.Label.Library.mnem").charAt(0));
        // Links the label to the combo, so the label's mnemonic moves focus to the combo.
        tempLabel.setLabelFor(m_libraryBox);
        m_libraryBox.setSorted(true);
                m_libraryBox.setToolTipText(bundle.getString("LibraryConnectPanel.LibraryToolTip.txt"));

        m_newButton = new JButton(bundle.getString("Common.New2.txt"));
                m_newButton.setToolTipText(bundle.getString("LibraryConnectPanel.NewLibraryToolTip.txt"));
                m_newButton.setMnemonic(bundle.getString("Common.New2.mnem").charAt(0));
        cNewButtonListener newButtonListener = new cNewButtonListener();
        m_newButton.addActionListener(newButtonListener);



        m_containerPanel.setLayout( new GridBagLayout());
        TitledBorder titledBorder1 = new TitledBorder(bundle.getString("LibraryConnectPanel.Details.txt"));
        m_containerPanel.setBorder(titledBorder1);

        m_editButton = new JButton(bundle.getString("Common.Edit.txt"));
                 m_editButton.setToolTipText(bundle.getString("LibraryConnectPanel.EditLibraryToolTip.txt"));
                m_editButton.setMnemonic(bundle.getString("Common.Edit.mnem").charAt(0));
        cEditButtonListener editButtonListener = new cEditButtonListener();
        m_editButton.addActionListener(editButtonListener);

        // Weights of 1.0 let the engine panel take the box's extra width.
        m_containerPanel.add( m_pnlEngineType,
                new GridBagConstraints(0,0, 4, 3, 1.0, 1.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 5,0, 5),
                                     0,0));


        m_containerPanel.add(m_editButton,
                new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.EAST,
                                     GridBagConstraints.NONE,
                                     new Insets(5, 5, 5, 5),
                                     0,0));

        this.add( tempLabel,    new GridBagConstraints(0,0,1,1,0.0,   0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
        this.add( m_libraryBox, new GridBagConstraints(1,0,2,1,1.0,   1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
        this.add( m_newButton,  new GridBagConstraints(3,0,1,1,0.0,   0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,0),0,0));
        this.add( m_containerPanel,  new GridBagConstraints(0,1,4,3,1.0,   1.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
    }

    /**
     * Makes m_pnlEngineType a card container and adds each panel under its class name. Names must
     * be distinct, because CardLayout keeps one component per name and setSourcePanel(String)
     * stops at the first match.
     */
    protected void layoutCards()
    {
        m_pnlEngineType.setLayout(m_EngineTypeCards);
        for( int i=0;i<m_cardClasses.size();i++)
        {
           AbstractConnectPanel pnl=(AbstractConnectPanel)m_cardClasses.get(i);
           m_pnlEngineType.add( pnl, (String)m_cardClassesNames.get(i));
        }
    }

    /**
     * Overrides the library FQID to preselect; it takes effect at the next initializeLibraryCombo.
     */
    public void setSASLibraryToSelect(String fqid)
    {
        m_strSASLibraryToSelect=fqid;
    }
    public String getSASLibraryToSelect()
    {
        return m_strSASLibraryToSelect;
    }
    /**
     * Sets the engine key without uppercasing it, unlike setSelectionCriteria.
     */
    public void setEngine(String strEngine)
    {
        m_strEngineTypeToLookFor = strEngine;
    }
    /**
     * Delegates to the active details panel; throws ClassCastException if that panel is not a
     * LibraryDetailsPanel.
     */
    public boolean validateData()
    {
        return ((LibraryDetailsPanel)m_selectedPanel).validateLibraryMetadata();
    }

    /**
     * A non-null XML select string wins in queryMetadata; otherwise the uppercased engine key
     * picks the filter. strEngineType must not be null, because toUpperCase is called on it.
     */
    public  void  setSelectionCriteria(String strXMLSelectString, String strEngineType)
    {
        m_strXMLSelectString=strXMLSelectString;
        m_strEngineTypeToLookFor=strEngineType.toUpperCase();
    }

    /**
     * Loading (false) fills and preselects the combo, and saving (true) only records the selected
     * FQID. Returns true whenever it completes: a RemoteException from saving reaches the caller,
     * while load failures are reported to the user inside the called methods.
     */
    public boolean doDataExchange(boolean saveToModel) throws MdException, RemoteException
    {

        // Captured again on each call so later handlers use the current wizard; the cast fails if
        // the panel is not inside a WAWizardDialog.
        myParent = (WAWizardDialog) getTopLevelAncestor();
        if(!saveToModel)
        {
            initializeLibraryCombo();
        }
        else
        {
            saveSelectedLibraryToAppDefaultFile();
        }

        return true;
    }

    /**
     * Stores the selection's FQID under the key that initialize reads, so the next panel
     * preselects the same library. Nothing is written when the selection is null or not a
     * CMetadata.
     */
    public void saveSelectedLibraryToAppDefaultFile() throws RemoteException
    {
        Object obj = m_libraryBox.getSelectedItem();
        if (obj!=null && obj instanceof CMetadata)
            m_workspace.getAppDefaultsFile().setPropertyString("LibraryConnectPanel.LastLibrarySelected",((CMetadata)obj).getFQID());
    }

    /**
     * Refills the combo and chooses the selection. In an EngineDesigner it appends only the
     * SELECTEDLIBRARY wizard entry, with no query and no clearing; elsewhere it queries the
     * libraries and empties the combo before adding the list back.
     */
    public void initializeLibraryCombo()
    {
        if(!(myParent instanceof EngineDesigner))
        {
            queryMetadata();
            if(m_libraryBox.hasItems())
            {
                // Clearing before addItems keeps libraries from an earlier load from appearing
                // twice.
                m_libraryBox.removeAllItems();
            }
        }
        else
        {
            Object smcLibrary = myParent.getWizardData("SELECTEDLIBRARY");

            if(smcLibrary != null)
            {
                vSASLibraryList.add(smcLibrary);
            }
        }
        m_libraryBox.addItems(vSASLibraryList);
        // A new item listener is added on every call and the previous one is removed first, so
        // repeated loads keep a single listener.
        if (libListener != null)
        {
            m_libraryBox.removeItemListener(libListener);
        }
        // From here on, every SELECTED event on the combo loads the details panel through
        // getLibraryDetails.
        libListener=new cComboItemListener();
        m_libraryBox.addItemListener(libListener);
        if(!vSASLibraryList.isEmpty() )
        {
            // The loop does not stop at a match, and FQIDs are compared ignoring case, so when
            // several items match, the last one stays selected.
            if(m_strSASLibraryToSelect.length() > 0)
            {

                try
                {
                    for (int i=0;i<m_libraryBox.getItemCount();i++)
                    {
                        // Every combo item is cast to SASLibrary; an item of any other type fails
                        // with ClassCastException.
                        if(((SASLibrary)m_libraryBox.getItemAt(i)).getFQID().
                                                        equalsIgnoreCase(m_strSASLibraryToSelect))
                        {
                            m_libraryBox.setSelectedIndex(i);
                        }
                    }
                }
                catch (RemoteException ex)
                {
                    Workspace.handleRemoteException(ex);
                }

                // If nothing ended up selected, either because no FQID matched or because a
                // RemoteException cut the loop short, the first item is chosen.
                if(m_libraryBox.getSelectedIndex() < 0)
                {
                    m_libraryBox.setSelectedIndex(0);
                }
            }
            else
            {
                m_libraryBox.setSelectedIndex(0);
            }
            // Edit needs a selected library, so it is enabled only when the list has entries.
            m_editButton.setEnabled(true);
        }
        else
        {
            m_editButton.setEnabled(false);
        }
    }

    /**
     * Shows the card whose class name equals strSelectedSource exactly; an unknown name falls back
     * to card 0. Example: with names [A, B, C], "B" shows index 1 and "D" shows index 0.
     */
    public void setSourcePanel(String strSelectedSource)
    {
        String name;
        int index=0;

        for (int i=0;i<m_cardClassesNames.size();i++)
        {
            name = (String)m_cardClassesNames.get(i);
            if(name.compareTo(strSelectedSource)==0)
            {
                index=i;
                break;
            }
        }
        m_strSelectedIndex = index;
        m_selectedPanel=(AbstractConnectPanel) m_cardClasses.get(index);
        m_EngineTypeCards.show(m_pnlEngineType, (String)m_cardClassesNames.get(index));
    }

    /**
     * Shows the card at a zero-based index; an out-of-range index throws IndexOutOfBoundsException
     * from the list.
     */
    public void setSourcePanel(int index)
    {
        m_strSelectedIndex = index;
        m_selectedPanel= (AbstractConnectPanel)m_cardClasses.get(index);
        m_EngineTypeCards.show(m_pnlEngineType, (String)m_cardClassesNames.get(index));

    }
    /**
     * Returns the combo's current item cast to SASLibrary, or null when nothing is selected.
     */
    public SASLibrary getLibrary() {
        return (SASLibrary) m_libraryBox.getSelectedItem();
    }

    /**
     * Resolves the schema from the selected library's first using package. For a DBMS libname
     * whose engine starts with REMOTE, that package is returned as a SASLibrary. The keys in the
     * second condition return null: the first key tested, any key starting with XML, and OTHER
     * when the library is not a DBMS libname. Requires a selected library with at least one using
     * package.
     */
    public RelationalSchema getSchema2() throws MdException,java.rmi.RemoteException
    {
        SASLibrary iLib = (SASLibrary) m_libraryBox.getSelectedItem();

        if (iLib.getIsDBMSLibname() > 0 &&
                iLib.getEngine().toUpperCase().startsWith("REMOTE")) {
                return (SASLibrary) ((SASLibrary) m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
        }
        else if (m_strEngineTypeToLookFor.equalsIgnoreCase("SAS") ||
                     m_strEngineTypeToLookFor.startsWith("XML")||
                     (m_strEngineTypeToLookFor.equalsIgnoreCase("OTHER") &&
                      iLib.getIsDBMSLibname() == 0))
        {
            return null;
        }

        return (RelationalSchema)((SASLibrary) m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
    }

    /**
     * Like getSchema2 but without the REMOTE and XML cases: returns null only for the two
     * engine-key conditions below, and otherwise the first using package cast to DatabaseSchema.
     */
    public DatabaseSchema getSchema() throws MdException,java.rmi.RemoteException
    {
        SASLibrary iLib = (SASLibrary) m_libraryBox.getSelectedItem();

        if ((m_strEngineTypeToLookFor.compareTo("SAS")==0) ||
            (m_strEngineTypeToLookFor.compareTo("OTHER") == 0 && iLib.getIsDBMSLibname() == 0))
        {
            return null;
        }
        else
        {
           return (DatabaseSchema)((SASLibrary) m_libraryBox.getSelectedItem()).getUsingPackages().elementAt(0);
        }

    }

    /**
     * Hands the selected item to the active details panel, publishes it as SELECTEDLIBRARY wizard
     * data and has the panel load its fields, showing a wait cursor meanwhile. Unlike
     * getLibraryDetails, it casts without a type check.
     */
    public void selectHandler()
    {
        myParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        m_library = (SASLibrary)m_libraryBox.getSelectedItem();
        m_selectedPanel.setLibrary(m_library);
        myParent.addWizardData("SELECTEDLIBRARY",m_library);
        try
        {
            m_selectedPanel.doDataExchange(false);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
        // Restores the default cursor; this line is reached after metadata and remote errors
        // because both are caught above.
        myParent.setCursor(null);
    }


    /**
     * Runs on combo selection and after Edit. A non-SASLibrary item, including no selection,
     * passes null both to the details panel and to the SELECTEDLIBRARY wizard entry.
     */
    public void getLibraryDetails()
    {
        myParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        if(m_libraryBox.getSelectedItem() instanceof SASLibrary)
        {
            m_library = (SASLibrary)m_libraryBox.getSelectedItem();
        }
        else
        {
            m_library = null;
        }

        m_selectedPanel.setLibrary(m_library);
        // Published so that initializeLibraryCombo and queryMetadata can find this library again
        // when the page reloads inside an EngineDesigner or without criteria.
        myParent.addWizardData("SELECTEDLIBRARY",m_library);

        try
        {
            // false is the load direction, as in this class's own doDataExchange.
            m_selectedPanel.doDataExchange(false);
        }
        catch (MdException e)
        {
            MessageUtil.displayMetadataExceptionMessage(e, "Reading");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }

        myParent.setCursor(null);
    }

    /**
     * Builds an XMLSelect filter and fetches the matching libraries from the default repository
     * through the wizard's OBJECTSTORE. With neither a select string nor an engine key, it only
     * appends the SELECTEDLIBRARY wizard entry. On MdException or RemoteException it shows the
     * error, and vSASLibraryList keeps its earlier contents.
     */
    protected void queryMetadata()
    {
        try
        {
            MdObjectStore store = (MdObjectStore)myParent.getWizardData("OBJECTSTORE");
            String sOptions = null;

            // A caller-supplied select string takes precedence over every engine-key mapping
            // below.
            if(m_strXMLSelectString != null || m_strEngineTypeToLookFor != null)
            {
                if(m_strXMLSelectString != null)
                {
                    sOptions = m_strXMLSelectString;
                }
                else
                {
                    // Most keys below filter on the ProductName of the library connection's
                    // source. Keys are matched exactly and case-sensitively, and several keys map
                    // to a product name different from the key itself.
                    if (m_strEngineTypeToLookFor.compareTo("SAS") == 0)
                    {
                        sOptions = "<XMLSELECT Search=\"@ISDBMSLIBNAME='0'\"/>";
                    }
                    else if(m_strEngineTypeToLookFor.equalsIgnoreCase("SASSHARE"))
                    {
                        sOptions  = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'REMOTE']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("DB2UNXPC") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'DB2UNXPC']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("DB2OS390") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'DB2OS390']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCOTHER") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCOTHER']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCACCESS") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCACCESS']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCEXCEL") == 0)
                    {
                        sOptions =( "<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCEXCEL']]\"/>");

                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCINFORMIX") == 0)
                    {
                        sOptions=( "<XMLSelect search=\""
                                 + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCINFORMIX']]\"/>");

                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCORACLE") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCORACLE']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCSQLSVR") == 0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSQLSVR']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCSQLSVRPC") == 0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                    + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSQLSVRPC']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCSYBASE") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCSYBASE']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCTERADATA") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCTERADATA']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCDB2OS390") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCDB2OS390']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("ODBCDB2UNXPC") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ODBCDB2UNXPC']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBOTHER") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBOTHER']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBACCESS") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBACCESS']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBEXCEL") == 0)
                    {
                        sOptions =( "<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBEXCEL']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBINFORMIX") == 0)
                    {
                        sOptions=( "<XMLSelect search=\""
                                 + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBINFORMIX']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBORACLE") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBORACLE']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBSQLSVR") == 0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSQLSVR']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBSQLSVRPC") == 0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                    + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSQLSVRPC']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBSYBASE") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                  + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBSYBASE']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBTERADATA") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBTERADATA']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBDB2OS390") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBDB2OS390']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OLEDBDB2UNXPC") == 0)
                    {
                        sOptions=("<XMLSelect search=\""
                                   + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBDB2UNXPC']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("SPDE") == 0)
                    {
                        // Filters on the library's ENGINE attribute instead of the source's
                        // product name.
                        sOptions="<XMLSELECT Search=\"@ENGINE='" +
                            m_strEngineTypeToLookFor + "'\"/>";
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("NEOVIEW")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                        + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'NEOVIEW']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("NETEZZA")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                        + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'NETEZZA']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("ASTER")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                        + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'ASTER']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SYBASEIQ")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                        + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SYBASEIQ']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("GREENPLM")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                        + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'GREENPLM']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("FEDSVR")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                        + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SAS FEDERATION SERVER']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("POSTGRES")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'POSTGRES']]\"/>");
                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOHNA")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SASIOHNA']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("VERTICA")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'VERTICA']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOIMP")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SASIOIMP']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOPI")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'PI System']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOHWQ")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'HAWQ']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIORST")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'Redshift']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("JDBC")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SASIOJDB']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("OLEDBNETEZZA")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'OLEDBNETEZZA']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOLA")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SASIOLA']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("CAS")==0)
                    {
                        sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'CAS']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOMGO")==0)
                    {
                         sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'MONGODB']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOSLF")==0)
                    {
                         sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SALESFORCE']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOGBQ")==0)
                    {
                         sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'BIGQUERY']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOSNF")==0)
                    {
                         sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SASIOSNF']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOYLB")==0)
                    {
                         sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'YELLOWBRICK']]\"/>");

                    }
                    else if(m_strEngineTypeToLookFor.compareTo("SASIOSK")==0)
                    {
                         sOptions = ("<XMLSelect search=\""
                                     + "*[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'SPARK']]\"/>");

                    }
                    else if (m_strEngineTypeToLookFor.compareTo("SASHDAT") == 0)
                    {
                        // Requires both the engine attribute and the source product name to match.
                        sOptions = ("<XMLSelect search=\""
                                    + "*[@Engine='SASHDAT']"
                                    + "[LibraryConnection/SASClientConnection/Source/*[@ProductName = 'HADOOP']]\"/>");
                    }
                    else if (m_strEngineTypeToLookFor.startsWith("XMLV2")) {
                        // XMLV2 is tested before XML because every XMLV2 key also starts with XML.
                        // Any text after the prefix filters on the XMLTYPE property: for example,
                        // XMLV2ABC gives XMLTYPE 'ABC', and a bare XMLV2 filters on the engine
                        // alone.
                        String sXMLtype = m_strEngineTypeToLookFor.substring(5);

                        if (sXMLtype.length() < 1)
                        {
                            sOptions = "<XMLSELECT Search=\"@ENGINE='XMLV2'\"/>";
                        }
                        else
                        {
                            sOptions =("<XMLSELECT"+
                                     " search=\"*[@Engine='XMLV2']"+
                                     "[Properties/Property[@PropertyName='XMLTYPE' AND @DefaultValue='"+sXMLtype+"']]\"/>");
                        }

                    } else if (m_strEngineTypeToLookFor.startsWith("XML"))
                    {
                        // substring(3) drops the XML prefix; for example, XMLABC leaves ABC as the
                        // XMLTYPE value.
                        String sXMLtype = m_strEngineTypeToLookFor.substring(3);

                        if (sXMLtype.length() < 1)
                        {
                            sOptions = "<XMLSELECT Search=\"@ENGINE='XML'\"/>";
                        }
                        else
                        {
                            sOptions =("<XMLSELECT"+
                                     " search=\"*[@Engine='XML']"+
                                     "[Properties/Property[@PropertyName='XMLTYPE' AND @DefaultValue='"+sXMLtype+"']]\"/>");
                        }
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("JSON") == 0)
                    {
                        sOptions = "<XMLSELECT Search=\"@ENGINE='JSON'\"/>";
                    }
                    else if (m_strEngineTypeToLookFor.compareTo("OTHER") == 0)
                    {
                        // Matches libraries built from the generic library prototype under either
                        // of the two names it may carry.
                        sOptions = "<XMLSelect search=\"" +
                            "*[UsingPrototype/*[@Name = 'Generic Library' OR @Name ="+
                            " 'Library.Generic.Prototype.Name.xmlKey.txt']]\"/>";
                    }
                    else
                    {
                        // Any other key is treated as an engine name, limited to libraries whose
                        // ISDBMSLIBNAME is 1.
                        sOptions = "<XMLSELECT Search=\"@ENGINE='" + m_strEngineTypeToLookFor + "' and @ISDBMSLIBNAME='1'\"/>";
                    }
                }

                List listWithCheckouts = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(store, Workspace.getWorkspace().getDefaultRepository().getFQID(),
                    "SASLibrary", 8584, sOptions);
                if (!listWithCheckouts.isEmpty())
                {
                    // removeCheckouts runs only on a non-empty result; an empty list is kept as
                    // returned.
                    vSASLibraryList = Workspace.removeCheckouts(listWithCheckouts);
                }
                else
                {
                    vSASLibraryList = listWithCheckouts;
                }
            }
            else
            {
                // With no criteria the list is not cleared, so the wizard's selected library is
                // appended to whatever the list already holds.
                Object smcLibrary = myParent.getWizardData("SELECTEDLIBRARY");

                if(smcLibrary != null)
                {
                    vSASLibraryList.add(smcLibrary);
                }
            }
        }
        catch (MdException mde)
        {
            MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
        }
        catch (RemoteException re)
        {
            Workspace.handleRemoteException(re);
        }
    }

    /**
     * Besides the base behaviour, enables or disables both buttons and the combo; a later
     * initializeLibraryCombo sets the Edit button again from whether the list is empty.
     */
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);

        m_editButton.setEnabled(editable);
        m_newButton.setEnabled(editable);
        m_libraryBox.setEnabled(editable);

    }

    /**
     * Action listener that runs selectHandler only when the combo has at least one item.
     */
    class cLibraryBoxListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if(m_libraryBox.getItemCount() > 0 )
            {
                selectHandler();
            }
        }
    }

    /**
     * Reacts only to SELECTED, because a selection change also emits DESELECTED for the old item
     * and the details should load once per change.
     */
    class cComboItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent ie)
        {
            if(ie.getStateChange()==ItemEvent.SELECTED)
            {
                getLibraryDetails();
            }

        }
    }
    /**
     * Opens a LibraryWizard for a new library in a temporary child store, then adds the stored
     * library to the combo and selects it.
     */
    class cNewButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Workspace work = Workspace.getWorkspace();
            MdObjectStore store = (MdObjectStore)myParent.getWizardData("OBJECTSTORE");
            try
            {
                // Separate store for the wizard's objects; the finally block disposes it whether
                // or not the wizard completes.
                MdObjectStore childStore = Workspace.getMdFactory().createObjectStore();
                try
                {
                    WAWizardDialog wizardDialog =
                        (WAWizardDialog)getTopLevelAncestor();
                    Tree tree = (Tree) wizardDialog.getWizardData("GROUP");
                    // Without a GROUP folder in the wizard data, the child store's default folder
                    // is used.
                    if (tree == null) {
                        tree = WsMetadataUtil.getDefaultFolder(childStore);
                    }
                    String sRepositoryID="";

                    // With change management off and a folder known, the repository ID is built
                    // from the folder's repository ID; otherwise the workspace's default
                    // repository FQID is used.
                    if (!work.isChangeManagementOn() && tree!=null) {
                        sRepositoryID = "A0000001." + tree.getRepositoryID();
                    }
                    else {
                        sRepositoryID = work.getDefaultRepository().getFQID();
                    }

                    LibraryWizard m_wizard = null;

                    // Collapses key families to the wizard's engine name: any key beginning with
                    // ODBC becomes ODBC, and any beginning with OLEDB becomes OLEDB. XMLV2 is
                    // tested before XML because it also starts with XML, and all other keys pass
                    // unchanged.
                    String engineName = m_strEngineTypeToLookFor;
                    if (engineName != null) {
                        if (engineName.startsWith("ODBC")) {
                            engineName = "ODBC";
                        } else if (engineName.startsWith("OLEDB")) {
                            engineName = "OLEDB";
                        } else if (engineName.startsWith("XMLV2")) {
                            engineName = "XMLV2";
                        } else if (engineName.startsWith("XML")) {
                            engineName = "XML";
                        }
                    }

                    // OTHER or a null key opens the wizard with no engine list; any other key
                    // offers exactly one engine.
                    if (!"OTHER".equals(m_strEngineTypeToLookFor) && m_strEngineTypeToLookFor != null) {
                        if(m_strEngineTypeToLookFor.equalsIgnoreCase("SASSHARE"))
                        {
                            // This key maps to the REMOTE engine, matching the REMOTE product
                            // filter that queryMetadata uses for the same key.
                            String[] aLibEngine = { "REMOTE" };
                            m_wizard = new LibraryWizard(work, sRepositoryID,
                                bundle.getString("NewLibraryWizard.Title.txt"), aLibEngine, childStore, null, tree);
                        }
                        else
                        {
                            String[] aLibEngine = { engineName };
                            m_wizard = new LibraryWizard(work, sRepositoryID,
                                bundle.getString("NewLibraryWizard.Title.txt"), aLibEngine, childStore, null, tree);
                        }
                    } else {
                        m_wizard = new LibraryWizard(work, sRepositoryID,
                            bundle.getString("NewLibraryWizard.Title.txt"), null, childStore, null, tree);
                    }

		    m_wizard.show();
                    // Return values OK and 3 are the ones treated as a completed wizard.
                    if (m_wizard.getReturnValue() == WAStandardDialog.OK ||
                    m_wizard.getReturnValue() == 3) {
                            Library library = (Library)m_wizard.getWizardData("Library");

                            if (library != null) {
                                // The library is added only when isNewObject is false for its
                                // deployed data package; otherwise the combo is left as it was.
                                if (!library.getDeployedDataPackage().isNewObject()) {
                                    SASLibrary sasLibraryObject = (SASLibrary)library.getDeployedDataPackage();
                                    // Re-creates the library in the panel's own store before the
                                    // finally block disposes the child store, then loads its
                                    // related metadata.
                                    sasLibraryObject = (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(store, sasLibraryObject);
                                    Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(sasLibraryObject, null, null,
                                        "", 8);

                                    m_libraryBox.addItem(sasLibraryObject);
                                    // Selecting the new item raises SELECTED on the combo
                                    // listener, which loads its details.
                                    m_libraryBox.setSelectedItem(sasLibraryObject);

                                    // The Edit button may have been disabled earlier because the
                                    // list was empty.
                                    if (!m_editButton.isEnabled())
                                        m_editButton.setEnabled(true);
                                }
                            }
                        }
                    }
                catch (ServiceException se)
                {
                    MessageUtil.displayServiceExceptionMessage(se);
                }
                finally
                {
                    // Runs after success, cancel or ServiceException alike.
                    childStore.dispose();
                    Workspace.getMdFactory().dumpDetailHashMap();
                }
            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Reading");
            }
            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
        }
    }

    /**
     * Opens the properties dialog on a fresh copy of the selected library, built by name, type and
     * id in a separate named child store and fully loaded. The store is disposed once the dialog
     * call returns. Requires a selected library.
     */
    private void showEditDialog() throws RemoteException, MdException {
        MdObjectStore childStore = Workspace.getMdFactory().createObjectStore(null, "LibraryConnectPanel.EditLibrary");
        try
        {
            SASLibrary selectedLibrary = (SASLibrary) m_libraryBox.getSelectedItem();
            SASLibrary oLibrary = (SASLibrary) Workspace.getMdFactory().createComplexMetadataObject(childStore, null,
                selectedLibrary.getName(),
                selectedLibrary.getCMetadataType(), selectedLibrary.getId(), null);
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths(oLibrary, null, null, "",
                8);
           AppPropertiesDialogFactory.getInstance().showPropertiesDialog
           	(Workspace.getWorkspace(),
           	ObjectConverter.getInstance().convertToSimpleObject(oLibrary));
        }
        finally
        {
           childStore.dispose();
        }
    }

    /**
     * Edits the selected library only when its prototype is compatible, then reloads the details
     * panel; otherwise it shows a properties message instead.
     */
    class cEditButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            try
            {
                if(PrototypeUtil.isPrototypeCompatible(
                        (SASLibrary)m_libraryBox.getSelectedItem(), getTopLevelAncestor()))
                {
                    showEditDialog();
                    // keep the current selection and reload the library details
                    int index=m_libraryBox.getSelectedIndex();
                    m_libraryBox.setSelectedIndex(index);
                    // The details are reloaded by this direct call rather than through the combo
                    // listener.
                    getLibraryDetails();
                }
                else
                {
                    // Shown instead of the editor when the prototype check fails, with the
                    // apptitle resource as its title.
                    VersionUtil.displayPropertiesMessage(
                        (Window)getTopLevelAncestor(), bundle.getString("apptitle"));
                }
            }

            catch (RemoteException ex)
            {
                Workspace.handleRemoteException(ex);
            }
            catch (MdException ex)
            {
                MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
            }
        }
    }
}
