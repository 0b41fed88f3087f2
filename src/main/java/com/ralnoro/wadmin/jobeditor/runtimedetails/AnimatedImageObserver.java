package com.ralnoro.wadmin.jobeditor.runtimedetails;

public class AnimatedImageObserver
{
}
