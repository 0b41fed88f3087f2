// Stand-in for the metadata server and model: LogicalFolder, a Tree as a folder of logical objects.
package com.ralnoro.metadata.logical;

import com.ralnoro.metadata.remote.Root;

public class LogicalFolder extends LogicalObject implements FolderInterface {
    public LogicalFolder(Root tree) {
        super(tree);
    }

    public boolean isTopLevel() {
        return m_root.mdGet("ParentTree", Root.class) == null;
    }

    /** A folder whose content stands for the files of a directory. */
    public boolean isContentMapped() {
        return m_root.mdGet("ContentLocation", Root.class) != null;
    }
}
