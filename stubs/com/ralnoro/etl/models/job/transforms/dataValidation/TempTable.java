// Stand-in for the ETL job models: TempTable, the structure of a table that the data validation transform generates (its generated columns).
package com.ralnoro.etl.models.job.transforms.dataValidation;

import java.util.ArrayList;
import java.util.List;

public class TempTable
{
    private final List<TempColumn> m_columns = new ArrayList<TempColumn>();

    public List<TempColumn> getColumns()
    {
        return m_columns;
    }
}
