/*
 * Property tab with seven check boxes, one per optional output table of the transform model, keyed
 * by OUT, OUTEST, OUTFOR, OUTSEASON, OUTSTAT, OUTSUM and OUTTREND. initialize records in boolean
 * flags which tables exist. moveDataToView copies the flags into the boxes. moveDataToStore copies
 * changed boxes back into the flags and calls updateTargets, which adds or removes tables on the
 * model and refreshes their columns. validateData asks for confirmation before existing tables are
 * dropped, and saveSettingsAndCleanUp applies the flags again unless onParentCancel was called
 * first.
 */
package com.ralnoro.wadmin.transforms.hpf;

import com.ralnoro.etl.models.job.transforms.hpf.HPFTransformModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

public class TargetTablePropertyTab extends WAPropertyTab {
    private static WAdminResource bundle = WAdminResource.getBundle(TargetTablePropertyTab.class);
    /**
     * Transform model whose target tables this tab reads and edits; it is set before initialize
     * runs, since initialize queries it.
     */
    HPFTransformModel m_hpf;
    private JCheckBox m_chkOut, m_chkOutEst, m_chkOutFor, m_chkOutSeason, m_chkOutStat, m_chkOutSum, m_chkOutTrend;
    
    /**
     * Last known table choices, where true means the table should exist. They are seeded from the
     * model in initialize, overwritten from the boxes in moveDataToStore, and are the only input
     * updateTargets uses.
     */
    private boolean m_OUT = false, m_OUTEST = false, m_OUTFOR = false, m_OUTSEASON=false, 
        m_OUTSTAT = false, m_OUTSUM = false, m_OUTTREND  = false;
    /**
     * Set by onParentCancel so that the next saveSettingsAndCleanUp skips updateTargets; that
     * method then clears it.
     */
    private boolean m_Cancel = false;
    /**
     * Table keywords that setupChangeLists splits into chosen and not-chosen, rebuilt from the
     * flags.
     */
    private List m_selected, m_notSelected;
    
    public TargetTablePropertyTab(HPFTransformModel hpf) {
        super();
        m_hpf = hpf;
        setName(bundle.getString("TargetTablePropertyTab.Name.txt"));
        setHelpTopic("target_tables_tab");
        initialize();
    }

