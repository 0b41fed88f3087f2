package com.ralnoro.wadmin.prompts.visuals;

import com.ralnoro.swing.visuals.ConfigPanelInterface;

/**
 * The panel side of the configuration elements that the prompt designer adds for its own prompt
 * types (column and boolean prompts); the elements are told apart by their ids.
 */
public class ConfigStateValidator implements ConfigPanelInterface
{
}
