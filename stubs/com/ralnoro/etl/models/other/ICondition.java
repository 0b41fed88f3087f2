// Stand-in for the ETL model framework: ICondition.
package com.ralnoro.etl.models.other;

import com.ralnoro.etl.models.IPersistableObject;

public interface ICondition extends IPersistableObject
{
}
