// Stand-in for the metadata server and model: MdCallbackCancelledException, a request the user cancelled.
package com.ralnoro.metadata.remote;

public class MdCallbackCancelledException extends MdException {
    public MdCallbackCancelledException(String message) {
        super(message);
    }
}
