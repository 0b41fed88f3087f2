// Stand-in for the information service: one metadata repository.
package com.ralnoro.services.information;

public interface RepositoryInterface {

   String getName();

   String getFQID();
}
