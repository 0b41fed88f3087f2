package com.ralnoro.wadmin.analysis;

import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.wadmin.visuals.ImpactAnalysisReportTab;
import com.ralnoro.workspace.WAdminResource;

/**
 * The tab of an analysis window that shows the impact report of a table: with
 * {@link #IMPACT} what the table feeds, with {@link #REVERSE_IMPACT} what feeds the table.
 */
public class TableImpactAnalysisTab extends ImpactAnalysisReportTab
    {
    private static final WAdminResource bundle = WAdminResource
            .getBundle(TableImpactAnalysisTab.class);

    /** The analysis of the objects the table feeds. */
    public static final int IMPACT = 1;

    /** The analysis of the objects that feed the table. */
    public static final int REVERSE_IMPACT = 2;

    /**
     * Kept only to pick the title; the report itself is set once in the constructor.
     */
    private final int m_iAnalysisType;

    /**
     * Creates the tab.
     * 
     * @param oTable the table to analyze
     * @param iAnalysisType {@link #IMPACT} or {@link #REVERSE_IMPACT}
     */
    public TableImpactAnalysisTab(DataTable oTable, int iAnalysisType)
        {
        // Every value other than REVERSE_IMPACT, unknown ones included, passes true, exactly as
        // IMPACT does.
        super(oTable, iAnalysisType != REVERSE_IMPACT);
        m_iAnalysisType = iAnalysisType;
        }

    /**
     * Returns the title of the tab.
     * 
     * @return the title
     */
    public String getTitle()
        {
        // The title follows the same rule: only REVERSE_IMPACT gets the reverse title, and any
        // other type gets the impact title.
        return bundle.getString(m_iAnalysisType == REVERSE_IMPACT
                ? "TableImpactAnalysisTab.ReverseImpact.title.txt" //$NON-NLS-1$
                : "TableImpactAnalysisTab.Impact.title.txt"); //$NON-NLS-1$
        }
    }
