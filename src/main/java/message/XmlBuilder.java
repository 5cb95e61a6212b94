package message;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One sync message: &lt;synchro version=".."&gt;&lt;body&gt;...&lt;/body&gt;&lt;/synchro&gt;.
 * Requests are built empty from the protocol version, responses are parsed from the server's text.
 */
public final class XmlBuilder {

   public Document document;

   /**
    * New request of the given protocol version, with an empty body.
    */
   public XmlBuilder(int version) throws ParserConfigurationException {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = document.createElement("synchro");
      root.setAttribute("version", Integer.toString(version));
      document.appendChild(root);
      root.appendChild(document.createElement("body"));
   }

   /**
    * Parses a response; text that is not XML throws.
    */
   public XmlBuilder(String xml) throws ParserConfigurationException, SAXException, IOException {
      document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
              .parse(new InputSource(new StringReader(xml)));
   }

   /**
    * The document as UTF-8 XML text, without indentation (a record's text must stay its first
    * child).
    */
   @Override
   public String toString() {
      try {
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
         StringWriter writer = new StringWriter();
         transformer.transform(new DOMSource(document), new StreamResult(writer));
         return writer.toString();
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }
}
