// Stand-in for the metadata server and model: MdException, of the older client API over the metadata server connection.
package com.ralnoro.metadata;

public class MdException extends RuntimeException {
    public MdException() {
    }

    public MdException(String message) {
        super(message);
    }

    public MdException(String message, Throwable cause) {
        super(message, cause);
    }
}
