package com.ralnoro.wadmin.transforms.queues;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;

import java.rmi.RemoteException;

/**
 * Transform plug-in for a WebSphere MQ queue writer. It is the queue writer under its own
 * transform role and class, and generates its code with IBMWSQWriterCodegen.
 */
public class IBMWSQWriter extends QueueWriter
{
   private static final String TRANSFORMROLE = "IBMWSQWriter"; //$NON-NLS-1$

   public String getXML()
   {
      // Replaces only this exact text. If the parent's XML writes the attribute any other way, the
      // step keeps the QueueWriter role.
      return super.getXML().replace("TransformRole=\"QueueWriter\"", //$NON-NLS-1$
            "TransformRole=\"" + TRANSFORMROLE + "\""); //$NON-NLS-1$ //$NON-NLS-2$
   }

   public String getTransformClass()
   {
      // The class name is built from the role, so the role must equal this class's simple name, as
      // in com.ralnoro.wadmin.transforms.queues.IBMWSQWriter.
      return getClass().getPackage().getName() + '.' + TRANSFORMROLE;
   }

   public void executeUtility(CodegenRequest cgReq, ClassifierMap iMeta)
         throws MdException, RemoteException
   {
      IBMWSQWriterCodegen.codegen(cgReq, iMeta);
   }
}
