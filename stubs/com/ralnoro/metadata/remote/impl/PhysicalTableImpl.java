// Stand-in for the metadata server and model: PhysicalTableImpl, the class of PhysicalTable objects.
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.PhysicalTable;

public class PhysicalTableImpl extends MdObjectImpl implements PhysicalTable {
}
