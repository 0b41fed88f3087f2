package com.ralnoro.wadmin.jobeditor.diagram.adapters;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.IExtendedAttributesContainer;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.wadmin.visuals.common.ExtendedAttributesTab;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base of the diagram node adapters: keeps the wrapped object, the node's default and delete
 * actions and its indicator buttons by id, and shows the adapter's property tabs in a dialog.
 */
public abstract class AbstractObjectAdapter implements IDiagramNodeAdapter
{
   private static final WAdminResource bundle = WAdminResource.getBundle(AbstractObjectAdapter.class);

   private IObject m_object;
   private Action m_actDefault;
   private Action m_actDelete;
   /** indicator buttons by indicator id, in the order they were added */
   private Map m_mapIndicators = new LinkedHashMap();

   public AbstractObjectAdapter(IObject object)
   {
      m_object = object;
   }

   public IObject getObject()
   {
      return m_object;
   }

   public String getName()
   {
      return m_object.getName();
   }

   public Icon getIcon()
   {
      // The no-argument icon asks for size 16, so every subclass's getIcon(int) must support 16.
      return getIcon(16);
   }

   /**
    * The tabs of the node's properties dialog.
    */
   protected abstract WAPropertyTab[] getPropertyTabs();

   protected Map getIndicatorsMap()
   {
      return m_mapIndicators;
   }

   public List getIndicatorButtons()
   {
      // Returns a copy in insertion order; changing the list does not change the node's
      // indicators.
      return new ArrayList(getIndicatorsMap().values());
   }

   /**
    * Shows the adapter's property tabs in a modal dialog.
    * @return the button the user closed the dialog with, or -1 when there are no tabs to show
    */
   public int showPropertiesDialog(Window wdwParent)
   {
      // A null or empty tab array means no dialog is shown at all.
      WAPropertyTab[] aTabs = getPropertyTabs();
      if (aTabs == null || aTabs.length == 0)
         return -1;
      WATabbedPanel pnlTabs = new WATabbedPanel();
      for (int iTab = 0; iTab < aTabs.length; iTab++)
         pnlTabs.addTab(aTabs[iTab]);
      String sTitle = bundle.formatString("AbstractObjectAdapter.PropertiesDialog.Title.fmt", getName());
      WAStandardDialog dlg;
      // Any parent that is not a Dialog is cast to Frame, so a parent that is neither throws
      // ClassCastException; a null parent goes to the Frame constructor.
      if (wdwParent instanceof Dialog)
         dlg = new WAStandardDialog((Dialog) wdwParent, sTitle, true, pnlTabs);
      else
         dlg = new WAStandardDialog((Frame) wdwParent, sTitle, true, pnlTabs);
      // show blocks until the modal dialog closes, so the return value is the user's choice.
      dlg.show();
      return dlg.getReturnValue();
   }

   /**
    * Whether a link to the object, found in the job when the diagram is drawn again, may be
    * joined to this node's input. Adapters whose ports hold the object only in some cases say so.
    */
   public boolean isValidToConnectInputOnRedraw(IObject obj)
   {
      // The base accepts every link found on redraw.
      return true;
   }

   public boolean isValidToConnectOutputOnRedraw(IObject obj)
   {
      return true;
   }

   /**
    * Adds the extended attributes tab when the user asks for advanced tabs; a details panel
    * gets none.
    */
   protected void addAdvancedTabs(List lTabs, IExtendedAttributesContainer container, boolean bDetails)
   {
      // Nothing is added for a details panel or when the preference is off, so lTabs may be left
      // unchanged.
      if (bDetails || !AppPropertiesDialogFactory.isUserPreferenceToShowAdvancedTabs())
         return;
      lTabs.add(new ExtendedAttributesTab(container));
   }

   /**
    * Whether the diagram must be laid out again once this node was added; nodes that bring
    * others with them say so.
    */
   public boolean isLayoutRequired()
   {
      return false;
   }

   public Action getDefaultAction()
   {
      // Null until setDefaultAction is called.
      return m_actDefault;
   }

   public void setDefaultAction(Action actDefault)
   {
      m_actDefault = actDefault;
   }

   public Action getDeleteAction()
   {
      return m_actDelete;
   }

   public void setDeleteAction(Action actDelete)
   {
      m_actDelete = actDelete;
   }
}
