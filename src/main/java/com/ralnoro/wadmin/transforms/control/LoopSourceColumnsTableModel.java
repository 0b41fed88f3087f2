package com.ralnoro.wadmin.transforms.control;

import com.ralnoro.wadmin.transforms.fork.ForkSourceColumnsTableModel;

/**
 * Source columns of a loop step: the columns of its one source table, after a leading
 * row-number row, as for the fork step.
 */
public class LoopSourceColumnsTableModel extends ForkSourceColumnsTableModel
{
}
