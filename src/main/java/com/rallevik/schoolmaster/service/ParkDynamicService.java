/*
 * Fetches dynamic data for one organisation: getParkDynamicResponse sends a KJ11006 request
 * holding only OrgId, logs it, posts it through CallPostService and parses a non-empty reply into
 * a ParkDynamicResponse.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ParkDynamicResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**
 * 园长动态接口
 */

public class ParkDynamicService {

	/**
	 * @param OrgId 组织ID
	 */
	public static ParkDynamicResponse getParkDynamicResponse(String OrgId) {
		ParkDynamicResponse myFavoritebean = new ParkDynamicResponse();
		String xmlmsg = "<Root><BizCode>KJ11006</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<OrgId>"+OrgId+"</OrgId>"
				+ "</Request>  ]]></SvcContent></Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
		   // Parsed with no extra name and class arguments; a null or empty reply leaves the empty
		   // ParkDynamicResponse built above as the result.
		   myFavoritebean = (ParkDynamicResponse) Object2Xml.getObject(response, ParkDynamicResponse.class);
		}
		return myFavoritebean;

	}
}
