package com.ralnoro.wadmin.transforms.sql.pfd;

import com.ralnoro.graphics.components.pfd.PFDDrawablePrimitive;
import com.ralnoro.graphics.components.pfd.PFDPolygon;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.wadmin.transforms.sql.model.Join;
import com.ralnoro.wadmin.transforms.sql.model.JoinType;
import com.ralnoro.wadmin.transforms.sql.model.Query;
import com.ralnoro.wadmin.transforms.sql.model.SourceTableInterface;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAbstractToggleAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

/**
 * Class to render a Join node in a pfd
 */
public class JoinNode extends ClauseNode {

   private static WAdminResource bundle = WAdminResource.getBundle(JoinNode.class);

   /**
    * Swap inputs action.
    */
   private WsAbstractAction m_actSwapInputs;

   /**
    * Inner join action.
    */
   private WsAbstractToggleAction m_actInnerJoin;

   /**
    * Full join action.
    */
   private WsAbstractToggleAction m_actFullJoin;

   /**
    * Left join action.
    */
   private WsAbstractToggleAction m_actLeftJoin;

   /**
    * Right join action.
    */
   private WsAbstractToggleAction m_actRightJoin;

   /**
    * Cross join action.
    */
   private WsAbstractToggleAction m_actCrossJoin;

   /**
    * Union join action.
    */
   private WsAbstractToggleAction m_actUnionJoin;

   /**
    * Implicit Join action.
    */
   private WsAbstractToggleAction m_actImplicit;

   /**
    * Parentheses action.
    */
   private WsAbstractToggleAction m_actParentheses;

   private static final Color JOIN_BORDER = new Color( 159, 98, 189 );
   private static final Color JOIN_FILL = new Color( 221, 203, 231 );

   private static final int PORT_SIZE = 6;

   /**
    * Half the port size, so a port's bounding box can be centred on a spot. Integer division makes
    * this 3.
    */
   private static final int PORT_OFFSET = PORT_SIZE / 2;

   /**
    * Name of the left input port on the join.
    */
   public static final String LEFT_INPUT_PORT = "leftPort";

   /**
    * Name of the right input port on the join.
    */
   public static final String RIGHT_INPUT_PORT = "rightPort";

   /**
    * Left input port.
    */
   private PFDPort m_portLeft;

   /**
    * Right input port.
    */
   private PFDPort m_portRight;


   /**
    * Creates a new JoinNode object.
    *
    * @param join    Clause to be associated with the PFD box.
    */
   public JoinNode( Join join )
   {
      super( join );
   }


   /**
    * Initializes the PFD box: sets its shape and colors and creates its ports
    * and actions.
    */
   protected void initialize()
   {
      super.initialize();

      // Use a diamond
      this.setShape( 7 );
      PFDDrawablePrimitive draw = (PFDDrawablePrimitive) this.getDrawable();
      draw.getPen().setColor( JOIN_BORDER );
      draw.getBrush().setColor( JOIN_FILL );

      // Create the input ports
      m_portRight = createPort( RIGHT_INPUT_PORT );
      m_portLeft = createPort( LEFT_INPUT_PORT );
      
      // Create actions
      m_actSwapInputs = new SwapInputsAction();
      m_actInnerJoin = new InnerJoinAction();
      m_actFullJoin = new FullJoinAction();
      m_actLeftJoin = new LeftJoinAction();
      m_actRightJoin = new RightJoinAction();
      m_actCrossJoin = new CrossJoinAction();
      m_actUnionJoin = new UnionJoinAction();
      m_actImplicit = new ImplicitAction();
      m_actParentheses = new ParenthesesAction();
   }


    /**
     * Returns the port with the given name.
     *
     * @param sName  Name of the port
     *
     * @return Returns the left or right input port, otherwise the port
     * found by the superclass.
     */
    public PFDPort getPort( String sName )
    {
        // Throws if sName is null. Names other than the two input ports go to the superclass.
        if( sName.equals( LEFT_INPUT_PORT ) )
        {
            return m_portLeft;
        }
        else if( sName.equals( RIGHT_INPUT_PORT ) )
        {
            return m_portRight;
        }
        else
        {
            return super.getPort( sName );
        }
    }


