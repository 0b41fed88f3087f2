package com.ralnoro.wadmin.pfd;

public class PFDStepEditorOMAView
{
}
