/*
 * Stand-in for the app's servers (price, shop, TaoBao and social hosts) in tests and the start:
 * plain Java on the JDK's HTTP server, answering the paths and parameters that the app's
 * requests send from catalog.json and from state it keeps in memory.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class StubServer {

	/** One endpoint: answers a request with a JSONObject, a String or a Response. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A request's path, its parameters (query, form, multipart or the JSON of the common URL) and session. */
	public static class Request {
		public String method;
		public String path;
		public Map<String, String> params = new HashMap<String, String>();
		public Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Map<String, String> headers = new HashMap<String, String>();
		public JSONObject json = new JSONObject();
		public String sessionUser;

		public String param(String name) {
			String value = params.get(name);
			return value != null ? value : json.optString(name, null);
		}
	}

	/** An answer with its own status, content type or cookie. */
	public static class Response {
		public int status = 200;
		public String contentType = "application/json; charset=utf-8";
		public String body;
		public String setSessionUser;
		public String location;
		/** Binary content (an image) sent instead of body when set. */
		public byte[] data;

		public Response(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	public final JSONObject catalog;
	/** Recorded requests, newest last, for what a test wants to see that the app sent. */
	public final List<Request> received = new ArrayList<Request>();

	private final HttpServer server;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, Handler> requestTypes = new HashMap<String, Handler>();
	private final Map<String, String> sessions = new HashMap<String, String>();

	public StubServer() throws Exception {
		catalog = new JSONObject(new String(readAll(StubServer.class.getResourceAsStream("/catalog.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		Version.register(this);
		Home.register(this);
		Search.register(this);
		Merchants.register(this);
		Account.register(this);
		Orders.register(this);
		Favorites.register(this);
		TaoBao.register(this);
		Shares.register(this);
		Social.register(this);
	}

	/** Starts a server on a free port of this machine and points the app's setting at it. */
	public static StubServer start() throws Exception {
		StubServer stub = new StubServer();
		stub.server.start();
		System.setProperty("betterprice.server", stub.url());
		return stub;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Routes a path prefix: the longest registered prefix of the request's path answers. */
	public void route(String pathPrefix, Handler handler) {
		routes.put(pathPrefix, handler);
	}

	/** Routes a request of the common URL by the "reqtype" its JSON carries. */
	public void requestType(String type, Handler handler) {
		requestTypes.put(type, handler);
	}

	public static JSONObject error(String message) throws Exception {
		return new JSONObject().put("errormsg", message);
	}

	public static Response challenge() {
		return new Response(401, "text/plain", "login required");
	}

	public static Response login(String user, JSONObject answer) {
		Response response = new Response(200, "application/json; charset=utf-8", answer.toString());
		response.setSessionUser = user;
		return response;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			Request request = parse(exchange);
			synchronized (this) {
				received.add(request);
				answer = dispatch(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = new Response(500, "text/plain", String.valueOf(e));
		}
		Response response = answer instanceof Response ? (Response) answer
				: new Response(answer == null ? 404 : 200,
						answer instanceof JSONObject || answer == null ? "application/json; charset=utf-8" : "text/html; charset=utf-8",
						answer == null ? "{}" : answer.toString());
		if (response.setSessionUser != null) {
			String session = UUID.randomUUID().toString();
			synchronized (this) {
				sessions.put(session, response.setSessionUser);
			}
			exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
		}
		if (response.location != null) {
			exchange.getResponseHeaders().add("Location", response.location);
		}
		byte[] body = response.data != null ? response.data : response.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", response.contentType);
		exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object dispatch(Request request) throws Exception {
		if (request.json.has("reqtype") && requestTypes.containsKey(request.json.getString("reqtype"))) {
			return requestTypes.get(request.json.getString("reqtype")).handle(request);
		}
		String best = null;
		for (String prefix : routes.keySet()) {
			if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best == null ? null : routes.get(best).handle(request);
	}

	private Request parse(HttpExchange exchange) throws Exception {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		String rawPath = exchange.getRequestURI().getRawPath();
		request.path = URLDecoder.decode(rawPath, "UTF-8");
		for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
			request.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		if (request.path.startsWith("/{")) {
			request.json = new JSONObject(request.path.substring(1));
			request.path = "/";
		}
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = request.headers.getOrDefault("content-type", "");
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0], request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		String cookie = request.headers.getOrDefault("cookie", "");
		for (String part : cookie.split(";\\s*")) {
			if (part.startsWith("sessionid=")) {
				request.sessionUser = sessions.get(part.substring(10));
			}
		}
		return request;
	}

	private static void parseForm(String form, Map<String, String> params) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String head = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, part.length() - 2);
			int nameStart = head.indexOf("name=\"") + 6;
			String name = head.substring(nameStart, head.indexOf('"', nameStart));
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				request.files.put(name, data);
			} else {
				request.params.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

}
