// Stand-in for the relationship model: gathers resources and their relationships and writes them
// as one XML document.
package com.ralnoro.dmv.relationship.ox;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RelationshipWorkUnit {

   private final Map<String, Resource> m_resources = new LinkedHashMap<String, Resource>();
   private final Map<Resource, RelationshipModelTracker> m_trackers = new LinkedHashMap<Resource, RelationshipModelTracker>();

   /** The one resource for the id, made on first request. */
   public Resource getResource(String id, String type) {
      Resource resource = m_resources.get(id);
      if (resource == null) {
         resource = new Resource(id, type);
         m_resources.put(id, resource);
      }
      return resource;
   }

   /** The tracker for the resource's relationships, made on first request. */
   public RelationshipModelTracker getRelationshipModelTrackerForResource(Resource resource) {
      RelationshipModelTracker tracker = m_trackers.get(resource);
      if (tracker == null) {
         tracker = new RelationshipModelTracker(resource);
         m_trackers.put(resource, tracker);
      }
      return tracker;
   }

   /** The relationship from the tracker's resource to the target, made once per type. */
   public RelationshipNode getRelationshipNode(RelationshipModelTracker tracker, Resource target, RelationshipType type) {
      return tracker.getNode(target, type);
   }

   public void addResourceAttribute(Resource resource, String name, String value) {
      resource.getAttributes().put(name, value);
   }

   public void clear() {
      m_resources.clear();
      m_trackers.clear();
   }

   /** The resources, with their attributes, and the relationships each owns, as XML. */
   public String serializeWorkUnit() {
      try {
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = doc.createElement("RelationshipWorkUnit");
         doc.appendChild(root);
         Element resources = doc.createElement("Resources");
         root.appendChild(resources);
         for (Resource resource : m_resources.values()) {
            Element element = doc.createElement("Resource");
            element.setAttribute("Id", resource.getId());
            element.setAttribute("Type", resource.getType() == null ? "" : resource.getType());
            element.setAttribute("Label", resource.getLabel() == null ? "" : resource.getLabel());
            for (Map.Entry<String, String> attribute : resource.getAttributes().entrySet()) {
               Element child = doc.createElement("Attribute");
               child.setAttribute("Name", attribute.getKey());
               child.setAttribute("Value", attribute.getValue() == null ? "" : attribute.getValue());
               element.appendChild(child);
            }
            resources.appendChild(element);
         }
         Element relationships = doc.createElement("Relationships");
         root.appendChild(relationships);
         for (RelationshipModelTracker tracker : m_trackers.values()) {
            for (RelationshipNode node : tracker.getNodes()) {
               Element element = doc.createElement("Relationship");
               element.setAttribute("Type", node.getType().name());
               element.setAttribute("From", node.getOwner().getId());
               element.setAttribute("To", node.getTarget().getId());
               relationships.appendChild(element);
            }
         }
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         StringWriter out = new StringWriter();
         transformer.transform(new DOMSource(doc), new StreamResult(out));
         return out.toString();
      } catch (Exception e) {
         throw new IllegalStateException("The lineage could not be written: " + e.getMessage(), e);
      }
   }
}
