/*
 * Part of the backend stand-in: the picture store the app uploads to (a Qiniu-style form upload:
 * multipart fields token, key and file) and fetches back by key, and KJ16002, which hands out
 * the upload tokens it accepts.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class Uploads {

	/** The files received, by key. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	void register(final BackendServer server) {
		// KJ16002: a fresh token in the uploader's form (access key, signature, URL-safe Base64 of the
		// policy with its scope and deadline), which an upload then presents.
		server.on("KJ16002", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) {
				Map<String, String> token = new LinkedHashMap<String, String>();
				String policy = "{\"scope\":\"kindergarten\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
				// The middle part is a random UUID rather than a signature, unlike Qiniu, where it
				// is an HMAC-SHA1 of the encoded policy made with the secret key.
				token.put("Value", "kindergarten:" + UUID.randomUUID() + ":"
						+ Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
				server.store.table("UploadToken").add(token);
				reply.field("Token", token.get("Value")).field("ImageToken", token.get("Value"))
						.field("VideoToken", token.get("Value")).field("AudioToken", token.get("Value"))
						.field("FileToken", token.get("Value"));
			}
		});
	}

	/** POST /upload: stores the file under its key when the token was handed out. */
	void receive(BackendServer server, HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> parts = parts(read(exchange.getRequestBody()),
				type == null ? "" : type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		String token = text(parts.get("token"));
		String key = parts.containsKey("key") ? text(parts.get("key")) : UUID.randomUUID().toString();
		int status;
		String json;
		synchronized (server.store) {
			// Any token issued here is accepted, and its deadline is never checked, unlike Qiniu,
			// which verifies the signature and refuses a token past its deadline.
			if (server.store.find("UploadToken", "Value", token) == null) {
				status = 401;
				json = "{\"error\":\"bad token\"}";
			} else if (!parts.containsKey("file")) {
				status = 400;
				json = "{\"error\":\"file is missing\"}";
			} else {
				files.put(key, parts.get("file"));
				status = 200;
				// The hash sent back is the file's length in hex, unlike Qiniu, which returns a
				// hash of the file's content.
				json = "{\"key\":\"" + key + "\",\"hash\":\"" + Integer.toHexString(parts.get("file").length) + "\"}";
			}
		}
		byte[] out = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	/** GET /files/{key}: the stored file. */
	void serve(HttpExchange exchange, String key) throws IOException {
		byte[] file;
		synchronized (files) {
			file = files.get(key);
		}
		exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
		if (file != null) {
			exchange.getResponseBody().write(file);
		}
		exchange.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		return body.toByteArray();
	}

	/** The multipart body's parts by field name. */
	private static Map<String, byte[]> parts(byte[] body, String boundary) throws IOException {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, mark, start + mark.length);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, "UTF-8");
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			int end = next - 2; // the CRLF before the boundary
			byte[] value = new byte[Math.max(0, end - headEnd - 4)];
			System.arraycopy(body, headEnd + 4, value, 0, value.length);
			parts.put(name, value);
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String text(byte[] value) throws IOException {
		return value == null ? "" : new String(value, "UTF-8");
	}
}
