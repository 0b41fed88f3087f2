package com.ralnoro.wadmin.jobeditor.diagram;

public interface DebugEventListener
{
}
