package com.ralnoro.wadmin.visuals;

import com.ralnoro.metadata.remote.AbstractTransformation;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.MdEvent;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.metadata.remote.Text;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAComboBox;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * The <code>ProcessSourcePanel</code> class is a panel class used by an UI class to give viewing and editing to metadata objects that have source code.
 * The constructors for this class take the following options:
 * <ul>
 *		<li>AllowAutoGen - determines whether to allow auto generated code.</li>
 *		<li>HideDataLocation - The 3 parameter constructor adds the option to hide the data location.</li>
 *		<li>HideInactive - The 4 parameter constructor adds the option to hide the inactivate option.</li>
 *		<li>HideExecutionHost - The 5 parameter constructor adds the option to hide the ExecutionHost selector.</li>
 *		<li>AllowMultipleDataLocationSelection - The 6 parameter constructor adds the target table selector for data locations.</li>
 * </ul>
 */
public class ProcessSourcePanel extends WAPropertyTab
{
	/**
	* Resource bundle for properties panel.
	*/
	private static WAdminResource bundle = WAdminResource.getBundle(ProcessSourcePanel.class);
	
	protected SourceCodePanel m_pnlSource;
	protected WAPanel m_pnlCodeGen;

	protected JRadioButton m_rbAutoGen, m_rbUserWritten;
	protected ButtonGroup m_grpCodeGen;
	protected TitledBorder m_titledBorder;
	protected JLabel m_lblHost;
	protected WAComboBox m_cmbHost;
	protected JButton m_btnDefine;
	protected JCheckBox m_cbInactivate;
	protected JButton m_btnDataLoc;

	protected AbstractTransformation m_mdUpperLevel, m_mdLowerLevel;
	protected MdObjectStore m_mdStore;
	protected Text m_sourceCode;
	protected HashMap m_hmServerContexts;
	protected boolean m_bgottenData = false, m_bEditable = true,
		m_bDataLocation = false, m_bAllowAutoGen, m_bInactivate = true,
		m_bHideExecutionHost = false, m_bHideDataLocation=false;
	private WAComboBox m_cmbTargetTables;
	private JLabel m_lblTargetTables;
	private boolean m_bAllowMultipleDataLocSelection = false;

	/**
	 * Creates a <code>ProcessSourcePanel</code> object with the metadata transformation. If <code>bAllowAutoGen</code> is <code>true</code>, the user will be given the choice of auto generating the code instead of writing it themself.
	 * @param		inMetadata the metadata transformation object.
	 * @param		bAllowAutoGen whether the auto generate button should be available.
	 */
	public ProcessSourcePanel(AbstractTransformation inMetadata, boolean bAllowAutoGen)
	{
		this(inMetadata, bAllowAutoGen, false, false, false, false);
	}
	
	/**
	 * Creates a <code>ProcessSourcePanel</code> object with the metadata transformation. If <code>bAllowAutoGen</code> is <code>true</code>, the user will be given the choice of auto generating the code instead of writing it themself. Also <code>bHideDataLocation</code> is a flag that indicates whether the data location choice should be removed from view or not.
	 * @param		inMetadata the metadata transformation object.
	 * @param		bAllowAutoGen whether the auto generate option should be available.
	 * @param		bHideDataLocation whether the data location option should be hidden.
	 */
	public ProcessSourcePanel(AbstractTransformation inMetadata, boolean bAllowAutoGen, boolean bHideDataLocation)
	{
		this(inMetadata, bAllowAutoGen, bHideDataLocation, false, false, false);
	}
	
	/**
	 * Creates a <code>ProcessSourcePanel</code> object with the metadata transformation. If <code>bAllowAutoGen</code> is <code>true</code>, the user will be given the choice of auto generating the code instead of writing it themself. Also <code>bHideDataLocation</code> is a flag that indicates whether the data location choice should be removed from view or not. <code>bHideInactive</code> is a flag that indicates whether the inactive option should be hidden or not.
	 * @param		inMetadata the metadata transformation object.
	 * @param		bAllowAutoGen whether the auto generate option should be available.
	 * @param		bHideDataLocation whether the data location option should be hidden.
	 * @param		bHideInactive whether the inactive option should be hidden.
	 */
	public ProcessSourcePanel(AbstractTransformation inMetadata, boolean bAllowAutoGen, boolean bHideDataLocation, boolean bHideInactive)
	{
		this(inMetadata, bAllowAutoGen, bHideDataLocation, bHideInactive, false, false);
	}
	
