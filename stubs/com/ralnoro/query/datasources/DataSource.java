// Stand-in for the query framework: a data source whose tables may sit in schemas (several name layers).
package com.ralnoro.query.datasources;

public interface DataSource extends DataSourceContainer {

   boolean getHasMultipleLayers();
}
