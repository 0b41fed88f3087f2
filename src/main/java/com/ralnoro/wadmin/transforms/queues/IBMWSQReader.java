package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Transform plug-in for a WebSphere MQ queue reader. It is the queue reader under its own
 * transform role and class, and generates its code with IBMWSQReaderCodegen.
 */
public class IBMWSQReader extends QueueReader
{
   private static final String TRANSFORMROLE = "IBMWSQReader"; //$NON-NLS-1$

   public String getXML()
   {
      // Replaces only this exact text. If the parent's XML writes the attribute any other way, the
      // step keeps the QueueReader role.
      return super.getXML().replace("TransformRole=\"QueueReader\"", //$NON-NLS-1$
            "TransformRole=\"" + TRANSFORMROLE + "\""); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getTransformClass()
   {
      // The class name is built from the role, so the role must equal this class's simple name, as
      // in com.ralnoro.wadmin.transforms.queues.IBMWSQReader.
      return getClass().getPackage().getName() + '.' + TRANSFORMROLE;
   }

   public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta)
         throws MdException, RemoteException
   {
      IBMWSQReaderCodegen.codegen(cgReq, iMeta);
   }
}
