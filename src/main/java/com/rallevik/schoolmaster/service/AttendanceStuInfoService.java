/*
 * Asks the remote service for one student's attendance on a given day and parses the reply into an
 * AttendanceStuInfo. The steps match the paged attendance query: build, log, post, log again,
 * parse.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.AttendanceStuInfo;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.LogUtil;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class AttendanceStuInfoService{

	
	/**
	 * 老师获取考勤列表根据学生和日期
	 * @param stuid 学生id
	 * @param datamonth 1970/01/01
	 * @return
	 */
	public static AttendanceStuInfo getAttanceList(String stuid,String datamonth){
		AttendanceStuInfo attendanceListBean = new AttendanceStuInfo();
		// The datamonth argument is sent in the DateDay element, so it must carry a single day in
		// the format the javadoc shows, not a month.
		String xmlmsg ="<Root><BizCode>KJ11012</BizCode>" +
				"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>" +
				"<Award></Award>" +
				"<SessionId></SessionId>" +
				"<SvcContent><![CDATA[<Request>"
				+"<StuId>" +stuid +"</StuId>"
				+"<DateDay>" +datamonth +"</DateDay>"
				+ "</Request> "
				+ " ]]></SvcContent>" + "</Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		Log.i("xmlmsg",String.valueOf(response));
		LogUtil.info(AttendanceStuInfoService.class,String.valueOf(response));
		// A null or empty reply leaves the blank bean created above as the result.
		if (response != null && !response.equals("")) {
			attendanceListBean = (AttendanceStuInfo) Object2Xml.getObjects(response, AttendanceStuInfo.class);
		}
		return attendanceListBean;
	}
}
