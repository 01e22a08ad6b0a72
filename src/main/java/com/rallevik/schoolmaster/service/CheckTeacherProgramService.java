/*
 * Sends a KJ07007 request with a program id, a person id, a check state and a remark to the
 * backend, and maps the XML reply onto a CheckTeacherProgramResponse.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.CheckTeacherProgramResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class CheckTeacherProgramService {

	public static CheckTeacherProgramResponse getCheckState(String ProgramId,String PersonId,String CheckState,String CheckRemark) {
		// The blank response is what the caller gets back when the service returns nothing, so
		// callers always receive an object rather than null.
		CheckTeacherProgramResponse checkTeacherProgramResponse = new CheckTeacherProgramResponse();
		// 拼请求的xml
		String xmlmsg = "<Root><BizCode>KJ07007</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance()) +"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><ProgramId>"+ProgramId+"</ProgramId><PersonId>"+ PersonId+ "</PersonId><CheckState>" + CheckState + "</CheckState><CheckRemark>"+ CallPostService.escapeXml(CheckRemark) + "</CheckRemark></Request>  ]]></SvcContent></Root>";
		// Only the remark goes through escapeXml. The three ids and the check state are inserted
		// into the CDATA body exactly as they are given.
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// A null or empty reply skips parsing and leaves the blank object from above in place.
		if (response != null && !response.equals("")) {
			checkTeacherProgramResponse = (CheckTeacherProgramResponse) Object2Xml.getObject(response, CheckTeacherProgramResponse.class);
		}
		return checkTeacherProgramResponse;
	}
}
