package com.ralnoro.wadmin.jobeditor.diagram;

public class SaveDataObjectsRunnable
{
}
