/*
 * Part of the backend stand-in: writes a reply as the app parses it, an XML declaration then a
 * <Response> whose elements carry the beans' field names. Both result pairs are sent,
 * RspCode/RspInfo and the older RespCode/RespDesc.
 */
package backend;

import java.util.Map;

public class Reply {

	private final StringBuilder payload = new StringBuilder();

	public Reply field(String name, Object value) {
		payload.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
				.append("</").append(name).append('>');
		return this;
	}

	/** One element per name, valued from the record; a name the record lacks is sent empty. */
	public Reply fields(Map<String, String> record, String... names) {
		for (String name : names) {
			field(name, record.get(name));
		}
		return this;
	}

	public Reply open(String name) {
		payload.append('<').append(name).append('>');
		return this;
	}

	public Reply close(String name) {
		payload.append("</").append(name).append('>');
		return this;
	}

	String ok() {
		return document("0000", "返回成功");
	}

	String failed(String message) {
		return document("9999", message);
	}

	private String document(String code, String info) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><RspCode>" + code + "</RspCode><RspInfo>"
				+ escape(info) + "</RspInfo><RespCode>" + code + "</RespCode><RespDesc>" + escape(info)
				+ "</RespDesc>" + payload + "</Response>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
