package com.ralnoro.wadmin.jobeditor.diagram;

public class DebugEvent
{
}
