// Stand-in for the framework's logging: the logger factory that readers are given.
package com.ralnoro.util.log.log4j;

import com.ralnoro.util.log.LoggerFactoryInterface;

public class Log4JFactory2 implements LoggerFactoryInterface {
}
