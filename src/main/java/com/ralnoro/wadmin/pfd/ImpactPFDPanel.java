package com.ralnoro.wadmin.pfd;

import com.ralnoro.graphics.components.pfd.PFDPrimitive;
import com.ralnoro.graphics.components.util.layout.LayeredLayoutStrategy;
import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.Classifier;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.Cube;
import com.ralnoro.metadata.remote.CustomAssociation;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.ExternalTable;
import com.ralnoro.metadata.remote.Feature;
import com.ralnoro.metadata.remote.FeatureMap;
import com.ralnoro.metadata.remote.Group;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.PrimaryType;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.Prototype;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Transformation;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.metadata.remote.WorkTable;
import com.ralnoro.metadata.remote.impl.TransformationImpl;
import com.ralnoro.swing.models.CollectionToListModelAdapter;
import com.ralnoro.swing.visuals.dualselector.DualListSelector;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.plugins.TransformInterface;
import com.ralnoro.wadmin.viewdata2.ViewDataView;
import com.ralnoro.wadmin.visuals.ImpactAnalysisUtilities;
import com.ralnoro.wadmin.visuals.JobTreeNode;
import com.ralnoro.wadmin.visuals.MacroPluginUtilities;
import com.ralnoro.wadmin.visuals.RawDataView;
import com.ralnoro.wadmin.visuals.WAPFDEditorOMAView;
import com.ralnoro.wadmin.visuals.WAPFDPropertyTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractApplicationFrameworkManager;
import com.ralnoro.workspace.WsColumnMetadataUtil;
import com.ralnoro.workspace.WsCompoundIcon;
import com.ralnoro.workspace.WsSelectionChangedEvent;
import com.ralnoro.workspace.WsSelectionChangedListener;
import com.ralnoro.workspace.WsSelectionProvider;
import com.ralnoro.workspace.WsViewFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;
import com.ralnoro.workspace.visuals.WsEditorOMAView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Implements WsSelectionProvider so that updateWorkspaceUIComponents can register this panel with
 * the framework manager while it is active; the selection it exposes is rebuilt by
 * fireSelectionChangedEvent.
 */
public class ImpactPFDPanel extends PFDPanel implements WsSelectionProvider
{
   /**
    * A single static bundle shared by all panels; it supplies every caption format, dialog title,
    * mnemonic and message text used below.
    */
   private static WAdminResource bundle = WAdminResource.getBundle(ImpactPFDPanel.class);

   /**
    * Besides being the root of the walk, its type chooses the populator in initialize, and its
    * object store is the one every node model resolves its object from.
    */
   protected CMetadata              m_oMetadata; // Base metadata object for this panel.
   protected TransformInterface     m_oTransform;
   /**
    * Fixed for the life of the panel. It picks which side of each association the walk reads (for
    * example getFeatureMaps, getColumns, getClassifierMaps) and which way every new link points:
    * from the earlier node to the new one when true, and from the new node back to the earlier one
    * when false.
    */
   protected boolean             m_bForward;
   protected boolean             m_firstNode = false;
   protected WsAbstractAction   m_actImpactMenu;
   protected WsAbstractAction   m_actColumnImpact;
   /**
    * Chosen in initialize from the type of m_oMetadata and driven by cImpactLauncher.run; a root
    * outside the four type groups checked there leaves it null.
    */
   protected cModelPopulator    m_mdlPopulator;
   protected cImpactLauncher    m_impactLauncher;

   /**
    * Maps a repository FQID with its first nine characters removed to that repository's name;
    * getRepositoryNameForObject looks names up with the first eight characters of an object's
    * FQID, so a name is found only when those characters equal a stored key.
    */
   private HashMap              m_lRepositories;
   private static final String QTRANSFORMROLE_READER  = "QueueReader";
   private static final String QTRANSFORMROLE_WRITER1 = "IBMWSQWriter";
   private static final String QTRANSFORMROLE_WRITER2 = "QueueWriter";

  	/**
  	 * Rebuilt by fireSelectionChangedEvent on every selection update and returned as is by
  	 * getSelectedObjects; it is null until the first event has been fired.
  	 */
  	private Object[]             m_aSelectedObjects;

   /**
    * Set in initialize when any repository is named "BILineage" (ignoring case); while false,
    * addColumnNode and cTablePopulator.addTableNode skip the extra lineage queries.
    */
   private boolean m_bDoesBIReposExist;
   /**
    * The full FQID of the lineage repository, passed to getMetadataObjectsSubset as the repository
    * to search; it stays empty when no such repository exists.
    */
   private String m_BIReposID = "";


   // Basic constructor which takes a reference node ID.
   public ImpactPFDPanel( CMetadata oMetadata, boolean bForward )
   {
      // The root object and direction are stored before initialize runs, because initialize reads
      // the root's type and object store and the populators read m_bForward.
      super();
      m_oMetadata = oMetadata;
      m_bForward  = bForward;
      // The launcher must exist before moveDataToView is first called, since that call hands it to
      // OpRequestUI; creating it through the overridable factory lets subclasses supply their own
      // launcher.
      m_impactLauncher  = createImpactLauncher();
      initialize();
   }


   /**
    * Same setup as the first constructor, but also keeps the transform interface passed in.
    */
   public ImpactPFDPanel( CMetadata oMetadata, TransformInterface  oTransform, boolean bForward )
   {
      super();
      m_oMetadata = oMetadata;
      m_oTransform = oTransform;
      m_bForward  = bForward;
      m_impactLauncher  = createImpactLauncher();
      initialize();
   }


   /**
    * Called once from each constructor. It resolves the layout direction, registers the panel in
    * the shared panel list, loads repository names, installs the mouse listener and chooses the
    * populator, and only then calls PFDPanel.initialize, so the base class starts after all of
    * these fields are set.
    */
   public void initialize() {
     // A direction of -1 means none has been chosen yet; the value then comes from the defaults
     // file key PFDFrame.LayoutDirection, falling back to 0 when the key is absent.
     if( m_layoutDirection == -1 ) {
       m_layoutDirection = m_defaultsFile.getPropertyInt( "PFDFrame.LayoutDirection", 0 );
     }

     // The shared count and list are undone in saveSettingsAndCleanUp, so each panel must be
     // cleaned up exactly once to keep them matched.
     m_numPFDs++;
     m_vecPFDs.add(this);

     try {
         // One list of repositories is read and scanned twice: first to fill the name map, then to
         // find the lineage repository.
         List lRepositories = Workspace.getMdFactory().getOMIUtil().getRepositories();
         m_lRepositories = new HashMap();
         for( int i=0; i<lRepositories.size(); i++ )
         {
            CMetadata repos = (CMetadata)lRepositories.get( i );
            String sFQID = repos.getFQID();
            String sReposName = repos.getName();
            // Stores the key without the first nine characters of the repository FQID; see
            // m_lRepositories for how the lookup side uses eight characters of an object's FQID.
            m_lRepositories.put( sFQID.substring( 9 ), sReposName );
         }
         
         // Look for the BI lineage repository.
		   m_bDoesBIReposExist = false;
		   // Both lineage fields are reset before the scan, and the loop stops at the first
		   // case-insensitive name match, so with duplicate names the earliest repository in the
		   // list wins.
		   m_BIReposID = "";
		   for( int i=0; i<lRepositories.size(); i++ ) {
       	CMetadata repository = (CMetadata)lRepositories.get( i );
      	if( repository.getName().equalsIgnoreCase("BILineage")) {
      		m_bDoesBIReposExist = true;
      		m_BIReposID = repository.getFQID();
      		break;
      	}
      }
     } catch( MdException e ) {
         // A metadata failure is only printed; the panel still finishes initializing, with
         // whatever repository names and lineage settings were recorded before the failure.
         e.printStackTrace();
     } catch ( RemoteException re ) {
         Workspace.handleRemoteException( re );
     }

     // Keyboard handling is turned off for this read-only diagram; all interaction comes from the
     // mouse listener and actions.
     setKeyboardEnabled(false);
     
     try
     {
         // createListeners only installs the mouse listener; the object store is fetched here
         // because the method signature takes it.
         createListeners( (MdObjectStore)m_oMetadata.getObjectStore() );
     }
     catch ( RemoteException re )
     {
         Workspace.handleRemoteException( re );
     }
     // The base popup handling is switched off because cImpactMouseListener routes popup triggers
     // to handlePopupEvent, which builds this panel's own menus.
     setPopupMenuEnabled(false);
     // The panel stays transparent until the first diagram build in moveDataToView finishes and
     // sets it opaque.
     setOpaque( false );

     // The populator is picked by the first test that matches, in this order: tables, external
     // tables and cubes, then Column, then Prototype, then Transformation. An object that is both
     // a Prototype and a Transformation therefore gets cTransformPopulator.
     if( m_oMetadata instanceof PhysicalTable || m_oMetadata instanceof ExternalTable || m_oMetadata instanceof Cube )
     {
         m_mdlPopulator = new cTablePopulator();
     }
     else if( m_oMetadata instanceof Column )
     {
         m_mdlPopulator = new cColumnPopulator();
     }
     else if( m_oMetadata instanceof Prototype )
     {
         m_mdlPopulator = new cTransformPopulator();
     }
     else if( m_oMetadata instanceof Transformation )
     {
         m_mdlPopulator = new cTransformationPopulator();
     }

     super.initialize();
   }


   /**
    * The diagram is built only on the first call, guarded by m_fFirstInstance; every call then
    * applies a pending zoom-to-fit, refreshes colors and repaints.
    */
   public void moveDataToView() throws MdException, RemoteException
   {
      if( !m_fFirstInstance )
      {
         // The user's layout direction is saved and direction 0 is used while nodes are added with
         // display held; the saved direction is restored once the build is done.
         int direction = getLayoutDirection();
         setPanelLayoutDirection(0);
         setHoldDisplay(true);

        OpRequestUI op = new OpRequestUI( Workspace.getWorkspace(), bundle.getString("ImpactView.Exec.Desc.txt"), 
                                          bundle.getString("ImpactView.Exec.Title.txt") );
        // With a zero delay the progress dialog may appear at once, and it is not mirrored on the
        // status bar; execute runs m_impactLauncher, which fills the model through the populator.
        op.setDelayBeforeProgressCancelDialog(0);
        op.setProgressShownOnStatusBar(false);
        op.execute(m_impactLauncher);

         
         // Marking the first instance after the build means later calls, such as repaint requests,
         // only refresh the existing diagram instead of walking the metadata again.
         m_fFirstInstance = true;
         setOpaque( true );
         setHoldDisplay(false);
         setPanelLayoutDirection( direction );
      }
      if( m_fNeedZoomToFit )
      {
         zoomToFit();
      }
      updateAllPreferredColors();
      updateView();

      
   }


   /**
    * Keeps the listener in m_lsnrMouseListener so removeListeners can later detach the same
    * instance.
    */
   protected void createListeners( MdObjectStore store )
   {
      m_lsnrMouseListener = createMouseListener();
      addMouseListener( m_lsnrMouseListener );
   }


   /**
    * Called from saveSettingsAndCleanUp; the field is cleared after removal so the listener object
    * is not kept alive by the panel.
    */
   protected void removeListeners()
   {
      removeMouseListener( m_lsnrMouseListener );
      m_lsnrMouseListener = null;
   }

   /**
    * Switches every panel action on or off when the panel gains or loses focus in the workspace,
    * then lets updateActions refine the enabled state from the current selection. It needs
    * createActions to have run, because it dereferences each action field.
    */
   public void updateWorkspaceUIComponents( boolean bActive)
   {
      m_actProperties.setActive( bActive );
      
      m_actImpactMenu.setActive( bActive );
      m_actPrint.setActive( bActive );
      m_actPrinttogif.setActive( bActive );
      m_actViewJob.setActive( bActive );
      m_actViewData.setActive( bActive );
      m_actViewFile.setActive( bActive );
      m_actColumnImpact.setActive( bActive );
     
      updateActions( bActive );
      // Only the active panel is the framework's selection provider; passing null when inactive
      // stops the framework from reading this panel's selection.
      WsAbstractApplicationFrameworkManager.getInstance().setSelectionProvider(bActive ? this : null);
   }

   /**
    * A new menu is built on each request, but its items wrap the panel's shared action objects, so
    * they show the enabled state that handlePopupEvent set through updateActions just before
    * calling this.
    */
   public void showNodePopupMenu( WAPFDPrimitiveInterface object, MouseEvent e )
   {
      JPopupMenu menuPopup = new JPopupMenu();
      // Set up Properties action

      menuPopup.add(new JMenuItem(m_actProperties));
      menuPopup.addSeparator();

      menuPopup.add(new JMenuItem(m_actColumnImpact));
      menuPopup.addSeparator();

      // View Job
      menuPopup.add(new JMenuItem(m_actViewJob));
      // View Data
      menuPopup.add(new JMenuItem(m_actViewData));
      // view file
      menuPopup.add(new JMenuItem(m_actViewFile));


      // Display the context menu.
      menuPopup.show( e.getComponent(), e.getX(), e.getY() );
   }


   public void showLinkPopupMenu( MouseEvent e )
   {
   }


   /**
    * The canvas menu, shown when nothing is selected, offers only Print.
    */
   public void showCanvasPopupMenu( MouseEvent e )
   {
      JPopupMenu menuPopup = new JPopupMenu();
      // Print
      menuPopup.add(new JMenuItem(m_actPrint));
      menuPopup.show( e.getComponent(), e.getX(), e.getY() );
   }

    /**
     * Follows a classifier map to the maps that read its first classifier target. It returns null
     * rather than an empty list when the map has no targets, and only target 0 is followed when
     * there are several.
     */
    private List getNextClassifierMaps( ClassifierMap oCurrentCM, Root prevObject ) throws MdException, RemoteException
    {
        List nextObjects = new ArrayList();
        if( oCurrentCM.getClassifierTargets().size() == 0 )
        {
            return null;
        }
        Classifier oCurrentTargetObject = (Classifier)oCurrentCM.getClassifierTargets().get( 0 );
        List alNextClassifierMaps = oCurrentTargetObject.getSourceClassifierMaps();
        for( int i=0; i<alNextClassifierMaps.size(); i++ )
        {
            nextObjects.add( alNextClassifierMaps.get( i ) );
        }
        return nextObjects;
    }

    /**
     * Finds the neighbouring step of oTS in the ordered step list held by the first custom
     * association among its referenced objects. For a list [A, B, C] and oTS = B, forward returns
     * C; backward returns A only if A's first transformation is a ClassifierMap. C going forward,
     * A going backward, a step absent from the list, or a step with no referenced objects all
     * yield null.
     */
    private TransformationStep getNextStep( TransformationStep oTS ) throws MdException, RemoteException
    {
        AssociationList alCA = oTS.getReferencedObjects();
        CustomAssociation stepList = null;
        if( alCA.size() > 0 )
        {
            stepList = (CustomAssociation)alCA.get( 0 );
            AssociationList listOfSteps = stepList.getAssociatedObjects();
            // indexOf uses the list's equality test; -1 means the step is not in its own
            // association list, and both branches then return null.
            int indexOfoTS = listOfSteps.indexOf( oTS );
            if( m_bForward )
            {
                if( indexOfoTS > -1 && indexOfoTS < stepList.getAssociatedObjects().size()-1 )
                {
                    return (TransformationStep)listOfSteps.get( indexOfoTS+1 );
                }
                return null;
            }
            // Going backward, the previous step is only used if it holds a classifier map.
            if( indexOfoTS > -1 &&
                indexOfoTS > 0 &&
                ((TransformationStep)listOfSteps.get( indexOfoTS-1 )).getTransformations().size() > 0 &&
                ((TransformationStep)listOfSteps.get( indexOfoTS-1 )).getTransformations().get( 0 ) instanceof ClassifierMap )
            {
                return (TransformationStep)listOfSteps.get( indexOfoTS-1 );
            }
            return null;
        }
        return null;
    }

   /**
    * Each populator has two phases: populateStore prefetches the needed metadata into the object
    * store, and moveDataToView turns it into nodes and links. The subclasses are inner classes so
    * they read the panel's m_oMetadata, m_bForward and node registry directly.
    */
   public abstract class cModelPopulator
   {
      public abstract void populateStore() throws MdException, RemoteException;
      public abstract void moveDataToView() throws MdException, RemoteException;
   }   

   /**
    * Used when the root is a Column. It draws the column's table, follows the column's feature
    * maps to their steps, and from each step continues to the next columns or cube features,
    * recursing until it reaches a table that was already drawn.
    */
   public class cColumnPopulator extends cModelPopulator
   {
      public cColumnPopulator()
      {
         super();
      }

