// Stand-in for the metadata server and model: FileImpl, the class of File objects.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.File;

public class FileImpl extends MdObjectImpl implements File {
}
