/*
 * Shows a control-only transform as a diagram node whose adapter, ports, indicator buttons,
 * actions and note come from an AdapterNode wrapping a control transform adapter. The node keeps
 * its own placement, holding its id and position, which setLocation and the restoring constructor
 * update along with the drawn spot. Status setters store the value and call refresh, which pulls
 * the adapter state, syncs the indicator buttons and shows or removes the transform's private
 * note. writeToXML saves the id, position and the transform's index in the job, which the
 * protected constructor reads back; a failed rebuild sets the clean-up flag instead of throwing.
 */
package com.ralnoro.wadmin.jobeditor.diagram.shapes.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IDesignTimeModel;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.IUIPlacement;
import com.ralnoro.etl.models.job.impl.UIPlacement;
import com.ralnoro.graphics.components.pfd.PFDButton;
import com.ralnoro.graphics.components.pfd.PFDCompositeNode;
import com.ralnoro.graphics.components.pfd.PFDPort;
import com.ralnoro.graphics.components.pfd.interfaces.PFDButtonCollection;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.DiagramNodeAdapterFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.IControlTransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.ITransformNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.shapes.ITransformNode;
import com.ralnoro.workspace.Workspace;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A diagram node for a transform that only steers the flow of the job; it has control ports
 * only.
 */
public class ControlTransformNode extends PFDCompositeNode implements ITransformNode
{
   /**
    * Null until an adapter is set; it stays null when the restoring constructor gives up, so
    * getAdapter and getIndicatorButtons check for it.
    */
   private AdapterNode m_adapterNode;
   /**
    * The adapter's button list as last applied, kept to work out which buttons to add and remove
    * on the next sync.
    */
   private List m_lIndicatorButtons = new ArrayList();
   private IUIPlacement m_placement = new UIPlacement();
   /**
    * Set when the restoring constructor could not build the node.
    */
   private boolean m_bCleanUpRequired;
   /** Run and validate state shown for the node, as for data transform nodes */
   private int m_eMode;
   private int m_eRunStatus;
   private int m_eValidateStatus;
   private String[] m_aRunStatusMessages;
   private String[] m_aValidateStatusMessages;

   public ControlTransformNode(IControlTransformNodeAdapter adapter)
   {
      m_adapterNode = new AdapterNode(adapter, this);
      setNodeStyleContext("NodeStyle1"); //$NON-NLS-1$
      m_placement.setNodeId(GUID.newGUID());
      // Adds the adapter's indicator buttons to the node right away.
      getIndicatorButtons();
   }

   /**
    * Rebuilds the node of the transform at the saved index of the job's transforms, at its saved
    * place.
    */
   protected ControlTransformNode(List lAttributes, List lValues, IDesignTimeModel jobModel)
   {
      // Stays -1 when no Index attribute is read; get(-1) then throws and the node is flagged for
      // clean-up.
      int iIndex = -1;
      int x = 0;
      int y = 0;
      String sId = null;
      for (int i = 0; i < lAttributes.size(); i++)
      {
         String sAttribute = (String) lAttributes.get(i);
         String sValue = (String) lValues.get(i);
         if (sAttribute.equalsIgnoreCase("NodeId")) //$NON-NLS-1$
            sId = sValue;
         else if (sAttribute.equalsIgnoreCase("PositionX")) //$NON-NLS-1$
            x = Integer.parseInt(sValue);
         else if (sAttribute.equalsIgnoreCase("PositionY")) //$NON-NLS-1$
            y = Integer.parseInt(sValue);
         else if (sAttribute.equalsIgnoreCase("Index")) //$NON-NLS-1$
            iIndex = Integer.parseInt(sValue);
      }
      try
      {
         IDiagramNodeAdapter adapter = DiagramNodeAdapterFactory.getInstance().createAdapter(
            (IObject) jobModel.getJob().getTransformsList().get(iIndex));
         // A non-control adapter leaves m_adapterNode null and the node flagged, without placing
         // it.
         if (!(adapter instanceof IControlTransformNodeAdapter))
         {
            Workspace.getDefaultLogger().debug("The wrong type of adapter was created for the control transform node with the index " + iIndex); //$NON-NLS-1$
            setCleanUpRequired(true);
            return;
         }
         m_adapterNode = new AdapterNode(adapter, this);
         // A saved node without a NodeId gets a fresh GUID.
         m_placement.setNodeId(sId == null ? GUID.newGUID() : sId);
         m_placement.setXPosition(x);
         m_placement.setYPosition(y);
         setNodeStyleContext("NodeStyle1"); //$NON-NLS-1$
         // Spot 1 takes the saved position, the same spot that setLocation moves.
         setSpotLocation(1, new Point(x, y));
         refresh();
      }
      catch (Exception ex)
      {
         // Any failure, such as a bad number or index, is logged at debug level and flags the node
         // instead of being thrown.
         Workspace.getDefaultLogger().debug("An exception occurred while creating the control transform node with the index " + iIndex); //$NON-NLS-1$
         setCleanUpRequired(true);
      }
   }

   public IDiagramNodeAdapter getAdapter()
   {
      return m_adapterNode == null ? null : m_adapterNode.getAdapter();
   }

