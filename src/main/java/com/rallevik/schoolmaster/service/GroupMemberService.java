/*
 * Requests the members of a group with a KJ10025 call keyed by class id and org id. The XML reply
 * is parsed into a GroupMemberResponse, with each Item entry mapped to a GroupMember. The ClientIP
 * element is sent empty.
 */
package com.rallevik.schoolmaster.service;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.newbeans.GroupMemberResponse;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**
 * @Description  获取成员 组员信息
 */
public class GroupMemberService {

	public static GroupMemberResponse getGroupMember(String ClassId, String OrgId) {
		GroupMemberResponse groupMemberResponse = new GroupMemberResponse();
		// 拼请求的xml
		String xmlmsg = "<Root><BizCode>KJ10025</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>"+ CommonUtils.getVersionName(GlobleApplication.getInstance()) +"</ClientOS><ClientIP></ClientIP><Award></Award><SessionId></SessionId><SvcContent><![CDATA[<Request><ClassId>"+ClassId+"</ClassId><OrgId>"+ OrgId+ "</OrgId></Request>  ]]></SvcContent></Root>";
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// This call also passes the tag name Item and GroupMember.class to Object2Xml, so the
			// repeated member entries in the reply are mapped to that type and not only to the
			// outer response class.
			groupMemberResponse = (GroupMemberResponse) Object2Xml.getObject(response, GroupMemberResponse.class, "Item", GroupMember.class);
		}
		return groupMemberResponse;
	}
}
