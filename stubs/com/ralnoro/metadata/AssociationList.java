// Stand-in for the metadata server and model: AssociationList, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

import java.util.Vector;

public class AssociationList extends Vector {
}
