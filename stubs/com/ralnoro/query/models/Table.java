// Stand-in for the query framework: a table taking part in a query.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.DataSourceTable;

public interface Table {

   String getCorrelationName();

   DataSourceTable getDataSourceTable();
}
