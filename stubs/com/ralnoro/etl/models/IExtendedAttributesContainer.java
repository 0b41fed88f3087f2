// Stand-in for the ETL model framework: IExtendedAttributesContainer, an object with extended attributes.
package com.ralnoro.etl.models;

import java.util.List;

import com.ralnoro.etl.models.other.IExtendedAttribute;

public interface IExtendedAttributesContainer extends IObject
{
    IExtendedAttribute[] getExtendedAttributes();
    List getExtendedAttributesList();
}
