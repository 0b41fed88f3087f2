// Stand-in for the query framework: the settings SQL is generated with.
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;

public class SqlProperties {

   private final Query m_query;

   public SqlProperties(Query query) {
      m_query = query;
   }

   public Query getQuery() {
      return m_query;
   }
}
