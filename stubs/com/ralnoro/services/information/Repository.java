// Stand-in for the information service: a repository known by its id and name.
package com.ralnoro.services.information;

public class Repository implements RepositoryInterface {

   private final String m_fqid;
   private final String m_name;

   public Repository(String fqid, String name) {
      m_fqid = fqid;
      m_name = name;
   }

   public String getName() {
      return m_name;
   }

   public String getFQID() {
      return m_fqid;
   }
}