   /**
    * Sets-up a port on the join. The port accepts incoming links. This method
    * assumes that all of the join ports will have the same setup.
    *
    * @param sName   Name of the port
    *
    * @return Returns the port which was created
    */
   private PFDPort createPort( String sName )
   {
      PFDPort port = new PFDPort();
      port.setName( sName );
      port.setType( 5 );
      // A port only accepts incoming links and cannot start one, so the join's inputs can only be
      // linked into it.
      port.setValidFromPort( false );
      port.setValidToPort( true );
      port.setToLinkDirection( 0.0 );
      port.setEndSegmentLength( 10 );
      
      // Add the port to the root drawable so it displays
      addPrimitive( port );
      
      return port;
   }


   /**
    * Layout the children of the PFD box.  The framework calls this method when
    * the box is matched against the model.
    */
   protected void layoutChildren()
   {
      super.layoutChildren();
      
      // Set the diamond to the correct size
      generatePolygon();
   }


   /**
    * Updates the flow direction of the pfd node.
    *
    * @param sDirection  Direction of the pfd node: "Down", "Up", "Right",
    * anything else is treated as left.
    */
   public void setFlowDirection( String sDirection )
   {
      // The superclass call must come first, because both rebuild steps read the direction back
      // through getFlowDirection.
      super.setFlowDirection( sDirection );
      
      // Rebuild the diamond with the new flow direction
      generatePolygon();
      
      // Update the ports to connect correctly with the new flow direction
      updatePorts();
   }