    protected void initialize() {
        m_selected = new ArrayList();
        m_notSelected = new ArrayList();
        // Each box gets its label, a mnemonic taken from the first character of a bundle string,
        // and a tooltip formatted with its table keyword. It is then registered through
        // listenForDataChangesTo, the change tracking that moveDataToView pauses while it sets the
        // boxes.
        m_chkOut = new JCheckBox(bundle.getString("TargetTablePropertyTab.Out.txt"));
        m_chkOut.setMnemonic(bundle.getString("TargetTablePropertyTab.Out.mnem").charAt(0));
        m_chkOut.setToolTipText(bundle.formatString("TargetTablePropertyTab.Out.tip", "OUT"));
        
        listenForDataChangesTo(m_chkOut);
        
        m_chkOutEst = new JCheckBox(bundle.getString("TargetTablePropertyTab.OutEst.txt"));
        m_chkOutEst.setMnemonic(bundle.getString("TargetTablePropertyTab.OutEst.mnem").charAt(0));
        m_chkOutEst.setToolTipText(bundle.formatString("TargetTablePropertyTab.OutEst.tip", "OUTEST"));
        
        listenForDataChangesTo(m_chkOutEst);
        
        m_chkOutFor = new JCheckBox(bundle.getString("TargetTablePropertyTab.OutFor.txt"));
        m_chkOutFor.setMnemonic(bundle.getString("TargetTablePropertyTab.OutFor.mnem").charAt(0));
        m_chkOutFor.setToolTipText(bundle.formatString("TargetTablePropertyTab.OutFor.tip", "OUTFOR"));
        
        listenForDataChangesTo(m_chkOutFor);
        
        m_chkOutSeason = new JCheckBox(bundle.getString("TargetTablePropertyTab.OutSeason.txt"));
        m_chkOutSeason.setMnemonic(bundle.getString("TargetTablePropertyTab.OutSeason.mnem").charAt(0));
        m_chkOutSeason.setToolTipText(bundle.formatString("TargetTablePropertyTab.OutSeason.tip", "OUTSEASON"));
        
        listenForDataChangesTo(m_chkOutSeason);
        
        m_chkOutStat = new JCheckBox(bundle.getString("TargetTablePropertyTab.OutStat.txt"));
        m_chkOutStat.setMnemonic(bundle.getString("TargetTablePropertyTab.OutStat.mnem").charAt(0));
        m_chkOutStat.setToolTipText(bundle.formatString("TargetTablePropertyTab.OutStat.tip", "OUTSTAT"));
        
        listenForDataChangesTo(m_chkOutStat);
        
        m_chkOutSum = new JCheckBox(bundle.getString("TargetTablePropertyTab.OutSum.txt"));
        m_chkOutSum.setMnemonic(bundle.getString("TargetTablePropertyTab.OutSum.mnem").charAt(0));
        m_chkOutSum.setToolTipText(bundle.formatString("TargetTablePropertyTab.OutSum.tip", "OUTSUM"));
        
        listenForDataChangesTo(m_chkOutSum);
        
        m_chkOutTrend = new JCheckBox(bundle.getString("TargetTablePropertyTab.OutTrend.txt") + " " + bundle.getString("TargetTablePropertyTab.OutTrend.Info.txt"));
        m_chkOutTrend.setMnemonic(bundle.getString("TargetTablePropertyTab.OutTrend.mnem").charAt(0));
        m_chkOutTrend.setToolTipText(bundle.formatString("TargetTablePropertyTab.OutTrend.tip", "OUTTREND"));
        listenForDataChangesTo(m_chkOutTrend);
        
        // Single-column grid: the boxes sit on rows 0 to 6, anchored north-west. An empty WAPanel
        // on row 7, with weight 1.0 in both directions, takes the spare space so the boxes stay
        // packed at the top.
        setLayout(new GridBagLayout());
        
        add(m_chkOut, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(m_chkOutEst, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(m_chkOutFor, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(m_chkOutSeason, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(m_chkOutStat, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(m_chkOutSum, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(m_chkOutTrend, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 10, 0, 10, 0 ), 0, 0));
        add(new WAPanel(), new GridBagConstraints(0, 7, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 5, 0, 5, 0 ), 0, 0));
        
        // A flag is true exactly when the model already has that table. If the model throws, the
        // error is reported, the flags not yet set stay false, and setupChangeLists is skipped,
        // leaving both lists empty.
        try {
            populateStore();
            
            m_OUT=(m_hpf.getForecastsOfVariablesTable()!=null)?true:false;
            m_OUTEST=(m_hpf.getModelParameterEstimatesTable()!=null)?true:false;
            m_OUTFOR=(m_hpf.getForecastTimeSeriesComponentsTable()!=null)?true:false;
            m_OUTSEASON=(m_hpf.getSeasonalStatisticsTable()!=null)?true:false;
            m_OUTSTAT=(m_hpf.getStatisticsOfFitTable()!=null)?true:false;
            m_OUTSUM=(m_hpf.getSummaryStatisticsTable()!=null)?true:false;
            m_OUTTREND=(m_hpf.getTrendStatisticsTable()!=null)?true:false;
            
            setupChangeLists();
        } catch (MdException exc) {
            MessageUtil.displayMetadataExceptionMessage(exc, "Accessing");
        } catch (RemoteException re) {
            Workspace.handleRemoteException(re);
        }
    }
    
    /**
     * Only sets the populated flag once and loads nothing itself; the tab's state lives in the
     * flags.
     */
    public void populateStore() throws MdException, RemoteException {
        if (isStorePopulated())
            return;
        
        setStorePopulated(true);
    }
    
    public void moveDataToView() throws MdException, RemoteException {
        // Listening is paused so the setSelected calls below are not taken as user edits, and the
        // changed flag is cleared once they are done.
        setListeningForChanges(false);
        
        // Trend output applies only when the model has an id column and an accumulate setting
        // other than "NONE". Otherwise the trend box is shown cleared and disabled even if its
        // flag is true; e.g. with no id column, OUTTREND true still displays unchecked.
        boolean enableTrend = true;
        if (m_hpf.getIdColumn() == null || 
            m_hpf.getAccumulate().equals("NONE"))
            enableTrend = false;
        
        m_chkOut.setSelected(m_OUT);
        m_chkOutEst.setSelected(m_OUTEST);
        m_chkOutFor.setSelected(m_OUTFOR);
        m_chkOutSeason.setSelected(m_OUTSEASON);
        m_chkOutStat.setSelected(m_OUTSTAT);
        m_chkOutSum.setSelected(m_OUTSUM);
        m_chkOutTrend.setSelected(m_OUTTREND && enableTrend);
        
        m_chkOutTrend.setEnabled(isEditable() && enableTrend);
        
        setListeningForChanges(true);
        setDataChanged(false);
        
    }
    
    public void moveDataToStore() throws MdException, RemoteException {
        // Without a user change since the last view load, the flags and the model are left
        // untouched.
        if (!hasDataChanged())
            return;
        
        m_OUT=m_chkOut.isSelected();
        m_OUTEST=m_chkOutEst.isSelected();
        m_OUTFOR=m_chkOutFor.isSelected();
        m_OUTSEASON=m_chkOutSeason.isSelected();
        m_OUTSTAT=m_chkOutStat.isSelected();
        m_OUTSUM=m_chkOutSum.isSelected();
        m_OUTTREND=m_chkOutTrend.isSelected();
                
        // Calling removeAll with the list itself empties it, so setupChangeLists below rebuilds
        // both lists from scratch instead of appending duplicates.
        m_selected.removeAll(m_selected);
        m_notSelected.removeAll(m_notSelected);
        setupChangeLists();
        updateTargets();
                
        setDataChanged(false);
        
    }
    
    /**
     * Places each of the seven keywords in exactly one list: m_selected when its flag is true,
     * m_notSelected otherwise.
     */
    private void setupChangeLists() {
        if (m_OUT)
            m_selected.add("OUT");
        else
            m_notSelected.add("OUT");
        
        if (m_OUTEST)
            m_selected.add("OUTEST");
        else
            m_notSelected.add("OUTEST");
        
        if (m_OUTFOR)
            m_selected.add("OUTFOR");
        else
            m_notSelected.add("OUTFOR");
        
        if (m_OUTSEASON)
            m_selected.add("OUTSEASON");
        else
            m_notSelected.add("OUTSEASON");
        
        if (m_OUTSTAT)
            m_selected.add("OUTSTAT");
        else
            m_notSelected.add("OUTSTAT");
        
        if (m_OUTSUM)
            m_selected.add("OUTSUM");
        else
            m_notSelected.add("OUTSUM");
        
        if (m_OUTTREND)
            m_selected.add("OUTTREND");
        else
            m_notSelected.add("OUTTREND");
    }
    
    private void checkTableStatus() {}
    
    /**
     * Applies the current flags to the model; box changes that moveDataToStore has not yet copied
     * are not included.
     */
    public void onParentApply() {
        updateTargets();
    }
    
    public void onParentCancel() {
        m_Cancel = true;
    }
    
    /**
     * For each table kind, adds the table when its flag is set and the model lacks it, removes it
     * when the flag is clear and the model has it, and otherwise does nothing, so calling again
     * with the same flags changes no tables. The column updates for all seven tables then run
     * after every add and remove. The finally block closes the compound undoable even when a call
     * throws, keeping start and end paired.
     */
    private void updateTargets() {
        m_hpf.getModel().startCompoundUndoable();
        try {
            if (m_OUT && m_hpf.getForecastsOfVariablesTable()==null)
                m_hpf.addTargetTable("OUT");
            else if (!m_OUT && m_hpf.getForecastsOfVariablesTable()!=null)
                m_hpf.removeTargetTable("OUT");

            if (m_OUTEST && m_hpf.getModelParameterEstimatesTable()==null)
                m_hpf.addTargetTable("OUTEST");
            else if (!m_OUTEST && m_hpf.getModelParameterEstimatesTable()!=null)
                m_hpf.removeTargetTable("OUTEST");

            if (m_OUTFOR && m_hpf.getForecastTimeSeriesComponentsTable()==null)
                m_hpf.addTargetTable("OUTFOR");
            else if (!m_OUTFOR && m_hpf.getForecastTimeSeriesComponentsTable()!=null)
                m_hpf.removeTargetTable("OUTFOR");

            if (m_OUTSEASON && m_hpf.getSeasonalStatisticsTable()==null)
                m_hpf.addTargetTable("OUTSEASON");
            else if (!m_OUTSEASON && m_hpf.getSeasonalStatisticsTable()!=null)
                m_hpf.removeTargetTable("OUTSEASON");

            if (m_OUTSTAT && m_hpf.getStatisticsOfFitTable()==null)
                m_hpf.addTargetTable("OUTSTAT");
            else if (!m_OUTSTAT && m_hpf.getStatisticsOfFitTable()!=null)
                m_hpf.removeTargetTable("OUTSTAT");

            if (m_OUTSUM && m_hpf.getSummaryStatisticsTable()==null)
                m_hpf.addTargetTable("OUTSUM");
            else if (!m_OUTSUM && m_hpf.getSummaryStatisticsTable()!=null)
                m_hpf.removeTargetTable("OUTSUM");

            if (m_OUTTREND && m_hpf.getTrendStatisticsTable()==null)
                m_hpf.addTargetTable("OUTTREND");
            else if (!m_OUTTREND && m_hpf.getTrendStatisticsTable()!=null)
                m_hpf.removeTargetTable("OUTTREND");

            m_hpf.updateForecastOfVariablesColumns();
            m_hpf.updateModelParameterEstimateColumns();
            m_hpf.updateForecastTimeSeriesColumns();
            m_hpf.updateSeasonalStatisticsColumns();
            m_hpf.updateStatisticsOfFitColumns();
            m_hpf.updateSummaryStatisticsColumns();
            m_hpf.updateTrendStatisticsColumns();
        } finally {
            m_hpf.getModel().endCompoundUndoable();
        }
    }
    
    /**
     * Runs updateTargets unless onParentCancel came first, then resets the cancel flag so the next
     * session applies again.
     */
    public void saveSettingsAndCleanUp() {
        checkTableStatus();
        
        if (!m_Cancel)
            updateTargets();
        
        m_Cancel = false;
    }
    
    /**
     * Returns false only when existing tables would be dropped and the user picks choice 1 in the
     * dialog; otherwise returns true.
     */
    public boolean validateData() {
        // collect the names of existing target tables whose check box has been cleared
        List tablesUnselected = new ArrayList();
        // A table is listed only if it was chosen, its box is now cleared and the model still has
        // it; e.g. clearing the OUTEST box while that table exists lists its name and brings up
        // the dialog.
        if (m_OUT && !m_chkOut.isSelected() && m_hpf.getForecastsOfVariablesTable()!=null) {
            tablesUnselected.add(m_hpf.getForecastsOfVariablesTable().getName());
        }
        if (m_OUTEST && !m_chkOutEst.isSelected() && m_hpf.getModelParameterEstimatesTable()!=null) {
            tablesUnselected.add(m_hpf.getModelParameterEstimatesTable().getName());
        }
        if (m_OUTFOR && !m_chkOutFor.isSelected() && m_hpf.getForecastTimeSeriesComponentsTable()!=null) {
            tablesUnselected.add(m_hpf.getForecastTimeSeriesComponentsTable().getName());
        }
        if (m_OUTSEASON && !m_chkOutSeason.isSelected() && m_hpf.getSeasonalStatisticsTable()!=null) {
            tablesUnselected.add(m_hpf.getSeasonalStatisticsTable().getName());
        }
        if (m_OUTSTAT && !m_chkOutStat.isSelected() && m_hpf.getStatisticsOfFitTable()!=null) {
            tablesUnselected.add(m_hpf.getStatisticsOfFitTable().getName());
        }
        if (m_OUTSUM && !m_chkOutSum.isSelected() && m_hpf.getSummaryStatisticsTable()!=null) {
            tablesUnselected.add(m_hpf.getSummaryStatisticsTable().getName());
        }
        if (m_OUTTREND && !m_chkOutTrend.isSelected() && m_hpf.getTrendStatisticsTable()!=null) {
            tablesUnselected.add(m_hpf.getTrendStatisticsTable().getName());
        }

        if (!tablesUnselected.isEmpty()) {
            int messageChoice = MessageUtil.displayListMessage(bundle.getString("TargetTablePropertyTab.RemoveTargets.msg.txt"),
                tablesUnselected,
                bundle.getString("TargetTablePropertyTab.RemoveTargets.title.txt"),
                1,
                0);

            if (messageChoice == 1)
                return false;
            else
                return true;
        }
        else 
            return true;
    }
    
    /**
     * Enables all seven boxes alike, the trend box included; moveDataToView applies the id-column
     * and accumulate condition to the trend box again.
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        m_chkOut.setEnabled(editable);
        m_chkOutEst.setEnabled(editable);
        m_chkOutFor.setEnabled(editable);
        m_chkOutSeason.setEnabled(editable);
        m_chkOutStat.setEnabled(editable);
        m_chkOutSum.setEnabled(editable);
        m_chkOutTrend.setEnabled(editable);
    }
}
