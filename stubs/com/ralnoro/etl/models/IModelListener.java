// Stand-in for the ETL model framework: IModelListener, told of every change in a model.
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.impl.ModelEvent;

public interface IModelListener extends java.util.EventListener
{
    void modelChanged(ModelEvent ev);
}
