// Stand-in for the fleet server, written from the app's calls: entry points and HTTP transport.
// POST (any path, e.g. <UrlMobile>/....asmx): a SOAP 1.1 request, dispatched on the local name of
// the Body's first element; the JSON answer goes back inside CDATA, as the app cuts the reply from
// the first '{' to the last '}'. GET .../listProvinciasPJSON and .../listPoblacionesPJSON: plain
// JSON for the app's REST client. Plus the TCP link of SocketHub.
package fleetserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class FleetServer {
    public static final int DEFAULT_SOCKET_PORT = 3000;
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private static final Gson SOAP_JSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson REST_JSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static volatile boolean log;

    private final SocketHub hub;
    private final Store store;
    private final Operations operations;
    private final HttpServer http;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "fleetserver-clock");
        t.setDaemon(true);
        return t;
    });

    /** Usage: FleetServer httpPort [seedPath]; the socket listens on 3000. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java fleetserver.FleetServer <httpPort> [seed.json]");
            System.exit(2);
        }
        log = true;
        FleetServer server = start(Integer.parseInt(args[0]), DEFAULT_SOCKET_PORT,
            args.length > 1 ? args[1] : DEFAULT_SEED);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("fleet server: http on 127.0.0.1:" + server.httpPort() + ", socket on 127.0.0.1:"
            + server.socketPort());
    }

    public static FleetServer start(int httpPort, String seedPath) throws IOException {
        return start(httpPort, DEFAULT_SOCKET_PORT, seedPath);
    }

    /** Starts both listeners on 127.0.0.1; port 0 picks a free port (see httpPort/socketPort). */
    public static FleetServer start(int httpPort, int socketPort, String seedPath) throws IOException {
        return new FleetServer(httpPort, socketPort, seedPath);
    }

    private FleetServer(int httpPort, int socketPort, String seedPath) throws IOException {
        hub = new SocketHub(socketPort);
        try {
            store = new Store(Paths.get(seedPath), hub::orderChanged);
            operations = new Operations(store);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        } catch (IOException | RuntimeException e) {
            hub.close();
            workers.shutdownNow();
            clock.shutdownNow();
            throw e;
        }
        http.createContext("/", this::handle);
        http.setExecutor(workers);
        http.start();
        hub.start();
        clock.scheduleAtFixedRate(() -> store.tick(System.currentTimeMillis()), 1, 1, TimeUnit.SECONDS);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return hub.port();
    }

    /** The stored order as getOrden serves it now (a copy), or null if there is none. */
    public JsonObject orden(String ordenId) {
        synchronized (store) {
            Store.Order o = store.orders.get(ordenId);
            return o == null ? null : store.render(o, System.currentTimeMillis());
        }
    }

    /** Everything the socket's clients have sent so far, as text (for tests). */
    public String socketReceived() {
        return hub.received();
    }

    public void stop() {
        clock.shutdownNow();
        http.stop(0);
        workers.shutdownNow();
        hub.close();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String last = path.substring(path.lastIndexOf('/') + 1);
            if ("POST".equals(ex.getRequestMethod())) {
                soap(ex);
            } else if ("GET".equals(ex.getRequestMethod())
                && (last.equals("listProvinciasPJSON") || last.equals("listPoblacionesPJSON"))) {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                JsonObject answer = last.equals("listProvinciasPJSON") ? operations.provinces(q) : operations.towns(q);
                if (log) {
                    System.out.println("GET " + last + " " + q.get("username"));
                }
                if (answer == null) {
                    send(ex, 401, "application/json; charset=utf-8",
                        REST_JSON.toJson(Operations.result(-1, "Usuario o contraseña incorrectos")));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", REST_JSON.toJson(answer));
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "No existe " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("Error interno: " + e).replace('{', '(').replace('}', ')'));
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        Element action;
        try {
            action = soapAction(ex.getRequestBody().readAllBytes());
        } catch (Exception e) {
            send(ex, 400, "text/xml; charset=utf-8", fault("Client", "Petición SOAP no válida: " + e.getMessage()));
            return;
        }
        String name = action.getLocalName();
        Map<String, String> props = new HashMap<>();
        for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                props.put(n.getLocalName(), isNil((Element) n) ? null : n.getTextContent());
            }
        }
        JsonObject answer;
        try {
            answer = operations.call(name, props);
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Operations.result(99, "Error interno del servidor: " + e);
        }
        if (log) {
            System.out.println("SOAP " + name + " " + props.get("username") + " -> "
                + (answer == null ? "desconocida" : answer.get("errorCode")));
        }
        if (answer == null) {
            send(ex, 500, "text/xml; charset=utf-8", fault("Client", "Operación desconocida: " + name));
            return;
        }
        String ns = action.getNamespaceURI() == null ? "" : " xmlns=\"" + xml(action.getNamespaceURI()) + "\"";
        String cdata = "<![CDATA[" + SOAP_JSON.toJson(answer).replace("]]>", "]]]]><![CDATA[>") + "]]>";
        send(ex, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response" + ns + "><" + name + "Result>"
            + cdata + "</" + name + "Result></" + name + "Response>"));
    }

    /** The first element inside the envelope's Body (or the root itself if there is no envelope). */
    private static Element soapAction(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        if (!"Envelope".equals(root.getLocalName())) {
            return root;
        }
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c.getNodeType() == Node.ELEMENT_NODE) {
                        return (Element) c;
                    }
                }
            }
        }
        throw new IllegalArgumentException("el Body no contiene ninguna operación");
    }

    /** i:null="true" (ksoap2) or xsi:nil="true". */
    private static boolean isNil(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String local = a.getLocalName() == null ? a.getName() : a.getLocalName();
            if ((local.equals("null") || local.equals("nil")) && (a.getValue().equals("true") || a.getValue().equals("1"))) {
                return true;
            }
        }
        return false;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
            + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    /** A SOAP fault; its text holds no braces, so the app finds no JSON in it. */
    private static String fault(String code, String text) {
        String safe = xml(String.valueOf(text).replace('{', '(').replace('}', ')'));
        return envelope("<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>" + safe
            + "</faultstring></soap:Fault>");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
