// Stand-in for the query framework: a query over data source tables.
package com.ralnoro.query;

import java.util.ArrayList;
import java.util.List;

public class Query {

   private final List m_tables = new ArrayList();

   /** The query's tables (com.ralnoro.query.models.Table). */
   public List getTables() {
      return m_tables;
   }
}
