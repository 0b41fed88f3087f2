// Stand-in for the framework's logging: makes loggers.
package com.ralnoro.util.log;

public interface LoggerFactoryInterface {
}
