// Stand-in for the ETL job models: ICompareTables.
package com.ralnoro.etl.models.job.transforms.comparetables;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.IMapping;
import java.util.List;

public interface ICompareTables extends IObject
{
    IMapping addNewCompareColumnsMapping(IColumn column, boolean b);
    IMapping addNewMatchKeyMapping(IColumn column, boolean b);
    boolean compareToDigestColumn();
    IMapping[] getCompareColumnsMappings();
    List getCompareColumnsMappingsList();
    IPhysicalTable getComparisonTable();
    IColumn getDigestColumn();
    IMapping[] getMatchKeyMappings();
    List getMatchKeyMappingsList();
    IPhysicalTable getSourceTable();
    void moveCompareColumnsMapping(IMapping mapping, int i);
    void moveMatchKeyMapping(IMapping mapping, int i);
    void removeCompareColumnsMapping(IMapping mapping);
    void removeMatchKeyMapping(IMapping mapping);
    void setCompareToDigestColumn(boolean b);
    void setDigestColumn(IColumn column);
}
