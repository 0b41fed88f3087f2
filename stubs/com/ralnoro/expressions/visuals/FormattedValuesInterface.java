// Stand-in for the expression builder components: gives the formatted values of a data source item.
package com.ralnoro.expressions.visuals;

public interface FormattedValuesInterface {
}
