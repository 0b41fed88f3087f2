// Stand-in for the information service: a server context (an application server's definition).
package com.ralnoro.services.information.metadata;

public interface ServerContextInterface {
}
