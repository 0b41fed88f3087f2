// Stand-in for the ETL model framework: INotesContainer, an object with notes and a private note.
package com.ralnoro.etl.models;

import java.util.List;

import com.ralnoro.etl.models.other.INote;

public interface INotesContainer extends IObject
{
    INote[] getNotes();
    List getNotesList();
    String getPrivateNote();
    void setPrivateNote(String sNote);
}
