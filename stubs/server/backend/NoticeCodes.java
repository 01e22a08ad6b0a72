/*
 * Part of the backend stand-in: notices (Type 1 通知) and kindergarten news (Type 2 大事记), their
 * pictures and recipient classes, and the news page the app shows in a web view. Stype 1 区,
 * 2 园, 3 班; State 1 草稿, 2 提交, 3 未通过, 4 已发布.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

class NoticeCodes {

	static void register(final BackendServer server) {
		// KJ06001: a page of items for a person. FilterType 2: the person's own notices and the
		// released ones of the kindergarten or district; 3: the kindergarten's released news;
		// 4: the person's released notices; 5: the person's notices not released.
		server.on("KJ06001", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> person = person(server, request.get("PersonId"));
				String filter = request.get("FilterType");
				List<Map<String, String>> items = new ArrayList<Map<String, String>>();
				for (Map<String, String> item : server.store.table("Notice")) {
					boolean mine = person.get("PersonId").equals(item.get("PersonId"));
					boolean released = "4".equals(item.get("State"));
					boolean ours = person.get("OrgId").equals(item.get("OrgId")) || "1".equals(item.get("Stype"));
					boolean notice = "1".equals(item.get("Type"));
					if ("2".equals(filter) ? notice && ours && (mine || released)
							: "3".equals(filter) ? !notice && ours && released
							: "4".equals(filter) ? notice && mine && released
							: "5".equals(filter) ? notice && mine && !released
							: false) {
						items.add(item);
					}
				}
				Collections.sort(items, new Comparator<Map<String, String>>() {
					@Override
					public int compare(Map<String, String> a, Map<String, String> b) {
						return b.get("CreateDate").compareTo(a.get("CreateDate"));
					}
				});
				int size = number(request.get("PageSize"), 10);
				int first = (number(request.get("CurrPage"), 1) - 1) * size;
				reply.open("Items");
				for (int i = first; i >= 0 && i < Math.min(items.size(), first + size); i++) {
					Map<String, String> item = items.get(i);
					reply.open("Item").fields(item, "Id", "Type", "Stype", "Title", "Content", "Digest", "CreateDate",
							"State", "PersonId", "PersonName", "OrgName", "Major", "TagName")
							.field("ReadCount", server.store.where("NoticeRead", "NoticeId", item.get("Id")).size());
					files(server, reply, item.get("Id"), "com.rallevik.schoolmaster.newbeans.Files");
					reply.close("Item");
				}
				reply.close("Items");
			}
		});

		// KJ06002 (reader) and KJ06008 (author): one item with its pictures and recipient classes.
		BackendServer.Handler detail = new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> item = item(server, request.get("ItemId"));
				reply.fields(item, "Id", "Type", "Title", "Content", "Digest", "CreateDate", "PersonName", "Stype", "State");
				files(server, reply, item.get("Id"), "Files");
				reply.open("ClassList");
				for (Map<String, String> recipient : server.store.where("NoticeClass", "NoticeId", item.get("Id"))) {
					Map<String, String> group = server.store.find("Class", "ClassId", recipient.get("ClassId"));
					reply.open("Classes").field("ClassId", recipient.get("ClassId"))
							.field("ClassName", group == null ? "" : group.get("Name")).close("Classes");
				}
				reply.close("ClassList");
			}
		};
		server.on("KJ06002", detail);
		server.on("KJ06008", detail);

		// KJ06006: the files of one item.
		server.on("KJ06006", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				files(server, reply, item(server, request.get("ItemId")).get("Id"), "Files");
			}
		});

		// KJ06003: saves (State 1) or releases (State 2 or 4, stored as 4) a notice: a new one when
		// Id is empty, else the author's own notice not yet released. Its files and recipient
		// classes are replaced by the ones sent.
		server.on("KJ06003", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> person = person(server, request.get("PersonId"));
				if (request.get("Title").isEmpty()) {
					throw new BackendServer.Failure("标题不能为空");
				}
				if (request.get("Content").isEmpty()) {
					throw new BackendServer.Failure("内容不能为空");
				}
				String state = request.get("State");
				if (!"1".equals(state) && !"2".equals(state) && !"4".equals(state)) {
					throw new BackendServer.Failure("未知的状态：" + state);
				}
				List<String> classes = new ArrayList<String>();
				for (Element recipient : request.all("RecClass")) {
					Map<String, String> group = server.store.find("Class", "ClassId", recipient.getTextContent().trim());
					if (group == null || !person.get("OrgId").equals(group.get("OrgId"))) {
						throw new BackendServer.Failure("班级不存在：" + recipient.getTextContent().trim());
					}
					classes.add(group.get("ClassId"));
				}
				if (!"1".equals(state) && classes.isEmpty()) {
					throw new BackendServer.Failure("发布对象不能为空");
				}
				Map<String, String> item;
				if (request.get("Id").isEmpty()) {
					item = new LinkedHashMap<String, String>();
					item.put("Id", "n" + System.nanoTime());
					item.put("Type", "1");
					item.put("PersonId", person.get("PersonId"));
					item.put("PersonName", person.get("Name"));
					item.put("OrgId", person.get("OrgId"));
					item.put("OrgName", person.get("OrgName"));
					server.store.table("Notice").add(item);
				} else {
					item = item(server, request.get("Id"));
					if (!person.get("PersonId").equals(item.get("PersonId"))) {
						throw new BackendServer.Failure("只能修改自己的通知");
					}
					if ("4".equals(item.get("State"))) {
						throw new BackendServer.Failure("已发布的通知不能修改");
					}
				}
				String content = request.get("Content");
				item.put("Title", request.get("Title"));
				item.put("Content", content);
				item.put("Digest", content.length() > 50 ? content.substring(0, 50) : content);
				item.put("State", "1".equals(state) ? "1" : "4");
				item.put("Stype", request.get("Stype").isEmpty() ? "2" : request.get("Stype"));
				item.put("Major", request.get("Major"));
				item.put("SelDesc", request.get("SelDesc"));
				item.put("RecRole", request.get("RecRole"));
				item.put("CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				server.store.table("NoticeFile").removeAll(server.store.where("NoticeFile", "NoticeId", item.get("Id")));
				for (Element file : request.all("Files")) {
					Map<String, String> record = new LinkedHashMap<String, String>();
					record.put("NoticeId", item.get("Id"));
					for (String name : new String[] { "Id", "Name", "Url", "Stype", "Suffix" }) {
						List<Element> value = children(file, name);
						record.put(name, value.isEmpty() ? "" : value.get(0).getTextContent().trim());
					}
					server.store.table("NoticeFile").add(record);
				}
				server.store.table("NoticeClass").removeAll(server.store.where("NoticeClass", "NoticeId", item.get("Id")));
				for (String classId : classes) {
					Map<String, String> record = new LinkedHashMap<String, String>();
					record.put("NoticeId", item.get("Id"));
					record.put("ClassId", classId);
					server.store.table("NoticeClass").add(record);
				}
			}
		});

		// KJ06004: the author deletes a notice, with its files and recipients.
		server.on("KJ06004", new BackendServer.Handler() {
			@Override
			public void handle(Request request, Reply reply) throws BackendServer.Failure {
				Map<String, String> item = item(server, request.get("Id"));
				if (!request.get("PersonId").equals(item.get("PersonId"))) {
					throw new BackendServer.Failure("只能删除自己的通知");
				}
				server.store.table("Notice").remove(item);
				server.store.table("NoticeFile").removeAll(server.store.where("NoticeFile", "NoticeId", item.get("Id")));
				server.store.table("NoticeClass").removeAll(server.store.where("NoticeClass", "NoticeId", item.get("Id")));
			}
		});
	}

	/** GET /frontApp/nlAction!queryKJDetail.action?model.ItemId=…: the item as a web page. */
	static void page(BackendServer server, HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String id = "";
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith("model.ItemId=")) {
				id = URLDecoder.decode(pair.substring("model.ItemId=".length()), "UTF-8");
			}
		}
		StringBuilder html = new StringBuilder();
		synchronized (server.store) {
			Map<String, String> item = server.store.find("Notice", "Id", id);
			if (item != null) {
				html.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>").append(item.get("Title"))
						.append("</title></head><body><h1>").append(item.get("Title")).append("</h1><p>")
						.append(item.get("CreateDate")).append("</p><p>").append(item.get("Content")).append("</p>");
				for (Map<String, String> file : server.store.where("NoticeFile", "NoticeId", id)) {
					html.append("<img src=\"").append(url(server, file.get("Url"))).append("\"/>");
				}
				html.append("</body></html>");
			}
		}
		byte[] out = html.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(out.length == 0 ? 404 : 200, out.length == 0 ? -1 : out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	/** A stored address: as is when absolute, else under this server (seeded files). */
	static String url(BackendServer server, String url) {
		return url.startsWith("http") ? url : server.url() + url;
	}

	private static void files(BackendServer server, Reply reply, String itemId, String row) {
		reply.open("FilesList");
		for (Map<String, String> file : server.store.where("NoticeFile", "NoticeId", itemId)) {
			reply.open(row).fields(file, "Id", "Name", "Stype", "Suffix").field("Url", url(server, file.get("Url")))
					.close(row);
		}
		reply.close("FilesList");
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && name.equals(node.getNodeName())) {
				found.add((Element) node);
			}
		}
		return found;
	}

	private static Map<String, String> person(BackendServer server, String personId) throws BackendServer.Failure {
		Map<String, String> person = server.store.find("Person", "PersonId", personId);
		if (person == null) {
			throw new BackendServer.Failure("用户不存在");
		}
		return person;
	}

	private static Map<String, String> item(BackendServer server, String id) throws BackendServer.Failure {
		Map<String, String> item = server.store.find("Notice", "Id", id);
		if (item == null) {
			throw new BackendServer.Failure("通知不存在");
		}
		return item;
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