   /**
    * Updates the two input ports so they line up with the rest of the PFD
    * diagram based on the pfd flow direction.
    */
   private void updatePorts()
   {
      String sDirection = getFlowDirection();
      PFDDrawablePrimitive draw = (PFDDrawablePrimitive) this.getDrawable();
      
      Point pt = new Point();
      if( sDirection.equals( "Down" ) )
      {
         // The spot numbers select locations on the drawable. Both input ports sit on the edge
         // facing against the flow, and links enter in the flow direction.
         draw.getSpotLocation( 1, pt );
         // The bounding box is centred on the spot. With PORT_SIZE 6 and PORT_OFFSET 3, a spot at
         // (40,10) gives a box from (37,7) to (43,13).
         m_portLeft.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                              PORT_SIZE, PORT_SIZE );
         draw.getSpotLocation( 3, pt );
         m_portRight.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                               PORT_SIZE, PORT_SIZE );
         // Angles are in radians, so 270 degrees becomes 3*PI/2. Every direction sets the same
         // angle and target spot on both ports.
         m_portLeft.setToLinkDirection( 270.0 * Math.PI / 180.0 );
         m_portRight.setToLinkDirection( 270.0 * Math.PI / 180.0 );
         m_portLeft.setToLinkSpot( 2 );
         m_portRight.setToLinkSpot( 2 );
      }
      else if( sDirection.equals( "Up" ) )
      {
         draw.getSpotLocation( 7, pt );
         m_portLeft.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                              PORT_SIZE, PORT_SIZE );
         draw.getSpotLocation( 5, pt );
         m_portRight.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                               PORT_SIZE, PORT_SIZE );
         m_portLeft.setToLinkDirection( 90.0 * Math.PI / 180.0 );
         m_portRight.setToLinkDirection( 90.0 * Math.PI / 180.0 );
         m_portLeft.setToLinkSpot( 6 );
         m_portRight.setToLinkSpot( 6 );
      }
      else if( sDirection.equals( "Right" ) )
      {
         draw.getSpotLocation( 1, pt );
         m_portLeft.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                              PORT_SIZE, PORT_SIZE );
         draw.getSpotLocation( 7, pt );
         m_portRight.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                               PORT_SIZE, PORT_SIZE );
         m_portLeft.setToLinkDirection( 0.0 );
         m_portRight.setToLinkDirection( 0.0 );
         m_portLeft.setToLinkSpot( 8 );
         m_portRight.setToLinkSpot( 8 );
      }
      else  // Default direction is left
      {
         // Any direction other than "Down", "Up" or "Right", including a misspelled one, gets this
         // layout, matching generatePolygon.
         draw.getSpotLocation( 3, pt );
         m_portLeft.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                              PORT_SIZE, PORT_SIZE );
         draw.getSpotLocation( 5, pt );
         m_portRight.setBBox( pt.x - PORT_OFFSET, pt.y - PORT_OFFSET,
                               PORT_SIZE, PORT_SIZE );
         m_portLeft.setToLinkDirection( 180.0 * Math.PI / 180.0 );
         m_portRight.setToLinkDirection( 180.0 * Math.PI / 180.0 );
         m_portLeft.setToLinkSpot( 4 );
         m_portRight.setToLinkSpot( 4 );
      }
   }


   /**
    * Build the shape of the diamond based on the current pfd flow direction.
    */
   private void generatePolygon()
   {
      // Check to make sure the diamond exists
      if( this.getDrawable() instanceof PFDPolygon )
      {
         PFDPolygon polygon = (PFDPolygon) this.getDrawable();
       
         // Pre-allocate the points of the diamond
         Vector vPoints = new Vector( 6 );
         
         Point pt = polygon.getLocation();
         Dimension size = polygon.getSize();
         String sDirection = getFlowDirection();
         
         if( sDirection.equals( "Down" ) )
         {
            vPoints.add( new Point( pt.x, pt.y ) );
            // Points run clockwise from the top-left corner. With a 100x80 box at (0,0) the top
            // edge notches in to (50,20) and the bottom point is at (50,80), so the shape points
            // down in the flow direction.
            vPoints.add( new Point( pt.x + size.width / 2, pt.y + size.height / 4 ) );
            vPoints.add( new Point( pt.x + size.width, pt.y ) );
            vPoints.add( new Point( pt.x + size.width , pt.y + size.height * 3 / 4 ) );
            vPoints.add( new Point( pt.x + size.width / 2, pt.y + size.height ) );
            vPoints.add( new Point( pt.x, pt.y + size.height * 3 / 4 ) );
         }
         else if( sDirection.equals( "Up" ) )
         {
            // The same outline as "Down" mirrored vertically, so the notch is at the bottom and
            // the point is at the top.
            vPoints.add( new Point( pt.x, pt.y + size.height ) );
            vPoints.add( new Point( pt.x + size.width / 2, pt.y + size.height * 3 / 4 ) );
            vPoints.add( new Point( pt.x + size.width, pt.y + size.height ) );
            vPoints.add( new Point( pt.x + size.width , pt.y + size.height / 4 ) );
            vPoints.add( new Point( pt.x + size.width / 2, pt.y ) );
            vPoints.add( new Point( pt.x, pt.y + size.height / 4 ) );
         }
         else if( sDirection.equals( "Right" ) )
         {
            // The notch is on the left edge at a quarter of the width and the point is at the
            // right middle. For example, a 100x80 box gives a notch at (25,40) and a point at
            // (100,40).
            vPoints.add( new Point( pt.x, pt.y ) );
            vPoints.add( new Point( pt.x + size.width / 4, pt.y + size.height / 2 ) );
            vPoints.add( new Point( pt.x, pt.y + size.height ) );
            vPoints.add( new Point( pt.x + size.width * 3 / 4, pt.y + size.height ) );
            vPoints.add( new Point( pt.x + size.width, pt.y + size.height / 2 ) );
            vPoints.add( new Point( pt.x + size.width * 3 / 4, pt.y ) );
         }
         else  // Default direction is left
         {
            // The same outline as "Right" mirrored horizontally, so the point is at the left
            // middle.
            vPoints.add( new Point( pt.x + size.width, pt.y ) );
            vPoints.add( new Point( pt.x + size.width * 3 / 4, pt.y + size.height / 2 ) );
            vPoints.add( new Point( pt.x + size.width, pt.y + size.height ) );
            vPoints.add( new Point( pt.x + size.width / 4, pt.y + size.height ) );
            vPoints.add( new Point( pt.x, pt.y + size.height / 2 ) );
            vPoints.add( new Point( pt.x + size.width / 4, pt.y ) );
         }
         
         // Set the polygon to the new vertices
         polygon.setVertices( vPoints );
      }
   }


   /**
    * Refresh the PFD box: updates the icon and the label text from the clause.
    */
   public void refresh()
   {
      // Update the icon
      setIconImage( (ImageIcon) getClause().getIcon() );

      // Update the text
      getLabel().setText( getClause().getName() );
   }


   /**
    * This method is called by the graph when the user right clicks in the PFD.
    * Add your custom menu items to this popup menu.
    *
    * @param menuPopup  Popup menu for the node icon on which the user clicked
    * the right button
    */
   public void addPopupMenuItems( JPopupMenu menuPopup )
   {
      Join join = (Join) getClause();

      // Update the toggle action
      String sType = join.getJoinType();
      // The toggles are synced from the model every time the menu opens, so the checkmarks reflect
      // changes made elsewhere. A join type outside these six leaves all six toggles unselected.
      m_actInnerJoin.setSelected( sType.equals( "Inner" ) );
      m_actFullJoin.setSelected( sType.equals( "Full" ) );
      m_actLeftJoin.setSelected( sType.equals( "Left" ) );
      m_actRightJoin.setSelected( sType.equals( "Right" ) );
      m_actCrossJoin.setSelected( sType.equals( "Cross" ) );
      m_actUnionJoin.setSelected( sType.equals( "Union" ) );
      m_actImplicit.setSelected( join.useImplicit() );
      m_actParentheses.setSelected( join.useParentheses() );
      // Enabled state depends on the current join type, so it is recomputed before the items are
      // shown.
      updateActions();

      // Add buttons to the popup menu
      menuPopup.add( m_actEdit );
      menuPopup.add( m_actSwapInputs );
      menuPopup.add( m_actDelete );
      menuPopup.addSeparator();
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actInnerJoin ) );
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actFullJoin ) );
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actLeftJoin ) );
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actRightJoin ) );
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actCrossJoin ) );
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actUnionJoin ) );
      menuPopup.addSeparator();
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actImplicit ) );
      menuPopup.add( WsUIUtilities.createCheckBoxMenuItem( m_actParentheses ) );
   }


   /**
    * Utility method to set the whether the node is editable, and enable or
    * disable the join actions accordingly.
    *
    * @param bEditable  True if the node should be editable, false otherwise.
    */
   public void setEditable( boolean bEditable )
   {
      super.setEditable( bEditable );
      
      // Enable (or disable) the actions
      m_actSwapInputs.setEnabled( bEditable );
      m_actInnerJoin.setEnabled( bEditable );
      m_actFullJoin.setEnabled( bEditable );
      m_actLeftJoin.setEnabled( bEditable );
      m_actRightJoin.setEnabled( bEditable );
      m_actCrossJoin.setEnabled( bEditable );
      m_actUnionJoin.setEnabled( bEditable );
      m_actParentheses.setEnabled( bEditable );
      // Called after the loop of setEnabled calls so Implicit and Edit get their type-dependent
      // state, not the plain editable flag.
      updateActions();
   }
   

   /**
    * Enable (or disable) the menu actions based on the type of join.
    */
   private void updateActions()
   {
      String sType = ((Join) getClause()).getJoinType();
      // Edit is disabled for cross and union joins, whatever the editable state is.
      m_actEdit.setEnabled( !sType.equals( "Cross" ) &&
                            !sType.equals( "Union" ) );
      // Implicit is enabled only for an editable inner join. This is why setEditable does not
      // enable m_actImplicit directly.
      m_actImplicit.setEnabled( this.isEditable() &&
                                ((Join) getClause()).getJoinType().equals( "Inner" ) );
   }


   /**
    * Check if a drop of some arbitrary graph objects onto this PFD box would be
    * valid.
    *
    * @param ptEvent  Coordinates of the drop in PFD space.
    * @param lObjects  Objects to drop.
    *
    * @return True if the drop would be OK, false otherwise.
    */
   public boolean isDropValid( Point ptEvent, List lObjects )
   {
      // Only a single dropped object is accepted. An empty list or several objects are rejected.
      if( lObjects.size() != 1 )
      {
         return false;
      }

      // Must match the check in drop, which accepts exactly the same payload.
      return ( lObjects.get( 0 ) instanceof JoinType );
   }


   /**
    * Drop an arbitrary list of objects onto this PFD box.
    *
    * @param ptEvent  Coordinates of the drop in PFD space.
    * @param lObjects  Objects to drop.
    *
    * @return True if the drop succeeds, false otherwise.
    */
   public boolean drop( Point ptEvent, List lObjects )
   {
      if( lObjects.size() != 1 )
         return false;
      
      Object obj = lObjects.get( 0 );
      if( obj instanceof JoinType )
      {
         Join join = (Join) getClause();
         // The dropped type is handed to the parent query together with this join. The query
         // decides how the new join relates to this one.
         join.getParentQuery().insertJoin(
            ((JoinType) obj).getJoinType(), join );
         return true;
      }
      else
      {
         return false;
      }
   }


   /**
    * Deletes the join from the SQL Model. If the join has two inputs,
    * asks the user which input(s) to delete as well.
    */
   private void delete()
   {
      // Get the Join and its left and right sources
      Join join = (Join) getClause();
      SourceTableInterface srcLeft = join.getLeftSide();
      SourceTableInterface srcRight = join.getRightSide();

      // Disable listener events
      join.getSQLModel().setFireEventsEnabled( false );
      try
      {
         // Determine what to get rid of
         SourceTableInterface src;
         // When one side is null the join has at most one input, so no dialog is shown and the
         // other side (possibly also null) replaces the join.
         if( srcLeft == null )
         {
   
            // Only one source, so we'll remove the clause referencing the entire join
            src = srcRight;
         }
         else if( srcRight == null )
         {
   
            // Only one source, so we'll remove the clause referencing the entire join
            src = srcLeft;
         }
         else
         {
   
            // Two sources, so confirm which one(s) to delete
            String sTitle = bundle.getString("JoinNode.DeleteWhichInputTitle.txt");
            DeleteWhichSidePanel pnl = new DeleteWhichSidePanel();
            WAStandardDialog dlg = new WAStandardDialog(
               Workspace.getWorkspace(), sTitle, true );
            dlg.setMainPanel( pnl );
            dlg.setHelpButtonVisible( false );
            dlg.show();
            // Any return value other than OK means the dialog was dismissed without confirming;
            // nothing has been removed yet, so returning here leaves the model unchanged.
            if( dlg.getReturnValue() != WAStandardDialog.OK )
            {
               return;
            }
   
            // Delete the appropriate tables
            if( pnl.isDeleteLeftSelected() )
            {
               // The selected side is removed and the other side is kept to take the join's place
               // in the query.
               srcLeft.remove();
               src = srcRight;
            }
            else if( pnl.isDeleteRightSelected() )
            {
               srcRight.remove();
               src = srcLeft;
            }
            else  // Both
            {
               // Removing both inputs leaves nothing to put in the join's place, so src is null
               // for replaceSource.
               srcRight.remove();
               srcLeft.remove();
               src = null;
            }
         }
   
         // Now remove the join clause itself
         Query query = join.getParentQuery();
         // src is the surviving input, or null when both inputs were removed; the join's place in
         // the query is taken over by that source.
         query.replaceSource( join, src );
         // Removing the join last, after the surrounding query no longer references it, keeps the
         // query from pointing at a detached clause between the two calls.
         join.remove();
         
         // Enable listener events
         join.getSQLModel().setFireEventsEnabled( true );
      }
      finally
      {
         // Runs on every exit, including the early return when the dialog is cancelled, so events
         // are never left disabled after a delete.
         join.getSQLModel().setFireEventsEnabledWithOutUnknownChangesEvent();
      }
   }


   /**
    * Confirmation dialog asking the user which side of the join to delete.
    */
   private class DeleteWhichSidePanel extends WAPanel
   {
      /**
       * Description label text area.
       */
      private WATextArea m_txtDescription;

      /**
       * Delete Left button.
       */
      private JRadioButton m_rbnLeft;

      /**
       * Delete Right button.
       */
      private JRadioButton m_rbnRight;

      /**
       * Delete Both button.
       */
      private JRadioButton m_rbnBoth;

      /**
       * Constructor.
       */
      public DeleteWhichSidePanel()
      {
         initialize();
      }


      /**
       * Initialize the panel.
       */
      protected void initialize()
      {
         // Create the principal widgets
         m_txtDescription = new WATextArea();
         // The description grows with its text, wrapped at 30 columns, above the three radio
         // buttons in a single-column grid.
         m_txtDescription.setBehavior( 1 );
         m_txtDescription.setAutosize( true );
         m_txtDescription.setColumns( 30 );
         m_txtDescription.setText( bundle.getString(
            "JoinNode.DeleteWhichInputDescription.txt" ) );
         m_rbnLeft = WsUIUtilities.createRadioButton( bundle, "JoinNode.RadioButton.DeleteLeftInput" );
         m_rbnRight = WsUIUtilities.createRadioButton( bundle, "JoinNode.RadioButton.DeleteRightInput" );
         m_rbnBoth = WsUIUtilities.createRadioButton( bundle, "JoinNode.RadioButton.DeleteBothInputs" );
   
         // Update the group button
         ButtonGroup grp = new ButtonGroup();
         grp.add( m_rbnLeft );
         grp.add( m_rbnRight );
         grp.add( m_rbnBoth );
         // Left is preselected, so confirming the dialog without a change removes the left input.
         m_rbnLeft.setSelected( true );
   
         // Lay out the widgets
         setLayout( new GridBagLayout() );
         add( m_txtDescription,
            new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets( 0, 0, 10, 0 ), 0, 0 ) );
         add( m_rbnLeft,
            new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         add( m_rbnRight,
            new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         add( m_rbnBoth,
            new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
      }


      /**
       * Is the Delete Left radio button selected?
       *
       * @return Returns true if the button is selected, false otherwise
       */
      public boolean isDeleteLeftSelected()
      {
         return m_rbnLeft.isSelected();
      }


      /**
       * Is the Delete Right radio button selected?
       *
       * @return Returns true if the button is selected, false otherwise
       */
      public boolean isDeleteRightSelected()
      {
         return m_rbnRight.isSelected();
      }


      /**
       * Is the Delete Both radio button selected?
       *
       * @return Returns true if the button is selected, false otherwise
       */
      public boolean isDeleteBothSelected()
      {
         return m_rbnBoth.isSelected();
      }
   }


   /**
    * Create the delete action.
    *
    * @return delete action
    */
   protected WsAbstractAction createDeleteAction()
   {
      // Replaces the superclass delete action with one that can ask which input to delete as well.
      return new DeleteAction();
   }


   /**
    * Inner class for the action swapping the left and right inputs of the join.
    */
   private class SwapInputsAction extends WsAbstractAction
   {
      /**
       * Constructor
       */
      public SwapInputsAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.SwapInputs",
            257 );
      }


      /**
       * Action handler.
       *
       * @param ev     ActionEvent.
       */
      public void actionPerformed( ActionEvent ev )
      {
         Join join = (Join) getClause();
         // Only the model is changed here. The links are redrawn through the model's events.
         join.swapLeftAndRightSides();
      }
   }


   /**
    * Inner class for the inner join action
    */
   private class InnerJoinAction extends WsAbstractToggleAction
   {
      /**
       * Constructor.
       */
      public InnerJoinAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.InnerJoin",
            256 );
         this.setIcon( Join.getIcon( "Inner" ) );
      }


      /**
       * Action handler.
       *
       * @param ev  The event that occurred.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setJoinType( "Inner" );
      }
   }


   /**
    * Inner class for the full join action.
    */
   private class FullJoinAction extends WsAbstractToggleAction
   {
      /**
       * Constructor.
       */
      public FullJoinAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.FullJoin",
            256 );
         this.setIcon( Join.getIcon( "Full" ) );
      }


      /**
       * Action handler.
       *
       * @param ev  The event that occurred.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setJoinType( "Full" );
      }
   }


   /**
    * Inner class for the left join action.
    */
   private class LeftJoinAction extends WsAbstractToggleAction
   {
      /**
       * Constructor.
       */
      public LeftJoinAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.LeftJoin",
            256 );
         this.setIcon( Join.getIcon( "Left" ) );
      }


      /**
       * Action handler.
       *
       * @param ev  The event that occurred.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setJoinType( "Left" );
      }
   }


   /**
    * Inner class for the right join action.
    */
   private class RightJoinAction extends WsAbstractToggleAction
   {
      /**
       * Constructor.
       */
      public RightJoinAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.RightJoin",
            256 );
         this.setIcon( Join.getIcon( "Right" ) );
      }


      /**
       * Action handler.
       *
       * @param ev  The event that occurred.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setJoinType( "Right" );
      }
   }


   /**
    * Provides the action for performing a "Cross Join".
    */
   private class CrossJoinAction extends WsAbstractToggleAction
   {
      /**
       * Constructor.
       */
      public CrossJoinAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.CrossJoin",
            256 );
         this.setIcon( Join.getIcon( "Cross" ) );
      }


      /**
       * Action handler.
       *
       * @param ev  The event that occurred.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setJoinType( "Cross" );
      }
   }


   /**
    * Provides the action for performing a "Union Join".
    */
   private class UnionJoinAction extends WsAbstractToggleAction
   {
      /**
       * Constructor.
       */
      public UnionJoinAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.UnionJoin",
            256 );
         this.setIcon( Join.getIcon( "Union" ) );
      }


      /**
       * Action handler.
       *
       * @param ev  The event that occurred.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setJoinType( "Union" );
      }
   }


   /**
    * Implicit Join menu action.
    */
   private class ImplicitAction extends WsAbstractToggleAction
   {
      /**
       * Constructor
       */
      public ImplicitAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.Implicit",
            257 );
      }


      /**
       * Action handler.
       *
       * @param ev     ActionEvent.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setUseImplicit( isSelected() );
      }
   }


   /**
    * Parentheses menu action.
    */
   private class ParenthesesAction extends WsAbstractToggleAction
   {
      /**
       * Constructor
       */
      public ParenthesesAction()
      {
         super( JoinNode.bundle, "JoinNode.Action.Parentheses",
            257 );
      }


      /**
       * Action handler.
       *
       * @param ev     ActionEvent.
       */
      public void actionPerformed( ActionEvent ev )
      {
         ((Join) getClause()).setUseParentheses( isSelected() );
      }
   }


   /**
    * Delete menu action.  Override superclass so can override which side of the join to delete.
    */
   private class DeleteAction extends WsAbstractAction
   {
      /**
       * Constructor.
       */
      public DeleteAction()
      {
         super( JoinNode.bundle, "ClauseNode.Action.Delete",
            258 );
         // Same id as the superclass delete, so the action stays in the same menu slot.
         setMenuSupportId( "delete" );
      }


      /**
       * Perform the delete.
       *
       * @param ev  The event performed
       */
      public void actionPerformed( ActionEvent ev )
      {
         delete();
      }
   }
}
