package com.ralnoro.wadmin.transforms.spdsloader;

import com.ralnoro.wadmin.visuals.SPDSLoaderTransformationStepView;

/**
 * Property window for an SPD Server table loader step, opened by SPDSTableLoader.displayProperties.
 * The step's metadata is the SPD Server loader's, so its tabs are those of that loader's view; the
 * load technique tab of this package edits the job model and is shown by the job editor's adapter.
 */
public class SPDSTableLoaderTransformationStepView extends SPDSLoaderTransformationStepView
{
}
