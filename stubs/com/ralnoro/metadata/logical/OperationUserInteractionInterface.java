// Stand-in for the metadata server and model: OperationUserInteractionInterface, how a long operation asks whether the user cancelled it.
package com.ralnoro.metadata.logical;

public interface OperationUserInteractionInterface {
    boolean isOperationCancelled();
}
