/*
 * Writes an Integer as decimal text under a named child of a parent node.
 */
package app.sync.tasks;

import xml.XmlUtils;

import org.w3c.dom.Node;

public final class XmlIntegerWriter {

   public static void writeInteger(Integer val, String nodeName, Node parent) {

      XmlUtils.writeValue(Integer.toString(val), nodeName, parent);
   }
}
