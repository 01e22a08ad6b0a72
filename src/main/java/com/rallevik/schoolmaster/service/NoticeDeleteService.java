/*
 * Sends a delete request for one item id and person id to the remote service and parses the answer
 * into a NoticeDeleteResponse; each call builds its envelope from scratch.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.NoticeDeleteResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**通知删除
 * 
 * 
 */
public class NoticeDeleteService {
	
	/**
	 * 删除通知
	 * @param Id 通知、信息、日志ID
	 * @param PersonId 个人id
	 * @return
	 */
	public static NoticeDeleteResponse getState(String Id,String PersonId){
		
		// Kept as the result when the reply is null or empty, so that case yields an object
		// instead of null.
		NoticeDeleteResponse noticeDeleteResponse = new NoticeDeleteResponse();
		
		// Id and PersonId are the only variable fields; everything else in the envelope is fixed
		// apart from the client version name.
		String xmlmsg = "<Root>" +
		        "<BizCode>KJ06004</BizCode>" +
		        "<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>" + 
		        "<Award></Award>" +
		        "<SessionId></SessionId>" +
		        "<SvcContent><![CDATA[<Request>" +
		        "<Id>" +Id + "</Id>" +
		        "<PersonId>" +PersonId + "</PersonId>" +
		        "</Request> " +
		        " ]]></SvcContent>" +
		        "</Root>";  
		
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			noticeDeleteResponse =(NoticeDeleteResponse) Object2Xml.getObject(response,NoticeDeleteResponse.class);	
		}
		return noticeDeleteResponse;
	}

}
