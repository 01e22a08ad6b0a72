/*
 * Converts between XStream XML and app objects. Each parse method builds a fresh XStream,
 * restricts which classes it may create and maps the root element Response, plus optional row
 * element names, to the caller's classes. It then drops the text up to the first '>' and returns
 * the parsed object, or null on any failure. The write methods serialize an object under a stream
 * root behind a UTF-8 declaration, and getXmlUseStr builds that shape by hand.
 */
package com.rallevik.schoolmaster.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ObjectInputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class Object2Xml {

	@SuppressWarnings("rawtypes")
	private static void restrictTypes(XStream xStream, Class... types) {
		// Starts by denying every type, then allows null, primitives, any Collection or Map,
		// String, Date, every class under com.rallevik.schoolmaster and its subpackages, and the
		// hierarchies of the given classes. Parsing any other type throws, and the callers catch
		// it; null entries are skipped so that absent row classes can be passed as they are.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypeHierarchy(Collection.class);
		xStream.allowTypeHierarchy(Map.class);
		xStream.allowTypes(new Class[] { String.class, Date.class });
		xStream.allowTypesByWildcard(new String[] { "com.rallevik.schoolmaster.**" });
		for (Class type : types) {
			if (type != null) {
				xStream.allowTypeHierarchy(type);
			}
		}
	}

	public static Object getObject(String xml, @SuppressWarnings("rawtypes") Class c, String row, @SuppressWarnings("rawtypes") Class r) {

		XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		restrictTypes(xStream, c, r);
		Object re = null;
		// The root element Response maps to c, and elements named by row map to r.
		xStream.alias("Response", c);
		if (r != null)
			xStream.alias(row, r);
		if (xml != null && xml.contains(">")) {
			// Everything through the first '>' is dropped, so '<?xml version="1.0"?><Response>'
			// becomes '<Response>' and the text must start with a declaration; text without any
			// '>' yields null.
			xml = xml.substring(xml.indexOf(">") + 1);
			try {
				// Malformed XML and disallowed types are caught here, so the caller sees only a
				// null result.
				re = xStream.fromXML(xml);
			} catch (Exception e) {
				System.out.println("异常是："+e.toString());
				e.printStackTrace();
			}
		}
		return re;
	}
	public static Object getObject(String xml, @SuppressWarnings("rawtypes") Class c) {

		XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		restrictTypes(xStream, c);
		Object re = null;
		xStream.alias("Response", c);
		if (xml != null && xml.contains(">")) {
			xml = xml.substring(xml.indexOf(">") + 1);
			try {
				re = xStream.fromXML(xml);
			} catch (Exception e) {
				System.out.println("异常是22："+e.toString());
				e.printStackTrace();
			}
		}
		return re;
	}
	public static Object getObject(String xml, @SuppressWarnings("rawtypes") Class c, String row, @SuppressWarnings("rawtypes") Class r,String innerrow,@SuppressWarnings("rawtypes") Class inr) {

		XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		restrictTypes(xStream, c, r, inr);
		Object re = null;
		xStream.alias("Response", c);
		if (r != null){
			xStream.alias(row, r);
		}
		if(inr!=null){
			xStream.alias(innerrow, inr);
		}
		if (xml != null && xml.contains(">")) {
			xml = xml.substring(xml.indexOf(">") + 1);
			try {
				re = xStream.fromXML(xml);
			} catch (Exception e) {
				System.out.println("1111");
				e.printStackTrace();
			}
		}
		return re;
	}
	//下列方法中扩展支持上面方法中仅支持的三层解析，处理更复杂的四层层级结构的解析
	public static Object getObject(String xml, @SuppressWarnings("rawtypes") Class c, String row1, @SuppressWarnings("rawtypes") Class r1,String row2,@SuppressWarnings("rawtypes") Class r2,
			String row3,@SuppressWarnings("rawtypes") Class r3,String row4,@SuppressWarnings("rawtypes") Class r4) {
		
		XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		restrictTypes(xStream, c, r1, r2, r3, r4);
		Object re = null;
		// Up to four row names can be aliased; a null class leaves its name unmapped.
		xStream.alias("Response", c);
		if (r1 != null){
			xStream.alias(row1, r1);
		}
		if(r2!=null){
			xStream.alias(row2, r2);
		}
		if(r3!=null){
			xStream.alias(row3, r3);
		}
		if(r4!=null){
			xStream.alias(row4, r4);
		}
		if (xml != null && xml.contains(">")) {
			xml = xml.substring(xml.indexOf(">") + 1);
			try {
				re = xStream.fromXML(xml);
			} catch (Exception e) {
				System.out.println("1111");
				e.printStackTrace();
			}
		}
		return re;
	}
	
	
	public static Object getObjects(String xml ,@SuppressWarnings("rawtypes") Class c) {

		XStream xstream = new XStream(new DomDriver());
		xstream.ignoreUnknownElements(); // 忽略未知元素
		restrictTypes(xstream, c);
		xstream.autodetectAnnotations(true);
		xstream.alias("Response", c);
		
		
		// When xml is null or has no '>', or parsing fails, a plain new Object() comes back rather
		// than null. Parsing fills a fresh instance of c made by newInstance, so c needs an
		// accessible no-argument constructor.
		Object object = new Object();
		if (xml != null && xml.contains(">")) {
			xml = xml.substring(xml.indexOf(">") + 1);
			try {
				object =  xstream.fromXML(xml, c.newInstance());
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;

	}
	
	public static void readXML4InputStream(String xml) {
		try {

			XStream xStream = new XStream();
			xStream.ignoreUnknownElements();
			restrictTypes(xStream);

			StringReader reader = new StringReader(xml);
			ObjectInputStream in;
			in = xStream.createObjectInputStream(reader);
			// Reads one object from an XStream object stream with only the base permissions and
			// discards it; failures are only printed.
			in.readObject(); // read from the string
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getXml(Object object ) {
		XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		// The object's class is written as the root element stream, and the declaration is
		// prepended because toXML writes none.
		xStream.alias("stream", object.getClass());
		StringBuffer xmlStr = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		String xml = xStream.toXML(object);
		xmlStr.append(xml);
		return xmlStr.toString();
	}

	public static String getXmls(Object object, @SuppressWarnings("rawtypes") Class c ) {
		XStream xStream = new XStream();
		xStream.ignoreUnknownElements();
		xStream.alias("stream", object.getClass());
		// Items of class c are written as row elements.
		xStream.alias("row", c);
		StringBuffer xmlStr = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		String xml = xStream.toXML(object);
		xmlStr.append(xml);
		return xmlStr.toString();
	}
	
	public static String getXmlUseStr(String goodsidStr) {
		StringBuffer xmlStr = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlStr.append("<stream><goodsid>");
		// goodsidStr is inserted unescaped, so "12,13" gives
		// <stream><goodsid>12,13</goodsid></stream> after the declaration.
		xmlStr.append(goodsidStr);
		xmlStr.append("</goodsid></stream>");
		return xmlStr.toString();
	}
}
