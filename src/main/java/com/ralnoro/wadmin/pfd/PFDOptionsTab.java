package com.ralnoro.wadmin.pfd;

public class PFDOptionsTab
{
}
