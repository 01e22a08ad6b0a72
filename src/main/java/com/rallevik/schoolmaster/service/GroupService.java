/*
 * Fetches group data with a KJ10026 call built from an org id, a person id and an Stype. The reply
 * is parsed into a GroupResponse, and an empty reply yields a blank GroupResponse.
 */
package com.rallevik.schoolmaster.service;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.GroupResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class GroupService {

	public static GroupResponse getGroup(String OrgId, String PersonId, String Stype) {
		GroupResponse groupResponse = new GroupResponse();
		// 拼请求的xml
		String xmlmsg = "<Root><BizCode>KJ10026</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance()) +"</ClientOS><ClientIP>10.38.1.110</ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><OrgId>"+OrgId+"</OrgId><PersonId>"+ PersonId+ "</PersonId><Stype>" + Stype + "</Stype></Request>  ]]></SvcContent></Root>";
		String response = CallPostService.callService(xmlmsg);
		// Parsing only runs on a non-empty reply. Otherwise the freshly constructed GroupResponse
		// is returned unchanged.
		if (response != null && !response.equals("")) {
			groupResponse = (GroupResponse) Object2Xml.getObject(response, GroupResponse.class);
		}
		return groupResponse;
	}
}
