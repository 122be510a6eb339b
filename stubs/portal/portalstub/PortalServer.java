/*
 * Stand-in of the portal's web service, for tests and local runs only: NOT the real portal server.
 * One small HTTP server on 127.0.0.1 that answers what the app asks of the portal, with real state
 * in an in-memory H2 database seeded from /portalstub/seed.sql (stubs/portal-data):
 *   POST /service.asmx                    SOAP 1.2 or 1.1, every operation the app names
 *   POST /User_Comment_Upload_Video.aspx  multipart comment with an image or video file
 *   GET  any other path                   an uploaded file, a seeded file from
 *                                         /portalstub/files/, or 404
 * The app keeps its own addresses and reaches it through the JVM's proxy settings:
 * http.proxyHost=127.0.0.1, http.proxyPort=port(). Requests come in proxy form and are answered
 * by path.
 *
 * In a test: PortalServer server = PortalServer.start(); ... server.stop();
 * Start by hand (prints the port):
 *   java -cp <test classes>:<h2 jar> portalstub.PortalServer [port]
 */
package portalstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PortalServer {

	static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";
	static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAMESPACE = "http://webservices.tvportal.example/";

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private final PortalService service;
	private final HttpServer http;
	private final ExecutorService threads;

	private PortalServer(PortalService service, HttpServer http, ExecutorService threads) {
		this.service = service;
		this.http = http;
		this.threads = threads;
	}

	/** Starts a server with fresh seeded state on an ephemeral loopback port. */
	public static PortalServer start() throws Exception {
		return start(0);
	}

	private static PortalServer start(int port) throws Exception {
		PortalService service = PortalService.open();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService threads = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "portal-stub");
			thread.setDaemon(true);
			return thread;
		});
		PortalServer server = new PortalServer(service, http, threads);
		http.createContext("/", server::handle);
		http.setExecutor(threads);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
		try {
			service.close();
		} catch (Exception e) {
			// the in-memory database goes away with its connection either way
		}
	}

	public static void main(String[] args) throws Exception {
		PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Portal stand-in (test stub, not the real portal) on 127.0.0.1:" + server.port());
		System.out.println("Use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
		new CountDownLatch(1).await();
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if ("/service.asmx".equalsIgnoreCase(path)) {
				if (method.equals("POST")) {
					soap(exchange);
				} else {
					send(exchange, 405, "text/plain;charset=utf-8", bytes("POST a SOAP envelope"));
				}
			} else if ("/User_Comment_Upload_Video.aspx".equalsIgnoreCase(path)) {
				if (method.equals("POST")) {
					commentUpload(exchange);
				} else {
					send(exchange, 405, "text/plain;charset=utf-8", bytes("POST multipart/form-data"));
				}
			} else if (method.equals("GET")) {
				file(exchange, path);
			} else {
				send(exchange, 405, "text/plain;charset=utf-8", bytes("method not allowed"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(exchange, 500, "text/plain;charset=utf-8", bytes(String.valueOf(e)));
			} catch (IOException alreadyAnswered) {
				// the answer had started; closing the exchange ends it
			}
		} finally {
			exchange.close();
		}
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange exchange) throws Exception {
		Document request;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
		} catch (Exception e) {
			String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			fault(exchange, !type.startsWith("text/xml"), "unreadable SOAP envelope: " + e.getMessage());
			return;
		}
		Element envelope = request.getDocumentElement();
		boolean soap12 = !SOAP11.equals(envelope.getNamespaceURI());
		Element body = child(envelope, "Body");
		Element call = body == null ? null : child(body, null);
		if (!"Envelope".equals(envelope.getLocalName()) || call == null) {
			fault(exchange, soap12, "no SOAP body");
			return;
		}
		Element header = child(envelope, "Header");
		Element auth = header == null ? null : child(header, "authenticationSoapHeader");
		Element user = auth == null ? null : child(auth, "username");
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String method = call.getLocalName();
		PortalService.Reply reply;
		try {
			reply = service.call(method, params, user == null ? null : user.getTextContent());
		} catch (PortalService.UnknownMethod | IllegalArgumentException e) {
			fault(exchange, soap12, e.getMessage());
			return;
		}
		String result = reply.state == null ? xml(reply.text)
				: "<state>" + xml(reply.state) + "</state><msg>" + xml(reply.msg) + "</msg>";
		envelope(exchange, soap12, 200, "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method
				+ "Result>" + result + "</" + method + "Result></" + method + "Response>");
	}

	private static void fault(HttpExchange exchange, boolean soap12, String message) throws IOException {
		envelope(exchange, soap12, 500, soap12
				? "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason>"
						+ "<soap:Text xml:lang=\"en\">" + xml(message) + "</soap:Text></soap:Reason></soap:Fault>"
				: "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(message)
						+ "</faultstring></soap:Fault>");
	}

	private static void envelope(HttpExchange exchange, boolean soap12, int status, String content)
			throws IOException {
		String text = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ (soap12 ? SOAP12 : SOAP11) + "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>";
		send(exchange, status, (soap12 ? "application/soap+xml" : "text/xml") + ";charset=utf-8", bytes(text));
	}

	/** The first child element with this local name (any namespace), or the first at all if null. */
	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- comment upload (multipart)

	private void commentUpload(HttpExchange exchange) throws Exception {
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = BOUNDARY.matcher(type);
		PortalService.Reply reply;
		if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !boundary.find()) {
			reply = PortalService.Reply.state(0, "请求格式错误");
		} else {
			Map<String, String> fields = new HashMap<String, String>();
			String[] fileName = { null };
			byte[][] file = { null };
			parseMultipart(readAll(exchange.getRequestBody()), boundary.group(1), fields, fileName, file);
			reply = service.commentUpload(fields, fileName[0], file[0]);
		}
		String body = PortalService.json(mapOf("state", reply.state, "msg", reply.msg));
		send(exchange, 200, "application/json;charset=utf-8", bytes(body));
	}

	/**
	 * Splits a multipart/form-data body: a part with a filename (or a name that is no known field)
	 * is the file, the others are text fields.
	 */
	static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, String[] fileName,
			byte[][] file) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] first = Arrays.copyOfRange(delimiter, 2, delimiter.length);
		int at = indexOf(body, first, 0);
		while (at >= 0) {
			at += first.length;
			if (at + 2 > body.length || (body[at] == '-' && body[at + 1] == '-')) {
				return;
			}
			int headersEnd = indexOf(body, bytes("\r\n\r\n"), at);
			int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
			if (next < 0) {
				return;
			}
			String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next);
			Matcher name = PART_NAME.matcher(headers);
			Matcher filename = PART_FILE.matcher(headers);
			String partName = name.find() ? name.group(1) : "";
			boolean known = Arrays.asList("username", "video_id", "content", "img_or_vide", "img_or_video")
					.contains(partName);
			String partFile = filename.find() ? filename.group(1) : null;
			if (partFile != null || !known) {
				fileName[0] = partFile == null || partFile.isEmpty() ? partName : partFile;
				file[0] = data;
			} else {
				fields.put(partName, new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- files

	private void file(HttpExchange exchange, String path) throws Exception {
		Object[] stored = service.file(path);
		if (stored != null) {
			send(exchange, 200, (String) stored[0], (byte[]) stored[1]);
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		InputStream seeded = path.contains("..") || !name.contains(".") ? null
				: PortalServer.class.getResourceAsStream("/portalstub/files" + path);
		if (seeded == null) {
			send(exchange, 404, "text/plain;charset=utf-8", bytes("not found: " + path));
			return;
		}
		try (InputStream in = seeded) {
			send(exchange, 200, contentType(path), readAll(in));
		}
	}

	static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "png":
			return "image/png";
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "gif":
			return "image/gif";
		case "mp4":
			return "video/mp4";
		case "3gp":
			return "video/3gpp";
		case "html":
			return "text/html;charset=utf-8";
		default:
			return "application/octet-stream";
		}
	}

	// ---------------------------------------------------------------- HTTP helpers

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, Object> mapOf(String k1, Object v1, String k2, Object v2) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(k1, v1);
		map.put(k2, v2);
		return map;
	}
}
