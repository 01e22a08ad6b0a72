/*
 * Queries attendance for a whole class over a date range and parses the reply into a
 * ClassAttendanceBean. The class id, date type, and start and end dates go into the Request block.
 * The reply is logged, then mapped with Student elements bound to the beans.Student class.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.ClassAttendanceBean;
import com.rallevik.schoolmaster.beans.Student;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class ClassAttendanceService {
	
	/**
	 * 获取班级对应id的班级考勤信息
	 * @param ClassId 班级id
	 * @param DataType 日期类型
	 * @param DateStart 开始日期
	 * @param DateEnd 结束日期
	 * @return
	 */
	public static ClassAttendanceBean CAQueryTime(String ClassId,String DataType,String DateStart,String DateEnd){
		
		ClassAttendanceBean CAbean = new ClassAttendanceBean();
		String xmlmsg ="<Root><BizCode>KJ11011</BizCode>" +
				"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>" +
				"<Award></Award>" +
				"<SessionId></SessionId>" +
				"<SvcContent><![CDATA[<Request>"
					+ "<ClassId>" + ClassId + "</ClassId>"
					+ "<DataType>" + DataType + "</DataType>"
					+ "<DateStart>" +DateStart + "</DateStart>"
					+ "<DateEnd>" +DateEnd + "</DateEnd>"
					+ "</Request> "
					+ " ]]></SvcContent>" + "</Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// String.valueOf keeps the log call from receiving a null message; a missing reply is
		// logged as "null".
		Log.i("xmlmsg", String.valueOf(response));
		if (response != null && !response.equals("")) {
			// Student here comes from the beans package, not bean as in the version check, so the
			// two mappings use different classes.
			CAbean = (ClassAttendanceBean)Object2Xml.getObject(response, ClassAttendanceBean.class, "Student" , Student.class);
		}
		return CAbean;
	}

}
