package com.ralnoro.wadmin.jobeditor;

public class AbstractDetailsTab
{
}
