// Stand-in for the metadata server and model: ExternalTableImpl, the class of ExternalTable objects.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.ExternalTable;

public class ExternalTableImpl extends MdObjectImpl implements ExternalTable {
}
