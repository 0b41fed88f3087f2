// Stand-in for the ETL model framework: ModelLogger, the models' log over java.util.logging.
package com.ralnoro.etl.models.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ModelLogger
{
    private static final ModelLogger s_default = new ModelLogger(Logger.getLogger("com.ralnoro.etl.models"));
    private final Logger m_logger;

    private ModelLogger(Logger logger) { m_logger = logger; }

    public static ModelLogger getDefaultLogger() { return s_default; }

    public void debug(Object msg) { m_logger.fine(String.valueOf(msg)); }
    public void debug(Object msg, Throwable t) { m_logger.log(Level.FINE, String.valueOf(msg), t); }
    public void info(Object msg) { m_logger.info(String.valueOf(msg)); }
    public void info(Object msg, Throwable t) { m_logger.log(Level.INFO, String.valueOf(msg), t); }
    public void warn(Object msg) { m_logger.warning(String.valueOf(msg)); }
    public void warn(Object msg, Throwable t) { m_logger.log(Level.WARNING, String.valueOf(msg), t); }
    public void error(Object msg) { m_logger.severe(String.valueOf(msg)); }
    public void error(Object msg, Throwable t) { m_logger.log(Level.SEVERE, String.valueOf(msg), t); }
}
