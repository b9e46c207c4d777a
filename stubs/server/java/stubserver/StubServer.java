/*
 * Stand-in for the app's back end (the "tops-openapi" server), for tests and local runs only.
 * The app posts {"requestMetaInfo":{...},"<XRequest>":{...}} and reads {"<XResponse>":{...},"responseMetaInfo":{...}};
 * login posts a bare UserLoginRequest to a path ending in /login. Hosts and paths differ per call, so this server
 * dispatches on the request's top-level name: an operation is the method named like the request. Its state is seeded
 * from tdx-server-data.json and changes as requests come in. Plain GET requests (downloads that reach it as an
 * http proxy) are answered from the "downloads" table.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {
	/** Refuses an operation: the app shows the reason. */
	static class Refusal extends RuntimeException {
		Refusal(String reason) {
			super(reason);
		}
	}

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final HttpServer http;
	private final JsonObject data;
	private final List<String> calls = new ArrayList<String>();
	/** The operations, by area: a request is answered by the first class that has a method of its name. */
	private static final Class<?>[] AREAS = { Operations.class, DomesticOps.class, DomesticOrderOps.class,
			InternationalOps.class, InternationalOrderOps.class, InsuranceOps.class, HotelOps.class, MineOps.class };
	private String path = "";

	public StubServer(int port, JsonObject data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
	}

	/** Starts a server on a free port with the seed data on the classpath. */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer(0, loadSeed(StubServer.class.getResourceAsStream("/tdx-server-data.json")));
		server.http.start();
		return server;
	}

	static JsonObject loadSeed(InputStream in) throws IOException {
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8380;
		InputStream seed = args.length > 1 ? Files.newInputStream(Paths.get(args[1]))
				: StubServer.class.getResourceAsStream("/tdx-server-data.json");
		StubServer server = new StubServer(port, loadSeed(seed));
		server.http.start();
		System.out.println("TDX stand-in server on " + server.origin()
				+ "  (app: -Dtdx.server=" + server.origin() + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String origin() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The operations answered so far (recorded once the answer is sent), in order; "login" for a login. */
	public synchronized List<String> calls() {
		return new ArrayList<String>(calls);
	}

	/** The URL path of the request being answered: domestic and international flights share request names. */
	public synchronized String path() {
		return path;
	}

	/** The live state, for tests to read (and to seed a case). */
	public synchronized JsonObject state() {
		return data;
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		String op = null;
		int status = 200;
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				String query = ex.getRequestURI().getRawQuery();
				JsonElement file = data.getAsJsonObject("downloads").get(ex.getRequestURI().getPath() + (query == null ? "" : "?" + query));
				if (file == null) {
					send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				} else {
					send(ex, 200, file.getAsString().getBytes(StandardCharsets.UTF_8), "application/octet-stream");
				}
				return;
			}
			JsonObject body = JsonParser.parseString(readAll(ex.getRequestBody())).getAsJsonObject();
			boolean login = ex.getRequestURI().getPath().endsWith("/login");
			op = login ? "login" : lastKey(body);
			synchronized (this) {
				path = ex.getRequestURI().getPath();
				answer = login ? login(body) : dispatch(body);
			}
		} catch (RuntimeException e) {
			status = 400;
			answer = "{\"errInfo\":" + gson.toJson(String.valueOf(e.getMessage())) + "}";
		}
		send(ex, status, answer.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
		synchronized (this) {
			calls.add(op);
		}
	}

	private static String lastKey(JsonObject body) {
		String name = null;
		for (String key : body.keySet()) {
			if (!key.equals("requestMetaInfo")) {
				name = key;
			}
		}
		return name;
	}

	private String dispatch(JsonObject body) {
		JsonObject meta = body.has("requestMetaInfo") ? body.getAsJsonObject("requestMetaInfo") : new JsonObject();
		String name = lastKey(body);
		JsonObject out = new JsonObject();
		JsonObject metaOut = new JsonObject();
		try {
			Method op = operation(name);
			Object response = op.invoke(null, this, body.getAsJsonObject(name), meta);
			out.add(name.replaceAll("Request$", "Response"), gson.toJsonTree(response));
			metaOut.addProperty("resultCode", "0");
		} catch (NoSuchMethodException e) {
			metaOut.addProperty("resultCode", "404");
			metaOut.addProperty("reason", "未知的请求: " + name);
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof Refusal)) {
				throw new IllegalStateException(e.getCause());
			}
			metaOut.addProperty("resultCode", "1");
			metaOut.addProperty("reason", e.getCause().getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		out.add("responseMetaInfo", metaOut);
		return gson.toJson(out);
	}

	/** The method named like the request; on a flight path the area of that path (domestic, international) first. */
	private Method operation(String name) throws NoSuchMethodException {
		String area = path.contains("/domestic") ? "Domestic" : path.contains("/international") ? "International" : "-";
		Method found = null;
		for (Class<?> c : AREAS) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == 3
						&& (found == null || c.getSimpleName().startsWith(area) && !found.getDeclaringClass().getSimpleName().startsWith(area))) {
					found = m;
				}
			}
		}
		if (found == null) {
			throw new NoSuchMethodException(name);
		}
		found.setAccessible(true);
		return found;
	}

	private String login(JsonObject body) {
		try {
			return gson.toJson(Operations.login(this, body));
		} catch (Refusal e) {
			JsonObject err = new JsonObject();
			err.addProperty("errInfo", e.getMessage());
			return gson.toJson(err);
		}
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
