// Stand-in for the real sync server: the HTTP end point the app's HttpUtil posts its XML to.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Request: POST http://127.0.0.1:PORT/odeSync/odesync with the Basic credentials of a user of the
 * store and the XML that XmlBuilder and AbstractSynchro write (gzip when Content-Encoding says so):
 * synchro/body/source with nom, tps, max, etat "reset" when tps is 0, records/record ("id|state|"
 * then the fields as elements) and reservation ("id|id|..").
 * Answer: synchro/body with actions/action (the user's pending actions), then per source a source
 * element with attributes nom, tps, max, and etat="ic" while rows remain, its changed rows in
 * records/record ("id|S|" or "id|D|" then the fields), and reservation/nb for the tables the device
 * adds rows to. Unknown credentials get 401, a body that is not XML 400.
 * The store is the seed file's tables, kept in memory; see seed.xml for its attributes.
 * Usage, from the project folder: java stubs/server/SyncServer.java [port] [seed file]; defaults
 * 8103 (or -Dsync.port) and stubs/server/seed.xml (or -Dsync.seed).
 */
public final class SyncServer {

   public static final String PATH = "/odeSync/odesync";

   /** Seed attributes kept on the server and never sent: the password and the pending actions. */
   static final Set<String> PRIVATE = Set.of("pwd", "action");

   public static final class Row {
      public int id;
      /** Server clock value of the row's last change. */
      public long tps;
      public boolean deleted;
      /** Fields under the element names the app's sync tasks read and write. */
      public Map<String, String> fields = new LinkedHashMap<String, String>();
   }

   public static final class Table {
      public String name;
      public Map<String, String> spec = new HashMap<String, String>();
      public TreeMap<Integer, Row> rows = new TreeMap<Integer, Row>();
   }

   public final Map<String, Table> tables = new LinkedHashMap<String, Table>();
   private Table users;
   /** Highest id each device session (user id/table) is known to hold, for the reservations. */
   private final Map<String, Integer> positions = new HashMap<String, Integer>();
   private long clock;
   private HttpServer http;

   /** Starts a server on the loopback port (0 picks a free one) with the seed file's data. */
   public static SyncServer start(int port, String seedFile) throws Exception {
      SyncServer server = new SyncServer();
      server.load(new File(seedFile));
      server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.http.createContext(PATH, server::handle);
      server.http.start();
      return server;
   }

   public int port() {
      return http.getAddress().getPort();
   }

   public void stop() {
      http.stop(0);
   }

   /** Changes one field of a row on the server side (null removes it), as a change devices get. */
   public synchronized void set(String table, int id, String field, String value) {
      Row row = tables.get(table).rows.get(id);
      if (value == null) row.fields.remove(field);
      else row.fields.put(field, value);
      row.tps = tick();
   }

   public static void main(String[] args) throws Exception {
      int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("sync.port", "8103"));
      String seed = args.length > 1 ? args[1] : System.getProperty("sync.seed", "stubs/server/seed.xml");
      SyncServer server = start(port, seed);
      System.out.println("Sync server stand-in on http://127.0.0.1:" + server.port() + PATH
              + " (seed " + seed + ")");
   }

   private void load(File seed) throws Exception {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed);
      for (Element t : children(doc.getDocumentElement(), "table")) {
         Table table = new Table();
         table.spec = attributes(t);
         table.name = table.spec.get("name");
         if (table.spec.containsKey("login")) users = table;
         tables.put(table.name, table);
         for (Element r : children(t, "row")) {
            Map<String, String> fields = attributes(r);
            put(table, Integer.parseInt(fields.remove("id")), fields);
         }
      }
   }

   /** Next value of the server clock: increasing, and at least the current time in ms. */
   private long tick() {
      clock = Math.max(clock + 1, System.currentTimeMillis());
      return clock;
   }

   /** Stores (or replaces) a row's fields as a new change; its private fields are kept. */
   private void put(Table table, int id, Map<String, String> fields) {
      Row row = table.rows.computeIfAbsent(id, k -> new Row());
      row.id = id;
      for (String key : PRIVATE) {
         if (row.fields.containsKey(key)) fields.putIfAbsent(key, row.fields.get(key));
      }
      row.fields = fields;
      row.deleted = false;
      row.tps = tick();
   }

   /** The user whose login and password the Basic header carries, or null. */
   private Row authenticate(String header) {
      if (users == null || header == null || !header.startsWith("Basic ")) return null;
      String cred;
      try {
         cred = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
      } catch (IllegalArgumentException e) {
         return null;
      }
      int colon = cred.indexOf(':');
      for (Row row : users.rows.values()) {
         String login = row.fields.get(users.spec.get("login"));
         if (colon > 0 && !row.deleted && cred.substring(0, colon).equals(login)
                 && cred.substring(colon + 1).equals(row.fields.get("pwd"))) {
            return row;
         }
      }
      return null;
   }

   /**
    * Ids of the rows of a table that the user sees, after the table's seed attributes: user="f" (its
    * field f, or "id", is the user's id), ref="f:table" (the row its field f names is seen),
    * via="table:f" (a seen row of that table has f = this id); none: every row.
    */
   private Set<Integer> visible(String name, int user, Map<String, Set<Integer>> cache) {
      Set<Integer> seen = cache.get(name);
      if (seen != null) return seen;
      seen = new HashSet<Integer>();
      cache.put(name, seen);
      Table table = tables.get(name);
      String byUser = table.spec.get("user");
      String[] ref = table.spec.containsKey("ref") ? table.spec.get("ref").split(":") : null;
      String[] via = table.spec.containsKey("via") ? table.spec.get("via").split(":") : null;
      Set<Integer> parents = ref != null ? visible(ref[1], user, cache) : null;
      Set<String> linked = new HashSet<String>();
      if (via != null) {
         for (int id : visible(via[0], user, cache)) {
            linked.add(tables.get(via[0]).rows.get(id).fields.get(via[1]));
         }
      }
      for (Row row : table.rows.values()) {
         boolean ok = byUser == null && ref == null && via == null;
         if (byUser != null) {
            ok |= Integer.toString(user).equals("id".equals(byUser) ? Integer.toString(row.id) : row.fields.get(byUser));
         }
         if (ref != null) ok |= parents.contains(toInt(row.fields.get(ref[0])));
         if (via != null) ok |= linked.contains(Integer.toString(row.id));
         if (ok) seen.add(row.id);
      }
      return seen;
   }

   private void handle(HttpExchange exchange) throws IOException {
      try {
         int code = 405;
         byte[] answer = new byte[0];
         if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
               in = new GZIPInputStream(in);
            }
            byte[] request = in.readAllBytes();
            Document doc = null;
            try {
               doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                       .parse(new ByteArrayInputStream(request));
            } catch (Exception e) {
               code = 400;
            }
            synchronized (this) {
               Row user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
               if (user == null) {
                  code = 401;
                  exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"sync\"");
               } else if (doc != null) {
                  code = 200;
                  answer = answer(doc, user).getBytes(StandardCharsets.UTF_8);
                  exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
               }
            }
         }
         exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
         }
      } catch (Exception e) {
         e.printStackTrace();
         exchange.sendResponseHeaders(500, -1);
      } finally {
         exchange.close();
      }
   }

   private String answer(Document request, Row user) throws Exception {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("synchro");
      root.setAttribute("version", request.getDocumentElement().getAttribute("version"));
      doc.appendChild(root);
      Element body = add(root, "body", null);
      // The user's pending actions: seed attribute action, ActionRequired values separated by commas.
      String actions = user.fields.get("action");
      if (actions != null && !actions.isEmpty()) {
         Element list = add(body, "actions", null);
         for (String action : actions.split(",")) add(list, "action", action.trim());
      }
      for (Element source : children(child(request.getDocumentElement(), "body"), "source")) {
         body.appendChild(source(doc, source, user));
      }
      StringWriter out = new StringWriter();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
      return out.toString();
   }

   /** Stores what one source of the request sends up and answers the rows changed since its tps. */
   private Element source(Document doc, Element source, Row user) {
      String name = text(source, "nom");
      long tps = Long.parseLong(text(source, "tps"));
      int max = Integer.parseInt(text(source, "max"));
      Element answer = doc.createElement("source");
      answer.setAttribute("nom", name);
      answer.setAttribute("max", Integer.toString(max));
      Table table = tables.get(name);
      if (table == null) {
         answer.setAttribute("tps", Long.toString(tps));
         return answer;
      }
      // A device that starts over (etat reset, tps 0) holds no row of the table yet.
      String session = user.id + "/" + name;
      if ("reset".equals(text(source, "etat"))) positions.remove(session);
      int position = positions.getOrDefault(session, 0);
      Set<Integer> gone = new HashSet<Integer>();

      for (Element record : children(child(source, "records"), "record")) {
         String[] head = record.getFirstChild().getNodeValue().split("\\|");
         int id = Integer.parseInt(head[0]);
         Row row = table.rows.get(id);
         position = Math.max(position, id);
         Map<String, String> fields = new LinkedHashMap<String, String>();
         for (Element field : children(record, null)) fields.put(field.getTagName(), field.getTextContent());
         switch (head[1]) {
            case "N":
            case "U":
               put(table, id, fields);
               break;
            case "F":
               // Stored for the others; this device drops the row after the answer.
               put(table, id, fields);
               gone.add(id);
               break;
            case "D":
               // Others learn of it; this device, which has already dropped it, is not told again.
               if (row != null && !row.deleted) {
                  row.deleted = true;
                  row.tps = tick();
                  gone.add(id);
               }
               break;
            default:
               // C: the device acknowledges a row it received; nothing changes.
         }
      }
      String reserved = text(source, "reservation");
      if (reserved != null) {
         for (String id : reserved.split("\\|")) position = Math.max(position, Integer.parseInt(id));
      }

      // Rows the user sees changed after tps, oldest change first, at most max of them.
      Set<Integer> seen = visible(name, user.id, new HashMap<String, Set<Integer>>());
      ArrayList<Row> changed = new ArrayList<Row>();
      for (Row row : table.rows.values()) {
         if (row.tps > tps && seen.contains(row.id) && !gone.contains(row.id) && !(row.deleted && tps == 0)) {
            changed.add(row);
         }
      }
      changed.sort((a, b) -> Long.compare(a.tps, b.tps));
      boolean more = changed.size() > max;
      answer.setAttribute("tps", Long.toString(more ? changed.get(max - 1).tps : Math.max(tps, clock)));
      if (more) answer.setAttribute("etat", "ic");
      if (!changed.isEmpty()) {
         Element records = add(answer, "records", null);
         for (Row row : changed.subList(0, Math.min(max, changed.size()))) {
            Element record = add(records, "record", null);
            record.appendChild(doc.createTextNode(row.id + "|" + (row.deleted ? "D" : "S") + "|"));
            // Deleted rows carry their fields too: the app reads every record's fields.
            for (Map.Entry<String, String> field : row.fields.entrySet()) {
               if (!PRIVATE.contains(field.getKey())) add(record, field.getKey(), field.getValue());
            }
            position = Math.max(position, row.id);
         }
      }
      // Once all is sent, the device is asked to hold ids up to the table's highest, so that the
      // rows it adds take ids no other row has.
      int highest = table.rows.isEmpty() ? 0 : table.rows.lastKey();
      if (!more && "yes".equals(table.spec.get("reserve")) && highest > position) {
         add(add(answer, "reservation", null), "nb", Integer.toString(highest - position));
      }
      positions.put(session, position);
      return answer;
   }

   private static Element add(Node parent, String name, String value) {
      Element element = parent.getOwnerDocument().createElement(name);
      if (value != null) element.appendChild(parent.getOwnerDocument().createTextNode(value));
      parent.appendChild(element);
      return element;
   }

   private static String text(Element parent, String name) {
      Element child = child(parent, name);
      return child == null ? null : child.getTextContent();
   }

   private static Element child(Element parent, String name) {
      ArrayList<Element> list = children(parent, name);
      return list.isEmpty() ? null : list.get(0);
   }

   /** Child elements of parent named name (any name when null); empty when parent is null. */
   private static ArrayList<Element> children(Element parent, String name) {
      ArrayList<Element> result = new ArrayList<Element>();
      for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) result.add((Element) n);
      }
      return result;
   }

   private static Map<String, String> attributes(Element element) {
      Map<String, String> result = new LinkedHashMap<String, String>();
      NamedNodeMap attrs = element.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++) {
         result.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
      }
      return result;
   }

   private static Integer toInt(String s) {
      try {
         return Integer.valueOf(s);
      } catch (NumberFormatException e) {
         return null;
      }
   }
}
