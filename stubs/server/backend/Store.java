/*
 * Part of the backend stand-in: the in-memory store. Each element under the root of
 * kindergarten.xml is one record of the table named like the element, its attributes the
 * record's fields.
 */
package backend;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Store {

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	static Store seeded() {
		Store store = new Store();
		try {
			InputStream in = Store.class.getResourceAsStream("kindergarten.xml");
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getChildNodes();
			in.close();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element element = (Element) nodes.item(i);
				Map<String, String> record = new LinkedHashMap<String, String>();
				NamedNodeMap attributes = element.getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					record.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
				}
				store.table(element.getTagName()).add(record);
			}
		} catch (Exception e) {
			throw new IllegalStateException("kindergarten.xml cannot be read", e);
		}
		return store;
	}

	/** The live records of a table; an unknown table is empty. */
	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, String>>();
			tables.put(name, table);
		}
		return table;
	}

	/** The records whose field has that value. */
	public List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : table(table)) {
			if (value.equals(record.get(field))) {
				found.add(record);
			}
		}
		return found;
	}

	/** The first record whose field has that value, or null. */
	public Map<String, String> find(String table, String field, String value) {
		List<Map<String, String>> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}
}
