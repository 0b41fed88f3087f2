// Stand-in for the metadata server and model: MiningResult.
package com.ralnoro.metadata.remote;

import java.rmi.RemoteException;
import java.util.*;

public interface MiningResult extends Transformation {
    default String getMiningAlgorithm() throws MdException, RemoteException { return mdGet("MiningAlgorithm", String.class); }
    default String getMiningFunction() throws MdException, RemoteException { return mdGet("MiningFunction", String.class); }
    default String getSubject() throws MdException, RemoteException { return mdGet("Subject", String.class); }
}
