// Stand-in for the query framework: a table of a data source.
package com.ralnoro.query.datasources;

public abstract class DataSourceTable implements DataSourceContainer {

   public abstract DataSourceContainer getParent();

   public abstract Object getUnderlyingTable();

   public abstract DataSourceColumnList getColumns();

   public abstract RelationshipList getRelationships();

   /** The data source the table belongs to: the first container up the parents that is one. */
   public DataSource getDataSource() {
      DataSourceContainer container = getParent();
      while (container != null && !(container instanceof DataSource)) {
         container = container instanceof DataSourceTable ? ((DataSourceTable) container).getParent() : null;
      }
      return (DataSource) container;
   }
}
