/*
 * Asks for version update information: getVersion posts a KJ16005 request carrying Stype and
 * Version and parses a non-empty reply into a VersionUpdateResponse.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.VersionUpdateResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class VersionUpdateService {
	public static VersionUpdateResponse getVersion(String Stype,String Version) {
		VersionUpdateResponse versionUpdateResponse = new VersionUpdateResponse();
		// The caller's Version goes in the Request, while ClientOS in the envelope carries the
		// app's own version name from CommonUtils; the two are separate values.
		String xmlmsg = "<Root><BizCode>KJ16005</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<Stype>"+Stype+"</Stype>"
				+ "<Version>"+Version+"</Version>"
				+ "</Request>  ]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			versionUpdateResponse = (VersionUpdateResponse) Object2Xml.getObject(response, VersionUpdateResponse.class);
		}
		return versionUpdateResponse;
	}
}
