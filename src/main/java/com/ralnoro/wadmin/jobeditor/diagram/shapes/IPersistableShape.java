package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A shape whose place and layout are saved with the job.
 */
public interface IPersistableShape extends IShape, IDiagramPersistable
{
}
