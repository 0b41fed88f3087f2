// Stand-in for the ETL model framework: IDocumentsContainer, an object with documents.
package com.ralnoro.etl.models;

import java.util.List;

import com.ralnoro.etl.models.data.IDocument;

public interface IDocumentsContainer extends IObject
{
    IDocument[] getDocuments();
    List getDocumentsList();
}
