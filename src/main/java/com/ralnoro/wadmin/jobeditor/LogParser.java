package com.ralnoro.wadmin.jobeditor;

public class LogParser
{
}
