package com.ralnoro.wadmin.jobeditor.diagram;

import com.ralnoro.etl.models.IModel;

/**
 * A diagram model that draws the objects of a model object, such as a job; the diagram's
 * shapes reach that model through it, for example to record their edits for undo.
 */
public interface IPFDModel
{
	/**
	 * The model object whose objects the diagram draws, such as the job.
	 */
	public IModel getObjectModel();
}
