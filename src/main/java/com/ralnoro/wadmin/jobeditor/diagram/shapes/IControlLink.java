package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * A link that sets the order in which two transforms run.
 */
public interface IControlLink extends IDiagramLink
{
}
