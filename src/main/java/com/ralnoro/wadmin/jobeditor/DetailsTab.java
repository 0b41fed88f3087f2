package com.ralnoro.wadmin.jobeditor;

public class DetailsTab
{
}
