/*
 * Part of the backend stand-in: what the chat screens ask about people (classes of a teacher,
 * the address book, the members of a kindergarten).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChatCodes {

	/** The persons of an org; with a class id, only its teacher and the parents of its pupils. */
	private static List<Map<String, String>> people(Store store, String orgId, String classId) {
		List<Map<String, String>> people = new ArrayList<Map<String, String>>();
		for (Map<String, String> person : store.where("Person", "OrgId", orgId)) {
			if (classId.isEmpty() || inClass(store, person, classId)) {
				people.add(person);
			}
		}
		return people;
	}

	private static boolean inClass(Store store, Map<String, String> person, String classId) {
		for (Map<String, String> pupil : store.where("Pupil", "ParentId", person.get("PersonId"))) {
			if (classId.equals(pupil.get("ClassId"))) {
				return true;
			}
		}
		Map<String, String> c = store.find("Class", "ClassId", classId);
		return c != null && !person.get("TeacherId").isEmpty() && person.get("TeacherId").equals(c.get("TeacherId"));
	}

	static void register(final BackendServer server) {
		final Store store = server.store;

		// KJ10005: the classes of a teacher, or of the whole org when TeacherId is "".
		server.on("KJ10005", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				if (store.find("Org", "OrgId", request.get("OrgId")) == null) {
					throw new BackendServer.Failure("幼儿园不存在");
				}
				String teacherId = request.get("TeacherId");
				reply.open("ClassList");
				for (Map<String, String> c : store.where("Class", "OrgId", request.get("OrgId"))) {
					if (teacherId.isEmpty() || teacherId.equals(c.get("TeacherId"))) {
						reply.open("ClassInfo").fields(c, "ClassId", "Name").close("ClassInfo");
					}
				}
				reply.close("ClassList");
			}
		});

		// KJ10011: the address book of an org, Stype 0 teachers and parents, 2 teachers, 4
		// parents; a parent comes with their pupils.
		server.on("KJ10011", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				if (store.find("Org", "OrgId", request.get("OrgId")) == null) {
					throw new BackendServer.Failure("幼儿园不存在");
				}
				String stype = request.get("Stype");
				reply.open("OperatorList");
				for (Map<String, String> person : people(store, request.get("OrgId"), request.get("ClassId"))) {
					String role = person.get("Stype");
					if (stype.equals(role) || (stype.equals("0") && !role.equals("1"))) {
						reply.open("Operator").field("Id", person.get("PersonId")).fields(person, "Name", "Picture")
								.field("Phone", person.get("Tel")).fields(person, "Tel", "Stype");
						List<Map<String, String>> pupils = store.where("Pupil", "ParentId", person.get("PersonId"));
						// A person without pupils has no StusList at all.
						if (!pupils.isEmpty()) {
							reply.open("StusList");
							for (Map<String, String> pupil : pupils) {
								reply.open("Stus").fields(pupil, "StuId", "StuName", "ClassId", "Relation").close("Stus");
							}
							reply.close("StusList");
						}
						reply.close("Operator");
					}
				}
				reply.close("OperatorList");
			}
		});

		// KJ10025: the members of an org (of one class when ClassId is given), for chat names and
		// icons. An unknown org has none.
		server.on("KJ10025", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				reply.open("ItemList");
				for (Map<String, String> person : people(store, request.get("OrgId"), request.get("ClassId"))) {
					reply.open("Item").fields(person, "PersonId", "Name", "Picture").field("Phone", person.get("Tel"))
							.fields(person, "Tel").close("Item");
				}
				reply.close("ItemList");
			}
		});
	}
}
