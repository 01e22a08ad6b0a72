/*
 * Fetches a user's details: getDetail posts a KJ10001 request with UserCode and PersonId and
 * parses a non-empty reply into a UserDetailResponse.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.UserDetailResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class UserDetailService {
	public static UserDetailResponse getDetail(String UserCode,String PersonId){
		// Starts as null, not as an empty object like in the other services, so callers get null
		// when callService returns null or empty text and must check for it.
		UserDetailResponse userDetailResponse = null;
		String xmlmsg="<Root><BizCode>KJ10001</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<UserCode>" + UserCode + "</UserCode>"
				+ "<PersonId>" + PersonId + "</PersonId>"
				+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			userDetailResponse = (UserDetailResponse) Object2Xml.getObject(response, UserDetailResponse.class);
		}
		return userDetailResponse;
	}
}