      public void moveDataToView() throws MdException, RemoteException
      {
         // The root column's table node is added with no previous node, so it has no incoming
         // link.
         addColumnNode( (Column)m_oMetadata, null );
         
         // If we're not going forward, we can't add list lookups anyway,
         // so just return now.
         if( !m_bForward )
         {
            // Lookup usages are only reported for forward analysis; backward walks end after the
            // column graph.
            return;
         }
         
         // Add the steps that use this column as an invalid values lookup.
         WAPFDNodeModel columnNodeModel = getNodeModel(m_oMetadata.getFQID());
         if( columnNodeModel == null )
         {
            return;
         }
         // Each entry is a three-element list read by position: index 0 the Job, index 1 the
         // TransformationStep and index 2 the Column, matching the casts below.
         List lookupList = ImpactAnalysisUtilities.getWhereColumnUsedAsLookup( (Column)m_oMetadata );
         for( int iJob=0; iJob<lookupList.size(); iJob++ )
         {
            List lookupLocations = (List)lookupList.get(iJob);
            Job oJob = (Job)lookupLocations.get(0);
            Column oColumn = (Column)lookupLocations.get(2);
            TransformationStep oTS = (TransformationStep)lookupLocations.get(1);            
            
            WAPFDTransformNodeModel stepNodeModel = new WAPFDTransformNodeModel( ImpactPFDPanel.this, oTS );
            String jobName = oJob.getName();
            String tsName = oTS.getName();
            String columnName = oColumn.getName();
            // The caption is the formatted job, step and column names followed by the repository
            // suffix, for example job J1, step Validate and column CODE from repository Repo1
            // giving the formatted text plus " (Repo1)".
            StringBuffer sbCaption = new StringBuffer(bundle.formatString("ImpactPFDPanel.InvalidValuesNodeName.fmt.txt", jobName, tsName, columnName));
            sbCaption.append(getRepositoryNameAppendString( oTS ));            
            stepNodeModel.addNode(oTS, sbCaption.toString());
            // This link always runs from the column node to the step node, since only forward
            // analysis reaches this loop.
            new WAPFDLink( columnNodeModel.getViewNode(), stepNodeModel.getViewNode(), ImpactPFDPanel.this );    
         }        
      }

      public void populateStore() throws MdException, RemoteException
      {
         // Prefetches for the root column before the diagram is built.
         populateStore( m_oMetadata );
      }

      public void populateStore( CMetadata oMeta ) throws MdException, RemoteException
      {
         List lAssociations = new ArrayList();
         StringBuffer sbTemplate = new StringBuffer(100);
         sbTemplate.append( "<Templates>" );

         // Forward analysis asks for SourceFeatureMaps and each map's FeatureTargets; backward
         // asks for TargetFeatureMaps and FeatureSources. Both also request the owning Table and
         // the step, activity and job chain, so getStepFor and getJobFor can read them from the
         // store.
         if( m_bForward )
         {
            lAssociations.add( "SourceFeatureMaps" );
            lAssociations.add( "Table" );
            sbTemplate.append( "<FeatureMap><FeatureTargets/><AssociatedClassifierMap/></FeatureMap>" );
            sbTemplate.append( "<Select><Steps/></Select>" );
            sbTemplate.append( "<ClassifierMap><Steps/></ClassifierMap>" );
            sbTemplate.append( "<TransformationStep><Activities/></TransformationStep>" );
            sbTemplate.append( "<TransformationActivity><Jobs/></TransformationActivity>" );
         }
         else
         {
            lAssociations.add( "TargetFeatureMaps" );
            lAssociations.add( "Table" );
            sbTemplate.append( "<FeatureMap><FeatureSources/><AssociatedClassifierMap/></FeatureMap>" );
            sbTemplate.append( "<Select><Steps/></Select>" );
            sbTemplate.append( "<ClassifierMap><Steps/></ClassifierMap>" );
            sbTemplate.append( "<TransformationStep><Activities/></TransformationStep>" );
            sbTemplate.append( "<TransformationActivity><Jobs/></TransformationActivity>" );
         }
         sbTemplate.append( "</Templates>" );

         // The base flags 268 are extended with 0x4000 | 0x2000 when dependent repositories are to
         // be read; since getUseDependentReposFlag returns true, the value passed is 268 | 0x6000
         // = 24844.
         int fFlags = 268;
   	     if( getUseDependentReposFlag() )
         {
            fFlags |= 0x4000 | 0x2000;
         }
         Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( ImpactPFDPanel.this.m_oMetadata, null, lAssociations, sbTemplate.toString(), fFlags );
      }

      /**
       * Draws the step behind one feature map and continues the walk past it. It gives up without
       * drawing anything when the map has no associated classifier map, the classifier map has no
       * step, or the step has no job.
       */
      private boolean addStepNode( FeatureMap oFM, WAPFDNodeModel nodePrevious, Column oColumn, boolean bLookup ) throws MdException, RemoteException
      {
         TransformationStep oTS = getStepFor( oFM );
         ClassifierMap oMap = oFM.getAssociatedClassifierMap();
         if( oTS == null || oMap == null )
         {
            return false;
         }

         Job oJob = getJobFor( oTS );
         if( oJob == null )
         {
            return false;
         }
         
         ArrayList lTransformNodeModel = new ArrayList();
         //Pass column to addTransformationStepNodeToDiagram() to differentiate the step for this column
         addTransformationStepNodeToDiagram( oTS, oMap, oColumn, lTransformNodeModel );
         // addTransformationStepNodeToDiagram always puts the new or reused step node at index 0,
         // so this read is safe whether or not the step was seen before.
         WAPFDNodeModel stepNodeModel = (WAPFDNodeModel)lTransformNodeModel.get( 0 );
         // Forward links run from the column's table node to the step; backward links run from the
         // step to the table, so arrows follow the data flow in both modes.
         if( m_bForward )
         {
            new WAPFDLink( nodePrevious.getViewNode(), stepNodeModel.getViewNode(), ImpactPFDPanel.this );
         }
         else // !m_bForward
         {
            new WAPFDLink( stepNodeModel.getViewNode(), nodePrevious.getViewNode(), ImpactPFDPanel.this );
         }
         
         // Add the lookup columns used by an invalid values validation in this step.
         addInvalidValuesNodes( oFM, stepNodeModel );
                  
         // The next columns are the map's FeatureTargets going forward and its FeatureSources
         // going backward; entries judged to be columns recurse through addColumnNode, and the
         // others become cube nodes, which end that branch.
         List lColumns = getColumns( oFM );
         for( int iColumn=0; iColumn<lColumns.size(); iColumn++ )
         {
            if (((CMetadata)lColumns.get(0)).getCMetadataType().equals( "Column" ))
            {
               Column oNextColumn = (Column)lColumns.get( iColumn );
               addColumnNode(oNextColumn, stepNodeModel);
            }
            else 
            {
               addCubeFeatureNode((Feature)lColumns.get( iColumn ), stepNodeModel);
            }
         }
         return false;
      }

	  /**
	   * Adds the table node for one column, links it from the previous node, and, only when the
	   * table was not drawn before, follows the column's feature maps onward. Columns of any table
	   * type other than physical, external or work tables are skipped and return false.
	   */
	  private boolean addColumnNode( Column oColumn, WAPFDNodeModel nodePrevious ) throws MdException, RemoteException
      {
     
         if( !isPhysicalTableColumn(oColumn) && !isExternalTableColumn(oColumn) && !isWorkTableColumn(oColumn))
            return false;

         boolean fVisited = false;
         ArrayList lTableModel = new ArrayList();
		 // Prefetches before reading getTable and the feature maps below.
		 populateStore( oColumn );
         DataTable oTable = null;
         oTable = oColumn.getTable();
         // The first column to reach a table names its node: a label "ORDERS" reached through
         // column ID becomes "ORDERS.ID" plus the repository suffix. Later columns of the same
         // table reuse that node and caption.
         fVisited = addTableNodeToDiagram(oTable, oColumn, lTableModel);
         
         // The link is drawn even when the table node already existed, so a second path into the
         // same table still shows as an edge.
         if( nodePrevious != null )
         {
            if( m_bForward )
            {
               new WAPFDLink( nodePrevious.getViewNode(), ((WAPFDNodeModel)lTableModel.get(0)).getViewNode(), ImpactPFDPanel.this );
            }
            else // !m_bForward
            {
               new WAPFDLink( ((WAPFDNodeModel)lTableModel.get(0)).getViewNode(), nodePrevious.getViewNode(), ImpactPFDPanel.this );
            }
         }
         
         // A table that was already drawn ends this branch, which is what stops the walk from
         // looping through cyclic mappings.
         if( fVisited )
            return fVisited;

         List lMaps = getFeatureMaps( oColumn);
         for( int iMap=0; iMap<lMaps.size(); iMap++ ){
            // Each call overwrites fVisited, so after the loop it holds the result of the last
            // feature map processed.
            fVisited = addStepNode( (FeatureMap)lMaps.get(iMap), (WAPFDNodeModel)lTableModel.get(0), oColumn, false );
         }
         
         // Lineage hook: when the lineage repository exists, the table's lineage group is searched
         // for a member with this column's exact name, and that proxy feature's lineage is drawn
         // hanging from the table node.
         if ( m_bDoesBIReposExist ) {
        	List objects = null;
        	
        	// The search selects Property objects named ActualObject whose Desc holds the table's
        	// FQID, which is how a lineage Property points back to a table.
        	String tempString = "<XMLSelect search=\"*[@Name='ActualObject' and @Desc='" + oTable.getFQID() + "']\"/>";
         	objects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
            	(MdObjectStore)m_oMetadata.getObjectStore(),
            	m_BIReposID,
            	"Property",
            	8587,
            	tempString);
            
         	// No match adds nothing; with several matches, the last Property in the returned list
         	// is used.
         	if( objects.size() > 0 )
         	{
         		Property thisProp = (Property)objects.get( objects.size()-1 );
         		Group assocObj = (Group)thisProp.getAssociatedObject();
         		List l_members = assocObj.getMembers();

        		Feature oProxyColumn = null;
         		for( int i=0; i<l_members.size(); i++ ) {
         			Feature oPossibleColumn = (Feature)l_members.get( i );
         			// The member is matched by exact, case-sensitive name, and the first match
         			// wins.
         			if( oPossibleColumn.getName().equals( oColumn.getName() ) ) {
         				oProxyColumn = oPossibleColumn;
         				break;
         			}
         		}
         		if( oProxyColumn != null ) {
        		 	// processFeature links from the node registered under the table's FQID, which
        		 	// addTableNodeToDiagram created or reused above.
        		 	WAPFDNodeModel toTabModel = getNodeModel(oTable.getFQID());
         			processFeature(oProxyColumn, toTabModel);
         		}
         	}
         } // If BI Repository Exists 
      	
         return fVisited;
      }

      /**
       * Follows a chain of lineage features from previousNode. It draws oStartingFeature captioned
       * with its owner, links to it, then takes only the first source feature map and that map's
       * first target. A target whose Desc is CharacterColumn or NumericColumn leads back to a
       * physical column through addBIColumnNode; any other target recurses here with its first
       * group as owner. The chain ends when a feature has no source feature maps.
       */
      protected boolean addInformationMapNode( CMetadata oStartingFeature, CMetadata oOwningObject, WAPFDNode previousNode) throws MdException, RemoteException
      {
      	boolean fVisited = false;
	      addInformationMapNodeToDiagram( oStartingFeature , oOwningObject );
	      // The node is looked up again after the add because addInformationMapNodeToDiagram
	      // returns only a flag; the lookup works whether the node is new or reused.
	      WAPFDNode thisViewNode = (WAPFDNode)getNodeModel( oStartingFeature.getFQID() ).getViewNode();
	      new WAPFDLink( previousNode, thisViewNode, ImpactPFDPanel.this );
	      if( ((Feature)oStartingFeature).getSourceFeatureMaps().size() == 0 )
	      	return fVisited;
	      FeatureMap nextObject = (FeatureMap)((Feature)oStartingFeature).getSourceFeatureMaps().get( 0 );
	      Feature nextObjectToAdd = (Feature)nextObject.getFeatureTargets().get( 0 );
	      if( nextObjectToAdd.getDesc().equalsIgnoreCase( "CharacterColumn" ) || nextObjectToAdd.getDesc().equalsIgnoreCase( "NumericColumn" ))
	      {
	      	fVisited = addBIColumnNode( nextObjectToAdd, thisViewNode.getWAPFDNodeModel() );
	      }
	      else
	      {
	      	CMetadata owningNextObject = (CMetadata)nextObjectToAdd.getGroups().get( 0 );
	      	fVisited = addInformationMapNode( nextObjectToAdd, owningNextObject, thisViewNode ); 
	      }
      	return fVisited;
	  }

      /**
       * Maps a lineage proxy column back to the physical column it stands for: from the proxy's
       * first group to that group's first target transformation, to the first source of that map
       * taken as a PhysicalTable, then to the table's column with the same name, ignoring case. It
       * returns false when the group has no target transformations or no column name matches.
       */
      private boolean addBIColumnNode( Feature oIncomingProxyColumn, WAPFDNodeModel nodePrevious ) throws MdException, RemoteException
      {
      	
      	Group group = (Group)oIncomingProxyColumn.getGroups().get( 0 );
      	if( group.getTargetTransformations().size() == 0 )
      	{
      		return false;
      	}
      	ClassifierMap impactClassifierMap = (ClassifierMap)group.getTargetTransformations().get( 0 );
     	PhysicalTable oTable = (PhysicalTable)impactClassifierMap.getTransformationSources().get( 0 );
     	Column oColumn = null;
     	for( int i=0; i<oTable.getColumns().size(); i++ )
      	{
      		Column tryColumn = (Column)oTable.getColumns().get( i );
      		if( oIncomingProxyColumn.getName().equalsIgnoreCase( tryColumn.getName() ) )
      		{
      			oColumn = tryColumn;
      			break;
      		}
      	}
      	if( oColumn == null )
      	{
      		return false;
      	}

         boolean fVisited = false;
         ArrayList lTableModel = new ArrayList();
         // From here on the column is handled like addColumnNode: the table node is drawn or
         // reused, linked in the analysis direction, and the feature-map walk continues only for a
         // newly drawn table.
         fVisited = addTableNodeToDiagram( oTable, oColumn, lTableModel );
         
         if( nodePrevious != null )
         {
            if( m_bForward )
            {
               new WAPFDLink( nodePrevious.getViewNode(), ((WAPFDNodeModel)lTableModel.get(0)).getViewNode(), ImpactPFDPanel.this );
            }
            else // !m_bForward
            {
               new WAPFDLink( ((WAPFDNodeModel)lTableModel.get(0)).getViewNode(), nodePrevious.getViewNode(), ImpactPFDPanel.this );
            }
         }
         
         if( fVisited )
            return fVisited;

         List lMaps = getFeatureMaps( oColumn);
         for( int iMap=0; iMap<lMaps.size(); iMap++ ){
            fVisited = addStepNode( (FeatureMap)lMaps.get(iMap), (WAPFDNodeModel)lTableModel.get(0), oColumn, false );
         }
    
         // After the data-flow walk, each source transformation that is a ClassifierMap named
         // ImpactClassifierMap (ignoring case) leads to a lineage group. The member with this
         // column's exact name is found in that group, and each of its source feature maps starts
         // another lineage chain from the map's first target, owned by that target's first group
         // and hanging from the table node.
         for( int i=0; i<oTable.getSourceTransformations().size(); i++ )
         {
         	CMetadata sourceTransform = (CMetadata)oTable.getSourceTransformations().get( i );
         	if( sourceTransform instanceof ClassifierMap &&
         		sourceTransform.getName().equalsIgnoreCase( "ImpactClassifierMap" ))
         	{
         		List lMembers = ((Group)((ClassifierMap)sourceTransform).getTransformationTargets().get( 0 )).getMembers();
		    	Feature oProxyColumn = null;
		    	for( int j=0; j<lMembers.size(); j++ ) {
		    		Feature feature = (Feature)lMembers.get( j );
		    		if( feature.getName().equals( oColumn.getName() ) ) {
		    			oProxyColumn = feature;
		    			break;
		    		}
		    	}
		    	if( oProxyColumn != null ) {
		    		for( int j=0; j<oProxyColumn.getSourceFeatureMaps().size(); j++ )
		    		{
		    			FeatureMap impactMap = (FeatureMap)oProxyColumn.getSourceFeatureMaps().get( j );
		    			Feature nextObject = (Feature)impactMap.getFeatureTargets().get( 0 );
	      				Group owningObject = (Group)nextObject.getGroups().get( 0 );
	      				addInformationMapNode( nextObject, owningObject, (WAPFDNode)((WAPFDNodeModel)lTableModel.get(0)).getViewNode() );
		    		}
		    	}
         	}
         }
            
      	return fVisited;
      }
      
      
 
      /**
       * Adds a node for a column used as an invalid-values lookup, linked from the validating
       * step. The node is registered under the column's FQID and reused when present, but its
       * caption is rebuilt on every call from the table and column names plus the repository
       * suffix.
       */
      private void addInvalidValuesLookupColumnNode( Column oColumn, WAPFDNodeModel nodePrevious ) throws MdException, RemoteException
      {
         // Only lookup columns of physical tables are shown.
         if( isPhysicalTableColumn( oColumn ))
         {
            DataTable oMetadata = (DataTable) oColumn.getTable();
            WAPFDNodeModel toTabModel = getNodeModel( oColumn.getFQID() );
            if (toTabModel==null) {
                toTabModel = new WAPFDTableNodeModel( ImpactPFDPanel.this, oColumn );
                ((WAPFDTableNodeModel)toTabModel).addNode( oColumn );
            }
            WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
            StringBuffer sbCaption = new StringBuffer(bundle.formatString("ImpactPFDPanel.InvalidValuesLookupColumnNodeName.fmt.txt", oMetadata.getName(), oColumn.getName()));
            sbCaption.append(getRepositoryNameAppendString( oMetadata ));
            viewNode.getLabel().setText( sbCaption.toString() );
            
            if( nodePrevious!=null)
            {
                // This link always runs from the step to the lookup column, whatever the analysis
                // direction.
                new WAPFDLink( nodePrevious.getViewNode(), viewNode, ImpactPFDPanel.this );
            }
         }
      }
      
