// Stand-in for the metadata server and model: LogicalTypeException, a failure of the logical object layer.
package com.ralnoro.metadata.logical;

public class LogicalTypeException extends RuntimeException {
    public LogicalTypeException(String message) {
        super(message);
    }

    public LogicalTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
