/*
 * Wraps two mailbox calls to the remote service. One fetches a paged list of letters filtered by
 * school, class, reply state and person, parsed into a MailBoxListBean with Mail entries. The
 * other deletes a single letter, parsed into a MailBoxDelete. Each builds its own envelope, posts
 * it through CallPostService and maps the reply with Object2Xml; they share no state.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Mail;
import com.rallevik.schoolmaster.bean.MailBoxDelete;
import com.rallevik.schoolmaster.bean.MailBoxListBean;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**
 * 获取信件列表
 * 
 * 
 */
public class MailboxListService {
	
	public static MailBoxListBean getMailList(String orgid, String classid, String replystate, String personid,String pagesize,String currentpage) {

		MailBoxListBean mailBoxListBean = new MailBoxListBean();
		// FId is always sent empty and PersonRole is fixed, so only the six arguments vary between
		// calls; PageSize and CurrentPage select the page.
		String xmlmsg = "<Root>" + "<BizCode>KJ10012</BizCode>"
				+ "<ClientType>Android_Phone_SchoolMaster</ClientType>"
				+ "<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"
				+ "<ClientIP>10.38.1.110</ClientIP>" + "<Award></Award>"
				+ "<SessionId></SessionId>"
				+ "<SvcContent><![CDATA[<Request>" + "<OrgId>" + orgid + "</OrgId>"
				+ "<FId></FId>" + "<ReplyState>" + replystate + "</ReplyState>"
				+ "<ClassId>" + classid + "</ClassId>" + "<PersonId>" + personid
				+ "</PersonId>" + "<PersonRole>1</PersonRole>" + "<PageSize>"
				+ pagesize + "</PageSize>" + "<CurrentPage>" + currentpage
				+ "</CurrentPage>" + "</Request> " + " ]]></SvcContent>" + "</Root>";

		String response = CallPostService.callService(xmlmsg);
		// The request text is logged after the call returns, not before it.
		Log.i("Log",xmlmsg+"报文");
		if (response != null && !response.equals("")) {
			// Mail elements are bound to the Mail class; a null or empty reply leaves the blank
			// bean from above.
			mailBoxListBean = (MailBoxListBean) Object2Xml.getObject(response, MailBoxListBean.class, "Mail",Mail.class);
			Log.i("Log",mailBoxListBean+"得到");

		}
		return mailBoxListBean;
	}
	
	/**
	 * 删除信件
	 * @param mailId 删除消息id
	 * @param personType 人员类型
	 * @return
	 */
	public static MailBoxDelete deleteMail(String mailId,String personType){
		
		MailBoxDelete mailBoxDelete = new MailBoxDelete ();
		
		String xmlmsg = "<Root>" + "<BizCode>KJ10027</BizCode>"
				+ "<ClientType>Android_Phone_SchoolMaster</ClientType>"
				+ "<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"
				+ "<ClientIP>10.38.1.110</ClientIP>" + "<Award></Award>"
				+ "<SessionId></SessionId>"
				+ "<SvcContent><![CDATA[<Request>" + "<MailId>" + mailId + "</MailId>"
				+ "<PersonType>" + personType + "</PersonType>" + "</Request> "
				+ " ]]></SvcContent>" + "</Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// Same rule as the list call: only a non-empty reply replaces the blank MailBoxDelete.
		if(response != null && !response.equals("")){
			
			mailBoxDelete = (MailBoxDelete) Object2Xml.getObject(response, MailBoxDelete.class);
		}
		return  mailBoxDelete;
	}

}
