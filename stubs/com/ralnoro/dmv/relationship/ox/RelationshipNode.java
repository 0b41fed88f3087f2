// Stand-in for the relationship model: a relationship from a tracker's resource to another resource.
package com.ralnoro.dmv.relationship.ox;

public class RelationshipNode {

   private final Resource m_owner;
   private final Resource m_target;
   private final RelationshipType m_type;

   RelationshipNode(Resource owner, Resource target, RelationshipType type) {
      m_owner = owner;
      m_target = target;
      m_type = type;
   }

   public Resource getOwner() {
      return m_owner;
   }

   public Resource getTarget() {
      return m_target;
   }

   public RelationshipType getType() {
      return m_type;
   }
}
