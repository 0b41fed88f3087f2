// Stand-in for the host framework's plugins package: MultipleNodeInterface.
package com.ralnoro.workspace.plugins;

import java.util.ArrayList;

/** A plug-in that shows several entries, with one name and one icon each, in the same order. */
public interface MultipleNodeInterface
{
    ArrayList getNames();

    ArrayList getIcons();
}
