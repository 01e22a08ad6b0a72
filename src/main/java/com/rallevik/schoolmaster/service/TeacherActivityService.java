/*
 * Five teacher-activity queries for an organisation, each its own request: the activity list
 * (KJ150001), two rankings over a date range (KJ150002, KJ150005), a per-person detail (KJ150003)
 * and a per-person list filtered by VType (KJ150004). Every method builds the same Root envelope
 * with its fields in a CDATA Request under a lowercase orgId tag, then logs it and posts it
 * through CallPostService. Object2Xml parses the reply only when it is non-null and non-empty;
 * otherwise the freshly built empty response object is returned. The methods share no state.
 */
package com.rallevik.schoolmaster.service;

import android.util.Log;

import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.bean.DateVitality;
import com.rallevik.schoolmaster.bean.PartialRankingCollectResponse;
import com.rallevik.schoolmaster.bean.PartialRankingDetailsResponse;
import com.rallevik.schoolmaster.bean.TeacherActivityResponse;
import com.rallevik.schoolmaster.bean.TeacherVitality;
import com.rallevik.schoolmaster.bean.VTypeVitality;
import com.rallevik.schoolmaster.beans.PartialRankingResponse;
import com.rallevik.schoolmaster.beans.TeacherSynthRankingResponse;
import com.rallevik.schoolmaster.beans.VTypes;
import com.rallevik.schoolmaster.utils.CallPostService;
import com.rallevik.schoolmaster.utils.CommonUtils;
import com.rallevik.schoolmaster.utils.Object2Xml;

public class TeacherActivityService {
	public static TeacherActivityResponse getTeacherActivity(String OrgId) {
		TeacherActivityResponse myFavoritebean = new TeacherActivityResponse();
		// The request tag is orgId with a lowercase o, unlike the OrgId tag the other services
		// send; the parameter named OrgId fills it.
		String xmlmsg = "<Root><BizCode>KJ150001</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP>10.38.1.110</ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<orgId>"+OrgId+"</orgId>"
				+ "</Request>  ]]></SvcContent></Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// Uses the TeacherVitality imported from the bean package. The ranking methods below
			// pass com.rallevik.schoolmaster.beans.TeacherVitality instead, a different class with
			// the same simple name.
			myFavoritebean = (TeacherActivityResponse) Object2Xml.getObject(response, TeacherActivityResponse.class, "TeacherVitality",
					TeacherVitality.class);
		}
		return myFavoritebean;
	}
	/**
	 * 老师活跃度整体排名
	 */
	public static TeacherSynthRankingResponse getTeacherSynthRanking(String orgId, String startDate, String endDate) {
		TeacherSynthRankingResponse teacherSynthRankingResponse = new TeacherSynthRankingResponse();
		// StartDate and EndDate are passed through as given; no date format is checked or
		// converted here, so callers must supply the text the server expects.
		String xmlmsg = "<Root><BizCode>KJ150002</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP></ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<orgId>"+orgId+"</orgId>"
				+ "<StartDate>"+startDate+"</StartDate>"
				+ "<EndDate>"+endDate+"</EndDate>"
				+ "</Request>  ]]></SvcContent></Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// The ranking replies are parsed with the beans-package TeacherVitality, written fully
			// qualified because the simple name in this file refers to the imported bean-package
			// class.
			teacherSynthRankingResponse = (TeacherSynthRankingResponse) Object2Xml.getObject(response, TeacherSynthRankingResponse.class, "TeacherVitality",
					com.rallevik.schoolmaster.beans.TeacherVitality.class);
		}
		return teacherSynthRankingResponse;
	}
	/**
	 * 老师活跃度局部排名
	 */
	public static PartialRankingResponse getPartialRanking(String orgId, String startDate, String endDate) {
		// The local is named teacherSynthRankingResponse but holds a PartialRankingResponse; the
		// same name is reused in the next two methods for their own types.
		PartialRankingResponse teacherSynthRankingResponse = new PartialRankingResponse();
		String xmlmsg = "<Root><BizCode>KJ150005</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP></ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<orgId>"+orgId+"</orgId>"
				+ "<StartDate>"+startDate+"</StartDate>"
				+ "<EndDate>"+endDate+"</EndDate>"
				+ "</Request>  ]]></SvcContent></Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// Two name and class pairs are passed, VTypes and then TeacherVitality.
			// getTeacherSynthRanking passes only the TeacherVitality pair, though both methods
			// send the same three request fields.
			teacherSynthRankingResponse = (PartialRankingResponse) Object2Xml.getObject(response, PartialRankingResponse.class, "VTypes",VTypes.class, "TeacherVitality",
					com.rallevik.schoolmaster.beans.TeacherVitality.class);
		}
		return teacherSynthRankingResponse;
	}
	/**
	 * 老师活跃度局部详情排名
	 */
	public static PartialRankingDetailsResponse getPartialRankingDetailsResponse(String orgId, String startDate, String endDate,String PersonId) {
		PartialRankingDetailsResponse teacherSynthRankingResponse = new PartialRankingDetailsResponse();
		// Same three fields as the rankings plus PersonId, placed between orgId and StartDate; the
		// KJ150004 request below uses the same order.
		String xmlmsg = "<Root><BizCode>KJ150003</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP></ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<orgId>"+orgId+"</orgId>"
				+ "<PersonId>"+PersonId+"</PersonId>"
				+ "<StartDate>"+startDate+"</StartDate>"
				+ "<EndDate>"+endDate+"</EndDate>"
				+ "</Request>  ]]></SvcContent></Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// Parsed with the single pair VTypeVitality; a null or empty reply returns the empty
			// PartialRankingDetailsResponse.
			teacherSynthRankingResponse = (PartialRankingDetailsResponse) Object2Xml.getObject(response, PartialRankingDetailsResponse.class, "VTypeVitality", VTypeVitality.class);
		}
		return teacherSynthRankingResponse;
	}
	/**
	 * 局部信件列表、学习足迹列表
	 */
	public static PartialRankingCollectResponse getPartialRankingCollectsResponse(String orgId, String startDate, String endDate,String PersonId,String VType ) {
		PartialRankingCollectResponse teacherSynthRankingResponse = new PartialRankingCollectResponse();
		// VType is the last request field and, like the rest, is concatenated raw: a null VType is
		// sent as <VType>null</VType>.
		String xmlmsg = "<Root><BizCode>KJ150004</BizCode><ClientType>Android_Phone_SchoolMaster</ClientType><ClientOS>" + CommonUtils.getVersionName(GlobleApplication.getInstance()) + "</ClientOS><ClientIP></ClientIP>"
				+ "<Award></Award><SessionId></SessionId>"
				+ "<SvcContent><![CDATA[" 
				+ "<Request>" 
				+ "<orgId>"+orgId+"</orgId>"
				+ "<PersonId>"+PersonId+"</PersonId>"
				+ "<StartDate>"+startDate+"</StartDate>"
				+ "<EndDate>"+endDate+"</EndDate>"
				+ "<VType>"+VType+"</VType>"
				+ "</Request>  ]]></SvcContent></Root>";

		Log.i("xmlmsg", xmlmsg);
		String response = CallPostService.callService(xmlmsg);
		if (response != null && !response.equals("")) {
			// Parsed with the DateVitality pair only; without reply text the empty
			// PartialRankingCollectResponse is returned.
			teacherSynthRankingResponse = (PartialRankingCollectResponse) Object2Xml.getObject(response, PartialRankingCollectResponse.class, "DateVitality",
					DateVitality.class);
		}
		return teacherSynthRankingResponse;
	}

}
