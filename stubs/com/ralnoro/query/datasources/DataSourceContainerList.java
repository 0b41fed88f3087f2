// Stand-in for the query framework: a list of data source items.
package com.ralnoro.query.datasources;

import java.util.Vector;

public class DataSourceContainerList extends Vector {
}
