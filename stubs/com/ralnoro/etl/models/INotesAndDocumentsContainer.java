// Stand-in for the ETL model framework: INotesAndDocumentsContainer.
package com.ralnoro.etl.models;

public interface INotesAndDocumentsContainer extends INotesContainer, IDocumentsContainer
{
}
