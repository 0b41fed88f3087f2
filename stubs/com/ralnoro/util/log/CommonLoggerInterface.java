// Stand-in for the framework's logging: a logger.
package com.ralnoro.util.log;

public interface CommonLoggerInterface {
}
