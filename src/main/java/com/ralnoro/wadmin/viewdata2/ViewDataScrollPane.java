/*
 * Provides a scroll pane for a ViewDataTable whose vertical thumb drags and track moves are paced
 * against the cost of moving the table model's result-set cursor. Under the Windows look and feel,
 * the vertical bar gets a UI whose drag handler asks the model's absolute-positioning estimator
 * whether a jump needs user confirmation or a background cursor move. While a fetch runs, presses
 * are dropped and drags and releases are parked, then replayed once the move finishes on the event
 * thread. A separate adjustment listener limits fast forward jumps, and the custom viewport brings
 * rows reached by scrolling down in at the bottom of the view.
 */
package com.ralnoro.wadmin.viewdata2;

import com.ralnoro.workspace.WAdminResource;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ScrollBarUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class ViewDataScrollPane extends javax.swing.JScrollPane
{
  public ViewDataScrollPane(Component view)
  {
    super(view);

    // Every constructor ends here, so the scroll bar UI and the adjustment listener are installed
    // once per pane.
    init();
  }

  public ViewDataScrollPane(int vsbPolicy, int hsbPolicy)
  {
    super(vsbPolicy, hsbPolicy);

    init();
  }

  public ViewDataScrollPane(Component view, int vsbPolicy, int hsbPolicy)
  {
    super(view, vsbPolicy, hsbPolicy);

    init();
  }
  
  protected void init()
  {
    LookAndFeel lnf = UIManager.getLookAndFeel();
    String lnfName = lnf.getName();
    // Only the look and feel named "Windows" gets the prompting thumb UI; with any other look and
    // feel, only the adjustment listener below is added.
    if (lnfName.equals("Windows"))
    {
      ScrollBarUI newUI = new WindowsScrollBarUIWithPromptInfo();
      getVerticalScrollBar().setUI(newUI);
    }
    
    AdjustmentListener listener = new ViewDataScrollPaneAdjustmentListener();
    getVerticalScrollBar().addAdjustmentListener(listener);

  }
  
  public void setEnabled(boolean enabled)
  {
    // Enabling the pane alone does not stop the wheel or the scroll bars, so each is switched as
    // well; the drag path below uses this to freeze input while the cursor moves.
    super.setEnabled(enabled);
    
    setWheelScrollingEnabled(enabled);
    getVerticalScrollBar().setEnabled(enabled);
    getHorizontalScrollBar().setEnabled(enabled);
  }
  
  public JViewport createViewport()
  {
      // JScrollPane builds its viewport through this factory, so every viewport of this pane is
      // the bottom-aligning one below.
      return new ViewDataScrollPaneViewPort();
  }
  
  protected class ViewDataScrollPaneViewPort extends JViewport
  {
    public void scrollRectToVisible(final Rectangle contentRect)
    {
      // When the target row lies below the visible area, the rectangle is grown upward to the
      // viewport height, so the target row lands at the bottom of the view instead of the top.
      // The caller's rectangle is changed in place.
      if (contentRect.y + contentRect.height > getVisibleRect().y + getVisibleRect().height)
      {
// Scrolling down to this position, so set the
// position of contentRect so that it'll appear on
// the bottom of the visible area.
        contentRect.y -= (getHeight() - contentRect.height);
        // Example: viewport height 400 and a row at y=1000 with height 20 give y=1000-380=620 and
        // height 400, so the rectangle ends at 1020 and the row shows as the last visible line.
        contentRect.height = getHeight();

      }

      super.scrollRectToVisible(contentRect);
    }
  }
  
  protected class WindowsScrollBarUIWithPromptInfo
          extends BasicScrollBarUI //sun class for reuse
  {
    protected WAdminResource bundle = WAdminResource.getBundle(WindowsScrollBarUIWithPromptInfo.class);
  
    /**
     * Thumb y saved at press and after each accepted drag step; restored when the user declines a
     * long move.
     */
    private int m_iPreviousThumbY = 0;
    
    /**
     * We overrides created TrackListener
       */
    protected TrackListener createTrackListener()
    {
      // BasicScrollBarUI installs whatever listener this returns, which routes all thumb mouse
      // handling through the overrides below.
      TrackListenerWithOffset m_TrackListenerWithOffset = new TrackListenerWithOffset();
      return m_TrackListenerWithOffset;
    }
    
    protected class TrackListenerWithOffset extends TrackListener
    {
      /**
       * A drag that arrived during a fetch; only the newest is kept, and it is replayed after the
       * cursor move.
       */
      private MouseEvent m_LastDraggedEvent = null;
      /**
       * A release, or a drag standing in for one, to be replayed once the pending drag step is
       * done.
       */
      private MouseEvent m_LastReleasedEvent = null;
      /**
       * The drag being handled when a background cursor move starts; applied to the thumb after
       * the move.
       */
      private MouseEvent m_CurDraggedEvent = null;
      
      protected TrackListenerWithOffset() 
      {
        super();
      }
      
      private void setLastDraggedEvent(MouseEvent e)
      {
        m_LastDraggedEvent = e;
      }
      
      private MouseEvent getLastDraggedEvent()
      {
        MouseEvent e = m_LastDraggedEvent;
        // Reading clears the field, so a stored event is replayed at most once.
        m_LastDraggedEvent = null;
        return e;
      }

      private void setLastReleasedEvent(MouseEvent e)
      {
        m_LastReleasedEvent = e;
      }
      
      private MouseEvent getLastReleasedEvent()
      {
        MouseEvent e = m_LastReleasedEvent;
        m_LastReleasedEvent = null;
        return e;
      }
      
      
      /**
       * invoked when a mouse button has been released; the release is kept
       * for later while data is being fetched.
         */
      public void mouseReleased(MouseEvent e)
      {
        ViewDataModel model = (ViewDataModel)((ViewDataTable)getViewport().getView()).getModel();
        if (model.isFetchDataRunning())
        {
          // The drag is still in progress, so ending it now would leave the thumb out of step with
          // the cursor; the release is kept and replayed later.
          setLastReleasedEvent(e);
        }
        else
        {
          super.mouseReleased(e);
        }
      }
      
      /**
       * invoked when a mouse button has been pressed on a component
         */
      public void mousePressed(MouseEvent e)
      {
        ViewDataModel model = (ViewDataModel)((ViewDataTable)getViewport().getView()).getModel();
        if (model.isFetchDataRunning())
        {
          // A press during a fetch is ignored and drops any parked release, so no new drag starts
          // on top of the running one.
          setLastReleasedEvent(null);
          return;
        }
        if (!getThumbBounds().isEmpty())
        {
          m_iPreviousThumbY = getThumbBounds().y;
         }
        super.mousePressed(e);
      }
      
      /**
       * reacts to mouse movements. Works out the rows being moved between and,
       * if needed, asks the user or moves the cursor in a separate thread
       * before moving the thumb.
         */
      public void mouseDragged(MouseEvent e)
      {
        // Right-button drags are ignored, as are middle-button drags when absolute positioning is
        // not supported.
        if(SwingUtilities.isRightMouseButton(e) ||!getSupportsAbsolutePositioning()&&SwingUtilities.isMiddleMouseButton(e))
          return;
        if(scrollbar.isEnabled() && !getThumbBounds().isEmpty())
        {
          ViewDataTable table = (ViewDataTable)getViewport().getView();
          ViewDataModel model = (ViewDataModel)((ViewDataTable)getViewport().getView()).getModel();
          if (model.isFetchDataRunning())
          {
            // Later drags replace earlier ones, so only the latest target is processed, and any
            // parked release is discarded.
            setLastDraggedEvent(e);
            setLastReleasedEvent(null);
            return;
          }
          if(isDragging)
          { 
            m_CurDraggedEvent = e;
            int max = scrollbar.getMaximum();
            int rowCount = ((JTable)getViewport().getView()).getRowCount();
            int curValue = scrollbar.getValue();
            // Scroll values map linearly to rows; with maximum 1000 and 50000 rows, value 200 is
            // row 10000 and a target of 600 is row 30000.
            int m_CurRow = (int)(curValue*(double)rowCount/max);
            int destValue = getDestValue(e);
            int m_DestRow = (int)(destValue*(double)rowCount/max);
            
            boolean bContinue = true ;
            boolean bNeedDialog = model.getRSAbsoluteEstimator().needLongRunningDialog(m_CurRow,m_DestRow);
            if (bNeedDialog)
            {
              // The current drag is parked as the release, so the drag is ended by replaying it
              // whatever the user answers.
              setLastReleasedEvent(e);
              if (! CommonActionsFactory.GoToRowDelayCheckBoxOptionPane.doLongRunningOperation())
              {
                bContinue = false ;
              }
            }
            if (bContinue)
            {
              boolean bNeedNewThread = model.getRSAbsoluteEstimator().needNewThread(m_CurRow,m_DestRow);

              // A slow move runs off the event thread; the toolbar and table are disabled and the
              // fetch flag set, so mouse events arriving meanwhile are parked as above.
              if (bNeedNewThread)
              {
                ViewDataPanel vdp = (ViewDataPanel)getParent();
                vdp.getFactory().getDefaultToolBar().setEnabled(false);
                table.setEnabled(false);
                model.setFetchDataRunning(true);
                vdp.updateTitle();
                RSCursorMover cursorMover = new RSCursorMover(m_CurRow,m_DestRow,model)
                {
                  // Hands control back to the drag handler once the cursor has moved.
                  protected void runInEventDispatchThread()
                  {
                    mouseDraggedAfterMovingCursor();
                  }
                };
                
                Thread thread = new Thread(cursorMover);
                thread.start();
                
              }
              else
              {
                // Fast moves are timed for the estimator and then applied to the thumb directly,
                // after which any parked release ends the drag.
                model.getRSAbsoluteEstimator().UpdateAbsolutingRSTime(m_CurRow,m_DestRow);
                super.mouseDragged(e);
                MouseEvent rme = getLastReleasedEvent();          
                if (rme!= null)
                {
                  mouseReleased(rme);
                }

                m_iPreviousThumbY = getThumbBounds().y;
              }
            }
            else
            {
              Rectangle rect = getThumbBounds();
              // The user declined, so the thumb snaps back to where it was before this step.
              setThumbBounds(rect.x, m_iPreviousThumbY, rect.width, rect.height);
              MouseEvent rme = getLastReleasedEvent();          
              if (rme!= null)
              {
                mouseReleased(rme);
              }
           }
          }
        }
      }
      
      /**
       * Clears the fetch flag and re-enables the toolbar and table; a drag parked during the move
       * is handled next and may start another move, otherwise the held drag is applied and the
       * parked release replayed.
       */
      public void mouseDraggedAfterMovingCursor()
      {
        ViewDataTable table = (ViewDataTable)getViewport().getView();
        ViewDataModel model = (ViewDataModel)((ViewDataTable)getViewport().getView()).getModel();
        model.setFetchDataRunning(false);
        ViewDataPanel vdp = (ViewDataPanel)getParent();
        vdp.getFactory().getDefaultToolBar().setEnabled(true);
        table.setEnabled(true);
        vdp.updateTitle();
        
        MouseEvent follwongEvent = getLastDraggedEvent();
        if (follwongEvent != null)
        {
          mouseDragged(follwongEvent);
        }      
        else
        {
          super.mouseDragged(m_CurDraggedEvent);
          m_iPreviousThumbY = getThumbBounds().y;
          MouseEvent rme = getLastReleasedEvent();          
          if (rme!= null)
          {
            mouseReleased(rme);
          }

        }
      }
      
      
      /**
       * Computes the scroll value the thumb would reach for this event with the same arithmetic as
       * a normal drag; horizontal bars return -1.
       */
      protected int getDestValue(MouseEvent e)
      {
        int destValue = -1 ;
        if (scrollbar.getOrientation() == Adjustable.VERTICAL)
        {
          BoundedRangeModel model = scrollbar.getModel();
          Rectangle thumbR = getThumbBounds();

          int thumbMin = decrButton.getY() + decrButton.getHeight();
          int thumbMax = incrButton.getY() - thumbR.height;
          // offset is where the thumb was grabbed; the position is clamped between the two arrow
          // buttons.
          int thumbPos = Math.min(thumbMax, Math.max(thumbMin, (e.getY() - offset)));

          if(thumbPos == thumbMax)
          {
            if (scrollbar.getOrientation() == Adjustable.VERTICAL || scrollbar.getComponentOrientation().isLeftToRight())
            {
              destValue  = model.getMaximum() -  model.getExtent();
            }
          }
          else
          {
            float valueMax = model.getMaximum() - model.getExtent();
            float valueRange = valueMax - model.getMinimum();
            float thumbValue = thumbPos - thumbMin;
            float thumbRange = thumbMax - thumbMin;
            int value;

            if (scrollbar.getOrientation() == Adjustable.VERTICAL || scrollbar.getComponentOrientation().isLeftToRight())
            {
              // Example: thumbMin 16, thumbMax 416, maximum 1000, extent 100, minimum 0; a thumb
              // at 216 is halfway, giving round(0.5*900)=450.
              value = (int)(.5 + ((thumbValue / thumbRange) * valueRange));
            } 
            else 
            {
              value = (int)(.5 +(((thumbMax - thumbPos) / thumbRange) * valueRange));
            }
            destValue = value + model.getMinimum();
          }
        }    
        return destValue;
      }
      
      
      protected int adjustValue(int value)
      {
        int destValue = value;
        if(scrollbar.getParent() instanceof JScrollPane)
        {
          JScrollPane scrollpane = (JScrollPane)scrollbar.getParent();
          JViewport viewport = scrollpane.getViewport();
          Component view = viewport.getView();
          
          if(view instanceof JList)
          {
            JList list = (JList)view;
            Boolean val = UIManager.getBoolean(list, list.getLocale());
            if(val == null || !(val instanceof Boolean))
            {
                val = Boolean.FALSE;
            }
            if(val.booleanValue())
            {
              int adjustedValue = destValue;
              int mode = list.getLayoutOrientation();
              
              int orientation = scrollbar.getOrientation();
              // For a vertical list the value snaps to the top of the cell at that y; other views
              // keep the value unchanged.
              if (orientation ==  Adjustable.VERTICAL  && mode == JList.VERTICAL)
              {
                int index = list.locationToIndex(new Point(0, destValue));
                Rectangle rect = list.getCellBounds(index, index);
                if (rect != null)
                {
                  adjustedValue = rect.y;
                }
              }
              destValue = adjustedValue;
            }
          }
        }
        return destValue;
      }

      
      
        
    }
  }
  
  protected class ViewDataScrollPaneAdjustmentListener
    implements AdjustmentListener
  {
    /**
     * At most this many rows may be skipped forward within MAX_ADJUSTMENT_TIME milliseconds.
     */
    private final int MAX_ADJUSTMENT_ROWS = 10000;
    private final int MAX_ADJUSTMENT_TIME = 1000;
    private int m_lastRow = 0;
    private long m_lastTime = System.currentTimeMillis();
    private boolean adjusting = false;
    
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
      // Only finished track moves count, and events caused by this listener's own setValue are
      // skipped through the adjusting guard.
      if (evt.getAdjustmentType() == AdjustmentEvent.TRACK &&
          !evt.getValueIsAdjusting() && !adjusting)
      {
        long time = System.currentTimeMillis();
        Adjustable source = evt.getAdjustable();
        double scrollRatio = ((double)source.getValue()) / ((double)source.getMaximum());
        int rowCount = ((JTable)getViewport().getView()).getRowCount();
        int row = (int)(rowCount * scrollRatio);
        
        //There could be a hideous number of rows so if we are moving down and it may take a very long time
        //while moving, reset the value
        if (row > m_lastRow)
        {
          // Example: 100000 rows, value 500 of 1000 gives row 50000; if the last row was 20000
          // less than a second ago, row becomes 30000 and the value is set to 300.
          if ((row - m_lastRow) > MAX_ADJUSTMENT_ROWS && (time - m_lastTime) <= MAX_ADJUSTMENT_TIME)
          {
            adjusting = true;
            row = m_lastRow + MAX_ADJUSTMENT_ROWS;
            
            scrollRatio = ((double)row) / ((double)rowCount);
            source.setValue((int)(scrollRatio * source.getMaximum()));
            

            makeRowVisible((JTable)getViewport().getView(), row);
            adjusting = false;
          }
        }
        
        // Updated for every qualifying move, capped or not, so the next check measures from the
        // row actually reached.
        m_lastRow = row;
        m_lastTime = time;
      }
    }
    
    protected void makeRowVisible(JTable table, int row)
    {
      // Builds a full-width rectangle for the row inside the table insets.
      Rectangle r = table.getCellRect(row, -1, true);
      Insets i = table.getInsets();
      r.x = i.left;
      r.width = table.getWidth() - i.left - i.right;
      
      int from = r.y;
      int to = r.y + r.height;
      Rectangle visible = table.getVisibleRect();
      // Scrolls only when the row is not fully visible; the request reaches the custom viewport,
      // so a row below the view ends at its bottom.
      if (visible.y > from || visible.y + visible.height < to){
          visible.y = from;
          visible.height = to - from;
          table.scrollRectToVisible(visible);
      }
   
    }

  }
  
}