	/**
	 * Creates a <code>ProcessSourcePanel</code> object with the metadata transformation. If <code>bAllowAutoGen</code> is <code>true</code>, the user will be given the choice of auto generating the code instead of writing it themself. Also <code>bHideDataLocation</code> is a flag that indicates whether the data location choice should be removed from view or not. <code>bHideInactive</code> is a flag that indicates whether the inactive option should be hidden or not. The last parameter is <code>bHideExecutionHost</code> that determines whether the execution host is to be hidden. 
	 * @param		inMetadata the metadata transformation object.
	 * @param		bAllowAutoGen whether the auto generate option should be available.
	 * @param		bHideDataLocation whether the data location option should be hidden.
	 * @param		bHideInactive whether the inactive option should be hidden.
	 * @param		bHideExecutionHost whether the execution host option should be hidden.
	 */
	public ProcessSourcePanel(AbstractTransformation inMetadata,
		   boolean bAllowAutoGen, boolean bHideDataLocation,
		   boolean bHideInactive, boolean bHideExecutionHost)
	{
		this(inMetadata, bAllowAutoGen, bHideDataLocation, bHideInactive, bHideExecutionHost, false);
	}
	
	/**
	 * Creates a <code>ProcessSourcePanel</code> object with the metadata transformation. If <code>bAllowAutoGen</code> is <code>true</code>, the user will be given the choice of auto generating the code instead of writing it themself. Also <code>bHideDataLocation</code> is a flag that indicates whether the data location choice should be removed from view or not. <code>bHideInactive</code> is a flag that indicates whether the inactive option should be hidden or not. <code>bHideExecutionHost</code> determines whether the execution host is to be hidden. <code>bAllowMultipleDataLocationSelection</code> is a flag that indicates whether multiple data locations can be selected.
	 * @param		inMetadata the metadata transformation object.
	 * @param		bAllowAutoGen whether the auto generate option should be available.
	 * @param		bHideDataLocation whether the data location option should be hidden.
	 * @param		bHideInactive whether the inactive option should be hidden.
	 * @param		bHideExecutionHost whether the execution host option should be hidden.
	 * @param		bAllowMultipleDataLocationSelection whether multiple data locations should be allowed or not.
	 */
	public ProcessSourcePanel(AbstractTransformation inMetadata,
		   boolean bAllowAutoGen, boolean bHideDataLocation,
		   boolean bHideInactive, boolean bHideExecutionHost,
		   boolean bAllowMultipleDataLocationSelection)
	{
		super();
		
		m_mdUpperLevel = inMetadata;
		m_bAllowAutoGen = bAllowAutoGen;
		// Multiple target-table selection is forced off whenever the data location is hidden, so
		// layoutWidgets() never places the target table combo in a layout that will then be
		// hidden.
		m_bAllowMultipleDataLocSelection = 
			(bHideDataLocation)
			? (false)
			: (bAllowMultipleDataLocationSelection);

		// initialize() must run before layoutWidgets(), because layout adds the widgets that
		// initialize creates. Both must run before the hide flags below, which call setVisible on
		// those widgets.
		initialize();
		layoutWidgets();

		// This flag is set only after layoutWidgets(), so layout cannot depend on it.
		// moveDataToView() reads it to keep from enabling the data location controls.
		m_bHideDataLocation = bHideDataLocation;
		if(bHideDataLocation)
		{
			m_btnDataLoc.setEnabled(false);
			m_btnDataLoc.setVisible(false);
			// Keeping m_bDataLocation false stops setEditable() and enablePanel() from turning the
			// hidden button and combo back on.
			m_bDataLocation = false;
			m_lblTargetTables.setVisible(false);
			m_lblTargetTables.setEnabled(false);
			m_cmbTargetTables.setEnabled(false);
			m_cmbTargetTables.setVisible(false);
		}

		if (bHideExecutionHost)
		{
			m_lblHost.setVisible(false);
			m_cmbHost.setVisible(false);
			m_bHideExecutionHost = true;
		}

		if(bHideInactive)
		{
			m_cbInactivate.setVisible(false);
			// Clearing m_bInactivate stops moveDataToStore() from writing IsActive, and stops
			// setEditable() from enabling the hidden checkbox.
			m_bInactivate = false;
		}
	}

