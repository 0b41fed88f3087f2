// Stand-in for the relationship model: the relationships one resource owns.
package com.ralnoro.dmv.relationship.ox;

import java.util.ArrayList;
import java.util.List;

public class RelationshipModelTracker {

   private final Resource m_resource;
   private final List<RelationshipNode> m_nodes = new ArrayList<RelationshipNode>();

   RelationshipModelTracker(Resource resource) {
      m_resource = resource;
   }

   public Resource getResource() {
      return m_resource;
   }

   /** The owned relationship to the target of that type, made on first request. */
   RelationshipNode getNode(Resource target, RelationshipType type) {
      for (RelationshipNode node : m_nodes) {
         if (node.getTarget() == target && node.getType() == type) {
            return node;
         }
      }
      RelationshipNode node = new RelationshipNode(m_resource, target, type);
      m_nodes.add(node);
      return node;
   }

   public List<RelationshipNode> getNodes() {
      return m_nodes;
   }
}
