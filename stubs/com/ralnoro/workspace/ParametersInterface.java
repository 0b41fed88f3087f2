// Stand-in for the host framework: the parameters of a code generation request: the prompts of the object that code is generated for.
package com.ralnoro.workspace;

import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;

public interface ParametersInterface
{
   /** The object whose parameters the other methods answer for. */
   void setMetadata(Root mdObject) throws MdException, RemoteException;

   boolean isParameterizedObject() throws MdException, RemoteException;

   boolean isGeneratedTransform() throws MdException, RemoteException;

   /** The object's parameters, each a PromptDefinitionInterface. */
   List getParameterDefinitions() throws MdException, RemoteException;
}
