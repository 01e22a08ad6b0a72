/*
 * Part of the backend stand-in: one request envelope, read leniently. The BizCode and the
 * <Request> inside the CDATA are taken by pattern; values are the texts of the request's child
 * elements, and "null" counts as empty.
 */
package backend;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class Request {

	private static final Pattern BIZ_CODE = Pattern.compile("<BizCode>\\s*(.*?)\\s*</BizCode>", Pattern.DOTALL);
	private static final Pattern CONTENT = Pattern.compile("<!\\[CDATA\\[(.*)\\]\\]>", Pattern.DOTALL);
	private static final Pattern PAIR = Pattern.compile("<(\\w+)>([^<]*?)</\\1>", Pattern.DOTALL);

	public final String bizCode;
	private final Element root;

	private Request(String bizCode, Element root) {
		this.bizCode = bizCode;
		this.root = root;
	}

	public static Request parse(String envelope) {
		Matcher code = BIZ_CODE.matcher(envelope);
		Matcher content = CONTENT.matcher(envelope);
		String body = content.find() ? content.group(1).trim() : "";
		return new Request(code.find() ? code.group(1) : "", element(body));
	}

	/** The request as XML, or, when it is not well formed, its simple pairs under one root. */
	private static Element element(String body) {
		try {
			return builder(body).getDocumentElement();
		} catch (Exception malformed) {
			StringBuilder pairs = new StringBuilder("<Request>");
			Matcher pair = PAIR.matcher(body);
			while (pair.find()) {
				pairs.append(pair.group());
			}
			try {
				return builder(pairs.append("</Request>").toString()).getDocumentElement();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Document builder(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** The text of the first element of that name, "" when absent, empty or "null". */
	public String get(String name) {
		List<Element> found = all(name);
		String text = found.isEmpty() ? "" : found.get(0).getTextContent().trim();
		return "null".equals(text) ? "" : text;
	}

	/** Every element of that name, in order, at any depth. */
	public List<Element> all(String name) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = root.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			found.add((Element) nodes.item(i));
		}
		return found;
	}
}
