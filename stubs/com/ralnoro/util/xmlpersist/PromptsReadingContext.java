// Stand-in for the framework's XML persistence: what a reader learns before it builds objects.
package com.ralnoro.util.xmlpersist;

public interface PromptsReadingContext {
}
