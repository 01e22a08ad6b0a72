/*
 * Requests operator data with a KJ10011 call made from an org id, an Stype and an optional class
 * id. The reply is parsed through Object2Xml.getObjects into an OperatorResponse2.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.OperatorResponse2;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class OperatorService {

	public static OperatorResponse2 getOperator(String orgId,String stype,String classId) {
		OperatorResponse2 operatorResponse = new OperatorResponse2();
		StringBuilder sb = new StringBuilder();
		// 拼请求的xml
		String clsssids = "";
		// A null or empty classId leaves clsssids as an empty string. The request then carries an
		// empty ClassId element, so the element is present in every request.
		if (classId != null && !classId.equals("")) {
			clsssids = sb.append("<ClassId>").append(classId).append("</ClassId>").toString(); 
		}
		String xmlmsg = "<Root><BizCode>KJ10011</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS><ClientIP></ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><OrgId>"+orgId+"</OrgId><Stype>"+stype+"</Stype>"+(clsssids.equals("") ? "<ClassId></ClassId>" : clsssids)+"</Request>  ]]></SvcContent></Root>";
		String response = CallPostService.callService(xmlmsg);
		// The request is logged after the call has already returned, not before it is sent.
		Log.i("xmlmsg", xmlmsg);
		if (response != null && !response.equals("")) {
			// This service uses getObjects rather than getObject to map the reply.
			operatorResponse = (OperatorResponse2) Object2Xml.getObjects(response,OperatorResponse2.class);
		}
		return operatorResponse;
	}

}
