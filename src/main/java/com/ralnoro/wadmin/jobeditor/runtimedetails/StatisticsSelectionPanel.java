/*
 * Lets the user choose which of seven job statistics the line chart shows, using seven checkboxes
 * and a button that checks them all. Checkbox states are remembered in the m_last fields only when
 * validateData passes, which requires at least one box to be checked. moveDataToView puts the
 * remembered states back, so edits that were never validated are dropped on the next display.
 * moveDataToStore sends the current states to the chart panel's selection listener as a
 * SELECTION_APPLIED event, so setSelectionListener must be called first. resetSelections turns
 * every remembered state back on but leaves the boxes unchanged until the next moveDataToView.
 */
package com.ralnoro.wadmin.jobeditor.runtimedetails;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsUIUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class StatisticsSelectionPanel extends WAPanel
{
  
  private static WAdminResource bundle = WAdminResource.getBundle(StatisticsSelectionPanel.class);
  /**
   * Inner panel holding the seven checkboxes in one column; the select-all button sits above it in
   * the outer panel.
   */
  private JPanel m_stats;
  
  private JButton m_ckbAll;
  
  private JCheckBox m_ckbRecords;
  private JCheckBox m_ckbReal;
  private JCheckBox m_ckbSystem;
  private JCheckBox m_ckbMemory;
  private JCheckBox m_ckbIO;
  private JCheckBox m_ckbMemory2;
  private JCheckBox m_ckbIO2;
  
  /**
   * Last validated checkbox states, all true at start; only validateData and resetSelections
   * change them, and moveDataToView reads them back.
   */
  private boolean m_lastRecords = true;
  private boolean m_lastReal = true;
  private boolean m_lastSystem = true;
  private boolean m_lastMemory = true;
  private boolean m_lastIO = true;
  private boolean m_lastMemory2 = true;
  private boolean m_lastIO2 = true;
  
  /**
   * Receives the applied selection; stays null until setSelectionListener is called.
   */
  private StatisticsLineChartPanel.cSelectionListener m_selectionListener;
  
  /** Constructor */
  public StatisticsSelectionPanel()
  {
    initialize();
    layoutWidgets();
  }


  /**
   * The event is built inside this panel because cSelectionEvent is an inner class and needs an
   * enclosing instance. The argument order must match selectionEventHappened: records, real,
   * system, memory, memory2, io, io2.
   */
  public void moveDataToStore()
  {
    cSelectionEvent ev;
    ev = new cSelectionEvent(cSelectionEvent.SELECTION_APPLIED);
    m_selectionListener.selectionEventHappened(ev, isRecordsSelected(), isRealSelected(), isSystemSelected(),
                                               isMemorySelected(), isMemory2Selected(), isIOSelected(), isIO2Selected());
    // Clears the change mark once the selection has been passed on.
    setDataChanged(false);
  }

   
  public void  initialize()
  {
    m_stats = new JPanel();
    
    // Every box starts checked, the same as the all-true defaults of the m_last fields and of the
    // chart's flags.
    m_ckbRecords = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.Records");
    m_ckbRecords.setBackground(Color.white);
    m_ckbRecords.setSelected(true);
    
    m_ckbReal = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.Real");
    m_ckbReal.setBackground(Color.white);
    m_ckbReal.setSelected(true);
    
    m_ckbSystem = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.System");
    m_ckbSystem.setBackground(Color.white);
    m_ckbSystem.setSelected(true);
    
    m_ckbMemory = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.Memory");
    m_ckbMemory.setBackground(Color.white);
    m_ckbMemory.setSelected(true);
    
    m_ckbIO = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.IO");
    m_ckbIO.setBackground(Color.white);
    m_ckbIO.setSelected(true);
    
    m_ckbMemory2 = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.Memory2");
    m_ckbMemory2.setBackground(Color.white);
    m_ckbMemory2.setSelected(true);
    
    m_ckbIO2 = WsUIUtilities.createCheckBox(bundle, "StatisticsTab.Select.IO2");
    m_ckbIO2.setSelected(true);
    m_ckbIO2.setBackground(Color.white);
    
    // Each box is handed to the inherited listenForDataChangesTo; moveDataToStore and
    // onParentCancel later reset the changed state with setDataChanged(false).
    listenForDataChangesTo(m_ckbRecords);
    listenForDataChangesTo(m_ckbReal);
    listenForDataChangesTo(m_ckbSystem);
    listenForDataChangesTo(m_ckbMemory);
    listenForDataChangesTo(m_ckbIO);
    listenForDataChangesTo(m_ckbMemory2);
    listenForDataChangesTo(m_ckbIO2);
 
    // The button only checks the boxes and does not apply them, so the chart changes only after a
    // later apply.
    m_ckbAll = WsUIUtilities.createTextButton(new cSelectAllAction());
    m_ckbAll.setText(bundle.getString("StatisticsTab.Select.All.txt"));
    m_ckbAll.setToolTipText(bundle.getString("StatisticsTab.Select.All.tip"));
    // The mnemonic is the first character of the bundle text.
    m_ckbAll.setMnemonic(bundle.getString("StatisticsTab.Select.All.mnem").charAt(0));
    
  }



  /**
   * Restores the boxes from the last validated states after the inherited view update, discarding
   * any checks made since the last successful validateData.
   */
  public void moveDataToView() throws RemoteException, MdException
  {
    super.moveDataToView();

    m_ckbRecords.setSelected(m_lastRecords);
    m_ckbReal.setSelected(m_lastReal);
    m_ckbSystem.setSelected(m_lastSystem);
    m_ckbMemory.setSelected(m_lastMemory);
    m_ckbIO.setSelected(m_lastIO);
    m_ckbMemory2.setSelected(m_lastMemory2);
    m_ckbIO2.setSelected(m_lastIO2);
  }


  /**
   * Clears the change mark without touching the m_last fields, so the next moveDataToView brings
   * back the last validated selection.
   */
  public void onParentCancel()
  {
    setDataChanged(false);
  }

  
  /**
   * Builds two nested grids. m_stats has one column with rows 0 to 6 for records, real, system,
   * memory, memory2, io and io2, and this panel puts the select-all button in row 0 and m_stats in
   * row 1. Every cell fills horizontally, anchors top-left and has a bottom inset of 5 pixels.
   */
  public void layoutWidgets()
  {
 
    m_stats.setLayout(new GridBagLayout());
    m_stats.setBackground(Color.white);
    
    Border grayLine = BorderFactory.createLineBorder(Color.lightGray);
    Border blackLine = BorderFactory.createLineBorder(Color.black);
    
    setBackground(Color.white);
    // The black border set later in this method replaces this gray one.
    setBorder(grayLine);
    
    
    // A weight x of 1.0 lets each box stretch to the panel width, and a weight y of 0.0 keeps each
    // row at its preferred height.
    m_stats.add(m_ckbRecords, new GridBagConstraints(0, 0, 
                                                     1,1, 
                                                     1.0,0.0, 
                                                     GridBagConstraints.NORTHWEST, 
                                                     GridBagConstraints.HORIZONTAL, 
                                                     new Insets(0, 0, 5, 0), 
                                                     0, 0));
    
    m_stats.add(m_ckbReal, new GridBagConstraints(0, 1, 
                                                  1,1, 
                                                  1.0,0.0, 
                                                  GridBagConstraints.NORTHWEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(0, 0, 5, 0), 
                                                  0, 0));
    
    m_stats.add(m_ckbSystem, new GridBagConstraints(0, 2, 
                                                    1,1, 
                                                    1.0,0.0, 
                                                    GridBagConstraints.NORTHWEST, 
                                                    GridBagConstraints.HORIZONTAL, 
                                                    new Insets(0, 0, 5, 0), 
                                                    0, 0));
    
    m_stats.add(m_ckbMemory, new GridBagConstraints(0, 3, 
                                                    1,1, 
                                                    1.0,0.0, 
                                                    GridBagConstraints.NORTHWEST, 
                                                    GridBagConstraints.HORIZONTAL, 
                                                    new Insets(0, 0, 5, 0), 
                                                    0, 0));

       m_stats.add(m_ckbMemory2, new GridBagConstraints(0, 4, 
                                                    1,1, 
                                                    1.0,0.0, 
                                                    GridBagConstraints.NORTHWEST, 
                                                    GridBagConstraints.HORIZONTAL, 
                                                    new Insets(0, 0, 5, 0), 
                                                    0, 0));

        
      m_stats.add(m_ckbIO, new GridBagConstraints(0, 5, 
                                                  1,1, 
                                                  1.0,0.0, 
                                                  GridBagConstraints.NORTHWEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(0, 0, 5, 0), 
                                                  0, 0));
    
      
      m_stats.add(m_ckbIO2, new GridBagConstraints(0, 6, 
                                                  1,1, 
                                                  1.0,0.0, 
                                                  GridBagConstraints.NORTHWEST, 
                                                  GridBagConstraints.HORIZONTAL, 
                                                  new Insets(0, 0, 5, 0), 
                                                  0, 0));
    
    this.setLayout(new GridBagLayout());
    this.setBorder(blackLine);
     
    this.add(m_ckbAll,
             new GridBagConstraints(0,
                                    0,
                                    1,
                                    1,
                                    1.0,
                                    0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 5, 0),
                                    0,
                                    0));
    
    this.add(m_stats,
             new GridBagConstraints(0,
                                    1,
                                    1,
                                    1,
                                    1.0,
                                    0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 5, 0),
                                    0,
                                    0));
    
  }


  /**
   * When every box is clear, shows a message, returns false and keeps the previous m_last values.
   * Otherwise it stores all seven box states as the new last validated selection.
   */
  public boolean validateData()
  {
    if (!isAtLeastOneStatisticSelected())
    {
      MessageUtil.displayMessage(bundle.getString("StatisticsSelectionPanel.OneStatistic.txt"));
      return false;
    }
    
    m_lastRecords = m_ckbRecords.isSelected();
    m_lastReal = m_ckbReal.isSelected();
    m_lastSystem = m_ckbSystem.isSelected();
    m_lastMemory = m_ckbMemory.isSelected();
    m_lastIO = m_ckbIO.isSelected();
    m_lastMemory2 = m_ckbMemory2.isSelected();
    m_lastIO2 = m_ckbIO2.isSelected();
 
    return true;
  }
  
  /**
   * Checks all seven boxes; the m_last fields stay unchanged until validateData runs.
   */
  private class cSelectAllAction extends WsAbstractAction
  {
      public cSelectAllAction()
      {
          super();
      }

      public void actionPerformed(ActionEvent event)
      {
        m_ckbRecords.setSelected(true);
        m_ckbReal.setSelected(true);
        m_ckbSystem.setSelected(true);
        m_ckbMemory.setSelected(true);
        m_ckbIO.setSelected(true);
        m_ckbMemory2.setSelected(true);
        m_ckbIO2.setSelected(true);
      }
  }
  
 
  public void setSelectionListener( StatisticsLineChartPanel.cSelectionListener selectionListener)
  {
    m_selectionListener = selectionListener;
  }
 
  /**
   * These getters read the live checkbox states, not the m_last snapshot, so they include edits
   * that have not been validated.
   */
  public boolean isRecordsSelected()
  {
    return m_ckbRecords.isSelected();
  }
  
  public boolean isRealSelected()
  {
    return m_ckbReal.isSelected();
  }
  
  public boolean isSystemSelected()
  {
    return m_ckbSystem.isSelected();
  }
  
  public boolean isMemorySelected()
  {
    return m_ckbMemory.isSelected();
  }
  
  public boolean isMemory2Selected()
  {
    return m_ckbMemory2.isSelected();
  }
  
  public boolean isIOSelected()
  {
    return m_ckbIO.isSelected();
  }
  
  public boolean isIO2Selected()
  {
    return m_ckbIO2.isSelected();
  }
  
  /**
   * Stops at the first checked box and is false only when all seven are clear.
   */
  public boolean isAtLeastOneStatisticSelected()
  {
    return  isRecordsSelected() || isRealSelected() || isSystemSelected() ||
            isMemorySelected() ||isIOSelected() || isMemory2Selected() || isIO2Selected();
  } 
  
  /**
   * Changes only the remembered states; the boxes show them after the next moveDataToView.
   */
  public void resetSelections()
  {
    m_lastRecords = true;
    m_lastReal = true;
    m_lastSystem = true;
    m_lastMemory = true;
    m_lastIO = true;
    m_lastMemory2 = true;
    m_lastIO2 = true;
  }

  /**
   * Non-static inner event whose source object and type are the same string.
   */
  public class cSelectionEvent extends EventObject
  {
    
    private String m_sType;
    
    /**
     * The only type the chart's listener acts on.
     */
    public final static String SELECTION_APPLIED = "SelectionApplied";
    
    public cSelectionEvent(String sType)
    {
      super(sType);
      m_sType = sType;
    }
    
    public String getType()
    {
      return m_sType;
    }
  }
}
