// Stand-in for the query framework: a column taking part in a query.
package com.ralnoro.query.models;

public interface Column {

   String getName();

   Table getParent();
}
