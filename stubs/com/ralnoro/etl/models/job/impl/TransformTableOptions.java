// Stand-in for the ETL job models: TransformTableOptions, the options of a table that a transform reads (input) or writes (output).
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.PhysicalTablePromptModelCollection;
import com.ralnoro.etl.models.impl.BaseObject;
import com.ralnoro.etl.models.job.ITransformTableOptions;

public class TransformTableOptions extends BaseObject implements ITransformTableOptions
{
    private final IPhysicalTable m_table;
    private final boolean m_bInput;

    public TransformTableOptions(IPhysicalTable table, boolean bInput)
    {
        super(table.getID() + (bInput ? ".input" : ".output"), null); //$NON-NLS-1$ //$NON-NLS-2$
        m_table = table;
        m_bInput = bInput;
    }

    public String getDisplayName() { return m_bInput ? "Input" : "Output"; } //$NON-NLS-1$ //$NON-NLS-2$
    /** The options of the table itself, kept with the table. */
    public PhysicalTablePromptModelCollection getOptionModel() { return (PhysicalTablePromptModelCollection) m_table.getTableOptionCollection(); }
    public IPhysicalTable getOptionTable() { return m_table; }
    public boolean isAccessTypeInput() { return m_bInput; }

    /** The same table in the same role is the same option, so a reloaded list keeps its selection. */
    public boolean equals(Object o) { return o instanceof TransformTableOptions && getID().equals(((TransformTableOptions) o).getID()); }
    public int hashCode() { return getID().hashCode(); }
}
