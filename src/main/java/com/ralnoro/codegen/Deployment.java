package com.ralnoro.codegen;

import com.ralnoro.metadata.remote.DeployedComponent;
import com.ralnoro.metadata.remote.SASLibrary;

/**
 * A library and the host (deployed component) it is reached on: the access path that a table
 * generator picks for its table.
 */
public class Deployment {

  /**
   * Both fields start null, and either may stay null when no library or host is found.
   */
  private SASLibrary m_library;
  private DeployedComponent m_host;

  public Deployment() {
  }

  public SASLibrary getLibrary() {
    return m_library;
  }

  public void setLibrary(SASLibrary library) {
    m_library = library;
  }


  public void setHost(DeployedComponent host) {
    m_host = host;
  }
}
