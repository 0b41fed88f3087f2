/*
 * Columns tab that builds its table from the queue transform's connected source or target table
 * and hands the transform to the queue column model.
 */
package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.job.transforms.queues.impl.CommonQueueTransformModel;
import com.ralnoro.wadmin.visuals.common.ColumnsTab;
import com.ralnoro.wadmin.visuals.common.ColumnsTableModel;

public class QueueColumnsTab3 extends ColumnsTab
{
    public QueueColumnsTab3(CommonQueueTransformModel queueTransformModel, Configuration config)
    {
        super(queueTransformModel.getConnectedSourceOrTargetTable(), config);
        ((QueueColumnsModel3) getModel()).setQueueTransform(queueTransformModel);
    }

    /**
     * Overrides the base factory so the tab's model is a QueueColumnsModel3, which the
     * constructor's cast depends on.
     */
    protected ColumnsTableModel createModel(ITable table)
    {
        return new QueueColumnsModel3(table);
    }   

}
