// Stand-in for the metadata server's XML interface: requests and answers are XML text; the
// repository that answers them implements it.
package com.ralnoro.meta.SASOMI;

import org.omg.CORBA.StringHolder;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IOMI {

   /** Puts the objects of the type that the options' XMLSELECT admits in objects; returns 0 on success. */
   int GetMetadataObjects(String repositoryId, String type, StringHolder objects, String namespace, int flags, String options) throws GenericError;

   /** Answers a GetMetadata request in outMetadata; returns 0 on success. */
   int GetMetadata(String inMetadata, StringHolder outMetadata, String namespace, int flags, String options) throws GenericError;
}
