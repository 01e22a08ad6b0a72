/*
 * Fetches one page of attendance records, filtered by school, class, student and month, and parses
 * the reply into an AttendanceListBean. The request string is built and logged, then posted
 * through CallPostService, and the raw reply is logged twice before Object2Xml maps it.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.AttendanceListBean;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.LogUtil;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class AttendanceService {

	
	/**
	 * 获取考勤列表
	 * @param pagesize 每页记录个数
	 * @param currentpage 第几页
	 * @param orgid 学校id
	 * @param classid 班级id 
	 * @param stuid 学生id
	 * @param datamonth 查询的月份
	 * @return
	 */
	public static AttendanceListBean getAttanceList(String pagesize,String currentpage,String orgid,String classid,String stuid,String datamonth){
		AttendanceListBean attendanceListBean = new AttendanceListBean();
		// Parameter values are concatenated as given, so a null argument becomes the text "null"
		// inside its element, as Java string concatenation does.
		String xmlmsg ="<Root><BizCode>KJ11005</BizCode>" +
				"<ClientType>Android_Phone_SchoolMaster</ClientType>" +
				"<ClientOS>"+CommonUtils.getVersionName(GlobleApplication.getInstance())+"</ClientOS>"+
				"<ClientIP>10.38.1.110</ClientIP>" +
				"<Award></Award>" +
				"<SessionId></SessionId>" +
				"<SvcContent><![CDATA[<Request>"
					+ "<PageSize>" +pagesize + "</PageSize>"
					+ "<CurrentPage>"+currentpage+ "</CurrentPage>"
					+ "<OrgId>"+orgid+"</OrgId>"
					+ "<ClassId>" +classid+"</ClassId>"
					+"<StuId>" +stuid +"</StuId>"
					+"<DataMonth>" +datamonth +"</DataMonth>"
					+ "</Request> "
					+ " ]]></SvcContent>" + "</Root>";
		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		// String.valueOf keeps both log calls from receiving a null message when there is no
		// reply; the word "null" is logged instead.
		Log.i("xmlmsg",String.valueOf(response));
		LogUtil.info(AttendanceService.class,String.valueOf(response));
		if (response != null && !response.equals("")) {
			attendanceListBean = (AttendanceListBean) Object2Xml.getObjects(response, AttendanceListBean.class);
		}
		return attendanceListBean;
	}
}
