// Stand-in for the ETL model framework: IComplexPersistableObject, a persistable object with a folder, notes, documents, extended attributes and responsible parties.
package com.ralnoro.etl.models;

import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.other.IResponsiblePartyContainer;

public interface IComplexPersistableObject extends IPersistableObject, INotesAndDocumentsContainer, IExtendedAttributesContainer, IResponsiblePartyContainer
{
    IFolder getFolder();
    void setFolder(IFolder folder);
}
