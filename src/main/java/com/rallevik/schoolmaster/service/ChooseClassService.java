/*
 * Fetches the classes available to a teacher at a school, for switching class, and parses the
 * reply into a ChooseClassResponse. The request names the teacher and school inside the CDATA
 * block, and the reply is mapped with ClassInfo registered for the ClassInfo element.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.ChooseClassResponse;
import com.rallevik.schoolmaster.newbeans.ClassInfo;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**切换班级
 * 
 *
 */
public class ChooseClassService {
	/**
	 * 切换班级
	 * @param TeacherId 教师id
	 * @param OrgId  学校id
	 * @return
	 */
	public static ChooseClassResponse getClass(String TeacherId,String OrgId){
			// Returned as is when the reply is null or empty, so callers receive an unfilled
			// object rather than null.
			ChooseClassResponse chooseClassResponse = new ChooseClassResponse();
			String xmlmsg="<Root>" +
					"<BizCode>KJ10005</BizCode>" +
					"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
					"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
					"<ClientIP>10.38.1.110</ClientIP>" +
					"<Award></Award>" +
					"<SessionId></SessionId>" +
					"<SvcContent><![CDATA[<Request>"
					+ "<TeacherId>" +TeacherId + "</TeacherId>"
					+ "<OrgId>"+OrgId+ "</OrgId>"
					+ "</Request> "
					+ " ]]></SvcContent>" + "</Root>";
			Log.i("xmlmsg", xmlmsg);
			String response = CallPostService.callService(xmlmsg);
			if (response != null && !response.equals("")) {
				chooseClassResponse = (ChooseClassResponse) Object2Xml.getObject(response,ChooseClassResponse.class, "ClassInfo", ClassInfo.class);	
			}
			return chooseClassResponse;
		}
}
