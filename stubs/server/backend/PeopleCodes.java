/*
 * Part of the backend stand-in: people of the kindergarten.
 */
package backend;

import java.util.Map;

class PeopleCodes {

	static void register(final BackendServer server) {
		// KJ10001: a person's details, by login name (UserCode) when given, else by PersonId.
		server.on("KJ10001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				String code = request.get("UserCode");
				Map<String, String> person = code.isEmpty()
						? server.store.find("Person", "PersonId", request.get("PersonId"))
						: server.store.find("Person", "Code", code);
				if (person == null) {
					throw new BackendServer.Failure("用户不存在");
				}
				reply.open("Person").fields(person, "PersonId", "Name", "Code", "Stype", "State", "Sex", "Birth",
						"Tel", "Picture", "OrgId", "OrgName");
				// Only a teacher has a TeacherId; the contact page asks for classes when one comes.
				if (!person.get("TeacherId").isEmpty()) {
					reply.field("TeacherId", person.get("TeacherId"));
				}
				reply.close("Person");
			}
		});

		// KJ10022: changes one's own profile; each field sent (PersonName, Sex 1/2, Birthday
		// yyyyMMdd) is stored.
		server.on("KJ10022", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> person = server.store.find("Person", "PersonId", request.get("PersonId"));
				if (person == null) {
					throw new BackendServer.Failure("用户不存在");
				}
				String[][] changes = { { "PersonName", "Name" }, { "Sex", "Sex" }, { "Birthday", "Birth" } };
				for (String[] change : changes) {
					if (!request.get(change[0]).isEmpty()) {
						person.put(change[1], request.get(change[0]));
					}
				}
			}
		});
	}
}
