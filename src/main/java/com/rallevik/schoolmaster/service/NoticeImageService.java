/*
 * Retrieves the images attached to an item, identified by id and type, and parses the reply into a
 * NoticeImageListResponse whose Files elements map to the newbeans.Files class.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Files;
import com.rallevik.schoolmaster.newbeans.NoticeImageListResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**通知图片
 * 
 * 
 */
public class NoticeImageService {

	/**
	 * 获取通知图片
	 * @param ItemId  照片相关ID
	 * @param ItemType 类型
	 * @return
	 */
	public static NoticeImageListResponse getImageList(String ItemId,String ItemType){
		
		// Default returned for a null or empty reply, so callers see an unfilled object rather
		// than null.
		NoticeImageListResponse noticeImageListResponse = new NoticeImageListResponse();
		
		String xmlmsg = "<Root>" +
		        "<BizCode>KJ06006</BizCode>" +
		        "<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>" + 
		        "<Award></Award>" +
		        "<SessionId></SessionId>" +
		        "<SvcContent><![CDATA[<Request>" +
		        "<ItemId>" +ItemId + "</ItemId>" +
		        "<ItemType>" +ItemType + "</ItemType>" +
		        "</Request> " +
		        " ]]></SvcContent>" +
		        "</Root>";  
		
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			
			// Files here is the newbeans type, the same one used when publishing, not the
			// bean.Files used by the notice-details service.
			noticeImageListResponse = (NoticeImageListResponse) Object2Xml.getObject(response,NoticeImageListResponse.class, "Files", Files.class);	
		}
		return noticeImageListResponse;
	}

}
