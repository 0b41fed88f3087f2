// Stand-in for the query framework: something that holds data source items (a data source, a schema).
package com.ralnoro.query.datasources;

public interface DataSourceContainer {

   String getName();
}
