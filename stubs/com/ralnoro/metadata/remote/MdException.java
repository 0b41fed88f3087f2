// Stand-in for the metadata server and model: MdException, a failure of a metadata request.
package com.ralnoro.metadata.remote;

public class MdException extends RuntimeException {
    public MdException() {
    }

    public MdException(String message) {
        super(message);
    }

    public MdException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public MdException(String message, Throwable cause) {
        super(message, cause);
    }
}
