// Stand-in for the entity framework: the configuration read for an attribute (none by default).
package com.ralnoro.entities.persist;

public class ParsedConfigurationXMLObject {
}
