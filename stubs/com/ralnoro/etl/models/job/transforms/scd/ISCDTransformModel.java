// Stand-in for the ETL job models: ISCDTransformModel.
package com.ralnoro.etl.models.job.transforms.scd;

import com.ralnoro.etl.models.data.IColumn;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.job.IDataTransform;
import com.ralnoro.etl.models.job.ITextExpression;
import java.util.List;

public interface ISCDTransformModel extends IDataTransform, ISCDMaximumKeyGeneration
{
    void addBusinessKeyColumn(int i, IColumn column);
    IColumn[] getBusinessKeyColumns();
    List getBusinessKeyColumnsList();
    IColumn getFromDateColumn();
    ITextExpression getFromDateExpression();
    Object getLoadTimeColumn();
    IPromptModel getOptionModel() throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException, java.rmi.RemoteException;
    IColumn getToDateColumn();
    ITextExpression getToDateExpression();
    void removeBusinessKeyColumn(IColumn column);
    void setFromDateColumn(IColumn column);
    void setFromDateExpression(ITextExpression textExpression);
    void setToDateColumn(IColumn column);
    void setToDateExpression(ITextExpression textExpression);
}
