// Stand-in for the information service: describes a public object type.
package com.ralnoro.services.information.publicobject;

import java.rmi.RemoteException;

public interface TypeDescriptorInterface {

   /** The type's name, such as "Job". */
   String getTypeName() throws RemoteException;

   /** The type as shown to the user. */
   String getType();
}
