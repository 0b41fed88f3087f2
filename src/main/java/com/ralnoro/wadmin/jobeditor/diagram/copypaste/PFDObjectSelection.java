package com.ralnoro.wadmin.jobeditor.diagram.copypaste;

public class PFDObjectSelection
{
}
