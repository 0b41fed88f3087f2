// Stand-in for the relationship model: the kind of a relationship.
package com.ralnoro.dmv.relationship.ox;

public enum RelationshipType {
   /** The owner depends on the other resource. */
   D,
   /** The owner includes the other resource. */
   I
}