	/**
	* Initialize the different gui widgets.
	*/
	protected void initialize()
	{
		m_rbAutoGen = new JRadioButton();
		m_rbUserWritten = new JRadioButton();
		m_grpCodeGen = new ButtonGroup();
		m_titledBorder = new TitledBorder(
			bundle.getString(
			"TableProcessSourceTab.SourcePanelTitle.txt"));
		m_pnlCodeGen = new WAPanel();
		m_pnlSource = new SourceCodePanel();

		m_lblHost = new JLabel();
		m_cmbHost = new WAComboBox();

		m_btnDefine = new JButton();

		m_cbInactivate = new JCheckBox();
		
		m_btnDataLoc = new JButton();
		// The target tables combo is created even when it is never laid out. The constructor,
		// setEditable(), disablePanel() and enablePanel() all touch it unconditionally.
		m_cmbTargetTables = new WAComboBox(true);
		m_lblTargetTables = WsUIUtilities.createLabelAndToolTipForComponent(m_cmbTargetTables, bundle, "TableProcessSourceTab.TargetTables");
		
		m_grpCodeGen.add(m_rbAutoGen);
		m_grpCodeGen.add(m_rbUserWritten);
		
		m_rbAutoGen.setText(bundle.getString(
			"TableProcessSourceTab.AutoGenerate.txt"));

		m_rbUserWritten.setText(bundle.getString(
			"TableProcessSourceTab.UserWritten.txt"));

		m_lblHost.setText(bundle.getString(
			"TableProcessSourceTab.ExecutionHost.txt"));

		m_btnDefine.setText(bundle.getString(
			"ProcessSourcePanel.btnDefine.txt"));

		m_cbInactivate.setText(bundle.getString(
			"ProcessSourcePanel.cbInactivate.txt"));

		m_btnDataLoc.setText(bundle.getString(
			"ProcessSourcePanel.btnDataLoc.txt"));

		// Each mnemonic resource string must be non-empty, since charAt(0) throws on an empty
		// string.
		m_rbAutoGen.setMnemonic(bundle.getString(
			"TableProcessSourceTab.AutoGenerate.mnem").charAt(0));

		m_rbUserWritten.setMnemonic(bundle.getString(
			"TableProcessSourceTab.UserWritten.mnem").charAt(0));

		m_btnDefine.setMnemonic(bundle.getString(
			"ProcessSourcePanel.btnDefine.mnem").charAt(0));

		m_cbInactivate.setMnemonic(bundle.getString(
			"ProcessSourcePanel.cbInactivate.mnem").charAt(0));

		m_btnDataLoc.setMnemonic(bundle.getString(
			"ProcessSourcePanel.btnDataLoc.mnem").charAt(0));

		m_lblHost.setDisplayedMnemonic(bundle.getString(
			"TableProcessSourceTab.ExecutionHost.mnem").charAt(0));

		m_rbAutoGen.setToolTipText(bundle.getString("TableProcessSourceTab.AutoGenerate.ToolTip.txt"));
		m_rbUserWritten.setToolTipText(bundle.getString("TableProcessSourceTab.UserWritten.ToolTip.txt"));
		m_cmbHost.setToolTipText(bundle.getString("TableProcessSourceTab.ExecutionHost.ToolTip.txt"));
		m_btnDefine.setToolTipText(bundle.getString("ProcessSourcePanel.btnDefine.ToolTip.txt"));
		m_cbInactivate.setToolTipText(bundle.getString("ProcessSourcePanel.cbInactivate.ToolTip.txt"));
		m_btnDataLoc.setToolTipText(bundle.getString("ProcessSourcePanel.btnDataLoc.ToolTip.txt"));

		m_lblHost.setLabelFor( m_cmbHost );

		listenForDataChangesTo(m_rbAutoGen);
		listenForDataChangesTo(m_rbUserWritten);
		listenForDataChangesTo(m_pnlSource);
		listenForDataChangesTo(m_cmbHost);
		listenForDataChangesTo(m_cbInactivate);
		
		// The radio buttons only switch the source panel between user-written and generated modes.
		// Saving reads the selection state later, in moveDataToStore().
		m_rbAutoGen.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_rbAutoGen.isSelected())
				{
					m_pnlSource.disableUserWritten();
				}
			}
		});

		m_rbUserWritten.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_rbUserWritten.isSelected())
				{
					m_pnlSource.enableUserWritten();
				}
			}
		});
		
		// A checked Inactivate box disables the whole panel. Unchecking it runs enablePanel(),
		// which re-enables controls only when the panel is editable.
		m_cbInactivate.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_cbInactivate.isSelected())
				{
					disablePanel();
				}
				else
				{
					enablePanel();
				}
			}
		});

		m_btnDataLoc.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				LoaderPhysicalStorageDialog dlgLPS = new LoaderPhysicalStorageDialog();

				dlgLPS.setModal(true);
				dlgLPS.show();
				// The table's display name is refreshed and a change is flagged only when the
				// dialog returns OK. Any other return leaves the combo entry and the dirty flag
				// untouched.
				if(dlgLPS.getReturnValue() == WAStandardDialog.OK)
				{
					((cTableListObject)m_cmbTargetTables.getSelectedItem()).refresh();
					setDataChanged(true);
				}
			}
		});

		// The Define button starts disabled and is never added to any layout here.
		m_btnDefine.setEnabled(false);
		
	}
	
	/**
	* Layout all the widgets
	*/
	protected void layoutWidgets()
	{
		// layout the code generation panel
		m_pnlCodeGen.setLayout(new GridBagLayout());
		
		m_pnlCodeGen.setBorder(m_titledBorder);
		m_pnlCodeGen.add( m_rbAutoGen,
				  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							 GridBagConstraints.WEST,
							 GridBagConstraints.NONE,
							 new Insets(0, 0, 0, 0),
							 0, 0));

		m_pnlCodeGen.add( m_rbUserWritten,
				  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
							 GridBagConstraints.WEST,
							 GridBagConstraints.NONE,
							 new Insets(0, 0, 0, 0),
							 0, 0));

		m_pnlCodeGen.add( m_pnlSource,
				  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
							 GridBagConstraints.WEST,
							 GridBagConstraints.BOTH,
							 new Insets(5, 16, 5, 5),
							 0, 0));

		// the Inactivate panel
		WAPanel pnlProcAndOptions = new WAPanel();
		pnlProcAndOptions.setLayout(new GridBagLayout());

		pnlProcAndOptions.add( m_cbInactivate,
				  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							 GridBagConstraints.NORTHWEST,
							 GridBagConstraints.NONE,
							 new Insets(5, 5, 0, 0),
							 0, 0));

		// the ServerSpec panel
		WAPanel pnlServerSpec = new WAPanel();
		pnlServerSpec.setLayout(new GridBagLayout());

		pnlServerSpec.add(m_lblHost,
				  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE,
							new Insets(5, 0, 0, 5),
							0, 0));

		pnlServerSpec.add(m_cmbHost,
				  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
							 GridBagConstraints.WEST,
							 GridBagConstraints.HORIZONTAL,
							 new Insets(5, 5, 0, 5),
							 0, 0));

		// Putting it all together

		WAPanel pnlProcPanel = new WAPanel();
		pnlProcPanel.setLayout(new GridBagLayout());
		pnlProcPanel.add( pnlServerSpec,
				  new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
							 GridBagConstraints.NORTHWEST,
							 GridBagConstraints.HORIZONTAL,
							 new Insets(5, 5, 0, 0),
							 0, 0));

		setLayout(new GridBagLayout());

		add( m_pnlCodeGen,
		     new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					    GridBagConstraints.NORTHWEST,
					    GridBagConstraints.HORIZONTAL,
					    new Insets(0, 0, 0, 0),
					    0, 0));

		add( pnlProcPanel,
		     new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
					    GridBagConstraints.NORTHWEST,
					    GridBagConstraints.HORIZONTAL,
					    new Insets(0, 0, 0, 0),
					    0, 0));

		add(pnlProcAndOptions,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
					       GridBagConstraints.NORTHWEST,
					       GridBagConstraints.HORIZONTAL,
					       new Insets(5, 0, 0, 0),
					       0, 0));

		// Without multiple selection, an empty filler row takes the spare vertical space, and the
		// data location button sits alone at the bottom right. Otherwise the label, combo and
		// button share one row.
		if(!m_bAllowMultipleDataLocSelection)
		{
			add( new WAPanel(),
			     new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
					    	    GridBagConstraints.NORTHWEST,
					    	    GridBagConstraints.BOTH,
					    	    new Insets(5, 0, 0, 0),
					    	    0, 0));


			add( m_btnDataLoc,
			     new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
					    	    GridBagConstraints.SOUTHEAST,
					    	    GridBagConstraints.NONE,
					    	    new Insets(5, 0, 0, 5),
					    	    0, 0));
		}
		else
		{
			WAPanel pnlTargetTables = new WAPanel();
			pnlTargetTables.setLayout(new GridBagLayout());
			pnlTargetTables.add(m_lblTargetTables, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5),
				0, 0));
			pnlTargetTables.add(m_cmbTargetTables, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5),
				0, 0));
			pnlTargetTables.add(m_btnDataLoc, new GridBagConstraints(3, 0, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));
			add(pnlTargetTables, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 0), 0, 0));
		}
	}

	public boolean validateData()
	{
		// validate source code		
		if (m_mdUpperLevel != null &&
		    m_rbUserWritten.isSelected()	&&
		    !m_cbInactivate.isSelected())
		{
			if(!m_pnlSource.validateData())
				return false;
		}
		return true;
	}

	/**
	* Move the data from the screen to the metadata and set the event.
	*/
	public void moveDataToStore() throws MdException, RemoteException
	{
		// Nothing is written and no modified event is fired unless a listened-to widget reported a
		// change.
		if(!hasDataChanged())
			return;
		
		//Setting common properties of the Upper level and Lower level
		//objects
		if (m_mdUpperLevel != null)
		{
			//Inactivate
			if (m_bInactivate)
			{
				// IsActive is written to both objects, so a step and its single classifier map
				// stay in agreement. When the two are the same object, this just writes it twice.
				if (m_cbInactivate.isSelected())
				{
					m_mdUpperLevel.setIsActive(0);
					m_mdLowerLevel.setIsActive(0);
				}
				else
				{
					m_mdUpperLevel.setIsActive(1);
					m_mdLowerLevel.setIsActive(1);
				}
			}

			//SourceCode Generation - auto generated/User written 
			if (m_rbUserWritten.isSelected())
			{
				m_mdLowerLevel.setIsUserDefined(1);
				// doDataExchange(true) pushes the editor contents into the Text object before it
				// is attached. The source code list is then emptied and refilled with at most that
				// one Text.
				m_pnlSource.doDataExchange(true);
				AssociationList alSourceCode =
						m_mdLowerLevel.getSourceCodes();
				alSourceCode.flushAll();
				Text mdText = m_pnlSource.getTextObject();
				if(mdText != null)
				alSourceCode.add(mdText);
				// State 16 is set on each association list right after it is rebuilt.
				alSourceCode.setState(16);
			}
			else
			{
				m_mdLowerLevel.setIsUserDefined(0);
			}

			// the Execution Hosts

			if (!m_bHideExecutionHost)
			{
				AssociationList alDepComps =
					m_mdUpperLevel.getComputeLocations();
				// The compute location list is cleared every time. Selecting the default host, or
				// a name not in the map, saves no execution host at all.
				alDepComps.flushAll();

				// This cast assumes populateHosts() has run and filled the combo. If the combo
				// were empty, strHost would be null and compareTo would throw.
				String strHost = (String)m_cmbHost.getSelectedItem();

				if (strHost.compareTo(
					bundle.getString(
					"TableProcessSourceTab.ExecutionHost.DefaultHost.txt"))
					!= 0)
				{
					ServerContext mdSC =
						(ServerContext)m_hmServerContexts.get(strHost);
					if (mdSC != null)
						alDepComps.add(m_hmServerContexts.get(
						m_cmbHost.getSelectedItem()));
				}
				alDepComps.setState(16);
			}
		}

		// This call is outside the null check, so reaching here with a null upper-level object
		// throws.
		m_mdUpperLevel.fireMdObjectModified(new MdEvent(this));
		setDataChanged(false);
	}

	/**
	* Move the data from the metadata to the view.
	*/
	public void moveDataToView() throws MdException, RemoteException
	{
		//Putting all our listeners on hold so they don't get inadvertedly fired
		//during setting of the UI
		setListeningForChanges(false);

		//Gets the content from both of them
		if (m_mdUpperLevel != null)
		{
			m_mdStore = (MdObjectStore)m_mdUpperLevel.getObjectStore();

			// By default the lower level is the transformation itself. A TransformationStep with
			// exactly one transformation uses that ClassifierMap instead, and any other count
			// falls back to the step.
			m_mdLowerLevel = m_mdUpperLevel;
			if (m_mdUpperLevel instanceof TransformationStep)
			{
				AssociationList al = ((TransformationStep)m_mdUpperLevel).getTransformations();
				if (al.size() == 1)
				{
					m_mdLowerLevel = (ClassifierMap)al.get(0);
					
					// We want to grab the data locations too.
					AssociationList targetTableList = ((ClassifierMap)m_mdLowerLevel).getClassifierTargets();

					// Target tables are loaded only when data location is not hidden and the map
					// has at least one target. The first table is preselected, so the data
					// location dialog always has a table to open.
					if (!m_bHideDataLocation && !targetTableList.isEmpty())
					{
						// enable the button
						m_bDataLocation = true;
						m_btnDataLoc.setEnabled(m_bEditable);
						m_cmbTargetTables.setEnabled(m_bEditable);
						m_lblTargetTables.setEnabled(true);
						// populate the combo box
						for(int i = 0; i < targetTableList.size(); i++)
						{
							// Entries are appended without clearing first, so each repeated call
							// adds the target tables again.
							m_cmbTargetTables.addItem( new cTableListObject((PhysicalTable)targetTableList.get(i)) );
						}
						m_cmbTargetTables.setSelectedIndex(0);
					}
				}
			}

			// The source code is read before the full-depth fetch below. With no existing Text,
			// the panel is given the store so it can create one.
			Text mdText = (Text)m_mdLowerLevel.getSourceCode();
			
			if(mdText == null)
				m_pnlSource.setMetadataStore(m_mdStore );
			else
				m_pnlSource.setMetadataObject(mdText);

			// The full metadata fetch happens only once per panel instance. Later calls reuse the
			// object already loaded.
			if(!m_bgottenData)
			{
				String template =
					"<Templates>" +
						"<AbstractTransformation>" +
							"<SourceCode/>" +
						"</AbstractTransformation>" +
						"<SASCatalogEntry>" +
							"<AssociatedSASCatalogs/>" +
						"</SASCatalogEntry>" +
						"<SASCatalog>" +
							"<UsingPackages/>" +
						"</SASCatalog>" +
						"<File>" +
							"<Directories/>" +
						"</File>" +
					"</Templates>";
				Vector complex = new Vector();
				complex.add("SourceCode");
				// This replaces m_mdLowerLevel with the object returned by the full-depth read,
				// using the SourceCode complex attribute and the template above.
				m_mdLowerLevel =
					(AbstractTransformation)Workspace.getMdFactory().
					getOMIUtil().getMetadataAllDepths(
					m_mdLowerLevel,
					null,
					complex,
					template,
					12);

				m_bgottenData = true;
			}

			//Make sure the SourceCodePanel is initialized correctly
			m_pnlSource.doDataExchange(false);

			// When auto generation is not allowed, user-written code is forced on and the auto
			// option is disabled, whatever IsUserDefined holds.
			if ( m_bAllowAutoGen )
			{
				if (m_mdLowerLevel.getIsUserDefined() == 0)
				{
					m_rbAutoGen.setSelected(true);
					m_rbUserWritten.setSelected(false);
					m_pnlSource.disableAll();
				}
				else
				{
					m_rbAutoGen.setSelected(false);
					m_rbUserWritten.setSelected(true);
					m_pnlSource.enableAll();
				}
			}
			else
			{
				// Don't allow the AutoGen selection
				m_rbAutoGen.setEnabled(false);
				// Default to the User Written Code
				m_rbUserWritten.setSelected(true);
				m_pnlSource.enableAll();
			}
			
			// The inactive checkbox is checked only when the object is inactive and the option is
			// shown. It is then applied through disablePanel(), because listeners are off and the
			// checkbox action will not fire.
			if (m_mdLowerLevel.getIsActive() == 0 && m_bInactivate)
			{
				m_cbInactivate.setSelected(true);
				disablePanel();
			}
			else
			{
				m_cbInactivate.setSelected(false);
			}
			
			if (!m_bHideExecutionHost)
			{
				populateHosts();
            	
            	// Only the first compute location is shown. If its name is not in the combo, the
            	// selection may stay on the default entry.
            	AssociationList alCompLocations = m_mdUpperLevel.getComputeLocations();
            	if (alCompLocations.size() > 0)
            	{
					String strDCName = ((DeployedComponent)(alCompLocations.get(0))).getName();
					m_cmbHost.setSelectedItem(strDCName);
            	}
			}
        }

		//Restore all listeners back to what they were before
		setListeningForChanges(true);
	}

	/**
	* Extract all the ServerContexts from the metadata and place them in the Execution
	* Host combo selection
	*/
	public void populateHosts()
	{
		// The combo always starts with the default-host entry at index 0, so it is never empty
		// after this method runs.
		m_cmbHost.removeAllItems();

		// Selection of None for the Execution Host will result in the
		// default host
		m_cmbHost.addItem(bundle.getString(
			"TableProcessSourceTab.ExecutionHost.DefaultHost.txt"));

		try
		{
			// read the server contexts from the server, then restore the previous setting

			boolean bGoToServer = m_mdStore.getIsGoToServerForMetadata();
			m_mdStore.setIsGotToServerForMetadata(true);
			List vecServerContexts =
				Workspace.getMdFactory().getOMIUtil().
				getMetadataObjectsSubset(
					m_mdLowerLevel.getObjectStore(),
					Workspace.getWorkspace().getDefaultRepository().
					getFQID(), "ServerContext",
					8460,
					"");
			m_mdStore.setIsGotToServerForMetadata(bGoToServer);

			// add the host and keep track of the names in a map
			m_hmServerContexts = new HashMap();

			if (vecServerContexts.size() > 0)
			{
				int iSize = vecServerContexts.size();
				for (int i = 0; i < iSize; i++)
				{
					ServerContext mdSC =
						(ServerContext)vecServerContexts.get(i);
					String strSCName = mdSC.getName();
					m_cmbHost.addItem(strSCName);
					// Names key the map, so two server contexts with the same name both appear in
					// the combo but map to the last one read.
					m_hmServerContexts.put(strSCName, mdSC);
				}
			}
		}
		catch(MdException mde)
		{
			MessageUtil.displayMetadataExceptionMessage(mde, "Reading");
		}
		catch(RemoteException re)
		{
			Workspace.handleRemoteException(re);
		}
	}

	/**
	* Returns the ID of the Execution Host
	*/
	public String getExecuteHostID()
	{
		String hostname = (String)m_cmbHost.getSelectedItem();
		// A null selection, a literal default host label, or a remote failure all fall back to the
		// application default server.
		if (hostname == null)
        {
            return Workspace.getWorkspace().getAppDefaultsFile().
                                  getPropertyString("AppServer.Default");
        }

        if (hostname.equalsIgnoreCase("<Default Host>") || hostname.equals(bundle.getString(
            "TableProcessSourceTab.ExecutionHost.DefaultHost.txt")))
        {
            return Workspace.getWorkspace().getAppDefaultsFile().
                                  getPropertyString("AppServer.Default");
        }
		try
        {
			// A name missing from the map gives null here and throws NullPointerException, which
			// is not caught.
			return ((ServerContext)(m_hmServerContexts.get(hostname))).getFQID();
        }
        catch(RemoteException ex)
        {
            Workspace.handleRemoteException(ex);
            return Workspace.getWorkspace().getAppDefaultsFile().
                                  getPropertyString("AppServer.Default");
        }
	}

	/**
	* Tells the panel whether it can be edited or not. All of the fields
	* will be set as enabled or not enabled accordingly
	*/
	public void setEditable(boolean bEditable)
	{
		super.setEditable(bEditable);

		m_bEditable = bEditable;

		//Enablement of Widgets based on the above
		m_rbAutoGen.setEnabled(bEditable && m_bAllowAutoGen);
		m_rbUserWritten.setEnabled(bEditable);
		m_cmbHost.setEnabled(bEditable);
		// Inactivate and data location controls follow editability only when their feature flags
		// allow them.
		m_cbInactivate.setEnabled(bEditable && m_bInactivate);
		m_btnDataLoc.setEnabled(bEditable && m_bDataLocation);
		m_cmbTargetTables.setEnabled(bEditable && m_bDataLocation);
		
		m_pnlSource.setEditable(bEditable);
	}

	private void disablePanel()
	{
		m_cmbHost.setEnabled(false);
		m_lblHost.setEnabled(false);
		m_pnlCodeGen.setEnabled(false);
		m_rbAutoGen.setEnabled(false);
		m_rbUserWritten.setEnabled(false);
		m_btnDataLoc.setEnabled(false);
		m_cmbTargetTables.setEnabled(false);
		m_lblTargetTables.setEnabled(false);
		// The host label and target label are disabled here too. setEditable() leaves the labels
		// alone.
		m_pnlSource.disableAll();
	}

	private void enablePanel()
	{
		if (m_bEditable)
		{
			m_pnlCodeGen.setEnabled(true);
			// The auto-generate option is re-enabled only when allowed. The source panel is
			// enabled only for user-written code, so generated code stays read-only.
			m_rbAutoGen.setEnabled(m_bAllowAutoGen);
			m_rbUserWritten.setEnabled(true);
			m_lblHost.setEnabled(true);
			m_cmbHost.setEnabled(true);
			m_btnDataLoc.setEnabled(m_bDataLocation);
			m_cmbTargetTables.setEnabled(m_bDataLocation);
			m_lblTargetTables.setEnabled(m_bDataLocation);
            
            //Only enable the source for editing
            // if user-written was chosen
			if (m_rbUserWritten.isSelected())
			{
				m_pnlSource.enableAll();
			}
		}
	}

	/**
	 * This dialog edits a complex copy of the selected table made in a new object store, so edits
	 * stay separate from the panel's own store until the dialog commits them.
	 */
	class LoaderPhysicalStorageDialog extends WAPropertyDialog
	{
		public LoaderPhysicalStorageDialog()
		{
			super(Workspace.getWorkspace(),
			bundle.getString("ProcessSourcePanel.btnDataLoc.txt"), true);

			try
			{
				PhysicalTable selTable = ((cTableListObject)m_cmbTargetTables.getSelectedItem()).getTable();
				MdObjectStore store2 = Workspace.getMdFactory().createObjectStore
					(selTable.getObjectStore());
				PhysicalTable table2 = (PhysicalTable)Workspace.getMdFactory().createComplexMetadataObject
					(store2, selTable);
				PhysicalStoragePane panel = new PhysicalStoragePane(table2, false, false);

				setMainPanel(panel);
				// Server fetching is turned off for the storage pane because the copied table is
				// already fully loaded.
				panel.setfGoToServer(false);

				setMetadataObject(table2);
			}
			catch(RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}


	/**
	 * This is a combo entry wrapping a PhysicalTable and showing its SAS table name. If reading
	 * the name fails, the entry's display name and table stay null.
	 */
	private class cTableListObject
	{
		private String m_displayString;
		private PhysicalTable m_table;

		public cTableListObject(PhysicalTable table)
		{
			try
			{
				m_displayString = table.getSASTableName();
				m_table = table;
			}
			catch(RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}

		public String toString()
		{
			return m_displayString;
		}

		public PhysicalTable getTable()
		{
			return m_table;
		}

		/**
		 * The cached display name is re-read after the data location dialog, since that dialog may
		 * rename the table.
		 */
		public void refresh()
		{
			try
			{
				m_displayString = m_table.getSASTableName();
			}
			catch(RemoteException ex)
			{
				Workspace.handleRemoteException(ex);
			}
		}
	}
}
