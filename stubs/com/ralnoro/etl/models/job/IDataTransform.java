// Stand-in for the ETL job models: IDataTransform.
package com.ralnoro.etl.models.job;

import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.data.IWorkTable;
import java.util.List;
import java.util.Map;

public interface IDataTransform extends ITransform, IMappingsContainer
{
    void addDataSource(IDataObject dataObject);
    void removeDataSource(IDataObject dataObject);
    boolean containsInDataSources(IDataObject dataObject);
    void addDataTarget(IDataObject dataObject);
    void removeDataTarget(IDataObject dataObject);
    boolean containsInDataTargets(IDataObject dataObject);
    void addInput();
    IWorkTable addNewWorkTable();
    void addOutput();
    void deleteInput();
    void deleteOutput();
    String getDBMSExecutionTypeName();
    List getDataSourceList();
    IDataObject[] getDataSources();
    int getDataSourcesCount();
    List getDataTargetList();
    IDataObject[] getDataTargets();
    int getDataTargetsCount();
    List getReasonsIncomplete();
    List getTableOptionObjects();
    int getTargetTableIndex(ITable table);
    IUIPlacement getUIPlacement();
    List getWarnings();
    boolean hasWarnings();
    boolean isAddInputAvailable();
    boolean isAddOutputAvailable();
    boolean isAddWorkTableAvailable();
    boolean isDataTargetsAllowed();
    boolean isDeleteInputAvailable();
    boolean isDeleteOutputAvailable();
    boolean isQuotingNeeded();
    void mapColumns();
    void replaceSourceTable(ITable table, ITable table1, Integer[] integers);
    void replaceSourceTable(ITable table, IPhysicalTable physicalTable, Map map, Integer[] integers);
    void replaceTargetTable(ITable table, ITable table1, Integer[] integers);
    void replaceTargetTable(ITable table, IPhysicalTable physicalTable, Map map, Integer[] integers);
    void setGenerateDISHeaderAndFooters(boolean b);
    void setUseUserWrittenCode(boolean b);
    void setUserWrittenCode(ICodeSource codeSource);
    void updateDBMSExecutionType();
}
