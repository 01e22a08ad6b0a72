/*
 * Stand-in for the school's backend, which cannot be had: a small JDK-only HTTP server that
 * answers the app's XML envelope (POST to any path) from an in-memory store seeded from
 * kindergarten.xml. Each BizCode reads or changes the store; figures are computed from its
 * records. Run on its own: see README.md.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	/** Answers one BizCode: reads the request, writes the reply's payload or fails. */
	public interface Handler {
		void handle(Request request, Reply reply) throws Failure;
	}

	/** A refused request: the reply carries code 9999 and this message. */
	public static class Failure extends Exception {
		public Failure(String message) {
			super(message);
		}
	}

	public final Store store;
	final Uploads uploads = new Uploads();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final HttpServer http;

	public BackendServer(int port) throws IOException {
		store = Store.seeded();
		SystemCodes.register(this);
		PeopleCodes.register(this);
		SugarCodes.register(this);
		ParkCodes.register(this);
		uploads.register(this);
		AttendanceCodes.register(this);
		MailboxCodes.register(this);
		StartCodes.register(this);
		ChatCodes.register(this);
		VideoCodes.register(this);
		NoticeCodes.register(this);
		AlbumCodes.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** The address the app's BASE_URL is set to; uploads go to url() + "upload", files come from url() + "files/". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void on(String bizCode, Handler handler) {
		handlers.put(bizCode, handler);
	}

	public void stop() {
		http.stop(0);
	}

	/** The reply to one envelope, as the backend sends it. */
	public String reply(String envelope) {
		Request request = Request.parse(envelope);
		Reply reply = new Reply();
		Handler handler = handlers.get(request.bizCode);
		try {
			if (handler == null) {
				throw new Failure("未知业务：" + request.bizCode);
			}
			synchronized (store) {
				handler.handle(request, reply);
			}
			return reply.ok();
		} catch (Failure e) {
			return new Reply().failed(e.getMessage());
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod())) {
			if (path.startsWith("/files/")) {
				uploads.serve(exchange, path.substring("/files/".length()));
			} else if (path.startsWith("/frontApp/")) {
				NoticeCodes.page(this, exchange);
			} else {
				page(exchange);
			}
			return;
		}
		if (path.startsWith("/upload")) {
			uploads.receive(this, exchange);
			return;
		}
		byte[] out = reply(new String(Uploads.read(exchange.getRequestBody()), "UTF-8")).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** A web page the app shows (rules, activities): a Page record by its Path, as plain HTML. */
	private void page(HttpExchange exchange) throws IOException {
		Map<String, String> page = store.find("Page", "Path", exchange.getRequestURI().getPath().substring(1));
		byte[] out = page == null ? new byte[0] : ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
				+ page.get("Title") + "</title></head><body><h1>" + page.get("Title") + "</h1><p>" + page.get("Text")
				+ "</p></body></html>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(page == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 7005);
		System.out.println("backend stand-in at " + server.url());
	}
}
