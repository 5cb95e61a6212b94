package xml;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers for the sync messages. A record's fields are child elements holding text; the
 * header values of a source in a response are attributes.
 */
public final class XmlUtils {

   /**
    * First child of parent whose node name is name, or null. "#text" finds the first text node.
    */
   public static Node findChild(String name, Node parent) {
      if (parent == null) return null;
      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (name.equals(child.getNodeName())) return child;
      }
      return null;
   }

   /**
    * Every child of parent named name, in document order; empty when parent is null.
    */
   public static ArrayList<Node> findChildren(String name, Node parent) {
      ArrayList<Node> result = new ArrayList<Node>();
      if (parent == null) return result;
      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (name.equals(child.getNodeName())) result.add(child);
      }
      return result;
   }

   /**
    * Text of the first child element named name, or null when there is none.
    */
   public static String getChildText(String name, Node parent) {
      Node child = findChild(name, parent);
      return child != null ? child.getTextContent() : null;
   }

   /**
    * Reads a record field written by writeText or writeValue; a missing field gives null.
    */
   public static String readText(String name, Node parent) {
      return getChildText(name, parent);
   }

   /**
    * Value of the attribute name of node, or null when node is not an element or lacks it.
    */
   public static String getAttribute(String name, Node node) {
      if (!(node instanceof Element) || !((Element) node).hasAttribute(name)) return null;
      return ((Element) node).getAttribute(name);
   }

   /**
    * Appends &lt;name&gt;value&lt;/name&gt; to parent and returns the new element.
    */
   public static Element addElement(String value, String name, Node parent) {
      Document doc = parent.getOwnerDocument();
      Element element = doc.createElement(name);
      element.appendChild(doc.createTextNode(value));
      parent.appendChild(element);
      return element;
   }

   /**
    * Text field: nothing is written for null, so readText gives null back.
    */
   public static void writeText(String text, String name, Node parent) {
      if (text != null) addElement(text, name, parent);
   }

   /**
    * Value field: always written, null as the text "null" that toInteger and toLong read as null.
    */
   public static void writeValue(String value, String name, Node parent) {
      addElement(String.valueOf(value), name, parent);
   }

   /**
    * Adds a text node to node; with replace, the node's children are removed first.
    */
   public static void setText(String text, Node node, boolean replace) {
      if (replace) {
         while (node.getFirstChild() != null) node.removeChild(node.getFirstChild());
      }
      node.appendChild(node.getOwnerDocument().createTextNode(text));
   }
}
