/*
 * Carries every backend call along one path. buildRequest wraps the keys and values in the XML
 * envelope, and callService posts it and reads the reply text. request parses that reply into the
 * expected class, and failureOf turns the result into null for success or a message to show. The
 * class holds no state, and each call opens and closes its own connection.
 */
package com.rallevik.schoolmaster.utils;

import android.text.TextUtils;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.mybase.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The transport of every request: posts the XML envelope to GlobalConstant.BASE_URL.
 */
public class CallPostService {

	/** An override of the reply parser; null leaves the reply to the default parse. */
	public interface ReplyParser {
		Object onParse(int where, String xml);
	}

	/**
	 * Posts the envelope and returns the reply text, or null when the backend cannot be reached.
	 * Blocks, so it is called off the main thread.
	 */
	public static String callService(String xml) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(GlobalConstant.BASE_URL).openConnection();
			// Connecting gives up after 10 s and reading after 30 s. A timeout throws, is caught
			// below and gives null.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// The body is encoded as UTF-8 to match the charset in the Content-Type header.
			out.write(xml.getBytes("UTF-8"));
			out.close();
			// Any status but 200 gives null, the same as an unreachable backend, and the error
			// body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads in 4 KB chunks until the end of the stream. The whole reply is then decoded at
			// once, so a multi-byte UTF-8 character split across chunks stays intact.
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.info(CallPostService.class, "请求失败：" + e);
			return null;
		} finally {
			// Runs on every path, the early null return included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The envelope the services build. Keys and values pair by position; an empty key inserts its
	 * value as raw XML, any other value is escaped.
	 */
	public static String buildRequest(String bizCode, String[] keys, String[] values) {
		StringBuilder request = new StringBuilder();
		// values needs at least as many entries as keys. For example, keys UserCode and PersonId
		// with values "a&b" and "42" give <UserCode>a&amp;b</UserCode><PersonId>42</PersonId>.
		for (int i = 0; i < keys.length; i++) {
			if (TextUtils.isEmpty(keys[i])) {
				request.append(values[i]);
			} else {
				request.append('<').append(keys[i]).append('>').append(escapeXml(values[i]))
						.append("</").append(keys[i]).append('>');
			}
		}
		// The request body sits in a CDATA section, so its markup is not parsed as part of the
		// outer envelope. bizCode is inserted unescaped, and ClientOS carries the app's version
		// name.
		return "<Root><BizCode>" + bizCode + "</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA["
				+ "<Request>" + request + "</Request>  ]]></SvcContent></Root>";
	}

	/** The value as element text: "&", "<" and ">" escaped. */
	public static String escapeXml(String value) {
		// String.valueOf turns null into the text "null". & is replaced first, so the entities
		// added for < and > are not escaped a second time.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Sends one request of the network layer and parses its reply: by the parser's override, else
	 * like Object2Xml.getObjects. Returns null unless that gives an instance of responseClass.
	 */
	public static Object request(String bizCode, String[] keys, String[] values, int where,
			Class<?> responseClass, ReplyParser parser) {
		String reply = callService(buildRequest(bizCode, keys, values));
		// Both a null and an empty reply end here, before the parser is called.
		if (TextUtils.isEmpty(reply)) {
			return null;
		}
		Object result = null;
		try {
			// A parser that throws is treated like one that returns null.
			result = parser.onParse(where, reply);
		} catch (Exception e) {
			LogUtil.info(CallPostService.class, "解析失败：" + e);
		}
		if (result == null) {
			result = Object2Xml.getObjects(reply, responseClass);
		}
		// Protects callers' casts: a reply parsed into another type, or not parsed at all, becomes
		// null, and failureOf then reports it as a network error.
		return responseClass.isInstance(result) ? result : null;
	}

	/**
	 * Null when the result carries the success code "0000"; else the message to show: the
	 * server's RspInfo, or a network message when there is no usable reply.
	 */
	public static String failureOf(Object result) {
		if (result instanceof BaseEntity) {
			BaseEntity entity = (BaseEntity) result;
			// For example, RspCode "0000" gives null. "1001" with a RspInfo gives that text.
			// "1001" with an empty RspInfo, or a null result, gives network_error.
			if ("0000".equals(entity.getRspCode())) {
				return null;
			}
			if (!TextUtils.isEmpty(entity.getRspInfo())) {
				return entity.getRspInfo();
			}
		}
		return UIUtils.getString(R.string.network_error);
	}
}