      /**
       * Adds one node for each cube that holds the feature, captioned with the cube name, the
       * feature name and the feature's metadata type, plus the repository suffix. Each call
       * creates new cube node models, and nothing is walked past them.
       */
      private boolean addCubeFeatureNode( Feature oFeature, WAPFDNodeModel nodePrevious ) throws MdException, RemoteException
      {
         Cube cube = null;
         List lCubes = ImpactAnalysisUtilities.getCubesForFeature( oFeature );
         for( int iCube=0; iCube<lCubes.size(); iCube++ ) {
            String sType = oFeature.getCMetadataType();
            cube = (Cube)lCubes.get( iCube );
            WAPFDNodeModel toTabModel = new WAPFDTableNodeModel( ImpactPFDPanel.this, cube );
            ((WAPFDTableNodeModel)toTabModel).addNode(cube);
	        WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
    	    StringBuffer sbCaption = new StringBuffer(bundle.formatString("ImpactPFDPanel.CubeFeatureNodeName.fmt.txt", cube.getName(), oFeature.getName(),sType));
		    sbCaption.append(getRepositoryNameAppendString( cube ));
    	    viewNode.getLabel().setText( sbCaption.toString() );
            if( nodePrevious != null )
            {
               if( m_bForward )
               {
                  new WAPFDLink( nodePrevious.getViewNode(), viewNode, ImpactPFDPanel.this );
               }
               else // !m_bForward
               {
                  new WAPFDLink( viewNode, nodePrevious.getViewNode(), ImpactPFDPanel.this );
               }
            }
         }
         boolean fVisited = false;
         return fVisited;
      }
      
