/*
 * Two attendance queries: informDetails fetches a page of class records for an organisation
 * (KJ11010), and queryByDate fetches attendance for a page of classes over a date range (KJ11008).
 * Both wrap their fields in the same Root envelope with a CDATA Request, log it, post it through
 * CallPostService and parse the reply with Object2Xml. The methods share no state and can be
 * called in any order.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.Classes;
import com.rallevik.schoolmaster.bean.ParkAttendanbean;
import com.rallevik.schoolmaster.bean.ParkAttendanceOnTimebean;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

/**
 * 园长考勤接口
 */
public class ParkAttendanceService {
	/**
	 * 班级信息
	 */

	public static ParkAttendanbean informDetails(String OrgId,int currentPage) {
		// This instance is overwritten by the parse result below whenever a reply is received,
		// and is returned as is when the call yields no reply.
		ParkAttendanbean informDetail = new ParkAttendanbean();
		// currentPage is an int, so it is written as its decimal text: 2 becomes
		// <CurrentPage>2</CurrentPage>.
		String xmlmsg = "<Root><BizCode>KJ11010</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<OrgId>"+OrgId+"</OrgId>"
				+ "<CurrentPage>"+currentPage+"</CurrentPage>"
				+ "</Request>]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// String.valueOf turns a null reply into the text "null", so the log call still gets a
		// non-null message.
		Log.i("xmlmsg", String.valueOf(response));
		if (response != null && !response.equals("")) {
			informDetail = (ParkAttendanbean) Object2Xml.getObject(response, ParkAttendanbean.class,"Classes",Classes.class);
		}
		return informDetail;

	}
	/**
	 * 请求班级某一天的考勤情况
	 */
	public static ParkAttendanceOnTimebean queryByDate(String orgId,int currentPage,String dataType,String dateStart,String dateEnd){
		ParkAttendanceOnTimebean parkattendanceontimebean=new ParkAttendanceOnTimebean();
		String xmlmsg = "<Root><BizCode>KJ11008</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<OrgId>"+orgId+"</OrgId>"
				+ "<CurrentPage>"+currentPage+"</CurrentPage>"
				+"<DataType>"+dataType+"</DataType>"
				+"<DateStart>"+dateStart+"</DateStart>"
				+"<DateEnd>"+dateEnd+"</DateEnd>"
				+ "</Request>]]></SvcContent></Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// Unlike informDetails there is no empty-reply check here: the instance created above is
		// always replaced by whatever getObject returns for the reply.
		parkattendanceontimebean=(ParkAttendanceOnTimebean) Object2Xml.getObject(response,ParkAttendanceOnTimebean.class);
	    return parkattendanceontimebean;
	}
}
