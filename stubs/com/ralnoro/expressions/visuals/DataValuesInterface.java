// Stand-in for the expression builder components: gives the values of a data source item.
package com.ralnoro.expressions.visuals;

public interface DataValuesInterface {
}