      /**
       * Lookup nodes are only added for feature maps whose classifier map has the transform role
       * VALIDATE (ignoring case); for each target work column, every lookup column from its
       * invalid-values validation is drawn and linked from the step.
       */
      private void addInvalidValuesNodes( FeatureMap oFM, WAPFDNodeModel stepNodeModel ) throws MdException, RemoteException
      {
         ClassifierMap oCM = oFM.getAssociatedClassifierMap();
         if( oCM!=null && oCM.getTransformRole().equalsIgnoreCase("VALIDATE"))
         {
            List workColumns = oFM.getFeatureTargets();
            for( int iColumn=0; iColumn<workColumns.size(); iColumn++ )
            {
               Column oWorkColumn = (Column)workColumns.get(iColumn);
               List lValidations = ImpactAnalysisUtilities.getInvalidValuesValidation(oWorkColumn);
               for( int iValidationColumn=0; iValidationColumn<lValidations.size(); iValidationColumn++ )
               {
                  Column lookupColumn = (Column)lValidations.get(iValidationColumn);
                  addInvalidValuesLookupColumnNode(lookupColumn, stepNodeModel);
               }
            }
         }
       }
   } // End of cColumnPopulator class.


   /**
    * Used when the root is a physical table, external table or cube. It alternates between tables
    * and the classifier-map steps that read or write them, recursing until a table that was
    * already drawn is reached, and adds information-map, lineage-group and cube-source branches
    * along the way.
    */
   public class cTablePopulator extends cModelPopulator
   {
      public cTablePopulator()
      {
         super();
      }

      public void moveDataToView() throws MdException, RemoteException
      {
         // The root table is added with no connecting node.
         addTableNode( (Classifier)m_oMetadata, null );
      }

      public void populateStore() throws MdException, RemoteException
      {
         populateStore( m_oMetadata );
      }

      public void populateStore( CMetadata oMeta ) throws MdException, RemoteException
      {
         List lAssociations = new ArrayList();
         StringBuffer sbTemplate = new StringBuffer(100);
         sbTemplate.append( "<Templates>" );

         // Forward requests SourceClassifierMaps and SourceTransformations with successor
         // precedence; backward requests the target-side associations with predecessor precedence.
         // Both fetch steps, activities and jobs so step captions and job lookups read from the
         // store.
         if( m_bForward )
         {
            lAssociations.add( "SourceClassifierMaps" );
            lAssociations.add( "SourceTransformations" );
            sbTemplate.append( "<Select><Steps/><ClassifierTargets/></Select>" );
            sbTemplate.append( "<ClassifierMap><Steps/><ClassifierTargets/><ClassifierSources/></ClassifierMap>" );
            sbTemplate.append( "<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>" );
            sbTemplate.append( "<StepPrecedence><Successors/></StepPrecedence>" );
            sbTemplate.append( "<TransformationActivity><Jobs/></TransformationActivity>" );
         }
         else
         {
            lAssociations.add( "TargetClassifierMaps" );
            lAssociations.add( "TargetTransformations" );
            sbTemplate.append( "<Select><Steps/><ClassifierSources/></Select>" );
            sbTemplate.append( "<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>" );
            sbTemplate.append( "<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>" );
            sbTemplate.append( "<StepPrecedence><Predecessors/></StepPrecedence>" );
            sbTemplate.append( "<TransformationActivity><Jobs/></TransformationActivity>" );
         }
         sbTemplate.append( "</Templates>" );

         // Same flag value as the other populators: 268 with 0x6000 added, giving 24844 while
         // getUseDependentReposFlag returns true.
         int fFlags = 268;
   	     if( getUseDependentReposFlag() )
         {
            fFlags |= 0x4000 | 0x2000;
         }
         Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( m_oMetadata, null, lAssociations, sbTemplate.toString(), fFlags );
      }

      /**
       * Draws the first step of a classifier map, links it to connectingNode in the analysis
       * direction, then recurses into each classifier target (forward) or source (backward) as a
       * table node. Callers pass only maps that have at least one step, since step 0 is read
       * without a check.
       */
      protected boolean addClassifierMapNode( ClassifierMap oCM, WAPFDNode connectingNode ) throws MdException, RemoteException
      {
             boolean fVisited = false;
             ArrayList lTransformModel = new ArrayList();
             TransformationStep step = (TransformationStep)oCM.getSteps().get( 0 );

             // Make sure to add dependent objects into the cache
             populateStore();

             fVisited = addTransformationStepNodeToDiagram( step, oCM, null, lTransformModel );

         if (connectingNode!=null)
         {
             if( m_bForward )
             {
                new WAPFDLink( connectingNode, ((WAPFDNodeModel)lTransformModel.get(0)).getViewNode(), ImpactPFDPanel.this );
             }
             else // !m_bForward
             {
                new WAPFDLink( ((WAPFDNodeModel)lTransformModel.get(0)).getViewNode(), connectingNode, ImpactPFDPanel.this );
             }
         }
         if( m_bForward )
         {
            // Recursion happens even when the step node already existed; the walk is stopped
            // inside addTableNode once it reaches a table that was drawn before.
            for( int i=0; i<oCM.getClassifierTargets().size(); i++ )
            {
               Classifier target = (Classifier)oCM.getClassifierTargets().get( i );
               addTableNode( target, (WAPFDNode)((WAPFDNodeModel)lTransformModel.get(0)).getViewNode() );
            }
         }
         else // !m_bForward
         {
             for( int i=0; i<oCM.getClassifierSources().size(); i++ )
             {
                Classifier source = (Classifier)oCM.getClassifierSources().get( i );
                addTableNode( source, (WAPFDNode)((WAPFDNodeModel)lTransformModel.get(0)).getViewNode() );
             }
         }

         return fVisited;
      }

      /**
       * Draws or reuses the table node and links it from connectingNode. It then handles the
       * table's source transformations, and only when the table is new walks its classifier maps
       * onward, adds the tables feeding a cube when walking backward, and draws the table's
       * lineage group.
       */
      protected boolean addTableNode( Classifier oTable, WAPFDNode connectingNode ) throws MdException, RemoteException
       {
          boolean fVisited = false;
          ArrayList lTableModel = new ArrayList();

         populateStore( oTable );
          fVisited = addTableNodeToDiagram(oTable, null, lTableModel);
          
          if (connectingNode!=null)
          {
              if( m_bForward )
              {
                 new WAPFDLink( connectingNode, ((WAPFDNodeModel)lTableModel.get(0)).getViewNode(), ImpactPFDPanel.this );
              }
              else // !m_bForward
              {
                 // This reads the node from the registry rather than from lTableModel; both give
                 // the node just created or reused for oTable.
                 new WAPFDLink( getNodeModel( oTable.getFQID() ).getViewNode(), connectingNode, ImpactPFDPanel.this );
              }
          }

          // Source transformations are processed before the visited check at the end of this
          // block, so they are handled on every visit to the table, not only the first.
          List lSourceTrans = oTable.getSourceTransformations();
          for( int i=0; i<lSourceTrans.size(); i++ )
          {
          	Transformation sourceTrans = (Transformation)lSourceTrans.get( i );

            String transformRole = sourceTrans.getTransformRole();
            // An ImpactClassifierMap leads into the lineage group graph: its first target group is
            // drawn and linked from this table through addBINode.
            if (sourceTrans.getName().equalsIgnoreCase( "ImpactClassifierMap" ))
            {
            	if( sourceTrans.getTransformationTargets().size() != 0 )
            	{
	            	Group group = (Group)sourceTrans.getTransformationTargets().get( 0 );
    	        	addBINode( group, (WAPFDNode)getNodeModel( oTable.getFQID() ).getViewNode(), oTable  );
            	}
            }
            else if ( (transformRole != null) && (transformRole.equalsIgnoreCase("STARDIM") || transformRole.equalsIgnoreCase("AGGREGATE") ) )
          	{
        		continue;
            }
            else
            {
        		addInformationMapNode( sourceTrans, oTable );
            }
          }
          
          // A table that was already drawn stops the walk here and reports false to its caller.
          if( fVisited )
             return false;
          boolean isCube = oTable.getCMetadataType().equals( "Cube" );
          TransformationStep cubeStep = null;

          // Each classifier map with steps becomes a step node linked from this table. For a cube,
          // cubeStep keeps the first step of the last such map, which is where the cube's feeding
          // tables attach below.
          List lCMs = getClassifierMaps( oTable );
          TransformationStep oldTS = null;
          for( int iCM=0; iCM<lCMs.size(); iCM++ ){
             ClassifierMap oCM = (ClassifierMap)lCMs.get( iCM );
             List lTSs = oCM.getSteps();
             if( lTSs.size() > 0  )
             {
                addClassifierMapNode( oCM, (WAPFDNode)getNodeModel( oTable.getFQID() ).getViewNode() );
                if( isCube )
                {
                   cubeStep = (TransformationStep)oCM.getSteps().get(0);
                }
             }
          }
          // Walking backward from a cube, the sources of each target transformation are added as
          // tables with no connecting node and linked into the cube's step, or into the cube node
          // itself when no step was found. For example, a cube fed by tables T1 and T2 through one
          // map gains edges T1 to step and T2 to step.
          if( !m_bForward && isCube )
          {
             // If we are going backward and we are a cube table, then we want to show
             // tables transformed into the cube.
             List lTargetTrans = oTable.getTargetTransformations();
             int size = lTargetTrans.size();
             for( int iTT=0; iTT<size; iTT++ )
             {
                ClassifierMap cm = (ClassifierMap)lTargetTrans.get(iTT);
                List tables = cm.getTransformationSources();
                int tablesize = tables.size();
                for( int iTable=0; iTable<tablesize; iTable++ )
                {
                   Classifier table = (Classifier)tables.get( iTable );
                   addTableNode( table, null);
                   if( cubeStep != null)
                   {
                      // Connect directly to the transformation step if it exists.
                      new WAPFDLink( getNodeModel( table.getFQID() ).getViewNode(), getNodeModel( cubeStep.getFQID() ).getViewNode(), ImpactPFDPanel.this );
                   }
                   else
                   {
                      // If it doesn't exist, just connect to the cube table node.
                      new WAPFDLink( getNodeModel( table.getFQID() ).getViewNode(), getNodeModel( oTable.getFQID() ).getViewNode(), ImpactPFDPanel.this );
                   }
                }
             }
          }
          // Lineage hook for whole tables: the last Property whose Desc holds this table's FQID
          // gives a lineage group, and processGroup draws that group's transformations from the
          // table node. A Property with no associated object is skipped.
          if ( m_bDoesBIReposExist ) {
        	  String tempString = "<XMLSelect search=\"*[@Name='ActualObject' and @Desc='" + oTable.getFQID() + "']\"/>";
        	  List objects = Workspace.getMdFactory().getOMIUtil().getMetadataObjectsSubset(
             		(MdObjectStore)m_oMetadata.getObjectStore(),
             		m_BIReposID,
             		"Property",
             		8587,
             		tempString);
             if( objects.size() > 0 )
             {
            	Property thisProp = (Property)objects.get( objects.size()-1 );
            	Group assocObj = (Group)thisProp.getAssociatedObject();
            	if( assocObj != null ) {
            		WAPFDNodeModel toTabModel = getNodeModel( oTable.getFQID() );
            		processGroup( assocObj, toTabModel );
            	}
             }
          }
       	return fVisited;
      }

      /**
       * Draws a chain of lineage groups. On the first call oTable is set and the group itself is
       * not drawn; its successors are linked from the table node. On recursive calls oTable is
       * null, so each group is drawn through addBIGroupNodeToDiagram and linked from
       * connectingNode before its own successors are followed.
       */
      protected boolean addBINode( CMetadata oObject, WAPFDNode connectingNode, CMetadata oTable) throws MdException, RemoteException
      {
      	boolean fVisited = false;
      	ArrayList lModel = new ArrayList();
      	WAPFDNodeModel newNodeModel = null;
      	if( oTable == null )
      	{
		 	fVisited = addBIGroupNodeToDiagram( (Group)oObject,lModel );
		 	// When the helper left lModel empty, which happens when it draws a new information-map
		 	// node or declines a non-table object, the node is looked up by the group's own FQID
		 	// instead.
		 	newNodeModel = lModel.size() > 0 ? (WAPFDNodeModel)lModel.get( 0 ) : getNodeModel( oObject.getFQID() );
			if( connectingNode != null )
          	{
             if( m_bForward )
             {
                new WAPFDLink( connectingNode, newNodeModel.getViewNode(), ImpactPFDPanel.this );
             }
             else // !m_bForward
             {
                new WAPFDLink( newNodeModel.getViewNode(), connectingNode, ImpactPFDPanel.this );
             }
          	}
      	}
      	
      	if( oObject instanceof Group )
      	{
	      	Group oGroup = (Group) oObject;
	      	List sourceTransformations = oGroup.getSourceTransformations();
    	  	for( int i=0; i<sourceTransformations.size(); i++ )
      		{
      			// Every source transformation of a group is treated as a ClassifierMap, and only
      			// its first target group is followed.
      			ClassifierMap impactClassifierMap = (ClassifierMap)sourceTransformations.get( i );
      			Group oNextGroup = (Group)impactClassifierMap.getTransformationTargets().get( 0 );
      		      			
      			if( oTable == null )
      				fVisited = addBINode( oNextGroup, (WAPFDNode)newNodeModel.getViewNode(), null );
      			else
      			    fVisited = addBINode( oNextGroup, (WAPFDNode)getNodeModel( oTable.getFQID() ).getViewNode(), null );      				
      			
      		}
      	}
      	
      	return fVisited;
      }


      /**
       * Draws a transformation as an information-map node and links it from the node of the object
       * that owns it, in that order whatever the direction, then recurses into the
       * transformation's own source transformations with the transformation as the new owner.
       */
      protected void addInformationMapNode( Transformation trans, CMetadata oMetadata ) throws MdException, RemoteException
      {
      	populateStore( oMetadata );
      	addInformationMapNodeToDiagram( trans , null);
		new WAPFDLink( getNodeModel( oMetadata.getFQID() ).getViewNode(), getNodeModel( trans.getFQID() ).getViewNode(), ImpactPFDPanel.this );
      	List lSourceTrans = trans.getSourceTransformations();
      	for( int i=0; i<lSourceTrans.size(); i++ )
      	{
      		Transformation sourceTrans = (Transformation)lSourceTrans.get( i );
      		addInformationMapNode( sourceTrans, trans );
      	}
      }
   } // end of cTablePopulator class.

  public class cBIMetadataPopulator extends cModelPopulator
  {
   public cBIMetadataPopulator()
   {
      super();
   }
   public void moveDataToView() throws MdException, RemoteException
   {
   	}

   public void populateStore() throws MdException, RemoteException
   {
   	populateStore( m_oMetadata );
   	}

   public void populateStore( CMetadata oMeta ) throws MdException, RemoteException
   {
   }


  } // end of cBIMetadataPopulator class
    /**
     * Used when the root is a Transformation. The two addJobNodes overloads call each other
     * through addTableNodes and addTransformationNodes: a transformation leads to its steps, a
     * step to its tables or transformations, and a table to its classifier-map steps, until a node
     * that was already drawn is reached.
     */
    public class cTransformationPopulator extends cModelPopulator
    {
        public cTransformationPopulator()
        {
            super();
        }

        public void moveDataToView() throws MdException, RemoteException
        {
            addJobNodes( (Transformation)m_oMetadata, null );
        }

        public void populateStore() throws MdException, RemoteException
        {
        	populateStore( m_oMetadata );
        }

        public void populateStore( CMetadata oMeta ) throws MdException, RemoteException
        {
            List lAssociations = new ArrayList();
            StringBuffer sbTemplate = new StringBuffer(100);
            sbTemplate.append( "<Templates>" );

            // Forward reads the transformation's TransformationTargets; backward reads its
            // TransformationSources. Both also fetch step, precedence, activity and job
            // associations.
            if( m_bForward )
            {
                lAssociations.add( "TransformationTargets" );
                sbTemplate.append( "<Select><Steps/><ClassifierTargets/></Select>" );
                sbTemplate.append( "<ClassifierMap><Steps/><ClassifierTargets/></ClassifierMap>" );
                sbTemplate.append( "<TransformationStep><Activities/><Transformations/><PredecessorDependencies/></TransformationStep>" );
                sbTemplate.append( "<StepPrecedence><Successors/></StepPrecedence>" );
                sbTemplate.append( "<TransformationActivity><Jobs/></TransformationActivity>" );
            }
            else
            {
                lAssociations.add( "TransformationSources" );
                sbTemplate.append( "<Select><Steps/><ClassifierSources/></Select>" );
                sbTemplate.append( "<ClassifierMap><Steps/><ClassifierSources/></ClassifierMap>" );
                sbTemplate.append( "<TransformationStep><Activities/><Transformations/><SuccessorDependencies/></TransformationStep>" );
                sbTemplate.append( "<StepPrecedence><Predecessors/></StepPrecedence>" );
                sbTemplate.append( "<TransformationActivity><Jobs/></TransformationActivity>" );
            }
            sbTemplate.append( "</Templates>" );

            int fFlags = 268;
            if( getUseDependentReposFlag() )
            {
                fFlags |= 0x4000 | 0x2000;
            }
            Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( m_oMetadata, null, lAssociations, sbTemplate.toString(), fFlags );

        }

        /**
         * Table branch of the walk: draws or reuses the table node, links it from connectingNode,
         * adds the information-map chain of every source transformation, and only for a new table
         * follows its classifier maps to steps.
         */
        protected boolean addJobNodes( Classifier oMetadata, WAPFDNode connectingNode ) throws MdException, RemoteException
        {
            boolean fVisited = false;
            // This class's addTableNode returns true when the table was already in the diagram.
            fVisited = addTableNode( oMetadata, null );
                //Now connect it to the existing node.
            if (connectingNode != null) {
                if( m_bForward )
                {
                    new WAPFDLink( connectingNode, getNodeModel( oMetadata.getFQID() ).getViewNode(), ImpactPFDPanel.this );
                }
                else // !m_bForward
                {
                    new WAPFDLink( getNodeModel( oMetadata.getFQID() ).getViewNode(), connectingNode, ImpactPFDPanel.this );
                }
            }
            // Information maps are added before the visited check, so they are redone on every
            // visit to the same table.
            List lSourceTrans = oMetadata.getSourceTransformations();
            for( int i=0; i<lSourceTrans.size(); i++ )
            {
                
              Transformation sourceTrans = (Transformation)lSourceTrans.get( i );
              addInformationMaps( sourceTrans, oMetadata );
            }

            if( fVisited )
                return false;

            List lCMs = getClassifierMaps( oMetadata );
            TransformationStep oldTS = null;
            for( int iCM=0; iCM<lCMs.size(); iCM++ ){
                ClassifierMap oCM = (ClassifierMap)lCMs.get( iCM );
                List lTSs = oCM.getSteps();
                if( lTSs.size() > 0  ){
                    TransformationStep oTS = (TransformationStep)lTSs.get( 0 );
                    // Steps shared by several transformations are processed once per run of
                    // adjacent maps. With maps M1 and M2 both on step S, where S holds two
                    // transformations, M1 sets oldTS to S and M2 is skipped; a following map on
                    // another step S2 clears oldTS and is processed. Only neighbouring entries are
                    // compared.
                    if( oldTS != null ){
                        if( !oTS.getFQID().equals( oldTS.getFQID() ) ){
                            oldTS = null;
                        } else {
                            continue;
                        }
                    }
                    Job oJob = getJobFor( oTS );
                    if( oJob!=null ){
                        if (oTS.getTransformations().size()>1){
                            oldTS = oTS;
                        }
                        // Only a step drawn for the first time continues to its transformations; a
                        // repeated step gets just the new link.
                        if( !addStepNodeLinkedTo( oTS, oCM, oMetadata.getFQID() ) ){
                            addTransformationNodes( oTS );
                        }
                    }
                }
            }
            return fVisited;
        }

        /**
         * Transformation branch of the walk: draws or reuses the transformation as an information
         * node, links it, and only when it is new follows each related step that has a job,
         * continuing to that step's tables when the step is new.
         */
        protected boolean addJobNodes( Transformation oMetadata, WAPFDNode connectingNode ) throws MdException, RemoteException
         {
            boolean fVisited = false;
            fVisited = addTransformationNode( oMetadata, null );
                //Now connect it to the existing node.
            if (connectingNode != null) {
                if( m_bForward )
                {
                    new WAPFDLink( connectingNode, getNodeModel( oMetadata.getFQID() ).getViewNode(), ImpactPFDPanel.this );
                }
                else // !m_bForward
                {
                    new WAPFDLink( getNodeModel( oMetadata.getFQID() ).getViewNode(), connectingNode, ImpactPFDPanel.this );
                }
            }

            if( fVisited )
                return false;

            List lTSs = getTransformationSteps( oMetadata );
            TransformationStep oldTS = null;
            for( int iTS=0; iTS<lTSs.size(); iTS++ ){
                TransformationStep oTS = (TransformationStep)lTSs.get( iTS );
                if( lTSs.size() > 0  ){
                    Job oJob = getJobFor( oTS);
                    if( oJob!=null ){
                        // No classifier map is passed, because these steps are reached from a
                        // transformation rather than from a map.
                        if( !addStepNodeLinkedTo( oTS, null, oMetadata.getFQID() ) ){
                            addTableNodes( oTS );
                        }
                    }
                }
            }
            return fVisited;
        }

        /**
         * Draws the step and links it with the node already drawn for sFQID, in the direction of
         * the analysis. Returns true when the step was drawn before.
         */
        private boolean addStepNodeLinkedTo( TransformationStep oTS, ClassifierMap oCM, String sFQID ) throws MdException, RemoteException
        {
            ArrayList lStepModel = new ArrayList();
            boolean fStepVisited = addTransformationStepNodeToDiagram( oTS, oCM, null, lStepModel );
            if( m_bForward )
            {
                // getNodeModel(sFQID) must already hold the node that the caller drew; both
                // callers draw that node before calling this.
                new WAPFDLink( getNodeModel( sFQID ).getViewNode(), ((WAPFDNodeModel)lStepModel.get(0)).getViewNode(), ImpactPFDPanel.this );
            }
            else // !m_bForward
            {
                new WAPFDLink( ((WAPFDNodeModel)lStepModel.get(0)).getViewNode(), getNodeModel( sFQID ).getViewNode(), ImpactPFDPanel.this );
            }
            return fStepVisited;
        }

        /**
         * Delegates to the panel's getNextStep, so it follows the same neighbour rules within the
         * step list.
         */
        protected TransformationStep findNextDataStep( TransformationStep thisStep ) throws MdException, RemoteException
        {
            return getNextStep( thisStep );
        }

        /**
         * Links a step to the tables its transformations write (forward) or read (backward). Only
         * physical tables, external tables and cubes are kept. A new table is drawn and walked
         * further through addJobNodes, while a table that already exists only gets a link and sets
         * the result to true.
         */
        private boolean addTableNodes( TransformationStep oTS ) throws MdException, RemoteException
        {
            boolean fVisited = false;
            List lCMs = oTS.getTransformations();
            for( int iCM=0; iCM<lCMs.size(); iCM++ )
            {
                // Every transformation of the step is treated as a ClassifierMap here.
                ClassifierMap oCM = (ClassifierMap)lCMs.get( iCM );
                List lTargets = getClassifierTables( oCM );
                for( int iTarget=0; iTarget<lTargets.size(); iTarget++ ){
                    CMetadata oMetadata = (CMetadata)lTargets.get(iTarget );
                    if( oMetadata.getCMetadataType().equals( "PhysicalTable" ) || 
                        oMetadata.getCMetadataType().equals( "ExternalTable" ) ||
                        oMetadata.getCMetadataType().equals( "Cube" ) ) {
                        populateStore( oMetadata );
                        WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
                        if( toTabModel == null ){
                           // The step node is looked up by FQID as the connecting node; the caller
                           // drew it through addStepNodeLinkedTo first.
                           fVisited = addJobNodes( (Classifier)oMetadata, (WAPFDNode)getNodeModel( oTS.getFQID() ).getViewNode() );
                        } else {
                           if( m_bForward )
                            {
                               new WAPFDLink( getNodeModel( oTS.getFQID() ).getViewNode(), toTabModel.getViewNode(), ImpactPFDPanel.this );
                            }
                           else // !m_bForward
                            {
                               new WAPFDLink( toTabModel.getViewNode(), getNodeModel( oTS.getFQID() ).getViewNode(), ImpactPFDPanel.this );
                            }
                            fVisited = true;
                        }
                    }
                }
            }
            return fVisited;
        }


        /**
         * Returns false when it creates a node and true when one is already registered under the
         * table's FQID; work tables get their own node model class, and the caption gains the
         * repository suffix.
         */
        protected boolean addTableNode( Classifier oMetadata, Column column ) throws MdException, RemoteException
        {
        	populateStore( oMetadata );

            // Check to see if it's been added yet.
            WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
            if( toTabModel == null ){
                if (oMetadata.getCMetadataType().equals( "WorkTable" )){
                	toTabModel = new WAPFDWorkTableNodeModel( ImpactPFDPanel.this, oMetadata );
                } else {
                	toTabModel = new WAPFDTableNodeModel( ImpactPFDPanel.this, oMetadata );
                }
                ((WAPFDTableNodeModel)toTabModel).addNode( oMetadata );

                // Append the repository name to the node caption.
	            WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
    	        StringBuffer sbCaption = new StringBuffer( viewNode.getLabel().getText() );
				sbCaption.append(getRepositoryNameAppendString( oMetadata ));
                viewNode.getLabel().setText( sbCaption.toString() );

                return false;
            } else {
                return true;
            }
        }


        /**
         * Same pattern for a transformation: an information node model captioned with its name and
         * repository suffix, with true meaning it was already present.
         */
        protected boolean addTransformationNode( Transformation oMetadata, Column column ) throws MdException, RemoteException
       {
           populateStore( oMetadata );

           // Check to see if it's been added yet.
           WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
           if( toTabModel == null )
           {
              toTabModel = new WAPFDInformationNodeModel( ImpactPFDPanel.this, oMetadata );
              ((WAPFDTableNodeModel)toTabModel).addNode( oMetadata );

              // Append the repository name to the node caption.
              WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
              StringBuffer sbCaption = new StringBuffer( viewNode.getLabel().getText() );
              sbCaption.append(getRepositoryNameAppendString( oMetadata ));
              viewNode.getLabel().setText( sbCaption.toString() );

              return false;
           }
           else
           {
              return true;
           }
       }


       /**
        * Creates an information-map node captioned with the object's name and repository suffix,
        * for example "Map1 (Repo1)"; true means a node already existed.
        */
       protected boolean addInformationMapNode( CMetadata oMetadata ) throws MdException, RemoteException
       {
       	populateStore( oMetadata );

           // Check to see if it's been added yet.
           WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
           if( toTabModel == null )
           {
              StringBuffer sbCaption = new StringBuffer( oMetadata.getName() );
              sbCaption.append(getRepositoryNameAppendString( oMetadata ));
              toTabModel = new cInformationMapWAPFDNodeModel( ImpactPFDPanel.this, oMetadata );
              ((cInformationMapWAPFDNodeModel)toTabModel).addNode( oMetadata, sbCaption.toString() );
              return false;
           }
           else
           {
              return true;
           }
       }

        /**
         * The step's transformations are its source transformations going forward and its target
         * transformations going backward. A new transformation is walked further through
         * addJobNodes with the step as connecting node, while an existing one only gets a link and
         * sets the result to true.
         */
        private boolean addTransformationNodes( TransformationStep oTS ) throws MdException, RemoteException
        {
            boolean fVisited = false;
            List lTrans;
            if( m_bForward ) {
                lTrans = oTS.getSourceTransformations();
            } else {
                lTrans = oTS.getTargetTransformations();
            }
            for( int iTrans=0; iTrans<lTrans.size(); iTrans++ ){
                Transformation oTrans = (Transformation)lTrans.get( iTrans );
                WAPFDNodeModel toTabModel = getNodeModel( oTrans.getFQID() );
                if( toTabModel == null ){
                   fVisited = addJobNodes( oTrans, (WAPFDNode)getNodeModel( oTS.getFQID() ).getViewNode() );
                } else {
                   if( m_bForward )
                    {
                       new WAPFDLink( getNodeModel( oTS.getFQID() ).getViewNode(), toTabModel.getViewNode(), ImpactPFDPanel.this );
                    }
                   else // !m_bForward
                    {
                       new WAPFDLink( toTabModel.getViewNode(), getNodeModel( oTS.getFQID() ).getViewNode(), ImpactPFDPanel.this );
                    }
                    fVisited = true;
                }
            }
            return fVisited;
        }


       /**
        * Draws a transformation as an information-map node, links it from the owner's node
        * whatever the direction, and recurses into its source transformations with the
        * transformation as owner.
        */
       protected void addInformationMaps( Transformation trans, CMetadata oMetadata ) throws MdException, RemoteException
       {
          addInformationMapNode( trans );
          new WAPFDLink( getNodeModel( oMetadata.getFQID() ).getViewNode(), getNodeModel( trans.getFQID() ).getViewNode(), ImpactPFDPanel.this );
          List lSourceTrans = trans.getSourceTransformations();
          for( int i=0; i<lSourceTrans.size(); i++ )
          {
             Transformation sourceTrans = (Transformation)lSourceTrans.get( i );
             addInformationMaps( sourceTrans, trans );
          }
       }

   } // end of cTransformationPopulator class.

    /**
     * Used when the root is a Prototype. It draws the prototype as a single node and hangs from it
     * one step node for each job step that uses the prototype; nothing is prefetched and nothing
     * is walked past those steps.
     */
    public class cTransformPopulator extends cModelPopulator
    {
        public cTransformPopulator()
        {
            super();
        }

        public void moveDataToView() throws MdException, RemoteException
        {
            addTransformNode( m_oMetadata );
        }

        public void populateStore() throws MdException, RemoteException
        {
        }

        protected void addTransformNode( CMetadata oMetadata ) throws MdException, RemoteException
        {
                WAPFDNodeModel stepNodeModel = new WAPFDPrototypeNodeModel( ImpactPFDPanel.this, oMetadata );
				// The caption puts the prototype name on both sides of the bundle's separator text
				// and then adds the repository suffix.
				StringBuffer caption = new StringBuffer(100);
				caption.append(oMetadata.getName());
				caption.append(bundle.getString( "Impactseparationchar.txt" ));
				caption.append(oMetadata.getName());
                caption.append(getRepositoryNameAppendString( oMetadata ));
                ((WAPFDPrototypeNodeModel)stepNodeModel).addNode(oMetadata, caption.toString());
                // Add the steps of the jobs that use this transform.
                String strGUID = MacroPluginUtilities.getGuid( (Prototype)m_oMetadata );
                List lTransforms = ImpactAnalysisUtilities.getTransforms( m_oMetadata, strGUID );
                for( int iTransform=0; iTransform<lTransforms.size(); iTransform++ ){
                   TransformationStep oTS = (TransformationStep)lTransforms.get( iTransform );
                   Job oJob = getJobFor( oTS );
                   if( oJob != null ){
                       addStepNodes( oJob, oTS, stepNodeModel );
                    }
                }
        } // end addTransformNode

       /**
        * Adds one step node linked from the prototype node, whatever the direction. A step already
        * in the diagram is neither redrawn nor linked again. Steps whose role contains "Loader"
        * (case-sensitive) get a loader node; other steps get a compute node when they have no
        * transformations and a transform node otherwise.
        */
       protected void addStepNodes( Job oJob, TransformationStep oTS, WAPFDNodeModel connectingNodeModel ) throws MdException, RemoteException
       {
           WAPFDNodeModel stepNodeModel = getNodeModel(oTS.getFQID());
           if( stepNodeModel == null ){
               if (oTS.getTransformRole().indexOf("Loader") == -1 )
               {
                if (oTS.getTransformations().size()==0){
                  stepNodeModel = new WAPFDTransformComputeNodeModel( ImpactPFDPanel.this, oTS );
                }else {
                    stepNodeModel = new WAPFDTransformNodeModel( ImpactPFDPanel.this, oTS );
                 }
               }
               else
               {
                stepNodeModel = new WAPFDTransformLoaderNodeModel( ImpactPFDPanel.this, oTS );
               }
			   StringBuffer caption = new StringBuffer(100);
			   caption.append(oJob.getName());
			   caption.append(bundle.getString( "Impactseparationchar.txt" ));
			   caption.append(oTS.getName());
               // Caption example: job "Load" and step "Sort" give "Load", the separator text,
               // "Sort", then a suffix such as " (Repo1)".
               caption.append(getRepositoryNameAppendString( oTS ));
               ((WAPFDTransformNodeModel)stepNodeModel).addNode(oTS, caption.toString());
               new WAPFDLink( connectingNodeModel.getViewNode(), stepNodeModel.getViewNode(), ImpactPFDPanel.this );
           }
        } // end addStepNodes

    } // end of cTransformPopulator class


    /**
     * Determines whether an object is a phsyical table column.
     *
     * @param oColumn - object to test.
     * @return returns boolean of true if the specified object is a
     *         physical table column otherwise false is returned.
     * @throws MdException
     */
    private boolean isPhysicalTableColumn( Column oColumn ) throws MdException, RemoteException
    {
        // Compares the owning table's metadata type string exactly; the same check for "WorkTable"
        // and "ExternalTable" follows in the next two helpers.
        return oColumn.getTable().getCMetadataType().equals( "PhysicalTable" );
    }

    private boolean isWorkTableColumn( Column oColumn ) throws MdException, RemoteException
    {
        return oColumn.getTable().getCMetadataType().equals( "WorkTable" );
    }


    /**
     * Determines whether an object is an external table column.
     *
     * @param oColumn - object to test.
     * @return returns boolean of true if the specified object is an
     *         external table column otherwise false is returned.
     * @throws MdException
     */
    private boolean isExternalTableColumn( Column oColumn ) throws MdException, RemoteException
    {
        return oColumn.getTable().getCMetadataType().equals( "ExternalTable" );
    }


    /**
     * This function gets the parent job of this transformation step.
     *
     * @param oTS Transformation step object.
     *
     * @return Job for this object.
     */
    protected static Job getJobFor( TransformationStep oTS ) throws MdException, RemoteException
    {
        if( oTS == null )
        {
            return null;
        }
        // Only the first activity and its first job are used; null comes back when the step is
        // null or either list is empty, and callers treat null as "no job".
        List lTAs = oTS.getActivities();
        if( lTAs.size() > 0  )
        {
            TransformationActivity oTA = (TransformationActivity)lTAs.get( 0 );
            List lJobs = oTA.getJobs();
            if( lJobs.size() > 0 )
            {
                return (Job)lJobs.get(0);
            }
        }
        return null;
    } // end getJobFor


    // ------------------------------------------------------------
    //                     Method findStep
    // ------------------------------------------------------------

    protected TransformationStep findStep( Column oColumn, List lTSs ) throws MdException, RemoteException
    {
        // See if we belong in this list.

        List lFMs = getFeatureMaps( oColumn);
        // Returns the first step in lTSs reached through the column's feature maps for the current
        // direction, or null when none of them is in the list; membership uses the list's equality
        // test.
        for( int iFM=0; iFM<lFMs.size(); iFM++ ){
            FeatureMap oFM = (FeatureMap)lFMs.get( iFM );
            TransformationStep oTS = getStepFor( oFM );
            if( oTS != null ){
                if( lTSs.contains( oTS ) ){
                    return oTS;
                }
            }
        }
        return null;
    }


    protected void getNextDataSteps( List lNextSteps, TransformationStep oTS ) throws MdException, RemoteException
    {

        // Adds at most one step, the neighbour chosen by getNextStep; nothing is added when there
        // is no neighbour.
        TransformationStep nextStep =  getNextStep( oTS );
        if( nextStep != null )
        {
            lNextSteps.add( nextStep );
        }
    }

    protected List getFeatureMaps( Column oColumn) throws MdException, RemoteException
    {
        if( m_bForward )
        {
            // Forward reads the maps that take this column as a source; backward reads the maps
            // that produce it.
            return oColumn.getSourceFeatureMaps();
        }
        else
        {
            return oColumn.getTargetFeatureMaps();
        }
    }

    protected List getColumns( FeatureMap oFM ) throws MdException, RemoteException
    {
        if( m_bForward )
        {
            // The columns on the far side of a feature map in the walk direction: targets going
            // forward, sources going backward.
            return oFM.getFeatureTargets();
        }
        else
        {
            return oFM.getFeatureSources();
        }
    }

    private TransformationStep getStepFor( FeatureMap oFM ) throws MdException, RemoteException
    {
        // A feature map's step is the first step of its associated classifier map; null when there
        // is no classifier map or it has no steps.
        ClassifierMap oCM = oFM.getAssociatedClassifierMap();
        if( oCM != null )
        {
            List lTSs = oCM.getSteps();
            if( lTSs.size() > 0 )
            {
                return (TransformationStep)lTSs.get( 0 );
            }
        }
        return null;
    }

    private TransformationStep getStepFor( WorkTable oWorkTable ) throws MdException, RemoteException
    {
       // A work table's step is the first step of its first target classifier map; null when the
       // table has no such map or the map has no steps.
       List lTargetCMs = oWorkTable.getTargetClassifierMaps();
       if (lTargetCMs.size() == 0)
    	   return null;
       // TODO verify that there is only ever one.
       ClassifierMap oCM = (ClassifierMap)oWorkTable.getTargetClassifierMaps().get(0);
       List lTSs = oCM.getSteps();
       if( lTSs.size() > 0 )
       {
          return (TransformationStep)lTSs.get( 0 );
       }

       return null;
    }

    protected List getNextColumns( FeatureMap oFM ) throws MdException, RemoteException
    {
        if( m_bForward )
        {
            // The opposite side from getColumns: sources going forward and targets going backward.
            return oFM.getFeatureSources();
        }
        else
        {
            return oFM.getFeatureTargets();
        }
    }

    private List getClassifierMaps( Classifier oMetadata ) throws MdException, RemoteException
    {
        if( m_bForward )
        {
            // The maps that read this table going forward, or that write it going backward.
            return oMetadata.getSourceClassifierMaps();
        }
        else
        {
            return oMetadata.getTargetClassifierMaps();
        }
    }


    private List getClassifierTables( ClassifierMap oCM ) throws MdException, RemoteException
    {
        if( m_bForward )
        {
            // The far-side tables of a classifier map: targets going forward, sources going
            // backward.
            return oCM.getClassifierTargets();
        }
        else
        {
            return oCM.getClassifierSources();
        }
    }


    protected boolean isAddedAlready( Job oJob, TransformationStep oTS )
    {
        // Only the step is checked; the job argument does not affect the result.
        return super.isNodeModelAlreadyAdded( oTS );
    }

    public void moveDataToStore() throws MdException, RemoteException
   {
   	
   }

    public String getHelpTopic()
    {
        return "sometopic";
    }

    public String getHelpProduct()
    {
        return "wdb";
    }

    public void saveSettingsAndCleanUp()
    {
        // Undoes initialize: detaches the mouse listener, lowers the shared count, leaves the
        // shared panel list, releases views tied to the object store and drops references before
        // disposing the panel.
        removeListeners();
        m_numPFDs--;
        m_vecPFDs.remove(this);

        try {
            cleanupViews( m_oMetadata.getObjectStore() );
        }
        catch ( RemoteException re ) {
            Workspace.handleRemoteException( re );
        }

        m_activeJob = null;
        myDefaultLocation = null;
        dispose();
    }

    /**
     *  Always allows the child frames to be closed.
     */
    public boolean closeAllChildFrames()
    {
        return true;
    }

    protected MouseListener createMouseListener()
    {
        return new cImpactMouseListener();
    }

    protected class cImpactMouseListener extends MouseAdapter
    {
        /**
         * Popup triggers are checked on both press and release because Swing reports the trigger
         * on press on some platforms and on release on others.
         */
        public void mousePressed(MouseEvent e)
        {
            requestFocusInWindow();

            // If we have a popup menu, handle it here.
            if ( e.isPopupTrigger() ) {
                handlePopupEvent( e );
            }
        }
        public void mouseReleased(MouseEvent e)
        {
            // A double click with exactly one node selected opens something: properties for a
            // table or prototype node, and the job for a transform node when its job supports an
            // open view, otherwise properties.
            if (e.getClickCount() == 2)
            {
            	if(getSelectionList().getNumPrimitives() == 1)
            	{
        			//If the selected node is a table or prototype node, show its properties
        			if( getSelectedPrimitives()[0] instanceof WAPFDTableNode || getSelectedPrimitives()[0] instanceof WAPFDPrototypeNode )
        			{
                		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                		handlePropertiesAction();
                		setCursor(Cursor.getDefaultCursor());
        			}
        			//If the selected node is a transformation, show the view job
        			else if( getSelectedPrimitives()[0] instanceof WAPFDTransformNode )
    				{
        				try {
        					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        					WAPFDNode node = (WAPFDNode)getSelectedPrimitives()[0]; 
        					CMetadata currentObj = node.getWAPFDNodeModel().getMetadataObject( (MdObjectStore)m_oMetadata.getObjectStore() );
					        TransformationStep stepObj = null;
        					// Transform nodes can hold either a step or a feature map
        					// (column-level steps); a feature map is resolved to its step first,
        					// and that step's FQID is remembered for the view that opens next.
        					if (currentObj.getCMetadataType().equals( "FeatureMap"))
        					{	
        						TransformationStep oTs = getStepFor((FeatureMap)currentObj);
        						setTransformationStepFQID( oTs.getFQID() );
        						stepObj = oTs;
        					}
        					else
        					{
        						setTransformationStepFQID( currentObj.getFQID() );
        						stepObj = (TransformationStep)currentObj;
        					}
					        // The job is the first job of the step's first activity, the same rule
					        // getJobFor uses, though here empty lists are not checked.
					        TransformationActivity act = (TransformationActivity)stepObj.getActivities().get( 0 );
        					Job job = (Job)act.getJobs().get( 0 );

		        			SimpleObject simpleJob = new SimpleObjectImpl(
         						job.getName(),
         						job.getFQID(),
         						job.getCMetadataType(),
         						job.getPublicType() );
		                	// The job view opens only when the view factory supports it for this
		                	// job; otherwise the step's job properties are shown.
		                	if(AppViewFactory.getInstance().isOpenViewSupported( simpleJob ))
        					{
        						handleImpactViewJobAction();
				            }
				            else 
				            {
        						handlePropertiesAction(); 				            	
					        }
        					setCursor(Cursor.getDefaultCursor());
        				}
        				catch ( RemoteException re )
        				{
            					Workspace.handleRemoteException( re );
        				}
        				catch (MdException ex )
        				{
				            MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
        				}
        			}
            	}
            }
            else if ( e.isPopupTrigger() )
            {
                handlePopupEvent( e );
            }
            else
            {
               // this causes the actions to reflect what item is selected on start up.
               updateActions( true );
            }
        }
	}
   /**
   		Shows the canvas menu when nothing is selected and the node menu
   		when a single node is selected.
    */

   public void handlePopupEvent( MouseEvent e ) {
        // iCanShowPopup is -1 for no menu, 1 for the canvas menu and 3 for the node menu. More
        // than one selected primitive returns at once; one selected primitive that is not a node,
        // such as a link, runs updateActions but shows no menu.
        int iCanShowPopup = -1;
        PFDPrimitive object = null;

        if ( getSelectionList().getNumPrimitives() == 0 ) {
            iCanShowPopup = 1;
        } else if ( getSelectionList().getNumPrimitives() == 1 ) {
            object = (PFDPrimitive)getSelectedPrimitives()[0];
            if ( object instanceof WAPFDNode ) {
                iCanShowPopup = 3;
            }
        } else {
            return;
        }

        updateActions( true );

        // Any value other than 1 reaches the node menu, so the default branch covers the node case
        // marked with 3.
        if ( e.isPopupTrigger() && iCanShowPopup > -1 ) {
            switch ( iCanShowPopup ) {
                case 1:
                    showCanvasPopupMenu(e);
                    break;
                default:
                    showNodePopupMenu((WAPFDPrimitiveInterface)object, e);
                    break;
            }
        }
    }

   /**
    * Every action field used by the menus, updateActions and updateWorkspaceUIComponents is
    * created here, so those methods must run after this one.
    */
   protected void createActions()
   {
      m_actImpactMenu = createImpactMenuAction();
      m_actPopupMenu = createPopupMenuAction();
      m_actColumnImpact         = createColumnImpactAction();
      m_actViewJob           = createViewJobAction();
      m_actProperties        = createPropertiesAction();
      m_actPrint             = createPrintAction();
      m_actPageSetup         = createPageSetupAction();
      m_actPrinttogif        = createPrinttogifAction();
      m_actZoomout           = createZoomoutAction();
      m_actZoomin            = createZoominAction();
      m_actZoomToFit         = createZoomToFitAction();
      m_actLayoutLeft        = createLayoutLeftAction();
      m_actLayoutRight       = createLayoutRightAction();
      m_actLayoutUp          = createLayoutUpAction();
      m_actLayoutDown        = createLayoutDownAction();
      m_actZoomCustom        = createZoomCustomAction();
      m_actZoom25            = createZoom25Action();
      m_actZoom50            = createZoom50Action();
      m_actZoom75            = createZoom75Action();
      m_actZoom100           = createZoom100Action();
      m_actZoom200           = createZoom200Action();
      m_actViewData          = createImpactViewDataAction();
      m_actViewFile          = createImpactViewFileAction();

      // Create the list of Zoom actions
      addZoomActions();
   }


   /**
    * Sets each action's enabled state from the selection. Inactive or anything other than one
    * selected primitive disables them all. For one node, information-map nodes allow only
    * properties, lineage feature and group nodes allow nothing, table and prototype nodes allow
    * properties, column impact unless the object is a cube, view data for physical or external
    * tables and view file for external tables only, and other nodes allow properties plus view job
    * when a job is found and its view is supported.
    */
   protected void updateActions( boolean bActive )
   {
      PFDPrimitive primitive;
      WAPFDPrimitiveInterface object;
      if( bActive )
      {
      	// The selection event is fired first, so listeners see the new selection even if the
      	// enable logic below returns early.
      	fireSelectionChangedEvent();
      }

      try
      {
         if( !bActive )
         {
            m_actProperties.setEnabled( bActive );
            m_actViewJob.setEnabled( bActive );
            m_actViewData.setEnabled( bActive );
            m_actViewFile.setEnabled( bActive );
            m_actColumnImpact.setEnabled( bActive );
         }
         else if( getSelectionList().getNumPrimitives() != 1 )
         {
            m_actProperties.setEnabled( false );
            m_actViewJob.setEnabled( false );
            m_actColumnImpact.setEnabled( false );
            m_actViewData.setEnabled( false );
            m_actViewFile.setEnabled( false );
         }
         else
         {
            primitive = getSelectedPrimitives()[0];
            object = (WAPFDPrimitiveInterface)primitive;
         	if( !(object instanceof WAPFDLink) )
         	{
            	try{
            		// The node model stores only an object ID; the object is resolved through the
            		// root object's store to read its metadata type.
            		CMetadata oObject = m_oMetadata.getObjectStore().getObject( ((WAPFDNode)object).m_nodeModel.m_objectID );
					boolean bCanViewData = oObject.getCMetadataType().equals( "PhysicalTable" ) || oObject.getCMetadataType().equals( "ExternalTable" );
					boolean bCanViewFile = oObject.getCMetadataType().equals( "ExternalTable" );
            		// Column impact starts disabled so that only the table and prototype branch
            		// can turn it back on.
            		m_actColumnImpact.setEnabled( false );
					if( object instanceof cInformationMapWAPFDNode )
					{
						m_actProperties.setEnabled( true );
						m_actViewJob.setEnabled( false );
						m_actViewData.setEnabled( false );
						m_actViewFile.setEnabled( false );
						return;
					}
					else if( object instanceof cFeatureWAPFDNode ||
							 object instanceof cGroupWAPFDNode )
					{
						m_actProperties.setEnabled( false );
						m_actViewJob.setEnabled( false );
						m_actViewData.setEnabled( false );
						m_actViewFile.setEnabled( false );
						return;
					}
					else
					{
						if( object instanceof WAPFDTableNode || object instanceof WAPFDPrototypeNode ){
							m_actProperties.setEnabled( true );
							m_actViewJob.setEnabled( false );
							m_actColumnImpact.setEnabled(!oObject.getCMetadataType().equals( "Cube" ));
							m_actViewData.setEnabled( bCanViewData );
		                	m_actViewFile.setEnabled( bCanViewFile );
							return;
						} else {
							m_actProperties.setEnabled( true );
                        	m_actViewData.setEnabled( false );
							Job job = null;
							boolean bCanViewJob = false;
							// A step leads to its job directly and a feature map leads through its
							// step; any other object leaves job null, which keeps view job
							// disabled.
							if( oObject.getCMetadataType().equals("TransformationStep") )
							{
								job = getJobFor((TransformationStep)oObject);
							}
							else if(oObject.getCMetadataType().equals("FeatureMap") )
							{
								TransformationStep oTs = getStepFor((FeatureMap)oObject);
								job = getJobFor(oTs);
							}
							if( job != null )
							{
								SimpleObject simpleJob = new SimpleObjectImpl(
                            		job.getName(),
                            		job.getFQID(),
                            		job.getCMetadataType(),
                            		job.getPublicType() );
                        		bCanViewJob = AppViewFactory.getInstance().isOpenViewSupported( simpleJob );
							}
                        	m_actViewJob.setEnabled( bCanViewJob );
                        	m_actViewFile.setEnabled( false );
							return;
						}
					}
            	}
            	catch ( RemoteException re )
            	{
               	Workspace.handleRemoteException( re );
               	return;
            	}
            	catch ( MdException e )
            	{
               	MessageUtil.displayMetadataExceptionMessage( e, "Reading" );
               	return;
            	}
            }
         }
      }
      catch ( PFDException ex )
      {
         // Errors reading the selection are reported as a diagram error message instead of
         // changing any action state.
         PFDPanel.displayPFDErrorMessage( ex.getMessage() );
      }
      return;
   }

    protected WsAbstractAction createImpactMenuAction()
    {
        return new cImpactMenuAction();
    }

    protected WsAbstractAction createColumnImpactAction()
    {
        return new cColumnImpactAction();
    }

    protected WsAbstractAction createPropertiesAction()
    {
        return new cImpactPropertiesAction();
    }

    protected WsAbstractAction createViewJobAction()
    {
        return new cImpactViewJobAction();
    }

      protected WsAbstractAction createImpactViewDataAction()
      {
         return new cImpactViewDataAction();
      }

      protected WsAbstractAction createImpactViewFileAction()
      {
         return new cImpactViewFileAction();
      }

    /**
     * Its actionPerformed does nothing; the action carries the menu support ID "impactmenu" and
     * can be hidden, and updateWorkspaceUIComponents switches it on and off with the panel.
     */
    protected class cImpactMenuAction extends WsAbstractAction
    {

        public cImpactMenuAction()
        {
            super( bundle, "ImpactPFDPanel.Menu" );
            setMenuSupportId("impactmenu");
            setHidable(true);
        }

        public void actionPerformed( ActionEvent e )
        {
        }
    }



    /**
     * Lets the user pick one column of the selected table in a dual-list dialog and, on OK, opens
     * an analysis view for that column. The dialog fields below are rebuilt on every run by
     * createImpactColumnsPanel.
     */
    protected class cColumnImpactAction extends WsAbstractAction
    {

        private DualListSelector m_dlsSelectColumns;
        private CollectionToListModelAdapter     m_adpAvailableColumns;
        private CollectionToListModelAdapter     m_adpSelectedColumns;
        private WAPropertyTab        m_panAdditionalColumns;

        public cColumnImpactAction()
        {
            super( bundle, "ImpactPFDPanel.Column" );
        }

        public void actionPerformed( ActionEvent e )
        {
        	PFDPrimitive[] aSelectedPrimitives = getSelectedPrimitives();
        	// Only a table node as the first selected primitive starts the dialog; its object is
        	// treated as a DataTable.
        	if( aSelectedPrimitives.length > 0 && aSelectedPrimitives[0] instanceof WAPFDTableNode )
        	{
				CMetadata mdo = ((WAPFDNode)aSelectedPrimitives[0]).getWAPFDNodeModel().getMetadataObject( m_oMetadata );
				DataTable table = (DataTable)mdo;
           		WAStandardDialog dlg = new WAStandardDialog( Workspace.getWorkspace(), bundle.getString( "ImpactPFDPanel.ColumnImpactDialog.Title.txt" ), true );
            	dlg.setHelpButtonVisible( false );
            	dlg.setResizable( true );
				try
				{
					createImpactColumnsPanel( table );
					dlg.setMainPanel( m_panAdditionalColumns );
            		dlg.setPreferredSize( new Dimension( 400, 400 ) );
           			dlg.show();
            		// On OK: the target list allows at most one column, so
            		// only element 0 is read.
            		if ( ( dlg.getReturnValue() == WAStandardDialog.OK ) && ( m_adpSelectedColumns.getSize() > 0 ) )
            		{
						// The first element of the target list is the picked column, because the
						// selector limits that list to one entry.
						Column selectedColumn = (Column)m_adpSelectedColumns.getElementAt(0);
						SimpleObject simpleObj = new SimpleObjectImpl(
   	 						selectedColumn.getName(),
   							selectedColumn.getFQID(),
				   			selectedColumn.getCMetadataType(),
                   			selectedColumn.getPublicType());
   						AppViewFactory.getInstance().showAnalysisView(simpleObj);
            		}
            		// The dialog is disposed after either OK or Cancel; an exception thrown while
            		// building the panel skips this and leaves the dialog undisposed.
            		dlg.dispose();
				}
				catch ( RemoteException e1 )
				{
					Workspace.handleRemoteException( e1 );
				}
				catch ( MdException e1 )
				{
					MessageUtil.displayMetadataExceptionMessage( e1, "Reading" );
				}
           	}
        }// end actionPerformed

    	/**
    	 * Builds the selector with all of the table's columns, copied and sorted by name ignoring
    	 * case, on the source side and an empty target side that holds at most one column; a
    	 * listener on the target model marks the panel changed.
    	 */
    	private void createImpactColumnsPanel( DataTable table ) throws MdException, RemoteException
    	{
			AssociationList columns = table.getColumns();
        	List availableColumns = new ArrayList( columns );
        	// Sorting uses cColumnComparator, so "amount" comes before "ID" because the comparison
        	// ignores case.
        	Collections.sort( availableColumns, new ImpactPFDPanel.cColumnComparator());
        	List selectedColumns = new ArrayList();
			m_dlsSelectColumns = new DualListSelector();
        	m_adpAvailableColumns = new CollectionToListModelAdapter();
			m_adpSelectedColumns = new CollectionToListModelAdapter();
			m_adpSelectedColumns.addListDataListener( new DualListener() );
			m_dlsSelectColumns.setTargetMaximumCount( 1 );
        	// Set source and target list labels
        	m_dlsSelectColumns.setSourceLabel( bundle.getString("ImpactPFDPanel.source.txt") );
			m_dlsSelectColumns.getSourceComponent().setToolTipText( bundle.getString("ImpactPFDPanel.AvailableColumns.ToolTip.txt") );
			((JLabel)m_dlsSelectColumns.getSourceLabelComponent()).setDisplayedMnemonic( bundle.getString("ImpactPFDPanel.AvailableColumns.mnem").charAt(0) );
        	m_dlsSelectColumns.setTargetLabel( bundle.getString("ImpactPFDPanel.SelectedColumns.txt") );
			m_dlsSelectColumns.getTargetComponent().setToolTipText( bundle.getString("ImpactPFDPanel.SelectedColumns.ToolTip.txt") );
			((JLabel)m_dlsSelectColumns.getTargetLabelComponent()).setDisplayedMnemonic( bundle.getString("ImpactPFDPanel.SelectedColumns.mnem").charAt(0) );

        	m_panAdditionalColumns = new WAPropertyTab();
        	m_panAdditionalColumns.setLayout(new GridBagLayout());

        	m_dlsSelectColumns.setModel( m_adpAvailableColumns );
        	m_dlsSelectColumns.setTargetModel( m_adpSelectedColumns );
        	// Make the dual selector show a specific list cell.
        	m_dlsSelectColumns.setTargetCellRenderer( new cListCellRenderer() );
        	m_dlsSelectColumns.setSourceCellRenderer( new cListCellRenderer() );
        	// Give the adapter the columns
         	m_adpAvailableColumns.setModel( availableColumns );
         	m_adpSelectedColumns.setModel( selectedColumns );

          	m_panAdditionalColumns.add( m_dlsSelectColumns,
                                        	new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                            	, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
                                            	, new Insets(0, 0, 0, 0), 0, 0) );
		}//End of createImpactColumnsPanel

		private class DualListener implements ListDataListener {

			/**
			 * Only content changes mark the panel as changed; added and removed intervals are
			 * ignored.
			 */
			public void contentsChanged( ListDataEvent e )
			{
				 ImpactPFDPanel.this.setDataChanged( true );
			}

			public void intervalAdded( ListDataEvent e )
			{
			}

			public void intervalRemoved( ListDataEvent e )
			{
			}

		}

        private class cListCellRenderer extends DefaultListCellRenderer
        {

            public cListCellRenderer()
            {
            }


            /**
             * Renders a column with its name from the default renderer and an icon for its column
             * type. The type is first converted to a view type; when no icon results, the cell
             * shows no icon. A remote failure is reported and null is returned.
             */
            public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus)
            {
                try
                {
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    //get icon for this type
                    Column col = (Column)value;
                    WsCompoundIcon iconCompound = new WsCompoundIcon();
                    iconCompound.setIconGap( 1 );
                    String sType = WsColumnMetadataUtil.convertColumnTypeToView( col.getSASColumnType() );
		      		iconCompound.addIcon( WsColumnMetadataUtil.getColumnViewTypeIcon( sType ) );
                    if( iconCompound.getIconCount() == 0 )
                    {
                        setIcon( null );
                    }
                    else
                    {
                        setIcon( iconCompound );
                    }
                    return this;
                }
                catch( RemoteException ex )
                {
                	Workspace.handleRemoteException( ex );
                	return null;
                }
            }
        }

	}// End of cColumnImpactAction

   /**
    * Orders Columns by name ignoring case; any other argument type throws
    * IllegalArgumentException, and a remote failure while reading names treats the pair as equal.
    */
   public class cColumnComparator implements Comparator
   {
      private boolean m_bCaseSensitive = false;

 	  public int compare( Object first, Object second )
      {
         if( !(first instanceof Column) || !(second instanceof Column) )
         {
            throw new IllegalArgumentException();
         }
         int nRtn;
         Column node1 = (Column)first;
         Column node2 = (Column)second;
         try
        {
      			nRtn = node1.getName().compareToIgnoreCase( node2.getName() );
         	return nRtn;
         }
        catch ( RemoteException e )
            {
                Workspace.handleRemoteException( e );
            }
         return 0;
		}
   }

    protected class cImpactPropertiesAction extends WsAbstractAction
    {
        public cImpactPropertiesAction()
        {
            super( bundle, "ImpactPFDPanel.Properties", true );
            setMenuSupportId("Edit:Properties");
        }

        public void actionPerformed( ActionEvent e )
        {
            handlePropertiesAction();
        }
    }

    /**
     * Opens a properties dialog for the object behind the first selected node, choosing the target
     * by node kind. Transform nodes and work tables show their step's job and remember the step
     * FQID; generated prototypes show themselves, after a warning when used in jobs; a
     * Transformation with one fixed transform role shows itself; a column shows its table; a
     * feature map shows its step; anything else shows itself. The wait cursor is reset in the
     * finally block on every path.
     */
    protected void handlePropertiesAction()
    {

        MdObjectStore            omiStore = null;
        MdObjectStore            omiStore2 = null;

        // show the wait cursor
        Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try
        {
            // Resets the remembered step; only the transform-node and work-table branches below
            // set it again.
            setTransformationStepFQID(null);
            if ( getSelectedPrimitives().length > 0 )
            {
               WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface)getSelectedPrimitives()[0];
               // Lineage feature and group nodes have no properties dialog here, so the method
               // returns quietly.
               if( primitive instanceof cGroupWAPFDNode || primitive instanceof cFeatureWAPFDNode )
               {
                  return;
               }
               if( !(primitive instanceof WAPFDNode) )
                  return;
               
               WAPFDNode node = (WAPFDNode)primitive; 
               CMetadata currentObj = node.getWAPFDNodeModel().getMetadataObject( (MdObjectStore)m_oMetadata.getObjectStore() );
               if( primitive instanceof WAPFDTransformNode )
               {
                  TransformationStep stepObj = null;
                  if (currentObj.getCMetadataType().equals( "FeatureMap"))
                  {	
                     TransformationStep oTs = getStepFor((FeatureMap)currentObj);
                     setTransformationStepFQID( oTs.getFQID() );
                     stepObj = oTs;
                  }
                  else
                  {
                     stepObj = (TransformationStep)currentObj;
                     setTransformationStepFQID( currentObj.getFQID() );
                  }

                  TransformationActivity act = (TransformationActivity)stepObj.getActivities().get( 0 );
                  Job job = (Job)act.getJobs().get( 0 );
                  SimpleObject iObjSimple = new SimpleObjectImpl(
                        job.getName(),
                        job.getFQID(),
                        job.getCMetadataType(),
                        job.getPublicType() );              
               	  AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), iObjSimple);
               }
               else
               {
                  if (currentObj instanceof Prototype)
                  {		
                  	SimpleObject simpleObj = new SimpleObjectImpl(
                                  					currentObj.getName(),
                                  					currentObj.getFQID(),
                                  					currentObj.getCMetadataType(),
                                  					((Prototype)currentObj).getPublicType() );
                  	// Prototypes that are not generated transforms open no dialog.
                  	if( MacroPluginUtilities.isGeneratedTransform( (Prototype)currentObj ) )
                    {
                     boolean fIsUsed = MacroPluginUtilities.isPrototypeUsedInJobs( (Prototype)currentObj );
                     if( fIsUsed )
                     {
                        MessageUtil.displayMessage( bundle.getString( "UsedPlugin.txt" ), JOptionPane.WARNING_MESSAGE );
                     }
                  	  AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), simpleObj);
                    }
                  }
                  else if (currentObj.getCMetadataType().equals("Transformation")
                           && ((TransformationImpl)currentObj).getTransformRole().equalsIgnoreCase("SASMessageQueue"))
              		{
                  			SimpleObject simpleObj = new SimpleObjectImpl(
                        					currentObj.getName(),
                           	     			currentObj.getFQID(),
                           					currentObj.getCMetadataType(),
                           					((Transformation)currentObj).getPublicType());                                   
  							AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), simpleObj);
                  }
              		else
              		{
						PrimaryType iObj = null;
						boolean fFound = false;
						if (currentObj instanceof Column)
						{
							iObj = ((Column)currentObj).getTable();
						}
						else if (currentObj instanceof FeatureMap)
						{
							TransformationStep oTS = getStepFor( (FeatureMap)currentObj );
							iObj = oTS;
						}
						else if (currentObj instanceof WorkTable)
						{
							iObj = getStepFor( (WorkTable)currentObj );
							setTransformationStepFQID( iObj.getFQID() );
							TransformationActivity act = (TransformationActivity)((TransformationStep)iObj).getActivities().get( 0 );
							Job job = (Job)act.getJobs().get(0);
                  
							SimpleObject iObjSimple = new SimpleObjectImpl(
								job.getName(),
								job.getFQID(),
								job.getCMetadataType(),
								job.getPublicType() );   
							AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), iObjSimple);
							return;
						}
						else
						{
							iObj = (PrimaryType)currentObj;
						}
              			// iObj is null when a feature map has no step; the user is then told that
              			// no property sheet exists.
              			if( iObj != null )
						{
							SimpleObject iObjSimple = new SimpleObjectImpl(
                        		iObj.getName(),
                        		iObj.getFQID(),
                        		iObj.getCMetadataType(),
                        		iObj.getPublicType() );             
                		AppPropertiesDialogFactory.getInstance().showPropertiesDialog(Workspace.getWorkspace(), iObjSimple);
                		return;
			            }
			            else
			            {
  		            	MessageUtil.displayMessage( bundle.getString("ImpactPFDPanel.nopropertysheet.txt"),JOptionPane.ERROR_MESSAGE );
						}
               	}
            }//End of else
        }//End of if getSelectedPrimitives
    }// end of try
		catch ( MdException ex )
		{
			MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			if (omiStore2 != null)
			{
				try
				{
					omiStore2.dispose();
					omiStore2 = null;
				}
				catch ( RemoteException re )
				{
					Workspace.handleRemoteException( re );
				}
			}
         return;
		}
	  	catch ( RemoteException re )
		{
			Workspace.handleRemoteException( re );
         return;
		}
    	finally
		{
	    	if( omiStore != null )
            {
		    	try
                {
					omiStore.dispose();
		    	}
				catch ( RemoteException e )
				{
					Workspace.handleRemoteException( e );
		    	}
            }
            // reset the cursor
            Workspace.getWorkspace().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
	}

    protected class cImpactViewJobAction extends WsAbstractAction
    {

        public cImpactViewJobAction()
        {
            // The numeric argument is passed through to WsAbstractAction unchanged.
            super( bundle, "ImpactPFDPanel.ViewJob", 256 );
            setIcon( AppIconFactory.getInstance().getIconForAction( "Common:Open" ) );
            setMenuSupportId("File:Open:SelectedObjects");
        }

        public void actionPerformed( ActionEvent e )
        {
            setTransformationStepFQID(null);
            handleImpactViewJobAction();
        }
   	}

    /**
     * Opens the job that owns the selected transform node's step. A feature map is first resolved
     * to its step, and the job is the first job of the step's first activity; nothing opens when
     * the view factory does not support that job.
     */
    public void handleImpactViewJobAction()
    {
        try
        {
            /*
             * Even though we can see the transform step node and the job node
             * we only launch the view from the transform step node button.
             * The casting lines up because the transform step nodes are of type
             * WAPFDTransformNode.
             */
            WAPFDTransformNode node = (WAPFDTransformNode)getSelectedPrimitives()[0];
            TransformationStep stepObj = null;
            CMetadata obj = node.getWAPFDNodeModel().getMetadataObject((MdObjectStore)m_oMetadata.getObjectStore());

            if( obj instanceof FeatureMap )
            {
            	stepObj = getStepFor((FeatureMap)obj);
            }
            else {
         	  stepObj = (TransformationStep)obj;
            }

            TransformationActivity act = (TransformationActivity)stepObj.getActivities().get( 0 );
            Job job = (Job)act.getJobs().get( 0 );
			SimpleObject simpleJob = new SimpleObjectImpl(
                                                        job.getName(),
														job.getFQID(),
														job.getCMetadataType(),
                                                        job.getPublicType() );
			if ( AppViewFactory.getInstance().isOpenViewSupported( simpleJob ) )
			{
                AppViewFactory.getInstance().showOpenView(simpleJob);
			}
        } catch ( MdException ex )
        {
			MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
			return;
		}
        catch ( RemoteException re )
        {
            Workspace.handleRemoteException( re );
        }
   	}

    protected List getTransformationSteps( Transformation oTrans ) throws MdException, RemoteException
    {
        // Forward returns the transformation's targets and backward its sources; addJobNodes
        // treats each entry as a TransformationStep.
        if( m_bForward ){
                return oTrans.getTransformationTargets();
        }
        else{
                return oTrans.getTransformationSources();
        }
    }

   	protected class cImpactViewDataAction extends PFDPanel.cViewDataAction
   	{
    	protected cImpactViewDataAction()
		{
       		super();
    	}

	    public void actionPerformed( ActionEvent e )
		{
			handleImpactViewDataAction();
    	}
	}
	/**
	 * Opens the data view for the selected table node's object; other node kinds and an unresolved
	 * object do nothing, and the remembered step is cleared either way.
	 */
	public void handleImpactViewDataAction(){
		setTransformationStepFQID(null);
		if ( getSelectedPrimitives().length > 0 )
      	{
			WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface)getSelectedPrimitives()[0];
			if( !(primitive instanceof WAPFDTableNode) )
				return;
			WAPFDTableNode node = (WAPFDTableNode)primitive;
         	try
            {
         		CMetadata currentObj = node.getWAPFDNodeModel().getMetadataObject( (MdObjectStore)m_oMetadata.getObjectStore());
         		if( currentObj != null )
            	{
            		WsViewFactory.showView( currentObj, ViewDataView.class );
            	}
         	}
        	catch ( RemoteException re )
         	{
	         	Workspace.handleRemoteException( re );
    	     	return;
         	}
	   	}
	}

	protected class cImpactViewFileAction extends PFDPanel.cViewFileAction
	{
       	protected cImpactViewFileAction()
		{
    		super();
    	}

    	public void actionPerformed( ActionEvent e )
		{
			handleImpactViewFileAction();
	    }
	}

	/**
	 * Same flow as the view data handler, but opens the raw file view.
	 */
	public void handleImpactViewFileAction(){
		setTransformationStepFQID(null);
		if ( getSelectedPrimitives().length > 0 )
      	{
			WAPFDPrimitiveInterface primitive = (WAPFDPrimitiveInterface)getSelectedPrimitives()[0];
			if( !(primitive instanceof WAPFDTableNode) )
				return;
			
         	try
            {
				// Get the metadata object for this node.
				WAPFDTableNode node = (WAPFDTableNode)primitive;
         		CMetadata currentObj = node.getWAPFDNodeModel().getMetadataObject( (MdObjectStore)m_oMetadata.getObjectStore());

         		if( currentObj != null )
            	{
            		WsViewFactory.showView( currentObj, RawDataView.class );
            	}
			}
        	catch ( RemoteException re )
      		{
	         	Workspace.handleRemoteException( re );
    	     	return;
         	}
		}
	}

   /**
    * Opens a new process view for the given object through InitializeRunnableLaunchPFD under a
    * progress dialog shown without delay; the debug line is logged once execute returns.
    */
   protected void createNewPFD( CMetadata simpleJob )
   {
      String sMessage = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Message");
      String sTitle = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Title");
      String sCancel = bundle.getString("LaunchPFDMetadataProgressIndicator.Msg.Cancel");
      OpRequestUI request = new OpRequestUI(Workspace.getWorkspace(), sMessage, sTitle, sCancel);
      request.setDelayBeforeProgressCancelDialog(0);
      request.setProgressShownOnStatusBar(false);
      request.execute(new InitializeRunnableLaunchPFD(simpleJob));
      Workspace.getDefaultLogger().debug("Finished waiting on launch");
   }


	/**
	 * Applies a layout direction to the layered layout. On first use it creates a default layout
	 * with a 99 by 99 grid and node positions honored; on later calls it sets the reference node
	 * size, 130 by 60 for directions 0 and 2 and 150 by 40 otherwise.
	 */
	public void setPanelLayoutDirection( int iDirection )
    {
      	LayeredLayoutStrategy lls = (LayeredLayoutStrategy)getPFDLayout();
      	String strDirection = getLayoutDirectionString();

      	if( lls == null )
		{
	   		lls = PFDPanel.createDefaultLayoutStrategy();
	   		lls.setNodePositionHonored( true );
		
	   		setPFDLayout( lls );
	   		lls.setGridHeight( 99 );
	   		lls.setGridWidth( 99 );
	   		lls.setLayerGridSpace( 1.0 );
	   		lls.setColumnGridSpace( 0.0d );
      	}
		else
		{
	   		if( iDirection == 0 ||
	       		iDirection == 2 )
			{
	       	lls.setReferenceNodeSize( 130, 60 );
			}
	   		else
			{
	       	lls.setReferenceNodeSize( 150, 40 );
			}
      	}
      	// The flow strings come from the panel's current direction; iDirection only picks the node
      	// size and the temporary direction below.
      	lls.setFlowDirection( strDirection );
      	getModel().disableChangeUpdate();
      	// With change updates off, the model is moved to the next direction and then back to the
      	// current one; for iDirection 3 the temporary direction is (3 + 1) % 4 = 0. The round trip
      	// means the final call sets a direction different from the one just before it.
      	getModel().setFlowDirection( getLayoutDirectionString( (iDirection+1) % 4 ) );
      	getModel().setFlowDirection( getLayoutDirectionString() );
      	getModel().enableChangeUpdate();
      	updateView();
   	} // End of setPanelLayoutDirection

   // Building the impact diagram may take long, so the launcher is run
   // through OpRequestUI.
   protected cImpactLauncher createImpactLauncher()
   {
      return new cImpactLauncher();
   }

   /**
    * Runnable given to OpRequestUI by moveDataToView. It fills the model through the chosen
    * populator with change notification suspended, then rebuilds renderables and zoom in one pass.
    */
   protected class cImpactLauncher implements Runnable
   {
     public cImpactLauncher()
     {
       super();
     }


     public void run()
     {
       // Now actually do the work to get all of the data, and display it.
       getModel().disableChangeUpdate();
       try
       {
       	m_mdlPopulator.moveDataToView();
       }
       catch ( MdException ex )
       {
         MessageUtil.displayMetadataExceptionMessage( ex, "Reading" );
       }
       catch ( RemoteException re )
       {
         Workspace.handleRemoteException( re );
       }
       // Re-enabled after the metadata and remote catches, so a reported failure still leaves the
       // partial diagram drawn.
       getModel().enableChangeUpdate();
       PFDPanel.updateAllPreferredColors();
       buildRenderables();
       updateZoom();
     }
  } // end of impact launcher

    /**
     * Opens a new process view for m_object and, when a step FQID was remembered by an earlier
     * action, opens that step's properties in the new view's diagram panel.
     */
    protected class InitializeRunnableLaunchPFD implements Runnable
    {
        CMetadata m_object;

        public InitializeRunnableLaunchPFD(CMetadata object)
        {
            m_object = object;
        }

        public void run()
        {
            Workspace.getDefaultLogger().debug("Doing the launch");
            WsEditorOMAView view = JobTreeNode.showNewProcessView( m_object );
            if (m_sTransformationStepFQID != null && m_sTransformationStepFQID.length() > 0)
            {
                // The view returned by showNewProcessView is treated as a WAPFDEditorOMAView to
                // reach its diagram tab.
                WAPFDPropertyTab pfdTab = ((WAPFDEditorOMAView)view).getPFDTab();
                PFDPanel pfdPanel = pfdTab.getPFDPanel();
                pfdPanel.showTSProperties(m_sTransformationStepFQID);
            }
        }
    }

	/**
	 * Node model for information maps and lineage objects. The icon defaults to the InformationMap
	 * public type; a Group or Feature whose Desc is "Cube" or "Report" (ignoring case) uses that
	 * type's icon instead. The icon must be an ImageIcon, because the node constructor takes one.
	 */
	public class cInformationMapWAPFDNodeModel extends  WAPFDPrototypeNodeModel
	{
		public cInformationMapWAPFDNodeModel( PFDPanel parentPanel, CMetadata object )
		{
			super( parentPanel, object );
		}
		public void addNode( CMetadata oObject, String strCaption ) throws PFDException, MdException, RemoteException
		{
			Icon icon =  AppIconFactory.getInstance().getIconForPublicType( "InformationMap" );
			if( ( oObject instanceof Group) || (oObject instanceof Feature) ) {
				String sType = oObject.getDesc();
				if( sType.equalsIgnoreCase( "Cube"))
					icon =  AppIconFactory.getInstance().getIconForPublicType( "Cube" );
				else if( sType.equalsIgnoreCase( "Report" ))
					icon =  AppIconFactory.getInstance().getIconForPublicType( "Report" );
			}

			m_viewNode = new cInformationMapWAPFDNode( new Point( 0, 0 ), (ImageIcon )icon, strCaption, this, m_parentPanel );
			m_viewNode.addNode();
		}
	}
	public class cInformationMapWAPFDNode extends WAPFDPrototypeNode
	{
		public cInformationMapWAPFDNode( Point canvasLocation, Dimension size, int iShape, ImageIcon image, String sCaption, WAPFDNodeModel Model, PFDPanel parentPanel )
		{
			super( canvasLocation, size, iShape, image, sCaption, Model, parentPanel );
		}

		public cInformationMapWAPFDNode( Point loc, ImageIcon image, String sCaption, WAPFDPrototypeNodeModel Model, PFDPanel parentPanel )
		{
			// The short constructor fixes a 34 by 34 size and shape 2, and styles the outline 3
			// pixels wide in RGB (70, 119, 206) with fill (205, 218, 241); the feature and group
			// nodes below use the same styling.
			super( loc, new Dimension( 34, 34 ), 2, image, sCaption, Model, parentPanel );
			getDrawable().getPen().setLineWidth( 3.0f );
			getDrawable().getPen().setColor( new Color( 70, 119, 206 ) );
			getDrawable().getBrush().setColor( new Color( 205, 218, 241 ) );
		}
	}
	
	/* 
	 * Feature node used for BI lineage.
	 */
	public class cFeatureWAPFDNodeModel extends  WAPFDPrototypeNodeModel
	{
		public cFeatureWAPFDNodeModel( PFDPanel parentPanel, CMetadata object )
		{
			super( parentPanel, object );
		}
		public void addNode( CMetadata oObject, String strCaption ) throws PFDException, MdException, RemoteException
		{
			// The icon comes from ImpactAnalysisUtilities for the lineage object, so it depends on
			// that object rather than on a fixed public type.
			Icon icon =  ImpactAnalysisUtilities.getIconForBILineage( oObject );
			m_viewNode = new cFeatureWAPFDNode( new Point( 0, 0 ), (ImageIcon )icon, strCaption, this, m_parentPanel );
			m_viewNode.addNode();
		}
	}
	/**
	 * updateActions and handlePropertiesAction tell this node apart from other nodes by its class,
	 * and disable or skip properties for it.
	 */
	public class cFeatureWAPFDNode extends WAPFDPrototypeNode
	{
		public cFeatureWAPFDNode( Point canvasLocation, Dimension size, int iShape, ImageIcon image, String sCaption, WAPFDNodeModel Model, PFDPanel parentPanel )
		{
			super( canvasLocation, size, iShape, image, sCaption, Model, parentPanel );
		}

		public cFeatureWAPFDNode( Point loc, ImageIcon image, String sCaption, WAPFDPrototypeNodeModel Model, PFDPanel parentPanel )
		{
			super( loc, new Dimension( 34, 34 ), 2, image, sCaption, Model, parentPanel );
			getDrawable().getPen().setLineWidth( 3.0f );
			getDrawable().getPen().setColor( new Color( 70, 119, 206 ) );
			getDrawable().getBrush().setColor( new Color( 205, 218, 241 ) );
		}
	}
	
	/* 
	 * Group node used for BI lineage.
	 */
	
	public class cGroupWAPFDNodeModel extends  WAPFDPrototypeNodeModel
	{
		public cGroupWAPFDNodeModel( PFDPanel parentPanel, CMetadata object )
		{
			super( parentPanel, object );
		}
		public void addNode( CMetadata oObject, String strCaption ) throws PFDException, MdException, RemoteException
		{
			// Group nodes choose their icon the same way as feature nodes.
			Icon icon =  ImpactAnalysisUtilities.getIconForBILineage( oObject );
			m_viewNode = new cGroupWAPFDNode( new Point( 0, 0 ), (ImageIcon )icon, strCaption, this, m_parentPanel );
			m_viewNode.addNode();
		}
	}
	public class cGroupWAPFDNode extends WAPFDPrototypeNode
	{
		public cGroupWAPFDNode( Point canvasLocation, Dimension size, int iShape, ImageIcon image, String sCaption, WAPFDNodeModel Model, PFDPanel parentPanel )
		{
			super( canvasLocation, size, iShape, image, sCaption, Model, parentPanel );
		}

		public cGroupWAPFDNode( Point loc, ImageIcon image, String sCaption, WAPFDPrototypeNodeModel Model, PFDPanel parentPanel )
		{
			super( loc, new Dimension( 34, 34 ), 2, image, sCaption, Model, parentPanel );
			getDrawable().getPen().setLineWidth( 3.0f );
			getDrawable().getPen().setColor( new Color( 70, 119, 206 ) );
			getDrawable().getBrush().setColor( new Color( 205, 218, 241 ) );
		}
	}


	// ---------- Selection provider methods ----------

    /** 
     * Registers a listener to be notified of a change in selection.
     * @param lsnr The object to be tracked
     */
	public void addSelectionChangedListener( WsSelectionChangedListener lsnr )
    {
        // Listeners are kept in the component's listener list under the WsSelectionChangedListener
        // class, which is where fireSelectionChangedEvent reads them.
        listenerList.add( WsSelectionChangedListener.class, lsnr );
    }

    /** 
     * Removes a listener that was previously added by the addSelectionChangedListener() method.
     * @param lsnr The object to be removed
     */
	public void removeSelectionChangedListener( WsSelectionChangedListener lsnr )
    {
        // Removal is skipped when the listener list is null.
        if( listenerList != null )
        {
            listenerList.remove( WsSelectionChangedListener.class, lsnr );
        }
    }

    /** 
     * Retrieves an array of the objects which are currently selected.
     * @return An arrary of currently selected objects
     */
 	public Object[] getSelectedObjects()
    {
        // Returns the array built by the last fireSelectionChangedEvent, or null if no event has
        // been fired yet.
        return m_aSelectedObjects;
    }


   /** 
     * Notifies the registered listeners that there has been a change in selection.
     */
    private void fireSelectionChangedEvent()
    {
    	// Builds the selection from table, transform and prototype nodes whose object is a
    	// PrimaryType; links and other nodes are left out. A remote failure partway keeps the
    	// objects collected so far.
    	List lSelectedObjects = new ArrayList();
        try
        {
        	PFDPrimitive[] aSelectedPrimitives = getSelectedPrimitives();
        	for (int iPrimitive = 0; iPrimitive < aSelectedPrimitives.length; iPrimitive++ )
        	{
        		if( aSelectedPrimitives[iPrimitive] instanceof WAPFDTableNode ||
        			aSelectedPrimitives[iPrimitive] instanceof WAPFDTransformNode ||
        			aSelectedPrimitives[iPrimitive] instanceof WAPFDPrototypeNode )
        		{
     				CMetadata mdo = ((WAPFDNode)aSelectedPrimitives[iPrimitive]).getWAPFDNodeModel().getMetadataObject( m_oMetadata );
    				if( mdo instanceof PrimaryType )
    				{
 						lSelectedObjects.add(new SimpleObjectImpl(
              					mdo.getName(),
              					mdo.getFQID(),
              					mdo.getCMetadataType(),
              					((PrimaryType)mdo).getPublicType()));
    				}
        		}        		
        	}
        }
		catch ( RemoteException ex )
		{
			Workspace.handleRemoteException( ex );
		}
 		// The stored array is replaced before listeners are notified, so a listener calling
 		// getSelectedObjects sees the new selection.
 		m_aSelectedObjects = lSelectedObjects.toArray();
        WsSelectionChangedListener[] aListeners = (WsSelectionChangedListener[])listenerList.getListeners( WsSelectionChangedListener.class );

        // Return if no listeners
        if ( aListeners.length == 0 )
        {
            return;
        }

        WsSelectionChangedEvent ev = new WsSelectionChangedEvent( this );

        for ( int iListener = 0; iListener < aListeners.length; iListener++ )
        {
            (aListeners[iListener]).selectionChanged( ev );
        }
    }

    // ---------- End selection provider methods ----------
    
    /*
     * Diagramming methods
     */
     protected boolean addTableNodeToDiagram( Classifier oMetadata, Column column, List lFoundModel ) throws MdException, RemoteException
     {
         // Check to see if it's been added yet.
         WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
         // The node registry is keyed by FQID, so each object is drawn at most once. The node, new
         // or reused, is added to lFoundModel in both cases, and the return value is true only
         // when it already existed.
         if( toTabModel == null ){
             if (oMetadata.getCMetadataType().equals( "WorkTable" )){
             	toTabModel = new WAPFDWorkTableNodeModel( ImpactPFDPanel.this, oMetadata );
             } else {
             	toTabModel = new WAPFDTableNodeModel( ImpactPFDPanel.this, oMetadata );
             }
             ((WAPFDTableNodeModel)toTabModel).addNode( oMetadata );

             // Append the column and repository names to the node caption.
	         WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
    	     StringBuffer sbCaption = new StringBuffer();
    	     if (column != null)
    	     {
  	    	     // For example, a label "ORDERS", column "ID" and repository "Repo1" give
  	    	     // "ORDERS.ID (Repo1)"; with a null column the caption is "ORDERS (Repo1)".
  	    	     sbCaption.append( viewNode.getLabel().getText() + "." + column.getName());
    	     }
        	 else
        	 {
  	    		sbCaption.append( viewNode.getLabel().getText() );
        	 }
             sbCaption.append(getRepositoryNameAppendString( oMetadata ));
             viewNode.getLabel().setText( sbCaption.toString() );
             lFoundModel.add(toTabModel);
             return false;
         } else {
              lFoundModel.add(toTabModel);
             return true;
         }
     }

    protected boolean addTransformationStepNodeToDiagram( TransformationStep oMetadata, ClassifierMap map, Column column, List lFoundModel ) throws MdException, RemoteException
    {
        // Check to see if it's been added yet.
        WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
        // Same registry rule for steps, with the node always placed in lFoundModel; only a newly
        // created node has its caption changed.
        if( toTabModel == null ){
           toTabModel = new WAPFDTransformNodeModel( ImpactPFDPanel.this, oMetadata );
           ((WAPFDTransformNodeModel)toTabModel).addNode( oMetadata );

           // Prefix the job name and append the repository name to the node caption.
            WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
            String jobName = "";
            if (oMetadata.getActivities().size()>0){
               TransformationActivity activity = (TransformationActivity)oMetadata.getActivities().get(0);
               if (activity.getJobs().size()>0){
                  jobName = ((Job)activity.getJobs().get(0)).getName();
               }
            }
            StringBuffer sbCaption = new StringBuffer();
            // A step in job "Load" with label "Sort" becomes "Load.Sort" plus the repository
            // suffix; a step with no activity or job keeps its label with only the suffix added.
            if (jobName.length()>0){
               sbCaption.append( jobName );
               sbCaption.append(".");
            }
            sbCaption.append( viewNode.getLabel().getText() );
            sbCaption.append(getRepositoryNameAppendString( oMetadata ));
            viewNode.getLabel().setText( sbCaption.toString() );
            lFoundModel.add( toTabModel );
           return false;
       } else {
           lFoundModel.add( toTabModel );
            return true;
       }
    }
    
    /**
     * Draws a lineage group. A group whose Desc is "Table" stands for a real table: the
     * ActualObject property's Desc gives the real object's ID, which is read as a PhysicalTable
     * and drawn as an ordinary table node. Any other group is drawn as an information-map node,
     * which adds nothing to lFoundModel.
     */
    protected boolean addBIGroupNodeToDiagram( Group oMetadata, List lFoundModel ) throws MdException, RemoteException
    {
    	CMetadata actualObject = null;
    	String objectType = "";
      	String actualObjectMetadataID = "";
      	// The first ActualObject property with a non-empty Desc wins; with none, the ID and type
      	// stay empty.
      	for( int i=0; i<oMetadata.getProperties().size();i++)
      	{
      		Property property = (Property)oMetadata.getProperties().get( i );
      		if( property.getName().equalsIgnoreCase( "ActualObject" ) )
      		{	
      			if( property.getDesc().length() > 0 )
      			{
      				actualObjectMetadataID = property.getDesc();
      				if( oMetadata.getDesc().equalsIgnoreCase( "Table" ) )
      				{	
      					objectType = "PhysicalTable";
      				}
      				else
      				{
      					objectType = oMetadata.getDesc();
      				}
      				break;
      			}
      		}
      	}
      	if( oMetadata.getDesc().equalsIgnoreCase( "Table" ) )
      	{
      		// The real table is fetched by type and ID with flag value 8 and no associations or
      		// template.
      		Root oData = (Root)Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( (MdObjectStore)m_oMetadata.getObjectStore(), objectType, actualObjectMetadataID, null, null, null, 8 );
      		WAPFDNodeModel toTabModel = getNodeModel( oData.getFQID() );
		    if( toTabModel == null ){
        	    // A table-typed group is drawn only when the resolved type is PhysicalTable;
        	    // otherwise nothing is drawn and false is returned.
        	    if( objectType.equalsIgnoreCase( "PhysicalTable" ))
            		return addTableNodeToDiagram( (Classifier)oData, null, lFoundModel );
           		else
            		return false;
    	    }
    	    else
    	    {
	            lFoundModel.add( toTabModel );
            	return true;
	        }
		}
        else
        {
			WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
		    if( toTabModel == null ){
        	    return addInformationMapNodeToDiagram(  oMetadata , null);
    	    }
    	    else
    	    {
	            lFoundModel.add( toTabModel );
            	return true;
	        }
        }

    }

    /**
     * Same as cTransformationPopulator.addTransformationNode but without prefetching: true when a
     * node already exists, otherwise a new information node captioned with the repository suffix.
     */
    protected boolean addTransformationNodeToDiagram( Transformation oMetadata,Column column) throws MdException, RemoteException
   {
       // Check to see if it's been added yet.
       WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
       if( toTabModel == null )
       {
          toTabModel = new WAPFDInformationNodeModel( ImpactPFDPanel.this, oMetadata );
          ((WAPFDTableNodeModel)toTabModel).addNode( oMetadata );

          // Append the repository name to the node caption.
          WAPFDNode viewNode = (WAPFDNode)toTabModel.getViewNode();
          StringBuffer sbCaption = new StringBuffer( viewNode.getLabel().getText() );
          sbCaption.append(getRepositoryNameAppendString( oMetadata ));
          viewNode.getLabel().setText( sbCaption.toString() );
          return false;
       }
       else
       {
          return true;
       }
   }


   /**
    * Caption is the object name, then "." and the owner's name when an owner is given, then the
    * repository suffix: feature "Revenue" owned by "Sales" in "Repo1" gives "Revenue.Sales
    * (Repo1)".
    */
   protected boolean addInformationMapNodeToDiagram( CMetadata oMetadata,CMetadata oOwningObject ) throws MdException, RemoteException
   {
       // Check to see if it's been added yet.
       WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
       if( toTabModel == null )
       {
          StringBuffer sbCaption = new StringBuffer( oMetadata.getName() );
          if (oOwningObject != null)
          {
          		sbCaption.append("."+oOwningObject.getName());
          }
          sbCaption.append(getRepositoryNameAppendString( oMetadata ));
          toTabModel = new cInformationMapWAPFDNodeModel( ImpactPFDPanel.this, oMetadata );
          ((cInformationMapWAPFDNodeModel)toTabModel).addNode( oMetadata, sbCaption.toString() );
          return false;
       }
       else
       {
          return true;
       }
   }

   
   /**
    * Like addInformationMapNodeToDiagram with no owner: the caption is just the name and
    * repository suffix.
    */
   protected boolean addBIFeatureNodeToDiagram( CMetadata oMetadata ) throws MdException, RemoteException
   {
       // Check to see if it's been added yet.
       WAPFDNodeModel toTabModel = getNodeModel( oMetadata.getFQID() );
       if( toTabModel == null )
       {
          StringBuffer sbCaption = new StringBuffer( oMetadata.getName() );
          sbCaption.append(getRepositoryNameAppendString( oMetadata ));
          toTabModel = new cInformationMapWAPFDNodeModel( ImpactPFDPanel.this, oMetadata );
          ((cInformationMapWAPFDNodeModel)toTabModel).addNode( oMetadata, sbCaption.toString() );
          return false;
       }
       else
       {
          return true;
       }
   }
   
   /**
    * Draws the features one mapping step away from oFeature and links them from nodePrevious.
    * Forward it reads each source feature map's targets; backward each target feature map's
    * sources. addFeatureNode recurses back here only for newly drawn features, so a feature
    * reached twice ends that branch.
    */
   protected void processFeature(Feature oFeature, WAPFDNodeModel nodePrevious) throws MdException, RemoteException
   {
  	 // Prefetches only the feature-map association for the current direction before reading it.
  	 populateStoreForBILineage(oFeature);
  	 if( m_bForward )
  	 {
  	 	List l_SFMs = oFeature.getSourceFeatureMaps();
  	 	for( int i=0; i<l_SFMs.size();i++ )
  	 	{
  	 		FeatureMap i_FM = (FeatureMap)l_SFMs.get(i);
  	 		List l_FTs = i_FM.getFeatureTargets();
  	 		for( int j=0; j<l_FTs.size();j++ )
			{
  				addFeatureNode( (Feature)l_FTs.get(j), nodePrevious );
  			}
  	 	}
  	 }
  	 else
  	 {
  	 	List l_SFMs = oFeature.getTargetFeatureMaps();
  	 	for( int i=0; i<l_SFMs.size();i++ )
  	 	{
  	 		FeatureMap i_FM = (FeatureMap)l_SFMs.get(i);
  	 		List l_FTs = i_FM.getFeatureSources();
  	 		for( int j=0; j<l_FTs.size();j++ ){
  	 			addFeatureNode( (Feature)l_FTs.get(j), nodePrevious );
  	 		}
  	 	}
  	 } 
  }
   
  /**
   * Draws one lineage feature, captioned with its name, its first group's name in parentheses and
   * the repository suffix, for example "Revenue (Sales) (Repo1)". An existing node only gets a new
   * link; a new one is linked and then expanded through processFeature.
   */
  protected void addFeatureNode( Feature oFeature, WAPFDNodeModel nodePrevious ) throws MdException, RemoteException
  {
  	 WAPFDNodeModel toTabModel = getNodeModel( oFeature.getFQID() );
  	 if( toTabModel == null )
  	 {
		toTabModel = new cFeatureWAPFDNodeModel( ImpactPFDPanel.this, oFeature );
      	StringBuffer newString = new StringBuffer( 100 );
      	newString.append( oFeature.getName() );
      	String parentName = "";
      	// Any failure reading the first group, including an empty group list, is printed and
      	// leaves the group part out of the caption.
      	try
      	{
      		parentName = " ("+((CMetadata)oFeature.getGroups().get(0)).getName()+")"; 
      	}
      	catch(Exception e )
      	{
      		e.printStackTrace();
      	}
      	newString.append( parentName );
      	newString.append(getRepositoryNameAppendString( oFeature ));
      	((cFeatureWAPFDNodeModel)toTabModel).addNode( oFeature, newString.toString() );
      	WAPFDNodeInterface viewNode = toTabModel.getViewNode();
      	if( nodePrevious != null )
      	{
    		if( m_bForward )
    		{
    			new WAPFDLink( nodePrevious.getViewNode(), viewNode, ImpactPFDPanel.this );
    		}
    		else
    		{
    			new WAPFDLink( viewNode, nodePrevious.getViewNode(), ImpactPFDPanel.this );
    		}
      	}
      	// The new node becomes the previous node, so the features found next link from it.
      	nodePrevious = toTabModel;
      	processFeature( oFeature, nodePrevious );
  	}
  	else
  	{
  		if( nodePrevious != null ) 
  		{
  			if( m_bForward )
  			{
  				new WAPFDLink( nodePrevious.getViewNode(), toTabModel.getViewNode(), ImpactPFDPanel.this );
  			}
  			else
  			{
  				new WAPFDLink( toTabModel.getViewNode(), nodePrevious.getViewNode(), ImpactPFDPanel.this );
  			}
  		}
  	}
  }
  
   /**
    * Group counterpart of processFeature: forward it follows each source transformation's targets,
    * backward each target transformation's sources, treating every transformation as a
    * ClassifierMap and every far-side object as a Group.
    */
   protected void processGroup(Group oGroup, WAPFDNodeModel nodePrevious) throws MdException, RemoteException
   {
  	 populateStoreForBILineage(oGroup);
  	 if( m_bForward )
  	 {
  	 		List l_STs = oGroup.getSourceTransformations();
  	 		for( int i=0; i<l_STs.size();i++ )
  	 		{
  	 		ClassifierMap i_CM = (ClassifierMap)l_STs.get(i);
  	 		List l_TTs = i_CM.getTransformationTargets();
  	 		for( int j=0; j<l_TTs.size();j++ ){
  	 			addGroupNode( (Group)l_TTs.get(j), nodePrevious );
  	 		}
  	 	}
  	 }
  	 else
  	 {
  			List l_TTs = oGroup.getTargetTransformations();
  	 		for( int i=0; i<l_TTs.size();i++ )
  	 		{
  	 			ClassifierMap i_CM = (ClassifierMap)l_TTs.get(i);
  	 			List l_TSs = i_CM.getTransformationSources();
  	 			for( int j=0; j<l_TSs.size();j++ )
  	 			{
  	 				addGroupNode( (Group)l_TSs.get(j), nodePrevious );
  	 			}
  	 		}
  	 	} 
  }

 /**
  * Group counterpart of addFeatureNode: a new group node is captioned with its name and repository
  * suffix, linked, and expanded through processGroup, while an existing one only gets a link,
  * which ends that branch.
  */
 protected void addGroupNode( Group oGroup, WAPFDNodeModel nodePrevious ) throws MdException, RemoteException
 {
 	WAPFDNodeModel toTabModel = getNodeModel( oGroup.getFQID() );
 	if( toTabModel == null ){
 		toTabModel = new cGroupWAPFDNodeModel( ImpactPFDPanel.this, oGroup );
 		StringBuffer newString = new StringBuffer( 100 );
      	newString.append( oGroup.getName() );
      	newString.append(getRepositoryNameAppendString( oGroup ));
      	((cGroupWAPFDNodeModel)toTabModel).addNode( oGroup, newString.toString() );
      	WAPFDNodeInterface viewNode = toTabModel.getViewNode();
      	if( nodePrevious != null )
      	{
      		if( m_bForward )
      		{	
      			new WAPFDLink( nodePrevious.getViewNode(), viewNode, ImpactPFDPanel.this );
      		}
      		else
      		{
      			new WAPFDLink( viewNode, nodePrevious.getViewNode(), ImpactPFDPanel.this );
      		}
  		}
  		nodePrevious = toTabModel;
  		processGroup( oGroup, nodePrevious );
  	}
  	else
  	{
  		if( nodePrevious != null )
  		{
  			if( m_bForward )
  			{
  				new WAPFDLink( nodePrevious.getViewNode(), toTabModel.getViewNode(), ImpactPFDPanel.this );
  			}
  			else
  			{
  				new WAPFDLink( toTabModel.getViewNode(), nodePrevious.getViewNode(), ImpactPFDPanel.this );
  			}
  		}
  	}
  }
  	
  	/**
  	 * Prefetches just the lineage association the walk reads next: feature maps for a Feature,
  	 * transformations for a Group, on the side matching the direction. The template is an empty
  	 * "<Templates></Templates>", and an object that is neither type is fetched with no
  	 * associations. The flags are the same 24844 as the populators use.
  	 */
  	public void populateStoreForBILineage( CMetadata oMeta ) throws MdException, RemoteException
   {
      List lAssociations = new ArrayList();
      StringBuffer sbTemplate = new StringBuffer(100);
      sbTemplate.append( "<Templates>" );

      if( m_bForward )
      {
      	 if( oMeta instanceof Feature )
         	lAssociations.add( "SourceFeatureMaps" );
         if( oMeta instanceof Group )
         	lAssociations.add( "SourceTransformations" );
      }
      else
      {
         if( oMeta instanceof Feature )
            lAssociations.add( "TargetFeatureMaps" );
         if( oMeta instanceof Group )
         	lAssociations.add( "TargetTransformations" );
      }
      sbTemplate.append( "</Templates>" );

      int fFlags = 268;
   	 if( getUseDependentReposFlag() )
      {
         fFlags |= 0x4000 | 0x2000;
      }
      Workspace.getMdFactory().getOMIUtil().getMetadataAllDepths( oMeta, null, lAssociations, sbTemplate.toString(), fFlags );
   }
     
  
    protected static boolean getUseDependentReposFlag()
    {
        // Objects in dependent and other repositories are always read.
        return true;
    }
    
    protected String getRepositoryNameForObject( CMetadata object )
    {
       try
       {
          // The repository is identified by the first eight characters of the object's FQID; an
          // unknown prefix gives an empty name.
          String sReposName = (String)m_lRepositories.get( object.getFQID().substring( 0, 8 ) );
          if( sReposName == null )
          {
             return "";
          }
          return sReposName;
       }
       catch ( RemoteException re )
       {
          Workspace.handleRemoteException( re );
          return "";
       }
    }
    protected String getRepositoryNameAppendString( CMetadata object )
    {
       String reposName = getRepositoryNameForObject( object );
       StringBuffer sbName = new StringBuffer();
	   // An empty name adds nothing; "Repo1" adds " (Repo1)", which every caption builder appends
	   // at the end.
	   if( reposName.length() > 0 ) sbName.append( " (").append( reposName ).append( ")" );
		return sbName.toString();
	}
}
