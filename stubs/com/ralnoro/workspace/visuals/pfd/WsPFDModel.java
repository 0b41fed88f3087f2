// Stand-in for the host framework's visuals pfd package: WsPFDModel.
package com.ralnoro.workspace.visuals.pfd;

import com.ralnoro.graphics.components.pfd.PFDModel;

/** The host's diagram model; the diagram component's model does the work. */
public class WsPFDModel extends PFDModel
{
}
