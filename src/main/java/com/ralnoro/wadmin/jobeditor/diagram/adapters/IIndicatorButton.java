package com.ralnoro.wadmin.jobeditor.diagram.adapters;

/**
 * Marks a button shown on a diagram node to indicate a property of the object the node shows.
 */
public interface IIndicatorButton
{
}
