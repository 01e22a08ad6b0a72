/*
 * Part of the backend stand-in: the app's own business (version checks).
 */
package backend;

import java.util.Map;

class SystemCodes {

	static void register(final BackendServer server) {
		// KJ16005: the newest release for the Stype; its download address only when it is newer
		// than the Version (version code) the app sends.
		server.on("KJ16005", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> newest = null;
				for (Map<String, String> release : server.store.where("Release", "Stype", request.get("Stype"))) {
					if (newest == null || number(release.get("Version")) > number(newest.get("Version"))) {
						newest = release;
					}
				}
				if (newest == null) {
					throw new BackendServer.Failure("没有该类型的版本");
				}
				boolean newer = number(newest.get("Version")) > number(request.get("Version"));
				reply.fields(newest, "Stype", "Version", "CreateDate", "Remark", "UpdateType")
						.field("Url", newer ? server.url() + newest.get("File") : "");
			}
		});
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