   public IObject getObject()
   {
      return m_adapterNode.getObject();
   }

   public String getId()
   {
      return m_placement.getNodeId();
   }

   public IUIPlacement getUIPlacement()
   {
      return m_placement;
   }

   public PFDPort getInputPort(IObject obj)
   {
      return m_adapterNode.getInputPort(obj);
   }

   public PFDPort getOutputPort(IObject obj)
   {
      return m_adapterNode.getOutputPort(obj);
   }

   public boolean isAutomaticAddToControlFlow()
   {
      return ((ITransformNodeAdapter) getAdapter()).isAutomaticAddToControlFlow();
   }

   public void setMode(int eMode)
   {
      m_eMode = eMode;
      // Each status setter redraws at once; the message setters only store their arrays.
      refresh();
   }

   public void setRunStatus(int eStatus)
   {
      m_eRunStatus = eStatus;
      refresh();
   }

   public void setValidateStatus(int eStatus)
   {
      m_eValidateStatus = eStatus;
      refresh();
   }

   public void setRunStatusMessages(String[] messages)
   {
      m_aRunStatusMessages = messages;
   }

   public void setValidateStatusMessages(String[] messages)
   {
      m_aValidateStatusMessages = messages;
   }

   public void setLocation(Point location)
   {
      // The placement is updated with the spot so that the saved position matches the drawn one.
      super.setSpotLocation(1, location);
      m_placement.setXPosition(location.x);
      m_placement.setYPosition(location.y);
   }

   public void refresh()
   {
      // The adapter is refreshed first so that the buttons and note read its current state.
      m_adapterNode.refresh();
      getIndicatorButtons();
      String sNote = ((ITransform) getObject()).getPrivateNote();
      // A null or empty note removes the note shape rather than showing blank text.
      if (sNote == null || sNote.length() == 0)
         removeNote();
      else
         setNoteText(sNote);
   }

   /**
    * Brings the node's buttons in line with the adapter's indicators.
    */
   public PFDButtonCollection getIndicatorButtons()
   {
      PFDButtonCollection buttons = super.getIndicatorButtons();
      if (m_adapterNode == null)
         return buttons;
      List lButtons = m_adapterNode.getAdapter().getIndicatorButtons();
      // Equal lists, compared element by element in order, mean nothing changed. For example, last
      // [A,B] and now [B,C]: C is added, A is removed, B is left alone, and [B,C] is recorded.
      if (lButtons != null && !m_lIndicatorButtons.equals(lButtons))
      {
         // Buttons the node already holds are not added twice.
         for (int i = 0; i < lButtons.size(); i++)
            if (!buttons.containsButton((PFDButton) lButtons.get(i)))
               buttons.addButton((PFDButton) lButtons.get(i));
         for (int i = 0; i < m_lIndicatorButtons.size(); i++)
            if (!lButtons.contains(m_lIndicatorButtons.get(i)))
               buttons.removeButton((PFDButton) m_lIndicatorButtons.get(i));
         // The elements are copied into this node's own list, which is what the next call compares
         // against.
         m_lIndicatorButtons.clear();
         m_lIndicatorButtons.addAll(lButtons);
      }
      return buttons;
   }

   public void setDefaultAction(Action actDefault)
   {
      getAdapter().setDefaultAction(actDefault);
   }

   public Action getDefaultAction()
   {
      return getAdapter().getDefaultAction();
   }

   public void setDeleteAction(Action actDelete)
   {
      getAdapter().setDeleteAction(actDelete);
   }

   public Action getDeleteAction()
   {
      return getAdapter().getDeleteAction();
   }

   /**
    * Adds no items; the node has no menu entries of its own.
    */
   public void addPopupMenuItems(JPopupMenu menuPopup)
   {
   }

   public boolean isCleanUpRequired()
   {
      return m_bCleanUpRequired;
   }

   public void setCleanUpRequired(boolean bRequired)
   {
      m_bCleanUpRequired = bRequired;
   }

   /**
    * Writes the node as a ControlTransformNode element with its id, place and the index of its
    * transform in the job.
    */
   public String writeToXML(IDesignTimeModel job)
   {
      StringBuffer outXML = new StringBuffer();
      outXML.append('<').append(DiagramUtil.XMLTAG_CONTROLTRANSFORM_NODE).append('>');
      outXML.append("<NodeId>").append(getId()).append("</NodeId>"); //$NON-NLS-1$ //$NON-NLS-2$
      // The position comes from the drawn location, not from the placement.
      outXML.append("<PositionX>").append(getLocation().x).append("</PositionX>"); //$NON-NLS-1$ //$NON-NLS-2$
      outXML.append("<PositionY>").append(getLocation().y).append("</PositionY>"); //$NON-NLS-1$ //$NON-NLS-2$
      // indexOf gives -1 when the transform is no longer in the job; reading that back flags the
      // node for clean-up.
      outXML.append("<Index>").append(job.getJob().getTransformsList().indexOf(getObject())).append("</Index>"); //$NON-NLS-1$ //$NON-NLS-2$
      outXML.append("</").append(DiagramUtil.XMLTAG_CONTROLTRANSFORM_NODE).append('>');
      return outXML.toString();
   }
}
