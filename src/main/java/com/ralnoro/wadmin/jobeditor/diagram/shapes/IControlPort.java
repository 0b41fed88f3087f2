package com.ralnoro.wadmin.jobeditor.diagram.shapes;

/**
 * Marks a port that carries the control flow between transforms, not data.
 */
public interface IControlPort
{
}
