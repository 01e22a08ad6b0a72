/*
 * Submits a password change for a person id and returns the parsed PsdChangeBean, or null when the
 * service gives no reply.
 */
package com.rallevik.schoolmaster.service;

import android.text.TextUtils;
import android.util.Log;

import com.rallevik.schoolmaster.bean.PsdChangeBean;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class ChangePsdService {
	
	/**
	 * 修改密码
	 * @param oldpsd 旧密码
	 * @param newPsd 新密码
	 * @param persionid 教师、学生、家长的id
	 * @return
	 */
	public static PsdChangeBean changePsd(String oldpsd,String newPsd,String persionid){
		
		// Both passwords go through CallPostService.escapeXml before insertion, while the person
		// id does not. The ClientOS field is a fixed literal here, not the app version.
		String xmlmsg = "<Root>" +
				"<BizCode>KJ10010</BizCode>" +
				"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>android 7.0.1</ClientOS>" +
				"<ClientIP>10.38.1.110</ClientIP>" +
				"<Award></Award>" +
				"<SessionId></SessionId>" +
				"<SvcContent><![CDATA[<Request>" +
				"<PersonId>"+persionid+"</PersonId>" +
				"<NewPasssWord>"+CallPostService.escapeXml(newPsd)+"</NewPasssWord>" +
				"<OldPasssWord>"+CallPostService.escapeXml(oldpsd)+"</OldPasssWord>" +
				"</Request> "
				+ " ]]></SvcContent>" + "</Root>";
		
		// 报文含密码，不写入日志
		String response = CallPostService.callService(xmlmsg);
		// TextUtils.isEmpty covers both null and empty. In that case this method returns null
		// rather than a blank bean, so callers must check for null.
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		Log.i("changepsd", response);
		PsdChangeBean psdChangeBean = (PsdChangeBean) Object2Xml.getObject(response, PsdChangeBean.class);
		return psdChangeBean;
		
		
	}

}
