/*
 * Mailbox calls: getPersonInfo sends a new letter (KJ10014), edpment fetches one letter by MailId
 * (KJ10013) and replyMailbox answers a letter (KJ10015). Each builds the Root envelope with its
 * fields in a CDATA Request, logs it, posts it through CallPostService and parses the reply with
 * Object2Xml. Title and Content text passes through escapeXml before going into the request. The
 * identifiers, Anonymous and Path are concatenated unchanged.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.CDResponse;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.SendMailboxResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

	/**
	 * 直接发信接口
	 */
	public class SendMailboxService {

		/**
		 * Sends one attachment entry: MailFileList always holds a single Path element, written
		 * even when Path is empty or null, so a null Path gives <Path>null</Path>.
		 */
		public static SendMailboxResponse getPersonInfo(String OrgId,String Title,String Content,String PersonId,String StuId,String Anonymous,String Path) {
			SendMailboxResponse sendMailboxResponse = new SendMailboxResponse();
			String xmlmsg = "<Root><BizCode>KJ10014</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
					+ "<Award></Award><SessionId></SessionId>"
					+ "<SvcContent><![CDATA[" 
					+ "<Request>" 
					+ "<OrgId>"+OrgId+"</OrgId>"
					+ "<Title>"+escapeXml(Title)+"</Title>" //标题
					+ "<Content>"+escapeXml(Content)+"</Content>"//邮件内容
					+ "<PersonId>"+PersonId+"</PersonId>"//收件人ID
					+ "<StuId>"+StuId+"</StuId>"//学生ID
					+ "<Anonymous>"+Anonymous+"</Anonymous>"
					+ "<MailFileList>"
					+ "<Path>"+Path+"</Path>"
					+ "</MailFileList>"
					+"</Request>]]></SvcContent></Root>";
			Log.i("xmlmsg", xmlmsg);
			String response = CallPostService.callService(xmlmsg);
			// Parsed with getObjects, while replyMailbox parses the same response class with
			// getObject. Without a reply the instance above is returned.
			if (response != null && !response.equals("")) {
				sendMailboxResponse = (SendMailboxResponse) Object2Xml.getObjects(response, SendMailboxResponse.class);
			}
			return sendMailboxResponse; 
		}
		/**
		 * 按MailId查询信件
		 */
		public static CDResponse edpment(String MailId) {
			CDResponse CDresponse = new CDResponse();
			Mail mail = new Mail();
			String xmlmsg = "<Root><BizCode>KJ10013</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
					+ "<Award></Award><SessionId></SessionId>"
					+ "<SvcContent><![CDATA[" 
					+ "<Request>" 
					+ "<MailId>"+MailId+"</MailId>"
					+"</Request>]]></SvcContent></Root>";
			Log.i("xmlmsg", xmlmsg);
			String response = CallPostService.callService(xmlmsg);
			// No empty-reply check here: the CDResponse built above is always replaced by
			// getObject's result, with the pair "Mail" and Mail.class passed along.
			CDresponse = (CDResponse) Object2Xml.getObject(response,CDResponse.class,"Mail",Mail.class);
			// The reply is logged after parsing, through String.valueOf so a null reply logs as
			// "null".
			Log.i("xmlmsg", String.valueOf(response));
			return CDresponse;
		}
		/**
		 * 回复信息
		 */
		public static SendMailboxResponse replyMailbox(String MailId,String Content,String PersonId){
			SendMailboxResponse replyMailBox=new SendMailboxResponse();
			String xmlmsg = "<Root><BizCode>KJ10015</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
					+ "<Award></Award><SessionId></SessionId>"
					+ "<SvcContent><![CDATA["
					+ "<Request>"  
					+ "<MailId>"+MailId+"</MailId>"
					+ "<Content>"+escapeXml(Content)+"</Content>"
					+ "<PersonId>"+PersonId+"</PersonId>"
					+ "</Request>]]></SvcContent></Root>";
			Log.i("xmlmsg", xmlmsg);
			String response = CallPostService.callService(xmlmsg);
			Log.i("xmlmsg", String.valueOf(response));
			// The parse result is returned directly, so the instance created at the start is
			// overwritten even when the reply is null or empty.
			replyMailBox=(SendMailboxResponse) Object2Xml.getObject(response,SendMailboxResponse.class);
			return replyMailBox;
			
		}

		/**
		 * Escapes &, < and > so user text keeps the Request XML well formed, and a "]]>" in it
		 * becomes "]]&gt;", unable to close the CDATA early. & goes first, or the & in &lt; would
		 * be escaped again: "a<b&c" gives "a&lt;b&amp;c". Null returns null, which concatenation
		 * writes as "null".
		 */
		private static String escapeXml(String value) {
			if (value == null) {
				return null;
			}
			// Quotes and apostrophes are not replaced; every call site puts the value in element
			// text, not in an attribute.
			return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
}
